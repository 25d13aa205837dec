/*
 * Lets the user pick a shop from the list loaded through ShopDB, narrowing it as they type, and
 * hands the chosen shop's id and customer name back to the caller. onCreate loads every shop into
 * mAllShopArrays and copies it into mCurShopArrays, which the adapter renders. The search box's
 * watcher calls refreshList, which rebuilds mCurShopArrays from mAllShopArrays and then notifies
 * the adapter. A row tap reads the tapped shop from mCurShopArrays, so list positions and that
 * array must stay aligned. The listener passed to initLayoutAndTitle finishes without setting a
 * result.
 */
package com.zenvotec.crm.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class SelectShopActivity extends UniversalUIActivity{
	/**
	 * Full shop list from ShopDB; it is not modified here and is the source that every search
	 * filters from.
	 */
	private ArrayList<FormShop> mAllShopArrays;
	/**
	 * Filtered list that the adapter shows and that row clicks index into.
	 */
	private ArrayList<FormShop> mCurShopArrays;
	private ShopListAdapter mAdapter;
	private ListView mListView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = SystemCodeDB.getInstance().getShopTag();
        initLayoutAndTitle(R.layout.common_listview3_activity, title, "",
                new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                    	finish(); 
                    }
                },
                null);
        mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
        // Cloned rather than shared, because refreshList clears mCurShopArrays in place before
        // refilling it, and that must leave mAllShopArrays intact.
        mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
        // Must run after both arrays exist, since the adapter's getCount reads mCurShopArrays.
        initCtrl();
    }

    private void initCtrl() {
    	mListView = (ListView) findViewById(R.id.listview);
    	mListView.setOnItemClickListener(itemClickListener);
    	final EditText edit = (EditText) findViewById(R.id.edit_key);
		String hint = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		edit.setHint(hint);
		final Button btnClear = (Button) findViewById(R.id.button_clearedit); 
		edit.addTextChangedListener(new TextWatcher() {
			    private CharSequence temp;
			    @Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
			        // Keeps the latest text; afterTextChanged reads this instead of its own
			        // Editable argument.
			        temp = s;
				}  
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					String key = temp.toString();
					refreshList(key);
			    	// The clear button is shown only while the box holds text.
			    	if (key.length() == 0) {
			    		btnClear.setVisibility(View.GONE);
			    	} else {
			    		btnClear.setVisibility(View.VISIBLE);
			    	}
				}
		});
		// mAdapter is set here, before any typing can reach refreshList, which calls
		// notifyDataSetChanged on it.
		mAdapter = new ShopListAdapter();
		mListView.setAdapter(mAdapter);
		btnClear.setOnClickListener(new YXOnClickListener() {	
			@Override
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);
				refreshList("");
				// setText also fires the watcher above, which refreshes again with an empty key
				// and hides the button again.
				edit.setText("");
			}
		});
    }

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Keeps a stale position from indexing past the current filtered list.
			if (position >= 0 && position < mCurShopArrays.size()) {
				Intent resultIntent = new Intent();
				FormShop shopItem = mCurShopArrays.get(position);
				resultIntent.putExtra("ShopId", shopItem.getId());
				resultIntent.putExtra("ShopName", shopItem.getCustomerName());
				// The caller receives the extras "ShopId" and "ShopName" with RESULT_OK.
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		}
	};
	
  //搜索店铺
	protected void refreshList(String key) {
		// An empty key restores the full list with a fresh clone.
		if (key.length() == 0) {
			mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
		} else {
			boolean isSZM = false;
			mCurShopArrays.clear();
			// Tests whether the first byte of the key is an ASCII letter (65–90 or 97–122). For
			// example, "ab" or "Ab1" takes the isContainSZM path, while "12" or a key starting
			// with a non-ASCII character uses plain substring matching.
			if (((key.getBytes()[0] >= 97) && (key.getBytes()[0] <= 122))
					|| ((key.getBytes()[0] >= 65) && (key.getBytes()[0] <= 90))) {
				isSZM = true;
			}
			for (int i = 0; i < mAllShopArrays.size(); i++) {
				if (!isSZM) {
					// A shop matches on this path when its address or its customer name contains
					// the whole key; null fields are skipped.
					if (((mAllShopArrays.get(i).getCustomerAddress()!= null && mAllShopArrays.get(i).getCustomerAddress().contains(key)))
				    || (mAllShopArrays.get(i).getCustomerName()!= null && mAllShopArrays.get(i).getCustomerName().contains(key))) {
						mCurShopArrays.add(mAllShopArrays.get(i));
					}
				} else {
					// Name and address are checked separately, and a match in either keeps the
					// shop.
					boolean isShopNameContain = isContainSZM(key,mAllShopArrays.get(i).getCustomerName() );
					boolean isAddressContain = isContainSZM(key,mAllShopArrays.get(i).getCustomerAddress());
					if (isShopNameContain || isAddressContain) {
						mCurShopArrays.add(mAllShopArrays.get(i));
					}
				}
			}
		}

		mAdapter.notifyDataSetChanged();
	}
	
	/** 支持以多个关键字搜索，以空格分隔，忽略大小写 */
	private boolean isContainSZM(String key, String searchStr) {
		// Runs searchStr through GpsUtils.GB2PinyinSzmStr, then requires every non-blank word of
		// the key to appear in the result, either upper-cased or as typed. The first miss returns
		// false. For example, "ab cd" matches only if "AB" or "ab" and "CD" or "cd" both occur. A
		// null argument, or a key with no non-blank word, gives false.
		boolean isContain = false;
		if (key != null && searchStr != null) {
			searchStr = GpsUtils.GB2PinyinSzmStr(searchStr);
			String[] keyWordStr = key.split(" ");
			for (int k = 0; k < keyWordStr.length; k++) {
				if (keyWordStr[k].trim().length() != 0) {
					if (searchStr.contains(keyWordStr[k].toUpperCase()) || searchStr.contains(keyWordStr[k])) {
						isContain = true;  
					}else {
						isContain = false;
						break;
					}
				}
			}		
		}
		return isContain;
	}
	
	/**
	 * Row count follows mCurShopArrays, so the screen changes only when refreshList refills or
	 * replaces that list and then notifies.
	 */
	private class ShopListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCurShopArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectShopActivity.this).inflate(R.layout.common_2_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx3.setVisibility(View.VISIBLE);
			holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
			holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
			// The address is drawn in a gray color and at the small list text size.
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));// 地址为灰色
			// getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
			// scaled a second time.
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
	}
}
