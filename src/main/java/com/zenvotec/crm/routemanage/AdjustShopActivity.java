/*
 * Lets the user reorder, add to or remove from the shops of one route, with the shop ids arriving
 * as a ";"-joined intent extra. resetAdapter splits that string into mShopIdList and a same-sized
 * mSelectFlag list, and the up, down and delete buttons rewrite both lists by index before the
 * adapter redraws. Add hands the current order to PickRouteShopActivity and closes this screen.
 * Exit either saves the order to RouteDB or, when an existing route is being modified, asks before
 * discarding. Submit sends the order through RouteProtocol, and an informer callback records the
 * reply in RouteDB.
 */
package com.zenvotec.crm.routemanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class AdjustShopActivity extends UniversalUIActivity
{
    private Dialog                    mProgressDialog;                          //进度条
    private DnRouteProtocol           mAdjustShopResult;                        //协议对象
    private ListView                  mListView;
    /**
     * Display order of the route's shop ids; mSelectFlag below holds the selection of the row at
     * the same index, so every edit must change both lists together to keep the indexes matching.
     */
    private ArrayList<String>         mShopIdList      = new ArrayList<String>();               //传递过来的网点id列表
    private ArrayList<Boolean>        mSelectFlag      = new ArrayList<Boolean>();
    /**
     * Stays 0 when the intent has no id; submitListener treats 0 as a route that does not exist
     * yet and sends ROUTE_ADD instead of ROUTE_UPDATE.
     */
    private int                       mRouteId;                                 //id
    private AdjustShopAdapter         mAdapter;
    /**
     * Decides whether the title shows a submit button and whether exiting asks for confirmation
     * instead of saving locally.
     */
    private boolean                   mIsModifyRouteFlag = false;
    private String                    mShopIds           = "";                  //网点 多个之间用";" 分割
    private String                    mCode              = "";                  //编码
    private String                    mName              = "";                  //名称
    /**
     * Set when the order is submitted and read again by the informers once the reply arrives, so
     * RouteDB gets the same string that was sent; it is also kept across recreation.
     */
    private String                    mShopIdsModifyTransmit = "";                //修改路线时，要传递的网点ids（重新排序后）
    private boolean                   mIsAdd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // May be null if the extra is missing; resetAdapter checks for null before splitting.
        mShopIds = getIntent().getStringExtra("mShopIds");  // 网点 多个之间用";" 分割
        mRouteId = getIntent().getIntExtra("mRouteId", 0);         //id
        mIsModifyRouteFlag = getIntent().getBooleanExtra("mIsModifyRouteFlag", false);  
        // Missing extras make mCode and mName null, replacing their "" defaults.
        mCode = getIntent().getStringExtra("RouteCode");            //code
        mName = getIntent().getStringExtra("RouteName");            //name
        mIsAdd = getIntent().getBooleanExtra("IsAdd", false);
        
        // The submit button and its listener are passed only when modifying; the other title
        // listener leads to exitShopAdjust, the same path the back key takes.
        initLayoutAndTitle(R.layout.common_listview_activity, getResources()
                .getString(R.string.routemanage_adjustshopactivity_adjust_route)
                + SystemCodeDB.getInstance().getShopTag(),
                mIsModifyRouteFlag ? getResources().getString(R.string.submit) : null, new YXOnClickListener()
                {
                    public void onNewClick(View v)
                    {
                        exitShopAdjust();
                    }
                }, mIsModifyRouteFlag ? submitListener : null);
        initBottomButton(R.string.routemanage_adjustshopactivity_up, 
                new YXOnClickListener()
                {
                    public void onNewClick(View v)
                    {
                        upAjustShop();
                    }
                },
                R.string.routemanage_adjustshopactivity_down, 
                new YXOnClickListener()
                {
                    public void onNewClick(View v)
                    {
                        downAjustShop();
                    }
                },
                R.string.add, 
                new YXOnClickListener()
                {
                    public void onNewClick(View v)
                    {
                        addAjustShop();
                    }
                },
                R.string.delete,
                new YXOnClickListener()
                {
                    public void onNewClick(View v)
                    {
                        deleteAjustShop();
                    }
                },
                0,null);
        
        // The adapter reads the lists on each call, so it can be attached before resetAdapter
        // fills them; the list is drawn only after onCreate returns.
        initControlView();
        
        resetAdapter();
    }
    
    /**
     * Stores the current order as ids joined by ";", e.g. ["3","7"] becomes "3;7". An empty list
     * stores "".
     */
    private void saveAdjustData() {
    	String shopIdsTemp = "";           //多个之间用";" 分割
    	for (int i = 0; i < mShopIdList.size(); i++) {
			shopIdsTemp += mShopIdList.get(i) + ";";
		}
    	if(!TextUtils.isEmpty(shopIdsTemp)) {
    		shopIdsTemp = shopIdsTemp.substring(0, shopIdsTemp.length() - 1); 
    	}
    	mShopIds = shopIdsTemp;
		// The id argument here is -1, whereas AddNewRouteInformer passes the id returned by the
		// server.
		RouteDB.getInstance().updateData(mCode, -1, mName, mShopIds);
    }

    private void initControlView()
    {
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemClickListener);
        mAdapter = new AdjustShopAdapter();
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * Scans top to bottom and swaps each selected row with the row above it, so a block of
     * selected rows moves up together. Example: [A,B,C,D] with B and C selected becomes [B,A,C,D]
     * at i=1, then [B,C,A,D] at i=2, with the first two rows selected.
     */
    private void upAjustShop()
    {
        boolean isSelect = false;
        int size = mSelectFlag.size();
        boolean flag;
        for (int i = 0; i < size; i++)
        {
            flag = mSelectFlag.get(i);
            if (flag)
            {
                isSelect = true;
                // The first row cannot move higher, but it still counts as a selection, so no
                // warning is shown.
                if (i == 0)
                {
                    continue;
                }
                String temp = mShopIdList.get(i);
                mShopIdList.set(i, mShopIdList.get(i - 1));
                // The flag of the displaced row moves down with its shop, and the moved row stays
                // selected at its new index.
                mSelectFlag.set(i, mSelectFlag.get(i - 1));
                mShopIdList.set(i - 1, temp);
                mSelectFlag.set(i - 1, true);
            }
        }
        if (isSelect == false)
        {
            new WarningView().toast(this, 
                    getResources()
                    .getString(R.string.routemanage_adjustshopactivity_please_choose)
                    + SystemCodeDB.getInstance().getShopTag());
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors upAjustShop but scans bottom to top, so a selected block moves down together and a
     * swap is not undone by the next iteration; the last row is left in place.
     */
    private void downAjustShop()
    {
        boolean isSelect = false;
        int size = mSelectFlag.size();
        boolean flag;
        for (int i = size - 1; i >= 0; i--)
        {
            flag = mSelectFlag.get(i);
            if (flag)
            {
                isSelect = true;
                if (i == size - 1)
                {
                    continue;
                }
                String temp = mShopIdList.get(i);
                mShopIdList.set(i, mShopIdList.get(i + 1));
                mSelectFlag.set(i, mSelectFlag.get(i + 1));
                mShopIdList.set(i + 1, temp);
                mSelectFlag.set(i + 1, true);
            }
        }
        if (isSelect == false)
        {
            new WarningView().toast(this, 
                    getResources()
                    .getString(R.string.routemanage_adjustshopactivity_please_choose)
                    + SystemCodeDB.getInstance().getShopTag());
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the same ";"-joined string as saveAdjustData but does not write it to RouteDB. Any
     * reordering done here reaches the next screen only through the mShopIds extra.
     */
    private void addAjustShop()
    {
        String shopIds = "";           //多个之间用";" 分割
        String shopIdsTransmit = "";
        for (int i = 0; i < mShopIdList.size(); i++)
        {
            shopIds += mShopIdList.get(i) + ";";
        }
        if (!shopIds.equals(""))
        {
            shopIdsTransmit = shopIds.substring(0, shopIds.length() - 1);
        }
        
        Intent intent = new Intent();
        intent.putExtra("mShopIds", shopIdsTransmit);       //已加入的网点
        if (mIsModifyRouteFlag)
        {
            intent.putExtra("mRouteId", mRouteId);         //路线id
        }
        else
        {
            // When creating rather than modifying a route, -1 is sent in place of the route id.
            intent.putExtra("mRouteId", -1);
        }
        intent.putExtra("RouteCode", mCode);             //路线code
        intent.putExtra("RouteName", mName);            //路线名称
        intent.putExtra("mIsModifyRouteFlag", mIsModifyRouteFlag);    //是否修改路线
        intent.putExtra("IsAdd", mIsAdd);
        intent.setClass(this, PickRouteShopActivity.class);
        startActivity(intent);
        // This activity closes, so returning from the picker depends on it starting this screen
        // again with new extras.
        finish();
    }

    /**
     * Removes every selected row from both lists. After a removal, i is stepped back so the
     * element that shifted into index i is also checked. Example: flags [T,T,F]: i=0 removes,
     * leaving [T,F]; i is 0 again and removes, leaving [F]; i=0 is then kept.
     */
    private void deleteAjustShop()
    {
        boolean isSelect = false;
        boolean flag;
        for (int i = 0; i < mSelectFlag.size(); i++)
        {
            flag = mSelectFlag.get(i);
            if (flag)
            {
                isSelect = true;
                mShopIdList.remove(i);
                mSelectFlag.remove(i);
                i--;
                continue;
            }
        }
        if (isSelect == false)
        {
            new WarningView().toast(this, 
                    getResources()
                    .getString(R.string.routemanage_adjustshopactivity_please_choose)
                    + SystemCodeDB.getInstance().getShopTag());
        }
        else
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds both lists from mShopIds and keeps only ids for which ShopDB returns a non-empty
     * name; every kept row starts unselected. With a null or empty mShopIds the lists are left as
     * they were. A trailing ";" yields no extra element, because split drops trailing empty
     * strings.
     */
    public void resetAdapter()
    {
        if (null != mShopIds && mShopIds.length() > 0)
        {
            String[] shopIdArray = mShopIds.split(";");
            mShopIdList.clear();
            mSelectFlag.clear();
            for (int i = 0; i < shopIdArray.length; i++)
            {
                if (ShopDB.getInstance().getShopName(GpsUtils.strToInt(shopIdArray[i])).length() > 0)
                {
                    mShopIdList.add(shopIdArray[i]);
                    mSelectFlag.add(false);
                }
            }
        }
    }
    
    /**
     * When modifying, the user must confirm in a dialog; confirming calls deleteData(-2) and
     * closes the screen without saving, and declining leaves the screen open. Otherwise the order
     * is saved unless the enterprise id is GUANGMING and the route is not new, and the screen
     * closes either way.
     */
    private void exitShopAdjust() {
    	if (mIsModifyRouteFlag) {
            String mMsgHint = getResources()
            .getString(R.string.routemanage_adjustshopactivity_confirm_no_adjust);
    		new DialogView(this, new DialogView.ConfirmListener()
            {
                public void onClick()
                {
                    RouteDB.getInstance().deleteData(-2);
                    finish();
                }
            }, mMsgHint).show();
    	} else {
    		//GUANGMING 版本仅在新增路线时保存调整结果
    		if(Config.getEnID() != Config.EnID.GUANGMING || mIsAdd)
    			saveAdjustData();
    		finish();
    	}
    }
    
    /**
     * Tapping a row toggles its selection flag; the list is then redrawn so the row's image
     * matches.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (!mSelectFlag.get(position))
            {
                mSelectFlag.set(position, true);
            }
            else
            {
                mSelectFlag.set(position, false);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Each row is drawn straight from mShopIdList by position, with the name and address looked up
     * in ShopDB on every getView call. getItem and getItemId carry no data.
     */
    private class AdjustShopAdapter extends BaseAdapter
    {
        public int getCount()
        {
            return mShopIdList.size();
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Reuses the row's ViewHolder when the ListView recycles a view, so the findViewById
            // lookups run only for newly inflated rows.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(AdjustShopActivity.this)
                        .inflate(R.layout.common_2_line_listview_image1_item, null);
                holder = new ViewHolder();
                holder.tx = (TextView) convertView.findViewById(R.id.text_two_line_image_item_1);    //网点名称
                holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_image_item_3);		//网点地址
                holder.image = (ImageView) convertView.findViewById(R.id.imageview_two_line_item_image);			//选择或者未选择时所要替换的图标
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tx.setText(ShopDB.getInstance().getShopName(GpsUtils.strToInt(mShopIdList.get(position))));
            holder.tx1.setText(ShopDB.getInstance().getShopAddress(GpsUtils.strToInt(mShopIdList.get(position))));
            // The row image is the only visible sign of the selection stored in mSelectFlag.
            if (mSelectFlag.get(position))
            {
                holder.image.setImageResource(R.drawable.imageview_multi_sel);
            }
            else
            {
                holder.image.setImageResource(R.drawable.imageview_multi_unsel);
            }
            return convertView;
        }
        
        class ViewHolder
        {
            TextView tx;
            TextView tx1;
            ImageView image;
        }
    }

    /**
     * Receives the ROUTE_UPDATE reply. The progress dialog is cancelled first in every case. An
     * error value of 1 is the path that reads the result: an ack of 1 counts as success; an ack of
     * 2 or a null result shows a failure toast. Any other ack shows nothing and leaves the screen
     * open. Any other error value is passed to WarningView.
     */
    private class AdjustShopInformer implements Informer
    {
        public void informer(int error, AppType result) throws IOException
        {
            mProgressDialog.cancel();
            if (error == 1)
            {
                mAdjustShopResult = (DnRouteProtocol) result;
                if (mAdjustShopResult != null && mAdjustShopResult.getAck() == 1)
                {
                    new WarningView().toast(AdjustShopActivity.this, 
                            getResources()
                            .getString(R.string.routemanage_routedetailactivity_modify_success));
                    
                    // RouteDB is updated with the submitted order only when the enterprise id is
                    // not GUANGMING. deleteData(-2) runs in both cases, as in the exit
                    // confirmation.
                    if(Config.getEnID() != Config.EnID.GUANGMING) {
	                	RouteDB.getInstance().modifyData(mCode, mRouteId, mName, mShopIdsModifyTransmit);
                    }
                    RouteDB.getInstance().deleteData(-2);
                    finish();
                }
                else if (null == mAdjustShopResult
                        || mAdjustShopResult.getAck() == 2)
                {
                    new WarningView().toast(AdjustShopActivity.this, 
                            getResources()
                            .getString(R.string.routemanage_routedetailactivity_modify_fail));
                }
            }
            else
            {
                new WarningView().toast(AdjustShopActivity.this, error, null);
            }
        }
    }

    /**
     * Shows a cancellable progress dialog, and cancelling it stops the request through stopRoute.
     * It then joins the ids with ";" and sends them with the route's id, code and name. The dialog
     * is cancelled again by whichever informer handles the reply.
     */
    private View.OnClickListener submitListener = new YXOnClickListener()
    {
        public void onNewClick(View v)
        {
            mProgressDialog = ProgressDialog.show(AdjustShopActivity.this, getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.submitting));
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    RouteProtocol.getInstance().stopRoute();
                }
            });
            
            String shopIds = "";           //多个之间用";" 分割
            for (int i = 0; i < mShopIdList.size(); i++)
            {
                shopIds += mShopIdList.get(i) + ";";
            }
            if (!shopIds.equals(""))
            {
                // Drops the trailing separator added by the loop; an empty list sends "".
                shopIds = shopIds.substring(0, shopIds.length() - 1); 
            }
            // Kept in a field so that the informer, which runs later, writes the same string that
            // was sent.
            mShopIdsModifyTransmit = shopIds;
            
            UpRouteProtocol upRouteProtocol = new UpRouteProtocol();
            upRouteProtocol.setId(mRouteId);
            upRouteProtocol.setCode(mCode);
            upRouteProtocol.setName(mName);
            upRouteProtocol.setShopIds(mShopIdsModifyTransmit);       //传输修改路线时已排序的网点ids
            int type = RouteOptType.ROUTE_UPDATE;
            Informer informer = new AdjustShopInformer();
            // A route id of 0 means the route has no server id yet, so the request is sent as an
            // add and its reply goes to AddNewRouteInformer.
            if (mRouteId == 0)
            {
                type = RouteOptType.ROUTE_ADD;
                informer = new AddNewRouteInformer();
            }
            RouteProtocol.getInstance().startRoute(type, upRouteProtocol, informer);
        }
    };
    
    /**
     * Receives the ROUTE_ADD reply. Unlike AdjustShopInformer, any ack other than 1, or a null
     * result, shows the failure toast. On success, the id returned by the server is stored in
     * RouteDB with the submitted order, except when the enterprise id is GUANGMING.
     */
    private class AddNewRouteInformer implements Informer
    {
        public void informer(int error, AppType result) throws IOException
        {
            mProgressDialog.cancel();
            if (error == 1)
            {
                mAdjustShopResult = (DnRouteProtocol) result;
                if (mAdjustShopResult != null && mAdjustShopResult.getAck() == 1)
                {
                    new WarningView().toast(AdjustShopActivity.this, 
                            getResources()
                            .getString(R.string.routemanage_addnewrouteactivity_add_success));
                    if(Config.getEnID() != Config.EnID.GUANGMING) {
	                    //存在未提交的路线则更新，否则保存该路线
	                    if(RouteDB.getInstance().isHasNoCommitRoute()) {
	                    	RouteDB.getInstance().updateData(mCode, mAdjustShopResult.getId(), 
	                    			mName, mShopIdsModifyTransmit);
	                    } else {
	                    	RouteDB.getInstance().saveData(mCode, mAdjustShopResult.getId(), 
	                    			mName, mShopIdsModifyTransmit);
	                    }
                    }
                    finish();
                }
                else
                {
                    new WarningView().toast(AdjustShopActivity.this, 
                            getResources()
                            .getString(R.string.routemanage_addnewrouteactivity_add_fail));
                }
            }
            else
            {
                new WarningView().toast(AdjustShopActivity.this, error, null);
            }
        }
    }
    
    /**
     * The back key is routed to exitShopAdjust and consumed by returning true, so the activity
     * finishes only through that method; every other key gets the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			exitShopAdjust();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * mSelectFlag is copied into a boolean[] because a Bundle has no setter for a list of Boolean;
	 * the order of the list becomes the order of the array.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mShopIdsModifyTransmit", mShopIdsModifyTransmit);
		outState.putStringArrayList("mShopIdList", mShopIdList); 
		boolean[] flagAry = new boolean[mSelectFlag.size()];
		for (int i = 0; i < mSelectFlag.size(); i++) {
			flagAry[i] = mSelectFlag.get(i);
		}
		outState.putBooleanArray("mSelectFlag", flagAry);
	}

	/**
	 * Runs after onCreate, so the lists rebuilt from the intent by resetAdapter are replaced by
	 * the saved order and selection. The field is reassigned to the restored list, and the adapter
	 * picks it up because it reads mShopIdList on each call.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mShopIdsModifyTransmit = savedInstanceState.getString("mShopIdsModifyTransmit");
		mShopIdList = savedInstanceState.getStringArrayList("mShopIdList"); 
		boolean[] flagAry = new boolean[mShopIdList.size()];
		flagAry = savedInstanceState.getBooleanArray("mSelectFlag");
		mSelectFlag.clear();
		for (int i = 0; i < flagAry.length; i++) {
			mSelectFlag.add(flagAry[i]);
		}
		// The adapter already exists because onCreate called initControlView before this callback.
		mAdapter.notifyDataSetChanged();
	}
}
