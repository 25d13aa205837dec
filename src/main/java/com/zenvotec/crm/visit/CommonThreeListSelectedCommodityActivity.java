/*
 * Shows a shop's commodities as a searchable, expandable brand list in which the user ticks
 * commodities. Saving the ticks and building the third-level detail rows are left to a subclass.
 * onCreate loads brand ids and names, then the commodity rows, then filterData builds two maps.
 * mFirstSaveNameMap is a flat list of every brand row, each followed by its matching commodity
 * rows; mFirstNameMap holds the rows on screen and starts with brand rows only. Clicks go through
 * groupExpandAndCollapse, which splices commodity rows in or out and calls getThirdDetailInfo so
 * the subclass can rebuild mSecondNameMap for the new positions. mExpandAdapter is not created
 * here, so a subclass must set it before any notifyDataSetChanged call.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.DialogView;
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

/**
 * 公用的三级商品选择列表。
 */
public abstract class CommonThreeListSelectedCommodityActivity extends CommonActivity
        implements CommonSearchExpandListView.SearchBarListener {

    /**
     * Holds the search bar, spinner and expandable list. It is assigned in initControlView, so
     * setFilterType needs onCreate to have run first, and getCurLayout returns null before that.
     */
    private CommonSearchExpandListView mCommonLayout;
    
    /** 商品过滤标记，1表示只显示店铺售卖商品*/
    public int mFlag = 0;
    /**
     * Spinner position that filterData uses as an index into mChooseIds. Position 0 turns the sort
     * filter off even when bit 4 of mFilterType is set.
     */
    public int mSortIndex = 0;
    /**
     * Current search text. If it starts with an ASCII letter, the initials search is used.
     * Otherwise its space-separated tokens are matched against names, or the whole text against
     * barcodes when GpsUtils.isAllDigitalByNum(mKeyword, 4) is true.
     */
    public String mKeyword;
    public Spinner mSpinner;
    
    /** 是否处于扫码状态*/
    public boolean mIsScanning;
    /** 店铺id*/
    public int mShopId;
    
    /**
     * Taken from mCommonLayout in initControlView; every group position used with it is an index
     * into mFirstNameMap.
     */
    public ExpandableListView mExpandList;
    /**
     * Must be assigned by the subclass; this class only calls notifyDataSetChanged on it after
     * changing rows.
     */
    public SecondExpandListViewAdapter mExpandAdapter;

    /**
     * Row keys. EXPAND_STATUS is true while a row is opened. SORT_TYPE is 1 on brand rows and 2 on
     * commodity rows. PARENT_ID is 0 on brand rows and the brand id on commodity rows.
     */
    private static final String EXPAND_STATUS = "expand_status";
    public static final String SORT_TYPE = "sort_type";
    /**
     * Copied unchanged from each commodity entry into its commodity row by filterData.
     */
    public static final String MODIFY_FLAG = "modify_flag";
    private static final String PARENT_ID = "parent_id";

    /**
     * 每一个父项目的名字，这里是商品品牌
     */
    public ArrayList<String> mFirstNames = new ArrayList<String>();
    /**
     * Brand ids, index-aligned with mFirstNames. Filled by getFirstSortName and replaced by
     * onRestoreInstanceState.
     */
    public ArrayList<Integer> mFirstID = new ArrayList<Integer>();

    /**
     * 商品信息
     */
    protected List<ContentValues> mCommdityInfo = new LinkedList<ContentValues>();
    /**
     * Rows shown as groups of mExpandList: brand rows that passed filterData, plus the commodity
     * rows of opened brands inserted right after their brand. These are the same ContentValues
     * objects held in mFirstSaveNameMap, so a "type" or EXPAND_STATUS change made through one list
     * shows in the other.
     */
    public List<ContentValues> mFirstNameMap = new ArrayList<ContentValues>();
    
    /** 保存全部品牌项及其商品项*/
    private List<ContentValues> mFirstSaveNameMap = new ArrayList<ContentValues>();

    /** 扫码界面的请求码*/
    private static final int REQUEST_SCANCODE = 500;
    /** 扫到的条形码*/
    private String mScanBarCode;

    /**
     * 用于保存属于某个父项目的子项目
     */
    public HashMap<Integer, List<ContentValues>> mSecondNameMap = new HashMap<Integer, List<ContentValues>>();
    /**
     * Inflates group rows in getGroupView. It is created in initControlView, after the first
     * filterData call.
     */
    public LayoutInflater mInflater;

    /** 是否未使用自定义品牌*/
    private boolean mIsNotSelfDefine = false;
    
    /** 过滤类型，默认为0。值为4的bit位表示按分类筛选*/   
    public int mFilterType = 0;
    /** SpinnerText对应的SpinnerID*/
    public int[] mChooseIds = null;
    
    /** 用来保存选中商品的id数组*/
    public JSONArray mSelectCommodityIdArray = new JSONArray();

    /**
     * spinner需要使用的信息
     */
    private String[] mChooseNames = null;
    /**
     * Spinner texts and prompt passed to mCommonLayout at the end of onCreate. They keep null and
     * "" unless setSortInfo was called with a non-empty array before that point.
     */
    private String mPrompt = "";

    /**
     * The order matters. getFirstSortName sets mIsNotSelfDefine, which the database query in
     * readCommdityInfoFromDB reads, so it must run first. filterData runs before initControlView,
     * so the first getThirdDetailInfo call happens while mExpandList and mInflater are still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_expandlist_layout);
        // Without a "ShopId" extra the id is 0, and that value is what readCommdityInfoFromDB
        // passes to ShopDB and CommodityDB.
        mShopId = getIntent().getIntExtra("ShopId", 0);

        // The brand loaders append to these lists, and getFirstSortName decides whether to fall
        // back by checking whether mFirstID is still empty, so both lists must start empty.
        mFirstNames.clear();
        mFirstID.clear();

        getFirstSortName();
        // 读取商品信息
        readCommdityInfoFromDB();
        // 过滤
        filterData();
        
        initControlView();
        // Runs after all loading, so any setSortInfo call made from getSelfFirstSortName or
        // readSelfCommodityInfoFromDB is already in mChooseNames and mPrompt.
        mCommonLayout.setChooseItemInfo(mChooseNames, mPrompt);
    }
    
    /** 得到spinnerText 和 SpinnerId的信息*/
    public void setSortInfo(String []chooseNames, int []chooseIds, String prompt) {
        // A null or empty chooseNames leaves all three fields unchanged, so chooseIds and prompt
        // are then ignored too. chooseIds must line up with chooseNames, because filterData reads
        // mChooseIds[mSortIndex] for the selected spinner position.
        if(chooseNames != null && chooseNames.length > 0) {
            mChooseNames = chooseNames;
            mChooseIds = chooseIds;
            mPrompt = prompt;    
        }        
    }
    
    /** 得到最新的布局*/
    public CommonSearchExpandListView getCurLayout() {
        return mCommonLayout;
    }
    
    /** 
     * 设置过滤类型
	 * @param filterType
	*/
    public void setFilterType(int filterType) {
        mFilterType = filterType;
        // Also stored in mFilterType, where filterData tests bit 4 to decide whether the spinner
        // sort filter applies.
        mCommonLayout.setFilterType(filterType);
    }

    /**
     * 对搜索出来的数据进行过滤
     */
    public void filterData() {
        // Works in two passes. The first puts candidate commodities into secondtNames. The second
        // walks the brands, copies each matching candidate into mFirstSaveNameMap after its brand
        // row, and decides which brand rows go into mFirstNameMap. Both maps are rebuilt from
        // scratch, so every brand starts closed again after a call.
        boolean isSZM = false;
        List<ContentValues> secondtNames = new LinkedList<ContentValues>();
        int infoCount = mCommdityInfo.size();
        secondtNames.clear();
        mFirstSaveNameMap.clear();
        mFirstNameMap.clear();
        
        //如果输入了条形码
        boolean isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword, 4);
        // Outside scanning mode there are four cases: the keyword starts with a letter; a keyword
        // with mFlag 1; a keyword with any other mFlag; and an empty keyword. mFlag 1 limits
        // candidates to entries whose "flag" is 1.
        if (!mIsScanning) {
            // 依照输入内容来过滤，以字母开头时按首字母搜索
            if (!TextUtils.isEmpty(mKeyword) && ((mKeyword.getBytes()[0] >= 0x61 && mKeyword.getBytes()[0] <= 0x7a) || 
            		(mKeyword.getBytes()[0] >= 0x41 && mKeyword.getBytes()[0] <= 0x5a))) {
                // The byte ranges 0x61–0x7a and 0x41–0x5a are ASCII a–z and A–Z. In this branch
                // candidates are filtered only by flag. The keyword itself is checked later, per
                // brand, against the name's initials string.
                isSZM = true;
				// Only mFlag 1 filters by flag. The value 2 set by the popup, and the value 0 set
				// after a scan, both keep every entry.
				if (mFlag == 1) {
					for (int i = 0; i < infoCount; i++) {
						if (Integer.valueOf(mCommdityInfo.get(i).getAsInteger("flag")) == 1) {
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
				} else {
					for (int i = 0; i < infoCount; i++) {
						secondtNames.add(mCommdityInfo.get(i));
					}
				}
            } else if (!TextUtils.isEmpty(mKeyword) && mFlag == 1) {
				// 汉字搜索且过滤了设置的数据
				for (int i = 0; i < infoCount; i++) {
					if(!isQueryBar) {
						// All non-blank space-separated tokens must appear in the name. For "ab
						// cd", a name containing both passes, while one containing only "ab" fails
						// at "cd" through the break. Blank tokens are skipped, so a keyword of
						// only spaces leaves isContain false and adds nothing. In this branch
						// every token check also requires "flag" 1.
						String[] keyWordStr = mKeyword.split(" ");
						boolean isContain = false;
						for (int k = 0; k < keyWordStr.length; k++) {
							if (keyWordStr[k].trim().length() != 0) {
								if (mCommdityInfo.get(i).getAsString("name")
										.contains(keyWordStr[k])
										&& Integer.valueOf(mCommdityInfo.get(i)
												.getAsInteger("flag")) == 1) {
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
					}
					else {
						//按条码搜索
						String bigbarcode = mCommdityInfo.get(i).getAsString("bigbarcode");
						String smallbarcode = mCommdityInfo.get(i).getAsString("smallbarcode");
						
						// The whole keyword must be a substring of the big or the small barcode,
						// and the entry's "flag" must be 1.
						if((bigbarcode.contains(mKeyword) || smallbarcode.contains(mKeyword))
								&& Integer.valueOf(mCommdityInfo.get(i).getAsInteger("flag")) == 1){
							secondtNames.add(mCommdityInfo.get(i));
						}						
					}
				}
			} else if (!TextUtils.isEmpty(mKeyword)){
    	        // 汉字搜索且显示设置及非设置的数据
				for (int i = 0; i < infoCount; i++) {
					if(!isQueryBar) {
						// Same all-tokens rule as the flag-filtered branch, but without the flag
						// check.
						String[] keyWordStr = mKeyword.split(" ");
						boolean isContain = false;
						for (int k = 0; k < keyWordStr.length; k++) {
							if (keyWordStr[k].trim().length() != 0) {
								if (mCommdityInfo.get(i).getAsString("name")
										.contains(keyWordStr[k])) {
									isContain = true;
								} else {
									isContain = false;
									break;
								}
							} // if
						} // for,搜索内容判断循环结束
						if (isContain) {
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
					else {
						//按条码搜索
						String bigbarcode = mCommdityInfo.get(i).getAsString("bigbarcode");
						String smallbarcode = mCommdityInfo.get(i).getAsString("smallbarcode");
						// The whole keyword must be a substring of either barcode; here the small
						// barcode is allowed to be null.
						if(bigbarcode.contains(mKeyword) || (smallbarcode != null && smallbarcode.contains(mKeyword))){
							secondtNames.add(mCommdityInfo.get(i));
						}						
					}
				} // for，总数据搜索循环结束
			} else {
				// 直接搜索
				if (mFlag == 1) {
					// With an empty keyword, only the mFlag filter applies.
					for (int i = 0; i < infoCount; i++) {
						if (Integer.valueOf(mCommdityInfo.get(i).getAsInteger("flag")) == 1) {
							secondtNames.add(mCommdityInfo.get(i));
						} 
					} // for
				} else {
					// 既没有搜索也没有过滤
					for (int i = 0; i < infoCount; i++) {
						secondtNames.add(mCommdityInfo.get(i));
					}
				}
			}
        } else {
        	//扫码后进行扫码匹配
        	for(int i = 0; i< infoCount; i++){
        		// While scanning, every commodity is a candidate whatever mFlag or mKeyword hold.
        		// Entries whose big or small barcode contains mScanBarCode get "type" 1 on the
        		// mCommdityInfo entry itself. That is the same object just added to secondtNames,
        		// so the tick is copied into the rows built below. Ticks on other entries are left
        		// as they were.
        		secondtNames.add(mCommdityInfo.get(i));
        		String bigCode = mCommdityInfo.get(i).getAsString("bigbarcode");
        		String smallCode = mCommdityInfo.get(i).getAsString("smallbarcode");
        		//扫到的商品设为选中
        		if((bigCode != null && bigCode.contains(mScanBarCode)) || (smallCode != null && smallCode.contains(mScanBarCode))){
        		    mCommdityInfo.get(i).put("type", 1);
        		}
        	}
        }

        // 有选择商品的二级列表显示
        int secondSize = secondtNames.size();

        // The work is brands × candidates. Each brand row goes into mFirstSaveNameMap even when it
        // has no matching commodity, followed by its commodities in candidate order.
        // getCommodityNumByParentID and the expand step rely on this layout.
        int firstSize = mFirstNames.size();
		for (int i = 0; i < firstSize; i++) {
			boolean isContainChild = false;/** 当前品牌商下面有无商品*/
			int parentID = mFirstID.get(i); /** 父类id*/

			ContentValues firstContent = new ContentValues();
			firstContent.put("name", mFirstNames.get(i));
			firstContent.put("id", parentID);
			// The empty scalename keeps getGroupView from appending anything to the brand name
			// before its count.
			firstContent.put("scalename", "");
			firstContent.put(EXPAND_STATUS, false);
			firstContent.put(SORT_TYPE, 1);
			firstContent.put(PARENT_ID, 0);
			mFirstSaveNameMap.add(firstContent);

			for (int j = 0; j < secondSize; j++) {
				// Each commodity row is a new copy. A "type" change made on one of these rows must
				// therefore also be written to the mCommdityInfo entry with the same id, as every
				// tick and untick path here does.
				ContentValues contentValues = new ContentValues();
				// The commodity's "sortid" ties it to the brand whose id has the same value.
				int selfDefineID = secondtNames.get(j).getAsInteger("sortid");
				if (parentID == selfDefineID) {
					// 代表二级列表中有该品牌的商品
					// 首字母搜索时
					if (isSZM) {
						String[] keyWordStr = mKeyword.split(" ");
						boolean isContain = false;
						// Initials search: every non-blank token, upper-cased, must be contained
						// in the string GpsUtils.GB2PinyinSzmStr returns for the name. For
						// example, the token "ab" is looked up as "AB".
						String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("name"));
						// 判断是否包含上面的字符串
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

						// 符合条件才加入
						if (isContain) {
							isContainChild = true;
							contentValues.put("id", secondtNames.get(j).getAsInteger("id").intValue());
							contentValues.put("sortid",selfDefineID);
							contentValues.put("smallbarcode", secondtNames.get(j).getAsString("smallbarcode"));
							contentValues.put("bigbarcode", secondtNames.get(j).getAsString("bigbarcode"));
							contentValues.put("name", secondtNames.get(j).getAsString("name"));
							contentValues.put("scalename", secondtNames.get(j).getAsString("scalename"));
							contentValues.put("type", secondtNames.get(j).getAsInteger("type"));
							contentValues.put(MODIFY_FLAG, secondtNames.get(j).getAsInteger(MODIFY_FLAG));
							contentValues.put(SORT_TYPE, 2);
							contentValues.put(PARENT_ID,selfDefineID);
							contentValues.put(EXPAND_STATUS, false);
							mFirstSaveNameMap.add(contentValues);
						} else {
							continue;
						}
					} else {
						// 不是首字母搜索
						isContainChild = true;
						contentValues.put("id", secondtNames.get(j).getAsInteger("id").intValue());
						contentValues.put("sortid",selfDefineID);
						contentValues.put("smallbarcode", secondtNames.get(j).getAsString("smallbarcode"));

						contentValues.put("bigbarcode", secondtNames.get(j).getAsString("bigbarcode"));
						contentValues.put("name", secondtNames.get(j).getAsString("name"));
						contentValues.put("scalename", secondtNames.get(j).getAsString("scalename"));
						contentValues.put("type", secondtNames.get(j).getAsInteger("type"));
						contentValues.put(MODIFY_FLAG, secondtNames.get(j).getAsInteger(MODIFY_FLAG));
						contentValues.put(SORT_TYPE, 2);
						contentValues.put(PARENT_ID,selfDefineID);
						contentValues.put(EXPAND_STATUS, false);
						mFirstSaveNameMap.add(contentValues);
						
					}//if，判断首字母搜索结束
				}//if,判断父类id和商品父类id相等
			}//for,内循环结束，所有的二级列表已经遍历完

			
			//如果有小分类筛选
			if((mFilterType & 4) == 4
					&& mSortIndex != 0) {
				// Example: mFilterType 5 gives 5 & 4 = 4, so once mSortIndex is non-zero a brand
				// is shown only if it has a matching commodity and CommoditySortDB maps its id to
				// a top-level sort id equal to mChooseIds[mSortIndex]. With bit 4 clear, or at
				// index 0, every brand with a matching commodity is shown.
				int topSortId = CommoditySortDB.getInstance().getFirstSortIdbySortId(parentID);
				// 根据选择品牌id筛选
				if(topSortId == mChooseIds[mSortIndex] && isContainChild) {
					mFirstNameMap.add(firstContent);
				}
			} else if (isContainChild) {
				// 表示当前父类下有对应商品
				mFirstNameMap.add(firstContent);
			}
		} // for,最外循环结束
        // Runs after both maps are final, so the subclass can key mSecondNameMap by the row
        // positions now in mFirstNameMap.
        getThirdDetailInfo();
    }
    
    /** 读取商品信息*/
    protected void readCommdityInfoFromDB() {
    	// A non-null list from readSelfCommodityInfoFromDB takes precedence. Only a null return
    	// leads to the shop and commodity databases.
    	mCommdityInfo.clear();
    	//先读取子类提供的商品信息，没有的话再去查数据库。
    	List<ContentValues> commodityInfo = readSelfCommodityInfoFromDB();
    	if(commodityInfo != null ) {
    	    // The subclass's list itself becomes mCommdityInfo, so later tick changes write into
    	    // that same list.
    	    mCommdityInfo = commodityInfo;
    	}
    	else {
    		ArrayList<Integer> saleCommodityID = new ArrayList<Integer>();
    		saleCommodityID.clear();
    		// The shop's sale-commodity text is read as a JSON array of commodity ids. If it is
    		// null or empty, the id list passed on is empty.
    		String saleCommodityStr = ShopDB.getInstance().getShopDetailInfo(mShopId).getSaleCommodity();
    		//得到进场商品的id
    		if (saleCommodityStr != null && saleCommodityStr.length() > 0) {
    			getSaleCommodityID(saleCommodityStr, saleCommodityID);
    		}
    
    		// The query receives mIsNotSelfDefine and mSelectCommodityIdArray as well, so
    		// getFirstSortName must already have run.
    		mCommdityInfo = CommodityDB.getInstance().setCommonThreeListCommodityInfo(saleCommodityID, mSelectCommodityIdArray, 
    				mIsNotSelfDefine, mShopId);
    	}
    }
    
    /**
     * Example: "[3,5,9]" appends 3, 5 and 9 to the caller's list. On a JSONException the stack
     * trace is printed, and any ids read before the failure stay in the list. Text that does not
     * parse as an array adds nothing.
     */
    public void getSaleCommodityID(String saleCommodityStr,
			ArrayList<Integer> saleCommodityID) {
		// 先将JSON对象放入到JSONArray当中
		try {
			JSONArray array = new JSONArray(saleCommodityStr);
			for (int i = 0; i < array.length(); i++) {
				saleCommodityID.add(array.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    

    /** 得到主页面的品牌信息，如果是自定义的品牌，则查询自定义的数据库，如果为空，则查询品牌的数据库*/
    private void getFirstSortName() {
        // The subclass may fill mFirstID and mFirstNames itself. DefineCommoditySortDB is
        // consulted only if that left them empty, and CommoditySortDB only if that is empty too.
        // mIsNotSelfDefine becomes true only in that last case.
        getSelfFirstSortName();
        if (mFirstID == null || mFirstID.size() <= 0) {
            //获取自定义品牌信息
            DefineCommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
            if (mFirstID.size() <= 0) {
                //如果自定义品牌信息为空，查询品牌信息
                mIsNotSelfDefine = true;
                CommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
            }
        }
    }
    

    /**
     * 点击父项目时展开/收缩
     */
    protected void groupExpandAndCollapse(int groupPosition) {
        
        // groupPosition indexes mFirstNameMap. Opening a brand inserts rows, closing one removes
        // rows, and opening a commodity shows its third-level children while closing the other
        // commodity rows.
        if (mFirstNameMap != null && mFirstNameMap.size() > 0) {
            // 对父项目展开/收缩进行监听
            ContentValues cv = mFirstNameMap.get(groupPosition);
            boolean isExpand = mFirstNameMap.get(groupPosition).getAsBoolean(EXPAND_STATUS);
            int type = cv.getAsInteger(SORT_TYPE);

            if (isExpand) {
                mFirstNameMap.get(groupPosition).put(EXPAND_STATUS, false);
                // 品牌列表收缩
                if (type == 1) {
                    // 用品牌id找到商品
                    int parentid = cv.getAsInteger("id");
                    // Example: with rows [brand 7, c, c, brand 8], closing brand 7 removes the
                    // rows whose PARENT_ID is 7. The i-- re-checks the row that slid into position
                    // i, so neighbouring commodity rows are not skipped. Every other row is
                    // collapsed in the list.
                    for (int i = 0; i < mFirstNameMap.size(); i++) {
                        ContentValues cv1 = mFirstNameMap.get(i);
                        int id1 = cv1.getAsInteger(PARENT_ID);
                        if (id1 == parentid) {
                            mFirstNameMap.remove(i);
                            i--;
                        } else if(cv1.getAsBoolean(EXPAND_STATUS)){
                            mExpandList.collapseGroup(i);
                        } 
                        else {
                            mExpandList.collapseGroup(i);
                        }
                    }
                    // Row positions have changed, so the third-level data keyed by position is
                    // rebuilt before the list is redrawn; the early return skips the commodity-row
                    // branch.
                    getThirdDetailInfo();
                    mExpandAdapter.notifyDataSetChanged();
                    return;
                }
                //商品列表收缩
                else {
                    // Closing a commodity row only hides its third-level children; mFirstNameMap
                    // is unchanged.
                    mExpandList.collapseGroup(groupPosition);
                }

            } else {
                mFirstNameMap.get(groupPosition).put(EXPAND_STATUS, true);
                // 展开品牌列表，加入二级列表
                if (type == 1) {
                    // 用品牌id找到商品
                    int parentid = cv.getAsInteger("id");
                    // Rows of mFirstSaveNameMap with PARENT_ID equal to the brand id are inserted
                    // after the brand, in saved order. For a brand at position 2 with two
                    // commodities, they land at positions 3 and 4.
                    int count = 0;
                    for (int i = 0; i < mFirstSaveNameMap.size(); i++) {
                        ContentValues cv1 = mFirstSaveNameMap.get(i);
                        int id1 = cv1.getAsInteger(PARENT_ID);
                        if (id1 == parentid) {
                            // 加到当前父类后面
                            mFirstNameMap.add(groupPosition + count + 1, cv1);
                            count++;
                        }
                        // 找不到对应父类，处理下一组数据
                        else{
                            continue;
                        }
                    }
                    //一定要重新刷新数据，否则子标签会对不齐
                    getThirdDetailInfo();
                    mExpandAdapter.notifyDataSetChanged();
                    // 找到了当前父类的所有子类
                    mExpandList.expandGroup(groupPosition);
                    // 展开列表，保持其它的都收缩
                    for (int j = 0; j < mFirstNameMap.size(); j++) {
                        // After the brand opens, every commodity row on screen is reset to closed,
                        // including rows under other brands that are already open.
                        if (mFirstNameMap.get(j).getAsInteger(SORT_TYPE) == 2) {
                            mFirstNameMap.get(j).put(EXPAND_STATUS, false);
                            mExpandList.collapseGroup(j);
                        }
                    }
                    return;
                }
                // 展开商品项
                else {
                    // Only one commodity row is open at a time: this one expands and every other
                    // commodity row is marked closed and collapsed.
                    mExpandList.expandGroup(groupPosition);
                    // 收缩其它商品项
                    for (int j = 0; j < mFirstNameMap.size(); j++) {
                        if (mFirstNameMap.get(j).getAsInteger(SORT_TYPE) == 2 && j != groupPosition) {
                            mFirstNameMap.get(j).put(EXPAND_STATUS, false);
                            mExpandList.collapseGroup(j);
                        }
                    }
                    return;
                }
            }
        }

    }

    /**
     * Counts the rows of mFirstSaveNameMap whose PARENT_ID equals parentID, which are the
     * commodities that passed the last filterData under that brand, whether the brand is open or
     * not.
     */
    private int getCommodityNumByParentID(int parentID){
        int num = 0;
        int size = mFirstSaveNameMap.size();
        for(int i=0; i< size; i++){
            int id = mFirstSaveNameMap.get(i).getAsInteger(PARENT_ID);
            if(id == parentID){
                num ++;
            }else{
                continue;
            }
        }
        return num;
    }
    /**
     * 初始化控件
     */
    private void initControlView() {
        // Runs after filterData in onCreate, so mFirstNameMap is already built when the first row
        // is reset here.
        mInflater = LayoutInflater.from(this);

        mCommonLayout = (CommonSearchExpandListView) findViewById(R.id.commonsearch_expandlistview);
        mCommonLayout.setSearchBarListener(this);
        mExpandList = mCommonLayout.getExpandableListView();
        mSpinner = mCommonLayout.getSpinner();

        if (mFirstNameMap != null && mFirstNameMap.size() > 0) {
            mFirstNameMap.get(0).put(EXPAND_STATUS, false);
        }
        
        mExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long groupid) {
                groupExpandAndCollapse(groupPosition);
                // Returning true consumes the click, so the list never toggles a group by itself;
                // all expansion goes through groupExpandAndCollapse.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_SCANCODE is the code scan passes with the CaptureActivity intent.
        if (requestCode == REQUEST_SCANCODE) {
            if (data == null) {
                // 没有返回数据，提示扫码失败
                new WarningView().toast(CommonThreeListSelectedCommodityActivity.this, R.string.scan_fail);
            } else {
                // The barcode comes back in the "scancode" extra.
                mScanBarCode = data.getStringExtra("scancode");
                System.out.println(mScanBarCode);
                
                if(mScanBarCode != null && mScanBarCode.length() > 0 ){
                    
                    // Scanning mode with an empty keyword and mFlag 0 makes every commodity a
                    // candidate. filterData then ticks those whose barcode contains the scanned
                    // code.
                    mIsScanning = true;
                    mKeyword = "";
                    mFlag = 0;
                    filterData();
                    mExpandAdapter.notifyDataSetChanged();
                    
                    //首先查到当前条形码对应的id
                    if(mFirstNameMap != null && !mFirstNameMap.isEmpty()){
                        
                        int countName = mFirstSaveNameMap.size();
                        // parentID stays -1 when no commodity row in the saved list has a barcode
                        // exactly equal to the scanned code.
                        int parentID = -1;
                        //遍历保存的全部数据，找到条码对应的品牌ID
                        for (int t = 0; t < countName; t++) {
                            ContentValues cv = mFirstSaveNameMap.get(t);
                            int type = cv.getAsInteger(SORT_TYPE);
                            if(type == 2){
                                String code = cv.getAsString("smallbarcode");
                                String bigCode = cv.getAsString("bigbarcode");
                                // The brand is found by exact barcode equality, as is the product
                                // row below.
                                if(code != null && code.equals(mScanBarCode)){
                                   parentID = cv.getAsInteger(PARENT_ID);
                                   break;
                                }
                                if (bigCode != null && bigCode.equals(mScanBarCode)) {
                                   parentID = cv.getAsInteger(PARENT_ID);
                                   break;
                                }
                            }else{
                                continue;
                            }
                        }
                        
                        //找到对应后进行自动滑到指定产品
                        for(int j=0; j < mFirstNameMap.size(); j++){
                           // The first row on screen whose id equals parentID is passed to
                           // groupExpandAndCollapse. For a closed brand, this inserts its
                           // commodity rows, so the inner loop can find the scanned commodity's
                           // row, open it, and scroll to it with setSelectedGroup.
                           int id1 = mFirstNameMap.get(j).getAsInteger("id");
                           if(id1 == parentID){
                               groupExpandAndCollapse(j);
                               //在展开的品牌下查找扫到的商品
                               for(int k=0; k < mFirstNameMap.size(); k++){
                                   ContentValues cv2 = mFirstNameMap.get(k);
                                   if(cv2.getAsInteger(SORT_TYPE) == 2){
                                       String code = cv2.getAsString("smallbarcode");
                                       String bigCode = cv2.getAsString("bigbarcode");
                                       if((code != null && code.equals(mScanBarCode)) || (bigCode != null  && bigCode.equals(mScanBarCode))){
                                           groupExpandAndCollapse(k);
                                           mExpandList.setSelectedGroup(k);
                                           return;
                                       }else{
                                           continue;
                                       }
                                   }else{
                                       continue;
                                   }
                               }
                               // If the scanned commodity was not found after the brand opened,
                               // the outer search stops here.
                               break;
                           }else{
                               continue;
                           }
                        }
                    }else{
                        // No rows are on screen, so the list is just redrawn.
                        mExpandAdapter.notifyDataSetChanged();
                    }
                    
                }else{
                    // A null or empty "scancode" also ends scanning mode, so the next filter runs
                    // use the keyword and mFlag again.
                    mIsScanning = false;
                    new WarningView().toast(CommonThreeListSelectedCommodityActivity.this, R.string.scan_fail);
                }
                
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the row lists and the adapter when the activity is destroyed.
        mCommdityInfo = null;
        mExpandAdapter = null;
        mFirstID = null;
        mFirstNameMap = null;
        mFirstNames = null;
        mFirstSaveNameMap = null;
        mSecondNameMap = null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Enter key is consumed here and never reaches the default key handling.
        if(keyCode == KeyEvent.KEYCODE_ENTER){
            return true;
        }else{
        return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void updateByKeyWord(String keyword) {
        // A new keyword ends scanning mode. After filtering, only the first brand row with a
        // commodity count above 0 is opened; the return stops the loop there.
        mIsScanning = false;
        mKeyword = keyword;
        filterData();
        mExpandAdapter.notifyDataSetChanged();
        
        if(mFirstNameMap != null && !mFirstNameMap.isEmpty()){
            for (int t = 0; t < mFirstNameMap.size(); t++) {
                ContentValues cv = mFirstNameMap.get(t);
                int type = cv.getAsInteger(SORT_TYPE);
                if(type == 1){
                    int parentID = cv.getAsInteger("id");
                    int num = getCommodityNumByParentID(parentID);
                    if(num > 0){
                        //展开第一个有商品的品牌
                        groupExpandAndCollapse(t);
                        return;
                    }else{
                        continue;
                    }
                }else{
                    continue;
                }
            }
        }
    }

    @Override
    public void updateBySpinnerIndex(int index) {
        mIsScanning = false;
        // Filtering runs only when the spinner position actually changes.
        if( mSortIndex != index )
        {
            mSortIndex = index;
            filterData();
            mExpandAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateByPopwindow(View v) {
        mIsScanning = false;
        // The menu has two entries. Index 0 sets mFlag 1, which keeps only entries whose "flag" is
        // 1. Index 1 sets mFlag 2, which filterData treats as no flag filter.
        String[] listText = { getResources().getString(R.string.visit_commonthreelistselectedactivity_shop_sale_commodity),
                getResources().getString(R.string.visit_commonthreelistselectedactivity_all_commodity)};
        new MenuPopupSelector(this, new MenuPopupSelector.ResultListener() {
            
            @Override
            public void onResultChanged(int index) {
                mFlag = index + 1;
                filterData();
                mExpandAdapter.notifyDataSetChanged();
            }
        },v, listText);
    }
    
    /**
     * Looks only at commodity rows in mFirstSaveNameMap and returns 0 when no row has that
     * commodity id.
     */
    public int getParentIDByCommodityID(int commodityID) {
        int size = mFirstSaveNameMap.size();
        int parentID = 0;

        for (int i = 0; i < size; ++i) {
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

    @Override
    public void scan() {
        // The result, keyed by REQUEST_SCANCODE, is handled in onActivityResult.
        Intent captureIntent = new Intent(this, CaptureActivity.class);
        captureIntent.putExtra("Title", true);
        startActivityForResult(captureIntent, REQUEST_SCANCODE);
    }

    /**
     * Groups are the rows of mFirstNameMap, both brand and commodity rows. Children are read from
     * mSecondNameMap keyed by group position, so getThirdDetailInfo must refill it whenever rows
     * move. getChildView is left to the subclass.
     */
    public abstract class SecondExpandListViewAdapter extends BaseExpandableListAdapter {

        private GroupContainer holder = null;

        public SecondExpandListViewAdapter(Context context) {
        }

        /*
         * 返回某二级列表项 (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#getChild(int, int)
         */
        public Object getChild(int groupPosition, int childPosition) {
            // Requires mSecondNameMap to hold a list for this group position; that list is filled
            // by getThirdDetailInfo.
            return mSecondNameMap.get(groupPosition).get(childPosition);
        }

        /*
         * 返回某二级列表项的Id (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#getChildId(int, int)
         */
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, and getGroupId returns 0 for every group; rows shift on
            // every expand or collapse, and hasStableIds returns false to match.
            return childPosition;
        }

        /*
         * 父项目下的子项目的数量 (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#getChildrenCount(int)
         */
        public int getChildrenCount(int groupPosition) {
            return mSecondNameMap.get(groupPosition).size();
        }

        /*
         * 返回父项目 (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#getGroup(int)
         */
        public Object getGroup(int groupPosition) {
            return mFirstNameMap.get(groupPosition);
        }

        /*
         * 父项目总数 (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#getGroupCount()
         */
        public int getGroupCount() {
            return mFirstNameMap.size();
        }

        /*
         * 得到父项目Id (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#getGroupId(int)
         */
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /*
         * 生成父项目组件 (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#getGroupView(int, boolean,
         * android.view.View, android.view.ViewGroup)
         */
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and convertView is not reused.
            View view = mInflater
                    .inflate(R.layout.common_first_select_listview_item, null);
            TextView textView = (TextView) view.findViewById(R.id.text_text);
            ImageView choose = (ImageView) view.findViewById(R.id.image_image);

            // The holder is a single adapter field, replaced on every getGroupView call; the click
            // listeners below read it when they run.
            holder = new GroupContainer();
            holder.tv = textView;
            holder.image = choose;
            holder.imageselect = (ImageView) view.findViewById(R.id.image_is_select);
            holder.viewSelected = view.findViewById(R.id.layout);
            view.setTag(holder);

            ContentValues contentValues = (ContentValues) getGroup(groupPosition);
            String scale = contentValues.getAsString("scalename");
            
            //配置了规格时拼在名字后面
            String commodtityName;
            // The scale is appended without a separator: name "A" with scale "B" shows as "AB".
            if (scale != null && scale.length() > 0) {
                commodtityName = contentValues.getAsString("name") + scale;
            }
            else {
                commodtityName = contentValues.getAsString("name");
            }
            
            String s = commodtityName;        
            //品牌项
            if (contentValues.getAsInteger(SORT_TYPE) == 1) {
                int parentID = contentValues.getAsInteger("id");
                final int num = getCommodityNumByParentID(parentID);
                // A brand with 3 matching commodities shows as "name(3)". num is fixed when the
                // row is drawn and is captured by the click listener.
                s += "(" + num + ")";
                
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv
                        .getLayoutParams();
                // Brand rows are indented 5dp and commodity rows 30dp, which is the only visual
                // sign of the hierarchy.
                lp.leftMargin = GpsUtils.dip2px(5);
                holder.tv.setLayoutParams(lp);
                holder.tv.setText(s);
                final String commodtityName1 = commodtityName;
                final int  parentID1  = parentID;
                //判断品牌列表下的商品是否全部选择
                final boolean isAllselect  = getIsSelectSort(parentID);
                if (isAllselect) {
                	holder.imageselect.setImageResource(R.drawable.imageview_multi_sel);
                } else {
					holder.imageselect.setImageResource(R.drawable.imageview_multi_unsel);
				}
                
                
                //品牌选择监听事件
                holder.viewSelected.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (num <= 0) {
                            new WarningView().toast(
                                    CommonThreeListSelectedCommodityActivity.this,
                                    R.string.shopmanage_twolistselectedcommodityactivity_no_commodity);
                        }
                        //操作的是品牌栏
                        else {  
                        	// Unticking a whole brand: if any ticked commodity under it already
                        	// holds data, a confirmation dialog does the work. Otherwise each
                        	// ticked commodity is unticked in its row and in mCommdityInfo, and
                        	// deleteData is called for it.
                        	if (isAllselect) {//品牌下的商品都已选中，全部取消选中
                        		boolean isQueryData = isFirstLevelFillData(parentID);
                        		//有数据，弹出对话框
								if (isQueryData) {
									openQueryUnselectFirstDialog(parentID1,
											commodtityName1);
									return;
								}
								// 没数据，直接操作
								else {
									holder.imageselect
											.setImageResource(R.drawable.imageview_multi_unsel);				
									for (int i = 0; i < mFirstSaveNameMap.size(); i++) {
										int id1 = mFirstSaveNameMap.get(i).getAsInteger(PARENT_ID);
										if (id1 == parentID) {
											int type = mFirstSaveNameMap.get(i).getAsInteger("type");
											// 当前品种下的商品全部变为未选状态
											if (type == 1) {
												int commodityId = mFirstSaveNameMap.get(i).getAsInteger("id");
												mFirstSaveNameMap.get(i).put("type", 0);
												int size = mCommdityInfo.size();
												for (int j = 0; j < size; j++) {
													if (commodityId == mCommdityInfo.get(j).getAsInteger("id")) {
														mCommdityInfo.get(j).put("type", 0);
														break;
													}
												}
												deleteData(commodityId); //删除商品记录
											} else {
												continue;
											}
										} else {
											continue;
										}
									}
								}
							} 
                        	else  { //品牌栏全部变为选中
                        		// Ticking a whole brand touches only commodities with "type" 0,
                        		// updating the row and mCommdityInfo and calling saveData once for
                        		// each newly ticked id.
                        		holder.imageselect.setImageResource(R.drawable.imageview_multi_sel);
								for (int i = 0; i < mFirstSaveNameMap.size(); i++) {
									int id1 = mFirstSaveNameMap.get(i).getAsInteger(PARENT_ID);
									if (id1 == parentID) {
										int type = mFirstSaveNameMap.get(i).getAsInteger("type");
										// 当前品种下的商品全部变为选中状态
										if (type == 0) {
											mFirstSaveNameMap.get(i).put("type",1);
											int commodityID = mFirstSaveNameMap.get(i).getAsInteger("id");
											int size = mCommdityInfo.size();
											for (int j = 0; j < size; j++) {
												if (commodityID == mCommdityInfo.get(j).getAsInteger("id")) {
													mCommdityInfo.get(j).put("type", 1);
													break;
												}
											}
											saveData(commodityID);
										} else {
											continue;
										}
									}
								}
							}
							// Redraws the list, so icons and brand check states are recomputed
							// from the rows.
							mExpandAdapter.notifyDataSetChanged();
                        }
                    }
                });
           
                
            } else {//操作的是商品栏
                //商品项进行缩进
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv
                        .getLayoutParams();
                lp.leftMargin = GpsUtils.dip2px(30);
                holder.tv.setLayoutParams(lp);
                holder.tv.setText(s);
                                        
                // "type" 0 shows unticked; any other value shows ticked.
                if (contentValues.getAsInteger("type") == 0) {
                    holder.imageselect
                            .setImageResource(R.drawable.imageview_multi_unsel);
                }
                else {
                    holder.imageselect
                            .setImageResource(R.drawable.imageview_multi_sel);
                }
                //点击商品对应事件
                holder.viewSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row is looked up again at click time through the position captured
                        // when the view was built.
                        ContentValues localValues = (ContentValues) getGroup(groupPosition);
                        int commodityID = localValues.getAsInteger("id");
                        int selected = localValues.getAsInteger("type");
                        if (selected == 1) {
                            // A ticked commodity that already holds data is unticked only after
                            // the user confirms in openQueryUnselectDialog.
                            boolean isQueryData = isCommodityFillData(commodityID);
                            //有数据, 
                            if(isQueryData){
                                openQueryUnselectDialog(commodityID, commodtityName, localValues);
                                return;
                            }
                            //没数据，直接操作
                            else {
                                holder.imageselect.setImageResource(R.drawable.imageview_multi_unsel);
                                localValues.put("type", 0);
                                int size = mCommdityInfo.size();
                                for (int j = 0; j < size; j++) {
                                    if (commodityID == mCommdityInfo.get(j).getAsInteger("id")) {
                                        mCommdityInfo.get(j).put("type", 0);
                                        break;
                                    }
                                }
                                deleteData(commodityID);
                            }
                            
                        }
                        else {
                            // Ticking updates both the row and the matching mCommdityInfo entry,
                            // then hands the id to saveData.
                            holder.imageselect.setImageResource(R.drawable.imageview_multi_sel);
                            localValues.put("type", 1);
                            int size = mCommdityInfo.size();
                            for (int j = 0; j < size; j++) {
                                if (commodityID == mCommdityInfo.get(j).getAsInteger("id")) {
                                    mCommdityInfo.get(j).put("type", 1);
                                    break;
                                }
                            }
                            saveData(commodityID);
                        }
                        mExpandAdapter.notifyDataSetChanged();
                    }
                });
            }
            boolean isExpand = contentValues.getAsBoolean(EXPAND_STATUS);
            if (isExpand) {
                holder.image.setImageResource(R.drawable.imageview_expandlist_collpase);
            }
            else {
                holder.image.setImageResource(R.drawable.imageview_expandlist_expand);
            }

            return view;
        }

        /**
         * Holds the views of one group row, stored as the view tag.
         */
        private class GroupContainer {
            public ImageView image;
            public ImageView imageselect;
            public View viewSelected;
            public TextView tv;
        }

        /*
         * 子项目是否可选 (non-Javadoc)
         * 
         * @see
         * android.widget.ExpandableListAdapter#isChildSelectable(int, int)
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows do not take list selection; any child interaction is left to the
            // subclass's getChildView.
            return false;
        }

        /*
         * 数据改变时Id是否保持稳定 (non-Javadoc)
         * 
         * @see android.widget.ExpandableListAdapter#hasStableIds()
         */
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Third-level rows are drawn by the subclass from mSecondNameMap.
         */
        @Override
        public abstract View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent);
    }

    /**
     * 商品是否有数据填入
     * @param commodityID
     */
    public abstract boolean isCommodityFillData(int commodityID);
    /**
     * 父类品牌下已选中的商品中是否有填入数据的
     * @param parentID
     */
    private boolean isFirstLevelFillData(int parentID){
        // Returns true at the first ticked commodity under the brand for which isCommodityFillData
        // is true. Unticked commodities are never checked.
        for(int i=0; i< mFirstSaveNameMap.size(); i++){
        	int id1 = mFirstSaveNameMap.get(i).getAsInteger(PARENT_ID);
        	if(id1 == parentID){
        		int type = mFirstSaveNameMap.get(i).getAsInteger("type");
        		if(type == 1){
        			int commodityId = mFirstSaveNameMap.get(i).getAsInteger("id");
        			//有数据返回true
        			if(isCommodityFillData(commodityId)){
        				return true;
        			}
        			else{
        				continue;
        			}
        		}
        		else{
        			continue;
        		}
        	}
        	else{
        		continue;
        	}
        }
        
        return false;
    }
    
    /**
     * 判断当前品种下面的商品是否全部选中
     * @param firstId
     * @return false表示有商品没有选中，true表示全部选中
     */
    private boolean getIsSelectSort(int firstId) {
        // Returns false at the first commodity row of the brand with "type" 0, otherwise true.
        for(int j=0; j < mFirstSaveNameMap.size(); j++){
            int id1 = mFirstSaveNameMap.get(j).getAsInteger(PARENT_ID);
            if(id1 == firstId){
                int type = mFirstSaveNameMap.get(j).getAsInteger("type");
                if(type == 0){
                    return false;
                }else{
                    continue;
                }
            }else{
                continue;
            }
        }
        
        return true;
    }
    /**
     * 选中单个商品
     * @param commodityId 要操作商品的编号
     */
    protected void selectCommodity(int commodityId){        
        // Searches mFirstNameMap, the rows on screen, for a row with this id. The first match is
        // ticked along with its mCommdityInfo entry. saveData is not called here.
        int size = mFirstNameMap.size();
        for (int i = 0; i < size; i++) {
            ContentValues localValues = mFirstNameMap.get(i);
            int id = localValues.getAsInteger("id");                    
            if (id == commodityId) {
                localValues.put("type", 1);
                size = mCommdityInfo.size();
                for (int j = 0; j < size; j++) {
                    if (commodityId == mCommdityInfo.get(j).getAsInteger("id")) {
                        mCommdityInfo.get(j).put("type", 1);
                        break;
                    }
                }
                break;
            }
        }
        mExpandAdapter.notifyDataSetChanged();
    }
    
    /**
     * 把单个商品置为未选中并刷新
     * @param commodityId 要操作商品的编号
     */
    public void refresh(int commodityId){       
        // Unticks every saved row with this id, together with the matching mCommdityInfo entry.
        // deleteData is not called here.
        for(int i=0; i< mFirstSaveNameMap.size(); i++){
           int id1 = mFirstSaveNameMap.get(i).getAsInteger("id");
           if(id1 == commodityId){
               mFirstSaveNameMap.get(i).put("type", 0);
               int size = mCommdityInfo.size();              
               for(int j=0; j<size; j++){
                   if(commodityId == mCommdityInfo.get(j).getAsInteger("id")){
                       mCommdityInfo.get(j).put("type", 0);
                       break;
                   }else{
                       continue;
                   }
               }
           }else{
               continue;
           }
        }
       
        mExpandAdapter.notifyDataSetChanged();
    }
    
    public void refresh(){
        // Full reload: the commodity data is read again and the rows rebuilt, so every open brand
        // closes.
        readCommdityInfoFromDB();
        filterData();
        mExpandAdapter.notifyDataSetChanged();
    }

    /**
     * 删除单个商品的数据
     * @param commodityId 要删除商品的编号
     */
    public abstract void deleteData(int commodityId);

    /**
     * 保存单个商品的数据
     * @param commodityId 要保存商品的编号
     */
    public abstract void saveData(int commodityId);
    /**
     * 从对应的数据库中读出数据
     */
    public abstract void getThirdDetailInfo();

    /**
     * 得到一级品牌信息。
     */
    public abstract void getSelfFirstSortName();
    
    
    /**
     * 得到自定义的商品信息。
     */
    public abstract List<ContentValues> readSelfCommodityInfoFromDB();

    /** 在删除二级列表的时候，三级列表也要跟着删除，此方法目的是删除和二级列表相关联的三级列表数据*/
    public abstract void deleteSecondNameMap(int commodityId);
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so these values do not affect the first filterData
        // run. mFirstID and mFirstNames are replaced by the saved lists, and the rows reflect them
        // only at the next filterData call.
        mFlag = savedInstanceState.getInt("mFlag");
        mSortIndex = savedInstanceState.getInt("mSortIndex");
        mIsScanning = savedInstanceState.getBoolean("mIsScanning");
        mIsNotSelfDefine = savedInstanceState.getBoolean("mIsNotSelfDefine");
        mKeyword = savedInstanceState.getString("mKeyword");
        mScanBarCode = savedInstanceState.getString("mScanBarCode");
        mFirstID = savedInstanceState.getIntegerArrayList("mFirstID");
        mFirstNames = savedInstanceState.getStringArrayList("mFirstNames");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the filter, scan and brand state that onRestoreInstanceState reads back under the
        // same keys.
        outState.putInt("mFlag", mFlag);
        outState.putInt("mSortIndex", mSortIndex);
        outState.putBoolean("mIsScanning", mIsScanning);
        outState.putBoolean("mIsNotSelfDefine", mIsNotSelfDefine);
        outState.putString("mKeyword", mKeyword);  
        outState.putString("mScanBarCode", mScanBarCode);
        outState.putIntegerArrayList("mFirstID", mFirstID);
        outState.putStringArrayList("mFirstNames", mFirstNames);
    }
    
    /** 打开不钩选树状图中二级列表对话框
     * @param commodityID 商品id
     * @param name 商品名字
     * @param localValues 需要维护的二级树状图商品数据集
    */
    private void openQueryUnselectDialog(final int commodityID, final String name, final ContentValues localValues) {
        // The prompt text is built around the commodity name.
        String hint = "\u786e\u5b9a\u4e0d\u94a9\u9009" + name + "\u5417\uff1f";
        DialogView dialog = new DialogView(this, new DialogView.ConfirmListener() {
            
            @Override
            public void onClick() {
                // On confirm, the commodity's data is deleted, it is unticked in the row and in
                // mCommdityInfo, and deleteSecondNameMap removes its third-level rows.
                deleteData(commodityID);                        
                localValues.put("type", 0);
                int size = mCommdityInfo.size();
                for (int j = 0; j < size; j++) {
                    ContentValues cv = mCommdityInfo.get(j);
                    if (commodityID == cv.getAsInteger("id")) {
                        mCommdityInfo.get(j).put("type", 0);
                        break;
                    } else {
                        continue;
                    }
                }
                deleteSecondNameMap(commodityID);
                mExpandAdapter.notifyDataSetChanged();
            }
        }, hint);
        dialog.show();
    }
    
    /**
     * 打开一级树状图下的商品不钩选对话框
     * @param parentID 品牌商id
     * @param name 品牌商名字
     */
    private void openQueryUnselectFirstDialog(final int parentID, final String name) {
        String hint = "\u786e\u5b9a\u4e0d\u94a9\u9009" + name + "\u5417\uff1f";
        DialogView dialog = new DialogView(this, new DialogView.ConfirmListener() {         
            @Override
            public void onClick() {
                // On confirm, every ticked commodity under the brand is unticked in its row and in
                // mCommdityInfo, and deleteData and deleteSecondNameMap are called for each one.
                for (int i = 0; i < mFirstSaveNameMap.size(); i++) {
                    int id1 = mFirstSaveNameMap.get(i).getAsInteger(PARENT_ID);
                    if (id1 == parentID) {
                        int type = mFirstSaveNameMap.get(i).getAsInteger("type");
                        if (type == 1) {
                            int commodityId = mFirstSaveNameMap.get(i).getAsInteger("id");
                            mFirstSaveNameMap.get(i).put("type", 0);
                            int size = mCommdityInfo.size();
                            for (int j = 0; j < size; j++) {
                                if (commodityId == mCommdityInfo.get(j).getAsInteger("id")) {
                                    mCommdityInfo.get(j).put("type", 0);
                                    break;
                                }
                            }                            
                            deleteData(commodityId);
                            deleteSecondNameMap(commodityId);
                        }
                        else {
                            continue;
                        }
                    }
                    else {
                        continue;
                    }
                }
                mExpandAdapter.notifyDataSetChanged();
            }
        }, hint);
        dialog.show();
    }
}
