/*
 * Uploads locally added or edited shops to the server one at a time, on a timer from
 * UploadService. mUploadLists is a queue of local shop ids, seeded from AddNewShopDB and extended
 * by "UploadId" intents. onSend handles the head of the queue and sends an add or a modify
 * request. OperShopInformer gets the reply and reads mShopId, mFormShop and mAddNewShopInfo, which
 * getUploadItem set. On success it rewrites the local id to the server id across the tables, drops
 * the head and goes on at once. When the queue empties, it hands the collected photo ids to
 * UploadPhotoService.
 */
package com.zenvotec.crm.shopmanage;

import android.content.ContentValues;
import android.content.Intent;

import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.common.UploadService;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class OperShopService extends UploadService {
	private static final String TAG = OperShopService.class.getSimpleName();
	private FormShop mFormShop;

	private AddNewShopDB.AddNewShopInfo mAddNewShopInfo;	
	/**
	 * Period passed to initTimer, which drives onSend.
	 */
	private static final int SEND_PERIOD = 300; 	
	/**
	 * Server id after a successful add; for a modify it is the unchanged local id.
	 */
	public int mNewShopId;
	/**
	 * Photo ids gathered from each successful item. They are sent in one batch when the queue
	 * empties.
	 */
	private ArrayList<Integer> photoArray = new ArrayList<Integer>();
    
	private LinkedList<Integer> mUploadLists;  

	private int mShopId;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		initTimer(SEND_PERIOD);
		mUploadLists = new LinkedList<Integer>();
		// Seeding from the database means items still waiting when the service last stopped are
		// picked up again.
		AddNewShopDB.getInstance().getUnuploadShop(mUploadLists);
		
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// With START_STICKY the system can restart the service with a null Intent, so the queue is
		// then left as seeded in onCreate.
		if (intent != null) {
		
			// Ids are appended even when they are already queued.
			int[] uploadShopId = intent.getIntArrayExtra("UploadId");
		
			if ((uploadShopId != null) && (uploadShopId.length > 0)) {
				for (int i = 0; i < uploadShopId.length; i++) {
					mUploadLists.add(uploadShopId[i]);
				}
			}
			
			// Sending starts only if it is not already running, the network is up and there is
			// work to do.
			if (!isRunFlag() && NetWork.isNetWorkConnected() && (mUploadLists.size() > 0)) {	
				startSend();
			}
		}
		return START_STICKY;
	}
	
	@Override
	protected void onSend() {
		
		if (mUploadLists.size() == 0) {
			stopSend();
		}else {
			getUploadItem();																																	
            
		}
	}
	
	private void getUploadItem(){
		
		// Every pass looks at the head. A zero id is dropped. A new shop whose prev or next id is
		// negative moves to the tail. Any other oper type is sent as a shop modify.
		for (int i = 0; i < mUploadLists.size(); i++) {
			// Each pass reads the head of the queue, not index i. A rotation or removal therefore
			// changes which item the next pass sees.
			mShopId = mUploadLists.getFirst();
			if (mShopId != 0) {
				mFormShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
				mAddNewShopInfo = AddNewShopDB.getInstance().getAddNewShopInfo(mShopId);
				// 0 为新增店面
				if (mAddNewShopInfo.getOperType() == 0) {		
				
					if ((mAddNewShopInfo.getPrevShopId() >= 0) && (mAddNewShopInfo.getNextShopId() >= 0)) {
						startSendAddShop();											
					} else {
								
						mUploadLists.add(mShopId);
						mUploadLists.removeFirst();
					
					}					
				} else {
					// The reply for both request kinds comes back through the same
					// OperShopInformer.
					ModifyShopProtocol.getInstance().startModifyShop(mFormShop, mAddNewShopInfo.getPos(), new OperShopInformer());
				}
			} else {
				
				mUploadLists.removeFirst();
			}
		}	
	}
	
	
	private void startSendAddShop() {
		AddNewShopProtocol.getInstance().startAddShop(mFormShop, mAddNewShopInfo.getPos(), new OperShopInformer());
	}
	
	
	private void startSendPhoto(){
		
		// The list is cleared after the service is started, so the same ids are not handed over
		// twice.
		if(photoArray.size()>0){
			YXLog.v(TAG, "photoarray.size >0 opershopservice");
			Intent intent = new Intent();
			intent.putExtra("PhotoIds", GpsUtils.getIntegerArraybyArraylist(photoArray));
			intent.setClass(OperShopService.this, UploadPhotoService.class);
			startService(intent);
			photoArray.clear();
		}
		
	}
	
	
	private class OperShopInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (result == 1) {
				// A result of 1 with no parsed object stops the timer without changing the queue.
				if (obj == null) {							
					stopSend();						
					return;
				} else {
					DnDefinedShopProtocol addShopResult = (DnDefinedShopProtocol)obj;
					
					YXLog.i(TAG, "ack ="+addShopResult.getAck());
					
					if (addShopResult.getAck() == 1) {											
					
						if (mAddNewShopInfo.getOperType() == 0) {
							YXLog.v(TAG, "add shop suc");
							mNewShopId = addShopResult.getId();
							// A successful add moves every local reference from mShopId to the
							// server id: visited shops, the shop row itself and its photos.
							VisitedShopDB.getInstance().updateVisitedShopNewId(mShopId, mNewShopId);

							ContentValues values = new ContentValues();
							values.put("id", mNewShopId);
							DBUtils.getInstance().updateTable("table_basic_shop", values, "id", mShopId);
							PhotoMsgDB.getInstance().setPhotoWhenAddShopSuc(mShopId, mNewShopId);
							
							// A visit that waited for this shop is started once the shop has its
							// server id.
							String visitId = VisitedShopDB.getInstance().isNewShopCanUpload(mNewShopId);
							if (visitId.length() > 0) {
								Intent intent = new Intent();
								intent.putExtra("VisitId", visitId);
								intent.setClass(OperShopService.this, VisitService.class);
								startService(intent);
							}
							
						}else {
							mNewShopId = mShopId;
						}
						ArrayList<Integer> photoids=PhotoMsgDB.getInstance().getAddshopFinishPhotoId(1, mNewShopId, 0);
						if(photoids.size()>0){
							YXLog.v(TAG, "oper shop service has photo");
							photoArray.addAll(photoids);		
						}
						
						// The work row for this upload is deleted, and the remaining rows' shopid,
						// next_shopid and prev_shopid are repointed from the old id to the new
						// one.
						DBUtils.getInstance().DeleteDataByCondition("table_work_addnewshop",
								"_id", mAddNewShopInfo.getId());	
							
					    ContentValues shopid= new ContentValues();
					    shopid.put("shopid", mNewShopId);
					    DBUtils.getInstance().updateTable("table_work_addnewshop", 
					    		shopid, "shopid", mShopId);
						if (mAddNewShopInfo.getOperType() == 0) {
							YXLog.v(TAG, "new id is "+mNewShopId+"shopid is "+mShopId);
						    ContentValues nextShop= new ContentValues();
						    nextShop.put("next_shopid", mNewShopId);
						    DBUtils.getInstance().updateTable("table_work_addnewshop", 
						    		nextShop, "next_shopid", mShopId);
						    
						    ContentValues prevShop= new ContentValues();
						    prevShop.put("prev_shopid", mNewShopId);
						    DBUtils.getInstance().updateTable("table_work_addnewshop", 
						    		prevShop, "prev_shopid", mShopId);
						} 

						if (mUploadLists.size() > 0) {
							mUploadLists.removeFirst();
						}
						// Later queue entries for the same shop are renamed too: with queue [12,
						// 30, 12] and server id 88, removing the head gives [30, 12], which
						// becomes [30, 88].
						for (int i = 0; i < mUploadLists.size(); i++) {
							if (mUploadLists.get(i) == mShopId) {
								mUploadLists.set(i, mNewShopId);
							}
						} 				
						// The next item is sent at once instead of waiting for the timer.
						if (mUploadLists.size() > 0) {
							onSend();
						} else {
							stopSend();
							YXLog.v(TAG,"oper shop service is over");
                            startSendPhoto();
						}
					} else {
						
						// On ack 3 the work row is deleted, the shop gets rename_flag 1, the timer
						// stops and the head moves to the tail. The rotation is skipped when it is
						// the only entry.
						if (addShopResult.getAck() == 3) {
							DBUtils.getInstance().DeleteDataByCondition("table_work_addnewshop",
									"_id", mAddNewShopInfo.getId());
							ContentValues values = new ContentValues();
							values.put("rename_flag", 1);
							DBUtils.getInstance().updateTable("table_basic_shop",
									values, "id",mShopId);
							stopSend();
							if (mUploadLists.size() != 1) {
								mUploadLists.add(mShopId);
								mUploadLists.removeFirst();
							}
						} else {
							DBUtils.getInstance().DeleteDataByCondition("table_work_addnewshop",
									"_id", mAddNewShopInfo.getId());
							stopSend();
							if (mUploadLists.size() != 1) {
								mUploadLists.add(mShopId);
								mUploadLists.removeFirst();
							}
						}
					}
				}
			} else if (result == 106) {
				// For result 106 the work row is deleted and a warning is shown. The queue and the
				// timer are left unchanged.
				DBUtils.getInstance().DeleteDataByCondition("table_work_addnewshop",
						"_id", mAddNewShopInfo.getId());
				WarningView view = new WarningView();
				view.toast(OperShopService.this, result, null);
			}else {
				// For any other result the work row is kept, the timer stops and the head moves to
				// the tail, unless it is the only entry.
				stopSend();												
				if (mUploadLists.size() != 1) {
					mUploadLists.add(mShopId);
					mUploadLists.removeFirst();
				}
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
	  
		// The timer is stopped before the base class is torn down.
		stopSend();
		super.onDestroy();
	}


	@Override
	protected void className() {
		YXLog.v("service", "opershopservice");
	}

	
	
}
