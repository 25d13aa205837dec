/*
 * Groups one query answer: an int answer type, a ResultNo with begin and end sequence numbers, an
 * ExternData extension and a list of FormFile entries. Setters store the given references
 * directly, so getFormFile returns the very list that was passed in.
 */
package com.zenvotec.crm.basicinfo;

import java.util.ArrayList;

public class QueryFileAckInfo {
	private int AckType;// 应答包类型
	private ResultNo resultNo;//应答序号
	private ExternData externData;// 拓展
	private ArrayList<FormFile> formFile;// 形式表单(Query)

	public int getAckType() {
		return AckType;
	}

	public void setAckType(int ackType) {
		AckType = ackType;
	}

	public ResultNo getResultNo() {
		return resultNo;
	}

	public void setResultNo(ResultNo resultNo) {
		this.resultNo = resultNo;
	}

	public ExternData getExternData() {
		return externData;
	}

	public void setExternData(ExternData externData) {
		this.externData = externData;
	}

	public ArrayList<FormFile> getFormFile() {
		return formFile;
	}

	public void setFormFile(ArrayList<FormFile> formFile) {
		this.formFile = formFile;
	}
}
