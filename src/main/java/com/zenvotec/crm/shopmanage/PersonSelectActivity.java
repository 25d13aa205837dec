/*
 * Lets the user drill down through a tree of groups and pick a person, returning PersonId and
 * PersonName with RESULT_OK. initData loads every group and person once. getGroups then filters
 * them by parent group id into mAdapteInfos, turning each person into a FormGroupInfo with flag 1
 * next to the groups, which get flag 0. mRecordBackList holds the groups entered, one per level;
 * the path text, the up-level button and the dropdown of ancestors are all built from it. onCreate
 * must call initData and findView before getGroups, because getGroups needs the loaded lists and
 * the adapter.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;

import java.util.ArrayList;

public class PersonSelectActivity extends CommonActivity {
    /**
     * The separator is placed before every group name in the path text, so the path always starts
     * with it.
     */
    private static final String DIVID_SIGN = "/";
    // scrollview : 下拉的路径信息显示区域
    private ScrollView mDropDownSw;
    // 显示群组及人员的列表
    private ListView mPointListV;
    // 显示当前的路径信息的上下箭头
    private ImageView mDropDownArrowIv;
    // 群组返回list
    private ArrayList<FormGroupInfo> mAdapteInfos;
    // 群组信息
    private ArrayList<FormGroupInfo> mAllGroupInfos;
    // 人员信息
    private ArrayList<FormGroupPerson> mAllPersons = new ArrayList<FormGroupPerson>();
    // 记录点击的情况，用来在点击返回键上一层的时候修改路径信息
    private ArrayList<FormGroupInfo> mRecordBackList;
    private GroupAdapter mGroupAdapter;
    /**
     * This is the group whose children are shown first; it comes from the GroupID extra, with 0
     * when the extra is missing.
     */
    private int mGroupId;
    /**
     * This is the group whose children are currently listed; the adapter highlights any row whose
     * id matches it.
     */
    private int mSelectId = -1;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_select_activity);
        setCustomTitle("人员选择");
        initData();
        findView();
        getGroups(mGroupId);
    }

    private void findView() {
        mDropDownSw = (ScrollView) findViewById(R.id.dropdown_navigation);
        mDropDownArrowIv = (ImageView) findViewById(R.id.path_pane_arrow);
        mPointListV = (ListView) findViewById(R.id.point_lv);
        mPointListV.setOnItemClickListener(onItemClickListener);
        findViewById(R.id.current_path_pane).setOnClickListener(onClickListener);
        findViewById(R.id.path_pane_up_level).setOnClickListener(onClickListener);
        mGroupAdapter = new GroupAdapter();
        mPointListV.setAdapter(mGroupAdapter);
    }

    private void initData() {
        mGroupId = getIntent().getIntExtra("GroupID", 0);
        mAdapteInfos = new ArrayList<FormGroupInfo>();
        mRecordBackList = new ArrayList<FormGroupInfo>();
        mAllGroupInfos = GroupInfoDB.getInstance().getAllGroupInfoList();
        GroupPersonDB.getInstance().getAllPersons(mAllPersons);
    }

    // 点击listview中各个Item会调用到改成员变量：点击人员则返回结果，点击群组则显示其下的子group及人员
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For a person row, the group id field actually holds the person's id, because
            // getGroups stores it there.
            FormGroupInfo curListInfo = mAdapteInfos.get(position);
            int curGroupId = mAdapteInfos.get(position).getGroupId();
            // flag 为 1 表示人员
            if (curListInfo.getFlag() == 1) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("PersonId", curGroupId);
                resultIntent.putExtra("PersonName", mAdapteInfos.get(position).getGroupName());
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                // The dropdown is closed before moving down a level so it cannot show outdated
                // ancestors.
                if (mDropDownSw.getVisibility() == View.VISIBLE) {
                    showDropdownNavigation(false);
                }
                // A level is recorded only when the group has children; an empty group shows a
                // toast and leaves the list and the path unchanged.
                if (getGroups(curGroupId)) {
                    mRecordBackList.add(curListInfo);
                    showPath(DIVID_SIGN, mRecordBackList.size());
                }
            }
        }
    };

    // 点击时得到点击的Group的信息，更新mAdapteInfos信息（获取该Group所在的Group的信息，在先中所有子Group、Person的信息）
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 切换下拉路径面板的显示
                case R.id.current_path_pane:
                    showNavigationBar();
                    break;

                case R.id.path_pane_up_level:
                    // 先修改曾经保存的历史信息（更加此时所在的路径信息）
                    if (mRecordBackList != null) {
                        // The path is drawn without the last recorded level; with an empty record,
                        // the size passed is -1, the loop does not run, and the path becomes
                        // empty.
                        showPath(DIVID_SIGN, mRecordBackList.size() - 1);
                        int position = mRecordBackList.size() - 1;
                        // 更新显示
                        if (mRecordBackList.size() > 0) {
                            // This lists the siblings of the last entered group by loading its
                            // parent, then drops that group. For example, a record of A, B lists
                            // A's children and leaves only A.
                            getGroups(mRecordBackList.get(position).getParentGroupId());
                            mRecordBackList.remove(position);
                        }
                        if (mDropDownSw.getVisibility() == View.VISIBLE) {
                            showDropdownNavigation(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下拉框点击选中上级菜单的处理事件
     */
    private View.OnClickListener mDropDownOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// The tag is the ancestor's index in mRecordBackList, set in showNavigationBar.
        	int position = (Integer) v.getTag();
            int listSize = mRecordBackList.size() - 1;
            // 更新组织信息显示
            getGroups(mRecordBackList.get(position).getGroupId());

            // 移除所选层级之后的路径记录
            for (int i = listSize; i > position; i--) {
                mRecordBackList.remove(i);
            }
            // 更新路径显示
            showPath(DIVID_SIGN, mRecordBackList.size());
            // 隐藏下拉框
            showDropdownNavigation(false);
        }
    };

    /**
     * 下拉框菜单的显示逻辑
     */
    private void showNavigationBar() {
        // 如果不可见，则获取上级菜单信息进行显示
        if (mDropDownSw.getVisibility() != View.VISIBLE) {
            // Each dropdown row is indented 20 pixels more than the one above, so the depth is
            // visible.
            int left = 0;
            LinearLayout dropdownLayout = (LinearLayout) findViewById(R.id.dropdown_navigation_list);
            dropdownLayout.removeAllViews();
            // The last entry is the current level, so only its ancestors are offered; with one
            // level or none recorded, nothing is added and the dropdown stays hidden.
            for (int i = 0; i < (mRecordBackList.size() - 1); i++) {
                View listItem = LayoutInflater.from(this).inflate(R.layout.dropdown_item, null);
                View listContent = listItem.findViewById(R.id.list_item);
                listContent.setPadding(left, 0, 0, 0);
                left += 20;
                TextView text = (TextView) listItem.findViewById(R.id.path_name);
                text.setText(mRecordBackList.get(i).getGroupName());
                listItem.setOnClickListener(mDropDownOnItemClick);
                listItem.setTag(i);
                dropdownLayout.addView(listItem);
            }
            // The dropdown opens only when there is at least one ancestor in it.
            if(dropdownLayout.getChildCount() > 0){
                showDropdownNavigation(true);
            }
        } else {
            showDropdownNavigation(false);
        }
    }

    /**
     * 下拉框菜单的显示或隐藏
     * 
     * @param show
     */
    private void showDropdownNavigation(boolean show) {
        mDropDownSw.setVisibility(show ? View.VISIBLE : View.GONE);
        mDropDownArrowIv.setImageResource(show ? R.drawable.item_expanded : R.drawable.item_collapsed);
    }

    /**
     * 显示路径信息
     * 
     * @param type
     * @param size
     */
    private void showPath(String type, int size) {
        TextView pathTv = (TextView) findViewById(R.id.current_path_view);
        String path = "";
        for (int i = 0; i < size; i++) {
            // For example, recorded groups A and B with a size of 2 give /A/B.
            path += type + mRecordBackList.get(i).getGroupName();
        }
        pathTv.setText(path);
    }

    // 根据点击的Group，查询数据库中所有群组数据，如果在ArrayList中查找到parentID的值是点击的值的，就加入到返回的list中
    private boolean getGroups(int groupId) {
        boolean isHasItem = false;

        // mSelectId is updated even when the group turns out to have no children.
        mSelectId = groupId;
        ArrayList<FormGroupInfo> list = new ArrayList<FormGroupInfo>();
        for (FormGroupInfo info : mAllGroupInfos) {
            if (info.getParentGroupId() == groupId) {
                // This flag is set on the shared group objects from mAllGroupInfos themselves,
                // marking them as groups for the click handler.
                info.setFlag(0);
                list.add(info);
            }
        }
        for (FormGroupPerson info : mAllPersons) {
        	// 跳过冻结及 flag 为 3 的人员
        	if(info.getName().contains("(冻结)") || info.getFlag() == 3)
        		continue;
            if (info.getGroupId() == groupId) {
                // Each person is wrapped as a FormGroupInfo: the group id field carries the person
                // id and the parent id carries the person's own group.
                FormGroupInfo form = new FormGroupInfo();
                form.setFlag(1);
                form.setGroupId(info.getId());
                form.setGroupName(info.getName());
                form.setParentGroupId(info.getGroupId());
                list.add(form);
            }
        }
        // The visible list is replaced only when something was found; otherwise the previous rows
        // stay.
        if (list.size() > 0) {
            isHasItem = true;
            mAdapteInfos.clear();
            for (FormGroupInfo info : list) {
                mAdapteInfos.add(info);
            }
        } else {
            new WarningView().toast(this, "该组织下无人员...");
        }
        // The adapter is refreshed either way, because mSelectId may have changed and that changes
        // row highlighting.
        mGroupAdapter.notifyDataSetChanged();
        return isHasItem;
    }

    /**
     * ListView用于显示的群组
     * 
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            FormGroupInfo item = (FormGroupInfo) getItem(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PersonSelectActivity.this).inflate(R.layout.common_listview_item, null);
                holder.groupNameTv = (TextView) convertView.findViewById(R.id.text_text);
                holder.groupSelectedIv = (ImageView) convertView.findViewById(R.id.image_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupNameTv.setText(item.getGroupName());
            // A row is highlighted with the arrow and a white background when its id equals
            // mSelectId or its parent id is -1; all other rows get the plain background.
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
        // Rows are redrawn on resume so the highlighting reflects the current mSelectId.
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
