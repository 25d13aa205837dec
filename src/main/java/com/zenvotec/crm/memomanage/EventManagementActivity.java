/*
 * Shows a two-step list whose rows open EventInformationActivity and
 * CommunicationMemoGroupActivity, plus a submit button that sends the stored results of both
 * steps. Submitting reads the event rows and the communication memo rows from their tables, packs
 * the memos as a JSON array of type and content, and starts the photo upload service for event
 * photos. It then calls UpEventInformationProtocol with the first event row. The resultInfo
 * callback closes the progress dialog and, on success, empties both tables so the next event
 * starts from nothing.
 */
package com.zenvotec.crm.memomanage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManagementActivity extends BaseActivity {
    private ProgressDialog mProgressDialog;
    private View.OnClickListener onCommitClickListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // setListener runs before initBottomButton so that onCommitClickListener is not null when
        // it is handed over.
        initLayoutAndTitle(R.string.event_management, 0,
                new YXOnClickListener() {@Override
                    public void onNewClick(View v) {finish();}
                }, null);
        setListener();
        initBottomButton(0, null, 0, null, 0, null, R.string.submit, onCommitClickListener, 0, null);
        loadData();
        // The data source and delegate are set after mDatas is filled, so the first render sees
        // both sections.
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }
    
    /**
     * Each step is its own section; didSelectRowAtIndexPath relies on section 0 being the event
     * step and section 1 the memo step.
     */
    private void loadData() {
        LinkedList<BaseData> basedatas = new LinkedList<BaseData>();
        basedatas.add(new BaseData(getResources().getString(R.string.event_management_step1), "", "",
                  R.drawable.imageview_arrow, R.layout.base_text_image_item, null));
        LinkedList<BaseData> basedatasgroup = new LinkedList<BaseData>();
        basedatasgroup.add(new BaseData(getResources().getString(R.string.event_management_step2), "", "",
                R.drawable.imageview_arrow, R.layout.base_text_image_item, null));
        
        mDatas.add(basedatas);
        mDatas.add(basedatasgroup);
    }
    @Override
    public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
        super.didSelectRowAtIndexPath(indexPath);
        if(indexPath.getSection() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, EventInformationActivity.class);
            startActivity(intent);
        } else if (indexPath.getSection() == 1) {
            Intent intent = new Intent();
            intent.setClass(this, CommunicationMemoGroupActivity.class);
            startActivity(intent);
        }
    }

    private void setListener() {
        onCommitClickListener = new YXOnClickListener() {@Override
            public void onNewClick(View v) { commint();}
        };
    }
    
    /**
     * Stops with a message if either step has no saved rows; the payload is built only after both
     * checks pass.
     */
    private void commint() {
        ArrayList<EventInformInfo> eventInformInfos = new ArrayList<EventInformInfo>();
        ArrayList<CommunicationMemoInfo> infoMemo = new ArrayList<CommunicationMemoInfo>();
        EventInformationDB.getInstance().getEventInfos(eventInformInfos);
        CommunicationMemoDB.getInstance().getCommunicationMemoInfos(infoMemo);
        if(eventInformInfos.size() <= 0) {
            new WarningView().toast(this, getResources().getString(R.string.event_management_step1_null));
        } else if (infoMemo.size() <= 0) {
            new WarningView().toast(this, getResources().getString(R.string.event_management_step2_null));
        } else {
            JSONObject jsonObject;
            if(infoMemo.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                // Each memo becomes an object with "type" and "content". A JSONException skips
                // only that memo, and the rest are still sent.
                for(int i = 0; i < infoMemo.size(); i++) {
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", infoMemo.get(i).getType());
                        jsonObject.put("content", infoMemo.get(i).getContent());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                // The dialog is shown before the upload and the protocol call, so resultInfo has
                // one to dismiss.
                showProgress();
                startSendPhoto();
                // Only the first event row is sent, even if the table holds rows for several
                // users.
                UpEventInformationProtocol.getInstance().startCommit(
                        eventInformInfos.get(0).getPersonCount(),
                        eventInformInfos.get(0).getType(),
                        eventInformInfos.get(0).getPhotoId(),
                        eventInformInfos.get(0).getRemark(), 
                        jsonArray, new resultInfo());
            }
        }
    }
    
    /**
     * Receives the protocol result. Here ack 1 means success; any other value is passed to
     * WarningView to show.
     */
    private class resultInfo implements Informer{
        @Override
        public void informer(int ack, AppType data) throws IOException {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            if (ack == 1) {
                new WarningView().toast(
                    EventManagementActivity.this, EventManagementActivity.this.getResources().getString(R.string.submit_success));
                // Both tables, the memo table by its literal name, are cleared only on success, so
                // after a failure the same data is still there to submit again.
                DBUtils.getInstance().clearTable(EventInformationDB.TABLE_EVENT_INFORMATION);
                DBUtils.getInstance().clearTable("table_communication_memo");
                finish();
            }else {
                new WarningView().toast(EventManagementActivity.this, ack, null);
            }
        }
    }
    
    private void showProgress() {
        mProgressDialog = ProgressDialog.show(EventManagementActivity.this,
                getString(R.string.please_wait),
                getString(R.string.submitting));
        // The dialog can be dismissed with back; the callback still runs and dismisses it only if
        // the field is not null.
        mProgressDialog.setCancelable(true);
    }
    
    /**
     * Collects the ids of photos saved with the EVENT_INFORMATION type; when there are none, no
     * service is started.
     */
    private void startSendPhoto() {
        ArrayList<Integer>  photoArray = new ArrayList<Integer>();
        photoArray = PhotoMsgDB.getInstance().getEventInfromPhotoId(PhotoType.EVENT_INFORMATION.ordinal());
        if(photoArray.size() > 0) { 
            Intent intent = new Intent();
            intent.putExtra("PhotoIds", GpsUtils.getIntegerArraybyArraylist(photoArray));
            intent.setClass(EventManagementActivity.this,  UploadPhotoService.class);
            // The batch size is stored and each photo is marked with status 1 before the service
            // starts.
            PrefsSys.setStorePhotoNum(photoArray.size());
            for(int i=0; i<photoArray.size(); i++) {
                PhotoMsgDB.getInstance().setPhotoStatus(photoArray.get(i), 1);
            }
            startService(intent);
        }
    }
}
