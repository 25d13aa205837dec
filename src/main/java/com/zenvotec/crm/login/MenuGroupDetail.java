/*
 * Holds one menu group's name and index. The index is kept as given; nothing here sorts groups by
 * it.
 */
package com.zenvotec.crm.login;

import com.zenvotec.framework.common.AppType;

/**
 * 菜单分组（登录应答 menuGroup 中的一项）：分组名称和排列序号
 */
public class MenuGroupDetail implements AppType {

	private String name;

	private int index;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
