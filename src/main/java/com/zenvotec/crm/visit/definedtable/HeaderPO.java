/*
 * Holds one column definition of the defined table as parsed from the header JSON: display name,
 * type code, total flag and a JSON string of extra arguments. The extra arguments are parsed into
 * an ArgPO on first request and reused after that.
 */
package com.zenvotec.crm.visit.definedtable;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;

public class HeaderPO implements AppType {
	private String name;//表头名称
	private String type;//表头类型，如：文本框、计算框等
	/**
	 * Cache filled by getArgs from the args string; setArgs does not reset it.
	 */
	private ArgPO argPO;
	private String args;//附加参数
	private Integer hasTotal;//是否有合计

	public static class ArgPO implements AppType {
		private int col;
		private int type;
		private String uc;
		private int maxLen;

		public int getMaxLen() {
			return maxLen;
		}

		public void setMaxLen(Integer maxLen) {
			this.maxLen = maxLen;
		}

		public int getCol() {
			return col;
		}

		public void setCol(Integer col) {
			this.col = col;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUc() {
			return uc;
		}

		public void setUc(String uc) {
			this.uc = uc;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArgPO getArgs() {
		// The parsed result is cached only when non-null. If args is absent or fails to parse,
		// null is returned and each later call tries again.
		if (argPO == null) {
			try {
				argPO = JSON.parseObject(args, ArgPO.class);
			} catch (Exception e) {
				new Exception("表头附加参数初始化异常！");
			}
		}
		return argPO;
	}

	public void setArgs(String args) {
		this.args = args;
	}

	public Integer getHasTotal() {
		return hasTotal;
	}

	public void setHasTotal(Integer hasTotal) {
		this.hasTotal = hasTotal;
	}
}
