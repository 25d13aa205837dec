/*
 * Declares one no-argument callback, checkRefresh, that implementers must provide.
 */
package com.zenvotec.crm.views;

public interface ICheckIsNeededRefresh {
    
    void checkRefresh();
}
