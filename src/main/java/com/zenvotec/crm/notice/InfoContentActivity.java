/*
 * Shows one notice's title and text. With intent extra infotype 2 the text comes straight from the
 * intent. With infotype 1 and a web login, it is downloaded chunk by chunk through
 * FileDownAckAsyncTask behind a cancellable progress dialog. FileDownHandler starts each next task
 * at the advanced offset with the same InfoFileDownload until the total length is reached. It then
 * decodes the bytes, displays them and saves them as a .txt file named after the title.
 */
package com.zenvotec.crm.notice;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class InfoContentActivity extends Activity {
	private TextView contentTex;
	private TextView titleTex;
	private TextView textViewTitle;
	private String content;
	private String noticeTitle;
	/**
	 * Set while a download runs. The handler clears it on each reply, and cancelling the dialog
	 * clears it too.
	 */
	private boolean mRunning = false;

	private FileDownAckAsyncTask asynTask;
	private Dialog progressDialog;
	private FileDownHandler mHandler;
	private int fileid;
	/**
	 * Next byte to request. It is 0 for the first chunk and advanced by each reply's data length.
	 */
	private int offset;
	private InfoFileDownload mDownFileInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_content);
		initTitleBar();
		contentTex = (TextView) findViewById(R.id.notice_content_tv);
		titleTex = (TextView) findViewById(R.id.notice_content_title_tv);
		int infoType = getIntent().getIntExtra("infotype", 0);
		if (infoType == 1) {
			// Offline logins only get a warning, and nothing is fetched.
			if(!Global.G.getIsWebLogin())
				new ShowWarningDialog().openAlertWin(this, "当前为离线登录状态，无法查询", false);
			else{
				if (mRunning)
					return;
				mRunning = true;
				fileid = getIntent().getIntExtra("fileid", 0);
				noticeTitle = getIntent().getStringExtra("filename");
				mHandler = new FileDownHandler();
				showProgressDialog();
				asynTask = new FileDownAckAsyncTask(this, mHandler);
				// Starts at offset 0 with null info, so the task creates the object that will hold
				// the buffer.
				asynTask.execute(Global.G.getBinaryUrl(), fileid, offset, null);
			}
		} else if (infoType == 2) {
			content = getIntent().getStringExtra("content");
			fileid = getIntent().getIntExtra("fileid", 0);
			noticeTitle = getIntent().getStringExtra("filename");
			// Any infotype other than 1 or 2 leaves the content empty.
			contentTex.setText("        " + content);
		}
		titleTex.setText(noticeTitle);
	}

	private void initTitleBar() {
		Button rightBtn = (Button) findViewById(R.id.common_btn_right);
		rightBtn.setVisibility(View.GONE);
		
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("信息公告详情");
		
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		
	}

	protected void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "请等待", "正在查询...");
		// When the user cancels, the task is cancelled with interruption. It then runs onCancelled
		// rather than onPostExecute, so the handler never hears back and mRunning is reset here
		// instead.
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						if (progressDialog != null && asynTask != null) {
							asynTask.cancel(true);
						}
					}
				});
	}

	public void cancelProgreeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, so a title such as ../x that
	 * lands outside dir gives false. The added separator keeps /a/dir2/x from counting as inside
	 * /a/dir. An IOException also counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
		outState.putString("noticeTitle", noticeTitle);
		outState.putInt("fileid", fileid);
		outState.putInt("offset", offset);

	}

	/**
	 * Android calls this after onCreate, so a download started there has already used the intent's
	 * values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		content = savedInstanceState.getString("content");
		noticeTitle = savedInstanceState.getString("noticeTitle");
		fileid = savedInstanceState.getInt("fileid");
		offset = savedInstanceState.getInt("offset");
	}

	/**
	 * Cancels an unfinished download and closes the dialog before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (mHandler != null)
			mHandler = null;
		if (asynTask != null) {
			asynTask.cancel(true);
			asynTask = null;
		}
		cancelProgreeDialog();
		super.onDestroy();
	}

	/**
	 * 内部Handler类
	 */
	private class FileDownHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply ends the running state and closes the dialog, even when another chunk is
			// requested below.
			mRunning = false;
			cancelProgreeDialog();
			String content = null;
			if (msg.what == 0) {
				mDownFileInfo = (InfoFileDownload) msg.obj;

				// Null comes from an exception in the task or a check id mismatch.
				if (mDownFileInfo == null) {
					new ShowWarningDialog().openAlertWin(
							InfoContentActivity.this, "下载超时，请重新下载", false);
				} else if (mDownFileInfo.getFileid().equals(
						String.valueOf(fileid))) {
					// A total length of 0 means the server has no content for this file.
					if (mDownFileInfo.getTotalLen() == 0) {
						new ShowWarningDialog().openAlertWin(
								InfoContentActivity.this, "当前无文件可下载", false);
					} else {
						// Example: for a total of 70000 with 30720-byte replies, the offsets are
						// 0, 30720 and 61440. The third reply adds 8560, offset reaches 70000 and
						// the file is complete.
						offset = mDownFileInfo.getOffset()+ mDownFileInfo.getDatalen();
						if (offset < mDownFileInfo.getTotalLen()) {
							asynTask = new FileDownAckAsyncTask(
									InfoContentActivity.this, mHandler);
							// Passing mDownFileInfo back makes the next chunk land in the same
							// buffer.
							asynTask.execute(Global.G.getBinaryUrl(), fileid,
									offset, mDownFileInfo);
						} else {
							try {
								// The whole buffer is decoded as GB2312. If that charset is
								// unsupported, content stays null.
								content = new String(mDownFileInfo.getFileData(),"GB2312");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							contentTex.setText("        " + content);
							String fileName = noticeTitle + ".txt";
							File mDir = new File(Constant.FILE_INFO_DIR);
							if (!mDir.exists()) {
								mDir.mkdirs();
							}
							// The title is joined straight onto the directory path. isInsideDir is
							// what stops a title containing path segments from writing outside it.
							String path = Constant.FILE_INFO_DIR + fileName;
							File file = new File(path);
							if (isInsideDir(mDir, file)) {
								if (!file.exists()) {
									try {
										file.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								FileOutputStream fos = null;
								try {
									// FileOutputStream replaces any earlier content of the file.
									fos = new FileOutputStream(file);
									if (fos != null) {
										fos.write(mDownFileInfo.getFileData());
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (fos != null) {
										try {
											fos.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				} else {
					// A reply for a different file id is treated as nothing to download.
					new ShowWarningDialog().openAlertWin(
							InfoContentActivity.this, "当前无文件可下载", false);
				}
			}
		}
	}
}
