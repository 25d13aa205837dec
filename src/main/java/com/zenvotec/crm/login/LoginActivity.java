/*
 * Runs the login screen: on a click it validates the name and password fields, asks for
 * confirmation before switching to a different stored user, then runs a version check through
 * LoginCheckProtocol followed by the actual login through LoginProtocol. State passes between
 * steps through PrefsSys flags. The login-check flag decides whether the check can be skipped, and
 * the two Informer callbacks close the progress dialogs, store the server's reply and open the
 * matching main screen. Without a network, a dialog offers the wireless settings or, for a user
 * who logged in before, an offline login. UpdateActivity, started for a result, can send the flow
 * straight to the web login.
 */
package com.zenvotec.crm.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.MainNewStyleActivity;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.CrmUtils;
import com.zenvotec.crm.common.DBTable;
import com.zenvotec.crm.memomanage.MemoDB;
import com.zenvotec.crm.notices.NoticeDB;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.CrashExceptionHandler;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class LoginActivity extends Activity {
	private static final String TAG = LoginActivity.class.getSimpleName(); 
	
    /**
     * Request code for UpdateActivity; onActivityResult acts only on results carrying this code.
     */
    private final static int UPDATE_ACTIVITY = 1;
 
    private EditText mEditName;
    private EditText mEditPassWord;
    /**
     * Whether the password should be remembered. It is toggled by the select row, saved across
     * state restores, and read after a successful login to decide whether the typed password is
     * stored or cleared.
     */
    private boolean  mIsSelect; 
    private Dialog   mLoginProgressDialog;
    /**
     * Also acts as a guard: startLoginCheck starts only while this is null, and startWebLogin
     * opens its own dialog only when this one is not showing.
     */
    private Dialog   mLoginCheckProgressDialog;
    private YXOnClickListener mWebLoginBtnListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CrashExceptionHandler.getInstance().init(CrmApplication.getAppContext());
		
		// Every new login screen starts with no finished check, no web login and no offline login,
		// so the first attempt always goes through the version check.
		PrefsSys.setIsLoginCheck(false);
		PrefsSys.setIsWebLogin(false);
		PrefsSys.setIsOfflineLogin(false);
	
		PrefsSys.setIsBaseInfoParserFinish(false);
        
		// initView must run first because it calls setContentView; initCtrl's findViewById calls
		// depend on that layout. The click listener reads mEditName only when clicked, which is
		// after initCtrl has assigned it.
		initView();
		initCtrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		         
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.login_activity);
		
		// The listener field has to be built before it is attached, otherwise the button would
		// receive null.
		setWebLoginButtonListener();
		
		findViewById(R.id.login_btn).setOnClickListener(mWebLoginBtnListener);
	}
		
	/**
	 * 网络登录按钮响应事件
	 */
	private void setWebLoginButtonListener() {
		mWebLoginBtnListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Fields are trimmed, so input made only of spaces counts as empty. Both-empty is
				// tested first so that one message covers both fields.
				if (mEditName.getText().toString().trim().length() <= 0 && mEditPassWord.getText().toString().trim().length() <= 0) {
					new WarningView().toast(LoginActivity.this, getResources().getString(R.string.login_loginactivity_input_namepassword));
				} else if (mEditName.getText().toString().trim().length() <= 0) {
					new WarningView().toast(LoginActivity.this, getResources().getString(R.string.login_loginactivity_input_name));
				} else if (mEditPassWord.getText().toString().trim().length() <= 0) {
					new WarningView().toast(LoginActivity.this, getResources().getString(R.string.login_loginactivity_input_password));
				} else {
					// A different stored name asks for confirmation before switching. For example,
					// stored "user1" and typed "user2" goes to changeUserWebLogin; a matching
					// name, or no stored name, logs in directly.
					if (PrefsSys.getUserName().length() != 0) {
						if (!mEditName.getText().toString().trim().equals(PrefsSys.getUserName())) {
							changeUserWebLogin();
						} else {
							StartLogin();
						}
					} else {
						StartLogin();
					}
				}
			}
		};
	}
	        
	/**
	 * 初始化控件
	 */
	private void initCtrl() {
		mEditName = (EditText)findViewById(R.id.edit_name);
		mEditPassWord = (EditText)findViewById(R.id.edit_password);
		// Shows a number keypad; setRawInputType leaves the field's display transformation from
		// the layout in place.
		mEditPassWord.setRawInputType(InputType.TYPE_CLASS_NUMBER);		
				
		//是否保存密码
		ImageView imageViewSelect = (ImageView)findViewById(R.id.image_select);
        View mSelectLayout = findViewById(R.id.linearlayout_select);
        
		mEditName.setText(PrefsSys.getUserName());
		if(PrefsSys.getUserName() != null && PrefsSys.getUserName().length() > 0) {
			PrefsSys.setUserName(mEditName.getText().toString().trim());
		}
        
		// A non-empty stored password means "remember" was on at the last successful login,
		// because LoginInformer stores an empty string otherwise.
		if(PrefsSys.getPassword() != null && PrefsSys.getPassword().length() > 0) {		 
			mIsSelect = true;
			imageViewSelect.setImageResource(R.drawable.imageview_multi_sel);
			mEditPassWord.setText(PrefsSys.getPassword());
		} else {		 
			mIsSelect = false;
			imageViewSelect.setImageResource(R.drawable.imageview_multi_unsel);
		}
		
		mSelectLayout.setOnClickListener(new YXOnClickListener(){
			public void onNewClick(View v){
			    mIsSelect = !mIsSelect;
				// Looked up again because the image view found in initCtrl is a local variable,
				// not a field.
				ImageView imageViewSelect = (ImageView)findViewById(R.id.image_select);
				if(mIsSelect) {
					imageViewSelect.setImageResource(R.drawable.imageview_multi_sel);
				} else {
					imageViewSelect.setImageResource(R.drawable.imageview_multi_unsel);
				}
			}
		});
	}
	
	/**
	 * 开始登录
	 */
	private void StartLogin() {
		if (!NetWork.isNetWorkConnected()) {
			//不能上网 提示打开网络设置
			openNetWorkSetting();
		} else {
			// The flag is true once a check passed or a non-mandatory update was offered, so a
			// later attempt goes straight to the web login.
			if (!PrefsSys.getIsLoginCheck()) {
				//未检测，先进行登录检测
				startLoginCheck();
			} else {
				//已检测，直接登录
				startWebLogin();
			}
		}
	}
	
	/**
	 * 正在检测
	 */
	private void startLoginCheck() {
		// Does nothing when Config.mIsSimulator is set or a check is already pending, so repeated
		// taps do not start a second check. Back cannot cancel this dialog, but the cancel() calls
		// in LoginCheckInformer and onDestroy still fire this listener and stop the check.
		if (!Config.mIsSimulator && mLoginCheckProgressDialog == null) {
			mLoginCheckProgressDialog = ProgressDialog.show(this, getString(R.string.please_wait),
					getString(R.string.login_loginactivity_isconnecting));
			mLoginCheckProgressDialog.setCancelable(false);
			mLoginCheckProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoginCheckProtocol.getInstance().stopLoginCheck();
				}
			});
			LoginCheckProtocol.getInstance().startLoginCheck(false,
					mEditName.getText().toString().trim(), mEditPassWord.getText().toString()
							.trim(), new LoginCheckInformer());
		}
	}
	
	/**
	 * 开始登录
	 */
	private void startWebLogin() {
		// While the check dialog is still showing, no second dialog is opened; LoginInformer
		// therefore cancels both dialogs. Back can cancel this one, which stops the login.
		if (mLoginCheckProgressDialog == null || !mLoginCheckProgressDialog.isShowing()) {
			mLoginProgressDialog = ProgressDialog.show(this, getResources()
					.getString(R.string.please_wait), getResources().getString(
							R.string.login_loginactivity_islogining));
			mLoginProgressDialog.setCancelable(true);
			mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoginProtocol.getInstance().stopLogin();
				}
			});
		}
		
		//上报手机状态
		JSONArray phoneStatusInfo = RunLogDB.getInstance()
				.getLastPhoneStatusFromDatabase();
		LoginProtocol.getInstance().startLogin(
				mEditName.getText().toString().trim(), mEditPassWord.getText().toString().trim(), phoneStatusInfo,
				new LoginInformer());
	}

	/**
	 * 切换用户进行登录
	 */
	private void changeUserWebLogin() {
		String mMsgHint = getResources().getString(
				R.string.login_loginactivity_query_change_username);
		// Only a confirmation clears the old user's data and logs in; dismissing the dialog leaves
		// everything unchanged.
		new DialogView(LoginActivity.this, new DialogView.ConfirmListener() {
			public void onClick() {
				changeUserCleanData();
				StartLogin();
			}
		}, mMsgHint).show();
	}
	
	/**
	 * 清空切换用户不用显示的数据
	 */
	private void changeUserCleanData() {
		// User tables and cached image files are deleted on a separate thread. The preference
		// reset below and the StartLogin call that follows do not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DBTable.clearUserDataTable();
				
				File fileDir = new File(Constant.FILE_IMAGE_DIR);
				if (fileDir.exists()) {
					File[] list = fileDir.listFiles();
					if (list != null) {
						for (int i = 0; i < list.length; i++) {
							File file = list[i];
							file.delete();
						}
					}
				}
			}
		}).start();

		// Resets the stored identity and counters for a new user. Clearing the login-check flag
		// forces a fresh version check for that user.
		PrefsSys.setOldTimeStamp("2000-01-01 00:00:00");
		PrefsSys.setNewTimeStamp("2000-01-01 00:00:00");
		PrefsSys.setUserId(0);
		PrefsSys.setGroupId(0);
		PrefsSys.setOrgId(0);
		PrefsSys.setOrgName("");

		PrefsSys.setPhotoHeight(320);
		PrefsSys.setPhotoWidth(240);

		PrefsSys.setIsChangeUserName(true);
		PrefsSys.setTodaySendShopNum(0);
		PrefsSys.setTodayTakePhotoNum(0);
		PrefsSys.setOldNoticeNum(0);
		PrefsSys.setNewNoticeNum(0);
		PrefsSys.setUnapproveItemTimestamp("2000-01-01");
		PrefsSys.setOldNeedApproveNum(0);
		PrefsSys.setMorningMeetingNum(0);
		PrefsSys.setHighLevelQuery("");
		PrefsSys.setIsLoginCheck(false);
	}
	
	/**
	 * 打开网络设置
	 */
	private void openNetWorkSetting() {
		String  mMsgHint;
		mMsgHint = getResources().getString(R.string.login_loginactivity_query_opennet);
		DialogView dv = new DialogView(this,
                new DialogView.ConfirmListener() {
            public void onClick() {
                try {
                   Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS); 
                   startActivity(intent);
                   new WarningView().toast(LoginActivity.this, R.string.login_loginactivity_please_opennet);
                 }catch(Exception e){
                   new WarningView().toast(LoginActivity.this, R.string.login_loginactivity_please_opennet);
                 }               
            }           
        }, new DialogView.CancelListener()  {
            public void onClick(){
            	   // Offline login is offered only when a user name and a positive user id are
            	   // stored. The id is set by a successful web login and zeroed by a user switch
            	   // or a failed login.
            	   if(PrefsSys.getUserName().length()>0 && PrefsSys.getUserId()>0 ){ 
            		   startOfflineLogin();           		
            	   }	
            }           
        }, mMsgHint);
		dv.show();
		// The confirm button is relabelled after show().
		dv.setConfirmBtnText(R.string.login_loginactivity_setnet);	
			
	}
	
	/**
	 * 进行离线登录
	 */
	private void startOfflineLogin() {
		String  mMsgHint;
		mMsgHint = getResources().getString(R.string.login_loginactivity_query_offline);
		DialogView dv = new DialogView(this,
	    new DialogView.ConfirmListener() {
	       public void onClick() {        	
	    	      // Marks the session as offline, records the login time and saves a phone-status
	    	      // record. It then picks the main screen by interface style alone: 1 opens
	    	      // MainActivity, anything else MainNewStyleActivity. Unlike the online path, the
	    	      // tab screen is never chosen here.
	    	      PrefsSys.setIsOfflineLogin(true);
   			      PrefsSys.setUpLoginTime(GpsUtils.getDateTime());
	    	      RunLogDB.getInstance().savePhoneStatusToDatabase(true);
	    	      Intent intent = new Intent();
	    	      if(PrefsSys.getInterfaceStyle() == 1) {
	    	    	  intent.setClass(LoginActivity.this, MainActivity.class);
	    	      } else {
	    	    	  intent.setClass(LoginActivity.this, MainNewStyleActivity.class);
	    	      }	    	      
		          startActivity(intent);	
		          LoginActivity.this.finish();	     	
	        }
	    	}, mMsgHint);
		dv.show();
		dv.setConfirmBtnText(R.string.login_loginactivity_offline);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the remember flag is kept; the text fields restore their own contents.
		outState.putBoolean("isSelect", mIsSelect);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsSelect = savedInstanceState.getBoolean("isSelect");		
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes this screen and exits the whole application before the default key handling
		// runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			CrmApplication.getApp().exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		// Cancelling each dialog also fires its cancel listener. Both protocols are then stopped
		// explicitly in case either was running without a dialog.
		if(mLoginProgressDialog!=null) {
			mLoginProgressDialog.cancel();
			mLoginProgressDialog = null;
		}
		
		if (mLoginCheckProgressDialog != null) {
			mLoginCheckProgressDialog.cancel();
			mLoginCheckProgressDialog = null;
		}
		
		LoginCheckProtocol.getInstance().stopLoginCheck();
		LoginProtocol.getInstance().stopLogin();
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results without data are ignored. When UpdateActivity returns WebLogin=true, the check
		// counts as passed and the web login starts directly.
		if((data != null) && (requestCode == UPDATE_ACTIVITY)) {
			Bundle ext = data.getExtras();
			boolean isLogin = ext.getBoolean("WebLogin", false);
			if (isLogin) {
				PrefsSys.setIsLoginCheck(true);
				startWebLogin();
			}
		}
	}
	
	/**
	 * 检测
	 *
	 */
	private class LoginCheckInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			
			// The flag is cleared first and set again only on paths that may skip the next check.
			// Result 1 means the check succeeded: with new versions, a non-mandatory update sets
			// the flag before UpdateActivity opens, while a mandatory one leaves it false. Result
			// 2 shows a registration error. Result 400 also switches the APN on a background
			// thread. Every other result shows a generic message.
			if (mLoginCheckProgressDialog != null) {
				mLoginCheckProgressDialog.cancel();
				mLoginCheckProgressDialog = null;
			}
			
			PrefsSys.setIsLoginCheck(false);
			
			//更新检测成功
			if (result == 1) {
				DnLoginCheckAckProtocol loginCheckAckResult = (DnLoginCheckAckProtocol) obj;
				if (loginCheckAckResult != null
						&& (loginCheckAckResult.getNewVersionNodeNum() > 0)) {
					
					if (loginCheckAckResult.getIsMust() != 1) {
						//非强制更新，跳过更新后无需再次检测
						PrefsSys.setIsLoginCheck(true);
					}
					
					//提示升级
					Intent intent = new Intent(LoginActivity.this, UpdateActivity.class);
					intent.putExtra("Dn_LoginCheckAck", loginCheckAckResult);
					startActivityForResult(intent, UPDATE_ACTIVITY);
				} else {				
					//无新版本
					PrefsSys.setIsLoginCheck(true);
					startWebLogin();
				}
			} else if (result == 2) {
				String mMsgHint = getResources().getString(R.string.result_errregister);
				new WarningView().toast(LoginActivity.this, result, mMsgHint);
			} else {
				if(result == 400){				 
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							NetWork.switchAPNState(LoginActivity.this);
						}
					}).start();
				}
				new WarningView().toast(LoginActivity.this, result, null);
			}
		}
	}
	
	/**
	 * 登录
	 */
	private class LoginInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			
			if(mLoginCheckProgressDialog!=null) {
				mLoginCheckProgressDialog.cancel();
				mLoginCheckProgressDialog = null;
			}
			
			if(mLoginProgressDialog!=null) {
				mLoginProgressDialog.cancel();
				mLoginProgressDialog = null;
			}
			
			PrefsSys.setIsWebLogin(false);
			
			// Falls back to offline login on result 400 with no reply object, a known stored user,
			// and typed name and password equal to the stored ones. A password that was not
			// remembered is stored as "", so this fallback works only when "remember" was on.
			if(( obj == null )&&(result == 400)
					&& (PrefsSys.getUserName().length() > 0) && (PrefsSys.getUserId() > 0)
					&& (mEditName.getText().toString().trim().equals(PrefsSys.getUserName()))
					&& (mEditPassWord.getText().toString().trim().equals(PrefsSys.getPassword()))) {
				startOfflineLogin();
			} else if (result == 1) {
				DnLoginProtocol loginResult = (DnLoginProtocol) obj;
				// Ack 1 is success. Ack 2 clears the stored user id, the stored password and the
				// field. Ack 3 reports login outside working time. Other ack values show nothing.
				// Any result other than 1 zeroes the user id and shows a message for that result.
				if ((null != loginResult) && (loginResult.getAck() == 1)) {
					PrefsSys.setUserId(loginResult.getUserId()); 
					PrefsSys.setGroupId(loginResult.getGroupId());
					PrefsSys.setOrgId(loginResult.getOrgId());
					PrefsSys.setOrgName(loginResult.getOrgName());     
					PrefsSys.setPersonName(loginResult.getPersonName());
					
					FileManager.createDir(Constant.CRM_DIR);
					FileManager.changeMod("777", Constant.CRM_DIR);
					
					FileManager.createDir(Constant.FILE_IMAGE_DIR);
					FileManager.changeMod("777", Constant.FILE_IMAGE_DIR);
					
					// Stores the typed password only when "remember" is on; otherwise an empty
					// string, which initCtrl later reads as "not selected".
					if (mIsSelect) {
						PrefsSys.setPassword(mEditPassWord.getText().toString()
								.trim());
					} else {
						PrefsSys.setPassword("");
					}
					
					PrefsSys.setUserName(mEditName.getText().toString().trim());
					
					PrefsSys.setIsWebLogin(true);

					// The server's current time sets both the system time and the stored time
					// difference.
					GpsUtils.setSystemTime(loginResult.getCurrentTime());
					GpsUtils.setDifferTime(loginResult.getCurrentTime());

					// The card values are joined into one comma-separated string.
					PrefsSys.setTimecard(GpsUtils.arrayToString(loginResult.getCard(), ","));
					PrefsSys.setBeginTime(loginResult.getBeginTime());
					PrefsSys.setEndTime(loginResult.getEndTime());
				
					PrefsSys.setUseCache(loginResult.getUseCache());
					PrefsSys.setIsEncrypt(loginResult.getEncrypt());
					PrefsSys.setNewTimeStamp(loginResult.getDataStamp());
					PrefsSys.setInterfaceStyle(loginResult.getInterFaceStyle());
					PrefsSys.setSignPhoto(loginResult.getSignPhoto());

					Config.setEnID(loginResult.getOrgNo());
					
					List<RightDetail> rightStrs = loginResult.getRight();
					// In demo mode one extra right entry is appended before the rights are
					// serialised.
					if( Config.mIsDemoMode ) {
						RightDetail test = new RightDetail();
						test.setCode("M_YWYJCX");
						test.setTag("业绩查询");
						rightStrs.add(test);
					}
					PrefsSys.setRight(CrmUtils.getRightJsonArray(rightStrs).toString());
					
					List<MenuGroupDetail> menuGroupDetails = loginResult.getMenuGroup();
					boolean hasMenuGroup = false;
					// Non-empty menu groups send the user to the tab screen. Without them, the
					// interface style just received from the server decides: 1 opens MainActivity,
					// otherwise MainNewStyleActivity.
					if (null != menuGroupDetails && menuGroupDetails.size() > 0) {
						hasMenuGroup = true;
						PrefsSys.setMenuGroup(CrmUtils.getGroupMenuJsonArray(menuGroupDetails).toString());
					}
					
					int unReadMemoNum = MemoDB.getInstance().getUnreadMemoCount();
					PrefsSys.setUnreadMemoNum(unReadMemoNum);

					// Old and new notice counts both start at the number of locally stored
					// notices.
					int noticeNum = NoticeDB.getInstance().loadData().size();
					PrefsSys.setOldNoticeNum(noticeNum);
					PrefsSys.setNewNoticeNum(noticeNum);
					
					Intent intent = new Intent();
					if (hasMenuGroup) {
						intent.setClass(LoginActivity.this, MainTabActivity.class);
					} else {
						int interfaceStytle = PrefsSys.getInterfaceStyle();
						if (interfaceStytle == 1) {
					    	intent.setClass(LoginActivity.this, MainActivity.class); 
					    } else {
					    	intent.setClass(LoginActivity.this, MainNewStyleActivity.class); 
					    }
					}
					
					// The stored system date is rewritten only when it differs from the current
					// work date.
					if(!GpsUtils.getWorkDate().equals(PrefsSys.getSystemDate())) {
						PrefsSys.setSystemDate(GpsUtils.getWorkDate());
					}
					
					// After a successful run-log upload, the stored phone-status records are
					// replaced by one fresh record and the login time is taken from the server.
					if (LoginProtocol.isRunLogSuccess) {
						PrefsSys.setUpLoginTime(loginResult.getCurrentTime());
						RunLogDB.getInstance().clearPhoneStatusFromDatabase();
						RunLogDB.getInstance().savePhoneStatusToDatabase(true);
					}
					
					startActivity(intent);
					LoginActivity.this.finish();
					
				} else if ((loginResult != null) && (loginResult.getAck() == 2)) {
					PrefsSys.setUserId(0);
					PrefsSys.setPassword("");
					mEditPassWord.setText("");
					new WarningView().toast(LoginActivity.this, getResources().getString(R.string.login_loginactivity_password_error));
				} else if ((loginResult != null) && (loginResult.getAck() == 3)) {
					PrefsSys.setUserId(0);   
					new WarningView().toast(LoginActivity.this, "非工作时间无法登录系统");   
				}
			} else {
				PrefsSys.setUserId(0);			
				new WarningView().toast(LoginActivity.this, result, null);
				 YXLog.i(TAG, "result"+result);
			}
			
		}
	}
	
}
