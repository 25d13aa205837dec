/*
 * Shows the goods lines of one car allocation bill as a vertical list, and lets the user edit,
 * delete, bulk-add and submit them while the bill is editable. The bill id, type, upload time and
 * a confirm flag arrive through the intent. The confirm flag chooses between a title bar with a
 * switch to the landscape screen and a set of bottom buttons with row editing. Rows are reloaded
 * from AllocationDB on every resume and after each change, and the adapter and both list listeners
 * read the shared mAllocationInfo list. Row edits and deletions are handed to the parent
 * CarAllocationGroupActivity, so the getParent() casts need this activity to run inside that group
 * activity; submission posts the rows through CarAllocationApplyProtocol and finishes on success.
 */
package com.zenvotec.crm.carsale.allocation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.network.NetWork;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**申请调拨单
 */
public class CarAllocationCollectVerticalActivity extends UniversalUIActivity {
	/**
	 * Bill parameters read from the intent in initPara and kept across recreation by the
	 * instance-state methods. mUpTime with mType selects the detail rows in AllocationDB, while
	 * mBillId is used by the has-data check and the upload.
	 */
	private int mBillId; 
	private int mType;
	private String mUpTime;
	/**
	 * True puts the screen in read-only mode: the title bar is shown, no bottom action buttons are
	 * set up, row taps and long presses do nothing, and rows show layout4 instead of layout2.
	 */
	private boolean mIsCofirm;

	/**
	 * Rows currently listed, one ContentValues per detail row; refreshList replaces the whole
	 * list, and the adapter and listeners read it by position.
	 */
	private List<ContentValues> mAllocationInfo = new ArrayList<ContentValues>();
	
	private TextView mAllocationNumText;
	
	private CornerListView mListView;
	private CarAllocationAdapter mAdapter;
	
	/**
	 * Progress dialog of the running submit, canceled by AllocationApplyInformer when the result
	 * arrives.
	 */
	private Dialog mProgressDialog;
	
	private UpCarAllocationProtocol mUpCarAllocationProtocol;

    	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initPara must run first because the title choice and both view setup steps depend on
		// mType and mIsCofirm.
		initPara();
		int title = 0;
		if(mType == 0){
			title = R.string.carallocation_carallocationlistactivity_allocation_in_detail;				
		}else{
			title = R.string.carallocation_carallocationlistactivity_allocation_out_detail;
		}
		// With mIsCofirm false every title argument is 0 or null, so no title text or title
		// buttons are set; in confirm mode the right title button carries the landscape string.
		initLayoutAndTitle(R.layout.visit_collect_carsale_vetivcal_activity, 
				(mIsCofirm) ? title : 0, 
				(mIsCofirm) ? R.string.screen_landscape : 0, 
				(mIsCofirm) ? titleLeftListener : null, 
				(mIsCofirm) ? titleRightListener : null);
		//初始化控件
		initControlView();
		//初始化底部按钮
		initBottomButtonView();
	}
	
	//初始化参数
	private void initPara(){		
		mBillId = getIntent().getIntExtra("BillId", 0);
		mType = getIntent().getIntExtra("Type", 0);
		mUpTime = getIntent().getStringExtra("UpTime");
		mIsCofirm = getIntent().getBooleanExtra("IsCofirm", false);
	}
	
    //设置底部按钮 ，只可见
 	private void setBottomButton(String btn1str, View.OnClickListener btn1Listener,     		                      
     		                      int btn2str, View.OnClickListener btn2Listener, 
     		                      int	btn3str, View.OnClickListener btn3Listener,		
     		                      int btn4str, View.OnClickListener btn4Listener,
     		                      String btn5str, View.OnClickListener btn5Listener){
     	
     	// Only buttons whose listener is non-null are touched; a button given a null listener
     	// keeps the text and visibility the layout gives it, and its label argument is ignored.
     	// Labels 2 to 4 are string resource ids, labels 1 and 5 plain strings.
     	View buttonView =  findViewById(R.id.button_bottom_child); 
     	buttonView.setVisibility(View.VISIBLE);
     	
     	Button mBtn1 = (Button) findViewById(R.id.button_bottom_child_1);
     	if(btn1Listener != null){
     		mBtn1.setText(btn1str);
     		mBtn1.setVisibility(View.VISIBLE);
     		mBtn1.setOnClickListener(btn1Listener);
     	}
     	
     	Button mBtn2 = (Button) findViewById(R.id.button_bottom_child_2);
     	if(btn2Listener != null){
     		mBtn2.setText(btn2str);
     		mBtn2.setVisibility(View.VISIBLE);
     		mBtn2.setOnClickListener(btn2Listener);     		
     	}
     	Button mBtn3 = (Button) findViewById(R.id.button_bottom_child_3);
     	if(btn3Listener != null){
     		mBtn3.setText(btn3str);
     		mBtn3.setVisibility(View.VISIBLE);
     		mBtn3.setOnClickListener(btn3Listener);     		
     	}
     	
     	Button mBtn4 = (Button) findViewById(R.id.button_bottom_child_4);
     	if(btn4Listener != null){
     		mBtn4.setText(btn4str);
     		mBtn4.setVisibility(View.VISIBLE);
     		mBtn4.setOnClickListener(btn4Listener);
     	} 
     	Button mBtn5 = (Button) findViewById(R.id.button_bottom_child_5);
     	if(btn5Listener != null){
     		mBtn5.setText(btn5str);
     		mBtn5.setVisibility(View.VISIBLE);
     		mBtn5.setOnClickListener(btn5Listener);
     	}     	
     } 
	
	/**
	 * Add-all-store is set up only in edit mode with mType 1, and submit in any edit mode; in
	 * confirm mode every listener is null, so only the empty bar container is made visible.
	 */
	private void initBottomButtonView(){
		setBottomButton((!mIsCofirm && mType == 1) ? getResources().getString(R.string.carallocation_carallocationlistactivity_add_all_store) : ""
				, (!mIsCofirm && mType == 1) ? addAllStoreListener : null  
				, (!mIsCofirm) ? R.string.visit_commit_order : 0 
		        , (!mIsCofirm) ? submitListener : null  
		        , 0
		        , null
		        , 0
                , null
                , ""
                , null);			
	}

	//提交调拨申请
	private void allocationApply(){
		// Without a network connection no dialog is shown and no request starts.
		if(NetWork.isNetWorkConnected(this)){
			mProgressDialog = ProgressDialog.show(this,getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting_request));
			// Cancelable so the user can abort; the cancel listener stops the pending request on
			// the protocol singleton.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){		
				
				@Override	
				public void onCancel(DialogInterface dialog){
					CarAllocationApplyProtocol.getInstance().stopRequire();						
				}
			});
			mUpCarAllocationProtocol = new UpCarAllocationProtocol();
			mUpCarAllocationProtocol.setId(mBillId);
			mUpCarAllocationProtocol.setType(mType);
			mUpCarAllocationProtocol.setUpTime(mUpTime);
			
			// Commodity lines to upload are read by upload time and type, the same keys
			// refreshList uses to display them.
			mUpCarAllocationProtocol.setCommoditys(AllocationDB.getInstance().getAllocationApplyUpData(mUpTime, mType));
			CarAllocationApplyProtocol.getInstance().startApply(mUpCarAllocationProtocol, new AllocationApplyInformer());
		}
	}
	
	//初始化控件
	private void initControlView(){
		//合计的总产品数
		mAllocationNumText = (TextView) findViewById(R.id.text_total_num);
		//产品list
		mListView = (CornerListView) findViewById(R.id.listview);		
		// Shows the total row that setTotalNum fills and hides the table that this layout also
		// contains.
		findViewById(R.id.linearlayout_total).setVisibility(View.VISIBLE);
		
		((TableLayout) findViewById(R.id.table)).setVisibility(View.GONE);
		mAdapter = new CarAllocationAdapter();
		mListView.setAdapter(mAdapter);
		
		//为每个选择的产品单击和长按注册监听器
		mListView.setOnItemLongClickListener(delectDataListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// In edit mode a tap hands the row's values to the parent group activity, marks
				// them as a modification and switches the parent to page 0; in confirm mode taps
				// do nothing.
				if(!mIsCofirm)
				{
					ContentValues cv = mAllocationInfo.get(index);
					
					CarAllocationGroupActivity activity = (CarAllocationGroupActivity) getParent();  
					activity.setStockContentValues(cv);
					activity.setIsModity(true);
					activity.comeToPage0();
				}
			}			
		});
	}
	
	private YXOnClickListener titleLeftListener = new YXOnClickListener(){

		@Override
		public void onNewClick(View v)
		{
			finish();
		}
		
		
	};
	
	private YXOnClickListener titleRightListener = new YXOnClickListener(){

		@Override
		public void onNewClick(View v)
		{	
			// Passes the same four bill extras so the landscape screen reopens the same bill in
			// the same mode, then finishes this activity.
			Intent intent = new Intent();
			intent.putExtra("BillId", mBillId);
			intent.putExtra("Type", mType);
			intent.putExtra("UpTime", mUpTime);
			intent.putExtra("IsCofirm", mIsCofirm);
			intent.setClass(CarAllocationCollectVerticalActivity.this, CarAllocationCollectHorizontalActivity.class);
			startActivity(intent);
			finish();
		}
		
	};
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	//刷新列表
	public void refreshList(){
		// The field is replaced rather than mutated; the adapter and listeners read the field
		// itself, so they see the new rows after notifyDataSetChanged.
		mAllocationInfo = AllocationDB.getInstance().getAllocationDetail( mUpTime, mType);
		
		mAdapter.notifyDataSetChanged();
		setTotalNum();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//保存单据参数
		outState.putInt("mBillId", mBillId);
		outState.putInt("mType", mType);
		outState.putString("mUpTime", mUpTime);
		outState.putBoolean("mIsCofirm", mIsCofirm);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		//恢复单据参数
		mBillId = savedInstanceState.getInt("mBillId");
		mType = savedInstanceState.getInt("mType");
		mUpTime = savedInstanceState.getString("mUpTime");
		mIsCofirm = savedInstanceState.getBoolean("mIsCofirm");
	}
	
	//设置所有下单产品的数量
	private void setTotalNum(){
		
		// Shows the number of rows, not the summed quantities; a null or empty list shows 0.
		if(mAllocationInfo != null && mAllocationInfo.size() > 0){
			mAllocationNumText.setText(String.valueOf(mAllocationInfo.size()));
		}else{
			mAllocationNumText.setText(("0"));
		}
	}
	
	//ListView长按事件监听器
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener(){		
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int index, long arg3) {
			if(!mIsCofirm){
			    String mMsgHint = getResources().getString(R.string.visit_delrecord);
			    DialogView dv = new DialogView(CarAllocationCollectVerticalActivity.this, new DialogView.ConfirmListener(){
				    @Override
				    public void onClick(){
			    		// The row is read before deleting and refreshing, since refreshList
			    		// replaces mAllocationInfo and the index could then point at another row
			    		// or past the end.
			    		ContentValues cv = mAllocationInfo.get(index);
			    		int commodityId = cv.getAsInteger("commodityid");

				        // Deletes every detail row matching this commodity, upload time and type,
				        // not only the pressed one.
				        DBUtils.getInstance().delete("table_work_allocationdetail", "commodityid = ? and uptime = ? and type = ?", new String[]{Integer.toString(commodityId),mUpTime,Integer.toString(mType)});
				        refreshList();	
				        
				        // The parent receives the deleted row's values through the same call a tap
				        // makes, but without setting modify mode or changing page.
				        CarAllocationGroupActivity parentActivity = (CarAllocationGroupActivity) getParent();  
				        parentActivity.setStockContentValues(cv);
				    }
			    }, mMsgHint);
				dv.show();
			    dv.setConfirmBtnText(R.string.delete);
			}
			
			// Returns true in edit mode to mark the long press as consumed; in confirm mode it
			// returns false and shows no dialog.
			return !mIsCofirm;

		}	
	};	
	
	//添加所有库存的商品信息
	private YXOnClickListener addAllStoreListener = new YXOnClickListener(){

		@Override
		public void onNewClick(View v)
		{	
			// Copies the car stock into this bill's allocation detail, then reloads so the new
			// rows appear.
			AllocationDB.getInstance().saveCarStoreToAllocationApply(mBillId, mType, mUpTime);
			refreshList();
		}		
	};

	//提交调拨申请
	private YXOnClickListener submitListener = new YXOnClickListener(){

		@Override
		public void onNewClick(View v)
		{
			// The data check is keyed by bill id; with no rows the user is told to choose goods
			// first and nothing is sent.
			if(!AllocationDB.getInstance().isHasAllcationData(mBillId)){
				new WarningView().toast(CarAllocationCollectVerticalActivity.this, "请先选择调拨商品");
				return;
			}
			allocationApply();
		}		
	}; 
	
	
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume fills the list the first time, since onCreate loads no rows,
        // and picks up rows changed while this activity was paused.
        refreshList();
    }
	
    //定义申请调拨协议监听器
	private class AllocationApplyInformer implements Informer{		

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if(mProgressDialog != null){
				mProgressDialog.cancel();
			}
			// Result 1 means success, which shows a toast and finishes; any other code is passed
			// unchanged to the WarningView toast.
			if(result == 1){
				new WarningView().toast(CarAllocationCollectVerticalActivity.this, getResources().getString(R.string.submit_success));
			    finish();
			}else{
				new WarningView().toast(CarAllocationCollectVerticalActivity.this, result, null);
			}

		}
		
	}
	
	//申请调拨列表显示适配器
    public class CarAllocationAdapter extends BaseAdapter{   	
    	@Override
		public int getCount() {
			// Treats a null list as empty.
			return (mAllocationInfo != null && mAllocationInfo.size() != 0) ? mAllocationInfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAllocationInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates and fills a new row; convertView is not reused.
			View view=LayoutInflater.from(CarAllocationCollectVerticalActivity.this).inflate(R.layout.common_5_line_round_listview_item, null);
			ViewHolder holder=new ViewHolder();
			
			holder.mTextView1=(TextView)view.findViewById(R.id.text_five_line_item_1);
			holder.mTextView2=(TextView)view.findViewById(R.id.text_five_line_item_2);
			holder.mTextView3=(TextView)view.findViewById(R.id.text_five_line_item_3);
			holder.mTextView4=(TextView)view.findViewById(R.id.text_five_line_item_4);
			holder.mTextView5=(TextView)view.findViewById(R.id.text_five_line_item_5);
			
			holder.mTextView8=(TextView)view.findViewById(R.id.text_five_line_item_8);
			holder.mTextView9=(TextView)view.findViewById(R.id.text_five_line_item_9);
			
			((TextView)view.findViewById(R.id.text_five_line_item_6)).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.text_five_line_item_7)).setVisibility(View.GONE);
			
			// Confirm mode shows layout4 and hides layout2, and edit mode does the reverse;
			// layout5 is hidden in both.
			if(mIsCofirm)
			{
				view.findViewById(R.id.layout2).setVisibility(View.GONE);
				view.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
			}
			else
			{
				view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout4).setVisibility(View.GONE);
			}
			view.findViewById(R.id.layout5).setVisibility(View.GONE);
			
			view.setTag(holder);
			
			ContentValues cv = (ContentValues) getItem(position);
			
			// getAsInteger results are unboxed into int, so each of these five columns must be
			// present and non-null in every row.
			int commodityID = cv.getAsInteger("commodityid");
			int bigNum = cv.getAsInteger("bignum");  
			int smallNum = cv.getAsInteger("smallnum");
			int realBigNum = cv.getAsInteger("realbignum");
			int realSmallNum = cv.getAsInteger("realsmallnum");
			
			String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
			Integer[] stockNum = CarSaleStockDB.getInstance().getStoreNum(commodityID);
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
			
			// The first two entries from getCommodityNameScale are joined with no separator.
			holder.mTextView1.setText(new StringBuilder(String.valueOf(str[0])).append(str[1]).toString());
			holder.mTextView2.setText("当前车存:");
			holder.mTextView4.setText("申请数量:");
			
			holder.mTextView8.setText("实际数量:");
			holder.mTextView8.setTextColor(getResources().getColor(R.color.text_color));
			
			// With one unit, the stock, applied and actual lines show only their first value with
			// that unit, and two units choose per value which parts to show. Any other unit count
			// leaves these three fields as inflated.
			if(units.length == 1){
				holder.mTextView3.setText(stockNum[0]+units[0]);	
				holder.mTextView5.setText(new StringBuilder().append(bigNum).append(units[0]).toString());
				
				holder.mTextView9.setText(new StringBuilder().append(realBigNum).append(units[0]).toString());
			}else if(units.length == 2){
				// With two units a part is shown only when positive. Stock {2, 0} gives 2 then
				// units[0], {0, 5} gives 5 then units[1], {2, 5} gives both parts in order, and
				// two non-positive values show 0 units[0] 0 units[1].
				if(stockNum[0] > 0 && stockNum[1] <= 0){
					holder.mTextView3.setText(stockNum[0]+units[0]);
				}else if(stockNum[0] <= 0 && stockNum[1] > 0){
					holder.mTextView3.setText(stockNum[1]+units[1]);
				}else if(stockNum[0] > 0 && stockNum[1] > 0){
					holder.mTextView3.setText(new StringBuilder().append(stockNum[0]).append(units[0])
							                                                .append(stockNum[1]).append(units[1]).toString());
				}else{
					holder.mTextView3.setText(new StringBuilder().append(0).append(units[0]).append(0).append(units[1]).toString());
				}
				
				// Same rule for the applied quantity, from bignum and smallnum.
				if(bigNum > 0 && smallNum <= 0){
					holder.mTextView5.setText(new StringBuilder().append(bigNum).append(units[0]).toString());
				}else if(bigNum <= 0 && smallNum > 0){
					holder.mTextView5.setText(new StringBuilder().append(smallNum).append(units[1]).toString());
				}else if(bigNum > 0 && smallNum > 0){
					holder.mTextView5.setText(new StringBuilder().append(bigNum).append(units[0])
							                                                 .append(smallNum).append(units[1]).toString());
				}else{
					holder.mTextView5.setText(new StringBuilder().append(0).append(units[0]).append(0).append(units[1]).toString());
				}
				
				// Same rule for the actual quantity, from realbignum and realsmallnum.
				if(realBigNum > 0 && realSmallNum <= 0){
					holder.mTextView9.setText(new StringBuilder().append(realBigNum).append(units[0]).toString());
				}else if(realBigNum <= 0 && realSmallNum > 0){
					holder.mTextView9.setText(new StringBuilder().append(realSmallNum).append(units[1]).toString());
				}else if(realBigNum > 0 && realSmallNum > 0){
					holder.mTextView9.setText(new StringBuilder().append(realBigNum).append(units[0])
							                                                 .append(realSmallNum).append(units[1]).toString());
				}else{
					holder.mTextView9.setText(new StringBuilder().append(0).append(units[0]).append(0).append(units[1]).toString());
		    	}

			}
			// The actual quantity turns green when either part differs from the applied one, e.g.
			// applied 2/0 against actual 2/1; otherwise it keeps the text color set above. The
			// check also runs for one unit, where the small parts are not displayed.
			if(realBigNum != bigNum || realSmallNum != smallNum){
				holder.mTextView9.setTextColor(getResources().getColor(R.color.green));
			}
			
			return view;
		}
	  /**
	   * Holds the row's text views; it is stored on the row's tag after the fields are set.
	   */
	  class ViewHolder{
			TextView mTextView1;
			TextView mTextView2;
			TextView mTextView3;
			TextView mTextView4;
			TextView mTextView5;
			
			TextView mTextView8;
			TextView mTextView9;
			
			View mLayoutFiveLine;
			View mLayoutFourLine;
			
		}
    }
}
