/*
 * Dialog for picking an hour and a minute on two cyclic wheels, reporting the choice through
 * TimeListener. The constructor stores the defaults and calls InitTime, which builds the wheels,
 * wires the buttons and shows the dialog, so creating an instance is enough to display it. Confirm
 * passes the current wheel positions to the listener and dismisses; cancel only dismisses.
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

/**
 * 自定义时间选择器
 */
public class ZenvotecTimeView extends Dialog {
	private TimeListener timeListener = null;

	private int hour = 0;
	private int minute = 0;

	// 时间变换器的接口。该接口在时间变化的时候进行回调。
	public interface TimeListener {
		public void onTimeChange(int hour, int minute);
	}

	/**
	 * 
	 * @param context
	 *            当前上下文
	 * @param timeListener
	 *            时间变化监听器
	 * @param defHour
	 *            默认的小时。0~23表示。
	 * @param defMinute
	 *            默认的分钟。0~59表示。
	 */
	public ZenvotecTimeView(Context context, TimeListener timeListener, int defHour, int defMinute) {
		super(context);

		this.timeListener = timeListener;
		hour = defHour;
		minute = defMinute;
		InitTime(context);
	}

	/**
	 * 初始化时间界面，显示时、分的选择列表等。
	 */
	private void InitTime(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.timepicker_layout, null);

		final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);

		wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hours.setCyclic(true);
		// Both adapters start at 0, so an item index equals its value: defHour 8 selects item 8,
		// and getCurrentItem later returns the hour itself.
		wv_hours.setCurrentItem(hour); // 设置当前选择的项。
		wv_hours.setLabel("时");

		final WheelView wv_mins = (WheelView) view.findViewById(R.id.minute);

		wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);	// 设置当前选择的项。
		wv_mins.setLabel("分");

		wv_hours.TEXT_SIZE = GpsUtils.dip2px(16.0f);

		wv_mins.TEXT_SIZE = GpsUtils.dip2px(16.0f);

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		// 确定
		btn_sure.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (timeListener != null) {
					// The hour and minute fields keep their defaults. The chosen values live only
					// in the wheels and reach callers through this callback, which is skipped when
					// the listener is null.
					timeListener.onTimeChange(wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
				}
				ZenvotecTimeView.this.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				ZenvotecTimeView.this.dismiss();
			}
		});

		((TextView) view.findViewById(R.id.title)).setText("选择时间");

		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(view);
		
		show();
	}
}
