/*
 * A modal dialog for editing one value, with confirm and cancel buttons. The seven-argument
 * constructor only stores the title, initial text, length limit, input kind and listeners.
 * onCreate then calls Init, which inflates the layout, applies those settings to the edit field,
 * wires both buttons, and asks for the soft keyboard after a short delay. The confirm listener's
 * return value decides whether the dialog closes.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 公用修改文本输入框 编辑对话框
 * 
 * 
 */
public class ComModifyTextView extends Dialog {

	private Context context;

	private View mView;
	/**
	 * 页面标题
	 */
	private String mTitle;
	/**
	 * 文本框1
	 */
	private EditText mTextEdt;
	/**
	 * 文本框1单位
	 */
	private TextView mUnit1Tv;
	/**
	 * 确定按钮
	 */
	private Button mSureBtn;
	/**
	 * 取消按钮
	 */
	private Button mCancelBtn;

	/** 编辑框1 */
	private LinearLayout mLayout1;
	/** 编辑框2 */
	private LinearLayout mLayout2;

	/** 布局类型，1显示编辑框1 */
	private int mType;
	/** 软盘管理 */
	private InputMethodManager im;

	/**
	 * Holds the initial text until Init shows it, and is then overwritten with the trimmed input
	 * on each confirm press.
	 */
	private String mText;
	
	/**
	 * 1 selects a decimal number keyboard, 2 a whole-number keyboard, and any other value plain
	 * text.
	 */
	private int mInputType;

	private ConfirmListener mConfirmListener;
	private CancelListener mCancelListener;

	/**
	 * 输入框确定事件
	 * 
	 * 
	 */
	public interface ConfirmListener {
		/**
		 * 确定
		 */
		public boolean onConfirm(String text);
	}

	/**
	 * 输入框取消事件
	 * 
	 * 
	 */
	public interface CancelListener {
		/**
		 * 取消
		 */
		public void onCancel();
	}

	/**
	 * 最大输入框文本长度
	 */
	private int mMaxlen;

	public ComModifyTextView(Context context) {
		super(context);
	}

	/**
	 * 对话框构造
	 * 
	 * @param context
	 *            context
	 * @param confirmListener
	 *            确定事件
	 * @param cancelListener
	 *            取消事件
	 * @param title
	 *            标题
	 * @param text
	 *            输入框初始值
	 * @param maxlen
	 *            最大输入框文本长度
	 * @param type
	 *            输入类型：1小数，2数字，其他文本
	 */
	public ComModifyTextView(Context context,
			ConfirmListener confirmListener, CancelListener cancelListener,
			String title, String text, int maxlen, int type) {
		super(context);
		// Fixed at 1 here, so Init shows only the first edit row and hides the second.
		mType = 1;
		this.context = context;
		mConfirmListener = confirmListener;
		mCancelListener = cancelListener;
		mTitle = title;
		mText = text;
		mMaxlen = maxlen;
		this.mInputType = type;
	}

	private void Init(Context context) {
		// a.初始化界面
		mView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_modify_num_view, null);

		mLayout1 = (LinearLayout) mView.findViewById(R.id.num1_layout);
		mLayout2 = (LinearLayout) mView.findViewById(R.id.num2_layout);

		if (mType == 1) {
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.GONE);
		}

		TextView tv = (TextView) mView.findViewById(R.id.title);
		tv.setText(mTitle);

		mSureBtn = (Button) mView.findViewById(R.id.btn_sure);
		mCancelBtn = (Button) mView.findViewById(R.id.btn_cancel);

		mTextEdt = (EditText) mView.findViewById(R.id.num1_edt);
		mUnit1Tv = (TextView) mView.findViewById(R.id.num1_unit);
		
		// For example, type 1 adds the decimal flag so "3.5" can be typed, while type 2 accepts
		// digits only.
		if (mInputType == 1) {
			this.mTextEdt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if(mInputType == 2) {
			this.mTextEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			
			this.mTextEdt.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		// 最大输入长度
		InputFilter[] filter = new InputFilter[1];
		// The filter is set before the initial text, so setText passes that text through it too
		// and cuts anything longer than mMaxlen characters.
		filter[0] = new InputFilter.LengthFilter(mMaxlen);

		mTextEdt.setFilters(filter);
		mTextEdt.setText(mText);

		mUnit1Tv.setText("");

		// b.监听按钮
		mSureBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// 输入框1
				mText = mTextEdt.getText().toString().trim();
				if (null != mConfirmListener) {
					// Closes only when the listener returns true, so returning false keeps the
					// dialog open with the user's input. Without a listener, confirm does nothing.
					if (mConfirmListener.onConfirm(mText)) {
						dismiss();
					}
				}
			}
		});
		mCancelBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Cancel always closes the dialog first, then notifies the listener if one was
				// given.
				dismiss();
				if (null != mCancelListener) {
					mCancelListener.onCancel();
				}
			}
		});

		// c.显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Comes after requestWindowFeature, which must be called before content is added to the
		// window.
		setContentView(mView);

		// d.获取软盘管理
		im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// e.设置焦点
		mTextEdt.requestFocus();
		// The keyboard is requested 200 ms later on the timer's thread, after focus is set, and
		// the task cancels the timer so its thread ends after this single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				im.showSoftInput(mTextEdt, 0);
				timer.cancel();
			}
		}, 200);
	}

	/** 启动后回调 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Init(context);
	}

}
