/*
 * Shows the commodity rows saved locally for one shop as a pending outbound order, and lets the
 * user edit, delete or submit them. On submit it clears the rows once the server accepts the
 * order. The shop, area type, category and fee type arrive as intent extras and are later sent
 * with the order. The list is reloaded from OtherLibraryAddStoreDB on every resume and after each
 * delete, so the database, not mAllocationInfo, holds the real state. Submitting serializes the
 * stored rows and hands them to the UpOtherLibraryProtocol singleton. AllocationApplyInformer then
 * receives the outcome, closes the progress dialog and finishes the screen on success.
 */
package com.zenvotec.crm.otherlibrary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OtherLibraryAddStoreVerticalActivity extends CommonActivity {

	/**
	 * Area type, category and fee type default to 0 when the caller omits the extras; this screen
	 * only forwards them to the server and never filters by them.
	 */
	private int mAreaTypeId = 0;
	private int mCategoryId = 0;
	private int mFeeTypeId = 0;
	/**
	 * Shop whose rows are shown, deleted and submitted; it also defaults to 0 when the extra is
	 * absent.
	 */
	private int mShopId;
	private TextView mAllocationNumText;
	private CornerListView mListView;
	private CarAllocationAdapter mAdapter;
	private Dialog mProgressDialog;
	/**
	 * Rows currently bound to the adapter; refreshList replaces the whole list, so it stays empty
	 * until the first onResume.
	 */
	private List<FormOtherLibraryAddStore> mAllocationInfo = new ArrayList<FormOtherLibraryAddStore>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_collect_carsale_vetivcal_activity);
		initPara();
		String title = "其他出库单汇总";
		setCustomTitle(title);
		initControlView();
		initBottomButtonView();
	}
	
	private void initPara() {
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mAreaTypeId = getIntent().getIntExtra("AreaTypeId", 0);
		mCategoryId = getIntent().getIntExtra("CategoryId", 0);
		mFeeTypeId = getIntent().getIntExtra("FeeTypeId", 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each button is shown and wired only when its listener is non-null, so passing null leaves
	 * that button as the layout defines it; the first label is a String while the second is a
	 * string resource id.
	 */
	private void setBottomButton(String btn1str,
			View.OnClickListener btn1Listener, int btn2str,
			View.OnClickListener btn2Listener) {
		View bottomView = findViewById(R.id.button_bottom_child);
		bottomView.setVisibility(View.VISIBLE);
		Button btn1 = (Button) findViewById(R.id.button_bottom_child_3);
		if (btn1Listener != null) {
			btn1.setText(btn1str);
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(btn1Listener);
		}

		Button btn2 = (Button) findViewById(R.id.button_bottom_child_6);
		if (btn2Listener != null) {
			btn2.setText(btn2str);
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(btn2Listener);
		}
	}
	
	private void initBottomButtonView() {
		// Only the second bottom button is used, and it is the submit action.
		setBottomButton("", null, R.string.visit_commit_order, submitListener);
	}
	
	private YXOnClickListener submitListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// The empty check uses the displayed list, while submitData rereads the rows from the
			// database.
			if(mAllocationInfo.size()==0){
				new WarningView().toast(OtherLibraryAddStoreVerticalActivity.this, "请先选择商品");
			}else{
				submitData();
			}
		}
	};
	
	private void submitData(){
		// Without a connection nothing happens: no dialog and no message.
		if (NetWork.isNetWorkConnected(this)) {
			mProgressDialog = ProgressDialog.show(this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.submitting_request));
			mProgressDialog.setCancelable(true);
			// Letting the user cancel the dialog aborts the request; Dialog.cancel() also calls
			// this listener, so when the informer closes the dialog it also stops the protocol and
			// clears its singleton.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					UpOtherLibraryProtocol.getInstance().stop();
				}
			});
			int groupId = PrefsSys.getGroupId();
			// Rows are reread from the database so the payload matches what is stored for this
			// shop.
			ArrayList<FormOtherLibraryAddStore> resultLlist = OtherLibraryAddStoreDB
					.getInstance().getAddCommodityList(mShopId);
			ArrayList<String> resultArr = new ArrayList<String>();
			for (int i = 0; i < resultLlist.size(); i++) {
				FormOtherLibraryAddStore info = resultLlist.get(i);
				int commodityId = info.getCommodityId();
				int bigNum = info.getBignum();
				int smallNum = info.getSmallnum();
				// Builds one row as commodityId&&bigNum&&smallNum, for example commodity 12 with 3
				// large and 5 small units gives "12&&3&&5".
				StringBuilder sb = new StringBuilder();
				sb.append(commodityId);
				sb.append("&&");
				sb.append(bigNum);
				sb.append("&&");
				sb.append(smallNum);
				// For the JUDUOSHANGMAO enterprise a fourth field carries the remark, with null
				// sent as an empty string, so the same row without a remark becomes "12&&3&&5&&".
				if(Config.getEnID()==Config.EnID.JUDUOSHANGMAO){
					String remark = info.getRemark();
					sb.append("&&");
					if(remark==null){
						remark = "";
					}
					sb.append(remark);
				}
				
				String resultStr = sb.toString();
				resultArr.add(resultStr);
			}
			// The rows are joined with "||" as the separator into the single commoditys field of
			// the request.
			String commoditys = GpsUtils.listToString(resultArr, "||");
			UpOtherLibraryProtocol.getInstance().start(mShopId, mAreaTypeId, groupId, mCategoryId, mFeeTypeId, commoditys, new AllocationApplyInformer());
		}
	}
	private void initControlView() {
		mAllocationNumText = (TextView) findViewById(R.id.text_total_num);
		mListView = (CornerListView) findViewById(R.id.listview);
		findViewById(R.id.linearlayout_total).setVisibility(View.VISIBLE);
		((TableLayout) findViewById(R.id.table)).setVisibility(View.GONE);
		// The adapter reads mAllocationInfo when it draws, so replacing the list only needs
		// notifyDataSetChanged.
		mAdapter = new CarAllocationAdapter();
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemLongClickListener(delectDataListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row hands that record back to the caller with IsModified set and
				// closes this screen without saving anything here.
				FormOtherLibraryAddStore info = mAllocationInfo
						.get(position);
				Intent intent = new Intent();
				intent.putExtra("IsModified", true);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", info);				
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				
			}
		});
	}
	
	/**
	 * A long press asks for confirmation, then deletes that commodity's row for this shop from the
	 * database.
	 */
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int index, long id) {
			String mMsgHint = OtherLibraryAddStoreVerticalActivity.this.getResources().getString(R.string.visit_delrecord);
			DialogView dv = new DialogView(OtherLibraryAddStoreVerticalActivity.this, new CommonDialog.ConfirmListener() {

				@Override
				public void onClick() {
					// The index is looked up when the user confirms, against whatever list is
					// bound at that moment.
					FormOtherLibraryAddStore cv = mAllocationInfo
							.get(index);
					int commodityId = cv.getCommodityId();
					DBUtils.getInstance()
							.delete("FormOtherLibraryAddStore",
									"commodityid = ? and shopid = ?",
									new String[] { Integer.toString(commodityId),
											Integer.toString(mShopId) });
					// Reloads from the database so the list and the total reflect the deletion.
					refreshList();
				}
			
				
			},mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}

	};
	
	/**
	 * Draws each row as the commodity name and scale, the current stock and the outbound quantity,
	 * plus the remark for JUDUOSHANGMAO only.
	 */
	public class CarAllocationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mAllocationInfo ==null || mAllocationInfo.size() == 0){
				return 0;
			}
			
			return mAllocationInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mAllocationInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, so every row
			// builds a new holder.
			View view=LayoutInflater.from(OtherLibraryAddStoreVerticalActivity.this).inflate(R.layout.common_5_line_round_listview_item,null);
			ViewHolder holder = new ViewHolder();
			holder.mTextView1=(TextView)view.findViewById(R.id.text_five_line_item_1);
			holder.mTextView2=(TextView)view.findViewById(R.id.text_five_line_item_2);
			holder.mTextView3=(TextView)view.findViewById(R.id.text_five_line_item_3);
			holder.mTextView4=(TextView)view.findViewById(R.id.text_five_line_item_4);
			holder.mTextView5=(TextView)view.findViewById(R.id.text_five_line_item_5);	
			holder.mTextView8=(TextView)view.findViewById(R.id.text_five_line_item_8);
			holder.mTextView9=(TextView)view.findViewById(R.id.text_five_line_item_9);
			((TextView)view.findViewById(R.id.text_five_line_item_6)).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.text_five_line_item_7)).setVisibility(View.GONE);
			view.findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			if (Config.getEnID() == Config.EnID.JUDUOSHANGMAO){
				view.findViewById(R.id.layout4).setVisibility(View.VISIBLE);
			}else{
				view.findViewById(R.id.layout4).setVisibility(View.GONE);
			}
			view.findViewById(R.id.layout5).setVisibility(View.GONE);
			view.setTag(holder);
			
			FormOtherLibraryAddStore info = mAllocationInfo
					.get(position);
			int commodityID = info.getCommodityId();
			int bigNum = info.getBignum();
			int smallNum = info.getSmallnum();
			String[] nameScale = CommodityDB.getInstance()
					.getCommodityNameScale(commodityID);
			Integer[] stockNum = CarSaleStockDB.getInstance().getStoreNum(
					commodityID);
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
					commodityID);
			
			holder.mTextView1.setText(new StringBuilder(String.valueOf(nameScale[0])).append(
					nameScale[1]).toString());
			holder.mTextView2.setText("当前库存:");
			holder.mTextView4.setText("陈列货补:");
			holder.mTextView8.setText("备注:");
			holder.mTextView8.setTextColor(getResources().getColor(R.color.text_color));			
			holder.mTextView9.setText(info.getRemark()==null?"":info.getRemark());
			holder.mTextView9.setTextColor(getResources().getColor(R.color.text_color));
			// With one unit only the large quantity is shown. With two units, each figure shows
			// just its positive parts. With any other unit count, the stock and quantity texts
			// stay as inflated.
			if (units.length == 1) {
				holder.mTextView3.setText(stockNum[0] + units[0]);
				holder.mTextView5.setText(new StringBuilder(Integer.toString(
						bigNum)).append(units[0]).toString());
			} else if (units.length == 2) {
				// For example, stock {2, 0} with units {box, piece} shows "2box", {0, 7} shows
				// "7piece", and {2, 7} shows "2box7piece".
				if (stockNum[0] > 0 && stockNum[1] <= 0) {
					holder.mTextView3.setText(stockNum[0] + units[0]);
				} else if (stockNum[0] <= 0 && stockNum[1] > 0) {
					holder.mTextView3.setText(stockNum[1] + units[1]);
				} else if (stockNum[0] > 0 && stockNum[1] > 0) {
					holder.mTextView3.setText(stockNum[0] + units[0]
							+ stockNum[1] + units[1]);
				} else {
					// When neither part is positive, the text shows zero of both units, such as
					// "0box0piece".
					holder.mTextView3.setText(new StringBuilder(Integer
							.toString(0)).append(units[0]).append(0)
							.append(units[1]).toString());
				}
				// The outbound quantity follows the same rule, with bigNum for the first unit and
				// smallNum for the second.
				if (bigNum > 0 && smallNum <= 0) {
					holder.mTextView5.setText(new StringBuilder(Integer
							.toString(bigNum)).append(units[0]).toString());
				} else if (bigNum <= 0 && smallNum > 0) {
					holder.mTextView5.setText(new StringBuilder(Integer
							.toString(smallNum)).append(units[1]).toString());
				} else if (bigNum > 0 && smallNum > 0) {
					holder.mTextView5.setText(new StringBuilder(Integer
							.toString(bigNum)).append(units[0])
							.append(smallNum).append(units[1]).toString());
				} else {
					holder.mTextView5.setText(new StringBuilder(Integer
							.toString(0)).append(units[0]).append(0)
							.append(units[1]).toString());
				}
				// The labels are made bold only in the two-unit branch.
				holder.mTextView4.getPaint().setFakeBoldText(true);
				holder.mTextView5.getPaint().setFakeBoldText(true);
			}

			return view;
		}
		 class ViewHolder
		 {
		 View mLayoutFiveLine;
		 View mLayoutFourLine;
		 TextView mTextView1;
		 TextView mTextView2;
		 TextView mTextView3;
		 TextView mTextView4;
		 TextView mTextView5;
		 TextView mTextView8;
		 TextView mTextView9;
		 }

	}
	
	@Override
	 protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Rebinds the list from the database, redraws it and updates the count; it runs on each resume
	 * and after each deletion.
	 */
	public void refreshList() {
		mAllocationInfo = OtherLibraryAddStoreDB.getInstance().getAddCommodityList(mShopId);
		mAdapter.notifyDataSetChanged();
		setTotalNum();
	}
	
	/**
	 * Shows the number of rows, not the sum of their quantities; an empty or null list shows 0.
	 */
	private void setTotalNum() {
		if (mAllocationInfo != null && mAllocationInfo.size()>0) {
			mAllocationNumText.setText(String.valueOf(mAllocationInfo.size()));
		}else{
			mAllocationNumText.setText("0");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		refreshList();
	}
	
	/**
	 * Receives the submit result: 1 means success, and any other value goes to the warning toast.
	 */
	private class AllocationApplyInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				// Cancelling fires the dialog's cancel listener, which also stops the protocol.
				mProgressDialog.cancel();
			}
			if (result == 1) {
				new WarningView().toast(OtherLibraryAddStoreVerticalActivity.this, getResources().getString(R.string.submit_success));
				Intent intent = new Intent();
				intent.putExtra("IsClose", true);
				// Deletes every stored row for this shop before closing so the next order starts
				// empty, and returns IsClose to the caller.
				DBUtils.getInstance().delete("FormOtherLibraryAddStore", "shopid = ?",
						new String[] { Integer.toString(mShopId) });
				setResult(RESULT_OK, intent);
				finish();
			}else {
				// The result code itself is passed to WarningView to choose the message.
				new WarningView().toast(OtherLibraryAddStoreVerticalActivity.this, result, null); 
			}
		}
	}
	
}
