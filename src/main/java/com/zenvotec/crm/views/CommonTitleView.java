/*
 * Title bar built from the common_title layout, exposing the title text, the left button and an
 * optional right button. init inflates the layout once and keeps references to those three
 * children, which the setters and getter then use.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;

/**
 * 通用标题栏：左按钮、标题、右按钮(common_title布局)
 */
public class CommonTitleView extends LinearLayout {
	private TextView mTitleText;
	private Button mLeftButton;
	private Button mRightButton;

	public CommonTitleView(Context context) {
		super(context);
		init(context);
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflating with attachToRoot false returns the layout's own root, so its children are
		// found on view, and addView gives it full width and wrap-content height.
		View view = LayoutInflater.from(context).inflate(R.layout.common_title, this, false);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mTitleText = (TextView) view.findViewById(R.id.commontitle_textview);
		mLeftButton = (Button) view.findViewById(R.id.common_btn_left);
		mRightButton = (Button) view.findViewById(R.id.common_btn_right);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	/**
	 * The left button is handed out so each screen can attach its own listener.
	 */
	public Button getLeftButton() {
		return mLeftButton;
	}

	/**
	 * 设置右按钮文字和监听，并显示
	 */
	public void setRightButton(String text, View.OnClickListener listener) {
		mRightButton.setText(text);
		mRightButton.setOnClickListener(listener);
		// The right button is made visible only here, so a screen that never calls this keeps the
		// visibility set in the layout.
		mRightButton.setVisibility(View.VISIBLE);
	}
}
