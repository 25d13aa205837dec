/*
 * Abstract host activity that pairs a TabHost with a ViewPager, giving one page per name in
 * mGroupNameList and one tab per name when there are at least two. A subclass fills that list in
 * initParams, which onCreate runs before building the views, and supplies each page from getPage;
 * the adapter creates each page once and caches it in pageMap. Selecting a tab moves the pager,
 * and selecting a page restyles the tabs, selects the matching tab and records the index in
 * mLastSel. callChildActivity and onActivityResult deliver data to cached pages that implement
 * CallBack. The class also carries the same action-bar and volume-down screenshot helpers as
 * CommonFragmentActivity.
 */
package com.zenvotec.crm.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.framework.screenshot.ScreenShotPreviewDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("UseSparseArrays")
public abstract class CommonTabFragmentActivity extends SherlockFragmentActivity
		implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
	public static final String TAG = CommonTabFragmentActivity.class.getName();
	/**
	 * Static, so the two-press screenshot window is shared by all instances of this class.
	 */
	private static Boolean mIsScreeShot = false;
	/**
	 * Tab content is given as an Intent for EmptyActivity, and the TabHost can only host Intent
	 * content through this manager.
	 */
	private LocalActivityManager manager = null;
	/**
	 * Filled lazily by MyPageAdapter.getItem; a position is present only after the pager has asked
	 * for it.
	 */
	private HashMap<Integer, Fragment> pageMap = new HashMap<Integer, Fragment>(); // 存放page的哈希表
	protected ViewPager mViewPager;
	protected TabHost mTabHost = null;
	protected ArrayList<String> mGroupNameList = new ArrayList<String>();	//标题列表
	protected List<Class> mFragmentClzList = new ArrayList<Class>(); // 存放Fragment的列表值
	private CallBack<String> onTabChangListener = null;
	private CallBack<Integer> onPageChangeListener = null;
	/**
	 * Index of the selected page and highlighted tab; starts at 0, matching the pager's initial
	 * page.
	 */
	private int mLastSel = 0;
	private boolean mIsShowActionBar = true;
	private ActionBar mActionBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Forcing ViewConfiguration's private sHasPermanentMenuKey to false makes the device
			// count as having no hardware menu key, so the overflow button appears in the action
			// bar; any reflection failure is swallowed and the default stays.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// Ignore
		}
		
		mActionBar = getSupportActionBar();
		showTitleBack();
		setContentView(R.layout.common_tab_fragment_activity);

		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		// Must run before initView, which reads mGroupNameList for the tabs and the adapter count;
		// a subclass that leaves the list empty gets no tabs and zero pages.
		initParams();

		initView();
		
		// Hook that runs once the pager and tabs exist.
		afterCreatePage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(mActionBar != null){
			if(mIsShowActionBar){
				mActionBar.show();
			}
			else{
				mActionBar.hide();
			}
		}
	}
	
	protected void afterCreatePage(){
		
	}
	
	private final void initView(){	
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(this);
		
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() binds the tab widget and content views, and setup(manager) then supplies the
		// LocalActivityManager needed for Intent content.
		mTabHost.setup();
		mTabHost.setup(manager);
		mTabHost.setOnTabChangedListener(this);
		
		// 加载Tab列表
		if (mGroupNameList.size() > 1) {
			for (int i = 0; i < mGroupNameList.size(); i++) {
				Intent intent = new Intent(this, EmptyActivity.class);
				
				TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mGroupNameList.get(i))
						.setIndicator(getIndicatorView(i)).setContent(intent);			
				mTabHost.addTab(tabSpec);
				mTabHost.setTag(i);
			}
		} 
	}
	
	private View getIndicatorView(int index) {
		
		View v = getLayoutInflater().inflate(R.layout.common_tab_item_view, null,
				false);
		TextView tv = (TextView) v.findViewById(R.id.textview_tab);
		ImageView imgView = (ImageView) v.findViewById(R.id.image_tab);
		
		// Only the tab at mLastSel (0 while building) gets the underline and blue text; the others
		// get gray 0xFF888888 and background resource 0, which means none. E.g. with three names,
		// tab 0 is highlighted.
		int drawableId = 0, textColor = 0xFF888888;
		if (mLastSel == index) {
			drawableId = R.drawable.tab_slide_line;
			textColor = getResources().getColor(R.color.blue);
		}
		tv.setText(mGroupNameList.get(index));
		tv.setTextColor(textColor);
		imgView.setBackgroundResource(drawableId);
		return v;
	}

	
	protected abstract void initParams();

	/**
	 * 
	 * @param onTabChangeCallBack
	 *            第一个参数为Tab的Tag字符串
	 * @param onPageChangeCallBack
	 *            第一个参数为Page的页数
	 */
	protected void setListener(CallBack<String> onTabChangeCallBack,
			CallBack<Integer> onPageChangeCallBack) {
		onTabChangListener = onTabChangeCallBack;
		onPageChangeListener = onPageChangeCallBack;
	}

	/**
	 * 回调Page页的CallBack接口
	 * 
	 * @param position
	 *            回调Page页的页码，从0开始
	 * @param evenTag
	 *            改变的Tag,需要发生强制转换
	 */
	@SuppressWarnings("unchecked")
	public final <T> void callChildActivity(int position, T evenTag) {
		// Pages the adapter has not created yet are logged and skipped. A page that does not
		// implement CallBack fails the cast, which is caught and logged, so in both cases nothing
		// is delivered.
		CallBack<T> callBack = null;

		try {
			if (!pageMap.containsKey(position)) {
				Log.e(TAG, "ViewPager的对应页码不存在！");
				return;
			}
			
			callBack = (CallBack<T>) pageMap.get(position);
		} catch (Exception e) {
			Log.e(TAG, "Fragment未实现CallBack接口！");
			return;
		}

		callBack.onResult(evenTag);
	}

	/**
	 * Called at most once per position by MyPageAdapter.getItem, and the result is cached.
	 */
	protected abstract Fragment getPage(int position);
	
	/**
	 * Null for any position the pager has not created yet.
	 */
	public Fragment getFragment(int position){
		return pageMap.get(position);
	}
	
	/**
	 * 回调MainActivity ,有特殊需求时,子类重写该方法
	 * 
	 * @param data
	 *            回调数据
	 */
	public void callMainActivity(OperaInfo data) {
		
	}

	/**
	 * 直接跳转到对应页码
	 * 
	 * @param position
	 *            跳转的页码
	 */
	public void comeToPage(int position) {

		// Only the upper bound is checked; the count equals the number of names.
		if (position >= mViewPager.getAdapter().getCount()) {
			Log.e(TAG, "超出Page最大页码！");
			return;
		}

		mViewPager.setCurrentItem(position);
	}

	/**
	 * 返回当前页从0开始
	 * 
	 * @return 当前页码
	 */
	public int getCurrentPageIndex() {
		// onPageSelected keeps this in step with the pager.
		return mLastSel;
	}

	// ViewPageAdapter类
	protected class MyPageAdapter extends FragmentPagerAdapter {
		// 主构造器
		public MyPageAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter asks for a position only when the FragmentManager lacks its
		 * fragment, and the cache makes any repeat request return the same instance.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// 若哈希表中没有改键名，创建该类
			if (!pageMap.containsKey(position)) {
				fragment = getPage(position);	//创建页面
				pageMap.put(position, fragment);
			}
			else{
				fragment = pageMap.get(position);
			}
			
			return fragment;
		}

		// 复用视图
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			
		}

		@Override
		public int getCount() {
			// Page i therefore lines up with tab i.
			return mGroupNameList.size();
		}

	}

	@Override
	public final void onTabChanged(String tabId) {
		// The callback receives the tab tag, which is the name given to newTabSpec, before the
		// pager moves.
		if (onTabChangListener != null) {
			onTabChangListener.onResult(tabId);
		}
		
		try {
			// Moving the pager fires onPageSelected, which selects this same tab again; TabHost
			// ignores a request for the current tab, so the two listeners do not loop.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		} catch (Exception e) {
			// Failures while moving the pager go to the callback's onError instead of propagating.
			if (onTabChangListener != null) {
				onTabChangListener.onError(e);
			}
		}
	}

	@Override
	public final void onPageSelected(int index) {
		if (onPageChangeListener != null) {
			onPageChangeListener.onResult(index);
		}

		// 改变Tab装饰
		TabWidget widget = mTabHost.getTabWidget();
		
		// The tab at mLastSel still carries the highlight from getIndicatorView or the previous
		// call, so it is reset to gray with no underline first.
		View tabLastView = widget.getChildAt(mLastSel);
		TextView tv = (TextView) tabLastView.findViewById(R.id.textview_tab);
		ImageView imgView = (ImageView) tabLastView.findViewById(R.id.image_tab);
		imgView.setBackgroundResource(0);
		tv.setTextColor(0xFF888888);
		
		int oldFocusability = widget.getDescendantFocusability();
		widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		widget.setDescendantFocusability(oldFocusability);

		View tabCurView = widget.getChildAt(index);
		TextView curTv = (TextView) tabCurView.findViewById(R.id.textview_tab);
		ImageView curImgView = (ImageView) tabCurView.findViewById(R.id.image_tab);
		curImgView.setBackgroundResource(R.drawable.tab_slide_line);	
		curTv.setTextColor(getResources().getColor(R.color.blue));

		// 选中时
		mTabHost.setCurrentTab(index);
		// Recorded after the restyle, so the next selection knows which tab to reset.
		mLastSel = index;
		
		// Rebuilds the options menu on every page change, so menu creation can depend on
		// getCurrentPageIndex.
		invalidateOptionsMenu();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}
	
	/**
     * 创建2次快速截屏事件
     */
	private void  shotBy2Click(){
		// The first press arms a 2000 ms window that a Timer thread closes. A press inside that
		// window sleeps 500 ms on the calling thread and opens the preview, leaving the window
		// open.
		if(!mIsScreeShot){
			mIsScreeShot = true;
			final Timer timerShot = new Timer();
			timerShot.schedule(new TimerTask(){

				@Override
				public void run() {
					mIsScreeShot = false;
					timerShot.cancel();
				}
			}, 2000);
		}
		else{
			try{
				Thread.sleep(500);
			}catch (InterruptedException e) {  
            e.printStackTrace(); 
			}
			// When embedded as a child activity, the dialog uses the parent.
			Activity activity = getParent();
			if(activity != null){
				new ScreenShotPreviewDialog(activity).show();
			}else{
				new ScreenShotPreviewDialog(this).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Consumes volume-down, so the volume does not change here.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			shotBy2Click();
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 设置标题显示
	 */
	public void setTitleBarShow() {
		mIsShowActionBar = true;
	}

	/**
	 * 设置标题隐藏
	 */
	public void setTitleBarGone() {
		mIsShowActionBar = false;
		// onCreate sets the content view, so this has to run before super.onCreate for the feature
		// request to apply; onResume also hides the bar.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
	}
	
	/**
     * 设置标题栏返回按钮
     */
    public void showTitleBack(){
		if(mIsShowActionBar && mActionBar!= null){
			mActionBar.setDisplayHomeAsUpEnabled(true);
			
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					mActionBar.setDisplayShowHomeEnabled(false);
			}
			else{
				mActionBar.setDisplayShowHomeEnabled(true);
			}
		}       
    }
    
    /**
     * 设置标题栏返回按钮隐藏
     */
    public void hideTitleBack(){
		// Turns off both the up arrow and the home icon that showTitleBack may have enabled.
		if(mActionBar != null){
			mActionBar.setDisplayHomeAsUpEnabled(false);
			
			mActionBar.setDisplayShowHomeEnabled(false);
		}       
    }
    
	public void setCustomTitle(int resId) {
		setCustomTitle(getResources().getString(resId));
	}
	
	/**
	 * 设置自定义的标题内容
	 * 
	 * @param titleStr
	 *            标题内容
	 */
	public void setCustomTitle(String titleStr) {
		if(TextUtils.isEmpty(titleStr)){
			return;
		}
		
		if(mActionBar != null){
				// From API 14 a white custom title view replaces the built-in title, icon and
				// logo; older versions use plain setTitle.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){		// 4.0
					View customView = LayoutInflater.from(this).inflate(R.layout.common_text_item, null);
					
					TextView tv = (TextView)customView.findViewById(R.id.text_item);
					tv.setText(titleStr);
					tv.setTextColor(getResources().getColor(R.color.white));
					
					mActionBar.setCustomView(customView);
					mActionBar.setDisplayShowCustomEnabled(true);      
					mActionBar.setDisplayShowTitleEnabled(false);
					mActionBar.setIcon(null);
					mActionBar.setDisplayUseLogoEnabled(false); 
				}
				else{
					mActionBar.setTitle(titleStr);
				}
		}
    }  
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId() == android.R.id.home)
    	{
    	   // Closes this activity when the home item is chosen.
    	   finish();
    	   return true;
    	}
    	
        return super.onOptionsItemSelected(item);
    } 
    
   	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is wrapped in an OperaInfo tagged ACTIVITY_RESULT and sent only to the
		// current page; super.onActivityResult is not called, so FragmentActivity does not pass it
		// to the fragments' own onActivityResult.
		OperaInfo operaInfo = new OperaInfo();
		operaInfo.operaId = OperaType.ACTIVITY_RESULT;
		operaInfo.putData("Data", data);
		// FragmentActivity puts a fragment index in the upper 16 bits of request codes started
		// from fragments; masking restores the caller's code, e.g. 0x20003 & 0xffff = 3.
		operaInfo.putData("RequestCode", requestCode & 0xffff);
		operaInfo.putData("ResultCode", resultCode);
		callChildActivity(getCurrentPageIndex(), operaInfo);
	}
}
