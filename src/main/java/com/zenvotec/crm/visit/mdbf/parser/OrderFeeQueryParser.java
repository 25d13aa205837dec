/*
 * Converts the order-fee reply JSON into an OrderBaseBean. Only a reply whose T field names the
 * order-fee acknowledgement produces a bean; any other reply returns null. For AckType 1 it also
 * copies the Form rows, ResultNo and ExternData; other ack types return a bean carrying only
 * ackType.
 */
package com.zenvotec.crm.visit.mdbf.parser;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.visit.mdbf.bean.OrderBaseBean;
import com.zenvotec.crm.visit.mdbf.bean.OrderFeeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单费用查询解析器
 * **/
public class OrderFeeQueryParser {

	public OrderBaseBean parser(JSONObject jb) throws Exception {

		OrderBaseBean base = null; // 基类

		// optString gives a non-null value when T is missing, so equals is safe; a null jb would
		// still throw.
		if (jb.optString("T").equals("Dn_GLJ_QueryOrderFeeAck")) {

			JSONObject bobj = jb.optJSONObject("B");

			base = new OrderBaseBean();
			// A missing AckType reads as 0, so such a reply gets no forms or range.
			int ackType = bobj.optInt("AckType");
			base.setAckType(ackType);
			// 解析AckType=1的form
			if (ackType == 1) {

				// 表单form
				OrderFeeBean orderFeeBean = null;
				// 表单List
				JSONArray farray = bobj.optJSONArray("Form");
				if (farray != null) {
					ArrayList<OrderFeeBean> flist = new ArrayList<OrderFeeBean>();
					for (int i = 0; i < farray.length(); i++) {

						orderFeeBean = new OrderFeeBean();
						// getJSONObject throws if an element is not an object, which aborts the
						// whole parse.
						JSONObject fobj = farray.getJSONObject(i);
						String MonthOrderFee = fobj.optString("MonthOrderFee");
						orderFeeBean.setMonthOrderFee(MonthOrderFee);
						String DayFinishFee = fobj.optString("DayFinishFee");
						orderFeeBean.setDayFinishFee(DayFinishFee);
						flist.add(orderFeeBean);
					}
					base.setForms(flist);
				}

				
				// ResultNo
				ResultNo resultNo = new ResultNo();
				// When AckType is 1, the ResultNo and ExternData objects must be present; if
				// either is missing, optJSONObject returns null and the chained call throws, which
				// the async task turns into a null result.
				resultNo.setBeginNo(bobj.optJSONObject("ResultNo").optInt(
						"BeginNo"));
				resultNo
						.setEndNo(bobj.optJSONObject("ResultNo").optInt("EndNo"));
				base.setResultNo(resultNo);

				// ExternData
				ExternData externData = new ExternData();
				externData.setTotal(bobj.optJSONObject("ExternData").optInt(
						"Total"));
				externData.setTimeVersion(bobj.optJSONObject("ExternData")
						.optString("TimeVersion"));
				base.setExternData(externData);
			}

		}
		return base;
	}
}
