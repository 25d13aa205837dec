/*
 * Stores one photo's metadata as a LitePal row. Each row holds its ids, the visit it belongs to, a
 * composed name, the event, main and sub object and step it was taken for, and its type. It also
 * records whether shooting is finished, whether it has been uploaded, a remark, a position string
 * and whether it came from a visit or an order. Only accessors and a toString are defined, and
 * none of the flags are checked against each other.
 */
package com.zenvotec.crm.database;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/** 照片信息结构*/
public class WorkPhotoMsg extends DataSupport 
		implements AppType, Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -4439758723076695250L;
	
	private int no;			//原图ID
	/**
	 * visitid is a string while objid and otherid are ints.
	 */
	private String  visitid;//对方ID
	private int    photoid;//照片编号,原图的ID，若就图重拍,保持不变,便于上传服务器盖章覆盖操作
	/**
	 * uploadid is a string held apart from the int no and photoid.
	 */
	private String uploadid;
	private String time;
	private String name;	//照片名：商商ID_任务ID_原图ID_主客户ID_子客户ID_事件ID
	/**
	 * eventflag, objid, otherid and stepid are the parts that appear in the composed name, but
	 * name is set separately and is not rebuilt from them here.
	 */
	private int eventflag;	// 事件
	private int objid;		// 主对象
	private int otherid;	// 子对象
	private String otheritem;
	private int stepid;		// 步骤
	
	private int pictype;	//1：终端拍照 2：拜访拍照
	/**
	 * isfinish and isupload are independent ints, and nothing here stops a row from being marked
	 * uploaded while isfinish is still 0.
	 */
	private int isfinish;	//是否完成 0:正在拍摄 1:拍摄完成 后台需要做的事情：写入事件，写进表单等
	private int isupload;	//0未上传 1 已上传
	private String remark;	//备注
	/**
	 * pos is kept as one string and is not parsed here.
	 */
	private String pos;
	private int visittype;	//1指正在拜访中 	0指订单
	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public String getVisitid() {
		return visitid;
	}
	public void setVisitid(String visitid) {
		this.visitid = visitid;
	}
	public int getPhotoid() {
		return photoid;
	}
	public void setPhotoid(int photoid) {
		this.photoid = photoid;
	}
	public String getUploadid() {
		return uploadid;
	}
	public void setUploadid(String uploadid) {
		this.uploadid = uploadid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getEventflag() {
		return eventflag;
	}
	public void setEventflag(int eventflag) {
		this.eventflag = eventflag;
	}
	public int getObjid() {
		return objid;
	}
	public void setObjid(int objid) {
		this.objid = objid;
	}
	public int getOtherid() {
		return otherid;
	}
	public void setOtherid(int otherid) {
		this.otherid = otherid;
	}
	public String getOtheritem() {
		return otheritem;
	}
	public void setOtheritem(String otheritem) {
		this.otheritem = otheritem;
	}
	public int getStepid() {
		return stepid;
	}
	public void setStepid(int stepid) {
		this.stepid = stepid;
	}
	public int getPictype() {
		return pictype;
	}
	public void setPictype(int pictype) {
		this.pictype = pictype;
	}
	public int getIsfinish() {
		return isfinish;
	}
	public void setIsfinish(int isfinish) {
		this.isfinish = isfinish;
	}
	public int getIsupload() {
		return isupload;
	}
	public void setIsupload(int isupload) {
		this.isupload = isupload;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPos() {
		return pos;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public int getVisittype() {
		return visittype;
	}
	public void setVisittype(int visittype) {
		this.visittype = visittype;
	}
	@Override
	public String toString() {
		return "WorkPhotoMsg [no=" + no + ", visitid=" + visitid + ", photoid="
				+ photoid + ", uploadid=" + uploadid + ", time=" + time
				+ ", name=" + name + ", eventflag=" + eventflag + ", objid="
				+ objid + ", otherid=" + otherid + ", otheritem=" + otheritem
				+ ", stepid=" + stepid + ", pictype=" + pictype
				+ ", isfinish=" + isfinish + ", isupload=" + isupload
				+ ", remark=" + remark + ", pos=" + pos + ", visittype="
				+ visittype + "]";
	}
	
}
