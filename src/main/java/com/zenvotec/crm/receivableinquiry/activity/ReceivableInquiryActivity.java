/*
 * Builds the receivables query form and passes the user's choices to the list screen. initData
 * loads the signed-in user's person record and, for post type 2, a salesman list that fills a
 * spinner with an "all" entry first. loadData then places a salesman row and a shop-name input in
 * mDatas, in that order. The spinner listener and the query button share personId and the
 * shop-name row.
 */
package com.zenvotec.crm.receivableinquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.LinkedList;

public class ReceivableInquiryActivity extends BaseActivity{
	//查询店名称
	private String searchShop= "";
	/**
	 * Salesmen offered to post type 2 users; spinner position i + 1 shows entry i, because
	 * position 0 holds the all label.
	 */
	private ArrayList<FormGroupPerson> mSalesmenList; 
	private FormGroupPerson personInfo;
	private int postType;
	/**
	 * Person the query is for; 0 stands for the first, all-salesmen spinner entry and stays 0 for
	 * post type 2 until another entry is picked.
	 */
	private int personId;
	private String[] mSalesmenNames = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		// 未匹配到人员时已结束界面
		if (personInfo == null) {
			return;
		}
		initView();
	}

	private void initView() {
		initLayoutTitle(R.string.receivables_inquiry);
		initInsideButton(0,null,0,null,R.string.query,mQueryButtonListener);
		loadData();
	}

	private void loadData() {
		LinkedList<BaseData> baseLinkedList ;
		//业务员
		baseLinkedList = new LinkedList<BaseData>();
		if(postType == 2){
			baseLinkedList.add(new BaseData(getResources().getString(
					R.string.salesman_str), getResources().getString(
							R.string.please_select),
							R.drawable.imageview_arrow, R.layout.base_spinner_item,
					selSalemanListener, mSalesmenNames, 0));
		}else{
			// Other post types can only query themselves, so their own id is fixed here and the
			// row shows their name as plain text.
			personId = personInfo.getId();
			baseLinkedList.add(new BaseData(getResources().getString(R.string.salesman_str),personInfo.getName(), R.drawable.imageview_arrow, R.layout.base_text_image_item));
		}
		// Group 0 is the salesman row; the query button and state saving read the shop name from
		// group 1, so this order must hold.
		mDatas.add(baseLinkedList);
		
		//店名称
		baseLinkedList = new LinkedList<BaseData>();
		baseLinkedList.add(new BaseData(
				getResources().getString(
						R.string.shopmemo_detail_shopname),
						searchShop,
				getResources()
						.getString(
								R.string.ordermanage_ordermanageactivity_please_input_shop),
				0, R.layout.base_edittext_item,
				1, 15));
		mDatas.add(baseLinkedList);
		
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private AdapterView.OnItemSelectedListener selSalemanListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			// Example: with list [A, B], position 2 selects B through mSalesmenList.get(1).
			if (pos == 0) {
				personId = pos;
			} else {
				personId = mSalesmenList.get(pos - 1).getId();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private void initData() {
		personInfo = GroupPersonDB.getInstance().getPersonById(PrefsSys.getUserId());
		if (personInfo == null) {
			WarningView toast = new WarningView();
			toast.toast(this, "未匹配到人员信息");
			finish();
		}else{
			postType = personInfo.getPostType();
			if (postType == 2) {
				mSalesmenList = new ArrayList<FormGroupPerson>();
				mSalesmenList.addAll(GroupPersonDB.getInstance().getGroupPersonListByGroupId(personInfo.getGroupId()));
				mSalesmenList.addAll(GroupPersonDB.getInstance().getGroupPersonList(1, true));
				// One slot larger than the list so index 0 can hold the all label and every name
				// shifts up by one.
				mSalesmenNames = new String[mSalesmenList.size() + 1];
				mSalesmenNames[0] = "全部";
				for (int i = 0; i < mSalesmenList.size(); i++) {
					mSalesmenNames[i + 1] = mSalesmenList.get(i).getName();
				}
			}
		}
	}
	
	// 查询按钮响应事件
	private YXOnClickListener mQueryButtonListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(ReceivableInquiryActivity.this, ReceivableListActivity.class);
			// Reads the current text of the shop-name input, group 1 item 0, so edits made on the
			// form reach the list screen.
			searchShop = mDatas.get(1).get(0).mContent;
			intent.putExtra("SearchShop", searchShop);
			intent.putExtra("PersonId", personId);
			intent.putExtra("PostType", postType);
			startActivity(intent);
		}
	};
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("PersonId",personId);
		outState.putString("SearchShop", mDatas.get(1).get(0).mContent);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		personId = savedInstanceState.getInt("PersonId");
		searchShop = savedInstanceState.getString("SearchShop");
		// Writes the restored shop name back into the input row that onCreate has already built in
		// mDatas.
		mDatas.get(1).get(0).mContent = this.searchShop; 
	}
}
