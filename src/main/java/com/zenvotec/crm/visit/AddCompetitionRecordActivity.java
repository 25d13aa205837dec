/*
 * Shows competitor brands as groups of an expandable list. Each child row holds a price, memo,
 * promotion type and display type for one competitor commodity in the current shop, and every edit
 * is written straight through CompetitionRecordDB. getSelfFirstSortName loads the brands, and
 * getThirdDetailInfo fills mSecondNameMap for each group. getChildView reads and updates that map
 * by group and child position, then calls saveData. Optional bottom buttons open screens to add
 * brands or commodities. setModifyChild relies on the parent activity being a
 * CompetitionGroupActivity to learn which commodity changed.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.MultiSpinner;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.List;

public class AddCompetitionRecordActivity extends CommonThreeListChooseCommodityActivity {
	/**
	 * 1 shows the add-brand and add-commodity buttons; any other value, including the default 0
	 * when the extra is absent, leaves the bottom bar as the layout sets it.
	 */
	private int mCanAddBrand;
	/**
	 * Set to true whenever either add screen is started; nothing in this class resets it.
	 */
	public boolean mIsClickAdd;
	/**
	 * Forwarded unchanged as the MaxNum extra to the add screens and the photo screens.
	 */
	private int mMaxNum;
	/**
	 * Index i of this list is also item i of mAdapter, so a spinner position maps straight back to
	 * the stored promotion name.
	 */
	private ArrayList<String> mPromotionTypeArray;// 竞品促销类型数据
	private ArrayAdapter<String> mAdapter;// 竞品促销类型适配器
	private ArrayAdapter<String> mDisplayAdapter;// 竞品陈列适配器
	/**
	 * Shared by mDisplayAdapter and the display spinner listener, which maps a selected position
	 * back to the name stored in display_type.
	 */
	private String[] mDisplayTypeArray;// 陈列数据
	private int mStepId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three extras are read before super.onCreate so they already hold their values while
		// the base class sets up.
		mCanAddBrand = getIntent().getIntExtra("CanAddBrand", 0);
		mMaxNum = getIntent().getIntExtra("MaxNum", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		super.onCreate(savedInstanceState);
		if (mCanAddBrand == 1) {
			initBottomButton();
		}

		// 如果有竞品品牌，展开第一个
		mExpandAdapter = new NewExpandListViewAdapter(this);
		// The replacement adapter supplies the editable child rows; group 0 is expanded only when
		// at least one brand was loaded, so an empty list is left untouched.
		mExpandList.setAdapter(mExpandAdapter);
		if (mFirstID.size() > 0) {
			groupExpandAndCollapse(0);
		}

		// Promotion choices come from the user-code table under the RivalPromotion key; display
		// choices below come from the Likeness key.
		mPromotionTypeArray = UserCodeDB.getInstance().getUserCodeNameList("RivalPromotion");

		// 创建竞品促销类型适配器
		mAdapter = new ArrayAdapter<String>(this, R.layout.common_left_spinner, mPromotionTypeArray);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mDisplayTypeArray = UserCodeDB.getInstance().getUserCodeName("Likeness");
		// 创建竞品陈列适配器
		mDisplayAdapter = new ArrayAdapter<String>(this, R.layout.common_left_spinner, mDisplayTypeArray);
		mDisplayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	// 初始化底部按钮
	private void initBottomButton() {
		// Reveals the bottom bar and relabels its two buttons; onCreate only calls this when
		// mCanAddBrand is 1.
		findViewById(R.id.button_bottom).setVisibility(View.VISIBLE);
		Button buttonAddBrand = (Button) findViewById(R.id.button_bottom_1);
		Button buttonAddCommodity = (Button) findViewById(R.id.button_bottom_2);

		buttonAddBrand.setText(R.string.visit_addcompetitionrecordactivity_add_brand);
		buttonAddCommodity.setText(R.string.visit_addcompetitionrecordactivity_add_commodity);

		// 添加品牌
		buttonAddBrand.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Shop, step and MaxNum are forwarded so the add-brand screen works on the same
				// shop and step.
				Intent intent = new Intent();
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("StepId", mStepId);
				intent.putExtra("MaxNum", mMaxNum);
				intent.setClass(AddCompetitionRecordActivity.this, AddCompetitionBrandActivity.class);
				startActivity(intent);
				mIsClickAdd = true;

			}
		});
		// 添加商品
		buttonAddCommodity.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// A fresh brand query guards the add-commodity screen: with no competitor brand
				// stored, a toast asks the user to add one first and nothing is started.
				ArrayList<String> namearray = new ArrayList<String>();
				ArrayList<Integer> mBrandIdarray = new ArrayList<Integer>();
				CompetitionDB.getInstance().getFirstBrand(mBrandIdarray, namearray);
				if (namearray.size() == 0) {
					new WarningView().toast(AddCompetitionRecordActivity.this, "没有找到竞品品牌信息，请先添加品牌");
				} else {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("StepId", mStepId);
					intent.putExtra("MaxNum", mMaxNum);
					intent.setClass(AddCompetitionRecordActivity.this, AddCompetitionCommodityActivity.class);
					startActivity(intent);
					mIsClickAdd = true;
				}

			}
		});

	}

	@Override
	public void getThirdDetailInfo() {
		// Rebuilds the child lists from scratch for each group index of mFirstNameMap.
		mSecondNameMap.clear();

		for (int i = 0; i < mFirstNameMap.size(); i++) {
			// 父商品
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();

			// 父类型商品，子列表为1个空的列表
			if (sortType == 1) {
				mSecondNameMap.put(i, listArray);
			} else { // 子列表为数据库中查询的结果
				int commodityId = cv.getAsInteger("id");

				CompetitionRecordDB.getInstance().getOrderData(mSecondNameMap, i, commodityId, mShopId);
			}
		}

	}

	/**
	 * Persists the current ContentValues of one child row; each caller updates that map entry
	 * first, so the write carries the latest edit.
	 */
	public void saveData(int childPosition, int groupPosition) {
		ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		CompetitionRecordDB.getInstance().saveOrderData(cv);
	}

	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return CompetitionDB.getInstance().setCommonThreeListCommodityInfo();
	}

	/**
	 * A barcode scan sets mIsScanning, and the next call only clears that flag, so the scanned
	 * filter is kept instead of the list being rebuilt.
	 */
	protected void setModifyChild() {
		// 扫描条形码时不刷新
		if (mIsScanning) {
			mIsScanning = false;
		} else {
			// The cast throws ClassCastException unless the parent is a CompetitionGroupActivity;
			// the parent reports whether a commodity was changed and which one.
			CompetitionGroupActivity activity = (CompetitionGroupActivity) getParent();
			boolean flag = activity.getIsModity();// 判断是否修改了商品
			if (flag) {
				ContentValues cv = activity.getStockContentValues();
				if (cv != null) {
					int commodityID = cv.getAsInteger("commodityid"); // 获得单个商品ID
					// Resetting mKeyword and mFlag before filterData rebuilds the list without the
					// previous search text.
					mKeyword = "";
					mFlag = 0;
					mIsScanning = false;
					filterData();
					mExpandAdapter.notifyDataSetChanged();
					// The parent brand id is matched against group ids. On a match, that group is
					// expanded, and then the group whose id equals the commodity id is expanded
					// and selected. Each search stops at its first hit.
					int parentID = getParentIDByCommodityID(commodityID);
					// 找到父品牌
					for (int j = 0; j < mFirstNameMap.size(); j++) {
						ContentValues parent = mFirstNameMap.get(j);
						int id1 = parent.getAsInteger("id");
						if (id1 == parentID) {
							// 展开父品牌
							groupExpandAndCollapse(j);
							// 找到子商品
							for (int k = 0; k < mFirstNameMap.size(); k++) {
								ContentValues c = mFirstNameMap.get(k);
								int id2 = c.getAsInteger("id");
								if (id2 == commodityID) {
									groupExpandAndCollapse(k);
									mExpandList.setSelectedGroup(k);
									break;
								}
							}
							break;
						}
					}

					// 赋值为未修改
					activity.setIsModity(false);
				} else {
					filterData();
					mExpandAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	// 数据获取
	@Override
	public void getSelfFirstSortName() {
		// Fills mFirstID and mFirstNames in place; refresh clears both lists before calling this.
		CompetitionDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
	}

	/**
	 * Brand lists are cleared and refetched before commodities are read, and filterData runs last,
	 * so the adapter is notified only after all of the new data is in place.
	 */
	public void refresh() {
		mFirstID.clear();
		mFirstNames.clear();
		getSelfFirstSortName();
		readCommdityInfoFromDB();
		filterData();
		mExpandAdapter.notifyDataSetChanged();
	}

	// 竞品主Adapter，适配数据库内容到当前界面
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		/**
		 * Reassigned on every getChildView call and otherwise kept only as the view tag, so it
		 * refers to the most recently built row.
		 */
		private ChildContainer1 holder = null;

		public NewExpandListViewAdapter(Context context) {
			super(context);
		}

		private class ChildContainer1 {
			private EditText editPrice;
			private EditText editMemo;
			private Spinner spinnerPromotion = null;// 促销
			private MultiSpinner multiSpinnerPromotion = null;
			private Spinner spinnerDisplay = null;// 陈列
			private View imagePrice;
			private View imagePromotion;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so the listeners added below
			// never pile up on a reused view.
			View view = mInflater.inflate(R.layout.visit_competition_record_layout, null);
			holder = new NewExpandListViewAdapter.ChildContainer1();
			holder.editMemo = (EditText) view.findViewById(R.id.edit_memo);
			holder.imagePrice = view.findViewById(R.id.linearlayout_price_photo);
			holder.imagePromotion = view.findViewById(R.id.linearlayout_promotion_photo);
			holder.editPrice = (EditText) view.findViewById(R.id.edit_price);
			holder.spinnerPromotion = (Spinner) view.findViewById(R.id.spinner_promotion);
			holder.multiSpinnerPromotion = (MultiSpinner) view.findViewById(R.id.multispinner_promotion);
			holder.spinnerDisplay = (Spinner) view.findViewById(R.id.spinner_display);
			view.setTag(holder);

			ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);

			// The id is final so the photo handlers can capture it as the picture's object id.
			// Price and memo are filled before the text watchers are attached, so restoring saved
			// text does not trigger a save.
			final int id = contentValues.getAsInteger("commodityid");
			// 价格
			holder.editPrice.setText(contentValues.getAsString("price"));

			// 备注
			holder.editMemo.setText(contentValues.getAsString("memo"));

			// 价格修改，为空时删除记录
			holder.editPrice.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void afterTextChanged(Editable s) {
					// temp holds the text from onTextChanged, which runs before afterTextChanged
					// for the same edit. A non-empty price is saved. An empty one, for example
					// after deleting all of 12.5, removes the row's record via deleteOrderData,
					// while the map keeps the empty price.
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("price", value);
					if (value != null && value.length() > 0) {
						saveData(childPosition, groupPosition);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						CompetitionRecordDB.getInstance().deleteOrderData(cv);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
			});

			// 零售价拍照
			holder.imagePrice.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					// The photo is tied to this visit, to the commodity as object id, to the shop
					// as event flag and to the step; the enum ordinal marks it as a price photo.
					PicSumInfo info = new PicSumInfo();
					info.setVisitId(PrefsSys.getVisitId());
					info.setObjId(id);
					info.setEventFlag(mShopId);
					info.setStepId(mStepId);
					info.setPicType(PhotoType.COMPETITION_PRICE.ordinal());

					Intent intent = new Intent();
					intent.putExtra("PicSum", info);
					intent.putExtra("MaxNum", mMaxNum);
					intent.putExtra("Title", "主竞品零售价拍照");
					intent.setClass(AddCompetitionRecordActivity.this, MultiPhotoActivity.class);
					startActivity(intent);

				}
			});
			// 促销拍照
			holder.imagePromotion.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					// This matches the price photo except for the COMPETITION_PROMOTION type and
					// the title, so the two photo sets are kept apart.
					PicSumInfo info = new PicSumInfo();
					info.setVisitId(PrefsSys.getVisitId());
					info.setObjId(id);
					info.setEventFlag(mShopId);
					info.setStepId(mStepId);
					info.setPicType(PhotoType.COMPETITION_PROMOTION.ordinal());

					Intent intent = new Intent();
					intent.putExtra("PicSum", info);
					intent.putExtra("MaxNum", mMaxNum);
					intent.putExtra("Title", "主竞品促销拍照");
					intent.setClass(AddCompetitionRecordActivity.this, MultiPhotoActivity.class);
					startActivity(intent);
				}
			});
			// 备注
			holder.editMemo.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void afterTextChanged(Editable s) {
					// Unlike the price, every memo change is saved, including an empty memo.
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("memo", value);
					saveData(childPosition, groupPosition);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
			});

			// 促销
			String type = contentValues.getAsString("promotiontype");
			// For the JINGXING configuration, the multi-select spinner replaces the single one,
			// and its result string is stored as promotiontype; every other configuration uses the
			// single spinner.
			if (Config.getEnID() == Config.EnID.JINGXING) {
				holder.multiSpinnerPromotion.setVisibility(View.VISIBLE);
				holder.spinnerPromotion.setVisibility(View.GONE);
				MultiSpinner.MultiSpinnerListener msListener = new MultiSpinner.MultiSpinnerListener() {

					@Override
					public void onItemsSelected(String result, boolean[] selected) {
						mSecondNameMap.get(groupPosition).get(childPosition).put("promotiontype", result);
						saveData(childPosition, groupPosition);
					}
				};
				holder.multiSpinnerPromotion.setItems(mPromotionTypeArray, type, msListener);
			} else {
				holder.multiSpinnerPromotion.setVisibility(View.GONE);
				holder.spinnerPromotion.setVisibility(View.VISIBLE);
				holder.spinnerPromotion.setAdapter(mAdapter);
				// The first list entry equal to the saved type is preselected. A missing type
				// skips this step, and an unknown type leaves index 0: a stored name absent from
				// the list shows the first entry.
				if (type != null && type.length() > 0) {
					int index = 0;
					for (int i = 0; i < mPromotionTypeArray.size(); i++) {
						if (mPromotionTypeArray.get(i).equals(type)) {
							index = i;
							break;
						}
					}
					holder.spinnerPromotion.setSelection(index);
				}

				holder.spinnerPromotion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// Position arg2 indexes the same list that backs mAdapter, so the saved
						// text is exactly the chosen label.
						mSecondNameMap.get(groupPosition).get(childPosition).put("promotiontype", mPromotionTypeArray.get(arg2));
						saveData(childPosition, groupPosition);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
			}

			// 陈列
			holder.spinnerDisplay.setAdapter(mDisplayAdapter);
			// The type variable is reused for the display value, which is matched against
			// mDisplayTypeArray the same way, falling back to position 0.
			type = contentValues.getAsString("display_type");
			if (type != null && type.length() > 0) {
				int index = 0;
				for (int i = 0; i < mDisplayTypeArray.length; i++) {
					if (mDisplayTypeArray[i].equals(type)) {
						index = i;
						break;
					}
				}
				holder.spinnerDisplay.setSelection(index);
			}

			holder.spinnerDisplay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The selected position indexes mDisplayTypeArray, the array behind
					// mDisplayAdapter, so the label shown is the label stored.
					mSecondNameMap.get(groupPosition).get(childPosition).put("display_type", mDisplayTypeArray[arg2]);
					saveData(childPosition, groupPosition);

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			return view;
		}

	}

	/**
	 * Both state callbacks only delegate; nothing of this class is written to or read from the
	 * bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

}
