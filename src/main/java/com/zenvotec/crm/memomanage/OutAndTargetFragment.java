/*
 * Lets the user enter an outbound quantity and a target for each commodity of the current visit,
 * on top of the base commodity-choosing list. getThirdDetailInfo gives each commodity group a
 * single child row. The inner adapter renders that row with two number fields whose watchers save
 * every change through OutAndTargetDb, keyed by visit id and commodity id. getEditValue reads
 * those records back to fill the fields when a row is drawn. A MODIFY result re-filters the list
 * and, when a commodity is given, expands its parent and its own group and selects it.
 */
package com.zenvotec.crm.memomanage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityFragment;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class OutAndTargetFragment extends CommonThreeListChooseCommodityFragment{
	private OutAndTargetGroupActivity mGroupAtivity;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		initView();
		// The base adapter is replaced by the subclass below so each child row shows the out and
		// target fields. Group 0 is expanded only when mFirstID has entries, since that index
		// would not exist otherwise.
		mExpandAdapter = new NewExpandListViewAdapter(getActivity());
		mExpandList.setAdapter(mExpandAdapter);
		if(mFirstID.size()>0){
			groupExpandAndCollapse(0);
		}
	}

	private void initView() {
		// saveEditValue later reads mFranchiserId from this cast host, so the fragment only works
		// inside OutAndTargetGroupActivity.
		mGroupAtivity = (OutAndTargetGroupActivity)getActivity();
		setFilterType(9);
		findViewById(R.id.button_common_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		Button rightBtn = (Button) findViewById(R.id.common_btn_right);
		rightBtn.setText(getResources().getString(R.string.confirm));
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	@Override
	public void getThirdDetailInfo() {
		// Rebuilds the child lists for each first-level entry. An entry with sort_type 1 gets an
		// empty list; any other gets a single child whose commodityid is the entry's own id. For
		// example, {id: 42, sort_type: 2} yields [{commodityid: 42}], so each commodity group
		// shows one editable row.
		mSecondNameMap.clear();
		for (int i = 0; i < mFirstNameMap.size(); i++) {
			ContentValues cv = mFirstNameMap.get(i);
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			if (1 == sortType) {
				mSecondNameMap.put(i, listArray);
			} else {
				int commodityId = cv.getAsInteger("id");
				ContentValues tempCv = new ContentValues();
				tempCv.put("commodityid", commodityId);
				listArray.add(tempCv);
				mSecondNameMap.put(i, listArray);
			}
		}
	}
	
	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		return null;
	}
	
	@Override
	public void getSelfFirstSortName() {
		
	}
	
	public void setModifyChild(){}
	
	@Override
	public void onError(Exception result) {
		
	}
	
	@Override
	public void onResult(OperaInfo result) {
		// The base class handles the result first; this override only adds the MODIFY case.
		super.onResult(result);
		switch(result.operaId){
		case MODIFY:
			boolean flag = result.getBoolean("IsModity");
			ContentValues cv =(ContentValues)result.getObject("StockContentValues");
			if(flag){
				// With no commodity given, only the filtered data and list are refreshed, and the
				// current keyword and scan state are kept.
				if(cv==null){
					filterData();
					mExpandAdapter.notifyDataSetChanged();
					return;
				}
				int commodityID = cv.getAsInteger("commodityid");
				// Keyword, mFlag and scan state are reset before filtering, so the list is rebuilt
				// without the previous keyword.
				mKeyword = "";
				mFlag = 0;
				mIsScanning = false;
				filterData();
				mExpandAdapter.notifyDataSetChanged();
				// The parent's group is found and expanded first. The commodity's own group is
				// searched for, expanded and selected only inside that match, so nothing is
				// expanded if no group has the parent id.
				int parentID = getParentIDByCommodityID(commodityID);
				for(int j=0 ; j<mFirstNameMap.size();j++){
					int id1 = mFirstNameMap.get(j).getAsInteger("id");
					if(id1 == parentID){
						groupExpandAndCollapse(j);
						for(int k=0 ; k<mFirstNameMap.size();k++){
							int id2 = mFirstNameMap.get(k).getAsInteger("id");
							if(id2 == commodityID){
								groupExpandAndCollapse(k);
								mExpandList.setSelectedGroup(k);
								break;
							}
						}
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter{
		private ChildContainer1 holder = null;
		public NewExpandListViewAdapter(Context context) {
			super(context);
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
				// A fresh view and holder are inflated on every call and convertView is ignored,
				// so each call attaches new watchers to new fields only.
				View view = mInflater.inflate(R.layout.daily_contribution_item, null);
				holder = new ChildContainer1();

				holder.contirbutionTv = (TextView) view
						.findViewById(R.id.contirbution_tv);
				holder.contirbutionEdit = (EditText) view
						.findViewById(R.id.contirbution_edit);
				holder.targetEdit = (EditText)view.
						findViewById(R.id.target_edit);
				holder.targetLayout = (LinearLayout)view.
						findViewById(R.id.target_layout);

				view.setTag(holder);

				holder.targetLayout.setVisibility(View.VISIBLE);
				holder.contirbutionTv.setText("出库量:");
				final int commodityId = ((ContentValues)getChild(groupPosition, childPosition)).
						getAsInteger("commodityid");				
				// Stored values are filled in before the watchers are attached, so setting them
				// here does not write them back to the database.
				holder.contirbutionEdit.setText(getEditValue(commodityId, false));
				holder.targetEdit.setText(getEditValue(commodityId, true));
				
				holder.contirbutionEdit.addTextChangedListener(new TextWatcher() {
							private CharSequence temp;

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								// onTextChanged runs before afterTextChanged, so temp holds the
								// current text when afterTextChanged reads it.
								temp = s;
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								String outEdit = temp.toString();
								int outNum = GpsUtils.strToInt(outEdit);
								// Every change is written at once for this commodity; bTarget
								// false stores it as the out value.
								saveEditValue(commodityId,outNum,false);
							}
						});
				holder.targetEdit.addTextChangedListener(new TextWatcher() {
					private CharSequence temp;

					@Override
					public void onTextChanged(CharSequence s,
							int start, int before, int count) {
						temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s,
							int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						String target = temp.toString();
						int targetNum = GpsUtils.strToInt(target);
						// Same path as the out field, but stores the number as the target.
						saveEditValue(commodityId,targetNum,true);
					}
				});
				return view;
		}
		private class ChildContainer1 {
			private TextView contirbutionTv;
			private EditText contirbutionEdit;
			private EditText targetEdit;
			private LinearLayout targetLayout;
		}
	}
	
	private void saveEditValue(int commodityId,int num,boolean bTarget){
		boolean bExist = false;
		// Loads all records of the current visit and updates the first one with this commodity id
		// in place, changing only the edited field.
		ArrayList<OutAndTargetInfo> targetInfos = OutAndTargetDb.
				getInstance().getOutAndTargetList(PrefsSys.getVisitId());
		for(OutAndTargetInfo item : targetInfos){
			if(item.getCommodityId() == commodityId){
				if(bTarget){
					item.setTarget(num);
				}else{
					item.setOut(num);
				}
				OutAndTargetDb.getInstance().saveOutAndTarget(item);
				bExist = true;
				break;
			}
		}
		// With no record yet, a new one is created with the sort id from the commodity's parent,
		// the visit id and the host's shop id; only the edited field gets a value.
		if(!bExist){
			OutAndTargetInfo info = new OutAndTargetInfo();
			info.setCommodityId(commodityId);
			int sortId = getParentIDByCommodityID(commodityId);
			info.setSortId(sortId);
			if(bTarget){
				info.setTarget(num);
			}else{
				info.setOut(num);
			}
			info.setVisitId(PrefsSys.getVisitId());
			info.setShopId(mGroupAtivity.mFranchiserId);
			OutAndTargetDb.getInstance().saveOutAndTarget(info);
		}
	}
	
	private String getEditValue(int commodityId,boolean bTarget){
		String editValue = "";
		int num = 0;
		ArrayList<OutAndTargetInfo> targetInfos = OutAndTargetDb.
				getInstance().getOutAndTargetList(PrefsSys.getVisitId());
		// The loop never breaks, so if several records share the commodity id the last one wins.
		for(OutAndTargetInfo item : targetInfos){
			if(item.getCommodityId() == commodityId){
				if(bTarget){
					num = item.getTarget();
				}else{
					num = item.getOut();
				}
			}
		}
		// Zero or negative gives an empty string, so an unset value and 0 both show a blank field;
		// for example, out 0 gives "" and out 15 gives "15".
		if(num>0){
			editValue = String.valueOf(num);
		}
		return editValue;
	}
}
