/*
 * Lists the display registrations of one shop that are still running and not rejected, and opens a
 * detail screen for the row the user taps. The shop id arrives as the ShopId intent extra in
 * onCreate and is kept across recreation under the key shopId. Every onResume rebuilds the rows
 * from FormDisplayRegisterDB and fills policyIdArray in step with them. It shows the empty-state
 * layout when no row survives, and a tap maps the row position back to a policy through
 * policyIdArray.
 */
package com.zenvotec.crm.visit.display;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.display.FormDisplayPolicy;
import com.zenvotec.crm.basicinfo.display.FormDisplayPolicyDB;
import com.zenvotec.crm.basicinfo.display.FormDisplayRegister;
import com.zenvotec.crm.basicinfo.display.FormDisplayRegisterDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayExecActivity extends CommonActivity{
    
    private ListView mListView;
    private LinearLayout mSmileLayout;
    /**
     * Defaults to 0 when the launching intent carries no ShopId extra.
     */
    private int shopId;
    /**
     * Keys of each row map, paired by position with mViewIds, so SimpleAdapter puts the value
     * under key i into view i.
     */
    private String mColumnNames[]={"index","num","name","flag",};
    private final int[] mViewIds = {R.id.index,R.id.num,R.id.name,R.id.flag};
    /**
     * Holds one policy id per shown row, in row order; the click handler relies on this list
     * matching mItems position for position.
     */
    private ArrayList<Integer> policyIdArray = new ArrayList<Integer>();
    private List<Map<String, String>> mItems = null;
    private Integer arrowImage = R.drawable.arrows_bg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview_activity);
        setCustomTitle("陈列执行");
        mListView = (ListView)findViewById(R.id.listview);
        mSmileLayout = (LinearLayout)findViewById(R.id.linearlayout_smile);
        shopId = getIntent().getIntExtra("ShopId", 0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The position indexes policyIdArray, which resetAdapter built in the same order
                // as the rows.
                intent.putExtra("PolicyId", policyIdArray.get(position));
                intent.putExtra("OpenType", 1);
                intent.putExtra("ShopId", shopId);
                intent.setClass(DisplayExecActivity.this, DisplayRegisterDetailActivity.class);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Rebuilds mItems and policyIdArray from scratch on each call, so repeated onResume calls
     * never duplicate rows. Rows are numbered only among the forms kept: with three forms where
     * the second is skipped, the first and third get numbers 1 and 2, and policyIdArray holds
     * those two policy ids.
     */
    private void resetAdapter(){
        mItems = new ArrayList<Map<String, String>>();
        policyIdArray.clear();
        SimpleAdapter poiadapter;
        Map<String, String> item;
        FormDisplayRegister form;
        ArrayList<FormDisplayRegister> formList = FormDisplayRegisterDB.getInstance().
                getDisplayRegisteFormByID(shopId);
        int size = formList.size();
        int index = 1;
        for(int i = 0;i<size;i++){
            form = formList.get(i);
            int policyid = form.getPolicyId();
            String enddate = form.getEnd();
            int state = form.getState();
            // Skips a form when GpsUtils.isStartDateBeforeEndDate(today, end) is false or its
            // state is 2; a kept form with state 1 is labelled passed, and any other kept state is
            // labelled under review.
            if(!GpsUtils.isStartDateBeforeEndDate(GpsUtils.getDate(), enddate) || state == 2) {
                continue;
            } else {
                item = new HashMap<String, String>();
                policyIdArray.add(policyid);
                item.put(mColumnNames[0], Integer.toString(index));
                item.put(mColumnNames[1], "");
                if(state == 1)
                    item.put(mColumnNames[2], getTitle(policyid)+"(已通过)");
                else
                    item.put(mColumnNames[2], getTitle(policyid)+"(审核中)");
                // The drawable id is stored as text because SimpleAdapter binds only the values of
                // these string maps; for an ImageView it parses a numeric string as a resource id.
                item.put(mColumnNames[3], arrowImage.toString());
                mItems.add(item);
                index++;
            }
        }
        poiadapter = new SimpleAdapter(this,
                mItems, R.layout.policy_display_listview_item, mColumnNames, mViewIds);
        mListView.setAdapter(poiadapter);
    }
    
    /**
     * Returns null when the policy id has no matching policy record.
     */
    private String getTitle(int commodityid){
        FormDisplayPolicy form = FormDisplayPolicyDB.getInstance().
                getDisplayPolicyInfoByID(commodityid);
        if(form != null)
            return form.getTitle();
        return null;
    }
    
    protected void onResume(){
        super.onResume();
        resetAdapter();
        // The smile layout acts as the empty view and shows only when resetAdapter kept no rows.
        if(mItems.size() > 0)
            mSmileLayout.setVisibility(View.GONE);
        else
            mSmileLayout.setVisibility(View.VISIBLE);
    }
    
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the lower-case key written by onSaveInstanceState, not the ShopId intent extra.
        shopId = savedInstanceState.getInt("shopId");
    }
    
    protected void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt("shopId", shopId);
    }
    
    protected void onDestroy(){
        super.onDestroy();
        // Drops the view and list references once the activity is destroyed, so nothing may call
        // resetAdapter after this point.
        mListView = null;
        mItems = null;
        policyIdArray = null;
        mSmileLayout = null;
    }
    
}
