/*
 * Lets the user pick an organization group by drilling down the group tree, then returns the
 * choice to the calling screen. It starts from the GroupID extra: that group is preselected, and
 * the list shows its parent's children, or the top groups when it is a top group or has no parent.
 * mRecordBackList holds the path from the top down to the group whose children are listed. List
 * taps, the up-level button and the breadcrumb dropdown each update mGroupId, mSelectId, the list
 * and the path text together. The bottom button returns orgId, orgText and a semicolon-terminated
 * string of member ids through setResult.
 */
package com.zenvotec.crm.visitrecord;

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
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupInfoDB;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.basicinfo.TotalGroupInfoDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Collections;

/***************************************
 * 
 * 组织选择界面
 * 
 *****************************************/
public class OrgSelectActivity extends CommonActivity {
	private final static String DIVID_SIGN = "/";
	private Button bottomBtn;
	private ListView mPointListV;
	private GroupAdapter mGroupAdapter;
	private ScrollView mDropDownSw;
	/**
	 * Rows shown by GroupAdapter. getGroups clears it for the top list but replaces the reference
	 * for any other group.
	 */
	private ArrayList<FormGroupInfo> mAdapteInfos;
	private FormGroupInfo mListInfo;
	/**
	 * -1 means the top-level list is shown.
	 */
	private int mGroupId;// 点击listV item的显示将要跳入的组id
	/**
	 * Ordered from the top down; its last entry is the group whose children are listed.
	 */
	private ArrayList<FormGroupInfo> mRecordBackList; // 记住输入的新版组织架构
														// id
	private ImageView mDropDownArrowIv;
	/**
	 * -1 means nothing is selected, and the bottom button then refuses to finish.
	 */
	private int mSelectId = -1;// 选择的组织机构
	private ArrayList<Integer> mTopGroups;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_select_activity);
		setCustomTitle("组织选择");
		// Defaults to -1 when the caller passes no GroupID.
		mGroupId = getIntent().getIntExtra("GroupID", -1);
		mSelectId = mGroupId;// 默认是选择自己所在组
		findView();
		initData();
	}

	private void findView() {
		mPointListV = (ListView) findViewById(R.id.point_lv);
		mDropDownSw = (ScrollView) findViewById(R.id.dropdown_navigation);
		mDropDownArrowIv = (ImageView) findViewById(R.id.path_pane_arrow);
		mPointListV.setOnItemClickListener(onItemClickListener);
		findViewById(R.id.current_path_pane).setOnClickListener(onClickListener);
		findViewById(R.id.path_pane_up_level).setOnClickListener(onClickListener);
		bottomBtn=(Button) findViewById(R.id.bottom_btn);
		bottomBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mSelectId==-1){
					new WarningView().toast(OrgSelectActivity.this, "请选择一个组织!");
				}else{
					setResultData();
					finish();
				}
			}
		});
	}

	private void initData() {
		mTopGroups = new ArrayList<Integer>();
		 GroupInfoDB.getInstance().getTopGroups(mTopGroups);
		mAdapteInfos = new ArrayList<FormGroupInfo>();
		mRecordBackList = new ArrayList<FormGroupInfo>();
		
		// The list opens on the parent, so the starting group appears as a row and is highlighted
		// through mSelectId.
		if(mTopGroups.contains(mGroupId)){
			mGroupId=-1;
		}else{
			FormGroupInfo tempFormGroupInfo=TotalGroupInfoDB.getInstance().getParentGroup(mGroupId);
			if(tempFormGroupInfo!=null){
				mGroupId=tempFormGroupInfo.getGroupId();
			}else{
				mGroupId=-1;
			}
		}
		// The walk adds groups from the bottom up, and the reverse puts the top first. For group 7
		// under 3 under 1, the list [7,3,1] becomes [1,3,7] and the path reads with 1 first.
		setRecordBackList(mGroupId);// 记住点击进入的每一个组织
		Collections.reverse(mRecordBackList);
		showPath(DIVID_SIGN, mRecordBackList.size()); // 显示路径

		mGroupAdapter = new GroupAdapter();
		mPointListV.setAdapter(mGroupAdapter);
		getGroups(mGroupId);
	}

	/**
	 * 记住每个点击进入组织的id
	 * 
	 * @param groupId
	 * @return void
	 */
	private void setRecordBackList(int groupId) {// 从下到上遍历
		// Recursion stops once a scan finds no group with the given id, such as -1 or a parent
		// missing from the table. Nothing is added if the list is null.
		FormGroupInfo vectorSub = null;
		ArrayList<FormGroupInfo> allInfosList = GroupInfoDB.getInstance().getAllGroupInfoList();
		if (allInfosList != null) {
			for (int i = 0; i < allInfosList.size(); i++) {
				vectorSub = allInfosList.get(i);
				if (vectorSub.getGroupId() == groupId) {
					// 找到groupId对应的父节点
					mRecordBackList.add(vectorSub);
					break;
				} else {
					// Resetting on every miss means a scan with no match ends with null and stops
					// the recursion, instead of recursing on the last element's parent.
					vectorSub = null;
				}
			}
			if (vectorSub != null) {
				// 找到组id对应的父节点不为空，则继续增加
				setRecordBackList(vectorSub.getParentGroupId());

			} else {
				return;
			}
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Every tapped group becomes the selection, but only a group that has children is
			// opened and added to the path; a leaf tap only moves the highlight.
			mListInfo = mAdapteInfos.get(position);
			int finishGroupId = mListInfo.getGroupId();//返回的id
			mSelectId = finishGroupId;// 每一个组都可以被选择
			if (isHaveGroup(finishGroupId)) {// 有下级组时才进入下级
				mGroupId = finishGroupId;// 跳转进入点击的组

				getGroups(mGroupId);// 添加显示组
				mRecordBackList.add(mListInfo);// 把点击的组记录在记事本
				showPath(DIVID_SIGN, mRecordBackList.size());

			}
			// Needed for leaf taps, where getGroups is not called, so that the highlight redraws.
			mGroupAdapter.notifyDataSetChanged();
			showDropdownNavigation(false);// 让顶部弹出消失
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.current_path_pane:
				showNavigationBar();
				break;

			case R.id.path_pane_up_level:

				if ((mRecordBackList == null) || (mRecordBackList.size() == 0)) {
					return;
				} else {
					// size is the index of the current group. The list moves to the entry before
					// it, or to the top list when the path has one entry. Path [1,3,7] gives size
					// 2, shows 3's children and leaves [1,3].
					int size = mRecordBackList.size() - 1;// 点击的是本页面时长度需要-1
					if (size > 0) {
						mGroupId = mRecordBackList.get(size - 1).getGroupId();// 每点击一次左上角的返回，取到上一个组的id
					} else {
						mGroupId = -1;
					}
					mSelectId = mGroupId;// 每一个组都可以被选择
					
					getGroups(mGroupId);// 显示记录的组id
					mRecordBackList.remove(size);
					showPath(DIVID_SIGN, mRecordBackList.size());
					showDropdownNavigation(false);// 让顶部隐藏消失

				}
				break;

			default:
				break;
			}

		}
	};
	private View.OnClickListener mDropDownOnItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Integer index = (Integer) v.getTag();
			// The tag is the entry's path index. Entries after it are removed from the end
			// backward, so the remaining indices stay valid and the path ends at the tapped group.
			mGroupId = mRecordBackList.get(index).getGroupId();// 每点击一次左上角的下拉，取到下拉组织的id
			mSelectId = mGroupId;// 每一个组都可以被选择
			int size = mRecordBackList.size() - 1;// 点击的是本页面时长度需要-1
			getGroups(mGroupId);// 显示记录的组id
			for (int i = size; i > index; i--) {
				mRecordBackList.remove(i);
			}
			showPath(DIVID_SIGN, mRecordBackList.size());// 顶部显示从总结到具体的路径
			showDropdownNavigation(false);// 让顶部隐藏消失
		}
	};

	/**
	 * 显示导航下拉条
	 * 
	 * @return void
	 */
	private void showNavigationBar() {
		// Builds one row for every path entry except the last, indenting each level 8dp further.
		// It opens only if at least one row was added, which means a path of two or more.
		if (mDropDownSw.getVisibility() != View.VISIBLE) {
			LinearLayout dropDownLayout = (LinearLayout) findViewById(R.id.dropdown_navigation_list);
			dropDownLayout.removeAllViews();
			int left = 0;
			int padding = GpsUtils.dip2px(8.0f);// 8dp的距离
			for (int i = 0; i < mRecordBackList.size() - 1; i++) {// 点击的是本页面时长度需要-1
				View itemView = LayoutInflater.from(this).inflate(R.layout.dropdown_item,
						dropDownLayout, false);
				itemView.findViewById(R.id.list_item).setPadding(left, 0, 0, 0);
				left += padding;
				TextView nameTv = (TextView) itemView.findViewById(R.id.path_name);
				nameTv.setText(mRecordBackList.get(i).getGroupName());// 动态加载所传递过来的下拉组织list
				itemView.setOnClickListener(mDropDownOnItemClick);
				itemView.setTag(Integer.valueOf(i));
				dropDownLayout.addView(itemView);
			}
			if (dropDownLayout.getChildCount() > 0) {
				showDropdownNavigation(true);
			}
		} else {
			showDropdownNavigation(false);// 让顶部隐藏消失
		}
	}

	/**
	 * 显示顶部左上角的弹出
	 * 
	 * @param show
	 * @return void
	 */
	private void showDropdownNavigation(boolean show) {
		mDropDownSw.setVisibility(show ? View.VISIBLE : View.GONE);
		mDropDownArrowIv.setImageResource(show ? R.drawable.arrow_up : R.drawable.arrow_down);
	}

	/***
	 * 生成点击路径字符串
	 * 
	 * @param type
	 * @param size
	 * @return void
	 */
	private void showPath(String type, int size) {
		TextView pathTv = (TextView) findViewById(R.id.current_path_view);
		String result = "";
		int len = size;
		// Each name gets a leading slash and the first one is then cut off, so [A,B] gives "/A/B"
		// and then "A/B". An empty path leaves the text empty.
		for (int i = 0; i < len; i++) {
			result += type + mRecordBackList.get(i).getGroupName();
		}
		if (result.length() > 1) {
			result = result.substring(1, result.length());
		}
		pathTv.setText(result);// 显示组从上到下路径
	}

	private void getGroups(int groupId) {
	
		mAdapteInfos.clear();
		
		
		// Top groups are looked up one by one; getCount still counts a null lookup, and getView
		// then leaves that row's text unset.
		if(groupId<0){
			for (Integer integer : mTopGroups) {
				mAdapteInfos.add(TotalGroupInfoDB.getInstance().getGroupInfoById(integer));
			}
		}else{
			// The adapter reads the field on each call, so it sees the new list; a null list makes
			// getCount return 0.
			mAdapteInfos=TotalGroupInfoDB.getInstance().getTotalGroupList(groupId);
		}
		mGroupAdapter.notifyDataSetChanged();
	}

	// 检查是否有子节点
	private boolean isHaveGroup(int groupId) {
		ArrayList<FormGroupInfo> haveGroupsList = TotalGroupInfoDB.getInstance().getTotalGroupList(
				groupId);
		// Also decides whether a tapped row is opened or only selected.
		return ((haveGroupsList != null) && haveGroupsList.size() > 0);// 有子节点时可以继续查看,否则就不能显示
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows so the highlight matches mSelectId after returning to the screen.
		mGroupAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private class GroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAdapteInfos == null ? 0 : mAdapteInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAdapteInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView groupNameTv;
			ImageView groupSelectedIv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			FormGroupInfo info = (FormGroupInfo) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(OrgSelectActivity.this).inflate(
						R.layout.common_listview_item, parent, false);
				holder = new ViewHolder();
				holder.groupNameTv = (TextView) convertView.findViewById(R.id.text_text);
				holder.groupSelectedIv = (ImageView) convertView.findViewById(R.id.image_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (info != null) {
				holder.groupNameTv.setText(info.getGroupName());
				// 设置节点样式
				// 覆盖右侧选中icon
				if (info.getGroupId() == mSelectId) {
					holder.groupSelectedIv.setVisibility(View.VISIBLE);
					holder.groupSelectedIv.setImageDrawable(getResources().getDrawable(
							R.drawable.imageview_multi_sel));
					convertView.setBackgroundColor(getResources().getColor(R.color.white));
				} else {
					holder.groupSelectedIv.setVisibility(View.INVISIBLE);
					holder.groupSelectedIv.setImageDrawable(null);
					convertView.setBackgroundColor(getResources().getColor(R.color.background));
				}
			}
			return convertView;
		}
	}

	protected void setResultData(){
		Bundle mBundle = new Bundle();  
        Intent mIntent = new Intent(); 
        // mSelectId must be an id that getGroupInfoById can find; the button only rules out -1.
        String orgText=TotalGroupInfoDB.getInstance().getGroupInfoById(mSelectId).getGroupName();
        String resultPerson=getResultPersons();
        mBundle.putString("resultPerson", resultPerson);
        mBundle.putString("orgText",orgText);
        mBundle.putInt("orgId",mSelectId);
        mIntent.putExtras(mBundle);  
        setResult(RESULT_OK, mIntent);

	}
	/**
	 * Collects the ids of the selected group's members whose name does not contain "(冻结)", each
	 * followed by ";". Ids 5 and 9 give "5;9;", and no members give an empty string.
	 */
	protected String getResultPersons(){
		String result="";
		String dividTag=";";
		ArrayList<FormGroupPerson> formGroupPerson=GroupPersonDB.getInstance().getGroupPersonListByGroupId(mSelectId);
		for (FormGroupPerson formGroupPerson2 : formGroupPerson) {
			if(!formGroupPerson2.getName().contains("(冻结)")){
				result+=String.valueOf(formGroupPerson2.getId())+dividTag;
			}
		}
		return result;
	}
}
