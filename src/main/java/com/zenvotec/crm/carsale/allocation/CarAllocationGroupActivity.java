/*
 * Hosts two child activities as tab pages through the LocalActivityManager: an application page
 * and a vertical summary page, both started with the same BillId, Type and UpTime extras. Moving
 * to the summary tab refreshes its list, and it can also open a horizontal summary activity for a
 * result. Choosing landscape from the title button stores a preference, so every later switch to
 * the summary tab reopens the horizontal view. The result either returns to page 0 or refreshes
 * the vertical list. The stock values and the modified flag are held here and exposed through
 * getter/setter pairs.
 */
package com.zenvotec.crm.carsale.allocation;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class CarAllocationGroupActivity extends CommonTabActivity implements
		CommonTabActivity.PageChangeListener {

	/**
	 * Cached after both children are started, and used only to fetch them back by their ids.
	 */
	private LocalActivityManager mLocalActivityManager = null;
	private LinearLayout mOtherlayout1; // 第1层的布局
	private LinearLayout mOtherlayout2; // 第2层的布局

	/**
	 * Null until addActivityView runs, so pageChanged depends on that method having run first.
	 */
	private AddCarAllocationActivity mAddCarAllocationActivity;
	private CarAllocationCollectVerticalActivity mCarAllocationCollectVerticalActivity;

	/**
	 * Request code for the horizontal summary activity, matched again in onActivityResult.
	 */
	private static final int SCREEN_LANDSCAPE = 0;
	/**
	 * Captured before leaving for landscape and when saving state; after restore, 0 selects page 0
	 * and any other value selects page 1.
	 */
	private int mCurTabIndex; // 当前的标签

	/**
	 * Not part of the saved instance state, so it does not survive recreation of the activity.
	 */
	private ContentValues mStockInfo; // 库存信息

	private int mBillId; // 单号
	private int mType; // 0表示调入申请 ；1表示调出申请
	private String mUpTime; // 申请时间

	/**
	 * Carried across recreation under the key "mIsModity".
	 */
	private boolean mIsModity = false; // 是否修改过数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initParam must run first, because the extras it reads feed the title and each child
		// intent built in initActivity.
		initParam();
		initActivity();
	}

	public CarAllocationCollectVerticalActivity getCarCollectActivity() {
		return mCarAllocationCollectVerticalActivity;
	}

	private void initParam() {
		// Missing extras give 0 for the id and the type, and null for UpTime.
		mBillId = getIntent().getIntExtra("BillId", 0);
		mType = getIntent().getIntExtra("Type", 0);
		mUpTime = getIntent().getStringExtra("UpTime");
	}

	private void initActivity() {

		// The transfer-in title is used only when mType is 0; any other value shows the
		// transfer-out title.
		initLayoutAndTitle(R.layout.common_tab_page2, mType == 0 ? "调入申请"
				: "调出申请", "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openQueryEndVisitDialog();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storing the landscape preference makes pageChanged launch the horizontal view
				// automatically on later switches to the summary tab.
				PrefsSys.setScreenCarAllocation(Config.ScreenType.SCREEN_LANDSCAPE
						.ordinal());
				Intent intent = new Intent();
				intent.putExtra("BillId", mBillId);
				intent.putExtra("Type", mType);
				intent.putExtra("UpTime", mUpTime);
				mCurTabIndex = getSelectedPage();
				intent.setClass(CarAllocationGroupActivity.this,
						CarAllocationCollectHorizontalActivity.class);
				startActivityForResult(intent, SCREEN_LANDSCAPE);
			}
		});

		// Index 0 is the page whose child gets setModifyChild in pageChanged, and index 1 is the
		// summary page.
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.visit_register)); // 申请
		titleArray.add(getResources().getString(R.string.visit_sum)); // 汇总
		this.setTitleArray(titleArray);

		initView();

		// Called before the listener is registered, so the child references already exist when
		// pageChanged first fires.
		addActivityView();
		// 实现页面改变事件
		setPageChangedListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void addActivityView() {

		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent = new Intent(this, AddCarAllocationActivity.class);
		intent.putExtra("BillId", mBillId);
		intent.putExtra("Type", mType);
		intent.putExtra("UpTime", mUpTime);
		// The child starts under the id "add", and its decor view fills the first layout.
		Window subActivity = this.getLocalActivityManager().startActivity(
				"add", intent);
		mOtherlayout1.addView(subActivity.getDecorView(),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT); // 将子Activity的View加载到父容器中

		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		intent = new Intent(this, CarAllocationCollectVerticalActivity.class);
		intent.putExtra("BillId", mBillId);
		intent.putExtra("Type", mType);
		intent.putExtra("UpTime", mUpTime);
		// The second child starts under the id "collect" and fills the second layout in the same
		// way.
		subActivity = this.getLocalActivityManager().startActivity("collect",
				intent);
		mOtherlayout2.addView(subActivity.getDecorView(),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mLocalActivityManager = getLocalActivityManager();
		// getActivity uses the same string ids as the startActivity calls above, so renaming one
		// id means renaming the other too.
		mAddCarAllocationActivity = (AddCarAllocationActivity) mLocalActivityManager
				.getActivity("add");
		mCarAllocationCollectVerticalActivity = (CarAllocationCollectVerticalActivity) mLocalActivityManager
				.getActivity("collect");

	}

	public int getType() {
		return mType;
	}

	public void setStockContentValues(ContentValues cv) {
		mStockInfo = cv;
	}

	public ContentValues getStockContentValues() {
		return mStockInfo;
	}

	public void setIsModity(boolean flag) {
		mIsModity = flag;
	}

	public boolean getIsModity() {
		return mIsModity;
	}
	

	@Override
	public void pageChanged(int page) {
		switch (page) {
		case 0:
			// Only page 0 hides the title button, because the landscape switch belongs to the
			// summary page.
			mAddCarAllocationActivity.setModifyChild();
			btnTitleRight.setVisibility(View.INVISIBLE);
			break;
		default:
			// On any page other than 0, a stored landscape preference launches the horizontal
			// activity at once, and the vertical list below is still refreshed.
			if (PrefsSys.getScreenCarAllocation() == Config.ScreenType.SCREEN_LANDSCAPE
					.ordinal()) {// 显示横屏
				Intent intent = new Intent();
				intent.putExtra("BillId", mBillId);
				intent.putExtra("Type", mType);
				intent.putExtra("UpTime", mUpTime);
				intent.setClass(CarAllocationGroupActivity.this,
						CarAllocationCollectHorizontalActivity.class);
				startActivityForResult(intent, SCREEN_LANDSCAPE);
			}
			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setText(R.string.screen_landscape);
			mCarAllocationCollectVerticalActivity.refreshList();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent is ignored, for example when the launched activity finishes without
		// setting a result.
		if (data != null) {
			Bundle bundle;
			int portrait;
			boolean isDelete;
			switch (requestCode) {
			case SCREEN_LANDSCAPE:
				bundle = data.getExtras();
				// Bundle.getInt returns 0 when the key is absent, so a missing "portrait" also
				// goes back to page 0. With portrait 1 and IsDelete true the vertical list is
				// refreshed; with portrait 1 and IsDelete false nothing happens.
				portrait = bundle.getInt("portrait");
				isDelete = bundle.getBoolean("IsDelete");
				if (portrait == 0) {
					comeToPage0();
				} else if (isDelete) {
					mCarAllocationCollectVerticalActivity.refreshList();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tab index is read fresh at save time, then stored beside the launch extras under
		// m-prefixed keys.
		mCurTabIndex = getSelectedPage();
		outState.putInt("mCurTabIndex", mCurTabIndex);
		outState.putInt("mBillId", mBillId);
		outState.putInt("mType", mType);
		outState.putString("mUpTime", mUpTime);
		outState.putBoolean("mIsModity", mIsModity);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mBillId = savedInstanceState.getInt("mBillId");
		mType = savedInstanceState.getInt("mType");
		mUpTime = savedInstanceState.getString("mUpTime");
		mIsModity = savedInstanceState.getBoolean("mIsModity");
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");

		// Any saved index other than 0 restores page 1.
		if (mCurTabIndex == 0) {
			comeToPage0();
		} else {
			comeToPage1();
		}
	}
	
	private void openQueryEndVisitDialog() {
		String hint ="是否放弃提交申请";
		// Only the confirm callback finishes the activity and drops the application in progress.
		DialogView mDialogView = new DialogView(CarAllocationGroupActivity.this,
				new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						finish();
					}
				}, hint);
		mDialogView.show();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// For the back key, every event except ACTION_UP opens the confirm dialog and is consumed.
		// The ACTION_UP event and all other keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				openQueryEndVisitDialog();
				return result;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
