// Stand-in for the WeChat "get message" exchange: WeChat's request (its transaction is read from the starting intent's extra "transaction") and the app's answer.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class GetMessageFromWX {
	private GetMessageFromWX() {
	}

	public static class Req {
		public String transaction;

		public Req(Bundle bundle) {
			if (bundle != null) {
				transaction = bundle.getString("transaction");
			}
		}
	}

	public static class Resp extends BaseResp {
		public WXMediaMessage message;
	}
}
