/*
 * Activity that runs a fleeing-goods check for one shop within a visit. Intent extras supply the
 * step, the shop and the single-step flag, and they also fill mPicSum so that photos taken through
 * SinglePhotoActivity can be counted and matched to this check. The user scans or types a batch
 * code and may query it through UpQueryBarcodeInfoProtocol, with the reply handled by
 * QueryInformer. The user then picks the shop's franchiser, sets the yes/no choice and takes at
 * least one photo. Upload validates all of this, saves a FleeingGoodsInfo row through
 * FleeingGoodsDb and finishes. On destroy the visit step status is set to 1.
 */
package com.zenvotec.crm.visit.managercheck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 窜货检查
 */
public class FleeingGoodsActivity extends UniversalUIActivity{

	/**
	 * The two request codes tell the franchiser picker and the scanner apart in onActivityResult.
	 */
	private static final int FRANCHISER_REQUEST_CODE = 1001;
	private static final int REQUEST_SCANCODE = 1002;
	
	private ArrayList<DnQueryBarcodeInfo> mBarcodeInfoList;
	private int mStepId;
	private boolean mIsSingleStep;
	private int mShopId;
	private LinearLayout mShowResuletLayout;
	private Dialog mProgressDialog;
	private TextView mShopDistributorTv;
	private TextView mShopDistributorAddressTv;
	private EditText mBarcodeEdit;
	private EditText mRemarkEdit;
	/**
	 * 1 when the yes option is selected and 0 otherwise; it drives the option drawables, the
	 * remark panel's visibility and whether upload demands a remark.
	 */
	private int isFleeing = 0;
	/**
	 * Photo lookup key built once in initParams; it is passed to SinglePhotoActivity and used with
	 * PhotoMsgDB both to count photos and to collect their ids.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	/**
	 * 0 means no franchiser has been picked, and upload refuses to save while it stays 0.
	 */
	private int mFranchiserId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// In single-step mode the back action asks for confirmation and finishes only when
		// confirmed; otherwise it finishes at once.
		initLayoutAndTitle(R.layout.fleeing_goods_layout, "窜货检查", "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (mIsSingleStep) {
					openQueryEndVisitDialog();
				}else {
					finish();
				}
			}
		},null);
		initParams();
		initView();
	}
	
	private void initView() {
		// Created here before any query can run, because QueryInformer clears and refills it
		// without a null check.
		mBarcodeInfoList = new ArrayList<DnQueryBarcodeInfo>();
		findViewById(R.id.scan_barcode_iv).setOnClickListener(onClickListener);
		findViewById(R.id.photograph_iv).setOnClickListener(onClickListener);
		mShopDistributorTv = (TextView)findViewById(R.id.shop_distributor_tv);
		mShopDistributorAddressTv = (TextView)findViewById(R.id.shop_distributor_address_tv);
		mShopDistributorTv.setOnClickListener(onClickListener);
		findViewById(R.id.barcode_yes_tv).setOnClickListener(onClickListener);
		findViewById(R.id.barcode_no_tv).setOnClickListener(onClickListener);
		findViewById(R.id.search_btn).setOnClickListener(onClickListener);
		findViewById(R.id.upload_btn).setOnClickListener(onClickListener);
		mBarcodeEdit = (EditText)findViewById(R.id.barcode_edit);
		mRemarkEdit = (EditText)findViewById(R.id.edit_remark);
		mShowResuletLayout = (LinearLayout)findViewById(R.id.query_result_layout);
		// The result panel stays hidden until a query reports a match.
		mShowResuletLayout.setVisibility(View.GONE);
		// With isFleeing still 0, this selects the "no" option and hides the remark panel.
		changeFleeingGoodsBg();
	}
	
	private void initParams() {
		// Missing extras fall back to step 0, shop 0 and not single-step.
		mStepId = getIntent().getIntExtra("StepId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		// The shop id is stored as the event flag, so the photo key combines shop, photo type,
		// step and visit id.
		mPicSum.setEventFlag(mShopId);
		mPicSum.setPicType(PhotoType.FLEEING_GOODS.ordinal());
		mPicSum.setStepId(mStepId);
		mPicSum.setVisitId(PrefsSys.getVisitId());
	}
	
	/**
	 * An empty code only shows a warning. Otherwise a cancellable progress dialog is shown, the
	 * previous franchiser text, yes/no choice and remark are reset, and the query is started.
	 * mFranchiserId is not reset here, so a franchiser picked earlier still counts at upload.
	 */
	private void searchFleeingGoods() {
		mShowResuletLayout.setVisibility(View.GONE);
		String scanBarCode = mBarcodeEdit.getText().toString();
		if (TextUtils.isEmpty(scanBarCode)) {
			new WarningView().toast(this, "请扫描或输入批号！");
		}else{
			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog stops the running query.
					UpQueryBarcodeInfoProtocol.getInstance().stopQuery();
				}
			});
			mShopDistributorTv.setText("");
			mShopDistributorAddressTv.setText("");
			isFleeing = 0;
			changeFleeingGoodsBg();
			mRemarkEdit.setText("");
			UpQueryBarcodeInfoProtocol.getInstance().startQuery(scanBarCode, new QueryInformer());
		}
		
	}
	
	/**
	 * Checks run in this order: batch code present, at least one photo (isTakePhoto shows its own
	 * warning), franchiser chosen, and a remark only when isFleeing is 1. For example, isFleeing 0
	 * with an empty remark saves an empty remark string.
	 */
	private void uploadFleeingGoods() {
		String barcode = mBarcodeEdit.getText().toString();
		if (TextUtils.isEmpty(barcode)) {
			new WarningView().toast(this, "请扫描或输入批号！");
		}else if (isTakePhoto()) {
			if (mFranchiserId == 0) {
				new WarningView().toast(this, "请选择门店所属经销商！");
				return;
			}
			String remark = mRemarkEdit.getText().toString();
			if (isFleeing == 1 && TextUtils.isEmpty(remark)) {
				new WarningView().toast(this, "请输入情况说明！");
				return;
			}
			FleeingGoodsInfo form = new FleeingGoodsInfo();
			form.setVisitId(PrefsSys.getVisitId());
			form.setShopId(mShopId);
			form.setBarcode(barcode);
			form.setFranchiserId(mFranchiserId);
			form.setIsFleeing(isFleeing);
			form.setRemark(remark);
			// The ids of all photos that match mPicSum are joined with ";" into one string stored
			// with the record.
			String scanCodePic = GpsUtils.arrayToString(PhotoMsgDB.getInstance().getMatchPhotoIds(mPicSum), ";");
			form.setPhotoIds(scanCodePic);
			// If a row already exists for this visit id it is overwritten, so uploading again in
			// the same visit replaces the earlier record.
			FleeingGoodsDb.getInstance().saveFleeingGoods(form);
			finish();
		}
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scan_barcode_iv:
				// The old result is hidden because the scan will replace the batch code it
				// belonged to.
				mShowResuletLayout.setVisibility(View.GONE);
				Intent intent = new Intent(FleeingGoodsActivity.this, CaptureActivity.class);
				intent.putExtra("Title", true);
				startActivityForResult(intent, REQUEST_SCANCODE);
				break;
			case R.id.photograph_iv:
				takePicture();
				break;
			case R.id.search_btn:
				searchFleeingGoods();
				break;
			case R.id.shop_distributor_tv:
				Intent franchiserIntent = new Intent();
				franchiserIntent.setClass(FleeingGoodsActivity.this, FranchiserAcitivity.class);
				franchiserIntent.putExtra("bSelect", true);
				startActivityForResult(franchiserIntent, FRANCHISER_REQUEST_CODE);
				break;
			case R.id.barcode_yes_tv:
				isFleeing = 1;
				changeFleeingGoodsBg();
				break;
			case R.id.barcode_no_tv:
				isFleeing = 0;
				changeFleeingGoodsBg();
				break;
			case R.id.upload_btn:
				uploadFleeingGoods();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Started without expecting a result; the photo count is read back from PhotoMsgDB when the
	 * user uploads.
	 */
	private void takePicture() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("PicSum", mPicSum);
		intent.putExtras(bundle);
		intent.setClass(FleeingGoodsActivity.this, SinglePhotoActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Both drawables are rebuilt on each call. setBounds is required because setCompoundDrawables
	 * draws using bounds that are already set.
	 */
	private void changeFleeingGoodsBg() {
		TextView yesTv = (TextView)findViewById(R.id.barcode_yes_tv);
		TextView noTv = (TextView)findViewById(R.id.barcode_no_tv);
		Drawable qualifiedDraw = getResources().getDrawable(
				R.drawable.single_select);
		qualifiedDraw.setBounds(0, 0, qualifiedDraw.getMinimumWidth(),
				qualifiedDraw.getMinimumHeight());
		Drawable unQualifiedDraw = getResources().getDrawable(
				R.drawable.single_unselect);
		unQualifiedDraw.setBounds(0, 0, unQualifiedDraw.getMinimumWidth(),
				unQualifiedDraw.getMinimumHeight());
		if (isFleeing == 1) {
			yesTv.setCompoundDrawables(qualifiedDraw, null, null, null);
			noTv.setCompoundDrawables(unQualifiedDraw, null, null, null);
			findViewById(R.id.fleeing_remark_layout).setVisibility(View.VISIBLE);
		}else {
			yesTv.setCompoundDrawables(unQualifiedDraw, null, null, null);
			noTv.setCompoundDrawables(qualifiedDraw, null, null, null);
			findViewById(R.id.fleeing_remark_layout).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the result panel with the delivery date, name and address of the matched entry.
	 */
	private void setFleeingGoodsValue(DnQueryBarcodeInfo info) {
		TextView deliveryDateTv = (TextView)findViewById(R.id.delivery_date_tv);
		TextView distributorTv = (TextView)findViewById(R.id.distributor_tv);
		TextView distributorAddressTv = (TextView)findViewById(R.id.distributor_address_tv);
		deliveryDateTv.setText(info.getDeliverDate());
		distributorTv.setText(info.getName());
		distributorAddressTv.setText(info.getAddress());
	}

	private void openQueryEndVisitDialog() {
		// The confirmation text is a resource string with the visit tag appended.
		String hint = getResources().getString(R.string.visit_query_endvisit);
		hint += SystemCodeDB.getInstance().getVisitTag();
		new DialogView(FleeingGoodsActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				FleeingGoodsActivity.this.finish();
			}
		}, hint).show();
	}
	
	private boolean isTakePhoto() {
		boolean bRet = true;
		// A count of zero for the current photo key blocks upload and shows the prompt to
		// photograph the batch code.
		int photoNum = PhotoMsgDB.getInstance().getPhotoNum(mPicSum);
		if (photoNum == 0) {
			bRet = false;
			new WarningView().toast(this, "请对批号拍照!");
		}
		return bRet;
	}
	
	/**
	 * Receives the query reply and always closes the progress dialog first. On ack 1, only the
	 * first entry is checked: a result of 1 fills and shows the panel, and any other result hides
	 * it and warns. An empty list shows neither the panel nor a warning.
	 */
	private class QueryInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (ack == 1) {
				DnQueryBarcodeInfoList resultList = (DnQueryBarcodeInfoList) obj;
				if (resultList != null) {
					mBarcodeInfoList.clear();
					mBarcodeInfoList.addAll(resultList.getmBarcodeInfos());
					if (mBarcodeInfoList.size() > 0) {
						DnQueryBarcodeInfo barCodeInfo = mBarcodeInfoList.get(0);
						if (barCodeInfo.getResult() == 1) {
							setFleeingGoodsValue(barCodeInfo);
							mShowResuletLayout.setVisibility(View.VISIBLE);
						}else {
							mShowResuletLayout.setVisibility(View.GONE);
							new WarningView().toast(FleeingGoodsActivity.this, "查无此批号信息!");
						}
					}
				} else {
					new WarningView().toast(FleeingGoodsActivity.this, "查无此批号信息!");
				}
			} else {
				// Any ack other than 1 is handed to WarningView's overload that takes the code.
				new WarningView().toast(FleeingGoodsActivity.this, ack, null);
			}	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply sets the id, which defaults to 0 if the extra is missing. The
		// name and address are shown only when FranchiserDB finds that id.
		if (requestCode == FRANCHISER_REQUEST_CODE && resultCode == RESULT_OK) {
			mFranchiserId = data.getIntExtra("FranchiserId", 0);
			FormFranchiser form = FranchiserDB.getInstance().getFranchiserDetail(mFranchiserId);
			if (form != null) {
				mShopDistributorTv.setText(form.getName());
				mShopDistributorAddressTv.setText(form.getAddress());	
			}
		}
		
		// The scan reply is handled for any result code: null data or an empty code counts as a
		// failed scan, and an empty code also clears the field.
		if (requestCode == REQUEST_SCANCODE) {
			if (data == null) {
				new WarningView().toast(this, R.string.scan_fail);
			}else {
				String scanBarCode = data.getStringExtra("scancode");
				if (!TextUtils.isEmpty(scanBarCode)) {
					mBarcodeEdit.setText(scanBarCode);
					// Puts the cursor after the scanned text.
					mBarcodeEdit.setSelection(scanBarCode.length());
				}else {
					mBarcodeEdit.setText("");
					new WarningView().toast(this, R.string.scan_fail);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs whenever the activity is destroyed, whether or not an upload was saved.
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
	}
}
