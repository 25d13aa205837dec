// Stand-in for the WeChat SDK request base: the transaction that names a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
