/*
 * Shows the freezer repair records handed over by the query screen and filters them by shop name
 * or address. initData copies the intent list into a master list and into the list the adapter
 * shows; refreshList rebuilds the shown list from the master on every keystroke. Tapping a row
 * opens FreezerRepairDetailActivity for that record, and a returned remark is written into the
 * matching record before the list is redrawn. Shop name, address and county for each row are
 * looked up by shop id in ShopDB and DistrictDB.
 */
package com.zenvotec.crm.freezerrepair;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FreezerRepairQuryResultActivity extends CommonActivity {
	/**
	 * Request code used to match the detail screen's result in onActivityResult.
	 */
	private static final int REQUST_CODE = 101;
	/**
	 * Every record from the query; filtering reads from it and never changes it.
	 */
	private List<FreezerRepairInfo> mAllResultList;
	/**
	 * What the list currently shows; it holds the same record objects as mAllResultList, so
	 * editing one record changes both lists.
	 */
	private List<FreezerRepairInfo> mAdapterList;
	private FreezerRepairAdapter mAdapter;
	private ListView mListView;
	/**
	 * Indexed by state code minus 1, so code 1 shows "待确认" and code 7 shows "维修完毕"; no entry for
	 * "全部" is needed here.
	 */
	private String[] mStateArray = new String[]{"待确认","已提交厂家","驳回","已报价","确认维修","不维修","维修完毕"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview3_activity);
		setCustomTitle("冰箱维修查询结果");
		// Runs before the adapter is created, so getCount sees the filled lists on the first draw.
		initData();
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		mAdapter = new FreezerRepairAdapter();
		mListView.setAdapter(mAdapter);
		initSearchEidt();
	}

	private void initData() {
        mAdapterList = new ArrayList<FreezerRepairInfo>();
        mAllResultList = new ArrayList<FreezerRepairInfo>();
        // Expects the "RepairList" extra set by FreezerRepairQueryActivity; both lists start with
        // every record.
        List<FreezerRepairInfo> resultList = (List<FreezerRepairInfo>) getIntent().getSerializableExtra("RepairList");
        mAllResultList.addAll(resultList);
        mAdapterList.addAll(resultList);
    }
	@Override
	protected void onResume() {
	    super.onResume();
	    // Redraws rows on return to the screen; the check guards a call made before onCreate has
	    // created the adapter.
	    if (mAdapter != null) {
	        mAdapter.notifyDataSetChanged();
	    }
	}
	private void initSearchEidt() {
        final EditText edit = (EditText) findViewById(R.id.edit_key);
        final ImageView btnClear = (ImageView) findViewById(R.id.button_clearedit);
        edit.setHint("请输入门店名称或地址");
        edit.addTextChangedListener(new TextWatcher() {
            // Set by onTextChanged and read in afterTextChanged, which Android calls after it for
            // the same edit.
            private CharSequence temp;
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                temp = s;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every change, and the clear button is shown only while there is text.
                String key = temp.toString();
                refreshList(key);
                if (key.length() == 0) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }
        });
        btnClear.setOnClickListener(new YXOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                btnClear.setVisibility(View.GONE);
                // Clearing the field fires the text watcher too, so the list is refreshed twice;
                // both passes restore the full list.
                edit.setText("");
                refreshList("");
            }
        });
    }
	/**
     * 列表刷新，按关键字过滤门店名称和地址
     * @param key 关键字
     */
    protected void refreshList(String key) {
        // Rebuilt from scratch on each call, so narrowing or widening the key always starts from
        // the full master list.
        mAdapterList.clear();
        if (key.length() == 0) {
            mAdapterList.addAll(mAllResultList);
        } else {
            // 包含汉字、拼音、拼音首字母查询
            boolean isSZM = false;
            // If the first byte of the key is an ASCII letter, the key is matched as pinyin
            // initials; any other start, such as a Chinese character, uses plain substring
            // matching.
            byte firstchar = key.getBytes()[0];
            if ((firstchar >= 'a' && firstchar <= 'z')
                    || (firstchar >= 'A' && firstchar <= 'Z')) {
                isSZM = true;
            }
            for(FreezerRepairInfo info : mAllResultList){
            	FormShop shopInfo = ShopDB.getInstance().getShopDetailInfo(info.getShopId());
            	String shopName = shopInfo.getCustomerName();
            	String address = shopInfo.getCustomerAddress();
            	// The county's full name is put in front of the address unless the address already
            	// contains it, so a key can match the district as well.
            	String countryAddress = DistrictDB.getInstance().getAreaFullNameByID(shopInfo.getCountyId());
            	if (!address.contains(countryAddress)) {
	                address = countryAddress + address;
	            }
	             if(isSZM)
	            	{
	            	 boolean isShopNameContain = GpsUtils.isContainSZM(key,shopName);
	            	 boolean isAddressContain = GpsUtils.isContainSZM(key,address);
	            	 if(isShopNameContain || isAddressContain){
	 	            	// While filtering, only the first record per shop id is kept, so two
	 	            	// repairs at one shop give one row; the unfiltered list keeps them all.
	 	            	if(!isContainShop(info.getShopId())){
	 	            		mAdapterList.add(info);
	 	            	}
	 	             }
	            	}
	            else
	            	{
	            	 if(shopName.contains(key) || address.contains(key)){
	            		 if(!isContainShop(info.getShopId())){
	            			 mAdapterList.add(info);
	            		}
	            	}
	            }
            }
        }
        // Run on both branches so the ListView redraws from the rebuilt mAdapterList.
        mAdapter.notifyDataSetChanged();
    }
	/**
	 * 当前列表中是否已包含该门店
	 * @param shopId 门店编号
	 * @return
	 */
	private boolean isContainShop(int shopId) {
		boolean bContain = false;
		// Linear scan over the shown list; it stops at the first record with the same shop id.
		for (FreezerRepairInfo info : mAdapterList) {
			if(shopId == (info.getShopId())){
				bContain = true;
				break;
			}
		}
		return bContain;
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Opens the detail screen in view mode for an existing record, not in add mode.
			intent.putExtra("Add", false);
			// Uses mAdapterList because row positions refer to the filtered list, not to the full
			// result list.
			intent.putExtra("RepairInfo", (Serializable)mAdapterList.get(position));
			intent.setClass(FreezerRepairQuryResultActivity.this, FreezerRepairDetailActivity.class);
			startActivityForResult(intent, REQUST_CODE);
		}
		
	};
	/**
	 * Draws rows from mAdapterList, reusing inflated views through a ViewHolder stored in each
	 * view's tag.
	 */
	private class FreezerRepairAdapter extends BaseAdapter{
		class ViewHolder{
			TextView nameTv;
			TextView orderTv;
			TextView addressTv;
			TextView statusTv;
		}
		@Override
		public int getCount() {
			return mAdapterList == null ? 0 : mAdapterList.size();
		}

		@Override
		public Object getItem(int position) {
			// The click listener reads records from mAdapterList directly, so getItem and
			// getItemId are not used for selection.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FreezerRepairInfo info = mAdapterList.get(position);
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(FreezerRepairQuryResultActivity.this).
						inflate(R.layout.freezer_repair_query_result_item_layout, null);
				holder = new ViewHolder();
				holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				holder.orderTv = (TextView) convertView.findViewById(R.id.repair_id_tv);
				holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
				holder.statusTv = (TextView) convertView.findViewById(R.id.status_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Shop data is looked up by shop id for every row each time it is drawn.
			String shopName = ShopDB.getInstance().getShopName(info.getShopId());
			holder.nameTv.setText(shopName);
			String order = "维修编号: " + info.getRepairOrder();
			holder.orderTv.setText(order);
			FormShop formShop = ShopDB.getInstance().getShopDetailInfo(info.getShopId());
			String value = DistrictDB.getInstance().getAreaFullNameByID(formShop.getCountyId());
			String customerAddress = formShop.getCustomerAddress();
			String address = "地址: ";
			// Same county rule as refreshList, so the address shown matches the text the filter
			// searches.
			if (customerAddress.contains(value)) {
				address += customerAddress;
			} else {
				address += (value + customerAddress);
			}
			holder.addressTv.setText(address);
			int status = info.getState();
			// The state is shown as a label from mStateArray, looked up with the state code minus
			// 1.
			holder.statusTv.setText(mStateArray[status - 1]);
			return convertView;
		}
		
	}
	
	/**
	 * Only a RESULT_OK reply to REQUST_CODE is handled; it carries "RepairId" and "Remark" for one
	 * record.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case REQUST_CODE:
					String repairId = data.getStringExtra("RepairId");
					String remark = data.getStringExtra("Remark");
					// Records are matched by repair id string; because the lists share objects,
					// the new remark also shows after the filter is cleared.
					for(FreezerRepairInfo info : mAdapterList){
						if(info.getRepairId().equals(repairId)){
							info.setRemark(remark);
							break;
						}
					}
					// Redraws the rows so the updated record is shown.
					mAdapter.notifyDataSetChanged();
					break;
			}
		}
		
	}
	
}
