/*
 * Adapts the framework Informer callback for database replies, toasting warnings on failure and
 * passing the reply's own ack and result to onInformer.
 */
package com.zenvotec.crm.dbio;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;

public abstract class BaseDbIoInformer implements Informer 
{
	public abstract void onInformer(int ack, String result) throws IOException;
	
	@Override
	public final void informer(int ack, AppType obj) throws IOException 
	{
		if (!(obj instanceof DnDbIoProtocol))
		{
			new WarningView().toast(CrmApplication.getAppContext(), "\u6570\u636e\u5f02\u5e38");
			// Null also fails instanceof, so it is reported as ack 2 with no result.
			onInformer(2, null);
			return;
		}
		DnDbIoProtocol result = (DnDbIoProtocol) obj;
		// onInformer gets the ack carried inside the reply, not the transport ack checked below.
		int informerType = result.getAck();
		if (ack != 1)
			new WarningView().toast(CrmApplication.getAppContext(), ack,null);
		onInformer(informerType, result.getResult());	
	}
}
