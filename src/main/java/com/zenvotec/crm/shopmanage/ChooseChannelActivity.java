/*
 * Lets the user drill through a tree of channel types from ChannelDB and pick a channel, which is
 * returned to the caller as "ChannelName" and "ChannelId". resetAdapter rebuilds the list for
 * mParentTypeId. It shows child types, or, once mNextLayerFlag is set, the channels under that
 * type. Item clicks descend; the title button and the Back key climb through finishClick.
 * mLastLayerFlag records whether the top level is showing; going back from there returns an empty
 * name and ID 0. onResume rebuilds the list, so a restored level is shown again after recreation.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.FormChannel;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseChannelActivity extends UniversalUIActivity {
    private ArrayList<FormChannel> mChannelArrays;
    private String mChannelName;
    private int mChannleId;
    private ListView mListView;
    private LinearLayout mSmileLayout;
    /**
     * IDs of the listed types, indexed by list position. It is only rebuilt in type mode, so in
     * channel mode it still holds the previous level's IDs.
     */
    private int[] mTypeIdArray;
    private String[] mColumnNames = { "index", "name" };
    private List<Map<String, String>> mItems = null;
    private final int[] mViewIds = {R.id.index, R.id.name};
    /**
     * Type whose children are listed. 0 is the top level, matching the 0 that isParentType yields
     * once no parent remains.
     */
    private int mParentTypeId = 0;
    /**
     * True when the list shows channels rather than types. A click then finishes with that
     * channel.
     */
    private boolean mNextLayerFlag = false;
    /**
     * True while the top-level types are shown, so the next back action ends the screen with an
     * empty result.
     */
    private boolean mLastLayerFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndTitle(R.layout.shopmanage_choosechannelactivity, R.string.shopmanage_choosechannelactivity_channelchoose, 
                0, new YXOnClickListener() {
                    @Override
                    public void onNewClick(View v) {
                        finishClick();
                    }
                }, null);
        
        mSmileLayout = (LinearLayout) findViewById(R.id.smile);
        mListView = (ListView)findViewById(R.id.listview_record);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stays true unless the click led nowhere. Only a successful click clears the
                // top-level flag.
                boolean hasPressFlag = true;
                if (mNextLayerFlag) {
                    mChannelName = mChannelArrays.get(position).getName();
                    mChannleId = mChannelArrays.get(position).getId();
                    setResultData();//返回最后一级的channel名称和ID
                } else {
                    // A type with subtypes is descended into. A type without subtypes shows its
                    // channels, and a type with neither only gets a toast.
                    if (ChannelDB.getInstance().isHasSontype(mTypeIdArray[position])) {//如果存在子类
                        mParentTypeId = mTypeIdArray[position];
                        resetAdapter();
                    } else {
                        ArrayList<FormChannel> array = ChannelDB.getInstance().getChannelArray(mTypeIdArray[position]);
                        if (array.size() > 0) {
                            mNextLayerFlag = true;//存在终端Channel
                            mParentTypeId = mTypeIdArray[position];
                            resetAdapter();
                        } else {
                            hasPressFlag = false;//没有子类，也没有终端Channel
                            new WarningView().toast(ChooseChannelActivity.this, R.string.shopmanage_choosechannelactivity_cannot_find_channel);
                        }
                    }
                }
                if (hasPressFlag) {
                    // Any successful click has left the top level.
                    mLastLayerFlag = false;
                }
            }
        });
    }

    /**
     * Builds rows keyed "index" (1-based position) and "name". For example, three child types give
     * rows 1, 2 and 3, and mTypeIdArray gets their IDs in the same order.
     */
    private void resetAdapter() {
        mItems = new ArrayList<Map<String, String>>();
        if (mNextLayerFlag == true) {
            mChannelArrays = ChannelDB.getInstance().getChannelArray(mParentTypeId);
            for (int i = 0; i < mChannelArrays.size(); i++) {
                Map<String, String> item = new HashMap<String, String>();
                item.put(mColumnNames[0], Integer.toString(i+1));
                item.put(mColumnNames[1], mChannelArrays.get(i).getName());
                mItems.add(item);
            }
        } else {
            ArrayList<FormChannel> arrays = ChannelDB.getInstance().getChannelTypeArray(mParentTypeId);
            mTypeIdArray = new int[arrays.size()];
            for (int i = 0; i < arrays.size(); i++) {
                mTypeIdArray[i] =  arrays.get(i).getId();
                Map<String, String> item = new HashMap<String, String>();
                item.put(mColumnNames[0], Integer.toString(i+1));
                item.put(mColumnNames[1], arrays.get(i).getName());
                mItems.add(item);
            }
        }
        // A new adapter replaces the old one on every call.
        SimpleAdapter poiadapter = new SimpleAdapter(this, mItems, R.layout.shopmanage_choosechannelactivity_listview_item,
                mColumnNames, mViewIds);
        mListView.setAdapter(poiadapter);
    }
    
    /**
     * Going back always returns to type mode. At the top level it finishes with name "" and ID 0.
     * Otherwise it moves to the parent of mParentTypeId; for example, while channels of type 5
     * (parent 2) are shown, one back press lists the types under 2. The top-level flag is set once
     * the parent is 0.
     */
    private void finishClick() {
        mNextLayerFlag = false;
        if (mLastLayerFlag) {
            mChannelName = "";
            mChannleId = 0;
            setResultData();
        } else {
            mParentTypeId = ChannelDB.getInstance().isParentType(mParentTypeId);
            if (mParentTypeId != 0) {
                mLastLayerFlag = false;
                resetAdapter();
            } else {
                mLastLayerFlag = true;//已经回到顶层的Type
                resetAdapter();
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        resetAdapter();
        
        // The empty-state layout is shown only when the rebuilt list has no rows. Later rebuilds
        // from clicks or back presses don't update it.
        if (mItems.size() > 0) {
            mSmileLayout.setVisibility(View.GONE);
        } else {
            mSmileLayout.setVisibility(View.VISIBLE);
        }
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to finishClick, so it climbs one level instead of closing. Returning true
        // for every key means no key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 点返回键
            finishClick();
        }
        return true;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These values and both layer flags are saved, so the current level survives
        // recreation.
        bundle.putIntArray("typeidarray", mTypeIdArray);
        bundle.putBoolean("nextLayerFlag", mNextLayerFlag);
        bundle.putBoolean("lastLayerFlag", mLastLayerFlag);
        bundle.putString("channelName", mChannelName);
        bundle.putInt("parenttypeId", mParentTypeId);
        bundle.putInt("channleId", mChannleId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        mTypeIdArray = bundle.getIntArray("typeidarray");
        mChannelName = bundle.getString("channelName");
        mParentTypeId = bundle.getInt("parenttypeId");
        mChannleId = bundle.getInt("channleId");
        mNextLayerFlag = bundle.getBoolean("nextLayerFlag", false);
        // When the flags are absent they default to type mode at the top level.
        mLastLayerFlag = bundle.getBoolean("lastLayerFlag", true);
    }  

    @Override
    protected void onDestroy() {
        
        super.onDestroy();
    }
    
    /**
     * Returns the current name and ID with RESULT_OK and closes the screen. This serves both a
     * picked channel and the empty top-level result.
     */
    protected void setResultData() {
        /*
         * 返回数据结果
         */
        Bundle resultBundle = new Bundle();
        Intent resultIntent = new Intent();
        resultBundle.putString("ChannelName", mChannelName);
        resultBundle.putInt("ChannelId", mChannleId);
        resultIntent.putExtras(resultBundle);
        this.setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
