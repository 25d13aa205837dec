/*
 * Lets the user fill in custom fields per commodity during a visit step, then writes a summary for
 * the step when leaving. Tapping a commodity loads its units, prices and stored record into the
 * shared mCommodityRec and opens an InputDialog, which renders the control list parsed from the
 * step's first field definition. The dialog saves each commodity's filled fields as a JSON array
 * of {id, value}. On back, the step summary goes one of two ways. If the step has a SubmitControl
 * definition, a procedure-call string is upserted into table_work_visitprocrec. Otherwise the
 * step's table_work_visitfieldrec row is replaced with the joined submit-field values.
 */
package com.zenvotec.crm.expandelist;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.CommonCommodityExpandableListActivity;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义商品记录主界面
 */
public class DefinedCommodityListActivity extends CommonCommodityExpandableListActivity { 
	/**
	 * One record reused for whichever commodity is current; scheme, step and visit IDs are set
	 * once in initParam, and setCommodity overwrites the rest.
	 */
	private FormDefinedCommodityRec mCommodityRec = new FormDefinedCommodityRec();
	/**
	 * Field definitions for this scheme and step. Element 0's args carry the "control" and
	 * "submitItem" JSON; a SubmitControl element, if any, carries the procedure args.
	 */
	private ArrayList<VisitFieldInfo> mFieldDefInfoAry = new ArrayList<VisitFieldInfo>();
	private ArrayList<VisitFieldInfo> mFieldCtrlList = new ArrayList<VisitFieldInfo>();
	private String mTitle;
	private DefinedView mDefinedView;
	/**
	 * Keys from submitItem, split on ';'. Their order fixes the value order in getControlValue,
	 * and saveData requires each one to appear in a saved record.
	 */
	private String[] mSubmitFielf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		setView();
	}
	
	// 加载绑定SchemeId、stepId和标题
	private void initParam() {	
		final int schemeId = getIntent().getIntExtra("SchemeId", 0);		
		final int stepId = getIntent().getIntExtra("StepId", 0);
		mTitle = getIntent().getStringExtra("Title");		
		mCommodityRec.setSchemeId(schemeId);
		mCommodityRec.setStepId(stepId);
		mCommodityRec.setVisitId(PrefsSys.getVisitId());
		mFieldDefInfoAry = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, stepId, 0);		
		String control = "", submitItem = "";
		// Any failure here, including an empty definition list, is caught and leaves control and
		// submitItem as empty strings.
		try {
			JSONObject paramobj = new JSONObject(mFieldDefInfoAry.get(0).getArgs());
			control = paramobj.optString("control");
			submitItem = paramobj.optString("submitItem");		
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mSubmitFielf = GpsUtils.yxStringSplit(submitItem, ';');
		mFieldCtrlList = (ArrayList<VisitFieldInfo>) JSON.parseArray(control, VisitFieldInfo.class);
	}
	
	// 设置布局
	private void setView() {
		setTitleType(mTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The child ID is the commodity ID; its index in mFiltedCommodityIds lets the
				// dialog step through the filtered commodities.
				int commodityId = (int) mExpandAdapter.getChildId(groupPosition, childPosition);
				int selectIndex =mFiltedCommodityIds.indexOf(commodityId);
				if (selectIndex == -1) {
					YXLog.e("DefinedCommodityListActivity", "Cannot find child item!");
				} else {
					// Loaded before the dialog is shown, because setLinearlayout binds
					// mCommodityRec into the view.
					setCommodity(commodityId);
					InputDialog dialog = new InputDialog(DefinedCommodityListActivity.this, selectIndex, mFiltedCommodityIds);
					dialog.show();		
				}
				return true;
			}
		});
	}
	
	// 由商品ID查询单位和价格
	private void setCommodity(int commodityId) {
		String[] unitsarray = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
		FormChannelFranchiserCommodity comodityPrice = AdviceOrderDB.getInstance().getPriceMode(commodityId, mShopId);

		// The first unit is the big unit and the second the small one. Fields not set here keep
		// the values from the previously loaded commodity.
		if (unitsarray != null && unitsarray.length > 0) {
			mCommodityRec.setBigUnit(unitsarray[0]);
			if (unitsarray.length > 1)
				mCommodityRec.setSmallUnit(unitsarray[1]);
		}

		if (comodityPrice != null) {
			mCommodityRec.setBigPrice(comodityPrice.getBigPrice());
			mCommodityRec.setSmallPrice(comodityPrice.getSmallPrice());
		}
		
		mCommodityRec.setId(commodityId);
		// Stored JSON value for this visit, step and commodity; it lets the view show earlier
		// input.
		String value = DefinedCommodityRecordDB.getInstance().getCommodityRecord(mCommodityRec.getVisitId(), 
				mCommodityRec.getStepId(), commodityId);
		mCommodityRec.setValue(value);
	}
	
	// 查询参数处理
	private String getProcCoveredParamStr(String key) {
		// Each recognised key yields one " 'value'," fragment, and unknown keys yield nothing;
		// e.g. shopId with mShopId 12 gives " '12',". saveProc strips the final comma.
		StringBuffer sb = new StringBuffer(); 
		if (key.equals("shopId") ) {
			sb.append(" '");
			sb.append(Integer.toString(mShopId));
			sb.append("',");
		} else if ( key.equals("inTime") ) {
			sb.append(" '");
			sb.append(PrefsSys.getVisitId());
			sb.append("',");
		}  else if ( key.equals("userId") ) {
			sb.append(" '");
			sb.append(PrefsSys.getUserId());
			sb.append("',");
		}  else if ( key.equals("stepId") ) {
			sb.append(" '");
			sb.append(mCommodityRec.getStepId());
			sb.append("',");
		}  else if ( key.equals("commodityId") ) {
			sb.append(" '");
			sb.append(mCommodityRec.getId());
			sb.append("',");
		
		}  else if (key.equals("commodityName")) {
			sb.append(" '");
			sb.append(mCommodityRec.getStepId());
			sb.append("',");
		}
		return sb.toString();
	}


	// 读取商品自定义表中的相关控件字段的值	
	private String getControlValue() {
		if (mSubmitFielf == null || mSubmitFielf.length == 0)
			return "";
		
		ArrayList<String> dataList = DefinedCommodityRecordDB.getInstance().getAllCommodityRecord(mCommodityRec.getVisitId(), mCommodityRec.getStepId());
		// Records are joined with "||" and fields within a record with "&&"; for submit fields a
		// and b and records {a:1,b:2} and {a:3}, the result is "1&&2||3&&".
		StringBuffer sb = new StringBuffer();// "||" commodity "&&" get value of ';' sepearted values of different units
		
		String value;
		HashMap<String, String> valueMap;
		for(int i = 0; i < dataList.size(); i++) {
			valueMap = DefinedCommodityRecordDB.getInstance().getCommodityValue(dataList.get(i));
			if(valueMap != null) {
				if(sb.length() > 0)
					sb.append("||");
				for(int j=0; j<mSubmitFielf.length; j++) {
					if(j != 0)
						sb.append("&&");
					value = valueMap.get(mSubmitFielf[j]);
					// A missing key still adds an empty slot, so field positions stay aligned
					// across records.
					if(value == null) 
						value = "";
					sb.append(value);
				}
			}
		}		
		return sb.toString();
	}
	
	/**
	 * Builds "proc 'arg', ... 'controls'" from args and upserts it. For example, proc "p" with
	 * params shopId and stepId (both type 1), shop 12, step 5 and control values "1&&2" give "p
	 * '12', '5', '1&&2'". Returns false when nothing was written.
	 */
	private boolean saveProc(String args) {
		StringBuffer sb = new StringBuffer();
		ContentValues cv = new ContentValues();		
		String proc = null;
		int type;
		String key;
		JSONArray ary = new JSONArray();
		
		// On a parse error, ary stays empty, so no row is written and the method returns false.
		try {
			JSONObject obj = new JSONObject(args);			
			proc = obj.optString("proc");
			ary = new JSONArray(obj.optString("param"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// With no params, nothing is written, not even the control values.
		if (ary.length() > 0 ) {			
			sb.append(proc);
			for (int i = 0; i < ary.length(); i++) {
				type = ary.optJSONObject(i).optInt("type");
				key = ary.optJSONObject(i).optString("key");					
				// type = 1， 表示key值为有效的程序中对应变量
				if ( type == 1 ) {
					sb.append(getProcCoveredParamStr(key));
				} 
			}			
			// 拼接控件的控件的值数据			
			sb.append(" '");
			sb.append(getControlValue()); 
			sb.append("',");
		}
		
		boolean result = false;
		if (sb.toString().length() > 0) {
			// Drops the trailing comma left by the last fragment.
			String value = sb.substring(0, sb.length() - 1);
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("stepid", mCommodityRec.getStepId());
			cv.put("proc", proc);
			cv.put("value", value);
			String whereClause = "visitid =?  and stepid =?  and proc =? ";
			String[] whereArgs = {PrefsSys.getVisitId(), Integer.toString(mCommodityRec.getStepId()), proc};		
			// One row per visit, step and proc: updated if present, added otherwise.
			if (DBUtils.getInstance().isExistbyCondition("table_work_visitprocrec", whereClause, whereArgs)) {								
				DBUtils.getInstance().updateTable("table_work_visitprocrec", cv, whereClause, whereArgs);
			} else {				
				DBUtils.getInstance().AddData(cv, "table_work_visitprocrec");
			}			
			result = true;
		} 
		return result;		
	}

	/**
	 * Returns the args of the first SubmitControl definition, or null when there is none.
	 */
	private String getSubmitControl() {
		String args = null;
		for (int i = 0; i < mFieldDefInfoAry.size(); i++) {
			if (mFieldDefInfoAry.get(i).getType().equals("SubmitControl")) {
				args = mFieldDefInfoAry.get(i).getArgs();
				break;
			}
		}
		
		return args;
	}
	
	@Override
	public void onBackPressed() {
		String args = getSubmitControl();

		if (!TextUtils.isEmpty(args)) {
			saveProc(args);
		} else {
			// Delete then add, so the step keeps exactly one field row, tagged with the first
			// definition's markid and type.
			DBUtils.getInstance().DeleteDataByCondition("table_work_visitfieldrec", "stepid", mCommodityRec.getStepId(), "visitid", PrefsSys.getVisitId());			

			ContentValues cv = new ContentValues();
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("stepid", mCommodityRec.getStepId());			
			cv.put("markid", mFieldDefInfoAry.get(0).getMarkId());
			cv.put("type", mFieldDefInfoAry.get(0).getType());
			cv.put("valuetype", 0);
			cv.put("value", getControlValue());
			DBUtils.getInstance().AddData(cv, "table_work_visitfieldrec");
		}
		// Runs after either save path, so the step summary is written before the screen closes.
		super.onBackPressed();
	}
	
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
		mCommodityRec = (FormDefinedCommodityRec) savedInstanceState.getSerializable("");
	}	

	private class InputDialog extends CommonDefineLoadDialog {
		public InputDialog(Context context, int selectIndex, ArrayList<Integer> idList) {
			super(context, selectIndex, idList);
		}

		@Override
		public void setLinearlayout(final int currentIndex, LinearLayout layout) {	
			// Binds the current record and control list to the DefinedView instance, then adds its
			// view to the dialog layout.
			mDefinedView = DefinedView.getInstance(DefinedCommodityListActivity.this);
			mDefinedView.setCommodityRec(mCommodityRec);
			mDefinedView.setFieldList(mFieldCtrlList);
			View v = mDefinedView.getView();
			layout.addView(v);
		}

		@Override
		public void refreshLinearlayout(int currentIndex) {
			// Reloads the record for the commodity at the new index, then pushes its prices and
			// stored values into the view.
			setCommodity((int) mFiltedCommodityIds.get(currentIndex));
			mDefinedView.setCommodityRec(mCommodityRec);
			mDefinedView.loadCommodityPrice();
			mDefinedView.loadValue();
		}

		@Override
		public boolean saveData(int id) {
			// Nothing to save when the view has no controls; every path returns true.
			ArrayList<DIYCompositeModuleCtrl> compList = mDefinedView.getCompositeList();
			if(compList == null || compList.size() == 0)
				return true;
			
			// 更新当前商品记录信息
			DefinedCommodityRecordDB.getInstance().deleteCommodityRecord(mCommodityRec);
			String type, value, smallValue;
			JSONArray jsonAry = new JSONArray();
			int i;
			for (i = 0; i < compList.size(); i++) {
				type = compList.get(i).getType();
				// Display-only and action controls hold no user input.
				if (type.equals("Lable") || type.equals("Line") || type.equals("DataControl") || type.equals("SubmitControl")) {
					continue;
				}
				value = compList.get(i).getObj().getText();
				
				// Price and count controls append the small-unit value after ';': big "3" and
				// small "2" give "3;2", and two empty parts give ";", which counts as empty below.
				if(type.equals("CommodityPrice") || type.equals("CommodityNum")) {
					smallValue = mDefinedView.getSmallValue(compList.get(i));
					if(smallValue != null)
						value += (';' + smallValue);
				}
				
				// An empty required field ends the save without writing anything.
				if(compList.get(i).getIsMust() == 1) {
					if(TextUtils.isEmpty(value) || value.equals(";")) {
						return true;
					}
				} else if(TextUtils.isEmpty(value) || value.equals(";")) { // 非必填字段填写为空则不保存
					continue;
				}
				
				JSONObject obj = new JSONObject();
				try {
					// Each entry pairs the control's mark ID with its text value.
					obj.put("id", compList.get(i).getMarkID());
					obj.put("value", value);
					jsonAry.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// 没有填一项表示不保存
			if(jsonAry.length() == 0)
				return true;
			
			if(mSubmitFielf != null) {
				for(i = 0; i < mSubmitFielf.length; i++) {
					// A plain substring test on the JSON text: each submit key must occur
					// somewhere in it, or the record is not saved.
					if(!jsonAry.toString().contains(mSubmitFielf[i])) {
						return true;
					}
				}
			}		
			
			mCommodityRec.setValue(jsonAry.toString());
			DefinedCommodityRecordDB.getInstance().saveCommodityRecord(mCommodityRec);	
			// Refreshes the list so isCommodityItemFinished is re-evaluated for the changed
			// commodity.
			mExpandAdapter.notifyDataSetChanged();
			return true;
		}
	}

	@Override
	public boolean isCommodityItemFinished(int groupPosition, int childPosition) {
		int commodityId = (int) mExpandAdapter.getChildId(groupPosition, childPosition);
		String value = DefinedCommodityRecordDB.getInstance().getCommodityRecord(mCommodityRec.getVisitId(), 
				mCommodityRec.getStepId(), commodityId);
		// A commodity counts as finished once any non-empty record is stored for it under this
		// visit and step.
		return !TextUtils.isEmpty(value);
	}

	@Override
	public void getSelfFirstSortName() {
	}

	@Override
	public List<FormCommodity> readSelfCommodityInfoFromDB() {
		return null;
	}
}
