/*
 * Downstream acknowledgement for a real report, adding a toString that prints getAck().
 */
package com.zenvotec.crm.realreport;

import com.zenvotec.crm.declareaffair.DnAck;

public class DnRealReportProtocol extends DnAck
{

	@Override
    public String toString() {
        return "DnRealReportProtocol [getAck()=" + getAck() + "]";
    }

}
