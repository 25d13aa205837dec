/*
 * Shows the locally saved return records for one shop and step: a header with the bill code, total
 * amount and photo count, and a list of the returned items. Tapping an item passes it to the
 * parent group activity for editing, a long press deletes it after confirmation, and the photo
 * icon opens the photo screen. Outside a visit step a bottom button uploads the records. mPicSum
 * is the shared photo key used to count, take, delete and upload the photos. onResume reloads
 * everything through refreshView, and an upload success starts the photo upload, deletes the local
 * records and closes the screen.
 */
package com.zenvotec.crm.gm.backcommodityquery;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs as a child page of BackChangeCommodityGroupActivity, because initPara casts getParent() to
 * that type.
 */
public class GMBackCommodityTotalActivity extends UniversalUIActivity {
	
	private LayoutInflater inflater;
	private LinearLayout  layoutTotal;
	private ListView      mListView;

	
	private TextView txtBillCode;
	private TextView txtTotalMoney;
	private TextView txtPhotoNum;
	private ImageView imgPhoto;
	/**
	 * Rows loaded by getBackCommodityInfo; list position i shows row i, and the click, long-click
	 * and adapter code all index into it by position.
	 */
	private ArrayList<ContentValues> mInfo = new ArrayList<ContentValues>();
	private StockCollectAdapter mAdapter;
	private BackChangeCommodityGroupActivity mGroupAcitivty;
	
	private int mPhotoNumber;
	private ArrayList<Integer> photoArray = new ArrayList<Integer>();
	/**
	 * Photo key: type SIGN_BACKCOMMODITY, event flag set to the shop ID, object ID 0, the step ID,
	 * and the visit ID only in a visit step.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	private Dialog    mProgressDialog;
	private UpBackChangeProtocol   mUpBackChangeProtocol;
	
	private int mShopId;
	private int mStepId;
	/**
	 * Stays null outside a visit step; it is passed to every BackChangeCommodityDB query and
	 * delete, so records are scoped by shop, step and visit.
	 */
	private String mVisitId;
	private boolean mIsVisitStep;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initPara must run before initViews, because initViews reads mIsVisitStep to decide
		// whether to add the finish button.
		initPara();
		initViews();
		// The adapter starts with an empty mInfo; the first load happens in onResume.
		mAdapter = new StockCollectAdapter();
		mListView.setAdapter(mAdapter);
		setListener();
	}
	//初始化状态值
	private void initPara(){
		mShopId    = getIntent().getIntExtra("ShopId", 0);
		mStepId    = getIntent().getIntExtra("StepId", 0);
		mIsVisitStep=getIntent().getBooleanExtra("IsVisitStep", false);
		inflater = LayoutInflater.from(this);
		// The cast throws ClassCastException if the hosting parent is any other activity type.
		mGroupAcitivty = (BackChangeCommodityGroupActivity)getParent();

		mPicSum.setPicType(PhotoType.SIGN_BACKCOMMODITY.ordinal());
		mPicSum.setEventFlag(mShopId);
		// Object ID 0 is also the value uploadPhoto passes when it looks up unfinished photos.
		mPicSum.setObjId(0);
		mPicSum.setStepId(mStepId);
		//如果是拜访阶段,则设置拜访ID号,拍照需要;
		if(mIsVisitStep){
			mVisitId = PrefsSys.getVisitId();
			mPicSum.setVisitId(mVisitId);
		}else{
			mVisitId = null;
		}
		
	}
	private void initViews(){
		//初始化基本界面
		initLayoutAndTitle(R.layout.gm_back_commodity_total_activity, 0, 0, null, null);
		// The upload button exists only outside a visit step, so in a visit step nothing is
		// uploaded from this screen.
		if(mIsVisitStep==false){
			initBottomButton("完成", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					uploadData();
				}					
			}, null, 
			null, null,
			null, null, 
			null, null, 
			null);	
		}
		layoutTotal  = (LinearLayout)findViewById(R.id.layout_total);
		mListView    = (ListView)findViewById(R.id.listview);
		
		txtBillCode  = (TextView)findViewById(R.id.text_text1);
		txtTotalMoney= (TextView)findViewById(R.id.text_text2);
		txtPhotoNum  = (TextView)findViewById(R.id.text_text3);
		imgPhoto     = (ImageView)findViewById(R.id.image_photo);
	}	
	private void uploadData(){
		// Kept as a field so BackCommodityInformer can cancel it when the upload answers.
		mProgressDialog = ProgressDialog.show(
				this, 
				getResources().getString(R.string.please_wait), 
				getResources().getString(R.string.submitting_request));
		mProgressDialog.setCancelable(true);
		// Cancelling the dialog, for example with the back key, stops the upload on the shared
		// BackChangeUploadProtocol singleton.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				BackChangeUploadProtocol.getInstance().stopUpload();
			}
		});	
		// Builds the upload payload from the stored rows for this shop, step and visit together
		// with the photo key.
		mUpBackChangeProtocol=BackChangeCommodityDB.getInstance().setBackCommodityUploadData(mShopId, mStepId, mVisitId, mPicSum);
		// The return screen passes 1 as the first argument, and the exchange screen passes 2.
		BackChangeUploadProtocol.getInstance().startUpload(1,mUpBackChangeProtocol, new BackCommodityInformer());
		
	}
		
	private void uploadPhoto(){
		// Looks up unfinished photos with the same type, event flag and object ID as mPicSum; if
		// there are none, no service is started.
		photoArray = PhotoMsgDB.getInstance().getUnFinishPhotoId(mPicSum.getPicType(), mPicSum.getEventFlag(), mPicSum.getObjId());
		if(photoArray.size() > 0){
			Intent intent = new Intent();
			intent.putExtra("PhotoIds", GpsUtils.getIntegerArraybyArraylist(photoArray));
			intent.setClass(this, UploadPhotoService.class);
			startService(intent);
			// Cleared after the IDs have been copied into the intent as an array.
			photoArray.clear();
		}
	}
	/**
	 * 显示退货信息
	 * */
	private void getBackCommodityInfo(){
		// Cleared first so that a reload replaces the rows instead of appending to them.
		mInfo.clear();
		BackChangeCommodityDB.getInstance().getBackCommodityInfo(mShopId, mVisitId, mStepId, mInfo);
		if(mInfo.size() == 0){
			// With no rows the whole header is hidden, and the stale bill code and total are not
			// updated.
			layoutTotal.setVisibility(View.GONE);
		}else{
			layoutTotal.setVisibility(View.VISIBLE);
			// The bill code and total are read from the first row only.
			String billCode = mInfo.get(0).getAsString("backbillcode");
			String totalMoney = mInfo.get(0).getAsString("totalmoney");
			txtBillCode.setText("卖场退货编号: " + billCode);
			txtTotalMoney.setText("汇总金额: " + totalMoney);
			// Recounted on every refresh, so the label is current after returning from
			// MultiPhotoActivity.
			mPhotoNumber = PhotoMsgDB.getInstance().getPhotoNum(mPicSum);
			txtPhotoNum.setText("退货拍照(" + mPhotoNumber + ")");
		}
	}
	
	
	
	private void setListener(){
		//listView长按删除事件
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				showDeleteDialog(arg2);
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		//listView的修改事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				ContentValues cv = mInfo.get(position);
				// The selected row and the modify flag are set on the group before comeToPage0
				// switches pages.
				mGroupAcitivty.setInfo(cv);
				mGroupAcitivty.setIsModity(true);
				mGroupAcitivty.comeToPage0();
			}
		});
	
		//跳转到拍照界面
		imgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Title", new StringBuilder().append(getResources().getString(R.string.backcommodityquery_activity_back))
				                                            .append(getResources().getString(R.string.take_photo))
				                                            .toString());
				// The photo screen gets the same key, so the photos taken there are the ones
				// counted and uploaded here.
				intent.putExtra("PicSum", mPicSum);				
				intent.setClass(GMBackCommodityTotalActivity.this, MultiPhotoActivity.class);
				startActivity(intent);	
			}
		});
	}
	//删除记录对话框
	private void showDeleteDialog(int position){
		String mMsgHint = "是否要删除此项记录？";
		final int index = position;
		DialogView dv=new DialogView(this,new DialogView.ConfirmListener(){
			@Override
			public void onClick(){
				ContentValues cv=mInfo.get(index);
				BackChangeCommodityDB.getInstance().deleteBackCommodityByIndex(cv);
				// Once the last return record for this shop, step and visit is gone, the photos
				// matching mPicSum are deleted too.
				if(!BackChangeCommodityDB.getInstance().isExistBackCommodity(
						mShopId, mStepId, mVisitId)){
					PhotoMsgDB.getInstance().deleteMatchPhoto(mPicSum);
				}
				refreshView();			
			}
		},mMsgHint);
		dv.show();
	}

	public void refreshView(){
		getBackCommodityInfo();
		mAdapter.notifyDataSetChanged();
	}

	//退货上传回调Informer
	private class BackCommodityInformer implements Informer{

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is dismissed for every ack value.
			mProgressDialog.cancel();
			if (ack == 1) {
				// On ack 1, queued photos are sent, the local return records are deleted and the
				// screen closes.
				uploadPhoto();
				BackChangeCommodityDB.getInstance().deleteBackCommodity(
						mShopId, mStepId, mVisitId);
				finish();
			}else{
				// Any other ack is shown as a toast by WarningView.
				new WarningView().toast(GMBackCommodityTotalActivity.this, ack, null);
			}
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(mInfo != null){
			// Nulling mInfo is why getCount checks it for null.
			mInfo = null;
		}
		if(mAdapter != null){
			mAdapter = null;
		}
	}


	@Override
	protected void onResume(){
		super.onResume();
		// Reloading here covers the first display and returns from the edit page or the photo
		// screen.
		refreshView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The photo count and visit ID are saved here and read back in onRestoreInstanceState.
		outState.putInt("PhotoNumber", mPhotoNumber);
		outState.putString("VisitId", mVisitId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPhotoNumber=savedInstanceState.getInt("PhotoNumber");
		mVisitId=savedInstanceState.getString("VisitId");
	}
	public class StockCollectAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mInfo != null? mInfo.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled row views reuse the ViewHolder stored in the tag, so findViewById runs only
			// when a row is inflated.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.gm_back_commodity_total_listview_item, null);
				holder = new ViewHolder();
				holder.txtCommodityName = (TextView)convertView.findViewById(R.id.txt_commodity_name);
				holder.txtProductDate   = (TextView)convertView.findViewById(R.id.txt_product_date);
				holder.txtBackDate      = (TextView)convertView.findViewById(R.id.txt_back_date);
				holder.txtNumber        = (TextView)convertView.findViewById(R.id.txt_number);
				holder.txtPrice         = (TextView)convertView.findViewById(R.id.txt_price);
				holder.txtRemark        = (TextView)convertView.findViewById(R.id.txt_remark);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			ContentValues cv       = mInfo.get(position);
			// getAsInteger returns Integer; a missing id, bignum or smallnum value makes the
			// unboxing throw NullPointerException.
			int id                 = cv.getAsInteger("id");
			String productDate     = cv.getAsString("productdate");
			String backDate        = cv.getAsString("backdate");
			int bigNum             = cv.getAsInteger("bignum");
			int smallNum           = cv.getAsInteger("smallnum");
			String bigPrice        = cv.getAsString("bigprice");
			// A null or empty price is shown as "0".
			if(bigPrice == null||bigPrice.length() == 0){
				bigPrice = "0";
			}
			String smallPrice      = cv.getAsString("smallprice");
			if(smallPrice == null||smallPrice.length() == 0){
				smallPrice = "0";
			}
			String remark          = cv.getAsString("remark");
			String[] nameStr       = CommodityDB.getInstance().getCommodityNameScale(id);
			String[] unitStr       = CommodityDB.getInstance().getUnitsByCommodityID(id);
			// Name and scale are joined with no separator, e.g. {"Cola","500ml"} gives
			// "Cola500ml".
			holder.txtCommodityName.setText(new StringBuilder().append(nameStr[0])
			                                                   .append(nameStr[1])
			                                                   .toString());
			holder.txtProductDate.setText(productDate);
			holder.txtBackDate.setText(backDate);
			holder.txtRemark.setText(remark);
			// With one unit, e.g. {"box"} and bigNum 3, the row shows "3box". With two units, e.g.
			// {"box","bottle"}, bigNum 3 and smallNum 5, it shows "3box5bottle", and each price is
			// followed by visit_singleprice and its unit.
			if(unitStr.length == 1){
				holder.txtNumber.setText(new StringBuilder().append(bigNum)
				                                            .append(unitStr[0])
				                                            .toString());
				holder.txtPrice.setText(new StringBuilder().append(bigPrice)
				                                           .append(getResources().getString(R.string.visit_singleprice))
                                                           .append(unitStr[0])
                                                           .toString());
			}else if(unitStr.length == 2){
				holder.txtNumber.setText(new StringBuilder().append(bigNum)
                                                            .append(unitStr[0])
                                                            .append(smallNum)
                                                            .append(unitStr[1])
                                                            .toString());
				holder.txtPrice.setText(new StringBuilder().append(bigPrice)
			                                               .append(getResources().getString(R.string.visit_singleprice))
                                                           .append(unitStr[0])
                                                           .append(smallPrice)
                                                           .append(getResources().getString(R.string.visit_singleprice))                             
                                                           .append(unitStr[1])
                                                           .toString());
			}
			return convertView;
		}
		/**
		 * Caches the six TextViews of one row view.
		 */
		class ViewHolder{
			TextView txtCommodityName;
			TextView txtProductDate;
			TextView txtBackDate;
			TextView txtNumber;
			TextView txtPrice;
			TextView txtRemark;
		}
	}

}
