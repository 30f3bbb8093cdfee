package app.ui.misc;

import app.ui.picker.ActionPanel;
import app.util.storage.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.client.R;
import com.dorrinia.platform.tools.AppLogs;

import java.util.Calendar;
import java.util.Date;

public class DatePickerHelper extends DateUtils {

	public static ActionPanel createDatePicker(Context c) {
		ActionPanel pickerView = null;
		
		try{
			Calendar selectedDate = Calendar.getInstance();
			int thisYear = selectedDate.get(Calendar.YEAR);// 当前年份
			
			int minYear = thisYear - (int)( 7 * Math.random()) + 18;
			selectedDate.set(minYear, 0, 1);// 初始化选中视图
			
			Calendar startDate = Calendar.getInstance();
			startDate.set(thisYear - 80, 0, 23);// 最小范围
			
			Calendar EndDate = Calendar.getInstance();
			if(thisYear < 2019)// 最大范围
				EndDate.set(Calendar.YEAR, 2019);
			EndDate.add(Calendar.YEAR, -10);
			
			// 时间选择器
			ActionPanel.Builder s = new ActionPanel.Builder(c, new ActionPanel.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date, View v) {
					((TextView) v).setText(DateUtils.formatDateOnly(date));

				}
			});

			s.setType(new boolean[]{true, true, true, false, false, false});// 是否显示年月日,时分秒
			s.setLabels(c.getString(R.string.app_year), c.getString(R.string.app_month), c.getString(R.string.app_day), "", "", "");
			s.setCyclic(false);
			s.setDividerColor(Color.DKGRAY);
			s.setTextSize(21);
			s.setDate(selectedDate);
			s.setRangeDate(startDate, EndDate);
			s.setBgColor(0xFFFFFF);

			s.setDecorView(null);
			pickerView = s.build();
		}catch(Exception e){
			AppLogs.logException(e);
		}

		return pickerView;
	}
}
