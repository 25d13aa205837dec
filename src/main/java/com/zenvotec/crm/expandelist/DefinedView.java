/*
 * Builds a scrollable data-entry form for one commodity record from a list of field definitions,
 * and acts as the control delegate through which form scripts read and change those controls.
 * getView sets the order: initParam loads the channel lists, the step definition and the script
 * engine; initCompositeCtlID assigns view ids; createView builds the rows, either field by field
 * or from the step's saved layout; then the init event script runs and stored prices, units and
 * values are written into the controls. Every lookup by identifier walks mCompositCtlList, which
 * stays index-aligned with mFieldDefInfoAry because both come from the same field list in the same
 * order. Click handlers, validation and the value readers share the channel spinner state, the
 * chosen area id and the photo summary.
 */
package com.zenvotec.crm.expandelist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormCode;
import com.zenvotec.crm.basicinfo.FormLayout;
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
import com.zenvotec.crm.visit.CommonVisitConfig;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallContext.ControlValueDelegate, so once initParam registers it, scripts run by
 * JSManager call back into the delegate methods at the end of the class to get, set, enable, hide
 * or query controls by identifier.
 */
public class DefinedView implements CallContext.ControlValueDelegate{
	/**
	 * Request code passed to startActivityForResult when the channel spinner's last entry opens
	 * the chooser; onActivityResult only acts on this code.
	 */
	private static final int SUBACTIVITY_CHOOSE_CHANNAL = 0;
	/**
	 * First view id. Each field takes a block of 10 ids: layout = base, item = base + 1, other
	 * control = base + 2. The field at index 2 therefore gets 21, 22 and 23, and
	 * typeShopPhotoClick relies on the same stepping.
	 */
	private static final int BASEID = 1;

	private Activity mActivity;

	/**
	 * Field definitions from setFieldList; index i here describes the control at index i of
	 * mCompositCtlList.
	 */
	private ArrayList<VisitFieldInfo> mFieldDefInfoAry;
	private ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	/**
	 * Step-level event scripts parsed from the step's event code; stays null when the step has
	 * none or the JSON fails to parse, and then executeEvent does nothing.
	 */
	private ArrayList<FormCode> mFormCodeList = null;
	
	/**
	 * Single shared instance, replaced whenever getInstance is called with a different Activity.
	 */
	private static DefinedView mInstance = null;
	/**
	 * Record being edited; setCommodityRec replaces it and copies its scheme and step ids, which
	 * initParam and the field builders read.
	 */
	private FormDefinedCommodityRec mCommodityRec = new FormDefinedCommodityRec();
	private VisitStepInfo mVisitStepInfo;
	private ScrollView mView;

    /**
     * Parallel lists: the name at position i labels the channel id at position i. getChannelName
     * fills them, may insert the visit's channel at position 1, and onActivityResult appends
     * chosen channels before the last entry.
     */
    private ArrayList<String> mChannelnames = new ArrayList<String>();
    private ArrayList<Integer> mChannelids = new ArrayList<Integer>();
    
	/**
	 * Channel id last picked in the spinner or returned by the chooser activity.
	 */
	protected int mCurId;
	private String mCurName;
	private Spinner mChannelSpinner;
	/**
	 * Spinner position of the current channel, applied when the channel spinner is created and
	 * restored when the chooser returns id 0.
	 */
	private int mChannelIndex;
	private ArrayAdapter<String> mAdapter;
	/**
	 * District id last chosen in the area picker; 0 means none, which getValue returns as "0" and
	 * isControlInput rejects for mandatory fields.
	 */
	protected int mAreaID;
	/**
	 * Photo query template built in initParam; typeShopPhotoClick sets its other-item key per
	 * field and passes it to the photo activities.
	 */
	private PicSumInfo mPicSum;
	/**
	 * Local photo ids of the first photo of each photo field, rebuilt on each refreshPhoto.
	 */
	private ArrayList<Integer> mPhotoIdAry = new ArrayList<Integer>();
	
    private int mShopId;
    private int mShemeId;
    private int mStepId;
    private JSManager mJSManager = null;
	
	/**
	 * Shared by the Date, Time, DateTime, District and Photo layouts. It finds the field whose
	 * layout id equals the clicked view's id and dispatches on that field's type.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// No break is needed for correctness, since layout ids are 10 apart and at most one
			// entry can match.
			for(int i = 0; i < mCompositCtlList.size(); i++){
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				if(info.getLayoutID() == id){
					String type = info.getType();	
					if(type.equals("Time")){
						typeTimeClick(info, i);
					}else if(type.equals("Date")){
						typeDateClick(info, i);
					}else if(type.equals("DateTime")){
						typeDateTimeClick(info, i);
					}else if(type.equals("District")){
						typeCountyClick(info);
					}else if(type.equals("Photo")){
					    typeShopPhotoClick(info);
					}
				}
			}
        }
		
		// Opens the date picker at the control's current text, or at today's date when the text is
		// empty. The month is handed over minus one (a text month of 03 opens at index 2), and the
		// picked values are written back as yyyy-MM-dd.
		private void typeDateClick(final DIYCompositeModuleCtrl info, int position) {
			String date =	info.getObj().getText();
			if(date == null || date.length() == 0){
				date = GpsUtils.getDate();
			}
			int dateAry[] = GpsUtils.getCurDateBytes(date);
			   
			new YXDateView(mActivity, new YXDateView.DateListener() {
				
				@Override
				public void onDateChange(int year, int month, int day) {
					info.getObj().setText(String.format("%04d-%02d-%02d", year, month, day));	
				}	
			}, dateAry[0], dateAry[1] - 1, dateAry[2],0).show();
		}
		
		// Seeds the time picker from the control's text, or from the current time when it is
		// empty, splitting at ':' into hour and minute. The chosen time is written with the
		// seconds fixed at 00.
		private void typeTimeClick(final DIYCompositeModuleCtrl info, int position) {
			String time = info.getObj().getText();
			if(time == null || time.length() == 0){
				time = GpsUtils.getDTime();
			}
			String [] timearray = GpsUtils.stringToArray(time, ":");
			
			new YXTimeView(mActivity, new YXTimeView.TimeListener() {
				@Override
				public void onTimeChange(int hour, int minute) {
					String str;
					str = String.format("%02d:%02d:00", hour, minute);
					info.getObj().setText(str);
				}
			}, GpsUtils.strToInt(timearray[0]), GpsUtils.strToInt(timearray[1]));
		}
		// The control holds date-time only to the minute, so ":00" is appended before parsing.
		// Each part is then taken from that text, or from the current date-time when the text is
		// empty, and the month is passed minus one as in the date picker.
		private void typeDateTimeClick(final DIYCompositeModuleCtrl info, int i){

			String strEndTime = info.getObj().getText();

			if(strEndTime != null && strEndTime.length() > 0){
				strEndTime = strEndTime + ":00";
			}
			
			int year = strEndTime==null || strEndTime.length()==0?
					GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[0]:
						GpsUtils.getDateTimeBytes(strEndTime)[0];
					int month = strEndTime==null || strEndTime.length()==0?
							GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[1]-1:
								GpsUtils.getDateTimeBytes(strEndTime)[1]-1;
							int day = strEndTime==null || strEndTime.length()==0?
									GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[2]:
										GpsUtils.getDateTimeBytes(strEndTime)[2];
									int hour = strEndTime==null || strEndTime.length()==0?
											GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[3]:
												GpsUtils.getDateTimeBytes(strEndTime)[3];
											int minute = strEndTime==null || strEndTime.length()==0?
													GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4]:
														GpsUtils.getDateTimeBytes(strEndTime)[4];

													new YXDateTimeView(mActivity, new YXDateTimeView.DateTimeListener() {

														@Override
														public void onDateTimeChange(int year, int month, int day, int hour,
																int minute) {
															String str;
															str = String.format("%04d-%02d-%02d %02d:%02d:00", year, month, day, hour, minute);
															// The formatted text is 19 characters long, and
															// substring(0, 16) keeps "yyyy-MM-dd HH:mm", the
															// same shape that gets ":00" appended when the
															// picker reopens.
															info.getObj().setText(str.substring(0, 16));
														}
													},year, month, day, hour, minute);

		}
		// Opens the area picker at mAreaID. A nonzero result updates mAreaID and shows the full
		// district name from DistrictDB; a zero result shows the picker's own text and leaves
		// mAreaID as it was.
		private void typeCountyClick(final DIYCompositeModuleCtrl info) {
			new YXAreaView(mActivity, new YXAreaView.AreaListener() {

				@Override
				public void onDateChange(String str, int areaId) {
					String areaStr = str;
					if(areaId !=0){
						mAreaID = areaId;
						areaStr = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
					}
					info.getObj().setText(areaStr);
				}
			}, mAreaID, false);
		}
		
 	};

	public DefinedView(Activity activity) {
		mActivity = activity;

	}

	/**
	 * Returns the shared instance, creating a new one when none exists yet or the existing one is
	 * bound to a different Activity.
	 */
	public static DefinedView getInstance(Activity activity) {
		// Compares Activities by reference, so a new screen gets a fresh form with empty control
		// lists rather than views tied to the old Activity.
		if (mInstance == null || mInstance.mActivity != activity) {
			mInstance = new DefinedView(activity);
		}
		return mInstance;
	}

	/**
	 * Must be called before getView, because initCompositeCtlID and createView iterate this list.
	 */
	public void setFieldList(ArrayList<VisitFieldInfo> fieldDefInfoAry) {
		mFieldDefInfoAry = fieldDefInfoAry;
	}

	/**
	 * Must be called before getView, because initParam and the field builders use the scheme and
	 * step ids copied here.
	 */
	public void setCommodityRec(FormDefinedCommodityRec commodityRec) {
		mCommodityRec = commodityRec;
		mShemeId = mCommodityRec.getSchemeId();
		mStepId = mCommodityRec.getStepId();
	}

	public ArrayList<DIYCompositeModuleCtrl> getCompositeList() {
		return mCompositCtlList;
	}

	/**
	 * Ids must exist before createView attaches controls to them. InitEvent runs once the controls
	 * exist so its script can reach them through the delegate. loadValue runs last, so it
	 * overwrites any value the init script set on a non-price control.
	 */
	public View getView() {
		initParam();
		initCompositeCtlID();					
		createView();

		executeEvent("InitEvent");
		
		loadCommodityPrice();
		loadValue(); // 读取商品定义的值
		return mView;
	}

	/**
	 * Prepares per-form state in the order later steps need: the photo template, the channel lists
	 * (before the channel spinner is built), the step definition, the script engine loaded with
	 * the scheme's code, and this object registered as the scripts' control delegate.
	 */
	private void initParam() {
		
		mPicSum = new PicSumInfo();
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
		mPicSum.setStepId(mStepId);
		mPicSum.setObjId(mCommodityRec.getId());
		getChannelName();
		
		VisitSchemeInfo schemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mShemeId);
		mVisitStepInfo = VisitSchemeDB.getInstance().getStepData(mShemeId,
				mStepId);
		mJSManager = JSManager.getInstance(mActivity);
		mJSManager.init(schemeInfo.getJsCode());
		// Registering replaces whatever delegate was set before, so scripts from now on act on
		// this form's controls.
		CallContext.setControlDelegate(this);
		if (!TextUtils.isEmpty(mVisitStepInfo.getEventCode())) {
			try {
				mFormCodeList = (ArrayList<FormCode>) JSON.parseArray(
						mVisitStepInfo.getEventCode(), FormCode.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns the first step event whose type equals eventType, or null when there is no list or
	 * no match.
	 */
	private FormCode getEventForm(String eventType){
		if (mFormCodeList == null || mFormCodeList.size() == 0)
			return null;

		FormCode code = null;
		for (int i = 0; i < mFormCodeList.size(); i++) {
			if (mFormCodeList.get(i).getType().equals(eventType)) {
				return mFormCodeList.get(i);
			}
		}	
		return code;
	}
	/**
	 * Runs the matching step event's function with no arguments; an unknown event type does
	 * nothing.
	 */
	private void executeEvent(String eventType) {
		FormCode form = getEventForm(eventType);
		if (form != null) {
			mJSManager.runScript(form.getFun(), new String[0]);
		}
	}
	
	/**
	 * Fills prices and unit labels from the record. The big unit label sits at the other-control
	 * id, the small price edit at other + 1, and the small unit label at other + 2. Any of these
	 * views missing from mView is skipped.
	 */
	public void loadCommodityPrice(){
		
		for(int i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(info.getType().equals("CommodityPrice")){
				if(info.getObj() != null){
					info.getObj().setText(mCommodityRec.getBigPrice());
					TextView txtBigUnit = (TextView) mView.findViewById(info.getOtherCtrlID());
					if(txtBigUnit != null)
						txtBigUnit.setText("元/" + mCommodityRec.getBigUnit());

					EditText edtSmallPrice = (EditText)mView.findViewById(info.getOtherCtrlID() + 1);
					if(edtSmallPrice != null){
						edtSmallPrice.setText(mCommodityRec.getSmallPrice());

						TextView txtSmallUnit = (TextView)mView.findViewById(info.getOtherCtrlID() + 2);
						if(txtSmallUnit != null)
							txtSmallUnit.setText("元/" + mCommodityRec.getSmallUnit());
					}		
				}		
			}else if(info.getType().equals("CommodityNum")){
				if(info.getObj() != null){
					TextView txtBigUnit = (TextView) mView.findViewById(info.getOtherCtrlID());
					if(txtBigUnit != null)
						txtBigUnit.setText(mCommodityRec.getBigUnit() + "   ");

					TextView txtSmallUnit = (TextView)mView.findViewById(info.getOtherCtrlID() + 2);
					if(txtSmallUnit != null)
						txtSmallUnit.setText(mCommodityRec.getSmallUnit() + "   ");
				}	
			}
		}
	}

	/**
	 * Stored values come back keyed by field mark id. With no stored map, every control except
	 * price fields is cleared, so the prices from loadCommodityPrice stay. With a map, every
	 * field, prices included, gets its stored value, or "" when its mark id is absent.
	 */
	public void loadValue() {

		HashMap<String, String>dataMap = DefinedCommodityRecordDB.getInstance().getCommodityValue(mCommodityRec.getValue());

		//加载数据
		if(dataMap == null){
			for(int j = 0; j < mCompositCtlList.size(); j++){
				DIYCompositeModuleCtrl info = mCompositCtlList.get(j);
				if(!info.getType().equals("CommodityPrice")){
					if(info.getType().equals("CommodityNum")){
						// Quantity fields get a bare separator, meaning an empty big;small pair,
						// so both of their edits are reset.
						setPriceNumValue(info, ";");
					}else{
						DIYCompositeModuleCtrl info1 = mCompositCtlList.get(j);
						if(info1.getObj() != null){
							info1.getObj().setText("");
						}
					}			
				}		
			}
		}else{
			for(int j = 0; j < mCompositCtlList.size(); j++){
				DIYCompositeModuleCtrl info = mCompositCtlList.get(j);
				String value = dataMap.get(info.getMarkID());
				value = value==null ? "":value;

				if(info.getType().equals("CommodityPrice") || info.getType().equals("CommodityNum")){
					setPriceNumValue(info, value);
				}else{
					if(info.getObj() != null){
						info.getObj().setText(value);
					}				
				}
			}
		}	
	}
	
	/**
	 * Reads the small-unit edit stored at other-control id + 1; returns null when that view is not
	 * in the form.
	 */
	public String getSmallValue(DIYCompositeModuleCtrl info){
		String value = null;
		EditText edtSmall = (EditText)mView.findViewById(info.getOtherCtrlID() + 1);
		if(edtSmall != null){
			value = edtSmall.getText().toString();
		}
		return value;
	}
	
	/**
	 * Splits a "big;small" pair: "12;3" puts 12 in the main control and 3 in the edit at
	 * other-control id + 1. With a single part the small edit is left unchanged.
	 */
	private void setPriceNumValue(DIYCompositeModuleCtrl info, String value){
		if(info.getObj() != null){
			String []ary = GpsUtils.yxStringSplit(value, ';');
			if(ary != null && ary.length >= 1){
				info.getObj().setText(ary[0]);
				if(ary.length >= 2){
					EditText edtSmallPrice = (EditText)mView.findViewById(info.getOtherCtrlID() + 1);
					if(edtSmallPrice != null){
						edtSmallPrice.setText(ary[1]);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the composite list from the field list, one entry per field in the same order,
	 * which keeps both lists index-aligned. Clearing first lets getView run again without
	 * duplicating entries.
	 */
	private void initCompositeCtlID() {
		mCompositCtlList.clear();
		int baseid = BASEID;
		
		for (int i = 0; i < mFieldDefInfoAry.size(); i++) {
			VisitFieldInfo modelTypeInfo = mFieldDefInfoAry.get(i);

			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setMarkID(modelTypeInfo.getMarkId());
			itemIDInfo.setType(modelTypeInfo.getType());
			itemIDInfo.setLayoutID(baseid);
			itemIDInfo.setItemID(baseid + 1);
			itemIDInfo.setOtherCtrlID(baseid + 2);
			itemIDInfo.setArg(modelTypeInfo.getArgs());
			itemIDInfo.setIdentifier(modelTypeInfo.getIdentifier());
			itemIDInfo.setIsMust(modelTypeInfo.getIsMust());
			itemIDInfo.setEventCode(modelTypeInfo.getEventCode());
			baseid += 10;
			mCompositCtlList.add(itemIDInfo);
		}
	}

	/**
	 * Builds the spinner and photo style controls (ComboBox, Channel, UCControl, Photo) into the
	 * given row. Any other type sent here adds nothing. A weight of 0 gives the control the full
	 * width; a nonzero weight gives it a zero-width weighted share of the row. Mandatory fields
	 * get a leading "*" in their label.
	 */
	private void setRelativeLayoutItem(LinearLayout itemRelativeLayout, int index, int weight) {

		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
		VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
		String type = visitFieldInfo.getType();
		if(type == null || type.length() == 0)
			return;
		DIYFieldInfo itemInfo = new DIYFieldInfo();
		itemInfo.setArgs(visitFieldInfo.getArgs());
		itemInfo.setMarkID(visitFieldInfo.getMarkId());
		itemInfo.setType(type);
		itemInfo.setSchemeID(mShemeId);
		itemInfo.setStepID(mStepId);

		DIYCtrlData diyCtrlData = null;
		if(visitFieldInfo.getIsMust() == 1){
			itemInfo.setName("*" + visitFieldInfo.getName());
		}else{
			itemInfo.setName(visitFieldInfo.getName());
		}


		if (type.equals("ComboBox")) { //可编辑控件

			DIYRelativeLayout relativeLayout = new DIYRelativeLayout(mActivity);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
			relativeLayout.setLayoutID(idInfo.getLayoutID());
			if(diyCtrlData != null){
				idInfo.setObj(diyCtrlData);
				setListener(diyCtrlData, idInfo);
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if(weight != 0){
					lps = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
				}
				itemRelativeLayout.addView(relativeLayout.getDIYRelativeLayout(), lps);
			}
		}else if (type.equals("Channel")) { //渠道类型
			
			DIYRelativeLayout relativeLayout = new DIYRelativeLayout(mActivity);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			// The field's configured args are replaced by the channel name list, so the spinner
			// shows exactly mChannelnames and positions match mChannelids.
			setItemArgs(itemInfo, "Channel");
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, "");
			relativeLayout.setLayoutID(idInfo.getLayoutID());
			// Records the channel spinner in mChannelSpinner so the saved channel can be selected
			// and chooser results applied to it.
			setSpinnerListener(diyCtrlData, type);
			if(diyCtrlData != null){
				idInfo.setObj(diyCtrlData);
				// Applies the index worked out by getChannelName, which ran before the spinner
				// existed.
				mChannelSpinner.setSelection(mChannelIndex);
				// This runs after the spinner's own listener is installed. A Spinner keeps only
				// one item-selected listener, so a setOnItemSelected script on this field replaces
				// the channel bookkeeping listener.
				setListener(diyCtrlData, idInfo);
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if(weight != 0){
					lps = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
				}
				itemRelativeLayout.addView(relativeLayout.getDIYRelativeLayout(), lps);
			}	
		}
		else if (type.equals("UCControl")) { //UC类型
			DIYRelativeLayout relativeLayout = new DIYRelativeLayout(mActivity);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			setItemArgs(itemInfo, "UCControl");
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, null);
			relativeLayout.setLayoutID(idInfo.getLayoutID());
			setSpinnerListener(diyCtrlData, type);
			if(diyCtrlData != null){
				idInfo.setObj(diyCtrlData);

				setListener(diyCtrlData, idInfo);
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if(weight != 0){
					lps = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
				}
				itemRelativeLayout.addView(relativeLayout.getDIYRelativeLayout(), lps);
			}
		}
		else if (type.equals("Photo")) { //商品照片
			DIYRelativeLayout relativeLayout = null;

			String value = null;

			relativeLayout = new DIYRelativeLayout(mActivity);
			// The whole row is clickable, and clickListener routes the click to typeShopPhotoClick
			// by layout id.
			relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
			relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
			diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, value);
			relativeLayout.setLayoutID(idInfo.getLayoutID());
			if(diyCtrlData != null){
				idInfo.setObj(diyCtrlData);
				setListener(diyCtrlData, idInfo);
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if(weight != 0){
					lps = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
				}
				itemRelativeLayout.addView(relativeLayout.getDIYRelativeLayout(), lps);
			}
		}
	}

	/**
	 * Builds the other control types into the given row. The DIYLinearLayout's second argument is
	 * 0 by default; MultiLine, CheckBox and vertical RadioBox use 1. Types that are not listed
	 * return without adding anything, and only a non-null control is stored and gets listeners.
	 */
	private void setLinearLayoutItem(LinearLayout itemLinearLayout, int index, int weight) {

		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
		VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
		
		String type = visitFieldInfo.getType();
		if(type == null || type.length() == 0)
			return;
		DIYFieldInfo itemInfo = new DIYFieldInfo();
		itemInfo.setArgs(visitFieldInfo.getArgs());
		itemInfo.setMarkID(visitFieldInfo.getMarkId());
		itemInfo.setType(type);
		itemInfo.setSchemeID(mShemeId);
		itemInfo.setStepID(mStepId);

		DIYCtrlData diyCtrlData = null;
		if(visitFieldInfo.getIsMust() == 1){
			itemInfo.setName("*" + visitFieldInfo.getName());
		}else{
			itemInfo.setName(visitFieldInfo.getName());
		}
		DIYLinearLayout itemLayout = new DIYLinearLayout(mActivity, 0);
		itemLayout.setGravity(Gravity.CENTER_VERTICAL);
		itemLayout.setLayoutID(idInfo.getLayoutID());
		
		if (type.equals("TextBox")
				|| type.equals("Email") || type.equals("Number")
				|| type.equals("Telephone")) {

			diyCtrlData = itemLayout.createCtrl(itemInfo, idInfo, null);	
		} else if (type.equals("Date") || type.equals("DateTime")
				|| type.equals("Time") || type.equals("District")) {
			diyCtrlData = itemLayout.createCtrl(itemInfo, idInfo, null);
			// These types are edited through pickers, so the layout gets the shared clickListener,
			// which dispatches on the field type.
			itemLayout.getDIYLinearLayout().setOnClickListener(clickListener);
		} else if (type.equals("Lable")) {
			diyCtrlData = itemLayout.createCtrl(itemInfo, idInfo, null);
		} else if (type.equals("MultiLine")) {
			//MultiLine不能相邻排列
			itemLayout = new DIYLinearLayout(mActivity, 1);
			itemLayout.setLayoutID(idInfo.getLayoutID());
			diyCtrlData = itemLayout.createCtrl(itemInfo, idInfo, null);
		} else if (type.equals("CheckBox")) {
			itemLayout = new DIYLinearLayout(mActivity, 1);
			itemLayout.setLayoutID(idInfo.getLayoutID());
			diyCtrlData = itemLayout.createCtrl(itemInfo, idInfo, null);
		} else if (type.equals("RadioBox")) {
			//radiobox显示竖排的时候选项不能相邻排列，该行显示
			int display = 1;
			// display defaults to 1 both when the key is missing and when args are not valid JSON;
			// only an explicit 0 keeps the layout at 0.
			try {
				JSONObject paramobj = new JSONObject(itemInfo.getArgs());
				if(paramobj.has("display")){
					display = paramobj.getInt("display");
				}else{
					display = 1;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(display == 0){
				itemLayout = new DIYLinearLayout(mActivity, 0);
			}else{
				itemLayout = new DIYLinearLayout(mActivity, 1);
			}
			itemLayout.setLayoutID(idInfo.getLayoutID());
			diyCtrlData = itemLayout.createCtrl(itemInfo, idInfo, null);
		} else if (type.equals("Line")) {
			diyCtrlData = itemLayout.createCtrl(itemInfo, idInfo, null);
		} else if (type.equals("CommodityPrice") || type.equals("CommodityNum")) {
			diyCtrlData = itemLayout.createCtrl(itemInfo, idInfo, null);
		}else{
			return;
		}
		if(diyCtrlData != null){
			idInfo.setObj(diyCtrlData);
			setListener(diyCtrlData, idInfo);	
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if(weight != 0){
				lps = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
			}
			itemLinearLayout.addView(itemLayout.getDIYLinearLayout(), lps);
			
		}
	}
	
	/**
	 * Runs the query described by the field's args, e.g. {"sql":"...","args":["a","b"]}, and
	 * stores the rows on the composite entry for getDataControlValue, getRowValue and
	 * getItemValue. Without sql no query runs and the entry's rows stay as they were. Bad JSON
	 * leaves sql null.
	 */
	private void setDataControlList(int index){
		DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(index);
		VisitFieldInfo visitFieldInfo = mFieldDefInfoAry.get(index);
		String sql = null;
		String[] selectionArgs = null;
		try {
			JSONObject paramobj = new JSONObject(visitFieldInfo.getArgs());
			sql = paramobj.optString("sql");
			JSONArray args = paramobj.optJSONArray("args");
			if(args != null && args.length() > 0){
				selectionArgs = new String[args.length()];
				for(int i = 0; i < args.length(); i++){
					selectionArgs[i] = args.optString(i);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(sql)){
			Cursor cur = DBUtils.getInstance().QueryBySQL(sql, selectionArgs);
			if(cur != null){		
				idInfo.setCVList(GpsUtils.getDataFromCur(cur));
			}
		}
	}
	/**
	 * Routes a field to its builder and returns whether it produced something visible. LightList
	 * only sets the white corner background, DataControl only loads its rows, and SubmitControl
	 * adds nothing.
	 */
	private boolean createControls(int index, int weight, LinearLayout rowLayout, LinearLayout whitecornerLayout){
		
		String type = mFieldDefInfoAry.get(index).getType();
	
		boolean ret;
		if(type.equals("LightList")){
			whitecornerLayout.setBackgroundResource(R.drawable.white_corner_bg);
			ret = true;
		}else if(type.equals("DataControl")){//数据表控件
			setDataControlList(index);
			ret = false;
		}else if(type.equals("SubmitControl")){//提交控件
			ret = false;
		}else if(type.equals("ComboBox") || type.equals("UCBox") || type.equals("ShopPhoto") || type.equals("Photo")
				|| type.equals("Channel") || type.equals("UCControl")){
			setRelativeLayoutItem(rowLayout, index, weight);
			ret = true;
		}else{
			setLinearLayoutItem(rowLayout, index, weight);
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Builds one horizontal row for a FormLayout. Each cell is matched to a field by identifier,
	 * and cells with no matching field are skipped. A 1-pixel vertical divider follows every cell
	 * except the last. The method always returns true.
	 */
	private boolean setLayoutView(FormLayout layout,	LinearLayout whitecornerLayout) {
		LinearLayout rowLayout = new LinearLayout(mActivity);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerLayout.addView(rowLayout,lps);
		for(int i = 0; i < layout.getRow().size(); i++){
			VisitFieldInfo fieldInfo = null;
			int j = 0;
			for(j = 0; j < mFieldDefInfoAry.size(); j++){
				// j is left at the index of the first field with this identifier and is passed on
				// as the index into both aligned lists.
				if(mFieldDefInfoAry.get(j).getIdentifier().equals(layout.getRow().get(i).getIdentifier())){
					fieldInfo = mFieldDefInfoAry.get(j);
					break;
				}
			}
			
			if(fieldInfo == null){
				continue;
			} 
			createControls(j, layout.getRow().get(i).getWeight(), rowLayout, whitecornerLayout);
			if(i < layout.getRow().size() - 1){ //每行的布局之间添加一条竖线
				TextView ctlLine = new TextView(mActivity);
				ctlLine.setWidth(1);
				ctlLine.setBackgroundResource(R.color.frame_color);
				LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);		
				rowLayout.addView(ctlLine, lps1);
							
			}
		}
		return true;
	}

	/**
	 * A row's type is the type of its first cell that matches a field, or "" when none match, so
	 * such a row still gets a separator before it.
	 */
	private String getLayoutRowType(FormLayout layout) {
		for(int i = 0; i < layout.getRow().size(); i++){
			for(int j = 0; j < mFieldDefInfoAry.size(); j++){
				if(mFieldDefInfoAry.get(j).getIdentifier().equals(layout.getRow().get(i).getIdentifier())){
					return mFieldDefInfoAry.get(j).getType();
				}
			}
		}
		return "";
	}

	/**
	 * Without a saved layout, each field becomes its own full-width row. With a layout, rows
	 * follow the saved cells. In both modes a 1-pixel horizontal separator goes before each row
	 * except the first, DataControl, SubmitControl and Line rows, and any row right after a Line.
	 * For fields TextBox, Line, Date only TextBox and the Line's own content appear, with no
	 * separators.
	 */
	public void createView() {
		mView = new ScrollView(mActivity);
		
		LinearLayout wholeLayout = new LinearLayout(mActivity);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		wholeLayout.setLayoutParams(wholeParams);
		
		LinearLayout whitecornerLayout = new LinearLayout(mActivity);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		wholeLayout.addView(whitecornerLayout);
		
		ArrayList<FormLayout> layoutList = null;
		
		if (!TextUtils.isEmpty(mVisitStepInfo.getLayout())){
			layoutList = (ArrayList<FormLayout>) JSON.parseArray(mVisitStepInfo.getLayout(), FormLayout.class);
		}
		if (layoutList == null || layoutList.size() == 0){
			
			for(int i = 0; i < mFieldDefInfoAry.size(); i++){
				
				String type = mFieldDefInfoAry.get(i).getType();
				if(i != 0 && !type.equals("DataControl") && !type.equals("SubmitControl") &&						
						!type.equals("Line") && !mFieldDefInfoAry.get(i-1).getType().equals("Line")){		
					DIYLinearLayout diyLayout = new DIYLinearLayout(mActivity, 0);

					DIYCtrlData ctlLine = new DIYCtrlData(mActivity, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
					ctlLine.setHeight(1);
					ctlLine.setMargins(0, 0, 0, 0);
					ctlLine.setBackgroundResource(R.color.frame_color);
					ctlLine.setParams();
					diyLayout.addCtlItem(ctlLine);
					whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
				}
				createControls(i, 0, whitecornerLayout, whitecornerLayout);
			}	
		}else{
			int i;
			// In layout mode the DataControl rows are loaded up front, so scripts can read them
			// even when no layout cell names that field.
			for(i = 0; i < mFieldDefInfoAry.size(); i++){
				String type = mFieldDefInfoAry.get(i).getType();
				if(type.equals("DataControl")){//数据表控件
					setDataControlList(i);
				}
			}		
			for (i = 0; i < layoutList.size(); i++) {//布局				
				String type = getLayoutRowType(layoutList.get(i));
				if(i != 0 && !type.equals("DataControl") && !type.equals("SubmitControl") &&						
						!type.equals("Line") && !getLayoutRowType(layoutList.get(i-1)).equals("Line")){		
					DIYLinearLayout diyLayout = new DIYLinearLayout(mActivity, 0);

					DIYCtrlData ctlLine = new DIYCtrlData(mActivity, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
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
		
		mView.addView(wholeLayout);
	}
	
	/**
	 * For Channel and UCControl spinners, position 0 is shown as a grey "please select"
	 * placeholder. For the channel spinner, any position is a selection when there are at most 6
	 * names. With more, the last entry opens ChooseChannelActivity: with 8 names, positions 0 to 6
	 * select and position 7 opens the chooser.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData,final String type){
		if(type.equals("Channel") || type.equals("UCControl")){
			Spinner spinner = (Spinner)diyCtrlData.getCtlObj();
			if(type.equals("Channel")){
				mChannelSpinner = (Spinner)diyCtrlData.getCtlObj();
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
					TextView tv = (TextView) view;
					if (position == 0 && tv != null && !type.equals("ComboBox")) {
						tv.setTextColor(mActivity.getResources().getColor(R.color.gray_background));
						tv.setText(mActivity.getResources().getString(R.string.please_select));						
					}
					if(type.equals("Channel")){
						if (mChannelnames.size() <= 6) {
							mChannelIndex = position;
							mCurId = mChannelids.get(position);
							mCurName = mChannelnames.get(position);
						} else {
							if (position == mChannelnames.size() - 1) {
								Intent intent = new Intent();
								intent.setClass(mActivity,ChooseChannelActivity.class);
								mActivity.startActivityForResult(intent,
										SUBACTIVITY_CHOOSE_CHANNAL);

							} else {
								mChannelIndex = position;
								mCurId = mChannelids.get(position);
								mCurName = mChannelnames.get(position);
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
	 * For Channel, the args become {"item":[channel names]}. For UCControl, the "uc" code from the
	 * existing args picks user code names, and the items become the "nothing" string followed by
	 * those names, so spinner position k maps to name k - 1. An empty code leaves the args
	 * unchanged.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo, String type){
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
		}else if(type.equals("UCControl")){
			String args = itemInfo.getArgs();
			JSONObject argobj = new JSONObject();
			try {
				argobj = new JSONObject(args);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String uc = argobj.optString("uc");
			if (uc == null || uc.length() <= 0) {
				return;
			}
			JSONArray text = new JSONArray();
			text.put(mActivity.getResources().getString(R.string.nothing));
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
	/**
	 * Parses the field's own event code, a JSON list of FormCode entries, and attaches one
	 * listener per entry. Several entries of the same listener type replace one another on the
	 * view.
	 */
	private void setListener(DIYCtrlData diyCtrlData, DIYCompositeModuleCtrl info){
		if(!TextUtils.isEmpty(info.getEventCode())){
			ArrayList<FormCode> formCodeList = (ArrayList<FormCode>) JSON.parseArray(info.getEventCode(), FormCode.class);
			if(formCodeList == null || formCodeList.size() == 0)
				return;
			for(int i = 0; i < formCodeList.size(); i++){
				final FormCode form = formCodeList.get(i);
				final String identifier = info.getIdentifier();
				setListener(diyCtrlData, form, identifier);
			}
			
		}
	}
	/**
	 * Each event runs its script function with the field identifier plus the current text, the
	 * changed text, the checked child index, or the selected position. The control object must
	 * match the event type, such as a RadioGroup for setOnCheckedChange, or the cast throws
	 * ClassCastException.
	 */
	private void setListener(final DIYCtrlData diyCtrlData, final FormCode form, final String identifier){
			if(form.getType().equals("onClick")){
				((View) diyCtrlData.getCtlObj()).setOnClickListener(new YXOnClickListener() {
					
					@Override
					public void onNewClick(View v) {			
						mJSManager.runScript(form.getFun(), new String[]{identifier, diyCtrlData.getText()});
					}
				});
			}else if(form.getType().equals("onLongClick")){
				((View) diyCtrlData.getCtlObj()).setOnLongClickListener(new View.OnLongClickListener() {						
					@Override
					public boolean onLongClick(View v) {				
						mJSManager.runScript(form.getFun(), new String[]{identifier, diyCtrlData.getText()});
						// Returning false leaves the long press unconsumed, so normal click
						// handling still follows.
						return false;
					}
				});			
			}else if(form.getType().equals("addTextChanged")){
				((TextView)diyCtrlData.getCtlObj()).addTextChangedListener(new TextWatcher() {
					private CharSequence temp;
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// Keeps the new text so afterTextChanged can pass it to the script.
						temp = s;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {						
					}
					@Override
					public void afterTextChanged(Editable s) {		
						mJSManager.runScript(form.getFun(), new String[]{identifier, temp.toString()});
					}
				});
			}else if(form.getType().equals("setOnCheckedChange")){
				final RadioGroup radioGroup = (RadioGroup)diyCtrlData.getCtlObj();
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {							
						// Passes the child position of the checked button, not its view id:
						// checking the third button sends "2". When the check is cleared, no
						// button matches and no script runs.
						for(int i = 0; i < radioGroup.getChildCount(); i++){
							RadioButton radiobutton = (RadioButton)radioGroup.getChildAt(i);
							if(radiobutton.isChecked()){
								mJSManager.runScript(form.getFun(), new String[]{identifier, Integer.toString(i)});
								break;
							}
						}				
					}
				});
			}else if(form.getType().equals("setOnItemSelected")){
				((Spinner)diyCtrlData.getCtlObj()).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						mJSManager.runScript(form.getFun(), new String[]{identifier, Integer.toString(position)});
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
			}
	}
	

	/**
	 * Enables or disables a control by its view class. Disabling also clears an EditText's text, a
	 * RadioGroup's checked button and every CheckBox in a LinearLayout. In that last branch every
	 * child is cast to CheckBox, so a layout holding any other view throws ClassCastException.
	 */
	private void setEnable(View view, boolean isEnable){
		if(view instanceof TextView && !(view instanceof EditText)){
			((TextView)view).setClickable(isEnable);
			((TextView)view).setEnabled(isEnable);
		}else if(view instanceof Button){
			((Button)view).setClickable(isEnable);
			((Button)view).setEnabled(isEnable);
		}else if(view instanceof EditText){
			((EditText)view).setClickable(isEnable);
			((EditText)view).setEnabled(isEnable);
			if(!isEnable){
				((EditText)view).setText("");
			}
		}else if(view instanceof Spinner){
			((Spinner)view).setClickable(isEnable);
			((Spinner)view).setEnabled(isEnable);
		}else if(view instanceof RadioGroup){
			((RadioGroup)view).setClickable(isEnable);
			((RadioGroup)view).setEnabled(isEnable);
			for(int i = 0; i < ((RadioGroup) view).getChildCount(); i++){
				RadioButton item = (RadioButton) ((RadioGroup) view).getChildAt(i);
				item.setClickable(isEnable);
				item.setEnabled(isEnable);
			}
			if(!isEnable){
				((RadioGroup) view).clearCheck();
			}	
		}else if(view instanceof LinearLayout){
			((LinearLayout) view).setClickable(isEnable);
			((LinearLayout) view).setEnabled(isEnable);
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){		
				CheckBox item = (CheckBox) ((ViewGroup) view).getChildAt(i);
				item.setClickable(isEnable);
				item.setEnabled(isEnable);
				if(!isEnable){
					item.setChecked(false);
				}
			}
		}	
	}
	
	/**
	 * Loads the channel lists, then selects the channel stored on the current visit. A known id
	 * sets mChannelIndex to its position. An unknown id is inserted at position 1 with its name
	 * from ChannelDB and selected: ids [3,5,7] with stored 9 become [3,9,5,7] and index 1. A
	 * stored id of 0 or an empty value changes nothing.
	 */
	private void getChannelName() {
		ChannelDB.getInstance().setChannelName(mActivity, mChannelnames, mChannelids); 
		String channel = VisitSchemeDB.getInstance().getVisitFieldData(PrefsSys.getVisitId(), "Channel");
		if(channel != null && channel.length() > 0){
			int curChannelId = GpsUtils.strToInt(channel);
			if (curChannelId != 0) {
				if(mChannelids.contains(curChannelId)){
					mChannelIndex = mChannelids.indexOf(curChannelId);
					// the spinner is only created later in createView()
					if(mChannelSpinner != null){
						mChannelSpinner.setSelection(mChannelIndex);
					}
				}else{
					String curChannelName = ChannelDB.getInstance().getChannelName(curChannelId);
					mChannelnames.add(1, curChannelName);
					mChannelids.add(1, curChannelId);
					mChannelIndex = 1;
				}	
			}
		}
		   
	}
	
	/**
	 * Returns a field's value as stored text. CheckBox gives its joined selections; text and
	 * choice types give their text; Channel gives the id at the selected position; District gives
	 * mAreaID; Photo gives its photo upload ids joined with ';'. Every other type, and a field
	 * with no control, gives "".
	 */
	private String getValue(DIYCompositeModuleCtrl diyCtrlData){
		if(diyCtrlData == null)
			return "";
		String ctrlType = diyCtrlData.getType();
		String s = "";
		DIYCtrlData et = diyCtrlData.getObj();
		if(et == null)
			return s;
		if(ctrlType.equals("CheckBox")){
			s = et.getTextArrayString();
		}else if (ctrlType.equals("Lable") || ctrlType.equals("TextBox")
				|| ctrlType.equals("ComboBox")
				|| ctrlType.equals("RadioBox")||ctrlType.equals("UCControl")) {
			s = et.getText();
		}else if(ctrlType.equals("Channel")){
			int channelId  = mChannelids.get(et.getSelectIndex());
			s = Integer.toString(channelId);
		}else if(ctrlType.equals("District")){
			s = Integer.toString(mAreaID);
		}else if(ctrlType.equals("Photo")){

			PicSumInfo picSum = new PicSumInfo();
			picSum.setVisitId(PrefsSys.getVisitId());
			picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
			picSum.setStepId(mStepId);
			// Photos are keyed by visit, step and field mark id, the same key typeShopPhotoClick
			// sets before taking them.
			picSum.setOtherItem(diyCtrlData.getMarkID());
			
			String[] photoIds = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
			
			s = GpsUtils.arrayToString(photoIds, ";");
		}else if(ctrlType.equals("LightList")){
					
		}
		return s;
	}
	
	/**
	 * Checks mandatory fields in field order and stops at the first failure, showing its prompt as
	 * a toast and returning false. It relies on the two lists being index-aligned.
	 */
	public boolean isInput(){
		for(int i = 0; i < mCompositCtlList.size(); i++){
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			VisitFieldInfo info = mFieldDefInfoAry.get(i);
			if(info.getIsMust() == 1){
				String prompt = isControlInput(info, et);
				if(prompt.length() > 0){
					Toast.makeText(mActivity, prompt, Toast.LENGTH_LONG).show();
					return false;
				}
				
			}
		}
		return true;
	}
	
	/**
	 * Returns "" when the field passes and a prompt otherwise. Text-like types need non-empty
	 * text. Choice types need a selection. Channel also fails when the selected id is 0, District
	 * when mAreaID is 0, and Photo when no photo is stored under the field's mark id. Types not
	 * listed always pass.
	 */
	private String isControlInput(VisitFieldInfo info, DIYCtrlData diyCtrlData){
		String prompt = "";
		String type = info.getType();
		if(type.equals("Time") || type.equals("Date") || type.equals("DateTime")||
				type.equals("Email") || type.equals("MultiLine") || type.equals("Number") || 
				type.equals("Telephone") || type.equals("TextBox")){
			if (diyCtrlData == null|| diyCtrlData.getText().toString().length() == 0){//时间、日期、邮件、多行文本、数字、电话
				prompt = mActivity.getResources().getString(R.string.please_input) + info.getName();
			}			
		}else if(type.equals("CheckBox") || type.equals("ComboBox") || type.equals("RadioBox") || type.equals("UCControl")){//必选项
			if (diyCtrlData == null|| diyCtrlData.getText().toString().length() == 0){	
				prompt = mActivity.getResources().getString(R.string.please_select) + info.getName();
			}			
		}else if(type.equals("Channel")){//渠道
			if (diyCtrlData == null|| diyCtrlData.getText().toString().length() == 0 || mChannelids.get(diyCtrlData.getSelectIndex()) == 0){
				prompt = mActivity.getResources().getString(R.string.please_select) + info.getName();
			}					
		}else if(type.equals("District")){//县
			if (diyCtrlData == null|| diyCtrlData.getText().toString().length() == 0|| mAreaID == 0){
				prompt = mActivity.getResources().getString(R.string.please_select) + info.getName();
			}			
		}else if(type.equals("Photo")){//拍摄照片			
			PicSumInfo picSum = new PicSumInfo();
			picSum.setVisitId(PrefsSys.getVisitId());
			picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
			picSum.setStepId(mStepId);
			picSum.setOtherItem(info.getMarkId());
			
			String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
			if(photoids == null || photoids.length == 0){
				prompt = mActivity.getResources().getString(R.string.visit_visitstepactivity_please_execute_first) +
						info.getName();
			}		
		}
		return prompt;
	}
	/**
	 * Acts only when called with a result carrying data. A chosen id of 0 restores the previous
	 * selection, and a known id selects it. An unknown id replaces the last entry with the chosen
	 * channel plus a re-added "all channels" entry of id 0, rebuilds the adapter and selects the
	 * new channel: ids [3,5,0] with 9 become [3,5,9,0] and position 2 is selected.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();

			switch (requestCode) {
			case SUBACTIVITY_CHOOSE_CHANNAL:
				if (resultCode == Activity.RESULT_OK && extras != null) {
					mCurId = extras.getInt("ChannelId");
					mCurName = extras.getString("ChannelName");
					if (mCurId == 0) {
						mChannelSpinner.setSelection(mChannelIndex);
					} else {
						if(mChannelids.contains(mCurId)){
							mChannelSpinner.setSelection(mChannelids.indexOf(mCurId));
						}else{
							mChannelnames.remove(mChannelnames.size() - 1);
							mChannelnames.add(mCurName);
							mChannelnames.add(mActivity.getResources().getString(R.string.all_channels));
							mChannelids.remove(mChannelids.size() - 1);
							mChannelids.add(mCurId);
							mChannelids.add(0);	
							
							mAdapter = new ArrayAdapter<String>(
									mActivity, R.layout.common_spinner, mChannelnames);
							mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mChannelSpinner.setAdapter(mAdapter);
							mChannelSpinner.setPromptId(R.string.please_select_channel);
							mChannelSpinner.setSelection(mChannelids.size() - 2, true);				
						}							
					}
				}
				break;
		  }
		}
	}
	
	/**
	 * Recovers the field from the layout id by stepping the base id by 10, as initCompositeCtlID
	 * assigned them: layout id 21 gives index 2. The field's args supply "count" (maximum photos)
	 * and "least" (minimum). A count of 0, or empty args, shows a toast instead of opening a
	 * camera screen.
	 */
	private void typeShopPhotoClick(DIYCompositeModuleCtrl info){
		int id = info.getLayoutID();
		VisitFieldInfo modelTypeInfo = null;
		int baseid = BASEID;
		for (int i = 0; i < mFieldDefInfoAry.size(); i++) {
			modelTypeInfo = mFieldDefInfoAry.get(i);
			if(id == baseid)
				break;	
			baseid += 10;
		}
		String args = modelTypeInfo.getArgs();
		int count = 0;
		int leastcount = 0;
		if(args == null || args.length() == 0){
			new WarningView().toast(mActivity, "无需拍照");
			return;
		}
		try {
			JSONObject obj = new JSONObject(args);
			count = obj.optInt("count");//最多拍照张数
			leastcount = obj.optInt("least");//最少拍照张数
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(count == 0){
			new WarningView().toast(mActivity, "无需拍照");
			return;
		}

		Intent intent = new Intent();
		// The field's mark id keys its photos, and getValue, isControlInput and refreshPhoto query
		// the same key.
		mPicSum.setOtherItem(modelTypeInfo.getMarkId());
		intent.putExtra("PicSum", mPicSum);
		intent.putExtra("MaxNum", count);
		intent.putExtra("MinNum", leastcount);
		// A single photo opens SinglePhotoActivity, where the minimum is raised to 1 when the step
		// requires all items to be executed; more than one opens MultiPhotoActivity.
		if(count == 1){
			
			if(mVisitStepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()){
				intent.putExtra("MinNum", count);
			}
			intent.setClass(mActivity, SinglePhotoActivity.class);
		}else if(count > 1){
			intent.setClass(mActivity, MultiPhotoActivity.class);	
		}	
		mActivity.startActivity(intent);
	}
	
	/**
	 * For each photo field with a count above 0, shows the bitmap of its first stored photo, or
	 * the take-picture placeholder when none is stored, and records that first photo's local id.
	 */
	protected void refreshPhoto() {

		mPhotoIdAry.clear();
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			if(mFieldDefInfoAry.get(i).getType().equals("Photo")){
				String args = mFieldDefInfoAry.get(i).getArgs();
				int photocount = 0;
				if(args != null && args.length() > 0){
					try {
						JSONObject obj = new JSONObject(args);
						photocount = obj.optInt("count");//最多拍照张数		
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				if(photocount == 0){
					continue;
				}

				PicSumInfo picSum = new PicSumInfo();
				picSum.setVisitId(PrefsSys.getVisitId());
				picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
				picSum.setStepId(mStepId);
				picSum.setOtherItem(mFieldDefInfoAry.get(i).getMarkId());
				
				String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				if(photoids.length > 0){
					int id = PhotoMsgDB.getInstance().getPhotoIdByUploadId(photoids[0]);
					mPhotoIdAry.add(id);
					
					Bitmap bm = PhotoUtil.getInstance().getBitmap(id);
					((ImageView) et.getCtlObj()).setImageBitmap(bm);
				}else{
					((ImageView) et.getCtlObj()).setImageResource(R.drawable.imageview_take_pic);
				}	
			}
		}
	}

	/**
	 * Sets the text of the first control with this identifier; an unknown identifier or a field
	 * without a control changes nothing.
	 */
	@Override
	public void setControlValue(String identifier, String value) {
		int i;
		for(i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				if(mCompositCtlList.get(i).getObj() != null){
					mCompositCtlList.get(i).getObj().setText(value);
				}				
				break;
			}
		}

	}

	/**
	 * Returns getValue for the first control with this identifier, or "" when none matches.
	 */
	@Override
	public String getControlValue(String identifier) {
		String value = "";
		int i;
		for(i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				value = getValue(mCompositCtlList.get(i));
				break;
			}
		}

		return value;
	}

	@Override
	public void warningView(String message) {
	
		new WarningView().toast(mActivity, message);
	}

	@Override
	public void setControlEnable(String identifier, int enable) {
		// enable == 1 disables the control, anything else enables it
		int i;
		for(i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				
				// A field matched by identifier whose control object is null is left unchanged.
				View view = (View) info.getObj().getCtlObj();
				if(view != null){
					if(enable == 1){
						setEnable(view, false);				
					}else{
						setEnable(view, true);	
					}
				}	
				break;
			}
		}
	}

	/**
	 * Returns false when no field matches the identifier.
	 */
	@Override
	public boolean getControlEnable(String identifier) {

		//false为灰，true为可用
		boolean retEnable = false;
		int i;
		for(i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				View view = (View) info.getObj().getCtlObj();
				if(view != null){
					retEnable = view.isEnabled();	
				}
				break;
			}
		}
		return retEnable;
	}

	@Override
	public void setControlVisible(String identifier, int visible) {
		// visible == 1 hides the control, anything else shows it
		int i;
		for(i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				if(visible == 1){
					// Looks the row up through the Activity, so the form must already be attached
					// to the Activity's window. Hiding uses GONE, so the row also gives up its
					// space.
					View layoutView = mActivity.findViewById(info.getLayoutID());
					if(layoutView != null){
						layoutView.setVisibility(View.GONE);
					}	
				}else{
					View layoutView = mActivity.findViewById(info.getLayoutID());
					if(layoutView != null){
						layoutView.setVisibility(View.VISIBLE);
					}	
					
				}
				break;
			}
		}
	}

	/**
	 * isShown is also false when any ancestor is hidden or the form is not attached, and false
	 * when no field matches.
	 */
	@Override
	public boolean getControlVisible(String identifier) {
		boolean retVisible = false;
		int i;
		for(i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				View layoutView = mActivity.findViewById(info.getLayoutID());
				if(layoutView != null){
					retVisible = layoutView.isShown();
				}		
				break;
			}
		}
		return retVisible;
	}
	
	/**
	 * Opens a picker for the field and writes the choice back. Type 3 opens the time picker; any
	 * other value opens the date picker with that value as its last argument. The identifier must
	 * exist, because a miss leaves i equal to the list size and get(i) throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void setControlDate(String identifier, int type) {

		int i;
		for(i = 0 ; i < mFieldDefInfoAry.size(); i++){
			VisitFieldInfo info = mFieldDefInfoAry.get(i);
			if(identifier.equals(info.getIdentifier())){
				break;
			}
		}
		final DIYCtrlData diyInfo = mCompositCtlList.get(i).getObj();
		
		if(type == 3){
			String time = diyInfo.getText();
			if(time == null || time.length() == 0){
				time = GpsUtils.getDTime();
			}
			String [] timearray = GpsUtils.stringToArray(time, ":");
			
			new YXTimeView(mActivity, new YXTimeView.TimeListener() {
				@Override
				public void onTimeChange(int hour, int minute) {
					String str;
					str = String.format("%02d:%02d:00", hour, minute);
					diyInfo.setText(str);
				}
			}, GpsUtils.strToInt(timearray[0]), GpsUtils.strToInt(timearray[1]));
		}else{
			String date =	diyInfo.getText();
			if(date == null || date.length() == 0){
				date = GpsUtils.getDate();
			}
			int dateAry[] = GpsUtils.getCurDateBytes(date);
			   
			new YXDateView(mActivity, new YXDateView.DateListener() {	
				@Override
				public void onDateChange(int year, int month, int day) {
					diyInfo.setText(String.format("%04d-%02d-%02d", year, month, day));	
				}
					
			}, dateAry[0], dateAry[1] - 1, dateAry[2], type).show();
		}
	}

	/**
	 * Runs a raw query for scripts and returns its rows; returns null for an empty sql or a null
	 * cursor.
	 */
	@Override
	public ArrayList<ContentValues> getDbRecord(String sql, String []args) {
		if (!TextUtils.isEmpty(sql)){
			Cursor cur = DBUtils.getInstance().QueryBySQL(sql, args);
			if(cur != null){		
				return GpsUtils.getDataFromCur(cur);
			}
		}
		return null;
	}

	/**
	 * Returns the rows loaded by setDataControlList for this identifier, or null when no field
	 * matches.
	 */
	@Override
	public ArrayList<ContentValues> getDataControlValue(String identifier) {

		ArrayList<ContentValues> cvList = null;
		for(int i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				cvList = info.getCVList();
				break;
			}
		}
		
		return cvList;
	}

	/**
	 * row must lie within the field's loaded rows, or get throws IndexOutOfBoundsException. The
	 * method returns null when no field matches.
	 */
	@Override
	public ContentValues getRowValue(String identifier, int row) {

		ContentValues values = null;
		for(int i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				values = info.getCVList().get(row);
				break;
			}
		}
		return values;
	}

	/**
	 * Same lookup as getRowValue, then reads one column as a string; getAsString gives null for a
	 * missing column.
	 */
	@Override
	public String getItemValue(String identifier, int row, String colName) {

		String name = null;
		for(int i = 0; i < mCompositCtlList.size(); i++){
			DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
			if(identifier.equals(info.getIdentifier())){
				name = info.getCVList().get(row).getAsString(colName);
				break;
			}
		}
		return name;
	}

	@Override
	public void localSave() {
		
	}

	@Override
	public int getCurrentVisitShopId() {
		return mShopId;
	}

}
