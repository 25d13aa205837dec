/*
 * Mutable bean for one outgoing message: recipient address, subject, body text and a list of
 * attachment file paths. The setter stores the list reference and the getter returns that same
 * reference, so later changes by the caller show through.
 */
package com.zenvotec.framework.mail;

import java.util.ArrayList;

/**
 * 收件人：地址、主题、正文和附件路径。
 */
public class Addressee {
	private String email;
	private String subject;
	private String body;
	private ArrayList<String> pathList;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ArrayList<String> getPathList() {
		return pathList;
	}

	public void setPathList(ArrayList<String> pathList) {
		this.pathList = pathList;
	}

}
