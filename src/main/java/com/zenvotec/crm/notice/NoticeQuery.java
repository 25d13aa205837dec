/*
 * Checks for pending items in two steps, a notice query and then a file query, each on its own
 * AsyncTask that reports through a Handler. StartQueryNotice zeroes both counters and starts the
 * chain. The notice handler records its total and then starts the file query. The file handler
 * records its total, and if the two totals together exceed zero, it opens the notice dialog and
 * plays the notification tone. The counters are shared by both handlers, so the sum is only
 * complete in the second step.
 */
package com.zenvotec.crm.notice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.basicinfo.QueryFileAckInfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowNoticeDialogActivity;

public class NoticeQuery {
	private NoticeHandler noticeHandler;
	private FileNoticeHandler fileHandler;
	private NoticeAsyncTask noticeAsyncTask;
	private FileNoticeAsyncTAsk fileAsyncTask;
	private QueryMsgNoticeInfo noticeInfo;
	private QueryFileAckInfo fileInfo;
	private Context mContext;
	private int fileNum;
	private int noticeNum;
	private MediaPlayer mMediaPlayer;
	
	public NoticeQuery(Context context){
		this.mContext = context;
	}
	
	/**
	 * The handlers are created on the calling thread, so that thread needs a Looper.
	 */
	public void StartQueryNotice(Context context){
		mContext = context;
		noticeNum = 0;
		fileNum = 0;
		requestQueryNotice();
	}
	
	  /**
     * 铃声提示
     */
    private void playRingTone() {

        Uri  alert;

        try {
        	alert = RingtoneManager
    		.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears the field only if it still points at this player, so a newer player
                    // started meanwhile is kept.
                    if (mMediaPlayer == mp) {
                        mMediaPlayer = null;
                    }
                }
            });
            mMediaPlayer.setDataSource(mContext, alert);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
    private void showNoticeDialog(){
		Intent intent = new Intent();
		// NEW_TASK allows starting from a non-Activity context; SINGLE_TOP reuses the dialog if it
		// is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(mContext, ShowNoticeDialogActivity.class);
		mContext.startActivity(intent);
    }

	//查询
	private void requestQueryNotice(){
		// Cancels any earlier query and replaces its handler, so only the latest task is tracked.
		if(noticeAsyncTask != null){
			noticeAsyncTask.cancel(true);
			noticeAsyncTask = null;
		}
		if(noticeHandler != null){
			noticeHandler = null;
		}
		noticeHandler = new NoticeHandler();
		noticeAsyncTask =new NoticeAsyncTask(mContext, noticeHandler);
		noticeAsyncTask.execute(Global.G.getJsonUrl());
	}
	
	private void requestQueryFileNotice(){
		if(fileAsyncTask != null){
			fileAsyncTask.cancel(true);
			fileAsyncTask = null;
		}
		if(fileHandler != null){
			fileHandler = null;
		}
		fileHandler = new FileNoticeHandler();
		fileAsyncTask = new FileNoticeAsyncTAsk(mContext, fileHandler);
		fileAsyncTask.execute(Global.G.getJsonUrl());
		
	}
	// 通知公告的查询
	private class NoticeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				noticeInfo = (QueryMsgNoticeInfo) msg.obj;
				// Only an AckType 1 reply with extra data sets the count; otherwise it stays at
				// the zero from StartQueryNotice.
				if (noticeInfo != null && noticeInfo.getAckType() == 1 && noticeInfo.getExternData() != null) {
					noticeNum = noticeInfo.getExternData().getTotal();
					Log.v("NoticeHandler", "noticeNum = "+noticeNum);
					
					
				}
			 	// Runs whatever the outcome, even for a null result, so the file query always
			 	// follows.
			 	requestQueryFileNotice();
			}
		}
	}
	private class FileNoticeHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				fileInfo = (QueryFileAckInfo) msg.obj;
				if (fileInfo != null && fileInfo.getAckType() == 1 && fileInfo.getExternData() != null) {
					fileNum = fileInfo.getExternData().getTotal();
					Log.v("FileNoticeHandler", "fileNum = "+fileNum);
				}
				
				
				// For example, 2 notices and 0 files give 2 and fire the dialog and tone; both
				// zero leave them off.
				if(noticeNum+fileNum>0){
					showNoticeDialog();
					playRingTone();
				}
			}
		}
	}
}
