/*
 * Shows the details of an available app upgrade taken from a login-check result and, on request,
 * downloads it through UpdateProtocol and installs it. Without the intent extra the screen closes
 * at once; otherwise it builds the update URL, wires the buttons and fills in the text. "Update
 * now" opens a progress dialog and asks for file info (type 1). Each reply reaches UpdateInformer,
 * which keeps asking for data (type 2) while the ack says more is pending, then closes the dialog
 * and hands an .apk to the system installer. A mandatory upgrade hides the delay button and exits
 * the whole app on cancel.
 */
package com.zenvotec.crm.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.login.DnLoginCheckAckProtocol;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;

import java.io.File;
import java.io.IOException;

public class UpdateActivity extends CommonActivity {
	private TextView mTxtDate, mTxtVersion, mTxtNote, mTxtTotal, mTxtFinished;
	private Button mBtnUpdateDelay, mBtnUpdateNow;
	private ProgressBar mProgressBar;
	private String mUpdateUrl;
	private DnLoginCheckAckProtocol mLoginCheck = null;
	private DnUpdateProtocol mUpdateResult = null;

	private UpdateDialog mUpdateDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_activity_layout);

		initParam();
	}

	/** 初始化参数. */
	private void initParam() {
		mLoginCheck = (DnLoginCheckAckProtocol) getIntent().getSerializableExtra(
				"Dn_LoginCheckAck");
		if (mLoginCheck != null) {
			// The cast to int makes the port print as a plain integer after the colon.
			mUpdateUrl = "http://" + mLoginCheck.getUpgradeIP() + ":" 
							+ (int) mLoginCheck.getUpgradePort();
			
			// initView must run before loadData, which writes into the text views that initView
			// looks up.
			initView();
			loadData();
		} else {
			// With no login-check data there is nothing to show or download, so the activity
			// closes.
			finish();
		}
	}

	/** 按扭事件注册. */
	private void initView() {
		mTxtDate = (TextView) findViewById(R.id.txt_date);
		mTxtVersion = (TextView) findViewById(R.id.txt_version);
		mTxtNote = (TextView) findViewById(R.id.txt_note);

		mBtnUpdateDelay = (Button) findViewById(R.id.btn_update_delay);
		mBtnUpdateNow = (Button) findViewById(R.id.btn_update_now);

		if (mLoginCheck.getIsMust() == 1) { // 0:可选升级 1:必须升级
			mBtnUpdateDelay.setVisibility(View.GONE);
		} else {
			// Delay returns RESULT_OK with WebLogin set to true to the caller and closes, leaving
			// the upgrade for later.
			mBtnUpdateDelay.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					Bundle resultBundle = new Bundle();
					Intent resultIntent = new Intent();
					resultBundle.putBoolean("WebLogin", true);
					resultIntent.putExtras(resultBundle);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			});
		}

		mBtnUpdateNow.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// When HardWare.isStorageEnough(20) reports too little space, the screen closes
				// and a no-space toast is shown instead of starting the download.
				if (!HardWare.isStorageEnough(20)) {
					finish();
					String hint = getResources().getString(R.string.result_updatenospace);
					new WarningView().toast(UpdateActivity.this, 0, hint);
				} else {
					// The dialog must exist before the request starts, since mTxtTotal below and
					// the informer's progress views are only set inside openProgressDialog.
					openProgressDialog();
					
					// 发送升级请求协议
					UpdateProtocol.getInstance().startUpdate((byte) 1,
							mLoginCheck.getProgramVersion(), mUpdateUrl, new UpdateInformer());
					
					mTxtTotal.setText("0");
				}
			}
		});
	}

	/** 加载数据. */
	private void loadData() {
		// 更新日期
		String dateStr = mLoginCheck.getFileDate();
		// The check compares strings, not dates, so "2009-12-31" sorts before "2010" and shows as
		// unknown, while "2010-01-01" passes because it is longer with the same prefix.
		if (TextUtils.isEmpty(dateStr) || dateStr.compareTo("2010") < 0)
			dateStr = "未知";
		mTxtDate.setText("发布日期: " + dateStr);

		// 版本信息
		StringBuffer sbVersion = new StringBuffer();
		sbVersion.append("版本信息: ");
		sbVersion.append(mLoginCheck.getProgramVersion());
		if (mLoginCheck.getFileLen() > 0) {
			// Bytes become megabytes with two decimals: 5,767,168 / 1024 / 1024 = 5.50, shown as
			// "( 5.50 M )".
			String size = String.format("%.2f M", (float) mLoginCheck.getFileLen() / 1024 / 1024);
			sbVersion.append("  ( ");
			sbVersion.append(size);
			sbVersion.append(" )");
		}
		mTxtVersion.setText(sbVersion.toString());

		// 更新说明
		mTxtNote.setText(mLoginCheck.getUpgradeNote());
	}

	/** 打开下载进度条对话框. */
	private void openProgressDialog() {
		// The cancel button closes the dialog, then either exits the app (mandatory upgrade) or
		// stops the download (optional), and closes this screen in both cases.
		mUpdateDialog = new UpdateDialog(this, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (mUpdateDialog != null) {
					mUpdateDialog.cancel();
				}

				if (mLoginCheck.getIsMust() == 1) { // 0:可选升级 1:必须升级
					CrmApplication.getApp().exitApp();
				} else {
					UpdateProtocol.getInstance().stopUpdate();
				}

				finish();
			}
		});
		// Not cancelable, so back presses and outside touches cannot dismiss it; only its cancel
		// button ends the download early.
		mUpdateDialog.setCancelable(false);
		// The lookups work right away because the UpdateDialog constructor has already set its
		// content and shown it.
		mProgressBar = (ProgressBar) mUpdateDialog.findViewById(R.id.progressbar);
		mTxtFinished = (TextView) mUpdateDialog.findViewById(R.id.text_finished);
		mTxtTotal = (TextView) mUpdateDialog.findViewById(R.id.text_total);
	}

	/**
	 * 安装APK. 替换当前应用
	 * 
	 * @param fullName
	 */
	private void installApk(String fullName) {
		// 1.先修改目标文件读写权限
		File file = new File(fullName);
		// Mode 755 on the parent and grandparent directories lets others traverse them, and 644
		// lets them read the file, since the installer runs outside this app.
		if (file.getParentFile().isDirectory()) {
			if (file.getParentFile().getParentFile().isDirectory()) {
				String grandDir = file.getParentFile().getParentFile().getPath();
				FileManager.changeMod("755", grandDir);
			}

			String parentName = file.getParentFile().getPath();
			FileManager.changeMod("755", parentName);
		}

		FileManager.changeMod("644", fullName);

		// 2.安装APK应用
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Sets an extra under the application's install key to true; ACTION_VIEW with the
		// package-archive MIME type routes the file to the system installer.
		intent.putExtra(CrmApplication.getApp().getInstallApkStr(), true);
		File apkFile = new File(fullName);
		// 数据类型Uri, 内容类型
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed, so this screen can only be left through its buttons or the
		// outcome of the download.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 不执行父类点击事件
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Cleanup runs on every destroy, including after a finished or failed download, so
		// stopUpdate is also called then.
		if (mUpdateDialog != null) {
			mUpdateDialog.cancel();
			mUpdateDialog = null;
		}

		UpdateProtocol.getInstance().stopUpdate();
		super.onDestroy();
	}

	/** 升级接口 */
	private class UpdateInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// A null reply or a null file list counts as failure: the dialog closes, a toast shows
			// the result code and the screen ends.
			mUpdateResult = (DnUpdateProtocol) obj;
			if (mUpdateResult == null || mUpdateResult.getUpdateList() == null) {
				if (mUpdateDialog != null) {
					mUpdateDialog.cancel();
				}

				// 结束当前升级首页
				new WarningView().toast(UpdateActivity.this, result, null);
				finish();
				return;
			}
			// The index of the current file in the reply's list comes from UpdateProtocol's own
			// state.
			byte index = UpdateProtocol.getInstance().getIndex();
			int updateFileSize = mUpdateResult.getUpdateList().get(index).getFileSize();
			int reqType = mUpdateResult.getReqType();
			byte ackType = mUpdateResult.getAckType();

			// File info arrived: the total is shown in KB, and a data request (type 2) follows
			// with a fresh informer.
			if (reqType == 1 && ackType == 1) {
				// 请求6字节文件信息
				mTxtTotal.setText(new StringBuilder(String.valueOf(updateFileSize / 1024)).toString());
				UpdateProtocol.getInstance().startUpdate((byte) 2,
						mLoginCheck.getProgramVersion(), mUpdateUrl, new UpdateInformer());

			} else if (reqType == 2 && ackType == 4) {
				// 文件数据下载中, 继续请求
				mTxtFinished.setText(new StringBuilder(String.valueOf(mUpdateResult.getRecvLen() / 1024)).toString());
				mTxtTotal.setText(new StringBuilder(String.valueOf(updateFileSize / 1024)).toString());
				// Computed in long so that recvLen * 100 cannot overflow int on large files;
				// 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50.
				mProgressBar.setProgress((int) ((long) mUpdateResult.getRecvLen() * 100 / updateFileSize));
				// Each partial-data reply sends the next data request, so the download advances
				// one reply at a time until an ack of 1 or an error.
				UpdateProtocol.getInstance().startUpdate((byte) 2,
						mLoginCheck.getProgramVersion(), mUpdateUrl, new UpdateInformer());

			} else if (reqType == 2 && ackType == 1) {
				// 指定文件升级完成
				mTxtFinished.setText(new StringBuilder(String.valueOf(mUpdateResult.getRecvLen() / 1024)).toString());
				// An ack of 1 on a data request means the file is complete, so the counters are
				// brought to their final values before the dialog closes.
				mTxtTotal.setText(new StringBuilder(String.valueOf(updateFileSize / 1024)).toString());
				mProgressBar.setProgress((int) ((long) mUpdateResult.getRecvLen() * 100 / updateFileSize));

				// 关闭进度对话框
				if (mUpdateDialog != null) {
					mUpdateDialog.cancel();
				}

				// 安装APK应用
				String updateFileName = mUpdateResult.getUpdateList().get(index).getFileName();
				// Only names ending in .apk are installed, from Constant.UPDATE_DIR joined with
				// the name; any other file shows toast code 202.
				if (updateFileName.endsWith(".apk")) {
					String pathName = Constant.UPDATE_DIR + updateFileName;
					installApk(pathName);

				} else {
					new WarningView().toast(UpdateActivity.this, 202, null);
				}

				// The screen closes right after handing the file to the installer.
				finish();

			} else {
				// 升级失败
				if (mUpdateDialog != null) {
					// Any other request/ack pair, such as a data request with ack 2, ends the
					// update with a toast for the result code.
					mUpdateDialog.cancel();
				}

				// 结束当前升级首页
				new WarningView().toast(UpdateActivity.this, result, null);
				finish();
			}
		}
	};
}
