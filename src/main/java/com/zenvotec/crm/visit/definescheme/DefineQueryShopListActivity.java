/*
 * Lists the cached shops for a defined-scheme visit, filters them as the user types, and opens
 * DefineSchemeActivity for a tapped shop. onCreate loads every shop from ShopDB into
 * mAllShopArrays and copies it into mCurShopArrays, which the adapter reads. refreshList rebuilds
 * mCurShopArrays from that cache and then calls notifyDataSetChanged. The RightCode extra is
 * passed on to both the high-level search screen and the scheme screen. Each row shows its shop's
 * visit state, read from VisitedShopDB every time the row is bound.
 */
package com.zenvotec.crm.visit.definescheme;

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
import com.zenvotec.crm.shopmanage.HighLevelQueryShopActivity;
import com.zenvotec.crm.shopmanage.ShopQuerySchemeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class DefineQueryShopListActivity extends UniversalUIActivity{

	private ArrayList<FormShop> mAllShopArrays = null;	// 缓存所有门店信息，加快搜索速度
	private ArrayList<FormShop> mCurShopArrays = null;	// 缓存搜索到的门店信息
	private ListView mListView = null;		// 门店搜索–门店列表控件
	private AlreadyReportedAdapter mAdapter = null;
	/**
	 * RightCode extra from the launching intent, passed unchanged in every intent this screen
	 * starts.
	 */
	private String mRightCode = null;
	private String mTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRightCode = getIntent().getStringExtra("RightCode");
		mTitle = getIntent().getStringExtra("Title");
		// A non-empty Title extra becomes the header; otherwise the header is the visit_temp
		// string followed by SystemCodeDB's visit tag, and both branches use the same layout and a
		// back action that only finishes.
		if(mTitle != null && mTitle.length() > 0){
			this.initLayoutAndTitle(R.layout.common_listview3_activity, mTitle, "", new YXOnClickListener() {
				@Override
				public void onNewClick(View view) {
					finish();
				}
			}, null);
		}else{
			String temp = getResources().getString(R.string.visit_temp) + SystemCodeDB.getInstance().getVisitTag();
			this.initLayoutAndTitle(R.layout.common_listview3_activity, temp, "", new YXOnClickListener() {
				@Override
				public void onNewClick(View view) {
					finish();
				}
			}, null);
		}
		//缓存所有门店数据
		mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
		// ArrayList.clone gives a separate list that holds the same FormShop objects;
		// mCurShopArrays must not be the cache itself, because refreshList clears it and would
		// otherwise empty mAllShopArrays on the first search.
		mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
		// Runs after both lists exist, because the adapter it installs reads mCurShopArrays in
		// getCount.
		initCtrl();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initCtrl(){
		mListView = (ListView) this.findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		//门店关键字搜索框
		final EditText edit = (EditText) this.findViewById(R.id.edit_key);
		// The hint is the shop tag from SystemCodeDB followed by the keyword-search string.
		String hit = SystemCodeDB.getInstance().getShopTag() +
				getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		edit.setHint(hit);
		//关键字搜索框清除按钮
		final Button btnClear = (Button) this.findViewById(R.id.button_clearedit);
		edit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest text so that afterTextChanged can read it; beforeTextChanged
				// has nothing to do.
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String key = temp.toString();
				// Every edit filters the list again, and the clear button is shown only while the
				// box holds text.
				refreshList(key);
				if(key.length() == 0){
					btnClear.setVisibility(View.GONE);
				}else{
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
		//点击事件
		btnClear.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View view) {
				// Setting the text to "" fires the watcher again, which runs refreshList("") a
				// second time and hides the button once more.
				btnClear.setVisibility(View.GONE);
				refreshList("");
				edit.setText("");
			}
		});
		
		// Opens the high-level search as a temp visit with the same RightCode; the button is only
		// ever made visible below, when ShopQuerySchemeDB holds at least one query scheme.
		Button btnHighLever = (Button)findViewById(R.id.button_highlevel);
		btnHighLever.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("IsTempVisit", true);
				intent.putExtra("RightCode", mRightCode);
				intent.setClass(DefineQueryShopListActivity.this, HighLevelQueryShopActivity.class);
				startActivity(intent);				
			}
		});
		//显示高级查找按钮
		if(ShopQuerySchemeDB.getInstance().getShopQuerySchemeData().size() > 0){
			btnHighLever.setVisibility(View.VISIBLE);
		}
	}
	
	// 界面适配器 
	private class AlreadyReportedAdapter extends BaseAdapter{

		public AlreadyReportedAdapter(){
		}

		/**
		 * The row count follows mCurShopArrays, so any change to that list must be followed by
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return mCurShopArrays.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			// Ids are positions in the current filtered list, not shop ids; the click handler
			// looks the shop up by position.
			return position;
		}

		// 定义ListView单个控件元素
		class ViewHolder{
			TextView tx1;	// 门店名称
			TextView tx2;	// 地址
			TextView tx3;	// 门店其它状态显示
		}
		
		//适配器中getView的实现
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder holder = null; 
			// Child views are inflated and looked up only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if(convertView==null){
				convertView = LayoutInflater.from(DefineQueryShopListActivity.this).inflate(R.layout.common_2_line_listview_item, null);
				//定义ListView的每个控件元素
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//显示 门店名称
			holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
			//显示 地址
			holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
			holder.tx3.setVisibility(View.VISIBLE);
			boolean isVisited = false;
			// The state is looked up by shop id on each bind; only state 4 sets the committed
			// label, and any other value sets the text to "" so that a recycled row does not keep
			// an old label.
			int state = VisitedShopDB.getInstance().getShopVisitState(mCurShopArrays.get(position).getId());
			// 状态4为已提交
			if(state == 4){
				isVisited = true;
			}
			//显示已提交状态
			if(isVisited){
				holder.tx3.setText(R.string.visit_visitmainlineactivity_already_commit);
			}else{
				holder.tx3.setText("");
			}
			// The address line's color and size are applied again on every bind, so inflated and
			// recycled rows look the same.
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			float fontSize = getResources().getDimension(R.dimen.text_size_list_small);
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			return convertView;
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// A shop with non-zero status only shows a warning toast and is not opened; status 0 opens
		// DefineSchemeActivity for that shop with the temp-visit and second-entry flags set.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 点击事件处理
			if(mCurShopArrays.get(position).getStatus() != 0){
				new WarningView().toast(DefineQueryShopListActivity.this,"\u8be5\u95e8\u5e97\u5904\u4e8e\u5220\u9664\u5f85\u5ba1\u6838\u72b6\u6001");
			}else{
				Intent intent = new Intent();
				intent.putExtra("ShopId", mCurShopArrays.get(position).getId());
				intent.putExtra("IsTempVisit", true);
				intent.putExtra("RightCode", mRightCode);
				intent.putExtra("isSecondIn", true);
				intent.setClass(DefineQueryShopListActivity.this, DefineSchemeActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * 刷新列表
	 * @param  searchStr 搜索关键字
	 */
	protected void refreshList(String searchStr) {
		// An empty key restores a new copy of the whole cache rather than clearing it; any other
		// key clears the current list and refills it from the cache in cache order.
		if (searchStr.length() == 0) {
			mCurShopArrays = (ArrayList<FormShop>)mAllShopArrays.clone();
		}else {
			mCurShopArrays.clear();
			boolean isSZM = false;
			// The first encoded byte of the key picks the mode: an ASCII letter (a–z is 97–122,
			// A–Z is 65–90) uses isContainSZM, and anything else uses plain substring search. For
			// "bj" the first byte is 98, so letter mode is used; a key starting with a Chinese
			// character has a first byte outside both ranges, so substring mode is used.
			if((searchStr.getBytes()[0] >= 97 && searchStr.getBytes()[0] <= 122)
					|| (searchStr.getBytes()[0] >= 65 && searchStr.getBytes()[0] <= 90)){
				isSZM = true;
			}
			for (int i = 0; i < mAllShopArrays.size(); i++) {
				if(!isSZM){
					// A null address or name simply fails that half of the test; a match in either
					// field keeps the shop.
					if ((mAllShopArrays.get(i).getCustomerAddress() != null && mAllShopArrays.get(i).getCustomerAddress().contains(searchStr)) ||
						(mAllShopArrays.get(i).getCustomerName() != null && mAllShopArrays.get(i).getCustomerName().contains(searchStr))  ){
							mCurShopArrays.add(mAllShopArrays.get(i));
					}
				}else{
					// Both name and address are checked, and a match in either keeps the shop.
					boolean isShopNameContain = isContainSZM(searchStr,mAllShopArrays.get(i).getCustomerName());
					boolean isAddressContain = isContainSZM(searchStr,mAllShopArrays.get(i).getCustomerAddress());
					if(isShopNameContain || isAddressContain){
						mCurShopArrays.add(mAllShopArrays.get(i));
					}
				}
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 判断searchStr中以空格分隔的各关键字是否都包含在search的拼音首字母中
	 * @param searchStr 关键字
	 * @param search 被搜索的文字
	 * @return 是否包含
	 */
	private boolean isContainSZM(String searchStr,String search){
		// The result starts false and is decided key by key: each non-empty key must occur in the
		// string GpsUtils.GB2PinyinSzmStr returns for search, either upper-cased or as typed, and
		// the first miss returns false. For example, "bj sh" against "BJSH" gives true, while "bj
		// gz" stops at "gz" and gives false; a null on either side gives false.
		boolean isContain = false;
		if(searchStr != null && search != null){
			
			String pingyin = GpsUtils.GB2PinyinSzmStr(search);
			String key[] = searchStr.split(" ");
			for(int k = 0;k < key.length;k++){
				if(key[k].trim().length() == 0){//过滤空关键字
					continue;
				}
				if(pingyin.contains(key[k].toUpperCase()) || pingyin.contains(key[k])){
					isContain = true;
				}else{
					isContain = false;
					break;
				}
			}
		}
		
		return isContain;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Binds the rows again on return, so visit states changed on the scheme screen are read
		// again from VisitedShopDB.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
