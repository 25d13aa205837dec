/*
 * Hosts the two summary pages in the tabbed base activity and turns their callbacks into the
 * result returned to the screen that started it. initParams reads the shop, type, step, brand and
 * option extras into one Params object, and pages can read it through the public mParams field. It
 * also registers the two tab titles and their fragment classes in matching order. getPage builds a
 * new fragment for position 0 or 1 and returns null for any other position.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabFragmentActivity;

/**
 * 汇总界面: 列表(CollectVerticalFragment)和表格(CollectHorizontalFragment)两页, 参数与
 * CollectVerticalActivity 相同的 Intent 数据; 子页通过 verticalChildCall/horizontalChildCall
 * 把结果交回录入界面(BaseStoreActivity.onActivityResult 读取 IsClose/IsModity/StockContentValues)。
 */
public class NewCollectActivity extends CommonTabFragmentActivity {

	public Params mParams;

	public static class Params {
		public int mShopId;
		public int mType;
		public int mStepId;
		public int mBrandId;
		public int mNeedPrint;
		public int mNeedSign;
		public int mNeedCalculate;
		public int mNeedRemark;
		public boolean mIsModifyOrder;
		public boolean mIsStockOrder;
		/**
		 * Both flags start false. verticalChildCall sets mIsDelete for codes 4 and 5, and no
		 * method in this class sets mIsFinish.
		 */
		public boolean mIsFinish = false;
		public boolean mIsDelete = false;
	}

	@Override
	protected void initParams() {
		mParams = new Params();
		mParams.mShopId = getIntent().getIntExtra("ShopId", 0);
		mParams.mType = getIntent().getIntExtra("Type", 0);
		mParams.mNeedPrint = getIntent().getIntExtra("NeedPrint", 0);
		mParams.mNeedSign = getIntent().getIntExtra("NeedSign", 0);
		mParams.mNeedCalculate = getIntent().getIntExtra("NeedCalculate", 0);
		mParams.mStepId = getIntent().getIntExtra("StepId", 0);
		mParams.mBrandId = getIntent().getIntExtra("BrandId", 0);
		mParams.mIsModifyOrder = getIntent().getBooleanExtra("IsModifyOrder", false);
		mParams.mIsStockOrder = getIntent().getBooleanExtra("IsStockOrder", false);

		// Titles and fragment classes are added in the same order, so index 0 is the list page and
		// index 1 is the table page; getPage must keep that order.
		mGroupNameList.add(getResources().getString(R.string.collect_list));
		mGroupNameList.add(getResources().getString(R.string.collect_table));
		mFragmentClzList.add(CollectVerticalFragment.class);
		mFragmentClzList.add(CollectHorizontalFragment.class);
	}

	@Override
	protected Fragment getPage(int position) {
		switch (position) {
		case 0:
			return new CollectVerticalFragment();
		case 1:
			return new CollectHorizontalFragment();
		}
		return null;
	}

	/**
	 * 1 订单修改成功, 2/3 点选(或删除)了一条记录, 回到录入界面重新打开它, 4 删除了该条记录,
	 * 5 删除了记录(无具体记录), 6 拜访已结束, 录入界面也关闭
	 */
	public void verticalChildCall(int code, ContentValues cv) {
		// Every code reuses this one intent, so codes 1 and 5 return RESULT_OK with no extras at
		// all.
		Intent intent = new Intent();
		switch (code) {
		case 1:
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case 2:
		case 3:
			intent.putExtra("IsModity", true);
			intent.putExtra("StockContentValues", cv);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		// Codes 4 and 5 set a result but do not finish, so the summary stays open. A later
		// setResult call replaces this result before the activity closes.
		case 4:
			mParams.mIsDelete = true;
			intent.putExtra("StockContentValues", cv);
			setResult(Activity.RESULT_OK, intent);
			break;
		case 5:
			mParams.mIsDelete = true;
			setResult(Activity.RESULT_OK, intent);
			break;
		case 6:
			intent.putExtra("IsClose", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * 1 订单修改成功
	 */
	public void horizontalChildCall(int code) {
		// Any code other than 1 is ignored, and no result is set.
		if (code == 1) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}
}
