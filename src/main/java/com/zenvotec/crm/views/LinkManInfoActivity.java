/*
 * Shows one contact's details, found by an integer id in the launching intent, and lets the user
 * call either of the contact's numbers or copy the name and phone into the device contacts.
 * onCreate runs initParams first. If the id is absent or no record matches, initParams shows a
 * toast and finishes the activity, and onCreate then returns before initView runs. initView builds
 * the layout and title, fills the fields, hides the private-phone row when that number is empty,
 * and wires the two call icons and the bottom sync button. All of these read from the same loaded
 * record.
 */
package com.zenvotec.crm.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.tools.ContactUtil;
import com.zenvotec.crm.tools.WebImageCache;
import com.zenvotec.framework.phone.Phone;

/**
 * 联系人详情页面
 */
public class LinkManInfoActivity extends UniversalUIActivity {
	/**
	 * Record loaded by initParams; it stays null when the lookup fails, and that is the signal
	 * onCreate uses to skip building the views.
	 */
	private FormGroupPerson mLinkmanInfo;
	
	private ImageView mImgPersonPhoto;
	private TextView mTvCompanyTel;
	private TextView mTvPrivateTel;
	private ImageView mImgCall;
	private ImageView mImgCall2;
	private TextView mTvOrg;
	private TextView mTvPost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initParams();
		// finish() does not end onCreate, so this check is what keeps initView from reading a null
		// record.
		if (mLinkmanInfo == null) {
			return;
		}
		
		initView();
	}
	
	private void initParams ( ) {
		// -1 is both the default for a missing extra and the rejected value, so an explicit id of
		// -1 is treated the same as no id.
		int personId = getIntent().getIntExtra("personId", -1);
		if (personId == -1) {
			new WarningView().toast(this, "\u8be5\u5458\u5de5\u4fe1\u606f\u4e0d\u5b58\u5728\uff01");
			finish();
			return;
		}
		mLinkmanInfo = GroupPersonDB.getInstance().getPersonById(personId);
		if (mLinkmanInfo == null) {
			new WarningView().toast(this, "\u8be5\u5458\u5de5\u4fe1\u606f\u4e0d\u5b58\u5728\uff01");
			finish();
		}
	}
	
	private void initView ( ) {
		initLayoutAndTitle(R.layout.linkman_info_activity, mLinkmanInfo.getName(), "", new YXOnClickListener() {
			public void onNewClick(View v) {
				LinkManInfoActivity.this.finish();
			}
		}, null);
		
		mImgPersonPhoto = (ImageView) findViewById(R.id.head_icon);
		mTvCompanyTel = (TextView) findViewById(R.id.link_mobile);
		mTvPrivateTel = (TextView) findViewById(R.id.link_tel);
		mTvOrg = (TextView) findViewById(R.id.org_text);
		mTvPost = (TextView) findViewById(R.id.position_text);
		mImgCall = (ImageView) findViewById(R.id.call_mobile);
		mImgCall2 = (ImageView) findViewById(R.id.call_tel);
		String privatePhone = mLinkmanInfo.getPrivatePhone();
		if (TextUtils.isEmpty(privatePhone)) {
			findViewById(R.id.layout_private_tel).setVisibility(View.GONE);
		}
		
		// Photo loading is skipped when there is no photo id. Otherwise any already cached bitmap
		// is looked up and passed to loadBitmap together with the id and URL.
		if (!TextUtils.isEmpty(mLinkmanInfo.getPhotoId())) {
			Bitmap headIcon = WebImageCache.getInstance().get(mLinkmanInfo.getPhotoId());
			WebImageCache.getInstance().loadBitmap(mImgPersonPhoto, mLinkmanInfo.getPhotoId(), mLinkmanInfo.getPhotoUrl(), headIcon);
		}
		
		mTvCompanyTel.setText(mLinkmanInfo.getPhone());
		mTvPrivateTel.setText(mLinkmanInfo.getPrivatePhone());
		mTvOrg.setText(mLinkmanInfo.getGroupName());
		mTvPost.setText(mLinkmanInfo.getPostName());
		mImgCall.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				// The number is read from the record at click time, not captured when the view was
				// built.
				String callNo = mLinkmanInfo.getPhone();
				Phone.takeCall(LinkManInfoActivity.this, callNo);
			}
		});
		mImgCall2.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				String callNo = mLinkmanInfo.getPrivatePhone();
				Phone.takeCall(LinkManInfoActivity.this, callNo);
			}
		});
		
		initBottomButton("\u540c\u6b65\u5230\u901a\u8baf\u5f55", new YXOnClickListener() {
			public void onNewClick(View v) {
				ContactUtil.LinkManBO linkManBO = new ContactUtil.LinkManBO();
				linkManBO.setName(mLinkmanInfo.getName());
				linkManBO.setPhone(mLinkmanInfo.getPhone());
				// Only name and company phone are sent, not the private phone. Result 1, 0 and -1
				// each pick a message; any other code leaves infoMsg empty and an empty toast is
				// shown.
				int result = ContactUtil.updateOrInsertLinkMan(LinkManInfoActivity.this, linkManBO);
				String infoMsg = "";
				switch (result) {
					case 1:
						infoMsg = "\u5df2\u7ecf\u6210\u529f\u540c\u6b65\u5230\u901a\u8baf\u5f55\uff01";
						break;
					case 0:
						infoMsg = "\u5df2\u7ecf\u5b58\u5728\u540c\u4e00\u540d\u79f0\u540c\u4e00\u7535\u8bdd\u7684\u8054\u7cfb\u4eba\u4fe1\u606f\uff01";
						break;
					case -1:
						infoMsg = "\u8054\u7cfb\u4eba\u4fe1\u606f\u6709\u8bef\uff01";
						break;
				}
				new WarningView().toast(LinkManInfoActivity.this, infoMsg);
			}
		}, null, null, null, null, null, null, null, null);
	}
}
