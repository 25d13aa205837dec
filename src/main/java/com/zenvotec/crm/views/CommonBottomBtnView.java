/*
 * Compound bar that inflates common_bottom_btn_view straight into itself in both constructors and
 * keeps no references, so screens look up bottom_btn1 to bottom_btn4 by id and set them up.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;

/**
 * 通用底部按钮栏：bottom_btn1~bottom_btn4四个按钮，由界面自行取得并设置
 */
public class CommonBottomBtnView extends LinearLayout {

	public CommonBottomBtnView(Context context) {
		super(context);
		init(context);
	}

	public CommonBottomBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_bottom_btn_view, this, true);
	}
}
