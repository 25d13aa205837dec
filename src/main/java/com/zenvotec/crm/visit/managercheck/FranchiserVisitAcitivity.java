/*
 * Lists franchisers from FranchiserDB, lets the user filter them by name when "bSelect" is set,
 * and opens VisitStepActivity for the tapped one. The row's id goes as "ShopId", along with the
 * right code and title this screen was started with. init reads those two extras and sets the
 * title; initView then builds mFranshierArray, which the adapter draws and the click handler
 * indexes. The text watcher, the clear button and keySearch rebuild that list in place and notify
 * the adapter. A tap never returns a result here; bSelect only affects the search bar and the row
 * layout.
 */
package com.zenvotec.crm.visit.managercheck;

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
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitStepActivity;

import java.util.ArrayList;

/**
 * @category 经销商
 * 
 */
public class FranchiserVisitAcitivity extends UniversalUIActivity{
	private ListView mListView;
	private FranchiserAdapter mFranchiserAdapter;
	private EditText mEditKey;
	private ArrayList<FormFranchiser> mFranshierArray;
	/**
	 * False when the extra is absent. It only controls the search bar and address lines; taps
	 * always open the visit step screen.
	 */
	private boolean bSelect;
	/**
	 * Copied from the launching intent and forwarded on every tap. It stays null if the extra is
	 * missing.
	 */
	private String mRightCode;
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mRightCode = getIntent().getStringExtra("RightCode");
		mTitle = getIntent().getStringExtra("Title");
        // The title extra doubles as the screen title and as "RightName" for the next screen.
        initLayoutAndTitle(R.layout.common_listview3_activity, mTitle, "", new YXOnClickListener() {
			
			public void onNewClick(View view) {
				finish();
			}
		}, null);
		
		initView();
	}
	
    private void initView() {
    	if(getIntent() != null){
    		bSelect = getIntent().getBooleanExtra("bSelect", false);
    	}
    	
    	mFranshierArray = new ArrayList<FormFranchiser>();
		// Filling a separate list lets the filters clear and refill it without clearing what
		// getFranshier returns.
		mFranshierArray.addAll(FranchiserDB.getInstance().getFranshier());
		if (bSelect) {
    		findViewById(R.id.linearlayout_searchcontent).setVisibility(View.VISIBLE);
    		findViewById(R.id.button_choose).setVisibility(View.VISIBLE);
    		findViewById(R.id.button_clearedit).setVisibility(View.VISIBLE);
	    } else {
	    	findViewById(R.id.linearlayout_searchcontent).setVisibility(View.GONE);
	    }
    	
    	
    	
		mListView = (ListView) findViewById(R.id.listview);
		mEditKey = (EditText) findViewById(R.id.edit_key);
		mListView = (ListView) findViewById(R.id.listview);
		mFranchiserAdapter = new FranchiserAdapter();
		mListView.setAdapter(mFranchiserAdapter);
		// The position indexes the possibly filtered mFranshierArray, so the id sent belongs to
		// the row the user sees.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FranchiserVisitAcitivity.this, VisitStepActivity.class);
				intent.putExtra("ShopId", mFranshierArray.get(position).getId());
				intent.putExtra("RightCode", mRightCode);
				// The title is forwarded under the key "RightName", not "Title".
				intent.putExtra("RightName", mTitle);
				startActivity(intent);
			}
		
		});
		
		findViewById(R.id.button_clearedit).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String strKey = mEditKey.getText().toString();
				// setText("") also fires the watcher, whose empty branch reloads the full list
				// too.
				if (!TextUtils.isEmpty(strKey)) {
					mEditKey.setText("");
					mFranshierArray.clear();
					mFranshierArray.addAll(FranchiserDB.getInstance().getFranshier());
					mFranchiserAdapter.notifyDataSetChanged();
				}
			}
		});
    	editChangeListener();
    }

	private void editChangeListener() {

		mEditKey.addTextChangedListener(new TextWatcher() {

			/**
			 * 这个函数在文本被改变之后回调
			 */
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String strKey = mEditKey.getText().toString();
				// Any non-empty key filters the list; an empty box restores every franchiser.
				if (!TextUtils.isEmpty(strKey)) {
					keySearch(strKey);
				} else {
					mFranshierArray.clear();
					mFranshierArray.addAll(FranchiserDB.getInstance().getFranshier());
					mFranchiserAdapter.notifyDataSetChanged();
				}
			}

			/**
			 * 这个函数在文本变化之前被回调
			 */
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Scans a fresh FranchiserDB read each time, so shortening the key widens the results.
	 * String.contains is case-sensitive: the key "BC" keeps "ABC" and drops "abc".
	 */
	private void keySearch(String strKey) {
		ArrayList<FormFranchiser> franchisers = new ArrayList<FormFranchiser>();
		for (FormFranchiser franchiser : FranchiserDB.getInstance().getFranshier()) {
			if (franchiser.getName().contains(strKey)) {
				franchisers.add(franchiser);
			}
		}
		
		mFranshierArray.clear();
		mFranshierArray.addAll(franchisers);
		mFranchiserAdapter.notifyDataSetChanged();
	}

	/**
	 * Row positions map straight onto mFranshierArray, which the click handler also indexes.
	 */
	private class FranchiserAdapter extends BaseAdapter{

		public int getCount() {
			return mFranshierArray.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final FormFranchiser mFranchiser = mFranshierArray.get(position);
			ViewHolder holder;
			// Each row view is inflated once, with its TextViews cached in the tag for recycled
			// rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FranchiserVisitAcitivity.this).
						inflate(R.layout.franchisr_adapter_item_layout, null);
				holder.distributorTv = (TextView) convertView.findViewById(R.id.distributor_tv);
				holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.distributorTv.setText(mFranchiser.getName());
			// Addresses show only in select mode; otherwise they are hidden and the name is drawn
			// at size 18.
			if (bSelect) {
				holder.addressTv.setVisibility(View.VISIBLE);
				holder.addressTv.setText(mFranchiser.getAddress());
			} else {
				holder.addressTv.setVisibility(View.GONE);
				holder.distributorTv.setTextSize(18);
			}

			return convertView;
		}
		
		private class ViewHolder {
			TextView distributorTv;
			TextView addressTv;
		}
		
	}
	
}
