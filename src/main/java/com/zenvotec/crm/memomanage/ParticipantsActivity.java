/*
 * Builds a two-level picker of meeting participants from the local group tables. The first level
 * lists the groups under the current user's parent group, and the second level lists their
 * subgroups. Each child row shows the persons of one subgroup with a selection flag. Flags live in
 * mSelectMap, keyed by subgroup id, and are created when a row is drawn or in bulk by the
 * select-all and unselect-all buttons. Confirm returns the chosen person ids joined with ';'. In
 * detail mode the initial flags come from the "Participants" extra, and the select and confirm
 * buttons stay hidden.
 */
package com.zenvotec.crm.memomanage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupInfo;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupInfoDB;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ParticipantsActivity extends CommonThreeListChooseCommodityActivity{
	/**
	 * Groups under the user's parent group, set by getSelfFirstSortName;
	 * readSelfCommodityInfoFromDB reads it, so it must be filled first.
	 */
	private ArrayList<FormGroupInfo> firstGroupInfos;
	/**
	 * Scratch list for one subgroup's persons, overwritten by every getPersons call; groupUnSelect
	 * and selectAllPersons read it right after such a call for the same subgroup id.
	 */
	private ArrayList<FormGroupPerson> mGroupPersons;
	private String[] mParticipantArray;
	private EditText mSearchEdit;
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<SelectTag>> mSelectMap = new HashMap<Integer,ArrayList<SelectTag>>();
	private boolean bDetail = false;
	private String mSearchKey = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	initView();
    	
        mExpandAdapter = new NewExpandListViewAdapter(this);
        mExpandList.setAdapter(mExpandAdapter);
        if(mFirstID.size()>0){
			groupExpandAndCollapse(0);
		}
    }

    private void initView() {
    	this.bDetail = getIntent().getBooleanExtra("IsDetail", false);
    	String participants = getIntent().getStringExtra("Participants");
    	// mParticipantArray stays null outside detail mode, which is fine because groupUnSelect
    	// reads it only when bDetail is true.
    	if(bDetail) {
    		mParticipantArray = GpsUtils.stringToArray(participants, ";");
    	}
    	findViewById(R.id.relativelayout_title).setVisibility(View.VISIBLE);
    	if(!bDetail) {
	    	findViewById(R.id.participants_layout).setVisibility(View.VISIBLE);
    	}
        findViewById(R.id.button_common_left).setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				finish();
 			}
 		}); 
        mSearchEdit = (EditText)findViewById(R.id.search_edit);
        mSearchEdit.addTextChangedListener(textWatcher);
		((TextView)findViewById(R.id.text_commontitle)).setText("参会人员");
		
		Button btn_right = (Button)findViewById(R.id.common_btn_right);
		// Hidden here and shown below only outside detail mode, so a detail view cannot return a
		// result.
		btn_right.setVisibility(View.GONE);
		btn_right.setText(this.getResources().getString(R.string.confirm));
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String selectResult = getSelectResult();
				if(TextUtils.isEmpty(selectResult)) {
					WarningView wv = new WarningView();
					wv.toast(ParticipantsActivity.this, "请选择参会人员！");
				} else {
					Intent resultIntent = new Intent();
					Bundle intentBundle = new Bundle();
					intentBundle.putString("SelectResult", selectResult);
					resultIntent.putExtras(intentBundle);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
		});
		if(!bDetail) {
			selectAllOnclick();
			btn_right.setVisibility(View.VISIBLE);
		}
		mGroupPersons = new ArrayList<FormGroupPerson>();
	}

    /**
     * Appends the id and ';' for each tag with select 1 in every entry. Example: chosen ids 5 and
     * 9 give "5;9;", in HashMap order and with a trailing separator. Subgroups never drawn or
     * bulk-set have no entry and add nothing; an empty result makes confirm show a toast instead.
     */
    private String getSelectResult() {
    	String result = "";
    	String dividTag = ";";
    	Iterator<Integer> it = mSelectMap.keySet().iterator();
    	while (it.hasNext()) {
    		Integer key = it.next();
    		ArrayList<SelectTag> value = mSelectMap.get(key);
    		for (SelectTag item : value) {
    			if(item.getSelect() == 1) {	//被选
    				if(TextUtils.isEmpty(result)) {
    					result = item.getId()+dividTag;
    				} else {
    					result = result+item.getId()+dividTag;	
    				}
    			}
			}
    	}
    	return result;
    }
    
	private void selectAllOnclick() {
		findViewById(R.id.select_all_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectAllPersons(true);
				mExpandAdapter.notifyDataSetChanged();
			}
		});
		
		findViewById(R.id.unselect_all_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectAllPersons(false);
				mExpandAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void getThirdDetailInfo() {
        mSecondNameMap.clear();
        for(int i = 0; i<mFirstNameMap.size(); i++) {
            ContentValues cv = mFirstNameMap.get(i);
            int sortType = cv.getAsInteger("sort_type");
            List<ContentValues> listArray = new ArrayList<ContentValues>();
            if(sortType == 1) {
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
		mCommdityInfo.clear();
		for (int i = 0; i < firstGroupInfos.size(); i++) {
			ArrayList<FormGroupInfo> groupInfos = GroupInfoDB.getInstance().getGroupInfoList(firstGroupInfos.get(i).getGroupId());
			for (int j = 0; j < groupInfos.size(); j++) {
				FormGroupInfo item = groupInfos.get(j);
				ContentValues mContent = new ContentValues();
				mContent.put("id", item.getGroupId());
				mContent.put("name", item.getGroupName());
				mContent.put("sortid", item.getParentGroupId());
				mCommdityInfo.add(mContent);
			}
		}
		return mCommdityInfo;
	}

	@Override
	public void getSelfFirstSortName() {
		int pGroupId = GroupPersonDB.getInstance().getPersonById(PrefsSys.getUserId()).getParentGroupId();
		firstGroupInfos = GroupInfoDB.getInstance().getGroupInfoList(pGroupId);
		
		for (FormGroupInfo item : firstGroupInfos) {
			mFirstID.add(item.getGroupId());
			mFirstNames.add(item.getGroupName());
		}
	}

	/**
	 * With a non-empty mSearchKey, keeps only persons whose name contains it as a case-sensitive
	 * substring.
	 */
	private void getPersons(int sortId) {
		mGroupPersons.clear();
		ArrayList<FormGroupPerson> groupInfos = GroupPersonDB.getInstance().getGroupPersonListByGroupId(sortId);
		if(!TextUtils.isEmpty(mSearchKey)) {
			for (FormGroupPerson item : groupInfos) {
				if(item.getName().contains(mSearchKey)) {
					mGroupPersons.add(item);
				}
			}
		} else {
			mGroupPersons.addAll(groupInfos);
		}
	}
	/**
	 * Builds an entry only if the subgroup has none, with one tag per person in mGroupPersons. In
	 * detail mode a tag is set to 1 when the person id as text equals a participant string.
	 * Example: participants "3" and "7" mark person 7.
	 */
	private void groupUnSelect(int sortId) {
		if(!mSelectMap.containsKey(sortId)) {
			ArrayList<SelectTag> selectTags = new ArrayList<SelectTag>();
			for(int j = 0; j < mGroupPersons.size(); j++) {
				SelectTag item = new SelectTag();
				item.setId(mGroupPersons.get(j).getId());
				item.setSelect(0);
				if(bDetail) {
					for (String participant : mParticipantArray) {
						String personId = String.valueOf(mGroupPersons.get(j).getId());
						if(participant.equals(personId)) {
							item.setSelect(1);
						}
					}
				}
				selectTags.add(item);
			}
			mSelectMap.put(sortId, selectTags);
		}
	}
	/**
	 * Sets every flag to 1 or 0 for each subgroup in mCommdityInfo. A missing entry is built from
	 * getPersons, so with a search key only matching persons get tags.
	 */
	private void selectAllPersons(boolean bSelctAll) {
		for(int i = 0; i <mCommdityInfo.size(); i++) {
			int sortId = mCommdityInfo.get(i).getAsInteger("id");
			if(!mSelectMap.containsKey(sortId)) {
				getPersons(sortId);
				ArrayList<SelectTag> selectTags = new ArrayList<SelectTag>();
				for(int j = 0; j < mGroupPersons.size(); j++) {
					SelectTag info = new SelectTag();
					info.setId(mGroupPersons.get(j).getId());
					if(bSelctAll) {
						info.setSelect(1);
					} else {
						info.setSelect(0);
					}
					selectTags.add(info);
				}
				mSelectMap.put(sortId, selectTags);
			} else {
				ArrayList<SelectTag> selectTags = mSelectMap.get(sortId);
				for(int i2 = 0; i2 < selectTags.size(); i2++) {
					SelectTag info = selectTags.get(i2);
					if(bSelctAll) {
						info.setSelect(1);
					} else {
						info.setSelect(0);
					}
				}
				mSelectMap.put(sortId, selectTags);
			}
		}
	}
	
	private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
		private ChildContainer1 holder = null;
		public NewExpandListViewAdapter(Context context) {
			super(context);
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				System.out.println("SecondExpandListViewAdapter  create");
				convertView =  ParticipantsActivity.this.mInflater.inflate(R.layout.participant_view_layout, null);
				holder = new ChildContainer1();
				holder.itemView = (participantsView)convertView.findViewById(R.id.participant_v);
				convertView.setTag(holder);
			} else {
				holder = (ChildContainer1)convertView.getTag();
			}
			ContentValues cv = (ContentValues)getChild(groupPosition, childPosition);
			int sortId = cv.getAsInteger("commodityid");
			getPersons(sortId);
			groupUnSelect(sortId);
			holder.itemView.setPersons(mGroupPersons, mSelectMap.get(sortId), bDetail);
			
			return convertView;
		}
	
		private class ChildContainer1 {
			private participantsView itemView;
		}
	}
	
	/**
	 * Only stores the text into mSearchKey; it takes effect the next time getPersons runs.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
				
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			mSearchKey = temp.toString();
		}
	};
}
