/*
 * Builds the paged home grid in which every page holds up to nine function cells. onCreate sets
 * the layout and loads the user's rights before the base onCreate runs. The overridden hooks then
 * fill the pages: initView inflates one grid page per page count. initAdapter turns each page's
 * right codes into item maps and attaches an adapter. resetIconImage later rewrites icons in those
 * same maps and refreshes each adapter. The rightStrs, gridItems and pageViews lists are matched
 * by index, so entry i of each must describe the same page.
 */
package com.zenvotec.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.crm.tools.ToolsActivity;
import com.zenvotec.crm.views.PageControlView;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.definescheme.FormSchemeDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面（界面风格1）：分页的功能格子，每页9个，图标取权限的第一种图片。
 */
public class MainActivity extends MainAbstractActivity {
	/**
	 * Number of cells per page, passed to getUserRight.
	 */
	private final int GRIDS_PAGE = 9;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 布局和权限须在基类onCreate之前准备好
		setContentView(R.layout.main_newstyle_activity);
		getUserRight(GRIDS_PAGE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(ArrayList<View> pageViews, int maxPageNum) {
		// With a null list nothing is built, and the "more" link gets no click listener either.
		if(pageViews != null) {
			TextView textMore = (TextView)findViewById(R.id.text_mainactivity_more);
			textMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ToolsActivity.class);
					MainActivity.this.startActivity(intent);
				}
			});
			LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int i = 0;
			// A do-while adds at least one page even when maxPageNum is 0 or negative. For
			// example, maxPageNum 3 gives three pages and maxPageNum 0 gives one.
			do {
				pageViews.add(layoutInflater.inflate(R.layout.main_activity_homegridview, null));
			} while(++i < maxPageNum);
		}
	}

	/**
	 * gridItems is appended to rather than cleared, one list per page in page order. pageViews
	 * must hold at least rightStrs.size() views, because page i uses pageViews.get(i).
	 */
	@Override
	protected void initAdapter(ArrayList<List<String>> rightStrs,
			ArrayList<View> pageViews, ArrayList<List<Map<String, String>>> gridItems,
			boolean isSuc) {
		if(rightStrs == null || pageViews == null || gridItems == null) {
			return;
		}
		for(int page = 0; page < rightStrs.size(); page++) {
			List<Map<String, String>> pageItems = new ArrayList<Map<String, String>>();
			gridItems.add(pageItems);
			for(int i = 0; i < rightStrs.get(page).size(); i++) {
				String rightcode = rightStrs.get(page).get(i);
				// An empty name here makes the cell fall back to the name stored in the rights
				// info (see the ternary below).
				String rightName = getFunctionNameByCode(rightcode);
				//拜访类和自定义表单类权限使用门店拜访、自定义表单的图标和界面
				CrmRightInfo crmRight;
				if(Constant.isVisitRightStr(rightcode)) {
					crmRight = getRightInfobyStr("M_D_MDBF");
				} else if(Constant.isSelfDefineRightStr(rightcode)) {
					crmRight = getRightInfobyStr("M_F_ZDYBD");
				} else {
					crmRight = getRightInfobyStr(rightcode);
				}
				// Codes with no rights info get no cell, so a page can show fewer cells than it
				// has codes.
				if(crmRight != null) {
					Map<String,String> item = new HashMap<String,String>();
					// The adapter reads this column with Integer.parseInt, so the image value's
					// text must be a decimal resource number.
					item.put(mColumnNames[0], crmRight.getImage1().toString());
					item.put(mColumnNames[1], rightName.length()==0?crmRight.getName():rightName);
					item.put(mColumnNames[2], crmRight.getPacketName());
					// The original code is kept rather than the substituted visit or form code.
					// Later lookups such as resetIconImage and the badge counts therefore see the
					// real right code.
					item.put(mColumnNames[3], rightcode);
					pageItems.add(item);
				}
			}
			// Passing false for the new-style flag selects the main_activity_listview_item row
			// layout. isSuc decides whether names start gray.
			MainAdapter adapter = new MainAdapter(MainActivity.this, pageItems,
					mColumnNames, false, isSuc);
			GridView grid = (GridView)pageViews.get(page).findViewById(R.id.grid_home);
			grid.setAdapter(adapter);
			// Each page gets its own listener built with its page index.
			grid.setOnItemClickListener(new GridViewOnItemClickListener(page));
		}
	}

	/**
	 * 基础信息下载完成后，把灰色图标换成正常图标
	 */
	@Override
	protected void resetIconImage(ArrayList<List<String>> rightStrs,
			ArrayList<View> pageViews,
			ArrayList<List<Map<String, String>>> gridItems) {
		if(rightStrs == null || pageViews == null || gridItems == null) {
			return;
		}
		// The maps changed here are the same objects the adapters hold, so notifyDataSetChanged
		// below is enough to show the new icons without rebuilding the adapters.
		for(int i = 0; i < gridItems.size(); i++) {
			for(Map<String, String> item : gridItems.get(i)) {
				String rightcode = item.get(mColumnNames[3]);
				// Zero means "no match", and the cell keeps the icon set by initAdapter. Visit and
				// custom-form codes only switch icon when their scheme is found in the local
				// database. Any other code, such as one not listed here, is left unchanged.
				int image = 0;
				if(rightcode.equals("M_D_XZMD")) {
					image = R.drawable.imageview_mainactivity_addnewshop;
				} else if(rightcode.equals("M_D_MDGL")) {
					image = R.drawable.imageview_mainactivity_datamaintain;
				} else if(Constant.isVisitRightStr(rightcode)) {
					if(VisitSchemeDB.getInstance().getSelfVisitModuleData(rightcode) != null) {
						image = R.drawable.imageview_mainactivity_shopvisit;
					}
				} else if(Constant.isSelfDefineRightStr(rightcode)) {
					if(FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(rightcode) != null) {
						image = R.drawable.imageview_mainactivity_shopvisit;
					}
				} else if(rightcode.equals("M_DDGL")) {
					image = R.drawable.imageview_mainactivity_ordermanage;
				} else if(rightcode.equals("M_XLGL") || rightcode.equals("M_XLJH")) {
					image = R.drawable.imageview_mainactivity_linemanage;
				} else if(rightcode.equals("M_CX_SKCX")) {
					image = R.drawable.imageview_mainactivity_receiptquery;
				} else if(rightcode.equals("M_QJSB")) {
					image = R.drawable.imageview_mainactivity_leavedeclare;
				} else if(rightcode.equals("M_SYSB")) {
					image = R.drawable.imageview_mainactivity_affairdeclare;
				} else if(rightcode.equals("M_KQSP")) {
					image = R.drawable.imageview_mainactivity_signapprove;
				} else if(rightcode.equals("M_YYSBF")) {
					image = R.drawable.imageview_mainactivity_shopvisit;
				} else if(rightcode.equals("M_HDGL")) {
					image = R.drawable.imageview_mainactivity_remindermanage;
				}
				if(image != 0) {
					item.put(mColumnNames[0], Integer.toString(image));
				}
			}
		}
		// Each page's adapter is switched to the finished state so names stop being drawn gray,
		// then redrawn.
		for(int i = 0; i < pageViews.size(); i++) {
			GridView grid = (GridView)pageViews.get(i).findViewById(R.id.grid_home);
			MainAdapter adapter = (MainAdapter)grid.getAdapter();
			// A page whose GridView has no adapter yet, because initAdapter did not reach it, is
			// skipped.
			if(adapter != null) {
				adapter.setIsSuc(true);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void buildPageControlView(ArrayList<View> layoutList) {
		PageControlView pageControlView = (PageControlView)findViewById(R.id.layout_pageview);
		// An empty or null page list is not handed to the page indicator.
		if(pageControlView != null && layoutList != null && layoutList.size() > 0) {
			pageControlView.setPageViews(layoutList);
		}
	}
}
