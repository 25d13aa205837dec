/*
 * Shows the car stock check summary as a portrait list inside a parent CarSaleStockGroupActivity,
 * which the listeners reach through getParent. Tapping a row gives its record to the parent, sets
 * modify mode and switches to page 0. A long press deletes after confirmation. The confirm button
 * uploads all stock records and, on success, writes the counted quantities back into
 * table_work_carsalestock. mStockInfo is the shared state: refreshList refills it from
 * CarSaleStockDB on every onResume, the adapter draws from it, and the listeners and
 * updateCarStock index into it.
 */
package com.zenvotec.crm.carsale.stockcheck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.carsale.allocation.UpCarAllocationProtocol;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇总界面
 */
public class CarSaleCollectVerticalActivity extends UniversalUIActivity {
	private TextView mTxtTotal;
	private CornerListView mListView;
	private TextView mTxtHint1;
	private TextView mTxtHint2;
	private CarStockCollectAdapter mAdapter;
	private UpCarAllocationProtocol mUploadData;
	/**
	 * Records shown by the list; adapter positions index it directly.
	 */
	private List<ContentValues> mStockInfo = new ArrayList<ContentValues>();
	/**
	 * Total text; empty until the first refreshList in onResume.
	 */
	private String mTotalStr = "";
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.visit_collect_vetical_activity, 0, 0, null, null);
		initControlView();
		initBottomButton(0, null, 0, null, 0, null, R.string.stockcheck_carsalestockcollect_confirm_check, confirmListener, 0, null);
	}

	private void initControlView() {

		mTxtTotal = (TextView) findViewById(R.id.text_total_num);
		mListView = (CornerListView) findViewById(R.id.listview);
		mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
		mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
		mTxtHint1.setText(R.string.visit_stockcollectactivity_hint);
		mTxtHint2.setText("个");
		mAdapter = new CarStockCollectAdapter();
		mListView.setAdapter(mAdapter);
		// Still empty here; onResume sets the real total through refreshList.
		mTxtTotal.setText(mTotalStr);
		mListView.setOnItemLongClickListener(deleteDataListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 修改记录
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {

				// 设置页面跳转的信息
				ContentValues cv = mStockInfo.get(index);
				// The cast requires the hosting parent to be a CarSaleStockGroupActivity.
				CarSaleStockGroupActivity activity = (CarSaleStockGroupActivity) getParent();
				activity.setContentValues(cv);
				activity.setIsModity(true);
				// Passes the tapped record to the parent in modify mode and switches it to page 0.
				activity.comeToPage0();
			}
		});
		  
	}
	
    private AdapterView.OnItemLongClickListener deleteDataListener = new AdapterView.OnItemLongClickListener() {
	    	
			//删除记录
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {

				String mMsgHint = getResources().getString(R.string.visit_delrecord);
				DialogView dv = new DialogView(CarSaleCollectVerticalActivity.this, new DialogView.ConfirmListener() {

					@Override
					public void onClick() {
						// The record is read before refreshList, so the parent still receives it
						// after the list is refilled.
						ContentValues cv = mStockInfo.get(index);
						int bigNum = cv.getAsInteger("bignum");
						int smallNum = cv.getAsInteger("smallnum");
						// Only records with both book counts zero are deleted; otherwise the
						// database is unchanged, but the list still refreshes.
						if ((bigNum == 0) && (smallNum == 0)) {
							CarSaleStockDB.getInstance().deleteCarStoreData(cv);
						}
						refreshList();
						
						// 设置页面跳转的信息
						CarSaleStockGroupActivity activity = (CarSaleStockGroupActivity) getParent();
						// The parent gets the record and modify mode but, unlike a tap, stays on
						// this page.
						activity.setIsModity(true);
						activity.setContentValues(cv);
					}
				}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.delete);
				// Returning true consumes the long press, so no item click follows.
				return true;	
			}
	};
    
    
    private YXOnClickListener confirmListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			commitData();
		}
	};
    

	/**
	 * 提交数据
	 */
	private void commitData() {

		// Without a connection nothing happens and no dialog appears.
		if (NetWork.isNetWorkConnected(this)) {

			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting_request));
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
			// The payload takes every stock record from CarSaleStockDB, not only the listed rows.
			mUploadData.setCommoditys(CarSaleStockDB.getInstance().getCarStockUploadData());
			CarStockUploadProtocol.getInstance().startUpload(mUploadData,	new CarStockUploadInformer());
		}
	}

	/**
	 * Receives the upload result: 1 means success, and any other code is shown as a toast by
	 * WarningView.
	 */
	private class CarStockUploadInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The progress dialog is closed first in both outcomes.
			if (null != mProgressDialog) {
				mProgressDialog.cancel();
			}
			if (result == 1) {
				new WarningView().toast(CarSaleCollectVerticalActivity.this, getResources().getString(R.string.submit_success));
				// On success, the counted quantities from mStockInfo, as last refreshed, are
				// written back before the screen closes.
				updateCarStock();
				finish();
			} else {
				new WarningView().toast(CarSaleCollectVerticalActivity.this, result,null);
			}
		}

	}

	/**
	 * Writes each record's counted quantities into table_work_carsalestock as its new bignum and
	 * smallnum, updating a matching row or inserting a new one.
	 */
	public void updateCarStock() {
		// A null or empty list leaves the table untouched.
		if (mStockInfo == null || mStockInfo.size() <= 0) {
			return;
		}
		for (int i = 0; i < mStockInfo.size(); i++) {
			ContentValues cv = mStockInfo.get(i);
			String batch = "";
			
			int commodityID = cv.getAsInteger("commdityid"); // 商品ID
			int realBigNum = cv.getAsInteger("realbignum");	 // 实盘数量大单位
			int realSmallNum = cv.getAsInteger("realsmallnum");// 实盘数量小单位
			// The batch is used as a key only when the commodity detail reports terms as 1; any
			// other value is treated as no batch.
			int isTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();// 是否有批次
			if (isTerm == 1) {
				batch = cv.getAsString("batch"); // 批次
			}
			// The counted quantities replace the stored book counts.
			ContentValues resultcv = new ContentValues();
			resultcv.put("commdityid", commodityID);
			resultcv.put("bignum", realBigNum);
			resultcv.put("smallnum", realSmallNum);
			
			if (isTerm == 1) { 
				resultcv.put("batch", batch);
				// Keyed by commodity and batch: commodity 7, batch B1 updates the row matching
				// both, or inserts one with bignum, smallnum and batch.
				if (DBUtils.getInstance().isExistbyIdAndStr("table_work_carsalestock", "commdityid", commodityID, "batch", batch)) {
					DBUtils.getInstance().updateTable("table_work_carsalestock", resultcv, "commdityid = ? and batch = ?" ,new String[]{String.valueOf(commodityID), batch});
				} else {
					DBUtils.getInstance().AddData(resultcv, "table_work_carsalestock");// 插入数据
				}
			} else { // 无批次

				// Keyed by commodity only, so the update sets these counts on every row with that
				// id.
				if (DBUtils.getInstance().isExistbyId("table_work_carsalestock", "commdityid", commodityID)) {
					DBUtils.getInstance().updateTable("table_work_carsalestock", resultcv, "commdityid = ?", new String[]{String.valueOf(commodityID)});
				} else { // 插入数据
					DBUtils.getInstance().AddData(resultcv, "table_work_carsalestock");
				}
			}
		}
	}

	/**
	 * CarSaleStockDB refills mStockInfo in place and returns the total; the adapter holds the same
	 * list, so notifying it is enough to redraw.
	 */
	public void refreshList() {
		int totalNum = CarSaleStockDB.getInstance().fillCarSaleStoreData(mStockInfo);
		mTotalStr = Integer.toString(totalNum);
		mAdapter.notifyDataSetChanged();
		mTxtTotal.setText(mTotalStr);
	}

	/**
	 * Draws each record as a four-line row: name, optional batch/date, then book and counted
	 * quantities.
	 */
	public class CarStockCollectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mStockInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mStockInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			ContentValues cv = mStockInfo.get(position);
			int commodityID = cv.getAsInteger("commdityid");
			if (convertView == null) {
				// Inflates only when no recycled row is given; the holder is stored in the tag for
				// reuse.
				convertView = LayoutInflater.from(CarSaleCollectVerticalActivity.this).inflate(R.layout.common_4_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_four_line_item_1);
				holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_four_line_item_2);
				holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_four_line_item_3);
				holder.mTextView9 = (TextView) convertView.findViewById(R.id.text_four_line_item_9);
				holder.mTextView10 = (TextView) convertView.findViewById(R.id.text_four_line_item_10);
				holder.mTextView11 = (TextView) convertView.findViewById(R.id.text_four_line_item_11);
				holder.mTextView12 = (TextView) convertView.findViewById(R.id.text_four_line_item_12);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// The first two entries returned for the commodity are joined to form the first line.
			String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
			
            int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
            String bigNum = cv.getAsString("bignum");
            String smallNum = cv.getAsString("smallnum");
            String realBigNum = cv.getAsString("realbignum");
            String realSmallNum = cv.getAsString("realsmallnum");
			
		    holder.mTextView1.setText(new StringBuilder(String.valueOf(str[0])).append(str[1]).toString());
		    // The batch line shows "batch/date" only for commodities with terms, and is hidden
		    // otherwise so recycled rows don't keep it.
		    if(hasTerm == 1){
		    	String batchStr = cv.getAsString("batch");
		    	String date = cv.getAsString("date");
		    	convertView.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
		        holder.mTextView2.setText(R.string.visit_batch);
		        holder.mTextView3.setText(new StringBuilder(String.valueOf(batchStr)).append("/").append(date).toString());
		    }else{
		    	convertView.findViewById(R.id.layout2).setVisibility(View.GONE);	
		    }
		    
		    holder.mTextView9.setText(R.string.stockcheck_addcarsalestock_accountnum);
			holder.mTextView11.setText(R.string.stockcheck_addcarsalestock_realnum);
            // With one unit only the big count is shown, and the small count is ignored.
            if(units.length == 1){
            	holder.mTextView10.setText(new StringBuilder(String.valueOf(bigNum)).append(units[0]).toString());
            	holder.mTextView12.setText(new StringBuilder(String.valueOf(realBigNum)).append(units[0]).toString());
            }else{
            	// With two units, parts at or below zero are dropped: for units u1 and u2, bignum
            	// 2 and smallnum 0 gives "2u1", 0 and 5 gives "5u2", 2 and 5 gives "2u15u2", and
            	// both 0 gives "0u10u2".
            	if(((GpsUtils.strToInt(bigNum)) > 0) && ((GpsUtils.strToInt(smallNum)) <= 0)){
            		holder.mTextView10.setText(new StringBuilder(String.valueOf(bigNum)).append(units[0]).toString());
            	}else if(((GpsUtils.strToInt(bigNum)) <= 0) && ((GpsUtils.strToInt(smallNum)) > 0)){
            		holder.mTextView10.setText(new StringBuilder(String.valueOf(smallNum)).append(units[1]).toString());
            	}else if(((GpsUtils.strToInt(bigNum)) > 0) && ((GpsUtils.strToInt(smallNum)) > 0)){
            		holder.mTextView10.setText(new StringBuilder(String.valueOf(bigNum)).append(units[0]).append(smallNum).append(units[1]).toString());
            	}else{
            		holder.mTextView10.setText("0" + units[0] + "0" + units[1]);
            	}
            	
            	// The counted quantities follow the same rule.
            	if(((GpsUtils.strToInt(realBigNum)) > 0) && ((GpsUtils.strToInt(realSmallNum)) <= 0)){
            		holder.mTextView12.setText(new StringBuilder(String.valueOf(realBigNum)).append(units[0]).toString());
            	}else if(((GpsUtils.strToInt(realBigNum)) <= 0) && ((GpsUtils.strToInt(realSmallNum)) > 0)){
            		holder.mTextView12.setText(new StringBuilder(String.valueOf(realSmallNum)).append(units[1]).toString());
            	}else if(((GpsUtils.strToInt(realBigNum)) > 0) && ((GpsUtils.strToInt(realSmallNum))>0)){
            		holder.mTextView12.setText(new StringBuilder(String.valueOf(realBigNum)).append(units[0]).append(realSmallNum).append(units[1]).toString());
            	}else{
            		holder.mTextView12.setText("0" + units[0] + "0" + units[1]);
            	}
            }
			
			return convertView;
		}

		/**
		 * Keeps a row's views, found once per inflated row; getView fills only the ones it looked
		 * up.
		 */
		class ViewHolder {
			ImageView mImageView;
			TextView mTextView1; //第1行
			TextView mTextView2;  //第2行左边
			TextView mTextView3;  //第2行右边
			TextView mTextView4; //第3行左边
			TextView mTextView5;  //第3行左中
			TextView mTextView6;  //第3行右边
			TextView mTextView9; //第4行左边
			TextView mTextView10;  //第4行左中
			TextView mTextView11;  //第4行右中
			TextView mTextView12;  //第4行右边
			View mLayoutThirdLine; //第3行布局
			View mLayoutFourLine; //第4行布局
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the list and total each time the screen resumes.
		refreshList();
	}

}
