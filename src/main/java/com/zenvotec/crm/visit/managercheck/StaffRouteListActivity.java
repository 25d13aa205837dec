/*
 * Shows the shops on one staff route, which is passed in as a serialized
 * DnQueryStaffRouteProtocol. Tapping a shop opens VisitStepActivity, and the bottom button moves
 * on to ManagerEvaluateActivity for the staff member. initPara runs before initLayoutAndTitle
 * because mTitle, filled from the route, becomes the screen title. mShopIds and mShopNames are
 * parallel lists: the adapter draws names and the click handler reads ids at the same index.
 */
package com.zenvotec.crm.visit.managercheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**  
 * @category  线路选择Activity
 */
public class StaffRouteListActivity extends UniversalUIActivity {
	private LinearLayout mSmileLayout;
	private ListView mListView;
	private StaffRouteAdapter mAdapter;
	
	/**
	 * initPara adds to both lists in the same loop, so index i in each refers to the same shop.
	 */
	private ArrayList<Integer> mShopIds = new ArrayList<Integer>();
	private ArrayList<String> mShopNames = new ArrayList<String>();
	private int mPersonId;
	/**
	 * Starts empty so the title is not null when no route extra arrives.
	 */
	private String mTitle = "";
	private String mRightCode;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPara();
		
		initLayoutAndTitle(R.layout.common_listview_activity, mTitle, null, null, null);
		initBottomButton("协访完成", finishClickListener, null, null,
				null, null, null,
				null, null, null);
		initControlView();
	}
	
	/**
	 * 初始化参数
	 */
	private void initPara() {
		/**  获取拜访信息列表对象内容 */
		DnQueryStaffRouteProtocol route = (DnQueryStaffRouteProtocol) getIntent().getSerializableExtra("StaffRouteList");
		mPersonId = getIntent().getIntExtra("mPersonId", 0);
		mRightCode = getIntent().getStringExtra("RightCode");
		// Without a route, both lists stay empty and the empty-state layout shows.
		if (route != null) {
			/**  step1:清空对象内容 */
			mShopIds.clear();
			mShopNames.clear();
			/**  step2:赋值 */
			mTitle = route.getName();
			String mShopId = route.getShopIds();
			String mShopName = route.getShopNames();
			// If either string is missing, initPara returns before adding anything, leaving the
			// list empty.
			if (null == mShopId || null == mShopName) return;
			
			String[] mResult1 = GpsUtils.yxStringSplit(mShopId, ';');
			String[] mResult2 = GpsUtils.yxStringSplit(mShopName, ';');
			if (mResult1 == null || mResult2 == null) return;
			// Mismatched counts also leave the list empty rather than pairing ids with the wrong
			// names. For example, three ids against two names shows nothing.
			if (mResult1.length != mResult2.length) return;
			for (int i = 0; i < mResult1.length; ++i) {
				// The i-th id is paired with the i-th name.
				mShopIds.add(GpsUtils.strToInt(mResult1[i]));
				mShopNames.add(mResult2[i]);
			}
		}
	}
	
	/**
	 * @category 初始化界面
	 */
	private void initControlView() {
		mSmileLayout = (LinearLayout) this.findViewById(R.id.linearlayout_smile);
		mListView = (ListView) this.findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		resetAdapter();
	}
	
	public void resetAdapter(){
		 // mSmileLayout is the placeholder shown when there are no shops.
		 if(mShopIds == null || mShopIds.size() == 0){
			 mSmileLayout.setVisibility(View.VISIBLE);
		 }else{
			 mSmileLayout.setVisibility(View.GONE);
		 }
		
		// Each call builds a new adapter over the current lists.
		mAdapter = new StaffRouteAdapter();
		mListView.setAdapter(mAdapter);
        
    }
	
		private class StaffRouteAdapter extends BaseAdapter{

		public int getCount() {
			return mShopIds.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (null == convertView) {
				convertView = LayoutInflater.from(StaffRouteListActivity.this).inflate(
					R.layout.common_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tx1.setText(mShopNames.get(position));

			return convertView;
		}
		
		class ViewHolder {
			TextView tx1;
		}
		
	}
	
	/** 列表点击响应监听器 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// This is the id at the same index as the tapped name.
			int mShopId = mShopIds.get(position);
			Intent intent = new Intent();
			// Unlike the finish button, this tap passes no title.
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("RightCode", mRightCode);
			intent.setClass(StaffRouteListActivity.this, VisitStepActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			// The "mPersonId" key matches what ManagerEvaluateActivity reads. "Label" is the
			// prompt, and the title is the route name.
			intent.putExtra("mPersonId", mPersonId);
			intent.putExtra("Label", "请对业务员总体评价!");
			intent.putExtra("Title", mTitle);
			intent.setClass(StaffRouteListActivity.this, ManagerEvaluateActivity.class);
			startActivity(intent);
		}
	};
	
}
