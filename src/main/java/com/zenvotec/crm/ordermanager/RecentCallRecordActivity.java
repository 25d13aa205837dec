/*
 * Lists the device's recent calls and, when one is tapped, finds the shops whose contact numbers
 * contain that call's number and returns them to the caller. onCreate reads the call log into
 * mCallRecords and loads all shops from ShopDB, then binds the adapter. The click listener scans
 * mAllShopArrays and fills two parallel lists of shop ids and their positions in that array;
 * setResultData then sends both back with RESULT_OK and closes the screen.
 */
package com.zenvotec.crm.ordermanager;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.UniversalUIActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * 类描述：最近通话记录
 * </p>
 * 
 * <pre>
 *  点击通话记录时，按电话号码查找关联的网点并返回结果。
 * </pre>
 * 
 */

public class RecentCallRecordActivity extends UniversalUIActivity{
	private int mShopID;
	private int mCallShopPos = -1; //当前网点所在的列表位置
	private ArrayList<CallRecordDetail> mCallRecords = new ArrayList<CallRecordDetail>();
	private ArrayList<FormShop> mAllShopArrays = new ArrayList<FormShop>();
	/**
	 * Indexes into mAllShopArrays, kept in step with mShopIDArrays so entry k of both lists refers
	 * to the same shop.
	 */
	private ArrayList<Integer>	mCallShopPosArrays = new ArrayList<Integer>();
	private ListView mListView;
	private ArrayList<Integer>	mShopIDArrays = new ArrayList<Integer>();
	private recentCallRecordAdapter mAdapter; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initLayoutAndTitle(R.layout.common_listview_activity, R.string.ordermanage_recendcallrecordactivity_recentcall_inquire,
				   0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}		
			}, null);
		
		mCallRecords = getRecentCallRecord();
		// Loaded once here; the positions returned by the click listener refer to this array's
		// order.
		mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
		
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);		
		resetAdapter();
	}
	
	private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//比较电话记录与网点信息
			if(position < mCallRecords.size()){
				String phoneStr = mCallRecords.get(position).getPhoneNum(); //电话记录
				// An empty or null number stops the loop at once, so an empty result is still
				// returned.
				for(int i = 0; !TextUtils.isEmpty(phoneStr) && i < mAllShopArrays.size(); i++){
					// Matching is by substring, so a call number 1234 matches a stored 0101234 as
					// well as 1234; the else-if adds a shop once even when both of its numbers
					// match.
					if((mAllShopArrays.get(i).getLinkMobile() != null) && mAllShopArrays.get(i).getLinkMobile().contains(phoneStr)){
						mShopIDArrays.add(mAllShopArrays.get(i).getId());
						mCallShopPosArrays.add(i);
					}else if((mAllShopArrays.get(i).getOneselfLinkman() != null)  && mAllShopArrays.get(i).getOneselfLinkman().contains(phoneStr)){
						mShopIDArrays.add(mAllShopArrays.get(i).getId());
						mCallShopPosArrays.add(i);
					}
				}
				
				// Called after the scan even when nothing matched, so the caller always gets a
				// result and this screen closes.
				setResultData();
			}
			
		}
	};
	
	protected void setResultData() {
		final Bundle resultBundle = new Bundle();
		final Intent resultIntent = new Intent();
		
		/** 返回结果  */
		resultBundle.putIntegerArrayList("CallShopID", mShopIDArrays);
		resultBundle.putIntegerArrayList("CallShopPos", mCallShopPosArrays);
		resultIntent.putExtras(resultBundle);
		
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	/**   刷新通话记录列表  */
	private void resetAdapter() {
		// The adapter is created once and reused on later calls.
		if (mAdapter == null) {
			mAdapter = new recentCallRecordAdapter();
		} 
		
		mListView.setAdapter(mAdapter);

	}
	
	/**
	 * 
	 * 方法描述：获取最近通话记录
	 */
	private ArrayList<CallRecordDetail> getRecentCallRecord(){
		ArrayList<CallRecordDetail> callRecords = new ArrayList<CallRecordDetail>();
		// Queries through the application context, asking only for the number and date columns, in
		// the call log's default order.
		ContentResolver cr = CrmApplication.getAppContext().getContentResolver();
        Cursor cur = cr.query(CallLog.Calls.CONTENT_URI,
                 new String[]{ CallLog.Calls.NUMBER, CallLog.Calls.DATE }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        
        
        // A null cursor or one with no rows leaves the list empty instead of calling moveToFirst.
        if(null != cur && cur.getCount() > 0){
            cur.moveToFirst();
            do {
            	CallRecordDetail obj = new CallRecordDetail();
                // 号码
                String strPhoneNum = cur.getString(0);
                
                //拨打时间
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            	// The DATE column holds epoch milliseconds, which are formatted as local time in
            	// the yyyy-MM-dd HH:mm:ss pattern.
            	Date date = new Date(Long.parseLong(cur.getString(1))); 
           	    String time = sfd.format(date);
         	    
           	    //设置数据
         	    obj.setPhoneNum(strPhoneNum); 
         	    obj.setOccurTime(time);
         	    callRecords.add(obj);
            } while (cur.moveToNext());
         }
        
        // The cursor is closed whether or not any rows were read.
        if(null != cur)
        	cur.close();
		
		return callRecords;
	}
	
	private class recentCallRecordAdapter extends BaseAdapter{
		public int getCount() {
			// Returns 0 when the list is null.
			return mCallRecords != null ? mCallRecords.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(RecentCallRecordActivity.this).inflate(R.layout.common_2_line_listview_item,
						null);
				holder = new ViewHolder();
				
				holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);	//号码
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);	//时间
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tx1.setText(mCallRecords.get(position).getPhoneNum());
			holder.tx2.setText(mCallRecords.get(position).getOccurTime());
			// The time text is set to gray on each bind, including recycled rows.
			holder.tx2.setTextColor(RecentCallRecordActivity.this.getResources().getColor(R.color.gray));
			return convertView;
		}
		
		class ViewHolder {
			TextView tx1, tx2;
		}
	}	
	
	/***
	 * 数据的状态保存
	 * @param outState
	 */
	protected void onSaveInstanceState(Bundle outState) {
		// Stores mShopID and mCallShopPos under keys named after the fields;
		// onRestoreInstanceState reads them back with the same keys.
		super.onSaveInstanceState(outState);
		
		//保存网点ID
		outState.putInt("mShopID", mShopID);
		outState.putInt("mCallShopPos", mCallShopPos);
		
	}
	
	/***
	 * 数据的状态恢复
	 * @param savedInstanceState
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		//恢复网点ID
		mShopID = savedInstanceState.getInt("mShopID");
		mCallShopPos = savedInstanceState.getInt("mCallShopPos");
		
	}
}
