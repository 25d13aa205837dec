/*
 * Builds and immediately shows a fullscreen dialog with cyclic hour and minute wheels, starting at
 * the given time. Confirming passes the wheels' current items to TimeListener and closes the
 * dialog, while cancelling only closes it.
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
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.framework.utils.GpsUtils;

public class YXTimeView extends Dialog {
	private TimeListener mTimeListener;
	private int mHour, mMinute;
	
	public YXTimeView(Context context, TimeListener timeListener, int hour,int minute) {
		super(context, R.style.dialog);
		mTimeListener=timeListener;
		 // These values are used as wheel item indexes. Both adapters start at 0, so index and
		 // value match: hour 9 and minute 5 select "9" and "05".
		 mHour = hour;
	     mMinute = minute;
		InitTime(context);
	}

	private void InitTime(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view=inflater.inflate(R.layout.common_timepicker_layout, null);
		 final WheelView wv_hours = (WheelView) view.findViewById(R.id.view_wheelview_hour);
	     // Shows hours 0 to 23; being cyclic, scrolling past 23 wraps to 0.
	     wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
	     wv_hours.setCyclic(true);
	     wv_hours.setCurrentItem(mHour);
	     wv_hours.setLabel(R.string.hour);

	     final WheelView wv_mins = (WheelView) view.findViewById(R.id.view_wheelview_minute);
	     // "%02d" pads minutes to two digits, so 5 shows as 05.
	     wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
	     wv_mins.setCyclic(true);
	     wv_mins.setCurrentItem(mMinute);
	     wv_mins.setLabel(R.string.minute);
	     
	     //wheel text size
	     wv_hours.TEXT_SIZE = GpsUtils.dip2px(16);
	     wv_mins.TEXT_SIZE=GpsUtils.dip2px(16);
	     
	     Button btn_sure = (Button) view.findViewById(R.id.button_datetime_sure);
	     Button btn_cancel = (Button) view.findViewById(R.id.button_datetime_cancel);
	     
	     btn_sure.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View view) {
				// With no listener the dialog still closes.
				if (mTimeListener != null) {
					mTimeListener.onTimeChange(wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
				}
				dismiss();
			}
		});
	     
	     btn_cancel.setOnClickListener(new YXOnClickListener() {			
			@Override
			public void onNewClick(View view) {
				dismiss();				
			}
		});
	     
	     ((TextView) view.findViewById(R.id.text_title)).setText(R.string.choose_time);
		// This must come before setContentView, since Android rejects window feature requests
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(view);	
		// Showing happens in the constructor, so callers need not call show.
		show();	
		
	}
	
	public interface TimeListener{		
		public void  onTimeChange(int hour,int min);		
	}

}
