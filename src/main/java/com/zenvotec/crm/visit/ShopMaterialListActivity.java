/*
 * Lists the current shop's materials for one visit step in an expandable list and gates leaving
 * the step on how many material photos were taken. Each group row shows a material's item, scale,
 * quantity and execution dates, and its single child row holds two buttons: one opens a single- or
 * multi-photo screen, the other opens the detail screen. onCreate reads the intent extras and the
 * step's first field, whose JSON args give the per-material photo count. On the first entry of a
 * visit it also snapshots the materials into ShopMaterialRecordDB. Both the title button and back
 * call isCanClose before finishing. The shared mPicSum has its objId set to a material id before a
 * photo screen starts and reset to 0 when the photo total is checked.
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
import com.zenvotec.crm.basicinfo.FormShopMaterial;
import com.zenvotec.crm.basicinfo.ShopMaterialDB;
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

public class ShopMaterialListActivity extends UniversalUIActivity {
	/**
	 * Shop id from the "ShopId" extra; it is also the event flag on mPicSum and is passed on to
	 * the detail screen.
	 */
	private int mShopId;
	private boolean mIsSingleStep;
	private VisitFieldInfo mVisitFieldInfo;
	private List<FormShopMaterial> mShopMaterialDetails = new ArrayList<FormShopMaterial>();
	/**
	 * Photos allowed per material, read from the "count" key of the field args; it stays 0 if that
	 * JSON cannot be read.
	 */
	private int mMaxNum;
	private MyAdapter mAdapter;
	/**
	 * Photo query key shared by the closing check and both child buttons, which overwrite its
	 * objId each time.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	/**
	 * Execution requirement of the step; isCanClose compares it with 1 and 2, and the photo button
	 * compares it with ExecClaimType ordinals.
	 */
	private int mExecType;
	private LinearLayout mSmileLayout;
	private boolean mHasEnterMaterial = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mShopId = getIntent().getIntExtra("ShopId", 0);
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		int stepId = getIntent().getIntExtra("StepId", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		mHasEnterMaterial = getIntent().getBooleanExtra("mHasEnterMaterial", false);
		VisitStepInfo stepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, stepId);
		ArrayList<VisitFieldInfo> fieldarrays = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, stepId, 0);
		// Only the first field of the step is used, so the step must define at least one.
		mVisitFieldInfo = fieldarrays.get(0);
		mPicSum.setEventFlag(mShopId);
		mPicSum.setPicType(PhotoType.MATERIAL.ordinal());
		mPicSum.setStepId(stepId);
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mExecType = stepInfo.getExecClaim();
		String args = mVisitFieldInfo.getArgs();
		try {
			JSONObject obj = new JSONObject(args);
			mMaxNum = obj.getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is loaded once here and backs the adapter, the empty-state check and the photo
		// totals in isCanClose.
		mShopMaterialDetails = ShopMaterialDB.getInstance().getInfo(mShopId);
		// Record the materials only on the first entry of this visit
		if (mHasEnterMaterial == false)
		{
			ShopMaterialRecordDB.getInstance().saveMaterialData(mShopMaterialDetails, PrefsSys.getVisitId());
		}
		initLayoutAndTitle(R.layout.common_expandablelistview_layout,
				R.string.visit_shopmateriallistactivity_material_management,
				0, new YXOnClickListener() {
					public void onNewClick(View v) {
						if (isCanClose()) {
							if (mIsSingleStep) {
								openQueryEndVisitDialog();
							} else {
								ShopMaterialListActivity.this.finish();
							}
						}
					}
				}, null);
		initCtrl();


	}
	private void initCtrl()
	{
		ExpandableListView topview = (ExpandableListView) this
		.findViewById(R.id.expandablelistview);
        // The smiley layout serves as the empty-state view, shown when the shop has no materials.
        mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);

		mAdapter = new MyAdapter();
		topview.setAdapter(mAdapter);
		View view = this.findViewById(R.id.linearlayout_layout1);
		// This layout is hidden unconditionally, so only the list or the empty-state view shows.
		view.setVisibility(View.GONE);
        if (mShopMaterialDetails == null || mShopMaterialDetails.size() == 0) {
            mSmileLayout.setVisibility(View.VISIBLE);
        } else {
            mSmileLayout.setVisibility(View.GONE);
        }
	}
	/**
	 * Returns true only when the photo rule of the step is met, toasting the shortfall otherwise.
	 * Exec type 1 needs at least one photo if there are materials. Exec type 2 needs count times
	 * materials; for example, a count of 2 and 3 materials requires 6 photos, so with 4 taken the
	 * toast asks for 6. On success the visit step status is set to 1 when a visit id is present.
	 */
	private boolean isCanClose() {
		boolean ret = false;
		// The objId is reset to 0 before counting, so the query does not keep the id of the
		// material last opened from a button.
		mPicSum.setObjId(0);
		int PhotoNum = PhotoMsgDB.getInstance()
				.getPhotoNum(mPicSum);
		if (PhotoNum == 0
				&& mExecType == 1
				&& mShopMaterialDetails.size() > 0) {
			new WarningView()
					.toast(this,
							R.string.visit_please_take_one_photo_at_least);
		} else if (PhotoNum < mMaxNum
				* mShopMaterialDetails.size()
				&& mExecType == 2) {
			new WarningView()
					.toast(this,
							new StringBuilder(
									getResources()
											.getString(
													R.string.visit_please_take_photo))
									.append(
											mMaxNum
													* mShopMaterialDetails
															.size())
									.append(
											getResources()
													.getString(
															R.string.visit_zhange))
									.toString());
		} else {
			// The objId was just set to 0, so in practice only a non-empty visit id decides
			// whether the status is written.
			if (mPicSum.getVisitId().length() > 0
					&& mPicSum.getObjId() == 0) {
				VisitSchemeDB.getInstance()
						.updateVisitStatus(
								mPicSum.getVisitId(),
								mPicSum.getStepId(),
								1);
			}
			ret = true;
		}
		return ret;
	}
	/**
	 * The back key follows the same rule as the title button: no exit until the photo check
	 * passes, and in single-step mode a confirm dialog comes first.
	 */
	public void onBackPressed() {
		if (isCanClose()) {
			if (mIsSingleStep) {
				openQueryEndVisitDialog();
			} else {
				super.onBackPressed();
			}
		}
	}
	/**
	 * The prompt is the end-visit question string followed by the visit tag from SystemCodeDB, and
	 * confirming finishes this activity.
	 */
	private void openQueryEndVisitDialog() {
		String hint = getResources().getString(
				R.string.visit_query_endvisit);
		hint += SystemCodeDB.getInstance().getVisitTag();
		new DialogView(this, new DialogView.ConfirmListener() {
			public void onClick() {
				ShopMaterialListActivity.this.finish();
			}
		}, hint).show();
	}
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Groups map one-to-one onto mShopMaterialDetails, and every group has exactly one child row
	 * of buttons. getGroup and getChild return null and all ids are 0, so the views read the list
	 * directly by position.
	 */
	protected class MyAdapter extends BaseExpandableListAdapter 
	{
	   private LayoutInflater mInflater;
	   String start = getResources().getString(R.string.take_photo);
	   String detail = getResources().getString(R.string.visit_shopmaterialdetailactivity_materialdetail);
	   public MyAdapter(){
	       this.mInflater  = LayoutInflater.from(ShopMaterialListActivity.this);    
	    }
	    public boolean hasStableIds() {
	        return false;
	    }
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return false;
	    }
	    public int getChildrenCount(int groupPosition) {
	        return 1;
	    }
	    public Object getChild(int groupPosition, int childPosition) {
	        return null;
	    }
	    public long getChildId(int groupPosition, int childPosition) {
	        return 0;
	    }
	    /**
	     * The listeners are attached again on every bind so that a recycled row's buttons act on
	     * the group now shown rather than the one the view was first built for.
	     */
	    public View  getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	       
	        ChildContainer holder;
	        if(convertView==null){
	            convertView = mInflater.inflate(R.layout.common_expandablelist_two_button, null);
	            holder =  new ChildContainer();
	            holder.btn1 = (Button)convertView.findViewById(R.id.button_1);
	            holder.btn2 = (Button)convertView.findViewById(R.id.button_2);
	 
	            convertView.setTag(holder);
	        }
	        else{
	            holder = (ChildContainer)convertView.getTag();
	        }
	        holder.btn1.setText(start);
	        holder.btn2.setText(detail);
	        holder.btn1.setVisibility(View.VISIBLE);
	        holder.btn1.setOnClickListener( new YXOnClickListener(){
	            @Override
	            public void onNewClick(final View v) 
	            {
	            	// The count is parsed again on each click, so mMaxNum is refreshed from the
	            	// field args before it is used.
	            	String args = mVisitFieldInfo.getArgs();
					try {
						JSONObject obj = new JSONObject(args);
						mMaxNum  = obj.getInt("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            	Intent intent = new Intent();
	            	// Pointing mPicSum at this material ties the photo screen to it; the same
	            	// object is later reset by isCanClose.
	            	mPicSum.setObjId(mShopMaterialDetails.get(groupPosition).getId());
	       			intent.putExtra("PicSum", mPicSum);
	       			intent.putExtra("MaxNum", mMaxNum);
	       			
	       			intent.putExtra("Title", new StringBuilder(String.valueOf(
							mShopMaterialDetails.get(groupPosition).getItem())).append(
							getResources()
									.getString(
											R.string.visit_shopmateriallistactivity_photo)).toString());
	       			// A count of 1 opens the single-photo screen and a count above 1 opens the
	       			// multi-photo screen, while 0 or less starts nothing. MinNum is 0 for
	       			// MUST_EXEC and equals the count for MUST_ALLEXEC; for any other exec type it
	       			// is left unset.
	       			if(mMaxNum == 1)
	       			{
						if (mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC
								.ordinal()) {
							intent.putExtra("MinNum",
									0);
						} else if (mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC
								.ordinal()) {
							intent.putExtra("MinNum", mMaxNum);
						}
	       				intent.setClass(ShopMaterialListActivity.this, SinglePhotoActivity.class);					
	   					startActivity(intent);
	       			}
	       			else if (mMaxNum > 1)
	       			{
						if (mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC
								.ordinal()) {
							intent.putExtra("MinNum",
									0);
						} else if (mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC
								.ordinal()) {
							intent.putExtra("MinNum", mMaxNum);
						}
	       				intent.setClass(ShopMaterialListActivity.this, MultiPhotoActivity.class);				
	   					startActivity(intent);
	       			}

	            }
	        });
	       
	        // Passes every field of the tapped material, plus the shop id, exec type and photo
	        // settings, to the detail screen as separate extras.
	        holder.btn2.setOnClickListener( new YXOnClickListener(){
	           @Override
	           public void onNewClick(final View v) 
	           {
		            	String args = mVisitFieldInfo.getArgs();
						try {
							JSONObject obj = new JSONObject(args);
							mMaxNum  = obj.getInt("count");
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            	Intent intent = new Intent();
		            	
		            	mPicSum.setObjId(mShopMaterialDetails.get(groupPosition).getId());
		       			intent.putExtra("PicSum", mPicSum);
		       			intent.putExtra("MaxNum", mMaxNum);
		       			intent.putExtra("execType", mExecType);
		       			
		       			intent.putExtra("shopId", mShopId);
		       			intent.putExtra("item", mShopMaterialDetails.get(groupPosition).getItem());
		       			intent.putExtra("state", mShopMaterialDetails.get(groupPosition).getState());
		       			intent.putExtra("scale", mShopMaterialDetails.get(groupPosition).getScale());
		       			intent.putExtra("quantity", mShopMaterialDetails.get(groupPosition).getQuantity());
		       			intent.putExtra("beginDate", mShopMaterialDetails.get(groupPosition).getBeginDate());
		       			intent.putExtra("endDate", mShopMaterialDetails.get(groupPosition).getEndDate());
		       			intent.putExtra("money", mShopMaterialDetails.get(groupPosition).getMoney());
		       			intent.putExtra("rate", mShopMaterialDetails.get(groupPosition).getRate());
		       			intent.putExtra("backmoney", mShopMaterialDetails.get(groupPosition).getBackMoney());
		       			
	       				intent.setClass(ShopMaterialListActivity.this, ShopMaterialDetailActivity.class);				
	       				startActivity(intent);
	           }
	       });
	        return convertView;
	    }
	    public Object getGroup(int groupPosition) {
	        return null;
	    }
	    public int getGroupCount() {
	        return mShopMaterialDetails.size();
	    }
	    public long getGroupId(int groupPosition) {
	        return 0;
	    }
	    /**
	     * Builds the group row from the material at this position: item plus suffix, scale plus
	     * suffix, the quantity in gray, an execution-time label and "begin-end" dates. The third
	     * text is made visible only when the view is first inflated, so recycled views keep that
	     * state.
	     */
	    public View getGroupView(int groupPosition, boolean isExpanded,
	            View convertView, ViewGroup parent) {
	        TextView tv ;
	        GroupContainer1 holder;
	        if(convertView==null){
	            convertView = mInflater.inflate(R.layout.common_2_line_listview_item, null);
	            tv = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
	            holder = new GroupContainer1();
	            holder.tv = tv;
	            holder.tv2 = (TextView)convertView.findViewById(R.id.text_two_line_item_2);
	            holder.tv3 = (TextView)convertView.findViewById(R.id.text_two_line_item_3);
	            holder.tv4 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
	            holder.tv5 = (TextView)convertView.findViewById(R.id.text_two_line_item_6);
	            convertView.setTag(holder);
	            holder.tv3.setVisibility(View.VISIBLE);
	        }
	        else{
	            holder = (GroupContainer1)convertView.getTag();
	        }
	        
	        String itemStr = getResources().getString(R.string.visit_shopmateriallistactivity_item);
	        String scaleStr = getResources().getString(R.string.visit_shopmateriallistactivity_scale);
	        holder.tv.setText(new StringBuilder()
			.append(mShopMaterialDetails.get(groupPosition).getItem())
			.append(itemStr).toString());
	        holder.tv2.setText(new StringBuilder()
			.append(mShopMaterialDetails.get(groupPosition).getScale())
			.append(scaleStr).toString());
			holder.tv3.setText(new StringBuilder()
			.append(mShopMaterialDetails.get(groupPosition).getQuantity())
			.toString());

			holder.tv3
					.setTextColor(getResources().getColor(R.color.gray));
			holder.tv4.setText(R.string.visit_shopfeelistactivity_excute_time);
			holder.tv5.setText(new StringBuilder()
			.append(mShopMaterialDetails.get(groupPosition).getBeginDate())
			.append("-").append(mShopMaterialDetails.get(groupPosition).getEndDate())
			.toString());
	        return convertView;
	    }
	    /**
	     * View holders cached in each row's tag so that recycled rows skip the findViewById
	     * lookups.
	     */
	    private class GroupContainer1{
	        public TextView tv;
	        public TextView tv2;
	        public TextView tv3;
	        public TextView tv4;
	        public TextView tv5;
	    }
	    private class ChildContainer{
	        public Button btn1;
	        public Button btn2;
	    }
	}
}
