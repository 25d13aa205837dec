package com.zenvotec.crm.common;

/**
 * Receives either a result of type T or the exception reported in its place.
 */
public interface CallBack<T> {
    public void onResult(T data);
    
    public void onError(Exception error);
}
