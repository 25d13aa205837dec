/*
 * Shows a store's commodities as a three-level expandable list: sorts, the commodities under each
 * sort, and per-commodity details that subclasses supply through getThirdDetailInfo.
 * onActivityCreated loads the sorts, then the commodity rows, then filters them into
 * mFirstSaveNameMap (each sort followed by its matching commodities) and mFirstNameMap (the
 * visible rows). Sorts and commodities are both groups of one ExpandableListView. Opening a sort
 * inserts its commodity rows after it, and the adapter reads children from mSecondNameMap by group
 * position. Keyword, spinner, popup and barcode scan callbacks change the filter state, rerun
 * filterData and refresh the adapter.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.DefineCommoditySortDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.views.CommonFragment;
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

public abstract class CommonThreeListChooseCommodityFragment extends CommonFragment
																	implements CommonSearchExpandListView.SearchBarListener, CallBack<OperaInfo> {
	/**
	 * Keys put on every row in mFirstSaveNameMap: EXPAND_STATUS is the row's open flag, PARENT_ID
	 * is the owning sort id (0 on sort rows), and SORT_TYPE is 1 for a sort row and 2 for a
	 * commodity row.
	 */
	private static final String EXPAND_STATUS = "expand_status";
	private static final String PARENT_ID = "parent_id";
	public static final String SORT_TYPE = "sort_type";
	public static final String MODIFY_FLAG = "modify_flag";
	/**
	 * When 1, only commodity rows whose flag is 1 are kept; 0 and 2 keep all rows.
	 * updateByPopwindow sets it to the chosen popup index plus one, and a scan resets it to 0.
	 */
	public int mFlag = 0;
	/**
	 * Index into mChooseIds. The value 0 means no single sort is picked, so filterData keeps every
	 * sort.
	 */
	public int mSortIndex = 0;
	private static final int REQUEST_SCANCODE = 500;
	private String mScanBarCode;
	private CommonSearchExpandListView mCommonLayout;
	public ExpandableListView mExpandList;
	public int mShopId;
	public String mKeyword;
	public Spinner mSpinner;
	public LayoutInflater mInflater;
	/**
	 * True only from a successful scan until the next search, spinner or popup callback. While it
	 * is set, filterData ignores the keyword and the flag.
	 */
	public boolean mIsScanning;
	/**
	 * This class never assigns it, yet every refresh path calls notifyDataSetChanged on it, so it
	 * must be set before any callback or scan result runs.
	 */
	public SecondExpandListViewAdapter mExpandAdapter;
	/**
	 * Set when neither the subclass nor the self-defined sort table yields sorts, so the standard
	 * sort table is used instead. It is passed to CommodityDB when the commodity rows are loaded.
	 */
	public boolean mIsNotSelfDefine = false;
	/**
	 * Parallel lists: mFirstNames.get(i) is the label of the sort whose id is mFirstID.get(i).
	 */
	public ArrayList<String> mFirstNames = new ArrayList<String>();
	public ArrayList<Integer> mFirstID = new ArrayList<Integer>();
	/**
	 * Unfiltered commodity rows. Each needs integer id, sid (owning sort id) and flag, plus
	 * strings name, bigbarcode, smallbarcode and scalename, all read by filterData.
	 */
	public List<ContentValues> mCommdityInfo = new LinkedList<ContentValues>();
	/**
	 * Rows the list shows as groups, in display order: a sort row, followed by its commodity rows
	 * while that sort is open.
	 */
	public List<ContentValues> mFirstNameMap = new ArrayList<ContentValues>();
	/**
	 * Every sort followed by all its commodity rows that passed the last filter, kept whether or
	 * not the sort is open. Opening a sort copies rows from here.
	 */
	private List<ContentValues> mFirstSaveNameMap = new ArrayList<ContentValues>();
	/**
	 * Third-level children keyed by group position in mFirstNameMap. getThirdDetailInfo must
	 * rebuild it whenever rows move, because the adapter looks up every position here.
	 */
	public HashMap<Integer, List<ContentValues>> mSecondNameMap = new HashMap<Integer, List<ContentValues>>();
	/**
	 * Bit 4 turns on the single-sort restriction chosen by mSortIndex.
	 */
	public int mFilterType = 0;
	private String[] mChooseNames = null;
	private String mPrompt = "";
	public int[] mChooseIds = null;
	/**
	 * Labels for the popup menu. Choosing index 0 sets mFlag to 1.
	 */
	public String[] mListText ={"门店销售产品", "所有产品"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_expandlist_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing ShopId argument leaves 0.
		mShopId = getArguments().getInt("ShopId", 0);
		//初始化 
		mFirstNames.clear();
		// Order matters. getFirstSortName sets mIsNotSelfDefine, which readCommdityInfoFromDB
		// passes on, and filterData needs both the sorts and the rows. initControlView must
		// follow, since mCommonLayout is only assigned there.
		mFirstID.clear();
		//获取一级品牌分类数据
		getFirstSortName();
		//从数据库中读取门店 销售产品id
		readCommdityInfoFromDB();
		//过滤出第二级数据
		filterData();
		//初始化控件
		initControlView();
		// Passes the names and prompt given to setSortInfo, so setSortInfo must be called before
		// this point for them to show.
		mCommonLayout.setChooseItemInfo(mChooseNames, mPrompt);
	}

	public void setFilterType(int type) {
		mFilterType = type;
		// mCommonLayout is assigned in onActivityCreated, so calling this earlier fails. The list
		// is not refiltered until the next filterData call.
		mCommonLayout.setFilterType(mFilterType);
	}

	public void setPupString(String[] pupStr) {
		mListText = pupStr;
	}

	public void setSortInfo(String[] chooseNames, int[] chooseIds, String prompt) {
		// A null or empty name array leaves the previous choice in place. chooseIds should line up
		// with chooseNames, because filterData indexes it with mSortIndex.
		if (chooseNames != null && chooseNames.length > 0) {
			mChooseNames = chooseNames;
			mChooseIds = chooseIds;
			mPrompt = prompt;
		}
	}

	public CommonSearchExpandListView getCurLayout() {
		return mCommonLayout;
	}

	/**
	 * Works in two passes. The first picks candidate commodity rows from mCommdityInfo. The second
	 * groups them under each sort by sid into mFirstSaveNameMap and keeps non-empty sorts in
	 * mFirstNameMap, then getThirdDetailInfo rebuilds the children.
	 */
	public void filterData() {
		//按关键字过滤出二级数据
		boolean isSZM = false;
		List<ContentValues> secondtNames = new LinkedList<ContentValues>();
		int infoCount = mCommdityInfo.size();
		secondtNames.clear();
		mFirstSaveNameMap.clear();
		mFirstNameMap.clear();
		// When this holds, the keyword is compared against barcodes rather than names.
		boolean isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword, 4);
		//判断查询的东西
		if (!mIsScanning) {//如果不是条码扫描
			// A keyword whose first byte is an ASCII letter (a-z or A-Z) is a mnemonic search.
			// Here candidates are only narrowed by flag; the actual keyword match happens in the
			// grouping pass below.
			if (!TextUtils.isEmpty(mKeyword)&&(mKeyword.getBytes()[0]>=97&&mKeyword.getBytes()[0]<=122||mKeyword.getBytes()[0]>=65&&mKeyword.getBytes()[0]<=90)) {//查询助记码
				isSZM = true;
				if (mFlag == 1) {
					for (int i = 0; i< infoCount; i++) {
						if (mCommdityInfo.get(i).getAsInteger("flag") == 1) {
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
					
				} else {
					for (int i = 0; i< infoCount; i++) {
						secondtNames.add(mCommdityInfo.get(i));
					}		
				}
				
			} else if (!TextUtils.isEmpty(mKeyword) && mFlag == 1) {//查询名称或条码
				for (int i = 0; i< infoCount; i++) {
					if (!isQueryBar) {
						boolean isContain = false;
						String[] keyWordStr = mKeyword.split(" ");
						for (int k = 0; k < keyWordStr.length; k++) {
							if (keyWordStr[k].trim().length() != 0) {
								if (mCommdityInfo.get(i).getAsString("name").contains(keyWordStr[k]) &&
										mCommdityInfo.get(i).getAsInteger("flag") == 1) {
									isContain = true;
								} else {
									isContain = false;
									break;
								}
							}
						}
						if (isContain) {
							secondtNames.add(mCommdityInfo.get(i));
						}
					} else if((mCommdityInfo.get(i).getAsString("bigbarcode").contains(mKeyword)||
							mCommdityInfo.get(i).getAsString("smallbarcode").contains(mKeyword)) &&
							mCommdityInfo.get(i).getAsInteger("flag") == 1) {
						secondtNames.add(mCommdityInfo.get(i));
					}
				}
			} else if (!TextUtils.isEmpty(mKeyword)) {
				// Same matching as the branch above, but without the flag check.
				for (int i = 0; i< infoCount; i++) {
					if (!isQueryBar) {
						boolean isContain = false;
						String[] keyWordStr = mKeyword.split(" ");
						for (int k = 0; k < keyWordStr.length; k++) {
							if (keyWordStr[k].trim().length() != 0) {
								if (mCommdityInfo.get(i).getAsString("name").contains(keyWordStr[k])) {
									isContain = true;
								} else {
									isContain = false;
									break;
								}
							}
						}
						if (isContain) {
							secondtNames.add(mCommdityInfo.get(i));
						}
					} else if(mCommdityInfo.get(i).getAsString("bigbarcode").contains(mKeyword)||
							(mCommdityInfo.get(i).getAsString("smallbarcode") != null &&
							mCommdityInfo.get(i).getAsString("smallbarcode").contains(mKeyword))) {
						secondtNames.add(mCommdityInfo.get(i));
					}
				}
			} else {
				// Empty keyword: keep every row, or only rows with flag 1 when mFlag is 1.
				if (mFlag == 1) {
					for (int i = 0; i< infoCount; i++) {
						if (mCommdityInfo.get(i).getAsInteger("flag") == 1) {
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
				} else {
					for (int i = 0; i< infoCount; i++) {
						secondtNames.add(mCommdityInfo.get(i));
					}
				}
			}
		} else {//如果是条码扫描
			// A scan keeps every row; onResult then finds the scanned barcode itself.
			for (int i = 0; i< infoCount; i++) {
				secondtNames.add(mCommdityInfo.get(i));
			}
		}
		
		int secondSize = secondtNames.size();
		int firstSize = mFirstNames.size();
		
		// Each sort goes into mFirstSaveNameMap even when it has no matching commodity. Only
		// mFirstNameMap drops empty sorts.
		for (int i = 0; i < firstSize; i++) {
			boolean isContainChild = false;
			int parentID = mFirstID.get(i);
			ContentValues firstContent = new ContentValues();
			firstContent.put("name", mFirstNames.get(i));
			firstContent.put("id", parentID);
			firstContent.put("scalename", "");
			firstContent.put(EXPAND_STATUS, false);
			firstContent.put(SORT_TYPE, 1);
			firstContent.put(PARENT_ID, 0);
			mFirstSaveNameMap.add(firstContent);
			for (int j = 0; j< secondSize; j++) {
				ContentValues contentValues = new ContentValues();
				// Assumes every candidate has an sid. A commodity is placed under the sort whose
				// id equals that sid.
				int selfDefineID = secondtNames.get(j).getAsInteger("sid");
				if (parentID == selfDefineID) {
					if (isSZM) {
						boolean isContain = false;
						String[] keyWordStr = mKeyword.split(" ");
						// Mnemonic match: each non-blank token, upper-cased, must occur in the
						// string GpsUtils.GB2PinyinSzmStr makes from the name. A single missing
						// token drops the commodity.
						String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("name"));
						for (int k = 0; k < keyWordStr.length; k++) {
							if (keyWordStr[k].trim().length() != 0) {
								if (pingyin.contains(keyWordStr[k].toUpperCase())) {
									isContain = true;
								} else {
									isContain = false;
									break;
								}
							}
						}
						if (isContain) {
							contentValues.put("id", secondtNames.get(j).getAsInteger("id"));
							contentValues.put("sid", selfDefineID);
							String code = secondtNames.get(j).getAsString("smallbarcode");
							contentValues.put("smallbarcode", code);
							String bigCode = secondtNames.get(j).getAsString("bigbarcode");
							contentValues.put("bigbarcode", bigCode);
							contentValues.put("name", secondtNames.get(j).getAsString("name"));
							contentValues.put("scalename", secondtNames.get(j).getAsString("scalename"));
							contentValues.put("type", secondtNames.get(j).getAsInteger("type"));
							contentValues.put(MODIFY_FLAG, secondtNames.get(j).getAsInteger(MODIFY_FLAG));
							contentValues.put(SORT_TYPE, 2);
							contentValues.put(PARENT_ID, selfDefineID);
							contentValues.put(EXPAND_STATUS, false);
							mFirstSaveNameMap.add(contentValues);
							isContainChild = true;
						}
					} else {
						contentValues.put("id", secondtNames.get(j).getAsInteger("id"));
						contentValues.put("sid", selfDefineID);
						String code = secondtNames.get(j).getAsString("smallbarcode");
						contentValues.put("smallbarcode", code);
						String bigCode = secondtNames.get(j).getAsString("bigbarcode");
						contentValues.put("bigbarcode", bigCode);
						contentValues.put("name", secondtNames.get(j).getAsString("name"));
						contentValues.put("scalename", secondtNames.get(j).getAsString("scalename"));
						contentValues.put("type", secondtNames.get(j).getAsInteger("type"));
						contentValues.put(MODIFY_FLAG, secondtNames.get(j).getAsInteger(MODIFY_FLAG));
						contentValues.put(SORT_TYPE, 2);
						contentValues.put(PARENT_ID, selfDefineID);
						contentValues.put(EXPAND_STATUS, false);
						mFirstSaveNameMap.add(contentValues);
						isContainChild = true;
					}
				}
			}
			// With bit 4 set and a sort picked, only that sort survives. For example, with
			// mChooseIds {0, 12, 15} and mSortIndex 2, only sort 15 is shown, and only if it has
			// matching commodities.
			if (((mFilterType & 4) == 4) 
					&& (mSortIndex != 0)) {
				if ((parentID == mChooseIds[mSortIndex]) && isContainChild) {
					mFirstNameMap.add(firstContent);
				}
			} else if (isContainChild){
				mFirstNameMap.add(firstContent);
			}
		}
		// Positions in mFirstNameMap have changed, so the children map has to be rebuilt.
		getThirdDetailInfo();
	}

	/**
	 * The subclass list takes priority when it is not null. Otherwise the shop's sale commodity
	 * ids are parsed and CommodityDB builds the rows from them.
	 */
	protected void readCommdityInfoFromDB() {
		mCommdityInfo.clear();
		List<ContentValues> commodityInfo = readSelfCommodityInfoFromDB();
		if (commodityInfo != null) {
			mCommdityInfo = commodityInfo;
		} 
		else {
			ArrayList<Integer> saleCommodityID = new ArrayList<Integer>();
			saleCommodityID.clear(); 
			String saleCommodityStr = ShopDB.getInstance().getShopDetailInfo(mShopId).getSaleCommodity();
			// A null or empty string leaves the id list empty before the query.
			if (saleCommodityStr != null && saleCommodityStr.length()>0) {
				getSaleCommodityID(saleCommodityStr, saleCommodityID);
			}
			mCommdityInfo = CommodityDB.getInstance().setCommonThreeListCommodityInfo(saleCommodityID, mIsNotSelfDefine, mShopId);
			
		}
	}

	/**
	 * Parses a JSON array of integers such as "[3,7,9]" into the given list. On a parse error the
	 * stack trace is printed, and any ids read before the failure stay in the list.
	 */
	public void getSaleCommodityID(String saleCommodityStr,ArrayList<Integer> saleCommodityID){
		try {
			JSONArray array = new JSONArray(saleCommodityStr);
			for(int i = 0; i < array.length(); i++ ){
				saleCommodityID.add(array.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	abstract public List<ContentValues> readSelfCommodityInfoFromDB();
	
	abstract public void getSelfFirstSortName();
	
	abstract public void getThirdDetailInfo();
	
	/**
	 * Sort lookup falls through three sources: the subclass first, then the self-defined sorts,
	 * then the standard sorts. Reaching the standard sorts also sets mIsNotSelfDefine.
	 */
	private void getFirstSortName() {
		getSelfFirstSortName();
		if (mFirstID == null || mFirstID.size() <= 0) {
			DefineCommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
			if (mFirstID.size() <= 0) {
				mIsNotSelfDefine = true;
				CommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
			}
		}
	}

	/**
	 * Toggles one visible row. Sort rows open by inserting their commodities and close by removing
	 * them. Commodity rows open by expanding their list group, which shows the third-level
	 * children.
	 */
	protected void groupExpandAndCollapse(int groupPosition) {
		if (mFirstNameMap != null && mFirstNameMap.size()>0) {		
			ContentValues cv = mFirstNameMap.get(groupPosition);
			boolean isExpand = mFirstNameMap.get(groupPosition).getAsBoolean(EXPAND_STATUS);
			int type = cv.getAsInteger(SORT_TYPE);
			if (isExpand) {
				mFirstNameMap.get(groupPosition).put(EXPAND_STATUS, false);
				if (type == 1) {
					// Removes every row owned by this sort; i-- rechecks the index the next row
					// shifted into. Every other row has its list group collapsed.
					int parentid = cv.getAsInteger("id");
					for (int i = 0; i < mFirstNameMap.size(); i++) {
						ContentValues cv1 = mFirstNameMap.get(i);
						int id1 = cv1.getAsInteger(PARENT_ID);
						if (id1 == parentid) {
							mFirstNameMap.remove(i);
							i--;
						} else {
							boolean isexpand = cv1.getAsBoolean(EXPAND_STATUS);
							if (isexpand) {
								mExpandList.collapseGroup(i);
							} else {
								mExpandList.collapseGroup(i);
							}
						}
					}
					// Rows have moved, so positions in mSecondNameMap are rebuilt before the
					// adapter refreshes.
					getThirdDetailInfo();
					mExpandAdapter.notifyDataSetChanged();
				} else {
					mExpandList.collapseGroup(groupPosition);
				}
			} else {
				mFirstNameMap.get(groupPosition).put(EXPAND_STATUS, true);
				if (type == 1) {
					int parentid = cv.getAsInteger("id");
					int count = 0;
					// Copies the owned rows, in stored order, right after the sort. A sort at
					// position 2 with three commodities puts them at positions 3, 4 and 5.
					for (int i = 0; i < mFirstSaveNameMap.size(); i++) {
						ContentValues cv1 = mFirstSaveNameMap.get(i);
						int id1 = cv1.getAsInteger(PARENT_ID);
						if (id1 == parentid) {
							mFirstNameMap.add(groupPosition+count+1, cv1); 
							count++;
						}
					}
					getThirdDetailInfo();
					mExpandAdapter.notifyDataSetChanged();
					mExpandList.expandGroup(groupPosition);
					// After a sort opens, every commodity row is marked closed and its group is
					// collapsed.
					for (int j = 0; j < mFirstNameMap.size(); j++) {
						if (mFirstNameMap.get(j).getAsInteger(SORT_TYPE) == 2) {
							mFirstNameMap.get(j).put(EXPAND_STATUS, false);
							mExpandList.collapseGroup(j);
						}
					}
				} else {
					mExpandList.expandGroup(groupPosition);
					// Opening one commodity closes every other commodity row, so at most one is
					// open at a time.
					for (int j = 0; j < mFirstNameMap.size(); j++) {
						if ((mFirstNameMap.get(j).getAsInteger(SORT_TYPE) == 2) && (j != groupPosition)) {
							mFirstNameMap.get(j).put(EXPAND_STATUS, false);
							mExpandList.collapseGroup(j);
						}
					}
				}
				
			}
		}
	}

	/**
	 * Counts the commodities under a sort from mFirstSaveNameMap. The number reflects the last
	 * filter whether or not the sort is open.
	 */
	private int getCommodityNumByParentID(int parentID) {
		int num = 0;
		int size = mFirstSaveNameMap.size();
		for (int i = 0; i < size; i++) {
			int id = mFirstSaveNameMap.get(i).getAsInteger(PARENT_ID); 
			if (id == parentID) {
				num++;
			}
		}
		return num;
	}

	private void initControlView() {
		mInflater = LayoutInflater.from(this.getActivity());
		mCommonLayout = (CommonSearchExpandListView) findViewById(R.id.commonsearch_expandlistview);
		mCommonLayout.setSearchBarListener(this);
		mExpandList = mCommonLayout.getExpandableListView();
		mSpinner = mCommonLayout.getSpinner();
		if (mFirstNameMap != null && mFirstNameMap.size()>0) {
			mFirstNameMap.get(0).put(EXPAND_STATUS, false); 
		}
		mExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,long groupid) {
				groupExpandAndCollapse(groupPosition);
				// Returning true consumes the click, so the list's own toggle does not run and
				// groupExpandAndCollapse alone controls open state.
				return true;
			}
		});
	}

	@Override
	public void onDestroy() {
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
	public void onSaveInstanceState(Bundle outState) {
		// Only control values and the sort lists are saved; commodity rows and visible rows are
		// rebuilt from the database.
		super.onSaveInstanceState(outState); 
		//保存数据，以便异常后恢复数据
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
	protected  void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		//恢复相关控制变量的值
		mScanBarCode = savedInstanceState.getString("mScanBarCode");
		mKeyword = savedInstanceState.getString("mKeyword");  
		mFlag = savedInstanceState.getInt("mFlag");  
		mSortIndex = savedInstanceState.getInt("mSortIndex");  
		mIsScanning = savedInstanceState.getBoolean("mIsScanning");
		mIsNotSelfDefine = savedInstanceState.getBoolean("mIsNotSelfDefine");
		mFirstNames = savedInstanceState.getStringArrayList("mFirstNames");
		mFirstID = savedInstanceState.getIntegerArrayList("mFirstID");
	}
	
	@Override
	public void updateByKeyWord(String keyword) {
		mIsScanning = false;
		mKeyword = keyword;
		filterData();
		mExpandAdapter.notifyDataSetChanged();
		// Opens the first sort that has any matching commodity, so results are visible right away.
		if (mFirstNameMap != null && !mFirstNameMap.isEmpty()) {
			for (int t = 0; t < mFirstNameMap.size(); t++) {
				ContentValues cv = mFirstNameMap.get(t);
				int type = cv.getAsInteger(SORT_TYPE);
				if (type == 1) {
					int parentID = cv.getAsInteger("id");
					int num = getCommodityNumByParentID(parentID);
					if (num > 0) {
						groupExpandAndCollapse(t);
						break;
					}
				}
			}
		}
	}

	@Override
	public void updateBySpinnerIndex(int index) {
		mIsScanning = false;
		// Refilters only when the index actually changes.
		if (mSortIndex != index) {
			mSortIndex = index;
			filterData();
			mExpandAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateByPopwindow(View v) {
		mIsScanning = false;
		new MenuPopupSelector(getActivity(), new MenuPopupSelector.ResultListener() {
			
			@Override
			public void onResultChanged(int index) {
				// Popup index 0 gives mFlag 1 (only rows with flag 1); any other index gives a
				// value that shows all rows.
				mFlag = index + 1;
				filterData();
				mExpandAdapter.notifyDataSetChanged();
			}
		}, v, mListText);
	}

	@Override
	public void scan() {
		Intent intent = new Intent(getActivity(),CaptureActivity.class);
		// The result comes back through onResult with REQUEST_SCANCODE.
		intent.putExtra("Title", true);
		startActivityForResult(intent, REQUEST_SCANCODE);
	}

	/**
	 * Returns the sort id of the first commodity row in mFirstSaveNameMap with this id, or 0 if
	 * there is none.
	 */
	public int getParentIDByCommodityID(int commodityID) {
		int parentID = 0;
		int size = mFirstSaveNameMap.size();
		for (int i = 0; i < size; i++) {
			ContentValues cv = mFirstSaveNameMap.get(i);
			int id = cv.getAsInteger("id");
			int type = cv.getAsInteger(SORT_TYPE);
			if (id == commodityID && type == 2) {
				parentID = cv.getAsInteger(PARENT_ID);
				break;
			}
		}
		return parentID;
	}

	/**
	 * Closes the first open commodity row by toggling it, then stops.
	 */
	public void collapseAllSecond() {
		for (int k = 0; k < mFirstNameMap.size(); k++) {
			ContentValues cv2 = mFirstNameMap.get(k);
			int type2 = cv2.getAsInteger(SORT_TYPE);
			if (type2 == 2) {
				boolean isexpand = cv2.getAsBoolean(EXPAND_STATUS);
				if (isexpand) {
					groupExpandAndCollapse(k);
					break;
				}
			}
		}
	}

	@Override
	public void onResult(OperaInfo result) {
		// Only activity results are handled. For the scan request code, the scanned barcode
		// becomes the commodity to find and open.
		switch (result.operaId) {
		case ACTIVITY_RESULT:
		{
			 int requestCode = result.getInt("RequestCode");
			 Intent data = (Intent)result.getObject("Data");
			 switch (requestCode) {
			 case REQUEST_SCANCODE:
			 {
				if (data == null) {
					new WarningView().toast(getActivity(), R.string.scan_fail);
				} else {
					mScanBarCode = data.getStringExtra("scancode");
					System.out.println(mScanBarCode);
					if (mScanBarCode != null && mScanBarCode.length()>0) {
						// A scan clears the keyword and the flag, so filterData includes every
						// commodity.
						mIsScanning = true;
						mKeyword = "";
						mFlag = 0;
						filterData();
						mExpandAdapter.notifyDataSetChanged();
												
						if (mFirstNameMap != null && !mFirstNameMap.isEmpty()) {
							int countName = mFirstSaveNameMap.size();
							// -1 marks that no commodity's barcode equals the scan. Small barcode
							// is checked before big barcode on each row.
							int parentID = -1;
							for (int t = 0; t < countName; t++) {
								ContentValues cv = mFirstSaveNameMap.get(t);
								int type = cv.getAsInteger(SORT_TYPE);
								if (type == 2) {
									String code = cv.getAsString("smallbarcode");
									String bigCode = cv.getAsString("bigbarcode");
									if (code != null && code.equals(mScanBarCode)) {
										parentID = cv.getAsInteger(PARENT_ID);
										break;
									} else if (bigCode != null && bigCode.equals(mScanBarCode)) {
										parentID = cv.getAsInteger(PARENT_ID);
										break;
									}
								}
							}
							for (int j = 0; j < mFirstNameMap.size(); j++) {
								ContentValues cv1 = mFirstNameMap.get(j);
								int id1 = cv1.getAsInteger("id"); 
								if (id1 == parentID) {
									// Opening the sort inserts its commodity rows. The inner loop
									// then finds the first one whose barcode equals the scan,
									// opens it and scrolls to it.
									groupExpandAndCollapse(j);
									for (int k = 0; k < mFirstNameMap.size(); k++) {
										ContentValues cv2 = mFirstNameMap.get(k);
										int type2 = cv2.getAsInteger(SORT_TYPE);
										if (type2 == 2) {
											String code = cv2.getAsString("smallbarcode");
											String bigCode = cv2.getAsString("bigbarcode");
											if (code != null && code.equals(mScanBarCode)){
												groupExpandAndCollapse(k);
												mExpandList.setSelectedGroup(k);
												break;
											} else if (bigCode != null && bigCode.equals(mScanBarCode)) {
												groupExpandAndCollapse(k);
												mExpandList.setSelectedGroup(k);
												break;
											}
										}
									}
									break;
								}
							}
						} else {
							// No sort remains after filtering; the list is refreshed again without
							// opening anything.
							mExpandAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty scan code ends scanning mode and shows a warning.
						mIsScanning = false;
						new WarningView().toast(getActivity(), R.string.scan_fail);
					}
				}
			 }
			   break;
			 }
			   break;
		}
		default:
			break;
		}	
	}
	
	
	/**
	 * Exposes mFirstNameMap rows as groups and mSecondNameMap entries as their children;
	 * subclasses supply getChildView.
	 */
	public abstract class SecondExpandListViewAdapter extends BaseExpandableListAdapter {

		/**
		 * The context argument is not stored.
		 */
		public SecondExpandListViewAdapter(Context context) {
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Needs an mSecondNameMap entry for this group position; without it, this method and
			// getChildrenCount throw.
			return mSecondNameMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mSecondNameMap.get(groupPosition).size();
		}

		@Override
		public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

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
			// Every group reports id 0 and hasStableIds is false, so the list cannot track rows by
			// id across refreshes.
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupContainer1 holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, null);
				TextView textView = (TextView) convertView.findViewById(R.id.text_text);
				ImageView choose = (ImageView) convertView.findViewById(R.id.image_image);
				holder = new GroupContainer1();
				holder.tv = textView;
				holder.image = choose;
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer1)convertView.getTag();
			}

			ContentValues cvName = (ContentValues)getGroup(groupPosition);
			String scale = cvName.getAsString("scalename");
			//单位信息的显示
			String s = "";
			// The label is name plus scalename when present. Sort rows also get their filtered
			// commodity count, such as "Drinks(4)", and a 5dp indent; commodity rows get a 30dp
			// indent.
			if (scale != null && scale.length() > 0) {
				s = cvName.getAsString("name") + scale;
			} else {
				s = cvName.getAsString("name");
			}
			int type = cvName.getAsInteger(SORT_TYPE);
			//统计一级品牌下面的产品数据个数，显示到一级品牌后面
			if (type == 1) {
				int parentID = cvName.getAsInteger("id");
				int num = getCommodityNumByParentID(parentID);
				s = s + "(" + num + ")";
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.tv.getLayoutParams();
				lp.leftMargin = GpsUtils.dip2px(5);
				holder.tv.setLayoutParams(lp);
				holder.tv.setText(s);
			} else {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.tv.getLayoutParams();
				lp.leftMargin = GpsUtils.dip2px(30);
				holder.tv.setLayoutParams(lp);
				holder.tv.setText(s);
			}
			//设置向下和向右的图片显示
			boolean isExpand = cvName.getAsBoolean(EXPAND_STATUS);
			// The arrow follows the row's EXPAND_STATUS rather than the isExpanded argument,
			// because sort rows open by inserting rows, not by expanding a group.
			if (isExpand) {
				holder.image.setImageResource(R.drawable.item_expanded);
			} else {
				holder.image.setImageResource(R.drawable.item_collapsed);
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

		/**
		 * View holder cached in the tag of each inflated group view.
		 */
		private class GroupContainer1 {
			public TextView tv;
			public ImageView image;
		}
	}
	
}
