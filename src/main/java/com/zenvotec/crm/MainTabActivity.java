/*
 * Hosts the main tabbed screen, where a FragmentTabHost strip of indicators sits over a ViewPager
 * of fragments. initParam builds a fixed "我的" tab backed by MyFragment, then one MainFragment per
 * group named in the menu-group preference JSON. It also builds a parallel list of pressed/normal
 * icon pairs whose index matches the fragment and name lists. initView binds the pager and adds
 * one placeholder tab per fragment. Tab changes move the pager, and page changes recolour the
 * indicators and select the tab, with mLastSel tracking the highlighted one. A static
 * MainViewManage handles exit and logout and calls back onResetIcon to refresh the fragments;
 * pressing Back asks before quitting.
 */
package com.zenvotec.crm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenvotec.crm.declaresign.UploadInstanceDataDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, MainViewManage.ResetIconListener {
	private FragmentTabHost mTabHost = null;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	/**
	 * One map per tab, keyed by the mDrawableType strings, holding pressed and normal drawable
	 * ids.
	 */
	private ArrayList<Map<String, Integer>> mTxtDrawableList = new ArrayList<Map<String, Integer>>();
	/**
	 * Index 0 is the pressed key and index 1 the normal key; the strings are only map keys.
	 */
	private final String[] mDrawableType = {"press", "nomarl"};
	/**
	 * Index of the highlighted tab; -1 until getIndicatorView first builds tab 0.
	 */
	private int mLastSel = -1;
	private ArrayList<String> mGroupNameList = new ArrayList<String>();
	/**
	 * Static, so it outlives this instance until onDestroy releases it and sets it to null.
	 */
	private static MainViewManage mMainViewManage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initParam();
		initView();
	}

	private void initParam() {
		// The listener is registered only when the manager is created here; an existing manager
		// keeps its current listener.
		if(mMainViewManage == null) {
			mMainViewManage = MainViewManage.getInstance(this);
			mMainViewManage.setResetIconListener(this);
		}
		mGroupNameList.add("我的");
		JSONArray rightArray;
		try {
			// Expects a JSON array of objects with a "name" field; a missing name becomes an empty
			// string. A parse error leaves only the groups read so far, at least "我的".
			rightArray = new JSONArray(PrefsSys.getMenuGroup());
			if(rightArray != null) {
				JSONObject obj = null;
				for(int i = 0; i < rightArray.length(); i++) {
					obj = rightArray.getJSONObject(i);
					mGroupNameList.add(obj.optString("name"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int i = 0;
		Map<String, Integer> drawableMap = null;
		drawableMap = new HashMap<String, Integer>();
		drawableMap.put(mDrawableType[0], R.drawable.tab_my_press);
		drawableMap.put(mDrawableType[1], R.drawable.tab_my_normal);
		Fragment fragment = new MyFragment();
		mFragments.add(fragment);
		mTxtDrawableList.add(drawableMap);
		
		// Group 1 gets the kaoqing icons and the true flag, group 2 the work icons, and groups 3
		// and beyond the report icons; five groups would give tabs 4 and 5 report icons too.
		for(i = 1; i < mGroupNameList.size(); i++) {
			MainFragment f = new MainFragment();
			drawableMap = new HashMap<String, Integer>();
			if(i == 1) {
				drawableMap.put(mDrawableType[0], R.drawable.tab_kaoqing_press);
				drawableMap.put(mDrawableType[1], R.drawable.tab_kaoqing_normal);
				f.setGroupName(mGroupNameList.get(i), true);
			}
			else if(i == 2) {
				drawableMap.put(mDrawableType[0], R.drawable.tab_work_press);
				drawableMap.put(mDrawableType[1], R.drawable.tab_work_normal);
				f.setGroupName(mGroupNameList.get(i), false);
			}
			else if(i == 3) {
				drawableMap.put(mDrawableType[0], R.drawable.tab_report_press);
				drawableMap.put(mDrawableType[1], R.drawable.tab_report_normal);
				f.setGroupName(mGroupNameList.get(i), false);
			}
			else {
				drawableMap.put(mDrawableType[0], R.drawable.tab_report_press);
				drawableMap.put(mDrawableType[1], R.drawable.tab_report_normal);
				f.setGroupName(mGroupNameList.get(i), false);
			}
			mFragments.add(f);
			mTxtDrawableList.add(drawableMap);
		}
		
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// The adapter only returns the fragments prebuilt in initParam, in list order.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
			
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The tabs hold no content of their own: the pages are the ViewPager's, and the two are
		// kept in step through onTabChanged and onPageSelected.
		mTabHost.setup(this, getSupportFragmentManager());
		mTabHost.setOnTabChangedListener(this);
		
		// Each tab's content is an empty View, because the real page comes from the ViewPager.
		for(int i = 0; i < mFragments.size(); i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mGroupNameList.get(i)).setIndicator(getIndicatorView(i));
			mTabHost.addTab(tabSpec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(MainTabActivity.this);
				}
			}));
			mTabHost.setTag(i);
		}
	}

	/**
	 * Builds one tab indicator. The tab at mLastSel gets the pressed look; on a fresh build
	 * mLastSel is -1, so tab 0 is drawn pressed and becomes mLastSel, and later tabs are drawn
	 * normal.
	 */
	private View getIndicatorView(int i) {
		View v = getLayoutInflater().inflate(R.layout.main_tab_item_view, null);
		int nImageId = 0;
		int nTextColor = 0;
		TextView tv = (TextView) v.findViewById(R.id.textview_tab);
		if(mLastSel == i) {
			nImageId = mTxtDrawableList.get(i).get(mDrawableType[0]);
			nTextColor = getResources().getColor(R.color.tab_text_color_press);
		}
		else {
			if(mLastSel == -1 && i == 0){
				nImageId = mTxtDrawableList.get(i).get(mDrawableType[0]);
				nTextColor = getResources().getColor(R.color.tab_text_color_press);
				mLastSel = 0;
			}
			else {
				nImageId = mTxtDrawableList.get(i).get(mDrawableType[1]);
				nTextColor = getResources().getColor(R.color.tab_text_color_normal);
			}
		}
		tv.setText(mGroupNameList.get(i));
		tv.setTextColor(nTextColor);
		tv.setCompoundDrawablesWithIntrinsicBounds(0, nImageId, 0, 0);
		return v;
	}
	
	public static MainViewManage getMainViewManage() {
		return mMainViewManage;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		switch (keyCode) {
			// Back is consumed and replaced by the quit dialog.
			case KeyEvent.KEYCODE_BACK:{
				openQueryQuit();
				bResult = true;
			}break;
				
			default:{
				bResult = super.onKeyDown(keyCode, event);
			}break;
		}
	
		return bResult;
	}
	
	protected void openQueryQuit() {
		int unSendShopNum = VisitedShopDB.getInstance().getUnsendVisitedShopNum();
		
		// Index 1 of the array from getSignNum is used as the unsent sign count; clearInstance
		// runs only after it is read.
		int[]signNumArray=UploadInstanceDataDB.getInstance().getSignNum();
		UploadInstanceDataDB.getInstance().clearInstance();
		int unSendSignNum = signNumArray[1];
		int unSendPhotoNum = PhotoMsgDB.getInstance().getUnuploadPhotoNum();
		String mMsgHint = null;
		// Any unsent visit, sign record or photo switches the prompt to the unsent-data warning.
		if(unSendShopNum > 0 || unSendSignNum > 0 || unSendPhotoNum > 0) {
			mMsgHint = getResources().getString(R.string.mainactivity_query_quit_hasdata_unupload);
		}
		else {
			mMsgHint = getResources().getString(R.string.mainactivity_query_quit);
		}
		// Confirming exits through the manager; the middle button logs out and finishes this
		// activity.
		DialogView dv = new DialogView(MainTabActivity.this,
				new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						mMainViewManage.exitApp();
					}

				}, new DialogView.MiddleListener() {
					@Override
					public void onClick() {
						mMainViewManage.logoutApp();
						MainTabActivity.this.finish();
					}
				}, mMsgHint);
		dv.show();
		// The confirm text is changed after show.
		dv.setConfirmBtnText(R.string.exit);
	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();
		switch (item_id) {
			case R.id.exit:{
				mMainViewManage.exitApp();
			}break;
				
			case R.id.logout: {
				mMainViewManage.logoutApp();
				finish();
			}break;

			default: {
				//do nothing
			}break;
		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After release the static manager is null, so the next onCreate creates a new one and
		// registers its listener again.
		mGroupNameList = null;
		mTabHost = null;
		mTxtDrawableList = null;
		mAdapter = null;
		mFragments = null;
		mLastSel = -1;
		if(mMainViewManage != null) {
			mMainViewManage.Release();
			mMainViewManage = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mLastSel", mLastSel);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved index is restored before setCurrentTab, which in turn moves the pager through
		// onTabChanged.
		mLastSel = savedInstanceState.getInt("mLastSel");
		mTabHost.setCurrentTab(mLastSel);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// Mirrors a tab change onto the pager at the same index.
		int position = mTabHost.getCurrentTab();
		mViewPager.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		//do nothing
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//do nothing
	}

	@Override
	public void onPageSelected(int position) {
		TabWidget widget = mTabHost.getTabWidget();
		
		// If the selected page is already mLastSel, only tab 0 is reset to normal. Otherwise the
		// previously highlighted tab is, unless nothing was highlighted yet. The selected tab is
		// then highlighted below.
		if(mLastSel == position) {
			View tabLastView = widget.getChildAt(0);
			TextView txtLastView = (TextView) tabLastView.findViewById(R.id.textview_tab);
			txtLastView.setCompoundDrawablesWithIntrinsicBounds(0, mTxtDrawableList.get(0).get(mDrawableType[1]), 0, 0);
			txtLastView.setTextColor(getResources().getColor(R.color.tab_text_color_normal));
		}
		else {
			if(mLastSel != -1) {
				View tabLastView = widget.getChildAt(mLastSel);
				TextView txtLastView = (TextView) tabLastView.findViewById(R.id.textview_tab);
				txtLastView.setCompoundDrawablesWithIntrinsicBounds(0, mTxtDrawableList.get(mLastSel).get(mDrawableType[1]), 0, 0);
				txtLastView.setTextColor(getResources().getColor(R.color.tab_text_color_normal));
			}
		}
		// Descendant focus is blocked while setCurrentTab runs and restored afterwards, so the tab
		// children do not take focus during the switch.
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		View tabView = widget.getChildAt(position);
		TextView txtView = (TextView) tabView.findViewById(R.id.textview_tab);
		txtView.setCompoundDrawablesWithIntrinsicBounds(0, mTxtDrawableList.get(position).get(mDrawableType[0]), 0, 0);
		txtView.setTextColor(getResources().getColor(R.color.tab_text_color_press));
		// setCurrentTab fires onTabChanged, which asks the pager for the page already selected.
		mTabHost.setCurrentTab(position);
		widget.setDescendantFocusability(oldFocusability);
		mLastSel = position;
	}

	@Override
	public void onResetIcon() {
		if(mFragments != null) {
			int size = mFragments.size();
			// The casts rely on initParam's order: index 0 is always MyFragment and every later
			// index is a MainFragment.
			for(int i = 1; i < size; i++) {
				((MainFragment)mFragments.get(i)).resetIconImage();
			}
			((MyFragment)mFragments.get(0)).refreshPersonInfo();
		}
	}
}
