/*
 * Adds to DnAck only a toString that prints the inherited ack.
 */
package com.zenvotec.crm.declaresign;

import com.zenvotec.crm.declareaffair.DnAck;

/**
 * 上班、下班、单次拜访协议
 * 
 * 
 */
public class DnSignProtocol extends DnAck {

	@Override
	public String toString() {
		return "DnSignProtocol [getAck()=" + getAck() + "]";
	}
	
}
