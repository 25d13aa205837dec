/*
 * A fragment holding the basic-information form for a shop resolution: the shop, its contact
 * person and phone, its address and channel, and three required text fields. A shop is picked by
 * opening ShopSelectActivity; the chosen FormShop comes back through onResult as an
 * ACTIVITY_RESULT operation and fills the shop fields. checkInfo copies the typed values into the
 * public strings and mFormShop and reports whether every required field is filled. In detail mode,
 * setBasicInfoDetail fills the form from a saved record and turns off shop picking.
 */
package com.zenvotec.crm.memomanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.shopmanage.ShopSelectActivity;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;

public class ShopResolutionBasicInfoFragment extends CommonFragment implements CallBack<OperaInfo> {
    /**
     * The request code is matched in onResult to tell the shop-selection result apart from other
     * forwarded activity results.
     */
    private static final int SELECT_SHOP_REQUEST = 101;

    private TextView shopNameTv;

    private TextView chanelTv;

    private EditText principleEdit, phoneEdit, mEffectEdit, mProportionEdit, mResourceEdit;

    private TextView addressTv;

    /**
     * Only mResource starts as an empty string; the other two stay null until checkInfo runs.
     */
    public String mEffectStr, mProportionStr, mResource = "";
    /**
     * This is replaced as a whole when a shop is selected, so any contact details set on the old
     * instance are lost until checkInfo copies them again.
     */
    public FormShop mFormShop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shop_resolution_basicinfo_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // It is created here, so setBasicInfoDetail must not be called before onActivityCreated,
        // or mFormShop and the views will still be null.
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
        
        // Colours the first character of each required-field label red; each label's text must
        // have at least one character.
        highLight(shopNameNTv, 0, 1);
        highLight(effectNtv, 0, 1);
        highLight(proportionNtv, 0, 1);
        highLight(resourceNtv, 0, 1);

        findViewById(R.id.shop_name_layout).setOnClickListener(onClickListener);
    }

    /**检测基本信息页面必填项
     */
    public boolean checkInfo() {
        // The values are copied into the fields before any check, so they are updated even when
        // the result is false.
        boolean bCheck = true;
        mEffectStr = mEffectEdit.getText().toString();
        mProportionStr = mProportionEdit.getText().toString();
        mResource = mResourceEdit.getText().toString();
        String principleStr = principleEdit.getText().toString();
        
        // mFormShop can be null here when a selection result had no "FormShop" extra.
        if (mFormShop == null) {
            new WarningView().toast(getActivity(), "请完善基本信息页面必填项!");
            bCheck = false;
        } else { 
            mFormShop.setLinkMan(principleStr);
            
            
            String phone = phoneEdit.getText().toString();
            mFormShop.setLinkMobile(phone);
            // All five inputs must be non-empty; a single empty one makes the method return false
            // and shows one toast.
            if (TextUtils.isEmpty(mEffectStr) || TextUtils.isEmpty(mProportionStr) ||
                TextUtils.isEmpty(mResource) || TextUtils.isEmpty(principleStr) ||
                TextUtils.isEmpty(phone)) {
                bCheck = false;
                new WarningView().toast(getActivity(), "请完善基本信息页面必填项!");
            }
            
        } 

        return bCheck;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.shop_name_layout:
                // In detail mode the shop cannot be changed, so the selector is not opened.
                if (!bDetail) {
                    Intent shopIntent = new Intent();
                    shopIntent.setClass(getActivity(), ShopSelectActivity.class);
                    startActivityForResult(shopIntent, SELECT_SHOP_REQUEST);
                }
                break;
                
            default:
                break;
            }
        }
    };

    public void highLight(TextView tv, int start, int end) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(tv.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The span covers the characters from start up to but not including end, so (0, 1) colours
        // only the first character; end must not be greater than the text length.
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannable);
    }

    private boolean bDetail = false;
    
    public void setBasicInfoDetail(ShopResolutionInfo dataInfo, boolean detail) {
        bDetail = detail;
        // The flag is set before the form is filled, so a tap on the shop row is already blocked
        // by the time the saved data shows.
        initBasicInfoDetail(dataInfo);
    }

    /**详情页面调用，设置基本信息
     */
    private void initBasicInfoDetail(ShopResolutionInfo dataInfo) {
        // With null data the form keeps whatever it already shows and only the detail flag
        // changes.
        if (dataInfo != null) {
            mFormShop.setId(dataInfo.getShopId());
            mFormShop.setCustomerName(dataInfo.getShopName());
            mFormShop.setLinkMan(dataInfo.getResponser());
            mFormShop.setLinkMobile(dataInfo.getTelphone());
            mFormShop.setCustomerAddress(dataInfo.getCustomerAddress());
            mFormShop.setChannelId(dataInfo.getChannelId());
            
            // The FormShop fields are set first because setShopInfo reads them back from mFormShop
            // to fill the shop views.
            setShopInfo();

            mEffectEdit.setText(dataInfo.getEffect());
            mProportionEdit.setText(dataInfo.getUsedFee());
            mResourceEdit.setText(dataInfo.getResource());
        }
    }

    private void setShopInfo() {
        shopNameTv.setText(mFormShop.getCustomerName());
        principleEdit.setText(mFormShop.getLinkMan());
        phoneEdit.setText(mFormShop.getLinkMobile());
        addressTv.setText(mFormShop.getCustomerAddress());
        // The channel is stored as an id, and its display name is looked up each time the shop
        // fields are shown.
        String chanelName = ChannelDB.getInstance().getChannelName(mFormShop.getChannelId());
        chanelTv.setText(chanelName);
    }

    @Override
    public void onResult(OperaInfo result) {
        // The host forwards activity results as an OperaInfo, with the intent and the two codes
        // stored under the keys "Data", "RequestCode" and "ResultCode".
        if (result.operaId == OperaType.ACTIVITY_RESULT) {
            Intent data = (Intent)result.getObject("Data");
            int requestCode = result.getInt("RequestCode");
            int resultCode = result.getInt("ResultCode");

            // A cancelled selection or another request code leaves the current shop unchanged.
            if (requestCode == SELECT_SHOP_REQUEST && resultCode == Activity.RESULT_OK) {
                mFormShop = (FormShop)data.getSerializableExtra("FormShop");
                setShopInfo();
            }
        }
    }
    
    @Override
    public void onError(Exception e) {
    }
}
