/*
 * Builds a call string from a procedure name and typed arguments, logs it, and sends it through a
 * fresh UpDbIoProtocol whose reply goes to the Informer given at construction. startDbBaseProcess
 * puts the current user, group and org ids from PrefsSys before the arguments, while
 * startDbProcess sends only the arguments. stopDbProcess clears the name and informer, so later
 * start calls on this instance return false.
 */
package com.zenvotec.crm.dbio;

import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.Locale;

public class BaseDbIoProtocol 
{
	private final static String TAG = BaseDbIoProtocol.class.getSimpleName();
	private String mPName = null;
	private Informer mInformer = null;
	private UpDbIoProtocol mProtocol = null;
	
	public BaseDbIoProtocol(String pName, Informer informer)
	{
		mPName = pName;
		mInformer = informer;
	}
	
	/**
	 * Example: name P_A with arguments (5, "it's") gives P_A uid,gid,org,5,'it''s' once the
	 * trailing comma is cut.
	 */
	public boolean startDbBaseProcess(Object... params)
	{
		if(mPName == null)
			return false;
		String strSQL =  mPName + " " + PrefsSys.getUserId() + ","  + PrefsSys.getGroupId() + "," + PrefsSys.getOrgId() + ",";
		String tmp = null;
		if(params != null)
		{
			for(int i = 0; i < params.length; i++)
			{
				if(params[i] instanceof Integer)
					tmp = Integer.toString(((Integer)params[i]).intValue());
				else if(params[i] instanceof String)
					tmp = "'" + ((String)params[i]).replace("'", "''") + "'";	//转义单引号
				else if(params[i] instanceof Double)
					tmp = String.format(Locale.US, "%.6f", ((Double)params[i]).doubleValue());
				else
				{
					YXLog.e(TAG, "Unknow Parameter Type!! " + params[i].toString());
					throw new RuntimeException("Unknow Parameter Type!!");
				}
				strSQL = strSQL + tmp + ",";
			}
		}
		//删掉最后的','
		strSQL = strSQL.substring(0, strSQL.length() - 1);
		YXLog.v(TAG, "Exec " + strSQL);
		mProtocol = new UpDbIoProtocol();
		return mProtocol.startDbProtocol(strSQL, mInformer);
	}
	
	public boolean startDbProcess(Object... params)
	{
		if(mPName == null)
			return false;
		String strSQL =  mPName + " ";
		String tmp = null;
		if(params != null)
		{
			for(int i = 0; i < params.length; i++)
			{
				if(params[i] instanceof Integer)
					tmp = Integer.toString(((Integer)params[i]).intValue());
				else if(params[i] instanceof String)
					tmp = "'" + ((String)params[i]).replace("'", "''") + "'";	//转义单引号
				else if(params[i] instanceof Double)
					tmp = String.format(Locale.US, "%.6f", ((Double)params[i]).doubleValue());
				else
				{
					YXLog.e(TAG, "Unknow Parameter Type!! " + params[i].toString());
					throw new RuntimeException("Unknow Parameter Type!!");
				}
				strSQL = strSQL + tmp + ",";
			}
		}
		//删掉最后的分隔符
		strSQL = strSQL.substring(0, strSQL.length() - 1);
		YXLog.v(TAG, "Exec " + strSQL);
		mProtocol = new UpDbIoProtocol();
		return mProtocol.startDbProtocol(strSQL, mInformer);
	}
	
	/**
	 * Clearing the name first makes any later start call return false; then the request in flight,
	 * if any, is stopped.
	 */
	public void stopDbProcess()
	{
		mPName = null;
		mInformer = null;
		if(mProtocol != null)
		{
			mProtocol.stopDbProtocol();
			mProtocol = null;
		}
	}
}
