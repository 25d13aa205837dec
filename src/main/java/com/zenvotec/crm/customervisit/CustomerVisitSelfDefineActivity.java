/*
 * Builds one visit-step form at run time from the field definitions stored for a scheme, step and
 * tab, fills each control with the value already recorded for the current visit, and writes the
 * values back to the visit field record table. onCreate reads the intent extras and loads the step
 * and field definitions. It fills the channel lists, gives every field a block of view ids in
 * initCompositeCtlID, and then builds one row per field in createCtrols. mFieldDefInfos and
 * mCompositCtlList are parallel lists indexed the same way, and every later lookup relies on that.
 * Listeners keep computed cells, date limits and dependent controls up to date while the user
 * edits. saveData persists the form, and submit sends the visit record and starts the photo
 * upload.
 */
package com.zenvotec.crm.customervisit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.FloatMath;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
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
import com.zenvotec.crm.views.diycontrol.ProtocolCtrlType;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.CommonVisitConfig;
import com.zenvotec.crm.visit.DefinedVisitProtocol;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.VisitedShopInfo;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitSelfDefineActivity extends UniversalUIActivity {
	private ScrollView mSv;
	/**
	 * True while the step can still be edited; read from the "IsFirst" extra, default true. It
	 * decides whether the bottom buttons are added, whether photo screens open enabled, and
	 * whether leaving shows the save prompt.
	 */
	private boolean mIsFirst = true;
	private VisitStepInfo mVisitStepInfo;
	/**
	 * Same length and order as mCompositCtlList: entry i in both lists describes the same field,
	 * and saveData, isAllInput, setTimeArea and refreshPhoto all index the two lists with one
	 * counter.
	 */
	private ArrayList<VisitFieldInfo> mFieldDefInfos;
	ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();

	/**
	 * 1 when the table has a RateBox column (each row's share of a column total) and 2 for a
	 * ComputeRow column (quantity times price); stays -1 when neither is present, so setComputeBox
	 * does nothing in that case.
	 */
	private int mCalcType = -1;
	/**
	 * Column index, taken from the result column's "col" argument, whose edits trigger
	 * setComputeBox; mCalcResultCol is the column the result is written to.
	 */
	private int mCalcCol = -1;
	private int mCalcResultCol = -1;
	/**
	 * Table cell ids are TABLE_CELL_BASE_ID + row * 100 + column, so row 2, column 3 gets id
	 * 100203; saveData and setComputeBox rebuild the same formula to find cells by id.
	 */
	private static final int TABLE_CELL_BASE_ID 		= 100000;
	/**
	 * One hasTotal flag per table column. Element 0 says whether a total row is appended to the
	 * table; elements from 1 on say which columns are summed into that row.
	 */
	private int[] mHasTotal;
	
	/**
	 * Selection state of each toggle cell, keyed by the cell id; filled while the table is built
	 * and flipped on each click.
	 */
	private HashMap<Integer, Boolean> mBtnSelMap = new HashMap<Integer, Boolean>();

	private Spinner mChannelSpinner;
	private static final int SUBACTIVITY_CHOOSE_CHANNAL	= 0;
	/**
	 * Channel names and ids are parallel lists; a spinner position indexes both, and saveData
	 * stores mChannelids at the selected index.
	 */
	private ArrayList<String> mChannelnames = new ArrayList<String>();
	private ArrayList<Integer> mChannelids = new ArrayList<Integer>();
	private ArrayAdapter<String> mAdapter;
	protected int mCurId;
	private String mCurName;

	/**
	 * Last channel position picked directly in the spinner; restored when the channel chooser
	 * returns id 0.
	 */
	private int mCurIndex;
	
	/**
	 * Selected district id. Every District field shares this one value, which getValue sets while
	 * loading and the area picker sets on a choice.
	 */
	protected int mAreaID;
	
	/**
	 * Row keys and row names of the table built by addTableData; when the table has a total row,
	 * the last entry is id -1 with the total label.
	 */
	private ArrayList<Integer> mIdAry = new ArrayList<Integer>();
	private ArrayList<String> mNameAry = new ArrayList<String>();

	/**
	 * Template used to open the photo screens; visit id, photo type and step are fixed here, and
	 * the field mark id is set in otherItem just before each launch.
	 */
	private PicSumInfo mPicSum;

	private int mShemeId;
	private int mStepId;
	private int mTabId;
	private int mTargetId;
	private boolean mIsSingleTab;
	private boolean mIsSingleStep;
	/**
	 * Ids of the thumbnails shown by refreshPhoto; onDestroy removes each of them from the
	 * PhotoUtil lock list.
	 */
	private ArrayList<Integer> mPhotoIdAry = new ArrayList<Integer>();

	/**
	 * Visit record passed in as a serializable extra; saveData marks it saved, and submit stamps
	 * it, saves it, reloads it and sends it.
	 */
	private VisitedShopInfo mUpDefinedVisitProtocol;
	private Dialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras default to 0 or false, so a missing SchemeId, StepId or TabId loads the
		// definitions for id 0.
		mShemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mTabId = getIntent().getIntExtra("TabId", 0);
		mTargetId = getIntent().getIntExtra("TargetId", 0);
		mIsSingleTab = getIntent().getBooleanExtra("IsSingleTab", false);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		mIsFirst = getIntent().getBooleanExtra("IsFirst", true);
		mUpDefinedVisitProtocol = (VisitedShopInfo) getIntent().getSerializableExtra("UpDefinedVisitProtocol");
		mVisitStepInfo = VisitSchemeDB.getInstance().getStepData(mShemeId, mStepId);
		mFieldDefInfos = VisitSchemeDB.getInstance().getFieldArrayData(
				mShemeId, mStepId, mTabId);
		// initView needs mVisitStepInfo for the title, so it must run after the step data is
		// loaded.
		initView();
		findViews();
		// The channel lists must be filled before createCtrols, because getValue for a Channel
		// field and setItemArgs both read them.
		ChannelDB.getInstance().setChannelName(this, mChannelnames, mChannelids);
		getChannelName();
		// initCompositeCtlID must run before createCtrols, which reads mCompositCtlList at the
		// same index as mFieldDefInfos.
		initCompositeCtlID();
		createCtrols();	
		mPicSum = new PicSumInfo();
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
		mPicSum.setStepId(mStepId);
	}
	/**
	 * Only a single-tab step gets its own title and back handler, both opening the save prompt; on
	 * a multi-tab screen the page is laid out without title or button handlers.
	 */
	private void initView() {
		if(mIsSingleTab) {
			initLayoutAndTitle(R.layout.common_selfdefineactivity,
					mVisitStepInfo.getName(), "", new YXOnClickListener() {
						@Override
						public void onNewClick(View v) {
							openIsSaveDialog();
						}
					}, null);
			if(mIsFirst) {
				// The save button calls saveData(false), which skips the required-field checks, so
				// an incomplete step can be saved and the screen closes only if the save succeeds.
				// A submit button is added only when the scheme has a single step.
				initBottomButton(
						0,
						null,
						mIsSingleStep ? R.string.submit : 0,
						mIsSingleStep ? new YXOnClickListener() {
							@Override
							public void onNewClick(View v) {
								openQueryEndVisitDialog();
							}
						} : null, 0, null, R.string.save,
						new YXOnClickListener() {
							@Override
							public void onNewClick(View v) {
								if (saveData(false)) {
									// 未完成拜访
									finish();
								}
							}
						}, 0, null);
			}else {
				// A step that can no longer be edited gets no bottom buttons at all, only a toast
				// saying the visit was already submitted.
				new WarningView().toast(this, R.string.visit_already_submit);
			}
		} else {
			initLayoutAndTitle(R.layout.common_selfdefineactivity, "", "", null, null);
		}
	}
	
	private void findViews() {
		mSv = (ScrollView) findViewById(R.id.sv_view);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only positive ids are passed on; each of them was added by refreshPhoto.
		int size = mPhotoIdAry.size();
		for(int i=0;i<size;i++) {
			int photoId = mPhotoIdAry.get(i);
			if(photoId>0) {
				PhotoUtil.getInstance().removeId2LockList(photoId);
			}
		}
	}

	private void initCompositeCtlID() {
		// Each field uses two consecutive ids from its tab's base, layout first and item second.
		// Tab 0 gives layout 1 and item 2 for field 0, then 3 and 4 for field 1; tab 2 starts at
		// 401. otherCtlId starts at (tab + 1) * 10000 and grows by 2, so tab 0 gives 10000, 10002.
		// typeShopPhotoClick rebuilds the same layout-id sequence to map a clicked id back to its
		// field.
		int baseid = mTabId * 200 + 1;
		int otherCtlId = (mTabId + 1) * 10000;
		// Every definition gets an entry, even one with an empty type that createCtrols skips, so
		// list indexes stay aligned with mFieldDefInfos.
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			VisitFieldInfo modelTypeInfo = mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setType(modelTypeInfo.getType());
			itemIDInfo.setLayoutID(baseid++);
			itemIDInfo.setItemID(baseid++);
			itemIDInfo.setOtherCtrlID(otherCtlId);
			itemIDInfo.setMarkID(modelTypeInfo.getMarkId());
			itemIDInfo.setArg(modelTypeInfo.getArgs());
			otherCtlId += 2;
			mCompositCtlList.add(itemIDInfo);
		}
	}

	/**
	 * The view tree is ScrollView, then a full-size vertical layout, then one rounded card, then
	 * one row per field. Each field type picks its row class and control, rows are added in
	 * definition order, and a one-pixel separator goes between neighbouring rows.
	 */
	private void createCtrols() {
		DIYLinearLayout diyLayout;
		DIYRelativeLayout relativeLayout = null;
		DIYCtrlData diyCtrlData;
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		wholeLayout.setLayoutParams(wholeParams);

		LinearLayout whitecornerLayout = new LinearLayout(this);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10),
				GpsUtils.dip2px(10), GpsUtils.dip2px(10));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5),
				GpsUtils.dip2px(2), GpsUtils.dip2px(5));		
		wholeLayout.addView(whitecornerLayout);
		
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			diyLayout = new DIYLinearLayout(this, 0);
			VisitFieldInfo visitFieldInfo = mFieldDefInfos.get(i);
			DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(i);
			diyLayout.setGravity(Gravity.CENTER_VERTICAL);
			String type = visitFieldInfo.getType();
			DIYFieldInfo itemInfo = new DIYFieldInfo();
			itemInfo.setArgs(visitFieldInfo.getArgs());
			itemInfo.setMarkID(visitFieldInfo.getMarkId());
			itemInfo.setName(visitFieldInfo.getName());
			itemInfo.setType(type);
			itemInfo.setSchemeID(mShemeId);
			itemInfo.setStepID(mStepId);
			// Required fields show a leading asterisk in their label; the name set a few lines
			// earlier is overwritten here either way.
			if (visitFieldInfo.getIsMust() == 1) {
				itemInfo.setName("*" + visitFieldInfo.getName());
			} else {
				itemInfo.setName(visitFieldInfo.getName());
			}

			String markId = visitFieldInfo.getMarkId();
			diyCtrlData = null;
			// A field with no type gets no view and its mCompositCtlList entry keeps a null
			// control, which saveData treats as not filled.
			if (type == null || type.length() == 0) {
				continue;
			}
			else {
				diyLayout.setLayoutID(idInfo.getLayoutID());
			}
			// Plain text-entry types share one construction path: each is created with the value
			// already stored for this visit.
			if (type.equals("TextBox")
					|| type.equals("Email")
					|| type.equals("Number")
					|| type.equals("NumberDecimal")
					|| type.equals("Telephone")) {
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, type));
			} else if (type.equals("Date")
					|| type.equals("DateTime")
					|| type.equals("Time")
					|| type.equals("District")) {
				// Picker types show their value as text; the row itself takes the click, and
				// clickListener finds the field by matching the row's layout id.
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo,
						getValue(markId, type));
				diyLayout.getDIYLinearLayout().setOnClickListener(clickListener);
			} else if (type.equals("Lable")) {
				// A label is created without a value, and saveData skips it.
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
			} else if (type.equals("Line")) {
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
			} else if (type.equals("MultiLine")) {
				// The row built at the top of the loop is replaced by one made with the other
				// layout mode, so its layout id has to be set again here.
				diyLayout = new DIYLinearLayout(this, 1);
				diyLayout.setLayoutID(idInfo.getLayoutID());
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
			} else if (type.equals("Channel")) {
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				// The channel spinner's items are the names in mChannelnames, written into the
				// field's args before the control is created.
				setItemArgs(itemInfo,"Channel");
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo,"");
				relativeLayout.setLayoutID(idInfo.getLayoutID());
				setSpinnerListener(diyCtrlData, type);
			} else if (type.equals("LightList")) {
				// The table and the last-control block add their views straight to the card and
				// leave diyCtrlData null, so the separator and row-adding code below does not run
				// for them; saveData still stores them through their own branches.
				whitecornerLayout.setBackgroundResource(R.drawable.white_corner_bg);
				addTableData(whitecornerLayout, visitFieldInfo);
			} else if (type.equals("LastControl")) {
				addLastControlData(whitecornerLayout, visitFieldInfo);
			} else if(type.equals("ComboBox")) {
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
				relativeLayout.setLayoutID(idInfo.getLayoutID());
			}else if(type.equals("CheckBox")) {
				diyLayout = new DIYLinearLayout(this, 1);
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
			}else if(type.equals("RadioBox")) {
				// The "display" argument picks the layout mode: 0 uses mode 0, any other value, a
				// missing key or unparsable args keeps mode 1.
				int display  = 1;
				try {
					JSONObject paramobj = new JSONObject(itemInfo.getArgs());
					if(paramobj.has("display")) {
						display = paramobj.getInt("display");
					}else {
						display = 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(display ==0) {
					diyLayout = new DIYLinearLayout(this, 0);
				}else {
					diyLayout = new DIYLinearLayout(this, 1);
				}
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
				// Links this radio group to the fields listed in its "controlMode" argument, which
				// are hidden or disabled by the selected button.
				setOnCheckdListner(diyCtrlData, itemInfo.getArgs());
			}else if(type.equals("UCControl")) {
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				// The options come from the user code named by the "uc" argument, after a leading
				// nothing entry.
				setItemArgs(itemInfo,"UCControl");
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo,getValue(markId, type));
				relativeLayout.setLayoutID(idInfo.getLayoutID());
				setSpinnerListener(diyCtrlData, type);
			}else if (type.equals("ComputeBox")) {
				diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				// The control is stored before getComputeBoxValue runs, because that method reads
				// it back from the same entry. Only operand fields defined earlier in the list
				// already have controls at this point.
				mCompositCtlList.get(i).setObj(diyCtrlData);
				getComputeBoxValue(mFieldDefInfos.get(i), idInfo);
			}else if (type.equals("Photo")) {
				// Photo rows start empty; onResume calls refreshPhoto, which sets the thumbnail
				// from the photos stored for this field.
				String value = null;
				relativeLayout = new DIYRelativeLayout(this);
				relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
				relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
				diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, value);
				relativeLayout.setLayoutID(idInfo.getLayoutID());
			} else {
				continue;
			}
			
			if (diyCtrlData != null) {
				if(!type.equals("ComputeBox")) {
					// Every created control except a computed result gets the "please input" hint.
					diyCtrlData.setHint(getResources().getString(R.string.please_input));
				}
				mCompositCtlList.get(i).setObj(diyCtrlData);
				// These types are built in a DIYRelativeLayout, so the relative row is added; all
				// other types use the linear row.
				if(type.equals("ComboBox")||type.equals("Channel")
						||type.equals("UCControl")||type.equals("Photo")) {
					whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
				}else {
					whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
				}
				// A separator is added only between two rows and never next to a Line field. For
				// fields TextBox, Line, Date no separator is added, because each neighbouring pair
				// includes the Line.
				if(i != mFieldDefInfos.size()-1 && !mFieldDefInfos.get(i).getType().equals("Line") && !mFieldDefInfos.get(i+1).getType().equals("Line")){
					diyLayout = new DIYLinearLayout(this, 0);
					DIYCtrlData ctlLine = new DIYCtrlData (this,DIYCtrlType.CTL_TEXTVIEW_TYPE,DIYCtrlParamsType.l_fw);
					ctlLine.setHeight(1);
					ctlLine.setBackgroundResource(R.color.frame_color);
					ctlLine.setMargins(0, GpsUtils.dip2px(5), 0, GpsUtils.dip2px(5));
					ctlLine.setParams();
					diyLayout.addCtlItem(ctlLine);
					whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
				}
			}
		}
		// The whole form becomes the one child of the ScrollView.
		mSv.addView(wholeLayout);
	}
	
	/**
	 * Matches the clicked view's id against each field's layout id and opens the picker that fits
	 * the field type; only rows that registered this listener can reach it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			for (int i=0;i<mCompositCtlList.size();i++) {
				final DIYCompositeModuleCtrl info=mCompositCtlList.get(i);
				if(info.getLayoutID()==id) {
					final int position=i;
					String type = info.getType();
					if (type.equals("Time")) {
						typeTimeClick(info, position);
					} else if(type.equals("Date")) {
						typeDateClick(info, position);
					} else if(type.equals("DateTime")) {
						typeDateTimeClick(info, position);
					} else if(type.equals("District")) {
						typeCountyClick(info);
					}else if(type.equals("Photo")) {
						typeShopPhotoClick(info);
					}
				}
			}
		}

		// Starts from the date already shown, or today when the field is empty. The view is given
		// month minus one, and the month it reports back is formatted as is into yyyy-MM-dd. When
		// the field has args, the choice is checked against today by setTimeArea before it is
		// shown.
		private void typeDateClick(final DIYCompositeModuleCtrl info,final int position) {
			String date= info.getObj().getText();
			int year;
			int month;
			int day;
			if (date != null && date.length() > 0) {
				int[] curDate = GpsUtils.getCurDateBytes(date);
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			} else {
				int[] curDate = GpsUtils.getCurDateBytes();
				year = curDate[0];
				month = curDate[1];
				day = curDate[2];
			}
			new YXDateView(CustomerVisitSelfDefineActivity.this, new YXDateView.DateListener() {
				public void onDateChange(int year, int month, int day) {
					String temp=String.format("%04d-%02d-%02d", year, month, day);
   					if(!TextUtils.isEmpty(info.getArg())) {
						setTimeArea(info,position,temp,false,GpsUtils.getDate());
					}else {
						info.getObj().setText(temp);
					}
				}
			}, year, month - 1, day, 0).show();
		}
		
		// The first and second parts of the shown "HH:mm" text become the picker's starting
		// values, so "09:30" starts at 9 and 30; with an empty field the current time is split the
		// same way.
		private void typeTimeClick(final DIYCompositeModuleCtrl info,final int position) {
			String time= info.getObj().getText();
			int minute;
			int second;
			if (time != null && time.length() > 0) {
				String timearray[] = GpsUtils.stringToArray(time, ":");
				minute = GpsUtils.strToInt(timearray[0]);
				second = GpsUtils.strToInt(timearray[1]);
			} else {
				String curDate = GpsUtils.getDTime();
				String timearray[] = GpsUtils.stringToArray(curDate, ":");
				minute = GpsUtils.strToInt(timearray[0]);
				second = GpsUtils.strToInt(timearray[1]);
			}
			new YXTimeView(CustomerVisitSelfDefineActivity.this, new YXTimeView.TimeListener() {
				public void onTimeChange(int hour, int minute) {
					String parten = "00";
					// The "00" pattern pads each part to two digits, so hour 9 and minute 5 become
					// "09:05".
					DecimalFormat decimal = new DecimalFormat(parten);
					String str = decimal.format(hour) + ":" +  decimal.format(minute);
   					if(!TextUtils.isEmpty(info.getArg())) {
						setTimeArea(info,position,str,false,GpsUtils.getDTime());
					}else {
						info.getObj().setText(str);
					}
				}
			}, minute, second);
		}
		
		// The field shows "yyyy-MM-dd HH:mm", so ":00" is appended to give the full timestamp that
		// getDateTimeBytes parses. Each part is then read from that timestamp, or from the current
		// date-time when the field is empty.
		private void typeDateTimeClick(final DIYCompositeModuleCtrl info,final int position) {
			final DIYCtrlData diyCtlEndTime = info.getObj();
			String strEndTime = diyCtlEndTime.getText();
			int year;
			int month;
			int day;
			int hour;
			int minute;
			
			if(strEndTime != null && strEndTime.length() > 0) {
				strEndTime += ":00";
			}
			
			if(strEndTime == null || strEndTime.length() == 0) {
				year = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[0];
			} else {
				year = GpsUtils.getDateTimeBytes(strEndTime)[0];
			}
			
			if(strEndTime == null || strEndTime.length() == 0) {
				// Month is passed to the picker as month minus one, the same as in the date
				// picker.
				month= GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[1] - 1;
			} else {
				month= GpsUtils.getDateTimeBytes(strEndTime)[1] - 1;
			}
			
			if(strEndTime == null || strEndTime.length() == 0) {
				day = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[2];
			} else {
				day = GpsUtils.getDateTimeBytes(strEndTime)[2];
			}
			
			if(strEndTime == null || strEndTime.length() == 0) {
				hour = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[3];
			} else {
				hour = GpsUtils.getDateTimeBytes(strEndTime)[3];
			}
			
			if(strEndTime == null || strEndTime.length() == 0) {
				minute = GpsUtils.getDateTimeBytes(GpsUtils.getDateTime())[4];
			} else {
				minute = GpsUtils.getDateTimeBytes(strEndTime)[4];
			}
			new YXDateTimeView(CustomerVisitSelfDefineActivity.this, new YXDateTimeView.DateTimeListener() {
				public void onDateTimeChange(int mYear, int mMonth, int mDay,
						int mHour, int mMinute) {
					// The result always carries ":00" seconds; without args it is cut to its first
					// 16 characters, for example "2020-01-02 08:30:00" becomes "2020-01-02 08:30".
					String str=String.format("%04d-%02d-%02d %02d:%02d:00",
							mYear, mMonth, mDay, mHour, mMinute);
   					if(!TextUtils.isEmpty(info.getArg())) {
						setTimeArea(info,position,str,true,GpsUtils.getDateTime());
					}else {
						info.getObj().setText(str.substring(0, 16));
					}
				}
			},year,month,day,hour,minute);
		}
		
		// An area id of 0 leaves mAreaID unchanged and shows the name the picker returned. Any
		// other id is stored in mAreaID, which every District field shares, and is shown as its
		// full name from DistrictDB.
		private void typeCountyClick(final DIYCompositeModuleCtrl info) {
			new YXAreaView(CustomerVisitSelfDefineActivity.this, new YXAreaView.AreaListener() {
				public void onDateChange(String area, int areaId) {
					if(areaId!=0){
						mAreaID=areaId;
						area = DistrictDB.getInstance().getAreaFullNameByID(mAreaID);
					}
					info.getObj().setText(area);
				}
			},mAreaID,false);
		}
	};
	
	/**
	 * The args hold markId1, markId2, operator and format. A missing key throws at that key, so
	 * the keys after it keep their defaults: empty strings and format 0. Operands are found by
	 * mark id among the controls created so far. Because of the else-if, a field whose mark id
	 * equals markId1 is never taken as the second operand. The result is shown once and then kept
	 * up to date by text watchers.
	 */
	private void getComputeBoxValue(VisitFieldInfo visitFieldInfo,DIYCompositeModuleCtrl ctrlInfo) {
		String markId1 = "";
		String markId2 = "";
		String operator = "";
		JSONObject paramObj = null;
		int format = 0;
		DIYCtrlData diyCtrlData1 = null;
		DIYCtrlData diyCtrlData2 = null;
		DIYCtrlData diyCtrlData3 = ctrlInfo.getObj();
		if(visitFieldInfo != null && visitFieldInfo.getArgs() !=null && visitFieldInfo.getArgs().length()>0) {
			try {
				paramObj = new JSONObject(visitFieldInfo.getArgs());
				markId1 = paramObj.getString("markId1");
				markId2 = paramObj.getString("markId2");
				operator = paramObj.getString("operator");
				format = paramObj.getInt("format");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(mCompositCtlList != null && mCompositCtlList.size()>0) {
				for(int i=0;i<mCompositCtlList.size();i++) {
					if(mCompositCtlList.get(i).getMarkID().equals(markId1)) {
						diyCtrlData1 = mCompositCtlList.get(i).getObj();
					}else if(mCompositCtlList.get(i).getMarkID().equals(markId2)) {
						diyCtrlData2 = mCompositCtlList.get(i).getObj();
					}
				}
			}
			displayComputeResult(diyCtrlData1, diyCtrlData2, diyCtrlData3, operator, format);
			setTextViewListener(diyCtrlData1,diyCtrlData2,diyCtrlData3,operator,format);
		}
	}

	/**
	 * Only the "/" operator produces output, and a zero divisor blanks the result. For 7 / 2,
	 * format 0 or 1 gives "3" (floor of 3.5), format 2 gives "350.00%" and format 3 gives "3.50".
	 * Any other format leaves the result text unchanged.
	 */
	private void displayComputeResult(DIYCtrlData diyCtrlData1,
			DIYCtrlData diyCtrlData2, DIYCtrlData diyCtrlData3, String operator,int format) {
		
		if(diyCtrlData1 == null ||diyCtrlData2==null||diyCtrlData3==null ) {
			return;
		}
		
		float result1 = GpsUtils.strToFloat(diyCtrlData1.getText().toString());
		float result2 = GpsUtils.strToFloat(diyCtrlData2.getText().toString());
		if(operator != null && operator.equals("/")) {
			if(result2 == 0) {
				diyCtrlData3.setText("");
			}else {
				String result;
				if(format == 0|| format ==1) {
					result = ""+ (int)FloatMath.floor(result1/result2);
					diyCtrlData3.setText(result);
				}else if(format ==2){
					result = String.format("%.2f", result1*100/result2);
					diyCtrlData3.setText(result+"%");
				}else if(format ==3){
					result = String.format("%.2f", result1/result2);
					diyCtrlData3.setText(result);
				} 
			}
		}
	}

	private void setTextViewListener(final DIYCtrlData diyCtrlData1,
			final DIYCtrlData diyCtrlData2,final DIYCtrlData diyCtrlData3,final String operator,final int format) {
		// operands that are not created yet cannot be watched
		if(diyCtrlData1 == null || diyCtrlData2 == null) {
			return;
		}
		// Watchers are added to both operands when at least one is an edit text; both views are
		// cast to TextView, and every change to either one recomputes the result.
		if(diyCtrlData1.getCtlType()==DIYCtrlType.CTL_EDITTEXT_TYPE || diyCtrlData2.getCtlType()==DIYCtrlType.CTL_EDITTEXT_TYPE) {
			Object object1 = diyCtrlData1.getCtlObj();
			Object object2 = diyCtrlData2.getCtlObj();
				((TextView)object1).addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					public void afterTextChanged(Editable s) {
						displayComputeResult(diyCtrlData1, diyCtrlData2, diyCtrlData3,operator,format);
					}
				});
				((TextView)object2).addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					public void afterTextChanged(Editable s) {
						displayComputeResult(diyCtrlData1, diyCtrlData2, diyCtrlData3,operator,format);
					}
				});			
		}
	}

	/**
	 * Only Channel and UCControl spinners get a listener. Position 0 is redrawn gray with the
	 * "please select" text, which changes only the shown view and not the selection.
	 */
	private void setSpinnerListener(DIYCtrlData diyCtrlData, final String type) {
		if (type.equals("Channel")||type.equals("UCControl")) {
			Spinner spinner = (Spinner) diyCtrlData.getCtlObj();
			if (type.equals("Channel")) {
				mChannelSpinner = (Spinner) diyCtrlData.getCtlObj();
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> adapterView, View view,
						final int position, long id) {
					TextView tv = (TextView) view;
					if (position == 0 && tv != null) {
						tv.setTextColor(getResources().getColor(
								R.color.gray_background));
						tv.setText(getResources().getString(
								R.string.please_select));
					}
					
					if(type.equals("Channel")) {
						// With up to six entries, every position is a real channel choice. With
						// more, the last entry opens ChooseChannelActivity instead, and the choice
						// comes back through onActivityResult.
						if (mChannelnames.size() <= 6) {
							mCurIndex = position;
							mCurId = mChannelids.get(position);
							mCurName = mChannelnames.get(position);
						} else {
							if (position == mChannelnames.size() - 1) {
								Intent intent = new Intent();
								intent.setClass(CustomerVisitSelfDefineActivity.this,
										ChooseChannelActivity.class);
								startActivityForResult(intent,
										SUBACTIVITY_CHOOSE_CHANNAL);
							} else {
								mCurIndex = position;
								mCurId = mChannelids.get(position);
								mCurName = mChannelnames.get(position);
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
	 * Rewrites the field args as {"item":[...]} so the created spinner lists these options. For
	 * Channel they are all of mChannelnames. For UCControl they are the nothing entry followed by
	 * the names for the "uc" code. Args that are not JSON, or have no "uc", leave a UCControl
	 * field's args unchanged.
	 */
	private void setItemArgs(DIYFieldInfo itemInfo,String type) {
		if(type.equals("Channel")){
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
			
		}else if(type.equals("UCControl")) {
			String args = itemInfo.getArgs();
			JSONObject argobj = new JSONObject();
			try {
				argobj = new JSONObject(args);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String uc = argobj.optString("uc");
			if(uc != null && uc.length()>0) {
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

	private void setOnCheckdListner(DIYCtrlData diyCtrlData,String args) {
		JSONArray text = new JSONArray();
		if(args == null || args.length()== 0) {
			return;
		}else {
			
			try {
				JSONObject obj = new JSONObject(args);
				// A missing or non-array "controlMode" throws, so text keeps the empty array
				// created above and the method returns without adding a listener.
				text = obj.getJSONArray("controlMode");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if(text==null||text.length() == 0) return;
		
		final ArrayList<Integer> indexList = new ArrayList<Integer>();
		final ArrayList<String> ctrlIdsList = new ArrayList<String>();
		final ArrayList<Integer> typeList = new ArrayList<Integer>();
		View view = (View) diyCtrlData.getCtlObj();
		for(int i=0;i<text.length();i++) {
			try {
				// Each entry reads "index;markIds;type". For example "1;12,13;2" means: when the
				// button at child index 1 is checked, the fields with mark ids 12 and 13 are
				// hidden, and when any other button is checked they are shown again. Entries that
				// do not split into exactly three parts are ignored.
				String[] ctrolItems = GpsUtils.yxStringSplit((String)text.get(i), ';');
				if(ctrolItems != null && ctrolItems.length == 3) {
					indexList.add(GpsUtils.strToInt(ctrolItems[0]));
					ctrlIdsList.add(ctrolItems[1]);
					typeList.add(GpsUtils.strToInt(ctrolItems[2]));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		((RadioGroup)view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Every listed rule is applied on each change, so the rules for unchecked buttons undo
			// their effect at once.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for(int i=0;i<indexList.size();i++) {
					if(checkedId == group.getChildAt(indexList.get(i)).getId()) {
						setControlMode(ctrlIdsList.get(i),typeList.get(i),true);
					}else {
						setControlMode(ctrlIdsList.get(i),typeList.get(i),false);
					}
				}
			}
		});
		
	}
	
	/**
	 * For each comma-separated mark id, the first matching field is changed. Type 2 sets the
	 * field's layout to GONE when isControl is set and to VISIBLE otherwise. Type 1 disables the
	 * item view when isControl is set and enables it otherwise. Any other type does nothing. The
	 * type 1 branch stops only once the item view is found.
	 */
	private void setControlMode(String controls,int type,boolean isControl) {
		String strs[] = GpsUtils.yxStringSplit(controls, ',');
		for(int i =0;i<strs.length;i++){
			for(int j=0;j<mCompositCtlList.size();j++) {
				if(mCompositCtlList.get(j).getMarkID().equals(strs[i])) {
					if(type!=1) {
						int visit;
						if(type == 2) {
							if(isControl) {
								visit = View.GONE;
							}else {
								visit = View.VISIBLE;
							}
							View layoutView = findViewById(mCompositCtlList.get(j).getLayoutID());
							if(layoutView != null) {
								layoutView.setVisibility(visit);
							}
						}
						break;
					}else {
						View view = findViewById(mCompositCtlList.get(j).getItemID());
						if(view != null) {
							setEnable(view,!isControl);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * The order of the checks matters: EditText and Button are TextView subclasses and RadioGroup
	 * is a LinearLayout subclass, so they must be tested before their parent classes. Disabling
	 * also clears what was entered: the text, the radio selection or the check boxes.
	 */
	private void setEnable(View view,boolean isEnable) {
		if(view instanceof EditText) {
			((EditText)view).setClickable(isEnable);
			((EditText)view).setEnabled(isEnable);
			if(!isEnable) {
				((EditText)view).setText("");
			}
		}else if(view instanceof Button) {
			((Button)view).setClickable(isEnable);
			((Button)view).setEnabled(isEnable);
		}else if(view instanceof TextView) {
			((TextView)view).setClickable(isEnable);
			((TextView)view).setEnabled(isEnable);
		}else if(view instanceof Spinner) {
			((Spinner)view).setClickable(isEnable);
			((Spinner)view).setEnabled(isEnable);
		}else if(view instanceof RadioGroup) {
			((RadioGroup)view).setClickable(isEnable);
			((RadioGroup)view).setEnabled(isEnable);
			for(int i=0;i<((RadioGroup)view).getChildCount();i++) {
				RadioButton item = (RadioButton)((RadioGroup)view).getChildAt(i);
				item.setClickable(isEnable);
				item.setEnabled(isEnable);
			}
			if(!isEnable) {
				((RadioGroup)view).clearCheck();
			}
		}else if(view instanceof LinearLayout) {
			((LinearLayout)view).setClickable(isEnable);
			((LinearLayout)view).setEnabled(isEnable);
			// This branch treats every child of the layout as a CheckBox, which is how a check-box
			// field lays out its options.
			for(int i=0;i<((ViewGroup)view).getChildCount();i++) {
				CheckBox item = (CheckBox)((ViewGroup)view).getChildAt(i);
				item.setClickable(isEnable);
				item.setEnabled(isEnable);
				if(!isEnable) {
					item.setChecked(false);
				}
			}
		}
	}
	/**
	 * The args hold limit, which compares the choice with now, and relatedOper with relatedId,
	 * which compare it with another field found by mark id. The values are fixed-width and
	 * zero-padded, so comparing the strings gives time order: "09:05" is less than "10:00". A
	 * failed limit check clears the field and returns before the related check runs.
	 */
	private void setTimeArea(DIYCompositeModuleCtrl info,int position,String selectTime,boolean bNeedCut,String curentTime) {
		JSONObject obj;
		int limit = 0;
		int relatedOper = 0;
		int relatedId = 0;
		String relatedStr = "";
		String relateName = "";
		String curentName = mFieldDefInfos.get(position).getName();
		String temSelectTime = selectTime;
		String temCurentTime = curentTime;
		try {
			obj = new JSONObject(info.getArg());
			limit = obj.optInt("limit");
			relatedOper = obj.optInt("relatedOper");
			relatedId = obj.optInt("relatedId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For a date-time, the last three characters (the seconds) are cut from both the choice
		// and the current time, so both compare as "yyyy-MM-dd HH:mm", the same form the related
		// field shows.
		if(bNeedCut && selectTime!=null&&selectTime.length()>=3 && curentTime!=null&&curentTime.length()>=3) {
			temSelectTime = selectTime.substring(0, selectTime.length() - 3);
			temCurentTime = curentTime.substring(0, curentTime.length() - 3);
			selectTime = selectTime.substring(0, selectTime.length() - 3);
		}
  		
		int count = mFieldDefInfos.size();
		for(int i=0;i<count;i++) {
			VisitFieldInfo item = mFieldDefInfos.get(i);
			// The related field's text and name are taken from the same index in both parallel
			// lists; if no mark id matches, both stay empty.
			if(item.getMarkId().equals(String.valueOf(relatedId))) {
				DIYCtrlData et = mCompositCtlList.get(i).getObj();
				relatedStr = et.getText();
				relateName = item.getName();
			}
		}
		// Limit 1 requires a value later than now, 2 later than or equal to now, 3 earlier than
		// now and 4 earlier than or equal to now; any other value skips the check.
		if(limit ==1) {
			if(temSelectTime.compareTo(temCurentTime)<=0) {
				new WarningView().toast(this, "请选择大于当前的时间");
				info.getObj().setText("");
				return;
			}
		}else if(limit ==2) {
			if(temSelectTime.compareTo(temCurentTime)<0) {
				new WarningView().toast(this, "请选择大于等于当前的时间");
				info.getObj().setText("");
				return;
			}
		}else if(limit ==3) {
			if(temSelectTime.compareTo(temCurentTime)>=0) {
				new WarningView().toast(this, "请选择小于当前的时间");
				info.getObj().setText("");
				return;
			}
		}else if(limit ==4) {
			if(temSelectTime.compareTo(temCurentTime)>0) {
				new WarningView().toast(this, "请选择小于等于当前的时间");
				info.getObj().setText("");
				return;
			}
		}
 		
		// relatedOper 1 to 4 require the choice to be greater than, not less than, less than, or
		// not greater than the related field. When the related field is empty, operators 1 and 2
		// ask for it in a toast but still accept the value, while 3 and 4 accept it without a
		// toast.
		if(relatedOper ==1) {
			if(!TextUtils.isEmpty(relatedStr)) {
				if(selectTime.compareTo(relatedStr)<=0) {
					new WarningView().toast(this, curentName + "要大于" + relateName);
					info.getObj().setText("");
				}else {
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			}else {
				new WarningView().toast(this, "请输入" + relateName);
				setTimeValue(info.getObj(), selectTime, bNeedCut);
			}
		}else if(relatedOper ==2) {
			if(!TextUtils.isEmpty(relatedStr)) {
				if(selectTime.compareTo(relatedStr)<0) {
					new WarningView().toast(this, curentName + "不能小于" + relateName);
					info.getObj().setText("");
				}else {
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			}else {
				new WarningView().toast(this, "请输入" + relateName);
				setTimeValue(info.getObj(), selectTime, bNeedCut);
			}
		}else if(relatedOper ==3) {
			if(!TextUtils.isEmpty(relatedStr)) {
				if(selectTime.compareTo(relatedStr)>=0) {
					new WarningView().toast(this, curentName + "要小于" + relateName);
					info.getObj().setText("");
				}else {
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			}else {
				setTimeValue(info.getObj(), selectTime, bNeedCut);
			}
		}else if(relatedOper ==4) {
			if(!TextUtils.isEmpty(relatedStr)) {
			   	if(selectTime.compareTo(relatedStr)>0) {
					new WarningView().toast(this, curentName + "不能大于" + relateName);
					info.getObj().setText("");
				}else {
					setTimeValue(info.getObj(), selectTime, bNeedCut);
				}
			}else {
				setTimeValue(info.getObj(), selectTime, bNeedCut);
			}
		}else {
			setTimeValue(info.getObj(), selectTime, bNeedCut);
		}
	}
	
	/**
	 * For a date-time, only the first 16 characters ("yyyy-MM-dd HH:mm") are shown.
	 */
	private void setTimeValue(DIYCtrlData objCtrlData,String value,boolean bNeedCut) {
		if(bNeedCut && value!=null&&value.length()>=16) {
			objCtrlData.setText(value.substring(0,16));
		}else {
			objCtrlData.setText(value);
		}
	}
	
	/**
	 * Reads the value stored for this visit and mark id. For District it also sets mAreaID and
	 * returns the full area name. For Channel it returns the name of the stored id, or the first
	 * name when the id is not in the list.
	 */
	private String getValue(String markId, String type) {
		String value = VisitSchemeDB.getInstance().getVisitFieldData(
				PrefsSys.getVisitId(), markId);
		if (type.equals("District")) {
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
	 * The channel stored for this visit is inserted at index 1 when its id is non-zero and not
	 * already in the list, so getValue can find it and the spinner can show it.
	 */
	private void getChannelName() {
		String channel = VisitSchemeDB.getInstance().getVisitFieldData(
				PrefsSys.getVisitId(), "Channel");
		int curChannelId;
		if (channel != null && channel.length() > 0) {
			curChannelId = GpsUtils.strToInt(channel);
			if (curChannelId != 0 && !(mChannelids.contains(curChannelId))) {
				String curChannelName = ChannelDB.getInstance().getChannelName(
						curChannelId);
				mChannelnames.add(1, curChannelName);
				mChannelids.add(1, curChannelId);
			}
		}
	}

	/**
	 * The args are a JSON array of column definitions with type, name, args and hasTotal. Rows
	 * come from the Commodity, UCBox or Brand source columns, and the stored value is an array of
	 * rows, each an array of cell strings in column order. Any JSON error stops the build where it
	 * happened, leaving the views added so far.
	 */
	private void addTableData(LinearLayout layout,VisitFieldInfo visitFieldInfo){
		String[] type;
		String[] name;
		String[] args;
		String value;
		JSONArray ary;
		TextView tv;
		EditText et;
		LinearLayout.LayoutParams lps;
		LinearLayout.LayoutParams lps1;
		LinearLayout.LayoutParams lps2;
		JSONArray tableValue;
		JSONArray rowValue;
		
		try {
			final int rowHeight = GpsUtils.dip2px(60);
			LinearLayout titleLayout;
			int baseId = TABLE_CELL_BASE_ID;
			ary = new JSONArray(visitFieldInfo.getArgs());
			type = new String[ary.length()];
			name = new String[ary.length()];
			args = new String[ary.length()];
			mHasTotal = new int[ary.length()]; 
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = ary.getJSONObject(i);
				type[i] = obj.optString("type");
				name[i] = obj.optString("name");
				args[i] = obj.optString("args");
				mHasTotal[i] = obj.optInt("hasTotal");
				
				// If several result columns are defined, the last one sets the calculation type
				// and columns.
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
				}
			}
			titleLayout = new LinearLayout(this);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setGravity(Gravity.CENTER);
			for (int i = 0; i < type.length; i++) {
				// Each source column appends its rows to mIdAry and mNameAry, so these lists grow
				// with every such column.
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
				tv.setTextSize(GpsUtils.px2dip(
						(int)getResources().getDimension(R.dimen.text_size_content)));
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setText(name[i]);

				int weight;
				// Name and text columns get weight 4 and all others weight 2, so on a row of
				// Commodity, Number, RateBox the name column takes half the width.
				if(type[i].equals("Commodity") || type[i].equals("UCBox")||type[i].equals("Brand")||type[i].equals("TextBox")) {
					weight = 4;
				} else {
					weight = 2;
				}
				lps = new LinearLayout.LayoutParams(
						0, rowHeight, weight);
				titleLayout.addView(tv, lps);
			}

			lps1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			lps1.setMargins(5, 5, 5, 0);
			layout.addView(titleLayout, lps1);

			// The total row is added as the last row, with key -1 and the total label shown in its
			// first cell.
			if(mHasTotal!=null && mHasTotal.length>0 && mHasTotal[0] == 1) {
				mIdAry.add(-1);
				mNameAry.add("合计");
			}
			
			JSONArray rowsArray;
			LinearLayout rowLayout;
			
			tableValue = null;
			rowValue = null;
			value = getValue(visitFieldInfo.getMarkId(), "LightList");
			if (value != null && value.length() > 0) {
				tableValue = new JSONArray(value);
			}
			
			int rowId = baseId;
			for (int i = 0; i < mIdAry.size(); i++) {
				rowLayout = new LinearLayout(this);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER);
				lps2 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				lps2.setMargins(5, 0, 5, 0);
				layout.addView(rowLayout, lps2);
				
				// Stored row i restores the cells of table row i.
				if (tableValue != null && i < tableValue.length()) {
					rowsArray = tableValue;
					rowValue = rowsArray.getJSONArray(i);
				}

				for (int j = 0; j < type.length; j++) {
					// For example, row 1, column 2 gets id 100102; the ToggleButton image tag
					// below uses the same formula.
					rowId = i * 100 + baseId + j;
					// The length limit defaults to 10 when the column has no args or its "maxLen"
					// is 0 or missing.
					int maxlen = 10;
					if (args[j] != null && args[j].length() > 0) {
						JSONObject argObj = new JSONObject(args[j]);
						maxlen = argObj.optInt("maxLen");
						if (maxlen == 0) {
							maxlen = 10;
						}
					}

					final String typeStr = type[j];
					// Every cell of the total row is read-only text, whatever its column type. Its
					// first cell shows the total label; setComputeBox writes the sums into the
					// others, and a stored row overrides both.
					if(i==mIdAry.size()-1 && mHasTotal[0] == 1) {
						String str = "";
						if(j==0) {
							str = mNameAry.get(mIdAry.size()-1); 
						}
						int weight;
						if(typeStr.equals("Commodity") || typeStr.equals("UCBox")||typeStr.equals("Brand")||typeStr.equals("TextBox")) {
							weight = 4;
						} else {
							weight = 2;
						}
						tv = new TextView(this);
						tv.setId(rowId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip(
								(int)getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						tv.setPadding(4, 0, 0, 0);
						tv.setText(str);
						
						if (rowValue != null) {
							tv.setText(rowValue.getString(j));
						}
						
						lps = new LinearLayout.LayoutParams(
								0, rowHeight, weight);
						rowLayout.addView(tv, lps);
					}else if (typeStr.equals("Commodity")
							|| typeStr.equals("UCBox")|| typeStr.equals("Brand")) {
						int weight = 4;
						tv = new TextView(this);
						tv.setId(rowId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip(
								(int)getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						// The row name shown here is the source entry at the same index as the
						// row.
						tv.setText(mNameAry.get(i));
						tv.setPadding(4, 0, 0, 0);
						lps = new LinearLayout.LayoutParams(
								0, rowHeight, weight);
						rowLayout.addView(tv, lps);
					}else if (typeStr.equals("RateBox") 
							|| typeStr.equals("ComputeRow")) {
						int weight = 2;
						tv = new TextView(this);
						tv.setId(rowId);
						tv.setGravity(Gravity.CENTER_VERTICAL);
						tv.setBackgroundResource(R.drawable.table_cell_bg);
						tv.setTextSize(GpsUtils.px2dip(
								(int)getResources().getDimension(R.dimen.text_size_content)));
						tv.setTextColor(getResources().getColor(R.color.text_color));
						tv.setPadding(4, 0, 0, 0);
						if (rowValue != null) {
							tv.setText(rowValue.getString(j));
						}
						lps = new LinearLayout.LayoutParams(
								0, rowHeight, weight);
						rowLayout.addView(tv, lps);
					} else if (typeStr.equals("TextBox")) {
						int weight = 4;

						et = new EditText(this);
						et.setId(rowId);
						et.setGravity(Gravity.CENTER_VERTICAL);
						et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								maxlen) });
						et.setInputType(InputType.TYPE_CLASS_TEXT);
						et.setBackgroundResource(R.drawable.table_cell_bg);
						if (rowValue != null) {
							et.setText(rowValue.getString(j));
						}

						lps2 = new LinearLayout.LayoutParams(
								0, rowHeight, weight);
						rowLayout.addView(et, lps2);
					} else if (typeStr.equals("Number")) {
						int weight = 2;
						et = new EditText(this);
						et.setId(rowId);
						et.setGravity(Gravity.CENTER_VERTICAL);
						et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								maxlen) });
						et.setInputType(InputType.TYPE_CLASS_NUMBER);
						et.setBackgroundResource(R.drawable.table_cell_bg);
						if (rowValue != null) {
							et.setText(rowValue.getString(j));
						}

						// Only the input column named by the result column's "col" argument gets a
						// watcher; edits there refresh the results of the row or of the whole
						// column, then the totals.
						if(mCalcCol == j) {
							final int index = i;
							// This is column 0's hasTotal flag, i.e. whether a total row exists.
							// setComputeBox uses it to decide whether the last row is left out of
							// the sums.
							final int hasTotalItem = mHasTotal[0];
							et.addTextChangedListener(new TextWatcher() {
								private CharSequence temp;

								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									// Keeps the latest text so afterTextChanged can pass it on; in
									// ComputeRow mode setComputeBox takes the quantity from it.
									temp = s;
								}

								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								public void afterTextChanged(Editable s) {
									setComputeBox(index, hasTotalItem, temp);
								}
							});
						}
						
						lps2 = new LinearLayout.LayoutParams(
								0, rowHeight, weight);
						rowLayout.addView(et, lps2); 
					} else if (typeStr.equals("ToggleButton")) {
						// The cell is a clickable layout with the cell id, and its image carries
						// the same integer as its tag, so the click handler finds the image with
						// findViewWithTag(v.getId()) and flips both the picture and mBtnSelMap.
						final int btnId = rowId;						
						int weight = 2;
						LinearLayout itemEvaluate = new LinearLayout(this);
						itemEvaluate.setId(btnId);
						itemEvaluate.setOrientation(LinearLayout.VERTICAL);
						itemEvaluate.setGravity(Gravity.CENTER);
						itemEvaluate.setBackgroundResource(R.drawable.table_cell_bg);
						itemEvaluate.setOnClickListener(new YXOnClickListener() {	
							public void onNewClick(View v) {
								int id = v.getId();
								ImageView image =   (ImageView)v.findViewWithTag(id);
								if(image!=null) {
									if (mBtnSelMap.get(id)) {
										image.setBackgroundResource(R.drawable.imageview_multi_unsel);
									} else {
										image.setBackgroundResource(R.drawable.imageview_multi_sel);
									}
									mBtnSelMap.put(id, !mBtnSelMap.get(id));
								}							
							}
						});
						lps2 = new LinearLayout.LayoutParams(
								0, rowHeight, weight);
						rowLayout.addView(itemEvaluate, lps2);

						// 设置按钮图标
						ImageView imageEvaluate = new ImageView(this);
						imageEvaluate.setTag(i * 100 + baseId + j);
						// The stored yes string marks the toggle as selected; anything else,
						// including no stored row, starts it unselected.
						if (rowValue != null
								&& rowValue.getString(j).equals("是")) {
							mBtnSelMap.put(btnId, Boolean.TRUE);
							imageEvaluate.setBackgroundResource(R.drawable.imageview_multi_sel);
						} else {
							mBtnSelMap.put(btnId, Boolean.FALSE);
							imageEvaluate.setBackgroundResource(R.drawable.imageview_multi_unsel);
						}
						lps2 = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						itemEvaluate.addView(imageEvaluate, lps2);
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * In RateBox mode each data row gets its percentage of the column total: inputs 30 and 10 give
	 * a total of 40 and show "75.00%" and "25.00%". A total of 0 blanks every rate. In ComputeRow
	 * mode only the edited row is priced. Afterwards the total row is refreshed for every summed
	 * column.
	 */
	private void setComputeBox(int index, int hasTotalItem, CharSequence temp) {
		TextView v;
		EditText et;
		float total = 0;
		View mCtlView;
		int count = mIdAry.size();
		// The total row is dropped from the data rows when the table has a total row.
		if(hasTotalItem==1) {
			count = mIdAry.size()-1;
		}
		if (mCalcType == 1) {
			float[] numAry = new float[count];
			for (int i = 0; i < count; i++) {
				int calcCtrlId = TABLE_CELL_BASE_ID + i * 100 + mCalcCol;
				et = (EditText) findViewById(calcCtrlId);
				if (et != null) {
					String strNum = et.getText().toString();
					if (strNum != null) {
						float num = GpsUtils.strToFloat(strNum);
						numAry[i] = num;
						total += num;
					}
				}
			}

			for (int i = 0; i < count; i++) {
				int rateCtrlId = TABLE_CELL_BASE_ID + i * 100 + mCalcResultCol;
				v = (TextView) findViewById(rateCtrlId);
				if (v != null) {
					String rate = "";
					if (total != 0) {
						rate = String.format("%.2f", numAry[i] * 100 / total) + "%";
					}
					v.setText(rate);
				}
			}
		} else if (mCalcType == 2) {		
			// An empty quantity blanks that row's price.
			String key = temp.toString();
			if(key == null || key.length()==0) {
				int priceCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				v = (TextView) findViewById(priceCtrlId);
				if(v != null) {
					v.setText("");
				}
			}else {
				// The price mode is looked up by the row's key and mTargetId. The price is the
				// quantity times the big price in the long units of priceStrToLong, so quantity 3
				// times a price of "2.50" shows as three times that price after longToPriceStr;
				// with no price mode the price is 0.
				FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance()
				.getPriceMode(mIdAry.get(index), mTargetId);
				long price = 0;
				if (form != null) {
					price = GpsUtils.strToInt(key)
					* GpsUtils.priceStrToLong(form.getBigPrice());
				}
	
				int priceCtrlId = TABLE_CELL_BASE_ID + index * 100 + mCalcResultCol;
				v = (TextView) findViewById(priceCtrlId);
				if (v != null) {
					v.setText(GpsUtils.longToPriceStr(price));
				}
			}
		}
		//合计部分的计算
		for(int i=1;i<mHasTotal.length;i++) {
			if(mHasTotal[i]!=1) {
				continue;
			}
			total = 0;
			for(int j=0;j<count;j++) {
				int calcCtrlId = TABLE_CELL_BASE_ID + j * 100 + i;
				mCtlView = findViewById(calcCtrlId);
				String strNum = "";
				if(mCtlView != null) {
					if (mCtlView instanceof TextView) {
						strNum = ((TextView)mCtlView).getText().toString();
					}
					if (mCtlView instanceof EditText) {
						strNum = ((EditText)mCtlView).getText().toString();
					}
					if (strNum != null) {
						float num = GpsUtils.strToFloat(strNum);
						total += num;
					}
				}
			}
			v = (TextView)findViewById(TABLE_CELL_BASE_ID+count*100+i);
			if(v != null) {
				v.setText(String.format("%.2f", total));
			}
		}
	}
	
	/**
	 * Adds a titled free-text box with the content stored for this visit, an optional photo entry,
	 * a separator, and a read-only box with the same field's content from the shop's last visit.
	 * saveData reads the text box back by its fixed id and stores it with the field's photo ids.
	 */
	private void addLastControlData(LinearLayout layout,
			VisitFieldInfo visitFieldInfo) {
		LinearLayout.LayoutParams lps;
		int maxLen= 100;
		int photoCount = 0;
		try {
			JSONObject obj = new JSONObject(visitFieldInfo.getArgs());
			// "count" is the number of photos the field allows; 0 or a missing key leaves out the
			// photo entry.
			photoCount = obj.optInt("count");
			maxLen = obj.optInt("maxLen");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		TextView label = new TextView(this);
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		label.setTextSize(GpsUtils.px2dip(
				(int)getResources().getDimension(R.dimen.text_size_content)));
		label.setTextColor(getResources().getColor(R.color.text_color));
		label.setText(visitFieldInfo.getName());
		lps = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(label, lps);
		
		String value = getValue(visitFieldInfo.getMarkId(),
				"LastControl");
		String content = "";
		if(value != null &&value.length() >0) {
			try {
				JSONObject dataObj = new JSONObject(value);
				content = dataObj.optString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		EditText et = new EditText(this);
		// The fixed id 10000 is how saveData finds this text box again.
		et.setId(10000);
		et.setGravity(Gravity.TOP);
		et.setTextSize(GpsUtils.px2dip(
				(int)getResources().getDimension(R.dimen.text_size_content)));
		et.setTextColor(getResources().getColor(R.color.text_color));
		et.setText(content);
		et.setHint(R.string.please_input);
		et.setInputType(InputType.TYPE_CLASS_TEXT);
		et.setSingleLine(false);
		et.setMinLines(3);
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
		et.setBackgroundResource(R.drawable.table_cell_bg);
		et.setPadding(4, 4, 4, 4);		
		et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		lps = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps.setMargins(8, 8, 8, 8);
		layout.addView(et, lps);
		
		if(photoCount > 0) {
			RelativeLayout photoLayout = new RelativeLayout(this);
			// The mark id and photo count travel as view tags, and takePhotoListener reads them
			// back on click.
			photoLayout.setTag(R.id.tag_first,visitFieldInfo.getMarkId());
			photoLayout.setTag(R.id.tag_second,photoCount);
			photoLayout.setOnClickListener(takePhotoListener);
			lps = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lps.setMargins(0, 8, 16, 8);
			layout.addView(photoLayout, lps);
			
			TextView takePicTv = new TextView(this);
			takePicTv.setText(R.string.take_photo);
			takePicTv.setTextSize(GpsUtils.px2dip(
					(int)getResources().getDimension(R.dimen.text_size_content)));
			takePicTv.setTextColor(getResources().getColor(R.color.text_color));
			RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			photoLayout.addView(takePicTv, rps);
			
			ImageView image = new ImageView(this);
			image.setBackgroundResource(R.drawable.imageview_take_pic);
			RelativeLayout.LayoutParams rps1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rps1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			photoLayout.addView(image, rps1);
		}
		
		TextView line = new TextView(this);
		line.setHeight(1);
		line.setBackgroundResource(R.color.frame_color);
		lps = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps.setMargins(0, 8, 0, 0);
		layout.addView(line, lps);
		
		TextView lastLabel = new TextView(this);
		lastLabel.setText("最近一次" + visitFieldInfo.getName());
		lastLabel.setTextSize(GpsUtils.px2dip(
				(int)getResources().getDimension(R.dimen.text_size_content)));
		lastLabel.setTextColor(getResources().getColor(R.color.text_color));
		lps = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps.setMargins(0, 8, 8, 8);
		layout.addView(lastLabel, lps);
		
		TextView lastContent = new TextView(this);
		// The last-visit content is looked up by the shop id of the visit record and this field's
		// mark id.
		int	shopId = mUpDefinedVisitProtocol.getShopId();
		content = RouteLastVisitDB.getInstance().getLastControl(shopId,
				visitFieldInfo.getMarkId());
		lastContent.setText(content);
		lastContent.setSingleLine(false);
		lastContent.setMinLines(3);
		lastContent.setTextSize(GpsUtils.px2dip(
				(int)getResources().getDimension(R.dimen.text_size_content)));
		lastContent.setTextColor(getResources().getColor(R.color.gray));
		lastContent.setBackgroundResource(R.drawable.table_cell_bg);
		lastContent.setPadding(4, 4, 4, 4);
		lps = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps.setMargins(8, 8, 8, 8);
		layout.addView(lastContent, lps);
	}

	/**
	 * With isPrompt set, the first required field that is empty shows a toast and stops the save
	 * with false; rows written before it stay written. Each field's value is written to
	 * table_work_visitfieldrec keyed by mark id and visit id. An empty value deletes the existing
	 * record, and a non-empty one updates it or inserts a new one. The ContentValues object is
	 * reused, so each field overwrites the keys of the one before it.
	 */
	protected boolean saveData(boolean isPrompt) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < mFieldDefInfos.size(); i++) {
			VisitFieldInfo info = mFieldDefInfos.get(i);
			// Labels and lines hold no value and are never stored.
			if(info.getType().equals("Lable")||info.getType().equals("Line"))continue;
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			// A null control means the field got no view; the table and the last-control block are
			// still stored because they read their own views.
			if (et != null || info.getType().equals("LightList") 
					|| info.getType().equals("LastControl")) {
				if (isPrompt
						&& info.getIsMust() == 1
						&& isInput(info,et).length() > 0) {
					Toast.makeText(this, isInput(info,et), Toast.LENGTH_LONG).show();
					return false;
				}
				cv.put("valuetype", 0);
				cv.put("visitid", PrefsSys.getVisitId());
				cv.put("markid", info.getMarkId());
				cv.put("type", info.getType());
				if(info.getType().equals("CheckBox")) {
					cv.put("value", et.getText());
				}else if (info.getType().equals("Time")) {
					// Times are stored with seconds added, so "09:05" is saved as "09:05:00"; an
					// empty time stays empty.
					cv.put("value", et.getText().length()> 0 ? et.getText()+":00" : et.getText());
				}else if(info.getType().equals("Date")||info.getType().equals("DateTime")|| info.getType().equals("Email")
						|| info.getType().equals("MultiLine")||info.getType().equals("Number")
						||info.getType().equals("NumberDecimal")||info.getType().equals("Telephone")
						||info.getType().equals("TextBox")|| info.getType().equals("ComboBox")||info.getType().equals("RadioBox")
						|| info.getType().equals("UCControl")){
					cv.put("value", et.getText());
				} else if(info.getType().equals("Channel")) {
					// An empty channel or district skips the database step for this field, so a
					// record written earlier stays as it was.
					if(et.getText().toString().length() ==0) {continue;}
					cv.put("value", Integer.toString(mChannelids.get(et.getSelectIndex())));
				} else if(info.getType().equals("District")) {
					if(et.getText().toString().length() ==0) {continue;}
					cv.put("value", Integer.toString(mAreaID));
				} else if(info.getType().equals("Photo")) {
					// Photo fields store {"photoId":"id1;id2"}, built from the photos recorded for
					// this visit, step and field mark id.
					PicSumInfo picSum = new PicSumInfo();
					picSum.setVisitId(PrefsSys.getVisitId());
					picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
					picSum.setStepId(mStepId);
					picSum.setOtherItem(info.getMarkId());
					String photoids[] = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);					
					JSONObject obj = new JSONObject();
					try {
						obj.put("photoId", GpsUtils.arrayToString(photoids, ";"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cv.put("value", obj.toString());
				}else if(info.getType().equals("LightList")) {
					// The column types are parsed again from the args, and each cell is read by
					// the same id formula used when the table was built. Every cell of the total
					// row is read as text.
					try {
						JSONObject obj;
						JSONArray ary = new JSONArray(info.getArgs());
						String[] type = new String[ary.length()];
						String[] name = new String[ary.length()];
						for (int j = 0; j < ary.length(); j++) {
							obj = ary.getJSONObject(j);
							type[j] = obj.optString("type");
							name[j] = obj.optString("name");
						}
						
						int id;
						ary = new JSONArray();
						for(int j=0; j<mIdAry.size();j++) {
							JSONArray valueAry = new JSONArray();
							for (int k = 0; k < type.length; k++) {
								id = TABLE_CELL_BASE_ID + j * 100 + k;
								final String typeStr = type[k];
								if(j==mIdAry.size()-1 && mHasTotal[0] == 1) {
									TextView v = (TextView)findViewById(id);
									if (v != null) {
										valueAry.put(v.getText().toString());
									}
								} else if (typeStr.equals("Commodity")
										|| typeStr.equals("UCBox")|| typeStr.equals("Brand")
										|| typeStr.equals("RateBox") || typeStr.equals("ComputeRow")) {
									TextView v = (TextView)findViewById(id);
									if (v != null) {
										valueAry.put(v.getText().toString());
									}
								}else if (typeStr.equals("Number") 
										|| typeStr.equals("TextBox")) {
									EditText v = (EditText) findViewById(id);
									if (v != null) {
										valueAry.put(v.getText().toString());
									}
								} else if (typeStr.equals("ToggleButton")) {
									// Toggle cells are stored as the yes or no string, matching
									// what addTableData checks when it restores them.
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
				}else if (info.getType().equals("LastControl")) {
					// The last-control field stores its text and its photo ids together in one
					// JSON object.
					JSONObject obj = new JSONObject();
					PicSumInfo picSum = new PicSumInfo();
					picSum.setVisitId(PrefsSys.getVisitId());
					picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
					picSum.setStepId(mStepId);
					picSum.setOtherItem(info.getMarkId());
					String photoids[] = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
					try {
						EditText edt = (EditText) findViewById(10000);
						if(edt !=null) {
							obj.put("content", edt.getText());
						}
						obj.put("photoId", GpsUtils.arrayToString(photoids, ";"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cv.put("value", obj.toString());
				}else if(info.getType().equals("ComputeBox")){
					cv.put("value", et.getText().toString());
				}
				if (cv.getAsString("value").length() == 0) {
					if (DBUtils.getInstance().isExistby2Str(
							"table_work_visitfieldrec", "markid",
							info.getMarkId(), "visitid",
							PrefsSys.getVisitId())) {
						DBUtils.getInstance().delete(
								"table_work_visitfieldrec",
								"markid =? and visitid =? ",
								new String[] { info.getMarkId(),
										PrefsSys.getVisitId() });
					}
				} else {
					if (DBUtils.getInstance().isExistby2Str(
							"table_work_visitfieldrec", "markid",
							info.getMarkId(), "visitid",
							PrefsSys.getVisitId())) {
						DBUtils.getInstance().updateTable(
								"table_work_visitfieldrec", cv,
								"markid", info.getMarkId(), "visitid",
								PrefsSys.getVisitId());
					} else {
						DBUtils.getInstance().AddData(cv,
								"table_work_visitfieldrec");
					}
				}
			} else if (isPrompt && info.getIsMust() == 1) {
				Toast.makeText(this, getResources().getString(
						R.string.visit_visitstepactivity_please_execute_first)
						+ ": " + info.getName(), Toast.LENGTH_LONG).show();
				return false;
			}
		}
		// Only a single-tab step marks its step status as 1 for this visit; in every case the
		// visit record is flagged as saved and written.
		if(mIsSingleTab) {
			VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
		}
		mUpDefinedVisitProtocol.setIsSave(1);
		VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);
		return true;
	}

	/**
	 * Returns the message to show when a required field is empty, or an empty string when it is
	 * filled. A channel whose selected id is 0, or a district with mAreaID 0, counts as unset;
	 * types not listed here are never reported.
	 */
	private String isInput(VisitFieldInfo info, DIYCtrlData diyCtrlData) {
		String prompt="";
		String type=info.getType();
		if (type.equals("Time") || type.equals("Date")||type.equals("DateTime") || type.equals("Email")
				|| type.equals("MultiLine")||type.equals("Number")
				||type.equals("NumberDecimal")||type.equals("Telephone")
				||type.equals("TextBox")) {
			if (diyCtrlData == null|| diyCtrlData.getText().toString().length() == 0 ) {
			    prompt =getResources().getString(R.string.please_input)
						+ info.getName();
			}
		} else if (type.equals("CheckBox")||type.equals("ComboBox")||type.equals("RadioBox")
				|| type.equals("UCControl")) {
			if (diyCtrlData == null || diyCtrlData.getText().toString().length() == 0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			}
		} else if(type.equals("Channel")) {
			if (diyCtrlData == null
					|| diyCtrlData.getText().toString().length() == 0
					|| mChannelids.get(diyCtrlData.getSelectIndex())==0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			} 
		} else if(type.equals("District")) {
			if (diyCtrlData == null
					|| diyCtrlData.getText().toString().length() == 0
					|| mAreaID==0) {
				prompt = getResources().getString(R.string.please_select) + info.getName();
			} 
		}else if(type.equals("Photo")) {
			PicSumInfo picSum = new PicSumInfo();
			picSum.setVisitId(PrefsSys.getVisitId());
			picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
			picSum.setStepId(mStepId);
			picSum.setOtherItem(info.getMarkId());
			String photoids[] = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);	
			if(photoids == null || photoids.length == 0) {
				prompt = getResources().getString(
						R.string.visit_visitstepactivity_please_execute_first)
						+ info.getName();
			}
		}
		return prompt;
	}

	/**
	 * Checks every field whose control is missing or empty. When the step requires every item to
	 * be done, only Photo fields that allow photos fail, and only if none is stored. Otherwise any
	 * empty field fails unless ProtocolCtrlType says its type needs no input.
	 */
	public boolean isAllInput() {
		boolean isAllinput = true;
		DIYCtrlData et;
		for (int i = 0; i < mCompositCtlList.size(); i++) {
			et = mCompositCtlList.get(i).getObj();
			if (et == null || et.getText() == null || et.getText().length() <= 0) {
				final String type = mFieldDefInfos.get(i).getType();
				if(mVisitStepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
					if(type.equals("Photo")) {
						String args = mFieldDefInfos.get(i).getArgs();
						int photocount = 0;
						if(args != null && args.length()>0) {
							try {
								photocount = new JSONObject(args).optInt("count");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(photocount==0){
							continue;
						}
						
						PicSumInfo picSum = new PicSumInfo();
						picSum.setVisitId(PrefsSys.getVisitId());
						picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
						picSum.setStepId(mStepId);
						picSum.setOtherItem(mFieldDefInfos.get(i).getMarkId());
						String photoids[] = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);	
						if(photoids.length == 0) {
							return false;
						}
					}
				}else {
					if(!ProtocolCtrlType.isTypeNotNeedInput(type)) {
						return false;
					}
				}
			}
		}
		return isAllinput;
	}

	/**
	 * The chooser returns ChannelId and ChannelName. Id 0 puts back the previous position. A known
	 * id is selected where it is. A new id replaces the last entry and appends the all-channels
	 * entry with id 0 again, then the adapter is rebuilt. For example, a list of 8 becomes 9 and
	 * index 7, the new channel, is selected.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			Bundle extras = data.getExtras();	
			switch (requestCode) {
		case SUBACTIVITY_CHOOSE_CHANNAL:
			if(resultCode == RESULT_OK && extras!=null){
				mCurId =extras.getInt("ChannelId");
				mCurName= extras.getString("ChannelName");
				if(mCurId ==0) {
					mChannelSpinner.setSelection(mCurIndex);
				}else {
					if(mChannelids.contains(mCurId)) {
						mChannelSpinner.setSelection(mChannelids.indexOf(mCurId));
					}else {
						mChannelnames.remove(mChannelnames.size()-1);
						mChannelnames.add(mCurName);
						mChannelnames.add(getResources().getString(R.string.all_channels));
						mChannelids.remove(mChannelids.size()-1);
						mChannelids.add(mCurId);
						mChannelids.add(0);
						mAdapter = new ArrayAdapter<String>(this,
								R.layout.common_spinner, mChannelnames);
						mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mChannelSpinner.setAdapter(mAdapter);
						mChannelSpinner.setPromptId(R.string.please_select_channel);
						mChannelSpinner.setSelection(mChannelids.size()-2, true);
					}
				}
			}
			break;
				default:
					break;
			}
			
		}
	};

	
	/**
	 * Saves the channel selection, the district and both channel lists so they survive a restart
	 * of the activity.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mCurId", mCurId);
		outState.putInt("curIndex", mCurIndex);
		outState.putString("mCurName", mCurName);
		outState.putInt("mAreaID", mAreaID);
		outState.putIntegerArrayList("mChannelids", mChannelids);
		outState.putStringArrayList("mChannelnames", mChannelnames);
    }

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurId=savedInstanceState.getInt("mCurId");
		mCurIndex=savedInstanceState.getInt("curIndex");
		mCurName=savedInstanceState.getString("mCurName");
		mAreaID=savedInstanceState.getInt("mAreaID");
		mChannelids=savedInstanceState.getIntegerArrayList("mChannelids");
		mChannelnames=savedInstanceState.getStringArrayList("mChannelnames");
	}
	
	/**
	 * A count of 1 opens the single-photo screen and a larger count the multi-photo screen, with
	 * MaxNum set to the count.
	 */
	private View.OnClickListener takePhotoListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			Intent intent = new Intent();
			mPicSum.setOtherItem((String) v.getTag(R.id.tag_first));
			int count = ((Integer)v.getTag(R.id.tag_second)).intValue();
			intent.putExtra("PicSum", mPicSum);
			intent.putExtra("MaxNum", count);
			intent.putExtra("IsEnable", mIsFirst);
			if(count == 1) {
				intent.setClass(CustomerVisitSelfDefineActivity.this, SinglePhotoActivity.class);
			}else if(count > 1) {
				intent.setClass(CustomerVisitSelfDefineActivity.this, MultiPhotoActivity.class);
			}
			startActivity(intent);
		}
	};
	
	/**
	 * Walks the same odd layout ids that initCompositeCtlID handed out, tabId * 200 + 1 and then
	 * every second id, to find the clicked field. On tab 0, layout id 5 is field 2. A field with
	 * no args or a count of 0 only shows a toast that no photo is needed. When the step requires
	 * every item to be done, MinNum equals the count.
	 */
	private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
		int id = info.getLayoutID();
		int baseid = mTabId * 200 + 1;
		VisitFieldInfo modelTypeInfo = null;
		for(int i=0;i<mFieldDefInfos.size();i++) {
			modelTypeInfo=mFieldDefInfos.get(i);
			if(id == baseid) {
				break;
			}else {
				baseid += 2;
			}
		}
		String args = modelTypeInfo.getArgs();
		if(args == null || args.length() ==0) {
			new WarningView().toast(this, "无需拍照");
		}else {
			int count=0;
			try {
				count = new JSONObject(args).optInt("count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(count == 0) {
				new WarningView().toast(this, "无需拍照");
			}else {
				Intent intent = new Intent();
				mPicSum.setOtherItem(modelTypeInfo.getMarkId());
				intent.putExtra("PicSum", mPicSum);
				intent.putExtra("MaxNum", count);
				intent.putExtra("IsEnable", mIsFirst);
				if(count == 1) {
					if(mVisitStepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
						intent.putExtra("MinNum", count);
					}
					intent.setClass(this, SinglePhotoActivity.class);
				}else if(count > 1) {
					if(mVisitStepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
						intent.putExtra("MinNum", count);
					}
					intent.setClass(this, MultiPhotoActivity.class);
				}
				startActivity(intent);
			}
		}
	}
	
	//系统左上角返回  保存提示
	private void openIsSaveDialog() {
		// Confirming saves without the required checks and closes only if the save succeeds.
		// Cancelling a single-step visit that was never saved clears its data by visit id before
		// closing. A step that can no longer be edited closes at once.
		if(mIsFirst) {
			String hint = getResources().getString(R.string.is_save);
			new DialogView(this, new DialogView.ConfirmListener() {
				public void onClick() {
					if(saveData(false)){
						finish();
					}
				}
			},new DialogView.CancelListener() {
				public void onClick() {
					if(mUpDefinedVisitProtocol.getIsSave() == 0 && mIsSingleStep) {
						VisitedShopDB.getInstance().clearDataByVisitId(
								mUpDefinedVisitProtocol.getVisitId());
					}
					finish();
				}
			},hint).show(); 
		}else {
			finish();
		}
		
	}
	
	//查询提交提示  “提交”
	private void openQueryEndVisitDialog() {
		// The required-field checks run during the save, and the confirm dialog that leads to
		// submit appears only after that save succeeds.
		if(saveData(true)){
			String hint = getResources().getString(
					R.string.visit_query_submit);
			new DialogView(this, new DialogView.ConfirmListener() {
				public void onClick() {
					submit();
				}
			},hint).show(); 
		}
	}
	
	@Override
	public void onBackPressed() {
		openIsSaveDialog();
	};
	
	/**
	 * Offline, nothing is sent. Online, the visit is stamped with the leave time and position and
	 * its pass flag is set to 0. A negative shop id marks a temporary shop, which is swapped for
	 * its new id before saving. The record is reloaded after saving so the sent copy matches the
	 * database. Cancelling the progress dialog stops the protocol.
	 */
	private void submit() {
		if(!PrefsSys.getIsWebLogin()) {
			new WarningView().toast(this, getResources().getString(
					R.string.offline_submit_fail));
		}else {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.submitting));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					DefinedVisitProtocol.getInstance().stopLogin();
				}
			});
			// 记录本次拜访状态信息
			mUpDefinedVisitProtocol.setOutTime(GpsUtils.getDateTime());
			mUpDefinedVisitProtocol.setOutPos(Position
					.getPosJSONObject().toString());
			mUpDefinedVisitProtocol.setIsPass(0);

			if (mUpDefinedVisitProtocol.getShopId() < 0) {
				mUpDefinedVisitProtocol.setShopId(ShopDB.getInstance().getNewShopIdByTempId(mTargetId));
			}
			VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);
			mUpDefinedVisitProtocol = VisitedShopDB.getInstance().getVisitedShopInfo(
					mUpDefinedVisitProtocol.getVisitId());
			
			DefinedVisitProtocol.getInstance().startSendVisit(mUpDefinedVisitProtocol,
					new VisitShopInformer());
		}
	}
	
	/**
	 * Closes the progress dialog first. Result 1 with ack 1 marks the visit uploaded, hands its
	 * photos to UploadPhotoService, and closes the screen. Ack other than 1 shows the failure
	 * message, and any other result is passed as a code to WarningView.
	 */
	private class VisitShopInformer implements Informer {
		public void informer(int result, AppType obj) throws IOException {
			mProgressDialog.cancel();
			if (result == 1) {
				DnAck addShopResult = (DnAck) obj;
				if (addShopResult.getAck() == 1) {
					String visitId=mUpDefinedVisitProtocol.getVisitId();
					VisitedShopDB.getInstance().setVisitDataIsUpload(visitId);
					VisitedShopDB.getInstance().operVisitPhoto(visitId);
					// 提交照片
					ArrayList<Integer> array = PhotoMsgDB.getInstance().getUnuploadVisitPhoto(visitId);
					Intent serviceIntent = new Intent();
					serviceIntent.putExtra("PhotoIds", GpsUtils.getIntegerArraybyArraylist(array));
					serviceIntent.setClass(CustomerVisitSelfDefineActivity.this, UploadPhotoService.class);
					startService(serviceIntent);
					new WarningView().toast(CustomerVisitSelfDefineActivity.this, R.string.success);
					finish();
				} else { // 服务器返回没有录入成功
					new WarningView().toast(CustomerVisitSelfDefineActivity.this, R.string.fail);
				}
			} else if (result == 106) {
				new WarningView().toast(CustomerVisitSelfDefineActivity.this, result, null);
			} else {
				new WarningView().toast(CustomerVisitSelfDefineActivity.this, result, null);
			}
		}
	}
    
	/**
	 * For each Photo field that allows photos, the first stored photo becomes the thumbnail and
	 * its id is recorded for release in onDestroy; with no photo the take-photo image is shown.
	 * The id list is rebuilt on every call.
	 */
	protected void refreshPhoto() {
		String args ;
		String markid ;
		int id;
		Bitmap bm;
		PicSumInfo picSum;
		String[] photoids;
		int photocount;
		JSONObject obj;
		mPhotoIdAry.clear();
		for(int i=0;i<mCompositCtlList.size();i++) {
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			final String type = mFieldDefInfos.get(i).getType();
			if(type.equals("Photo")) {
				args = mFieldDefInfos.get(i).getArgs();
				photocount = 0;
				if(args != null && args.length()>0) {
					try {
						obj = new JSONObject(args);
						photocount = obj.optInt("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(photocount==0){
					continue;
				}
				
				picSum = new PicSumInfo();
				picSum.setVisitId(PrefsSys.getVisitId());
				picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
				picSum.setStepId(mStepId);
				markid = mFieldDefInfos.get(i).getMarkId();
				picSum.setOtherItem(markid);
				photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);	
				if(photoids.length >0) {
					id = PhotoMsgDB.getInstance().getPhotoIdByUploadId(photoids[0]);
					mPhotoIdAry.add(id);
					bm = PhotoUtil.getInstance().getBitmap(id);
					((ImageView)et.getCtlObj()).setImageBitmap(bm);
				}else {
					((ImageView)et.getCtlObj()).setImageResource(R.drawable.imageview_take_pic);
				}
			}
		}
	}
	/**
	 * Returning from the photo screens lands here, so thumbnails show photos taken there.
	 */
	protected void onResume() {
		super.onResume();
		refreshPhoto();
	}
}
