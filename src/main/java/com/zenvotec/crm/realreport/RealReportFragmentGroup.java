/*
 * Shows the real-report screens as two tabs, one for adding a new report and one listing reports
 * already filed. Leaving through the home button throws away the report in progress. The tab
 * titles and fragment classes added in initParams line up by index with the positions getPage
 * builds.
 */
package com.zenvotec.crm.realreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonTabFragmentActivity;

public class RealReportFragmentGroup extends CommonTabFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle(R.string.realreport_addnewreportactivity_realreport);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			//弹出页面时，析构数据
			int eventId = RealReportDB.getInstance().getRealReportIndex();
			RealReportDB.getInstance().clearInstance();
			// Photos that match both this event index and the real-report photo type are deleted,
			// so pictures taken for the abandoned report are removed as well.
			PicSumInfo picsum = new PicSumInfo();
			picsum.setEventFlag(eventId);
			picsum.setPicType(PhotoType.REALREPORT.ordinal());
			PhotoMsgDB.getInstance().deleteMatchPhoto(picsum);
			this.finish();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void initParams() {
		mGroupNameList.add(getResources().getString(R.string.realreport_realreportgroupactivity_addnewreport));
		mGroupNameList.add(getResources().getString(R.string.realreport_realreportgroupactivity_alreadyreport));
		
		mFragmentClzList.add(AddNewReportFlagment.class);
		mFragmentClzList.add(AlreadyReportedFragment.class);
		
	}

	@Override
	protected Fragment getPage(int position) {
		Fragment fragment = null;
		switch(position){
		// Position 0 gives the new-report page and 1 the list, matching the order set in
		// initParams; any other position returns null.
		case 0://报备页面
			fragment = new AddNewReportFlagment();
			break;
		case 1://已报备页面
			fragment = new AlreadyReportedFragment();
			break;
		default:break;
		}
		
		return fragment;
	}
	

}
