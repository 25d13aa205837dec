/*
 * Shows shop memos for browsing, filtered by a typed keyword and by a route picked in a spinner.
 * On each resume, laodMemo reloads the memos from ShopMemoDB and keeps only those whose shop has a
 * name in ShopDB. refreshList then narrows that master list by keyword, and filterRoute narrows
 * the result by route into mCurMemoAry, which the adapter draws. Text changes and spinner
 * selections both rerun refreshList with the stored key and route index, so the two filters always
 * combine. Tapping a row opens ShopMemoDetailActivity with that row's shop id.
 */
package com.zenvotec.crm.shopmemo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * @描述 : 店铺备注列表类
 */
public class ShopMemoListActivity extends UniversalUIActivity{
	private ListView mListView;//主参数的显示列表
	private ShopMemoAdapter mAdapter;
	/**
	 * Spinner labels: one per route in mAllRouteAry order plus a trailing "all" entry, so spinner
	 * position i matches route i and the last position matches no route.
	 */
	private ArrayList<String>  mRouteNameAry = new  ArrayList<String>();	//所有路线名
    private ArrayList<FormRoute> mAllRouteAry = new ArrayList<FormRoute>(); //所有路线
    private ArrayList<FormShopMemo> mAllMemoAry  = new ArrayList<FormShopMemo>();//所有数据
    private ArrayList<FormShopMemo> mCurMemoAry  = new ArrayList<FormShopMemo>();//当前数据
    /**
     * -1 or the last spinner position means no route filter, because filterRoute only filters when
     * the index lies in 0..route count-1.
     */
    private int mIndex = -1;//路线索引
    /**
     * Current search text; refreshList is always called with it, so changing the route keeps the
     * keyword applied.
     */
    private String mStrKey = "";//搜索关键字
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        initLayout();   
        initControlView();
    }
    
    private void initParam() {
    	mAllRouteAry = RouteDB.getInstance().getAllRouteInfo();
    	// 标题数据源
        for (FormRoute item : mAllRouteAry){
        	mRouteNameAry.add(item.getName());
        }
        // Appended last so its index equals mAllRouteAry.size(): with 3 routes the list has 4
        // entries and "all" sits at index 3, which filterRoute treats as no route.
        mRouteNameAry.add(getResources().getString(R.string.all));
    }
    
    /**
     * 初始化界面显示
     */
    private void initLayout() {
        // The back control only finishes the activity; no right-hand action is given.
        initLayoutAndTitle(R.layout.common_listview3_activity,
        		R.string.shopmemo_list,
                0, new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                        finish();
                    }
                }, null);       
    }
    
    /**
     * 初始化控件
     */
    private void initControlView() {
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemClickListener);
        mAdapter = new ShopMemoAdapter();
        mListView.setAdapter(mAdapter);
        
        final EditText edit = (EditText) findViewById(R.id.edit_key);
        final Button btnClear = (Button) findViewById(R.id.button_clearedit);
        //拼接提示信息
        String hint =new StringBuilder(String.valueOf(SystemCodeDB.getInstance()
				.getShopTag())).append(getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search)).toString(); 
        edit.setHint(hint);
        edit.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged; afterTextChanged reads it, relying on
			// onTextChanged having run first for the same edit.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				temp = s;				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {				
				// Each edit refilters the whole list and shows the clear button only while the key
				// is non-empty.
				mStrKey = temp.toString();
				refreshList(mStrKey);
				if(mStrKey.length()==0){
					btnClear.setVisibility(View.GONE);
				}
				else{
					btnClear.setVisibility(View.VISIBLE);
				}
			}});
        //清除文本框按钮单击监听类
		btnClear.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);
				// Clearing the text fires the watcher, which refreshes the list with an empty key
				// and hides the button again.
				edit.setText("");
			}
		});
        //填充路线选择下拉列表
		Spinner statusSpinner = (Spinner) this.findViewById(R.id.spinner_status);
		statusSpinner.setVisibility(View.VISIBLE);
		//为下拉列表准备数据源
		ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(this, R.layout.common_spinner, mRouteNameAry);
		adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//适配器
		statusSpinner.setAdapter(adapterStatus);
		statusSpinner.setOnItemSelectedListener(statusItemSelListener);
        // Starts on the last entry, the "all" item, so no route filter applies at first.
        statusSpinner.setSelection(mRouteNameAry.size()-1);
    }
    
    /**
     * 根据指定字段更新列表显示
     * @param key 关键字
     */
    private void  refreshList(String key){
    	// Builds the keyword-matched subset in a fresh list; mAllMemoAry itself is never changed
    	// here.
    	ArrayList<FormShopMemo>  tempMemoAry = new ArrayList<FormShopMemo>();
        if(key.length()==0)
    	{
        	tempMemoAry.addAll(mAllMemoAry);
    	}
        //根据关键字，按备注、店铺名称动态筛选数据源
        else{
        	// Picks the matching mode from the first byte of the key in the default charset. A
        	// byte in 65–90 or 97–122 (ASCII letters) selects initials matching, so "zx" starts
        	// with 122 and uses isContainSZM. A key starting with a digit or a Chinese character
        	// uses plain substring search.
        	boolean isSZM = false;//关键字是否以字母开头（按拼音首字母匹配）
        	if((key.getBytes()[0]>=97&&key.getBytes()[0]<=122)||
        			(key.getBytes()[0]>=65&&key.getBytes()[0]<=90)){
        		isSZM = true;
        	}
        	for(int i =0;i<mAllMemoAry.size();i++){
        		String memo =  mAllMemoAry.get(i).getMemo();
        		String shopName = mAllMemoAry.get(i).getShopName();
        		// Plain mode: a memo matches when its memo text or its shop name contains the key
        		// as typed; a null field counts as no match.
        		if(!isSZM){
        			if((memo!=null&&memo.contains(key))||
        					(shopName!=null&&shopName.contains(key))){
        				tempMemoAry.add(mAllMemoAry.get(i));
        			}
        		}
        		else{
        			// Letter mode: the memo text or the shop name must match every space-separated
        			// word of the key through isContainSZM.
        			if(isContainSZM(key,memo)||isContainSZM(key,shopName)){
        				tempMemoAry.add(mAllMemoAry.get(i));
        			}
        		}
        	}
        }
        //根据路线过滤列表
        filterRoute(tempMemoAry);
    }
    
    private void filterRoute(ArrayList<FormShopMemo> tempMemoAry) {
    	// Results follow the order of shop ids in the route, not the order of the memo list. A
    	// memo appears once for each time its shop id occurs in the route's list.
    	mCurMemoAry.clear();
    	// The trailing "all" position and -1 both fall outside 0..size-1, so they skip route
    	// filtering and copy the keyword result as is.
    	if(mIndex>=0 && mIndex<=mAllRouteAry.size()-1){
    		// The route's shop ids come as a ';'-separated string; each part is converted with
    		// GpsUtils.strToInt and compared with every memo's shop id.
    		String []idAry = GpsUtils.yxStringSplit(mAllRouteAry.get(mIndex).getShopIds(), ';');
    		for(int i=0;i<idAry.length;i++){
    			for(int j=0;j<tempMemoAry.size();j++){
    				if(GpsUtils.strToInt(idAry[i])==tempMemoAry.get(j).getShopId()){
    					mCurMemoAry.add(tempMemoAry.get(j));
    				}
    			}
    		}
    	}
    	else{
    		mCurMemoAry.addAll(tempMemoAry);
    	}
    	mAdapter.notifyDataSetChanged();
	}
   
    /**
     *  选择一条路线的事件监听
     */
    private AdapterView.OnItemSelectedListener statusItemSelListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	// Position maps directly onto mAllRouteAry, except for the last "all" item.
        	mIndex = position;
        	refreshList(mStrKey);
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
     
    /**
     * 列表某一项单击事件的监听处理函数
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Position indexes mCurMemoAry, the same list the adapter draws, so the tapped row and
			// the shop id sent match.
			intent.putExtra("ShopId", mCurMemoAry.get(position).getShopId());
			intent.setClass(ShopMemoListActivity.this, ShopMemoDetailActivity.class);
			startActivity(intent);
		}
	};
    
    /**
	 * 判断是否有指定关键字
	 */
	private boolean isContainSZM(String key, String searchStr) {
		boolean isContain = false;
		if(key==null||searchStr==null){
			return isContain;
		}
		// Keyword words are checked against the string GpsUtils.GB2PinyinSzmStr returns for
		// searchStr, not against searchStr itself.
		String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
    	String keyWordStr[] = key.split(" ");
    	
		// Every non-blank word must be found, either upper-cased or as typed, and the first miss
		// returns false. For example, "ab cd" needs "AB" or "ab" and also "CD" or "cd". A key made
		// only of spaces leaves isContain false.
		for(int k=0;k<keyWordStr.length;k++)
		{		
			if(keyWordStr[k].trim().length()==0)
			{
				continue;
			}
			if(pingyin.contains(keyWordStr[k].toUpperCase())||
					pingyin.contains(keyWordStr[k])){
				isContain = true;
			}
			else{
				isContain = false;
				break;
			}
		}
		return isContain;
	}
	
	/**
	 * Draws mCurMemoAry with the shop name on one line and the memo text on the other. getItem
	 * returns null, so rows are read straight from mCurMemoAry by position.
	 */
	private class ShopMemoAdapter extends BaseAdapter {
    	
        @Override
        public int getCount() {
            return mCurMemoAry.size();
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
            // Inflates a row once and caches its two text views in a ViewHolder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
            	convertView = LayoutInflater.from(ShopMemoListActivity.this).inflate(
                        R.layout.common_2_line_listview_image1_item, null);
                holder = new ViewHolder();
                holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_1);
                holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }  
            //店铺名称、备注
            holder.tx1.setText(mCurMemoAry.get(position).getShopName());
            holder.tx3.setText(mCurMemoAry.get(position).getMemo());
            return convertView;
        }
        class ViewHolder {
        	TextView tx1,tx3;
        }
    }  
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mRouteNameAry = null;
		mAllRouteAry = null;
		mAllMemoAry = null;
		mCurMemoAry = null;
	}
	
	 /**
     * 加载店铺备注
     */
    private void laodMemo() {
    	// Rebuilds the master list from ShopMemoDB, keeping a memo only when ShopDB has a
    	// non-empty name for its shop. That name is stored on the memo for display and for keyword
    	// search.
    	mAllMemoAry.clear();
    	ArrayList<FormShopMemo>  allMemoAry = ShopMemoDB.getInstance().getShopMemoList();
    	for(FormShopMemo item:allMemoAry){
    		String shopName = ShopDB.getInstance().getShopName(item.getShopId());
    		if(shopName==null||shopName.length()==0){
    			continue;
    		}else{
    			item.setShopName(shopName);
    			mAllMemoAry.add(item);
    		}
    	}
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database and refilters with the saved key on every resume, so edits
		// made in the detail screen show up on return.
		laodMemo();
		refreshList(mStrKey);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The lists and the filter state go into the bundle so onRestoreInstanceState can put them
		// back.
		outState.putSerializable("mRouteNameAry", mRouteNameAry);
		outState.putSerializable("mAllRouteAry", mAllRouteAry);
		outState.putSerializable("mAllMemoAry", mAllMemoAry);
		outState.putSerializable("mCurMemoAry", mCurMemoAry);
		outState.putString("mStrKey", mStrKey);
		outState.putInt("mIndex", mIndex);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mRouteNameAry = savedInstanceState.getStringArrayList("mRouteNameAry");
		mAllRouteAry = (ArrayList<FormRoute>) savedInstanceState.getSerializable("mAllRouteAry");
		mAllMemoAry = (ArrayList<FormShopMemo>) savedInstanceState.getSerializable("mAllMemoAry");
		mCurMemoAry = (ArrayList<FormShopMemo>) savedInstanceState.getSerializable("mCurMemoAry");
		mStrKey = savedInstanceState.getString("mStrKey");
		mIndex = savedInstanceState.getInt("mIndex");
	}
}
