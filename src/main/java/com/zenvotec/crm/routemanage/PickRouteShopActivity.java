/*
 * Lets the user pick shops to add to a route that is being created or modified. The route code,
 * name and already chosen shop ids arrive as Intent extras, with the ids as one
 * semicolon-separated string in mShopIds. The candidate list is either the list a high-level
 * search passed in or every shop from ShopDB. resetAdapter and refreshList filter it into
 * mCurShopArrays, and mSelectFlag holds a checked flag for the row at the same index. The add
 * button appends the checked ids to mShopIds, writes the route to RouteDB and opens
 * AdjustShopActivity. The back key and the title action forward the same route extras to the
 * high-level search or to AdjustShopActivity, then finish.
 */
package com.zenvotec.crm.routemanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.shopmanage.HighLevelQueryShopActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class PickRouteShopActivity extends UniversalUIActivity
{
	/**
	 * Replaced by a new instance on every resetAdapter call; refreshList and the click listener
	 * only notify it.
	 */
	private PickRouteShopAdapter mAdapter;
	private ListView mListView;	
	private ArrayList<FormShop> mAllShopArrays;	// 要显示的数据链进队列
	private boolean mIsModifyRouteFlag = false;
	/**
	 * Kept without a trailing separator, e.g. "3;7"; resetAdapter and refreshList split it on ";"
	 * to hide these shops.
	 */
	private String 	mShopIds = "";			// 路线添加的门店ID
	/**
	 * Only forwarded in extras; each `mRouteId == -1 ? -1 : mRouteId` evaluates to mRouteId either
	 * way.
	 */
	private int 	mRouteId ;
	private String  mCode = "";
	private String  mName = "" ;
	private boolean mIsAdd;
	private ArrayList<FormShop> mCurShopArrays = new ArrayList<FormShop>();		// 当前list中显示的内容
	private ArrayList<Boolean> mSelectFlag;	// 显示的list中对应的选择的情况
	/**
	 * Filled by AddRouteShop with the ids of checked rows, in row order.
	 */
	private ArrayList<Integer>	mShopIdList;
	/**
	 * Ids of shops already placed in some route, reloaded from RouteDB by resetAdapter; drives the
	 * status filter and each row's status label.
	 */
	private ArrayList<Integer>	mShopIdArrays;
	private Spinner mStatusSpinner;
	/**
	 * The filters compare the selected label with string resources rather than using the spinner
	 * position directly.
	 */
	private String[] mStatusStrs;
	/**
	 * Current keyword; saved and restored across recreation so resetAdapter can reapply it.
	 */
	private String mKey = "";
	/**
	 * True when launched by the high-level search; then mAllShopArrays comes from the
	 * "mCurShopArrays" extra and the search bar is hidden.
	 */
	private boolean mIsRouteShopHighLevelSearch;
	
	/**
	 * Kept so that the first rebuild triggered by the spinner still knows whether the activity was
	 * recreated. In that case it leaves mSelectFlag for onRestoreInstanceState to fill.
	 */
	private Bundle mSavedInstanceState;
	/**
	 * Reads the route state from the Intent, builds the layout and controls, then builds the list.
	 * initControlView must run before resetAdapter, because resetAdapter needs mListView and,
	 * outside search mode, mStatusSpinner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mSelectFlag = new ArrayList<Boolean>();
		mShopIdList = new ArrayList<Integer>();
		mShopIdArrays = new ArrayList<Integer>();
		mAllShopArrays = new ArrayList<FormShop>();
		mCurShopArrays = new ArrayList<FormShop>();
		mStatusStrs = new String[]{getResources().getString(R.string.no_arrange), 
								   getResources().getString(R.string.already_arrange),
								   getResources().getString(R.string.ordermanage_ordermanageactivity_total)};
	
		Intent intent = getIntent();
		mShopIds = intent.getStringExtra("mShopIds");
		mRouteId  = intent.getIntExtra("mRouteId", 0);
		mIsModifyRouteFlag  = intent.getBooleanExtra("mIsModifyRouteFlag", false);
		mCode = intent.getStringExtra("RouteCode");
		mName = intent.getStringExtra("RouteName");	
		mIsRouteShopHighLevelSearch = intent.getBooleanExtra("mIsRouteShopHighLevelSearch", false);
		// Only kept in high-level search mode; otherwise the next step replaces it with every shop
		// in ShopDB.
		mAllShopArrays = (ArrayList<FormShop>)intent.getSerializableExtra("mCurShopArrays");
		mIsAdd = intent.getBooleanExtra("IsAdd", false);
		
		if(!mIsRouteShopHighLevelSearch)
		{
			mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
		}
		
		// The title action leaves this screen: to the high-level search in search mode, to
		// AdjustShopActivity when the route already has shops, and in every case it finishes.
		initLayoutAndTitle(R.layout.common_listview3_activity, 
						   getResources().getString(R.string.add) +SystemCodeDB.getInstance().getShopTag(),
						   "",
						   new YXOnClickListener() {
							
							@Override
							public void onNewClick(View v) {
								Intent intent = new Intent();
								
								if(mIsRouteShopHighLevelSearch)
								{
						    		intent.putExtra("mShopIds", mShopIds);
						    		intent.putExtra("mIsRouteShopHighLevelSearch", true);
						    		intent.putExtra("mRouteId", mRouteId == -1 ? -1 : mRouteId);
						    		intent.putExtra("RouteCode", mCode);
						    		intent.putExtra("RouteName", mName); 
						    		intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);
									intent.setClass(PickRouteShopActivity.this, HighLevelQueryShopActivity.class);
									startActivity(intent);
								}
								else if(!mShopIds.equals(""))
								{
									intent.putExtra("mShopIds", mShopIds);
						    		intent.putExtra("mRouteId", mRouteId == -1 ? -1 : mRouteId);
						    		intent.putExtra("RouteCode", mCode);
						    		intent.putExtra("RouteName", mName); 
						    		intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);
									intent.setClass(PickRouteShopActivity.this, AdjustShopActivity.class);
									startActivity(intent);
								}
								finish();
							}
						}, null);
		
		// Only the fourth bottom slot is used, as the Add button.
		initBottomButton(0, null, 0, null,
						 0, null,
						 R.string.add ,
						 new YXOnClickListener() {
							
							@Override
							public void onNewClick(View v) {
								AddRouteShop();
							}
						}, 
						0, null);	
		
		
		initControlView();
		
		mSavedInstanceState = savedInstanceState;
		resetAdapter(savedInstanceState);
	}
	
	/**
	 * Collects the ids of rows whose flag in mSelectFlag is set, using mCurShopArrays at the same
	 * index, and appends them to mShopIds. Example: with mShopIds "3;7" and rows 12 and 15
	 * checked, shopIdsTemp becomes "12;15;", mShopIds becomes "3;7;12;15;", and the last character
	 * is cut to give "3;7;12;15".
	 */
	private void AddRouteShop()
	{
		boolean isSelect = false;
		int i;
	
		for (i = 0; i < mSelectFlag.size(); ++i)
		{
			boolean flag = mSelectFlag.get(i);
			if (flag)
			{
				isSelect = true;
				mShopIdList.add(mCurShopArrays.get(i).getId());
			}
		}
		
		if (isSelect)
		{
			String shopIdsTemp = "";
			
			for (i = 0; i < mShopIdList.size(); ++i)
			{
				shopIdsTemp += mShopIdList.get(i) + ";";
			}
			
			// With no earlier ids, only the trailing ";" is removed, so "12;15;" becomes "12;15".
			if(mShopIds.equals(""))
			{
				if (shopIdsTemp != null && shopIdsTemp.length() > 0)
				{
					mShopIds = shopIdsTemp.substring(0,shopIdsTemp.length()-1);
				}
			}
			else
			{
				mShopIds += ";";
				mShopIds +=shopIdsTemp;
				mShopIds = mShopIds.substring(0, mShopIds.length() - 1);
			}
			
			// Modifying a route passes -2 and creating one passes -1. An uncommitted record in
			// RouteDB is updated; otherwise a new one is saved.
			if(mIsModifyRouteFlag)
			{
				if(RouteDB.getInstance().isHasNoCommitModifyRoute())
				{
					RouteDB.getInstance().modifyData(mCode, -2, mName, mShopIds);
				}
				else
				{
					RouteDB.getInstance().saveData(mCode, -2, mName, mShopIds);
				}
			}
			else
			{
				if(RouteDB.getInstance().isHasNoCommitRoute())
				{
					RouteDB.getInstance().updateData(mCode, -1, mName, mShopIds);
				}
				else
				{
					RouteDB.getInstance().saveData(mCode, -1, mName, mShopIds);
				}
			}
			
			finish();
			
			// The updated id list and route fields go to AdjustShopActivity.
			Intent intent = new Intent();
			intent.putExtra("mShopIds", mShopIds);
			intent.putExtra("mRouteId", mRouteId == -1 ? -1 :mRouteId );
			intent.putExtra("RouteCode", mCode);
			intent.putExtra("RouteName", mName); 
			intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);
			intent.putExtra("IsAdd", mIsAdd);
			intent.setClass(this, AdjustShopActivity.class);
			startActivity(intent);
		}
		else
		{
			// Nothing checked: a toast is shown, and no data is saved or changed.
			WarningView warning = new WarningView();
			warning.toast(this, getResources().getString(R.string.routemanage_adjustshopactivity_please_choose));
		}		
	}
	
	private void initControlView()
	{
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		
		// In high-level search mode the spinner, keyword box and search button are never set up,
		// so mStatusSpinner stays null. refreshList is reachable only from the keyword watcher, which
		// exists only when they are set up.
		if(mIsRouteShopHighLevelSearch)
		{
			((LinearLayout)findViewById(R.id.linearlayout_searchbar)).setVisibility(View.GONE);
		}
		else
		{
			mStatusSpinner = (Spinner)findViewById(R.id.spinner_status);
			mStatusSpinner.setVisibility(View.VISIBLE);			
			// This local adapter belongs to the spinner only and is not the list adapter field.
			ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,R.layout.common_spinner, mStatusStrs);
			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mStatusSpinner.setAdapter(mAdapter);
			mStatusSpinner.setOnItemSelectedListener(mStatusSelectListener);
			
			Button highLevelButton = (Button)findViewById(R.id.button_highlevel);
			highLevelButton.setVisibility(View.VISIBLE);
			highLevelButton.setOnClickListener(highLevelClickListener);
			
			final EditText edit = (EditText)findViewById(R.id.edit_key);
			final Button btnClear =(Button)findViewById(R.id.button_clearedit);
			
			String hint = SystemCodeDB.getInstance().getShopTag()+
			getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
			
			edit.setHint(hint);
			// Every edit re-filters the list with the full current text. Any checks are cleared
			// because refreshList resets mSelectFlag.
			edit.addTextChangedListener(new TextWatcher() {

			    private CharSequence temp;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) 
				{
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) 
				{
					temp = s;
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// temp was set by onTextChanged, which runs before afterTextChanged for the
					// same edit.
					mKey = temp.toString();
					refreshList(mKey);
					
					if(mKey.length() == 0)
					{
						btnClear.setVisibility(View.GONE);
					}
					else
					{
						btnClear.setVisibility(View.VISIBLE);
					}
				}
			});
	
			btnClear.setOnClickListener(new YXOnClickListener() {
	
				@Override
				public void onNewClick(View v) {
					// 注意次序
					btnClear.setVisibility(View.GONE);
					refreshList("");
					// setText("") fires the watcher again, which sets mKey to "" and refreshes
					// once more.
					edit.setText("");
				}
			});
		}	
	}
	
	/**
	 * Rebuilds mCurShopArrays from mAllShopArrays by keyword and spinner status, then unchecks
	 * every row. It keeps the current adapter and only notifies it. The filtering matches the
	 * non-search branch of resetAdapter.
	 */
	protected void refreshList(String key) {		
		ArrayList<Integer> mShopIdsAry = new ArrayList<Integer>();
		if((mShopIds != null)&&(!mShopIds.equals("")))
		{
			String [] ary;
			// Each piece must be a number; Integer.parseInt throws on anything else, including an
			// empty piece.
			ary = mShopIds.split(";");
			for(int i=0;i<ary.length;i++)
			{
				mShopIdsAry.add(Integer.parseInt(ary[i]));
			}
		}
		
		boolean isSZM = false;
		
		if(key.length()>0)
		{
			// Decides between initials matching and substring matching from the key's first byte
			// in the default charset. For "ab", 'a' is a letter, so initials are used. A CJK
			// character starts with a byte of 0x80 or more, which becomes a negative int and is
			// not a letter, so plain substring matching is used.
			isSZM =  Character.isLetter(key.getBytes()[0]);
		}
		mCurShopArrays.clear();
		
		int index = mStatusSpinner.getSelectedItemPosition();

		// "Already arranged" keeps shops that are in some route but not in this route's list. "Not
		// arranged" keeps shops in neither. The remaining label keeps any shop not in this route's
		// list.
		if(mStatusStrs[index].equals(getResources().getString(R.string.already_arrange)))
		{
			for (int i = 0; i < mAllShopArrays.size(); ++i)
			{
				FormShop shop = mAllShopArrays.get(i);
				if(isContainKey(isSZM, key,shop))
				{
					if(mShopIdArrays.contains(shop.getId()))
					{
						if (!mShopIdsAry.contains(shop.getId()))
						{
							mCurShopArrays.add(shop);
						}
					}
				}
			}
		}
		else if(mStatusStrs[index].equals(getResources().getString(R.string.no_arrange)))
		{
			for (int i = 0; i < mAllShopArrays.size(); ++i) {
				FormShop shop =mAllShopArrays.get(i);
				if(isContainKey(isSZM, key,shop))
				{
					if (!mShopIdArrays.contains(shop.getId())&&!mShopIdsAry.contains(shop.getId())) 
					{
						mCurShopArrays.add(shop);
					}
				}
			}
		}
		else
		{
			for (int i = 0; i < mAllShopArrays.size(); ++i) {
				
				FormShop shop =mAllShopArrays.get(i);
				
				if(isContainKey(isSZM, key,shop))
				{
					if (!mShopIdsAry.contains(shop.getId()))
					{
						mCurShopArrays.add(shop);
					}
				}
				
			}
		}
		
			
			// The flag list is rebuilt to match the new row count, because the adapter indexes
			// both lists by position.
			mSelectFlag.clear();
			for (int j = 0; j < mCurShopArrays.size(); ++j)
			{
				mSelectFlag.add(false);
			}
		
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * A null shop never matches and an empty key always matches. Otherwise the key must occur in
	 * the address or the name, either as a plain substring or, when isSzm is set, through
	 * isContainSZM.
	 */
	private boolean isContainKey(boolean isSzm, String key, FormShop shop){
		
		boolean bRet = false;
		if(shop != null){
			if(TextUtils.isEmpty(key)){
				bRet = true;
			}else {
						
				if(!isSzm){
					if((shop.getCustomerAddress() != null && shop.getCustomerAddress().contains(key))
							|| (shop.getCustomerName() != null && shop.getCustomerName().contains(key))){
						bRet = true;
					}
				}else {
					boolean isShopNameContain = isContainSZM(key, shop.getCustomerName());
					boolean isAddressContain  = isContainSZM(key, shop.getCustomerAddress());
					if(isShopNameContain
					|| isAddressContain){
						bRet = true;
					}
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Converts searchStr to initials with GpsUtils.GB2PinyinSzmStr and requires every non-blank
	 * space-separated word of the key, uppercased, to appear in them. For example, "ab cd" needs
	 * both "AB" and "CD", and a key of only spaces returns false.
	 */
	private boolean isContainSZM(String key, String searchStr){
		
		boolean bRet = false;
		if(key == null || searchStr == null){
			return bRet;
		}
		
		String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);		
		
		String[] keyWordStr = key.split(" ");
		for (int k = 0; k < keyWordStr.length; k++)
		{
			if (keyWordStr[k].trim().length() == 0)
			{
				continue;
			}
			if (pingyin.contains(keyWordStr[k].toUpperCase()))
			{
				bRet = true;
			}
			else 
			{
				bRet = false;
				break;
			}
		}
		
		return bRet;
	}
	/**
	 * Hands the route state to HighLevelQueryShopActivity and closes this screen, so the state
	 * survives only in those extras.
	 */
	private View.OnClickListener highLevelClickListener = new YXOnClickListener() {			
		@Override
		public void onNewClick(View v) 
		{
			Intent intent=new Intent();
	    	intent.putExtra("mShopIds", mShopIds);
	    	intent.putExtra("mIsRouteShopHighLevelSearch", true);
	    	intent.putExtra("mRouteId", mRouteId == -1 ? -1 : mRouteId);
	    	intent.putExtra("RouteCode", mCode);
	    	intent.putExtra("RouteName", mName); 
	    	intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);
			intent.setClass(PickRouteShopActivity.this, HighLevelQueryShopActivity.class);
			startActivity(intent);
			finish();
		}
	};
	/**
	 * Every status change rebuilds the list through resetAdapter. The first call receives the
	 * saved bundle, so flags restored after recreation are kept. The field is then cleared, so
	 * later changes reset the checks.
	 */
	private AdapterView.OnItemSelectedListener mStatusSelectListener = new AdapterView.OnItemSelectedListener() 
	{
		@Override
		public void onItemSelected(AdapterView<?> parent,
				View view, int position, long id) {
			resetAdapter(mSavedInstanceState);
			mSavedInstanceState = null;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{
		}	
	};
	
	/**
	 * Rows whose getStatus() is nonzero cannot be checked and only show a warning toast. Other
	 * rows toggle their flag.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) 
		{	
			if(mCurShopArrays.get(position).getStatus()!=0)
			{
				WarningView warning = new WarningView();
				warning.toast(PickRouteShopActivity.this, "该门店处于删除待审核状态");
			}
			else
			{
				
				if(!mSelectFlag.get(position))
				{
					mSelectFlag.set(position, true);
				}
				else
				{
					mSelectFlag.set(position, false);
				}
				mAdapter.notifyDataSetChanged();
			}			
		}
	};
	/**
	 * Reloads mShopIdArrays from RouteDB, filters mAllShopArrays into mCurShopArrays and installs
	 * a new adapter. In search mode it only drops shops already in this route's list.
	 */
	public void resetAdapter(Bundle savedInstanceState)
	{
		// 读取路线中选择过的门店
		mShopIdArrays =RouteDB.getInstance().getAllRouteShopIds();
		
		ArrayList<Integer> mShopIdsAry = new ArrayList<Integer>();
		if((mShopIds != null)&&(!mShopIds.equals("")))
		{
			String [] ary;
			ary = mShopIds.split(";");
			for(int i=0;i<ary.length;i++)
			{
				mShopIdsAry.add(Integer.parseInt(ary[i]));
			}
		}
		
		mCurShopArrays.clear();
		// The high-level search result comes already filtered, so only shops already in this route
		// are removed. There is no keyword or status filter, and mStatusSpinner is never touched because
		// the search bar is hidden.
		if(mIsRouteShopHighLevelSearch)
		{
			for(int i=0; i < mAllShopArrays.size();i++)
			{
				if (!mShopIdsAry.contains(mAllShopArrays.get(i).getId()))
				{
					mCurShopArrays.add(mAllShopArrays.get(i));
				}
			}
			
		}
		else
		{
			String key = mKey ;
			boolean isSZM = false;
			
			if(key.length()>0)
			{
				isSZM =  Character.isLetter(key.getBytes()[0]);
			}
			mCurShopArrays.clear();
			
			int index = mStatusSpinner.getSelectedItemPosition();
			
			if(mStatusStrs[index].equals(getResources().getString(R.string.already_arrange)))
			{
					for (int i = 0; i < mAllShopArrays.size(); ++i)
					{

						FormShop shop = mAllShopArrays.get(i);
					
						if(isContainKey(isSZM, key,shop))
						{
							if(mShopIdArrays.contains(shop.getId()))
							{
								if (!mShopIdsAry.contains(shop.getId()))
								{
									mCurShopArrays.add(shop);
								}
							}
						}
					}
			}
			else if(mStatusStrs[index].equals(getResources().getString(R.string.no_arrange)))
			{
				for (int i = 0; i < mAllShopArrays.size(); ++i) {
					FormShop shop =mAllShopArrays.get(i);
					if(isContainKey(isSZM, key,shop))
					{
						if (!mShopIdArrays.contains(shop.getId())&&!mShopIdsAry.contains(shop.getId())) 
						{
							mCurShopArrays.add(shop);
						}
					}
				}
			}
			else
			{
				for (int i = 0; i < mAllShopArrays.size(); ++i) 
				{				
					FormShop shop =mAllShopArrays.get(i);
					
					if(isContainKey(isSZM, key,shop))
					{
						if (!mShopIdsAry.contains(shop.getId()))
						{
							mCurShopArrays.add(shop);
						}
					}
					
				}
			}
		}
		
		// When there is a saved bundle, the flags are left for onRestoreInstanceState, which runs
		// after onCreate and refills them.
		if(savedInstanceState == null)
		{
			mSelectFlag.clear();
			for (int j = 0; j < mCurShopArrays.size(); ++j)
			{
				mSelectFlag.add(false);
			}
		}
		
		mAdapter = new PickRouteShopAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * The back key does the same as the title action and then still passes the event to the
	 * superclass.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {   
        	if(mIsRouteShopHighLevelSearch)
        	{
        		Intent intent=new Intent();
        		intent.putExtra("mShopIds", mShopIds);
        		intent.putExtra("mIsRouteShopHighLevelSearch", true);
        		intent.putExtra("mRouteId", mRouteId == -1 ? -1 : mRouteId);
        		intent.putExtra("RouteCode", mCode);
        		intent.putExtra("RouteName", mName); 
        		intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);
				intent.setClass(PickRouteShopActivity.this, HighLevelQueryShopActivity.class);
				startActivity(intent);
        	}
        	else if(!mShopIds.equals(""))
			{
        		Intent intent = new Intent();
        		intent.putExtra("mShopIds", mShopIds);
        		intent.putExtra("mRouteId", mRouteId == -1 ? -1 : mRouteId);
        		intent.putExtra("RouteCode", mCode);
        		intent.putExtra("RouteName", mName); 
        		intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);
				intent.setClass(PickRouteShopActivity.this, AdjustShopActivity.class);
				startActivity(intent);
			}
             finish();
        }
        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Saves the keyword and the checked flags as a boolean array; the row list itself is rebuilt
	 * rather than saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		outState.putString("mKey", mKey);
		boolean[] flagAry;
		flagAry = new boolean[mSelectFlag.size()];
	
		for(int i=0;i<mSelectFlag.size();i++)
		{
			flagAry[i] = mSelectFlag.get(i);
		}
		outState.putBooleanArray("mSelectFlag", flagAry);
	}
	/**
	 * Restores the keyword and the flags; the list is not re-filtered here, and resetAdapter reads
	 * mKey the next time it runs.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		mKey = savedInstanceState.getString("mKey");
		boolean[] zs;
		// This array only supplies the length for the copy loop below.
		zs = new boolean[savedInstanceState.getBooleanArray("mSelectFlag").length];
		boolean[] flagAry = savedInstanceState.getBooleanArray("mSelectFlag");
		mSelectFlag.clear();
		for(int i=0;i<zs.length;i++)
		{
			mSelectFlag.add(flagAry[i]);
		}
		mAdapter.notifyDataSetChanged();
	}
    /**
     * Reads mCurShopArrays and mSelectFlag by position, so both lists must have the same length
     * whenever the list is drawn.
     */
    private class PickRouteShopAdapter extends BaseAdapter 
    {

		@Override
		public int getCount() 
		{
			return mCurShopArrays.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read mCurShopArrays directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			
			// Inflates and caches the row's views only for a new row; recycled rows reuse the
			// holder stored in their tag.
			if(convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(PickRouteShopActivity.this);
				convertView = inflater.inflate(R.layout.common_2_line_listview_image1_item, parent, false);
				
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_2);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_3);
				holder.image = (ImageView)convertView.findViewById(R.id.imageview_two_line_item_image);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}		
			
			// The row's check image follows mSelectFlag at the same position.
			if(mSelectFlag.get(position))
			{
				holder.image.setImageResource(R.drawable.imageview_multi_sel);
			}
			else
			{
				holder.image.setImageResource(R.drawable.imageview_multi_unsel);
			}
						
			holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
			// The middle line shows whether the shop is already in some route, based on
			// mShopIdArrays.
			holder.tx2.setText(mShopIdArrays.contains(mCurShopArrays.get(position).getId())
														? getResources().getString(R.string.already_arrange)
														: getResources().getString(R.string.no_arrange));
			holder.tx3.setText(mCurShopArrays.get(position).getCustomerAddress());
			
			return convertView;
		}	
    	/**
    	 * Holds the row's check image and its three text lines: name, status label and address.
    	 */
    	class ViewHolder
    	{
    		ImageView image;
    		TextView tx1;
    		TextView tx2;
    		TextView tx3;
    	}
    }

}
