/*
 * Shows a shop's shelf execution items as an expandable list where each group carries a photo
 * thumbnail and one child lists graded checks, whose status is toggled and saved to the local
 * database. onCreate loads three things from the intent and database: parallel code arrays, three
 * grade lists, and secondNameMap, which maps each consecutive group index to a ContentValues of
 * execution and photo config ids. initGoodsShelfItemList then turns that map into mItems, the name
 * and arrow-icon rows the adapter draws. The group listeners keep one group expanded and record it
 * in mSelIndex, which onResume reopens and instance state carries across recreation. Photos are
 * taken in MultiPhotoActivity through the shared mPicSum, and thumbnails are read back on each
 * group redraw.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfig;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfigForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GLJZGGoodsShelfExecuteStatusActivity extends Activity{
	/**
	 * Multiplier for view ids in loadViews: row i gives its content, status image and score the
	 * ids 100*i+1, +2 and +3. For example, row 2 gets 201, 202 and 203, so RelativeLayout rules
	 * can name siblings within the row.
	 */
	private final static int BASE_ID = 100;
	
	private ExpandableListView expandableListView;
	private GoodsShelfExpandableListAdapter adapter;
	/**
	 * Arrow icons per group: index 0 is used while collapsed and index 1 while expanded; their ids
	 * are stored as strings under IMAGE in mItems.
	 */
	private final Integer[] images = { R.drawable.common_arrow_right, R.drawable.common_arrow_down };
	/**
	 * Status icons indexed by the grade status read from the database: 0 or any other value shows
	 * unselected, while 1 and 2 are the two marked states.
	 */
	private final Integer[] mImgStatus = {R.drawable.multi_unselect, R.drawable.aready_pic,R.drawable.already_cancel_pic};
	private int shopId;
	private int supplyMode;
	private int mSelIndex;
	/**
	 * Shared scratch value: each status read or click in loadViews overwrites it, so it holds only
	 * the last row touched.
	 */
	private int mGradeItemStatus;
	private CrmApplication crmApplication;
	/**
	 * Maps group position 0..n-1 to that group's execution id, name and photo config ids; built by
	 * getGoodsShelfInfo and read by both adapter view methods.
	 */
	private HashMap<Integer, ContentValues> secondNameMap;
	private ArrayList<ShelfGradeForm> mToothPasteGradeList = new ArrayList<ShelfGradeForm>();
	private ArrayList<ShelfGradeForm> mToothBruthGradeList = new ArrayList<ShelfGradeForm>();
	private ArrayList<ShelfGradeForm> mWaterGradeList = new ArrayList<ShelfGradeForm>();
	private SQLiteDatabase sqLiteDatabase = null;
	/**
	 * One map per group with NAME and IMAGE (an arrow drawable id as text), rebuilt from
	 * secondNameMap on every onResume.
	 */
	private ArrayList<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	/**
	 * Parallel lists filled by Auxinfo.getUserCode: the id at index k belongs to the name at index
	 * k.
	 */
	private ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
	private ArrayList<String> executionNameArray = new ArrayList<String>();
	private ArrayList<Integer> photoItemIdArray = new ArrayList<Integer>();
	private ArrayList<String> photoItemNameArray = new ArrayList<String>();
	/**
	 * Photo query object shared by every group; visit type, shop and picture type are fixed in
	 * initData, while each photo click sets the object id before launching.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	/**
	 * When true, grade clicks do nothing and the photo screen is opened with noEdit.
	 */
	private boolean noEdit = false;
	private String mVisitTime = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_lxbf_goodsshelf_ratio);
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		// Order matters: initData fills executionIdArray, which getGoodsShelfInfo needs for names,
		// and secondNameMap must be filled before initGoodsShelfItemList turns it into rows.
		initData();
		initTitleBar();
		getGoodsShelfInfo();
		initGoodsShelfItemList();
		setExpandableListView();
	}

	private void initData() {
		secondNameMap = new HashMap<Integer, ContentValues>();
		shopId = getIntent().getIntExtra("ShopId", 0);
		supplyMode = getIntent().getIntExtra("supplyMode", 2);
		noEdit = getIntent().getBooleanExtra("noEdit",false);
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		mPicSum.setVisitType(Global.G.getVisitType().ordinal());
		mPicSum.setEventFlag(shopId);
		mPicSum.setPicType(PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal());
		Button mBtnBottom = (Button)findViewById(R.id.bottom_btn1);
		mBtnBottom.setVisibility(View.GONE);
		mBtnBottom = (Button)findViewById(R.id.bottom_btn4);
		mBtnBottom.setVisibility(View.GONE);
		expandableListView = (ExpandableListView) findViewById(R.id.commodity_listview);
		// The grade lists below take the first three ShelfExecution ids, so that list needs at
		// least three entries or get throws IndexOutOfBoundsException.
		Auxinfo.getUserCode(sqLiteDatabase, executionIdArray, executionNameArray, "ShelfExecution");
		Auxinfo.getUserCode(sqLiteDatabase, photoItemIdArray, photoItemNameArray, "PhotoItem");
		mToothPasteGradeList = VisitUtil.getShelfGrade(sqLiteDatabase, shopId, executionIdArray.get(0));
		mToothBruthGradeList = VisitUtil.getShelfGrade(sqLiteDatabase, shopId, executionIdArray.get(1));
		mWaterGradeList = VisitUtil.getShelfGrade(sqLiteDatabase, shopId, executionIdArray.get(2));
	}
	
	private void getGoodsShelfInfo(){
		int i=0;
		secondNameMap.clear();
		// Distinct query over every column with no filter, so each distinct config row becomes a
		// candidate group, in the order the cursor returns them.
		Cursor cur = sqLiteDatabase.query(true, "table_dn_glj_queryphotoconfigack", null, null, null, null, null, null, null);
		if (cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			do {
				int executionID = cur.getInt(cur.getColumnIndex("executionid"));
				// An executionid missing from the ShelfExecution codes gets an empty name.
				int nameIndex = executionIdArray.indexOf(executionID);
				String executionName = nameIndex >= 0 ? executionNameArray.get(nameIndex) : "";
				PhotoConfigForm photoConfigForm = PhotoConfig.getPhotoConfig(sqLiteDatabase, executionID);
				// Rows without a photo config are skipped, and i advances only on a stored row, so
				// the map keys stay contiguous for the positional lookups in
				// initGoodsShelfItemList and the adapter. For example, if the second of three rows
				// has no config, the keys are 0 and 1.
				if (photoConfigForm!=null){
					ContentValues contentValues = new ContentValues();
					contentValues.put("ExecutionID", executionID);
					contentValues.put("ExecutionName", executionName);
					contentValues.put("DTPhotoItemID", photoConfigForm.getDTPhotoItemID());
					contentValues.put("DTChannelID", photoConfigForm.getDTChannelID());
					contentValues.put("IDTPhotoItemID", photoConfigForm.getIDTPhotoItemID());
					contentValues.put("IDTChannelID", photoConfigForm.getIDTChannelID());
					secondNameMap.put(i, contentValues);
					i++;
				}
			}while (cur.moveToNext());
		}
		// Closed whether or not the cursor had rows.
		if (cur != null) {
			cur.close();
		}
	}
	
	private void setExpandableListView() {
		adapter = new GoodsShelfExpandableListAdapter();
		expandableListView.setAdapter(adapter);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Returning false leaves child clicks to default handling; the grade images handle
				// their own taps.
				return false;
			}
		});
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group and resets its arrow, so this listener leaves one
				// group expanded; mItems is edited directly and shown on the next
				// notifyDataSetChanged.
				for (int i = 0; i < mItems.size(); i++) {
					if (i != groupPosition) {
						expandableListView.collapseGroup(i);
						mItems.get(i).put("IMAGE", images[0].toString());
					}
				}
				expandableListView.setSelectedGroup(groupPosition);
			}
		});
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Toggles this group's arrow: IMAGE holding images[0] as text becomes images[1],
				// and vice versa. mSelIndex remembers the clicked group for onResume and instance
				// state.
				if (mItems.get(groupPosition).get("IMAGE").equals(images[0].toString())) {
					mItems.get(groupPosition).put("IMAGE", images[1].toString());
				} else {
					mItems.get(groupPosition).put("IMAGE", images[0].toString());
				}
				mSelIndex = groupPosition;
				adapter.notifyDataSetChanged();
				// Returning false lets the list still expand or collapse the group, which fires
				// onGroupExpand above when it opens.
				return false;
			}
		});
	}

	private void initTitleBar() {
		Button button = (Button) findViewById(R.id.common_btn_right);
		button.setVisibility(View.INVISIBLE);
		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("货架执行情况");
		// 返回按钮事件监听
		Button btnLeft = (Button) findViewById(R.id.common_btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setWidth(Global.G.getTwoWidth());
		btnLeft.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				GLJZGGoodsShelfExecuteStatusActivity.this.finish();
			}
		});
	}
	

	/**
	 * 初始化货架执行项数据集
	 * 
	 */
	public void initGoodsShelfItemList()
	{
		mItems.clear();
		// With no groups, mItems stays empty and the adapter reports zero groups.
		if (secondNameMap == null || secondNameMap.isEmpty() || secondNameMap.size() <= 0){
			return;
		}
		else{
			// Iterates keys 0..size-1, relying on the contiguous keys from getGoodsShelfInfo.
			for (int i = 0; i < secondNameMap.size(); i++) {
				addItem(i, secondNameMap.get(i).getAsString("ExecutionName"));
			}
		}
	}

	private void addItem(int groupId, String name)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("NAME", name);
		map.put("IMAGE", images[0].toString());
		mItems.add(map);
		// Once the list reaches the remembered group, that row's arrow is set to expanded. For
		// example, with mSelIndex 1, the second add marks row 1 and each later add marks it again.
		if (mSelIndex < mItems.size()) {
			mItems.get(mSelIndex).put("IMAGE", images[1].toString());
		}
	}

	private void loadViews(final int executionId, View convertView, ArrayList<ShelfGradeForm> list)
	{
		LinearLayout mLLayoutGrade = (LinearLayout)convertView.findViewById(R.id.layout_grade);
		// A null or empty grade list hides the container and adds no rows.
		if (list == null || list.size() <= 0) {
			mLLayoutGrade.setVisibility(View.GONE);
			return;
		}
		
		// Builds one RelativeLayout row per grade item: the score sits at the right, the status
		// image left of it, and the sort number and content fill the rest.
		for (int i = 0; i < list.size(); i++) {
			final ShelfGradeForm form = list.get(i);
			
			RelativeLayout view = new RelativeLayout(this);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(rllp);
			mLLayoutGrade.addView(view, rllp);
			view.setFocusable(true);
			
			TextView tvScore = new TextView(this);
			tvScore.setId(BASE_ID * i + 3);
			tvScore.setText(form.getScore());
			tvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvScore.setTextColor(getResources().getColor(R.color.text_color));
			RelativeLayout.LayoutParams rllpScore = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rllpScore.rightMargin = 25;
			// -1 is RelativeLayout.TRUE, the value addRule expects for boolean rules.
			rllpScore.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			rllpScore.addRule(RelativeLayout.CENTER_VERTICAL);
			tvScore.setClickable(false);
			view.addView(tvScore, rllpScore);
			
			final ImageView imgChoose = new ImageView(this);
			imgChoose.setId(BASE_ID * i + 2);
			imgChoose.setFocusable(true);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
					35, 35);  
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);  
			layoutParams.setMargins(0, 30, 30, 30);   
			// Placed left of the score through the score's id derived from BASE_ID.
			layoutParams.addRule(RelativeLayout.LEFT_OF, BASE_ID * i + 3);
			// The status shown comes from the database for this shop, execution, item sort and
			// visit start time, so rows rebuilt on redraw show the saved state.
			mGradeItemStatus = VisitUtil.getShelfGradeItemStatus(sqLiteDatabase, shopId, executionId, form.getSort(),mVisitTime);
			if (mGradeItemStatus == 1){
				imgChoose.setBackgroundResource(mImgStatus[1]);
			}
			else if (mGradeItemStatus == 2){
				imgChoose.setBackgroundResource(mImgStatus[2]);
			}
			else{
				imgChoose.setBackgroundResource(mImgStatus[0]);
			}
			imgChoose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!noEdit){
						// Re-read at click time because the shared field may hold another row's
						// value. The cycle is 0 to 1, 1 to 2 and 2 to 1, so a marked row never
						// returns to unselected; any other stored value is left unchanged but
						// still saved.
						mGradeItemStatus = VisitUtil.getShelfGradeItemStatus(sqLiteDatabase, shopId, executionId, form.getSort(),mVisitTime);
						if (mGradeItemStatus==0){
							mGradeItemStatus = 1;
							imgChoose.setBackgroundResource(mImgStatus[1]);
						}
						else if (mGradeItemStatus==1){
							mGradeItemStatus = 2;
							imgChoose.setBackgroundResource(mImgStatus[2]);
						}
						else if (mGradeItemStatus==2){
							mGradeItemStatus = 1;
							imgChoose.setBackgroundResource(mImgStatus[1]);
						}
						form.setStatus(mGradeItemStatus);
						VisitUtil.saveShelfGradeItemStatus(sqLiteDatabase, shopId, executionId, form,mVisitTime);
					}
				}
			});
			view.addView(imgChoose, layoutParams);
	
			TextView tvContent = new TextView(this);
			tvContent.setId(BASE_ID * i + 1);
			tvContent.setText(form.getSort() + "、" + form.getContent());
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvContent.setTextColor(getResources().getColor(R.color.text_color));
			RelativeLayout.LayoutParams rllpContent = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rllpContent.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			rllpContent.leftMargin = 25;
			rllpContent.rightMargin = 15;
			rllpContent.addRule(RelativeLayout.LEFT_OF, BASE_ID * i + 2);
			rllpContent.addRule(RelativeLayout.CENTER_VERTICAL);  
			tvContent.setClickable(false);
			view.addView(tvContent, rllpContent);
	
			// A one-pixel divider follows each row except the last, so three rows get two
			// dividers.
			if (i != list.size() - 1) {
				TextView line = new TextView(this);
				line.setHeight(1);
				line.setBackgroundResource(R.drawable.list_line);
				LinearLayout.LayoutParams llppLine = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				llppLine.setMargins(0, 10, 0, 10);
				// These params are also applied to the container itself, giving it the same top
				// and bottom margins of 10.
				mLLayoutGrade.setLayoutParams(llppLine);
				mLLayoutGrade.addView(line, llppLine);
			}
		}
	}
	
	/**
	 * Adapter over mItems for group headers and secondNameMap for child content; one group
	 * position indexes both.
	 */
	public class GoodsShelfExpandableListAdapter extends BaseExpandableListAdapter
	{
		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return null;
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
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent)
		{
			// A fresh child view is inflated on every call without reusing convertView, so
			// loadViews always starts from an empty grade layout.
			ContentValues contentValues = secondNameMap.get(groupPosition);
			View mView = LayoutInflater.from(GLJZGGoodsShelfExecuteStatusActivity.this).inflate(
					R.layout.glj_lxbf_gradeitem_childview, null);
			// Grade rows are added only for the GLJ_CXZGBF visit type and only for execution ids
			// 1, 2 and 3; otherwise the child is the bare inflated layout.
			if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF){
				int executionId = contentValues.getAsInteger("ExecutionID"); 
				if (executionId == 1){
					loadViews(executionId, mView, mToothPasteGradeList);
				}
				else if (executionId == 2){
					loadViews(executionId, mView, mToothBruthGradeList);
				}
				else if (executionId == 3){
					loadViews(executionId, mView, mWaterGradeList);
				}
			}
			return mView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Each group has exactly one child, the grade panel.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return null;
		}

		@Override
		public int getGroupCount()
		{
			return mItems != null && mItems.size() > 0 ? mItems.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		/**
		 * Holds the header views currently being bound; replaced on each getGroupView call.
		 */
		private GroupContainer holder = null;

		private class GroupContainer
		{
			public TextView txtName;
			public ImageView imgArrow;
			public ImageView imgPhoto;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			// New headers cache their views in a tag, and recycled ones read them back instead of
			// calling findViewById again.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(GLJZGGoodsShelfExecuteStatusActivity.this).inflate(
						R.layout.glj_lxbf_goodsshelf_groupview, null);
				TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
				ImageView imgArrow = (ImageView) convertView.findViewById(R.id.img_arrow);
				ImageView imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
				holder = new GroupContainer();
				holder.txtName = txtName;
				holder.imgArrow = imgArrow;
				holder.imgPhoto = imgPhoto;
				convertView.setTag(holder);
			} else
			{
				holder = (GroupContainer) convertView.getTag();
			}
			final ContentValues contentValues = secondNameMap.get(groupPosition);
			holder.txtName.setText((mItems.get(groupPosition).get("NAME")));
			// The arrow id stored as text is turned back into the int resource id that
			// setImageResource takes, via GpsUtils.strToInt.
			holder.imgArrow.setImageResource(GpsUtils.strToInt((mItems.get(groupPosition).get("IMAGE"))));
			holder.imgPhoto.setOnClickListener(new ZenvotecOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					// Sets this group's execution id as the object id, with other id 1, on the
					// shared mPicSum before opening the photo screen, which allows at most 10
					// photos. The thumbnail lookup below uses the same execution id and 1.
					mPicSum.setObjId(contentValues.getAsInteger("ExecutionID"));
					mPicSum.setOtherId(1);
					Intent mIntent = new Intent();
					mIntent.putExtra("Title", "执行拍照");
					mIntent.putExtra("picSum", mPicSum);
					mIntent.putExtra("isCreateID", true);
					mIntent.putExtra("maxNum", 10);
					mIntent.putExtra("noEdit", noEdit);
					mIntent.putExtra("shopID", shopId);
					mIntent.setClass(GLJZGGoodsShelfExecuteStatusActivity.this, MultiPhotoActivity.class);
					startActivity(mIntent);
				}
			});
			// Looks up the visit photo for this picture type, shop, execution and 1. An id above
			// zero with a usable bitmap shows the thumbnail; any other result shows the take-photo
			// icon.
			int mVisitPhotoID = PhotoUtil.getVisitPhotoId(sqLiteDatabase, PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal(), shopId, contentValues.getAsInteger("ExecutionID"), 1);
			if (mVisitPhotoID > 0){
				Bitmap mBmp = PhotoUtil.getSmallBitmap(mVisitPhotoID);
				if (mBmp != null && !mBmp.isRecycled()){
					holder.imgPhoto.setImageBitmap(mBmp);
				}
				else{
					holder.imgPhoto.setImageResource(R.drawable.take_pic);
				}
			}
			else{
				holder.imgPhoto.setImageResource(R.drawable.take_pic);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the references to the rows and the adapter once the activity is destroyed.
		if (mItems != null)
		{
			mItems = null;
		}
		if (adapter != null)
		{
			adapter = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilds the rows on every return, for example from the photo screen, so thumbnails and
		// arrows are redrawn. onResume also runs after onCreate, so the group at mSelIndex, 0 at
		// first, is expanded on first show.
		this.initGoodsShelfItemList();
		expandableListView.expandGroup(mSelIndex);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity and consumes the event; other keys go to the default
		// handling.
		boolean ret = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK: // 返回按钮事件监听
			GLJZGGoodsShelfExecuteStatusActivity.this.finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and before onResume, so the restored mSelIndex is the group onResume
		// expands. The restored shopId replaces the intent value only after initData has already
		// loaded the grade lists.
		shopId = savedInstanceState.getInt("shopId");
		mSelIndex = savedInstanceState.getInt("mSelIndex");
		supplyMode = savedInstanceState.getInt("supplyMode");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only these three values are saved; everything else is rebuilt from the intent and
		// database in onCreate.
		outState.putInt("shopId", shopId);
		outState.putInt("mSelIndex", mSelIndex);
		outState.putInt("supplyMode", supplyMode);
	}
}
