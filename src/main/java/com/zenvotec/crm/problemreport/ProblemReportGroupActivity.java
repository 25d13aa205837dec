/*
 * Hosts two tab pages, one for entering a new problem report and one for reports already
 * submitted. On the home button it discards photos attached to the report not yet saved, then
 * closes.
 */
package com.zenvotec.crm.problemreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonTabFragmentActivity;

public class ProblemReportGroupActivity extends CommonTabFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setCustomTitle(R.string.exception_exceptionreportgroupactivity_name);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
		// Removes EXCEPTIONREPORT photos whose event flag equals the current problem-report index,
		// then closes the screen. The index is read before ProblemReportDB's instance is cleared.
		case android.R.id.home:
			// getExceptionReportIndex returns the largest stored indexno plus one, e.g. 5 when the
			// highest is 4; that is the eventflag carried by photos of a report not yet saved.
			int index = ProblemReportDB.getInstance().getExceptionReportIndex();	
			ProblemReportDB.getInstance().clearInstance();
			PicSumInfo picsum = new PicSumInfo();
			picsum.setEventFlag(index);
			picsum.setPicType(PhotoType.EXCEPTIONREPORT.ordinal());
			PhotoMsgDB.getInstance().deleteMatchPhoto(picsum);
			finish();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	protected void initParams()
	{
		// Tab names must stay in the same order as the fragment classes below and the positions
		// used in getPage.
		mGroupNameList.add(getResources().getString(R.string.realreport_realreportgroupactivity_addnewreport));
		mGroupNameList.add(getResources().getString(R.string.realreport_realreportgroupactivity_alreadyreport));
		
		mFragmentClzList.add(AddProblemReportFragment.class);
		mFragmentClzList.add(AlreadyReportedFragment.class);
	}

	@Override
	protected Fragment getPage(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			return new AddProblemReportFragment();
		case 1:
			return new AlreadyReportedFragment();
		}
		// Any position other than 0 or 1 returns null.
		return fragment;
	}
}
