/*
 * Formats doubles as decimal strings with DecimalFormat.
 */
package app.util.storage;

import java.text.DecimalFormat;

public class NumberUtils {

	public static String formatTrimmed(double dValue){
		DecimalFormat df = new DecimalFormat("0.000");  
		String sValue=df.format(dValue);
		// Formats to three places and then cuts the last character, so the kept two places come
		// from a three-place rounding. For 2.5, "2.500" becomes "2.50", and 0.004 becomes "0.00",
		// which is then replaced by "0".
		sValue=sValue.substring(0,sValue.length()-1);
		if(sValue.equals("0.00")){
			sValue="0";
		}
		return sValue;
	}
	
	public static String formatSixDecimals(double dValue){
		DecimalFormat df = new DecimalFormat("0.000000");  
		return df.format(dValue);
	}

}
