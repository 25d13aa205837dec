/*
 * Shows a shop's contacts, held as a JSONArray of objects with name, job, tel and mobile keys, and
 * lets the user add or edit them in AddLinkManActivity. When the activity is created, initPara
 * reads the argument flags and, in modify mode, loads the shop's stored contact JSON from ShopDB;
 * initCtrl then wires the add row and the list. Both of those start the editor with the whole
 * array as a string and a request code. onResult replaces the array with the string the editor
 * returns and refreshes the list. initPara must run before initCtrl, because the read-only checks
 * in initCtrl depend on the flags it sets.
 */
package com.zenvotec.crm.shopmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.views.CommonFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkManFragment extends CommonFragment implements CallBack<OperaInfo> {
	/**
	 * The adapter reads this field directly, so replacing it and then calling notifyDataSetChanged
	 * is enough to redraw the list.
	 */
	protected JSONArray mLinkmanArray = new JSONArray();
	
	/**
	 * These request codes let onResult tell an added contact from an edited one.
	 */
	private static final int ADD_LINKMAN = 110;
	private static final int MODIFY_LINKMAN = 111;
	
	protected BaseAdapter mLinkManAdapter;
	
	private ListView mListView;
	
	/**
	 * The screen is read-only only when mIsCanModify is false and mIsModify is true together.
	 */
	private boolean mIsCanModify = true;
	private boolean mIsModify = false;
	private boolean mIsShopDetail = false;
	FragmentActivity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shopmanage_linkman_activity, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initPara();
		initCtrl();
	}
	
	private void initPara() {
		// The default is true, so if the argument is missing the fragment loads from the database
		// using ShopId, which itself defaults to 0.
		mIsModify = getArguments().getBoolean("IsModify", true);
		//从详情页面传递进来的标志, 确保无法编辑
		mIsShopDetail = getArguments().getBoolean("IsShopDetail", false);
		if(mIsShopDetail){
			mIsCanModify = false;
			mIsModify = true;
		}
		
		if(mIsModify){
			int shopID = getArguments().getInt("ShopId", 0);
			FormShop mFormshopItem = ShopDB.getInstance().getShopDetailInfo(shopID);
			String linkmanJson = mFormshopItem.getOneselfLinkman();
			// A null or empty stored value gives an empty list; a parse failure keeps the array
			// that was already there.
			if(linkmanJson != null && linkmanJson.length() > 0) {
				try {
					mLinkmanArray = new JSONArray(linkmanJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				mLinkmanArray = new JSONArray();
			}
			// This line would undo the earlier detail-page override, so the same override is
			// applied again right after it.
			mIsCanModify = getArguments().getBoolean("IsCanModify", true);
			if(mIsShopDetail){
				mIsCanModify = false;
				mIsModify = true;
			}
		}
	}
	
	private void initCtrl() {
		View addView = findViewById(R.id.relativelayout_addlinkman);
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The editor gets the full array rather than a single contact, and it hands the
				// full array back.
				intent.putExtra("LinkManArray", mLinkmanArray.toString());
				intent.setClass(mActivity, AddLinkManActivity.class);
				startActivityForResult(intent, ADD_LINKMAN);
			}
		});
		
		// Hiding the add row is the only thing that stops new contacts in read-only mode.
		if(!mIsCanModify && mIsModify){
			addView.setVisibility(View.GONE);
		}
		
		mListView = (ListView)findViewById(R.id.listview_linkman);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// CurIndex tells the editor which entry of the passed array to edit.
				intent.putExtra("CurIndex", position);
				intent.putExtra("IsModify", true);
				intent.putExtra("LinkManArray", mLinkmanArray.toString());
				intent.setClass(mActivity, AddLinkManActivity.class);
				startActivityForResult(intent, MODIFY_LINKMAN);
			}
		});
		// Disabling the list blocks item clicks, so the editor cannot be opened from a row.
		if(!mIsCanModify && mIsModify){
			mListView.setClickable(false);
			mListView.setEnabled(false);
		}
		
		mLinkManAdapter = new LinkManAdapter();
		mListView.setAdapter(mLinkManAdapter);
	}

	public class LinkManAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mLinkmanArray.length();
		}

		@Override
		public Object getItem(int position) {
			// optJSONObject returns an entry only when it is a JSON object at that index.
			return mLinkmanArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView mTextView1;
			TextView mTextView2;
			TextView mTextView5;
			TextView mTextView6;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_2_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
				holder.mTextView2 = (TextView)convertView.findViewById(R.id.text_two_line_item_2);
				holder.mTextView5 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
				holder.mTextView6 = (TextView)convertView.findViewById(R.id.text_two_line_item_6);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			JSONObject obj = (JSONObject)getItem(position);
			holder.mTextView1.setText(obj.optString("name"));
			// The job is shown in parentheses only when it is non-empty; for example, a job of
			// Sales shows as (Sales), and an empty job hides the view.
			if(obj.optString("job").length() > 0){
				holder.mTextView2.setVisibility(View.VISIBLE);					
				holder.mTextView2.setText("(" + obj.optString("job") + ")");
			}else{
				holder.mTextView2.setVisibility(View.GONE);					
			}
			holder.mTextView5.setText(R.string.linkmobiletel);
			// If either number is empty, the two are simply joined, so only the other one shows;
			// for example, mobile A and tel empty gives A, while both present gives A , B.
			if(obj.optString("tel").length() == 0 || obj.optString("mobile").length() == 0){
				holder.mTextView6.setText(String.valueOf(obj.optString("mobile")) + (obj.optString("tel")));
			}else{
				holder.mTextView6.setText(String.valueOf(obj.optString("mobile")) + " , " + (obj.optString("tel")));
			}
			
			// A unit of 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel value that getDimension
			// returns is applied unchanged.
			holder.mTextView2.setTextSize(0, (int)getResources().getDimension(R.dimen.text_size_list_small));
			holder.mTextView2.setTextColor(getResources().getColor(R.color.listview_text_gray_color));
			holder.mTextView5.setTextSize(0, (int)getResources().getDimension(R.dimen.text_size_list));
			holder.mTextView6.setTextSize(0, (int)getResources().getDimension(R.dimen.text_size_list));
			
			return convertView;
		}
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		// The key written here must match the one read back in onRestoreInstanceState.
		outState.putString("mLinkmanArray", mLinkmanArray.toString());
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A missing or empty saved string leaves the current array in place.
		if(savedInstanceState.getString("mLinkmanArray") == null || savedInstanceState.getString("mLinkmanArray").length() == 0){
			return;
		}
		try {
			mLinkmanArray = new JSONArray(savedInstanceState.getString("mLinkmanArray"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResult(OperaInfo result) {
		// Callbacks with no result, or with no Data intent, are ignored.
		if(result == null)
			return;
		Intent data = (Intent)result.getObject("Data");
		if(data == null)
			return;
		int requestCode = result.getInt("RequestCode");
		
		Bundle extras = data.getExtras();
		// Both branches handle the result the same way; an empty or missing returned string leaves
		// the list unchanged and does not refresh it.
		if(requestCode == ADD_LINKMAN){
			String linkman = extras.getString("LinkManArray");
			if(linkman != null && linkman.length() > 0) {
				try {
					mLinkmanArray = new JSONArray(linkman);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mLinkManAdapter.notifyDataSetChanged();
			}
		}else if(requestCode == MODIFY_LINKMAN){
			String linkman = extras.getString("LinkManArray");
			if(linkman != null && linkman.length() > 0) {
				try {
					mLinkmanArray = new JSONArray(linkman);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mLinkManAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onError(Exception e) {
	}
}
