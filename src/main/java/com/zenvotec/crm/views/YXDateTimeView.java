/*
 * Shows a dialog of five wheels for year, month, day, hour and minute, preselected from the
 * constructor's values, and passes the picked values to a DateTimeListener on confirm. The
 * constructor builds and shows the dialog at once. The year and month listeners rebuild the day
 * wheel so that it holds the right number of days for the selected month and year, giving February
 * 29 days in leap years.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.wheelview.NumericWheelAdapter;
import com.zenvotec.crm.wheelview.OnWheelChangedListener;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.Arrays;
import java.util.List;

public class YXDateTimeView extends Dialog
{
	private DateTimeListener mListener;

	/**
	 * Initial values: year is a calendar year from START_YEAR to END_YEAR, month is a 0-based
	 * index where 0 is January, day is 1-based, hour is 0 to 23 and minute is 0 to 59.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	//设置时间选择器年份范围
	private static int START_YEAR = 1990, END_YEAR = 2100;
	
	public YXDateTimeView(Context context, DateTimeListener mlistener,
			int year, int month, int day, int hour, int minute) 
	{
		super(context, R.style.dialog);
		mListener = mlistener;
		mYear = year;
		mMonth = month;
		mDay = day;
		mHour = hour;
		mMinute = minute;
		
		Init(context);
	}

	private void Init(Context context) 
	{
		// 大小月月份
		final String[] months_big =  new String[]{"1", "3", "5", "7", "8","10", "12"};;
		final String[] months_little = new String[]{"4", "6", "9", "11"};
		// Months are compared as strings, so the checks below use String.valueOf of a 1-based
		// month number.
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View timepickerview = inflater.inflate(R.layout.common_datetimepicker_layout, null);
		
		final WheelView wv_year = (WheelView) timepickerview.findViewById(R.id.view_wheelview_year);
		
		//设置"年"的显示数据
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));  //1990~2100
        
		wv_year.setCyclic(true);// 设置是否可以循环滚动
        
		wv_year.setLabel(R.string.year);// 添加文字
        
		wv_year.setCurrentItem(mYear - START_YEAR);// 初始化时显示的数据

		final WheelView wv_month = (WheelView) timepickerview.findViewById(R.id.view_wheelview_month);
		
		wv_month.setAdapter(new NumericWheelAdapter(1, 12)); // 1-12个月
        
		wv_month.setCyclic(true);
        
		wv_month.setLabel(R.string.month);
        
		// mMonth is used directly as the row index, so it is 0-based: passing 1 selects row 1,
		// shown as 2 (February).
		wv_month.setCurrentItem(mMonth);

		final WheelView wv_day = (WheelView) timepickerview.findViewById(R.id.view_wheelview_day);
		
		wv_day.setCyclic(true);//可循环滚动
		
		//判断 "月" 为大月或小月或闰月 月份天数
        if (list_big.contains(String.valueOf(mMonth + 1))) //大月 1 3 5 7 8 10 12
        {
            // The day count follows the initial month. For example, mMonth 3 is April and falls in
            // the 30-day branch.
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));// 设置"日"的显示数据
        } 
        else if (list_little.contains(String.valueOf(mMonth + 1))) //小月 4 6 9 11
        {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));// 设置"日"的显示数据
        } 
        else 
        {
            // 闰年
            if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0)
            {
                // A leap year is divisible by 4 but not by 100, or divisible by 400. So 2000 gets
                // 29 days and END_YEAR 2100 gets 28.
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));// 设置"日"的显示数据
            } 
            else 
            {
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));// 设置"日"的显示数据
            }
        }

		wv_day.setLabel(R.string.day);
		// mDay is 1-based, hence minus one for the row index.
		wv_day.setCurrentItem(mDay - 1);

		final WheelView wv_hours = (WheelView) timepickerview.findViewById(R.id.view_wheelview_hour);
		
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));// 设置"小时"的显示数据
        
		wv_hours.setCyclic(true);// 是否可循环滚动
        
		wv_hours.setCurrentItem(mHour);
        
		wv_hours.setLabel(R.string.hour);// 添加文字

		final WheelView wv_mins = (WheelView) timepickerview.findViewById(R.id.view_wheelview_minute);
		
		// Minutes are shown zero-padded to two digits, so 5 appears as 05.
		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        
		wv_mins.setCyclic(true);
        
		wv_mins.setCurrentItem(mMinute);
        
		wv_mins.setLabel(R.string.minute);// 添加文字

		/*
		 * 添加"滚轮"监听事件
		 */
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) 
			{
				// newValue is the new year row, turned back into a calendar year for the leap
				// test. The month comes from the month wheel's current row plus one.
				int year_num = newValue + START_YEAR;
				
				 // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    // Any year change moves the day to the month's last day; row 30 is the 31st.
                    wv_day.setCurrentItem(30);
                    
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    wv_day.setCurrentItem(29);
                    
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0)
                    {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        wv_day.setCurrentItem(28);
                    }
                    else
                    {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                        wv_day.setCurrentItem(27);
                    }
                }
			}
		};
		
		// 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
          
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) 
			{
				// Uses the same day rule as the year listener, but with the new month and the year
				// read from the year wheel. The day again jumps to the month's last day, so
				// switching to April selects row 29, the 30th.
				int month_num = newValue + 1;
				
				 // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) 
                {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    wv_day.setCurrentItem(30);
                  
                } 
                else if (list_little.contains(String.valueOf(month_num))) 
                {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    wv_day.setCurrentItem(29);
                   
                } 
                else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0
                            && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                    {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        wv_day.setCurrentItem(28);
                    } 
                    else 
                    {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                        wv_day.setCurrentItem(27);
                    }
                }
			}
		};
			
		
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		wv_day.TEXT_SIZE = GpsUtils.dip2px(15.0F);
		wv_month.TEXT_SIZE = GpsUtils.dip2px(15.0F);
		wv_year.TEXT_SIZE = GpsUtils.dip2px(15.0F);
		wv_hours.TEXT_SIZE = GpsUtils.dip2px(15.0F);
		wv_mins.TEXT_SIZE = GpsUtils.dip2px(15.0F);

		Button btn_sure = (Button) timepickerview.findViewById(R.id.button_datetime_sure);
		Button btn_cancel = (Button) timepickerview.findViewById(R.id.button_datetime_cancel);
		
		/*
		 * 确定选择
		 */
		btn_sure.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View arg0) {
				
				if(null != mListener)
				{
					// Rows are turned back into values: year plus START_YEAR, and month and day
					// plus one. The reported month is therefore 1-based, although the constructor
					// takes a 0-based one. Hour and minute rows equal their values.
					mListener.onDateTimeChange(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem() + 1, 
							wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
				}
				
				dismiss();
			}
		});
		
		/*
		 * 取消选择
		 */
		btn_cancel.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View arg0) {
				
				// Cancel closes the dialog without calling the listener.
				dismiss();
			}
		});
		
		TextView title = (TextView) timepickerview.findViewById(R.id.text_title);
		title.setText(R.string.choose_time);
		
		// Must come before setContentView, because Android refuses window features once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(timepickerview);

		// The constructor ends by showing the dialog.
		show();
	}
	
	/**
	 * Receives the confirmed date and time, with month from 1 to 12 and day counted from 1.
	 */
	public interface DateTimeListener
	{
		void onDateTimeChange(int year, int month, int day, int hour, int minute);
	}
}
