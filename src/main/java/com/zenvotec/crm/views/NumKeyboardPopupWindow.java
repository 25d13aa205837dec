/*
 * Shows a numeric keypad in a PopupWindow at the bottom of the screen and passes the typed value
 * to a NumChangedNotifier when the user confirms. The constructor inflates and shows the popup,
 * then seeds mNumberStr and the EditText from the initial value. Every key press edits mNumberStr
 * and copies it into the EditText, so the two stay equal. The exit key reads the EditText,
 * normalises it through GpsUtils in float mode, reports it only when it changed, and dismisses the
 * popup.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

public class NumKeyboardPopupWindow extends PopupWindow {
	public static final int NUM_TYPE_INTEGER = 0;
	public static final int NUM_TYPE_FLOAT = 1;
	/**
	 * Buffer of the typed characters, capped at six; after each key the EditText is set to its
	 * content.
	 */
	private StringBuffer mNumberStr;
	private EditText mEdit;
	private int mNumType;
	/**
	 * Compared with the final value so that an unchanged entry is not reported.
	 */
	private String mInitData;
	

	private Context mContext;
	private NumChangedNotifier mListener;
	public NumKeyboardPopupWindow(Context context, NumChangedNotifier listener, int width, int height, int numType, String initValue) {
		super(context);
		mContext = context;
		mListener = listener;
		mNumType = numType;
		mInitData = initValue;
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);
		this.setWidth(width);
		this.setHeight(height);
		// init must run first, because it assigns mEdit, which the lines below write to. It also
		// shows the popup, so the window is visible before the initial text is set.
		init();
		mNumberStr = new StringBuffer("");
		
		if (TextUtils.isEmpty(initValue)) {
			mEdit.setText("");
		}else {
			// The initial value is copied into the buffer, so it counts toward the six-character
			// limit and the delete key removes its characters too.
			mNumberStr.append(initValue);
			mEdit.setText(initValue);
			mEdit.setSelection(initValue.length());
		}
		
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View calcView = inflater.inflate(
				R.layout.num_keyboard_popup_window, null);

		this.setContentView(calcView);
		
		// Returns true for every key, so all key events on the content view are consumed; only
		// back closes the popup.
		calcView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK) {
					NumKeyboardPopupWindow.this.dismiss();
				}
				return true;
			}
			
		});
		LinearLayout oneLaYout = (LinearLayout) calcView
				.findViewById(R.id.one_layout);
		LinearLayout twoLayout = (LinearLayout) calcView
				.findViewById(R.id.two_layout);
		LinearLayout threeLayout = (LinearLayout) calcView
				.findViewById(R.id.three_layout);
		LinearLayout fourLayout = (LinearLayout) calcView
				.findViewById(R.id.four_layout);
		LinearLayout fiveLayout = (LinearLayout) calcView
				.findViewById(R.id.five_layout);
		LinearLayout sixLayout = (LinearLayout) calcView
				.findViewById(R.id.six_layout);
		LinearLayout sevenLayout = (LinearLayout) calcView
				.findViewById(R.id.seven_layout);
		LinearLayout eightLayout = (LinearLayout) calcView
				.findViewById(R.id.eight_layout);
		LinearLayout nineLayout = (LinearLayout) calcView
				.findViewById(R.id.nine_layout);
		LinearLayout dotLayout = (LinearLayout) calcView
				.findViewById(R.id.dot_layout);
		LinearLayout zeroLayout = (LinearLayout) calcView
				.findViewById(R.id.zero_layout);
		LinearLayout exitLayout = (LinearLayout) calcView
				.findViewById(R.id.exit_layout);
		// Each row layout and the button inside it share one listener, and the switch maps both
		// ids to the same digit, so a tap on either area enters it.
		oneLaYout.setOnClickListener(onClickListener);
		twoLayout.setOnClickListener(onClickListener);
		threeLayout.setOnClickListener(onClickListener);
		fourLayout.setOnClickListener(onClickListener);
		fiveLayout.setOnClickListener(onClickListener);
		sixLayout.setOnClickListener(onClickListener);
		sevenLayout.setOnClickListener(onClickListener);
		eightLayout.setOnClickListener(onClickListener);
		nineLayout.setOnClickListener(onClickListener);
		dotLayout.setOnClickListener(onClickListener);
		zeroLayout.setOnClickListener(onClickListener);
		exitLayout.setOnClickListener(onClickListener);
		
		Button oneBtn = (Button) calcView.findViewById(R.id.one);
		Button twoBtn = (Button) calcView.findViewById(R.id.two);
		Button threeBtn = (Button) calcView.findViewById(R.id.three);
		Button fourBtn = (Button) calcView.findViewById(R.id.four);
		Button fiveBtn = (Button) calcView.findViewById(R.id.five);
		Button sixBtn = (Button) calcView.findViewById(R.id.six);
		Button sevenBtn = (Button) calcView.findViewById(R.id.seven);
		Button eightBtn = (Button) calcView.findViewById(R.id.eight);
		Button nineBtn = (Button) calcView.findViewById(R.id.nine);
		Button zeroBtn = (Button) calcView.findViewById(R.id.zero);
		Button dotBtn = (Button) calcView.findViewById(R.id.dot);
		Button exitBtn = (Button) calcView.findViewById(R.id.exit);
		ImageButton delBtn = (ImageButton) calcView.findViewById(R.id.delete);
		ImageView closeImage = (ImageView) calcView.findViewById(R.id.close_image);
		oneBtn.setOnClickListener(onClickListener);
		twoBtn.setOnClickListener(onClickListener);
		threeBtn.setOnClickListener(onClickListener);
		fourBtn.setOnClickListener(onClickListener);
		fiveBtn.setOnClickListener(onClickListener);
		sixBtn.setOnClickListener(onClickListener);
		sevenBtn.setOnClickListener(onClickListener);
		eightBtn.setOnClickListener(onClickListener);
		nineBtn.setOnClickListener(onClickListener);
		zeroBtn.setOnClickListener(onClickListener);
		dotBtn.setOnClickListener(onClickListener);
		exitBtn.setOnClickListener(onClickListener);
		delBtn.setOnClickListener(onClickListener);
		closeImage.setOnClickListener(onClickListener);
		mEdit = (EditText) calcView.findViewById(R.id.edit);
	
		// Show popupWindow by location 
		this.showAtLocation(calcView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Dispatches on view id; ids not listed reach default and do nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete:
				delBtnClickHandle();
				break;
			case R.id.one:
			case R.id.one_layout:
				numBtnClickHandle("1");
				break;
			case R.id.two:
			case R.id.two_layout:
				numBtnClickHandle("2");
				break;
			case R.id.three:
			case R.id.three_layout:
				numBtnClickHandle("3");
				break;
			case R.id.four:
			case R.id.four_layout:
				numBtnClickHandle("4");
				break;
			case R.id.five:
			case R.id.five_layout:
				numBtnClickHandle("5");
				break;
			case R.id.six:
			case R.id.six_layout:
				numBtnClickHandle("6");
				break;
			case R.id.seven:
			case R.id.seven_layout:
				numBtnClickHandle("7");
				break;
			case R.id.eight:
			case R.id.eight_layout:
				numBtnClickHandle("8");
				break;
			case R.id.nine:
			case R.id.nine_layout:
				numBtnClickHandle("9");
				break;
			case R.id.zero:
			case R.id.zero_layout:
				numBtnClickHandle("0");
				break;
			case R.id.dot:
			case R.id.dot_layout:
				dotBtnClickHandle();
				break;
			case R.id.exit:
			case R.id.exit_layout:
				exitBtnClickHandle();
				break;
			case R.id.close_image:
				closePopupWindow();
				break;
			default:
				break;
			}
		}
	};
	
	private void closePopupWindow() {
		this.dismiss();
	}

	/**
	 * There are two six-character checks, one on the buffer and one on the EditText, which can
	 * differ from it if the EditText is edited by other means. Either failure shows a toast and
	 * leaves both unchanged.
	 */
	private void numBtnClickHandle(String numStr){
		if (numStr == null || numStr.length() == 0) {
			return;
		}
		if (mNumberStr.length() == 6) {
			Toast.makeText(mContext, "最多只能输入六位", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mEdit.getText().toString().length() == 6) {
			Toast.makeText(mContext, "编辑框最多可输入六位", Toast.LENGTH_SHORT).show();
			return;
		}
		mNumberStr.append(numStr);	
		mEdit.setText(mNumberStr);
		mEdit.setSelection(mNumberStr.length());
	}
	
	/**
	 * Accepted only in float mode, only after at least one digit, only once, and only below six
	 * characters, so "12" becomes "12." but "" or "1.5" show a toast and stay as they are. In
	 * integer mode the key is ignored without a toast.
	 */
	private void dotBtnClickHandle() {
		if (mNumType != NUM_TYPE_FLOAT) {
			return;
		}
		if (mNumberStr.length() == 0) {
			Toast.makeText(mContext, "您的输入有误,请先输入数字", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mNumberStr.toString().contains(".")) {
			Toast.makeText(mContext, "数据输入有误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mNumberStr.length() == 6) {
			Toast.makeText(mContext, "最多只能输入六位", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mEdit.getText().toString().length() == 6) {
			Toast.makeText(mContext, "编辑框最多可输入六位", Toast.LENGTH_SHORT).show();
			return;
		}
		
		mNumberStr.append(".");
		mEdit.setText(mNumberStr);
		mEdit.setSelection(mNumberStr.length());
	}
	
	/**
	 * In float mode the text goes through GpsUtils.priceStrToLong. A result of 100000 or more is
	 * rejected with a toast and the popup stays open; any smaller result is reformatted with
	 * longToPriceStr before the comparison. Integer mode passes the trimmed text as it is.
	 */
	private void exitBtnClickHandle() {
		String value = mEdit.getText().toString().trim();
		if (mNumType == NUM_TYPE_FLOAT) {
			if (value != null && value.length() > 0) {
				long num = GpsUtils.priceStrToLong(value);
				if (num >= 100000) {
					Toast.makeText(mContext, "整数部分最多只能输入三位数字", Toast.LENGTH_SHORT).show();
					return;
				}
				value = GpsUtils.longToPriceStr(num);
			}
		}
	
		// The listener hears only a value that differs from the initial one; a null initial value
		// counts as empty, as it is shown. The popup closes either way.
		if (!value.equals(mInitData == null ? "" : mInitData)) {
			if (mListener != null) {
				mListener.change(value);	
			}
		}
		this.dismiss();
	}
	
	/**
	 * Removes the last character and moves the cursor to the end; an empty buffer is left as it
	 * is.
	 */
	private void delBtnClickHandle() {
		if (mNumberStr == null || mNumberStr.length() < 1) {
			return;
		}
		mNumberStr.deleteCharAt(mNumberStr.length() - 1);
		mEdit.setText(mNumberStr.toString());
		mEdit.setSelection(mNumberStr.length());
	}
	
	/**
	 * Receives the confirmed string, formatted by longToPriceStr in float mode.
	 */
	public static interface  NumChangedNotifier {
		public void change(String value);
	}
}
