/*
 * Builds a data-entry form for one tab of a visit step from field definitions loaded from
 * VisitSchemeDB, then writes what the user enters to the local database. onCreate reads the launch
 * extras and definitions and gives each field a block of view ids. It then builds the controls,
 * either one row per field or as rows from a FormLayout block list, runs the step's InitEvent
 * script and loads stored values. Controls live in mCompositCtlList, index-aligned with
 * mFieldDefInfoAry, and scripts reach them by identifier through the ControlValueDelegate methods.
 * A LightList field becomes a table whose derived columns are recomputed as numbers are typed.
 * Saving deletes and re-adds this tab's field records, may record a stored-procedure row, and in
 * single-tab mode marks the step done.
 */
package com.zenvotec.crm.visit;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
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
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallContext.ControlValueDelegate so scripts run by JSManager can read, write, enable,
 * hide and query the form's controls by field identifier; each delegate method scans
 * mCompositCtlList for the first entry with that identifier.
 */
public class VisitSelfDefineActivity extends UniversalUIActivity implements CallContext.ControlValueDelegate{
	/**
	 * From the "IsSingleStep" extra; when true, both saving and leaving go through a confirmation
	 * dialog that uses the end-visit text.
	 */
	private boolean mIsSingleStep;
	/**
	 * From the "TabId" extra; multiplied by BASEID to give this tab its own range of view ids.
	 */
	private int mTabId;
	private int mShemeId;
	private int mStepId;
	private int mShopId;
	/**
	 * Photo query passed to the photo activities. typeShopPhotoClick sets its other item to the
	 * tapped field's mark id before each launch, so one instance serves every Photo field.
	 */
	private PicSumInfo mPicSum;
	
	/**
	 * Width of each tab's id range. Fields take 10 ids apiece starting at tabId * BASEID + 1, so
	 * tab 2 gives layout ids 401, 411, 421 and so on, and twenty fields fill one range.
	 */
	private static final int BASEID = 200;
	
	/**
	 * Field definitions for this scheme, step and tab, in display order. Position i here describes
	 * the control at position i of mCompositCtlList, and most loops in this class rely on that
	 * pairing.
	 */
	private ArrayList<VisitFieldInfo> mFieldDefInfoAry;
	/**
	 * One entry per field, built by initCompositeCtlID with view ids, args, identifier and event
	 * code. Its control object is attached only when a visible control is created, so it stays
	 * null for types that are skipped.
	 */
	private ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	/**
	 * Id of the chosen district, filled from the stored value in getValue or from the area picker
	 * and saved as the value of District fields; a single field holds it, so all District fields
	 * in the tab share it.
	 */
	protected int mAreaID;
	private VisitStepInfo mVisitStepInfo;
	/**
	 * Step-level script events such as InitEvent and FiniEvent; stays null when the step has no
	 * event code or it fails to parse, which turns those events off.
	 */
	private ArrayList<FormCode> mFormCodeList = null;
	/**
	 * From the "IsSingleTab" extra; selects the title bar with a save button and the
	 * mandatory-field check in saveData.
	 */
	private boolean mIsSingleTab;
	/**
	 * Set only when a Channel field is built, so it is null before createView and for steps with
	 * no Channel field.
	 */
	private Spinner mChannelSpinner;
	private ArrayAdapter<String> mAdapter;
	private static final int SUBACTIVITY_CHOOSE_CHANNAL = 0;
	/**
	 * mCurId, mChannelIndex and mCurName hold the last channel chosen in the spinner or in
	 * ChooseChannelActivity and are kept across instance-state saves.
	 */
	protected int mCurId;
	private int mChannelIndex;
	private String mCurName;
	/**
	 * Parallel lists: the name at a position belongs to the id at the same position, and a Channel
	 * value is stored as the id at the spinner's selected position.
	 */
	private ArrayList<String> mChannelnames = new ArrayList<String>();
	private ArrayList<Integer> mChannelids = new ArrayList<Integer>();
	/**
	 * On/off state of each ToggleButton table cell, keyed by the cell's view id; saveData and
	 * getValue turn it into 是 or 否.
	 */
	private SparseBooleanArray mBtnSelMap = new SparseBooleanArray();
	private int mCalcType = -1; //1代表比率，2代表计价，3代表联动
	private int mCalcCol = -1; //计算列
	private int mCalcResultCol = -1; //计算结果输出列
	/**
	 * One hasTotal flag per table column. Element 0 decides whether a total row is added; the
	 * other elements decide which columns setComputeBox sums into it.
	 */
	private int[] mHasTotal;
	/**
	 * Table cell ids are TABLE_CELL_BASE_ID + row * 100 + column, so row 3, column 2 is 100302;
	 * ids stay distinct while a table has fewer than 100 columns.
	 */
	private static final int TABLE_CELL_BASE_ID = 100000;

	/**
	 * Row keys and row labels of the LightList table, filled from its header columns; key -1 marks
	 * the total row, and the size of mIdAry is the table's row count everywhere.
	 */
	private ArrayList<Integer> mIdAry = new ArrayList<Integer>();
	private ArrayList<String> mNameAry = new ArrayList<String>();
	/**
	 * Local photo ids shown as thumbnails by refreshPhoto; each one is released in onDestroy.
	 */
	private ArrayList<Integer> mPhotoIdAry = new ArrayList<Integer>();
	
	/**
	 * Script engine from JSManager.getInstance, initialised with the scheme's script code and
	 * exited in onDestroy.
	 */
	private JSManager mJSManager = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: ids must exist before createView reads mCompositCtlList by index, and
		// InitEvent runs once controls exist so its script can address them. loadValue runs last,
		// so a stored non-null value replaces any text the script set.
		initParam();
		initView();
		initCompositeCtlID();
		createView();
		executeEvent("InitEvent");
		loadValue();
	}

	/**
	 * Reads the launch extras and loads step, field and scheme data before any view exists;
	 * missing extras default to 0 or false.
	 */
	private void initParam() {
		Intent intent = getIntent();
		mShemeId = intent.getIntExtra("SchemeId", 0);
		mStepId = intent.getIntExtra("StepId", 0);
		mTabId = intent.getIntExtra("TabId", 0);
		mShopId = intent.getIntExtra("ShopId", 0);
		mIsSingleTab = intent.getBooleanExtra("IsSingleTab", false);
		mIsSingleStep = intent.getBooleanExtra("IsSingleStep", false);
		// The step record for this scheme and step id is required; its name, layout and event code
		// drive the rest of the screen.
		mVisitStepInfo = VisitSchemeDB.getInstance().getStepData(mShemeId, mStepId);
		mFieldDefInfoAry = VisitSchemeDB.getInstance().getFieldArrayData(mShemeId, mStepId, mTabId);
		mPicSum = new PicSumInfo();
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
		mPicSum.setStepId(mStepId);
		// Runs before createView, while mChannelSpinner is still null, so here it can only prepare
		// the channel lists the spinner is built from.
		getChannelName();
		VisitSchemeInfo temp = VisitSchemeDB.getInstance().getSelfVisitModuleData(mShemeId);
		// The engine gets the scheme-wide script code; the step and field events only name
		// functions inside it.
		mJSManager = JSManager.getInstance(this);
		mJSManager.init(temp.getJsCode());
		// Registers this activity so script calls made through CallContext reach the delegate
		// methods at the end of this class.
		CallContext.setControlDelegate(this);
		if (!TextUtils.isEmpty(mVisitStepInfo.getEventCode())) {
			try {
				// A parse failure is printed and leaves mFormCodeList null, so getEventForm finds
				// no step events.
				mFormCodeList = (ArrayList<FormCode>) JSON.parseArray(mVisitStepInfo.getEventCode(), FormCode.class);
			} catch(Exception e) {
				e.printStackTrace();;
			}
		}
	}
	
	/**
	 * Linear search returning the first FormCode whose type equals eventType, or null when the
	 * list is null, empty or has no match.
	 */
	private FormCode getEventForm(String eventType) {
		FormCode form = null;
		if (mFormCodeList == null || mFormCodeList.size() == 0) {
			return null;
		}
		for(int i = 0; i < mFormCodeList.size(); i++) {
			if(mFormCodeList.get(i).getType().equals(eventType)) {
				form = mFormCodeList.get(i);
				return form;
			}
		}
		return form;
	}
	
	/**
	 * Runs the matching step event's function with no arguments; does nothing when the step
	 * defines no such event.
	 */
	private void executeEvent(String eventType) {
		FormCode form = getEventForm(eventType);
		if (form != null) {
			mJSManager.runScript(form.getFun(), new String[]{});
		}
	}
	
	/**
	 * Copies stored values into the built controls. getValue turns a District id into its full
	 * area name and a Channel id into its channel name first; fields whose control was never
	 * created, or with no stored value, are skipped.
	 */
	private void loadValue() {
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			String value = getValue(info.getMarkID(), info.getType());
			if (value != null && mCompositCtlList.get(i).getObj() != null) {
				mCompositCtlList.get(i).getObj().setText(value);
			}
		}
	}

	/**
	 * Single-tab mode gets a titled bar with a back action and a save button; other modes get a
	 * bare layout and rely on the back key.
	 */
	private void initView() {
		if (mIsSingleTab) { //单页显示 走保存流程
			initLayoutAndTitle(R.layout.common_selfdefineactivity, mVisitStepInfo.getName(), "", 
					new YXOnClickListener(){
						@Override
						public void onNewClick(View v) {
							onBackPressed();
						}
					}, null);
			// When the step defines a FiniEvent, the save button runs that script instead of
			// saving. localSave, the delegate method scripts can call, leads to
			// openSaveDialog(false), the same call the no-event path makes.
			initBottomButton(0, null, 0, null, 0, null, R.string.save, new YXOnClickListener(){
				@Override
				public void onNewClick(View v) {
					FormCode form = getEventForm("FiniEvent");
					if (form == null) {
						openSaveDialog(false);
					} else {
						mJSManager.runScript(form.getFun(), new String[]{});
					}
					
				}
			}, 0, null);
		} else { //多页显示或存在多页继续标签状态 返回走是否继续标签流程，如果选择完成，走保存流程
			initLayoutAndTitle(R.layout.common_selfdefineactivity, "", "", null, null);
		}
	}

	/**
	 * Gives field i the ids base, base + 1 and base + 2 for its layout, item and other control,
	 * where base starts at tabId * BASEID + 1 and grows by 10. Example: tab 1, field 2 gets 221,
	 * 222 and 223. typeShopPhotoClick repeats this walk to map a layout id back to a field.
	 */
	private void initCompositeCtlID() { 
		int baseid = mTabId * BASEID + 1;
		for(int i = 0; i < mFieldDefInfoAry.size(); i++) {
			VisitFieldInfo modelTypeInfo = mFieldDefInfoAry.get(i);
			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setMarkID(modelTypeInfo.getMarkId());
			itemIDInfo.setType(modelTypeInfo.getType());
			itemIDInfo.setLayoutID(baseid);
			itemIDInfo.setItemID(baseid + 1);
			itemIDInfo.setOtherCtrlID(baseid + 2);
			itemIDInfo.setArg(modelTypeInfo.getArgs());
			itemIDInfo.setIdentifier(modelTypeInfo.getIdentifier());
			itemIDInfo.setEventCode(modelTypeInfo.getEventCode());
			baseid += 10;
			mCompositCtlList.add(itemIDInfo);
		}
	}
	
	/**
	 * Builds ComboBox, Channel, UCControl and Photo controls in a DIYRelativeLayout and adds them
	 * to the row. UCBox and ShopPhoto, which createControls also sends here, return without a view
	 * and keep a null control. A weight of 0 gives full width; a non-zero weight gives that share
	 * of the row.
	 */
	private void setRelativeLayoutItem(LinearLayout itemRelativeLayout, int index, int weight) {
		DIYRelativeLayout relativeLayout = null;
		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
		VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
		String type = visitFieldInfo.getType();
		if (type == null || type.length() == 0) {
			return;
		}
		DIYCtrlData diyCtrlData = null;
        DIYFieldInfo itemInfo = new DIYFieldInfo();		
        itemInfo.setArgs(visitFieldInfo.getArgs());
		itemInfo.setMarkID(visitFieldInfo.getMarkId());
		itemInfo.setType(type);
		itemInfo.setSchemeID(mShemeId);
		itemInfo.setStepID(mStepId);
		// Mandatory fields get a leading "*" on the shown label only; the definition keeps its
		// plain name, which isControlInput uses in prompts.
		if (visitFieldInfo.getIsMust() == 1) {
			itemInfo.setName("*" + visitFieldInfo.getName());
		} else {
			itemInfo.setName(visitFieldInfo.getName());
		}
		if (type.equals("ComboBox")) {
			relativeLayout = new DIYRelativeLayout(this);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null); 
			relativeLayout.setLayoutID(idInfo.getLayoutID());
		} else if (type.equals("Channel")){
			relativeLayout = new DIYRelativeLayout(this);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Replaces the field's args with the channel name list, so spinner positions match
			// mChannelids.
			setItemArgs(itemInfo, "Channel");
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, "");
			relativeLayout.setLayoutID(idInfo.getLayoutID());
			// Channel and UCControl spinners get the placeholder and channel-choice listener here;
			// a setOnItemSelected event in setListener, called below, replaces it because a
			// Spinner keeps one item-selected listener.
			setSpinnerListener(diyCtrlData, type);
		} else if (type.equals("UCControl")){
			relativeLayout = new DIYRelativeLayout(this);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			setItemArgs(itemInfo, "UCControl");
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
			relativeLayout.setLayoutID(idInfo.getLayoutID());
			setSpinnerListener(diyCtrlData, type);
		} else if (type.equals("Photo")) {
			relativeLayout = new DIYRelativeLayout(this);
			// The whole Photo block forwards taps to clickListener, which finds the field by this
			// layout's id.
			relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null); 
			relativeLayout.setLayoutID(idInfo.getLayoutID());
		} else {
			return;
		}
		if (diyCtrlData != null) {
			// Attaching the control here is what lets loadValue, saveData and the delegate methods
			// reach it later.
			idInfo.setObj(diyCtrlData);
			setListener(diyCtrlData, idInfo);
			LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			if (weight != 0) {
				lps = new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
			}
			
			itemRelativeLayout.addView(relativeLayout.getDIYRelativeLayout(), lps);
		}
	}
	
	/**
	 * Builds the other single-value types in a DIYLinearLayout: horizontal by default, vertical
	 * for MultiLine and CheckBox, and for RadioBox as its "display" arg says. Unknown types return
	 * without adding a view.
	 */
	private void setLinearLayoutItem(LinearLayout itemLinearLayout, int index, int weight) {
		DIYLinearLayout diyLayout = null;
		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
		VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
		String type = visitFieldInfo.getType();
		if (type == null || type.length() == 0) {
			return;
		}
		DIYCtrlData diyCtrlData = null;
        DIYFieldInfo itemInfo = new DIYFieldInfo();		
        itemInfo.setArgs(visitFieldInfo.getArgs());
		itemInfo.setMarkID(visitFieldInfo.getMarkId());
		itemInfo.setType(type);
		itemInfo.setSchemeID(mShemeId);
		itemInfo.setStepID(mStepId);
		if (visitFieldInfo.getIsMust() == 1) {
			itemInfo.setName("*" + visitFieldInfo.getName());
		} else {
			itemInfo.setName(visitFieldInfo.getName());
		}
		diyLayout= new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
		diyLayout.setGravity(Gravity.CENTER_VERTICAL);
		diyLayout.setLayoutID(idInfo.getLayoutID());
		if (type.equals("TextBox") || type.equals("Email") || type.equals("Number")
				|| type.equals("Telephone")) {
			diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null); 
		} else if (type.equals("Date") || type.equals("DateTime") || type.equals("Time")
				|| type.equals("District")) {
			diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null); 
			// Date, DateTime, Time and District open pickers through clickListener when their
			// block is tapped.
			diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
		} else if (type.equals("Lable")) {	
			diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null); 
		} else if (type.equals("MultiLine")) {
			// The layout made above is discarded here, so the replacement needs its layout id set
			// again for findViewById on the layout id to find it.
			diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
			diyLayout.setLayoutID(idInfo.getLayoutID());
			diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null); 
		} else if (type.equals("CheckBox")) {
			diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL);
			diyLayout.setLayoutID(idInfo.getLayoutID());
			diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null); 
		} else if (type.equals("RadioBox")) {
			// display 0 lays radio buttons out horizontally; any other value, a missing key or
			// unparsable args keep the default 1 and stack them vertically.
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
			// Installs the controlMode listener; a setOnCheckedChange event in setListener, which
			// runs next, replaces it because a RadioGroup holds one checked-change listener.
			setOnCheckdListner(diyCtrlData, itemInfo.getArgs());
		} else if (type.equals("Line")) {
			diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null); 
		} else {
			return;
		}
		if (diyCtrlData != null) {
			idInfo.setObj(diyCtrlData);
			setListener(diyCtrlData, idInfo);
			LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			if (weight != 0) {
				lps = new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
			}
			itemLinearLayout.addView(diyLayout.getDIYLinearLayout(), lps);
		}	
	}
	
	/**
	 * Runs the query given in the field's args as {"sql": ..., "args": [...]} and stores the rows
	 * on the field's entry, where scripts read them through getDataControlValue, getRowValue and
	 * getItemValue. An empty or missing sql, including unparsable args, loads nothing.
	 */
	private void setDataControlList(int index) {
		String sql = null;
		String[] selectionArgs = null;
		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
		VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
		try {
			JSONObject paramobj = new JSONObject(visitFieldInfo.getArgs());
			sql = paramobj.optString("sql");
			JSONArray args = paramobj.optJSONArray("args");
			if (args != null && args.length() > 0) {
				selectionArgs = new String[args.length()];
				for(int i = 0; i < args.length(); i++) {
					selectionArgs[i] = args.optString(i);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		if (TextUtils.isEmpty(sql)) {
			return;
		}
		// selectionArgs stays null when args is absent or empty, so the SQL runs without bound
		// parameters.
		Cursor cur = DBUtils.getInstance().QueryBySQL(sql, selectionArgs);
		if (cur != null) {
			idInfo.setCVList(GpsUtils.getDataFromCur(cur));
		}
	}
	
	/**
	 * Dispatches one field by type. LightList draws its table straight into the card and ignores
	 * rowLayout; DataControl only loads data; SubmitControl shows nothing and is read at save
	 * time. Returns true when a visible control was attempted.
	 */
	private boolean createControls(int index, int weight, LinearLayout rowLayout, LinearLayout whitecornerLayout) {
		boolean isControl = false;
		String type = mFieldDefInfoAry.get(index).getType();
	 	if(type.equals("LightList")) { // 如果是表格类控件，必须单独占一行
	 		isControl = true;
	 		whitecornerLayout.setBackgroundResource(R.drawable.white_corner_bg);
	 		addTableData(whitecornerLayout, mFieldDefInfoAry.get(index));
		} else if (type.equals("DataControl")) {
 			setDataControlList(index);
 		} else if (type.equals("SubmitControl")) {
 		} else if (type.equals("ComboBox") || type.equals("Channel") || type.equals("UCControl") || type.equals("UCBox") || type.equals("ShopPhoto") || type.equals("Photo")) {
 			isControl = true;
			setRelativeLayoutItem(rowLayout, index, weight);
		} else {
			isControl = true;
			setLinearLayoutItem(rowLayout, index, weight);
		}	 		
	 	return isControl;
	}
	
	private String getLayoutRowType(FormLayout layout) {
		// Type of the first cell in the block that matches a field, or "" when none matches.
		for (int r = 0; r < layout.getRow().size(); r++) {
			for (int j = 0; j < mFieldDefInfoAry.size(); j++) {
				if (mFieldDefInfoAry.get(j).getIdentifier().equals(layout.getRow().get(r).getIdentifier())) {
					return mFieldDefInfoAry.get(j).getType();
				}
			}
		}
		return "";
	}

	/**
	 * Builds one layout block as a single horizontal row. Each cell is matched to a field by
	 * identifier and unmatched cells are skipped; a 1-pixel divider follows each matched cell
	 * except the block's last cell.
	 */
	private boolean setLayoutView(FormLayout layout, LinearLayout whitecornerLayout) {
		int i, j;
		VisitFieldInfo fieldInfo = null;
		TextView ctlLine;
		LayoutParams lps1;
		LinearLayout rowLayout = new LinearLayout(this);		
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		whitecornerLayout.addView(rowLayout, lps);
		for(i = 0; i < layout.getRow().size(); i++ ){
			fieldInfo = null;
			for(j = 0; j < mFieldDefInfoAry.size(); j++ ){
				if (mFieldDefInfoAry.get(j).getIdentifier().equals(layout.getRow().get(i).getIdentifier())) {
					fieldInfo = mFieldDefInfoAry.get(j);
					break;
				}
			}
			if (fieldInfo != null) {
				// j still holds the matched field's index because the search breaks on the match.
				createControls(j, layout.getRow().get(i).getWeight(), rowLayout, whitecornerLayout);
				if(i < layout.getRow().size() -1 ){
					ctlLine = new TextView(this);
					ctlLine.setWidth(1);
					ctlLine.setBackgroundResource(R.color.frame_color);
					lps1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					rowLayout.addView(ctlLine, lps1);
				}
			}	
		}
		return true;
	}
	/**
	 * Wraps everything in one card-style container inside the ScrollView from the layout resource.
	 * With no layout definition each field is its own row; with one, each FormLayout block becomes
	 * a row.
	 */
	private void createView() {
		String temp;
		int i;
		ScrollView sv = (ScrollView) findViewById(R.id.sv_view);
		LinearLayout wholeLayout = new LinearLayout(this);		
		wholeLayout.setOrientation(LinearLayout.VERTICAL);;
		LayoutParams wholeParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		wholeLayout.setLayoutParams(wholeParams);
		
		LinearLayout whitecornerLayout = new LinearLayout(this);	
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams whitecornerParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(4), GpsUtils.dip2px(4), GpsUtils.dip2px(4), GpsUtils.dip2px(4));
		wholeLayout.addView(whitecornerLayout);
		ArrayList<FormLayout> layoutList = null;
		if (!TextUtils.isEmpty(mVisitStepInfo.getLayout())) {
			layoutList = (ArrayList<FormLayout>) JSON.parseArray(mVisitStepInfo.getLayout(), FormLayout.class);
		}
		if (layoutList == null || layoutList.size() == 0) { //按照之前的方式，逐个显示
			// Separators go between rows except before DataControl, SubmitControl or Line fields
			// and right after a Line. Example: types TextBox, Line, Number, Date get one
			// separator, before Date.
			for(i = 0; i < mFieldDefInfoAry.size(); i++) {
				temp = mFieldDefInfoAry.get(i).getType();
					if (i != 0 && !temp.equals("DataControl") && !temp.equals("SubmitControl") 
							&& !temp.equals("Line") && !mFieldDefInfoAry.get(i -1).getType().equals("Line")
							) {
						DIYLinearLayout diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
						DIYCtrlData ctlLine = new DIYCtrlData(this, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
						ctlLine.setHeight(1);
						ctlLine.setMargins(0, 0, 0, 0);
						ctlLine.setBackgroundResource(R.color.frame_color);
						ctlLine.setParams();
						diyLayout.addCtlItem(ctlLine);
						whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
					}
					createControls(i, 0, whitecornerLayout, whitecornerLayout);			
			}
		} else { //按照后台设置，每一个block才是显示块
			// DataControl rows are loaded first because only fields named in some block are
			// created below; this way their data exists even when no block lists them.
			for(i = 0; i < mFieldDefInfoAry.size(); i++) {
				temp = mFieldDefInfoAry.get(i).getType();
				if (temp.equals("DataControl")) {
 					setDataControlList(i);
				}
			}
			for(i = 0; i < layoutList.size(); i++) {
				// A block's type is that of its first cell matching a field, or "" when none
				// match, and drives the same separator rule as above.
				temp = getLayoutRowType(layoutList.get(i));
					if (i != 0 && !temp.equals("DataControl") && !temp.equals("SubmitControl") 
							&& !temp.equals("Line") && !getLayoutRowType(layoutList.get(i -1)).equals("Line")
							) {
						DIYLinearLayout diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL);
						DIYCtrlData ctlLine = new DIYCtrlData(this, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
						ctlLine.setHeight(1);
						ctlLine.setBackgroundResource(R.color.frame_color);
						ctlLine.setParams();
						ctlLine.setMargins(0, 0, 0, 0);
						diyLayout.addCtlItem(ctlLine);
						whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
					}
					setLayoutView(layoutList.get(i), whitecornerLayout);
			}	
		}
		// The finished tree is attached to the ScrollView in one step.
		sv.addView(wholeLayout);
	}
	
	/**
	 * Builds the LightList table from args, a JSON array of column definitions with type, name,
	 * args and hasTotal. Rows come from the header's Commodity, UCBox or Brand columns, plus an
	 * optional total row. Stored values, a JSON array of row arrays, fill cells by row and column
	 * position.
	 */
	private void addTableData(LinearLayout layout, VisitFieldInfo visitFieldInfo) {
		try {
			int rowHeight = GpsUtils.dip2px(60);
			int baseId = TABLE_CELL_BASE_ID;
			JSONArray ary = new JSONArray(visitFieldInfo.getArgs());
			int i, j, k;
			String[] type = new String[ary.length()];
			String[] name = new String[ary.length()];
			String[] args = new String[ary.length()];
			JSONObject obj = null, argObj;
			mHasTotal = new int[ary.length()];
			// The last RateBox, ComputeRow or LinkRow column becomes the result column, and its
			// "col" arg names the Number column that drives it.
			for( i = 0; i < ary.length(); i++) {
				obj = ary.getJSONObject(i);
				type[i] = obj.optString("type");
				name[i] = obj.optString("name");
				args[i] = obj.optString("args");
				mHasTotal[i] = obj.optInt("hasTotal");
				if (type[i].equals("RateBox")) {
					mCalcType = 1;
					mCalcResultCol = i;
					argObj = new JSONObject(args[i]);
					mCalcCol = argObj.optInt("col");
				} else if (type[i].equals("ComputeRow")) {
					mCalcType = 2;
					mCalcResultCol = i;
					argObj = new JSONObject(args[i]);
					mCalcCol = argObj.optInt("col");
				}else if (type[i].equals("LinkRow")){ //联动
					mCalcType = 3;
					mCalcResultCol = i;
					argObj = new JSONObject(args[i]);
					mCalcCol = argObj.optInt("col");
				}
			}
			LayoutParams lps;
			LinearLayout rowLayout, titleLayout;
			LinearLayout.LayoutParams lpsItemEvaluate, lpsTxtEvaluate;
			titleLayout = new LinearLayout(this);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setGravity(Gravity.CENTER);
			for(j = 0; j < type.length; j++) { //输出表头
				// Each such column appends to the same row lists, so two of them in one table give
				// the rows of both, one after the other.
				if (type[j].equals("Commodity")) {  // 调用各自的方法取对应的数据量
					AreaCommodityDB.getInstance().getAreaCommodityIdAndName(mIdAry, mNameAry);
				} else if (type[j].equals("UCBox")) {
					JSONObject arg = new JSONObject(args[j]);
					UserCodeDB.getInstance().getUserCode(arg.optString("uc"),mIdAry, mNameAry);
				} else if (type[j].equals("Brand")) {
					CompetitionDB.getInstance().getFirstBrand(mIdAry, mNameAry);
				}
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.table_title_bg);
				tv.setTextSize(GpsUtils.px2dip((int)getResources().getDimension(R.dimen.text_size_content)));
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setText(name[j]);
				// Name and text columns get weight 4 and all others 2, the same weights the body
				// cells use, so columns line up.
				int weight = 2;
				if (type[j].equals("Commodity") || type[j].equals("UCBox") || type[j].equals("Brand") ||
						type[j].equals("TextBox")) {
					weight = 4;
				} 
				lps = new LayoutParams(0, rowHeight, weight);
				titleLayout.addView(tv, lps);
			}
			lps = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lps.setMargins(5, 5, 5, 0);
			layout.addView(titleLayout, lps);
			
			// The total row gets key -1 and the label 合计 and comes last, which setComputeBox and
			// saveData depend on.
			if (mHasTotal != null && mHasTotal.length > 0 && mHasTotal[0] == 1) { //如果有合计行
				mIdAry.add(-1);
				mNameAry.add("合计");
			}
			JSONArray tableValue = null;
			JSONArray rowValue = null;
			String value = getValue(visitFieldInfo.getMarkId(), "LightList");
			if (value != null && value.length() > 0) {
				tableValue = new JSONArray(value);
			}
			for(j = 0; j < mIdAry.size(); j++) { 
				rowLayout = new LinearLayout(this);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER);
				lps = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			    lps.setMargins(5, 0, 5, 0);
				layout.addView(rowLayout, lps);
				rowValue = null;
				// Stored rows are matched by position; rows beyond the stored data start empty.
				if (tableValue != null && j < tableValue.length()) {
					rowValue = tableValue.getJSONArray(j);
				}
				for( k = 0; k < type.length; k++) { 
					EditText et;
					TextView tv;
					int weight;
					final int index = j;
					final int hasTotalItem = mHasTotal[k];
					// Example: row 2, column 1 gets 100000 + 200 + 1 = 100201; setComputeBox and
					// saveData rebuild the same ids to find cells.
					int ctrlId = j * 100 + baseId + k;
					// maxLen from the column args limits typed length; a missing or 0 value falls
					// back to 10.
					int maxlen = 10;
					if (args[k] != null && args[k].length() > 0) {
						argObj = new JSONObject(args[k]);
						maxlen = argObj.optInt("maxLen");
						if (maxlen == 0) {
							maxlen = 10;
						}
					}
					String typeStr = type[k];
					// Each cell of the total row is a read-only TextView; column 0 shows the row
					// label unless a stored value replaces it.
					if (j == mIdAry.size() - 1 && mHasTotal[0] == 1) { //合计行
						String str = "";
						if (k == 0) {
							str = mNameAry.get(mIdAry.size() -1);
						}
						int weight1;
						if (typeStr.equals("Commodity") || typeStr.equals("UCBox") || typeStr.equals("Brand")
								|| typeStr.equals("TextBox")) {
							weight1 = 4;
						} else {
							weight1 = 2;
						}
						tv = new TextView(this);
						tv.setId(ctrlId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip((int)getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						tv.setPadding(4, 0, 0, 0);
						tv.setText(str);
						if (rowValue != null) {
							tv.setText(rowValue.getString(k));
						}
						lps = new LayoutParams(0, rowHeight, weight1);
						rowLayout.addView(tv, lps);
					} else if (typeStr.equals("Commodity") || typeStr.equals("UCBox") || typeStr.equals("Brand")) {
						weight = 4;
						tv = new TextView(this);
						tv.setId(ctrlId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip((int)getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						tv.setText(mNameAry.get(j));
						tv.setPadding(4, 0, 0, 0);
						lps = new LayoutParams(0, rowHeight, weight);
						rowLayout.addView(tv, lps);
					}  else if (typeStr.equals("TextBox")) {
						weight = 4;
						et = new EditText(this);
						et.setId(ctrlId);
						et.setGravity(Gravity.CENTER_VERTICAL);
						et.setFilters(new InputFilter[] { new InputFilter.LengthFilter( maxlen ) });
						et.setInputType(InputType.TYPE_CLASS_TEXT);
						et.setBackgroundResource(R.drawable.table_cell_bg);
						if (rowValue != null) {
							et.setText(rowValue.getString(k));
						}
						lps = new LayoutParams(0, rowHeight, weight);
						rowLayout.addView(et, lps);
					} else if (typeStr.equals("Number")) { //数量
						weight = 2;
						et = new EditText(this);
						et.setId(ctrlId);
						et.setGravity(Gravity.CENTER_VERTICAL);
						et.setFilters(new InputFilter[] { new InputFilter.LengthFilter( maxlen ) });
						et.setInputType(InputType.TYPE_CLASS_NUMBER);
						et.setBackgroundResource(R.drawable.table_cell_bg);
						if (rowValue != null) {
							et.setText(rowValue.getString(k));
						}
						// Only the column named by the result column's "col" arg gets a watcher;
						// index captures this cell's row for setComputeBox.
						if (mCalcCol == k) {
							et.addTextChangedListener(new TextWatcher() {
								private CharSequence temp;
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									temp = s;
								}
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									
								}
								public void afterTextChanged(Editable s) {
									setComputeBox(index, hasTotalItem, temp);
								}						
							});
						}
						lps = new LayoutParams(0, rowHeight, weight);
						rowLayout.addView(et, lps);
					} else if (typeStr.equals("ToggleButton")) { // 需要添加按钮
						weight = 2;
						LinearLayout itemEvaluate = new LinearLayout(this);
						itemEvaluate.setId(ctrlId);
						itemEvaluate.setOrientation(LinearLayout.VERTICAL);
						itemEvaluate.setGravity(Gravity.CENTER);
						itemEvaluate.setBackgroundResource(R.drawable.table_cell_bg);
						// Each tap flips the stored state for this cell id and swaps the image to
						// match; the image is tagged with the same integer as the cell id so
						// findViewWithTag finds it.
						itemEvaluate.setOnClickListener(new YXOnClickListener() {
							@Override
							public void onNewClick(View v) {
								int id = v.getId();
								ImageView image = (ImageView)v.findViewWithTag(id);
								if (image != null) {
									if (mBtnSelMap.get(id)) {
										image.setBackgroundResource(R.drawable.imageview_multi_unsel);
									} else {
										image.setBackgroundResource(R.drawable.imageview_multi_sel);
									}
									mBtnSelMap.put(id, !mBtnSelMap.get(id));
								}
							}
						});
						lpsItemEvaluate = new LayoutParams(0, rowHeight, weight);
						rowLayout.addView(itemEvaluate, lpsItemEvaluate);
						
						ImageView imageEvaluate = new ImageView(this);
						imageEvaluate.setTag(j * 100 + baseId + k);
						// A stored 是 starts the cell on; anything else, or no stored row, starts
						// it off. A stored row shorter than the column list makes getString throw,
						// which ends the table build at the catch below.
						if (rowValue != null && rowValue.getString(k).equals("是")) {
							mBtnSelMap.put(ctrlId, true);
							imageEvaluate.setBackgroundResource(R.drawable.imageview_multi_sel);
						} else {
							mBtnSelMap.put(ctrlId, false);
							imageEvaluate.setBackgroundResource(R.drawable.imageview_multi_unsel);
						}

						lpsTxtEvaluate = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						itemEvaluate.addView(imageEvaluate, lpsTxtEvaluate);
					} else if (typeStr.equals("RateBox") 
							|| typeStr.equals("ComputeRow") || typeStr.equals("LinkRow")) { //计价或者计算
						weight = 2;
						tv = new TextView(this);
						tv.setId(ctrlId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip((int)getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						tv.setPadding(4, 0, 0, 0);
						if (rowValue != null) {
							tv.setText(rowValue.getString(k));
						}
						lps = new LayoutParams(0, rowHeight, weight);
						rowLayout.addView(tv, lps);
					}
				}
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Recomputes derived table cells after the watched Number column changes, where index is the
	 * edited row. When the first column's hasTotal flag is 1, the last row is left out as the
	 * total row.
	 */
	private void setComputeBox(int index, int hasTotalItem, CharSequence temp) {
		// count is the number of data rows; the total row, when present, is the last row and is
		// left out of each calculation.
		int count = mIdAry.size();
		if (mHasTotal[0] == 1) {
			count = mIdAry.size() -1;
		}
		if( mCalcType == 1 ) { //动态修改比率，需要获取第二列的所有值进行计算，全部重新计算一遍
			float[] numAry = new float[count];
			float total = 0.0f;
			int calcCtrlId, rateCtrlId, l;
			float num;
			String strNum, rate;
			// Example: Number values 2, 3 and 5 give a total of 10 and rates 20.00%, 30.00% and
			// 50.00%; a total of 0 leaves each rate blank.
			for(l = 0; l < count; l++) {
				calcCtrlId = TABLE_CELL_BASE_ID + l * 100 + mCalcCol;
				EditText v = (EditText)findViewById(calcCtrlId);
				if (v != null) {
					strNum = v.getText().toString();
					if (strNum != null) {
						num = GpsUtils.strToFloat(strNum);
						numAry[l] = num;
						total += num;
					}
				}
			}
			for(l = 0; l < count; l++) {
				rateCtrlId = TABLE_CELL_BASE_ID + l * 100 + mCalcResultCol;
				TextView tv = (TextView)findViewById(rateCtrlId);
				if (tv != null) {
					rate = "";
					if (total != 0) {
						rate = String.format("%.2f", 100 * numAry[l] / total) + "%";
					}
					tv.setText(rate);
				}
			}
		} else if (mCalcType == 2 ) { // 动态修改计价，按照当前行计算
			// temp is the source cell's new text. The price is the quantity times the BigPrice
			// returned for this row's id and the current shop; no price record gives 0, and empty
			// text clears the price cell.
			String key = temp.toString(); //数量
			if (key != null && key.length() != 0) {
				FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(mIdAry.get(index), mShopId);//调用接口获取价格
				long price = 0;
				if (form != null) {
					price = GpsUtils.strToInt(key) * GpsUtils.priceStrToLong(form.getBigPrice());
				}
				int priceCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				TextView tv = (TextView)findViewById(priceCtrlId);
				if (tv != null) {
					tv.setText(GpsUtils.longToPriceStr(price));
				}
			} else {
				int priceCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				TextView tv = (TextView)findViewById(priceCtrlId);
				if (tv != null) {
					tv.setText("");
				}
			}
		} else if (mCalcType == 3){ //联动
			// Example: typing 0 writes 1 into the linked cell, a value GpsUtils.strToInt reads as
			// non-zero writes 0, and clearing the source clears the linked cell.
			String key = temp.toString(); //当前单元格值
			if (key != null && key.length() != 0) {
				int value = 0;
				if ( GpsUtils.strToInt(key) == 0){ //--输入0，后面为1
					value = 1;
				}
				int linkCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				TextView tv = (TextView)findViewById(linkCtrlId);
				if (tv != null) {
					tv.setText(Integer.toString(value));
				}
			} else { //--为空，则清空联动的单元格
				int linkCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				TextView tv = (TextView)findViewById(linkCtrlId);
				if (tv != null) {
					tv.setText("");
				}
			}
		}
		// Sums each flagged column over the data rows into the total row, found by using count as
		// the row. Example: three data rows holding 1, 2 and 3.5 in column 2 write "6.50" into
		// cell 100302. Without a total row that id matches no view and nothing is written.
		for(int k = 1; k < mHasTotal.length; k++) { //有合计的
			if (mHasTotal[k] == 1) {
				float total = 0.0f;
				for(int m = 0; m < count; m++) {
					int calcCtrlId = TABLE_CELL_BASE_ID + m * 100 + k;
					View v = findViewById(calcCtrlId);
					String strNum = "";
					if (v != null) {
						if (v instanceof TextView) {
							strNum = ((TextView)v).getText().toString();
						}
						if (v instanceof EditText) {
							strNum = ((EditText)v).getText().toString();
						}
						if (strNum != null) {
							float num = GpsUtils.strToFloat(strNum);
							total += num;
						}
					}
				}
				TextView v = (TextView)findViewById(TABLE_CELL_BASE_ID + count * 100 + k);
				if (v != null) {
					v.setText(String.format("%.2f", total));
				}
			}
		}
	}
	
	/**
	 * Handles only Channel and UCControl spinners; for other types it attaches nothing.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData, final String type) {
		if (type.equals("Channel") || type.equals("UCControl")) {
			Spinner spinner = (Spinner)diyCtrlData.getCtlObj();
			if (type.equals("Channel")) {
				mChannelSpinner = (Spinner)diyCtrlData.getCtlObj();
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					TextView tv = (TextView) arg1;
					// Position 0 is shown as a gray please-select placeholder instead of its item
					// text.
					if (arg2 == 0 && tv != null && !type.equals("ComboBox")) {
						tv.setTextColor(getResources().getColor(R.color.gray_background));
						tv.setText(getResources().getString(R.string.please_select));
					}
					if (type.equals("Channel")) {
						// With six names or fewer each position is an ordinary channel. With more,
						// the last position opens ChooseChannelActivity, whose result arrives in
						// onActivityResult; other positions record index, id and name.
						if (mChannelnames.size() <= 6) {
							mChannelIndex = arg2;
							mCurId = mChannelids.get(arg2);
							mCurName = mChannelnames.get(arg2);
						} else {
							if (arg2 == mChannelnames.size() - 1) { //选择的最后一项为全部渠道时，需要展开AllChannelAll进行选择
								Intent intent = new Intent();
								intent.setClass(VisitSelfDefineActivity.this, ChooseChannelActivity.class);
								startActivityForResult(intent, SUBACTIVITY_CHOOSE_CHANNAL);
							} else {
								mChannelIndex = arg2;
								mCurId = mChannelids.get(arg2);
								mCurName = mChannelnames.get(arg2);
							}
						}
					}
				}
	
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	/**
	 * Turns the field args into the {"item": [...]} form the spinner control reads. Channel takes
	 * the current channel names. UCControl puts the nothing string first, then the names for its
	 * "uc" code, so position 0 is the empty choice; with no uc code or unparsable args the args
	 * stay as they were.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo, String type) {
		if (type.equals("Channel")) {
			JSONArray text = new JSONArray();
			JSONObject obj = new JSONObject();
			int size = mChannelnames.size();
			for(int i = 0; i < size; i++) {
				text.put(mChannelnames.get(i));
			}
			try {
				obj.put("item", text);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itemInfo.setArgs(obj.toString());
		} else if (type.equals("UCControl")) {
			JSONArray text;
			String uc;
			String args = itemInfo.getArgs();
			JSONObject argobj = new JSONObject();
			try {
				argobj = new JSONObject(args);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			uc = argobj.optString("uc");
			if (uc != null && uc.length() > 0 ) {
				text = new JSONArray();
				text.put(getResources().getString(R.string.nothing));
				JSONObject obj = new JSONObject();
				String[] textarray = UserCodeDB.getInstance().getUserCodeName(uc);
				int size = textarray.length;
				for(int i = 0; i < size; i++) {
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
	 * A field's event code is a JSON list of FormCode objects, and each one attaches one listener;
	 * fields with no event code get none.
	 */
	private void setListener(final DIYCtrlData diyCtrlData, DIYCompositeModuleCtrl info) {
		ArrayList<FormCode> formCodeList;
		FormCode form;
		if (TextUtils.isEmpty(info.getEventCode())) {
			return;
		}
		formCodeList = (ArrayList<FormCode>) JSON.parseArray(info.getEventCode(), FormCode.class);
		if (formCodeList != null && formCodeList.size() != 0) {
			for(int i = 0; i < formCodeList.size(); i++) {
				form = formCodeList.get(i);
				setListener(diyCtrlData, form, info.getIdentifier());
			}
		}
	}
	
	/**
	 * Each listener passes the field's identifier as the first script argument. Click and long
	 * click pass the control's current text, text change passes the new text, radio change the
	 * checked child's position and spinner selection the selected position. Unknown event types
	 * attach nothing.
	 */
	private void setListener(final DIYCtrlData diyCtrlData, final FormCode form, final String identifier) {
		if (form.getType().equals("onClick")) {  //单击事件
			((View)diyCtrlData.getCtlObj()).setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					mJSManager.runScript(form.getFun(), new String[]{identifier, diyCtrlData.getText()});
				}			
			});
		} else if (form.getType().equals("onLongClick")) {  //长按事件
			((View)diyCtrlData.getCtlObj()).setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mJSManager.runScript(form.getFun(), new String[]{identifier, diyCtrlData.getText()});
					// Returning false leaves the long press unconsumed, so the view still performs
					// its normal click on release.
					return false;
				}			
			});
		} else if (form.getType().equals("addTextChanged")) { //文本变化事件
			((TextView)diyCtrlData.getCtlObj()).addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				public void afterTextChanged(Editable s) {
					mJSManager.runScript(form.getFun(), new String[]{identifier, temp.toString()});
				}						
			});
		} else if (form.getType().equals("setOnCheckedChange")) { //RadioGroup事件
			RadioGroup radioGroup = ((RadioGroup)diyCtrlData.getCtlObj());
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
	            @Override  
	            public void onCheckedChanged(RadioGroup group, int checkedId) {
	            	// 获取变更后的选中项的序号
	            	for( int i =0; i < radioGroup.getChildCount(); i++){
	            		RadioButton radiobutton = (RadioButton)radioGroup.getChildAt(i);
	            		if (radiobutton.isChecked())  {
	            			mJSManager.runScript(form.getFun(), new String[]{identifier, Integer.toString(i)});
	            			break;
	            		}
	            	}
	            }  
	        }); 
		} else if (form.getType().equals("setOnItemSelected")) { //combox事件
			final Spinner spinner = ((Spinner)diyCtrlData.getCtlObj());
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					mJSManager.runScript(form.getFun(), new String[]{identifier, Integer.toString(arg2)});
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}				
			});
		}
	}
	
	/**
	 * Reads controlMode, a list of "childIndex;markIds;mode" strings, and hides or disables other
	 * fields while a given radio is checked. Example: "1;m5,m6;2" hides fields m5 and m6 while
	 * child 1 is checked and shows them for any other choice. Entries without exactly three parts
	 * are ignored; a missing controlMode key throws and leaves no listener.
	 */
	private void setOnCheckdListner(final DIYCtrlData diyCtrlData, String args) {
		if (args == null || args.length() == 0) {
			return;
		}
		JSONArray text = new JSONArray();
		try {
			JSONObject obj = new JSONObject(args);
			text = obj.getJSONArray("controlMode");
			if (text == null || text.length() == 0) {
				return;
			}
			String[] strs;
			final ArrayList<Integer> indexList = new ArrayList<Integer>();
			final ArrayList<String> ctrlIdsList = new ArrayList<String>();
			final ArrayList<Integer> typeList = new ArrayList<Integer>();
			View view = (View)diyCtrlData.getCtlObj();
			for(int i = 0; i < text.length(); i++) {
				strs = GpsUtils.yxStringSplit((String) text.get(i), ';');
				if (strs != null && strs.length == 3) {
					indexList.add(GpsUtils.strToInt(strs[0]));
					ctrlIdsList.add(strs[1]);
					typeList.add(GpsUtils.strToInt(strs[2]));
				}
			}
			((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
	            @Override  
	            public void onCheckedChanged(RadioGroup group, int checkedId) { // 变更后的选中项的ID
	            	for( int i =0; i < indexList.size(); i++){
	            		// Every rule is re-applied on each change, so choosing another radio
	            		// undoes the rules of the one left.
	            		if (checkedId == group.getChildAt(indexList.get(i)).getId()) {
	            			setControlMode(ctrlIdsList.get(i), typeList.get(i), true);
	            		} else {
	            			setControlMode(ctrlIdsList.get(i), typeList.get(i), false);
	            		}
	            	}
	            }  
	        }); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * controls is a comma-separated list of mark ids. Mode 1 enables or disables the field's item
	 * view, mode 2 hides or shows its whole layout, other modes do nothing. The search stops at
	 * the first field with each mark id, except that mode 1 goes on when that field's item view is
	 * not found.
	 */
	private void setControlMode(String controls, int type, boolean isControl) {
		String[] strs = GpsUtils.yxStringSplit(controls, ',');
		for(int i = 0; i < strs.length; i++ ) {
			for(int j = 0; j < mCompositCtlList.size(); j++) {
				if (mCompositCtlList.get(j).getMarkID().equals(strs[i])) {
					if (type == 1) { //control Mode == 1, 置灰被控件设置控件不可编辑
						View view = findViewById(mCompositCtlList.get(j).getItemID());
						if (view != null) {
							setEnable(view, !isControl);
							break;
						}
					} else {
						if (type == 2) { //control Mode == 2, 隐藏被控件
							View layoutView = null;
							int visit;
							if (isControl) {
								visit = View.GONE;
							} else {
								visit = View.VISIBLE;
							}
							layoutView = findViewById(mCompositCtlList.get(j).getLayoutID());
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
	 * Disabling also clears content: EditText text, the radio check, and each box of a CheckBox
	 * group. Enabling restores interaction but not the cleared values.
	 */
	private void setEnable(View view, boolean isEnable){
		// EditText extends TextView, so it is excluded here to reach its own branch, which clears
		// text.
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
			for(int i = 0; i < ((RadioGroup) view).getChildCount(); i++) {
				RadioButton item = (RadioButton) ((RadioGroup) view).getChildAt(i);
				item.setClickable(isEnable);
				item.setEnabled(isEnable);
			}
			if (!isEnable){
				((RadioGroup)view).clearCheck();
			}
		} else if (view instanceof LinearLayout) {
			((LinearLayout) view).setClickable(isEnable);
			((LinearLayout) view).setEnabled(isEnable);
			// A LinearLayout control is taken to be a CheckBox group; each child is cast to
			// CheckBox.
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox item = (CheckBox) ((ViewGroup) view).getChildAt(i);
				item.setClickable(isEnable);
				item.setEnabled(isEnable);
				if (!isEnable){
					item.setChecked(false);			
				}
			}
		}
	}
	
	/**
	 * Reads the stored value of a field for the current visit and converts it for display.
	 * District also keeps the parsed id in mAreaID and returns the full area name. Channel returns
	 * the name for the stored id, falling back to the name at position 0 when the id is not
	 * listed.
	 */
	private String getValue(String markId,String type) {
		String value;
		value = VisitSchemeDB.getInstance().getVisitFieldData(PrefsSys.getVisitId(), markId);
		if (type.equals("District")) {
			mAreaID = GpsUtils.strToInt(value);
			value = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
		} else if (type.equals("Channel")) {
			int id = GpsUtils.strToInt(value);
			int index = 0;
			for(int i = 0; i < mChannelids.size(); i++){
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
	 * Fills the channel lists from ChannelDB. When the visit already has a channel id the list
	 * lacks, its name and id are inserted at position 1 so the stored value can be shown and
	 * selected.
	 */
	private void getChannelName() {
		ChannelDB.getInstance().setChannelName(this, mChannelnames, mChannelids);
		String channel = VisitSchemeDB.getInstance().getVisitFieldData(PrefsSys.getVisitId(), "Channel");
		if (channel != null && channel.length() > 0) {
			int curChannelId = GpsUtils.strToInt(channel);
			if (curChannelId != 0) {
				if (mChannelids.contains(curChannelId)) {
					// 渠道控件在createView中才创建
					if (mChannelSpinner != null) {
						mChannelSpinner.setSelection(mChannelIndex);
					}
				} else {
					String curChannelName = ChannelDB.getInstance().getChannelName(curChannelId);
					mChannelnames.add(1, curChannelName);
					mChannelids.add(1, curChannelId);
				}
			}
		}
	}
	
	/**
	 * args is {"proc": name, "param": [identifiers]}. Each identifier's current value is
	 * single-quoted with inner quotes doubled, then the values are joined by commas. Example:
	 * values 12 and it's give " '12', 'it''s'". The table_work_visitprocrec row for this visit,
	 * step and proc is updated or added; returns false when there are no params.
	 */
	private boolean saveProc(String args) {
		boolean flag = false;
		int i;
		StringBuffer sb = new StringBuffer();
		String proc = null, key;
		ContentValues cv = new ContentValues();
		JSONArray ary = new JSONArray();
		try {
			JSONObject obj = new JSONObject(args);
			proc = obj.optString("proc");
			// param is read as a string then parsed, so it may be a JSON array or a string holding
			// one; bad JSON leaves an empty array and nothing is saved.
			ary = new JSONArray(obj.optString("param"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ary.length() > 0) {
			for( i = 0; i < ary.length(); i++ ){
				key = ary.optString(i);
				sb.append(" '");
				sb.append(getControlValue(key).replaceAll("'", "''"));
				sb.append("',");
			}
		}
		if (sb.toString().length() > 0) {
			flag = true;
			// Drops the trailing comma the loop leaves.
			String value = sb.substring(0, sb.length() - 1);
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("stepid", mVisitStepInfo.getId());
			cv.put("proc", proc);
			cv.put("value", value);
			String whereClause = "visitid =? " + " and stepid =? " + " and proc =? ";
			String[] whereArgs = new String[]{ PrefsSys.getVisitId(), Integer.toString(mVisitStepInfo.getId()), proc};
			boolean isExist = DBUtils.getInstance().isExistbyCondition("table_work_visitprocrec", whereClause, whereArgs);
			if (isExist) {
				DBUtils.getInstance().updateTable("table_work_visitprocrec", cv, whereClause, whereArgs);
			} else {
				DBUtils.getInstance().AddData(cv, "table_work_visitprocrec");
			}
		}
		return flag;
	}
	
	/**
	 * Returns the args of the first SubmitControl field, or null when the step has none.
	 */
	private String getSubmitControl() {
		String args = null;
		for(int i = 0; i < mFieldDefInfoAry.size(); i++) {
			if (mFieldDefInfoAry.get(i).getType().equals("SubmitControl")) {
				args = mFieldDefInfoAry.get(i).getArgs();
				return args;
			}
		}
		return args;
	}
	
	/**
	 * In single-tab mode this returns false when a mandatory field is empty. Existing rows of this
	 * tab's fields are deleted first, so each save fully replaces the tab's stored set. valuetype
	 * is 1 when the step has a SubmitControl and 0 otherwise.
	 */
	protected boolean saveData() { 
		int i;
		int valueType = 0;
		DIYCtrlData et;
		ContentValues cv = new ContentValues();
		// Other modes save without the mandatory-field check.
		if (mIsSingleTab && !isInput()) { // 单页面默认保存数据，必须要有输入
			return false;
		}
		String args = getSubmitControl();
		if (!TextUtils.isEmpty(args)) {
			// The stored-procedure row is written before the field rows, and its result does not
			// stop the save.
			saveProc(args);
			valueType = 1;
		}
		int count = mFieldDefInfoAry.size();
		for( i = 0; i < count; i++) {
			VisitFieldInfo info = mFieldDefInfoAry.get(i);
			// Deleting before the type filters means fields skipped below, including ones the user
			// emptied, end with no stored row.
			DBUtils.getInstance().DeleteDataByCondition("table_work_visitfieldrec", "stepid", mStepId, "visitid", PrefsSys.getVisitId(), "markid", info.getMarkId());
			if (info.getType().equals("Lable") || info.getType().equals("Line")
					|| info.getType().equals("DataControl") || info.getType().equals("SubmitControl")) {
				continue;
			}
			et = mCompositCtlList.get(i).getObj();
			// Photo, ShopPhoto and LightList values come from the photo store or table cells
			// rather than control text, so they pass this empty check.
			if ((et == null || et.getText().length() == 0) && !info.getType().equals("Photo") 
					&& !info.getType().equals("ShopPhoto") && !info.getType().equals("LightList")) {
				continue;
			}
			cv.clear();
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("stepid", mStepId);
			cv.put("markid", info.getMarkId());
			cv.put("type", info.getType());
			cv.put("valuetype", valueType);
			if (info.getType().equals("Time")) {
				// Time controls show HH:mm, so seconds are appended: "09:30" is stored as
				// "09:30:00".
				cv.put("value", (et.getText().length()>0)?et.getText() + ":00":et.getText());
			} else if (info.getType().equals("Date") || info.getType().equals("DateTime") || info.getType().equals("Email") 
					|| info.getType().equals("MultiLine") || info.getType().equals("Number") 
					|| info.getType().equals("Telephone") || info.getType().equals("TextBox") || info.getType().equals("ComboBox") || info.getType().equals("RadioBox") 
					|| info.getType().equals("CheckBox") || info.getType().equals("UCControl")){
				cv.put("value", et.getText());
			} else if (info.getType().equals("Channel")) {
				// Stores the channel id at the spinner's selected position, not the shown name.
				cv.put("value", Integer.toString(mChannelids.get(et.getSelectIndex())));
			} else if (info.getType().equals("District")) {
				cv.put("value", Integer.toString(mAreaID));
			} else if (info.getType().equals("Photo")) { //单拍照
				PicSumInfo picSum = new PicSumInfo();
				picSum.setVisitId(PrefsSys.getVisitId());
				picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
				picSum.setStepId(mStepId);
				picSum.setOtherItem(info.getMarkId());
				// Photo values are {"photoId": "id1;id2"} built from the stored photos for this
				// field's mark id; with no photos no row is written.
				String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				if (photoids != null && photoids.length > 0) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("photoId", GpsUtils.arrayToString(photoids, ";"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cv.put("value", obj.toString());
				} else {
					continue;
				}
			} else if (info.getType().equals("LightList")) {
				int j;
				int k;
				String[] type;
				String[] name;
				String typeStr;
				try {
					JSONArray ary = new JSONArray(info.getArgs());
					type = new String[ary.length()];
					name = new String[ary.length()];
					JSONObject obj = null;
					for( j = 0; j < ary.length(); j++) {
						obj = ary.getJSONObject(j);
						type[j] = obj.optString("type");
						name[j] = obj.optString("name");
					}
					int id;
					JSONArray valueAry = null;
					ary = new JSONArray();
					// Rebuilds the table as a JSON array of row arrays from the same cell ids
					// addTableData used, with ToggleButton cells as 是 or 否; this is the form
					// addTableData reads back.
					for(j = 0; j < mIdAry.size(); j++) { 
						valueAry = new JSONArray();
						for( k = 0; k < type.length; k++) {
							id = TABLE_CELL_BASE_ID + j * 100 + k;
							typeStr = type[k];
							if (j == mIdAry.size() - 1 && mHasTotal[0] == 1) { //有合计行，id和其他行一致
								TextView v = (TextView)findViewById(id);
								if (v != null) {
									valueAry.put(v.getText().toString());
								}
							} else if (typeStr.equals("Commodity") || typeStr.equals("UCBox") || typeStr.equals("Brand")
									|| typeStr.equals("RateBox") || typeStr.equals("ComputeRow")
									|| typeStr.equals("LinkRow")) {
								TextView v = (TextView)findViewById(id);
								if (v != null) {
									valueAry.put(v.getText().toString());
								}
							} else if (typeStr.equals("Number") || typeStr.equals("TextBox")) { //数量
								EditText v = (EditText)findViewById(id);
								if (v != null) {
									valueAry.put(v.getText().toString());
								}
							} else if (typeStr.equals("ToggleButton")) { // 需要添加按钮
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
		if (mIsSingleTab) {
			// Only single-tab mode marks the step done, with status 1.
			VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
		}
		return true;
	}
	
	/**
	 * Script-facing value of one control, used by getControlValue and saveProc. Unlike saveData,
	 * Photo gives the bare ";"-joined ids and Lable is included; a null entry, a missing control
	 * or an unlisted type gives "".
	 */
	private String getValue(DIYCompositeModuleCtrl diyCtrlData) {
		if (diyCtrlData == null) {
			return "";
		}
		String value = "";
		String ctrlType = diyCtrlData.getType();
		DIYCtrlData et = diyCtrlData.getObj();
		if (et == null) {
			return "";
		}
		if (ctrlType.equals("CheckBox")) {
			value = et.getTextArrayString();
		} else if (ctrlType.equals("Lable") || ctrlType.equals("Time") || ctrlType.equals("Date") || ctrlType.equals("DateTime") || ctrlType.equals("Email") 
				|| ctrlType.equals("MultiLine") || ctrlType.equals("Number") || ctrlType.equals("Telephone") 
				|| ctrlType.equals("TextBox") || ctrlType.equals("ComboBox") || ctrlType.equals("RadioBox") || ctrlType.equals("UCControl")) {
			value = et.getText();
		} else if (ctrlType.equals("Channel")) {
			int channelId = mChannelids.get(et.getSelectIndex());
			value = Integer.toString(channelId);
		} else if (ctrlType.equals("District")) {
			value = Integer.toString(mAreaID);
		} else if (ctrlType.equals("Photo")) { //单拍照
			PicSumInfo picSum = new PicSumInfo();
			picSum.setVisitId(PrefsSys.getVisitId());
			picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
			picSum.setStepId(mStepId);
			picSum.setOtherItem(diyCtrlData.getMarkID());
			String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
			value = GpsUtils.arrayToString(photoids,";");
		}  else if (ctrlType.equals("LightList")) {
			int j;
			int k;
			String[] type;
			String[] name;
			String typeStr;
			try {
				JSONArray ary = new JSONArray(diyCtrlData.getArg());
				type = new String[ary.length()];
				name = new String[ary.length()];
				JSONObject obj = null;
				for( j = 0; j < ary.length(); j++) {
					obj = ary.getJSONObject(j);
					type[j] = obj.optString("type");
					name[j] = obj.optString("name");
				}
				int id;
				JSONArray valueAry = null;
				ary = new JSONArray();
				for(j = 0; j < mIdAry.size(); j++) { 
					valueAry = new JSONArray();
					for( k = 0; k < type.length; k++) {
						id = TABLE_CELL_BASE_ID + j * 100 + k;
						typeStr = type[k];
						if (j == mIdAry.size() - 1 && mHasTotal[0] == 1) { //有合计行，id和其他行一致
							TextView v = (TextView)findViewById(id);
							if (v != null) {
								valueAry.put(v.getText().toString());
							}
						} else if (typeStr.equals("Commodity") || typeStr.equals("UCBox") || typeStr.equals("Brand")
								|| typeStr.equals("RateBox") || typeStr.equals("ComputeRow")
								|| typeStr.equals("LinkRow")) {
							TextView v = (TextView)findViewById(id);
							if (v != null) {
								valueAry.put(v.getText().toString());
							}
						} else if (typeStr.equals("Number") || typeStr.equals("TextBox")) { //数量
							EditText v = (EditText)findViewById(id);
							if (v != null) {
								valueAry.put(v.getText().toString());
							}
						} else if (typeStr.equals("ToggleButton")) { // 需要添加按钮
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
	 * Checks mandatory fields in order and stops at the first one missing, showing its prompt as a
	 * toast.
	 */
	public boolean isInput() {
		String prompt; 
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			VisitFieldInfo info = mFieldDefInfoAry.get(i);
			if (info.getIsMust() == 1) {
				prompt = isControlInput(info, et);
				if (prompt.length() > 0) {
					Toast.makeText(this, prompt, Toast.LENGTH_LONG).show(); 
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns "" when the field counts as filled, else a prompt built from a resource string and
	 * the field name. Channel also needs a non-zero id at the selected position, District a
	 * non-zero mAreaID, and Photo at least one stored photo; other types always pass.
	 */
	private String isControlInput(VisitFieldInfo info, DIYCtrlData diyCtrlData) {
		String prompt = "";
		String type = info.getType();
		if (type.equals("Time") || type.equals("Date") || type.equals("DateTime") || type.equals("Email") 
				|| type.equals("MultiLine") || type.equals("Number") || type.equals("Telephone") 
				|| type.equals("TextBox")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0) {
				prompt = getResources().getString(R.string.please_input) + info.getName();
			}
		} else if (type.equals("CheckBox") || type.equals("ComboBox") || type.equals("RadioBox") || type.equals("UCControl")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			}
		} else if (type.equals("Channel")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0 
					|| mChannelids.get(diyCtrlData.getSelectIndex()) == 0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			}
		} else if (type.equals("District")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0
					|| mAreaID == 0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			}
		} else if (type.equals("Photo")) { //单拍照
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
	 * Only the channel chooser result is handled. A returned id of 0 restores the previous choice,
	 * a listed id is selected, and a new one goes just before the final all-channels entry, whose
	 * id is 0. Example: A, B, All with a new channel C becomes A, B, C, All, and position 2 is
	 * selected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();			
		switch (requestCode) {
		case SUBACTIVITY_CHOOSE_CHANNAL:
			if (resultCode == RESULT_OK && extras != null) {
				mCurId = extras.getInt("ChannelId");
				mCurName = extras.getString("ChannelName");
				
				if (mCurId == 0) {
					mChannelSpinner.setSelection(mChannelIndex);
					return;
				}
				if (mChannelids.contains(mCurId)) {
					mChannelSpinner.setSelection(mChannelids.indexOf(mCurId));
					return;
				}
				
				// The last entry is removed and re-added so the all-channels item, which reopens
				// the chooser, stays last.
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
			break;
		}
	}
	
	
	/**
	 * Shared by field blocks that open a picker; finds each field whose layout id equals the
	 * tapped view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			for(int i = 0; i < mCompositCtlList.size(); i++) {
				final DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				final int position = i;
				if (info.getLayoutID() == id) {
					String type = info.getType();
					if (type.equals("Time")) {
						String time = info.getObj().getText();
						if (time == null || time.length() == 0) {
							time = GpsUtils.getDTime();
						}
						// With no time yet, the current time seeds the picker; the text is split
						// on ":" into hour and minute.
						String[] timearray = GpsUtils.stringToArray(time, ":");
						new YXTimeView(VisitSelfDefineActivity.this, new YXTimeView.TimeListener(){
							@Override
							public void onTimeChange(int hour,
									int minute) {
								String str = String.format("%02d:%02d", hour, minute);
								// Fields with args go through setTimeArea for limit and
								// related-field checks; others take the picked value directly.
								if (!TextUtils.isEmpty(info.getArg())){//时间相关处理
									setTimeArea(info,position,str,false,GpsUtils.getDTime());								
								}else{					
									info.getObj().setText(str);
								}
							}
						}, GpsUtils.strToInt(timearray[0]), GpsUtils.strToInt(timearray[1]));
					} else if (type.equals("Date")) {
						String date = info.getObj().getText();
						if (date == null || date.length() == 0) {
							date = GpsUtils.getDate();
						}
						// The stored month is passed one lower, as in the DateTime branch below.
						int[] dateAry = GpsUtils.getCurDateBytes(date);
						new YXDateView(VisitSelfDefineActivity.this, new YXDateView.DateListener() {
							@Override
							public void onDateChange(int year, int month,
									int day) {
								String temp = String.format("%04d-%02d-%02d",
										year, month, day);
								if (!TextUtils.isEmpty(info.getArg())) {//时间相关处理
									setTimeArea(info,position,temp,false,GpsUtils.getDate());								
								} else {
									info.getObj().setText(temp);
								}
							}
						}, dateAry[0], dateAry[1] - 1, dateAry[2], 0).show();
					} else if (type.equals("DateTime")) {
						// Shown DateTime text has no seconds, so ":00" is appended before it is
						// split into parts; empty text seeds each part from the current date and
						// time.
						String strEndTime = info.getObj().getText();
						if (strEndTime != null && strEndTime.length() > 0) {
							strEndTime += ":00";
						}
						int year = (strEndTime == null || strEndTime.length() == 0) ? 
								GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[0]
									: GpsUtils.getDateTimeBytes(strEndTime)[0];
						int month = (strEndTime == null || strEndTime.length() == 0) ? 
								GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[1] - 1
									: GpsUtils.getDateTimeBytes(strEndTime)[1] - 1;
						int day = (strEndTime == null || strEndTime.length() == 0) ? 
								GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[2]
									: GpsUtils.getDateTimeBytes(strEndTime)[2];
						int hour = (strEndTime == null || strEndTime.length() == 0) ? 
								GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[3]
									: GpsUtils.getDateTimeBytes(strEndTime)[3];
						int minute = (strEndTime == null || strEndTime.length() == 0) ? 
								GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4]
									: GpsUtils.getDateTimeBytes(strEndTime)[4];
						new YXDateTimeView(VisitSelfDefineActivity.this, new YXDateTimeView.DateTimeListener() {
							@Override
							public void onDateTimeChange(int year, int month,
									int day, int hour, int minute) {
								String str = String.format("%04d-%02d-%02d %02d:%02d:00", year,
										month, day, hour, minute);
								if (!TextUtils.isEmpty(info.getArg())){//时间相关处理
									setTimeArea(info,position,str,true,GpsUtils.getDateTime());								
								}else{					
									// Shows only the first 16 characters, dropping the ":00"
									// seconds.
									info.getObj().setText(str.substring(0, 16));
								}
							}
						}, year, month, day, hour, minute);
					} else if (type.equals("District")) {
						new YXAreaView(VisitSelfDefineActivity.this,new YXAreaView.AreaListener() {
							@Override
							public void onDateChange(String areaStr, int areaId) {
								// An area id of 0 leaves mAreaID unchanged and shows the returned
								// text as is.
								if (areaId != 0) {
									mAreaID = areaId;
									areaStr = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
								}
								info.getObj().setText(areaStr);
							}
						}, mAreaID,false);
					} else if (type.equals("Photo")) {
						typeShopPhotoClick(info);
					}
				}
			}			
		}
		/*
		 * 通过@Args和@Position来设置需要设置对应的HintText及相关信息判断
		 */
		private void setTimeArea(final DIYCompositeModuleCtrl info,int position,String selectTime,boolean bNeedCut,String curentTime){				
			String addUp = ""; //当前时间
			String addDown = ""; //选中的时间
			String curentName =mFieldDefInfoAry.get(position).getName();
			// Reads limit, relatedOper and relatedId from the field args; unparsable args leave
			// all three at 0, which skips each check and sets the value.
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
		
			// For DateTime the seconds are trimmed from both values so they compare as yyyy-MM-dd
			// HH:mm. The values are zero-padded fixed-width strings, so compareTo orders them by
			// time.
			if (bNeedCut && selectTime != null && selectTime.length() >= 3 && curentTime != null && curentTime.length() >= 3) {
				addDown = selectTime.substring(0, (selectTime.length() - 3));
				addUp = curentTime.substring(0, (curentTime.length() - 3));
				selectTime = selectTime.substring(0, (selectTime.length() - 3));
			} else {
				addUp = curentTime;
				addDown = selectTime;
			}			
			
			/*****************获取Limit相关内容*********************************************************************************************/
			if (limit == 1) { //需要时间必须大于当前时间
				// Limits 1 to 4 compare the picked value with now: strictly later, not earlier,
				// strictly earlier, not later. A failure shows a toast and clears the field.
				if(addDown.compareTo(addUp) <= 0){	
					new WarningView().toast(VisitSelfDefineActivity.this,"请选择大于当前的时间");			
					info.getObj().setText("");
					return ;
				}
			} else if (limit == 2) { //需要时间大等于当前时间
				if (addDown.compareTo(addUp) < 0) {
					new WarningView().toast(VisitSelfDefineActivity.this,"请选择大于等于当前的时间");			
					info.getObj().setText("");
					return;
				}			
			}else if(limit == 3){ //需要时间小于当前时间
				if(addDown.compareTo(addUp) >= 0 ){
					new WarningView().toast(VisitSelfDefineActivity.this,"请选择小于当前的时间");	
					info.getObj().setText("");
					return;
				}				
			} else if (limit == 4) { //需要小于等于当前时间
				if (addDown.compareTo(addUp) > 0) {
					new WarningView().toast(VisitSelfDefineActivity.this, "请选择小于等于当前的时间");
					info.getObj().setText("");
					return ;
				}
			}
			
			/*****************获取RelatedID相关内容*********************************************************************************************/
				
			String name = "" ;
			String relatedStr = "";
			int count = mFieldDefInfoAry.size();
			DIYCompositeModuleCtrl item = null;
			DIYCtrlData diyInfo = null;
			VisitFieldInfo temp = null;
			// The related field is the one whose mark id equals relatedId as text; the loop does
			// not stop, so the last match wins, and with no match relatedStr stays empty.
			for (int i = 0 ; i < count ; i++) {
				item = null;
				diyInfo = null;
				temp = null;
				temp = mFieldDefInfoAry.get(i);
				if (temp.getMarkId().equals(String.valueOf(relatedId))) {
					item = mCompositCtlList.get(i); //获取相关字段的控件
					diyInfo = item.getObj();
					relatedStr = diyInfo.getText(); //获取相关控件的时间
					name = temp.getName();
				}
			}
			// relatedOper 1 to 4 require the picked value to be later than, not earlier than,
			// earlier than, or not later than the related field. For 1 and 2 an empty related
			// field shows a toast but still takes the value; for 3 and 4 it is taken silently.
			if (relatedOper == 1) { //大于
				if (!TextUtils.isEmpty(relatedStr)) {
					if (selectTime.compareTo(relatedStr) <= 0 ) {
						new WarningView().toast(VisitSelfDefineActivity.this,curentName + "要大于" + name);
						info.getObj().setText("");
						return ;
					} else {
						setTimeValue(info.getObj(), selectTime, bNeedCut);
					}
				} else {
					new WarningView().toast(VisitSelfDefineActivity.this, "请输入" + name);
					setTimeValue(info.getObj(), selectTime, bNeedCut);
					return ;
				}
				
			} else if (relatedOper == 2) { //不能小于
				if (!TextUtils.isEmpty(relatedStr)) {
					if (selectTime.compareTo(relatedStr) < 0 ) {  
						new WarningView().toast(VisitSelfDefineActivity.this, curentName + "不能小于" + name);
						info.getObj().setText("");
						return;
					} else {
						setTimeValue(info.getObj(), selectTime, bNeedCut);
					}
				} else {
					new WarningView().toast(VisitSelfDefineActivity.this, "请输入" + name);
					setTimeValue(info.getObj(), selectTime, bNeedCut);
					return ;
				}
			} else if (relatedOper == 3) { //小于
				if (!TextUtils.isEmpty(relatedStr)) {
					if (selectTime.compareTo(relatedStr) >= 0 ) {
						new WarningView().toast(VisitSelfDefineActivity.this, curentName + "要小于" + name);
						info.getObj().setText("");
						return ;
					} else {
						setTimeValue(info.getObj(), selectTime, bNeedCut);
					}
				} else {
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			} else if (relatedOper == 4) { //不能大于
	
				if (!TextUtils.isEmpty(relatedStr)) {
					if (selectTime.compareTo(relatedStr) > 0 ) {
						new WarningView().toast(VisitSelfDefineActivity.this, curentName + "不能大于" + name);
						info.getObj().setText("");
						return ;
					} else {
						setTimeValue(info.getObj(), selectTime, bNeedCut);
					}
				} else {
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			}  else { //默认不用处理
				setTimeValue(info.getObj(), selectTime, bNeedCut);
			}	
		}
		// Cuts DateTime values to 16 characters; other values are set unchanged.
		private void setTimeValue(DIYCtrlData objCtrlData, String value, boolean blNeedCut) {
			if (blNeedCut && value != null && value.length() >= 16) {
				objCtrlData.setText(value.substring(0, 16));
			} else {
				objCtrlData.setText(value);
			}
		}
	};
	
	
	
	/**
	 * Finds the field by walking the same base ids as initCompositeCtlID; if none matches, the
	 * last field's definition is used. Its args give the maximum count and the least number of
	 * photos, and a count of 0 or no args shows a toast instead of opening a photo screen.
	 */
	private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
		VisitFieldInfo modelTypeInfo = null;
		int id = info.getLayoutID();
		int baseid = mTabId * BASEID + 1;
		for(int i = 0; i < mFieldDefInfoAry.size(); i++) {
			modelTypeInfo = mFieldDefInfoAry.get(i);
			if (id == baseid) {
				break;
			}
			baseid += 10;
		}
		String args = modelTypeInfo.getArgs();
		JSONObject obj;
		int count = 0;
		int leastcount = 0;
	 	if (args == null || args.length() == 0) {
	 		new WarningView().toast(this, "无需拍照");
	 		return;
	 	} else {
	 		try {
				obj = new JSONObject(args);
				count = obj.optInt("count");
				leastcount = obj.optInt("least");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 	}
	 	if (count  == 0) {
	 		new WarningView().toast(this, "无需拍照");
	 		return;
	 	}
		Intent intent = new Intent();
		mPicSum.setOtherItem(modelTypeInfo.getMarkId());
		intent.putExtra("PicSum", mPicSum);
		intent.putExtra("MaxNum", count);
		intent.putExtra("MinNum", leastcount);
		// One photo uses SinglePhotoActivity, and when the step must be fully executed its minimum
		// rises to 1; larger counts use MultiPhotoActivity.
		if (count == 1) {
			if (mVisitStepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
				intent.putExtra("MinNum", count);
			}
			intent.setClass(this, SinglePhotoActivity.class);
		} else if (count > 1) {
			intent.setClass(this, MultiPhotoActivity.class);
		}
		startActivity(intent);
	}
	
	/**
	 * Three paths: false outside single-step mode saves at once and closes on success; true always
	 * asks and then closes without saving; false in single-step mode asks and then saves. A false
	 * saveData result, from a missing mandatory field, leaves the page open.
	 */
	private void openSaveDialog(final boolean showDialog //true：确认后直接关闭页面，false：保存数据
			) {
		String hint;
		if (!showDialog && !mIsSingleStep) { //直接保存
			if (saveData()) {
				finish();
			}
		} else { //提示对话框
			// The single-step text also appends the visit tag from SystemCodeDB.
			if (mIsSingleStep) {
				hint = getResources().getString(R.string.visit_query_endvisit);
				hint += SystemCodeDB.getInstance().getVisitTag();
			} else {
				hint = getResources().getString(R.string.visit_query_close_window);
			}
			new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					if (showDialog) { //返回，不检查输入，直接关闭页面
						finish();
					} else {
						if (saveData()) {
							finish();
						}
					}
				}				
			}, hint).show();
		}
	}
	
	/**
	 * Back always asks before closing and never saves.
	 */
	@Override
	public void onBackPressed() {
		openSaveDialog(true);	
	}
	
	/**
	 * Runs on each resume, so photos taken in the photo screens appear on return. Each Photo field
	 * with a non-zero count shows its first stored photo, or the take-picture image when it has
	 * none.
	 */
	protected void refreshPhoto(){
		DIYCtrlData et = null;
		mPhotoIdAry.clear();
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			et = mCompositCtlList.get(i).getObj();
			if (mFieldDefInfoAry.get(i).getType().equals("Photo")) { //单拍照
				int photocount = 0;
				String args = mFieldDefInfoAry.get(i).getArgs();
				if (args != null && args.length() > 0) {
					JSONObject obj;
					try {
						obj = new JSONObject(args);
						photocount = obj.optInt("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (photocount != 0) {
					PicSumInfo picSum = new PicSumInfo();
					picSum.setVisitId(PrefsSys.getVisitId());
					picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
					picSum.setStepId(mStepId);
					picSum.setOtherItem(mFieldDefInfoAry.get(i).getMarkId());
					String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
					if (photoids.length > 0) {
						int id = PhotoMsgDB.getInstance().getPhotoIdByUploadId(photoids[0]);
						// Recorded so onDestroy can release it with removeId2LockList.
						mPhotoIdAry.add(id);
						Bitmap bm = PhotoUtil.getInstance().getBitmap(id);
						((ImageView)et.getCtlObj()).setImageBitmap(bm);
					} else {
						((ImageView)et.getCtlObj()).setImageResource(R.drawable.imageview_take_pic);
					}
				}
			}
		}
	}
	/**
	 * Stops the script engine and releases each recorded photo id above 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mJSManager.exit();
		int photoId = 0;
		int size = mPhotoIdAry.size();
		for(int i = 0; i < size; i++) {
			photoId = mPhotoIdAry.get(i);
			if (photoId > 0) {
				PhotoUtil.getInstance().removeId2LockList(photoId);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshPhoto();
	}
	
	/**
	 * Keeps the channel selection, both channel lists and the area id across recreation.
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
	
	/**
	 * Android calls this after onCreate, so the restored lists replace the ones the form was just
	 * built from.
	 */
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
	 * Sets the text of the first control with this identifier; an unknown identifier or a missing
	 * control changes nothing.
	 */
	@Override
	public void setControlValue(String identifier, String value) {
		for(int i = 0; i < mCompositCtlList.size(); i++) {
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
	 * Returns getValue for the first matching control, or "" for an unknown identifier.
	 */
	@Override
	public String getControlValue(String identifier) {
		String value = "";
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				value = getValue(mCompositCtlList.get(i));
				break;
			}
		}
		return value;
	}
	
	@Override
	public void warningView(final String message) {
		new WarningView().toast(this, message);		
	}
	
	/**
	 * enable 1 disables the control and any other value enables it, so setControlEnable(id, 1)
	 * greys it out and clears its content through setEnable.
	 */
	@Override
	public void setControlEnable(String identifier, int enable) {
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				View view = (View)info.getObj().getCtlObj();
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
	 * Returns false for an unknown identifier.
	 */
	@Override
	public boolean getControlEnable(String identifier) {
		boolean blackEnable = false;
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				View view = (View)info.getObj().getCtlObj();
				if (view != null) {
					blackEnable = view.isEnabled();
				}
				break;
			}
		}
		return blackEnable;
	}
	
	/**
	 * visible 1 hides the whole field block with GONE; any other value shows it.
	 */
	@Override
	public void setControlVisible(String identifier, int visible) {
		for(int i = 0; i < mCompositCtlList.size(); i++) {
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
	 * isShown is false when the block or any ancestor is hidden; an unknown identifier also gives
	 * false.
	 */
	@Override
	public boolean getControlVisible(String identifier) {
		boolean visible = false;
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				View layoutView = findViewById(info.getLayoutID());
				if (layoutView != null) {
					visible = layoutView.isShown();
				}
				break;
			}
		}
		return visible;
	}

	/**
	 * Opens a picker for the named field: type 3 writes HH:mm:00, any other type writes a
	 * yyyy-MM-dd date and is passed on to the date picker. The identifier must exist, or i ends at
	 * the list size and the lookup below fails.
	 */
	@Override
	public void setControlDate(String identifier, int type) {
		int i;
		for(i = 0; i < mFieldDefInfoAry.size(); i++) {
			VisitFieldInfo info = mFieldDefInfoAry.get(i);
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
			new YXTimeView(this, new YXTimeView.TimeListener(){
				@Override
				public void onTimeChange(int hour,
						int minute) {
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
			new YXDateView(VisitSelfDefineActivity.this, new YXDateView.DateListener() {
				@Override
				public void onDateChange(int year, int month,
						int day) {
					String temp = String.format("%04d-%02d-%02d",
							year, month, day);
					diyInfo.setText(temp);
				}
			}, dateAry[0], dateAry[1] - 1, dateAry[2], type).show();
		}
	}

	/**
	 * Runs any query for scripts; empty sql gives null, as does a null cursor.
	 */
	@Override
	public ArrayList<ContentValues> getDbRecord(String sql, String[] args) {
		ArrayList<ContentValues> cvList = null;
		if (TextUtils.isEmpty(sql)) {
			return null;
		}
		Cursor cur = DBUtils.getInstance().QueryBySQL(sql, args);
		if (cur != null) {
			cvList = GpsUtils.getDataFromCur(cur);
		}
		return cvList;
	}
	
	/**
	 * Rows loaded by setDataControlList for that field, or null when the identifier is unknown or
	 * nothing was loaded.
	 */
	@Override
	public ArrayList<ContentValues> getDataControlValue(String identifier) {
		ArrayList<ContentValues> cvList = null;
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				cvList = info.getCVList();
				break;
			}
		}
		return cvList;
	}
	
	/**
	 * row indexes the loaded rows with no check, so it must be in range and the field must have
	 * loaded data.
	 */
	@Override
	public ContentValues getRowValue(String identifier, int row){
		ContentValues values = null;
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				values = info.getCVList().get(row);
				break;
			}
		}
		return values;
	}

	/**
	 * Reads one column of one loaded row as text, under the same conditions as getRowValue.
	 */
	@Override
	public String getItemValue(String identifier, int row, String colName) {
		String value = null;
		for(int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if (identifier.equals(info.getIdentifier())) {
				value = info.getCVList().get(row).getAsString(colName);
				break;
			}
		}
		return value;
	}

	/**
	 * Shop id from the "ShopId" extra, 0 when absent.
	 */
	@Override
	public int getCurrentVisitShopId() {
		return mShopId;
	}
	
	/**
	 * Script entry for saving, the same path as the save button when no FiniEvent is defined.
	 */
	@Override
	public void localSave(){
		openSaveDialog(false);
	}
}
