/*
 * Loads a shop's commodities, groups them by sort, and shows them in an expandable list with a
 * search bar, a sort spinner, a source popup and barcode scanning. Every trigger sets the keyword,
 * scan, sort or source state and then calls filterCommodity. That method rebuilds mFirstID,
 * mFirstNames and mFiltedCommodityAry, and the inner adapter reads all three on every draw.
 * onCreate must read, then filter, then build the views, because the map the adapter reads is
 * created during the read. Subclasses supply their own group names, their own commodity list and
 * each row's finished state.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.DefineCommoditySortDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.carsale.stockcheck.CarStockQueryProtocol;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.MenuPopupSelector;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.CommonSearchExpandListView;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the search bar callbacks: keyword, spinner index, popup source and scan. Each one
 * ends in a refilter and an adapter refresh.
 */
public abstract class CommonCommodityExpandableListActivity extends CommonActivity implements CommonSearchExpandListView.SearchBarListener
{
	/**
	 * Id of the group kept at position 0. Commodities join it through
	 * AreaCommodityDB.isPrimaryCommodity rather than by sort id, so one commodity can appear both
	 * here and in its own sort group.
	 */
	private static final int CORE_SKU_SORTID = -1;
	/**
	 * Cleared only when neither the subclass nor DefineCommoditySortDB supplies groups and leaf
	 * sorts are used. The value is also passed to CommodityDB.getCommodityList.
	 */
	protected boolean mIsDefinedSort = true;
	protected int mShopId;
	/**
	 * Parallel to mFirstID: index i of the names labels the group id at index i. Both lists must
	 * be changed together.
	 */
	protected ArrayList<String>  mFirstNames = new ArrayList<String>();
	protected ArrayList<Integer> mFirstID = new ArrayList<Integer>();
	/**
	 * Keyed by group id, not list position. After a filter it holds only non-empty groups.
	 */
	protected SparseArray<ArrayList<FormCommodity> > mFiltedCommodityAry;// 按品类分组后的品项
	/**
	 * Ids of every commodity placed in any group. A primary commodity is added twice: once for the
	 * -1 group and once for its own sort.
	 */
	protected ArrayList<Integer> mFiltedCommodityIds = new ArrayList<Integer>();
	private List<FormCommodity> mAllCommdityList = new LinkedList<FormCommodity>();
	/**
	 * Ids parsed from the shop's sale commodity JSON. They are consulted only when mSourceFlag is
	 * 1.
	 */
	private ArrayList<Integer> mSaleCommodityID = new ArrayList<Integer>();
	protected CommonSearchExpandListView mCommonLayout;
	protected ExpandableListView mListView;
	protected CommodityListViewAdapter mExpandAdapter;
	private LayoutInflater mInflater;
	/**
	 * Index into mChooseIds. 0 means no sort restriction.
	 */
	protected int mSortIndex = 0;
	private String[] mChooseNames = null;
	private int[] mChooseIds = null;
	private String mPrompt = "";

	/**
	 * While true, filterCommodity matches only mScanBarCode and ignores the keyword and source
	 * flag.
	 */
	protected boolean mIsScanning;
	private String mScanBarCode;
	private String mKeyword;// 记录搜索框里面的文字

	public int mSourceFlag = 0;// 记录弹出菜单的选项, 默认为0(1:门店销售产品)
	private String[] mListText = {"门店销售产品" , "所有产品"};

	private final static int REQUEST_SCANCODE = 500;
	protected int mRelatedVisitId;
	protected int mType;
	protected String warehouseID;
	protected boolean isFromJDSM;// 店销员标记
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (!PrefsSys.getIsHaveTitle()) 
		{
			setTitleBarGone();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_expandlist_layout);

		mShopId = getIntent().getIntExtra("ShopId", 0);// 记录shopid
		mType = getIntent().getIntExtra("Type", 0);
		warehouseID = getIntent().getStringExtra("warehouseID");
		isFromJDSM = getIntent().getBooleanExtra("isFromJDSM", false);
		mRelatedVisitId = getIntent().getIntExtra("RelatedVisitId", 0);
		// 举多商贸销售单,如果是店销员,为了显示车上库存的产品，先向后台请求数据
		if( ( Config.getEnID() == Config.EnID.JUDUOSHANGMAO ) && isFromJDSM && ( mType == 1 ) )
		{
			CarStockQueryProtocol.getInstance().startCarStockQuery(new QueryCarStockInformer());
		}
		
		// readCommdityInfoFromDB creates mFiltedCommodityAry, which filterCommodity clears and
		// fills; the adapter built by initControlView reads it.
		readCommdityInfoFromDB();
		filterCommodity();
		initControlView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}

	public void setFilterType(int type)
	{

		// mCommonLayout exists only after initControlView has run in onCreate. Calling this
		// earlier fails.
		mCommonLayout.setFilterType(type);
	}

	public void setPopupString(String[] str)
	{
		// The chosen entry's index plus one becomes mSourceFlag. Entry 0 therefore selects flag 1,
		// shop sale products only.
		mListText = str;
	}

	public void setSortInfo(String[] chooseName, int[] chooseId, String prompt)
	{
		// A null or empty name array leaves the names, ids and prompt unchanged. The names and
		// prompt reach the search bar only in initControlView; the ids pick the sort to show.
		if(chooseName != null && chooseName.length > 0)
		{
			mChooseNames = chooseName;
			mChooseIds = chooseId;
			mPrompt = prompt;
		}
	}
	
	public void setTitleType(String title, View.OnClickListener listener)
{
	// A null or empty title leaves the title bar untouched and sets no listener.
	if (!TextUtils.isEmpty(title))
	{
		((RelativeLayout)findViewById(R.id.relativelayout_title)).setVisibility(View.VISIBLE);

		TextView titleText = (TextView) findViewById(R.id.text_commontitle);
		titleText.setText(title);
		
		Button btnLeft = (Button) findViewById(R.id.button_common_left);
		
		btnLeft.setOnClickListener(listener);
	}
}


	/**
	 * 对数据进行过滤，主要有两部分：1. 过滤掉不属于结果的品项 2.
	 * 将未过滤的品项按品项品类分类，产生只适用于界面显示的数据结构
	 * 
	 */
	private void filterCommodity() 
	{
		// 判断关键字首字符是否是字母, 以及是否全是数字
		boolean isZM = false;// 判断是否是字母
		boolean isNum = false;// 判断是否是数字
		int itemCnt = mAllCommdityList.size();// 获取 CommodityList 的长度
		// The first byte comes from the platform default charset. For "abc" it is 0x61, so isZM is
		// true. A non-ASCII first character never falls in the letter ranges.
		if (!TextUtils.isEmpty(mKeyword)) {
			byte bt[] = mKeyword.getBytes();
			if ((bt[0] >= 0x41 && bt[0] <= 0x5a) || (bt[0] >= 0x61 && bt[0] <= 0x7a)) {
				isZM = true;
			}
			isNum = GpsUtils.isAllDigitalByNum(mKeyword, mKeyword.length());
		}
		// 第一步: 得到所有匹配的结果, 存放在tmpList中
		ArrayList<FormCommodity> tmpList = new ArrayList<FormCommodity>();

		// Stops at the first commodity whose big or small barcode contains the scanned code, so at
		// most one commodity is shown.
		if (mIsScanning) {// 如果是从扫描退回来的
			for (int i = 0; i < itemCnt; i++) {
				FormCommodity commodity = mAllCommdityList.get(i);
				if ((commodity.getBigBarCode() != null && commodity.getBigBarCode().contains(mScanBarCode)) // 和大条码对比
						|| commodity.getSmallBarCode() != null && commodity.getSmallBarCode().contains(mScanBarCode)) {// 和小条码对比
					tmpList.add(commodity);
					break;
				}
			}
		} else if (mSourceFlag == 1) // 门店销售商品
		{
			// Keeps commodities that pass the keyword check and whose id is in mSaleCommodityID.
			for (int i = 0; i < itemCnt; i++) {
				FormCommodity commodity = mAllCommdityList.get(i);
				if (checkByKeyword(commodity, mKeyword, isZM, isNum)) {
					for (int j = 0; j < mSaleCommodityID.size(); j++) {
						if (mSaleCommodityID.get(j) == commodity.getId()) {
							tmpList.add(commodity);// 经过keyword过滤后门店销售商品都存放在 tmplist 中
						}
					}
				}
			}
		} else {
			for (int i = 0; i < itemCnt; i++) {
				FormCommodity commodity = mAllCommdityList.get(i);
				if (checkByKeyword(commodity, mKeyword, isZM, isNum)) {
					tmpList.add(commodity);// 如果没有键入文字，或者 keyword 符合条件添加到 tmplist 中
				}
			}
		}

		// 第二步: 按照分类不同, 将tmpList 分为 N 个集合
		mFirstID.clear();
		mFirstNames.clear();
		// The group list is rebuilt on every filter from the same sources, in the same order, as
		// readCommdityInfoFromDB, and the -1 group always goes first.
		getSelfFirstSortName();
		// Same fallback chain as readCommdityInfoFromDB: subclass groups first, then defined
		// brands, then leaf sorts.
		if (0 == mFirstID.size()) {
			DefineCommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
			if (0 == mFirstID.size()) {
				mIsDefinedSort = false;
				CommoditySortDB.getInstance().getLeafSortRouteMap(mFirstID, mFirstNames);
			}
		}
		mFirstID.add(0, CORE_SKU_SORTID);
		mFirstNames.add(0, "必备品项");

		int tmpSize = tmpList.size();
		mFiltedCommodityIds.clear();
		mFiltedCommodityAry.clear();
		// Example: groups [-1, 10, 20] with A (sort 10, primary) and B (sort 10). The -1 group
		// gets [A], group 10 gets [A, B], and group 20 is empty and removed. When mSortIndex is
		// not 0, mChooseIds must have been set through setSortInfo.
		for (int i = 0; i < mFirstID.size(); i++) {
			int cateId = mFirstID.get(i);
			ArrayList<FormCommodity> ary = new ArrayList<FormCommodity>();
			for (int j = 0; j < tmpSize; j++) {
				FormCommodity commodity = tmpList.get(j);
				// A spinner entry other than 0 keeps only the commodities of its sort.
				if (mSortIndex != 0 && commodity.getSId() != mChooseIds[mSortIndex]) {
					continue;
				}
				int commodityId = commodity.getId();
				if (cateId == CORE_SKU_SORTID) {
					if (AreaCommodityDB.getInstance().isPrimaryCommodity(commodityId)) {
						ary.add(commodity);
						mFiltedCommodityIds.add(commodityId);
					}
				} else if (commodity.getSId() == cateId) {
					ary.add(commodity);
					mFiltedCommodityIds.add(commodityId);
				}
			} // end for j.
			if (ary.size() > 0) {
				mFiltedCommodityAry.append(cateId, ary);
			} else {
				// 该分类下没有品项, 则移除该分类
				mFirstID.remove(i);
				mFirstNames.remove(i);
				i--;
			} // end if - else
		} // end for i
	}

	// 按照搜索关键字过滤品项列表
	private boolean checkByKeyword(FormCommodity commodity, String keyword,
			boolean isZM, boolean isNum)
	{
		// An empty keyword matches everything. Otherwise a name substring matches. Failing that, a
		// keyword starting with a letter gets only the GpsUtils.isContainSZM check, and any other
		// keyword matches by barcode only when isNum is true. Example: "6901" not found in the
		// name is compared against both barcodes.
		return (TextUtils.isEmpty(keyword))
				|| commodity.getName().contains(keyword)
				|| (isZM ? GpsUtils.isContainSZM(keyword, commodity.getName())
				: (
				// 品项条码
				(isNum && ((commodity.getBigBarCode() != null && commodity.getBigBarCode().contains(keyword)) || (commodity.getSmallBarCode() != null && commodity.getSmallBarCode().contains(keyword))))));
	}

	/**
	 * Rebuilds the groups, allocates a fresh mFiltedCommodityAry, and reloads the commodity
	 * source. It runs from onCreate and again after a successful car stock query.
	 */
	private void readCommdityInfoFromDB() {
		mFirstNames.clear();
		mFirstID.clear();
		getSelfFirstSortName();
		if ((null == mFirstID) || (0 == mFirstID.size())) {
			DefineCommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
			if ((null == mFirstID) || (0 == mFirstID.size())) {// 如果还为空，则直接获取最低级品类
				mIsDefinedSort = false;
				CommoditySortDB.getInstance().getLeafSortRouteMap(mFirstID, mFirstNames);
			}
		}

		if (mFirstID != null) 
		{
			mFirstID.add(0, CORE_SKU_SORTID);
			mFirstNames.add(0, "必备品项");
			// A new map replaces any the adapter read before, so filterCommodity must run before
			// the next draw.
			mFiltedCommodityAry = new SparseArray<ArrayList<FormCommodity> >(mFirstID.size());
			
			mAllCommdityList.clear();
			// The subclass list takes precedence. The shop sale ids and the CommodityDB list load
			// only when that list is null or empty.
			mAllCommdityList = readSelfCommodityInfoFromDB();

			// 没有自定义的品项时, 读取门店销售品项和全部品项
			if (mAllCommdityList == null || mAllCommdityList.size() == 0) 
			{
				mSaleCommodityID = new ArrayList<Integer>();
				String strInfo = ShopDB.getInstance().getShopDetailInfo(mShopId).getSaleCommodity();
				if (strInfo != null && strInfo.length() > 0) 
				{
					getSaleCommodityID(strInfo, mSaleCommodityID);
				}
				
				mAllCommdityList = CommodityDB.getInstance().getCommodityList(mIsDefinedSort, mShopId);
			}
		}
	}

	/**
	 * Appends each integer of a JSON array to targetString; for example, "[12,15]" adds 12 and 15.
	 * On malformed JSON, ids parsed before the error remain and the rest are dropped.
	 */
	private void getSaleCommodityID(String sourceString,
			ArrayList<Integer> targetString)
	{
		try {
			JSONArray mArray = new JSONArray(sourceString);
			for (int i = 0; i < mArray.length(); i++) {
				targetString.add(mArray.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new adapter each time. When called again from the informer, the list view is
	 * re-bound to fresh data.
	 */
	private void initControlView() 
	{
		mInflater = LayoutInflater.from(this);
		mCommonLayout = (CommonSearchExpandListView) findViewById(R.id.commonsearch_expandlistview);
		mCommonLayout.setSearchBarListener(this);

		mListView = mCommonLayout.getExpandableListView();

		// 设置排序
		mCommonLayout.setChooseItemInfo(mChooseNames, mPrompt);

		mExpandAdapter = new CommodityListViewAdapter();
		mListView.setAdapter(mExpandAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// A null intent or empty code shows the scan failure toast. A non-empty code switches to
		// scan mode and refilters.
		if (requestCode == REQUEST_SCANCODE) 
		{
			if (null == intent) 
			{
				new WarningView().toast(this, R.string.scan_fail);
			} 
			else 
			{
				mScanBarCode = intent.getStringExtra("scancode");
				if ((mScanBarCode != null) && (mScanBarCode.length() > 0)) 
				{
					mIsScanning = true;
					mKeyword = ""; // 扫描到条码，开始过滤，同时清空搜索关键字
					filterCommodity();
					mExpandAdapter.notifyDataSetChanged();
				} 
				else 
				{
					mIsScanning = false;
					new WarningView().toast(this, R.string.scan_fail);
				}
			}
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if( ( Config.getEnID() == Config.EnID.JUDUOSHANGMAO ) && isFromJDSM && ( mType == 1 ) )
		{
			CarStockQueryProtocol.getInstance().stopCarStockQuery();
		}

		// After these are nulled, getGroupCount returns 0, and the car stock informer returns
		// early instead of reloading.
		mAllCommdityList = null;
		mExpandAdapter = null;

		mFirstID = null;
		mFirstNames = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// 存储相关参数
		outState.putString("ScanBarCode", mScanBarCode);
		outState.putString("Keyword", mKeyword);
		outState.putInt("SourceFlag", mSourceFlag);
		outState.putInt("SortIndex", mSortIndex);
		outState.putBoolean("IsScanning", mIsScanning);
		outState.putStringArrayList("FirstNames", mFirstNames);
		outState.putIntegerArrayList("FirstID", mFirstID);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		mScanBarCode = savedInstanceState.getString("ScanBarCode");
		// onRestoreInstanceState runs after onCreate, so these lists replace the ones onCreate
		// built, and the restored filter is then applied again.
		mKeyword = savedInstanceState.getString("Keyword");
		mSourceFlag = savedInstanceState.getInt("SourceFlag");
		mSortIndex = savedInstanceState.getInt("SortIndex");
		mIsScanning = savedInstanceState.getBoolean("IsScanning");
		mFirstNames = savedInstanceState.getStringArrayList("FirstNames");
		mFirstID = savedInstanceState.getIntegerArrayList("FirstID");
		// filterCommodity clears and refills these same list objects, so the group order again
		// comes from the group sources.
		filterCommodity();
		mExpandAdapter.notifyDataSetChanged();
	}

	/**
	 * Must fill mFirstID and mFirstNames in parallel. Leaving them empty triggers the brand and
	 * leaf sort fallback.
	 */
	public abstract void getSelfFirstSortName();

	/**
	 * Returning null or an empty list selects the shop sale ids and the CommodityDB list instead.
	 */
	public abstract List<FormCommodity> readSelfCommodityInfoFromDB();

	/**
	 * Receives positions in the current filtered grouping, so the same commodity can have
	 * different positions after a refilter. A true result shows the finish icon.
	 */
	public abstract boolean isCommodityItemFinished(int group, int child);

	@Override
	public void updateByKeyWord(String keyWord)
	{
		// 刷新列表动作
		mIsScanning = false;
		mKeyword = keyWord;
		filterCommodity();// 对数据进行过滤

		// 更新界面
		mExpandAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateBySpinnerIndex(int index) 
	{
		mIsScanning = false;
		// mIsScanning is cleared even on this early return, so the list keeps showing the scan
		// result until the next refilter.
		if (mSortIndex == index) {
			return; // 避免对界面的无用刷新
		}
		mSortIndex = index;

		filterCommodity();

		// 更新界面
		mExpandAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateByPopwindow(View view)
	{
		mIsScanning = false;
		new MenuPopupSelector(this, new MenuPopupSelector.ResultListener() {
			@Override
			public void onResultChanged(int index) 
			{
				// Popup index 0 becomes flag 1, shop sale products only. Any other index shows all
				// products that pass the keyword.
				mSourceFlag = index + 1;
				filterCommodity();
				mExpandAdapter.notifyDataSetChanged();
			}
		}, view, mListText);
	}

	/**
	 * 扫描码
	 */
	@Override
	public void scan() 
	{
		// The result returns to onActivityResult under REQUEST_SCANCODE.
		Intent scanInt = new Intent(this, CaptureActivity.class);
		scanInt.putExtra("Title", true);
		startActivityForResult(scanInt, REQUEST_SCANCODE);
	}

	public class CommodityListViewAdapter extends BaseExpandableListAdapter 
	{
		protected CommodityListViewAdapter()
		{
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) 
		{
			// Maps the group position to its group id, then indexes that group's list in the map
			// by child position.
			int cateId = (int) getGroupId(groupPosition);
			return mFiltedCommodityAry.get(cateId).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) 
		{
			FormCommodity commodity = (FormCommodity) getChild(groupPosition, childPosition);
			// Child ids are commodity ids. hasStableIds returns false, so the list does not rely
			// on them across refreshes.
			return commodity.getId();
		}

		@Override
		public View getChildView(int gp, int cp, boolean arg2, View convertView, ViewGroup arg4) 
		{
			// A recycled row keeps its holder in the view tag. The finish icon is set only at
			// inflate time, and later only its visibility changes.
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.common_listview_item, arg4, false);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.text_text);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image_image);
				viewHolder.image.setImageResource(R.drawable.finish);
				convertView.setBackgroundResource(R.drawable.list_item_select_white_bg);
				convertView.setTag(viewHolder);
			}

			FormCommodity commodity = (FormCommodity) getChild(gp, cp);
			if (commodity != null) 
			{
				// A name of "Cola" with scale "330ml" shows as "Cola(330ml)".
				viewHolder.tv.setText(commodity.getName() + '(' + commodity.getScaleName() + ')');
			}
			if (isCommodityItemFinished(gp, cp)) 
			{
				viewHolder.image.setVisibility(View.VISIBLE);
			} else {
				viewHolder.image.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) 
		{
			int cnt;
			int cateId = (int) getGroupId(groupPosition);
			// Returns 0 for a group id that has no map entry.
			cnt = mFiltedCommodityAry.get(cateId) != null ? mFiltedCommodityAry.get(cateId).size() : 0;
			return cnt;
		}

		@Override
		public Object getGroup(int groupPosition) 
		{
			if ((null != mFirstNames) && (groupPosition < mFirstNames.size()))
			{
				return mFirstNames.get(groupPosition);
			} else {
				return null;
			}
		}

		@Override
		public int getGroupCount() 
		{

			if (mFirstID != null) {
				return mFirstID.size();
			} else {
				return 0;
			}
		}

		@Override
		public long getGroupId(int groupPosition) 
		{
			// A position outside the list yields id 0.
			if ((null != mFirstID) && (groupPosition < mFirstID.size())) {
				return mFirstID.get(groupPosition);
			}
			return 0;
		}

		@Override
		public View getGroupView(int gp, boolean expand, View convertView,
				ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.text_text);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image_image);
				convertView.setTag(viewHolder);
			}

			int cateId = (int) getGroupId(gp);
			// Relies on every listed group having a non-empty map entry, as filterCommodity
			// guarantees.
			int productCnt = mFiltedCommodityAry.get(cateId).size();

			// A group with three commodities shows as its name followed by " (3)".
			viewHolder.tv.setText(getGroup(gp) + " (" + productCnt + ')');
			if (expand) {
				viewHolder.image.setImageResource(R.drawable.item_expanded);
			} else {
				viewHolder.image.setImageResource(R.drawable.item_collapsed);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() 
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) 
		{
			return true;
		}

		private class ViewHolder 
		{
			public TextView tv;
			public ImageView image;
		}
	}
	
	
	/**
	 * Any result stops the query. Code 1 reloads, refilters and rebuilds the adapter. Any other
	 * code clears the WorkCarSaleStock table.
	 */
	private class QueryCarStockInformer implements Informer
	{
		@Override
		public void informer(int err, AppType app) throws IOException 
		{
			CarStockQueryProtocol.getInstance().stopCarStockQuery();
			if( err == 1 )
			{
				// mFirstID is null only after onDestroy, so a late result does not reload a
				// destroyed activity.
				if( mFirstID == null )
				{
					return;
				}
				// 查询成功以后首先需要更新产品表单
				readCommdityInfoFromDB();
				filterCommodity();
				initControlView();
			}
			else
			{
				DBUtils.getInstance().clearTable("WorkCarSaleStock");
			}
		}
	}
}
