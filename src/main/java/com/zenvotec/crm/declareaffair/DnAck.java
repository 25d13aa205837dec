/*
 * Holds a single integer ack as an AppType, with a readable toString.
 */
package com.zenvotec.crm.declareaffair;

import com.zenvotec.framework.common.AppType;

public class DnAck implements AppType {
	private int mAck;
	public int getAck() {
		return mAck;
	}
	public void setAck(int ack) {
		this.mAck = ack;
	}
	@Override
	public String toString() {
		return "DnAck [mAck=" + mAck + "]";
	}	
	
}
