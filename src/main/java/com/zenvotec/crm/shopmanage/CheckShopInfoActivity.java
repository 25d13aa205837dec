/*
 * Shows one pending shop approval record and sends the approver's decision to the server. onCreate
 * reads a serialized CheckShopInfo from the intent, fills the text views from it and from a
 * franchiser name looked up in the local SQLite database, then loads the shop photo from cache or
 * by download. The approve and reject buttons store the decision in checkType, show a cancellable
 * progress dialog and start the CheckShopInfoUploadProtocol singleton with the record ID. The
 * inner informer handles the reply: it closes the dialog, stops the protocol, and on a Result of 1
 * shows a toast, returns RESULT_OK and finishes; otherwise it shows a failure toast or a warning
 * dialog.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.utils.ZenvotecAreaData;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.AsyncImageLoader;
import com.zenvotec.crm.visit.VisitUtil;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;

/**
 * 审核详细信息界面
 * */
public class CheckShopInfoActivity extends Activity {

	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private ProgressDialog mProgressDialog;

	/**
	 * Copied from the intent's record in setData and sent as the first element of the upload form.
	 */
	private int CheckRecordID;
	/**
	 * Set by a button just before the request starts, because the informer reads it later to pick
	 * the success or failure text.
	 */
	private int checkType;// 0-驳回 1-通过

	private CheckShopInfo mCheckShopInfo;

	// 门店基本信息
	private ImageView shopIG;
	// 下载图片
	private VisitUtil mDownloadPhotoInstance;
	private Bitmap mBitmap;

	/**
	 * Empty until setData copies it from the record; it is read by both downloadPhoto and
	 * onResume.
	 */
	private String mPhotoIds = "";
	private Button approvalBT;
	private Button rejectBT;

	private TextView shopNameTV;
	private TextView shopPersonTV;
	private TextView shopTelTV;
	private TextView shopAreaTV;
	private TextView shopAddressTV;
	private TextView shopIttCodeTV;
	private TextView shopFranchiserCodeTV;
	private TextView shopCashnumTV;
	private TextView shopSaleTV;
	private TextView shopCustomerTypeTV;
	private TextView shopServerModeTV;
	private TextView shopFranTV;
	private TextView shopYedaiTV;
	private TextView shopRegisterdateTV;
	private TextView checkTypeTV;
	
	private CheckShopInfoUploadAck mCheckShopInfoUploadAck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkshopinfo);
		// The extra's key must match the one the caller used; when the extra is missing the screen
		// closes without building any views.
		mCheckShopInfo = (CheckShopInfo) getIntent().getSerializableExtra(
				"CheckShopInfo");
		if (mCheckShopInfo == null) {
			finish();
		} else {
			// findView has to run first because setListener and setData write to the views it
			// looks up, and setData has to run before downloadPhoto because it sets mPhotoIds and
			// mSQLiteDatabase.
			findView();
			initTitleBar();
			setListener();
			setData();
			downloadPhoto();
		}
	}

	private void setData() {

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		CheckRecordID = mCheckShopInfo.getCheckRecordID();
		mPhotoIds = mCheckShopInfo.getPhotoIds();

		shopNameTV.setText(mCheckShopInfo.getCustomerName());
		shopPersonTV.setText(mCheckShopInfo.getLinkMan());
		shopTelTV.setText(mCheckShopInfo.getLinkMobile());// 联系手机和电话
		String[] areaStrArray = ZenvotecAreaData.getAreaInfoByID(mCheckShopInfo
				.getAreaID());
		// The first three entries of the area lookup are joined with no separator.
		shopAreaTV.setText(areaStrArray[0] + areaStrArray[1]
				+ areaStrArray[2]);
		shopAddressTV.setText(mCheckShopInfo.getCustomerAddress());
		shopIttCodeTV.setText(mCheckShopInfo.getITTCode());
		shopFranchiserCodeTV
				.setText(mCheckShopInfo.getFranchiserShopCode());
		shopCashnumTV.setText(String.valueOf(mCheckShopInfo.getCashierNum()));
		shopSaleTV.setText(mCheckShopInfo.getSale());
		int mCustomerType = mCheckShopInfo.getCustomerType();
		String[] mCustTypeNameItems = { "零售客户", "二批商", "批发客户" };
		// The code works as an index into the labels, so 1 shows the second label, while -1 or
		// anything above 2 leaves the field blank.
		if (mCustomerType == -1 || mCustomerType > mCustTypeNameItems.length - 1) {
			shopCustomerTypeTV.setText("");
		} else {
			shopCustomerTypeTV.setText(mCustTypeNameItems[mCustomerType]);
		}
		int mServerMode = mCheckShopInfo.getServiceMode();
		String[] mServerModeItems = { "直供", "经销商直接服务", "二分商服务" };

		if (mServerMode == -1 || mServerMode > mServerModeItems.length - 1) {
			shopServerModeTV.setText("");
		} else {
			shopServerModeTV.setText(mServerModeItems[mServerMode]);
		}
		int franchiserID = mCheckShopInfo.getFranchiserID();
		String franchisername = "";
		// Runs a distinct query with the franchiser ID joined into the selection text; when no row
		// matches, the name stays an empty string.
		Cursor curFranchiser = mSQLiteDatabase.query(true,
				"table_dn_queryfranchiserack", null, "FranchiserID"
						+ "=" + franchiserID, null, null, null, null, null);
		if (curFranchiser != null && curFranchiser.getCount() > 0) {
			int indexSecond;
			curFranchiser.moveToFirst();
			indexSecond = curFranchiser.getColumnIndex("franchisername");
			// Walks every matching row and keeps overwriting the name, so when several rows match,
			// the last row's name is the one shown.
			do {
				franchisername = curFranchiser.getString(indexSecond);

			} while (curFranchiser.moveToNext());
		}
		curFranchiser.close();
		shopFranTV.setText(franchisername);
		shopYedaiTV.setText(mCheckShopInfo.getYDName());
		shopRegisterdateTV.setText(mCheckShopInfo
				.getRegisterDate());
		
		// A CheckType of 1 gets the new-shop approval label, 2 gets the edit approval label, and
		// any other value shows blank.
		checkTypeTV.setText(mCheckShopInfo.getCheckType()==1?"新增审批":mCheckShopInfo.getCheckType()==2?"编辑审批":"");
	}

	private void findView() {
		shopIG = (ImageView) findViewById(R.id.shoppic);
		shopNameTV = (TextView) findViewById(R.id.text_name);
		shopPersonTV = (TextView) findViewById(R.id.text_person);
		shopTelTV = (TextView) findViewById(R.id.text_tel);
		shopAreaTV = (TextView) findViewById(R.id.text_area);
		shopAddressTV = (TextView) findViewById(R.id.text_address);
		shopIttCodeTV = (TextView) findViewById(R.id.text_ittcode);
		shopFranchiserCodeTV = (TextView) findViewById(R.id.text_franchiser_code);
		shopCashnumTV = (TextView) findViewById(R.id.text_cashnum);
		shopSaleTV = (TextView) findViewById(R.id.text_sale);
		shopCustomerTypeTV = (TextView) findViewById(R.id.customer_type_tv);
		shopServerModeTV = (TextView) findViewById(R.id.server_mode_tv);
		shopFranTV = (TextView) findViewById(R.id.fran_text);
		shopYedaiTV = (TextView) findViewById(R.id.text_yedai);
		shopRegisterdateTV = (TextView) findViewById(R.id.text_registerdate);
		
		checkTypeTV = (TextView) findViewById(R.id.text_checktype);
		
		approvalBT = (Button) findViewById(R.id.approval);
		rejectBT = (Button) findViewById(R.id.reject);
	}

	/**
	 * Hides the title bar's right button, sets the screen title, and makes the left button close
	 * the screen.
	 */
	private void initTitleBar() {
		Button btnSearch = (Button) findViewById(R.id.common_btn_right);
		btnSearch.setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.commontitle_textview);
		tv.setText("门店审批");
		btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();

			}
		});
	}

	private void setListener() {
		// 审核通过
		approvalBT.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				checkType = 1;
				mProgressDialog = ProgressDialog.show(
						CheckShopInfoActivity.this, "请等待",
						"正在提交数据信息...");
				// Cancelling the dialog stops the protocol singleton, so no reply is handled for
				// that request.
				mProgressDialog.setCancelable(true);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								CheckShopInfoUploadProtocol.getInstance()
										.stop();
							}
						});
				// Each click passes a new informer, and the record ID and decision go out as the
				// two elements of the form array.
				CheckShopInfoUploadProtocol.getInstance().start(
						CheckRecordID,
						checkType, new CheckShopInfoInformer());
			
			}
		});
		
		//审核驳回
		rejectBT.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				checkType = 0;
				mProgressDialog = ProgressDialog.show(
						CheckShopInfoActivity.this, "请等待",
						"正在提交数据信息...");
				mProgressDialog.setCancelable(true);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								CheckShopInfoUploadProtocol.getInstance()
										.stop();
							}
						});
				CheckShopInfoUploadProtocol.getInstance().start(
						CheckRecordID,
						checkType, new CheckShopInfoInformer());
			}
		});
	}

	// 下载图片
	private void downloadPhoto() {

		// When the photos are not all downloaded, VisitUtil fetches them and the callback shows
		// the drawable if it is not null; otherwise the cached bitmap is read, using the ID string
		// parsed to an int.
		if (!VisitUtil.isDownloadAllPhoto(mPhotoIds)) {
			mDownloadPhotoInstance = new VisitUtil(this, mSQLiteDatabase,
					new VisitUtil.ConfirmListener() {

						@Override
						public void onConfirm(Drawable imageDrawable) {
							if (imageDrawable != null) {
								shopIG.setImageDrawable(imageDrawable);
							}
						}

					});
			mDownloadPhotoInstance.loadPhoto(mPhotoIds);
		} else {
			mBitmap = VisitUtil
					.getBitmap(GpsUtils.strToInt(mPhotoIds));
			if (mBitmap != null && !mBitmap.isRecycled())
				shopIG.setImageBitmap(mBitmap);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reading the cache again on each resume shows a photo that finished downloading while the
		// screen was in the background.
		mBitmap = VisitUtil
				.getBitmap(GpsUtils.strToInt(mPhotoIds));
		if (mBitmap != null && !mBitmap.isRecycled())
			shopIG.setImageBitmap(mBitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any photo download that is still running, recycles the bitmap this screen holds,
		// and then calls AsyncImageLoader.setImageCache.
		if (mDownloadPhotoInstance != null)
			mDownloadPhotoInstance.stopQuery();

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		AsyncImageLoader.setImageCache();
	}

	/**
	 * Receives the upload protocol's reply for either button; checkType still holds the decision
	 * that was sent.
	 */
	private class CheckShopInfoInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			// The protocol is stopped after every reply, which clears the singleton so the next
			// click builds a fresh instance.
			CheckShopInfoUploadProtocol.getInstance().stop();

			// The protocol's parser sets ackType 1 when it read a reply and 2 when it got nothing,
			// and both ack values other than 1 and an ackType of 2 lead to the same warning
			// dialog.
			if (ack == 1 && obj != null) {

				DnFormProtocol<CheckShopInfoUploadAck> ackData = (DnFormProtocol<CheckShopInfoUploadAck>) obj;

				if (ackData.getAckType() == 1) {

					mCheckShopInfoUploadAck = ackData.getForm();

					// A null form shows nothing at all, since the dialog is already closed; a
					// Result other than 1 counts as failure and keeps the screen open.
					if (mCheckShopInfoUploadAck != null) {
						if (mCheckShopInfoUploadAck.getResult() == 1) {
							
							if (checkType==0) {
								Toast.makeText(CheckShopInfoActivity.this, "驳回成功", Toast.LENGTH_SHORT).show();
							}else if (checkType==1) {
								Toast.makeText(CheckShopInfoActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
							}
							
							
							setResult(RESULT_OK);
							finish();
						} else {
							
							if (checkType==0) {
								Toast.makeText(CheckShopInfoActivity.this, "驳回失败", Toast.LENGTH_SHORT).show();
							}else if (checkType==1) {
								Toast.makeText(CheckShopInfoActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
							}
						}
					}

				} else {
					new ShowWarningDialog().openAlertWin(
							CheckShopInfoActivity.this,
							"请求异常，请稍后再试！", false);
				}
			} else {
				new ShowWarningDialog().openAlertWin(
						CheckShopInfoActivity.this,
						"请求异常，请稍后再试！", false);
			}
		}

	}
}
