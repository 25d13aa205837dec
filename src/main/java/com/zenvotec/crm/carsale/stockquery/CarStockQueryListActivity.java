/*
 * A product picker that lists every commodity and narrows the list as a keyword is typed. An empty
 * key shows a copy of the full list. A key starting with an ASCII letter is matched against
 * initial-letter strings of the name or the scale name, and any other key is matched as a
 * substring of the name. Tapping a row returns its name with its scale, its id and the flag
 * other=1 with RESULT_OK, then closes the screen.
 */
package com.zenvotec.crm.carsale.stockquery;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class CarStockQueryListActivity extends UniversalUIActivity {
	private ListView mListView;
	private AlreadyReportedAdapter mAdapter;
	/**
	 * The full list is left unchanged after loading; mCurCommodityList is what the adapter shows,
	 * so adapter positions index into it.
	 */
	private ArrayList<FormCommodity> mAllCommodityList;
	private ArrayList<FormCommodity> mCurCommodityList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.common_listview3_activity, 
				getResources().getString(R.string.checkquery_activity_please_choose_productname), 
				"", 
				new YXOnClickListener() {
					
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);			
		
		mAllCommodityList = CommodityDB.getInstance().getAllCommodityInfo();
		// The current list also starts with every product, so the whole list shows before any key
		// is typed.
		mCurCommodityList = CommodityDB.getInstance().getAllCommodityInfo();	
		initCtrl();	

	}
	
	private void initCtrl() {	
		mListView = (ListView)findViewById(R.id.listview);		
		mListView.setOnItemClickListener(itemClickListener);	
		
		final EditText edit = (EditText)findViewById(R.id.edit_key);
		final String hint = new StringBuilder(String.valueOf(SystemCodeDB.getInstance().getShopTag())).append(getResources().getString(R.string.checkquery_activity_productname_keyword_search)).toString();
		edit.setHint(hint);
		final Button btnClear = (Button)findViewById(R.id.button_clearedit);
		Button imageChoose = (Button)findViewById(R.id.button_choose);
		// The button is hidden, although it still gets a listener that refreshes with the current
		// text.
		imageChoose.setVisibility(View.GONE);
		imageChoose.setOnClickListener(new YXOnClickListener(){
			public void onNewClick(View v){
				edit.setHint(hint);
				refreshList(edit.getText().toString());
			}
		});
		edit.addTextChangedListener(new TextWatcher(){       	
			private CharSequence temp;
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Keeps the latest text so that afterTextChanged can filter with it.
				temp = arg0;
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String key = temp.toString();					
				refreshList(key);
				// The clear button is visible only while the key is non-empty.
				if (key.length() == 0) {
					btnClear.setVisibility(View.GONE);
				}else{
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
		btnClear.setOnClickListener(new YXOnClickListener() {		
			@Override
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);
				refreshList("");
				// setText("") fires afterTextChanged again with an empty key, which refreshes the
				// list once more and hides the button.
				edit.setText("");
			}
		});		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			setResultData(position);
			finish();
		}
	};


		protected void refreshList(String key) {
			if (key.length() == 0 ) {				
				// A clone is used so that a later clear() on the current list does not empty the
				// full list.
				mCurCommodityList = (ArrayList<FormCommodity>)mAllCommodityList.clone();
			}else{
				mCurCommodityList.clear();
				boolean isSZM = false;
				// The key is non-empty here. A first byte in 97–122 (a–z) or 65–90 (A–Z) switches
				// to initial-letter matching.
				if((key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122) || (key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90)) {
					isSZM = true;
				}
				for (int i = 0; i < mAllCommodityList.size(); i++) {
					if (!isSZM) {
						if(mAllCommodityList.get(i).getName() != null && mAllCommodityList.get(i).getName().contains(key)) {
							mCurCommodityList.add(mAllCommodityList.get(i));
						}	
					}else{
						// A product stays in the list if either its name or its scale name
						// matches.
						boolean isNameContain = isContainSZM(key,mAllCommodityList.get(i).getName());
						boolean isScaleNameContain = isContainSZM(key,mAllCommodityList.get(i).getScaleName());
						if (isNameContain || isScaleNameContain) {
							mCurCommodityList.add(mAllCommodityList.get(i));
						}
					}
				}
			}	
			mAdapter.notifyDataSetChanged();	
		}
		
		/**
		 * Converts searchStr with GpsUtils.GB2PinyinSzmStr and splits the key on spaces. Each
		 * non-blank word must occur in the result, either as typed or in upper case, and the first
		 * miss returns false. A key made only of spaces tests no words and returns false.
		 */
		private boolean isContainSZM(String key, String searchStr) {
			boolean isContain = false;
			if (key == null || searchStr == null) {
				return isContain;
			}
			String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			String KeyWordStr[] = key.split(" ");
			for (int k = 0; k < KeyWordStr.length; k++) {
				if (KeyWordStr[k].trim().length()==0) {
					continue;
				}	
				if (pingyin.contains(KeyWordStr[k].toUpperCase()) || pingyin.contains(KeyWordStr[k])) {
					isContain = true;
				}else{
					isContain = false;
					break;
				}
			}
			return isContain;
		}
	
	
	protected void setResultData(int position) {
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		// The name and scale name are joined with no separator, the same text that getView shows
		// for the row.
		resultBundle.putString("fullname", new StringBuilder(String.valueOf(mCurCommodityList.get(position).getName()))
		   .append(mCurCommodityList.get(position).getScaleName()).toString());
		resultBundle.putInt("commodityId", mCurCommodityList.get(position).getId());
		// other = 1 tells the query screen to read fullname and commodityId directly.
		resultBundle.putInt("other", 1);
		resultIntent.putExtras(resultBundle);
		setResult(Activity.RESULT_OK, resultIntent);		
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private class AlreadyReportedAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mCurCommodityList.size();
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
			// Rows are inflated once and reused through the ViewHolder kept in the view tag.
			if(convertView == null){
				convertView = LayoutInflater.from(CarStockQueryListActivity.this).inflate(R.layout.common_1_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
			
			holder.tx1.setText(new StringBuilder(String.valueOf(mCurCommodityList.get(position).getName())).append(mCurCommodityList.get(position).getScaleName()).toString());
			return convertView;
		}	
		
		class ViewHolder {
			TextView tx1;
		}
	}	

	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
	}
}
