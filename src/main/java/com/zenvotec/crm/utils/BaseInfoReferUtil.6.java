package com.zenvotec.crm.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.framework.utils.GpsUtils;
import java.util.LinkedList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that read shop and visit records straight from the local SQLite database. Each
 * method closes its own cursor before returning, while the db handle stays with the caller.
 */
public class BaseInfoReferUtil {
	
	/*
	 * 获取发货拜访的数据
	 */
	public static int getDeliverVisitData(int shopid, int visittype, SQLiteDatabase db, LinkedList<VisitDataInfo> uploadlist) {
		// Appends one VisitDataInfo per not-yet-uploaded deliver_visit row to uploadlist without
		// clearing it. It returns how many were appended, which is 0 when none match.
		int uploadnum=0;
		Cursor cur = null;
		// shopid 0 selects every pending row. Any other value is matched against the deliverid
		// column, not a shop column.
		if (shopid == 0) {
			cur = db.query(true, "deliver_visit", null, "isupload=0", null, null, null, null, null);
		} else {
			cur = db.query(true, "deliver_visit", null, "isupload=0 and deliverid="+shopid, null, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				VisitDataInfo visitDataInfo = new VisitDataInfo();
				visitDataInfo.visitType = cur.getInt(cur.getColumnIndex("visittype")); // 拜访类型
				// shopId and newShopId take the argument, not a column, so they are 0 for every
				// row when all pending rows are requested.
				visitDataInfo.shopId = shopid;
				visitDataInfo.newShopId = shopid;
				visitDataInfo.setPlanID(cur.getInt(cur.getColumnIndex("planid")));
				visitDataInfo.setDeliverId(cur.getInt(cur.getColumnIndex("deliverid")));
				// Both positions share one try, so if endpos fails to parse, startpos is not set
				// either, and the row is still added.
				try {
					visitDataInfo.setEndPos(new JSONObject(new String(cur.getBlob(cur.getColumnIndex("endpos")))));
					visitDataInfo.setStartPos(new JSONObject(new String(cur.getBlob(cur.getColumnIndex("startpos")))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				visitDataInfo.setStartTime(cur.getString(cur.getColumnIndex("starttime")));
				visitDataInfo.setEndTime(cur.getString(cur.getColumnIndex("endtime")));
				visitDataInfo.setDeliverSuggest(cur.getString(cur.getColumnIndex("deliverSuggest")));
				visitDataInfo.setProvideStr(cur.getString(cur.getColumnIndex("provide")));
				visitDataInfo.setGoalStr(cur.getString(cur.getColumnIndex("goal")));
				visitDataInfo.setDeliveryStr(cur.getString(cur.getColumnIndex("delivery")));
				visitDataInfo.setStockStr(cur.getString(cur.getColumnIndex("stock")));
				visitDataInfo.setPreDueNum(cur.getString(cur.getColumnIndex("preDueNum")));
				visitDataInfo.setPreDueDispose(cur.getString(cur.getColumnIndex("preDueDispose")));
				visitDataInfo.setComplaintNum(cur.getString(cur.getColumnIndex("complaintNum")));
				visitDataInfo.setComplaintDispose(cur.getString(cur.getColumnIndex("complaintDispose")));
				visitDataInfo.setInterviewSuggest(cur.getString(cur.getColumnIndex("interviewSuggest")));
				visitDataInfo.setMarketStr(cur.getString(cur.getColumnIndex("marketmanage")));
				visitDataInfo.setFinanceStr(cur.getString(cur.getColumnIndex("financemanage")));

				uploadlist.add(visitDataInfo);
				uploadnum++;
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return uploadnum;
	}
	
	/*
	 * 从sqlite里面直接取出商店名称
	 */
	public static String getShopName(SQLiteDatabase db, int shopid) {
		// Returns "" when neither table yields a name for the shop.
		String str = "";
		Cursor cur = null;
		// Positive ids are matched on shopid. Zero and negative ids are matched on the tempshopid
		// column instead.
		if(shopid > 0){
			cur = db.query(true, "table_dn_queryshopitemack", null, "shopid="+shopid, null, null, null, null, null);
		} else {
			cur = db.query(true, "table_dn_queryshopitemack", null, "tempshopid="+shopid, null, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			str = cur.getString(cur.getColumnIndex("shortname"));
		}
		if (cur != null) {
			cur.close();
		}
		
		// The history table is queried only when the first lookup gave an empty name, and it is
		// matched on shopid even for temp ids.
		if (str.length() == 0) {
			cur = db.query(true, "table_dn_queryhistoryshop", null, "shopid="+shopid, null, null, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				str = cur.getString(cur.getColumnIndex("customername"));
			}
			if (cur != null) {
				cur.close();
			}
		}

		return str;
	}
	
	/*
	 * 从sqlite里面直接取出商店详细信息
	 */
	public static FormShopItem getShopDetailInfo(SQLiteDatabase db, int shopid) {
		// Returns null when no row matches; otherwise only the first row is mapped. It uses the
		// same positive-id / tempshopid split as getShopName.
		FormShopItem formShopItem = null;
		Cursor cur = null;
		if(shopid > 0){
			cur = db.query(true, "table_dn_queryshopitemack", null, "shopid="+shopid, null, null, null, null, null);
		} else {
			cur = db.query(true, "table_dn_queryshopitemack", null, "tempshopid="+shopid, null, null, null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			formShopItem = new FormShopItem();
			formShopItem.setShortName(cur.getString(cur.getColumnIndex("shortname"))); // 商店简称
			formShopItem.setArea(cur.getString(cur.getColumnIndex("area")));
			formShopItem.setAreaId(cur.getInt(cur.getColumnIndex("areaid")));
			formShopItem.setBank(cur.getString(cur.getColumnIndex("bank")));
			formShopItem.setBoss(cur.getString(cur.getColumnIndex("boss")));
			formShopItem.setCashNum(cur.getInt(cur.getColumnIndex("cashnum")));
			formShopItem.setChannelID(cur.getInt(cur.getColumnIndex("channelid")));
			formShopItem.setCooperation(cur.getInt(cur.getColumnIndex("cooperation")));
			formShopItem.setCustomerAddress(cur.getString(cur.getColumnIndex("customeraddress")));
			formShopItem.setCustomerCode(cur.getString(cur.getColumnIndex("customercode")));
			formShopItem.setCustomerName(cur.getString(cur.getColumnIndex("customername")));
			formShopItem.setChannelID(cur.getInt(cur.getColumnIndex("channelid")));
			formShopItem.setCooperation(cur.getInt(cur.getColumnIndex("cooperation")));
			formShopItem.setCustomerAddress(cur.getString(cur.getColumnIndex("customeraddress")));
			formShopItem.setCustomerCode(cur.getString(cur.getColumnIndex("customercode")));
			formShopItem.setCustomerName(cur.getString(cur.getColumnIndex("customername")));
			formShopItem.setDefineArea(cur.getString(cur.getColumnIndex("definearea")));
			formShopItem.setFranchiserName(cur.getString(cur.getColumnIndex("franchisername")));
			formShopItem.setDeliverName(cur.getString(cur.getColumnIndex("delivername")));
			formShopItem.setLicence(cur.getString(cur.getColumnIndex("licence")));
			formShopItem.setLinkMobile(cur.getString(cur.getColumnIndex("linkmobile")));
			formShopItem.setMail(cur.getString(cur.getColumnIndex("mail")));
			formShopItem.setNoCoopReason(cur.getString(cur.getColumnIndex("nocoopreason")));
			formShopItem.setNumber(cur.getString(cur.getColumnIndex("number")));
			formShopItem.setPointID(cur.getInt(cur.getColumnIndex("pointid")));
			formShopItem.setPolicyID(cur.getInt(cur.getColumnIndex("policyid")));
			formShopItem.setResponsableMan(cur.getString(cur.getColumnIndex("responsableman")));
			formShopItem.setS(cur.getInt(cur.getColumnIndex("s")));
			formShopItem.setShopID(cur.getInt(cur.getColumnIndex("shopid")));
			formShopItem.setState(cur.getInt(cur.getColumnIndex("state")));
			formShopItem.setStrCommodityID(cur.getString(cur.getColumnIndex("strcommodityid")));
			formShopItem.setStrDeliverID(cur.getString(cur.getColumnIndex("strdeliverid")));
			formShopItem.setStrSecondDeliverID(cur.getString(cur.getColumnIndex("secondedeliver")));
			formShopItem.setDeliverType(cur.getInt(cur.getColumnIndex("delivertype")));
			formShopItem.setStreet(cur.getString(cur.getColumnIndex("street")));
			formShopItem.setStrFranchiserID(cur.getString(cur.getColumnIndex("strfranchiserid")));
			formShopItem.setTax(cur.getString(cur.getColumnIndex("tax")));
			formShopItem.setType(cur.getInt(cur.getColumnIndex("type")));
			formShopItem.setVisitCyc(cur.getInt(cur.getColumnIndex("visitcyc")));
			formShopItem.setVisitCycNum(cur.getInt(cur.getColumnIndex("visitcycnum")));
			formShopItem.setVisitFreg(cur.getInt(cur.getColumnIndex("visitfreg")));
			formShopItem.setVT(cur.getInt(cur.getColumnIndex("vt")));
			formShopItem.setX(cur.getInt(cur.getColumnIndex("x")));
			formShopItem.setY(cur.getInt(cur.getColumnIndex("y")));
			formShopItem.setDistribution(cur.getString(cur.getColumnIndex("distribution")));
			formShopItem.setCompletion(cur.getString(cur.getColumnIndex("completion")));
			formShopItem.setPhone(cur.getString(cur.getColumnIndex("phone")));
			// Column names do not always match setter names: KAID comes from linkage, TgShop from
			// tgtype, StrSecondDeliverID from secondedeliver and IsFactoryFee from shfactoryfee.
			formShopItem.setKAID(cur.getInt(cur.getColumnIndex("linkage")));
			formShopItem.setDefineChannel(cur.getInt(cur.getColumnIndex("definechannel")));
			formShopItem.setMonthVisitedTime(cur.getInt(cur.getColumnIndex("monthvisitedtime")));
			formShopItem.setRejectReason(cur.getString(cur.getColumnIndex("rejectreason")));
			formShopItem.setTgShop(cur.getInt(cur.getColumnIndex("tgtype")));
			formShopItem.setStartTime(cur.getString(cur.getColumnIndex("starttime")));
			formShopItem.setEndTime(cur.getString(cur.getColumnIndex("endtime")));
			formShopItem.setSupplyMode(cur.getInt(cur.getColumnIndex("supplymode")));
			formShopItem.setShopArea(cur.getString(cur.getColumnIndex("shoparea")));
			formShopItem.setFoodArea(cur.getString(cur.getColumnIndex("foodarea")));
			formShopItem.setMilkArea(cur.getString(cur.getColumnIndex("milkarea")));
			formShopItem.setFoodShelf(cur.getString(cur.getColumnIndex("foodshelf")));
			formShopItem.setMilkShelf(cur.getString(cur.getColumnIndex("milkshelf")));
			formShopItem.setIsDevelop(cur.getInt(cur.getColumnIndex("isdevelop")));
			formShopItem.setDefined(cur.getString(cur.getColumnIndex("defined")));
			formShopItem.setCustomerSystemId(cur.getInt(cur.getColumnIndex("customersystem")));
			formShopItem.setShopType(cur.getInt(cur.getColumnIndex("shoptype")));
			formShopItem.setIsFactoryFee(cur.getInt(cur.getColumnIndex("shfactoryfee")));
			formShopItem.setContactInfo(cur.getString(cur.getColumnIndex("contactinfo")));
			formShopItem.setCPCode(cur.getString(cur.getColumnIndex("cpcode")));
			formShopItem.setFranchiserShopCode(cur.getString(cur.getColumnIndex("franchisershopcode")));
            formShopItem.setSale(cur.getString(cur.getColumnIndex("sale")));
            formShopItem.setPhotoIds(cur.getString(cur.getColumnIndex("photoids")));
            formShopItem.setShopSource(cur.getInt(cur.getColumnIndex("shopsource")));
			formShopItem.setIsNeedCollectShopInfo(cur.getInt(cur.getColumnIndex("IsNeedCollectShopInfo")));
			formShopItem.setCustomerType(cur.getInt(cur.getColumnIndex("customertype")));
			formShopItem.setServerMode(cur.getInt(cur.getColumnIndex("servermode")));
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return formShopItem;
	}

    /*
	* 从sqlite里面直接取出商店详细信息
	*/
    public static FormShopItem getShopDetailInfoA(SQLiteDatabase db, int shopid) {
        // Reads the temp table by shopid alone, with no tempshopid branch. Returns null when no
        // row matches, and fields not read here keep their FormShopItem defaults.
        FormShopItem formShopItem = null;
        Cursor cur = db.query(true, "table_temp_queryshopitemack", null, "shopid="+shopid, null, null, null, null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            formShopItem = new FormShopItem();
            formShopItem.setShortName(cur.getString(cur.getColumnIndex("shortname"))); // 商店简称
            formShopItem.setArea(cur.getString(cur.getColumnIndex("area")));
            formShopItem.setAreaId(cur.getInt(cur.getColumnIndex("areaid")));
            formShopItem.setBank(cur.getString(cur.getColumnIndex("bank")));
            formShopItem.setChannelID(cur.getInt(cur.getColumnIndex("channelid")));
            formShopItem.setCooperation(cur.getInt(cur.getColumnIndex("cooperation")));
            formShopItem.setCustomerAddress(cur.getString(cur.getColumnIndex("customeraddress")));
            formShopItem.setCustomerCode(cur.getString(cur.getColumnIndex("customercode")));
            formShopItem.setCustomerName(cur.getString(cur.getColumnIndex("customername")));
            formShopItem.setFranchiserName(cur.getString(cur.getColumnIndex("franchisername")));
            formShopItem.setDeliverName(cur.getString(cur.getColumnIndex("delivername")));
            // This table stores licence, mail, number and tax under bussinessno, postalcode,
            // bankaccount and taxno, mapped onto the same setters as getShopDetailInfo.
            formShopItem.setLicence(cur.getString(cur.getColumnIndex("bussinessno")));
            formShopItem.setLinkMobile(cur.getString(cur.getColumnIndex("linkmobile")));
            formShopItem.setMail(cur.getString(cur.getColumnIndex("postalcode")));
            formShopItem.setNoCoopReason(cur.getString(cur.getColumnIndex("nocoopreason")));
            formShopItem.setNumber(cur.getString(cur.getColumnIndex("bankaccount")));
            formShopItem.setPolicyID(cur.getInt(cur.getColumnIndex("policyid")));
            formShopItem.setResponsableMan(cur.getString(cur.getColumnIndex("responsableman")));
            formShopItem.setS(cur.getInt(cur.getColumnIndex("s")));
            formShopItem.setShopID(cur.getInt(cur.getColumnIndex("shopid")));
            formShopItem.setState(cur.getInt(cur.getColumnIndex("state")));
            formShopItem.setStrCommodityID(cur.getString(cur.getColumnIndex("strcommodityid")));
            formShopItem.setStrDeliverID(cur.getString(cur.getColumnIndex("strdeliverid")));
            formShopItem.setStreet(cur.getString(cur.getColumnIndex("street")));
            formShopItem.setStrFranchiserID(cur.getString(cur.getColumnIndex("strfranchiserid")));
            formShopItem.setTax(cur.getString(cur.getColumnIndex("taxno")));
            formShopItem.setVisitCyc(cur.getInt(cur.getColumnIndex("visitcyc")));
            formShopItem.setVisitCycNum(cur.getInt(cur.getColumnIndex("visitcycnum")));
            formShopItem.setVisitFreg(cur.getInt(cur.getColumnIndex("visitfreg")));
            formShopItem.setVT(cur.getInt(cur.getColumnIndex("vt")));
            formShopItem.setX(cur.getInt(cur.getColumnIndex("x")));
            formShopItem.setY(cur.getInt(cur.getColumnIndex("y")));
            formShopItem.setCPCode(cur.getString(cur.getColumnIndex("cpcode")));
            formShopItem.setFranchiserShopCode(cur.getString(cur.getColumnIndex("franchisershopcode")));
            formShopItem.setSale(cur.getString(cur.getColumnIndex("sale")));
            formShopItem.setPhotoIds(cur.getString(cur.getColumnIndex("photoids")));
            formShopItem.setShopSource(cur.getInt(cur.getColumnIndex("shopsource")));
        }

        if (cur != null) {
            cur.close();
        }

        return formShopItem;
    }

	/**
	 * True only when an unvisited order exists for the shop and the first returned row's visittime
	 * is today. The query has no ordering, so "first" is whichever row SQLite returns first.
	 */
	public static boolean isExistTempOrder(SQLiteDatabase db, int shopid) {
		Cursor cur = db.query(true, "order_manager_msg", null, "shopid="+shopid+" and isvisit=0", null, null, null, null, null);
		boolean isExistTempOrder = false;
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			// 只看第一条记录的拜访时间是否为今天
			String visittime = cur.getString(cur.getColumnIndex("visittime"));
			if(GpsUtils.isTimeownToday(visittime)){
				isExistTempOrder = true;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return isExistTempOrder;
	}
	/*
	 * 若visitedshop_msg表中存在同一家商店，同一个拜访类型的数据，则读出一部分已存在数据，再结合新申请的数据，为完整的已拜访数据
	 */
	public static void getVisitedData(SQLiteDatabase db, CrmApplication crmapplication, int shopid, int visittype, VisitDataInfo visitdatainfo) throws JSONException {
		// newshopid keeps shopid unless shopid is negative, in which case it takes the id mapped
		// by getNewShopIdByTempId. Only a positive result triggers the relinking below.
		int newshopid = shopid;
		if(shopid < 0) {
			newshopid = getNewShopIdByTempId(db, shopid);
		}
		// Rows are matched on the shopid argument in either column, not on the resolved newshopid,
		// so a temp id still finds rows saved before the shop got its permanent id.
		Cursor cur = db.query(true, "visitedshop_msg", null, "newshopid="+shopid+" or shopid="+shopid, null, null, null, null, null);
		if(cur != null && cur.getCount()>0){
			cur.moveToFirst();
			do{
				String starttime = cur.getString(cur.getColumnIndex("starttime"));
				String endtime = cur.getString(cur.getColumnIndex("endtime"));
				if(TextUtils.isEmpty(starttime) || TextUtils.isEmpty(endtime)){
					// In a do-while, continue jumps to the moveToNext() test, so rows missing a
					// start or end time are skipped rather than re-read.
					continue;
				}
				int curtype = cur.getInt(cur.getColumnIndex("visittype"));
				// Only the first row with the same visit type is used, because the break below
				// ends the scan. If no row matches, visitdatainfo is left untouched.
				if(curtype == visittype){
					visitdatainfo.newShopId = cur.getInt(cur.getColumnIndex("newshopid"));
					// A stored negative newshopid together with a positive resolved id means the
					// row still carries the temp id. The table row is relinked and the resolved id
					// is used for this visit as well.
					if(visitdatainfo.newShopId<0 && newshopid > 0){
						updateVisitedShopNewId(db, shopid, newshopid);
						visitdatainfo.newShopId = newshopid;
					}
					visitdatainfo.shopId = cur.getInt(cur.getColumnIndex("shopid"));
					visitdatainfo.franchiserId = cur.getInt(cur.getColumnIndex("franchiserid"));
					visitdatainfo.deliverId = cur.getInt(cur.getColumnIndex("deliverid"));
					visitdatainfo.startTime = cur.getString(cur.getColumnIndex("starttime"));
					visitdatainfo.orderNo = cur.getString(cur.getColumnIndex("orderno"));
					byte[] b = cur.getBlob(cur.getColumnIndex("startpos"));
					// A null or empty start-position blob falls back to a position looked up by
					// newShopId. A malformed blob throws JSONException to the caller.
					if (b != null && b.length > 0) {
						visitdatainfo.startpos = new JSONObject(new String(b));
					} else {
						visitdatainfo.startpos = Position.getPosJSONObject(visitdatainfo.newShopId);
					}
					break;
				}
			}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}
}
