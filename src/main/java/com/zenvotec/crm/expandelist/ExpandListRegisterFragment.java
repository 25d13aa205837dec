/*
 * Shows a list of items as an expandable list and lets the user fill in a small form for each
 * item. The form definition of the current visit step names the data source that fills the item
 * list and the field controls that make up the form. The item list and the field list are loaded
 * first, then stored values are loaded, then the adapter is bound. Each item holds one row of
 * string values in mValueList, indexed by field position. Every editor writes straight into that
 * row, so saveData only reads mValueList. saveData stores each row that passes the required-field
 * check as a JSON record, then updates the step status according to the step's exec claim.
 */
package com.zenvotec.crm.expandelist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateTimeView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.crm.visit.CommonSearchExpandListView;
import com.zenvotec.crm.visit.CommonSearchExpandListView.SearchBarListener;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandListRegisterFragment extends CommonFragment implements SearchBarListener{
    /**
     * Radio buttons get ids from this base plus their item position, so the checked-change
     * listener can turn checkedId back into a position; for example, id 1002 is item 2.
     */
    private static final int RADIO_BUTTON_BASEID = 1000;
	private Activity mActivity;
	private CommonSearchExpandListView mCommonLayout;
	private ExpandableListView mExpandList;
	private LayoutInflater mInflater;
	private ExpandListViewAdapter  mExpandAdapter;
	/**
	 * This default instance is replaced in initParam by the form parsed from the step's first
	 * field definition.
	 */
	private ExpandeCtrlForm mExpandCtrlForm = new ExpandeCtrlForm();
	private int mShemeId;
	private int mStepId;
	private String mTitle;
	private int mExecClaim;
	/**
	 * Each entry must carry an "id" and a "name" key; loadBaseData, saveData, getPhotoIds and the
	 * group view all read them by those keys.
	 */
	private ArrayList<ContentValues> mItemList = new ArrayList<ContentValues>();  //一级展开列表 
	/**
	 * A field's position in this list is its column index in every mValueList row and the number
	 * after the semicolon in its photo key.
	 */
	private ArrayList<VisitFieldInfo> mFieldCtrlList = new ArrayList<VisitFieldInfo>();
	/**
	 * Holds one row per entry of mItemList, in the same order, and one string per field in each
	 * row when the row is created empty; the editors and pickers set these cells directly.
	 */
	private ArrayList<ArrayList<String>> mValueList = new ArrayList<ArrayList<String>>();
	/**
	 * Shared photo query whose OtherItem key is overwritten for each cell before every lookup and
	 * before every photo screen is opened.
	 */
	private PicSumInfo mPicSum;
	private ExpandListGroupActivity mGroupActivity = null;
	/**
	 * Semicolon-separated positions of required fields, such as "0;3"; it stays empty when no
	 * field is required.
	 */
	private String mMustInputColumn = "";
    @Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initParam();
		loadBaseData();
		initControlView();
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.common_expandlist_layout, container, false);
		
		return view;
	}
	
	/*初始化参数变量*/
	private void initParam() {
		// A missing extra gives 0 for the scheme and step ids.
		mShemeId = mActivity.getIntent().getIntExtra("SchemeId", 0);
		mStepId = (int)mActivity.getIntent().getIntExtra("StepId", 0);
		mTitle = mActivity.getIntent().getStringExtra("Title");
		// Only the first field definition of the step is used; its args hold the JSON of the whole
		// expandable form, including the data source, the filter, the row count and the nested
		// controls.
		ArrayList<VisitFieldInfo> fieldDefInfos = VisitSchemeDB.getInstance().getFieldArrayData(mShemeId, mStepId, 0);
		VisitStepInfo visitInfo = VisitSchemeDB.getInstance().getStepData(mShemeId, mStepId);
		mExecClaim = visitInfo.getExecClaim();
		mExpandCtrlForm = JSON.parseObject(fieldDefInfos.get(0).getArgs(),ExpandeCtrlForm.class);
		String data = mExpandCtrlForm.getData();
		// The data source picks which table fills mItemList; any other value leaves the list
		// empty, so no groups are shown.
		if(data.equals(ExpandDataSource.RIVAL)) {
			CompetitionDB.getInstance().setExpandData(mItemList);
		}else if(data.equals(ExpandDataSource.USERCODE)) {
			UserCodeDB.getInstance().setExpandData(mExpandCtrlForm.getFilter(), mItemList);
		}else if(data.equals(ExpandDataSource.COMMODITY)) {
			AreaCommodityDB.getInstance().setExpandData(mItemList);
		}
		// The form's control JSON becomes the per-column field definitions used to build and
		// validate every item's form.
		mFieldCtrlList =  (ArrayList<VisitFieldInfo>) JSON.parseArray(mExpandCtrlForm.getControl(), VisitFieldInfo.class);
		// Each required field adds its position and a semicolon; for example, with fields 0 and 3
		// required the string becomes "0;3;".
		for(int i=0; i < mFieldCtrlList.size(); i++) {
			if(mFieldCtrlList.get(i).getIsMust() == 1) {
				mMustInputColumn += Integer.toString(i)+";";
			}
		}
		// Removes the trailing semicolon, so "0;3;" becomes "0;3", which saveData splits back into
		// {0, 3}.
		if(mMustInputColumn != null && mMustInputColumn.length()>0) {
			mMustInputColumn = mMustInputColumn.substring(0, mMustInputColumn.length() - 1);
		}
		
		// Visit, type and step are fixed here; only OtherItem changes later, once per cell.
		mPicSum = new PicSumInfo();
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
		mPicSum.setStepId(mStepId);
		// The cast throws ClassCastException if the tab activity is not an
		// ExpandListGroupActivity.
		mGroupActivity = (ExpandListGroupActivity)this.getTabActivity();
	}
	
	private void loadBaseData() {
		// Clearing first lets onResume reload without appending a second set of rows.
		mValueList.clear();
		for(int i=0; i< mItemList.size(); i++) {
			int id = (int)mItemList.get(i).getAsInteger("id");
			// Reads the stored values of this item for the current visit and step, matched also on
			// the form's data source and filter.
			ArrayList<String> list = ExpandRecordDB.getInstance().getExpandRecordData(PrefsSys.getVisitId(), mStepId, 
					                       id, mExpandCtrlForm.getData(), mExpandCtrlForm.getFilter());
			// An item with no stored record gets a row of empty strings, one per field, so the
			// index-based get and set calls in the editors stay in range.
			if(list != null && list.size() > 0) {
			   mValueList.add(list);	 	
			}else {
			   mValueList.add(new ArrayList<String>());
			   for(int j=0; j < mFieldCtrlList.size(); j++) {
					// get(i) finds the row just added because each pass of the outer loop adds
					// exactly one row.
					mValueList.get(i).add("");
			   }
			}
		}
	}

	private void initControlView()
    {
    	if(mTitle != null) {
    		mTitle.length();
    	}
    	mInflater = LayoutInflater.from(this.getActivity());
    	mCommonLayout = (CommonSearchExpandListView) findViewById(R.id.commonsearch_expandlistview);
    	mCommonLayout.setSearchBarListener(this);
    	
        mExpandList = mCommonLayout.getExpandableListView();
        // Expanding a group collapses every other group, so at most one item's form is open at a
        // time.
        mExpandList.setOnGroupExpandListener(new OnGroupExpandListener() {
	        @Override
	        public void onGroupExpand(int groupPosition) {
	            for ( int i = 0; i <  mItemList.size(); i++) {
	            	if(i != groupPosition){
	                mExpandList.collapseGroup(i);
	              }
	            }
	          }
        });
        mExpandAdapter = new ExpandListViewAdapter();
		mExpandList.setAdapter(mExpandAdapter);
    }
	
    /**
     * Opens and scrolls to the item whose id matches, collapsing all others; an id of 0 does
     * nothing. Afterwards it resets the group activity's item id to 0 so the same item is not
     * focused again.
     */
    public void setModifyChild(int id) {
    	if(id != 0) {
	    	for(int i=0; i < mItemList.size(); i++) {
	    		if(id != (int)mItemList.get(i).getAsInteger("id")){
	    			mExpandList.collapseGroup(i);
	    		}else {
	    			mExpandList.expandGroup(i);
	    			mExpandList.setSelectedGroup(i);
	    			// Each group has a single child, so child 0 is the item's form.
	    			mExpandList.setSelectedChild(i, 0, true);
	    		}
	    	}
	    	if(mGroupActivity != null){
	    		mGroupActivity.setItemId(0);
	    	}
    	}
    }
    
    /**
     * Decides whether a row is saved. With no required columns, the row is saved if any cell is
     * non-empty. Otherwise every listed column must be non-empty. Example: with mustCol {0,3}, the
     * row ["a","","","b"] is saved and ["a","x","y",""] is not.
     */
    private boolean getIsSave(int index, int[] mustCol) {
    	boolean isSave = false;
    	if(mustCol == null || mustCol.length == 0) {
    		for(int j =0; j < mValueList.get(index).size(); j++) {
    			if(isSave == false)  {
    			    if(mValueList.get(index).get(j) != null && mValueList.get(index).get(j).length() > 0) {
    				    isSave = true;
    				    break;
    			    }
    			}
    		}	
    	}else {
    		isSave = true;
    		for(int j=0; j < mustCol.length; j++) {
    			// The required column positions come from field indexes, so they always fall
    			// within the row length that loadBaseData creates.
    			if(mValueList.get(index).get(mustCol[j]) == null || mValueList.get(index).get(mustCol[j]).length() == 0) {
    	    	  	isSave = false;
    				break;
    			} 	
    		}
    	}
    	return isSave;
    }
    
    /**
     * For each photo-type field, looks up the photo ids stored under key "<itemId>;<fieldIndex>"
     * (item 17, field 2 gives "17;2") and writes them, joined by semicolons, into that cell.
     * Photos then count as values when validating and saving. Returns the ids of the last photo
     * field handled, or "" when there is none.
     */
    private String getPhotoIds(int index) {
    	String ids = "";
    	for(int i=0; i < mFieldCtrlList.size(); i++) {
			 String type = mFieldCtrlList.get(i).getType();
			 if(type.equals("ShopPhoto") || type.equals("Photo")) {
				 StringBuffer sb  = new StringBuffer();
				 sb.append(mItemList.get(index).getAsInteger("id"));
			     sb.append(";");
		         sb.append(i);
				 PicSumInfo picSum = new PicSumInfo();
				 picSum.setVisitId(PrefsSys.getVisitId());
			     picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
		 	 	 picSum.setStepId(mStepId);
		 	 	 picSum.setOtherItem(sb.toString());
		 	 	 ids = GpsUtils.arrayToString(PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum), ";");
		 		 mValueList.get(index).set(i, ids);
			 }
		}
    	return ids;
    }
    
    public boolean saveData() {
    	// Turns the required-column string back into positions; "0;3" becomes {0, 3}.
    	int[] mustCol = GpsUtils.stringToArray(mMustInputColumn, ';');
    	int saveNum = 0;
    	for(int i=0; i < mItemList.size(); i++) {
    		FormExpandRecord form = new FormExpandRecord();
    		String name = mItemList.get(i).getAsString("name");
    		int id =(int)mItemList.get(i).getAsInteger("id");
			form.setId(id);
			form.setStepId(mStepId);
			form.setName(name);
			form.setVisitId(PrefsSys.getVisitId());
			form.setData(mExpandCtrlForm.getData());
			form.setFilter(mExpandCtrlForm.getFilter());
			
			// This must run before getIsSave so that photos taken in the photo screens are already
			// in the row when it is checked and serialized.
			getPhotoIds(i);
			
			//必填项都已填写(无必填项时任一项有值)才保存
			if(getIsSave(i, mustCol) == true) {
				saveNum++;
			    // The record value is a JSON array of the item id, then its name, then every cell
			    // in field order, for example [17,"name","a","","b"].
			    JSONArray array = new JSONArray();
			    //主键
				if(mValueList.get(i) != null && mValueList.get(i).size() > 0) {
				    array.put(id);
				    array.put(name);
				    for(int j=0; j< mValueList.get(i).size(); j++){
					    array.put(mValueList.get(i).get(j));
				    }
				}
				// A row that fails the check is not written, so any earlier stored record for that
				// item is not touched here.
				form.setValue(array.toString());
				ExpandRecordDB.getInstance().saveExpandRecordData(form);	
			}
    	}
    	// Exec claim 1 marks the step done if at least one item was saved, and 2 only if every
    	// item was saved. Any other value marks it done in all cases. With 3 items and 2 saved,
    	// claim 1 marks the step done and claim 2 does not.
    	if(mExecClaim == 1) {
    		if(saveNum > 0) {
    			VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
    		}
    	}else if(mExecClaim == 2) {
    		if(saveNum == mItemList.size()) {
    			VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
    		}
    	}else {
    		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
    	}
    	
    	// The result is true on every path; callers cannot tell from it whether anything was
    	// saved.
    	return true;
    }

	
	/*
	* 搜索框关键字接口
	*/
	@Override
	public void updateByKeyWord(String key) {
		
	}

	/*
	* 扫描接口
	*/
	@Override
	public void scan() {
		
	}

	/*
	* 下拉框选择接口
	*/
	@Override
	public void updateBySpinnerIndex(int index) {
		
	}

	/*
	* PopWindow接口
	*/
	@Override
	public void updateByPopwindow(View view) {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads stored rows only when the group activity flags a change, and clears the flag so
		// the next resume does not reload again.
		if(mGroupActivity != null && mGroupActivity.getIsModify() == 1) {
			mGroupActivity.setIsModify(0);
			loadBaseData();
		}
		if(mExpandAdapter != null){
			// Refreshing rebuilds the open child view, which re-queries photo thumbnails after
			// returning from a photo screen.
			mExpandAdapter.notifyDataSetChanged();
		}
	}
	
	/*
	* 旋转前保存数据
	*/
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// The nested ArrayLists of Strings are Serializable, so all unsaved cell values can go
		// into the Bundle.
		outState.putSerializable("ValueList", mValueList);
	}

	/*
	* 旋转后恢复数据
	*/
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	    // The adapter reads mValueList on every view build, so replacing the reference takes
	    // effect on the next refresh.
	    mValueList = (ArrayList<ArrayList<String>>)savedInstanceState.getSerializable("ValueList");
	}
	
	/**
	 * Returns the option texts of a picker field. A UCBox reads them from the user code table
	 * named by the "uc" arg; any other type reads the "item" JSON array. On a JSON error it
	 * returns whatever was collected so far, possibly an empty list.
	 */
	private ArrayList<String> getSpinnerTextList(VisitFieldInfo fieldInfo) {
		ArrayList<String> textAry = new ArrayList<String>();
		try {
			JSONObject arg = new JSONObject(fieldInfo.getArgs());
			if(fieldInfo.getType().equals("UCBox") == true) {
				ArrayList<Integer> mIdAry = new ArrayList<Integer>(); 
				UserCodeDB.getInstance().getUserCode(arg.optString("uc"), mIdAry, textAry); 
			}else {
			    JSONArray array = new JSONArray();
			    JSONArray text = arg.getJSONArray("item");
				for(int j=0; j< text.length(); j++){
				    textAry.add(text.getString(j));
				}
			}	
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return textAry;
		
	}
	
    /**
     * Builds a cell for ComboBox, UCBox, ShopPhoto and Photo fields inside a RelativeLayout: a
     * label with id 1 on the left, an icon with id 2 on the right and, for pickers, a spinner
     * placed between them. The ids only need to be unique within this cell.
     */
    private void setRelativeLayoutItem(RelativeLayout itemRelativeLayout, final int groupPosition,
    		                           final int index, final VisitFieldInfo fieldInfo) {
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	String type =  fieldInfo.getType();
    	int margin = GpsUtils.dip2px(getResources().getDimension(R.dimen.margin_small));
    	float textSize = getResources().getDimension(R.dimen.text_size_content);
    	String name = fieldInfo.getName();
    	if(name != null && name.length() > 0) {
    		TextView txtItem = new TextView(getActivity());
        	txtItem.setId(1);
        	txtItem.setGravity(Gravity.CENTER);
        	txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txtItem.setBackgroundResource(R.color.white);
            txtItem.setTextColor(getResources().getColor(R.color.text_color));

    		// A required field's label is shown as "*name" with only the first character, the
    		// asterisk, colored red through a span from 0 to 1.
    		if(fieldInfo.getIsMust() == 1) {
    		    ColorStateList orangeColors = ColorStateList.valueOf(Color.RED);
    		    SpannableStringBuilder ss = new SpannableStringBuilder("*"+name);  
    		    ss.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, orangeColors, null),  
    		               0,                            // start  
    		               1, // end  
    		                 Spannable.SPAN_EXCLUSIVE_INCLUSIVE  
    		              ); 
    		    txtItem.setText(ss);	
    		}else {
    			txtItem.setText(name);	
    		}
            
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // In addRule, -1 is the value of RelativeLayout.TRUE.
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            lps.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            itemRelativeLayout.addView(txtItem,lps);
    		
    	}
        if(type.equals("ComboBox") || type.equals("UCBox") ) {
			final ImageView ctlImage = new ImageView(getActivity());
			ctlImage.setId(2);
			ctlImage.setBackgroundResource(R.drawable.imageview_down_arrow);
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
	        lps.addRule(RelativeLayout.CENTER_VERTICAL, -1);
	        itemRelativeLayout.addView(ctlImage,lps);
	        
	        final Spinner spinner = new Spinner(getActivity());
        	spinner.setBackgroundResource(R.color.white);
        	final ArrayList<String> textAry = getSpinnerTextList(fieldInfo);
        	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.common_spinner,textAry);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter); 
            // An empty cell takes the first option, so a picker field with options always counts
            // as filled in getIsSave.
            if(textAry != null && textAry.size() > 0 && 
            	(mValueList.get(groupPosition).get(index) == null || mValueList.get(groupPosition).get(index).length() == 0)) {
            	mValueList.get(groupPosition).set(index, textAry.get(0));
            }
    		// Moves the spinner to the option equal to the stored value, so a reopened form shows
    		// the earlier choice.
    		for(int i=0; i<textAry.size(); i++) {
    	  	  if(mValueList.get(groupPosition).get(index).equals(textAry.get(i))) {
    	  	  	 spinner.setSelection(i);
    	  	  	 mValueList.get(groupPosition).set(index, textAry.get(i));
    	  	  	 break;
    	  	  }
    		} 
            spinner.setOnItemSelectedListener(new OnItemSelectedListener()
            {
                  @Override
                  public void onItemSelected(AdapterView<?> parent, View view,
                      int position, long id) {
                    // Each selection replaces the cell with the chosen option text.
                    String value = textAry.get(position);
                    mValueList.get(groupPosition).set(index, value);
                  }

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
               
            });
            RelativeLayout.LayoutParams lps1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        lps1.setMargins(margin, 0, margin, 0);
	        // The spinner fills the space between the label (id 1) and the arrow (id 2).
	        lps1.addRule(RelativeLayout.RIGHT_OF, 1);
	        lps1.addRule(RelativeLayout.LEFT_OF, 2);
	        lps1.addRule(RelativeLayout.CENTER_VERTICAL, -1);

	        itemRelativeLayout.addView(spinner,lps1);
			
		}else if(type.equals("ShopPhoto") || type.equals("Photo")) {
			ImageView ctlImage = new ImageView(getActivity());
			ctlImage.setId(2);
			ctlImage.setBackgroundResource(R.drawable.imageview_take_pic);
			ctlImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        
	        // Builds the same "<itemId>;<fieldIndex>" key that getPhotoIds uses, so thumbnails and
	        // saved ids refer to the same photos.
	        StringBuffer sb  = new StringBuffer();
	        sb.append(mItemList.get(groupPosition).getAsInteger("id"));
	        sb.append(";");
	        sb.append(index);
	        mPicSum.setOtherItem(sb.toString());
			// A positive id means a photo already exists for this cell, so its bitmap is shown
			// instead of the camera icon.
			int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
			if(photoId>0) {
				Bitmap bm = PhotoUtil.getInstance().getBitmap(photoId);
				ctlImage.setImageBitmap(bm);
			}
			
			// The thumbnail is fixed at 25 dp square.
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(GpsUtils.dip2px(25), GpsUtils.dip2px(25));
	        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
	        lps.addRule(RelativeLayout.CENTER_VERTICAL, -1);
	        itemRelativeLayout.addView(ctlImage,lps);
	        // Tapping anywhere in the cell opens a photo screen. The "count" arg sets how many
	        // photos are allowed: a missing or zero count only shows a toast, 1 opens the
	        // single-photo screen and a larger count opens the multi-photo screen.
	        itemRelativeLayout.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String args = fieldInfo.getArgs();
					int count = 0;
					if(args == null || args.length() == 0) {
					    new WarningView().toast(getActivity(), "无需拍照");
						
					}else {
						try {
							count = new JSONObject(args).optInt("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(count == 0) {
					       new WarningView().toast(getActivity(), "无需拍照");
					
						}else { 
						   Intent intent = new Intent();
						   
						   StringBuffer sb  = new StringBuffer();
						   sb.append(mItemList.get(groupPosition).getAsInteger("id"));
						   sb.append(";");
						   sb.append(index);
						   // The shared mPicSum was last set by whichever cell was built most
						   // recently, so the key is set again here before it is passed on.
						   mPicSum.setOtherItem(sb.toString());
						   intent.putExtra("PicSum", mPicSum);
						   intent.putExtra("MaxNum", count);
						   if(count == 1) {
							   intent.setClass(getActivity(), SinglePhotoActivity.class);
						   }else if(count > 1) {
							   intent.setClass(getActivity(), MultiPhotoActivity.class);
						   }
						   startActivity(intent);
						}
					}
			
				}
		      }); 
		}
    }
    
    /**
     * Builds a cell in a horizontal LinearLayout for text inputs, radio groups and time, date and
     * date-time pickers; every editor writes its result into this item's row at column index.
     */
    private void setLinearLayoutItem(LinearLayout itemLinearLayout, final int groupPosition, 
    		                           final int index, final VisitFieldInfo fieldInfo) {
    	LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
    	String type =  fieldInfo.getType();
    	// The value is read once when the cell is built; the pickers open at this value, not at
    	// later edits, until the form is rebuilt.
    	final String value =  mValueList.get(groupPosition).get(index);
    	int margin = GpsUtils.dip2px(getResources().getDimension(R.dimen.margin_small));
    	float textSize = getResources().getDimension(R.dimen.text_size_content);
    	String name = fieldInfo.getName();
    	if(name != null && name.length() > 0) {
    		TextView txtItem = new TextView(getActivity());
        	txtItem.setGravity(Gravity.CENTER_VERTICAL);
        	txtItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txtItem.setBackgroundResource(R.color.white);
            txtItem.setTextColor(getResources().getColor(R.color.text_color));

    		if(fieldInfo.getIsMust() == 1) {
    		    ColorStateList orangeColors = ColorStateList.valueOf(Color.RED);
    		    SpannableStringBuilder ss = new SpannableStringBuilder("*"+name);  
    		    ss.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, orangeColors, null),  
    		               0,                            // start  
    		               1, // end  
    		                 Spannable.SPAN_EXCLUSIVE_INCLUSIVE  
    		              ); 
    		    txtItem.setText(ss);	
    		}else {
    			txtItem.setText(name);
    		}
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemLinearLayout.addView(txtItem,lps);   		
    	}
    	if(type.equals("TextBox") || type.equals("Email") || type.equals("Number") ||
    			                type.equals("RangedNumberEdit") || type.equals("Telephone") || type.equals("MultiLine")) {
    		final EditText et = new EditText(getActivity());
        	et.setText(value);
        	et.setGravity(Gravity.LEFT | Gravity.CENTER);
        	et.setHint(getResources().getString(R.string.please_input));
        	InputFilter[] filter = new InputFilter[1];
		    // Every text-type field, MultiLine included, is limited to 20 characters.
		    filter[0] = new InputFilter.LengthFilter(20);
		    et.setFilters(filter);
        	et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            et.setBackgroundResource(R.color.white);
            et.setTextColor(getResources().getColor(R.color.text_color));
            if(type.equals("Email")) {
            	et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);	
            }else if(type.equals("Number") || type.equals("RangedNumberEdit")) {
            	et.setInputType(InputType.TYPE_CLASS_NUMBER);
            }else if(type.equals("Telephone")) {
            	et.setInputType(InputType.TYPE_CLASS_PHONE);
            }else {
            	et.setInputType(InputType.TYPE_CLASS_TEXT);	
            }
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	lps.setMargins(margin, 0, margin, 0);
        	// MultiLine editors get margins on all sides, a minimum height of 100 dp and top-left
        	// text.
        	if(type.equals("MultiLine")) {
        		lps.setMargins(margin, margin, margin, margin);
        		et.setMinHeight(GpsUtils.dip2px(100));
        		et.setBackgroundResource(R.color.white);
        		et.setGravity(Gravity.LEFT);
        	}
            // onTextChanged keeps the latest text and afterTextChanged writes it to the cell, so
            // each edit is in mValueList without reading the view back.
            et.addTextChangedListener(new TextWatcher(){
    			private CharSequence temp; 
    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    				temp = s;
    			}
    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count,
    					int after) {
    			}
    			@Override
    			public void afterTextChanged(Editable s) {
    		        String value = temp.toString();
    		        mValueList.get(groupPosition).set(index, value);
    			}
    		});
    		itemLinearLayout.addView(et,lps);
    	}else if(type.equals("RadioBox")) {
    		final RadioGroup radioGroup = new RadioGroup(getActivity());
        	radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        	JSONArray array = new JSONArray();
        	try {
        		JSONObject paramobj = new JSONObject(fieldInfo.getArgs());
    		    JSONArray text = paramobj.getJSONArray("item");
        		for(int i=0; i< text.length(); i++)
                {
    		        RadioButton radioButton = new RadioButton(getActivity());
    		        // Ids 1000, 1001 and so on are used because a view id must be set for
    		        // RadioGroup to report which button is checked.
    		        radioButton.setId(i + RADIO_BUTTON_BASEID);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
                    radioButton.setText(text.getString(i));
                    radioButton.setTextColor(getResources().getColor(R.color.text_color));

                    // The button whose text equals the stored value starts checked.
                    if(mValueList.get(groupPosition).get(index).equals(text.getString(i))) {
            	        radioButton.setChecked(true);
                    }
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		        lps.setMargins(margin * 3, 0, 0, 0);
                    radioGroup.addView(radioButton, lps);
                }
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
        	radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
    			@Override
    			public void onCheckedChanged(RadioGroup group, int checkedId) {
    				// Stores the checked button's text in the cell and unchecks every other
    				// button, matching buttons by base id plus position.
    				for(int i=0; i < radioGroup.getChildCount(); i++) {
    					RadioButton radiobutton = (RadioButton)radioGroup.getChildAt(i);
                    	if(checkedId == i+RADIO_BUTTON_BASEID) {
                    		String value = radiobutton.getText().toString();
                            mValueList.get(groupPosition).set(index, value);
                            radiobutton.setChecked(true);
                    	}else {
                    		radiobutton.setChecked(false);
                    	}
    				}	
    			}
            });
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    lps.setMargins(margin, 0, margin, 0);
        	itemLinearLayout.addView(radioGroup,lps);
            
    	}else if(type.equals("Time")) {
    		final TextView txtTime = new TextView(getActivity());
    		txtTime.setText(getResources().getString(R.string.please_select));
        	// Times are stored as "HH:mm:00" and shown as their first five characters, so
        	// "09:30:00" is shown as "09:30"; a value of six characters or fewer keeps the
        	// placeholder.
        	if(value != null && value.length() > 6) {
        		txtTime.setText(value.substring(0, 5));
        	}
        	txtTime.setGravity(Gravity.CENTER_VERTICAL);
        	txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txtTime.setBackgroundResource(R.color.white);
            txtTime.setTextColor(getResources().getColor(R.color.text_color));
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	lps.setMargins(margin, 0, margin, 0);
        	// Tapping the cell opens a time picker set to the stored time, or to the current time
        	// when the cell is empty, split on ':' into hour and minute.
        	itemLinearLayout.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    			    String time = value;
                    if(time == null || time.length() == 0) {
    			        time = GpsUtils.getDTime();
                    }
                    String [] timearray = GpsUtils.stringToArray(time, ":");

                    new YXTimeView(getActivity(), new YXTimeView.TimeListener()
                    {
                        @Override
                        public void onTimeChange(int hour, int minute)
                        {
                            // Zero-pads and adds zero seconds, so 9 and 5 become "09:05:00".
                            String value = String.format("%02d:%02d:00", hour, minute);
                            txtTime.setText(value.substring(0, 5));
                            mValueList.get(groupPosition).set(index, value);
                        }
                    }, GpsUtils.strToInt(timearray[0]), GpsUtils.strToInt(timearray[1])); 

    			}
               
            });
        	itemLinearLayout.addView(txtTime,lps); 
    	}else if(type.equals("Date")) {
    		final TextView txtDate = new TextView(getActivity());
    		txtDate.setText(getResources().getString(R.string.please_select));
        	// Dates are shown exactly as stored.
        	if(value != null && value.length() > 0) {
        		txtDate.setText(value);
        	}
        	txtDate.setGravity(Gravity.CENTER_VERTICAL);
        	txtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txtDate.setBackgroundResource(R.color.white);
            txtDate.setTextColor(getResources().getColor(R.color.text_color));
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	lps.setMargins(margin, 0, margin, 0);
        	itemLinearLayout.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    		    	String date = value;
    		    	if(date == null || date.length() == 0) {
    			       date = GpsUtils.getDate();
    		    	}
    			  	// Split into year, month and day; the picker is given the month minus one,
    			  	// while onDateChange formats the month it receives as is.
    			  	int[] dateAry = GpsUtils.getCurDateBytes(date);
                    
                    new YXDateView(getActivity(), new YXDateView.DateListener()
                    {
                        @Override
                        public void onDateChange(int year, int month, int day)
                        {
                            // Stored as a four-digit year and two-digit month and day, zero-padded
                            // and joined by hyphens.
                            String value = String.format("%04d-%02d-%02d", year, month, day);
                            txtDate.setText(value);
                            mValueList.get(groupPosition).set(index, value);	
                        }
                    }, dateAry[0], dateAry[1]-1,dateAry[2],0).show();
    			}
            });
        	itemLinearLayout.addView(txtDate,lps);
    	}else if(type.equals("DateTime")) {
    		final TextView txtDateTiem = new TextView(getActivity());
    		txtDateTiem.setText(getResources().getString(R.string.please_select));
        	// Only values longer than 16 characters are shown, cut to 16 so the ":00" seconds are
        	// dropped; shorter values keep the placeholder.
        	if(value != null && value.length() > 16) {
        		txtDateTiem.setText(value.substring(0, 16));
        	}
        	txtDateTiem.setGravity(Gravity.CENTER_VERTICAL);
        	txtDateTiem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txtDateTiem.setBackgroundResource(R.color.white);
            txtDateTiem.setTextColor(getResources().getColor(R.color.text_color));
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	lps.setMargins(margin, 0, margin, 0);
        	itemLinearLayout.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    			    String dateTime = value;
                    if(dateTime == null || dateTime.length() == 0) {
    			        dateTime = GpsUtils.getDateTime();
                    }

                    // The array holds year, month, day, hour and minute at positions 0 to 4; the
                    // month is again passed minus one.
                    int[] dateTimeAry = GpsUtils.getDateTimeBytes(dateTime);
                    new YXDateTimeView(getActivity(), new YXDateTimeView.DateTimeListener()
                    {
                        @Override
                        public void onDateTimeChange(int year, int month, int day, int hour, int minute)
                        {
                            // Stored in the same date format plus "HH:mm:00", so the 16-character
                            // cut above shows it without seconds.
                            String value = String.format("%04d-%02d-%02d %02d:%02d:00", year, month, day, hour, minute);
                            txtDateTiem.setText(value);
                            mValueList.get(groupPosition).set(index, value);
                        }
                    }, dateTimeAry[0], dateTimeAry[1]-1,dateTimeAry[2],dateTimeAry[3],dateTimeAry[4]);
    			}
            });
        	itemLinearLayout.addView(txtDateTiem,lps);
    	}
    }
    
    /**
     * Builds form row index as one horizontal line, 50 dp high. Each field whose getRow equals
     * index gets a cell whose width comes from its weight, using a width of 0 and a weight. Picker
     * and photo types use a RelativeLayout cell and all other types use a LinearLayout cell.
     */
    private void setLayoutView(int index, int groupPosition, LinearLayout whitecornerLayout ) {
    	int margin = GpsUtils.dip2px(getResources().getDimension(R.dimen.margin_small));
    	LinearLayout rowLayout = new LinearLayout(getActivity());
    	rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout itemLinearLayout = new LinearLayout(getActivity());
        RelativeLayout itemRelativeLayout = new RelativeLayout(getActivity());
        for(int i=0; i < mFieldCtrlList.size(); i++) {
            if(mFieldCtrlList.get(i).getRow() == index) {
            	String type = mFieldCtrlList.get(i).getType();
        		if(type.equals("ComboBox") || type.equals("UCBox") || type.equals("ShopPhoto") || type.equals("Photo")) {
            		itemRelativeLayout = new RelativeLayout(getActivity());
            		itemRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
					
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, mFieldCtrlList.get(i).getWeight());
					setRelativeLayoutItem(itemRelativeLayout, groupPosition, i, mFieldCtrlList.get(i));
					rowLayout.addView(itemRelativeLayout,lps);
            		
				}else {
		        	itemLinearLayout = new  LinearLayout(getActivity());
					itemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		        	itemLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		        	
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, mFieldCtrlList.get(i).getWeight());
					setLinearLayoutItem(itemLinearLayout, groupPosition, i, mFieldCtrlList.get(i));
					rowLayout.addView(itemLinearLayout,lps);
				}
            	// getCurLastIndex(index) minus one is the position of the last field on this row
            	// when fields are listed in row order, and no vertical divider follows it. With
            	// field rows [0,0,1] and row 0, the count is 2, so only field 0 gets a divider.
            	if(i != getCurLastIndex(index) -1) {
	            	TextView ctlLine = new TextView(getActivity());
	      		    ctlLine.setWidth(1);
	      		    ctlLine.setBackgroundResource(R.color.frame_color);
	      		    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
	      		    lps.setMargins(margin, 0, margin, 0);
	                rowLayout.addView(ctlLine,lps);
            	}
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lp.height = GpsUtils.dip2px(50);
        lp.setMargins(margin, 0, margin, 0);
        whitecornerLayout.addView(rowLayout, lp);

    }
    
    /**
     * Counts the fields whose row is at or before index; for field rows [0,0,1], index 0 gives 2
     * and index 1 gives 3.
     */
    private int getCurLastIndex(int index) {
    	int lastIndex = 0;
    	for (int i = 0; i < mFieldCtrlList.size(); i++) {
    		if(mFieldCtrlList.get(i).getRow() <= index) {
        	    lastIndex++;
    		}
    	}
    	return lastIndex;
    }
	
    /**
     * Supplies one group per item in mItemList, each with exactly one child that holds the item's
     * whole form.
     */
    public class ExpandListViewAdapter extends   BaseExpandableListAdapter { 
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
			  return  null;
		  }

		  @Override
		  public long getGroupId(int groupPosition) {
			  // Group and child ids are all 0, which is why hasStableIds reports false.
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

		  private class GroupContainer1 
          {
	          public TextView tv;
	          public ImageView image;
          }
	
		  @Override
		  public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		  {

			  // The holder keeps the label and arrow of a reused group row, so findViewById runs
			  // only when a row is first inflated.
			  GroupContainer1 holder;
			  if (null == convertView)
			  {
                convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, parent, false);
                holder = new GroupContainer1();
                holder.tv = (TextView) convertView.findViewById(R.id.text_text);
                holder.image = (ImageView) convertView.findViewById(R.id.image_image);
                convertView.setTag(holder);
			  } else
			  {
				holder = (GroupContainer1) convertView.getTag();
			  }

					ContentValues contentValues =  (ContentValues)getGroup(groupPosition);
					String text = contentValues.getAsString("name");
		            
		            holder.tv.setText(text);
		  			// The arrow icon follows the list's current expanded state for this group.
		  			boolean isExpand = mExpandList.isGroupExpanded(groupPosition);
		  			if(isExpand) {
		  			  holder.image.setImageResource(R.drawable.item_expanded);					  				
		  			}else {
		  			  holder.image.setImageResource(R.drawable.item_collapsed);	  							  				
		  			}
				return convertView;
	      }
		
		  @Override
		  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
				                 View convertView, ViewGroup parent)
		  {

			  // The child is inflated fresh on every call instead of reusing convertView, so its
			  // editors always show the current mValueList and photo thumbnails are looked up
			  // again.
			  final View view = mInflater.inflate(R.layout.expandlistview_item, parent, false);
				LinearLayout whitecornerLayout = (LinearLayout)view.findViewById(R.id.expandlistview_subitem);

				// Builds rows 0 through getRow() - 1 of the form and adds a one-pixel horizontal
				// line after each but the last.
				for(int i=0; i < mExpandCtrlForm.getRow(); i++) {
					        setLayoutView(i, groupPosition, whitecornerLayout);
					        if(i != mExpandCtrlForm.getRow() -1) {
						       TextView ctlLine = new TextView(getActivity());
			                   ctlLine.setHeight(1);
			                   ctlLine.setBackgroundResource(R.color.frame_color);
			                   LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		                       whitecornerLayout.addView(ctlLine,lps);
					        }
				}
			
	       return view;
	      }

		  @Override
		  public boolean isChildSelectable(int groupPosition, int childPosition) {
			  // The child is not selectable; its editors and click areas handle input themselves.
			  return false;
		  }
  }
    
}
