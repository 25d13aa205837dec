/*
 * Lists the locally stored returned goods for one shop and step, with the bill code, total amount
 * and photo count taken from the first row, and uploads them. Rows are read from
 * BackChangeCommodityDB into mInfo on each refreshView, which onResume triggers. A tap sends the
 * row to the parent activity for editing, and a long press deletes it after confirmation. The
 * photo icon opens MultiPhotoActivity with mPicSum, which identifies the photos by type, shop and
 * step. Saving, offered only outside a visit step, starts an upload whose result arrives in
 * BackCommodityInformer. On success that handler starts the photo upload service, deletes the
 * local records and finishes the activity.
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
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class GMBackCommodityTotalFragment extends CommonFragment implements CallBack<Object>{
	private int mStepId;
	private int mShopId;
	private LayoutInflater inflater;
	private Dialog mProgressDialog;
	private String mVisitId;
	private boolean mIsVisitStep;
	private UpBackChangeProtocol mUpBackChangeProtocol;
	private int mPhotoNumber;
	/**
	 * The rows shown by the list. Each ContentValues holds keys such as id, bignum, smallnum,
	 * bigprice and smallprice.
	 */
	private ArrayList<ContentValues> mInfo = new ArrayList<ContentValues>();
	private ArrayList<Integer> photoArray = new ArrayList<Integer>();
	/**
	 * Describes this screen's photos. It is used both to count and upload them and to delete them
	 * once the last row is gone.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	
	private LinearLayout layoutTotal;
	private ListView mListView;
	private TextView txtBillCode;
	private TextView txtTotalMoney;
	private TextView txtPhotoNum;
	private ImageView imgPhoto;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gm_back_commodity_total_activity,null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPara();
		initViews();
		// The adapter is created after initViews, because the list view must exist first, and
		// before setListener and the first refreshView in onResume.
		mAdapter = new StockCollectAdapter();
		mListView.setAdapter(mAdapter);
		setListener();
		// In a visit step, a zero label and a null listener are passed, so no save action is set
		// up.
		initInsideButton(0, null, !mIsVisitStep ? R.string.save : 0,!mIsVisitStep ? new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				uploadData();
			}
		} : null);
	}
	
	private void initPara(){
		mShopId = getArguments().getInt("ShopId", 0);          
		mStepId = getArguments().getInt("StepId", 0);          
		mIsVisitStep = getArguments().getBoolean("IsVisitStep", false);
		inflater = LayoutInflater.from(getActivity());
		
        mPicSum.setPicType(PhotoType.SIGN_BACKCOMMODITY.ordinal());
        // The shop id serves as the photo event flag and the object id is 0. uploadPhoto queries
        // unfinished photos by this same type, flag and object triple.
        mPicSum.setEventFlag(mShopId);
        mPicSum.setObjId(0);
        mPicSum.setStepId(mStepId);
        
        if(mIsVisitStep){
        	// The visit id is null outside a visit step, and it is passed as null to every
        	// BackChangeCommodityDB query in that mode.
        	mVisitId = PrefsSys.getVisitId();
        	mPicSum.setVisitId(mVisitId);
        } else {
        	mVisitId = null;
        }
	}
	
	private void initViews(){
		layoutTotal = (LinearLayout) findViewById(R.id.layout_total);
		mListView = (ListView) findViewById(R.id.listview);
		txtBillCode = (TextView) findViewById(R.id.text_text1);
		txtTotalMoney = (TextView) findViewById(R.id.text_text2);
		txtPhotoNum = (TextView) findViewById(R.id.text_text3);  	
    	imgPhoto = (ImageView) findViewById(R.id.image_photo);
	}
	
	private void uploadData(){
		mProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting_request));
		// Cancelling the progress dialog stops the upload that is in flight.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
		    @Override
		    public void onCancel(DialogInterface dialogInterface) 
		    {
		    	BackChangeUploadProtocol.getInstance().stopUpload();
		    }
		});
		
		// The upload payload is built from the local records for this shop, step and visit, plus
		// the photo description.
		mUpBackChangeProtocol = BackChangeCommodityDB.getInstance().setBackCommodityUploadData(mShopId, mStepId, mVisitId, mPicSum);
		BackChangeUploadProtocol.getInstance().startUpload(1, mUpBackChangeProtocol, new BackCommodityInformer()); 
	}
	
	private void uploadPhoto() {
		photoArray = PhotoMsgDB.getInstance().getUnFinishPhotoId(mPicSum.getPicType(),mPicSum.getEventFlag(),mPicSum.getObjId());
        // The service is started only when unfinished photos exist. Their ids are passed as an
        // Integer array under the PhotoIds extra.
        if(photoArray.size() > 0){
	        Intent serviceIntent = new Intent();
	        serviceIntent.putExtra("PhotoIds", GpsUtils.getIntegerArraybyArraylist(photoArray));
	        serviceIntent.setClass(getActivity(), UploadPhotoService.class);
	        getActivity().startService(serviceIntent);
	        photoArray.clear();
        }
	}
	
	private class BackCommodityInformer implements Informer{
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is closed before the result is checked, so it disappears on failure as
			// well as on success.
			mProgressDialog.cancel();
			// On an ack of 1, the local rows are deleted and the screen closes. Any other ack
			// leaves the rows in place and shows a warning toast for that code.
			if(ack == 1){
				uploadPhoto();
				BackChangeCommodityDB.getInstance().deleteBackCommodity(mShopId, mStepId, mVisitId);
				getActivity().finish();			
			} else {
				new WarningView().toast(getActivity(),ack,null);
			}
		}
	}
	
	private void getBackCommodityInfo(){
		mInfo.clear();
		BackChangeCommodityDB.getInstance().getBackCommodityInfo(mShopId, mVisitId, mStepId, mInfo);
		// With no rows, the whole summary block is hidden. Otherwise the bill code and total come
		// from row 0, so every row is expected to share them.
		if(mInfo.size() == 0){
			layoutTotal.setVisibility(View.GONE);
		} else {
			layoutTotal.setVisibility(View.VISIBLE);
			String billCode = mInfo.get(0).getAsString("backbillcode");
			String totalMoney = mInfo.get(0).getAsString("totalmoney");
			txtBillCode.setText("卖场退货编号: "+billCode);
			txtTotalMoney.setText("汇总金额: "+totalMoney);
			
		    // The photo count is re-queried on each refresh, so it reflects photos taken in
		    // MultiPhotoActivity when the screen resumes.
		    mPhotoNumber = PhotoMsgDB.getInstance().getPhotoNum(mPicSum);
		    txtPhotoNum.setText("退货拍照("+mPhotoNumber+")");
		}
	}
	
	
	private void setListener() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(position);
				return true;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OperaInfo operInfo = new OperaInfo();
				operInfo.operaId = OperaType.OPERA_PARENT_ONE;
				// The tapped row's ContentValues is handed over as the data to edit.
				operInfo.putData("Info", mInfo.get(position));
				// 表示此活动用来修改子数据
				operInfo.putData("IsModity", true);
				getTabActivity().callMainActivity(operInfo);
			}
		});
		
		imgPhoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
	            Intent intent = new Intent();
	            intent.putExtra("Title", getResources().getString(R.string.backcommodityquery_activity_back)+getResources().getString(R.string.take_photo));    
	            intent.putExtra("PicSum", mPicSum);
	            intent.setClass(getActivity(), MultiPhotoActivity.class);
	            startActivity(intent);
			}
		});
	}
	
	
	private void showDeleteDialog(final int position) {
		String mMsgHint = "是否要删除此项记录？";
		DialogView dv = new DialogView(getActivity(),new CommonDialog.ConfirmListener() {
			@Override
			public void onClick() {
				ContentValues cv = mInfo.get(position);
				BackChangeCommodityDB.getInstance().deleteBackCommodityByIndex(cv);
				// Removing the last remaining row also deletes the photos that match mPicSum, so
				// no photos are left without goods.
				if(!BackChangeCommodityDB.getInstance().isExistBackCommodity(mShopId, mStepId, mVisitId)){
					PhotoMsgDB.getInstance().deleteMatchPhoto(mPicSum);
				}
				refreshView();
			}
		}, mMsgHint);
		dv.show();
	}
	
	public class StockCollectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The null check covers mInfo after onDestroy has cleared it.
			return (mInfo != null) ? mInfo.size() : 0;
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gm_back_commodity_total_listview_item, null);
				holder = new ViewHolder();
				holder.txtCommodityName = (TextView) convertView.findViewById(R.id.txt_commodity_name);
				holder.txtProductDate = (TextView) convertView.findViewById(R.id.txt_product_date);
				holder.txtBackDate = (TextView) convertView.findViewById(R.id.txt_back_date);
				holder.txtNumber = (TextView) convertView.findViewById(R.id.txt_number);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txtRemark = (TextView) convertView.findViewById(R.id.txt_remark);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ContentValues cv = mInfo.get(position);
			
			int id = cv.getAsInteger("id");
			String productDate = cv.getAsString("productdate");
			String backDate = cv.getAsString("backdate");
			int bigNum = cv.getAsInteger("bignum");
			int smallNum = cv.getAsInteger("smallnum");
			String bigPrice = cv.getAsString("bigprice");
            // Missing or empty prices are shown as 0.
            if(bigPrice==null||bigPrice.length()==0){
            	bigPrice = "0";
            }
            String smallPrice = cv.getAsString("smallprice");
            if(smallPrice==null||smallPrice.length()==0){
            	smallPrice = "0";
            }
            String remark = cv.getAsString("remark");
            String[] nameStr =  CommodityDB.getInstance().getCommodityNameScale(id);
            String[] unitStr = CommodityDB.getInstance().getUnitsByCommodityID(id);
            
			// The name and scale parts are joined with no separator.
			holder.txtCommodityName.setText(nameStr[0] + nameStr[1]);
			holder.txtProductDate.setText(productDate);
			holder.txtBackDate.setText(backDate);
			holder.txtRemark.setText(remark);

			// The display depends on how many units the commodity has. With two units, bignum 3
			// and smallnum 5, the number reads 3, the first unit, 5, the second unit, and each
			// price is followed by the per-unit text and its unit. With any other unit count, the
			// number and price views keep whatever text they had before.
			if (unitStr.length == 1) {
				holder.txtNumber.setText(bigNum	+ unitStr[0]);
				holder.txtPrice.setText(bigPrice + getResources().getString(R.string.visit_singleprice) + unitStr[0]);
			} else if (unitStr.length == 2) {
				holder.txtNumber.setText(bigNum	+ unitStr[0] + smallNum + unitStr[1]);
				holder.txtPrice.setText(bigPrice + getResources().getString(R.string.visit_singleprice) + unitStr[0] +smallPrice + getResources().getString(R.string.visit_singleprice) + unitStr[1]);
			}
			return convertView;
		}

		class ViewHolder {
			TextView txtCommodityName;
			TextView txtProductDate;
			TextView txtBackDate;
			TextView txtNumber;
			TextView txtPrice;
			TextView txtRemark;
		}
	}

	private StockCollectAdapter mAdapter;
	
	/**
	 * Reloads mInfo and the summary block from the database, then has the adapter redraw from the
	 * reloaded list.
	 */
	public void refreshView() {
		getBackCommodityInfo();
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mInfo != null) {
			mInfo = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The photo count and visit id are saved so they can be restored by
		// onRestoreInstanceState.
		outState.putInt("PhotoNumber", mPhotoNumber);
		outState.putString("VisitId", mVisitId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPhotoNumber = savedInstanceState.getInt("PhotoNumber");
		mVisitId = savedInstanceState.getString("VisitId");
	}
	
	@Override
	public void onResult(Object result) {
		refreshView();
	}

	@Override
	public void onError(Exception ex) {
		
	}
}
