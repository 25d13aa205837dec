/*
 * Sends the password-change request and decodes its reply. startModifyPwd packs the old and new
 * passwords and a timestamp into JSON. It hands that JSON to the inherited doRequest along with a
 * ModifyResultParser and the caller's Informer. The parser reads a binary frame and turns its JSON
 * body into a DnPwdUpdateProtocol. getInstance creates one shared instance lazily, and
 * stopModifyPwd both stops the request and clears that instance, so the next getInstance call
 * builds a new one.
 */
package com.zenvotec.crm.tools;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码协议类
 */
public class ModifyPwdProtocol extends HttpProtocol
{

    private static final String TAG = ModifyPwdProtocol.class.getSimpleName();

    /** 发送/确认接收 */
    private static final String UP = "UpPwdUpdate";
    /** 发送/确认接收 */
    private static final String DN = "DnPwdUpdate";
    /** 监测时间 */
    private static final int MONITOR_TIME = 60;

    /** 修改密码操作对象 */
    private static ModifyPwdProtocol mModifyPwdProtocol = null;

    /** 修改密码结果 */
    private DnPwdUpdateProtocol mModifyResult = null;

    private ModifyPwdProtocol()
    {
    }

    /**
     * 获取单例
     */
    public static ModifyPwdProtocol getInstance()
    {
        if(mModifyPwdProtocol == null)
        {
            mModifyPwdProtocol = new ModifyPwdProtocol();
        }
        return mModifyPwdProtocol;
    }

    /**
     * 开始修改密码
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @param informer 修改密码结果信息
     * @return 是否成功开始
     */
    public boolean startModifyPwd(String oldPwd, String newPwd, Informer informer)
    {
        boolean result = false;
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("oldPwd", oldPwd);
            jsonObj.put("newPwd", newPwd);
            jsonObj.put("upTime", GpsUtils.getDateTime());
            // The same monitor time is set on the protocol and also passed to doRequest.
            setMonitorTime(MONITOR_TIME);
            result = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ModifyResultParser(), informer);
        }
        catch (JSONException e)
        {
            // A JSON build failure is only printed; result stays false and doRequest is never
            // called.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 停止请求
     * @return 停止成功
     */
    public boolean stopModifyPwd()
    {
        // After this, a caller still holding this object keeps the old instance, while getInstance
        // hands out a new one.
        mModifyPwdProtocol = null;
        mModifyResult = null;
        stopRequest();
        return true;
    }

    /**
     * 修改密码结果解析器
     */
    private class ModifyResultParser extends ParserByte<DnPwdUpdateProtocol>
    {
        
        @Override
        public DnPwdUpdateProtocol parse(byte[] byteData) throws IOException, JSONException
        {
            mModifyResult = null;
            DnPwdUpdateProtocol result = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

            // Frame layout: one protocol byte that must be 0x01, one length byte from 1 to 100,
            // that many GBK bytes naming the data type, then the data read by getDataStr. Any
            // other protocol byte sets ack type 2 and returns null.
            int protoNum = bais.read();
            if(protoNum != 0x01)
            {
                // 写入系统状态中
                setAckType(2);
            }
            else
            {
                int dataTypeLen = bais.read();
                // read() returns -1 at end of stream, so a body that ends after the protocol byte
                // also takes this error path.
                if((dataTypeLen <= 0) || (dataTypeLen > 100))
                {// 如果数据类型超长，则出错
                    setAckType(2);
                    bais.close();
                    return null;
                }
                byte[] dataType = new byte[dataTypeLen];
                bais.read(dataType);
                String strDataType = EncodingUtils.getString(dataType, "GBK");
                // 根据不同的的数据执行不同的操作
                if(strDataType.trim().equals(DN))
                {
                    String dataStr = getDataStr(bais);
                    if(dataStr != null)
                    {
                        mModifyResult = JSON.parseObject(dataStr, DnPwdUpdateProtocol.class);
                        YXLog.i(TAG, mModifyResult.toString());
                    }
                }
                bais.close();
                // Ack type 1 is set only when a reply object was parsed.
                if(mModifyResult != null)
                {
                    setAckType(1);

                }
                else
                {
                    setAckType(2);
                }
                result = mModifyResult;
            }
            return result;
        }

    }
}
