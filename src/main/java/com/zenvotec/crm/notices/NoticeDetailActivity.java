/*
 * Shows one notice's text, marks it read in NoticeDB, stores the new unread count and reports the
 * read through UpReadNoticeProtocol. When the intent carries a non-empty attachment descriptor
 * (mFile), a bottom button checks whether a local copy exists with the size and checksum recorded
 * in NoticeDB. If it does, the button opens that copy. If not, it asks the user to confirm, then
 * fetches the file through UpLoadFileProtocol while a progress dialog shows the transfer.
 * UploadFileInformer receives each callback: result 4 updates progress and requests the next part,
 * and result 1 records the length and checksum and opens the file. Leaving through the title
 * button or the back key returns the list position and notice ID to the caller.
 */
package com.zenvotec.crm.notices;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.update.UpdateDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.List;

public class NoticeDetailActivity extends UniversalUIActivity {
	/**
	 * List position passed in by the caller, -1 when absent; it is returned unchanged in the
	 * result.
	 */
	private int mPosition;
	private ProgressBar mProgressBar;
	private TextView mContentTex, mTxtFinished, mTxtTotal;
	private String mTitle = "", mContent = "";
	/**
	 * mServerId and mOffset come from fields 1 and 2 of mFile, parsed only when no valid local
	 * copy exists.
	 */
	private int mID, mServerId;
	private int mOffset;
	/**
	 * mFile is a comma-separated attachment descriptor; field 3 becomes mPath.
	 */
	private String mPath, mFile;
	private String mSelfFileName;
	private DnUploadFileProtocol mUploadResult;
	private Dialog mProgressDialog;
	/**
	 * Set by ParseFileisExist and read immediately afterwards by the attachment button handler.
	 */
	private boolean isFileExist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initPara must run first, because the title passed to initLayoutAndTitle is mTitle.
		initPara();
		initLayoutAndTitle(R.layout.notice_detail_activity, mTitle, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultData();
			}			
		}, null);
		if(mFile != null && mFile.length() > 0){
			initBottomButton(R.string.notices_noticesactivity_annex, new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// The check runs again on every click, so a file fetched earlier in the same
					// visit is found and opened directly.
					ParseFileisExist();
					if(isFileExist){
						openFile();
					}else{
						openQueryStartUploadFile();
					}
				}
			}, 0, null, 0, null, 0, null, 0, null);
		}
		findViews();
		// The notice is marked read before counting, so the stored unread count already excludes
		// it.
		NoticeDB.getInstance().updataToReaded(mID);
		PrefsSys.setUnreadNoticeNum(NoticeDB.getInstance().getUnreadNoticeCount());
		UpReadNoticeProtocol.getInstance().startUpReadNotice(mID, null);
	}
		
	protected void ParseFileisExist() {
		// The returned array holds the local file name at [0], the expected size at [1] and the
		// expected checksum at [2], all as strings.
		String[] noticeDetail = NoticeDB.getInstance().getNoticeDetail(mID);
		mSelfFileName = noticeDetail[0];
		if(mFile != null && mFile.length() > 0){
			if(FileManager.fileIsExist(Constant.UPDATE_NOTICEFILE + noticeDetail[0])){
				// Size and checksum must both match, so a partial or altered file counts as
				// missing and is fetched again.
				if( FileManager.getFileSize(Constant.UPDATE_NOTICEFILE + noticeDetail[0]) == Long.parseLong(noticeDetail[1])
						&& FileManager.getFileCheckSum(Constant.UPDATE_NOTICEFILE + noticeDetail[0]) == Integer.parseInt(noticeDetail[2])){
					isFileExist = true;
				}else{
					isFileExist = false;
				}
			}else{
				isFileExist = false;
			}
			if(!isFileExist){
				// For example, the descriptor "a,12,0,/x/y" gives server id 12, offset 0 and path
				// "/x/y"; field 0 is not used here.
				String[] columnStr = GpsUtils.yxStringSplit(mFile, ',');
				mServerId = GpsUtils.strToInt(columnStr[1]);
				mOffset = GpsUtils.strToInt(columnStr[2]);
				mPath = columnStr[3];
			}
		}
	}

	private void findViews() {
		mContentTex = (TextView) findViewById(R.id.text_notice);
		mContentTex.setText(mContent);
	}
	
	private void initPara() {
		mContent = getIntent().getStringExtra("mContent");
		mTitle = getIntent().getStringExtra("mTitle");
		// If the extra is missing, the ID defaults to 1.
		mID = getIntent().getIntExtra("mID", 1);
		mFile = getIntent().getStringExtra("mFile");
		mPosition = getIntent().getIntExtra("position", -1);
	}
	
	/**
	 * Position and ID are returned so the caller can update the matching row.
	 */
	protected void setResultData() {
		Bundle localBundle = new Bundle();
        Intent localIntent = new Intent();
        localBundle.putInt("operatedPosition", mPosition);
        localBundle.putInt("operatedID", mID);
        localIntent.putExtras(localBundle);
        this.setResult(Activity.RESULT_OK, localIntent);
        this.finish();
	}
	
	private void openQueryStartUploadFile(){
		new DialogView(this, new DialogView.ConfirmListener() {	
			@Override
			public void onClick() {
				// 检查存储空间是否足够
				boolean enough = HardWare.isStorageEnough(20);
				if(!enough){
					String showText = getResources().getString(R.string.result_uploadfilenospace);
					new WarningView().toast(NoticeDetailActivity.this, 0, showText);
					return;
				}
				// mPath is filled only by ParseFileisExist, and only when the local copy was found
				// invalid.
				if(mPath == null || mPath.length() == 0){
					new WarningView().toast(NoticeDetailActivity.this, 0, getResources().getString(R.string.result_uploadfilenopath));
					return;
				}
				// The dialog must exist before the transfer starts, because mTxtTotal on the next
				// line and the informer's views are assigned in openProgressDialog.
				openProgressDialog();
				UpLoadFileProtocol.getInstance().startUploadFile(mServerId, mPath, mOffset, mSelfFileName, new UploadFileInformer());
				mTxtTotal.setText("0");
			}
		}, new DialogView.CancelListener(){
			@Override
			public void onClick() {
				// Declining the prompt also cancels any progress dialog left open by an earlier
				// attempt.
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
			}
		}, getResources().getString(R.string.notices_noticesactivity_uploadfiledialog), false).show();
	}
	
	private void openProgressDialog() {
		mProgressDialog = new UpdateDialog(this, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				// The dialog's button both closes the dialog and stops the transfer.
				UpLoadFileProtocol.getInstance().stopUploadFile();
			}
		});
		// Because the dialog is not cancelable, its button is the only way to dismiss it, and that
		// button also stops the transfer.
		mProgressDialog.setCancelable(false);
		mProgressBar = (ProgressBar)(mProgressDialog.findViewById(R.id.progressbar));
		mTxtFinished = (TextView)(mProgressDialog.findViewById(R.id.text_finished));
		mTxtTotal = (TextView)(mProgressDialog.findViewById(R.id.text_total));
	}
	
	private void openFile(){
		if(mSelfFileName == null || mSelfFileName.length() == 0){
			new WarningView().toast(NoticeDetailActivity.this, getResources().getString(R.string.notices_noticeannexdetailactivity_notexist));
			return;
		}
		String pathStr = Constant.UPDATE_NOTICEFILE + mSelfFileName;
		// Any name containing ".txt", not only one ending in it, is shown in-app by
		// NoticeAnnexDetailActivity.
		if(mSelfFileName.contains(".txt")){
			Intent intent = new Intent();
			intent.setClass(NoticeDetailActivity.this, NoticeAnnexDetailActivity.class);
			intent.putExtra("FilePath", pathStr);
			startActivity(intent);
		}else{
			Intent intent = GpsUtils.getIntentType(mSelfFileName, pathStr);
			// The extension includes its dot: "report.pdf" gives ".pdf", and a name without a dot
			// gives "".
			String fileType = mSelfFileName.lastIndexOf(".") >= 0 ? mSelfFileName.substring(mSelfFileName.lastIndexOf(".")) : "";		
			if(intent == null){
				new WarningView().toast(NoticeDetailActivity.this, fileType + getResources().getString(R.string.notices_noticesactivity_cannotopen));
			}else{
				// The intent is checked for a resolving activity first; the catch still covers a
				// start that fails.
				boolean isAvailable = isIntentAvailable(NoticeDetailActivity.this, intent);			
				if(!isAvailable){
					new WarningView().toast(NoticeDetailActivity.this, fileType + getResources().getString(R.string.notices_noticesactivity_noappopen));
					return;
				}
				try{
					startActivity(intent);
				}catch (ActivityNotFoundException e) {
					new WarningView().toast(NoticeDetailActivity.this, fileType + getResources().getString(R.string.notices_noticesactivity_noappopen));
				}
			}
		}
	}
	
	private boolean isIntentAvailable(Context context, Intent intent) {
		boolean isAvailable = false;
		if (intent != null) {
			final PackageManager packageManager = getPackageManager();
			// MATCH_DEFAULT_ONLY returns only activities that accept CATEGORY_DEFAULT, which an
			// implicit startActivity requires.
			List<ResolveInfo> list =packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the title button: it returns the result and finishes, instead of doing
		// the default back action.
		setResultData();
	}

	@Override
	public void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		// Any transfer still running is stopped, so no further callbacks arrive for this activity.
		UpLoadFileProtocol.getInstance().stopUploadFile();
		super.onDestroy();
	}
	
	private class UploadFileInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {						
			// A null object means the request failed; result then holds an error code, which the
			// toast turns into a message.
			mUploadResult = (DnUploadFileProtocol) obj;
			if(mUploadResult == null) {	
				if (null != mProgressDialog) {
					mProgressDialog.cancel();
				}
				// 显示错误码对应的字符串
				new WarningView().toast(NoticeDetailActivity.this, result, null);
			} else {
				switch (result) {
				// Result 1 is the final part. The total length and checksum are stored so the next
				// ParseFileisExist accepts the local file, and the file is then opened.
				case 1: {		
					mTxtFinished.setText(mUploadResult.getRecedLen() / 1024 + "");
					mTxtTotal.setText(mUploadResult.getTotalLen() / 1024 + "");
					// Received length is widened to long before multiplying by 100, so sizes above
					// about 21 MB do not overflow int. For example, 512000 of 1024000 bytes gives
					// 50%, shown as 500 of 1000 KB.
					mProgressBar.setProgress((int) ((long) mUploadResult.getRecedLen() * 100 / mUploadResult.getTotalLen()));
					if (null != mProgressDialog) {
						mProgressDialog.cancel();
					}
					NoticeDB.getInstance().upDataCheckSumAndTotallen(mID, mUploadResult.getTotalLen(), mUploadResult.getCheckSum());
					openFile();
					break;
				}
				// Result 4 is a partial transfer: progress is shown and the next request is sent
				// with the same server id, path and offset.
				case 4: {
					mTxtFinished.setText(mUploadResult.getRecedLen() / 1024 + "");
					mTxtTotal.setText(mUploadResult.getTotalLen() / 1024 + "");
					mProgressBar.setProgress((int) ((long) mUploadResult.getRecedLen() * 100 / mUploadResult.getTotalLen()));
					// 继续传输
					UpLoadFileProtocol.getInstance().startUploadFile(mServerId, mPath, mOffset, mSelfFileName, new UploadFileInformer());
					break;
				}
				default:
					break;
				}
			}
		}		
	}
}
