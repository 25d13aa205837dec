/*
 * Builds and runs a data-entry form for a shop visit from the scheme found by the RightCode extra.
 * Field definitions become native controls, an optional JSON layout arranges them in weighted
 * rows, and form-level and per-control JavaScript events run through JSManager. onCreate fixes the
 * order of work: initParam loads the scheme, starts the visit record and readies the script
 * engine; initCompositeCtlID gives each field its view ids; createView builds the controls; the
 * InitEvent script runs; and loadValue fills in values already stored for the visit.
 * mCompositCtlList and mFieldDefInfos are parallel lists, so index i in one describes the same
 * field as index i in the other. Saving checks required fields, writes each field's value to
 * table_work_visitfieldrec, completes the visit record and starts VisitService, while scripts read
 * and change controls through the CallContext.ControlValueDelegate methods at the end of the
 * class.
 */
package com.zenvotec.crm.visit.definescheme;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormCode;
import com.zenvotec.crm.basicinfo.FormLayout;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.javascript.CallContext;
import com.zenvotec.crm.javascript.JSManager;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.shopmanage.ChooseChannelActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXAreaView;
import com.zenvotec.crm.views.YXDateTimeView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.diycontrol.DIYCtrlData;
import com.zenvotec.crm.views.diycontrol.DIYCtrlParamsType;
import com.zenvotec.crm.views.diycontrol.DIYCtrlType;
import com.zenvotec.crm.views.diycontrol.DIYFieldInfo;
import com.zenvotec.crm.views.diycontrol.DIYLinearLayout;
import com.zenvotec.crm.views.diycontrol.DIYRelativeLayout;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.VisitedShopInfo;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefineSchemeActivity extends UniversalUIActivity implements CallContext.ControlValueDelegate {
	private String mVisitId;// 拜访ID
	private int mShopId;// 商店ID
	private int mShemeId;// 方案ID
	/**
	 * Step id used for every field record, photo query and PicSumInfo in this class; it is never
	 * reassigned here, so all of them use 0.
	 */
	private int mStepId = 0;
	/**
	 * Visit record started in initParam and completed in saveData with out time, position and
	 * hasOrder 4 before VisitedShopDB.saveVisitData stores it.
	 */
	private VisitedShopInfo mUpDefinedVisitProtocol;
	private String mTitle;
	private String mRightCode;
	/**
	 * One entry per field, added by initCompositeCtlID in the same order as mFieldDefInfos; every
	 * index-based lookup across the two lists relies on that. Each entry carries the field's view
	 * ids and, once built, its control object (getObj), which stays null for fields that produced
	 * no control.
	 */
	private ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();// 自定义ctrl对应的激励集合
	private ArrayList<SchemeFieldInfo> mFieldDefInfos; // 自定义控件名字集合
	private FormSchemeInfo mSchemeInfo;
	/**
	 * Form-level events parsed from the scheme's event code; getEventForm looks up InitEvent and
	 * FiniEvent here. It stays null when the event code is empty or fails to parse, and then no
	 * form event runs.
	 */
	private ArrayList<FormCode> mFormCodeList = null;

	/**
	 * Request code that onActivityResult matches to handle the channel chooser's result.
	 */
	private static final int SUBACTIVITY_CHOOSE_CHANNAL = 0;
	/**
	 * Channel names and ids are parallel lists: spinner position p maps to mChannelids.get(p)
	 * whenever a value is saved, validated or returned to scripts. Both are filled in initParam,
	 * may gain an entry at index 1 in getChannelName, and are extended in onActivityResult.
	 */
	private ArrayList<String> mChannelnames = new ArrayList<String>();
	private ArrayList<Integer> mChannelids = new ArrayList<Integer>();
	/**
	 * Id, spinner position and name of the last channel chosen; onActivityResult falls back to
	 * mChannelIndex when the chooser returns id 0.
	 */
	protected int mCurId;
	private int mChannelIndex;
	private String mCurName;
	/**
	 * Set when a stored District value is loaded (getValue) or picked (typeCountyClick); saveData,
	 * isControlInput and the script getter use it instead of the control's text, and 0 counts as
	 * no selection.
	 */
	protected int mAreaID; // 当前区域ID
	private ArrayAdapter<String> mAdapter;
	private Spinner mChannelSpinner;
	/**
	 * Selection state of each ToggleButton table cell, keyed by the cell's id; the click handler
	 * flips it and both table serializers write "是" or "否" from it.
	 */
	private SparseBooleanArray mBtnSelMap = new SparseBooleanArray();
	/**
	 * Calculation mode of the LightList table, set by addTableData: -1 none, 1 share of the column
	 * total, 2 quantity times price, 3 zero test. mCalcCol is the source column whose edits call
	 * setComputeBox and mCalcResultCol the column it writes.
	 */
	private int mCalcType = -1;
	private int mCalcCol = -1;
	private int mCalcResultCol = -1;
	/**
	 * Row keys and labels of the LightList table, one per row, filled by the Commodity, UCBox or
	 * Brand columns; when column 0 has hasTotal set, a final entry with id -1 is the total row.
	 * The table code takes its row count from mIdAry.size().
	 */
	private ArrayList<Integer> mIdAry = new ArrayList<Integer>();
	private ArrayList<String> mNameAry = new ArrayList<String>();
	/**
	 * Per-column hasTotal flags of the LightList table. Index 0 also decides whether the last row
	 * is a total row; columns from 1 upward with flag 1 are summed into that row by setComputeBox.
	 */
	private int[] mHasTotal;
	/**
	 * Photo ids whose first image refreshPhoto displayed; onDestroy passes each positive one to
	 * PhotoUtil.removeId2LockList.
	 */
	private ArrayList<Integer> mPhotoIdAry = new ArrayList<Integer>();

	/**
	 * Base of the LightList cell ids: a cell's id is TABLE_CELL_BASE_ID + row * 100 + column, so
	 * row 2, column 3 is 100203. setComputeBox and both serializers find cells with the same
	 * formula, which keeps ids distinct only while a table has fewer than 100 columns.
	 */
	private final static int TABLE_CELL_BASE_ID = 100000;

	/**
	 * initCompositeCtlID and typeShopPhotoClick both start field view ids at BASETAB_ID + 200,
	 * that is 201, and the two must agree.
	 */
	private final static int BASETAB_ID = 1;
	/**
	 * Photo request template for this visit; typeShopPhotoClick sets the field's mark id on it
	 * before passing it to the photo screen.
	 */
	private PicSumInfo mPicSum;

	/**
	 * Script engine, created in initParam only when the scheme exists; every script event handler
	 * runs through it.
	 */
	private JSManager mJSManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initCompositeCtlID needs the field list from initParam, createView
		// needs the ids it assigns, and loadValue runs after the InitEvent script, so values
		// stored for the visit overwrite anything that script put into the controls.
		initParam();
		initView();
		initCompositeCtlID();
		createView();
		executeEvent("InitEvent");
		loadValue();
	}

	/**
	 * Reads the RightCode, ShopId and Title extras and loads the scheme and its field definitions.
	 * Without a scheme only the field list is loaded; the visit record, photo template, channel
	 * lists and script engine are left unset.
	 */
	private void initParam() {
		mRightCode = getIntent().getStringExtra("RightCode");
		mShopId = getIntent().getIntExtra("ShopId", 0);
		FormSchemeInfo schemeInfo = FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(mRightCode);
		mSchemeInfo = schemeInfo;
		mTitle = getIntent().getStringExtra("Title");
		mFieldDefInfos = FormSchemeDB.getInstance().getFieldArrayDataByRightCode(mRightCode);
		PrefsSys.setVisitType(Config.VisitType.ZDYBD.ordinal());

		mUpDefinedVisitProtocol = new VisitedShopInfo();
		if (null != schemeInfo) {
			mUpDefinedVisitProtocol.setSchemeId(schemeInfo.getSchemeId());
			mUpDefinedVisitProtocol.setShopId(mShopId);
			// setStartVisitData fills the visit record, whose visit id is then published through
			// PrefsSys.setVisitId; getValue, getChannelName, saveData and the photo lookups all
			// read the visit id from PrefsSys rather than from mVisitId.
			VisitedShopDB.getInstance().setStartVisitData(mShopId, mUpDefinedVisitProtocol);
			mVisitId = mUpDefinedVisitProtocol.getVisitId();
			PrefsSys.setVisitId(mVisitId);
			mPicSum = new PicSumInfo();
			mPicSum.setVisitId(mVisitId);
			mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
			mPicSum.setStepId(mStepId);
			// The channel lists must be filled before createView, since setItemArgs builds the
			// Channel spinner items from mChannelnames and getValue maps stored ids through them.
			ChannelDB.getInstance().setChannelName(this, mChannelnames, mChannelids);
			getChannelName();
			mJSManager = JSManager.getInstance(this);
			// Loads the scheme's script code and registers this activity as the delegate, so
			// scripts can read and change the form's controls through the overridden delegate
			// methods.
			mJSManager.init(schemeInfo.getJsCode());
			CallContext.setControlDelegate(this);

			// Event code is a JSON array of FormCode objects; a parse failure is only logged.
			if (!TextUtils.isEmpty(schemeInfo.getEventCode())) {
				try {
					mFormCodeList = (ArrayList<FormCode>) JSON.parseArray(schemeInfo.getEventCode(), FormCode.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the first form-level event whose type equals eventType, or null when none matches or
	 * no events were parsed.
	 */
	private FormCode getEventForm(String eventType) {
		if (mFormCodeList == null || mFormCodeList.size() == 0) {
			return null;
		}

		FormCode form = null;
		for (int i = 0; i < mFormCodeList.size(); i++) {
			if (mFormCodeList.get(i).getType().equals(eventType)) {
				form = mFormCodeList.get(i);
				return form;
			}
		}

		return form;
	}

	/**
	 * Runs the script function of a form-level event with no arguments; nothing happens when the
	 * scheme defines no such event.
	 */
	private void executeEvent(String eventType) {
		FormCode form = getEventForm(eventType);
		if (form != null) {
			mJSManager.runScript(form.getFun(), new String[0]);
		}
	}

	/**
	 * Writes each field's stored value into its control; getValue turns District and Channel ids
	 * into display names, and fields with no stored value or no control are skipped.
	 */
	private void loadValue() {
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			String value = getValue(info.getMarkID(), info.getType());

			if (value != null && mCompositCtlList.get(i).getObj() != null) {
				mCompositCtlList.get(i).getObj().setText(value);
			}
		}
	}

	/**
	 * The title falls back to a string resource when no Title extra was passed, the title button
	 * asks before closing, and the bottom button saves.
	 */
	private void initView() {
		initLayoutAndTitle(R.layout.common_selfdefineactivity, (mTitle == null ? getResources().getString(R.string.visit_selfdefinescheme) : mTitle), "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQueryEndVisitDialog();
			}
		}, null);
		initBottomButton(0, null, 0, null, 0, null, R.string.save, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// With a FiniEvent the script function runs instead of the built-in save, and this
				// click itself neither saves nor finishes; localSave is the delegate entry that
				// does both. Without it, saveData runs and the screen closes only if it returns
				// true.
				FormCode form = getEventForm("FiniEvent");
				if (form == null) {
					if (saveData()) {
						finish();
					}
				} else {
					mJSManager.runScript(form.getFun(), new String[0]);
				}
			}
		}, 0, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the photo ids collected by the last refreshPhoto; zero or negative ids are
		// skipped.
		int size = mPhotoIdAry.size();
		for (int i = 0; i < size; i++) {
			int photoId = mPhotoIdAry.get(i);
			if (photoId > 0) {
				PhotoUtil.getInstance().removeId2LockList(photoId);
			}
		}
	}

	/**
	 * Assigns view ids per field in field order: the layout id and the item id take consecutive
	 * numbers from 201, and the other id steps by 2 from 20000. Field 0 gets 201, 202 and 20000;
	 * field 1 gets 203, 204 and 20002. clickListener and setControlVisible find a field by its
	 * layout id, while setControlMode disables by item id.
	 */
	private void initCompositeCtlID() {
		int id = BASETAB_ID + 200;
		int ctrlid = 20000;
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			SchemeFieldInfo modelTypeInfo = mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setType(modelTypeInfo.getType());
			itemIDInfo.setMarkID(modelTypeInfo.getMarkId());
			itemIDInfo.setArg(modelTypeInfo.getArgs());
			itemIDInfo.setIdentifier(modelTypeInfo.getIdentifier());
			itemIDInfo.setEventCode(modelTypeInfo.getEventCode());
			itemIDInfo.setLayoutID(id++);
			itemIDInfo.setItemID(id++);
			itemIDInfo.setOtherCtrlID(ctrlid);
			ctrlid += 2;
			mCompositCtlList.add(itemIDInfo);
		}
	}

	/**
	 * Builds a ComboBox, Channel, UCControl or Photo control for field j inside a
	 * DIYRelativeLayout and adds it to the row. Any other type, or an empty type, returns without
	 * adding a view, leaving the field's control object null.
	 */
	private void setRelativeLayoutItem(LinearLayout itemRelativeLayout, int j, int weight) {
		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(j);

		DIYRelativeLayout relativeLayout;
		DIYCtrlData diyCtrlData = null;

		SchemeFieldInfo fieldInfo = mFieldDefInfos.get(j);
		String type = fieldInfo.getType();
		if (type == null || type.length() == 0) {
			return;
		}

		DIYFieldInfo itemInfo = new DIYFieldInfo();
		itemInfo.setArgs(fieldInfo.getArgs());
		itemInfo.setMarkID(fieldInfo.getMarkId());
		itemInfo.setType(type);
		itemInfo.setSchemeID(mShemeId);
		itemInfo.setStepID(mStepId);

		// Required fields get a leading asterisk in their label; setLinearLayoutItem applies the
		// same rule.
		if (fieldInfo.getIsMust() == 1) {
			itemInfo.setName("*" + fieldInfo.getName());
		} else {
			itemInfo.setName(fieldInfo.getName());
		}

		if (type.equals("ComboBox")) {
			relativeLayout = new DIYRelativeLayout(this);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
			relativeLayout.setLayoutID(idInfo.getLayoutID());
		} else if (type.equals("Channel")) {

			relativeLayout = new DIYRelativeLayout(this);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			// setItemArgs replaces the field's args with an item list built from the channel
			// names, so spinner positions match mChannelnames.
			setItemArgs(itemInfo, "Channel");
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, "");
			relativeLayout.setLayoutID(idInfo.getLayoutID());
			setSpinnerListener(diyCtrlData, type);

		} else if (type.equals("UCControl")) {
			relativeLayout = new DIYRelativeLayout(this);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			// For UCControl the names for the uc arg become the items after a leading
			// R.string.nothing entry; when uc is empty the field's own args are kept.
			setItemArgs(itemInfo, "UCControl");
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
			relativeLayout.setLayoutID(idInfo.getLayoutID());
			setSpinnerListener(diyCtrlData, type);

		} else if (type.equals("Photo")) {
			relativeLayout = new DIYRelativeLayout(this);
			// Photo rows open the photo screen through clickListener, which matches this layout's
			// id.
			relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
			relativeLayout.setLayoutID(idInfo.getLayoutID());
		} else {
			return;
		}

		// The control object is stored before setListener, so script events and later lookups see
		// it. setListener runs after setSpinnerListener, so a setOnItemSelected script event
		// replaces the channel-tracking listener, since a Spinner holds one item-selected
		// listener.
		if (diyCtrlData != null) {
			idInfo.setObj(diyCtrlData);// 自定义控件类中设置 ctrl控件对象
			setListener(diyCtrlData, idInfo);
			LinearLayout.LayoutParams lps;
			lps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// A weight of 0 makes the control fill the row; any other weight gives it zero width
			// and that share of a horizontal row, as setLayoutView uses.
			if (weight != 0) {
				lps = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, weight);
			}
			itemRelativeLayout.addView(relativeLayout.getDIYRelativeLayout(), lps);

		}
	}

	/**
	 * Builds the remaining field types inside a DIYLinearLayout: text-like inputs, picker rows,
	 * labels, multi-line text, checkboxes, radio groups and separator lines. Unknown types return
	 * with no view and a null control object.
	 */
	private void setLinearLayoutItem(LinearLayout itemLinearLayout, int j, int weight) {
		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(j);

		DIYLinearLayout diyLayout;
		DIYCtrlData diyCtrlData = null;

		SchemeFieldInfo fieldInfo = mFieldDefInfos.get(j);
		String type = fieldInfo.getType();
		if (type == null || type.length() == 0) {
			return;
		}

		DIYFieldInfo itemInfo = new DIYFieldInfo();
		itemInfo.setArgs(fieldInfo.getArgs());
		itemInfo.setMarkID(fieldInfo.getMarkId());
		itemInfo.setType(type);
		itemInfo.setSchemeID(mShemeId);
		itemInfo.setStepID(mStepId);

		if (fieldInfo.getIsMust() == 1) {
			itemInfo.setName("*" + fieldInfo.getName());
		} else {
			itemInfo.setName(fieldInfo.getName());
		}
		{

			diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
			diyLayout.setGravity(Gravity.CENTER_VERTICAL);
			diyLayout.setLayoutID(idInfo.getLayoutID());
			if (type.equals("TextBox") || type.equals("Email") || type.equals("Number") || type.equals("Telephone")) {

				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("Date") || type.equals("DateTime") || type.equals("Time") || type.equals("District")) {
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
			} else if (type.equals("Lable")) {

				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("MultiLine")) {
				// MultiLine and CheckBox replace the horizontal layout with a vertical one, so the
				// layout id must be set again on the new object.
				diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				diyLayout.setLayoutID(idInfo.getLayoutID());
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("CheckBox")) {
				diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				diyLayout.setLayoutID(idInfo.getLayoutID());
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("RadioBox")) {
				// The display arg picks the radio group's direction: 0 lays options out
				// horizontally, while any other value, a missing key or unparsable args keep the
				// default 1 and a vertical layout.
				int display = 1;
				try {
					JSONObject paramobj = new JSONObject(itemInfo.getArgs());
					if (paramobj.has("display")) {
						display = paramobj.getInt("display");
					} else {
						display = 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (display == 0) {
					diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
				} else {
					diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
				}
				diyLayout.setLayoutID(idInfo.getLayoutID());
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				// Wires the controlMode rules that disable or hide other fields by the chosen
				// option; a setOnCheckedChange script event added later by setListener replaces
				// this listener, since a RadioGroup keeps one.
				setOnCheckdListner(diyCtrlData, itemInfo.getArgs());
			} else if (type.equals("Line")) {
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else {
				return;
			}

			if (diyCtrlData != null) {
				idInfo.setObj(diyCtrlData);// 自定义控件类中设置 ctrl控件对象
				setListener(diyCtrlData, idInfo);
				LinearLayout.LayoutParams lps;
				lps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				if (weight != 0) {
					lps = new LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, weight);
				}
				itemLinearLayout.addView(diyLayout.getDIYLinearLayout(), lps);

			}
		}
	}

	/**
	 * Runs the SQL given in a DataControl field's args and keeps the rows on that field's entry
	 * for getDataControlValue, getRowValue and getItemValue; the field gets no view. Args look
	 * like {"sql": ..., "args": [...]}; an absent or empty args array passes null selection args,
	 * and an empty sql skips the query.
	 */
	private void setDataControlList(int j) {
		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(j);
		SchemeFieldInfo fieldInfo = mFieldDefInfos.get(j);
		String sql = null;
		String[] selectionArgs = null;
		try {
			JSONObject paramobj = new JSONObject(fieldInfo.getArgs());
			sql = paramobj.optString("sql");
			JSONArray args = paramobj.optJSONArray("args");
			if (args != null) {
				if (args.length() > 0) {
					selectionArgs = new String[args.length()];
					for (int i = 0; i < args.length(); i++) {
						selectionArgs[i] = args.optString(i);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(sql)) {
			Cursor cur = DBUtils.getInstance().QueryBySQL(sql, selectionArgs);
			if (cur != null) {
				idInfo.setCVList(GpsUtils.getDataFromCur(cur));
			}
		}
	}

	/**
	 * Routes field j to its builder by type. LightList draws its table straight into the outer
	 * card rather than into the row; DataControl only loads data and SubmitControl adds nothing,
	 * and for those two the result is false.
	 */
	private boolean createControls(int j, int weight, LinearLayout rowLayout, LinearLayout whitecornerLayout) {
		boolean bSameRow = true;// 是否允许相邻控件布局在同一行

		String type = mFieldDefInfos.get(j).getType();

		if (type.equals("LightList")) {
			whitecornerLayout.setBackgroundResource(R.drawable.white_corner_bg);
			addTableData(whitecornerLayout, mFieldDefInfos.get(j));
		} else if (type.equals("DataControl")) {
			setDataControlList(j);
			bSameRow = false;
		} else if (type.equals("SubmitControl")) {
			bSameRow = false;
		} else if (type.equals("ComboBox") || type.equals("UCBox") || type.equals("ShopPhoto") || type.equals("Photo")) {
			setRelativeLayoutItem(rowLayout, j, weight);
		} else {
			setLinearLayoutItem(rowLayout, j, weight);
		}

		return bSameRow;
	}

	/**
	 * Lays out one FormLayout entry as a horizontal row in the card: each cell's identifier is
	 * matched to a field and built with the cell's weight, followed by a 1-pixel vertical divider
	 * unless the cell is in the last position. Cells naming no field are skipped, and the result
	 * is always true.
	 */
	private boolean setLayoutView(FormLayout layout, LinearLayout whitecornerLayout) {
		if (true) {
			LinearLayout rowLayout;
			rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lps;
			lps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			whitecornerLayout.addView(rowLayout, lps);
			for (int k = 0; k < layout.getRow().size(); k++) {
				int j;
				SchemeFieldInfo fieldInfo = null;
				for (j = 0; j < mFieldDefInfos.size(); j++) {
					if (mFieldDefInfos.get(j).getIdentifier().equals(layout.getRow().get(k).getIdentifier())) {
						fieldInfo = mFieldDefInfos.get(j);
						break;
					}
				}

				if (fieldInfo != null) {
					createControls(j, layout.getRow().get(k).getWeight(), rowLayout, whitecornerLayout);

					if (k < (layout.getRow().size() - 1)) {
						// 在控件后面添加一个竖线
						TextView ctlLine = new TextView(this);
						ctlLine.setWidth(1);
						ctlLine.setBackgroundResource(R.color.frame_color);
						LinearLayout.LayoutParams lps1;
						lps1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
						rowLayout.addView(ctlLine, lps1);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Builds the whole form inside the screen's ScrollView: a vertical wrapper holding one rounded
	 * card with 10 dp margins and 4 dp padding, into which every control goes.
	 */
	private void createView() {
		ScrollView sv = (ScrollView) findViewById(R.id.sv_view);
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wholeLayout.setLayoutParams(wholeParams);

		LinearLayout whitecornerLayout = new LinearLayout(this);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(4), GpsUtils.dip2px(4), GpsUtils.dip2px(4), GpsUtils.dip2px(4));
		wholeLayout.addView(whitecornerLayout);

		int margin = GpsUtils.dip2px(getResources().getDimension(R.dimen.margin_smallest));

		ArrayList<FormLayout> layoutList = null;
		if (!TextUtils.isEmpty(mSchemeInfo.getLayout())) {
			layoutList = (ArrayList<FormLayout>) JSON.parseArray(mSchemeInfo.getLayout(), FormLayout.class);
		}

		// Without a layout each field is stacked in field order at full width, with a 1-pixel
		// horizontal rule between neighbours; no rule is drawn before a DataControl or
		// SubmitControl, which add no view, nor before or after a Line field.
		if (layoutList == null || layoutList.size() == 0) {
			for (int j = 0; j < mFieldDefInfos.size(); j++) {
				String type = mFieldDefInfos.get(j).getType();

				if (j != 0 && !type.equals("DataControl") && !type.equals("SubmitControl") && !type.equals("Line") && !mFieldDefInfos.get(j - 1).getType().equals("Line")) {
					DIYLinearLayout diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
					DIYCtrlData ctlLine = new DIYCtrlData(this, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
					ctlLine.setHeight(1);
					ctlLine.setMargins(0, margin, 0, margin);
					ctlLine.setBackgroundResource(R.color.frame_color);
					ctlLine.setParams();
					diyLayout.addCtlItem(ctlLine);
					whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
				}

				createControls(j, 0, whitecornerLayout, whitecornerLayout);
			}
		} else {
			// DataControl fields are loaded here by field index whether or not a layout row names
			// them, so their rows are available to scripts either way.
			for (int j = 0; j < mFieldDefInfos.size(); j++) {
				if (mFieldDefInfos.get(j).getType().equals("DataControl")) {
					setDataControlList(j);
				}
			}

			// One card row per layout entry; the rule before each row follows the same type checks
			// as the branch above.
			for (int j = 0; j < layoutList.size(); j++) {
				String type = mFieldDefInfos.get(j).getType();

				if (j != 0 && !type.equals("DataControl") && !type.equals("SubmitControl") && !type.equals("Line") && !mFieldDefInfos.get(j - 1).getType().equals("Line")) {
					DIYLinearLayout diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
					DIYCtrlData ctlLine = new DIYCtrlData(this, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
					ctlLine.setHeight(1);
					ctlLine.setBackgroundResource(R.color.frame_color);
					ctlLine.setParams();
					ctlLine.setMargins(0, margin, 0, margin);
					diyLayout.addCtlItem(ctlLine);
					whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
				}

				setLayoutView(layoutList.get(j), whitecornerLayout);
			}
		}

		sv.addView(wholeLayout);

	}

	/**
	 * Draws a LightList table whose args are a JSON array of column objects with type, name, args
	 * and hasTotal. It records the calculation mode, builds a header, takes row keys from the key
	 * columns, appends a total row when column 0 has hasTotal, and fills cells from the stored
	 * value, a JSON array of row arrays. Any JSONException, such as a stored row with fewer
	 * entries than columns, is logged and stops building the rest of the table.
	 */
	private void addTableData(LinearLayout layout, SchemeFieldInfo fieldInfo) {
		try {
			// Every header and cell is 60 dp high.
			int rowHeight = GpsUtils.dip2px(60);
			int baseId = TABLE_CELL_BASE_ID;

			JSONArray ary = new JSONArray(fieldInfo.getArgs());
			String[] type = new String[ary.length()];
			String[] name = new String[ary.length()];
			String[] args = new String[ary.length()];
			mHasTotal = new int[ary.length()];
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = ary.getJSONObject(i);
				type[i] = obj.optString("type");
				name[i] = obj.optString("name");
				args[i] = obj.optString("args");
				mHasTotal[i] = obj.optInt("hasTotal");

				// A RateBox, ComputeRow or LinkRow column is a result column whose args give the
				// source column in col; each one overwrites the mode, so only the last such column
				// is calculated.
				if (type[i].equals("RateBox")) {
					mCalcType = 1;
					mCalcResultCol = i;
					JSONObject argObj = new JSONObject(args[i]);
					mCalcCol = argObj.optInt("col");
				} else if (type[i].equals("ComputeRow")) {
					mCalcType = 2;
					mCalcResultCol = i;
					JSONObject argObj = new JSONObject(args[i]);
					mCalcCol = argObj.optInt("col");
				} else if (type[i].equals("LinkRow")) {
					mCalcType = 3;
					mCalcResultCol = i;
					JSONObject argObj = new JSONObject(args[i]);
					mCalcCol = argObj.optInt("col");
				}
			}

			LinearLayout titleLayout = new LinearLayout(this);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setGravity(Gravity.CENTER);
			for (int i = 0; i < type.length; i++) {
				TextView tv;
				// Rows come from Commodity, UCBox or Brand columns, which append ids and names to
				// mIdAry and mNameAry. The UCBox code list is read from this column's args.
				if (type[i].equals("Commodity")) {
					AreaCommodityDB.getInstance().getAreaCommodityIdAndName(mIdAry, mNameAry);
				} else if (type[i].equals("UCBox")) {
					JSONObject arg = new JSONObject(args[i]);
					UserCodeDB.getInstance().getUserCode(arg.optString("uc"), mIdAry, mNameAry);
				} else if (type[i].equals("Brand")) {
					CompetitionDB.getInstance().getFirstBrand(mIdAry, mNameAry);
				}

				tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.table_title_bg);
				tv.setTextSize(GpsUtils.px2dip((int) getResources().getDimension(R.dimen.text_size_content)));
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText(name[i]);
				// Key and text columns get weight 4 and the rest 2, so header and body columns
				// line up; the cell loop below uses the same rule.
				int weight = 2;
				if ((type[i].equals("Commodity") || type[i].equals("UCBox") || type[i].equals("Brand") || type[i].equals("TextBox"))) {
					weight = 4;
				}
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0, rowHeight, weight);
				titleLayout.addView(tv, lps);
			}
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT);
			lps.setMargins(5, 5, 5, 0);
			layout.addView(titleLayout, lps);

			// The total row is appended after the key columns have filled the row lists, so it is
			// the last row; the cell loop and both serializers recognise it as index mIdAry.size()
			// - 1 with mHasTotal[0] == 1.
			if (mHasTotal != null && mHasTotal.length > 0) {
				if (mHasTotal[0] == 1) {
					mIdAry.add(-1);
					mNameAry.add("合计");
				}
			}

			JSONArray tableValue = null;
			JSONArray rowValue = null;
			// Stored value for this field, one inner array per row; rows beyond its length stay
			// empty.
			String value = getValue(fieldInfo.getMarkId(), "LightList");
			if (value != null && value.length() > 0) {
				tableValue = new JSONArray(value);
			}
			for (int i = 0; i < mIdAry.size(); i++) {
				LinearLayout rowLayout = new LinearLayout(this);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lps1;
				lps1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				lps1.setMargins(5, 0, 5, 0);
				layout.addView(rowLayout, lps1);

				if (tableValue != null && i < tableValue.length()) {
					rowValue = tableValue.getJSONArray(i);
				} else {
					rowValue = null;
				}

				for (int j = 0; j < type.length; j++) {
					// Cell id by the shared formula; row 1, column 2 gives 100102.
					int ctrlId = baseId + i * 100 + j;
					// maxLen in the column args limits input length; absent args or a maxLen of 0
					// give 10.
					int maxlen = 10;
					if (args[j] != null && args[j].length() > 0) {
						JSONObject argObj = new JSONObject(args[j]);
						maxlen = argObj.optInt("maxLen");
						if (maxlen == 0) {
							maxlen = 10;
						}
					}

					String typeStr = type[j];
					// Every cell of the total row is a plain TextView, whatever its column type:
					// column 0 shows the total label, a stored row replaces the text, and
					// setComputeBox writes sums into it by id.
					if (i == (mIdAry.size() - 1) && mHasTotal[0] == 1) {
						String str = "";
						if (j == 0) {
							str = mNameAry.get(mIdAry.size() - 1);
						}
						int weight = 2;
						if ((type[j].equals("Commodity") || type[j].equals("UCBox") || type[j].equals("Brand") || type[j].equals("TextBox"))) {
							weight = 4;
						}
						TextView tv = new TextView(this);
						tv.setId(ctrlId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip((int) getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						tv.setPadding(4, 0, 0, 0);
						tv.setText(str);
						if (rowValue != null) {
							tv.setText(rowValue.getString(j));
						}
						LinearLayout.LayoutParams lps2;
						lps2 = new LinearLayout.LayoutParams(0, rowHeight, weight);
						rowLayout.addView(tv, lps2);
					} else if (typeStr.equals("Commodity") || typeStr.equals("UCBox") || typeStr.equals("Brand")) {
						int weight = 4;
						TextView tv = new TextView(this);
						tv.setId(ctrlId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip((int) getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						tv.setText(mNameAry.get(i));
						tv.setPadding(4, 0, 0, 0);
						LinearLayout.LayoutParams lps2;
						lps2 = new LinearLayout.LayoutParams(0, rowHeight, weight);
						rowLayout.addView(tv, lps2);
					} else if (typeStr.equals("TextBox")) {
						int weight = 4;
						EditText et = new EditText(this);
						et.setId(ctrlId);
						et.setGravity(Gravity.CENTER_VERTICAL);
						et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlen) });
						et.setInputType(InputType.TYPE_CLASS_TEXT);
						et.setBackgroundResource(R.drawable.table_cell_bg);
						if (rowValue != null) {
							et.setText(rowValue.getString(j));
						}
						LinearLayout.LayoutParams lps2;
						lps2 = new LinearLayout.LayoutParams(0, rowHeight, weight);
						rowLayout.addView(et, lps2);
					} else if (typeStr.equals("Number")) {
						int weight = 2;
						EditText et = new EditText(this);
						et.setId(ctrlId);
						et.setGravity(Gravity.CENTER_VERTICAL);
						et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlen) });
						et.setInputType(InputType.TYPE_CLASS_NUMBER);
						et.setBackgroundResource(R.drawable.table_cell_bg);
						if (rowValue != null) {
							et.setText(rowValue.getString(j));
						}
						// Only the source column of the computed column gets a watcher.
						// hasTotalItem is that column's own hasTotal flag; setComputeBox leaves out
						// the total row by column 0's flag.
						if (mCalcCol == j) {
							final int index = i;
							final int hasTotalItem = mHasTotal[j];
							// index and hasTotalItem are copied into finals for the watcher;
							// onTextChanged keeps the latest text so afterTextChanged can pass it
							// to setComputeBox.
							et.addTextChangedListener(new TextWatcher() {
								private CharSequence temp;

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									temp = s;
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									setComputeBox(index, hasTotalItem, temp);
								}
							});
						}
						LinearLayout.LayoutParams lps2;
						lps2 = new LinearLayout.LayoutParams(0, rowHeight, weight);
						rowLayout.addView(et, lps2);
					} else if (typeStr.equals("ToggleButton")) {
						int weight = 2;
						LinearLayout itemEvaluate = new LinearLayout(this);
						itemEvaluate.setId(ctrlId);
						itemEvaluate.setOrientation(LinearLayout.VERTICAL);
						itemEvaluate.setGravity(Gravity.CENTER);
						itemEvaluate.setBackgroundResource(R.drawable.table_cell_bg);
						itemEvaluate.setOnClickListener(new YXOnClickListener() {
							@Override
							public void onNewClick(View v) {
								int id = v.getId();
								ImageView image = (ImageView) v.findViewWithTag(id);
								if (null != image) {
									if (mBtnSelMap.get(id)) {
										image.setBackgroundResource(R.drawable.imageview_multi_unsel);
									} else {
										image.setBackgroundResource(R.drawable.imageview_multi_sel);
									}
									mBtnSelMap.put(id, !mBtnSelMap.get(id));
								}
							}
						});
						LinearLayout.LayoutParams lpsItemEvaluate = new LinearLayout.LayoutParams(0, rowHeight, weight);
						rowLayout.addView(itemEvaluate, lpsItemEvaluate);

						ImageView imageEvaluate = new ImageView(this);
						imageEvaluate.setTag(baseId + i * 100 + j);
						// A stored "是" starts the toggle selected; any other stored value, or no
						// stored row, starts it unselected.
						if (rowValue != null && rowValue.getString(j).equals("是")) {
							mBtnSelMap.put(ctrlId, true);
							imageEvaluate.setBackgroundResource(R.drawable.imageview_multi_sel);
						} else {
							mBtnSelMap.put(ctrlId, false);
							imageEvaluate.setBackgroundResource(R.drawable.imageview_multi_unsel);
						}
						LinearLayout.LayoutParams lpsTxtEvaluate = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						itemEvaluate.addView(imageEvaluate, lpsTxtEvaluate);
					} else if (typeStr.equals("RateBox") || typeStr.equals("ComputeRow") || typeStr.equals("LinkRow")) {
						int weight = 2;
						TextView tv = new TextView(this);
						tv.setId(ctrlId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip((int) getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						tv.setPadding(4, 0, 0, 0);
						if (rowValue != null) {
							tv.setText(rowValue.getString(j));
						}
						LinearLayout.LayoutParams lps2;
						lps2 = new LinearLayout.LayoutParams(0, rowHeight, weight);
						rowLayout.addView(tv, lps2);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the computed column after an edit in the source column. count is the number of
	 * data rows, leaving out the total row when mHasTotal[0] is 1.
	 */
	private void setComputeBox(int index, int hasTotalItem, CharSequence temp) {
		int count = mIdAry.size();

		if (mHasTotal[0] == 1) {
			count = mIdAry.size() - 1;
		}

		// Mode 1 gives each row its share of the source column total with two decimals, so sources
		// 3 and 1 give 75.00% and 25.00%. All rows are rewritten on any edit, and a total of 0
		// blanks every result.
		if (mCalcType == 1) {// 比率
			float num;
			float[] numAry = new float[count];
			float total = 0;
			for (int i = 0; i < count; i++) {
				int calcCtrlId = TABLE_CELL_BASE_ID + i * 100 + mCalcCol;
				EditText v = (EditText) findViewById(calcCtrlId);
				if (v == null) {
					continue;
				}

				String strNum = v.getText().toString();
				if (strNum != null) {
					num = GpsUtils.strToFloat(strNum);
				} else {
					num = 0;
				}
				numAry[i] = num;
				total += num;
			}

			for (int i = 0; i < count; i++) {
				int rateCtrlId = TABLE_CELL_BASE_ID + i * 100 + mCalcResultCol;
				TextView tv = (TextView) findViewById(rateCtrlId);
				if (tv == null) {
					continue;
				}

				String rate = "";
				if (total != 0) {
					rate = String.format("%.2f", numAry[i] * 100 / total) + "%";
				}
				tv.setText(rate);
			}
		} else if (mCalcType == 2) {// 数量金额换算
			String key = temp.toString();
			if (key == null || key.length() == 0) {
				int priceCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				TextView tv = (TextView) findViewById(priceCtrlId);
				if (tv != null) {
					tv.setText("");
				}
			} else {
				FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(mIdAry.get(index), mShopId);
				long price = 0;
				if (form != null) {
					price = GpsUtils.strToInt(key) * GpsUtils.priceStrToLong(form.getBigPrice());
				}

				int priceCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				TextView tv = (TextView) findViewById(priceCtrlId);
				if (tv != null) {
					tv.setText(GpsUtils.longToPriceStr(price));
				}
			}
		} else if (mCalcType == 3) {// 链接
			String key = temp.toString();
			if (key == null || key.length() == 0) {
				int linkCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				TextView tv = (TextView) findViewById(linkCtrlId);
				if (tv != null) {
					tv.setText("");
				}
			} else {
				int value = 0;
				if (GpsUtils.strToInt(key) == 0) {
					value = 1;
				}
				int linkCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				TextView tv = (TextView) findViewById(linkCtrlId);
				if (tv != null) {
					tv.setText(Integer.toString(value));
				}
			}
		}

		// Sums start at column 1 because column 0 holds the total label. Each flagged column adds
		// its first count cells and writes the sum with two decimals into the total row cell,
		// whose row index equals count; cells are read as TextView, which also covers EditText.
		for (int i = 1; i < mHasTotal.length; i++) {
			if (mHasTotal[i] == 1) {
				float num;
				float total = 0;
				for (int j = 0; j < count; j++) {
					int calcCtrlId = TABLE_CELL_BASE_ID + j * 100 + i;
					View v = findViewById(calcCtrlId);
					if (v == null) {
						continue;
					}

					String strNum = "";
					if (v instanceof TextView) {
						strNum = ((TextView) v).getText().toString();
					}
					if (v instanceof EditText) {
						strNum = ((EditText) v).getText().toString();
					}
					if (strNum != null) {
						num = GpsUtils.strToFloat(strNum);
					} else {
						num = 0;
					}
					total += num;
				}
				TextView v = (TextView) findViewById(TABLE_CELL_BASE_ID + count * 100 + i);
				if (v != null) {
					v.setText(String.format("%.2f", total));
				}
			}
		}
	}

	/**
	 * For Channel and UCControl spinners, position 0 shows the R.string.please_select text in
	 * gray. For Channel it also tracks the choice: with at most 6 entries every position is a
	 * plain choice, while with more the last entry opens ChooseChannelActivity and the choice
	 * returns through onActivityResult.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData, final String type) {
		if (type.equals("Channel") || type.equals("UCControl")) {
			Spinner spinner = (Spinner) diyCtrlData.getCtlObj();
			if (type.equals("Channel")) {
				// Kept so onActivityResult can change the selection or replace the adapter.
				mChannelSpinner = (Spinner) diyCtrlData.getCtlObj();
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					TextView tv = (TextView) arg1;
					if (arg2 == 0 && tv != null && !type.equals("ComboBox")) {
						tv.setTextColor(getResources().getColor(R.color.gray_background));
						tv.setText(getResources().getString(R.string.please_select));
					}

					if (type.equals("Channel")) {
						if (mChannelnames.size() <= 6) {
							mChannelIndex = arg2;
							mCurId = mChannelids.get(arg2);
							mCurName = mChannelnames.get(arg2);
						} else {
							if (arg2 == mChannelnames.size() - 1) {
								// 选择“全部”选项时的弹出框
								Intent intent = new Intent();
								intent.setClass(DefineSchemeActivity.this, ChooseChannelActivity.class);
								startActivityForResult(intent, SUBACTIVITY_CHOOSE_CHANNAL);
							} else {
								mChannelIndex = arg2;
								mCurId = mChannelids.get(arg2);
								mCurName = mChannelnames.get(arg2);
							}
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	/**
	 * Replaces a spinner field's args with {"item": [...]}. For Channel the items are
	 * mChannelnames in order, so positions match mChannelids; for UCControl they are the
	 * R.string.nothing entry followed by the names for the uc code, so position 0 is the none
	 * entry, and unparsable args leave the field's args unchanged.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo, String type) {
		if (type.equals("Channel")) {
			JSONArray text = new JSONArray();

			JSONObject obj = new JSONObject();
			int size = mChannelnames.size();
			for (int i = 0; i < size; i++) {
				text.put(mChannelnames.get(i));
			}
			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());
		} else if (type.equals("UCControl")) {
			String args = itemInfo.getArgs();
			JSONObject argobj = new JSONObject();
			try {
				argobj = new JSONObject(args);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String uc = argobj.optString("uc");

			if (uc != null && uc.length() > 0) {
				JSONArray text = new JSONArray();
				text.put(getResources().getString(R.string.nothing));
				JSONObject obj = new JSONObject();
				String[] textarray = UserCodeDB.getInstance().getUserCodeName(uc);

				int size = textarray.length;
				for (int i = 0; i < size; i++) {
					text.put(textarray[i]);
				}
				try {
					obj.put("item", text);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				itemInfo.setArgs(obj.toString());
			}
		}
	}

	/**
	 * Reads a field's stored value for the current visit id and maps it for display: a District id
	 * becomes the area's full name and is kept in mAreaID, and a Channel id becomes the name at
	 * its position in mChannelids, or at position 0 when the id is not listed. Other types return
	 * the stored text unchanged, which may be null.
	 */
	private String getValue(String markId, String type) {
		String value = VisitSchemeDB.getInstance().getVisitFieldData(PrefsSys.getVisitId(), markId);
		if (type.equals("District")) { // 所属区县
			mAreaID = GpsUtils.strToInt(value);
			value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
		} else if (type.equals("Channel")) {
			int id = GpsUtils.strToInt(value);
			int index = 0;
			for (int i = 0; i < mChannelids.size(); i++) {
				if (mChannelids.get(i) == id) {
					index = i;
					break;
				}
			}
			value = mChannelnames.get(index);
		}
		return value;
	}

	/**
	 * Runs after the channel lists are filled and before createView, so the spinner built from
	 * them already holds the channel stored for this visit; inserting at index 1 keeps the entry
	 * at position 0 first.
	 */
	private void getChannelName() {
		// 如果当前商店渠道不在已有渠道列表中，插入到列表位置1
		String channel = VisitSchemeDB.getInstance().getVisitFieldData(PrefsSys.getVisitId(), "Channel");
		if (channel != null && channel.length() > 0) {
			int curChannelId = GpsUtils.strToInt(channel);
			// A stored id of 0 counts as no channel and is not inserted.
			if (curChannelId != 0 && !mChannelids.contains(curChannelId)) {
				String curChannelName = ChannelDB.getInstance().getChannelName(curChannelId);
				mChannelnames.add(1, curChannelName);
				mChannelids.add(1, curChannelId);
			}
		}
	}

	/**
	 * Stores the values for a SubmitControl, whose args are {"proc": name, "param":
	 * [identifiers]}. Each identifier's getControlValue result is quoted with single quotes
	 * doubled and joined by commas, so values x and O'k give " 'x', 'O''k'". The row keyed by
	 * visit id, scheme id as stepid and proc is updated or inserted; unparsable args or an empty
	 * param list write nothing and return false.
	 */
	private boolean saveProc(String args) {
		boolean isData = false;

		String value;
		StringBuffer sb = new StringBuffer();
		ContentValues cv = new ContentValues();

		String proc = null;
		JSONArray ary = new JSONArray();
		try {
			JSONObject obj = new JSONObject(args);
			proc = obj.optString("proc");
			ary = new JSONArray(obj.optString("param"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (ary.length() > 0) {
			for (int i = 0; i < ary.length(); i++) {
				String key = ary.optString(i);
				sb.append(" '");
				sb.append(getControlValue(key).replaceAll("'", "''"));
				sb.append("',");
			}
		}

		if (sb.toString().length() > 0) {
			// Drops the trailing comma left by the loop.
			value = sb.substring(0, sb.length() - 1);
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("stepid", mSchemeInfo.getSchemeId());
			cv.put("proc", proc);
			cv.put("value", value);

			String whereClause = "visitid =?  and stepid =?  and proc =? ";
			String[] whereArgs = { PrefsSys.getVisitId(), Integer.toString(mSchemeInfo.getSchemeId()), proc };
			if (DBUtils.getInstance().isExistbyCondition("table_work_visitprocrec", whereClause, whereArgs)) {
				DBUtils.getInstance().updateTable("table_work_visitprocrec", cv, whereClause, whereArgs);
			} else {
				DBUtils.getInstance().AddData(cv, "table_work_visitprocrec");
			}

			isData = true;
		}
		return isData;
	}

	/**
	 * Args of the first SubmitControl field, or null when the form has none.
	 */
	private String getSubmitControl() {
		String args = null;
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			if (mFieldDefInfos.get(i).getType().equals("SubmitControl")) {
				args = mFieldDefInfos.get(i).getArgs();
				break;
			}
		}
		return args;
	}

	/**
	 * Validates required fields, then saves SubmitControl values, every field's value and the
	 * visit record, in that order. Returns false and writes nothing when validation fails;
	 * otherwise returns true after clearing the visit id in PrefsSys, so anything reading the
	 * visit id afterwards sees an empty one.
	 */
	protected boolean saveData() {
		ContentValues cv = new ContentValues();
		int count;
		if (!isInput()) {
			return false;
		}

		String args = getSubmitControl();
		int valueType = 0;
		// With a SubmitControl the field rows are written with valuetype 1, otherwise 0.
		if (!TextUtils.isEmpty(args)) {
			saveProc(args);
			valueType = 1;
		}

		// 删掉以前的记录
		DBUtils.getInstance().DeleteDataByCondition("table_work_visitfieldrec", "stepid", mStepId, "visitid", PrefsSys.getVisitId());

		count = mFieldDefInfos.size();
		for (int i = 0; i < count; i++) {
			SchemeFieldInfo info = mFieldDefInfos.get(i);
			// Labels, lines and DataControl or SubmitControl fields carry no value of their own
			// and are not stored.
			if (info.getType().equals("Lable") || info.getType().equals("Line") || info.getType().equals("DataControl") || info.getType().equals("SubmitControl")) {
				continue;
			}
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			// Empty controls and fields without a control are skipped, except Photo, ShopPhoto and
			// LightList, which are always written; Photo and LightList take their values from the
			// photo store and the table cells. A type that no branch below matches, such as
			// ShopPhoto, is inserted with no value column.
			if ((et == null || et.getText().length() == 0) && !info.getType().equals("Photo") && !info.getType().equals("ShopPhoto") && !info.getType().equals("LightList")) {
				continue;
			}

			cv.clear();
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("stepid", mStepId);
			cv.put("markid", info.getMarkId());
			cv.put("type", info.getType());
			cv.put("valuetype", valueType);
			if (info.getType().equals("Time")) {
				// Time is stored as shown; the picker already writes seconds.
				cv.put("value", et.getText());
			} else if (info.getType().equals("Date") || info.getType().equals("DateTime") || info.getType().equals("Email") || info.getType().equals("MultiLine") || info.getType().equals("Number")
					|| info.getType().equals("Telephone") || info.getType().equals("TextBox") || info.getType().equals("ComboBox") || info.getType().equals("RadioBox")
					|| info.getType().equals("CheckBox") || info.getType().equals("UCControl")) {
				cv.put("value", et.getText());
			} else if (info.getType().equals("Channel")) {
				// Channel is stored as the id at the spinner position, not as the name shown.
				cv.put("value", Integer.toString(mChannelids.get(et.getSelectIndex())));
			} else if (info.getType().equals("District")) {
				// District stores mAreaID, set by getValue on load or by the area picker.
				cv.put("value", Integer.toString(mAreaID));
			} else if (info.getType().equals("Photo")) {
				PicSumInfo picSum = new PicSumInfo();
				picSum.setVisitId(PrefsSys.getVisitId());
				picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
				picSum.setStepId(mStepId);
				picSum.setOtherItem(info.getMarkId());
				// A Photo field stores {"photoId": ids joined with ";"}; with no photo for this
				// visit, step and mark id it gets no row.
				String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				if (photoids == null || photoids.length == 0) {
					continue;
				}

				JSONObject obj = new JSONObject();
				try {
					obj.put("photoId", GpsUtils.arrayToString(photoids, ";"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cv.put("value", obj.toString());
			} else if (info.getType().equals("LightList")) {
				// The table is serialized by the same rules as the LightList branch of
				// getValue(DIYCompositeModuleCtrl): one inner array per row of mIdAry, cells read
				// by id, toggles written as "是" or "否".
				try {
					JSONArray ary = new JSONArray(info.getArgs());
					String[] type = new String[ary.length()];
					String[] name = new String[ary.length()];

					for (int j = 0; j < ary.length(); j++) {
						JSONObject obj = ary.getJSONObject(j);
						type[j] = obj.optString("type");
						name[j] = obj.optString("name");
					}

					ary = new JSONArray();
					for (int j = 0; j < mIdAry.size(); j++) {
						JSONArray valueAry = new JSONArray();
						for (int k = 0; k < type.length; k++) {
							int id = TABLE_CELL_BASE_ID + j * 100 + k;
							String typeStr = type[k];
							if (j == (mIdAry.size() - 1) && mHasTotal[0] == 1) {
								TextView v = (TextView) findViewById(id);
								if (v != null) {
									valueAry.put(v.getText().toString());
								}
							} else if (typeStr.equals("Commodity") || typeStr.equals("UCBox") || typeStr.equals("Brand") || typeStr.equals("RateBox") || typeStr.equals("ComputeRow") || typeStr.equals("LinkRow")) {
								TextView v = (TextView) findViewById(id);
								if (v != null) {
									valueAry.put(v.getText().toString());
								}
							} else if (typeStr.equals("Number") || typeStr.equals("TextBox")) {
								EditText v = (EditText) findViewById(id);
								if (v != null) {
									valueAry.put(v.getText().toString());
								}
							} else if (typeStr.equals("ToggleButton")) {
								if (mBtnSelMap.get(id)) {
									valueAry.put("是");
								} else {
									valueAry.put("否");
								}
							}
						}
						ary.put(valueAry);
					}

					cv.put("value", ary.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			DBUtils.getInstance().AddData(cv, "table_work_visitfieldrec");
		}

		// Completes the visit record with the leaving time, the current position and hasOrder 4,
		// then stores it.
		mUpDefinedVisitProtocol.setOutTime(GpsUtils.getDateTime());
		mUpDefinedVisitProtocol.setOutPos(Position.getPosJSONObject().toString());
		mUpDefinedVisitProtocol.setHasOrder(4);
		VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);

		// VisitService is started for this visit only when the record's shop id is not negative.
		if (mUpDefinedVisitProtocol.getShopId() >= 0) {
			Intent serviceIntent = new Intent();
			serviceIntent.putExtra("VisitId", mUpDefinedVisitProtocol.getVisitId());
			serviceIntent.setClass(this, VisitService.class);
			startService(serviceIntent);
		}
		// operDefinePhoto still sees the visit id; it is cleared only after this call.
		VisitedShopDB.getInstance().operDefinePhoto(PrefsSys.getVisitId());
		PrefsSys.setVisitId("");
		return true;
	}

	/**
	 * Checks required fields in field order and stops at the first that fails, showing its prompt
	 * as a long toast; returns true when every required field passes.
	 */
	public boolean isInput() {
		boolean isExact = true;
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			SchemeFieldInfo info = mFieldDefInfos.get(i);
			if (info.getIsMust() != 1) {
				continue;
			}

			String prompt = isControlInput(info, et);
			if (prompt.length() > 0) {
				isExact = false;
				Toast.makeText(DefineSchemeActivity.this, prompt, Toast.LENGTH_LONG).show();
				break;
			}
		}

		return isExact;
	}

	/**
	 * Returns the prompt for an unfilled required field, or an empty string when it is filled.
	 * Text-like fields ask for input, choice fields ask for a selection, Channel also fails on id
	 * 0, District on mAreaID 0, and Photo when no photo is stored for its mark id; types not
	 * listed here, such as LightList, always pass.
	 */
	private String isControlInput(SchemeFieldInfo info, DIYCtrlData diyCtrlData) {
		String prompt = "";
		String type = info.getType();
		if (type.equals("Time") || type.equals("Date") || type.equals("DateTime") || type.equals("Email") || type.equals("MultiLine") || type.equals("Number") || type.equals("Telephone")
				|| type.equals("TextBox")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0) {
				prompt = getResources().getString(R.string.please_input) + info.getName();
			}
		} else if (type.equals("CheckBox") || type.equals("ComboBox") || type.equals("RadioBox") || type.equals("UCControl")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			}
		} else if (type.equals("Channel")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0 || mChannelids.get(diyCtrlData.getSelectIndex()) == 0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			}
		} else if (type.equals("District")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0 || mAreaID == 0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			}
		} else if (type.equals("Photo")) {
			PicSumInfo picSum = new PicSumInfo();
			picSum.setVisitId(PrefsSys.getVisitId());
			picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
			picSum.setStepId(mStepId);
			picSum.setOtherItem(info.getMarkId());
			String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
			if (photoids == null || photoids.length == 0) {
				prompt = getResources().getString(R.string.visit_visitstepactivity_please_execute_first) + info.getName();
			}
		}

		return prompt;
	}

	/**
	 * Handles the channel chooser. Id 0 restores the previous position and a listed id is simply
	 * selected. An unlisted id replaces the last entry with the chosen channel, appends the
	 * all-channels entry again with id 0 and selects the new channel at size - 2, so 8 entries
	 * become 9 and position 7 is selected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			/* 处理带回数据 */
			switch (requestCode) {
			case SUBACTIVITY_CHOOSE_CHANNAL: // 渠道选择
				if (resultCode == RESULT_OK && extras != null) {
					mCurId = extras.getInt("ChannelId");
					mCurName = extras.getString("ChannelName");
					if (mCurId == 0) {
						mChannelSpinner.setSelection(mChannelIndex);
					} else {
						if (mChannelids.contains(mCurId)) {
							mChannelSpinner.setSelection(mChannelids.indexOf(mCurId));
						} else {
							mChannelnames.remove(mChannelnames.size() - 1);
							mChannelnames.add(mCurName);
							mChannelnames.add(getResources().getString(R.string.all_channels));
							mChannelids.remove(mChannelids.size() - 1);
							mChannelids.add(mCurId);
							mChannelids.add(0);
							mAdapter = new ArrayAdapter<String>(this, R.layout.common_spinner, mChannelnames);
							mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mChannelSpinner.setAdapter(mAdapter);
							mChannelSpinner.setPromptId(R.string.please_select_channel);
							mChannelSpinner.setSelection(mChannelids.size() - 2, true);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps the channel selection, both channel lists and the area id across recreation;
	 * onRestoreInstanceState puts them back over the ones onCreate rebuilt.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mCurId", mCurId);
		outState.putInt("curIndex", mChannelIndex);
		outState.putString("mCurName", mCurName);
		outState.putInt("mAreaID", mAreaID);
		outState.putIntegerArrayList("mChannelids", mChannelids);
		outState.putStringArrayList("mChannelnames", mChannelnames);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurId = savedInstanceState.getInt("mCurId");
		mChannelIndex = savedInstanceState.getInt("curIndex");
		mCurName = savedInstanceState.getString("mCurName");
		mAreaID = savedInstanceState.getInt("mAreaID");
		mChannelids = savedInstanceState.getIntegerArrayList("mChannelids");
		mChannelnames = savedInstanceState.getStringArrayList("mChannelnames");
	}

	/**
	 * Shared click handler for rows that open a picker or the photo screen; it finds the field
	 * whose layout id equals the clicked view's id and dispatches by the field type.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			for (int i = 0; i < mCompositCtlList.size(); i++) {
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if (info.getLayoutID() == id) {
					String type = info.getType();
					if (type.equals("Time")) {
						typeTimeClick(info, i);
					} else if (type.equals("Date")) {

						typeDateClick(info, i);
					} else if (type.equals("DateTime")) {
						typeDateTimeClick(info, i);
					} else if (type.equals("District")) {

						typeCountyClick(info);
					} else if (type.equals("Photo")) {
						typeShopPhotoClick(info);
					}
				}
			}
		}

		// Seeds the date picker with the current text, or today's date when empty, passing the
		// month minus one. A choice is written as yyyy-MM-dd, or checked by setTimeArea first when
		// the field has args.
		private void typeDateClick(final DIYCompositeModuleCtrl info, final int position) {
			String date = info.getObj().getText();
			if (date == null || date.length() == 0) {
				date = GpsUtils.getDate();
			}

			int[] dateAry = GpsUtils.getCurDateBytes(date);
			YXDateView dateView = new YXDateView(DefineSchemeActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					String temp = String.format("%04d-%02d-%02d", year, month, day);
					if (!TextUtils.isEmpty(info.getArg())) {
						setTimeArea(info, position, temp, false, GpsUtils.getDate());
					} else {
						info.getObj().setText(temp);
					}
				}
			}, dateAry[0], dateAry[1] - 1, dateAry[2], 0);
			dateView.show();
		}

		// Builds a time picker seeded from the current text or GpsUtils.getDTime(), split at
		// colons into hour and minute; a choice is formatted HH:mm:00 and checked by setTimeArea
		// when the field has args.
		private void typeTimeClick(final DIYCompositeModuleCtrl info, final int position) {
			String time = info.getObj().getText();
			if (time == null || time.length() == 0) {
				time = GpsUtils.getDTime();
			}
			String[] timearray = GpsUtils.stringToArray(time, ":");
			YXTimeView timeview = new YXTimeView(DefineSchemeActivity.this, new YXTimeView.TimeListener() {
				@Override
				public void onTimeChange(int hour, int minute) {
					String str = String.format("%02d:%02d:00", hour, minute);
					if (!TextUtils.isEmpty(info.getArg())) {
						setTimeArea(info, position, str, false, GpsUtils.getDTime());
					} else {
						info.getObj().setText(str);
					}
				}
			}, GpsUtils.strToInt(timearray[0]), GpsUtils.strToInt(timearray[1]));
		}

		// The shown value is yyyy-MM-dd HH:mm, so ":00" is appended to give the seconds
		// GpsUtils.getDateTimeBytes parses; an empty field uses the current date-time. The month
		// is passed minus one, as in the date picker.
		private void typeDateTimeClick(final DIYCompositeModuleCtrl info, final int position) {
			String strEndTime = info.getObj().getText();
			if (strEndTime != null && strEndTime.length() > 0) {
				strEndTime = strEndTime + ":00";
			}
			int year;
			if (strEndTime == null || strEndTime.length() == 0) {
				year = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[0];
			} else {
				year = GpsUtils.getDateTimeBytes(strEndTime)[0];
			}
			int month;
			if (strEndTime == null || strEndTime.length() == 0) {
				month = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[1] - 1;
			} else {
				month = GpsUtils.getDateTimeBytes(strEndTime)[1] - 1;
			}
			int day;
			if (strEndTime == null || strEndTime.length() == 0) {
				day = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[2];
			} else {
				day = GpsUtils.getDateTimeBytes(strEndTime)[2];
			}
			int hour;
			if (strEndTime == null || strEndTime.length() == 0) {
				hour = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[3];
			} else {
				hour = GpsUtils.getDateTimeBytes(strEndTime)[3];
			}
			int minute;
			if (strEndTime == null || strEndTime.length() == 0) {
				minute = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4];
			} else {
				minute = GpsUtils.getDateTimeBytes(strEndTime)[4];
			}

			YXDateTimeView timeview = new YXDateTimeView(DefineSchemeActivity.this, new YXDateTimeView.DateTimeListener() {
				@Override
				public void onDateTimeChange(int year, int month, int day, int hour, int minute) {
					String str = String.format("%04d-%02d-%02d %02d:%02d:00", year, month, day, hour, minute);
					// Without args the value is cut to its first 16 characters, yyyy-MM-dd HH:mm,
					// the form the field displays.
					if (!TextUtils.isEmpty(info.getArg())) {
						setTimeArea(info, position, str, true, GpsUtils.getDateTime());
					} else {
						info.getObj().setText(str.substring(0, 16));
					}
				}
			}, year, month, day, hour, minute);
		}

		// Checks a picked value against the field's args: limit compares it with the current time,
		// relatedOper with the text of the field whose mark id equals relatedId. Strings compare
		// lexicographically, which orders zero-padded values like times, so "08:15" comes before
		// "10:00". A failed check warns, clears the field and stops; limit is checked first, and 0
		// or an absent key means no check.
		private void setTimeArea(DIYCompositeModuleCtrl info, int position, String selectTime, boolean bNeedCut, String curentTime) {
			String relatedStr = "";
			String relateName = "";
			String curentName = mFieldDefInfos.get(position).getName();
			String temSelectTime = selectTime;
			String temCurentTime = curentTime;

			int limit = 0;
			int relatedOper = 0;
			int relatedId = 0;
			try {
				JSONObject obj = new JSONObject(info.getArg());
				limit = obj.optInt("limit");
				relatedOper = obj.optInt("relatedOper");
				relatedId = obj.optInt("relatedId");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// For date-time values the trailing ":00" is dropped from both sides, so the
			// comparison and the stored text work in minutes, matching the 16-character form
			// shown.
			if (bNeedCut && selectTime != null && selectTime.length() >= 3 && curentTime != null && curentTime.length() >= 3) {
				temSelectTime = selectTime.substring(0, selectTime.length() - 3);
				temCurentTime = curentTime.substring(0, curentTime.length() - 3);
				selectTime = selectTime.substring(0, selectTime.length() - 3);
			}

			int count = mFieldDefInfos.size();
			for (int i = 0; i < count; i++) {
				SchemeFieldInfo item = mFieldDefInfos.get(i);
				// When several fields share that mark id, the last one wins.
				if (item.getMarkId().equals(String.valueOf(relatedId))) {
					DIYCtrlData et = mCompositCtlList.get(i).getObj();
					relatedStr = et.getText();
					relateName = item.getName();
				}
			}

			if (limit == 1) {// > 当前的时间
				if (temSelectTime.compareTo(temCurentTime) <= 0) {
					new WarningView().toast(DefineSchemeActivity.this, "请选择大于当前的时间");
					info.getObj().setText("");
					return;
				}
			} else if (limit == 2) {// >= 当前时间
				if (temSelectTime.compareTo(temCurentTime) < 0) {
					new WarningView().toast(DefineSchemeActivity.this, "请选择大于等于当前的时间");
					info.getObj().setText("");
					return;
				}
			} else if (limit == 3) {// < 当前时间
				if (temSelectTime.compareTo(temCurentTime) >= 0) {
					new WarningView().toast(DefineSchemeActivity.this, "请选择小于当前的时间");
					info.getObj().setText("");
					return;
				}
			} else if (limit == 4) {// <= 当前时间
				if (temSelectTime.compareTo(temCurentTime) > 0) {
					new WarningView().toast(DefineSchemeActivity.this, "请选择小于等于当前的时间");
					info.getObj().setText("");
					return;
				}
			}

			// While the related field is empty, operators 1 and 2 warn but keep the value, whereas
			// 3 and 4 keep it silently.
			if (relatedOper == 1) { // > 关联控件选择的内容
				if (!TextUtils.isEmpty(relatedStr)) {
					if (selectTime.compareTo(relatedStr) <= 0) {
						new WarningView().toast(DefineSchemeActivity.this, curentName + "要大于" + relateName);
						info.getObj().setText("");
					} else {
						setTimeValue(info.getObj(), selectTime, bNeedCut);
					}
				} else {
					new WarningView().toast(DefineSchemeActivity.this, "请输入" + relateName);
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			} else if (relatedOper == 2) { // >= 关联控件选择的内容
				if (!TextUtils.isEmpty(relatedStr)) {
					if (selectTime.compareTo(relatedStr) < 0) {
						new WarningView().toast(DefineSchemeActivity.this, curentName + "不能小于" + relateName);
						info.getObj().setText("");
					} else {
						setTimeValue(info.getObj(), selectTime, bNeedCut);
					}
				} else {
					new WarningView().toast(DefineSchemeActivity.this, "请输入" + relateName);
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			} else if (relatedOper == 3) { // < 关联控件选择的内容
				if (!TextUtils.isEmpty(relatedStr)) {
					if (selectTime.compareTo(relatedStr) >= 0) {
						new WarningView().toast(DefineSchemeActivity.this, curentName + "要小于" + relateName);
						info.getObj().setText("");
					} else {
						setTimeValue(info.getObj(), selectTime, bNeedCut);
					}
				} else {
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			} else if (relatedOper == 4) { // <= 关联控件选择的内容
				if (!TextUtils.isEmpty(relatedStr)) {
					if (selectTime.compareTo(relatedStr) > 0) {
						new WarningView().toast(DefineSchemeActivity.this, curentName + "不能大于" + relateName);
						info.getObj().setText("");
					} else {
						setTimeValue(info.getObj(), selectTime, bNeedCut);
					}
				} else {
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			} else { // 无限制
				setTimeValue(info.getObj(), selectTime, bNeedCut);
			}
		}

		// Date-time values are cut to 16 characters; other values are written as given.
		private void setTimeValue(DIYCtrlData objCtrlData, String value, boolean bNeedCut) {
			if (bNeedCut && value != null && value.length() >= 16) {
				objCtrlData.setText(value.substring(0, 16));
			} else {
				objCtrlData.setText(value);
			}
		}

		// Opens the area picker at the current mAreaID. A non-zero pick updates mAreaID and shows
		// the area's full name; a zero id keeps mAreaID and shows the string the picker returned.
		private void typeCountyClick(final DIYCompositeModuleCtrl info) {
			YXAreaView comboList = new YXAreaView(DefineSchemeActivity.this, new YXAreaView.AreaListener() {
				@Override
				public void onDateChange(String areaStr, int areaId) {
					if (areaId != 0) {
						mAreaID = areaId; // 选择回来的区域id值
						areaStr = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
					}
					info.getObj().setText(areaStr);
				}
			}, mAreaID, false);

		}
	};

	/**
	 * Opens the photo screen for a Photo field. The loop walks layout ids from 201 in steps of 2,
	 * the sequence initCompositeCtlID assigns, to find the matching field, ending on the last
	 * field if none matches. The count arg is the maximum number of photos and least the minimum:
	 * 0 or absent args warn, 1 opens SinglePhotoActivity and more opens MultiPhotoActivity.
	 */
	private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
		int id = info.getLayoutID();
		id = BASETAB_ID + 200;
		SchemeFieldInfo modelTypeInfo = null;
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			modelTypeInfo = mFieldDefInfos.get(i);
			if (id == info.getLayoutID()) {
				break;
			}
			id += 2;
		}

		int count = 0;
		int leastcount = 0;
		String args = modelTypeInfo.getArgs();
		if (!TextUtils.isEmpty(args)) {
			try {
				JSONObject obj = new JSONObject(args);
				count = obj.optInt("count");
				leastcount = obj.optInt("least");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (count == 0) {
				new WarningView().toast(DefineSchemeActivity.this, "无需拍照");
			} else {
				Intent intent = new Intent();
				mPicSum.setOtherItem(modelTypeInfo.getMarkId());
				intent.putExtra("PicSum", mPicSum);
				intent.putExtra("MaxNum", count);
				intent.putExtra("MinNum", leastcount);
				if (count == 1) {
					intent.setClass(DefineSchemeActivity.this, SinglePhotoActivity.class);
				} else if (count > 1) {
					intent.setClass(DefineSchemeActivity.this, MultiPhotoActivity.class);
				}
				startActivity(intent);
			}
		} else {
			new WarningView().toast(DefineSchemeActivity.this, "无需拍照");
		}
	}

	/**
	 * The title button and the back key both ask for confirmation and then finish without saving.
	 */
	private void openQueryEndVisitDialog() {
		String hint = getResources().getString(R.string.visit_query_close_window);
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				finish();
			}
		}, hint).show();
	}

	@Override
	public void onBackPressed() {
		openQueryEndVisitDialog();
	}

	/**
	 * Runs on every onResume, so after the photo screen each Photo field with a photo count shows
	 * its first stored photo, or the take-picture image when it has none. The list of shown photo
	 * ids is rebuilt each time for onDestroy.
	 */
	protected void refreshPhoto() {
		mPhotoIdAry.clear();
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();

			if (mFieldDefInfos.get(i).getType().equals("Photo")) {
				String args = mFieldDefInfos.get(i).getArgs();
				int photocount = 0;
				if (args != null && args.length() > 0) {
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
				picSum.setOtherItem(mFieldDefInfos.get(i).getMarkId());
				String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				if (photoids.length > 0) {
					int id = PhotoMsgDB.getInstance().getPhotoIdByUploadId(photoids[0]);
					mPhotoIdAry.add(id);
					Bitmap bm = PhotoUtil.getInstance().getBitmap(id);
					((ImageView) et.getCtlObj()).setImageBitmap(bm);
				} else {
					((ImageView) et.getCtlObj()).setImageResource(R.drawable.imageview_take_pic);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPhoto();
	}

	/**
	 * Parses the field's event code, a JSON array of FormCode, and attaches one listener per
	 * entry; empty event code attaches nothing.
	 */
	private void setListener(DIYCtrlData diyCtrlData, DIYCompositeModuleCtrl info) {
		if (TextUtils.isEmpty(info.getEventCode())) {
			return;
		}

		ArrayList<FormCode> formCodeList = (ArrayList<FormCode>) JSON.parseArray(info.getEventCode(), FormCode.class);
		if (formCodeList == null || formCodeList.size() == 0) {
			return;
		}

		for (int i = 0; i < formCodeList.size(); i++) {
			FormCode form = formCodeList.get(i);
			setListener(diyCtrlData, form, info.getIdentifier());
		}
	}

	/**
	 * Maps an event type to a listener that calls the script with the field's identifier and a
	 * second argument: the control text for onClick, onLongClick and addTextChanged, or the chosen
	 * position as text for the radio and spinner events. A later entry of the same kind replaces
	 * an earlier click, long-click, checked-change or item-selected listener, while text watchers
	 * add up; unknown types are ignored.
	 */
	private void setListener(final DIYCtrlData diyCtrlData, final FormCode form, final String identifier) {
		if (form.getType().equals("onClick")) {
			((View) diyCtrlData.getCtlObj()).setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					mJSManager.runScript(form.getFun(), new String[] { identifier, diyCtrlData.getText() });
				}
			});
		} else if (form.getType().equals("onLongClick")) {
			((View) diyCtrlData.getCtlObj()).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mJSManager.runScript(form.getFun(), new String[] { identifier, diyCtrlData.getText() });
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		} else if (form.getType().equals("addTextChanged")) {
			((TextView) diyCtrlData.getCtlObj()).addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					mJSManager.runScript(form.getFun(), new String[] { identifier, temp.toString() });
				}
			});
		} else if (form.getType().equals("setOnCheckedChange")) {
			final RadioGroup radioGroup = (RadioGroup) diyCtrlData.getCtlObj();
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						RadioButton radiobutton = (RadioButton) radioGroup.getChildAt(i);
						if (radiobutton.isChecked()) {
							mJSManager.runScript(form.getFun(), new String[] { identifier, Integer.toString(i) });
							break;
						}
					}
				}
			});
		} else if (form.getType().equals("setOnItemSelected")) {
			((Spinner) diyCtrlData.getCtlObj()).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					mJSManager.runScript(form.getFun(), new String[] { identifier, Integer.toString(arg2) });
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	/**
	 * Reads controlMode rules from a RadioBox's args, each a string "index;markIds;type". With
	 * "1;12,13;2", checking option 1 hides the fields with mark ids 12 and 13, and checking any
	 * other option shows them again. Entries that do not split into exactly three parts are
	 * skipped, and an absent controlMode key attaches no listener.
	 */
	private void setOnCheckdListner(DIYCtrlData diyCtrlData, String args) {
		if (args == null || args.length() == 0) {
			return;
		}

		JSONArray text = new JSONArray();
		int size;

		try {
			JSONObject obj = new JSONObject(args);
			text = obj.getJSONArray("controlMode");
			if (text == null || text.length() == 0) {
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}

		final ArrayList<Integer> indexList = new ArrayList<Integer>();
		final ArrayList<String> ctrlIdsList = new ArrayList<String>();
		final ArrayList<Integer> typeList = new ArrayList<Integer>();
		View view = (View) diyCtrlData.getCtlObj();

		size = text.length();
		for (int i = 0; i < size; i++) {
			String str;
			String[] ctrolItems;
			try {
				str = (String) text.get(i);
				ctrolItems = GpsUtils.yxStringSplit(str, ';');
				if (ctrolItems != null && ctrolItems.length == 3) {
					indexList.add(GpsUtils.strToInt(ctrolItems[0]));
					ctrlIdsList.add(ctrolItems[1]);
					typeList.add(GpsUtils.strToInt(ctrolItems[2]));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

		}
		((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every rule is applied on each change, switched on for the checked option and off
				// for the others.
				for (int i = 0; i < indexList.size(); i++) {
					if (checkedId == group.getChildAt(indexList.get(i)).getId()) {
						setControlMode(ctrlIdsList.get(i), typeList.get(i), true);
					} else {
						setControlMode(ctrlIdsList.get(i), typeList.get(i), false);
					}
				}
			}
		});
	}

	/**
	 * Applies one rule to each comma-separated mark id: type 1 enables or disables the field's
	 * item view through setEnable, type 2 sets its layout to GONE or VISIBLE, other types do
	 * nothing. The search stops at the first field with that mark id, except that a type 1 field
	 * whose item view is not found lets it continue.
	 */
	private void setControlMode(final String controls, final int type, boolean isControl) {
		String[] strs = GpsUtils.yxStringSplit(controls, ',');
		for (int i = 0; i < strs.length; i++) {
			for (int j = 0; j < mCompositCtlList.size(); j++) {
				if (mCompositCtlList.get(j).getMarkID().equals(strs[i])) {
					if (type == 1) {// 禁止输入
						View view = findViewById(mCompositCtlList.get(j).getItemID());
						if (view != null) {
							setEnable(view, !isControl);
							break;
						}
					} else {
						if (type == 2) {// 隐藏控件
							int visit = isControl ? View.GONE : View.VISIBLE;
							View layoutView = findViewById(mCompositCtlList.get(j).getLayoutID());
							if (layoutView != null) {
								layoutView.setVisibility(visit);
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Value of a field as scripts see it through getControlValue: CheckBox gives its text array's
	 * toString, Channel the id at the spinner position, District mAreaID, Photo the stored photo
	 * ids joined with ";", and LightList the table as JSON. No entry, no control, or a type not
	 * listed here gives an empty string.
	 */
	private String getValue(DIYCompositeModuleCtrl diyCtrlData) {
		String value = "";
		if (diyCtrlData == null) {
			return value;
		}
		
		String ctrlType = diyCtrlData.getType();
		DIYCtrlData et = diyCtrlData.getObj();
		if (et == null) {
			return value;
		} else if (ctrlType.equals("CheckBox")) {
			value = et.getTextArray().toString();
		} else if (ctrlType.equals("Lable") || ctrlType.equals("TextBox") || ctrlType.equals("ComboBox") || ctrlType.equals("RadioBox") || ctrlType.equals("UCControl")) {
			value = et.getText();
		} else if (ctrlType.equals("Channel")) {
			int channelId = mChannelids.get(et.getSelectIndex());
			value = Integer.toString(channelId);
		} else if (ctrlType.equals("District")) {
			value = Integer.toString(mAreaID);
		} else if (ctrlType.equals("Photo")) {
			PicSumInfo picSum = new PicSumInfo();
			picSum.setVisitId(PrefsSys.getVisitId());
			picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
			picSum.setStepId(mStepId);
			picSum.setOtherItem(diyCtrlData.getMarkID());
			String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);

			value = GpsUtils.arrayToString(photoids, ";");
		} else if (ctrlType.equals("LightList")) {
			try {
				JSONArray ary = new JSONArray(diyCtrlData.getArg());
				String[] type = new String[ary.length()];
				String[] name = new String[ary.length()];

				for (int j = 0; j < ary.length(); j++) {
					JSONObject obj = ary.getJSONObject(j);
					type[j] = obj.optString("type");
					name[j] = obj.optString("name");
				}

				ary = new JSONArray();
				for (int j = 0; j < mIdAry.size(); j++) {
					JSONArray valueAry = new JSONArray();
					for (int k = 0; k < type.length; k++) {
						int id = TABLE_CELL_BASE_ID + j * 100 + k;
						String typeStr = type[k];
						if (j == (mIdAry.size() - 1) && mHasTotal[0] == 1) {
							TextView v = (TextView) findViewById(id);
							if (v != null) {
								valueAry.put(v.getText().toString());
							}
						} else if (typeStr.equals("Commodity") || typeStr.equals("UCBox") || typeStr.equals("Brand") || typeStr.equals("RateBox") || typeStr.equals("ComputeRow") || typeStr.equals("LinkRow")) {
							TextView v = (TextView) findViewById(id);
							if (v != null) {
								valueAry.put(v.getText().toString());
							}
						} else if (typeStr.equals("Number") || typeStr.equals("TextBox")) {
							EditText v = (EditText) findViewById(id);
							if (v != null) {
								valueAry.put(v.getText().toString());
							}
						} else if (typeStr.equals("ToggleButton")) {
							if (mBtnSelMap.get(id)) {
								valueAry.put("是");
							} else {
								valueAry.put("否");
							}
						}
					}
					ary.put(valueAry);
				}
				value = ary.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Order matters. Button extends TextView and takes the first branch; EditText is kept out of
	 * it, so disabling clears its text. RadioGroup extends LinearLayout and must stay above the
	 * LinearLayout branch, which assumes every child is a CheckBox.
	 */
	private void setEnable(View view, boolean isEnable) {
		if (view instanceof TextView && !(view instanceof EditText)) {
			((TextView) view).setClickable(isEnable);
			((TextView) view).setEnabled(isEnable);
		} else if (view instanceof Button) {
			((Button) view).setClickable(isEnable);
			((Button) view).setEnabled(isEnable);
		} else if (view instanceof EditText) {
			((EditText) view).setClickable(isEnable);
			((EditText) view).setEnabled(isEnable);
			if (!isEnable) {
				((EditText) view).setText("");
			}
		} else if (view instanceof Spinner) {
			((Spinner) view).setClickable(isEnable);
			((Spinner) view).setEnabled(isEnable);
		} else if (view instanceof RadioGroup) {
			((RadioGroup) view).setClickable(isEnable);
			((RadioGroup) view).setEnabled(isEnable);
			// Each radio button follows the group's enabled state, since disabling the group alone
			// does not stop its buttons from being checked.
			for (int i = 0; i < ((RadioGroup) view).getChildCount(); i++) {
				RadioButton item = (RadioButton) ((RadioGroup) view).getChildAt(i);
				item.setClickable(isEnable);
				item.setEnabled(isEnable);
			}

			if (!isEnable) {
				((RadioGroup) view).clearCheck();
			}
		} else if (view instanceof LinearLayout) {
			((LinearLayout) view).setClickable(isEnable);
			((LinearLayout) view).setEnabled(isEnable);
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox item = (CheckBox) ((ViewGroup) view).getChildAt(i);
				item.setClickable(isEnable);
				item.setEnabled(isEnable);
				if (!isEnable) {
					item.setChecked(false);
				}
			}
		}
	}

	/**
	 * Sets the text of the first control whose identifier matches; an unbuilt control or unknown
	 * identifier is ignored.
	 */
	@Override
	public void setControlValue(String identifier, String value) {
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				if (mCompositCtlList.get(i).getObj() != null) {
					mCompositCtlList.get(i).getObj().setText(value);
				}
				break;
			}
		}
	}

	/**
	 * Returns the value of the first matching field through getValue, or an empty string when
	 * nothing matches; saveProc builds its values through this.
	 */
	@Override
	public String getControlValue(String identifier) {
		String value = "";
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				value = getValue(mCompositCtlList.get(i));
				break;
			}
		}

		return value;
	}

	@Override
	public void warningView(String message) {
		new WarningView().toast(DefineSchemeActivity.this, message);
	}

	/**
	 * Opens a picker for the field with the given identifier and writes the choice straight into
	 * it, without setTimeArea checks. Type 3 opens a time picker formatted HH:mm:00; any other
	 * type opens the date picker and is passed on to it. An identifier matching no field leaves i
	 * at the list size, so the get that follows throws.
	 */
	@Override
	public void setControlDate(String identifier, int type) {
		int i;
		for (i = 0; i < mFieldDefInfos.size(); i++) {
			SchemeFieldInfo info = mFieldDefInfos.get(i);
			if (identifier.equals(info.getIdentifier())) {
				break;
			}
		}

		final DIYCtrlData diyInfo = mCompositCtlList.get(i).getObj();
		if (type == 3) {
			String time = diyInfo.getText();
			if (time == null || time.length() == 0) {
				time = GpsUtils.getDTime();
			}
			String[] timearray = GpsUtils.stringToArray(time, ":");
			YXTimeView timeview = new YXTimeView(DefineSchemeActivity.this, new YXTimeView.TimeListener() {
				@Override
				public void onTimeChange(int hour, int minute) {
					String str = String.format("%02d:%02d:00", hour, minute);
					diyInfo.setText(str);
				}
			}, GpsUtils.strToInt(timearray[0]), GpsUtils.strToInt(timearray[1]));
		} else {
			String date = diyInfo.getText();
			if (date == null || date.length() == 0) {
				date = GpsUtils.getDate();
			}

			int[] dateAry = GpsUtils.getCurDateBytes(date);
			YXDateView dateView = new YXDateView(DefineSchemeActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month, int day) {
					String temp = String.format("%04d-%02d-%02d", year, month, day);
					diyInfo.setText(temp);
				}
			}, dateAry[0], dateAry[1] - 1, dateAry[2], type);
			dateView.show();
		}
	}

	/**
	 * enable equal to 1 disables the control and any other value enables it; this acts on the
	 * control object's view, not on the item id that setControlMode uses.
	 */
	@Override
	public void setControlEnable(String identifier, int enable) {
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				View view = (View) info.getObj().getCtlObj();
				if (view != null) {
					if (enable == 1) {
						setEnable(view, false);
					} else {
						setEnable(view, true);
					}
				}
				break;
			}
		}
	}

	/**
	 * Returns false when no identifier matches.
	 */
	@Override
	public boolean getControlEnable(String identifier) {
		boolean isEnable = false;
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				View view = (View) info.getObj().getCtlObj();
				if (view != null) {
					isEnable = view.isEnabled();
				}
				break;
			}
		}

		return isEnable;
	}

	/**
	 * visible equal to 1 hides the field's whole layout with GONE; any other value shows it.
	 */
	@Override
	public void setControlVisible(String identifier, int visible) {
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				if (visible == 1) {
					View layoutView = findViewById(info.getLayoutID());
					if (layoutView != null) {
						layoutView.setVisibility(View.GONE);
					}
				} else {
					View layoutView = findViewById(info.getLayoutID());
					if (layoutView != null) {
						layoutView.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	}

	/**
	 * isShown is true only when the layout and all its ancestors are visible and attached; false
	 * when no identifier matches.
	 */
	@Override
	public boolean getControlVisible(String identifier) {
		boolean isShow = false;
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				View layoutView = findViewById(info.getLayoutID());
				if (layoutView != null) {
					isShow = layoutView.isShown();
				}
				break;
			}
		}

		return isShow;
	}

	/**
	 * Runs the given SQL for scripts through DBUtils and returns the rows as ContentValues; an
	 * empty sql or a null cursor gives null.
	 */
	@Override
	public ArrayList<ContentValues> getDbRecord(String sql, String[] args) {
		if (!TextUtils.isEmpty(sql)) {
			Cursor cur = DBUtils.getInstance().QueryBySQL(sql, args);
			if (cur != null) {
				return GpsUtils.getDataFromCur(cur);
			}
		}
		return null;
	}

	/**
	 * Returns the rows loaded for a DataControl field at build time, or null for an unknown
	 * identifier or a field whose query never ran.
	 */
	@Override
	public ArrayList<ContentValues> getDataControlValue(String identifier) {
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				return info.getCVList();
			}
		}
		return null;
	}

	/**
	 * row must lie within that field's loaded rows, otherwise the list's get throws.
	 */
	@Override
	public ContentValues getRowValue(String identifier, int row) {
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				return info.getCVList().get(row);
			}
		}
		return null;
	}

	/**
	 * Same row rule as getRowValue; the column is read with getAsString, which gives null for an
	 * absent column.
	 */
	@Override
	public String getItemValue(String identifier, int row, String colName) {
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				return info.getCVList().get(row).getAsString(colName);
			}
		}
		return null;
	}

	@Override
	public int getCurrentVisitShopId() {
		return mShopId;
	}

	/**
	 * Lets a script run the built-in save; the screen finishes only when saveData returns true.
	 */
	@Override
	public void localSave() {
		if (saveData()) {
			finish();
		}
	}
}
