/*
 * Turns a JSON reply whose "T" field names the shop-management acknowledgement into a
 * ShonInfoManagerAckInfo. It copies the ack type, serial number, operation type and error message
 * from the "B" object, and the shop ID from a "Form" object when one is present. Replies of any
 * other type give null.
 */
package com.zenvotec.crm.shopInfoManager.parser;

import android.util.Log;

import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.shopInfoManager.bean.ShonInfoManagerAckInfo;

import org.json.JSONObject;

/**
 * 网点管理应答包解析
 */
public class ShonInfoManagerAckInfoParser
{
    private static final String TAG= "ShonInfoManagerAckInfoParser";

    public ShonInfoManagerAckInfo parser(JSONObject obj)throws Exception
    {
        // A missing "T" reads as an empty string under optString, so such replies also fall
        // through to null.
        if(obj.optString("T").equals("Dn_GLJ_ManagerShopInfoAck"))
        {
            JSONObject jsonObject=obj.optJSONObject("B");
            ShonInfoManagerAckInfo managerShop=new ShonInfoManagerAckInfo();
            managerShop.setAckType( jsonObject.optInt("AckType") );
            managerShop.setSerialNum( jsonObject.optInt("SerialNum") );
            managerShop.setOperType( jsonObject.optString("OperType") );
            managerShop.setErrMsg( jsonObject.optString("ErrMsg") );
            JSONObject jsonobj=jsonObject.optJSONObject("Form");
            if (jsonobj!=null)
            {
                FormShopItem shopitem=new FormShopItem();
                shopitem.setShopID( jsonobj.optInt("ShopID") );
                managerShop.setForm(shopitem);
            }
            Log.e(TAG, "应答解析后的数据为"+jsonObject.toString());
            return managerShop;
        }
        return null;
    }
}
