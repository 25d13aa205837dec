/*
 * Runs a sale-contrast query off the UI thread and hands the parsed reply to a Handler.
 * doInBackground packs eight positional params into a JSON request, posts it through
 * HttpRequest.sendPostRequest and passes the reply to parser. The parser builds a DataInfo with
 * one FormSaleContrast per row of the "Form" array plus the returned ResultNo range. onPostExecute
 * sends that DataInfo as message what 0, or null when the request or parsing threw. onCancelled
 * drops the Context and Handler references, and AsyncTask calls it instead of onPostExecute once
 * the task is cancelled.
 */
package com.zenvotec.crm.salequery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.dataquery.DataInfo;
import com.zenvotec.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleContrastQueryAsynTask extends AsyncTask<Object,Void,DataInfo>{
	private static final String TAG = "SaleContrastQueryAsynTask";
	private Context context;
	private Handler handler;
	
	public SaleContrastQueryAsynTask(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(context != null){
			context = null;
		}
		if(handler != null){
			handler = null;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected DataInfo doInBackground(Object... params) {// 请求数据线程，网络请求/数据库操作都可以放在这个里面执行
        // params must be, in order: url, userType, beginNo, endNo, areaId, shopIds, startDate,
        // endDate. These casts run outside any try, so a wrong type or a short array throws rather
        // than yielding a null result.
        String url = (String)params[0];
        String userType = (String)params[1];
        int beginNo = (Integer)params[2];
        int endNo = (Integer)params[3];
        int areaId = (Integer) params[4];
        String shopIds = (String) params[5];
        String startDate = (String) params[6];
        String endDate = (String) params[7];
        
        // Request shape, e.g. for beginNo 1, endNo 20, areaId 3:
        // {"QueryResultNo":{"BeginNo":1,"EndNo":20},"QueryInfo":[3,shopIds,startDate,endDate]}.
        JSONObject obj = new JSONObject();
        JSONObject resultNoObj = new JSONObject();
        JSONArray ary = new JSONArray();
        try {
        	resultNoObj.put("BeginNo", beginNo);
        	resultNoObj.put("EndNo", endNo);
			obj.put("QueryResultNo", resultNoObj);
			ary.put(0,areaId);//片区
			ary.put(1,shopIds);//门店ID
			ary.put(2,startDate);//开始日期
			ary.put(3,endDate);//结束日期
			obj.put("QueryInfo", ary);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		DataInfo info;
		// Any exception from the post or from parser, including a reply row missing a required
		// key, ends in the catch and makes the result null.
		try {
			JSONObject result = HttpRequest.sendPostRequest(url, userType, obj);
			info = parser(result);
		} catch (Exception e) {
			Log.v(TAG,"fail to sendPostRequest");
			Log.e(TAG, e.toString());
			info = null;
		}
		return info;
	}
	
	@Override
	protected void onPostExecute(DataInfo result) {
		super.onPostExecute(result);
		// Runs on the UI thread; the receiver can tell a failed request only by msg.obj being
		// null.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG,"onPostExecute");
	}
	
	
	public DataInfo parser(JSONObject obj) throws Exception{

		DataInfo info = null;
        // optString yields "" when "T" is absent, so a missing or unknown type returns null
        // without throwing.
        String usertype = obj.optString("T");
        if(usertype.equals("Dn_GLJ_QuerySaleContrastAck")){
            JSONObject result = obj.optJSONObject("B");
            info = new DataInfo();
            int ackType = result.optInt("AckType");
            info.setAckType(ackType);
            
            // Any other AckType leaves the DataInfo with only its AckType set.
            if(ackType == 1){  // 如果采集请求应答成功，则需要添加其他的数据
            	JSONArray ary = result.getJSONArray("Form");
            	if(ary != null){
	            	ArrayList<FormSaleContrast> forms = new ArrayList<FormSaleContrast>();
	            	for(int i=0;i<ary.length();i++){
	            		FormSaleContrast form = new FormSaleContrast();
	            		// getInt and getString throw if a row lacks a key, which discards the
	            		// whole reply rather than skipping that one row.
	            		JSONObject item = ary.getJSONObject(i);
	            		form.setIsMonth(item.getInt("IsMonth"));
	            		form.setCurDate(item.getString("CurDate"));
	            		form.setStartDate(item.getString("StartDate"));
	            		form.setEndDate(item.getString("EndDate"));
	            		form.setWeekReportSale(item.getInt("WeekReportSale"));
	            		form.setWeekITTSale(item.getInt("WeekITTSale"));
	            		form.setWeekVsSale(item.getInt("WeekVsSale"));
	            		form.setWeekDivideSale(item.getInt("WeekDivideSale"));
	            		form.setMonthReportSale(item.getInt("MonthReportSale"));
	            		form.setMonthITTSale(item.getInt("MonthITTSale"));
	            		form.setMonthVsSale(item.getInt("MonthVsSale"));
	            		form.setMonthDivideSale(item.getInt("MonthDivideSale"));
	            		forms.add(form);
	            	}
	            	info.setFormSaleContrast(forms);
            	}
            	
            	ResultNo resultNo = new ResultNo();
            	// optInt gives 0 for a missing BeginNo or EndNo.
            	resultNo.setBeginNo(result.optJSONObject("ResultNo").optInt("BeginNo"));
            	resultNo.setEndNo(result.optJSONObject("ResultNo").optInt("EndNo"));
            	info.setResultNo(resultNo);
            	
            }
        }
        
		return info;
	}
}
