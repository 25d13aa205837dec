/*
 * Hosts three tab pages: the local shop list, the online advanced query and the nearby search.
 * Each page is an activity started inside this one through the LocalActivityManager and shown by
 * attaching its window's decor view to a placeholder layout. initSubView sets the layout and tab
 * titles, then addActivityView starts the three children and keeps references to them by their
 * ids. Switching to the third page asks the nearby page to run its query, and on resume only the
 * selected page is told to refresh.
 */
package com.zenvotec.crm.visit;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.shopmanage.HighLevelQueryShopActivity;
import com.zenvotec.crm.views.CommonTabActivity;

import java.util.ArrayList;

public class TempVistQueryShopTabActivity extends CommonTabActivity implements
		CommonTabActivity.PageChangeListener
{
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private LinearLayout mOtherlayout3;
	private String mRightCode;
	private String mTitle;

	private TempVisitQueryShopListActivity localShopActivity;
	private HighLevelQueryShopActivity highLevelShopActivity;
	private NearbyShopActivity nearbyShopActivity;
	private LocalActivityManager mLocalActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initParam();
		initSubView();
	}

	private void initParam()
	{
		mRightCode = getIntent().getStringExtra("RightCode");
		mTitle = getIntent().getStringExtra("Title");
		// Without a passed title, uses the temporary-visit string plus the visit tag, the same
		// text the list page builds for itself.
		if (TextUtils.isEmpty(mTitle))
		{
			mTitle = getResources().getString(R.string.visit_temp)
					+ SystemCodeDB.getInstance().getVisitTag();
		}
	}

	private void initSubView()
	{
		initLayoutAndTitle(R.layout.common_tab_page3, mTitle, "",
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				}, null);

		// The order here fixes page indexes 0, 1 and 2, which pageChanged and onResume rely on.
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add("本地终端");
		titleArray.add("在线搜索");
		titleArray.add("搜索周边");
		setTitleArray(titleArray);
		initView();
		addActivityView();
		setPageChangedListener(this);
	}

	@Override
	public void pageChanged(int page)
	{
		// Nearby shops are queried when their page is selected, not when the page is created.
		if (page == 2)
		{
			if (nearbyShopActivity != null)
			{
				nearbyShopActivity.queryNearByShop();
			}
		}
	}

	@Override
	public void addActivityView()
	{
		// 第一个本地终端
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, TempVisitQueryShopListActivity.class);
		intent1.putExtra("RightCode", mRightCode);
		// TabPage set to true makes the list skip recent-query shops and hide its advanced button;
		// ShowTitle set to false leaves the list's own title empty, since this host shows the
		// title.
		intent1.putExtra("TabPage", true);
		intent1.putExtra("ShowTitle", false);
		// getActivity uses this id string below to get the started instance back.
		Window w1 = getLocalActivityManager().startActivity("test1", intent1);
		mOtherlayout1.addView(w1.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
							  LinearLayout.LayoutParams.FILL_PARENT);
		// 第二个在线搜索
		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this, HighLevelQueryShopActivity.class);
		intent2.putExtra("IsTempVisit", true);
		intent2.putExtra("RightCode", mRightCode);
		intent2.putExtra("TabPage", true);
		Window w2 = getLocalActivityManager().startActivity("test2", intent2);
		mOtherlayout2.addView(w2.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
							  LinearLayout.LayoutParams.FILL_PARENT);
		// 第三个搜索周边
		mOtherlayout3 = (LinearLayout) findViewById(R.id.linearlayout_other_3);
		Intent intent3 = new Intent(this, NearbyShopActivity.class);
		// The nearby activity reads the right code under the key mRightCode.
		intent3.putExtra("mRightCode", mRightCode);
		intent3.putExtra("TabPage", true);
		Window w3 = getLocalActivityManager().startActivity("test3", intent3);
		mOtherlayout3.addView(w3.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
							  LinearLayout.LayoutParams.FILL_PARENT);

		// Looked up after all three children are started; each cast expects the class that was
		// started under that id.
		mLocalActivityManager = getLocalActivityManager();
		localShopActivity = (TempVisitQueryShopListActivity) mLocalActivityManager
				.getActivity("test1");
		highLevelShopActivity = (HighLevelQueryShopActivity) mLocalActivityManager
				.getActivity("test2");
		nearbyShopActivity = (NearbyShopActivity) mLocalActivityManager
				.getActivity("test3");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Only the selected page is refreshed; for the local list, that redraws the rows without
		// reloading shop data.
		int pageIndex = getSelectedPage();
		if (pageIndex == 0)
		{
			if (localShopActivity != null)
			{
				localShopActivity.refreshData();
			}
		}
		else if (pageIndex == 1)
		{
			if (highLevelShopActivity != null)
			{
				highLevelShopActivity.refreshData();
			}
		}
		else if (pageIndex == 2)
		{
			if (nearbyShopActivity != null)
			{
				nearbyShopActivity.refreshData();
			}
		}
	}
}
