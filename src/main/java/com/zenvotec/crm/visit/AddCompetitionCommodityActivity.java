/*
 * Records a competitor commodity seen during a shop visit. The user picks a brand, a promotion
 * type and a display type from spinners, types a name, price and memo, and can open the photo
 * screen for price or promotion pictures. On save, the input is checked and then two rows are
 * written, one to the visit's competition record and one to the basic commodity table, both keyed
 * by a local commodity id held in PrefsSys. That stored id is then moved down by one so the next
 * commodity gets a new id.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 竞品产品档案
 * */
public class AddCompetitionCommodityActivity extends UniversalUIActivity
{
	private EditText mEditMemo;
	private EditText mEditPrice;
	private EditText mEditCommodityName;	// 产品名称
	private Spinner mSpinnerPromotionType;	// 促销类型
	private Spinner mSpinnerDisplayType;	// 陈列类型
	private Spinner mSpinnerBrandType;	
	private String[] mDisplayTypes;
	private String[] mPromotionTypeStrs;
	/**
	 * Parallel to the brand spinner entries, so spinner position i maps to the brand id at index
	 * i.
	 */
	private ArrayList<Integer> mBrandIdarray;
	private YXOnClickListener mPassListener;
	private YXOnClickListener mRetreatListener;
	/**
	 * All four come from intent extras and default to 0; a BrandId of 0 means no brand is
	 * preselected.
	 */
	private int mShopId, mBrandId, mMaxNum, mStepId;
	private View mViewPricePic, mViewPromotionPic;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mShopId = getIntent().getIntExtra("ShopId", 0);
		mBrandId = getIntent().getIntExtra("BrandId", 0);
		mMaxNum = getIntent().getIntExtra("MaxNum", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
        
        initLayoutAndTitle(R.layout.visit_addcompetitioncommodity_activity, 
        		R.string.visit_addcompetitioncommodityactivity_add_commodity, 
        		0,
        		new View.OnClickListener()
        		{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				}, 
        		null);
        initCtrl();
        // Must run before initBottomButton, which receives mRetreatListener and mPassListener;
        // called earlier, both would still be null.
        setListener();
        initBottomButton(
        		0,
        		null,
        		0,
        		null,
        		R.string.save_add,
        		mRetreatListener,
        		R.string.save,
        		mPassListener,
        		0,
        		null);
    }
    
	/**
	 * 初始化数据
	 * */
	private void initCtrl()
	{
		mSpinnerPromotionType = (Spinner) findViewById(R.id.spinner_promotion);
		mSpinnerDisplayType = (Spinner) findViewById(R.id.spinner_display);
		mSpinnerBrandType = (Spinner) findViewById(R.id.spinner_brand);
		mEditCommodityName = (EditText) findViewById(R.id.edit_commodity);
		mEditMemo = (EditText) findViewById(R.id.edit_memo);
		mEditPrice = (EditText) findViewById(R.id.edit_price);
		mViewPricePic = findViewById(R.id.linearlayout_price_photo);
		mViewPromotionPic = findViewById(R.id.linearlayout_promotion_photo);
		// Spinner positions index straight into this array when saving, so the adapter and the
		// array must stay the same list.
		mPromotionTypeStrs = UserCodeDB.getInstance().getUserCodeName("RivalPromotion");
		ArrayAdapter<String> mPromotionadapter = new ArrayAdapter<String>(this, R.layout.common_left_spinner, mPromotionTypeStrs);
		mPromotionadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerPromotionType.setAdapter(mPromotionadapter);
		
		mDisplayTypes = UserCodeDB.getInstance().getUserCodeName("Likeness");
		ArrayAdapter<String> mDisplayadapter = new ArrayAdapter<String>(this, R.layout.common_left_spinner, mDisplayTypes);
		mDisplayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerDisplayType.setAdapter(mDisplayadapter);
		
		ArrayList<String> namearray = new ArrayList<String>();
		mBrandIdarray = new ArrayList<Integer>();
		// Fills both lists in step, ids into mBrandIdarray and names into namearray, keeping their
		// indexes aligned.
		CompetitionDB.getInstance().getFirstBrand(mBrandIdarray, namearray);
		ArrayAdapter<String> mBrandadapter = new ArrayAdapter<String>(this, R.layout.common_spinner, GpsUtils.getStringArraybyArraylist(namearray));
		mBrandadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerBrandType.setAdapter(mBrandadapter);
		
		// Selects the brand passed in the intent; if its id is not in the list, the spinner keeps
		// its default first item.
		if(mBrandId != 0)
		{
			for(int i=0; i<mBrandIdarray.size(); i++)
			{
				if(mBrandId == mBrandIdarray.get(i))
				{
					mSpinnerBrandType.setSelection(i);
					break;
				}
			}
		}
	
		mViewPricePic.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				// Reads the local id at click time, the same value saveBrandData will write as
				// commodityid, so photos taken before saving attach to the commodity about to be
				// saved.
				int id = PrefsSys.getLocalCompetitionCommodityId();
				PicSumInfo picSumInfo = new PicSumInfo();
				picSumInfo.setVisitId(PrefsSys.getVisitId());
				picSumInfo.setObjId(id);
				// The shop id travels in the event flag field of the photo summary.
				picSumInfo.setEventFlag(mShopId);
				picSumInfo.setStepId(mStepId);
				picSumInfo.setPicType(PhotoType.COMPETITION_PRICE.ordinal());
				Intent intent = new Intent();
				intent.putExtra("PicSum", picSumInfo);
				intent.putExtra("MaxNum", mMaxNum);
				intent.setClass(AddCompetitionCommodityActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		});
		
		mViewPromotionPic.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				int id = PrefsSys.getLocalCompetitionCommodityId();
				PicSumInfo picSumInfo = new PicSumInfo();
				picSumInfo.setVisitId(PrefsSys.getVisitId());
				picSumInfo.setObjId(id);
				picSumInfo.setEventFlag(mShopId);
				picSumInfo.setStepId(mStepId);
				picSumInfo.setPicType(PhotoType.COMPETITION_PROMOTION.ordinal());
				Intent intent = new Intent();
				intent.putExtra("PicSum", picSumInfo);
				intent.putExtra("MaxNum", mMaxNum);
				intent.setClass(AddCompetitionCommodityActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 设置监听器
	 * */
	private void setListener()
	{
		mPassListener = new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				// Closes the screen only after a successful save; on a validation failure the
				// toast explains why and the input stays in place.
				if(saveBrandData())
				{
					finish();
				}
			}
		};
		
		mRetreatListener = new YXOnClickListener()
		{		
			@Override
			public void onNewClick(View v)
			{
				// After saving, only name, memo and price are cleared; the spinners keep their
				// choices so another commodity can be entered under the same brand.
				if(saveBrandData())
				{
					mEditCommodityName.setText("");
					mEditMemo.setText("");
					mEditPrice.setText("");
				}
			}
		};
	}
	
	/**
	 * Checks run in order: empty name, empty price, empty brand list, then a duplicate name under
	 * the selected brand. The first failure shows a toast and returns false with nothing written.
	 * Whitespace counts as input, because only length is checked.
	 */
	private boolean saveBrandData()
	{
		String commodityName = mEditCommodityName.getText().toString();
		if(commodityName.length() == 0)
		{
			WarningView warningview = new WarningView();
			warningview.toast(AddCompetitionCommodityActivity.this, "品项名称不能为空");
			return false;
		}
		else
		{
			String price = mEditPrice.getText().toString();
			if(price.length() == 0)
			{
				WarningView warningview = new WarningView();
				warningview.toast(AddCompetitionCommodityActivity.this, "零售价不能为空");
				return false;
			}

			// Taken before any insert so both rows and any earlier photos share this one id.
			int id = PrefsSys.getLocalCompetitionCommodityId();
			if(mBrandIdarray.isEmpty())
			{
				WarningView warningview = new WarningView();
				warningview.toast(AddCompetitionCommodityActivity.this, "品牌不能为空");
				return false;
			}
			int brandid = mBrandIdarray.get(mSpinnerBrandType.getSelectedItemPosition());
			// The match is exact and case-sensitive, so a name that differs only in case or
			// spacing passes.
			ArrayList<String> namearray = CompetitionDB.getInstance().getCompetitionCommodityNameArrayByBrandId(brandid);
			for(int i=0; i<namearray.size(); i++)
			{
				if(commodityName.equals(namearray.get(i)))
				{
					WarningView warningview = new WarningView();
					warningview.toast(AddCompetitionCommodityActivity.this, "该品项名称已存在");
					return false;
				}
			}
			//不为空
			ContentValues cv = new ContentValues();
			cv.put("brandid", brandid);
			cv.put("visitid", PrefsSys.getVisitId());
			cv.put("shopid", mShopId);
			cv.put("commodityid", id);
			cv.put("memo", mEditMemo.getText().toString());
			cv.put("price", price);
			// Empty user-code lists are stored as an empty string rather than indexing an empty
			// array.
			if(mPromotionTypeStrs.length > 0)
				cv.put("promotiontype", mPromotionTypeStrs[mSpinnerPromotionType.getSelectedItemPosition()]);
			else
				cv.put("promotiontype", "");
			if(mDisplayTypes.length > 0)
				cv.put("display_type", mDisplayTypes[mSpinnerDisplayType.getSelectedItemPosition()]);
			else
				cv.put("display_type", "");
			// The visit record goes in first, then the commodity itself is added to the basic
			// table under the chosen brand as its parent.
			DBUtils.getInstance().AddData(cv, "table_work_competitionrecord");
			ContentValues cv1 = new ContentValues();
			cv1.put("id", id);
			cv1.put("name", commodityName);
			cv1.put("pId", brandid);
			DBUtils.getInstance().AddData(cv1, "table_basic_competitioncommodity");
			// Moves the stored id down by one for the next entry; for example, if the stored id is
			// 5, this commodity uses 5 and the next one gets 4.
			PrefsSys.setLocalCompetitionCommodityId(id-1);
			return true;
		}
	}

	/**
	 * Only delegates to the superclass; the screen adds no state of its own to the saved bundle.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Only delegates to the superclass; no extra cleanup is done here.
	 */
	protected void onDestroy() {
		super.onDestroy();
	}	    
}
