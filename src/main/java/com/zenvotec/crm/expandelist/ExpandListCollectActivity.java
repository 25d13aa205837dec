/*
 * Lists the saved expand records of the current visit and step, two text lines per row, with an
 * optional totals bar. It runs as the summary page inside ExpandListGroupActivity. onCreate loads
 * the step's control definition and records, then builds the views, and the group calls refresh
 * when this page is shown. Tapping a row hands its record id to the group and returns to page 0; a
 * long press deletes the record. Each record's value is a JSON array whose entered values start at
 * index 2, and both the row text and the totals read them at that offset.
 */
package com.zenvotec.crm.expandelist;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpandListCollectActivity extends UniversalUIActivity {
	private ListView mListView;

	private LinearLayout mLayoutTotal;
	
	private TextView mTxtTotal;
	private FranchiserAdapter mAdapter;
	/**
	 * Parsed from the first field definition's args. Its control, data, filter, collectField and
	 * collectItem strings drive the rest of this page.
	 */
	private ExpandeCtrlForm mExpandCtrlForm = new ExpandeCtrlForm();
	private int mShemeId;
	private int mStepId;
	
	private ArrayList<VisitFieldInfo> mFieldCtrlList = new ArrayList<VisitFieldInfo>();
	/**
	 * Holds the records shown in the list and used for totals. It is null until loadBaseData runs
	 * and is replaced on each refresh.
	 */
	private ArrayList<FormExpandRecord> mExpandFormList = null;
	private List<ExpandCollectForm> mCollectFieldList = new ArrayList<ExpandCollectForm>();  	//汇总项
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStepId = getIntent().getIntExtra("StepId", 0);
		initLayoutAndTitle(R.layout.common_listview2_activity, 0, 0, null, null);
		// loadBaseData must run before initCtrl, because the adapter count and the totals read
		// mExpandFormList and mExpandCtrlForm.
		loadBaseData();
        initCtrl();
	}
	
	private void loadBaseData()
	{
		mShemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		
		ArrayList<VisitFieldInfo>fieldDefInfos = VisitSchemeDB.getInstance().getFieldArrayData(mShemeId, mStepId, 0);
		// Uses only the first field definition of the scheme and step; an empty result makes
		// get(0) throw.
		mExpandCtrlForm = JSON.parseObject(fieldDefInfos.get(0).getArgs(), ExpandeCtrlForm.class);
		
		mFieldCtrlList = (ArrayList<VisitFieldInfo>) JSON.parseArray(mExpandCtrlForm.getControl(), VisitFieldInfo.class);
		// Loads the records for the visit id currently held in PrefsSys, passing the control's
		// data and filter strings along.
		mExpandFormList = ExpandRecordDB.getInstance().getAllExpandRecordData(PrefsSys.getVisitId(), mStepId, mExpandCtrlForm.getData(), mExpandCtrlForm.getFilter());	
	}
	
	private void initCtrl() {		
		mListView = (ListView) findViewById(R.id.listview);	
		
		mLayoutTotal = (LinearLayout) findViewById(R.id.linearlayout_total);
		mTxtTotal =(TextView) findViewById(R.id.text_collect);
		
		mAdapter = new FranchiserAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClick);
		mListView.setOnItemLongClickListener(itemLongClick);
		
		String collectField = mExpandCtrlForm.getCollectField();
		
		// The bar is shown and filled only when collectField is non-empty. Otherwise its
		// visibility stays as the layout sets it, and mCollectFieldList stays empty.
		if(collectField != null && collectField.length() > 0){
			mCollectFieldList = JSON.parseArray(collectField, ExpandCollectForm.class);
			mLayoutTotal.setVisibility(View.VISIBLE);
			mTxtTotal.setText(getTotal());
		}
		
	}
	
	/**
	 * Builds the totals text: a fixed prefix, then for each collect entry its name, a number and
	 * its unit, followed by two spaces. Oper 1 counts the records and oper 2 sums one entered
	 * column; any other oper adds nothing. Example: name "Qty", unit "pcs", oper 1 and three
	 * records give "Qty3pcs  ".
	 */
	private String getTotal()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("\u6c47\u603b: ");
		for(int i = 0; i < mCollectFieldList.size(); i++){
			ExpandCollectForm form = mCollectFieldList.get(i);
			if(form.getOper() == 1){
				sb.append(form.getName());
				sb.append(mExpandFormList.size());
				sb.append(form.getUnit());
				sb.append("  ");
			}else if(form.getOper() == 2){
				sb.append(form.getName());
				sb.append(getCollectNum(form.getItem()));
				sb.append(form.getUnit());
				sb.append("  ");

			}
		}
		
		return sb.toString();
	}
	
	
	
	/**
	 * Sums the entered value at position index across all records. Example: value
	 * ["a","b","4","2.5"] with index 1 reads entry 3, "2.5". A record whose value is not a JSON
	 * array, or is too short, throws JSONException; it is logged and adds nothing.
	 */
	private float getCollectNum(int index){
		float num = 0 ;
		for(int i = 0; i < mExpandFormList.size(); i++){//拿到一个条信息
			try {
				JSONArray text = new JSONArray(mExpandFormList.get(i).getValue());//得到值
				
				num = num + GpsUtils.strToFloat(text.getString(index+2));//跳过前两个固定字段，录入值从下标2开始
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
		
		return num;
	}
	
	/**
	 * Reloads the records, rebuilds the totals text and redraws the list; it runs when the group
	 * shows this page and after a delete. The totals text is set even while the bar is hidden.
	 */
	public  void refresh(){
		mExpandFormList = ExpandRecordDB.getInstance().getAllExpandRecordData(PrefsSys.getVisitId(), mStepId,  mExpandCtrlForm.getData(), mExpandCtrlForm.getFilter());
		mTxtTotal.setText(getTotal());
		mAdapter.notifyDataSetChanged();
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
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	private class FranchiserAdapter extends BaseAdapter {

		/**
		 * The row count follows mExpandFormList, so the records must be loaded before the adapter
		 * is attached.
		 */
		public int getCount() {
			return mExpandFormList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when none is recycled. The holder keeps the two TextViews, so
			// reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(ExpandListCollectActivity.this).inflate(R.layout.common_2_line_listview_item, null);
				convertView.setBackgroundResource(R.drawable.list_item_white_bg);
				holder = new ViewHolder();				
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}				
			holder.tx1.setText(mExpandFormList.get(position).getName());
			holder.tx2.setText(getCollectInfo(position));
			holder.tx2.setTextColor(ExpandListCollectActivity.this.getResources()
						.getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX,ExpandListCollectActivity.this.getResources().getDimension(R.dimen.text_size_list_small));
			
			return convertView;
		}
		
		class ViewHolder {
			TextView tx1;
			TextView tx2;
		}
	}
	
	/**
	 * Builds the second line of a row. Each index in collectItem picks a field name from the
	 * control list and the entered value at the same index, the stored array after its first two
	 * entries. Example: [0,2] gives "name0: v0\nname2: v2". Every index must be valid in the
	 * control list; a value missing from the record shows as empty.
	 */
	private String getCollectInfo(int index)
	{
		StringBuffer sb = new StringBuffer();
		ArrayList<String> valueList = new ArrayList<String>();
		try {
			JSONArray text = new JSONArray(mExpandFormList.get(index).getValue());
			for (int j = 2; j < text.length(); j++) {
		        valueList.add(text.getString(j));//商品项
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		{	
			ArrayList<Integer> colAry = new ArrayList<Integer>();
			try {
				JSONArray colsJson = new JSONArray(mExpandCtrlForm.getCollectItem());//列表项
				for(int j =0; j < colsJson.length(); j++){
					colAry.add(colsJson.getInt(j));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			for(int i = 0; i < colAry.size(); i++){
				VisitFieldInfo fieldinfo = mFieldCtrlList.get(colAry.get(i));
				sb.append(fieldinfo.getName());
				sb.append(": ");
				sb.append(colAry.get(i) < valueList.size() ? valueList.get(colAry.get(i)) : "");
				if(i != colAry.size() - 1 ){
					sb.append("\n");		
				}
			}
		}
		
		return sb.toString();		
	}
	
	private ListView.OnItemClickListener itemClick =new ListView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// This page must be hosted by ExpandListGroupActivity. The group keeps the id in
			// mItemId, and its pageChanged passes that id to the register page for page 0.
			ExpandListGroupActivity parentActivity = (ExpandListGroupActivity)ExpandListCollectActivity.this.getParent();
			parentActivity.setItemId(mExpandFormList.get(position).getId());	
			parentActivity.comeToPage0();
		}
	};
	
	/**
	 * Deletes only after confirmation. It then sets the parent's modify flag, which makes back
	 * press skip saveData, and refreshes the list. Returns true, so the long press is
	 * consumed.
	 */
	private ListView.OnItemLongClickListener itemLongClick =new ListView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			String mMsgHint = ExpandListCollectActivity.this.getResources().getString(R.string.visit_delrecord);
			
			DialogView dv = new DialogView(ExpandListCollectActivity.this, new DialogView.ConfirmListener() {				
				@Override
				public void onClick() {
					// Runs on confirm and deletes by the visit, step and id of the record at the
					// tapped position.
					ExpandRecordDB.getInstance().deleteExpandRecordData(mExpandFormList.get(position));
					ExpandListGroupActivity parentActivity = (ExpandListGroupActivity)ExpandListCollectActivity.this.getParent();
					parentActivity.setIsModify(1);
					refresh();
				}
			}, mMsgHint);			
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			return true;
		}		
	};
}
