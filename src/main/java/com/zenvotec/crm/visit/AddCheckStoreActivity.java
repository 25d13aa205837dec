/*
 * Shows a two-level expandable list of commodities for a shop's stock check and lets the user
 * enter batch code, production date, box and unit counts and prices per row. onCreate picks the
 * filter type from a system code and installs an adapter whose child views write each edit into
 * the row's ContentValues held in mSecondNameMap and then save or delete it through CheckStoreDB.
 * Group rows come from mFirstNameMap, and getThirdDetailInfo fills the per-group child lists keyed
 * by the same index. setModifyChild works with the parent CheckStoreGroupActivity to scroll to the
 * record being modified and then clears the parent's modify flag.
 */
package com.zenvotec.crm.visit;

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
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddCheckStoreActivity extends CommonThreeListChooseCommodityActivity{
	
	/**
	 * Supplies today's year, month and day as the date picker's start value when a row has no
	 * production date yet.
	 */
	private Calendar		mCalendar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCalendar = Calendar.getInstance();
		super.onCreate(savedInstanceState);
		
		// A system code value of 1 under "ShopLoad_Com" selects filter type 11; any other value,
		// including one that does not parse as 1, selects 9.
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		if (GpsUtils.strToInt(commodity) == 1) {
			setFilterType(11);
		}else {
			setFilterType(9);
		}
		
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
		
		// Opens the first group only when at least one group exists, so an empty list is left
		// untouched.
		if(mFirstID.size() > 0)
		{
			groupExpandAndCollapse(0);
		}
	}
	
	@Override
	public void getThirdDetailInfo() {
		// Rebuilds every child list from scratch, keyed by group index i, so each group position
		// in the adapter maps to mSecondNameMap.get(i).
		mSecondNameMap.clear();
		for(int i=0;i<mFirstNameMap.size();i++){
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			// Groups with sort_type 1 get an empty child list and no database read, which keeps
			// the index-to-list mapping complete for every group.
			if(sortType == 1)
			{
				mSecondNameMap.put(i, listArray);
				continue;	
			}
			
			int commodityId = cv.getAsInteger("id");
			CheckStoreDB.getInstance().getCheckStoreData(mSecondNameMap, i, commodityId, mShopId);
		}
	}
	
	/**
	 * Looks the row up again by position rather than holding it, so a null result (no such row)
	 * skips the save; inputType is forwarded unchanged and differs per field: 1 for batch code, 2
	 * for production date, 0 for counts and prices.
	 */
	public void saveData(int childPosition, int groupPosition, int inputType) {
		ContentValues cv = getChildDetailCV(groupPosition, childPosition);
		if (null != cv) {
			CheckStoreDB.getInstance().saveCheckStoreData(cv, inputType, childPosition);
		}
	}
	
	//子类的话 自己封装读取全部商品的方法
	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}
	
	//子类的话 自己封装读取商品分类信息
	@Override
	public void getSelfFirstSortName() {
	}
		
	//SecondExpandListViewAdapter 二级列表控件适配器
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter{
		private ChildViewHolder holder = null;
		
		public NewExpandListViewAdapter(Context context) {
			super(context);
		}
		
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored, so each view gets
			// its own fresh set of listeners instead of piling them onto a recycled one.
			View view = mInflater.inflate(R.layout.visit_stock_record_layout, null);
			
			LinearLayout addBatchLayout = (LinearLayout)view.findViewById(R.id.linearlayout_add_batch);
			EditText bigNumEdit = (EditText)view.findViewById(R.id.edit_bignum);
			EditText smallNumEidt = (EditText)view.findViewById(R.id.edit_smallnum);
			EditText batchEdit = (EditText)view.findViewById(R.id.edit_batch);
			TextView bigNumText = (TextView)view.findViewById(R.id.text_unit_big);
			TextView smallNumText = (TextView)view.findViewById(R.id.text_unit_small);
			holder = new ChildViewHolder();
			
			holder.addBatchLayout = addBatchLayout;
			
			holder.bigNumEdit = bigNumEdit;
			holder.smallNumEdit = smallNumEidt;
			holder.batchEdit = batchEdit;
			holder.bigNumText = bigNumText;
			holder.smallNumText = smallNumText;
			
			holder.smallPriceEdit = (EditText)view.findViewById(R.id.edit_botprice);
			holder.bigPriceEdit = (EditText)view.findViewById(R.id.edit_boxprice);
			holder.bigUnitPriceText = (TextView)view.findViewById(R.id.text_price_unit_big);
			holder.smallUnitPriceText = (TextView)view.findViewById(R.id.text_price_unit_small);
			holder.productDateEdit = (EditText)view.findViewById(R.id.edit_product_date);
			holder.productDateEdit.setRawInputType(InputType.TYPE_CLASS_DATETIME);
		
			holder.hasTermLayout = view.findViewById(R.id.linearlayout_hasterm);
			holder.priceLine = (TextView)view.findViewById(R.id.textview_price_line);
			holder.priceLayout = (LinearLayout)view.findViewById(R.id.linearlayout_price);
			view.setTag(holder);
			
			ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
			int id = contentValues.getAsInteger("commodityid");
			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(id).getHasTerm();

			// Commodities with hasTerm 0 hide the batch and production date section.
			if (hasTerm == 0) {
				holder.hasTermLayout.setVisibility(View.GONE);
			}
			
			//有效期商品的最后一项才显示增加按钮
			if (isLastChild && hasTerm == 1) {
				holder.addBatchLayout.setVisibility(View.VISIBLE);
			} else {
				holder.addBatchLayout.setVisibility(View.GONE);
			}
			// Prices are shown only on the first child of a group, so a commodity with several
			// batches has one price entry.
			if (childPosition == 0) {
				holder.priceLayout.setVisibility(View.VISIBLE);
				holder.priceLine.setVisibility(View.VISIBLE);
			} else {
				holder.priceLayout.setVisibility(View.GONE);
				holder.priceLine.setVisibility(View.GONE);
			}
			
			//设置单位
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
			// With a single unit the small count and small price inputs are hidden and only
			// units[0] is used for labels; otherwise units[1] labels the small count and small
			// price.
			if(units.length == 1){//单一计量单位
				holder.smallNumEdit.setVisibility(View.GONE);
				holder.smallNumText.setVisibility(View.GONE);
				holder.smallPriceEdit.setVisibility(View.GONE);
				holder.smallUnitPriceText.setVisibility(View.GONE);
			} else {
				holder.smallNumEdit.setVisibility(View.VISIBLE);
				holder.smallNumText.setVisibility(View.VISIBLE);
				holder.smallNumEdit.setText(contentValues.getAsString("stock_smallnum"));
				holder.smallNumText.setText(units[1]);
				holder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[1]);
			}
			holder.bigNumText.setText(units[0]);
			holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice)+units[0]);
			
			// Fields are filled before the TextWatchers below are attached, so loading stored
			// values does not trigger a save or delete.
			holder.batchEdit.setText(contentValues.getAsString("productcode"));
			holder.bigNumEdit.setText(contentValues.getAsString("stock_bignum"));
			holder.smallNumEdit.setText(contentValues.getAsString("stock_smallnum"));
			holder.productDateEdit.setText(contentValues.getAsString("productdate"));
			holder.bigPriceEdit.setText(contentValues.getAsString("stock_bigprice"));
			holder.smallPriceEdit.setText(contentValues.getAsString("stock_smallprice"));
			
			holder.batchEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				// Writes the batch code into the row first; a non-empty value saves with input
				// type 1, an empty one deletes the stored record for this row.
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					ContentValues cv = getChildDetailCV(groupPosition, childPosition);
					if (null != cv) {
						cv.put("productcode", value);
						if (null != value && value.length() > 0) {
							saveData(childPosition, groupPosition, 1);
						}
						else {
							CheckStoreDB.getInstance().deleteCheckStoreData(cv);
						}
					}
				}
			});
			
			holder.productDateEdit.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN opens the picker; returning true consumes every touch, so
					// the field is changed only through the date dialog.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						final ContentValues cv = getChildDetailCV(groupPosition, childPosition);
						if (cv == null) {
							return false;
						}
						
						//弹出日期选择对话框
						String mStrStartDate = cv.getAsString("productdate");
						// An empty stored date falls back to today; otherwise the stored string is
						// split by GpsUtils.getDateBytes and its month is lowered by one to match
						// Calendar's zero-based month.
						int year = ((mStrStartDate.length() == 0) ? mCalendar.get(Calendar.YEAR) 
								: GpsUtils.getDateBytes(mStrStartDate)[0]);
						int month = ((mStrStartDate.length() == 0) ? mCalendar.get(Calendar.MONTH) 
								: (GpsUtils.getDateBytes(mStrStartDate)[1]-1));
						int day = ((mStrStartDate.length() == 0) ? mCalendar.get(Calendar.DAY_OF_MONTH) 
								: GpsUtils.getDateBytes(mStrStartDate)[2]);
						
						new YXDateView(AddCheckStoreActivity.this, new YXDateView.DateListener() {
							public void onDateChange(int year, int month, int day) {
								// The picked month is formatted without adjustment, so the
								// listener's month is treated as one-based; month 3 and day 7
								// become "03" and "07", giving a year-MM-dd string.
								DecimalFormat decimal=new DecimalFormat("00");
								StringBuffer sb = new StringBuffer();
								sb.append(year);
								sb.append("-"); 
								sb.append(decimal.format(month));
								sb.append("-"); 
								sb.append(decimal.format(day));
								
								String str = sb.toString();
								// If the helper does not report the picked date as before the
								// current date, a warning toast is shown and nothing is stored.
								if (!GpsUtils.isStartDateBeforeEndDate(str, GpsUtils.getDate())) {
									new WarningView().toast(AddCheckStoreActivity.this,
											R.string.visit_error_product_date);
									return;
								}
								
								cv.put("productdate", str);
								saveData(childPosition, groupPosition, 2);
								//触发更新
								mExpandAdapter.notifyDataSetChanged();
							}
						}, year, month, day);
					}
					return true;
				}
			});
			
			holder.bigPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				// Price edits always save with input type 0, even when the field is cleared; the
				// empty string is stored in the row.
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					ContentValues cv = getChildDetailCV(groupPosition, childPosition);
					if (null != cv) {
						cv.put("stock_bigprice", value);
						saveData(childPosition, groupPosition, 0);
					}
				}
			});
			
			holder.smallPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					ContentValues cv = getChildDetailCV(groupPosition, childPosition);
					if (null != cv) {
						cv.put("stock_smallprice", value);
						saveData(childPosition, groupPosition, 0);
					}
				}
			});
			
			holder.bigNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					ContentValues cv = getChildDetailCV(groupPosition, childPosition);
					if (null != cv) {
						cv.put("stock_bignum", value);
						// A cleared box count deletes the record only when the unit count is also
						// empty; if the unit count still has a value the row is saved instead.
						if (null != value && value.length() > 0) {
							saveData(childPosition, groupPosition, 0);
						}
						else {
							String smallNum = cv.getAsString("stock_smallnum");
							if (null == smallNum || smallNum.length() == 0) {
								CheckStoreDB.getInstance().deleteCheckStoreData(cv);
							}
							else {
								saveData(childPosition, groupPosition, 0);
							}
						}
					}
				}
			});
			
			holder.smallNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					ContentValues cv = getChildDetailCV(groupPosition, childPosition);
					if (null != cv) {
						cv.put("stock_smallnum", value);
						// Mirrors the box count handler: the record is removed only when both
						// counts are empty.
						if (null != value && value.length() > 0) {
							saveData(childPosition, groupPosition, 0);
						}
						else {
							String bigNum = cv.getAsString("stock_bignum");
							if (null == bigNum || bigNum.length() == 0) {
								CheckStoreDB.getInstance().deleteCheckStoreData(cv);
							}
							else {
								saveData(childPosition, groupPosition, 0);
							}
						}
					}
				}
			});
			
			holder.addBatchLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds a blank row for the same commodity and shop with every input field
					// set to an empty string; nothing is written to the database until one of its
					// fields is edited.
					ContentValues childValues = new ContentValues();
					
					childValues.put("commodityid", ((ContentValues)getChild(groupPosition, childPosition)).getAsInteger("commodityid"));
					childValues.put("shopid", mShopId);
					childValues.put("productcode", "");
					childValues.put("productdate", "");
					childValues.put("stock_bignum", "");
					childValues.put("stock_smallnum", "");
					childValues.put("stock_bigprice", "");
					childValues.put("stock_smallprice", "");
					
					// Appends the new batch row to this group's list, so it becomes the last child
					// and takes over the add button after the refresh.
					mSecondNameMap.get(groupPosition).add(childValues);
					mExpandAdapter.notifyDataSetChanged();
				}
			});
			
			return view;
		}
		
		/**
		 * Holds the views of one child row; getChildView stores it as the view tag and keeps the
		 * most recent one in the adapter's holder field.
		 */
		private class ChildViewHolder{
			private EditText bigNumEdit;
			private EditText smallNumEdit;
			private EditText batchEdit;
			private TextView bigNumText;
			private TextView smallNumText;
			
			private EditText bigPriceEdit;
			private EditText smallPriceEdit;
			private EditText productDateEdit;			//生产日期编辑框
			
			private TextView bigUnitPriceText;
			private TextView smallUnitPriceText;
			public LinearLayout addBatchLayout;
			private View		hasTermLayout;			//有效期布局
			private TextView	priceLine;
			private LinearLayout priceLayout;
		}
	}
	
	/**
	 * Clears mIsScanning and returns at once when it is set, so one refresh after a scan skips the
	 * repositioning below.
	 */
	protected void setModifyChild() {
		if(mIsScanning) {
			mIsScanning = false;
			return;
		}
		
		// 父窗体
		CheckStoreGroupActivity groupActivity = (CheckStoreGroupActivity)getParent();
		boolean flag = groupActivity.getIsModity();
		if(flag){
			ContentValues cv	= groupActivity.getStockContentValues();
			// When the parent has no stock record to show, only the list is refiltered and
			// refreshed, and the parent's modify flag is left set.
			if (cv==null) {
				filterData();
				mExpandAdapter.notifyDataSetChanged();
				return ;
			}
			int commodityID		= cv.getAsInteger("commodityid");
			int j = 0;
			
			// 跳转前,一定要恢复关闭搜索功能
			mKeyword			= "";
			mFlag				= 0;
			mIsScanning			= false;
			
			filterData();
			mExpandAdapter.notifyDataSetChanged();
			
			// 先定位商品所属分类,再定位商品
			int parentID		= getParentIDByCommodityID(commodityID);
			for(j=0; j<mFirstNameMap.size(); j++)
			{
				ContentValues contentValues = mFirstNameMap.get(j);
				int commodityId = contentValues.getAsInteger("id");
				if(commodityId == parentID)
				{
					//重画界面
					groupExpandAndCollapse(j);
					for(int k=0; k<mFirstNameMap.size(); k++)
					{
						ContentValues cv1 = mFirstNameMap.get(k);
						int commodityId1 = cv1.getAsInteger("id");
						
						if(commodityId1 == commodityID)
						{
							//商品是否有有效期
							int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
							// For commodities with hasTerm 1 the child whose productcode equals
							// the record's batch code is expanded and selected; if none matches,
							// nothing is selected. Other commodities select the group row.
							if (hasTerm == 1) {
								int childCount = mSecondNameMap.get(k).size();
								for (int g = 0; g < childCount; g++) {
									String batch = cv.getAsString("productcode");
									ContentValues cv2 = mSecondNameMap.get(k).get(g);
									String productCode = cv2.getAsString("productcode");
									if (productCode.equals(batch)) {
										groupExpandAndCollapse(k);
										mExpandList.setSelectedChild(k, g, true);
										break;
									}
								}
								break;
							} else {
								groupExpandAndCollapse(k);
								mExpandList.setSelectedGroup(k);
								break;
							}
						}
					}
					break;
				}
			}
			// Clears the parent's modify flag once the search has run, whether or not a match was
			// found.
			groupActivity.setIsModity(false);
		}
	}
	
	/**
	 * Only delegates to the base class; neither mCalendar nor any other field of this class is
	 * saved or restored here.
	 */
	protected void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState (Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
}
