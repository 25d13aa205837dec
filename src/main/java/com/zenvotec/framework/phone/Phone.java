/*
 * Static helpers over Android's TelephonyManager and system settings. They read SIM state, call
 * state, network type and the serving cell, map the SIM operator code and network type to an
 * integer station type, and launch the dialer or the location-settings screen. Failures are
 * reported through WarningView toasts. Most methods get the telephony service from the Context
 * passed in, while is2G and isCalling use CrmApplication.getApp(). The private constructor keeps
 * the class from being instantiated, and no state is kept between calls.
 */
package com.zenvotec.framework.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.hardware.HardWare;

public class Phone {

	private Phone(Context ctx) {

	}

	/**
	 * 获取sim卡是否可用
	 */
	public static boolean isSimCardOK(Context ctx) {
		TelephonyManager telManager = ((TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE));

		// State 1 is SIM_STATE_ABSENT, the only state that returns false; unknown (0), locked and
		// ready states all return true.
		if (telManager.getSimState() == 1) {
			return false;// 没有SIM卡
		} else if (telManager.getSimState() > 1) {
			return true;// 有SIM卡
		}

		return true;
	}

	/**
	 * 是否已经插入sim卡
	 */
	public static boolean isSimCardReady(Context ctx) {
		TelephonyManager telManager = ((TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE));

		// Stricter than isSimCardOK: a locked or unknown SIM returns false here.
		if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}

	/**
	 * 是否2g网络 
	 */
	public static boolean is2G(){
		TelephonyManager telManager = ((TelephonyManager) CrmApplication
				.getApp().getSystemService(Context.TELEPHONY_SERVICE));
		// Network type codes are compared numerically. Unknown (0), GPRS and EDGE count as 2G,
		// while CDMA and every later code, all numbered at or above UMTS, do not.
		return  (telManager.getNetworkType() < TelephonyManager.NETWORK_TYPE_UMTS);
	}
	
	/**
	 * 3G网络
	 */
	public static boolean isUmts(Context ctx) {
		TelephonyManager telManager = ((TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE));
		// The exact complement of is2G: any code at or above UMTS counts, including CDMA and LTE.
		return  (telManager.getNetworkType() >= TelephonyManager.NETWORK_TYPE_UMTS);
	}

	/**
	 * 是否edge
	 */
	public static boolean isEdge(Context ctx) {
		TelephonyManager telManager = ((TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE));
		return  (telManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE);
	}
	
	/**
	 * 获取基站类型
	 */
	public static int getMobBaseStationType(Context ctx) {
		// Returns 0 for a null or unlisted operator, 1 or 5 for the first operator group, 2 or 6
		// for 46001, and 4 for 46003. The higher value in each pair applies only to UMTS, HSDPA,
		// HSPA or HSUPA; every other network type, LTE included, keeps the lower one. Example:
		// operator 46001 on HSDPA gives 6.
		TelephonyManager manager = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));		
		String operator = manager.getSimOperator();		
		int mobBaseStationType = 0;	
		int nettype = manager.getNetworkType();		
		if(operator != null){
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")){// 中国移动			 
				mobBaseStationType = 1;
				if(nettype == TelephonyManager.NETWORK_TYPE_GPRS
						|| nettype == TelephonyManager.NETWORK_TYPE_EDGE){
					mobBaseStationType = 1;
				}else if(nettype == TelephonyManager.NETWORK_TYPE_UMTS 
						|| nettype == TelephonyManager.NETWORK_TYPE_HSDPA
						|| nettype == TelephonyManager.NETWORK_TYPE_HSPA
						|| nettype == TelephonyManager.NETWORK_TYPE_HSUPA){
					mobBaseStationType = 5;
				}
			} else if (operator.equals("46001")){// 中国联通				
				mobBaseStationType = 2;
				if(nettype == TelephonyManager.NETWORK_TYPE_GPRS
						|| nettype == TelephonyManager.NETWORK_TYPE_EDGE){
					mobBaseStationType = 2;
				}else if(nettype == TelephonyManager.NETWORK_TYPE_UMTS 
						|| nettype == TelephonyManager.NETWORK_TYPE_HSDPA
						|| nettype == TelephonyManager.NETWORK_TYPE_HSPA
						|| nettype == TelephonyManager.NETWORK_TYPE_HSUPA){
					mobBaseStationType = 6;
				}
			} else if(operator.equals("46003")){// 中国电信
				mobBaseStationType = 4;
			}
		}
		return mobBaseStationType;
	}

	/**
	 * 是否在通话状态
	 */
	public static boolean isCalling(){
		TelephonyManager telephonyManager = (TelephonyManager) CrmApplication
				.getApp().getSystemService(Context.TELEPHONY_SERVICE);
		boolean marking;
		// Off-hook, meaning a call is active or being dialed, and ringing both count as calling;
		// idle and any other value do not.
		switch(telephonyManager.getCallState()){
		case TelephonyManager.CALL_STATE_OFFHOOK:   
		case TelephonyManager.CALL_STATE_RINGING:   
			marking = true;        
			break;
		case TelephonyManager.CALL_STATE_IDLE:   
		default:  
			marking = false;       
			break;
		}
		return marking;
	}
	
	/**
	 * 获取GSM基站信息
	 */
	public static GsmCellLocation GSMCellLocation(Context ctx) {
		// Returns null when the phone reports a CDMA cell or no cell location, or when the lookup
		// throws, for example a SecurityException without location permission. CDMACellLocation
		// below does the same for CdmaCellLocation.
		GsmCellLocation cellLocation = null;
		TelephonyManager telManager = null;
		CellLocation cell = null;	
		try {
			telManager = ((TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE));
			cell = telManager.getCellLocation();
			if (cell instanceof GsmCellLocation) {  
				cellLocation = (GsmCellLocation) cell;
	        }
		} catch (Exception e) {
			e.printStackTrace();
			cellLocation = null;
		}
		return cellLocation;
	}
	
	/**
	 * 获取CDMA基站信息
	 */
	public static CdmaCellLocation CDMACellLocation(Context ctx) {
		CdmaCellLocation cellLocation = null;
		TelephonyManager telManager = null;
		CellLocation cell = null;
		try {
			telManager = ((TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE));
			cell = telManager.getCellLocation();
			if (cell instanceof CdmaCellLocation) {  
				cellLocation = (CdmaCellLocation) cell;
	        }
		} catch (Exception e) {
			e.printStackTrace();
			cellLocation = null;
		}
		return cellLocation;
	}

	/**
	 * 关闭或开启飞行模式
	 */
	public static void setAirplaneMode(Context ctx, boolean enabling) {
		// Does something only when HardWare.isZenvotecMobie() is true and the API level is below 17.
		// From API 17 the airplane-mode setting lives in Settings.Global.
		if (!HardWare.isZenvotecMobie()) {
			return;
		} else {
			if(Build.VERSION.SDK_INT >=17){
				return;
			}
			int query = enabling ? 1: 0;
			// The write and the broadcast are skipped when the stored value already matches, so
			// repeated calls with the same flag do nothing.
			int state = Settings.System.getInt(ctx.getContentResolver(), "airplane_mode_on", 0);
			if (state != query){
				Settings.System.putInt(ctx.getContentResolver(), "airplane_mode_on", query);
				// Other components learn of the change only through this broadcast, whose boolean
				// state extra carries the new mode.
				Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
				intent.putExtra("state", enabling);
				ctx.sendBroadcast(intent);
			}
		}
	}
	
	// 拨打电话
	public static void takeCall(Context context, String number) {
		// TextUtils.isEmpty covers both null and empty strings, so neither one reaches the dialer.
		if (TextUtils.isEmpty(number)) {
			new WarningView().toast(context,
					"电话号码为空!");
			return;
		}
		try {
			// ACTION_DIAL opens the dialer with the number filled in, and the user still has to
			// place the call. A failure to start it, such as no app handling the intent, is shown
			// as a toast.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + number));
			context.startActivity(intent);
		} catch (Exception e) {
			new WarningView().toast(context,
					"获取拨号权限失败, 请打开应用拨号权限...");
		}
	}
	
	//打开手机的 Gps定位源相关设置
	public static void openGps(Context context) {
		try {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// NEW_TASK lets this start from a non-Activity context such as the application. The
			// toast appears only if the start did not throw.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			context.startActivity(intent);
			Toast.makeText(context, "请开启GPS", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			new WarningView().toast(context,
					"获取系统设置权限失败");
		}
	}
}
