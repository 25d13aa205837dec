/*
 * Sends a project-progress report to the backend and decodes the binary reply. getInstance hands
 * out one shared instance. startProjectProcessAdd packs the project id, time and report text into
 * a JSON object and passes it, with the inner ResultParser, to the inherited doRequest.
 * stopProjectProcessAdd drops the shared instance and stops its request.
 */
package com.zenvotec.crm.projectreport;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpProjectProcessAddProtocol extends HttpProtocol
{
    private static final String UP="UpProjectProcessAdd";
    private static final String DN="DnProjectProcessAdd";
    private static final int MONITOR_TIME = 60;
    /**
     * Created lazily by getInstance and set back to null by stopProjectProcessAdd, so the first
     * getInstance call after a stop builds a new object.
     */
    private static UpProjectProcessAddProtocol mProjectProcessAddProtocol = null;

    public static UpProjectProcessAddProtocol getInstance()
    {
        if(mProjectProcessAddProtocol == null)
        {
            mProjectProcessAddProtocol = new UpProjectProcessAddProtocol();
        }
        return mProjectProcessAddProtocol;
    }

    public boolean stopProjectProcessAdd()
    {
        mProjectProcessAddProtocol=null;
        this.stopRequest();
        return true;
    }

    /**向后台发送上传项目进度请求*/
    public boolean startProjectProcessAdd(int projeciId, String projectTime, String reportContent,
                                        Informer informer)
    {
        boolean ret = false;
        JSONObject jsonObj;
        try
        {
            jsonObj = new JSONObject();
            jsonObj.put("projectID", projeciId);
            jsonObj.put("projectTime", projectTime);
            jsonObj.put("reportContent", reportContent);
            this.setMonitorTime(MONITOR_TIME);
            // Returns whatever doRequest returns. A JSONException while building the body skips
            // the request and gives false.
            ret = this.doRequest(UP, jsonObj, 3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e)
        {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private class ResultParser extends ParserByte<DnProjectProcessAddProtocol>
    {

        @Override
        public DnProjectProcessAddProtocol parse( byte[] byteData ) throws IOException
        {
            int protoNum;
            int len;
            DnProjectProcessAddProtocol result = null;
            String dataStr;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // 协议数
            protoNum = bais.read();
            // read() returns -1 on an empty array, so an empty reply also ends here, with ack type
            // 2 and a null result.
            if ( protoNum != 1 )
            {
                setAckType(2);
                return result;
            }
            // 数据类型名
            len = bais.read();
            // The length byte must be 1 to 100. If the stream ends after the count byte, read()
            // returns -1 and the reply is rejected.
            if ( (len <= 0) || (len > 100) )
            {
                setAckType(2);
                bais.close();
                return result;
            }
            byte[] dataType = new byte[len];
            bais.read(dataType);
            // If fewer than len bytes remain, the unread tail stays zero, and trim removes it
            // before the compare. Example: 0x01, then 0x13 (19), then the 19 ASCII bytes of
            // DnProjectProcessAdd passes this check.
            if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN))
            {
                dataStr = getDataStr(bais);
                if ( dataStr != null )
                {
                    result = JSON.parseObject(dataStr,DnProjectProcessAddProtocol.class);
                }
            }
            bais.close();
            // Ack type is 1 only when fastjson produced an object. A different type name or a null
            // data string gives 2 and a null result.
            if ( result != null )
            {
                setAckType(1);
            } else
            {
                setAckType(2);
            }
            return result;
        }

    }
}
