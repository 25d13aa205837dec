/*
 * Lists the shops held locally, or the routes instead, so the user can pick one for a temporary
 * visit, and filters the list live by the text in a search box. onCreate reads the intent extras,
 * loads shops and routes into the mAll lists, reads the visit scheme and wires the views. Each
 * keystroke, mode toggle or resume runs refreshList, which rebuilds the mCur lists from the mAll
 * lists and notifies the adapter. The adapter and the click listener both index the mCur lists by
 * row position and choose between them with mIsSearchRoute, so that flag and the lists must change
 * together before the adapter is notified.
 */
package com.zenvotec.crm.visit;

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
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.basicinfo.FormRoute;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.shopmanage.HighLevelQueryShopActivity;
import com.zenvotec.crm.shopmanage.ShopQuerySchemeDB;
import com.zenvotec.crm.shopmanage.ShopRecentQueryDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class TempVisitQueryShopListActivity extends UniversalUIActivity
{
	/*临拜未拜页面数据*/
	private ArrayList<FormShop> mAllShopArrays = new ArrayList<FormShop>();
	/**
	 * Rows now on screen: the shops in mAllShopArrays that match mKey, with no two sharing an id;
	 * list positions index straight into this list.
	 */
	private ArrayList<FormShop> mCurShopArrays = new ArrayList<FormShop>();;
	
	private boolean mIsSearchRoute = false;   /*false的时候搜索门店，true搜索路线*/
	private ArrayList<FormRoute> mAllRouteArrays = new ArrayList<FormRoute>();
	private ArrayList<FormRoute> mCurRouteArrays = new ArrayList<FormRoute>();
	/**
	 * Comes from the visit scheme for mRightCode, or 0 when there is none. The value 2 turns on
	 * the visited-shops title button, the nearby-search button and the adding of recent-query
	 * shops when data is reloaded.
	 */
	private int mShopSource;
	
	/**
	 * Current search text, kept so that a mode toggle or a return to this screen applies the same
	 * filter again.
	 */
	private String mKey = "";
	
	private String mRightCode;			//当前模块的权限码
	private String mTitle;

	private AlreadyReportedAdapter mAdapter;
    /**
     * True when this screen is embedded as a tab page; then recent-query shops are not added and
     * the advanced query button stays hidden.
     */
    private boolean mTabPage;
    private ListView mListView;
    /**
     * When false and no title is passed, the title text stays empty.
     */
    private boolean bShowTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// initParam loads data before initTitle sets mShopSource, so the first load sees
		// mShopSource as 0 and adds no recent-query shops; onResume, which follows onCreate, loads
		// again with the real value.
		initParam();
		initTitle();
				
		initCtrl();
	}	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the key, the mode and both the full and filtered lists, so a recreated screen
		// keeps its search mode and rows; in shop mode onResume reloads the shops anyway.
		outState.putString("mKey", mKey);
		outState.putSerializable("mAllShopArrays", mAllShopArrays);
		outState.putSerializable("mCurShopArrays", mCurShopArrays);
		outState.putBoolean("mIsSearchRoute", mIsSearchRoute);
		outState.putSerializable("mAllRouteArrays", mAllRouteArrays);
		outState.putSerializable("mCurRouteArrays", mCurRouteArrays);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has already loaded data, so the saved lists replace the freshly
		// loaded ones.
		mKey = savedInstanceState.getString("mKey");
		mAllShopArrays = (ArrayList<FormShop>) savedInstanceState.getSerializable("mAllShopArrays");
		mCurShopArrays = (ArrayList<FormShop>) savedInstanceState.getSerializable("mCurShopArrays");
		mIsSearchRoute = savedInstanceState.getBoolean("mIsSearchRoute");
		mAllRouteArrays = (ArrayList<FormRoute>) savedInstanceState.getSerializable("mAllRouteArrays");
		mCurRouteArrays = (ArrayList<FormRoute>) savedInstanceState.getSerializable("mCurRouteArrays");
	}
	
	private void initParam() 
	{
		mRightCode = getIntent().getStringExtra("RightCode");
		mTitle = getIntent().getStringExtra("Title");
		mTabPage = getIntent().getBooleanExtra("TabPage", false);
		bShowTitle = getIntent().getBooleanExtra("ShowTitle", true);
        getShopData();
	}

	private void initTitle() 
	{
		// Looks up the scheme by right code; if no scheme is found, the source stays 0.
		VisitSchemeInfo visitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
		mShopSource = visitSchemeInfo == null ? 0 : visitSchemeInfo.getShopSource();
		// The right button gets a label only for source 2; any other source gets an empty label.
		String isVistedStr = "";
		if(mShopSource == 2)
		{
			isVistedStr = "已拜访";
		}
		// A passed title takes this branch, whose right button opens the visited-shops list only
		// for source 2; without a title the right button gets no listener.
		if(mTitle != null && mTitle.length()>0)
		{
			initLayoutAndTitle(R.layout.common_listview3_activity,mTitle,isVistedStr,new YXOnClickListener(){

				@Override
				public void onNewClick(View v) {
					finish();
				}}, new YXOnClickListener(){

					@Override
					public void onNewClick(View v) {
						//前往已拜访界面
						if(mShopSource == 2)
						{
							Intent i = new Intent();
							i.setClass(TempVisitQueryShopListActivity.this, TempVistedShopListActivity.class);
							i.putExtra("RightCode", mRightCode);
							startActivity(i);
						}
						
					}});
		}
		else
		{
			String temp = "";
			// Embedded tab pages pass ShowTitle as false, which leaves the title empty.
			if (bShowTitle)
			{
				temp = getResources().getString(R.string.visit_temp)
						+ SystemCodeDB.getInstance().getVisitTag();
			}
			initLayoutAndTitle(R.layout.common_listview3_activity,temp,"",new YXOnClickListener(){

				@Override
				public void onNewClick(View v) {
					finish();
				}}, null);
		}			
	}
	
	/*
	 * 获取门店及路线数据
	 */
	private void getShopData()
	{
		mAllShopArrays.clear();
		mAllRouteArrays.clear();
		mAllShopArrays = ShopDB.getInstance().getAllShopInfo(); // 获取门店信息
		// Recent-query shops are appended only for source 2 and only outside tab pages.
		if (mShopSource == 2 && !mTabPage)
		{
			mAllShopArrays.addAll(ShopRecentQueryDB.getInstance().getAllShopInfo());// 获取最近查询门店信息
		}
		mAllRouteArrays = RouteDB.getInstance().getAllRouteInfo(); // 获取路线信息
	}

	private void initCtrl() 
	{
	   	/*显示门店列表*/
    	mListView = (ListView)findViewById(R.id.listview);
    	// The listener reads mIsSearchRoute at click time, so each row maps into whichever list is
    	// on screen.
    	mListView.setOnItemClickListener(itemClickListener);
    	final EditText edit = (EditText)findViewById(R.id.edit_key);
    	
    	// The shop hint is kept in a final variable so that the toggle below can restore it after
    	// route mode.
    	final String hint = SystemCodeDB.getInstance().getShopTag()
				+ getResources()
						.getString(
								R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
    	edit.setHint(hint);
    	
    	final Button btnClear = (Button)findViewById(R.id.button_clearedit);
    	final Button imageChoose = (Button)findViewById(R.id.button_choose);
    	imageChoose.setVisibility(View.VISIBLE);
    	imageChoose.setOnClickListener(new YXOnClickListener(){
			@Override
			public void onNewClick(View v)
			{
				// Switches between shop search and route search and filters again with the same
				// key, so the list changes to the other kind of row at once.
				mIsSearchRoute = !mIsSearchRoute;
				if(mIsSearchRoute)
				{
					edit.setHint(SystemCodeDB.getInstance().getShopTag()+getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_route_search));
				}
				else
				{
					edit.setHint(hint);
				}
		    	refreshList(mKey);
			}
        });
    	
    	/*搜索周边*/
    	if (mShopSource == 2)
		{
			// The nearby button gets a listener only for source 2.
			Button nearbySearch = (Button) findViewById(R.id.button_nearsearch);
			nearbySearch.setOnClickListener(new YXOnClickListener() {
				@Override
				public void onNewClick(View v)
				{
					Intent intent = new Intent(
							TempVisitQueryShopListActivity.this,
							NearbyShopActivity.class);
					// Passes the right code under the key mRightCode, the same key the tab host
					// uses for its nearby page.
					intent.putExtra("mRightCode", mRightCode);
					startActivity(intent);

				}
			});
		}
    	if(mTitle != null && mTitle.length()>0)
    	{
    		// With a passed title the mode toggle is hidden, so this screen stays in shop search.
    		imageChoose.setVisibility(View.GONE);
    	}
    	edit.addTextChangedListener(new TextWatcher()
    	{
    		private CharSequence temp;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) 
            {
            	// Only records the new text; filtering waits until afterTextChanged.
            	temp = s;      	
            }     
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) 
            {
            	// Filters again on every edit, and shows the clear button only while there is
            	// text.
            	mKey = temp.toString();
            	refreshList(mKey);         	
            	
            	if (mKey.length() == 0)
            	{
            		btnClear.setVisibility(View.GONE);
            	}
            	else
            	{
            		btnClear.setVisibility(View.VISIBLE);
            	}
            }
        });
    	
    	// Created before the first refreshList call below, because refreshList notifies this
    	// adapter.
    	mAdapter = new AlreadyReportedAdapter();
    	mListView.setAdapter(mAdapter);
    	
    	// 清空编辑框
		btnClear.setOnClickListener(new YXOnClickListener()
		{
    		@Override
			public void onNewClick(View v)
    		{
				// Setting empty text fires the watcher, which filters again with an empty key and
				// hides this button.
				edit.setText("");
			}   		
    	});  //设置清空按钮 
		
		/*高级查询*/
		Button btnHighLever = (Button)findViewById(R.id.button_highlevel);
		btnHighLever.setOnClickListener(new YXOnClickListener()
		{
    		@Override
			public void onNewClick(View v)
    		{
    			Intent i = new Intent();
				i.putExtra("IsTempVisit", true);
				i.putExtra("RightCode", mRightCode);
    			i.setClass(TempVisitQueryShopListActivity.this, HighLevelQueryShopActivity.class);
    			startActivity(i);
			}   		
    	}); 
		
		/*高级查询方案数据大于0才显示*/
		if(ShopQuerySchemeDB.getInstance().getShopQuerySchemeData().size()>0&&!mTabPage)
			btnHighLever.setVisibility(View.VISIBLE);
		
    	refreshList(mKey);
    	mAdapter.notifyDataSetChanged();
	}
	
	protected void refreshList(String key) 
	{
		// Both filtered lists are rebuilt from scratch; only an empty key fills both, and
		// otherwise the list not in use stays empty.
		mCurShopArrays.clear();
		mCurRouteArrays.clear();
		if(key.length() == 0)
		{
			// An empty key shows everything. The clones let later clear calls on the filtered
			// lists leave the full lists intact.
			mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
			mCurRouteArrays = (ArrayList<FormRoute>) mAllRouteArrays.clone();
		}
		else
		{
			boolean isSZM = false;
			// If the first byte of the key, in the platform charset, is an ASCII letter (97 to 122
			// is a to z, 65 to 90 is A to Z), matching goes through isContainSZM instead of a
			// plain substring test. A key that starts with a Chinese character or a digit uses
			// contains.
			if((key.getBytes()[0] >= 97 && key.getBytes()[0]<=122) || (key.getBytes()[0] >= 65 && key.getBytes()[0]<=90))
			{
				isSZM = true;
			}

			if(mIsSearchRoute)
			{
				if((key.getBytes()[0] >= 97 && key.getBytes()[0]<=122) || (key.getBytes()[0] >= 65 && key.getBytes()[0]<=90))
				{
					isSZM = true;
				}
				
				// Routes are matched on name only; a null name never matches.
				for(int i=0; i<mAllRouteArrays.size(); i++)
				{
					if(isSZM == false)
					{
						if(mAllRouteArrays.get(i).getName() != null && mAllRouteArrays.get(i).getName().contains(key))
						{
							mCurRouteArrays.add(mAllRouteArrays.get(i));
						}
					}
					else
					{
						if(isContainSZM(key,mAllRouteArrays.get(i).getName()))
						{
							mCurRouteArrays.add(mAllRouteArrays.get(i));
						}
					}
				}
			}
			else
			{
			    mCurShopArrays.clear();
				// A shop key can hold several terms separated by ';', and each term is matched
				// against name, address and code. For example, with "zs;上海" the term zs is tested
				// with isContainSZM and 上海 as a substring, and a shop that matches both is still
				// listed once.
				String[] keys = GpsUtils.yxStringSplit(key, ';');
				for(int a = 0;a<keys.length;a++)
				{
					if(keys[a] == null||keys[a].length() == 0)
					{
						continue;
					}
					// Reset for each term, so letter terms and non-letter terms in one key are
					// judged separately.
					isSZM = false;
					if((keys[a].getBytes()[0] >= 97 && keys[a].getBytes()[0]<=122) || (keys[a].getBytes()[0] >= 65 && keys[a].getBytes()[0]<=90))
					{
						isSZM = true;
					}
					for(int i=0; i<mAllShopArrays.size(); i++)
					{
						boolean isAdd = false;
						if(isSZM == false)
						{
							if(mAllShopArrays.get(i).getCustomerAddress() != null && mAllShopArrays.get(i).getCustomerAddress().contains(keys[a]) ||
							mAllShopArrays.get(i).getCustomerName() != null && mAllShopArrays.get(i).getCustomerName().contains(keys[a]) ||
							mAllShopArrays.get(i).getCustomerCode() != null && mAllShopArrays.get(i).getCustomerCode().contains(keys[a]))
							{
								isAdd = true;
							}
						}
						else
						{
							boolean isShopNameContain = isContainSZM(keys[a],mAllShopArrays.get(i).getCustomerName());
							boolean isAddressContain = isContainSZM(keys[a],mAllShopArrays.get(i).getCustomerAddress());
							boolean isShopCodeContain = isContainSZM(keys[a],mAllShopArrays.get(i).getCustomerCode());
							if(isShopNameContain || isAddressContain || isShopCodeContain)
							{
								isAdd = true;
							}
						}
						if(isAdd == true)
						{
							// A linear scan by id stops a shop from being added again when a later
							// term also matches it.
							for(int j=0;j<mCurShopArrays.size();j++)
							{
								if(mCurShopArrays.get(j).getId() == mAllShopArrays.get(i).getId())
								{
									isAdd = false;
									break;
								}
							}
							if(isAdd == true)
							{
								mCurShopArrays.add(mAllShopArrays.get(i));
							}
						}
					}
				}
			}
		}
		
		// Notifies the adapter, which shows whichever list mIsSearchRoute now selects.
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Returns true only when every non-blank, space-separated word of key occurs in the string
	 * that GpsUtils.GB2PinyinSzmStr derives from searchStr, tried both upper-cased and as typed. A
	 * null argument, or a key of only spaces, gives false.
	 */
	private boolean isContainSZM(String key,String searchStr) 
	{
		boolean isContain = false;
		if(key == null || searchStr == null)
		{
			return isContain;
		}
		
		String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
		String[] keyWordStr = key.split(" ");
		for (int k = 0; k < keyWordStr.length; k++)
		{
			if (keyWordStr[k].trim().length() != 0)
			{
				// For the key "ab cd", both AB and CD must be found; the first word that is
				// missing ends the loop with false.
				if (pingyin.contains(keyWordStr[k].toUpperCase()) || pingyin.contains(keyWordStr[k]))
				{
					isContain = true;
				}
				else
				{
					isContain = false;
					break;
				}
			}
		}
		return isContain;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			Intent intent = new Intent();
			if(mIsSearchRoute)
			{
				// Opens the route's shop list, passing the route's name and shop ids.
				intent.putExtra("Name", mCurRouteArrays.get(position).getName());
				intent.putExtra("ShopIds", mCurRouteArrays.get(position).getShopIds());
				intent.putExtra("RightCode", mRightCode);
				
				// IsTodayRoute is added only when the calendar's route for the current work date
				// has this route's id.
				int routeId=CalendarDB.getInstance().getRouteIdByDate(GpsUtils.getWorkDate());
				if(routeId == mCurRouteArrays.get(position).getId())//是本天线路
					intent.putExtra("IsTodayRoute", true);
				
				intent.setClass(TempVisitQueryShopListActivity.this, SingleRouteShopListActivity.class);
			}
			else
			{
				// A shop with any status other than 0 gets only a toast about pending deletion
				// review and opens nothing.
				if(mCurShopArrays.get(position).getStatus() != 0)
				{
					new WarningView().toast(TempVisitQueryShopListActivity.this, 
											"该门店处于删除待审核状态");
					return;
				}
				intent.putExtra("ShopId", mCurShopArrays.get(position).getId());
				intent.putExtra("IsTempVisit", true);
				intent.putExtra("RightCode", mRightCode);
                intent.setClass(TempVisitQueryShopListActivity.this, ShopDetailActivity.class);
			}
            startActivity(intent);
		}
		
	};
	

	@Override
	protected void onResume() 
	{
		super.onResume();
		// In route mode nothing is reloaded, so the route data stays as loaded in onCreate or
		// restored from state.
		if(mIsSearchRoute == false)
		{
			// 获取门店数据
			getShopData();
			refreshList(mKey);
		}
	}
	
    /**
     * Redraws the rows without reloading or filtering again, so the visit state of each row is
     * read afresh in getView; the tab host calls this on resume.
     */
    public void refreshData()
	{
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}
    
	private class AlreadyReportedAdapter extends BaseAdapter
    {
		/**
		 * Visit tag text, appended to the label for visit state 2.
		 */
		String visit;
    	public AlreadyReportedAdapter()
    	{
    		super();
    		visit = SystemCodeDB.getInstance().getVisitTag();
    	}
		@Override
		public int getCount()
		{
			return mIsSearchRoute ? mCurRouteArrays.size() : mCurShopArrays.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null; rows are read from the mCur lists by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
        {
        	ViewHolder holder;
        	if (convertView == null)
            {
        		convertView = LayoutInflater.from(TempVisitQueryShopListActivity.this)
        									.inflate(R.layout.common_2_line_listview_item, null);
                holder = new ViewHolder();        
                holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
                holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);     
                holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
   	
        	if(mIsSearchRoute)
        	{
        		holder.tx1.setText(mCurRouteArrays.get(position).getName());
        		holder.tx2.setText(mCurRouteArrays.get(position).getCode());
        		// Route rows hide the third text with INVISIBLE, which keeps its space in the
        		// layout.
        		holder.tx3.setVisibility(View.INVISIBLE);
        	}
        	else
        	{
        		holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
                holder.tx2.setText(mCurShopArrays.get(position).getCustomerAddress());
                holder.tx3.setVisibility(View.VISIBLE);
                // The visit state is queried from VisitedShopDB for each bound row. States 1, 2
                // and 3 pick different labels, and any other value clears the text, which matters
                // because recycled views keep their old text.
                int state = VisitedShopDB.getInstance().getShopVisitState(
						mCurShopArrays.get(position).getId());
                if (state == 1)
                {
                	holder.tx3.setText(R.string.visit_visitmainlineactivity_already_jump);
                }
				else if (state == 2)
				{
					holder.tx3.setText(getResources().getString(R.string.visit_already) + visit);
				}
                else if(state == 3)
				{
                	holder.tx3.setText(R.string.visit_visitmainlineactivity_already_order);
				}
                else
                {
                	holder.tx3.setText("");
                }
        	}
        	
        	// Applied on every bind, so both modes show the second line in the same gray, small
        	// style.
        	holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
        	holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_list_small));
        	
            return convertView;
        }
        
        class ViewHolder
        {
            TextView tx1;
            TextView tx2;
            TextView tx3;
        }
    }
}
