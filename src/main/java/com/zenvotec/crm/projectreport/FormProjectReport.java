/*
 * Holds one project report form as a mutable bean. Each field has its own getter and setter, and
 * no method reads or changes any other field, so there is no shared state or call order to
 * respect. Text fields start as empty strings and numeric ones as 0, so a freshly built object
 * returns "" rather than null until a setter stores null. Coded choices and dates are kept as raw
 * ints and strings with no range or format check. The class is Serializable under a fixed version
 * id and implements AppType, so it can be passed wherever that type is expected.
 */
package com.zenvotec.crm.projectreport;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class FormProjectReport implements AppType, Serializable {
	/**
	 * Fixed at 1L, so streams written before a compatible edit still deserialize. Renaming or
	 * retyping a field changes which stored values are read back, and a field missing from the
	 * stream comes back null or 0, because initializers such as = "" do not run during
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Neither uniqueness nor sign is checked here; a new instance holds 0 until setId is called.
	 */
	private int id; //唯一id
	/**
	 * Stored as an int rather than a boolean, so setIsTemp accepts any value; a new form starts at
	 * 0.
	 */
	private int isTemp; // 是否暂存

	/**
	 * Dates and times in this class are free strings: no method parses them, checks a format or
	 * compares them, so beginDate may hold a value after endDate.
	 */
	private String applyTime = ""; // 申请时间
	private String code = ""; // 客户编号
	private String projectName = ""; // 项目名称
	private String projectAddress = ""; // 项目地址
	private String projectType = ""; // 项目类型
	private String contractScale = ""; // 合同规模
	private String beginDate = ""; // 开工日期
	private String endDate = ""; // 竣工日期
	/**
	 * Kept apart from bidDate1 and provideDate; no accessor copies one into the other, so setting
	 * bidDate leaves bidDate1 at its old value, "" on a new form.
	 */
	private String bidDate = ""; // 投标日期
	private String supplyDate = ""; // 供货日期

	private String partAName = ""; // 甲方名称
	private String partBName = ""; // 乙方名称
	private String designerName = ""; // 设计院名称
	private String franchiserName = ""; // 业主方名称
	private String partAContact = ""; // 甲方联系人
	private String partBContact = ""; // 乙方联系人
	private String designerContact = ""; // 设计院联系人
	private String franchiserContact = ""; // 业主方联系人
	private String partATel = ""; // 甲方电话号码
	private String partBTel = ""; // 乙方电话号码
	private String designerTel = ""; // 设计院电话号码
	private String franchiserTel = ""; // 业主方电话号码
	private String partARole = ""; // 甲方职务
	private String partBRole = ""; // 乙方职务
	private String designerRole = ""; // 设计院职务

	/**
	 * Only the codes listed are described, but setProjectProgress stores any int, and an unset
	 * form reads 0, which is none of them. Code that switches on this value meets 0 for every form
	 * whose progress was never set.
	 */
	private int projectProgress; // (1：挂到地级1 、2：建议地级2、
								// 3：挂到省级、4：无文件表明 确定地级、5：文件表明确定省级)
	private String mainProduct = ""; // 拟主做产品
	private String progressSituation = ""; // 进展情况
	private String payType = ""; // 付款方式
	private String signCompany = ""; // 签约单位
	private String authorize = ""; // 授权及授额
	private String customerService = ""; // 展望 / 客服培训
	private String provideDate = ""; // 供货时间
	private String bidDate1 = ""; // 投标时间

	private String other = ""; // 其他
	private String checkReport = ""; // 安检报告情况
	private String designSupport = ""; // 设计支持情况
	/**
	 * As with projectProgress, the default 0 and any value other than 1 or 2 pass through
	 * unchecked.
	 */
	private int isLocalSupport; // （1：地级安检在做、2：需地级支持)
	/**
	 * These three strings are independent, so reportProduct or reportRegion can be filled while
	 * sampleSupport stays empty, or the reverse.
	 */
	private String sampleSupport = ""; // 报样支持
	private String reportProduct = ""; // 报样课产品
	private String reportRegion = ""; // 报样城市地区
	/**
	 * An int flag with no listed codes; it starts at 0 and setIsOtherArea accepts any value.
	 */
	private int isOtherArea;

	/**
	 * Each of the three review stages keeps an opinion, a reviewer name and a time as separate
	 * strings. Setting one does not fill or clear the other two, so an opinion can exist with an
	 * empty name or time.
	 */
	private String areaOpinion = "";// 区域经理意见
	private String areaOpinionPersonName="";	//	区域经理人员姓名
	private String areaOpinionTime="";
	private String projectOpinion = "";// 项目部意见
	private String projectOpinionPersonName="";	//	项目部人员姓名
	private String projectOpinionTime="";
	private String saleOpinion = "";// 营销部意见 
	private String saleOpinionPersonName="";	//	营销部姓名
	private String saleOpinionTime="";
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsTemp() {
		return isTemp;
	}

	public void setIsTemp(int isTemp) {
		this.isTemp = isTemp;
	}

	/**
	 * Returns the stored reference directly; since String is immutable, a caller cannot alter the
	 * form through the returned value.
	 */
	public String getApplyTime() {
		return applyTime;
	}

	/**
	 * Like every String setter here, stores the argument as given: passing null replaces the
	 * default "" and the getter then returns null.
	 */
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectAddress() {
		return projectAddress;
	}

	public void setProjectAddress(String projectAdress) {
		this.projectAddress = projectAdress;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getContractScale() {
		return contractScale;
	}

	public void setContractScale(String contractScale) {
		this.contractScale = contractScale;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBidDate() {
		return bidDate;
	}

	public void setBidDate(String bidDate) {
		this.bidDate = bidDate;
	}

	public String getSupplyDate() {
		return supplyDate;
	}

	public void setSupplyDate(String supplyDate) {
		this.supplyDate = supplyDate;
	}

	public String getPartAName() {
		return partAName;
	}

	public void setPartAName(String partAName) {
		this.partAName = partAName;
	}

	public String getPartBName() {
		return partBName;
	}

	public void setPartBName(String partBName) {
		this.partBName = partBName;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getFranchiserName() {
		return franchiserName;
	}

	public void setFranchiserName(String franchiserName) {
		this.franchiserName = franchiserName;
	}

	public String getPartAContact() {
		return partAContact;
	}

	public void setPartAContact(String partAContact) {
		this.partAContact = partAContact;
	}

	public String getPartBContact() {
		return partBContact;
	}

	public void setPartBContact(String partBContact) {
		this.partBContact = partBContact;
	}

	public String getDesignerContact() {
		return designerContact;
	}

	public void setDesignerContact(String designerContact) {
		this.designerContact = designerContact;
	}

	public String getFranchiserContact() {
		return franchiserContact;
	}

	public void setFranchiserContact(String franchiserContact) {
		this.franchiserContact = franchiserContact;
	}

	public String getPartATel() {
		return partATel;
	}

	public void setPartATel(String partATel) {
		this.partATel = partATel;
	}

	public String getPartBTel() {
		return partBTel;
	}

	public void setPartBTel(String partBTel) {
		this.partBTel = partBTel;
	}

	public String getDesignerTel() {
		return designerTel;
	}

	public void setDesignerTel(String designerTel) {
		this.designerTel = designerTel;
	}

	public String getFranchiserTel() {
		return franchiserTel;
	}

	public void setFranchiserTel(String franchiserTel) {
		this.franchiserTel = franchiserTel;
	}

	public String getPartARole() {
		return partARole;
	}

	public void setPartARole(String partARole) {
		this.partARole = partARole;
	}

	public String getPartBRole() {
		return partBRole;
	}

	public void setPartBRole(String partBRole) {
		this.partBRole = partBRole;
	}

	public String getDesignerRole() {
		return designerRole;
	}

	public void setDesignerRole(String designerRole) {
		this.designerRole = designerRole;
	}

	/**
	 * Returns the raw code with no mapping to text; 0 means either the setter was never called or
	 * it was called with 0.
	 */
	public int getProjectProgress() {
		return projectProgress;
	}

	public void setProjectProgress(int projectProgress) {
		this.projectProgress = projectProgress;
	}

	public String getMainProduct() {
		return mainProduct;
	}

	public void setMainProduct(String mainProduct) {
		this.mainProduct = mainProduct;
	}

	public String getProgressSituation() {
		return progressSituation;
	}

	public void setProgressSituation(String progressSituation) {
		this.progressSituation = progressSituation;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getSignCompany() {
		return signCompany;
	}

	public void setSignCompany(String signCompany) {
		this.signCompany = signCompany;
	}

	public String getAuthorize() {
		return authorize;
	}

	public void setAuthorize(String authorize) {
		this.authorize = authorize;
	}

	public String getCustomerService() {
		return customerService;
	}

	public void setCustomerService(String customerService) {
		this.customerService = customerService;
	}

	public String getProvideDate() {
		return provideDate;
	}

	/**
	 * Independent of supplyDate; see bidDate1 for the same split.
	 */
	public void setProvideDate(String provideDate) {
		this.provideDate = provideDate;
	}

	/**
	 * Independent of bidDate, so reading one after setting only the other returns whatever it held
	 * before, "" on a new form.
	 */
	public String getBidDate1() {
		return bidDate1;
	}

	public void setBidDate1(String bidDate1) {
		this.bidDate1 = bidDate1;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getCheckReport() {
		return checkReport;
	}

	public void setCheckReport(String checkReport) {
		this.checkReport = checkReport;
	}

	public String getDesignSupport() {
		return designSupport;
	}

	public void setDesignSupport(String designSupport) {
		this.designSupport = designSupport;
	}

	public int getIsLocalSupport() {
		return isLocalSupport;
	}

	/**
	 * No range check, so a value such as 3 is stored and returned unchanged.
	 */
	public void setIsLocalSupport(int isLocalSupport) {
		this.isLocalSupport = isLocalSupport;
	}

	public String getSampleSupport() {
		return sampleSupport;
	}

	public void setSampleSupport(String sampleSupport) {
		this.sampleSupport = sampleSupport;
	}

	public String getReportProduct() {
		return reportProduct;
	}

	public void setReportProduct(String reportProduct) {
		this.reportProduct = reportProduct;
	}

	public String getReportRegion() {
		return reportRegion;
	}

	public void setReportRegion(String reportRegion) {
		this.reportRegion = reportRegion;
	}

	public int getIsOtherArea() {
		return isOtherArea;
	}

	public void setIsOtherArea(int isOtherArea) {
		this.isOtherArea = isOtherArea;
	}

	/**
	 * Review fields share the empty-string default, so "" cannot tell an unreviewed stage from one
	 * set to "" on purpose.
	 */
	public String getAreaOpinion() {
		return areaOpinion;
	}

	public void setAreaOpinion(String areaOpinion) {
		this.areaOpinion = areaOpinion;
	}

	public String getAreaOpinionPersonName() {
		return areaOpinionPersonName;
	}

	public void setAreaOpinionPersonName(String areaOpinionPersonName) {
		this.areaOpinionPersonName = areaOpinionPersonName;
	}

	public String getAreaOpinionTime() {
		return areaOpinionTime;
	}

	/**
	 * Stored exactly as passed, with no link to applyTime or the other two review times, so their
	 * order is not enforced.
	 */
	public void setAreaOpinionTime(String areaOpinionTime) {
		this.areaOpinionTime = areaOpinionTime;
	}

	public String getProjectOpinion() {
		return projectOpinion;
	}

	public void setProjectOpinion(String projectOpinion) {
		this.projectOpinion = projectOpinion;
	}

	public String getProjectOpinionPersonName() {
		return projectOpinionPersonName;
	}

	public void setProjectOpinionPersonName(String projectOpinionPersonName) {
		this.projectOpinionPersonName = projectOpinionPersonName;
	}

	public String getProjectOpinionTime() {
		return projectOpinionTime;
	}

	public void setProjectOpinionTime(String projectOpinionTime) {
		this.projectOpinionTime = projectOpinionTime;
	}

	public String getSaleOpinion() {
		return saleOpinion;
	}

	public void setSaleOpinion(String saleOpinion) {
		this.saleOpinion = saleOpinion;
	}

	public String getSaleOpinionPersonName() {
		return saleOpinionPersonName;
	}

	public void setSaleOpinionPersonName(String saleOpinionPersonName) {
		this.saleOpinionPersonName = saleOpinionPersonName;
	}

	public String getSaleOpinionTime() {
		return saleOpinionTime;
	}

	/**
	 * Last of the review timestamps; like the others, its format is whatever the caller supplies.
	 */
	public void setSaleOpinionTime(String saleOpinionTime) {
		this.saleOpinionTime = saleOpinionTime;
	}

}
