/*
 * Parses a JSON array of server acknowledgement messages and writes their records into local
 * SQLite tables, global settings and preferences, all inside one transaction that parser opens and
 * closes. Each message has a type string under "T" and a body under "B". parser first checks the
 * body's ack, paging and time-version data, then picks one handler by the type string: either a
 * private method here or a helper class. Many handlers copy the JSON entries into form objects,
 * upsert each row by its key, then delete rows whose flag is 3. The fields sqLiteDatabase and
 * shopStr are shared state: parser must set the database before the cursor helpers run, and route
 * merging reads the shopStr that isWeekdayExist leaves behind. The returned BaseInfo carries an
 * error code taken from a failed shop ack or a Dn_Exception message.
 */
package com.zenvotec.crm.basicinfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelType;
import com.zenvotec.crm.basicinfo.channelproduct.ChannelProduct;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.display.DisplayPolicy;
import com.zenvotec.crm.basicinfo.display.DisplayRegiste;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfig;
import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;
import com.zenvotec.crm.basicinfo.roadshow.RoadShow;
import com.zenvotec.crm.basicinfo.shoptask.Task;
import com.zenvotec.crm.basicinfo.sign.Sign;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.promotionevaluation.FormEvaluateItem;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.CrmUtils;
import com.zenvotec.crm.visit.LastVisitForm;
import com.zenvotec.crm.visit.QueryLastVisitData;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.mdbf.VisitInfoDB;
import com.zenvotec.crm.visit.mdbf.VisitRemindInfoDB;
import com.zenvotec.crm.visit.mdjh.GeneralQueryShopDetailParser;
import com.zenvotec.crm.visit.mdjh.GeneralQueryShopDetailResultForm;
import com.zenvotec.crm.visit.shopCollection.db.ShopCollectionInfoDateDb;
import com.zenvotec.crm.visit.xlbf.FormQueryCombo;
import com.zenvotec.crm.visit.xlbf.NewConfigDB;
import com.zenvotec.crm.visit.xlbf.StorePlanDB;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QueryAckInfo的解析类
 *
 */
public class QueryAckInfoParser {

	private static final String TAG = "QueryAckInfoParser";
	/**
	 * The result object that every call of parser on this instance returns. Its code is set to 2
	 * when a Dn_GLJ_QueryShopAck fails, and to the server's code on a Dn_Exception message.
	 * Nothing in this class resets it, so an instance that is reused keeps codes from earlier
	 * calls.
	 */
	private BaseInfo baseInfo = new BaseInfo();
	/**
	 * Database handle captured at the start of parser. isWeekdayExist, both isVisitedShopExist
	 * overloads, isSatrapExist and LoadTempRoute query through this field instead of taking a
	 * parameter, so they only work after parser has assigned it.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Semicolon-separated shop ID route for today's weekday, as read by isWeekdayExist. Route
	 * merging starts from this value and updates today's row instead of inserting one when it is
	 * non-empty. The field is only overwritten when a matching row is found; otherwise it keeps
	 * the value from an earlier call, which is the empty string on a new instance.
	 */
	private String shopStr="";

	/**
	 * 
	 * <p>Title: parser</p>
	 * <p>Description: 插入数据库 </p>
	 * @param result
	 * @param db
	 * @param isclear
	 * @return
	 * @throws Exception
	 */
	public BaseInfo parser(JSONArray result,SQLiteDatabase db,Integer isclear)throws Exception {
		// Handles each message in array order. A failed ack skips that message, except for the
		// shop ack, which stops the whole parse. Otherwise paging and ExternData are read, a
		// non-empty time version is stored in table_timeversion, and the type string picks one
		// handler. All writes happen between beginTransaction and endTransaction on localdb.
		// isclear is unboxed for the comparison below, so it must not be null.
		int ackType;
		// Used only for time-version updates. It is cleared before each use so that no column from
		// an earlier message leaks into the next update.
		ContentValues cv = new ContentValues();
		sqLiteDatabase=db;
		Database localdb = new Database();
		
		// When isclear is 1, the base-info tables are cleared through BaseInfoReferUtil before
		// beginTransaction is called below.
		if (isclear == 1) {
			BaseInfoReferUtil.clearBaseInfoTable(db, false);
		}
		// Opens the transaction that every exit path closes: the early return for a failed shop
		// ack, the catch block that rethrows, and the normal end of the method.
		localdb.beginTransaction(db);
		try {
		// Messages are applied in the order the server sent them, so a later message that writes
		// the same table and key overwrites rows written by an earlier one in this same response.
		for (int i = 0; i < result.length(); i++) {
			JSONObject obj = result.getJSONObject(i);
			// optString yields an empty string when "T" is missing, so such a message matches no
			// branch of the type dispatch below.
			String type = obj.optString("T");
			// Every branch below reads the body without a null check, so each message is expected
			// to carry a "B" object.
			JSONObject databody = obj.optJSONObject("B");
			BaseinfoAckInfo ackInfo = new BaseinfoAckInfo();
			int isNeedUpdate=0;
			// AckType is checked only when present; a body without it is processed as a success.
			// Any value other than 1 skips the message. The exception is a failed
			// Dn_GLJ_QueryShopAck, which stops the whole parse: code 2 is set, the transaction is
			// ended, and later messages in the array are never read.
			if (databody.has("AckType")) {
				ackType = databody.optInt("AckType");
				if (ackType != 1) {
					Log.e(TAG, type + " ack error");
					if(type.equals("Dn_GLJ_QueryShopAck")){
						baseInfo.setCode(2);
						localdb.endTransaction(db);						
						return baseInfo;
					}
					continue;
				} else {
					ackInfo.setAckType(ackType);
				}

			}
			
			JSONObject resultObj = databody.optJSONObject("ResultNo");
			if (resultObj != null) {
				int beginNo = resultObj.optInt("BeginNo");
				ackInfo.setBeginNo(beginNo);
				int endNo = resultObj.optInt("EndNo");
				ackInfo.setEndNo(endNo);
			}

			
			// ExternData holds the total, the time version and the IsUpdate flag. isNeedUpdate
			// keeps that flag for this message only and is 0 when absent. The related-area handler
			// receives it, and the code-product branch uses it to decide whether to clear its
			// table first.
			JSONObject externObj = databody.optJSONObject("ExternData");
			String timeVersion = null;
			if (externObj != null) {
				int total = externObj.optInt("Total");
				ackInfo.setTotal(total);
				// The time version is kept exactly as the server sent it. An empty or missing
				// value skips the table_timeversion update below.
				timeVersion = externObj.optString("TimeVersion");
				ackInfo.setTimeVersion(timeVersion);
				//保存片区更新标志
				isNeedUpdate=externObj.optInt("IsUpdate");
			} 

			// Calendar acks use a different layout: their time version sits directly in the body
			// and their records are under "Calendar" instead of "Form". Both values are therefore
			// replaced here, before the time version is saved.
			JSONArray formArr = databody.optJSONArray("Form");
			if(type.equals("Dn_QueryCalendarAck")){
				timeVersion=databody.optString("TimeVersion");
				formArr = databody.optJSONArray("Calendar");
			}
			//如果timeVersion有值，则保存到时间版本中
			if(timeVersion!=null&&timeVersion.length()>0){
				// getTmverIndexByType maps the message type to its row number in
				// table_timeversion; -1 means the type has no row, and that case is only logged.
				// For example, a type with index 4 and version "V9" runs an update that sets time
				// to "V9" where NO equals "4".
				int tmverIndex=BaseInfo.getTmverIndexByType(type);
				if(tmverIndex!=-1){
					cv.clear();
					cv.put("time", timeVersion);
					String selection="NO=?";
					String selectionArgs[]=new String[1];
					selectionArgs[0]=String.valueOf(tmverIndex);
					Database.update(db, "table_timeversion", cv, selection, selectionArgs);
				}
				else{
					Log.e(TAG,"time index err:"+type);
				}
			}
			// A missing form array is only logged. The Route2 branch, parserNecessaryConfig,
			// parserCustomScore, parserFaceConfig and parserCheckTargetDetail check for null and
			// do nothing. Handlers that read formArr.length() directly throw instead, and the
			// catch block below then ends the transaction and rethrows.
			if(formArr==null){
				Log.e(TAG,type+" without Form");
			}
			//判断AckInfo的类型，分别进行处理
			if (type.equals("Dn_QueryRouteAck") || type.equals("Dn_GLJ_QueryRouteAck")) {
				Log.v(TAG,"Dn_QueryRouteAck  "+obj.toString());
				// parserRoute reads formArr without a null check, unlike the Route2 branch just
				// below.
				parserRoute(db,localdb,formArr);
			}
			else if(type.equals("Dn_QueryRoute2Ack")){
				// Route2 is parsed only when a form array is present; without one the message
				// changes nothing beyond its time version.
				if(formArr!=null)
				{
					parserRoute2(db,localdb,formArr);
					Log.v(TAG,"Dn_QueryRoute2Ack  "+obj.toString());
				}				
			}
			else if ((type.equals("Dn_QueryShopItemAck")) || (type.equals("Dn_GLJ_QueryShopAck"))) {
				Log.v(TAG,type+" "+obj.toString());
				// The standard shop list and the GLJ shop message share one handler. A failed GLJ
				// shop ack never reaches this point, because the AckType check above returns
				// early.
				parserShopItem(db, localdb, formArr);
			} else if(type.equals("Dn_GLJ_QuerySelfInfoAck")){
				parserSelfInfo(db,localdb,formArr);
			}else if(type.equals("Dn_GLJ_QueryCollectShopInfoTimeAck")){
				ShopCollectionInfoDateDb.parserShopCollectionInfoDate(db,localdb,formArr);
			}else if(type.equals("Dn_GLJ_QueryNecessaryConfig2Ack")){
				parserNecessaryConfig(db,localdb,formArr);
			}else if (type.equals("Dn_QueryCommoditySortAck")) {
				parserCommoditySort(db, localdb, formArr,type);
			}else if (type.equals("Dn_QueryBasicCommodityInfoAck") || type.equals("Dn_GLJ_QueryCommodityAck")) {
				Commodity.parserBasicCommodity(db, formArr);
			}else if(type.equals("Dn_QueryDeliverAck")){
				Deliver.parserDeliver(db,formArr);
			}else if(type.equals("Dn_QueryFranchiserAck")||type.equals("Dn_GLJ_QueryFranchiserAck")){
				parserFranchiser(db, localdb, formArr);
			}else if(type.equals("Dn_QueryChannelTypeAck")){
				ChannelType.parserChanneltype(db,formArr);
			}else if(type.equals("Dn_QueryChannelAck")){
				Channel.parserChannel(db,formArr);
			}else if(type.equals("Dn_QueryItem2Ack")){
				Auxinfo.parserItem(db,formArr);
			}else if(type.equals("Dn_GLJ_QueryRouteVisitAck")){
				// This type and Dn_QueryShopSaleAck both go to parserShopsale. The
				// LastVisitDataType ordinal passed in is stored with each row and decides which
				// time-version row is stamped afterwards.
				parserShopsale(db, localdb, formArr,QueryLastVisitData.LastVisitDataType.GLJ_XLBF.ordinal());
			}else if (type.equals("Dn_QueryVisitedShopAck")) {
				Log.v(TAG,"Dn_QueryVisitedShopAck  "+obj.toString());
				parserVisitedShop(db,localdb,formArr);
			} else if (type.equals("Dn_QueryPromotionerAck")) {
				parserPromotioner(db, localdb, formArr);
			} else if (type.equals("Dn_QueryPolicyPromotionAck")) {
				parserPolicyPromotion(db, localdb, formArr);
			} else if (type.equals("Dn_QueryCompetitionAck")) {
				parserCompetition(db, localdb, formArr);
			} else if (type.equals("Dn_QueryCompetitionCommodityAck")) {
				parserCompetitionCommodity(db, localdb, formArr);
			}else if (type.equals("Dn_QueryPolicyDisplayAck")) {
				DisplayPolicy.parserDisplayPolicy(db,formArr);
			}else if(type.equals("Dn_QueryPolicyAwardBarterAck")){
				parserPolicyAward(db,localdb,formArr);
			}else if(type.equals("Dn_QueryDisplayRegisteAck")){
				DisplayRegiste.parserDisplayRegister(db,formArr);
				
			}else if(type.equals("Dn_QueryShopLinkManAck")){
				parserShopLinkman(db,localdb,formArr);
			}else if(type.equals("Dn_QueryShopCommodityAck")){
				parserShopCommodity(db,localdb,formArr);
			}else if(type.equals("Dn_QueryCalendarAck")){
				parserCanlendar(db,localdb,formArr);
			}else if(type.equals("Dn_QueryShopSaleAck")){
				parserShopsale(db, localdb, formArr, QueryLastVisitData.LastVisitDataType.JGBF.ordinal());
			}else if(type.equals("Dn_QuerySatrapPlanAck")){
				parserSatrapPlan(db,localdb,formArr);
			}else if(type.equals("Dn_QueryDeliverSKUAck")){
				parserDeliverSKU(db,localdb,formArr);
			}else if(type.equals("Dn_QuerySatrapShopAck")){
				parserSatrapShop(db,localdb,formArr);
			}else if(type.equals("Dn_QuerySystemCodeAck")){
				// parserSystemCode only writes global settings and preferences, so it takes no
				// database handle.
				parserSystemCode(localdb, formArr);
			}else if(type.equals("Dn_QueryRelatedAreaAck")){
				// The ExternData IsUpdate value is passed in; the handler can still raise the
				// update mark when a district file is missing.
				parserRelatedArea(db,localdb,formArr,isNeedUpdate);
			}else if(type.equals("Dn_QueryCodeProductAck")){
				//如果需要更新则清空
				if(isNeedUpdate==1)
				{
					localdb.clearTable(db, "table_dn_querycode_product_msg");
				}
				// Runs after the optional clear above, so with IsUpdate 1 the table is rebuilt
				// from this message alone.
				parserCodeProduct(db,localdb,formArr);
			}else if(type.equals("Dn_QueryChannelProductAck") || type.equals("Dn_GLJ_QueryChannelProductAck")){
				parserChannelProduct(db,localdb,formArr);				
			} else if(type.equals("Dn_GLJ_QueryFranchiserStockAck")){
				parserFranchiseStock(db, localdb, formArr);
			}else if(type.equals("Dn_QueryGroupPersonAck")){
				parserGroupPerson(db, localdb, formArr);
			}else if(type.equals("Dn_GLJ_QueryShopSaleDetailAck")){
				parserShopSaleDetail(db, localdb, formArr);
			}else if(type.equals("Dn_GLJ_QueryLastSixTimesAvgOrderAck")){
				parserLastSixTimesAvgOrderQuery(db, localdb, formArr);
			}else if(type.equals("Dn_QueryKAInfoAck")){
				parseKaInfo(db, localdb, formArr);
			}else if(type.equals("Dn_QueryVisitedCalendarAck")){
				// The visited-calendar, visit-scheme, shop-scheme and defined-shop handlers
				// receive the whole message, because their records are not under a "Form" array.
				parseVisitedCalendarInfo(db, localdb, obj);
			}else if(type.equals("Dn_GLJ_QueryShopDisplayInfoAck")){
				parseGLJShopDisplayInfo(db, localdb, formArr);
			}else if(type.equals("Dn_GLJ_QueryKAChannelCommodityInfoAck")){
				Log.e(TAG,"Dn_GLJ_QueryKAChannelCommodityInfoAck  "+obj.toString());
				parserGLJKAChannel(db,localdb,formArr);
			}else if(type.equals("Dn_GLJ_QueryHistoryShopAck")){	//历史客户
				parserHistoryShop(db, localdb, formArr);
			}else if(type.equals("Dn_QueryTodayNeedDeliverShopAck")){	//今日待送货客户
				parserQueryTodayNeedDeliverShopAck(db, localdb, formArr);
			}else if(type.equals("Dn_VisitSchemeAck")){
				parserVisitScheme(db,localdb,obj);
			}else if(type.equals("Dn_ShopSchemeAck")){		//客户属性方案
				parserShopScheme(db,localdb,obj);
			}else if (type.equals("Dn_QueryDefinedShopAck")){	//定制的客户
				parserDefinedShop(db,localdb,obj);
			}else if(type.equals("Dn_GLJ_QueryPhotoConfig2Ack")){
				PhotoConfig.parserPhotoConfig(db, localdb, formArr);
			}else if(type.equals("Dn_QueryPerformPlanAck")){
				RoadShow.parserRoadShow(db, localdb, formArr);
			}else if(type.equals("Dn_QuerySignAck")){
				Sign.parserSign(db, formArr);
			}else if (type.equals("Dn_GLJ_QueryCorpChannelProductAck")){
				ChannelProduct.parserDeliver(db,formArr);
			} else if(type.equals("Dn_GLJ_QueryShopTaskAck")){
				Task.parserShopTask(db, formArr);
			}else if(type.equals("Dn_GLJ_QueryPersonalSalesAck")){	//业务员月度指标
				parserPersonalSales(db, localdb, formArr);
			}else if(type.equals("Dn_GLJ_QueryEvaluateItemAck")){	//评估项目
				parserEvaluateItem(db, localdb, formArr);
			}else if(type.equals("Dn_Exception")){
				// The exception body holds the server's error code, which is stored in baseInfo.
				// The loop is not stopped, so any later messages are still processed before the
				// code is returned.
				JSONObject error = obj.optJSONObject("B"); 
				int code = error.optInt("Code");
				Log.e(TAG,"Dn_Exception :"+code);
				baseInfo.setCode(code);
			}else if(type.equals("Dn_GLJ_QueryComboAck")){	//套餐
				parserQueryCombo(db, localdb, formArr);
			}else if(type.equals("Dn_GLJ_QueryStorePlanAck")){
				StorePlanDB.parseStorePlan(db, localdb, formArr);
			}else if(type.equals("Dn_GLJ_QueryNewConfigAck")){
                NewConfigDB.parseNewConfig(db, localdb, formArr);
            }else if(type.equals("Dn_GLJ_QueryVisitRemindInfo2Ack")){
                VisitRemindInfoDB.parseVisitRemindInfo(db, localdb, formArr);
            }else if(type.equals("Dn_GLJ_QueryVisitInfoAck")){
                VisitInfoDB.parseVisitInfo(db, localdb, formArr);
            }else if(type.equals("Dn_GLJ_QueryCustomScoreAck")){
                parserCustomScore(db, localdb, formArr);
            }else if(type.equals("Dn_GLJ_QueryFaceRecognizeInfoAck")) {
                parserFaceConfig(db, localdb, formArr);
            }else if(type.equals("Dn_GLJ_QueryCheckTargetDetailAck")){
                parserCheckTargetDetail(db, localdb, formArr);
            }
		}
		} catch (Exception e) {
			// On any exception the transaction is ended before rethrowing. The caller gets the
			// original exception and no transaction is left open.
			localdb.endTransaction(db);
			throw e;
		}
			
		// Normal exit: closes the transaction opened before the loop and returns the shared
		// baseInfo.
		localdb.endTransaction(db);
		return baseInfo;
	}

	/**
	 * @Title: parserQueryCombo
	 * @Description: 套餐
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserQueryCombo(SQLiteDatabase db, Database localdb, JSONArray formArr)
			throws JSONException {
		// All entries are collected first, and the table is touched only when at least one exists,
		// so an empty array leaves the stored combos unchanged. A non-empty array clears the table
		// and writes every combo again. After the clear, the existence check on franchiserid and
		// comboid only finds rows added earlier in this same loop, so a pair repeated in the
		// payload updates that row instead of adding a second one.
		ArrayList<FormQueryCombo> queryComboInfos = new ArrayList<FormQueryCombo>();
		for(int i = 0; i < formArr.length(); i++){
			FormQueryCombo form = new FormQueryCombo();
			JSONObject obj = formArr.getJSONObject(i);
			int franchiserID = obj.optInt("FranchiserID");
			form.setFranchiserID(franchiserID);
			int comboID = obj.optInt("ComboID");
			form.setComboID(comboID);
			String comboName = obj.optString("ComboName");
			form.setComboName(comboName);
			String comboDetail = obj.optString("ComboDetail");
			form.setComboDetail(comboDetail);
			int flag = obj.optInt("Flag");
			form.setFlag(flag);
			queryComboInfos.add(form);
		}
		if (queryComboInfos.size() > 0){
            String table = "table_dn_glj_query_combo";
            String condition = "franchiserid=? and comboid=?";
            localdb.clearTable(db, table);
            for (int i = 0; i < queryComboInfos.size(); i++) {
                FormQueryCombo item = queryComboInfos.get(i);
                ContentValues cv = new ContentValues();
                cv.put("franchiserid", item.getFranchiserID());
                cv.put("comboid", item.getComboID());
                cv.put("comboname", item.getComboName());
                cv.put("combodetail", item.getComboDetail());
                cv.put("flag", item.getFlag());
                // The key is the pair of franchiserid and comboid. The two selection arguments are
                // filled in the same order as the condition string.
                if (BaseInfoReferUtil.isExistby2Id(db, table, "franchiserid", item.getFranchiserID(), "comboid", item.getComboID())) {
                    String selectionArgs[] = new String[2];
                    selectionArgs[0] = String.valueOf(item.getFranchiserID());
                    selectionArgs[1] = String.valueOf(item.getComboID());
                    Database.update(db, table, cv, condition, selectionArgs);
                } else {
                    Database.insert(db, table, cv);
                }
            }
        }
	}

	/**
	 * @Title: parserEvaluateItem
	 * @Description: 评估项目
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserEvaluateItem(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Same clear-then-write pattern as the combo handler. An empty array does nothing;
		// otherwise the table is emptied and each item inserted, and an ItemId repeated in the
		// same payload updates the earlier row. Score is kept as the string the server sent.
		ArrayList<FormEvaluateItem> formList = new ArrayList<FormEvaluateItem>();
		for (int i = 0; i < formArr.length(); i++) {
			FormEvaluateItem form = new FormEvaluateItem();
			JSONObject obj = formArr.getJSONObject(i);
			int itemid = obj.optInt("ItemId");
			form.setItemId(itemid);
			String detail = obj.optString("Detail");
			form.setDetail(detail);
			String score = obj.optString("Score");
			form.setScore(score);
			formList.add(form);
		}
		if (formList.size() > 0) {
			String table = "table_dn_glj_queryevaluateitemack";
			String condition = "itemId=?";
			localdb.clearTable(db, table);
			// One ContentValues is reused for every row. This works because each iteration puts
			// the same three keys and so overwrites all values from the previous item.
			ContentValues cv = new ContentValues();
			for (int i = 0; i < formList.size(); i++) {
				cv.put("itemId", formList.get(i).getItemId());
				cv.put("detail", formList.get(i).getDetail());
				cv.put("score", formList.get(i).getScore());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"itemId", formList.get(i).getItemId())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(formList.get(i).getItemId());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
		}
	}

	/**
	 * @Title: parserPersonalSales
	 * @Description: 业务员月度指标
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserPersonalSales(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Replaces the whole sales-target table. When the array has entries, every row is deleted
		// and each entry inserted as it is, with no key and no flag handling. All values are
		// stored as strings, so amounts and rates keep the server's formatting.
		ArrayList<FormPersonalSales> forms = new ArrayList<FormPersonalSales>();
		for (int j = 0; j < formArr.length(); j++) {
			FormPersonalSales form = new FormPersonalSales();
			JSONObject formObj = formArr.getJSONObject(j);

			String FinishedOrder = formObj.optString("FinishedOrder");
			if (FinishedOrder == null){
				FinishedOrder = "";
			}
			form.setFinishedOrder(FinishedOrder);
			String UnfinishOrder = formObj.optString("UnfinishOrder");
			if (UnfinishOrder == null)
				UnfinishOrder = "";
			form.setUnfinishOrder(UnfinishOrder);
			String TotalOrder = formObj.optString("TotalOrder");
			if (TotalOrder == null)
				TotalOrder = "";
			form.setTotalOrder(TotalOrder);
			String Goals = formObj.optString("Goals");
			if (Goals == null)
				Goals = "";
			form.setGoals(Goals);
			String FinishedRate = formObj.optString("FinishedRate");
			if (FinishedRate == null)
				FinishedRate = "";
			form.setFinishedRate(FinishedRate);

			forms.add(form);
		}
		if (forms.size() > 0) {
			String table = "table_dn_glj_querypersonalsalesack";
			localdb.clearTable(db, table);
			// Reused across rows; each iteration sets the same five columns, so no value carries
			// over.
			ContentValues cv = new ContentValues();
			for (int i = 0; i < forms.size(); i++) {
				cv.put("finishedorder", forms.get(i).getFinishedOrder());
				cv.put("unfinishorder", forms.get(i).getUnfinishOrder());
				cv.put("totalorder", forms.get(i).getTotalOrder());
				cv.put("goals", forms.get(i).getGoals());
				cv.put("finishedrate", forms.get(i).getFinishedRate());
				Database.insert(db, table, cv);
			}
		}
	}

	/**
	 * @Title: parserQueryTodayNeedDeliverShopAck
	 * @Description: 今日待配送客户
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserQueryTodayNeedDeliverShopAck(SQLiteDatabase db,
			Database localdb, JSONArray formArr) throws JSONException {
		// GeneralQueryShopDetailParser turns each entry into a full shop detail form, and
		// saveDataToDB stores that detail. This method additionally keeps a shopid and flag index
		// in table_dn_querytodayneeddelivershopack.
		ArrayList<GeneralQueryShopDetailResultForm> forms = new ArrayList<GeneralQueryShopDetailResultForm>();
		for (int j = 0; j < formArr.length(); j++) {
			GeneralQueryShopDetailResultForm form = new GeneralQueryShopDetailResultForm();
			JSONObject formObj = formArr.getJSONObject(j);
			GeneralQueryShopDetailParser.parserTempShopInfo(form, formObj);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			for (int i = 0; i < forms.size(); i++) {
				// For each shop, the detail is saved before its index row is written, in array
				// order.
				GeneralQueryShopDetailParser.saveDataToDB(db, forms.get(i));
				cv.put("shopid", forms.get(i).getShopId());
				cv.put("flag", forms.get(i).getFlag());
				// Upsert keyed by shopid through localdb.UpData and AddData instead of
				// Database.update and insert; UpData takes the key column name and the ID as an
				// Integer.
				if (BaseInfoReferUtil.isExistbyId(db, "table_dn_querytodayneeddelivershopack", "shopid", forms.get(i).getShopId())) {
					String dropName = "shopid";
					localdb.UpData(db, cv, "table_dn_querytodayneeddelivershopack", dropName, Integer.valueOf(forms.get(i).getShopId()));
				} else {
					localdb.AddData(db, cv, "table_dn_querytodayneeddelivershopack");
				}
			}
			// After all rows are written, entries flagged 3 are removed from the index table and
			// from table_temp_queryshopitemack with the same single argument; condition1 and
			// condition2 hold the same text. A shop sent with flag 3 that was not stored before is
			// therefore inserted and then deleted within this call.
			String condition1 = "flag=?";
			String condition2 = "flag=?";
			String[] condition3Arg = new String[1];
			condition3Arg[0] = "3";
			Database.delete(db, "table_dn_querytodayneeddelivershopack", condition1, condition3Arg);
			Database.delete(db, "table_temp_queryshopitemack", condition2, condition3Arg);
		}
	}

	/**
	 * 添加或更新客户
	 * 添加：在表中不存在其客户ID
	 * 更新：在表中存在其客户ID
	 * 删除：当flag=3时直接删除
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserHistoryShop(SQLiteDatabase db, Database localdb, JSONArray formArr)
			throws JSONException {
		// Reads only CustomerName, ShopID and Flag. The other FormShopItem fields keep their
		// defaults and are not written to this table.
		ArrayList<FormShopItem> forms = new ArrayList<FormShopItem>();
		for (int j = 0; j < formArr.length(); j++) {
			FormShopItem form = new FormShopItem();
			JSONObject formObj = formArr.getJSONObject(j);
			String CustomerName = formObj.optString("CustomerName");
			form.setCustomerName(CustomerName);
			int ShopID = formObj.optInt("ShopID");
			form.setShopID(ShopID);
			int Flag = formObj.optInt("Flag");
			form.setFlag(Flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			// 由于插入表时存在其客户不能再插入;flag=3时直接删除
			ContentValues cv = new ContentValues();
			String condition = "shopid=?";
			for (int i = 0; i < forms.size(); i++) {
				// cv is reused; the same three keys are overwritten for each shop, so no value
				// from the previous shop remains.
				cv.put("flag", forms.get(i).getFlag());
				cv.put("customername", forms.get(i).getCustomerName());
				cv.put("shopid", forms.get(i).getShopID());
				
				if (BaseInfoReferUtil.isExistbyId(db, "table_dn_queryhistoryshop", "shopid", forms.get(i).getShopID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getShopID());
					Database.update(db, "table_dn_queryhistoryshop", cv, condition, selectionArgs);
				} else {
					Database.insert(db, "table_dn_queryhistoryshop", cv);
				}
			}
			
			// 当flag=3时删除其数据
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			// The delete comes after the upserts, so a shop sent with flag 3 is first written and
			// then removed. The net effect is that it is gone, whether or not it was stored
			// before.
			Database.delete(db, "table_dn_queryhistoryshop", condition1,condition1Arg);
		}
	}

	/**
	 * @Title: parserGLJKAChannel
	 * @Description: KA渠道客户品项数据
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserGLJKAChannel(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Stores KA channel commodity rows keyed by the triple channelid, commodityid and kaid.
		// One three-element argument array serves both the existence query and the update, so its
		// order must match the condition string.
		ArrayList<FormKAChannel> forms = new ArrayList<FormKAChannel>();
		for (int j = 0; j < formArr.length(); j++) {
			FormKAChannel form = new FormKAChannel();
			JSONObject formObj = formArr.getJSONObject(j);
			int KAID = formObj.optInt("KAID");
			form.setKAID(KAID);
			int ChannelID = formObj.optInt("ChannelID");
			form.setChannelID(ChannelID);
			int CommodityID = formObj.optInt("CommodityID");
			form.setCommdityID(CommodityID);
			int Flag = formObj.optInt("Flag");
			form.setFlag(Flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querykachannel";
			String condition = "channelid=? and commodityid=? and kaid=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("flag", forms.get(i).getFlag());
				cv.put("kaid", forms.get(i).getKAID());
				cv.put("commodityid", forms.get(i).getCommdityID());
				cv.put("channelid", forms.get(i).getChannelID());
				// Order here: channel, commodity, KA. This matches the placeholders in the
				// condition string, not the order in which the columns were put into cv.
				String[] channelProductMsgArgs = new String[3];
				channelProductMsgArgs[0] = String.valueOf(forms.get(i).getChannelID());
				channelProductMsgArgs[1] = String.valueOf(forms.get(i).getCommdityID());
				channelProductMsgArgs[2] = String.valueOf(forms.get(i).getKAID());
				if (BaseInfoReferUtil.isExistByCondition(db, table, condition, channelProductMsgArgs)) {
					Database.update(db, table, cv, condition, channelProductMsgArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String deleteConditon = "flag=?";
			String[] deleteArgs=new String[1];
			deleteArgs[0]="3";
			// Deletion of flag-3 rows runs after all upserts, so a triple flagged 3 ends up
			// removed whether it existed before or was just inserted.
			Database.delete(db, table, deleteConditon, deleteArgs);
		}
	}

	/**
	 * @Title: parseGLJShopDisplayInfo
	 * @Description: 客户陈列数据
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parseGLJShopDisplayInfo(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// One row per pair of shop and display. DataItemValueType is stored as an int next to the
		// string DataItemValue.
		ArrayList<FormGLJShopDisplayInfo> forms = new ArrayList<FormGLJShopDisplayInfo>();
		for (int j = 0; j < formArr.length(); j++) {
			FormGLJShopDisplayInfo form = new FormGLJShopDisplayInfo();
			JSONObject formObj = formArr.getJSONObject(j);
			int DisplayID = formObj.optInt("DisplayID");
			form.setDisplayId(DisplayID);
			int ShopID = formObj.optInt("ShopID");
			form.setShopId(ShopID);
			String Name = formObj.optString("Name");
			form.setName(Name);
			int DisplayType = formObj.optInt("DisplayType");
			form.setDisplayType(DisplayType);
			String BeginTime = formObj.optString("BeginTime");
			form.setBeginTime(BeginTime);
			String EndTime = formObj.optString("EndTime");
			form.setEndTime(EndTime);
			String DataItemName = formObj.optString("DataItemName");
			form.setDataItemName(DataItemName);
			String DataItemValue = formObj.optString("DataItemValue");
			form.setDataItemValue(DataItemValue);
			int DataItemValueType = formObj.optInt("DataItemValueType");
			form.setDataItemValueType(DataItemValueType);
			int Flag = formObj.optInt("Flag");
			form.setFlag(Flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_glj_queryshopdisplayinfoack";
			// Column names in this table are mixed-case (ShopID, DisplayID, Flag). The condition,
			// the existence check and the flag delete all use that same spelling.
			String condition = "ShopID=? and DisplayID=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("DisplayID", forms.get(i).getDisplayId());
				cv.put("ShopID", forms.get(i).getShopId());
				cv.put("Name", forms.get(i).getName());
				cv.put("DisplayType", forms.get(i).getDisplayType());
				cv.put("BeginTime", forms.get(i).getBeginTime());
				cv.put("EndTime", forms.get(i).getEndTime());
				cv.put("Flag", forms.get(i).getFlag());
				cv.put("DataItemName", forms.get(i).getDataItemName());
				cv.put("DataItemValue", forms.get(i).getDataItemValue());
				cv.put("DataItemValueType", forms.get(i).getDataItemValueType());
				// The existence check passes ShopID first and DisplayID second, the same order as
				// the condition string and the selection arguments.
				if (BaseInfoReferUtil.isExistby2Id(db, table,
						"ShopID", forms.get(i).getShopId(),
						"DisplayID", forms.get(i).getDisplayId())) {
					String selectionArgs[] = new String[2];
					selectionArgs[0] = String.valueOf(forms.get(i).getShopId());
					selectionArgs[1] = String.valueOf(forms.get(i).getDisplayId());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "Flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table,
					condition1, condition1Arg);
		}
	}

	/**
	 * @Title: parserLastSixTimesAvgOrderQuery
	 * @Description:每月客户每品项的平均进货量
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserLastSixTimesAvgOrderQuery(SQLiteDatabase db,
			Database localdb, JSONArray formArr) throws JSONException {
		// Upserts an average order quantity for each pair of shop and commodity. There is no flag
		// handling and no delete step, so rows for pairs the server stops sending are kept.
		ArrayList<FormLastSixTimesAvgOrder> forms = new ArrayList<FormLastSixTimesAvgOrder>();
		for (int j = 0; j < formArr.length(); j++) {
			FormLastSixTimesAvgOrder form = new FormLastSixTimesAvgOrder();
			JSONObject formObj = formArr.getJSONObject(j);
			int ShopID = formObj.optInt("ShopID");
			form.setShopID(ShopID);
			int CommodityID = formObj.optInt("CommodityID");
			form.setCommodityID(CommodityID);
			// Read with optInt, so a fractional value is truncated toward zero (12.8 becomes 12)
			// and a missing one becomes 0.
			int LastSixTimesAvgOrder = formObj.optInt("LastSixTimesAvgOrder");
			form.setOrderNum(LastSixTimesAvgOrder);
			forms.add(form);

		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "last_sixavg_order_msg";
			String condition = "shopid=? and commodityid=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("commodityid", forms.get(i).getCommodityID());
				cv.put("shopid", forms.get(i).getShopID());
				cv.put("ordernum", forms.get(i).getOrderNum());
				// The existence check and the update both key on shopid first and commodityid
				// second, in the same order as the condition string.
				if (BaseInfoReferUtil.isExistby2Id(db, table,
						"shopid", forms.get(i).getShopID(),
						"commodityid", forms.get(i).getCommodityID())) {
					String selectionArgs[] = new String[2];
					selectionArgs[0] = String.valueOf(forms.get(i).getShopID());
					selectionArgs[1] = String.valueOf(forms
							.get(i).getCommodityID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
		}
	}

	/**
	 * @Title: parseKaInfo
	 * @Description: KA信息获取
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parseKaInfo(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Entries are kept only when KAID is positive and KAName is non-empty. Missing IDs, which
		// optInt turns into 0, and blank names are dropped before the table is touched.
		ArrayList<FormKAInfo> forms = new ArrayList<FormKAInfo>();
		for (int j = 0; j < formArr.length(); j++) {
			FormKAInfo form = new FormKAInfo();
			JSONObject formObj = formArr.getJSONObject(j);
			int KAID = formObj.optInt("KAID");
			form.setKAID(KAID);
			String KAName = formObj.optString("KAName");
			form.setKAName(KAName);
			int Flag = formObj.optInt("Flag");
			form.setFlag(Flag);
			if (KAID > 0 && !KAName.equals(""))
				forms.add(form);
		}
		// The table is cleared and refilled only when at least one valid KA remains; an array of
		// only invalid entries leaves the existing rows in place. After the clear, the existence
		// check only matches a KAID repeated within this payload.
		if (forms.size() > 0) {
			localdb.clearTable(db, "table_dn_kainfo");
			ContentValues cv = new ContentValues();
			String table = "table_dn_kainfo";
			String condition = "kaid=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("kaname", forms.get(i).getKAName());
				cv.put("kaid", forms.get(i).getKAID());
				cv.put("flag", forms.get(i).getFlag());
				if (BaseInfoReferUtil.isExistbyId(db, table, "kaid",
						forms.get(i).getKAID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getKAID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			// Even after a full clear, rows sent with flag 3 are inserted by the loop and then
			// removed here, so they never stay in the table.
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1,
					condition1Arg);
		}
	}

	/**
	 * @Title: parserShopSaleDetail
	 * @Description:返回每月销量数据
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserShopSaleDetail(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upserts sales figures for each shop, keyed by shopId. All figures are kept as strings,
		// and there is no flag handling or delete step.
		ArrayList<FormShopSaleDetail> forms = new ArrayList<FormShopSaleDetail>();
		for (int j = 0; j < formArr.length(); j++) {
			FormShopSaleDetail form = new FormShopSaleDetail();
			JSONObject formObj = formArr.getJSONObject(j);
			int shopId = formObj.optInt("ShopID");
			form.setShopId(shopId);
			String MonthSalesTarget = formObj.optString("MonthSalesTarget");
			if (MonthSalesTarget == null)
				MonthSalesTarget = "";
			form.setMonthSaleTarget(MonthSalesTarget);
			String MonthDoneRate = formObj.optString("MonthDoneRate");
			if (MonthDoneRate == null)
				MonthDoneRate = "";
			form.setMonthDoneRate(MonthDoneRate);
			String LastOrderMoney = formObj.optString("LastOrderMoney");
			if (LastOrderMoney == null)
				LastOrderMoney = "";
			form.setLastOrderMoney(LastOrderMoney);
			String AvgSale = formObj.optString("AvgSale");
			if (AvgSale == null)
				AvgSale = "";
			form.setAvgSale(AvgSale);
			String MonthSales = formObj.optString("MonthSales");
			if (MonthSales == null)
				MonthSales = "";
			form.setMonthSales(MonthSales);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_shopsaledetail";
			String condition = "shopId=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("shopId", forms.get(i).getShopId());
				cv.put("monthsalestarget", forms.get(i).getMonthSaleTarget());
				cv.put("monthdonerate", forms.get(i).getMonthDoneRate());
				cv.put("lastordermoney", forms.get(i).getLastOrderMoney());
				cv.put("avgsale", forms.get(i).getAvgSale());
				// The monthly sales value is written to the column named table_monthsales.
				cv.put("table_monthsales", forms.get(i).getMonthSales());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"shopId", forms.get(i).getShopId())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getShopId());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
		}
	}
	/**
	 * @Title: parserGroupPerson
	 * @Description:客户组织结构解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserGroupPerson(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upsert keyed by personid, followed by the usual removal of rows with flag 3. Type is
		// stored as an int exactly as received.
		ArrayList<FormGroupPerson> forms = new ArrayList<FormGroupPerson>();
		for (int j = 0; j < formArr.length(); j++) {
			FormGroupPerson form = new FormGroupPerson();
			JSONObject formObj = formArr.getJSONObject(j);
			String personName = formObj.optString("PersonName");
			form.setPersonName(personName);
			int personID = formObj.optInt("PersonID");
			form.setPersonID(personID);
			int type = formObj.optInt("Type");
			form.setType(type);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_groupperson";
			String condition = "personid=?";
			for (int i = 0; i < forms.size(); i++) {
				// cv is reused; each person sets the same four keys, so nothing from the previous
				// person remains.
				cv.put("personname", forms.get(i).getPersonName());
				cv.put("personid", forms.get(i).getPersonID());
				cv.put("type", forms.get(i).getType());
				cv.put("flag", forms.get(i).getFlag());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"personid", forms.get(i).getPersonID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getPersonID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1,
					condition1Arg);
		}
	}
	/**
	 * @Title: parserChannelProduct
	 * @Description: 渠道客户品项解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserChannelProduct(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Flag 3 is handled per row here instead of by a delete pass at the end. An existing
		// channel row is deleted, and a new one is never inserted, so a deletion marker leaves
		// nothing behind. Rows are keyed by channelid alone, so a later entry for the same channel
		// overwrites an earlier one, including its cid.
		ArrayList<FormChannelProduct> forms = new ArrayList<FormChannelProduct>();
		for (int j = 0; j < formArr.length(); j++) {
			FormChannelProduct form = new FormChannelProduct();
			JSONObject formObj = formArr.getJSONObject(j);
			int channelId = formObj.optInt("ChannelID");
			form.setChannelId(channelId);
			int cId = formObj.optInt("CID");
			form.setCID(cId);
			// Commoditys is stored as the raw string the server sent.
			String commoditys = formObj.optString("Commoditys");
			form.setCommoditys(commoditys);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querychannel_product_msg";
			String condition = "channelid=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("channelid", forms.get(i).getChannelId());
				cv.put("commoditys", forms.get(i).getCommoditys());
				cv.put("cid", forms.get(i).getCID());
				int flag = forms.get(i).getFlag();
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"channelid", forms.get(i).getChannelId())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getChannelId());
					// With flag 3 the row is deleted; with any other flag all three columns are
					// overwritten.
					if(flag==3){
						Database.delete(db, table, condition, selectionArgs);
					}else{
						Database.update(db, table, cv, condition, selectionArgs);
					}
				}else{
					if(flag!=3){
						Database.insert(db, table, cv);
					}
				}
			}
		}
	}
	
	/**
	 * @Title: parserCodeProduct
	 * @Description: 服务器代码客户品项群解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserCodeProduct(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Same per-row flag handling as parserChannelProduct, keyed by codeid. The caller empties
		// this table first when the message's IsUpdate flag is 1, which turns the call into a full
		// reload.
		ArrayList<FormCodeProduct> forms = new ArrayList<FormCodeProduct>();
		for (int j = 0; j < formArr.length(); j++) {
			FormCodeProduct form = new FormCodeProduct();
			JSONObject formObj = formArr.getJSONObject(j);
			int codeId = formObj.optInt("CodeID");
			form.setCodeId(codeId);
			String codeName = formObj.optString("CodeName");			
			form.setCodeName(codeName);
			String commoditys = formObj.optString("Commoditys");
			form.setCommoditys(commoditys);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querycode_product_msg";
			String condition = "codeid=?";
			
			for (int i = 0; i < forms.size(); i++) {
				cv.put("codeid", forms.get(i).getCodeId());
				cv.put("codename", forms.get(i).getCodeName());
				cv.put("commoditys", forms.get(i).getCommoditys());
				int flag = forms.get(i).getFlag();
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"codeid", forms.get(i).getCodeId())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getCodeId());
					// An existing code is deleted on flag 3 and updated otherwise; a code not yet
					// stored is inserted only when its flag is not 3.
					if(flag==3){
						Database.delete(db, table, condition, selectionArgs);						
					}else{
						Database.update(db, table, cv, condition, selectionArgs);
					}
				}else{
					if(flag!=3){
						Database.insert(db, table, cv);
					}
				}
			}
		}
	}
	/**
	 * @Title: parserSystemCode
	 * @Description: 保存系统设置参数
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserSystemCode(Database localdb,
			JSONArray formArr) throws JSONException {
		//初始化
		Global.G.setIsBatch("-1");
		// Batch mode and shop mode are reset before the loop, so a response without IsBatch or
		// SHOPMODE entries leaves them at "-1" and null instead of a value from an earlier sync.
		// Photo size, person name and visit range are not reset and keep their previous values
		// when absent.
		Global.G.setShopMode(null);
		
		for (int j = 0; j < formArr.length(); j++) {
			
			JSONObject formObj = formArr.getJSONObject(j);
			String codetype = formObj.optString("Type");
			// Entries are matched on the exact, case-sensitive Type string; any other type is
			// ignored.
			if(codetype.equals("QVGA")){
				//拍照设置
				String[] array = formObj.optString("Value").split("\\*");
				// Value is split on a literal asterisk, so "640*480" gives width 640 and height
				// 480. A value without an asterisk yields one element, and reading array[1] then
				// throws, which aborts the parse through the catch block in parser.
				Global.G.setPhotoWidth(GpsUtils.strToInt(array[0]));
				Global.G.setPhotoHeight(GpsUtils.strToInt(array[1]));
			}else if(codetype.equals("SHOPMODE")){
				//客户场景
				Global.G.setShopMode(formObj.optString("Value"));
			}else if(codetype.equals("IsBatch")){
				//批量打点设置
				Global.G.setIsBatch(formObj.optString("Value"));
			}else if(codetype.equals("PersonName")){
				//人员姓名
				Global.G.setPersonName(formObj.optString("Value"));
			}else if(codetype.equals("VisitRange")){
				//拜访范围设置
				PrefsSys.setVisitRange(formObj.optString("Value"));
			}
		}
	}
	/**
	 * @Title: parserRelatedArea
	 * @Description: 客户覆盖片区解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @param isNeedUpdate
	 * @throws JSONException
	 */
	private void parserRelatedArea(SQLiteDatabase db, Database localdb,
			JSONArray formArr,int isNeedUpdate) throws JSONException {
		// The raw array is stored in Global.G, and Global.G's district form list is rebuilt from
		// scratch, so after this call the list holds exactly this response's districts.
		Global.G.setDistrictRelate(formArr);
		Global.G.getForms().clear();
		for (int j = 0; j < formArr.length(); j++) {
			
			FormDistrictRelate RlateDistricts = new FormDistrictRelate();
			JSONObject formObj = formArr.getJSONObject(j);
			
			int id = formObj.optInt("DistrictID");
			RlateDistricts.setRelateDistrictID(id);
			Global.G.getForms().add(RlateDistricts);
			
			// 检查是否所有的片区数据均已存在，如果有不存在的，则标记需要更新
			
			int proid = (id & 0xff000000) >> 24;
			// The top byte of the district ID selects the district file, written with two digits
			// when below 10. For example, ID 0x05001234 gives proid 5 and file "05.out", and ID
			// 0x17000001 gives proid 23 and file "23.out".
			String filename = "";
			if (proid < 10)
				filename = "0" + proid + ".out";
			else
				filename = proid + ".out";
			// A missing file marks the districts as needing an update. Only districts whose file
			// exists get a row in table_dn_queryrelatedareaack, and those rows are appended
			// without an existence check.
			File file = new File(Constant.FILE_DISTRICT_DIR + filename);
			if (!file.exists())
				isNeedUpdate = 1;
			else{
				ContentValues cv = new ContentValues();
				cv.put("relatedAreaid",id);
				localdb.AddData(db, cv, "table_dn_queryrelatedareaack");		//将片区放入数据库
			}
			
		}
		// This method only ever sets the update mark to true; it never resets it, so a true value
		// set earlier survives a response in which every file exists.
		if(isNeedUpdate==1)
		{	
			Global.G.setIsDistrictUpdate(true);
		}
		
	}
	/**
	 * @Title: parserSatrapShop
	 * @Description: 巡店门店列表
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserSatrapShop(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Maps each store in the inspection shop list to one row keyed by shopid. Several JSON
		// fields land under other column names: DefineChannelID in channeltype, MonthVisitedTime
		// in havevisited, KAID in linkage and VisitFreq in visitfreg.
		ArrayList<FormSatarpShop> forms = new ArrayList<FormSatarpShop>();
		for (int j = 0; j < formArr.length(); j++) {
			FormSatarpShop form = new FormSatarpShop();
			JSONObject formObj = formArr.getJSONObject(j);
			String customerName = formObj.optString("CustomerName");
			form.setCustomerName(customerName);
			String shortName = formObj.optString("ShortName");
			form.setShortName(shortName);
			int shopID = formObj.optInt("ShopID");
			form.setShopID(shopID);
			int channelID = formObj.optInt("ChannelID");
			form.setChannelID(channelID);
			int policyID = formObj.optInt("PolicyID");
			form.setPolicyID(policyID);
			String responsableMan = formObj.optString("ResponsableMan");
			form.setResponsableMan(responsableMan);
			String linkMobile = formObj.optString("LinkMobile");
			form.setLinkMobile(linkMobile);
			String customerAddress = formObj.optString("CustomerAddress");
			form.setCustomerAddress(customerAddress);
			String strFranchiserID = formObj.optString("StrFranchiserID");
			form.setStrFranchiserID(strFranchiserID);
			String strDeliverID = formObj.optString("StrDeliverID");
			form.setStrDeliverID(strDeliverID);
			String peopleName = formObj.optString("PeopleName");
			form.setPeopleName(peopleName);
			String phone = formObj.optString("Phone");
			form.setPhone(phone);
			int type = formObj.optInt("DefineChannelID");
			form.setDefineChannel(type);
			int id = formObj.optInt("KAID");
			form.setKAID(id);
			int mVisited = formObj.optInt("MonthVisitedTime");
			form.setMonthVisitedTime(mVisited);
			String area = formObj.optString("Area");
			form.setArea(area);
			int visitCyc = formObj.optInt("VisitCyc");
			form.setVisitCyc(visitCyc);
			int visitCycNum = formObj.optInt("VisitCycNum");
			form.setVisitCycNum(visitCycNum);
			int visitFreg = formObj.optInt("VisitFreq");
			form.setVisitFreg(visitFreg);
			int state = formObj.optInt("State");
			form.setState(state);
			int s = formObj.optInt("S");
			form.setS(s);
			int x = formObj.optInt("X");
			form.setX(x);
			int y = formObj.optInt("Y");
			form.setY(y);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_satrapshop";
			String condition = "shopid=?";
			for (int i = 0; i < forms.size(); i++) {
				// cv is reused for every shop. All columns are put on each iteration, so an update
				// rewrites every column listed here.
				cv.put("customername", forms.get(i).getCustomerName());
				cv.put("shortname", forms.get(i).getShortName());
				cv.put("shopid", forms.get(i).getShopID());
				cv.put("channelid", forms.get(i).getChannelID());
				cv.put("Policyid", forms.get(i).getPolicyID());
				cv.put("responsableman", forms.get(i).getResponsableMan());
				cv.put("linkmobile", forms.get(i)
						.getLinkMobile());
				cv.put("customeraddress", forms.get(i).getCustomerAddress());
				cv.put("strfranchiserid", forms.get(i).getStrFranchiserID());
				cv.put("strdeliverid", forms.get(i).getStrDeliverID());
				cv.put("peoplename", forms.get(i).getPeopleName());
				cv.put("phone", forms.get(i).getPhone());
				cv.put("channeltype", forms.get(i)
						.getDefineChannel());
				cv.put("visitcyc", forms.get(i).getVisitCyc());
				cv.put("visitcycnum", forms.get(i)
						.getVisitCycNum());
				cv.put("visitfreg", forms.get(i).getVisitFreg());
				cv.put("havevisited", forms.get(i)
						.getMonthVisitedTime());
				cv.put("linkage", forms.get(i).getKAID());
				cv.put("state", forms.get(i).getState());
				cv.put("s", forms.get(i).getS());
				cv.put("x", forms.get(i).getX());
				cv.put("y", forms.get(i).getY());
				cv.put("flag", forms.get(i).getFlag());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"shopid", forms.get(i).getShopID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getShopID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			// Runs after all upserts, so shops sent with flag 3 end up removed from the list.
			Database.delete(db, table, condition1, condition1Arg);
		}
	}
	
	/**
	 * @Title: parserDeliverSKU
	 * @Description: 库存代码对应中文
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserDeliverSKU(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upsert keyed by id, then removal of rows with flag 3. The SysStock value is stored in
		// the column spelled systock.
		ArrayList<FormDeliverSKU> forms = new ArrayList<FormDeliverSKU>();
		for (int j = 0; j < formArr.length(); j++) {
			FormDeliverSKU form = new FormDeliverSKU();
			JSONObject formObj = formArr.getJSONObject(j);
			int competitionID = formObj.optInt("ID");
			form.setId(competitionID);
			String SKUTyp = formObj.optString("SKUTyp");
			form.setSKUtype(SKUTyp);
			String ScaleName = formObj.optString("ScaleName");
			form.setScalename(ScaleName);
			int SysStock = formObj.optInt("SysStock");
			form.setSysStock(SysStock);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querydeliversku";
			String condition = "id=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("id", forms.get(i).getId());
				cv.put("scalename", forms.get(i).getScalename());
				cv.put("skutype", forms.get(i).getSKUtype());
				cv.put("systock", forms.get(i).getSysStock());
				cv.put("flag", forms.get(i).getFlag());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"id", forms.get(i).getId())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getId());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			// Removes SKUs marked 3 after the upserts, including ones that were inserted by this
			// same call.
			Database.delete(db, table, condition1, condition1Arg);
		}
		
	}
	
	/**
	 * @Title: parserSatrapPlan
	 * @Description: 巡店计划
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserSatrapPlan(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Called with the time column and today's date before any entry is read, so this cleanup
		// runs even when the array is empty.
		localdb.DeleteDataByNotLikeCondition(db,"table_dn_satrapplan","time",GpsUtils.getDate());
		ArrayList<FormSatarpPlan> forms = new ArrayList<FormSatarpPlan>();
		for (int j = 0; j < formArr.length(); j++) {
			FormSatarpPlan form = new FormSatarpPlan();
			JSONObject formObj = formArr.getJSONObject(j);
			int planid = formObj.optInt("PlanID");
			form.setPlanId(planid);
			int type = formObj.optInt("Type");
			form.setType(type);
			int PersonID = formObj.optInt("PersonID");
			form.setPersonId(PersonID);
			int attr = formObj.optInt("Attr");
			form.setAttr(attr);
			String name = formObj.optString("Name");
			form.setName(name);
			String route = formObj.optString("Route");
			form.setRoute(route);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_satrapplan";
			String condition = "personid=? and type=?";
			for (int i = 0; i < forms.size(); i++) {
				// cv must be cleared for each plan because isvisit and time are only put on some
				// paths. Without the clear, a plan would inherit those two values from the
				// previous entry.
				cv.clear();
				cv.put("atrr", forms.get(i).getAttr());
				cv.put("name", forms.get(i).getName());
				cv.put("personid", forms.get(i).getPersonId());
				cv.put("planid", forms.get(i).getPlanId());
				cv.put("route", forms.get(i).getRoute());
				cv.put("type", forms.get(i).getType());
				cv.put("flag", forms.get(i).getFlag());
				// Plans are matched on personid and type, not on PlanID. isSatrapExist returns the
				// stored date, or an empty string when no row exists or the query fails.
				String time = isSatrapExist(forms.get(i).getPersonId(),forms.get(i).getType());
				if(time.length()>0){
					// A plan stamped on an earlier day is reset to unvisited and stamped with
					// today's date. A plan already stamped today keeps its isvisit value, because
					// that column is left out of the update.
					if(!time.equals(GpsUtils.getDate())){
						cv.put("isvisit", 0);
						cv.put("time", GpsUtils.getDate());
					}
					// An existing plan is only updated when the new Route is non-empty, so an
					// empty route never overwrites a stored plan, not even its name or flag.
					if(forms.get(i).getRoute().length()>0){
						String selectionArgs[] = new String[2];
						selectionArgs[0] = String.valueOf(forms.get(i).getPersonId());
						selectionArgs[1] = String.valueOf(forms.get(i).getType());
						Database.update(db, table, cv, condition, selectionArgs);
					}
				}else{
					// A new plan starts unvisited and stamped with today's date.
					cv.put("isvisit", 0);
					cv.put("time", GpsUtils.getDate());
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			// Plans marked 3 are removed after the loop, whether they were just inserted or
			// already stored.
			Database.delete(db, table, condition1, condition1Arg);
		}
		
	}

	/**
	 * @Title: parserShopsale
	 * @Description: 客户上次拜访数据
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @param type
	 * @throws JSONException
	 */
	private void parserShopsale(SQLiteDatabase db, Database localdb,
			JSONArray formArr, int type) throws JSONException {
		// Builds one last-visit record per shop and tags each with the LastVisitDataType ordinal
		// the caller passed. That keeps the two message types sharing this method distinguishable
		// within the same table.
		ArrayList<LastVisitForm> forms = new ArrayList<LastVisitForm>();
		for (int j = 0; j < formArr.length(); j++) {
			LastVisitForm form = new LastVisitForm();
			JSONObject formObj = formArr.getJSONObject(j);
			form.setType(type);
			int shopID = formObj.optInt("ShopID");
			form.setShopID(shopID);
			String lastVisitTime = formObj.optString("LastVisitTime");
			form.setLastVisitTime(lastVisitTime);
			String lastPromotion = formObj.optString("LastPromotion");
			form.setLastPromotion(lastPromotion);
			String lastOrder = formObj.optString("LastOrder");
			form.setLastOrder(lastOrder);
			String lastStock = formObj.optString("LastStock");
			form.setLastStock(lastStock);
			String lastMemo = formObj.optString("LastMemo");
			form.setLastMemo(lastMemo);
			String lastMatter = formObj.optString("LastMatter");
			form.setLastMatter(lastMatter);
			String lastorderTime = formObj.optString("LastOrderTime");
			form.setLastOrderTime(lastorderTime);
			String lastSKU = formObj.optString("LastSKU");
			form.setLastSKU(lastSKU);
			String unorderSKU = formObj.optString("UnOrderSKU");
			form.setunOrderSKU(unorderSKU);
			String lastSixTimesAvgOrder = formObj.optString("LastSixTimeAvgOrder");
			form.setLastSixTimesAvgOrder(lastSixTimesAvgOrder);
			String lastGoodsRate = formObj.optString("LastGoodsRate");
			form.setLastGoodsRate(lastGoodsRate);
			String lastPrimary = formObj.optString("LastPrimary");
			form.setLastPrimary(lastPrimary);
			String lastPlanOrder = formObj.optString("LastPlanOrder");
			form.setLastPlanOrder(lastPlanOrder);
			String lastPhoneOrder = formObj.optString("LastPhoneOrder");
			form.setLastPhoneOrder(lastPhoneOrder);
			String saleCommodity = formObj.optString("SaleCommodity");
			form.setSaleCommodity(saleCommodity);
			String lastCheck = formObj.optString("LastCheck");
			form.setLastCheck(lastCheck);
			String lastMajorGoods = formObj.optString("LastMajorGoods");
			form.setmLastMajorGoods(lastMajorGoods);
			String lastNecessarySell = formObj.optString("LastNecessarySell");
			form.setLastNecessarySelle(lastNecessarySell);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			// table and condition here refer to the time-version row updated after the loop; the
			// records themselves go to table_dn_queryshopsaleack.
			String table = "table_timeversion";
			String condition = "NO=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("type", forms.get(i).getType());
				cv.put("ShopID", forms.get(i).getShopID());
				cv.put("LastVisitTime", forms.get(i).getLastVisitTime());
				cv.put("LastPromotion", forms.get(i).getLastPromotion());
				cv.put("LastOrder", forms.get(i).getLastOrder());
				cv.put("LastStock", forms.get(i).getLastStock());
				cv.put("LastMemo", forms.get(i).getLastMemo());
				cv.put("LastMatter", forms.get(i).getLastMatter());
				cv.put("LastOrderTime", forms.get(i).getLastOrderTime());
				cv.put("LastSKU", forms.get(i).getLastSKU());
				cv.put("UnOrderSKU", forms.get(i).getunOrderSKU());
				cv.put("LastSixTimesAvgOrder", forms.get(i).getLastSixTimesAvgOrder());
				cv.put("LastGoodsRate", forms.get(i).getLastGoodsRate());
				cv.put("LastPrimary", forms.get(i).getLastPrimary());
				cv.put("LastPlanOrder", forms.get(i).getLastPlanOrder());
				cv.put("SaleCommodity", forms.get(i).getSaleCommodity());
				cv.put("LastPhoneOrder", forms.get(i).getLastPhoneOrder());
				cv.put("LastCheck", forms.get(i).getLastCheck());
				cv.put("LastMajorGoods", forms.get(i).getmLastMajorGoods());
				cv.put("LastGoodsRate", forms.get(i).getLastGoodsRate());
				cv.put("LastNecessary", forms.get(i).getLastNecessarySell());
				// Rows are appended through AddData with no existence check, so each call adds one
				// row per shop. cv is reused because every iteration sets the same keys.
				localdb.AddData(db, cv, "table_dn_queryshopsaleack");
			}
			// 更新时间版本
			ContentValues timeCv = new ContentValues();
			// The time-version row is stamped with the device's current date and time, not a
			// server version. SHOPSALE is stamped by default, KAVISIT when the type is GLJ_XLBF or
			// KAXC. This only happens when at least one record was parsed.
			timeCv.put("time", GpsUtils.getDateTime());
			int value = TimeVertionType.SHOPSALE.ordinal();
			if (type == QueryLastVisitData.LastVisitDataType.GLJ_XLBF.ordinal()
					|| type == QueryLastVisitData.LastVisitDataType.KAXC.ordinal()) {
				value = TimeVertionType.KAVISIT.ordinal();
			}
			String selectionArgs[] = new String[1];
			selectionArgs[0] = String.valueOf(value);
			Database.update(db, table, timeCv, condition, selectionArgs);
		}
	}

	/**
	 * @Title: parserCanlendar
	 * @Description: 行事历解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserCanlendar(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Each calendar day holds three nested arrays: GoVisit, CheckVisit and FranchiserVisit.
		// The loops read their lengths without null checks, so all three must be present in every
		// entry.
		ArrayList<Calendar> calendars = new ArrayList<Calendar>();
		for (int j = 0; j < formArr.length(); j++) {
			Calendar calendar = new Calendar();
			JSONObject formObj = formArr.getJSONObject(j);
			String date = formObj.optString("Date");
			calendar.setDate(date);
			ArrayList<GoVisit> goVisits = new ArrayList<GoVisit>();
			JSONArray goVisitArr = formObj.optJSONArray("GoVisit");
			for (int k = 0; k < goVisitArr.length(); k++) {
				GoVisit goVisit = new GoVisit();
				JSONObject visitObj = goVisitArr.getJSONObject(k);
				int calendarID = visitObj.optInt("CalendarID");
				goVisit.setCalendarID(calendarID);
				String peopleName = visitObj.optString("PeopleName");
				goVisit.setPeopleName(peopleName);
				int peopleID = visitObj.optInt("PeopleID");
				goVisit.setPeopleID(peopleID);
				String route = visitObj.optString("Route");
				goVisit.setRoute(route);
				goVisits.add(goVisit);
			}
			calendar.setGoVisit(goVisits);
			ArrayList<CheckVisit> checkVisits = new ArrayList<CheckVisit>();
			JSONArray checkVisitArr = formObj.optJSONArray("CheckVisit");
			for (int m = 0; m < checkVisitArr.length(); m++) {
				CheckVisit checkVisit = new CheckVisit();
				JSONObject visitObj = checkVisitArr.getJSONObject(m);
				int calendarID = visitObj.optInt("CalendarID");
				checkVisit.setCalendarID(calendarID);
				String peopleName = visitObj.optString("PeopleName");
				checkVisit.setPeopleName(peopleName);
				int peopleID = visitObj.optInt("PeopleID");
				checkVisit.setPeopleID(peopleID);
				String route = visitObj.optString("Route");
				checkVisit.setRoute(route);
				checkVisits.add(checkVisit);
			}
			calendar.setCheckVisit(checkVisits);
			ArrayList<FranchiserVisit> franchiserVisits = new ArrayList<FranchiserVisit>();
			JSONArray franchiserVisitArr = formObj.optJSONArray("FranchiserVisit");
			for (int n = 0; n < franchiserVisitArr.length(); n++) {
				FranchiserVisit franchiserVisit = new FranchiserVisit();
				JSONObject visitObj = franchiserVisitArr.getJSONObject(n);
				int franchiserID = visitObj.optInt("FranchiserID");
				franchiserVisit.setFranchiserID(franchiserID);
				franchiserVisits.add(franchiserVisit);
			}
			calendar.setFranchiserVisit(franchiserVisits);
			calendars.add(calendar);
		}
		// Rows are flattened into table_dn_querycalendarack, one per visit, with the day's date
		// repeated on each. The inserts do not check for existing rows, so a calendar sent twice
		// is stored twice.
		if (calendars.size() > 0) {
			String table = "table_dn_querycalendarack";
			for (int i = 0; i < calendars.size(); i++) {
				// 检查拜访 type=1
				for (int j = 0; j < calendars.get(i).getCheckVisit().size(); j++) {
					CheckVisit checkVisit = calendars.get(i).getCheckVisit().get(j);
					ContentValues cv = new ContentValues();
					cv.put("date", calendars.get(i).getDate());
					cv.put("calendarid", checkVisit.getCalendarID());
					cv.put("peopleid", checkVisit.getPeopleID());
					cv.put("peoplename", checkVisit.getPeopleName());
					cv.put("route", checkVisit.getRoute());
					cv.put("type", 1);
					Database.insert(db, table, cv);
				}
				// 协同拜访 type=0
				for (int k = 0; k < calendars.get(i).getGoVisit().size(); k++) {
					GoVisit goVisit = calendars.get(i).getGoVisit().get(k);
					ContentValues cv = new ContentValues();
					cv.put("date", calendars.get(i).getDate());
					cv.put("calendarid", goVisit.getCalendarID());
					cv.put("peopleid", goVisit.getPeopleID());
					cv.put("peoplename", goVisit.getPeopleName());
					cv.put("route", goVisit.getRoute());
					cv.put("type", 0);
					Database.insert(db, table, cv);
				}
				// 经销商拜访 type=2
				for (int m = 0; m < calendars.get(i).getFranchiserVisit().size(); m++) {
					FranchiserVisit franchiserVisit = calendars.get(i).getFranchiserVisit().get(m);
					ContentValues cv = new ContentValues();
					cv.put("date", calendars.get(i).getDate());
					// Franchiser visits only fill date, franchiserID and type; the calendar,
					// people and route columns are left unset.
					cv.put("franchiserID", franchiserVisit.getFranchiserID());
					cv.put("type", 2);
					Database.insert(db, table, cv);
				}
			}
		}
	}

	/**
	 * @Title: parserShopCommodity
	 * @Description: 客户品项解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserShopCommodity(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upserts, for each shop, the string listing its commodity IDs, keyed by shopid, then
		// removes rows with flag 3.
		ArrayList<FormShopCommodity> forms = new ArrayList<FormShopCommodity>();
		for (int j = 0; j < formArr.length(); j++) {
			FormShopCommodity form = new FormShopCommodity();
			JSONObject formObj = formArr.getJSONObject(j);
			int shopID = formObj.optInt("ShopID");
			form.setShopID(shopID);
			String strCommodityID = formObj.optString("StrCommodityID");
			form.setStrCommodityID(strCommodityID);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_queryshopcommodityack";
			String condition = "shopid=?";
			for (int i = 0; i < forms.size(); i++) {
				// cv is reused; each shop overwrites the same three keys.
				cv.put("shopid", forms.get(i).getShopID());
				cv.put("flag", forms.get(i).getFlag());
				cv.put("strcommodityid", forms.get(i).getStrCommodityID());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"shopid", forms.get(i).getShopID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getShopID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1, condition1Arg);
		}
	}

	/**
	 * @Title: parserShopLinkman
	 * @Description: 客户联系人解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserShopLinkman(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Contacts are keyed by linkmanid, not by shopid, so one shop can have several contact
		// rows. BlnMarried and BlnChild are stored as ints exactly as received.
		ArrayList<FormShopLinkMan> forms = new ArrayList<FormShopLinkMan>();
		for (int j = 0; j < formArr.length(); j++) {
			FormShopLinkMan form = new FormShopLinkMan();
			JSONObject formObj = formArr.getJSONObject(j);
			String name = formObj.optString("Name");
			form.setName(name);
			int linkManID = formObj.optInt("LinkManID");
			form.setLinkManID(linkManID);
			String mobile = formObj.optString("Mobile");
			form.setMobile(mobile);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			String email = formObj.optString("Email");
			form.setEmail(email);
			String qQ = formObj.optString("QQ");
			form.setQQ(qQ);
			String birthday = formObj.optString("Birthday");
			form.setBirthday(birthday);
			String interest = formObj.optString("Interest");
			form.setInterest(interest);
			int shopID = formObj.optInt("ShopID");
			form.setShopID(shopID);
			int jobID = formObj.optInt("JobID");
			form.setJobID(jobID);
			String jobDesc = formObj.optString("JobDesc");
			form.setJobDesc(jobDesc);
			int blnMarried = formObj.optInt("BlnMarried");
			form.setBlnMarried(blnMarried);
			int blnChild = formObj.optInt("BlnChild");
			form.setBlnChild(blnChild);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_queryshoplinkmanack";
			String condition = "linkmanid=?";
			for (int i = 0; i < forms.size(); i++) {
				// All thirteen columns are put for each contact, so an update rewrites the whole
				// row and the reused cv carries nothing over.
				cv.put("birthday", forms.get(i).getBirthday());
				cv.put("flag", forms.get(i).getFlag());
				cv.put("blnmarried", forms.get(i).getBlnMarried());
				cv.put("blnchild", forms.get(i).getBlnChild());
				cv.put("email", forms.get(i).getEmail());
				cv.put("interest", forms.get(i).getInterest());
				cv.put("jobid", forms.get(i).getJobID());
				cv.put("jobdesc", forms.get(i).getJobDesc());
				cv.put("linkmanid", forms.get(i).getLinkManID());
				cv.put("shopid", forms.get(i).getShopID());
				cv.put("mobile", forms.get(i).getMobile());
				cv.put("name", forms.get(i).getName());
				cv.put("qq", forms.get(i).getQQ());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"linkmanid", forms.get(i).getLinkManID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getLinkManID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1, condition1Arg);
		}
	}

	/**
	 * @Title: parserPolicyAward
	 * @Description: 奖励兑换政策解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserPolicyAward(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upsert keyed by awardbarterid. The channel, barter and award lists are stored as the raw
		// strings received.
		ArrayList<FormPolicyAwardBarter> forms = new ArrayList<FormPolicyAwardBarter>();
		for (int j = 0; j < formArr.length(); j++) {
			FormPolicyAwardBarter form = new FormPolicyAwardBarter();
			JSONObject formObj = formArr.getJSONObject(j);
			int awardBarterID = formObj.optInt("AwardBarterID");
			form.setAwardBarterID(awardBarterID);
			String title = formObj.optString("Title");
			form.setTitle(title);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			String endTime = formObj.optString("EndTime");
			form.setEndTime(endTime);
			String beginTime = formObj.optString("BeginTime");
			form.setBeginTime(beginTime);
			String strChannel = formObj.optString("StrChannel");
			form.setStrChannel(strChannel);
			String strBarter = formObj.optString("StrBarter");
			form.setStrBarter(strBarter);
			String strAward = formObj.optString("StrAward");
			form.setStrAward(strAward);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querypolicyawardbarterack";
			String condition = "awardbarterid=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("flag", forms.get(i).getFlag());
				cv.put("awardbarterid", forms.get(i).getAwardBarterID());
				cv.put("begintime", forms.get(i).getBeginTime());
				cv.put("endtime", forms.get(i).getEndTime());
				cv.put("straward", forms.get(i).getStrAward());
				cv.put("strbarter", forms.get(i).getStrBarter());
				cv.put("strchannel", forms.get(i).getStrChannel());
				cv.put("title", forms.get(i).getTitle());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"awardbarterid", forms.get(i).getAwardBarterID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getAwardBarterID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			// Policies marked 3 are removed after the upserts, including ones inserted by this
			// same call.
			Database.delete(db, table, condition1, condition1Arg);
		}
	}

	/**
	 * @Title: parserCompetitionCommodity
	 * @Description: 竞品商品解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserCompetitionCommodity(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upserts competitor products keyed by their own id, storing competitionid beside them,
		// then removes rows with flag 3.
		ArrayList<FormCompetitionCommodity> forms = new ArrayList<FormCompetitionCommodity>();
		for (int j = 0; j < formArr.length(); j++) {
			FormCompetitionCommodity form = new FormCompetitionCommodity();
			JSONObject formObj = formArr.getJSONObject(j);
			int competitionID = formObj.optInt("CompetitionID");
			form.setCompetitionID(competitionID);
			String name = formObj.optString("Name");
			form.setName(name);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			int iD = formObj.optInt("ID");
			form.setID(iD);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querycompetitioncommodityack";
			String condition = "id=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("competitionid", forms.get(i).getCompetitionID());
				cv.put("flag", forms.get(i).getFlag());
				cv.put("id", forms.get(i).getID());
				cv.put("name", forms.get(i).getName());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"id", forms.get(i).getID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1, condition1Arg);
			// 删除id为0的无效数据
			String condition2 = "id=?";
			// optInt returns 0 for a missing ID, so entries without one are stored under id 0.
			// This delete clears them, along with any other row whose id is 0.
			String[] condition2Arg = new String[1];
			condition2Arg[0] = "0";
			Database.delete(db, table, condition2, condition2Arg);
		}
	}

	/**
	 * @Title: parserCompetition
	 * @Description: 竞品解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserCompetition(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upsert keyed by competitionid, then removal of rows with flag 3 and of rows with ID 0.
		ArrayList<FormCompetition> forms = new ArrayList<FormCompetition>();
		for (int j = 0; j < formArr.length(); j++) {
			FormCompetition form = new FormCompetition();
			JSONObject formObj = formArr.getJSONObject(j);
			int competitionID = formObj.optInt("CompetitionID");
			form.setCompetitionID(competitionID);
			String competitionName = formObj.optString("CompetitionName");
			form.setCompetitionName(competitionName);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querycompetitionack";
			String condition = "competitionid=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("flag", forms.get(i).getFlag());
				cv.put("competitionid", forms.get(i).getCompetitionID());
				cv.put("competitionname", forms.get(i).getCompetitionName());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"competitionid", forms.get(i).getCompetitionID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getCompetitionID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1, condition1Arg);
			// 删除id为0的无效数据
			String condition2 = "competitionid=?";
			// A missing CompetitionID reads as 0 through optInt; such entries are written by the
			// loop and removed here.
			String[] condition2Arg = new String[1];
			condition2Arg[0] = "0";
			Database.delete(db, table, condition2, condition2Arg);
		}
	}

	/**
	 * @Title: parserPolicyPromotion
	 * @Description: 促销政策解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserPolicyPromotion(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Logs the whole array, then upserts promotions keyed by PromotionID and removes rows with
		// flag 3.
		Log.v(TAG, "policypromotion is" + formArr.toString());
		ArrayList<FormPolicyPromotion> forms = new ArrayList<FormPolicyPromotion>();
		for (int j = 0; j < formArr.length(); j++) {
			FormPolicyPromotion form = new FormPolicyPromotion();
			JSONObject formObj = formArr.getJSONObject(j);
			String title = formObj.optString("Title");
			form.setTitle(title);
			int promotionID = formObj.optInt("PromotionID");
			form.setPromotionID(promotionID);
			String strChannel = formObj.optString("StrChannel");
			form.setStrChannel(strChannel);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			String strFranchiser = formObj.optString("StrFranchiser");
			form.setStrFranchiser(strFranchiser);
			String beginTime = formObj.optString("BeginTime");
			form.setBeginTime(beginTime);
			String endTime = formObj.optString("EndTime");
			form.setEndTime(endTime);
			String strCommodity = formObj.optString("StrCommodity");
			form.setStrCommodity(strCommodity);
			String strCommodityDes = formObj.optString("StrCommodityDes");
			form.setStrComodityDes(strCommodityDes);
			String strPromotionGift = formObj.optString("StrPromotionGift");
			form.setStrPromotionGift(strPromotionGift);
			// The gift description is read from the key StrCommodityGiftDes and stored in the
			// column StrPromotionGiftdes.
			String strPromotionGiftDes = formObj.optString("StrCommodityGiftDes");
			form.setStrPromotionGiftDes(strPromotionGiftDes);
			int type = formObj.optInt("Type");
			form.setType(type);
			int giftType = formObj.optInt("GiftType");
			form.setGiftType(giftType);
			String content = formObj.optString("Content");
			form.setContent(content);
			int giftMode = formObj.optInt("GiftMode");
			form.setGiftMode(giftMode);
			int giftItemsQuantity = formObj.optInt("GiftItemsQuantity");
			form.setGiftItemsQuantity(giftItemsQuantity);
			int giftItemsSmallQuantity = formObj.optInt("GiftItemsSmallQuantity");
			form.setGiftItemsSmallQuantity(giftItemsSmallQuantity);
			String giftItems = formObj.optString("GiftItems");
			form.setGiftItems(giftItems);
			int commodityMode = formObj.optInt("CommodityMode");
			form.setCommodityMode(commodityMode);
			int sortItemsCount = formObj.optInt("SortItemsCount");
			form.setSortItemsCount(sortItemsCount);
			String sortItems = formObj.optString("SortItems");
			form.setSortItems(sortItems);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querypolicypromotionack";
			String condition = "PromotionID=?";
			for (int i = 0; i < forms.size(); i++) {
				// cv is reused; every promotion puts all twenty columns, so an update rewrites the
				// full row.
				cv.put("flag", forms.get(i).getFlag());
				cv.put("BeginTime", forms.get(i).getBeginTime());
				cv.put("Content", forms.get(i).getContent());
				cv.put("EndTime", forms.get(i).getEndTime());
				cv.put("GiftType", forms.get(i).getGiftType());
				cv.put("PromotionID", forms.get(i).getPromotionID());
				cv.put("StrChannel", forms.get(i).getStrChannel());
				cv.put("StrCommodity", forms.get(i).getStrCommodity());
				cv.put("strcommoditydes", forms.get(i).getStrComodityDes());
				cv.put("StrFranchiser", forms.get(i).getStrFranchiser());
				cv.put("StrPromotionGift", forms.get(i).getStrPromotionGift());
				cv.put("StrPromotionGiftdes", forms.get(i).getStrPromotionGiftDes());
				cv.put("Title", forms.get(i).getTitle());
				cv.put("Type", forms.get(i).getType());
				cv.put("GiftMode", forms.get(i).getGiftMode());
				cv.put("GiftItemsQuantity", forms.get(i).getGiftItemsQuantity());
				cv.put("GiftItemsSmallQuantity", forms.get(i).getGiftItemsSmallQuantity());
				cv.put("GiftItems", forms.get(i).getGiftItems());
				cv.put("CommodityMode", forms.get(i).getCommodityMode());
				cv.put("SortItemsCount", forms.get(i).getSortItemsCount());
				cv.put("SortItems", forms.get(i).getSortItems());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"PromotionID", forms.get(i).getPromotionID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getPromotionID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1, condition1Arg);
		}
	}

	/**
	 * @Title: parserPromotioner
	 * @Description: 促销员解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserPromotioner(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Promoters are keyed by id. Every row written gets del set to 0, so a promoter that is
		// sent again loses any earlier del mark. WorkBeginTime and WorkEndTime are stored in
		// starttime and endtime.
		ArrayList<PromotionerForm> forms = new ArrayList<PromotionerForm>();
		for (int j = 0; j < formArr.length(); j++) {
			PromotionerForm form = new PromotionerForm();
			JSONObject formObj = formArr.getJSONObject(j);
			String name = formObj.optString("Name");
			form.setName(name);
			int iD = formObj.optInt("ID");
			form.setID(iD);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			String tel = formObj.optString("Tel");
			form.setTel(tel);
			String workTime = formObj.optString("WorkTime");
			form.setWorkTime(workTime);
			String workBeginTime = formObj.optString("WorkBeginTime");
			form.setWorkBeginTime(workBeginTime);
			String workEndTime = formObj.optString("WorkEndTime");
			form.setWorkEndTime(workEndTime);
			int type = formObj.optInt("Type");
			form.setType(type);
			int shopID = formObj.optInt("ShopID");
			form.setShopID(shopID);
			int workState = formObj.optInt("WorkState");
			form.setWorkState(workState);
			int hasHistoryData = formObj.optInt("HasHistoryData");
			form.setHasHistoryData(hasHistoryData);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_querypromotionerack";
			String condition = "id=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("del", 0);
				cv.put("flag", forms.get(i).getFlag());
				cv.put("id", forms.get(i).getID());
				cv.put("name", forms.get(i).getName());
				cv.put("shopid", forms.get(i).getShopID());
				cv.put("tel", forms.get(i).getTel());
				cv.put("type", forms.get(i).getType());
				cv.put("worktime", forms.get(i).getWorkTime());
				cv.put("starttime", forms.get(i).getWorkBeginTime());
				cv.put("endtime", forms.get(i).getWorkEndTime());
				cv.put("workstate", forms.get(i).getWorkState());
				cv.put("hashistorydata", forms.get(i).getHasHistoryData());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"id", forms.get(i).getID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			// Promoters marked 3 are deleted after all upserts.
			Database.delete(db, table, condition1, condition1Arg);
		}
	}

	/**
	 * @Title: parserVisitedStr
	 * @Description: 将以分号分隔的客户ID串解析为ID列表
	 * @param str
	 * @return
	 */
	private ArrayList<Integer> parserVisitedStr(String str) {
		// Splits on semicolons and skips empty pieces, so "12;;34;" yields [12, 34]. Each piece is
		// converted by GpsUtils.strToInt. Null or empty input gives an empty list.
		ArrayList<Integer> id = new ArrayList<Integer>();
		if (str != null && str.length() > 0) {
			String[] strList = str.split(";");
			int size = strList.length;
			for (int i = 0; i < size; i++) {
				if (strList[i] != null && strList[i].length() > 0) {
					id.add(GpsUtils.strToInt(strList[i]));
				}
			}
		}
		return id;
	}

	/**
	 * @Title: parseVisitedCalendarInfo
	 * @Description: 行事历中今日已拜访的客户
	 * @param db
	 * @param localdb
	 * @param obj
	 * @throws JSONException
	 */
	private void parseVisitedCalendarInfo(SQLiteDatabase db, Database localdb,
			JSONObject obj) throws JSONException {
		// Reads the body directly because its Form is a single object, not an array. The ack is
		// checked again here. parser has already skipped the message when AckType is present and
		// not 1, so this check only matters when AckType is absent: optInt then gives 0 and the
		// method returns.
		JSONObject databody = obj.optJSONObject("B");
		Log.v(TAG, "visit" + obj.toString());
		int ackType = databody.optInt("AckType");
		if (ackType != 1) {
			return;
		}
		// The list always holds exactly one form, so the loop below runs once.
		ArrayList<FormVisitedCalendar> forms = new ArrayList<FormVisitedCalendar>();
		JSONObject formObj = databody.optJSONObject("Form");
		FormVisitedCalendar form = new FormVisitedCalendar();
		String strGoVisit = formObj.optString("StrGoVisit");
		form.setStrGoVisit(strGoVisit);
		String strCheckVisit = formObj.optString("StrCheckVisit");
		form.setStrCheckVisit(strCheckVisit);
		String strGoVisitReport = formObj.optString("StrGoVisitReport");
		form.setStrGoVisitReport(strGoVisitReport);
		String strFranchiserVisit = formObj.optString("StrFranchiserVisit");
		form.setStrFranchiserVisit(strFranchiserVisit);
		forms.add(form);
		for (int i = 0; i < forms.size(); i++) {
			String table = "visitedshop_msg";
			// Each shop in the four ID strings is recorded with start and end set to today's
			// midnight, isupload 1 and hasorder 2. The exception is a shop for which
			// isVisitedShopExist finds a visit of an accepted type that started today.
			String today = GpsUtils.getDate() + " 00:00:00";

			ArrayList<Integer> goVisitID = parserVisitedStr(forms.get(i).getStrGoVisit());
			for (int j = 0; j < goVisitID.size(); j++) {
				int shopid = goVisitID.get(j);
				if (!isVisitedShopExist(shopid)) {
					ContentValues cv = new ContentValues();
					cv.put("shopid", shopid);
					cv.put("newshopid", shopid);
					cv.put("starttime", today);
					cv.put("endtime", today);
					cv.put("isupload", 1);
					cv.put("hasorder", 2);
					Database.insert(db, table, cv);
				}
			}

			// Same insert rule as the go-visit list. A shop listed in several strings is checked
			// again each time, against the rows stored so far.
			ArrayList<Integer> goVisitReportID = parserVisitedStr(forms.get(i).getStrGoVisitReport());
			for (int j = 0; j < goVisitReportID.size(); j++) {
				int shopid = goVisitReportID.get(j);
				if (!isVisitedShopExist(shopid)) {
					ContentValues cv = new ContentValues();
					cv.put("shopid", shopid);
					cv.put("newshopid", shopid);
					cv.put("starttime", today);
					cv.put("endtime", today);
					cv.put("isupload", 1);
					cv.put("hasorder", 2);
					Database.insert(db, table, cv);
				}
			}

			ArrayList<Integer> franchiserVisitID = parserVisitedStr(forms.get(i).getStrFranchiserVisitt());
			for (int j = 0; j < franchiserVisitID.size(); j++) {
				int shopid = franchiserVisitID.get(j);
				if (!isVisitedShopExist(shopid)) {
					ContentValues cv = new ContentValues();
					cv.put("shopid", shopid);
					cv.put("newshopid", shopid);
					cv.put("starttime", today);
					cv.put("endtime", today);
					cv.put("isupload", 1);
					cv.put("hasorder", 2);
					Database.insert(db, table, cv);
				}
			}

			ArrayList<Integer> checkVisitID = parserVisitedStr(forms.get(i).getStrCheckVisit());
			for (int j = 0; j < checkVisitID.size(); j++) {
				int shopid = checkVisitID.get(j);
				if (!isVisitedShopExist(shopid)) {
					ContentValues cv = new ContentValues();
					cv.put("shopid", shopid);
					cv.put("newshopid", shopid);
					cv.put("starttime", today);
					cv.put("endtime", today);
					cv.put("isupload", 1);
					cv.put("hasorder", 2);
					Database.insert(db, table, cv);
				}
			}
		}
	}

	/**
	 * @Title: parserVisitedShop
	 * @Description: 已拜访客户
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserVisitedShop(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Unlike the calendar variant, each entry carries its own GetTime, which becomes
		// starttime. endtime is always today's midnight, and hasorder takes the IsIgnore value.
		Log.v(TAG, "visit" + formArr.toString());
		ArrayList<FormVisitedShop> forms = new ArrayList<FormVisitedShop>();
		for (int j = 0; j < formArr.length(); j++) {
			FormVisitedShop form = new FormVisitedShop();
			JSONObject formObj = formArr.getJSONObject(j);
			int shopID = formObj.optInt("ShopID");
			form.setShopID(shopID);
			int isIgnore = formObj.optInt("IsIgnore");
			form.setIsIgnore(isIgnore);
			String startTime = formObj.optString("GetTime");
			form.setStartTime(startTime);
			forms.add(form);
		}
		String table = "visitedshop_msg";
		for (int i = 0; i < forms.size(); i++) {
			int shopid = forms.get(i).getShopID();
			String startTime = forms.get(i).getStartTime();
			Boolean isNeedJudgeTime;
			// With a GetTime, a duplicate means the same shop with an exactly equal start time, so
			// one shop can hold several visits at different times. Without one, any stored row for
			// the shop, of any date, counts as a duplicate.
			if (startTime != null && startTime.length() != 0) {
				isNeedJudgeTime = true;
			} else {
				// 没有拜访时间则取今日零点
				startTime = GpsUtils.getDate() + " 00:00:00";
				isNeedJudgeTime = false;
			}
			if (!isVisitedShopExist(shopid, startTime, isNeedJudgeTime)) {
				// The inserted row leaves startpos and endpos empty and sets isupload to 1.
				ContentValues cv = new ContentValues();
				cv.put("shopid", shopid);
				cv.put("newshopid", shopid);
				cv.put("starttime", startTime);
				cv.put("startpos", "");
				cv.put("endtime", GpsUtils.getDate() + " 00:00:00");
				cv.put("endpos", "");
				cv.put("isupload", 1);
				cv.put("hasorder", forms.get(i).getIsIgnore());
				Database.insert(db, table, cv);
			}
		}
	}

	/**
	 * @Title: parserFranchiser
	 * @Description: 经销商解析
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserFranchiser(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upserts distributors keyed by FranchiserID, then removes rows with flag 3. The
		// coordinate fields S, X and Y are stored as ints.
		ArrayList<FormFranchiser> forms = new ArrayList<FormFranchiser>();
		for (int j = 0; j < formArr.length(); j++) {
			FormFranchiser form = new FormFranchiser();
			JSONObject formObj = formArr.getJSONObject(j);
			String linkMan = formObj.optString("LinkMan");
			form.setLinkMan(linkMan);
			int franchiserID = formObj.optInt("FranchiserID");
			form.setFranchiserID(franchiserID);
			int channelID = formObj.optInt("ChannelID");
			form.setChannelID(channelID);
			int areaID = formObj.optInt("AreaID");
			form.setAreaID(areaID);
			String shortName = formObj.optString("ShortName");
			form.setShortName(shortName);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			String responsableMan = formObj.optString("ResponsableMan");
			form.setResponsableMan(responsableMan);
			String linkMobile = formObj.optString("LinkMobile");
			form.setLinkMobile(linkMobile);
			String address = formObj.optString("Address");
			form.setAddress(address);
			String strCommodityID = formObj.optString("StrCommodityID");
			form.setStrCommodityID(strCommodityID);
			String franchiserName = formObj.optString("FranchiserName");
			form.setFranchiserName(franchiserName);
			// Monthly sale, level and agency commodity string are read only when Global.G's
			// enterprise ID is Config.EnID.HUIJI. For any other ID they are set to 0 and empty
			// strings, so an update always overwrites those columns too.
			if (Global.G.getEnID() == Config.EnID.HUIJI) {
				int mSale = formObj.optInt("MonthSale");
				form.setMonthSale(mSale);
				String level = formObj.optString("FranchiserLevel");
				form.setFranchiserLevel(level);
				String agent = formObj.optString("StrAgentCommodity");
				form.setStrAgencyCommodity(agent);
			} else {
				form.setMonthSale(0);
				form.setFranchiserLevel("");
				form.setStrAgencyCommodity("");
			}
			int s = formObj.optInt("S");
			form.setS(s);
			int x = formObj.optInt("X");
			form.setX(x);
			int y = formObj.optInt("Y");
			form.setY(y);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_queryfranchiserack";
			String condition = "FranchiserID=?";
			for (int i = 0; i < forms.size(); i++) {
				// cv is reused; all seventeen columns are put for each distributor, so nothing
				// carries over between rows.
				cv.put("flag", forms.get(i).getFlag());
				cv.put("LinkMan", forms.get(i).getLinkMan());
				cv.put("shortname", forms.get(i).getShortName());
				cv.put("responsableman", forms.get(i).getResponsableMan());
				cv.put("linkmobile", forms.get(i).getLinkMobile());
				cv.put("address", forms.get(i).getAddress());
				cv.put("franchisername", forms.get(i).getFranchiserName());
				cv.put("strcommodityid", forms.get(i).getStrCommodityID());
				cv.put("FranchiserID", forms.get(i).getFranchiserID());
				cv.put("channelID", forms.get(i).getChannelID());
				cv.put("areaID", forms.get(i).getAreaID());
				cv.put("level", forms.get(i).getFranchiserLevel());
				cv.put("msale", forms.get(i).getMonthSale());
				cv.put("stragencycommodity", forms.get(i).getStrAgencyCommodity());
				cv.put("s", forms.get(i).getS());
				cv.put("x", forms.get(i).getX());
				cv.put("y", forms.get(i).getY());
				if (BaseInfoReferUtil.isExistbyId(db, table,
						"FranchiserID", forms.get(i).getFranchiserID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getFranchiserID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1, condition1Arg);
		}
	}
	
	/**
	 * @Title: parserFranchiseStock
	 * @Description: 经销商库存保存
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserFranchiseStock(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Stock is read with getInt, unlike the other fields. An entry that lacks Stock, or holds
		// a non-numeric value, throws JSONException and aborts the whole parse. Rows are keyed by
		// FranchiserID and cid, with no flag handling and no delete step.
		ArrayList<FormFranchiserStock> forms = new ArrayList<FormFranchiserStock>();
		for (int j = 0; j < formArr.length(); j++) {
			FormFranchiserStock form = new FormFranchiserStock();
			JSONObject formObj = formArr.getJSONObject(j);
			
			int franchiserID = formObj.optInt("FranchiserID");
			form.setFranchiserID(franchiserID);
			int cid = formObj.optInt("CID");
			form.setCID(cid);
			int stock = formObj.getInt("Stock");
			form.setStock(stock);
			String unit = formObj.optString("Unit");
			form.setUnit(unit);
			int ratio = formObj.optInt("Ratio");
			form.setRatio(ratio);			
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_queryfranchiserstockack";
			String condition = "FranchiserID=? and cid=?";
			for (int i = 0; i < forms.size(); i++) {
				cv.put("FranchiserID", forms.get(i).getFranchiserID());
				cv.put("cid", forms.get(i).getCID());
				cv.put("stock", forms.get(i).getStock());
				cv.put("unit", forms.get(i).getUnit());
				cv.put("ratio", forms.get(i).getRatio());
				
				// The existence check, the condition string and the selection arguments all use
				// FranchiserID first and cid second.
				if (BaseInfoReferUtil.isExistby2Id(db, table,
						"FranchiserID", forms.get(i).getFranchiserID(),
						"cid", forms.get(i).getCID())) {
					String selectionArgs[] = new String[2];
					selectionArgs[0] = String.valueOf(forms.get(i).getFranchiserID());
					selectionArgs[1] = String.valueOf(forms.get(i).getCID());
					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
				
			}
		}

	}
	
	/**
	 * @Title: parserCommoditySort
	 * @Description:解析商品分类
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @param type
	 * @throws JSONException
	 */
	private void parserCommoditySort(SQLiteDatabase db, Database localdb,
			JSONArray formArr,String type) throws JSONException {
		// The target table depends on the type passed in. Dn_QueryCommoditySelfDefineSortAck
		// selects the self-defined sort table; any other type selects the standard sort table.
		String tableName;
		if(type.equals("Dn_QueryCommoditySelfDefineSortAck"))
			tableName="table_dn_querycommodityselfdefinesortack";
		else
			tableName="table_dn_querycommoditysortack";
		ArrayList<FormCommoditySort> forms = new ArrayList<FormCommoditySort>();
		for (int j = 0; j < formArr.length(); j++) {
			FormCommoditySort form = new FormCommoditySort();
			JSONObject formObj = formArr.getJSONObject(j);
			String sortName = formObj.optString("SortName");
			form.setSortName(sortName);
			int sortID = formObj.optInt("SortID");
			form.setSortID(sortID);
			int pSortID = formObj.optInt("PSortID");
			form.setPSortID(pSortID);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			forms.add(form);
		}
		if (forms.size() > 0) {
			ContentValues cv = new ContentValues();
			
			String condition = "sortid=?";
			for (int i = 0; i < forms.size(); i++) {
				// Each sort sets the same four keys on the reused cv before the upsert keyed by
				// sortid.
				cv.put("flag", forms.get(i).getFlag());
				cv.put("sortname", forms.get(i).getSortName());
				cv.put("sortid", forms.get(i).getSortID());
				cv.put("psortid", forms.get(i).getPSortID());
				if (BaseInfoReferUtil.isExistbyId(db, tableName,
						"sortid", forms.get(i).getSortID())) {
					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getSortID());
					Database.update(db, tableName, cv, condition, selectionArgs);
				} else {
					Database.insert(db, tableName, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, tableName, condition1,
					condition1Arg);
		}
	}
	
	/**
	 * @Title: parserShopItem
	 * @Description: 解析客户数据
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserShopItem(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Turns each shop entry into one row of table_dn_queryshopitemack, with fallbacks for
		// missing names, contacts and franchiser IDs. It then upserts each row by shopid and
		// removes rows with flag 3.
		ArrayList<FormShopItem> forms = new ArrayList<FormShopItem>();
		for (int j = 0; j < formArr.length(); j++) {
			FormShopItem form = new FormShopItem();
			JSONObject formObj = formArr.getJSONObject(j);
			String customerCode = formObj.optString("CustomerCode");
			form.setCustomerCode(customerCode);
			String customerName = formObj.optString("CustomerName");
			form.setCustomerName(customerName);
			int shopID = formObj.optInt("ShopID");
			form.setShopID(shopID);
			String shortName = formObj.optString("ShortName");
			// An empty ShortName falls back to the full name. For example, ShortName "" with
			// CustomerName "Store A" stores "Store A" in both columns.
			if(shortName.length()==0){
				shortName=customerName;
			}
			form.setShortName(shortName);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			int vT = formObj.optInt("VT");
			form.setVT(vT);
			int channelID = formObj.optInt("ChannelID");
			form.setChannelID(channelID);
			int policyID = formObj.optInt("PolicyID");
			form.setPolicyID(policyID);
			

			// 先取老的
			String responsableMan = formObj.optString("ResponsableMan");
			// 如果没有再取新的
			String LinkMan = formObj.optString("LinkMan");
			// ResponsableMan takes precedence. LinkMan is used only when ResponsableMan is empty
			// and LinkMan is not.
			if (responsableMan.equals("") && LinkMan.length() > 0) {
				responsableMan = LinkMan;
			}
			form.setResponsableMan(responsableMan);

			String linkMobile = formObj.optString("LinkMobile");
			form.setLinkMobile(linkMobile);
			String customerAddress = formObj.optString("CustomerAddress");
			form.setCustomerAddress(customerAddress);
			int pointID = formObj.optInt("PointID");
			form.setPointID(pointID);
			String strFranchiserID = formObj.optString("StrFranchiserID");

			int franchiserId = formObj.optInt("FranchiserID");
			// The string list of franchiser IDs takes precedence. A positive single FranchiserID
			// is used only when the list is empty: "" and 57 give "57", while "" and 0 stay empty.
			if (strFranchiserID.equals("") && franchiserId > 0) {
				strFranchiserID = String.valueOf(franchiserId);
			}
			form.setStrFranchiserID(strFranchiserID);
			
			String strDeliverID = formObj.optString("StrDeliverID");
			form.setStrDeliverID(strDeliverID);
			String strCommodityID = formObj.optString("StrCommodityID");
			form.setStrCommodityID(strCommodityID);
			String franchiserName = formObj.optString("FranchiserName");
			form.setFranchiserName(franchiserName);
			int type = formObj.optInt("Type");
			form.setType(type);
			String area = formObj.optString("Area");
			form.setArea(area);
			int Cooperation = formObj.optInt("Cooperation");
			form.setCooperation(Cooperation);
			String NoCoopReason = formObj.optString("NoCoopReason");
			if (NoCoopReason == null)
				NoCoopReason = "";
			form.setNoCoopReason(NoCoopReason);
			int visitCyc = formObj.optInt("VisitCyc");
			form.setVisitCyc(visitCyc);
			int visitCycNum = formObj.optInt("VisitCycNum");
			form.setVisitCycNum(visitCycNum);
			int visitFreg = formObj.optInt("VisitFreq");
			form.setVisitFreg(visitFreg);
			int cashNum = formObj.optInt("CashierNum");
			form.setCashNum(cashNum);
			String defineArea = formObj.optString("DefineArea");
			if (defineArea == null)
				defineArea = "";
			form.setDefineArea(defineArea);
			String Postalcode = formObj.optString("Postalcode");
			if (Postalcode == null)
				Postalcode = "";
			// Several keys are stored under other names: Postalcode as mail, Town as street,
			// Corporation as boss, BusinessNo as licence, TaxNo as tax and BankAccounts as number.
			form.setMail(Postalcode);
			int AreaID = formObj.optInt("AreaID");
			form.setAreaId(AreaID);
			String Town = formObj.optString("Town");
			form.setStreet(Town);
			String Corporation = formObj.optString("Corporation");
			form.setBoss(Corporation);
			String BusinessNo = formObj.optString("BusinessNo");
			form.setLicence(BusinessNo);
			String TaxNo = formObj.optString("TaxNo");
			form.setTax(TaxNo);
			String Bank = formObj.optString("Bank");
			form.setBank(Bank);
			String BankAccounts = formObj.optString("BankAccounts");
			form.setNumber(BankAccounts);
			String phone = formObj.optString("Phone");
			form.setPhone(phone);
			int defineId = formObj.optInt("DefineChannelID");
			form.setDefineChannel(defineId);
			int kaId = formObj.optInt("KAID");
			form.setKAID(kaId);
			int visitTime = formObj.optInt("MonthVisitedTime");
			form.setMonthVisitedTime(visitTime);
			// 拒访原因
			String rejectReason = formObj.optString("RefuseReason");
			form.setRejectReason(rejectReason);
			int tg = formObj.optInt("TGType");
			form.setTgShop(tg);
			// 有效期
			String beiginTime = formObj.optString("BeginTime");
			form.setStartTime(beiginTime);
			String endTime = formObj.optString("EndTime");
			form.setEndTime(endTime);
			
			String shoparea = formObj.optString("ShopArea");
			form.setShopArea(shoparea);
			String foodarea = formObj.optString("FoodArea");
			form.setFoodArea(foodarea);
			String milkarea = formObj.optString("MilkArea");
			form.setMilkArea(milkarea);
			String foodshelf = formObj.optString("FoodShelf");
			form.setFoodShelf(foodshelf);
			String milkshelf = formObj.optString("MilkShelf");
			form.setMilkShelf(milkshelf);
			
			int isdevelop = formObj.optInt("IsDevelop");
			form.setIsDevelop(isdevelop);
			String orderCommodityID = formObj.optString("OrderCommodityID");
			form.setOrderCommodityID(orderCommodityID);
			int supplyMode = formObj.optInt("SupplyMode");
			form.setSupplyMode(supplyMode);

			int isKA = formObj.optInt("IsKA");
			form.setIsKA(isKA);

			String historyCompetition = formObj.optString("HistoryCompetition");
			form.setHistoryCompetition(historyCompetition);
			int shopType = formObj.optInt("ShopType");
			form.setShopType(shopType);
			int isFactoryFee = formObj.optInt("IsFactoryFee");
			form.setIsFactoryFee(isFactoryFee);

			int s = formObj.optInt("S");
			form.setS(s);
			int x = formObj.optInt("X");
			form.setX(x);
			int y = formObj.optInt("Y");
			form.setY(y);

			// 客户状态
			int state = formObj.optInt("State");
			form.setState(state);

			// 是否拍照捆绑
			int IsTakePhoto = formObj.optInt("IsTakePhoto");
			form.setIsTakePhoto(IsTakePhoto);
			
			String cpcode = formObj.optString("CPCode");
			form.setCPCode(cpcode);
			
			String FranchiserShopCode = formObj.optString("FranchiserShopCode");
			form.setFranchiserShopCode(FranchiserShopCode);
			
			String Sale = formObj.optString("Sale");
			form.setSale(Sale);
			
			String photoIds = formObj.optString("PhotoIds");
			form.setPhotoIds(photoIds);
			
			int shopSource = formObj.optInt("ShopSource");
			form.setShopSource(shopSource);
			
			//是否采集客户的必填信息
			int necessaryConfigID=formObj.optInt("NecessaryConfigID");
			form.setNecessaryConfigID(necessaryConfigID);
			
			//是否采集客户的信息
			int isNeedCollectShopInfo=formObj.optInt("IsNeedCollectShopInfo");
			form.setIsNeedCollectShopInfo(isNeedCollectShopInfo);
			
			//客户性质
			int customerType=formObj.optInt("CustomerType");
			form.setCustomerType(customerType);
			
			//服务方式
			int serverMode = formObj.optInt("ServiceMode");
			form.setServerMode(serverMode);
			
			forms.add(form);
		}
		if (forms.size() > 0) {
			Log.v(TAG,"start shopitem");
			ContentValues cv = new ContentValues();
			String table = "table_dn_queryshopitemack";
			String condition = "shopid=?";
			String namePY;
			for (int i = 0; i < forms.size(); i++) {
				// namesort receives the pinyin form of the full customer name, as produced by
				// GpsUtils.GB2PinyinAllStr.
				namePY = GpsUtils.GB2PinyinAllStr(forms.get(i).getCustomerName());
				
				cv.put("flag", forms.get(i).getFlag());
				cv.put("customercode", forms.get(i)
						.getCustomerCode());
				cv.put("customername", forms.get(i)
						.getCustomerName());
				cv.put("shortname", forms.get(i).getShortName());
				cv.put("vt", forms.get(i).getVT());
				cv.put("shopid", forms.get(i).getShopID());
				cv.put("channelid", forms.get(i)
						.getChannelID());
				cv.put("policyid", forms.get(i).getPolicyID());
				cv.put("responsableman", forms.get(i)
						.getResponsableMan());
				cv.put("linkmobile", forms.get(i)
						.getLinkMobile());
				cv.put("customeraddress", forms.get(i)
						.getCustomerAddress());
				cv.put("pointid", forms.get(i).getPointID());
				cv.put("strfranchiserid", forms.get(i)
						.getStrFranchiserID());
				cv.put("strdeliverid", forms.get(i)
						.getStrDeliverID());
				cv.put("secondedeliver", forms.get(i).getStrSecondDeliverID());
				cv.put("delivertype", forms.get(i).getDeliverType());
				cv.put("franchisername", forms.get(i)
						.getFranchiserName());
				cv.put("strcommodityid", forms.get(i)
						.getStrCommodityID());
				cv.put("type", forms.get(i).getType());
				cv.put("area", forms.get(i).getArea());
				cv.put("cooperation", forms.get(i)
						.getCooperation());
				cv.put("nocoopreason", forms.get(i).getNoCoopReason());
				cv.put("visitcyc", forms.get(i).getVisitCyc());
				cv.put("visitcycnum", forms.get(i)
						.getVisitCycNum());
				cv.put("visitfreg", forms.get(i).getVisitFreg());
				cv.put("definearea", forms.get(i).getDefineArea());
				cv.put("cashnum", forms.get(i).getCashNum());
				cv.put("phone", forms.get(i).getPhone());
				cv.put("definechannel", forms.get(i)
						.getDefineChannel());
				cv.put("linkage", forms.get(i).getKAID());
				cv.put("monthvisitedtime", forms.get(i)
						.getMonthVisitedTime());
				cv.put("rejectreason", forms.get(i).getRejectReason());
				cv.put("tgtype", forms.get(i).getTgShop());
				cv.put("starttime", forms.get(i).getStartTime());
				cv.put("endtime", forms.get(i).getEndTime());
				cv.put("state", forms.get(i).getState());
				cv.put("shoparea", forms.get(i).getShopArea());
				cv.put("foodarea", forms.get(i).getFoodArea());
				cv.put("milkarea", forms.get(i).getMilkArea());
				cv.put("foodshelf", forms.get(i).getFoodShelf());
				cv.put("milkshelf", forms.get(i).getMilkShelf());
				cv.put("isdevelop", forms.get(i).getIsDevelop());
				cv.put("ordercommodityid", forms.get(i)
						.getOrderCommodityID());
				cv.put("supplymode", forms.get(i).getSupplyMode());
				cv.put("iska", forms.get(i).getIsKA());
				cv.put("s", forms.get(i).getS());
				cv.put("x", forms.get(i).getX());
				cv.put("y", forms.get(i).getY());
				cv.put("necessaryconfigid", forms.get(i).getNecessaryConfigID());
				

				cv.put("areaid", forms.get(i).getAreaId());
				cv.put("bank", forms.get(i).getBank());
				cv.put("boss", forms.get(i).getBoss());
				cv.put("mail", forms.get(i).getMail());
				cv.put("licence", forms.get(i).getLicence());
				cv.put("number", forms.get(i).getNumber());
				cv.put("street", forms.get(i).getStreet());
				cv.put("tax", forms.get(i).getTax());
				cv.put("HistoryCompetition", forms.get(i)
						.getHistoryCompetition());
				cv.put("shoptype", forms.get(i).getShopType());
				cv.put("shfactoryfee", forms.get(i).getIsFactoryFee());
				cv.put("IsTakePhoto", forms.get(i).getIsTakePhoto());
				// Every shop written from this response gets IsNewAddShop set to 0, on insert and
				// on update alike.
				cv.put("IsNewAddShop", 0);
				cv.put("cpcode", forms.get(i).getCPCode());
				cv.put("franchisershopcode", forms.get(i).getFranchiserShopCode());
				cv.put("sale", forms.get(i).getSale());
				cv.put("photoids", forms.get(i).getPhotoIds());
				cv.put("shopsource", forms.get(i).getShopSource());
				cv.put("namesort", namePY);
				cv.put("IsNeedCollectShopInfo", forms.get(i).getIsNeedCollectShopInfo());
				cv.put("customertype", forms.get(i).getCustomerType());
				cv.put("servermode", forms.get(i).getServerMode());
				// Because cv holds every column put above, an update of an existing shop rewrites
				// all of them with the values from this response.
				if (BaseInfoReferUtil.isExistbyId(db,
						table, "shopid",
						forms.get(i).getShopID())) {

					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(forms.get(i).getShopID());

					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			// Shops marked 3 are removed after the loop, including ones this call inserted.
			Database.delete(db, table, condition1, condition1Arg);
		}

	}
	
	/**
	 * @Title: parserNecessaryConfig
	 * @Description:保存客户是否采集的配置信息
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserNecessaryConfig(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Accepts a null array, in which case nothing is upserted. The flag-3 delete after the
		// block runs in every case, unlike handlers that only delete inside their non-empty
		// branch.
		ArrayList<NecessaryConfigInfo> necessaryConfigInfos = new ArrayList<NecessaryConfigInfo>();
		if(formArr!=null)
		{
			for (int j = 0; j < formArr.length(); j++) {
				NecessaryConfigInfo configInfo = new NecessaryConfigInfo();
				JSONObject formObj = formArr.getJSONObject(j);
				int configId=formObj.optInt("ConfigID");
				configInfo.setConfigID(configId);
				String commodityDetail=formObj.optString("CommodityDetail");
				configInfo.setCommodityDetail(commodityDetail);
				int flag=formObj.optInt("Flag");
				configInfo.setFlag(flag);
				
				necessaryConfigInfos.add(configInfo);
			}
		}
		String table = "table_dn_glj_querynecessaryconfigack";
		if (necessaryConfigInfos.size() > 0) {
			ContentValues cv = new ContentValues();
			
			String condition = "configid=?";
			for (int i = 0; i < necessaryConfigInfos.size(); i++) {				
				// cv is reused; each config sets the same three keys before the upsert keyed by
				// configid.
				cv.put("configid", necessaryConfigInfos.get(i).getConfigID());
				cv.put("commoditydetail", necessaryConfigInfos.get(i).getCommodityDetail());
				cv.put("flag", necessaryConfigInfos.get(i).getFlag());
				if (BaseInfoReferUtil.isExistbyId(db,
						table,"configid",
						necessaryConfigInfos.get(i).getConfigID())) {

					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(necessaryConfigInfos.get(i).getConfigID());

					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
		}
		String condition1 = "flag=?";
		String[] condition1Arg = new String[1];
		condition1Arg[0] = "3";
		Database.delete(db, table, condition1,condition1Arg);
	}
	
	/**
	 * @Title: parserSelfInfo
	 * @Description: 保存个人信息
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserSelfInfo(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Upserts the user's own profile rows keyed by id, then removes rows with flag 3.
		// BannerPhotoIDs and Vacation are stored as the strings received.
		ArrayList<SelfInfoItem> selfInfos = new ArrayList<SelfInfoItem>();
		for (int j = 0; j < formArr.length(); j++) {
			SelfInfoItem selfInfo = new SelfInfoItem();
			JSONObject formObj = formArr.getJSONObject(j);
			int personId=formObj.optInt("ID");
			selfInfo.setPersonId(personId);
			String personName=formObj.optString("Name");
			selfInfo.setPersonName(personName);
			String mobile=formObj.optString("Mobile");
			selfInfo.setMobile(mobile);
			String groupName=formObj.optString("GroupName");
			selfInfo.setGroupName(groupName);
			String classCode=formObj.optString("ClassCode");
			selfInfo.setClassCode(classCode);
			int groupId=formObj.optInt("GroupId");
			selfInfo.setGroupId(groupId);
			String post=formObj.optString("Post");
			selfInfo.setPost(post);
			String photoId=formObj.optString("PhotoId");
			selfInfo.setPhotoId(photoId);
			String bannerPhotoIDs=formObj.optString("BannerPhotoIDs");
			selfInfo.setBannerPhotoIDs(bannerPhotoIDs);
			String vacation=formObj.optString("Vacation");
			selfInfo.setVacation(vacation);
			int postRole=formObj.optInt("PostRole");
			selfInfo.setPostRole(postRole);
			int flag=formObj.optInt("Flag");
			selfInfo.setFlag(flag);
			
			selfInfos.add(selfInfo);
		}
		if (selfInfos.size() > 0) {
			ContentValues cv = new ContentValues();
			String table = "table_dn_query_selfinfo";
			String condition = "id=?";
			for (int i = 0; i < selfInfos.size(); i++) {				
				// All twelve columns are put for each entry, so an update rewrites the whole
				// profile row.
				cv.put("bannerphotoids", selfInfos.get(i).getBannerPhotoIDs());
				cv.put("classcode", selfInfos.get(i).getClassCode());
				cv.put("flag", selfInfos.get(i).getFlag());
				cv.put("groupid", selfInfos.get(i).getGroupId());
				cv.put("groupname", selfInfos.get(i).getGroupName());
				cv.put("mobile", selfInfos.get(i).getMobile());
				cv.put("name", selfInfos.get(i).getPersonName());
				cv.put("photoid", selfInfos.get(i).getPhotoId());
				cv.put("post", selfInfos.get(i).getPost());
				cv.put("postrole", selfInfos.get(i).getPostRole());
				cv.put("vacation", selfInfos.get(i).getVacation());
				cv.put("id", selfInfos.get(i).getPersonId());
				if (BaseInfoReferUtil.isExistbyId(db,
						table,"id",
						selfInfos.get(i).getPersonId())) {

					String selectionArgs[] = new String[1];
					selectionArgs[0] = String.valueOf(selfInfos.get(i).getPersonId());

					Database.update(db, table, cv, condition, selectionArgs);
				} else {
					Database.insert(db, table, cv);
				}
			}
			String condition1 = "flag=?";
			String[] condition1Arg = new String[1];
			condition1Arg[0] = "3";
			Database.delete(db, table, condition1,condition1Arg);
		}
	}

	/**
	 * 保存路线数据
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserRoute(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Rebuilds the weekly route table. The table is cleared and every route inserted, then
		// LoadTempRoute fills today's route from temporary arrangements when needed, and shops
		// added on the device today are merged into today's route string. formArr must not be
		// null, because its length is read directly.
		ArrayList<FormRoute> forms = new ArrayList<FormRoute>();
		for (int j = 0; j < formArr.length(); j++) {
			FormRoute form = new FormRoute();
			JSONObject formObj = formArr.getJSONObject(j);
			int weekType = formObj.optInt("WeekType");
			form.setWeekType(weekType);
			int routeID = formObj.optInt("ID");
			form.setRouteID(routeID);
			String dateTime = formObj.optString("DateTime");
			form.setDateTime(dateTime);
			String strShopID = formObj.optString("StrShopID");
			form.setStrShopID(strShopID);
			int isVehicleGo = formObj.optInt("IsVehicleGo");
			form.setIsVehicleGo(isVehicleGo);
			String strVD = formObj.optString("StrVD");
			form.setStrVD(strVD);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			String name=formObj.optString("Name");
			form.setName(name);
			forms.add(form);
		}
		// The clear happens even when the array is empty, so an empty response removes all stored
		// routes before the temporary routes are loaded.
		localdb.clearTable(db, "table_dn_queryrouteack");
		ContentValues cv = new ContentValues();
		String table = "table_dn_queryrouteack";
		String condition = "weektype=?";
			
		for (int i = 0; i < forms.size(); i++) {
			cv.put("flag", forms.get(i).getFlag());
			cv.put("isvehiclego", forms.get(i).getIsVehicleGo());
			cv.put("datetime", forms.get(i).getDateTime());
			cv.put("routeid", forms.get(i).getRouteID());
			cv.put("strshopid", forms.get(i).getStrShopID());
			cv.put("strvd", forms.get(i).getStrVD());
			// WeekType 0 is stored as 7; any other value is kept. For example, a route sent with
			// WeekType 0 is saved under weektype 7.
			int week = (forms.get(i).getWeekType() == 0) ? 7 : forms.get(i).getWeekType();
			cv.put("weektype", week);
			cv.put("name", forms.get(i).getName());
			Database.insert(db, table, cv);
		}
		//加载临时路线
		LoadTempRoute();
		//判断是否有新增客户，有则需要进行一次合并
		Cursor cur = db.query(true, "addnewshop_msg", null, null, null,
				null, null, null, null);
		
		// The merge runs only when addnewshop_msg has rows. isWeekdayExist first refreshes shopStr
		// with today's stored route, and newStr starts from that value.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			//判断是否有当前星期几的路线，有则将本日的新增客户合并到路线里，没有则创建
			isWeekdayExist(GpsUtils.getWeekday());
			String newStr=shopStr;
			do {
				// Rows with opertype 1, or with isjoinroute other than 1, are skipped. In a
				// do-while, continue jumps to the moveToNext condition, so the cursor still
				// advances.
				int opertype = cur.getInt(cur.getColumnIndex("opertype"));
				int isjoinroute = cur.getInt(cur.getColumnIndex("isjoinroute"));
				if(opertype==1||isjoinroute!=1){
					continue;
				}
				String time = cur.getString(cur.getColumnIndex("time"));
				int id = cur.getInt(cur.getColumnIndex("shopid"));
				int previd=cur.getInt(cur.getColumnIndex("prev_shopid"));
				int nextid=cur.getInt(cur.getColumnIndex("next_shopid"));
				// Only shops added today are placed. CrmUtils.insertShopId receives the current
				// string, the new shop and its recorded neighbours, and returns a new string that
				// feeds the next iteration.
				if (GpsUtils.isTimeownToday(time)) {
					newStr = CrmUtils.insertShopId(newStr,id,nextid,previd);
				}
			} while (cur.moveToNext());
			// A non-empty merged string is written back. It updates today's row when shopStr
			// showed that row had a route; otherwise a new row is inserted with only strshopid and
			// weektype.
			if (newStr.length() > 0) {
				ContentValues strCv = new ContentValues();
				strCv.put("strshopid", newStr);
				strCv.put("weektype",GpsUtils.getWeekday());
				if(shopStr.length()>0)
				{
					String[] selectionargs=new String[1];
					selectionargs[0]=String.valueOf(GpsUtils.getWeekday());
					Database.update(db, table, strCv, condition, selectionargs);
				}
				else{
					Database.insert(db, table, strCv);
				}
			}

		} 
		if (cur != null)
			cur.close();

	}
	/**
	 * @Title: parserRoute2
	 * @Description: 保存路线数据
	 * @param db
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserRoute2(SQLiteDatabase db, Database localdb,
			JSONArray formArr) throws JSONException {
		// Newer route format: each entry has a cycle Type, a Date whose weekday GpsUtils.getWeek
		// computes, a number No and the shop string. Unlike parserRoute, the table is cleared only
		// when at least one entry is present.
		ArrayList<FormRoute> forms = new ArrayList<FormRoute>();
		for (int j = 0; j < formArr.length(); j++) {
			FormRoute form = new FormRoute();
			JSONObject formObj = formArr.getJSONObject(j);
			int cycletype = formObj.optInt("Type");
			form.setType(cycletype);
			String date = formObj.optString("Date");
			form.setDate(date);
			int weekType = GpsUtils.getWeek(date);
			form.setWeekType(weekType);
			int number = formObj.optInt("No");
			form.setNumber(number);
			String strShopID = formObj.optString("StrShopID");
			form.setStrShopID(strShopID);
			forms.add(form);
		}
			if (forms.size() > 0) {
				Log.v(TAG,"start  route2 ");
				localdb.clearTable(db, "table_dn_queryrouteack");		//清空原有路线表
				
				ContentValues cv = new ContentValues();
				String table = "table_dn_queryrouteack";
				String condition = "weektype=?";
					
				for (int i = 0; i < forms.size(); i++) {
					cv.put("type", forms.get(i).getType());
					cv.put("date", forms.get(i).getDate());
					cv.put("strshopid", forms.get(i).getStrShopID());
					cv.put("no", forms.get(i).getNumber());
					// A weekday of 0 from getWeek is stored as 7, as in parserRoute.
					int week = (forms.get(i).getWeekType() == 0) ? 7 : forms.get(i).getWeekType();
					cv.put("weektype", week);
					
					Database.insert(db, table, cv);
				}
				
				// Today's route is filled from the temporary arrangement table only after all
				// server routes are inserted, so a server route for today that is non-empty takes
				// precedence.
				LoadTempRoute();
				//判断是否有新增客户，有则需要进行一次合并
				Cursor cur = db.query(true, "addnewshop_msg", null, null, null,
						null, null, null, null);
				
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					//判断是否有当前星期几的路线，有则将本日的新增客户合并到路线里，没有则创建
					isWeekdayExist(GpsUtils.getWeekday());
					String newStr=shopStr;
					do {
						// The merge matches parserRoute, except that isjoinroute is not checked;
						// only rows with opertype 1 are skipped.
						int opertype = cur.getInt(cur.getColumnIndex("opertype"));
						if(opertype==1){
							continue;
						}
						String time = cur.getString(cur.getColumnIndex("time"));
						int id = cur.getInt(cur.getColumnIndex("shopid"));
						int nextid = cur.getInt(cur.getColumnIndex("next_shopid"));
						int prevId = cur.getInt(cur.getColumnIndex("prev_shopid"));
						if (GpsUtils.isTimeownToday(time)) {
							newStr = CrmUtils.insertShopId(newStr,id,nextid,prevId);
						}
					} while (cur.moveToNext());
					if (newStr.length() > 0) {
						ContentValues strCv = new ContentValues();	//把新的路线保存起来
						strCv.put("strshopid", newStr);
						strCv.put("weektype",GpsUtils.getWeekday());
						
						// As in parserRoute, an update is chosen when today's stored route string
						// was non-empty, and an insert otherwise.
						if(shopStr.length()>0)
						{
							String[] selectionargs=new String[1];
							selectionargs[0]=String.valueOf(GpsUtils.getWeekday());
							Database.update(db, table, strCv, condition, selectionargs);
						}
						else{
							Database.insert(db, table, strCv);
						}
					}

				} 
				if (cur != null)
					cur.close();
		}
	}
	
	/**
	 * @Title: isWeekdayExist
	 * @Description: 判断星期的路线是否存在，存在将路线保存起来
	 * @param weekday
	 * @return
	 */
	private boolean isWeekdayExist(int weekday){
		// When a route exists for the weekday, returns true and copies the strshopid of the first
		// matching row into shopStr. Otherwise returns false and leaves shopStr unchanged. Both
		// route parsers ignore the return value and rely only on shopStr.
		boolean retValue=true;
		Cursor cur = sqLiteDatabase.query(true, "table_dn_queryrouteack", null, "weektype=?", 
				new String[] { String.valueOf(weekday) }, null, null, null, null);
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			shopStr=cur.getString(cur.getColumnIndex("strshopid"));
			cur.close();
		}
		else
		{
			if(cur!=null)
				cur.close();
			retValue=false;
		}
		
		return retValue;
	}
	
	/**
	 * @Title: isVisitedShopExist
	 * @Description: 检查客户是否已拜访
	 * @param shopid
	 * @param startTime
	 * @param isNeedJudgeTime
	 * @return
	 */
		private boolean isVisitedShopExist(int shopid,String startTime,Boolean isNeedJudgeTime) {
			// Matches a shop by either shopid or newshopid. When isNeedJudgeTime is true, the
			// start time must also match exactly as text. isNeedJudgeTime is unboxed, so it must
			// not be null.
			String selection;
			String[] selectionArgs;
			if(isNeedJudgeTime){
				selection = "(shopid=? or newshopid=?) and starttime=?";
				selectionArgs = new String[] { String.valueOf(shopid),String.valueOf(shopid),startTime };
			}
			else{
				selection = "shopid=? or newshopid=?";
				selectionArgs = new String[] { String.valueOf(shopid),String.valueOf(shopid) };
			}
			return BaseInfoReferUtil.isExistByCondition(sqLiteDatabase, "visitedshop_msg", selection, selectionArgs);

		}
		
		/**
		 * @Title: isVisitedShopExist
		 * @Description: 检查客户今日是否已拜访
		 * @param shopid
		 * @return
		 */

			private boolean isVisitedShopExist(int shopid) {

				   // A shop counts as visited today only if some row for it, found by shopid or
				   // newshopid, has a visit type that VisitDataUtil.isVisitRight accepts and a
				   // starttime that GpsUtils.isTimeownToday reports as today. The first such row
				   // closes the cursor and returns true; continue in the do-while still advances
				   // to the next row.
				   Cursor cur = sqLiteDatabase.query(true, "visitedshop_msg", null, "shopid=? or newshopid=?",
						   new String[] { String.valueOf(shopid),String.valueOf(shopid) }, null,
							null, null, null);
				
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						int visitType = cur.getInt(cur
								.getColumnIndex("visittype"));
						
						
						if (!VisitDataUtil.isVisitRight(visitType))
							continue;

						String time = cur.getString(cur
								.getColumnIndex("starttime"));

						if (GpsUtils.isTimeownToday(time)) {
							cur.close();
							return true;
						}
					} while (cur.moveToNext());
				}
				if (cur != null)
					cur.close();
				return false;

			}

	/**
	 * @Title: isSatrapExist
	 * @Description: 判断日期是否有保存记录,有则返回log日期，没有返回""
	 * @param personID
	 * @param type
	 * @return
	 */
	private String isSatrapExist(int personID,int type){
		// Returns the time column of the first plan row for the person and type. It returns an
		// empty string when no row exists or when the query throws; the exception is swallowed, so
		// callers treat a failed query as no plan.
		String time="";
		Cursor cur=null;
		try{
		cur=sqLiteDatabase.query(
				true, "table_dn_satrapplan", null, "personid=? and type=?", new String[] { String.valueOf(personID) ,String.valueOf(type)}, null, null, null, null);
		}catch(Exception e){
			if(cur!=null)
				cur.close();
			cur=null;
		}
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			time=cur.getString(cur.getColumnIndex("time"));
			cur.close();
		}
		else{
			if(cur!=null)
				cur.close();
			cur=null;
		}
		return time;
	}
	
	private void LoadTempRoute(){
		//加载今日临时路线
		//查询数据库当前路线是否为空
		//若为空或不存在，则由临时路线生成本日路线
		Cursor cur=sqLiteDatabase.query(true, "table_dn_queryrouteack", null, "weektype=?", 
				new String[]{String.valueOf(GpsUtils.getWeekday())}, null, null, null, null);
		// Collects shop IDs from table_temp_arrange_queryshopitemack for today's weekday and joins
		// them with semicolons, with no trailing separator. For example, IDs 12, 34 and 56 become
		// "12;34;56".
		ArrayList<String> shopID=new ArrayList<String>();
		String condition="weektype=?";		
		String[] conditionArgs=new String[1];
		conditionArgs[0]=String.valueOf(GpsUtils.getWeekday());
		// Temporary shops are used in two cases: today's route row exists but its strshopid is
		// empty, or no row for today exists at all. A stored route for today that is non-empty is
		// left unchanged.
		if(cur!=null&&cur.getCount()>0){
			cur.moveToFirst();
			String route=cur.getString(cur.getColumnIndex("strshopid"));
			
			if(route.length()==0){
				//本日路线为空，则读取临时路线
				Cursor cur1=sqLiteDatabase.query(true, "table_temp_arrange_queryshopitemack", null, 
						"weekday=?", new String[]{String.valueOf(GpsUtils.getWeekday())}, null, null, null, null);
				if(cur1!=null&&cur1.getCount()>0){
					cur1.moveToFirst();
					do {
						 shopID.add(cur1.getInt(cur1.getColumnIndex("shopid"))+"");
					} while (cur1.moveToNext());
					String shopIDstr="";
					for (int i = 0; i < shopID.size(); i++) {
						if(i==shopID.size()-1)
							shopIDstr+=shopID.get(i);
						else{
							shopIDstr+=shopID.get(i)+";";
						}
							
					}
					// The generated route is written with type 2 and no 1. It updates today's row
					// if one exists and inserts one otherwise; a weekday of 0 is written as 7, as
					// in the route parsers.
					ContentValues cv=new ContentValues();
					cv.put("type", 2);
					cv.put("strshopid", shopIDstr);
					cv.put("no", 1);
					cv.put("weektype", GpsUtils.getWeekday()==0?7:GpsUtils.getWeekday());
					Cursor cur2=sqLiteDatabase.query(true, "table_dn_queryrouteack", null, condition, conditionArgs, null, null, null, null);
					if(cur2!=null&&cur2.getCount()>0){
						Database.update(sqLiteDatabase, "table_dn_queryrouteack", cv, condition, conditionArgs);
					}
					else{
						Database.insert(sqLiteDatabase, "table_dn_queryrouteack", cv);
					}
					if(cur2!=null)
						cur2.close();
				}
				if(cur1!=null)
					cur1.close();
			}
		}
		else{
			//路线表找不到本日路线，则直接从临时路线读取
			Cursor cur1=sqLiteDatabase.query(true, "table_temp_arrange_queryshopitemack", null, "weekday=?", new String[]{String.valueOf(GpsUtils.getWeekday())}, null, null, null, null);
			// Same build-and-write steps as the empty-route branch above. Nothing is written when
			// the temporary table has no shops for today.
			if(cur1!=null&&cur1.getCount()>0){
				cur1.moveToFirst();
				do {
					 shopID.add(cur1.getInt(cur1.getColumnIndex("shopid"))+"");
				} while (cur1.moveToNext());
				
				String shopIDstr="";
				for (int i = 0; i < shopID.size(); i++) {
					if(i==shopID.size()-1)
						shopIDstr+=shopID.get(i);
					else{
						shopIDstr+=shopID.get(i)+";";
					}
						
				}
				ContentValues cv=new ContentValues();
				cv.put("type", 2);
				cv.put("strshopid", shopIDstr);
				cv.put("no", 1);
				cv.put("weektype", GpsUtils.getWeekday()==0?7:GpsUtils.getWeekday());
				Cursor cur2=sqLiteDatabase.query(true, "table_dn_queryrouteack", null, condition, conditionArgs, null, null, null, null);
				if(cur2!=null&&cur2.getCount()>0){
					Database.update(sqLiteDatabase, "table_dn_queryrouteack", cv, condition, conditionArgs);
				}
				else{
					Database.insert(sqLiteDatabase, "table_dn_queryrouteack", cv);
				}
				if(cur2!=null)
					cur2.close();
			}
			if(cur1!=null)
				cur1.close();
		}
		if(cur!=null)
			cur.close();
	}

	/**
	 * 保存拜访方案
	 * @param db
	 * @param localdb
	 * @param obj
	 * @throws JSONException
	 */
	private void parserVisitScheme(SQLiteDatabase db, Database localdb, JSONObject obj)
			throws JSONException {
		// Reads the body directly because schemes are nested: each scheme holds steps and each
		// step holds fields, written to three tables. ack 0 stops before touching the tables or
		// the time version. ack 2 empties all three tables first for a full reload. Any other
		// value upserts into what is already stored.
		JSONObject databody = obj.optJSONObject("B"); 
		Log.v(TAG,"parser visit scheme"+databody.toString());
		int ackType = databody.optInt("ack");
		if(ackType == 0){
			Log.v(TAG,"parser visit scheme ack fail");
			return;
		}else if(ackType == 2){
			Log.v(TAG,"parser visit scheme ack 2 clear");
			localdb.clearTable(db, "table_dn_queryvisitscheme");
			localdb.clearTable(db, "table_dn_queryvisitstep");
			localdb.clearTable(db, "table_dn_queryvisitfield");
		}
		String timeVersion = databody.optString("timeStamp");
		JSONArray form = databody.optJSONArray("schemes");
		for(int i = 0; i < form.length(); i++){
			ContentValues cv = new ContentValues();
			JSONObject schemeObj = form.getJSONObject(i);
			int schemeId = schemeObj.optInt("schemeId");
			cv.put("schemeid", schemeId);
			cv.put("rightcode", schemeObj.optString("rightCode"));
			cv.put("channelid", schemeObj.optString("channelId"));
			cv.put("isroutevisit", schemeObj.optInt("isRouteVisit"));
			cv.put("name", schemeObj.optString("name"));
			cv.put("cantempvisit", schemeObj.optInt("canTempVisit"));
			cv.put("cangtemproute", schemeObj.optInt("canTempRoute"));
			cv.put("canrandomvisit", schemeObj.optInt("canRandomVisit"));
			cv.put("canleap", schemeObj.optInt("canLeap"));
			cv.put("canrepeat", schemeObj.optInt("canRepeat"));
			cv.put("isstepseq", schemeObj.optInt("isStepSeq"));
			cv.put("shoprange", schemeObj.optInt("shopRange"));
			cv.put("shopsource", schemeObj.optInt("shopSource"));
			
			// Schemes are upserted by schemeid, steps by stepid and fields by markid alone. The
			// parent IDs are stored but are not part of the key, so a step or field ID reused
			// under another scheme overwrites the earlier row.
			if(BaseInfoReferUtil.isExistbyId(db, "table_dn_queryvisitscheme", "schemeid", schemeId)){
				String condition = "schemeid=?";
				String args[] = new String[1];
				args[0] = String.valueOf(schemeId);
				Database.update(db, "table_dn_queryvisitscheme", cv, condition, args);
			}else{
				Database.insert(db, "table_dn_queryvisitscheme", cv);
			}
			
			// The steps and fields arrays are read without null checks, so every scheme must carry
			// a steps array and every step a fields array.
			JSONArray stepArray = schemeObj.optJSONArray("steps");

			for(int j = 0; j < stepArray.length(); j++){
				ContentValues cv1 = new ContentValues();
				
				JSONObject stepobj = stepArray.getJSONObject(j);
				int stepid = stepobj.optInt("id");
				cv1.put("schemeid", schemeId);
				cv1.put("stepid", stepid);
				cv1.put("name", stepobj.optString("name"));
				cv1.put("execclaim", stepobj.optInt("execClaim"));
				
				if(BaseInfoReferUtil.isExistbyId(db, "table_dn_queryvisitstep", "stepid", stepid)){
					String condition = "stepid=?";
					String args[] = new String[1];
					args[0] = String.valueOf(stepid);
					Database.update(db, "table_dn_queryvisitstep", cv1, condition, args);
				}else{
					Database.insert(db, "table_dn_queryvisitstep", cv1);
				}
				
				JSONArray fieldArray = stepobj.optJSONArray("fields");
				for(int k = 0; k < fieldArray.length(); k++){
					ContentValues cv2 = new ContentValues();
					JSONObject fieldobj = fieldArray.getJSONObject(k);
					String markid = fieldobj.optString("markId");
					cv2.put("schemeid", schemeId);
					cv2.put("stepid", stepid);
					cv2.put("markid", markid);
					cv2.put("name", fieldobj.optString("name"));
					cv2.put("type", fieldobj.optString("type"));
					cv2.put("args", fieldobj.optString("args"));
					
					if(BaseInfoReferUtil.isExistbyStr(db, "table_dn_queryvisitfield", "markid", markid)){
						String condition = "markid=?";
						String args[] = new String[1];
						args[0] = String.valueOf(markid);
						Database.update(db, "table_dn_queryvisitfield", cv2, condition, args);
					}else{
						Database.insert(db, "table_dn_queryvisitfield", cv2);
					}
				}
			}
		}
		// After all schemes, the VISITSCHEME time-version row takes the body's timeStamp. If that
		// key is absent, optString gives an empty string, and that is what is stored.
		String table = "table_timeversion";
		String condition = "NO=?";
		String[] args = new String[1];
		args[0] = String.valueOf(TimeVertionType.VISITSCHEME.ordinal());
		
		ContentValues cv = new ContentValues();
		cv.put("time", timeVersion);
		Database.update(db, table, cv, condition, args);
	}
	
	/**
	 * 保存客户属性方案
	 * @param db
	 * @param localdb
	 * @param obj
	 * @throws JSONException
	 */
	private void parserShopScheme(SQLiteDatabase db, Database localdb, JSONObject obj)
			throws JSONException {
		// Two arrays share one table. Entries under "fix" are stored with type 0; entries under
		// "defined" with type 1 plus ctrltype and args. Both are upserted by markid, so a markid
		// present in both lists ends with the defined version, which is written second. ack 0
		// returns early, and ack 2 clears the table first.
		String table = "table_dn_queryshopscheme";
		String condition = "markid=?";
		JSONObject databody = obj.optJSONObject("B"); 
		Log.v(TAG,"parser shop scheme"+databody.toString());
		int ackType = databody.optInt("ack");
		if(ackType == 0){
			Log.v(TAG,"parser shop scheme ack fail");
			return;
		}else if(ackType == 2){
			Log.v(TAG,"parser shop scheme ack 2 clear");
			localdb.clearTable(db, "table_dn_queryshopscheme");
		}
		String timeVersion = databody.optString("timeStamp");
		JSONArray form = databody.optJSONArray("fix");
		for(int i = 0; i < form.length(); i++){
			ContentValues cv = new ContentValues();
			JSONObject formObj = form.getJSONObject(i);
			cv.put("name", formObj.optString("name"));
			cv.put("canmodify", formObj.optInt("canModify"));
			cv.put("ismust", formObj.optInt("isMust"));
			cv.put("isshow", formObj.optInt("isShow"));
			cv.put("markid", formObj.optString("markId"));
			cv.put("showno", formObj.optInt("showNo"));
			cv.put("type", 0);
			if(BaseInfoReferUtil.isExistbyStr(db, "table_dn_queryshopscheme", "markid", formObj.optString("markId"))){
				String args[] = new String[1];
				args[0] = formObj.optString("markId");
				Database.update(db, table, cv, condition, args);
			}else{
				Database.insert(db, table, cv);
			}
		}
		
		// The "defined" array is read without a null check, so the body must carry it as well as
		// "fix".
		form = databody.optJSONArray("defined");
		for(int i = 0; i < form.length(); i++){
			ContentValues cv = new ContentValues();
			JSONObject formObj = form.getJSONObject(i);
			cv.put("name", formObj.optString("name"));
			cv.put("canmodify", formObj.optInt("canModify"));
			cv.put("ismust", formObj.optInt("isMust"));
			cv.put("isshow", formObj.optInt("isShow"));
			cv.put("markid", formObj.optString("markId"));
			cv.put("showno", formObj.optInt("showNo"));
			cv.put("type", 1);
			cv.put("ctrltype", formObj.optString("type"));
			cv.put("args", formObj.optString("args"));
			
			if(BaseInfoReferUtil.isExistbyStr(db, "table_dn_queryshopscheme", "markid", formObj.optString("markId"))){
				String args[] = new String[1];
				args[0] = formObj.optString("markId");
				Database.update(db, table, cv, condition, args);
			}else{
				Database.insert(db, table, cv);
			}
		}
		
		// Stamps the SHOPSCHEME time-version row with the body's timeStamp once both arrays are
		// stored.
		table = "table_timeversion";
		condition = "NO=?";
		String[] args = new String[1];
		args[0] = String.valueOf(TimeVertionType.SHOPSCHEME.ordinal());
		
		ContentValues cv = new ContentValues();
		cv.put("time", timeVersion);
		Database.update(db, table, cv, condition, args);
	}
	
	/**
	 * 保存定制的客户
	 * @param db
	 * @param localdb
	 * @param obj
	 * @throws JSONException
	 */
	private void parserDefinedShop(SQLiteDatabase db, Database localdb, JSONObject obj)
			throws JSONException {
		// Writes shops straight into the main shop table, keyed by shopid. ack 0 returns early.
		// ack 2 is only logged and does not clear the table, so existing shops remain.
		String table = "table_dn_queryshopitemack";
		String condition = "shopid=?";
		JSONObject databody = obj.optJSONObject("B"); 
		Log.v(TAG,"parser shop scheme"+databody.toString());
		int ackType = databody.optInt("ack");
		if(ackType == 0){
			Log.v(TAG,"parser shop ack fail");
			return;
		}else if(ackType == 2){
			Log.v(TAG,"parser shop scheme ack 2 clear");
		}
		String timeVersion = databody.optString("timeStamp");
		JSONArray form = databody.optJSONArray("items");
		for(int i = 0; i < form.length(); i++){
			ContentValues cv = new ContentValues();
			JSONObject formObj = form.getJSONObject(i);
			cv.put("s", formObj.optInt("s"));
			cv.put("shopid", formObj.optInt("id"));
			cv.put("customername", formObj.optString("customerName"));
			// shortname repeats customerName. The single franchiserId and deliverId are turned
			// into strings for the list columns, so a missing ID is stored as "0".
			cv.put("shortname", formObj.optString("customerName"));
			cv.put("linkmobile", formObj.optString("linkMobile"));
			cv.put("responsableman", formObj.optString("linkMan"));
			cv.put("areaid", formObj.optInt("countyId"));
			cv.put("customeraddress", formObj.optString("customerAddress"));
			cv.put("street", formObj.optString("street"));
			cv.put("channelid", formObj.optInt("channelId"));
			cv.put("strfranchiserid", Integer.toString(formObj.optInt("franchiserId")));
			cv.put("strdeliverid", Integer.toString(formObj.optInt("deliverId")));
			cv.put("defined", formObj.optString("defined"));
			cv.put("x", formObj.optInt("x"));
			cv.put("y", formObj.optInt("y"));
			
			
			// flag is read with getInt, so an item without it throws and aborts the parse. Flag 3
			// deletes the shop row. Any other flag upserts only the columns listed above, so other
			// columns of an existing shop keep their values.
			if(formObj.getInt("flag") == 3){
				localdb.DeleteDataByCondition(db, "table_dn_queryshopitemack", "shopid", Integer.valueOf(formObj.optInt("id")));
			}else if(BaseInfoReferUtil.isExistbyId(db, "table_dn_queryshopitemack", "shopid", formObj.optInt("id"))){
				String args[] = new String[1];
				args[0] = String.valueOf(formObj.optInt("id"));
				Database.update(db, table, cv, condition, args);
			}else{
				Database.insert(db, table, cv);
			}
		}
		// Stamps the SHOPITEM time-version row with the body's timeStamp after all items.
		table = "table_timeversion";
		condition = "NO=?";
		String[] args = new String[1];
		args[0] = String.valueOf(TimeVertionType.SHOPITEM.ordinal());
		
		ContentValues cv = new ContentValues();
		cv.put("time", timeVersion);
		Database.update(db, table, cv, condition, args);
	}

	/**
	 * @Title: parserCustomScore
	 * @Description: 用户评分
	 * @param sqLiteDatabase
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserCustomScore(SQLiteDatabase sqLiteDatabase, Database localdb,
                                   JSONArray formArr) throws JSONException {
        // Only a non-empty array replaces the table: it is cleared and every entry inserted. Score
        // is read as a double, the other values as ints. One ContentValues is reused because each
        // row sets the same seven keys.
        if(formArr != null && formArr.length() > 0){
            localdb.clearTable(sqLiteDatabase, "table_glj_queryCustomScore");
            ContentValues cv = new ContentValues();
            String table = "table_glj_queryCustomScore";
            for(int i = 0; i < formArr.length(); i++) {
                JSONObject obj = formArr.getJSONObject(i);
                cv.put("TotalScore", obj.optInt("TotalScore"));
                cv.put("Score", obj.optDouble("Score"));
                cv.put("HyperMarket", obj.optInt("HyperMarket"));
                cv.put("SuperMarket", obj.optInt("SuperMarket"));
                cv.put("Market", obj.optInt("Market"));
                cv.put("SmallMarket", obj.optInt("SmallMarket"));
                cv.put("FLAG", obj.optInt("Flag"));
                Database.insert(sqLiteDatabase, table, cv);
            }
        }
    }

	/**
	 * @Title: parserFaceConfig
	 * @Description: 人脸识别配置
	 * @param sqLiteDatabase
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserFaceConfig(SQLiteDatabase sqLiteDatabase, Database localdb,
                                   JSONArray formArr) throws JSONException {
        // Only the first entry is read, and its values go to preferences, not to the database.
        // FaceAccuracy arrives as a percentage and is stored as a fraction, so 85 becomes 0.85f; a
        // missing value becomes 0.
        if(formArr != null && formArr.length() > 0){
            JSONObject obj = formArr.getJSONObject(0);
            int faceRegister = obj.optInt("FaceRegister");
            int visitFaceRecongnize = obj.optInt("VisitFaceRecongnize");
            int signFaceRecongnize = obj.optInt("SignFaceRecongnize");
            int faceAccuracy = obj.optInt("FaceAccuracy");
            int liveDetect = obj.optInt("LiveDetect");
            PrefsSys.setFaceRegister(faceRegister);
            PrefsSys.setVisitFaceRecongnize(visitFaceRecongnize);
            PrefsSys.setSignFaceRecongnize(signFaceRecongnize);
            PrefsSys.setFaceAccuracy((float) (faceAccuracy / 100.0));
            PrefsSys.setLiveDetect(liveDetect);
        }
    }

	/**
	 * @Title: parserCheckTargetDetail
	 * @Description: 检查目标方案
	 * @param sqLiteDatabase
	 * @param localdb
	 * @param formArr
	 * @throws JSONException
	 */
	private void parserCheckTargetDetail(SQLiteDatabase sqLiteDatabase, Database localdb,
                                   JSONArray formArr) throws JSONException {
        // Like parserCustomScore, a non-empty array clears the table and inserts every entry,
        // while an empty or null array leaves the stored rows in place. The reused cv works
        // because each row sets the same four keys.
        if(formArr != null && formArr.length() > 0){
            localdb.clearTable(sqLiteDatabase, "table_glj_queryCheckTargetdetail");
            ContentValues cv = new ContentValues();
            String table = "table_glj_queryCheckTargetdetail";
            for(int i = 0; i < formArr.length(); i++) {
                JSONObject obj = formArr.getJSONObject(i);
                cv.put("CheckRecordID", obj.optInt("CheckRecordID"));
                cv.put("CheckMonth", obj.optInt("CheckMonth"));
                cv.put("CheckRule", obj.optString("CheckRule"));
                cv.put("CheckTarget", obj.optString("CheckTarget"));
                Database.insert(sqLiteDatabase, table, cv);
            }
        }
    }
}
