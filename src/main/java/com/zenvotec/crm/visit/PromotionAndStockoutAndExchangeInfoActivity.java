/*
 * Records, for each commodity at a shop, promotion, stock-out or return/exchange entries, with the
 * mode set by the integer "type" extra (1, 2 or 3). Tapping a commodity in the inherited
 * expandable list opens a BackInputDialog. That dialog loads the commodity's stored records into
 * mCvList, inflates one editable row per record and keeps each row's views in mHodleList at the
 * same index. On save, the dialog deletes the stored records for the given id and writes back
 * every row that has a real spinner choice, through saveContentValue. A list item counts as
 * finished when the current mode's table reports a record for its commodity, and destroying the
 * activity sets the visit step's status to 1.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.FormExchangeDB;
import com.zenvotec.crm.basicinfo.FormPromotionInfoDB;
import com.zenvotec.crm.basicinfo.FormStockoutInfoDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.checkstore.CommonCommodityExpandableListActivity;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.List;

public class PromotionAndStockoutAndExchangeInfoActivity extends CommonCommodityExpandableListActivity{
	private static final String Tag = PromotionAndStockoutAndExchangeInfoActivity.class.getSimpleName();
	
	private int mShopId;
	private int mStepId;
	/**
	 * Selects the mode: 1 promotion, 2 stock-out, 3 return/exchange. It stays -1 until initParam
	 * reads the extra, whose default is 0; neither value matches any case, so nothing is loaded,
	 * saved or marked finished.
	 */
	private int mType = -1;
	private boolean mIsSingleStep;
	private String mPromotionType;
	private VisitStepInfo mStepInfo;

	/**
	 * mCvList and mHodleList are parallel lists: the views at mHodleList index i edit the record
	 * at mCvList index i. createLayout clears and refills both together, and saveContentValue
	 * depends on those indices matching.
	 */
	private List<ContentValues> mCvList = new ArrayList<ContentValues>();
	private ArrayList<ChildContainer1> mHodleList = new ArrayList<ChildContainer1>();
	private ArrayAdapter<String> mAdapter;
	private ArrayList<String> mPromotionTypeAry = new ArrayList<String>();
	/**
	 * The placeholder sits at position 0 of every spinner list, so real choices start at position
	 * 1. For stock-out, the position minus one is stored as isoos ("否" at 1 gives 0, "是" at 2
	 * gives 1). For exchange, the position itself is stored as type (1 or 2).
	 */
	private String tips = "<请选择>";
	private String[] mStockoutInfoAry = {tips, "否", "是"};
	private String[] mExchangeAry = {tips, "退货", "换货"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initParam must run first because it loads mStepInfo, whose name becomes the title.
		initParam();
		setCustomTitle(mStepInfo.getName());
		initView();
	}

	private void initParam(){
		// Missing int extras default to 0 and a missing IsSingleStep defaults to false.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mType = getIntent().getIntExtra("type", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		mPromotionType = getIntent().getStringExtra("promotionType");
		mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
		
		// The placeholder is inserted at index 0 so list indices equal spinner positions; a stored
		// promotion type is later matched back with indexOf on this list.
		mPromotionTypeAry = UserCodeDB.getInstance().getUserCodeNameList(mPromotionType);
		mPromotionTypeAry.add(0, tips);
	}
		
	private void initView(){
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The child id serves as the commodity id, and its position in mFiltedCommodityIds
				// is handed to the dialog along with the whole filtered id list.
				int commodityId = (int)mExpandAdapter.getChildId(groupPosition, childPosition);
				int selectIndex = mFiltedCommodityIds.indexOf(commodityId);
				if (selectIndex == -1) {
					YXLog.e(Tag, "Cannot find child item!");
				}else{
					BackInputDialog dialog = new BackInputDialog(PromotionAndStockoutAndExchangeInfoActivity.this, selectIndex, mFiltedCommodityIds);
					dialog.show();
				}
				// The click is consumed even when the commodity is not in the filtered list and no
				// dialog opens.
				return true;
			}
		});
	}

 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 		menu.add(Menu.NONE, ActionMenuItemId.ID1.ordinal(), Menu.NONE, "汇总").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
 		return super.onCreateOptionsMenu(menu);
 	}

 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
 		boolean isConsumed = true;
 		// The home button asks for confirmation before ending the visit when the inherited
 		// mIsDefinedSort flag is set; otherwise it just closes the screen.
 		if (item.getItemId() == android.R.id.home) {
 			if (mIsDefinedSort) {
				openQueryEndVisitDialog();
			}else{
				finish();	
			}
 		}else if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
 			// The summary button opens the collect screen and passes the current mode under the
 			// key "mType".
 			Intent intent = new Intent();
			intent.putExtra("mType", mType);
			intent.setClass(this, PromotionAndStockoutAndExchangeInfoCollectActyivity.class);
			startActivity(intent);
 		}else{
 			isConsumed = super.onOptionsItemSelected(item);	
 		}
 		return isConsumed;
 	}

 	private void openQueryEndVisitDialog(){
		// The prompt is the end-visit string plus the visit tag from SystemCodeDB; the activity
		// finishes only if the user confirms.
		String hint = getResources().getString(R.string.visit_query_endvisit);
		hint += SystemCodeDB.getInstance().getVisitTag();
		new DialogView(this, new CommonDialog.ConfirmListener() {
			@Override
			public void onClick() {
				finish();
			}
		}, hint).show();
	}

	@Override
	public void onBackPressed() {
		// In single-step mode, Back asks for the same confirmation instead of closing right away.
		if (mIsSingleStep) {
			openQueryEndVisitDialog();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	public List<FormCommodity> readSelfCommodityInfoFromDB() {
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs on every destroy, including configuration changes, and marks the step for the
		// visit id stored in PrefsSys.
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1); 
	}

	private void saveContentValue(){
		ChildContainer1 hodler;
		ContentValues cv;
		switch (mType){
		case 1:
			for(int i = 0; i < mHodleList.size(); i++){
				// mIndex is taken from this row's own spinner, so each row saved here gets its
				// own choice. Rows whose spinner was never touched keep their restored selection.
				mIndex = mHodleList.get(i).TypeSpinner.getSelectedItemPosition();
				// A row left on the placeholder is skipped. Otherwise the type name and both price
				// texts are stored as strings, even if a price field is empty.
				if (mPromotionTypeAry.get(mIndex).equals(tips)) {
					continue;
				}else {
					hodler = mHodleList.get(i);
					cv = mCvList.get(i);
					cv.put("promotiontype", mPromotionTypeAry.get(mIndex));
					String oripricestring = hodler.oriPriceEdit.getText().toString();
					cv.put("oriprice", oripricestring);
					String newpricestring = hodler.newPriceEdit.getText().toString();
					cv.put("newprice", newpricestring);
					cv.put("stepid", mStepId);
					FormPromotionInfoDB.getInstance().saveFormPromotionInfo(cv);
				}
			}
			break;
		case 2:
			for(int i = 0; i < mHodleList.size(); i++){
				mIndex = mHodleList.get(i).TypeSpinner.getSelectedItemPosition();
				// Only rows set to "是" are written, so isoos is always 1 here; rows on "否" or the
				// placeholder are not saved.
				if (mStockoutInfoAry[mIndex].equals("是")){
					hodler = mHodleList.get(i);
					cv = mCvList.get(i);
					cv.put("isoos", mIndex - 1);
					String stockoutreason = hodler.reasonEdit.getText().toString();
					cv.put("reason", stockoutreason);
					cv.put("stepid", mStepId);
					FormStockoutInfoDB.getInstance().saveFormStockoutInfo(cv);
				}
			}
			break;
		case 3:
			for(int i = 0; i < mHodleList.size(); i++){
				mIndex = mHodleList.get(i).TypeSpinner.getSelectedItemPosition();
				// The spinner position is stored as type: 1 for "退货" and 2 for "换货".
				if (mExchangeAry[mIndex].equals(tips)) {
					continue;
				}else {
					hodler = mHodleList.get(i);
					cv = mCvList.get(i);
					cv.put("type", mIndex);
					String _edtStr = hodler.numEdit.getText().toString();
					// A row with an empty quantity is skipped entirely, even when a type was
					// chosen.
					if (null != _edtStr && _edtStr.length() > 0) {
						cv.put("amount", Integer.valueOf(_edtStr));	
					}else {
						continue;
					}
					String returnreason = hodler.reasonEdit.getText().toString();
					cv.put("reason", returnreason);
					cv.put("stepid", mStepId);
					FormExchangeDB.getInstance().saveFormExchange(cv);
				}
			}
			break;
		}
	}

	
	@Override
	public boolean isCommodityItemFinished(int groupPosition, int childPosition) {
		// The finished state comes from the database by commodity id, not from the rows on screen;
		// any mode outside 1–3 yields false.
		int commodityId = (int)mExpandAdapter.getChildId(groupPosition, childPosition);
		boolean isFinished = false;
		switch (mType) {
		case 1:
			isFinished = FormPromotionInfoDB.getInstance().isCommodityHasPromotion(commodityId);
			break;
		case 2:
			isFinished = FormStockoutInfoDB.getInstance().isCommodityHasStockout(commodityId);
			break;
		case 3:
			isFinished = FormExchangeDB.getInstance().isCommodityHasExchange(commodityId);
			break;
		}
		return isFinished;
	}
	
	/**
	 * Dialog that edits one commodity's records. setLinearlayout and refreshLinearlayout both
	 * rebuild the rows with createLayout; the refresh uses the base dialog's mLayout.
	 */
	private class BackInputDialog extends CommonDefineLoadDialog {
		
        public BackInputDialog(Context context, int selectIndex, ArrayList<Integer> idList) {
			super(context, selectIndex, idList);
		}

		public void setLinearlayout(int currentIndex, LinearLayout layout) {
			createLayout(currentIndex, layout);
		}
		public void refreshLinearlayout(int currentIndex) {
			createLayout(currentIndex, mLayout);
		}
		
		/**
		 * Removes the stored records for id first, then writes back only the rows that pass
		 * saveContentValue's checks, so rows reset to the placeholder are dropped. The list is
		 * then notified so its finished markers update. The method always returns true.
		 */
		public boolean saveData(int id) {
			switch (mType){
			case 1:
				FormPromotionInfoDB.getInstance().deleteFormPromotionInfo(id);
				break;
			case 2:
				FormStockoutInfoDB.getInstance().deleteFormStockoutInfo(id);
				break;
			case 3:
				FormExchangeDB.getInstance().deleteFormExchange(id);
				break;
			}
			saveContentValue();
			mExpandAdapter.notifyDataSetChanged();
			return true;
		}
		
		private void createLayout(int currentIndex, LinearLayout layout) {
			// The layout and both lists are cleared before reloading so that row indices start
			// again at 0 and stay aligned.
			layout.removeAllViews();
			mHodleList.clear();
			mCvList.clear();
			switch (mType){
			case 1:
				// The mode's table fills mCvList with the records for the commodity at
				// currentIndex and the current shop.
				FormPromotionInfoDB.getInstance().getFormPromotionInfo(mCvList, mFiltedCommodityIds.get(currentIndex), mShopId);
				break;
			case 2:
				FormStockoutInfoDB.getInstance().getFormStockoutInfo(mCvList, mFiltedCommodityIds.get(currentIndex), mShopId);
				break;
			case 3:
				FormExchangeDB.getInstance().getExchange(mCvList, mFiltedCommodityIds.get(currentIndex), mShopId);
				break;
			}
			for(int i = 0; i < mCvList.size(); i++){
				if (i == mCvList.size() - 1) {
					initOrderViews(layout, mCvList.get(i), true);
				}else {
					initOrderViews(layout, mCvList.get(i), false);
				}
			}
		}
			
		private void initOrderViews(LinearLayout layout, ContentValues contentValues, boolean isLastChild){
			// The row is inflated with the layout as parent but not attached, so it can be added
			// explicitly on the next line.
			View convertView = LayoutInflater.from(PromotionAndStockoutAndExchangeInfoActivity.this).inflate(R.layout.visit_promotionandstockoutandexchangeinfo_activity, layout, false);
			layout.addView(convertView);
			// holder is an activity-level field that is overwritten for each row; mHodleList keeps
			// each row's own instance.
			holder = new ChildContainer1();
			
			holder.reasonText = (TextView)convertView.findViewById(R.id.text_reason);
			holder.typeText = (TextView)convertView.findViewById(R.id.text_type);
			holder.num_line = (TextView)convertView.findViewById(R.id.textview_num_line);
			holder.oriprice_line = (TextView)convertView.findViewById(R.id.textview_oriprice_line);
			holder.oriPriceEdit = (EditText)convertView.findViewById(R.id.edit_oriprice);
			holder.newPriceEdit = (EditText)convertView.findViewById(R.id.edit_newprice);
			holder.reasonEdit = (EditText)convertView.findViewById(R.id.edit_reason);
			holder.numEdit = (EditText)convertView.findViewById(R.id.edit_num);
			
			holder.TypeSpinner = (Spinner)convertView.findViewById(R.id.spinner_type);
			holder.numLinearLayout = (LinearLayout)convertView.findViewById(R.id.linearlayout_num);
			holder.oriPriceLinearLayout = (LinearLayout)convertView.findViewById(R.id.linearlayout_oriprice);
			holder.newPriceLinearLayout = (LinearLayout)convertView.findViewById(R.id.linearlayout_newprice);
			holder.reasonLinearLayout = (LinearLayout)convertView.findViewById(R.id.layout_reason);
			mHodleList.add(holder);
			
			switch (mType){
			case 1:
				holder.typeText.setText(getResources().getString(R.string.visit_promotionandstockoutandexchangeinfoactivity_policytype));
				holder.oriPriceEdit.setText(contentValues.getAsString("oriprice"));
				holder.newPriceEdit.setText(contentValues.getAsString("newprice"));
				if ((null != mPromotionTypeAry) && (0 < mPromotionTypeAry.size())) {
					mAdapter = new ArrayAdapter<String>(PromotionAndStockoutAndExchangeInfoActivity.this, 
							R.layout.common_spinner,
							mPromotionTypeAry);
					mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					holder.TypeSpinner.setAdapter(mAdapter);
					String promotiontype = contentValues.getAsString("promotiontype");
					// If the stored type is not in the list, the spinner stays on the placeholder
					// at position 0.
					int index = mPromotionTypeAry.indexOf(promotiontype);
					if (index >= 0) {
						holder.TypeSpinner.setSelection(index);
					}
				}
				break;
			case 2:
				holder.oriPriceLinearLayout.setVisibility(View.GONE);
				holder.newPriceLinearLayout.setVisibility(View.GONE);
				holder.oriprice_line.setVisibility(View.GONE);
				holder.reasonLinearLayout.setVisibility(View.VISIBLE);
				holder.typeText.setText(getResources().getString(R.string.visit_promotionandstockoutandexchangeinfoactivity_stockout));
				if ((null != mStockoutInfoAry) && (0 < mStockoutInfoAry.length)) {
					mAdapter = new ArrayAdapter<String>(PromotionAndStockoutAndExchangeInfoActivity.this, 
							R.layout.common_spinner,
							mStockoutInfoAry);
					mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					holder.TypeSpinner.setAdapter(mAdapter);
					// Stored isoos is shifted up by one: 0 shows "否" and 1 shows "是".
					int index = contentValues.getAsInteger("isoos");
					if (index + 1 >= 0) {
						holder.TypeSpinner.setSelection(index + 1);
					}
				}
				holder.reasonText.setText(getResources().getString(R.string.visit_promotionandstockoutandexchangeinfoactivity_stockout_reason));
				holder.reasonEdit.setText(contentValues.getAsString("reason"));
				break;
			case 3:
				holder.oriPriceLinearLayout.setVisibility(View.GONE);
				holder.newPriceLinearLayout.setVisibility(View.GONE);
				holder.oriprice_line.setVisibility(View.GONE);
				holder.reasonLinearLayout.setVisibility(View.VISIBLE);
				holder.numLinearLayout.setVisibility(View.VISIBLE);
				holder.num_line.setVisibility(View.VISIBLE);
				holder.typeText.setText(getResources().getString(R.string.visit_promotionandstockoutandexchangeinfoactivity_exchangetype));
				if ((null != mExchangeAry) && (0 < mExchangeAry.length)) {
					mAdapter = new ArrayAdapter<String>(PromotionAndStockoutAndExchangeInfoActivity.this, 
							R.layout.common_spinner,
							mExchangeAry);
					mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					holder.TypeSpinner.setAdapter(mAdapter);
					int index = contentValues.getAsInteger("type");
					if (index >= 0) {
						holder.TypeSpinner.setSelection(index);
					}
				}
				
				holder.reasonEdit.setText(contentValues.getAsString("reason"));
				holder.reasonText.setText(getResources().getString(R.string.visit_promotionandstockoutandexchangeinfoactivity_exchangereason));
				// The amount is shown only when it is positive, so a stored 0 leaves the field
				// empty.
				int amount = contentValues.getAsInteger("amount");
				if (amount > 0) {
					holder.numEdit.setText(Integer.toString(amount));
				}
				break;
			}
			// The shared mIndex field records the latest choice from any row; saveContentValue
			// reads each row's spinner again before using it.
			holder.TypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View v, int pos, long arg3) {
						mIndex = pos;
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
		}
	}
	
	/**
	 * Scratch index shared by the spinner listeners and saveContentValue.
	 */
	protected int mIndex;
	private ChildContainer1 holder;

	@Override
	public void getSelfFirstSortName() {
		
	}

	/**
	 * Holds the views of one inflated record row. TypeSpinner is private, but the outer class can
	 * still reach it because this class is nested inside it.
	 */
	private class ChildContainer1 {
		public EditText numEdit;
		public EditText oriPriceEdit;
		public EditText newPriceEdit;  
		public EditText reasonEdit;
		public TextView num_line;
		public TextView oriprice_line;
		public TextView reasonText;
		public TextView typeText;
		private Spinner TypeSpinner;
		public LinearLayout numLinearLayout;
		public LinearLayout oriPriceLinearLayout;
		public LinearLayout newPriceLinearLayout;
		public LinearLayout reasonLinearLayout;
	}
}
