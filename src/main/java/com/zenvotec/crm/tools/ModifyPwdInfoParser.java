/*
 * Converts a reply JSON into a ModifyPwdInfo, but only when its T field equals Dn_ModifyPwdAck;
 * any other reply yields null.
 */
package com.zenvotec.crm.tools;

import org.json.JSONObject;

public class ModifyPwdInfoParser
{
    public ModifyPwdInfo parser(JSONObject obj) throws Exception
    {
        ModifyPwdInfo info = null;
        // optString yields an empty string when T is missing, so the comparison below does not
        // throw and returns null.
        String type = obj.optString("T");

        if (type.equals("Dn_ModifyPwdAck"))
        {
            // If B is absent, result is null and the next optInt throws; the exception propagates
            // to ModifyPwdAsyncTask, which catches it.
            JSONObject result = obj.optJSONObject("B");
            info = new ModifyPwdInfo();

            // Missing fields fall back to 0 for ints and an empty string for strings, so AckType 0
            // can also mean the value was absent.
            int ackType = result.optInt("AckType");
            info.setAckType(ackType);

            int serialNum = result.optInt("SerialNum");
            info.setSerialNum(serialNum);

            String operType = result.optString("OperType");
            info.setOperType(operType);

            String errMsg = result.optString("ErrMsg");
            info.setErrMsg(errMsg);

            Form form = new Form();
            info.setForm(form);
        }
        return info;

    }
}
