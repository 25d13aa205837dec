/*
 * Keeps its own shared instance, so getInstance here returns an object separate from
 * LoginCheckProtocol's.
 */
package com.zenvotec.crm.login;

public class ManualLoginProtocol extends LoginCheckProtocol {
	
	private static ManualLoginProtocol mManualLoginProtocol = null;

	
	public static LoginCheckProtocol getInstance() {
		if (mManualLoginProtocol == null)
			mManualLoginProtocol = new ManualLoginProtocol();
		return mManualLoginProtocol;
	}
	
	
}
