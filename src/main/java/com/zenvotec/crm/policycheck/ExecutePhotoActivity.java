/*
 * Shows the execution photos of one registered activity in a Gallery. initView builds the screen,
 * binds ShowImageAdapter to an empty list and calls queryPhotoUrl, which asks the shared
 * ExecutePhotoProtocol for the photo records. PhotoUrlInformer copies the returned records into
 * that same list, rewrites each record's id and remark, and refreshes the adapter. The handler
 * lets the adapter ask for a refresh with message 101.
 */
package com.zenvotec.crm.policycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Gallery;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ExecutePhotoActivity extends UniversalUIActivity{
	private Gallery mGallery;
	private ShowImageAdapter mAdapter;
	private ArrayList<PolicyRegisterPhotoUrlInfo>  mPhotoAdapterInfos;
	private ProgressDialog mProgressDialog;
	/**当前协议的活动申报id*/
	private int mRegisterId;
	/**
	 * Passed to ShowImageAdapter; message 101 refreshes the gallery, and the null check covers a
	 * message that arrives before mAdapter is set.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101: //刷新图片适配器
				if(null == mAdapter){
					return;
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		initLayoutAndTitle(R.layout.execute_photo_layout,
				"执行照片", "",
				new YXOnClickListener() {
					@Override
					public void onNewClick(View source) {
						finish();
					}
				}, null);
		// Defaults to 0, which queryPhotoUrl treats as nothing to load.
		mRegisterId = getIntent().getIntExtra("RegisterId", 0);
		//初始化照片适配器
		mPhotoAdapterInfos = new ArrayList<PolicyRegisterPhotoUrlInfo>();
		mAdapter = new ShowImageAdapter(this,mPhotoAdapterInfos , handler);
		mGallery = (Gallery)findViewById(R.id.gallery_view);
		mGallery.setAdapter(mAdapter);
		//查询活动照片
		queryPhotoUrl();
	}
	/*
	 * 查询已登记活动的执行照片
	 */
	private void queryPhotoUrl(){
		// With id 0 no dialog is shown, no request is sent and the gallery stays empty.
		if(mRegisterId!=0){
			mProgressDialog = ProgressDialog.show(ExecutePhotoActivity.this,
					"请等待", "正在加载数据...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog stops the request and drops the protocol
						// singleton.
						ExecutePhotoProtocol.getInstance().stopRequst();
					}
				});
			// Sends startNo 1 and endNo 20 with the registration id; the reply goes to a new
			// PhotoUrlInformer.
			ExecutePhotoProtocol.getInstance().photoUrlQuery(1, 20, mRegisterId, new PhotoUrlInformer());
		}
	}
	private void cancelProgress(){
		if(mProgressDialog != null){
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	private class PhotoUrlInformer implements Informer{
		@Override
		public void informer(int ack, AppType appType) throws IOException {
			mProgressDialog.cancel();
			// With ack 1 the result is cast to DnExePhotoList; a null result gives a failure
			// toast, and any other ack is passed to WarningView to show.
			if(ack == 1){
				DnExePhotoList resultList = (DnExePhotoList)appType;
				if(resultList != null){
					mPhotoAdapterInfos.clear();
					if(resultList.getmPhotoUrlInfos() != null){
						mPhotoAdapterInfos.addAll(resultList.getmPhotoUrlInfos());
					}
					if(mPhotoAdapterInfos == null||mPhotoAdapterInfos.size() == 0){
						new WarningView().toast(ExecutePhotoActivity.this, "暂无查询到已登记活动的执行照片!");
					}
					// For each record, the "yyyy-MM-dd HH:mm:ss" photo time is turned into epoch
					// milliseconds and stored as a string in registerId; a null or unparsable time
					// is swallowed, and registerId stays unchanged.
					for(PolicyRegisterPhotoUrlInfo temp :mPhotoAdapterInfos ){
						//把普通日期转化成时间戳
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String date = temp.getPhotoTime();
							long time = sdf.parse(date).getTime();
							String registerId = String.valueOf(time);
							temp.setRegisterId(registerId);
						} catch (Exception e) {
						}
						String stamp = "";
						// Types 26, 27 and 28 get a label prefix with two trailing spaces, other
						// types none, and a null remark counts as "": type 27 with remark "A"
						// becomes "远景照片  A".
						if(temp.getPhotoType() == 26){
							stamp = "近景照片  ";
						}
						else if(temp.getPhotoType() == 27){
							stamp = "远景照片  ";
						}
						else if(temp.getPhotoType() == 28){
							stamp = "巡查照片  ";
						}
						stamp = stamp+(temp.getRemark() == null ? "" : temp.getRemark());
						temp.setRemark(stamp);
						
					}
					mAdapter.notifyDataSetChanged();
				}
				else{
					new WarningView().toast(ExecutePhotoActivity.this, "查询已登记活动的执行照片失败!");
				}
			}
			else{
				new WarningView().toast(ExecutePhotoActivity.this, ack, null);
			}
			cancelProgress();
		}
	}
}
