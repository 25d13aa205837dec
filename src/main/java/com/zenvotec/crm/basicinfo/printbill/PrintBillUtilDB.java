/*
 * Keeps a local SQLite table of print-layout rows, merged from server JSON, and turns a filled
 * BillItem into a plain-text receipt 32 columns wide for a Bluetooth printer. printBill sets the
 * shared static signature state and then calls framePrintStr. framePrintStr picks a layout code
 * from the bill type, loads that code's rows grouped under "head", "body" or "foot", and hands
 * them to the section formatters. Those formatters sort rows by sn and set mNeedSign when they
 * meet a signature row. StartBluetooth then sends the finished text, and possibly a signature
 * image, or opens the Bluetooth settings screen.
 */
package com.zenvotec.crm.basicinfo.printbill;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.printbill.BillEnum.BillType;
import com.zenvotec.crm.basicinfo.printbill.BillEnum.NameType;
import com.zenvotec.crm.basicinfo.printbill.BillItem.CommodityItem;
import com.zenvotec.crm.basicinfo.printbill.BillItem.MoneyItem;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.bluetooth.BluetoothManager;
import com.zenvotec.framework.bluetooth.BluetoothSettingActivity;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Table manager that relies on the inherited mSQLiteDatabase handle for its queries; formatting
 * helpers are static and write into a caller-owned StringBuffer.
 */
public class PrintBillUtilDB extends DBTableManager
{

	/**
	 * Table holding one row per configurable print field, keyed in practice by fieldid rather than
	 * _ID.
	 */
	public static final String TABLE_BASIC_BILLPRINT = "table_basic_billprint";

	/**
	 * Printer line width in character cells; used for centring titles and for deciding whether two
	 * half-width items fit on one line.
	 */
	private static final int MAX_CHAR_NUM_EVERY_LINE = 32;

	/**
	 * Signature modes kept in mSignnature: HAND_SIGN leaves blank lines on paper, E_SIGN keeps the
	 * label inline according to the row's format.
	 */
	private static final int HAND_SIGN = 1;
	private static final int E_SIGN = 2;
	
	/**
	 * Position keys for the layout map; contenttype 1, 2 and 3 map to indexes 0, 1 and 2 through
	 * contenttype - 1.
	 */
	private static final String[] BILL_POSITIONTYPE = { "head", "body", "foot" };

	/**
	 * DDL for the layout table; IF NOT EXISTS makes running it again harmless when the table
	 * already exists.
	 */
	public static final String CREATE_BILLPRINT_TABLE = "CREATE TABLE  "
			+ "IF NOT EXISTS" + " " + TABLE_BASIC_BILLPRINT + " "
			+ "(" + AckBillPrintColums._ID + " "
			+ "INTEGER PRIMARY KEY," + AckBillPrintColums.TABLE_BILLTYPE + " "
			+ "INTEGER," + AckBillPrintColums.TABLE_FIELDNAME + " "
			+ "TEXT," + AckBillPrintColums.TABLE_LABELNAME + " "
			+ "TEXT," + AckBillPrintColums.TABLE_FIELDTYPE + " "
			+ "INTEGER," + AckBillPrintColums.TABLE_CONTENTTYPE + " "
			+ "INTEGER," + AckBillPrintColums.TABLE_ISPRINTLABLE + " "
			+ "INTEGER," + AckBillPrintColums.TABLE_FORMAT + " "
			+ "INTEGER," + AckBillPrintColums.TABLE_SN + " "
			+ "INTEGER," + AckBillPrintColums.TABLE_FIELDID + " "
			+ "INTEGER," + AckBillPrintColums.TABLE_FLAG + " "
			+ "INTEGER" + ")";

	/**
	 * Lazily created shared instance; clearInstance drops it so the next getInstance builds a
	 * fresh one.
	 */
	private static PrintBillUtilDB mInstance = null;
	
	private static boolean mNeedSign = false;//本次打印的单据中是否含有签名项
	/**
	 * Set by printBill before formatting and read by the signature branches of getHeadOrFootStr
	 * and getBodyFootStr, so those helpers depend on printBill having run first.
	 */
	private static int mSignnature;//签名方式：HAND_SIGN 或 E_SIGN

	public static PrintBillUtilDB getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new PrintBillUtilDB();
		}

		return mInstance;
	}
	
	/**
	 * Only nulls the static reference; any code still holding the old object keeps using it.
	 */
	public void clearInstance()
	{
		if (mInstance != null)
		{
			mInstance = null;
		}
	}

	/**
	 * Applies a sync payload of layout rows to the local table; ack chooses between skipping, a
	 * full replace, or an incremental merge.
	 */
	public void parseBillPrintObj(int ack, String json)
	{
		// ack 为 1 时不处理，为 3 时先清空表再写入
		if (ack != 1)
		{
			if (ack == 3)
			{
				DBUtils.getInstance().clearTable(TABLE_BASIC_BILLPRINT);
			}

			// A null or empty parse result gives size 0, so nothing is written, although an ack of
			// 3 has already emptied the table.
			List<FormBillPrintInfo> baseObjList = JSON.parseArray(json,
					FormBillPrintInfo.class);
			int size = baseObjList == null ? 0 : baseObjList.size();
			for (int i = 0; i < size; i++)
			{
				FormBillPrintInfo form = baseObjList.get(i);
				// delete data
				if (form.getFlag() == 3)
				{
					// A row flag of 3 means removal; every row sharing that fieldid is deleted and
					// no fields are written.
					DBUtils.getInstance().DeleteDataByCondition(
							TABLE_BASIC_BILLPRINT, AckBillPrintColums.TABLE_FIELDID, form.getFieldId() );
				}
				else
				{
					// add or update data
					ContentValues cv = new ContentValues();
					cv.put(AckBillPrintColums.TABLE_BILLTYPE, form.getBillType());
					cv.put(AckBillPrintColums.TABLE_FIELDNAME, form.getFieldName());
					cv.put(AckBillPrintColums.TABLE_LABELNAME, form.getLabelName());
					cv.put(AckBillPrintColums.TABLE_FIELDTYPE, form.getFieldType());
					cv.put(AckBillPrintColums.TABLE_CONTENTTYPE, form.getContentType());
					cv.put(AckBillPrintColums.TABLE_ISPRINTLABLE, form.getIsPrintLabel());
					cv.put(AckBillPrintColums.TABLE_FORMAT, form.getFormat());
					cv.put(AckBillPrintColums.TABLE_SN, form.getSn());
					cv.put(AckBillPrintColums.TABLE_FLAG, form.getFlag());
					cv.put(AckBillPrintColums.TABLE_FIELDID, form.getFieldId());
					// Upsert by fieldid: an existing row is overwritten in place, otherwise a new
					// row is inserted, so repeated payloads do not duplicate fields.
					if ( DBUtils.getInstance().isExistbyId(TABLE_BASIC_BILLPRINT, AckBillPrintColums.TABLE_FIELDID, form.getFieldId()) )
					{
						DBUtils.getInstance().updateTable( TABLE_BASIC_BILLPRINT, cv, AckBillPrintColums.TABLE_FIELDID, form.getFieldId() );
					}
					else
					{
						DBUtils.getInstance().AddData(cv, TABLE_BASIC_BILLPRINT);
					}
				}
			}
		}
	}
	
	/**
	 * Fills the customer, salesman and franchiser fields of a bill from the shop record and system
	 * codes; if billInfo is null nothing is set.
	 */
	public static void getShopInfoForPrint( int shopId, BillItem billInfo )
	{
		//打印门店
		FormShop form = ShopDB.getInstance().getShopDetailInfo( shopId );
		if ( billInfo != null )
		{
			// Date and salesman data are set even when no shop record is found for shopId.
			billInfo.setDate(GpsUtils.getDateTime());
			billInfo.setSalesman( SystemCodeDB.getInstance().getSystemCode("Saleman") );
			billInfo.setSalesmanTel( SystemCodeDB.getInstance().getSystemCode("SalePhone") );
			
			if ( form != null )
			{
				billInfo.setCustomerName( form.getCustomerName() );
				billInfo.setLinkMobile( form.getLinkMobile() );
				billInfo.setCustomerAddress( form.getCustomerAddress() );
				billInfo.setResponsableMan( form.getLinkMan() );
				
				//判断是否有专卖员, 如果有就打印
				String frashimanStr = form.getFranchiser();
				String franchiserName = "";
				String franchiserTel = "";
				// The franchiser column holds a JSON array of ids. When it is empty, the
				// franchiser fields on billInfo are left unchanged.
				if ( frashimanStr != null && frashimanStr.length() != 0 )
				{
					JSONArray jsonArray;
					try {
						jsonArray = new JSONArray( frashimanStr );
						// Each id that resolves overwrites the previous one, so the last
						// franchiser found in the array is the one printed; ids that do not
						// resolve are skipped.
						for ( int i = 0; i < jsonArray.length(); i ++ )
						{
							int franshierid = jsonArray.optInt(i);
							FormFranchiser franchiserInfo = FranchiserDB.getInstance().getFranchiserDetail( franshierid );
							if ( franchiserInfo != null )
							{
								franchiserName = franchiserInfo.getName();
								franchiserTel = franchiserInfo.getPhone();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
					billInfo.setFranchiserTel(franchiserTel);
					billInfo.setFranchiser(franchiserName);
				}

			}
		}
	}
	
	/**
	 * Builds the final receipt text for a bill; the return value is what StartBluetooth expects as
	 * printStr.
	 */
	public String printBill( BillItem printData, BillType billType, Context context )
	{
		String imagePath = printData.getPrintStr( NameType.SIGNATURE );
		// An empty signature path selects HAND_SIGN (room for a pen signature); a non-empty one
		// selects E_SIGN.
		if(imagePath == null || imagePath.equals("") )
		{
			mSignnature = HAND_SIGN;
		}
		else
		{
			mSignnature = E_SIGN;
		}
		// Stores the bill type's enum ordinal in preferences, so reordering BillType changes the
		// stored value.
		PrefsSys.setPrintType(billType.ordinal());
		//加个重置条件，在本次添加打印字符串的时候才能肯定是否含有签名项
		mNeedSign = false;
		String printStr =  framePrintStr(printData, billType);		
		// null from framePrintStr means the bill type has no name mapping; the user is warned and
		// an empty string is returned instead of null.
		if(printStr == null)
		{
			WarningView warning = new WarningView();
			warning.toast(context, "该类型单据没有定义，暂时无法打印!");
			printStr = "";
		}
		else
		{
			//签名项自带换行，没有签名项时才在单据后面补一个换行符
			if(!mNeedSign)
			{
				printStr += "\n";
			}
		}
		return printStr;
	}

	/**
	 * Sends text, and for HAND_SIGN the bitmap at imagePath, when a printer is already connected;
	 * otherwise it passes the same data to the settings activity through the "String" and
	 * "ImagePath" extras.
	 */
	public void StartBluetooth(String printStr, Context context, int signnature, String imagePath)
	{
		if (BluetoothManager.isBluetoothConnected())
		{
			BluetoothManager.bluetoothPrintData(context, printStr);
			if (signnature == HAND_SIGN)
			{
				// The image is printed after the text, so it lands below the signature label and
				// blank lines. A null dot-data result skips image printing.
				ArrayList<byte[]> imageByte = PhotoUtil.getInstance().getBitmapDotData(imagePath);
				if ( imageByte != null )
					BluetoothManager.bluetoothPrintImage(context, imageByte);
			}
		}
		else
		{
			Intent activityIntent = new Intent();
			activityIntent.putExtra("String", printStr.toString());
			if (signnature == HAND_SIGN)
			{
				activityIntent.putExtra("ImagePath", imagePath);
			}

			activityIntent.setClass( context, BluetoothSettingActivity.class );
			context.startActivity(activityIntent);
		}
	}

	/**
	 * Returns null only when the bill type matches no case below; a null printData gives an empty
	 * string instead.
	 */
	private String framePrintStr(BillItem printData, BillType billType)
	{
		if (printData == null)
			return "";

		String billName = "";
		Map<String, ArrayList<ContentValues>> printBillList = new HashMap<String, ArrayList<ContentValues>>();
		StringBuffer printStr = new StringBuffer();

		// 取数据库中对应的打印数据
		switch (billType)
		{
		case CARSALE: // 车销
			billName = "车销销售单";
			getPrintBillByBillType(1, printBillList);
			break;
		case CARORDER: // 车销订单
			billName = "车销订单";
			getPrintBillByBillType(2, printBillList);
			break;
		case CARDELIVER: // 车销配送
			billName = "车销配送单";
			getPrintBillByBillType(3, printBillList);
			break;
		case CARRETURN: // 车销退货
			billName = "车销退货单";
			getPrintBillByBillType(4, printBillList);
			break;
		case CARRETURNOWE: // 车销欠款结算（退款）
			billName = "欠款结算(退款)单";
			getPrintBillByBillType(5,
					printBillList);
			break;
		case CARONRETURNOWE: // 车销欠款结算（收款）
			billName = "欠款结算(收款)单";
			getPrintBillByBillType(6,
					printBillList);
			break;
		case CARADVANCEPAID: // 预收款单
			billName = "预收款单";
			getPrintBillByBillType(7,
					printBillList);
			break;
		case CAROWE: // 车销欠款单
			billName = "批量欠款单";
			getPrintBillByBillType(8, printBillList);
			break;
		case CARCOMMONHEAD: // 车销单据头
		case CARCOMMONFOOT: // 车销单据尾
			if ( billType == BillType.CARCOMMONHEAD )
				billName = "门店信息";
			else
				billName = "总金额合计";
			// Code 9 loads both the head and foot sections at once; the branch below then prints
			// only the part that matches the bill type.
			getPrintBillByBillType(9,
					printBillList);
			break;
		case SALEORDER: // 销售订单
			billName = "销售订单";
			getPrintBillByBillType(10,
					printBillList);
			break;
		case TELORDER:// 电话订单
			billName = "电话订单";
			getPrintBillByBillType(10,
					printBillList);
			break;
		case SALERETURN:// 销售退货单
			billName = "销售退货单";
			getPrintBillByBillType(11,
					printBillList);
			break;
		case CARADVANCEORDER: // 预收款订单
			billName = "预收款订单";
			getPrintBillByBillType(2, printBillList);
			break;
		case ORDERDELIVERY: // 订单配送单
			billName = "订单配送单";
			getPrintBillByBillType(12, printBillList);
			break;
		default:
			break;
		}

		if (!billName.equals(""))
		{
			// 布局:居中显示单据名称
			int titleLen = GpsUtils.calcTextRealCharNum(billName,
					MAX_CHAR_NUM_EVERY_LINE);
			// Left padding that centres the title: a measured width of 10 gives (32 - 10) / 2 = 11
			// spaces. A width over 32 gives a negative count and no padding.
			int spaceLen = (MAX_CHAR_NUM_EVERY_LINE - titleLen) / 2;
			for (int i = 0; i < spaceLen; i++)
			{
				printStr.append(" ");
			}
			
			printStr.append(billName);
			printStr.append("\n");

			if (billType == BillType.CARCOMMONHEAD)
			{
				ArrayList<ContentValues> headBillList = printBillList.get(BILL_POSITIONTYPE[0]);
				getHeadOrFootStr(printData, headBillList, printStr, true);
			}
			else if (billType == BillType.CARCOMMONFOOT)
			{
				ArrayList<ContentValues> footBillList = printBillList.get(BILL_POSITIONTYPE[2]);
				getHeadOrFootStr(printData, footBillList, printStr, false);
			}
			else if (billType == BillType.CAROWE )
			{
				ArrayList<ContentValues> bodyBillList = printBillList.get(BILL_POSITIONTYPE[1]);	
				getOwnBatchBodyStr(printData, bodyBillList, printStr);
				// The footer reuses the body rows; getBodyFootStr keeps only the total and
				// signature fields and skips the column fields.
				getBodyFootStr(printData, bodyBillList, printStr, false);
			}
			else
			{
				ArrayList<ContentValues> bodyBillList = printBillList.get(BILL_POSITIONTYPE[1]);
				// Commodity bills print column headings and item lines from the body rows, then
				// the totals from the same rows.
				getBodyStr(printData, bodyBillList, printStr);
				getBodyFootStr(printData, bodyBillList, printStr, false);
			}
			
			Log.v( "printstr", printStr.toString() );
			return printStr.toString();
		}

		return null;
	}

	/**
	 * Fills the map with layout rows for one code: code 9 fills "head" and "foot", any other code
	 * fills "body". Each key always receives a list, empty when nothing matched or the query
	 * failed.
	 */
	private void getPrintBillByBillType(int billType,
			Map<String, ArrayList<ContentValues>> printBillList)
	{
		if (printBillList == null)
			return;

		Cursor cur = null;
		// 公共单据头尾：contenttype 1 为头，3 为尾
		if (billType == 9)
		{
			// Two passes, one for contenttype 1 (head) and one for contenttype 3 (foot).
			for (int i = 0; i < 2; i++)
			{
				int index;
				if (i == 0)
				{
					index = 1;
				}
				else
				{
					index = 3;
				}
				
				try
				{
					// Distinct query on billtype and contenttype; the results are copied into
					// ContentValues so the cursor can be closed straight away.
					cur = mSQLiteDatabase.query(
							true,
						TABLE_BASIC_BILLPRINT,
						null,
						AckBillPrintColums.TABLE_BILLTYPE
								+ " = ? "
								+ " and " + AckBillPrintColums.TABLE_CONTENTTYPE
								+ " =? ",
						new String[] { String.valueOf(billType),
								String.valueOf(index) }, null, null, null,
						null);
				}
				catch (Exception e)
				{
					if (cur != null)
					{
						cur.close();
					}
				}

				ArrayList<ContentValues> partPrintBill = new ArrayList<ContentValues>();
				if (cur != null && cur.getCount() > 0)
				{
					cur.moveToFirst();

					do
					{
						String nameType = cur.getString(cur
								.getColumnIndex(AckBillPrintColums.TABLE_FIELDNAME));
						String name = cur.getString(cur
								.getColumnIndex(AckBillPrintColums.TABLE_LABELNAME));
						int type = cur.getInt(cur
								.getColumnIndex(AckBillPrintColums.TABLE_FIELDTYPE));
						int locationType = cur
								.getInt(cur
										.getColumnIndex(AckBillPrintColums.TABLE_CONTENTTYPE));
						int showFlag = cur
								.getInt(cur
										.getColumnIndex(AckBillPrintColums.TABLE_ISPRINTLABLE));
						int allRow = cur.getInt(cur
								.getColumnIndex(AckBillPrintColums.TABLE_FORMAT));
						int sn = cur.getInt(cur
								.getColumnIndex(AckBillPrintColums.TABLE_SN));

						// Only the columns the formatters read are copied; billtype, fieldid and
						// flag are left out.
						ContentValues cv = new ContentValues();

						cv.put(AckBillPrintColums.TABLE_FIELDNAME, nameType);
						cv.put(AckBillPrintColums.TABLE_LABELNAME, name);
						cv.put(AckBillPrintColums.TABLE_FIELDTYPE, type);
						cv.put(AckBillPrintColums.TABLE_CONTENTTYPE,
								locationType);
						cv.put(AckBillPrintColums.TABLE_ISPRINTLABLE, showFlag);
						cv.put(AckBillPrintColums.TABLE_FORMAT, allRow);
						cv.put(AckBillPrintColums.TABLE_SN, sn);

						partPrintBill.add(cv);

					} while (cur.moveToNext());
				}

				if (cur != null)
				{
					cur.close();
				}

				// index - 1 maps contenttype 1 to "head" and 3 to "foot".
				printBillList.put(BILL_POSITIONTYPE[index - 1], partPrintBill);
			}
		}
		else
		{
			// 表体：contenttype 为 2
			try
			{

				// Body rows are those with contenttype 2 for the requested code.
				cur = mSQLiteDatabase.query(true,
					TABLE_BASIC_BILLPRINT,
					null,
					AckBillPrintColums.TABLE_BILLTYPE
							+ " = ? "
							+ " and " + AckBillPrintColums.TABLE_CONTENTTYPE
							+ " =? ",
					new String[] { String.valueOf(billType),
							String.valueOf(2) },
					null, null, null, null);
			}
			catch (Exception e)
			{
				if (cur != null)
				{
					cur.close();
				}
			}

			ArrayList<ContentValues> partPrintBill = new ArrayList<ContentValues>();
			if (cur != null && cur.getCount() > 0)
			{
				cur.moveToFirst();

				do
				{
					String nameType = cur.getString(cur
							.getColumnIndex(AckBillPrintColums.TABLE_FIELDNAME));
					String name = cur.getString(cur
							.getColumnIndex(AckBillPrintColums.TABLE_LABELNAME));
					int type = cur.getInt(cur
							.getColumnIndex(AckBillPrintColums.TABLE_FIELDTYPE));
					int locationType = cur
							.getInt(cur
									.getColumnIndex(AckBillPrintColums.TABLE_CONTENTTYPE));
					int showFlag = cur
							.getInt(cur
									.getColumnIndex(AckBillPrintColums.TABLE_ISPRINTLABLE));
					int allRow = cur.getInt(cur
							.getColumnIndex(AckBillPrintColums.TABLE_FORMAT));
					int sn = cur.getInt(cur
							.getColumnIndex(AckBillPrintColums.TABLE_SN));

					ContentValues cv = new ContentValues();

					cv.put(AckBillPrintColums.TABLE_FIELDNAME, nameType);
					cv.put(AckBillPrintColums.TABLE_LABELNAME, name);
					cv.put(AckBillPrintColums.TABLE_FIELDTYPE, type);
					cv.put(AckBillPrintColums.TABLE_CONTENTTYPE, locationType);
					cv.put(AckBillPrintColums.TABLE_ISPRINTLABLE, showFlag);
					cv.put(AckBillPrintColums.TABLE_FORMAT, allRow);
					cv.put(AckBillPrintColums.TABLE_SN, sn);

					partPrintBill.add(cv);

				} while (cur.moveToNext());
			}

			if (cur != null)
			{
				cur.close();
			}

			printBillList.put(
					BILL_POSITIONTYPE[1],
					partPrintBill);
		}
	}

	/**
	 * Lays out head or foot rows in sn order. A row with format 1 fills a whole line. Two
	 * consecutive rows without format 1 are joined on one line with a space when the result is at
	 * most 32 wide; otherwise the pending row is printed alone and the new one waits. isLastAllRow
	 * is true when no half-line text is pending in tempStr.
	 */
	private static void getHeadOrFootStr(BillItem printData,
			ArrayList<ContentValues> partBillList, StringBuffer printStr,
			Boolean isHead)
	{

		if (printData == null || partBillList == null
				|| partBillList.size() == 0)
			return;

		String tempStr = "";
		boolean isLastAllRow = true;

		// Sorts the caller's list in place, so the map entry stays sorted afterwards.
		orderBillList(partBillList);
	
		int size = partBillList.size();
		for (int i = 0; i < size; i++)
		{
			ContentValues cvBill = partBillList.get(i);
			String nameType = cvBill.getAsString(PrintBillUtilDB.AckBillPrintColums.TABLE_FIELDNAME);
			String name = cvBill.getAsString(PrintBillUtilDB.AckBillPrintColums.TABLE_LABELNAME);
			int type = cvBill.getAsInteger(PrintBillUtilDB.AckBillPrintColums.TABLE_FIELDTYPE);
			int showFlag = cvBill.getAsInteger(PrintBillUtilDB.AckBillPrintColums.TABLE_ISPRINTLABLE);
			int allRow = cvBill.getAsInteger(PrintBillUtilDB.AckBillPrintColums.TABLE_FORMAT);
			//标签名称为空时使用默认名称
			if( nameType.equalsIgnoreCase("allDiscount") )
			{
				showFlag = 1;
				if( name == null || name.length() == 0 )
					name = "优惠合计";
			}
			else if( nameType.equalsIgnoreCase("allCurrentPaid") )
			{
				showFlag = 1;
				if( name == null || name.length() == 0 )
					name = "收款合计";
			}
			else if( nameType.equalsIgnoreCase("allAdvance") )
			{
				showFlag = 1;
				if( name == null || name.length() == 0 )
					name = "预收余额";
			}
			else if( nameType.equalsIgnoreCase("allArrears") )
			{
				showFlag = 1;
				if( name == null || name.length() == 0 )
					name = "应收余额";
			}
			else if ( nameType.equalsIgnoreCase("signature") )
			{
				if( name == null || name.length() == 0 )
					name = "签名";
			}
			
			//签名项单独处理
			if(nameType.equalsIgnoreCase("signature"))
			{
				//单据中含有签名项
				mNeedSign = true;
				if(showFlag == 1)
				{
					tempStr += name;
					tempStr += ":";
				}
				if(mSignnature == HAND_SIGN)
				{
					//手写签名后面留出空行
					tempStr += "\n";
					tempStr += "\n";
					printStr.append( tempStr );
					tempStr = "";
					isLastAllRow = true;
				}
				//电子签名按格式决定是否独占一行
				else
				{
					// An e-signature row with format 1 ends the line. Otherwise its label stays
					// pending and may be joined with the next half-width row.
					if(allRow == 1)
					{
						printStr.append( tempStr );
						printStr.append( "\n" );
						tempStr = "";
						isLastAllRow = true;
					}
					else
					{
						isLastAllRow = false;
					}
				}
				continue;
			}
			
			// Joins the current row to a pending half-width row; the i > 0 test stops this path
			// for the first row.
			if ( !isLastAllRow && i > 0)
			{
				if (allRow == 1)
				{
					// A full-width row after a half-width one first ends the pending line; the
					// current row is then printed on its own line further down.
					tempStr += "\n";
					isLastAllRow = true;
				}
				else
				{
					isLastAllRow = false;

					// Saved so the join can be undone when the combined text is too wide.
					String lastTempStr = tempStr;
					tempStr += " ";
					if (showFlag == 1)
					{
						tempStr += name;

						if (type == 1)
						{
							tempStr += ":";
							// 取值
							tempStr += printData
									.getPrintStr(BillEnum.getNameType(nameType));
						}
					}
					else
					{
						if (type == 1)
						{
							// 取值
							tempStr += printData
									.getPrintStr(BillEnum.getNameType(nameType));
						}
						else
						{
							// A row with neither label nor value just ends the pending line.
							tempStr += "\n";
							printStr.append(tempStr);
							tempStr = "";
							isLastAllRow = true;
							continue;
						}
					}

					int len = GpsUtils.calcTextRealCharNum(tempStr,
							MAX_CHAR_NUM_EVERY_LINE);
					// Example: a pending "A:1" and a current "B:2" make "A:1 B:2", which fits in
					// 32 and is printed as one line.
					if (len <= 32)
					{
						tempStr += "\n";
						printStr.append(tempStr);
						tempStr = "";
						isLastAllRow = true;
						continue;
					}
					else
					{
						// Too wide: the pending text is printed alone, and the current row falls
						// through to start a new pending half line.
						tempStr = lastTempStr;
						tempStr += "\n";
						printStr.append(tempStr);
						tempStr = "";
					}
				}
			}
			else
			{
				if (allRow == 1)
				{
					isLastAllRow = true;
				}
				else
				{
					isLastAllRow = false;
				}
			}

			// A label with no value is printed without a colon; the value is shown only when
			// fieldtype is 1.
			if (showFlag == 1)
			{
				tempStr += name;

				if (type == 1)
				{
					tempStr += ":";
					// 取值
					tempStr += printData.getPrintStr(BillEnum
							.getNameType(nameType));
				}
			}
			else
			{
				if (type == 1)
				{
					// 取值
					tempStr += printData.getPrintStr(BillEnum
							.getNameType(nameType));
				}
			}

			if (isLastAllRow)
			{
				printStr.append(tempStr);
				printStr.append("\n");
				tempStr = "";
			}
		}

		// Prints a half-width row still pending after the last row.
		if (!isLastAllRow)
		{
			printStr.append(tempStr);
			printStr.append("\n");
		}
	}
	
	/**
	 * Sorts layout rows by ascending sn; Collections.sort is stable, so rows with equal sn keep
	 * their query order.
	 */
	private static void orderBillList(ArrayList<ContentValues> partBillList)
	{
		if (partBillList == null || partBillList.size() == 0)
			return;

		// 排序 sn 从小到大
		Comparator<ContentValues> comparator = new Comparator<ContentValues>() {

			@Override
			public int compare(ContentValues obj1, ContentValues obj2) {
				int obj1SN = obj1
						.getAsInteger(PrintBillUtilDB.AckBillPrintColums.TABLE_SN);
				int obj2SN = obj2
						.getAsInteger(PrintBillUtilDB.AckBillPrintColums.TABLE_SN);
				return obj1SN > obj2SN ? 1 : obj1SN < obj2SN ? -1 : 0;
			}
		};
		Collections.sort(partBillList, comparator);

	}

	/**
	 * Prints the commodity table. Body rows only switch columns on; their labels are ignored and
	 * fixed headings are used. Each item gets a name line followed by up to two amount rows, one
	 * for big units and one for small units.
	 */
	private static void getBodyStr(BillItem printData,
			ArrayList<ContentValues> bodyBillList, StringBuffer printStr)
	{
		boolean isCommodityNameShow = false;
		boolean isScaleNameShow = false;
		boolean isBatchShow = false;
		boolean isProductionDate = false;
		boolean isNumShow = false;
		boolean isPriceShow = false;
		boolean isSubtotalShow = false;
		String numStr = "";
		String priceStr = "";
		String subtotalStr = "";
		
		if ( printData == null )
			return;
		
		ArrayList<CommodityItem> comodityList = printData.getCommodityList();
		// With no body rows or no commodities, nothing is printed, not even the heading line.
		if ( bodyBillList == null || bodyBillList.size() == 0 ||
				comodityList.size() == 0 )
			return;
		
		int size = bodyBillList.size();
		for ( int i = 0; i < size; i++ )
		{
			ContentValues cvBill = bodyBillList.get(i);			
			String nameType = cvBill.getAsString(PrintBillUtilDB.AckBillPrintColums.TABLE_FIELDNAME);

			if (nameType.equalsIgnoreCase("commodityName"))
			{
				isCommodityNameShow = true;
			}
			else if ( nameType.equalsIgnoreCase("scaleName") )
			{
				isScaleNameShow = true;
			}
			else if ( nameType.equalsIgnoreCase("batch") )
			{
				isBatchShow = true;
			}
			else if ( nameType.equalsIgnoreCase("productDate") )
			{
				isProductionDate = true;
			}
			else if ( nameType.equalsIgnoreCase("price") )
			{
				isPriceShow = true;
				priceStr = "单价";
			}
			else if ( nameType.equalsIgnoreCase("num") )
			{
				isNumShow = true;
				numStr = "数量";
			}
			else if ( nameType.equalsIgnoreCase("subTotal") )
			{
				isSubtotalShow = true;
				subtotalStr = "小计";
			}
		}
		
		//表体表头显示
		if ( isNumShow )
		{
			printStr.append(numStr);
			printStr.append("      ");
		}
		
		if ( isPriceShow )
		{
			printStr.append(priceStr);
			printStr.append("     ");
		}
		
		if ( isSubtotalShow )
		{
			printStr.append(subtotalStr);
			printStr.append("(元)");
		}

		printStr.append("\n");
		
		//表体数据
		size = comodityList.size();
		for ( int i = 0; i < size; i++ )
		{
			String tempStr = "";
			CommodityItem item = comodityList.get(i);
			
			// 商品名称
			int commodityId = item.getCommodityId();
			String[] commoditySum;

			// Commodities with id 0 have no catalogue entry, so a local array stands in for the
			// lookup: index 0 is the name, 1 the scale, 2 the big-unit suffix and 3 the small-unit
			// suffix.
			if (commodityId == 0){
				commoditySum = new String[]{item.getCommodityName(), "", "件", "瓶", "1"};
			} else {
				commoditySum = CommodityDB.getInstance().getCommoditySum(commodityId, 0);
			}
			
			//赠
			if ( item.isIsGift() )
				tempStr = "赠:";
			
			if (isCommodityNameShow)
			{
				String commodityNameStr = commoditySum[0];
				tempStr += commodityNameStr;
			}
			
			//规格
			if ( isScaleNameShow )
			{
				String scaleNameStr = commoditySum[1];
				tempStr += scaleNameStr;
			}
			
			//批次
			if ( isBatchShow )
			{
				String batchStr = item.getBatch();
				tempStr += "(";
				tempStr += batchStr;
				tempStr += ")";
			}
			
			//生产日期
			if ( isProductionDate )
			{
				String productionDateStr = item.getmProductionDate();
				tempStr += "(";
				tempStr += productionDateStr;
				tempStr += ")";
			}
			
			//判断商品名称、规格等是否超过一行, 不够一行就要换行
			if ( GpsUtils.calcTextRealCharNum(tempStr, MAX_CHAR_NUM_EVERY_LINE)
					% MAX_CHAR_NUM_EVERY_LINE != 0 )
				tempStr += "\n";
			
			//大件数据
			numStr = item.getBigNum();
			priceStr = item.getBigPrice();
			if ( numStr != null && numStr.length() > 0 )
			{
				// Gift items always show a subtotal of 0; otherwise the subtotal is the converted
				// price times the integer quantity.
				long total = 0;
				if ( item.isIsGift() )
					total = 0;
				else
					total = GpsUtils.priceStrToLong(priceStr) * GpsUtils.strToInt(numStr);

				//数量
				if ( isNumShow )
				{
					numStr = numStr + commoditySum[2];
					// Each column is left-justified to at least 8 characters and followed by a
					// space; longer values are not truncated. For example, "2" plus unit "件"
					// becomes "2件" padded to 8.
					numStr = String.format("%-8s", numStr);
					tempStr += numStr;
					
					tempStr += " ";
					
					// The line is ended by whichever of quantity, price or subtotal is the last
					// enabled column.
					if ( !isPriceShow && !isSubtotalShow )
						tempStr += "\n";
				}

				//价格
				if ( isPriceShow )
				{
					if ( priceStr == null || priceStr.length() == 0 )
						priceStr = "";
					
					priceStr = String.format("%-8s", priceStr);
					tempStr += priceStr;
					tempStr += " ";
					
					if ( !isSubtotalShow )
						tempStr += "\n";	
				}
				
				//小计
				if ( isSubtotalShow )
				{
					subtotalStr = String.format("%-8s", GpsUtils.longToPriceStr(total));
					tempStr += subtotalStr;
					tempStr += "\n";
				}
			}
			
			//小件数据
			numStr = item.getSmallNum();
			priceStr = item.getSmallPrice();
			if ( numStr != null && numStr.length() > 0 )
			{
				long total = 0;
				if ( item.isIsGift() )
					total = 0;
				else
					total = GpsUtils.priceStrToLong(priceStr) * GpsUtils.strToInt(numStr);

				//数量
				if ( isNumShow )
				{
					numStr = numStr + commoditySum[3];
					numStr = String.format("%-8s", numStr);
					tempStr += numStr;
					
					tempStr += " ";
					
					if ( !isPriceShow && !isSubtotalShow )
						tempStr += "\n";
				}

				//价格
				if ( isPriceShow )
				{
					if ( priceStr == null || priceStr.length() == 0 )
						priceStr = "";
					
					priceStr = String.format("%-8s", priceStr);
					tempStr += priceStr;
					tempStr += " ";
					
					if ( !isSubtotalShow )
						tempStr += "\n";	
				}
				
				//小计
				if ( isSubtotalShow )
				{
					subtotalStr = String.format("%-8s", GpsUtils.longToPriceStr(total));
					tempStr += subtotalStr;
					tempStr += "\n";
				}
			}
			
			printStr.append(tempStr);
		}
	}
	
	/**
	 * Prints the totals and signature part of a bill from the body rows, using the same
	 * line-joining rules as getHeadOrFootStr. Here every label is printed, and default labels
	 * depend on the bill's own type code.
	 */
	private static void getBodyFootStr(BillItem printData,
			ArrayList<ContentValues> partBillList, StringBuffer printStr,
			Boolean isHead)
	{

		if (printData == null || partBillList == null
				|| partBillList.size() == 0)
			return;

		String tempStr = "";
		boolean isLastAllRow = true;

		orderBillList(partBillList);

		int size = partBillList.size();
		int billType = printData.getBillType();
		
		for (int i = 0; i < size; i++)
		{
			ContentValues cvBill = partBillList.get(i);
			String nameType = cvBill
					.getAsString(PrintBillUtilDB.AckBillPrintColums.TABLE_FIELDNAME);
			String name = cvBill
					.getAsString(PrintBillUtilDB.AckBillPrintColums.TABLE_LABELNAME);
			int type = cvBill
					.getAsInteger(PrintBillUtilDB.AckBillPrintColums.TABLE_FIELDTYPE);
			int showFlag = cvBill
					.getAsInteger(PrintBillUtilDB.AckBillPrintColums.TABLE_ISPRINTLABLE);
			// An isprintlable of 0 is raised to 1, so all the footer labels below are printed.
			if ( showFlag == 0 )
				showFlag = 1;
			int allRow = cvBill
					.getAsInteger(PrintBillUtilDB.AckBillPrintColums.TABLE_FORMAT);

			//根据具体不同情况填充底层标题值
			if ( nameType.equalsIgnoreCase("account") )
			{
				if ( name == null || name.length() == 0 )
				{
					// Default label text depends on the code from printData: 4 and 11 use the
					// refund wording, 5 and 6 the arrears wording, 10 the order wording, and all
					// others the receivable wording.
					if ( billType == 4 || billType == 11 )
						name = "应退金额";
					else if ( billType == 5 || billType == 6 )
						name = "欠款金额";
					else if ( billType == 10 )
						name = "订单金额";
					else
						name = "应收金额";
				}
			}
			else if ( nameType.equalsIgnoreCase("discount") )
			{
				if ( name == null || name.length() == 0 )
				{
					if ( billType == 4 || billType == 5 )
						name = "抹零";
					else
						name = "优惠";
				}
			}
			else if ( nameType.equalsIgnoreCase("currentPaid") )
			{
				if ( name == null || name.length() == 0 )
				{
					if ( billType == 4 || billType == 5 )
						name = "本次退款";
					else
						name = "本次收款";
				}
			}
			else if ( nameType.equalsIgnoreCase("advancePaid") )
			{
				if ( name == null || name.length() == 0 )
				{
					if ( billType == 4 || billType == 5 )
						name = "转预收";
					else
						name = "预收冲抵";
				}
			}
			else if ( nameType.equalsIgnoreCase("signature") )
			{
				if ( name == null || name.length() == 0 )
					name = "签名";
			}
			else
				continue;
			
			//签名项单独处理
			if(nameType.equalsIgnoreCase("signature"))
			{
				//单据中含有签名项
				mNeedSign = true;
				if(showFlag == 1)
				{
					tempStr += name;
					
					tempStr += ":";
				}
				
				if(mSignnature == HAND_SIGN)
				{
					//手写签名后面留出空行
					tempStr += "\n";
					tempStr += "\n";
					printStr.append( tempStr );
					tempStr = "";
					isLastAllRow = true;
				}
				//电子签名按格式决定是否独占一行
				else
				{
					if(allRow == 1)
					{
						printStr.append( tempStr );
						printStr.append( "\n" );
						tempStr = "";
						isLastAllRow = true;
					}
					else
						isLastAllRow = false;
				}
				continue;
			}
			
			if ( !isLastAllRow && i > 0)
			{
				if (allRow == 1)
				{
					tempStr += "\n";
					isLastAllRow = true;
				}
				else
				{
					isLastAllRow = false;

					String lastTempStr = tempStr;
					tempStr += " ";
					if (showFlag == 1)
					{
						tempStr += name;

						if (type == 1)
						{
							tempStr += ":";
							// 取值
							tempStr += printData
									.getPrintStr(BillEnum.getNameType(nameType));
						}
					}
					else
					{
						if (type == 1)
						{
							// 取值
							tempStr += printData
									.getPrintStr(BillEnum.getNameType(nameType));
						}
						else
						{
							tempStr += "\n";
							printStr.append(tempStr);
							tempStr = "";
							isLastAllRow = true;
							continue;
						}
					}

					// Same 32-wide join test as in getHeadOrFootStr: when it fits, both rows share
					// one line; when it does not, the pending row is printed alone.
					int len = GpsUtils.calcTextRealCharNum(tempStr,
							MAX_CHAR_NUM_EVERY_LINE);
					if (len <= 32)
					{
						tempStr += "\n";
						printStr.append(tempStr);
						tempStr = "";
						isLastAllRow = true;
						continue;
					}
					else
					{
						tempStr = lastTempStr;
						tempStr += "\n";
						printStr.append(tempStr);
						tempStr = "";
					}
				}
			}
			else
			{
				if (allRow == 1)
				{
					isLastAllRow = true;
				}
				else
				{
					isLastAllRow = false;
				}
			}

			if (showFlag == 1)
			{
				tempStr += name;

				if (type == 1)
				{
					tempStr += ":";
					// 取值
					tempStr += printData.getPrintStr(BillEnum
							.getNameType(nameType));
				}
			}
			else
			{
				if (type == 1)
				{
					// 取值
					tempStr += printData.getPrintStr(BillEnum
							.getNameType(nameType));
				}
			}

			if (isLastAllRow)
			{
				printStr.append(tempStr);
				printStr.append("\n");
				tempStr = "";
			}
		}

		if (!isLastAllRow)
		{
			printStr.append(tempStr);
			printStr.append("\n");
		}
		
	}
	
	/**
	 * Prints the batch arrears body: a bill count line, then for each money item its number,
	 * amount and date on separate lines, followed by a blank line. Only the fields present in the
	 * body rows are printed.
	 */
	private static void getOwnBatchBodyStr(BillItem printData,
			ArrayList<ContentValues> bodyBillList, StringBuffer printStr)
	{
		boolean isBillDateShow = false;
		boolean isBillNoShow = false;
		boolean isOweMoneyShow = false;
		String billNoStr = "";
		String dateStr = "";
		String oweMoneyStr = "";
		
		if ( printData == null )
			return;
		
		ArrayList<MoneyItem> moneyList = printData.getMoneyList();
		if ( bodyBillList == null || bodyBillList.size() == 0 ||
				moneyList.size() == 0 )
			return;
		
		int size = bodyBillList.size();
		for ( int i = 0; i < size; i++ )
		{
			ContentValues cvBill = bodyBillList.get(i);			
			String nameType = cvBill.getAsString(PrintBillUtilDB.AckBillPrintColums.TABLE_FIELDNAME);
			String name = cvBill.getAsString(PrintBillUtilDB.AckBillPrintColums.TABLE_LABELNAME);

			// A configured label replaces the default; an empty label falls back to fixed default
			// text.
			if (nameType.equalsIgnoreCase("billDate"))
			{
				isBillDateShow = true;
				dateStr = name;
				if( name == null || name.length() == 0 )
					dateStr = "单据日期";
			}
			else if ( nameType.equalsIgnoreCase("billNo") )
			{
				isBillNoShow = true;
				billNoStr = name;
				if( name == null || name.length() == 0 )
					billNoStr = "单据编码";
			}
			else if ( nameType.equalsIgnoreCase("oweMoney") )
			{
				isOweMoneyShow = true;
				oweMoneyStr = name;
				if( name == null || name.length() == 0 )
					oweMoneyStr = "欠款";
			}

		}
	
		printStr.append("单据张数:");
		printStr.append( printData.getBillNum() );
		printStr.append("\n");
		
		//表体数据
		size = moneyList.size();
		for ( int i = 0; i < size; i++ )
		{
			String tempStr = "";
			MoneyItem item = moneyList.get(i);
			
			//单据编码
			if ( isBillNoShow )
			{
				String billNo = item.getBillNo();
				if ( billNoStr != null && billNoStr.length() > 0 )
				{
					tempStr += billNoStr;
					tempStr += ":";
				}
					
				tempStr += billNo;
				tempStr += "\n";
			}
			
			//欠款金额
			if ( isOweMoneyShow )
			{
				// The owed amount is always shown with two decimals: a parsed value of 12.5 prints
				// as 12.50.
				String oweMoney = String.format("%.2f", GpsUtils.strToFloat(item.getOweMoney()));
				tempStr += oweMoneyStr;
				tempStr += ":";
				tempStr += oweMoney;
				tempStr += "\n";
			}
			
			//单据日期
			if ( isBillDateShow )
			{
				String billDate = item.getBillDate();
				if ( dateStr != null && dateStr.length() > 0 )
				{
					tempStr += dateStr;
					tempStr += ":";
				}
					
				tempStr += billDate;
				tempStr += "\n";
			}
			
			//判断 是否超过一行, 不够一行就要换行
			if ( GpsUtils.calcTextRealCharNum(tempStr, MAX_CHAR_NUM_EVERY_LINE)
					% MAX_CHAR_NUM_EVERY_LINE != 0 )
				tempStr += "\n";
			
			// Extra newline that leaves a blank line between entries.
			tempStr += "\n";
			printStr.append(tempStr);
		}
	}

	/**
	 * Column names for the layout table; extending BaseColumns supplies _ID for the primary key.
	 */
	public interface AckBillPrintColums extends BaseColumns
	{
		public static final String TABLE_BILLTYPE = "billtype";
		public static final String TABLE_FIELDNAME = "fieldname";
		public static final String TABLE_LABELNAME = "labelname";
		public static final String TABLE_FIELDTYPE = "fieldtype";
		public static final String TABLE_CONTENTTYPE = "contenttype";
		public static final String TABLE_ISPRINTLABLE = "isprintlable";
		public static final String TABLE_FORMAT = "format";
		public static final String TABLE_SN = "sn";
		public static final String TABLE_FIELDID = "fieldid";
		public static final String TABLE_FLAG = "flag";
	}
}
