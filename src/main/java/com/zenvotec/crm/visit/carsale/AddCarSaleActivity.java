/*
 * Builds the car-sale order entry page of a shop visit. Car-stock commodities appear in an
 * expandable list, and each child row lets the user enter sale and gift quantities in big and
 * small units plus unit prices. Every edit is written into that row's ContentValues in
 * mSecondNameMap and then saved or deleted through AdviceOrderDB, with type 0 for sales and type 2
 * for gifts. Quantity edits are checked against car stock by isGreatStockNum. When the GiftStyle
 * system code enables calculation, promotion policies are recomputed after sale edits. The page
 * runs inside a CheckStoreGroupActivity parent, which supplies the confirm flag and the stock row
 * to jump to after a modification.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXNumInuptPopupWindow;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddCarSaleActivity extends CommonThreeListChooseCommodityActivity {
	public static final String Commodity = null;
	/**
	 * Set from the GiftStyle system code in onCreate. "2" or "3" turns this on, so the
	 * sale-quantity and price watchers then cancel executed policy 1 and recount the fixed
	 * promotion policies.
	 */
	private boolean mNeedCalculate = false;
	/**
	 * Turned on by GiftStyle "1" or "3", so "3" enables both flags. When on, the gift-quantity row
	 * is shown and price edits also save or delete the gift record (type 2).
	 */
	private boolean mNeedHandGift = false;
	/**
	 * Read from the "StepId" intent extra, defaulting to 0. It is used only as part of the
	 * signature photo lookup in mIsetStatus.
	 */
	private int mStepId;
	/**
	 * The hosting parent activity. getChildView reads mCarCollectActivity.mIsConfirm through it,
	 * so this page must be embedded in a CheckStoreGroupActivity.
	 */
	private CheckStoreGroupActivity mCheckStoreGroupActivity;
	/**
	 * The single price-entry popup. It is dismissed and cleared on Back, or before a new one is
	 * built for another price field.
	 */
	private YXNumInuptPopupWindow mYxPopupWindow;
	/**
	 * Listener of the latest popup. It writes the chosen price into the EditText that was touched.
	 */
	private YXNumInuptPopupWindow.NumberListener mNumListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The two labels ("car-stock products sold by the store" and "all car-stock products") are
		// handed to the base class before its onCreate runs.
		String[] dStrings = { "门店销售车存产品", "所有车存产品" };
		setPupString(dStrings);
		super.onCreate(savedInstanceState);
		String giftStyle = SystemCodeDB.getInstance().getSystemCode("GiftStyle");
		if (giftStyle != null && (giftStyle.equals("2") || giftStyle.equals("3"))) {
			mNeedCalculate = true;
		}
		if (giftStyle != null && (giftStyle.equals("1") || giftStyle.equals("3"))) {
			mNeedHandGift = true;
		}
		setFilterType(11);

		// Replaces the base adapter with this subclass, so child rows use the car-sale layout and
		// its watchers.
		mExpandAdapter = new NewExpandListViewAdapter(this);// 初始化数据适配器

		mExpandList.setAdapter(mExpandAdapter);// 添加数据适配器

		// The first group is expanded only when there is at least one first-level entry; an empty
		// list is left alone.
		if (mFirstID.size() > 0) {
			groupExpandAndCollapse(0);// 展开第一组
		}

		mStepId = getIntent().getIntExtra("StepId", 0);

		// The cast throws if the parent is a different activity type.
		mCheckStoreGroupActivity = (CheckStoreGroupActivity) getParent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stopKey = false;

		// Back closes the open price popup and consumes the key instead of leaving the page. Any
		// other key, or Back with no popup showing, goes to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mYxPopupWindow != null) && mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
			mYxPopupWindow = null;
			stopKey = true;
		} else {
			stopKey = super.onKeyDown(keyCode, event);
		}
		return stopKey;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void getThirdDetailInfo() {
		// Rebuilds the second level from scratch. Entry i of mSecondNameMap is filled from the
		// commodity id of entry i of mFirstNameMap, so the two stay index-aligned.
		mSecondNameMap.clear();
		for (int i = 0; i < mFirstNameMap.size(); i++) {
			int commodityId = mFirstNameMap.get(i).getAsInteger("id");
			AdviceOrderDB.getInstance().getCarSaleData(mSecondNameMap, i, commodityId, mShopId);
		}
	}

	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		// mFlag 1 marks the list built here (store-sale car stock). setModifyChild switches it to
		// 0, the full car-stock list.
		mFlag = 1;
		ArrayList<Integer> saleCommodityID = new ArrayList<Integer>();
		ArrayList<Integer> tempSaleCommodityID = new ArrayList<Integer>();
		saleCommodityID.clear();
		tempSaleCommodityID.clear();
		FormShop mFormshopItem = ShopDB.getInstance().getShopDetailInfo(mShopId);
		// The shop's sale commodities are stored as a JSON array of commodity ids.
		String saleCommodityStr = mFormshopItem.getSaleCommodity();

		// Keeps only the ids that are also present in car stock. For example, a shop list [3,5,9]
		// against stock ids [5,9,12] yields [5,9]. A null or empty string passes an empty list on.
		if (saleCommodityStr != null && saleCommodityStr.length() > 0) {
			try {
				JSONArray array = new JSONArray(saleCommodityStr);
				for (int i = 0; i < array.length(); i++) {
					ArrayList<Integer> stockArray =  CarSaleStockDB.getInstance().getStockCommodityIdArray();
					int id = array.getInt(i);
						if (stockArray.contains(id)) {
							saleCommodityID.add(id);
						}
				}
			} catch (JSONException e) {
				// On a malformed array, ids collected before the bad element stay in the list and
				// the rest are dropped.
				e.printStackTrace();
			}
		}
		return CarSaleStockDB.getInstance().setSaleThreeListCommodityInfo(saleCommodityID, mIsNotSelfDefine, mShopId);
	}

	@Override
	public void getSelfFirstSortName() {
	}

	/**
	 * Reports whether a signature photo exists for this shop, visit and step. It looks up the
	 * SIGN_ORDER photo type under the SALEMONEYSTR object id, and a photo id of 0 means none was
	 * found.
	 */
	public boolean mIsetStatus() {

		PicSumInfo mPicSumItem = new PicSumInfo();
		mPicSumItem.setEventFlag(mShopId);
		mPicSumItem.setObjId(VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal());
		mPicSumItem.setPicType(PhotoType.SIGN_ORDER.ordinal());
		mPicSumItem.setVisitId(PrefsSys.getVisitId());
		mPicSumItem.setStepId(mStepId);

		int mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumItem);
		if (mSignatureId == 0) {

			return false;
		} else {
			return true;
		}
	}

	/**
	 * Refreshes the list after the parent records a modification, and jumps to the modified stock
	 * row. A refresh that follows a scan is skipped once, and the scan flag is cleared.
	 */
	public void setModifyChild() {
		if (mIsScanning) { // 如果是扫描之后采集,就不刷新了
			mIsScanning = false;
		} else {
			CheckStoreGroupActivity activity = (CheckStoreGroupActivity) this.getParent();
			boolean flag = activity.getIsModity();
			if (flag) {
				// The stock row to show. It carries commodityid and productcode, the batch code.
				ContentValues cv = activity.getStockContentValues();
				if (cv != null) {
					int commodityID = cv.getAsInteger("commodityid");
					String batch = cv.getAsString("productcode");
					// Clears the keyword and switches to the full car-stock list (mFlag 0) before
					// filtering, so the modified commodity is present whatever was filtered
					// before.
					mKeyword = "";
					mIsScanning = false;
					mFlag = 0; // 获取全部车存产品
					filterData();
					mExpandAdapter.notifyDataSetChanged();
					// First finds the group index j of the commodity's parent and expands it with
					// groupExpandAndCollapse. It then looks for the commodity's own id among
					// mFirstNameMap, and that index k is used as the list group to expand and
					// select.
					int parentID = getParentIDByCommodityID(commodityID);
					// 获取该parentID在数组中的位置
					for (int j = 0; j < mFirstNameMap.size(); j++) {
						ContentValues cv1 = mFirstNameMap.get(j);
						int id1 = cv1.getAsInteger("id");
						if (id1 == parentID) {
							groupExpandAndCollapse(j);
							for (int k = 0; k < mFirstNameMap.size(); k++) {
								ContentValues cv2 = mFirstNameMap.get(k);
								int id2 = cv2.getAsInteger("id");
								if (id2 == commodityID) {
									int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(id2).getHasTerm();
									// For batch-tracked commodities (hasTerm 1), the child whose
									// productcode matches the modified batch is selected.
									// Otherwise the group row itself is selected.
									if (hasTerm == 1) {
										int count = mSecondNameMap.get(k).size();
										for (int m = 0; m < count; m++) {
											ContentValues cv3 = mSecondNameMap.get(k).get(m);
											String code = cv3.getAsString("productcode");
											if (code.equals(batch)) {
												mExpandList.expandGroup(k);
												mExpandList.setSelectedChild(k, m, true);													
												break;
											}
										}
									} else {
										mExpandList.expandGroup(k);
										mExpandList.setSelectedGroup(k);
									}
									break;
								}
							}
							break;
						}
					}
					// Clearing the parent's flag here means the next call will not jump again
					// unless the parent sets it anew.
					activity.setIsModity(false);
				} else {
					// With no stock row to show, the list is only refiltered and redrawn.
					filterData();
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Creates the price popup for one price field. id is the row's commodity id, used to look up
	 * its price mode, and isBigPrice tells isFitCondition which unit the price is for.
	 */
	private void buildYXPopupWindow(final EditText edit, final boolean isBigPrice, final int id) {
		mNumListener = new YXNumInuptPopupWindow.NumberListener() {
			@Override
			public void onDataChanged(String result) {
				FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(id, mShopId);
				if (form != null) {
					// In price mode 1, a result that fails isFitCondition is ignored and the field
					// keeps its old text.
					if (form.getPriceMode() == 1) {
						if (!AdviceOrderDB.getInstance().isFitCondition(result, isBigPrice, form, AddCarSaleActivity.this)) {
							return;
						}
					}
				}
				// An empty result is written as "0.00". Any other result is parsed to a long price
				// and formatted back, so the field always holds the GpsUtils price format.
				if (result == null || result.length() == 0) {
					edit.setText("0.00");
				} else {
					long priceNum = GpsUtils.priceStrToLong(result);
					edit.setText(GpsUtils.longToPriceStr(priceNum));
				}
				mExpandAdapter.notifyDataSetChanged();
			}
		};

		mYxPopupWindow = new YXNumInuptPopupWindow(this, mNumListener, HardWare.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup starts blank when the field is empty or holds a value ≤ 0; otherwise it starts
		// with the current text.
		if ((edit.getText().toString().length() == 0) || (GpsUtils.strToFloat(edit.getText().toString()) <= 0)) {
			mYxPopupWindow.setInitValue("");
		} else {
			mYxPopupWindow.setInitValue(edit.getText().toString());
		}
	}

	/**
	 * Returns true when the edited quantity would push sale plus gift, in both units, above the
	 * car stock. All amounts are first converted to small units with the commodity's unit ratio
	 * (bots). Each branch subtracts the other three amounts from stock, so isBigUnit and isGift
	 * only choose which amount is compared.
	 */
	private boolean isGreatStockNum(int groupPosition, int childPosition, boolean isBigUnit, boolean isGift, int[] stockNum) {
		int bigNumValue = 0;
		int smallNumValue = 0;
		int bigGiftNumValue = 0;
		int smallGiftNumValue = 0;
		ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		String bigNum = cv.getAsString("bignum");
		String smallNum = cv.getAsString("smallnum");
		String bigGiftNum = cv.getAsString("giftbignum");
		String smallGiftNum = cv.getAsString("giftsmallnum");

		int commodityid = cv.getAsInteger("commodityid");
		int bots = CommodityDB.getInstance().getUnitRatioByCommodityId(commodityid);

		// Blank or missing quantities count as 0.
		if (bigNum != null && bigNum.length() > 0) {
			bigNumValue = GpsUtils.strToInt(bigNum) * bots;
		}
		if (smallNum != null && smallNum.length() > 0) {
			smallNumValue = GpsUtils.strToInt(smallNum);
		}
		if (bigGiftNum != null && bigGiftNum.length() > 0) {
			bigGiftNumValue = GpsUtils.strToInt(bigGiftNum) * bots;
		}
		if (smallGiftNum != null && smallGiftNum.length() > 0) {
			smallGiftNumValue = GpsUtils.strToInt(smallGiftNum);
		}

		int stockNumValue = 0;
		// A two-element stock array is {big, small}. For example, with a ratio of 12, stock {2,5}
		// is 29 small units, and a one-element array only counts the big units.
		if ((stockNum != null) && (stockNum.length > 1)) {
			stockNumValue = stockNum[0] * bots + stockNum[1];
		} else {
			stockNumValue = stockNum[0] * bots;
		}

		if (isBigUnit) {
			if (isGift) {
				// Example with a ratio of 12, stock 29, small 5, gift big 1 (12) and no small
				// gift: entering a big sale of 2 (24) gives value 29-5-0-12 = 12, and 24 > 12, so
				// the check returns true.
				int value = stockNumValue - smallNumValue - smallGiftNumValue - bigNumValue;
				if (bigGiftNumValue > value) {
					return true;
				}
			} else {
				int value = stockNumValue - smallNumValue - smallGiftNumValue - bigGiftNumValue;
				if (bigNumValue > value) {
					return true;
				}
			}
		} else {
			if (isGift) {
				int value = stockNumValue - bigGiftNumValue - smallNumValue - bigNumValue;
				if (smallGiftNumValue > value) {
					return true;
				}
			} else {
				int value = stockNumValue - bigGiftNumValue - smallGiftNumValue - bigNumValue;
				if (smallNumValue > value) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Note the argument order, child before group. Type 0 saves the sale record and also recounts
	 * the car-sale money; any other type, such as 2 for gifts, only saves.
	 */
	public void saveData(int childPosition, int groupPosition, int commodityType) {
		ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		AdviceOrderDB.getInstance().saveOrderData(cv, commodityType, 1);
		if (commodityType == 0) {
			AdviceOrderDB.getInstance().carSalesMoneyCount(1);
		}
	}

	/**
	 * Child rows for the car-sale list. Each row shows stock, an optional batch/date line, sale
	 * quantities, unit prices and optional gift quantities, and wires the watchers that persist
	 * edits.
	 */
	public class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		private Context context;

		public NewExpandListViewAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			String bigUnit;
			String smallUnit;
			FormChannelFranchiserCommodity form;

			// convertView is always discarded and a new view is inflated. The TextWatchers added
			// below therefore never pile up on a reused row.
			convertView = mInflater.inflate(R.layout.visit_carsale_order_layout, null);
			// 每行使用自己的holder,监听器里引用的控件属于本行
			final ChildContainer1 holder = new ChildContainer1();

			holder.batchLayout = (LinearLayout) convertView.findViewById(R.id.layout_batch);
			holder.stockText = (TextView) convertView.findViewById(R.id.text_stock_num);
			holder.batchText = (TextView) convertView.findViewById(R.id.text_batch);
			holder.bigNumEdit = (EditText) convertView.findViewById(R.id.edit_bignum);
			holder.smallNumEdit = (EditText) convertView.findViewById(R.id.edit_smallnum);
			holder.bigPriceEdit = (EditText) convertView.findViewById(R.id.edit_bigprice);
			holder.smallPriceEdit = (EditText) convertView.findViewById(R.id.edit_smallprice);

			holder.bigNumGiftEdit = (EditText) convertView.findViewById(R.id.edit_gift_bignum);
			holder.smallNumGiftEdit = (EditText) convertView.findViewById(R.id.edit_gift_smallnum);

			holder.bigNumText = (TextView) convertView.findViewById(R.id.text_bignum);
			holder.smallNumText = (TextView) convertView.findViewById(R.id.text_smallnum);
			holder.bigPriceText = (TextView) convertView.findViewById(R.id.text_bigprice);
			holder.smallPriceText = (TextView) convertView.findViewById(R.id.text_smallprice);

			holder.bigNumGiftText = (TextView) convertView.findViewById(R.id.text_gift_bignum);
			holder.smallNumGiftText = (TextView) convertView.findViewById(R.id.text_gift_smallnum);

			holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.layout_gift);

			convertView.setTag(holder);

			// The gift row is visible only when GiftStyle enables hand-entered gifts.
			if (mNeedHandGift) {
				holder.giftLayout.setVisibility(View.VISIBLE);
			} else {
				holder.giftLayout.setVisibility(View.GONE);
			}

			String batch = "";
			ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);

			int commodityId = contentValues.getAsInteger("commodityid");
			String bigPrice = contentValues.getAsString("bigprice");
			String smallPrice = contentValues.getAsString("smallprice");

			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			form = AdviceOrderDB.getInstance().getPriceMode(commodityId, mShopId);
			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
			// Only batch-tracked commodities show "batch/date", and only when both parts are
			// non-empty. For the others the batch layout is hidden and batch stays "" for the
			// stock lookup.
			if (hasTerm == 1) {

				batch = contentValues.getAsString("productcode");
				String date = contentValues.getAsString("productdate");
				if (batch != null && batch.length() > 0 && date != null && date.length() > 0) {
					holder.batchText.setText(batch + "/" + date);
				} else {
					holder.batchText.setText("");
				}

			} else {
				holder.batchLayout.setVisibility(View.GONE);
			}
			// Stock is read for this commodity and batch. stockNum[0] is big units and stockNum[1]
			// is small units when the commodity has two units, and the same array is used by every
			// quantity watcher of this row.
			int[] stockNum = CarSaleStockDB.getInstance().getCarStockNum(commodityId, batch, 0, 0);
			// With a single unit, every small-unit field is made INVISIBLE, which keeps its space
			// in the layout. Stock is then shown as the big count followed by the unit name.
			if (units.length == 1) {
				bigUnit = units[0];
				smallUnit = "";
				holder.smallNumEdit.setVisibility(View.INVISIBLE);
				holder.smallNumText.setVisibility(View.INVISIBLE);

				holder.smallNumGiftEdit.setVisibility(View.INVISIBLE);
				holder.smallNumGiftText.setVisibility(View.INVISIBLE);

				holder.smallPriceEdit.setVisibility(View.INVISIBLE);
				holder.smallPriceText.setVisibility(View.INVISIBLE);

				holder.stockText.setText(String.valueOf(stockNum[0]) + bigUnit);
			} else {
				holder.smallNumEdit.setVisibility(View.VISIBLE);
				holder.smallNumText.setVisibility(View.VISIBLE);
				String smallNum = contentValues.getAsString("smallnum");
				// Stored quantities are shown only when they are positive, so a row with 0 stays
				// blank.
				if ((smallNum != null) && (smallNum.length() != 0) && (GpsUtils.strToInt(smallNum) > 0)) {
					holder.smallNumEdit.setText(smallNum);
				}
				holder.smallNumText.setText(units[1]);

				holder.smallNumGiftEdit.setVisibility(View.VISIBLE);
				holder.smallNumGiftText.setVisibility(View.VISIBLE);
				String smallGiftNum = contentValues.getAsString("giftsmallnum");
				if ((smallGiftNum != null) && (smallGiftNum.length() != 0) && (GpsUtils.strToInt(smallGiftNum) > 0)) {
					holder.smallNumGiftEdit.setText(smallGiftNum);
				}
				holder.smallNumGiftText.setText(units[1]);

				holder.smallPriceEdit.setVisibility(View.VISIBLE);
				holder.smallPriceText.setVisibility(View.VISIBLE);
				holder.smallPriceEdit.setText(smallPrice);
				bigUnit = units[0];
				smallUnit = units[1];
				holder.stockText.setText(String.valueOf(stockNum[0]) + bigUnit
						+ String.valueOf(stockNum[1]) + smallUnit);
			}

			holder.bigPriceEdit.setText(bigPrice);
			String bigNum = contentValues.getAsString("bignum");
			if ((bigNum != null) && (bigNum.length() != 0) && (GpsUtils.strToInt(bigNum) > 0)) {
				holder.bigNumEdit.setText(bigNum);
			}
			holder.bigNumText.setText(units[0]);

			String bigGiftNum = contentValues.getAsString("giftbignum");
			if ((bigGiftNum != null) && (bigGiftNum.length() != 0) && (GpsUtils.strToInt(bigGiftNum) > 0)) {
				holder.bigNumGiftEdit.setText(bigGiftNum);
			}

			holder.bigNumGiftText.setText(units[0]);

			// Price mode 0 forces the prices from the channel form and locks both fields. Other
			// modes leave the fields editable and show the allowed "price-limit" range in the
			// labels. With no form, both prices show "0.00".
			if (form != null) {
				if (form.getPriceMode() == 0) {
					holder.smallPriceEdit.setText(form.getSmallPrice());
					holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)
							+ smallUnit);
					holder.smallPriceEdit.setEnabled(false);

					holder.bigPriceEdit.setText(form.getBigPrice());
					holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)
							+ units[0]);
					holder.bigPriceEdit.setEnabled(false);
				} else {
					holder.smallPriceEdit.setText(contentValues.getAsString("smallprice"));
					holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)
							+ smallUnit + "(" + form.getSmallPrice() + "-"
							+ form.getSmallLimitPrice() + ")");
					holder.bigPriceEdit.setText(contentValues.getAsString("bigprice"));
					holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)
							+ units[0] + "(" + form.getBigPrice() + "-"
							+ form.getBigLimitPrice() + ")");
				}
			} else {
				holder.smallPriceEdit.setText("0.00");
				holder.bigPriceEdit.setText("0.00");
				holder.smallPriceText.setText(getResources().getString(R.string.visit_singleprice)
						+ smallUnit);
				holder.bigPriceText.setText(getResources().getString(R.string.visit_singleprice)
						+ units[0]);
			}

			// A confirmed car collection (mIsConfirm 1) locks all six inputs of the row.
			if (mCheckStoreGroupActivity.mCarCollectActivity.mIsConfirm == 1) {
				holder.smallPriceEdit.setEnabled(false);
				holder.bigPriceEdit.setEnabled(false);
				holder.bigNumEdit.setEnabled(false);
				holder.smallNumEdit.setEnabled(false);
				holder.bigNumGiftEdit.setEnabled(false);
				holder.smallNumGiftEdit.setEnabled(false);
			}

			// Prices are entered only through the popup. Returning true consumes every touch, so
			// the EditText's own touch handling does not run, and any open popup is replaced by
			// one for this field on ACTION_DOWN.
			holder.bigPriceEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						if (mYxPopupWindow != null) {
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}

						int id = mSecondNameMap.get(groupPosition).get(childPosition).getAsInteger("commodityid");
						buildYXPopupWindow(holder.bigPriceEdit, true, id);
					}
					return true;
				}
			});
			holder.smallPriceEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mYxPopupWindow != null) {
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}
						int id = mSecondNameMap.get(groupPosition).get(childPosition).getAsInteger("commodityid");
						buildYXPopupWindow(holder.smallPriceEdit, false, id);
					}
					return true;
				}
			});
			// Every setText above runs before any watcher is attached, so filling the row does not
			// trigger saves.
			holder.bigPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// onTextChanged keeps the new text so afterTextChanged can read it.
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					// Writes the price into the row's ContentValues, which is the same object as
					// cv below. The sale record (and gift record if enabled) is deleted only when
					// both prices are empty; otherwise both are saved again with the new price.
					mSecondNameMap.get(groupPosition).get(childPosition).put("bigprice", value);
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					if (value == null || value.length() <= 0) {
						String smallPrice = cv.getAsString("smallprice");
						if ((smallPrice == null || smallPrice.length() == 0)) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 1);
							if (mNeedHandGift) {
								AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 1);
								
							}
						}else{
							saveData(childPosition, groupPosition, 0);
							if (mNeedHandGift) {
								saveData(childPosition, groupPosition, 2);
							}
						}
						
					} else {
						saveData(childPosition, groupPosition, 0);
						if (mNeedHandGift) {
							saveData(childPosition, groupPosition, 2);
						}
					}
					// Price changes invalidate computed promotions, so executed policy 1 is
					// cancelled and the fixed-policy count is recomputed and stored in
					// preferences.
					if (mNeedCalculate) {
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(1);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();

						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
			});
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
					// Mirrors the big-price watcher. Records are removed only when the big price
					// is empty too.
					mSecondNameMap.get(groupPosition).get(childPosition).put("smallprice", value);
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					if (value == null || value.length() <= 0) {
						if(cv==null){
							return;
						}
						String bigPrice = cv.getAsString("bigprice");
						if ((bigPrice == null || bigPrice.length() == 0)) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 1);
							if (mNeedHandGift) {
								AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 1);
							}
						}else{
							saveData(childPosition, groupPosition, 0);
							if (mNeedHandGift) {
								saveData(childPosition, groupPosition, 2);
							}
						}
						
					} else {
						saveData(childPosition, groupPosition, 0);
						if (mNeedHandGift) {
							saveData(childPosition, groupPosition, 2);
						}
					}
					if (mNeedCalculate) {
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(1);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();

						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
			});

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
					// cv and the map entry are the same object, so the puts below are seen through
					// cv.
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("bignum", value);
					int bigValue = GpsUtils.strToInt(value);
					// Empty, non-numeric or non-positive input is stored as "". The sale record is
					// deleted only if the small quantity is also blank; otherwise it is saved.
					if (value == null || value.length() <= 0 || bigValue <= 0) {
						mSecondNameMap.get(groupPosition).get(childPosition).put("bignum", "");
						String smallNum = cv.getAsString("smallnum");
						if ((smallNum == null || smallNum.length() == 0)) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 1);
						}else{
							saveData(childPosition, groupPosition, 0);
						}
					} else {
						// On overflow, setText("0") re-enters this watcher with "0", which takes
						// the blank branch and saves or deletes the record. The warning is then
						// shown, and the return skips the promotion recount here.
						if (isGreatStockNum(groupPosition, childPosition, true, false, stockNum)) {
							holder.bigNumEdit.setText("0");
							mExpandAdapter.notifyDataSetChanged();
							new WarningView().toast(context, "单卖数量加上赠送数量不能大于库存的数量, 请重新输入");
							return;
						} else {
							saveData(childPosition, groupPosition, 0);
						}
					}
					if (mNeedCalculate) {
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(1);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();

						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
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
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("smallnum", value);

					// Same rules as the big-quantity watcher, with the big quantity as the partner
					// field.
					if (value == null || value.length() <= 0 || GpsUtils.strToInt(value)<=0) {
						mSecondNameMap.get(groupPosition).get(childPosition).put("smallnum", "");
						String bigNum = cv.getAsString("bignum");
						if ((bigNum == null || bigNum.length() == 0)) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 1);
						}else{
							saveData(childPosition, groupPosition, 0);
						}
					} else {
						if (isGreatStockNum(groupPosition, childPosition, false, false, stockNum)) {
							holder.smallNumEdit.setText("0");
							mExpandAdapter.notifyDataSetChanged();
							new WarningView().toast(context, "单卖数量加上赠送数量不能大于库存的数量, 请重新输入");
							return;
						} else {
							saveData(childPosition, groupPosition, 0);
						}						
					}
					if (mNeedCalculate) {
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(1);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();

						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
			});

			holder.bigNumGiftEdit.addTextChangedListener(new TextWatcher() {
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
					// Gift quantities are saved under type 2 and do not trigger a promotion
					// recount.
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("giftbignum", value);
					
					// The gift record is deleted only when both gift quantities are blank.
					if (value == null || value.length() <= 0 || GpsUtils.strToInt(value)<=0) {
						mSecondNameMap.get(groupPosition).get(childPosition).put("giftbignum", "");
						String smallNum = cv.getAsString("giftsmallnum");
						if ((smallNum == null || smallNum.length() == 0)) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 1);
						}else{
							saveData(childPosition, groupPosition, 2);
						}
					} else {
						// Exceeding stock resets the field to "0", which re-enters this watcher
						// and clears the stored value, and then the warning is shown.
						if (isGreatStockNum(groupPosition, childPosition, true, true, stockNum)) {
							holder.bigNumGiftEdit.setText("0");
							mExpandAdapter.notifyDataSetChanged();
							new WarningView().toast(context, "单卖数量加上赠送数量不能大于库存的数量, 请重新输入");
						} else {
							saveData(childPosition, groupPosition, 2);
						}						
					}
				}
			});

			holder.smallNumGiftEdit.addTextChangedListener(new TextWatcher() {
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
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("giftsmallnum", value);

					// Same rules as the big-gift watcher, with the big gift quantity as the
					// partner field.
					if (value == null || value.length() <= 0 || GpsUtils.strToInt(value)<=0) {
						mSecondNameMap.get(groupPosition).get(childPosition).put("giftsmallnum", "");
						String bigNum = cv.getAsString("giftbignum");
						if ((bigNum == null || bigNum.length() == 0) ) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 1);
						}else{
							saveData(childPosition, groupPosition, 2);
						}						
					} else {
						if (isGreatStockNum(groupPosition, childPosition, false, true, stockNum)) {
							holder.smallNumGiftEdit.setText("0");
							mExpandAdapter.notifyDataSetChanged();
							new WarningView().toast(context, "单卖数量加上赠送数量不能大于库存的数量, 请重新输入");
						} else {
							saveData(childPosition, groupPosition, 2);
						}						
					}

				}
			});

			return convertView;
		}

		/**
		 * Holds one row's views. A new instance is made for each getChildView call, and it is
		 * stored as the row's tag.
		 */
		private class ChildContainer1 {
			private TextView stockText;
			private TextView bigNumText;
			private TextView smallNumText;
			private TextView bigPriceText;
			private TextView smallPriceText;
			private EditText bigNumEdit;
			private EditText smallNumEdit;
			public EditText bigPriceEdit;
			public EditText smallPriceEdit;
			private TextView batchText;

			private EditText bigNumGiftEdit;
			private EditText smallNumGiftEdit;
			private TextView bigNumGiftText;
			private TextView smallNumGiftText;

			private LinearLayout giftLayout;

			public LinearLayout batchLayout;

		}

	}

}
