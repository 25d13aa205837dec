/*
 * Hands the stored user name and password to JavaMail when a session needs to log in.
 */
package com.zenvotec.framework.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

// 用户认证
public class MyAuthenticator extends Authenticator {
	/**
	 * These fields are static, so each new instance replaces the credentials for all instances.
	 */
	private static String mUserName = "";
	private static String mPassWord = "";

	public MyAuthenticator(String userName, String password) {
		MyAuthenticator.mUserName = userName;
		MyAuthenticator.mPassWord = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(mUserName, mPassWord);
	}
}
