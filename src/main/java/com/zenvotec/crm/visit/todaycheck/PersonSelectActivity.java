/*
 * Lists the people of the group given by the "groupId" extra and returns the tapped person at
 * once, as "personId" and "personText". When the extra is missing the view, adapter and click
 * listener are never set up, so the list stays empty. initView must run before the adapter draws
 * rows, because getView inflates them through mInflater.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;

public class PersonSelectActivity extends UniversalUIActivity {

	private LayoutInflater mInflater;
	private ListView mListView;
	private ArrayList<FormGroupPerson> mPersons = new ArrayList<FormGroupPerson>();
	private int mPersonId;
	private String mPersonName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.initLayoutAndTitle(R.layout.common_listview_activity, "人员选择", "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		Intent intent = getIntent();
		// -1 is the default for a missing extra; only a real group id builds the list.
		int mGroupId = intent.getIntExtra("groupId", -1);
		if(mGroupId != -1){
			initView();
			// Replaces the empty initial list with the group's people from GroupPersonDB.
			mPersons = GroupPersonDB.getInstance().getGroupPersonListByGroupId(mGroupId);
			PersonListAdapter adatpter = new PersonListAdapter();
			mListView.setAdapter(adatpter);
			mListView.setOnItemClickListener(itemCilckListener);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {

		mInflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.listview);
	}

	/** list item的监听器 */
	private AdapterView.OnItemClickListener itemCilckListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Picking a row both sets the result and closes the screen; there is no separate
			// confirm step.
			FormGroupPerson askForm = mPersons.get(position);
			mPersonId = askForm.getId();
			mPersonName = askForm.getName();
			setResultData();
			finish();
		}
	};
	
	protected void setResultData() {
		Bundle data = new Bundle();
		Intent intent = new Intent();

		data.putString("personText", mPersonName);
		data.putInt("personId", mPersonId);
		intent.putExtras(data);
		setResult(RESULT_OK, intent);
	}

	// ListView adapter
	private class PersonListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPersons == null ? 0 : mPersons.size();
		}

		@Override
		public Object getItem(int position) {
			// getView reads mPersons directly, so nothing relies on this returning an item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_listview_item, parent, false);
			}
			// The name is set on every bind because a recycled row still shows its previous
			// person.
			TextView groupNameTv = (TextView) convertView.findViewById(R.id.text_text);
			FormGroupPerson curPerson = mPersons.get(position);
			String perStr = curPerson.getName();
			groupNameTv.setText(perStr);
			return convertView;
		}
	}
}
