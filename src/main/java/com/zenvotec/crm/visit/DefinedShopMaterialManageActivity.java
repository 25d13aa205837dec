/*
 * Shows an editable form for one material case in a visit step, then saves the answers. initParam
 * reads the control list from the first field definition's args, initView sets the title from the
 * step info, initCompositeCtlID gives each control its IDs, and createCtrols builds the views;
 * that order matters because each step reads what the one before it filled. mDefinedControl and
 * mCompositCtlList are parallel lists that share an index. Photo controls open a single- or
 * multi-photo screen, and onResume reloads their thumbnails. Submitting writes a JSON array of
 * answers and marks the step and the case with status 1.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DefinedShopMaterialDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.diycontrol.DIYCtrlData;
import com.zenvotec.crm.views.diycontrol.DIYCtrlParamsType;
import com.zenvotec.crm.views.diycontrol.DIYCtrlType;
import com.zenvotec.crm.views.diycontrol.DIYFieldInfo;
import com.zenvotec.crm.views.diycontrol.DIYLinearLayout;
import com.zenvotec.crm.views.diycontrol.DIYRelativeLayout;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefinedShopMaterialManageActivity extends UniversalUIActivity {

	/**
	 * Read from intent extras in initParam; a missing int extra gives 0.
	 */
	private int mShemeId;
	private int mStepId;
	private int mTabId;
	private int mCaseId;
	private int mShopId;
	/**
	 * JSON array of {markId, value} objects, read by getValue to fill TextBox values and CheckBox
	 * options.
	 */
	private String mMaterialDetail;

	private VisitStepInfo mVisitStepInfo;
	private ArrayList<VisitFieldInfo> mFieldDefInfo;

	/**
	 * One entry per control, parsed from the first field definition's args; index i matches index
	 * i of mCompositCtlList.
	 */
	private List<DefineControl> mDefinedControl;
	/**
	 * Filled by initCompositeCtlID with one entry per control; createCtrols later attaches the
	 * control data as obj, which stays null for skipped controls.
	 */
	ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	private ScrollView mSv;
	/**
	 * Local photo IDs whose bitmaps are shown now; refreshPhoto and onDestroy pass them to
	 * removeId2LockList.
	 */
	private ArrayList<Integer> mPhotoIdAry = new ArrayList<Integer>();

	/**
	 * Shared template for the photo screens; the click handler sets otherItem to the clicked
	 * control's markId before each launch.
	 */
	private PicSumInfo mPicSum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initParam();
		initView();
		initCompositeCtlID();
		createCtrols();

		mPicSum = new PicSumInfo();
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
		mPicSum.setStepId(mStepId);
		mPicSum.setObjId(mCaseId);
	}

	private void initParam() {
		mShemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mTabId = getIntent().getIntExtra("TabId", 0);
		mCaseId = getIntent().getIntExtra("MaterialCaseId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mMaterialDetail = getIntent().getStringExtra("MaterialDetail");

		mVisitStepInfo = VisitSchemeDB.getInstance().getStepData(mShemeId,
				mStepId);
		mFieldDefInfo = VisitSchemeDB.getInstance().getFieldArrayData(
				mShemeId, mStepId, mTabId);
		// Needs at least one field definition, because get(0) is read without a check; that first
		// entry's args hold the whole control list as a JSON array.
		String args = mFieldDefInfo.get(0).getArgs();
		mDefinedControl = JSON.parseArray(args, DefineControl.class);
	}

	private void initView() {
		// The left button closes without saving. Submit closes only when saveData returns true,
		// which it does on every path shown.
		initLayoutAndTitle(R.layout.common_selfdefineactivity, mVisitStepInfo
				.getName(), getResources().getString(R.string.submit),
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {

						if (saveData()) {
							finish();
						}
					}
				});

		mSv = (ScrollView) findViewById(R.id.sv_view);
	}

	// Each control gets a layout ID and an item ID, counted from the tab's base ID
	private void initCompositeCtlID() {
		// Each tab owns 200 IDs. For tab 1, control 0 gets layout 201 and item 202, and control 1
		// gets 203 and 204. A tab with up to 100 controls stays below the next tab's base of 401.
		int baseid = 1 + mTabId * 200;
		int otherCtlId = (mTabId + 1) * 10000;
		for (int i = 0; i < mDefinedControl.size(); ++i) {
			DefineControl modelTypeInfo = mDefinedControl.get(i);

			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setType(modelTypeInfo.getType());
			// Layout IDs advance by 2 per control, and typeShopPhotoClick relies on that step to
			// find a control from its layout ID.
			itemIDInfo.setLayoutID(baseid++);
			itemIDInfo.setItemID(baseid++);
			itemIDInfo.setOtherCtrlID(otherCtlId);

			// Other-control IDs also advance by 2, starting at 10000 per tab, so tab 1 gives
			// 20000, 20002 and so on.
			otherCtlId = otherCtlId + 2;

			mCompositCtlList.add(itemIDInfo);
		}
	}

	private void createCtrols() {
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		wholeLayout.setLayoutParams(wholeParams);

		// Rounded card holding every control and divider; wholeLayout wraps it so the scroll view
		// gets a single child.
		LinearLayout whitecornerLayout = new LinearLayout(this);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10),
				GpsUtils.dip2px(10), GpsUtils.dip2px(10));// 设置间隔
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);// 圆角边框
		// 控件之间留白
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5),
				GpsUtils.dip2px(2), GpsUtils.dip2px(5));

		wholeLayout.addView(whitecornerLayout);

		DIYRelativeLayout relativeLayout = null;
		for (int i = 0; i < mDefinedControl.size(); ++i) {
			// TextBox keeps this layout; CheckBox, MultiLine and RadioBox replace it with a layout
			// built with 1.
			DIYLinearLayout diyLayout = new DIYLinearLayout(this, 0);

			DefineControl definedFieldInfo = mDefinedControl.get(i);
			DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(i);
			diyLayout.setGravity(Gravity.CENTER_VERTICAL);

			String type = definedFieldInfo.getType();
			DIYFieldInfo itemInfo = new DIYFieldInfo();
			itemInfo.setArgs(definedFieldInfo.getArgs());
			itemInfo.setMarkID(definedFieldInfo.getMarkId());
			itemInfo.setName(definedFieldInfo.getName());
			itemInfo.setType(type);
			itemInfo.setSchemeID(mShemeId);
			itemInfo.setStepID(mStepId);

			String markId = definedFieldInfo.getMarkId();
			DIYCtrlData diyCtrlData = null;
			// A control with no type gets no view and no obj, so saveData and refreshPhoto skip it
			// too.
			if ((type == null) || (type.length() == 0)) {
				continue;
			} else {
				diyLayout.setLayoutID(idInfo.getLayoutID());
				// TextBox is filled from mMaterialDetail, while the other input types are filled
				// from saved answers through getInputItem.
				if (type.equals("TextBox")) {
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
							getValue(markId, type));

				} else if (type.equals("CheckBox")) {
					// The detail value must be a JSON array; it becomes the control's args as
					// {"item": [...]}, which sets the options, and the saved answer sets what is
					// checked. If parsing fails, the stack trace is printed and args stay "{}".
					diyLayout = new DIYLinearLayout(this, 1);
					String value = getValue(markId, type);
					JSONObject args = new JSONObject();
					try {
						JSONArray array = new JSONArray(value);
						args.put("item", array);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					itemInfo.setArgs(args.toString());

					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
							getInputItem(markId, type));
				} else if (type.equals("MultiLine")) {
					diyLayout = new DIYLinearLayout(this, 1);
					diyLayout.setLayoutID(idInfo.getLayoutID());
					String value = getInputItem(markId, type);
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, value);
				} else if (type.equals("RadioBox")) {
					diyLayout = new DIYLinearLayout(this, 1);
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
							getInputItem(markId, type));
				} else if (type.equals("Photo")) {
					// Starts with no value; refreshPhoto sets the image on each resume.
					// clickListener finds the control by comparing the clicked view's ID with the
					// stored layout IDs.
					String value = null;
					relativeLayout = new DIYRelativeLayout(this);
					relativeLayout.getDIYRelativeLayout().setOnClickListener(
							clickListener);
					relativeLayout.setGravity(Gravity.CENTER_VERTICAL);

					diyCtrlData = relativeLayout.createCtrl(itemInfo,
							idInfo, value);
					relativeLayout.setLayoutID(idInfo.getLayoutID());
				} else {
					// Any other type, including "Time" and "Lable", gets no view here.
					continue;
				}

			}
			if (diyCtrlData == null) {
				continue;
			}
			diyCtrlData
					.setHint(getResources().getString(R.string.please_input));
			// Stored at the same index so that saveData and refreshPhoto can read the control
			// back.
			mCompositCtlList.get(i).setObj(diyCtrlData);

			if (type.equals("Photo")) {
				whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
			} else {
				whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
			}

			// A divider follows every added control except the last definition, so a skipped last
			// control still leaves a divider after the one before it.
			if (i == mDefinedControl.size() - 1) {
			} else {
				DIYLinearLayout diyLayout1 = new DIYLinearLayout(this, 0);
				DIYCtrlData ctlLine = new DIYCtrlData(this,
						DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
				ctlLine.setHeight(1);
				ctlLine.setBackgroundResource(R.color.frame_color);
				ctlLine.setMargins(0, GpsUtils.dip2px(5), 0, GpsUtils
						.dip2px(5));
				ctlLine.setParams();
				diyLayout1.addCtlItem(ctlLine);

				whitecornerLayout.addView(diyLayout1.getDIYLinearLayout());
			}
		}
		mSv.addView(wholeLayout);
	}

	// taskdetail ="[{'markId':'1','value':'2'},{'markId':'2','value':'1'}]"
	private String getValue(String markId, String type) {
		String value = "";
		// An empty detail shows a toast and returns "". A null markId, no matching entry, or a
		// parse failure also returns "".
		if (TextUtils.isEmpty(mMaterialDetail)) {
			new WarningView().toast(this, "活动方案基础信息异常");
			value = "";
			return value;
		} else {
			if (markId == null) {
				value = "";
				return value;
			}
			try {
				JSONArray mDefinedValues = new JSONArray(mMaterialDetail);
				int size = mDefinedValues.length();
				for (int i = 0; i < size; i++) {
					JSONObject item = mDefinedValues.getJSONObject(i);
					String itemMarkId = item.optString("markId");
					// The first entry whose markId matches wins. With the example above, markId
					// "2" gives "1".
					if (markId.equals(itemMarkId)) {
						value = item.optString("value");
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return value;
	}

	/**
	 * Builds one {markId, value, type} object per answered control. For example, a TextBox with
	 * markId "1" and text "5" gives {"markId":"1","value":"5","type":"TextBox"}. Labels, controls
	 * without obj, empty check lists and empty text fields are left out. The array is stored for
	 * the shop and case, and the visit step status and the case exec type are then set to 1.
	 */
	private boolean saveData() {
		DIYCtrlData ctlData;

		int count = mDefinedControl.size();

		JSONArray controlValues = new JSONArray();

		for (int i = 0; i < count; ++i) {
			DefineControl info = mDefinedControl.get(i);
			if ("Lable".equals(info.getType())) {
				continue;
			}

			DIYCompositeModuleCtrl IdInfo = mCompositCtlList.get(i);

			ctlData = IdInfo.getObj();
			// obj is set only for controls with a non-empty type, so getType() below is not null.
			if (ctlData == null) {
				continue;
			}
			String markId = info.getMarkId();
			String value = "";
			if (info.getType().equals("CheckBox")) {
				if (ctlData.getTextArray().length() == 0) {
					continue;
				}
				value = ctlData.getTextArray().toString();
			}

			else if (info.getType().equals("Time")) {
				// Adds seconds, so "09:30" is stored as "09:30:00"; an empty time is stored as an
				// empty string.
				if (ctlData.getText().length() > 0) {
					value = ctlData.getText() + ":00";
				} else {
					value = ctlData.getText();
				}
			}

			else if (info.getType().equals("TextBox")
					|| info.getType().equals("RadioBox")
					|| info.getType().equals("MultiLine")) {
				if (ctlData.getText().toString().length() == 0) {
					continue;
				}
				value = ctlData.getText();
			} else if (info.getType().equals("Photo")) {
				PicSumInfo picSum = new PicSumInfo();
				picSum.setVisitId(PrefsSys.getVisitId());
				picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
				picSum.setStepId(mStepId);
				picSum.setObjId(mCaseId);
				picSum.setOtherItem(info.getMarkId());
				String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				JSONObject obj = new JSONObject();
				try {
					obj.put("photoId", GpsUtils.arrayToString(photoids, ";"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				value = obj.toString();
			}

			JSONObject markIdValue = new JSONObject();
			try {
				markIdValue.put("markId", markId);
				markIdValue.put("value", value);
				markIdValue.put("type", info.getType());
				controlValues.put(markIdValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		DefinedCheckMaterialDB.getInstance().saveDefinedCheckMaterial(
				mShopId, mCaseId, controlValues.toString());
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
		DefinedShopMaterialDB.getInstance().updateExecType(mShopId, mCaseId, 1);
		return true;
	}

	/**
	 * Acts only when the clicked view's ID equals the layout ID of a Photo entry.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			int size = mCompositCtlList.size();

			for (int i = 0; i < size; ++i) {
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);

				if (info.getLayoutID() == id
						&& info.getType().equals("Photo")) {
					typeShopPhotoClick(info);
				}
			}
		}

		// Recovers the definition by walking layout IDs in steps of 2 from the tab's base. For tab
		// 1, layout 205 stops the loop at index 2.
		private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
			int id = info.getLayoutID();
			int baseid = 1 + mTabId * 200;
			DefineControl modelTypeInfo = null;
			for (int i = 0; i < mDefinedControl.size(); ++i) {
				modelTypeInfo = mDefinedControl.get(i);

				if (id == baseid) {
					break;
				}
				baseid = baseid + 2;
			}
			String args = modelTypeInfo.getArgs();
			int count = 0;
			int leastcount = 0;
			// Missing args, or a count of 0 (which includes an args string that fails to parse),
			// shows a toast and opens no photo screen.
			if (args == null || args.length() == 0) {
				new WarningView().toast(DefinedShopMaterialManageActivity.this, "无需拍照");
				return;
			} else {
				try {
					JSONObject obj = new JSONObject(args);
					count = obj.optInt("count");
					leastcount = obj.optInt("least");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (count == 0) {
				new WarningView().toast(DefinedShopMaterialManageActivity.this, "无需拍照");
				return;
			} else {
				Intent intent = new Intent();
				// This ties the photos to this control's markId, the same key that refreshPhoto
				// and saveData query with.
				mPicSum.setOtherItem(modelTypeInfo.getMarkId());

				intent.putExtra("PicSum", mPicSum);
				intent.putExtra("MaxNum", count);
				intent.putExtra("MinNum", leastcount);
				// A count of 1 opens the single-photo screen, and the minimum is raised to 1 when
				// the step's exec claim is MUST_ALLEXEC. A count above 1 opens the multi-photo
				// screen with the least value as its minimum.
				if (count == 1) {
					// 单拍
					if (mVisitStepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC
							.ordinal()) {
						intent.putExtra("MinNum", count);
					}
					intent.setClass(DefinedShopMaterialManageActivity.this,
							SinglePhotoActivity.class);
				} else if (count > 1) {
					// 多拍
					intent.setClass(DefinedShopMaterialManageActivity.this,
							MultiPhotoActivity.class);
				}
				startActivity(intent);
			}
		}
	};

	/**
	 * For each Photo control whose args count is above 0, shows the first matching photo, or the
	 * take-photo placeholder when none matches, and records the shown local IDs.
	 */
	private void refreshPhoto() {
		// The previous IDs are copied before clearing so they can be compared with the new set.
		ArrayList<Integer> oldIds = new ArrayList<Integer>(mPhotoIdAry);
		mPhotoIdAry.clear();
		for (int i = 0; i < mCompositCtlList.size(); ++i) {

			DIYCtrlData ctrlData = mCompositCtlList.get(i).getObj();
			if (!"Photo".equals(mDefinedControl.get(i).getType())) {
				continue;
			}
			int photocount = 0;
			String args = mDefinedControl.get(i).getArgs();
			if (args == null || args.length() <= 0) {
				continue;
			} else {
				try {
					JSONObject obj = new JSONObject(args);
					photocount = obj.optInt("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (photocount == 0) {
				continue;
			}
			PicSumInfo picSum = new PicSumInfo();
			picSum.setVisitId(PrefsSys.getVisitId());
			picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
			picSum.setStepId(mStepId);
			picSum.setObjId(mCaseId);
			picSum.setOtherItem(mDefinedControl.get(i).getMarkId());
			String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
			// Only the first match is shown; its upload ID is turned into the local ID that
			// PhotoUtil uses.
			if (photoids.length > 0) {
				int id = PhotoMsgDB.getInstance()
						.getPhotoIdByUploadId(photoids[0]);
				mPhotoIdAry.add(id);
				Bitmap bm = PhotoUtil.getInstance().getBitmap(id);
				((ImageView) ctrlData.getCtlObj()).setImageBitmap(bm);
			} else {
				((ImageView) ctrlData.getCtlObj())
						.setImageResource(R.drawable.imageview_take_pic);
			}
		}
		// Only IDs no longer shown are released; a bitmap still shown stays locked.
		for (int i = 0; i < oldIds.size(); ++i) {
			if (oldIds.get(i) > 0 && !mPhotoIdAry.contains(oldIds.get(i))) {
				PhotoUtil.getInstance().removeId2LockList(oldIds.get(i));
			}
		}
	}

	/**
	 * Reads answers saved earlier for this visit and case, in the same markId and value layout
	 * that saveData writes. Returns the first match's value, or "" when nothing is saved, nothing
	 * matches, or parsing fails.
	 */
	private String getInputItem(String markId, String type) {
		String value = "";
		String savedValue = DefinedCheckMaterialDB.getInstance().getDefinedCheckMaterial(
                PrefsSys.getVisitId(), mCaseId);
		if (savedValue == null || savedValue.length() <= 0) {
			return value;
		}
		try {
			YXLog.v("Check", savedValue);
			JSONArray valueAry = new JSONArray(savedValue);
			for (int i = 0; i < valueAry.length(); i++) {
				JSONObject item = valueAry.getJSONObject(i);
				String itemMarkId = item.optString("markId");
				if (markId.equals(itemMarkId)) {
					value = item.optString("value");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so photos taken in a photo screen appear when the user comes back.
		refreshPhoto();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the IDs still shown when the screen closes; IDs of 0 or below are skipped, the
		// same rule refreshPhoto applies.
		int size = mPhotoIdAry.size();
		for (int i = 0; i < size; ++i) {
			int photoId = mPhotoIdAry.get(i);
			if (photoId > 0) {
				PhotoUtil.getInstance().removeId2LockList(photoId);
			}
		}
	}
}
