/*
 * An abstract Android screen where the user ticks which commodities are on sale during the current
 * visit, with commodities grouped under first-level sorts in a two-level expandable list. onCreate
 * loads the group ids and names first, then the commodity rows, then builds the visible grouping
 * with filterData. mCommdityInfo is the master list and holds the flag that saveData writes back.
 * Each row in mSecondNameMap is a separate copy, so every toggle must write the flag to both
 * places. Keyword searches, barcode scans and the group and child click handlers all refilter or
 * change flags, then refresh the totals line and redraw the list.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class CommonTwoListSelectedCommodityActivity extends Activity implements
		CommonSearchExpandListView.SearchBarListener
{
	/**
	 * Set to true only when no self-defined sort groups exist. readCommdityInfoFromDB then uses
	 * each commodity's ordinary sort id and sort table, and it keeps commodities whose
	 * self-defined sort id is 0.
	 */
	private boolean mIsNotSelfDefine = false;
	public  int mShopId;
	/**
	 * Parallel to mFirstID: index i holds the display name of the group whose sort id is
	 * mFirstID.get(i).
	 */
	public  ArrayList<String> mFirstNames = new ArrayList<String>();
	/**
	 * The index in this list is both the group position in the adapter and the key of
	 * mSecondNameMap.
	 */
	public  ArrayList<Integer> mFirstID = new ArrayList<Integer>();
	/**
	 * One entry per group, rebuilt by getIsSelectSort. An entry is true only when the group has
	 * visible rows and all of them are flagged.
	 */
	private ArrayList<Boolean> isAllSelect = new ArrayList<Boolean>();
	

	/**
	 * Master list of every loaded commodity, with keys commodityid, commodityname, scalename,
	 * sortid (first-level), barcode, bigbarcode and flag (1 selected, 0 not). Totals and saving
	 * read this list, not the filtered map.
	 */
	private List<ContentValues> mCommdityInfo = new LinkedList<ContentValues>();
	/**
	 * Maps a group position to the filtered copies shown under it. A group with no matching rows
	 * has no key at all, so readers check containsKey or null.
	 */
	private HashMap<Integer, List<ContentValues>> mSecondNameMap = new HashMap<Integer, List<ContentValues>>();


	public  ExpandableListView mExpandList;
	public  expandableListAdapter mExpandAdapter;
	public LayoutInflater mInflater;

	private CrmApplication mCrmApplication;

	public SQLiteDatabase mSQLiteDatabase = null;	
	public String mVisitTime;

	public CommonSearchExpandListView.ExpandListBGType mExpandListType = CommonSearchExpandListView.ExpandListBGType.NO_BACKGROUNP_TYPE;
	/**
	 * Handed to the search layout at the end of onCreate, so a change made after that point is not
	 * passed on.
	 */
	public int mFilterType = 0;

	private CommonSearchExpandListView mCommonLayout;

	/**
	 * Request code for the barcode capture activity; onActivityResult reacts only to this code.
	 */
	private static final int REQUEST_SCANCODE = 500;    //扫描
	private String mScanBarCode;
	/**
	 * True from a successful scan result until onActivityResult finishes. While it is true,
	 * filterData ignores the keyword and flags rows whose barcode contains the scanned code.
	 */
	public boolean mIsScanning;	
	
	private TextView mTextViewTitle;
	private CommonTitleView mTitle;
	/**
	 * Null until the first search. filterData treats null or empty as "show everything".
	 */
	public String mKeyword;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_expandlist_layout);
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		Intent intent = getIntent();
		mShopId = intent.getIntExtra("ShopId", 0);
		mVisitTime = mCrmApplication.getVisitInfo().getStartTime();

		mFirstNames.clear();
		mFirstID.clear();
		// Groups must be loaded before filterData, because it maps each row's sortid to a group
		// index and drops rows whose sortid is not found.
		getFirstSortName();		
		readCommdityInfoFromDB();  //读取商品信息
		filterData();
		initControlView();
		initTitleBar();
		
		// initControlView must run first, because it assigns mCommonLayout, which setTotalTextView
		// and the three setters below use.
		setTotalTextView();
		mCommonLayout.setExpandListBGType(mExpandListType);
		mCommonLayout.setFirstBtnText("确认");
		mCommonLayout.setFilterType(mFilterType);
	}

	/**
	 * Rebuilds mSecondNameMap from mCommdityInfo in two passes. The first pass picks candidate
	 * rows by keyword: name words, a barcode substring, or all rows when the keyword starts with a
	 * letter or when scanning. The second pass applies the letter match, copies each row, marks
	 * scanned matches and buckets rows by group.
	 */
	private void filterData()
	{
		boolean isSZM = false;
		List<ContentValues> secondtNames = new LinkedList<ContentValues>();
		int infoCount = mCommdityInfo.size();
		secondtNames.clear();
		mSecondNameMap.clear();
		//名称关键字过滤
		boolean isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword, 4);
		if(!mIsScanning)
		{
			// A keyword whose first byte is an ASCII letter lets every row through here. Matching
			// then happens in the second pass against GpsUtils.GB2PinyinSzmStr of the name.
			if(!TextUtils.isEmpty(mKeyword) && (((mKeyword.getBytes()[0] >= 'a') && (mKeyword.getBytes()[0] <= 'z')) || ((mKeyword.getBytes()[0] >= 'A') && (mKeyword.getBytes()[0] <= 'Z'))))
			{
				isSZM = true;
				for(int i=0;i<infoCount;i++)
				{	
					secondtNames.add(mCommdityInfo.get(i));
				}
			}
			else if(!TextUtils.isEmpty(mKeyword))
			{
				for(int i=0;i<infoCount;i++)
				{	
					if(!isQueryBar)
					{
						
						// Every non-blank space-separated word must occur in the name. For
						// example, "milk  box" needs both "milk" and "box", and the empty word
						// between the two spaces is skipped. A keyword made only of spaces leaves
						// isContain false, so no row matches.
						String[] keyWordStr = mKeyword.split(" ");
						boolean isContain = false;
						for(int j=0;j<keyWordStr.length;j++)
						{
							if(keyWordStr[j].trim().length() == 0)
							{
								continue;
							}
							if(!mCommdityInfo.get(i).getAsString("commodityname").contains(keyWordStr[j]))
							{
								isContain = false;
								break;
							}
							else	
							{
								isContain = true;
							}
						}
						if(isContain)
						{
							secondtNames.add(mCommdityInfo.get(i));
						}
					}
					else
					{
						if(mCommdityInfo.get(i).getAsString("barcode").contains(mKeyword))
						{
							secondtNames.add(mCommdityInfo.get(i));
						}						
					} 					
				}
			}
			else
			{
				for(int i=0;i<infoCount;i++)
				{	
					secondtNames.add(mCommdityInfo.get(i));						
				}				
			}
		}
		else
		{
			// During a scan all rows stay visible; the scanned code only decides which rows get
			// flagged below.
			for(int i=0;i<infoCount;i++)
			{	
				secondtNames.add(mCommdityInfo.get(i));						
			}

		}

		//显示数据过滤
		int secondSize = secondtNames.size();
		for(int i=0;i<secondSize;i++)
		{
			boolean isNeedAdd = false;
			// Rows are copied, not shared with mCommdityInfo, which is why flag changes elsewhere
			// are written to both lists.
			ContentValues contentValues = new ContentValues();
			int selfDefineID = secondtNames.get(i).getAsInteger("sortid");
			if(isSZM)
			{
				String[] keyWordStr = mKeyword.split(" ");
				boolean isContain = false;
				String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(i).getAsString("commodityname"));
				for(int j=0;j<keyWordStr.length;j++)
				{
					if(keyWordStr[j].trim().length() == 0)
					{
						continue;
					}
					// The typed word is uppercased before the containment test. For example, "nf"
					// must appear as "NF" in the string computed for the name.
					if(!pingyin.contains(keyWordStr[j].toUpperCase()))
					{
						isContain = false;
						break;
					}
					else
					{
						isContain = true;
					}
				}
				if(!isContain)
				{
					continue;
				}
			}

			int commodityId = secondtNames.get(i).getAsInteger("commodityid");
			contentValues.put("commodityid",commodityId);
			contentValues.put("sortid", selfDefineID);
			String code = secondtNames.get(i).getAsString("barcode");
			contentValues.put("barcode", code);
			contentValues.put("commodityname", secondtNames.get(i).getAsString("commodityname"));
			String bigCode = secondtNames.get(i).getAsString("bigbarcode");
			contentValues.put("bigbarcode", bigCode);
			contentValues.put("scalename", secondtNames.get(i).getAsString("scalename"));
			contentValues.put("flag", secondtNames.get(i).getAsString("flag"));

			// Only the barcode is tested here, not bigbarcode. A match is flagged as selected in
			// both the copy and the master row, found by commodityid.
			if(mIsScanning && code != null && code.contains(mScanBarCode))
			{				
				isNeedAdd = true;
				contentValues.put("flag", 1);
				int size = mCommdityInfo.size();
				for(int i1=0;i1<size;i1++)
				{
					ContentValues cv = mCommdityInfo.get(i1);
					if(commodityId == cv.getAsInteger("commodityid"))
					{
						mCommdityInfo.get(i1).put("flag", 1);
						break;
					}
				}

			}

			// Linear search turns the row's first-level sortid into a group position. A row with
			// no matching group is left out of the display but stays in mCommdityInfo, so it still
			// counts in the totals and in saving.
			int idType = -1;
			int size = mFirstID.size();
			for(int key=0;key< size;key ++)
			{
				if(selfDefineID == mFirstID.get(key))
				{
					idType = key;
					break;
				}
			}
			if(idType == -1)
			{
				continue;
			}
			// Groups are created in the map on their first row, which keeps empty groups absent
			// from the map.
			if(mSecondNameMap.containsKey(idType))
			{	
				mSecondNameMap.get(idType).add(contentValues);
			}
			else
			{
				List<ContentValues> names = new LinkedList<ContentValues>();
				names.add(contentValues);
				mSecondNameMap.put(idType, names);
			}

			if(mIsScanning && isNeedAdd)
			{

			}
		}		

	}

	
	/**
	 * A non-empty list from the subclass hook becomes the master list as is. Otherwise every
	 * commodity is read and flagged from the selection string saved for this visit.
	 */
	private void readCommdityInfoFromDB()
	{
		mCommdityInfo.clear();
		List<ContentValues> commodityInfo = readSelfCommodityInfoFromDB();
		if(commodityInfo != null && commodityInfo.size()>0)
		{
			mCommdityInfo = commodityInfo;
		}
		else
		{
			// Reads the ';'-separated id string that saveData stores under the same visit time and
			// type key.
			String selectStr =  BaseInfoReferUtil.getOtherSingleContent(mSQLiteDatabase, 
					mVisitTime, Constant.typeName[6], null);
			String[] commodityID = GpsUtils.yxStringSplit(selectStr, ';');
			ArrayList<BasicCommodityForm> formList=Commodity.getAllCommodityInfo(mSQLiteDatabase);
			int size = formList.size();			
			for(int i=0; i<size; i++)
			{
				BasicCommodityForm form = formList.get(i);
				ContentValues contentValues = new ContentValues();
				int commdityID = form.getCommodityID();
				contentValues.put("commodityid",commdityID);
				String name = form.getCommodityName();
				contentValues.put("commodityname", name);
				String scale = form.getScaleName();
				contentValues.put("scalename", scale);
				int sortID;
				int selfDefineID = form.getSelfDefineSortID();
				String tableName;
				// In self-defined mode, a commodity with self-defined sort id 0 is skipped
				// entirely and never appears or gets saved.
				if(!mIsNotSelfDefine)
				{
					tableName = "table_dn_querycommodityselfdefinesortack";
					if(selfDefineID == 0)
					{
						continue;
					}
					else
					{
						sortID = selfDefineID;
					}
				}
				else
				{
					tableName = "table_dn_querycommoditysortack";
					sortID = form.getSortID();
				}
				// Resolves the sort id to its first-level sort id in the chosen table, so it can
				// match entries of mFirstID.
				sortID = BaseInfoReferUtil.getFirstSortIdbySortId(mSQLiteDatabase, sortID, tableName);
				contentValues.put("sortid", sortID);
				contentValues.put("barcode", form.getBarCode());
				contentValues.put("bigbarcode", form.getBigBarCode());
				contentValues.put("flag", 0);
				int count = 0;
				if(commodityID != null)
				{
					count = commodityID.length;
				}
				// Flags the commodity when its id appears in the saved list. For example, saved
				// "12;30" and id 30 give flag 1. A null split result leaves every flag at 0.
				for(int j=0;j<count;j++)
				{

					if(GpsUtils.strToInt(commodityID[j]) == commdityID)
					{
						contentValues.put("flag", 1);
						break;
					}
				}
				mCommdityInfo.add(contentValues);
			}
		}
	}
	
	/**
	 * Called after mFirstID and mFirstNames are cleared. If mFirstID is still empty afterwards,
	 * the groups are read from the self-defined sort table and then from the ordinary sort table.
	 */
	public abstract void getSelfFirstSortName();
	/**
	 * Returning null or an empty list falls back to reading all commodities from the database.
	 */
	public abstract List<ContentValues> readSelfCommodityInfoFromDB();
	
	/**
	 * Works only after onCreate, because mTextViewTitle is assigned in initTitleBar.
	 */
	public void setTitleText(String title)
	{
		mTextViewTitle.setText(title);
	}

	public void setFilterType(int type)
	{
		mFilterType = type;
	}

	public void setExpandListType(CommonSearchExpandListView.ExpandListBGType expandListType)
	{
		mExpandListType = expandListType;
	}

	/**
	 * Like setTitleText, this needs the title view that initTitleBar looks up in onCreate.
	 */
	public void setIsHasTitle(boolean isTitle)
	{
		if(isTitle)
		{
			mTitle.setVisibility(View.VISIBLE);
		}
		else
		{
			mTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Needs mCommonLayout, which initControlView assigns in onCreate.
	 */
	public void setBottomType(int type)
	{
		mCommonLayout.setFilterBottomType(type);
	}
	
	/**
	 * Hides the right button. The left button saves the selection and closes the screen, the same
	 * as firstBtnListener.
	 */
	private void initTitleBar()
    {
        mTitle = (CommonTitleView)findViewById(R.id.title);
        mTitle.setVisibility(View.VISIBLE);
		Button btn = (Button)findViewById(R.id.common_btn_right);
		btn.setVisibility(View.INVISIBLE);
       mTextViewTitle = (TextView)findViewById(R.id.commontitle_textview);
       mTextViewTitle.setText("");
       btn = (Button)findViewById(R.id.common_btn_left);
       btn.setVisibility(View.VISIBLE);
       btn.setWidth(Global.G.getTwoWidth());
       btn.setOnClickListener(new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			
			CommonTwoListSelectedCommodityActivity.this.saveData();
			CommonTwoListSelectedCommodityActivity.this.finish();
		}
	});
    }
	
	private void initControlView()
	{
		mInflater = LayoutInflater.from(this);
		mCommonLayout = (CommonSearchExpandListView)findViewById(R.id.common);
		mCommonLayout.setSearchBarListener(this);
		mExpandList =  mCommonLayout.getExpandableListView();
		mExpandAdapter = new expandableListAdapter();
		mExpandList.setAdapter(mExpandAdapter);
		// Keeps at most one group open: expanding a group collapses all the others.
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

	/**
	 * Group sources are tried in order: the subclass hook, then the self-defined sort table, then
	 * the ordinary sort table. Only the last fallback sets mIsNotSelfDefine.
	 */
	private void getFirstSortName()
	{
		mFirstID.clear();
		mFirstNames.clear();
		getSelfFirstSortName();

        if (mFirstID == null ||mFirstID.size() <= 0)
        {
	        BaseInfoReferUtil.getFirstBrand(mSQLiteDatabase, mFirstID,
	        		mFirstNames, "table_dn_querycommodityselfdefinesortack");
	        if(mFirstID.size() <= 0)
	        {
	        	mIsNotSelfDefine = true;
	        	BaseInfoReferUtil.getFirstBrand(mSQLiteDatabase, mFirstID,
	        			mFirstNames, "table_dn_querycommoditysortack");
	        }
        }
	}

	/**
	 * Recomputes the flag for every group from the filtered rows only. A group is all-selected
	 * when it has at least one visible row and none of them has flag 0, so rows hidden by the
	 * filter do not affect the group tick.
	 */
	private void getIsSelectSort()
	{
		isAllSelect.clear();
		Cursor cur = null;
		int size = mFirstID.size();
		for(int i=0;i<size;i++)
		{
			isAllSelect.add(true);
			if(!mSecondNameMap.containsKey(i))
			{
				isAllSelect.set(i, false);
				continue;
			}
			int count = mSecondNameMap.get(i).size();
			if(count == 0)
			{
				isAllSelect.set(i, false);
				continue;
			}
			for(int j=0;j<count;j++)
			{
				if(mSecondNameMap.get(i).get(j).getAsInteger("flag") == 0)
				{
					isAllSelect.set(i, false);
					break;
				}
			}
			if(cur != null)
			{
				cur.close();
			}
		}
	}

	/**
	 * Joins the ids of all flagged master rows, including rows hidden by the filter. For example,
	 * flagged ids 12 and 30 give "12;30;", which is trimmed to "12;30". With nothing flagged, an
	 * empty string is still written, replacing the earlier selection.
	 */
	private void saveData()
	{
		String commodityStr = "";

		int size = mCommdityInfo.size();
		for(int i=0;i<size;i++)
		{
			ContentValues cv = mCommdityInfo.get(i);
			if(cv.getAsInteger("flag") == 1)
			{
				commodityStr = commodityStr+cv.getAsInteger("commodityid")+';';
			}
		}
		if(commodityStr.length() > 0)
		{
			commodityStr = commodityStr.substring(0, commodityStr.length()-1);
		}

		BaseInfoReferUtil.setOtherSingleContent(mSQLiteDatabase, mVisitTime, Constant.typeName[6], commodityStr, 0, null);
	}

	/**
	 * The ratio is kept in hundredths of a percent. For example, 1 selected of 3 gives 1*10000/3 =
	 * 3333, which is formatted by GpsUtils.longToPriceStr with its last character dropped. With no
	 * commodities the ratio stays 0.
	 */
	private void setTotalTextView()
	{
		int sellCount = 0;
		int totalCount = mCommdityInfo.size();
		int size = mCommdityInfo.size();
		for(int i=0;i<size;i++)
		{
			if(mCommdityInfo.get(i).getAsInteger("flag") == 1)
			{
				sellCount = sellCount + 1;
			}
		}
		long ratio = 0;
		if(totalCount > 0)
		{
			ratio = sellCount*10000/totalCount;
		}
		String tmpRatioStr = GpsUtils.longToPriceStr(ratio);
		String ratioStr = tmpRatioStr.substring(0, tmpRatioStr.length()-1);
		mCommonLayout.setTotalText("总共商品"+totalCount + "个  "
				+ "销售商品:"+sellCount + "个  "
				+ "占比:"+ ratioStr + "%");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	/**
	 * A missing intent or empty code shows a toast and changes nothing. A valid code refilters
	 * with scanning on, then the group holding the first match is expanded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_SCANCODE)
		{
			if(data == null)
			{
				Toast.makeText(this, "扫描失败，请重试", Toast.LENGTH_LONG).show();
				return;
			}
			else
			{
				mScanBarCode = data.getStringExtra("scancode");
				if(mScanBarCode != null && mScanBarCode.length()>0)
				{
					mIsScanning = true;
					filterData();
					setTotalTextView();
					mExpandAdapter.notifyDataSetChanged();
				}
				else
				{
					mIsScanning = false;
					Toast.makeText(this, "扫描失败，请重试", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// Nothing to expand when the refiltered map is empty. mIsScanning is left true in that
			// case until the next keyword search clears it.
			if(mSecondNameMap == null || mSecondNameMap.isEmpty())
			{
				return;
			}
			int countName = mFirstNames.size();
			boolean isSelected = false;
			// Walks groups in order. The first child whose barcode or bigbarcode contains the
			// scanned code is expanded and selected, and every other group is collapsed.
			for(int i=0;i<countName;i++)
			{
				if(mSecondNameMap.containsKey(i))
				{
					int childCount = mSecondNameMap.get(i).size();
					if(!isSelected)
					{
						int m = 0;
						for( m =0;m<childCount;m++)
						{
							String code = mSecondNameMap.get(i).get(m).getAsString("barcode");
							String bigCode = mSecondNameMap.get(i).get(m).getAsString("bigbarcode");
							if((code != null && code.contains(mScanBarCode)) || (bigCode != null && bigCode.contains(mScanBarCode)))
							{
								isSelected = true;
								mExpandList.expandGroup(i);
								mExpandList.setSelectedChild(i, m, true);											
								break;
							}
						}
						// m reaches childCount only when no child in this group matched.
						if(m >= childCount)
						{
							mExpandList.collapseGroup(i);
						}
					}
					else
					{
						mExpandList.collapseGroup(i);
					}

				}
				else
				{
					mExpandList.collapseGroup(i);
				}
			}
			// Cleared so that a later refilter does not flag scanned rows again.
			mIsScanning = false;
		}	
	}

	/**
	 * Turns scanning off so the keyword filter applies, then refilters and refreshes the totals
	 * and the list. Flags set by earlier scans remain in the master rows.
	 */
	@Override
	public void updateByKeyWord(String keyword) 
	{
		mIsScanning = false;
		mKeyword = keyword;
		filterData();
		setTotalTextView();
		mExpandAdapter.notifyDataSetChanged();
	}

	public void updateByOrderType(View view) {
		
	}

	public void updateByCommoditySort(int type) {
		
	}

	/**
	 * Opens the capture screen. Its result comes back to onActivityResult under REQUEST_SCANCODE
	 * with the code in the "scancode" extra.
	 */
	@Override
	public void scan() {
		Intent intent = new Intent(CommonTwoListSelectedCommodityActivity.this,CaptureActivity.class);
		intent.putExtra("Title", true);
		startActivityForResult(intent,REQUEST_SCANCODE);
	}

	/**
	 * Confirm button: saves the current flags and closes the screen.
	 */
	public void firstBtnListener() {
		saveData();										
		finish();
	}

	public void secondBtnListener() {
		
	}

	/**
	 * Group positions index mFirstID and mFirstNames. The children of a group are the filtered
	 * rows stored under that position in mSecondNameMap.
	 */
	public class expandableListAdapter extends BaseExpandableListAdapter
	{
		private class GroupContainer
		{
			public RelativeLayout layout;
			public ImageView chooseImage;
			public TextView tv;
			public ImageView image;
		}

		/**
		 * These hold the holder of the most recently bound child and group view. After each click,
		 * notifyDataSetChanged rebinds every visible icon from the flags.
		 */
		private GroupContainer holder1 = null;
		private GroupContainer holder = null;

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Assumes the group key exists. getChildrenCount returns 0 for absent groups, so the
			// list does not ask for their children.
			return mSecondNameMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition)
		{
			return super.getChildType(groupPosition, childPosition);
		}

		@Override
		public int getChildTypeCount()
		{
			return super.getChildTypeCount();
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ContentValues contentValues = (ContentValues)getChild(groupPosition, childPosition);
			if(convertView == null)
			{
				convertView = LayoutInflater.from(CommonTwoListSelectedCommodityActivity.this).inflate(R.layout.glj_lxbf_selectitem, null);
				ImageView chooseImage = (ImageView)convertView.findViewById(R.id.is_select);
				TextView textView = (TextView)convertView.findViewById(R.id.commodityname);

				RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.layout);
				holder1 = new GroupContainer();
				holder1.chooseImage = chooseImage;
				holder1.tv = textView;
				// The tags carry the child position read by the click listener. They are reset on
				// reuse because a recycled view may come from another position.
				holder1.chooseImage.setTag(childPosition);
				holder1.layout = layout;
				holder1.layout.setTag(childPosition);
				convertView.setTag(holder1);
			}
			else
			{
				holder1 =(GroupContainer)convertView.getTag();
				holder1.chooseImage.setTag(childPosition);
				holder1.layout.setTag(childPosition);
			}

			// A new listener is set on every bind, capturing this groupPosition. It toggles the
			// flag on the map copy and on the master row found by commodityid.
			holder1.layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					int childIndex = (Integer)v.getTag();
					if(childIndex!=-1){
						ContentValues contentValues = mSecondNameMap.get(groupPosition).get(childIndex);

						int flag = contentValues.getAsInteger("flag");
						int commodityID = contentValues.getAsInteger("commodityid");

						if(flag == 0)
						{
							mSecondNameMap.get(groupPosition).get(childIndex).put("flag", 1);
							holder1.chooseImage.setImageResource(R.drawable.multi_select);

							int size = mCommdityInfo.size();
							for(int i =0;i<size;i++)
							{
								if(commodityID == mCommdityInfo.get(i).getAsInteger("commodityid"))
								{
									mCommdityInfo.get(i).put("flag", 1);
									break;
								}
							}
						}
						else
						{
							mSecondNameMap.get(groupPosition).get(childIndex).put("flag", 0);
							int size = mCommdityInfo.size();
							for(int i =0;i<size;i++)
							{
								if(commodityID == mCommdityInfo.get(i).getAsInteger("commodityid"))
								{
									mCommdityInfo.get(i).put("flag", 0);
									break;
								}
							}
							holder1.chooseImage.setImageResource(R.drawable.multi_unselect);
						}
						// Recounts the totals and redraws, so the group's all-selected tick
						// follows the child change.
						setTotalTextView();										
						mExpandAdapter.notifyDataSetChanged();
					}							
				}
			});

			String s = contentValues.getAsString("commodityname");
			holder1.tv.setText(s);
			if(contentValues.getAsInteger("flag") == 0)
			{
				holder1.chooseImage.setImageResource(R.drawable.multi_unselect);
			}
			else
			{
				holder1.chooseImage.setImageResource(R.drawable.multi_select);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Returns 0 when the map is empty or the group is missing or empty.
			return mSecondNameMap != null && !mSecondNameMap.isEmpty()?(mSecondNameMap.get(groupPosition) != null && !mSecondNameMap.get(groupPosition).isEmpty()?mSecondNameMap.get(groupPosition).size():0):0;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return mFirstID.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return mFirstID.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{

			if(convertView == null)
			{
				convertView = LayoutInflater.from(CommonTwoListSelectedCommodityActivity.this).inflate(R.layout.glj_lxbf_sellfirst_item, null);
				ImageView chooseImage = (ImageView)convertView.findViewById(R.id.is_select);
				TextView textView = (TextView)convertView.findViewById(R.id.text);
				ImageView image = (ImageView)convertView.findViewById(R.id.image);
				RelativeLayout layout = (RelativeLayout)convertView.findViewById(R.id.layout);
				holder = new GroupContainer();
				holder.layout = layout;
				holder.chooseImage = chooseImage;
				holder.tv = textView;
				holder.image = image;
				holder.chooseImage.setTag(groupPosition);
				holder.layout.setTag(groupPosition);
				convertView.setTag(holder);
			}
			else
			{
				holder = (GroupContainer)convertView.getTag();
				holder.chooseImage.setTag(groupPosition);
				holder.layout.setTag(groupPosition);
			}
			String s = mFirstNames.get(groupPosition);
			int num = 0;
			if(mSecondNameMap != null && !mSecondNameMap.isEmpty())
			{
				if(mSecondNameMap.get(groupPosition) != null && !mSecondNameMap.get(groupPosition).isEmpty())
				{
					num = mSecondNameMap.get(groupPosition).size();
				}
			}
			s += "(" + num + ")";
			holder.tv.setText(s);
			// Recomputes the flags of all groups on every group bind, so the tick reflects the
			// current filtered rows.
			getIsSelectSort();
			if(isAllSelect.get(groupPosition))
			{
				holder.chooseImage.setImageResource(R.drawable.multi_select);
			}
			else
			{
				holder.chooseImage.setImageResource(R.drawable.multi_unselect);
			}

			holder.layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A group with no visible rows cannot be bulk-toggled and shows a warning
					// instead.
					if(mSecondNameMap == null || mSecondNameMap.isEmpty()
							|| mSecondNameMap.get(groupPosition) == null || mSecondNameMap.get(groupPosition).isEmpty())
					{
						new ShowWarningDialog().openAlertWin(CommonTwoListSelectedCommodityActivity.this, "没有商品可供选择！", false);
						return;
					}
					
					// Sets or clears every visible row in the group, together with its master row.
					// Rows of the same sort hidden by the current filter keep their flags.
					if(isAllSelect.get(groupPosition))
					{
						isAllSelect.set(groupPosition, false);
						holder.chooseImage.setImageResource(R.drawable.multi_unselect);
						int count = mSecondNameMap.get(groupPosition).size();
						for(int i=0;i<count;i++)
						{
							mSecondNameMap.get(groupPosition).get(i).put("flag", 0);
							int id = mSecondNameMap.get(groupPosition).get(i).getAsInteger("commodityid");
							int size = mCommdityInfo.size();
							for(int j=0;j<size;j++)
							{
								if(id == mCommdityInfo.get(j).getAsInteger("commodityid"))
								{
									mCommdityInfo.get(j).put("flag", 0);
									break;
								}
							}
						}
					}
					else
					{
						isAllSelect.set(groupPosition, true);
						holder.chooseImage.setImageResource(R.drawable.multi_select);
						int count = mSecondNameMap.get(groupPosition).size();
						for(int i=0;i<count;i++)
						{
							mSecondNameMap.get(groupPosition).get(i).put("flag", 1);
							int id = mSecondNameMap.get(groupPosition).get(i).getAsInteger("commodityid");
							int size = mCommdityInfo.size();
							for(int j=0;j<size;j++)
							{
								if(id == mCommdityInfo.get(j).getAsInteger("commodityid"))
								{
									mCommdityInfo.get(j).put("flag", 1);
									break;
								}
							}
						}
					}
					setTotalTextView();
					mExpandAdapter.notifyDataSetChanged();
				}
			});
			if(isExpanded)
			{
				holder.image.setImageResource(R.drawable.down_arrow1);
			}
			else
			{
				holder.image.setImageResource(R.drawable.arrows);
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		/**
		 * Children are not selectable; selection is handled by the layout click listeners set in
		 * getChildView.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return false;
		}
	}
}
