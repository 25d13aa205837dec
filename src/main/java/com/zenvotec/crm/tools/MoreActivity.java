/*
 * Runs a settings screen whose rows start a base-info refresh, open the upload list, open password
 * change, launch an update, show version messages and toggle a camera preference. On creation it
 * shows the shortened current version and, when logged in online with an SD card present, starts a
 * background version check whose result reaches VersionCheckHandler. The base-info refresh is a
 * chain: QueryAckAsyncTask reports to BaseInfoHandler, which may start DownloadDictrictAsyncTask;
 * FileDownHandler then requests chunk after chunk until the whole file has arrived, writes it and
 * unzips it. The mRunning flag is shared by the version check and every refresh stage so that a
 * second task cannot start while one is running. The single progressDialog is shown once and is
 * dismissed by whichever stage ends the chain.
 */
package com.zenvotec.crm.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.BaseInfo;
import com.zenvotec.crm.basicinfo.DownloadDictrictAsyncTask;
import com.zenvotec.crm.basicinfo.QueryAckAsyncTask;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.login.HanlerLoginAsyncTask;
import com.zenvotec.crm.login.LoginCheckInfo;
import com.zenvotec.crm.notice.InfoFileDownload;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipException;

public class MoreActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Shared application database, passed to the base-info reset, type lookup and query task.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Reused by the row clicks; item4 declares its own local Intent instead.
	 */
	Intent intent;
	/**
	 * 基础信息更新
	 */
	private LinearLayout item1=null;
	/**
	 * 上传列表
	 */
	private LinearLayout item2=null;
	/**
	 * 修改密码
	 */
	private LinearLayout item3=null;
	
	/**
	 * Opens the update screen, or reports that no newer version is known.
	 */
	private LinearLayout item4=null;
	/**
	 * Opens the version message screen.
	 */
	private LinearLayout item5=null;
	/**
	 * Flips the camera preference shown by ivIsYXCamera.
	 */
	private LinearLayout item6=null;
	
	private ImageView ivIsYXCamera = null; 
	
	/**
	 * 当前版本信息
	 */
	private TextView versionInfo = null;
	/**
	 * 最新版本信息
	 */
	private TextView newVersionInfo = null;
	
	/**
	 * 当前是否有任务在执行的标志
	 */
	private boolean mRunning = false;
	
	/**
	 * Progress dialog shown during the version check; cancelling it also cancels checkTask.
	 */
	private Dialog versionCheckDialog;
	/**
	 * 版本段检测线程
	 */
	private HanlerLoginAsyncTask checkTask;
	/**
	 * 保存检测到的版本信息
	 */
	private LoginCheckInfo mCheckInfo = null;
	/**
	 * 是否有最新的版本
	 */
	private boolean hasNewVersion = false;
	/**
	 * 当前异步任务使用的Handler
	 */
	private Handler handler;
	/**
	 * 基础信息更新是的对话框
	 */
	private AlertDialog progressDialog;
	/**
	 * 区域数据下载的偏移量
	 */
	private int offset;
	/**
	 * 下载的区域数据文件信息
	 */
	private InfoFileDownload mDownFileInfo;
	/**
	 * 区域数据下载的Handler
	 */
	private FileDownHandler mdistrictHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		sqLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		initView();
		initData();
		initEvent();
	}

	private void initData() {
		// The installed version is hard-coded here and shortened before display.
		versionInfo.setText(getShotVersionInfo("GLJ_SR_Android_V2.2.3.58"));
		//打开更多界面首先获取是否有新版本可以升级
		checkIfHasNewVersion();
		if(hasNewVersion){
			newVersionInfo.setText(getShotVersionInfo(mCheckInfo.getProVer()));
		}
	}

	private void initEvent() {
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		item6.setOnClickListener(this);
		
	}

	private void initView() {
		initTitleBar();
		item1=(LinearLayout)findViewById(R.id.item1);
		item2=(LinearLayout)findViewById(R.id.item2);
		item3=(LinearLayout)findViewById(R.id.item3);
		item4=(LinearLayout)findViewById(R.id.item4);
		item5=(LinearLayout)findViewById(R.id.item5);
		item6=(LinearLayout)findViewById(R.id.item6);
		ivIsYXCamera=(ImageView)findViewById(R.id.img_camera_state);
		versionInfo = (TextView) findViewById(R.id.version_info);
		newVersionInfo = (TextView) findViewById(R.id.new_version_info);
		if(PrefsSys.getIsZenvotecCamera()){
			ivIsYXCamera.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on));
		}else{
			ivIsYXCamera.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off));
		}
	}

	/**
	 * 是否有新版本的检测信息
	 */
	private void checkIfHasNewVersion() {
		// Offline login or a missing SD card skips the check, so hasNewVersion stays false and
		// item4 later reports the app as up to date.
		if(!Global.G.getIsWebLogin()){
			//如果不是在线登录状态 不执行下一步
			new ShowWarningDialog().openAlertWin(
						MoreActivity.this, "当前为离线登录状态，无法得知是否存在新版本", false);
		}else if(!HardWare.isSDCardAvailable()){
			//无SD卡不执行下一步
			new ShowWarningDialog().openAlertWin(
						MoreActivity.this, "当前无SD卡，无法升级", false);
		}else{
			// Skips the check while another task holds the mRunning flag, including a base-info
			// refresh.
			if (!mRunning) {
				mRunning = true;
				handler = new VersionCheckHandler();
				// 检测时显示一个对话框
				versionCheckDialog =  ProgressDialog.show(this, "请等待",
						"正在检索是否有新版本...");
				versionCheckDialog.setCancelable(true);
				versionCheckDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								mRunning = false;
								if ((versionCheckDialog != null)
										&& (checkTask != null))
									checkTask.cancel(true);
								
							}
						});
				// The task receives the login URL and IMEI, and its result arrives as msg.obj on
				// the handler above.
				checkTask = new HanlerLoginAsyncTask(MoreActivity.this, handler);
				//启动检测线程
				checkTask.execute(Global.G.getLoginUrl(), Global.G.getIMEI());
			}
		}
	}
	
	/**
	 * Splits at 'V' and returns "V" plus the second piece only when the split yields exactly two
	 * pieces. An empty input, a null result or any other piece count returns the empty string.
	 */
	private String getShotVersionInfo(String longVersionInfo){
		String curVersion="";
		if(!TextUtils.isEmpty(longVersionInfo)){
			String[] StrSplit = GpsUtils.yxStringSplit(longVersionInfo, 'V');
			if (StrSplit!= null && StrSplit.length == 2) {
				curVersion = "V" + StrSplit[1];
			}
		}
		return curVersion;
	}
	
	/**
	 * Created on the main thread from onCreate, so its messages are handled on that thread and may
	 * touch views directly.
	 */
	@SuppressLint("HandlerLeak") private class VersionCheckHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			versionCheckDialog.dismiss();
			mCheckInfo = (LoginCheckInfo)msg.obj;
			// A null result or an acktype other than 1 counts as failure. A successful reply with
			// newversionNum 0 leaves hasNewVersion false and shows nothing.
			if(mCheckInfo==null||mCheckInfo.getAcktype()!=1){
				Toast.makeText(MoreActivity.this, "检索失败", Toast.LENGTH_SHORT).show();
			}else{
				if(mCheckInfo.getNewversionNum()>0) {
					hasNewVersion = true;
					// 检测结果是异步返回的，在此显示最新版本
					newVersionInfo.setText(getShotVersionInfo(mCheckInfo.getProVer()));
				}
			}
		}
		
	}
	
	/**
	 * Sets up the shared title bar: a back button that finishes this screen, the title text and a
	 * hidden right button.
	 */
	private void initTitleBar() {
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.commontitle_textview);
		title.setText("更多");
		// 右边的按钮
		findViewById(R.id.common_btn_right).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1:
		{
			String mMsgHint="更新过程可能需要几分钟，中途不能中断哦，确认开始更新？";
			if(!Global.G.getIsWebLogin()){
				new ShowWarningDialog().openAlertWin(
							MoreActivity.this, "当前为离线登录状态，无法进行基础信息更新", false);
			}else{
				new DialogView(MoreActivity.this, new DialogView.ConfirmListener() {
					
					@Override
					public void onClick() {
						// A confirmation made while another task holds mRunning is ignored.
						if (!mRunning) {
							mRunning = true;
							progressDialog = new ProgressDialog(MoreActivity.this);
							progressDialog.setTitle("请等待");
							progressDialog.setMessage("正在更新数据...");
							// Not cancelable, because the refresh chain has no cancel path. Only
							// the handlers below dismiss this dialog.
							progressDialog.setCancelable(false);
							progressDialog.show();
							BaseInfoReferUtil.resetTimeVersion(sqLiteDatabase, false);
							ArrayList<String> timeVerList = new ArrayList<String>();
							ArrayList<String> applyTypeList = new ArrayList<String>();
							// 获取基础信息类型
							BaseInfo.getBaseInfoType(sqLiteDatabase,
									Global.G.getUpBasePro(),
									timeVerList, applyTypeList);
							// Replaces whatever handler the version check left in this field.
							handler=new BaseInfoHandler();
							// Posts a BaseInfo, or null on failure, to BaseInfoHandler.
							QueryAckAsyncTask queryTask = new QueryAckAsyncTask(MoreActivity.this, handler,
									sqLiteDatabase, Integer.valueOf(1),
									timeVerList, applyTypeList);
							queryTask.execute(Global.G.getJsonUrl());
						}
						
					}
				}, mMsgHint).show();
			}
		}
			break;
			
		case R.id.item2:
			intent=new Intent(this, UploadListActivity.class);
			startActivity(intent);
			break;
		case R.id.item3:
			if(!Global.G.getIsWebLogin()){
				new ShowWarningDialog().openAlertWin(
							MoreActivity.this, "当前为离线登录状态，无法修改密码", false);
			}else{
				intent=new Intent(this,ModifyPwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.item4:
			// hasNewVersion becomes true only after a successful check, and the same
			// LoginCheckInfo is handed on under "checkInfo".
			if(hasNewVersion){
				Intent intent = new Intent(this, UpdateActivity.class);
				intent.putExtra("checkInfo", mCheckInfo);
				startActivity(intent);
			}else{
				new ShowWarningDialog().openAlertWin(
							MoreActivity.this, "当前程序已经是最新版本", true);
			}
			break;
		case R.id.item5:
			intent=new Intent(this, VerMsgActivity.class);
			startActivity(intent);
			break;
			
		case R.id.item6:
			// Writes the inverted preference first and then updates the icon, using the same
			// drawables as initView.
			boolean isCameraZenvotec=!PrefsSys.getIsZenvotecCamera();
			PrefsSys.setIsZenvotecCamera(isCameraZenvotec);
			if(isCameraZenvotec){
				ivIsYXCamera.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_on));
			}else{
				ivIsYXCamera.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.switch_off));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the query result. Null means a download failure, code 1 means a server error, and a
	 * cleared district-update flag means the refresh is finished. Any other result starts the
	 * district file download.
	 */
	@SuppressLint("HandlerLeak") private class BaseInfoHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared before the branch so the guard at the district step passes and can claim the
			// flag again.
			mRunning = false;
			BaseInfo baseInfo=(BaseInfo)msg.obj;
			if(baseInfo == null){
				//如果获取基础信息失败
				new ShowWarningDialog()
				.openAlertWin(MoreActivity.this, "下载失败",false);
				progressDialog.dismiss();
			}else if(baseInfo.getCode() == 1){
				//如果服务器异常
				new ShowWarningDialog()
					.openAlertWin(MoreActivity.this, "服务器异常", false);
				progressDialog.dismiss();
			}else if(!Global.G.getIsDistrictUpdate()){
				//没有基础信息要更新
				Toast.makeText(MoreActivity.this, "基础信息更新成功", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}else{
				// 启动区域数据下载
				if(!mRunning){
					mRunning = true;
					mdistrictHandler = new FileDownHandler();
					// Resets offset and file info so each refresh downloads from byte zero instead
					// of continuing an earlier transfer.
					offset = 0;
					mDownFileInfo = null;
					DownloadDictrictAsyncTask downDistrictTask = new DownloadDictrictAsyncTask(
							MoreActivity.this, mdistrictHandler);
					downDistrictTask.execute(
							Global.G.getBinaryUrl(), offset, mDownFileInfo);
				}
			}
		}
	}
	
	/**
	 * Handles one district chunk at a time and either requests the next chunk or saves and unpacks
	 * the finished file.
	 */
	@SuppressLint("HandlerLeak") private class FileDownHandler extends Handler{

		/**
		 * Canonical paths resolve ".." and symbolic links. Requiring the base path plus a
		 * separator rejects the directory itself and a sibling such as "district2" next to
		 * "district". An IOException counts as outside.
		 */
		private boolean isInsideDir(File dir, File file) {
			try {
				String base = dir.getCanonicalPath();
				String target = file.getCanonicalPath();
				return target.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			mDownFileInfo = (InfoFileDownload)msg.obj;
			if(mDownFileInfo==null){
				progressDialog.dismiss();
				new ShowWarningDialog().openAlertWin(
						MoreActivity.this,
						"下载区域数据失败", false);
			}else if(mDownFileInfo.getTotalLen() == 0){
				//没有区域数据需要下载
				Toast.makeText(MoreActivity.this, "基础信息更新成功", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				// Clearing the flag makes the next refresh end in BaseInfoHandler without
				// downloading again.
				Global.G.setIsDistrictUpdate(false);
			}else {
				//计算下一次下载的偏移量
				offset = mDownFileInfo.getOffset() + mDownFileInfo.getDatalen();
				// Example: with a total of 10000 and chunks of 4096, the offsets go 0, 4096, 8192,
				// and then 8192+1808=10000 is no longer below the total, so the file is written.
				// The file info object is passed back to each new task together with the offset.
				if (offset < mDownFileInfo.getTotalLen()) {
					// 准备继续下载下载
					DownloadDictrictAsyncTask downDistrictTask = new DownloadDictrictAsyncTask(
							MoreActivity.this, mdistrictHandler);
					downDistrictTask.execute(
							Global.G.getBinaryUrl(), offset, mDownFileInfo);
				} else {
					// 区域数据压缩包下载完成，就开始解压文件到指定目录，存储到内存卡
					File path = new File(Constant.FILE_DISTRICT_DIR);
					if (!path.exists()) {
						path.mkdirs();
					}
					String fileName = Constant.FILE_DISTRICT_DIR
							+ mDownFileInfo.getFileName();
					java.io.File myFile = new java.io.File(fileName);
					// The file name comes from the server reply, so a name such as "../x" that
					// resolves outside the district directory ends the chain before anything is
					// written.
					if (!isInsideDir(path, myFile)) {
						progressDialog.dismiss();
						new ShowWarningDialog().openAlertWin(
								MoreActivity.this,
								"下载区域数据失败", false);
						return;
					}
					// A failed createNewFile is only printed. Opening the stream below then fails
					// and sets failed.
					if (!myFile.exists()) {
						try {
							myFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					

					// The stream overwrites any existing file of that name. A write or unzip
					// exception ends the step with an error instead of the success toast.
					FileOutputStream fos = null;
					// Collects write, close and unzip errors so that a single check decides
					// between the error dialog and the success toast.
					boolean failed = false;
					try {
						fos = new FileOutputStream(myFile);
						if (fos != null) {
							fos.write(mDownFileInfo.getFileData());
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						failed = true;
					} catch (IOException e) {
						e.printStackTrace();
						failed = true;
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
								failed = true;
							}
						}
					}
					// 解压文件到指定目录
					if (!failed && mDownFileInfo.getFileName().endsWith(".zip")) {
						try {
							File upZipFile = new File(
									Constant.FILE_DISTRICT_DIR
											+ mDownFileInfo.getFileName());
							Security.upZipFile(upZipFile,
									Constant.FILE_DISTRICT_DIR);
						} catch (ZipException e) {
							e.printStackTrace();
							failed = true;
						} catch (IOException e) {
							e.printStackTrace();
							failed = true;
						}
					}
					if (failed) {
						progressDialog.dismiss();
						new ShowWarningDialog().openAlertWin(
								MoreActivity.this,
								"下载区域数据失败", false);
						return;
					}
					Toast.makeText(MoreActivity.this, "基础信息更新成功",
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
					// Reached only after a write with no errors and, for a zip file, a completed
					// unzip.
					Global.G.setIsDistrictUpdate(false);
				}
			}
		}
	}
}
