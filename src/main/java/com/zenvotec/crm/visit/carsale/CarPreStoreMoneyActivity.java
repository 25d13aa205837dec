/*
 * Edits the amount collected in advance on the current visit, kept in VisitOtherDB as the PREMONEY
 * entry. initParam must run before the layout, because the title comes from mStepInfo. loadData
 * fills the field, and afterwards every text change is saved with status 0. Touching the field
 * opens a numeric popup, and its value is accepted only if the visit balance minus the stored
 * amount plus the new amount stays non-negative. A status of 1 makes the field read-only.
 */
package com.zenvotec.crm.visit.carsale;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXNumInuptPopupWindow;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

public class CarPreStoreMoneyActivity extends UniversalUIActivity {

	private int mStepId;
	private VisitStepInfo mStepInfo;
	private EditText mPreEdit;
	private int mShopId;
	private YXNumInuptPopupWindow mYxPopupWindow;
	/**
	 * A new listener is built on each touch, and it reads the balance and the stored amount from
	 * the database at the moment the popup reports a value.
	 */
	private YXNumInuptPopupWindow.NumberListener mNumListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		initLayoutAndTitle(R.layout.visit_premoney_edittext, mStepInfo.getName(), "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		initBottomButton(0, null, 0, null, 0, null, 0, null, 0, null);
		initControlView();
		loadData();

	}

	private void loadData() {
		String preStr = VisitOtherDB.getInstance().getOtherSingleContent(PrefsSys.getVisitId(),
				VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), null);
		mPreEdit.removeTextChangedListener(preMoneyWatcher);
		mPreEdit.setText(preStr);
		mPreEdit.addTextChangedListener(preMoneyWatcher);
	}

	private void initControlView() {
		TextView packageBanlance = (TextView) findViewById(R.id.text1);
		packageBanlance.setText("本次收款:");
		mPreEdit = (EditText) findViewById(R.id.edit_text);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPreEdit.getLayoutParams();
		lp.rightMargin = GpsUtils.dip2px(20);
		lp.leftMargin = GpsUtils.dip2px(20);
		mPreEdit.setLayoutParams(lp);

		mPreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// LengthFilter also applies to setText, so a value such as "1234.56" is cut to "1234.5".
		mPreEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		mPreEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the field does not take focus or raise
				// the soft keyboard here. Input arrives through the popup.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Any earlier popup is closed first, so only one is open at a time.
					if (mYxPopupWindow != null) {
						mYxPopupWindow.dismiss();
						mYxPopupWindow = null;
					}
					mNumListener = new YXNumInuptPopupWindow.NumberListener() {
						public void onDataChanged(String value) {

							String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(PrefsSys.getVisitId(), mShopId);
							long balanceMoney = GpsUtils.priceStrToLong(balance);
							String preStr = VisitOtherDB.getInstance().getOtherSingleContent(
									PrefsSys.getVisitId(), VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), null);
							long preMoney = GpsUtils.priceStrToLong(preStr);
							long valueMoney = GpsUtils.priceStrToLong(value);
							// For example, a balance of 5000, a stored 8000 and an entered 2000
							// give -1000, so the input is rejected with a toast and the field is
							// left unchanged.
							if ((balanceMoney - preMoney + valueMoney) < 0) {
								new WarningView().toast(CarPreStoreMoneyActivity.this,  "预收款已经被用来预收冲抵了，输入的数量小于预收冲抵，请重新输入");
							} else {
								// setText fires preMoneyWatcher, which saves the accepted value.
								mPreEdit.setText(value);
							}
						}
					};
					String initData = mPreEdit.getText().toString();

					mYxPopupWindow = new YXNumInuptPopupWindow(CarPreStoreMoneyActivity.this, mNumListener,
							HardWare.getScreenWidth(), -2);
					mYxPopupWindow.setInitValue(initData);
				}
				return true;
			}
		});
		// The watcher is added before loadData, which detaches it while loading the stored value
		// so that value is not written back.
		mPreEdit.addTextChangedListener(preMoneyWatcher);
		// The status is read only once here, so a confirmation made while this screen is open does
		// not lock the field.
		int isConfirm = VisitOtherDB.getInstance().getOtherSingleStatus(PrefsSys.getVisitId(),
				VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), null);
		
		if (isConfirm == 1) {
			mPreEdit.setEnabled(false);
		}
	}

	private TextWatcher preMoneyWatcher = new TextWatcher() {
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {

			// onTextChanged always runs before afterTextChanged, so temp holds the current text
			// when it is saved.
			String str = temp.toString();

			VisitOtherDB.getInstance().setOtherSingleContent(PrefsSys.getVisitId(),
					VisitOtherDB.VisitOtherType.PREMONEY.ordinal(), str, 0, null);
		}

	};

	private void initParam() {
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (mYxPopupWindow != null && mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
		}
		mYxPopupWindow = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and keeps the screen. Only with no popup showing does it
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mYxPopupWindow != null && mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
			mYxPopupWindow = null;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
