/*
 * Runs a commodity search for one shop visit off the UI thread and hands the result back through a
 * Handler. doInBackground reads the search inputs from its parameters and loads the commodity list
 * from the database when none is passed. filterData then picks candidate rows by scanned barcode,
 * name words or letter initials. For each first-level sort it keeps the candidates that fall in
 * that sort or its sub-sorts, building a summary row and a detail row with prices, remaining
 * competitor stock, and this visit's order and gift quantities. onPostExecute posts the form with
 * what = 0, and onCancelled drops the held references.
 */
package com.zenvotec.crm.visit.jgbf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.db.DatabaseAccessor;
import com.zenvotec.crm.visit.LastOrderInfo;
import com.zenvotec.crm.visit.LastStockInfo;
import com.zenvotec.crm.visit.QueryLastVisitData;
import com.zenvotec.crm.visit.xlbf.GLJSearchResultForm;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Filters the commodity list by scanned barcode, keyword or pinyin initials, and groups the
 * matches under each first-level sort. The result, which carries each listed commodity's detail
 * rows, is posted to the handler with what = 0.
 */
public class CommoditySearchAsyncTask extends AsyncTask<Object, Void, GLJSearchResultForm> {
	private final static String TAG = "GLJCommoditySearchAsyncTask";
	private Context context;
	private Handler handler;

	private ArrayList<Integer> firstSortID;
	/**
	 * Keyed by the sort's position m in firstSortID, not by sort id; each value holds the summary
	 * rows (barcode, name, scale) of the matches under that sort.
	 */
	private HashMap<Integer, List<ContentValues>> secondNameMap;
	/**
	 * Same keys as secondNameMap; the detail rows are added for the same commodity in the same
	 * pass, so the i-th detail row pairs with the i-th summary row.
	 */
	private HashMap<Integer, List<ContentValues>> thirdNameMap;
	/**
	 * Candidates left after the first-stage filter; filterData clears this at the start of every
	 * run.
	 */
	private List<ContentValues> secondtNames;
	private int shopId;
	private String keyword;
	private boolean isScanning;
	private String scanBarCode;
	/**
	 * Source rows; filterData reads commodityid, commodityname, barcode, boxprice, botprice,
	 * TermialChannelPriceModify, scalename, unit, competebignum and competesmallnum, so a list
	 * passed in through params[4] needs the same keys.
	 */
	private List<ContentValues> commdityInfo;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseAccessor databaseAccessor;
	/**
	 * Set from GpsUtils.isAllDigitalByNum(keyword, 4); when true, a keyword that does not start
	 * with a letter is matched against barcodes instead of name words.
	 */
	private boolean isQueryBar = false;
	/**
	 * Used as the visittime value in every visit query, so it selects this visit's stock and order
	 * rows.
	 */
	private String startTime;
	/**
	 * 1 keeps only commodities ordered in this visit and 2 only those with stock entered; any
	 * other value adds no restriction, and a scan ignores it.
	 */
	private int orderType = 0;

	/**
	 * Only the first matching row is read.
	 */
	private final String queryStockStr = " select b.bignum,b.smallnum  from  check_store_msg b  where  b.commdityid = ? and b.shopid = ? and b.visittime = ?";
	/**
	 * Rows with num 0 supply the order quantities and other rows the gift quantities; a later row
	 * of the same kind overwrites an earlier one.
	 */
	private final String queryOrderStr = " select b.bignum,b.smallnum, b.num  from  sales_order_msg b  where  b.commdityid = ? and b.shopid = ? and b.visittime = ?";

	/**
	 * db serves the sort, commodity and visit-id queries, while databaseAccessor.getDB() serves
	 * the per-commodity stock and order lookups in filterData.
	 */
	public CommoditySearchAsyncTask(Context context, Handler handler, int shopId, ArrayList<Integer> firstSortID, String startTime, SQLiteDatabase db, DatabaseAccessor databaseAccessor) {
		this.context = context;
		this.handler = handler;
		this.shopId = shopId;
		this.startTime = startTime;
		this.firstSortID = firstSortID;
		this.mSQLiteDatabase = db;
		this.databaseAccessor = databaseAccessor;
		secondtNames = new LinkedList<ContentValues>();
		secondNameMap = new HashMap<Integer, List<ContentValues>>();
		thirdNameMap = new HashMap<Integer, List<ContentValues>>();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 根据分类号（含其下级分类）查询商品ID<BR>
	 * 
	 * */
	private int[] getCommodityNamebySortId(SQLiteDatabase sqlite, int sortid) {
		int[] commodityName = new int[0];
		String codname = "";
		boolean flag = false;
		if (sortid != 0) {

			ArrayList<Integer> sortidarray = new ArrayList<Integer>();

			sortidarray.add(sortid);

			// size() is re-read on each pass, so the ids appended inside the loop are visited too,
			// giving a breadth-first walk of the whole subtree.
			for (int i = 0; i < sortidarray.size(); i++) {
				Cursor cur = null;
				try {
					cur = sqlite.query(false, "table_dn_querycommoditysortack", new String[] { "sortid" }, "psortid=" + String.valueOf(sortidarray.get(i)), null, null, null, null, null);

				} catch (Exception e) {
					if (flag) {
						cur.close();
					}
				}
				if (cur.moveToFirst()) {
					do {
						int id = cur.getInt(cur.getColumnIndex("sortid"));
						sortidarray.add(id);
					} while (cur.moveToNext());
				}

				if (cur != null) {
					cur.close();
				}
			}
			// For example, sort 5 with children 7 and 8, where 8 has child 12, gives "[5, 7, 8,
			// 12]"; stripping the brackets leaves "5, 7, 8, 12" for the IN clause.
			codname = sortidarray.toString();
			codname = codname.substring(1, codname.length() - 1);
		}
		Cursor mCursor = null;
		try {
			// An empty selection for sort 0 leaves the query unfiltered.
			mCursor = sqlite.query(false, "table_dn_querybasiccommodityack", new String[] { "commodityid" }, sortid == 0 ? "" : "sortid in (" + codname + ")", null, null, null, null, null);

		} catch (Exception e) {
			if (flag) {
				mCursor.close();
			}
		}
		if (mCursor != null && mCursor.moveToFirst()) {
			commodityName = new int[mCursor.getCount()];
			int index = 0;

			do {
				int commodityID = mCursor.getInt(mCursor.getColumnIndex("commodityid"));
				commodityName[index++] = commodityID;
			} while (mCursor.moveToNext());
		}

		if (mCursor != null) {
			mCursor.close();
		}

		return commodityName;
	}

	/**
	 * 对数据过滤 <BR>
	 * 
	 * */
	private GLJSearchResultForm filterData() {
		// Set when the keyword begins with a letter; the first stage then keeps every row, and the
		// match on initials happens later, once per sort.
		boolean isSZM = false;
		int infoCount = commdityInfo.size();
		GLJSearchResultForm mCommodityForm = new GLJSearchResultForm();

		/* 用来保存本次拜访库存、下单过的商品ID */
		ArrayList<Integer> stockCommodityID = new ArrayList<Integer>();
		ArrayList<Integer> orderCommodityID = new ArrayList<Integer>();

		secondtNames.clear();
		secondNameMap.clear();
		thirdNameMap.clear();
		stockCommodityID.clear();
		orderCommodityID.clear();

		/* 过滤出匹配条码或者关键字的信息 */
		if (isScanning) {
			for (int i = 0; i < infoCount; i++) {
				// A scan keeps only the first row whose barcode contains the scanned code.
				if (commdityInfo.get(i).getAsString("barcode").contains(scanBarCode)) {
					secondtNames.add(commdityInfo.get(i));
					break;
				}
			}
		} else if (!TextUtils.isEmpty(keyword) && (keyword.getBytes()[0] >= 97 && keyword.getBytes()[0] <= 122 || keyword.getBytes()[0] >= 65 && keyword.getBytes()[0] <= 90)) {
			// The first byte of the keyword lies in the ASCII a–z or A–Z range.
			isSZM = true;
			for (int i = 0; i < infoCount; i++) {
				secondtNames.add(commdityInfo.get(i));
			}
		} else if (!TextUtils.isEmpty(keyword)) {
			for (int i = 0; i < infoCount; i++) {

				if (!isQueryBar) {
					// Words are ANDed: every non-blank word must occur in the name, so "cola 500"
					// matches only names containing both; a keyword of only spaces leaves
					// isContain false and matches nothing.
					String[] keyWordStr = keyword.split(" ");
					boolean isContain = false;
					for (int k = 0; k < keyWordStr.length; k++) {
						if (keyWordStr[k].trim().length() != 0) {
							if (commdityInfo.get(i).getAsString("commodityname").contains(keyWordStr[k])) {
								isContain = true;
							} else {
								isContain = false;
								break;
							}
						}
					}
					if (isContain)
						secondtNames.add(commdityInfo.get(i));
				} else if (commdityInfo.get(i).getAsString("barcode").contains(keyword)) {
					secondtNames.add(commdityInfo.get(i));
				}

			}
		} else {
			// An empty keyword keeps every row.
			for (int i = 0; i < infoCount; i++) {
				secondtNames.add(commdityInfo.get(i));
			}
		}

		/* 获取本次拜访库存和下单数据中的商品ID */
		getStockCommodityID(stockCommodityID);
		getOrderCommodityID(orderCommodityID);

		int sortNum = firstSortID.size();
		// 遍历分类
		for (int m = 0; m < sortNum; m++) {
			// A candidate is checked against every sort, so one that belongs to several sorts is
			// listed under each of them.
			int secondSize = secondtNames.size();
			int j = 0;
			int index = 0;

			int[] arrayID = null;
			arrayID = getCommodityNamebySortId(mSQLiteDatabase, firstSortID.get(m));
			for (j = 0; j < secondSize; j++) {
				ContentValues contentValues = new ContentValues();
				boolean isContain = false;
				if (isSZM) {
					// Each non-blank word, upper-cased, must occur in the initials string that
					// GpsUtils.GB2PinyinSzmStr returns for the name.
					String[] keyWordStr = keyword.split(" ");
					String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j).getAsString("commodityname"));
					for (int k = 0; k < keyWordStr.length; k++) {
						if (keyWordStr[k].trim().length() != 0) {

							if (pingyin.contains(keyWordStr[k].toUpperCase())) {
								isContain = true;
							} else {
								isContain = false;
								break;
							}
						}
					}
					if (!isContain)//判断商品名拼音首字母是否与搜索字符一致
						continue;
				}
				int commodityId = secondtNames.get(j).getAsInteger("commodityid");
				/* 只保留本次拜访已下单的商品 */
				if (orderType == 1 && !isScanning) {
					// A linear search; i reaching orderCount means the commodity was not ordered
					// in this visit, so it is skipped.
					int i = 0;
					int orderCount = orderCommodityID.size();
					for (; i < orderCount; i++) {
						if (commodityId == orderCommodityID.get(i))
							break;
					}
					if (i >= orderCount)
						continue;
				}
				/* 只保留本次拜访已录入库存的商品 */
				else if (orderType == 2 && !isScanning) {
					int i = 0;
					int stockCount = stockCommodityID.size();
					for (; i < stockCount; i++) {
						if (commodityId == stockCommodityID.get(i))
							break;

					}
					if (i >= stockCount)
						continue;
				}

				// When index ends equal to arrayID.length, the commodity is not in this sort and
				// nothing is added.
				for (index = 0; index < arrayID.length; index++) {
					if (arrayID[index] == commodityId) {
						break;
					}
				}

				if (index < arrayID.length) {
					contentValues.put("barcode", secondtNames.get(j).getAsString("barcode"));
					contentValues.put("commodityname", secondtNames.get(j).getAsString("commodityname"));
					contentValues.put("scalename", secondtNames.get(j).getAsString("scalename"));
					if (secondNameMap.containsKey(m)) {
						secondNameMap.get(m).add(contentValues);
					} else {
						List<ContentValues> names = new LinkedList<ContentValues>();
						names.add(contentValues);
						secondNameMap.put(m, names);
					}
					ContentValues childValue = new ContentValues();
					// A missing or empty price counts as 0, and prices are stored with two
					// decimals, so "3.5" becomes "3.50".
					float bigPriceMoney = 0;
					String boxPrice = secondtNames.get(j).getAsString("boxprice");
					if (boxPrice != null && boxPrice.length() > 0) {
						bigPriceMoney = GpsUtils.strToFloat(boxPrice);
					}

					float smallPriceMoney = 0;
					String botPrice = secondtNames.get(j).getAsString("botprice");
					if (botPrice != null && botPrice.length() > 0) {
						smallPriceMoney = GpsUtils.strToFloat(botPrice);
					}

					childValue.put("boxprice", String.format("%.2f", bigPriceMoney));
					childValue.put("botprice", String.format("%.2f", smallPriceMoney));
					childValue.put("TermialChannelPriceModify", secondtNames.get(j).getAsInteger("TermialChannelPriceModify").intValue());
					childValue.put("commodityid", commodityId);
					childValue.put("unit", secondtNames.get(j).getAsString("unit"));
					childValue.put("barcode", secondtNames.get(j).getAsString("barcode"));

					// The base competitor quantities are the row's competebignum and
					// competesmallnum, which readCommdityInfoFromDB builds as last stock plus last
					// order.
					int stockBig = secondtNames.get(j).getAsInteger("competebignum");
					int stockSmall = secondtNames.get(j).getAsInteger("competesmallnum");
					Cursor cursor = databaseAccessor.getDB().rawQuery(queryStockStr, new String[] { String.valueOf(commodityId), String.valueOf(shopId), startTime });

					if (cursor.moveToFirst()) {
						String bigNumStr = cursor.getString(cursor.getColumnIndex("bignum"));
						String smallNumStr = cursor.getString(cursor.getColumnIndex("smallnum"));
						childValue.put("bignum", bigNumStr);
						childValue.put("smallnum", smallNumStr);

						// When a stock entry exists, the remaining quantity is the base minus the
						// entered amount, floored at 0: base 10 and entered "4" give "6", while
						// entered "12" gives 0. An empty entered string leaves the key unset.
						if (bigNumStr.length() > 0) {
							int realBig = stockBig - GpsUtils.strToInt(bigNumStr);
							if (realBig > 0)
								childValue.put("competebignum", String.valueOf(realBig));
							else
								childValue.put("competebignum", 0);
						}

						if (smallNumStr.length() > 0) {
							int realSmall = stockSmall - GpsUtils.strToInt(smallNumStr);
							if (realSmall > 0)
								childValue.put("competesmallnum", String.valueOf(realSmall));
							else
								childValue.put("competesmallnum", 0);
						}
					} else {
						/* 这里处理若用户在删除了拜访数据,竞品库存为  竞品店内库存+上次整箱累加数*/ 
						childValue.put("competebignum", String.valueOf(stockBig));
						childValue.put("competesmallnum", String.valueOf(stockSmall));
					}

					/* 查询该商品在本次拜访的下单数据 */
					Cursor orderCursor = databaseAccessor.getDB().rawQuery(queryOrderStr, new String[] { String.valueOf(commodityId), String.valueOf(shopId), startTime });
					// Each order row writes into the same childValue, so the keys stay unset when
					// there are no rows.
					if (orderCursor != null && orderCursor.getCount() > 0) {
						orderCursor.moveToFirst();
						do {
							String bigNumStr = orderCursor.getString(orderCursor.getColumnIndex("bignum"));
							String smallNumStr = orderCursor.getString(orderCursor.getColumnIndex("smallnum"));
							int num = orderCursor.getInt(orderCursor.getColumnIndex("num"));

							if (num == 0) {
								childValue.put("orderbig", bigNumStr);
								childValue.put("ordersmall", smallNumStr);
							} else {
								childValue.put("giftbignum", bigNumStr);
								childValue.put("giftsmallnum", smallNumStr);
							}
						} while (orderCursor.moveToNext());
					}

					if (thirdNameMap.containsKey(m)) {
						thirdNameMap.get(m).add(childValue);
					} else {
						List<ContentValues> names = new LinkedList<ContentValues>();
						names.add(childValue);
						thirdNameMap.put(m, names);
					}

					if (cursor != null) {
						cursor.close();
					}

					if (orderCursor != null) {
						orderCursor.close();
					}
				}
			}
		}

		// The detail list is the full source list, not only the matches.
		mCommodityForm.setCommodityName(secondNameMap);
		mCommodityForm.setCommodityDetailMap(thirdNameMap);
		mCommodityForm.setCommodityDetail(commdityInfo);

		return mCommodityForm;
	}

	/**
	 * 获取本次拜访的订货商品ID <BR>
	 */
	private void getOrderCommodityID(ArrayList<Integer> orderCommodityID) {
		Cursor cur = null;
		String[] columns = { "commdityid" };
		String selection = "visittime = ?";
		String[] selectionArgs = { startTime };
		cur = Database.query(mSQLiteDatabase, false, "sales_order_msg", columns, selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
				orderCommodityID.add(commodityId);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 获取本次拜访的库存商品ID <BR>
	 */
	private void getStockCommodityID(ArrayList<Integer> stockCommodityID) {
		Cursor cur = null;
		String[] columns = { "commdityid" };
		String selection = "visittime = ?";
		String[] selectionArgs = { startTime };
		cur = Database.query(mSQLiteDatabase, false, "check_store_msg", columns, selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
				stockCommodityID.add(commodityId);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * 获取该商品上次拜访的库存数（大、小数量）<BR>
	 * 
	 * @param commodityId
	 * @return
	 */
	private int[] getLastStock(int commodityId) {
		int[] stockNum = new int[2];
		LastStockInfo lastStockInfo = QueryLastVisitData.getLastStockDataByCommodityId(mSQLiteDatabase, shopId, commodityId);
		if (lastStockInfo != null) {
			stockNum[0] = lastStockInfo.getBigNum();
			stockNum[1] = lastStockInfo.getSmallNum();
		}
		return stockNum;
	}

	/**
	 * 获取该商品上次拜访的订货数（大、小数量）<BR>
	 * 
	 * @param commodityId
	 * @return
	 */
	private int[] getLastOrder(int commodityId) {
		int[] orderNum = new int[2];
		LastOrderInfo lastOrderInfo = QueryLastVisitData.getLastOrderDataByCommodityId(mSQLiteDatabase, shopId, commodityId);
		if (lastOrderInfo != null) {
			orderNum[0] = lastOrderInfo.getBigNum();
			orderNum[1] = lastOrderInfo.getSmallNum();
		}
		return orderNum;
	}

	/**
	 * 从数据库读取商品数据
	 * */
	private void readCommdityInfoFromDB() {
		commdityInfo = new ArrayList<ContentValues>();
		ArrayList<BasicCommodityForm> formList = Commodity.getAllCommodityInfo(mSQLiteDatabase);
		BasicCommodityForm form = null;
		ContentValues contentValues = null;
		int size = formList.size();
		for (int i = 0; i < size; i++) {
			form = formList.get(i);
			contentValues = new ContentValues();
			int commdityID = form.getCommodityID();
			contentValues.put("commodityid", commdityID);
			String name = form.getCommodityName();

			contentValues.put("commodityname", name);
			// 获取商品价格，顺序：大价格、小价格
			String[] price = Commodity.getCommodityPrice(mSQLiteDatabase, commdityID, 0, false, false);

			contentValues.put("botprice", price[1]);
			contentValues.put("boxprice", price[0]);
			contentValues.put("TermialChannelPriceModify", GpsUtils.strToInt(price[2]));

			String scale = form.getScaleName();
			contentValues.put("scalename", scale);
			contentValues.put("unit", form.getUnit());
			contentValues.put("barcode", form.getBarCode());
			/* 整相对于零的比例 */
			contentValues.put("bots", form.getBots());

			int[] lastStock = getLastStock(commdityID);
			int[] lastOrder = getLastOrder(commdityID);
			// Last stock of 3 boxes plus a last order of 2 gives a competitor base of 5.
			int realBigNum = lastStock[0] + lastOrder[0];
			int realSmallNum = lastStock[1] + lastOrder[1];
			contentValues.put("competebignum", realBigNum);
			contentValues.put("competesmallnum", realSmallNum);
			commdityInfo.add(contentValues);
		}
	}

	/**
	 * get information and use filterData
	 * <p>
	 * information include : keyword , isScanning , orderType , scanBarCode , commodity list
	 * 
	 * @param params
	 * */
	@SuppressWarnings("unchecked")
	@Override
	protected GLJSearchResultForm doInBackground(Object... params) {
		GLJSearchResultForm form = null;
		try {
			keyword = (String) params[0];
			isScanning = (Boolean) params[1];
			orderType = (Integer) params[2];
			scanBarCode = (String) params[3];
			commdityInfo = (List<ContentValues>) params[4];

			if (commdityInfo == null || commdityInfo.size() <= 0) {
				readCommdityInfoFromDB();
			}

			// Computed after the list is ready and before filtering, because filterData reads it.
			isQueryBar = GpsUtils.isAllDigitalByNum(keyword, 4);
			form = filterData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return form;
	}

	@Override
	protected void onPostExecute(GLJSearchResultForm form) {
		super.onPostExecute(form);

		// Sent with what = 0 even when the form is null.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = form;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}

	@Override
	protected void onCancelled() {
		// AsyncTask does not call onPostExecute after cancellation, so clearing the handler here
		// stops any message from being posted.
		super.onCancelled();

		if (context != null) {
			context = null;
		}

		if (handler != null) {
			handler = null;
		}

		scanBarCode = null;

		commdityInfo = null;

		secondNameMap = null;
		secondtNames = null;
		thirdNameMap = null;
		databaseAccessor = null;
		mSQLiteDatabase = null;
	}

}
