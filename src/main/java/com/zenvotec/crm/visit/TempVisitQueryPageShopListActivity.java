/*
 * Shows a searchable list for picking a shop or a route to visit. Shops arrive ten at a time from
 * QueryDefinedPageShopProtocol, and QueryShopInformer appends each page to mAllShopArrays. Routes
 * are read once from RouteDB. refreshList filters the full lists into mCurShopArrays or
 * mCurRouteArrays, and mIsSearchRoute picks which list the adapter, the click handler and the
 * search hint use. Pulling the list fetches the next page until PageUtil reports the end, and
 * tapping a row opens that shop's detail or that route's shop list.
 */
package com.zenvotec.crm.visit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.shopmanage.DnFormShopArray;
import com.zenvotec.crm.shopmanage.HighLevelQueryShopActivity;
import com.zenvotec.crm.shopmanage.QueryDefinedPageShopProtocol;
import com.zenvotec.crm.shopmanage.ShopQuerySchemeDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.pulllistview.PullToRefreshBase;
import com.zenvotec.crm.views.pulllistview.PullToRefreshListView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 模糊搜索门店界面
 */
public class TempVisitQueryPageShopListActivity extends CommonActivity {
	/**
	 * Holds the list view that triggers loading the next page when pulled.
	 */
	private PullToRefreshListView  mPullRefreshListView;
	private ListView   mListView;
	private AlreadyReportedAdapter mAdapter;
	private EditText   edtSearch;
	private String     mRightCode;
	/**
	 * Scheme id used to look up each shop's visit state; it is 0 when no self-visit scheme exists
	 * for mRightCode.
	 */
	private int        mSchemeId;
	private String     mTitle;
	/**
	 * Tracks the start and end of the next page to request and whether the last page has been
	 * reached.
	 */
	private PageUtil   page = new PageUtil();
	/**
	 * Only grows, by one page per successful callback, and is the source list that every search
	 * filters from.
	 */
	private ArrayList<FormShop> mAllShopArrays = new ArrayList<FormShop>();//全部分页门店信息列表
	private ArrayList<FormShop> mCurShopArrays = new ArrayList<FormShop>();//当前搜索结果门店信息列表
	private boolean     mIsSearchRoute = false;//是否路线搜
	private ArrayList<FormRoute> mAllRouteArrays = new ArrayList<FormRoute>();//全部路线信息列表
	private ArrayList<FormRoute> mCurRouteArrays = new ArrayList<FormRoute>();//当前搜索结果路线信息列表
	private Dialog      mProgressDialog;
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRightCode = getIntent().getStringExtra("RightCode");
        mTitle = getIntent().getStringExtra("Title");
        // Routes are loaded once here and never paged. The current list starts as a copy so that
        // later clearing it cannot empty the full list.
        mAllRouteArrays = RouteDB.getInstance().getAllRouteInfo();
        mCurRouteArrays = (ArrayList<FormRoute>)mAllRouteArrays.clone();
		VisitSchemeInfo info =VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
		mSchemeId = info==null?0:info.getSchemeId();
		// initTitleView must run before initCtrl, because its setContentView supplies the views
		// that initCtrl looks up by id.
		initTitleView();
		initCtrl();
		// The page size is set before the first request so that the first range asked for holds
		// ten shops.
		page.setPageSize(10);
		querypageShop();
    }
    
    /**
     * 初始化标题
     */
	private void initTitleView() {
		if(mTitle != null && mTitle.length()>0){
			// A supplied title selects the paged layout, and initCtrl then hides the shop/route
			// toggle button.
			setContentView(R.layout.common_page_listview3_activity);
			setCustomTitle(mTitle);
		}else{
			String title = getResources().getString(R.string.visit_temp) + SystemCodeDB.getInstance().getVisitTag();
			setContentView(R.layout.common_listview3_activity);
			setCustomTitle(title);
		}
	}
	
	/**
	 * Starts the first page request behind a cancelable progress dialog. Cancelling the dialog
	 * stops the pending request.
	 */
	private void querypageShop(){
		mProgressDialog = ProgressDialog.show(this,
    			getResources().getString(R.string.please_wait),
    			getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				QueryDefinedPageShopProtocol.getInstance().stopRequire();
			}	
		});
		// The range comes from PageUtil. The 3 and the empty JSONArray are passed unchanged, and
		// the result arrives in QueryShopInformer.
		QueryDefinedPageShopProtocol.getInstance().start(page.getStart(), page.getEnd(), 3,new JSONArray(), new QueryShopInformer());
	}
    
    /**
   	 * 门店下发接口回调	查询成功之后，显示查询到的门店列表
   	 */
     private class QueryShopInformer implements Informer {
   		@Override
   		public void informer(final int ack, final AppType obj)  throws IOException {
   			// Handles one page result. A full page moves PageUtil to the next page, and a short or
   			// empty page marks the end. Example: 10 rows with page size 10 calls nextPage, while 7
   			// rows calls toEnd(7).
   			mProgressDialog.cancel();
   			if (ack == 1) {
   				DnFormShopArray queryResult = (DnFormShopArray)obj;
   				if (queryResult != null) {
   					ArrayList<FormShop> queryList = queryResult.getQueryFormShopResultList();
   					if(queryList==null || queryList.size()==0){
   						String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop)+SystemCodeDB.getInstance().getShopTag();
						WarningView warnView = new WarningView();
						warnView.toast(TempVisitQueryPageShopListActivity.this, hint);
						page.toEnd(0);
   					}else{
   						// New shops are appended before refreshing, so the current search text
   						// also filters the newly loaded page.
   						mAllShopArrays.addAll(queryList);
   						refreshList(edtSearch.getText().toString());
   						if(queryList.size()<page.getPageSize()){
   							page.toEnd(queryList.size());
   						}else{
   							page.nextPage();
   						}
   					}
   				} else {
   					String str = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop);
					String hint = str + SystemCodeDB.getInstance().getShopTag();
					WarningView warnView = new WarningView();
					warnView.toast(TempVisitQueryPageShopListActivity.this, hint);
   				} 
   			} else {
				WarningView warnView = new WarningView();
				warnView.toast(TempVisitQueryPageShopListActivity.this, ack, null);
			}
   			// Runs on every outcome so that the pull-to-refresh header is always released.
   			mAdapter.notifyDataSetChanged();
   			mPullRefreshListView.onRefreshComplete();
   		}	
     }
    
    /**
	 * 初始化控件：list列表、搜索输入框、清空输入框按键
	 */
	private void initCtrl() {		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullrefresh);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {  
			@Override  
			public void onRefresh() {
				// Asks for the next page until the end is reached; after that a pull only shows a
				// notice and releases the header.
				if(page.getIsEnd()==false){
					QueryDefinedPageShopProtocol.getInstance().start(page.getStart(), page.getEnd(), 3,new JSONArray(), new QueryShopInformer());
				}else{
					WarningView view = new WarningView();
					view.toast(TempVisitQueryPageShopListActivity.this, "所有数据已下发");
					mAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		mListView = mPullRefreshListView.getRefreshableView();
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		
		edtSearch = (EditText)findViewById(R.id.edit_key);
		final String hint = SystemCodeDB.getInstance().getShopTag()+getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		edtSearch.setHint(hint);
		final ImageView btnClear = (ImageView)findViewById(R.id.button_clearedit);
		final Button imageChoose = (Button)findViewById(R.id.button_choose);
		imageChoose.setVisibility(View.VISIBLE);
		imageChoose.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Switches between shop search and route search, updates the hint, and refilters
				// with the same text so the list matches the new mode.
				mIsSearchRoute = mIsSearchRoute?false:true;
				if(mIsSearchRoute){
					final String routeHint = SystemCodeDB.getInstance().getShopTag()+getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_route_search);
					edtSearch.setHint(routeHint);
				}else{
					edtSearch.setHint(hint);
				}
				refreshList(edtSearch.getText().toString());
			}			
		});
		if(mTitle != null && mTitle.length()>0){
			imageChoose.setVisibility(View.GONE);
		}
		edtSearch.addTextChangedListener(new TextWatcher(){
			@Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	// Keeps the latest text so that afterTextChanged can filter on it and show the
	        	// clear button only while the box is not empty.
	        	temp = s;
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        	String msg = temp.toString(); 
				refreshList(msg);
	        	if(msg.length() == 0){
	        		btnClear.setVisibility(View.GONE);
	        	}else{
	        		btnClear.setVisibility(View.VISIBLE);
	        	}
	        }
	        private CharSequence temp;
		});
		
		
		btnClear.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);//单击清空按钮时将清空按钮隐藏，刷新列表
				// Setting empty text afterwards also fires the text watcher, which filters again
				// with an empty key.
				refreshList("");
				edtSearch.setText("");
			}
		});
		final Button btnHighLever = (Button)findViewById(R.id.button_highlevel);
		btnHighLever.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("IsTempVisit", true);
				intent.putExtra("RightCode", mRightCode);
				intent.setClass(TempVisitQueryPageShopListActivity.this, HighLevelQueryShopActivity.class);
				startActivity(intent);
			}
		});
		// The advanced query button is made visible only when at least one shop query scheme is
		// stored.
		if(ShopQuerySchemeDB.getInstance().getShopQuerySchemeData().size()>0){
			btnHighLever.setVisibility(View.VISIBLE);
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener  = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The click position is reduced by one before it indexes the current arrays, so row 1
			// maps to element 0.
			position=position-1;
			if(mIsSearchRoute){
				intent.putExtra("Name", mCurRouteArrays.get(position).getName());
				intent.putExtra("ShopIds", mCurRouteArrays.get(position).getShopIds());
				intent.putExtra("RightCode", mRightCode);
				//判断是否为今日路线
				int routeId = CalendarDB.getInstance().getRouteIdByDate(GpsUtils.getWorkDate());
				// The route is marked as today's only when its id equals the route that CalendarDB
				// assigns to the current work date.
				if(routeId == mCurRouteArrays.get(position).getId()){
					intent.putExtra("IsTodayRoute", true);
				}
				intent.setClass(TempVisitQueryPageShopListActivity.this, SingleRouteShopListActivity.class);
			
			}else{
				intent.putExtra("ShopId", mCurShopArrays.get(position).getId());//传递的是具体门店id值
				intent.putExtra("IsTempVisit", true);
				intent.putExtra("RightCode", mRightCode);
				intent.setClass(TempVisitQueryPageShopListActivity.this, ShopDetailActivity.class); 
			}
			startActivity(intent);
		}	
	};
	
	/**
	 * 获取已报到列表内容项目
	 */
	private class AlreadyReportedAdapter extends BaseAdapter {
		String visit = SystemCodeDB.getInstance().getVisitTag();
		@Override
		public int getCount() {
			// The count follows the active mode, so the adapter must be notified whenever
			// mIsSearchRoute or either current list changes.
			return mIsSearchRoute?mCurRouteArrays.size():mCurShopArrays.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item; getView reads the current arrays directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {  
			ViewHolder holder;  
			if (convertView == null) {  
				convertView = LayoutInflater.from(TempVisitQueryPageShopListActivity.this).inflate(R.layout.common_2_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx3 = (TextView)convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			} else {  
				holder = (ViewHolder) convertView.getTag();
			}
			if(mIsSearchRoute){
				holder.tx1.setText(mCurRouteArrays.get(position).getName());
				holder.tx2.setText(mCurRouteArrays.get(position).getCode());
				// Route rows hide the third text view, and shop rows show it again, because
				// recycled views may come from either mode.
				holder.tx3.setVisibility(View.INVISIBLE);
			}else{
				holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
				holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
				holder.tx3.setVisibility(View.VISIBLE);
				// The visit state is read from VisitedShopDB on every bind: 1 shows the jumped
				// text, 2 shows the visited tag, 3 shows the ordered text, and any other value
				// clears the text of a recycled row.
				int state = VisitedShopDB.getInstance().getShopVisitState(mCurShopArrays.get(position).getId(), mSchemeId);
				if(state == 1){
					holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
				}else if(state == 2){
					holder.tx3.setText(getResources().getString(R.string.visit_already)+visit);
				}else if(state == 3){
					holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
				}else{
					holder.tx3.setText("");
				}
			}
			// Color and size are applied on every bind, whatever the mode.
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(0, getResources().getDimension(R.dimen.text_size_list_small));
			return convertView;
		} 
		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
	}
	//根据关键字，刷新列表信息
		protected void refreshList(String key) {
			// An empty key shows everything. Copies are used because the else branch clears the
			// current lists, and clearing a list shared with the full list would lose all loaded
			// data.
			if(key.length() == 0){
				mCurShopArrays = (ArrayList<FormShop>)mAllShopArrays.clone();
				mCurRouteArrays = (ArrayList<FormRoute>)mAllRouteArrays.clone();
			}else {	
				mCurShopArrays.clear();
				mCurRouteArrays.clear();
				boolean isSZM = false;  
				// A key whose first byte is an ASCII letter is matched against initials through
				// isContainSZM; any other key is matched as a plain substring.
				if (key.getBytes()[0] >= 'a' && key.getBytes()[0] <= 'z' || key.getBytes()[0] >= 'A' && key.getBytes()[0] <= 'Z') {  
					isSZM = true;  
				}
				if(mIsSearchRoute){
					if (key.getBytes()[0] >= 'a' && key.getBytes()[0] <= 'z' || key.getBytes()[0] >= 'A' && key.getBytes()[0] <= 'Z') {  
						isSZM = true;  
					}
					for(int i = 0; i < mAllRouteArrays.size();i++){
						if(isSZM==false){
							if(mAllRouteArrays.get(i).getName()!=null && mAllRouteArrays.get(i).getName().contains(key)){
								mCurRouteArrays.add(mAllRouteArrays.get(i));
							}
						}else{
							if(isContainSZM(key,mAllRouteArrays.get(i).getName())){
								mCurRouteArrays.add(mAllRouteArrays.get(i));
							}
						}
					}
				}else{
					mCurShopArrays.clear();
					// Shop keys are split on ';' and their results are joined. Example: "zs;Road"
					// keeps shops whose initials contain ZS plus shops whose name, address or code
					// contains "Road".
					String[] keys = GpsUtils.yxStringSplit(key, ';');
					for(int i=0; i<keys.length;i++){
						// Empty parts, for example from "a;;b", are skipped so they cannot match
						// everything.
						if(keys[i] == null || keys[i].length()==0){
							continue;
						}
						isSZM = false;  
						if (keys[i].getBytes()[0] >= 'a' && keys[i].getBytes()[0] <= 'z' || keys[i].getBytes()[0] >= 'A' && keys[i].getBytes()[0] <= 'Z') {  
							isSZM = true;  
						}
						for(int j = 0; j < mAllShopArrays.size();j++){
							boolean isAdd = false;
							if(isSZM==false){
								if((mAllShopArrays.get(j).getCustomerAddress()!=null && mAllShopArrays.get(j).getCustomerAddress().contains(keys[i]))||
								   (mAllShopArrays.get(j).getCustomerName()!=null && mAllShopArrays.get(j).getCustomerName().contains(keys[i]))||
								   (mAllShopArrays.get(j).getCustomerCode()!=null && mAllShopArrays.get(j).getCustomerCode().contains(keys[i]))){
									isAdd = true;
								}
							}else{
								boolean isShopNameContain = isContainSZM(keys[i],mAllShopArrays.get(j).getCustomerName());
								boolean isAddressContain = isContainSZM(keys[i],mAllShopArrays.get(j).getCustomerAddress());
								boolean isShopCodeContain= isContainSZM(keys[i],mAllShopArrays.get(j).getCustomerCode());
								if(isShopNameContain|| isAddressContain|| isShopCodeContain){
									isAdd = true;
								}
							}
							if(isAdd==true){
								// Skips shops whose id is already in the result, so a shop matched
								// by several keys appears once.
								for(int k = 0; k <mCurShopArrays.size(); k++){
									if(mCurShopArrays.get(k).getId() == mAllShopArrays.get(j).getId()){
										isAdd = false;
										break;
									}
								}
								if(isAdd){
									mCurShopArrays.add(mAllShopArrays.get(j));
								}
							}
						}
					}
				}
			}
			mAdapter.notifyDataSetChanged();// 通知listview 刷新
		}
		
		// 匹配搜索词所对应的字符串
		private boolean isContainSZM(String key ,String searchStr) {
			boolean isContain = false;
			if (key != null && searchStr != null) {
				String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
				String keyWordStr[] = key.split(" ");
				for (int k = 0; k < keyWordStr.length; k++) {
					if (keyWordStr[k].trim().length() == 0) {
						continue;
					}
					if ((pingyin.contains(keyWordStr[k].toUpperCase())== true) || (pingyin.contains(keyWordStr[k]) == true)) {
						isContain = true;
					} else {
						// One missing word fails the whole key, so the words are ANDed.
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
		// In shop mode the rows are redrawn on return, so visit states changed in a detail screen
		// are shown.
		if(!mIsSearchRoute){
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);			
		// Only the search mode is kept. The loaded shops and the search results are rebuilt by the
		// new request started in onCreate.
		outState.putBoolean("mIsSearchRoute", mIsSearchRoute);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the restored mode applies from the next time the list redraws.
		mIsSearchRoute = savedInstanceState.getBoolean("mIsSearchRoute");
	}
}
