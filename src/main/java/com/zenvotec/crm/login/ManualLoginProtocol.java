package com.zenvotec.crm.login;

public class ManualLoginProtocol extends LoginCheckProtocol {
	
	private static ManualLoginProtocol mLoginCheckProtocol = null;

	
	public static LoginCheckProtocol getInstance() {
		if (mLoginCheckProtocol == null)
			mLoginCheckProtocol = new ManualLoginProtocol();
		return mLoginCheckProtocol;
	}
	
	
}
