/*
 * Provides a base activity whose screen is one shared frame: a title bar, a content area
 * (linearlayout_content) and two ViewStub slots, one for up to three inside buttons and one for up
 * to five bottom buttons. onCreate installs the frame, and a subclass then calls an
 * initLayoutAndTitle or initLayoutNoTitle overload. That call restores the frame if setLayoutId
 * replaced it, adds the content and sets up the title bar. Button rows are filled later by
 * initInsideButton or initBottomButton, and each works only once per frame because its ViewStub is
 * gone after inflation. When the in-layout title bar is used, the ActionBar is hidden, and a flag
 * keeps it hidden across onResume.
 */
package com.zenvotec.crm.views;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zenvotec.crm.R;

/**
 * @ClassName: UniversalUIActivity
 * @Description: 通用界面，上方标题栏，内容加在linearlayout_content中，下方内部按钮和底部按钮，需要继承该类
 */
public class UniversalUIActivity extends CommonFragmentActivity {
	/** 使用界面中的标题栏时隐藏ActionBar */
	private boolean mHideActionBar = false;

	/**
	 * Root of the inflated inside-button row, set only by initInsideButton and null until that
	 * call succeeds; the bottom-button row is not kept anywhere.
	 */
	protected View bottomContainer;
	/** 标题栏右侧按钮 */
	protected Button btnTitleRight;

	/**
	 * 设置界面：layout加在通用界面的内容中
	 * @param layout 内容布局
	 * @param headStr 标题
	 * @param btnStr 标题栏右侧按钮文字
	 * @param leftListener 返回按钮监听
	 * @param rightListener 右侧按钮监听，为空时不显示(文字为空时也不显示)
	 */
	public void initLayoutAndTitle(int layout, String headStr, String btnStr,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// The frame must exist before the findViewById below; if setLayoutId swapped it out, this
		// puts the frame back and replaces that layout.
		setFrame();
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.linearlayout_content);
		// Passing the content group as root attaches the inflated views to it directly, after
		// anything a subclass already added there.
		LayoutInflater.from(this).inflate(layout, contentLayout);
		initTitle(headStr, btnStr, leftListener, rightListener);
	}

	/**
	 * An id of 0 becomes an empty string, so a 0 title hides the title bar when embedded, and a 0
	 * button text hides the right button.
	 */
	public void initLayoutAndTitle(int layout, int headResId, int btnResId,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// 0 表示没有文字
		initLayoutAndTitle(layout, (headResId == 0) ? "" : getString(headResId),
				(btnResId == 0) ? "" : getString(btnResId), leftListener, rightListener);
	}

	/**
	 * 设置界面：view加在通用界面的内容中
	 */
	public void initLayoutAndTitle(View view, String headStr, String btnStr,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		setFrame();
		addContentView(view);
		initTitle(headStr, btnStr, leftListener, rightListener);
	}

	public void initLayoutAndTitle(View view, int headResId, int btnResId,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		initLayoutAndTitle(view, (headResId == 0) ? "" : getString(headResId),
				(btnResId == 0) ? "" : getString(btnResId), leftListener, rightListener);
	}

	/**
	 * 设置界面，不显示标题栏
	 */
	public void initLayoutNoTitle(View view) {
		// Hides the ActionBar and sets the flag, but initTitle is not called, so the title bar
		// widgets keep what the frame layout gives them and get no listeners.
		hideActionBar();
		setFrame();
		addContentView(view);
	}

	/**
	 * 通用界面在onCreate中已设置，子类可在initLayoutAndTitle之前向内容和按钮区添加；被setLayoutId替换后重新设置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_universal_ui_activity);
	}

	private void setFrame() {
		// linearlayout_content is only found while the shared frame is the content view, so its
		// absence means setLayoutId replaced it.
		if (findViewById(R.id.linearlayout_content) == null) {
			setContentView(R.layout.common_universal_ui_activity);
		}
	}

	/**
	 * 直接使用layout作为整个界面
	 */
	protected void setLayoutId(int layoutID) {
		// Replaces the whole frame, so initInsideButton and initBottomButton do nothing until an
		// initLayout call restores it.
		setContentView(layoutID);
	}

	private void addContentView(View view) {
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.linearlayout_content);
		// MATCH_PARENT both ways lets the added view take the whole content area.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(view, params);
	}

	/**
	 * 标题栏在界面布局中，不使用ActionBar
	 */
	private void initTitle(String headStr, String btnStr,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// Also sets mHideActionBar, so onResume hides the ActionBar again.
		hideActionBar();
		// 嵌在标签页中且没有标题时，由所在的标签页显示标题栏
		boolean embedded = getParent() != null && TextUtils.isEmpty(headStr);
		// getParent() is non-null only when this activity is embedded in another. Example:
		// embedded with headStr "" gives GONE, while a non-empty title or a standalone screen
		// gives VISIBLE.
		findViewById(R.id.title_layout).setVisibility(embedded ? View.GONE : View.VISIBLE);
		TextView txtTitle = (TextView) findViewById(R.id.text_title);
		txtTitle.setText(headStr);

		// 监听为空时隐藏按钮，但保留位置，标题不偏移
		Button btnLeft = (Button) findViewById(R.id.button_common_left);
		if (leftListener == null) {
			btnLeft.setVisibility(View.INVISIBLE);
		} else {
			btnLeft.setOnClickListener(leftListener);
		}

		btnTitleRight = (Button) findViewById(R.id.button_common_right);
		btnTitleRight.setText(btnStr);
		// 没有文字时也隐藏：标签页在汇总页显示并写上文字
		if (rightListener == null || TextUtils.isEmpty(btnStr)) {
			btnTitleRight.setVisibility(View.INVISIBLE);
		}
		// The listener is attached even when the button is hidden for empty text, so code that
		// later sets text and shows btnTitleRight gets a working button.
		if (rightListener != null) {
			btnTitleRight.setOnClickListener(rightListener);
		}
	}

	private void hideActionBar() {
		// The flag is set before the null check, so onResume tries again even if there is no
		// ActionBar yet.
		mHideActionBar = true;
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CommonFragmentActivity在onResume中会重新显示ActionBar
		if (mHideActionBar) {
			hideActionBar();
		}
	}

	/**
	 * 最多3个内部按钮，监听为NULL时隐藏该按钮
	 */
	public void initInsideButton(String btn1str, View.OnClickListener btn1Listener,
			String btn2str, View.OnClickListener btn2Listener,
			String btn3str, View.OnClickListener btn3Listener) {
		// ViewStub只能inflate一次，再次调用时不做处理
		ViewStub viewStub = (ViewStub) findViewById(R.id.button_inside);
		if (viewStub == null) {
			return;
		}
		// bottomContainer is assigned only here, so a second call keeps the first row and its
		// listeners.
		bottomContainer = viewStub.inflate();
		setButton((Button) bottomContainer.findViewById(R.id.button_inside_1), btn1str, btn1Listener);
		setButton((Button) bottomContainer.findViewById(R.id.button_inside_2), btn2str, btn2Listener);
		setButton((Button) bottomContainer.findViewById(R.id.button_inside_3), btn3str, btn3Listener);
	}

	public void initInsideButton(String btn1str, View.OnClickListener btn1Listener,
			String btn2str, View.OnClickListener btn2Listener) {
		initInsideButton(btn1str, btn1Listener, btn2str, btn2Listener, null, null);
	}

	public void initInsideButton(int btn1str, View.OnClickListener btn1Listener,
			int btn2str, View.OnClickListener btn2Listener,
			int btn3str, View.OnClickListener btn3Listener) {
		// Each id goes through getStr, so a button with a listener but id 0 shows with no text.
		initInsideButton(getStr(btn1str), btn1Listener, getStr(btn2str), btn2Listener,
				getStr(btn3str), btn3Listener);
	}

	public void initInsideButton(int btn1str, View.OnClickListener btn1Listener,
			int btn2str, View.OnClickListener btn2Listener) {
		initInsideButton(getStr(btn1str), btn1Listener, getStr(btn2str), btn2Listener, null, null);
	}

	/**
	 * 最多5个底部按钮，监听为NULL时隐藏该按钮
	 */
	public void initBottomButton(String btn1str, View.OnClickListener btn1Listener,
			String btn2str, View.OnClickListener btn2Listener,
			String btn3str, View.OnClickListener btn3Listener,
			String btn4str, View.OnClickListener btn4Listener,
			String btn5str, View.OnClickListener btn5Listener) {
		ViewStub viewStub = (ViewStub) findViewById(R.id.button_bottom);
		if (viewStub == null) {
			return;
		}
		View container = viewStub.inflate();
		setButton((Button) container.findViewById(R.id.button_bottom_1), btn1str, btn1Listener);
		setButton((Button) container.findViewById(R.id.button_bottom_2), btn2str, btn2Listener);
		setButton((Button) container.findViewById(R.id.button_bottom_3), btn3str, btn3Listener);
		setButton((Button) container.findViewById(R.id.button_bottom_4), btn4str, btn4Listener);
		setButton((Button) container.findViewById(R.id.button_bottom_5), btn5str, btn5Listener);
	}

	public void initBottomButton(int btn1str, View.OnClickListener btn1Listener,
			int btn2str, View.OnClickListener btn2Listener,
			int btn3str, View.OnClickListener btn3Listener,
			int btn4str, View.OnClickListener btn4Listener,
			int btn5str, View.OnClickListener btn5Listener) {
		initBottomButton(getStr(btn1str), btn1Listener, getStr(btn2str), btn2Listener,
				getStr(btn3str), btn3Listener, getStr(btn4str), btn4Listener,
				getStr(btn5str), btn5Listener);
	}

	public void initBottomButton(int btn1str, View.OnClickListener btn1Listener,
			int btn2str, View.OnClickListener btn2Listener,
			int btn3str, View.OnClickListener btn3Listener,
			int btn4str, View.OnClickListener btn4Listener) {
		// Pads the fifth slot with 0 and null, so button_bottom_5 is GONE.
		initBottomButton(btn1str, btn1Listener, btn2str, btn2Listener,
				btn3str, btn3Listener, btn4str, btn4Listener, 0, null);
	}

	private String getStr(int resId) {
		// 0 is never a valid resource id, so it maps to "" instead of calling getString.
		return (resId == 0) ? "" : getString(resId);
	}

	private void setButton(Button btn, String str, View.OnClickListener listener) {
		// A null listener makes the slot GONE, taking no space, unlike the INVISIBLE title
		// buttons, and its text is ignored. Example: initInsideButton("OK", l, "Back", null)
		// leaves only button_inside_1 visible.
		if (listener != null) {
			btn.setText(str);
			btn.setOnClickListener(listener);
		} else {
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 将start到end(不含)的文字显示为红色
	 */
	public void highLight(TextView tv, int start, int end) {
		// Rebuilds from the plain text, so spans already on tv are dropped; start and end must lie
		// within the text or setSpan throws. Example: for "Total 12", start 6 and end 8 colour
		// "12".
		SpannableStringBuilder spannable = new SpannableStringBuilder(tv.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spannable);
	}
}
