/*
 * Date picker dialog made of year, month and day wheels, shown as soon as it is constructed. Both
 * constructors store the starting date and call Init, which fills the wheels, hides the day or
 * year wheel according to the type, and wires year and month listeners that rebuild the day wheel
 * for the chosen month and leap year. The confirm button reports the picked date to the
 * DateListener, the cancel button calls the CancelListener, and both then dismiss the dialog.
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

//选择日期的视图
public class YXDateView extends Dialog {
    /**
     * A year is stored on the wheel as its offset from START_YEAR, so 2024 is item 124 and item
     * 124 reads back as 2024.
     */
    private static int START_YEAR = 1900, END_YEAR = 2100;  
    private DateListener mListener;
    private CancelListener mCancelListener;
    /**
     * Zero unless the six-argument constructor sets it; 1 hides the day wheel, 2 hides the year
     * wheel, and any other value shows all three.
     */
    private int mType;
    /**
     * mMonth is a zero-based wheel index (0 is January) while mDay is one-based, so day 15 becomes
     * item 14.
     */
    private int mYear,mMonth,mDay;
    
	/**
	 * Only the cancel button calls this listener, so it does not run when the dialog closes any
	 * other way.
	 */
	public void setOnCancelListener(CancelListener l) {
		mCancelListener = l;
	}
	
	public interface DateListener {
	    void onDateChange(int year, int month, int day);
	}
	
	public interface CancelListener{
	    void onCancel();
	}
	
	//此函数是提供给选择年月日的调用
	public YXDateView(Context context, DateListener listener, int year, int month, int day) {
		super(context, R.style.dialog);	
		mListener = listener;	
        mYear = year;
        mMonth = month;
        mDay   = day;
        Init(context);
	}

	//mType--1 只可以选择年月 2.只可以选择月日
	public YXDateView(Context context, DateListener listener, int year, int month, int day, int type) {
		super(context, R.style.dialog);	
		mListener = listener;	
        mYear = year;
        mMonth = month;
        mDay   = day;
        mType = type;
        Init(context);
	}
	
    /**
     * Must run last in each constructor: it reads the stored date and type, then sets up the
     * window and calls show().
     */
    private void Init(Context context){
        /** 大月或者小月 */
        final String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
        final String months_little[] = { "4", "6", "9", "11" };
        // The one-based month is turned into text and looked up in these lists; February is in
        // neither and falls through to the leap-year test.
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_datepicker_layout, null);
        
        // 年
        final WheelView wv_year = (WheelView) view.findViewById(R.id.view_wheelview_year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        wv_year.setLabel(R.string.year);// 添加文字
        wv_year.setCurrentItem(mYear - START_YEAR);// 初始化时显示的数据
        if(mType == 2){
            wv_year.setVisibility(View.GONE);
        }

        // 月
        final WheelView wv_month = (WheelView) view.findViewById(R.id.view_wheelview_month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel(R.string.month);// 添加文字
        wv_month.setCurrentItem(mMonth);
        
        // 日
        final WheelView wv_day = (WheelView) view.findViewById(R.id.view_wheelview_day);
        wv_day.setCyclic(true);
        if(mType == 1){
            wv_day.setVisibility(View.GONE);
        }
        
        // 判断大小月及是否闰年,用来确定"日"的数据
        if (list_big.contains(String.valueOf(mMonth + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(mMonth + 1))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0)
                wv_day.setAdapter(new NumericWheelAdapter(1, 29));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28));
        }
        wv_day.setLabel(R.string.day);
        wv_day.setCurrentItem(mDay - 1);
        
        // Only February's length depends on the year, but any year change rebuilds the day wheel
        // for the current month and moves it to the last day, e.g. February 2023 gets 28 days and
        // item 27.
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    wv_day.setCurrentItem(30);
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    wv_day.setCurrentItem(29);
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0){
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        wv_day.setCurrentItem(28);
                    } else{
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                        wv_day.setCurrentItem(27);
                    }
                }
            }
        };
        
        // The new index plus one is the calendar month; the day wheel gets that month's length and
        // jumps to its last day, reading the year from the year wheel's item plus START_YEAR when
        // the month is February.
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    wv_day.setCurrentItem(30);
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    wv_day.setCurrentItem(29);
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0){
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        wv_day.setCurrentItem(28);
                    } else{
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                        wv_day.setCurrentItem(27);
                    }
                }
            }
        };
        
        // Attached after the starting items are set, so those initial selections cannot trigger
        // the jump to the month's last day.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
        // 根据屏幕密度来指定选择器字体的大小
        wv_day.TEXT_SIZE = GpsUtils.dip2px(16);
        wv_month.TEXT_SIZE = GpsUtils.dip2px(16);
        wv_year.TEXT_SIZE = GpsUtils.dip2px(16);
        
        Button btn_sure  = (Button)view.findViewById(R.id.button_datetime_sure);
        Button btn_cancel  = (Button)view.findViewById(R.id.button_datetime_cancel);
        btn_sure.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// Reports the full year and a one-based month and day, unlike the zero-based month
				// the constructor takes; a hidden wheel still reports its current item.
				if (mListener != null) {
					mListener.onDateChange(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem() + 1,
							wv_day.getCurrentItem() + 1);
				}
				dismiss();
			}
		});
        btn_cancel.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				if (mCancelListener != null)
					mCancelListener.onCancel();
				dismiss();
			}
		});
        
        TextView title = (TextView) view.findViewById(R.id.text_title);
		title.setText(R.string.choose_date);
		// Must precede setContentView, since window features cannot be requested after content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(view);
		show();
    }

}
