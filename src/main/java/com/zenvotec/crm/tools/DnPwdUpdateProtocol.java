/*
 * Password-change reply; adds only a toString showing the ack.
 */
package com.zenvotec.crm.tools;

import com.zenvotec.crm.declareaffair.DnAck;

/**
 * 修改密码返回协议
 * 
 */
public class DnPwdUpdateProtocol extends DnAck {

	@Override
	public String toString() {
		return "DnModifyPwdProtocol [getAck()=" +getAck() + "]";
	}

}
