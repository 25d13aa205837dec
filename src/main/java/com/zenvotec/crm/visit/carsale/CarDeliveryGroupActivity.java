/*
 * Hosts two embedded child activities as tabs through the LocalActivityManager: a registration
 * page (AddCarDeliveryActivity) on tab 0 and a vertical summary page
 * (CarDeliveryCollectVerticalActivity) on tab 1. Setup reads shop, order and step values from the
 * launching intent, and reads print and signature flags from the JSON args of the step's first
 * field in VisitSchemeDB. The right title button, and moving to tab 1 while the landscape
 * preference is stored, both open CarDeliverCollectHorizontalActivity for a result. That result
 * can return to tab 0, refresh the summary, or open CarDeliveryDetailActivity and close this
 * screen. Back and the left title button close with an isClose result, or ask for confirmation
 * first when the visit is single-step.
 */
package com.zenvotec.crm.visit.carsale;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDeliveryGroupActivity extends CommonTabActivity implements
		CommonTabActivity.PageChangeListener {
	/**
	 * Request code for the horizontal summary screen; onActivityResult ignores results that carry
	 * any other code.
	 */
	private static final int SCREEN_LANDSCAPE = 0;
	protected AddCarDeliveryActivity mAddCarDeliveryActivity;
	protected CarDeliveryCollectVerticalActivity mOrderDeliveryCollectActivity;
	private LocalActivityManager mLocalActivityManager;
	private int mShopId;
	private int mType;
	private int mOrderId;
	/**
	 * initParm replaces this with the "DetailList" extra, which is null when the extra is absent,
	 * and the value is passed unchanged to the registration child.
	 */
	private ArrayList<CarDeliverDetailInfo> mDetailList = new ArrayList<CarDeliverDetailInfo>();
	private String mOrderNo;
	private int mOrderType;
	private int mNeedSign;
	private int mNeedPrint;
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private int mCurTabIndex;
	private boolean mIsModity = false;
	private int mStepId;
	private VisitStepInfo mStepInfo;
	private boolean mIsSingleStep;
	private boolean mHorizonConfirmFlag = false;// 订单点击完成后是否跳转到详情

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initParm must run before intActivity, because the title reads mStepInfo and the child
		// intents carry the ids and flags that initParm loads.
		initParm();
		intActivity();
	}

	/**
	 * Set and read only through setStockContentValues and getStockContentValues, so other screens
	 * can share one ContentValues through this host.
	 */
	private ContentValues mDeliveryInfo;

	private void initParm() {
		mType = getIntent().getIntExtra("type", 0);
		mOrderType = getIntent().getIntExtra("orderType", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mDetailList = (ArrayList<CarDeliverDetailInfo>) getIntent()
				.getSerializableExtra("DetailList");
		mOrderId = getIntent().getIntExtra("orderId", 0);
		mOrderNo = getIntent().getStringExtra("orderNo");

		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);

		// Reads only the first field of the step, so the step must have at least one field or
		// get(0) throws.
		VisitFieldInfo fieldInfo = VisitSchemeDB.getInstance()
				.getFieldArrayData(schemeId, mStepId, 0).get(0);
		String args = fieldInfo.getArgs();
		// Empty or missing args leave both flags at 0, and malformed JSON is only logged; optInt
		// gives 0 for a missing key, so {"needPrint":1} yields mNeedPrint 1 and mNeedSign 0.
		if (args == null || args.length() == 0) {
			// do nothing
		} else {
			try {
				JSONObject json = new JSONObject(args);
				mNeedPrint = json.optInt("needPrint");
				mNeedSign = json.optInt("needIdiograph");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void intActivity() {
		// 初始化布局和界面顶部和底部设置
		initLayoutAndTitle(R.layout.common_tab_page2, mStepInfo.getName(), "",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Left title button: a single-step visit asks for confirmation before
						// ending, and otherwise the screen returns isClose=true to its caller and
						// finishes.
						if (mIsSingleStep) {
							openQueryEndVisitDialog();
						} else {
							Bundle extras = new Bundle();
							Intent intent = new Intent();
							extras.putBoolean("isClose", true);
							intent.putExtras(extras);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the landscape preference, so later switches to the summary tab
						// open the horizontal screen straight away (see pageChanged).
						PrefsSys.setScreenOrderDelivery(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
						Intent intent = new Intent();				
						mCurTabIndex = getSelectedPage();
						intent.putExtra("ShopId", mShopId);
						intent.putExtra("orderId", mOrderId);
						intent.putExtra("orderNo", mOrderNo);
						intent.putExtra("NeedPrint", mNeedPrint);
						intent.putExtra("NeedSign", mNeedSign);
						intent.putExtra("StepId", mStepId);
						intent.putExtra("type", mType);
						intent.putExtra("orderType", mOrderType);
						intent.setClass(CarDeliveryGroupActivity.this,
								CarDeliverCollectHorizontalActivity.class);
						startActivityForResult(intent, SCREEN_LANDSCAPE); 

					}
				});
		// Tab titles by index: 0 registration and 1 summary, matching the two branches of
		// pageChanged and the containers linearlayout_other_1 and linearlayout_other_2.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add(getResources().getString(
				R.string.visit_register));
		arrayList.add(getResources().getString(
				R.string.visit_sum));
		setTitleArray(arrayList);
		// Children are embedded only after the layout exists, and the page listener is registered
		// last so pageChanged never runs before both child references are set.
		initView();
		addActivityView();
		setPageChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-renders the registration list only when the child reports its status flag, and
		// reapplies the summary status on every resume, for example after coming back from the
		// horizontal screen.
		if (mAddCarDeliveryActivity != null
				&& mAddCarDeliveryActivity.mIsetStatus()) {
			mAddCarDeliveryActivity.mExpandAdapter.notifyDataSetChanged();
		}

		if (mOrderDeliveryCollectActivity != null) {
			mOrderDeliveryCollectActivity.setStatus();
		}
	}

	@Override
	public void addActivityView() {
		// Each child is started under a fixed id ("test1", "test2"), and its window's decor view
		// fills its own container.
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent = new Intent(this, AddCarDeliveryActivity.class);
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("orderId", mOrderId);
		intent.putExtra("orderNo", mOrderNo);
		intent.putExtra("StepId", mStepId);

		Bundle extras = new Bundle();
		extras.putSerializable("DetailList", mDetailList);
		intent.putExtras(extras);
		Window w = getLocalActivityManager().startActivity("test1", intent);
		mOtherlayout1.addView(w.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this,
				CarDeliveryCollectVerticalActivity.class);
		intent2.putExtra("ShopId", mShopId);
		intent2.putExtra("orderId", mOrderId);
		intent2.putExtra("orderNo", mOrderNo);
		intent2.putExtra("NeedPrint", mNeedPrint);
		intent2.putExtra("NeedSign", mNeedSign);
		intent2.putExtra("StepId", mStepId);
		intent2.putExtra("type", mType);
		intent2.putExtra("orderType", mOrderType);

		Window w2 = getLocalActivityManager().startActivity("test2", intent2);
		mOtherlayout2.addView(w2.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// The child instances are looked up by the same ids so that other methods can call them
		// directly; these references stay null until this method has run.
		mLocalActivityManager = getLocalActivityManager();
		mAddCarDeliveryActivity = (AddCarDeliveryActivity) mLocalActivityManager
				.getActivity("test1");

		mOrderDeliveryCollectActivity = (CarDeliveryCollectVerticalActivity) mLocalActivityManager
				.getActivity("test2");
	}

	public void setStockContentValues(ContentValues cv) {
		mDeliveryInfo = cv;
	}

	public ContentValues getStockContentValues() {
		return mDeliveryInfo;
	}

	public void setIsModity(boolean isModity) {
		mIsModity = isModity;
	}

	public boolean getIsModity() {
		return mIsModity;
	}

	@Override
	public void pageChanged(int scrollView) {

		// Tab 0 hides the right button. Any other tab opens the horizontal screen at once if
		// landscape is the stored preference, then shows the landscape button and refreshes the
		// summary list.
		if (scrollView == 0) {
			mAddCarDeliveryActivity.setModifyChild();
			btnTitleRight.setVisibility(View.INVISIBLE);
		} else {
			if (PrefsSys.getScreenOrderDelivery() == Config.ScreenType.SCREEN_LANDSCAPE
					.ordinal()) {
				Intent intent = new Intent();				
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("orderId", mOrderId);
				intent.putExtra("orderNo", mOrderNo);
				intent.putExtra("NeedPrint", mNeedPrint);
				intent.putExtra("NeedSign", mNeedSign);
				intent.putExtra("StepId", mStepId);
				intent.putExtra("type", mType);
				intent.putExtra("orderType", mOrderType);
				intent.setClass(CarDeliveryGroupActivity.this,
						CarDeliverCollectHorizontalActivity.class);
				startActivityForResult(intent, SCREEN_LANDSCAPE); 
			}
			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setText(R.string.screen_landscape);
			mOrderDeliveryCollectActivity.refreshList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Missing extras read as 0 or false, so a result without "portrait" returns to tab 0. A
		// nonzero value refreshes the summary only when IsDelete is true, and a confirm flag with
		// type 1 opens the detail screen and finishes this one.
		if (data != null && requestCode == SCREEN_LANDSCAPE) {
			Bundle extras = data.getExtras();
			int orientationType = extras.getInt("portrait");
			boolean isDelete = extras.getBoolean("IsDelete");
			if (orientationType == 0) {
				comeToPage0();
				
			}else{
				if (isDelete) {
					mOrderDeliveryCollectActivity.refreshList();
				}
			}	
			mHorizonConfirmFlag = extras.getBoolean("mHorizonConfirmFlag");
			int type = extras.getInt("type");
			if (mHorizonConfirmFlag && type == 1) {
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("orderId", mOrderId);
				intent.putExtra("orderNo", mOrderNo);
				intent.putExtra("orderType", mOrderType);
				intent.setClass(this,CarDeliveryDetailActivity.class);
				startActivity(intent);
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the step with status 1 for the stored visit id every time this activity is
		// destroyed.
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(),
				mStepId, 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these values are saved; the other fields are read from the intent again when
		// onCreate runs.
		outState.putInt("mShopId", mShopId);
		outState.putInt("mOrderId", mOrderId);
		outState.putString("mOrderNo", mOrderNo);
		outState.putBoolean("mIsModity", mIsModity);
		mCurTabIndex = getSelectedPage();
		outState.putInt("mCurTabIndex", mCurTabIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mShopId = savedInstanceState.getInt("mShopId");
		mOrderId = savedInstanceState.getInt("mOrderId");
		mOrderNo = savedInstanceState.getString("mOrderNo");
		mIsModity = savedInstanceState.getBoolean("mIsModity");
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
		// Restores the saved tab: 0 goes to the registration page, and any other index goes to the
		// summary page.
		if (mCurTabIndex == 0) {
			comeToPage0();
		} else {
			comeToPage1();// 跳转到第二屏
		}
	}

	private void openQueryEndVisitDialog() {
		// The message is the end-visit prompt followed by the visit tag; confirming closes the
		// screen the same way as the non-single-step path.
		String value = getResources().getString(R.string.visit_query_endvisit)
				+ SystemCodeDB.getInstance().getVisitTag();
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				Bundle extras = new Bundle();
				Intent intent = new Intent();
				extras.putBoolean("isClose", true);
				intent.putExtras(extras);
				setResult(RESULT_OK, intent);
				finish();
			}
		}, value).show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed here, handled like the left title button;
		// the matching key-up and every other key go to the default dispatch.
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mIsSingleStep) {
				openQueryEndVisitDialog();
			} else {
				Bundle extras = new Bundle();
				Intent intent = new Intent();
				extras.putBoolean("isClose", true);
				intent.putExtras(extras);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
