/*
 * Plain bean holding the single integer code carried by a server exception reply.
 */
package com.zenvotec.framework.http;

/**
 * 服务器的异常回复 DnException：{"code":n}。
 */
public class DnExceptionProtocol {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "DnExceptionProtocol [code=" + code + "]";
	}
}
