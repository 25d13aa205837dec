/*
 * Lets a user record stock batches for each commodity during a store visit. Tapping a commodity in
 * the expandable list opens a StockInputDialog. The dialog loads that commodity's rows from
 * CheckStoreDB into mCvList and builds one input row per entry, keeping each row's widgets in
 * mHodleList at the same index. saveContentValue copies the widget text back into the matching
 * ContentValues and saves it, so both lists must be rebuilt together and stay in the same order.
 * setModifyChild reopens the dialog on the commodity last edited; onDestroy, for one enterprise
 * ID, copies the visit's stock rows as a JSON array into table_work_visitfieldrec.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.visit.CheckStoreDB;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as mListView, mExpandAdapter, mFiltedCommodityIds, mShopId and mStockInfo are not
 * declared here and come from the base class.
 */
public class AddCheckStoreActivity extends BaseStoreActivity {
	/**
	 * Read from the intent in initParam, defaulting to 0; used only in onDestroy to look up the
	 * scheme step's field.
	 */
	private int mSchemeId;
	private int mStepId;

	/**
	 * One ContentValues per batch row of the commodity open in the dialog; index i pairs with
	 * mHodleList index i.
	 */
	private List<ContentValues> mCvList = new ArrayList<ContentValues>();
	/**
	 * Cleared and refilled whenever the row views are rebuilt, so it never holds holders for views
	 * that were removed.
	 */
	private ArrayList<ViewHolder> mHodleList = new ArrayList<ViewHolder>();

	/**
	 * Keeps the widgets of one inflated batch row, so saveContentValue can read their text back
	 * without searching the layout again.
	 */
	private class ViewHolder {
		public EditText batchEdit;
		private EditText productDateEdit;
		private EditText bigNumEdit, smallNumEdit;
		private TextView bigNumText, smallNumText;
		private EditText bigPriceEdit, smallPriceEdit;
		private TextView bigUnitPriceText, smallUnitPriceText;
		public LinearLayout addBatchLayout;
		private TextView priceLine;
		private LinearLayout priceLayout;
		private View hasTermLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		initView();
	}

	private void initParam() {
		mSchemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		// The ShopLoad_Com system code chooses the filter type: a parsed value of 1 selects 11,
		// and any other value selects 9.
		String shoploadCom = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		int num = GpsUtils.strToInt(shoploadCom);
		if (num == 1) {
			setFilterType(11);
		} else {
			setFilterType(9);
		}
	}

	private void initView() {
		// The clicked child's id is a commodity id, which is mapped to its index in
		// mFiltedCommodityIds; the dialog gets that index plus the whole id list.
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				int exId = (int) mExpandAdapter.getChildId(groupPosition, childPosition);
				int posInDbArray = mFiltedCommodityIds.indexOf(exId);
				if (-1 == posInDbArray) {
					YXLog.e("AddOrderActivity", "Cannot find child item!");
				} else {
					StockInputDialog loadInputFrm = new StockInputDialog(AddCheckStoreActivity.this, posInDbArray, mFiltedCommodityIds);
					loadInputFrm.show();
				}
				// Returns true so the click counts as handled even when the id is not in the
				// filtered list and no dialog opens.
				return true;
			}
		});
	}
	
	/*****************************using for modify**********************************/
	
	/**
	 * 非加载时，修改了一项数据后需要恢复进去到之前的子界面
	 */
	@Override
	protected void setModifyChild(){
		if(mIsModity){
			// The flag is cleared first, so this restore runs once per modification.
			mIsModity = false;
			mExpandAdapter.notifyDataSetChanged();
			
			/*******************启动一个dialog,但界面上展开回原来的商品位置*********************/
			if(this.mStockInfo!=null){
				
				int commodityId = this.mStockInfo.getAsInteger("commodityid");
				// The edited commodity's top-level sort id, which takes mIsDefinedSort into
				// account, is the key of its group in mFirstID and mFiltedCommodityAry.
				int sortId = CommodityDB.getInstance().getTopSortIdByCommodityId(commodityId, mIsDefinedSort);
				
				//若找到它对应的组（一级分类下)
				if(mFirstID!=null&&mFirstID.size()!=0){
					int firSortPos = mFirstID.indexOf(sortId);
					//若其在过滤后的group下
					if(-1!= firSortPos){
						mListView.expandGroup(firSortPos);
						ArrayList<FormCommodity> filtedChildList = mFiltedCommodityAry.get(sortId);
					
						//找到其是第几个child
						int childIndex;
						if(filtedChildList!=null){
							int len = filtedChildList.size();
							// When a child's id matches, the list scrolls to and selects it; if
							// the loop ends without a match, childIndex equals len and the method
							// returns without opening the dialog.
							for(childIndex = 0; childIndex<len; childIndex++){
								FormCommodity itemChild = filtedChildList.get(childIndex);
								if(itemChild.getId()==commodityId){
									mListView.setSelectedGroup(firSortPos);
									mListView.setSelectedChild(firSortPos, childIndex, true);
									break;
								}
							}
						//未在该组中找到商品
						if(childIndex==len){
							return;
						}
						}
						
						// If the group has no child list, the search is skipped and the dialog
						// still opens. The dialog is positioned by the flat filtered id list, not
						// by group and child index.
						int posInDbArray = mFiltedCommodityIds.indexOf(commodityId);
						if (-1 == posInDbArray) {
							YXLog.e("AddCheckStoreActivity", "Cannot find child item!");
						} else {
							StockInputDialog loadInputFrm = new StockInputDialog(AddCheckStoreActivity.this, posInDbArray, mFiltedCommodityIds);
							loadInputFrm.show();
						}
					}
				}
			}
		}
	}
	
	
	/**************************************************************/
	
	private class StockInputDialog extends CommonDefineLoadDialog{
		public StockInputDialog(Context context, int initSelectedPos, ArrayList<Integer> commodityIds) {
			super(context, initSelectedPos, commodityIds);
		}
		
		@Override
		public void setLinearlayout(int posInDbArray, LinearLayout linearLayout) {
			// Both the first build and a refresh go through createLayout; a refresh reuses the
			// dialog's own mLayout.
			createLayout(posInDbArray, linearLayout);
		}
		
		@Override
		public void refreshLinearlayout(int posInDbArray) {
			createLayout(posInDbArray, mLayout);
		}
		
		@Override
		public boolean saveData(int commodityId) {
			// Every stored row for this commodity and visit is deleted first, then
			// saveContentValue writes each row in mCvList back from the current inputs. The method
			// returns true in every case.
			DBUtils.getInstance().DeleteDataByCondition(CheckStoreDB.TABLE_WORK_CHECKSTORE, "commodityid", commodityId, "visitid", PrefsSys.getVisitId());
			saveContentValue();
			mExpandAdapter.notifyDataSetChanged();
			return true;
		}
		
		private void createLayout(int posInDbArray, LinearLayout linearLayout) {
			// Views, holders and row data are cleared together so their indexes stay aligned.
			linearLayout.removeAllViews();
			mHodleList.clear(); // 每次都需要清除
			mCvList.clear();
			mCvList.addAll(CheckStoreDB.getInstance().getCheckStoreInfo(mFiltedCommodityIds.get(posInDbArray), mShopId));
			// Only the last row is flagged as lastCv, which is the only row that can show the
			// add-batch button. An empty result from CheckStoreDB builds no rows.
			for (int i = 0; i < mCvList.size(); ++i) {
				if (i == mCvList.size() - 1) {
					initStoreOrderViews(linearLayout, mCvList.get(i), i, true);
				} else {
					initStoreOrderViews(linearLayout, mCvList.get(i), i, false);
				}
			}
		}
	}
	
	private void initStoreOrderViews(final LinearLayout linearLayout, ContentValues cv, int cvPosition, boolean lastCv) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View myView = inflater.inflate(R.layout.visit_stock_record_layout, linearLayout, false);
		linearLayout.addView(myView);
		ViewHolder holder = new ViewHolder();
		holder.addBatchLayout = (LinearLayout) myView.findViewById(R.id.linearlayout_add_batch);
		holder.bigNumEdit = (EditText) myView.findViewById(R.id.edit_bignum);
		holder.smallNumEdit = (EditText) myView.findViewById(R.id.edit_smallnum);
		holder.batchEdit = (EditText) myView.findViewById(R.id.edit_batch);
		holder.bigNumText = (TextView) myView.findViewById(R.id.text_unit_big);
		holder.smallNumText = (TextView) myView.findViewById(R.id.text_unit_small);
		holder.smallPriceEdit = (EditText)myView.findViewById(R.id.edit_botprice);
		holder.bigPriceEdit = (EditText)myView.findViewById(R.id.edit_boxprice);
		holder.bigUnitPriceText = (TextView)myView.findViewById(R.id.text_price_unit_big);
		holder.smallUnitPriceText = (TextView)myView.findViewById(R.id.text_price_unit_small);
		holder.productDateEdit = (EditText) myView.findViewById(R.id.edit_product_date);
		holder.productDateEdit.setRawInputType(4);  
		holder.hasTermLayout = myView.findViewById(R.id.linearlayout_hasterm);
		holder.priceLine = (TextView) myView.findViewById(R.id.textview_price_line);
		holder.priceLayout = (LinearLayout) myView.findViewById(R.id.linearlayout_price);
		// The holder is registered before the commodity null check, so mHodleList stays as long as
		// mCvList even when the commodity lookup fails.
		mHodleList.add(holder);
		final int commodityId = cv.getAsInteger("commodityid");
		FormCommodity commodity = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
		// With no commodity found, the row keeps its layout defaults and empty fields.
		if (commodity != null) {
			int hasTerm = commodity.getHasTerm();
			//有批次性的需要显示保质区
			if (hasTerm == 0) {
				holder.hasTermLayout.setVisibility(View.GONE);
			}
			//需要显示添加批次：1、commodity的hasTerm为1；2、最后一条
			if (lastCv && hasTerm == 1) {
				holder.addBatchLayout.setVisibility(View.VISIBLE);
			} else {
				holder.addBatchLayout.setVisibility(View.GONE);
			}
			
			// Price inputs show only on the first row. Hidden price fields on later rows still
			// receive their values below, so saveContentValue writes those values back unchanged.
			if(cvPosition == 0)	{
				holder.priceLayout.setVisibility(View.VISIBLE);
				holder.priceLine.setVisibility(View.VISIBLE);
			}else{
				 holder.priceLayout.setVisibility(View.GONE);
				 holder.priceLine.setVisibility(View.GONE);
			}
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			// units[0] is the big unit and units[1] the small one; with a single unit, the small
			// quantity and small price inputs are hidden.
			if (units.length == 1) {
				holder.smallNumEdit.setVisibility(View.GONE);
				holder.smallNumText.setVisibility(View.GONE);
				holder.smallPriceEdit.setVisibility(View.GONE);
				holder.smallUnitPriceText.setVisibility(View.GONE);
			} else {
				holder.smallNumEdit.setVisibility(View.VISIBLE);
				holder.smallNumText.setVisibility(View.VISIBLE);
				holder.smallNumEdit.setText(cv.getAsString("stock_smallnum"));
				holder.smallNumText.setText(units[1]);
				holder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[1]);
			}
			holder.bigNumText.setText(units[0]);
			holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]);
			holder.batchEdit.setText(cv.getAsString("productcode"));
			holder.bigNumEdit.setText(cv.getAsString("stock_bignum"));
			holder.smallNumEdit.setText(cv.getAsString("stock_smallnum"));
			holder.productDateEdit.setText(cv.getAsString("productdate"));
			holder.bigPriceEdit.setText(cv.getAsString("stock_bigprice"));
			holder.smallPriceEdit.setText(cv.getAsString("stock_smallprice"));
			// The tag holds the current date text so the picker can open on it; it is updated
			// whenever a date is picked.
			holder.productDateEdit.setTag(cv.getAsString("productdate"));
			
			holder.productDateEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					// Only ACTION_DOWN opens the picker. Returning true consumes every touch, so
					// the date is set through the picker rather than typed.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						String date = (String) v.getTag();
						if (TextUtils.isEmpty(date)) {
							date = GpsUtils.getDate();
						}
						
						// An empty tag falls back to GpsUtils.getDate(). The month goes into the
						// date view minus one, while the month from onDateChange is formatted
						// directly, padded to two digits.
						int[] day_num = GpsUtils.getDateBytes(date);
						new YXDateView(AddCheckStoreActivity.this, new YXDateView.DateListener() {
							@Override
							public void onDateChange(int year, int month, int day) {
								String date = String.format("%04d-%02d-%02d", year, month, day);
								((EditText)v).setText(date);
								v.setTag(date);
							}
						}, day_num[0], day_num[1] - 1, day_num[2]);
					}
					return true;
				}
			});
			
			holder.addBatchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Typed text is copied into mCvList and saved first, so the check below sees
					// what the user entered and nothing is lost when the rows are rebuilt.
					saveContentValue();
					ContentValues cv = mCvList.get(mCvList.size() - 1);
					if (cv != null) {
						String bigNum = cv.getAsString("stock_bignum");
						String smallNum = cv.getAsString("stock_smallnum");
						// 最后一条未填写数量时不添加新批次
						if (TextUtils.isEmpty(bigNum) && TextUtils.isEmpty(smallNum)) {
							return;
						}
					}
					// The new batch starts with empty code, date and quantities, and with prices
					// taken from the last visit to this shop for this commodity: str[0] is the
					// big-unit price and str[1] the small-unit price.
					ContentValues contentValues = new ContentValues();
					contentValues.put("commodityid", commodityId);
					contentValues.put("shopid", mShopId);
					contentValues.put("productcode", "");
					contentValues.put("productdate", "");
					contentValues.put("stock_bignum", "");
					contentValues.put("stock_smallnum", "");
					contentValues.put("sortid", 0);
					contentValues.put("ispromotion", 0);
					contentValues.put("promotion_mode", 0);
					//同时获得上次价格
					String[] str=RouteLastVisitDB.getInstance().getLastCommodityPrice(mShopId, commodityId);
					contentValues.put("stock_bigprice", str[0]);
					contentValues.put("stock_smallprice", str[1]);
					
					// All rows are rebuilt so that only the new last row shows the add-batch
					// button and the previous last row loses it.
					linearLayout.removeAllViews();
					mHodleList.clear();
					mCvList.add(contentValues);
					for (int i = 0; i < mCvList.size(); ++i) {
						if (i == mCvList.size() - 1) {
							initStoreOrderViews(linearLayout, mCvList.get(i), i,true);
						} else {
							initStoreOrderViews(linearLayout, mCvList.get(i), i,false);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Pairs holder i with row i, copies all six inputs as text (an empty field gives an empty
	 * string) and saves each row. The loop follows mHodleList, so mCvList must be at least as
	 * long.
	 */
	private void saveContentValue() {
		for (int i = 0; i < mHodleList.size(); ++i) {
			ViewHolder hodler = mHodleList.get(i);
			ContentValues cv = mCvList.get(i);
			
			String string = hodler.batchEdit.getText().toString();
			cv.put("productcode", string);
			
			string = hodler.productDateEdit.getText().toString();
			cv.put("productdate", string);
			
			string = hodler.bigPriceEdit.getText().toString();
			cv.put("stock_bigprice", string);
			
			string = hodler.smallPriceEdit.getText().toString();
			cv.put("stock_smallprice", string);
		
			string = hodler.bigNumEdit.getText().toString();
			cv.put("stock_bignum", string);
			
			string = hodler.smallNumEdit.getText().toString();
			cv.put("stock_smallnum", string);
			CheckStoreDB.getInstance().saveCheckStoreData(cv, 0, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void getSelfFirstSortName() {
		// No-op override; this screen supplies no first-level sort names of its own.
		return;
	}

	@Override
	public List<FormCommodity> readSelfCommodityInfoFromDB() {
		// Returns null; this screen adds no commodities of its own.
		return null;
	}
	
	@Override
	public boolean isCommodityItemFinished(int posInDbArray, int childPos) {
		// 获得商品是否有库存
		int exId = (int) mExpandAdapter.getChildId(posInDbArray, childPos);
		return CheckStoreDB.getInstance().isCommodityHasStore(exId);
	}
	
	// 把本次拜访的库存记录以JSON数组存入cv的value字段
	private boolean saveCheckStockType(String visitId, ContentValues cv, int stepId, String fieldId) {
		// Builds one JSON object per stored row of the visit. Quantities are converted to ints
		// with strToInt, and prices are kept as strings. An object is still appended when a
		// JSONException interrupts it.
		boolean isExit = false;
		Cursor cursor = null;
		JSONArray valueObj = new JSONArray();
		try {
			// A failed query leaves the cursor null, which is handled the same way as a visit with
			// no rows.
			cursor = DBUtils.getInstance().query(true, "table_work_checkstore", null, 
					"visitid = ?", new String[]{visitId}, null, null, null, null);
		} catch (Exception e) {
			// 查询失败时cursor保持为null
		}
		
		JSONObject jObj = new JSONObject();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONObject formobj = new JSONObject();
					try {
						formobj.put("id", cursor.getInt(cursor.getColumnIndex("commodityid")));
						formobj.put("no", cursor.getString(cursor.getColumnIndex("productcode")));
						formobj.put("date", cursor.getString(cursor.getColumnIndex("productdate")));
						formobj.put("bigNum", GpsUtils.strToInt(cursor.getString(cursor.getColumnIndex("stock_bignum"))));
						formobj.put("smallNum",GpsUtils.strToInt(cursor.getString(cursor.getColumnIndex("stock_smallnum"))));
						formobj.put("bigPrice", cursor.getString(cursor.getColumnIndex("stock_bigprice")));
						formobj.put("smallPrice", cursor.getString(cursor.getColumnIndex("stock_smallprice")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					valueObj.put(formobj);
			} while(cursor.moveToNext());
			// True only when at least one row was read; otherwise value becomes an empty JSON
			// array.
			isExit = true;
		}
		if (cursor != null)cursor.close();
		cv.put("value", valueObj.toString());
		return isExit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs only for this EnID, after super.onDestroy, and mirrors the visit's stock rows into
		// table_work_visitfieldrec. Only the first field of the scheme step is used.
		if (Config.getEnID() == Config.EnID.HUADONGPUTAOJIU) {
			// An empty field list ends the method, so nothing is written.
			ArrayList<VisitFieldInfo> fields = VisitSchemeDB.getInstance().getFieldArrayData(mSchemeId, mStepId, 0);
			if (fields.size() == 0) {
				return;
			}
			
			VisitFieldInfo field = fields.get(0);
			ContentValues cvs = new ContentValues();
			// Fills cvs with the JSON value and reports whether the visit has any stock rows.
			boolean isExist = saveCheckStockType(PrefsSys.getVisitId(), cvs, mStepId, field.getArgs());
			if (!isExist) {			
				// With no stock rows, this field's table_work_visitfieldrec row for this visit is
				// deleted.
				DBUtils.getInstance().DeleteDataByCondition("table_work_visitfieldrec", "markid", field.getMarkId(), "visitid", PrefsSys.getVisitId());
			} else {
				// The record is keyed by markid and visitid: an existing record is updated,
				// otherwise a new one is inserted.
				cvs.put("valuetype", 1);
				cvs.put("visitid", PrefsSys.getVisitId());
				cvs.put("markid", field.getMarkId());
				cvs.put("type", field.getType());
				if (DBUtils.getInstance().isExistby2Str("table_work_visitfieldrec", "markid", 
						field.getMarkId(), "visitid", PrefsSys.getVisitId())) {
					DBUtils.getInstance().updateTable("table_work_visitfieldrec", cvs, "markid", 
							field.getMarkId(), "visitid", PrefsSys.getVisitId());
				} else {
					DBUtils.getInstance().AddData(cvs, "table_work_visitfieldrec");
				}
			}
		}
	}
}
