/*
 * Answers a WeChat request for content with three choices: account info, device info, or crash
 * logs. The first two reply to WeChat with a text message that carries the request's transaction,
 * then close the screen. The third emails up to three crash files, plus account and device info,
 * over SMTP on a MailSendTask. mSending guards it, and a cancelable progress dialog is shown
 * meanwhile. MailHandler clears the guard and reports the outcome.
 */
package com.zenvotec.crm.wxapi;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.mail.Addressee;
import com.zenvotec.framework.mail.Addresser;
import com.zenvotec.framework.mail.MailSendTask;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFromWXActivity extends BaseActivity {
	private static final String WXAPPID = "YOUR_WX_APP_ID";
	private IWXAPI mIWXApi;
	private ArrayList<String> mItemList = new ArrayList<String>();
	private Bundle mBundle ;
	/**
	 * True while a crash-log mail is in flight, so repeated taps start no second send. It is
	 * cleared by MailHandler, by cancelling the dialog, or when there is no crash directory.
	 */
	private boolean mSending = false;
	private MailSendTask mMailTask;
	private ProgressDialog mProgressDialog;
	private MailHandler mMailHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		initLayout();
		loadData();
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the extras here makes later replies use the newest request's transaction.
		mBundle = intent.getExtras();
	}
	private void initParam(){
		mIWXApi = WXAPIFactory.createWXAPI(GetFromWXActivity.this, WXAPPID);
		mBundle = getIntent().getExtras();
		// The order of these entries fixes which action each row triggers, because
		// didSelectRowAtIndexPath dispatches on section index 0, 1 and 2.
		mItemList.add("发送掌务通帐号信息");
		mItemList.add("发送手机运行基本情况");
		mItemList.add("发送掌务通异常日志");
	}
	private void initLayout(){
		initLayoutAndTitle(R.string.app_name, 0, new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				GetFromWXActivity.this.finish();
			}
		}, null);
	}
	private void loadData(){
		for(int i=0;i<mItemList.size();i++){
			// Each item gets its own list, so each item becomes its own section, and the section
			// index identifies the row.
			LinkedList<BaseData> items = new LinkedList<BaseData>();
			items.add(new BaseData(mItemList.get(i),"",0,R.layout.base_text_middle_item));
			mDatas.add(items);
		}
	}
    /**
     * Rebuilds the incoming request from mBundle only to copy its transaction id into the reply.
     * WeChat uses that id to match a response to its request.
     */
    private String getTransaction() {
        GetMessageFromWX.Req req = new GetMessageFromWX.Req(mBundle);
        return req.transaction;
    }
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath){
		if(indexPath.getSection()==0){
			String text = getUserInfo();
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			WXMediaMessage msg = new WXMediaMessage(textObj);
			msg.description = text;
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			// The response must carry the request's transaction; the same applies to the
			// device-info branch below.
			resp.transaction = getTransaction();
			resp.message = msg;
			mIWXApi.sendResp(resp);
			finish();
		}else if(indexPath.getSection()==1){
			String text = getDeviceInfo();
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			WXMediaMessage msg = new WXMediaMessage(textObj);
			msg.description = text.toString();
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			resp.transaction = getTransaction();
			resp.message = msg;
			mIWXApi.sendResp(resp);
			finish();
		}else if(indexPath.getSection() == 2){
			// The network check comes before mSending is set, so this early return leaves no flag
			// to reset.
			if(!NetWork.isNetWorkConnected()){
				openNetWorkSetting(); 
				return;
			}
			if (mSending) 
				return;
			mSending = true;
			
			File dir = new File(Constant.FILE_CRASH_DIR);
			// A missing directory is created and treated as having no logs, so nothing is sent.
			if(!dir.exists()){
				dir.mkdirs();
				new WarningView().toast(this, "手持端无错误日志");
				mSending = false;
				return;
			}
			List<File> crashFile = FileManager.getFileListSort(dir.getAbsolutePath());
			ArrayList<String> addList = new ArrayList<String>();
			int len=0;
			// Caps the attachments at three. For example, five files attach the first three of the
			// sorted list, and two files attach both.
			if(crashFile.size()<3)
				len = crashFile.size();
			else 
				len=3;
			for(int i=0;i<len;i++){
				addList.add(crashFile.get(i).getAbsolutePath());
			}
			String email = SystemCodeDB.getInstance().getSystemCode("ZenvotecMail");
			String psw = SystemCodeDB.getInstance().getSystemCode("MailPwd");
			// If either system code is null or empty, both fall back to the built-in account.
			if (email == null || email.length() == 0 || psw == null || psw.length() == 0) {
				email = "alerts@mailer.example";
				psw = "YOUR_MAIL_PASSWORD";
			}
			
			Addresser addresser = new Addresser();
			addresser.setTransportProtocol("smtp");
			addresser.setServer("smtp.qq.com");
			addresser.setPort("25");
			addresser.setUser(email);
			addresser.setPassword(psw);
			addresser.setAuth("true");

			Addressee addressee = new Addressee();
			// The message is addressed to the same mailbox that sends it, with the org and user
			// names as subject.
			addressee.setEmail(email);
			addressee.setSubject(PrefsSys.getOrgName() + "-" + PrefsSys.getUserName());
			addressee.setBody(getUserInfo() +"\n\n"+ getDeviceInfo());
			addressee.setPathList(addList);
			
			
			mProgressDialog = ProgressDialog.show(this, "请等待", "正在发送...");
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog clears the guard, cancels the task with interruption and drops
			// the handler reference, so the user can tap again.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mSending = false;
					if(mMailTask != null){
						mMailTask.cancel(true);
						mMailTask = null;
					}
					if (mMailHandler != null) {
						mMailHandler = null;
					}
				}
			});
			
			mMailHandler = new MailHandler();
			mMailTask = new MailSendTask(addresser, mMailHandler);
			mMailTask.execute(addressee);
		}
		super.didSelectRowAtIndexPath(indexPath);
	}
    private class MailHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mSending = false;
			// Every outcome dismisses the dialog and clears mSending. A what of 0 or a null
			// message means send failure, -1 means mailbox authentication failure, and any other
			// value means success.
			mProgressDialog.dismiss();
			if(msg == null || msg.what == 0){
				new WarningView().toast(CrmApplication.getAppContext(), "文件发送失败");
			} else if (msg.what == -1) {
				new WarningView().toast(CrmApplication.getAppContext(), "邮箱验证失败, 请联系客服");
			} else {
				new WarningView().toast(CrmApplication.getAppContext(), "文件发送成功");
			}
		}
    }
	private String getUserInfo(){
		//用户信息
		StringBuffer sbUser = new StringBuffer();
		sbUser.append("企业名称: ").append(PrefsSys.getOrgName());
		sbUser.append("\n登录帐号: ").append(PrefsSys.getUserName());
		sbUser.append("\n登录ID: ").append(PrefsSys.getUserId());
		sbUser.append("\n是否登录: ").append(PrefsSys.getIsWebLogin() ? "是" : "否");
		sbUser.append("\n是否离线: ").append(PrefsSys.getIsOfflineLogin() ? "是" : "否");
		sbUser.append("\n登录时间: ").append(PrefsSys.getUpLoginTime());
		sbUser.append("\n当前时间: ").append(GpsUtils.getDateTime());
		sbUser.append("\n程序版本号: ").append("JingPai V2.0.3");
		return sbUser.toString();
	}
	private String getDeviceInfo(){
		StringBuffer sbDevice = new StringBuffer();
		// Each hardware query has its own try block. A failure shows a toast and loses only that
		// line, possibly half-written, while the rest of the report is still built.
		try {
			sbDevice.append("型号: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.VERSION.RELEASE);
			sbDevice.append("\n版本: ").append(Version.getFlatVersionString());
		} catch (Exception e) {
			new WarningView().toast(this, "未获得读取设备信息权限");
		}
		sbDevice.append("\n电量: ").append(PrefsSys.getBatteryLevel());
		try {
			// The sizes are cast to int, which truncates any fractional megabytes; for example,
			// 1023.9 becomes 1023.
			sbDevice.append("\nSD卡: ").append((int)HardWare.getSDCardSize()).append("M / ").append((int)HardWare.getExtSDCardSize()).append("M");
		} catch (Exception e) {
			new WarningView().toast(this, "未获得读取SD卡信息权限");
		}
		try {
			sbDevice.append("\n内部存储: ").append((int)HardWare.getAvailableInternalStorage()).append("M / ").append((int)HardWare.getTotalInternalStorage()).append("M");
		} catch (Exception e) {
			new WarningView().toast(this, "未获得读取内部存储信息权限");
		}
		try {
			sbDevice.append("\n运行内存: ").append((int)HardWare.getAvailMemory(this)).append("M / ").append((int)HardWare.getTotalMemory(this)).append("M");
		} catch (Exception e) {
			new WarningView().toast(this, "未获得读取运行内存信息权限");
		}
		return sbDevice.toString();
	}
	private void openNetWorkSetting(){
        String mMsgHint = this.getResources().getString(R.string.login_loginactivity_query_opennet);
        // The confirm button opens the wireless settings and shows a hint toast; cancel only
        // closes the dialog.
        DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
            public void onClick() {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                GetFromWXActivity.this.startActivity(intent);
				new WarningView().toast(GetFromWXActivity.this, R.string.login_loginactivity_please_opennet);
            }
        }, new DialogView.CancelListener() {
            public void onClick() {
            }
        }, mMsgHint);
        dv.show();
        dv.setConfirmBtnText(R.string.login_loginactivity_setnet);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads back the list stored under the same key in onSaveInstanceState. An ArrayList of
		// strings put with putSerializable can be read with getStringArrayList.
		mItemList = savedInstanceState.getStringArrayList("mItemList");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mItemList", mItemList);
	}
}
