/*
 * Records returned goods for a car sale at one shop as an expandable list. Each group comes from
 * the base class's mFirstNameMap, and its child rows are loaded into mSecondNameMap by
 * BackCommodityDB. Each child row is one batch of a commodity, edited inline through its quantity,
 * price, batch code, production date, return reason and adjust-store fields. Every edit first
 * writes into that row's ContentValues and then either saves it with saveData or deletes it
 * through BackCommodityDB, and the total money is refreshed afterwards. The hosting
 * CheckStoreGroupActivity supplies the order-lock flag and, through setModifyChild, a record the
 * list should jump to.
 */
package com.zenvotec.crm.visit.carsale;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.zenvotec.crm.visit.BackCommodityDB;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 车销退货录单
 */
public class AddCarBackCommodityActivity extends CommonThreeListChooseCommodityActivity {

	/**
	 * Set once in onCreate, so a row with no production date opens the picker on the date this
	 * screen was created.
	 */
	private Calendar mCalendar;
	

	/**
	 * Parent activity captured in onCreate; getChildView reads its car collect activity's
	 * mIsConfirm to lock every row.
	 */
	private CheckStoreGroupActivity mCheckStoreGroupActivity;
	
	/**
	 * At most one price popup is kept: each price touch dismisses and clears the previous one
	 * before building another, and the back key also clears it.
	 */
	private YXNumInuptPopupWindow mYxPopupWindow;

	/**
	 * Listener of the most recent popup, replaced on every buildYXPopupWindow call.
	 */
	private YXNumInuptPopupWindow.NumberListener mNumListener;

	/**
	 * The selected spinner position is stored directly as the row's "isstore" value, so index 0
	 * ("否") maps to 0 and index 1 ("是") to 1, and this order must not change.
	 */
	private final String[] mAdjustStoreType = { "否", "是" };
	/**
	 * Rebuilt for every child view in getChildView.
	 */
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCalendar = Calendar.getInstance();
		super.onCreate(savedInstanceState);
		// The system code is converted with GpsUtils.strToInt: a value of 1 selects filter type
		// 11, and any other value selects 9.
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		if (1 == GpsUtils.strToInt(commodity)) {
			setFilterType(11);
		} else {
			setFilterType(9);
		}
		// Swaps in the local adapter so child rows use the return-goods row layout built in
		// getChildView.
		mExpandAdapter = new NewExpandListViewAdapter(this);
		mExpandList.setAdapter(mExpandAdapter);
		// Opens the first group only when one exists, which avoids indexing into an empty list.
		if (mFirstID.size() > 0) {
			groupExpandAndCollapse(0);
		}
		// This assumes the activity is hosted by a CheckStoreGroupActivity; any other parent makes
		// this cast throw.
		mCheckStoreGroupActivity = (CheckStoreGroupActivity) getParent();
	}

	/**
	 * 取得三级目录
	 */
	@Override
	public void getThirdDetailInfo() {
		// Cleared first so groups that no longer exist keep no stale child lists from an earlier
		// load.
		mSecondNameMap.clear();

		for (int i = 0; i < mFirstNameMap.size(); i++) {
			ContentValues cv = mFirstNameMap.get(i);
			// Unboxed directly, so every group entry must carry "sort_type" and "id" values.
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			// A group with sort_type 1 gets an empty child list. Every other group is filled by
			// BackCommodityDB, keyed by the group index i, the group id and the current shop.
			if (1 == sortType) {
				/** 扫描盘点该目录下数据为空 */
				mSecondNameMap.put(i, listArray);
			} else {
				int commodityId = cv.getAsInteger("id");
				BackCommodityDB.getInstance().getCheckStoreData(mSecondNameMap, i, commodityId, mShopId);
			}
		}
	}

	/**
	 * 将当前修改的部分信息保存的数据库
	 * 
	 * @param childPosition
	 * @param groupPosition
	 * @param inputType
	 *            0代表大包装信息变更 1代表生产批号变更 2代表生产日期变更
	 */
	public void saveData(int childPosition, int groupPosition, int inputType) {
		// The row is found by group and then child position, so both must still index the current
		// mSecondNameMap. Callers here pass 1 for a batch code change, 2 for a date change and 0
		// for everything else, including prices, quantities, reason and the adjust-store choice.
		ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		BackCommodityDB.getInstance().saveCheckStoreData(cv, inputType);
		BackCommodityDB.getInstance().refreshTotalMoney();
	}

	/**
	 * 读取没有进入的自营品牌信息(废弃)
	 */
	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}

	/**
	 * 修改二级目录子项 (外部修改)
	 */
	public void setModifyChild() {
		// A change made while scanning was already recorded, so the flag is only cleared and
		// nothing is reloaded.
		if (mIsScanning) {// 扫描中的修改不用记录，因为已经记录了
			mIsScanning = false;
		} else {
			CheckStoreGroupActivity activity = (CheckStoreGroupActivity) getParent();
			boolean flag = activity.getIsModity();
			// Works only when the parent reports a pending modification. The flag is reset at the
			// end only on the path where a record was supplied.
			if (flag) {
				ContentValues cv = activity.getStockContentValues();
				if (null != cv) {
					int commodityID = cv.getAsInteger("commodityid");
					// Clears the keyword and filter flag before filterData so the modified
					// commodity is listed whatever filter was active before.
					mKeyword = "";
					mFlag = 0;
					mIsScanning = false;
					filterData();
					mExpandAdapter.notifyDataSetChanged();
					// The first loop finds the group whose id equals the commodity's parent id and
					// expands it.
					int parentID = getParentIDByCommodityID(commodityID);
					ContentValues cvP = null;
					for (int j = 0; j < mFirstNameMap.size(); j++) {
						cvP = mFirstNameMap.get(j);
						int id = cvP.getAsInteger("id");
						if (id == parentID) {
							groupExpandAndCollapse(j);
							// After that expansion, mFirstNameMap is scanned again for an entry
							// whose id equals the commodity id; its index k is then used as the
							// group position to expand and select.
							for (int k = 0; k < mFirstNameMap.size(); k++) {
								ContentValues cv1 = mFirstNameMap.get(k);
								int tempID = cv1.getAsInteger("id");
								if (tempID == commodityID) {
									int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
									// For a commodity with batches, the child whose "productcode"
									// equals the modified record's is selected; every child must
									// carry a non-null "productcode". Otherwise the whole group is
									// selected.
									if (1 == hasterm) {
										int count = mSecondNameMap.get(k).size();
										for (int m = 0; m < count; m++) {
											String batch = cv.getAsString("productcode");
											ContentValues cv2 = mSecondNameMap.get(k).get(m);
											String delCode = cv2.getAsString("productcode");
											if (delCode.equals(batch)) {
												groupExpandAndCollapse(k);
												mExpandList.setSelectedChild(k, m, true);
												break;
											}
										}
										// Stops at the first matching commodity; the break below
										// likewise stops at the first matching parent.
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
					}// end for
					activity.setIsModity(false);
				} else {
					// No record was supplied, so the list is only re-filtered and redrawn, and the
					// parent's modify flag is left as it is.
					filterData();
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 更新列表显示
	 */
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		/**
		 * Holder of the most recently built child view, overwritten on every getChildView call.
		 */
		private ChildContainer1 holder = null;

		public NewExpandListViewAdapter(Context context) {
			super(context);
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, so the watchers
			// and listeners below are never stacked on a recycled view.
			convertView = mInflater.inflate(R.layout.visit_carsale_backcommodity_layout, null);

			LinearLayout addBatchLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_add_batch);

			EditText bigNumEdit = (EditText) convertView.findViewById(R.id.edit_bignum);
			EditText smallNumEidt = (EditText) convertView.findViewById(R.id.edit_smallnum);
			EditText batchEdit = (EditText) convertView.findViewById(R.id.edit_batch);
			TextView bigNumText = (TextView) convertView.findViewById(R.id.text_unit_big);
			TextView smallNumText = (TextView) convertView.findViewById(R.id.text_unit_small);

			holder = new ChildContainer1();
			holder.addBatchLayout = addBatchLayout;
			holder.bigNumEdit = bigNumEdit;
			holder.smallNumEdit = smallNumEidt;
			holder.batchEdit = batchEdit;
			holder.bigNumText = bigNumText;
			holder.smallNumText = smallNumText;

			holder.smallPriceEdit = (EditText) convertView.findViewById(R.id.edit_botprice);
			holder.bigPriceEdit = (EditText) convertView.findViewById(R.id.edit_boxprice);
			holder.bigUnitPriceText = (TextView) convertView.findViewById(R.id.text_price_unit_big);
			holder.smallUnitPriceText = (TextView) convertView.findViewById(R.id.text_price_unit_small);
			holder.productDateEdit = (EditText) convertView.findViewById(R.id.edit_product_date);
			// The touch listener below opens a date picker instead of the keyboard; this input
			// type only describes the content.
			holder.productDateEdit.setRawInputType(InputType.TYPE_CLASS_DATETIME);
			holder.backReasonLayout = convertView.findViewById(R.id.layout_back_reason);
			holder.backReasonLayout.setVisibility(View.VISIBLE);
			holder.backReasonEdit = (EditText) convertView.findViewById(R.id.edit_reason);
			holder.hasTermLayout = convertView.findViewById(R.id.linearlayout_hasterm);
			holder.adjustStoreLayout = convertView.findViewById(R.id.layout_adjust_store);
			holder.adjustStoreLayout.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.line_adjust_store)).setVisibility(View.VISIBLE);
			holder.adjustStoreSpinner = (Spinner) convertView.findViewById(R.id.spinner_adjust_store);

			convertView.setTag(holder);
			// The row must carry "commodityid"; it also selects the unit names and the price mode
			// used below.
			final ContentValues contentValues = ((ContentValues) (getChild(groupPosition, childPosition)));

			final int id = contentValues.getAsInteger("commodityid");
			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(id).getHasTerm();
			// Commodities without batches hide the batch and production-date block.
			if (0 == hasTerm) {
				holder.hasTermLayout.setVisibility(View.GONE);
			}

			// The add-batch button appears only on the last child of a commodity that has batches,
			// so each such group shows one button.
			if (isLastChild && 1 == hasTerm) {
				holder.addBatchLayout.setVisibility(View.VISIBLE);
			} else {
				holder.addBatchLayout.setVisibility(View.GONE);
			}

			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
			// With a single unit, the small quantity and small price fields are hidden. units[0]
			// is always used for the big unit, so the array must not be empty.
			if (1 == units.length) {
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
			holder.bigNumText.setText(units[0]);

			holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[0]);
			// Fields are filled before any TextWatcher is attached, so filling them does not
			// trigger a save or delete.
			holder.batchEdit.setText(contentValues.getAsString("productcode"));
			holder.bigNumEdit.setText(contentValues.getAsString("bignum"));
			holder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
			holder.productDateEdit.setText(contentValues.getAsString("productdate"));
			holder.bigPriceEdit.setText(contentValues.getAsString("bigprice"));
			holder.smallPriceEdit.setText(contentValues.getAsString("smallprice"));
			holder.backReasonEdit.setText(contentValues.getAsString("backreason"));

			// 生产批号修改
			holder.batchEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("productcode", value);
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 1);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						BackCommodityDB.getInstance().deleteCheckStoreData(cv);
						BackCommodityDB.getInstance().refreshTotalMoney();
					}
				}
			});

			// 生产日期修改
			holder.productDateEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// Only ACTION_DOWN opens the picker. Returning true consumes every touch, so
					// the field never takes focus or opens the keyboard.
					if (action == MotionEvent.ACTION_DOWN) {
						// New rows use "" here, so "productdate" must never be null before its
						// length is read.
						String mStrStartDate = mSecondNameMap.get(groupPosition).get(childPosition).getAsString("productdate");

						int year = 0;
						if (0 == mStrStartDate.length()) {
							year = mCalendar.get(Calendar.YEAR);
						} else {
							year = GpsUtils.getDateBytes(mStrStartDate)[0];
						}

						int month = 0;
						if (0 == mStrStartDate.length()) {
							month = mCalendar.get(Calendar.MONTH);
						} else {
							// The stored month is one-based and Calendar months are zero-based, so
							// a stored month of 3 is passed to the picker as 2.
							month = GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
						}

						int day = 0;
						if (0 == mStrStartDate.length()) {
							day = mCalendar.get(Calendar.DAY_OF_MONTH);
						} else {
							day = GpsUtils.getDateBytes(mStrStartDate)[2];
						}

						new YXDateView(AddCarBackCommodityActivity.this, new YXDateView.DateListener() {

							@Override
							public void onDateChange(int year, int month, int day) {

								String parent = "00";
								// The "00" pattern pads to two digits, so month 3 and day 7
								// produce "-03-07" after the year.
								DecimalFormat decimal = new DecimalFormat(parent);
								StringBuffer sb = new StringBuffer();
								sb.append(year).append("-").append(decimal.format(month)).append("-").append(decimal.format(day));
								String str = sb.toString();

								// A date that fails isStartDateBeforeEndDate against today only
								// shows a toast, and the row keeps its old date.
								if (!GpsUtils.isStartDateBeforeEndDate(str, GpsUtils.getDate())) {
									WarningView wv = new WarningView();
									wv.toast(AddCarBackCommodityActivity.this, R.string.visit_error_product_date);
								} else {
									mSecondNameMap.get(groupPosition).get(childPosition).put("productdate", str);
									saveData(childPosition, groupPosition, 2);
									// The picker writes only to the map, so the list is redrawn to
									// show the new date in the field.
									mExpandAdapter.notifyDataSetChanged();
								}
							}
						}, year, month, day);
					}
					return true;
				}
			});

			// 如果是根据价格表上的价格出单 未禁用则不可更改， 禁用则可以更改
			FormChannelFranchiserCommodity form = BackCommodityDB.getInstance().getPriceMode(id, mShopId);
			// In price mode 0 the price list's prices are shown and both price fields are
			// disabled. The row's stored prices are left unchanged here.
			if (null != form && 0 == form.getPriceMode()) {
				holder.bigPriceEdit.setText(form.getBigPrice());
				holder.smallPriceEdit.setText(form.getSmallPrice());
				holder.bigPriceEdit.setEnabled(false);
				holder.smallPriceEdit.setEnabled(false);
			}

			// 锁订单
			if (1 == mCheckStoreGroupActivity.getCarCollectActivity().mIsConfirm) {
				holder.smallPriceEdit.setEnabled(false);
				holder.bigPriceEdit.setEnabled(false);
				holder.productDateEdit.setEnabled(false);
				holder.backReasonEdit.setEnabled(false);
				holder.bigNumEdit.setEnabled(false);
				holder.smallNumEdit.setEnabled(false);
				holder.batchEdit.setEnabled(false);
			}

			// Android does not call an OnTouchListener on a disabled view, so price fields locked
			// above never open the popup. Consuming the touch also keeps the keyboard closed.
			holder.bigPriceEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						if (null != mYxPopupWindow) {
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}

						buildYXPopupWindow((EditText) v, true, id, groupPosition, childPosition);
					}
					return true;
				}
			});

			holder.smallPriceEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						if (null != mYxPopupWindow) {
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}

						buildYXPopupWindow((EditText) v, false, id, groupPosition, childPosition);
					}
					return true;
				}
			});

			// A non-empty big price is saved. An empty one deletes the stored record only when the
			// small price is empty too; for example, clearing the big price while the small price
			// is "2.50" keeps the record and saves it with an empty big price.
			holder.bigPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("bigprice", value);
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 0);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String smallPrice = cv.getAsString("smallprice");
						if (null == smallPrice || 0 == smallPrice.length()) {
							BackCommodityDB.getInstance().deleteCheckStoreData(cv);
							BackCommodityDB.getInstance().refreshTotalMoney();
						} else {
							saveData(childPosition, groupPosition, 0);
						}
					}
				}
			});

			// This mirrors the big price watcher: the record is deleted only when both prices are
			// empty.
			holder.smallPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("smallprice", value);
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 0);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String bigPrice = cv.getAsString("bigprice");
						if (null == bigPrice || 0 == bigPrice.length()) {
							BackCommodityDB.getInstance().deleteCheckStoreData(cv);
							BackCommodityDB.getInstance().refreshTotalMoney();
						} else {
							saveData(childPosition, groupPosition, 0);
						}
					}
				}
			});

			// Quantities follow the same pairing: clearing one quantity deletes the record only if
			// the other quantity is also empty.
			holder.bigNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("bignum", value);
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 0);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String smallNum = cv.getAsString("smallnum");
						if (null == smallNum || 0 == smallNum.length()) {
							BackCommodityDB.getInstance().deleteCheckStoreData(cv);
							BackCommodityDB.getInstance().refreshTotalMoney();
						} else {
							saveData(childPosition, groupPosition, 0);
						}
					}
				}
			});

			holder.smallNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("smallnum", value);
					if (null != value && value.length() > 0) {
						saveData(childPosition, groupPosition, 0);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String bigNum = cv.getAsString("bignum");
						if (null == bigNum || 0 == bigNum.length()) {
							BackCommodityDB.getInstance().deleteCheckStoreData(cv);
							BackCommodityDB.getInstance().refreshTotalMoney();
						} else {
							saveData(childPosition, groupPosition, 0);
						}
					}
				}
			});

			// The reason is always saved, even when empty, and never deletes the record.
			holder.backReasonEdit.addTextChangedListener(new TextWatcher() {

				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("backreason", value);
					saveData(childPosition, groupPosition, 0);
				}
			});

			if (mAdjustStoreType != null && mAdjustStoreType.length > 0) {
				mAdapter = new ArrayAdapter<String>(AddCarBackCommodityActivity.this, R.layout.common_spinner, mAdjustStoreType);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				holder.adjustStoreSpinner.setAdapter(mAdapter);
				holder.adjustStoreSpinner.setPrompt("是否调整车存");
				// The stored "isstore" value must be 0 or 1 to be a valid spinner position.
				holder.adjustStoreSpinner.setSelection(contentValues.getAsInteger("isstore"));
			}

			holder.adjustStoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
					// The position is stored unchanged, so 0 means "否" and 1 means "是".
					mSecondNameMap.get(groupPosition).get(childPosition).put("isstore", position);
					saveData(childPosition, groupPosition, 0);
				}
			});

			holder.addBatchLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new row copies only the commodity id and the shop. It defaults to "是"
					// for adjusting stock and takes the price-list prices in price mode 0. It is
					// added only to the in-memory list and is not saved until one of its fields is
					// edited.
					ContentValues childValues = new ContentValues();
					ContentValues childValues2 = ((ContentValues) (getChild(groupPosition, childPosition)));
					int id = childValues2.getAsInteger("commodityid");

					childValues.put("commodityid", id);

					childValues.put("shopid", mShopId);
					childValues.put("productcode", "");
					childValues.put("productdate", "");
					childValues.put("bignum", "");
					childValues.put("smallnum", "");
					FormChannelFranchiserCommodity form = BackCommodityDB.getInstance().getPriceMode(id, mShopId);
					if (null != form && 0 == form.getPriceMode()) {
						childValues.put("bigprice", form.getBigPrice());
						childValues.put("smallprice", form.getSmallPrice());
					} else {
						childValues.put("smallprice", "");
						childValues.put("bigprice", "");
					}

					childValues.put("backreason", "");
					childValues.put("isstore", 1);
					mSecondNameMap.get(groupPosition).add(childValues);
					mExpandAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * View references for one child row, stored as the view's tag.
		 */
		private class ChildContainer1 {
			public LinearLayout addBatchLayout;
			private EditText bigNumEdit;
			private EditText smallNumEdit;
			public EditText batchEdit;
			private TextView bigNumText;
			private TextView smallNumText;
			private EditText smallPriceEdit;
			private EditText bigPriceEdit;
			private TextView bigUnitPriceText;
			private TextView smallUnitPriceText;
			private EditText productDateEdit;
			private View backReasonLayout;
			private EditText backReasonEdit;
			private View hasTermLayout;
			private View adjustStoreLayout;
			private Spinner adjustStoreSpinner;
		}
	}

	/**
	 * 弹出窗
	 * 
	 * @param edit
	 * @param isBigPrice
	 * @param id
	 * @param groupPosition
	 * @param childPosition
	 */
	private void buildYXPopupWindow(final EditText edit, final boolean isBigPrice, final int id, final int groupPosition, final int childPosition) {
		// A popup result is accepted when the commodity has no price form, its price mode is not
		// 1, or isFitCondition approves the value. An empty result shows "0.00". Any other result
		// is normalised through priceStrToLong and longToPriceStr. Setting the text fires that
		// field's price watcher, which saves the row.
		mNumListener = new YXNumInuptPopupWindow.NumberListener() {

			@Override
			public void onDataChanged(String result) {
				FormChannelFranchiserCommodity form = BackCommodityDB.getInstance().getPriceMode(id, mShopId);
				if (null == form || 1 != form.getPriceMode() || BackCommodityDB.getInstance().isFitCondition(result, isBigPrice, form, AddCarBackCommodityActivity.this)) {
					if (null == result || 0 == result.length()) {
						edit.setText("0.00");
					} else {
						long priceNum = GpsUtils.priceStrToLong(result);
						edit.setText(GpsUtils.longToPriceStr(priceNum));
					}
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		};
		// Uses the full screen width and wraps its height to the content.
		mYxPopupWindow = new YXNumInuptPopupWindow(this, mNumListener, HardWare.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

		String price = new String("");
		if (isBigPrice) {
			price = mSecondNameMap.get(groupPosition).get(childPosition).getAsString("bigprice");
		} else {
			price = mSecondNameMap.get(groupPosition).get(childPosition).getAsString("smallprice");
		}

		// A stored price must be non-null here. An empty or non-positive price starts the popup
		// blank, so "0.00" opens empty while "12.5" is kept.
		if (0 == price.length() || GpsUtils.strToFloat(price.toString()) <= 0) {
			mYxPopupWindow.setInitValue("");
		} else {
			mYxPopupWindow.setInitValue(price);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key first closes a showing popup and consumes the key; it falls through to the
		// default handling only when no popup is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && null != mYxPopupWindow && mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
			mYxPopupWindow = null;
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 是否已签名
	 * 
	 * @return
	 */
	public boolean mIsetStatus() {
		// Looks up the signature photo of type SIGN_BACKCOMMODITY for the current visit; an id of
		// 0 means none, so the method returns false.
		int mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId());
		if (0 == mSignatureId) {
			return false;
		}
		return true;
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
	}
}
