/*
 * Shows one coupon passed in the "Coupon" intent extra: its code and state, check date, validity,
 * and the reward commodities with their quantities. onCreate first turns the coupon's commodity
 * string into CommodityInfo entries through getRewardInfo. loadData then builds a single list
 * section from the coupon and those entries. The screen only reads data and closes through its
 * title button.
 */
package com.zenvotec.crm.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.FormCoupon;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class CouponDetailActivity extends BaseActivity{

	private FormCoupon mFormCoupon = new FormCoupon();
	private ArrayList<CommodityInfo> mCommodityInfoList = new ArrayList<CommodityInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// onCreate uses the result right away with no null check, so the "Coupon" extra must be
		// present.
		mFormCoupon = (FormCoupon) intent.getSerializableExtra("Coupon");
		initLayoutAndTitle(R.string.coupon_detail, 0, new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		getRewardInfo(mFormCoupon.getCommoditys());
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	/**
	 * 解析获取奖励方式信息
	 * @param commoditys
	 */
	private void getRewardInfo(String commoditys){
		if ((commoditys == null) || (commoditys.length() == 0)) {
			return;
		}
		// Entries are split on ';' and each one on ',' into commodity ID, quantity and unit. For
		// example "12,3,box" gives commodity 12 with num "3" and unit "box".
		String[] commodityInfos = GpsUtils.yxStringSplit(commoditys, ';');
		for (int i = 0; i < commodityInfos.length; i++) {
			String commodityDetail[] = GpsUtils.yxStringSplit(commodityInfos[i], ',');
			FormCommodity form = CommodityDB.getInstance().
					getCommodityDatailInfo(GpsUtils.strToInt(commodityDetail[0]));
			// Entries whose commodity has no name or scale name in CommodityDB are skipped, so the
			// reward list can be shorter than the string.
			if ((form.getName() == null) || (form.getScaleName()) == null) {
				continue;
			}
			CommodityInfo info = new CommodityInfo();
			info.setName(form.getName() + " (" + form.getScaleName() + ")");
			info.setNum(commodityDetail[1]);
			info.setUnit(commodityDetail[2]);
			mCommodityInfoList.add(info);
		}
	}

	private void loadData(){
		mDatas.clear();
		LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
		obj1.add(new BaseData(getResources().
				getString(R.string.coupon_coupondetailactivity_code) + 
				mFormCoupon.getCoupon(), 
				mFormCoupon.getState(),0, R.color.gray, 
				R.layout.base_text_image_item));
		String checkDate = "";
		// Only values longer than seven characters are shown, cut to their first seven; anything
		// shorter shows as an empty date.
		if (mFormCoupon.getCheckDate().length() > 7) {
			checkDate = mFormCoupon.getCheckDate().substring(0, 7);
		} 
		obj1.add(new BaseData(getResources().
				getString(R.string.coupon_coupondetailactivity_checkdate), 
				checkDate,0, R.layout.base_text_image_item));
		obj1.add(new BaseData(getResources().
				getString(R.string.coupon_coupondetailactivity_validcode), 
				mFormCoupon.getValid(),0, 
				R.layout.base_text_image_item));
		
		// Names and quantities are built as two parallel texts with blank lines between entries,
		// so each line in one column matches the same commodity in the other; with no entries both
		// stay empty.
		StringBuffer commodityNames = new StringBuffer();
		StringBuffer commodityNums = new StringBuffer();
		for (int i = 0; i < mCommodityInfoList.size(); i++) {
			commodityNames.append(mCommodityInfoList.get(i).getName());
			
			commodityNums.append(mCommodityInfoList.get(i).getNum());
			commodityNums.append(mCommodityInfoList.get(i).getUnit());
			
			if (i != mCommodityInfoList.size() - 1) {
				commodityNames.append("\n\n");
				commodityNums.append("\n\n");
			}
		}
		obj1.add(new BaseData(getResources().
				getString(R.string.coupon_coupondetailactivity_reward), 
				commodityNames.toString(),
				commodityNums.toString(),
				R.layout.base_text3_item));
		
		mDatas.add(obj1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	/**
	 * One reward row. num has no default, unlike name and unit, so it stays null until setNum is
	 * called.
	 */
	private class CommodityInfo{
		private String name = "";
		private String num;
		private String unit = "";
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getUnit() {
			return unit;
		}
		public void setUnit(String unit) {
			this.unit = unit;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
	}
}
