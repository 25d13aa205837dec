/*
 * Byte constants for the SIM operator type that CellLocation derives from the operator code.
 */
package com.zenvotec.framework.cell;

public class SimOperatorType 
{
	/** 未知. */
	public static final byte GPS_OPERATOR_UNKNOWN = 0;
	/** 中国移动. */
	public static final byte GPS_OPERATOR_MOBILE  = 1;
	/** 中国联通. */
	public static final byte GPS_OPERATOR_UNICOM  = 2;
	/** 中国电信. */
	public static final byte GPS_OPERATOR_TELECOM = 3;
}
