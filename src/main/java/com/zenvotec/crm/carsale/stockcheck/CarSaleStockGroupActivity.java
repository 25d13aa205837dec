/*
 * Runs a two-tab stock check screen: page 0 embeds AddCarSaleStockActivity and page 1 embeds
 * CarSaleCollectVerticalActivity, each started through the LocalActivityManager with its window
 * placed inside a layout. pageChanged refreshes the embedded activity for the page being shown and
 * sets the right title button, which opens CarSaleCollectHorizontalActivity with request code 0.
 * onActivityResult uses that screen's result to pick the page to return to and to decide whether
 * to refresh after a deletion. The back key and the left title button both go through a confirm
 * dialog before finishing. The selected page survives recreation through the saved-state bundle.
 */
package com.zenvotec.crm.carsale.stockcheck;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class CarSaleStockGroupActivity extends CommonTabActivity implements
		CommonTabActivity.PageChangeListener{
	/**
	 * Compared with the "portrait" extra returned by the horizontal screen; a match sends the user
	 * back to page 0.
	 */
	private static final int SCREEN_LANDSCAPE = 0;
	/**
	 * Written when the horizontal screen is opened and when state is saved; read back in
	 * onRestoreInstanceState to choose the page.
	 */
	private int mCurTabIndex;
	private ContentValues mCarStockInfo;
	private boolean mIsModity = false; 
	private LocalActivityManager mLocalActivityManager;
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	
	private AddCarSaleStockActivity mAddCarSaleStockActivity;
	protected CarSaleCollectVerticalActivity mAlreadyAddActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();
	}
	
	private void initActivity(){
		// The left title listener asks before quitting; the right one records the current page and
		// opens the horizontal collect screen with request code 0.
		CarSaleStockGroupActivity.this.initLayoutAndTitle(
				R.layout.common_tab_page2,
				this.getResources().getString(
						R.string.stockcheck_carsalestockgroup_check), "", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openQueryQuitDialog();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						mCurTabIndex = getSelectedPage();
						intent.setClass(CarSaleStockGroupActivity.this,
								CarSaleCollectHorizontalActivity.class);
						CarSaleStockGroupActivity.this.startActivityForResult(
								intent, 0);
					}
				});
		// Title order matches page indices: the first entry is page 0 (add screen) and the second
		// is page 1 (collected list).
		ArrayList<String> titleArray = new ArrayList<String>();
		
		titleArray.add(getResources().getString(R.string.visit_register));
		titleArray.add(getResources().getString(R.string.visit_sum));
		setTitleArray(titleArray);
		
		initView();
		addActivityView();
		
		// Registered only after addActivityView so that both embedded activity fields used by
		// pageChanged are already set.
		setPageChangedListener(this);

	}
	
	private void openQueryQuitDialog() {
		String mMsgHint = CarSaleStockGroupActivity.this
				.getResources()
				.getString(R.string.stockcheck_carsalestockgroup_queryquit);
		new com.zenvotec.crm.views.DialogView(CarSaleStockGroupActivity.this,
				new com.zenvotec.crm.views.DialogView.ConfirmListener() {

					public void onClick() {
						CarSaleStockGroupActivity.this.finish();
					}
				}, mMsgHint).show();
	}

	public void setContentValues(ContentValues cv) {
		mCarStockInfo = cv;
	}

	public ContentValues getContentValues() {
		return mCarStockInfo;
	}
	
	public void setIsModity(boolean flag){
		mIsModity = flag;
	}
	
	public boolean getIsModity(){
		return mIsModity;
	}

	public void pageChanged(int page) {
		// Page 0 reloads the add screen and hides the right button. Other pages first open the
		// horizontal screen at once if the stored car-stock screen preference equals the landscape
		// ordinal, then show the button and refresh the list.
		if (page == 0) {
			mAddCarSaleStockActivity.setModifyChild();
			btnTitleRight.setVisibility(View.INVISIBLE);
		} else {
			if(PrefsSys.getScreenCarStock() == Config.ScreenType.SCREEN_LANDSCAPE
					.ordinal()){
				Intent intent = new Intent();
				intent.setClass(CarSaleStockGroupActivity.this,
						CarSaleCollectHorizontalActivity.class);
				startActivityForResult(intent, 0);
			}
			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setText(R.string.screen_landscape);
			mAlreadyAddActivity.refreshList();
		}
	}
	
	@Override
	public void addActivityView() {
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, AddCarSaleStockActivity.class);
		// The ids "test1" and "test2" are the keys used below with getActivity, so they must stay
		// in step with the casts to each activity class.
		Window subActivity1 = getLocalActivityManager().startActivity("test1",
				intent1);
		mOtherlayout1.addView(subActivity1.getDecorView(),
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this, CarSaleCollectVerticalActivity.class);
		Window subActivity2 = getLocalActivityManager().startActivity("test2",
				intent2);
		mOtherlayout2.addView(subActivity2.getDecorView(),
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		mLocalActivityManager = getLocalActivityManager();
		mAddCarSaleStockActivity = (AddCarSaleStockActivity)mLocalActivityManager
				.getActivity("test1");
		mAlreadyAddActivity = (CarSaleCollectVerticalActivity)mLocalActivityManager
				.getActivity("test2");
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 0 is handled, and a result without data is ignored. Bundle defaults
		// apply to missing keys: without "portrait" the value is 0, so the user returns to page 0,
		// and without "IsDelete" nothing is refreshed. For example, portrait 0 with IsDelete true
		// calls comeToPage0 and then setModifyChild. A nonzero portrait with IsDelete true only
		// refreshes the collected list.
		if (data != null) {
			switch (requestCode) {
			case 0:
				Bundle extras = data.getExtras();
				int portrait = extras.getInt("portrait");
				boolean isDelete = extras.getBoolean("IsDelete");
				if (portrait == SCREEN_LANDSCAPE) {
					this.comeToPage0();
					if (isDelete) {
						mAddCarSaleStockActivity.setModifyChild();
					}
				} else {
					if (isDelete) {
						mAlreadyAddActivity.refreshList();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Back key asks for confirmation before leaving the stock check.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;

		// Only the non-UP back event opens the dialog and is consumed by returning true. The back
		// key's UP event and every other key go to the superclass.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK
				|| event.getAction() == KeyEvent.ACTION_UP) {
			ret = super.dispatchKeyEvent(event);
		} else {
			openQueryQuitDialog();
		}
		return ret;
	}

	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The page is read at save time rather than relying on the field, which is only updated
		// when the horizontal screen is opened.
		mCurTabIndex = getSelectedPage();
		outState.putInt("mCurTabIndex", mCurTabIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
		// Any saved index other than 0 restores page 1.
		if (mCurTabIndex == 0) {
			comeToPage0();
		} else {
			comeToPage1();
		}
	}

}
