/*
 * Backs the basic-info tab of a shop resolution, covering the chosen shop, contact, phone and
 * three required text inputs. The shop is picked in ShopSelectActivity, whose returned FormShop
 * replaces mFormShop and is shown by setShopInfo. The host detail screen calls setBasicInfoDetail
 * to fill in an existing record, which also blocks picking a shop. Before a submit, the host calls
 * checkInfo and then reads the public fields mFormShop, mEffectStr, mProportionStr and mResource,
 * which hold current input only after checkInfo has run.
 */
package com.zenvotec.crm.memomanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.shopmanage.ShopSelectActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;

public class ShopResolutionBasicInfoActivity extends UniversalUIActivity {
	private EditText mEffectEdit;
	private EditText mProportionEdit;
	private EditText mResourceEdit;
	private EditText principleEdit;
	private EditText phoneEdit;
	private TextView shopNameTv;
	private TextView addressTv;
	private TextView chanelTv;
	public FormShop mFormShop;
	/**
	 * Starts as an empty string, while mEffectStr and mProportionStr stay null until checkInfo
	 * fills them.
	 */
	public String mResource = "";
	public String mEffectStr, mProportionStr;
	/**
	 * When true, tapping the shop row does not open the shop picker.
	 */
	private boolean bDetail = false;
	/**
	 * Request code for the shop picker, checked in onActivityResult.
	 */
	private static final int SELECT_SHOP_REQUEST = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.shop_resolution_basicinfo_layout, 0, 0, null, null);
		init();
	}
	
	private void init(){
		// Starts with no customer name, so checkInfo fails until a shop is picked or detail data
		// is loaded.
		mFormShop = new FormShop();
		TextView shopNameNTv = (TextView)findViewById(R.id.shop_name_tv);
		TextView effectNtv = (TextView)findViewById(R.id.effect_n_tv);
		TextView proportionNtv = (TextView)findViewById(R.id.proportion_n_tv);
		TextView resourceNtv = (TextView)findViewById(R.id.resource_n_tv);
		shopNameTv = (TextView)findViewById(R.id.shop_name_select_tv);
		principleEdit = (EditText)findViewById(R.id.principal_name_edit);
		phoneEdit = (EditText)findViewById(R.id.phone_edit);
		addressTv = (TextView)findViewById(R.id.shop_address_tv);
		chanelTv = (TextView)findViewById(R.id.chanel_tv);
		mEffectEdit = (EditText)findViewById(R.id.effect_tv);
		mProportionEdit = (EditText)findViewById(R.id.proportion_edit);
		mResourceEdit = (EditText)findViewById(R.id.resource_edit);
		
		// highLight(view, 0, 1) is applied to the labels for shop name, effect, proportion and
		// resource.
		highLight(shopNameNTv, 0, 1);
		highLight(effectNtv, 0, 1);
		highLight(proportionNtv, 0, 1);
		highLight(resourceNtv, 0, 1);
		
		findViewById(R.id.shop_name_layout).setOnClickListener(onClickListener);
	}
	
	/**
	 * Copies every edit field into the public fields and into mFormShop before validating, even
	 * when validation fails. It returns false, after one toast, if mFormShop is null or has no shop
	 * name, or any of the five inputs is empty.
	 */
	public boolean checkInfo(){
		boolean bCheck = true;
		mEffectStr = mEffectEdit.getText().toString();
		mProportionStr = mProportionEdit.getText().toString();
		mResource = mResourceEdit.getText().toString();
		String principleStr = principleEdit.getText().toString();
		if(mFormShop == null || TextUtils.isEmpty(mFormShop.getCustomerName())){
			new WarningView().toast(this, "请完善基本信息页面必填项!");
			bCheck = false;
		}else{
			// The contact and phone are written into mFormShop before the emptiness check, so
			// mFormShop changes even when the check fails.
			mFormShop.setLinkMan(principleStr);
			String phone = phoneEdit.getText().toString();
			mFormShop.setLinkMobile(phone);
			if(TextUtils.isEmpty(mEffectStr) || TextUtils.isEmpty(mProportionStr) || 
					TextUtils.isEmpty(mResource) || TextUtils.isEmpty(principleStr) || TextUtils.isEmpty(phone)){
				bCheck = false;
				new WarningView().toast(this, "请完善基本信息页面必填项!");
			}
		}
		return bCheck;
	}
	
	/**
	 * Only the shop-name row is registered with this listener, so the switch has a single case.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_name_layout:
				if(!bDetail){
					Intent shopIntent = new Intent();
					shopIntent.setClass(ShopResolutionBasicInfoActivity.this, ShopSelectActivity.class);
					startActivityForResult(shopIntent, SELECT_SHOP_REQUEST);
				}
				break;
			}
		}
	};	
/*-----------------------------------ResolutionDetail-----------------------------------*/	
	public void setBasicInfoDetail(ShopResolutionInfo info, boolean bDetail){
		// Set before the fields are filled, so later taps on the shop row follow it.
		this.bDetail = bDetail;
		initBasicInfoDetail(info);
	}
	
	// 加载提案基本信息详情
	private void initBasicInfoDetail(ShopResolutionInfo info) {
		// A null info leaves every field unchanged, although bDetail has already been set.
		if (info != null) {
			// Writes into the FormShop created in init, so onCreate must have run before this
			// call.
			mFormShop.setId(info.getShopId());
			mFormShop.setCustomerName(info.getShopName());
			mFormShop.setLinkMan(info.getResponser());
			mFormShop.setLinkMobile(info.getTelphone());
			mFormShop.setCustomerAddress(info.getCustomerAddress());
			mFormShop.setChannelId(info.getChannelId());
			setShopInfo();
			mEffectEdit.setText(info.getEffect());
			mProportionEdit.setText(info.getUsedFee());
			mResourceEdit.setText(info.getResource());
		}
	}
	
	private void setShopInfo(){
		shopNameTv.setText(mFormShop.getCustomerName());
		principleEdit.setText(mFormShop.getLinkMan());
		phoneEdit.setText(mFormShop.getLinkMobile());
		addressTv.setText(mFormShop.getCustomerAddress());
		// The channel name is looked up in ChannelDB by the shop's channel id; it is not stored in
		// FormShop.
		String chanelName = ChannelDB.getInstance().getChannelName(mFormShop.getChannelId());
		chanelTv.setText(chanelName);
	}

/*-----------------------------------Other-----------------------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's data is read only when the result is RESULT_OK. The whole FormShop is
		// replaced, so setShopInfo overwrites any contact or phone typed earlier with the chosen
		// shop's values.
		if(requestCode == SELECT_SHOP_REQUEST && resultCode == RESULT_OK){
			mFormShop = (FormShop)data.getSerializableExtra("FormShop");
			setShopInfo();
		}
	}
}
