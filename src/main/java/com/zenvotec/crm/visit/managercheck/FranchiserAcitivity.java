/*
 * Lists franchisers loaded from FranchiserDB. Depending on the "bSelect" extra, a tapped row
 * either returns its id to the caller or opens DailyContributionGroupActivity for it.
 * mFranshierArray is the one list the adapter draws and the item click indexes into. The text
 * watcher, the clear button and keySearch each rebuild that list in place and then notify the
 * adapter, so a tapped position always refers to the row shown. Select mode also shows the search
 * bar and address lines, while browse mode hides both.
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
import com.zenvotec.crm.memomanage.DailyContributionGroupActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;

/**
 * @category 经销商
 * 
 */
public class FranchiserAcitivity extends UniversalUIActivity{
	private ListView mListView;
	private FranchiserAdapter mFranchiserAdapter;
	private EditText mEditKey;
	private ArrayList<FormFranchiser> mFranshierArray;
	/**
	 * False when the extra is absent. It picks the title, the search bar visibility, what a tap
	 * does and whether rows show addresses. Nothing changes it after initView, so every row render
	 * takes the same branch.
	 */
	private boolean bSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init() {
        String title;
        if (getIntent() != null) {
            bSelect = getIntent().getBooleanExtra("bSelect", false);
        }
 	    if (bSelect) {
	        title = "请选择经销商";
	    } else {
	    	title = "经销商列表";
	    }
        // Finishing here without calling setResult means a caller in select mode gets
        // RESULT_CANCELED and no id.
        initLayoutAndTitle(R.layout.common_listview3_activity, title, "", new YXOnClickListener() {
			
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
		// Filling a separate list lets the filters below clear and refill it without clearing the
		// collection that getFranshier returns.
		mFranshierArray.addAll(FranchiserDB.getInstance().getFranshier());
    	if (bSelect) {
    		// Select mode shows the search container plus the choose and clear buttons; browse
    		// mode only hides the whole container.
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
		// After a search, mFranshierArray holds only the matches, so position 0 is the first match
		// and not the first stored franchiser.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (bSelect) {
					// Select mode hands the id back under "FranchiserId" and closes. Browse mode
					// sends the same extra to the group screen and stays on the back stack.
					intent.putExtra("FranchiserId", mFranshierArray.get(position).getId());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					intent.setClass(FranchiserAcitivity.this, DailyContributionGroupActivity.class);
					intent.putExtra("FranchiserId", mFranshierArray.get(position).getId());
					startActivity(intent);
				}
			}
		
		});
		
		findViewById(R.id.button_clearedit).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String strKey = mEditKey.getText().toString();
				// Works only when there is text. setText("") also fires the text watcher, whose
				// empty branch reloads the full list as well.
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
				// Any non-empty key filters the list; emptying the box restores every franchiser.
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
	 * Filters a fresh FranchiserDB read rather than the rows shown, so deleting characters widens
	 * the results again. Matching is a case-sensitive substring test: for the key "BC", the names
	 * "ABC" and "XBC" match but "abc" does not.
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
	 * The adapter reads mFranshierArray directly. The click handler looks records up by position,
	 * not through getItem or getItemId.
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
			// Row views are inflated once, with both TextViews cached in the view's tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FranchiserAcitivity.this).
						inflate(R.layout.franchisr_adapter_item_layout, null);
				holder.distributorTv = (TextView) convertView.findViewById(R.id.distributor_tv);
				holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.distributorTv.setText(mFranchiser.getName());
			// Addresses appear only in select mode. Browse mode hides them and draws the name at
			// size 18.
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
