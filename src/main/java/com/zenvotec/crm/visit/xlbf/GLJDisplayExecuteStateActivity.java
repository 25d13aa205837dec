/*
 * Shows, for the shop being visited, an expandable list of the display records that
 * BaseInfoReferUtil.getValidShopDisplay returns, and lets the user open a photo screen for each
 * one. Each group row shows the record's name, a display-type label and a photo count. Each group
 * has exactly one child row, which shows the start and end dates and holds the photo entry.
 * onResume reloads mFormList and the parallel mItems list, which the adapter reads by group
 * position. The adapter and the listeners share picSum, whose object ID is overwritten before each
 * photo count or launch, and mSelIndex, which tracks the last clicked group.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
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
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GLJDisplayExecuteStateActivity extends Activity{
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase = null;
	private int mShopId;				//!< 当前拜访的门店编号
	private LayoutInflater inflater;
	private ExpandableListView expandableListView;
	private DESExpandableListAdapter mAdapter;
	/**
	 * One map per group with "NAME" and "IMAGE" keys, kept at the same index as the matching
	 * record in mFormList. "IMAGE" holds a drawable ID as a string.
	 */
	private ArrayList<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	private ArrayList<FormDisplayActivity> mFormList = new ArrayList<FormDisplayActivity>();
	/**
	 * Display-type codes mapped to labels. getGroupView looks each one up by the record's activity
	 * code parsed as an Integer.
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Index 0 is the collapsed arrow and index 1 is the expanded arrow. They are stored as strings
	 * in mItems and parsed back with GpsUtils.strToInt.
	 */
	private Integer[] images = new Integer[] {R.drawable.common_arrow_right, R.drawable.common_arrow_down};
	/**
	 * Shop, picture type and visit type are set once in onCreate. The object ID is overwritten for
	 * each row, so it holds whichever row was drawn or clicked last.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	/**
	 * Group to expand on resume. It is updated on each group click and kept across instance-state
	 * saves.
	 */
	private int mSelIndex = 0;
	private boolean noEdit = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_expandable_listview);
		
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);		//默认可编辑
		
		picSum.setEventFlag(mShopId);
		picSum.setPicType(PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal());
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		// mItems stays empty until onResume calls initGroupListData, so the adapter reports zero
		// groups before that.
		mFormList = BaseInfoReferUtil.getValidShopDisplay(sqLiteDatabase, mShopId, crmApplication.getVisitInfo().getStartTime());
		
		map = Auxinfo.getUserCode(sqLiteDatabase, "DisplayType");
		
		initTitleBar();
		initBottomBtn();
		
		expandableListView = (ExpandableListView)findViewById(R.id.expandable_listview);
		inflater = LayoutInflater.from(this);
		setExpandableListView();
	}
	
	/**
	 * 初始化底部按钮
	 */
	private void initBottomBtn(){
		((Button)findViewById(R.id.bottom_btn1)).setVisibility(View.GONE);
		Button btnSave = (Button)findViewById(R.id.bottom_btn4);
		btnSave.setText("新增陈列");
		// Only the visibility depends on noEdit; the listener is attached in both cases.
		if(noEdit)
			btnSave.setVisibility(View.GONE);
		btnSave.setOnClickListener(btnAddOnclickListener);
	}

	/**
	 * 程序逻辑初始化
	 */
	private void setExpandableListView() {
		mAdapter = new DESExpandableListAdapter();
		expandableListView.setAdapter(mAdapter);		
		
		// Runs from onCreate, before onRestoreInstanceState, so mSelIndex is still 0 here;
		// onResume expands it again once the groups exist.
		expandableListView.expandGroup(mSelIndex);

		//打开二级列表
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});

		//打开一级列表
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group and resets its arrow, so at most one group stays
				// open. The loop uses mFormList's size and indexes mItems, so both lists must be
				// the same length.
				for(int i = 0; i < mFormList.size(); i++) {
					if(i != groupPosition) {
						expandableListView.collapseGroup(i);
						mItems.get(i).put("IMAGE", images[0].toString()); //收起所有的group
					}
				}
				expandableListView.setSelectedGroup(groupPosition);
			}
		});

		//group的事件监听
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				Log.i("onGroupClick", "groupPosition=" + groupPosition);
				// Flips this group's arrow between the two images. Returning false lets the list
				// still expand or collapse the group itself.
				if(mItems.get(groupPosition).get("IMAGE").equals(images[0].toString())) {
					mItems.get(groupPosition).put("IMAGE", images[1].toString());
				} else {
					mItems.get(groupPosition).put("IMAGE", images[0].toString());
				}
				mSelIndex = groupPosition;
				mAdapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		((Button)findViewById(R.id.common_btn_right)).setVisibility(View.GONE);
		
		TextView tvTitle = (TextView) findViewById(R.id.commontitle_textview);
		tvTitle.setText("助销工具陈列执行情况");
		
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	private View.OnClickListener btnAddOnclickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", mShopId);
			intent.setClass(GLJDisplayExecuteStateActivity.this, GLJAddDisplayActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * 初始化一级列表的数据
	 */
	private void initGroupListData() {
		// Reloads from the database on each resume, so records added on the add-display screen
		// show up on return.
		mFormList = BaseInfoReferUtil.getValidShopDisplay(sqLiteDatabase, mShopId, crmApplication.getVisitInfo().getStartTime());
		mItems.clear();
		if(null == mFormList || mFormList.size() <= 0){
			return;
		}
		for(int i = 0; i < mFormList.size(); i++) {
			addItem(i, mFormList.get(i).getActivityName());
		}
	}

	/**
	 * Appends a collapsed group. Once the list reaches mSelIndex, that group gets the expanded
	 * arrow. For example, with mSelIndex 2, groups 0 and 1 stay collapsed, and the third add marks
	 * index 2 expanded.
	 */
	private void addItem(int number, String name) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("NAME", name);
		item.put("IMAGE", images[0].toString());
		mItems.add(item);
		if(mSelIndex < mItems.size()) {
			mItems.get(mSelIndex).put("IMAGE", images[1].toString());
		}
	}

	/**
	 * Reports one group per entry in mItems and exactly one child per group.
	 */
	public class DESExpandableListAdapter extends BaseExpandableListAdapter{

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View focusView = getCurrentFocus();
			if (focusView != null)
				focusView.clearFocus();
			
			// Inflates a new child view on every call, ignoring convertView.
			View v = inflater.inflate(R.layout.glj_store_plan_item, null);
  			TextView txtStartDate = (TextView)v.findViewById(R.id.txt_startdate);
  			TextView txtEndDate = (TextView)v.findViewById(R.id.txt_enddate);
  			TextView txtPhotoNum = (TextView)v.findViewById(R.id.txt_photonum);
  			RelativeLayout layoutPhoto = (RelativeLayout)v.findViewById(R.id.layout_photo);
  			
  			final FormDisplayActivity form = mFormList.get(groupPosition);
  			picSum.setObjId(form.getActivityID());
  			// Counts photos for this record by first pointing the shared picSum at its activity
  			// ID.
  			int photoNum = PhotoUtil.getPhotoNum(sqLiteDatabase, picSum);
			if(photoNum > 0)
				txtPhotoNum.setText("(" + photoNum + ")");
			else
				txtPhotoNum.setText("(0)");
  			
  			// Keeps only the first ten characters, the length of "yyyy-MM-dd". substring throws if
  			// a date string is shorter than that.
  			txtStartDate.setText(form.getStartDate().substring(0, "yyyy-MM-dd".length()));
  			txtEndDate.setText(form.getEndDate().substring(0, "yyyy-MM-dd".length()));
  			
  			layoutPhoto.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// Sets the ID again at click time, because drawing other rows has since
					// changed picSum.
					picSum.setObjId(form.getActivityID());
					//判断入口条件
					//只能对新增的陈列以及执行期内的陈列拍照
					if(noEdit || picSum.getObjId() >= 0 || BaseInfoReferUtil.isNewAddDisplayValid(sqLiteDatabase, picSum.getObjId(), mShopId, crmApplication.getVisitInfo().getStartTime())){
						Intent intent = new Intent(GLJDisplayExecuteStateActivity.this, MultiPhotoActivity.class);
						intent.putExtra("Title", "助销工具陈列执行拍照");
						intent.putExtra("picSum", picSum);
						intent.putExtra("isCreateID", true);
						// The photo screen receives a limit of 10 photos.
						intent.putExtra("maxNum", 10);
						intent.putExtra("noEdit", noEdit);
						intent.putExtra("shopID", mShopId);
						startActivity(intent);
					}else{
						Toast.makeText(GLJDisplayExecuteStateActivity.this, "该新增的门店陈列不在执行期内，不能进行拍照!", Toast.LENGTH_SHORT).show();
					}
				}
  			});
			
			return v;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mItems.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// mItems is set to null in onDestroy, so this null check keeps the count at zero after
			// that.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View focusView = getCurrentFocus();
			if (focusView != null)
				focusView.clearFocus();
			
			GroupContainer holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.glj_store_plan_group_item, null);
				TextView textView = (TextView) convertView.findViewById(R.id.TXT_GROUP_ITEM);
				ImageView image = (ImageView) convertView.findViewById(R.id.IMAGE);
				
				holder = new GroupContainer();
				holder.tv = textView;
				holder.image = image;
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
			//设置带箭头的小图标
			holder.image.setImageResource(GpsUtils.strToInt(mItems.get(groupPosition).get("IMAGE")));
			picSum.setObjId(mFormList.get(groupPosition).getActivityID());
			String name = mFormList.get(groupPosition).getActivityCode();
			String title = mFormList.get(groupPosition).getActivityName();
			// Integer.valueOf throws on a non-numeric code. A code missing from map gives null,
			// which then prints as "null" in the title.
			name = map.get(Integer.valueOf(name));
			// The count is taken after the shared picSum's object ID is set just above, as in
			// getChildView.
			int photoNum = PhotoUtil.getPhotoNum(sqLiteDatabase, picSum);
			if(photoNum > 0)
				holder.tv.setText(title + " - " + name + " (" + photoNum + ")");
			else
				holder.tv.setText(title + " - " + name + " (0)");
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Caches the group row's views in its tag so a reused row skips findViewById.
		 */
		private class GroupContainer {
			public TextView tv;
			public ImageView image;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mItems != null)
			mItems = null;
		if(mAdapter != null)
			mAdapter = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the groups before expanding mSelIndex, which may hold a value restored by
		// onRestoreInstanceState.
		initGroupListData();
		expandableListView.expandGroup(mSelIndex);
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate and before onResume, so the restored index is the one onResume
		// expands.
		mSelIndex = savedInstanceState.getInt("mSelIndex");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mSelIndex", mSelIndex);
	}
}
