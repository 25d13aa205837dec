/*
 * Shows commodities grouped under first-level sorts in an expandable list where each commodity row
 * can be ticked, and lets the user narrow the list by keyword or by scanning a barcode. onCreate
 * runs a fixed sequence: load the sort groups, load the commodity rows, drop groups that hold no
 * commodity, then build the per-group child lists that the adapter reads. Selection is kept in
 * each row's "type" value (1 ticked, 0 not). That value lives both in the master list
 * mCommdityInfo and in the filtered copies held in mSecondNameMap, so every toggle writes to both.
 * saveData folds ticked ids into mSelectCommodityIdArray, and state restore reloads the rows from
 * the database using that array.
 */
package com.zenvotec.crm.shopmanage;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import com.zenvotec.crm.views.CommonActivity;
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

public abstract class TwoListSelectedCommodityActivity extends CommonActivity implements CommonSearchExpandListView.SearchBarListener{
    /**
     * Request code passed to the scanner activity; onActivityResult handles only results that
     * carry this code.
     */
    private final static int REQUEST_SCANCODE =500;
	
    /**
     * Set to true when neither the subclass nor DefineCommoditySortDB supplies any first-level
     * sort, so the groups come from CommoditySortDB instead; it is also passed on when commodity
     * rows are read from CommodityDB.
     */
    protected boolean mIsNotSelfDefine=false;
	public boolean mIsScanning;
	public String mKeyword;
	/**
	 * Parallel to mFirstID: index i of both lists describes group position i in the expandable
	 * list.
	 */
	public ArrayList<String> mFirstNames = new ArrayList<String>();
	public ArrayList<Integer> mFirstID = new ArrayList<Integer>();
	/**
	 * Indexed by group position; recomputed by getIsSelectSort, true only when the group has
	 * children and none of them has type 0.
	 */
	protected ArrayList<Boolean> isAllSelect = new ArrayList<Boolean>();
	private String mScanBarCode;
	/**
	 * Master list of commodity rows (keys id, sortid, name, smallbarcode, bigbarcode, scalename,
	 * type) that filtering starts from and that saveData reads.
	 */
	private  List<ContentValues> mCommdityInfo = new LinkedList<ContentValues>();
	/**
	 * Keyed by group position (an index into mFirstID), not by sort id; each value holds fresh
	 * ContentValues copies of the matching rows, rebuilt on every filterData call.
	 */
	private  HashMap<Integer, List<ContentValues>> mSecondNameMap = new HashMap<Integer, List<ContentValues>>();
	private CommonSearchExpandListView mCommonLayout;
	public ExpandableListView mExpandList;
	public LayoutInflater mInflater;
	public expandableListAdapter mExpandAdapter;
	/**
	 * Ids of selected commodities; saveData only ever appends to it, and it survives recreation as
	 * a JSON string.
	 */
	public JSONArray mSelectCommodityIdArray=new JSONArray();
	
	/**
	 * Returning false hides every checkbox and disables the click areas on both group and child
	 * rows.
	 */
	protected abstract boolean getIsCanModify();
	/**
	 * Subclasses fill mFirstID and mFirstNames here; leaving them empty makes getFirstSortName
	 * fall back to the sort databases.
	 */
	public abstract void getSelfFirstSortName();
	/**
	 * A null return makes readCommdityInfoFromDB load rows from CommodityDB instead.
	 */
	public abstract  List<ContentValues> readSelfCommodityInfoFromDB();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_expandlist_layout);
		
		mFirstNames.clear();
		mFirstID.clear();
		// The order matters: getFirstSortName sets mIsNotSelfDefine, which readCommdityInfoFromDB
		// may pass on, and filterData looks up group positions in the list that filterFirstID has
		// already pruned.
		getFirstSortName();
		readCommdityInfoFromDB();
		filterFirstID();
		filterData();
		initControlView();
	}
	private void filterFirstID()
	{
		ArrayList<String> newFirstNames = new ArrayList<String>();
		ArrayList<Integer> newFirstID = new ArrayList<Integer>();
		for(int i=0;i<mFirstID.size();i++){
			int sortid = mFirstID.get(i); 
			if(CommodityDB.getInstance().isFirstIDContainsCommodity(sortid, mCommdityInfo)){
				newFirstID.add(sortid);
				newFirstNames.add(mFirstNames.get(i));
			}
		    	
		}
		mFirstID = newFirstID;
		mFirstNames = newFirstNames;
	}
	
	/**过滤数据*/
	private void filterData() {
		List<ContentValues> secondtNames = new LinkedList<ContentValues>();
	    final int infoCount = mCommdityInfo.size();
		secondtNames.clear();
		mSecondNameMap.clear();
		boolean _isSZM=false;//判断mKeyword是否为首字母
		boolean isQueryBar = GpsUtils.isAllDigitalByNum(mKeyword, 4);
		int i;
		if (!mIsScanning) {
			// Initial-letter mode: for example, "nn" takes all rows here, and the second pass
			// keeps only names whose initials string contains "NN".
			if (!TextUtils.isEmpty(mKeyword)&&((mKeyword.getBytes()[0]>=97&&mKeyword.getBytes()[0]<=122)||(mKeyword.getBytes()[0]>=65&&mKeyword.getBytes()[0]<=90))){
				_isSZM=true;
				for(i=0;i<infoCount;i++){
					secondtNames.add(mCommdityInfo.get(i));
				}
			}else if(!TextUtils.isEmpty(mKeyword)) {
				for(i=0;i<infoCount;i++){
				if (!isQueryBar) 
				{
					// Every non-blank, space-separated word must appear in the name. For example,
					// "牛奶 500" matches "纯牛奶500ml" but not "牛奶1L". A keyword made only of spaces
					// never sets isContain, so it matches nothing.
					String[] keyWordStr = mKeyword.split(" ");
					boolean isContain=false;
					for (int k = 0; k < keyWordStr.length; k++) {
						if (keyWordStr[k].trim().length() == 0) {
							continue;
						}
						if (!mCommdityInfo.get(i).getAsString("name").contains(keyWordStr[k])) {
							isContain=false;
							break;
						}
						isContain = true;
					}
					if (isContain) {
						secondtNames.add(mCommdityInfo.get(i));
					}
				}
				else
				{
					String bigBarcode = mCommdityInfo.get(i).getAsString("bigbarcode");
					// A row matches if the keyword is contained in its bigbarcode (which may be
					// null) or in its smallbarcode.
					if((bigBarcode!=null&&bigBarcode.contains(mKeyword))||mCommdityInfo.get(i).getAsString("smallbarcode").contains(mKeyword)){
						secondtNames.add(mCommdityInfo.get(i));
					}
				}}
			}else{
				for(i=0;i<infoCount;i++){
					secondtNames.add(mCommdityInfo.get(i));
				}
			}
		} else {
			for(i=0;i<infoCount;i++){
				secondtNames.add(mCommdityInfo.get(i));
			}
		}
		final int secondSize=secondtNames.size();
	    // The second pass copies each candidate into a new ContentValues, applies the initials
	    // filter, marks scanned rows, and files the copy under its group position.
	    for(int j=0;j<secondSize;j++)//获取筛选后二级列表的数据信息
		{
	    	boolean isNeedAdd=false;
            ContentValues contentValues = new ContentValues();
		    int selfDefineID = secondtNames.get(j).getAsInteger("sortid");		
			if(_isSZM){
				String[] keyWordStr = mKeyword.split(" ");
				boolean isContain=false;
				String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("name"));
				for (int k = 0; k < keyWordStr.length; k++) {
					if (keyWordStr[k].trim().length() == 0) {
						continue;
					}
					// Each word is upper-cased before the comparison, so "n" and "N" give the same
					// match.
					if (!pingyin.contains(keyWordStr[k].toUpperCase())) {
						isContain=false;
						break;
					}
					isContain=true;
				}
				if(!isContain){
					continue;
				}	
			}
			int commodityId = secondtNames.get(j).getAsInteger("id");
            contentValues.put("id", commodityId);
			contentValues.put("sortid",selfDefineID);
			String code=secondtNames.get(j).getAsString("smallbarcode");
			contentValues.put("smallbarcode",code);
			contentValues.put("name", secondtNames.get(j).getAsString("name"));
			String bigCode = secondtNames.get(j).getAsString("bigbarcode");
			contentValues.put("bigbarcode", bigCode);
			contentValues.put("scalename", secondtNames.get(j).getAsString("scalename"));
			contentValues.put("type", secondtNames.get(j).getAsString("type"));
			// A scan selects every row whose smallbarcode contains the scanned code. The copy and
			// the matching master row in mCommdityInfo both get type 1, so the selection survives
			// the next rebuild and reaches saveData.
			if (mIsScanning&&code.contains(mScanBarCode)) {
			    isNeedAdd=true;
	            contentValues.put("type", 1);
			    int size = mCommdityInfo.size();
			    ContentValues cv;
			    for (int mm=0;mm<size;mm++) {
					cv=mCommdityInfo.get(mm);
					if(commodityId == cv.getAsInteger("id")) {
					   mCommdityInfo.get(mm).put("type", 1);
					   break;
					}
				}
			}
			
			// Linear search for the group position of the row's sortid; rows whose sort was pruned
			// by filterFirstID stay at -1 and are left out.
			int idType = -1;
			int size = mFirstID.size();
			for (i = 0; i < size; i++) {
				if (selfDefineID == mFirstID.get(i)) {
					idType = i;
					break;
				}
			}
			if (idType != -1) {
				if (mSecondNameMap.containsKey(idType)) {
					mSecondNameMap.get(idType).add(contentValues);
				} else {
					List<ContentValues> names = new LinkedList<ContentValues>();
					names.add(contentValues);
					mSecondNameMap.put(idType, names);
				}
				if (mIsScanning&&isNeedAdd) {
				}
			}	
		}
	}

	private void readCommdityInfoFromDB(){
		// Subclass rows take precedence. Otherwise CommodityDB builds the list from
		// mSelectCommodityIdArray and mIsNotSelfDefine, so both must be set before this runs.
		mCommdityInfo.clear();
		List<ContentValues> commodityInfo = readSelfCommodityInfoFromDB();
		if(commodityInfo != null) {
			mCommdityInfo = commodityInfo;
		} else {
		    mCommdityInfo = CommodityDB.getInstance().setTwoListSelectedCommodityInfo(mSelectCommodityIdArray, mIsNotSelfDefine);
		}
	}
	
	public void setFilterType(int type) {
		mCommonLayout.setFilterType(type);
	}
	private void initControlView()
	{
    	mInflater =LayoutInflater.from(TwoListSelectedCommodityActivity.this);
        mCommonLayout = (CommonSearchExpandListView) findViewById(R.id.commonsearch_expandlistview);
        mCommonLayout.setSearchBarListener(TwoListSelectedCommodityActivity.this);

        mExpandList = mCommonLayout.getExpandableListView();
    	mExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group each time one opens, which also tidies up after the
				// programmatic expandGroup call in onActivityResult.
				final int size = mFirstNames.size();
				for(int i=0;i<size;i++){
					if(i!=groupPosition){
						mExpandList.collapseGroup(i);
					}
				}
			}
		});	
	}
	
	/**
	 * Three-level fallback for the groups: first the subclass, then DefineCommoditySortDB, then
	 * CommoditySortDB, which also marks the sorts as not self-defined.
	 */
	private void getFirstSortName() {
		mFirstID.clear();
		mFirstNames.clear();
		getSelfFirstSortName();
		if(mFirstID==null||mFirstID.size()<=0){
			DefineCommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
			if(mFirstID.size()<=0){
				mIsNotSelfDefine = true;
				CommoditySortDB.getInstance().getFirstBrand(mFirstID, mFirstNames);
			}
		} 
	}
	
	/**
	 * Recomputes isAllSelect for every group at once. A group with no map entry or no children is
	 * false; otherwise it is true only if no child has type 0. The flag _isHaveNotSelSecond is
	 * reset after each group so the result for one group does not carry into the next.
	 */
	private void getIsSelectSort(){
		boolean _isHaveNotSelSecond=false;
		Cursor cur = null;
		isAllSelect.clear();
		final int size = mFirstID.size();
		for (int sortIndex = 0; sortIndex < size; sortIndex++) {
			isAllSelect.add(true);
			if (mSecondNameMap.get(sortIndex) == null) {
				isAllSelect.set(sortIndex, false);
			} else {
				int count = mSecondNameMap.get(sortIndex).size();
				if (count == 0) {
					isAllSelect.set(sortIndex, false);
					continue;
				}
				for (int j = 0; j < count; j++) {
					if (mSecondNameMap.get(sortIndex).get(j).getAsInteger("type") == 0) {
						_isHaveNotSelSecond = true;
						isAllSelect.set(sortIndex, false);
						break;
					}
				}
				if (_isHaveNotSelSecond) {
					_isHaveNotSelSecond = false;
				} else {
					isAllSelect.set(sortIndex, true);
				}
				if (cur != null) {
					cur.close();
				}
			}
		}
	}
	
	/**
	 * Appends the id of each master row with type 1 to mSelectCommodityIdArray, unless that id is
	 * already present. Ids already in the array stay there even if their row is now type 0. An
	 * entry that cannot be read as an int is compared as 0.
	 */
	public void saveData(){
		ContentValues cv;
		int id, addId;
		int size = mCommdityInfo.size();
		for (int i = 0; i < size; i++) {
			cv = mCommdityInfo.get(i);
			if (cv.getAsInteger("type") == 1) {
				addId = cv.getAsInteger("id");
				boolean isContain = false;
				for (int j = 0; j < mSelectCommodityIdArray.length(); j++) {
					id = 0;
					try {
						id = mSelectCommodityIdArray.getInt(j);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (id == addId) {
						isContain = true;
						break;
					}
				}
				if (isContain == false) {
					mSelectCommodityIdArray.put(addId);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // A null result means the scanner returned nothing and is reported as a failure. A
	    // non-empty code switches filterData into scan mode, which ignores the keyword and selects
	    // matching rows. The loop below then opens the first group holding a child whose small or
	    // big barcode contains the code, highlights that child, and collapses every other group.
	    if (requestCode == REQUEST_SCANCODE) {
	    	if(data==null){
	    		new WarningView().toast(TwoListSelectedCommodityActivity.this, R.string.scan_fail);
	    	    return;
	    	}else
	    	    mScanBarCode = data.getStringExtra("scancode");
	    	System.out.println(mScanBarCode);
	    	if (mScanBarCode != null && mScanBarCode.length() > 0) {
	    		mIsScanning = true;
	    		filterData();
	    		mExpandAdapter.notifyDataSetChanged();
	    		if(mSecondNameMap==null || mSecondNameMap.isEmpty())
	    			return;
	    		int t, m;
	    		boolean isSelected = false;
	    		final int countName = mFirstNames.size();
	            for (t = 0; t < countName; t++) {
	            	if (mSecondNameMap.containsKey(t)) {
	            		final int childCount = mSecondNameMap.get(t).size();
	            		// Once a match has been found, each later group is only collapsed.
	            		if (isSelected == true) {
	            			mExpandList.collapseGroup(t);
	            			continue;
	            		}
	            		for (m = 0; m < childCount; m++) {
	            			String code=mSecondNameMap.get(t).get(m).getAsString("smallbarcode");
	            			String bigCode = mSecondNameMap.get(t).get(m).getAsString("bigbarcode");
	            			if(code.contains(mScanBarCode)||(bigCode!=null&&bigCode.contains(mScanBarCode))){
	            				isSelected = true;
	            				mExpandList.expandGroup(t);
	            				mExpandList.setSelectedChild(t, m, true);
	            				System.out.println("刷新第一级"+t+"第二级"+m);
	            				break;
	            			}		
	            		}
	            		// m reaches childCount only when the inner loop finished without a match,
	            		// so that group is collapsed.
	            		if (m >= childCount) {
	            			mExpandList.collapseGroup(t);
	            		}
	            	} else {
	            		mExpandList.collapseGroup(t);
	            	}
	            }
	            // Scan mode is cleared here so the next refilter goes back to keyword matching.
	            mIsScanning = false;
	    	} else {
	    		mIsScanning = false;
	    		new WarningView().toast(TwoListSelectedCommodityActivity.this, R.string.scan_fail);
	    	}
	    }
	}
	
	@Override
	public void updateByPopwindow(View view) {
		
	}

	@Override
	public void updateBySpinnerIndex(int whichSpinner) {
		
	}

	@Override
	public void updateByKeyWord(String keyword) {
		mIsScanning = false;
		mKeyword = keyword;
		filterData();
		mExpandAdapter.notifyDataSetChanged();
	}

	@Override
	public void scan() {
		// The scanner's answer comes back to onActivityResult with the "scancode" extra under
		// REQUEST_SCANCODE.
		Intent intent = new Intent(this, CaptureActivity.class);
	    intent.putExtra("Title", true);
	    startActivityForResult(intent,REQUEST_SCANCODE);
	}

	/**
	 * Reads mFirstID, mFirstNames and mSecondNameMap directly, using group positions as map keys,
	 * so it reflects whatever filterData last built once notifyDataSetChanged is called.
	 */
	public class expandableListAdapter extends BaseExpandableListAdapter {
		private GroupContainer holder1=null;
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The group must have a map entry; getChildrenCount returns 0 for groups without one,
			// so the list does not ask for their children.
			return mSecondNameMap.get(groupPosition).get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public int getChildTypeCount() {
			return super.getChildTypeCount();
		}
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return super.getChildType(groupPosition, childPosition);
		}		
		/**
		 * Binds one commodity row. Clicking it flips the type of the filtered copy and of the
		 * master row with the same id between 0 and 1, then redraws the list so the icon follows
		 * the new type.
		 */
		@Override
		public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
			if (convertView == null) {
				convertView = LayoutInflater.from(TwoListSelectedCommodityActivity.this).inflate(R.layout.common_second_select_listview_item, null);
				ImageView chooseImage = (ImageView) convertView.findViewById(R.id.image_is_select);
				TextView textView = (TextView)convertView.findViewById(R.id.text_commodityname);
				RelativeLayout layout=(RelativeLayout)convertView.findViewById(R.id.layout);
				holder1 = new GroupContainer();
				holder1.chooseImage = chooseImage;
				holder1.tv = textView;
				holder1.layout = layout;				
				convertView.setTag(holder1);
			} else {
				holder1 = (GroupContainer) convertView.getTag();
				 
			}
			holder1.layout.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					ContentValues contentValues = mSecondNameMap.get(groupPosition).get(childPosition);
					int flag = contentValues.getAsInteger("type");	
					int commodityID = contentValues.getAsInteger("id");				
					if(flag==0){
						mSecondNameMap.get(groupPosition).get(childPosition).put("type", 1);
						holder1.chooseImage.setImageResource(R.drawable.imageview_multi_sel);
						final int size = mCommdityInfo.size();
						for(int j=0; j<size;j++){
							if(commodityID==mCommdityInfo.get(j).getAsInteger("id")){
								mCommdityInfo.get(j).put("type", 1);
								break;
							}
						}
					}else{
						mSecondNameMap.get(groupPosition).get(childPosition).put("type", 0);
						final int size = mCommdityInfo.size();
						for(int j=0; j<size;j++){
							if(commodityID==mCommdityInfo.get(j).getAsInteger("id")){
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
			// The label is the name followed directly by the scale name; for example, "牛奶" and
			// "500ml" give "牛奶500ml".
			s = s + scalename;
			holder1.tv.setText(s);
			int types = contentValues.getAsInteger("type");
			if (types == 0) {
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_unsel);				
			} else {
				holder1.chooseImage.setImageResource(R.drawable.imageview_multi_sel);				
			}
			if(getIsCanModify()==false){
				holder1.layout.setClickable(false);
				holder1.layout.setEnabled(false);
				holder1.chooseImage.setVisibility(View.GONE);	
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if(mSecondNameMap==null||mSecondNameMap.isEmpty())
				return 0;
			if (mSecondNameMap.get(groupPosition) == null||mSecondNameMap.get(groupPosition).isEmpty()){
				return 0;
			} else {
				return mSecondNameMap.get(groupPosition).size();
			}
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}
		/**
		 * Returning false leaves child taps to the click listener on each row's layout rather than
		 * to the list's own child-click handling.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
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
		/**
		 * Binds a group header showing the name and its current child count, for example "饮料(3)".
		 * Its tick shows whether every child in the group is selected. Clicking the header on an
		 * empty group shows a toast. Otherwise, if the whole group is selected, every child is set
		 * to 0; if not, every child is set to 1, with each change mirrored into mCommdityInfo by
		 * id.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView tv;
			ImageView chooseImage;
			ImageView image;
			RelativeLayout layout;
			
			if (convertView == null) {
				convertView = LayoutInflater.from(TwoListSelectedCommodityActivity.this).inflate(R.layout.common_first_select_listview_item, null);		
				chooseImage = (ImageView) convertView.findViewById(R.id.image_is_select);
				tv = (TextView)convertView.findViewById(R.id.text_text);
				image = (ImageView)convertView.findViewById(R.id.image_image);
				layout=(RelativeLayout)convertView.findViewById(R.id.layout);
				holder = new GroupContainer();;
				holder.layout = layout;
				holder.chooseImage = chooseImage;
				holder.tv = tv;
				holder.image = image;
				
				// The group position is re-tagged on every bind because recycled header views move
				// between positions.
				holder.chooseImage.setTag(groupPosition);//绑定数据
				holder.layout.setTag(groupPosition);
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
				holder.chooseImage.setTag(groupPosition);//绑定数据
				holder.layout.setTag(groupPosition);
				
			}
			
			tv = holder.tv;
			chooseImage = holder.chooseImage;
			image = holder.image;
			layout = holder.layout;
			String s = mFirstNames.get(groupPosition);
			int num = 0;
			if (mSecondNameMap == null 
					|| mSecondNameMap.isEmpty()
					|| mSecondNameMap.get(groupPosition) == null 
					|| mSecondNameMap.get(groupPosition).isEmpty() ) {
				num = 0;
			} else {
				num = mSecondNameMap.get(groupPosition).size();
			}
			
			s = s + "(" + num + ")";
			tv.setText(s);
			// All flags are recomputed on each header bind so the tick matches the child types
			// after any toggle.
			getIsSelectSort();
			if (isAllSelect.get(groupPosition)) {
				chooseImage.setImageResource(R.drawable.imageview_multi_sel);
			} else {
				chooseImage.setImageResource(R.drawable.imageview_multi_unsel);
			}
			layout.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (mSecondNameMap == null 
							|| mSecondNameMap.isEmpty() 
							|| mSecondNameMap.get(groupPosition) == null 
							|| mSecondNameMap.get(groupPosition).isEmpty() 
							|| mSecondNameMap.get(groupPosition).size() == 0) {
						new WarningView().toast(TwoListSelectedCommodityActivity.this, R.string.shopmanage_twolistselectedcommodityactivity_no_commodity);
						return;
					}
					
					if (isAllSelect.get(groupPosition)) {
						isAllSelect.set(groupPosition, false);
						holder.chooseImage.setImageResource(R.drawable.imageview_multi_sel);
						final int count = mSecondNameMap.get(groupPosition).size();
						for(int i=0;i<count;i++){
							mSecondNameMap.get(groupPosition).get(i).put("type", 0);
							int id=mSecondNameMap.get(groupPosition).get(i).getAsInteger("id");
							final int size = mCommdityInfo.size();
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
						final int count = mSecondNameMap.get(groupPosition).size();
						for(int i=0;i<count;i++){
							mSecondNameMap.get(groupPosition).get(i).put("type", 1);
							int id=mSecondNameMap.get(groupPosition).get(i).getAsInteger("id");
							final int size = mCommdityInfo.size();
							for (int j = 0; j < size; j++) {
								if (id == mCommdityInfo.get(j).getAsInteger("id")) {
									mCommdityInfo.get(j).put("type", 1);
									break;
								}
							}
						}
					}
					// The redraw recomputes isAllSelect, so the header icon ends up set from the
					// child types whichever branch ran.
					mExpandAdapter.notifyDataSetChanged();
				}
			});

			if (isExpanded) {
				holder.image.setImageResource(R.drawable.imageview_expandlist_collpase);
			} else {
				holder.image.setImageResource(R.drawable.imageview_expandlist_expand);
			}
			if(getIsCanModify()==false){
				holder.layout.setClickable(false);
				holder.layout.setEnabled(false);
				holder.chooseImage.setVisibility(View.GONE);	
			}
			return convertView;
		}

		/**
		 * View holder stored in each row's tag so that recycled rows skip the findViewById
		 * lookups.
		 */
		private class GroupContainer {
			public TextView tv;
			public ImageView chooseImage;
			public ImageView image;
			public RelativeLayout layout;
		}
		private GroupContainer holder = null;
	}
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mScanBarCode", mScanBarCode);
		outState.putString("mKeyword", mKeyword);
		outState.putBoolean("mIsScanning", mIsScanning);
		outState.putBoolean("mIsNotSelfDefine", mIsNotSelfDefine);
		outState.putStringArrayList("mFirstNames", mFirstNames);
		outState.putIntegerArrayList("mFirstID", mFirstID);
		outState.putString("mSelectCommodityIdArray", mSelectCommodityIdArray.toString());
	}
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate has already built the list. It replaces the groups with the saved
		// ones, reloads rows from the restored id array, and repeats the same prune-then-filter
		// order used in onCreate. The adapter is refreshed only if it already exists.
		super.onRestoreInstanceState(savedInstanceState);
		mScanBarCode = savedInstanceState.getString("mScanBarCode");
		mKeyword = savedInstanceState.getString("mKeyword");
		mIsScanning = savedInstanceState.getBoolean("mIsScanning");
		mIsNotSelfDefine = savedInstanceState.getBoolean("mIsNotSelfDefine");
		mFirstNames = savedInstanceState.getStringArrayList("mFirstNames");
		mFirstID = savedInstanceState.getIntegerArrayList("mFirstID");
		// An empty or missing string keeps the current array; a string that fails to parse is
		// logged and also leaves the array unchanged.
		if(savedInstanceState.getString("mSelectCommodityIdArray") != null && savedInstanceState.getString("mSelectCommodityIdArray").length() != 0) {
		    try {
				mSelectCommodityIdArray = new JSONArray(savedInstanceState.getString("mSelectCommodityIdArray"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		readCommdityInfoFromDB();
		filterFirstID();
		filterData();
		if (mExpandAdapter != null) {
			mExpandAdapter.notifyDataSetChanged();
		}
	}
}
