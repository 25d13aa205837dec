/*
 * Holds the reply to a leave request, reusing the acknowledgement field of DnAck and naming it in
 * toString.
 */
package com.zenvotec.crm.declaregoaway;

import com.zenvotec.crm.declareaffair.DnAck;

/**
 * 请假申请收据
 * 
 */
public class DnGoAwayProtocol extends DnAck {
	
	@Override
	public String toString() {
		return "DnGoAwayProtocol [getAck()=" + getAck() + "]";
	}
}
