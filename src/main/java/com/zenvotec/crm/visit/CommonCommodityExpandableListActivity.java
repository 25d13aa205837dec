/*
 * Builds a shop's commodity list, grouped by first-level sort, and narrows it by keyword, spinner
 * sort, sale-only source or scanned barcode. onCreate reads the groups and commodities once, runs
 * filterCommodity, and then wires the search bar and the adapter. After that, each search-bar
 * callback or scan result sets the filter fields, reruns filterCommodity and notifies the adapter.
 * Subclasses can supply their own groups and commodities through the abstract readers, and they
 * decide for each row whether the finished mark shows. filterCommodity keeps mFirstID, mFirstNames
 * and mFiltedCommodityAry in step for the adapter, with one group per position keyed by its sort
 * id.
 */
package com.zenvotec.crm.visit;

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
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.MenuPopupSelector;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CommonCommodityExpandableListActivity extends CommonActivity implements
		CommonSearchExpandListView.SearchBarListener {

	/**
	 * Request code that links scan() to the branch in onActivityResult.
	 */
	private static final int REQUEST_SCANCODE = 500;
	/**
	 * Id of the group that readCommdityInfoFromDB inserts at position 0.
	 */
	private static final int CORE_SKU_SORTID = -1;

	protected int mShopId;
	protected int mRelatedVisitId;
	/**
	 * Cleared only when neither the subclass nor the defined sorts give any group, so groups then
	 * come from leaf sort routes; the flag is also passed to CommodityDB.getCommodityList.
	 */
	protected boolean mIsDefinedSort = true;

	/** 定义的品项分类 */
	protected ArrayList<String> mFirstNames = new ArrayList<String>();
	/**
	 * Runs parallel to mFirstNames. After each filter it holds only the groups that have at least
	 * one commodity.
	 */
	protected ArrayList<Integer> mFirstID = new ArrayList<Integer>();

	/** Full group list built at load time, before empty groups are dropped */
	private ArrayList<String> mAllFirstNames = new ArrayList<String>();
	private ArrayList<Integer> mAllFirstID = new ArrayList<Integer>();

	/** 操作后品项分类中的产品ID */
	protected ArrayList<Integer> mFiltedCommodityIds = new ArrayList<Integer>();

	protected CommodityListViewAdapter mExpandAdapter;

	private CommonSearchExpandListView mCommonLayout;
	protected ExpandableListView mListView;
	private LayoutInflater mInflater;

	/** 按品项分类的所有产品 */
	private List<FormCommodity> mAllCommdityList = new LinkedList<FormCommodity>();

	/** 商店中的销售品项 */
	private ArrayList<Integer> mSaleCommodityID = new ArrayList<Integer>();

	/** 经过输入框或下拉框筛选后的产品品项 */
	protected SparseArray<ArrayList<FormCommodity>> mFiltedCommodityAry;

	private String mKeyword;
	private String mScanBarCode;

	/**
	 * Index into mChooseIds, where 0 means no sort restriction. It is kept across saved instance
	 * state.
	 */
	protected int mSortIndex = 0;

	/**
	 * Set by a non-empty scan result. Every search-bar callback clears it, so keyword filtering
	 * takes over again.
	 */
	private boolean mIsScanning;

	private String[] mChooseNames = null;
	private int[] mChooseIds = null;
	private String mPrompt = "";
	private int mSourceFlag = 0;// 0不过滤商品；1过滤商品
	/**
	 * Labels for MenuPopupSelector. Picking entry 0 sets mSourceFlag to 1 (sale-only), and entry 1
	 * sets it to 2, which filters the same as 0.
	 */
	private String[] mListText = { "门店销售产品", "所有产品" };

	/**
	 * 获取自己的产品品信息
	 */
	public abstract List<FormCommodity> readSelfCommodityInfoFromDB();

	/**
	 * 设置自己的一级品项分类
	 */
	public abstract void getSelfFirstSortName();

	/**
	 * 判断单品信息是否已完成
	 */
	public abstract boolean isCommodityItemFinished(int groupPosition,
			int childPosition);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_expandlist_layout);
		// Missing extras give 0.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mRelatedVisitId = getIntent().getIntExtra("RelatedVisitId", 0);
		// This order is required: readCommdityInfoFromDB creates mFiltedCommodityAry, which
		// filterCommodity fills, and the adapter made in initControlView reads the result.
		readCommdityInfoFromDB();
		filterCommodity();
		initControlView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void setFilterType(int type) {
		// mCommonLayout is assigned in initControlView, so this works only after onCreate has run.
		mCommonLayout.setFilterType(type);
	}

	public void setPopupString(String[] popupStr) {
		// Read each time the popup opens, so a change applies from the next open.
		mListText = popupStr;
	}

	/**
	 * Takes effect only if called before initControlView passes these values to the search bar.
	 * Null or empty names are ignored. chooseIds runs parallel to chooseNames: the spinner's index
	 * picks the sort id whose commodities are shown, and index 0 shows all.
	 */
	public void setSortInfo(String[] chooseNames, int[] chooseIds, String prompt) {

		if (chooseNames != null && chooseNames.length > 0) {
			mChooseNames = chooseNames;
			mChooseIds = chooseIds;
			mPrompt = prompt;
		}

	}

	public void setTitleType(String title, View.OnClickListener clickListener) {
		// An empty title leaves the title bar as it was.
		if (!TextUtils.isEmpty(title)) {
			((RelativeLayout) findViewById(R.id.relativelayout_title))
					.setVisibility(View.VISIBLE);
			TextView titleText = (TextView) findViewById(R.id.text_commontitle);
			titleText.setText(title);
			Button btnLeft = (Button) findViewById(R.id.button_common_left);
			btnLeft.setOnClickListener(clickListener);
		}
	}

	/**
	 * Picks candidates in one of three modes (scan, sale-only, all), then rebuilds the groups and
	 * keeps only those that have matches.
	 */
	private void filterCommodity() {
		boolean isSZM = false;
		boolean isAllDigit = false;
		int totalCount = mAllCommdityList.size();
		// Only the first byte is tested. If it is an ASCII letter, e.g. "ab" gives 97, the keyword
		// is also matched through GpsUtils.isContainSZM.
		if (!TextUtils.isEmpty(mKeyword)) {
			byte byteItem = mKeyword.getBytes()[0];
			if ((byteItem >= 97 && byteItem <= 122)
					|| (byteItem >= 65 && byteItem <= 90)) {
				isSZM = true;
			}
			isAllDigit = GpsUtils.isAllDigitalByNum(mKeyword, mKeyword.length());
		}
		FormCommodity commodity = null;
		ArrayList<FormCommodity> tempList = new ArrayList<FormCommodity>();
		// In scan mode the keyword is ignored, and only the first commodity whose big or small
		// barcode contains the scanned code is kept.
		if (mIsScanning) {
			for (int i = 0; i < totalCount; i++) {
				commodity = mAllCommdityList.get(i);
				if ((commodity.getBigBarCode() != null && commodity
						.getBigBarCode().contains(mScanBarCode))
						|| (commodity.getSmallBarCode() != null && commodity
								.getSmallBarCode().contains(mScanBarCode))) {
					tempList.add(commodity);
					break;
				}
			}
		} else if (mSourceFlag == 1) {
			for (int i = 0; i < totalCount; i++) {
				commodity = mAllCommdityList.get(i);
				if (checkByKeyword(commodity, mKeyword, isSZM, isAllDigit)) {
					// A commodity is added once for each entry in mSaleCommodityID that equals its
					// id.
					for (int j = 0; j < mSaleCommodityID.size(); j++) {
						if (mSaleCommodityID.get(j).intValue() == commodity
								.getId()) { // 只显示本门店交易单品
							tempList.add(commodity);
						}
					}
				}
			}
		} else {
			// mSourceFlag 0 or 2: every keyword match is kept.
			for (int i = 0; i < totalCount; i++) {
				commodity = mAllCommdityList.get(i);
				if (checkByKeyword(commodity, mKeyword, isSZM, isAllDigit)) {
					tempList.add(commodity);
				}
			}
		}

		// Groups are restored on every filter from the full list built in readCommdityInfoFromDB,
		// which includes any set by getSelfFirstSortName and the "必备品项" group.
		mFirstID.clear();
		mFirstNames.clear();
		mFirstID.addAll(mAllFirstID);
		mFirstNames.addAll(mAllFirstNames);
		ArrayList<FormCommodity> commodityList = null;
		int tempSize = tempList.size();
		mFiltedCommodityIds.clear();
		mFiltedCommodityAry.clear();
		// Example: groups [-1, 3, 7] with matches only in sort 7 and one primary commodity leave
		// groups [-1, 7].
		for (int i = 0; i < mFirstID.size(); i++) {
			int sortId = mFirstID.get(i);
			commodityList = new ArrayList<FormCommodity>();
			for (int j = 0; j < tempSize; j++) {
				commodity = tempList.get(j);
				// A spinner entry other than 0 keeps only the commodities of its sort.
				if (mSortIndex != 0 && commodity.getSId() != mChooseIds[mSortIndex]) {
					continue;
				}
				int commodityId = commodity.getId();
				if (AreaCommodityDB.getInstance().isPrimaryCommodity(
						commodityId)) {
					// A primary commodity goes only to the CORE_SKU_SORTID group, which the
					// restored group list always contains.
					if (sortId == CORE_SKU_SORTID) { // 必备产品只归入必备品项分类
						commodityList.add(commodity);
						mFiltedCommodityIds.add(commodityId);
					}
				} else {
					if (commodity.getSId() == sortId) {
						commodityList.add(commodity);
						mFiltedCommodityIds.add(commodityId);
					}
				}
			}

			if (commodityList.size() > 0) {
				// Keyed by sort id; the adapter turns a position into this key through getGroupId.
				mFiltedCommodityAry.append(sortId, commodityList);
			} else {
				mFirstID.remove(i);
				mFirstNames.remove(i);
				// Stepping back keeps the index on the group that slid into position i; otherwise
				// that group would be skipped.
				i--;
			}
		}
	}

	/**
	 * Empty keyword matches everything. Otherwise it matches when the name contains the keyword,
	 * or by isContainSZM for a letter start, or for an all-digit keyword such as "690" when either
	 * barcode contains it.
	 */
	private boolean checkByKeyword(FormCommodity commodity, String mKeyword,
			boolean isSZM, boolean isAllDigit) {
		return TextUtils.isEmpty(mKeyword)
				|| commodity.getName().contains(mKeyword)
				|| (isSZM ? GpsUtils.isContainSZM(mKeyword,
						commodity.getName()) : (isAllDigit ? ((commodity
						.getBigBarCode() != null && commodity.getBigBarCode()
						.contains(mKeyword)) || (commodity.getSmallBarCode() != null && commodity
						.getSmallBarCode().contains(mKeyword))) : false));
	}

	/**
	 * Groups come from the subclass first, then from defined brands, then from leaf sort routes.
	 */
	private void readCommdityInfoFromDB() {
		mFirstNames.clear();
		mFirstID.clear();
		getSelfFirstSortName();
		if (mFirstID == null || mFirstID.size() == 0) {
			DefineCommoditySortDB.getInstance().getFirstBrand(mFirstID,
					mFirstNames);

			if (mFirstID.size() == 0) {
				mIsDefinedSort = false;
				CommoditySortDB.getInstance().getLeafSortRouteMap(mFirstID,
						mFirstNames);
			}
		}

		if (mFirstID != null) {
			mFirstID.add(0, CORE_SKU_SORTID);
			mFirstNames.add(0, "必备品项");
			// Copies that filterCommodity restores from on each run, because it removes empty
			// groups from the working lists.
			mAllFirstID = new ArrayList<Integer>(mFirstID);
			mAllFirstNames = new ArrayList<String>(mFirstNames);

			// The capacity is only a size hint; filterCommodity clears and refills the array.
			mFiltedCommodityAry = new SparseArray<ArrayList<FormCommodity>>(
					mFirstID.size());

			mAllCommdityList.clear();
			mAllCommdityList = readSelfCommodityInfoFromDB();
			// Sale ids are read whether or not the subclass supplies its own commodities.
			mSaleCommodityID = new ArrayList<Integer>();
			String saleCommodityStr = ShopDB.getInstance()
					.getShopDetailInfo(mShopId).getSaleCommodity();
			if (saleCommodityStr != null && saleCommodityStr.length() > 0) {
				getSaleCommodityID(saleCommodityStr, mSaleCommodityID);
			}
			// Falls back to the shop's full commodity list when the subclass returns null or
			// nothing.
			if (mAllCommdityList == null || mAllCommdityList.size() == 0) {
				mAllCommdityList = CommodityDB.getInstance().getCommodityList(
						mIsDefinedSort, mShopId);
			}
		}
	}

	/**
	 * On a parse error the stack trace is printed, and ids added before the error stay in the
	 * list.
	 */
	private void getSaleCommodityID(String saleCommodityStr,
			ArrayList<Integer> saleCommodityID) {
		JSONArray ary;
		try {
			ary = new JSONArray(saleCommodityStr);
			for (int i = 0; i < ary.length(); i++) {
				saleCommodityID.add(ary.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initControlView() {
		mInflater = LayoutInflater.from(this);
		mCommonLayout = (CommonSearchExpandListView) this
				.findViewById(R.id.commonsearch_expandlistview);
		mCommonLayout.setSearchBarListener(this);
		mListView = mCommonLayout.getExpandableListView();

		// Passes null names when setSortInfo was not called, which leaves the spinner unpopulated.
		mCommonLayout.setChooseItemInfo(mChooseNames, mPrompt);
		mExpandAdapter = new CommodityListViewAdapter();
		mListView.setAdapter(mExpandAdapter);
	}

	/**
	 * Maps a group position to an entry of mFirstID, and a child to the list stored under that id
	 * in mFiltedCommodityAry.
	 */
	public class CommodityListViewAdapter extends BaseExpandableListAdapter {

		private class ViewHolder {
			public TextView tv;
			public ImageView image;
		}

		protected CommodityListViewAdapter() {
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Position goes to sort id, then to that sort's filtered list.
			int key = (int) getGroupId(groupPosition);
			return mFiltedCommodityAry.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return ((FormCommodity) getChild(groupPosition, childPosition))
					.getId();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_listview_item, parent, false);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.text_text);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image_image);
				// The icon is set once at inflate time; each bind sets only its visibility.
				holder.image.setImageResource(R.drawable.finish);
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.list_item_select_white_bg));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FormCommodity item = (FormCommodity) getChild(groupPosition,
					childPosition);
			if (item != null) {
				// Shows "name(scale)". String.valueOf turns a null name into "null" instead of
				// throwing.
				holder.tv.setText(new StringBuilder(String.valueOf(item.getName())).append('(')
						.append(item.getScaleName()).append(')').toString());
			}

			if (isCommodityItemFinished(groupPosition, childPosition)) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int key = (int) getGroupId(groupPosition);
			// Returns 0 for a group that has no stored list.
			return mFiltedCommodityAry.get(key) != null ? mFiltedCommodityAry
					.get(key).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (mFirstNames != null && mFirstNames.size() > groupPosition) ? mFirstNames
					.get(groupPosition) : null;
		}

		@Override
		public int getGroupCount() {
			return mFirstID != null ? mFirstID.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return (mFirstID != null && mFirstID.size() > groupPosition) ? mFirstID
					.get(groupPosition) : 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_expandlistview_first_item, parent,
						false);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.text_text);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int sortId = (int) getGroupId(groupPosition);
			// filterCommodity removes empty groups, so a list exists for each shown position.
			int count = mFiltedCommodityAry.get(sortId).size();
			holder.tv.setText(new StringBuilder(String.valueOf(
					(String) getGroup(groupPosition))).append(" (").append(count)
					.append(')').toString());
			if (isExpanded) {
				holder.image
						.setImageResource(R.drawable.imageview_expandlist_collpase);
			} else {
				holder.image
						.setImageResource(R.drawable.imageview_expandlist_expand);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No data means a failed scan. An empty code also turns scan mode off; any other code
		// turns scan mode on and clears the keyword before filtering.
		if (requestCode == REQUEST_SCANCODE) {
			if (data == null) {
				new WarningView().toast(this, R.string.scan_fail);
			} else {
				mScanBarCode = data.getStringExtra("scancode");
				if (mScanBarCode != null && mScanBarCode.length() > 0) {
					mIsScanning = true;
					mKeyword = "";
					filterCommodity();
					mExpandAdapter.notifyDataSetChanged();
				} else {
					mIsScanning = false;
					new WarningView().toast(this, R.string.scan_fail);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list and adapter references when the activity is destroyed.
		mAllCommdityList = null;
		mExpandAdapter = null;
		mFirstID = null;
		mFirstNames = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the filter state that onRestoreInstanceState applies again.
		outState.putString("ScanBarCode", mScanBarCode);
		outState.putString("Keyword", mKeyword);
		outState.putInt("SourceFlag", mSourceFlag);
		outState.putInt("SortIndex", mSortIndex);
		outState.putBoolean("IsScanning", mIsScanning);

		outState.putStringArrayList("FirstNames", mFirstNames);
		outState.putIntegerArrayList("FirstID", mFirstID);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the restored group lists replace those built there.
		// The restored filter is then applied, rebuilding them and mFiltedCommodityAry.
		super.onRestoreInstanceState(savedInstanceState);
		mScanBarCode = savedInstanceState.getString("ScanBarCode");
		mKeyword = savedInstanceState.getString("Keyword");
		mSourceFlag = savedInstanceState.getInt("SourceFlag");
		mSortIndex = savedInstanceState.getInt("SortIndex");
		mIsScanning = savedInstanceState.getBoolean("IsScanning");

		mFirstNames = savedInstanceState.getStringArrayList("FirstNames");
		mFirstID = savedInstanceState.getIntegerArrayList("FirstID");
		filterCommodity();
		mExpandAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateByKeyWord(String keyword) {
		// Typing always leaves scan mode.
		mIsScanning = false;
		mKeyword = keyword;
		filterCommodity();
		mExpandAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateBySpinnerIndex(int index) {
		mIsScanning = false;
		// Reselecting the current index skips the refilter.
		if (mSortIndex != index) {
			mSortIndex = index;
			filterCommodity();
			mExpandAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateByPopwindow(View v) {
		mIsScanning = false;
		new MenuPopupSelector(this,
				new MenuPopupSelector.ResultListener() {
					@Override
					public void onResultChanged(int result) {
						// Shifts the popup index by one, so 0 stays the value for "not set by the
						// popup".
						mSourceFlag = result + 1;
						filterCommodity();
						mExpandAdapter.notifyDataSetChanged();
					}
				}, v, mListText);
	}

	@Override
	public void scan() {
		Intent intent = new Intent(this, CaptureActivity.class);
		// Asks the capture screen to show its title.
		intent.putExtra("Title", true);
		startActivityForResult(intent, REQUEST_SCANCODE);
	}

}
