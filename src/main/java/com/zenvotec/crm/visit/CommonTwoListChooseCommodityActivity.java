/*
 * Builds a two-level expandable commodity picker for a shop. onCreate loads the commodity rows
 * once, from the subclass's readSelfCommodityInfoFromDB or else from CommodityDB. filterData turns
 * the search keyword, the visit-norm flag, the sort spinner and the scan state into mFirstNameMap,
 * the group rows. The subclass's getThirdDetailInfo then fills mSecondNameMap, the child rows, and
 * the inner adapter reads both maps by group position. Each search-bar callback updates one piece
 * of filter state, re-runs filterData and refreshes the adapter, so the adapter the subclass
 * assigns to mExpandAdapter must exist before the first callback.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.MenuPopupSelector;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses supply the data source, the child rows and the child views; this class owns the
 * filtering, scanning and saved state.
 */
public abstract class CommonTwoListChooseCommodityActivity  extends CommonActivity implements CommonSearchExpandListView.SearchBarListener{
	public SecondExpandListViewAdapter mExpandAdapter;
	public ExpandableListView mExpandList;
	public LayoutInflater mInflater;
	
	/**
	 * Falls back to 0 when the launching intent has no "ShopId" extra.
	 */
	public int mShopId;
	/**
	 * Index into mChooseIds; 0 turns the sort filter off in filterData.
	 */
	public int mSortIndex = 0;												// 分类筛选，选择的下标
	/**
	 * When 1, only rows whose "flag" column is 1 survive filtering; any other value keeps all
	 * rows.
	 */
	public int mFlag = 0;	
	public String mKeyword;													// 搜索框接收的关键字
	
	/**
	 * Full row set loaded once in onCreate; filterData only reads it, so changing a filter never
	 * reloads from the database.
	 */
	private List<ContentValues> mCommdityInfo = new LinkedList<ContentValues>();	// 原始商品展开信息
	/**
	 * Rebuilt by every filterData call; each entry holds only id, bigbarcode, name and scalename.
	 */
	public List<ContentValues> mFirstNameMap = new ArrayList<ContentValues>();   	// 存放有需要显示的一级列表数据
	/**
	 * Keyed by group position; getChildrenCount calls size() on the entry, so every index of
	 * mFirstNameMap needs a list here.
	 */
	public HashMap<Integer, List<ContentValues>> mSecondNameMap = new HashMap<Integer, List<ContentValues>>(); // 查询出来的二级列表数据
	
	private CommonSearchExpandListView mCommonLayout;
	/**
	 * Bit flags: bit value 4 enables the sort filter in filterData, and bit value 2 is tested
	 * while loading rows.
	 */
	public int mFilterType = 0;

	private String[] mChooseNames = null;
	private String mPrompt = "";
	/**
	 * Parallel to mChooseNames and indexed by mSortIndex.
	 */
	public int[] mChooseIds = null;
	private static final int REQUEST_SCANCODE = 500;
	/**
	 * While true, filterData keeps every row; the keyword and spinner callbacks clear it.
	 */
	public boolean mIsScanning;
	private String mScanBarCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_expandlist_layout);
		
		// Must be read before loading, because the database fallback queries by this shop id.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		readCommdityInfoFromDB();
		
		// Runs before initControlView, so mCommonLayout is still null here; the first group list
		// is built before any view exists.
		filterData();
		initControlView();
		// Passes only the names and prompt that setSortInfo stored before this point.
		mCommonLayout.setChooseItemInfo(mChooseNames, mPrompt);
	}
	
	/**
	 * Dereferences mCommonLayout, so it only works once onCreate has run initControlView.
	 */
	public void setFilterType(int filterType) {														// 设置过滤方式
		mCommonLayout.setFilterType(filterType);
		this.mFilterType = filterType;
	}
	
	/**
	 * A null or empty name array is ignored, and the earlier ids and prompt stay in place.
	 */
	public void setSortInfo(String[] chooseNames, int[] chooseIds, String prompt) {					// 处理商品类型时需要
		if (chooseNames != null && chooseNames.length > 0) {
			this.mChooseNames = chooseNames;
			this.mChooseIds = chooseIds;
			this.mPrompt = prompt;
		}
	}
	
	/**
	 * Two passes: the first picks candidate rows from mCommdityInfo, and the second applies
	 * pinyin-initial matching and the sort filter while copying into mFirstNameMap;
	 * getThirdDetailInfo then rebuilds the children.
	 */
	public void filterData() {			   // 过滤商品信息
		boolean isSZM = false;
		
		List<ContentValues> secondtNames = new LinkedList<ContentValues>();		//过滤后的放在这里
		int infoCount = mCommdityInfo.size();									//防止多次调用函数体
		secondtNames.clear();
		mFirstNameMap.clear();
		// When this returns true, the keyword is matched as a substring of bigbarcode instead of
		// the name.
		boolean isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword, 4);			// 查询商品4码查询
		
		if(!mIsScanning){
			// A keyword whose first byte is an ASCII letter switches to pinyin-initial mode: this
			// pass applies only the flag filter, and the initials are matched in the second pass.
			if (!TextUtils.isEmpty(mKeyword) && (mKeyword.getBytes()[0] >= 'a' && mKeyword.getBytes()[0] <= 'z' || mKeyword.getBytes()[0] >= 'A' && mKeyword.getBytes()[0] <= 'Z')) {					// 首字符判断是否是首字母
				isSZM = true;
				
				if (mFlag == 1) {
					for (int i = 0; i < infoCount; i++) {
						if (mCommdityInfo.get(i).getAsInteger("flag") == 1) {	//拜访规范
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
				} else {
					for (int i = 0; i < infoCount; i++) {
						secondtNames.add(mCommdityInfo.get(i));
					}
				}
			} else if (!TextUtils.isEmpty(mKeyword) && mFlag == 1) {		// 有搜索通道，拜访规范
				for (int i = 0; i < infoCount; i++) {
					if (!isQueryBar) {										// 过滤名字
						String[] keyWordStr = mKeyword.split(" ");
						boolean isContain = false;
						for (int k = 0; k < keyWordStr.length; k++) {
							if (keyWordStr[k].trim().length() != 0) {
								if (mCommdityInfo.get(i).getAsString("name").contains(keyWordStr[k])
										&& mCommdityInfo.get(i).getAsInteger("flag") == 1) {
									isContain = true;
								} else{
									isContain = false;
									break;
								}
							}
						}

						if (isContain) {
							secondtNames.add(mCommdityInfo.get(i));
						}
					} else {
						if (mCommdityInfo.get(i).getAsString("bigbarcode").contains(mKeyword)
								&& mCommdityInfo.get(i).getAsInteger("flag") == 1) {					// 查询4码
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
				}
			} else if (!TextUtils.isEmpty(mKeyword)) {						// 有搜索通道，全部商品
				for (int i = 0; i < infoCount; i++) {
					if (!isQueryBar) {										// 过滤名字
						String[] keyWordStr = mKeyword.split(" ");
						boolean isContain = false;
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
					} else {
						if (mCommdityInfo.get(i).getAsString("bigbarcode").contains(mKeyword)) {					// 查询4码
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
				}
			} else {
				// With no keyword, only the flag filter applies.
				if (mFlag == 1) {											// 无搜索通道，拜访规范
					for (int i = 0; i < infoCount; i++) {
						if (mCommdityInfo.get(i).getAsInteger("flag") == 1) {	// 拜访规范
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
				} else {													// 全部商品
					for (int i = 0; i < infoCount; i++) {
						secondtNames.add(mCommdityInfo.get(i));
					}
				}
				 
			} 
		}else{															// 扫描直接出来							
			// During a scan all rows are kept; onActivityResult finds the scanned row among them
			// afterwards.
			for (int i = 0; i < infoCount; i++) {
				secondtNames.add(mCommdityInfo.get(i));
			}
		}

		// Second pass over the candidates, which builds mFirstNameMap.
		int secondSize = secondtNames.size();							// 放到该放的地方去
		for (int j = 0; j < secondSize; j++) {
			ContentValues contentValues = new ContentValues();
			if (isSZM) {
				String[] keyWordStr = mKeyword.split(" ");
				boolean isContain = false;
				// Each name is reduced to its pinyin initials and each token is upper-cased before
				// the contains check, so keyword "kl" needs "KL" inside the initials string.
				String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("name"));	//获取每个商品名字的拼音首字母
				for (int k = 0; k < keyWordStr.length; k++) {
					if (keyWordStr[k].trim().length() != 0){
						if(pingyin.contains(keyWordStr[k].toUpperCase())){
							isContain = true;
						}else{
							isContain = false;
							break;
						}
					}
				}
				
				if(!isContain)
					continue;
			} 
			// Only these four columns are copied into a new ContentValues, so the group rows are
			// separate objects from the source rows.
			int commodityId = secondtNames.get(j).getAsInteger("id");
			contentValues.put("id", commodityId);
			String code = secondtNames.get(j).getAsString("bigbarcode");
			contentValues.put("bigbarcode", code);
			
			String bigCode = secondtNames.get(j).getAsString("bigbarcode");
			contentValues.put("bigbarcode", bigCode);
			contentValues.put("name", secondtNames.get(j).getAsString("name"));
			contentValues.put("scalename", secondtNames.get(j).getAsString("scalename"));
			
			// Applies only when bit 4 of mFilterType is set and a non-zero spinner index is
			// chosen; for example, with mSortIndex 2 a row is kept only if its top sort id equals
			// mChooseIds[2], so mChooseIds must be longer than mSortIndex.
			if ((mFilterType & 4) == 4
					&& mSortIndex != 0) {
				int topSortId = CommoditySortDB.getInstance().getFirstSortIdbySortId(commodityId); //获取父id
				if (topSortId == mChooseIds[mSortIndex]) {
					mFirstNameMap.add(contentValues);
				}
			} else {
				mFirstNameMap.add(contentValues);
			}
		}

		// Group positions have just changed, so the subclass must rebuild mSecondNameMap to match
		// them.
		getThirdDetailInfo();
	}

	private void readCommdityInfoFromDB() {
		mCommdityInfo.clear();
		
		// A non-null list from the subclass replaces the default database query entirely.
		List<ContentValues> commodityInfo = readSelfCommodityInfoFromDB();
		if (commodityInfo != null) {
			mCommdityInfo = commodityInfo;
		} else {
			ArrayList<Integer> saleCommodityID = new ArrayList<Integer>();	
			saleCommodityID.clear();
			
			if ((mFilterType & 2) == 2) {
				String saleCommodityStr = ShopDB.getInstance().getShopDetailInfo(mShopId).getSaleCommodity();
				if (saleCommodityStr != null && saleCommodityStr.length() > 0) {
					getSaleCommodityID(saleCommodityStr, saleCommodityID);
				}
			} 
	
			// Default source: the common two-level commodity rows for mShopId.
			mCommdityInfo = CommodityDB.getInstance().getCommonTwoListCommodityInfo(mShopId);
		} 
	}
	
	public abstract List<ContentValues> readSelfCommodityInfoFromDB();
	
	/**
	 * Appends to the caller's list without clearing it and skips empty pieces; for example,
	 * "12;;34;" adds 12 and 34.
	 */
	public void getSaleCommodityID(String saleCommodityStr, ArrayList<Integer> saleCommodityID) {
		String rowStr[] = saleCommodityStr.split(";");
		if (rowStr != null && rowStr.length > 0) {
			for (int i = 0; i < rowStr.length; i++) {
				if (rowStr[i].length() > 0) {
					saleCommodityID.add(GpsUtils.strToInt(rowStr[i]));
				}
			}
		}
	}
	
	private void initControlView() {
		mInflater = LayoutInflater.from(this);
		mCommonLayout = (CommonSearchExpandListView) findViewById(R.id.commonsearch_expandlistview);
		mCommonLayout.setSearchBarListener(this);
		mExpandList = mCommonLayout.getExpandableListView();

		// Gives accordion behaviour: opening one group collapses every other group, so at most one
		// group is open.
		mExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				int size = mFirstNameMap.size();
				for (int i = 0; i < size; i++) {
					/**当有一个分组打开的时候其他的分组都收起来**/
					if (i != groupPosition) {
						mExpandList.collapseGroup(i);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SCANCODE:
			// A null result intent is treated as a failed scan.
			if(data == null){
				new WarningView().toast(this, R.string.scan_fail);			// 扫描失败
			}else{
				mScanBarCode = data.getStringExtra("scancode");
				System.out.println(mScanBarCode);
				if (mScanBarCode != null && mScanBarCode.length() > 0) {
					// Setting this before filterData makes it keep every row, so the scanned
					// commodity can be found by barcode below.
					mIsScanning = true;

					filterData();
					getThirdDetailInfo();
					mExpandAdapter.notifyDataSetChanged();

					// Only the first group whose bigbarcode contains the scanned code is expanded
					// and selected, and all other groups are collapsed; for example, scan "6901"
					// opens the first row with barcode "69012345".
					if (mSecondNameMap != null && !mSecondNameMap.isEmpty()) {
						int countName = mFirstNameMap.size();
						boolean isSelected = false;
						for (int t = 0; t < countName; t++) {
							ContentValues cv = mFirstNameMap.get(t);
							String code = cv.getAsString("bigbarcode");
							String bigCode = cv.getAsString("bigbarcode");
	
							if (!isSelected) { 
								if ((code != null && code.contains(mScanBarCode)) || (bigCode != null && bigCode.contains(mScanBarCode))) {		
									isSelected = true;
									mExpandList.expandGroup(t);
									mExpandList.setSelectedGroup(t);
								} else {
									mExpandList.collapseGroup(t);
								}
							} else {
								mExpandList.collapseGroup(t);
							}

						}
					}
				} else {
					// An empty scan code leaves normal filtering in effect.
					mIsScanning = false;
					new WarningView().toast(this, R.string.scan_fail);		// 扫描失败
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCommdityInfo = null;
		mExpandAdapter = null;
		mFirstNameMap = null;
		mSecondNameMap = null;
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void updateBySpinnerIndex(int index) {
		mIsScanning = false;
		if (mSortIndex != index) {
			mSortIndex = index;
			filterData();
			mExpandAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void updateByKeyWord(String keyword) {
		mIsScanning = false;
		this.mKeyword = keyword;
		filterData();
		getThirdDetailInfo();
		mExpandAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateByPopwindow(View v) {
		String[] listText = new String[]{getResources().getString(R.string.visit_commonthreelistselectedactivity_shop_sale_commodity), getResources().getString(R.string.visit_commonthreelistselectedactivity_all_commodity)};
		new MenuPopupSelector(this,new MenuPopupSelector.ResultListener(){
		@Override
			public void onResultChanged(int witch) {
				mFlag = witch + 1;
				filterData();
				mExpandAdapter.notifyDataSetChanged();
			}
		}, v, listText);
		
	}
	
	/**
	 * Groups come from mFirstNameMap and children from mSecondNameMap, both indexed by group
	 * position; subclasses draw only the child views.
	 */
	public abstract class SecondExpandListViewAdapter extends BaseExpandableListAdapter {
		private class GroupContainer1 {
			public TextView tv;
			public ImageView image;
		}

		/**
		 * The context argument is not kept; views are inflated with the activity's mInflater.
		 */
		public SecondExpandListViewAdapter(Context context) {
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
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
		public Object getGroup(int groupPosition) {
			return mFirstNameMap.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mFirstNameMap.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every group reports id 0, and hasStableIds returns false to match.
			return 0;
		}

		@Override
		public abstract View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent);

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// The view holder lets recycled rows skip their findViewById lookups.
			GroupContainer1 holder;
			if (convertView == null) {
				System.out.println("SecondExpandListViewAdapter create");
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, null);
				TextView textView = (TextView) convertView.findViewById(R.id.text_text);//公用布局，使用通用id
				ImageView choose = (ImageView) convertView.findViewById(R.id.image_image);//公用布局，使用通用id
				holder = new GroupContainer1();
				holder.tv = textView;
				holder.image = choose;
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer1) convertView.getTag();
			}
			
			// The 5dp left margin is set again on every bind, including on recycled views.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tv.getLayoutParams();
			lp.leftMargin = GpsUtils.dip2px(5);
			holder.tv.setLayoutParams(lp);
			
			
			ContentValues contentValues = (ContentValues) getGroup(groupPosition);
			String scale = contentValues.getAsString("scalename");
			
			String s;
			// The scale name is appended with no separator, so "Cola" and "500ml" display as
			// "Cola500ml".
			if(scale != null && scale.length() > 0){
				s = contentValues.getAsString("name") + scale;
			}else{
				s = contentValues.getAsString("name");
			}
	
			holder.tv.setText(s);                               
			// The icon follows the list's current expanded state for this group.
			boolean isExpand = mExpandList.isGroupExpanded(groupPosition);//根据分组展开状态切换图标     
			if (isExpand) {
				holder.image.setImageResource(R.drawable.imageview_expandlist_collpase);
			} else {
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
	
	/**
	 * Must fill mSecondNameMap with a list for each group position in mFirstNameMap; filterData
	 * calls it at the end of each run.
	 */
	public abstract void getThirdDetailInfo();
	   
	@Override
	public void scan() {
		Intent intent =new Intent(this, CaptureActivity.class);
		intent.putExtra("Title", true);
		startActivityForResult(intent, REQUEST_SCANCODE);
	}
	
	/**
	 * Returns true when at least one row has columnname equal to id and columnname2 equal to
	 * value1; value1 is passed as a bound argument, and a failed query returns false.
	 */
	protected boolean isExistby2Id(SQLiteDatabase sqlite, String tablename, String columnname, int id, String columnname2, String value1) {
		Cursor cur = null; 
		try {
			cur = sqlite.query(true, tablename, null, columnname +"="+ id  
					+ " and " +columnname2+ " = ?" , new String[]{value1}, null, null, null, null);
		} catch (Exception e) {
			return false;
		}
			
		if(cur != null && cur.getCount() > 0){
			// The cursor is only counted, so moving it has no effect on the result.
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur != null)
				cur.close();
			return false;
		}
		
	}
	
	/**
	 * Same check as isExistby2Id, with a third column equal to value2.
	 */
	protected boolean isExistby3Id(SQLiteDatabase sqlite, String tablename, String columnname, int id, String columnname2, String value1, String columnname3, String value2) {
		Cursor cur = null; 
		try {
			cur = sqlite.query(true, tablename, null, columnname +"="+ id  
					+ " and " + columnname2 + " = ?" + " and " + columnname3 + " = ?" , new String[]{value1, value2}, null, null, null, null);
		} catch (Exception e) {
			return false;
		}
			
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			cur.close();
			return true;
		}else{
			if(cur != null)
				cur.close();
			return false;
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mFlag = savedInstanceState.getInt("mFlag");
		mSortIndex = savedInstanceState.getInt("mSortIndex");
		mFilterType = savedInstanceState.getInt("mFilterType");
		mIsScanning = savedInstanceState.getBoolean("mIsScanning");
		mPrompt = savedInstanceState.getString("mPrompt");
		mKeyword = savedInstanceState.getString("mKeyword");
		mScanBarCode = savedInstanceState.getString("mScanBarCode");
		mChooseIds = savedInstanceState.getIntArray("mChooseIds");
		mChooseNames = savedInstanceState.getStringArray("mChooseNames");
		filterData();
		mCommonLayout.setChooseItemInfo(mChooseNames, mPrompt);
		if (mExpandAdapter != null) {
			mExpandAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mFlag", mFlag);
		outState.putInt("mSortIndex", mSortIndex);
		outState.putInt("mFilterType", mFilterType);
		outState.putBoolean("mIsScanning", mIsScanning);
		outState.putString("mPrompt", mPrompt);
		outState.putString("mKeyword", mKeyword);
		outState.putString("mScanBarCode", mScanBarCode);
		outState.putIntArray("mChooseIds", mChooseIds);
		outState.putStringArray("mChooseNames", mChooseNames);
	}
}
