/*
 * Browses an organization tree one level at a time in a ListView, using all groups and persons
 * loaded once from local databases. getGroups filters those cached lists by parent id into
 * mAdapteInfos, which backs GroupAdapter; groups are marked isPerson 0 and each person is wrapped
 * as an isPerson 1 row. mRecordBackList is the breadcrumb of entered groups: showPath renders it,
 * the up-level button pops it, and the dropdown jumps back to any ancestor and drops the entries
 * after it. Tapping a person with a nonzero flag opens LinkManInfoActivity for that person.
 * onCreate must run findView, then initData, then getGroups, because each step uses views or lists
 * the one before created.
 */
package com.zenvotec.crm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.zenvotec.crm.basicinfo.FormGroupInfo;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.basicinfo.TotalGroupInfoDB;
import com.zenvotec.crm.tools.WebImageCache;
import com.zenvotec.crm.views.LinkManInfoActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class OrgListActivity extends UniversalUIActivity
{
    /**
     * Separator placed before each group name in the breadcrumb text.
     */
    private static final String       DIVID_SIGN           = "/";
    private ListView                 mPointListV;
    private ImageView                 mDropDownArrowIv;
    private ScrollView                mDropDownSw;
    /**
     * Every known group; child levels are found by scanning for a matching parent group id.
     */
    private ArrayList<FormGroupInfo>               mAllGroupInfos;
    private ArrayList<FormGroupPerson>              mAllPersons;
    /**
     * Breadcrumb of entered groups, outermost first; index i is also the dropdown row index and
     * tag.
     */
    private ArrayList<FormGroupInfo>               mRecordBackList;
    /**
     * Id of the current group, or of the tapped person, since person rows carry the person id as
     * their group id.
     */
    private int                       mGroupId;
    private int                       mPersonId;
    /**
     * Rows shown by the list; getGroups rebuilds it in place, so the adapter always reads this
     * same instance.
     */
    private ArrayList<FormGroupInfo> mAdapteInfos;
    private GroupAdapter              mGroupAdapter;
    /**
     * Last tapped row; getGroups pushes it onto the breadcrumb when the opened group holds only
     * persons.
     */
    private FormGroupInfo             mListInfo;
    private int                       mSelectId            = -1;
    /**
     * Opens a tapped group or shows a tapped person's details.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            mListInfo = mAdapteInfos.get(position);
            mGroupId = mAdapteInfos.get(position).getGroupId();
            if (mListInfo.getIsPerson() != 1)
            {
                // Person rows never reload the list; only groups fetch their children.
                getGroups(mGroupId);
            }
            showDropdownNavigation(false);
            // A group with subgroups is pushed here. A group holding only persons was already
            // pushed inside getGroups, so it is not pushed twice. A group with neither leaves the
            // list and path unchanged, because getGroups finds nothing to add.
            if (mListInfo.getIsPerson() != 1 && isHaveGroup(mGroupId))
            {
                mRecordBackList.add(mListInfo);
                showPath(DIVID_SIGN, mRecordBackList.size());
            } else
            {
                mSelectId = mGroupId;
                if (mListInfo.getIsPerson() == 1)
                {
                    String strPath = "";
                    for (int i = 0; i < mRecordBackList.size(); i++)
                    {
                        if (mRecordBackList.get(i) != null)
                        {
                            strPath += DIVID_SIGN + mRecordBackList.get(i).getGroupName();
                        }
                    }
                    mPersonId = mGroupId;
                    FormGroupPerson person = findPerson(mPersonId);
                    if (person != null)
                    {
                        // Only persons whose flag is nonzero open the detail screen; the others do
                        // nothing on tap.
                        if (person.getFlag() != 0)
                        {
                            Intent intent = new Intent();
                            intent.setClass(OrgListActivity.this,
                                    LinkManInfoActivity.class);
                            intent.putExtra("personId", person.getId());
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.current_path_pane:
                showNavigationBar();
                break;
            // Goes up one level: the path is first drawn without its last entry, then that entry
            // is popped and its parent's children are loaded. Example: breadcrumb [A, B] shows
            // "/A", and the list shows B's parent's children, which include B.
            case R.id.path_pane_up_level:
                if (mRecordBackList != null)
                {
                    showPath(DIVID_SIGN, mRecordBackList.size() - 1);
                    int position = mRecordBackList.size() - 1;
                    if (mRecordBackList.size() > 0)
                    {
                        // A null entry ends the handler before anything is popped or the dropdown
                        // is hidden.
                        if (mRecordBackList.get(position) == null)
                        {
                            break;
                        }
                        mGroupId = mRecordBackList.get(position).getGroupId();
                        // The parent of the popped group always has it as a child, so getGroups
                        // replaces the list and never pushes onto the breadcrumb here.
                        getGroups(mRecordBackList.get(position).getParentGroupId());
                        mSelectId = mGroupId;
                        mRecordBackList.remove(position);
                    }
                    showDropdownNavigation(false);
                }
                break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_group_activity);
        // Without the extra the id is 0, so the first level shown is the groups whose parent id is
        // 0 and the persons in group 0.
        mGroupId = getIntent().getIntExtra("GroupID", 0);
        findView();
        initData();
        getGroups(mGroupId);
    }
    
    /**
     * Binds the title, list and path views and their listeners; the left title button closes the
     * screen.
     */
    private void findView()
    {
     // 设置标题
        ((TextView)findViewById(R.id.text_title)).setText("组织结构");
        // 设置左上角按钮可用
        Button btnLeft = (Button) findViewById(R.id.button_common_left);
        btnLeft.setOnClickListener(new YXOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {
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
    
    /**
     * Creates the adapter and its lists and loads all groups and persons once; later navigation
     * only filters these in memory.
     */
    private void initData()
    {
        mAdapteInfos = new ArrayList<FormGroupInfo>();
        mGroupAdapter = new GroupAdapter();
        mRecordBackList = new ArrayList<FormGroupInfo>();
        mPointListV.setAdapter(mGroupAdapter);
        mAllGroupInfos = new ArrayList<FormGroupInfo>();
        mAllGroupInfos = TotalGroupInfoDB.getInstance().getAllTotalGroupInfoList();

        mAllPersons = new ArrayList<FormGroupPerson>();
        // The persons are filled into the passed list rather than returned.
        GroupPersonDB.getInstance().getAllPersons(mAllPersons);
    }

    /**
     * Toggles the breadcrumb dropdown. When it is hidden, one row per breadcrumb entry is rebuilt,
     * each indented 8dp more than the one before (0, 8dp, 16dp…), and the dropdown opens only if
     * there is at least one row.
     */
    private void showNavigationBar()
    {
        if (mDropDownSw.getVisibility() != View.VISIBLE)
        {
            LinearLayout viewList = (LinearLayout)findViewById(R.id.dropdown_navigation_list);
            viewList.removeAllViews();
            int pad_Left = 0;
            int padStep = GpsUtils.dip2px(8.0F);
            for (int i = 0; i < mRecordBackList.size(); i++)
            {
                View listItem = LayoutInflater.from(this).inflate(R.layout.dropdown_item, null);
                View listContent = listItem.findViewById(R.id.list_item);
                listContent.setPadding(pad_Left, 0, 0, 0);
                pad_Left += padStep;
                TextView text = (TextView) listItem.findViewById(R.id.path_name);
                text.setText(mRecordBackList.get(i).getGroupName());
                listItem.setOnClickListener(mDropDownOnItemClick);
                // The tag is the breadcrumb index read back by mDropDownOnItemClick.
                listItem.setTag(i);
                viewList.addView(listItem);
            }
            if(viewList.getChildCount() > 0)
            {
                showDropdownNavigation(true);
            }
        } else
        {
            showDropdownNavigation(false);
        }
    }
    /**
     * Keeps the arrow icon in step with the dropdown's visibility: up while it is shown, down
     * while it is hidden.
     */
    private void showDropdownNavigation(boolean show)
    {
        mDropDownSw.setVisibility(show ? View.VISIBLE : View.GONE);
        mDropDownArrowIv.setImageResource(mDropDownSw.getVisibility() == View.VISIBLE
                ? R.drawable.arrow_up
                : R.drawable.arrow_down);
    }
    /**
     * Jumps back to an ancestor. Example: breadcrumb [A, B, C] and a tap on B (tag 1) load B's
     * children and remove index 2, which leaves "/A/B". Removal runs from the end so the lower
     * indices stay valid.
     */
    private View.OnClickListener mDropDownOnItemClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int position = (Integer) v.getTag();
            mGroupId = mRecordBackList.get(position).getGroupId();
            mSelectId = mGroupId;
            getGroups(mGroupId);
            int iSize = mRecordBackList.size() - 1;
            for (int i = iSize; i > position; i--)
            {
                mRecordBackList.remove(i);
            }
            showPath(DIVID_SIGN, mRecordBackList.size());
            showDropdownNavigation(false);
        }
    };
    /**
     * Joins the first size breadcrumb names, each prefixed by divid, and skips null entries;
     * [Sales, East] gives "/Sales/East" and size 0 gives an empty path. size must not exceed the
     * breadcrumb length.
     */
    private void showPath(String divid, int size)
    {
        TextView path_view = (TextView) findViewById(R.id.current_path_view);
        String strPath = "";
        for (int i = 0; i < size; i++)
        {
            if (mRecordBackList.get(i) != null)
            {
                strPath += divid + mRecordBackList.get(i).getGroupName();
            }
        }
        path_view.setText(strPath);
    }
    
    /**
     * Reads mAdapteInfos directly, so each change there must be followed by notifyDataSetChanged.
     */
    private class GroupAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mAdapteInfos.size();
        }
        @Override
        public Object getItem(int position)
        {
            return mAdapteInfos.get(position);
        }
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        /**
         * Recycles rows through ViewHolder. Every branch sets the visibility of both images, so a
         * recycled row never keeps the previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            FormGroupInfo item = (FormGroupInfo) getItem(position);
            if (convertView == null)
            {
                convertView = LayoutInflater.from(OrgListActivity.this).inflate(
                		R.layout.common_1_line_listview_item_image_left, parent, false);
                holder = new ViewHolder();
                holder.groupNameTv = (TextView) convertView.findViewById(R.id.text1);
                holder.image1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.image2 = (ImageView) convertView.findViewById(R.id.img2);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupNameTv.setText(item.getGroupName());
            if (item.getIsPerson() != 0)
            {
                holder.image2.setVisibility(View.GONE);
                holder.image1.setVisibility(View.VISIBLE);
                // The photo is loaded only when both the id and the URL are present; the cached
                // bitmap for the id, which may be absent, is passed along with them.
                if (!TextUtils.isEmpty(item.getPhotoId()) && !TextUtils.isEmpty(item.getPhotoUrl()))
                {
                    Bitmap bmp = WebImageCache
                            .getInstance().get(item.getPhotoId());
                    WebImageCache.getInstance().loadBitmap(holder.image1,
                            item.getPhotoId(), item.getPhotoUrl(), bmp);
                } else
                {
                    holder.image1
                            .setImageResource(R.drawable.imageview_phonebook_bg_default);
                }
            } else
            {
                // Group rows show the second image and hide the person image with INVISIBLE, so
                // the text keeps the same position.
                holder.image2.setVisibility(View.VISIBLE);
                holder.image1.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
        class ViewHolder
        {
            TextView  groupNameTv;
            ImageView image1;
            ImageView image2;
        }
    }
    /**
     * True when at least one group has iGroupId as its parent; it scans every group on each call.
     */
    private boolean isHaveGroup(int iGroupId)
    {
        boolean bHaveGroup = false;
        ArrayList<FormGroupInfo> groupInfos = new ArrayList<FormGroupInfo>();
        for ( FormGroupInfo info : mAllGroupInfos)
        {
            if (info.getParentGroupId() == iGroupId)
            {
                groupInfos.add(info);
            }
        }
        if (groupInfos.size() > 0)
        {
            bHaveGroup = true;
        }
        return bHaveGroup;
    }
    
    /**
     * Rebuilds mAdapteInfos as the child groups of iGroupId followed by the persons directly in
     * it, excluding the logged-in user. When there are no child groups the old rows are not
     * cleared here, so a group with neither leaves the list as it was.
     */
    private void getGroups(int iGroupId)
    {
        // 获取符合层级的组.
        ArrayList<FormGroupInfo> pGroupInfos = new ArrayList<FormGroupInfo>();
        ArrayList<FormGroupPerson> pGroupPersonInfos = new ArrayList<FormGroupPerson>();
        for (FormGroupInfo info : mAllGroupInfos)
        {
            if (info.getParentGroupId() == iGroupId)
            {
                // This changes the shared objects in mAllGroupInfos themselves, marking them as
                // group rows.
                info.setIsPerson(0);
                pGroupInfos.add(info);
            }
        }
        if (pGroupInfos.size() == 0)
        {
        }
        if (mAdapteInfos != null && pGroupInfos.size() > 0)
        {
            mAdapteInfos.clear();
            mAdapteInfos.addAll(pGroupInfos);
        }
        for (FormGroupPerson personInfo : mAllPersons)
        {
            if (personInfo.getGroupId() == iGroupId)
            {
                pGroupPersonInfos.add(personInfo);
            }
        }
        // A group holding only persons is pushed onto the breadcrumb and the list emptied, so only
        // its persons follow. On the first load mListInfo is null and the list is still empty, so
        // nothing is pushed.
        if (pGroupInfos.size() == 0 && pGroupPersonInfos.size() > 0)
        {
            if (mListInfo != null)
            {
                mRecordBackList.add(mListInfo);
                showPath(DIVID_SIGN, mRecordBackList.size());
                mAdapteInfos.clear();
            }
        }
        int userId = PrefsSys.getUserId();
        for (FormGroupPerson personInfo : pGroupPersonInfos)
        {
            if (personInfo.getId() == userId)
            {
            	//去除自己
                continue;
            }
            // Wraps each person as a row: the group id holds the person id, and the parent id
            // holds the person's group.
            FormGroupInfo formGroupInfo = new FormGroupInfo();
            formGroupInfo.setIsPerson(1);
            formGroupInfo.setGroupId(personInfo.getId());
            formGroupInfo.setGroupName(personInfo.getName());
            formGroupInfo.setPhotoId(personInfo.getPhotoId());
            formGroupInfo.setPhotoUrl(personInfo.getPhotoUrl());
            formGroupInfo.setMobile(personInfo.getPhone());
            formGroupInfo.setTelephone(personInfo.getPrivatePhone());
            formGroupInfo.setParentGroupId(personInfo.getGroupId());
            mAdapteInfos.add(formGroupInfo);
        }
        mGroupAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Redraws rows on return, for example after the detail screen, so cached photos can
        // appear.
        mGroupAdapter.notifyDataSetChanged();
    }
    
    /**
     * Linear search by id; returns null when no person matches.
     */
    private FormGroupPerson findPerson(int personId)
    {
        Iterator<FormGroupPerson> iterator = mAllPersons.iterator();
        while(iterator.hasNext())
        {
            FormGroupPerson person = iterator.next();
            if(person.getId() == personId)
            {
                return person;
            }
        }
        return null;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
