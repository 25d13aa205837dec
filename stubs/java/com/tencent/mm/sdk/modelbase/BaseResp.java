// Stand-in for the WeChat SDK response base: the transaction a response answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public String transaction;
}
