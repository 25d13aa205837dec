/*
 * Runs a shop-visit screen where one commodity's order quantity is entered in big and small units,
 * either as a new entry or, when OpenType is 1, as an edit of the sales_order_msg row whose _id is
 * Id. loadData builds two table sections: buyItems (commodity, scale spinner, quantities) and
 * stockItems (current stock, actual sales, suggested order). Picking a commodity or a scale
 * updates the shared member strings through initWindowNum and initWindowSalesNum, copies them into
 * both sections and refreshes the table. Saving validates the quantities and then inserts or
 * updates sales_order_msg, keyed by commodity, shop and the visit's start time. Instance state
 * carries these fields across recreation.
 */
package com.zenvotec.crm.visit.jgbf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.carsale.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class AddNormalSalesActivity extends BaseActivity {

	
	/**
	 * 1 means edit an existing sales_order_msg row; any other value, default 0, means a new entry.
	 */
	private int openType;
	/**
	 * Commodity currently chosen; 0 means none, and both save paths refuse to save while it is 0.
	 */
	private int commodityId;
	/**
	 * _id of the sales_order_msg row being edited; getRecordId also returns it when no matching
	 * row is found.
	 */
	private int Id;
	private int shopId;
	/**
	 * Parallel to scaleArray: entry i is the commodity id for scale name i, so a spinner position
	 * maps straight to a commodity.
	 */
	private int[] commodityIdArray;
	
	/**
	 * Request code for the commodity picker, matched again in onActivityResult.
	 */
	private final int CHOOSE_COMMODITY = 0;
	
	private SQLiteDatabase mSQLiteDatabase = null;
	private String commodityName = "";
	private String commodityScale = "";
	
	private LinkedList<Data> stockItems;

	/**
	 * Scale names shown by the spinner in buyItems row 1.
	 */
	private String[] scaleArray;
	private String[] mStoreNameArray;
	/**
	 * Default unit labels until Commodity.getUnits replaces them for a chosen commodity.
	 */
	private String bigUnit = "件";
	private String smallUnit = "瓶";
	/**
	 * Saved big and small order quantities as strings, filled from sales_order_msg by
	 * initWindowNum or from the typed fields in onSaveInstanceState.
	 */
	private String bignum = "";
	private String smallnum = "";
	
	/**
	 * Display strings for the stock section, all written by initWindowSalesNum and then copied
	 * into stockItems.
	 */
	private String storeBignumStr = "";
	private String storeSmallnumStr = "";
	private String saleBigStr = "";
	private String saleSmallStr = "";
	private String adviceBignumStr = "";
	private String adviceSmallnumStr = "";
	
	/**
	 * Picker result bundle, kept so onRestoreInstanceState can rebuild the name and scale arrays
	 * from it.
	 */
	private Bundle extras;
	private LinkedList<Data> buyItems;
	/**
	 * Gate for the spinner callback: while true, the next selection only clears it.
	 */
	private boolean isFirst2 = true;
	private int index;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read the launch parameters before loadData, which depends on openType, Id and shopId.
		openType = getIntent().getIntExtra("OpenType", 0);
		Id = getIntent().getIntExtra("Id", 0);
		shopId = getIntent().getIntExtra("ShopId", 0);

		mSQLiteDatabase = ((CrmApplication) getApplication()).getSQLDatabase();
		
		commonView.init("新增商品销售", "保存", new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {

				openQueryStartVisit();
			}

		}, new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				
				// Same checks as the confirm dialog in openQueryStartVisit; buyItems row 2 holds
				// big quantity in content and small in content2.
				if(commodityId == 0) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "请选择商品",
                            false);
					return;
				}
				if(!GpsUtils.isNumberStrValid(buyItems.get(2).content) || !GpsUtils.isNumberStrValid(buyItems.get(2).content2)) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "输入数量必须为整数",
                            false);
					return;
				}
				// The zero checks reject a single 0 with the other field empty, or 0 in both; 0
				// big with 3 small passes.
				if(buyItems.get(2).content.length() == 0 && buyItems.get(2).content2.length() == 0) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "请输入购买数量",
                            false);
					return;
				}
				if(buyItems.get(2).content.length()>0 && GpsUtils.strToInt(buyItems.get(2).content) == 0 && buyItems.get(2).content2.length() == 0) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "购买数量不能为0",
                            false);
					return;
				}
				if(buyItems.get(2).content2.length()>0 && GpsUtils.strToInt(buyItems.get(2).content2) == 0 && buyItems.get(2).content.length() == 0) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "购买数量不能为0",
                            false);
					return;
				}
				if((buyItems.get(2).content.length()>0 && GpsUtils.strToInt(buyItems.get(2).content) == 0) && (buyItems.get(2).content2.length() > 0 && GpsUtils.strToInt(buyItems.get(2).content2) == 0)) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "购买数量不能为0",
                            false);
					return;
				}
				saveRecordtoDB();

				finish();
			}
		});

		// Must run before loadData: getCommodityName overwrites commodityName as a side effect,
		// and loadData then resets or reloads it.
		getStoreNameArray();
		loadData();
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);

	}
	
	/**
	 * Fills the table sections in a fixed order that later code indexes by position: buyItems 0
	 * commodity, 1 scale, 2 quantity; stockItems 0 stock, 1 sales, 2 advice.
	 */
	private void loadData() {

		buyItems = new LinkedList<Data>();
		int index = 0;
		// Edit mode loads the commodity from the row, then its name, scale and counts, then finds
		// the stored scale's spinner position; if no name matches, index stays 0.
		if (openType == 1) { // edit record
			getComodityId(Id);
            initWindow(commodityId);
            Commodity.ScaleIdNameObj scaleInfo = Commodity.getScaleDetail(mSQLiteDatabase, commodityName);
            scaleArray = scaleInfo.scaleArray;
            commodityIdArray = scaleInfo.commodityIdArray;
            for(int i=0; i<scaleArray.length; i++) {
            	if(commodityScale.equals(scaleArray[i])) {
            		index = i;
            		break;
            	}
            }
		}
		else {
			// Clears the name left behind by getStoreNameArray so a new entry starts empty.
			commodityName = "";
		}
		// Commodity
		buyItems.add(new Data("  品项: ", commodityName, "请选择", R.drawable.arrows, R.layout.text_listview_item, new ZenvotecOnClickListener() {
					@Override
					public void onNewClick(View v) {

						// Opens the commodity picker; the result arrives in onActivityResult under
						// CHOOSE_COMMODITY.
						Intent intent = new Intent();
						intent.putExtra("openType", 1);
						intent.setClass(AddNormalSalesActivity.this, ExpandableSelectCommodityActivity.class);
						startActivityForResult(intent, CHOOSE_COMMODITY);			

					}
				}));

		buyItems.add(new Data("  规格: ", "请选择商品规格", R.drawable.down_arrow, R.layout.spinner_listview_item, new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
						
						// A selection arriving while isFirst2 is true only clears the flag; the
						// next one applies the new scale and sets the flag back to true.
						if(isFirst2) {
							isFirst2 = false;
						}
						else{
							
							// maxnum holds the selected spinner position so the table keeps
							// showing it.
							buyItems.get(1).maxnum = position;
							commodityId = commodityIdArray[position];
    						// Shows previously saved quantities for this scale's commodity, or
    						// clears both fields when it has none.
    						if(isHasRecord(commodityId)) {
    							initWindowNum(commodityId);
    							buyItems.get(2).content = bignum;
    							buyItems.get(2).content2 = smallnum;
    						}
    						else {
    							bignum = "";
    							smallnum = "";
    							buyItems.get(2).content = bignum;
    							buyItems.get(2).content2 = smallnum;
    						}
    						initWindowSalesNum(commodityId);
    						stockItems.get(0).content = storeBignumStr;
    						stockItems.get(0).content2 = storeSmallnumStr;
    						stockItems.get(1).content = saleBigStr;
    						stockItems.get(1).content2 = saleSmallStr;
    						stockItems.get(2).content = adviceBignumStr;
    						stockItems.get(2).content2 = adviceSmallnumStr;
    						
    						// Units are stored on every quantity row so all four rows show the new
    						// commodity's labels.
    						String[] units = Commodity.getUnits(mSQLiteDatabase, commodityId);
    						bigUnit = units[0];
    						smallUnit = units[1];
    						buyItems.get(2).unit1 = bigUnit;
    						buyItems.get(2).unit2 = smallUnit;
    						stockItems.get(0).unit1 = bigUnit;
    						stockItems.get(0).unit2 = smallUnit;
    						stockItems.get(1).unit1 = bigUnit;
    						stockItems.get(1).unit2 = smallUnit;
    						stockItems.get(2).unit1 = bigUnit;
    						stockItems.get(2).unit2 = smallUnit;
    						commonView.refreshTableView();
    						isFirst2  =true;
						}	
							
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				}, scaleArray, index));
		
		// In new mode commodityId is still 0 here, so units and quantities come from whatever the
		// lookups return for id 0.
		String[] units = Commodity.getUnits(mSQLiteDatabase, commodityId);
		bigUnit = units[0];
		smallUnit = units[1];
		initWindowNum(commodityId);
		buyItems.add(new Data("  单买: ", bignum, "请输入", smallnum, "请输入", bigUnit, smallUnit, 0, R.layout.edittext2_listview_item));
		datas.add(buyItems);
		stockItems = new LinkedList<Data>();
		stockItems.add(new Data("现有库存: ", storeBignumStr, 0, storeSmallnumStr, R.layout.text2_listview_item, bigUnit, smallUnit));
		stockItems.add(new Data("实销数量: ", saleBigStr, 0, saleSmallStr, R.layout.text2_listview_item, bigUnit, smallUnit));
		stockItems.add(new Data("建议订单: ", adviceBignumStr, 0, adviceSmallnumStr, R.layout.text2_listview_item, bigUnit, smallUnit));
		datas.add(stockItems);
	}

	/**
	 * Sets commodityId from the sales_order_msg row with the given _id; when no row matches,
	 * commodityId keeps its value.
	 */
	private void getComodityId(int id) {
		Cursor cur = mSQLiteDatabase.query(true, "sales_order_msg",
				null, "_id=" + id, null, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
		}
		if (null != cur) {
			cur.close();
		}
	}

	/**
	 * Builds mStoreNameArray with one commodity name per check_store_msg row for this shop and
	 * visit start time, in cursor order.
	 */
	private void getStoreNameArray() {
		Cursor cur = null;
		try {
			cur = mSQLiteDatabase.query(true, "check_store_msg",
					null, "shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		} catch (Exception e) {
			// a failed query leaves the name array unset
		}

		// If the query failed or found nothing, the array stays null.
		if (cur != null && cur.getCount() > 0) {
			int i = 0;
			cur.moveToFirst();
			mStoreNameArray = new String[cur.getCount()];
			do {
				int commodityid = cur.getInt(cur.getColumnIndex("commdityid"));
				getCommodityName(commodityid);
				mStoreNameArray[i] = commodityName;
				i++;
			}while(cur.moveToNext());
		}
		if (null != cur) 
			cur.close();
	}
	/**
	 * Looks up name and scale together; index 0 is the name and index 1 the scale.
	 */
	private void getCommodityName(int id) {
		
		String[] nameAndScale = Commodity.getCommodityNameScale(mSQLiteDatabase, id);
		commodityName = nameAndScale[0];
		commodityScale = nameAndScale[1];		
	}

	/**
	 * True when any sales_order_msg row exists for this commodity, shop and visit start time.
	 */
	private boolean isHasRecord(int cId) {
		boolean hasRecord = true;
		Cursor cur = mSQLiteDatabase.query(true, "sales_order_msg",
				null, "commdityid=" + cId + " and shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo()
						.getStartTime()}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
		}else {
			if(null != cur)
				cur.close();
			hasRecord = false;
		}
		return hasRecord;
	}
	/**
	 * Loads name and scale first, then the saved quantities and the stock figures for the same
	 * commodity.
	 */
	private void initWindow(int commdityid) {
		String[] nameAndScale = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityid);
		commodityName = nameAndScale[0];
		commodityScale = nameAndScale[1];
				
		initWindowNum(commdityid);
		initWindowSalesNum(commdityid);
	}

	/**
	 * Leaves bignum and smallnum unchanged when no row matches, so callers that need empty fields
	 * clear them themselves.
	 */
	private void initWindowNum(int commdityid) {
		
		Cursor cur = null;
		cur = mSQLiteDatabase.query(true, "sales_order_msg",
				null, "commdityid=" + commdityid + " and shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);

		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			bignum = cur.getString(cur.getColumnIndex("bignum"));
			smallnum = cur.getString(cur.getColumnIndex("smallnum"));
		}

		if (null != cur)
			cur.close();
	}

	/**
	 * Derives the stock section from this visit's stock check and the shop's last order and last
	 * stock; when there is no stock check row, all six strings become "0".
	 */
	private void initWindowSalesNum(int commdityid) {
		
		Cursor cur = null;
		cur = mSQLiteDatabase.query(true, "check_store_msg",
				null, "commdityid=" + commdityid + " and shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		
		if (null != cur && cur.getCount() > 0) {
			// Null or empty stock strings count as 0 in the arithmetic but are still shown as
			// read.
			int storeBignum = 0;
			int storeSmallnum = 0;
			cur.moveToFirst();
			storeBignumStr = cur.getString(cur.getColumnIndex("bignum"));
			storeSmallnumStr = cur.getString(cur.getColumnIndex("smallnum"));
			if(storeBignumStr != null && storeBignumStr.length()>0) {
				storeBignum = GpsUtils.strToInt(storeBignumStr);
			}
			if(storeSmallnumStr != null && storeSmallnumStr.length()>0) {
				storeSmallnum = GpsUtils.strToInt(storeSmallnumStr);
			}			
			cur.close();
							
			// bots is the number of small units per big unit, used to turn counts into small units
			// and back.
			int bots = Commodity.getCommodityBots(mSQLiteDatabase, commdityid);
			int lastorderBignum=0;
			int lastorderSmallnum=0;
			int laststoreBignum=0;
			int laststoreSmallnum=0;

			// Reuses cur for the second query; the first cursor was already closed.
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopsaleack", null,
					"ShopID=" + shopId, null, null, null, null, null);
			if(null != cur && cur.getCount() > 0) {
				cur.moveToFirst();
				String lastorder = cur.getString(cur.getColumnIndex("LastOrder"));
				String lastStore = cur.getString(cur.getColumnIndex("LastStock"));
				if(lastorder != null) {
					// LastOrder holds entries separated by ";" with fields separated by ",". Field
					// 1 is the big count and field 2 the small count. Field 0 is the id, and the
					// first match wins.
					String[] orderArray = lastorder.split(";");
					for(int i=0; i<orderArray.length; i++) {
						if(orderArray[i].split(",")[0].trim().equals(Integer.toString(commdityid))) {
							String[] orderobj = orderArray[i].split(",");
							lastorderBignum = GpsUtils.strToInt(orderobj[1]);
							lastorderSmallnum = GpsUtils.strToInt(orderobj[2]);
							break;
						}
					}
				}
				if(lastStore != null) {
					// Same field layout as LastOrder: id, big count, small count.
					String[] storeArray = lastStore.split(";");
					for(int i=0; i<storeArray.length; i++) {
						if(storeArray[i].split(",")[0].trim().equals(Integer.toString(commdityid))) {
							String[] orderobj = storeArray[i].split(",");
							laststoreBignum = GpsUtils.strToInt(orderobj[1]);
							laststoreSmallnum = GpsUtils.strToInt(orderobj[2]);
							break;
						}
					}
				}
				
				// Example with bots 12: last order 2 big 0 small and last stock 1 big 6 small give
				// (2+1)*12+0+6 = 42 small units; stock now 1 big 2 small is 14, so remain is 28.
				int lastTotal = (lastorderBignum + laststoreBignum) * bots + lastorderSmallnum + laststoreSmallnum;
				int thisTotal = 0;
				int remain = 0;
				// A negative difference, where stock is above the last total, is clamped to 0
				// sales.
				if(lastTotal -(storeBignum * bots + storeSmallnum)>0) {
					remain = lastTotal - (storeBignum * bots + storeSmallnum);
				}
				else {
					remain = 0;
				}
				// The replacement 12 applies only to the divisions below; lastTotal and the stock
				// total were computed with the value returned.
				if(bots==0) {
					bots = 12;
				}
				// Continuing the example: 28 splits into 2 big and 4 small.
				int saleBig = remain/bots;
				int saleSmall = remain%bots;
				saleBigStr = "" + saleBig;
				saleSmallStr = "" + saleSmall;
				// The coefficient is scaled by tenths: with 15, 15*28/10 = 42 small units, shown
				// as 3 big and 6 small; integer division drops remainders.
				thisTotal = Global.G.getOrderCoefficient()*remain/10;	
				adviceBignumStr = ""+thisTotal/bots;
				adviceSmallnumStr= ""+thisTotal%bots;
			}
			else {
				// No sales-ack row for the shop means no basis for sales or advice, so both show
				// zero while the stock values stay as read.
				adviceBignumStr = "0";
				adviceSmallnumStr = "0";
				saleBigStr = "0";
				saleSmallStr = "0";
			}
			cur.close();
		} else {
			storeBignumStr= "0";
			storeSmallnumStr="0";
			adviceBignumStr="0";
			adviceSmallnumStr="0";
			saleBigStr="0";
			saleSmallStr="0";
		}

		if (null != cur)
			cur.close();

	}

	/**
	 * Empty quantity fields are stored as "0"; callers run the validation first.
	 */
	protected void saveRecordtoDB() {

		ContentValues cv = new ContentValues();

		cv.put("commdityid", commodityId);
		cv.put("bignum", buyItems.get(2).content.length()==0?"0":buyItems.get(2).content);
		cv.put("smallnum", buyItems.get(2).content2.length()==0?"0":buyItems.get(2).content2);
		cv.put("type", 0);
		cv.put("shopid", shopId);
		// Distributor details for this shop and commodity; indices 0, 1 and 2 go to franshierid,
		// deliverid and deliverType.
		int[] deliverInfo = BaseInfoReferUtil.getDeliverInfoByGoodsId(mSQLiteDatabase, shopId, commodityId);
		cv.put("franshierid", deliverInfo[0]);
		cv.put("deliverid", deliverInfo[1]);
		cv.put("deliverType", deliverInfo[2]);
		cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		
		Database db = new Database();
		// Inserts when no record exists for this commodity, shop and visit. Otherwise it updates
		// the row whose _id is Id in edit mode, or the existing record's row in new mode.
		if (!isHasRecord(commodityId))
			db.AddData(mSQLiteDatabase, cv, "sales_order_msg");
		else
			db.UpData(mSQLiteDatabase, cv, "sales_order_msg", "_id", Integer.valueOf(openType == 1 ? Id : getRecordId(commodityId)));

	}

	/**
	 * Returns the _id of the matching sales_order_msg row, or Id when no row matches.
	 */
	private int getRecordId(int cId) {
		int recordId = Id;
		Cursor cur = mSQLiteDatabase.query(true, "sales_order_msg",
				null, "commdityid=" + cId + " and shopid=" + shopId + " and visittime=?", new String[]{crmApplication.getVisitInfo()
						.getStartTime()}, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			recordId = cur.getInt(cur.getColumnIndex("_id"));
		}
		if (null != cur)
			cur.close();
		return recordId;
	}
	
	// Asks whether to save the current order before leaving
	private void openQueryStartVisit() {

		// Confirm runs the same checks as the save button before saving and closing; cancel closes
		// without saving.
		String mMsgHint = "是否要保存当前订单信息？";
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {

				if(commodityId == 0) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "请选择商品",
                            false);
					return;
				}
				if(!GpsUtils.isNumberStrValid(buyItems.get(2).content) || !GpsUtils.isNumberStrValid(buyItems.get(2).content2)) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "输入数量必须为整数",
                            false);
					return;
				}
				if(buyItems.get(2).content.length() == 0 && buyItems.get(2).content2.length() == 0) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "请输入购买数量",
                            false);
					return;
				}
				if(buyItems.get(2).content.length()>0 && GpsUtils.strToInt(buyItems.get(2).content) == 0 && buyItems.get(2).content2.length() == 0) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "购买数量不能为0",
                            false);
					return;
				}
				if(buyItems.get(2).content2.length()>0 && GpsUtils.strToInt(buyItems.get(2).content2) == 0 && buyItems.get(2).content.length() == 0) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "购买数量不能为0",
                            false);
					return;
				}
				if((buyItems.get(2).content.length()>0 && GpsUtils.strToInt(buyItems.get(2).content) == 0) && (buyItems.get(2).content2.length() > 0 && GpsUtils.strToInt(buyItems.get(2).content2) == 0)) {
					new ShowWarningDialog().openAlertWin(AddNormalSalesActivity.this, "购买数量不能为0",
                            false);
					return;
				}
				saveRecordtoDB();
				finish();
			}
		}, new DialogView.CancelListener() {

			@Override
			public void onClick() {
				finish();		
			}
		}, mMsgHint).show();
	}
	
	/**
	 * Returns early when the picker gives back no data; resultCode is not checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data==null) {
			return;
		}
		extras = data.getExtras();
		
		switch (requestCode) {
			case CHOOSE_COMMODITY: {
				// The picker supplies the name, all scale names, their parallel commodity ids and
				// the selected scale index.
				commodityName=extras.getString("name");
				buyItems.get(0).content = commodityName;
				scaleArray=extras.getStringArray("ScaleName");
				commodityIdArray = extras.getIntArray("commodityId");
				index = extras.getInt("scaleIndex");
				buyItems.get(1).spinnerStr = scaleArray;
				buyItems.get(1).maxnum = index;
	    		// The chosen scale index selects the commodity id from the parallel array.
	    		commodityId = commodityIdArray[index]; 
	    		// Shows saved quantities for an existing record, or empty fields otherwise.
	    		if(isHasRecord(commodityId)) {
	    			initWindowNum(commodityId);
	    			buyItems.get(2).content = bignum;
	    			buyItems.get(2).content2 = smallnum;
	    		}
	    		else {
	    			buyItems.get(2).content = "";
	    			buyItems.get(2).content2 = "";
	    		}
	    		initWindowSalesNum(commodityId);
	    		stockItems.get(0).content = storeBignumStr;
	    		stockItems.get(0).content2 = storeSmallnumStr;
	    		stockItems.get(1).content = saleBigStr;
	    		stockItems.get(1).content2 = saleSmallStr;
	    		stockItems.get(2).content = adviceBignumStr;
	    		stockItems.get(2).content2 = adviceSmallnumStr;
	    		
				String[] units = Commodity.getUnits(mSQLiteDatabase, commodityId);
				bigUnit = units[0];
				smallUnit = units[1];
				buyItems.get(2).unit1 = bigUnit;
				buyItems.get(2).unit2 = smallUnit;
				stockItems.get(0).unit1 = bigUnit;
				stockItems.get(0).unit2 = smallUnit;
				stockItems.get(1).unit1 = bigUnit;
				stockItems.get(1).unit2 = smallUnit;
				stockItems.get(2).unit1 = bigUnit;
				stockItems.get(2).unit2 = smallUnit;
				commonView.refreshTableView();
				break;		
			}	
		}
	}
	
	/**
	 * Tapping section 0 row 0 opens the same picker as that row's own click listener.
	 */
	@Override
    public void didSelectRowAtIndexPath(YXIndexPath indexPath)
    {
		if(indexPath.getSection() == 0 && indexPath.getRow() == 0) {
			Intent intent = new Intent();
			intent.putExtra("openType", 1);
			intent.setClass(AddNormalSalesActivity.this, ExpandableSelectCommodityActivity.class);
			startActivityForResult(intent, CHOOSE_COMMODITY);
		}		    			
    }
	
	/**
	 * Runs after onCreate has rebuilt the table, so buyItems and stockItems exist and are
	 * overwritten here with the saved values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Keys must match those written in onSaveInstanceState.
		openType = savedInstanceState.getInt("openType");
		commodityId = savedInstanceState.getInt("commodityId");
		shopId = savedInstanceState.getInt("shopId");
		Id = savedInstanceState.getInt("Id");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		bigUnit = savedInstanceState.getString("bigUnit");
		smallUnit = savedInstanceState.getString("smallUnit");
		bignum = savedInstanceState.getString("bignum");
		smallnum = savedInstanceState.getString("smallnum");
		storeBignumStr = savedInstanceState.getString("storeBignumStr");
		storeSmallnumStr = savedInstanceState.getString("storeSmallnumStr");
		saleBigStr = savedInstanceState.getString("saleBigStr");
		saleSmallStr = savedInstanceState.getString("saleSmallStr");
		adviceBignumStr = savedInstanceState.getString("adviceBignumStr");
		adviceSmallnumStr = savedInstanceState.getString("adviceSmallnumStr");
		isFirst2 = savedInstanceState.getBoolean("isFirst2");
		scaleArray = savedInstanceState.getStringArray("scaleArray");
		mStoreNameArray = savedInstanceState.getStringArray("mStoreNameArray");
		extras = savedInstanceState.getBundle("extras");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		// no commodity has been chosen yet when extras is missing
		if(null != extras) {
			// Picker extras replace the separately saved arrays and name, which keeps the arrays
			// consistent with the last pick.
			commodityIdArray = extras.getIntArray("commodityId");
			commodityName = extras.getString("name");
			scaleArray = extras.getStringArray("ScaleName");
		}
	
		if(null != scaleArray) {
			buyItems.get(1).spinnerStr = scaleArray;
		}
		if(null != commodityName) {
			buyItems.get(0).content = commodityName;
		}
		if(null != commodityIdArray) {
    		// Keeps the restored scale and typed quantities, and then reloads the counts and units for it.
    		int pos = 0;
    		// Finds the restored commodity's spinner position; position 0 is used if it is not
    		// found.
    		for(int i=0; i<commodityIdArray.length; i++) {
    			if(commodityIdArray[i] == commodityId) {
    				pos = i;
    				break;
    			}
    		}
    		commodityId = commodityIdArray[pos]; 
    		buyItems.get(1).maxnum = pos;
    		// Puts back the quantities as typed before recreation rather than reloading them from
    		// the database.
    		buyItems.get(2).content = bignum;
    		buyItems.get(2).content2 = smallnum;
    		initWindowSalesNum(commodityId);
    		stockItems.get(0).content = storeBignumStr;
    		stockItems.get(0).content2 = storeSmallnumStr;
    		stockItems.get(1).content = saleBigStr;
    		stockItems.get(1).content2 = saleSmallStr;
    		stockItems.get(2).content = adviceBignumStr;
    		stockItems.get(2).content2 = adviceSmallnumStr;
    		
			String[] units = Commodity.getUnits(mSQLiteDatabase, commodityId);
			bigUnit = units[0];
			smallUnit = units[1];
			buyItems.get(2).unit1 = bigUnit;
			buyItems.get(2).unit2 = smallUnit;
			stockItems.get(0).unit1 = bigUnit;
			stockItems.get(0).unit2 = smallUnit;
			stockItems.get(1).unit1 = bigUnit;
			stockItems.get(1).unit2 = smallUnit;
			stockItems.get(2).unit1 = bigUnit;
			stockItems.get(2).unit2 = smallUnit;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Copies the typed quantities into bignum and smallnum first so the restore shows user
		// input, not stored values.
		bignum = buyItems.get(2).content;
		smallnum = buyItems.get(2).content2;
		outState.putInt("openType", openType);
		outState.putInt("commodityId", commodityId);
		outState.putInt("Id", Id);
		outState.putInt("shopId", shopId);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("bigUnit", bigUnit);
		outState.putString("storeBignumStr", storeBignumStr);
		outState.putString("smallUnit", smallUnit);
		outState.putString("storeSmallnumStr", storeSmallnumStr);
		outState.putString("bignum", bignum);
		outState.putString("saleBigStr", saleBigStr);
		outState.putString("smallnum", smallnum);
		outState.putString("saleSmallStr", saleSmallStr);
		outState.putString("adviceBignumStr", adviceBignumStr);
		outState.putString("adviceSmallnumStr", adviceSmallnumStr);
		outState.putBoolean("isFirst2", isFirst2);
		outState.putIntArray("commodityIdArray", commodityIdArray);
		outState.putStringArray("scaleArray", scaleArray);
		outState.putStringArray("mStoreNameArray", mStoreNameArray);
		outState.putBundle("extras", extras);


	}
	
	/**
	 * Drops references to the arrays and lists after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		scaleArray = null;
		mStoreNameArray = null;
		commodityIdArray = null;
		buyItems = null;
		stockItems = null;
	}
}
