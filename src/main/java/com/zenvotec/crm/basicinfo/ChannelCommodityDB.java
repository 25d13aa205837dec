/*
 * Reads per-channel commodity price rows from a local SQLite table. Each row ties a channel id to
 * a commodity id and carries a price mode plus purchase, retail and return prices for big and
 * small units, all stored as text. Callers can list a channel's commodity ids, or fetch one
 * channel and commodity pair as a FormChannelFranchiserCommodity filled with either normal or
 * return prices. All three queries use the inherited mSQLiteDatabase, and nothing here writes to
 * the table. One shared instance is created lazily by getInstance.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;

import java.util.ArrayList;

/**
 * 
 * 渠道对应的货品列表
 *
 */

public class ChannelCommodityDB extends DBTableManager {
	// 表名
	public  static final String TABLE_BASIC_CHANNELCOMMODITY = "table_basic_channelcommodity";
	
	// 表结构
	public interface AckChannelCommodityColumns extends BaseColumns {
		//渠道id
		public static final String TABLE_ID = "id";
		//渠道内某货品id
		public static final String TABLE_CID = "cId";
		//货品价格制度
		public static final String TABLE_PRICEMODE = "pircemode";
		//货品大单位进价
		public static final String TABLE_BIGPRICE = "bigprice";
		//货品小单位进价
		public static final String TABLE_SMALLPRICE = "smallprice";
		//货品大单位零售价
		public static final String TABLE_BIGLIMITPRICE = "biglimitprice";
		//货品小单位零售价
		public static final String TABLE_SMALLLIMITPRICE = "smalllimitprice";
		//货品大单位退货进价
		public static final String TABLE_BIGRETURNPRICE = "big_returnprice";
		//货品小单位退货进价
		public static final String TABLE_SMALLRETURNPRICE = "small_returnprice";
		//货品大单位退货零售价
		public static final String TABLE_BIGLIMITRETURNPRICE = "biglimit_returnprice";
		//货品小单位退货零售价
		public static final String TABLE_SMALLLIMITRETURNPRICE = "smalllimit_returnprice";
	}
	
	//创建表
	public static final String CREATE_TABLE_BASIC_CHANNELCOMMODITY = "" +
			"CREATE TABLE  IF NOT EXISTS " +
			TABLE_BASIC_CHANNELCOMMODITY + " (" +
			AckChannelCommodityColumns._ID + " INTEGER PRIMARY KEY," +
			AckChannelCommodityColumns.TABLE_ID + " INTEGER," +
			AckChannelCommodityColumns.TABLE_CID + " INTERGER," +
			AckChannelCommodityColumns.TABLE_PRICEMODE + " INTERGER," +
			AckChannelCommodityColumns.TABLE_BIGPRICE + " TEXT," +
			AckChannelCommodityColumns.TABLE_SMALLPRICE + " TEXT," +
			AckChannelCommodityColumns.TABLE_BIGLIMITPRICE + " TEXT," +
			AckChannelCommodityColumns.TABLE_SMALLLIMITPRICE + " TEXT," +
			AckChannelCommodityColumns.TABLE_BIGRETURNPRICE + " TEXT," +
			AckChannelCommodityColumns.TABLE_SMALLRETURNPRICE + " TEXT," +
			AckChannelCommodityColumns.TABLE_BIGLIMITRETURNPRICE + " TEXT," +
			AckChannelCommodityColumns.TABLE_SMALLLIMITRETURNPRICE + " TEXT)";
	/**
	 * Shared instance, created on the first getInstance call and dropped by clearInstance.
	 */
	private static ChannelCommodityDB mInstance = null;
	
	/**
	 * 获得ChannelCommodityDB管理器实例
	 * @return
	 */
	public static ChannelCommodityDB getInstance() {
		if (mInstance == null) {
			mInstance = new ChannelCommodityDB();
		}
		return mInstance;
	}
	
	/**
	 * 重置ChannelCommodityDB管理器实例
	 */
	public void clearInstance() {
		// Drops the old instance's database reference as well as the instance itself.
		if (mInstance != null) {
			if (mInstance.mSQLiteDatabase != null)
				mInstance.mSQLiteDatabase = null;
			mInstance = null;
		}
	}
	
	/*
	 * 获取渠道commodityId 数组
	 */
	public ArrayList<Integer> getChannelCommodityIdArray(int channel) {
		// Collects the commodity id of every row for the channel. Duplicates are kept, since the
		// distinct query also selects the unique _ID column. The list is empty when the channel
		// has no rows.
		ArrayList<Integer> channelIdArray = new ArrayList<Integer>();
		Cursor cur = null;
		// If query throws, cur is never assigned, so the close in the catch does nothing and the
		// method returns an empty list.
		try {
			cur = mSQLiteDatabase.query(true, TABLE_BASIC_CHANNELCOMMODITY, null, 
			AckChannelCommodityColumns.TABLE_ID + "=?", 
			new String[]{Integer.toString(channel)}, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int cId = cur.getInt(cur
						.getColumnIndex(AckChannelCommodityColumns.TABLE_CID));
				channelIdArray.add(Integer.valueOf(cId));

			} while (cur.moveToNext());

		}

		if (cur != null) {
			cur.close();
		}
		return channelIdArray;
	}
	
	/*
	 * 取当前某个渠道对应商品的价格信息
	 */
	public FormChannelFranchiserCommodity getChannelCommodityInfo(int channel, int commodity) {
		// The query filters on commodity id only, and the loop then picks the first row whose
		// channel id matches. The result is null when no row pairs this channel with the
		// commodity.
		FormChannelFranchiserCommodity ele = null;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CHANNELCOMMODITY, null, 
				AckChannelCommodityColumns.TABLE_CID + "=?", 
				new String[] { Integer.toString(commodity)}, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			do {
				int channelid = cur
						.getInt(cur.getColumnIndex(AckChannelCommodityColumns.TABLE_ID));
				if (channel == channelid) {
					ele = new FormChannelFranchiserCommodity();

					ele.setPriceMode(cur.getInt(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_PRICEMODE)));
					ele.setBigLimitPrice(cur.getString(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_BIGLIMITPRICE)));
					ele.setBigPrice(cur.getString(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_BIGPRICE)));
					ele.setSmallLimitPrice(cur.getString(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_SMALLLIMITPRICE)));
					ele.setSmallPrice(cur.getString(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_SMALLPRICE)));

					// The cursor is closed here because the early return skips the close after the
					// loop.
					cur.close();
					return ele;
				}

			} while (cur.moveToNext());

		}

		if (cur != null) {
			cur.close();
		}
		return ele;
	}
	
	/*
	 * 取当前某个渠道对应商品的退货价格信息
	 */
	public FormChannelFranchiserCommodity getChannelReturnCommodityInfo(int channel, int commodity) {
		// Uses the same lookup as getChannelCommodityInfo, but loads the return-price columns into
		// the same setters. For example, big_returnprice goes into bigPrice and
		// biglimit_returnprice into bigLimitPrice, so callers read return prices through the
		// normal getters.
		FormChannelFranchiserCommodity ele = null;
		Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_CHANNELCOMMODITY, null, 
				AckChannelCommodityColumns.TABLE_CID + "=?", new String[] { Integer.toString(commodity)}, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int channelid = cur
						.getInt(cur.getColumnIndex(AckChannelCommodityColumns.TABLE_ID));
				if (channel == channelid) {
					ele = new FormChannelFranchiserCommodity();

					ele.setPriceMode(cur.getInt(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_PRICEMODE)));
					ele.setBigLimitPrice(cur.getString(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_BIGLIMITRETURNPRICE)));
					ele.setBigPrice(cur.getString(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_BIGRETURNPRICE)));
					ele.setSmallLimitPrice(cur.getString(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_SMALLLIMITRETURNPRICE)));
					ele.setSmallPrice(cur.getString(cur
							.getColumnIndex(AckChannelCommodityColumns.TABLE_SMALLRETURNPRICE)));

					cur.close();
					return ele;
				}

			} while (cur.moveToNext());

		}

		if (cur != null) {
			cur.close();
		}
		return ele;
	}		
}
