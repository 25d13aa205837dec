/*
 * User-defined code entry with an id, a display name, the code category it belongs to and a
 * sequence number. Each field has plain get/set access, with "" or 0 as the default.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 用户自定义代码
 */
public class FormUserCode implements AppType {
	private int mId;
	private String mName = "";
	private String mType = "";	// 代码类别
	private int mNo;	// 序号

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public int getNo() {
		return mNo;
	}

	public void setNo(int no) {
		this.mNo = no;
	}
}
