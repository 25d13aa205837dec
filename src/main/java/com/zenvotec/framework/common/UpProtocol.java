/*
 * Builds the JSON bodies of outgoing requests. Query bodies pair a result-number range with query
 * conditions, and form bodies pair a serial number and optional operation type with a form array.
 * Each builder returns null if building the JSON throws.
 */
package com.zenvotec.framework.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpProtocol {
	/**
	 * Also the default serial number, and the reply count the parsers require.
	 */
	public static final int BEGIN_NO = 1;
	public static final int ENG_NO = 1000;

	/**
	 * Asks for results BEGIN_NO to ENG_NO, that is 1 to 1000, giving
	 * {QueryResultNo:{BeginNo:1,EndNo:1000},QueryInfo:array}.
	 */
	public static JSONObject getQueryObj(JSONArray queryInfoArray) {

        JSONObject queryObj = null;
        try {
            queryObj = new JSONObject();
            JSONObject resultNoObj = new JSONObject();
            queryObj.put("QueryResultNo", resultNoObj);
            resultNoObj.put("BeginNo", BEGIN_NO);
            resultNoObj.put("EndNo", ENG_NO);
            queryObj.put("QueryInfo", queryInfoArray);
        } catch (JSONException e) {
            e.printStackTrace();
            queryObj = null;
        }
        return queryObj;
    }
	
	public static JSONObject getQueryObj(int begin_no, int end_no, JSONArray queryInfoArray) {

        JSONObject queryObj = null;
        try {
            queryObj = new JSONObject();
            JSONObject resultNoObj = new JSONObject();
            queryObj.put("QueryResultNo", resultNoObj);
            resultNoObj.put("BeginNo", begin_no);
            resultNoObj.put("EndNo", end_no);
            queryObj.put("QueryInfo", queryInfoArray);
        } catch (JSONException e) {
            e.printStackTrace();
            queryObj = null;
        }
        return queryObj;
    }
	
	/**
	 * OperType is written only when it differs from DEFAULT: Add with serial 3 gives
	 * {OperType:Add,SerialNum:3,Form:array}, while DEFAULT gives only SerialNum and Form.
	 */
	public static JSONObject getFormObj(String operType, int serialNo, JSONArray formArray) {
        JSONObject formObj = null;
        try {
            formObj = new JSONObject();
            if (!operType.equals(OperType.DEFAULT)) {
                formObj.put("OperType", operType);
            }
            formObj.put("SerialNum", serialNo);
            formObj.put("Form", formArray);
        } catch (JSONException e) {
            e.printStackTrace();
            formObj = null;
        }
        return formObj;
    }
	
	public static JSONObject getFormObj(int serialNo, JSONArray formArray) {
        return getFormObj(OperType.DEFAULT, serialNo, formArray);
    }
	
    /**
     * Uses BEGIN_NO as the serial number, which ParserFormProtocol's constructors without a serial
     * number also expect back.
     */
    public static JSONObject getFormObj(String operType, JSONArray formArray) {
        JSONObject formObj = null;
        try {
            formObj = new JSONObject();
            if (!operType.equals(OperType.DEFAULT)) {
                formObj.put("OperType", operType);
            }
            formObj.put("SerialNum", BEGIN_NO);
            formObj.put("Form", formArray);
        } catch (JSONException e) {
            e.printStackTrace();
            formObj = null;
        }
        return formObj;
    }

    /**
     * The simplest form body, {SerialNum:1,Form:array}, with no OperType.
     */
    public static JSONObject getFormObj(JSONArray formArray) {
        return getFormObj(OperType.DEFAULT, formArray);
    }
}
