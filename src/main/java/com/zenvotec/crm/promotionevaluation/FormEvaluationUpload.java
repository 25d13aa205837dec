/*
 * Serializable record holding the integer result of an evaluation upload, parsed from the reply by
 * EvaluationUploadProtocol.
 */
package com.zenvotec.crm.promotionevaluation;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * 促销员评估信息上传结果表单
 */
public class FormEvaluationUpload implements AppType, Serializable {
	private static final long serialVersionUID = 1L;
	private int Result;		//上传结果
	
	public int getResult() {
		return Result;
	}
	public void setResult(int Result) {
		this.Result = Result;
	}
}
