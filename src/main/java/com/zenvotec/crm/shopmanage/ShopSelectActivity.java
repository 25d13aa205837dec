/*
 * Lets the user search shops by a typed keyword and returns the chosen shop to the calling screen.
 * The search button sends one filter to QueryDefinedShopProtocol, which matches the keyword
 * against customerName, and shows a progress dialog while it waits. QueryShopInformer receives the
 * answer, closes the dialog and copies the shops into mAdpterInfo. AlreadyReportedAdapter draws
 * that list and the item click listener reads from it. Tapping a row puts that FormShop in the
 * "FormShop" extra, sets RESULT_OK and finishes.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSelectActivity extends UniversalUIActivity {

	private ListView mListView;
	/**
	 * Backing list shared by the adapter and the click listener, so a list position indexes it
	 * directly. It is refilled in place with clear and addAll, so the adapter keeps the same list
	 * object.
	 */
	private ArrayList<FormShop> mAdpterInfo;
	private AlreadyReportedAdapter mAdapter;
	private ArrayList<FormShop>mAllShopArrays;//保存查询到的门店信息
	/**
	 * Created anew by each queryShopInfo call and cancelled by QueryShopInformer, which expects a
	 * query to have opened it.
	 */
	private Dialog mProgressDialog;
	private AdapterView.OnItemClickListener itemClickListener  = new AdapterView.OnItemClickListener() {		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The cast selects the Serializable overload of putExtra, and the caller reads the
			// shop back from the "FormShop" key.
			intent.putExtra("FormShop", (Serializable)mAdpterInfo.get(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		// The title-bar action only calls finish without setResult, so the caller receives
		// RESULT_CANCELED.
		initLayoutAndTitle(R.layout.common_listview3_activity, 
							"门店选择", 
							"", 
							new YXOnClickListener() {
								
								@Override
								public void onNewClick(View v) {
									finish();									
								}
							}, 
							null);	
		
		// Both lists must exist before initCtrl, because the adapter made there reads
		// mAdpterInfo.size() as soon as it is attached.
		mAllShopArrays = new ArrayList<FormShop>();
		mAdpterInfo = new ArrayList<FormShop>();
		
		initCtrl();		
	}
	
	private void initCtrl()
	{
		mListView = (ListView)findViewById(R.id.listview);		
		mListView.setOnItemClickListener(itemClickListener);
		final EditText edit = (EditText)findViewById(R.id.edit_key);

		
		Button buttonLevel = (Button)findViewById(R.id.button_highlevel);
		buttonLevel.setText("搜索");
		buttonLevel.setVisibility(View.VISIBLE);
		buttonLevel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String keyWords = edit.getText().toString();
				// TextUtils.isEmpty only rejects null or "", so a keyword of spaces is still sent
				// as a query.
				if(TextUtils.isEmpty(keyWords))
					new WarningView().toast(ShopSelectActivity.this, "请输入关键字");
				else
					queryShopInfo(keyWords);			
			}
		});    	      	
		
		edit.setHint(getResources().getString(R.string.daily_shop_name_search));		
	
			    	  			    	  			
		final Button btnClear = (Button)findViewById(R.id.button_clearedit);
		// Shows the clear button while the field has text and hides it when the field is empty.
		// onTextChanged stores the latest text in temp, and afterTextChanged reads it.
		edit.addTextChangedListener(new TextWatcher() {			
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {												
				temp = s;
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {} 			
			@Override
			public void afterTextChanged(Editable s)
			{
				String key = temp.toString();			
				if(key.length() == 0)
					btnClear.setVisibility(View.GONE);				
				else
					btnClear.setVisibility(View.VISIBLE);				
			}
		});
				
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);

		btnClear.setOnClickListener(new YXOnClickListener() {			
			@Override
			public void onNewClick(View v) {				
				// setText("") also fires the text watcher, which hides the button again because
				// the length is 0.
				btnClear.setVisibility(View.GONE);
				edit.setText("");
			}
		});
	}
		

	/**
	 * Renders mAdpterInfo as two-line rows. getView reuses a recycled row through the ViewHolder
	 * stored in its tag, so findViewById runs once per row view.
	 */
	private class AlreadyReportedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAdpterInfo.size();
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
			FormShop item = mAdpterInfo.get(position);
			ViewHolder holder;
			
			if(convertView == null)
			{								
				convertView = LayoutInflater.from(ShopSelectActivity.this).inflate(R.layout.common_2_line_listview_item, null);				
				holder = new ViewHolder();			

				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);				
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				convertView.setTag(holder);
			}
			else 
				holder = (ViewHolder)convertView.getTag();		
		
			// The third line is made visible on every bind, but this code sets no text on it.
			holder.tx3.setVisibility(View.VISIBLE);
			
			holder.tx1.setText(item.getCustomerName());
			holder.tx2.setText(item.getCustomerAddress());		
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));				
			// getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
			// scaling it twice.
			holder.tx2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));			
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
	}
	
	
	/**
	 * Handles the query result. An ack of 1 means success, and any other value is passed to
	 * WarningView as an error code. The dialog is cancelled first in every case.
	 */
	private class QueryShopInformer implements Informer
	{

		@Override
		public void informer(int ack, AppType obj) throws IOException
		{
		
			mProgressDialog.cancel();
			if(ack == 1)
			{
				DnFormShopArray queryResult = (DnFormShopArray)obj;
				if(queryResult!= null)
				{
					ArrayList<FormShop> queryList = queryResult.getQueryFormShopResultList();					
					// A null result or an empty list only shows a toast, so the rows from the
					// previous search stay on screen.
					if(queryList.size() == 0)
					{						
						String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
						new WarningView().toast(ShopSelectActivity.this, hint);
					}
					else
					{
						mAllShopArrays = queryList;
						mAdpterInfo.clear();
						mAdpterInfo.addAll(mAllShopArrays);							
						mAdapter.notifyDataSetChanged();
					}								
					
				}
				else if(queryResult == null)
				{
					String hint = getResources().getString(R.string.shopmanage_highleverqueryactivity_querynoshop) + SystemCodeDB.getInstance().getShopTag();
					new WarningView().toast(ShopSelectActivity.this, hint);					
				}
					
				
			}
			else
			{
				// Non-success path. WarningView builds the message from the ack code.
				new WarningView().toast(ShopSelectActivity.this, ack, null);
			}
		}		
	}
	
	
	private void queryShopInfo(String keyWords)
	{
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		// The informer closes the dialog with cancel(), so this listener runs after every response
		// as well as when the user backs out. stopRequire is therefore called in both cases.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				QueryDefinedShopProtocol.getInstance().stopRequire();
			}
		});

		JSONArray jsonArray = new JSONArray();

		JSONObject markIdObject = new JSONObject();


		try {
			// For the keyword "abc" the request array is
			// [{"markId":"customerName","value":"abc"}].
			markIdObject.put("markId", "customerName");
			markIdObject.put("value", keyWords);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonArray.put(markIdObject);

		// 开始查询
		QueryDefinedShopProtocol.getInstance().startQueryDefinedShop(1, jsonArray, new QueryShopInformer());
	}
}
