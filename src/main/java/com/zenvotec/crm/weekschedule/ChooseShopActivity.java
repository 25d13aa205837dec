/*
 * Lets the user pick shops for a route from a list that can be filtered by name, address or pinyin
 * initials, and returns the picked shop ids and names to the caller. onCreate reads the intent
 * extras and either loads shops from the local ShopDB when Range is 0 or starts a remote query. It
 * then builds the title, the optional add button and the list. mAllShopArrays holds every loaded
 * shop and mCurShopArrays the filtered rows shown. mSelectFlag holds a checked flag for each row,
 * matched by position to mCurShopArrays, and mShopIdList holds the ids picked so far; refreshList
 * rebuilds the rows and flags from the other two lists. With IsModify false the screen is
 * read-only and shows only the shops already in ShopIdList.
 */
package com.zenvotec.crm.weekschedule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.shopmanage.DnFormShopArray;
import com.zenvotec.crm.shopmanage.QueryDefinedShopProtocol;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

public class ChooseShopActivity extends UniversalUIActivity 
{
	private ListView mListView;
	private PickRouteShopAdapter mAdapter;
	/**
	 * Defaults to true when the extra is missing; false hides the check images, disables the list
	 * and leaves out the add button.
	 */
	private boolean mIsModify = false;
	/**
	 * Ids of the picked shops; replaced by the ShopIdList extra in onCreate and edited in place by
	 * item clicks.
	 */
	private ArrayList<Integer> mShopIdList = new ArrayList<Integer>();
	private ArrayList<FormShop> mAllShopArrays = new ArrayList<FormShop>();
	private ArrayList<FormShop> mCurShopArrays = new ArrayList<FormShop>();
	/**
	 * One entry per row of mCurShopArrays; it must be rebuilt whenever that list changes, which
	 * refreshList does.
	 */
	private ArrayList<Boolean> mSelectFlag = new ArrayList<Boolean>();
	/**
	 * Current search text, saved with the instance state.
	 */
	private String mKey = "";
	private Dialog mProgressDialog;
	/**
	 * 0 loads shops from the local database; any other value is passed to the remote query.
	 */
	private int mRange = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		mIsModify = getIntent().getBooleanExtra("IsModify", true);
		mRange = getIntent().getIntExtra("Range", 0);
		mShopIdList = getIntent().getIntegerArrayListExtra("ShopIdList");
		int farnchisorId = getIntent().getIntExtra("FranchiserId", 0);
		if(mRange == 0)//本地客户
		{
			// A FranchiserId of 0 means all local shops, with no franchiser filter.
			if (farnchisorId == 0) 
			{
				mAllShopArrays = ShopDB.getInstance().getAllShopInfo();// 获取所有的客户,ArrayList <FormShop>
			} 
			else
			{
				mAllShopArrays = ShopDB.getInstance().getAllShopInfo(farnchisorId);// 获取所有的客户,ArrayList <FormShop>

			}
		}
		else
		{
			// Results arrive through QueryShopInformer, which replaces mAllShopArrays and
			// refreshes the list.
			queryShopInfo();
		}
		
		
		
		initLayout();
		
		// findViewById in initControlView depends on the layout handed to initLayoutAndTitle in
		// initLayout, so this order is kept.
		initControlView();
	}
	
	//查询客户信息
	private void queryShopInfo()
	{
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
		// Cancelling the dialog stops the pending query through the protocol singleton.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				QueryDefinedShopProtocol.getInstance().stopRequire();
			}
		});
		QueryDefinedShopProtocol.getInstance().startQueryDefinedShop(mRange, new JSONArray(), new QueryShopInformer());
	}
	
	private void initLayout()
	{
		if (mIsModify == false) 
		{
			// In read-only mode an empty preselection shows no shops, while a null list leaves
			// every loaded shop visible.
			if (mShopIdList != null && mShopIdList.size() == 0)
			{
				mAllShopArrays.clear();
			}
			// 只保留已选中的客户
			if (mShopIdList != null)
			{
				// Iterates backwards so that removing an entry does not shift the indexes still to
				// be checked.
				for (int i = mAllShopArrays.size() - 1; i >= 0; i--) 
				{
					if (!mShopIdList.contains(mAllShopArrays.get(i).getId())) 
					{
						mAllShopArrays.remove(i);
					}
				}
			}
		}
		// The title is the add label followed by the configured shop tag; the listener passed here
		// just closes the screen.
		initLayoutAndTitle(R.layout.common_listview3_activity, getResources().getString(R.string.add)+SystemCodeDB.getInstance().getShopTag(), "", new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) 
			{
				finish();
			}
		}, null);
		if (mIsModify == true)
		{
			// The add button exists only in edit mode and returns the picked shops through
			// AddRouteShop.
			initBottomButton(0, null, 0, null, 0, null, R.string.add, new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) 
				{
					AddRouteShop();
				}
			},0, null);
		}
	}
	
	//初始化布局和按钮等
	private void initControlView()
	{
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		// Filled before the adapter is created, since getCount and getView read mCurShopArrays and
		// mSelectFlag.
		refreshList("");
		mAdapter = new PickRouteShopAdapter();
		mListView.setAdapter(mAdapter);
		if(mIsModify == false)
		{
			mListView.setEnabled(false);
		}
		final EditText edit = (EditText) findViewById(R.id.edit_key);
		final Button btnClear = (Button)findViewById(R.id.button_clearedit);
		String hint = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		edit.setHint(hint);
		
		//为编辑框添加文本改变监听
		edit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 改变后的文本    		

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// temp holds the text from the last onTextChanged, which runs before
				// afterTextChanged for the same edit.
				mKey = temp.toString();
				refreshList(mKey);
				// Setting the adapter again makes the list reload from the rebuilt rows.
				mListView.setAdapter(mAdapter);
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
        		//清空编辑框
         btnClear.setOnClickListener(new YXOnClickListener(){
        	 @Override
        	 public void onNewClick(View v){
        		 btnClear.setVisibility(View.GONE);
        		 // setText also fires the text watcher, which refreshes the list with an empty key
        		 // as well.
        		 edit.setText("");
        		 refreshList("");
        		 mListView.setAdapter(mAdapter);
        	 }
        	 	 
         });
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// Toggles the row and keeps mShopIdList in step: checking appends the shop id, and
			// unchecking removes the first matching entry.
			mSelectFlag.set(position, !mSelectFlag.get(position));
			int shopId = mCurShopArrays.get(position).getId();
			if (mSelectFlag.get(position) == false) 
			{
				for (int i = 0; i < mShopIdList.size(); i++) 
				{
					if (shopId == mShopIdList.get(i)) 
					{
						// remove(int) removes by index here, not by value.
						mShopIdList.remove(i);
						break;
					}		
				}
			} 
			else
			{

				mShopIdList.add(shopId);
			}
			mAdapter.notifyDataSetChanged();
		}	
	};
	
	
	private class PickRouteShopAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return mCurShopArrays.size();
		}

		@Override
		public Object getItem(int position) 
		{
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
			ViewHolder holder = null;
	        if (convertView == null) {
	            convertView = LayoutInflater.from(ChooseShopActivity.this).inflate(R.layout.common_2_line_listview_image1_item, null);
	            holder = new ViewHolder();
	            holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_1);
	        	holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_3);
	        	holder.image = (ImageView) convertView.findViewById(R.id.imageview_two_line_item_image);
	            convertView.setTag(holder);
				// Hidden only when a row view is created; in read-only mode every row is created
				// this way, so recycled rows stay hidden.
				if (mIsModify == false) 
				{
					holder.image.setVisibility(View.GONE);
				}
	        } 
	        else 
	        {
	            holder = (ViewHolder) convertView.getTag();
	        }
			// The check image follows mSelectFlag, so the flags must stay as long as
			// mCurShopArrays.
			if(mSelectFlag.get(position) == true)
			{
				holder.image.setImageResource(R.drawable.imageview_multi_sel);
			}
			else
			{
				holder.image.setImageResource(R.drawable.imageview_multi_unsel);
			}
			holder.tx1.setText(mCurShopArrays.get(position).getCustomerName());
			holder.tx3.setText(mCurShopArrays.get(position).getCustomerAddress());
			return convertView;
		}
		
		class ViewHolder  
        {  
        	TextView tx1;  
        	TextView tx3;  
        	ImageView image;  
        } 
		
	}
	
	/*-----------------------------三拍查询客户开始----------------------------*/
	private class QueryShopInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType obj) throws IOException 
		{
			// The dialog is closed before any result handling, on success and failure alike.
			mProgressDialog.cancel();
			// 1 means success; any other ack goes to WarningView to show its message.
			if(ack == 1)
			{
				DnFormShopArray queryResult = (DnFormShopArray)obj;				
				if(queryResult != null)
				{
					ArrayList<FormShop> queryList = queryResult.getQueryFormShopResultList();
					if(queryList.size() == 0)
					{
						String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
						new WarningView().toast(ChooseShopActivity.this, hint);
					}
					else 
					{
						// Replaces the loaded shops; in read-only mode they are trimmed to the
						// preselected ids, as initLayout does for local data.
						mAllShopArrays = queryList;
						if (mIsModify == false && mShopIdList != null)
						{
							for (int i = mAllShopArrays.size() - 1; i >= 0; i--) 
							{
								if (!mShopIdList.contains(mAllShopArrays.get(i).getId())) 
								{
									mAllShopArrays.remove(i);
								}
							}
						}
						// Rebuilds the unfiltered rows and flags; search text already typed is not
						// reapplied here.
						refreshList("");
						mAdapter.notifyDataSetChanged();
					}
				}
				else if(queryResult == null)
				{
					String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
					new WarningView().toast(ChooseShopActivity.this, hint);
				}
			}
			else
			{
				new WarningView().toast(ChooseShopActivity.this, ack,null);	
			}
		}
	}
	/*-----------------------------三拍查询客户结束----------------------------*/
	
	/**刷新ListView数据列表
	 * @param key要匹配的字符串
	 */
	protected void refreshList(String key)
	{
		// Clearing matters only for the search path, which appends into this list; the empty-key
		// path replaces it with a shallow copy of mAllShopArrays.
		mCurShopArrays.clear();
		if (key.length() == 0)
		{
			mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
		} 
		else
		{
			boolean isShopName = false;// 是否是客户名称
			boolean isShopAddr = false;// 是否是客户地址	
			boolean isSZM      = false;// 是否字母模糊	
			// Only the first byte of the key sets the mode. An ASCII letter switches to
			// pinyin-initial matching, and anything else, such as a digit, to plain substring
			// matching on address and name.
			if((key.getBytes()[0] >=97 && key.getBytes()[0] <=122) || ((key.getBytes()[0] >=65 && key.getBytes()[0] <=90)))
			{
				isSZM = true;
			}
			for (int i = 0; i < mAllShopArrays.size(); i++) 
			{
				if(!isSZM)// 按名称或地址直接匹配
				{
					FormShop pShopResult = mAllShopArrays.get(i);
					if ((pShopResult.getCustomerAddress() != null && pShopResult.getCustomerAddress().contains(key)) || 
							(pShopResult.getCustomerName() != null && pShopResult.getCustomerName().contains(key)))
					{
						mCurShopArrays.add(pShopResult); // 添加数据
					}
				}
				else
				{
					isShopName = isContainSZM(key, mAllShopArrays.get(i).getCustomerName());
					isShopAddr = isContainSZM(key, mAllShopArrays.get(i).getCustomerAddress());
					if (isShopName || isShopAddr) 
					{
						mCurShopArrays.add(mAllShopArrays.get(i));
					}
				}
			}
		}
		// Each row is checked when its shop id is in mShopIdList, so picks survive across
		// searches.
		mSelectFlag.clear();
		for (int i = 0; i < mCurShopArrays.size(); i++) 
		{
			mSelectFlag.add(false);
			for (int j = 0; j < mShopIdList.size(); j++) 
			{
				if (mCurShopArrays.get(i).getId()==mShopIdList.get(j)) 
				{
					mSelectFlag.set(i, true);
				}
			}
		}
	}
	
	/**用拼音首字母进行模糊匹配再进行精确匹配
	 * @param key关键字，
	 * @param searchStr要匹配的字符串
	 * @return 是否包含含有查询字符串
	 */
	private boolean isContainSZM(String key,String searchStr)
	{
		//分析keyStr
		boolean isContain = false;
		if(key == null || searchStr == null)
		{
			return isContain;
		}
		// Initials of searchStr; each space-separated word of key must occur in them, either
		// upper-cased or as typed.
		String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
		String keyWordStr[] = key.split(" ");
		for (int k = 0; k < keyWordStr.length; k++) 
		{
			if(keyWordStr[k].trim().length() ==0)
			{
				continue;
			}
			if(pingyin.contains(keyWordStr[k].toUpperCase())||pingyin.contains(keyWordStr[k]))
			{
				isContain = true;
			}
			else
			{
				// One missing word fails the whole match. Example: key "ab cd" matches only if the
				// initials contain AB or ab and also CD or cd; a key of only spaces returns false.
				isContain = false;
				break;
			}
		}   
		return isContain;
	}

	
	private void AddRouteShop()//添加线路客户
	{
		// Names are collected in the order of mAllShopArrays and only for ids found there, so the
		// name list can be shorter than the id list or in a different order.
		ArrayList<String> shopNameList = new ArrayList<String>();
		for (int i = 0; i < mAllShopArrays.size(); i++) 
		{
			for (int j = 0; j < mShopIdList.size(); j++) 
			{
				if (mAllShopArrays.get(i).getId() == mShopIdList.get(j))
				{
					shopNameList.add(mAllShopArrays.get(i).getCustomerName());
				}
			}
		}
		// An empty selection shows a prompt and keeps the screen open.
		if (mShopIdList == null || mShopIdList.size() == 0) 
		{
			new WarningView().toast(ChooseShopActivity.this,getResources().getString(R.string.routemanage_adjustshopactivity_please_choose));
		}
		else
		{
			Bundle resultBundle = new Bundle();
			Intent resultIntent = new Intent();
			// The caller gets the ids under ShopIdList and the matching names under ShopNameList.
			resultBundle.putIntegerArrayList("ShopIdList", mShopIdList);
			resultBundle.putStringArrayList("ShopNameList", shopNameList);
			resultIntent.putExtras(resultBundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}
	
	@Override
	public  boolean  onKeyDown(int keyCode,  KeyEvent event) 
	{
		if (keyCode ==  KeyEvent.KEYCODE_BACK)
			this.finish();
		return   super .onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("mKey", mKey);
		// mSelectFlag is an ArrayList, so it can be stored as a Serializable.
		outState.putSerializable("mSelectFlag", mSelectFlag);
		outState.putIntegerArrayList("mShopIdList", mShopIdList);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate has rebuilt the list from the intent, so the saved picks and flags
		// replace those; the rows are not filtered again by the restored mKey.
		mKey = savedInstanceState.getString("mKey");
		mShopIdList = savedInstanceState.getIntegerArrayList("mShopIdList");
		mSelectFlag = (ArrayList<Boolean>) savedInstanceState.getSerializable("mSelectFlag");
		mAdapter.notifyDataSetChanged();
	}
}
