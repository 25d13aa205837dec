/*
 * Provides the entry screen for car-sale stock counts: an expandable commodity list whose child
 * rows each hold one batch of a commodity, with its book quantities and its counted ("real")
 * quantities. onCreate picks a filter type from a system code and installs
 * NewExpandListViewAdapter. getThirdDetailInfo fills mSecondNameMap with the batch rows for each
 * list entry from CarSaleStockDB. Row listeners write edits into that row's ContentValues, then
 * either save through saveData or delete the stored row. setModifyChild re-filters after the
 * parent CarSaleStockGroupActivity reports an edit, then expands and selects the edited commodity
 * and batch.
 */
package com.zenvotec.crm.carsale.stockcheck;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 车销库存 录入界面
 */
public class AddCarSaleStockActivity extends CommonThreeListChooseCommodityActivity{
	
	/**
	 * Gives today's year, month and day to the date picker when a row's production date is still
	 * empty.
	 */
	private Calendar mCalendar;
	/**
	 * Holds the date of the most recently bound child row; the date touch listener reads the text
	 * field instead of this value.
	 */
	private String mDate = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCalendar = Calendar.getInstance();
		super.onCreate(savedInstanceState);
		
		//显示车销品目和非车销品目的区别(车销首单)  1代表： 车销品目
		String filterCommodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		// strToInt turns the system code into a number. Only the result 1 selects filter type 11;
		// any other result selects 9.
		if(GpsUtils.strToInt(filterCommodity) == 1)
			setFilterType(11);
		else
			setFilterType(9);
		
		// Replaces the adapter after the base onCreate, so child rows are built by getChildView
		// below.
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
		
		// 如果有一级品目，默认展开第一个
		if(mFirstID.size() > 0){
			groupExpandAndCollapse(0);
		}
	}
	
	/**
	 * 保存数据
	 * @param row
	 * @param group
	 * @param inputTypes  0:代表实盘数量   1：代表批次号   2:代表日期
	 */
	public void saveData(int row, int group, int inputTypes){
		// Looks up the ContentValues behind child row (group, row) and hands it to CarSaleStockDB
		// with the row index and the kind of field that changed. The parameter order is row first,
		// then group. A missing row saves nothing.
		ContentValues cv = getChildDetailCV(group, row);
		if(cv != null){
			CarSaleStockDB.getInstance().saveCarStoreData(cv, row, inputTypes);
		}	
	}
	
	/*
	 * 修改了库存盘点，第一个界面对car_sale_stock的修改之后
	 * 将修改后的信息反应到品目的列表中去
	 */
	protected void setModifyChild(){
		//在扫描的过程中不执行该函数
		if(mIsScanning){
			// While mIsScanning is set, this call only clears the flag and returns, so exactly one
			// refresh is skipped.
			mIsScanning=false;
			return;
		}
		
		// Only works when the activity is hosted inside CarSaleStockGroupActivity; the cast fails
		// for any other parent.
		CarSaleStockGroupActivity parentActivity = (CarSaleStockGroupActivity)getParent();
		boolean isModify = parentActivity.getIsModity();
		if(isModify){//在数据库中修改一条记录
			ContentValues cv = parentActivity.getContentValues();
			// A modify flag without values still re-filters and redraws the list. It returns
			// before setIsModity(false), so the flag stays set.
			if(null == cv){
				filterData();
				mExpandAdapter.notifyDataSetChanged();
				return;
			}
			int modifyCommodityId = cv.getAsInteger("commdityid");
			// Clears the keyword, mFlag and the scan state before filterData, so the list is
			// rebuilt without the previous search keyword.
			mKeyword = "";
			mFlag = 0;
			mIsScanning = false;
			filterData();
			mExpandAdapter.notifyDataSetChanged();
			// The first pass finds the index of the edited commodity's parent entry and expands
			// it. The second pass then looks for the commodity id itself in mFirstNameMap after
			// that expansion.
			int firstCommodityId = getParentIDByCommodityID(modifyCommodityId);
			for(int i = 0; i < mFirstNameMap.size(); i++) {
				ContentValues cTempValues = mFirstNameMap.get(i);
				int tempId = cTempValues.getAsInteger("id");
				if(tempId == firstCommodityId) {
					groupExpandAndCollapse(i);
					//正在展开第二级品目，展开第三级品目中的所有批次
					for(int j = 0; j < mFirstNameMap.size(); j++) {
						ContentValues cValues = mFirstNameMap.get(j);
						int id = cValues.getAsInteger("id");
						if(id == modifyCommodityId) {
							int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(modifyCommodityId).getHasTerm();
							// For batch-tracked commodities (hasTerm 1), this selects the child
							// whose batch matches the edited one; otherwise only the group row is
							// selected.
							if(hasTerm == 1){
								int num = mSecondNameMap.get(j).size();	
								for(int m = 0; m < num; m ++) {
									String batchCode = cv.getAsString("batch");
									ContentValues batchCv = mSecondNameMap.get(j).get(m);
									String tempBatch = batchCv.getAsString("batch");
									if(tempBatch.equals(batchCode)) {
										groupExpandAndCollapse(j);
										mExpandList.setSelectedChild(j, m, true);
										break;
									}
								}
								// Stops after the batch search whether or not a batch matched.
								break;
							}
							else{
								groupExpandAndCollapse(j);
								mExpandList.setSelectedGroup(j);
								break;
							}							
						}
					}
					break;
				}
			}
			// Cleared whether or not the edited commodity was found in the list.
			parentActivity.setIsModity(false);
		}
	}
	
	@Override
	public void getThirdDetailInfo() {
		// Rebuilds the child lists from scratch, keyed by the same index as mFirstNameMap, so both
		// maps stay aligned after every filter.
		mSecondNameMap.clear();		
		for (int i = 0; i < mFirstNameMap.size(); i++) {
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> arrayList = new ArrayList<ContentValues>();
			// Entries with sort_type 1 get an empty child list. Any other entry has its stored
			// batch rows loaded by CarSaleStockDB into slot i.
			if(sortType == 1){
				mSecondNameMap.put(i, arrayList);
			}
			else{//读有批次信息的品目
				int commodityid = cv.getAsInteger("id");
				CarSaleStockDB.getInstance().getCarStoreCheckData(mSecondNameMap, i, commodityid);
			}
		}
	}
	
	/**
	 * This screen supplies nothing through this hook or the one below, which returns null.
	 */
	@Override
	public void getSelfFirstSortName(){}
	
	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {return null;}
	
	/*
	 * 定义了新的二级适配器，因为第一级和第二级的显示和第二级自定义的适配器显示有明显区别
	 * 第二级仅需要显示是哪个品目
	 */
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		
		public NewExpandListViewAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			// Inflates a new row on every call and ignores convertView, so each row's listeners
			// are attached to fresh views and never stack.
			View mChildView = AddCarSaleStockActivity.this.mInflater.inflate(R.layout.visit_stock_record_layout, null);
			holder = new ChildContainer1();
			// 本行的控件，供下面的监听器使用
			final ChildContainer1 rowHolder = holder;
			holder.hasTermLayout = mChildView.findViewById(R.id.linearlayout_hasterm);
			holder.batchEdit = (EditText)mChildView.findViewById(R.id.edit_batch);
			holder.productDateEdit = (EditText)mChildView.findViewById(R.id.edit_product_date);
			holder.productDateEdit.setRawInputType(InputType.TYPE_CLASS_DATETIME);
			holder.addBatchLayout = (LinearLayout)mChildView.findViewById(R.id.linearlayout_add_batch);
			holder.textHint1 = (TextView)mChildView.findViewById(R.id.text_hint_2);
			holder.textHint1.setText(getResources().getString(R.string.stockcheck_addcarsalestock_accountnum));
			holder.smallPriceEdit = (EditText)mChildView.findViewById(R.id.edit_botprice);
			holder.bigPriceEdit = (EditText)mChildView.findViewById(R.id.edit_boxprice);
			holder.bigPriceUnitTxt = (TextView)mChildView.findViewById(R.id.text_price_unit_big);
			holder.smallPriceUnitTxt = (TextView)mChildView.findViewById(R.id.text_price_unit_small);
			holder.textHint2 = (TextView)mChildView.findViewById(R.id.text_hint_3);
			holder.textHint2.setText(getResources().getString(R.string.stockcheck_addcarsalestock_realnum));
			holder.realBigNumEdit = (EditText)mChildView.findViewById(R.id.edit_bignum);
			holder.realSmallNumEdit = (EditText)mChildView.findViewById(R.id.edit_smallnum);
			holder.realBigNumText = (TextView)mChildView.findViewById(R.id.text_unit_big);
			holder.realSmallNumText = (TextView)mChildView.findViewById(R.id.text_unit_small);
			holder.lineTxt = (TextView)mChildView.findViewById(R.id.adjust_store_line);
			mChildView.setTag(holder);
			
			// Only the last child of a group shows the add-batch button; the other rows also hide
			// the divider line.
			if(isLastChild){
				holder.addBatchLayout.setVisibility(View.VISIBLE);	
			}else{				
				holder.addBatchLayout.setVisibility(View.GONE);
				holder.lineTxt.setVisibility(View.GONE);
			}

			ContentValues cv = (ContentValues)getChild(groupPosition, childPosition);
			if(cv != null)
			{
				int commodityId = cv.getAsInteger("commdityid");
				String[] unit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
				int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
				// Commodities without batch tracking hide the batch and date fields and the
				// add-batch button, even on the last row.
				if(hasTerm == 0){
					holder.hasTermLayout.setVisibility(View.GONE);
					holder.addBatchLayout.setVisibility(View.GONE);
					holder.lineTxt.setVisibility(View.GONE);
				}
				// unit[0] labels the big fields and unit[1] the small ones. With a single unit,
				// the small fields are hidden. bigPriceEdit and smallPriceEdit display the book
				// quantities bignum and smallnum.
				if(unit.length == 1){
					holder.bigPriceEdit.setText(cv.getAsString("bignum"));
					holder.bigPriceUnitTxt.setText(unit[0]);
					holder.smallPriceEdit.setVisibility(View.GONE);
					holder.smallPriceUnitTxt.setVisibility(View.GONE);
					holder.realSmallNumEdit.setVisibility(View.GONE);
					holder.realSmallNumText.setVisibility(View.GONE);
				}else{
					holder.bigPriceEdit.setText(cv.getAsString("bignum"));
					holder.bigPriceUnitTxt.setText(unit[0]);
					holder.smallPriceEdit.setText(cv.getAsString("smallnum"));
					holder.smallPriceUnitTxt.setText(unit[1]);
					holder.realSmallNumEdit.setText(cv.getAsString("realsmallnum"));
					holder.realSmallNumText.setText(unit[1]);
					holder.smallPriceEdit.setVisibility(View.VISIBLE);
					holder.smallPriceUnitTxt.setVisibility(View.VISIBLE);
					holder.realSmallNumEdit.setVisibility(View.VISIBLE);
					holder.realSmallNumText.setVisibility(View.VISIBLE);
				}
				holder.realBigNumEdit.setText(cv.getAsString("realbignum"));
				holder.realBigNumText.setText(unit[0]);
				holder.batchEdit.setText(cv.getAsString("batch"));
				mDate = cv.getAsString("date");
				holder.productDateEdit.setText(mDate);
			}
			// Book quantities are read-only; only the batch, the date and the real counts can be
			// edited.
			holder.bigPriceEdit.setEnabled(false);
			holder.smallPriceEdit.setEnabled(false);
			
			holder.batchEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Keeps the latest text so afterTextChanged can read it as a String.
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					String strValue = temp.toString();
					
					ContentValues cv = getChildDetailCV(groupPosition, childPosition);
					if(cv != null){
						// The previous batch is kept because clearing the field deletes the stored
						// row by commodity id and that old batch. For example, erasing A01 deletes
						// the row with batch A01. Any non-empty value saves with inputTypes 1.
						String oldBatch = cv.getAsString("batch");
						cv.put("batch", strValue);
						//保存信息			
						if(strValue != null && strValue.length() > 0){
							saveData(childPosition, groupPosition, 1);
						}else{
							int commodityID = cv.getAsInteger("commdityid");
							String batchCode = oldBatch;
							DBUtils.getInstance().DeleteDataByCondition("table_work_carsalestock", "commdityid", commodityID, "batch", batchCode);
						}
					}	
				}
			});
			
			holder.productDateEdit.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On touch-down, opens the date picker seeded from the field, or from today
					// when the field is empty. getDateBytes gives year, month and day, and the
					// month is lowered by one to match Calendar's zero-based months.
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						String mDate = rowHolder.productDateEdit.getText().toString();
						int year = (mDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mDate)[0]);
						int month = (mDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mDate)[1] - 1);
						int day = (mDate.length() == 0 ? mCalendar.get(Calendar.DATE) : GpsUtils.getDateBytes(mDate)[2] );
						
						new YXDateView(AddCarSaleStockActivity.this, new YXDateView.DateListener() {				
							@Override
							public void onDateChange(int year, int month, int day) {
								// Builds the date as year-MM-DD with two-digit month and day, so
								// month 3 and day 5 become -03-05.
								DecimalFormat df = new DecimalFormat("00");
								StringBuffer strBuffDate = new StringBuffer();
								strBuffDate.append(year);
								strBuffDate.append("-");
								strBuffDate.append(df.format(month));
								strBuffDate.append("-");
								strBuffDate.append(df.format(day));
								String strDate = strBuffDate.toString();
								// A production date later than today is rejected with a toast and
								// the old value stays. An accepted date is written to the field,
								// the row and the store with inputTypes 2, then the list is
								// redrawn.
								if(!GpsUtils.isStartDateBeforeEndDate(strDate, GpsUtils.getDate())) // 生产日期不能晚于当前日期
								{
									new WarningView().toast(AddCarSaleStockActivity.this, R.string.visit_error_product_date);
								}
								else
								{
									rowHolder.productDateEdit.setText(strDate);
									ContentValues cv = getChildDetailCV(groupPosition, childPosition);
									if(cv != null){
										cv.put("date", strDate);
										if(strDate != null && strDate.length() > 0){
											saveData(childPosition, groupPosition, 2);
										}else{
											int commodityID = cv.getAsInteger("commdityid");
											String date = cv.getAsString("date");
											DBUtils.getInstance().DeleteDataByCondition("table_work_carsalestock", "commdityid", commodityID, "date", date);
										}
										mExpandAdapter.notifyDataSetChanged();
									}
								}
							}}, year, month, day);
					}
					// Always consumes the touch, so the field only changes through the picker.
					return true;
				}
			});
			
			holder.realBigNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					String strValue = temp.toString();
					ContentValues cv = getChildDetailCV(groupPosition, childPosition);
					if(cv != null){
						// Saving depends on both real counts: any non-zero count saves with
						// inputTypes 0. If both parse to zero, the row is deleted only when its
						// book counts are zero too. For example, real 0/0 with book 2/0 neither
						// saves nor deletes.
						cv.put("realbignum", strValue);
						if(strValue != null && strValue.length() > 0){
							String bigNum = cv.getAsString("bignum");
							String smallNum = cv.getAsString("smallnum");
							String realbigNum = strValue;
							String realsmallNum = cv.getAsString("realsmallnum");
							if(GpsUtils.strToInt(realbigNum) == 0 && GpsUtils.strToInt(realsmallNum)==0){
								if(GpsUtils.strToInt(bigNum) == 0 && GpsUtils.strToInt(smallNum)==0){
									CarSaleStockDB.getInstance().deleteCarStoreData(cv);
								}
							}else{
								saveData(childPosition, groupPosition, 0);
							}
						}else{
							// An empty big count still saves if a small count remains; otherwise
							// the stored row is deleted.
							cv.put("realbignum", "");
							String realsmallNum = cv.getAsString("realsmallnum");
							
							if(realsmallNum != null && realsmallNum.length() != 0){
								saveData(childPosition, groupPosition, 0);
							}else{
								CarSaleStockDB.getInstance().deleteCarStoreData(cv);
							}
						}
					}
				}
			});
			
			holder.realBigNumEdit.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// For batch-tracked commodities, a real count can't be edited until batch and
					// date are filled. Returning true swallows the touch so the field never gets
					// it; false lets the EditText handle it as usual.
					boolean flag = false;
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						ContentValues cv = getChildDetailCV(groupPosition, childPosition);
						if(cv != null){
							int commodityId = cv.getAsInteger("commdityid");
							//如果有配置批次，当输入实盘大数量时，必须要求录入批次号
							int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
							if(hasTerm != 0){
								String batchStr = rowHolder.batchEdit.getText().toString().trim();
								if(batchStr.length()<=0){
									new WarningView().toast(AddCarSaleStockActivity.this,
											R.string.visit_please_input_batch);
									return true;
								}
								String dateStr = rowHolder.productDateEdit.getText().toString();
								if(dateStr.length()<=0){
									new WarningView().toast(AddCarSaleStockActivity.this,
											R.string.visit_please_select_date);
									return true;
								}
							}
						}
					}
					return flag;
				}
				
			});
			
			holder.realSmallNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					String strValue = temp.toString();
					ContentValues cv = getChildDetailCV(groupPosition, childPosition);
					if(cv != null){
						// Mirrors the big-count watcher, with the roles of big and small swapped.
						cv.put("realsmallnum", strValue);
						if(strValue != null && strValue.length() > 0){
							String bigNum = cv.getAsString("bignum");
							String smallNum = cv.getAsString("smallnum");
							String realbigNum = cv.getAsString("realbignum");
							String realsmallNum = strValue;
							if(GpsUtils.strToInt(realsmallNum) == 0 && GpsUtils.strToInt(realbigNum)==0){
								if(GpsUtils.strToInt(bigNum) == 0 && GpsUtils.strToInt(smallNum)==0){
									CarSaleStockDB.getInstance().deleteCarStoreData(cv);
								}
							}else{
								saveData(childPosition, groupPosition, 0);
							}
						}else{
							// An empty small count keeps the row if a big count remains; otherwise
							// the stored row is deleted.
							String realbigNum = cv.getAsString("realbignum");
							if(realbigNum != null && realbigNum.length() != 0){
								saveData(childPosition, groupPosition, 0);
							}else{
								CarSaleStockDB.getInstance().deleteCarStoreData(cv);
							}
						}	
					}
				}
			});
			
			holder.realSmallNumEdit.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Applies the same batch and date guard as the big-count field.
					boolean flag = false;
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						ContentValues cv = getChildDetailCV(groupPosition, childPosition);
						if(cv != null){
							int commodityId = cv.getAsInteger("commdityid");
							//如果有配置批次，当输入实盘小数量时，必须要求录入批次号
							int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
							if(hasTerm != 0){
								String batchStr = rowHolder.batchEdit.getText().toString().trim();
								if(batchStr.length()<=0){
									new WarningView().toast(AddCarSaleStockActivity.this,
											R.string.visit_please_input_batch);
									return true;
								}
								String dateStr = rowHolder.productDateEdit.getText().toString();
								if(dateStr.length()<=0){
									new WarningView().toast(AddCarSaleStockActivity.this,
											R.string.visit_please_select_date);
									return true;
								}
							}
						}
					}
					return flag;
				}				
			});

			holder.addBatchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击添加批次,添加一行
					ContentValues contentValues = (ContentValues)NewExpandListViewAdapter.this.getChild(groupPosition, childPosition);
					int commodityId = contentValues.getAsInteger("commdityid");
					ContentValues childValues = new ContentValues();
					childValues.put("commdityid",commodityId);
					childValues.put("batch", "");
					childValues.put("date", "");
					childValues.put("bignum", "0");
					childValues.put("smallnum", "0");
					childValues.put("realbignum","");
					childValues.put("realsmallnum","");
					mSecondNameMap.get(groupPosition).add(childValues);
					mExpandAdapter.notifyDataSetChanged();
				}
			});
			
			return mChildView;
		}	
		
		/**
		 * View references of one child row, filled once per getChildView call.
		 */
		private class ChildContainer1{
			private View hasTermLayout;
			
			private EditText batchEdit;
			private EditText productDateEdit;
			
			private LinearLayout addBatchLayout;
			
			private TextView textHint1;
			private EditText bigPriceEdit;
			private EditText smallPriceEdit;
			private TextView bigPriceUnitTxt;
			private TextView smallPriceUnitTxt;
			
			private TextView textHint2;
			private EditText realBigNumEdit;
			private EditText realSmallNumEdit;
			private TextView realBigNumText;
			private TextView realSmallNumText;
			
			private TextView lineTxt;
		}
		
		/**
		 * The last holder created. It is overwritten on every getChildView call, so it is not tied
		 * to any particular row.
		 */
		private ChildContainer1 holder = null;

	}
}
