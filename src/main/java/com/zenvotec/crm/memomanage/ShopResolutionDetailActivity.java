/*
 * Hosts a three-tab screen for adding or viewing a shop resolution. Each tab is a child activity
 * run by LocalActivityManager: the basic-info page, then two ShopResolutionResourceActivity pages
 * told apart by the bResourceActivity extra. The IsAdd extra picks the title and decides whether a
 * submit button is added; in view mode the ResolutionInfo extra is pushed into all three pages.
 * save runs each page's checkInfo, copies the pages' public fields into a new ShopResolutionInfo
 * and sends it through UpShopResolutionProtocol. ShopResolutionInformer sets RESULT_OK and
 * finishes on an acknowledged success, which makes the list screen query again.
 */
package com.zenvotec.crm.memomanage;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;

public class ShopResolutionDetailActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener{
	private LinearLayout mOtherlayout1, mOtherlayout2, mOtherlayout3;
	private LocalActivityManager mLocalActivityManager;
	private ShopResolutionBasicInfoActivity mBasicInfoActivity;
	private ShopResolutionResourceActivity mResourceActivity;
	/**
	 * A second ShopResolutionResourceActivity for the third tab, started with bResourceActivity
	 * false; its fields feed the B-suffixed setters in save.
	 */
	private ShopResolutionResourceActivity mInformActivity;
	private ShopResolutionInfo mShopResolutionInfo;
	private Dialog mProgressDialog;
	private boolean bAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSubView();
	}
	
	private void initSubView(){
		// Defaults to false, so an intent without IsAdd opens in view mode.
		bAdd = getIntent().getBooleanExtra("IsAdd", false);
		String title;
		if(bAdd){
			title = "新增日常提案";
		}else{
			title = "日常提案详情";
		}
		initLayoutAndTitle(R.layout.common_tab_page3, title, "",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				}, null);
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add("基本信息");
		titleArray.add("本品申请资源");
		titleArray.add("竞品信息");
		// The tab titles are in the same order as the child pages page1 to page3.
		setTitleArray(titleArray);
		initView();
		addActivityView();
		setPageChangedListener(this);
		
		// The submit button exists only in add mode, so view mode has no way to save.
		if(bAdd){
			initBottomButton("", null, "", null, "提交", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					save();
				}
			}, "", null, "", null);
		}
	}	
	
	@Override
	public void pageChanged(int position) {}

	@Override
	public void addActivityView() {
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, ShopResolutionBasicInfoActivity.class);
		// LocalActivityManager.startActivity creates the child page before it returns, so its
		// views exist by the time getActivity and setDetailInfo are called below.
		Window subActivity1 = getLocalActivityManager().startActivity("page1",intent1);	
		mOtherlayout1.addView(subActivity1.getDecorView(),
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(this, ShopResolutionResourceActivity.class);
		intent2.putExtra("bResourceActivity", true);
		Window subActivity2 = getLocalActivityManager().startActivity("page2",intent2);	
		mOtherlayout2.addView(subActivity2.getDecorView(),
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		mOtherlayout3 = (LinearLayout) findViewById(R.id.linearlayout_other_3);
		Intent intent3 = new Intent(this, ShopResolutionResourceActivity.class);
		intent3.putExtra("bResourceActivity", false);
		Window subActivity3 = getLocalActivityManager().startActivity("page3",intent3);	
		mOtherlayout3.addView(subActivity3.getDecorView(),
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		
		mLocalActivityManager = this.getLocalActivityManager();
		// The pages are fetched by the same ids they were started under, and cast to their known
		// classes.
		mBasicInfoActivity = (ShopResolutionBasicInfoActivity)mLocalActivityManager.getActivity("page1");
		mResourceActivity = (ShopResolutionResourceActivity)mLocalActivityManager.getActivity("page2");
		mInformActivity = (ShopResolutionResourceActivity)mLocalActivityManager.getActivity("page3");
		comeToPage0();
		
		// Detail data is loaded only after all three pages exist, because it is written straight
		// into their views.
		if(!bAdd){
			initDetailData();
		}
	}
	
	private void initDetailData(){
		mShopResolutionInfo = (ShopResolutionInfo)getIntent().getSerializableExtra("ResolutionInfo");
		if(mShopResolutionInfo != null){
			mBasicInfoActivity.setBasicInfoDetail(mShopResolutionInfo, true);
			mResourceActivity.setDetailInfo(mShopResolutionInfo, true);
			mInformActivity.setDetailInfo(mShopResolutionInfo, true);
		}
	}
	
	private void save(){
		// The && stops at the first page that fails, so only one page shows its warning toast and
		// no dialog or request is started.
		if(mBasicInfoActivity.checkInfo() && mResourceActivity.checkInfo() && mInformActivity.checkInfo()){
			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources()
					.getString(R.string.submitting));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {// 按手机返回键会取消提交
					UpShopResolutionProtocol.getInstance().stopRequst();
				}
			});
			ShopResolutionInfo info = new ShopResolutionInfo();
			// This is read right after checkInfo returned true, which guaranteed a non-null
			// mFormShop and refreshed mEffectStr, mProportionStr and mResource.
			FormShop formShop = mBasicInfoActivity.mFormShop;
			info.setShopId(formShop.getId());
			info.setResponser(formShop.getLinkMan());
			info.setTelphone(formShop.getLinkMobile());
			info.setEffect(mBasicInfoActivity.mEffectStr);
			info.setUsedFee(mBasicInfoActivity.mProportionStr);
			info.setResource(mBasicInfoActivity.mResource);
			
			// The A-suffixed setters take values from the second tab's page and the B-suffixed
			// setters take values from the third tab's page.
			info.setDisplayTypeA(mResourceActivity.mDisplayType);
			info.setCommodityA(mResourceActivity.mCommodityId);
			info.setBoxNumA(mResourceActivity.mDisplayNum);
			info.setScheduleA(mResourceActivity.mSchedule);
			info.setFeePerShopA(mResourceActivity.mFeePerShop);
			info.setBeginDateA(mResourceActivity.mStartDate);
			info.setEndDateA(mResourceActivity.mEndDate);
			info.setMonthSaledA(mResourceActivity.mMonthSaled);
			info.setFeeRatioA(mResourceActivity.mFeeRatio);
			
			info.setDisplayTypeB(mInformActivity.mDisplayType);
			info.setCommodityB(mInformActivity.mCommodityId);
			info.setBoxNumB(mInformActivity.mDisplayNum);
			info.setScheduleB(mInformActivity.mSchedule);
			info.setFeePerShopB(mInformActivity.mFeePerShop);
			info.setBeginDateB(mInformActivity.mStartDate);
			info.setEndDateB(mInformActivity.mEndDate);
			info.setMonthSaledB(mInformActivity.mMonthSaled);
			info.setFeeRatioB(mInformActivity.mFeeRatio);
			
			UpShopResolutionProtocol.getInstance().upShopResolution(info, new ShopResolutionInformer());
		}
	}
	
	private class ShopResolutionInformer implements Informer{
		@Override
		public void informer(int errCode, AppType obj) throws IOException {
			if(mProgressDialog != null){
				mProgressDialog.cancel();
			}
			
			// An errCode of 1 only means a reply arrived; the record is accepted only when the
			// DnAckErrMsg also has an ack of 1, otherwise its error message is shown.
			if(errCode == 1){
				DnAckErrMsg resultInfo = (DnAckErrMsg)obj;
				if(resultInfo.getAck() == 1) {
					// setResult is called before finish so the list screen receives RESULT_OK
					// under its add request code and runs its query again.
					setResult(RESULT_OK);
					new WarningView().toast(ShopResolutionDetailActivity.this, "数据提交成功！");
					finish();
				}else{
					new WarningView().toast(ShopResolutionDetailActivity.this, resultInfo.getErrMsg());
				}
			}
			else{	
				// Any other errCode is passed to WarningView, and the screen stays open.
				new WarningView().toast(ShopResolutionDetailActivity.this, errCode, null);
			}
		}
	}
}
