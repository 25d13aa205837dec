/*
 * Shows a shop's fee items for one visit step as an expandable list, and each fee opens to a
 * single child row with a photo button and a detail button. onCreate reads the shop, scheme and
 * step ids from the intent and loads the step's exec claim. It takes the per-fee photo limit from
 * the "count" key in the first field's JSON args, then loads the fees from ShopFeeDB. One
 * PicSumInfo holds the visit, step, shop and photo type and is shared by all code here: each
 * button sets its object id to the chosen fee, and isCanClose resets that id before counting
 * photos. The title button and back both run isCanClose first, then either ask to end the visit
 * (single-step mode) or finish.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopFee;
import com.zenvotec.crm.basicinfo.ShopFeeDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFeeListActivity extends UniversalUIActivity {
    private MyAdapter mAdapter;
    private int mShopId;
    /**
     * When true, leaving the screen asks to end the whole visit instead of just finishing.
     */
    private boolean mIsSingleStep;
    private LinearLayout mSmileLayout;
    /**
     * Replaced in onCreate by the list from ShopFeeDB; the adapter has one group per entry in the
     * same order, so groupPosition indexes this list directly.
     */
    private List<FormShopFee> mShopFeeDetails = new ArrayList<FormShopFee>();
    private VisitFieldInfo mVisitFieldInfo;
    /**
     * Its object id changes with each button tap and each isCanClose call, so its value at any
     * moment depends on whichever ran last.
     */
    private PicSumInfo mPicSum = new PicSumInfo();
    private int mMaxNum;// 每个费用项的拍摄最大张数
    private int mExecType;// 0:拍照可选 1:拍照必选 2：必选可全拍

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to 0 for the ids and false for the flag, so the DB lookups below
        // then run with id 0.
        mShopId = getIntent().getIntExtra("ShopId", 0);
        int schemeId = getIntent().getIntExtra("SchemeId", 0);
        int stepId = getIntent().getIntExtra("StepId", 0);
        mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
        VisitStepInfo stepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, stepId);
        ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(schemeId,
                stepId, 0);
        // Only the first field of the step is used; its args carry the JSON photo limit.
        mVisitFieldInfo = fieldarrays.get(0);
        // The shop id is stored as the event flag and the type is the FEE ordinal, so photo counts
        // and photo screens are scoped to this shop's fee photos.
        mPicSum.setEventFlag(mShopId);
        mPicSum.setPicType(PhotoType.FEE.ordinal());
        mPicSum.setStepId(stepId);
        mPicSum.setVisitId(PrefsSys.getVisitId());

        mExecType = stepInfo.getExecClaim();
        String args = mVisitFieldInfo.getArgs();
        // On a parse failure or a missing "count" key the exception is only printed and mMaxNum
        // stays 0, so the photo button opens nothing and the exec type 2 threshold in isCanClose
        // becomes 0.
        try {
            JSONObject obj = new JSONObject(args);
            mMaxNum = obj.getInt("count");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        mShopFeeDetails = ShopFeeDB.getInstance().getInfo(mShopId);

        // The title listener runs the same close check as onBackPressed, so both ways out behave
        // alike.
        initLayoutAndTitle(R.layout.common_expandablelistview_layout,
                R.string.visit_shopfeelistactivity_costgetphoto, 0, new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                        if (isCanClose()) {
                            if (mIsSingleStep)
                                openQueryEndVisitDialog();
                            else
                                finish();
                        }
                    }
                }, null);
        initCtrl();
    }

    private void initCtrl() {
        ExpandableListView topview = (ExpandableListView) findViewById(R.id.expandablelistview);
        mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);

        mAdapter = new MyAdapter();
        topview.setAdapter(mAdapter);
        // This section of the shared layout is hidden; this screen uses only the list and the
        // empty-state view.
        View view = findViewById(R.id.linearlayout_layout1);
        view.setVisibility(View.GONE);
        // The smile view is the empty state, shown only when no fee items were loaded.
        if (mShopFeeDetails == null || mShopFeeDetails.size() == 0) {
            mSmileLayout.setVisibility(View.VISIBLE);
        } else {
            mSmileLayout.setVisibility(View.GONE);
        }

    }

    // Checks the taken photo count against the step's exec claim and marks the step finished when allowed
    private boolean isCanClose() {
        boolean bIsCanClose = true;
        // Clears the fee id a button may have left on the shared object, so the count is taken
        // with object id 0.
        mPicSum.setObjId(0);
        int haveNum = PhotoMsgDB.getInstance().getPhotoNum(mPicSum);
        // With no fee items the step is marked done (status 1) at once and closing is allowed.
        if (mShopFeeDetails.size() == 0) {
            VisitSchemeDB.getInstance().updateVisitStatus(mPicSum.getVisitId(), mPicSum.getStepId(), 1);
        } else if (haveNum == 0 && mExecType == 1
            && mShopFeeDetails.size() > 0) {
            // Exec type 1 needs at least one photo once fees exist.
            new WarningView().toast(this, R.string.visit_please_take_one_photo_at_least);
            bIsCanClose = false;
        } else if (haveNum < mMaxNum * mShopFeeDetails.size() && mExecType == 2) {
            new WarningView().toast(this, getResources().getString(R.string.visit_please_take_photo)
                    + mMaxNum * mShopFeeDetails.size()
                    + getResources().getString(R.string.visit_zhange));
            bIsCanClose = false;
        } else if (mPicSum.getVisitId().length() > 0 && mPicSum.getObjId() == 0) {
            VisitSchemeDB.getInstance().updateVisitStatus(mPicSum.getVisitId(), mPicSum.getStepId(), 1);
        }
        return bIsCanClose;
    }

    @Override
    public void onBackPressed() {
        // Back leaves only if isCanClose passes; in single-step mode it asks first, otherwise the
        // default back handling runs.
        if (isCanClose()) {
            if (mIsSingleStep)
                openQueryEndVisitDialog();
            else
                super.onBackPressed();
        }
    }

    /**
     * The message is a string resource followed by the visit tag; the activity finishes only from
     * the confirm callback.
     */
    private void openQueryEndVisitDialog() {
        String str = getResources().getString(R.string.visit_query_endvisit);
        str += SystemCodeDB.getInstance().getVisitTag();
        new DialogView(this, new DialogView.ConfirmListener() {
            @Override
            public void onClick() {
                finish();
            }
        }, str).show();
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on return from the photo or detail screens, so the list keeps the
        // data loaded in onCreate.
        super.onResume();

    }

    /**
     * getChild, getGroup and the ids return placeholders, so both view methods read
     * mShopFeeDetails by position.
     */
    protected class MyAdapter extends BaseExpandableListAdapter {
        /**
         * Button labels are read once, when the adapter is built.
         */
        String start = getResources().getString(R.string.take_photo);
        String detail = getResources().getString(R.string.visit_shopfeedetailactivity_costdetail);
        LayoutInflater mInflater = LayoutInflater.from(ShopFeeListActivity.this);

        private class GroupContainer {
            public TextView tv;
            public TextView tv2;
            public TextView tv3;
            public TextView tv4;
        }

        private class ChildContainer {
            public Button btn1;
            public Button btn2;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
            ChildContainer holder;
            // Inflates and caches the two buttons only for a new row; a recycled row reuses the
            // holder from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.common_expandablelist_two_button, null);
                holder = new ChildContainer();
                holder.btn1 = (Button) convertView.findViewById(R.id.button_1);
                holder.btn2 = (Button) convertView.findViewById(R.id.button_2);
                convertView.setTag(holder);
            } else {
                holder = (ChildContainer) convertView.getTag();
            }
            holder.btn1.setText(start);
            holder.btn2.setText(detail);
            holder.btn1.setVisibility(View.VISIBLE);

            // Listeners are replaced on every bind, so a recycled row's buttons always act on the
            // fee at the current groupPosition.
            holder.btn1.setOnClickListener(new YXOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    // The limit is read again on each tap, so the intent carries the value in the
                    // field args at tap time.
                    String args = mVisitFieldInfo.getArgs();
                    try {
                        JSONObject obj = new JSONObject(args);
                        mMaxNum = obj.getInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    // Points the shared PicSum at this fee before it is put into the intent.
                    mPicSum.setObjId(mShopFeeDetails.get(groupPosition).getId());
                    intent.putExtra("PicSum", mPicSum);
                    intent.putExtra("MaxNum", mMaxNum);
                    intent.putExtra("Title", mShopFeeDetails.get(groupPosition).getName()
                            + getResources().getString(R.string.visit_shopfeelistactivity_costgetphoto));
                    // A limit of 1 opens the single photo screen, above 1 the multi photo screen,
                    // and 0 or less opens nothing; MinNum is 0 for MUST_EXEC, the full limit for
                    // MUST_ALLEXEC, and left out for other exec types.
                    if (mMaxNum == 1) {
                        if (mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal()) {
                            intent.putExtra("MinNum", 0);
                        } else if (mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
                            intent.putExtra("MinNum", mMaxNum);
                        }
                        intent.setClass(ShopFeeListActivity.this, SinglePhotoActivity.class);
                        startActivity(intent);
                    } else if (mMaxNum > 1) {
                        if (mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal()) {
                            intent.putExtra("MinNum", 0);
                        } else if (mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
                            intent.putExtra("MinNum", mMaxNum);
                        }
                        intent.setClass(ShopFeeListActivity.this, MultiPhotoActivity.class);
                        startActivity(intent);
                    }
                }
            });

            // The detail screen gets the same PicSum and limit plus the exec type, the shop id and
            // all fee fields, so it needs no lookup of its own.
            holder.btn2.setOnClickListener(new YXOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    String args = mVisitFieldInfo.getArgs();
                    try {
                        JSONObject obj = new JSONObject(args);
                        mMaxNum = obj.getInt("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    mPicSum.setObjId(mShopFeeDetails.get(groupPosition).getId());
                    intent.putExtra("PicSum", mPicSum);
                    intent.putExtra("MaxNum", mMaxNum);
                    intent.putExtra("execType", mExecType);
                    intent.putExtra("shopId", mShopId);
                    intent.putExtra("name", mShopFeeDetails.get(groupPosition).getName());
                    intent.putExtra("type", mShopFeeDetails.get(groupPosition).getType());
                    intent.putExtra("beginDate", mShopFeeDetails.get(groupPosition).getBeginDate());
                    intent.putExtra("endDate", mShopFeeDetails.get(groupPosition).getEndDate());
                    intent.putExtra("money", mShopFeeDetails.get(groupPosition).getMoney());
                    intent.putExtra("demand", mShopFeeDetails.get(groupPosition).getDemand());
                    intent.setClass(ShopFeeListActivity.this, ShopFeeDetailActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each fee has exactly one child, the two-button row.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // An empty list yields no groups, which matches the empty state shown by initCtrl.
            return mShopFeeDetails.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
            GroupContainer holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.common_2_line_listview_item, null);
                TextView temp = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
                holder = new GroupContainer();
                holder.tv = temp;
                holder.tv2 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
                holder.tv3 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
                holder.tv4 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
                convertView.setTag(holder);
                // The second text view is made visible only at inflation; later binds only set its
                // text and color.
                holder.tv2.setVisibility(View.VISIBLE);
            } else {
                holder = (GroupContainer) convertView.getTag();
            }
            holder.tv.setText(mShopFeeDetails.get(groupPosition).getName());
            holder.tv2.setText(mShopFeeDetails.get(groupPosition).getType());
            holder.tv2.setTextColor(getResources().getColor(R.color.gray));
            holder.tv3.setText(R.string.visit_shopfeelistactivity_excute_time);
            // The execution period is shown as the begin and end dates joined by a hyphen.
            holder.tv4.setText(mShopFeeDetails.get(groupPosition).getBeginDate() + "-"
                    + mShopFeeDetails.get(groupPosition).getEndDate());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // All ids are 0, so they cannot be stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable; all interaction goes through the two buttons' own
            // listeners.
            return false;
        }

    }

}
