/*
 * Shows one notice's title and body from the launching intent, lists its attachments, and opens or
 * downloads an attachment when it is tapped. A database row keyed by message id and file id holds
 * two paths: the file's real name and a temp name it is kept under between views. When that row
 * exists and the temp file is present, the file is renamed back and opened. Otherwise a
 * confirmation dialog starts a chain of async tasks; FileDownHandler appends each chunk, updates
 * the progress dialog and starts the next task at the new offset until the total length is
 * reached. mOldPath, mTempPath, mFileId, offset and mAsynTask are the state these steps share.
 */
package com.zenvotec.crm.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.fileopen.FileOpenManager;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class NoticeContentAcitvity extends Activity {
	private String content;
	private TextView contentTex;
	private TextView titleTex;
	private String title;
	private String files;
	private ListView listFile;
	/**
	 * Attachment entries parsed by initData; list positions index directly into this list, and the
	 * adapter is built on it.
	 */
	private ArrayList<InfoNotice> mData = new ArrayList<InfoNotice>();
	private NoticeFilesAdatper mAdapter;
	private int mMessageId;
	private SQLiteDatabase mSQLiteDatabase;
	private FileOpenManager mFileOpen = null;
	/**
	 * Set once an attachment opens; onResume uses it to move the file back to its temp name.
	 */
	private boolean mIsOpenSuccess = false;
	/**
	 * Real path the file is opened under, filled from the table row or at download end.
	 */
	private String mOldPath = "";
	/**
	 * Temp path the file is stored under between views.
	 */
	private String mTempPath = "";
	private TextView textViewTitle;
	private String mFileId;
	private String mFileName;
	private FileDownHandler mHandler;
	private InfoFileDownload mDownFileInfo;
	private NoticeFileDownAysncTask mAsynTask;
	// 进度Dialog
	private AlertDialog progressDialog;
	private ProgressBar progressBar;
	private TextView txtFinished;
	private TextView txtTotal;
	/**
	 * Byte position the next download request starts from.
	 */
	private int offset;

	/**
	 * Size text taken from the third field of the attachment entry and shown as the total.
	 */
	private String strTotalSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_notice_content);
		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		// Defaults to 0 when the intent has no message id, so lookups then use "0" as messageid.
		mMessageId = this.getIntent().getIntExtra("messageId", 0);
		content = this.getIntent().getStringExtra("content");
		title = this.getIntent().getStringExtra("title");
		files = this.getIntent().getStringExtra("files");

		contentTex = (TextView) this.findViewById(R.id.msg_notice_content_tv);
		titleTex = (TextView) this.findViewById(R.id.msg_notice_title_tv);
		listFile = (ListView) this.findViewById(R.id.list_file);
		contentTex.setText("     " + content);
		titleTex.setText("     " + title);
		initTitleBar();
		// Must run after listFile is found, because it may hide the list, and before the adapter
		// is built, because the adapter is given mData.
		initData();
		mAdapter = new NoticeFilesAdatper(this, mData);
		listFile.setAdapter(mAdapter);

		listFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File mDir = new File(Constant.FILE_INFO_DIR);
				if (!mDir.exists()) {
					mDir.mkdirs();
				}
				// Cleared so paths from an earlier tap are not reused; when no row matches,
				// isExistRecord returns false and short-circuits the file check.
				mOldPath = "";
				mTempPath = "";
				mFileId = mData.get(position).getFileid();
				mFileName = mData.get(position).getFileName();
				// The rename gives the file its real name before opening; if the open fails it is
				// renamed back, so the file stays under its temp name.
				if (isExistRecord() && FileManager.fileIsExist(mTempPath)) {
					FileManager.renameFile(mTempPath, mOldPath);
					mFileOpen = new FileOpenManager(NoticeContentAcitvity.this);
					if (mFileOpen.open(mOldPath, mFileName)) {
						mIsOpenSuccess = true;
					} else {
						FileManager.renameFile(mOldPath, mTempPath);
					}
				} else {
					openQueryDownloadDialog(position);
				}
			}

		});

	}

	/**
	 * Each ';'-separated entry is split on ','; pieces 12, a.pdf, 30K become fileid 12, name
	 * a.pdf, content 30K. Entries with fewer than three pieces are skipped, and a null or empty
	 * string hides the list.
	 */
	private void initData() {
		if (files != null && files.length() > 0) {
			String[] array = GpsUtils.yxStringSplit(files, ';');
			if (array.length > 0) {
				for (int i = 0; i < array.length; i++) {
					String[] file = GpsUtils.yxStringSplit(array[i], ',');
					if (file.length >= 3) {
						InfoNotice obj = new InfoNotice();
						obj.setFileName(file[1]);
						obj.setContent(file[2]);
						obj.setFileid(file[0]);
						mData.add(obj);
					}
				}

			}
		} else {
			listFile.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the right button, sets the screen title, and makes the left button close the activity.
	 */
	private void initTitleBar() {
		Button btnright = (Button) findViewById(R.id.common_btn_right);
		btnright.setVisibility(View.GONE);

		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText("信息公告详情");
		Button btnleft = (Button) findViewById(R.id.common_btn_left);
		btnleft.setVisibility(View.VISIBLE);
		btnleft.setWidth(Global.G.getTwoWidth());
		btnleft.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Confirming creates the handler, takes the size text, then builds the progress dialog before
	 * createFile, which writes into that dialog's views and hands mHandler to the task. Cancelling
	 * does nothing.
	 */
	private void openQueryDownloadDialog(final int position) {

		String mMsgHint = "是否开始下载附件" + mData.get(position).getFileName() + "？";
		String buttonText = "立即下载";
		DialogView dialog = new DialogView(NoticeContentAcitvity.this, new DialogView.ConfirmListener() {
			public void onClick() {
				mHandler = new FileDownHandler();
				strTotalSize = mData.get(position).getContent();
				openProgressDialog();
				createFile();
			}
		}, new DialogView.CancelListener() {
			public void onClick() {
			}
		}, mMsgHint);

		dialog.show();
		dialog.setConfirmBtnText(buttonText);
	}

	/**
	 * 数据库中记录相应地址信息.
	 */
	private void updateNoticeTable() {
		ContentValues cv = new ContentValues();

		cv.put("messageid", String.valueOf(mMessageId));
		cv.put("fileid", mFileId);

		cv.put("files", mOldPath);
		cv.put("tempfile", mTempPath);
		cv.put("type", 1);

		String condition = "messageid=? and fileid=?";
		String[] args = new String[] { String.valueOf(mMessageId), mFileId };
		if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, "table_dn_querymsgnoticeack", condition, args)) {
			Database.update(mSQLiteDatabase, "table_dn_querymsgnoticeack", cv, condition, args);
		} else {
			Database.insert(mSQLiteDatabase, "table_dn_querymsgnoticeack", cv);
		}
	}

	/**
	 * 是否存在相应的记录信息.
	 * 
	 * @return
	 */
	private boolean isExistRecord() {
		boolean flag = false;
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_querymsgnoticeack", null, "messageid=? and fileid=?",
				new String[] { String.valueOf(mMessageId), mFileId }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			mOldPath = cur.getString(cur.getColumnIndex("files"));
			mTempPath = cur.getString(cur.getColumnIndex("tempfile"));
			if (cur != null) {
				cur.close();
			}
			if (mOldPath != null && mOldPath.length() != 0 && mTempPath != null && mTempPath.length() != 0) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			if (cur != null) {
				cur.close();
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * 取消进度对话框
	 */
	public void cancelProgreeDialog() {
		// Dismisses only a showing dialog, so it can be called before any dialog has been built.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 初始化进度条对话框
	 */
	private void openProgressDialog() {
		final String FILE_DOWN = "下载";

		View DialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		progressDialog = new AlertDialog.Builder(this).setView(DialogView).create();
		// Not cancelable by back or outside touch; only the cancel button closes it.
		progressDialog.setCancelable(false);

		Window mWindow = progressDialog.getWindow();

		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Places the window at the origin with no margins.
		lp.x = 0;
		lp.y = 0;
		lp.horizontalMargin = 0f;
		lp.verticalMargin = 0f;

		mWindow.setAttributes(lp);

		progressBar = (ProgressBar) DialogView.findViewById(R.id.progressbar);

		txtFinished = (TextView) DialogView.findViewById(R.id.finished);
		txtTotal = (TextView) DialogView.findViewById(R.id.total);

		TextView txtK = (TextView) DialogView.findViewById(R.id.text_k);
		txtK.setVisibility(View.GONE);

		// A maximum of 100 makes the progress value a percentage.
		progressBar.setMax(100);
		Drawable drawable = getResources().getDrawable(R.drawable.progressbar);

		progressBar.setProgressDrawable(drawable);

		Button btnCancel = (Button) DialogView.findViewById(R.id.cancel);

		btnCancel.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Cancels both the dialog and the running task, clearing mAsynTask.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				if (mAsynTask != null) {
					mAsynTask.cancel(true);
					mAsynTask = null;
				}
			}
		});

		progressDialog.setTitle(FILE_DOWN);

		progressDialog.show();
	}

	/**
	 * Joins FILE_INFO_DIR directly with the last name component of mFileName, so "docs/a.pdf"
	 * gives FILE_INFO_DIR + "a.pdf".
	 */
	private String getDownloadPath() {
		return Constant.FILE_INFO_DIR + new File(mFileName).getName();
	}

	/**
	 * Stops with a warning when HardWare.isSDCardEnoughSpace(1000000) is false. Otherwise, if a
	 * partial file exists and the bytes read match its length, the download resumes from that
	 * length; if not, the file is deleted and offset stays 0.
	 */
	private void createFile() {
		if (!HardWare.isSDCardEnoughSpace(1000000)) {
			new ShowWarningDialog().openAlertWin(NoticeContentAcitvity.this, "SD卡空间不足,无法下载", false);
			return;
		}
		offset = 0;

		txtTotal.setText(strTotalSize);

		String path = getDownloadPath();

		File updateDir = new File(Constant.FILE_INFO_DIR);

		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			int byteCount = 0;
			try {
				FileInputStream fis = new FileInputStream(path);
				if (null != fis) {
					int numOfBytes = fis.available();
					byte[] buffer = new byte[1024 * 128];
					while (byteCount < numOfBytes) {
						int length = fis.read(buffer);
						byteCount += length;
					}
					fis.close();
				}
				if (byteCount == file.length()) {
					offset = byteCount;

					txtFinished.setText(byteCount / 1024 + "");
					// The bar stays at 0 on resume until the first chunk sets the percentage.
					progressBar.setProgress(0);
				} else {
					file.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		mAsynTask = new NoticeFileDownAysncTask(NoticeContentAcitvity.this, mHandler);

		// Integer.valueOf throws NumberFormatException if the file id is not numeric.
		mAsynTask.execute(Global.G.getBinaryUrl(), Integer.valueOf(mFileId), offset, null);
	}

	/**
	 * 文件下载表的Handler
	 * 
	 */
	private class FileDownHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				mDownFileInfo = (InfoFileDownload) msg.obj;

				if (mDownFileInfo == null) {
					cancelProgreeDialog();
					new ShowWarningDialog().openAlertWin(NoticeContentAcitvity.this, "下载超时，请重新下载", false);
				} else if (mDownFileInfo.getFileid().equals(mFileId)) {
					if (mDownFileInfo.getTotalLen() == 0) {
						cancelProgreeDialog();
						new ShowWarningDialog().openAlertWin(NoticeContentAcitvity.this, "当前无文件可下载", false);
					} else {
						String path = getDownloadPath();

						// The finished task is cancelled and cleared before another replaces it.
						if (mAsynTask != null) {
							mAsynTask.cancel(true);
							mAsynTask = null;
						}
						// The next request resumes where this chunk ends. For example, offset
						// 131072 plus datalen 65536 gives 196608, and with a total of 393216 the
						// bar shows 50. offset * 100 is computed as a long, so it does not
						// overflow for large files.
						offset = mDownFileInfo.getOffset() + mDownFileInfo.getDatalen();

						txtFinished.setText(offset / 1024 + "");
						progressBar.setProgress((int) (((long) offset * 100) / mDownFileInfo.getTotalLen()));

						try {
							// Opens in append mode, so each chunk lands after earlier ones,
							// including bytes kept by a resumed download.
							FileOutputStream fos = new FileOutputStream(path, true);
							if (fos != null) {
								try {
									fos.write(mDownFileInfo.getFileData());
								} finally {
									fos.close();
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							// A failed write deletes the partial file and resets offset so the
							// next attempt starts from 0; the return ends the task chain.
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
							offset = 0;
							new ShowWarningDialog().openAlertWin(NoticeContentAcitvity.this, "文件写入失败,请重新下载!",
									false);
							return;
						}
						// Drops the chunk's bytes once they are written.
						mDownFileInfo.setFileData(null);
						// Each chunk triggers exactly one new request until offset reaches the
						// total length.
						if (offset < mDownFileInfo.getTotalLen()) {
							// 文件没下完，继续下
							mAsynTask = new NoticeFileDownAysncTask(NoticeContentAcitvity.this, mHandler);

							mAsynTask.execute(Global.G.getBinaryUrl(), Integer.valueOf(mFileId), offset, null);
						} else {
							// 文件下载完成,生成文件名称、存储地址等参数
							cancelProgreeDialog();
							// The finished file is moved to a unique .data name and both paths are
							// recorded before it is opened.
							mOldPath = path;
							mTempPath = Constant.FILE_INFO_DIR + FileManager.getUniqueString() + ".data";
							if (FileManager.fileIsExist(mOldPath)) {
								FileManager.renameFile(mOldPath, mTempPath);
							}
							updateNoticeTable();
							
							  // Rereads the row it just wrote, restores the real name and opens
							  // the file; a failed open moves it back to the temp name.
							  if(isExistRecord()){ if(FileManager.fileIsExist(mTempPath)){
							  FileManager.renameFile(mTempPath, mOldPath); } mFileOpen=
							  new FileOpenManager(NoticeContentAcitvity.this);
							  if(mFileOpen.open(mOldPath,mFileName)){ mIsOpenSuccess=true; } 
							  else{ FileManager.renameFile(mOldPath, mTempPath); } }
							 
						}
					}
				} else {
					cancelProgreeDialog();
					new ShowWarningDialog().openAlertWin(NoticeContentAcitvity.this, "当前无文件可下载", false);
				}

			}
		}

	}

	@Override
	protected void onResume() {
		// After returning from the viewer, the opened file goes back to its temp name; on first
		// start mIsOpenSuccess is false, so nothing moves.
		super.onResume();
		// 根据文件是否退出重命名文件
		if ((mIsOpenSuccess) && (mOldPath.length() > 0) && (mTempPath.length() > 0)
				&& (FileManager.fileIsExist(mOldPath))) {
			FileManager.renameFile(mOldPath, mTempPath);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any running download so no further chunks are requested once the activity is
		// gone.
		if (mHandler != null) {
			mHandler = null;
		}
		if (mAsynTask != null) {
			mAsynTask.cancel(true);
			mAsynTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the open-file state across recreation; title, files and message id are reread from
		// the intent in onCreate.
		super.onSaveInstanceState(outState);
		outState.putString("content", content);
		outState.putBoolean("mIsOpenSuccess", mIsOpenSuccess);
		outState.putString("mOldPath", mOldPath);
		outState.putString("mTempPath", mTempPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		content = savedInstanceState.getString("content");
		mIsOpenSuccess = savedInstanceState.getBoolean("mIsOpenSuccess");
		mOldPath = savedInstanceState.getString("mOldPath");
		mTempPath = savedInstanceState.getString("mTempPath");
	}

}
