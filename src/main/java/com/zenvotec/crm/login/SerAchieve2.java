/*
 * Wraps a list of AchieveItemInfo so that it can be passed as one Serializable object. Serializing
 * it only succeeds if AchieveItemInfo is itself Serializable.
 */
package com.zenvotec.crm.login;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 序列化后的达成信息
 * @category 维护用于数据传递的序列化类信息
 */
public class SerAchieve2 implements Serializable {

	/**传输类型序列化号*/
	private static final long serialVersionUID = 1L;
	/**达成信息*/
	private ArrayList<AchieveItemInfo> achieveItemInfos;
	
	public SerAchieve2() {
		super();
	}
	
	public SerAchieve2(ArrayList<AchieveItemInfo> achieveItemInfos) {
		super();
		// Keeps the caller's list reference, so later changes to that list show through this
		// wrapper.
		this.achieveItemInfos = achieveItemInfos;
	}

	public ArrayList<AchieveItemInfo> getSerAchieve2() {
		return achieveItemInfos;
	}

	public void setSerAchieve2(ArrayList<AchieveItemInfo> achieveItemInfos) {
		this.achieveItemInfos = achieveItemInfos;
	}
	
	
}
