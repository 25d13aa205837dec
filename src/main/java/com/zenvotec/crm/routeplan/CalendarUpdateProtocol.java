/*
 * Sends a calendar plan's create-or-update, delete or finish request to the server and parses the
 * reply into a DnCalendarUpdateProtocol. Each start method builds a JSON body, sets the monitor
 * time and calls doRequest with a new ResultParser and the caller's informer. The parser accepts
 * any of the three reply headers, whichever request was sent, and both returns the parsed object
 * and keeps it in mCalendarResult. One shared instance is created lazily, and stopCalendarUpdate
 * drops it and the last result before stopping the request.
 */
package com.zenvotec.crm.routeplan;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormCalendarPlan;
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

public class CalendarUpdateProtocol extends HttpProtocol
{
    /** 日志TAG */
    private static final String TAG = CalendarUpdateProtocol.class.getSimpleName();
    /** URL头文件 */
     private static final String UP_UPDATE= "UpPlan";
     /**
      * Request names for the three operations; the matching reply headers follow.
      */
     private static final String UP_DEL= "UpPlanDelete";
     private static final String UP_FINISH= "UpPlanFinish";
     
     /** 回应头文件 */
     private static final String DN_UPDATE = "DnPlan";
     private static final String DN_DEL = "DnPlanDelete";
     private static final String DN_FINISH = "DnPlanFinish";
    /** 监听时间 */
    private static final int MONITOR_TIME = 60;
 
    /**
     * Shared instance, reset to null by stopCalendarUpdate.
     */
    private static CalendarUpdateProtocol mCalendarProtocol = null;
    
    /**
     * A field, not a local: it is cleared at the start of each parse and by stopCalendarUpdate.
     */
    private DnCalendarUpdateProtocol mCalendarResult = null;
    
    private class ResultParser extends ParserByte<DnCalendarUpdateProtocol>
    {
        @Override
        public DnCalendarUpdateProtocol parse(byte []byteData) throws IOException
        {
            
            // The field is cleared first, so a failed parse never returns the previous reply's
            // result.
            mCalendarResult = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // Reply layout: a protocol byte that must be 1, a header length byte, the GBK header,
            // then the data string. An empty reply reads -1 and fails with ack type 2.
            int protoNum = bais.read();
    
            if(protoNum != 1)
            {
                setAckType(2);
                return null;
            }
            else
            {
                int dataTypeLen = bais.read();
                // Header lengths outside 1 to 100 fail; for example, a length of 120 sets ack type
                // 2 and returns null.
                if (dataTypeLen <= 0 || dataTypeLen > 100)
                {
                    setAckType(2);
                    bais.close();
                    return null;
                }

                byte[] dataType = new byte[dataTypeLen];
                bais.read(dataType);
                String dataTypeStr = EncodingUtils.getString(dataType,
                                                             "GBK").trim();
                // Any of the three headers is accepted for any request, so a delete reply that
                // arrives for an update call is still parsed.
                if (dataTypeStr.equals(DN_UPDATE) || dataTypeStr.equals(DN_DEL) || dataTypeStr.equals(DN_FINISH) )
                {
                    String dataStr = getDataStr(bais);
                    // Unlike the check query, an empty string is still passed to fastjson here;
                    // only null data is skipped.
                    if(null != dataStr)
                    {
                        // fastjson fills the object through its setters, so the reply's ack and id
                        // values map onto setAck and setId.
                        mCalendarResult = JSON.parseObject(dataStr, DnCalendarUpdateProtocol.class);
                        if (null != mCalendarResult)
                        {
                            YXLog.i(TAG ,mCalendarResult.toString());
                        }
                    }
                }
                bais.close();
                
                // The ack type is 1 whenever this reply yielded a result.
                if(null != mCalendarResult)
                {
                    setAckType(1);
                }
                else
                {
                    setAckType(2);
                }
            }
            return mCalendarResult;
        }
    }
    
    private CalendarUpdateProtocol()
    {
            
    }
    
    public static CalendarUpdateProtocol getInstance()
    {
        if (null == mCalendarProtocol)
        {
            mCalendarProtocol = new CalendarUpdateProtocol();
        }
        return mCalendarProtocol;
    }
    
    /**
     * upData must be non-null, because only JSONException is caught and a null plan throws out of
     * this method.
     */
    public boolean startCalendarUpdate(FormCalendarPlan upData, Informer informer)
    {
        boolean bResult = true;
        try
        {
            JSONObject dataObjs = new JSONObject();

            dataObjs.put("id", upData.getId());
            dataObjs.put("isTemp", upData.getIsTemp());
            dataObjs.put("franchiserId", upData.getFranchiserId());
            dataObjs.put("work", upData.getWork());
            dataObjs.put("beginDate", upData.getBeginDate());
            dataObjs.put("endDate", upData.getEndDate());
            // upTime and workDate come from GpsUtils when the request is built, not from the plan.
            dataObjs.put("upTime", GpsUtils.getDateTime());
            dataObjs.put("workDate", GpsUtils.getWorkDate());
            dataObjs.put("remark", upData.getRemark());
            
            setMonitorTime(MONITOR_TIME);
            bResult = doRequest(UP_UPDATE, dataObjs, 3, 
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
     * Delete and finish send only id and isTemp and differ only in the request name.
     */
    public boolean startCalendarDel(int calendarId , int isTemp , Informer informer)
    {
        boolean bResult = true;
        try
        {
            JSONObject dataObjs = new JSONObject();

            dataObjs.put("id", calendarId);
            dataObjs.put("isTemp", isTemp);
            
            setMonitorTime(MONITOR_TIME);
            bResult = doRequest(UP_DEL, dataObjs, 3, 
                                MONITOR_TIME, new ResultParser(), informer);
            
        }
        catch (JSONException e)
        {
            bResult = false;
            e.printStackTrace();
        }
        return bResult;
    }
    
    public boolean startCalendarFinish(int calendarId , int isTemp , Informer informer)
    {
        boolean bResult = true;
        try
        {
            JSONObject dataObjs = new JSONObject();

            dataObjs.put("id", calendarId);
            dataObjs.put("isTemp", isTemp);
            
            setMonitorTime(MONITOR_TIME);
            bResult = doRequest(UP_FINISH, dataObjs, 3, 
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
     * Clears the singleton and the cached result before stopRequest runs, so the next getInstance
     * builds a new object with no result.
     */
    public boolean stopCalendarUpdate()
    {
        mCalendarProtocol = null;
        mCalendarResult = null;
        
        stopRequest();
        return true;
    }

}
