/*
 * Shows a shop's contact people as a list and lets the user add or edit them. The list lives in
 * mLinkmanArray, a JSON array of objects with name, job, mobile and tel. In modify mode, onCreate
 * loads it from the shop record in ShopDB. Adding a contact or tapping a row starts
 * AddLinkManActivity with the whole array as text. onActivityResult replaces mLinkmanArray with
 * the returned array and refreshes LinkManAdapter. The IsModify, IsShopDetail and IsCanModify
 * extras decide whether the add button and row taps are active.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示联系人列表，联系人等信息
 * 可添加，亦可修改
 * 调用该Activity的参数有-IsModify、IsShopDetail、ShopId、IsCanModify、详细含义见代码
 */
public class LinkManActivity extends CommonActivity {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult handles both the same way.
	 */
	private final static int ADD_LINKMAN = 0;
	private final static  int MODIFY_LINKMAN = 1;
	private ListView mListView;
	/**
	 * LinkManAdapter reads this field on every call, so assigning a new array and calling
	 * notifyDataSetChanged is enough to redraw the list. It starts empty, so add mode and a failed
	 * parse both show an empty list.
	 */
	protected JSONArray mLinkmanArray = new JSONArray();			
	protected BaseAdapter mLinkManAdapter ;	
	/**
	 * Editing is on by default and is turned off by IsCanModify or by shop-detail mode. It only
	 * takes effect together with mIsModify.
	 */
	private boolean mIsCanModify = true;			
	private boolean mIsModify = false;			
	private boolean mIsShopDetail = false;			
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopmanage_linkman_activity);
		// Defaults to true, so a caller that leaves out IsModify takes the load-from-database
		// path.
		mIsModify = getIntent().getBooleanExtra("IsModify", true);			
		mIsShopDetail = getIntent().getBooleanExtra("IsShopDetail", false);		
		// Shop-detail mode is always read-only and always loads the stored contacts.
		if (mIsShopDetail) {												
			mIsCanModify = false;
			mIsModify = true;
		}
		if (mIsModify) {
			// A missing ShopId is read as 0.
			int shopID = getIntent().getIntExtra("ShopId", 0);
			FormShop			mFormshopItem;
			mFormshopItem = ShopDB.getInstance().getShopDetailInfo(shopID);
			String saleCommodify = mFormshopItem.getOneselfLinkman();
			// Null or empty stored text gives an empty list. Malformed text is logged, and the
			// array keeps its initial empty value.
			if ((saleCommodify != null) && (saleCommodify.length() > 0)) {
				try {
					mLinkmanArray = new JSONArray(saleCommodify);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				mLinkmanArray = new JSONArray();
			}
			// IsCanModify is only read in modify mode, and it can switch editing back on. The
			// shop-detail override is therefore applied again right after it.
			mIsCanModify = getIntent().getBooleanExtra("IsCanModify", true);
			if (mIsShopDetail) {												
				mIsCanModify = false;
				mIsModify = true;
			}
		}
		initCtrl();
	}
	
	// 初始化控件
	private void initCtrl() {
		View btnAddLinkMan = findViewById(R.id.relativelayout_addlinkman);
		btnAddLinkMan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent luanchInfo = new Intent();
				// The whole array goes to the child as text, and the child returns the full
				// updated array rather than a single contact.
				luanchInfo.putExtra("LinkManArray", mLinkmanArray.toString());
				luanchInfo.setClass(LinkManActivity.this, AddLinkManActivity.class);
				startActivityForResult(luanchInfo,ADD_LINKMAN);	
			}
		});
		// The add button is hidden only for read-only modify mode; in add mode (mIsModify false)
		// it always shows.
		if (!mIsCanModify&&mIsModify) {
			btnAddLinkMan.setVisibility(View.GONE);
		}
		mListView = (ListView)findViewById(R.id.listview_linkman);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// This is the inverse of the hide rule above, so in read-only modify mode a tap on
				// a row does nothing.
				if (mIsCanModify||!mIsModify) {
					Intent launchinfo = new Intent();
					// The row position is also the index into mLinkmanArray, because the adapter
					// maps positions one-to-one onto array entries.
					launchinfo.putExtra("CurIndex", arg2);
					launchinfo.putExtra("IsModify", true);
					launchinfo.putExtra("LinkManArray", mLinkmanArray.toString());
					launchinfo.setClass(LinkManActivity.this, AddLinkManActivity.class);
					startActivityForResult(launchinfo,MODIFY_LINKMAN);	
				}
			}
		});

		
		mLinkManAdapter = new LinkManAdapter();
		mListView.setAdapter(mLinkManAdapter);

		// The title bar with its back button is only shown in shop-detail mode.
		if (mIsShopDetail) {
			findViewById(R.id.relativelayout_title).setVisibility(View.VISIBLE);
			Button btnLeft = (Button) findViewById(R.id.button_common_left);
			btnLeft.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					finish();
				}
			});  
		}
	}

	// 接收Intent传递的数据
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// resultCode is not checked. Any returned Intent whose LinkManArray text is non-empty
			// replaces the list, and data without that text leaves it unchanged.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (requestCode == ADD_LINKMAN) {
					String linkmanArray = bundle.getString("LinkManArray");
					if ((linkmanArray != null) && (linkmanArray.length() > 0)) {
						try {
							mLinkmanArray = new JSONArray(linkmanArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// On a JSONException the old array is kept but the list is still
						// refreshed.
						mLinkManAdapter.notifyDataSetChanged();
					}
					
				} else if (requestCode == MODIFY_LINKMAN) {
					String linkmanArray = bundle.getString("LinkManArray");
					if ((linkmanArray != null) && (linkmanArray.length() > 0)) {
						try {
							mLinkmanArray = new JSONArray(linkmanArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mLinkManAdapter.notifyDataSetChanged();
					}
				} 
			}	
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Saving the array as text keeps the edits made through the child screen if the
			// activity is recreated.
			outState.putString("mLinkmanArray", mLinkmanArray.toString());	
		}

		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			
			// This runs after onCreate, so the saved array overrides the one reloaded from ShopDB.
			// A missing or empty saved string leaves that reloaded one in place.
			if ((savedInstanceState.getString("mLinkmanArray") != null) &&
					(savedInstanceState.getString("mLinkmanArray").length() != 0)) {
				try {
					mLinkmanArray = new JSONArray(savedInstanceState.getString("mLinkmanArray"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		private class LinkManAdapter extends BaseAdapter {
			
			@Override
			public int getCount() {
				return mLinkmanArray.length();
			}

			@Override
			public Object getItem(int position) {
				// optJSONObject returns null for an index whose entry is not a JSON object.
				return mLinkmanArray.optJSONObject(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					// A row is inflated only when there is no recycled view. Its ViewHolder is
					// stored as the tag so later binds skip findViewById.
					convertView = LayoutInflater.from(LinkManActivity.this).inflate(R.layout.common_2_line_round_listview_item, null);
					holder = new ViewHolder();
					holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
					holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
					holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
					holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}

				JSONObject obj = (JSONObject) getItem(position);
				holder.mTextView1.setText(obj.optString("name"));
				// The job is shown in parentheses, for example "(manager)", and that view is
				// hidden when job is empty.
				if (obj.optString("job").length() > 0) {
					holder.mTextView2.setVisibility(View.VISIBLE);
					holder.mTextView2.setText("(" + obj.optString("job") +")");
				}else {
					holder.mTextView2.setVisibility(View.GONE);
				}

				holder.mTextView5.setText(R.string.linkmobiletel);

				// If either number is empty, plain concatenation shows just the other one: mobile
				// "138" with tel "" gives "138". Two non-empty numbers are joined as "138 , 0755".
				if ((obj.optString("tel").length() == 0) || (obj.optString("mobile").length() == 0)) {
					holder.mTextView6.setText(obj.optString("mobile") + 
							obj.optString("tel"));
				}else {
					holder.mTextView6.setText(obj.optString("mobile") + 
							" , " + obj.optString("tel"));
				}

				// getDimension returns pixels, so the size is set in px units, cut to an int. It
				// is reapplied on every bind, including for recycled rows.
				holder.mTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) getResources().getDimension(R.dimen.text_size_list_small));
				holder.mTextView2.setTextColor(getResources().getColor(R.color.listview_text_gray_color));

				holder.mTextView5.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) getResources().getDimension(R.dimen.text_size_list));
				holder.mTextView6.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) getResources().getDimension(R.dimen.text_size_list));
				
				return convertView;
			}
			
			/**
			 * Caches the four TextViews of one inflated row.
			 */
			class ViewHolder {
				TextView mTextView1;
				TextView mTextView2;
				TextView mTextView5;
				TextView mTextView6;
			}
		}

	
}
