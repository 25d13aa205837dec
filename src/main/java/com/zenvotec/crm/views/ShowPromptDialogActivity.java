/*
 * Shows a confirm/cancel DialogView chosen by the int extra "PromptType", which indexes
 * DIALOGPARAM_ARRAY for the hint, the confirm label and the fully qualified name of the screen to
 * open. Confirming loads that class by name and starts it, or toasts function_incomplete if it is
 * not found; either way the activity finishes. A missing or negative extra toasts the same message
 * and finishes before any dialog is built.
 */
package com.zenvotec.crm.views;

import android.content.Intent;
import android.os.Bundle;

import com.zenvotec.crm.R;

/**
 * Title: ShowPromptDialogActivity.java <br>
 * 接收到推送消息对应的弹窗提示Activity，按PromptType跳转到对应界面
 */
public class ShowPromptDialogActivity extends CommonActivity {

	/**
	 * Each entry sits at the index equal to its PromptType constant (NOTICE 0, APPROVE 1, CALENDAR
	 * 2). The lookup uses array position, not mType, so this order must match the constants.
	 */
	private final DialogParam[] DIALOGPARAM_ARRAY = new DialogParam[]{
		new DialogParam(PromptType.NOTICE, "\u6709\u65b0\u7684\u4fe1\u606f\u516c\u544a\uff0c\u662f\u5426\u8bfb\u53d6\uff1f", "\u7acb\u5373\u8bfb\u53d6", "com.zenvotec.crm.notices.NoticeActivity"),
		new DialogParam(PromptType.APPROVE, "\u6709\u65b0\u7684\u8003\u52e4\u7533\u62a5\uff0c\u662f\u5426\u8bfb\u53d6\uff1f", "\u7acb\u5373\u8bfb\u53d6", "com.zenvotec.crm.declareapprove.WaitApproveListActivity"),
		new DialogParam(PromptType.CALENDAR, "\u6709\u65b0\u7684\u884c\u7a0b\u5ba1\u6279\uff0c\u662f\u5426\u8bfb\u53d6\uff1f", "\u7acb\u5373\u8bfb\u53d6", "com.zenvotec.crm.routeplan.CalendarCheckActivity"),	
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to -1, so an absent extra is caught by the check below.
		final int type = getIntent().getIntExtra("PromptType", -1);
		if (type < 0) {
			new WarningView().toast(this, R.string.function_incomplete);
			finish();
			// Returning here skips building the dialog after finish().
			return;
		}
		
		DialogView dialog = new DialogView(ShowPromptDialogActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				//转向具体列表
				Class<?> clz = null;
				try {
					// The target is named only by a string, so a renamed or moved activity fails
					// here at run time, not at compile time.
					clz = Class.forName(DIALOGPARAM_ARRAY[type].getPacketName());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if(clz != null) {
					Intent intent = new Intent(ShowPromptDialogActivity.this, clz);
					startActivity(intent);
				}else {
					new WarningView().toast(ShowPromptDialogActivity.this, R.string.function_incomplete);
				}
				// Finishes whether or not navigation happened.
				finish();
			}
		}, new DialogView.CancelListener() {
			@Override
			public void onClick() {
				finish();
			}
		}, DIALOGPARAM_ARRAY[type].getStrHint());
		dialog.setConfirmBtnText(DIALOGPARAM_ARRAY[type].getStrBtn());
		dialog.show();
	}
	
	/**
	 * Holds one table row. mPacketName must be a fully qualified class name, because it goes
	 * straight to Class.forName.
	 */
	public class DialogParam {
		private Integer mType;//类型
		private String mStrHint;
		private String mStrBtn;
		private String mPacketName;//全名,包名.类名
		public DialogParam(Integer type, String strHint, String strBtn, String packetName) {
			mType = type;
			mStrHint = strHint;
			mStrBtn = strBtn;
			mPacketName = packetName;
		}
		public Integer getType() {
			return mType;
		}
		public void setType(Integer type) {
			this.mType = type;
		}
		public String getStrHint() {
			return mStrHint;
		}
		public void setStrHint(String strHint) {
			this.mStrHint = strHint;
		}
		public String getStrBtn() {
			return mStrBtn;
		}
		public void setStrBtn(String strBtn) {
			this.mStrBtn = strBtn;
		}
		public String getPacketName() {
			return mPacketName;
		}
		public void setPacketName(String packetName) {
			this.mPacketName = packetName;
		}
		
		
	}
	
	/**
	 * These are the accepted values of the "PromptType" extra, and each one is also a
	 * DIALOGPARAM_ARRAY index.
	 */
	public interface PromptType {
		/**
		 * 信息公告
		 * */
		public static final int NOTICE = 0;
		/**
		 * 考勤申报
		 * */
		public static final int APPROVE = 1; 
		/**
		 * 行程审批
		 * */
		public static final int CALENDAR = 2; 
	}
}
