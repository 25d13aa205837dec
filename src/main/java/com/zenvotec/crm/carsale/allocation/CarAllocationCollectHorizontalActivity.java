/*
 * Landscape screen for one allocation bill, identified by the up time and type passed in the
 * intent. It lists the bill's commodities in a three-column table and lets the user delete rows,
 * add all car stock and submit the bill. addStockTableData reloads mAllocationInfo from
 * AllocationDB and fills mTableData, which the TableView displays. refreshList runs on every
 * onResume and after each change. Submitting sends an UpCarAllocationProtocol through the
 * CarAllocationApplyProtocol singleton, and AllocationApplyInformer handles the reply. In confirm
 * mode the screen has no bottom buttons and no deletion, and the orientation button opens the
 * vertical screen directly.
 */
package com.zenvotec.crm.carsale.allocation;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CarAllocationCollectHorizontalActivity
 * @Description: 车销调拨汇总界面(横屏)
 */
public class CarAllocationCollectHorizontalActivity extends UniversalUIActivity
{
    /* 从intent获取的参数 */
    private int                              mBillId;
    private int                              mType;
    private String                           mUpTime;
    private boolean                          mIsCofirm;
    /**
     * Set to true after any row is deleted and returned to the caller through setResultData.
     */
    private boolean                          mIsDelete;
    
    private TableView                        mTableView;
    private TextView                         mAllocationNumText;                            //电子调拨单存货数量
    
    /**
     * Shared with the TableView via setDatasArray; it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<ArrayList<String>>     mTableData;
    /**
     * The delete handler reads commodityid from this list at the long-clicked row index.
     */
    private List<ContentValues>              mAllocationInfo = new ArrayList<ContentValues>();

    private Dialog mProgressDialog;
    private UpCarAllocationProtocol mUpCarAllocationProtocol;
    
    /**
     * initControlView must run before initTableData, because it creates mTableView and mTableData;
     * initPara must run before both, since the titles and buttons depend on mIsCofirm and mType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initPara();
        initLayoutAndTitle(R.layout.visit_collect_carsale_horizontal_activity,
                getResources().getString(R.string.visit_sum),
                getResources().getString(R.string.screen_portrait),
                new YXOnClickListener()
                {
                    @Override
                    public void onNewClick(View v)
                    {
                    	// Outside confirm mode, returns portrait 0 before closing; in confirm mode
                    	// the screen closes without setting a result.
                    	if(!mIsCofirm)
                    	{
                    		setResultData(0);
                    	}
                        finish();
                    }                    
                },
                new YXOnClickListener()
                {

                    @Override
                    public void onNewClick(View v)
                    {
                    	// In confirm mode, opens the vertical screen with the same extras and
                    	// closes this one. Otherwise it saves the portrait preference and returns
                    	// portrait 1 to the caller.
                    	if(mIsCofirm)
                    	{
	                    	//如果是确认,跳转到竖屏
                    		Intent intent = new Intent();
                            intent.putExtra("BillId", mBillId);
                            intent.putExtra("Type", mType);
                            intent.putExtra("UpTime", mUpTime);
                            intent.putExtra("IsCofirm", mIsCofirm);
                            intent.setClass(CarAllocationCollectHorizontalActivity.this,
                            		CarAllocationCollectVerticalActivity.class);
                            startActivity(intent);
                            finish();
                    	}
                    	else
                    	{
	                        PrefsSys.setScreenCarAllocation(Config.ScreenType.SCREEN_PORTRAIT.ordinal());
	                        setResultData(1);
	                        finish();
                    	}
                    }
                });
        initControlView();
        initBottomButtonView();
        initTableData();

    }

    /**
     * @Title: initPara
     * @Description: 获取活动传递的参数
     * @return void 返回类型
     */
    private void initPara()
    {
        // Missing extras default to 0 or false; mUpTime is null if "UpTime" is absent.
        mBillId = getIntent().getIntExtra("BillId", 0);
    	mType = getIntent().getIntExtra("Type", 0);
    	mUpTime = getIntent().getStringExtra("UpTime");
    	mIsCofirm = getIntent().getBooleanExtra("IsCofirm", false);
    }

    private void initTableData()
    {
        // Half the landscape width goes to the name column and a quarter to each other column; for
        // example, width 1280 gives 640, 320 and 320.
        int[] columnwidth = new int[3];
        columnwidth[0] = HardWare.getScreenHorizWidth() * 2 / 4;
        columnwidth[1] = HardWare.getScreenHorizWidth() / 4;
        columnwidth[2] = HardWare.getScreenHorizWidth() / 4;
        
        String[] title;
        // Confirm mode shows requested versus actual quantity; otherwise it shows current car
        // stock and requested quantity.
        if(mIsCofirm)
    	{
        	title = new String[3];
	        title[0] =  "产品名称";
	    	title[1] =  "申请数量";
	    	title[2] =  "实际数量";
    	}
    	else
    	{
    		title = new String[3];
	        title[0] =  "产品名称";
	    	title[1] =  "当前车存";
	    	title[2] =  "申请数量";
    	}
    	
        mTableView.setColumeWidth(columnwidth);
        mTableView.setTitle(title);
        addStockTableData();
        mTableView.buildListView();
    }
    /**
     * @Title: addStockTableData
     * @Description: 加载库存申请表格数据
     * @return void 返回类型
     */
    private void addStockTableData()
    {
        // The list is replaced by a fresh database read each time, so the table always mirrors the
        // stored bill.
        mTableData.clear();
        mAllocationInfo = AllocationDB.getInstance().getAllocationDetail(mUpTime, mType);
        
        AllocationDB.getInstance().fillHorizontalData(mAllocationInfo, mTableData, mIsCofirm);
        mTableView.setDatasArray(mTableData);
    }

    private void initControlView()
    {
        mTableView = (TableView)findViewById(R.id.table_collect);
        mAllocationNumText = (TextView)findViewById(R.id.text_total_num);
        // Shows the allocation total area and hides the other total row and the signature views.
        findViewById(R.id.allocation_total).setVisibility(View.VISIBLE);
        findViewById(R.id.linearlayout_total).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.imageview_signature_horizental)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textview_signature_horizental)).setVisibility(View.GONE);
        
        mTableData = new ArrayList<ArrayList<String>>();
        mTableView.setItemLongClickListener(delectDataListener);
    }
    /**
     * @Title: setResultData
     * @Description: 设置跳转到其它界面返回数据
     * @param isportrait    是否跳到竖屏
     * @return void 返回类型
     */
    protected void setResultData(int isportrait)
    {
        // "portrait" is 1 only when the user switched to portrait; "IsDelete" tells the caller
        // whether rows were removed.
        Bundle resultBundle = new Bundle();
        Intent resultIntent = new Intent();
        resultBundle.putInt("portrait", isportrait);
        resultBundle.putBoolean("IsDelete", mIsDelete);
        resultIntent.putExtras(resultBundle);
        setResult(Activity.RESULT_OK, resultIntent);
    }
    @Override
    public void onBackPressed()
    {
        // The back key always reports portrait 0, even in confirm mode.
        setResultData(0);
        super.onBackPressed();
    }

    /**
     * Only buttons with a non-null listener get text, become visible and are wired. Buttons 2 to 4
     * take string resource ids, while buttons 1 and 5 take plain strings.
     */
    private void setBottomButton(String btn1str, final View.OnClickListener btn1Listener, int btn2str, View.OnClickListener btn2Listener, int btn3str, View.OnClickListener btn3Listener, int btn4str, View.OnClickListener btn4Listener, String btn5str, View.OnClickListener btn5Listener)
    {
        findViewById(R.id.button_bottom_child).setVisibility(View.VISIBLE);
        Button btn1 = (Button)findViewById(R.id.button_bottom_child_1);
        if (btn1Listener != null)
        {
            btn1.setText(btn1str);
            btn1.setVisibility(View.VISIBLE);
            btn1.setOnClickListener(btn1Listener);
        }
        Button btn2 = (Button)findViewById(R.id.button_bottom_child_2);
        if (btn2Listener != null)
        {
            btn2.setText(btn2str);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(btn2Listener);
        }
        Button btn3 = (Button)findViewById(R.id.button_bottom_child_3);
        if (btn3Listener != null)
        {
            btn3.setText(btn3str);
            btn3.setVisibility(View.VISIBLE);
            btn3.setOnClickListener(btn3Listener);
        }
        Button btn4 = (Button)findViewById(R.id.button_bottom_child_4);
        if (btn4Listener != null)
        {
            btn4.setText(btn4str);
            btn4.setVisibility(View.VISIBLE);
            btn4.setOnClickListener(btn4Listener);
        }
        Button btn5 = (Button)findViewById(R.id.button_bottom_child_5);
        if (btn5Listener != null)
        {
            btn5.setText(btn5str);
            btn5.setVisibility(View.VISIBLE);
            btn5.setOnClickListener(btn5Listener);
        }
    }

    private void initBottomButtonView()
    {
        // The add-all-stock button appears only outside confirm mode when mType is 1, and submit
        // appears whenever the screen is not in confirm mode. Buttons 3 to 5 are never set, so in
        // confirm mode only the empty container is shown.
        setBottomButton(!mIsCofirm&&(mType==1)?getResources().getString(R.string.carallocation_carallocationlistactivity_add_all_store):"",!mIsCofirm&&(mType==1)?addAllStoreListener:null,!mIsCofirm?R.string.visit_commit_order:0,!mIsCofirm?submitListener:null,0,null,0,null,"",null);
    }
    /**
     * @Title: allocationApply
     * @Description: 调拨申请
     * @return void 返回类型
     */
    private void allocationApply()
    {
        // With no network connection nothing happens and no message is shown.
        if (NetWork.isNetWorkConnected(this))
        {
        	mProgressDialog = ProgressDialog.show(
                    this,
                    getResources().getString(
                            R.string.please_wait),
                    getResources().getString(
                            R.string.submitting_request));
    		// Cancelling the dialog stops the request through stopRequire, which also discards the
    		// shared protocol instance.
    		mProgressDialog.setCancelable(true);
    		mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(
                                DialogInterface dialog)
                        {
                        	CarAllocationApplyProtocol.getInstance().stopRequire();
                        }
                    });
    		
        	mUpCarAllocationProtocol = new UpCarAllocationProtocol();
        	mUpCarAllocationProtocol.setId(mBillId);
        	mUpCarAllocationProtocol.setType(mType);
        	mUpCarAllocationProtocol.setUpTime(mUpTime);
        	// The commodity payload is read from the database by up time and type, not from the
        	// table rows.
        	mUpCarAllocationProtocol.setCommoditys(AllocationDB.getInstance().getAllocationApplyUpData(mUpTime, mType));
        	// The boolean from startApply is ignored; the outcome arrives through
        	// AllocationApplyInformer.
        	CarAllocationApplyProtocol.getInstance().startApply(mUpCarAllocationProtocol, new AllocationApplyInformer());
        	

        }
    }
    
    private class AllocationApplyInformer implements Informer
	{

		@Override
		public void informer(int result, AppType obj) throws IOException 
		{
			// The dialog is closed whatever the result. Result 1 shows a success toast and closes
			// the screen, and any other code is passed to WarningView.toast.
			if (mProgressDialog != null) 
			{
				mProgressDialog.cancel();
			}
			if(result == 1)
			{
				new WarningView().toast(CarAllocationCollectHorizontalActivity.this,getResources().getString(R.string.submit_success));
				finish();
			}
			else
			{
				new WarningView().toast(CarAllocationCollectHorizontalActivity.this,result,null);
			}
		}
		
	}
    
    private YXOnClickListener submitListener = new YXOnClickListener()
{
    
    @Override
    public void onNewClick(View v)
    {
        // Submitting is refused with a toast when the database holds no allocation data for this
        // type.
        if(!AllocationDB.getInstance().isHasAllcationData(mType))
    	{
    		new WarningView().toast(CarAllocationCollectHorizontalActivity.this, "请先选择调拨商品");
    	}
    	else
    	{
    		allocationApply();
    	}
    }
};
    
    private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener()
{
    private String      mMsgHint;
    
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0,
            View arg1, final int index, long arg3)
    {
        // Rows can be deleted only outside confirm mode.
        if(!mIsCofirm)
    	{
	        mMsgHint = getResources().getString(R.string.visit_delrecord);
	        final DialogView dv = new DialogView(CarAllocationCollectHorizontalActivity.this,
	            new DialogView.ConfirmListener()
	        {
	            @Override
	            public void onClick()
	            {
	            	mIsDelete = true;
	            	// The row is removed from table_work_allocationdetail by commodity id, up time
	            	// and type, and refreshList then reloads the table from the database.
	            	int id = mAllocationInfo.get(index).getAsInteger("commodityid");
	            	DBUtils.getInstance().delete("table_work_allocationdetail", "commodityid = ? and uptime = ? and type = ?",
	        				new String[] { Integer.toString(id) ,mUpTime,Integer.toString(mType) });
	            	refreshList();
	            }
	        }, mMsgHint);
	        dv.show();
	        dv.setConfirmBtnText(R.string.delete);
    	}
        // Returning false leaves the long click unconsumed.
        return false;
    }
};

    private YXOnClickListener addAllStoreListener = new YXOnClickListener()
    {
        @Override
        public void onNewClick(View v)
        {
            // Copies car stock into this bill in the database, then reloads so the new rows
            // appear.
            AllocationDB.getInstance().saveCarStoreToAllocationApply(mBillId, mType, mUpTime);
            refreshList();
        }
    };
    
    public void refreshList()
    {
        // The order matters: reload the data, redraw the table, then update the count from the
        // reloaded list.
        addStockTableData();
        mTableView.refreshTableView(true);
        setTotalNum();
    }
    /**
     * @Title: setTotalNum
     * @Description: 填充电子调拨单汇总数量
     * @return void 返回类型
     */
    private void setTotalNum()
    {
    	// Shows the number of entries in mAllocationInfo, for example "5" for five commodities,
    	// and "0" when the list is null or empty.
    	if(mAllocationInfo != null && mAllocationInfo.size() > 0)
    	{
    		mAllocationNumText.setText(String.valueOf(mAllocationInfo.size()));
    	}
    	else
    	{
    		mAllocationNumText.setText("0");
    	}
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys differ from the intent extras. onRestoreInstanceState runs after onCreate, so
        // the restored values overwrite those initPara read before onResume reloads the table.
        outState.putInt("mBillId", mBillId);
        outState.putInt("mType", mType);
        outState.putString("mUpTime", mUpTime);
        outState.putBoolean("mIsCofirm", mIsCofirm);
        outState.putBoolean("mIsDelete", mIsDelete);
    }
    @Override
    protected void onRestoreInstanceState(
            Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        mBillId = savedInstanceState.getInt("mBillId");
        mType = savedInstanceState.getInt("mType");
        mUpTime = savedInstanceState.getString("mUpTime");
        mIsCofirm = savedInstanceState.getBoolean("mIsCofirm");
        mIsDelete = savedInstanceState.getBoolean("mIsDelete");
    
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the list references when the screen is destroyed.
        mTableData = null;
        mAllocationInfo = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads every time the screen returns to the front, so changes made on other screens
        // appear here.
        refreshList();
    }

    

}
