package com.zenvotec.crm.wheelview;

/**
 * Item source for a wheel. Valid indexes run from 0 to getItemsCount() - 1. The adapters here give
 * null text outside that range, and the area adapters report a maximum length of 0.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /** 
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /** 
     * Gets a wheel item ID by index.
     * @param index the item index
     * @return the wheel item ID
     */
    int getItemId(int index);
    
    /**
     *  Gets maximum item length. It is used to determine the wheel width. 
     *  @return the maximum item length
     */
    int getMaximumLength();
}
