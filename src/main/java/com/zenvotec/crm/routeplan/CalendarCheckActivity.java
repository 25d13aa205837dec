/*
 * Shows the stored plan-check records as a list, one row per record, newest check time first.
 * onCreate reads the whole list once from CalendarCheckDB, and the adapter draws its rows from
 * that snapshot, so records saved while the screen is open appear only after the screen is created
 * again. onResume shows the empty-state layout when the snapshot is null or empty and hides it
 * otherwise. Each row puts the franchiser name in its first text view and a multi-line summary of
 * dates, check time, change type and outcome in its second.
 */
package com.zenvotec.crm.routeplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;

public class CalendarCheckActivity extends UniversalUIActivity
{
    /**
     * View holder kept in each row's tag, so a recycled row skips the findViewById lookups.
     */
    class Container
    {
       TextView tx1;
       TextView tx5;
    }
    
    private class CalendarCheckAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mCalendarCheckList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mCalendarCheckList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position , View convertView , ViewGroup parent)
        {
           Container holder;
           // A null convertView means there is no row to recycle, so a new one is inflated and its
           // holder stored; otherwise the holder saved at inflation is reused.
           if(convertView == null)
           {
               convertView = LayoutInflater.from(CalendarCheckActivity.this).inflate(
                                                                                     R.layout.common_2_line_listview_item , null);
               holder = new Container();
               holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
               holder.tx5 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
               convertView.setTag(holder);
           }
           else
           {
              holder = (Container)convertView.getTag(); 
           }
           
           CalendarCheckForm checkForm = mCalendarCheckList.get(position);
           StringBuffer sbCheckInfo = new StringBuffer();
           int type = checkForm.getType();
           int result = checkForm.getResult();
           sbCheckInfo.append("起止日期: ");
           sbCheckInfo.append(checkForm.getBeginDate());
           sbCheckInfo.append(" 至 ");
           sbCheckInfo.append(checkForm.getEndDate());
           sbCheckInfo.append("\n审核时间: ");
           sbCheckInfo.append(mCalendarCheckList.get(position).getCheckTime());
           sbCheckInfo.append("\n审核状态: ");
           // Type codes 1, 2 and 3 label the change as added, modified or deleted, and any other
           // code adds no label; the result label is appended directly after it.
           if(type == 1)
           {
               sbCheckInfo.append("新增");
           }
           else if(type == 2)
           {
               sbCheckInfo.append("修改");
           }
           else if(type == 3)
           {
               sbCheckInfo.append("删除");
           }
           
           // Result 1 appends approved, and result 2 appends rejected plus a new line with the
           // rejection reason; any other value appends nothing, so such a record shows only its
           // type label.
           if(result == 1)
           {
               sbCheckInfo.append("审核通过");
           }
           else if(result == 2)
           {
               sbCheckInfo.append("审核驳回");
               sbCheckInfo.append("\n");
               sbCheckInfo.append("驳回意见: ");
               sbCheckInfo.append(mCalendarCheckList.get(position).getCheckReason());
           }

           // The first line shows the franchiser's name, looked up by id in FranchiserDB, rather
           // than the raw id.
           holder.tx1.setText(FranchiserDB.getInstance().getFranchiserName(checkForm.getFranchiserId()));
           holder.tx5.setText(sbCheckInfo.toString());
           
           return convertView;
        }
    }
    
    /**
     * Snapshot filled in onCreate and read by the adapter; it is not refreshed while the activity
     * lives, and onDestroy drops it.
     */
    private ArrayList< CalendarCheckForm >  mCalendarCheckList = null;
    
    private CalendarCheckAdapter mAdapter;
    private LinearLayout mSmileLayout;
    private ListView      mListView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The list is loaded before findView attaches the adapter, because the ListView asks the
        // adapter for its count and getCount reads this list's size.
        mCalendarCheckList = CalendarCheckDB.getInstance().getCalendarCheckList();
        initLayoutAndTitle(R.layout.common_listview_activity, R.string.routeplan_calendarcheckactivity, 0, new YXOnClickListener()
        {   
            @Override
            public void onNewClick(View v)
            {
                // The title button only closes the screen.
                CalendarCheckActivity.this.finish();
            }
        }, null);
        
        findView();
        
    }

    private void findView()
    {
        mSmileLayout = (LinearLayout)findViewById(R.id.linearlayout_smile);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new CalendarCheckAdapter();
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Visibility is set here instead of in onCreate so it is applied each time the screen
        // returns to the foreground, although the list itself is not reloaded.
        if(mCalendarCheckList != null && mCalendarCheckList.size() != 0)
        {
            mSmileLayout.setVisibility(View.GONE);
        }
        else
        {
            mSmileLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mCalendarCheckList = null;
        mAdapter = null;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
