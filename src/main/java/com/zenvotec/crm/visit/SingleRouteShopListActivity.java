/*
 * Lists the shops of one route as expandable groups, each opening to one child row with a
 * start-visit button and a shop-detail button. Shop ids come from a ';'-separated intent extra
 * parsed into mShopIdArray, whose order defines the group positions used everywhere else. Group
 * rows show the shop name and a visit-state label; expanding one collapses the others and refuses
 * shops whose status is non-zero. The start button is hidden on today's route, for shops already
 * in state 2 or 3 when repeats are off, and for shops on the route the calendar assigns to the
 * work date. A confirmed start opens VisitStepActivity.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

public class SingleRouteShopListActivity extends  UniversalUIActivity {
	private ExpandableListView topview;
	private MyAdapter mAdapter;
	private boolean mIsTodayRoute;
	private VisitSchemeInfo mVisitSchemeInfo;
	private int[] mShopIdArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//路线名称
		String name = getIntent().getStringExtra("Name");	
		//路线门店数组
		String shopIds = getIntent().getStringExtra("ShopIds");
		// A null or empty extra gives an empty array, so the list shows no groups.
		if(shopIds != null && shopIds.length() > 0){
			mShopIdArray = GpsUtils.stringToArray(shopIds, ';');	
		} else{
			mShopIdArray = new int[0];
		}
		String rightcode = getIntent().getStringExtra("RightCode");	
		mVisitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(rightcode);
		mIsTodayRoute = getIntent().getBooleanExtra("IsTodayRoute", false);
		initLayoutAndTitle(R.layout.common_expandablelistview_layout, name, "", new YXOnClickListener() {		
			@Override
			public void onNewClick(View v) {	
				finish();
			}
		}, null);
		initCtrl();		
	}
	
	private void initCtrl() {
		topview = (ExpandableListView) findViewById(R.id.expandablelistview);
		mAdapter = new MyAdapter();
		topview.setAdapter(mAdapter);
		findViewById(R.id.linearlayout_layout1).setVisibility(View.GONE);
		// mCurShopIds stays null when the calendar has no route for the work date or the route
		// record has no positive id.
		int routeId = CalendarDB.getInstance().getRouteIdByDate(GpsUtils.getWorkDate());
		if(routeId > 0){
        	FormRoute formRoute = RouteDB.getInstance().getRouteInfoById(routeId);
        	if(formRoute.getId() > 0){
        		mCurShopIds = GpsUtils.stringToArray(formRoute.getShopIds(), ';');
        	}
        }
		topview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Walks every group so that at most one stays open; expanding group 2 of 4
				// collapses groups 0, 1 and 3.
				for (int i = 0; i < mShopIdArray.length; i++) {
					if (i != groupPosition) {
						topview.collapseGroup(i);
					} else {
						int shopId = mShopIdArray[i];
						// A non-zero shop status shows a toast and closes the group that was just
						// opened.
						if (ShopDB.getInstance().getShopStatus(shopId) != 0) {
							new WarningView().toast(SingleRouteShopListActivity.this, "该门店处于删除待审核状态");
							topview.collapseGroup(i);
						}
					}
				}
			}
		});
	} 
	
	protected void openQueryStartVisitDialog(int groupPosition) {
		String hint = getResources().getString(R.string.visit_query_startvisit);
		hint = hint + SystemCodeDB.getInstance().getVisitTag();
		// Only when repeats are allowed: states 0 and 4 keep the default question, any other state
		// swaps in a repeat-visit warning built from resource strings and the shop and visit tags.
		if (mVisitSchemeInfo.getCanRepeat() == 1) {
			int state = VisitedShopDB.getInstance().getShopVisitState(
					mShopIdArray[groupPosition]);
			if (state != 0 && state != 4) {
				StringBuffer sb = new StringBuffer();
				sb.append(getResources().getString(R.string.visit_this));
				sb.append(SystemCodeDB.getInstance().getShopTag());
				sb.append(getResources().getString(R.string.visit_already));
				sb.append(SystemCodeDB.getInstance().getVisitTag());
				sb.append(getResources().getString(R.string.visit_repeat_hint));
				sb.append(SystemCodeDB.getInstance().getVisitTag());
				hint = sb.toString();
			}
		}
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				Intent intent = new Intent();
				intent.putExtra("ShopId", mShopIdArray[groupPosition]);
				intent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
				// Started from a route other than today's, the visit is flagged as temporary.
				intent.putExtra("IsTempVisit", !mIsTodayRoute);
				intent.setClass(SingleRouteShopListActivity.this, VisitStepActivity.class);
				startActivity(intent);
			}
		}, hint).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows on return, so state labels and button visibility reflect visits made in
		// screens started from here.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shop ids of the route the calendar assigns to the work date, filled in initCtrl;
	 * getChildView hides the start button for these shops.
	 */
	private int[] mCurShopIds;
	protected class MyAdapter extends BaseExpandableListAdapter {
		/**
		 * Labels are built once when the adapter is created and reused for every child row.
		 */
		String start = getResources().getString(R.string.start)+ SystemCodeDB.getInstance().getVisitTag();
		String detail = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.detail);			
		LayoutInflater mInflater = LayoutInflater.from(SingleRouteShopListActivity.this);

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		private class ChildContainer {
			public Button btn1;
			public Button btn2;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildContainer holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_expandablelist_two_button, null);
				holder = new ChildContainer();
				holder.btn1 = (Button) convertView.findViewById(R.id.button_1);
				holder.btn2 = (Button) convertView.findViewById(R.id.button_2);
				convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}
			holder.btn1.setText(start);
			holder.btn2.setText(detail);
			// Reset on every bind because a recycled row may have had the button hidden for
			// another shop.
			holder.btn1.setVisibility(View.VISIBLE);
			if (mIsTodayRoute) {
				holder.btn1.setVisibility(View.GONE);
			} else {
				if (mVisitSchemeInfo.getCanRepeat() == 0) {
					int state = VisitedShopDB.getInstance().getShopVisitState(
							mShopIdArray[groupPosition]);
					// States 2 and 3 are the ones getGroupView labels as visited and as ordered.
					if (state == 2 || state == 3) {
						holder.btn1.setVisibility(View.GONE);
					}
				}
				// Example: with mCurShopIds {5, 9} and group shop id 9, the loop matches on its
				// second entry and hides the start button.
				if(mCurShopIds != null){
					for(int i = 0; i < mCurShopIds.length; i++){
						if(mCurShopIds[i] == mShopIdArray[groupPosition]){
							holder.btn1.setVisibility(View.GONE);
							break;
						}
					}
				}
			}
			holder.btn1.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View view) {
					openQueryStartVisitDialog(groupPosition);
				}
			});
			holder.btn2.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopIdArray[groupPosition]);
					intent.putExtra("IsTempVisit", !mIsTodayRoute);
					intent.putExtra("RightCode", mVisitSchemeInfo.getRightCode());
					intent.setClass(SingleRouteShopListActivity.this, ShopDetailActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each shop group has exactly one child, the two-button row.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return mShopIdArray.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		private class GroupContainer1 {
			public TextView tv;
			public TextView tv2;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer1 holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_1_line_listview_item, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.text_one_line_item_1);
				holder = new GroupContainer1();
				holder.tv = textView;

				holder.tv2 = (TextView) convertView
						.findViewById(R.id.text_one_line_item_3);

				convertView.setTag(holder);
				holder.tv2.setVisibility(View.VISIBLE);
			} else {
				holder = (GroupContainer1) convertView.getTag();
			}
			holder.tv.setText(ShopDB.getInstance().getShopName(mShopIdArray[groupPosition]));
			int state = VisitedShopDB.getInstance().getShopVisitState(mShopIdArray[groupPosition]);
			// State 1, 2 and 3 each get their own label; any other value clears the text, which
			// matters for recycled rows.
			if (state == 1) {
	            holder.tv2.setText(R.string.visit_visitmainlineactivity_already_jump);
	        } else if (state == 2) {
	        	holder.tv2.setText(getResources().getString(R.string.visit_already)+ SystemCodeDB.getInstance().getVisitTag());
	        } else if (state == 3) {
	            holder.tv2.setText(R.string.visit_visitmainlineactivity_already_order);
	        } else {
	        	holder.tv2.setText("");
	        }
			return convertView; 
		}

		@Override
		public boolean hasStableIds() {
			// Group and child ids are all 0, so they cannot serve as stable ids.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}
}
