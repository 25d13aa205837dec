/*
 * Unpacks a downloaded basic-data buffer on a background thread and writes each record into local
 * SQLite tables through DBUtils and several per-table singletons. doInBackground walks a sequence
 * of length-prefixed records, decodes each payload as GBK JSON and dispatches it by type name to a
 * parse method. The record's ack byte selects the action: 1 skips the record, 3 clears the table
 * and reloads it, and any other value applies incremental upserts. Within a payload, a record flag
 * of 3 usually deletes its row. Related-shop data is only held in a field during the walk and
 * applied afterwards by handlerShop, which, together with handlerShopScheme, runs only when no
 * protocol object was supplied. The outcome reaches the caller as one Handler message: what is 1
 * after a full pass and 2 when a header was malformed, and the protocol object is attached; a
 * cancelled task posts nothing.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.printbill.PrintBillUtilDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.declaresign.SignDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.shopmanage.ShopSchemeDB;
import com.zenvotec.crm.shopmanage.ShopSchemeDefineInfo;
import com.zenvotec.crm.shopmemo.FormShopMemo;
import com.zenvotec.crm.shopmemo.ShopMemoDB;
import com.zenvotec.crm.visit.VisitFieldInfo;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.VisitStepInfo;
import com.zenvotec.crm.visit.VisitTabInfo;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.definescheme.FormSchemeInfo;
import com.zenvotec.crm.visit.definescheme.SchemeFieldInfo;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the raw buffer as its first execute argument. The byte[] result type carries nothing,
 * because doInBackground returns null on every path; the outcome is passed through mErrorAckType
 * and the handler message instead.
 */
public class AutoSynDataParserTask extends AsyncTask<Object, Void, byte[]> {
	
	private static final String TAG = AutoSynDataParserTask.class.getSimpleName();
		
	/**
	 * Receives the single completion message. It is set to null after the message is sent and
	 * again in onCancelled, so at most one message is posted per task.
	 */
	private Handler mHandler = null;
	
	/**
	 * When null, the post-pass shop pruning and the built-in shop scheme fields run after the
	 * record loop. Whether null or not, it is handed back unchanged as msg.obj of the completion
	 * message.
	 */
	private DnSynDataProtocol mDnProtocol = null;
	
	/**
	 * Becomes the message code for the handler. It stays 2 when parsing stops on a bad header and
	 * is set to 1 only after every record has been walked without cancellation.
	 */
	private int mErrorAckType = 2;
	
	/**
	 * Cleared by onCancelled. Both the record loop and the post-pass check it, so a cancelled task
	 * stops at the next record boundary and skips the shop cleanup and the finish flag.
	 */
	private boolean mIsRuning = true;
	
    /**
     * Builds a task with no protocol object, so a run of it includes handlerShop and
     * handlerShopScheme after the records.
     */
    public AutoSynDataParserTask(Handler handler) {
    	this(handler, null);
    }

    public AutoSynDataParserTask(Handler handler, DnSynDataProtocol dnProtocol) {
    	mHandler = handler;
    	mDnProtocol = dnProtocol;
    	mIsRuning = true;
    }
    
	/**
	 * Reads records until the buffer is used up or the task is cancelled. Each header is
	 * bounds-checked before its fields are read, so a truncated buffer returns early with
	 * mErrorAckType still 2 and the finish preference untouched. Records whose type name matches
	 * none of the branches are consumed and ignored, and the cursor moves on to the next record.
	 */
	@Override
	protected byte[] doInBackground(Object... params) {
		// params[0] must be a non-null byte[]; any other argument type fails this cast before any
		// parsing starts.
		byte[] result = (byte[]) params[0];
    	int curbytes = 0;
    	// each record: type length, type name, ack byte, 4-byte data length, GBK data
    	while (mIsRuning && curbytes < result.length) {
			// The type-name length is one signed byte, so a length byte of 128 or more reads as
			// negative and is rejected by the check below.
			int typelen = result[curbytes++];
			// After the name, a header still needs one ack byte and four length bytes, hence the
			// 5. With a 20-byte buffer and curbytes at 1, typelen may be at most 14, because 14 +
			// 1 + 4 fills exactly the 19 remaining bytes.
			if (typelen < 0 || typelen > result.length - curbytes - 5) {
				YXLog.i(TAG, "invalid record header at " + curbytes);
				return null;
			}
			byte[] typebytes = new byte[typelen];
			System.arraycopy(result, curbytes, typebytes, 0, typelen);
			curbytes+=typelen;
			
			// The type name is decoded with the platform default charset, while the payload below
			// is decoded as GBK.
			String type = new String(typebytes);
			// ack is read as a signed byte. The parse methods in this class test it only against 1
			// and 3; ShopDB, PrintBillUtilDB and SignDB also receive it and apply their own rules.
			int ack = result[curbytes++];					
			// Java evaluates arguments left to right, so the four increments pass the length bytes
			// to byteArraytoInt in buffer order and leave curbytes on the first payload byte.
			int datalength = GpsUtils.byteArraytoInt(result[curbytes++], 
					result[curbytes++], 
					result[curbytes++], 
					result[curbytes++]);			
			// Rejects a negative length or a payload that runs past the end of the buffer.
			// Together with the header check, this keeps every arraycopy in range.
			if (datalength < 0 || datalength > result.length - curbytes) {
				YXLog.i(TAG, "invalid record length " + datalength + " for " + type);
				return null;
			}
			byte[] databytes = new byte[datalength];
			System.arraycopy(result, curbytes, databytes, 0, datalength);
			// Stays empty if the GBK charset is unavailable, and each parser then receives an
			// empty payload.
			String str = "";
			try {
				str = new String(databytes, "GBK");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// The cursor now points at the next record's type-length byte. Parsers do not move it,
			// so a parser that returns early cannot shift the record boundaries.
			curbytes+=datalength;
			YXLog.i(TAG, "parser " + type + ", ack = " + ack);
			
			// Dispatches by exact, case-sensitive type name. A RelatedShop record only fills
			// mRelatedShopArray, and nothing is written for it until handlerShop runs after the
			// loop, so its position in the stream does not matter.
			if(type.equals("Shop")){
				parseShopObj(ack, str);
			} else if (type.equals("RelatedShop")) {
				parseRelatedShopObj(ack, str);
			} else if(type.equals("Route")) {
				parseRouteObj(ack, str);
			} else if(type.equals("Calendar")) {
				parseCalendarObj(ack, str);
			} else if(type.equals("CommoditySort")) {
				parseCommoditySortObj(ack, str);
			} else if(type.equals("Commodity")) {
				parseCommodityObj(ack, str);
			} else if(type.equals("Channel")) {
				parseChannelObj(ack, str);
			} else if(type.equals("Franchiser")) {
				parseFranchiserObj(ack, str);
			} else if(type.equals("AreaCommodity")) {
				parseAreaCommodityObj(ack, str);
			} else if(type.equals("ChannelCommodity")) {
				parseChannelCommodityObj(ack, str);
			} else if(type.equals("FranchiserCommodity")) {
				parseFranchiserCommodityObj(ack, str);
			} else if(type.equals("DefineCommoditySort")) {
				parseDefineCommoditySortObj(ack, str);
			} else if(type.equals("District")) {
				parseDistrictObj(ack, str);
			} else if(type.equals("RelatedDistrict")) {
				parseRelatedDistrictObj(ack, str);
			} else if(type.equals("UserCode")) {
				parseUserCodeObj(ack, str);
			} else if(type.equals("ShopDetailScheme")) {
				parseShopDetailObj(ack, str);
			} else if(type.equals("ShopQueryScheme")) {
				parseShopQueryObj(ack, str);
			} else if(type.equals("ShopScheme")) {
				parseShopSchemeObj(ack, str);
			} else if(type.equals("VisitScheme")) {
				parseVisitSchemeObj(ack, str);
			} else if (type.equals("FormScheme")) {
				parseFormSchemeObj(ack, str);
			} else if (type.equals("KACode")) {
				parseKACodeObj(ack, str);
			} else if (type.equals("ShopLastVisit")) {
				parseRouteLastVisitObj(ack, str);
			} else if (type.equals("Rival")) {
				parseCompetitonBrand(ack, str);
			} else if (type.equals("RivalCommodity")) {
				parseCompetitionCommodity(ack, str);
			} else if (type.equals("SystemCode")) {
				parseSystemCode(ack, str);
			} else if( type.equals("PromotionCase")) {
				parsePromotionCase(ack, str);
			} else if (type.equals("Proxy")) {
				parseProxy(ack, str);
			} else if (type.equals("ShopFee")) {
				parseShopFee(ack, str);
			} else if (type.equals("ShopMaterial")) {
				parseShopMaterial(ack, str);
			} else if (type.equals("DefinedMaterialCase")) {
				parseDefinedMaterialCase(ack, str);
			} else if (type.equals("DefinedShopMaterial")) {
				parseDefinedShopMaterial(ack, str);
			} else if (type.equals("ShopSaler")) {
				parseShopSaler(ack, str);
			} else if (type.equals("ShopBarcode")) {
				parserShopBarcode(ack, str);
			} else if (type.equals("DisplayCheckItem")) {
				parserDisplayCheckItem(ack, str);
			} else if (type.equals("GroupPerson")) {
				parserGroupPerson(ack, str);
			} else if (type.equals("Plan")) {
				parseCalendarPlanObj(ack, str);
			} else if (type.equals("WorkScheme")) {
				parseWorkSchemeObj(ack, str);
			} else if (type.equals("BillPrintScheme")) {
				// Bill print schemes and today's sign data go to their own singletons together
				// with the ack, so the skip and reload rules for those records live there.
				PrintBillUtilDB.getInstance().parseBillPrintObj(ack, str);
			} else if (type.equals("GMShopISP")) {
				parseGMShopISPObj(ack, str);
			} else if (type.equals("GMFoodSafeItem")) {
				parseGMFoodSafeObj(ack, str);
			} else if (type.equals("ShopMemo")) {
				parseShopMemoObj(ack, str);
			} else if (type.equals("ShopEquitpment")) {
				parserShopEquipment(ack, str);
			} else if (type.equals("WorkAreaBound")) {
				parseWorkAreaBound(ack, str);
			} else if (type.equals("WorkTime")) {
				parseWorkTime(ack, str);
			} else if (type.equals("GroupInfo")) {
				// GroupInfo and TotalGroupInfo share one parser; the last argument picks the table
				// the rows go to.
				parserGroupInfo(ack, str, 0);
			} else if (type.equals("TotalGroupInfo")) {
				parserGroupInfo(ack, str, 1);
			} else if (type.equals("TodaySign")) {
				SignDB.getInstance().parserSign(ack, str);
			}
		}
    	// This block is skipped after cancellation, so a cancelled run neither sets mErrorAckType
    	// to 1 nor marks base info parsing as finished.
    	if (mIsRuning) {
    		// Shop pruning and the built-in scheme fields run only for a task started without a
    		// protocol object. They come after the loop, so they see every table written in this
    		// run.
    		if (mDnProtocol == null) {
    			handlerShop();
    			handlerShopScheme();
    		}    	
    		// This is the only place the handler code becomes 1. The finish preference is set in
    		// the same step.
    		mErrorAckType = 1;
    		PrefsSys.setIsBaseInfoParserFinish(true);
    	}
		return null;
	}
	
	/**
	 * Runs on the main thread after doInBackground. AsyncTask calls onCancelled instead of this
	 * method for a cancelled task, and onCancelled also drops the handler, so a cancelled task
	 * posts nothing. Setting the handler to null after sending keeps a second call from posting
	 * again.
	 */
	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			Message msg =mHandler.obtainMessage();		
			msg.what = mErrorAckType;
			msg.obj = mDnProtocol;
			mHandler.sendMessage(msg);
			mHandler = null;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	
	/**
	 * Runs on the main thread. Clearing mIsRuning lets the background loop end at its next check,
	 * but a parse method already running finishes its current record first, and any tables it
	 * cleared stay cleared.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mHandler != null) {
			mHandler = null;
		}
		mIsRuning = false;
	}
	
	/**
	 * Filled by parseRelatedShopObj during the record loop and read only by handlerShop after the
	 * loop. It stays null when no non-empty RelatedShop payload arrives in the run.
	 */
	private List<FormRelatedShop> mRelatedShopArray;
	
	/**
	 * Reconciles stored shops, last-visit rows and route shop lists with the related-shop ids.
	 * Each lookup is a linear scan of mRelatedShopArray, so the work grows with the number of
	 * stored rows times the number of related shops.
	 */
	private void handlerShop(){
		// With no related shops, the shop table is cleared through the same bigger-than-0 id
		// condition that a full Shop reload uses. In that case last-visit rows and routes are left
		// untouched, because the method returns here.
		if (mRelatedShopArray == null || mRelatedShopArray.size() == 0) {
			DBUtils.getInstance().DeleteDataByBiggerCondition("table_basic_shop", "id", 0);
			return;
		}
		
		ArrayList<FormShop> array = ShopDB.getInstance().getAllShopInfo();
		int i, j;
		for (i = 0; i < array.size(); i++) {
			// Shops with negative ids are skipped here, so this pass neither updates nor deletes
			// them.
			if (array.get(i).getId() < 0) {
				continue;
			}
			
			boolean isExist = false;
			for (j = 0; j < mRelatedShopArray.size(); j++) {
				FormRelatedShop form = mRelatedShopArray.get(j);
				if (array.get(i).getId() == form.getId()) {
					isExist = true;
					// A matched shop keeps its row, and only its ismainman column is refreshed
					// from the related-shop entry.
					ContentValues cv = new ContentValues();
					cv.put("ismainman", form.getIsMainMan());
					DBUtils.getInstance().updateTable("table_basic_shop", cv, "id", form.getId());
					break;
				}
			}
			  
			// A shop with a non-negative id that is missing from the related list is deleted.
			if (isExist == false) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_shop", "id", array.get(i).getId());
			}
		}
		
		// Last-visit rows are pruned by shop id against the same list; rows that match are left
		// unchanged.
		ArrayList<Integer> idarray = RouteLastVisitDB.getInstance().getShopLastVisitShopIdArray();
		for (i = 0; i < idarray.size(); i++) {
			boolean isExist = false;
			for (j = 0; j < mRelatedShopArray.size(); j++) {
				FormRelatedShop form = mRelatedShopArray.get(j);
				if (idarray.get(i) == form.getId()) {
					isExist = true;
					break;
				}
			}
			
			if (isExist == false) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_routelastvisit", "shopid", idarray.get(i));
			} 
		}
		
		// Each route's semicolon-separated shop ids are filtered down to related shops and written
		// back. For example, shopids 5;7;9 with related shops 5 and 9 keeps 5 and 9, in that
		// order.
		ArrayList<FormRoute> routeArrays = RouteDB.getInstance().getAllRouteInfo();
		int size = routeArrays.size();
		for (i = 0; i < size; i++) {
			ArrayList<Integer> newarray = new ArrayList<Integer>();
			FormRoute formRoute = routeArrays.get(i);
			String shopids = formRoute.getShopIds();
			int[] shopidarray = GpsUtils.stringToArray(shopids, ';');
			// When stringToArray returns null, the route keeps its stored value and is not
			// rewritten.
			if (shopidarray == null) {
				continue;
			}
			
			for (int k = 0; k < shopidarray.length; k++) {
				boolean isExist = false;
				for (j = 0; j < mRelatedShopArray.size(); j++) {
					FormRelatedShop form = mRelatedShopArray.get(j);
					if (shopidarray[k] == form.getId()) {
						isExist = true;
						break;
					}
				}
				
				if (isExist) {
					newarray.add(shopidarray[k]);
				}
			}
			
			// Every route that reaches this point is rewritten, even when no id was removed. An
			// empty filtered list stores whatever arrayToString produces for an empty array.
			int[] newintarray = GpsUtils.getIntegerArraybyArraylist(newarray);
			String newshopids = GpsUtils.arrayToString(newintarray, ";");
			ContentValues cv = new ContentValues();
			cv.put("shopids", newshopids);
			DBUtils.getInstance().updateTable("table_basic_route", cv, "id", formRoute.getId());
		}
	}
	
	/**
	 * Adds built-in shop fields that are switched on by system codes. For each of ShopLoad_Fra,
	 * ShopLoad_Com and ShopLoad_Lin that equals 1, one markid row goes into the detail scheme
	 * table and one field definition into the shop scheme table. It runs after the record loop, so
	 * it sees the SystemCode, ShopDetailScheme and ShopScheme data stored in this run, including
	 * tables just emptied by a reload.
	 */
	private void handlerShopScheme() {
		String franchiser = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Fra");
		String commodity = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
		String linkman = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Lin");
		// strToInt turns each code into a number, and only a value of exactly 1 enables the
		// matching field.
		int hasfranchiser = GpsUtils.strToInt(franchiser);
		int hascommodity = GpsUtils.strToInt(commodity);
		int haslinkman = GpsUtils.strToInt(linkman);
		
		if (hasfranchiser == 1) {
			ContentValues cv = new ContentValues();
			cv.put("markid", "franchiser");
			// Each insert is guarded by a markid lookup, so repeated syncs do not add a second row
			// for the same built-in field.
			if (DBUtils.getInstance().isExistByStr("table_basic_shopdetailscheme", "markid", "franchiser") == false) {
				DBUtils.getInstance().AddData(cv, "table_basic_shopdetailscheme");
			}
			
			ContentValues cv1 = new ContentValues();
			cv1.put("markid", "franchiser");
			cv1.put("canmodify", 1);
			// Whether the franchiser field is required comes from a further system code,
			// ShopLoad_IsFraMust, read through the same strToInt conversion.
			cv1.put("ismust", GpsUtils.strToInt(SystemCodeDB.getInstance().getSystemCode("ShopLoad_IsFraMust")));
			// The display name is a literal. For all three built-in fields, isdefine is written as
			// 0 and type and args as empty strings.
			cv1.put("name", "经销商");
			cv1.put("isdefine", 0);
			cv1.put("type", "");
			cv1.put("args", "");
			
			if (DBUtils.getInstance().isExistByStr("table_basic_shopscheme", "markid", "franchiser") == false) {
				DBUtils.getInstance().AddData(cv1, "table_basic_shopscheme");
			}
		}
		
		if (hascommodity == 1) {
			ContentValues cv = new ContentValues();
			cv.put("markid", "saleCommodity");
			if (DBUtils.getInstance().isExistByStr("table_basic_shopdetailscheme", "markid", "saleCommodity") == false) {
				DBUtils.getInstance().AddData(cv, "table_basic_shopdetailscheme");
			}
			
			ContentValues cv1 = new ContentValues();
			cv1.put("markid", "saleCommodity");
			// Unlike the franchiser and linkman fields, this one is stored with canmodify 0, and
			// like the linkman field it has ismust 0.
			cv1.put("canmodify", 0);
			cv1.put("ismust", 0);
			cv1.put("name", "销售品项");
			cv1.put("isdefine", 0);
			cv1.put("type", "");
			cv1.put("args", "");
			
			if (DBUtils.getInstance().isExistByStr("table_basic_shopscheme", "markid", "saleCommodity") == false) {
				DBUtils.getInstance().AddData(cv1, "table_basic_shopscheme");
			}
		}
		
		if (haslinkman == 1) {
			ContentValues cv = new ContentValues();
			cv.put("markid", "oneselfLinkman");
			if (DBUtils.getInstance().isExistByStr("table_basic_shopdetailscheme", "markid", "oneselfLinkman") == false) {
				DBUtils.getInstance().AddData(cv, "table_basic_shopdetailscheme");
			}
			
			ContentValues cv1 = new ContentValues();
			cv1.put("markid", "oneselfLinkman");
			cv1.put("canmodify", 1);
			cv1.put("ismust", 0);
			cv1.put("name", "联系人");
			cv1.put("isdefine", 0);
			cv1.put("type", "");
			cv1.put("args", "");
			
			if (DBUtils.getInstance().isExistByStr("table_basic_shopscheme", "markid", "oneselfLinkman") == false) {
				DBUtils.getInstance().AddData(cv1, "table_basic_shopscheme");
			}
		}
	}
	
	/**
	 * ack 1 leaves shops alone. ack 3 deletes shop rows through the bigger-than-0 id condition,
	 * leaving rows with lower ids, and then batches the saves in one transaction. Every record
	 * goes to ShopDB.saveShopInfo with the ack whatever its flag, so delete and update handling
	 * for shops lives there.
	 */
	private void parseShopObj(int ack, String str) {
		if(ack ==1) return;
		if (ack == 3) {
			DBUtils.getInstance().DeleteDataByBiggerCondition("table_basic_shop", "id", 0); 
			DBUtils.getInstance().beginTransaction();
		}
		
		List<FormShop> shopObj = JSON.parseArray(str, FormShop.class);
		// A null list from the parser counts as zero records; under ack 3 the transaction still
		// opens and closes around the empty loop.
		int size = shopObj == null ? 0 : shopObj.size();
		for(int i = 0; i < size; i++) {
			FormShop form =shopObj.get(i);
			ShopDB.getInstance().saveShopInfo(ack, form);
		}
		
		if (ack == 3) {
			DBUtils.getInstance().endTransaction();
		}
	}
	
	/**
	 * The ack is ignored here. The list is replaced whenever the payload is non-empty, and an
	 * empty payload keeps the list from any earlier RelatedShop record in the same run.
	 */
	public void parseRelatedShopObj(int ack, String str) {
		if (str == null || str.length() == 0) {
			return;
		}
		mRelatedShopArray = JSON.parseArray(str, FormRelatedShop.class);
	}
	
	/**
	 * Follows the pattern most parsers below share: ack 1 returns without touching the table, ack
	 * 3 empties the table first, a record with flag 3 deletes its row, and any other record is
	 * upserted after an existence check on its key.
	 */
	public void parseRouteObj(int ack, String str) {
		if (ack == 1) {
			return;
		} else if (ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_route");
		}
		
	    List<FormRoute> routeObj = JSON.parseArray(str, FormRoute.class);
		int size = routeObj == null ? 0 : routeObj.size();
		for(int i = 0; i < size; i++) {
			FormRoute form =routeObj.get(i);
			int flag = form.getFlag();
			
			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_route", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("code", form.getCode());
				cv.put("id", form.getId());
				cv.put("name", form.getName());
				cv.put("shopids", form.getShopIds());
				// Upsert by id: an existing row has these columns overwritten, otherwise a new row
				// is added.
				if (DBUtils.getInstance().isExistbyId("table_basic_route", "id", form.getId())) {
					DBUtils.getInstance().updateTable("table_basic_route", cv, "id", form.getId());
				} else {
					DBUtils.getInstance().AddData(cv, "table_basic_route");
				}
			}
		}
	}
	
	/**
	 * Plan records are saved or deleted by id through CalendarPlanDB, which owns the row layout.
	 */
	public void parseCalendarPlanObj(int ack, String str) {
		if (ack == 1) {
			return;
		} else if (ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_calendarplan");
		}
		
	    List<FormCalendarPlan> calendarObj = JSON.parseArray(str, FormCalendarPlan.class);
		int size = calendarObj == null ? 0 : calendarObj.size();
		for (int i = 0; i < size; i++) {
			FormCalendarPlan form = calendarObj.get(i);
			int flag = form.getFlag();
			if (flag == 3) {
				CalendarPlanDB.getInstance().deleteCalendarInfo(form.getId());
			} else {
				CalendarPlanDB.getInstance().saveCalendarInfo(form);
			}
		}
	}
	
	/**
	 * Calendar rows are deleted by id but upserted by date. A record whose date already exists
	 * overwrites that row's id rather than adding a second row for the same date.
	 */
	public void parseCalendarObj(int ack, String str) {
		if (ack == 1) {
			return;
		} else if (ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_calendar");
		}
		
	    List<FormCalendar> calendarObj = JSON.parseArray(str, FormCalendar.class);
		int size = calendarObj == null ? 0 : calendarObj.size();
		for (int i = 0; i < size; i++) {
			FormCalendar form = calendarObj.get(i);
			int flag = form.getFlag();
			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_calendar", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", form.getId());
				cv.put("date", form.getDate());
				
				if (DBUtils.getInstance().isExistByStr("table_basic_calendar", "date", form.getDate())) {
					DBUtils.getInstance().updateTable("table_basic_calendar", cv, "date", form.getDate());
				} else {
					DBUtils.getInstance().AddData(cv, "table_basic_calendar");
				} 
			}
		}
	}
	
	/**
	 * Deletion is keyed by the record's right code rather than an id; saving is left to
	 * WorkSchemeDB.
	 */
	public void parseWorkSchemeObj(int ack, String str) {
		if (ack == 1) {
			return;
		} else if (ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_workscheme");
		}
		
	    List<FormWorkScheme> calendarObj = JSON.parseArray(str, FormWorkScheme.class);
		int size = calendarObj == null ? 0 : calendarObj.size();
		for (int i = 0; i < size; i++) {
			FormWorkScheme form = calendarObj.get(i);
			int flag = form.getFlag();
			if (flag == 3) {
				WorkSchemeDB.getInstance().deleteWorkSchemeInfo(form.getRightCode());
			} else {
				WorkSchemeDB.getInstance().saveWorkSchemeInfo(form);
			}
		}
	}
	
	
	/**
	 * Sorts form a tree through pId, and rows are deleted or upserted by id.
	 */
	public void parseCommoditySortObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_commoditysort");
		}
		
	    List<FormCommoditySort> commoditySortObj = JSON.parseArray(str, FormCommoditySort.class);
		int size = commoditySortObj == null ? 0 : commoditySortObj.size();
		for(int i = 0; i < size; i++) {
			FormCommoditySort form = commoditySortObj.get(i);
			int flag = form.getFlag();

			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_commoditysort", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("flag", form.getFlag());
				cv.put("id", form.getId());
				cv.put("name", form.getName());
				cv.put("pId", form.getPId());
				// is_leaf is written as 0 for every stored sort. The closing updateIsLeafNode call
				// runs once after all records, so it works on the finished table.
				cv.put("is_leaf", 0);
				
				if(DBUtils.getInstance().isExistbyId("table_basic_commoditysort", "id", form.getId())) {
					DBUtils.getInstance().updateTable("table_basic_commoditysort", cv, "id", form.getId());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_commoditysort");
				} 
			}		
		}
		
		// Runs even for an empty payload, so leaf flags are recomputed after every sync that is
		// not skipped.
		CommoditySortDB.getInstance().updateIsLeafNode();
	}
	
	public void parseCommodityObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_commodity");
		}
		
		// A payload shorter than two characters cannot hold a JSON array, so the method stops
		// here. This happens after an ack 3 clear and before a transaction is opened, which leaves
		// the table empty on a reload.
		if (str.length() < 2) {
			return;
		}
		
	    List<FormCommodity> commodityObj = JSON.parseArray(str, FormCommodity.class);
		int size = commodityObj.size();
		
		// A full reload batches every insert in one transaction, which is closed after the loop.
		if (ack == 3) {
			DBUtils.getInstance().beginTransaction();
		}
		
		for(int i = 0; i < size; i++) {
			FormCommodity form = commodityObj.get(i);
			int flag = form.getFlag();
			
			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_commodity", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("bigbarcode", form.getBigBarCode());
				cv.put("smallbarcode", form.getSmallBarCode());
				cv.put("bigunit", form.getBigUnit());
				cv.put("smallunit", form.getSmallUnit());
				cv.put("alarmdays", form.getAlarmDays());
				cv.put("termdays", form.getTermDays());
				cv.put("flag", flag);
				cv.put("hasterm", form.getHasTerm());
				cv.put("scalename", form.getScaleName());
				// A unit ratio of 0 is stored as 1, so ratio 0 becomes 1 while 12 stays 12.
				cv.put("unitradio", form.getUnitRatio() == 0 ? 1 : form.getUnitRatio());
				cv.put("sortid", form.getSId());
				cv.put("id",  form.getId());
				cv.put("name",  form.getName());
				cv.put("selfsortid",  form.getDsId());
				cv.put("type",  form.getType());
				cv.put("no", form.getNo());
				
				// Under ack 3 the table was just cleared, so rows are added without the existence
				// check.
				if (ack == 3) {
					DBUtils.getInstance().AddData(cv, "table_basic_commodity");	
				} else {
					if(DBUtils.getInstance().isExistbyId("table_basic_commodity", "id", form.getId())) {
						DBUtils.getInstance().updateTable("table_basic_commodity", cv, "id", form.getId());
					} else{
						DBUtils.getInstance().AddData(cv, "table_basic_commodity");
					} 
				}
			}		
		}
		
		if (ack == 3) {
			DBUtils.getInstance().endTransaction();
		}
	}
	
	public void parseChannelObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_channel");
		}
		
		// Same short-payload exit as the commodity parser: after an ack 3 clear the table stays
		// empty.
		if (str.length() < 2) {
			return;
		}
		
	    List<FormChannel> channelObj = JSON.parseArray(str, FormChannel.class);
		int size = channelObj.size();
		for(int i = 0; i < size; i++) {
			FormChannel form = channelObj.get(i);
			int flag = form.getFlag();
		
			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_channel", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("flag", flag);
				cv.put("id", form.getId());
				cv.put("isLeaf",  form.getIsLeaf());
				cv.put("name",  form.getName());
				cv.put("pId",  form.getPId());
				
				// Channel rows are keyed by id and isLeaf together, so the same id with a
				// different isLeaf value is stored as a separate row.
				if(DBUtils.getInstance().isExistby2Id("table_basic_channel", 
						"id",  form.getId(), "isLeaf",  form.getIsLeaf())) {
					DBUtils.getInstance().updateTable("table_basic_channel", cv, "id", form.getId(),
							"isLeaf", form.getIsLeaf());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_channel");
				} 
			}		
		}
	}
	
	/**
	 * Franchisers have no flag-3 delete here. Every record is upserted by id, and rows are removed
	 * only by an ack 3 reload.
	 */
	public void parseFranchiserObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_franchiser");
		}
	
	    List<FormFranchiser> franchiserObj = JSON.parseArray(str, FormFranchiser.class);
		int size = franchiserObj == null ? 0 : franchiserObj.size();
		for(int i = 0; i < size; i++) {
			FormFranchiser form = franchiserObj.get(i);
			
			ContentValues cv = new ContentValues();
			cv.put("areaId", form.getAreaId());
			cv.put("id", form.getId());
			cv.put("channelId", form.getChannelId());
			cv.put("name", form.getName());
			cv.put("phone", form.getPhone());
			cv.put("linkman", form.getLinkMan());
			cv.put("linkmobile", form.getLinkMobile());
			cv.put("address", form.getAddress());
			cv.put("x", form.getX());
			cv.put("y", form.getY());
							
			if(DBUtils.getInstance().isExistbyId("table_basic_franchiser", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_franchiser", cv, "id", form.getId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_franchiser");
			} 	
		}
	}
	
	/**
	 * Area prices are upserted by id with no delete flag. The big and small unit prices, limit
	 * prices and return prices are copied as received.
	 */
	public void parseAreaCommodityObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_areacommodity");
		}
				
	    List<FormAreaCommodity> areaCommodityObj = JSON.parseArray(str, FormAreaCommodity.class);
		int size = areaCommodityObj == null ? 0 : areaCommodityObj.size();
		for(int i = 0; i < size; i++) {
			FormAreaCommodity form = areaCommodityObj.get(i);		
			
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
			cv.put("isPrimary", form.getIsPrimary());
			cv.put("biglimitprice", form.getBigLimitPrice());
			cv.put("biglimit_returnprice", form.getBigLimitReturnPrice());
			cv.put("bigprice", form.getBigPrice());
			cv.put("big_returnprice", form.getBigReturnPrice());
			cv.put("pricemode", form.getPriceMode());
			cv.put("smalllimitprice", form.getSmallLimitPrice());
			cv.put("smalllimit_returnprice", form.getSmallLimitReturnPrice());
			cv.put("smallprice", form.getSmallPrice());
			cv.put("small_returnprice", form.getSmallReturnPrice());
							
			if(DBUtils.getInstance().isExistbyId("table_basic_areacommodity", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_areacommodity", cv, "id", form.getId());
			}else{
				DBUtils.getInstance().AddData(cv, "table_basic_areacommodity");
			}
		}
	}
	
	/**
	 * Rows are keyed by id plus cId. The price mode goes into the pircemode column, the column
	 * name this table and the franchiser commodity table both use.
	 */
	public void parseChannelCommodityObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_channelcommodity");
		}
	
	    List<FormChannelFranchiserCommodity> channelCommodityObj = JSON.parseArray(str, 
	    		FormChannelFranchiserCommodity.class);
		int size = channelCommodityObj == null ? 0 : channelCommodityObj.size();
		for(int i = 0; i < size; i++) {
			FormChannelFranchiserCommodity form = channelCommodityObj.get(i);
			
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
			cv.put("cId", form.getCId());
			cv.put("biglimitprice", form.getBigLimitPrice());
			cv.put("bigprice", form.getBigPrice());
			cv.put("pircemode", form.getPriceMode());
			cv.put("smalllimitprice", form.getSmallLimitPrice());
			cv.put("smallprice", form.getSmallPrice());
			cv.put("biglimit_returnprice", form.getBigLimitReturnPrice());
			cv.put("big_returnprice", form.getBigReturnPrice());
			cv.put("smalllimit_returnprice", form.getSmallLimitReturnPrice());
			cv.put("small_returnprice", form.getSmallReturnPrice());
							
			if(DBUtils.getInstance().isExistby2Id("table_basic_channelcommodity",
					"id", form.getId(), "cId", form.getCId())) {
				DBUtils.getInstance().updateTable("table_basic_channelcommodity", cv,
						"id", form.getId(), "cId", form.getCId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_channelcommodity");
			} 	
		}	
	}
	
	/**
	 * Uses the same record type and column mapping as the channel commodity parser and writes to
	 * the franchiser commodity table.
	 */
	public void parseFranchiserCommodityObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_franchisercommodity");
		}
		
	    List<FormChannelFranchiserCommodity> franchiserCommodityObj = JSON.parseArray(str, 
	    		FormChannelFranchiserCommodity.class);
		int size = franchiserCommodityObj == null ? 0 : franchiserCommodityObj.size();
		for(int i = 0; i < size; i++) {
			FormChannelFranchiserCommodity form = franchiserCommodityObj.get(i);
			
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
			cv.put("cId", form.getCId());
			cv.put("biglimitprice", form.getBigLimitPrice());
			cv.put("bigprice", form.getBigPrice());
			cv.put("pircemode", form.getPriceMode());
			cv.put("smalllimitprice", form.getSmallLimitPrice());
			cv.put("smallprice", form.getSmallPrice());
			cv.put("biglimit_returnprice", form.getBigLimitReturnPrice());
			cv.put("big_returnprice", form.getBigReturnPrice());
			cv.put("smalllimit_returnprice", form.getSmallLimitReturnPrice());
			cv.put("small_returnprice", form.getSmallReturnPrice());
							
			if(DBUtils.getInstance().isExistby2Id("table_basic_franchisercommodity",
					"id", form.getId(), "cId", form.getCId())) {
				DBUtils.getInstance().updateTable("table_basic_franchisercommodity", cv, "id",
						form.getId(), "cId", form.getCId());
			}else{
				DBUtils.getInstance().AddData(cv, "table_basic_franchisercommodity");
			}
		}
	}
	
	/**
	 * User-defined commodity sorts follow the shared pattern: flag 3 deletes by id, and any other
	 * flag upserts id, pId, flag and name.
	 */
	public void parseDefineCommoditySortObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_definecommoditysort");
		}
		
	    List<FormDefineCommoditySort> defineCommodityObj = JSON.parseArray(str, 
	    		FormDefineCommoditySort.class);
		int size = defineCommodityObj == null ? 0 : defineCommodityObj.size();
		for(int i = 0; i < size; i++) {
			FormDefineCommoditySort form = defineCommodityObj.get(i);
			
			int flag = form.getFlag();
			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_definecommoditysort", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", form.getId());
				cv.put("pId", form.getPId());
				cv.put("flag", flag);
				cv.put("name", form.getName());
								
				if(DBUtils.getInstance().isExistbyId("table_basic_definecommoditysort", "id", form.getId())){
					DBUtils.getInstance().updateTable("table_basic_definecommoditysort", cv, "id", form.getId());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_definecommoditysort");
				}
			}
		}
	}
	
	public void parseDistrictObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_district");
		}
	
	    List<FormDistrict> districtObj = JSON.parseArray(str, FormDistrict.class);
	    
		int size = districtObj == null ? 0 : districtObj.size();
		
		// A full reload batches the district inserts in one transaction, which is closed after the
		// loop.
		if (ack == 3) {
			DBUtils.getInstance().beginTransaction();
		}
		
		for(int i = 0; i < size; i++) {
			FormDistrict form = districtObj.get(i);
			if (form.getFlag() == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_district",
						"id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				int id = form.getId();
				cv.put("id", id);
				cv.put("name", form.getName());
				
				// Level and parent come from the id's bytes as intToByteArray returns them. A zero
				// at index 1 gives a top-level district with pid 0. Otherwise a zero at index 2
				// gives level 2, whose parent keeps the top 8 bits of the id. Otherwise the
				// district is level 3, whose parent keeps the top 16 bits. For example, masking
				// 0x01020300 with 0xFFFF0000 yields 0x01020000.
				byte[] bytearray = GpsUtils.intToByteArray(id);
				if (bytearray[1] == 0) {
					cv.put("type", 1);
					cv.put("pid", 0);
				} else if (bytearray[2] == 0){
					cv.put("type", 2);
					cv.put("pid", id & 0xFF000000);
				} else {
					cv.put("type", 3);
					cv.put("pid", id & 0xFFFF0000);
				}
							
				// After the reload clear, rows are added directly; incremental syncs upsert by id.
				if (ack == 3) {
					DBUtils.getInstance().AddData(cv, "table_basic_district");
				} else {
					if (DBUtils.getInstance().isExistbyId("table_basic_district", "id", form.getId())){
						DBUtils.getInstance().updateTable("table_basic_district", cv, "id", form.getId());
					} else{
						DBUtils.getInstance().AddData(cv, "table_basic_district");
					} 
				}
			}	
		}

		if (ack == 3) {
			DBUtils.getInstance().endTransaction();
		}
	}
	
	/**
	 * Only the id is stored, so an upsert of an existing id writes the same value back and leaves
	 * the row as it was.
	 */
	public void parseRelatedDistrictObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_relateddistrict");
		}
	
	    List<FormRelatedDistrict> relatedDistrictObj = JSON.parseArray(str, FormRelatedDistrict.class);
	    
		int size = relatedDistrictObj == null ? 0 : relatedDistrictObj.size();
		for(int i = 0; i < size; i++) {
			FormRelatedDistrict form = relatedDistrictObj.get(i);
			
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
							
			if(DBUtils.getInstance().isExistbyId("table_basic_relateddistrict", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_relateddistrict", cv, "id", form.getId());
			}else{
				DBUtils.getInstance().AddData(cv, "table_basic_relateddistrict");
			} 	
		}
	}
	
	/**
	 * User codes are keyed by id together with type, so one id can be stored once per type.
	 */
	public void parseUserCodeObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_usercode");
		}
	
	    List<FormUserCode> userCodeObj = JSON.parseArray(str, FormUserCode.class);
	    
		int size = userCodeObj == null ? 0 : userCodeObj.size();
		for(int i = 0; i < size; i++) {
			FormUserCode form = userCodeObj.get(i);
				
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
			cv.put("name", form.getName());
			cv.put("type", form.getType());
			cv.put("no", form.getNo());
							
			if(DBUtils.getInstance().isExistbyIdAndStr("table_basic_usercode", "id", 
					form.getId(), "type", form.getType())) {
				DBUtils.getInstance().updateTable("table_basic_usercode", cv, "id", form.getId(),
						"type", form.getType());
			}else{
				DBUtils.getInstance().AddData(cv, "table_basic_usercode");
			}
		}
	}
	
	/**
	 * The payload is one JSON object rather than an array. Markid rows are added without an
	 * existence check, and only an ack 3 reload clears the table first. The LastVisit and LastMemo
	 * rows are appended after the server's markids when their switches equal 1.
	 */
	public void parseShopDetailObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_shopdetailscheme");
		}
	
		ShopDetailObj shopDetailObj = JSON.parseObject(str, ShopDetailObj.class);
		if (shopDetailObj == null) {
			return;
		}
	    
		int size = shopDetailObj.getDetail().size();
		for(int i = 0; i < size; i++) {
			FormShopDetailQuery form = shopDetailObj.getDetail().get(i);
				
			ContentValues cv = new ContentValues();
			cv.put("markid", form.getMarkId());
			DBUtils.getInstance().AddData(cv, "table_basic_shopdetailscheme");
		}
		
		if (shopDetailObj.getLastOrder() == 1) {
			ContentValues cv = new ContentValues();
			cv.put("markid", "LastVisit");
			DBUtils.getInstance().AddData(cv, "table_basic_shopdetailscheme");
		}
		
		if (shopDetailObj.getLastMemo() == 1) {
			ContentValues cv = new ContentValues();
			cv.put("markid", "LastMemo");
			DBUtils.getInstance().AddData(cv, "table_basic_shopdetailscheme");
		}
	}
	
	/**
	 * Like the detail parser, this adds one markid row per record with no existence check; only
	 * ack 3 empties the table beforehand.
	 */
	public void parseShopQueryObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_shopqueryscheme");
		}
	
	    List<FormShopDetailQuery> shopQueryObj = JSON.parseArray(str, FormShopDetailQuery.class);
	    
		int size = shopQueryObj == null ? 0 : shopQueryObj.size();
		for(int i = 0; i < size; i++) {
			FormShopDetailQuery form = shopQueryObj.get(i);
				
			ContentValues cv = new ContentValues();
			cv.put("markid", form.getMarkId());
			DBUtils.getInstance().AddData(cv, "table_basic_shopqueryscheme");
		}
	}
	
	/**
	 * Each scheme definition is stored by ShopSchemeDB. The null check sits in the loop condition,
	 * so a null list runs zero iterations.
	 */
	public void parseShopSchemeObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_shopscheme");
		}
	
	    List<ShopSchemeDefineInfo> shopSchemeObj = JSON.parseArray(str, ShopSchemeDefineInfo.class);
	    
	    for(int i = 0; shopSchemeObj != null && i < shopSchemeObj.size(); i++) {
			ShopSchemeDefineInfo form = shopSchemeObj.get(i);

			ShopSchemeDB.getInstance().saveShopModuleData(form);
		}	
	}
	
	public void parseVisitSchemeObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			// A reload clears the scheme, step, tab and field tables together with the visit
			// status work table. It then calls the photo and visited-shop cleanups in PhotoMsgDB
			// and VisitedShopDB before the new definitions are written.
			DBUtils.getInstance().clearTable("table_basic_visitscheme");
			DBUtils.getInstance().clearTable("table_basic_visitstep");
			DBUtils.getInstance().clearTable("table_basic_visittab");
			DBUtils.getInstance().clearTable("table_basic_visitfield");
			DBUtils.getInstance().clearTable("table_work_visitstatus");
			
			PhotoMsgDB.getInstance().clearUnusefulPhotoData();
			VisitedShopDB.getInstance().clearUnusefulVisitData();
		}
	
	    // Each scheme is written first, then its steps, then each step's tabs, then each tab's
	    // fields, in that nested order.
	    List<VisitSchemeInfo> visitSchemeObj = JSON.parseArray(str, VisitSchemeInfo.class);
	    
		int size = visitSchemeObj == null ? 0 : visitSchemeObj.size();
		for(int i = 0; i < size; i++) {
			VisitSchemeInfo form = visitSchemeObj.get(i);
				
			ContentValues cv = new ContentValues();
			int schemeId = form.getSchemeId();
			cv.put("schemeid", schemeId);
			cv.put("rightcode", form.getRightCode());
			cv.put("channelid", form.getChannelId());
			cv.put("isroutevisit", form.getIsRouteVisit());
			cv.put("name", form.getName());
			cv.put("cantempvisit", form.getCanTempVisit());
			cv.put("cangtemproute", form.getCanTempRoute());
			cv.put("canrandomvisit", form.getCanRandomVisit());
			cv.put("canleap", form.getCanLeap());
			cv.put("canrepeat", form.getCanRepeat());
			cv.put("isstepseq", form.getIsStepSeq());
			cv.put("shoprange", form.getShopRange());
			cv.put("shopsource", form.getShopSource());
			cv.put("jscode", form.getJsCode());
							
			// Schemes are upserted by schemeid.
			if(DBUtils.getInstance().isExistbyId("table_basic_visitscheme", "schemeid", schemeId)) {
				DBUtils.getInstance().updateTable("table_basic_visitscheme", cv, "schemeid", schemeId);
			}else{
				DBUtils.getInstance().AddData(cv, "table_basic_visitscheme");
			} 
			
			for (int j = 0; j < form.getSteps().size(); j++) {
				ContentValues cv1 = new ContentValues();
				VisitStepInfo stepObj = form.getSteps().get(j);
					
				int stepid = stepObj.getId();

				cv1.put("schemeid", schemeId);
				cv1.put("stepid", stepid);
				cv1.put("pId", stepObj.getPId());
				cv1.put("name", stepObj.getName());
				cv1.put("execclaim", stepObj.getExecClaim());
				cv1.put("event", stepObj.getEventCode());
				cv1.put("layout", stepObj.getLayout());
				cv1.put("isHide", stepObj.getIsHide());							
								
				// Steps are keyed by stepid alone, so a step id shared by two schemes ends up as
				// one row holding the values of whichever scheme was written later.
				if(DBUtils.getInstance().isExistbyId("table_basic_visitstep", "stepid", stepid)) {
					DBUtils.getInstance().updateTable("table_basic_visitstep", cv1, "stepid", stepid);
				}else{
					DBUtils.getInstance().AddData(cv1, "table_basic_visitstep");
				} 
				
				// m runs from 1 so that the loop index doubles as the stored tab id;
				// getTabs().get(m - 1) maps it back to the list position.
				for (int m = 1; m <= form.getSteps().get(j).getTabs().size(); m++) {
					VisitTabInfo tabInfo = form.getSteps().get(j).getTabs().get(m - 1);
					ContentValues cv2 = new ContentValues();
					cv2.put("schemeid", schemeId);
					cv2.put("stepid", stepid);
					cv2.put("name", tabInfo.getName());
					// The tab id is the tab's position within its step from 1 (tab id 0 reads the
					// whole step), so reordering tabs on the server shifts the ids.
					cv2.put("tabid", m);
								
					if(DBUtils.getInstance().isExistby2Id("table_basic_visittab", "stepid", stepid, "tabid", m)) {
						DBUtils.getInstance().updateTable("table_basic_visittab", cv2, "stepid", stepid,
								"tabid", m);
					}else{
						DBUtils.getInstance().AddData(cv2, "table_basic_visittab");
					} 
					
					for (int k = 0; k < tabInfo.getFields().size(); k++) {
						ContentValues cv3 = new ContentValues();
						VisitFieldInfo fieldobj = tabInfo.getFields().get(k);
						String markid = fieldobj.getMarkId();
						cv3.put("schemeid", schemeId);
						cv3.put("stepid", stepid);
						cv3.put("markid", markid);
						cv3.put("identifier", fieldobj.getIdentifier());
						cv3.put("tabid", m);
						cv3.put("row", fieldobj.getRow());
						cv3.put("weight", fieldobj.getWeight());
						cv3.put("isMust", fieldobj.getIsMust());
						cv3.put("name", fieldobj.getName());
						cv3.put("type", fieldobj.getType());
						cv3.put("args", fieldobj.getArgs());
						cv3.put("event", fieldobj.getEventCode());
											
						// Fields are keyed by schemeid and markid, not by tab. A markid repeated
						// in two tabs of one scheme therefore ends up as one row with the later
						// tab's tabid and values.
						if(DBUtils.getInstance().isExistbyIdAndStr("table_basic_visitfield", "schemeid",
								schemeId, "markid", markid)) {
							DBUtils.getInstance().updateTable("table_basic_visitfield", cv3,
									"schemeid", schemeId, "markid", markid);
						}else{
							DBUtils.getInstance().AddData(cv3, "table_basic_visitfield");
						} 				
					}				
				}
			}
		}
	}
	
	/**
	 * A two-level version of the visit scheme parser. A reload clears the scheme, field and scheme
	 * data work tables; each scheme is upserted by schemeid and its fields by schemeid plus
	 * markid.
	 */
	public void parseFormSchemeObj(int ack, String str) {
		if (ack == 1) {
			return;
		} else if (ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_formscheme");
			DBUtils.getInstance().clearTable("table_basic_schemefield");
			DBUtils.getInstance().clearTable("table_work_schemedata");
		}
	    List<FormSchemeInfo> formSchemeObj = JSON.parseArray(str, FormSchemeInfo.class);
	    
		int size = formSchemeObj == null ? 0 : formSchemeObj.size();
		for (int i = 0; i < size; i++) {
			FormSchemeInfo form = formSchemeObj.get(i);
			ContentValues cv = new ContentValues();
			int schemeId = form.getSchemeId();
			cv.put("schemeid", schemeId);
			cv.put("rightcode", form.getRightCode());
			cv.put("needshop", form.getNeedShop());
			cv.put("name", form.getName());
			cv.put("shoprange", form.getShopRange());
			cv.put("shopsource", form.getShopSource());
			cv.put("event", form.getEventCode());
			cv.put("layout", form.getLayout());
							
			if (DBUtils.getInstance().isExistbyId("table_basic_formscheme", "schemeid", schemeId)) {
				DBUtils.getInstance().updateTable("table_basic_formscheme", cv, "schemeid", schemeId);
			} else {
				DBUtils.getInstance().AddData(cv, "table_basic_formscheme");
			} 
			
			for (int k = 0; k < form.getFields().size(); k++) {
				ContentValues cv1 = new ContentValues();
				SchemeFieldInfo fieldobj = form.getFields().get(k);
				String markid = fieldobj.getMarkId();
				cv1.put("schemeid", schemeId);
				cv1.put("markid", markid);
				cv1.put("ismust", fieldobj.getIsMust());
				cv1.put("name", fieldobj.getName());
				cv1.put("type", fieldobj.getType());
				cv1.put("args", fieldobj.getArgs());
				cv1.put("event", fieldobj.getEventCode());
				cv1.put("identifier", fieldobj.getIdentifier());
									
				if (DBUtils.getInstance().isExistbyIdAndStr("table_basic_schemefield", "schemeid",
						schemeId, "markid", markid)) {
					DBUtils.getInstance().updateTable("table_basic_schemefield", cv1,
							"schemeid", schemeId, "markid", markid);
				} else {
					DBUtils.getInstance().AddData(cv1, "table_basic_schemefield");
				} 				
			}		
		}
	}
	
	/**
	 * KA codes follow the shared pattern: flag 3 deletes by id, and any other flag upserts id and
	 * name.
	 */
	private void parseKACodeObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_kacode");
		}
		
	    List<FormKACode> KACodeObj = JSON.parseArray(str, FormKACode.class);
	    
	    int size = KACodeObj == null ? 0 : KACodeObj.size();
		for (int i = 0; i < size; i++) {
			FormKACode form = KACodeObj.get(i);
			
			int flag = form.getFlag();
			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_kacode", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", form.getId());
				cv.put("name", form.getName());
				
				if(DBUtils.getInstance().isExistbyId("table_basic_kacode", "id", form.getId())) {
					DBUtils.getInstance().updateTable("table_basic_kacode", cv, "id", form.getId());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_kacode");
				} 
			}
		}
	}
	
	private void parseRouteLastVisitObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_routelastvisit");
		}
		
		// Same short-payload exit as the commodity parser: after an ack 3 clear the table stays
		// empty.
		if (str.length() < 2) {
			return;
		}
		
	    List<FormRouteLastVisit> routeLastVisitObj = JSON.parseArray(str, FormRouteLastVisit.class);
		int size = routeLastVisitObj.size();
		for(int i = 0; i < size; i++) {
			FormRouteLastVisit form = routeLastVisitObj.get(i);
			int flag = form.getFlag();
		
			if (flag == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_routelastvisit",
						"shopid", form.getShopId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("shopid", form.getShopId());
				cv.put("stock",  form.getStock());
				cv.put("memo",  form.getMemo());
				cv.put("lastorder",  form.getOrder());
				cv.put("visittime",  form.getVisitTime());
				cv.put("flag",  flag);
				cv.put("ispass",  form.getIsPass());
				cv.put("lastControl", form.getLastControl());
				cv.put("evaluation", form.getEvaluation());
				cv.put("monthsaled", form.getMonthSaled());
				cv.put("stockCount", form.getStockCount());
				cv.put("ordermemo", form.getOrderMemo());
				cv.put("orderType", form.getOrderType());
				
				// Keyed by shop id, so each shop has one last-visit row.
				if(DBUtils.getInstance().isExistbyId("table_basic_routelastvisit", "shopid", form.getShopId())) {
					DBUtils.getInstance().updateTable("table_basic_routelastvisit", cv, "shopid",
							form.getShopId());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_routelastvisit");
				} 
				
				// A visit dated today is also copied into the visited-shop work table, at most
				// once per start time. The visit time serves as start, end and visit id, and
				// isupload is set to 1.
				String visitTime = form.getVisitTime();
				if (GpsUtils.isToday(visitTime)) {
					if (!DBUtils.getInstance().isExistByStr("table_work_visitedshop", "starttime", visitTime)) {
						ContentValues cv1 = new ContentValues();
						cv1.put("endtime", visitTime);
						cv1.put("starttime", visitTime);
						cv1.put("visitid", visitTime);
						cv1.put("isupload", 1);
						cv1.put("visittype", Config.VisitType.MDBF.ordinal());
						cv1.put("shopid", form.getShopId());
						// A passed visit is stored as jumped with hasorder 1. Otherwise hasorder
						// is 3 when the last order has at least one line with a quantity, and 2
						// when it has none.
						if (form.getIsPass() == 1) {
							cv1.put("hasorder", 1);
							cv1.put("isjump", 1);
						} else {
							cv1.put("isjump", 0);
							String orderStr = form.getOrder();
							int count = parserOrderCount(orderStr);
							if (count > 0) {
								cv1.put("hasorder", 3);
							} else {
								cv1.put("hasorder", 2);
							}
						}
						DBUtils.getInstance().AddData(cv1, "table_work_visitedshop");
					}
				}
			}		
		}
	}
	
	/**
	 * Competitor brands follow the shared pattern, with one extra delete before the records are
	 * applied.
	 */
	private void parseCompetitonBrand(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_competitionbrand");
		}
		
		// Rows selected by the smaller-than condition on id and 0 are deleted on every sync that
		// is not skipped, including incremental ones.
		DBUtils.getInstance().DeleteDataBySmallerCondition("table_basic_competitionbrand", "id", 0);
		
	    List<FormCompetitionBrand> competitonBrandObj = JSON.parseArray(str, FormCompetitionBrand.class);
	    
	    int size = competitonBrandObj == null ? 0 : competitonBrandObj.size();
		for (int i = 0; i < size; i++) {
			FormCompetitionBrand form = competitonBrandObj.get(i);
			
			if (form.getFlag() == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_competitionbrand", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", form.getId());
				cv.put("enterprise", form.getEnterprise());
				cv.put("flag", form.getFlag());
				cv.put("name", form.getName());
				
				if(DBUtils.getInstance().isExistbyId("table_basic_competitionbrand", "id", form.getId())) {
					DBUtils.getInstance().updateTable("table_basic_competitionbrand", cv, "id", form.getId());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_competitionbrand");
				} 
			}
		}
	}
	
	private void parseCompetitionCommodity(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_competitioncommodity");
		}
		
		// Same extra delete as the brand parser, applied to the competitor commodity table before
		// the records are applied.
		DBUtils.getInstance().DeleteDataBySmallerCondition("table_basic_competitioncommodity", "id", 0);
		
	    List<FormCompetitionCommodity> competitionCommodityObj = JSON.parseArray(str, FormCompetitionCommodity.class);
	    
	    int size = competitionCommodityObj == null ? 0 : competitionCommodityObj.size();
		for (int i = 0; i < size; i++) {
			FormCompetitionCommodity form = competitionCommodityObj.get(i);
			
			if (form.getFlag() == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_competitioncommodity", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", form.getId());
				cv.put("name", form.getName());
				cv.put("pId", form.getPId());
				cv.put("flag", form.getFlag());
				
				if(DBUtils.getInstance().isExistbyId("table_basic_competitioncommodity", "id", form.getId())) {
					DBUtils.getInstance().updateTable("table_basic_competitioncommodity", cv, "id", form.getId());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_competitioncommodity");
				} 
			}
		}
	}
	
	/**
	 * Stores key/value system codes by item. Besides the table, the PhotoFormat item updates the
	 * photo size preferences, and the GPS interval preference is refreshed from the table once all
	 * records are stored.
	 */
	private void parseSystemCode(int ack, String str) {
		// The interval is set to 0 first and read back from the system code table at the end,
		// after the new rows are stored; ack 1 keeps the table, so it is read back at once.
		PrefsSys.setGpsInterval(0);
		if(ack == 1){
			PrefsSys.setGpsInterval(SystemCodeDB.getInstance().getGpsInterval());
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_systemcode");
		}
		
	    List<FormSystemCode> systemCodeObj = JSON.parseArray(str, FormSystemCode.class);
	    
	    String[] array;
	    int size = systemCodeObj == null ? 0 : systemCodeObj.size();
		for (int i = 0; i < size; i++) {
			FormSystemCode form = systemCodeObj.get(i);
			
			// Items with flag 3 are deleted by item name; every key in this table is the item
			// string.
			if (form.getFlag() == 3) {
				DBUtils.getInstance().DeleteDataByStr("table_basic_systemcode", "item", form.getItem());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("item", form.getItem());
				cv.put("value", form.getValue());
				cv.put("flag", form.getFlag());
				
				// PhotoFormat holds a width*height pair, so 640*480 sets width 640 and height 480.
				// With fewer than two parts the preferences keep their values, and the row itself
				// is still stored.
				if (form.getItem().equals("PhotoFormat")) {
					array = form.getValue().split("\\*");
					if (array.length >= 2) {
						PrefsSys.setPhotoWidth(GpsUtils.strToInt(array[0]));
						PrefsSys.setPhotoHeight(GpsUtils.strToInt(array[1]));
					}
				}
				
				if(DBUtils.getInstance().isExistByStr("table_basic_systemcode", "item", form.getItem())) {
					DBUtils.getInstance().updateTable("table_basic_systemcode", cv, "item", form.getItem());
				} else {
					DBUtils.getInstance().AddData(cv, "table_basic_systemcode");
				} 
			}
		}
		
		PrefsSys.setGpsInterval(SystemCodeDB.getInstance().getGpsInterval());
	}
	
	/**
	 * Promotion cases are upserted by id with every column copied from the record; flag 3 deletes
	 * by id.
	 */
	private void parsePromotionCase(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_promotioncase");
		}
		
	    List<FormPromotionCase> promotionCaseObj = JSON.parseArray(str, FormPromotionCase.class);
	    
	    int size = promotionCaseObj == null ? 0 : promotionCaseObj.size();
		for (int i = 0; i < size; i++) {
			FormPromotionCase form = promotionCaseObj.get(i);
			if (form.getFlag() == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_promotioncase", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", form.getId());
				cv.put("title", form.getTitle());
				cv.put("begindate", form.getBeginDate());
				cv.put("enddate", form.getEndDate());
				cv.put("content", form.getContent());
				cv.put("franchisers", form.getFranchisers());
				cv.put("channels", form.getChannels());
				cv.put("mode", form.getMode());
				cv.put("commodity1", form.getCommodity1());
				cv.put("gift1", form.getGift1());
				cv.put("commodity2", form.getCommodity2());
				cv.put("gift2", form.getGift2());
				cv.put("quantity2", form.getQuantity2());
				cv.put("grades3", form.getGrades3());
				cv.put("gift3", form.getGift3());
				cv.put("unfixedgift3", form.getUnfixedGift3());
				cv.put("othergift3", form.getOtherGift3());
				cv.put("flag", form.getFlag());
				
				if(DBUtils.getInstance().isExistbyId("table_basic_promotioncase", "id", form.getId())) {
					DBUtils.getInstance().updateTable("table_basic_promotioncase", cv, "id", form.getId());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_promotioncase");
				} 
			}
		}
	}
	
	/**
	 * Proxies follow the shared pattern; the record's name goes into the proxyname column.
	 */
	private void parseProxy(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_proxy");
		}
		
	    List<FormProxy> proxyObj = JSON.parseArray(str, FormProxy.class);
	    
	    int size = proxyObj == null ? 0 : proxyObj.size();
		for (int i = 0; i < size; i++) {
			FormProxy form = proxyObj.get(i);
			if (form.getFlag() == 3) {
				DBUtils.getInstance().DeleteDataByCondition("table_basic_proxy", "id", form.getId());
			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", form.getId());
				cv.put("proxyname", form.getName());
				cv.put("address", form.getAddress());
				cv.put("areaid", form.getAreaId());
				cv.put("flag", form.getFlag());
				
				if(DBUtils.getInstance().isExistbyId("table_basic_proxy", "id", form.getId())) {
					DBUtils.getInstance().updateTable("table_basic_proxy", cv, "id", form.getId());
				} else{
					DBUtils.getInstance().AddData(cv, "table_basic_proxy");
				} 
			}
		}
	}
	
	/**
	 * Shop fees have no flag-3 delete. The flag is stored like any other column, and rows are
	 * upserted by id.
	 */
	private void parseShopFee(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_shopfee");
		}

	    List<FormShopFee> routeObj = JSON.parseArray(str, FormShopFee.class);
		int size = routeObj == null ? 0 : routeObj.size();
		for(int i = 0; i < size; i++) {
			FormShopFee form =routeObj.get(i);
			ContentValues cv = new ContentValues();
			cv.put("beginDate", form.getBeginDate());
			cv.put("demand", form.getDemand());										
			cv.put("flag", form.getFlag());
			cv.put("endDate", form.getEndDate());
			cv.put("id", form.getId());
			cv.put("money", form.getMoney());
			cv.put("name", form.getName());
			cv.put("type", form.getType());
			cv.put("shopId", form.getShopId());
			
			if(DBUtils.getInstance().isExistbyId("table_basic_shopfee", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_shopfee", cv, "id", form.getId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_shopfee");
			} 
		}
	}
	
	/**
	 * Like the fee parser, material rows store the flag as a column and are upserted by id without
	 * deletion.
	 */
	private void parseShopMaterial(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_shopmaterial");
		}

	    List<FormShopMaterial> routeObj = JSON.parseArray(str, FormShopMaterial.class);
		int size = routeObj == null ? 0 : routeObj.size();
		for(int i = 0; i < size; i++) {
			FormShopMaterial form = routeObj.get(i);
		
			ContentValues cv = new ContentValues();
			cv.put("beginDate", form.getBeginDate());
			cv.put("backMoney", form.getBackMoney());
			cv.put("flag", form.getFlag());
			cv.put("endDate", form.getEndDate());
			cv.put("id", form.getId());
			cv.put("money", form.getMoney());
			cv.put("item", form.getItem());
			cv.put("rate", form.getRate());
			cv.put("quantity", form.getQuantity());
			cv.put("scale", form.getScale());
			cv.put("state", form.getState());
			cv.put("shopId", form.getShopId());
			
			if(DBUtils.getInstance().isExistbyId("table_basic_shopmaterial", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_shopmaterial", cv, "id", form.getId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_shopmaterial");
			}
		}
	}
	
	/**
	 * Rows are keyed by the case id, which is stored in the id column.
	 */
	private void parseDefinedMaterialCase(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_definedmaterialcase");
		}

	    List<FormDefinedMaterialCase> materialCaseObj = JSON.parseArray(str, FormDefinedMaterialCase.class);
		int size = materialCaseObj == null ? 0 : materialCaseObj.size();
		for(int i = 0; i < size; i++) {
			FormDefinedMaterialCase form =materialCaseObj.get(i);
			// A put mode of 0 is stored as 1.
			if (form.getPutMode() == 0) {
				form.setPutMode(1);
			}
			ContentValues cv = new ContentValues();
			cv.put("id", form.getCaseId());
			cv.put("channelIds", form.getChannelIds());
			cv.put("franchiserIds", form.getFranchiserIds());
			cv.put("levelpoint", form.getLeavePoint());
			cv.put("totalpoint", form.getTotalPoint());
			cv.put("defined", form.getDefined());
			cv.put("flag", form.getFlag());
			cv.put("putMode", form.getPutMode());
			cv.put("approve_mode", form.getApproveMode());
			cv.put("put_point", form.getPutPoint());

			if(DBUtils.getInstance().isExistbyId("table_basic_definedmaterialcase", "id", form.getCaseId())) {
				DBUtils.getInstance().updateTable("table_basic_definedmaterialcase", cv, "id", form.getCaseId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_definedmaterialcase");
			}
		}
	}
	
	/**
	 * Each record is stored by DefinedShopMaterialDB, which owns the row layout.
	 */
	private void parseDefinedShopMaterial(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_definedshopmaterial");
		}

	    List<FormDefinedShopMaterial> materialDetailObj = JSON.parseArray(str, FormDefinedShopMaterial.class);
		int size = materialDetailObj == null ? 0 : materialDetailObj.size();
		for(int i = 0; i < size; i++) {
			FormDefinedShopMaterial form = materialDetailObj.get(i);
			DefinedShopMaterialDB.getInstance().saveShopMaterail(form);
		}
	}
	
	/**
	 * Shop salers are upserted by id with the flag stored as a column; no record deletes a row.
	 */
	private void parseShopSaler(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_shopsaler");
		}

	    List<FormShopSaler> routeObj = JSON.parseArray(str, FormShopSaler.class);
		int size = routeObj == null ? 0 : routeObj.size();
		for(int i = 0; i < size; i++) {
			FormShopSaler form = routeObj.get(i);
			
			ContentValues cv = new ContentValues();
			cv.put("mobile", form.getMobile());
			cv.put("name", form.getName());
			cv.put("flag", form.getFlag());
			cv.put("sex", form.getSex());
			cv.put("id", form.getId());
			cv.put("workTime", form.getWorkTime());
			cv.put("type", form.getType());
			cv.put("remark", form.getRemark());
			cv.put("shopId", form.getShopId());
			
			if (DBUtils.getInstance().isExistbyId("table_basic_shopsaler", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_shopsaler", cv, "id", form.getId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_shopsaler");
			}
		}	
	}
	
	/**
	 * Display barcodes are upserted by id; the flag is stored rather than acted on.
	 */
	private void parserShopBarcode(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_display_barcode");
		}

		List<FormDisplayBarcode> list = JSON.parseArray(str, FormDisplayBarcode.class);
		int size = list == null ? 0 : list.size();
		for(int i = 0; i < size; i++) {
			FormDisplayBarcode form = list.get(i);
		
			ContentValues cv = new ContentValues();
			cv.put("barcode", form.getBarcode());
			cv.put("flag", form.getFlag());
			cv.put("id", form.getId());
			if(DBUtils.getInstance().isExistbyId("table_basic_display_barcode", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_display_barcode", cv, "id", form.getId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_display_barcode");
			}
		}	
	}
	
	private void parserDisplayCheckItem(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_display_check");
		}

		List<FormDisplayCheckItem> list = JSON.parseArray(str, FormDisplayCheckItem.class);
		int size = list == null ? 0 : list.size();
		for(int i = 0; i < size; i++) {
			FormDisplayCheckItem form = list.get(i);
		
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
			cv.put("registerid", form.getRegisterId());
			cv.put("item", form.getItem());
			cv.put("months", form.getMonths());
			// A photo count of 0 is stored as 4.
			if (form.getPhotoNum() == 0) {
				form.setPhotoNum(4);
			}
			cv.put("photo_num", form.getPhotoNum());
			cv.put("type", form.getType());
			cv.put("flag", form.getFlag());
			
			if(DBUtils.getInstance().isExistbyId("table_basic_display_check", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_display_check", cv, "id", form.getId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_display_check");
			} 
			
		}	
	}
	
	private void parserGroupPerson(int ack, String str) {
		if(ack == 1) {
			return;
		} else {
			// The transaction opens for every sync that is not skipped, before the reload clear,
			// so each exit below has to call endTransaction.
			DBUtils.getInstance().beginTransaction();
			if (ack == 3) {
				DBUtils.getInstance().clearTable("table_basic_groupperson");
			}
		}
		
		// An empty payload still closes the transaction, and under ack 3 the cleared table stays
		// empty.
		if (TextUtils.isEmpty(str)) {
			DBUtils.getInstance().endTransaction();
			return;
		}

		List<FormGroupPerson> list = null;
		// A parse failure is written to the work log and then handled like an empty list.
		try {
			list = JSON.parseArray(str, FormGroupPerson.class);
		} catch (Exception e) {
			WorklogManage.saveWorklog(0, 0, "parserGroupPerson", 2);
		}
		if (list == null) {
			DBUtils.getInstance().endTransaction();
			return;
		}
		int size = list.size();
		for(int i = 0; i < size; i++) {
			FormGroupPerson form = list.get(i);
		
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
			cv.put("name", form.getName());
			cv.put("group_name", form.getGroupName());
			cv.put("is_cur_group", form.getIsCurGroup());
			cv.put("flag", form.getFlag());
			cv.put("group_id", form.getGroupId());
			cv.put("parentgroup_id", form.getParentGroupId());
			cv.put("post_code", form.getPostId());
			cv.put("post_name", form.getPostName());
			// alpha holds the upper-cased result of name2PinyinSzmStr for the person's name.
			String alpha = GpsUtils.name2PinyinSzmStr(form.getName()).toUpperCase();
			cv.put("alpha", alpha);
			cv.put("phone", form.getPhone());
			cv.put("privatePhone", form.getPrivatePhone());
			cv.put("photo_id", form.getPhotoId());
			// After an ack 3 clear, rows are added directly; otherwise they are upserted by id.
			if (ack != 3) {
				if (DBUtils.getInstance().isExistbyId("table_basic_groupperson", "id", form.getId())) {
					DBUtils.getInstance().updateTable("table_basic_groupperson", cv, "id", form.getId());
				} else {
					DBUtils.getInstance().AddData(cv, "table_basic_groupperson");
				}
			} else {
				DBUtils.getInstance().AddData(cv, "table_basic_groupperson");
			}
		}
		DBUtils.getInstance().endTransaction();
	}
	
	private void parserGroupInfo(int ack, String str, int type) {
		String tableName = "";
		// type 1 selects the total group table and any other value the group table. The choice is
		// made before the ack 1 return.
		if (type == 1) {
			tableName = "table_basic_totalgroupinfo";
		} else {
			tableName = "table_basic_groupinfo";
		}
		if(ack == 1) {
			return;
		} else {
			// The transaction wraps the optional clear and all writes, and it is closed before the
			// flag-3 cleanup below.
			DBUtils.getInstance().beginTransaction();
			if (ack == 3) {
				DBUtils.getInstance().clearTable(tableName);
			}
		}

		List<FormGroupInfo> list = JSON.parseArray(str, FormGroupInfo.class);
		int size = list == null ? 0 : list.size();
		for(int i = 0; i < size; i++) {
			FormGroupInfo form = list.get(i);
		
			ContentValues cv = new ContentValues();
			cv.put("parentgroupid", form.getParentGroupId());
			cv.put("groupid", form.getGroupId());
			cv.put("groupname", form.getGroupName());
			cv.put("flag", form.getFlag());
			if (ack != 3) {
				if (DBUtils.getInstance().isExistbyId(tableName, "groupid", form.getGroupId())) {
					DBUtils.getInstance().updateTable(tableName, cv, "groupid", form.getGroupId());
				} else {
					DBUtils.getInstance().AddData(cv, tableName);
				}
			} else {
				DBUtils.getInstance().AddData(cv, tableName);
			}
		}
		DBUtils.getInstance().endTransaction();
		
		// Flag-3 records are first stored like the others, and then every row with flag 3 is
		// deleted in one pass. This also removes flag-3 rows left from earlier syncs.
		DBUtils.getInstance().DeleteDataByCondition(tableName, "flag", 3);
	}
	
	/**
	 * ISP rows are keyed by id plus subid, so one id can carry several sub-categories.
	 */
	private void parseGMShopISPObj(int ack, String str) {
		if (ack == 1) {
			return;
		} else if (ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_shopisp");
		}

		List<FormShopISP> list = JSON.parseArray(str, FormShopISP.class);
		int size = list == null ? 0 : list.size();
		for(int i = 0; i < size; i++) {
			FormShopISP form = list.get(i);
		
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
			cv.put("category", form.getCategory());
			cv.put("subid", form.getSubId());
			cv.put("subcategory", form.getSubCategory());
			cv.put("flag", form.getFlag());
			cv.put("type", form.getType());
			
			if(DBUtils.getInstance().isExistby2Id("table_basic_shopisp", "id", form.getId(),
					"subid", form.getSubId())) {
				DBUtils.getInstance().updateTable("table_basic_shopisp", cv, "id", form.getId(),
						"subid", form.getSubId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_shopisp");
			} 
			
		}	
	}
	
	/**
	 * Food safety items are upserted by id; the flag is stored as a column.
	 */
	private void parseGMFoodSafeObj(int ack, String str) {
		if (ack == 1) {
			return;
		} else if (ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_foodsafe");
		}

		List<FormFoodSafe> list = JSON.parseArray(str, FormFoodSafe.class);
		int size = list == null ? 0 : list.size();
		for (int i = 0; i < size; i++) {
			FormFoodSafe form = list.get(i);
		
			ContentValues cv = new ContentValues();
			cv.put("id", form.getId());
			cv.put("item", form.getItem());
			cv.put("flag", form.getFlag());
			
			if (DBUtils.getInstance().isExistbyId("table_basic_foodsafe", "id", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_foodsafe", cv, "id", form.getId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_foodsafe");
			} 	
		}	
	}
	
	/**
	 * Memos are deleted by creation time rather than id, and saving is done by ShopMemoDB.
	 */
	public void parseShopMemoObj(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_shopmemo");
		}
	
	    List<FormShopMemo> memoObj = JSON.parseArray(str, FormShopMemo.class);
	    
		int size = memoObj == null ? 0 : memoObj.size();
		for (int i = 0; i < size; i++) {
			FormShopMemo form = memoObj.get(i);
				
			int flag = form.getFlag();
			if (flag == 3) {
				ShopMemoDB.getInstance().deleteShopMemo(form.getCreateTime());
			} else {
				ShopMemoDB.getInstance().saveShopMemo(form);
			}
		}	
	}
	
	/**
	 * Devices are keyed by device id plus shop id, so the same device under two shops is stored as
	 * two rows.
	 */
	private void parserShopEquipment(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_device");
		}

	    List<FormDevice> routeObj = JSON.parseArray(str, FormDevice.class);
		int size = routeObj == null ? 0 : routeObj.size();
		for(int i = 0; i < size; i++) {
			FormDevice form = routeObj.get(i);
		
			ContentValues cv = new ContentValues();
			cv.put("deviceid", form.getId());
			cv.put("shopid", form.getShopId());
			cv.put("shopname", form.getShopName());
			cv.put("devicename", form.getName());
			cv.put("propertycode", form.getCode());
			cv.put("devicemodel", form.getModel());
			cv.put("begindate", form.getBeginDate());
			cv.put("enddate", form.getEndDate());
			cv.put("factorycode", form.getProductCode());
			cv.put("factorydate", form.getProductDate());
			cv.put("flag", form.getFlag());
			
			if(DBUtils.getInstance().isExistby2Id("table_basic_device", "deviceid", form.getId(),
					"shopid", form.getShopId())) {
				DBUtils.getInstance().updateTable("table_basic_device", cv, "deviceid", form.getId(),
						"shopid", form.getShopId());
			} else{
				DBUtils.getInstance().AddData(cv, "table_basic_device");
			}
		}
	}
	
	/**
	 * Work areas are upserted by the areid column, which holds the record's id.
	 */
	public void parseWorkAreaBound(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_workareaboun");
		}
	
	    List<WorkAreaBoundInfo> boundInfos = JSON.parseArray(str, WorkAreaBoundInfo.class);
	    
		int size = boundInfos == null ? 0 : boundInfos.size();
		for(int i = 0; i < size; i++) {
			WorkAreaBoundInfo form = boundInfos.get(i);
				
			ContentValues cv = new ContentValues();
			cv.put("areid", form.getId());
			cv.put("name", form.getName());
			cv.put("signalert", form.getSignAlert());
			cv.put("workalert", form.getWorkAlert());
			cv.put("districtid", form.getDistrictId());
			cv.put("radius", form.getRadius());
			cv.put("bounds", form.getBounds());
			cv.put("flag", form.getFlag());
							
			if(DBUtils.getInstance().isExistbyId("table_basic_workareaboun", "areid", form.getId())) {
				DBUtils.getInstance().updateTable("table_basic_workareaboun", cv, "areid", form.getId());
			}else{
				DBUtils.getInstance().AddData(cv, "table_basic_workareaboun");
			} 	
		}
	}
	
	/**
	 * Rows are added with no key or existence check, and only an ack 3 reload clears the table, so
	 * each incremental sync appends its rows.
	 */
	public void parseWorkTime(int ack, String str) {
		if(ack == 1) {
			return;
		} else if(ack == 3) {
			DBUtils.getInstance().clearTable("table_basic_worktime");
		}
	
	    List<WorkTimeInfo> workTimeInfos = JSON.parseArray(str, WorkTimeInfo.class);
	    
		int size = workTimeInfos == null ? 0 : workTimeInfos.size();
		for(int i = 0; i < size; i++) {
			WorkTimeInfo form = workTimeInfos.get(i);
				
			ContentValues cv = new ContentValues();
			cv.put("iswork", form.getIsWork());
			cv.put("ambegin", form.getAmBegin());
			cv.put("amend", form.getAmEnd());
			cv.put("pmbegin", form.getPmBegin());
			cv.put("pmend", form.getPmEnd());
			cv.put("nightbegin", form.getNightBegin());
			cv.put("nightend", form.getNightEnd());
			cv.put("flag", form.getFlag());
		
			DBUtils.getInstance().AddData(cv, "table_basic_worktime");
		}
	}
	
	/**
	 * Counts order lines whose bigNum plus smallNum is positive; optInt reads a missing or
	 * non-numeric field as 0. For [{"bigNum":0,"smallNum":2},{"bigNum":0}] the count is 1. A null
	 * or one-character string returns 0, and a JSON error returns the count reached so far.
	 */
	private int parserOrderCount(String orderStr) {
		int count = 0;
		if (orderStr == null || orderStr.length() < 2) {
			return count;
		}
		
		try {
			JSONArray array = new JSONArray(orderStr);
			int big, small;
			JSONObject obj;
			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				big = obj.optInt("bigNum");
				small = obj.optInt("smallNum");
				if (big + small > 0) {
					count++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return count;
	}
}
