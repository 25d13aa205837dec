/*
 * Lets the user record returned goods for the current shop in an inherited expandable list, where
 * each group is a commodity and each child row holds its quantities, prices, batch code,
 * production date and return reason. onCreate picks a filter type from a system code and installs
 * NewExpandListViewAdapter, whose getChildView builds every row from the ContentValues kept in
 * mSecondNameMap. Edits flow back through TextWatchers that first update that map and then either
 * save the row or delete its stored record via BackCommodityDB. Price fields open a numeric popup
 * and the date field opens a date picker, both writing through the same map. The hosting
 * CheckStoreGroupActivity supplies the modify-mode values used by setModifyChild and the signed
 * flag that locks all inputs.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXNumInuptPopupWindow;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddBackCommodityActivity extends CommonThreeListChooseCommodityActivity {

	/**
	 * Set from getParent in onCreate and read in getChildView to check whether the report is
	 * already signed.
	 */
	private CheckStoreGroupActivity mCheckStoreGroupActivity;
	/**
	 * The single price popup in use; touch handlers dismiss any previous one before building a new
	 * one, and the Back key dismisses it and clears this field.
	 */
	private YXNumInuptPopupWindow mYxPopupWindow;
	private YXNumInuptPopupWindow.NumberListener mNumListener;
	/**
	 * Captured once at creation; gives the date picker its default year, month and day when a row
	 * has no production date yet.
	 */
	private Calendar mCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCalendar = Calendar.getInstance();
		super.onCreate(savedInstanceState);

		// A "ShopLoad_Com" value that strToInt turns into 1 selects filter type 11; any other
		// result selects 9.
		String commodity = SystemCodeDB.getInstance().getSystemCode(
				"ShopLoad_Com");
		if (GpsUtils.strToInt(commodity)==1) {
			setFilterType(11);
		} else {
			setFilterType(9);
		}
		// Replaces the base adapter so child rows use the editable layout built in getChildView.
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
		
		// Guarded so an empty group list never has index 0 expanded.
		if (mFirstID.size() > 0) {
			groupExpandAndCollapse(0);
		}
		
		// The cast assumes this activity is hosted inside a CheckStoreGroupActivity; any other
		// host makes it throw ClassCastException.
		mCheckStoreGroupActivity = (CheckStoreGroupActivity) getParent();
	}

	@Override
	public void getThirdDetailInfo() {
		mSecondNameMap.clear();
		for (int i = 0; i < mFirstNameMap.size(); i++) {			
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			if (sortType == 1) {
				mSecondNameMap.put(i, listArray);
			} else {
				int commodityId = cv.getAsInteger("id");
				BackCommodityDB.getInstance().getCheckStoreData(mSecondNameMap,
						i, commodityId, mShopId);
			}
		}
	}

	/**
	 * Both indexes must be valid in the current mSecondNameMap. Callers pass inputType 1 for
	 * batch-code edits, 2 for production-date edits and 0 for quantity, price and reason edits.
	 */
	public void saveData(int childPosition, int groupPosition, int inputType) {
		ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		BackCommodityDB.getInstance().saveCheckStoreData(cv, inputType);
	}

	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}

	/**
	 * After a scan this only clears mIsScanning. Otherwise, when the host is in modify mode, it
	 * resets the keyword filter, refilters, and then uses the host's stock values to expand and
	 * select the matching commodity and, for items with hasterm 1, the child row whose productcode
	 * equals the stored one.
	 */
	protected void setModifyChild() {
		if (mIsScanning) {
			mIsScanning = false;
		} else {
			CheckStoreGroupActivity activity = (CheckStoreGroupActivity) this
					.getParent();
			boolean flag = activity.getIsModity();
			if (flag) {

				ContentValues cv = activity.getStockContentValues();

				if (cv != null) {
					// 定位选中
					int commodityID = cv.getAsInteger("commodityid");
					// Clearing the keyword and flag before filterData shows the full list, so the
					// target commodity can be found even if a search had hidden it.
					mKeyword = "";
					mFlag = 0;
					mIsScanning = false;
					filterData();
					mExpandAdapter.notifyDataSetChanged();
				
					int parentID = getParentIDByCommodityID(commodityID);
	
					// First finds the group whose id equals the commodity's parent id and expands
					// it; the inner loop then scans every group again from 0 for the commodity
					// itself.
					for (int j = 0; j < mFirstNameMap.size(); j++) {
						ContentValues cv1 = mFirstNameMap.get(j);
						int id1 = cv1.getAsInteger("id");
	
						if (id1 == parentID) {
							groupExpandAndCollapse(j);
							for (int k = 0; k < mFirstNameMap.size(); k++) {
								ContentValues cv2 = mFirstNameMap.get(k);
								int id2 = cv2.getAsInteger("id");
								if (id2 == commodityID) {
									int hasterm = CommodityDB.getInstance()
											.getCommodityDatailInfo(commodityID)
											.getHasTerm();
									// Items with terms have one child row per batch, so the row is
									// picked by product code; other items are selected at group
									// level.
									if (hasterm == 1) {
										int count = mSecondNameMap.get(k).size();
										for (int m = 0; m < count; m++) {
											String batch = cv
													.getAsString("productcode");
	
											ContentValues cv3 = mSecondNameMap
													.get(k).get(m);
	
											String code = cv3
													.getAsString("productcode");
	
											if (code.equals(batch)) {
												groupExpandAndCollapse(k);
												mExpandList.setSelectedChild(k,
														m, true);
												// Stops at the first child whose product code
												// matches; later rows with the same code are
												// ignored.
												break;
											}
										}
									} else {
										groupExpandAndCollapse(k);
										mExpandList.setSelectedGroup(k);
									}
									break;
								}
							}
							break;
						}
					}
	
					// The modify flag is only cleared on this branch; when the host has no stock
					// values the list is just refiltered and the flag stays set.
					activity.setIsModity(false);
					
				} else {

					filterData();
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	@Override
	public void getSelfFirstSortName() {
		
	}

	/**
	 * Builds a numeric popup for one price field of the row at groupPosition/childPosition. In
	 * price mode 1 the entered value must pass isFitCondition, or the field stays unchanged;
	 * otherwise a non-empty value is normalised and an empty one becomes "0.00". The popup starts
	 * from the row's current big or small price.
	 */
	private void buildYXPopupWindow(final EditText edit,
			final boolean isBigPrice, final int id,
			final int groupPosition, final int childPosition) {
		mNumListener = new YXNumInuptPopupWindow.NumberListener() {			
			public void onDataChanged(String result) {
				FormChannelFranchiserCommodity form = BackCommodityDB
						.getInstance().getPriceMode(id, mShopId);
				if (form != null) {
					if (form.getPriceMode() == 1) {
						if (!BackCommodityDB.getInstance().isFitCondition(result,
								isBigPrice, form, AddBackCommodityActivity.this)) {
							return;
						}
					}
				}
				if (result != null && result.length() != 0) {
					// Round-trips through the long form so the field shows whatever format
					// longToPriceStr produces.
					long priceNum = GpsUtils.priceStrToLong(result);
					// setText fires the TextWatcher that getChildView attached to this EditText,
					// which stores the price in the map and saves or deletes the row.
					edit.setText(GpsUtils.longToPriceStr(priceNum));

				} else {
					edit.setText("0.00");
				}
				mExpandAdapter.notifyDataSetChanged();
			}
		};

		mYxPopupWindow = new YXNumInuptPopupWindow(this, mNumListener,
				HardWare.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

		String price;
		if (isBigPrice) {
			price = mSecondNameMap.get(groupPosition).get(childPosition)
					.getAsString("bigprice");
		} else {
			price = mSecondNameMap.get(groupPosition).get(childPosition)
					.getAsString("smallprice");
		}

		// A price that parses to zero or less counts as unset, so the popup opens empty instead of
		// prefilled with it.
		if (price.length() != 0
				&& !(GpsUtils.strToFloat(price.toString()) <= 0.0f)) {
			mYxPopupWindow.setInitValue(price);

		} else {
			mYxPopupWindow.setInitValue("");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open price popup and consumes the event; only when no popup is showing
		// does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && mYxPopupWindow != null
				&& mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
			mYxPopupWindow = null;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * True when a signature photo of the back-commodity type exists for the current visit id; a
	 * returned id of 0 means no signature.
	 */
	public boolean mIsetStatus() {
		int mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(PhotoType.SIGN_BACKCOMMODITY.ordinal(),
				PrefsSys.getVisitId());
		if (mSignatureId != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override  
	protected void onSaveInstanceState(Bundle outState) {  
		super.onSaveInstanceState(outState); 
	} 

	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  
		super.onRestoreInstanceState(savedInstanceState); 		
	} 
	
	/**
	 * Adapter that overrides only getChildView; groups are drawn by the inherited adapter.
	 */
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		
		/**
		 * Holds the views of one child row while getChildView wires them up.
		 */
		private class ChildContainer1 {
			public LinearLayout addBatchLayout;
			public EditText batchEdit;
			private TextView bigNumText;
			private TextView smallNumText;
			private EditText bigNumEdit;
			private EditText smallNumEdit;
			private TextView bigUnitPriceText;
			private EditText bigPriceEdit;
			private EditText smallPriceEdit;
			private TextView smallUnitPriceText;
			private EditText productDateEdit;
			private EditText backReasonEdit;
			private View backReasonLayout;
			private View hasTermLayout;
		}

		/**
		 * Overwritten on every getChildView call; the listeners capture positions and views, not
		 * this field.
		 */
		private ChildContainer1 holder = null;

		public NewExpandListViewAdapter(Context context) {
			super(context);
		}

		@Override
		public View getChildView(final int groupPosition, 
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			
			// A fresh view is inflated on every call and convertView is ignored, so TextWatchers
			// added below never pile up on a reused row.
			convertView = AddBackCommodityActivity.this.mInflater.inflate(
					R.layout.visit_stock_record_layout, null);

			LinearLayout addBatchLayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_add_batch);
			EditText bigNumEdit = (EditText) convertView
					.findViewById(R.id.edit_bignum);
			EditText smallNumEidt = (EditText) convertView
					.findViewById(R.id.edit_smallnum);
			EditText batchEdit = (EditText) convertView
					.findViewById(R.id.edit_batch);

			TextView bigNumText = (TextView) convertView
					.findViewById(R.id.text_unit_big);
			TextView smallNumText = (TextView) convertView
					.findViewById(R.id.text_unit_small);

			holder = new ChildContainer1();
			holder.addBatchLayout = addBatchLayout;
			holder.bigNumEdit = bigNumEdit;
			holder.smallNumEdit = smallNumEidt;
			holder.batchEdit = batchEdit;
			holder.bigNumText = bigNumText;
			holder.smallNumText = smallNumText;
			holder.smallPriceEdit = (EditText) convertView
					.findViewById(R.id.edit_botprice);
			holder.bigPriceEdit = (EditText) convertView
					.findViewById(R.id.edit_boxprice);
			holder.bigUnitPriceText = (TextView) convertView
					.findViewById(R.id.text_price_unit_big);
			holder.smallUnitPriceText = (TextView) convertView
					.findViewById(R.id.text_price_unit_small);
			holder.productDateEdit = (EditText) convertView
					.findViewById(R.id.edit_product_date);
			holder.productDateEdit.setRawInputType(InputType.TYPE_CLASS_DATETIME);
			holder.backReasonLayout = convertView
					.findViewById(R.id.layout_back_reason);
			holder.backReasonLayout.setVisibility(View.VISIBLE);
			holder.backReasonEdit = (EditText) convertView
					.findViewById(R.id.edit_reason);
			holder.hasTermLayout = convertView
					.findViewById(R.id.linearlayout_hasterm);

			convertView.setTag(holder);
			ContentValues contentValues = (ContentValues) getChild(
					groupPosition, childPosition);

			// hasTerm 0 hides the layout with id linearlayout_hasterm; hasTerm also decides below
			// whether the add-batch row appears.
			final int id = contentValues.getAsInteger("commodityid");
			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(id)
					.getHasTerm();

			if (hasTerm == 0) {
				holder.hasTermLayout.setVisibility(View.GONE);
			}

			// The add-batch row appears only under the last child of an item with terms, so each
			// such group shows one add button at its end.
			if (isLastChild) {
				if (hasTerm == 1) {
					holder.addBatchLayout.setVisibility(View.VISIBLE);
				} else {
					holder.addBatchLayout.setVisibility(View.GONE);
				}

			} else {
				holder.addBatchLayout.setVisibility(View.GONE);
			}
			
			//根据id去查询一品多单位信息
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
			
			// A one-unit commodity hides all small-unit fields; otherwise units[1] labels the
			// small fields and units[0] always labels the big ones.
			if (units.length == 1) {//如果只有一个单位
				//小单位的编辑框和标签隐藏
				holder.smallNumEdit.setVisibility(View.GONE);
				holder.smallNumText.setVisibility(View.GONE);
				holder.smallPriceEdit.setVisibility(View.GONE);
				holder.smallUnitPriceText.setVisibility(View.GONE);
				
			} else {
				holder.smallNumEdit.setVisibility(View.VISIBLE);
				holder.smallNumText.setVisibility(View.VISIBLE);
				holder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
				holder.smallNumText.setText(units[1]);
				holder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[1]);
			}
			
			//不管是几个单位，第一个单位是有得
			holder.bigNumText.setText(units[0]);
			holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[0]);
			
			// Values are filled in before any TextWatcher is attached, so populating the row does
			// not trigger saves or deletes.
			holder.batchEdit.setText(contentValues.getAsString("productcode"));
			holder.bigNumEdit.setText(contentValues.getAsString("bignum"));
			holder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
			holder.productDateEdit.setText(contentValues.getAsString("productdate"));
			holder.bigPriceEdit.setText(contentValues.getAsString("bigprice"));
			holder.smallPriceEdit.setText(contentValues.getAsString("smallprice"));
			holder.backReasonEdit.setText(contentValues.getAsString("backreason"));

			// onTextChanged keeps the latest text in temp for afterTextChanged. A non-empty batch
			// code is stored and saved with inputType 1; clearing it deletes the stored record
			// while the row stays in the map.
			holder.batchEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				public void afterTextChanged(Editable s) {					
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("productcode", value);
					
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition,1);
					} else {						
						ContentValues cv = mSecondNameMap
								.get(groupPosition).get(childPosition);											
						BackCommodityDB.getInstance().deleteCheckStoreData(cv);						
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {		
					temp = s;
				}
			
			});

			// Consumes every touch so the keyboard never opens, and opens the date picker only on
			// ACTION_DOWN.
			holder.productDateEdit.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					
					if (event.getAction() != MotionEvent.ACTION_DOWN) {
						return true;
					}
					
					String mStrStartDate = mSecondNameMap
							.get(groupPosition).get(childPosition).getAsString("productdate");

					int year;
					int month;
					int date;
					// An empty date falls back to the creation-time calendar, whose month is
					// zero-based; a stored date is parsed with getDateBytes and its month is
					// reduced by 1 to match.
					if (mStrStartDate.length() == 0) {
						year = mCalendar.get(Calendar.YEAR);
					} else {
						year = GpsUtils.getDateBytes(mStrStartDate)[0];
					}
					if (mStrStartDate.length() == 0) {

						month = mCalendar.get(Calendar.MONTH);

					} else {

						month = GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
					}
					if (mStrStartDate.length() == 0) {

						date = mCalendar.get(Calendar.DATE);
					} else {

						date = GpsUtils.getDateBytes(mStrStartDate)[2];
					}
					new YXDateView(
							AddBackCommodityActivity.this,
							new YXDateView.DateListener() {
								public void onDateChange(int year, int month,
										int day) {

									// Builds year-MM-dd with zero-padded month and day, so month 3
									// and day 7 become "-03-07".
									DecimalFormat df = new DecimalFormat("00");
									StringBuffer strBuf = new StringBuffer();
									strBuf.append(year);
									strBuf.append("-").append(df.format(month));
									strBuf.append("-").append(df.format(day));
									String date = strBuf.toString();
									// When isStartDateBeforeEndDate rejects the chosen date
									// against GpsUtils.getDate(), a warning is shown and the old
									// date is kept; otherwise the date is stored, saved with
									// inputType 2 and the list is redrawn.
									if (!GpsUtils.isStartDateBeforeEndDate(date,
											GpsUtils.getDate())) {
										WarningView warningView = new WarningView();
										warningView
												.toast(
														AddBackCommodityActivity.this,
														R.string.visit_error_product_date);
									} else {
										mSecondNameMap.get(groupPosition)
												.get(childPosition).put("productdate",
														date);
										saveData(childPosition, groupPosition, 2);
										mExpandAdapter.notifyDataSetChanged();
										
									}
								}
							}, year, month, date);
					
					return true;
				}
			});

			FormChannelFranchiserCommodity form = BackCommodityDB
				.getInstance().getPriceMode(id, mShopId);
			
			// Price mode 0 means fixed prices: they are copied from the form and both price fields
			// are disabled. This runs before the price watchers are attached, so it triggers no
			// save.
			if (null != form) {
				if (form.getPriceMode() == 0) {
					holder.bigPriceEdit.setText(form.getBigPrice());
					holder.smallPriceEdit.setText(form.getSmallPrice());
					holder.bigPriceEdit.setEnabled(false);
					holder.smallPriceEdit.setEnabled(false);
				}
			}
			// Once the host reports the report as signed, every input in the row is disabled;
			// disabled views also stop passing touches to the listeners below, so neither popup
			// nor date picker can open.
			if(mCheckStoreGroupActivity.mAlreadyReportedActivity.mHaSigned){
				holder.smallPriceEdit.setEnabled(false);
				holder.bigPriceEdit.setEnabled(false);
				holder.productDateEdit.setEnabled(false);
				holder.backReasonEdit.setEnabled(false);
				holder.bigNumEdit.setEnabled(false);
				holder.smallNumEdit.setEnabled(false);
				holder.batchEdit.setEnabled(false);
			}
			// On touch-down, any open popup is replaced by one for this row's big price; returning
			// true keeps focus and the soft keyboard off the field.
			holder.bigPriceEdit.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mYxPopupWindow != null) {
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}
						buildYXPopupWindow((EditText) v, true,
								id, groupPosition, childPosition);
					}

					return true;
				}
			});

			holder.smallPriceEdit.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mYxPopupWindow != null) {
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}
						buildYXPopupWindow((EditText) v, false,
								id, groupPosition, childPosition);
					}

					return true;
				}
			});

			// A row's record is deleted only when both prices are empty: clearing the big price
			// still saves if the small price has a value, for example big "" with small "2.50"
			// saves.
			holder.bigPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				public void afterTextChanged(Editable s) {
					
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put(
							"bigprice", value);			
					
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 0);

					} else {

						ContentValues cv = mSecondNameMap.get(groupPosition)
								.get(childPosition);
						
						String smallPrice = cv.getAsString("smallprice");
						
						if(null != smallPrice
								&& smallPrice.length()!=0){
							
							saveData(childPosition, groupPosition, 0);
						}else{
							
							BackCommodityDB.getInstance().deleteCheckStoreData(
									cv);
						}
					}					
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;
				}
			});

			// Mirrors the big-price watcher: clearing the small price deletes the record only when
			// the big price is empty too.
			holder.smallPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				public void afterTextChanged(Editable s) {
					
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put(
							"smallprice", value);
					
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 0);
					} else {

						ContentValues cv = mSecondNameMap.get(groupPosition)
								.get(childPosition);
						
						String bigPrice = cv.getAsString("bigprice");
						
						if (null != bigPrice
								&& bigPrice.length() != 0) {
							
							saveData(childPosition, groupPosition, 0);
						
						} else {
							BackCommodityDB.getInstance().deleteCheckStoreData(
									cv);
						}
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
					temp = s;
				}
			});

			// Quantities pair the same way: clearing bignum saves while smallnum has a value and
			// deletes the record once both are empty.
			holder.bigNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				public void afterTextChanged(Editable s) {
					
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put(
							"bignum", value);
					
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 0);

					} else {
						
						ContentValues cv = mSecondNameMap.get(groupPosition)
								.get(childPosition);
						
						String smallNum = cv.getAsString("smallnum");
						
						if(null != smallNum
								&& smallNum.length()!=0){
							
							saveData(childPosition, groupPosition, 0);
						}else{
							
							BackCommodityDB.getInstance().deleteCheckStoreData(
									cv);
						}
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
					temp = s;
				}
			});

			// Counterpart of the bignum watcher, checking bignum before deleting the record.
			holder.smallNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				public void afterTextChanged(Editable s) {
					
					String value = temp.toString();

					mSecondNameMap.get(groupPosition).get(childPosition).put(
							"smallnum", value);
					
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 0);
					} else {						
						
						ContentValues cv = mSecondNameMap.get(groupPosition)
								.get(childPosition);
						
						String bigNum = cv.getAsString("bignum");
						
						if (null != bigNum && bigNum.length() != 0) {
							
							saveData(childPosition, groupPosition, 0);
						
						} else {
							BackCommodityDB.getInstance().deleteCheckStoreData(
									cv);
						}
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
					temp = s;
				}
			});

			// The reason is saved on every change, even when cleared, and never causes a delete.
			holder.backReasonEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				public void afterTextChanged(Editable s) {
					
					String value = temp.toString();
					
					mSecondNameMap.get(groupPosition).get(childPosition).put(
							"backreason", value);
					
					saveData(childPosition, groupPosition, 0);
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
					temp = s;
				}
			});

			// Appends a blank batch row for the same commodity and shop, with prices prefilled
			// only in price mode 0. The row exists only in memory until an edit calls saveData.
			holder.addBatchLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					ContentValues childValues = new ContentValues();
					
					final int id = ((ContentValues) getChild(groupPosition,
							childPosition)).getAsInteger("commodityid");
					
					childValues.put("commodityid", id);
					childValues.put("shopid", mShopId);
					childValues.put("productcode", "");
					childValues.put("productdate", "");
					childValues.put("bignum", "");
					childValues.put("smallnum", "");

					FormChannelFranchiserCommodity form = BackCommodityDB
							.getInstance().getPriceMode(id, mShopId);
					
					if (null != form) {
						if (form.getPriceMode() == 0) {
							childValues.put("bigprice", form.getBigPrice());
							childValues.put("smallprice", form.getSmallPrice());
						} else {
							childValues.put("smallprice", "");
							childValues.put("bigprice", "");
						}
					} else {
						childValues.put("smallprice", "");
						childValues.put("bigprice", "");
					}

					childValues.put("backreason", "");
					// Redrawing puts the new row last in its group, so the add-batch button moves
					// below it.
					mSecondNameMap.get(groupPosition).add(childValues);					
					mExpandAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
