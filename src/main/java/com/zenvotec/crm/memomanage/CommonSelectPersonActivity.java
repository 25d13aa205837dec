/*
 * Lets the user tick people, or posts when IsPost is set, and returns the choice to the calling
 * activity. Intent extras choose read-only detail mode, the title, whether frozen entries appear,
 * and a ";"-separated list of pre-ticked codes. initData loads entries from GroupPersonDB into
 * mAllNameAry and copies them into the displayed list mNameAry. mSelectMap, keyed by code, is
 * shared by row taps, the select-all buttons, the search filter and the confirm handler. Confirm
 * turns the map into ";"-joined strings set as the activity result.
 */
package com.zenvotec.crm.memomanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.common.CommonIdNameMap;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonSelectPersonActivity extends UniversalUIActivity {
	private ArrayList<CommonIdNameMap> mNameAry;				// 记录人员名字
	private HashMap<String, Boolean> mSelectMap;				// 记录人员选中情况
	private ParticipantAdapter mParticipantAdapter;
	/**
	 * In detail mode the confirm button is left out and row taps change nothing, so the screen is
	 * read-only.
	 */
	private boolean bDetail = false;
	private String mTitle;
	private boolean mCanSelFrozen;
	private String[] mParticipantArray;
	private ArrayList<CommonIdNameMap> mAllNameAry;					// 保存所有的人员
	private boolean mIsPost = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		
	}
	private void init() {
		initParam();
		initData();
		initView();
	}
	private void initParam() {
		bDetail = getIntent().getBooleanExtra("IsDetail", false);
		mTitle = getIntent().getStringExtra("Title");
		mCanSelFrozen = getIntent().getBooleanExtra("CanSelFrozen", false);
		String participants = getIntent().getStringExtra("Participants");
		mIsPost = getIntent().getBooleanExtra("IsPost", false);
		// Codes listed here are ticked when the selection map is first filled; the null check in
		// initSelectMap covers a missing array.
		mParticipantArray = GpsUtils.stringToArray(participants, ";");
	}
	private void initView() {
		if(mTitle==null){
			mTitle = "人员选择";
		}
		if(bDetail){
			initLayoutAndTitle(R.layout.participant_list_layout, mTitle, "", backListener, null);
			findViewById(R.id.participants_layout).setVisibility(View.GONE);
		}
		else{
			initLayoutAndTitle(R.layout.participant_list_layout, mTitle, "确定", backListener, confrimListener);
			findViewById(R.id.participants_layout).setVisibility(View.VISIBLE);
		}
		
		selectAllOnclick();
		mParticipantAdapter = new ParticipantAdapter();
		ListView parcipantsLv = (ListView)findViewById(R.id.particpants_lv);
		parcipantsLv.setAdapter(mParticipantAdapter);
		parcipantsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!bDetail) {
					String personId = mNameAry.get(position).getCode();
					// Flips the tick for the tapped row's code; the map is keyed by code, so the
					// same entry stays ticked after the list is filtered.
					boolean bSelect = mSelectMap.get(personId);
					if(bSelect){
						mSelectMap.put(personId, false);
					}
					else{
						mSelectMap.put(personId, true);
					}
					mParticipantAdapter.notifyDataSetChanged();
				}
				
			}
		});
		
		EditText searchEdit = (EditText)findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(searchTextWatcher);
	}
	private void initData() {
		mSelectMap = new HashMap<String, Boolean>();
		mNameAry = new ArrayList<CommonIdNameMap>();
		mAllNameAry = new ArrayList<CommonIdNameMap>();
		
		// 加载已保存的人员信息
		ArrayList<FormGroupPerson> temPersons = GroupPersonDB.getInstance().getGroupPersonList(1);
		for (FormGroupPerson item : temPersons) {
			// Entries whose name carries the "(冻结)" marker are dropped unless the caller allowed
			// frozen entries.
			if (item.getName().contains("(冻结)") && !mCanSelFrozen) {
				continue;
			}
			CommonIdNameMap tmp = new CommonIdNameMap();
			// In post mode each entry stands for a post, so people sharing a post give equal
			// entries that the contains check below skips.
			if (mIsPost) {
				tmp.setCode(item.getPostId());
				tmp.setName(item.getPostName());
			} else {				
				tmp.setCode(String.valueOf(item.getId()));
				tmp.setName(item.getName());
			}
			if (!mAllNameAry.contains(tmp))
				mAllNameAry.add(tmp);
		}
		
		mNameAry.addAll(mAllNameAry);
		initSelectMap();
	}
	private void getSelectResult() {
		String result = "";
		String posts = "";
		String names = "";
		String dividTag = ";";
		
		// In post mode the result holds the ids of everyone whose post is ticked, and posts holds
		// each ticked post once. Persons 5 and 7 both in ticked post P1 give result "5;7" and
		// posts "P1".
		if (mIsPost) {
			ArrayList<FormGroupPerson> temPersons = GroupPersonDB.getInstance().getGroupPersonList(1);
			for (FormGroupPerson item : temPersons) {
				Boolean value = mSelectMap.get(item.getPostId());
				if (value != null && value == true) {
					result += item.getId() + dividTag;
					// Wrapping both sides in ";" matches whole codes only: for posts "12;" and
					// post id "2", ";12;" does not contain ";2;".
					if (!(dividTag + posts).contains(dividTag + item.getPostId() + dividTag)) {
						posts += item.getPostId() + dividTag;
					}
				}
			}
			
			if (posts.length() > 0) {
				posts = posts.substring(0, posts.length() - 1);
			}
			
		} else {
			for (CommonIdNameMap item : mAllNameAry) {
				if (mSelectMap.get(item.getCode())) {
					result += item.getCode() + dividTag;
				}
			}
		}
		
		// Names come from mNameAry, the currently filtered list, so ticked entries hidden by a
		// search are left out of the displayed names.
		for (CommonIdNameMap item : mNameAry) {
			if (mSelectMap.get(item.getCode())) {
				names += item.getName() + dividTag;
			}
		}
		
		// Person mode needs at least one pick and stays open with a toast otherwise; post mode may
		// return an empty result.
		if (!mIsPost && TextUtils.isEmpty(result)) {
			WarningView warning = new WarningView();
			warning.toast(this, "请选择人员！");
		} else {
			if (result.length() > 0) {
				result = result.substring(0, result.length() - 1);
			}
			if (names.length() > 0) {
				names = names.substring(0, names.length() - 1);
			}
			// A name string longer than 13 characters is cut to its first 11 plus "...", so a
			// 15-character string becomes 14.
			if (names.length() > 13) {
				names = names.substring(0, 11) + "...";
			}
			
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("SelectResult", result);
			bundle.putString("SelectedPost", posts);
			bundle.putString("SelectedName", names);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
	
	/**
	 * Rebuilds mNameAry from the full list. A key starting with a Latin letter is matched against
	 * name initials, and any other key is matched as a plain substring of the name.
	 */
	private void keySearch(String key) {
		mNameAry.clear();
		String name = null;
		if (key.length() == 0) {
			mNameAry.addAll(mAllNameAry);
		} else {
			boolean isSZM = false;
			// Checks the first byte of the key for ASCII a–z (97–122) or A–Z (65–90). The key is
			// non-empty here, so index 0 exists.
			if ((key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122) 
					|| (key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90))
				isSZM = true;
			for (int i = 0; i < mAllNameAry.size(); i++) {
				name = mAllNameAry.get(i).getName();
				if (!isSZM) {
					if (name != null && name.contains(key)) {
						mNameAry.add(mAllNameAry.get(i));
						}
				} else if (isContainSZM(key, name)) {
					mNameAry.add(mAllNameAry.get(i));
				}
			}
		}
		// The selection map is only initialised once, so picks made before the search are kept.
		initSelectMap();
		mParticipantAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fills the map only while it is empty: every listed code is set false, then each pre-selected
	 * code is set true. A pre-selected code not in the list still gets an entry.
	 */
	private void initSelectMap() {
		if(mNameAry.size()!=0 && mSelectMap.isEmpty()){
			for (CommonIdNameMap item:mNameAry) {
				mSelectMap.put(item.getCode(), false);
			}	
			if(mParticipantArray!=null){
				for (String personId:mParticipantArray) {
					mSelectMap.put(personId, true);
				}		
		  }
		}
	}
	
	private void selectAllOnclick() {
		findViewById(R.id.select_all_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll(true);
			}
		});
		
		findViewById(R.id.unselect_all_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll(false);
			}
		});
	}
	
	private void selectAll(boolean bSelectAll) {
		for (CommonIdNameMap item:mNameAry) {
			mSelectMap.put(item.getCode(), bSelectAll);
		}
		mParticipantAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Converts the name with GpsUtils.GB2PinyinSzmStr and splits the key on spaces. Each non-blank
	 * word must appear there in upper case or as typed; the first miss returns false. For key
	 * "zs", the name matches if that string contains "ZS" or "zs". A key made only of spaces
	 * returns false.
	 */
	private boolean isContainSZM(String key, String searchStr) {
		boolean isContain = false;
		if (key == null || searchStr == null) {
			return isContain;
		} else {
			String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			String[] keyWordStr =key.split(" ");
			for (int k = 0; k < keyWordStr.length; k++) {
				if (keyWordStr[k].trim().length() == 0)continue;
				if (pingyin.contains(keyWordStr[k].toUpperCase()) ||pingyin.contains(keyWordStr[k])) {
					isContain = true;
				} else {
					isContain = false;
					break;
				}
			}
			return isContain;
		}
	}
	
	private class ParticipantAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mNameAry.size();
		}
		@Override
		public Object getItem(int position) {
			// getItem is never used for data; getView reads mNameAry by position directly.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			CommonIdNameMap item = mNameAry.get(position);
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CommonSelectPersonActivity.this).inflate(R.layout.participants_item_layout, null);
				holder.nameTv = (TextView)convertView.findViewById(R.id.name_tv);
				holder.selectIv = (ImageView)convertView.findViewById(R.id.select_iv);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The tick icon is taken from the selection map by code, so a recycled row always
			// shows its current entry's state.
			boolean select = mSelectMap.get(item.getCode());
			if(select){
				holder.selectIv.setImageDrawable(getResources().getDrawable(R.drawable.imageview_multi_sel));
			}
			else{
				holder.selectIv.setImageDrawable(getResources().getDrawable(R.drawable.imageview_multi_unsel));
			}
			holder.nameTv.setText(item.getName());			
			return convertView;
		}
		private class ViewHolder{
			private TextView nameTv;
			private ImageView selectIv;
		}
	}
	
	private YXOnClickListener confrimListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			getSelectResult();
		}
	};
	
	private YXOnClickListener backListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			finish();
		}
	};
	
	private TextWatcher searchTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Searches with the text captured in onTextChanged, and runs keySearch after each
			// edit.
			String tempStr = temp.toString();
			keySearch(tempStr);
		}
	};
}
