/*
 * Shared base for the store-visit commodity screens: it reads the shop, type and step settings
 * from the launching intent, and for visits that have a step it also reads print, sign and
 * photo-count options from the step's field JSON. The "Type" extra (0 to 4) decides which screen
 * preference the summary menu stores, which extras go to CollectHorizontalActivity, and how
 * leaving the screen is confirmed. When the summary screen returns, it sets mIsModity and
 * mStockInfo and calls setModifyChild, which each subclass implements. Back and Home both go
 * through closePanel, which checks the promotion calculation before asking to end the visit or
 * closing the screen.
 */
package com.zenvotec.crm.visit.checkstore;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.CollectHorizontalActivity;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStoreActivity extends CommonCommodityExpandableListActivity
{
	protected int mNeedPrint;
	protected int mNeedSign;
	protected int mShopId;
	protected int mStepId;
	protected VisitStepInfo mStepInfo;
	protected boolean mIsSingleStep;
	protected boolean mIsModifyOrder;
	
	protected ContentValues mStockInfo;
	protected boolean mIsModity = false;
	/**
	 * Screen type from the "Type" extra; 3 makes a visit with no step, which gets its own visit
	 * type, a visit id and a fixed title.
	 */
	protected int mType = 0;
	protected static final int SCREEN_LANDSCAPE = 0;
	protected int mMaxNum = 4;
	protected boolean hasCalculate = false;
	protected boolean mHaSigned = false;
	protected int mNeedCalculate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initParam();
		// mStepInfo is only loaded when mType is not 3, which is why the type 3 case uses a fixed
		// title instead of reading the step name.
		setCustomTitle(mType == 3 ? "电话下单" : mStepInfo.getName());
	}
	
	private void initParam()
	{
		mShopId	= getIntent().getIntExtra("ShopId", 0);
		mType = getIntent().getIntExtra("Type", 0);
		mIsModifyOrder = getIntent().getBooleanExtra("IsModifyOrder", false);
		if(mType == 3)
		{
			PrefsSys.setVisitType(Config.VisitType.DHDD.ordinal());
			if(mIsModifyOrder)
			{
				String date = getIntent().getStringExtra("Date");
				PrefsSys.setVisitId(date);
			}
			else
			{
				// A new type 3 visit uses the current date-time as its visit id, while editing an
				// existing order reuses the "Date" extra.
				String visitId = GpsUtils.getDateTime();
				PrefsSys.setVisitId(visitId);
			}
		}
		else
		{
			int schemeId = getIntent().getIntExtra("SchemeId", 0);
			mStepId = getIntent().getIntExtra("StepId", 0);
			mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
			mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
			if(mType != 3)
			{
				// Only the first field of the step is read, and its args string is parsed as JSON.
				VisitFieldInfo info = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, mStepId, 0).get(0);
				String args = info.getArgs();	
				// Empty args skip the parsing and keep the defaults; the GiftStyle check below
				// still runs.
				if(args != null && args.length() != 0)
				{
				try 
				{
					JSONObject obj = new JSONObject(args);
					mNeedPrint = obj.optInt("needPrint");
					mNeedSign = obj.optInt("needIdiograph");
					// optInt gives 0 for a missing key, so args without "count" set the photo
					// limit to 0, and the same holds for the print and sign flags.
					mMaxNum = obj.optInt("count");
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				}
			}
		}
		String giftStyle = SystemCodeDB.getInstance().getSystemCode("GiftStyle");
		if(giftStyle != null 
				&& (giftStyle.equals("2") || giftStyle.equals("3")))
		{
			mNeedCalculate = 1;
		}
		else
		{
			mNeedCalculate = 0;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{    
		menu.add(Menu.NONE, ActionMenuItemId.ID1.ordinal(), Menu.NONE, "汇总")
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch(ActionMenuItemId.getEnum(item.getItemId()))
		{
		case ID1:
			if(mType == 0)
			{
				PrefsSys.setScreenCheckStore(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
			}
			else if(mType == 1 || mType == 3)
			{
				PrefsSys.setScreenOrder(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
			}
			else if(mType == 2)
			{
				PrefsSys.setScreenBackCommodity(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
			}
			else if(mType == 4)
			{
				PrefsSys.setScreenCodeManage(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());
			}
			Intent intent = new Intent();
			intent.putExtra("Type", mType);
			intent.putExtra("IsModifyOrder", mIsModifyOrder);
			// Print and sign flags go only to types 1 and 2, and the calculation flag and step id
			// go only to types 1 and 3.
			if(mType == 1 || mType == 2)
			{
				intent.putExtra("NeedPrint", mNeedPrint);
				intent.putExtra("NeedSign", mNeedSign);
			}
			
			if(mType == 1 || mType == 3)
			{
				intent.putExtra("NeedCalculate", mNeedCalculate);
				intent.putExtra("StepId", mStepId);
			}
			intent.putExtra("ShopId", mShopId);		
			intent.setClass(this, CollectHorizontalActivity.class);
			// The result comes back in onActivityResult under request code SCREEN_LANDSCAPE (0).
			startActivityForResult(intent, SCREEN_LANDSCAPE);
			break;
		case HOME:
			closePanel();
			break;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}
	
	private void closePanel()
	{
		if(mNeedCalculate == 1)
		{
			ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();	
			// With no fixed promotion policy for the shop there is nothing to calculate, so the
			// check passes; otherwise the result comes from whether gift data is stored.
			int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
			if(count == 0)
			{
				hasCalculate = true;
			}
			else
			{
				hasCalculate = PromotionCalculatedDB.getInstance().getGiftData();
			}
		}
		else
		{
			hasCalculate = true;
		}
		// A single-step visit, or an order of type 1 that has not been calculated, asks for
		// confirmation to end the visit; type 3 asks whether to drop the order, and the other
		// types close at once.
		if (mIsSingleStep || (mType == 1 && !hasCalculate))
		{
			openQueryEndVisitDialog();
		} 
		else
		{
			if(mType == 3)
			{
				new DialogView(this, new CommonDialog.ConfirmListener() 
				{
					@Override
					public void onClick() 
					{
						finish();
					}
				}, "是否要放弃当前订单内容?").show();
			}
			else
			{
				finish();
			}		
		}
	}
	
	private void openQueryEndVisitDialog()
	{
		String hint = "";
		// The hint is built from string resources; it is never empty here, because closePanel only
		// calls this for a single-step visit or when the calculation is missing.
		if(mIsSingleStep && !hasCalculate)
		{
			hint = getResources().getString(R.string.visit_query_nocalculate);
			hint += getResources().getString(R.string.visit_query_endvisit);
			hint += SystemCodeDB.getInstance().getVisitTag();
		}
		else if(mIsSingleStep)
		{
			hint = getResources().getString(R.string.visit_query_endvisit);
			hint += SystemCodeDB.getInstance().getVisitTag();
		}
		else if(!hasCalculate)
		{
			hint = getResources().getString(R.string.visit_query_nocalculate_end);
		}
		new DialogView(this, new CommonDialog.ConfirmListener() 
		{
			@Override
			public void onClick() 
			{
				finish();
			}
		}, hint).show();
	}
	
	protected abstract void setModifyChild();
		
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// For two enterprise IDs, while an order is being edited, any result returns RESULT_OK and
		// closes this screen without reading the data.
		if( (Config.getEnID() == Config.EnID.ENNISHI || Config.getEnID() == Config.EnID.GUANGMING) && PrefsSys.getIsModifyOrder())
		{
			//修改订单时直接返回
			Intent backIntent = new Intent();
			setResult(RESULT_OK, backIntent);
			finish();
		}
		else
		{
			if (data == null) return;

			switch(requestCode)
			{
			case SCREEN_LANDSCAPE:
				if(data.getBooleanExtra("IsClose", false))
				{
					// finish() only schedules the close, so the modify flag and the stock row
					// below are still read and can still open the input dialog.
					finish();
				}
				mIsModity = data.getBooleanExtra("IsModity", false);
				ContentValues cv = (ContentValues)data.getParcelableExtra("StockContentValues");
				// A result without a stock row keeps the previous mStockInfo.
				if(cv != null)
					mStockInfo = cv;
				if(mIsModity)
				{
					//直接打开输入框
			    	setModifyChild();
				}
				break;
			}
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Type 1 looks for an order signature and every other type looks for a returned-goods
		// signature; mHaSigned is only ever set to true here, never cleared.
		int mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(mType == 1 ? 
				PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId());
		if(mSignatureId != 0)
		{
			mHaSigned = true;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Whenever this screen is destroyed, the step's visit status is set to 1 for the current
		// visit id.
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back goes through the same calculation check and confirmation as the Home button,
		// instead of closing the screen at once.
		closePanel();
	}
	
}
