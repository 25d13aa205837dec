/*
 * Shows a visit step's items (competitors, user codes or commodities) as an expandable list and
 * saves the values the user enters for each item. The step's field definition gives a JSON control
 * form, which chooses the item source and lists the input columns. Each column has a type, a row
 * and a weight. Each group's single child is built on demand from those columns, and every input
 * widget writes straight into mValueList at [group][column]. saveData reads that table, checks
 * required columns and writes one record per item through ExpandRecordDB. When a SubmitControl
 * field exists, it also stores a combined JSON array per proc. Photos are tied to a cell by the
 * key "itemId;column".
 */
package com.zenvotec.crm.expandelist;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateTimeView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.crm.visit.CommonSearchExpandListView;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandListRegisterActivity extends CommonActivity implements CommonSearchExpandListView.SearchBarListener{
	/**
	 * Radio buttons get the ids 1000 + option index, so a checked id can be turned back into an
	 * option position by subtracting this base.
	 */
	private static final int  RADIO_BUTTON_BASEID = 1000;
	
	//控制串
	private ExpandeCtrlForm  mExpandCtrlForm = new ExpandeCtrlForm();	
	//选项
	private ArrayList<ContentValues>  mItemList = new ArrayList<ContentValues>();
	//控件属性
	private ArrayList<VisitFieldInfo>  mFieldCtrlList = new ArrayList<VisitFieldInfo>();
	//用户填写的信息
	private ArrayList<ArrayList<String>>  mValueList = new ArrayList<ArrayList<String>>();
	
	/**
	 * Scheme, step and title come from the launching intent; scheme and step also select the field
	 * definitions read again in getSubmitControl.
	 */
	private int  mShemeId;
	private int  mStepId;
	private String  mTitle;
	
	private LayoutInflater mInflater;
	private CommonSearchExpandListView mCommonLayout;
	private ExpandableListView mExpandList;
	private ExpandListViewAdapter mExpandAdapter;
	
	/**
	 * Set from getParent() in initParam; it is null when this activity is not hosted inside an
	 * ExpandListGroupActivity, and several lifecycle methods branch on that.
	 */
	private ExpandListGroupActivity mGroupActivity = null;
	

	/**
	 * Indexes of required columns joined with ';', for example "0;2" when columns 0 and 2 are
	 * required; empty when none are.
	 */
	private String  mMustInputColumn = "";
	/**
	 * Shared photo descriptor for this visit and step; its other-item key is rewritten before each
	 * photo lookup or photo activity launch.
	 */
	private PicSumInfo mPicSum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_expandlist_layout);
		
		// Order matters: initParam fills mItemList and mFieldCtrlList, loadBaseData sizes
		// mValueList from them, and the adapter built in initControlView reads all three.
		initParam();
		
		loadBaseData();
		
		initControlView();
	}
	
	private void initParam()
	{
		mShemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mTitle = getIntent().getStringExtra("Title");
		
		// Only the first field definition of the step (index 0) is used; its args JSON is parsed
		// into the control form.
		ArrayList<VisitFieldInfo>  fieldDefInfos = VisitSchemeDB.getInstance().getFieldArrayData(mShemeId, mStepId, 0);
		mExpandCtrlForm = JSON.parseObject(fieldDefInfos.get(0).getArgs(), ExpandeCtrlForm.class);
		
		String  data = mExpandCtrlForm.getData();
		// The data source fills mItemList with ContentValues rows that carry at least "id" and
		// "name"; an unmatched source leaves the list empty, so no groups are shown.
		if(data.equals(ExpandDataSource.RIVAL))
		{
			//竞品
			CompetitionDB.getInstance().setExpandData(mItemList);
		}
		else if(data.equals(ExpandDataSource.USERCODE))
		{
			//用户码
			UserCodeDB.getInstance().setExpandData(mExpandCtrlForm.getFilter(), mItemList);
		}
		else if(data.equals(ExpandDataSource.COMMODITY))
		{
			//商品
			AreaCommodityDB.getInstance().setExpandData(mItemList, true);
		}
		
		// The control JSON gives one VisitFieldInfo per column; a column's position in this list
		// is the index used in every mValueList row.
		mFieldCtrlList = (ArrayList<VisitFieldInfo>) JSON.parseArray(mExpandCtrlForm.getControl(), VisitFieldInfo.class);
		for(int i=0; i<mFieldCtrlList.size(); i++)
		{
			if(mFieldCtrlList.get(i).getIsMust()==1)
			{
				//必填列
				this.mMustInputColumn += Integer.toString(i)+";";
			}
		}
		
		// Drops the trailing ';' left by the loop, so "0;2;" becomes "0;2".
		if(mMustInputColumn!=null && mMustInputColumn.length()>0)
		{
			this.mMustInputColumn = this.mMustInputColumn.substring(0, mMustInputColumn.length()-1);
		}
		
		
		mPicSum = new PicSumInfo();
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
		mPicSum.setStepId(mStepId);
		
		
		// The cast only works when the parent is an ExpandListGroupActivity; a standalone launch
		// gives null here.
		this.mGroupActivity = (ExpandListGroupActivity) this.getParent();
	}
	

	private void loadBaseData() {
		//从数据库中获取用户填了信息
		mValueList.clear();
 		for (int i =0; i<this.mItemList.size(); i++)
 		{
 			int  allDataId = mItemList.get(i).getAsInteger("id");
 			ArrayList<String> list = ExpandRecordDB.getInstance().getExpandRecordData(PrefsSys.getVisitId(), mStepId, allDataId, mExpandCtrlForm.getData(), mExpandCtrlForm.getFilter());
 			// Items with a stored record reuse it. Items without one get a row holding one empty
 			// string per column, so later set(index, ...) calls have a slot to replace.
 			if(list!=null && list.size()>0)
 			{
 				mValueList.add(list);
 			}
 			else
 			{
 				mValueList.add(new ArrayList<String>());
 				for (int j=0; j<mFieldCtrlList.size(); j++)
 				{
 					mValueList.get(i).add("");
 				}
 			}
 		}
	}
	
	private void initControlView() {
		// 头部view
		if (mTitle != null && mTitle.length() > 0) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayout_title);
			layout.setVisibility(View.VISIBLE);
			Button btnleft = (Button) findViewById(R.id.button_common_left);
			btnleft.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});

			TextView txttitle = (TextView) findViewById(R.id.text_commontitle);
			txttitle.setText(mTitle);

		}
		
		//控件初始化
		this.mInflater = LayoutInflater.from(this);
		mCommonLayout = (CommonSearchExpandListView) findViewById(R.id.commonsearch_expandlistview);
		mCommonLayout.setSearchBarListener(this);
		mExpandList = mCommonLayout.getExpandableListView();
		// Collapses every other group whenever one expands, so at most one item's form is open at
		// a time.
		mExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) 
			{
				for(int i=0; i<mItemList.size(); i++)
				{
					if(i!=groupPosition)
					{
						mExpandList.collapseGroup(i);
					}
				}
			}
		});
		
		mExpandAdapter = new ExpandListViewAdapter();
		mExpandList.setAdapter(mExpandAdapter);
	}
	
	
	/**
	 * Opens the group whose item "id" equals itemId, collapses the rest and selects its first
	 * child. An itemId of 0 means nothing to open.
	 */
	public void  setModifyChild(int itemId)
	{
		if(itemId == 0)
		{
			return;
		}
		
		for (int i = 0; i < this.mItemList.size(); i++)
		{
			if(itemId != mItemList.get(i).getAsInteger("id"))
			{
				mExpandList.collapseGroup(i);
			}
			else
			{
				mExpandList.expandGroup(i);
				mExpandList.setSelectedGroup(i);
				mExpandList.setSelectedChild(i, 0, true);
			}
		}
		
		// Resets the parent's pending item id to 0, so a later call with that value returns at
		// once.
		if(mGroupActivity != null)
		{
			mGroupActivity.setItemId(0);
		}
	}
	
	
	/**
	 * The search bar callbacks required by SearchBarListener have empty bodies, so scan, spinner,
	 * keyword and popup events leave the list unchanged.
	 */
	@Override
	public void scan() {

	}

	@Override
	public void updateBySpinnerIndex(int index) {
		
	}

	@Override
	public void updateByKeyWord(String key) {
		
	}

	@Override
	public void updateByPopwindow(View view) {
		
	}
	
	
	
	//判断是否可以保存
	private boolean  getIsSave(int itempos, int[] mustColumn)
	{
		// With no required columns, a row is saved as soon as any one cell is non-empty; a row of
		// all empty strings is skipped.
		if(mustColumn==null || mustColumn.length==0)
		{
			//表示没有必须填的列			
			boolean  isSave = false;
			for (int i=0; i<mValueList.get(itempos).size(); i++)
			{
				if(isSave){
					break;
				}
				//存在一列填写不等于空串即可入库
				if(mValueList.get(itempos).get(i)!=null && mValueList.get(itempos).get(i).length()>0)
				{
					isSave = true;
					break;
				}
			}
			return isSave;
		}
		
		// With required columns, each listed cell must be non-null and non-empty; one blank
		// required cell rejects the whole row.
		for(int i=0; i<mustColumn.length; i++)
		{
			//有一列必填列没有填，不能保存
		    if(mValueList.get(itempos).get(mustColumn[i])==null || mValueList.get(itempos).get(mustColumn[i]).length()==0)
		    {
		    	return false;
		    }
		}

		return true;
	}
	
	
	/**
	 * For each photo column, looks up the photo ids stored under the key "itemId;column" (for
	 * example "57;3"). It joins them with ';' and writes the result into that cell, so getIsSave
	 * and saveData see photo columns as filled. The returned string is the one for the last photo
	 * column, or "" when there are none.
	 */
	private String  getPhotoIds(int itempos)
	{
		//取照片
		String   photoIdStr = "";	
		for(int colIndex=0; colIndex<mFieldCtrlList.size(); colIndex++)
		{
			String  type = mFieldCtrlList.get(colIndex).getType();
			if(type.equals("ShopPhoto") || type.equals("Photo"))
			{
				StringBuffer  strbuf = new StringBuffer();
				strbuf.append(mItemList.get(itempos).getAsInteger("id"));
				strbuf.append(";");
				strbuf.append(colIndex);
				
				PicSumInfo picSum = new PicSumInfo();
				picSum.setVisitId(PrefsSys.getVisitId());
				picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
				picSum.setStepId(mStepId);
				picSum.setOtherItem(strbuf.toString());		
				
				String[]  photoIdList = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				photoIdStr = GpsUtils.arrayToString(photoIdList, ";");
				
				this.mValueList.get(itempos).set(colIndex, photoIdStr);
			}
		}
		return photoIdStr;
	}
	
	
	/**
	 * Scans the step's field definitions for the first "SubmitControl" entry and returns the
	 * "proc" value from its args. It returns null when there is no such entry or its args fail to
	 * parse; optString gives "" when the key is missing.
	 */
	private String getSubmitControl()
	{
		ArrayList<VisitFieldInfo>  mFieldDefInfoAry = VisitSchemeDB.getInstance().getFieldArrayData(mShemeId, mStepId, 0);
		String  proc = null;
		for (int i=0; i<mFieldDefInfoAry.size(); i++)
		{
			String  type = mFieldDefInfoAry.get(i).getType();
			
			if(type.equals("SubmitControl"))
			{
				String  strArg = mFieldDefInfoAry.get(i).getArgs();

				try {
					JSONObject argObj = new JSONObject(strArg);
					proc = argObj.optString("proc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
		return proc;
	}
	
	/**
	 * Inserts or updates one row of table_work_visitprocrec keyed by visit id, step id and proc,
	 * so saving again overwrites the earlier value instead of adding a row.
	 */
	private boolean  saveProc(String proc, String value)
	{
		ContentValues  contentValues = new ContentValues();
		contentValues.put("visitid", PrefsSys.getVisitId());
		contentValues.put("stepid", mStepId);
		contentValues.put("proc", proc);
		contentValues.put("value", value);
		
		String  whereStr = "visitid =? " + " and stepid =? " + " and proc =? ";
		String[]  whereValue = { PrefsSys.getVisitId(), Integer.toString(mStepId), proc };
		
		if(DBUtils.getInstance().isExistbyCondition("table_work_visitprocrec", whereStr, whereValue))
		{
			//表示存在修改
			DBUtils.getInstance().updateTable("table_work_visitprocrec", contentValues, whereStr, whereValue);
		}
		else
		{
			DBUtils.getInstance().AddData(contentValues, "table_work_visitprocrec");
		}
		
		return true;
	}
	
	
	//保存用户数据
	public boolean saveData() {
		// procValue is built only when a proc name exists; its first element is the visit id, and
		// each saved item's JSON text is appended after it.
		String  proc = getSubmitControl();
		JSONArray  procValue = null;
		if(!TextUtils.isEmpty(proc)){
			procValue = new JSONArray();
			procValue.put(PrefsSys.getVisitId());
		}
		
		// Required column indexes are parsed once here from the ';'-joined string and reused for
		// every item.
		int[] mustColumn = GpsUtils.stringToArray(this.mMustInputColumn, ';');	
		for (int i = 0; i < mItemList.size(); i++) {
			FormExpandRecord  form = new FormExpandRecord();
			String allName = mItemList.get(i).getAsString("name");
			int allDataId = mItemList.get(i).getAsInteger("id");
			form.setId(allDataId);
			form.setStepId(mStepId);
			form.setName(allName);
			form.setVisitId(PrefsSys.getVisitId());	
			form.setData(this.mExpandCtrlForm.getData());
			form.setFilter(this.mExpandCtrlForm.getFilter());
			
			// Must run before getIsSave, because it fills the photo columns that the
			// required-column check reads.
			getPhotoIds(i);
			boolean  isSave = getIsSave(i, mustColumn);
			if(isSave)
			{
				// A saved record's value is [id, name, col0, col1, ...]; for item 57 "A" with two
				// columns it is [57,"A","x",""]. Rows that fail getIsSave are not written and are
				// left out of procValue.
				JSONArray jsAry = new JSONArray();
				if(this.mValueList.get(i)!= null && this.mValueList.get(i).size()>0)
				{
					jsAry.put(allDataId);
					jsAry.put(allName);
					for(int colIndex=0; colIndex<this.mValueList.get(i).size(); colIndex++)
					{
						jsAry.put(mValueList.get(i).get(colIndex));
					}
				}
				
				form.setValue(jsAry.toString());
				if(procValue != null)
				{
					procValue.put(jsAry.toString());
				}
				
				ExpandRecordDB.getInstance().saveExpandRecordData(form);
			}
		}
		
		// The proc record is written even if no item passed the check; it then holds only the
		// visit id.
		if(procValue != null){
			saveProc(proc, procValue.toString());
		}
		
		return true;
	}
	
	@Override
	public void onBackPressed() {	
		// When hosted in a group activity, back is handed to the parent and saveData is not called
		// here; standalone, the values are saved before the activity closes.
		if(this.mGroupActivity != null)
		{
			mGroupActivity.onBackPressed();
		}
		else
		{
			saveData();
			super.onBackPressed();	
		}
	}
	
	
	
	protected  void onDestroy()
	{
		super.onDestroy();
		//退出界面时解锁照片
		ArrayList<Integer> photoIdList =  PhotoMsgDB.getInstance().getPhotoId(PhotoType.VISIT_COMMON.ordinal(), mStepId, PrefsSys.getVisitId());		
		for(int i=0, size = photoIdList.size(); i<size; i++)
		{
			int  photoId = photoIdList.get(i);
			PhotoUtil.getInstance().removeId2LockList(photoId);
		}
	}
	
	protected  void  onResume()
	{
		super.onResume();
		//拍照页面跳到本界面时不需重新加载数据
		if((this.mGroupActivity != null) && (this.mGroupActivity.getIsModify()==1))
		{
			this.mGroupActivity.setIsModify(0);
			loadBaseData();
		}
		// Always refreshes the list, so cells rebuilt in getChildView pick up new photo thumbnails
		// and any reloaded values.
		this.mExpandAdapter.notifyDataSetChanged();
	}	
	
	protected  void  onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the whole value table with the copy saved in onSaveInstanceState, so edits
		// survive the activity being recreated.
		mValueList = (ArrayList<ArrayList<String>>) savedInstanceState.getSerializable("ValueList");
	}
	
	protected void onSaveInstanceState(Bundle outState)
	{	
		super.onSaveInstanceState(outState);	
		outState.putSerializable("ValueList", mValueList);
	}
	
	/**
	 * Each item is one group with exactly one child; the child holds the item's whole input form.
	 */
	public  class  ExpandListViewAdapter  extends BaseExpandableListAdapter
	{
		public  ExpandListViewAdapter()
		{
		}
		
		@Override
		public int getGroupCount() {		
			return mItemList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mItemList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		/**
		 * Reuses the row view through the holder in its tag. The arrow icon follows the group's
		 * current expanded state.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupContainer1 holder;
			if(convertView ==  null)
			{
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item,null);
				holder = new GroupContainer1();
				holder.tv = (TextView) convertView.findViewById(R.id.text_text);
				holder.image = (ImageView) convertView.findViewById(R.id.image_image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (GroupContainer1)convertView.getTag();
			}
			
			ContentValues  contentValues = (ContentValues) getGroup(groupPosition);
			holder.tv.setText(contentValues.getAsString("name"));
			boolean isExpand = mExpandList.isGroupExpanded(groupPosition);
			if(isExpand)
			{
				holder.image.setImageResource(R.drawable.imageview_expandlist_collpase);
			}
			else
			{
				holder.image.setImageResource(R.drawable.imageview_expandlist_expand);
			}
			
			return convertView;
		}
		
		@Override
		public View getChildView(final int groupPosition,final int childPosition,boolean isLastChild,View convertView,final ViewGroup parent) 
		{
			// The child view is inflated anew on every call, and convertView is not used, so each
			// widget is created bound to the current mValueList values.
			View  view = mInflater.inflate(R.layout.expandlistview_item, null);
			LinearLayout whitecornerLayout = (LinearLayout)view.findViewById(R.id.expandlistview_subitem);
			
			//处理控件
			for (int r = 0; r < mExpandCtrlForm.getRow(); r++) {
				setLayoutView(r, groupPosition, whitecornerLayout);
				if (r != mExpandCtrlForm.getRow() - 1) 
				{
					TextView ctlLine = new TextView(ExpandListRegisterActivity.this);
					ctlLine.setHeight(1);
					ctlLine.setBackgroundResource(R.color.frame_color);
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					whitecornerLayout.addView(ctlLine, lps);
				}
			}

			return view;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return false;
		}
	}
	
	/**
	 * View holder for a group row: the item name text and the expand/collapse arrow.
	 */
	private class GroupContainer1
	{
		public TextView tv;
		public ImageView image;
	}
	
	/**
	 * Returns the option labels for a selector column. "UCBox" options come from the user-code
	 * table named by the args' "uc" key; any other type reads the args' "item" array. A parse
	 * failure leaves the list empty or partly filled.
	 */
	private  ArrayList<String>  getSpinnerTextList(VisitFieldInfo fieldInfo)
	{
		ArrayList<String>  textAry = new ArrayList<String>();
		
		try {
			JSONObject  mControlProperty = new JSONObject(fieldInfo.getArgs());
			if(fieldInfo.getType().equals("UCBox"))
			{
				ArrayList<Integer>  mIdAry = new ArrayList<Integer>();
				UserCodeDB.getInstance().getUserCode(mControlProperty.optString("uc"), mIdAry, textAry);
			}
			else
			{
				JSONArray operate = new JSONArray();
				operate = mControlProperty.getJSONArray("item");
				for (int j = 0; j < operate.length(); j++) 
				{
					textAry.add(operate.getString(j));
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		
		return textAry;
	}

	/**
	 * Builds a column that needs a right-hand icon: a selector with a down arrow, or a photo cell
	 * with a thumbnail. Views are placed by RelativeLayout ids: label id 1, icon id 2.
	 */
	private void setRelativeLayoutItem(
			RelativeLayout itemRelativeLayout, final int groupPosition, final int index, final VisitFieldInfo fieldInfo) {
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		String type = fieldInfo.getType();
		int   margin = GpsUtils.dip2px(getResources().getDimension(R.dimen.margin_small));
		float  textSize = getResources().getDimension(R.dimen.text_size_content);
		String name = fieldInfo.getName();	
		
		if(name!=null && name.length()>0)
		{
			TextView txtItem = new TextView(this);
			// Id 1 lets the spinner below be placed RIGHT_OF this label.
			txtItem.setId(0x01);	
			txtItem.setGravity(Gravity.CENTER);
			txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			txtItem.setBackgroundResource(R.color.white);
			txtItem.setTextColor(this.getResources().getColor(R.color.text_color));
			
			// Required columns get a leading "*", and the span colors only that first character.
			if(fieldInfo.getIsMust() == 1){
				ColorStateList orangeColors = ColorStateList.valueOf(0xffff0000);
				SpannableStringBuilder ss = new SpannableStringBuilder("*"+name);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null), 0, 1, 
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				txtItem.setText(ss);	
			}else{
				txtItem.setText(name);
			}
			
			lps = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 0xffffffff is -1, the value RelativeLayout.TRUE uses, so these rules are switched
			// on.
			lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0xffffffff);
			lps.addRule(RelativeLayout.CENTER_VERTICAL, 0xffffffff);
			
			itemRelativeLayout.addView(txtItem, lps);					
		}
		
		
		if(type.equals("ComboBox") || type.equals("UCBox"))
		{
			ImageView ctlImage = new ImageView(this);
			// Id 2 is the anchor for the spinner's LEFT_OF rule, which keeps the spinner between
			// label and arrow.
			ctlImage.setId(2);
			ctlImage.setBackgroundResource(R.drawable.imageview_down_arrow);

			lps = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0xffffffff);
			lps.addRule(RelativeLayout.CENTER_VERTICAL, 0xffffffff);

			itemRelativeLayout.addView(ctlImage, lps);

			//下拉框
			final Spinner spinner = new Spinner(this);
			spinner.setBackgroundResource(R.color.white);
			final ArrayList<String>  textAry =  getSpinnerTextList(fieldInfo);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.common_spinner, textAry);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);

			// An empty cell takes the first option, so a selector column always has a value once
			// its view is built.
			if (textAry != null && textAry.size() > 0) 
			{
				if(mValueList.get(groupPosition).get(index)==null || mValueList.get(groupPosition).get(index).length()==0)
				{
					mValueList.get(groupPosition).set(index, textAry.get(0));
				}
			}

			// Selects the option that matches the stored text. A stored value not in the list
			// keeps the spinner at its default position and the cell unchanged.
			for (int i = 0; i < textAry.size(); i++) 
			{
				if (mValueList.get(groupPosition).get(index).equals(textAry.get(i))) 
				{
					spinner.setSelection(i);
					mValueList.get(groupPosition).set(index, textAry.get(i));
					break;
				}
			}
			
			// Any selection, including the one the spinner reports after setSelection, writes the
			// chosen label into the cell.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
				public void onItemSelected(AdapterView<?> parent, View view,int position, long arg3) 
				{	
					String value = textAry.get(position);
					mValueList.get(groupPosition).set(index, value);	
				}

				public void onNothingSelected(AdapterView<?> parent) 
				{	
				}
			});
			
			lps = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			lps.setMargins(margin, 0, margin, 0);		
			lps.addRule(RelativeLayout.RIGHT_OF, 0x01);	
			lps.addRule(RelativeLayout.LEFT_OF, 2);
			lps.addRule(RelativeLayout.CENTER_VERTICAL, 0xffffffff);
			
			itemRelativeLayout.addView(spinner, lps);	
		}
		else if(type.equals("ShopPhoto") || type.equals("Photo"))
		{
			ImageView ctlImage = new ImageView(this);
			ctlImage.setId(2);

			ctlImage.setBackgroundResource(R.drawable.imageview_take_pic);
			ctlImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			// Builds the "itemId;column" key for this cell and looks up its photo. A positive id
			// shows that photo as the thumbnail; otherwise the camera icon background stays.
			StringBuffer  strbuf = new StringBuffer();
			strbuf.append(mItemList.get(groupPosition).getAsInteger("id"));
			strbuf.append(";");
			strbuf.append(index);
			mPicSum.setOtherItem(strbuf.toString());
						
			int  photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
			if(photoId > 0)
			{
				Bitmap  bm = PhotoUtil.getInstance().getBitmap(photoId);
				ctlImage.setImageBitmap(bm);
			}			

			lps = new RelativeLayout.LayoutParams(
					GpsUtils.dip2px(25),GpsUtils.dip2px(25));
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0xffffffff);
			lps.addRule(RelativeLayout.CENTER_VERTICAL, 0xffffffff);

			itemRelativeLayout.addView(ctlImage, lps);
			// The whole cell is clickable. The args' "count" sets how many photos may be taken: 0
			// (or missing args) shows a toast, 1 opens the single-photo screen, and more opens the
			// multi-photo screen with that maximum.
			itemRelativeLayout.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					String  strArg = fieldInfo.getArgs();
					if(strArg != null && strArg.length()!=0)
					{
						int count = 0;
						try {
							JSONObject argObj = new JSONObject(strArg);
							count = argObj.optInt("count");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(count==0)
						{
							WarningView  warningView = new WarningView();
							warningView.toast(ExpandListRegisterActivity.this, "无需拍照");
						}
						else
						{
							Intent intent = new Intent();
							StringBuffer  strbuf = new StringBuffer();
							strbuf.append(mItemList.get(groupPosition).getAsInteger("id"));
							strbuf.append(";");
							strbuf.append(index);
							// The shared mPicSum is re-keyed here because other cells may have
							// changed its other-item value while the list was built.
							mPicSum.setOtherItem(strbuf.toString());
							intent.putExtra("PicSum", mPicSum);
							intent.putExtra("MaxNum", count);
							
							if(count==1)
							{
								intent.setClass(ExpandListRegisterActivity.this, SinglePhotoActivity.class);
							}
							else if(count>1)
							{
								intent.setClass(ExpandListRegisterActivity.this, MultiPhotoActivity.class);
							}
							
							startActivity(intent);
						}
					}
					else
					{
						WarningView  warningView = new WarningView();
						warningView.toast(ExpandListRegisterActivity.this, "无需拍照");
					}
				}
			});		
		}
	}
	
	
	/**
	 * Builds a column laid out left to right: an optional label, then one editor chosen by the
	 * column type. Each editor writes its result into mValueList[groupPosition][index].
	 */
	private void setLinearLayoutItem(
			LinearLayout itemLinearLayout, final int groupPosition,final int index, final VisitFieldInfo fieldInfo) {
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		String type = fieldInfo.getType();
		// Read once when the view is built; the date and time click handlers below use this
		// captured value as their starting point.
		final String value = mValueList.get(groupPosition).get(index);
		int   margin = GpsUtils.dip2px(getResources().getDimension(R.dimen.margin_small));
		float  textSize = getResources().getDimension(R.dimen.text_size_content);
		String name = fieldInfo.getName();	
		
		if(name!=null && name.length()>0)
		{
			TextView txtItem = new TextView(this);		
			txtItem.setGravity(Gravity.CENTER_VERTICAL);
			txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			txtItem.setBackgroundResource(R.color.white);
			txtItem.setTextColor(this.getResources().getColor(R.color.text_color));
			
			if(fieldInfo.getIsMust() == 1){
				ColorStateList orangeColors = ColorStateList.valueOf(0xffff0000);
				SpannableStringBuilder ss = new SpannableStringBuilder("*"+name);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null), 0, 1, 
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				txtItem.setText(ss);	
			}else{
				txtItem.setText(name);
			}
			

			lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);			
			itemLinearLayout.addView(txtItem, lps);					
		}
		
		if(type.equals("TextBox") || type.equals("Email") || type.equals("Number") || type.equals("NumberDecimal")
				|| type.equals("Telephone") || type.equals("MultiLine"))
		{
			final EditText et = new EditText(this);
			et.setText(value);
			et.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);		
			et.setHint(getResources().getString(R.string.please_input));
			InputFilter[]  filters = new InputFilter[1];
			// Input is capped at 20 characters for every text-like type, including MultiLine.
			filters[0] = new InputFilter.LengthFilter(20);
			et.setFilters(filters);
			et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			et.setBackgroundResource(R.color.white);	
			et.setTextColor(this.getResources().getColor(R.color.text_color));
			
			if(type.equals("Email"))
			{
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if(type.equals("Number"))
			{
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			else if(type.equals("Telephone"))
			{
				et.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			else if(type.equals("NumberDecimal"))
			{
				et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
			}
			else 
			{
				et.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			
			
			lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			lps.setMargins(margin, 0, margin, 0);
			// MultiLine keeps text input but gets margins on all sides, a minimum height of 100 dp
			// and top-left gravity.
			if(type.equals("MultiLine"))
			{
				lps.setMargins(margin, margin, margin, margin);
				et.setMinHeight(GpsUtils.dip2px(100));
				et.setBackgroundResource(R.color.white);
				et.setGravity(Gravity.LEFT);
			}
			
			// onTextChanged keeps the latest text and afterTextChanged copies it into the cell, so
			// each keystroke updates the value table.
			et.addTextChangedListener(new TextWatcher() {		
				private CharSequence temp; 
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) 
				{
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String  value = temp.toString();
					mValueList.get(groupPosition).set(index, value);	
				}
			});
			
			itemLinearLayout.addView(et, lps);
		}
		else if(type.equals("RadioBox"))
		{
			final RadioGroup  radioGroup= new RadioGroup(this);
			radioGroup.setOrientation(LinearLayout.HORIZONTAL);

			
			JSONArray jsAry = new JSONArray();			
			try {
				JSONObject paramobj = new JSONObject(fieldInfo.getArgs());
				JSONArray operate = paramobj.getJSONArray("item");
				for (int j = 0; j < operate.length(); j++) 
				{
					RadioButton radioButton = new RadioButton(this);
					// Ids start at RADIO_BUTTON_BASEID so the change listener can find the button
					// by position; the button whose text equals the stored value starts checked.
					radioButton.setId(j+RADIO_BUTTON_BASEID);
					radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
					radioButton.setText(operate.getString(j));	
					radioButton.setTextColor(this.getResources().getColor(R.color.text_color));
					if(mValueList.get(groupPosition).get(index).equals(operate.getString(j)))
					{
						radioButton.setChecked(true);	
					}

					lps = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lps.setMargins(3*margin	, 0, 0, 0);		
									
					radioGroup.addView(radioButton, lps);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) 
				{
					// Walks all buttons, stores the text of the one whose id matches checkedId and
					// unchecks the rest.
					for(int i=0; i<radioGroup.getChildCount(); i++)
					{
						RadioButton radiobutton = (RadioButton) radioGroup.getChildAt(i);	
						if (checkedId == (i + RADIO_BUTTON_BASEID)) 
						{
							String value = radiobutton.getText().toString();
							mValueList.get(groupPosition).set(index, value);
							radiobutton.setChecked(true);		
						} 
						else 
						{
							radiobutton.setChecked(false);	
						}
					}
				}
			});	
			
			lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.setMargins(margin, 0, margin, 0);
			itemLinearLayout.addView(radioGroup, lps);
		}
		else if(type.equals("Time"))
		{
			final TextView txtTime = new TextView(this);
			txtTime.setText(getResources().getString(R.string.please_select));	
			// Stored times look like "HH:mm:00"; any value longer than 6 characters is shown by
			// its first 5, and shorter values leave the "please select" text.
			if(value!=null && value.length()>6)
			{
				txtTime.setText(value.substring(0, 5));
			}
			
			txtTime.setGravity(Gravity.CENTER_VERTICAL);
			txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			txtTime.setBackgroundResource(R.color.white);
			txtTime.setTextColor(this.getResources().getColor(R.color.text_color));
			
						
			lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.setMargins(margin, 0, margin, 0);
			
			// The picker starts from the value captured at build time, or from GpsUtils.getDTime()
			// when empty, split on ':' into hour and minute.
			itemLinearLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String time = value;
					if (time == null || time.length() == 0) {
						time = GpsUtils.getDTime();
					}
					String[] timearray = GpsUtils.stringToArray(time, ":");
					new YXTimeView(ExpandListRegisterActivity.this, 
							new YXTimeView.TimeListener() {
						
						@Override
						public void onTimeChange(int hour, int minute) 
						{
							// The value is stored as "HH:mm:00". The label shows its first 5
							// characters, so 9:05 is stored as "09:05:00" and shown as "09:05".
							String  value = String.format("%02d:%02d:00", hour, minute);
							txtTime.setText(value.substring(0, 5));
							mValueList.get(groupPosition).set(index, value);	
						}

						}, GpsUtils.strToInt(timearray[0]),
							GpsUtils.strToInt(timearray[1]));
				}
			});
		
			itemLinearLayout.addView(txtTime, lps);
		}
		else if(type.equals("Date"))
		{
			final TextView txtDate = new TextView(this);
			txtDate.setText(getResources().getString(R.string.please_select));
			
			// Any non-empty stored date is shown as is; the picker writes it as "yyyy-MM-dd".
			if(value!=null && value.length()>0)
			{
				txtDate.setText(value);
			}

			txtDate.setGravity(Gravity.CENTER_VERTICAL);
			txtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			txtDate.setBackgroundResource(R.color.white);
			txtDate.setTextColor(this.getResources().getColor(R.color.text_color));
			
			
			lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lps.setMargins(margin, 0, margin, 0);		
			itemLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) 
				{				
					String date = value;
					if (date == null || date.length() == 0) {
						date = GpsUtils.getDate();
					}
					// The date is split into year, month and day; the month is passed to the
					// picker one lower than the parsed value.
					int[] dateAry = GpsUtils.getCurDateBytes(date);
					new YXDateView(ExpandListRegisterActivity.this, new YXDateView.DateListener() {
						
						@Override
						public void onDateChange(int year, int month, int day) 
						{
							String  value = String.format("%04d-%02d-%02d", year, month, day);
							txtDate.setText(value);
							mValueList.get(groupPosition).set(index, value);
						}
					}, dateAry[0], dateAry[1] - 1, dateAry[2],0).show();
				}
			});
			
			itemLinearLayout.addView(txtDate, lps);
		}
		else if(type.equals("DateTime"))
		{
			final TextView txtDateTiem = new TextView(this);
			txtDateTiem.setText(getResources().getString(R.string.please_select));
			
			// Only values longer than 16 characters are shown, cut to the date plus hours and
			// minutes; the stored value still ends in ":00".
			if(value!=null && value.length()>16)
			{
				txtDateTiem.setText(value.substring(0, 16));
			}

			txtDateTiem.setGravity(Gravity.CENTER_VERTICAL);
			txtDateTiem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			txtDateTiem.setBackgroundResource(R.color.white);
			txtDateTiem.setTextColor(this.getResources().getColor(R.color.text_color));
			
			
			lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			lps.setMargins(margin, 0, margin, 0);		
			itemLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					String  dateTime = value;
					if(dateTime == null || dateTime.length()==0)
					{
						dateTime = GpsUtils.getDateTime();
					}
					// Starts the picker from the captured value, or from GpsUtils.getDateTime()
					// when empty, with the month passed one lower as in the Date case.
					int[]  dateTimeAry = GpsUtils.getDateTimeBytes(dateTime);
					
					new YXDateTimeView(ExpandListRegisterActivity.this, new YXDateTimeView.DateTimeListener() {
						
						@Override
						public void onDateTimeChange(int year, int month,int day, int hour, int minute) {
							String  value = String.format("%04d-%02d-%02d %02d:%02d:00", year, month, day, hour, minute);
							txtDateTiem.setText(value);
							mValueList.get(groupPosition).set(index, value);
						}
					}, dateTimeAry[0],dateTimeAry[1]-1, dateTimeAry[2], dateTimeAry[3], dateTimeAry[4]);
					
				}
			});
			itemLinearLayout.addView(txtDateTiem, lps);
			
		}
		else if(type.equals("ToggleButton"))
		{
			final ImageView imageSel = new ImageView(ExpandListRegisterActivity.this);
			// The cell holds "是" or "否". Any value other than "是", including the empty string,
			// starts the toggle unselected.
			if(value.equals("是"))
			{
				imageSel.setTag((Integer) 1);
				imageSel.setBackgroundResource(R.drawable.imageview_multi_sel);
			}
			else
			{
				imageSel.setTag((Integer) 0);
				imageSel.setBackgroundResource(R.drawable.imageview_multi_unsel);
			}
			
			lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			lps.setMargins(margin, 0, margin, 0);	
			itemLinearLayout.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// the selection state is kept in the image's tag, not in the clicked row
					if(((Integer) imageSel.getTag()).intValue() == 0){
						imageSel.setTag((Integer) 1);
						imageSel.setBackgroundResource(R.drawable.imageview_multi_sel);
						mValueList.get(groupPosition).set(index, "是");	
					}else{
						imageSel.setTag((Integer) 0);
						imageSel.setBackgroundResource(R.drawable.imageview_multi_unsel);
						mValueList.get(groupPosition).set(index, "否");	
					}
				}
			});
			
			itemLinearLayout.addView(imageSel, lps);
		}
	}
	
	
	//判断这一行最后一个item在mFieldCtrlList下标是多少
	private int getCurLastIndex(int groupPosition) 
	{	
		// Counts columns whose row is not greater than the given row. When columns are ordered by
		// row, this count minus one is the list index of the given row's last column. For example,
		// rows [0,0,1,1,1] give 5 for row 1, so index 4 is last.
		int  iIndex = 0;
		for(int i=0; i<mFieldCtrlList.size(); i++)
		{
			if(mFieldCtrlList.get(i).getRow() <= groupPosition)
			{
				iIndex += 1;
			}
		}
		return iIndex;
	}
	
	
	//创建Item的View
	private void setLayoutView(int index, int groupPosition,LinearLayout whitecornerLayout) {
		int   margin = GpsUtils.dip2px(getResources().getDimension(R.dimen.margin_small));
		LinearLayout  rowLayout;		
		rowLayout = new LinearLayout(this);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);				
			
		LinearLayout itemLinearLayout = new LinearLayout(this); 
		RelativeLayout itemRelativeLayout = new RelativeLayout(this);
 		
		for (int i = 0; i < mFieldCtrlList.size(); i++) 
		{		
			if (mFieldCtrlList.get(i).getRow() == index) 
			{
				String type = mFieldCtrlList.get(i).getType();	
				
				//根据控件类型生成不同的子项
				if (type.equals("ComboBox") || type.equals("UCBox") || type.equals("ShopPhoto") || type.equals("Photo")) 
				{		
					itemRelativeLayout = new RelativeLayout(this);
					itemRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
					// Width 0 with a weight makes columns share the row width by their weights;
					// for weights 1 and 2, the second column gets two thirds.
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, (float) mFieldCtrlList.get(i).getWeight());
					setRelativeLayoutItem(itemRelativeLayout, groupPosition, i, mFieldCtrlList.get(i));
					rowLayout.addView(itemRelativeLayout, lps);
				}
				else
				{
					itemLinearLayout = new LinearLayout(this);
					itemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					itemLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
					LinearLayout.LayoutParams lps = 
							new LinearLayout.LayoutParams(0,
									LinearLayout.LayoutParams.WRAP_CONTENT, mFieldCtrlList.get(i).getWeight());
					setLinearLayoutItem(itemLinearLayout, groupPosition, i, mFieldCtrlList.get(i));	
					rowLayout.addView(itemLinearLayout, lps);
				}

				// A vertical 1-pixel separator follows every column except the row's last one,
				// found through getCurLastIndex.
				if (i != getCurLastIndex(index) - 1) 
				{			
					TextView ctlLine = new TextView(this);
					ctlLine.setWidth(1);
					ctlLine.setBackgroundResource(R.color.frame_color);
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					lps.setMargins(margin, 0, margin, 0);
					rowLayout.addView(ctlLine, lps);
				}
				
			}
		}

		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each row is fixed at 50 dp high and spans the full width of the form.
		lps.height = GpsUtils.dip2px(50);
		lps.setMargins(margin, 0, margin, 0);
		whitecornerLayout.addView(rowLayout, lps);
	}
}
