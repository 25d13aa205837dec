/*
 * Lets a user pick a salesman and a shop, queries gift availability for that pair, and opens the
 * result screen. onCreate builds the salesman list, then the spinner listener, then the two form
 * rows, in that order. The shop picker returns through onActivityResult, and the query button runs
 * query only once a shop id is set. The reply arrives in QueryGiftAvailableInformer, which closes
 * the progress dialog and then either starts GitQueryResultActivity with the list or shows a
 * toast. mPersonId and mShopId are the state the query reads.
 */
package com.zenvotec.crm.carsale.stockquery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.SelectShopActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class GiftQueryActivity extends BaseActivity
{
	protected static final int REQUEST_SELECT_SHOP = 1;
	/**
	 * 业务员列表
	 */
	private ArrayList<FormGroupPerson> mGroupPersons;
	
	/**
	 * 赠品可用量
	 */
	private  ArrayList<FormGiftAvailable> mGiftAvailableList;
	
	private String mShopValue;
	private String[] mSpinnerStrs;//业务员数据源
	
	private int mPersonId;//当前选中业务员Id
	private int mShopId;//当前门店Id
	private String mPersonName;//当前登录人员名称
	private Dialog mProgressDialog;
	
	private AdapterView.OnItemSelectedListener mSalesmanItemSelectListtener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initLayoutTitle(R.string.carallocation_carallocationlistactivity_giftqeury);
		initData();
		// setListener must run before initCtrl, because initCtrl hands
		// mSalesmanItemSelectListtener to the spinner row; swapping the two calls would pass null.
		setListener();
		initCtrl();
		initInsideButton(0, null, R.string.query, new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// mShopId holds 0 until a shop is picked, and 0 is also the fallback for a missing
				// ShopId extra.
				if(0 == mShopId)
				{
					WarningView warning = new WarningView();
					warning.toast(GiftQueryActivity.this, "请选择门店!");
				}
				else
				{
					query();
				}	
			}
		});
	}

	private void query()
	{
		mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait), 
					getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		// Cancelling the dialog also calls stopGiftAvailableQuery for the request in flight.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{			
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				UpGiftAvailableQueryProtocol.getInstance().stopGiftAvailableQuery();
			}
		});
		/*
		 *查询赠品可用量
		 */
		UpGiftAvailableQueryProtocol.getInstance().startGiftAvailableQuery(
			mPersonId, mShopId, new QueryGiftAvailableInformer());
	}
	

	private void initCtrl() 
	{
		boolean isManager = false;

		// Starts from the logged-in user's id. A user whose post name contains 主管 is treated as a
		// manager, and mPersonId then defaults to the first person in mGroupPersons. If that list
		// is empty, mPersonId stays the user's own id.
		mPersonId = PrefsSys.getUserId();
		FormGroupPerson person = GroupPersonDB.getInstance()
				.getPersonById(mPersonId);
		if (null != person) 
		{
			mPersonName = person.getName();
			if (person.getPostName().contains("主管")) {
				isManager = true;
				if (!mGroupPersons.isEmpty()) {
					mPersonId = mGroupPersons.get(0).getId();
				}
			}
		}

		LinkedList<BaseData> row = new LinkedList<BaseData>();
		// Managers get a spinner of all group person names. Others see their own name as fixed
		// text, with no click listener.
		if (isManager) {
			row.add(new BaseData(getResources().getString(
					R.string.salesman_str),
					getResources().getString(R.string.please_select),
					R.drawable.imageview_arrow, R.layout.base_spinner_item,
					mSalesmanItemSelectListtener, mSpinnerStrs, 0));
		} else {
			row.add(new BaseData(getResources().getString(
					R.string.salesman_str), mPersonName, getResources()
					.getString(R.string.please_select),
					R.drawable.imageview_arrow,
					R.layout.base_text_image_item, null));
		}
		// The shop row is the second entry of this row list. onActivityResult updates it by
		// position as mDatas.get(0).get(1), so adding a row before it would shift that index.
		row.add(new BaseData(getResources().getString(R.string.shopmemo_detail_shopname), mShopValue ,
				getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_text_image_item,
				mSelectShopListener));
		mDatas.add(row);

		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void initData() 
	{
		mGroupPersons = new ArrayList<FormGroupPerson>();
		mGiftAvailableList = new ArrayList<FormGiftAvailable>();
		mGroupPersons.clear();
		mGroupPersons.addAll(GroupPersonDB.getInstance().getGroupPersonList(1));
		
		// mSpinnerStrs is built index for index from mGroupPersons, so a spinner position in
		// onItemSelected maps straight back to the same person.
		mSpinnerStrs = new String[mGroupPersons.size()];
		for (int ii = 0; ii < mGroupPersons.size(); ii++) {
			mSpinnerStrs[ii] = mGroupPersons.get(ii).getName();
		}
	}

	private void setListener() 
	{
		mSalesmanItemSelectListtener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				mPersonId = mGroupPersons.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
	}
	
	private View.OnClickListener mSelectShopListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(GiftQueryActivity.this,
					SelectShopActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_SHOP);
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_SHOP:
			if (null != data) 
			{
				// The shop id is stored even when the name is empty; only the displayed label
				// depends on a non-empty ShopName. resultCode is not checked, so any returned
				// Intent is used.
				mShopId = data.getIntExtra("ShopId", 0);
				String shopName = data.getStringExtra("ShopName");
				if (!TextUtils.isEmpty(shopName)) 
				{
					mShopValue = shopName;
					mDatas.get(0).get(1).mContent = mShopValue;
					mScrollView.refresh();
				}
			}
			break;
		}
	}
	
	/**
	 * Both state callbacks only call super, and no field of this activity is written to or read
	 * from the Bundle.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private class QueryGiftAvailableInformer implements Informer
	{

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// Every reply closes the dialog and clears the previous list first, so a failed query
			// never shows old gifts.
			mProgressDialog.cancel();
			mGiftAvailableList.clear();
			DnGiftAvailableArray result = (DnGiftAvailableArray) obj;
			// Ack 1 with a non-empty list opens the result screen. Ack 1 with a null result or an
			// empty list shows the no-gift toast. Any other ack is passed to WarningView, which
			// picks its own message.
			if (ack == 1) {
				if(result!=null)
				{
					mGiftAvailableList.addAll(result.getmGiftAvailableList());
					if(mGiftAvailableList.size()>0)
					{
						Intent intent = new Intent();
						intent.setClass(GiftQueryActivity.this, GitQueryResultActivity.class);
						// The list travels as the GiftAvailableQuery extra, the key
						// GitQueryResultActivity reads back with getSerializable.
						intent.putExtra("GiftAvailableQuery", mGiftAvailableList);
						startActivity(intent);
					}
					else
					{
						WarningView warning = new WarningView();
						warning.toast(GiftQueryActivity.this, getResources().getString(
							R.string.carallocation_carallocationlistactivity_no_giftqeury));
					}
				}
				else
				{
					WarningView warning = new WarningView();
					warning.toast(GiftQueryActivity.this, getResources().getString(
						R.string.carallocation_carallocationlistactivity_no_giftqeury));
				}
			} else 
			{
				WarningView warning = new WarningView();
				warning.toast(GiftQueryActivity.this,ack,null);
			}
		}
		
	}
}
