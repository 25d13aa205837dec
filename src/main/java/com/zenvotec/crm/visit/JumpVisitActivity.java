/*
 * onCreate reads the shop extras and builds the screen with a back button and a confirm button.
 * Confirm runs saveJumpVisit, which checks the chosen reason and fills a VisitedShopInfo as start
 * data. It then closes the record at once with out time, position and reason, saves it, and hands
 * its visit id to VisitService before finishing.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 跳过拜访：选择跳过原因后，保存一条跳过的拜访记录(isPass = 1)并交给VisitService上传。
 * Extras: ShopId, ShopName, RightCode (from ShopDetailActivity).
 */
public class JumpVisitActivity extends UniversalUIActivity {
	private int mShopId;
	private String mShopName;
	private String mRightCode;
	private RadioGroup mReasonGroup;
	private EditText mReasonEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing ShopId falls back to 0.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mShopName = getIntent().getStringExtra("ShopName");
		mRightCode = getIntent().getStringExtra("RightCode");

		// The title is visit_jump followed by the visit tag from SystemCodeDB; the left button
		// finishes without saving and the right one saves.
		initLayoutAndTitle(R.layout.visit_jumpvisit_activity,
				getResources().getString(R.string.visit_jump) + SystemCodeDB.getInstance().getVisitTag(),
				getResources().getString(R.string.confirm),
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				},
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						saveJumpVisit();
					}
				});
		((TextView) findViewById(R.id.text_jump_shopname)).setText(mShopName);
		mReasonGroup = (RadioGroup) findViewById(R.id.radiogroup_jump_reason);
		mReasonEdit = (EditText) findViewById(R.id.edit_jump_reason);
	}

	/**
	 * 原因：关门、搬迁，或其他原因(需输入)
	 */
	private String getReason() {
		int checkedId = mReasonGroup.getCheckedRadioButtonId();
		if (checkedId == R.id.radio_jump_closedoor) {
			return getResources().getString(R.string.visit_jumpvisitactivity_closedoor);
		} else if (checkedId == R.id.radio_jump_move) {
			return getResources().getString(R.string.visit_jumpvisitactivity_move);
		} else if (checkedId == R.id.radio_jump_other) {
			// Trimmed, so input of only spaces yields "", which saveJumpVisit rejects.
			return mReasonEdit.getText().toString().trim();
		}
		// null when no radio button is checked.
		return null;
	}

	private void saveJumpVisit() {
		// Two checks in order: no choice gives one hint, and an empty reason, possible only with
		// the other option, gives another.
		if (mReasonGroup.getCheckedRadioButtonId() == -1) {
			new WarningView().toast(this, R.string.visit_jumpvisitactivity_hint);
			return;
		}
		String reason = getReason();
		if (reason == null || reason.length() == 0) {
			new WarningView().toast(this, R.string.visit_jumpvisitactivity_please_input_jump_reason);
			return;
		}

		// The scheme is picked by right code and the shop's channel; when none is found the scheme
		// id is 0.
		VisitSchemeInfo schemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode,
				ShopDB.getInstance().getShopDetailInfo(mShopId).getChannelId());
		VisitedShopInfo visitInfo = new VisitedShopInfo();
		visitInfo.setSchemeId(schemeInfo == null ? 0 : schemeInfo.getSchemeId());
		visitInfo.setRightCode(mRightCode);
		visitInfo.setShopName(mShopName);
		visitInfo.setIsRouteVisit(1);
		// Stores the MDBF ordinal as the current visit type before the visit record is started.
		PrefsSys.setVisitType(Config.VisitType.MDBF.ordinal());
		// Start data is written first, then the same object is completed and saved, so the record
		// both starts and ends in this call.
		VisitedShopDB.getInstance().setStartVisitData(mShopId, visitInfo);

		visitInfo.setOutTime(GpsUtils.getDateTime());
		visitInfo.setOutPos(Position.getPosJSONObject().toString());
		visitInfo.setIsPass(1);
		visitInfo.setPassReason(reason);
		VisitedShopDB.getInstance().saveVisitData(visitInfo);

		Intent serviceIntent = new Intent();
		// getVisitId is read after both VisitedShopDB calls have run on visitInfo.
		serviceIntent.putExtra("VisitId", visitInfo.getVisitId());
		serviceIntent.setClass(this, VisitService.class);
		startService(serviceIntent);
		finish();
	}
}
