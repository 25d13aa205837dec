// Stand-in for the WeChat API factory: the handle it makes remembers the registered app id (registerApp returns true); WeChat is never installed here, so sending returns false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private String mRegisteredAppId;

			@Override
			public boolean registerApp(String id) {
				mRegisteredAppId = id;
				return true;
			}

			/** Nothing can receive it: WeChat is not installed. */
			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			/** Nothing can receive it: WeChat is not installed. */
			@Override
			public boolean sendResp(BaseResp resp) {
				return false;
			}
		};
	}
}
