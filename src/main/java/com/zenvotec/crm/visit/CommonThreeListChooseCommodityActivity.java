/*
 * Loads commodity rows and category names through the DB helpers, filters the rows by keyword,
 * barcode, flag and category, and shows them in one ExpandableListView whose groups are both
 * category rows (sort_type 1) and commodity rows (sort_type 2). onCreate runs in a fixed order:
 * categories, commodity rows, filterData, then initControlView. filterData rebuilds
 * mFirstSaveNameMap (every category with its matching commodities) and mFirstNameMap (only the
 * rows currently shown), and groupExpandAndCollapse moves rows between them. Subclasses supply
 * self-defined categories and commodities and the getThirdDetailInfo hook. The search, spinner,
 * popup and scan callbacks call mExpandAdapter.notifyDataSetChanged, and this class never assigns
 * mExpandAdapter, so it must be set before any of them fire.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.DefineCommoditySortDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.MenuPopupSelector;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CommonThreeListChooseCommodityActivity extends CommonActivity implements
		CommonSearchExpandListView.SearchBarListener{

	/**
	 * Key in every row's ContentValues telling whether that row is drawn expanded; filterData
	 * resets it to false on each rebuild.
	 */
	private static final String EXPAND_STATUS = "expand_status";
	/**
	 * Row kind key: 1 marks a category row, 2 marks a commodity row nested under a category.
	 */
	public static final String SORT_TYPE = "sort_type";
	/**
	 * Category rows carry 0 here; commodity rows carry their category id, which is how expand,
	 * collapse and counting find a category's children.
	 */
	private static final String PARENT_ID = "parent_id";
	public static final String MODIFY_FLAG = "modify_flag";
	/**
	 * Request code for the barcode scanner; onActivityResult handles only results carrying this
	 * code.
	 */
	private static final int REQUEST_SCANCODE = 500;
	
	/**
	 * Last scanned code; onActivityResult compares it for exact equality with each row's small and
	 * big barcode.
	 */
	protected String mScanBarCode;
	/**列表当前布局*/
	private CommonSearchExpandListView mCommonLayout;
	/**二级列表适配器*/
	public SecondExpandListViewAdapter mExpandAdapter;
	/**二级列表*/
	public ExpandableListView mExpandList;
	/**排序下拉框*/
	public Spinner mSpinner;
	public LayoutInflater mInflater;
	/**
	 * While true, filterData ignores mKeyword and mFlag and keeps every commodity row.
	 */
	public boolean mIsScanning ;
	public int mShopId;
	public String mKeyword;
	/**
	 * Set by the popup as index + 1; only the value 1 makes filterData keep just the commodities
	 * whose "flag" is 1.
	 */
	public int mFlag = 0;
	/**
	 * Index into mChooseIds chosen in the spinner; 0 turns off the category filter in filterData.
	 */
	public int mSortIndex = 0;
	/**
	 * Set true only when neither the self-defined nor the defined sort tables yield first-level
	 * categories, and then passed to CommodityDB when the commodity rows are built.
	 */
	public boolean mIsNotSelfDefine = false;
	/**一级分类的名字*/
	public ArrayList<String> mFirstNames = new ArrayList<String>();
	/**一级分类的ID*/
	public ArrayList<Integer> mFirstID = new ArrayList<Integer>();
	/**存储商品的详细信息*/
	public List<ContentValues> mCommdityInfo = new LinkedList<ContentValues>();
	/**分类*/
	public List<ContentValues> mFirstNameMap = new ArrayList<ContentValues>();
	/**
	 * Every category row, each followed by its matching commodity rows; mFirstNameMap draws its
	 * children from here when a category is expanded, and counts are taken from here.
	 */
	protected List<ContentValues> mFirstSaveNameMap = new ArrayList<ContentValues>();
	/**二级分类名字*/
	public HashMap<Integer, List<ContentValues>> mSecondNameMap = new HashMap<Integer, List<ContentValues>>();	
	/**过滤标志*/
	public int mFilterType = 0;
	public CommonSearchExpandListView.ExpandListBGType mExpandListType = CommonSearchExpandListView.ExpandListBGType.NO_BACKGROUNP_TYPE;
	public SQLiteDatabase mSQLiteDatabase = null;
	/**当前拜访的开始时间*/
	public String mVisitTime;
	/**
	 * 筛选下拉框按钮和弹出框排序选项名称
	 */
	private String[] mChooseNames = null;

	/**弹出页面中区分是查找还是排序的信息*/
	private String mPrompt = "";
	/**
	 * 筛选下拉框和弹出框选择对应的id
	 */
	public int[] mChooseIds = null;
	
	 /**
	  * Popup labels; choosing entry 0 gives mFlag 1 (flag-1 commodities only), and any later entry
	  * gives a value that filterData treats as no flag filter.
	  */
	 public String[] mListText = {"门店销售产品","所有产品"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.common_expandlist_layout);
    	CrmApplication crmApplication = (CrmApplication) getApplication();
    	mSQLiteDatabase = crmApplication.getSQLDatabase();
    	mVisitTime = crmApplication.getVisitInfo().getStartTime();
    	// A missing "ShopId" extra gives 0, and that id is used for the shop sale-list lookup.
    	mShopId = this.getIntent().getIntExtra("ShopId", 0);
    	
    	// Both lists are emptied first because the category loaders append to them instead of
    	// replacing them.
    	mFirstNames.clear();
    	mFirstID.clear();
    	
    	// Categories must exist before filterData groups commodities under them, and filterData
    	// runs before initControlView, so it cannot depend on the views.
    	getFirstSortName();
    	readCommdityInfoFromDB();
    	filterData();    	
    	initControlView();
    	
    	// The choose names and prompt reach the layout only if setSortInfo ran before this point;
    	// otherwise null names and an empty prompt are passed.
    	this.getCurLayout().setChooseItemInfo(mChooseNames, mPrompt);
	}
	/**
	 * 设置过滤条件
	 * @param filterType
	 */
	public void setFilterType(int filterType){
		mFilterType = filterType;
		// Before onCreate has built the views the value is only stored; initControlView applies it.
		if(mCommonLayout != null){
			mCommonLayout.setFilterType(filterType);
		}
	}
	
	/**
	 * 设置列表背景类型（在onCreate之前调用）
	 */
	public void setExpandListType(CommonSearchExpandListView.ExpandListBGType expandListType){
		mExpandListType = expandListType;
	}
	
	/**
	 * Looks the title view up in the content layout, so it returns null until setContentView in
	 * onCreate has run.
	 */
	public CommonTitleView getTite(){
		return (CommonTitleView)findViewById(R.id.title);
	}
	
	/**
	 * 底部的合计文本（显示底部栏）
	 */
	public TextView getText(){
		// Also switches the bottom bar to type 1 as a side effect, and it needs initControlView to
		// have set mCommonLayout.
		mCommonLayout.setFilterBottomType(1);
		return (TextView)mCommonLayout.findViewById(R.id.text_total);
	}
	
	/**
	 * Replaces the popup labels; the chosen index still maps to mFlag = index + 1.
	 */
	public void setPupString(String[] pupStr)
	{
		this.mListText = pupStr;
	}
	
	/**
	 * A null or empty name array leaves the earlier values in place; filterData reads
	 * mChooseIds[mSortIndex], so the id array must cover every spinner index.
	 */
	public void setSortInfo(String[] chooseName, int[] chooseIds,String prompt){
		if(chooseName != null && chooseName.length > 0){
			mChooseNames = chooseName;
			mChooseIds = chooseIds;
			mPrompt = prompt;
		}
	}
	
	public CommonSearchExpandListView getCurLayout(){
		return mCommonLayout;
	}	
	/**
	 * Runs in two stages: first it picks candidate commodities into secondtNames by scan mode,
	 * keyword and mFlag; then, for each category, it appends a collapsed category row and its
	 * matching commodity rows to mFirstSaveNameMap. A category reaches mFirstNameMap only if it
	 * has at least one child and, when the category filter is on, matches the spinner choice.
	 */
	public void filterData(){
		int infoCount;
		int secondSize;
		List<ContentValues>contentValues;
		List<ContentValues>secondtNames = new LinkedList<ContentValues>();
		boolean isSZM= false;
		infoCount = mCommdityInfo.size();
		secondtNames.clear();
		
		mFirstSaveNameMap.clear();
		mFirstNameMap.clear();
		
		// Chooses barcode matching or name-token matching in the keyword branches below.
		boolean isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword, 4);
		
		if(!mIsScanning){
			// A keyword whose first byte is an ASCII letter counts as a pinyin-initials search;
			// every commodity (only flag-1 ones when mFlag is 1) is kept here and matched later,
			// per category, against the initials of its name.
			if(!TextUtils.isEmpty(mKeyword) &&(((mKeyword.getBytes()[0] >= 'a' && mKeyword.getBytes()[0] <= 'z')) || 
					((mKeyword.getBytes()[0] >= 'A' && mKeyword.getBytes()[0] <= 'Z')))){
				isSZM = true;
				if(mFlag == 1){
					for(int i = 0 ;i < infoCount;i++){
						if(mCommdityInfo.get(i).getAsInteger("flag") == 1){
							contentValues = secondtNames;
							contentValues.add(mCommdityInfo.get(i));
						}
					}
				}else{
					for(int index = 0;index < infoCount;index++){
						contentValues = secondtNames;
						contentValues.add(mCommdityInfo.get(index));
					}
				}
			}else if(!TextUtils.isEmpty(mKeyword) && mFlag == 1){
				for(int index = 0 ;index < infoCount;index++){
					if(!isQueryBar){
						boolean isContain = false;
						String[] keyWordStr = mKeyword.split(" ");
						for(int k = 0;k < keyWordStr.length;k++)
						{
							if(keyWordStr[k].trim().length() != 0)
							{
								if(mCommdityInfo.get(index).getAsString("name").contains(keyWordStr[k]) && mCommdityInfo.get(index).getAsInteger("flag") == 1)
								{
									isContain = true;
								}
								else
								{
									isContain = false;
									break;
								}							
							}
						}
						if(isContain){
							contentValues = secondtNames;
							contentValues.add(mCommdityInfo.get(index));
						}
					}else{
						// In barcode mode the keyword may be any substring of either barcode, plus
						// the flag-1 condition.
						if((mCommdityInfo.get(index).getAsString("bigbarcode").contains(mKeyword)
								|| mCommdityInfo.get(index).getAsString("smallbarcode").contains(mKeyword))
								&& mCommdityInfo.get(index).getAsInteger("flag") == 1){
							contentValues = secondtNames;
							contentValues.add(mCommdityInfo.get(index));
						}
					}
				}						
			}
			
			else if(!TextUtils.isEmpty(mKeyword)){
				for(int index = 0 ;index < infoCount;index++){
					if(!isQueryBar){
						boolean isContain = false;
						String[] keyWordStr = mKeyword.split(" ");
						for(int k = 0;k < keyWordStr.length;k++)
						{
							if(keyWordStr[k].trim().length() != 0)
							{
								if(mCommdityInfo.get(index).getAsString("name").contains(keyWordStr[k]))
								{
									isContain = true;
								}
								else
								{
									isContain = false;
									break;
								}							
							}
						}
						if(isContain){
							contentValues = secondtNames;
							contentValues.add(mCommdityInfo.get(index));
						}
					}else{
						if(mCommdityInfo.get(index).getAsString("bigbarcode").contains(mKeyword)
								|| (mCommdityInfo.get(index).getAsString("smallbarcode") != null
								&& mCommdityInfo.get(index).getAsString("smallbarcode").contains(mKeyword))){
							contentValues = secondtNames;
							contentValues.add(mCommdityInfo.get(index));
						}
					}
				}			
			
			}else{
				if(mFlag == 1){
					for(int i = 0 ;i < infoCount;i++){
						if(mCommdityInfo.get(i).getAsInteger("flag") == 1){
							contentValues = secondtNames;
							contentValues.add(mCommdityInfo.get(i));
						}
					}
				}else{
					for(int index = 0;index < infoCount;index++){
						contentValues = secondtNames;
						contentValues.add(mCommdityInfo.get(index));
					}
				}
			}
		}else{
			// Scan mode keeps every commodity; onActivityResult then finds the scanned code by
			// exact match.
			for(int i = 0 ; i < infoCount;i++){
				contentValues = secondtNames;
				contentValues.add(mCommdityInfo.get(i));
			}
		}
		
		secondSize = secondtNames.size();			
		int firstSize = mFirstNames.size();
		boolean isContainChild;
		
		// Category order from mFirstNames and mFirstID is kept, and the two lists are read at the
		// same index i; each category pass scans all candidates, so the cost is categories times
		// candidates.
		for(int i = 0 ;i < firstSize;i++){
			isContainChild = false;
			int parentID = mFirstID.get(i);
			ContentValues firstContent = new ContentValues();
			firstContent.put("name", mFirstNames.get(i));
			firstContent.put("id", parentID);
			firstContent.put("scalename","");
			firstContent.put(EXPAND_STATUS, false);
			firstContent.put(SORT_TYPE, 1);
			firstContent.put(PARENT_ID, 0);
			mFirstSaveNameMap.add(firstContent);
			for(int j = 0;j < secondSize;j++){
				ContentValues contentValue = new ContentValues();
				int selfDefineID = secondtNames.get(j).getAsInteger("sortid");							

				if(parentID == selfDefineID){
					// Every non-blank token, uppercased, must occur in GpsUtils.GB2PinyinSzmStr of
					// the name; otherwise the commodity is left out of this category.
					if(isSZM){
						boolean isContain = false;
						String[] keyWordStr = mKeyword.split(" ");
						String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("name"));

						for(int k = 0;k < keyWordStr.length;k++){
							if(keyWordStr[k].trim().length() != 0){
								if(pingyin.contains(keyWordStr[k].toUpperCase()))
								{
									isContain = true;
								}
								else
								{
									isContain = false;
									break;
								}							
							}
						}
						if(!isContain){
							continue;
						}
					}

					// The commodity row copies the displayed and barcode fields, and PARENT_ID
					// links it to its category row for expand, collapse and counting.
					contentValue.put("id", secondtNames.get(j).getAsInteger("id"));
					contentValue.put("sortid", selfDefineID);
					String code = secondtNames.get(j).getAsString("smallbarcode");
					
					contentValue.put("smallbarcode", code);
					String bigCode = secondtNames.get(j).getAsString("bigbarcode");
					contentValue.put("bigbarcode", bigCode);
					
					contentValue.put("name", secondtNames.get(j).getAsString("name"));
					contentValue.put("scalename", secondtNames.get(j).getAsString("scalename"));
					contentValue.put("type", secondtNames.get(j).getAsInteger("type"));
					contentValue.put(MODIFY_FLAG, secondtNames.get(j).getAsInteger(MODIFY_FLAG));
					contentValue.put(SORT_TYPE, 2);
					contentValue.put(PARENT_ID, selfDefineID);
					contentValue.put(EXPAND_STATUS, false);
					mFirstSaveNameMap.add(contentValue);
					isContainChild = true;
				}
			}
			// Bit 4 of mFilterType turns on the category filter; for example, 5 & 4 == 4 turns it
			// on, while 3 & 4 == 0 leaves it off. The category is then shown only if its top-level
			// sort id equals mChooseIds[mSortIndex]. Hidden categories stay in mFirstSaveNameMap.
			if((mFilterType & 4) == 4 && mSortIndex != 0){
				int topSortId = CommoditySortDB.getInstance().getFirstSortIdbySortId(parentID);
				if(topSortId == mChooseIds[mSortIndex] && isContainChild){
					mFirstNameMap.add(firstContent);
				}
			}else {
				if(isContainChild){
					mFirstNameMap.add(firstContent);
				}
			}
			
		}
		// Called after both lists are rebuilt, so the subclass hook sees the new visible rows.
		getThirdDetailInfo();
	}
	
	/**
	 * 获取从数据库获取产品详细信息
	 */
	protected void readCommdityInfoFromDB(){
		// A non-null list from the subclass replaces the field as a whole; otherwise the rows come
		// from the shop's sale-commodity JSON through CommodityDB.
		mCommdityInfo.clear();
		
		List<ContentValues>commodityInfo = readSelfCommodityInfoFromDB();
		if(commodityInfo !=null){
			mCommdityInfo = commodityInfo;
		}else{
			ArrayList<Integer> saleCommodityID = new ArrayList<Integer>();
			saleCommodityID.clear();
			String saleCommodityStr = ShopDB.getInstance().getShopDetailInfo(mShopId).getSaleCommodity();
			// A null or empty sale string leaves the id list empty, and CommodityDB still gets
			// called with it.
			if(saleCommodityStr != null && saleCommodityStr.length() > 0){
				getSaleCommodityID(saleCommodityStr,saleCommodityID);
			}
			mCommdityInfo = CommodityDB.getInstance().setCommonThreeListCommodityInfo(saleCommodityID, mIsNotSelfDefine, mShopId);
		}
	}
	/**
	 * 获取门店销售产品ID
	 * @param saleCommodityStr
	 * @param saleCommodityID
	 */
	public void getSaleCommodityID(String saleCommodityStr,ArrayList<Integer> saleCommodityID){
		// Expects a JSON array of integers, so "[3,7]" appends 3 and 7. If parsing fails, the
		// stack trace is printed and any ids added before the failure stay in the list.
		try {
			JSONArray array = new JSONArray(saleCommodityStr);
			int arrayLength = array.length();
			
			for(int i = 0;i < arrayLength;i++){
				saleCommodityID.add(array.getInt(i));				
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取一级分类名称
	 */
	private void  getFirstSortName()
	{
		// Fallback chain: the subclass's self-defined categories first, then
		// DefineCommoditySortDB, and finally CommoditySortDB, which also sets mIsNotSelfDefine.
		getSelfFirstSortName();
		if(mFirstID ==null || mFirstID.size() <= 0)
		{
			DefineCommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
			if(mFirstID.size() <= 0)
			{
				mIsNotSelfDefine = true;
				CommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
			}
		}
		
	}
	
	/**
	 * Must append ids to mFirstID and names to mFirstNames at matching indices, because filterData
	 * pairs them by index.
	 */
	public abstract void getSelfFirstSortName();
	/**
	 * 分组展开和收缩
	 * @param groupPosition
	 */
	protected void groupExpandAndCollapse(int groupPosition){
		// Visible list positions double as ExpandableListView group positions. A category row
		// toggles by inserting or removing its commodity rows in mFirstNameMap; a commodity row
		// toggles by a real group expand or collapse.
		int parentid,count;
		if(mFirstNameMap !=null && mFirstNameMap.size() > 0){
			ContentValues cv = mFirstNameMap.get(groupPosition);
			
			boolean isExpand = mFirstNameMap.get(groupPosition).getAsBoolean(EXPAND_STATUS);
			int type = cv.getAsInteger(SORT_TYPE);
			if(isExpand){
				mFirstNameMap.get(groupPosition).put(EXPAND_STATUS, false);
				// Removes every visible row whose PARENT_ID is this category's id, and i--
				// re-checks the index that the next row shifts into. For [A(5), a1(p5), a2(p5),
				// B(7)], collapsing A at 0 leaves [A, B]. Every other row is collapsed in the list
				// view.
				if(type == 1){
					parentid = cv.getAsInteger("id");
					
					int i = 0;
					while(i < mFirstNameMap.size()){
						ContentValues item = mFirstNameMap.get(i);
						int itemParentId = item.getAsInteger(PARENT_ID);
						if(itemParentId == parentid){
							mFirstNameMap.remove(i);
							i--;
						}else{
							boolean isexpand = item.getAsBoolean(EXPAND_STATUS);
							if(isexpand){
								mExpandList.collapseGroup(i);
							}else{
								mExpandList.collapseGroup(i);
							}							
						}
						i++;								
					}
					
					// The hook and the adapter refresh follow the removal so that child data and
					// drawn groups match the shortened list.
					getThirdDetailInfo();
					mExpandAdapter.notifyDataSetChanged();
				}else{
					mExpandList.collapseGroup(groupPosition);
				}
			}else{
				mFirstNameMap.get(groupPosition).put(EXPAND_STATUS, true);
				// Inserts this category's commodity rows straight after it, in mFirstSaveNameMap
				// order: A at 0 with children a1 and a2 puts them at 1 and 2.
				if(type == 1){
					parentid = cv.getAsInteger("id");		
					count = 0;
					int length = mFirstSaveNameMap.size();
					int i = 0;
					while(i < length){
						ContentValues item = mFirstSaveNameMap.get(i);
						int itemParentId = item.getAsInteger(PARENT_ID);
						if(itemParentId == parentid){
							mFirstNameMap.add(groupPosition + count + 1, item);
							count++;
						}
						i++;
					}
					// The refresh must come before expandGroup and the collapse loop so that the
					// list view knows the new positions.
					getThirdDetailInfo();
					mExpandAdapter.notifyDataSetChanged();
					mExpandList.expandGroup(groupPosition);
					int j = 0;
					// Every commodity row is marked and shown collapsed after a category opens.
					while(j < mFirstNameMap.size()){
						int jType = mFirstNameMap.get(j).getAsInteger(SORT_TYPE);
						if(jType == 2){
							mFirstNameMap.get(j).put(EXPAND_STATUS, false);
							mExpandList.collapseGroup(j);						
						}
						j++;
					}					
				}else{				
					// Opening one commodity row collapses every other commodity row, so at most
					// one commodity shows its children.
					mExpandList.expandGroup(groupPosition);
					int j = 0;
					while(j < mFirstNameMap.size()){
						int jType = mFirstNameMap.get(j).getAsInteger(SORT_TYPE);
						if(jType == 2 && j != groupPosition){
							mFirstNameMap.get(j).put(EXPAND_STATUS, false);
							mExpandList.collapseGroup(j);						
						}
						j++;
					}
					
				}
				
			}
		}
	}
	
	/**
	 * 返回二级标题下的商品个数
	 * 		参数一级标题的ID
	 * 	    返回二级标题下的商品个数
	 */
	private int getCommodityNumByParentID(int parentID){
		// Counts in mFirstSaveNameMap, so a collapsed category still shows how many commodities
		// matched the filter.
		int num = 0;
		int size = mFirstSaveNameMap.size();
		for(int i = 0;i < size;i++){
			int id = mFirstSaveNameMap.get(i).getAsInteger(PARENT_ID);
			if(id == parentID){
				num++;
			}
		}
		return num;
	}
	/**
	 * 初始化布局
	 */
	private void initControlView(){
		mInflater = LayoutInflater.from(this);
		mCommonLayout = (CommonSearchExpandListView)findViewById(R.id.commonsearch_expandlistview);
		mCommonLayout.setSearchBarListener(this);
		mExpandList = mCommonLayout.getExpandableListView();
		mSpinner = mCommonLayout.getSpinner();		
		mCommonLayout.setExpandListBGType(mExpandListType);
		// A filter type of 0 is not passed on to the layout.
		if(mFilterType != 0){
			mCommonLayout.setFilterType(mFilterType);
		}
		if(mFirstNameMap !=null && mFirstNameMap.size() > 0){
			mFirstNameMap.get(0).put(EXPAND_STATUS, false);
		}		
		// Returning true consumes the click, so the list view's default toggle never runs and
		// groupExpandAndCollapse alone decides the state.
		mExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long groupid) {
					groupExpandAndCollapse(groupPosition);
				return true;
			}
		});
	}
	/**
	 * 二级列表适配器
	 */
	public abstract class SecondExpandListViewAdapter extends BaseExpandableListAdapter {

		/**
		 * The context is ignored; getGroupView inflates with the activity's mInflater, which is
		 * set in initControlView.
		 */
		public SecondExpandListViewAdapter(Context context){
		}
		
		private class GroupContainer1 {
			TextView tv;
			ImageView image;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildDetailCV(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are just positions, which fits hasStableIds returning false.
			return childPosition;
		}

		@Override
		public abstract View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) ;

		@Override
		public int getChildrenCount(int groupPosition) {
			// mSecondNameMap is keyed by visible group position, so it needs a list for every
			// index of mFirstNameMap, or the size call fails on null.
			return mSecondNameMap.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			
			return mFirstNameMap.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mFirstNameMap.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * Reuses the holder stored in the tag. The title is name plus scalename; category rows add
		 * their match count, such as "Name(3)", and a 5dp indent, while commodity rows get a 30dp
		 * indent.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer1 holder;
			if (convertView == null) {
				System.out.println("SecondExpandListViewAdapter create");
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, null);
				TextView textView = (TextView) convertView.findViewById(R.id.text_text);
				ImageView choose = (ImageView) convertView.findViewById(R.id.image_image);
				
				holder = new GroupContainer1();
				holder.tv = textView;
				holder.image = choose;
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer1) convertView.getTag();
			}
			
			ContentValues contentValues = (ContentValues)getGroup(groupPosition);
			String scale = contentValues.getAsString("scalename");
			String s ;
			if(scale != null && scale.length() > 0){
				s = contentValues.getAsString("name") + scale;
			}else{
				s = contentValues.getAsString("name");
			}
			
			if(contentValues.getAsInteger(SORT_TYPE) == 1){
				int parentID = contentValues.getAsInteger("id");
				int num = getCommodityNumByParentID(parentID);
				s = s + "(" + num + ")";
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv.getLayoutParams();
				lp.leftMargin = GpsUtils.dip2px(5.0F);
				holder.tv.setLayoutParams(lp);
				holder.tv.setText(s);
			}else{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv.getLayoutParams();
				lp.leftMargin = GpsUtils.dip2px(30.0F);
				holder.tv.setLayoutParams(lp);
				holder.tv.setText(s);
			}
			
			// The row's EXPAND_STATUS, not the isExpanded argument, chooses the icon.
			boolean isExpand = contentValues.getAsBoolean(EXPAND_STATUS);
			if (isExpand) {
				holder.image.setImageResource(R.drawable.imageview_expandlist_collpase);
			}else {
				holder.image.setImageResource(R.drawable.imageview_expandlist_expand);
			}
			return convertView;
		}
		

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, not resultCode; a null intent counts as a failed scan.
		if(requestCode == REQUEST_SCANCODE){
			if(data == null){
				WarningView wv1 = new WarningView();
				wv1.toast(this, R.string.scan_fail);
			}else{
				mScanBarCode = data.getStringExtra("scancode");
				System.out.println(mScanBarCode);
				if(mScanBarCode != null && mScanBarCode.length() > 0){
					// Clearing the keyword and mFlag in scan mode makes filterData keep every
					// commodity, so the scanned item cannot be filtered away.
					mIsScanning = true;
					mKeyword = "";    					
					mFlag = 0;
					
					filterData();
					mExpandAdapter.notifyDataSetChanged();
					
					if(mFirstNameMap == null || mFirstNameMap.isEmpty()){
						mExpandAdapter.notifyDataSetChanged();
						return;
					}
					
					int countName, parentID;
					countName = mFirstSaveNameMap.size();
					parentID = -1;
					// Finds the first commodity row in mFirstSaveNameMap whose small or big
					// barcode equals the code exactly; with no match parentID stays -1, no
					// category matches it, and nothing expands.
					for(int t = 0; t < countName; ++t){
						ContentValues cv = mFirstSaveNameMap.get(t);
						if(cv.getAsInteger(SORT_TYPE) == 2){
							String code = cv.getAsString("smallbarcode");
							String bigCode = cv.getAsString("bigbarcode");
							
							if(code != null && code.equals(mScanBarCode)){
								parentID = cv.getAsInteger(PARENT_ID);
								break;
							}else if(bigCode != null && bigCode.equals(mScanBarCode)){
								parentID = cv.getAsInteger(PARENT_ID);
								break;
							}
						}
					}
									
					// Opens the owning category first, so that its commodity rows get positions in
					// mFirstNameMap.
					for(int j = 0; j < mFirstNameMap.size(); ++j){
						int groupId = mFirstNameMap.get(j).getAsInteger("id");
						if(groupId == parentID){
							groupExpandAndCollapse(j);
							
							// Within the expanded group, the first commodity row whose barcode
							// equals the scanned code is expanded and selected.
							for(int k = 0; k < mFirstNameMap.size(); ++k){
								ContentValues item = mFirstNameMap.get(k);
								if(item.getAsInteger(SORT_TYPE) == 2){
									String code = item.getAsString("smallbarcode");
									String bigCode = item.getAsString("bigbarcode");
									if((code != null && code.equals(mScanBarCode)) || 
										(bigCode != null && bigCode.equals(mScanBarCode))){
										groupExpandAndCollapse(k);
										mExpandList.setSelectedGroup(k);
										return;
									}
								}
							}
							return ;
						}
					}				
				}else{
					mIsScanning = false;
					WarningView wv1 = new WarningView();
					wv1.toast(this, R.string.scan_fail);
				}
			}
		}		
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCommdityInfo = null;
		mExpandAdapter = null;
		
		mFirstID = null;
		mFirstNameMap = null;
		mFirstNames = null;
		mFirstSaveNameMap = null;
		mSecondNameMap = null;
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only filter state and category lists are saved; the row lists are rebuilt by onCreate.
		outState.putString("mScanBarCode", mScanBarCode);
		outState.putString("mKeyword", mKeyword);
		outState.putInt("mFlag", mFlag);
		outState.putInt("mSortIndex", mSortIndex);
		outState.putBoolean("mIsScanning", mIsScanning);
		outState.putBoolean("mIsNotSelfDefine", mIsNotSelfDefine);
		outState.putStringArrayList("mFirstNames", mFirstNames);
		outState.putIntegerArrayList("mFirstID", mFirstID);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// On Android this runs after onCreate, so the restored keyword, flag and index do not
		// affect the lists onCreate already built until filterData runs again.
		super.onRestoreInstanceState(savedInstanceState);
		mScanBarCode = savedInstanceState.getString("mScanBarCode");
		mKeyword = savedInstanceState.getString("mKeyword");
		mFlag = savedInstanceState.getInt("mFlag");
		mSortIndex = savedInstanceState.getInt("mSortIndex");
		mIsScanning = savedInstanceState.getBoolean("mIsScanning");
		mIsNotSelfDefine = savedInstanceState.getBoolean("mIsNotSelfDefine");
		mFirstNames = savedInstanceState.getStringArrayList("mFirstNames");
		mFirstID = savedInstanceState.getIntegerArrayList("mFirstID");
	}
	
	/**
	 * 获取第三级展示内容的详细信息
	 */
	public abstract void getThirdDetailInfo();

	@Override
	public void updateByKeyWord(String keyword) {
		// Leaves scan mode, refilters, then opens the first visible category with at least one
		// match.
		mIsScanning = false;
		mKeyword = keyword;			
		filterData();						
		mExpandAdapter.notifyDataSetChanged();
		
		if(mFirstNameMap == null || mFirstNameMap.isEmpty()){
			return;
		}
		for(int t = 0; t < mFirstNameMap.size(); ++t){
			ContentValues cv = mFirstNameMap.get(t);
			if(cv.getAsInteger(SORT_TYPE) == 1){
				int parentID = cv.getAsInteger("id");
				int num = getCommodityNumByParentID(parentID);
				if(num > 0){
					groupExpandAndCollapse(t);
					return;
				}
			}
		}	
	}

	@Override
	public void updateBySpinnerIndex(int index) {
		mIsScanning = false;
		
		// Refilters only when the index actually changes.
		if(mSortIndex != index){
			mSortIndex = index;
			filterData();
			mExpandAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateByPopwindow(View v) {
		mIsScanning = false;
		
		new MenuPopupSelector(this, new MenuPopupSelector.ResultListener() {
		
			@Override
			public void onResultChanged(int index) {
				// Index 0 gives mFlag 1 (flag-1 commodities only); any higher index gives a value
				// that filterData treats as no flag filter.
				mFlag = index + 1;
				filterData();
				mExpandAdapter.notifyDataSetChanged();
			}
		}, v,mListText);
	}
	
	/**
	 * 从数据库中读取自定义的商品详细信息
	 * @return  List<ContentValues>自定义商品详细信息
	 */
	public abstract List<ContentValues> readSelfCommodityInfoFromDB();
	/**
	 * Searches only commodity rows in mFirstSaveNameMap; an id that is not found returns 0, the
	 * same value category rows hold as their parent.
	 */
	public int getParentIDByCommodityID(int commodityID){
		int size = mFirstSaveNameMap.size();
		int parentID = 0;
		
		for(int i = 0; i < size; ++i){
			ContentValues cv = mFirstSaveNameMap.get(i);
			int id = cv.getAsInteger("id");
			int type = cv.getAsInteger(SORT_TYPE);
			if(id == commodityID && type == 2){
				parentID = cv.getAsInteger(PARENT_ID);
				break;
			}
		}
		return parentID;
	}
	

	@Override
	public void scan() {
		// Result comes back to onActivityResult under REQUEST_SCANCODE.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("Title", true);
		startActivityForResult(intent, REQUEST_SCANCODE);		
	}
	
	/**
	 * Expanding a commodity row collapses all others, so toggling the first expanded one found is
	 * enough.
	 */
	public void collapseAllSecond (){
		for(int k = 0; k < mFirstNameMap.size(); ++k){
    		ContentValues item = mFirstNameMap.get(k);
    		if(item.getAsInteger(SORT_TYPE) == 2){
    			boolean isexpand = item.getAsBoolean(EXPAND_STATUS);
    			if(isexpand){
    				groupExpandAndCollapse(k);
    				return;
    			} 				
    		}
    	}
	}
	/**
	 * Treats mSecondNameMap's keys as positions 0 to size - 1 and returns null for any index
	 * outside them.
	 */
	public ContentValues getChildDetailCV(int groupIndex, int childIndex){
		ContentValues values = null;
		if(mSecondNameMap != null && groupIndex >= 0 && groupIndex < mSecondNameMap.size()){
			List<ContentValues> list = mSecondNameMap.get(groupIndex);
			if(list != null && childIndex >= 0 && childIndex < list.size()){
				values = list.get(childIndex);
			}
		}
		return values;
	}
}
