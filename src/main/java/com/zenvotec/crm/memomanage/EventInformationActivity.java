/*
 * Lets the user record event details (a head count, a sales type picked from the "PromoPloy" user
 * codes, a remark and photos) and stores them as one row through EventInformationDB. onCreate must
 * run its steps in order. The layout is set first so views can be found, and the code list is
 * loaded before the spinner is filled. Stored values are loaded last so they overwrite the empty
 * form. Tapping the photo area opens MultiPhotoActivity tagged with the EVENT_INFORMATION photo
 * type, and saving later looks up photos of that same type to build the photo id string.
 */
package com.zenvotec.crm.memomanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class EventInformationActivity extends UniversalUIActivity{
    private EditText mSalesManNumEdit;
    private EditText mRemarkEdit;
    private Spinner mSalesTypeSpinner;
    /**
     * Starts at -1 until a stored count or a typed number replaces it.
     */
    private int mSalesManNum = -1;
    /**
     * Kept in step with the spinner by selectSalesType and its listener; saveData reads this field
     * rather than querying the spinner.
     */
    private String mSalesType = "";
    private String mPhotoStr = "";
    private String mRemarkStr = "";
    private ArrayList<FormUserCode> mFormUserArray;

    /**
     * One listener is shared by the photo area and the save button, and the two are told apart by
     * view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.event_information_layout:
                takePicture();
                break;
            case R.id.event_save_btn:
                saveData();
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initFindViewSetListener calls findViewById, and
        // mFormUserArray must be loaded before selectSalesType(0) builds the spinner from it.
        initView();
        initData();
        initFindViewSetListener();
        // Runs last so stored values replace the defaults set by the steps above.
        getData();
    } 
    
    private void initView() {
        initLayoutAndTitle(R.layout.event_infomation_layout,
                getResources().getString(R.string.event_information),
                "", new YXOnClickListener() {@Override
                    public void onNewClick(View v) {finish();}
                }, null);
    }
    
    private void initData() {
        mFormUserArray = UserCodeDB.getInstance().getUserCode("PromoPloy");
    }
    
    private void initFindViewSetListener() {
        mSalesManNumEdit    = (EditText) findViewById(R.id.edit_sales_num);
        mRemarkEdit         = (EditText) findViewById(R.id.edit_remark);
        mSalesTypeSpinner   = (Spinner) findViewById(R.id.text_sales_type_set);
        
        findViewById(R.id.event_information_layout).setOnClickListener(onClickListener);
        findViewById(R.id.event_save_btn).setOnClickListener(onClickListener);
        selectSalesType(0);
    }
    
    /*
     * query data from the database
     */
    private void getData() {
        ArrayList<EventInformInfo> eventInformInfos = new ArrayList<EventInformInfo>();
        eventInformInfos.clear();
        // The DB call appends rows to the list passed in, so the list starts empty.
        EventInformationDB.getInstance().getEventInfos(eventInformInfos);
        // Only the first row is shown, whichever user it belongs to, because the query reads the
        // whole table.
        if(eventInformInfos.size()>0) {
            mSalesManNum = eventInformInfos.get(0).getPersonCount();
            mRemarkStr = eventInformInfos.get(0).getRemark();
            mSalesManNumEdit.setText(String.valueOf(mSalesManNum));
            mRemarkEdit.setText(mRemarkStr);
            String saleType = eventInformInfos.get(0).getType();
            // There is no break, and each match rebuilds the spinner, so if names repeat the last
            // matching index ends up selected. With no match the spinner stays at index 0.
            for (int i = 0; i < mFormUserArray.size(); i++)
                if (mFormUserArray.get(i).getName().equals(saleType))
                    selectSalesType(i);
        }
    }
    
    private void takePicture() {
        PicSumInfo picSum = new PicSumInfo();
        // The ordinal tags the photos so that saveData and EventManagementActivity can find them
        // again by the same type.
        picSum.setPicType(PhotoType.EVENT_INFORMATION.ordinal());
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PicSum", picSum);
        intent.putExtras(bundle);
        intent.setClass(this, MultiPhotoActivity.class);
        startActivity(intent);
    }
    
    /**
     * Rebuilds the adapter from mFormUserArray on each call and selects position. With an empty
     * list nothing is set and mSalesType keeps its value.
     */
    private void selectSalesType(int position) {
        String[] types = new String[mFormUserArray.size()];
        for(int i=0; i<mFormUserArray.size(); i++) 
            types[i] = mFormUserArray.get(i).getName();
        if(types!=null && types.length>0) {
            ArrayAdapter<String> mAdapter = 
                new ArrayAdapter<String>(this, R.layout.common_spinner, types);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSalesTypeSpinner.setAdapter(mAdapter);
            mSalesTypeSpinner.setSelection(position, true);
            // Set directly here as well, so mSalesType matches the selection even before the
            // listener below is attached or called. For example, position 2 gives the name at
            // index 2.
            mSalesType = mFormUserArray.get(position).getName();
            mSalesTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, 
                        View view, int position,long id) {
                    // The spinner position equals the mFormUserArray index because the adapter was
                    // built from that list in the same order.
                    mSalesType = mFormUserArray.get(position).getName();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
    
    private void saveData() {
        String salesNum = mSalesManNumEdit.getText().toString();
        mRemarkStr = mRemarkEdit.getText().toString();
        PicSumInfo picSum = new PicSumInfo();
        picSum.setPicType(PhotoType.EVENT_INFORMATION.ordinal());
        // Gets the ids of saved photos with the EVENT_INFORMATION type and hands them to the
        // helper with ';' as the separator. An empty result stops the save below.
        mPhotoStr = GpsUtils.arrayToString(
                PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum), ";");
        // A blank type is replaced by the literal "type" before validation.
        if(TextUtils.isEmpty(mSalesType)) mSalesType = "type";
        
        // The checks run in order; the first failure shows its message and returns, leaving the
        // screen open.
        if(TextUtils.isEmpty(salesNum)) {
            new WarningView().toast(EventInformationActivity.this,
                    getResources().getString(R.string.event_inform_noti_salesman_null));
            return;
        } else if (TextUtils.isEmpty(mSalesType)) {
            new WarningView().toast(EventInformationActivity.this,
                    getResources().getString(R.string.event_inform_noti_type_null));
            return;
        } else if (TextUtils.isEmpty(mPhotoStr)) {
            new WarningView().toast(EventInformationActivity.this,
                    getResources().getString(R.string.event_inform_noti_photo_null));
            return;
        } else {
            // The typed count is parsed only after all checks have passed.
            mSalesManNum = Integer.valueOf(salesNum);
            EventInformInfo eventInfo = new EventInformInfo();
            eventInfo.setUserName(PrefsSys.getUserName());
            eventInfo.setPersonCount(mSalesManNum);
            eventInfo.setPhotoId(mPhotoStr);
            eventInfo.setType(mSalesType);
            eventInfo.setRemark(mRemarkStr);
            // saveData updates the row with this user name if one exists and inserts otherwise, so
            // repeated saves keep one row per user.
            EventInformationDB.getInstance().saveData(eventInfo);
            new WarningView().toast(EventInformationActivity.this,
                    getResources().getString(R.string.communication_commit_suc));
            finish();
        }
    }
}
