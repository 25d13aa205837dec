/*
 * Shows a full-screen, title-less dialog with a title text, a remark input box and confirm and
 * cancel buttons. The constructor only stores the title, context and listener; the layout is
 * inflated and wired in onCreate, so mMsgEdt and the buttons exist only once the dialog has been
 * created. Confirm calls the listener before dismissing, so the listener can still read the input
 * through getEditTextContent.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;

/**
 * 通用添加备注界面
 */
public class RemarkView extends Dialog {
	// 备注输入框
	private EditText mMsgEdt;
	// 标题文本框
	private TextView mTitleTex;
	private String mTitle;
	
	// 确认按钮
	public Button mBtnSure;
	// 取消按钮
	private Button mBtnCancel;
	
	private View mView;
	
	private Context mContext;
	
	private ConfirmListener mListener;
	
	public RemarkView(Context context, String title, ConfirmListener listener)
	{
		super(context);  
		mListener = listener;
		mTitle = title;
		mContext = context;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Init(mContext);
    }
	
	private void Init(Context context) {
	      LayoutInflater inflater = 
	    		  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
          
	      mView = inflater.inflate(R.layout.common_remark_dialog_layout, null);
	      
	      mMsgEdt = (EditText)mView.findViewById(R.id.edit_remark_dialog);

	      mTitleTex = (TextView)mView.findViewById(R.id.text_title);
	      mTitleTex.setText(mTitle);
	      
	      mBtnSure = (Button) mView.findViewById(R.id.button_datetime_sure);
	      mBtnCancel = (Button) mView.findViewById(R.id.button_datetime_cancel);
	      mBtnSure.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				if (mListener != null)
				{
					mListener.onConfirm();
				}
				RemarkView.this.dismiss();
			}
		});
	      
	      mBtnCancel.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				RemarkView.this.dismiss();
			}
		});
	      
	      // The no-title feature has to be requested before setContentView, so this call must stay
	      // ahead of it.
	      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      this.getWindow().setFlags(
                  WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	      this.setContentView(mView);
	}
	
	public String getEditTextContent() {
		// Leading and trailing whitespace is trimmed, so blank input returns an empty string;
		// mMsgEdt is null until onCreate has run.
		return mMsgEdt.getText().toString().trim();
	}
	
	public void setEditTextContent(String content) {
		mMsgEdt.setText(content);
	}
	
	public interface ConfirmListener{
		void onConfirm();
	}
}
