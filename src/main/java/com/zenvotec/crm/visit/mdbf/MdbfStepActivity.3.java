package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.MultiPhotoDialogActivity;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.FormNewCommodity;
import com.zenvotec.crm.visit.xlbf.GLJNecessarySellNewActivity;
import com.zenvotec.crm.visit.xlbf.GLJNewSellActivity;
import com.zenvotec.crm.visit.xlbf.WorkNewSellDB;
import com.zenvotec.crm.visit.xlbf.ordermanage.GLJNewOrderManagerActivity;
import com.zenvotec.framework.utils.GpsUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"UseSparseArrays", "InflateParams","ShowToast"})
public class MdbfStepActivity extends Activity
{
	private static int MUST_SELL 			= 1;		
	private static int NEW_SELL 			= 2;		
	
	private List<FormNewCommodity> mAllData = new ArrayList<FormNewCommodity>();

	private boolean noEdit = false;	
	private String date = "";
	private String mVisitTime = "";

	private int shopId;
	
	private PicSumInfo newSellPicSum =new PicSumInfo();
	private PicSumInfo picSum2 = new PicSumInfo();
	private PicSumInfo picSum4 = new PicSumInfo();
	
	private SQLiteDatabase sqLiteDatabase;	
	
	private HashMap<Integer, ContentValues> secondNameMap = new HashMap<Integer, ContentValues>();
	private ArrayList<Integer> photoItemIdArray = new ArrayList<Integer>();
	private ArrayList<String> photoItemNameArray = new ArrayList<String>();
	private Map<Integer, String> sortMap;	
	private int supplyMode;	
	
	private View.OnClickListener mdbfNecessarySellListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.putExtra("ShopId", shopId);
			// An unmatched view id still opens the screen, just without a SellName extra.
			if(v.getId()==R.id.text_toothpaste)
			{
				intent.putExtra("SellName", "牙膏");
			}
			else if(v.getId()==R.id.text_toothbrush)
			{
				intent.putExtra("SellName", "牙刷");
			}
			else if(v.getId()==R.id.text_mouthwash)
			{
				intent.putExtra("SellName", "其他");
			}	
			intent.setClass(MdbfStepActivity.this, GLJNecessarySellNewActivity.class);
			intent.putExtra("noEdit", noEdit);
			// MUST_SELL and NEW_SELL are request codes that let the result callback tell the two
			// child screens apart.
			startActivityForResult(intent, MUST_SELL);
		}
	};
	
	private ZenvotecOnClickListener executeListener = new ZenvotecOnClickListener()
	{	
 
		@Override
		public void onNewClick(View v)
		{
			Intent intent = new Intent();
			if(v.getId()==R.id.execute_text_toothpaste)
			{
				// Keys 0 to 3 of secondNameMap match the four execute views in the order of these
				// branches, and each of those keys must have an entry.
				ContentValues contentValues = secondNameMap.get(0);
				int photoItem = 0;
				String[] str = null;
				if(supplyMode == 1)
				{
					// Only the first id of the ';'-separated list is used: "12;15" gives photoItem
					// 12. supplyMode must be 1 or 2 here, otherwise str stays null when str[0] is
					// read.
					str = contentValues.getAsString("DTPhotoItemID").split(";");
				}
				else if(supplyMode == 2)
				{
					str = contentValues.getAsString("IDTPhotoItemID").split(";");
				}
				photoItem = GpsUtils.strToInt(str[0]);
				// photoItem must be in photoItemIdArray: the two lists are parallel, and indexOf
				// returns -1 for a missing id, which get() rejects.
				String title = photoItemNameArray.get(photoItemIdArray.indexOf(photoItem));
				// picSum2 is shared by all four execute views, so its object and item ids are
				// overwritten on every click before it is sent.
				picSum2.setObjId(contentValues.getAsInteger("ExecutionID"));
				picSum2.setOtherId(photoItem);
				intent.putExtra("Title", title);
			}
			else if(v.getId()==R.id.execute_text_toothbrush)
			{
				ContentValues contentValues = secondNameMap.get(1);
				String[] str = null;
				if(supplyMode == 1)
				{
					str = contentValues.getAsString("DTPhotoItemID").split(";");
				}
				else if(supplyMode == 2)
				{
					str = contentValues.getAsString("IDTPhotoItemID").split(";");
				}
				int photoItem = GpsUtils.strToInt(str[0]);
				String title = photoItemNameArray.get(photoItemIdArray.indexOf(photoItem));
				picSum2.setObjId(contentValues.getAsInteger("ExecutionID"));
				picSum2.setOtherId(photoItem);
				intent.putExtra("Title", title);
			}
			else if(v.getId()==R.id.execute_text_mouthwash)
			{
				ContentValues contentValues = secondNameMap.get(2);
				String[] str = null;
				if(supplyMode == 1)
				{
					str = contentValues.getAsString("DTPhotoItemID").split(";");
				}
				else if(supplyMode == 2)
				{
					str = contentValues.getAsString("IDTPhotoItemID").split(";");
				}
				int photoItem = GpsUtils.strToInt(str[0]);
				String title = photoItemNameArray.get(photoItemIdArray.indexOf(photoItem));
				picSum2.setObjId(contentValues.getAsInteger("ExecutionID"));
				picSum2.setOtherId(photoItem);
				intent.putExtra("Title", title);
			}
			else if(v.getId()==R.id.execute_text_sanxiao)
			{
				ContentValues contentValues = secondNameMap.get(3);
				String[] str = null;
				if(supplyMode == 1)
				{
					str = contentValues.getAsString("DTPhotoItemID").split(";");
				}
				else if(supplyMode == 2)
				{
					str = contentValues.getAsString("IDTPhotoItemID").split(";");
				}
				int photoItem = GpsUtils.strToInt(str[0]);
				String title = photoItemNameArray.get(photoItemIdArray.indexOf(photoItem));
				picSum2.setObjId(contentValues.getAsInteger("ExecutionID"));
				picSum2.setOtherId(photoItem);
				intent.putExtra("Title", title);
			}
			
			intent.putExtra("picSum", picSum2);
			intent.putExtra("isCreateID", true);
			intent.putExtra("maxNum", 10);
			intent.putExtra("noEdit", noEdit);
			intent.putExtra("shopID", shopId);
			intent.putExtra("isFromExecution", true);
			intent.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
			startActivity(intent);
		}
	};
	
	private ZenvotecOnClickListener cashierListener = new ZenvotecOnClickListener()
	{	
 
		@Override
		public void onNewClick(View v)
		{
			Intent intent = new Intent();
			
			// Unlike picSum2, picSum4 is passed without setting any ids here.
			intent.putExtra("picSum", picSum4);
			intent.putExtra("isCreateID", true);
			intent.putExtra("maxNum", 10);
			intent.putExtra("noEdit", noEdit);
			intent.putExtra("shopID", shopId);
			intent.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
			startActivity(intent);
		}
	};
	
	private ZenvotecOnClickListener newSellListener = new ZenvotecOnClickListener() 
	{	
		@Override
		public void onNewClick(View v) 
		{
			String sortName = "";
			ArrayList<FormNewCommodity> mSortData = new ArrayList<FormNewCommodity>();
			Intent intent = new Intent(MdbfStepActivity.this, GLJNewSellActivity.class);
			intent.putExtra("ShopId", shopId);
			int sortId = 0;
			if(v.getId()==R.id.new_toothpaste)
			{
				sortName = "牙膏";
			}
			else if(v.getId()==R.id.new_toothbrush)
			{
				sortName = "牙刷";
			}
			else if(v.getId()==R.id.new_other)
			{
				sortName = "其他";
			}	
			intent.putExtra("SortName", sortName);
			// Reverse lookup from sort name to id. The name must equal a sortMap value exactly;
			// with no match sortId stays 0 and only commodities with sort id 0 are listed.
			for(Map.Entry<Integer, String> ety : sortMap.entrySet())
			{
				if(ety.getValue().equals(sortName))
				{
					sortId = ety.getKey();
					break;
				}
			}
			intent.putExtra("SortId", sortId);
			for(FormNewCommodity newCommodity : mAllData)
			{
				if(newCommodity.getInterSortId() == sortId)
				{
					// These are the objects held in mAllData, so the price and photo count set
					// here also stay in mAllData.
					int commodityID = newCommodity.getCommodityId();
					String price = WorkNewSellDB.getBuyedNewSellData(sqLiteDatabase, mVisitTime, commodityID);
					newCommodity.setPrice(price);
					// newSellPicSum is reused for every commodity, so its object id is set before
					// each photo count.
					newSellPicSum.setObjId(commodityID);
					newCommodity.setPicNum(PhotoUtil.getPhotoNum(sqLiteDatabase, newSellPicSum));
					mSortData.add(newCommodity);
				}
			}
			intent.putParcelableArrayListExtra("AllData", mSortData);
			intent.putExtra("noEdit", noEdit);
			PrefsSys.setIsNewProduct(true);
			startActivityForResult(intent, NEW_SELL);
		}
	};
	
	private View.OnClickListener orderListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			if(v.getId()==R.id.order_text_toothpaste)
			{
				// The key string must match the one the order screen reads, spelling included.
				intent.putExtra("CommdityName", "牙膏");
			}
			else if(v.getId()==R.id.order_text_toothbrush)
			{
				intent.putExtra("CommdityName", "牙刷");
			}
			else if(v.getId()==R.id.order_text_mouthwash)
			{
				intent.putExtra("CommdityName", "其他");
			}	
			intent.putExtra("ShopId", shopId);
			intent.putExtra("isVisit", true);
			intent.putExtra("noEdit", noEdit);
			intent.putExtra("date", date);
			PrefsSys.setIsOrder(true);
			intent.setClass(MdbfStepActivity.this, GLJNewOrderManagerActivity.class);
			startActivity(intent);
		}
	};
}
