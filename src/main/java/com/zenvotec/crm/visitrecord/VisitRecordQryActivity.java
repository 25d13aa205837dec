/*
 * Collects the filter for a visit-record query and, when the query button is pressed, opens
 * VisitRecordInstantListActivity with it. The filter is an organization, a person and a start and
 * end date, shown as four rows of one list section. Defaults come from the logged-in user: today
 * for both dates, the user's group, and either all persons (post type 2) or the user alone. The
 * org and person rows open selector activities only for post type 2, and their answers return
 * through onActivityResult, where a new org resets the person choice. A picked date is kept only
 * if it is not after today and keeps the start no later than the end.
 */
package com.zenvotec.crm.visitrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupInfoDB;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.shopmanage.PersonSelectActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class VisitRecordQryActivity extends BaseActivity {
	/**
	 * Request codes given to startActivityForResult so onActivityResult can tell the org
	 * selector's answer from the person selector's.
	 */
	private static final int GET_ORG_INFO    = 1;
	private static final int GET_PERSON_INFO = 2;
	private String mStrStartDate = "";
	private String mStrEndDate = "";
	private String mGroupName;
	private String mPersonName;
	private int mSelectGroupId;
	/**
	 * A person id of 0 is what initPersonInfo sets for the all-persons choice, and it is sent
	 * unchanged in the PersonId extra.
	 */
	private int mSelectPersonId;
	/**
	 * Record of the logged-in user; its post type decides the default person and whether rows 0
	 * and 1 react to taps.
	 */
	private FormGroupPerson mGroupPerson;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before loadData, which copies the field values into the rows; the data
		// source and delegate are set only after the rows exist.
		initData();
		initView();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		initInsideButton("", null, "",
				null, getResources().getString(R.string.query),
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						activitySkip();
					}
		});
	}

@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void initData() {
		mStrStartDate = GpsUtils.getDate();
		mStrEndDate   = GpsUtils.getDate();
		mSelectGroupId = PrefsSys.getGroupId();
		// The user record must be loaded before initPersonInfo, which reads its post type.
		mGroupPerson = GroupPersonDB.getInstance().getPersonById(PrefsSys.getUserId());
		mGroupName = GroupInfoDB.getInstance().getGroupName(mSelectGroupId);
		initPersonInfo(); 
	}
	
	private void initView() {
		initLayoutTitle("拜访记录查询");
	}

	/**
	 * Resets the person choice to its default, and it also runs after a new org is picked, so a
	 * person chosen under the old org does not stay selected.
	 */
	private void initPersonInfo(){
		// post type 2 may query all persons
		if (mGroupPerson.getPostType() == 2) {
			mSelectPersonId = 0;
			mPersonName = "全部";
		} else {
			mSelectPersonId = PrefsSys.getUserId();
			mPersonName = PrefsSys.getPersonName();
		}
	}

	private void loadData() {
		// The row order here fixes the indexes 0 org, 1 person, 2 start date and 3 end date.
		// didSelectRowAtIndexPath, onActivityResult and onRestoreInstanceState all use these
		// indexes, so reordering the rows means updating all of them.
		final LinkedList<BaseData> items = new LinkedList<BaseData>();
		items.add(new BaseData("组织:", mGroupName, getResources()
				.getString(R.string.please_select),
				R.drawable.imageview_arrow,
				R.layout.base_text_image_item));
		items.add(new BaseData("人员:", mPersonName, getResources()
				.getString(R.string.please_select),
				R.drawable.imageview_arrow,
		R.layout.base_text_image_item));
		items.add(new BaseData(getResources()
				.getString(R.string.start_date), mStrStartDate, getResources()
				.getString(R.string.please_select),
				R.drawable.imageview_arrow,
				R.layout.base_text_image_item));
		items.add(new BaseData(getResources()
				.getString(R.string.end_date), mStrEndDate, getResources()
				.getString(R.string.please_select),
				R.drawable.imageview_arrow,
		        R.layout.base_text_image_item));
		mDatas.add(items);
	}

	private void activitySkip(){
		// Sends the current filter under these keys, and PersonId is 0 when all persons are
		// chosen.
		final Intent intent=new Intent(this, VisitRecordInstantListActivity.class);
		intent.putExtra("SelectGroupId", mSelectGroupId);
		intent.putExtra("PersonId",      mSelectPersonId);
		intent.putExtra("StartDate",     mStrStartDate);
		intent.putExtra("EndDate",       mStrEndDate);
		startActivity(intent);
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		super.didSelectRowAtIndexPath(indexPath);
		if(indexPath.getSection()==0){
			int position = indexPath.getRow();
            // Rows 0 and 1 open a selector only for post type 2 users; for anyone else a tap does
            // nothing, and org and person keep their initData defaults.
            if(position == 0 && mGroupPerson.getPostType() == 2){
            	Intent intent = new Intent();
            	// The current group id goes to the org selector unless it is -1.
            	if(mSelectGroupId!=-1){
            		intent.putExtra("GroupID", mSelectGroupId);
            	}
                intent.setClass(this, OrgSelectActivity.class);
         		startActivityForResult(intent, GET_ORG_INFO);}   
            else if(position == 1 && mGroupPerson.getPostType() == 2){
            	Intent intent = new Intent();
                intent.setClass(this, PersonSelectActivity.class);
                intent.putExtra("bShowAll", true );
                intent.putExtra("GroupID", mSelectGroupId);
                startActivityForResult(intent, GET_PERSON_INFO);}
			else if (position == 2) {
				// The picker opens on the stored start date; its month argument is the parsed
				// month minus one, while onDateChange formats the month it receives unchanged.
				int [] dateAry = GpsUtils.getCurDateBytes(mStrStartDate);
				int year = dateAry[0];
				int month = dateAry[1] - 1;
				int day = dateAry[2];
				new YXDateView(this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						// Dates are checked by plain string comparison, which follows calendar
						// order only because %04d-%02d-%02d gives fixed-width zero-padded fields
						// (month 9 becomes 09 and sorts before 10). A rejected pick only shows a
						// toast and leaves the stored date unchanged.
						String str = String.format("%04d-%02d-%02d", year, month, day);
						if (str.compareTo(GpsUtils.getDate())>0){
							new WarningView().toast(VisitRecordQryActivity.this, "开始日期不能大于今天!");
						} else if (!TextUtils.isEmpty(mStrEndDate) && str.compareTo(mStrEndDate) > 0){
							new WarningView().toast(VisitRecordQryActivity.this, "开始日期不能大于结束日期!");
						} else {
							mStrStartDate = str;
							// The field and the row model are both updated and the hint is cleared
							// before row 2 is redrawn.
							mDatas.get(0).get(2).mContent = mStrStartDate;
							mDatas.get(0).get(2).mHint = null;
							mScrollView.refreshListView(2);
						}
					}
				}, year, month, day);
			} else if (position == 3) {
				int [] dateAry = GpsUtils.getCurDateBytes(mStrEndDate);
				int year = dateAry[0];
				int month = dateAry[1] - 1;
				int day = dateAry[2];
				new YXDateView(this, new YXDateView.DateListener() {
					@Override
					public void onDateChange(int year, int month, int day) {
						String str = String.format("%04d-%02d-%02d", year, month, day);
						if (str.compareTo(GpsUtils.getDate())>0){
							new WarningView().toast(VisitRecordQryActivity.this, "结束日期不能大于今天!");
						} else if (!TextUtils.isEmpty(mStrStartDate) && str.compareTo(mStrStartDate) < 0){
							new WarningView().toast(VisitRecordQryActivity.this, "结束日期不能小于开始日期!");
						} else {
							mStrEndDate = str;
							mDatas.get(0).get(3).mContent = mStrEndDate;
							mDatas.get(0).get(3).mHint = null;
							mScrollView.refreshListView(3);
						}
					}
				}, year, month, day);
			} 
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match the ones read in onRestoreInstanceState, which writes the values back
		// into rows 2 and 3.
		outState.putString("mStrStartDate", mStrStartDate);
		outState.putString("mStrEndDate", mStrEndDate);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so loadData has already built the rows that receive the
		// restored dates here.
		mStrStartDate = savedInstanceState.getString("mStrStartDate");
		mDatas.get(0).get(2).mContent = mStrStartDate;
		mStrEndDate = savedInstanceState.getString("mStrEndDate");
		mDatas.get(0).get(3).mContent = mStrEndDate;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled or failed selection changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == GET_ORG_INFO) {
				final Bundle bundle = intent.getExtras();
				mSelectGroupId = bundle.getInt("orgId");
				mGroupName =  bundle.getString("orgText");
				mDatas.get(0).get(0).mContent = mGroupName;
				mDatas.get(0).get(0).mHint = null;
				mScrollView.refreshListView(0);
	        	// initPersonInfo resets the person to its default and refreshSelectPerson shows it
	        	// in row 1.
	        	initPersonInfo();
	        	refreshSelectPerson();
		    } else if( requestCode ==  GET_PERSON_INFO && intent != null){
		    	final Bundle bundle = intent.getExtras();
		    	// The name is always taken, but the id only when the name is non-empty, so an
		    	// empty name keeps the previous id while row 1 shows the empty name.
		    	mPersonName = bundle.getString("PersonName");
		    	if(!TextUtils.isEmpty(mPersonName))
		    	{
		    	  mSelectPersonId = bundle.getInt("PersonId");
		    	}
		    	refreshSelectPerson();
		    }
		}
	}
	/**
	 * Copies mPersonName into row 1, clears its hint and redraws only that row.
	 */
	private void refreshSelectPerson(){
		mDatas.get(0).get(1).mContent = mPersonName;
		mDatas.get(0).get(1).mHint = null;
		mScrollView.refreshListView(1);
	}
}
