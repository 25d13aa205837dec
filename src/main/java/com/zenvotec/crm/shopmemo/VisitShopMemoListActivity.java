/*
 * Lists the memos of one shop during a visit and lets the user add, edit, delete or toggle them.
 * OperType from the intent, defaulting to 1, decides whether the list is editable. When it is 1,
 * the title shows an add button that opens VisitShopMemoDetailActivity with the shop id, a tap
 * opens it with the memo, and a long press offers delete or a status toggle; otherwise the list is
 * only shown. Each resume reloads mCurMemoAry from ShopMemoDB for mShopId, so changes made in the
 * detail screen appear on return.
 */
package com.zenvotec.crm.shopmemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.SingleSelectDialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @描述 : 巡店进行中店铺备注列表类
 */
public class VisitShopMemoListActivity extends UniversalUIActivity{
	private ListView mListView;//主参数的显示列表
	private ShopMemoAdapter mAdapter;
	/**
	 * Shown only when the loaded list is null or empty.
	 */
	private LinearLayout mSmileLayout; //笑脸位置    
    private ArrayList<FormShopMemo> mCurMemoAry  = new ArrayList<FormShopMemo>();//当前数据
    private int mShopId = 0;
    private String mTitle = null;
    /**
     * 1 enables adding, tapping and long-press actions; any other value shows the list read-only.
     */
    private int mOperType = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        initLayout();   
        initControlView();
    }
    
    private void initParam() {
    	mOperType = getIntent().getIntExtra("OperType", 1);
    	mShopId = getIntent().getIntExtra("ShopId", 0);
    	mTitle =  getIntent().getStringExtra("Title");
    }
    
    /**
     * 初始化界面显示
     */
    private void initLayout() {
        initLayoutAndTitle(R.layout.common_listview_activity,
        		mTitle,
        		(mOperType==1)?getResources().getString(R.string.add_new):"",
                new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                        finish();
                    }
                },
                (mOperType==1)?new YXOnClickListener() {
            		@Override
            		public void onNewClick(View v) {
            			Intent intent = new Intent();
            			// Only the shop id is passed, which makes the detail screen create a new
            			// memo.
            			intent.putExtra("ShopId", mShopId);
            			intent.setClass(VisitShopMemoListActivity.this, VisitShopMemoDetailActivity.class);
            			startActivity(intent);
            		}
            	}:null);       
    }
    
    /**
     * 初始化控件
     */
    private void initControlView() {
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new ShopMemoAdapter();
        mListView.setAdapter(mAdapter);
        if(mOperType==1){
        	mListView.setOnItemClickListener(itemClickListener);
        	mListView.setOnItemLongClickListener(itemLongClickListener);
        }
        mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
    }
    
    /**
     * 列表某一项单击事件的监听处理函数
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Passing the memo itself makes the detail screen edit it rather than create one.
			intent.putExtra("ShopMemo", (Serializable) mCurMemoAry.get(position));
			intent.setClass(VisitShopMemoListActivity.this, VisitShopMemoDetailActivity.class);
			startActivity(intent);
		}
	};
	/**
     * 列表某一项长按事件的监听处理函数
     */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			ArrayList<String> contentList = new ArrayList<String>();
			// Option 0 is always delete. Option 1 names the status the memo will be switched to,
			// so a memo at status 1 offers "未处理".
			contentList.add("删除");
			if(mCurMemoAry.get(position).getStatus()==1){
				contentList.add("未处理");
			}else{
				contentList.add("已处理");
			}
			SingleSelectDialogView dv = new SingleSelectDialogView(VisitShopMemoListActivity.this,
					new SingleSelectDialogView.ConfirmListener() {
				@Override
				public void onClick(int index) {
					if(index ==0){//删除
						FormShopMemo temp = mCurMemoAry.get(position);
						// A memo whose create time sorts after the current visit id is removed
						// from ShopMemoDB by its create time. An older one is kept and saved with
						// flag 3, the current time and the visit id.
						if(temp.getCreateTime().compareTo(PrefsSys.getVisitId())>0){
							ShopMemoDB.getInstance().deleteShopMemo(temp.getCreateTime());
						}else{
							temp.setFlag(3);//删除
							temp.setModifyTime(GpsUtils.getDateTime());
							temp.setVisitId(PrefsSys.getVisitId());
			    	    	ShopMemoDB.getInstance().saveShopMemo(temp);
						}
						// Removing the row after the database write keeps the list in step with
						// the store until the next resume reloads it.
						mCurMemoAry.remove(position);
					}
					else if(index ==1){
						FormShopMemo temp = mCurMemoAry.get(position);
						// Flips status between 1 and 0, then saves it with a new modify time and
						// the visit id.
						if(temp.getStatus()==1){
							temp.setStatus(0);
						}else{
							temp.setStatus(1);
						}
						temp.setModifyTime(GpsUtils.getDateTime());
						temp.setVisitId(PrefsSys.getVisitId());
		    	    	ShopMemoDB.getInstance().saveShopMemo(temp);
					}
					// Runs for both options, so the row either shows its new status or disappears.
					mAdapter.notifyDataSetChanged();
				}
			}, getResources().getString(R.string.please_select), contentList, false,-1);
			dv.show();
			// Returning true consumes the long press.
			return true;
		}
	};
    
	private class ShopMemoAdapter extends BaseAdapter {
    	
        @Override
        public int getCount() {
            // The null check covers the list being cleared in onDestroy or the database returning
            // null.
            return mCurMemoAry == null ? 0 : mCurMemoAry.size();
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
            if (convertView == null) {
            	convertView = LayoutInflater.from(VisitShopMemoListActivity.this).inflate(
                        R.layout.common_2_line_listview_item, null);
                holder = new ViewHolder();
                holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
                holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
                holder.tx5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }  
            // Status 1 shows "已处理" in gray; any other status shows "未处理" in orange.
            if(mCurMemoAry.get(position).getStatus()==1){
            	holder.tx3.setText("已处理");
            	holder.tx3.setTextColor(getResources().getColor(R.color.gray));
            }else{
            	holder.tx3.setText("未处理");
            	holder.tx3.setTextColor(getResources().getColor(R.color.orange));
            }
            holder.tx3.setVisibility(View.VISIBLE);
            holder.tx1.setText(getResources().getString(R.string.time) + mCurMemoAry.get(position).getModifyTime());
            holder.tx5.setText(getResources().getString(R.string.shopmemo_memo) + mCurMemoAry.get(position).getMemo());
            return convertView;
        }
        class ViewHolder {
        	TextView tx1,tx3,tx5;
        }
    }  
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCurMemoAry = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the list object on each resume; the adapter reads the mCurMemoAry field, so it
		// picks up the new list after notifyDataSetChanged.
		mCurMemoAry  = ShopMemoDB.getInstance().getShopMemoList(mShopId);
		if(mCurMemoAry==null||mCurMemoAry.size()==0){
			 mSmileLayout.setVisibility(View.VISIBLE);
		 }else{
			 mSmileLayout.setVisibility(View.GONE);
		 }  
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putSerializable("mCurMemoAry", mCurMemoAry);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		mCurMemoAry = (ArrayList<FormShopMemo>) savedInstanceState.getSerializable("mCurMemoAry");
	}
	
}
