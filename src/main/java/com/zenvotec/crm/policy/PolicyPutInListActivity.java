/*
 * Shows a searchable list of the shops loaded from DefinedMaterialCaseDB for the channel and
 * franchiser ids passed in the intent, and each shop's put-in status for the given case. Two lists
 * are kept: mAllShopArrays holds every loaded shop, and mCurShopArrays is the filtered copy that
 * the adapter reads and refreshList rebuilds whenever the search text changes. curIndex marks the
 * one row whose button bar is open. Tapping a row either opens the shop detail or toggles that
 * bar, and the bar leads to the apply screen. onCreate must run initPara before initCtrl, because
 * the adapter reads mCurShopArrays as soon as it is attached.
 */
package com.zenvotec.crm.policy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DefinedMaterialCaseDB;
import com.zenvotec.crm.basicinfo.DefinedShopMaterialDB;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class PolicyPutInListActivity extends UniversalUIActivity{
	private ListView mListView;
	private ShopListAdapter mAdapter;
	private int mCaseId;
	private String mChannelIds;
	private String mFranshierIds;
	private ArrayList<FormShop> mAllShopArrays;		//缓存所有门店
	private ArrayList<FormShop> mCurShopArrays;    	//缓存当前界面门店
	/**
	 * Position in mCurShopArrays of the row whose button bar is shown; -1 means no row is
	 * expanded.
	 */
	private int curIndex = -1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPara();
		initTitle();
		initCtrl();
	}

	/**
	 * A missing "CaseId" extra gives 0; the channel and franchiser strings are passed unchanged to
	 * the shop query.
	 */
	private void initPara() {
		mCaseId = 	getIntent().getIntExtra("CaseId", 0);
		mChannelIds = getIntent().getStringExtra("ChannelIds");
		mFranshierIds = getIntent().getStringExtra("FranshierIds");
		mAllShopArrays = DefinedMaterialCaseDB.getInstance().getShopInfo(mChannelIds, mFranshierIds);
		// The filtered list starts as a shallow clone, so the later clear() in refreshList empties
		// only the copy and never the master cache.
		mCurShopArrays = (ArrayList<FormShop>)mAllShopArrays.clone();
	}

	private void initTitle() {
		// The left button closes the screen; the right one opens the apply record list for the
		// same case id.
		initLayoutAndTitle(R.layout.common_listview3_activity, "门店列表", "投放记录",new YXOnClickListener() {
			public void onNewClick(View v) {
				finish();
			}
		},new YXOnClickListener() {
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("CaseId", mCaseId);
				intent.setClass(PolicyPutInListActivity.this, PolicyApplyListActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initCtrl(){
		mListView = (ListView)findViewById(R.id.listview); 
		final EditText edit = (EditText) findViewById(R.id.edit_key);
		String strTag = SystemCodeDB.getInstance().getShopTag() + getResources().getString(
					R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		edit.setHint(strTag);
		final Button btnClear = (Button)findViewById(R.id.button_clearedit);
		// onTextChanged keeps the latest text, and afterTextChanged filters with it and shows the
		// clear button only while the key is non-empty.
		edit.addTextChangedListener(new TextWatcher() {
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
				String key = temp.toString();
				refreshList(key);
				if (key.length()==0) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}});
		
		mAdapter = new ShopListAdapter();
		mListView.setAdapter(mAdapter);
		
		btnClear.setOnClickListener(new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// setText("") below also fires the watcher, so the list is filtered with an empty
				// key a second time; both calls just restore the full list.
				btnClear.setVisibility(View.GONE);
				refreshList("");
				edit.setText("");
			}});
	}

	/**
	 * An empty key restores a fresh clone of every shop. Otherwise the key is split on ';', and
	 * the result is the union of the shops matched by each non-empty part, kept in order of part
	 * and then of master list. Example: for "ab;店", shops whose name, address or code fits the
	 * letters "ab" come first, then shops containing "店", and a shop matched by both appears once.
	 */
	protected void refreshList(String key) {
		if (key.length()==0) {
			mCurShopArrays = (ArrayList<FormShop>)mAllShopArrays.clone();
		} else {
			mCurShopArrays.clear();
			String[] keys = GpsUtils.yxStringSplit(key,';');
			for (int i=0; i<keys.length; i++) {
				if (keys[i]==null || keys[i].length()==0) {
					continue;
				}
				// Only the first byte of the part, in the default charset, is tested: an ASCII
				// letter there switches to isContainSZM matching, and anything else uses plain
				// substring matching.
				boolean isSZM = false; 
				if ((keys[i].getBytes()[0]>='a'&&keys[i].getBytes()[0]<='z')	//含有字母
						|| (keys[i].getBytes()[0]>='A'&&keys[i].getBytes()[0]<='Z')) {
					isSZM = true;
				}
				for (int j=0; j<mAllShopArrays.size(); j++) {
					boolean isAdd = false;
					if (!isSZM) {
						if ((mAllShopArrays.get(j).getCustomerAddress()!=null 	//地址
								&& mAllShopArrays.get(j).getCustomerAddress().contains(keys[i])) 
							|| (mAllShopArrays.get(j).getCustomerName()!=null 	//门店名
								&& mAllShopArrays.get(j).getCustomerName().contains(keys[i])) 
							|| (mAllShopArrays.get(j).getCustomerCode()!=null 	//门店编号
								&& mAllShopArrays.get(j).getCustomerCode().contains(keys[i]))) {
							isAdd = true;
						}
					} else {
						boolean isShopNameContain = isContainSZM(keys[i], mAllShopArrays.get(j).getCustomerName());
						boolean isAddressContain = isContainSZM(keys[i], mAllShopArrays.get(j).getCustomerAddress());
						boolean isShopCodeContain = isContainSZM(keys[i], mAllShopArrays.get(j).getCustomerCode());
						if (isShopNameContain || isAddressContain || isShopCodeContain) {
							isAdd = true;
						} 
					}
					if (isAdd) {
						// A shop already added for an earlier part is found by a linear id scan
						// and skipped, so the filtered list holds each id only once.
						for (int k = 0; k < mCurShopArrays.size(); k++) {
							if (mCurShopArrays.get(k).getId() == mAllShopArrays.get(j).getId()) {
								isAdd = false;
								break;
							} 
						}
						if (isAdd) {
							mCurShopArrays.add(mAllShopArrays.get(j));
						}
					}
				}
			}
		}
		// Called after both the reset and the filtered rebuild, so the ListView always redraws
		// from the new mCurShopArrays.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 门店信息的拼音首字母是否包含所有关键字
	 * @param key  输入的搜索字符串
	 * @param searchStr   要匹配的门店信息
	 */
	private boolean isContainSZM(String key, String searchStr){
		boolean isContain = false;
		if (key != null && searchStr != null) {
			String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			String[] keyWordStr = key.split(" ");
			for (int k = 0; k < keyWordStr.length; k++) {
				if (keyWordStr[k].trim().length() != 0) {
					if (pingyin.contains(keyWordStr[k].toUpperCase()) || pingyin.contains(keyWordStr[k])) {
						isContain = true;
					} else {
						isContain = false;
						break;
					}
				}
			}
		}
		return isContain;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return, so status labels that changed in a launched screen are read again
		// from DefinedShopMaterialDB.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Binds rows from mCurShopArrays by position; getItem returns null, so row data is always
	 * taken from that list directly.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// New rows are inflated once and cache their child views in a ViewHolder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						PolicyPutInListActivity.this).inflate(R.layout.common_2_line_listview_item,
								null);
				holder = new ViewHolder();
				holder.layoutContent = convertView.findViewById(R.id.layout_content); 
				holder.layoutButton = convertView.findViewById(R.id.layout_button); 
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) convertView
					.findViewById(R.id.text_two_line_item_3);
				holder.tx4 = (TextView) convertView
					.findViewById(R.id.text_two_line_item_4);
				holder.button1 = (Button) convertView.findViewById(R.id.button1);
				holder.button2 = (Button) convertView.findViewById(R.id.button2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx3.setVisibility(View.VISIBLE);
			holder.tx4.setVisibility(View.VISIBLE);
			holder.tx4.setTextColor(PolicyPutInListActivity.this.getResources().getColor(R.color.text_gray));
			// 加(重名)标识
			String customerName = mCurShopArrays.get(position).getCustomerName();
			if (mCurShopArrays.get(position).getRenameFlag() == 1) {
				customerName = customerName + "(重名)";
			}
			holder.tx1.setText(customerName);
			// The marker "(重名)" is exactly four characters, so a span over the last four
			// characters colours only the marker red.
			if (mCurShopArrays.get(position).getRenameFlag() == 1) {
				String subStr = holder.tx1.getText().toString();
				SpannableStringBuilder spannable = new SpannableStringBuilder(subStr);
		        ForegroundColorSpan span = new ForegroundColorSpan(PolicyPutInListActivity.this.getResources().getColor(R.color.red));
		        spannable.setSpan(span, subStr.length() - 4, subStr.length(),
		                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		        holder.tx1.setText(spannable);
			}
			holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
			
			// 显示门店状态
			final int status = 
				DefinedShopMaterialDB.getInstance().getMaterialPutShopStatus(mCurShopArrays.get(position).getId(),mCaseId);
			if (status == 0) {
				holder.tx4.setText("待审核");
			} else if (status == 1) {
				holder.tx4.setText("已审核");
			} else if (status == 2) {
				holder.tx4.setText("已驳回");
			} else {
				holder.tx4.setText("");
			}
			final int shopId = mCurShopArrays.get(position).getId();
			// status and shopId are final copies taken at bind time, so the listener acts on the
			// values of the last bind. A shop whose own status is non-zero only shows a toast and
			// collapses. Pending or approved shops open the detail screen. Any other status
			// toggles curIndex, so at most one row's buttons are visible.
			holder.layoutContent.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(mCurShopArrays.get(position).getStatus() != 0) {
						new WarningView().toast(PolicyPutInListActivity.this, "该门店处于删除待审核状态");
						curIndex = -1;
						mAdapter.notifyDataSetChanged();
					} else {
						if (status == 0 || status == 1) {
							curIndex = -1;
							//待审核或已审核的门店
							Intent intent = new Intent();
							intent.putExtra("ShopId", shopId);
							intent.setClass(PolicyPutInListActivity.this, ShopDetailActivity.class);
							startActivity(intent);
						} else {	//已驳回或未申请的门店
							if (curIndex == position) {
								curIndex = -1;
							} else {
								curIndex = position;
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			// Visibility is set on every bind, because a recycled view may come from the row that
			// was expanded before.
			if (position == curIndex) {
				holder.layoutButton.setVisibility(View.VISIBLE);
			} else {
				holder.layoutButton.setVisibility(View.GONE);
			}
			// Opens the apply form with OperType 1 for this case and shop, and collapses the bar
			// first.
			holder.button1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					curIndex = -1;
					//申请投放单
					Intent intent = new Intent();
					intent.putExtra("OperType", 1);
					intent.putExtra("CaseId", mCaseId);
					intent.putExtra("ShopId", shopId);
					intent.setClass(PolicyPutInListActivity.this, PolicyApplyActivity.class);
					startActivity(intent);
				}
			});

			holder.button2.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					curIndex = -1;
					Intent intent = new Intent();
					intent.putExtra("ShopId", shopId);
					intent.setClass(PolicyPutInListActivity.this, ShopDetailActivity.class);
					startActivity(intent);
				}
				
			});
			// tx3 is made visible earlier in this method and hidden here, so it ends hidden on
			// every row.
			holder.tx3.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			View layoutContent;
			View layoutButton;
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView tx4;
			Button button1;
			Button button2;
		}
	}
	
}
