/*
 * Lists every shop from ShopDB and lets the user filter it as they type. The list filters either
 * by substring of a shop's name or address, or, when the key starts with an ASCII letter, by word
 * matches against GpsUtils.GB2PinyinSzmStr of those fields. The adapter always reads the filtered
 * list mCurShopArrays, and each change to it ends with notifyDataSetChanged. That list can also be
 * replaced by shop positions returned from RecentCallRecordActivity. Each shop row expands to an
 * order button and a detail button.
 */
package com.zenvotec.crm.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.CheckStoreGroupActivity;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class ShopQueryActivity extends UniversalUIActivity {
	/** ui **/
	//查询输入框
	private LinearLayout mInquiryLyt;
	private Button mSearchBtn, 
	               mClearBtn,
	               mRecentCallBtn;
	private ExpandableListView  mExpandableListView;  //列表
	private EditText mEdit;
	private TextWatcher mEditWatcher; 
	
	
	private View.OnClickListener mRecentCallBtnListener;
	private YXOnClickListener mClearListener;
	   
	protected static final int RECENTCALL_DETAIL = 0;

    /**
     * mCurShopArrays starts as a clone of mAllShopArrays, so the clear() calls in refreshList and
     * onActivityResult never empty the full list.
     */
    private ArrayList<FormShop> mAllShopArrays,mCurShopArrays;   //全部店铺,搜索结果
    private ArrayList<Integer> mCallShopPosArrays = new ArrayList<Integer>();
    
    private ShopInfoExpandableAdapter mAdapter;  //自定义adapter
    
    private String mKey = "";  //输入文字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.common_expandablelistview_layout,getResources().getString(R.string.ordermanage_shopinquiryactivity_select) + SystemCodeDB.getInstance().getShopTag(),"", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		}, null);
		mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
		mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone();
		// setListener must run before initCtrl, because initCtrl attaches the listener fields it
		// creates; reversed, null listeners would be attached.
		setListener();
		initCtrl();  
	}
	private void initCtrl() {
		mInquiryLyt = (LinearLayout) findViewById(R.id.linearlayout_layout1);
		mInquiryLyt.setVisibility(View.VISIBLE);
		mSearchBtn = (Button) findViewById(R.id.button_choose);
		mSearchBtn.setVisibility(View.GONE);
		mClearBtn = (Button) findViewById(R.id.button_clearedit);
		
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		mEdit = (EditText) findViewById(R.id.edit_key);
		mEdit.setHint(SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.ordermanage_recendcallrecordactivity_input_indication));
		mEdit.setTransformationMethod(null);
		
		mRecentCallBtn = (Button) findViewById(R.id.button_highlevel);
		mRecentCallBtn.setText(getResources().getString(R.string.ordermanage_shopqueryactivity_recentcall));
		mRecentCallBtn.setOnClickListener(mRecentCallBtnListener);
		
		mEdit.addTextChangedListener(mEditWatcher);
		
		mAdapter = new ShopInfoExpandableAdapter();
		mExpandableListView.setAdapter(mAdapter);
		
		mClearBtn.setOnClickListener(mClearListener);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open: every other group is collapsed. A shop whose
				// status is non-zero is collapsed again right after a warning, so its buttons
				// cannot be reached.
				for (int i = 0; i < mCurShopArrays.size(); i++) {
		            if (i != groupPosition){
		                mExpandableListView.collapseGroup(i);
		            }
		            else if (mCurShopArrays.get(groupPosition).getStatus()!= 0)
		            {
		            	new WarningView().toast(ShopQueryActivity.this, "该门店处于删除待审核状态");
		            	mExpandableListView.collapseGroup(i); 
		            }
		        }
						
			}
		});
		
	}
	/*
	 * 刷新列表
	 */
	protected void refreshList(String key) {
		// An empty key restores the full list; the first-byte check below also needs at least one
		// character.
		if (key.length() == 0) //检索字符为空
		{
			//搜索字符为空，选择店铺
			mCurShopArrays = (ArrayList<FormShop>) mAllShopArrays.clone(); //从全部店铺中重新选择
		}
		else {
			mCurShopArrays.clear();
			boolean isSZM = false;//默认为按汉字检索
			//检查首字母，判断是否按字母检索
			if((key.getBytes()[0] >= 'a' && key.getBytes()[0] <= 'z')
					|| (key.getBytes()[0] >= 'A' && key.getBytes()[0] <= 'Z')){
				isSZM = true;
			}
			for(int i=0;i<mAllShopArrays.size();i++) //遍历所有门店
			{
				//按汉字名称模糊查询
				if (!isSZM){ 
					if (((mAllShopArrays.get(i).getCustomerAddress() != null && mAllShopArrays // 如果客户地址包含查询关键字
							 .get(i).getCustomerAddress().contains(key))
							|| (mAllShopArrays.get(i).getCustomerName() != null 
									&& mAllShopArrays.get(i).getCustomerName().contains(key)))) {
						mCurShopArrays.add(mAllShopArrays.get(i));
					}
				}else{ //按字头检索
					 boolean isShopNameContain  = isContainSZM(key, mAllShopArrays.get(i).getCustomerName());
					 boolean isAddressContain =  isContainSZM(key, mAllShopArrays.get(i).getCustomerAddress());
					  if(isShopNameContain || isAddressContain){
						  mCurShopArrays.add(mAllShopArrays.get(i));
					  }
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	private boolean isContainSZM(String key, String searchStr){
		boolean isContain = false;
		// Returns false when either string is null, or when the key has no non-blank words.
		if(key != null && searchStr != null){
			String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			// Every space-separated word must appear, either upper-cased or as typed, or the
			// result is false. E.g. key "zs bj" matches only if both "ZS" and "BJ" occur in the
			// converted string. Blank words from repeated spaces are skipped.
			String[] keyWordStr = key.split(" ");
			for (int k = 0; k < keyWordStr.length; k++) {
					if (keyWordStr[k].trim().length() == 0) {
						continue;
					}
					if (pingyin.contains(keyWordStr[k].toUpperCase())||pingyin.contains(keyWordStr[k])) {
						isContain = true;
					} else {
						isContain = false;
						break;
					}
			}	
		}
		return isContain;
	}

	private void setListener() {
		mRecentCallBtnListener = new View.OnClickListener() {   //最近拜访监听器
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShopQueryActivity.this, RecentCallRecordActivity.class);
				// The result comes back in onActivityResult as a list of shop positions.
				startActivityForResult(intent,RECENTCALL_DETAIL); //带返回值的啟动activity，见onActivityResult
			}
        };
        mEditWatcher = new TextWatcher()  //文字监听
		{
			private CharSequence temp;
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{		
				// afterTextChanged reads this saved text, so it depends on onTextChanged having
				// run first for the same edit.
				temp = s;
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			public void afterTextChanged(Editable s) 
			{
				mKey = temp.toString();
				refreshList(mKey); //刷新检索结果
				// The clear button is shown only while the box has text.
				if (mKey.length() == 0) //搜索框无内容，隐藏清除按钮
				{
					mClearBtn.setVisibility(View.GONE);
				}
				else {				//有内容，显示清除按钮
					mClearBtn.setVisibility(View.VISIBLE);
				}
			}
		};
		mClearListener = new YXOnClickListener() {  //点击清除按钮
			public void onNewClick(View v) {
				mClearBtn.setVisibility(View.GONE);
				// setText("") fires the text watcher too, so the list is refreshed with an empty
				// key twice.
				refreshList("");
				mEdit.setText("");
			}
		};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent is used, whatever the request or result code was.
		if(data!=null)
		{
			// Each value is an index into mAllShopArrays and must lie within its size. The current
			// filter is replaced by exactly these shops, in the order given.
			mCallShopPosArrays = data.getExtras().getIntegerArrayList("CallShopPos"); //从最近拜访流程回来，取得店铺位置关联值
			
			mCurShopArrays.clear();
			for(int i=0;i<mCallShopPosArrays.size();i++)
			{
				mCurShopArrays.add(i, mAllShopArrays.get(mCallShopPosArrays.get(i)));
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) { //切换为后台
		super.onSaveInstanceState(outState);
		outState.putString("mKey", mKey);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  //恢复到前台
		super.onRestoreInstanceState(savedInstanceState);
		// Only the key is restored. The adapter redraws whatever mCurShopArrays holds, without
		// filtering again.
		mKey = savedInstanceState.getString("mKey");
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Reads shops straight from mCurShopArrays by position, so getGroup and getChild return null
	 * and ids are not stable.
	 */
	private class ShopInfoExpandableAdapter extends BaseExpandableListAdapter {
		class ChildContainer {
			Button btn1, btn2;
		}

		class GroupContainer {
			TextView tx1, tx2;
		}

		/**
		 * Built once when the adapter is created and used as the detail button's text.
		 */
		String detail = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.detail);

		public int getGroupCount() {
			return mCurShopArrays.size();
		}

		public int getChildrenCount(int groupPosition) {
			// Each shop has exactly one child, the two-button row.
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return null;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(final int groupPosition,
				boolean isExpanded, View convertView,
				ViewGroup parent) {
			GroupContainer holder;
			// A new view is inflated only when none is given to reuse; a reused one keeps its text
			// views in the tag.
			if (null == convertView) {
				convertView = LayoutInflater.from(ShopQueryActivity.this)
						.inflate(R.layout.common_2_line_listview_item, null);
				holder = new GroupContainer();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_5);
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
			holder.tx1.setText(mCurShopArrays.get(groupPosition).getCustomerName());
			holder.tx2.setText(mCurShopArrays.get(groupPosition).getCustomerAddress());
			holder.tx2.setTextColor(getResources().getColor(R.drawable.list_item_texview_gray_color));
			holder.tx2.setTextSize(0, getResources().getDimension(R.dimen.text_size_list_small));
			
			return convertView;
		}

		public View getChildView(final int groupPosition,
				int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildContainer holder;
			if (convertView == null) {
				// Inflated once per recycled view, with its buttons cached in the tag.
				convertView = LayoutInflater.from(ShopQueryActivity.this).inflate(
						R.layout.common_expandablelist_two_button, null); //显示按钮
				holder = new ChildContainer();
				holder.btn1 = (Button) convertView.findViewById(R.id.button_1);
				holder.btn2 = (Button) convertView.findViewById(R.id.button_2);
				convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}
			holder.btn1.setText(R.string.ordermanage_shopinquiryactivity_have_call_order);
			holder.btn2.setText(detail);
			
			// Listeners are set again on every bind because they capture groupPosition, so a
			// reused view acts on its current shop.
			holder.btn1.setOnClickListener(new View.OnClickListener()
			{	
				public void onClick(View v) 
				{
					int shopId = mCurShopArrays.get(groupPosition).getId();
					// Opens CheckStoreGroupActivity with Type 3 and the shop id only when
					// FranchiserDB allows ordering for that shop; otherwise a warning is shown.
					if(FranchiserDB.getInstance().isCanOrder(shopId))
					{
						final Intent intent = new Intent(); //下单按钮
						intent.putExtra("Type", 3);
						intent.putExtra("ShopId", shopId);
						intent.setClass(ShopQueryActivity.this, CheckStoreGroupActivity.class);
						startActivity(intent);
					}
					else
					{
						new WarningView().toast(ShopQueryActivity.this, getResources().getString(R.string.ordermanage_shopinquiryactivity_cannot_find_agency_to_order));
					}
				}	
			});
			holder.btn2.setOnClickListener(new View.OnClickListener() { //明细

						public void onClick(View v) {
							final Intent intent = new Intent();
							intent.putExtra("ShopId", mCurShopArrays.get(groupPosition).getId());
							intent.setClass(ShopQueryActivity.this,ShopDetailActivity.class);
							startActivity(intent);
						}
					});
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition,
				int childPosition) {
			// The child row is not selectable, so only its two buttons respond to taps.
			return false;
		}
	}
	
	
}
