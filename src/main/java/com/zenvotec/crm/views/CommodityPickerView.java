/*
 * Shows a full-screen dialog of up to four cascading wheels that pick a commodity sort, name and
 * scale from tables in the app's SQLite database. The wheels are levels 0 to 3. Each wheel's
 * change listener stores the chosen id and calls refreshView, which reloads every wheel below it
 * through loadWheelData and clears any wheel whose parent has no choice. loadWheelData decides
 * whether a level lists sorts, names or scales by comparing it with mGoodsNameLevel, which the
 * sort query itself may lower. Optional filters narrow names and scales to allowed commodity ids,
 * and confirming passes the sort, name and scale ids to the CommodityListener.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.wheelview.CommodityWheelAdapter;
import com.zenvotec.crm.wheelview.OnWheelAreaChangedListener;
import com.zenvotec.crm.wheelview.WheelAreaView;

import java.util.ArrayList;

public class CommodityPickerView extends Dialog {
	/**
	 * Values for setCommodityFilter; mFilterType stays 0 otherwise, and then no commodity id is
	 * filtered.
	 */
	public static final int FRANCHISER_FILTER = 1;
	public static final int CHANNEL_FILTER = 2;
	public static final int COMMODITY_TYPE_FILTER = 3;
	
	private WheelAreaView mBrandWheel;
	private WheelAreaView mSortWheel;
	private WheelAreaView mNameWheel;
	private WheelAreaView mScaleWheel;
	/**
	 * Id of the first item on wheels 0 to 3 after each load, or of the item the user turned to; 0
	 * means that wheel is empty or was not loaded.
	 */
	private int mFirstLevelId;
	private int mSecondLevelId;
	private int mThirdLevelId;
	private int mFourthLevelId;
	
	/**
	 * Selection handed to the listener on confirm; which wheel feeds each one depends on
	 * mGoodsNameLevel, as the name and scale listeners show.
	 */
	private int mSortId;
	private int mNameId;
	private int mScaleId;
	
	private CommodityListener listener;
	
	private SQLiteDatabase mSqlite;
	private int mLevel;
	private int mFilterType;
	private GoodsSelType mSelType;
	/**
	 * Wheel level that lists commodity names: lower levels list sorts, higher ones scales. It is
	 * reset to 4 before each full rebuild and lowered by getCommoditySortList.
	 */
	private int mGoodsNameLevel;
	private boolean mIsLabelVisible;
	/**
	 * When true, sort levels after the first list only leaf sorts under the parent, at any depth,
	 * and names move to level 3.
	 */
	private boolean mIsMiddleSortFilted = true;
	/**
	 * Allowed commodity ids and sort ids; a null or empty commodity list lets every commodity
	 * through.
	 */
	private int[] mValidCommodityList = null;
	private int[] mValidSortList = null;
    private int commodityType;
	private boolean mIsSetCommodityType = false;
	
	/**
	 * Kind of list loadWheelData puts on the wheel it fills.
	 */
	private enum GoodsSelType{
		GOODS_BRAND,
		GOODS_SORT,
		GOODS_NAME,
		GOODS_SCALE,
		GOODS_TYPE_MAX
	}
	
	/**
	 * Builds and shows the dialog at once; level 4 or more shows all four wheels, 3 hides the
	 * brand wheel, and below 3 the sort wheel is hidden too.
	 */
	public CommodityPickerView(Context context,CommodityListener listener,int level) {
		super(context);
		this.listener = listener;
		mLevel = level;
		mSqlite = CrmApplication.getApp().getSQLDatabase();
		init(context);
	}
	
	/**
	 * When IsSetCommodityType is true, the allowed sort and commodity ids for type are loaded in
	 * init before any wheel fills, so these fields must be set before init runs.
	 * IsSetCommodityType is unboxed into a boolean, so it must not be null.
	 */
	public CommodityPickerView(Context context,CommodityListener listener,int level, Boolean IsSetCommodityType, int type) {
		super(context);
		this.listener = listener;
		mLevel = level;
		mIsSetCommodityType = IsSetCommodityType;
		commodityType = type;
		mSqlite = CrmApplication.getApp().getSQLDatabase();
		init(context);
	}
	
	public static interface CommodityListener{
		/**
		 * 商品选择完成
		 * @param sortId
		 * @param nameId
		 * @param scaleId
		 * @param scaleIndex
		 */
		void onCommodityChange(int sortId, int nameId, int scaleId, int scaleIndex);
	}
	
	/**
	 * Drops the database and wheel references after closing, so no method that uses them may be
	 * called on this instance afterwards.
	 */
	@Override
	public void cancel() {
		super.cancel();

		mSqlite = null;
		mBrandWheel = null;
		mSortWheel = null;
		mNameWheel = null;
		mScaleWheel = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Switches leaf-only sort mode and rebuilds all wheels from level 0, with names reset to level
	 * 4.
	 */
	public void setSortFilterType(boolean isMiddleSortFilted){
		mIsMiddleSortFilted = isMiddleSortFilted;
		mGoodsNameLevel = 4;
		refreshView(0);
	}

	/**
	 * Loads the allowed commodity and sort ids for commodityType; the sort ids restrict
	 * getCommoditySortList only while mIsSetCommodityType is true.
	 */
	public void getCommodityIdSortIdArray()
	{
		Commodity.commodityIdSortIdObj obj = Commodity.getCommodityTypeListObj(mSqlite, commodityType);
		mValidCommodityList = obj.commdityIdArray;
		mValidSortList = obj.sortIdArray;
	}
	
	public void setCommodityFilter(int filterType){
		mFilterType = filterType;
		
		// The current visit's shop id; for the two visit types tested below it is looked up in the
		// franchiser table, otherwise in the shop table.
		int curShopId = CrmApplication.getApp().getVisitInfo().getShopId();
		FormShopItem formShopItem;
		
		if (Global.G.getVisitType() == Config.VisitType.JSH_JXSBF
				|| Global.G.getVisitType() == Config.VisitType.HJ_JXSBF) {
			formShopItem = ShopManageUtil
					.getFranchiserDetailFromBasicTable(mSqlite, curShopId);
		} else {
			formShopItem = ShopManageUtil
					.getShopDetail(mSqlite, curShopId);
		}
		
        // FRANCHISER_FILTER and CHANNEL_FILTER replace only the commodity id list;
        // COMMODITY_TYPE_FILTER also replaces the sort id list. Any other positive value keeps the
        // existing lists but still turns on the commodity check.
        if (mFilterType == FRANCHISER_FILTER) {
            int franchiserID = formShopItem.getFranchiserId();
            mValidCommodityList = BaseInfoReferUtil
                    .getFranchiserCommodityList(mSqlite, franchiserID);
        }
        else if (mFilterType == CHANNEL_FILTER) {
            int channelID = formShopItem.getChannelID();
            mValidCommodityList = BaseInfoReferUtil.getChannelCommodityList(
                    mSqlite, channelID);
        }
        else if (mFilterType == COMMODITY_TYPE_FILTER){
        	getCommodityIdSortIdArray();
        }
		// Rebuild every wheel so the new filter applies.
		mGoodsNameLevel = 4;
		refreshView(0);
	}

	/**
	 * Takes widths in brand, sort, name, scale order; arrays shorter than 4 are ignored and extra
	 * entries are unused. Labels are resized only if setLableVisibled(true) was called before
	 * this, because the flag is read here.
	 */
	public void setWheelViewWidth(int[] widthSize){
		if(widthSize.length >= 4){
			
			ViewGroup.LayoutParams params = mBrandWheel.getLayoutParams();
			params.width = widthSize[0];
			mBrandWheel.setLayoutParams(params);
			mBrandWheel.requestLayout();
			
			params = mSortWheel.getLayoutParams();
			params.width = widthSize[1];
			mSortWheel.setLayoutParams(params);
			mSortWheel.requestLayout();
			
			params = mNameWheel.getLayoutParams();
			params.width = widthSize[2];
			mNameWheel.setLayoutParams(params);
			mNameWheel.requestLayout();
			
			params = mScaleWheel.getLayoutParams();
			params.width = widthSize[3];
			mScaleWheel.setLayoutParams(params);
			mScaleWheel.requestLayout();
			
			if(mIsLabelVisible){
				TextView txtView = (TextView)findViewById(R.id.txt1);
				params = txtView.getLayoutParams();
				params.width = widthSize[0];
				txtView.setLayoutParams(params);
				
				txtView = (TextView)findViewById(R.id.txt2);
				params = txtView.getLayoutParams();
				params.width = widthSize[1];
				txtView.setLayoutParams(params);
				
				txtView = (TextView)findViewById(R.id.txt3);
				params = txtView.getLayoutParams();
				params.width = widthSize[2];
				txtView.setLayoutParams(params);
				
				txtView = (TextView)findViewById(R.id.txt4);
				params = txtView.getLayoutParams();
				params.width = widthSize[3];
				txtView.setLayoutParams(params);				
			}
		}
	}

	public void setLableVisibled(boolean isVisible){
		mIsLabelVisible = isVisible;
	}
    /**
     * Sets the four column labels in wheel order; fewer than four strings changes nothing.
     */
    public void setLableContent(String[] arryStr){
        if(arryStr.length >= 4){ 
        	TextView txtView = (TextView)findViewById(R.id.txt1);
            txtView.setText(arryStr[0]);
            txtView = (TextView)findViewById(R.id.txt2);
            txtView.setText(arryStr[1]);
            txtView = (TextView)findViewById(R.id.txt3);
            txtView.setText(arryStr[2]);
            txtView = (TextView)findViewById(R.id.txt4);
            txtView.setText(arryStr[3]);           
        }
    }
	
	
	private void init(Context context){
		
		LayoutInflater inflater = 
			(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.commodity_picker_layout, null);
		
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText("选择商品");
		mBrandWheel = (WheelAreaView)view.findViewById(R.id.commodity_brand);
		mSortWheel = (WheelAreaView)view.findViewById(R.id.commodity_sort);
		mNameWheel = (WheelAreaView)view.findViewById(R.id.commodity_name);
		mScaleWheel = (WheelAreaView)view.findViewById(R.id.commodity_scale);
		
		Button confirmBtn = (Button)view.findViewById(R.id.btn_commodity_picker_confirm);
		Button cancelBtn = (Button)view.findViewById(R.id.btn_commodity_picker_cancel);
		confirmBtn.setOnClickListener(confirmListener);
		cancelBtn.setOnClickListener(cancelListener);
		
		// Must run before the first load so the sort filter already applies to it.
		if(mIsSetCommodityType)
		{
			getCommodityIdSortIdArray();
		}
		
		// Every level starts as a sort level; the first sort query may lower mGoodsNameLevel.
		mSelType = GoodsSelType.GOODS_SORT;
		mGoodsNameLevel = 4;
		if(mLevel >=4){
			loadWheelData(mBrandWheel, 0, 0);
			
			OnWheelAreaChangedListener brandChangeListener = new OnWheelAreaChangedListener(){
				/**
				 * the change listener of the brand wheel, its level is 0
				 */
				@Override
				public void onChanged(WheelAreaView wheel, int oldValue, int newValue) {
					// A new brand resets names to level 4 before the wheels below are reloaded.
					mSelType = GoodsSelType.GOODS_SORT;
					mFirstLevelId = mBrandWheel.getAdapter().getItemId(newValue);
					mSortId = mFirstLevelId;
					mGoodsNameLevel = 4;
					refreshView(1);
				}
			};
			mBrandWheel.addChangingListener(brandChangeListener);			
		}else{
			mBrandWheel.setVisibility(View.GONE);
		}
		
		if(mLevel >= 3){
			// With mLevel 4 or more, the sort wheel is loaded only if the brand wheel produced an
			// id; with mLevel 3 it lists the children of root id 0.
			if(mLevel == 3 || mFirstLevelId != 0){
				loadWheelData(mSortWheel,1,mFirstLevelId);
			}
			
			OnWheelAreaChangedListener sortChangeListener = new OnWheelAreaChangedListener(){
				/**
				 * the change listener of the sort wheel, its level is 1
				 */
				@Override
				public void onChanged(WheelAreaView wheel, int oldValue, int newValue) {
					mSecondLevelId = mSortWheel.getAdapter().getItemId(newValue);
					mSortId = mSecondLevelId;
					refreshView(2);
				}
			};
			mSortWheel.addChangingListener(sortChangeListener);
		}else{
			mSortWheel.setVisibility(View.GONE);
		}
		
		// The name wheel stays empty when a sort wheel is shown but gave no id; with no sort wheel
		// it loads with parent id 0.
		if(mLevel >= 3 && mSecondLevelId == 0){
		}else{
			loadWheelData(mNameWheel,2,mSecondLevelId);
		}

		OnWheelAreaChangedListener nameChangeListener = new OnWheelAreaChangedListener(){
			/**
			 * the change listener of the name wheel, its level is 2
			 */
			@Override
			public void onChanged(WheelAreaView wheel, int oldValue, int newValue) {
				mThirdLevelId = mNameWheel.getAdapter().getItemId(newValue);
				// When names sit at level 3 this wheel lists leaf sorts, so its id is the sort id.
				if(mGoodsNameLevel == 3){
					mSortId = mThirdLevelId;
				}else{
					mNameId = mThirdLevelId;
				}
				refreshView(3);
			}
		};
		mNameWheel.addChangingListener(nameChangeListener);

		if(mThirdLevelId != 0){
			loadWheelData(mScaleWheel,3,mThirdLevelId);
		}
		OnWheelAreaChangedListener scaleChangeListener = new OnWheelAreaChangedListener(){
			/**
			 * the change listener of the scale wheel, its level is 3
			 */
			@Override
			public void onChanged(WheelAreaView wheel, int oldValue, int newValue) {
				mFourthLevelId = mScaleWheel.getAdapter().getItemId(newValue);
				// With names at level 3 this wheel lists names; otherwise it lists scales.
				if(mGoodsNameLevel == 3){
					mNameId = mFourthLevelId;
				}else{
					mScaleId = mFourthLevelId;	
				}
			}
		};
		mScaleWheel.addChangingListener(scaleChangeListener);

		mBrandWheel.TEXT_SIZE = 12;
		mSortWheel.TEXT_SIZE = 12;
		mNameWheel.TEXT_SIZE = 12;
		mScaleWheel.TEXT_SIZE = 12;
		
		// Window features must be requested before setContentView. The dialog is shown as soon as
		// it is built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		                WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		setContentView(view);
		this.show();
	}
	
	/**
	 * Reloads every wheel from the given level down by case fall-through, and stops the cascade
	 * once a parent id is 0, emptying the wheels beneath. Example: refreshView(2) with
	 * mSecondLevelId 7 loads wheel 2 from parent 7, which sets mThirdLevelId to its first id, then
	 * case 3 loads wheel 3 from that id.
	 */
	private void refreshView(int level)
	{
		switch(level)
		{
			case 0:
				mSelType = GoodsSelType.GOODS_SORT;
				if (mLevel == 4) 
				{
					loadWheelData(mBrandWheel, 0, 0);
				}
			case 1:
				// Otherwise (no brand id and mLevel other than 3) the names and scales are
				// cleared, but the sort wheel keeps its old list.
				if(mLevel == 3 || mFirstLevelId != 0)
				{
					loadWheelData(mSortWheel,1,mFirstLevelId);
				}
				else {
					clearWheelData(mNameWheel);
					clearWheelData(mScaleWheel);
					break;
				}
			case 2:
				if (mSecondLevelId == 0) 
				{
					mThirdLevelId = mFourthLevelId = 0;
					clearWheelData(mNameWheel);
					clearWheelData(mScaleWheel);
					break;
				}
				loadWheelData(mNameWheel, 2, mSecondLevelId);
				
			case 3:
				if(mThirdLevelId != 0)
				{
					loadWheelData(mScaleWheel,3,mThirdLevelId);
				}
				else 
				{
					mFourthLevelId = 0;
					clearWheelData(mScaleWheel);
				}
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Fills a wheel with the list for this level, selects its first item, and records that item's
	 * id as the level id and as the matching sort, name or scale selection. Choosing a sort clears
	 * name and scale; choosing a name clears scale. An empty list sets the level id to 0 but keeps
	 * the earlier sort, name or scale id unless it was cleared.
	 */
	private void loadWheelData(WheelAreaView wheel,int level,int pId)
	{ 
		ArrayList<Integer> idList = new ArrayList<Integer>();
		ArrayList<String> nameList = new ArrayList<String>();
		
        // Compared with mGoodsNameLevel as it stands before this query; a sort query may change it
        // for the wheels loaded next.
        if (level < mGoodsNameLevel) {
            mSelType = GoodsSelType.GOODS_SORT;
        } else if (level == mGoodsNameLevel) {
            mSelType = GoodsSelType.GOODS_NAME;
        } else {
            mSelType = GoodsSelType.GOODS_SCALE;
        }
		
		if(mSelType == GoodsSelType.GOODS_SORT)
		{
			getCommoditySortList(level, pId, idList, nameList);
		}
		else if(mSelType == GoodsSelType.GOODS_NAME)
		{
			getCommodityNameList(pId, idList, nameList);
		}
		else
		{
			// Scales are also narrowed by mSortId, which must already hold the sort chosen above.
			getCommodityScaleList(pId, mSortId, idList, nameList);
		}
		
		CommodityWheelAdapter adapter = new CommodityWheelAdapter(idList, nameList);
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(0);
		
		if(mSelType == GoodsSelType.GOODS_SORT)
		{
			if(idList.size() > 0)
			{
				mSortId = idList.get(0);
			}
			mNameId = 0;
			mScaleId = 0;
		}
		else if(mSelType == GoodsSelType.GOODS_NAME)
		{
			if(idList.size() > 0)
			{
				mNameId = idList.get(0);
			}
			mScaleId = 0;
		}
		else if(mSelType == GoodsSelType.GOODS_SCALE)
		{
			if(idList.size() > 0)
			{
				mScaleId = idList.get(0);
			}
		}
		
		int curId = 0;
		if(idList.size() > 0)
		{
			curId = idList.get(0);
		}
		
		if(level==0)
		{
			mFirstLevelId = curId;
		}
		else if(level==1)
		{
			mSecondLevelId = curId;
		}
		else if(level == 2)
		{
			mThirdLevelId = curId;
		}
		else
		{
			mFourthLevelId = curId;
		}		
	}
	
	/**
	 * An adapter built from null lists empties the wheel; the level ids are set by the caller, not
	 * here.
	 */
	private void clearWheelData(WheelAreaView wheel)
	{
		CommodityWheelAdapter adapter = new CommodityWheelAdapter(null, null);
		wheel.setAdapter(adapter);
	}
	
	/**
	 * Reads the whole sort table, applies the commodity-type sort filter if it is on, then fills
	 * idList and nameList with the sorts to show under pId.
	 */
	private void getCommoditySortList(int level,int pId,ArrayList<Integer> idList,ArrayList<String> nameList){
	    Cursor cur = null;
	    boolean isEnquiryAck = false;
	    idList.clear();
	    nameList.clear();
			
		ArrayList<FormCommoditySort> sortsInfo = new ArrayList<FormCommoditySort>();
		ArrayList<FormCommoditySort> tempSortsInfo = new ArrayList<FormCommoditySort>();

	    try{
	    	cur = mSqlite.query(true,"table_dn_querycommoditysortack", 
	                null, null,null, null, null, null, null);
	    }
	    catch(Exception e){
	    	if(isEnquiryAck){
	    		cur.close();
	    	}
	    }
        
	    // A failed query leaves cur null and the lists empty.
	    if(cur != null && cur.getCount() > 0){
	    	cur.moveToFirst();
	    	do{
	    		FormCommoditySort sortDetail = new FormCommoditySort();
	    		sortDetail.setPSortID(cur.getInt(cur.getColumnIndex("psortid")));
	    		sortDetail.setSortID(cur.getInt(cur.getColumnIndex("sortid")));
	    		sortDetail.setSortName(cur.getString(cur.getColumnIndex("sortname")));
	    		sortsInfo.add(sortDetail);
	    	}while(cur.moveToNext());
	    }
	    
		if(cur != null){
			cur.close();
		}
			
		// With the type filter on but no allowed sort ids, the lists stay empty and
		// mGoodsNameLevel is unchanged.
		if(mIsSetCommodityType)
		{
			if(mValidSortList == null || mValidSortList.length==0){
				return;
			}else{
				tempSortsInfo = getValidSortArray(sortsInfo);
				sortsInfo = tempSortsInfo;
			}			
		}
		
		// Leaf-only mode keeps each sort that no other row names as parent and whose ancestor
		// chain reaches pId; names move to level 3. Example: rows 1 (root), 5 under 1, 9 under 5,
		// with pId 1: 9 is a leaf, its parent 5 is not 1, the walk up gives 1, so 9 is listed.
		if(level != 0 && mIsMiddleSortFilted== true){			

			mGoodsNameLevel = 3;

			int curSortId = 0;
			int curParentId = 0;
			
			boolean isLeafItem = true;
			
			for(int i = 0; i< sortsInfo.size(); i++){
				isLeafItem = true;
				
				curSortId = sortsInfo.get(i).getSortID();
				curParentId = sortsInfo.get(i).getPSortID();
				
				for(int j = 0;j<sortsInfo.size(); j++){
					if(i != j){
						if(curSortId == sortsInfo.get(j).getPSortID()){
							isLeafItem = false;
							break;
						}
					}
				}
				
				if(isLeafItem){
					boolean isSonNode =false;
					if(curParentId != pId){
						// walk up the parent chain until pId or the root is reached
						while(true){
							if(curParentId == 0){
								break;
							}
							// An id missing from the rows yields 0, which ends the walk and counts
							// as a match when pId is 0.
							curParentId = getParentSortId(curParentId,sortsInfo);
							
							if(curParentId == pId){
								isSonNode = true;
								break;
							}
						}
						
					}else{
						isSonNode =true;
					}
					
					if(isLeafItem && isSonNode){
						idList.add(curSortId);
						nameList.add(sortsInfo.get(i).getSortName());
					}
					
				}	
			}			
		}else{

			// Only direct children of pId are listed; if any of them is a leaf, the next level
			// becomes the name level. Example: at level 1, one child with no children of its own
			// sets mGoodsNameLevel to 2.
			int curId = 0;
			
			for(int i = 0; i<sortsInfo.size(); i++){
				curId = sortsInfo.get(i).getSortID();
				
				if(sortsInfo.get(i).getPSortID() == pId){
					idList.add(curId);
					nameList.add(sortsInfo.get(i).getSortName());
					if(isLeafSortItem(curId,sortsInfo)){
						mGoodsNameLevel = level + 1;
					}
				}
			}
		}
	}
	
	/**
	 * Keeps the rows whose id is in mValidSortList, in that list's order, plus each kept row's
	 * direct parent once; grandparents are not added. A repeated id in mValidSortList repeats its
	 * row.
	 */
	private ArrayList<FormCommoditySort> getValidSortArray(ArrayList<FormCommoditySort> sortsInfo)
	{
		ArrayList<FormCommoditySort> tempSortsInfo = new ArrayList<FormCommoditySort>();
		for(int i=0; i<  mValidSortList.length; i++)
		{
			for(int j=0; j<sortsInfo.size(); j++)
			{
				if(mValidSortList[i]== sortsInfo.get(j).getSortID())
				{
					FormCommoditySort sortDetail = new FormCommoditySort();
					sortDetail.setPSortID(sortsInfo.get(j).getPSortID());
					sortDetail.setSortID(sortsInfo.get(j).getSortID());
		    		sortDetail.setSortName(sortsInfo.get(j).getSortName());
		    		tempSortsInfo.add(sortDetail);
		    		for(int t=0; t<sortsInfo.size(); t++)
			    	{
		    			int pId = sortsInfo.get(j).getPSortID();
		    			if(pId ==sortsInfo.get(t).getSortID())
				    	 {
				    		 // Stops a parent shared by siblings from being added twice.
				    		 if(isExistNode(pId, tempSortsInfo)){
				    			 break;
				    		 }
				    		 FormCommoditySort sortDetail1 = new FormCommoditySort();
				    		 sortDetail1.setPSortID(sortsInfo.get(t).getPSortID());
				    		 sortDetail1.setSortID(sortsInfo.get(t).getSortID());
				    		 sortDetail1.setSortName(sortsInfo.get(t).getSortName());
				    		 tempSortsInfo.add(sortDetail1);

				    	 }
			    	}
				}
			}
		}	
		return tempSortsInfo;
	}

	/**
	 * Lists one entry per name id among the commodities of sortId (all commodities when 0),
	 * keeping the name of the first matching commodity; the id filter applies only when
	 * mFilterType is positive.
	 */
	private void getCommodityNameList(int sortId, ArrayList<Integer> idList, ArrayList<String> nameList){
		idList.clear();
		nameList.clear();
		
		ArrayList<BasicCommodityForm> formList;
		if (sortId == 0) {
			// no sort given: all commodities
			formList = Commodity.getAllCommodityInfo(mSqlite);
		} else {
			formList = Commodity.getCommodityInfoBySortID(mSqlite, sortId);
		}
		int len = formList.size();

		for (int i = 0; i < len; i++) {
			BasicCommodityForm entry = formList.get(i);
			int commodityId = entry.getCommodityID();
            if(mFilterType > 0){
                if (!isValidCommodity(commodityId)) {
                    continue;
                }
            }
			int nameId = entry.getNameID();
			if(!idList.contains(nameId)){
				idList.add(nameId);
			    nameList.add(entry.getCommodityName());
			}
		}
	}
	
	/**
	 * Builds a where clause such as sortid=12 and nameid=30, or nameid=30 alone when sortId is 0,
	 * and lists the scale id and name of each distinct matching row.
	 */
	private void getCommodityScaleList(int nameId, int sortId, ArrayList<Integer> idList, ArrayList<String> nameList){
	    StringBuffer seletion = new StringBuffer(100);
	    Cursor cur = null;
		boolean isEnquiryAck = false;
		idList.clear();
		nameList.clear();
		
		if (sortId != 0) {
			seletion.append("sortid");
			seletion.append("=");
	    	seletion.append(sortId);
	    	seletion.append(" and ");
		}
		seletion.append("nameid");
		seletion.append("=");
		seletion.append(nameId);
	    
	    try{
	    	cur = mSqlite.query(true, "table_dn_querybasiccommodityack", 
	                null, seletion.toString(), null, null, null, null, null);
	    }
	    catch(Exception e){
	    	if(isEnquiryAck){
	    		cur.close();
	    	}
	    }
	    
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				int commodityId = cur.getInt(cur.getColumnIndex("commodityid"));
                // continue in a do-while jumps to moveToNext, so skipped rows still advance the
                // cursor.
                if(mFilterType > 0){
                    if (!isValidCommodity(commodityId)) {
                        continue;
                    }
                }
				idList.add(cur.getInt(cur.getColumnIndex("scaleid")));
				nameList.add(cur.getString(cur.getColumnIndex("scalename")));
			}while(cur.moveToNext());
		}
		
		if(cur != null){
			cur.close();
		}
	}
	
	/**
	 * Returns 0 when curId is not among the rows, which the walk in getCommoditySortList treats as
	 * reaching the top.
	 */
	private int getParentSortId(int curId,ArrayList<FormCommoditySort> sortsInfo){
		for(int i=0; i< sortsInfo.size(); i++){
			if(curId == sortsInfo.get(i).getSortID()){
				return sortsInfo.get(i).getPSortID();
			}
		}
		return 0;
	}
	
	/**
	 * A sort is a leaf when no row names it as parent.
	 */
	private boolean isLeafSortItem(int curId,ArrayList<FormCommoditySort> sortsInfo){
		boolean flag = true;
		for(int i=0; i< sortsInfo.size(); i++){
			if(curId == sortsInfo.get(i).getPSortID()){
				return false;
			}
		}
		return flag;
	}
	
	private boolean isExistNode(int curId,ArrayList<FormCommoditySort> sortsInfo){
		boolean flag = false;
		for(int i=0; i< sortsInfo.size(); i++){
			if(curId == sortsInfo.get(i).getSortID()){
				return true;
			}
		}
		return flag;
	}
	
	/**
	 * A linear scan of the allowed ids; callers consult it only when mFilterType is positive.
	 */
	private boolean isValidCommodity(int commodityId) {
		// no filter list: every commodity is valid
		if (mValidCommodityList == null || mValidCommodityList.length == 0) {
			return true;
		}
		for (int i = 0; i < mValidCommodityList.length; i++) {
			if (commodityId == mValidCommodityList[i]) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reports the choice only when both a sort and a name id are set, then closes the dialog
	 * either way. The scale position is sent only when names are at level 2, where the scale wheel
	 * lists scales; otherwise it is 0.
	 */
	private ZenvotecOnClickListener confirmListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			if(listener != null){
				int scaleindex =0;
				if(mGoodsNameLevel == 2){
					scaleindex = mScaleWheel.getCurrentItem();
				}
				
				if(mNameId != 0 && mSortId != 0)
					listener.onCommodityChange(mSortId, mNameId, mScaleId,scaleindex);
			}
			CommodityPickerView.this.cancel();
		}
		
	};
	
	/**
	 * Closes without notifying the listener.
	 */
	private ZenvotecOnClickListener cancelListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			CommodityPickerView.this.cancel();
		}
	};

}
