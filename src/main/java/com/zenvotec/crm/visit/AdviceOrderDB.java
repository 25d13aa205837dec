/*
 * Keeps the order lines of a visit in the SQLite table table_work_adviceorder, keyed by commodity,
 * commodity type, order type and the visit id from PrefsSys, with one row per batch for
 * term-tracked commodities in type 1. Save and delete methods upsert or remove rows by that key.
 * Read methods turn rows back into ContentValues for screens and fall back to a price picked by
 * getPriceMode when a commodity has no row. The getTotalPrice overloads sum totals.
 * getOrderDataStr and getModifyOrder pack the rows, and rows of table_work_giftsorder, for
 * submission, while getDiscount and executePolicy work on WorkAdviceOrder records through LitePal.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.basicinfo.ChannelCommodityDB;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FranchiserCommodityDB;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.printbill.BillItem;
import com.zenvotec.crm.database.WorkAdviceOrder;
import com.zenvotec.crm.ordermanager.DnOrderQueryProtocol;
import com.zenvotec.crm.ordermanager.OrderDetail;
import com.zenvotec.crm.ordermanager.OrderGift;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.crm.visit.todaycheck.FormCommodityRec;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Direct queries use the inherited mSQLiteDatabase handle; most inserts, updates and existence
 * checks go through DBUtils, and the WorkAdviceOrder methods go through LitePal's DataSupport.
 */
public class AdviceOrderDB extends DBTableManager {
	/**
	 * Also passed as a plain name to the DBUtils helpers, so the schema below and MsgOrderColumns
	 * must stay in step with each other.
	 */
	public static final String TABLE_WORK_ADVICEORDER = "table_work_adviceorder";
	/**
	 * These are ContentValues keys only, not columns: gift quantities are stored in the bignum and
	 * smallnum columns with commoditytype 2 and moved to these keys on read, so one ContentValues
	 * can carry both the ordinary and the gift quantities of a commodity.
	 */
	public static final String GIFTBIGNUM = "giftbignum";
	public static final String GIFTSMALLNUM = "giftsmallnum";
	/**
	 * Keys for the stock on hand of a car-sale batch, filled only by getCarSaleData.
	 */
	private static final String STOCKBIGNUM = "stockbignum";
	private static final String STOCKSMALLNUM = "stocksmallnum";
	/**
	 * Quantities and prices are TEXT columns, so an empty string marks an unset value; productcode
	 * and productdate are filled only for batch-level rows.
	 */
	public static final String CREATE_TABLE_WORK_ADVICEORDER = "CREATE TABLE IF NOT EXISTS table_work_adviceorder ("
			+ MsgOrderColumns._ID  + " INTEGER PRIMARY KEY,"
			+ MsgOrderColumns.TABLE_VISITID + " TEXT,"
			+ MsgOrderColumns.TABLE_SHOPID + " INTEGER,"
			+ MsgOrderColumns.TABLE_COMMODITYID + " INTEGER,"
			+ MsgOrderColumns.TABLE_BIGNUM + " TEXT,"
			+ MsgOrderColumns.TABLE_SMALLNUM + " TEXT,"
			+ MsgOrderColumns.TABLE_BIGPRICE + " TEXT,"
			+ MsgOrderColumns.TABLE_SMALLPRICE + " TEXT,"
			+ MsgOrderColumns.TABLE_TYPE + " INTEGER,"
			+ MsgOrderColumns.TABLE_CODE + " TEXT,"
			+ MsgOrderColumns.TABLE_PRODUCT_DATE + " TEXT,"
			+ MsgOrderColumns.TABLE_COVER_TYPE + " INTEGER,"
			+ MsgOrderColumns.TABLE_MANAGER_CHECK + " TEXT,"
			+ MsgOrderColumns.TABLE_COMMODITYTYPE + " INTEGER )";
	/**
	 * Shared instance created lazily by getInstance; several methods call getInstance() internally
	 * to reach the other helpers of this class.
	 */
	private static AdviceOrderDB mInstance = null;

	/**
	 * Returns the cached instance, building one on the first call or after clearInstance has
	 * dropped it.
	 */
	public static AdviceOrderDB getInstance() {
		if (mInstance == null) {
			mInstance = new AdviceOrderDB();
		}
		return mInstance;
	}

	/**
	 * Only drops the static reference; the next getInstance call builds a new instance.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	/**
	 * functional 向表中添加订货数据
	 * 
	 * @param ContentValues
	 *            cv [bignum,smallnum,commodityid,bigprice,smallprice];
	 * @return void;
	 */
	public void saveOrderData(ContentValues cv, int commodityType, int type) {
		// Builds a fresh row from cv and upserts it. The key is commodity id, commodity type,
		// order type and current visit id, plus the product code when the commodity's hasTerm is 1
		// and type is 1. Visit id always comes from PrefsSys rather than from cv, while shop id,
		// cover type and manager check are copied from cv unchanged.
		ContentValues resultcv = new ContentValues();
		int hasTerm;
		String bigNum;
		String smallNum;
		String batch;
		String date;
		String bigprice = cv.getAsString(MsgOrderColumns.TABLE_BIGPRICE);
		String smallprice = cv.getAsString(MsgOrderColumns.TABLE_SMALLPRICE);
		// Gift input (commodity type 2) arrives under the giftbignum/giftsmallnum keys that
		// getOrderData fills, but is written to the same bignum/smallnum columns as ordinary
		// lines.
		if (commodityType == 2) {
			bigNum = cv.getAsString(GIFTBIGNUM);
			smallNum = cv.getAsString(GIFTSMALLNUM);
		} else {
			bigNum = cv.getAsString(MsgOrderColumns.TABLE_BIGNUM);
			smallNum = cv.getAsString(MsgOrderColumns.TABLE_SMALLNUM);
		}
		// Precondition: cv must hold commodityid, which is unboxed into an int, and the chosen
		// quantity and price strings must be non-null, because their length() is read below; a
		// missing value throws before anything is written.
		int commodityID = cv.getAsInteger(MsgOrderColumns.TABLE_COMMODITYID);
		hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(
				commodityID).getHasTerm();
		if (bigNum.length() == 0)
			bigNum = "";
		resultcv.put(MsgOrderColumns.TABLE_BIGNUM, bigNum);
		if (smallNum.length() == 0)
			smallNum = "";
		resultcv.put(MsgOrderColumns.TABLE_SMALLNUM, smallNum);
		resultcv.put(MsgOrderColumns.TABLE_COMMODITYID, commodityID);
		// A non-empty price goes through GpsUtils.priceStrToLong and back through longToPriceStr,
		// so the stored text is in the form longToPriceStr produces; an empty price stays empty.
		resultcv.put(MsgOrderColumns.TABLE_BIGPRICE,
				(bigprice.length() == 0) ? "" : GpsUtils
						.longToPriceStr(GpsUtils.priceStrToLong(bigprice)));
		resultcv.put(MsgOrderColumns.TABLE_SMALLPRICE,
				(smallprice.length() == 0) ? "" : GpsUtils
						.longToPriceStr(GpsUtils.priceStrToLong(smallprice)));
		resultcv.put(MsgOrderColumns.TABLE_COMMODITYTYPE, commodityType);
		resultcv.put(MsgOrderColumns.TABLE_VISITID, PrefsSys.getVisitId());
		resultcv.put(MsgOrderColumns.TABLE_SHOPID, cv
				.getAsInteger(MsgOrderColumns.TABLE_SHOPID));
		resultcv.put(MsgOrderColumns.TABLE_TYPE, type);
		resultcv.put(MsgOrderColumns.TABLE_COVER_TYPE,
				cv.getAsInteger(MsgOrderColumns.TABLE_COVER_TYPE));

		resultcv.put(MsgOrderColumns.TABLE_MANAGER_CHECK,
				cv.getAsString(MsgOrderColumns.TABLE_MANAGER_CHECK));
		// Batch branch: the key gains productcode, and productcode/productdate are read from cv
		// under the same names the columns use. Example: one commodity sold from batches A and B
		// in the same visit leaves two rows, and saving A again updates only row A.
		if (hasTerm == 1 && type == 1) {
			batch = cv.getAsString("productcode");
			date = cv.getAsString("productdate");
			resultcv.put(MsgOrderColumns.TABLE_CODE, batch);
			resultcv.put(MsgOrderColumns.TABLE_PRODUCT_DATE, date);
			if (DBUtils.getInstance().isExistby3IdAnd2Str(
					TABLE_WORK_ADVICEORDER, MsgOrderColumns.TABLE_COMMODITYID,
					commodityID, MsgOrderColumns.TABLE_COMMODITYTYPE,
					commodityType, MsgOrderColumns.TABLE_TYPE, type,
					MsgOrderColumns.TABLE_VISITID, PrefsSys.getVisitId(),
					MsgOrderColumns.TABLE_CODE, batch)) {
				DBUtils.getInstance().updateTable(TABLE_WORK_ADVICEORDER,
						resultcv, MsgOrderColumns.TABLE_COMMODITYID
								+ "=? and "
								+ MsgOrderColumns.TABLE_COMMODITYTYPE
								+ " = ? and " + MsgOrderColumns.TABLE_TYPE
								+ " = ? and " + MsgOrderColumns.TABLE_VISITID
								+ " = ? and " + MsgOrderColumns.TABLE_CODE
								+ " = ?",
						new String[] { Integer.toString(commodityID),
								Integer.toString(commodityType),
								Integer.toString(type), PrefsSys.getVisitId(),
								batch });
			} else {
				DBUtils.getInstance().AddData(resultcv, TABLE_WORK_ADVICEORDER);
			}
		} else if (DBUtils.getInstance().isExistbyIdAnd3Str(
				TABLE_WORK_ADVICEORDER, MsgOrderColumns.TABLE_COMMODITYID,
				commodityID, MsgOrderColumns.TABLE_VISITID,
				PrefsSys.getVisitId(), MsgOrderColumns.TABLE_COMMODITYTYPE,
				Integer.toString(commodityType), MsgOrderColumns.TABLE_TYPE,
				Integer.toString(type))) {
			// Non-batch path: an existing row with the same commodity, visit, commodity type and
			// order type is overwritten. The product code columns are not part of resultcv here,
			// so the update leaves whatever the row already held in them.
			DBUtils.getInstance().updateTable(
					TABLE_WORK_ADVICEORDER,
					resultcv,
					MsgOrderColumns.TABLE_COMMODITYID
							+ "=? and "
							+ MsgOrderColumns.TABLE_VISITID
							+ " = ? and "
							+ MsgOrderColumns.TABLE_COMMODITYTYPE
							+ " = ? and " + MsgOrderColumns.TABLE_TYPE
							+ " = ?",
					new String[] { Integer.toString(commodityID),
							PrefsSys.getVisitId(),
							Integer.toString(commodityType),
							Integer.toString(type) });
		} else {
			// No matching row exists, so a new one is inserted and SQLite assigns _id as the
			// INTEGER PRIMARY KEY.
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_ADVICEORDER);
		}
	}

	/**
	 * Upserts a row from a FormCommodityRec, taking visit and shop from the form rather than
	 * PrefsSys. The key is visit, commodity, order type and commodity type. Shop id is written but
	 * not matched, and no product code or date is written, so batch-level rows are not told apart
	 * here.
	 */
	public void saveOrderRec(FormCommodityRec form) {
		ContentValues resultcv = new ContentValues();
		resultcv.put(MsgOrderColumns.TABLE_VISITID, form.getVisitId());
		resultcv.put(MsgOrderColumns.TABLE_SHOPID, form.getShopId());
		resultcv.put(MsgOrderColumns.TABLE_COMMODITYID, form.getId());
		resultcv.put(MsgOrderColumns.TABLE_TYPE, form.getType());
		resultcv.put(MsgOrderColumns.TABLE_COMMODITYTYPE,
				form.getCommodityType());
		resultcv.put(MsgOrderColumns.TABLE_BIGNUM, form.getBigNum());
		resultcv.put(MsgOrderColumns.TABLE_SMALLNUM, form.getSmallNum());
		resultcv.put(MsgOrderColumns.TABLE_BIGPRICE, form.getBigPrice());
		resultcv.put(MsgOrderColumns.TABLE_SMALLPRICE, form.getSmallPrice());
		resultcv.put(MsgOrderColumns.TABLE_COVER_TYPE, form.getCoverType());
		resultcv.put(MsgOrderColumns.TABLE_MANAGER_CHECK,
				form.getManagerCheck());
		final String selections = MsgOrderColumns.TABLE_VISITID
				+ " =? "
				+ " and "
				+ MsgOrderColumns.TABLE_COMMODITYID
				+ " =? "
				+ " and "
				+ MsgOrderColumns.TABLE_TYPE
				+ " =? "
				+ " and "
				+ MsgOrderColumns.TABLE_COMMODITYTYPE + " =? ";
		final String[] selectionArgs = { form.getVisitId(),
				Integer.toString(form.getId()), Integer.toString(form.getType()),
				Integer.toString(form.getCommodityType()) };
		// The update runs on the inherited mSQLiteDatabase with the same selection used for the
		// existence check, so only the matched rows change.
		if (DBUtils.getInstance().isExistbyCondition(TABLE_WORK_ADVICEORDER,
				selections, selectionArgs)) {
			mSQLiteDatabase.update(TABLE_WORK_ADVICEORDER, resultcv, selections, selectionArgs);
		} else {
			DBUtils.getInstance().AddData(resultcv, TABLE_WORK_ADVICEORDER);
		}
	}
	/**
	 * Removes rows by the same key rules as saveOrderData. For a hasTerm commodity in type 1, only
	 * the row of the productcode in cv goes; otherwise every row of that commodity, commodity
	 * type, type and current visit goes. A null cv does nothing, and a non-null cv must contain
	 * commodityid.
	 */
	public void deleteOrderData(ContentValues cv, int commodityType, int type) {
		if(cv != null){
			int commodityID = cv.getAsInteger(MsgOrderColumns.TABLE_COMMODITYID);
			String batch;
			if (CommodityDB.getInstance().getCommodityDatailInfo(commodityID)
					.getHasTerm() == 1 && type == 1) {
				batch = cv.getAsString("productcode");
				DBUtils.getInstance().delete(
						TABLE_WORK_ADVICEORDER,
						MsgOrderColumns.TABLE_COMMODITYID
								+ " = ? and "
								+ MsgOrderColumns.TABLE_COMMODITYTYPE
								+ " = ? and " + MsgOrderColumns.TABLE_VISITID
								+ " = ? and " + MsgOrderColumns.TABLE_CODE
								+ " = ? and " + MsgOrderColumns.TABLE_TYPE
								+ " = ?",
						new String[] { Integer.toString(commodityID),
								String.valueOf(commodityType),
								PrefsSys.getVisitId(), batch,
								Integer.toString(type) });
			} else {
				DBUtils.getInstance().delete(
						TABLE_WORK_ADVICEORDER,
						MsgOrderColumns.TABLE_COMMODITYID
								+ " = ? and "
								+ MsgOrderColumns.TABLE_COMMODITYTYPE
								+ " = ? and " + MsgOrderColumns.TABLE_VISITID
								+ " = ? and " + MsgOrderColumns.TABLE_TYPE
								+ " = ?",
						new String[] { String.valueOf(commodityID),
								String.valueOf(commodityType),
								PrefsSys.getVisitId(), String.valueOf(type) });
			}
		}
	}
	/**
	 * functional 查询表中指定商品数据
	 * 
	 * @param HashMap
	 *            <Integer, List<ContentValues>> mSecondNameMap ContentValues object
	 *            [bignum,smallnum,commodityid,bigprice,smallprice];
	 * @return void;
	 */
	public void getOrderData(
			HashMap<Integer, List<ContentValues>> mSecondNameMap, int position,
			int commodityId, int shopId, int type) {
		// Reads every row of the commodity for the current visit and order type, whatever its
		// commodity type, and merges them into one ContentValues. That ContentValues is stored as
		// the only element of the list at position in mSecondNameMap, replacing any list already
		// there.
		List<ContentValues> listArray = new ArrayList<ContentValues>();
		Cursor cur = null;
		boolean error = false;
		try {
			cur = mSQLiteDatabase
					.query(true,
							TABLE_WORK_ADVICEORDER,
							null,
							MsgOrderColumns.TABLE_COMMODITYID + "=? and "
									+ MsgOrderColumns.TABLE_VISITID + "=? and "
									+ MsgOrderColumns.TABLE_TYPE + "=?",
							new String[] { Integer.toString(commodityId),
									PrefsSys.getVisitId(),
									Integer.toString(type) }, null, null, null,
							null);
		} catch (Exception except) {
			error = true;
		} finally {
			if (error && cur != null) {
				cur.close();
			}
		}
		// One ContentValues is reused across the loop, so rows fold together. A commodity-type 2
		// row fills the gift keys and any other row fills the ordinary keys, while shop id and
		// prices are overwritten by each row, so the last row's values stay. Example: rows (type
		// 0, bignum "3") and (type 2, bignum "1") give bignum "3" and giftbignum "1".
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			ContentValues childValues = new ContentValues();
			do {
				childValues.put(MsgOrderColumns.TABLE_COMMODITYID, commodityId);
				childValues.put(
						MsgOrderColumns.TABLE_SHOPID,
						cur.getInt(cur
								.getColumnIndex(MsgOrderColumns.TABLE_SHOPID)));
				if (cur.getInt(cur
						.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYTYPE)) == 2) {
					childValues.put(
							GIFTBIGNUM,
							cur.getString(cur
									.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM)));
					childValues.put(
							GIFTSMALLNUM,
							cur.getString(cur
									.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM)));
				} else {
					childValues.put(
							MsgOrderColumns.TABLE_BIGNUM,
							cur.getString(cur
									.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM)));
					childValues.put(
							MsgOrderColumns.TABLE_SMALLNUM,
							cur.getString(cur
									.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM)));
				}
				childValues
						.put(MsgOrderColumns.TABLE_BIGPRICE, cur.getString(cur
								.getColumnIndex(MsgOrderColumns.TABLE_BIGPRICE)));
				childValues.put(MsgOrderColumns.TABLE_SMALLPRICE, cur
						.getString(cur
								.getColumnIndex(MsgOrderColumns.TABLE_SMALLPRICE)));
			} while (cur.moveToNext());
			// Keys that no row supplied are set to empty strings, so callers can read all four
			// quantity keys without a null check.
			if (!childValues.containsKey(MsgOrderColumns.TABLE_BIGNUM)) {
				childValues.put(MsgOrderColumns.TABLE_BIGNUM, "");
			}
			if (!childValues.containsKey(MsgOrderColumns.TABLE_SMALLNUM)) {
				childValues.put(MsgOrderColumns.TABLE_SMALLNUM, "");
			}
			if (!childValues.containsKey(GIFTBIGNUM)) {
				childValues.put(GIFTBIGNUM, "");
			}
			if (!childValues.containsKey(GIFTSMALLNUM)) {
				childValues.put(GIFTSMALLNUM, "");
			}
			listArray.add(childValues);
		} else {
			// No saved row: quantities start empty, shop id is the caller's, and the default price
			// comes from the form that getPriceMode picks for this commodity and shop.
			ContentValues childValues = new ContentValues();
			childValues.put(MsgOrderColumns.TABLE_COMMODITYID, commodityId);
			childValues.put(MsgOrderColumns.TABLE_SHOPID, shopId);
			childValues.put(MsgOrderColumns.TABLE_BIGNUM, "");
			childValues.put(MsgOrderColumns.TABLE_SMALLNUM, "");
			childValues.put(GIFTBIGNUM, "");
			childValues.put(GIFTSMALLNUM, "");
			FormChannelFranchiserCommodity form = getPriceMode(commodityId,
					shopId);
			// Price mode 0 fills the base big and small prices, mode 1 fills the limit prices (the
			// upper bounds isFitCondition checks), and mode 2 fills this shop's last order prices
			// from RouteLastVisitDB. With no form, or any other mode, both prices are empty.
			if (form != null
					&& form.getPriceMode() == 0) {
				childValues.put(MsgOrderColumns.TABLE_BIGPRICE,
						form.getBigPrice());
				childValues.put(MsgOrderColumns.TABLE_SMALLPRICE,
						form.getSmallPrice());
			} else if (form != null
					&& form.getPriceMode() == 1) {
				childValues.put(MsgOrderColumns.TABLE_BIGPRICE,
						form.getBigLimitPrice());
				childValues.put(MsgOrderColumns.TABLE_SMALLPRICE,
						form.getSmallLimitPrice());
			} else if (form != null
					&& form.getPriceMode() == 2) {
				String[] price = RouteLastVisitDB.getInstance()
						.getLastOrderPrice(shopId, commodityId);
				childValues.put(MsgOrderColumns.TABLE_BIGPRICE, price[0]);
				childValues.put(MsgOrderColumns.TABLE_SMALLPRICE, price[1]);
			} else {
				childValues.put(MsgOrderColumns.TABLE_BIGPRICE, "");
				childValues.put(MsgOrderColumns.TABLE_SMALLPRICE, "");
			}
			listArray.add(childValues);
		}
		// The cursor is closed here on the normal path; the finally block above closes it only
		// when the query threw.
		if (cur != null) {
			cur.close();
		}
		mSecondNameMap.put(position, listArray);
	}

	/**
	 * Same lookup as the map version, but it fills the caller's childValues in place and also
	 * carries cover type and manager check; a null childValues makes the method do nothing.
	 * childValues is not cleared first, so keys left from an earlier use stay unless a row or a
	 * default overwrites them.
	 */
	public void getOrderData(int commodityId, int shopId, int type,
			ContentValues childValues) {
		Cursor cur = null;
		if (childValues != null) {
			boolean error = false;
			try {
				cur = mSQLiteDatabase.query(true, TABLE_WORK_ADVICEORDER,
						null, MsgOrderColumns.TABLE_COMMODITYID + "=? and "
								+ MsgOrderColumns.TABLE_VISITID + "=? and "
								+ MsgOrderColumns.TABLE_TYPE + "=?",
						new String[] { Integer.toString(commodityId),
								PrefsSys.getVisitId(), Integer.toString(type) },
						null, null, null, null);
			} catch (Exception except) {
				error = true;
			} finally {
				if (error && cur != null) {
					cur.close();
				}
			}

			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					childValues.put(MsgOrderColumns.TABLE_COMMODITYID,
							commodityId);

					childValues.put(MsgOrderColumns.TABLE_SHOPID, cur.getInt(cur
							.getColumnIndex(MsgOrderColumns.TABLE_SHOPID)));
					if (cur.getInt(cur
							.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYTYPE)) == 2) {
						childValues.put(GIFTBIGNUM, cur.getString(cur
								.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM)));
						childValues.put(GIFTSMALLNUM, cur.getString(cur
								.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM)));
					} else {
						childValues.put(MsgOrderColumns.TABLE_BIGNUM, cur
								.getString(cur
										.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM)));
						childValues.put(MsgOrderColumns.TABLE_SMALLNUM, cur
								.getString(cur
										.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM)));
						// Cover type and manager check are taken only from non-gift rows; gift
						// rows never set them.
						childValues.put(
								MsgOrderColumns.TABLE_COVER_TYPE,
								cur.getInt(cur
										.getColumnIndex(MsgOrderColumns.TABLE_COVER_TYPE)));
						childValues.put(
								MsgOrderColumns.TABLE_MANAGER_CHECK,
								cur.getString(cur
										.getColumnIndex(MsgOrderColumns.TABLE_MANAGER_CHECK)));
					}
					childValues.put(
							MsgOrderColumns.TABLE_BIGPRICE,
							cur.getString(cur
									.getColumnIndex(MsgOrderColumns.TABLE_BIGPRICE)));
					childValues.put(MsgOrderColumns.TABLE_SMALLPRICE, cur
							.getString(cur
									.getColumnIndex(MsgOrderColumns.TABLE_SMALLPRICE)));
				} while (cur.moveToNext());
				if (!childValues.containsKey(MsgOrderColumns.TABLE_BIGNUM)) {
					childValues.put(MsgOrderColumns.TABLE_BIGNUM, "");
				}
				if (!childValues.containsKey(MsgOrderColumns.TABLE_SMALLNUM)) {
					childValues.put(MsgOrderColumns.TABLE_SMALLNUM, "");
				}
				if (!childValues.containsKey(GIFTBIGNUM)) {
					childValues.put(GIFTBIGNUM, "");
				}
				if (!childValues.containsKey(GIFTSMALLNUM)) {
					childValues.put(GIFTSMALLNUM, "");
				}
				// When no non-gift row set them, cover type defaults to 0 and manager check to an
				// empty string.
				if (!childValues.containsKey(MsgOrderColumns.TABLE_COVER_TYPE)) {
					childValues.put(MsgOrderColumns.TABLE_COVER_TYPE, 0);
				}
				if (!childValues
						.containsKey(MsgOrderColumns.TABLE_MANAGER_CHECK)) {
					childValues.put(MsgOrderColumns.TABLE_MANAGER_CHECK, "");
				}
			} else {
				childValues.put(MsgOrderColumns.TABLE_COMMODITYID, commodityId);
				childValues.put(MsgOrderColumns.TABLE_SHOPID, shopId);
				childValues.put(MsgOrderColumns.TABLE_BIGNUM, "");
				childValues.put(MsgOrderColumns.TABLE_SMALLNUM, "");
				childValues.put(GIFTBIGNUM, "");
				childValues.put(GIFTSMALLNUM, "");
				childValues.put(MsgOrderColumns.TABLE_COVER_TYPE, 0);
				childValues.put(MsgOrderColumns.TABLE_MANAGER_CHECK, "");
				// Same price-mode fallback as in the map version of getOrderData.
				FormChannelFranchiserCommodity form = getPriceMode(commodityId,
						shopId);
				if (form != null
						&& form.getPriceMode() == 0) {
					childValues.put(MsgOrderColumns.TABLE_BIGPRICE,
							form.getBigPrice());
					childValues.put(MsgOrderColumns.TABLE_SMALLPRICE,
							form.getSmallPrice());
				} else if (form != null
						&& form.getPriceMode() == 1) {
					childValues.put(MsgOrderColumns.TABLE_BIGPRICE,
							form.getBigLimitPrice());
					childValues.put(MsgOrderColumns.TABLE_SMALLPRICE,
							form.getSmallLimitPrice());
				} else if (form != null
						&& form.getPriceMode() == 2) {
					String[] price = RouteLastVisitDB.getInstance()
							.getLastOrderPrice(shopId, commodityId);
					childValues.put(MsgOrderColumns.TABLE_BIGPRICE, price[0]);
					childValues.put(MsgOrderColumns.TABLE_SMALLPRICE, price[1]);
				} else {
					childValues.put(MsgOrderColumns.TABLE_BIGPRICE, "");
					childValues.put(MsgOrderColumns.TABLE_SMALLPRICE, "");
				}
			}
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * True when at least one row exists for the commodity in the current visit and order type, of
	 * any commodity type and even if its quantities are empty. A query exception is not caught
	 * here.
	 */
	public boolean isCommodityHasOrder(int commodityId, int type) {
		Cursor cur = null;
		boolean isHasOrder = false;
		cur = mSQLiteDatabase.query(
				true,
				TABLE_WORK_ADVICEORDER,
				null,
				MsgOrderColumns.TABLE_COMMODITYID + "=? and "
						+ MsgOrderColumns.TABLE_VISITID + "=? and "
						+ MsgOrderColumns.TABLE_TYPE + "=?",
				new String[] { Integer.toString(commodityId),
						PrefsSys.getVisitId(), Integer.toString(type) }, null,
				null, null, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				isHasOrder = true;
			}
			cur.close();
		}
		return isHasOrder;
	}

	/**
	 * functional 获取车销库存商品数据
	 * 
	 * @param HashMap
	 *            <Integer, List<ContentValues>> mSecondNameMap ContentValues object
	 *            [bignum,smallnum,commodityid,bigprice,smallprice];
	 * @return void;
	 */
	public void getCarSaleData(
			HashMap<Integer, List<ContentValues>> mSecondNameMap, int position,
			int commodityId, int shopId) {
		// Lists one ContentValues per batch of the commodity in table_work_carsalestock (matched
		// on its commdityid column) that still has stock, and stores the list at position. Each
		// entry starts with empty quantities and prices, which fillContentValuesData then
		// overlays. With no stock rows, an empty list is stored.
		String productcode = null;
		int bigStockNum, smallStockNum;
		List<ContentValues> listArray = new ArrayList<ContentValues>();
		Cursor cur = null;
		boolean error = false;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_work_carsalestock", null,
					"commdityid=?",
					new String[] { Integer.toString(commodityId) }, null, null,
					null, null);
		} catch (Exception except) {
			error = true;
		} finally {
			if (error && cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues childValues = new ContentValues();
				childValues.put(MsgOrderColumns.TABLE_COMMODITYID, commodityId);
				productcode = cur.getString(cur.getColumnIndex("batch"));
				childValues.put(MsgOrderColumns.TABLE_CODE, productcode);
				childValues.put(MsgOrderColumns.TABLE_PRODUCT_DATE, cur
						.getString(cur
								.getColumnIndex("date")));

				bigStockNum = cur
						.getInt(cur
								.getColumnIndex("bignum"));
				smallStockNum = cur
						.getInt(cur
								.getColumnIndex("smallnum"));
				// only batches with stock left are listed
				if (bigStockNum > 0 || smallStockNum > 0) {
					childValues.put(MsgOrderColumns.TABLE_SHOPID, shopId);
					childValues.put(STOCKBIGNUM, bigStockNum);
					childValues.put(STOCKSMALLNUM, smallStockNum);
					childValues.put(MsgOrderColumns.TABLE_BIGNUM, "");
					childValues.put(MsgOrderColumns.TABLE_SMALLNUM, "");
					childValues.put(MsgOrderColumns.TABLE_BIGPRICE, "");
					childValues.put(MsgOrderColumns.TABLE_SMALLPRICE, "");
					childValues.put(GIFTBIGNUM, "");
					childValues.put(GIFTSMALLNUM, "");
					// Runs after the empty defaults are put, so a saved type 1 row's quantities
					// and prices replace them. The batch comes from the stock row, and a null or
					// empty batch matches any saved type 1 row of the commodity.
					getInstance().fillContentValuesData(productcode,commodityId,childValues,shopId);
					// The commodity's term flag, term days and alarm days are added under hasterm,
					// termdays and alarmdays for the caller.
					int hasTerm = CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityId).getHasTerm();
					int termday = CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityId).getTermDays();
					int alarmday = CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityId).getAlarmDays();
					childValues.put("termdays", termday);
					childValues.put("alarmdays", alarmday);
					childValues.put("hasterm", hasTerm);
					listArray.add(childValues);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		mSecondNameMap.put(position, listArray);
	}

	/**
	 * functional 获取打印数据
	 * 
	 * @param List<ContentValues>
	 * 
	 * @return void
	 */
	public void PrintOrderCommodityInfo(List<ContentValues> mCommodityInfo,
			BillItem billInfo) {
		// Turns each ContentValues into a BillItem.CommodityItem appended to billInfo's commodity
		// list; a null or empty list adds nothing. Every cv must hold commodityid and
		// commoditytype, because getAsInteger results are unboxed into int and a missing key
		// throws.
		if (mCommodityInfo != null && mCommodityInfo.size() != 0) {
			int size = mCommodityInfo.size();
			for (int j = 0; j < size; j++) {
				ContentValues cv = mCommodityInfo.get(j);
				BillItem.CommodityItem commodityItem = billInfo.new CommodityItem();
				String commodityName = "";
				int commodityId = cv
						.getAsInteger(MsgOrderColumns.TABLE_COMMODITYID);
				// A name is copied from commdityname only for commodity id 0; every other item
				// gets an empty name here.
				if (commodityId == 0) {
					commodityName = cv
							.getAsString("commdityname");
				}
				String bigPrice = cv
						.getAsString(MsgOrderColumns.TABLE_BIGPRICE);
				String smallPrice = cv
						.getAsString(MsgOrderColumns.TABLE_SMALLPRICE);
				String bigNum = cv.getAsString(MsgOrderColumns.TABLE_BIGNUM);
				String smallNum = cv.getAsString(MsgOrderColumns.TABLE_SMALLNUM);
				String batch = cv.getAsString(MsgOrderColumns.TABLE_CODE);
				String date = cv.getAsString(MsgOrderColumns.TABLE_PRODUCT_DATE);
				int commodityType = cv
						.getAsInteger(MsgOrderColumns.TABLE_COMMODITYTYPE);
				// Missing strings become empty, so the bill item never receives null text.
				if (bigPrice == null)
					bigPrice = "";
				if (smallPrice == null)
					smallPrice = "";
				if (bigNum == null)
					bigNum = "";
				if (smallNum == null)
					smallNum = "";
				if (batch == null) {
					batch = "";
				}
				if (date == null) {
					date = "";
				}
				commodityItem.setCommodityId(commodityId);
				commodityItem.setBatch(batch);
				commodityItem.setProductDate(date);
				commodityItem.setBigPrice(bigPrice);
				commodityItem.setSmallPrice(smallPrice);
				commodityItem.setBigNum(bigNum);
				commodityItem.setSmallNum(smallNum);
				commodityItem.setCommodityName(commodityName);
				// Commodity types 1 and 2 are both printed as gifts; any other type, including 0,
				// is not.
				if (commodityType == 1 || commodityType == 2) {
					commodityItem.setIsGift(true);
				} else {
					commodityItem.setIsGift(false);
				}
				billInfo.getCommodityList().add(commodityItem);
			}
		}

	}

	/**
	 * functional 获取盘点数据(包括日期)
	 * 
	 * @param List<ContentValues> mStockInfo, int type
	 * 
	 * @return String totalprice
	 */
	public String fillCheckStoreDate(List<ContentValues> mStockInfo, int type) {
		// Clears mStockInfo and refills it with one ContentValues per row of the current visit and
		// the given type, then returns the total from the String[] getTotalPrice. With no rows the
		// list stays empty and "0" is returned, whereas fillCheckStoreData returns an empty string
		// in that case.
		int commodityId, commodityType;

		Cursor cur = null;
		boolean error = false;
		String totalprice = "0";
		mStockInfo.clear();
		try {
			cur = mSQLiteDatabase.query(true,
					AdviceOrderDB.TABLE_WORK_ADVICEORDER, null,
							MsgOrderColumns.TABLE_VISITID + "=? and "
									+ MsgOrderColumns.TABLE_TYPE + "=?",
							new String[] { PrefsSys.getVisitId(),
									Integer.toString(type) }, null, null, null,
							null);
		} catch (Exception except) {
			error = true;
		} finally {
			if (error && cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			// Parallel arrays sized to the row count feed the total, and index keeps them aligned
			// with the cursor position.
			String[] bignumarray = new String[cur.getCount()];
			String[] smallnumarray = new String[cur.getCount()];
			String[] bigpricearray = new String[cur.getCount()];
			String[] smallpricearray = new String[cur.getCount()];
			String productcode;
			String productdate;
			int index = 0;
			do {
				ContentValues cv = new ContentValues();
				commodityId = cur.getInt(cur
						.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYID));
				String bigNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM));
				String smallNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM));
				String bigprice = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGPRICE));
				String smallprice = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLPRICE));
				commodityType = cur.getInt(cur
						.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYTYPE));
				// Product code and date are copied only for type 1 rows of commodities whose
				// hasTerm is 1.
				if (type == 1) {
					int hasTerm = CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityId).getHasTerm();
					if (hasTerm == 1) {
						productcode = cur.getString(cur
								.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_CODE));
						productdate = cur.getString(cur
								.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_PRODUCT_DATE));
						cv.put(MsgOrderColumns.TABLE_CODE, productcode);
						cv.put(MsgOrderColumns.TABLE_PRODUCT_DATE, productdate);
					}
				}
				cv.put(MsgOrderColumns.TABLE_COMMODITYID, commodityId);
				cv.put(MsgOrderColumns.TABLE_BIGNUM, bigNum);
				cv.put(MsgOrderColumns.TABLE_SMALLNUM, smallNum);
				cv.put(MsgOrderColumns.TABLE_BIGPRICE, bigprice);
				cv.put(MsgOrderColumns.TABLE_SMALLPRICE, smallprice);
				cv.put(MsgOrderColumns.TABLE_COMMODITYTYPE, commodityType);
				cv.put(MsgOrderColumns.TABLE_TYPE, type);
				bignumarray[index] = bigNum;
				smallnumarray[index] = smallNum;
				// Gift rows keep their stored prices in cv but put empty prices into the arrays,
				// so they add nothing to the returned total. Example: an ordinary row and a gift
				// row yield a total from the ordinary row alone.
				if (commodityType == 2) {
					bigpricearray[index] = "";
					smallpricearray[index] = "";
				} else {
					bigpricearray[index] = bigprice;
					smallpricearray[index] = smallprice;
				}
				index++;
				
				mStockInfo.add(cv);
			} while (cur.moveToNext());
			totalprice = getInstance().getTotalPrice(bignumarray, smallnumarray,
					bigpricearray, smallpricearray);
		}
		if (cur != null) {
			cur.close();
		}
		return totalprice;
	}

	/**
	 * functional 获取盘点数据
	 * 
	 * @param List<ContentValues> mContentValues, ArrayList<ArrayList<String>> mTableData, int type
	 * 
	 * @return String totalprice
	 */
	public String fillCheckStoreData(List<ContentValues> mContentValues,
			ArrayList<ArrayList<String>> mTableData, int type) {
		// Appends, without clearing either list, one ContentValues and one row of display text per
		// saved row of the current visit and type, then returns the String[] getTotalPrice total.
		// A text row holds name with scale, then code and date for term-tracked type 1 lines, then
		// quantity, unit price and line total. With no rows the arrays stay null and the result is
		// an empty string.
		int commodityId, commodityType;
		String bigNum;
		String smallNum;
		StringBuilder data = null;
		String[] units;
		String[] bignumarray = null;
		String[] smallnumarray = null;
		String[] bigpricearray = null;
		String[] smallpricearray = null;

		Cursor cur = null;
		boolean error = false;
		try {
			cur = mSQLiteDatabase
					.query(true,
							AdviceOrderDB.TABLE_WORK_ADVICEORDER,
							null,
							MsgOrderColumns.TABLE_VISITID + "= ? and "
									+ MsgOrderColumns.TABLE_TYPE + "=?",
							new String[] { PrefsSys.getVisitId(),
									Integer.toString(type) }, null, null, null,
							null);
		} catch (Exception except) {
			error = true;
		} finally {
			if (error && cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			bignumarray = new String[cur.getCount()];
			smallnumarray = new String[cur.getCount()];
			bigpricearray = new String[cur.getCount()];
			smallpricearray = new String[cur.getCount()];
			String productcode;
			String productdate;
			int index = 0;
			do {
				ContentValues cv = new ContentValues();
				ArrayList<String> dataArray = new ArrayList<String>();
				commodityId = cur.getInt(cur
						.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYID));
				String[] nameScale = CommodityDB.getInstance()
						.getCommodityNameScale(commodityId);
				commodityType = cur.getInt(cur
						.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYTYPE));
				// Gift lines carry a gift marker after the name and scale.
				if (commodityType == 2) {
					data = new StringBuilder(String.valueOf(nameScale[0])).append(nameScale[1])
							.append("[赠]");
				} else {
					data = new StringBuilder(String.valueOf(nameScale[0]))
							.append(nameScale[1]);
				}
				dataArray.add(data.toString());

				if (type == 1) {
					int hasTerm = CommodityDB.getInstance()
							.getCommodityDatailInfo(commodityId).getHasTerm();
					if (hasTerm == 1) {
						productcode = cur.getString(cur
								.getColumnIndex(MsgOrderColumns.TABLE_CODE));
						productdate = cur
								.getString(cur
										.getColumnIndex(MsgOrderColumns.TABLE_PRODUCT_DATE));
						dataArray.add(productcode);
						dataArray.add(productdate);
						cv.put(MsgOrderColumns.TABLE_CODE, productcode);
						cv.put(MsgOrderColumns.TABLE_PRODUCT_DATE, productdate);
					}
				}

				bigNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM));
				smallNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM));
				// Quantity text depends on the unit count. A single unit shows bigNum with
				// units[0]. With two units, an empty side is left out and two filled sides go on
				// two lines. Example: bigNum "3", smallNum "5" and units {"box", "bottle"} give
				// "3box\n5bottle". With two units, bigNum and smallNum must be non-null, because
				// their length is read.
				units = CommodityDB.getInstance().getUnitsByCommodityID(
						commodityId);
				if (units.length == 1) {
					data = new StringBuilder(String.valueOf(bigNum)).append(units[0]);
				} else if (bigNum.length() == 0) {
					data = new StringBuilder(String.valueOf(smallNum)).append(units[1]);
				} else if (smallNum.length() == 0) {
					data = new StringBuilder(String.valueOf(bigNum)).append(units[0]);
				} else {
					data = new StringBuilder(String.valueOf(bigNum)).append(units[0])
							.append("\n").append(smallNum).append(units[1]);
				}
				dataArray.add(data.toString());
				String bigprice = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGPRICE));
				String smallprice = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLPRICE));
				// Gift lines show a gift label in both the price and the total columns, and their
				// prices are blanked in cv and in the arrays, so they add nothing to the total.
				if (commodityType == 2) {
					dataArray.add("赠品");
					dataArray.add("赠品");
					bigprice = "";
					smallprice = "";
				} else {
					// Unit-price text follows the same cases as the quantity, with the
					// visit_singleprice string between price and unit. For a single unit the big
					// price is used unless it is empty, in which case the small price is used.
					if (units.length == 1) {
						if (bigprice.length() > 0) {
							data = new StringBuilder(String.valueOf(bigprice))
									.append(CrmApplication
											.getApp()
											.getResources()
											.getString(
													R.string.visit_singleprice))
									.append(units[0]);
						} else {
							data = new StringBuilder(String.valueOf(smallprice))
									.append(CrmApplication
											.getApp()
											.getResources()
											.getString(
													R.string.visit_singleprice))
											.append(units[0]);
						}
					} else if (bigNum.length() == 0) {
						data = new StringBuilder(String.valueOf(smallprice))
								.append(CrmApplication
										.getApp()
										.getResources()
										.getString(
												R.string.visit_singleprice))
								.append(units[1]);
					} else if (smallNum.length() == 0) {
						data = new StringBuilder(String.valueOf(bigprice))
								.append(CrmApplication
										.getApp()
										.getResources()
										.getString(
												R.string.visit_singleprice))
										.append(units[0]);
					} else {
						data = new StringBuilder(String.valueOf(bigprice))
								.append(CrmApplication
										.getApp()
										.getResources()
										.getString(
												R.string.visit_singleprice))
								.append(units[0])
								.append("\n")
								.append(smallprice)
								.append(CrmApplication
										.getApp()
										.getResources()
										.getString(
												R.string.visit_singleprice))
										.append(units[1]);
					}
					dataArray.add(data.toString());
					// Line total from the String overload of getTotalPrice, followed by the
					// visit_priceunit string.
					data = new StringBuilder(String.valueOf(getTotalPrice(bigNum, smallNum,
							bigprice, smallprice)))
							.append(CrmApplication
									.getApp()
									.getResources()
									.getString(R.string.visit_priceunit));
					dataArray.add(data.toString());
				}

				cv.put(MsgOrderColumns.TABLE_COMMODITYID, commodityId);
				cv.put(MsgOrderColumns.TABLE_BIGNUM, bigNum);
				cv.put(MsgOrderColumns.TABLE_SMALLNUM, smallNum);
				cv.put(MsgOrderColumns.TABLE_BIGPRICE, bigprice);
				cv.put(MsgOrderColumns.TABLE_SMALLPRICE, smallprice);
				cv.put(MsgOrderColumns.TABLE_COMMODITYTYPE, commodityType);
				cv.put(MsgOrderColumns.TABLE_TYPE, type);
				bignumarray[index] = bigNum;
				smallnumarray[index] = smallNum;
				bigpricearray[index] = bigprice;
				smallpricearray[index] = smallprice;
				index++;
				mContentValues.add(cv);
				mTableData.add(dataArray);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return getInstance().getTotalPrice(bignumarray, smallnumarray,
				bigpricearray, smallpricearray);
	}

	/**
	 * Clears mStockInfo and refills it with the rows of the current visit and type whose commodity
	 * type is 0. Unlike fillCheckStoreDate, it adds no product code, date or type key.
	 */
	public void getCheckStoreDate(List<ContentValues> mStockInfo, int type) {
		int commodityId, commodityType;

		Cursor cur = null;
		boolean error = false;
		mStockInfo.clear();
		try {
			cur = mSQLiteDatabase.query(true,
					AdviceOrderDB.TABLE_WORK_ADVICEORDER, null,
					MsgOrderColumns.TABLE_VISITID + "=? and "
							+ MsgOrderColumns.TABLE_TYPE + "=?",
					new String[] { PrefsSys.getVisitId(),
							Integer.toString(type) }, null, null, null, null);
		} catch (Exception except) {
			error = true;
		} finally {
			if (error && cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues cv = new ContentValues();
				commodityId = cur.getInt(cur
						.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYID));
				String bigNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM));
				String smallNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM));
				String bigprice = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGPRICE));
				String smallprice = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLPRICE));
				commodityType = cur.getInt(cur
						.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYTYPE));
				if (commodityType == 0) {
					cv.put(MsgOrderColumns.TABLE_COMMODITYID, commodityId);
					cv.put(MsgOrderColumns.TABLE_BIGNUM, bigNum);
					cv.put(MsgOrderColumns.TABLE_SMALLNUM, smallNum);
					cv.put(MsgOrderColumns.TABLE_BIGPRICE, bigprice);
					cv.put(MsgOrderColumns.TABLE_SMALLPRICE, smallprice);
					cv.put(MsgOrderColumns.TABLE_COMMODITYTYPE, commodityType);
					mStockInfo.add(cv);
				}

			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * functional 获取当前总金额
	 * 
	 * @param String
	 *            bignum,smallnum,bigprice,smallprice;
	 * @return String;
	 */
	public String getTotalPrice(String bignum, String smallnum,
			String bigprice, String smallprice) {
		// Sums quantity times price for each unit whose quantity and price are both non-empty,
		// using GpsUtils.strToInt and priceStrToLong, then formats with longToPriceStr. Example:
		// bignum "2", bigprice "3.50" and empty smallnum give longToPriceStr(2 ×
		// priceStrToLong("3.50")). The sum is held in an int, and += narrows each int × long
		// product back to int.
		int totalprice = 0;
		if (bignum != null && bignum.length() > 0) {
			if (bigprice != null && bigprice.length() > 0) {
				totalprice += GpsUtils.strToInt(bignum)
						* GpsUtils.priceStrToLong(bigprice);
			}
		}
		if (smallnum != null && smallnum.length() > 0) {
			if (smallprice != null && smallprice.length() > 0) {
				totalprice += GpsUtils.strToInt(smallnum)
						* GpsUtils.priceStrToLong(smallprice);
			}
		}
		return GpsUtils.longToPriceStr(totalprice);
	}

	/**
	 * functional 获取当前总金额
	 * 
	 * @param int
	 *            bignum,smallnum; float bigprice,smallprice;
	 * @return String;
	 */
	public String getTotalPrice(int bignum, int smallnum, float bigprice,
			float smallprice) {
		// Same sum for numeric input: a unit counts only when both its count and its price are
		// above zero. Prices are used as given rather than through priceStrToLong, and += narrows
		// each float product to int before formatting.
		int totalprice = 0;
		if (bignum > 0) {
			if (bigprice > 0) {
				totalprice += bignum * bigprice;
			}
		}
		if (smallnum > 0) {
			if (smallprice > 0) {
				totalprice += smallnum * smallprice;
			}
		}
		return GpsUtils.longToPriceStr(totalprice);
	}

	/**
	 * functional 获取当前总金额
	 * 
	 * @param String[]
	 *            bignum,smallnum,bigprice,smallprice;
	 * @return String;
	 */
	public String getTotalPrice(String[] bignum, String[] smallnum,
			String[] bigprice, String[] smallprice) {
		// Adds the per-row amounts of parallel arrays into a long. A null bignum gives an empty
		// string instead of a total. bigprice must be at least as long as bignum, while a null
		// smallnum or smallprice array just skips the small units.
		String result = "";
		long totalprice = 0;
		if (bignum != null) {
			int count = bignum.length;
			for (int i = 0; i < count; i++) {
				if (bignum[i] != null && bignum[i].length() > 0) {
					if (bigprice[i] != null && bigprice[i].length() > 0) {
						totalprice += GpsUtils.strToInt(bignum[i])
								* GpsUtils.priceStrToLong(bigprice[i]);
					}
				}
				if (smallnum != null) {
					if (smallnum[i] != null && smallnum[i].length() > 0) {
						if(smallprice != null){
							if (smallprice[i] != null && smallprice[i].length() > 0) {
								totalprice += GpsUtils.strToInt(smallnum[i])
								* GpsUtils.priceStrToLong(smallprice[i]);
							}
						}
					}
				}
			}
			result = GpsUtils.longToPriceStr(totalprice);
		}
		return result;
	}

	/**
	 * functional 获取当前总金额
	 * 
	 * @param int[]
	 *            bignum,smallnum; float[] bigprice,smallprice;
	 * @return String;
	 */
	public String getTotalPrice(int[] bignum, int[] smallnum, float[] bigprice,
			float[] smallprice) {
		// Numeric form of the String[] overload. Once bignum is non-null, the other three arrays
		// must be non-null and at least as long as bignum, and only positive counts and prices are
		// summed.
		String result = "";
		int totalprice = 0;
		if (bignum != null) {
			int count = bignum.length;
			for (int i = 0; i < count; i++) {
				if (bignum[i] > 0) {
					if (bigprice[i] > 0) {
						totalprice += bignum[i] * bigprice[i];
					}
				}
				if (smallnum[i] > 0) {
					if (smallprice[i] > 0) {
						totalprice += smallnum[i] * smallprice[i];
					}
				}
			}
			result = GpsUtils.longToPriceStr(totalprice);
		}
		return result;
	}

	/**
	 * functional 获取订货商品个数
	 * 
	 * @param int
	 *            shopId,VisitId,type;
	 * @return int num;
	 */
	public int getOrderNum(int shopId, String visitId, int type) {
		// Counts the rows of the given visit and type whose big plus small quantity, as read by
		// GpsUtils.strToInt, is above zero; shopId takes no part in the query. Example: rows
		// ("2","0") and ("0","0") give 1.
		int num = 0;
		String bigNum, smallNum;
		Cursor cur = null;
		boolean error = false;
		try {
			cur = mSQLiteDatabase.query(true,
					AdviceOrderDB.TABLE_WORK_ADVICEORDER, null,
					MsgOrderColumns.TABLE_VISITID + "=? and "
							+ MsgOrderColumns.TABLE_TYPE + "=?", new String[] {
							visitId, Integer.toString(type) }, null, null, null,
					null);
		} catch (Exception except) {
			error = true;
		} finally {
			if (error && cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				bigNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM));
				smallNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM));
				if (GpsUtils.strToInt(bigNum) + GpsUtils.strToInt(smallNum) > 0) {
					num = num + 1;
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return num;
	}

	/**
	 * 获取要修改提交的订单: 本门店本次拜访的订货(type 0)明细, 赠品行(commodity type 2)放入赠送明细
	 */
	public DnOrderQueryProtocol getModifyOrder(int shopId, String visitId) {
		// Selects by visit, shop and order type 0 without the distinct flag. A query exception
		// leaves cur null, and the order is then returned with empty detail and gift lists.
		// Quantities are converted with GpsUtils.strToInt, and prices are passed on as the stored
		// strings.
		DnOrderQueryProtocol order = new DnOrderQueryProtocol();
		order.setShopId(shopId);
		List<OrderDetail> detail = new ArrayList<OrderDetail>();
		List<OrderGift> gifts = new ArrayList<OrderGift>();
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(TABLE_WORK_ADVICEORDER, null,
					MsgOrderColumns.TABLE_VISITID + "=? and " + MsgOrderColumns.TABLE_SHOPID + "=? and "
							+ MsgOrderColumns.TABLE_TYPE + "=?",
					new String[] { visitId, Integer.toString(shopId), "0" }, null, null, null);
		} catch (Exception except) {
			cur = null;
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				// Gift rows carry no prices, as getOrderDataStr sends them.
				if (cur.getInt(cur.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYTYPE)) == 2) {
					OrderGift gift = new OrderGift();
					gift.setId(cur.getInt(cur.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYID)));
					gift.setBigNum(GpsUtils.strToInt(cur.getString(cur.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM))));
					gift.setSmallNum(GpsUtils.strToInt(cur.getString(cur.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM))));
					gifts.add(gift);
					// A continue inside a do-while jumps to the moveToNext() condition, so the
					// cursor still advances after a gift row.
					continue;
				}
				OrderDetail item = new OrderDetail();
				item.setId(cur.getInt(cur.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYID)));
				item.setBigNum(GpsUtils.strToInt(cur.getString(cur.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM))));
				item.setSmallNum(GpsUtils.strToInt(cur.getString(cur.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM))));
				item.setBigPrice(cur.getString(cur.getColumnIndex(MsgOrderColumns.TABLE_BIGPRICE)));
				item.setSmallPrice(cur.getString(cur.getColumnIndex(MsgOrderColumns.TABLE_SMALLPRICE)));
				detail.add(item);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		order.setDetail(detail);
		order.setGift(gifts);
		return order;
	}

	/**
	 * 获取本次拜访某类订单的折扣额合计: the per-row discounts of the order rows kept under the other
	 * version's table (WorkAdviceOrder) for this visit and type. In modify mode a row blanked by a
	 * delete (no quantities) is left out.
	 */
	public float getDiscount(int type, boolean isModify) {
		// Sums getDiscount() over the LitePal query for the current visit and type, giving 0 when
		// no rows match. In modify mode the skip test is that strToInt of bignum plus strToInt of
		// smallnum equals zero.
		float discount = 0;
		List<WorkAdviceOrder> rows = DataSupport.where("visitid = ? and type = ?",
				PrefsSys.getVisitId(), Integer.toString(type)).find(WorkAdviceOrder.class);
		for (WorkAdviceOrder row : rows) {
			if (isModify && GpsUtils.strToInt(row.getBignum()) + GpsUtils.strToInt(row.getSmallnum()) == 0)
				continue;
			discount += row.getDiscount();
		}
		return discount;
	}

	/**
	 * 在订单行上执行促销政策: the WorkAdviceOrder rows of this visit and type that name a policy no
	 * longer executed for their shop (see PromotionCalculatedDB.getExecutedPolicyIds) take back
	 * their own prices and lose that policy's discount.
	 */
	public void executePolicy(int type) {
		List<WorkAdviceOrder> rows = DataSupport.where("visitid = ? and type = ? and promotionid <> 0",
				PrefsSys.getVisitId(), Integer.toString(type)).find(WorkAdviceOrder.class);
		// Executed policy ids are fetched once per shop and cached in executedByShop, so several
		// rows of one shop cost a single PromotionCalculatedDB lookup; only the map's keys are
		// consulted.
		HashMap<Integer, Map<Integer, Integer>> executedByShop = new HashMap<Integer, Map<Integer, Integer>>();
		for (WorkAdviceOrder row : rows) {
			Map<Integer, Integer> executed = executedByShop.get(row.getShopid());
			if (executed == null) {
				executed = PromotionCalculatedDB.getInstance().getExecutedPolicyIds(row.getShopid(), type);
				executedByShop.put(row.getShopid(), executed);
			}
			if (executed.containsKey(row.getPromotionid()))
				continue;
			// Old prices are restored only when they were recorded. discount and promotionid are
			// reset to 0, which also keeps the row out of the next run's promotionid <> 0 query.
			// The update matches visit, type, shop, commodity and the old promotion id, so rows of
			// other promotions for the same commodity are untouched.
			ContentValues cv = new ContentValues();
			if (row.getOldbigprice() != null)
				cv.put(MsgOrderColumns.TABLE_BIGPRICE, row.getOldbigprice());
			if (row.getOldsmallprice() != null)
				cv.put(MsgOrderColumns.TABLE_SMALLPRICE, row.getOldsmallprice());
			cv.put("discount", 0);
			cv.put("promotionid", 0);
			DBUtils.getInstance().updateTable("WorkAdviceOrder", cv,
					"visitid = ? and type = ? and shopid = ? and commodityid = ? and promotionid = ?",
					new String[] { PrefsSys.getVisitId(), Integer.toString(type), Integer.toString(row.getShopid()),
							Integer.toString(row.getCommodityid()), Integer.toString(row.getPromotionid()) });
		}
	}

	/**
	 * functional 获取要提交的订货数据
	 * 
	 * @param int
	 *            shopId,VisitId,type;
	 * @return String orderdata;
	 */
	public String getOrderDataStr(int shopId, String visitId, int type) {
		// Builds the submission JSON with the keys detail, gift, otherGift and remark. Order rows
		// are chosen by visit and type only, so shopId serves only for franchiser lookups.
		// Non-gift rows become detail entries with integer quantities and prices as stored text.
		// Gift rows (commodity type 2) become gift entries with promotionId 0 and no prices.
		JSONObject result = new JSONObject();
		int commodityId;
		Cursor cur = null;
		boolean error = false;
		JSONArray detailArray = new JSONArray();
		JSONArray giftArray = new JSONArray();
		JSONArray otherGiftArray = new JSONArray();
		try {
			cur = mSQLiteDatabase.query(true,
					AdviceOrderDB.TABLE_WORK_ADVICEORDER, null,
					MsgOrderColumns.TABLE_VISITID + "=? and "
							+ MsgOrderColumns.TABLE_TYPE + "=?", new String[] {
							visitId, Integer.toString(type) }, null, null, null,
					null);
		} catch (Exception except) {
			error = true;
		} finally {
			if (error && cur != null) {
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0) {

			cur.moveToFirst();
			do {
				JSONObject formobj = new JSONObject();
				commodityId = cur.getInt(cur
						.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYID));

				String bigNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGNUM));
				String smallNum = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLNUM));
				String bigprice = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_BIGPRICE));
				String smallprice = cur.getString(cur
						.getColumnIndex(MsgOrderColumns.TABLE_SMALLPRICE));

				int commodityType = cur
						.getInt(cur
								.getColumnIndex(MsgOrderColumns.TABLE_COMMODITYTYPE));
				if (commodityType == 2) {
					try {
						formobj.put("promotionId", 0);
						formobj.put("id", commodityId);
						formobj.put("bigNum",
								GpsUtils.strToInt(bigNum));
						formobj.put("smallNum", GpsUtils
								.strToInt(smallNum));
						int franchiserId = FranchiserCommodityDB.getInstance()
								.getShopCommodityFranchiserId(shopId,
										commodityId);
						formobj.put("franchiser",
								franchiserId);
						giftArray.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						formobj.put("id", commodityId);
						formobj.put("bigNum",
								GpsUtils.strToInt(bigNum));
						formobj.put("smallNum",
								GpsUtils.strToInt(smallNum));
						formobj.put("bigPrice", bigprice);
						formobj.put("smallPrice",
								smallprice);
						int franchiserId = FranchiserCommodityDB.getInstance()
								.getShopCommodityFranchiserId(shopId,
										commodityId);
						formobj.put("franchiser",
								franchiserId);
						detailArray.put(formobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		try {
			// Rows of table_work_giftsorder for the same visit and type, except gift type 3, are
			// appended to the same gift array, with their promotion id read from the pronotionid
			// column.
			cur = mSQLiteDatabase.query(true,
					"table_work_giftsorder", null,
					"visitid = ? and type = ?", new String[] {
						visitId, Integer.toString(type) }, null, null,
			null, null);
		} catch (Exception except) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JSONObject formobj = new JSONObject();
				try {
					int giftType = cur.getInt(cur.getColumnIndex("gifttype"));
					// gift type 3 (other gifts) is collected separately below
					if(giftType != 3){
						int id = cur.getInt(cur.getColumnIndex("pronotionid"));
						formobj.put("promotionId", id);
						commodityId = cur.getInt(cur
								.getColumnIndex("commodityid"));
						formobj.put("id", commodityId);
						formobj.put("bigNum", GpsUtils.strToInt(cur.
								getString(cur.getColumnIndex("bignum"))));
						formobj.put("smallNum", GpsUtils.strToInt(cur.
								getString(cur.getColumnIndex("smallNum"))));
						int franchiserId = FranchiserCommodityDB.getInstance()
						.getShopCommodityFranchiserId(shopId, commodityId);
						formobj.put("franchiser", franchiserId);
						giftArray.put(formobj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		try {
			// Gift type 3 rows go to otherGift by name and count instead of commodity id, and
			// their franchiser is looked up by the name string.
			cur = mSQLiteDatabase.query(true,
					"table_work_giftsorder", null,
							"visitid = ? and gifttype = ? and type = ?",
							new String[] { visitId,Integer.toString(3),
						Integer.toString(type) }, null, null,
							null, null);
		} catch (Exception except) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				JSONObject formobj = new JSONObject();
				try {
					int id = cur.getInt(cur.getColumnIndex("pronotionid"));
					formobj.put("promotionId", id);
					formobj.put("name", cur
							.getString(cur
									.getColumnIndex("commdityname")));
					formobj.put("num", cur
							.getString(cur
									.getColumnIndex("commditynum")));
					formobj.put("franchiser", FranchiserCommodityDB.getInstance()
					.getShopCommodityFranchiserId(shopId, cur.getString(cur
							.getColumnIndex("commdityname"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				otherGiftArray.put(formobj);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// The remark is the visit's ORDERREMARK entry from VisitOtherDB. A JSONException while
		// assembling is printed, and the partly built object is still returned.
		String orderRemark = VisitOtherDB.getInstance().getVisitOtherContent(visitId,
				VisitOtherDB.VisitOtherType.ORDERREMARK.ordinal(), 0);
		try {
			result.put("detail", detailArray);
			result.put("gift", giftArray);
			result.put("otherGift", otherGiftArray);
			result.put("remark",orderRemark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	/**
	 * functional 获取价格模式
	 * 
	 * @param int
	 *            id,shopId;
	 * @return FormChannelFranchiserCommodity form;
	 */
	public FormChannelFranchiserCommodity getPriceMode(int id, int shopId) {
		// Returns the first price source with a non-empty big price: the shop's franchiser when
		// its code is longer than two characters, then the shop's channel when its id is above
		// zero, then the area list, and null otherwise. Example: a shop whose channel entry has an
		// empty big price falls through to the area entry. The shop detail must exist, because its
		// getters are called directly.
		FormShop shopInfo = ShopDB.getInstance().getShopDetailInfo(shopId);
		String franchiser = shopInfo.getFranchiser();
		FormChannelFranchiserCommodity form = null;

		if (franchiser != null && franchiser.length() > 2) {
			form = FranchiserCommodityDB.getInstance()
					.getFranchiserCommodityInfo(franchiser, id);
			if (form != null && form.getBigPrice() != null
					&& form.getBigPrice().length() > 0) {
				return form;
			}
		}
		int channelId = shopInfo.getChannelId();
		if (channelId > 0) {
			form = ChannelCommodityDB.getInstance().getChannelCommodityInfo(
					channelId, id);
			if (form != null && form.getBigPrice() != null
					&& form.getBigPrice().length() > 0) {
				return form;
			}
		}
		form = AreaCommodityDB.getInstance().getAreaCommodityInfo(id);
		if (form != null && form.getBigPrice() != null
				&& form.getBigPrice().length() > 0) {
			return form;
		}
		return null;
	}

	/**
	 * functional 是否符合价格条件
	 * 
	 * @param String price, boolean isBigPrice, FormChannelFranchiserCommodity form, Context context
	 * @return boolean
	 */
	public boolean isFitCondition(String price, boolean isBigPrice,
			FormChannelFranchiserCommodity form, Context context) {
		// Only price mode 1 is checked. The entered price must lie between the base price and the
		// limit price of the chosen unit, inclusive, compared as priceStrToLong values. Outside
		// that range a toast names the range and false is returned. Any other mode always passes,
		// and form must be non-null.
		if (form.getPriceMode() == 1) {
			if (isBigPrice) {
				// The parsed price is cast to int before it is compared with the long bounds.
				int bigpricenum = (int) GpsUtils.priceStrToLong(price);
				if (bigpricenum > GpsUtils.priceStrToLong(form
						.getBigLimitPrice())
						|| bigpricenum < GpsUtils.priceStrToLong(form
								.getBigPrice())) {
					new WarningView().toast(context, "大单位价格必须在"
							+ form.getBigPrice() + "-"
							+ form.getBigLimitPrice() + "之间");
					return false;
				}
				return true;
			} else {
				int smallpricenum = (int) GpsUtils.priceStrToLong(price);
				if (smallpricenum > GpsUtils
						.priceStrToLong(form.getSmallLimitPrice())
						|| smallpricenum < GpsUtils.priceStrToLong(form
								.getSmallPrice())) {
					new WarningView().toast(context, "小单位价格必须在"
							+ form.getSmallPrice() + "-"
							+ form.getSmallLimitPrice() + "之间");
					return false;
				}
				return true;
			}
		}
		return true;
	}

	/**
	 * Recomputes the total of the current visit's rows of the given type through
	 * fillCheckStoreDate, and writes it to VisitOtherDB only when it differs from the first stored
	 * value. Types 0, 1 and 2 map to ORDERMONEYSTR, SALEMONEYSTR and ADVANCEORDERSTR; any other
	 * type keeps 0.
	 */
	public void carSalesMoneyCount(int type) {
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		String totalMoney = fillCheckStoreDate(
				cvList, type);
		int visitOtherType = 0;
		if (type == 0) {
			visitOtherType = VisitOtherDB.VisitOtherType.ORDERMONEYSTR
					.ordinal();
		} else if (type == 1) {
			visitOtherType = VisitOtherDB.VisitOtherType.SALEMONEYSTR.ordinal();
		} else if (type == 2) {
			visitOtherType = VisitOtherDB.VisitOtherType.ADVANCEORDERSTR.ordinal();
		}
		ArrayList<String> temp = VisitOtherDB.getInstance().getMoneyInfo(PrefsSys.getVisitId(), 
				visitOtherType, null);
		// A null or empty money list always triggers the write. The stored text is the total plus
		// ";", and type 1 appends the total and an empty field again. Example: total "12.50" gives
		// "12.50;" for type 0 and "12.50;12.50;;" for type 1.
		if (temp == null || temp.size() <= 0 || !temp.get(0).equals(totalMoney)) {
			String moneyStr = totalMoney + ";";
			if (type == 1) {
				moneyStr += totalMoney + ";";
				moneyStr += ";";
			}
			VisitOtherDB.getInstance().setOtherSingleContent(PrefsSys.getVisitId(), 
					visitOtherType, moneyStr, 0, null);
		}
	}

	/**
	 * Column names of table_work_adviceorder, with _ID coming from BaseColumns. TABLE_CODE and
	 * TABLE_PRODUCT_DATE share their text with the productcode and productdate keys that
	 * saveOrderData and deleteOrderData read from their input.
	 */
	public interface MsgOrderColumns extends BaseColumns {
		String TABLE_VISITID = "visitid";
		String TABLE_SHOPID = "shopid";
		String TABLE_COMMODITYID = "commodityid";
		String TABLE_BIGNUM = "bignum";
		String TABLE_SMALLNUM = "smallnum";
		String TABLE_BIGPRICE = "bigprice";
		String TABLE_SMALLPRICE = "smallprice";
		String TABLE_TYPE = "type";
		String TABLE_CODE = "productcode";
		String TABLE_PRODUCT_DATE = "productdate";
		String TABLE_COVER_TYPE = "covertype";
		String TABLE_MANAGER_CHECK = "manager_check";
		String TABLE_COMMODITYTYPE = "commoditytype";
	}
	
	/**
	 * Overlays contentValues with the type 1 rows saved for the commodity in the current visit,
	 * also matching the batch when it is non-empty; type 1 is fixed here. Commodity types 1 and 2
	 * fill the gift keys, other rows fill quantities and prices, and later rows overwrite earlier
	 * ones.
	 */
	public void fillContentValuesData(String batch, int commodityId, ContentValues contentValues, int shopId){
		Cursor cur = null;
		boolean error = false;
		if (batch != null && batch.length() > 0) {
			try {
				cur = mSQLiteDatabase
						.query(true,
								AdviceOrderDB.TABLE_WORK_ADVICEORDER,
								null,
								MsgOrderColumns.TABLE_COMMODITYID
										+ "=? and "
										+ MsgOrderColumns.TABLE_CODE
										+ " = ?"
										+ " and "
										+ MsgOrderColumns.TABLE_VISITID
										+ "=? and "
										+ MsgOrderColumns.TABLE_TYPE + "=?",
								new String[] { Integer.toString(commodityId),
										batch,PrefsSys.getVisitId(),
										Integer.toString(1) }, null, null,
								null, null);
			} catch (Exception except) {
				error = true;
			} finally {
				if (error && cur != null) {
					cur.close();
				}
			}
		}else{
			try {
				cur = mSQLiteDatabase
						.query(true,
								AdviceOrderDB.TABLE_WORK_ADVICEORDER,
								null,
								MsgOrderColumns.TABLE_COMMODITYID
										+ "=? and "
										+ MsgOrderColumns.TABLE_VISITID
										+ "=? and "
										+ MsgOrderColumns.TABLE_TYPE + "=?",
								new String[] { Integer.toString(commodityId),
										PrefsSys.getVisitId(),
										Integer.toString(1) }, null, null,
								null, null);
			} catch (Exception except) {
				error = true;
			} finally {
				if (error && cur != null) {
					cur.close();
				}
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int num = cur.getInt(cur.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_COMMODITYTYPE));
				if (num == 1 || num == 2) {
					contentValues
							.put(GIFTBIGNUM, cur.getString(cur
									.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_BIGNUM)));
					contentValues
							.put(GIFTSMALLNUM, cur.getString(cur
									.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_SMALLNUM)));
				} else {
					contentValues
							.put(AdviceOrderDB.MsgOrderColumns.TABLE_BIGNUM,
									cur.getString(cur
											.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_BIGNUM)));
					contentValues
							.put(AdviceOrderDB.MsgOrderColumns.TABLE_SMALLNUM,
									cur.getString(cur
											.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_SMALLNUM)));
					contentValues
							.put(AdviceOrderDB.MsgOrderColumns.TABLE_BIGPRICE,
									cur.getString(cur.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_BIGPRICE)));
					contentValues
							.put(AdviceOrderDB.MsgOrderColumns.TABLE_SMALLPRICE,
									cur.getString(cur.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_SMALLPRICE)));
				}
			} while (cur.moveToNext());
		} else {
			// No saved row: only the prices are set, by the same price-mode fallback as
			// getOrderData, and any quantities the caller already put are left alone.
			FormChannelFranchiserCommodity form = getPriceMode(
							commodityId, shopId);
			if (form != null
					&& form.getPriceMode() == 0) {
				contentValues.put(AdviceOrderDB.MsgOrderColumns.TABLE_BIGPRICE,
						form.getBigPrice());
				contentValues.put(
						AdviceOrderDB.MsgOrderColumns.TABLE_SMALLPRICE,
						form.getSmallPrice());
			} else if (form != null
					&& form.getPriceMode() == 1) {
				contentValues.put(AdviceOrderDB.MsgOrderColumns.TABLE_BIGPRICE,
						form.getBigLimitPrice());
				contentValues.put(
						AdviceOrderDB.MsgOrderColumns.TABLE_SMALLPRICE,
						form.getSmallLimitPrice());
			} else if (form != null
					&& form.getPriceMode() == 2) {
				String[] price = RouteLastVisitDB.getInstance()
						.getLastOrderPrice(shopId, commodityId);
				contentValues.put(AdviceOrderDB.MsgOrderColumns.TABLE_BIGPRICE,
						price[0]);
				contentValues.put(
						AdviceOrderDB.MsgOrderColumns.TABLE_SMALLPRICE,
						price[1]);
			} else {
				contentValues.put(AdviceOrderDB.MsgOrderColumns.TABLE_BIGPRICE,
						"");
				contentValues.put(
						AdviceOrderDB.MsgOrderColumns.TABLE_SMALLPRICE, "");
			}
		}
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * True when any type 1 row of the current visit belongs to a commodity whose hasTerm is 1, and
	 * the cursor is closed before that early return. With no rows, or a query that threw, the
	 * result is false.
	 */
	public boolean isHasTerm(){
		int commodityId;
		Cursor cur = null;
		boolean error = false;
		try {
			cur = mSQLiteDatabase.query(true,
					AdviceOrderDB.TABLE_WORK_ADVICEORDER, null,
					MsgOrderColumns.TABLE_VISITID + "=? and "
							+ MsgOrderColumns.TABLE_TYPE + "=?", new String[] {
							PrefsSys.getVisitId(), String.valueOf(1) }, null, null, null,
					null);
		} catch (Exception except) {
			error = true;
		} finally {
			if (error && cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				commodityId = cur.getInt(cur.getColumnIndex(AdviceOrderDB.MsgOrderColumns.TABLE_COMMODITYID));
				if (CommodityDB.getInstance()
						.getCommodityDatailInfo(commodityId).getHasTerm() == 1) {
					cur.close();
					return true;
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return false;
	}
}
