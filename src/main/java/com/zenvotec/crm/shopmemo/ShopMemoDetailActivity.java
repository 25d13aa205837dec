/*
 * Shows one customer's details and pending memos, and lets the user mark a memo as handled.
 * initParam loads the shop and its status-0 memos using the shop id from the launching intent.
 * loadData turns them into sections for the inherited scroll view: section 0 holds name, contact,
 * phone and address, followed by one section per memo. Tapping the phone or address row places a
 * call or opens the map. Tapping a memo's process button submits it through BaseDbIoProtocol,
 * informer handles the reply, and mIndex carries the chosen position from click to reply.
 */
package com.zenvotec.crm.shopmemo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.dbio.BaseDbIoInformer;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.BDMapActivity;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description 客户备忘详情界面
 */
public class ShopMemoDetailActivity extends BaseActivity{
	

	/**
	 * Position in mAllMemoAry of the memo being submitted. processListener sets it and informer
	 * reads it when the reply arrives.
	 */
	private int mIndex = -1;
	private BaseDbIoProtocol	mProtocol;
	private ProgressDialog 		mProgressDialog;
	private ArrayList<FormShopMemo> mAllMemoAry = new ArrayList<FormShopMemo>();
	private FormShop	mFormShop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initParam has to run before loadData, which reads mFormShop and mAllMemoAry.
		initParam();
		initLayoutAndTitle(R.string.shopmemo_detail, 0, new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				ShopMemoDetailActivity.this.finish();
			}
		}, null);
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void initParam(){
		Intent intent = getIntent();
		// If the extra is missing, the shop id falls back to 0.
		int shopId = intent.getIntExtra("ShopId", 0);
		// Lists only pending memos (status 0) whose flag is not 3.
		mAllMemoAry = ShopMemoDB.getInstance().getShopMemoList(shopId,0);
		mFormShop = ShopDB.getInstance().getShopDetailInfo(shopId);
	}
	
	private void loadData(){
		// Rebuilt from scratch on each call, so memo numbers and row indices stay in step with the
		// current mAllMemoAry.
		mDatas.clear();
		
		//客户信息
		LinkedList<BaseData> shopSection = new LinkedList<BaseData>();
		shopSection.add(new BaseData(getResources().getString(R.string.shopmemo_detail_shopname)
				, mFormShop.getCustomerName(), 0, R.layout.base_text_left_item));
		shopSection.add(new BaseData(getResources().getString(R.string.shopmemo_detail_man)
				, mFormShop.getLinkMan(), 0, R.layout.base_text_left_item));
		// The phone row is row 2 and the address row is row 3 of section 0;
		// didSelectRowAtIndexPath depends on this order.
		shopSection.add(new BaseData(getResources().getString(R.string.shopmemo_detail_tel)
				, mFormShop.getLinkMobile(),R.drawable.imageview_phone,0, R.layout.base_text_left_item));
		shopSection.add(new BaseData(getResources().getString(R.string.shopmemo_detail_add)
				, mFormShop.getCustomerAddress(),R.drawable.imageview_pos, 0, R.layout.base_text_left_item));
		
		mDatas.add(shopSection);
		
		// Memos are numbered from 1 on each rebuild, so after one is handled the remaining labels
		// close the gap.
		for(int i=0; i<mAllMemoAry.size(); ++i){
			FormShopMemo item = mAllMemoAry.get(i);
			LinkedList<BaseData> memoSection = new LinkedList<BaseData>();
			StringBuffer sb = new StringBuffer();
			sb.append("备忘");
			sb.append(i + 1);
			sb.append(": ");
			sb.append(item.getMemo());
			String time = getResources().getString(R.string.time) + item.getModifyTime();
			// i is passed to the row together with processListener, which reads the clicked view's
			// tag as the memo's position in mAllMemoAry.
			memoSection.add(new BaseData(sb.toString(),getResources().getString(R.string.shopmemo_detail_process),processListener,i,time,R.layout.shopmemo_list_item));
			mDatas.add(memoSection);
		}
		
		
	}
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		if(indexPath.getSection() == 0){
			int row = indexPath.getRow();
			if(row ==2){
				String tel = mFormShop.getLinkMobile();
				Phone.takeCall(this, tel);
			}else if(row ==3){
				// A coordinate of 0 counts as no recorded position, so a toast is shown instead of
				// opening the map.
				if (mFormShop.getX() == 0
						|| mFormShop.getY() == 0) {
					new WarningView()
							.toast(this,
									getResources()
											.getString(
													R.string.mapactivity_shop_nopos_cannot_open_map));
					return;
				}else{
					Intent intent = new Intent();
					// The map screen receives single-element arrays for longitude, latitude and
					// label, plus MapType 2.
					int[] lonarray = { mFormShop.getX()};
					int[] latarray = { mFormShop.getY()};
					String[] namearray = {SystemCodeDB
							.getInstance().getShopTag()
							+ getResources().getString(
									R.string.shopmanage_pos)};
					intent.putExtra("POILon", lonarray);
					intent.putExtra("POILat", latarray);
					intent.putExtra("POIName", namearray);
					intent.putExtra("MapType", 2);
					intent.setClass(this, BDMapActivity.class);
					startActivity(intent);
				}
			}
		}
		// The superclass still handles every tap, including taps in memo sections.
		super.didSelectRowAtIndexPath(indexPath);
	}

	private YXOnClickListener processListener = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			// The position is kept in mIndex because the result comes back later through informer.
			mIndex = (Integer)v.getTag();
			FormShopMemo shopMemo = mAllMemoAry.get(mIndex);
			// The processing time is stamped before sending. It goes to the server together with
			// the creation time that identifies the memo.
			shopMemo.setModifyTime(GpsUtils.getDateTime());
			mProtocol =new BaseDbIoProtocol("M_ShopMemo",informer);
			mProtocol.startDbBaseProcess(shopMemo.getCreateTime(),shopMemo.getModifyTime());
			mProgressDialog = ProgressDialog.show(
					ShopMemoDetailActivity.this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.submitting));
			// Cancelling the dialog stops the pending request through mProtocol.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProtocol.stopDbProcess();
				}
			});
		}
	};
	
	private BaseDbIoInformer informer = new BaseDbIoInformer() {
		@Override
		public void onInformer(int ack, String obj) throws IOException {
			// The dialog is closed for every reply, successful or not.
			if(mProgressDialog != null){
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			// ack 1 means a reply arrived. Any other value leaves the screen unchanged and shows
			// no message.
			if(ack ==1){
				int resultAck = 0;
				try {
					// The reply is a JSON array whose first element is a string holding another
					// JSON array. The result is the "ack" field of that inner array's first
					// object, and 0 if the inner array is empty or parsing fails. An empty outer
					// array returns without any message.
					JSONArray ary = new JSONArray(obj);
					if (ary == null || ary.length() < 1) {
						return;
					}
					JSONArray resultAry = new JSONArray(ary.getString(0));
					if (resultAry != null && resultAry.length() > 0) {
						resultAck = resultAry.getJSONObject(0).optInt("ack", 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(resultAck == 1){
					new WarningView().toast(CrmApplication.getAppContext(), "备忘处理成功");
					// The memo is marked handled and saved locally before removal, because mIndex
					// points into the list only until the remove call.
					FormShopMemo temp = mAllMemoAry.get(mIndex);
					temp.setStatus(1);
					ShopMemoDB.getInstance().saveShopMemo(temp);
					
					mAllMemoAry.remove(mIndex);

					// Rebuilding and refreshing shows the remaining memos renumbered, with row
					// indices matching their new positions.
					loadData();
					mScrollView.refresh();
					
				}else{
					new WarningView().toast(
							CrmApplication.getAppContext(), "提交失败, 请稍后再试");
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the memo list and shop saved in onSaveInstanceState under the same keys,
		// replacing the values initParam loaded.
		mAllMemoAry = (ArrayList<FormShopMemo>) savedInstanceState.getSerializable("mAllMemoAry");
		mFormShop = (FormShop) savedInstanceState.getSerializable("mFormShop");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putSerializable("mAllMemoAry", mAllMemoAry);
		outState.putSerializable("mFormShop", mFormShop);
	}
	

}
