/*
 * Shows a two-level, checkable list: first-level commodity sorts as groups and commodities as
 * children. The subclass supplies its own sorts and commodities, and the shared database
 * singletons are used whenever it returns none. onActivityCreated loads sorts, then commodities,
 * drops empty sorts, groups the commodities with filterData and wires the search bar. Keyword
 * searches and barcode scans run filterData again on the master list. Selection lives in each
 * record's "type" value (1 selected, 0 not) and is written both to the grouped copies and to the
 * matching master record. saveData then adds the selected ids to mSelIdArray.
 */
package com.zenvotec.crm.shopmanage;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.DefineCommoditySortDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.CommonSearchExpandListView;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subclasses fill mFirstID/mFirstNames, may return their own commodity list, and say whether rows
 * can be changed; the result of a scan arrives through onResult as a CallBack.
 */
public abstract class TwoListSelectedCommodityFragment extends CommonFragment implements CallBack<OperaInfo>{
	
	/**
	 * Passed to startActivityForResult for the scanner and matched again in onResult.
	 */
	private static final int REQUEST_SCANCODE = 500;
	
	/**
	 * Set to true by getFirstSortName only when both the self-defined and the defined sort tables
	 * are empty; it is then passed to CommodityDB when commodities are read.
	 */
	protected boolean mIsNotSelfDefine = false; //false表示自定义，true表示用户所有
	/**
	 * Parallel to mFirstID: index i of both lists is group position i in the adapter.
	 */
	public ArrayList<String> mFirstNames = new ArrayList<String>();
	public ArrayList<Integer> mFirstID = new ArrayList<Integer>();//第一级排序名称和id
	/**
	 * One flag per group, rebuilt by getIsSelectSort each time a group view is bound.
	 */
	protected ArrayList<Boolean> isAllSelect = new ArrayList<Boolean>();	
	/**
	 * Master commodity records; each record's "type" holds the selection state.
	 */
	private List<ContentValues> mCommdityInfo = new LinkedList<ContentValues>();
	/**
	 * Keyed by group position (index into mFirstID), not by sort id; the values are copies built
	 * in filterData, so a selection change must be written both here and in mCommdityInfo.
	 */
	private HashMap<Integer, List<ContentValues>> mSecondNameMap = new HashMap<Integer, List<ContentValues>>();	
	
	/**
	 * Only grows in saveData; also handed to CommodityDB when the fallback commodity list is
	 * built, and kept across state saves as a JSON string.
	 */
	public JSONArray mSelIdArray = new JSONArray();//当前界面已选中的查看框id
	private CommonSearchExpandListView mCommonLayout;
	private CommonSearchExpandListView.SearchBarListener searchBarListener;
	public ExpandableListView mExpandList;
	public expandableListAdapter mExpandAdapter;
	public LayoutInflater mInflater;
	private String mScanBarCode;
	public String mKeyword;
	/**
	 * While true, filterData treats the list as a scan match on mScanBarCode instead of a keyword
	 * search.
	 */
	public boolean mIsScanning;
	
	private FragmentActivity mActivity;
	
	/**
	 * Return null to fall back to CommodityDB; a non-null list is used as the master list itself.
	 */
	public abstract List<ContentValues> readSelfCommodityInfoFromDB();
	/**
	 * Must fill mFirstID and mFirstNames in step; leaving mFirstID empty triggers the database
	 * fallback.
	 */
	public abstract void getSelfFirstSortName();
	
	/**
	 * When false, group and child rows are disabled and their check images hidden.
	 */
	protected abstract boolean getIsCanModify();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_expandlist_layout, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mFirstNames.clear();
		mFirstID.clear();
		// Order matters: getFirstSortName sets mIsNotSelfDefine, which readCommdityInfoFromDB
		// needs. filterFirstID needs both lists, filterData needs the pruned mFirstID, and
		// initControlView comes last.
		getFirstSortName();
		readCommdityInfoFromDB();
		//移除没有商品的排序
		filterFirstID();
        filterData();
        initControlView();  
	}

    /**
     * Keeps only sort ids for which CommodityDB finds a commodity in mCommdityInfo, rebuilding
     * names alongside so indices stay aligned; e.g. ids [3,7,9] with goods only under 7 become
     * [7].
     */
    private void filterFirstID() {
    	ArrayList<String> newFirstNames = new ArrayList<String>();
		ArrayList<Integer> newFirstID = new ArrayList<Integer>();

		for (int i = 0; i < mFirstID.size(); i++) {
			int sortid = mFirstID.get(i);
			if(CommodityDB.getInstance().isFirstIDContainsCommodity(sortid,mCommdityInfo)){
				newFirstID.add(sortid);
				newFirstNames.add(mFirstNames.get(i));
			}
		}
		
		mFirstID = newFirstID;
		mFirstNames = newFirstNames;
	}
    
    /**
     * The first pass picks candidate records by keyword or scan mode. The second builds copies,
     * applies the pinyin-initial test or scan marking, and files each copy under its group
     * position.
     */
    private void filterData(){
    	List<ContentValues> secondtNames = new LinkedList<ContentValues>();

        int infoCount = mCommdityInfo.size();
		secondtNames.clear();
        mSecondNameMap.clear();
        // Decides whether a non-letter keyword is searched against barcodes instead of names.
        boolean isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword,4);
		boolean isSZM = false;
		// In scan mode every record is a candidate; matching on the scanned code happens in the
		// second pass.
		if (!mIsScanning) {
			//查询名称中带有关键字的商品
			if (!TextUtils.isEmpty(mKeyword) && (mKeyword.getBytes()[0] >= 'a' && mKeyword.getBytes()[0] <= 'z' || mKeyword.getBytes()[0] >= 'A' && mKeyword.getBytes()[0] <= 'Z')) {
				isSZM = true;
				for (int index = 0; index < infoCount; index++) {
	                secondtNames.add(mCommdityInfo.get(index));
				}
			} else if (!TextUtils.isEmpty(mKeyword)) {
				for (int index = 0; index < infoCount; index++) {
					if(!isQueryBar){
						String[] keyWordStr =mKeyword.split(" ");
				        boolean isContain = false;
				        for(int k=0;k<keyWordStr.length;k++){
				        	if(keyWordStr[k].trim().length()!=0){
				        		if(mCommdityInfo.get(index).getAsString("name").contains(keyWordStr[k])){
				        			isContain = true;
				        		}else{
				        			isContain = false;
				        			break;
				        		}
				        	}
				        }
				        if(isContain){
				        	secondtNames.add(mCommdityInfo.get(index));
				        }
					}else if((mCommdityInfo.get(index).getAsString("bigbarcode") != null && mCommdityInfo.get(index).getAsString("bigbarcode").contains(mKeyword)) ||
							mCommdityInfo.get(index).getAsString("smallbarcode").contains(mKeyword)){
						secondtNames.add(mCommdityInfo.get(index));
					}
				}
			}else{
				for (int index = 0; index < infoCount; index++) {
	                secondtNames.add(mCommdityInfo.get(index));
				}
			}
		} else {
			for (int i = 0; i < infoCount; i++) {
                secondtNames.add(mCommdityInfo.get(i));
			}
		}
		
		int secondSize = secondtNames.size();
		for (int j = 0; j < secondSize; j++) {
			boolean isNeedAdd = false;
			// A fresh copy, so the grouped entries are separate objects from the master records.
			ContentValues contentValues = new ContentValues();
			int selfDefineID = secondtNames.get(j).getAsInteger("sid");
			// Each non-blank token, uppercased, must appear in the name's pinyin initials; e.g.
			// "kl" is tested as "KL".
			if (isSZM) {             
				String[] keyWordStr =mKeyword.split(" ");
				boolean isContain = false;
				String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("name"));
				for(int k=0;k<keyWordStr.length;k++){
					if(keyWordStr[k].trim().length()!=0){
						 if(pingyin.contains(keyWordStr[k].toUpperCase())){
							 isContain = true;
						 }else{
							 isContain = false;
							 break;
						 }
					}
				}
				if(!isContain){
					continue;
				}
			}
			int commodityId = secondtNames.get(j).getAsInteger("id");
			contentValues.put("id",commodityId);
			
			contentValues.put("sid",selfDefineID);
			String code = secondtNames.get(j).getAsString("smallbarcode");
			contentValues.put("smallbarcode",code);
			contentValues.put("name", secondtNames.get(j).getAsString("name"));
			String bigCode = secondtNames.get(j).getAsString("bigbarcode");      
			contentValues.put("bigbarcode",bigCode);
			contentValues.put("scalename", secondtNames.get(j).getAsString("scalename"));
			contentValues.put("type", secondtNames.get(j).getAsString("type"));
			
			// A small barcode containing the scanned code marks the copy as selected and also
			// marks the master record with the same id.
			if (mIsScanning) {
				if (code.contains(mScanBarCode)) {
					isNeedAdd = true;
					contentValues.put("type", 1);
					int size = mCommdityInfo.size();
					//更新已选中商品数组
					for (int mm = 0; mm < size; mm++) {
						ContentValues cv = mCommdityInfo.get(mm);
						if (commodityId == cv.getAsInteger("id")) {
							mCommdityInfo.get(mm).put("type", 1);
							break;
						}
					}
				}
			}
			
			// Finds the group position whose sort id equals this record's sid; records with a sid
			// not in mFirstID are dropped.
			int idType = -1;
			int size = mFirstID.size();
			for (int i = 0; i < size; i++) {
				if (selfDefineID == mFirstID.get(i)) {
					idType = i;
					break;
				}
			}
			if (idType != -1) {   //表示有商品的
				// Appends to the group's list, creating it on first use, so children keep
				// master-list order.
				if (mSecondNameMap.containsKey(idType)) {
					mSecondNameMap.get(idType).add(contentValues);
				} else {
					List<ContentValues> names = new LinkedList<ContentValues>();
					names.add(contentValues);
					mSecondNameMap.put(idType, names);
				}

				if (mIsScanning) {
					if (isNeedAdd) {
					}
				}
			} 

		}
    }
    
    private void readCommdityInfoFromDB(){
		// The reference is then replaced, so a list returned by the subclass becomes the master
		// list and receives selection changes.
		mCommdityInfo.clear();
		List<ContentValues> commodityInfo = readSelfCommodityInfoFromDB();
		if (commodityInfo != null) {
			mCommdityInfo = commodityInfo;
		} else { //自定义没读出商品，商品基础设置中读
			mCommdityInfo = CommodityDB.getInstance().setTwoListSelectedCommodityInfo(mSelIdArray,mIsNotSelfDefine);
		}
	}
    
    public void setFilterType(int type){
    	// Only valid after initControlView has set mCommonLayout.
    	mCommonLayout.setFilterType(type);
    }
	
	private void initControlView(){
		mInflater = LayoutInflater.from(mActivity);
		mCommonLayout= (CommonSearchExpandListView) findViewById(R.id.commonsearch_expandlistview);
        // Keyword changes refilter at once; scan opens the capture screen, whose result comes back
        // through onResult.
        searchBarListener = new CommonSearchExpandListView.SearchBarListener() {
			@Override
			public void updateBySpinnerIndex(int index) {
				
			}
			
			@Override
			public void updateByPopwindow(View view) {
				
			}
			
			@Override
			public void updateByKeyWord(String keyword) {
				// Leaves scan mode so the new keyword drives filterData.
				mIsScanning = false;
				mKeyword = keyword;
				filterData();
				mExpandAdapter.notifyDataSetChanged();
			}

			@Override
			public void scan() {
				Intent intent = new Intent(mActivity, CaptureActivity.class);
		        intent.putExtra("Title", true);
		        startActivityForResult(intent, REQUEST_SCANCODE);
			}
			
		};
		
		mCommonLayout.setSearchBarListener(searchBarListener);
		
		mExpandList = mCommonLayout.getExpandableListView(); 
		// Collapses every other group so at most one stays open.
		mExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				int size = mFirstNames.size();
				for (int i = 0; i < size; i++) {
					if (i != groupPosition) {
						mExpandList.collapseGroup(i);
					}
				}
			}
		});
	}
	

	
	//获取一级名称
	private void getFirstSortName() {
		// Three-step lookup: subclass sorts, then DefineCommoditySortDB, then CommoditySortDB.
		// mIsNotSelfDefine is set only when the last one is needed.
		mFirstID.clear();
		mFirstNames.clear();
		
		getSelfFirstSortName();
		
		//没读出用户自定义商品排序，从商品基础设置中读
    	if(mFirstID == null || mFirstID.size() <= 0){
    		DefineCommoditySortDB.getInstance().getFirstBrand(mFirstID,mFirstNames);
    		if (mFirstID.size() <= 0) {
				mIsNotSelfDefine = true;
				CommoditySortDB.getInstance().getFirstBrand(mFirstID,mFirstNames);
			}
    	}
	}

	// 返回每个分类下 商品中是否全选,用来设置分类前面的勾选
	private void getIsSelectSort() {
		Cursor cur = null;
		// A group's flag ends true only if it has at least one child and none has type 0.
		isAllSelect.clear();
		int size = mFirstID.size();
		for (int index = 0; index < size; index++) {
			isAllSelect.add(true);
			if(mSecondNameMap.get(index)==null){
				isAllSelect.set(index, false);
				continue;
			}
			int count = mSecondNameMap.get(index).size();
			if (count == 0) {
				isAllSelect.set(index, false);
				continue;
			}

			for (int j = 0; j < count; j++) {
				if (mSecondNameMap.get(index).get(j).getAsInteger("type") == 0) {
					isAllSelect.set(index, false);
					break;
				}
			}
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	/**
	 * Adds the id of each selected master record to mSelIdArray unless it is already there; it
	 * only adds, so ids already present stay when their record is unselected.
	 */
	public void saveData(){
		int size = mCommdityInfo.size();
		//更新已选中商品数组
		for (int i = 0; i < size; i++) {
			ContentValues cv = mCommdityInfo.get(i);
			if (cv.getAsInteger("type") == 1) {
				int addId = cv.getAsInteger("id");
				boolean isContain = false;
				for(int j=0;j<mSelIdArray.length();j++){
					// An unreadable array entry is compared as 0.
					int id = 0;
					try {
						id = mSelIdArray.getInt(j);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(id==addId){
						isContain = true;
						break;
					}
				}
				if(!isContain){
					mSelIdArray.put(addId);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Groups are positions in mFirstID and children are the lists in mSecondNameMap.
	 */
	public class expandableListAdapter extends BaseExpandableListAdapter{
		private GroupContainer holder1 = null;
		private GroupContainer holder = null;
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Only called for existing children; getChildrenCount reports 0 for groups with no
			// list.
			return mSecondNameMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Plain positions are used as ids, consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return super.getChildType(groupPosition, childPosition);
		}

		@Override
		public int getChildTypeCount() {
			return super.getChildTypeCount();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

			final ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
			// Inflates a new row only when there is no recycled view; the views are cached in its
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_second_select_listview_item, null);
				ImageView chooseImage = (ImageView) convertView.findViewById(R.id.image_is_select);
				TextView textView = (TextView) convertView.findViewById(R.id.text_commodityname);
				RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder1 = new GroupContainer();
				holder1.chooseImage = chooseImage;
				holder1.tv = textView;
				holder1.layout = layout;
				convertView.setTag(holder1);
			} else {
				holder1 = (GroupContainer) convertView.getTag();
			}

			// Flips type between 0 and 1 on the grouped copy and on the master record with the
			// same id, then refreshes so group counts and checks are redrawn.
			holder1.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContentValues contentValues = mSecondNameMap.get(groupPosition).get(childPosition);
					int flag = contentValues.getAsInteger("type");
					int commodityID = contentValues.getAsInteger("id");
					if (flag == 0) {
						mSecondNameMap.get(groupPosition).get(childPosition).put("type", 1);

						holder1.chooseImage.setImageResource(R.drawable.imageview_multi_sel);
						int size = mCommdityInfo.size();
						for (int j = 0; j < size; j++) {
							if (commodityID== mCommdityInfo.get(j).getAsInteger("id")) {
								mCommdityInfo.get(j).put("type", 1);
								break;
							}
						}

					} else {
						mSecondNameMap.get(groupPosition).get(childPosition).put("type", 0);
						int size = mCommdityInfo.size();
						for (int j = 0; j < size; j++) {
							if (commodityID == mCommdityInfo.get(j).getAsInteger("id")) {
								mCommdityInfo.get(j).put("type", 0);
								break;
							}
						}
						holder1.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
					}
					mExpandAdapter.notifyDataSetChanged();
				}
			});

			String s = contentValues.getAsString("name");
			String scalename = contentValues.getAsString("scalename");
			// The row text is the name followed by the scale name.
			holder1.tv.setText(s+scalename);

			if (contentValues.getAsInteger("type") == 0) {
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
			} else {
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_sel);
			}
			
			// Read-only mode: rows cannot be clicked and the check image is hidden.
			if (!getIsCanModify()) {
				holder1.layout.setClickable(false);
				holder1.layout.setEnabled(false);
				holder1.chooseImage.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Groups with no list or an empty list count as zero children.
			if (mSecondNameMap == null || mSecondNameMap.isEmpty()) {
				return 0;
			}else{
				return (mSecondNameMap.get(groupPosition)==null || mSecondNameMap.get(groupPosition).isEmpty())?0:mSecondNameMap.get(groupPosition).size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mFirstID.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mFirstID.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_first_select_listview_item, null);
				ImageView chooseImage = (ImageView) convertView.findViewById(R.id.image_is_select);
				TextView textView = (TextView) convertView.findViewById(R.id.text_text);
				ImageView image = (ImageView) convertView.findViewById(R.id.image_image);
				RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder = new GroupContainer();
				holder.layout = layout;
				holder.chooseImage = chooseImage;
				holder.tv = textView;
				holder.image = image;
				holder.chooseImage.setTag(groupPosition);
				holder.layout.setTag(groupPosition);
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
				holder.chooseImage.setTag(groupPosition);
				holder.layout.setTag(groupPosition);
			}


			String s = mFirstNames.get(groupPosition);
			int num = 0;
			if (mSecondNameMap != null && !mSecondNameMap.isEmpty() && mSecondNameMap.get(groupPosition)!= null
            		&& !mSecondNameMap.get(groupPosition).isEmpty()) {
				num = mSecondNameMap.get(groupPosition).size();
			}
			// Group label shows the child count, e.g. "Drinks(3)".
			s = s + "(" + num + ")";
			holder.tv.setText(s);

			// Rebuilds every group's flag before reading this group's.
			getIsSelectSort();
			if (isAllSelect.get(groupPosition)) {
				holder.chooseImage.setImageResource(R.drawable.imageview_multi_sel);
			} else {
				holder.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
			}

			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A group without children only shows a warning.
					if (mSecondNameMap == null || mSecondNameMap.isEmpty() || mSecondNameMap.get(groupPosition)== null
		            		|| mSecondNameMap.get(groupPosition).isEmpty() || mSecondNameMap.get(groupPosition).size() == 0) {
						new WarningView().toast(mActivity, R.string.shopmanage_twolistselectedcommodityactivity_no_commodity);
						return;
					}
					// A fully selected group is cleared; otherwise every child is selected, each
					// change also applied to its master record.
					if (isAllSelect.get(groupPosition) == true) {
						isAllSelect.set(groupPosition, false);
						holder.chooseImage.setImageResource(R.drawable.imageview_multi_sel);

						int count = mSecondNameMap.get(groupPosition).size();
						for (int i = 0; i < count; i++) {
							mSecondNameMap.get(groupPosition).get(i).put("type", 0);

							int id = mSecondNameMap.get(groupPosition).get(i).getAsInteger("id");
							int size = mCommdityInfo.size();
							for (int j = 0; j < size; j++) {
								if (id == mCommdityInfo.get(j).getAsInteger("id")) {
									mCommdityInfo.get(j).put("type", 0);
									break;
								}
							}
						}
					} else {
						isAllSelect.set(groupPosition, true);
						holder.chooseImage.setImageResource(R.drawable.imageview_multi_sel);

						int count = mSecondNameMap.get(groupPosition).size();
						for (int i = 0; i < count; i++) {
							mSecondNameMap.get(groupPosition).get(i).put("type", 1);

							int id = mSecondNameMap.get(groupPosition).get(i).getAsInteger("id");
							int size = mCommdityInfo.size();
							for (int j = 0; j < size; j++) {
								if (id == mCommdityInfo.get(j).getAsInteger("id")) {
									mCommdityInfo.get(j).put("type", 1);
									break;
								}
							}
						}
					}
					mExpandAdapter.notifyDataSetChanged();
				}
			});

			// The arrow image follows the expanded state.
			if (isExpanded) {
				holder.image.setImageResource(R.drawable.item_expanded);
			} else {
				holder.image.setImageResource(R.drawable.item_collapsed);
			}
			
			if (!getIsCanModify()) {
				holder.layout.setClickable(false);
				holder.layout.setEnabled(false);
				holder.chooseImage.setVisibility(View.GONE);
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
		 * View holder cached in a row's tag so recycled rows skip findViewById.
		 */
		private class GroupContainer {
			public RelativeLayout layout;
			public TextView tv;
			public ImageView chooseImage;
			public ImageView image;
		}
	}

	@Override
	public void onResult(OperaInfo result) {
		Intent data = (Intent) result.getObject("Intent");
		switch (result.getInt("RequestCode")) {
			case REQUEST_SCANCODE:
				if (data == null) {
					new WarningView().toast(mActivity,R.string.scan_fail);
					return;
				} else {
					mScanBarCode = data.getStringExtra("scancode");
					System.out.println(mScanBarCode);
					if (mScanBarCode == null || mScanBarCode.length() <= 0) {
						mIsScanning = false;
						new WarningView().toast(mActivity,R.string.scan_fail);
						return;
					}
	
					mIsScanning = true;
					filterData();
					mExpandAdapter.notifyDataSetChanged();
	
					if (mSecondNameMap == null || mSecondNameMap.isEmpty()) {
						return;
					}
	
					int countName = mFirstNames.size();
					boolean isSelected = false;
					for (int t = 0; t < countName; t++) {
						if (mSecondNameMap.containsKey(t)) {
							int m = 0;
							int childCount = mSecondNameMap.get(t).size();
							if (!isSelected) {
								for (; m < childCount; m++) {
									String code = mSecondNameMap.get(t).get(m).getAsString("smallbarcode");
									String bigCode = mSecondNameMap.get(t).get(m).getAsString("bigbarcode");
									// Matches on either the small or the big barcode here.
									if (code.contains(mScanBarCode) || (bigCode != null && bigCode.contains(mScanBarCode))) {
										isSelected = true;
										mExpandList.expandGroup(t);
										mExpandList.setSelectedChild(t, m, true);
										System.out.println("刷新第一级" + t + "第二级" + m);
										break;
									}
								}
	
								// The loop ran to the end without a match, so this group is
								// collapsed.
								if (m >= childCount) {
									mExpandList.collapseGroup(t);
								}
							} else {
								mExpandList.collapseGroup(t);
							}
						} else {
							mExpandList.collapseGroup(t);
						}
					}
	
					// Leaves scan mode so later refilters do not repeat the scan marking.
					mIsScanning = false;
				}
		}
	}
	
	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putString("mScanBarCode",mScanBarCode);
		outState.putString("mKeyword",mKeyword);
		outState.putBoolean("mIsScanning",mIsScanning);
		outState.putBoolean("mIsNotSelfDefine",mIsNotSelfDefine);
		outState.putStringArrayList("mFirstNames",mFirstNames);
		outState.putIntegerArrayList("mFirstID",mFirstID);
		outState.putString("mSelectCommodityIdArray", mSelIdArray.toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mScanBarCode = savedInstanceState.getString("mScanBarCode");
		mKeyword = savedInstanceState.getString("mKeyword");
		mIsScanning = savedInstanceState.getBoolean("mIsScanning");
		mIsNotSelfDefine = savedInstanceState.getBoolean("mIsNotSelfDefine");
		mFirstNames = savedInstanceState.getStringArrayList("mFirstNames");
		mFirstID = savedInstanceState.getIntegerArrayList("mFirstID");
		// An absent or empty string, or one that fails to parse, leaves the current mSelIdArray in
		// place.
		if(savedInstanceState.getString("mSelectCommodityIdArray") != null 
				&& savedInstanceState.getString("mSelectCommodityIdArray").length()!=0){
			try {
				mSelIdArray  = new JSONArray(savedInstanceState.getString("mSelectCommodityIdArray"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
