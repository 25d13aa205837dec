/*
 * Stores one commodity's stock-check result for a visit to a shop as a LitePal row. The row is
 * keyed by visit id, shop id and commodity id, and quantities, prices, product date and batch are
 * all kept as strings. The static containSpecCommodity first walks the current user's group chain
 * upward, using the id from PrefsSys and parents from GroupInfoDB, and returns null as soon as a
 * group matches the listed ids. Otherwise it loads the FormCommodity rows with the fixed codes and
 * fetches this table's row for each one in the given shop and visit. It returns the name of the
 * first commodity with no usable quantity, or null.
 */
package com.zenvotec.crm.database;

import android.text.TextUtils;

import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.GroupInfoDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 库存记录
 */
public class WorkCheckStore extends DataSupport implements AppType, Serializable {
	private static final long serialVersionUID = -2991214327580162912L;

	/**
	 * visitid, shopid and commodityid are the three columns containSpecCommodity filters on to
	 * find one commodity's record within one visit.
	 */
	private String visitid;
	private int shopid;
	/** 商品ID */
	private int commodityid;
	/**
	 * Quantities are strings, and containSpecCommodity treats a record as unfilled only when both
	 * stockbignum and stocksmallnum are null or empty, so a value such as "0" counts as filled.
	 */
	private String stockbignum;
	private String stocksmallnum;
	private String productcode;
	private String stockbigprice;
	private String stocksmallprice;
	private String productdate;
	private int sortid;
	private int ispromotion;// 是否促销 0没有促销 1有促销
	private int promotionMode;// 促销方式,1内联,2粘贴,3促销装
	private String materail;// 生产批号

	public String getVisitid() {
		return visitid;
	}

	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}

	public int getShopid() {
		return shopid;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public int getCommodityid() {
		return commodityid;
	}

	public void setCommodityid(int commodityid) {
		this.commodityid = commodityid;
	}

	public String getStockbignum() {
		return stockbignum;
	}

	public void setStockbignum(String stockbignum) {
		this.stockbignum = stockbignum;
	}

	public String getStocksmallnum() {
		return stocksmallnum;
	}

	public void setStocksmallnum(String stocksmallnum) {
		this.stocksmallnum = stocksmallnum;
	}

	public String getProductcode() {
		return productcode;
	}

	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}

	public String getStockbigprice() {
		return stockbigprice;
	}

	public void setStockbigprice(String stockbigprice) {
		this.stockbigprice = stockbigprice;
	}

	public String getStocksmallprice() {
		return stocksmallprice;
	}

	public void setStocksmallprice(String stocksmallprice) {
		this.stocksmallprice = stocksmallprice;
	}

	public String getProductdate() {
		return productdate;
	}

	public void setProductdate(String productdate) {
		this.productdate = productdate;
	}

	public int getSortid() {
		return sortid;
	}

	public void setSortid(int sortid) {
		this.sortid = sortid;
	}

	public int getIspromotion() {
		return ispromotion;
	}

	public void setIspromotion(int ispromotion) {
		this.ispromotion = ispromotion;
	}

	public String getMaterail() {
		return materail;
	}

	public void setMaterail(String materail) {
		this.materail = materail;
	}

	public int getPromotionMode() {
		return promotionMode;
	}

	public void setPromotionMode(int promotion_mode) {
		this.promotionMode = promotion_mode;
	}

	@Override
	public String toString() {
		return "WorkCheckStore [visitid=" + visitid + ", shopid=" + shopid + ", commodityid=" + commodityid
				+ ", stockbignum=" + stockbignum + ", stocksmallnum=" + stocksmallnum + ", productcode=" + productcode
				+ ", stockbigprice=" + stockbigprice + ", stocksmallprice=" + stocksmallprice + ", productdate="
				+ productdate + ", sortid=" + sortid + ", ispromotion=" + ispromotion + ", materail=" + materail
				+ ", promotion_mode=" + promotionMode + "]";
	}

	/**
	 * A1001、C1001、B1002拜访过程中，返回未填写数量的第一个商品名称；
	 * 用户所在组或其上级组属于特殊组时返回null。
	 */
	public static String containSpecCommodity(int shopId, String visitId) { 
		// Group ids that exempt the user from the check; each group in the chain is compared by
		// exact equality.
		int commodityArray[] = { 121, 122, 123, 211 };
		boolean flag = true;
		// The walk starts at the user's own group and climbs through parents, and it ends only on
		// a listed id or on a value of zero or below. Example: group 305 whose parent is 122
		// returns null on the second pass, while a non-positive starting id goes straight to the
		// commodity check.
		int groupId = PrefsSys.getGroupId();
		while (groupId > 0) {
			// Reset on every level so the decision reflects only the groupId now being tested.
			flag = true;
			for (int i = 0; i < commodityArray.length; i++) {
				if (groupId == commodityArray[i]) {
					flag = false;
					break;
				}
			}
			if (flag) {
				groupId = GroupInfoDB.getInstance().getParentGroupId(groupId);
			} else {
				return null;
			}
		}

		String strWhere = "code in ('A1001','C1001','B1002')";
		String msg = null;
		// No ordering is requested, so the order the rows come back in decides which missing
		// commodity is reported first.
		List<FormCommodity> commodityList = DataSupport.where(strWhere).find(FormCommodity.class); 
		for (FormCommodity commodity : commodityList) {
			// Ids are passed as string placeholder arguments, and only the first matching row is
			// examined below, so further rows with the same key have no effect.
			List<WorkCheckStore> formList = DataSupport.where("commodityid=? and shopId=? and visitId=?",String.valueOf(commodity.getId()),String.valueOf(shopId),visitId).find(WorkCheckStore.class); 
			if (formList == null || formList.size() == 0) {
				// Name and scale name are joined with no separator.
				return commodity.getName() + commodity.getScaleName();
			}
			if (formList.get(0) == null
					|| (TextUtils.isEmpty(formList.get(0).getStockbignum()) && TextUtils
							.isEmpty(formList.get(0).getStocksmallnum()))) {
				return commodity.getName() + commodity.getScaleName();
			}
		}
		// Reached when commodityList is empty or every commodity has a first record with at least
		// one quantity, giving null.
		return msg;
	}

}
