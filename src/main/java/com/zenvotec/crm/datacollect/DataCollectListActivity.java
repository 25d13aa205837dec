/*
 * Lists commodities in an expandable list inherited from its parent activity, and opens an input
 * dialog for the commodity a user taps. The dialog fills a form with four answers (price, display,
 * code, add) for the visit and step, and saves or deletes that commodity's record. It shares state
 * with the activity through mHolder, which holds the current form's widgets, and mListValue, which
 * holds the loaded answers. setViewDataInfo loads mListValue and fills mHolder, and saveData reads
 * mHolder back into mListValue. A commodity counts as finished once any record exists for it.
 */
package com.zenvotec.crm.datacollect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.expandelist.ExpandRecordDB;
import com.zenvotec.crm.expandelist.FormExpandRecord;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.visit.CommonCommodityExpandableListActivity;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DataCollectListActivity extends CommonCommodityExpandableListActivity {
	private String mTitle;
	private int mStepId;
	private DataCollectInputDialog mCollectDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		setTitleType(mTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The adapter's child id is used as the commodity id, and its position in
				// mFiltedCommodityIds is what the dialog receives as its starting index.
				int commodityId = (int)mExpandAdapter.getChildId(groupPosition,
						childPosition);
				int selectIndex = mFiltedCommodityIds
						.indexOf(commodityId);
				if (selectIndex == -1) {
					YXLog.e("AddOrderNewActivity", "Cannot find child item!");
				} else {
					Context context = DataCollectListActivity.this;
					mCollectDialog = new DataCollectInputDialog(context, selectIndex,
							mFiltedCommodityIds);
					mCollectDialog.show();
				}
				// Returning true marks the click as handled, even when the id was not found.
				return true;
			}
		});
	}
	
	@Override
	protected void onResume () {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState (Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed, so its window is not left
		// attached to a finished activity.
		if (mCollectDialog != null && mCollectDialog.isShowing()) {
			mCollectDialog.dismiss();
		}
		mCollectDialog = null;
		super.onDestroy();
		mListView = null;
	}
	
	private void initParam() {
		mStepId = getIntent().getIntExtra("StepId", 0);
		mTitle = getIntent().getStringExtra("Title");
	}
	
	private ChildContainer1 mHolder = null;
	private ArrayList<String> mListValue = null;
	private void loadBaseData(int id) {
		mListValue = ExpandRecordDB.getInstance()
				.getExpandRecordData(PrefsSys.getVisitId(), mStepId,
						id, "", "");
		// Four slots: price, display, code, add
		if (null == mListValue || mListValue.size() != 4) {
			mListValue = new ArrayList<String>();
			mListValue.add("");
			mListValue.add("");
			mListValue.add("");
			mListValue.add("");
		}
	}
	
	private class DataCollectInputDialog extends CommonDefineLoadDialog {		
		public DataCollectInputDialog(Context context, int selectIndex,
				ArrayList<Integer> idlist) {
			super(context, selectIndex, idlist);
		}
		@Override
		public void setLinearlayout(int currentIndex, LinearLayout layout) {
			View convertView = LayoutInflater.from(getContext()).inflate(R.layout.visit_datacollect_item_layout,
					layout, false);
			// mHolder is replaced with each new layout, and saveData and setViewDataInfo always
			// read the widgets from the latest one.
			mHolder = new ChildContainer1();
			mHolder.priceEdit = (EditText) convertView.findViewById(R.id.edit_price);
			mHolder.displayEdit = (EditText) convertView.findViewById(R.id.edit_display);
			mHolder.checkCode = (RadioGroup) convertView.findViewById(R.id.radiogroup_code);
			mHolder.checkAdd = (RadioGroup) convertView.findViewById(R.id.radiogroup_add);
			
			setViewDataInfo(currentIndex);
			
			layout.addView(convertView);
		}
		
		@Override
		public void refreshLinearlayout(int currentIndex) {
			setViewDataInfo(currentIndex);
		}
		
		@Override
		public boolean saveData(int id) {
			// Without a loaded four-slot list there is nothing to save, so it reports success and
			// writes nothing.
			if(mListValue == null || mListValue.size() < 4)
				return true;
			boolean isHaveData = false;
			FormExpandRecord form = new FormExpandRecord();			
			form.setId(id);
			form.setStepId(mStepId);
			String[] name = CommodityDB.getInstance().getCommodityNameScale(id);			
			// The stored name joins the two parts returned for the id, e.g. "Cola" and "500ml"
			// give "Cola(500ml)".
			form.setName(name[0]+"("+name[1]+")");
			form.setVisitId(PrefsSys.getVisitId());
			form.setData("");
			form.setFilter("");
			mListValue.set(0, mHolder.priceEdit.getText().toString());
			mListValue.set(1, mHolder.displayEdit.getText().toString());
			RadioButton bt = null;
			int checkId = mHolder.checkCode.getCheckedRadioButtonId();   
	        // When no button is checked, the slot keeps the value loaded for this commodity
	        // instead of being cleared.
	        if (checkId != -1) {  
	        	bt = (RadioButton)mHolder.checkCode.findViewById(checkId);
	        	if (bt != null)
	        		mListValue.set(2, bt.getText().toString());
	        }         
	        checkId = mHolder.checkAdd.getCheckedRadioButtonId();   
	        if (checkId != -1) {
	        	 bt = (RadioButton)mHolder.checkAdd.findViewById(checkId);
	        	if (bt != null)
	        		mListValue.set(3, bt.getText().toString());
	        }
			JSONArray array = new JSONArray();
			array.put(id);
			array.put(name[0]+"("+name[1]+")");
			// The row becomes [id, name, price, display, code, add]; any non-empty slot decides
			// that the record is kept.
			for (int j = 0; j < mListValue.size(); j++) {
				array.put(mListValue.get(j));
				if(mListValue.get(j).length()>0)
					isHaveData = true;
			}
			if(!isHaveData)//No data,delete.
				ExpandRecordDB.getInstance().deleteExpandRecordData(form);
			else{
				form.setValue(array.toString());
				ExpandRecordDB.getInstance().saveExpandRecordData(form);
			}
			// Refreshes the list so the finished state given by isCommodityItemFinished matches
			// the record just written or deleted.
			mExpandAdapter.notifyDataSetChanged();
			return true;
		}
		private void setViewDataInfo(int currentIndex) {
			int id = mFiltedCommodityIds.get(currentIndex);
			loadBaseData(id);
			mHolder.priceEdit.setText(mListValue.get(0));
			mHolder.displayEdit.setText(mListValue.get(1));
			// Clearing first stops a choice from the commodity shown before from staying checked
			// when the dialog moves to another index.
			mHolder.checkCode.clearCheck();
			int count = mHolder.checkCode.getChildCount();
			String code = mListValue.get(2);
			if (code != null && code.length()>0) {
				for (int i=0; i<count; i++) {
					RadioButton radiobutton = (RadioButton)mHolder.checkCode.getChildAt(i);
					if (radiobutton!=null && code.equals(radiobutton.getText().toString())) {
						radiobutton.setChecked(true);
					}
				}
			}
			mHolder.checkAdd.clearCheck();
			count = mHolder.checkAdd.getChildCount();
			String add = mListValue.get(3);
			if (add != null && add.length()>0) {
				for (int i=0; i<count; i++) {
					RadioButton radiobutton = (RadioButton)mHolder.checkAdd.getChildAt(i);
					if (radiobutton!=null && add.equals(radiobutton.getText().toString())) {
						radiobutton.setChecked(true);
					}
				}
			}
		}
	}
	@Override
	public void getSelfFirstSortName() {}
	
	@Override
	public List<FormCommodity> readSelfCommodityInfoFromDB() {
		return null;
	}
	
	@Override
	public boolean isCommodityItemFinished(int groupPosition, int childPosition) {
		boolean isFinished = false;
		int commodityId = (int)mExpandAdapter.getChildId(groupPosition, childPosition);
		ArrayList<String> list = ExpandRecordDB.getInstance()
				.getExpandRecordData(PrefsSys.getVisitId(), mStepId,
						commodityId, "", "");
		// Any stored record, even one read back with fewer than four entries, marks the item
		// finished.
		if (null != list && list.size()>0) {
			isFinished = true;
		}
		return isFinished;
	}
	
	private class ChildContainer1 {
        private EditText priceEdit,displayEdit;
        private RadioGroup checkCode,checkAdd;
	}
}
