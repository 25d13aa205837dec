/*
 * Lets the user walk down a tree of organisation groups and returns the chosen group's id and name
 * to the caller. It opens at the parent of the group passed in the "GroupID" extra, or at the
 * top-level list, with that group already checked. mRecordBackList holds the chain of groups from
 * the root to the current level and drives both the path text and the dropdown; mGroupId is the
 * level whose children are listed (-1 for the top groups) and mSelectId is the checked group. Row
 * taps descend, while the up-level button and dropdown items trim the chain. getGroups calls
 * notifyDataSetChanged, so it may run only after mGroupAdapter exists.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupInfo;
import com.zenvotec.crm.basicinfo.GroupInfoDB;
import com.zenvotec.crm.basicinfo.TotalGroupInfoDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Collections;

public class OrgSelectActivity extends CommonActivity {
	
	private static final String DIVID_SIGN = "/";
	/**
	 * Rows currently listed; getGroups either refills it in place or swaps in a new list from
	 * TotalGroupInfoDB.
	 */
	private ArrayList<FormGroupInfo> mAdapteInfos;
	/**
	 * Ids of the top-level groups, listed whenever mGroupId is negative.
	 */
	private ArrayList<Integer> mTopGroups;
	private int mGroupId;
	private GroupAdapter mGroupAdapter;
	/**
	 * Checked group id; -1 means nothing is checked, and the bottom button then refuses to return.
	 */
	private int mSelectId = -1;
	private FormGroupInfo mListInfo;
	private ListView mPointListV;
	/**
	 * Root-first chain of the opened levels; its last entry is the level now listed, and it is
	 * empty at the top level.
	 */
	private ArrayList<FormGroupInfo> mRecordBackList;
	private ScrollView mDropDownSw;
	private ImageView mDropDownArrowIv;
	private Button bottomBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.org_select_activity);
		Intent intent=this.getIntent();
		mGroupId=intent.getIntExtra("GroupID", -1);
		// The passed group starts checked, but the list opens one level up so that group shows as
		// a row.
		mSelectId=mGroupId;
		findView();
		initData();
	}

	/**
	 * 查找组件
	 */
	private void findView() {
		((TextView) findViewById(R.id.text_title)).setText("组织选择");
		Button btnLeft = (Button) findViewById(R.id.button_common_left);
		btnLeft.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
		
		mPointListV=(ListView) findViewById(R.id.point_lv);
		mDropDownSw=(ScrollView) findViewById(R.id.dropdown_navigation);
		mDropDownArrowIv=(ImageView) findViewById(R.id.path_pane_arrow);
		mPointListV.setOnItemClickListener(onItemClickListener);
		findViewById(R.id.current_path_pane).setOnClickListener(onClickListener);
		findViewById(R.id.path_pane_up_level).setOnClickListener(onClickListener);
		bottomBtn=(Button) findViewById(R.id.bottom_btn);
		bottomBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mSelectId==-1)
				{
					new WarningView().toast(OrgSelectActivity.this, "请选择一个组织!");
				}else{
					setResultData();
					finish();
				}
			}
		});
	}
	
	/**
	 * 初始数据
	 */
	private void initData() {
		mTopGroups=new ArrayList<Integer>();
		GroupInfoDB.getInstance().getTopGroups(mTopGroups);
		mAdapteInfos=new ArrayList<FormGroupInfo>();
		mRecordBackList=new ArrayList<FormGroupInfo>();
		
		// A top-level group, or a group whose parent cannot be found, opens the top-level list
		// instead of a parent's children.
		boolean isTopGroup=mTopGroups.contains(mGroupId);
		if(isTopGroup){
			mGroupId=-1;
		}else {
			FormGroupInfo groupInfo=TotalGroupInfoDB.getInstance().getParentGroup(mGroupId);
			if(groupInfo!=null){
				mGroupId=groupInfo.getGroupId();
			}else{
				mGroupId=-1;
			}
		}
		// setRecordBackList collects child before parent, so the chain is reversed to root-first;
		// e.g. 7→3→1 gives [7,3,1], then [1,3,7].
		setRecordBackList(mGroupId);
		// 进行翻转
		Collections.reverse(mRecordBackList);
		showPath(DIVID_SIGN, mRecordBackList.size());
		mGroupAdapter = new GroupAdapter();
		mPointListV.setAdapter(mGroupAdapter);
		getGroups(mGroupId);
	}
	
	/**
	 * Recursion stops when the id matches no group, e.g. -1 or a root's parent id; info is nulled
	 * on each miss so it is non-null after the loop only on a match.
	 */
	private void setRecordBackList(int groupId){
		FormGroupInfo info = null;
		ArrayList<FormGroupInfo> groups = GroupInfoDB.getInstance().getAllGroupInfoList();
		if (groups!=null) {
			for(int i=0;i<groups.size();i++){
				info=groups.get(i);
				if (info.getGroupId()==groupId) {
					mRecordBackList.add(info);
					break;
				}else {
					info=null;
				}
			}
			if (info!=null) {
				setRecordBackList(info.getParentGroupId());
			}
		}
	}
	
	/** 
	 * 显示下拉列表
	 */
	private void showNavigationBar(){
		int size, maxWidth;
		TextView tv = null;
		
		// Toggles the dropdown; it lists every chain entry except the last (the current level),
		// each indented 8dp more than the one before, e.g. [1,3,7] gives two items padded 0 and
		// 8dp.
		if (mDropDownSw.getVisibility() != View.VISIBLE) {
			// 显示导航列表
			LinearLayout navList = (LinearLayout) findViewById(R.id.dropdown_navigation_list);
			navList.removeAllViews();
			size = 0;
			maxWidth = GpsUtils.dip2px(8.0F);
			for (int i = 0; i < mRecordBackList.size() - 1; ++i) {
				View item = LayoutInflater.from(this).inflate(R.layout.dropdown_item, navList, false);
				View listItem=item.findViewById(R.id.list_item);
				// 添加各层缩进
				listItem.setPadding(size, 0, 0, 0);
				size += maxWidth;
				
				//添加路径文字
				tv = (TextView) item.findViewById(R.id.path_name);
				tv.setText(mRecordBackList.get(i).getGroupName());
				
				// 添加监听器
				item.setOnClickListener(mDropDownOnItemClick);
				// The tag is the item's index into mRecordBackList, which mDropDownOnItemClick
				// reads.
				item.setTag(i);
				navList.addView(item);
			}
			
			// With a one-entry chain there are no items, so the dropdown stays hidden.
			if(navList.getChildCount() > 0){
				showDropdownNavigation(true);
			}
		} else {
			showDropdownNavigation(false);
		}
	}

	/**
	 * 下拉列表的子项点击监听
	 */
	private View.OnClickListener mDropDownOnItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Jumping to an ancestor lists its children, checks it, and drops every later chain
			// entry; e.g. [1,3,7] with index 0 leaves [1].
			int index =  (Integer)v.getTag();
			mGroupId=mRecordBackList.get(index).getGroupId();
			mSelectId=mGroupId;
			int listSize=mRecordBackList.size()-1;
			getGroups(mGroupId);
			// Removal runs from the end backward so the indices still to be removed stay valid.
			for (int i = listSize; i > index; i--) {
				mRecordBackList.remove(i);
			}
			showPath(DIVID_SIGN, mRecordBackList.size());
			showDropdownNavigation(false);
		}
	};
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.current_path_pane:
				showNavigationBar();
				break;
			case R.id.path_pane_up_level:
				int size;
				// Going up lists the second-to-last entry's children, or the top groups when one
				// entry is left, then drops the last entry; e.g. [1,3] becomes [1]. At the top
				// level the chain is empty and nothing happens.
				if(mRecordBackList!=null&&mRecordBackList.size()!=0){
					size=mRecordBackList.size()-1;
					if(size>0){
						mGroupId=mRecordBackList.get(size-1).getGroupId();
					}else{
						mGroupId=-1;
					}
					// Going up to the top level sets mSelectId to -1, so a group must be tapped
					// again before confirming.
					mSelectId=mGroupId;
					getGroups(mGroupId);
					mRecordBackList.remove(size);

					
					showPath(DIVID_SIGN, mRecordBackList.size());
					showDropdownNavigation(false);
				}
				break;
			default:
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Any tapped row becomes checked, but the view descends only when that group has
			// children; a leaf just redraws with its checkmark.
			mListInfo=mAdapteInfos.get(position);
			int groupId=mListInfo.getGroupId();
			mSelectId=groupId;
			if(isHaveGroup(groupId)){
				//设置组织Id，获取显示组织和下属
				mGroupId=groupId;
				getGroups(groupId);
			
				mRecordBackList.add(mListInfo);
				showPath(DIVID_SIGN, mRecordBackList.size());
			}
			mGroupAdapter.notifyDataSetChanged();
			showDropdownNavigation(false);
		}
	};
	
	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAdapteInfos==null ? 0 : mAdapteInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAdapteInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			FormGroupInfo groupInfo = (FormGroupInfo) getItem(position);
			// Rows are recycled through a ViewHolder kept in the view's tag, so the check state is
			// reset on every bind.
			if (view == null) {
				view = LayoutInflater.from(OrgSelectActivity.this).inflate(R.layout.common_listview_item, parent, false);
				holder = new ViewHolder();
				holder.groupNameTv = (TextView) view.findViewById(R.id.text_text);
				holder.groupSelectedIv = (ImageView) view.findViewById(R.id.image_image);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			holder.groupNameTv.setText(groupInfo.getGroupName());
			int groupId=groupInfo.getGroupId();
			int parentId=groupInfo.getParentGroupId();
			// Only the selected group is drawn checked.
			if(groupId==mSelectId){
				holder.groupSelectedIv.setVisibility(View.VISIBLE);
				holder.groupSelectedIv.setImageDrawable(getResources().getDrawable(R.drawable.imageview_multi_sel));
				view.setBackgroundColor(OrgSelectActivity.this.getResources().getColor(R.color.white));
			}else{
				holder.groupSelectedIv.setVisibility(View.INVISIBLE);
				holder.groupSelectedIv.setImageDrawable(null);
				view.setBackgroundColor(OrgSelectActivity.this.getResources().getColor(R.color.background));
			}
			
			return view;
		}
		
		class ViewHolder {
			TextView groupNameTv;
			ImageView groupSelectedIv;
		}
	}
	
	

	/**
	 * 显示或隐藏下拉导航列表
	 * 
	 * @param show
	 *            为true时显示, 否则隐藏
	 */
	private void showDropdownNavigation(boolean show) {
		// GONE removes the dropdown from layout; the arrow points up while it is open.
		mDropDownSw.setVisibility(show ? View.VISIBLE : View.GONE);
		mDropDownArrowIv.setImageResource(show ? R.drawable.arrow_up: R.drawable.arrow_down);
	}
	
	
	/**
	 * Prefixes each of the first size names with divid, then strips one leading character; e.g.
	 * ["A","B"] gives "/A/B" and then "A/B", and an empty chain gives "".
	 */
	private void showPath(String divid, int size) {
		TextView pathTv = (TextView) findViewById(R.id.current_path_view);
		String path = "";
		for (int i = 0; i < size; i++) {
			String str=mRecordBackList.get(i).getGroupName();
			path = path + divid + str;
		}
		if (path.length() > 1) {
			path = path.substring(1, path.length());
		}
		pathTv.setText(path);
	}
	private void getGroups(int groupId){
		mAdapteInfos.clear();
		// Top-level rows are rebuilt by looking up each id in mTopGroups; other levels take the
		// child list of groupId, and getCount treats a null list as empty.
		if(groupId<0){
			for(Integer id:mTopGroups){
				int id2=id.intValue();
				mAdapteInfos.add(TotalGroupInfoDB.getInstance().getGroupInfoById(id2));
			}
		}else{
			mAdapteInfos=TotalGroupInfoDB.getInstance().getTotalGroupList(groupId);
		}
		mGroupAdapter.notifyDataSetChanged();
	}
	/**
	 * A group counts as having children when its child list is non-null and non-empty.
	 */
	private boolean isHaveGroup(int groupId){
		ArrayList<FormGroupInfo> list=TotalGroupInfoDB.getInstance().getTotalGroupList(groupId);
		if(list!=null&&list.size()>0){
			return true;
		}
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		mGroupAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	/**
	 * Runs only after the bottom button has checked that mSelectId is not -1; it returns the
	 * group's name as "orgText" and its id as "orgId".
	 */
	protected void setResultData() {
		Bundle data = new Bundle();
		Intent intent = new Intent();

		String orgText = TotalGroupInfoDB.getInstance().getGroupInfoById(mSelectId).getGroupName();
		data.putString("orgText", orgText);
		data.putInt("orgId", mSelectId);
		intent.putExtras(data);
		setResult(RESULT_OK, intent);
	}
}
