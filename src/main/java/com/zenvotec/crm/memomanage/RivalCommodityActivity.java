/*
 * Lets the user pick one competitor commodity from a list grouped by brand. initData loads every
 * brand and its commodities from CompetitionDB once into mAllRivalInfos. mRivalInfos is the
 * filtered subset that the adapter reads. Each search edit rebuilds it in refreshList and
 * collapses all groups. Tapping a commodity returns its name and id and closes the screen.
 */
package com.zenvotec.crm.memomanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.FormCompetitionCommodity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class RivalCommodityActivity extends UniversalUIActivity {
	private ExpandableListView mEListView;
	private CityListAdapter mAdapter;
	private String mKeyWords;
	/**
	 * Position of the tapped commodity; -1 means none, so at first no row shows the selected icon.
	 */
	private int mSelectGroupPosition = -1;
	private int mSelectPosition = -1;
	
	private ArrayList<RivalInfo> mRivalInfos;
	/**
	 * Unfiltered brand list; mRivalInfos holds references to these same RivalInfo objects.
	 */
	private ArrayList<RivalInfo> mAllRivalInfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		initViews();
		
		mEListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		mAdapter = new CityListAdapter();
		mEListView.setAdapter(mAdapter);
	}
	
	private void initData() {
		mRivalInfos = new ArrayList<RivalInfo>();
		mAllRivalInfos = new ArrayList<RivalInfo>();
		RivalInfo rivalInfo;
		ArrayList<Integer> mBrandIdArray = new ArrayList<Integer>();
		ArrayList<String> mBrandNameArray = new ArrayList<String>();
		// Fills the two lists in parallel, so the id and name at index i belong to the same brand.
		CompetitionDB.getInstance().getFirstBrand(mBrandIdArray, mBrandNameArray);
		for (int i = 0; i < mBrandIdArray.size(); i++) {
			rivalInfo = new RivalInfo();
			rivalInfo.brandId = mBrandIdArray.get(i);
			rivalInfo.brandName = mBrandNameArray.get(i);
			rivalInfo.competitions = CompetitionDB.getInstance().getCompetitionCommodityArrayByBrandId(rivalInfo.brandId);
			mRivalInfos.add(rivalInfo);
			mAllRivalInfos.add(rivalInfo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		initLayoutAndTitle(R.layout.common_expandablelistview_layout, "主竞品选择", null, 
				new YXOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		findViewById(R.id.button_highlevel).setVisibility(View.GONE);
		findViewById(R.id.button_choose).setVisibility(View.GONE);
		final EditText edit = (EditText)findViewById(R.id.edit_key);
		final Button btnClear = (Button)findViewById(R.id.button_clearedit);
		edit.setHint("请输入商品名称");
		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// Every edit refilters the list; the clear button shows only while the key is
				// non-empty.
				if (s != null) {
					mKeyWords = s.toString();
					refreshList(mKeyWords);
					if (mKeyWords.length() == 0) {
						btnClear.setVisibility(View.GONE);
					} else {
						btnClear.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		btnClear.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				mKeyWords = "";
				btnClear.setVisibility(View.GONE);
				// setText also fires afterTextChanged with the empty key.
				edit.setText(mKeyWords);
				refreshList(mKeyWords);
			}
		});
	}
	
	/**
	 * A null or empty key restores all brands. Otherwise a brand with commodities is kept with its
	 * full commodity list if any commodity name matches. A brand without commodities is matched on
	 * its own name.
	 */
	private void refreshList(String key) {
		int count = mAllRivalInfos.size();
		ArrayList<FormCompetitionCommodity>tmpList;
		mRivalInfos.clear();
		if (key == null || key.length() == 0) {
			for (RivalInfo rivalInfo : mAllRivalInfos) {
				mRivalInfos.add(rivalInfo);
			}
		} else {
			boolean isProvVisable;
			boolean isVisiable = false;
			// 判断是否输入的为字母
			boolean	isSZM = false;				  
			// If the key's first byte is an ASCII letter (65–90 or 97–122), names are matched with
			// GpsUtils.isContainSZM instead of a substring test. Example: "a" is byte 97 and takes
			// that path; "1" is byte 49 and uses the substring test.
			if ((key.getBytes()[0] >= 97 
					&& key.getBytes()[0] <= 122)
					|| (key.getBytes()[0] >= 65 
							&& key.getBytes()[0] <= 90)) {
				isSZM = true;
			}
			String name = "";
			ArrayList<FormCompetitionCommodity> childList;
			RivalInfo rivivalInfo;
			for (int i = 0; i < count; i++) {
				isVisiable = false;
				rivivalInfo = mAllRivalInfos.get(i);
				tmpList = mAllRivalInfos.get(i).competitions;
				if(tmpList.size()!=0){
					isProvVisable = false;
					childList = new ArrayList<FormCompetitionCommodity> ();
					for (int j = 0; j < tmpList.size(); j++) {
						isVisiable = false;
						name = tmpList.get(j).getName();
						if (!isSZM) {
							if (name != null
									&& name.contains(key)) {
								isVisiable = true;
							}
						} else {
							if (GpsUtils.isContainSZM(key, name)) {
								isVisiable = true;
							}
						}
						if (isVisiable) {
							isProvVisable = true;
							childList.add(tmpList.get(j));
						}
					}
					if (isProvVisable) {
						mRivalInfos.add(rivivalInfo);
					}
				}else{
						name = rivivalInfo.brandName;
						if (!isSZM) {
							if (name != null
									&& name.contains(key)) {
								isVisiable = true;
							}
						} else {
							if (GpsUtils.isContainSZM(key, name)) {
								isVisiable = true;
							}
						}
					if (isVisiable) {
						mRivalInfos.add(rivivalInfo);
					}
				}
			}
		}
		// Expanded state is tracked by group position, so groups are collapsed to keep it from
		// carrying over to a different brand at the same index.
		mAdapter.notifyDataSetChanged();
		for(int i=0;i<mAdapter.getGroupCount();i++){
			mEListView.collapseGroup(i);
		}
	}
	
	/**
	 * Rows are read from mRivalInfos by position; getGroup and getChild return null and the ids
	 * return 0.
	 */
	private class CityListAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater = LayoutInflater.from(RivalCommodityActivity.this);
		
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildContainer holder;
			// item is fetched per call and captured by the click listener, so each listener
			// returns the commodity its row was bound to.
			FormCompetitionCommodity item = mRivalInfos.get(groupPosition).competitions.get(childPosition);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.rivial_commodition_item, null);
				holder = new ChildContainer();
				holder.nameText = (TextView)convertView.findViewById(R.id.name_tv);
				holder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
				holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
				convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}
			holder.nameText.setText(item.getName());
			if (mSelectPosition == childPosition && mSelectGroupPosition == groupPosition) {
				holder.selectIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.single_select));
			} else {
				holder.selectIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.single_unselect));
			}
			// Records the position and redraws, then returns "CommodityName" and "CommodityId"
			// with RESULT_OK.
			holder.selectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectPosition = childPosition;
					mSelectGroupPosition = groupPosition;
					mAdapter.notifyDataSetChanged();
					
					Intent intent = new Intent();
					intent.putExtra("CommodityName", item.getName());
					intent.putExtra("CommodityId", item.getId());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			ArrayList<FormCompetitionCommodity> competitionArray = mRivalInfos.get(groupPosition).competitions;
			if (competitionArray != null) {
				return competitionArray.size();
			}
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		public int getGroupCount() {
			return mRivalInfos.size();
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		@SuppressLint("InflateParams")
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, null);
				holder = new GroupContainer();
				holder.groupText = (TextView)convertView.findViewById(R.id.text_text);
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
			holder.groupText.setText(mRivalInfos.get(groupPosition).brandName);
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Taps are handled by the select_layout listener set in getChildView, not by the list
		 * itself.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class ChildContainer {
			public TextView nameText;
			// 是否选中
			public ImageView selectIv;
			public RelativeLayout selectLayout;
		}
		
		private class GroupContainer {
			public TextView groupText;
		}
	}
	
	/**
	 * One brand: its id, display name and commodity list.
	 */
	private class RivalInfo {
		private int brandId;
		private String brandName;
		// 商品
		private ArrayList<FormCompetitionCommodity> competitions;
	}
}
