/*
 * Reads a JSON reply whose T field names its kind and whose B field holds the body, fills a
 * GeneralQueryShopDetailAck, and stores any shop detail in the local table
 * table_temp_queryshopitemack. parser dispatches on T. For a detail reply it passes the Form
 * object to parserTempShopInfo, which copies the keys that are present into a
 * GeneralQueryShopDetailResultForm. It then passes that form to saveDataToDB, which writes one row
 * keyed by shopid. The two static helpers share no state and can be called on their own, but
 * saveDataToDB expects a form that has already been filled.
 */
package com.zenvotec.crm.visit.mdjh;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import org.json.JSONObject;

public class GeneralQueryShopDetailParser {

    /**
     * Created once per parser instance and returned by every non-null call. A second call on the
     * same instance therefore returns the same object, and any field the new reply does not set,
     * such as form or code, still holds its earlier value.
     */
    private GeneralQueryShopDetailAck queryShopDetailInfo = new GeneralQueryShopDetailAck();
    private SQLiteDatabase mSQLiteDatabase ;

    /**
     * Returns the filled ack for Dn_GeneralQueryShopDetailAck or Dn_Exception, and null for any
     * other T. A missing T also returns null, because optString reads it as an empty string. The
     * db is kept in a field only for the save step.
     */
    public GeneralQueryShopDetailAck parser( JSONObject jobj , SQLiteDatabase db) throws Exception{
		mSQLiteDatabase = db;
		String strJsonCmd = jobj.optString("T");
		// When B is absent jBody is null, and either known branch then throws NullPointerException
		// at its first read.
		JSONObject jBody = jobj.optJSONObject("B");

		if(strJsonCmd.equals("Dn_GeneralQueryShopDetailAck")) {
			// A missing AckType or SerialNum reads as 0 and a missing ErrMsg as an empty string,
			// so these three setters run on every detail reply.
			queryShopDetailInfo.setAckType(jBody.optInt("AckType"));
			queryShopDetailInfo.setSerialNum(jBody.optInt("SerialNum"));
			String errMsg = jBody.optString("ErrMsg");
			queryShopDetailInfo.setErrMsg(errMsg);

			JSONObject jForm = new JSONObject();
			jForm = jBody.optJSONObject("Form");
			// Without a Form object nothing is parsed or saved, and form keeps whatever it held
			// before, which is null on a fresh parser.
			if(jForm != null){
                GeneralQueryShopDetailResultForm shopDetailResultForm = new GeneralQueryShopDetailResultForm();
                // 解析门店详情并保存到本地库
                parserTempShopInfo(shopDetailResultForm, jForm);
                // The row is written before the form is attached, so if saving throws, the ack is
                // never returned.
                saveDataToDB(mSQLiteDatabase, shopDetailResultForm);
                queryShopDetailInfo.setForm(shopDetailResultForm);
            }
		} else if (strJsonCmd.equals("Dn_Exception")) {
			// Only Code is read here. AckType, SerialNum and ErrMsg keep their previous values,
			// which are 0, 0 and null on a fresh parser.
			int iErrorType = jBody.optInt("Code");
			queryShopDetailInfo.setCode(iErrorType);
			return queryShopDetailInfo;
		} else
			return null;
		return queryShopDetailInfo;
	}

    /**
     * Maps each form getter to a column, replacing null strings with empty strings and passing int
     * fields through unchanged. It then writes the row as an update matched on shopid or as a new
     * insert. Town goes into the street column and Status into the state column.
     */
    public static void saveDataToDB(SQLiteDatabase db , GeneralQueryShopDetailResultForm shopDetailResultForm) {
        ContentValues values = new ContentValues();
        Database database = new Database();
        values.put("customercode", shopDetailResultForm.getCustomerCode() == null ? "" : shopDetailResultForm.getCustomerCode());
        values.put("customername", shopDetailResultForm.getCustomerName() == null ? "" :shopDetailResultForm.getCustomerName());
        values.put("shortname", shopDetailResultForm.getShortName() == null ? "" :shopDetailResultForm.getShortName());
        values.put("shopid", shopDetailResultForm.getShopId());
        values.put("vt", shopDetailResultForm.getVT());
        values.put("channelid", shopDetailResultForm.getChannelID());
        values.put("policyid", shopDetailResultForm.getpolicyID());
        values.put("responsableman", shopDetailResultForm.getResponsableMan() == null ? "" :shopDetailResultForm.getResponsableMan());
        values.put("linkmobile", shopDetailResultForm.getLinkMobile() == null ? "" :shopDetailResultForm.getLinkMobile());
        values.put("customeraddress", shopDetailResultForm.getCustomerAddress() == null ? "" :shopDetailResultForm.getCustomerAddress());
        values.put("postalcode", shopDetailResultForm.getPostalcode()==null ? "" : shopDetailResultForm.getPostalcode());
        values.put("areaid", shopDetailResultForm.getAreaId());
        values.put("street", shopDetailResultForm.getTown() == null ? "" : shopDetailResultForm.getTown());
        values.put("corporation", shopDetailResultForm.getCorporation() == null ? "" : shopDetailResultForm.getCorporation());
        values.put("bussinessno", shopDetailResultForm.getBusinessNo() == null ? "" : shopDetailResultForm.getBusinessNo());
        values.put("taxno", shopDetailResultForm.getTaxNo() == null ? "" : shopDetailResultForm.getTaxNo());
        values.put("bank", shopDetailResultForm.getBank() == null ? "" : shopDetailResultForm.getBank());
        values.put("bankaccount", shopDetailResultForm.getBankAccounts() == null ? "" : shopDetailResultForm.getBankAccounts());
        values.put("strfranchiserid", shopDetailResultForm.getStrFranchiserID() == null ? "" : shopDetailResultForm.getStrFranchiserID());
        values.put("strdeliverid", shopDetailResultForm.getStrDeliverID() == null ? "" : shopDetailResultForm.getStrDeliverID());
        values.put("franchisername", shopDetailResultForm.getFranchiserName() == null ? "" :shopDetailResultForm.getFranchiserName());
        values.put("delivername", shopDetailResultForm.getDeliverName() == null ? "" :shopDetailResultForm.getDeliverName());
        values.put("area", shopDetailResultForm.getArea() == null ? "" :shopDetailResultForm.getArea());
        values.put("cooperation", shopDetailResultForm.getCooperation());
        values.put("nocoopreason", shopDetailResultForm.getNoCoopReason() == null ? "" :shopDetailResultForm.getNoCoopReason());
        values.put("visitcyc", shopDetailResultForm.getVisitCyc());
        values.put("visitcycnum", shopDetailResultForm.getVisitCycNum());
        values.put("visitfreg", shopDetailResultForm.getVisitFreq());
        values.put("strcommodityid", shopDetailResultForm.getStrCommodityID() == null ? "" : shopDetailResultForm.getStrCommodityID());
        values.put("state", shopDetailResultForm.getStatus());
        values.put("s", shopDetailResultForm.getS());
        values.put("x", shopDetailResultForm.getX());
        values.put("y", shopDetailResultForm.getY());
        values.put("customersysid", shopDetailResultForm.getCustomerSysID());
        values.put("flag", shopDetailResultForm.getFlag());
        // shopid is the key for both the existence check and the update. A form parsed without
        // ShopID therefore carries 0 and is checked and updated under shopid 0.
        if(BaseInfoReferUtil.isExistbyId(db, "table_temp_queryshopitemack", "shopid", shopDetailResultForm.getShopId())) {//库中存在该条数据，更新数据
            database.UpData(db, values, "table_temp_queryshopitemack", "shopid", shopDetailResultForm.getShopId());

        } else {//库中不存在该条数据， 新添加
            database.AddData(db, values, "table_temp_queryshopitemack");
        }
    }

    /**
     * 解析
     */
    public static void parserTempShopInfo(GeneralQueryShopDetailResultForm shopDetailResultForm, JSONObject jForm) {
        // Copies only keys present in jForm, so absent keys leave the form's defaults in place: 0
        // for int fields and null for strings, which saveDataToDB later stores as empty strings.
        // has() is also true for an explicit JSON null. optInt converts numeric strings, so
        // {"ShopID":"12"} sets shopID to 12, while a non-numeric value sets 0.
        if(jForm.has("CustomerCode"))
            shopDetailResultForm.setCustomerCode(jForm.optString("CustomerCode"));
        if(jForm.has("CustomerName"))
            shopDetailResultForm.setCustomerName(jForm.optString("CustomerName"));
        if(jForm.has("ShortName"))
            shopDetailResultForm.setShortName(jForm.optString("ShortName"));
        if(jForm.has("ShopID"))
            shopDetailResultForm.setShopId(jForm.optInt("ShopID"));
        if(jForm.has("VT"))
            shopDetailResultForm.setVT(jForm.optInt("VT"));
        if(jForm.has("ChannelID"))
            shopDetailResultForm.setChannelID(jForm.optInt("ChannelID"));
        if(jForm.has("PolicyID"))
            shopDetailResultForm.setpolicyID(jForm.optInt("PolicyID"));
        if(jForm.has("ResponsableMan"))
            shopDetailResultForm.setResponsableMan(jForm.optString("ResponsableMan"));
        if(jForm.has("LinkMobile"))
            shopDetailResultForm.setLinkMobile(jForm.optString("LinkMobile"));
        if(jForm.has("CustomerAddress"))
            shopDetailResultForm.setCustomerAddress(jForm.optString("CustomerAddress"));
        if(jForm.has("Postalcode"))
            shopDetailResultForm.setPostalcode(jForm.optString("Postalcode"));
        if(jForm.has("AreaID"))
            shopDetailResultForm.setAreaId(jForm.optInt("AreaID"));
        if(jForm.has("Town"))
            shopDetailResultForm.setTown(jForm.optString("Town"));
        if(jForm.has("Corporation"))
            shopDetailResultForm.setCorporation(jForm.optString("Corporation"));
        if(jForm.has("BusinessNo"))
            shopDetailResultForm.setBusinessNo(jForm.optString("BusinessNo"));
        if(jForm.has("TaxNo"))
            shopDetailResultForm.setTaxNo(jForm.optString("TaxNo"));
        if(jForm.has("Bank"))
            shopDetailResultForm.setBank(jForm.optString("Bank"));
        if(jForm.has("BankAccounts"))
            shopDetailResultForm.setBankAccounts(jForm.optString("BankAccounts"));
        if(jForm.has("StrFranchiserID"))
            shopDetailResultForm.setStrFranchiserID(jForm.optString("StrFranchiserID"));
        if(jForm.has("StrDeliverID"))
            shopDetailResultForm.setStrDeliverID(jForm.optString("StrDeliverID"));
        if(jForm.has("FranchiserName"))
            shopDetailResultForm.setFranchiserName(jForm.optString("FranchiserName"));
        if(jForm.has("DeliverName"))
            shopDetailResultForm.setDeliverName(jForm.optString("DeliverName"));
        if(jForm.has("Area"))
            shopDetailResultForm.setArea(jForm.optString("Area"));
        if(jForm.has("Cooperation"))
            shopDetailResultForm.setCooperation(jForm.optInt("Cooperation"));
        if(jForm.has("NoCoopReason"))
            shopDetailResultForm.setNoCoopReason(jForm.optString("NoCoopReason"));
        if(jForm.has("VisitCyc"))
            shopDetailResultForm.setVisitCyc(jForm.optInt("VisitCyc"));
        if(jForm.has("VisitCycNum"))
            shopDetailResultForm.setVisitCycNum(jForm.optInt("VisitCycNum"));
        if(jForm.has("VisitFreq"))
            shopDetailResultForm.setVisitFreq(jForm.optInt("VisitFreq"));
        if(jForm.has("StrCommodityID"))
            shopDetailResultForm.setStrCommodityID(jForm.optString("StrCommodityID"));
        if(jForm.has("State"))
            shopDetailResultForm.setStatus(jForm.optInt("State"));
        if(jForm.has("S"))
            shopDetailResultForm.setS(jForm.optInt("S"));
        if(jForm.has("X"))
            shopDetailResultForm.setX(jForm.optInt("X"));
        if(jForm.has("Y"))
            shopDetailResultForm.setY(jForm.optInt("Y"));
        if(jForm.has("Flag"))
            shopDetailResultForm.setFlag(jForm.optInt("Flag"));
        if(jForm.has("CustomerSysID"))
            shopDetailResultForm.setCustomerSysID(jForm.optInt("CustomerSysID"));
    }
}
