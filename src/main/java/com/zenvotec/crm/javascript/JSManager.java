/*
 * Runs configured JavaScript through Mozilla Rhino in one shared scope. init enters a Rhino
 * context, creates the standard global objects and evaluates the setup script. runJavaScript and
 * both runScript methods then evaluate code or call named functions in that same scope. init must
 * come first, because before it the context and scope are null. exit leaves the context. Rhino
 * binds a context to the thread that entered it, so these calls belong on that thread.
 */
package com.zenvotec.crm.javascript;

import com.zenvotec.crm.views.WarningView;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class JSManager {
	private Context mRhino = null;
	private Scriptable mScope;
	/**
	 * The Android context from the first getInstance call is kept for the life of the singleton.
	 * Later calls ignore their argument.
	 */
	private static JSManager mJSEngine = null;
	private android.content.Context mContext;
	
	public JSManager(android.content.Context context) {
		mContext = context;
	}
	
	public static JSManager getInstance(android.content.Context context) {
		if(mJSEngine == null) {
			mJSEngine = new JSManager(context);
		}
		
		return mJSEngine;
	}
	
	/**
	 * Calling init again first leaves the previous Rhino context, then starts a fresh scope.
	 * Functions defined by earlier scripts are lost.
	 */
	public void init(String scriptText){
		if(mRhino != null) {
			Context.exit();
		}
		
		mRhino = Context.enter();
        // Level -1 makes Rhino interpret scripts instead of compiling them to Java bytecode.
        mRhino.setOptimizationLevel(-1);
        mScope = mRhino.initStandardObjects(); 
        
        if (scriptText != null && scriptText.length() != 0) {
        	try {
        		// A failing setup script shows a toast. The scope stays in place, so later calls
        		// still run against whatever was defined before the error.
        		mRhino.evaluateString(mScope, scriptText, "JSManager", 1, null);
        	} catch (Exception e) {
        		new WarningView().toast(mContext, "初始化执行脚本错误, 请检查配置文件!");
        		e.printStackTrace();
        	}
        }
	}
	
	/**
	 * Exceptions from the script are not caught here and reach the caller.
	 */
	public Object runJavaScript(String javaScript){
		return mRhino.evaluateString(mScope, javaScript, null, 1, null);
	}
	
	/**
	 * Looks the name up as a global in the scope. If it is not a function, a toast is shown and
	 * null is returned.
	 */
	public Object runScript(String sMethodName, Object[] params){
		Object obj = mScope.get(sMethodName, mScope); 
    	Object res = null; 
    	if (obj instanceof Function) { 
    		Function fct = (Function)obj; 
    		res = fct.call(mRhino, mScope, mScope, params); 
    	} else {
    		new WarningView().toast(mContext, "执行脚本错误, 未找到执行函数:" + sMethodName);
    		res = null; 
    	}
        
        return res;
	}
	
	/**
	 * Evaluates scriptText into the shared scope before calling the function. Any error, including
	 * a missing function that fails the cast, shows a toast and returns null.
	 */
	public Object runScript(String className, String scriptText, String sMethodName, Object[] params){
		try {
			mRhino.evaluateString(mScope, scriptText, className, 1, null);
        	Object obj = mScope.get(sMethodName, mScope); 
    		Function fct = (Function)obj; 
        	return fct.call(mRhino, mScope, mScope, params); 
		} catch(Exception e) {
			new WarningView().toast(mContext, "执行脚本错误, 请检查配置信息:" + sMethodName);
			e.printStackTrace();
			return null;
		}
	}
		
	/**
	 * Does nothing unless a context is active, so a repeated call does not leave the context
	 * twice.
	 */
	public void exit(){
		if(mRhino != null) {
			mRhino = null;
			Context.exit();
		}
	}
}
