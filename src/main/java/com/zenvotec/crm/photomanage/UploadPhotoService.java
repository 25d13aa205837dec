/*
 * Uploads queued photos one at a time, in chunks, from a background service. Photo ids come from
 * records the database still lists as not uploaded when the service is created, and from the
 * "PhotoIds" int array of each start intent. A timer with period SEND_PERIOD calls onSend, which
 * hands the first usable queued photo to the upload protocol. UploadPhotoInformer advances the
 * offset by each acknowledged chunk and resends until the whole photo is sent, then marks it
 * uploaded and moves on. mLoadId and mPhotoUploadInfo carry the current photo between the sender
 * and the callback.
 */
package com.zenvotec.crm.photomanage;

import android.content.ContentValues;
import android.content.Intent;

import com.zenvotec.crm.common.UploadService;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.network.NetWork;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class UploadPhotoService extends UploadService {
	private static final int SEND_PERIOD = 300;
	private static final String TAG = UploadPhotoService.class.getSimpleName();
	private LinkedList<Integer> mUploadLists = null;
	private DnPhotoProtocol mPhotoUploadResultInfo;
	private PhotoUploadInfo mPhotoUploadInfo = null;
	private int mLoadId;

	public void onCreate() {
		super.onCreate();
		initTimer(SEND_PERIOD);
		mPhotoUploadInfo = new PhotoUploadInfo();
		mUploadLists = new LinkedList<Integer>();
		// Reloading pending ids here lets uploads resume after the service is recreated.
		PhotoMsgDB.getInstance().getUnuploadPhoto(mUploadLists);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			int[] uploadShopId = intent.getIntArrayExtra("PhotoIds");
			if ((uploadShopId != null) && (uploadShopId.length > 0)) {
				for (int i = 0; i < uploadShopId.length; ++i) {
					// Ids already queued are skipped. A new id whose photo size is zero has its
					// table_work_photomsg row deleted instead of being queued.
					if (!(mUploadLists.contains(uploadShopId[i]))) {
						if (PhotoUtil.getInstance().getPhotoSize(
								uploadShopId[i]) > 0){
							mUploadLists.add(uploadShopId[i]);
						}else {
							DBUtils.getInstance().DeleteDataByCondition(
									"table_work_photomsg", "photoid",
									Integer.valueOf(uploadShopId[i]));
						}
					}
				}
			}
			// Sending starts only when it is not already running, the network is connected and the
			// queue is not empty.
			if ((!(isRunFlag())) && (NetWork.isNetWorkConnected()) && (mUploadLists.size() > 0)) {
				startSend();
			}
		}
		// START_STICKY has the system recreate the service after it is killed, and onCreate then
		// refills the queue.
		return START_STICKY;
	}

	protected void onSend() {
		// With nothing left to send, the timer is stopped.
		if (mUploadLists.size() == 0) {
			stopSend();
			return;
		}

		getUploadItem();
	}

	private void getUploadItem() {
		ArrayList<Integer> delArray = new ArrayList<Integer>();
		int i;
		// Zero-size photos are collected first and removed afterwards, so indexes don't shift
		// during the scan.
		for (i = 0; i < mUploadLists.size(); ++i) {
			if (PhotoUtil.getInstance().getPhotoSize(mUploadLists.get(i)) == 0) {
				delArray.add(mUploadLists.get(i));
			}
		}
		mUploadLists.removeAll(delArray);
		// Entries without data or an upload id are skipped. The first usable one is sent and the
		// method returns, so if none is usable, nothing is sent on this tick.
		for (i = 0; i < mUploadLists.size(); ++i) {
			mLoadId = mUploadLists.get(i);
			YXLog.e(TAG, "load is " + mLoadId);
			mPhotoUploadInfo = getPhotoUploadInfo(mLoadId);
			if ((mPhotoUploadInfo.mPhotodatas == null)
					|| (mPhotoUploadInfo.mPhotodatas.length == 0)
					|| (mPhotoUploadInfo.mPhotoId == null)
					|| (mPhotoUploadInfo.mPhotoId.length() <= 0)) {
				continue;
			}
			PhotoUploadProtocol.getInstance().startSendPhoto(mPhotoUploadInfo,
					new UploadPhotoInformer());
			return;
		}
	}

	private PhotoUploadInfo getPhotoUploadInfo(int id) {
		PhotoUploadInfo photoUploadInfo = new PhotoUploadInfo();
		PhotoMsgDBInfo photoMsgDBInfo = PhotoMsgDB.getInstance()
				.getPhotoUploadInfo(id);
		// The upload starts at offset 0, and the callback advances it.
		photoUploadInfo.mOffset = 0;
		photoUploadInfo.mPhotoId = photoMsgDBInfo.getUploadId();
		photoUploadInfo.mType = photoMsgDBInfo.getPicType();
		photoUploadInfo.mPhotodatas = PhotoUtil.getInstance().getPhotoData(id);
		if (photoUploadInfo.mPhotodatas != null) {
			photoUploadInfo.mDatalen = photoUploadInfo.mPhotodatas.length;
			photoUploadInfo.mTotalLen = photoUploadInfo.mPhotodatas.length;
		}
		// The GBK-encoded remark is copied into the mRemarks buffer. Any exception is only
		// printed, and the remaining fields are still filled.
		try {
			System.arraycopy(photoMsgDBInfo.getRemark().getBytes("GBK"), 0,
					photoUploadInfo.mRemarks, 0, photoMsgDBInfo.getRemark()
							.getBytes("GBK").length);

		} catch (Exception e) {
			e.printStackTrace();
		}
		photoUploadInfo.mTime = photoMsgDBInfo.getTime();
		// The position is JSON whose "gps" object holds s, x and y, and optInt gives 0 for absent
		// keys. Bad JSON or a missing "gps" object is caught and leaves the GPS fields unset.
		try {
			JSONObject gpsobj = new JSONObject(photoMsgDBInfo.getPos())
					.optJSONObject("gps");
			photoUploadInfo.mGpsState = (byte) gpsobj.optInt("s");
			photoUploadInfo.mLon = gpsobj.optInt("x");
			photoUploadInfo.mLat = gpsobj.optInt("y");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return photoUploadInfo;
	}

	public void onDestroy() {
		stopSend();
		super.onDestroy();
	}

	protected void className() {
		YXLog.v("service", "uploadphotoservice");
	}

	private class UploadPhotoInformer implements Informer {

		public void informer(int result, AppType obj) throws IOException {
			if (result == 1) {
				mPhotoUploadResultInfo = (DnPhotoProtocol) obj;
				if ((mPhotoUploadResultInfo != null)
						&& (mPhotoUploadResultInfo.getDatalen() > 0)) {
					// The next offset is the acknowledged offset plus the acknowledged length. For
					// example, an ack of offset 0 and length 4096 on a 10000-byte photo gives
					// 4096, which is below 10000, so another chunk is sent.
					mPhotoUploadInfo.mOffset = mPhotoUploadResultInfo
							.getOffset()
							+ mPhotoUploadResultInfo.getDatalen();
					if ((mPhotoUploadInfo.mOffset < mPhotoUploadResultInfo
							.getTotalLen())
							&& (mPhotoUploadInfo.mOffset < mPhotoUploadInfo.mTotalLen)) {
						PhotoUploadProtocol.getInstance().startSendPhoto(
								mPhotoUploadInfo, new UploadPhotoInformer());
						YXLog.e(TAG, "photoUploadResultInfo is not null");
					} else {
						YXLog.e(TAG, "photoUploadResultInfo is suc");
						// REALREPORT and SIGNACTIVITY photos keep their file and record, and all
						// other types are deleted. The row is marked isupload=1 in every case.
						if ((mPhotoUploadInfo.mType != PhotoType.REALREPORT
								.ordinal())
								&& (mPhotoUploadInfo.mType != PhotoType.SIGNACTIVITY
										.ordinal())) {
							PhotoUtil.getInstance().deletePhoto(mLoadId);
							PhotoMsgDB.getInstance().deletePicMsg(mLoadId);
						}

						ContentValues cv = new ContentValues();
						cv.put("isupload", 1);
						DBUtils.getInstance().updateTable("table_work_photomsg",
								cv, "photoid",
								Integer.valueOf(mLoadId));
						if (mUploadLists.size() > 0) {
							mUploadLists.remove(Integer.valueOf(mLoadId));
						}
						// Calling onSend here starts the next queued photo without waiting for the
						// timer.
						onSend();
					}
				} else {
					// Sending stops and the current id moves to the end of the queue, so the next
					// run tries another photo first. A lone entry stays where it is.
					stopSend();
					if (mUploadLists.size() != 1) {
						mUploadLists.remove(Integer.valueOf(mLoadId));
						mUploadLists.add(mLoadId);
					}
				}
			} else {
				// Result 106 only shows a warning toast. Sending is not stopped and the queue is
				// unchanged.
				if (result == 106) {
					new WarningView().toast(UploadPhotoService.this, result,
							null);
				} else {
					stopSend();
					if (mUploadLists.size() != 1) {
						mUploadLists.remove(Integer.valueOf(mLoadId));
						mUploadLists.add(mLoadId);
					}
				}
			}

			YXLog.e(TAG, "应答result为" + result);
		}

	}

}
