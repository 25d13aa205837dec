/*
 * String constants for access point names in lower case, plus an "unknown" value.
 */
package com.zenvotec.framework.network;

public interface NetAPN {
	String CMWAP = "cmwap";
	String CMNET = "cmnet";
	String UNIWAP = "uniwap";
	String UNINET = "uninet";
	String CTWAP = "ctwap";
	String CTNET = "ctnet";
	String G3WAP = "3gwap";
	String G3NET = "3gnet";
	String UNKNOWN = "unknown";
}
