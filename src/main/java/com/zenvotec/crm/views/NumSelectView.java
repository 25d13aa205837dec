/*
 * Builds and immediately shows a full-screen dialog holding one cyclic number wheel over
 * minNum..maxNum, with confirm and cancel buttons. The constructor stores its arguments and then
 * calls Init, which inflates the layout, sets up the wheel and shows the dialog, so creating an
 * instance is enough to put it on screen. Confirm passes the wheel's current item to the optional
 * NumListener and closes the dialog; cancel only closes it.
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

public class NumSelectView extends Dialog {
	private NumListener numListener;
	private int num;
	private int minNum;
	private int maxNum;

	/** 一个数字选择器 */
	public NumSelectView(Context context, int num, int minNum, int maxNum,
			NumListener numListener) {
		super(context);
		this.num = num;
		this.minNum = minNum;
		this.maxNum = maxNum;
		this.numListener = numListener;
		Init(context);
	}

	private void Init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.num_select, null);
		final WheelView wv_nums = (WheelView) view.findViewById(R.id.hour);
		wv_nums.setAdapter(new NumericWheelAdapter(minNum, maxNum));
		wv_nums.setCyclic(true);// 可循环滚动
		wv_nums.setCurrentItem(num);// 设置当前选定项
		wv_nums.setLabel("分");// 单位
		wv_nums.TEXT_SIZE = GpsUtils.dip2px(16);
		Button btn_sure = ((Button) view.findViewById(R.id.btn_datetime_sure));
		Button btn_cancel = ((Button) view
				.findViewById(R.id.btn_datetime_cancel));
		btn_sure.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// With a null listener, confirm behaves like cancel: the dialog closes and no
				// value is reported.
				if (numListener != null) {
					numListener.onNumChange(wv_nums.getCurrentItem());
				}
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				dismiss();
			}
		});
		((TextView) view.findViewById(R.id.title)).setText("评分");
		// The no-title feature must be requested before setContentView below, because the window
		// rejects feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(view);
		show();
	}

	public interface NumListener {
		public void onNumChange(int num);
	}
}
