/*
 * Shows one shop's details as a six-row list and acts on taps on two of its rows. onCreate first
 * takes the shop form from the launching intent, then sets up the title and fills mDatas with a
 * single section of rows. Only after that does it attach itself to mScrollView as data source and
 * delegate, so the list reads rows that are already filled. A tap on the phone row dials the
 * shop's number. A tap on the address row opens BDMapActivity on the shop's coordinates, but only
 * when the shop has a position and the map it would use can be shown.
 */
package com.zenvotec.crm.policycheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.visit.BDMapActivity;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.map.utils.MapUtil;

import java.io.File;
import java.util.LinkedList;

/**
 * 门店详细信息
 */
public class PolicyCheckShopDetailActivity extends BaseActivity
{
	/**
	 * Replaced in initParam by the form the caller put in the intent; the empty instance here only
	 * fills the field until then.
	 */
	private GroupPolicyRegisterQueryForm			mShopForm					= new GroupPolicyRegisterQueryForm();	//门店信息
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initParam();
		initTitle();
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	//----------------------------------------------------------------------
	// 方法名：initParam
	// 作  用：初始化传参数据
	// 参  数：无
	// 返回值：无
	//----------------------------------------------------------------------
	private void initParam()
	{
		Intent i = getIntent();
		// Callers must put a GroupPolicyRegisterQueryForm under "shopForm", because loadData and
		// the tap handler read its fields without a null check.
		mShopForm = (GroupPolicyRegisterQueryForm)i.getSerializableExtra("shopForm");
	}
	
	//----------------------------------------------------------------------
	// 方法名：loadData
	// 作  用：加载数据到Datas
	// 参  数：无
	// 返回值：无
	//----------------------------------------------------------------------
	private void loadData()
	{
		// Clearing first leaves exactly one section in mDatas after each call.
		mDatas.clear();
		// Row order matters: didSelectRowAtIndexPath tests row 1 for the address and row 4 for the
		// phone number, so any row inserted or moved here must be matched there.
		LinkedList<BaseData> detailItems = new LinkedList<BaseData>();
		detailItems.add(new BaseData(getResources().getString(R.string.shopmemo_detail_shopname), mShopForm.getShopName(),		0, R.layout.base_text_left_item));
		detailItems.add(new BaseData(getResources().getString(R.string.daily_shop_address),       mShopForm.getShopAddress(),	R.drawable.imageview_pos, 0,R.layout.base_text_left_item));
		detailItems.add(new BaseData("业代姓名:",       								  mShopForm.getPersonName(),	0, R.layout.base_text_left_item));
		detailItems.add(new BaseData(getResources().getString(R.string.linkman),	  mShopForm.getLinkMan(),	 	0, R.layout.base_text_left_item));
		detailItems.add(new BaseData(getResources().getString(R.string.linkmobiletel),mShopForm.getTelPhone(),		R.drawable.imageview_phone, 0, R.layout.base_text_left_item));
		detailItems.add(new BaseData(getResources().getString(R.string.daily_channel),mShopForm.getChannelName(),	0, R.layout.base_text_left_item));
		
		mDatas.add(detailItems);
	}
	
	private void initTitle()
	{
		// The first listener closes the screen when the back button is pressed.
		initLayoutAndTitle(getResources().getString(R.string.activity_shopdetail), "", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	//----------------------------------------------------------------------
	// 方法名：didSelectRowAtIndexPath
	// 作  用：listview的点击回调函数
	// 参  数：YXIndexPath indexpath
	// 返回值：无
	//----------------------------------------------------------------------
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath)
	{
		// Rows other than 1 and 4 get only the base class handling.
		super.didSelectRowAtIndexPath(indexPath);
		
		if (indexPath.getRow() == 4)//电话
		{
			String tel = mShopForm.getTelPhone();
			Phone.takeCall(this, tel);
		}
		else if (indexPath.getRow() == 1)
		{
			// A zero in either coordinate counts as no position and leads to the toast in the else
			// branch.
			if (mShopForm.getX() != 0 && mShopForm.getY() != 0)//门店地址
			{
				// When the switch is 0, the built-in map needs its data on the device. Otherwise
				// the other map opens if its directory exists or Wi-Fi is connected, and is
				// refused only when both are missing.
				if (PrefsSys.getBaiduMapSwitch() == 0)//自带地图
				{
					if (!MapUtil.isZenvotecMapExist())// 地图数据不存在
					{					
						new WarningView().toast(this, R.string.no_map_data);
						return; 
					}
				}
				else
				{
					String path = Constant.BAIDUMAP_DIR;
					File f = new File(path);
					if (!f.exists() && !NetWork.isWifiConnected(this))// 地图数据不存在
					{
						new WarningView().toast(this, R.string.no_baidumap_data);
						return;
					}
				}
				//打开地图
				Intent intent = new Intent();
				// BDMapActivity takes arrays of points, so the single shop goes out as one-element
				// longitude, latitude and name arrays, with X sent as longitude and Y as latitude.
				int[] lonarray = new int[] {mShopForm.getX() };
				int[] latarray = new int[] {mShopForm.getY() };
				String[] namearray = {SystemCodeDB.getInstance().getShopTag()+getResources().getString(R.string.shopmanage_pos)};
				intent.putExtra("POILon", lonarray);
				intent.putExtra("POILat", latarray);
				intent.putExtra("POIName", namearray);
				intent.putExtra("MapType", 2);
				intent.setClass(PolicyCheckShopDetailActivity.this, BDMapActivity.class);
				startActivity(intent);
			}
			else
			{
				new WarningView().toast(this, getResources().getString(R.string.mapactivity_shop_nopos_cannot_open_map));
			}
		}
	}
	
}
