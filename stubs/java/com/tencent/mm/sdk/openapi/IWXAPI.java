// Stand-in for the WeChat API handle: app registration and sending answers back to WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendResp(BaseResp resp);
}
