/*
 * Lazily created singleton that reads visit-scoped rows from several work tables and turns them
 * into ContentValues appended to a list the caller passes in. Every map uses a shared key set:
 * commdityid, batch, date, bignum, smallnum, bigprice, smallprice and type. Three readers query
 * through DBUtils with the current visit id from PrefsSys, walk the cursor from the first row and
 * close it when done. readDataByOweDB instead parses a delimited detail string from CarDeliverDB
 * and merges it into one entry per commodity.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class CarAccountDB extends DBTableManager
{
	/**
	 * Shared instance; clearInstance drops it, and the next getInstance call builds a new one.
	 */
	private static CarAccountDB mInstance = null;
	
	//call this method to clear the static instance
	public void clearInstance()
	{
		if(mInstance != null)
		{
			mInstance = null;
		}
	}
	
	public static CarAccountDB getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new CarAccountDB();
		}
		
		return mInstance;
	}
	
	//获取下车订单明细
	public void readDataBySaleOrderDB(int mType, List<ContentValues> mCommodityInfo)
	{
		Cursor cur;
		String selection = "visitid=? and type=?";
		String [] selectionArgs = null;
		// Maps mType to the stored type value: 1 to 1, 2 to 0, 0 to 2; any other value leaves
		// selectionArgs null.
		if(mType == 1)
		{
			selectionArgs = new String [] {PrefsSys.getVisitId(), Integer.toString(1)};
		}
		else if(mType == 2)
		{
			selectionArgs = new String [] {PrefsSys.getVisitId(), Integer.toString(0)};
		}
		else if(mType == 0)
		{
			selectionArgs = new String [] {PrefsSys.getVisitId(), Integer.toString(2)};
		}
		
		//advice order
		cur = DBUtils.getInstance().getCursorDataTable(true, "table_work_adviceorder", 
				 selection, selectionArgs);
		// An empty result skips the loop; the cursor is still closed below whenever it is
		// non-null.
		if(cur !=null && cur.getCount()>0)
		{
			cur.moveToFirst();
			int index;
			do
			{
				ContentValues cv = new ContentValues();
				
				index = cur.getColumnIndex("commodityid");
				int id = cur.getInt(index);
				
				index = cur.getColumnIndex("commoditytype");
				int type = cur.getInt(index);
				
				index = cur.getColumnIndex("productcode");
				String batch = cur.getString(index);
				
				index = cur.getColumnIndex("productdate");
				String date = cur.getString(index);
				
				index = cur.getColumnIndex("bignum");
				String bigNum = cur.getString(index);
				
				index = cur.getColumnIndex("smallnum");
				String smallNum = cur.getString(index);
				
				index = cur.getColumnIndex("bigprice");
				String bigPrice = cur.getString(index);
				
				index = cur.getColumnIndex("smallprice");
				String smallPrice = cur.getString(index);
				
				// The output key is spelled commdityid in every method here, even though the
				// source column is commodityid.
				cv.put("commdityid", id);
				cv.put("batch", batch);
				cv.put("date", date);
				cv.put("bignum",bigNum);
				cv.put("smallnum", smallNum);
				cv.put("bigprice", bigPrice);
				cv.put("smallprice", smallPrice);
				cv.put("type", type);
				
				mCommodityInfo.add(cv);
			}while(cur.moveToNext());
		}
		
		if(cur !=null)
		{
			cur.close();
		}
		
		//获取赠品车销
		selection = "visitid=? and type=?";
		if(mType == 1)
		{
			selectionArgs = new String [] {PrefsSys.getVisitId(), Integer.toString(1)};
		}
		else if(mType == 2)
		{
			selectionArgs = new String [] {PrefsSys.getVisitId(), Integer.toString(0)};
		}
		else if(mType == 0)
		{
			selectionArgs = new String [] {PrefsSys.getVisitId(), Integer.toString(2)};
		}
		cur = DBUtils.getInstance().getCursorDataTable(true, "table_work_giftsorder", selection, selectionArgs);
		if(cur !=null && cur.getCount()>0)
		{
			cur.moveToFirst();
			int index;
			do
			{
				ContentValues cv = new ContentValues();
				// No price columns are read for gifts, so both prices are fixed at "0.00" and type
				// at 1.
				String price = "0.00";
				int id;
				int type = 1;
				
				index = cur.getColumnIndex("commodityid");
				id = cur.getInt(index);
				
				index = cur.getColumnIndex("batch");
				String batch = cur.getString(index);
				
				index = cur.getColumnIndex("date");
				String date = cur.getString(index);
				
				index = cur.getColumnIndex("bignum");
				String bigNum = cur.getString(index);
				
				index = cur.getColumnIndex("smallNum");
				String smallNum = cur.getString(index);
				
				cv.put("commdityid", id);
				cv.put("batch", batch);
				cv.put("date", date);
				cv.put("bignum",bigNum);
				cv.put("smallnum", smallNum);
				cv.put("bigprice", price);
				cv.put("smallprice", price);
				cv.put("type", type);
				
				mCommodityInfo.add(cv);
			}while(cur.moveToNext());
		}
		if(cur !=null)
		{
			cur.close();
		}
		
		return;
	}
	
	//获取送货订单明细
	public void readDataByOrderDeliveryDB(int mOrderId, int mShopId, List<ContentValues> mCommodityInfo)
	{
		Cursor cur;
	
		String selection = "visitid=? and shopid=?";
		String [] selectionArgs = new String [] {PrefsSys.getVisitId(), String.valueOf(mShopId)};
		
		cur = DBUtils.getInstance().getCursorDataTable(true, "table_work_cardelivery_content", selection, selectionArgs);
		if(cur !=null && cur.getCount()>0)
		{
			cur.moveToFirst();
			int index;
			do
			{
				ContentValues cv = new ContentValues();
				
				index = cur.getColumnIndex("orderid");
				int orderId = cur.getInt(index);
				
				index = cur.getColumnIndex("commdityid");
				int id = cur.getInt(index);
				
				// The query filters only by visit and shop, so rows for other orders or with
				// commodity id 0 are dropped here.
				if(orderId == mOrderId && id != 0)
				{
					index = cur.getColumnIndex("boxprice");
					String unitBoxPrice = cur.getString(index);
					
					index = cur.getColumnIndex("botprice");
					String unitBotPrice = cur.getString(index);
					
					index = cur.getColumnIndex("boxdeliverynum");
					String boxDeliveryNum = cur.getString(index);
					
					index = cur.getColumnIndex("botdeliverynum");
					String botDeliveryNum = cur.getString(index);
					
					// In a do-while, continue goes to the moveToNext condition, so rows where both
					// quantities parse to 0 are skipped and the cursor still advances.
					if (GpsUtils.strToInt(boxDeliveryNum)==0 && GpsUtils.strToInt(botDeliveryNum)==0)
					{
						continue;
					}
					
					index = cur.getColumnIndex("type");
					int type = cur.getInt(index);
					
					index = cur.getColumnIndex("batch");
					String batch = cur.getString(index);
					
					index = cur.getColumnIndex("productdate");
					String date = cur.getString(index);
					
					// Element 0 is stored as the big unit and element 1 as the small unit.
					String[] eUnits = CommodityDB.getInstance().getUnitsByCommodityID(id);
								
					cv.put("num", 0);
					cv.put("commdityid", id);
					cv.put("batch", batch);
					cv.put("date", date);
					cv.put("bignum",boxDeliveryNum);
					cv.put("smallnum", botDeliveryNum);
					cv.put("bigprice", unitBoxPrice);
					cv.put("smallprice", unitBotPrice);
					cv.put("bigUnit", eUnits[0]);
					cv.put("smallUnit", eUnits[1]);
					cv.put("type", type);
					// Line total equals box count times box price plus bottle count times bottle
					// price, using whatever scale priceStrToLong returns; for example, 2 boxes at
					// 1500 plus 3 bottles at 200 gives 3000 + 600 = 3600.
					cv.put("littleTotal", (GpsUtils.strToInt(boxDeliveryNum)*GpsUtils.priceStrToLong(unitBoxPrice))
							+(GpsUtils.strToInt(botDeliveryNum)*GpsUtils.priceStrToLong(unitBotPrice)));
					
					mCommodityInfo.add(cv);
				}
				
			}while(cur.moveToNext());
		}
		
		if(cur !=null)
		{
			cur.close();
		}
		
		return;
	}
	
	//获取废品订单明细
	public void readDataByReturnDB(int mShopId, List<ContentValues> mCommodityInfo)
	{
		Cursor cur;
	
		String selection = "visitid=? and shopid=?";
		String [] selectionArgs = new String [] {PrefsSys.getVisitId(), String.valueOf(mShopId)};
		
		cur = DBUtils.getInstance().getCursorDataTable(true, "table_work_backcommodity", selection, selectionArgs);
		if(cur !=null && cur.getCount()>0)
		{
			cur.moveToFirst();
			int index;
			do
			{
				ContentValues cv = new ContentValues();
				
				index = cur.getColumnIndex("commodityid");
				int id = cur.getInt(index);
				
				index = cur.getColumnIndex("productcode");
				String batch = cur.getString(index);
				
				index = cur.getColumnIndex("productdate");
				String date = cur.getString(index);
				
				index = cur.getColumnIndex("bignum");
				String bigNum = cur.getString(index);
				
				index = cur.getColumnIndex("smallnum");
				String smallNum = cur.getString(index);
				
				index = cur.getColumnIndex("bigprice");
				String bigPrice = cur.getString(index);
				
				index = cur.getColumnIndex("smallprice");
				String smallPrice = cur.getString(index);
				
				cv.put("commdityid", id);
				cv.put("batch", batch);
				cv.put("date", date);
				cv.put("bignum",bigNum);
				cv.put("smallnum", smallNum);
				cv.put("bigprice", bigPrice);
				cv.put("smallprice", smallPrice);
				// Every returned row is marked type 0, whatever the table holds.
				cv.put("type", 0);
				
				mCommodityInfo.add(cv);
			}while(cur.moveToNext());
		}
		
		if(cur !=null)
		{
			cur.close();
		}
		
		return;
	}
	
	//获取采销明细信息
	public void readDataByOweDB(int mOrderId, List<ContentValues> mCommodityInfo)
	{
		ArrayList<CarDeliverDetailInfo> receiptTempList = new ArrayList<CarDeliverDetailInfo>();
		
		//获取采销明细信息
		String receiptDetail = CarDeliverDB.getInstance().orderDeliverDetail( mOrderId, 1);
		if ( receiptDetail != null && receiptDetail.length() > 0 )
		{
			// Entries are separated by ";" and fields by ",": detail id, commodity id, count,
			// unit, price, unit flag, then an optional type; "7,101,5,box,12.00,1" gives id 7,
			// commodity 101, count 5, unit "box", price "12.00", flag 1 and type 0.
			String orders[] = receiptDetail.split(";");
			if ( orders.length > 0 )
			{
				for ( int i = 0; i < orders.length; i++ )
				{
					CarDeliverDetailInfo orderInfo = new CarDeliverDetailInfo();
					String orderTemp[] = orders[i].split(",");
					int oBDId = GpsUtils.strToInt(orderTemp[0]);
					int commodityId = GpsUtils.strToInt(orderTemp[1]);
					int num = GpsUtils.strToInt(orderTemp[2]);
					String unit = orderTemp[3].toString();
					String price = orderTemp[4].toString();
					int unitFlag = GpsUtils.strToInt(orderTemp[5]);
					int type = 0;
					// The seventh field is optional, and type stays 0 without it.
					if(orderTemp.length > 6)
					{
						type = GpsUtils.strToInt(orderTemp[6]);
					}

					orderInfo.setUnitFlag(unitFlag);
					orderInfo.setCommodityId(commodityId);
					orderInfo.setBoxNum(num);
					orderInfo.setOrderBoxDetailId(oBDId);
					orderInfo.setBoxPrice(price);
					orderInfo.setUnitBox(unit);
					orderInfo.setType(type);
					receiptTempList.add(orderInfo);

				}
			}

			//整理表头信息
			mCommodityInfo.clear();
			if ( receiptTempList != null && receiptTempList.size() > 0 )
			{
				for ( int i = 0;  i < receiptTempList.size(); i++ )
				{
					int commodityId = receiptTempList.get(i).getCommodityId();
					int type = receiptTempList.get(i).getType();
					// Only the first entry for a commodity builds a row; later entries for the
					// same id are skipped because that row already merges them.
					boolean isExist = CarDeliveryContentDB.getInstance().isExistCommodityId(commodityId, mCommodityInfo);
					if ( !isExist )
					{
						
						// The returned values are used as positions in receiptTempList; a length
						// of 1 or 2 fills the row, and any other length keeps the zero and empty
						// defaults.
						int index[] = CarDeliveryContentDB.getInstance().getCommodityUnitCount(commodityId, receiptTempList);
						ContentValues cv = new ContentValues();
						cv.put("commdityid", commodityId);
						cv.put("bignum", 0);
						cv.put("smallnum", 0);
						cv.put("bigprice", "");
						cv.put("smallprice", "");
						cv.put("bigUnit", "");
						cv.put("smallUnit", "");
						cv.put("unitFalg", 1);
						cv.put("type", type);
						
						if ( index.length == 1 )
						{
							int unitFlag = receiptTempList.get(index[0]).getUnitFlag();
							// With a single entry, flag 1 fills the big-unit fields and any other
							// flag fills the small-unit fields.
							if(unitFlag == 1)
							{
								cv.put("bignum", receiptTempList.get(index[0]).getBoxNum());
								cv.put("bigprice", receiptTempList.get(index[0]).getBoxPrice());
								cv.put("bigUnit", receiptTempList.get(index[0]).getUnitBox());
							}
							else
							{
								cv.put("smallnum", receiptTempList.get(index[0]).getBoxNum());
								cv.put("smallprice", receiptTempList.get(index[0]).getBoxPrice());
								cv.put("smallUnit", receiptTempList.get(index[0]).getUnitBox());
							}
							cv.put("unitFalg", unitFlag);
						}
						else if ( index.length == 2 )
						{
							// With two entries, the first entry's flag decides the split: if it is
							// 1, the first entry is big and the second small; otherwise the two
							// are swapped.
							int unitFlag = receiptTempList.get(index[0]).getUnitFlag();
							if(unitFlag == 1)
							{
								cv.put("bignum", receiptTempList.get(index[0]).getBoxNum());
								cv.put("bigprice", receiptTempList.get(index[0]).getBoxPrice());
								cv.put("bigUnit", receiptTempList.get(index[0]).getUnitBox());
								cv.put("smallnum", receiptTempList.get(index[1]).getBoxNum());
								cv.put("smallprice", receiptTempList.get(index[1]).getBoxPrice());
								cv.put("smallUnit", receiptTempList.get(index[1]).getUnitBox());
							}
							else
							{
								cv.put("bignum", receiptTempList.get(index[1]).getBoxNum());
								cv.put("bigprice", receiptTempList.get(index[1]).getBoxPrice());
								cv.put("bigUnit", receiptTempList.get(index[1]).getUnitBox());
								cv.put("smallnum", receiptTempList.get(index[0]).getBoxNum());
								cv.put("smallprice", receiptTempList.get(index[0]).getBoxPrice());
								cv.put("smallUnit", receiptTempList.get(index[0]).getUnitBox());
							}
							
							cv.put("unitFalg", unitFlag);
						}
						
						mCommodityInfo.add(cv);
					}
				}
				
			}
		}
		
		return;
	}
	
}
