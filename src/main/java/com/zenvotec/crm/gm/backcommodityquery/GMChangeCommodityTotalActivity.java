/*
 * Shows the locally saved exchange records for one shop and step as a four-column table: the item
 * being replaced, its quantity, the target item and the target quantity. addTableData reads the
 * rows into mInfo and turns each one into a list of cell strings and a matching list of cell types
 * for the TableView; refreshView rebuilds the table and redraws it. A tap passes the row to the
 * parent group activity for editing, and a long press deletes it after confirmation. Outside a
 * visit step the submit button uploads the records, and on success the records are deleted and the
 * screen finishes.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;

public class GMChangeCommodityTotalActivity extends CommonActivity{
	
	private BackChangeCommodityGroupActivity mGroupAcitivty;
	private Button btnSubmit;
	private TableView mTableView;
	private ArrayList<ContentValues> mInfo = new ArrayList<ContentValues>();
	/**
	 * mTableData and mTableTypesData are parallel: table row i holds four cells and four type
	 * values built from mInfo row i.
	 */
	private ArrayList<ArrayList<String>> mTableData=new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<Integer>> mTableTypesData=new ArrayList<ArrayList<Integer>>();
	
	private int      mShopId;
	private int      mStepId;
	private String   mVisitId;
	private boolean  mIsVisitStep;
		
	private Dialog mProgressDialog;
	private UpBackChangeProtocol   mUpBackChangeProtocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initPara looks up the table and the submit button.
		setContentView(R.layout.gm_change_commodity_total_activity);		
		initPara();
		initTableData();
	}
	private void initPara(){
		mShopId    = getIntent().getIntExtra("ShopId", 0);
		mStepId    = getIntent().getIntExtra("StepId", 0);
		mIsVisitStep=getIntent().getBooleanExtra("IsVisitStep", false);

		mGroupAcitivty = (BackChangeCommodityGroupActivity)getParent();
		mTableView = (TableView)findViewById(R.id.table_collect);
		btnSubmit  = (Button)findViewById(R.id.button_submit);
		// Outside a visit step the visit ID stays null and the button uploads; in a visit step the
		// button is hidden and the visit ID comes from PrefsSys.
		if(mIsVisitStep==false){
			mVisitId = null;
			btnSubmit.setVisibility(View.VISIBLE);
			btnSubmit.setText("完成");
			btnSubmit.setOnClickListener(submitListener);
		}
		else{
			btnSubmit.setVisibility(View.GONE);
			mVisitId=PrefsSys.getVisitId();
		}
	}
	
	private void initTableData(){
		
		String[]  title={"待换品项","待换数量","目标品项","目标数量"};
		// Four equal columns, each a quarter of the screen width; e.g. a width of 720 gives 180
		// each.
		int[]  columnwidth={HardWare.getScreenWidth()/4, HardWare.getScreenWidth()/4,
				            HardWare.getScreenWidth()/4, HardWare.getScreenWidth()/4};
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		
		addTableData();
		mTableView.setItemClickEvent(itemClickEvent);
		mTableView.setItemLongClickListener(delectDataListener);
		
		// The data and both listeners are set before buildListView builds the table.
		mTableView.buildListView();
	}

	private void addTableData(){
		mTableData.clear();
		mTableTypesData.clear();
		
		// Fills mInfo with the exchange rows for this shop, step and visit; each row supplies id,
		// bignum and smallnum for the source item and targetid, targetbignum and targetsmallnum
		// for the target.
		BackChangeCommodityDB.getInstance().getChangeCommodityInfo(mShopId, mStepId, mVisitId, mInfo);
		String num = "";
		for (int i = 0,n=mInfo.size(); i <n ; i++) {
			ArrayList<String> dataArray = new ArrayList<String>();
			ArrayList<Integer> typeArray = new ArrayList<Integer>();
			
			//待换品项名称
			int id1  = mInfo.get(i).getAsInteger("id");
			int bigNum1=mInfo.get(i).getAsInteger("bignum");
			int smallNum1=mInfo.get(i).getAsInteger("smallnum");
			String [] name=CommodityDB.getInstance().getCommodityNameScale(id1);
			String [] units=CommodityDB.getInstance().getUnitsByCommodityID(id1);
			dataArray.add(new StringBuilder().append(name[0])
					                          .append(name[1])
					                          .toString());
			// Every cell gets type 0.
			typeArray.add(0);
			//待换品项数量
			if(units.length == 1){
				num =   new StringBuilder().append(bigNum1).append(units[0]).toString();
			}else if(units.length == 2 ){
				num = new StringBuilder().append(bigNum1).append(units[0])
						                  .append('\n')
						                  .append(smallNum1).append(units[1])
						                  .toString();
			}
			dataArray.add(num);
			typeArray.add(0);
			//目标品项名称
			int id2  = mInfo.get(i).getAsInteger("targetid");
			int bigNum2=mInfo.get(i).getAsInteger("targetbignum");
			int smallNum2=mInfo.get(i).getAsInteger("targetsmallnum");
			name=CommodityDB.getInstance().getCommodityNameScale(id2);
			units=CommodityDB.getInstance().getUnitsByCommodityID(id2);
			dataArray.add(new StringBuilder().append(name[0])
					                          .append(name[1])
					                          .toString());
			typeArray.add(0);
			//目标品项数量
			if(units.length == 1){
				num =   new StringBuilder().append(bigNum2).append(units[0]).toString();
			}else if(units.length == 2 ){
				num = new StringBuilder().append(bigNum2).append(units[0])
						                  .append('\n')
						                  .append(smallNum2).append(units[1])
						                  .toString();
			}
			dataArray.add(num);
			typeArray.add(0);

		    mTableData.add(dataArray);
	        mTableTypesData.add(typeArray);
		}
		// The rebuilt lists are handed to the TableView; refreshView then calls refreshTableView
		// to redraw it.
		mTableView.setDatasArray(mTableData);
	    mTableView.setDataTypesArray(mTableTypesData);
	}
	public void refreshView(){
		addTableData();
		mTableView.refreshTableView();
	}
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			uploadData();
		}
	};
	private void uploadData(){
		mProgressDialog = ProgressDialog.show(
				this, 
				getResources().getString(R.string.please_wait), 
				getResources().getString(R.string.submitting_request));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BackChangeUploadProtocol.getInstance().stopUpload();
			}
		});	
		// Unlike the return upload, no photo key is included; 2 is passed as the first argument to
		// startUpload.
		mUpBackChangeProtocol=BackChangeCommodityDB.getInstance().setChangeCommodityUploadData( mShopId, mStepId, mVisitId);
		BackChangeUploadProtocol.getInstance().startUpload(2,mUpBackChangeProtocol, new ChangeCommodityInformer());
		
	}
	//换货上传回调Informer
	private class ChangeCommodityInformer implements Informer{

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			mProgressDialog.cancel();
			if (ack == 1) {
				// On ack 1 the exchange records are deleted by shop and visit ID (the step is not
				// part of the key), then the screen closes; any other ack is shown as a toast.
				BackChangeCommodityDB.getInstance().deleteChangeCommodity(
						mShopId, mVisitId);
				finish();
			}else{
				new WarningView().toast(GMChangeCommodityTotalActivity.this, ack, null);
			}
		}
	}

	//列表点击修改事件
	private AdapterView.OnItemClickListener itemClickEvent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the clicked table position, used directly as the index into mInfo.
			ContentValues cv = mInfo.get(arg2);
			mGroupAcitivty.setInfo(cv);
			mGroupAcitivty.setIsModity(true);
			mGroupAcitivty.comeToPage0();
		}
	};
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int index, long arg3) {
			String mMsgHint = "是否要删除此项记录？";
			DialogView dv=new DialogView(GMChangeCommodityTotalActivity.this,new DialogView.ConfirmListener(){
				@Override
				public void onClick(){
					ContentValues cv = mInfo.get(index);
					// Deletes the chosen row through deleteBackCommodityByIndex and then rebuilds
					// the table.
					BackChangeCommodityDB.getInstance().deleteBackCommodityByIndex(cv);
					refreshView();			
				}
			},mMsgHint);
			dv.show();
			// The confirm button is relabelled after the dialog is shown.
			dv.setConfirmBtnText(R.string.delete);
			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}
	};
	@Override
	protected void onResume(){
		// Nothing is reloaded here; the table is built in onCreate and changes only through
		// refreshView.
		super.onResume();
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(mTableData != null){
			mTableData = null;
		}
		if(mInfo != null){
			mInfo = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the visit ID is saved and restored; the table is rebuilt from the database in
		// onCreate.
		outState.putString("VisitId", mVisitId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mVisitId=savedInstanceState.getString("VisitId");
	}
}
