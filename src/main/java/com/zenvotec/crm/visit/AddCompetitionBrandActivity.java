/*
 * Collects a new competitor brand's name and enterprise name, then stores them under a locally
 * issued id. Both buttons run the same checks: a non-empty brand name, no exact match among the
 * first-level brand names, and a non-empty enterprise name. Save then closes the screen, while the
 * other button opens AddCompetitionCommodityActivity for the brand just stored. Local ids come
 * from a PrefsSys counter that each save consumes and decrements.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.LinkedList;

/*
 * 添加竞品品牌
 */
public class AddCompetitionBrandActivity extends BaseActivity
{
	private YXOnClickListener mPassListener;
	private YXOnClickListener mRetreatListener;
	private int mShopId;
	private int mMaxNum;
	private int mStepId;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Missing extras default to 0; all three are passed on unchanged to the commodity screen.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mMaxNum = getIntent().getIntExtra("MaxNum", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		initLayoutAndTitle(R.string.visit_addcompetitionrecordactivity_add_brand, 0, new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				finish();
			}}, null);
		loadData();
		// loadData must have filled mDatas before the scroll view is bound to this activity as its
		// data source.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		// Listeners must exist before initInsideButton receives them, or null listeners would be
		// installed.
		setListener();
		initInsideButton(R.string.visit_addcompetitionbrandactivity_save_addcommodity, mRetreatListener, 
                R.string.save, mPassListener, 0, null);
	}
	
	private void loadData()
	{
		//品牌信息
		LinkedList<BaseData> ary1 = new LinkedList<BaseData>();
		// Order matters: the listeners read the brand name at index 0 and the enterprise name at
		// index 1 of the first group.
		ary1.add(new BaseData(getResources().getString(R.string.visit_addcompetitionbrandactivity_brand_name), "", 
				getResources().getString(R.string.please_input), R.drawable.imageview_down_arrow, R.layout.base_edittext_item,0, 25));
		ary1.add(new BaseData(getResources().getString(R.string.visit_addcompetitionbrandactivity_enterprise_name), "", 
				getResources().getString(R.string.please_input), R.drawable.imageview_down_arrow, R.layout.base_edittext_item,0, 40));
		mDatas.add(ary1);
	}
	
	private void setListener()
	{
		mPassListener = new YXOnClickListener()
		{
			public void onNewClick(View v)
			{
				String mName =  mDatas.get(0).get(0).mContent;
				if(0 == mName.length())
				{
					new WarningView().toast(AddCompetitionBrandActivity.this, "品牌名称不能为空");
					return;
				}
				
				ArrayList<String> namearray = new ArrayList<String>();
				ArrayList<Integer>mBrandIdarray = new ArrayList<Integer>();
				CompetitionDB.getInstance().getFirstBrand(mBrandIdarray, namearray);
				// Matching is exact and case-sensitive against the names returned by
				// getFirstBrand.
				for(int i = 0;i < namearray.size();i++)
				{
					if(mName.equals(namearray.get(i)))
					{
						new WarningView().toast(AddCompetitionBrandActivity.this, "该品牌名称已存在");
						return;
					}
				}
				
				String mEnterprice = mDatas.get(0).get(1).mContent;
				if(0 == mEnterprice.length())
				{
					new WarningView().toast(AddCompetitionBrandActivity.this, "企业名称不能为空");
					return;
				}
				saveBrandData(mName, mEnterprice);
				finish();
			}
		};
		
		mRetreatListener = new YXOnClickListener()
		{
			public void onNewClick(View v)
			{
				String mName =  mDatas.get(0).get(0).mContent;
				if(0 == mName.length())
				{
					new WarningView().toast(AddCompetitionBrandActivity.this, "品牌名称不能为空");
					return;
				}
				
				ArrayList<String> namearray = new ArrayList<String>();
				ArrayList<Integer>mBrandIdarray = new ArrayList<Integer>();
				CompetitionDB.getInstance().getFirstBrand(mBrandIdarray, namearray);
				for(int i = 0;i < namearray.size();i++)
				{
					if(mName.equals(namearray.get(i)))
					{
						new WarningView().toast(AddCompetitionBrandActivity.this, "该品牌名称已存在");
						return;
					}
				}
				
				String mEnterprice = mDatas.get(0).get(1).mContent;
				if(0 == mEnterprice.length())
				{
					new WarningView().toast(AddCompetitionBrandActivity.this, "企业名称不能为空");
					return;
				}
				saveBrandData(mName, mEnterprice);
				Intent intent = new Intent();
				intent.putExtra("ShopId", mShopId);
				// saveBrandData has already decremented the counter, so adding 1 gives the id just
				// saved. For example, a counter of 100 saves id 100, leaves 99, and passes 99 + 1
				// = 100.
				intent.putExtra("BrandId", PrefsSys.getLocalCompetitionBandId() + 1);
				intent.putExtra("StepId", mStepId);
				intent.putExtra("MaxNum", mMaxNum);
				intent.setClass(AddCompetitionBrandActivity.this, AddCompetitionCommodityActivity.class);
				startActivity(intent);
				finish();
			}
		};
	}
	
	private void saveBrandData(String name, String enterprice)
	{
		// The current counter value becomes the brand's id in both tables.
		int id =PrefsSys.getLocalCompetitionBandId();
		//将id存入竞品记录表
		ContentValues value = new ContentValues();
		// This row links the new brand to the current visit and shop.
		value.put("brandid", id);
		value.put("visitid", PrefsSys.getVisitId());
		value.put("shopid", mShopId);
		DBUtils.getInstance().AddData(value, "table_work_competitionrecord");
		//将用户输入的数据存入竞品品牌表
		ContentValues ct = new ContentValues();
		ct.put("id", id);
		ct.put("name", name);
		ct.put("enterprise", enterprice);
		DBUtils.getInstance().AddData(ct, "table_basic_competitionbrand");
		// Decrementing afterwards gives the next brand a different id.
		PrefsSys.setLocalCompetitionBrandId(id - 1);
		
	}
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
