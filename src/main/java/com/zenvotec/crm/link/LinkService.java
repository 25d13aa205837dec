/*
 * Runs as a background Android service that holds a partial wake lock and drives three repeating
 * timers: a heartbeat that uploads buffered positions and records network flow and phone status, a
 * collector that samples the current position into LinkPosDB, and a query timer that polls the
 * server for approvals, notices, calendar checks and log requests and tracks work-area boundary
 * crossings. Positions build up in LinkPosDB and are sent through LinkProtocol. Boundary records
 * go through OverBoundDB and are uploaded one at a time, with mOverBoundUploading keeping at most
 * one request in flight. Every server callback treats what == 1 as a result, and what == 106 by
 * stopping the heartbeat and query timers and showing a warning. If the service is destroyed while
 * a login flag is set, it posts a message that starts itself again.
 */
package com.zenvotec.crm.link;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.WorkAreaBoundDB;
import com.zenvotec.crm.basicinfo.WorkAreaBoundInfo;
import com.zenvotec.crm.basicinfo.WorkTimeDB;
import com.zenvotec.crm.basicinfo.WorkTimeInfo;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.declareapprove.ApproveProtocol;
import com.zenvotec.crm.declareapprove.DnGroupAttendanceReportNumQueryProtocol;
import com.zenvotec.crm.declaresign.OverBoundDB;
import com.zenvotec.crm.declaresign.OverBoundInfo;
import com.zenvotec.crm.declaresign.UpOverBoundProtocol;
import com.zenvotec.crm.login.RunLogDB;
import com.zenvotec.crm.notices.DnNoticeNumQueryProtocol;
import com.zenvotec.crm.notices.NoticeProtocol;
import com.zenvotec.crm.routeplan.CalendarCheckAck;
import com.zenvotec.crm.routeplan.CalendarCheckProtocol;
import com.zenvotec.crm.views.ShowPromptDialogActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.worklog.DnNeedLogProtocol;
import com.zenvotec.crm.worklog.UpNeedLogProtocol;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.crm.worklog.WorklogService;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.WorkAreaBoundUtil;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.network.NetworkFlowDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkService extends Service {
	private static final String TAG = LinkService.class.getSimpleName();
	/**
	 * Default heartbeat of 180000 ms, used only when no GPS interval is configured; the query
	 * period is a fixed 300000 ms.
	 */
	private static final int HEARTBEAT_PERIOD = 3 * 60 * 1000;
	private static final int COLLECT_PRRIOD = 30 * 1000;
	private static final int QUERY_PERIOD = 5 * 60 * 1000;
	/**
	 * Message code that onDestroy posts to mLinkStopHandler to ask for a restart.
	 */
	private static final int ILLEGAL_STOP = 100;

	private Timer mLinkTimer = null;
	private Timer mCollectTimer = null;
	private Timer mQueryTimer = null;
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Lets restartPhone skip the next-day exit only once per service instance, on the first call
	 * after the changed-user-name flag is seen.
	 */
	private boolean mIsFirst = true;
	/**
	 * Last stored periodic sample; collectPos compares its JSON text so an identical sample is not
	 * stored twice.
	 */
	private JSONObject mLastPos = null;

	private int mHeartBeatPeriod;
	private int mCollectPeriod;

	private LinkStopHandler mLinkStopHandler = new LinkStopHandler();
	/**
	 * Record currently being uploaded; OverBoundInfrom deletes it from the database when the
	 * server acks it.
	 */
	private OverBoundInfo mUploadOverBoundInfo;
	private ArrayList<OverBoundInfo> mUploadOverBoundInfoList = new ArrayList<OverBoundInfo>();
	/**
	 * Set from upOverBound's return value and cleared in the callback; while it is true,
	 * upOverProtocol returns at once.
	 */
	private boolean mOverBoundUploading = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Timers start in onCreate, so each service instance runs one set of them no matter how
		// many start commands arrive.
		initTimer();
		acquireWakeLock();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent comes from a system restart of the service; returning 1 (START_STICKY)
			// keeps it sticky without an immediate upload.
			return 1;
		}

		YXLog.e(TAG, "onStartCommand");
		// Each explicit start triggers an immediate upload and a date check, on top of the
		// heartbeat.
		sendLAData();
		return super.onStartCommand(intent, flags, startId);
	}

	private void initTimer() {
		int intervalTime = PrefsSys.getGpsInterval();
		// Zero means no interval is set. Otherwise, for example, an interval of 20 gives a
		// collection every 20000 ms and a heartbeat every 120000 ms, so the heartbeat is always
		// six collection periods.
		if (intervalTime == 0) {
			mHeartBeatPeriod = HEARTBEAT_PERIOD;
			mCollectPeriod = COLLECT_PRRIOD;
		} else {
			mHeartBeatPeriod = intervalTime * 1000 * 6;
			mCollectPeriod = intervalTime * 1000;
		}

		mLinkTimer = new Timer(new TimerListener() {
			@Override
			public void onPeriod(Object object) {
				sendLAData();

				saveFlowToDB();
				
				//保存手机状态信息
				RunLogDB.getInstance().savePhoneStatusToDatabase(false);
			}
		});
		mLinkTimer.start(mHeartBeatPeriod);

		mCollectTimer = new Timer(new TimerListener() {
			@Override
			public void onPeriod(Object object) {
				collectPos(false);
			}
		});
		mCollectTimer.start(mCollectPeriod);

		// Each feature is queried only when the rights string contains its code.
		mQueryTimer = new Timer(new TimerListener() {
			@Override
			public void onPeriod(Object object) {
				if (PrefsSys.getRight().contains("M_KQSP"))
					ApproveProtocol.getInstance().startQueryApproveNum(new ApproveQueryInformer());

				if (PrefsSys.getRight().contains("M_XXGG"))
					NoticeProtocol.getInstance().startQueryAmountNotice(new NoticeQueryInformer());

				if (PrefsSys.getRight().contains("M_XLJH"))
					CalendarCheckProtocol.getInstance().startCalendarCheckQuery(new CalendarCheckQueryInformer());

				// Boundary tracking runs only when at least one work area is stored.
				if (PrefsSys.getRight().contains("M_YJTX")) {
					ArrayList<WorkAreaBoundInfo> workAreaBoundInfos = new ArrayList<WorkAreaBoundInfo>();
					WorkAreaBoundDB.getInstance().getWorkAreaBoundInfos(workAreaBoundInfos);
					if (workAreaBoundInfos.size() > 0)
						overBound();
				}
				
				// Log requests are queried on every run, with no rights check.
				UpNeedLogProtocol.getInstance().startNeedLog(new NeedLogInformer());
			}
		});
		mQueryTimer.start(QUERY_PERIOD);
	}

	/** Stops both timers; either is null once onDestroy has run. */
	private void stopTimers() {
		if (mLinkTimer != null) mLinkTimer.stop();
		if (mQueryTimer != null) mQueryTimer.stop();
	}

	private void saveFlowToDB() {
		// Passes 2 to saveNetworkFlow when Wi-Fi is connected, otherwise 1.
		int type = 1;
		if (NetWork.isWifiConnected(this))
			type = 2;

		NetworkFlowDB.getInstance().saveNetworkFlow(type);
	}

	/**
	 * First isToday closes a record whose end time is on an earlier day. Then, in work hours, a
	 * position over the bound starts or extends the single open record. Back inside, an open
	 * record older than five minutes is marked status 1 (ready to upload) and a shorter one is
	 * deleted. Finally any ready records are passed to upOverProtocol.
	 */
	private void overBound() {
		isToday();
		if (isWorkTime()) {
			int x = GpsBaidu.getInstance().getBaiduLon();
			int y = GpsBaidu.getInstance().getBaiduLat();
			String address = PrefsSys.getBaiduGpsAdress();
			// A true result counts as being over the bound, which starts or extends the open
			// record.
			boolean bUpOver = WorkAreaBoundUtil.getInstance().bOverBound(x, y, address);
			OverBoundInfo boundInfo = OverBoundDB.getInstance().getOverBoundInfo();
			if (bUpOver) {
				// An empty start time means no record is open, so a new one begins with status 0,
				// start and end both set to now, and a single track point.
				if (TextUtils.isEmpty(boundInfo.getStartTime())) {
					OverBoundInfo info = new OverBoundInfo();
					info.setStartTime(GpsUtils.getDateTime());
					info.setEndTime(GpsUtils.getDateTime());
					info.setTracks(getTracks("", x, y));
					info.setStatus(0);
					OverBoundDB.getInstance().saveBoundInfo(info);
				} else {
					boundInfo.setEndTime(GpsUtils.getDateTime());
					boundInfo.setTracks(getTracks(boundInfo.getTracks(), x, y));
					OverBoundDB.getInstance().saveBoundInfo(boundInfo);
				}
			} else {
				if (boundInfo != null) {
					if (TextUtils.isEmpty(boundInfo.getStartTime())) {
						return;
					}

					// The difference is in seconds, since it is multiplied by 1000 before being
					// compared with five minutes in ms. For example, a start at 09:00:00 and now
					// 09:06:00 give 360 s, which is 360000 ms and more than 300000, so the record
					// is kept.
					if (GpsUtils.getDateTimeDiffer(boundInfo.getStartTime(), GpsUtils.getDateTime()) * 1000L > 5 * 60 * 1000L) {
						// A long record with no track points is deleted instead of being uploaded.
						if (TextUtils.isEmpty(boundInfo.getTracks())) {
							OverBoundDB.getInstance().deleteOverBoundInfo(boundInfo);
						} else {
							boundInfo.setStatus(1);
							OverBoundDB.getInstance().saveBoundInfo(boundInfo);
						}
					} else {
						OverBoundDB.getInstance().deleteOverBoundInfo(boundInfo);
					}
				}
			}

			upOverProtocol();
		}
	}

	/**
	 * Works from the first stored work-time entry. The start is the first non-empty of am, pm and
	 * night begin; the end is the first non-empty of night, pm and am end. With no entries, hours
	 * default to 08:00–16:00. An entry whose isWork is not 1 leaves both times empty and returns
	 * false. Outside hours, it closes the open record much as overBound does, but measures from
	 * start to stored end.
	 */
	private boolean isWorkTime() {
		boolean isWrok = false;
		String currentTime;
		String startTime = "";
		String endTime = "";

		ArrayList<WorkTimeInfo> workTimeInfos = new ArrayList<WorkTimeInfo>();
		WorkTimeDB.getInstance().getWorkTimeInfos(workTimeInfos);
		if (workTimeInfos.size() > 0) {
			WorkTimeInfo workTime = workTimeInfos.get(0);
			if (workTime.getIsWork() == 1) {
				if (!TextUtils.isEmpty(workTime.getAmBegin())) {
					startTime = workTime.getAmBegin();
				} else if (!TextUtils.isEmpty(workTime.getPmBegin())) {
					startTime = workTime.getPmBegin();
				} else if (!TextUtils.isEmpty(workTime.getNightBegin())) {
					startTime = workTime.getNightBegin();
				}

				if (!TextUtils.isEmpty(workTime.getNightEnd())) {
					endTime = workTime.getNightEnd();
				} else if (!TextUtils.isEmpty(workTime.getPmEnd())) {
					endTime = workTime.getPmEnd();
				} else if (!TextUtils.isEmpty(workTime.getAmEnd())) {
					endTime = workTime.getAmEnd();
				}
			}
		} else {
			startTime = "08:00";
			endTime = "16:00";
		}

		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			currentTime = GpsUtils.getFTime();
			// Compares text, so the result is correct only if getFTime and the stored times use
			// the same zero-padded format; "07:59" sorts before "08:00", so that time is outside
			// hours.
			if (currentTime.compareTo(startTime) >= 0 && currentTime.compareTo(endTime) <= 0) {
				isWrok = true;
			} else {
				isWrok = false;
				OverBoundInfo boundInfo = OverBoundDB.getInstance().getOverBoundInfo();
				if (TextUtils.isEmpty(boundInfo.getStartTime())) {
					return isWrok;
				}
				if (!TextUtils.isEmpty(boundInfo.getTracks())) {
					// Uses the start-to-end span. For example, 17:00:00 to 17:04:00 is 240 s, not
					// over 300, so the record is deleted.
					if (GpsUtils.getDateTimeDiffer(boundInfo.getStartTime(), boundInfo.getEndTime()) * 1000L > 5 * 60 * 1000L) {
						boundInfo.setStatus(1);
						OverBoundDB.getInstance().saveBoundInfo(boundInfo);
						upOverProtocol();
					} else {
						OverBoundDB.getInstance().deleteOverBoundInfo(boundInfo);
					}
				}
			}
		}
		return isWrok;
	}

	/**获取足迹
	 * @param track 存储的足迹
	 */
	private String getTracks(String track, int x, int y) {
		// Appends "x,y;" to the track. For example, an empty track with 5,7 gives "5,7;", and then
		// 8,9 gives "5,7;8,9;".
		if (TextUtils.isEmpty(track)) {
			track = x + "," + y + ";";
		} else {
			track += x + "," + y + ";";
		}
		return track;
	}

	/**上传越界信息
	 */
	private class OverBoundInfrom implements Informer {

		@Override
		public void informer(int what, AppType obj) throws IOException {
			// Cleared before the result is checked, so a failed upload lets the next
			// upOverProtocol call try again.
			mOverBoundUploading = false;
			if (what == 1) {
				DnAckWithId mResult = (DnAckWithId) obj;
				if (mResult != null) {
					if (mResult.getAck() == 1) {
						OverBoundDB.getInstance().deleteOverBoundInfo(mUploadOverBoundInfo);
						int removePosition = -1;
						// Start time serves as identity; the loop keeps the index of the last
						// entry that matches.
						for (int i = 0; i < mUploadOverBoundInfoList.size(); i++) {
							OverBoundInfo info = mUploadOverBoundInfoList.get(i);
							if (info.getStartTime().equals(mUploadOverBoundInfo.getStartTime())) {
								removePosition = i;
							}
						}
						if (removePosition != -1 && removePosition < mUploadOverBoundInfoList.size())
							mUploadOverBoundInfoList.remove(removePosition);
						// Chains the next upload, so ready records go out one after another while
						// each is acked.
						upOverProtocol();
					}
				}
			} else if (what == 106) {
				stopTimers();
				new WarningView().toast(LinkService.this, what, null);
			}
		}

	}

	/**上传越界
	 * 
	 */
	private void upOverProtocol() {
		if (mOverBoundUploading)
			return;
		// Refills the shared list from the database before picking a record.
		OverBoundDB.getInstance().getOverBoundInfoList(mUploadOverBoundInfoList);
		if (mUploadOverBoundInfoList != null && mUploadOverBoundInfoList.size() > 0) {
			mUploadOverBoundInfo = mUploadOverBoundInfoList.get(0);
			// Only the first listed record is checked; if its status is not 1, no upload starts on
			// this call.
			if (mUploadOverBoundInfo.getStatus() == 1) {
				mOverBoundUploading = UpOverBoundProtocol.getInstance().upOverBound(mUploadOverBoundInfo.getStartTime(), mUploadOverBoundInfo.getEndTime(), mUploadOverBoundInfo.getTracks(), new OverBoundInfrom());
			}
		}
	}

	/**是否是今天（不是表示越界结束了）
	 * 
	 */
	private void isToday() {
		// Compares the first ten characters of the end time with today's date. A record that ended
		// on another day, or whose end time is shorter than ten characters, is marked ready and
		// uploaded.
		OverBoundInfo boundInfo = OverBoundDB.getInstance().getOverBoundInfo();
		if (!TextUtils.isEmpty(boundInfo.getTracks()) && !TextUtils.isEmpty(boundInfo.getEndTime())) {
			String currentDate = GpsUtils.getDate();
			String date = boundInfo.getEndTime();
			if (date != null && date.length() >= 10) {
				date = date.substring(0, 10);
			} else {
				date = "";
			}
			if (currentDate.compareTo(date) != 0) {
				boundInfo.setStatus(1);
				OverBoundDB.getInstance().saveBoundInfo(boundInfo);
				upOverProtocol();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Fields are nulled after stopping, so the mLinkTimer check in LinkInformer no longer
		// restarts the heartbeat.
		if (mLinkTimer != null) {
			mLinkTimer.stop();
			mLinkTimer = null;
		}
		if (mCollectTimer != null) {
			mCollectTimer.stop();
			mCollectTimer = null;
		}
		if (mQueryTimer != null) {
			mQueryTimer.stop();
			mQueryTimer = null;
		}
		releaseWakeLock();

		// The restart message is posted only while a web or offline login flag is still set.
		if (PrefsSys.getIsWebLogin() || PrefsSys.getIsOfflineLogin()) {
			YXLog.e(TAG, "link service send msg");
			Message msg = mLinkStopHandler.obtainMessage();
			msg.what = ILLEGAL_STOP;
			mLinkStopHandler.sendMessage(msg);
		}

		super.onDestroy();
	}

	/**
	 * End positions from sendLAData are always stored. Periodic samples are stored only when their
	 * JSON text differs from mLastPos; an unchanged position, for example while standing still,
	 * adds no row.
	 */
	private void collectPos(boolean isEndPos) {
		JSONObject pos = Position.getPosJSONObject();
		if (pos == null) {
			YXLog.e(TAG, "collect pos fail");
			return;
		}
		if (isEndPos) {
			LinkPosDB.getInstance().saveDataToDB(pos);
			mLastPos = pos;
		} else {
			if (mLastPos == null) {
				LinkPosDB.getInstance().saveDataToDB(pos);
				mLastPos = pos;
			} else {
				String lastPos = mLastPos.toString();
				String currPos = pos.toString();
				if (!lastPos.equals(currPos)) {
					LinkPosDB.getInstance().saveDataToDB(pos);
					mLastPos = pos;
				}
			}
		}
	}

	private void sendLAData() {
		if (NetWork.isNetWorkConnected()) {
			// Stores a fresh position first, so the batch read next includes where the device is
			// now.
			collectPos(true);

			JSONArray data = LinkPosDB.getInstance().getDataFromDB(true);
			if (data != null && data.length() > 0) {
				YXLog.e(TAG, "sendLAData");
				// Any pending link request is stopped before the new batch starts.
				LinkProtocol.getInstance().stopLink();
				LinkProtocol.getInstance().startLink(data, new LinkInformer());
			}
		}

		// The date check runs on every heartbeat, even without a network.
		restartPhone();
	}

	private class LinkInformer implements Informer {
		@Override
		public void informer(int what, AppType obj) throws IOException {
			if (what == 1) {
				DnLAProtocol linkResult = (DnLAProtocol) obj;
				if (linkResult != null) {
					// Uploaded rows are deleted before the next read, so the follow-up batch does
					// not include them.
					LinkPosDB.getInstance().delUploadedDataFromDB();
					// 上行成功后，若还有未上行的数据，则立即上传剩下的数据并重启定时器
					JSONArray data = LinkPosDB.getInstance().getDataFromDB(false);
					if (data != null && data.length() > 0) {
						YXLog.e(TAG, "send at once");
						LinkProtocol.getInstance().startLink(data, new LinkInformer());
						if (mLinkTimer != null) mLinkTimer.start(mHeartBeatPeriod);
					}
				}
			} else if (what == 106) {
				stopTimers();
				new WarningView().toast(LinkService.this, what, null);
			}
		}
	}

	private class ApproveQueryInformer implements Informer {
		@Override
		public void informer(int what, AppType obj) throws IOException {
			if (what == 1) {
				DnGroupAttendanceReportNumQueryProtocol queryApproveResult = (DnGroupAttendanceReportNumQueryProtocol) obj;
				if (queryApproveResult != null) {
					String time = queryApproveResult.getLatestCreateTime();
					// Nothing new arrives while the latest creation time matches the stored one; a
					// changed timestamp stores the count and prompts only when it is above zero.
					if (!PrefsSys.getUnapproveItemTimestamp().equals(time)) {
						PrefsSys.setUnapproveItemTimestamp(time);
						int approveCount = queryApproveResult.getAmount();
						PrefsSys.setOldNeedApproveNum(approveCount);
						YXLog.v(TAG, "approveCount = " + approveCount);

						if (approveCount > 0) {
							showPromptDialog(1);
							Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(2500);
						}
					}
				}
			} else if (what == 106) {
				stopTimers();
				new WarningView().toast(LinkService.this, what, null);
			}
		}
	}

	private class NoticeQueryInformer implements Informer {
		@Override
		public void informer(int what, AppType obj) throws IOException {
			if (what == 1) {
				DnNoticeNumQueryProtocol queryNoticeResult = (DnNoticeNumQueryProtocol) obj;
				if (queryNoticeResult != null) {
					int noticeItemNum = queryNoticeResult.getAmount();
					// Shifts the previous new count into old before storing the server's count.
					// For example, a stored 3 and a server 5 give old 3 and new 5, which prompts;
					// an equal or lower count does not.
					PrefsSys.setOldNoticeNum(PrefsSys.getNewNoticeNum());
					PrefsSys.setNewNoticeNum(noticeItemNum);
					PrefsSys.setUnreadNoticeNum(queryNoticeResult.getUnreadAmount());
					if (PrefsSys.getNewNoticeNum() > PrefsSys.getOldNoticeNum()) {
						showPromptDialog(0);
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(2500);
					}
				}
			} else if (what == 106) {
				stopTimers();
				new WarningView().toast(LinkService.this, what, null);
			}
		}
	}

	private class CalendarCheckQueryInformer implements Informer {
		@Override
		public void informer(int what, AppType obj) throws IOException {
			if (what == 1) {
				CalendarCheckAck dnAck = (CalendarCheckAck) obj;
				if (dnAck != null && dnAck.getAck() == 1) {
					// The prompt and the ack of the returned ids happen only when the id list is
					// not empty.
					if (dnAck.getIds().length() > 0) {
						showPromptDialog(2);
						CalendarCheckProtocol.getInstance().startCalendarCheckAck(dnAck.getIds());

						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(2500);
					}
				}
			} else if (what == 106) {
				stopTimers();
				new WarningView().toast(LinkService.this, what, null);
			}
		}
	}
	
	private class NeedLogInformer implements Informer {
		@Override
		public void informer(int what, AppType obj) throws IOException {
			if (what == 1) {
				DnNeedLogProtocol mResult = (DnNeedLogProtocol) obj;
				if (mResult != null) {
					if (mResult.getIsUpLog() == 1) {
						String date = mResult.getDate();
						// Starts WorklogService only for a date string of exactly ten characters.
						if (date != null && date.length() == 10) {
							Intent workLogIntent = new Intent();
							Context context = CrmApplication.getAppContext();
							workLogIntent.setClass(context, WorklogService.class);
							workLogIntent.putExtra("Date", date);
							context.startService(workLogIntent);
						}
					}
				}
			} else if (what == 106) {
				stopTimers();
				new WarningView().toast(LinkService.this, what, null);
			}
		}
	}

	/**
	 * Runs when the work date differs from the stored system date. A stored date that is not after
	 * a fixed early date is treated as unset and is just replaced. Otherwise the app logs and
	 * exits, unless this is the first call after a user-name change, in which case the date is
	 * stored instead. So a running app exits once when the day rolls over.
	 */
	private void restartPhone() {
		boolean isCanExist = true;
		if (mIsFirst && PrefsSys.getIsChangeUserName()) {
			isCanExist = false;
			mIsFirst = false;
			PrefsSys.setIsChangeUserName(false);
		}

		if (!GpsUtils.getWorkDate().equals(PrefsSys.getSystemDate())) {
			YXLog.e(TAG, "exittttttt");
			if (!GpsUtils.isStartDateBeforeEndDate("2000-01-01", PrefsSys.getSystemDate())) {
				PrefsSys.setSystemDate(GpsUtils.getWorkDate());
			} else {
				if (isCanExist) {
					YXLog.e("LinkService", "next day, exit app!");
					StringBuffer sb = new StringBuffer();
					sb.append("--next day, exit app!--");
					sb.append("curdate:");
					sb.append(GpsUtils.getDate());
					sb.append(" lastdate:");
					sb.append(PrefsSys.getSystemDate());
					WorklogManage.saveWorklog(0, 0, sb.toString(), 1);
					CrmApplication.getApp().exitApp();
				} else {
					PrefsSys.setSystemDate(GpsUtils.getWorkDate());
				}
			}
		}
	}

	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running with the screen off, so the timers keep
			// firing. It is taken once per instance and released in onDestroy.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Callers pass 0 for notices, 1 for approvals and 2 for calendar checks. NEW_TASK is needed
	 * because the activity starts from a Service context, and SINGLE_TOP reuses an instance
	 * already on top.
	 */
	private void showPromptDialog(int type) {
		Intent cintent = new Intent();
		cintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		cintent.putExtra("PromptType", type);
		cintent.setClass(this, ShowPromptDialogActivity.class);
		startActivity(cintent);
	}

	/**
	 * Handles ILLEGAL_STOP by writing a work log entry and starting LinkService again through
	 * startService.
	 */
	public class LinkStopHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == ILLEGAL_STOP) {
				YXLog.e(TAG, "recv link service close msg");
				WorklogManage.saveWorklog(0, 0, "recv link service close msg", 1);

				Intent serviceIntent = new Intent();
				serviceIntent.setClass(LinkService.this, LinkService.class);
				startService(serviceIntent);
			}
		}
	}
}
