/*
 * Lists the shops registered under one policy scheme, lets the user filter them by keyword, and
 * opens either route planning to a shop or that shop's scheme list. onCreate reads the scheme form
 * and ids from the intent, builds the title and list, then starts a server query whose reply
 * arrives in ShemeShopDetailInformer. The informer fills mShopList with every returned shop, and
 * refreshList rebuilds mCurShopArrays, the filtered subset that the adapter and both click
 * handlers index by position. The search watcher, the clear button and the informer all change the
 * visible rows only through refreshList.
 */
package com.zenvotec.crm.policycheck;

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

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PolicyCheckSchemeShopListActivity extends UniversalUIActivity{
	private ListView mListView;
	private EditText mSearchEdit;
	private Button mBtnClear;
    private ProgressDialog mProgressDialog;//加载数据框
	private ArrayList<GroupPolicyRegisterQueryForm> mCurShopArrays;//点击过滤，查询出的所有门店
	private ArrayList<GroupPolicyRegisterQueryForm> mShopList;//范围内所有门店
	private shopListaAdapter mAdapter;
	private BaseDbIoProtocol mBaseDbIoProtocol;
	private int mGroupId;
	private int mPersonId;
	private GroupPolicyListQueryForm mShemeForm;
	private int mPolicyId;
	
	/**
	 * Lists start empty so the adapter can report zero rows before the query returns; mShemeForm
	 * is replaced from the intent in initPara.
	 */
	public PolicyCheckSchemeShopListActivity(){
		mCurShopArrays = new ArrayList<GroupPolicyRegisterQueryForm>();
		mShopList = new ArrayList<GroupPolicyRegisterQueryForm>();
		mShemeForm = new GroupPolicyListQueryForm();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initTitle reads the form set by initPara, and the informer started by
		// queryShopList uses mAdapter and mSearchEdit created in initCtrl.
		initPara();
		initTitle();
		initCtrl();
		queryShopList();
	}
	
	private void initPara(){
		mShemeForm = (GroupPolicyListQueryForm) getIntent().getSerializableExtra("shemeForm");
	    // Ids default to 0 when the intent lacks them.
	    mPolicyId = getIntent().getIntExtra("policyId",0);
		mPersonId = getIntent().getIntExtra("personId",0);
		mGroupId = getIntent().getIntExtra("groupId",0);
	}
	
	private void initTitle(){
		initLayoutAndTitle(R.layout.common_listview3_activity, mShemeForm.getPolicyName(),
				"", new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}, null);
	}
	
	private void initCtrl(){
		String hint = "门店" +
				getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		mSearchEdit = (EditText) findViewById(R.id.edit_key);
		mSearchEdit.setHint(hint);
		mSearchEdit.addTextChangedListener(editTextWatcherListener);
		
		mBtnClear = (Button) findViewById(R.id.button_clearedit);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		mAdapter = new shopListaAdapter();
		mListView.setAdapter(mAdapter);
		// Clearing also triggers the text watcher, so the full list is applied once here and once
		// more through afterTextChanged.
		mBtnClear.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				mBtnClear.setVisibility(android.view.View.GONE);
				refreshList("");
				mSearchEdit.setText("");
			}
		});
		((Button)  findViewById(R.id.button_choose)).setVisibility(View.GONE);
		
	}
	
	private void queryShopList() {
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_PolicyRegisterShopList_Query_M",new ShemeShopDetailInformer());
		// The reply is delivered to ShemeShopDetailInformer, which closes the progress dialog
		// shown next.
		mBaseDbIoProtocol.startDbBaseProcess(mGroupId, mPersonId,mPolicyId, 1, 500);
		showLoadProgressView();
	}
	private void showLoadProgressView() {
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		// Cancelling the dialog stops the pending query, so no informer update follows.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				mBaseDbIoProtocol.stopDbProcess();
			}
		});
	}
	
	private class ShemeShopDetailInformer implements Informer {
		/**
		 * Only ack 1 parses the reply; any other ack goes to WarningView to pick its message, and
		 * every path ends by closing the progress dialog.
		 */
		public void informer(int ack, AppType obj) throws IOException {
			if (ack == 1) {
				if (obj instanceof DnDbIoProtocol) {
					DnDbIoProtocol result = (DnDbIoProtocol) obj;
					String resultStr = result.getResult();
					if (resultStr != null && resultStr.length() > 0) {
						JSONArray jsonArray;
						try {
							// The reply is a JSON array whose first element is itself the JSON
							// text of the shop array, parsed by fastjson into forms; optString
							// yields an empty string when that element is missing.
							jsonArray = new JSONArray(resultStr);
							String jsonStr = jsonArray.optString(0);
							List<GroupPolicyRegisterQueryForm> resultInfos = JSON.parseArray(jsonStr,
									GroupPolicyRegisterQueryForm.class);
						    // The full list is replaced, never merged, so a second reply discards
						    // the previous shops.
						    mShopList.clear();
						    if (resultInfos != null) {
						    	mShopList.addAll(resultInfos);
						    }
						    mCurShopArrays.clear();
						    // The adapter reads the mCurShopArrays field on every call, so
						    // re-applying the key still shown in the search field is enough.
						    refreshList(mSearchEdit.getText().toString());
					     	mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							new WarningView().toast(PolicyCheckSchemeShopListActivity.this, "查询有误,请重新查询!");
						}
					} else {
						WarningView w = new WarningView();
						w.toast(PolicyCheckSchemeShopListActivity.this, "查询记录不存在,请重新查询!");
						
					}
				} else {
					WarningView w = new WarningView();
					w.toast(PolicyCheckSchemeShopListActivity.this, "查询有误,请重新查询!");
				}
			} else {
				new WarningView().toast(PolicyCheckSchemeShopListActivity.this, ack, null);
			}
			cancelProgress();
		}
	}

	
	/**
	 * Nulling the field after cancel makes later calls no-ops.
	 */
	private void cancelProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	
	private class shopListaAdapter extends BaseAdapter {
		public shopListaAdapter() {
		}

		/**
		 * Reads the mCurShopArrays field on each call, so the new list object assigned by
		 * refreshList's clone is picked up without a new adapter.
		 */
		public int getCount() {
			return mCurShopArrays.size();
		}

		public Object getItem(int position) {
			return mCurShopArrays.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		
		class ViewHolder {
			TextView tx1;
		    ImageView image;
		    TextView tx3;
		    TextView tx4;
		}

		/**
		 * Views are inflated once per recycled row and their children cached in a ViewHolder tag;
		 * the map icon background is set only at inflation.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PolicyCheckSchemeShopListActivity.this).
						       inflate(R.layout.common_3_line_listview_item_mode2,null);
				holder = new ViewHolder();
                 //门店名
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
                 //地图图标
				holder.image = (ImageView) convertView.findViewById(R.id.image_three_line_item);
				holder.image.setBackgroundResource(R.drawable.yjdh);
                 //门店地址
				holder.tx3 =(TextView) convertView.findViewById(R.id.text_three_line_item_3);
				holder.tx4 = (TextView) convertView.findViewById(R.id.text_three_line_item_4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx1.setText(mCurShopArrays.get(position).getShopName());
			holder.tx3.setText(mCurShopArrays.get(position).getShopAddress());
			holder.tx3.setTextColor(getResources().getColor(R.color.text_gray));
			holder.tx4.setText(mCurShopArrays.get(position).getPersonName());
			holder.tx4.setTextColor(getResources().getColor(R.color.text_gray));
			// A new listener is attached on each bind so it captures the current position rather
			// than the one the recycled view first showed.
			holder.image.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
		           // Stored coordinates are divided by 3600000.0, e.g. an x of 419040000 gives
		           // 116.4; both values go to the map screen as strings.
		           double longitude = mCurShopArrays.get(position).getX() / 3600000.0;
		           double latitude = mCurShopArrays.get(position).getY() / 3600000.0;
	             	Intent intent = new Intent(PolicyCheckSchemeShopListActivity.this,BDMapRoutePlanActivity.class);
			        intent.putExtra("POILon", String.valueOf(longitude));
					intent.putExtra("POILat", String.valueOf(latitude));
					intent.putExtra("ShopName", mCurShopArrays.get(position).getShopName());
					startActivity(intent);
	            }
	        });
			return convertView;
		}
	}
	
	private TextWatcher editTextWatcherListener = new TextWatcher() {
		// Holds the latest text from onTextChanged; afterTextChanged reads it rather than its own
		// Editable argument.
		private CharSequence temp;
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Kept in mKey so onSaveInstanceState can store it; the clear button is shown only
			// while the key is non-empty.
			mKey = temp.toString();
			refreshList(mKey);
			if (mKey.length() == 0) {
				mBtnClear.setVisibility(android.view.View.GONE);
			} else {
				mBtnClear.setVisibility(android.view.View.VISIBLE);
			}
		}
	};
    protected String mKey;
    protected int mSelectIndex;
    /**
     * An empty key shows a shallow clone of mShopList. Otherwise the key is split at ';' and each
     * non-empty part adds matching shops in mShopList order, skipping any shop id already added. A
     * part starting with an ASCII letter matches pinyin initials of name or address through
     * isContainSZM; any other part is a plain substring test on address or name. Example: "wm;路"
     * first adds shops whose initials contain WM, then appends shops whose address or name
     * contains 路 unless already present.
     */
    protected void refreshList(String key) {
    	mCurShopArrays.clear();
    	if(key.length() == 0)
    	{
			mCurShopArrays = (ArrayList<GroupPolicyRegisterQueryForm>) mShopList.clone();
    	}
    	else
    	{   
    		mCurShopArrays.clear();
			if(((key.getBytes()[0] >= 97) && (key.getBytes()[0] <= 122)) || 
			(key.getBytes()[0] < 65) || (key.getBytes()[0] <= 90))
			{
			}
			mCurShopArrays.clear();
			String[] keys = GpsUtils.yxStringSplit(key, ';');
			for(int i=0;i<keys.length;i++)
			{
				if((keys[i] == null) || (keys[i].length() == 0))
				{
					continue;
				}
				boolean isSZM = false;
				// getBytes uses the default charset, so a Chinese first character encodes to bytes
				// above 127, which read as negative signed bytes and fall outside both ranges,
				// keeping isSZM false.
				if(((keys[i].getBytes()[0] >= 97) && (keys[i].getBytes()[0] <= 122)) || 
				((keys[i].getBytes()[0] >= 65) && (keys[i].getBytes()[0] <= 90)))// a-z  A-Z
				{
					isSZM = true;
				}
		
				for(int j=0;j<mShopList.size();j++)
				{
					boolean isAdd = false;
					if(!isSZM)
					{
						if(((mShopList.get(j).getShopAddress() != null) && (mShopList.get(j).getShopAddress().contains(keys[i]) == true))
							||
						((mShopList.get(j).getShopName() != null) && (mShopList.get(j).getShopName().contains(keys[i]) == true))
						)
						{
							isAdd = true;
						}
					}
					else
					{
						//由汉字转化为拼音，比较!
						//先转化为拼音
						boolean isShopNameContain = isContainSZM(keys[i],mShopList.get(j).getShopName());
						boolean isAddressContain = isContainSZM(keys[i],mShopList.get(j).getShopAddress());
	
						if(isShopNameContain || isAddressContain)
						{
							isAdd = true;
						}
					}
					if(isAdd == true)
					{
						// 去重
						for(int k=0;k<mCurShopArrays.size();k++)
						{
							if(mCurShopArrays.get(k).getShopId() == mShopList.get(j).getShopId())
							{
								isAdd = false;
								break;
							}
						}
						if(isAdd)
						{
							mCurShopArrays.add(mShopList.get(j));
						}
					}
				}
			}
    	}
    	// Runs on both branches so the list redraws for every key, including the empty one.
    	mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Converts searchStr with GpsUtils.GB2PinyinSzmStr, then splits the key at spaces; every
     * non-blank word must appear in that string, either upper-cased or as typed, and the first
     * miss returns false. Example: "zs bj" matches only when both ZS and BJ occur. A null argument
     * or a key of only spaces returns false.
     */
    private boolean isContainSZM(String key, String searchStr) {
		boolean isContain = false;
		if ((key != null) && (searchStr != null)) {
			String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			String[] keyWordStr = key.split(" ");
			for (int k = 0; k < keyWordStr.length; k++) {
				if((keyWordStr[k].trim()).length() == 0)
				{
					continue;
				}
				if (pingyin.contains(keyWordStr[k].toUpperCase())
						|| pingyin.contains(keyWordStr[k])) {
					isContain = true;
				}else
				{
					isContain = false;
					break;
				}
			}
		}
		return isContain;
	}
    
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Position indexes the filtered list, matching what the adapter displays.
			int shopId = mCurShopArrays.get(position).getShopId();
	     	ShopDB shopDB = ShopDB.getInstance();
	    	// Status comes from the local ShopDB by shop id; any non-zero value shows the warning
	    	// instead of opening the shop.
	    	int status = shopDB.getShopStatus(shopId);
	    	if(status != 0)//出现未审核
	    	{
	    		WarningView w = new WarningView();
			    w.toast(PolicyCheckSchemeShopListActivity.this,"该门店处于删除待审核状态");
	    	}
	    	else{
	    	     Intent intent = new Intent();
				 intent.putExtra("shopId",shopId);
				 intent.putExtra("shopForm", mCurShopArrays.get(position));
				 intent.setClass(PolicyCheckSchemeShopListActivity.this, PolicyCheckShopSchemeListActivity.class);
				 startActivity(intent);
			   }
   }
};	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the search key is saved; the shop lists are fetched again by the query that
		// onCreate starts.
		outState.putString("mKey", mKey);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The informer re-applies the search field's text when the new query returns, so the rows
		// follow the key once data arrives.
		mKey = savedInstanceState.getString("mKey");
		mAdapter.notifyDataSetChanged();
	}
}
