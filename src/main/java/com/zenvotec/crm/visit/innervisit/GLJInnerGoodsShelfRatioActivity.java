/*
 * Records shelf occupancy for the current shop visit as an expandable list of shelf types, each
 * with one child holding a row per brand with a facing count and an actual SKU count. Any edit
 * rebuilds a "brandId,facings,sku;" string, sums the facings and computes the first brand's share,
 * then updates or inserts a glj_work_common_shelfratio row keyed by shop, shelf id and visit start
 * time. In edit mode, onCreate first seeds rows from the previous visit when none exist for this
 * visit time. onResume rebuilds the groups and expands mSelIndex, and each getChildView call
 * rebuilds the brand rows and reloads their stored values.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.QueryLastVisitData;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GLJInnerGoodsShelfRatioActivity extends Activity {
	private CrmApplication mCrmApplication;
	private SQLiteDatabase mSqLiteDatabase=null;
	
	private int mShopId;
	
	private ExpandableListView mExpandableLv;
	/**
	 * One map per shelf group: "NAME" holds the label and "IMAGE" holds a drawable resource id
	 * kept as a string, which the click handlers compare as text.
	 */
	private ArrayList<Map<String, String>> mGroupAdapterList = new ArrayList<Map<String, String>>();
	private GoodsShelfExpandableListAdapter mExpandAdapter;
	/**
	 * Index 0 is the collapsed arrow and index 1 the expanded arrow; group maps store one of these
	 * two ids.
	 */
	private final Integer[] mImages = new Integer[] { R.drawable.common_arrow_right, R.drawable.common_arrow_down };
	
    private LayoutInflater mInflater;
    /**
     * Parallel to mGoodsShelfId and filled together by Auxinfo.getUserCode, so a group position
     * indexes the name, the shelf id and the group map alike.
     */
    private ArrayList<String> mGoodsShelfName = new ArrayList<String>();
    private ArrayList<Integer> mGoodsShelfId = new ArrayList<Integer>();
    
    /**
     * Read-only mode disables both inputs in every brand row and skips seeding from the previous
     * visit.
     */
    private boolean mNoEdit = false;
    /**
     * Group last clicked; it survives state restore and is expanded again in onResume. It defaults
     * to 0, so the first group opens on first show.
     */
    private int mSelIndex;
    
    /**
     * These two views, like mChildViewHolds, point at the child view built most recently, because
     * getChildView rebinds them every time it runs.
     */
    private TextView mTotalNumTv;
    private TextView mRateTv;
    
    private ArrayList<ChildViewHold> mChildViewHolds;
    private String dividTag = ",";
	private String endTag = ";";
	
    /**
     * Start time of the current visit, used with shop and shelf id as the record key, so each
     * visit keeps its own rows.
     */
    private String mVisitTime = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_lxbf_goodsshelf_ratio);
		mCrmApplication=(CrmApplication)getApplication();
		mSqLiteDatabase=mCrmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mNoEdit = getIntent().getBooleanExtra("noEdit", false);
		mVisitTime = mCrmApplication.getVisitInfo().getStartTime();

		initTitleBar();
		findViewById(R.id.bottom_btn4).setVisibility(View.GONE);
		findViewById(R.id.bottom_btn1).setVisibility(View.GONE);
		
		mExpandableLv = (ExpandableListView) findViewById(R.id.commodity_listview);
		mInflater = LayoutInflater.from(this);
		
		//从上次拜访数据中获取货架占有率信息
		if (!mNoEdit)
		{
			// The check looks only at the visittime column, so any existing row with this visit
			// time skips seeding.
			if (!BaseInfoReferUtil.isExistbyStr(mSqLiteDatabase, "glj_work_common_shelfratio", "visittime", mVisitTime))
			{
				String lastgoodsRate = QueryLastVisitData.getLastGoodsRateData(mSqLiteDatabase, mShopId);
				if (lastgoodsRate != null && lastgoodsRate.length() > 0)
				{
					// The previous visit's data is ";"-separated records of ","-separated fields.
					// Only records with exactly 4 fields are used: field 0 becomes the shelf id
					// and field 2 the row total, while per-brand values and ratio start blank.
					String[] array = GpsUtils.yxStringSplit(lastgoodsRate, ';');
					for (int i = 0; i < array.length; i++)
					{
						String[] obj = GpsUtils.yxStringSplit(array[i], ',');
						if (obj.length == 4)
						{
							ContentValues cv = new ContentValues();
							Database db = new Database();
							cv.put("shopid", mShopId);
							cv.put("goodsshelftid", GpsUtils.strToInt(obj[0]));
							cv.put("rownum", "");
							cv.put("rowtotal", obj[2]);
							cv.put("ratio", "");
							cv.put("visittime", mVisitTime);
							db.AddData(mSqLiteDatabase, cv, "glj_work_common_shelfratio");
						}
					}
				}
			}
		}
		
		setExpandableListView();
	}
	
	private void   setExpandableListView()
	{
		mExpandAdapter = new GoodsShelfExpandableListAdapter();
		
		mExpandableLv.setAdapter(mExpandAdapter);
		// Returning false leaves child clicks to the list's default handling.
		mExpandableLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				return false;
			}
		});
		
		mExpandableLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open: every other group is collapsed and given the right
				// arrow. The loop bound is the name list size, which matches the group map list
				// because the maps are built from the names.
				for (int i = 0; i < mGoodsShelfName.size(); i++) {
					if (i != groupPosition) {
						mExpandableLv.collapseGroup(i);
						mGroupAdapterList.get(i).put("IMAGE", mImages[0].toString());
					}
				}
				mExpandableLv.setSelectedGroup(groupPosition);
			}
		});

		mExpandableLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Flips the arrow for the clicked group. The click still returns false, so
				// ExpandableListView performs its own expand or collapse, and onGroupExpand then
				// collapses the rest.
				if (mGroupAdapterList.get(groupPosition).get("IMAGE").equals(mImages[0].toString())) {
					mGroupAdapterList.get(groupPosition).put("IMAGE", mImages[1].toString());
				} else {
					mGroupAdapterList.get(groupPosition).put("IMAGE", mImages[0].toString());
				}
				mSelIndex = groupPosition;
				//此处回调BaseExpandableListAdapter的getGroupView
				mExpandAdapter.notifyDataSetChanged();
				return false;
			}
		});
	}
	
	private void initTitleBar() {
		Button rightBtn = (Button) findViewById(R.id.common_btn_right);
		rightBtn.setVisibility(View.INVISIBLE);

		TextView title = (TextView)findViewById(R.id.commontitle_textview);
		title.setText("货架占有率");

		Button returnBtn = (Button)findViewById(R.id.common_btn_left);
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setWidth(Global.G.getTwoWidth());
		returnBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Runs on every onResume and rebuilds mGroupAdapterList from the "ShelfOccupancy" entries, so
	 * group order follows the order getUserCode fills the lists.
	 */
	private void initGoodsShelfItemList() {
		Auxinfo.getUserCode(mSqLiteDatabase, mGoodsShelfId, mGoodsShelfName,
				"ShelfOccupancy");

		mGroupAdapterList.clear();
		if (mGoodsShelfName != null && mGoodsShelfName.size() > 0) {
			for (int i = 0; i < mGoodsShelfName.size(); i++) {
				addItem(i, mGoodsShelfName.get(i).toString());
			}
		} 
	}
	
	/**
	 * Each new group starts collapsed. Once the list is long enough to contain mSelIndex, that
	 * group gets the down arrow; later adds set it again with no further change.
	 */
	private void addItem(int id, String text) {
		Map<String, String> listItem = new HashMap<String, String>();
		listItem.put("NAME", text);
		listItem.put("IMAGE", mImages[0].toString());
		mGroupAdapterList.add(listItem);
		if (mSelIndex<mGroupAdapterList.size()) {
			mGroupAdapterList.get(mSelIndex).put("IMAGE", mImages[1].toString());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGroupAdapterList != null) {
			mGroupAdapterList = null;
		}
		if (mExpandAdapter != null) {
			mExpandAdapter = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initGoodsShelfItemList();
		// The groups must be rebuilt first so that mSelIndex refers to a current group before it
		// is expanded.
		mExpandableLv.expandGroup(mSelIndex);
		mExpandAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mShopId = savedInstanceState.getInt("shopId");
		mSelIndex = savedInstanceState.getInt("mSelIndex");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", mShopId);
		outState.putInt("mSelIndex", mSelIndex);
	}
	
	/**
	 * Shelf id picks the brand category: 2 gives ShelfTBBrand, 3 gives ShelfMWBrand and any other
	 * id gives ShelfTPBrand.
	 */
	private void createContentView(LinearLayout contentLayout, final int shlefId) {
		// A new list replaces the old one, so saves and totals only ever read the rows of the
		// latest child view.
		mChildViewHolds = new ArrayList<ChildViewHold>();
		String type = "ShelfTPBrand";
		if (shlefId == 2) {
			type = "ShelfTBBrand";
		} else if (shlefId == 3) {
			type = "ShelfMWBrand";
		}
		ArrayList<String> goodsShelfNames = new ArrayList<String>();
		ArrayList<Integer> goodsShelfIds = new ArrayList<Integer>();
		Auxinfo.getUserCode(mSqLiteDatabase, goodsShelfIds, goodsShelfNames, type);
		contentLayout.removeAllViews();
		for (int i = 0; i < goodsShelfNames.size(); i++) {
			String name = goodsShelfNames.get(i);
			View contentView = mInflater.inflate(R.layout.inner_goods_shelf_item_layout, null);
			ChildViewHold viewHold = new ChildViewHold();
			viewHold.productNumTv = (TextView)contentView.findViewById(R.id.product_num_tv);
			viewHold.productNumEdit = (EditText)contentView.findViewById(R.id.product_num_edit);
			viewHold.skuNumEdit = (EditText)contentView.findViewById(R.id.actual_sku_num_edit);
			
			viewHold.productNumTv.setText(name + "排面个数:");
			// The brand id rides on the facing input's tag; saveChildValue reads it back as the
			// first field of each record.
			viewHold.productNumEdit.setTag(goodsShelfIds.get(i));
			
			mChildViewHolds.add(viewHold);
			contentLayout.addView(contentView);
			
			if (mNoEdit) {
				viewHold.productNumEdit.setEnabled(false);
				viewHold.skuNumEdit.setEnabled(false);
			}
			
			// Every text change saves the whole shelf. setText calls in showChildValueValue also
			// fire these watchers, so loading stored values writes them back to the table.
			viewHold.productNumEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					saveChildValueToDb(shlefId);
				}
			});
			
			viewHold.skuNumEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					saveChildValueToDb(shlefId);
				}
			});
		}
	}
	
	/**
	 * Rows are written in display order as "id,facings,sku;". Example: brand 7 with 5 facings and
	 * 2 SKUs, then brand 8 left blank, gives "7,5,2;8,,;". It returns "" when there are no rows.
	 */
	private String saveChildValue() {
		String result = "";
		if (mChildViewHolds != null) {
			int factoryId;
			String productNum;
			String skuNum;
			for (ChildViewHold hold : mChildViewHolds) {
				factoryId = (Integer)hold.productNumEdit.getTag();
				productNum = "";
				if (hold.productNumEdit != null) {
					productNum = hold.productNumEdit.getText().toString();
				}
				skuNum = "";
				if (hold.skuNumEdit != null) {
					skuNum = hold.skuNumEdit.getText().toString();
				}
				result += factoryId + dividTag + productNum
						   + dividTag + skuNum
						   + endTag;
			}
		}
		return result;
	}
	
	/**
	 * Nothing is saved or redisplayed when the shelf has no brand rows, because the record string
	 * is then empty.
	 */
	private void saveChildValueToDb(int shelfId) {
		String resultValue = saveChildValue();
		String totalNum = getTotalProductValue();
		String rate = getRateValue();
		if (!TextUtils.isEmpty(resultValue)) {
			showShlefValue(totalNum, rate);
			
			ContentValues cv = new ContentValues();
			Database db = new Database();
			cv.put("shopid", mShopId);
			cv.put("rownum", resultValue);
			cv.put("rowtotal", totalNum);
			cv.put("ratio", rate);
			cv.put("goodsshelftid", shelfId);
			cv.put("visittime", mVisitTime);
			// An existing record is matched by shop, shelf and visit time. Records from earlier
			// visits are left untouched.
			if (mSqLiteDatabase.update("glj_work_common_shelfratio", cv, "shopid=? and goodsshelftid=? and visittime=?",
					new String[] {String.valueOf(mShopId), String.valueOf(shelfId), mVisitTime}) == 0)
				db.AddData(mSqLiteDatabase, cv, "glj_work_common_shelfratio");
		} 
	}
	/**
	 * 计算占有率
	 * @return
	 */
	private String getRateValue() {
		String result = "0";
		String productNum = "";
		if (mChildViewHolds != null && mChildViewHolds.size() > 0) {
			ChildViewHold hold = mChildViewHolds.get(0);
			productNum = hold.productNumEdit.getText().toString();
		} 
		String totalProcut = getTotalProductValue();
		if (!TextUtils.isEmpty(productNum) && !TextUtils.isEmpty(totalProcut)) {
			float productNumF = GpsUtils.strToFloat(productNum);
			float totalProcutF = GpsUtils.strToFloat(totalProcut);
			if (productNumF > 0 && totalProcutF > 0) {
				result = String.valueOf(productNumF / totalProcutF * 100);
			}
		}
		return result;
	}
	
	/**
	 * 获取排面总数
	 * @return
	 */
	private String getTotalProductValue() {
		String result;
		String productNum ; 
		int totalNumInt = 0;
		if (mChildViewHolds != null) {
			for (ChildViewHold hold : mChildViewHolds) {
				if (hold.productNumEdit != null) {
					productNum = hold.productNumEdit.getText().toString();
					if (!TextUtils.isEmpty(productNum)) {
						// Blank entries count as zero. strToInt reads the rest, so a too long entry does not throw.
						totalNumInt += GpsUtils.strToInt(productNum);
					}
				}
			}
		} 
		result = String.valueOf(totalNumInt);
		return result;
	}
	
	/**
	 * Records are matched to rows by position, not by the brand id stored in each record. Field 1
	 * fills facings, and field 2 fills SKUs only when the record has exactly 3 fields. Rows beyond
	 * the stored records are cleared. A null split result returns early, so the totals are not
	 * refreshed.
	 */
	private void showChildValueValue(int shelfId) {
		String[] resultArray = getChidDataByDB(shelfId);
		String resultValue = resultArray[0];
		String totalNum = resultArray[1];
		String rate = resultArray[2];
		
		String[] procutArr = GpsUtils.stringToArray(resultValue, endTag);
		if (procutArr == null) 
			return;
		String[] valueArray;
		ChildViewHold hold;
		String productNum ;
		String skuNum ;
		for (int i = 0; i < mChildViewHolds.size(); i++) {
			hold = mChildViewHolds.get(i);
			valueArray = i < procutArr.length ? GpsUtils.stringToArray(procutArr[i], dividTag) : null;
			productNum = "";
			skuNum = "";
			if (valueArray != null && valueArray.length > 0){
				int size = valueArray.length;
				if ( size > 1) {
					productNum = valueArray[1];
				}
				if (size == 3) {
					skuNum = valueArray[2];
				}
			} 
			hold.productNumEdit.setText(productNum);
			hold.skuNumEdit.setText(skuNum);
		}
		
		showShlefValue(totalNum, rate);
	}
	/**
	 * An empty rate, as in seeded rows, is shown as is. Otherwise the rate is formatted to one
	 * decimal with "%", for example "25.0" becomes "25.0%".
	 */
	private void showShlefValue(String totalNum, String rate) {
		mTotalNumTv.setText(totalNum);
		if (TextUtils.isEmpty(rate)) {
			mRateTv.setText(rate);
		} else {
			float rateF = Float.valueOf(rate);
			mRateTv.setText(String.format("%.1f", rateF) + "%");
		}
	}
	/**
	 * 从数据库获取各个排面信息
	 * @param goodsShelfId
	 * @return
	 */
	private String[] getChidDataByDB(int goodsShelfId) {
		String[] tmpArray = new String[]{"", "", ""};
		Cursor cur = null;
		try {
			cur = mSqLiteDatabase.query(true, "glj_work_common_shelfratio",
					null, "shopid=" + mShopId + " and goodsshelftid=" + goodsShelfId + " and visittime=?",
					new String[] {mVisitTime}, null, null, null, null);
		} catch (Exception e) {
			if (cur != null)
				cur.close();
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			tmpArray[0] = cur.getString(cur.getColumnIndex("rownum"));
			tmpArray[1] = cur.getString(cur.getColumnIndex("rowtotal"));
			tmpArray[2] = cur.getString(cur.getColumnIndex("ratio"));
		}
		
		if (cur != null) {
			cur.close();
			cur = null;
		}
		
		return tmpArray;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly; edits are already stored because each change saved
		// them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * View references for one brand row, built in createContentView and read when saving and
	 * computing totals.
	 */
	private class ChildViewHold {
		private TextView productNumTv;
		private EditText productNumEdit;  //排面个数编辑框
		private EditText skuNumEdit;	//实际SKU数量编辑框
	}
	
	/**
	 * Each group has exactly one child. That child is inflated fresh on every call, ignoring
	 * convertView, so its brand rows are rebuilt and refilled from the table each time it is
	 * shown.
	 */
	public class GoodsShelfExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// The group position indexes mGoodsShelfId because groups were built in the same order
			// as the shelf id list.
			int shelfId = mGoodsShelfId.get(groupPosition);
			View currentFocus = getCurrentFocus();
			if (currentFocus!=null){
				currentFocus.clearFocus();		// 将焦点清空
			}
			// Inflating anew rebinds mTotalNumTv, mRateTv and mChildViewHolds to this child, which
			// the save and display methods then use.
			View view = mInflater.inflate(R.layout.goods_shelf_ration_layout, null);
			mTotalNumTv = (TextView)view.findViewById(R.id.total_product_value_tv);
			mRateTv = (TextView)view.findViewById(R.id.rate_tv);
			LinearLayout contentLayout = (LinearLayout)view.findViewById(R.id.content_layout);
			createContentView(contentLayout, shelfId);
			showChildValueValue(shelfId);
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupAdapterList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroupAdapterList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			View currentFocus = getCurrentFocus();
			if (currentFocus!=null){
				currentFocus.clearFocus();		// 将焦点清空
			}
			GroupContainer holder; 
			// Group rows reuse convertView with a holder, unlike child views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.group_view, null);
				TextView textView = (TextView) convertView.findViewById(R.id.TXT_GROUP_ITEM);
				ImageView image = (ImageView) convertView.findViewById(R.id.IMAGE);
				holder = new GroupContainer();
				holder.tv = textView;
				holder.image = image;
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
			holder.tv.setText(mGroupAdapterList.get(groupPosition).get("NAME"));
			// The stored "IMAGE" text is parsed back into the drawable resource id.
			holder.image.setImageResource(GpsUtils.strToInt(mGroupAdapterList.get(groupPosition).get("IMAGE")));
			return convertView;
		}

		private class GroupContainer {
			public TextView tv;
			public ImageView image;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are the plain group and child positions, which stay stable while the group list
			// is unchanged.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
