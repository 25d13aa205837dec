/*
 * Shows the car stock check summary as a landscape table, where the user can delete a record by
 * long press, upload all records with the bottom confirm button, or switch back to portrait.
 * onCreate sets up the title buttons and must run initControlView before initTableData, because
 * initControlView finds the table and creates mTableData, which addTableData fills. addTableData
 * is the one refill path: it clears mContentValues and mTableData, has CarSaleStockDB fill both
 * and return the total, so a table row index also looks up its record in mContentValues. The
 * result intent carries the chosen orientation and whether a delete was confirmed.
 */
package com.zenvotec.crm.carsale.stockcheck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.carsale.allocation.UpCarAllocationProtocol;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇总界面
 *
 */

public class CarSaleCollectHorizontalActivity extends UniversalUIActivity {

    /**
     * Upload payload, built fresh on each confirm.
     */
    private UpCarAllocationProtocol mUploadData;
    private TextView mTxtTotal;
    /**
     * Whether the stock data has batch terms; set once in initTableData and passed to every refill
     * so columns and row data agree.
     */
    private boolean mIsHasTerm;
    private ArrayList<ArrayList<String>> mTableData;
    /**
     * Records behind the table rows, filled by the same call that fills mTableData.
     */
    private List<ContentValues> mContentValues = new ArrayList<ContentValues>();
    private TableView mTableView;
    private String mTotalNumStr = "";
    /**
     * Set once a delete confirmation is accepted, and returned to the caller as "IsDelete".
     */
    private boolean mIsDelete;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndTitle(R.layout.visit_collect_horizontal_activity, getResources().getString(R.string.visit_sum),
        		getResources().getString(R.string.screen_portrait), new YXOnClickListener() {
		
			@Override
			public void onNewClick(View v) {
				// Back button: reports 0 as the orientation flag and closes.
				setResultData(0);
				finish();
			}
		}, new YXOnClickListener() {

			@Override
			public void onNewClick(View arg0) {
				// Portrait button: stores portrait as the car stock screen preference, reports 1
				// and closes.
				PrefsSys.setScreenCarStock(Config.ScreenType.SCREEN_PORTRAIT.ordinal());
				setResultData(1);
				finish();
			}
		});
        // Only the fourth bottom button is set; it starts the upload.
        initBottomButton(0, null, 0, null, 0, null, R.string.stockcheck_carsalestockcollect_confirm_check, mConfirmListener, 0, null);
        
        initControlView();
        initTableData();
    }

    private void initControlView(){
    	mTableView = (TableView) findViewById(R.id.table_collect);
    	mTxtTotal = (TextView)findViewById(R.id.text_total_num);
    	((TextView)findViewById(R.id.text_hint2)).setText("个");
        mTableData = new ArrayList<ArrayList<String>>();
        // A long press on a row opens the delete confirmation.
        mTableView.setItemLongClickListener(delectDataListener);
    }
    
    private YXOnClickListener mConfirmListener = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			//提交数据
			commitData();
		}
	};
    
    private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
    	
    	//删除记录
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
			
			String mMsgHint = getResources().getString(R.string.visit_delrecord);
			
			DialogView dv = new DialogView(CarSaleCollectHorizontalActivity.this, new DialogView.ConfirmListener() {

				@Override
				public void onClick() {
					// The long-pressed row index picks the record out of mContentValues.
					ContentValues cv = mContentValues.get(index);
					// Set whenever the delete is confirmed, even if the record is kept below.
					mIsDelete = true;
					
					int bigNum = cv.getAsInteger("bignum");
					int smallNum = cv.getAsInteger("smallnum");
					// Only records whose big and small book counts are both zero are removed;
					// bignum 0 with smallnum 3 is kept, and the table is refilled in either case.
					if((bigNum == 0) && (smallNum == 0)){
						CarSaleStockDB.getInstance().deleteCarStoreData(cv);
					}
					addTableData();
					mTableView.refreshTableView();
				}
			}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.delete);

			// Returns false, so the long press is not marked as consumed.
			return false;
		}
	};
	
    private void initTableData() {
    	mIsHasTerm = CarSaleStockDB.getInstance().isHasTerm();
    	
    	int[] columnwidth;
    	String[] title;
 
    	// With terms there are five columns, each a fifth of the landscape width, and the last
    	// takes the remainder: width 802 gives 160 four times, then 162.
    	if(mIsHasTerm){
    		columnwidth = new int[]{
    				HardWare.getScreenHorizWidth()/5,
    				HardWare.getScreenHorizWidth()/5,
    				HardWare.getScreenHorizWidth()/5,
    				HardWare.getScreenHorizWidth()/5, 
    				HardWare.getScreenHorizWidth()-(HardWare.getScreenHorizWidth()/5)*4};
    		title = new String[]{"产品名称", "批次号", "生产日期", "账面数量", "实盘数量"};

    	}
    	else{
    		// Without terms there are three columns: width 800 gives 266, 266 and 268.
    		columnwidth = new int[]{
    				HardWare.getScreenHorizWidth()/3,
    				HardWare.getScreenHorizWidth()/3,
    				HardWare.getScreenHorizWidth()-(HardWare.getScreenHorizWidth()/3)*2};
    		title = new String[]{"产品名称", "账面数量", "实盘数量"};
    	}

    	mTableView.setColumeWidth(columnwidth);
    	mTableView.setTitle(title);
        // Rows must be set before buildListView builds the list.
        addTableData();
        mTableView.buildListView();
    }
    
    private void addTableData(){
    	mTableData.clear();
    	mContentValues.clear();
    	// Fills both lists and returns the total shown under the table.
    	int totalNum = CarSaleStockDB.getInstance().fillCarSaleStoreData(mContentValues, mTableData, mIsHasTerm);  //商品库存盘点的汇总界面数据填充
    	mTotalNumStr = Integer.toString(totalNum);
    	mTableView.setDatasArray(mTableData);
    	mTxtTotal.setText(new StringBuilder(String.valueOf(mTotalNumStr)).toString());
    }
    
    /**
     * 提交数据
     */
    private void commitData() {

        // Without a connection nothing happens and no dialog appears.
        if (NetWork.isNetWorkConnected(this)) {

            mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.submitting_request));
            // Cancelling the progress dialog stops the running upload.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CarStockUploadProtocol.getInstance().stopUpload();
                }
            });
            mUploadData = new UpCarAllocationProtocol();
            mUploadData.setUpTime(GpsUtils.getDateTime());
            // The payload takes every stock record from CarSaleStockDB, not the table rows.
            mUploadData.setCommoditys(CarSaleStockDB.getInstance().getCarStockUploadData());
            CarStockUploadProtocol.getInstance().startUpload(mUploadData,
                    new CarStockUploadInformer());
            }
        }
    

    /**
     * Receives the upload result: 1 means success, and any other code is shown as a toast by
     * WarningView.
     */
    private class CarStockUploadInformer implements Informer{

        @Override
        public void informer(int result, AppType obj) throws IOException {
        	// The progress dialog is closed first in both outcomes.
        	if (null != mProgressDialog) {
				mProgressDialog.cancel();
			}
            if (result == 1) {
                new WarningView().toast(CarSaleCollectHorizontalActivity.this, getResources()
                        .getString(R.string.submit_success));
				// On success the screen closes without calling setResultData.
				finish();
            } else {
                new WarningView().toast(CarSaleCollectHorizontalActivity.this, result, null);
            }
        }
        
    }
    
    /**
     * Packs the orientation flag and mIsDelete into the result, which is always RESULT_OK.
     */
    protected void setResultData(int isportrait){
    	Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		resultBundle.putInt("portrait", isportrait);
		resultBundle.putBoolean("IsDelete", mIsDelete);
		resultIntent.putExtras(resultBundle);
		setResult(RESULT_OK, resultIntent);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTableData = null;
        mContentValues = null;
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	// Refills from the database on every resume, then redraws the table.
    	addTableData();
        mTableView.refreshTableView(true);
    }
}
