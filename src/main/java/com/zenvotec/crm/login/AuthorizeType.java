/*
 * Labels which authorization a request uses; login code passes LOGINAUTHORIZE to Security.
 */
package com.zenvotec.crm.login;

public enum AuthorizeType {
		WEBAUTHORIZE,
		LOGINAUTHORIZE;
		AuthorizeType(){
		}

}
