/*
 * Bottom dialog with year, month and day wheels for picking a date. The wheels start on today's
 * date. Changing the year or month rebuilds the day list through updateDays with that month's real
 * length, and keeps the chosen day within range. OK reads the three wheels, zero-pads each part
 * and reports "yyyy-MM-dd" with SELECTED_OK, then dismisses. Only SELECTED_OK is reported in this
 * dialog.
 */
package com.obretro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.obretro.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelInfoAdapter;

public class DateDialog extends Dialog {

	public static final int SELECTED_CANCEL = 0;
	public static final int SELECTED_OK = 1;

	public interface SelResultListener {
		public void SelComplate(int iRlt, String SelDate);
	}

	SelResultListener Listener;
	/**
	 * Labels of the current day wheel, rebuilt by updateDays and read by the OK handler.
	 */
	String[] days;
	public DateDialog(Context context, SelResultListener onSelListener) {
		super(context, R.style.MyDialogStyleBottom);
		Listener = onSelListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_layout);
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		Calendar calendar = Calendar.getInstance();
		final WheelView month = (WheelView) findViewById(R.id.month);
		final WheelView year = (WheelView) findViewById(R.id.year);
		final WheelView day = (WheelView) findViewById(R.id.day);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};

		// month
		int curMonth = calendar.get(Calendar.MONTH);
		// Index 0 to 11 lines up with Calendar.MONTH, so the current month can be selected by
		// index.
		final String months[] = { "1月", "2月", "3月", "4月", "5月", "6月", "7月",
				"8月", "9月", "10月", "11月", "12月" };
		month.setViewAdapter(new WheelInfoAdapter(getContext(), months));
		month.setCurrentItem(curMonth);
		month.addChangingListener(listener);

		// year
		int curYear = calendar.get(Calendar.YEAR);
		// The loop runs from min up to max - 1, which is exactly 150 entries. If the current year
		// is Y, index 0 is Y-100 and index 149 is Y+49.
		final String years[]=new String[150];
		int min = curYear - 100;
		int max = curYear + 50;
		int nyIndex=0;
		for (int i = min; i < max; i++) {
			years[nyIndex]=i+"年";
			nyIndex++;
		}
		year.setViewAdapter(new WheelInfoAdapter(getContext(), years));
		// Index 100 is min + 100, the current year.
		year.setCurrentItem(100);
		year.addChangingListener(listener);
		// day
		updateDays(year, month, day);
		// Must follow updateDays, which installs the day adapter. Index 0 is day 1, hence the
		// minus 1.
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		Button btnOK = (Button) this.findViewById(R.id.btnok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strYear=years[year.getCurrentItem()].replace("年", "");
				int IntYear=Integer.parseInt(strYear);
				// Pads to two digits, which only changes years below 10.
				if(IntYear<10){
					strYear="0"+strYear;
				}
				
				String strMonth=months[month.getCurrentItem()].replace("月", "");
				int IntMonth=Integer.parseInt(strMonth);
				if(IntMonth<10){
					strMonth="0"+strMonth;
				}
				
				String strDay=DateDialog.this.days[day.getCurrentItem()].replace("日","");
				int IntDay=Integer.parseInt(strDay);
				if(IntDay<10){
					strDay="0"+strDay;
				}
				
				// Zero padding gives fixed-width parts, so month 3 and day 7 become "03" and "07".
				String Date=strYear+"-"+strMonth+"-"+strDay;
			    DateDialog.this.Listener.SelComplate(SELECTED_OK, Date);
				DateDialog.this.dismiss();
			}
		});
		
		this.setTitle("请选择出生日期");
	}



	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		// The day is set to 1 before the year and month so that Calendar's lenient rollover cannot
		// push the date into the next month. Setting February on the 31st would otherwise land in
		// March.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// the year wheel starts 100 years before the current year
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// getActualMaximum gives 28 to 31 for the chosen year and month, including leap years.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		days=new String[maxDays];
		
		for(int i=0;i<days.length;i++){
			days[i]=(i+1)+"日";
		}
		day.setViewAdapter(new WheelInfoAdapter(getContext(), days));
		// Keeps the previous day where possible, so day 31 becomes 30 after switching to a 30-day
		// month.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}
}
