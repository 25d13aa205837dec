/*
 * Downloads one stored face image from the server in chunks and registers it locally, while an
 * animated dialog is shown. The constructor shows the dialog, starts a face engine and launches
 * the first DownloadEngineAsyncTask. Each task copies the next chunk into mNv21 and, when it
 * finishes, calls startDownload, which either launches another task or posts a message to mHander.
 * The handler then reports the failure, or registers the assembled buffer, and closes the dialog;
 * closing also releases the engine.
 */
package com.zenvotec.crm.face.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.VersionInfo;
import com.zenvotec.crm.R;
import com.zenvotec.crm.face.faceserver.FaceServer;
import com.zenvotec.crm.face.protocol.DnFaceInfo;
import com.zenvotec.crm.face.protocol.FaceInfoDownloadProtocol;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.worklog.WorklogManage;

/**
 * 人脸下载弹出对话框
 * 
 */
public class FaceDownloadDialog extends Dialog{

	public TextView mTitleTv;
	public TextView mContentTv;
	private ImageView startImage;
	private int fileOffset = 0;
	private FaceEngine faceEngine;
	private byte[] mNv21;
	private int mUploadCount = 0;
	private int afCode = -1;
	private Context mContext;
	private Handler mHander;
	public int mTotalLen;
	/**
	 * Total size, width and height come from the latest accepted reply and are passed to register
	 * along with the assembled buffer.
	 */
	public int mPreviewSizeWidth;
	public int mPreviewSizeHeight;

	public FaceDownloadDialog(Context context) {
		super(context, R.style.dialog);
		this.mContext = context;
		setContentView(R.layout.face_upload_dialog);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mContentTv = (TextView) findViewById(R.id.content_tv);
		startImage = (ImageView) findViewById(R.id.start_image);
		this.show();// 显示对话框
		
		initEngine();
		
		startImage.setBackgroundResource(R.drawable.start_anim);
		AnimationDrawable animation = (AnimationDrawable) startImage.getBackground();
        animation.start();
        
		// Assigned before the first task starts, because every finished task ends in
		// startDownload, which posts here: 1 means the download gave up, 2 means every byte
		// arrived.
		mHander = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if(msg == null) {
					return;
				}
				
				long len = 0;
				if (mNv21 != null) {
					len = mNv21.length;
				}
				if(msg.what == 1) {
					Toast.makeText(mContext, "人脸数据下载失败，请开启网络并重新登录下载", Toast.LENGTH_LONG).show();
					WorklogManage.saveWorklog(0, 0, "人脸数据下载失败，请开启网络并重新登录下载" + "   mNv21.length=" + len, 2);
					dismiss();
				} else if(msg.what == 2) {
					WorklogManage.saveWorklog(0, 0, "人脸数据下载完成" + "   mNv21.length=" + len, 1);
					FaceServer.getInstance().clearAllFaces(mContext);
					FaceServer.getInstance().init(mContext);
					int result = 0;
					// 注册最多尝试5次，返回100表示注册成功
					for(int i = 0; i < 5; i++) {
						// An exception from register leaves result at its previous value, so it
						// counts as another failed attempt.
						try {
							result = FaceServer.getInstance().register(mContext, mNv21, mPreviewSizeWidth, mPreviewSizeHeight, "registered 1");
						} catch (Exception e) {}
						if(result == 100) {
							break;
						}
						WorklogManage.saveWorklog(0, 0, "人脸信息下载完成注册失败 " + result, 2);
					}
					if(result == 100) {
						PrefsSys.setFaceRegister(0);
						Toast.makeText(mContext, "人脸数据下载完成", Toast.LENGTH_LONG).show();
						WorklogManage.saveWorklog(0, 0, "人脸数据下载完成注册成功", 1);
					} else {
						Toast.makeText(mContext, "人脸数据注册失败，请开启网络并重新登录下载", Toast.LENGTH_LONG).show();
						WorklogManage.saveWorklog(0, 0, "人脸数据下载完成注册失败，请开启网络并重新登录下载" + "  mNv21.length=" + len, 2);
					}
					dismiss();
				}
			}
		};
		
        DownloadEngineAsyncTask initATask = new DownloadEngineAsyncTask();
        initATask.execute();
	}
	
	public void setTitleText(String title) {
		if (title != null)
			mTitleTv.setText(title);
	}

	public void setContentText(String text) {
		if (text != null)
			mContentTv.setText(text);
	}
	
	public void startDownload() {
		// Keeps downloading while no valid chunk has arrived or bytes remain; a rejected or
		// missing reply leaves fileOffset unchanged, so the same chunk is requested again.
		if(mNv21 == null || fileOffset < mTotalLen) {
			// mUploadCount counts only follow-up tasks, so at most 301 requests run; at 102400
			// bytes each that covers about 30 MB, and less if the server returns smaller chunks.
			if(mUploadCount >= 300) {
				// 下载分包次数超过上限，按超时处理
				mHander.sendEmptyMessage(1);
				int len = 0;
				if(mNv21 != null) {
					len = mNv21.length;
				}
				WorklogManage.saveWorklog(0, 0, "人脸数据下载超时  fileOffset=" + fileOffset + " mTotalLen=" + mTotalLen + " mNv21.length=" + len, 2);
			} else {
				mUploadCount++;
				DownloadEngineAsyncTask initATask = new DownloadEngineAsyncTask();
		        initATask.execute();
			}
		} else {
			mHander.sendEmptyMessage(2);
		}
	}
	
	@Override
	public void dismiss() {
		unInitEngine();

		super.dismiss();
	}
	
	private void initEngine() {
		faceEngine = new FaceEngine();
		afCode = faceEngine.init(mContext, 0L, 3,
				16, 1, 133);
		VersionInfo versionInfo = new VersionInfo();
		faceEngine.getVersion(versionInfo);

		if (afCode != 0) {
			Toast.makeText(mContext, "引擎初始化失败，错误码为 " + afCode, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void unInitEngine() {
		// Calls unInit only after a successful init; afCode then holds the code unInit returns.
		if (afCode == 0) {
			afCode = faceEngine.unInit();
		}
	}
	
	private class DownloadEngineAsyncTask extends AsyncTask<Object, Void, Integer> {

		public DownloadEngineAsyncTask() {}

		@Override
		protected Integer doInBackground(Object... paras) {
			// Asks for up to 102400 bytes starting at fileOffset; a null reply or a result other
			// than 1 adds nothing, and the task still ends in startDownload.
			DnFaceInfo dnFaceInfo = FaceInfoDownloadProtocol.getInstance().startDownload(fileOffset, 102400);
			if(dnFaceInfo != null) {
				if(dnFaceInfo.getResult() == 1) {
					int totalLen = dnFaceInfo.getTotalLen();
					byte[] faceData = dnFaceInfo.getFaceData();
					int dataLen = dnFaceInfo.getDataLen();
					// Rejects replies that would overrun the buffer. For example, with totalLen
					// 250000 and fileOffset 204800 only 45200 bytes fit, so a dataLen of 50000 is
					// refused; a totalLen that differs from an already allocated buffer is refused
					// too.
					if(totalLen < 0 || (mNv21 != null && mNv21.length != totalLen)
							|| faceData == null || dataLen < 0 || dataLen > faceData.length
							|| dataLen > totalLen - fileOffset) {
						return 0;
					}
					mTotalLen = totalLen;
					mPreviewSizeWidth = dnFaceInfo.getpWidth();
					mPreviewSizeHeight = dnFaceInfo.getpHeight();
					// The buffer is sized once, from the first accepted reply; later replies must
					// report the same total.
					if(mNv21 == null) {
						mNv21 = new byte[mTotalLen];
					}
					System.arraycopy(faceData, 0, mNv21, fileOffset, dataLen);
					fileOffset += dataLen;
				}
			}
			return 0;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			startDownload();
		}
	}
}
