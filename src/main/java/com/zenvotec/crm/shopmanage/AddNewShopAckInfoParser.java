/*
 * Turns a shop-operation reply JSON into an AddNewShopAckInfo. It uses the "T" type string to
 * choose between two reply layouts that use different key names under "B". Any other type yields
 * null.
 */
package com.zenvotec.crm.shopmanage;

import android.util.Log;

import org.json.JSONObject;

public class AddNewShopAckInfoParser {
	private static final String TAG = "AddNewShopAckInfoParser";
	
	public AddNewShopAckInfo parser(JSONObject obj) throws Exception{
		
		AddNewShopAckInfo info = null;
        String usertype = obj.optString("T");
        // This layout uses capitalised keys. Missing values fall back to 0 or "" through optInt
        // and optString, so a reply without ErrMsg stores "".
        if(usertype.equals("Dn_OperShopInfoAck")||usertype.equals("Dn_OperShopInfo2Ack")||usertype.equals("Dn_GLJ_ShopInfo2Ack")){
            JSONObject result = obj.optJSONObject("B");
            info = new AddNewShopAckInfo();
            int acktype = result.optInt("AckType");
            info.setAckType(acktype);
            
            int serialnum = result.optInt("SerialNum");
            info.setSerialNum(serialnum);
            
            String opertype = result.optString("OperType");
            info.setOperType(opertype);
            
            String errMsg = result.optString("ErrMsg");
            info.setErrMsg(errMsg);
            
            JSONObject formObj = result.optJSONObject("Form");
            
            // Form is optional in this layout, so info.getForm() stays null when the reply has
            // none.
            if(formObj != null){
            	Form form = new Form();
            	int shopID = formObj.optInt("ShopID");
            	String customerName = formObj.optString("CustomerName");
            	String linkMan = formObj.optString("LinkMan");
            	int checkRecordID = formObj.optInt("CheckRecordID");
            	form.setShopID(shopID);
            	form.setCustomerName(customerName);
            	form.setLinkMan(linkMan);
            	form.setCheckRecordID(checkRecordID);
            	info.setForm(form);
            }
            
            Log.e(TAG,"应答解析后的数据为"+result.toString());
            
        }else if(usertype.equals("Dn_AddDefinedShopAck") || usertype.equals("Dn_ModifyDefinedShopAck")){
        	
        	// Defined-shop replies use lower-case "ack" and "id" and always get a Form carrying
        	// only ShopID, while OperType, SerialNum and ErrMsg stay null or 0.
        	JSONObject result = obj.optJSONObject("B");
            info = new AddNewShopAckInfo();
            int acktype = result.optInt("ack");
            info.setAckType(acktype);
            Form form = new Form();
        	int shopID = result.optInt("id");
        	form.setShopID(shopID);
        	info.setForm(form);
        }
        
		return info;
	}
}
