/*
 * Static bridge that script code calls to read and change screen controls, query records, show a
 * warning or trigger a local save. Every call is forwarded to the one ControlValueDelegate set
 * through setControlDelegate. While no delegate is set, setters and actions do nothing, and
 * getters return null, false or 0. A delegate must therefore be installed before any script runs,
 * or its calls quietly have no effect.
 */
package com.zenvotec.crm.javascript;

import android.content.ContentValues;

import java.util.ArrayList;

public class CallContext {
	/**
	 * Process-wide state. Each setControlDelegate call replaces the previous delegate for every
	 * caller.
	 */
	private static ControlValueDelegate mControlDelegate = null;
	
	/**
	 * Passing null turns every forwarding method back into its no-op or default result.
	 */
	public static void setControlDelegate(ControlValueDelegate mDelegate){
		mControlDelegate = mDelegate;
	}
	public static void setControlValue(String identifier, String value){
		if(mControlDelegate != null){
			mControlDelegate.setControlValue(identifier, value);
		}
	}
	/**
	 * A null result can mean either that no delegate is set or that the delegate returned null.
	 * Callers cannot tell the two apart.
	 */
	public static String getControlValue(String identifier){
		if(mControlDelegate != null){
			return mControlDelegate.getControlValue(identifier);
		}else{
			return null;
		}
	}
	public static void warningView(String str){
		if(mControlDelegate != null){
			mControlDelegate.warningView(str);
		}
	}
	public static void setControlDate(String identifier, int id){
		if(mControlDelegate != null){
			mControlDelegate.setControlDate(identifier, id);
		}
	}
	
	/**
	 * The int flag is passed through unchanged. Its meaning is decided by the delegate.
	 */
	public static void setControlEnable(String identifier, int bIsEnable){
		if(mControlDelegate != null){
			mControlDelegate.setControlEnable(identifier, bIsEnable);
		}
	}
	
	/**
	 * Returns false when no delegate is set, which looks the same as a control that is disabled.
	 */
	public static boolean getControlEnable(String identifier){
		if(mControlDelegate != null){
			return mControlDelegate.getControlEnable(identifier);
		}else{
			return false;
		}
	}
	
	public static void setControlVisible(String identifier, int bIsVisible){
		if(mControlDelegate != null){
			mControlDelegate.setControlVisible(identifier, bIsVisible);
		}
	}
	
	public static boolean getControlVisible(String identifier){
		if(mControlDelegate != null){
			return mControlDelegate.getControlVisible(identifier);
		}else{
			return false;
		}
	}
	
	/**
	 * The SQL text and its arguments reach the delegate unchanged. Without a delegate the result
	 * is null, not an empty list.
	 */
	public static ArrayList<ContentValues> getDbRecord(String sql, String[] selectionArgs) {
		if (mControlDelegate != null) {
			return mControlDelegate.getDbRecord(sql, selectionArgs);
		} else {
			return null;
		}
	}
	
	public static ArrayList<ContentValues> getDataControlValue(String identifier){
		if(mControlDelegate != null){
			return mControlDelegate.getDataControlValue(identifier);
		}else{
			return null;
		}
	}
	
	public static ContentValues getRowValue(String identifier, int index){
		if(mControlDelegate != null){
			return mControlDelegate.getRowValue(identifier, index);
		}else{
			return null;
		}
	}
	
	public static String getItemValue(String identifier, int index, String key){
		if(mControlDelegate != null){
			return mControlDelegate.getItemValue(identifier, index, key);
		}else{
			return null;
		}
	}
	
	/**
	 * Returns 0 when no delegate is set, so 0 must not be taken as a real shop id.
	 */
	public static int getCurrentVisitShopId(){
		if(mControlDelegate != null){
			return mControlDelegate.getCurrentVisitShopId();
		}else{
			return 0;
		}
	}
	
	public static void localSave(){
		if(mControlDelegate != null){
			mControlDelegate.localSave();
		}
	}
	
	/**
	 * Interface that the screen hosting the controls implements. Each method matches one static
	 * forwarder above, with the same name and parameters.
	 */
	public static interface ControlValueDelegate{
		void setControlValue(String identifier, String value);
		String getControlValue(String identifier);
		void warningView(String str);
		void setControlDate(String identifier, int id);
		void setControlEnable(String identifier, int bIsEnable);
		boolean getControlEnable(String identifier);
		void setControlVisible(String identifier, int bIsVisible);
		boolean getControlVisible(String identifier);
		ArrayList<ContentValues> getDbRecord(String sql, String[] selectionArgs);
		ArrayList<ContentValues> getDataControlValue(String identifier);
		ContentValues getRowValue(String identifier, int index);
		String getItemValue(String identifier, int index, String key);
		int getCurrentVisitShopId();
		void localSave();
	}
}
