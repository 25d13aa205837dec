/*
 * A shop-visit screen for recording returned goods, built on the expandable commodity list of
 * BaseStoreActivity. Tapping a child, or a pending selection handled by setModifyChild, opens
 * BackInputDialog for that commodity's position in mFiltedCommodityIds. The dialog's createLayout
 * loads the commodity's stored return records into mCvList and inflates one row per record through
 * initOrderViews, which fills mHodleList in the same order. saveContentValue relies on that index
 * pairing to copy each row back into its record. saveData range-checks prices when the price mode
 * is 1, removes the old rows for the commodity and visit, and writes the rows back.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.visit.BackCommodityDB;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddBackCommodityActivity extends BaseStoreActivity{

	/**
	 * The widgets of one return-record row; entry i of mHodleList edits record i of mCvList.
	 */
	private class ViewHolder{
		private EditText bigNumEdit;
		private EditText smallNumEdit;
		private TextView bigNumText;
		private TextView smallNumText;
		public LinearLayout addBatchLayout;
		public EditText batchEdit;
		private EditText productDateEdit;
		private EditText smallPriceEdit;
		private EditText bigPriceEdit;
		private TextView bigUnitPriceText;
		private TextView smallUnitPriceText;
		private EditText backReasonEdit;
		private View backReasonLayout;
		private View hasTermLayout;
	}
	/**
	 * Records of the commodity open in the dialog. createLayout and the add-batch handler clear
	 * and rebuild this list together with mHodleList, so the two stay index-aligned.
	 */
	private List<ContentValues> mCvList = new ArrayList<ContentValues>();
	private ArrayList<ViewHolder> mHodleList = new ArrayList<ViewHolder>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(PrefsSys.getIsHaveTitle())
		{
			/*设置标题栏显示*/
			setTitleBarShow();
		}
		initParam();
		initView();
		
		setCustomTitle("退货");
		
	}
	
	private void initParam(){
		/*初始化要显示的分类*/
		String loadCom = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		// When the system code ShopLoad_Com converts to 1, filter type 11 is chosen; every other
		// result of strToInt selects 9.
		if(GpsUtils.strToInt(loadCom) == 1){
			setFilterType(11);
		}else{
			setFilterType(9);
		}
	}
	
	private void initView() {
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// The child id is the commodity id, and its position in mFiltedCommodityIds is the
				// starting index the dialog needs. The click is consumed (returns true) even when
				// the id is not found.
				int index = (int)mExpandAdapter.getChildId(groupPosition, childPosition);
				int selectIndex = mFiltedCommodityIds.indexOf(index);
				if(selectIndex == -1){
					YXLog.e("AddOrderActivity", "Cannot find child item!");
				}
				else{
					BackInputDialog inputDialog = new BackInputDialog(AddBackCommodityActivity.this, 
																	  selectIndex, 
																	  mFiltedCommodityIds);
	        		inputDialog.show();
				}
				return true;
			}
		});
	}
	
	@Override
	protected void setModifyChild() {
		// Acts once per raised mIsModity flag: the flag is cleared here, so further calls return
		// early until something sets it again.
		if(mIsModity){
			mIsModity = false;
		}else {
			return ;
		}
		mExpandAdapter.notifyDataSetChanged();
		if(mStockInfo == null){
			return ;
		}
		int commodityID = mStockInfo.getAsInteger("commodityid");
		int sortID = CommodityDB.getInstance().getTopSortIdByCommodityId(
				commodityID, mIsDefinedSort);
		if(mFirstID == null || mFirstID.size() == 0)
			return ;
		int groupIndex =  mFirstID.indexOf(sortID);
		mListView.expandGroup(groupIndex);
		// Expands the top-level sort group of the commodity in mStockInfo and selects its child
		// row. If the group's list exists but does not contain the commodity (i reaches size), no
		// dialog opens; if the list is null, the dialog still opens.
		ArrayList<FormCommodity> formList = mFiltedCommodityAry.get(sortID);

		if (formList != null) {
			int size = formList.size();
			int i = 0;
			for (i = 0; i < size; i++) {
				FormCommodity formCom = formList.get(i);
				if(formCom.getId() == commodityID){
					mListView.setSelectedGroup(groupIndex);
					mListView.setSelectedChild(groupIndex, i ,true);
					break ;
				}
			}
			if(i == size){
				return ;
			}
		}
		
		final int selectIndex = mFiltedCommodityIds.indexOf(commodityID);
		if(selectIndex == -1){
			YXLog.e("AddBackCommodityActivity", "Cannot find child item!");
		}
		else{
			BackInputDialog inputDialog = new BackInputDialog(AddBackCommodityActivity.this, 
															  selectIndex, 
															  mFiltedCommodityIds);
    		inputDialog.show();
		}
	}
	
	/**
	 * Input dialog for one commodity. Both the initial build and a refresh rebuild all rows
	 * through createLayout; a refresh targets the base dialog's mLayout.
	 */
	private class BackInputDialog extends CommonDefineLoadDialog{

		public BackInputDialog(Context context, int selectIndex,
				ArrayList<Integer> idList) {
			super(context, selectIndex, idList);
		}

		@Override
		public void setLinearlayout(int currentIndex, LinearLayout layout) {
			createLayout(currentIndex, layout);
		}

		@Override
		public void refreshLinearlayout(int currentIndex) {
			createLayout(currentIndex, mLayout);
		}
		
		@Override
		public boolean saveData(int id) {
			// With price mode 1, each non-empty price must lie inclusively between the configured
			// price and limit price. For example, with bounds "5" and "8", 7.5 passes, while 9 or
			// "abc" (NaN) fails. On failure the field is cleared, a toast is shown, and false is
			// returned before anything is saved. If a bound is missing, the code only toasts and
			// carries on.
			FormChannelFranchiserCommodity form = BackCommodityDB.getInstance().getPriceMode(id, mShopId);
			if(null != form && form.getPriceMode() == 1){
				for (ViewHolder holder : mHodleList) {
				String bigPriceStr = holder.bigPriceEdit.getText().toString();
				if(!TextUtils.isEmpty(bigPriceStr)){
					// parseFloatOrNaN turns unparsable text into NaN, so the isNaN test rejects it
					// instead of an exception escaping.
					float bigValue = parseFloatOrNaN(bigPriceStr);
					String topStr = form.getBigLimitPrice();
					String bottomStr = form.getBigPrice();
					if(!TextUtils.isEmpty(topStr) && !TextUtils.isEmpty(bottomStr)){
						float topFloat = Float.parseFloat(topStr);
						float bottomFloat = Float.parseFloat(bottomStr);
						if(Float.isNaN(bigValue) || bigValue < bottomFloat || bigValue > topFloat){
							String text = "大单位退货价格必须在" + bottomStr + "-" + topStr + "之间";
							new WarningView().toast(AddBackCommodityActivity.this, text);
							holder.bigPriceEdit.setText("");
							return false;
						}
					}else{
						new WarningView().toast(AddBackCommodityActivity.this, "未设置大价格区间价");
					}
				}
				
				String smallPriceStr = holder.smallPriceEdit.getText().toString();
				if(!TextUtils.isEmpty(smallPriceStr)){
					float smallValue = parseFloatOrNaN(smallPriceStr);
					String topStr = form.getSmallLimitPrice();
					String bottomStr = form.getSmallPrice();
					if(!TextUtils.isEmpty(topStr) && !TextUtils.isEmpty(bottomStr)){
						float topFloat = Float.parseFloat(topStr);
						float bottomFloat = Float.parseFloat(bottomStr);
						if(Float.isNaN(smallValue) || smallValue < bottomFloat || smallValue > topFloat){
							String text = "小单位退货价格必须在" + bottomStr + "-" + topStr + "之间";
							new WarningView().toast(AddBackCommodityActivity.this, text);
							holder.smallPriceEdit.setText("");
							return false;
						}
					}else{
						new WarningView().toast(AddBackCommodityActivity.this, "未设置小价格区间价");
					}
				}
				}
			}
			// Existing rows for this commodity and visit are deleted first; saveContentValue then
			// writes back each record currently on screen.
			DBUtils.getInstance().DeleteDataByCondition(BackCommodityDB.TABLE_WORK_BACKCOMMODITY, "commodityid", id, "visitid", PrefsSys.getVisitId());
			saveContentValue();
			mExpandAdapter.notifyDataSetChanged();
			return true;
		}
		
		/**
		 * Clears the views and both lists, then loads the type-0 records for the commodity at
		 * currentIndex into key 0 of backMap. One row is built per record, and only the final
		 * record is flagged as last.
		 */
		private void createLayout(int currentIndex, LinearLayout layout){
			layout.removeAllViews();
			mHodleList.clear();
			mCvList.clear();
			HashMap<Integer, List<ContentValues>> backMap = new HashMap<Integer, List<ContentValues>>();
			BackCommodityDB.getInstance().getCheckStoreData(backMap, 0,
					mFiltedCommodityIds.get(currentIndex), mShopId);
			mCvList.addAll(backMap.get(0));
			for (int i = 0; i < mCvList.size(); i++) {
				if(i == mCvList.size() - 1){
					initOrderViews(layout, mCvList.get(i), true);
				}else{
					initOrderViews(layout, mCvList.get(i), false);
				}
			}
		}
	}
	
	/**
	 * Inflates one row, appends its holder to mHodleList and fills it from contentValues. Callers
	 * go through mCvList in order, so the holder positions match the record positions.
	 */
	private void initOrderViews(final LinearLayout layout, final ContentValues contentValues,
			boolean isLastChild) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.visit_stock_record_layout, layout, false);
		layout.addView(view);
		
		holder = new ViewHolder();
		holder.addBatchLayout = (LinearLayout) view.findViewById(R.id.linearlayout_add_batch);
		holder.bigNumEdit =  (EditText) view.findViewById(R.id.edit_bignum);
		holder.smallNumEdit = (EditText) view.findViewById(R.id.edit_smallnum);
		holder.batchEdit = (EditText) view.findViewById(R.id.edit_batch);
		holder.bigNumText = (TextView) view.findViewById(R.id.text_unit_big);
		holder.smallNumText = (TextView) view.findViewById(R.id.text_unit_small);
		holder.smallPriceEdit = (EditText) view.findViewById(R.id.edit_botprice);
		holder.bigPriceEdit = (EditText) view.findViewById(R.id.edit_boxprice);
		holder.bigUnitPriceText = (TextView) view.findViewById(R.id.text_price_unit_big);
		holder.smallUnitPriceText = (TextView) view.findViewById(R.id.text_price_unit_small);
		holder.productDateEdit = (EditText) view.findViewById(R.id.edit_product_date);
		holder.productDateEdit.setRawInputType(InputType.TYPE_CLASS_DATETIME);
		holder.backReasonLayout = view.findViewById(R.id.layout_back_reason);
		holder.backReasonLayout.setVisibility(View.VISIBLE);
		holder.backReasonEdit = (EditText)view.findViewById(R.id.edit_reason);
		holder.hasTermLayout = view.findViewById(R.id.linearlayout_hasterm);
		mHodleList.add(holder);
		
		final int id = contentValues.getAsInteger("commodityid");
		FormCommodity formCom = CommodityDB.getInstance().getCommodityDatailInfo(id);
		if(null != formCom){
			int hasTerm = formCom.getHasTerm();
			// A hasTerm of 0 hides the term fields. The add-batch button appears only on the last
			// row of a commodity whose hasTerm is 1, so new batches are always appended at the
			// end.
			if(hasTerm == 0){
				holder.hasTermLayout.setVisibility(View.GONE);
			}
			if(isLastChild && hasTerm == 1){
				holder.addBatchLayout.setVisibility(View.VISIBLE);
			}else{
				holder.addBatchLayout.setVisibility(View.GONE);
			}
			//设置单位
			String units[] = CommodityDB.getInstance().getUnitsByCommodityID(id);
			// units[0] is the big unit and units[1] the small one; with a single unit every
			// small-unit quantity and price widget is hidden.
			if (units.length == 1) {
				holder.smallNumEdit.setVisibility(View.GONE);
				holder.smallNumText.setVisibility(View.GONE);
				holder.smallPriceEdit.setVisibility(View.GONE);
				holder.smallUnitPriceText.setVisibility(View.GONE);
			} else {
				holder.smallNumEdit.setVisibility(View.VISIBLE);
				holder.smallNumText.setVisibility(View.VISIBLE);
				holder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
				holder.smallNumText.setText(units[1]);
				holder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[1]);
			}
			holder.bigNumText.setText(units[0]);
			holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[0]);
			
			holder.batchEdit.setText(contentValues.getAsString("productcode"));
			holder.bigNumEdit.setText(contentValues.getAsString("bignum"));
			holder.smallNumEdit.setText(contentValues.getAsString("smallnum"));
			holder.productDateEdit.setText(contentValues.getAsString("productdate"));
			holder.bigPriceEdit.setText(contentValues.getAsString("bigprice"));
			holder.smallPriceEdit.setText(contentValues.getAsString("smallprice"));
			holder.backReasonEdit.setText(contentValues.getAsString("backreason"));
			
			FormChannelFranchiserCommodity form = BackCommodityDB.getInstance().getPriceMode(id, mShopId);
			// Price mode 0 means fixed prices: the configured values replace the stored ones, and
			// the fields are locked. Mode 1 is left editable and checked in saveData.
			if(null != form && form.getPriceMode() == 0){
				holder.bigPriceEdit.setText(form.getBigPrice());
				holder.smallPriceEdit.setText(form.getSmallPrice());
				holder.bigPriceEdit.setEnabled(false);
				holder.smallPriceEdit.setEnabled(false);
			}

			/*************************************************************
			 *功能：如果已经签字，不可修改；否则可修改
			*************************************************************/	
			if(mHaSigned){
				holder.smallPriceEdit.setEnabled(false);
				holder.bigPriceEdit.setEnabled(false);
				holder.productDateEdit.setEnabled(false);
				holder.backReasonEdit.setEnabled(false);
				holder.bigNumEdit.setEnabled(false);
				holder.smallNumEdit.setEnabled(false);
				holder.batchEdit.setEnabled(false);
			}
			
			// The tag holds the current date text. The picker opens on that date, or on today's
			// date when the tag is empty, and it receives the month minus one.
			holder.productDateEdit.setTag(contentValues.getAsString("productdate"));
			holder.productDateEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						String originDate =  (String) v.getTag();
						if(TextUtils.isEmpty(originDate)){
							originDate = GpsUtils.getDate();
						}
						int date[] = GpsUtils.getDateBytes(originDate);
						new YXDateView(AddBackCommodityActivity.this, new YXDateView.DateListener() {
							public void onDateChange(int year, int month, int day) {
								// The chosen date is written zero-padded as year-month-day and
								// also stored in the tag, so reopening the picker starts from it.
								String dateStr = String.format("%04d-%02d-%02d", year, month, day);
								((EditText) v).setText(dateStr);
								v.setTag(dateStr);
							}
						}, date[0], (date[1] - 1), date[2]);
					}
					// Returning true consumes every touch, so the EditText's own touch handling
					// never runs and the date comes only from the picker.
					return true;
				}
			});
			holder.addBatchLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Current inputs are saved first so the rebuild below does not lose typed
					// values. No row is added while the last row has neither a big nor a small
					// quantity.
					saveContentValue();
					ContentValues cv =  mCvList.get(mCvList.size()-1);
					if(null != cv){
						String bigNum = cv.getAsString("bignum");
						String smallNum = cv.getAsString("smallnum");
						if(TextUtils.isEmpty(bigNum) && TextUtils.isEmpty(smallNum)) {
							return ;
						}
					}
					// The new batch starts blank, with isstore set to 1. The whole list is then
					// rebuilt so that only the new row becomes last and shows the add-batch
					// button.
					ContentValues initialValues = new ContentValues();
					initialValues.put("commodityid", id);    //商品ID
					initialValues.put("shopid",mShopId);    //门店ID
					initialValues.put("productcode","");    //生产批号
					initialValues.put("productdate","");  //生产日期
					initialValues.put("bignum","");    //整件数量
					initialValues.put("smallnum","");  //散件数量
					initialValues.put("smallprice","");  //小包装单位退货价
					initialValues.put("bigprice","");  //大包装单位退货价
					initialValues.put("backreason","");  //退货原因
					initialValues.put("isstore",1);  //库存

					layout.removeAllViews();
					mHodleList.clear();
					mCvList.add(initialValues);
					for (int i = 0; i < mCvList.size(); i++) {
						if(i == mCvList.size() - 1){
							initOrderViews(layout, mCvList.get(i), true);
						}else{
							initOrderViews(layout, mCvList.get(i), false);
						}
					}
				}
			});
		}
	}
	/**
	 * Always the row built last. saveData range-checks the prices of every row in mHodleList.
	 */
	private ViewHolder holder ;
	/**
	 * Returns NaN instead of throwing, so the price checks can reject unparsable input through
	 * Float.isNaN.
	 */
	private static float parseFloatOrNaN(String s) {
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}
	/**
	 * Copies each row's text into the record at the same index and saves it with type 0.
	 * mHodleList must not be longer than mCvList, or the get(i) call fails.
	 */
	private void saveContentValue() {
		for (int i = 0; i < mHodleList.size(); i++) {
			ViewHolder hodler =  mHodleList.get(i);
			String value;
			ContentValues cv = mCvList.get(i);
			
			value = hodler.batchEdit.getText().toString();
			cv.put("productcode", value);
			value = hodler.productDateEdit.getText().toString();
			cv.put("productdate", value);
			value = hodler.bigPriceEdit.getText().toString();
			cv.put("bigprice", value);
			value = hodler.smallPriceEdit.getText().toString();
			cv.put("smallprice", value);
			value = hodler.bigNumEdit.getText().toString();
			cv.put("bignum", value);
			value = hodler.smallNumEdit.getText().toString();
			cv.put("smallnum", value);
			value = hodler.backReasonEdit.getText().toString();
			cv.put("backreason", value);
			
			BackCommodityDB.getInstance().saveCheckStoreData(cv, 0);
		}
		
	}
	
	
	@Override
	public boolean isCommodityItemFinished(int groupPosition, int childPosition) {
		int id = (int) mExpandAdapter.getChildId(groupPosition, childPosition);
		return BackCommodityDB.getInstance().isCommodityHasBack(id);
	}
	
	@Override
	public List<FormCommodity> readSelfCommodityInfoFromDB() {
		return null;
	}
	
	@Override
	public void getSelfFirstSortName() {	
	}

	/**
	 * True when the current visit has a signature photo of type SIGN_BACKCOMMODITY, identified by
	 * a non-zero photo id.
	 */
	public boolean mIsetStatus(){
		int singId = PhotoMsgDB.getInstance().getSignaturePhotoId(PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId());
		if(singId != 0){
			return true;
		}else{
			return false;
		}
	}	
	
	@Override
	protected void onResume()
	{
		super.onResume();		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);	
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
}
