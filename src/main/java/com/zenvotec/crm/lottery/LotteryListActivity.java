/*
 * Lists lottery plans fetched by a database query and lets the user open each plan's winners or
 * details. initParam starts a BaseDbIoProtocol query named P_Lottery_Query_M and shows a
 * cancelable progress dialog. When the result arrives, lotteryQueryInformer closes the dialog,
 * parses the first element of the returned JSON array into FormLottery objects and refreshes the
 * adapter. LotteryAdapter draws two lines of plan text and two underlined links per row, and each
 * link starts another activity with that row's FormLottery as the extra. onDestroy dismisses any
 * open dialog and stops the query.
 */
package com.zenvotec.crm.lottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.dbio.BaseDbIoInformer;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 方案列表
 */
public class LotteryListActivity extends UniversalUIActivity {
    
	private LotteryAdapter mAdapter;
    private ListView mListView;
    
    /**
     * The query callback replaces this field rather than only refilling it. The adapter reads the
     * field on every call, so it sees the new list.
     */
    private ArrayList<FormLottery> mLotteryList = new ArrayList<FormLottery>();
    
    private ProgressDialog mProgressDialog;
    
    private BaseDbIoProtocol mBaseDbIoProtocol;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        initParam();
        initLayout();
        findView();
    }
    
    private void initParam() {
    	// The query starts before findView creates mAdapter, and lotteryQueryInformer calls
    	// mAdapter. This order therefore relies on the result being delivered after onCreate has
    	// finished.
    	mBaseDbIoProtocol = new BaseDbIoProtocol("P_Lottery_Query_M", lotteryQueryInformer);
		mBaseDbIoProtocol.startDbBaseProcess();
		
		//查询界面，等待dialog  
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), "正在查询活动方案信息...");
	    // When the user backs out of the waiting dialog, the database query is stopped.
	    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

	        @Override
	        public void onCancel(DialogInterface dialog) {
	        	mBaseDbIoProtocol.stopDbProcess();
	        }
	    });
        
    }
    
    private void initLayout() {
        initLayoutAndTitle(R.layout.common_listview_activity, "品牌活动", "", new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
        
    }
    
    private void findView() {
        
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemClickListener);
        
        mAdapter = new LotteryAdapter();
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // The field is null here if the callback already closed the dialog, so only a dialog still
        // showing is dismissed.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // This runs even when the dialog was already cancelled, so the query is stopped on every
        // way out of the screen.
        mBaseDbIoProtocol.stopDbProcess();
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    private class LotteryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLotteryList.size();
        }
        
        @Override
        public FormLottery getItem(int position) {
            return mLotteryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated once and then reused. The holder keeps the four text views so
            // that reused rows skip findViewById.
            if (null == convertView) {
                convertView = LayoutInflater.from(LotteryListActivity.this).inflate(R.layout.common_2_line_listview_item, null);
                holder = new ViewHolder();
                holder.txtView1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
                holder.txtView2 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
                holder.txtView3 = (TextView)convertView.findViewById(R.id.text_two_line_item_3);
                holder.txtView4 = (TextView)convertView.findViewById(R.id.text_two_line_item_7);
                holder.txtView3.setVisibility(View.VISIBLE);
                holder.txtView4.setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            FormLottery item = getItem(position);
            
            // The position is shown one-based and joined directly to the name; for example, row 0
            // with name Spring shows "1Spring".
            holder.txtView1.setText((position + 1) + ""+ item.getName());
            holder.txtView2.setText(item.getStartDate() + "~"+ item.getEndDate());
            holder.txtView3.setText("中奖记录");
            holder.txtView3.setTextColor(getResources().getColor(R.color.blue));
            holder.txtView3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The position is stored on the view and read back on click, so a recycled view opens
            // the plan it currently shows.
            holder.txtView3.setTag(position);
            holder.txtView3.setOnClickListener(new YXOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    int index = (Integer) v.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("FormLottery", getItem(index));
                    intent.setClass(LotteryListActivity.this, ReceivedPrizeActivity.class);
                    startActivity(intent);
                }
            });
            holder.txtView4.setText("方案详情");
            holder.txtView4.setTextColor(getResources().getColor(R.color.blue));
            holder.txtView4.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.txtView4.setTag(position);
            holder.txtView4.setOnClickListener(new YXOnClickListener() {

                @Override
                public void onNewClick(View v) {
                    int index = (Integer) v.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("FormLottery", getItem(index));
                    intent.setClass(LotteryListActivity.this, LotteryDetailActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        class ViewHolder {
            TextView txtView1;
            TextView txtView2;
            TextView txtView3;
            TextView txtView4;
            
        }
    }
    
    /**
    * Description: ListView点击事件
    */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        // Tapping a row does nothing; only the two links inside each row navigate.
        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
        }
    };
        
    private BaseDbIoInformer lotteryQueryInformer = new BaseDbIoInformer() {
	    @Override
	    public void onInformer(int status, String data) throws IOException {
	        String errInfo = "未找到活动方案信息";
	        int errCode = 0;
	        
			// The dialog is closed through cancel, so its cancel listener also runs and stops the
			// database process. The field is then cleared so onDestroy does not dismiss it again.
			if (mProgressDialog != null) {
	            mProgressDialog.cancel();
	            mProgressDialog = null;
	        }
	        
	        // Status 1 means data holds a JSON array whose first element is the JSON text of the
	        // plan list. Any other status goes to WarningView together with the status.
	        if (status == 1) {
	            try {
	                JSONArray ary = new JSONArray(data);
	                if (ary != null && ary.length() != 0) {
	                	mLotteryList.clear();
	                	// Element 0 is taken as a string and parsed by fastjson, and the returned
	                	// list replaces the cleared mLotteryList.
	                	mLotteryList = (ArrayList<FormLottery>) JSON.parseArray(ary.optString(0), FormLottery.class);
	                	
	                	if (mLotteryList != null && mLotteryList.size() != 0){
	                		mAdapter.notifyDataSetChanged();
	                	}
	                	else{
	                		// An empty or null parse result is replaced with an empty list so
	                		// getCount keeps working, and the toast text ends in 1. The
	                		// empty-array branch below ends in 0, from errCode.
	                		mLotteryList = new ArrayList<FormLottery>();
	                		new WarningView().toast(LotteryListActivity.this, errInfo + "1");
	                	}
	                	
	                } else {
	                	new WarningView().toast(LotteryListActivity.this, errInfo + errCode);
	                }
	            } catch (Exception e) {
	                // Parse failures are printed and a message is shown to the user.
	                e.printStackTrace();
	                // The adapter is refreshed with whatever mLotteryList holds. If fastjson
	                // failed after clear, that is an empty list; if the outer array failed to
	                // parse, the old list is still there.
	                mAdapter.notifyDataSetChanged();
	                new WarningView().toast(LotteryListActivity.this, errInfo + errCode);
	            }
	        } else {
	            new WarningView().toast(LotteryListActivity.this, status, null);
	        }
	    }
	};
}
