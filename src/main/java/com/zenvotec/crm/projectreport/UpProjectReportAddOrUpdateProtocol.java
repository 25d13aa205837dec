/*
 * Sends a new or edited project report to the backend and decodes the binary reply.
 * startReportAddOrUpdate copies each field of a FormProjectReport into a flat JSON object under a
 * fixed key, then passes it, with the inner ResultParser, to the inherited doRequest. getInstance
 * and stopReportAddOrUpdate manage one shared instance. The parser reads a one-byte protocol
 * count, then a length-prefixed GBK type name that must equal DN, then a data string that fastjson
 * maps to DnProjectReportAddOrUpdateProtocol. It records ack type 1 on success and 2 otherwise.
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

public class UpProjectReportAddOrUpdateProtocol extends HttpProtocol
{
    /**
     * Type name handed to doRequest for the request. DN is the type name the reply must carry
     * before its data is decoded.
     */
    private static final String UP="UpProjectReportAddOrUpdate";
    private static final String DN="DnProjectReportAddOrUpdate";
    private static final int MONITOR_TIME = 60;
    /**
     * Created lazily by getInstance. stopReportAddOrUpdate sets it back to null, so a later
     * getInstance returns a new object rather than the stopped one.
     */
    private static UpProjectReportAddOrUpdateProtocol mProjectReportAddOrUpdateProtocol = null;

    public static UpProjectReportAddOrUpdateProtocol getInstance()
    {
        if(mProjectReportAddOrUpdateProtocol == null)
        {
            mProjectReportAddOrUpdateProtocol = new UpProjectReportAddOrUpdateProtocol();
        }
        return mProjectReportAddOrUpdateProtocol;
    }

    public boolean stopReportAddOrUpdate()
    {
        mProjectReportAddOrUpdateProtocol=null;
        this.stopRequest();
        return true;

    }

    /**向后台发送项目新增或者修改数据的请求*/
    public boolean startReportAddOrUpdate( FormProjectReport reportForm, Informer informer)
    {
        // reportForm must be non-null, since a getter is called on it for each key and a
        // NullPointerException is not caught here.
        boolean ret = false;
        JSONObject jsonObj;
        try
        {
            jsonObj = new JSONObject();
            // Each key is a literal string. Renaming a getter leaves the request body unchanged,
            // but editing a key string changes it.
            jsonObj.put("id", reportForm.getId());
            jsonObj.put("code", reportForm.getCode());
            jsonObj.put("projectName", reportForm.getProjectName());
            jsonObj.put("projectAddress", reportForm.getProjectAddress());
            jsonObj.put("projectType", reportForm.getProjectType());
            jsonObj.put("contractScale", reportForm.getContractScale());
            jsonObj.put("beginDate", reportForm.getBeginDate());
            jsonObj.put("endDate", reportForm.getEndDate());
            jsonObj.put("bidDate", reportForm.getBidDate());
            jsonObj.put("supplyDate", reportForm.getSupplyDate());
            jsonObj.put("partAName", reportForm.getPartAName());
            jsonObj.put("partBName", reportForm.getPartBName());
            jsonObj.put("designerName", reportForm.getDesignerName());
            jsonObj.put("franchiserName", reportForm.getFranchiserName());
            jsonObj.put("partAContact", reportForm.getPartAContact());
            jsonObj.put("partBContact", reportForm.getPartBContact());
            jsonObj.put("designerContact", reportForm.getDesignerContact());
            jsonObj.put("franchiserContact", reportForm.getFranchiserContact());
            jsonObj.put("partATel", reportForm.getPartATel());
            jsonObj.put("partBTel", reportForm.getPartBTel());
            jsonObj.put("designerTel", reportForm.getDesignerTel());
            jsonObj.put("franchiserTel", reportForm.getFranchiserTel());
            jsonObj.put("partARole", reportForm.getPartARole());
            jsonObj.put("partBRole", reportForm.getPartBRole());
            jsonObj.put("designerRole", reportForm.getDesignerRole());
            jsonObj.put("projectProgress", reportForm.getProjectProgress());
            jsonObj.put("mainProduct", reportForm.getMainProduct());
            jsonObj.put("progressSituation", reportForm.getProgressSituation());
            jsonObj.put("payType", reportForm.getPayType());
            jsonObj.put("signCompany", reportForm.getSignCompany());
            jsonObj.put("authorize", reportForm.getAuthorize());
            jsonObj.put("customerService", reportForm.getCustomerService());
            jsonObj.put("provideDate", reportForm.getProvideDate());
            jsonObj.put("bidDate1", reportForm.getBidDate1());
            jsonObj.put("other", reportForm.getOther());
            jsonObj.put("checkReport", reportForm.getCheckReport());
            jsonObj.put("designSupport", reportForm.getDesignSupport());
            jsonObj.put("isLocalSupport", reportForm.getIsLocalSupport());
            jsonObj.put("sampleSupport", reportForm.getSampleSupport());
            jsonObj.put("reportProduct", reportForm.getReportProduct());
            jsonObj.put("reportRegion", reportForm.getReportRegion());
            jsonObj.put("isOtherArea", reportForm.getIsOtherArea());
            this.setMonitorTime(MONITOR_TIME);
            // Returns whatever doRequest returns. A JSONException raised while filling jsonObj is
            // caught below and printed, and the method returns false without sending anything.
            ret = this.doRequest(UP, jsonObj, 3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e)
        {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private class ResultParser extends ParserByte<DnProjectReportAddOrUpdateProtocol>
    {

        @Override
        public DnProjectReportAddOrUpdateProtocol parse( byte[] byteData ) throws IOException
        {
            int protoNum;
            int len;
            DnProjectReportAddOrUpdateProtocol result = null;
            String dataStr;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // 协议数
            protoNum = bais.read();
            // An empty reply makes read() return -1, so it ends here with ack type 2 and a null
            // result.
            if ( protoNum != 1 )
            {
                setAckType(2);
                return result;
            }
            // 数据类型名
            len = bais.read();
            // The length byte must lie in 1..100. If the reply ends right after the count byte,
            // read() returns -1 and the reply is rejected.
            if ( (len <= 0) || (len > 100) )
            {
                setAckType(2);
                bais.close();
                return result;
            }
            byte[] dataType = new byte[len];
            bais.read(dataType);
            // The name is decoded as GBK and trimmed before the compare. If fewer than len bytes
            // remain, the unread tail stays zero and trim removes it. Example: 0x01, then 0x1A
            // (26), then the 26 ASCII bytes of DnProjectReportAddOrUpdate passes; any other name
            // skips decoding.
            if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN))
            {
                dataStr = getDataStr(bais);
                // getDataStr gets the same stream, now positioned just after the type name. A null
                // string leaves result null.
                if ( dataStr != null )
                {
                    result = JSON.parseObject(dataStr,DnProjectReportAddOrUpdateProtocol.class);
                }
            }
            bais.close();
            // Ack type follows only whether fastjson returned an object, so a matching name whose
            // data decodes to null still gives 2.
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
