/*
 * Formats and compares timestamps. Most inputs are epoch seconds, which are multiplied by 1000
 * before use. getFormat builds a new SimpleDateFormat on every call for the pattern selected by an
 * integer type, and also stores it in the matching static field. formatDate, formatSeconds and
 * parseLongDate use type 0, formatDateOnly type 2 and formatNow type 3. formatTimeZone and
 * appendPadded turn a millisecond offset into a "+hh:mm" style string.
 */
package app.util.storage;

import app.state.AppState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	public static SimpleDateFormat dateOnlyFormat = null;
	
	public static SimpleDateFormat shortFormat = null;
    public static SimpleDateFormat fullFormat = null;
        
    /**
     * Inputs are seconds. Equal values return true even when zero or negative. Otherwise any
     * non-positive value returns false. Days are compared by year, month and day-of-month in the
     * default time zone.
     */
    public static boolean isSameDay(long dDate1, long dDate2){
    	if(dDate1==dDate2)return true;
    	if(dDate1<=0 || dDate2<=0)return false;
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(dDate1*1000);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(dDate2*1000);
		boolean bSameDay=c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR)
		&& c1.get(Calendar.MONTH)==c2.get(Calendar.MONTH)
		&& c1.get(Calendar.DAY_OF_MONTH)==c2.get(Calendar.DAY_OF_MONTH);
		return bSameDay;
	}
    
    public static String formatDate(Date d){ 
    	if(d==null) return ""; 
		return getFormat(0).format(d);
	} 
	
    public static String formatDateOnly(Date d){
    	if(d==null) return "";
    	return getFormat(2).format(d);
    }
	
	public static long nowMillis(){ 
		return new Date().getTime();
	}

	public static String formatNow(){
		Date date=new Date();
		SimpleDateFormat format = getFormat(3);
		return format.format(date);
	}
	
	/**
	 * Types 0, 3 and any unknown value all assign fullFormat, so the field holds whichever pattern
	 * was requested last. Callers use the returned instance rather than the field.
	 */
	public static SimpleDateFormat getFormat(int iType){
		SimpleDateFormat dateFormat=null;
		switch (iType){
        case 0: 
            dateFormat=fullFormat=new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss");
            break;
        case 1: 
            dateFormat=shortFormat=new SimpleDateFormat("d/M/yy H:m");
            break;
        case 2: 
            dateFormat=dateOnlyFormat=new SimpleDateFormat("dd/MM/yyyy");
            break;
        case 3: 
            dateFormat=fullFormat=new SimpleDateFormat("yyyy/MM.dd, HH:mm:ss");
            break;
        default:
            dateFormat= fullFormat=new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss");
            break;
        }
		return dateFormat;
	}
  

    
    /**
     * Left-pads with zeros to pad digits and never truncates. With pad 2, the value 5 gives "05"
     * and the value 123 stays "123".
     */
    public static void appendPadded(StringBuilder result,int pad,int value) {
        String string=Integer.toString(value);
        for (int i=0;i<pad-string.length();i++) {
            result.append('0');
        }
        result.append(string);
    }
    
    /**
     * The offset is in milliseconds. For -18,000,000, minutes is -300, so the sign is '-' and the
     * absolute 300 gives "05" and "00". The result is "-05:00", or "GMT-05:00" when the GMT prefix
     * is requested.
     */
    public static String formatTimeZone(boolean bNeedGMT, boolean bWithSplitSign, int offset) {
        int minutes = offset / 60000;
        char sign;
        if (minutes<0) {
            sign = '-';
            minutes=-minutes;
        } else {
            sign = '+';
        }
        StringBuilder builder = new StringBuilder(9);
        if(bNeedGMT)builder.append("GMT");
        builder.append(sign);
        appendPadded(builder,2, minutes / 60);
        if(bWithSplitSign)builder.append(':');
        appendPadded(builder,2, minutes % 60);
        return builder.toString();
    }

    /**
     * Adds the stored AppState.cacheTimestamp offset to the device clock.
     */
    public static long getCorrectedTime(){
    	return System.currentTimeMillis()+AppState.cacheTimestamp;
    }
    
    public static String getTimeZoneOffset() {
    	// The raw offset excludes daylight saving, so during summer time this reports the
    	// standard-time offset.
    	int offset = TimeZone.getDefault().getRawOffset();
    	String sOffset = formatTimeZone(false,true, offset);
    	return sOffset;
	}

	/**
	 * Produces the time, a line break, then the day and month name, for example "14:05:09\n03
	 * Mar". If parsing fails, it returns the raw seconds as text.
	 */
	public static String formatTimeAndDate(long dDateSeconds) {
		Date d=parseLongDate(dDateSeconds);
		if(d!=null){
			SimpleDateFormat dFormateForDate=new SimpleDateFormat("dd");
			String sDate=dFormateForDate.format(d);
			SimpleDateFormat dFormatForMonth = new SimpleDateFormat("MM");
			String sMonth=dFormatForMonth.format(d);
			sMonth=monthAbbreviation(sMonth);
			SimpleDateFormat dFormatForTime = new SimpleDateFormat("HH:mm:ss");
			String sTime=dFormatForTime.format(d);
			return sTime+"\n"+sDate+" "+sMonth;
		}else{
			return ""+dDateSeconds;
		}
	}

	public static String formatDateLong(long dDateSeconds){
		Date d=parseLongDate(dDateSeconds);
		if(d!=null){
			SimpleDateFormat dFormateForDate=new SimpleDateFormat("dd");
			String sDate=dFormateForDate.format(d);
			SimpleDateFormat dFormatForMonth = new SimpleDateFormat("MM");
			String sMonth=dFormatForMonth.format(d);
			sMonth=monthAbbreviation(sMonth);
			SimpleDateFormat dFormatForYear = new SimpleDateFormat("yyyy");
			String sYear=dFormatForYear.format(d);
			return sDate+" "+sMonth+" "+sYear;
		}else{
			return ""+dDateSeconds;
		}
	}
	
	/**
	 * Expects the two-digit form that the "MM" pattern produces. "09" maps to four letters,
	 * "Sept", unlike the others, and any other input, such as "9", is returned unchanged.
	 */
	public static String monthAbbreviation(String sMonth) {
		switch (sMonth) {
			case "01":
				return "Jan";
			case "02":
				return "Feb";
			case "03":
				return "Mar";
			case "04":
				return "Apr";
			case "05":
				return "May";
			case "06":
				return "Jun";
			case "07":
				return "Jul";
			case "08":
				return "Aug";
			case "09":
				return "Sept";
			case "10":
				return "Oct";
			case "11":
				return "Nov";
			case "12":
				return "Dec";
			default:
				return sMonth;
		}
	}

	// Midpoint between the start of the current second and a second clock reading
	public static long getMidSecondMillis() {
		long dd=nowMillis()/1000;
		long time = nowMillis();  
		long start=dd*1000;
		// The second reading is at least the start of the second, so the result lies between that
		// start and the later reading.
		return start+(time-start)/2;
	}
	
	/**
	 * Converts seconds to a Date, then formats and reparses it with the type-0 pattern, which
	 * keeps only whole seconds in the default zone. Returns null if that round trip throws.
	 */
	public static Date parseLongDate(long dDateSeconds){
		try {
			SimpleDateFormat sdf=getFormat(0);
			Date d= new Date(dDateSeconds*1000);
			d=sdf.parse(sdf.format(d));
			return d;
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * Yields "" when the conversion returned null.
	 */
	public static String formatSeconds(long dateSeconds){
		Date date=parseLongDate(dateSeconds);
		String sDate=formatDate(date);
		return sDate;
	}
}
