/*
 * Presents a list of views as pages in a PageControlView under a CommonTitleView, both found in
 * base_browser_activity during onCreate. Subclasses pass their page views to notifyDataReady,
 * which stores the list and pushes it to the page control; a null or empty list leaves the pages
 * unchanged.
 */
package com.zenvotec.crm.views;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBrowserActivity extends CommonActivity {
	private List<View> mLayoutLists = new ArrayList<View>();
	private CommonTitleView mCommonTitleView;
	private PageControlView mPageControlView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_browser_activity);
		
		buildView();
	}

	/**
	 * 构建主界面控件
	 * */
	private void buildView() {
		// 从布局中获取控件
		mCommonTitleView = (CommonTitleView) findViewById(R.id.view_commontitle);
		mPageControlView = (PageControlView) findViewById(R.id.view_pagecontrol);		
		mPageControlView.setOnRefreshListener(new PageControlView.OnRefreshListener() {
			public void refreshView(View childView) {
			        
			}				
		});
	}
	
	/**
	 * 填充数据
	 * */
	private void fillData() {
		if (mLayoutLists == null || mLayoutLists.size() == 0) {
			return;
		}
		// 填充数据
		mPageControlView.setPageViews(mLayoutLists);
	}
	
	/**
	 * Must be called after onCreate, since fillData uses the page control found in buildView.
	 */
	protected void notifyDataReady(ArrayList<View> layoutList) {
		mLayoutLists = layoutList;
		fillData();
	}
	
	/**
	 * 获取标题栏控件
	 */
	public CommonTitleView getTitleNaviView() {
		return mCommonTitleView;
	}
	
}
