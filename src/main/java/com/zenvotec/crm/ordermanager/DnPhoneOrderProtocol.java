/*
 * A save-response type that adds nothing to DnAck except a toString showing getAck().
 */
package com.zenvotec.crm.ordermanager;

import com.zenvotec.crm.declareaffair.DnAck;

/**
 * 功能说明：保存返回数据
 */
public class DnPhoneOrderProtocol extends DnAck {
	@Override
	public String toString() {
		return "DnPhoneOrderProtocol [getAck()=" + getAck() + "]";
	}
}
