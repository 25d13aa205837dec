/*
 * Tracks the phone's serving cell and neighbouring cells. The constructor maps the SIM operator
 * code to a SimOperatorType value, and for the mobile type it also creates the shared GsmCellInfo.
 * startLocation() registers the listener, each cell location change then calls updateGsminfo() to
 * refill that GsmCellInfo from TelephonyManager, and stopLocation() unregisters it. All state is
 * static, so getsimType() and getGsmInfo() return what the most recently constructed instance set.
 */
package com.zenvotec.framework.cell;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.zenvotec.crm.CrmApplication;

import java.util.LinkedList;
import java.util.List;

public class CellLocation 
{
	private static CellLocation cellLocation = null;
	private static TelephonyManager telManager;
	private static byte simType; 	 //Sim卡对应的网络类型
	private static GsmCellInfo gsmInfo = null;
	
	
	//Cell listener
	private PhoneStateListener listener = new PhoneStateListener()
	{
		@Override
		public void onCellLocationChanged(android.telephony.CellLocation location) 
		{
			// Only the mobile type is tracked; change events for other types are ignored.
			switch (simType)
			{
				case SimOperatorType.GPS_OPERATOR_MOBILE:
					updateGsminfo();
					break;
					
				default:
					break;
			}
		}
	};

	/**
	 * Each construction resets simType and replaces telManager, but only the first instance is the
	 * one getInstance() returns.
	 */
	public CellLocation(Context context)
	{
		simType =  SimOperatorType.GPS_OPERATOR_UNKNOWN;
		if (cellLocation == null)
		{
			cellLocation = this;
		}
		
		telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telManager.getSimOperator();
		
		if (simOperator != null)
		{
			// Codes not listed here leave simType as GPS_OPERATOR_UNKNOWN and do not touch
			// gsmInfo.
			if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007"))
			{
				// 中国移动. 
				simType = SimOperatorType.GPS_OPERATOR_MOBILE;
				gsmInfo = new GsmCellInfo();
			}
			else if (simOperator.equals("46001"))
			{
				// 中国联通.
				simType = SimOperatorType.GPS_OPERATOR_UNICOM;
			}
			else if (simOperator.equals("46003"))
			{
				// 中国电信.
				simType = SimOperatorType.GPS_OPERATOR_TELECOM;
			}
		}
	}
	
	public static CellLocation getInstance()
	{
		if (cellLocation == null)
		{
			cellLocation = new CellLocation(CrmApplication.getApp());
		}
		return cellLocation;
	}
	
	private  boolean updateGsminfo()
	{
		boolean res = false;
		if (null == gsmInfo)
		{
			return res;
		}
		GsmCellLocation gc = (GsmCellLocation) telManager.getCellLocation();
		GsmCellInfo.Cell maincell = gsmInfo.new Cell();
		maincell.setCellId(gc.getCid()); //获取基站id
		maincell.setLacId(gc.getLac()); //获取网络区域id
		maincell.setTav(0);
		gsmInfo.setMainCell(maincell);
		List<NeighboringCellInfo> cellList = telManager.getNeighboringCellInfo();
		// With no neighbours the count is 1, for the main cell alone, and the previous near-cell
		// list is kept.
		if (cellList.isEmpty())
		{
			gsmInfo.setNumofCell(1);
			res = true;
			return res;
		}
		LinkedList<GsmCellInfo.Cell> NearcellList = new LinkedList<GsmCellInfo.Cell>();
		for (NeighboringCellInfo info:cellList)
		{
			GsmCellInfo.Cell nearcell = gsmInfo.new Cell();
			nearcell.setCellId(info.getCid());
			nearcell.setLacId(info.getLac());
			nearcell.setTav(0);
			// addFirst stores the neighbours in the reverse of the order they were reported.
			NearcellList.addFirst(nearcell);
		}
		gsmInfo.setNearCellList(NearcellList);
		if (cellList.size() > 0)
		{
			// The count includes the main cell: three neighbours give 4.
			gsmInfo.setNumofCell(cellList.size()+1);
		}
		res = true;
		
		return res;
	}
	
	public void startLocation()
	{
		telManager.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION);
	}
	
	public void stopLocation()
	{
		telManager.listen(listener, PhoneStateListener.LISTEN_NONE);
	}
	
	public static byte getsimType()
	{
		return simType;
	}
	
	public static GsmCellInfo getGsmInfo()
	{
		return gsmInfo;
	}
}
