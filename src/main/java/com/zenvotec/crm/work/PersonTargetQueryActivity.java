/*
 * Builds a two-row form, with a month and a person, for querying one person's monthly target. It
 * then opens PersonTargetDetailActivity with the chosen person id, month string and name. The
 * person defaults to the signed-in user, and only users whose post name contains "主管" get a click
 * listener on the person row. That listener opens PersonSelectActivity, and the chosen person
 * comes back through onActivityResult. The query button blocks until both a month and a nonzero
 * person id are set.
 */
package com.zenvotec.crm.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.shopmanage.PersonSelectActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class PersonTargetQueryActivity extends BaseActivity {
	
	private static final int REQUEST_SELECT_PERSON = 1;
	/**
	 * Empty until a month is picked. The query button refuses to proceed while it is empty; once
	 * set, it holds the picked year and month with the day fixed at 01.
	 */
	private String mMonthStr = "";
    /**
     * Starts as the signed-in user's id in loadData and is replaced only by a selection with a
     * non-empty name. A value of 0 blocks the query.
     */
    private int mPersonId;
    private String mPersonName;

    private View.OnClickListener mStartDateListener;
    private View.OnClickListener mSelectPersonListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        
        initLayoutTitle("个人目标查询");
        // setListener must run before loadData, because loadData hands mStartDateListener and
        // mSelectPersonListener to the rows; the other order would give the rows null listeners.
        setListener();
        loadData();
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
        initInsideButton(0, null, 0, null, R.string.query, mQueryButtonListener);      
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a result carrying a non-empty name changes the selection. Row 1 of section 0 is the
    	// person row, the second row added in loadData.
    	if (REQUEST_SELECT_PERSON == requestCode) {
        	if (data != null) {
        		Bundle bundle = data.getExtras();
        		String name = bundle.getString("PersonName");
        		if(!TextUtils.isEmpty(name)){
        			mPersonId = bundle.getInt("PersonId");
        			mPersonName = name;
            		mDatas.get(0).get(1).mContent = name;
            		mScrollView.refresh();
        		}
        	}
        }
    }
    
    
    private void loadData() {
    	boolean isManager = false;
    	mPersonId = PrefsSys.getUserId();
    	FormGroupPerson person = GroupPersonDB.getInstance().getPersonById(mPersonId);
    	if(person != null){
    		mPersonName = person.getName();
    		if(person.getPostName().contains("主管")){
        		isManager = true;
        	}
    	}
    	
    	LinkedList<BaseData> list = new LinkedList<BaseData>();
    	list.add(new BaseData("查询月份: ", mMonthStr, getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item, mStartDateListener));
    	// Non-managers get a null listener, so for them the query always uses their own id.
    	list.add(new BaseData(getResources().getString(R.string.stuffroutequery_activity_stuff), mPersonName, getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_text_image_item, isManager ? mSelectPersonListener : null));

        mDatas.add(list);      
    }
    
    private void setListener () {
    	mStartDateListener = new YXOnClickListener () {
    		int year;
    		int month;
    		@Override
            public void onNewClick (View v) {
    			int[] date;
    			// The picker opens on the month chosen earlier, or on today's date before any
    			// choice.
    			if (!TextUtils.isEmpty(mMonthStr)) {
    				date = GpsUtils.getDateBytes(mMonthStr);
    			} else {
    				date = GpsUtils.getDateBytes(GpsUtils.getDate());
    			}
    			// Element 0 is used as the year and element 1 as the month; the month is lowered
    			// by one before being handed to YXDateView.
    			year = date[0];
    			month = date[1] - 1;
    			new YXDateView(PersonTargetQueryActivity.this, new YXDateView.DateListener () {
                    @Override
                    public void onDateChange (int year, int month, int day) {
                    	// The day is always written as 01. substring(0, 7) below drops the
                    	// trailing "-01", so the row shows only the year and month.
                    	mMonthStr = String.format("%04d-%02d-01", year, month);
                    	mDatas.get(0).get(0).mContent = mMonthStr.substring(0, 7);
                    	mDatas.get(0).get(0).mHint = null;
                        mScrollView.refreshListView(0);
                    }
                }, year, month, 1, 1);   
            } 
    	};
    	
    	mSelectPersonListener  = new YXOnClickListener () {
            @Override
            public void onNewClick (View v) {
            	Intent i = new Intent(PersonTargetQueryActivity.this, PersonSelectActivity.class);
    			// The picker receives the signed-in user's group id under "GroupID". Its result
    			// returns to onActivityResult under REQUEST_SELECT_PERSON.
    			i.putExtra("GroupID",PrefsSys.getGroupId());
    			startActivityForResult(i, REQUEST_SELECT_PERSON);
            }
        };
    }
    
    private View.OnClickListener mQueryButtonListener = new YXOnClickListener () {
        @Override
        public void onNewClick (View v) {
        	// The month is checked before the person, so with both missing only the month warning
        	// shows.
        	if(TextUtils.isEmpty(mMonthStr)) {
        		new WarningView().toast(PersonTargetQueryActivity.this, "请选择查询月份");
        		return;
        	} else if(mPersonId == 0) {
        		new WarningView().toast(PersonTargetQueryActivity.this, "请选择人员");
        		return;
        	} 
        	Intent i = new Intent();
			i.putExtra("Person", mPersonId);
			i.putExtra("Date", mMonthStr);
			i.putExtra("Name", mPersonName);
			i.setClass(PersonTargetQueryActivity.this, PersonTargetDetailActivity.class);
			startActivity(i);
        }
    };
}
