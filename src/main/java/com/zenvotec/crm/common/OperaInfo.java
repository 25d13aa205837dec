package com.zenvotec.crm.common;

import android.util.Log;

import com.zenvotec.framework.common.AppType;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries an OperaType tag and a string-keyed map of values. Its typed getters cast the stored
 * value and log instead of throwing when the cast fails.
 */
public class OperaInfo implements AppType {
    private Map<String, Object> data = new HashMap<String, Object>();
    public OperaType operaId;
    
    public void putData(String key, Object value) {
        data.put(key, value);
    }
    
    /**
     * Returns 0 both for a wrong type and for a missing key, because unboxing a null Integer
     * throws and is caught.
     */
    public int getInt(String key) {
        int i = 0;
        try {
            i = (Integer)data.get(key);
        } catch (Exception e) {
            Log.e("OperInfo", key+"关键字对象不为Int类型");
        }
        
        return i;
    }
    
    
    /**
     * A missing key returns null, not the empty string, because casting null succeeds.
     */
    public String getString(String key) {
        String i = "";
        try {
            i = (String)data.get(key);
        } catch (Exception e) {
            Log.e("OperInfo", key+"关键字对象不为String类型");
        }
        
        return i;
    }
    
    /**
     * A missing key returns null, while a value of the wrong type returns true.
     */
    public Boolean getBoolean(String key) {
        Boolean i = true;
        try {
            i = (Boolean)data.get(key);
        } catch (Exception e) {
            Log.e("OperInfo", key+"关键字对象不为String类型");
        }
        
        return i;
    }
    
    public Object getObject(String key) {
        return data.get(key);
    }
}
