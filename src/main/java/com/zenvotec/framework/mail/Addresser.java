/*
 * Mutable bean holding sender-side mail settings: transport protocol, server host, port, auth
 * switch, user name and password, all kept as strings. Nothing is validated or converted. Each
 * setter stores its argument as given, null included, and each getter returns it unchanged, so
 * callers must supply values in the form their mail library expects.
 */
package com.zenvotec.framework.mail;

/**
 * 发件人：邮件服务器与账号，端口和认证开关按字符串保存(直接放进 Properties)。
 */
public class Addresser {
	private String transportProtocol;
	private String server;
	private String port;
	private String auth;
	private String user;
	private String password;

	public String getTransportProtocol() {
		return transportProtocol;
	}

	public void setTransportProtocol(String transportProtocol) {
		this.transportProtocol = transportProtocol;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
