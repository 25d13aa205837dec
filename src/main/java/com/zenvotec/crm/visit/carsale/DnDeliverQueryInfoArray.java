/*
 * Holds a list of DnDeliveryQueryProtocol records behind a plain setter and getter, without
 * copying or checking it.
 */
package com.zenvotec.crm.visit.carsale;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class DnDeliverQueryInfoArray implements  AppType {
		private List<DnDeliveryQueryProtocol> mArrayList;
		public void setArrayList(List<DnDeliveryQueryProtocol> mArrayList) {
			this.mArrayList = mArrayList;
		}
		
		public List<DnDeliveryQueryProtocol> getArrayList() {
			return mArrayList;
		}

}
