/*
 * Shows one shop salesperson's profile and, for a visit step, builds a form at runtime for
 * recording that person's work, then saves the entries when the user leaves. onCreate reads the
 * step field, the salesperson and the shop id from the intent. It sets up a shared PicSumInfo used
 * to find this form's photos, assigns view ids to each sub-field, and then builds the views. The
 * sub-field list and the control list line up by index, and several methods depend on that,
 * including the photo click, which turns layout id 201 + 2·i back into i. On back, the entered
 * values are turned into a JSON array, required fields are checked, and the result is stored
 * through ShopSalerRecordDB.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopSaler;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.diycontrol.DIYCtrlData;
import com.zenvotec.crm.views.diycontrol.DIYCtrlParamsType;
import com.zenvotec.crm.views.diycontrol.DIYCtrlType;
import com.zenvotec.crm.views.diycontrol.DIYFieldInfo;
import com.zenvotec.crm.views.diycontrol.DIYLinearLayout;
import com.zenvotec.crm.views.diycontrol.DIYRelativeLayout;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSalerDetailActivity extends UniversalUIActivity {
	/**
	 * Replaced in onCreate by the "FormShopSaler" extra, or by a new instance when the extra is
	 * absent, so later code never sees null here.
	 */
	private FormShopSaler mFormShopSaler = new FormShopSaler();
	/**
	 * Sub-field definitions parsed from the step's args; index i here matches index i in
	 * mCompositCtlList.
	 */
	private ArrayList<VisitFieldInfo> mFieldInfoAry = new ArrayList<VisitFieldInfo>();
	/**
	 * One entry per sub-field with its view ids. After createCtrols it also holds the created
	 * control, or none when that field was skipped.
	 */
	private ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	/**
	 * Shared photo lookup key. Its otherItem is overwritten with a field's markId before each
	 * photo query or photo screen launch, so it only reflects the most recent field.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	private ImageView mImage;
	private RelativeLayout mOrderRyt;
	private LinearLayout mOrderLyt;
	/**
	 * Whether the record panel is expanded; it starts false, so the first tap on the header
	 * expands it.
	 */
	private boolean mIsExpandable = false;
	//数据保存到库的标识
	private int mShopId;
	/**
	 * The visit step's field. Its args carry the JSON list of sub-fields, and its stepId and
	 * schemeId are passed on to photos and controls.
	 */
	private VisitFieldInfo mVisitFieldInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVisitFieldInfo = (VisitFieldInfo) getIntent().getSerializableExtra("VisitFieldInfo");
		mFormShopSaler = (FormShopSaler) getIntent().getSerializableExtra("FormShopSaler");
		// Defaults to 0 when the extra is absent; used below as the photo event flag.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		if (mVisitFieldInfo == null) {
			mVisitFieldInfo = new VisitFieldInfo();
		}
		if (mFormShopSaler == null) {
			mFormShopSaler = new FormShopSaler();
		}
		initLayoutAndTitle(R.layout.shop_saler_detail_activity, R.string.visit_shopsalerdetailactivity_saler, 0,
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, null);
		
		// The photo key combines the SALER type, the shop, this salesperson, the step and the
		// current visit, so photos are kept apart per person and per step.
		mPicSum.setPicType(PhotoType.SALER.ordinal());
		mPicSum.setEventFlag(mShopId);
		mPicSum.setObjId(mFormShopSaler.getId());
		mPicSum.setStepId(mVisitFieldInfo.getStepId());
		mPicSum.setVisitId(PrefsSys.getVisitId());
		// Ids must be assigned before findViews, because createCtrols reads mCompositCtlList at
		// the same index as mFieldInfoAry.
		initCompositeCtlID();
		findViews();
	}
	//初始化复合控件
	private void initCompositeCtlID(){
		mFieldInfoAry = (ArrayList<VisitFieldInfo>) JSON.parseArray(mVisitFieldInfo.getArgs(), VisitFieldInfo.class);
		// Each field takes two consecutive ids: field 0 gets layout 201 and item 202, field 1 gets
		// 203 and 204. typeShopPhotoClick relies on this spacing.
		int baseid = 201;
		int otherCtlId = 10000;
		for (int i = 0; i < mFieldInfoAry.size(); i++) {
			VisitFieldInfo modelTypeInfo = mFieldInfoAry.get(i);
			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setType(modelTypeInfo.getType());
			itemIDInfo.setLayoutID(baseid++);
			itemIDInfo.setItemID(baseid++);
			itemIDInfo.setOtherCtrlID(otherCtlId++);
			// The second increment spaces other-control ids two apart: 10000, 10002, 10004.
			otherCtlId++;
			mCompositCtlList.add(itemIDInfo);
		}
	}

	private void findViews() {
		TextView mName = (TextView) findViewById(R.id.text_name_tex);
		mName.setText(mFormShopSaler.getName());
		
		TextView mSex = (TextView) findViewById(R.id.text_sex_tex);
		mSex.setText(mFormShopSaler.getSex());
		
		TextView mTel = (TextView) findViewById(R.id.text_tel_tex);
		mTel.setText(mFormShopSaler.getMobile());
		
		TextView mTypeTextView = (TextView) findViewById(R.id.text_type_tex);
		// The stored type code is shown through its name in the "SalerType" code table.
		String typeStr = UserCodeDB.getInstance().getUserCodeNameById("SalerType", mFormShopSaler.getType());
		mTypeTextView.setText(typeStr);
		
		TextView mWorkTime = (TextView) findViewById(R.id.text_worktime_tex);
		mWorkTime.setText(mFormShopSaler.getWorkTime());
		
		TextView mRemark = (TextView) findViewById(R.id.text_remark_tex);
		mRemark.setText(mFormShopSaler.getRemark());
		
		mOrderRyt = (RelativeLayout)findViewById(R.id.relativelayout_workrecdetail_view);
		mOrderRyt.setOnClickListener(mExpandableListerner);
		// Only the header's visibility depends on work time; the record controls below are still
		// built, so getWorkRec can read them either way.
		if (judgeIsInWorkTime()) {
			mOrderRyt.setVisibility(View.VISIBLE);
		} else {
			mOrderRyt.setVisibility(View.GONE);
		}
		mImage = (ImageView)findViewById(R.id.image_workrecdetail_image);
		mOrderLyt = (LinearLayout) findViewById(R.id.linearlayout_workrec_view);
		createCtrols(mOrderLyt);
	}
	
	/**
	 * 动态加载控件
	 */
	private void createCtrols(LinearLayout view) {		
		// A full-size vertical container holds one rounded card with 10dp margins, and every field
		// row and separator goes into that card.
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		wholeLayout.setLayoutParams(wholeParams);
		
		LinearLayout whitecornerLayout = new LinearLayout(this);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5), GpsUtils.dip2px(2), GpsUtils.dip2px(5));
		wholeLayout.addView(whitecornerLayout);

		DIYRelativeLayout relativeLayout = null;
		
		for (int i = 0; i < mFieldInfoAry.size(); i++) {
			DIYLinearLayout diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
			VisitFieldInfo visitFieldInfo = mFieldInfoAry.get(i);
			String type = visitFieldInfo.getType();
			DIYCompositeModuleCtrl idInfo =  mCompositCtlList.get(i);
			DIYFieldInfo itemInfo = new DIYFieldInfo();
			itemInfo.setArgs(visitFieldInfo.getArgs());
			itemInfo.setMarkID(visitFieldInfo.getMarkId());
			itemInfo.setType(type);
			itemInfo.setSchemeID(mVisitFieldInfo.getSchemeId());
			itemInfo.setStepID(mVisitFieldInfo.getStepId());
			//必须执行的采集项需要在名字前加标注"*"
			if (visitFieldInfo.getIsMust() == 1) {
				itemInfo.setName("*" + visitFieldInfo.getName());
			} else {
				itemInfo.setName(visitFieldInfo.getName());
			}
			String markId = visitFieldInfo.getMarkId();
			// A field without a type gets no row and no control, so its mCompositCtlList entry
			// stays empty.
			if (type == null || type.length() == 0) {
				continue;
			}
			
			diyLayout.setGravity(Gravity.CENTER_VERTICAL);
			diyLayout.setLayoutID(idInfo.getLayoutID());
			DIYCtrlData diyCtrlData = null;
			if (type.equals("TextBox")
					|| type.equals("Email")
					|| type.equals("Number")
					|| type.equals("Telephone")) {
				// Text-like fields are prefilled with the value saved earlier under the same
				// markId.
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
			} else if (type.equals("DateTime")
					|| type.equals("Date")
					|| type.equals("Time")
					|| type.equals("District")) {
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
				// These rows get the shared click listener, but that listener only acts on Photo
				// entries.
				diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
			} else if (type.equals("Lable")) {
				// Labels display only their name and carry no stored value.
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("MultiLine")) {
				diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				diyLayout.setLayoutID(idInfo.getLayoutID());
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
			} else if (type.equals("ComboBox")) {
				// ComboBox and Photo are built in relativeLayout, and the add step below takes the
				// row from that variable for those types.
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
				relativeLayout.setLayoutID(idInfo.getLayoutID());
			} else if (type.equals("CheckBox")) {
				// CheckBox and RadioBox use a vertical row so that their options stack.
				diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
			} else if (type.equals("RadioBox")) {
				diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
			} else if (type.equals("Photo")) {
				// A photo field has no text value; its state comes from the photos stored under
				// the shared key.
				String value = null;
				//对于拍照控件的特殊处理
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, value);
				
				relativeLayout.setLayoutID(idInfo.getLayoutID());
			} else {
				continue;
			}
			if (diyCtrlData == null) {
				continue;
			}
			diyCtrlData.setHint(getResources().getString(R.string.please_input));
			// Storing the control at the field's index lets getWorkRec and isInput read it back.
			mCompositCtlList.get(i).setObj(diyCtrlData);
			// Types built as relative layouts are added from relativeLayout; all others are added
			// from diyLayout.
			if (type.equals("ComboBox")
					|| type.equals("Channel")
					|| type.equals("UCControl")
					|| type.equals("Photo")) {
				whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
			} else {
				whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
			}
			// 中间有分割线间隔
			if (i != mFieldInfoAry.size() - 1) {
				diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
				DIYCtrlData ctlLine = new DIYCtrlData(this,	DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
				ctlLine.setHeight(1);
				ctlLine.setBackgroundResource(R.color.frame_color);
				ctlLine.setMargins(0, GpsUtils.dip2px(5), 0, GpsUtils.dip2px(5));
				ctlLine.setParams();
				diyLayout.addCtlItem(ctlLine);
				whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
			}
			
		}
		view.addView(wholeLayout);
	}
	
	private String getValue(String markId, String type) {
		String value = "";
		// The saved record is read and parsed again on each call, which happens once for each
		// prefilled field.
		String workRec = ShopSalerRecordDB.getInstance().getSalerWorkRec(mFormShopSaler.getId());
		JSONArray defindArray = null;
		try {
			// If the record does not parse, defindArray stays null and the method returns "".
			defindArray = new JSONArray(workRec);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (defindArray != null) {
			for (int i = 0; i < defindArray.length(); i++) {
				JSONObject obj = defindArray.optJSONObject(i);
				if (obj != null) {
					String curmarkId = obj.optString("markId");
					// The first match wins: for [{"markId":"a","value":"x"}], getValue("a", …)
					// returns "x", and any other markId gives "".
					if (curmarkId.equals(markId)) {
						value = obj.optString("value");
						break;
					}
				}
			}
		}
		return value;
	}
	
	//设定一些空间点击的事件处理
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A control is found by comparing the clicked view's id with each entry's layout id.
			int id = v.getId();
			for (int i = 0; i < mCompositCtlList.size(); i++) {
				DIYCompositeModuleCtrl info =  mCompositCtlList.get(i);
				if (info.getLayoutID() == id) {
					if (info.getType().equals("Photo")) {
						typeShopPhotoClick(info);
					}
				}
			}
		}
	};
	
	// 收起与展开
	private View.OnClickListener mExpandableListerner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Each tap flips the panel: it collapses and shows the expand icon, or it expands and
			// shows the collapse icon.
			if (mIsExpandable) {
				mOrderRyt.setBackgroundResource(R.drawable.table_title_4corners_bg);
				mImage.setBackgroundResource(R.drawable.imageview_expandlist_expand);
				mOrderLyt.setVisibility(View.GONE);
				
				mIsExpandable = false;
			} else {
				mOrderLyt.setVisibility(View.VISIBLE);
				mOrderRyt.setBackgroundResource(R.drawable.table_title_corners_bg);
				mImage.setBackgroundResource(R.drawable.imageview_expandlist_collpase);
				
				mIsExpandable = true;
			}
		}
	};
	/**
	 * 拍照控件的处理
	 * @param info
	 */
	private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
		int id = info.getLayoutID();
		int baseid = 201;
		VisitFieldInfo modelTypeInfo = null;
		for (int i = 0; i < mFieldInfoAry.size(); i++) {
			modelTypeInfo = mFieldInfoAry.get(i);
			// Reverses the id scheme: layout id 205 stops at i = 2 (201, 203, 205). If nothing
			// matches, the last field is used.
			if (id == baseid) {
				break;
			}
			baseid += 2;
		}
		String args = modelTypeInfo.getArgs();
		int count = 0;
		int leastcount = 0;
		if (args == null || args.length() == 0) {
			new WarningView().toast(this,"无需拍照");
			return;
		} else {
			JSONObject obj = null;
			try {
				// args holds the photo limits, e.g. {"count":3,"least":1}. If parsing fails, count
				// stays 0 and the "no photo needed" toast is shown.
				obj = new JSONObject(args);
				count = obj.optInt("count");
				leastcount = obj.optInt("least");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (count == 0) {
				new WarningView().toast(this,"无需拍照");
				return;
			}
		}
		Intent intent = new Intent();
		// Setting the field's markId here gives the photo screen the same key that getWorkRec and
		// isControlInput later query.
		mPicSum.setOtherItem(modelTypeInfo.getMarkId());
		intent.putExtra("PicSum", mPicSum);
		intent.putExtra("MaxNum", count);
		intent.putExtra("MinNum", leastcount);

		// With exactly one photo allowed, a field that must be fully executed raises the minimum
		// to 1 and opens the single-photo screen; counts above 1 open the multi-photo screen.
		if (count == 1) {
			if (modelTypeInfo.getIsMust() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
				intent.putExtra("MinNum", count);
			}
			intent.setClass(this, SinglePhotoActivity.class);
		} else if (count > 1) {
			intent.setClass(this, MultiPhotoActivity.class);
		}
		this.startActivity(intent);
	}
	
	/**
	 * 判断当前是否处于有效的拜访时间内(营业员工作时间)
	 * @return
	 */
	private boolean judgeIsInWorkTime() {
		boolean inTime = true;
		String workTime = mFormShopSaler.getWorkTime();
		// Work time is a list of "start-end" segments separated by ';', e.g.
		// "08:00-12:00;13:00-18:00".
		String[] times = (workTime == null ? "" : workTime).split(";");
		for (int i = 0; i < times.length; i++) {
			String[] singleTimes = times[i].split("-");
			// Segments without a '-' are ignored.
			if (singleTimes.length < 2) {
				continue;
			}
			// For a normal range such as 08:00-12:00, the current value from GpsUtils.getFTime()
			// must lie between start and end.
			if (GpsUtils.isStartTimeBeforeEndTime(singleTimes[0], singleTimes[1])) {
				if (GpsUtils.isStartTimeBeforeEndTime(singleTimes[0], GpsUtils.getFTime())
						&& GpsUtils.isStartTimeBeforeEndTime(GpsUtils.getFTime(), singleTimes[1])) {
					return inTime;
				}
			} else if ((GpsUtils.isStartTimeBeforeEndTime(singleTimes[0],
						GpsUtils.getFTime()) && GpsUtils.isStartTimeBeforeEndTime(GpsUtils.getFTime(), "23:59"))
					|| (GpsUtils.isStartTimeBeforeEndTime("00:00", GpsUtils.getFTime())
							&& GpsUtils.isStartTimeBeforeEndTime(GpsUtils.getFTime(),singleTimes[1]))) {
				// 跨越零点的工作时间段
				return inTime;
			}
		}
		// Reached when no segment matches, including when work time is null or empty.
		inTime = false;
		return inTime;
	}
	
	/**
	 * 返回门店人员拜访记录
	 * @return
	 */
	private String getWorkRec() {
		JSONArray workRecAry = new JSONArray();
		// Builds an array of {"markId", "type", "value"} objects, one for each field that has
		// something to save.
		for (int i = 0; i < mFieldInfoAry.size(); i++) {
			JSONObject valueObj = new JSONObject();
			VisitFieldInfo info = mFieldInfoAry.get(i);
			if ("Lable".equals(info.getType())) {
				continue;
			}
			DIYCtrlData ctrlData = mCompositCtlList.get(i).getObj();
			// Fields without a control are skipped, except LightList.
			if (ctrlData == null && !"LightList".equals(info.getType())) {
				continue;
			}
			
			try {
				valueObj.put("markId", info.getMarkId());
				valueObj.put("type", info.getType());
				if (info.getType().equals("CheckBox")) {
					// An empty checkbox selection is left out; a non-empty one is stored as the
					// JSON text of the selected items.
					if (ctrlData.getTextArray().length() == 0) {
						continue;
					} else {
						valueObj.put("value", ctrlData.getTextArray().toString());
					}
				} else if (info.getType().equals("Time")){
					// A non-empty time gets seconds added, e.g. "09:30" becomes "09:30:00"; an
					// empty one stays empty.
					valueObj.put("value", ctrlData.getText().length() > 0 ? ctrlData.getText() + ":" + "00" : ctrlData.getText());
				} else if (info.getType().equals("DateTime")
						|| info.getType().equals("Date")
						|| info.getType().equals("Email")
						|| info.getType().equals("MultiLine")
						|| info.getType().equals("Number")
						|| info.getType().equals("Telephone")
						|| info.getType().equals("TextBox")
						|| info.getType().equals("ComboBox")
						|| info.getType().equals("RadioBox")
						|| info.getType().equals("UCControl")) {
					// Empty text or choice values are skipped, so a field left blank is not saved.
					if (ctrlData.getText().toString().length() == 0) {
						continue;
					} else {
						valueObj.put("value", ctrlData.getText());
					}
				} else if (info.getType().equals("Photo")) {
					// Photo values are the ids found under this field's key, joined by ';' and
					// wrapped as {"photoId":"…"}.
					mPicSum.setOtherItem(info.getMarkId());
					String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(mPicSum);
					JSONObject obj = new JSONObject();
					obj.put("photoId", GpsUtils.arrayToString(photoids, ";"));
					valueObj.put("value", obj.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Types not listed above still add an entry with markId and type but no value.
			workRecAry.put(valueObj);
		}
		return workRecAry.toString();
	}
	
	/**
	 * 判断必须执行的采集项是否都已填写
	 * @return 已填写TRUE、未填写FALSE
	 */
	private boolean isInput() {
		// Stops at the first required field that is not filled and shows only that field's prompt.
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCtrlData ctrlData = mCompositCtlList.get(i).getObj();
			VisitFieldInfo info = mFieldInfoAry.get(i);
			String prompt = isControlInput(info, ctrlData);
			// A prompt on an optional field never blocks saving.
			if (info.getIsMust() == 1 && prompt.length() > 0) {
				Toast.makeText(this, prompt, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 判断部件是否已填写
	 * @param info 字段信息
	 * @param diyCtrlData 控件信息
	 * @return
	 */
	private String isControlInput(VisitFieldInfo info, DIYCtrlData diyCtrlData) {
		String prompt = "";
		// A null type is treated as empty, so it produces no prompt.
		String type = info.getType() == null ? "" : info.getType();
		if (type.equals("Time")
				|| type.equals("Date")
				|| type.equals("DateTime")
				|| type.equals("Email")
				|| type.equals("MultiLine")
				|| type.equals("Number")
				|| type.equals("Telephone")
				|| type.equals("TextBox")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0) {
				prompt = getResources().getString(R.string.please_input) + info.getName();
			}
		} else if (type.equals("CheckBox")
				|| type.equals("ComboBox")
				|| type.equals("RadioBox")
				|| type.equals("UCControl")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			}
		} else if (type.equals("Photo")) {
			PicSumInfo picSum = new PicSumInfo();
			picSum.setVisitId(PrefsSys.getVisitId());
			picSum.setPicType(mPicSum.getPicType());
			picSum.setStepId(mVisitFieldInfo.getStepId());
			picSum.setOtherItem(info.getMarkId());
			String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
			if (photoids == null || photoids.length == 0) {
				prompt = getResources().getString(R.string.visit_visitstepactivity_please_execute_first) + info.getName();
			}
		}
		// Returns "" when the field is filled or its type is not checked; otherwise it returns the
		// prompt text.
		return prompt;
	}
	
	
	@Override
	public void onBackPressed() {
		String hint = getResources().getString(R.string.visit_shopsalerdetailactivity_saler_modify);
		// An empty array serializes as "[]" (length 2), so a longer result means at least one
		// entry exists to save.
		if (getWorkRec() != null && getWorkRec().length() > 2) {
			new DialogView(this, new com.zenvotec.crm.views.DialogView.ConfirmListener() {
				
				@Override
				public void onClick() {
					// If a required field is missing, a toast is shown and the screen stays open
					// without saving.
					if (isInput()) {
						ShopSalerRecordDB.getInstance().saveSalerData(mFormShopSaler.getId(),
								getWorkRec(), PrefsSys.getVisitId());
						finish();
					}
				}
			}, new com.zenvotec.crm.views.DialogView.CancelListener() {
				
				@Override
				public void onClick() {
					// Cancel closes the screen and discards the entered values.
					finish();
				}
			}, hint).show();
		} else {
			finish();
		}
	}

	/**
	 * These lifecycle overrides only call super. No field is put in the bundle, so on recreation
	 * onCreate rebuilds everything from the intent and the saved record.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
