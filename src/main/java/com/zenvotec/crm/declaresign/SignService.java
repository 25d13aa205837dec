/*
 * Background service that uploads queued sign and real-time report records one at a time, then
 * hands their photos to the photo upload service. Upload ids are loaded from the database on
 * create and added from start intents, and a timer is set up. Sending begins on a start command
 * when the queue is non-empty, no send is running and the network is connected. onSend picks the
 * first queued id that still has data and sends it with the protocol for its model type.
 * UploadInformer then marks the record uploaded and moves on, or stops and rotates the failed id
 * to the back of the queue; photos gathered along the way are sent once the queue empties.
 */
package com.zenvotec.crm.declaresign;

import android.content.Intent;

import com.zenvotec.crm.common.UploadService;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.realreport.RealReportProtocol;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * <pre>
 * 类名称：SignService 
 * 类描述：发送打卡信息的服务 
 * </pre>
 */
public class SignService extends UploadService {
    /**
     * Period handed to the inherited timer.
     */
    private static final int SEND_PERIOD = 300;

    /**
     * 当前发送的签到数据
     */
    private UploadInstanceInfo mCurSendingInfo = null;

    /**存储签到业务产生照片的ID */
    private ArrayList<Integer> mPhotoArray = new ArrayList<Integer>();

    /**
     * 服务中排队的ID
     */
    private ArrayList<String> mUploadIdArray = new ArrayList<String>();

    /*
     * (non-Javadoc) 在onCreat中创建定时器启动定时器
     * @see com.zenvotec.crm.common.UploadService#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initTimer(SEND_PERIOD);
        // Refills the queue with the ids the database still holds as not uploaded, so those
        // records are tried again.
        UploadInstanceDataDB.getInstance().getUnuploadVisitedIdArray(mUploadIdArray);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        String upLoadId;
        if(intent != null){
            // An intent without a non-empty UploadId extra adds nothing to the queue and only
            // triggers a send attempt.
            upLoadId = intent.getStringExtra("UploadId");
            if(upLoadId != null && upLoadId.length() > 0){
                mUploadIdArray.add(upLoadId);
            }  
            if (mUploadIdArray.size() != 0 && !isRunFlag() && NetWork.isNetWorkConnected()) {
                startSend();
            }
        }
        // START_STICKY makes the system restart the service after it is killed and deliver a null
        // intent, which the check above handles by skipping everything.
        return START_STICKY;
    }

    /**
     * 寻找可以上传的数据
     */
    private boolean findCanUploadData() {
        boolean isCanSend = false;
        String id;
        // Each pass reads the head, because a missing entry is removed and i is stepped back to -1
        // before the loop adds 1; the loop ends at the first id with data or when the queue is
        // empty.
        for (int i = 0; mUploadIdArray.size() > 0; i++) {
            id = mUploadIdArray.get(i);

            mCurSendingInfo = UploadInstanceDataDB.getInstance()
                    .getUploadInstanceData(id);
            if (mCurSendingInfo != null) {
                isCanSend = true;
                break;
            } else {
                mUploadIdArray.remove(i);
                i--;
            }
        }
        return isCanSend;
    }

    /*
     * (non-Javadoc) onsend开始发送数据.
     * @see com.zenvotec.crm.common.UploadService#onSend()
     */
    @Override
    public void onSend() {
        if (findCanUploadData()) {
            // Only SIGN and INSTANCEREPORT records are sent; any other model type sends nothing.
            if (mCurSendingInfo.getmModelType() == ModelType.SIGN.ordinal()) {
                SignProtocol.getInstance().startSignInfo(mCurSendingInfo.getmData(), new UploadInformer());
                WorklogManage.saveWorklog(5, mCurSendingInfo.getmIndex(),"sign send",0);
            }else if(mCurSendingInfo.getmModelType() == ModelType.INSTANCEREPORT.ordinal()){
                RealReportProtocol.getInstance().startAdd(mCurSendingInfo.getmData(), new UploadInformer());
            } 
        } else {
            stopSend();
        }
    }


    /**
     * 发送照片
     */
    private void startSendPhoto() {
        if (mPhotoArray.size() > 0) {
            Intent intent = new Intent();
            // All photo ids go out as one int array extra, and the list is then cleared so they
            // are not sent twice.
            intent.putExtra("PhotoIds",GpsUtils.getIntegerArraybyArraylist(mPhotoArray)); 
            intent.setClass(SignService.this, UploadPhotoService.class);
            startService(intent); 
            mPhotoArray.clear();
        }
    }

    /**
     * 发送下一个拜访数据
     */
    private void findNextShop() {
        // The head is the record just sent, since findCanUploadData always leaves the current id
        // at index 0.
        if (mUploadIdArray.size()>0) {
            mUploadIdArray.remove(0);
        }

        if (mUploadIdArray.size() > 0) {
            onSend();
        } else {
            stopSend();
            startSendPhoto();
        }
    }

    /**
     * 
     * <pre>
     * 类描述：定义上传拜访数据的回调接口
     * </pre>
     */
    private class UploadInformer implements Informer {
        @Override
        public void informer(int code, AppType obj) throws IOException {
            // The id is captured first so that a failed record can be moved to the back of the
            // queue.
            String upLoadId = mCurSendingInfo.getID();
            if (code == 1) {
                if(obj == null){
                    stopSend();
                }else{
                    boolean isSucc = false;
                    if(mCurSendingInfo.getmModelType() == ModelType.SIGN.ordinal()){
                        DnSignProtocol uploadResult = (DnSignProtocol)obj;
                        // The reply type follows the model type of the record sent: DnSignProtocol
                        // for signs and DnAck for reports, and each counts as success only with
                        // ack 1.
                        if(uploadResult.getAck() == 1){
                            isSucc = true;
                        }
                        WorklogManage.saveWorklog(6, mCurSendingInfo.getmIndex(),"sign ack",1);
                    }else if(mCurSendingInfo.getmModelType() == ModelType.INSTANCEREPORT.ordinal()){
                        DnAck uploadResult = (DnAck)obj;
                        if(uploadResult.getAck() == 1){
                            isSucc = true;
                        }
                    }
                    if (isSucc) {
                        UploadInstanceDataDB.getInstance().setVisitDataIsUpload(upLoadId);
                        String photoIds = mCurSendingInfo.getmPhotoId();
                        if (photoIds != null && photoIds.length() > 0) {
                            // Photo ids are stored as one string joined by ';'; they are collected
                            // here until the queue is empty.
                            int[] intArray = GpsUtils.stringToArray(photoIds, ';');
                            if (intArray != null) {
                                for (int i=0; i<intArray.length; i++) {
                                    mPhotoArray.add(Integer.valueOf(intArray[i]));
                                } 
                            }
                        }

                        //如果不是打卡协议，就进行垃圾数据的清除.
                        if(mCurSendingInfo.getmModelType() != ModelType.SIGN.ordinal()){
                            UploadInstanceDataDB.getInstance().deleteUploadedData(upLoadId);
                        }
                        findNextShop();
                    } else {
                        stopSend();
                        // Rotation: with the queue a, b, c and a failing, it becomes b, c, a, so
                        // one bad record does not block the rest; a lone queued id stays where it
                        // is.
                        if(mUploadIdArray.size() > 1){
                            mUploadIdArray.add(upLoadId);
                            mUploadIdArray.remove(0);
                        } 
                    }
                }

            } else if(code == 106) {
                new WarningView().toast(SignService.this, code, null);
            }else {
                stopSend();
                if(mUploadIdArray.size() > 1){
                    mUploadIdArray.add(upLoadId);
                    mUploadIdArray.remove(0);
                }
            }
        }
    }

    @Override
    protected void className() {
        YXLog.v("service","signservice");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running send when the service is destroyed.
        stopSend();
    }
}
