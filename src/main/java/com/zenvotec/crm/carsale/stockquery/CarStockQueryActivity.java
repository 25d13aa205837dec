/*
 * A stock query screen with one spinner row whose entries are "all", an optional chosen product,
 * and "other". Choosing the last entry opens CarStockQueryListActivity. Its result, handled in
 * onActivityResult, rebuilds the entries to three, and onResume then pushes the entries and the
 * selection into the row and refreshes it. The query button reads stock from CarSaleStockDB,
 * either all of it or only rows for commodityId, and looks up each product's name, scale and units
 * in CommodityDB. It passes the results as parallel arrays to CarStockDetailActivity. The
 * selection state is saved and restored across activity recreation.
 */
package com.zenvotec.crm.carsale.stockquery;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.carsale.stockcheck.CarStockQueryProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CarStockQueryActivity extends BaseActivity{
	
	private static final int CHOOSE_GOODS = 0;
	/**
	 * A single-row list; its element 0 holds the spinner entries in mSpinnerStrs and the selected
	 * index in mMaxnum, which the query button reads.
	 */
	private LinkedList<BaseData> obj1;
	private String[] goodsName;
	private String[] goodsChoose = {"全部","其他"};
	/**
	 * When true, the next spinner selection callback is ignored; it is set back to true after each
	 * refresh so that the callback caused by the refresh is skipped.
	 */
	private boolean isFirst = true;
	private String[] scaleArray;
	private String name;
	private int index;
	private String[] goodsAddName;
	private int commodityId;
	private int[] commodityIdArray;
	/**
	 * Set when the product picker returns data, so that onResume selects index 1, the chosen
	 * product; it is cleared again in onResume.
	 */
	private boolean isChoose = false;
	private int serialIndex;
	private String fullName;
	private int sortId;
	/**
	 * Selection restored in onResume when no product was just picked: 0 for "all", 1 for the
	 * chosen product entry.
	 */
	private int preIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle("当前库存查询", null, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();				
			}
		}, null);
		initInsideButton("", null, getResources().getString(R.string.query), mQueryListener, "", null);
		// The spinner starts with the two default entries, and "all" is selected.
		goodsName = goodsChoose;preIndex = 0;
		// The informer passed here stops the query protocol as soon as it is called back.
		CarStockQueryProtocol.getInstance().startCarStockQuery(new QueryCarStockInformer());
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);		
		
	}
	
	private YXOnClickListener mQueryListener = new YXOnClickListener() {			
		@Override
		public void onNewClick(View v) {				
			String[] nameArray = null;
			String[] scaleArray = null;
			String[] bigNum = null;
			String[] smallNum = null;
			String[] bigUnit = null;
			String[] smallUnit = null;
			String[] batch = null;
			Cursor cur = null;
			boolean  isEmpty = true;

			// Index 0 is "all" and gives an unfiltered cursor; any other index filters by the
			// current commodityId.
			if (obj1.get(0).mMaxnum == 0) {			
				cur = CarSaleStockDB.getInstance().getCursorCount(null,null);
			}else{
				String condition = "commdityid=?";
				String[] args = {Integer.toString(commodityId)};
				cur = CarSaleStockDB.getInstance().getCursorCount(condition, args);
			}
			
			if (cur != null && cur.getCount() > 0) {
				isEmpty = false;
				// The arrays are sized from the cursor count, and the loop fills them by the
				// position of each record that fillStockQueryData adds.
				nameArray = new String[cur.getCount()];
				scaleArray = new String[cur.getCount()];
				bigNum = new String[cur.getCount()];
				smallNum = new String[cur.getCount()];
				bigUnit = new String[cur.getCount()];
				smallUnit = new String[cur.getCount()];
				batch = new String[cur.getCount()];
				List<ContentValues> infos = new ArrayList<ContentValues>();
				CarSaleStockDB.getInstance().fillStockQueryData(infos, cur);
				for (int i = 0; i < infos.size(); i++) {
					// Each stock record's commodity id is used to look up its units and its name
					// and scale.
					int commodityId = infos.get(i).getAsInteger("commdityid");
					String[] str = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			    	if (str != null && str.length > 0) {
			    		// str[0] is taken as the big unit and str[1], if present, as the small
			    		// unit; with no units both cells get empty strings.
			    		bigUnit[i] = str[0];
			    		smallUnit[i] = str.length > 1 ? str[1] : "";
			    	}else{
			    		bigUnit[i] = "";
			    		smallUnit[i] = "";
			    	}
					String[] name = CommodityDB.getInstance().getCommodityNameScale(commodityId);
					nameArray[i] = name[0];
					scaleArray[i] = name[1];
					bigNum[i] = infos.get(i).getAsString("realbignum");
					smallNum[i] = infos.get(i).getAsString("realsmallnum");
					batch[i] = infos.get(i).getAsString("batch");
				}
			}
			// The cursor is closed after its rows have been copied into infos, whether or not it
			// had any rows.
			if (cur != null) {
				cur.close();
			}	
			// The detail screen is opened only when the cursor had rows; otherwise a toast reports
			// that there is no stock.
			if (!isEmpty) {
				Intent intent = new Intent();
				intent.putExtra("nameArray", nameArray);
				intent.putExtra("scaleArray", scaleArray);
				intent.putExtra("bigNum", bigNum);
				intent.putExtra("smallNum", smallNum);
				intent.putExtra("bigUnit", bigUnit);
				intent.putExtra("smallUnit", smallUnit);
				intent.putExtra("batch", batch);
				intent.setClass(CarStockQueryActivity.this, CarStockDetailActivity.class);
				startActivity(intent);
			}else {
				new WarningView().toast(CarStockQueryActivity.this, "您查询的产品没有库存信息");
			}
		}
	};
	
	private class QueryCarStockInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// Any callback stops the protocol; ack and obj are not examined.
			CarStockQueryProtocol.getInstance().stopCarStockQuery();

		}
	}
	
	private void loadData()
	{		
		// Rebuilds mDatas with the one spinner row, using the current goodsName entries and
		// serialIndex as the starting selection.
		mDatas.clear();
		obj1 = new LinkedList<BaseData>();
		obj1.add(new BaseData(getResources().getString(R.string.checkquery_activity_productchoose), getResources().getString(R.string.checkquery_activity_please_choose_productname),
				  	R.drawable.imageview_arrow, R.layout.base_spinner_item,
				  	new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						serialIndex = arg2;
						// The first callback after the spinner is built or refreshed is swallowed
						// here.
						if (isFirst) {
							isFirst = false;
						}else{
							obj1.get(0).mMaxnum = serialIndex;
							// The last entry opens the picker, which is index 1 with two entries
							// or index 2 with three, and the result comes back under CHOOSE_GOODS.
							if (arg2 == goodsName.length - 1) {
								isChoose = false;
								Intent intent = new Intent();
								intent.setClass(CarStockQueryActivity.this, CarStockQueryListActivity.class);
								startActivityForResult(intent,CHOOSE_GOODS);
							}else if (arg2 == 0) {
								// For the picker entry preIndex keeps its old value; otherwise it
								// records "all" as 0 or the chosen product as 1.
								preIndex = 0;
							}else{
								preIndex = 1;
							}
							mScrollView.refreshTableView();
							// Re-armed after the refresh so that the selection callback caused by
							// refreshTableView is ignored.
							isFirst = true;
						}
					}
	
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		}		
		, goodsName, serialIndex));   //需要绑定的数据
		mDatas.add(obj1);
	
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (obj1 != null) {
			obj1 = null;
		}
	}

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		commodityId = savedInstanceState.getInt("commodityId");
		preIndex = savedInstanceState.getInt("preIndex");
		serialIndex = savedInstanceState.getInt("serialIndex");
		sortId = savedInstanceState.getInt("sortId");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		goodsAddName = savedInstanceState.getStringArray("goodsAddName");
		goodsChoose = savedInstanceState.getStringArray("goodsChoose");
		goodsName = savedInstanceState.getStringArray("goodsName");
		isChoose = savedInstanceState.getBoolean("isChoose");
		isFirst = savedInstanceState.getBoolean("isFirst");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		name = savedInstanceState.getString("name");
		index = savedInstanceState.getInt("index");
		fullName = savedInstanceState.getString("fullName");
		// When an id array was restored, commodityId is recomputed from index, overriding the
		// saved commodityId.
		if (commodityIdArray != null) {
			commodityId = commodityIdArray[index];
		}
		// Rebuilds the three entries from the saved name and scale in the same "name(scale)" form
		// used in onActivityResult, e.g. "Tea" and "500g" give "Tea(500g)".
		if(name != null && scaleArray != null)
		{
			fullName = new StringBuilder(String.valueOf(name)).append("(")
			   .append(scaleArray[index]).append(")").toString();						
			goodsAddName = new String[3];
			goodsAddName[0] = "全部";
			goodsAddName[1] = fullName;
			goodsAddName[2] = "其他";
			goodsName = goodsAddName;
		}	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putInt("commodityId", commodityId);
		outState.putInt("preIndex", preIndex);
		outState.putInt("serialIndex", serialIndex);
		outState.putInt("sortId", sortId);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putStringArray("goodsAddName", goodsAddName);
		outState.putStringArray("goodsChoose", goodsChoose);
		outState.putStringArray("goodsName", goodsName);
		outState.putBoolean("isChoose", isChoose);
		outState.putBoolean("isFirst", isFirst);
		outState.putString("name", name);
		outState.putInt("index", index);
		outState.putStringArray("scaleArray", scaleArray);
		outState.putString("fullName", fullName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The entries may have changed in onActivityResult, which runs before onResume, so they
		// are pushed into the row here.
		obj1.get(0).mSpinnerStrs = goodsName;
		if (!isChoose) {
			obj1.get(0).mMaxnum = preIndex;
		}else{
			obj1.get(0).mMaxnum = 1;
		}		
		mScrollView.refreshTableView();
		isFirst = true;
		isChoose = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	    Bundle extras;

		// A null intent leaves everything unchanged; resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case CHOOSE_GOODS:
				isChoose = true;
				extras = data.getExtras();
				int other = extras.getInt("other");
				// other == 1 is what CarStockQueryListActivity sends, and it carries a ready
				// fullname and a single commodityId; the other branch expects a name, scale names,
				// a scale index and an id array.
				if (other == 1) {
					fullName = extras.getString("fullname");
					commodityId = extras.getInt("commodityId");
				}else{
					name = extras.getString("name");
					scaleArray = extras.getStringArray("ScaleName");
					index = extras.getInt("scaleIndex");
					commodityIdArray = extras.getIntArray("commodityId");
					commodityId = commodityIdArray[index];
					fullName = new StringBuilder(String.valueOf(name)).append("(")
						   .append(scaleArray[index]).append(")").toString();						
				}

				// The picked product becomes entry 1 between "all" and "other", and onResume
				// selects it because isChoose is now true.
				goodsAddName = new String[3];
				goodsAddName[0] = "全部";
				goodsAddName[1] = fullName;
				goodsAddName[2] = "其他";
				goodsName = goodsAddName;
				break;
			}
		}
	}
}
