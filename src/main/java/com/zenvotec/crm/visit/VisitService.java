/*
 * Uploads recorded shop visits to the server one at a time and then hands the related photos to
 * UploadPhotoService. Pending visit ids sit in mVisitIdArray. The queue is seeded from
 * VisitedShopDB when the service is created and extended by intents carrying a "VisitId" extra.
 * onSend picks the first uploadable visit at the head of the queue and sends it through a protocol
 * chosen by its visit type. VisitShopInformer receives the result and either advances to the next
 * visit or stops. The head of the queue and mCurSendingVisitInfo always describe the visit in
 * flight, so both must stay in step.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.IBinder;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.UploadService;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.ordermanager.PhoneOrderProtocol;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.definescheme.DefinedFormProtocol;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class VisitService extends UploadService {

    /**
     * Photo ids from every visit acknowledged in this run; they are sent together and the list is
     * cleared once the queue stops.
     */
    private ArrayList<Integer> photoArray = new ArrayList<Integer>();
    private static final String TAG = "VisitService";
    /**
     * Period passed to the base class timer in onCreate; its unit is decided by initTimer.
     */
    private static final int SEND_PERIOD = 300;

    /**
     * Index 0 is the visit currently being uploaded; onStartCommand never adds an id twice.
     */
    private ArrayList<String> mVisitIdArray = new ArrayList<String>(); // 当前需要上传的VisitId

    // 当前正在上传的拜访行为
    private VisitedShopInfo mCurSendingVisitInfo;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initTimer(SEND_PERIOD);
        // Reloads visits not yet uploaded from the database, so pending uploads survive a restart
        // of the service.
        VisitedShopDB.getInstance().getUnuploadVisitedIdArray(mVisitIdArray);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system may restart the service with a null intent, hence the
        // check.
        if (intent != null) {
            // 获取上一个页面开启Service时传递的数据
            String visitId = intent.getStringExtra("VisitId");
            if (visitId != null && visitId.length() > 0 && !mVisitIdArray.contains(visitId)) {
                this.mVisitIdArray.add(visitId);
            }
            // 如果此时没有上传进程并且网络可用，则开启上传进程
            if (mVisitIdArray.size() != 0 && !isRunFlag()
                    && NetWork.isNetWorkConnected()) {
                // Sending starts only if nothing is running and the network is up; otherwise the
                // queued id waits for a later start.
                startSend();
            }
        }
        return START_STICKY;
    }

    /**
     * 查找可以上传的拜访，找不到拜访数据或终端ID无效的拜访从队列中移除
     *
     * @return 是否找到可以上传的拜访
     */
    private boolean findCanUploadVisitData() {
        boolean isCanSend = false;
        // Each removal is followed by i-- and then i++, so i stays at 0 and the loop only ever
        // inspects the head. For example [a (no record), b (shop id -1), c] becomes [c] and
        // returns true. When every id is dropped it returns false and mCurSendingVisitInfo keeps
        // whatever was read last.
        int i = 0;
        while (mVisitIdArray.size() > 0) {
            String visitId;
            visitId = mVisitIdArray.get(i);
            mCurSendingVisitInfo = VisitedShopDB.getInstance().getVisitedShopInfo(visitId);
            if (mCurSendingVisitInfo == null) {
                mVisitIdArray.remove(i);
                i--;
            } else if (mCurSendingVisitInfo.getShopId() < 0) {
                // 终端ID无效，不可以上传拜访
                YXLog.v(TAG, "originshopid new shopid1 is" + mCurSendingVisitInfo.getShopId());
                mVisitIdArray.remove(i);
                i--;
            } else {
                isCanSend = true;
                break;
            }
            i++;
        }
        return isCanSend;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YXLog.e(TAG, "stop service");
    }

    /**
     * 开启照片上传进程
     */
    private void startSendPhoto() {
        if (photoArray.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("PhotoIds",
                    GpsUtils.getIntegerArraybyArraylist(photoArray));
            intent.setClass(VisitService.this, UploadPhotoService.class);
            startService(intent);
            // Cleared after handing off so the same ids are not passed again on the next stop.
            photoArray.clear();
        }
    }

    /**
     * 查找下一个需要上传的拜访
     */
    private void findNextShop() {
        if (mVisitIdArray.size() > 0) {
            // The head is the visit just acknowledged, left there by findCanUploadVisitData.
            mVisitIdArray.remove(0);
        }
        if (mVisitIdArray.size() > 0) {
            onSend();
        } else {
            stopSend();
            startSendPhoto();
        }
    }

    /**
     * 发送上传拜访行为
     */
    @Override
    protected void onSend() {
        // 找到当前的可以继续上传的拜访行为
        if (findCanUploadVisitData()) {
            YXLog.v(TAG, "Service OnSend");
            // 开始上传拜访行为
            if (mCurSendingVisitInfo.getVisitType() == Config.VisitType.DHDD.ordinal()) {
                PhoneOrderProtocol.getInstance().startSendVisit(mCurSendingVisitInfo,
                        new VisitShopInformer());
            } else if (mCurSendingVisitInfo.getVisitType() == Config.VisitType.ZDYBD.ordinal()) {
                DefinedFormProtocol.getInstance().startSendVisit(mCurSendingVisitInfo,
                        new VisitShopInformer());
            } else {
                DefinedVisitProtocol.getInstance().startSendVisit(
                        mCurSendingVisitInfo, new VisitShopInformer());
            }
            // 记录上传拜访行为日志
            WorklogManage
                    .saveWorklog(
                            5,
                            mCurSendingVisitInfo.getShopId(),
                            mCurSendingVisitInfo.getInTime() + " Visit: "
                                    + mCurSendingVisitInfo.getVisitType(), 0);
        } else { // 无法继续上传拜访行为，则停止上传
            // Photos collected so far are still sent even when no visit could be uploaded.
            stopSend();
            startSendPhoto();
        }
    }

    /**
     * 拜访上传完成之后回调函数
     *
     */
    private class VisitShopInformer implements Informer {

        /**
         * Runs after the upload request ends; results == 1 means the HTTP request succeeded and
         * data holds the server's DnAck.
         */
        @Override
        public void informer(int results, AppType data) throws IOException {

            // 当前拜访行为的拜访id
            String visitId = mCurSendingVisitInfo.getVisitId();
            WorklogManage
                    .saveWorklog(
                            6,
                            mCurSendingVisitInfo.getShopId(),
                            mCurSendingVisitInfo.getVisitId() + ",http ack:"
                                    + results, 1);
            // 网络请求成功
            if (results == 1) {
                if (data == null) {
                    stopSend();
                } else {
                    // 获取反馈拜访行为
                    DnAck addShopResult = (DnAck) data;
                    YXLog.i(TAG, "visit service ack ="
                            + addShopResult.getAck());
                    WorklogManage
                            .saveWorklog(
                                    6,
                                    mCurSendingVisitInfo.getShopId(),
                                    mCurSendingVisitInfo.getVisitId()
                                            + " ACK:"
                                            + addShopResult.getAck(), 1);
                    // Only ack 1 marks the visit uploaded, queues its unuploaded photos and moves
                    // on to the next visit.
                    if (addShopResult.getAck() == 1) { // 上传成功
                        // 设置本次的visit为已经上传
                        VisitedShopDB.getInstance()
                                .setVisitDataIsUpload(visitId);
                        //获取本次拜访行为对应的照片
                        ArrayList<Integer> array = PhotoMsgDB.getInstance()
                                .getUnuploadVisitPhoto(visitId);
                        // 将探访行为对应的照片id保存到成员变量中
                        photoArray.addAll(array);
                        // 如果此次visitid对应着行程信息，则不删除而是设置为已经上传
                        if (mCurSendingVisitInfo.getCalendarId() == 0) {
                            // A visit with calendar id 0 is deleted; one with a calendar id, say
                            // 12, stays in the database flagged as uploaded.
                            VisitedShopDB.getInstance().deleteVisitData(visitId);
                        }

                        // 找到下一个可以发送的终端
                        findNextShop();
                    } else { // 上传失败，则将对应的VisitId放到mVisitIdArray末尾
                        // The failed id is rotated to the tail, for example [a,b,c] becomes
                        // [b,c,a]. A queue of one is left unchanged.
                        stopSend();
                        if (mVisitIdArray.size() > 1) {
                            mVisitIdArray.add(visitId);
                            mVisitIdArray.remove(0);
                        }
                    }
                }

            } else {
                // For result 106 only a warning toast is shown; the queue and the running state
                // are not touched here.
                if (results == 106) {
                    new WarningView().toast(VisitService.this, results, null);
                } else {
                    stopSend();
                    if (mVisitIdArray.size() > 1) {
                        mVisitIdArray.add(visitId);
                        mVisitIdArray.remove(0);
                    }
                }
            }
        }
    }

    /**
     * Logs a fixed tag pair identifying this service.
     */
    @Override
    protected void className() {
        YXLog.v("service", "visitservice");
    }
}
