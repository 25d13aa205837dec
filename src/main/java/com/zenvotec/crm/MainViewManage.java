/*
 * Runs the main screen's startup and shutdown: on creation it checks GPS, then either starts all
 * services right away (offline login or base info already parsed) or starts a base-info sync and
 * an over-bound query whose informers later set the state and start services. mAckType is the
 * shared state: 0 while the sync is pending, 1 when ready, otherwise the last raw sync result.
 * Dialogs let the user turn on GPS, fall back to offline mode or re-run the sync, and logoutApp
 * and exitApp clear login flags, send the last run log and stop services.
 */
package com.zenvotec.crm;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.zenvotec.crm.basicinfo.AutoSynDataProtocol;
import com.zenvotec.crm.basicinfo.DnSynDataProtocol;
import com.zenvotec.crm.declaresign.DnOverBoundQuery;
import com.zenvotec.crm.declaresign.DnOverBoundQueryList;
import com.zenvotec.crm.declaresign.SignDB;
import com.zenvotec.crm.declaresign.UpNewOverBoundQueryProtocol;
import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.login.RunLogDB;
import com.zenvotec.crm.login.RunLogProtocol;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.worklog.MobileExceptionSend;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.network.NetworkFlowDB;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class MainViewManage {
	/**
	 * One shared instance, created by getInstance and cleared by Release so the next getInstance
	 * builds a new one and runs setManage again.
	 */
	private static MainViewManage mInstance;
	private Context mContext;
	private int mAckType;
	private DnSynDataProtocol mDnSynDataProtocol;
	/**
	 * Filled by OverBoundInformer; Release sets it to null, so getOverBound can return null after
	 * release.
	 */
	private ArrayList<DnOverBoundQuery> mOverBoundQueryInfos = new ArrayList<DnOverBoundQuery>();
	private Dialog mProgressDialog;
	private Timer mTimer;
	/**
	 * Called without a null check on sync success and on offline confirm, so it must be set before
	 * either can happen.
	 */
	private ResetIconListener mResetIconListener = null;

	public int getAckType() {
		return mAckType;
	}

	public ArrayList<DnOverBoundQuery> getOverBound() {
		return mOverBoundQueryInfos;
	}

	public void setResetIconListener(ResetIconListener resetIcon) {
		mResetIconListener = resetIcon;
	}

	public MainViewManage(Context context) {
		mContext = context;
		setManage();
	}

	public static MainViewManage getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new MainViewManage(context);
		}
		return mInstance;
	}

	public void Release() {
		mAckType = 0;
		mInstance = null;
		mDnSynDataProtocol = null;
		mOverBoundQueryInfos = null;
	}

	/**
	 * The second branch starts no services here; SendSynDataInformer starts them when the sync
	 * reports back.
	 */
	private void setManage() {
		if (!GpsWork.getInstance().isGpsEnable(mContext)) {
			openQueryOpenGPS();
		} else {
			GpsWork.getInstance().startGps(mContext);
		}
		if (PrefsSys.getIsOfflineLogin()) {
			mAckType = 1;
			CrmApplication.getApp().startAllService(mContext);
		} else if (!PrefsSys.getIsBaseInfoParserFinish()) {
			mAckType = 0;
			mDnSynDataProtocol = new DnSynDataProtocol();
			AutoSynDataProtocol.getInstance().startSendQuery(mDnSynDataProtocol, new SendSynDataInformer());
			new WarningView().toast(mContext, R.string.mainactivity_startquerybaseinfo);
			// The over-bound query uses the old timestamp, which a later successful sync moves
			// forward to the new one.
			UpNewOverBoundQueryProtocol.getInstance().overBoundQuery(PrefsSys.getOldTimeStamp(),
					new OverBoundInformer());
		} else {
			mAckType = 1;
		}
	}

	private void openQueryOpenGPS() {
		String mMsgHint = "当前GPS不可用，是否立即打开GPS？";
		DialogView dv = new DialogView(mContext, new DialogView.ConfirmListener() {

			@Override
			public void onClick() {
				Phone.openGps(mContext);
			}
		}, mMsgHint);
		dv.show();
	}

	private void startOfflineMode() {
		String mMsgHint = mContext.getResources().getString(R.string.login_mainactivity_query_offline);
		DialogView dv = new DialogView(mContext, new DialogView.ConfirmListener() {

			@Override
			public void onClick() {

				// Setting the offline flag makes a later setManage take the first branch and start
				// services directly.
				PrefsSys.setIsOfflineLogin(true);
				mAckType = 1;
				mResetIconListener.onResetIcon();
				CrmApplication.getApp().startAllService(mContext);
			}
		}, new DialogView.CancelListener() {

			@Override
			public void onClick() {
				exitApp();
			}
		}, mMsgHint);
		dv.show();
		// The button text is set after show(), once the dialog exists.
		dv.setConfirmBtnText(R.string.login_loginactivity_offline);
	}

	public void openReQueryDialog() {
		String mMsgHint = mContext.getResources().getString(R.string.mainactivity_query_requery_baseinfo);
		DialogView dv = new DialogView(mContext, new DialogView.ConfirmListener() {

			@Override
			public void onClick() {

				// Resets the state to pending before the manual sync so the result informer sets
				// it again.
				mAckType = 0;
				mDnSynDataProtocol = new DnSynDataProtocol();
				AutoSynDataProtocol.getInstance().startSendManualQuery(mDnSynDataProtocol, new SendSynDataInformer());
				new WarningView().toast(mContext, R.string.mainactivity_startquerybaseinfo);
			}
		}, mMsgHint);
		dv.show();
	}

	/**
	 * Returns true when no timecard types are set; otherwise at least one of the types 1 to 6 must
	 * be signed today, else a toast is shown and false returned.
	 */
	public boolean isSignIn() {
		int type;
		int todaySignedNum = 0;

		// The timecard is a comma-separated list; for "1,3,9", 9 is out of range and skipped, and
		// if only 3 is signed the count is 1 and the result is true.
		String[] mTimeType = GpsUtils.yxStringSplit(PrefsSys.getTimecard(), ',');
		if (null == mTimeType || 0 == mTimeType.length) {
			return true;
		}

		for (int i = 0; i < mTimeType.length; i++) {
			type = GpsUtils.strToInt(mTimeType[i]);
			if (type <= 6 && type >= 1) {
				if (SignDB.getInstance().isSigned(type)) {
					todaySignedNum++;
				}
				// The SignDB instance is cleared after each check, so every type gets a new
				// instance.
				SignDB.getInstance().clearInstance();
			}
		}
		if (todaySignedNum <= 0) {
			new WarningView().toast(mContext, R.string.mainactivity_waiting_please_signin);
			return false;
		}
		return true;
	}

	public void logoutApp() {
		AutoSynDataProtocol.getInstance().stopSynData();
		// Clearing this flag makes the next manager run the sync branch of setManage again.
		PrefsSys.setIsBaseInfoParserFinish(false);
		PrefsSys.setIsWebLogin(false);

		// 1: mobile network, 2: wifi
		int type = 1;
		if (NetWork.isWifiConnected(CrmApplication.getAppContext())) {
			type = 2;
		}
		NetworkFlowDB.getInstance().saveNetworkFlow(type);

		// Saves a stopped phone status first so the record read on the next line is the one being
		// sent.
		RunLogDB.getInstance().savePhoneStatusToDatabase(false);
		JSONArray phoneStatusInfo = RunLogDB.getInstance().getLastPhoneStatusFromDatabase();
		RunLogProtocol.getInstance().startSend(phoneStatusInfo, null);

		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
		// Services are stopped after the login screen is started.
		CrmApplication.getApp().stopAllService(mContext);
	}

	public void exitApp() {
		PrefsSys.setIsBaseInfoParserFinish(false);
		// 发送结束运行记录
		JSONArray phoneStatusInfo = RunLogDB.getInstance().getLastPhoneStatusFromDatabase();
		RunLogProtocol.getInstance().startSend(phoneStatusInfo, null);

		// The non-cancelable dialog keeps the user from acting during the delay before the app
		// exits.
		mProgressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.please_wait),
				mContext.getString(R.string.login_loginactivity_isexiting));
		mProgressDialog.setCancelable(false);

		mTimer = new Timer(new TimerListener() {

			@Override
			public void onPeriod(Object arg0) {
				// The timer is single-use: it is stopped and dropped on its first period, and the
				// dialog is closed before the flags are cleared and the app exits.
				if (mTimer.isRunning()) {
					mTimer.stop();
				}
				mTimer = null;
				mProgressDialog.cancel();
				mProgressDialog = null;
				PrefsSys.setIsWebLogin(false);
				PrefsSys.setIsLoginCheck(false);

				AutoSynDataProtocol.getInstance().stopSynData();
				CrmApplication.getApp().exitApp();
			}
		});
		// The 3000 delay gives the run-log send started above time to run before the exit.
		mTimer.start(3000);
	}

	public interface ResetIconListener {
		public void onResetIcon();
	}

	private class OverBoundInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (ack == 1) {
				DnOverBoundQueryList resultList = (DnOverBoundQueryList) obj;
				// The null check covers a result that arrives after Release has cleared the list.
				if (null != resultList && null != mOverBoundQueryInfos) {
					mOverBoundQueryInfos.clear();
					mOverBoundQueryInfos.addAll(resultList.getmOverBoundQueryInfos());
					// The stored count always matches the list just loaded, since the list is
					// cleared first.
					PrefsSys.setOverBoundNum(mOverBoundQueryInfos.size());
				}
			}
		}

	};

	private class SendSynDataInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			YXLog.i("MainView", "Baseinfo informer result = " + result);
			// The raw result becomes mAckType, so getAckType can return any sync code, not only 0
			// or 1.
			mAckType = result;
			switch (mAckType) {
			// These codes stop the sync, mark base info as done and ask about offline mode;
			// confirming starts services, cancelling exits.
			case 3:
			case 400:
			case 410:
			case 420:
				AutoSynDataProtocol.getInstance().stopSynData();
				PrefsSys.setIsBaseInfoParserFinish(true);
				startOfflineMode();
				return;
			case 1:
				// A success counts only once the parse-finished flag is set; until then the
				// informer returns without starting services.
				if (PrefsSys.getIsBaseInfoParserFinish()) {
					WorklogManage.saveWorklog(6, PrefsSys.getUserId(), "baseinfo success", 1);
					mResetIconListener.onResetIcon();

					// Copies the new timestamp to the old one, so the next over-bound query starts
					// from this sync.
					PrefsSys.setOldTimeStamp(PrefsSys.getNewTimeStamp());
					if (CrmApplication.getApp().isOnForeGround()) {
						new WarningView().toast(mContext, R.string.mainactivity_download_baseinfo_suc);
					}
					new MobileExceptionSend();

				} else {
					return;
				}
				break;
			case 2:
				// On failure the flag is still set to finished, so setManage skips the sync branch
				// until logout or exit clears it.
				AutoSynDataProtocol.getInstance().stopSynData();
				PrefsSys.setIsBaseInfoParserFinish(true);
				WorklogManage.saveWorklog(6, PrefsSys.getUserId(), "基础信息更新失败", 2);
				new WarningView().toast(mContext, R.string.mainactivity_download_baseinfo_fail);
				break;
			case 0:
			case 4:
				break;
			default:

				// Any unlisted code also stops the sync and ends the parse; the code itself is
				// passed to the toast.
				AutoSynDataProtocol.getInstance().stopSynData();
				PrefsSys.setIsBaseInfoParserFinish(true);
				new WarningView().toast(mContext, mAckType, null);
				break;
			}
			// Every result except 4, an early-returning 1 and the offline-prompt codes starts all
			// services, including 0 and other failure codes.
			if (result != 4) {
				CrmApplication.getApp().startAllService(mContext);
			}

		}
	}

}
