/*
 * Builds the paged home grid of function icons for the new-style main screen by filling in the
 * hooks of MainAbstractActivity. initView inflates the grid pages into the caller's pageViews
 * list. initAdapter then fills each page's GridView from that page's list of right codes through
 * resetAdapter. resetIconImage later swaps the icon ids in the same item maps and refreshes every
 * grid's adapter. buildPageControlView hands the pages to the PageControlView. Every grid item is
 * a map keyed by mColumnNames[0..3]: icon id as a string, display name, package name and right
 * code; the maps live in the shared gridItems lists, so edits show after notifyDataSetChanged.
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

public class MainNewStyleActivity extends MainAbstractActivity {
	/**
	 * Value handed to getUserRight in onCreate; it is not read anywhere else in this class.
	 */
	private final int GRIDS_PAGE = 6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set and the rights are requested before super.onCreate, not after it; keep
		// this order when moving these calls.
		setContentView(R.layout.main_newstyle_activity);
		getUserRight(GRIDS_PAGE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initView(ArrayList<View> pageViews, int maxPageNum) {
		// A null pageViews skips everything here, including the listener on the "more" text that
		// opens ToolsActivity.
		if(pageViews != null) {
			TextView textMore = (TextView)findViewById(R.id.text_mainactivity_more);
			textMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainNewStyleActivity.this, ToolsActivity.class);
					MainNewStyleActivity.this.startActivity(intent);
					// overridePendingTransition has to come right after startActivity to apply to
					// that transition.
					MainNewStyleActivity.this.overridePendingTransition(R.anim.secondAnimId, R.anim.firstAnimId);
				}
			});
			//设置各个子菜单页面的布局
			addLayoutView(pageViews, maxPageNum);
		}
	}
	
	@Override
	protected void initAdapter(ArrayList<List<String>> rightStrs, 
			ArrayList<View> pageViews, ArrayList<List<Map<String, String>>> gridItems, 
			boolean isSuc) {
		// If any of the three lists is null, no page gets an adapter.
		if(rightStrs != null && pageViews != null && gridItems != null) {
			for(int i = 0; i < rightStrs.size(); i++) {
				resetAdapter(rightStrs, pageViews, gridItems, i, isSuc);
			}
		}
	}
	
	/**
	 * Builds the item list for one page and attaches a fresh MainAdapter and click listener to
	 * that page's GridView.
	 */
	private void resetAdapter(ArrayList<List<String>> rightStrs, 
			ArrayList<View> pageViews, ArrayList<List<Map<String, String>>> gridItems, 
			int curPage, boolean isSuc) {
		// At most one list is appended here, so the get(curPage) below relies on pages being
		// visited in order from 0, as initAdapter does; an existing list is cleared and reused
		// instead.
		if(gridItems.size() == 0 || gridItems.size() < curPage + 1) {
			List<Map<String, String>> pageItems = new ArrayList<Map<String, String>>();
			gridItems.add(pageItems);
		}
		else {
			gridItems.get(curPage).clear();
		}
		// A null code list for a page leaves its item list empty and gives its grid no new
		// adapter.
		if(rightStrs.get(curPage) != null) {
			List<Map<String, String>> pageItems = gridItems.get(curPage);
			for(int i = 0; i < rightStrs.get(curPage).size(); i++) {
				String rightcode = rightStrs.get(curPage).get(i);
				String rightName = getFunctionNameByCode(rightcode);
				// Every visit-type code borrows the M_D_MDBF entry's image2 and package. Column 3
				// keeps the code itself, so items that share one package stay distinct.
				if(Constant.isVisitRightStr(rightcode)) {
					CrmRightInfo crmRight = getRightInfobyStr("M_D_MDBF");
					Map<String,String> item = new HashMap<String,String>();
		        	item.put(mColumnNames[0], crmRight.getImage2().toString());
					// An empty name from getFunctionNameByCode falls back to the CrmRightInfo
					// name.
					item.put(mColumnNames[1], rightName.length()==0?crmRight.getName():rightName);
					item.put(mColumnNames[2], crmRight.getPacketName());
					item.put(mColumnNames[3], rightcode);
					pageItems.add(item);
				}
				else if(Constant.isSelfDefineRightStr(rightcode)) {
					// Self-defined form codes borrow the M_F_ZDYBD entry, using image1 rather than
					// image2.
					CrmRightInfo crmRight = getRightInfobyStr("M_F_ZDYBD");
					Map<String,String> item = new HashMap<String,String>();
		        	item.put(mColumnNames[0], crmRight.getImage1().toString());
					item.put(mColumnNames[1], rightName.length()==0?crmRight.getName():rightName);
					item.put(mColumnNames[2], crmRight.getPacketName());
					item.put(mColumnNames[3], rightcode);
					pageItems.add(item);
				}
				else {
					// Other codes need their own CrmRightInfo; codes without one are left out of
					// the grid, and column 3 takes getFunctionStr rather than the raw code.
					CrmRightInfo crmRight = getRightInfobyStr(rightcode);
					if(crmRight != null) {
						Map<String,String> item = new HashMap<String,String>();
			        	item.put(mColumnNames[0], crmRight.getImage2().toString());
						item.put(mColumnNames[1], rightName.length()==0?crmRight.getName():rightName);
						item.put(mColumnNames[2], crmRight.getPacketName());
						item.put(mColumnNames[3], crmRight.getFunctionStr());
						pageItems.add(item);
					}
				}
			}
			// The adapter wraps the same pageItems list held in gridItems, so resetIconImage's
			// edits reach it.
			MainAdapter adapter = new MainAdapter(MainNewStyleActivity.this, pageItems,  
			        					mColumnNames, true, isSuc);
			GridView grid = (GridView)pageViews.get(curPage).findViewById(R.id.grid_home);
			grid.setAdapter(adapter);
			// The listener receives the page index so it can tell which page's items were clicked.
			grid.setOnItemClickListener(new GridViewOnItemClickListener(curPage));
		}
	}
	
	/**
	 * The do-while always inflates at least one page: maxPageNum 3 gives three pages, and 0 still
	 * gives one.
	 */
	private void addLayoutView(ArrayList<View> pageViews, int maxPageNum) {
		LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        View view;
		int i = 0;
		do {
			view = layoutInflater.inflate(R.layout.main_newstyle_activity_homegridview, null);
			pageViews.add(view);
		} while(++i < maxPageNum);
	}
	
	/**
	 * Replaces column 0 with a drawable id, written as a decimal string, chosen by the right code
	 * in column 3. Codes not matched below keep the icon that resetAdapter set.
	 */
	@Override
	protected void resetIconImage(ArrayList<List<String>> rightStrs,
			ArrayList<View> pageViews, 
			ArrayList<List<Map<String, String>>> gridItems) {
		if(rightStrs != null && pageViews != null && gridItems != null) {
			List<Map<String, String>> itemTemp = null;
			Map<String, String> objTemp = null;
			for(int i = 0; i < gridItems.size(); i++) {
				itemTemp = gridItems.get(i);
				for(int j = 0; j < itemTemp.size(); j++) {
					objTemp = itemTemp.get(j);
					String rightcode = objTemp.get(mColumnNames[3]);
					if(rightcode.equals("M_D_XZMD")) {
						objTemp.put(mColumnNames[0], 
								Integer.toString(R.drawable.imageview_main_newstyle_activity_addnewshop));
					}
					else if(rightcode.equals("M_D_MDGL")) {
						objTemp.put(mColumnNames[0], 
								Integer.toString(R.drawable.imageview_main_newstyle_activity_datamaintain));
					}
					else if(Constant.isVisitRightStr(rightcode)) {
						// Visit codes change icon only when VisitSchemeDB returns module data for
						// that code; self-defined codes likewise need FormSchemeDB data.
						if(VisitSchemeDB.getInstance().getSelfVisitModuleData(rightcode) != null) {
							objTemp.put(mColumnNames[0], 
									Integer.toString(R.drawable.imageview_main_newstyle_activity_shopvisit));
						}
					}
					else if(Constant.isSelfDefineRightStr(rightcode)) {
						if(FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(rightcode) != null) {
							objTemp.put(mColumnNames[0], 
									Integer.toString(R.drawable.imageview_main_newstyle_activity_shopvisit));
						}
					}
					else if(rightcode.equals("M_DDGL")) {
						objTemp.put(mColumnNames[0], 
								Integer.toString(R.drawable.imageview_main_newstyle_activity_ordermanage));
					}
					else if(rightcode.equals("M_XLGL")) {
						objTemp.put(mColumnNames[0], 
								Integer.toString(R.drawable.imageview_main_newstyle_activity_linemanage));
					}
					else if(rightcode.equals("M_CX_SKCX")) {
						objTemp.put(mColumnNames[0], 
								Integer.toString(R.drawable.imageview_main_newstyle_activity_receiptquery));	
					}
					else if(rightcode.equals("M_QJSB")) {
						objTemp.put(mColumnNames[0], 
								Integer.toString(R.drawable.imageview_main_newstyle_activity_leavedeclare));
					}
					else if(rightcode.equals("M_SYSB")) {
						objTemp.put(mColumnNames[0], 
								Integer.toString(R.drawable.imageview_main_newstyle_activity_affairdeclare));
					}
					else if(rightcode.equals("M_KQSP")) {
						objTemp.put(mColumnNames[0], 
								Integer.toString(R.drawable.imageview_main_newstyle_activity_signapprove));
					}
					else if(rightcode.equals("M_YYSBF")) {
						objTemp.put(mColumnNames[0], Integer.toString(R.drawable.imageview_mainactivity_shopvisit));
					}
					else if(rightcode.equals("M_XLJH")) {
						objTemp.put(mColumnNames[0], Integer.toString(R.drawable.imageview_mainactivity_linemanage));
					}
					else if(rightcode.equals("M_HDGL")) {
						objTemp.put(mColumnNames[0], Integer.toString(R.drawable.imageview_mainactivity_remindermanage));
					}	
					else if(rightcode.equals("M_GM_SBWX")) {
						objTemp.put(mColumnNames[0], Integer.toString(R.drawable.imageview_mainactivity_datamaintain));
					}
					else if(rightcode.equals("M_GM_THHCX")) {
						objTemp.put(mColumnNames[0], Integer.toString(R.drawable.imageview_mainactivity_receiptquery));
					}
				}
			}
			//遍历界面上所有的grid，然后全部刷新
			GridView grid = null;
			MainAdapter adapter = null;
			// Every page's grid is refreshed. setIsSuc(true) is applied before
			// notifyDataSetChanged, and grids without an adapter are skipped.
			for(int i = 0; i < pageViews.size(); i++) {
				grid = (GridView)pageViews.get(i).findViewById(R.id.grid_home);
				adapter = (MainAdapter)grid.getAdapter();
				if(adapter != null) {
					adapter.setIsSuc(true);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void buildPageControlView(ArrayList<View> layoutList) {
		// Without a PageControlView nothing is wired; a null or empty list is not passed on, but
		// the refresh listener is still set.
		PageControlView pageControlView = (PageControlView)findViewById(R.id.layout_pageview);
		if(pageControlView != null) {
			if(layoutList != null && layoutList.size() > 0) {
				pageControlView.setPageViews(layoutList);
			}
			// The refresh callback deliberately does nothing.
			pageControlView.setOnRefreshListener(new PageControlView.OnRefreshListener() {
				@Override
				public void refreshView(View childView) {
				}
			});
		}
	}

}
