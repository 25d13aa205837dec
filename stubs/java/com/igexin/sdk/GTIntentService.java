// Stand-in for the Getui push service base: there is no push channel, so each intent started at this service is one event, handed to the matching callback (extras: "clientid" String, "payload" byte[], "online" boolean, "pid" int, "cmd" any value).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

	public GTIntentService() {
		super("GTIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra("clientid")) {
			onReceiveClientId(this, intent.getStringExtra("clientid"));
		}
		if (intent.hasExtra("payload")) {
			onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra("payload")));
		}
		if (intent.hasExtra("online")) {
			onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
		}
		if (intent.hasExtra("pid")) {
			onReceiveServicePid(this, intent.getIntExtra("pid", 0));
		}
		if (intent.hasExtra("cmd")) {
			onReceiveCommandResult(this, new GTCmdMessage());
		}
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
