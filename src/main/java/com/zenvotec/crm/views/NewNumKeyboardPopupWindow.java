/*
 * A numeric keypad popup that shows itself at the bottom center as soon as it is built. Every key
 * press edits a copy of the working string mInitValue and checks the result. A result that passes
 * is stored and sent to the listener. A result that fails shows a toast and closes the popup,
 * leaving the stored value unchanged. The checks limit the integer part to mNums digits, and for
 * the float type allow one dot, not as the first character, and at most two decimals.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 加工过的数字键盘输入框
 */
public class NewNumKeyboardPopupWindow extends PopupWindow{
	
	private Context mContext;
	private NumChangedNotifier mListener;
	
	public static final String KEY_ONE 		= "1";
	public static final String KEY_TWO 		= "2";
	public static final String KEY_THREE 	= "3";
	public static final String KEY_FOUR 	= "4";
	public static final String KEY_FIVE 	= "5";
	public static final String KEY_SIX 		= "6";
	public static final String KEY_SEVEN 	= "7";
	public static final String KEY_EIGHT 	= "8";
	public static final String KEY_NINE 	= "9";
	public static final String KEY_ZERO 	= "0";
	public static final String KEY_DOT 		= ".";
	public static final String KEY_DEL 		= "←";
	public static final String KEY_NULL 	= "";
	
	public static final int NUM_TYPE_INTEGER = 0;	//整型
	public static final int NUM_TYPE_FLOAT   = 1;	//小数类型
	/**
	 * Either NUM_TYPE_INTEGER or NUM_TYPE_FLOAT. Decimal-place checks and the dot key only apply
	 * for the float type.
	 */
	private int mNumType;
	/**
	 * Working value that each accepted key press extends or shortens; null is treated as empty on
	 * the next key.
	 */
	private String mInitValue;
	/**
	 * Maximum digits in the integer part; the shorter constructor passes Integer.MAX_VALUE, so no
	 * length can exceed it.
	 */
	private int mNums = 0;
	
	public NewNumKeyboardPopupWindow(Context context, NumChangedNotifier listener, 
			int windowWidth, int windowHeight, int type, int orientation, int nums, String value){
		super(context);
		
		mContext = context;
		mListener = listener;
		mNumType = type;
		mInitValue = value;
		mNums = nums;
		
		Drawable bg = new BitmapDrawable();
		setBackgroundDrawable(bg);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(windowWidth);
		setHeight(windowHeight);
		
		// Any nonzero orientation selects the landscape layout.
		init(orientation != 0);
		
	}
	
	/**
	 * 不限制整数位数
	 */
	public NewNumKeyboardPopupWindow(Context context, NumChangedNotifier listener,
			int windowWidth, int windowHeight, int type, int orientation, String value){
		this(context, listener, windowWidth, windowHeight, type, orientation, Integer.MAX_VALUE, value);
	}

	/**
	 * 重新设置按键编辑的初始值
	 */
	public void setInitValue(String value) {
		// The next key press edits from this value instead of the previous working string.
		mInitValue = value;
	}

	private void init(boolean isLandscape){
		View calcView = null;
		
		if(isLandscape)
			calcView = LayoutInflater.from(mContext).inflate(R.layout.num_keyboard_popup_window_land, null);
		else 
			calcView = LayoutInflater.from(mContext).inflate(R.layout.num_keyboard_popup_window_port, null);
			
		
		setContentView(calcView);
		
		// Consumes every key event; only back has an effect, closing the popup.
		calcView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					NewNumKeyboardPopupWindow.this.dismiss();
				}
				return true;
			}
		});
		
		// Touches that reach the content view itself, rather than one of the keys, close the popup
		// and are consumed.
		calcView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(NewNumKeyboardPopupWindow.this.isShowing()){
					NewNumKeyboardPopupWindow.this.dismiss();
				}
				return true;
			}
		});
		
		((TextView)calcView.findViewById(R.id.one)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.two)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.three)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.four)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.five)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.six)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.seven)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.eight)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.nine)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.zero)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.dot)).setOnClickListener(onClickListener);
		((TextView)calcView.findViewById(R.id.delete)).setOnClickListener(onClickListener);
		
		// With the dot hidden, an integer keypad only sends digits and delete to btnClickHandle.
		if(mNumType == NUM_TYPE_INTEGER){ //如果为整型,禁用小数点按钮
			((TextView)calcView.findViewById(R.id.dot)).setVisibility(View.GONE);
		}
		
		showAtLocation(calcView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}
	
	private void btnClickHandle(String key){
		// Ids with no matching case arrive as the KEY_NULL constant itself and are ignored here.
		if(key != KEY_NULL){
			if(mInitValue == null)
				mInitValue = "";
			
			String showValue = mInitValue;
			// Delete removes the last character; on an empty value it returns without notifying
			// the listener.
			if(key.equals(KEY_DEL)){
				if(showValue.equals("")){
					return;
				}else{
					StringBuffer sb = new StringBuffer(mInitValue);
					sb.deleteCharAt(sb.length()-1);
					showValue = sb.toString();
				}
			}else{
				if(key.equals(KEY_DOT)){//如果点击的是小数点
					// A second dot, or a dot before any digit, is rejected and the popup closes
					// without changing mInitValue.
					if(showValue.contains(KEY_DOT)){ //已经有一个小数点
						new WarningView().toast(mContext, "\u6570\u636e\u8f93\u5165\u6709\u8bef");
						dismiss();
						return;
					}else if(showValue.equals("")){
						new WarningView().toast(mContext, "\u60a8\u7684\u8f93\u5165\u6709\u8bef,\u8bf7\u5148\u8f93\u5165\u6570\u5b57");
						dismiss();
						return;
					}else{
						showValue += key;
					}
				}else{
					showValue += key;
				}
			}
			
			// The integer part is measured after conversion and truncation. With mNums 3, a string
			// that converts to 1234 gives "1234", which is 4 characters and is rejected; one that
			// converts to 12.5 gives "12" and passes.
			float tmpValue = GpsUtils.strToFloat(showValue);
			int number = (int)tmpValue;
			if( (Integer.toString(number)).length() > mNums){
				String str = "\u6700\u591a\u53ea\u80fd\u8f93\u5165" + mNums + "\u4f4d\u6570\u5b57";
				new WarningView().toast(mContext, str);
				dismiss();
				return;
			}
			else{
				if(mNumType == NUM_TYPE_FLOAT){
					// Splitting "3.141" gives ["3", "141"], and three decimals are rejected;
					// "3.14" passes. A trailing dot such as "3." splits to one part and passes.
					String[] tmp = showValue.split("\\.");
					if(tmp!=null && tmp.length >=2 && tmp[1]!=null && tmp[1].length() > 2){
						String str = "\u5c0f\u6570\u90e8\u5206\u6700\u591a\u53ea\u80fd\u8f93\u5165\u4e24\u4f4d\u6570\u5b57";
						new WarningView().toast(mContext, str);
						dismiss();
						return;
					}
				}
				// Only checked values reach here, so mInitValue and the listener always see the
				// same accepted string.
				mInitValue = showValue; //赋值
				if(mListener != null){
					mListener.change(showValue);
				}
				
			}
		}
	}
	
	/**
	 * Maps each key's view id to its string constant; unknown ids fall through as KEY_NULL.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String key = KEY_NULL;
			switch (v.getId()) {
			
			case R.id.one:
				key = KEY_ONE;
				break;

			case R.id.two:
				key = KEY_TWO;
				break;

			case R.id.three:
				key = KEY_THREE;
				break;

			case R.id.four:
				key = KEY_FOUR;
				break;

			case R.id.five:
				key = KEY_FIVE;
				break;

			case R.id.six:
				key = KEY_SIX;
				break;

			case R.id.seven:
				key = KEY_SEVEN;
				break;

			case R.id.eight:
				key = KEY_EIGHT;
				break;

			case R.id.nine:
				key = KEY_NINE;
				break;

			case R.id.zero:
				key = KEY_ZERO;
				break;

			case R.id.dot:
				key = KEY_DOT;
				break;

			case R.id.delete:
				key = KEY_DEL;
				break;

			default:
				break;
			}
			
			btnClickHandle(key);
		}
	};
	
	/**
	 * Receives the whole current value after each accepted key press, not the single key.
	 */
	public interface NumChangedNotifier{
		public void change(String text);
	}
}
