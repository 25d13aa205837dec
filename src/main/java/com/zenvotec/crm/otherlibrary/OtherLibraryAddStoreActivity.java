/*
 * Lets the user enter outbound quantities for commodities of one shop, using the expandable
 * commodity list it inherits. Tapping a child opens a paging dialog: initAllocationViews binds the
 * inflated layout into holder, showAllocationInfo fills it, and saveAllocationData writes one row
 * per shop and commodity through OtherLibraryAddStoreDB. The fields holder, unitRatio, stockNum
 * and allStockSmallNum are shared state, so showAllocationInfo must run for a commodity before
 * saveAllocationData checks a quantity against that commodity's stock. A summary screen is opened
 * for a result, and its reply can reopen the dialog on a changed commodity or close this screen.
 */
package com.zenvotec.crm.otherlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.checkstore.CommonCommodityExpandableListActivity;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OtherLibraryAddStoreActivity extends CommonCommodityExpandableListActivity {
	private static final String Tag = OtherLibraryAddStoreActivity.class.getSimpleName();
	
	/**
	 * Request code for the summary screen; onActivityResult acts on no other code.
	 */
	private static final int REQUEST_REFRESH = 101;

	/**
	 * Shop, area type, category and fee type ids come from intent extras and default to 0; they
	 * are forwarded unchanged to the summary screen.
	 */
	private int 		mShopId;
	private int			mAreaTypeId = 0;
	private int			mCategoryId = 0;
	private int			mFeeTypeId = 0;
	
	
	/**
	 * Small units per big unit, parsed from the commodity sums each time showAllocationInfo runs.
	 */
	private int 		unitRatio ;
	//当前库存数量（大单位、小单位）
	private Integer[] stockNum;
	
	private boolean mIsModified = false;  //是否需要自动弹出配货框数据
	private boolean mIsConfirm = false;  //是否已经确认
	/**
	 * Stock in small units for the commodity last shown; for example, stock {3, 5} with a ratio of
	 * 12 gives 3*12+5 = 41.
	 */
	private int allStockSmallNum;
	
	/**
	 * Replaced by each initAllocationViews call, so the show and save methods work on whichever
	 * dialog page was bound last.
	 */
	private ChildContainer1 holder = null;  //配货所需控件的容器
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the extras before anything queries the DB with mShopId.
		initParam();
		setCustomTitle("其他出库单");
		
		initView();
	}

	private void initParam() {
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mAreaTypeId = getIntent().getIntExtra("AreaTypeId", 0);
		mCategoryId = getIntent().getIntExtra("CategoryId", 0);
		mFeeTypeId = getIntent().getIntExtra("FeeTypeId", 0);
		setFilterType(9);
	}

	private void initView() {
		//点击子项，弹出窗口
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// The child id is the commodity id, and its position in mFiltedCommodityIds is
					// the page the dialog opens on; when it is not found, the click is only logged
					// but still reported as handled.
					int commodityId = (int) mExpandAdapter.getChildId(groupPosition, childPosition);
					int selectIndex = mFiltedCommodityIds.indexOf(commodityId);
					if (selectIndex == -1) {
						YXLog.e(Tag, "Cannot find child item!");
					} else {
						allocationInputDialog dialog = new allocationInputDialog(OtherLibraryAddStoreActivity.this, selectIndex, mFiltedCommodityIds);
						dialog.show();
					}
					return true;
				}
			});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id is the ordinal of ActionMenuItemId.ID1, which onOptionsItemSelected matches
		// to open the summary screen.
		menu.add(Menu.NONE, ActionMenuItemId.ID1.ordinal(), Menu.NONE, "汇总").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRes = true;
		// The home button takes the same leave path as the back key.
		if (item.getItemId() == android.R.id.home) {
			openQueryEndVisitDialog();
			
		}else if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
			Intent intent = new Intent(this, OtherLibraryAddStoreVerticalActivity.class);
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("AreaTypeId", mAreaTypeId);
			intent.putExtra("CategoryId", mCategoryId);
			intent.putExtra("FeeTypeId", mFeeTypeId);
			// The reply is handled in onActivityResult under REQUEST_REFRESH.
			startActivityForResult(intent, REQUEST_REFRESH);
			
		} else {
			bRes = super.onOptionsItemSelected(item);
		}
		return bRes;
	}
	
	private void openQueryEndVisitDialog() {
		  String content = "是否放弃提交";
		  // With no saved rows for the shop, the screen closes at once; otherwise it closes only
		  // if the user confirms the dialog.
		  final ArrayList<FormOtherLibraryAddStore> infoList = OtherLibraryAddStoreDB.getInstance().getAddCommodityList(mShopId);
		  if(infoList.size()==0) {
			  finish();
		  }
		  else{
		      new DialogView(OtherLibraryAddStoreActivity.this, new CommonDialog.ConfirmListener() {
				
				@Override
				public void onClick() {
					  OtherLibraryAddStoreActivity.this.finish();		
	
				}
			}, content).show();
		  }
	}
	
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// The back key is consumed here and not passed to super, so leaving depends on
		// openQueryEndVisitDialog; other keys go to the superclass.
		boolean isFinish = paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK;
		if (isFinish) {
			openQueryEndVisitDialog();
		} else {
			isFinish = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return isFinish;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REFRESH:
			// With no reply data, the flags keep their old values and nothing is refreshed.
			if (data != null) {
				// The flags are set before setModifyChild, which reads mIsModified; mIsConfirm
				// makes later showAllocationInfo calls disable quantity input.
				mIsModified = data.getBooleanExtra("IsModified", false);
				mIsConfirm = data.getBooleanExtra("IsConfirm", false);
				boolean isClose = data.getBooleanExtra("IsClose", false);
				FormOtherLibraryAddStore info = (FormOtherLibraryAddStore) data.getSerializableExtra("data");
				setModifyChild(info);
				// The close request is handled after setModifyChild has run.
				if (isClose) {
					finish();
				}
			}
			break;

		default:
			break;
		}
	}
	
    

	/**
	 * Views of one dialog page: quantity edits and unit labels for both units, two hint labels,
	 * price edits with their unit labels, and the remark label and edit.
	 */
	private class ChildContainer1 {
		private EditText 			bigNumEdit;       //大单位数量
		private TextView 			bigNumText;
		private EditText 			smallNumEdit;     //小单位数量
		private TextView 			smallNumText;

		private TextView 			hintStockText;      //库存
		private TextView 			hintNumText;      //陈列货补

		private EditText            smallPriceEdit;
		private EditText            bigPriceEdit;
		private TextView			bigUnitPriceText;
		private TextView			smallUnitPriceText;  //小单位单价
		private TextView			remarkText;      //备注标题
		private EditText			remarkEdit;      //备注

	}
	
	/**
	 * Builds a new holder from the page's views, sets the hint labels, hides layout sections this
	 * screen does not use, and shows the remark section only for one configured enterprise id.
	 */
	public void initAllocationViews(View v) {
		holder = new ChildContainer1();
		holder.bigNumEdit = (EditText) v.findViewById(R.id.edit_bignum);
		holder.smallNumEdit = (EditText) v.findViewById(R.id.edit_smallnum);
		holder.bigNumText = (TextView) v.findViewById(R.id.text_unit_big);
		holder.smallNumText = (TextView) v.findViewById(R.id.text_unit_small);
		
		holder.hintStockText = (TextView) v.findViewById(R.id.text_hint_2);
		holder.hintStockText.setText("当前库存:");
		holder.hintNumText = (TextView) v.findViewById(R.id.text_hint_3);
		holder.hintNumText.setText("陈列货补:");
		
		holder.smallPriceEdit = (EditText) v.findViewById(R.id.edit_botprice);
		holder.bigPriceEdit = (EditText) v.findViewById(R.id.edit_boxprice);
		
		holder.bigUnitPriceText = (TextView) v.findViewById(R.id.text_price_unit_big);
		holder.smallUnitPriceText = (TextView) v.findViewById(R.id.text_price_unit_small);
		
		holder.remarkText = (TextView) v.findViewById(R.id.tv_reason);
		holder.remarkEdit = (EditText) v.findViewById(R.id.edit_reason);
		
		v.findViewById(R.id.linearlayout_hasterm).setVisibility(View.GONE);
		
		if(Config.getEnID() == Config.EnID.JUDUOSHANGMAO){
			v.findViewById(R.id.layout_back_reason).setVisibility(View.VISIBLE);
			holder.remarkText.setText("备注：");
		}else{
			v.findViewById(R.id.layout_back_reason).setVisibility(View.GONE);
			
		}
		v.findViewById(R.id.layout_adjust_store).setVisibility(View.GONE);
		((TextView)v.findViewById(R.id.line_adjust_store)).setVisibility(View.GONE);
		v.findViewById(R.id.linearlayout_add_batch).setVisibility(View.GONE);
		
		// Price edits are display-only; showAllocationInfo writes the current stock counts into
		// them.
		holder.smallPriceEdit.setEnabled(false);
		holder.bigPriceEdit.setEnabled(false);
	}
	
	/**
	 * When the commodity has no detail record, nothing is updated, so the fields and the stock
	 * state keep the previous commodity's values.
	 */
	public void showAllocationInfo(int commodityId) {
		 FormCommodity commodityInfo = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
			if (commodityInfo != null ) {
				// Without a saved row, this returns a form with zero quantities; those show as
				// empty fields, because only positive values are written.
				FormOtherLibraryAddStore allocationGoodsData = OtherLibraryAddStoreDB.getInstance().getAddCommodityInfo(mShopId,commodityId);

				stockNum = CarSaleStockDB.getInstance().getStoreNum(commodityId);
				String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
				String[] sums = CommodityDB.getInstance().getCommoditySum(commodityId,0);
				// The fifth element of the sums is used as the small-per-big ratio;
				// GpsUtils.strToInt parses it.
				unitRatio = GpsUtils.strToInt(sums[4]);
				// For example, 2 big and 7 small in stock with a ratio of 6 gives 19 small units.
				allStockSmallNum = stockNum[0] * unitRatio + stockNum[1];
				String bigNum = "";
				String smallNum = "";
				if (allocationGoodsData != null) {
					if (allocationGoodsData.getBignum() > 0) {
						bigNum = String.valueOf(allocationGoodsData.getBignum());
					}
					if (allocationGoodsData.getSmallnum() > 0) {
						smallNum = String.valueOf(allocationGoodsData.getSmallnum());
					}
				}
				// A commodity with one unit hides every small-unit field; units[0] is always
				// treated as the big unit.
				if (units.length == 1) {
					holder.smallNumEdit.setVisibility(View.GONE);
					holder.smallNumText.setVisibility(View.GONE);
					holder.smallPriceEdit.setVisibility(View.GONE);
					holder.smallUnitPriceText.setVisibility(View.GONE);
				}else{
					holder.smallNumEdit.setVisibility(View.VISIBLE);
					holder.smallNumText.setVisibility(View.VISIBLE);
					holder.smallPriceEdit.setVisibility(View.VISIBLE);
					holder.smallUnitPriceText.setVisibility(View.VISIBLE);
					holder.smallNumEdit.setText(smallNum);
					holder.smallNumText.setText(units[1]);
					holder.smallPriceEdit.setText(String.valueOf(stockNum[1]));
					holder.smallUnitPriceText.setText(units[1]);
				}
				
				holder.bigNumEdit.setText(bigNum);
				holder.bigNumText.setText(units[0]);
				holder.bigPriceEdit.setText(String.valueOf(stockNum[0]));
				holder.bigUnitPriceText.setText(units[0]);
				
				// Input is only ever disabled here, after the summary screen reported
				// confirmation.
				if (mIsConfirm) {
					holder.smallPriceEdit.setEnabled(false);
					holder.bigPriceEdit.setEnabled(false);
					holder.bigNumEdit.setEnabled(false);
					holder.smallNumEdit.setEnabled(false);
				}
				// A saved remark is restored only for the configured enterprise, and only when it
				// is not empty.
				if (Config.getEnID() == Config.EnID.JUDUOSHANGMAO && allocationGoodsData != null) {
					String mRemark = allocationGoodsData.getRemark();
					if (mRemark != null && mRemark.length() > 0) {
						holder.remarkEdit.setText(mRemark);

					}
				}
			}
			

	}
	
	/**
	 * Empty fields count as 0, and nothing is saved when both are 0, so an existing row stays
	 * unchanged. A total above the stock loaded by showAllocationInfo is rejected with a toast:
	 * with a ratio of 12 and stock 41, entering 3 big and 6 small gives 42, so it is refused.
	 */
	public void saveAllocationData(int commodityId) {
		String bigNumString = holder.bigNumEdit.getText().toString();
		String smallNumString = holder.smallNumEdit.getText().toString();
		int bigNum = 0;
		int smallNum = 0;
		if (!TextUtils.isEmpty(bigNumString)) {
			bigNum = GpsUtils.strToInt(bigNumString);
		}
		if (!TextUtils.isEmpty(smallNumString)) {
			smallNum = GpsUtils.strToInt(smallNumString);
		}
		if (0 != bigNum || 0 != smallNum) {
			String[] sums = CommodityDB.getInstance().getCommoditySum(commodityId,0);
			// The ratio is parsed again here, but the limit comes from allStockSmallNum, set by
			// the last showAllocationInfo call.
			int unitRatio = GpsUtils.strToInt(sums[4]);
			int allSmallNum = bigNum * unitRatio + smallNum;

			if (allSmallNum > allStockSmallNum) {
				WarningView warn = new WarningView();
				warn.toast(OtherLibraryAddStoreActivity.this, "输入的数量不能大于库存数量");
			} else {
				FormOtherLibraryAddStore saveAllocation = new FormOtherLibraryAddStore();
				saveAllocation.setShopId(mShopId);
				saveAllocation.setCommodityId(commodityId);
				saveAllocation.setBignum(bigNum);
				saveAllocation.setSmallnum(smallNum);
				// The order time is always stored as an empty string.
				saveAllocation.setOrderTime("");
				
				if(Config.getEnID() == Config.EnID.JUDUOSHANGMAO){
					String mRemark = holder.remarkEdit.getText().toString();
					if(mRemark != null){
						saveAllocation.setRemark(mRemark);
					}
				}
				OtherLibraryAddStoreDB.getInstance().saveAllocationData(saveAllocation);
				
			}
		}
	}
	/**
	 * Dialog that pages through mFiltedCommodityIds; each page is bound by the activity methods
	 * above.
	 */
	private class allocationInputDialog extends CommonDefineLoadDialog {
		public allocationInputDialog(Context context, int selectIndex,
				ArrayList<Integer> idList) {
			super(context, selectIndex, idList);
		}

		@Override
		public void setLinearlayout(int currentIndex, LinearLayout linearlayout) {
			// The layout is inflated without attaching it, then added by hand. initAllocationViews
			// must run before showAllocationInfo, because the latter writes into holder.
			View v =  LayoutInflater.from(getContext()).inflate(R.layout.visit_carsale_backcommodity_layout, linearlayout, false);
			linearlayout.addView(v);
			initAllocationViews(v);
			showAllocationInfo(mFiltedCommodityIds.get(currentIndex));
			
		}

		@Override
		public void refreshLinearlayout(int currentIndex) {
			// Moving to another page reuses the current holder and only reloads values.
			showAllocationInfo(mFiltedCommodityIds.get(currentIndex));
			
		}

		@Override
		public boolean saveData(int commodityId) {
			// Returns true even when saveAllocationData rejected the quantity; the adapter is
			// refreshed so isCommodityItemFinished can redraw the finished marks.
			saveAllocationData(commodityId);
			mExpandAdapter.notifyDataSetChanged();
			return true;
		}
		
	}
	
	/**
	 * A pending scan flag absorbs one result. Otherwise, when the summary reported a change, this
	 * expands the group for the commodity's top sort id, selects the commodity's row, and opens
	 * the dialog on it.
	 */
	public void setModifyChild(FormOtherLibraryAddStore info) {
		if (mIsScanning) {
			mIsScanning = false;
		} else if (mIsModified) {
			mExpandAdapter.notifyDataSetChanged();
			if (info != null) {
				int commodityID = info.getCommodityId();
            	int sortID = CommodityDB.getInstance().getTopSortIdByCommodityId(commodityID, mIsDefinedSort);
            	// Without group ids, nothing is selected and no dialog opens.
            	if (mFirstID == null || mFirstID.size() == 0) {
					return;
				}
    			int groupIndex = mFirstID.indexOf(sortID);
    			mListView.expandGroup(groupIndex);
    			ArrayList<FormCommodity> formCommodityList = mFiltedCommodityAry.get(sortID);
    			if(formCommodityList != null){
    				int i = 0;
    				int size = formCommodityList.size();
    				for(; i < size; i++){
    					FormCommodity commodity = formCommodityList.get(i);
    					if(commodity.getId() == commodityID){

    		    			mListView.setSelectedGroup(groupIndex);
    						mListView.setSelectedChild(groupIndex, i, true);
    						break;
    					}
    				}
    				// When the commodity is not in its group's list, no dialog is opened.
    				if(i ==  size){
    					return;
    				}
    			}
    			
    			int selectIndex = mFiltedCommodityIds.indexOf(commodityID);
    			if (selectIndex == -1) {
    				YXLog.e(Tag, "Cannot find child item!");
    			} else {
    				allocationInputDialog dialog = new allocationInputDialog(OtherLibraryAddStoreActivity.this, selectIndex, mFiltedCommodityIds);
    				dialog.show();
    				// Cleared only when a dialog was actually shown.
    				mIsModified = false;
    			}
    		}
		}

	}
	/**
	 * Intentionally left empty.
	 */
	@Override
	public void getSelfFirstSortName() {
	}

	/**
	 * A commodity counts as finished when any saved row exists for this shop and commodity.
	 */
	@Override
	public boolean isCommodityItemFinished(int groupPosition, int childPosition) {
		int commodityId = (int) mExpandAdapter.getChildId(groupPosition, childPosition);
		return OtherLibraryAddStoreDB.getInstance().isCommodityHasAlloction(commodityId,mShopId);
	}
	@Override
	public List<FormCommodity> readSelfCommodityInfoFromDB() {
		// Collects ids from the shop's sale-commodity JSON array, keeping only ids that are not in
		// the stock commodity id list. Those ids are expanded through
		// setSaleThreeListCommodityInfo and loaded as commodity details.
		ArrayList<Integer> saleCommodityID = new ArrayList<Integer>();
		ArrayList<Integer> tempSaleCommodityID = new ArrayList<Integer>();
			mSourceFlag = 0;
			saleCommodityID.clear();
			tempSaleCommodityID.clear();
			FormShop mFromShopItem = ShopDB.getInstance().getShopDetailInfo(mShopId);
			String saleCommodityStr = mFromShopItem.getSaleCommodity();
			if(!TextUtils.isEmpty(saleCommodityStr)){	
				JSONArray jsonArr;
				try {
					jsonArr = new JSONArray(saleCommodityStr);
					for(int i = 0; i < jsonArr.length(); i++){
						// The stock id list is fetched again for every array element.
						ArrayList<Integer> stockCommodityIdList = CarSaleStockDB.getInstance().getStockCommodityIdArray();
						int id = jsonArr.getInt(i);
						if (!stockCommodityIdList.contains(id)) {
							saleCommodityID.add(id);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			List<FormCommodity> commodityList = new ArrayList<FormCommodity>();
			for (ContentValues cv : CarSaleStockDB.getInstance().setSaleThreeListCommodityInfo(saleCommodityID,mIsDefinedSort,mShopId)) {
				commodityList.add(CommodityDB.getInstance().getCommodityDatailInfo(cv.getAsInteger("id")));
			}
			return commodityList;

	}
}
