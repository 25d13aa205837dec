package com.zenvotec.framework.utils;

/**
 * 运行时异常处理
 * 
 */
public class ExceptionHandler {

    /**
     * 运行时异常处理
     * 
     * @param e
     *            异常
     */
    public static void handle(final RuntimeException e) {
            // Rethrows the same exception unchanged, so the caller's flow still stops here.
            throw e;
    }
}
