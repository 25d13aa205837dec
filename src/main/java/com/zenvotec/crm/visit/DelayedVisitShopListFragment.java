/*
 * Lists shops with delayed visits, loaded by AbnormalVisitShopDB into mAllDelayedShopArrays, and
 * filters them by a search box into mSearchDelayedShopArrays, which is the list the adapter shows.
 * Setup runs in a fixed order: load data, read the arguments and activity, find the views, then
 * attach the adapter and listeners, since later steps use what earlier ones set. Each text change
 * calls refreshList with the new key, which rebuilds the filtered list and notifies the adapter.
 * onResume reloads the data and clears the box, which runs that same path with an empty key.
 * Tapping a row opens ShopDetailActivity for that shop as a temporary visit.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.zenvotec.crm.basicinfo.AbnormalVisitShopDB;
import com.zenvotec.crm.basicinfo.FormAbnormalVisitShop;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DelayedVisitShopListFragment extends CommonFragment {
	
	private FragmentActivity mActivity;
	private String mRightCode;
	
	private ListView mListView = null;
	private EditText edtInputSearch = null;
	private ImageView btnClear = null;
	private String mKey = "";
	private DelayedVisitListAdapter mAdapter = null;
	private ArrayList<FormAbnormalVisitShop> mAllDelayedShopArrays = new ArrayList<FormAbnormalVisitShop>();
	private ArrayList<FormAbnormalVisitShop> mSearchDelayedShopArrays = new ArrayList<FormAbnormalVisitShop>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_listview3_activity, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		// initParam sets mActivity, which the adapter's getView and the click listener use for
		// inflating and for building the Intent.
		initParam();
		initView();
		// initEvent needs the views found by initView, so it must come last.
		initEvent();
	}

	private void initEvent() {
		
		mAdapter = new DelayedVisitListAdapter();
		mListView.setAdapter(mAdapter);
		edtInputSearch.addTextChangedListener(searchTextWatcher);
		
		btnClear.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				edtInputSearch.setText("");
			}
		});
		
		mListView.setOnItemClickListener(itemClickListener);
	}
	
	protected void refreshList(String key) {
		// The filtered list is rebuilt from scratch on every call, and an empty key restores all
		// rows.
		mSearchDelayedShopArrays.clear();
		if(TextUtils.isEmpty(key)){
			mSearchDelayedShopArrays.addAll(mAllDelayedShopArrays);
		}else{
			if(key.getBytes()[0] >= 'a' && key.getBytes()[0] <= 'z' || key.getBytes()[0] >= 'A' && key.getBytes()[0] <= 'Z'){
			}
			// The key may hold several terms separated by ';', and a shop is kept if any term
			// matches, so the result is the union over the terms; for example "ab;超市" tests "ab"
			// with isContainSZM and "超市" as a plain substring.
			String[] keys = GpsUtils.yxStringSplit(key, ';');
			for (int i = 0; i < keys.length; i++) {
				if (!TextUtils.isEmpty(keys[i])) {
					// keys starting with a Latin letter are matched against pinyin initials
					boolean isSZM = false;
					// Only the first byte is tested: a term starting with an ASCII letter counts
					// as letter-initial, while a term starting with a Chinese character has a
					// first UTF-8 byte outside both ranges.
					if (keys[i].getBytes()[0] >= 'a' && keys[i].getBytes()[0] <= 'z' || keys[i].getBytes()[0] >= 'A' && keys[i].getBytes()[0] <= 'Z') {
						isSZM = true;
					}
					for (int j = 0; j < mAllDelayedShopArrays.size(); j++) {
						boolean isAdd = false;
						// Shop details are fetched from ShopDB for every delayed row on every
						// term, so the cost grows with the number of terms times the number of
						// rows.
						FormShop shop = ShopDB.getInstance().getShopDetailInfo(mAllDelayedShopArrays.get(j).getShopId());
						if (!isSZM) {
							// A plain term matches a substring of the name or of the address;
							// empty fields are skipped.
							if (!TextUtils.isEmpty(shop.getCustomerName()) && shop.getCustomerName().contains(keys[i]) || 
									!TextUtils.isEmpty(shop.getCustomerAddress()) && shop.getCustomerAddress().contains(keys[i]))
								isAdd = true;
						}
						else
						{
							boolean isShopNameContain = GpsUtils.isContainSZM(keys[i], shop.getCustomerName());
							boolean isAddressContain = GpsUtils.isContainSZM(keys[i], shop.getCustomerAddress());
							if (isShopNameContain || isAddressContain)
							{
								isAdd = true;
							}
						}
						
						if(isAdd) {
							// Skips a row that an earlier term already added when both its shop id
							// and its schedule date match, so a shop delayed on two dates can
							// appear twice but the same date only once.
							for(int k = 0; k < mSearchDelayedShopArrays.size(); k++) {
								if(mSearchDelayedShopArrays.get(k).getShopId() == shop.getId()
										&& mSearchDelayedShopArrays.get(k).getScheduleDate().equals(mAllDelayedShopArrays.get(j).getScheduleDate())) {
									isAdd = false;
									break;
								}
							}
							
							if(isAdd) {
								mSearchDelayedShopArrays.add(mAllDelayedShopArrays.get(j));
							}
						}
					}
				}
			}
		}
		// The adapter reads mSearchDelayedShopArrays, so it is notified once after the whole
		// rebuild.
		refreshData();
	}

	private void initData() {
		mSearchDelayedShopArrays.clear();
		// The DB call fills the full list, which is then added to the emptied filtered list, so
		// both start with the same rows.
		AbnormalVisitShopDB.getInstance().getAllDelayedShopData(mAllDelayedShopArrays);
		mSearchDelayedShopArrays.addAll(mAllDelayedShopArrays);
	}

	private void initView() {
		mListView = (ListView)findViewById(R.id.listview);
		edtInputSearch= (EditText)findViewById(R.id.edit_key);
		String hint = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		edtInputSearch.setHint(hint);
		btnClear = (ImageView)findViewById(R.id.button_clearedit);
	}

	private void initParam() {
		mActivity = getActivity();
		Bundle bundle = this.getArguments();
		mRightCode = bundle.getString("RightCode");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up data changed while the page was hidden; setText then fires the
		// text watcher, which refilters with an empty key and notifies the adapter.
		initData();
		edtInputSearch.setText("");
	}
	
	private class DelayedVisitListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mSearchDelayedShopArrays == null ? 0 : mSearchDelayedShopArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return mSearchDelayedShopArrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormAbnormalVisitShop item = (FormAbnormalVisitShop) getItem(position);
			
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_2_line_listview_item, parent, false);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tvDate = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The shop is looked up by id each time a row is drawn, and a visit type of 4 appends
			// a suffix to its name.
			FormShop shop = ShopDB.getInstance().getShopDetailInfo(item.getShopId());
			if (item.getVisitType() == 4) {
				holder.tvName.setText(shop.getCustomerName() + "(驳回)");
			} else {
				holder.tvName.setText(shop.getCustomerName());
			}
			
			holder.tvAddress.setText(shop.getCustomerAddress());
			// Shows the five characters at indices 5 to 9 of the schedule date, so that string
			// needs at least ten characters.
			String strTime = item.getScheduleDate().substring(5, 10);
			holder.tvDate.setText(strTime);
			holder.tvDate.setVisibility(View.VISIBLE);
			
			return convertView;
		}

		class ViewHolder{
			TextView tvName;
			TextView tvAddress;
			TextView tvDate;
		}
	
	}
	
	public void refreshData(){
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Passes the shop id, the right code from the arguments and the whole delayed-shop
			// record, which must be Serializable for the cast.
			intent.putExtra("ShopId", mSearchDelayedShopArrays.get(position).getShopId());
			intent.putExtra("IsTempVisit", true);
			intent.putExtra("RightCode", mRightCode);
			intent.putExtra("DelayedShop", (Serializable) mSearchDelayedShopArrays.get(position));
			intent.setClass(mActivity, ShopDetailActivity.class);
			startActivity(intent);
		}
	};
	

	private TextWatcher searchTextWatcher = new TextWatcher(){

		// onTextChanged stores the new text here and afterTextChanged reads it, relying on
		// onTextChanged running first for each edit.
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			mKey = temp.toString();
			refreshList(mKey);
			// The clear button is hidden while the box is empty and shown otherwise.
			if(TextUtils.isEmpty(mKey))
				btnClear.setVisibility(View.GONE);
			else
				btnClear.setVisibility(View.VISIBLE);
		}
	};
	
}
