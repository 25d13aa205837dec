/*
 * Lets the user scan a barcode and bind it to a shop as its display barcode. The shop id from the
 * intent can be negative, and a negative id is swapped for a server id through ShopDB, both at
 * creation and again when scan is tapped; scanning is refused while the id stays negative. The
 * scan button starts CaptureActivity. onActivityResult reads the scanned code and checks for a
 * barcode already stored for the shop: if none is found, it asks for confirmation and starts
 * BindShopBarcodeProtocol. Its reply reaches BindInformer, which saves the binding and updates the
 * status text. If a barcode is already bound, the scan is only kept in preferences and shown
 * beside it.
 */
package com.zenvotec.crm.visit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DisplayBarcodeDB;
import com.zenvotec.crm.basicinfo.FormCouponState;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.coupon.BindShopBarcodeProtocol;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.IOException;

//门店陈列条码扫描
public class ShopBarcodeScanActivity extends UniversalUIActivity{

	private int mShopId;
	private Dialog mProgressDialog;
	private String mScanBarCode;
	/**
	 * View id given to the TextView built in initViews, so later results can find that view again
	 * with findViewById.
	 */
	private static final int CTRL_ID_BARCODE_TEXT = 101;
	/**
	 * Request code for the scanner; onActivityResult only handles results that carry it.
	 */
	private static final int REQUEST_SCANCODE = 2;
	
	private View.OnClickListener scanListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The id is looked up again here because the shop may have been uploaded since
			// onCreate swapped it, for example -5 becomes the server id once one exists.
			if(mShopId < 0){
				mShopId = ShopDB.getInstance().getNewShopIdByTempId(mShopId);
			}
			// A negative id after the lookup means no server id exists yet, so the binding cannot
			// be made and only a toast is shown.
			if(mShopId < 0){
				new WarningView().toast(ShopBarcodeScanActivity.this, "请等待门店信息上传到中心后才能绑定陈列条码");
			}else{
				Intent intent = new Intent(ShopBarcodeScanActivity.this, CaptureActivity.class);
				intent.putExtra("Title", true);
				startActivityForResult(intent, REQUEST_SCANCODE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		if(mShopId < 0){
			mShopId = ShopDB.getInstance().getNewShopIdByTempId(mShopId);
		}	
				
		initViews();
		initLayoutAndTitle(R.layout.common_listview_activity, "门店陈列条码扫描", "", new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {				
				finish();
			}
		}, null);		
		// Only the fourth button slot gets a label and a listener, which makes it the scan button;
		// the other slots stay empty.
		initBottomButton("", null, "", null, "", null, getResources().getString(R.string.scan), scanListener, null, null);	
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_SCANCODE) {
			// A missing result intent is reported as a scan failure, and nothing else changes.
			if(data == null){
				new WarningView().toast(this, R.string.scan_fail);
			}else{
				// The code is kept in a field so the confirm dialog, bindShopBarcode and
				// BindInformer all use the same value.
				mScanBarCode = data.getStringExtra("scancode");
				//条码有效
				if(mScanBarCode != null && mScanBarCode.length() > 0){
					String shopBarcode = DisplayBarcodeDB.getInstance().getDisplayBarcode(mShopId);
					// A null or empty stored barcode means the shop is unbound, so binding is
					// offered; any other value leads to the display-only branch below.
					if(shopBarcode == null || shopBarcode.length() == 0){
						String hint = String.format("当前条码:%s,请确认是否绑定为门店的陈列条码", mScanBarCode);
						new DialogView(this, new DialogView.ConfirmListener(){
							@Override
							public void onClick() {
								bindShopBarcode(mScanBarCode);							
							}
						}, hint).show();
					}else{
						// No server call is made when a barcode is already bound. The scan is
						// stored in preferences, which initViews also reads to show the last scan
						// the next time the screen opens.
						PrefsSys.setShopBarcode(mScanBarCode);
						
						TextView v = (TextView) findViewById(CTRL_ID_BARCODE_TEXT);
						if(v != null){
							String text = String.format("门店陈列条码已绑定: %s\n\n本次扫描条码为: %s", shopBarcode, mScanBarCode);
							v.setText(text);
						}
					}
				}
			}
		}
	}
	private void initViews(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearlayout_content);
		
		TextView codeTv = new TextView(this);
		String shopBarcode = DisplayBarcodeDB.getInstance().getDisplayBarcode(mShopId);
		if(shopBarcode != null && shopBarcode.length() > 0){
			String text = String.format("门店陈列条码已绑定: %s\n\n本次扫描条码为: %s", shopBarcode, PrefsSys.getShopBarcode());
			codeTv.setText(text);
		}else{
			codeTv.setText("门店陈列条码未绑定");
		}
		
		codeTv.setId(CTRL_ID_BARCODE_TEXT);
		codeTv.setTextColor(getResources().getColor(R.color.text_color));
		codeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
		codeTv.setBackgroundResource(R.drawable.corners_bg);
		codeTv.setPadding(8, 16, 8, 16);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(8, 8, 8, 8);
		layout.addView(codeTv, lps);
	}
	//绑定门店陈列条码
	private void bindShopBarcode(String barcode){
		// The dialog can be cancelled, and cancelling stops the protocol through the listener set
		// below.
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				BindShopBarcodeProtocol.getInstance().stopProtocol();
			}		
		});
		BindShopBarcodeProtocol.getInstance().startBarcodeBind(mShopId, mScanBarCode, new BindInformer());
	}
	private class BindInformer implements Informer{

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The progress dialog is closed first on every reply, whether it succeeded or failed.
			if(mProgressDialog != null){
				mProgressDialog.cancel();
			}
			// An ack of 1 means the server answered. Inside that, FormCouponState ack codes 2, 3
			// and 4 are refusals, and any other code counts as success. A reply object of another
			// type shows nothing.
			if(ack == 1){
				if(obj instanceof FormCouponState){
					int result = ((FormCouponState) obj).getAck();
					if(result == 2){
						new WarningView().toast(ShopBarcodeScanActivity.this, "系统中不存在该条码");
					}else if(result == 3){
						new WarningView().toast(ShopBarcodeScanActivity.this, "门店已绑定, 无法重复操作");
					}else if(result == 4){
						new WarningView().toast(ShopBarcodeScanActivity.this, "条码已绑定, 无法重复操作");
					}else{
						//保存绑定成功的数据
						PrefsSys.setShopBarcode(mScanBarCode);
						// Once the barcode is saved locally, getDisplayBarcode no longer returns
						// empty, so later scans skip the bind dialog and only show the comparison.
						DisplayBarcodeDB.getInstance().saveShopDisplayBarcode(mShopId, mScanBarCode);
						TextView v = (TextView) findViewById(CTRL_ID_BARCODE_TEXT);
						if(v != null){
							// After a successful bind the text shows only the bound code, not the
							// two-line comparison.
							v.setText("门店陈列条码已绑定: "+mScanBarCode);
						}
						new WarningView().toast(ShopBarcodeScanActivity.this, "绑定成功");
					}
				}
			}else{
				new WarningView().toast(ShopBarcodeScanActivity.this, "服务器应答失败");
			}
		}	
	}
}
