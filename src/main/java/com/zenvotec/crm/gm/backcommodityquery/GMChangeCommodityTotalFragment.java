/*
 * Lists the exchange records stored locally for one shop and step as a four-column table: item to
 * exchange, its quantity, target item, and target quantity. From this table the user can edit,
 * delete or upload the records. Arguments give the shop, the step and whether the screen runs
 * inside a visit. Inside a visit, rows are keyed by the current visit id and the submit button is
 * hidden; otherwise the visit id is null and the button uploads. mInfo holds the raw rows and
 * mTableData/mTableTypesData hold the matching display cells row for row, so a clicked table
 * position indexes straight into mInfo.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;
import java.util.ArrayList;

public class GMChangeCommodityTotalFragment extends CommonFragment implements CallBack<Object>{

	private ArrayList<ContentValues> mInfo = new ArrayList<ContentValues>();
	private ArrayList<ArrayList<String>> mTableData = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<Integer>> mTableTypesData = new ArrayList<ArrayList<Integer>>();
	private UpBackChangeProtocol mUpBackChangeProtocol;
	private Button btnSubmit;
	private TableView mTableView;
	private int mShopId, mStepId;
	private boolean mIsVisitStep;
	private String mVisitId;
	private Dialog mProgressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated with no parent view, so the root layout's parameters are not resolved against a
		// container here.
		return inflater.inflate(R.layout.gm_change_commodity_total_activity, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initPara must run first, because it looks up mTableView and sets mVisitId, and both are
		// used by initTableData and the row query.
		initPara();
		initTableData();
	}
	
	/**
	 * @return void
	 * @Description:	本地参数
	 */
	private void initPara(){
		// Missing arguments fall back to shop 0, step 0 and query mode.
		mShopId = this.getArguments().getInt("ShopId", 0);
		mStepId = this.getArguments().getInt("StepId", 0);
		mIsVisitStep = this.getArguments().getBoolean("IsVisitStep", false);
		
		mTableView = (TableView) findViewById(R.id.table_collect);
		btnSubmit = (Button) findViewById(R.id.button_submit);
		
		// 模块为查询模块
		if (!mIsVisitStep) {
			// The null visit id is what the read, the upload and the delete after a successful
			// upload all receive.
			mVisitId = null;
			btnSubmit.setVisibility(View.VISIBLE);
			btnSubmit.setText("完成");
			btnSubmit.setOnClickListener(submitListener);
		} else {	// 模块为拜访
			btnSubmit.setVisibility(View.GONE);
			// Inside a visit the rows are tied to the current visit id, and no submit button is
			// offered here.
			mVisitId = PrefsSys.getVisitId();
		}
		
	}

	/**
	 * @return void
	 * @Description:	表格本地参数
	 */
	private void initTableData(){
		String[] title = new String[]{"待换品项", "待换数量", "目标品项", "目标数量"};
		// The four columns are equal by integer division: a 1080-pixel screen gives 270 each,
		// while 1081 also gives 270 and leaves one pixel unused.
		int[] columnwidth = new int[]{HardWare.getScreenWidth() /4, HardWare.getScreenWidth() / 4,
				HardWare.getScreenWidth() / 4, HardWare.getScreenWidth() / 4};
		
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		addTableData();
		mTableView.setItemClickEvent(itemClickEvent);
		mTableView.setItemLongClickListener(delectDataListener);
		mTableView.buildListView();
	}
	
	/**
	 * @return void
	 * @Description:	添加表格数据
	 */
	private void addTableData(){
		// The display lists are cleared so that a refresh replaces rows instead of appending them;
		// the database call then fills mInfo, whose order decides the row positions.
		mTableData.clear();
		mTableTypesData.clear();

		BackChangeCommodityDB.getInstance().getChangeCommodityInfo(mShopId, mStepId, mVisitId, mInfo);
		
		// num is declared outside the loop. It is reset before each quantity cell, so a commodity
		// with neither one nor two units shows "".
		String num = "";
		int size = mInfo.size();
		for(int i=0; i<size; i++){
			
			ArrayList<String> dataArray = new ArrayList<String>();
	        ArrayList<Integer> typeArray = new ArrayList<Integer>();
			
	        int id1 = mInfo.get(i).getAsInteger("id");
	        int bigNum1 = mInfo.get(i).getAsInteger("bignum");
	        int smallNum1 = mInfo.get(i).getAsInteger("smallnum");
	        String[] name = CommodityDB.getInstance().getCommodityNameScale(id1);
	        String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id1);
	        
	        // Cell text is name[0] and name[1] joined with no separator; every cell gets type 0.
	        dataArray.add(name[0]+name[1]);
	        typeArray.add(0);

	        num = "";
	        if(units.length==1){
	        	num = bigNum1 + units[0] ;
	        }else if(units.length==2){
	        	// With two units, bigNum 3, smallNum 5 and units box and bottle give "3box" and
	        	// "5bottle" on two lines. The '\n' char is appended as a newline because the left
	        	// side is already a String.
	        	num = bigNum1 + units[0] + '\n' + smallNum1 + units[1];
	        }
	        dataArray.add(num);
	        typeArray.add(0);
	        
	        // The target side is formatted the same way, from the target keys.
	        int id2 = mInfo.get(i).getAsInteger("targetid");
	        int bigNum2 = mInfo.get(i).getAsInteger("targetbignum");
	        int smallNum2 = mInfo.get(i).getAsInteger("targetsmallnum");
	        name = CommodityDB.getInstance().getCommodityNameScale(id2);
	        units = CommodityDB.getInstance().getUnitsByCommodityID(id2);
	        
	        dataArray.add(name[0]+name[1]);
	        typeArray.add(0);

	        num = "";
	        if(units.length==1){
	        	num = bigNum2 + units[0] ;
	        }else if(units.length==2){
	        	num = bigNum2 + units[0] + '\n' + smallNum2 + units[1];
	        }
	        dataArray.add(num);
	        typeArray.add(0);
	        
	        // Rows are added in mInfo order, which keeps table position i tied to mInfo.get(i).
	        mTableData.add(dataArray);
	        mTableTypesData.add(typeArray);
		}
		mTableView.setDatasArray(mTableData);
		mTableView.setDataTypesArray(mTableTypesData);
	}

	/**
	 * @return void
	 * @Description:	刷新表格数据
	 */
	public void refreshView(){
		// Queries again and re-renders; called after a delete and from onResult.
		addTableData();
		mTableView.refreshTableView();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mTableData != null) {
			mTableData = null;
		}
		if (mInfo != null) {
			mInfo = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the visit id is saved; shop, step and mode come back from the arguments.
		outState.putString("VisitId", mVisitId);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mVisitId = savedInstanceState.getString("VisitId");
	}
	
	/**
	 * @Description:	响应提交按钮
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			uploadData();
		}
	};
	
	/**
	 * @return void
	 * @Description:	响应单击事件，修改
	 */
	private AdapterView.OnItemClickListener itemClickEvent = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			//点击单击事件是，触发退换货录入界面
			OperaInfo operInfo = new OperaInfo();
			operInfo.operaId = OperaType.OPERA_PARENT_ONE;
			// The clicked position indexes mInfo directly, which holds because the table rows are
			// built in the same order. The row's raw ContentValues is passed along with an edit
			// flag.
			operInfo.putData("Info", mInfo.get(arg2));
			operInfo.putData("IsModity", true);
			getTabActivity().callMainActivity(operInfo);
		}};
		
	    /**
	     * @return void
	     * @Description:	响应长按事件，删除
	     */
	    private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int index,long arg3) {
				
				String mMsgHint = "是否要删除此项记录？";
				DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener(){
					@Override
					public void onClick() {
						// index is captured as final so the confirm callback deletes the row that
						// was long-pressed; the table is then rebuilt from the database.
						ContentValues cv = mInfo.get(index);	
						BackChangeCommodityDB.getInstance().deleteBackCommodityByIndex(cv);
						refreshView();
					}}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText(R.string.delete);
				// Returning true consumes the long press, so no item click follows it.
				return true;
		}};
	
	/**
	 * @Description:	提交数据
	 */
	private void uploadData(){
		// Kept in a field because the upload callback closes it.
		mProgressDialog =  ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting_request));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {	
				// Cancelling the dialog stops the running upload.
				BackChangeUploadProtocol.getInstance().stopUpload();
			}
		});
		
		// The upload payload is built from the local records for this shop, step and visit before
		// the upload starts.
		mUpBackChangeProtocol = BackChangeCommodityDB.getInstance().setChangeCommodityUploadData(mShopId, mStepId, mVisitId); 
		BackChangeUploadProtocol.getInstance().startUpload(2, mUpBackChangeProtocol, new ChangeCommodityInformer());	}
	
	   /**
     * 提交换货成功/失败后的回调
     * */
    private class ChangeCommodityInformer implements Informer{

		@Override
		public void informer(int ack, AppType obj) throws IOException {

				// The progress dialog is closed on every outcome.
				mProgressDialog.cancel();
			    
			    // On ack 1 the local exchange records for the shop and visit are removed (the step
			    // id is not passed) and the hosting activity closes. Any other ack is shown as a
			    // toast, and the records are left in place.
			    if(ack==1){
			    	BackChangeCommodityDB.getInstance().deleteChangeCommodity(mShopId, mVisitId);
			    	getActivity().finish();
			    }else{
			    	(new WarningView()).toast(getActivity(), ack, null);
			    }
		}	
    };
    
	@Override
	public void onResult(Object result) {
		// Any result rebuilds the table, and the value itself is ignored.
		refreshView();
		
	}

	@Override
	public void onError(Exception ex) {		
	}
}
