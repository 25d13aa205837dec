/*
 * Holds the list of DnWarehouse objects decoded from a warehouse list reply, through a plain
 * getter and setter.
 */
package com.zenvotec.crm.carsale.allocation;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class DnWarehouseListQuery implements AppType{
	private List<DnWarehouse> mWarehouseList;
	
	public List<DnWarehouse> getmWarehouseList ()
    {
        return mWarehouseList;
    }

    public void setmWarehouseList (List<DnWarehouse> mWarehouseList)
    {
        this.mWarehouseList = mWarehouseList;
    }
}
