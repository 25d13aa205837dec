/*
 * Lists the shop's brands as an expandable list, where each brand group opens to one row with
 * buttons that launch the brand display screen or the product management screen for that brand.
 * The step's name and closing rule come from VisitSchemeDB using the SchemeId and StepId extras.
 * Brand ids and names are reloaded into two parallel lists on create and on every resume. Leaving
 * by back or the title button first runs isCanClose, which checks the step's rule against
 * commodities, store-check records and photos, and on success marks the visit step with status 1.
 */
package com.zenvotec.crm.visit.brandmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.CheckStoreDB;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

/**
 * 品牌管理列表界面
 */

public class BrandManageListActivity extends UniversalUIActivity {

	/** 门店ID*/
	private int mShopId;
	/**
	 * Used as the step id when the visit status is updated in isCanClose.
	 */
	private int mStepId;
	/**
	 * Its name becomes the screen title, and getExecClaim picks the closing rule in isCanClose.
	 */
	private VisitStepInfo mStepInfo;
	
	private ExpandableListView mExpandableListView;
	private BrandManageAdapter mAdapter;
	/**
	 * Parallel to mBrandNameAry: index i of both lists is the same brand, and the adapter's group
	 * position indexes both.
	 */
	private ArrayList<Integer> mBrandIdAry = new ArrayList<Integer>();
	private ArrayList<String> mBrandNameAry = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		// Must be loaded before initLayoutAndTitle, which reads the step name for the title.
		mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
		initLayoutAndTitle();
		findView();
		initData();
	}
	
	private void initLayoutAndTitle() {
		initLayoutAndTitle(R.layout.common_expandlist_layout, mStepInfo.getName(), 
				"", new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				if (isCanClose()) {
					finish();
				}
			}
		}, null);
	}
	
	private void findView() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandlistview);
		mAdapter = new BrandManageAdapter();
		mExpandableListView.setAdapter(mAdapter);
	}	
	
	private void initData() {
		mBrandIdAry.clear();
		mBrandNameAry.clear();
		// Both lists are cleared first so they hold only what this call fills in.
		CommoditySortDB.getInstance().getFirstBrand(mBrandIdAry, mBrandNameAry);
	}
	
	/**
	 * 判断是否可以关闭
	 * @return true：可以，false: 不可以
	 */
	private boolean isCanClose() {
		boolean bRet;
		int nPhotoId;
		// Rule 1 passes when no brand has commodities, or when some brand with commodities has
		// store-check records and a likeness photo for this visit. E.g. with brands A (no
		// commodities), B (commodities, 0 records) and C (commodities, 2 records, photo id 5): A
		// is skipped, B sets the result false, and C sets it true and stops the loop.
		if (mStepInfo.getExecClaim() == 1) {
			bRet = true;
			for (int i = 0; i < mBrandIdAry.size(); i++) {
				int nProductionId = mBrandIdAry.get(i);
				int[] commIdArray = CommodityDB.getInstance().getCommodityIds(nProductionId, "", "");
				if (null == commIdArray) {
					continue;  //品牌下无商品，不需要判断
				}
				// Any brand with commodities makes the result false until a brand with both
				// records and a photo is found.
				bRet = false;
				// Only the returned count is used; the list it fills is discarded.
				int nCheckStoreNum = CheckStoreDB.getInstance().fillCheckStoreDate(new ArrayList<>(), nProductionId);
				if (nCheckStoreNum > 0) {
					PicSumInfo photoMsgParam = new PicSumInfo();
					photoMsgParam.setPicType(PhotoType.LIKENESS.ordinal());
					photoMsgParam.setObjId(nProductionId);
					photoMsgParam.setVisitId(PrefsSys.getVisitId());
					nPhotoId = PhotoMsgDB.getInstance().getPhotoId(photoMsgParam);
					if (nPhotoId > 0) { //已拍照
						bRet = true;
						break;
					}
				}
			}
			// On success the step is marked with status 1; on failure a toast asks for completion
			// and the caller keeps the screen open.
			if (bRet) {
				VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
			} else {
				new WarningView().toast(this, R.string.visit_brandmanagelistactivity_pleasecomplete1);
			}
		} else if (mStepInfo.getExecClaim() == 2) {
			// Rule 2 needs every brand with commodities to have store-check records and a photo
			// lookup that is not negative; the first brand that fails stops the loop. Brands
			// without commodities are skipped, so if no brand has any, the step passes.
			bRet = true;
			for (int i = 0; i < mBrandIdAry.size(); i++) {
				int nProductionId = mBrandIdAry.get(i);
				int[] commIdArray = CommodityDB.getInstance().getCommodityIds(nProductionId, "", "");
				if (null == commIdArray) {
					continue;  //品牌下无商品，不需要判断
				}
				int nCheckStoreNum = CheckStoreDB.getInstance().fillCheckStoreDate(new ArrayList<>(), nProductionId);
				if (nCheckStoreNum <= 0) {
					bRet = false;
					break;
				}
				PicSumInfo photoMsgParam = new PicSumInfo();
				photoMsgParam.setPicType(PhotoType.LIKENESS.ordinal());
				photoMsgParam.setObjId(nProductionId);
				photoMsgParam.setVisitId(PrefsSys.getVisitId());
				nPhotoId = PhotoMsgDB.getInstance().getPhotoId(photoMsgParam);
				if (nPhotoId < 0) {
					bRet = false;
					break;
				}
			}
			if (bRet) {
				VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
			} else {
				new WarningView().toast(this, R.string.visit_brandmanagelistactivity_pleasecomplete);
			}
		} else {
			// Any other rule value passes without checks and still marks the step.
			bRet = true;
			VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
		}
		return bRet;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		// The lists were just reloaded, so the adapter is told to redraw from them.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		if (isCanClose()) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Groups are the entries of mBrandNameAry, and each group has exactly one child row. Items and
	 * ids are not used, because views are built straight from the lists by position.
	 */
	private class BrandManageAdapter extends BaseExpandableListAdapter {
		class GroupContainer {
			public TextView tx1;
			public TextView tx3;

		}
		class ChildContainer {
			public Button btn1;
			public Button btn2;
		}
		
		@Override
		public int getGroupCount() {
			return mBrandNameAry.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer holder;
			// A view is inflated only when none is recycled; the holder stored with setTag saves
			// the findViewById lookups on reuse.
			if (convertView == null) {
				 convertView = LayoutInflater.from(BrandManageListActivity.this).
				 	inflate(R.layout.common_1_line_listview_item, null);
				 convertView.setBackgroundColor(getResources().getColor(R.color.table_title_bg));
				 holder = new GroupContainer();
				 holder.tx1 = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
				 holder.tx3 = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
				 holder.tx3.setVisibility(View.VISIBLE);
				 convertView.setTag(holder);
			}
			else {
				holder = (GroupContainer) convertView.getTag();
			}
			holder.tx1.setText(mBrandNameAry.get(groupPosition));
			// The arrow icon follows the group's expanded state, read from the list view each time
			// the group is drawn.
			boolean isExpand = mExpandableListView.isGroupExpanded(groupPosition);              
	        if (isExpand) {                   
	        	holder.tx3.setBackgroundResource(R.drawable.imageview_expandlist_collpase);    
	        } 
	        else {                
	        	holder.tx3.setBackgroundResource(R.drawable.imageview_expandlist_expand);    
            }
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildContainer holder;
			if (convertView == null) {
				 convertView = LayoutInflater.from(BrandManageListActivity.this).
				 	inflate(R.layout.common_expandablelist_two_button, null);
				 convertView.setBackgroundColor(getResources().getColor(R.color.white));
				 holder = new ChildContainer();
				 holder.btn1 = (Button) convertView.findViewById(R.id.button_1);
				 holder.btn1.setTextColor(getResources().getColor(R.color.text_color));
				 holder.btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_scan));
				 holder.btn2 = (Button) convertView.findViewById(R.id.button_2);
				 holder.btn2.setTextColor(getResources().getColor(R.color.text_color));
				 holder.btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_scan));
				 convertView.setTag(holder);
			}
			else {
				holder = (ChildContainer) convertView.getTag();
			}
			// Labels and listeners are set on every bind, not only on inflate, because a recycled
			// row may now belong to another brand; the listeners capture this call's
			// groupPosition.
			holder.btn1.setText(R.string.visit_brandmanagelistactivity_display);
			holder.btn2.setText(R.string.visit_brandmanagelistactivity_productmanage);
			holder.btn1.setOnClickListener(new YXOnClickListener() {

				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					// The brand id is read from mBrandIdAry at click time, so it comes from the
					// list as last reloaded in onResume.
					intent.putExtra("BrandId", mBrandIdAry.get(groupPosition));
					intent.setClass(BrandManageListActivity.this, BrandDisplayActivity.class);
					startActivity(intent);
				}
			});
			holder.btn2.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ShopId", mShopId);
					intent.putExtra("BrandId", mBrandIdAry.get(groupPosition));
					intent.setClass(BrandManageListActivity.this, ProductManageGroupActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// The child row itself is not selectable; only its two buttons react to clicks.
			return false;
		}
	}
}
