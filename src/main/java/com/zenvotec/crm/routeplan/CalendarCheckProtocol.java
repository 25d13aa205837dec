/*
 * Sends the plan-check query to the server and applies the reply to local storage.
 * startCalendarCheckQuery posts an empty JSON body with a ResultParser. When the reply header
 * names the query reply, the parser saves each record in CalendarCheckDB, applies the same JSON to
 * CalendarPlanDB as plan changes, and returns a CalendarCheckAck carrying the received check ids.
 * startCalendarCheckAck sends those ids back with no parser or informer. One shared instance is
 * created lazily, and stopCalendarCheck drops it and stops the running request.
 */
package com.zenvotec.crm.routeplan;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.CalendarPlanDB;
import com.zenvotec.crm.basicinfo.FormCalendarPlan;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarCheckProtocol extends HttpProtocol
{
    /** 日志TAG */
    private static final String TAG = CalendarCheckProtocol.class.getSimpleName();
    /** URL头文件 */
    private static final String UP_QUERY = "UpPlanCheckQuery";
    /**
     * Request name for sending the received check ids back; DN_QUERY is the header the parser
     * expects in the query reply.
     */
    private static final String UP_CHECK = "UpPlanCheckAck";
    /** 监听时间 */
    private static final int MONITOR_TIME = 60;
    private static final String DN_QUERY = "DnPlanCheckQuery";
    
    /**
     * Shared instance, reset to null by stopCalendarCheck.
     */
    private static CalendarCheckProtocol mCalendarCheckProtocol = null;
    
    private class ResultParser extends ParserByte< CalendarCheckAck>
    {
        @Override
        public CalendarCheckAck parse(byte []byteData) throws IOException
        {
            CalendarCheckAck dnAck = null;
            List<CalendarCheckForm> calendarCheck = null;
            
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // Reply layout: one protocol byte that must equal 1, one length byte, that many GBK
            // bytes naming the reply type, then the data read by getDataStr. An empty reply reads
            // -1, which fails the check with ack type 2.
            byte protoNum = (byte)bais.read();
    
            if(protoNum != 1)
            {
                setAckType(2);
            }
            else
            {
                int dataTypeLen = bais.read();
                // The header length must be between 1 and 100; for example, a length byte of 0
                // sets ack type 2 and returns null.
                if (0 >= dataTypeLen || dataTypeLen > 100)
                {
                    setAckType(2);
                    bais.close();
                    return null;
                }

                byte[] dataType = new byte[dataTypeLen];
                bais.read(dataType);
                String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
                
                // Any other header leaves calendarCheck null, so the ack type becomes 2 and null
                // is returned.
                if(dataTypeStr.equals(DN_QUERY))
                {
                    String dataStr = getDataStr(bais);
                    // An empty or null data string also leaves dnAck and calendarCheck null, which
                    // gives ack type 2.
                    if(null != dataStr && dataStr.length() > 0 )
                    {
                        dnAck = new CalendarCheckAck();
                        dnAck.setAck(1);
                        String ids = "";
                        calendarCheck = JSON.parseArray(dataStr , CalendarCheckForm.class);
                        // Ids are joined with semicolons and no trailing separator; for example,
                        // records with check ids 5, 7 and 9 give "5;7;9".
                        for(int i = 0; i < calendarCheck.size() ; i++)
                        {
                            CalendarCheckDB.getInstance().saveCalendarCheckInfo(calendarCheck.get(i));
                            ids = ids + calendarCheck.get(i).getCheckId();
                            if(i != calendarCheck.size() - 1 )
                            {
                                ids = ids + ";";
                            }
                        }
                        dnAck.setIds(ids);
                        
                        // The same JSON is parsed a second time as calendar plans: a plan whose
                        // flag is 3 is deleted locally by its id, and a plan with any other flag
                        // is saved.
                        List<FormCalendarPlan> calendarObj = JSON.parseArray(dataStr , FormCalendarPlan.class);
                        for(int i = 0; i < calendarObj.size() ; i++)
                        {
                            FormCalendarPlan form = calendarObj.get(i);
                            if(form.getFlag() == 3)
                            {
                                CalendarPlanDB.getInstance().deleteCalendarInfo(form.getId());
                            }
                            else
                            {
                                CalendarPlanDB.getInstance().saveCalendarInfo(form);
                            }
                        }
                        
                        YXLog.v(TAG ,"result is" + dataStr);
                    }
                }
                bais.close();
                
                // Ack type 1 is set only when the data was parsed into a record list.
                if(null != calendarCheck)
                {
                    setAckType(1);
                }
                else
                {
                    setAckType(2);
                }
            }
            return dnAck;
        }
    }
    
    private CalendarCheckProtocol()
    {
            
    }
    
    public static CalendarCheckProtocol getInstance()
    {
        if (null == mCalendarCheckProtocol)
        {
            mCalendarCheckProtocol = new CalendarCheckProtocol();
        }
        return mCalendarCheckProtocol;
    }
    
    public boolean startCalendarCheckQuery( Informer informer)
    {
        boolean bResult = true;
        try
        {
            JSONObject jsonObj = new JSONObject();
            setMonitorTime(MONITOR_TIME);
            // The request body has no fields; the ResultParser handles the reply, and the informer
            // is passed through to doRequest.
            bResult = doRequest(UP_QUERY, jsonObj, 3, 
                                MONITOR_TIME, new ResultParser(), informer);
        }
        catch (JSONException e)
        {
            bResult = false;
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Sends the ids string built by the parser, for example "5;7;9"; no parser or informer is
     * given, so the reply to this call is not parsed here.
     */
    public boolean startCalendarCheckAck(String ids)
    {
        boolean bResult = true;
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ids", ids);
            
            setMonitorTime(MONITOR_TIME);
            bResult = doRequest(UP_CHECK, jsonObj, 3, 
                                MONITOR_TIME, null, null);
        }
        catch (JSONException e)
        {
            bResult = false;
            e.printStackTrace();
        }
        return bResult;
    }
    
    /**
     * The singleton field is cleared before stopRequest runs on this instance, so the next
     * getInstance returns a new object.
     */
    public boolean stopCalendarCheck()
    {
        mCalendarCheckProtocol = null;
        stopRequest();
        return true;
    }
}
