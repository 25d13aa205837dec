/*
 * Lets the user walk down a tree of groups and pick a person, then returns the person's id, the
 * enclosing group's id and a slash-joined path name as the activity result. All groups and persons
 * are loaded once into memory. getGroups filters them by parent id into mAdapteInfos, which
 * GroupAdapter draws. mRecordBackList is the breadcrumb of entered groups; the path label, the
 * up-level button and the dropdown all read or trim it. Navigation starts with getGroups(-1),
 * which lists the groups whose parent id is -1.
 */
package com.zenvotec.crm.policycheck;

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
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.basicinfo.TotalGroupInfoDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;

public class PolicyGroupActivity extends CommonActivity {
	/**
	 * Goes before every group name in the path text, so a breadcrumb of A then B shows as "/A/B".
	 */
	private static final String DIVID_SIGN = "/";

	private ListView mPointListV;
	/**
	 * Id of the row drawn as selected; -1 until the user first clicks or goes back.
	 */
	private int mSelectId = -1;
	private ArrayList<FormGroupInfo> mAdapteInfos;
	private GroupAdapter mGroupAdapter;
	private int mPersonId;
	private ScrollView mDropDownSw;
	private ImageView mDropDownArrowIv;
	private int mGroupId;
	private ArrayList<FormGroupInfo> mAllGroupInfos;
	private ArrayList<FormGroupPerson> mAllPersons;
	private FormGroupInfo mListInfo;
	/**
	 * Breadcrumb stack whose last entry is the group currently listed; entries are pushed by item
	 * clicks or getGroups and popped by the up-level button or the dropdown.
	 */
	private ArrayList<FormGroupInfo> mRecordBackList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_group_activity);
		// Falls back to 0 when the caller sent no "GroupID"; every item click overwrites it.
		mGroupId = getIntent().getIntExtra("GroupID", 0);
		findView();
		initData();
		getGroups(-1);
	}

	private void findView() {
		TextView titleTV = (TextView) findViewById(R.id.text_title);
		titleTV.setText("活动巡查");
		Button btnLeft = (Button) findViewById(R.id.button_common_left);
		btnLeft.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		});

		mPointListV = (ListView) findViewById(R.id.point_lv);
		mDropDownSw = (ScrollView) findViewById(R.id.dropdown_navigation);
		mDropDownArrowIv = (ImageView) findViewById(R.id.path_pane_arrow);

		mPointListV.setOnItemClickListener(onItemClickListener);

		findViewById(R.id.current_path_pane).setOnClickListener(onClickListener);
		findViewById(R.id.path_pane_up_level).setOnClickListener(onClickListener);
	}

	private void initData() {
		mAdapteInfos = new ArrayList<FormGroupInfo>();
		mGroupAdapter = new GroupAdapter();
		mRecordBackList = new ArrayList<FormGroupInfo>();
		mPointListV.setAdapter(mGroupAdapter);

		mAllGroupInfos = new ArrayList<FormGroupInfo>();
		// getGroups and isHaveGroup scan these cached lists on every navigation step instead of
		// querying again.
		mAllGroupInfos = TotalGroupInfoDB.getInstance().getAllTotalGroupInfoList();
		mAllPersons = new ArrayList<FormGroupPerson>();
		GroupPersonDB.getInstance().getAllPersons(mAllPersons);
	}

	/**
	 * 初始化 下拉列表框 数据
	 */
	private void showNavigationBar() {
		// Acts as a toggle: a hidden dropdown is rebuilt from the breadcrumb and opened, and a
		// visible one is collapsed.
		if (mDropDownSw.getVisibility() != View.VISIBLE) {
			LinearLayout dropDownLayout = (LinearLayout) findViewById(R.id.dropdown_navigation_list);
			dropDownLayout.removeAllViews();
			int left = 0;
			// Leaves out the last entry, the current group, so a breadcrumb of three groups gives
			// two rows indented 0 and 20 pixels; each row's tag holds its breadcrumb index for
			// mDropDownOnItemClick.
			for (int i = 0; i < mRecordBackList.size() - 1; i++) {
				View listItem = LayoutInflater.from(this).inflate(R.layout.dropdown_item, null);

				View listContent = listItem.findViewById(R.id.list_item);
				listContent.setPadding(left, 0, 0, 0);
				left += 20;

				TextView text = (TextView) listItem.findViewById(R.id.path_name);
				text.setText(mRecordBackList.get(i).getGroupName());

				listItem.setOnClickListener(mDropDownOnItemClick);
				listItem.setTag(Integer.valueOf(i));
				dropDownLayout.addView(listItem);
			}
			// With fewer than two breadcrumb entries there is nothing to list, so the dropdown
			// stays hidden.
			if (dropDownLayout.getChildCount() > 0) {
				showDropdownNavigation(true);
			}
		} else {
			showDropdownNavigation(false);
		}
	}

	/**
	 * 控制拉列表的显示和收缩
	 */
	private void showDropdownNavigation(boolean show) {
		mDropDownSw.setVisibility(show ? View.VISIBLE : View.GONE);
		mDropDownArrowIv.setImageResource(mDropDownSw.getVisibility() == View.VISIBLE ? R.drawable.arrow_up : R.drawable.arrow_down);
	}

	/**
	 * 设置路径信息
	 */
	private void showPath(String type, int length) {
		TextView pathTv = (TextView) findViewById(R.id.current_path_view);
		String path = "";
		// Uses only the first length entries, so for [A, B, C] a length of 2 gives "/A/B"; the
		// up-level button relies on this to drop the last name before popping.
		for (int i = 0; i < length; i++) {
			path += type + mRecordBackList.get(i).getGroupName();
		}
		pathTv.setText(path);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mListInfo = mAdapteInfos.get(position);
			mGroupId = mAdapteInfos.get(position).getGroupId();

			// Only group rows reload the list; for a group that holds persons but no subgroups,
			// getGroups pushes mListInfo onto the breadcrumb itself.
			if (mListInfo.getIsPerson() != 1) {
				getGroups(mGroupId);
			}
			showDropdownNavigation(false);

			// Pushes here only when the group has subgroups, so a group handled by the push in
			// getGroups is not added twice; a group with no subgroups and no persons leaves the
			// list as it was and is just marked selected.
			if (mListInfo.getIsPerson() != 1 && isHaveGroup(mGroupId)) {
				mRecordBackList.add(mListInfo);
				showPath(DIVID_SIGN, mRecordBackList.size());
			} else {
				mSelectId = mGroupId;
				// A person row ends the pick; the result's GroupId is the last breadcrumb entry,
				// the group whose members are listed, and the synthetic "全部人员" row yields PersonId
				// 0.
				if (mListInfo.getIsPerson() == 1) {
					String path = "";
					for (int i = 0; i < mRecordBackList.size(); i++) {
						path += DIVID_SIGN + mRecordBackList.get(i).getGroupName();
					}

					mPersonId = mGroupId;

					Intent resultIntent = new Intent();
					resultIntent.putExtra("PersonId", mPersonId);
					resultIntent.putExtra("GroupId", mRecordBackList.get(mRecordBackList.size() - 1).getGroupId());
					resultIntent.putExtra("PersonName", path + DIVID_SIGN + mAdapteInfos.get(position).getGroupName());
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.current_path_pane:
				showNavigationBar();
				break;
			case R.id.path_pane_up_level:
				// With breadcrumb [A, B] the path becomes "/A", the children of B's parent are
				// listed with B selected, and then B is popped.
				if (mRecordBackList != null) {
					showPath(DIVID_SIGN, mRecordBackList.size() - 1);
					int position = mRecordBackList.size() - 1;
					if (mRecordBackList.size() > 0) {
						mGroupId = mRecordBackList.get(position).getGroupId();
						getGroups(mRecordBackList.get(position).getParentGroupId());
						mSelectId = mGroupId;
						mRecordBackList.remove(position);
					}
					showDropdownNavigation(false);
				}
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener mDropDownOnItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the index set in showNavigationBar; with four entries and a tap on index
			// 1, indexes 3 and 2 are removed, and the path shows two names.
			int position = (Integer) v.getTag();
			mGroupId = mRecordBackList.get(position).getGroupId();
			mSelectId = mGroupId;
			int listSize = mRecordBackList.size() - 1;
			getGroups(mGroupId);

			for (int i = listSize; i > position; i--) {
				mRecordBackList.remove(i);
			}
			showPath(DIVID_SIGN, mRecordBackList.size());
			showDropdownNavigation(false);
		}
	};

	/**
	 * Marks each cached group whose parent is groupId as a non-person and collects it, then
	 * appends each person in groupId as a person row whose GroupId holds the person id. If there
	 * are persons but no subgroups, it pushes mListInfo and starts the list with a synthetic "all
	 * persons" row with id 0.
	 */
	private void getGroups(int groupId) {
		ArrayList<FormGroupInfo> pGroupInfos = new ArrayList<FormGroupInfo>();
		ArrayList<FormGroupPerson> pGroupPersonInfos = new ArrayList<FormGroupPerson>();

		for (FormGroupInfo info : mAllGroupInfos) {
			if (info.getParentGroupId() == groupId) {
				info.setIsPerson(0);
				pGroupInfos.add(info);
			}
		}
		if (pGroupInfos.size() == 0) {
		}
		if (mAdapteInfos != null && pGroupInfos.size() > 0) {
			mAdapteInfos.clear();
			mAdapteInfos.addAll(pGroupInfos);
		}

		for (FormGroupPerson info : mAllPersons) {
			if (info.getGroupId() == groupId) {
				pGroupPersonInfos.add(info);
			}
		}

		if (pGroupInfos.size() == 0 && pGroupPersonInfos.size() > 0) {
			mRecordBackList.add(mListInfo);
			showPath(DIVID_SIGN, mRecordBackList.size());
			mAdapteInfos.clear();
			FormGroupInfo form = new FormGroupInfo();
			form.setIsPerson(1);
			form.setGroupId(0);
			form.setGroupName("全部人员");
			form.setParentGroupId(groupId);
			mAdapteInfos.add(form);
		}
		for (FormGroupPerson info : pGroupPersonInfos) {
			FormGroupInfo form = new FormGroupInfo();
			form.setIsPerson(1);
			form.setGroupId(info.getId());
			form.setGroupName(info.getName());
			form.setParentGroupId(info.getGroupId());
			mAdapteInfos.add(form);
		}

		mGroupAdapter.notifyDataSetChanged();
	}

	/**
	 * True when at least one cached group has groupID as its parent.
	 */
	private boolean isHaveGroup(int groupID) {
		boolean bHaveGroup = false;
		ArrayList<FormGroupInfo> groupInfos = new ArrayList<FormGroupInfo>();
		for (FormGroupInfo info : mAllGroupInfos) {
			if (info.getParentGroupId() == groupID) {
				groupInfos.add(info);
			}
		}
		if (groupInfos.size() > 0) {
			bHaveGroup = true;
		}
		return bHaveGroup;
	}

	/**
	 * Reads mAdapteInfos directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAdapteInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mAdapteInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks identify rows by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormGroupInfo item = (FormGroupInfo) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PolicyGroupActivity.this).inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();
				holder.groupNameTv = (TextView) convertView.findViewById(R.id.text_text);
				holder.groupSelectedIv = (ImageView) convertView.findViewById(R.id.image_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupNameTv.setText(item.getGroupName());

			// A row is highlighted when its id equals mSelectId or when it is a top-level group
			// with parent -1. Person rows share the id field, so a person id equal to mSelectId is
			// highlighted too.
			if (item.getGroupId() == mSelectId || item.getParentGroupId() == -1) {
				holder.groupSelectedIv.setVisibility(View.VISIBLE);
				holder.groupSelectedIv.setImageDrawable(getResources().getDrawable(R.drawable.imageview_arrow));
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				holder.groupSelectedIv.setVisibility(View.INVISIBLE);
				holder.groupSelectedIv.setImageDrawable(null);
				convertView.setBackgroundColor(getResources().getColor(R.color.background));
			}
			return convertView;
		}

		class ViewHolder {
			TextView groupNameTv;
			ImageView groupSelectedIv;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows when the screen returns to the foreground.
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

}
