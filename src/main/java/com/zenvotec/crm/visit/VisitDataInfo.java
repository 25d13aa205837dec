/*
 * Holds the data entered during one shop visit in a single process-wide instance. Public fields
 * and their accessors carry ids, times, form text, money amounts kept as decimal strings, scores,
 * and JSON arrays or objects for list-like sections. initVisitDataInfo clears the fields for a new
 * visit. saveVisitDataInfo copies them into the static PrefsVisitInfo store, writing JSON values
 * as text. restoreVisitDataInfo reads them back, parsing that text through the boolean-argument
 * helpers. A field carries across a save and a later restore only if it is written in
 * saveVisitDataInfo and read in restoreVisitDataInfo.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.crm.preferences.PrefsVisitInfo;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization covers every non-transient instance field. The static instance and the
 * transient mTab5 are not part of it.
 */
public class VisitDataInfo implements Serializable {
	
	/**
	 * Created lazily by getInstance and then shared by all callers for the life of the process.
	 * initVisitDataInfo and restoreVisitDataInfo change this object in place instead of replacing
	 * it, so a reference to the instance obtained earlier still sees the new values.
	 */
	private static VisitDataInfo instance;
	
	/**
	 * Fixed version id for Java serialization; changing it stops previously serialized instances
	 * from deserializing into this class.
	 */
	private static final long serialVersionUID = 1L;
	
	public int shopId;	
	public int newShopId;
	public int franchiserId;
	public int deliverId;
	public String startTime = "";
	/**
	 * Kept as a JSONObject in memory and as its toString text in PrefsVisitInfo; restore re-parses
	 * that text through getStartpos(true).
	 */
	public JSONObject startpos = new JSONObject();//开始定位
	public JSONObject endpos = new JSONObject();//结束定位
	/**
	 * Has no initializer, so it is null on a freshly created instance until initVisitDataInfo sets
	 * it to the empty string or restore loads it.
	 */
	public String endTime ;
	public JSONArray notebook = new JSONArray();
	public int isJump;
	public String jumpExcuse = "";
	public String priceManager = "";
	public JSONArray discountMan = new JSONArray();
	public JSONArray promotionCommunication = new JSONArray();
	public int codeId = 0;
	public String promManDelId = "";
	public JSONArray salesRegisterArray = new JSONArray();
	public String brandCollect = "";
	public String competitionCollect = "";
	public JSONArray competeCommodity = new JSONArray();
	public String exceptionSave = "";
	public String planOrder = "";
	public JSONArray shopCommunication = new JSONArray();
	public String checkStore = "";
	public String GWYCheckStore = "";
	public String groupOrder = "";//团购
	public String groupGift = "";//团购赠品
	public String normalOrder = "";//普通
	public String carSaleOrder = "";//车销
	public String orderTitle = "";
	public JSONArray giftinfo = new JSONArray();//普通订单、车销订单赠品
	public String displayCommodityInfo = "";
	public String shelfExecute = "";
	public String shelfGrade = "";
	public JSONArray shelfOutDisplay = new JSONArray();
	public String toolDisplay = "";

	public JSONArray addToolDisplay = new JSONArray();
	public String award = "";
	public String returnCommodity = "";//换货
	public String changeCommodity = "";
	public String mnMainCompetition = "";
	public String mnDisplayItem = "";
	public String mnHCYDBFBasicTarget = ""; // 氨表处理基本指标
	public String ylExecuteDisplay = ""; // 执行电子陈列
	public String ylCancelDisplay = ""; // 取消电子陈列
	public String ylTerminateDisplay = ""; // 终止
	public String memoString = "";
	public String carsaleAward = "";
	/**
	 * Money amounts are held as strings whose empty value is "0" rather than "", and
	 * initVisitDataInfo puts back the same "0" defaults.
	 */
	public String carsaleTotalMoney = "0";
	public String carsaleTrueMoney = "0";
	/**
	 * One of two float fields in the class, the other being returnbound. Both are saved and
	 * restored as floats and reset to 0 by initVisitDataInfo.
	 */
	public float carsalebound ;
	public String orderAward = "";
	public JSONArray carsaleReturnCommodity = new JSONArray();
	public String returnTotalMoney = "0";
	public String returnTrueMoney = "0";
	public float returnbound;
	public String cashierPhoto = "";
	public String shopPhoto = "";
	public String inStorePhoto = "";
	public JSONArray inStoreArray = new JSONArray();
	public String communicationThings = "";
	public String communicationResult = "";
	public int isCommunication;
	public String promotionMoney = "0";
	public String promotionWorkerTrain = "";
	public String promotionWorkerFeedback = "";
	public JSONArray competitionWorkerData = new JSONArray();
	public String feedback = "";
	public boolean isConfirm = false;
	public String orderNo = "";
	public String orderMoney = "0";
	public String orderDetail = "";
	public String freeOrder = "";
	public String codeStr = "";
	public String codeCalculate = "";
	public String codeNewCalculate = "";
	public int codeCount = 0;
	public String codeExecute = "";
	public String remark = "";
	public JSONArray feeCheckArray = new JSONArray();
	public JSONArray displayCheckArray = new JSONArray();
	public JSONArray saleCheckArray = new JSONArray();
	public String bulkCommodity = "";
	public String qfourBulkCommodity = "";
	public JSONArray qfourCheckArray = new JSONArray();
	public JSONArray promotionAction = new JSONArray();
	public JSONArray promotionObj = new JSONArray();		//促销执行
	public String promotionImg = "";					//促销执行照片
	/**
	 * Transient, so it is skipped by Java serialization. It is also not touched by init, save or
	 * restore, and it is set only through setmTab5, which stores the caller's list reference.
	 */
	private transient ArrayList<ArrayList<ContentValues>> mTab5;	//新品销售
	
	public int attr;
	public int personID;//考评人
	public int planID;//方案ID
	/**
	 * Starts with ten zeroed slots on a new instance. initVisitDataInfo replaces it with an empty
	 * array, and restoreVisitDataInfo with whatever PrefsVisitInfo.getScores returns. Its length
	 * therefore depends on which of these ran last.
	 */
	public int[] scores = new int[10];
	public int skuNum;
	public int posNum;
	public int totalScore;
	public String memo = "";
	public int caseExecute;//方案执行
	public int serveAndClient;//服务临方
	public int timely;//及时性
	public int schemeId;
	public int visitResult;
	/**
	 * These four start as null and are not reset, saved or restored by this class, so they keep
	 * their values across initVisitDataInfo.
	 */
	public String dutyName;
	public String improve;
	public String potentailMemo;
	public String reason;
	
	/**
	 * These four are private and reached only through their accessors further down. Unlike the
	 * four fields above, they are reset, saved and restored together with the public fields.
	 */
	private String interviewSuggest = "";
	private String stockStr = "";
	private String preDueNum = "";
	private String complaintNum = "";
	public String advice = ""; // 建议与反馈
	public String adventProduct = "";
	public String planDeal = "";
	public String traditionDisplay = ""; // 传统化
	public String materialDisplay = ""; // 物料
	public JSONArray competitionDisplay = new JSONArray(); // 竞品来自陈列
	/**
	 * Both flags are set back to false by initVisitDataInfo but are not saved or restored, so
	 * after a restore they keep whatever value the instance already held.
	 */
	public boolean isLoadLastStock = false; // 是否已读取上次的库存
	public boolean isLoadLastOrder = false; // 是否已读取上次的订单
	/**
	 * Saved and restored under the IsTag name in PrefsVisitInfo and also exposed through getTagID
	 * and setTagID.
	 */
	public int is_tg = 0;//1:铁观音, 2: 小青柑 
	public JSONArray returnCommodityObj = new JSONArray();
	public JSONArray overdueCommodityObj = new JSONArray();
	public JSONArray comeCommodityObj = new JSONArray();
	public JSONArray HXYCheckVisual = new JSONArray();
	public JSONArray HXYshopenforceinfo = new JSONArray();
	public JSONArray HXYtraininfo = new JSONArray();
	public JSONArray HXYCheckHandover = new JSONArray();
	public String  HXYemcheck = "";
	public JSONArray definedObj = new JSONArray();
	public JSONArray posterMaterielObj = new JSONArray();
	public JSONArray adventManageObj = new JSONArray();

	public String orderPackage = "";
	public String newConfigs = "";
	public String newCalculate = "";
	public String outDisplay = "";
	public String outLikeness = "";
	public String inDisplay = "";
	public String inLikeness = "";
	/**
	 * necessaryConfigID, visitDistance and visitLocDesc are not reset by initVisitDataInfo and are
	 * not saved or restored, so only the in-memory instance carries them.
	 */
	public	int necessaryConfigID = 0;
	//该次拜访的偏移距离
	public int visitDistance = 0;
	//该次拜访位置描述
	public String visitLocDesc = "";

	/**
	 * Creates the instance on the first call and returns that same object on every later call. A
	 * new instance has the field-initializer defaults, not the initVisitDataInfo values: for
	 * example, scores has ten slots instead of none and endTime is null instead of "".
	 */
	public static VisitDataInfo getInstance() {
		if (instance == null) {
			instance = new VisitDataInfo();
		}
		
		return instance;
	}
	/**
	 * 初始化操作信息
	 */
	public void initVisitDataInfo() {
		// Resets in place: ints become 0, text becomes "", money strings become "0", flags become
		// false, and each JSON container becomes a new empty instance. Fields not assigned here,
		// such as promotionObj, codeId or cashierPhoto's neighbours promotionCommunication and
		// competitionDisplay, keep their current values.
		shopId = 0;
		newShopId = 0;
		franchiserId = 0;
		deliverId = 0;
		startTime = "";
		// Assigns new containers instead of emptying the old ones, so a caller still holding the
		// previous startpos or a previous array keeps its old contents.
		startpos = new JSONObject();
		endpos = new JSONObject();
		endTime = "";
		notebook = new JSONArray();
		isJump = 0;
		jumpExcuse = "";
		priceManager = "";
		discountMan = new JSONArray();
		competeCommodity = new JSONArray();
		exceptionSave = "";
		planOrder = "";
		shopCommunication = new JSONArray();
		checkStore = "";
		groupOrder="";
		groupGift="";
		normalOrder="";
		carSaleOrder="";
		orderTitle = "";
		giftinfo = new JSONArray();
		addToolDisplay = new JSONArray();
		shelfOutDisplay = new JSONArray();
		displayCommodityInfo = "";
		toolDisplay = "";
		shelfExecute = "";
		award = "";
		returnCommodity = "";//换货
		changeCommodity = "";
		mnMainCompetition = "";
		mnDisplayItem = "";
		mnHCYDBFBasicTarget = ""; // 氨表处理基本指标
		ylExecuteDisplay = ""; // 执行
		ylCancelDisplay = ""; // 取消
		ylTerminateDisplay = ""; // 终止电子陈列
		memoString = "";
		carsaleAward = "";
		carsaleTotalMoney = "0";	
		carsaleTrueMoney = "0";
		carsalebound = 0;
		orderAward = "";
		carsaleReturnCommodity = new JSONArray();				//车销订单退货信息
		returnTotalMoney = "0";
		returnTrueMoney = "0";
		returnbound = 0;
		cashierPhoto = "";
		shopPhoto = "";
		inStorePhoto = "";
		inStoreArray = new JSONArray();
		communicationThings = "";
		communicationResult = "";
		isCommunication = 0;
		promotionMoney = "0";
		promotionWorkerTrain = "";
		promotionWorkerFeedback = "";
		competitionWorkerData = new JSONArray();
		isConfirm = false;
		orderNo = "";
		orderMoney = "0";
		orderDetail = "";
		// visitType and isTempVisit are declared further down, beside their accessors. They are
		// reset, saved and restored like the fields above.
		visitType = 0;
		freeOrder = "";
		isTempVisit = 0;
		codeStr = "";
		codeCount = 0;
		codeExecute = "";
		remark = "";
		feeCheckArray = new JSONArray();
		displayCheckArray = new JSONArray();
		saleCheckArray = new JSONArray();
		bulkCommodity = "";
		qfourBulkCommodity = "";
		qfourCheckArray = new JSONArray();
		promotionAction = new JSONArray();
		attr = 0;
		planID = 0;
		personID = 0;
		// Empty array, not the ten zeros a new instance has. getOneScore and setOneScore throw
		// ArrayIndexOutOfBoundsException for every index until setScores or restoreVisitDataInfo
		// supplies a longer array.
		scores = new int[0];
		skuNum = 0;
		posNum = 0;
		totalScore = 0;
		memo = "";
		caseExecute = 0;
		serveAndClient = 0;
		timely = 0;
		
		// These six and the two dispose fields below are private fields declared near the end of
		// the class.
		deliverSuggest = "";
		provideStr = "";
		goalStr = "";
		deliveryStr = "";
		marketStr = "";
		financeStr = "";
		preDueDispose = "";
		complaintDispose = "";
		interviewSuggest = "";
		stockStr = "";
		preDueNum = "";
		complaintNum = "";
		advice = "";
		adventProduct = "";
		planDeal = "";
		traditionDisplay = "";
		materialDisplay = "";
		isLoadLastStock = false;
		isLoadLastOrder = false;
		is_tg = 0;
		
		returnCommodityObj = new JSONArray();
		overdueCommodityObj = new JSONArray();
		comeCommodityObj = new JSONArray();
		posterMaterielObj = new JSONArray();
		adventManageObj = new JSONArray();
		
		HXYCheckVisual = new JSONArray();
		HXYCheckHandover = new JSONArray();
		HXYshopenforceinfo = new JSONArray();
		HXYtraininfo = new JSONArray();
		HXYemcheck = "";
		
		outDisplay = "";
		outLikeness = "";
		inDisplay = "";
		inLikeness = "";
		orderPackage = "";
		newConfigs = "";
		newCalculate = "";
		codeCalculate = "";
		codeNewCalculate = "";
		
	}	
	/**
	 * 保存操作信息
	 */
	public void saveVisitDataInfo() {			
		// Each value goes to a matching static setter on PrefsVisitInfo. Ints, floats, booleans
		// and plain strings are passed as they are, while each JSON container is first turned into
		// text with toString so that restore can parse it back. Fields not passed here are lost on
		// restore; examples are cashierPhoto, promotionAction and the isLoadLast flags.
		PrefsVisitInfo.setShopId(shopId);		
		PrefsVisitInfo.setNewShopId(newShopId);	
		PrefsVisitInfo.setFranchiserId(franchiserId);		
		PrefsVisitInfo.setDeliverId(deliverId);	
		PrefsVisitInfo.setStartTime(startTime);	
		PrefsVisitInfo.setStartpos(startpos.toString())	;
		PrefsVisitInfo.setEndpos(endpos.toString());
		PrefsVisitInfo.setEndTime(endTime);		
		PrefsVisitInfo.setNotebook(notebook.toString());
		PrefsVisitInfo.setIsJump(isJump);		
		PrefsVisitInfo.setJumpExcuse(jumpExcuse);
		PrefsVisitInfo.setPriceManager(priceManager);
		PrefsVisitInfo.setDiscountMan(discountMan.toString());
		PrefsVisitInfo.setCompeteCommodity(competeCommodity.toString());
		PrefsVisitInfo.setExceptionSave(exceptionSave);
		PrefsVisitInfo.setPlanOrder(planOrder);
		PrefsVisitInfo.setShopCommunication(shopCommunication.toString());
		PrefsVisitInfo.setCheckStore(checkStore);
		PrefsVisitInfo.setGroupOrder(groupOrder);
		PrefsVisitInfo.setGroupGift(groupGift);
		PrefsVisitInfo.setNormalOrder(normalOrder);
		PrefsVisitInfo.setCarSaleOrder(carSaleOrder);
		PrefsVisitInfo.setGiftInfo(giftinfo.toString());
		PrefsVisitInfo.setAddToolDisplay(addToolDisplay.toString());
		PrefsVisitInfo.setShelfOutDisplay(shelfOutDisplay.toString());
		PrefsVisitInfo.setDisplayCommodityInfo(displayCommodityInfo);
		PrefsVisitInfo.setOrderPackage(orderPackage);
		PrefsVisitInfo.setNewConfigs(newConfigs);
		PrefsVisitInfo.setNewCalculate(newCalculate);
		PrefsVisitInfo.setToolDisplay(toolDisplay);
		PrefsVisitInfo.setShelfExecute(shelfExecute);
		PrefsVisitInfo.setReturnCommodity(returnCommodity);
		PrefsVisitInfo.setChangeCommodity(changeCommodity);
		PrefsVisitInfo.setMNMainCompetition(mnMainCompetition);
		PrefsVisitInfo.setMNDisplayItem(mnDisplayItem);
		PrefsVisitInfo.setMNHCYDBFBasicTarget(mnHCYDBFBasicTarget);
		PrefsVisitInfo.setYLExecuteDisplay(ylExecuteDisplay);
		PrefsVisitInfo.setYLCancelDisplay(ylCancelDisplay);
		PrefsVisitInfo.setYLTerminateDisplay(ylTerminateDisplay);
		PrefsVisitInfo.setMemoString(memoString);
		PrefsVisitInfo.setCarsaleAward(carsaleAward);
		PrefsVisitInfo.setAward(award);
		PrefsVisitInfo.setCarsaleTotalMoney(carsaleTotalMoney);
		PrefsVisitInfo.setCarsaleTrueMoney(carsaleTrueMoney);
		PrefsVisitInfo.setCarsalebound(carsalebound);	
		PrefsVisitInfo.setOrderAward(orderAward);		
		PrefsVisitInfo.setCarsaleReturnCommodity(carsaleReturnCommodity.toString());
		PrefsVisitInfo.setReturnTotalMoney(returnTotalMoney);
		PrefsVisitInfo.setReturnTrueMoney(returnTrueMoney);
		PrefsVisitInfo.setReturnbound(returnbound);
		PrefsVisitInfo.setShopPhoto(shopPhoto);
		PrefsVisitInfo.setInStorePhoto(inStorePhoto);
		PrefsVisitInfo.setInStoreArray(inStoreArray.toString());
		PrefsVisitInfo.setCommunicationThings(communicationThings);
		PrefsVisitInfo.setCommunicationResult(communicationResult);
		PrefsVisitInfo.setIsCommunication(isCommunication);
		PrefsVisitInfo.setPromotionMoney(promotionMoney);
		PrefsVisitInfo.setPromotionWorkerTrain(promotionWorkerTrain);
		PrefsVisitInfo.setPromotionWorkerFeedback(promotionWorkerFeedback);
		PrefsVisitInfo.setCompetitionWorkerData(competitionWorkerData.toString());
		PrefsVisitInfo.setIsConfirm(isConfirm);
		PrefsVisitInfo.setOrderNo(orderNo);
		PrefsVisitInfo.setOrderMoney(orderMoney);
		PrefsVisitInfo.setOrderDetail(orderDetail);
		PrefsVisitInfo.setVisitType(visitType);
		PrefsVisitInfo.setFreeOrder(freeOrder);
		PrefsVisitInfo.setIsTempVisit(isTempVisit);
		PrefsVisitInfo.setCodeStr(codeStr);
		PrefsVisitInfo.setCodeCalculate(codeCalculate);
		PrefsVisitInfo.setCodeNewCalculate(codeNewCalculate);
		PrefsVisitInfo.setCodeCount(codeCount);
		PrefsVisitInfo.setCodeExecute(codeExecute);
		PrefsVisitInfo.setRemark(remark);
		PrefsVisitInfo.setFeeCheckArray(feeCheckArray.toString());
		PrefsVisitInfo.setDisplayCheckArray(displayCheckArray.toString());
		PrefsVisitInfo.setSaleCheckArray(saleCheckArray.toString());
		PrefsVisitInfo.setBulkCommodity(bulkCommodity);
		PrefsVisitInfo.setQfourBulkCommodity(qfourBulkCommodity);
		PrefsVisitInfo.setQfourCheckArray(qfourCheckArray.toString());
		// Stored under the PersonAttr name; restoreVisitDataInfo reads it back with getPersonAttr.
		PrefsVisitInfo.setPersonAttr(attr);
		PrefsVisitInfo.setPlanID(planID);
		PrefsVisitInfo.setPersonID(personID);
		// Passes the current array whatever its length, so saving right after initVisitDataInfo
		// stores an empty score array.
		PrefsVisitInfo.setScores(scores);
		PrefsVisitInfo.setSkuNum(skuNum);
		PrefsVisitInfo.setPosNum(posNum);
		PrefsVisitInfo.setTotalScore(totalScore);
		PrefsVisitInfo.setMemo(memo);
		PrefsVisitInfo.setCaseExecute(caseExecute);
		PrefsVisitInfo.setServeAndClient(serveAndClient);
		PrefsVisitInfo.setTimely(timely);
		
		PrefsVisitInfo.setDeliverSuggest(deliverSuggest);
    	PrefsVisitInfo.setProvideStr(provideStr);
    	PrefsVisitInfo.setGoalStr(goalStr);
    	PrefsVisitInfo.setDeliveryStr(deliveryStr);
    	PrefsVisitInfo.setMarketStr(marketStr);
    	PrefsVisitInfo.setFinanceStr(financeStr);
    	
    	PrefsVisitInfo.setPreDueDispose(preDueDispose);
    	PrefsVisitInfo.setComplaintDispose(complaintDispose);
    	PrefsVisitInfo.setInterviewSuggest(interviewSuggest);
    	
    	PrefsVisitInfo.setStockStr(stockStr);
		PrefsVisitInfo.setPreDueNum(preDueNum);
		PrefsVisitInfo.setComplaintNum(complaintNum);
		
		// advice is stored under the AdviceAndFeedback name, the name restoreVisitDataInfo uses to
		// read it back.
		PrefsVisitInfo.setAdviceAndFeedback(advice);
		PrefsVisitInfo.setAdventProduct(adventProduct);
		PrefsVisitInfo.setPlanDeal(planDeal);
		
		PrefsVisitInfo.setIsTag(is_tg);
		
		// The two JSON arrays saved last are restored last through getPosterMateriel(true) and
		// getAdventManage(true).
		PrefsVisitInfo.setPosterMateriel(posterMaterielObj.toString());
		PrefsVisitInfo.setAdventManage(adventManageObj.toString());
	}
	/**
	 * 恢复操作信息
	 */
	public void restoreVisitDataInfo() {		
		// Overwrites the fields with stored values. Plain values are taken directly from the
		// PrefsVisitInfo getters. JSON fields go through the boolean helpers with true; these
		// parse the stored text and keep the current in-memory value if parsing throws
		// JSONException. Fields not read here keep whatever this instance held before the call.
		shopId = PrefsVisitInfo.getShopId();
		newShopId = PrefsVisitInfo.getNewShopId();
		franchiserId = PrefsVisitInfo.getFranchiserId();
		deliverId = PrefsVisitInfo.getDeliverId();		 
		startTime = PrefsVisitInfo.getStartTime();	
		// The helper already assigns the field before returning it, so this assignment stores the
		// same reference again.
		startpos = getStartpos(true);
		endpos = getEndpos(true);
		endTime = PrefsVisitInfo.getEndTime();
		notebook = getNotebook(true);
		isJump = PrefsVisitInfo.getIsJump();
		jumpExcuse = PrefsVisitInfo.getJumpExcuse();
		priceManager = PrefsVisitInfo.getPriceManager();
		discountMan = getDiscountMan(true);
		competeCommodity = getCompeteCommodity(true);
		exceptionSave = PrefsVisitInfo.getExceptionSave();
		planOrder= PrefsVisitInfo.getPlanOrder();
		shopCommunication =getShopCommunication(true);
		checkStore= PrefsVisitInfo.getCheckStore();
		groupOrder= PrefsVisitInfo.getGroupOrder();
		groupGift= PrefsVisitInfo.getGroupGift();
		normalOrder =PrefsVisitInfo.getNormalOrder();
		carSaleOrder =PrefsVisitInfo.getCarSaleOrder();
		giftinfo = getGiftInfo(true);
		addToolDisplay = getAddToolDisplay(true);
		shelfOutDisplay = getShelfOutDisplay(true);
		displayCommodityInfo = PrefsVisitInfo.getDisplayCommodityInfo();
		orderPackage= PrefsVisitInfo.getOrderPackage();
		newConfigs = PrefsVisitInfo.getNewConfigs();
		newCalculate = PrefsVisitInfo.getNewCalculate();
		toolDisplay = PrefsVisitInfo.getToolDisplay();
		shelfExecute = PrefsVisitInfo.getShelfExecute();
		award = PrefsVisitInfo.getAward();
		returnCommodity = PrefsVisitInfo.getReturnCommodity();
		changeCommodity = PrefsVisitInfo.getChangeCommodity();
		mnMainCompetition = PrefsVisitInfo.getMNMainCompetition();
		mnDisplayItem = PrefsVisitInfo.getMNDisplayItem();
		mnHCYDBFBasicTarget = PrefsVisitInfo.getMNHCYDBFBasicTarget();
		ylExecuteDisplay = PrefsVisitInfo.getYLExecuteDisplay();
		ylCancelDisplay = PrefsVisitInfo.getYLCancelDisplay();
		ylTerminateDisplay = PrefsVisitInfo.getYLTerminateDisplay();
		memoString = PrefsVisitInfo.getMemoString();
		carsaleAward =PrefsVisitInfo.getCarsaleAward();
		carsaleTotalMoney = PrefsVisitInfo.getCarsaleTotalMoney();
		carsaleTrueMoney = PrefsVisitInfo.getCarsaleTrueMoney();
		carsalebound = PrefsVisitInfo.getCarsalebound();
		orderAward = PrefsVisitInfo.getOrderAward();
		// Uses the same parse-or-keep pattern: if the stored return text does not parse, the
		// previous carsaleReturnCommodity array stays in place.
		carsaleReturnCommodity = getCarsaleReturnCommodity(true);			//获取车销订单退货信息
		returnTotalMoney = PrefsVisitInfo.getReturnTotalMoney();
		returnTrueMoney = PrefsVisitInfo.getReturnTrueMoney();
		returnbound  = PrefsVisitInfo.getReturnbound();
		shopPhoto = PrefsVisitInfo.getShopPhoto();
		inStorePhoto = PrefsVisitInfo.getInStorePhoto();
		inStoreArray = getInStoreArray(true);
		communicationThings = PrefsVisitInfo.getCommunicationThings();
		communicationResult = PrefsVisitInfo.getCommunicationResult();
		isCommunication = PrefsVisitInfo.getIsCommunication();
		promotionMoney = PrefsVisitInfo.getPromotionMoney();
		promotionWorkerTrain = PrefsVisitInfo.getPromotionWorkerTrain();
		promotionWorkerFeedback = PrefsVisitInfo.getPromotionWorkerFeedback();
		competitionWorkerData = getCompetitionWorkerData(true);
		isConfirm = PrefsVisitInfo.getIsConfirm();
		orderNo = PrefsVisitInfo.getOrderNo();
		orderMoney = PrefsVisitInfo.getOrderMoney();
		orderDetail = PrefsVisitInfo.getOrderDetail();
		visitType = PrefsVisitInfo.getVisitType();
		freeOrder = PrefsVisitInfo.getFreeOrder();
		isTempVisit = PrefsVisitInfo.getIsTempVisit();
		codeStr = PrefsVisitInfo.getCodeStr();
		codeCalculate = PrefsVisitInfo.getCodeCalculate();
		codeNewCalculate = PrefsVisitInfo.getCodeNewCalculate();
		codeCount = PrefsVisitInfo.getCodeCount();
		codeExecute = PrefsVisitInfo.getCodeExecute();
		remark = PrefsVisitInfo.getRemark();
		feeCheckArray = getFeeCheckArray(true);
		displayCheckArray = getDisplayCheckArray(true);
		saleCheckArray = getSaleCheckArray(true);
		bulkCommodity = PrefsVisitInfo.getBulkCommodity();		
		qfourBulkCommodity = PrefsVisitInfo.getQfourBulkCommodity();
		qfourCheckArray = getQfourCheckArray(true);
		attr = PrefsVisitInfo.getPersonAttr();
		planID = PrefsVisitInfo.getPlanID();
		personID = PrefsVisitInfo.getPersonID();
		// The array comes straight from PrefsVisitInfo, so its length is whatever was saved.
		// Scores saved right after a reset come back with no slots.
		scores = PrefsVisitInfo.getScores();
		skuNum = PrefsVisitInfo.getSkuNum();
		posNum = PrefsVisitInfo.getPosNum();
		totalScore = PrefsVisitInfo.getTotalScore();
		memo = PrefsVisitInfo.getMemo();
		caseExecute = PrefsVisitInfo.getCaseExecute();
		serveAndClient = PrefsVisitInfo.getServeAndClient();
		timely = PrefsVisitInfo.getTimely();
		
		deliverSuggest = PrefsVisitInfo.getDeliverSuggest();
    	provideStr = PrefsVisitInfo.getProvideStr();
    	goalStr = PrefsVisitInfo.getGoalStr();
    	deliveryStr = PrefsVisitInfo.getDeliveryStr();
    	marketStr = PrefsVisitInfo.getMarketStr();
    	financeStr = PrefsVisitInfo.getFinanceStr();
    	
    	preDueDispose = PrefsVisitInfo.getPreDueDispose();
		complaintDispose = PrefsVisitInfo.getComplaintDispose();
    	interviewSuggest = PrefsVisitInfo.getInterviewSuggest();
    	stockStr = PrefsVisitInfo.getStockStr();
		preDueNum = PrefsVisitInfo.getPreDueNum();
		complaintNum = PrefsVisitInfo.getComplaintNum();
		
		advice = PrefsVisitInfo.getAdviceAndFeedback();
		adventProduct = PrefsVisitInfo.getAdventProduct();
		planDeal = PrefsVisitInfo.getPlanDeal();
		// Reads the value saved with setIsTag into is_tg, the same field that getTagID returns.
		is_tg = PrefsVisitInfo.getIsTag();
		
		posterMaterielObj = getPosterMateriel(true);
		adventManageObj = getAdventManage(true);
	}
	
	
	
	/**
	 * Alias for is_tg, persisted by save and restore under the IsTag name.
	 */
	public int getTagID() {
		return is_tg;
	}
	
	public void setTagID(int tag) {
		this.is_tg = tag;
	}
	
	public int getPersonID() {
		return personID;
	}

	public void setPersonID(int personID) {
		this.personID = personID;
	}

	/**
	 * Alias for attr, persisted under the PersonAttr name.
	 */
	public int getPersonAttr() {
		return attr;
	}

	public void setPersonAttr(int attr) {
		this.attr = attr;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getNewShopId() {
		return newShopId;
	}

	public void setNewShopId(int newShopId) {
		this.newShopId = newShopId;
	}

	public int getFranchiserId() {
		return franchiserId;
	}

	public void setFranchiserId(int franchiserId) {
		this.franchiserId = franchiserId;
	}

	public int getDeliverId() {
		return deliverId;
	}

	public void setDeliverId(int deliverId) {
		this.deliverId = deliverId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public JSONObject getStartpos() {		
		return startpos;
	}
	
	/**
	 * With isRestore false it returns the field unchanged. With true it parses
	 * PrefsVisitInfo.getStartpos() into a new JSONObject and assigns it. On JSONException the
	 * stack trace is printed and the previous startpos is returned, so a failed parse leaves the
	 * in-memory position as it was.
	 */
	private JSONObject getStartpos(boolean isRestore) {
		if (isRestore) {
			try {
				startpos = new JSONObject(PrefsVisitInfo.getStartpos());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return startpos;
	}

	public void setStartpos(JSONObject startpos) {
		this.startpos = startpos;
	}

	public JSONObject getEndpos() {
		return endpos;
	}
	
	/**
	 * Same parse-or-keep logic as getStartpos(boolean), applied to the stored end position text.
	 */
	private JSONObject getEndpos(boolean isRestore) {
		if (isRestore) {
			try {
				endpos = new JSONObject(PrefsVisitInfo.getEndpos());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return endpos;
	}


	public void setEndpos(JSONObject endpos) {
		this.endpos = endpos;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public JSONArray getNotebook() {
		return notebook;
	}

	/**
	 * Parses the stored notebook text into a new JSONArray. If parsing throws, the existing
	 * notebook array is kept and returned.
	 */
	private JSONArray getNotebook(boolean isRestore) {
		if (isRestore) {
			try {
				notebook = new JSONArray(PrefsVisitInfo.getNotebook());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return notebook;
	}

	public void setNotebook(JSONArray notebook) {
		this.notebook = notebook;
	}

	public int getIsJump() {
		return isJump;
	}

	public void setIsJump(int isJump) {
		this.isJump = isJump;
	}

	public String getJumpExcuse() {
		return jumpExcuse;
	}

	public void setJumpExcuse(String jumpExcuse) {
		this.jumpExcuse = jumpExcuse;
	}
	
	public String getPriceManager() {
		return priceManager;
	}

	public void setPriceManager(String priceManager) {
		this.priceManager = priceManager;
	}

	public JSONArray getDiscountMan() {
		return discountMan;
	}
	
	/**
	 * Same pattern for discountMan: a parse failure prints the stack trace and leaves the current
	 * array.
	 */
	private JSONArray getDiscountMan(boolean isRestore) {
		if (isRestore) {
			try {
				discountMan = new JSONArray(PrefsVisitInfo.getDiscountMan());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return discountMan;
	}

	public void setDiscountMan(JSONArray discountMan) {
		this.discountMan = discountMan;
	}

	public JSONArray getCompeteCommodity() {
		return competeCommodity;
	}
	
	/**
	 * Same pattern for competeCommodity, reading the text written by setCompeteCommodity in
	 * saveVisitDataInfo.
	 */
	private JSONArray getCompeteCommodity(boolean isRestore) {
		if (isRestore) {
			try {
				competeCommodity = new JSONArray(PrefsVisitInfo.getCompeteCommodity());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return competeCommodity;
	}

	public void setCompeteCommodity(JSONArray competeCommodity) {
		this.competeCommodity = competeCommodity;
	}

	public String getExceptionSave() {
		return exceptionSave;
	}

	public void setExceptionSave(String exceptionSave) {
		this.exceptionSave = exceptionSave;
	}
	
	public String getPlanOrder() {
		return planOrder;
	}

	public void setPlanOrder(String planOrder) {
		this.planOrder = planOrder;
	}

	public JSONArray getShopCommunication() {
		return shopCommunication;
	}
	
	/**
	 * Same pattern for shopCommunication.
	 */
	private JSONArray getShopCommunication(boolean isRestore) {
		if (isRestore) {
			try {
				shopCommunication = new JSONArray(PrefsVisitInfo.getShopCommunication());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shopCommunication;
	}

	public void setShopCommunication(JSONArray shopCommunication) {
		this.shopCommunication = shopCommunication;
	}

	public String getCheckStore() {
		return checkStore;
	}

	public void setCheckStore(String checkStore) {
		this.checkStore = checkStore;
	}

	public String getGroupOrder() {
		return groupOrder;
	}

	public void setGroupOrder(String groupOrder) {
		this.groupOrder = groupOrder;
	}

	public String getGroupGift() {
		return groupGift;
	}

	public void setGroupGift(String groupGift) {
		this.groupGift = groupGift;
	}

	public String getNormalOrder() {
		return normalOrder;
	}

	public void setNormalOrder(String normalOrder) {
		this.normalOrder = normalOrder;
	}

	public String getCarSaleOrder() {
		return carSaleOrder;
	}

	public void setCarSaleOrder(String carSaleOrder) {
		this.carSaleOrder = carSaleOrder;
	}
	
	public JSONArray getGiftInfo() {
		return giftinfo;
	}
	
	/**
	 * Same pattern for giftinfo, reading the text saved with setGiftInfo.
	 */
	private JSONArray getGiftInfo(boolean isRestore) {
		if (isRestore) {
			try {
				giftinfo = new JSONArray(PrefsVisitInfo.getGiftInfo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return giftinfo;
	}

	/**
	 * This overload takes an array and assigns it to giftinfo; no setGiftInfo exists in this
	 * class, so this is the way callers replace that field.
	 */
	public void getGiftInfo(JSONArray giftinfo) {
		this.giftinfo = giftinfo;
	}

	public JSONArray getAddToolDisplay() {
		return addToolDisplay;
	}

	
	/**
	 * Public, unlike most restore helpers, so other code can reload addToolDisplay from
	 * PrefsVisitInfo on its own. Passing false just returns the field.
	 */
	public JSONArray getAddToolDisplay(boolean isRestore) {
		if (isRestore) {
			try {
				addToolDisplay = new JSONArray(PrefsVisitInfo.getAddToolDisplay());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return addToolDisplay;
	}
	

	public JSONArray getShelfOutDisplay() {
		return shelfOutDisplay;
	}

	
	/**
	 * Public reload helper for shelfOutDisplay, with the same parse-or-keep behaviour as the
	 * private helpers.
	 */
	public JSONArray getShelfOutDisplay(boolean isRestore) {
		if (isRestore) {
			try {
				shelfOutDisplay = new JSONArray(PrefsVisitInfo.getShelfOutDisplay());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shelfOutDisplay;
	}
	
	public void setAddToolDisplay(JSONArray addToolDisplay) {
		this.addToolDisplay = addToolDisplay;
	}

	public String getDisplayCommodityInfo() {
		return displayCommodityInfo;
	}

	public void setDisplayCommodityInfo(String displayCommodityInfo) {
		this.displayCommodityInfo = displayCommodityInfo;
	}
	
	public String getOrderPackage() {
		return orderPackage;
	}
	public void setOrderPackage(String orderPackage) {
		this.orderPackage = orderPackage;
	}

	public String getNewConfigs() {
		return newConfigs;
	}

	public void setNewConfigs(String newConfigs) {
		this.newConfigs = newConfigs;
	}

	public String getNewCalculate() {
		return newCalculate;
	}

	public void setNewCalculate(String newCalculate) {
		this.newCalculate = newCalculate;
	}

	public String getCodeCalculate() {
		return codeCalculate;
	}

	public void setCodeCalculate(String codeCalculate) {
		this.codeCalculate = codeCalculate;
	}
	
	
	public String getCodeNewCalculate() {
		return codeNewCalculate;
	}

	public void setCodeNewCalculate(String codeNewCalculate) {
		this.codeNewCalculate = codeNewCalculate;
	}


	public String getToolDisplay() {
		return toolDisplay;
	}

	public void setToolDisplay(String toolDisplay) {
		this.toolDisplay = toolDisplay;
	}

	public String getShelfExecute() {
		return shelfExecute;
	}

	public void setShelfExecute(String shelfExecute) {
		this.shelfExecute = shelfExecute;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}
	
	public String getReturnCommodity() {
		return returnCommodity;
	}

	public void setReturnCommodity(String returnCommodity) {
		this.returnCommodity = returnCommodity;
	}
	
	public String getChangeCommodity() {
		return changeCommodity;
	}

	public void setChangeCommodity(String changeCommodity) {
		this.changeCommodity = changeCommodity;
	}
	
	public String getMNMainCompetition() {
		return mnMainCompetition;
	}

	public void setMNMainCompetition(String mnMainCompetition) {
		this.mnMainCompetition = mnMainCompetition;
	}
	
	public String getMNDisplayItem() {
		return mnDisplayItem;
	}

	public void setMNDisplayItem(String mnDisplayItem) {
		this.mnDisplayItem = mnDisplayItem;
	}
	
	public String getMNHCYDBFBasicTarget() {
		return mnHCYDBFBasicTarget;
	}

	public void setMNHCYDBFBasicTarget(String mnHCYDBFBasicTarget) {
		this.mnHCYDBFBasicTarget = mnHCYDBFBasicTarget;
	}
	
	
	// 执行电子陈列
	public String getYLExecuteDisplay() {
		return ylExecuteDisplay;
	}
	
	public void setYLExecuteDisplay(String ylExecuteDisplay) {
		this.ylExecuteDisplay = ylExecuteDisplay;
	}
	// 取消电子陈列
	public String getYLCancelDisplay() {
		return ylCancelDisplay;
	}
	
	public void setYLCancelDisplay(String ylCancelDisplay) {
		this.ylCancelDisplay = ylCancelDisplay;
	}
	
	// 终止电子陈列
	public String getYLTerminateDisplay() {
		return ylTerminateDisplay;
	}
	public void setYLTerminateDisplay(String ylTerminateDisplay) {
		this.ylTerminateDisplay = ylTerminateDisplay;
	}
	
	public String getMemoString() {
		return memoString;
	}

	public void setMemoString(String memoString) {
		this.memoString = memoString;
	}

	public String getCarsaleAward() {
		return carsaleAward;
	}

	public void setCarsaleAward(String carsaleAward) {
		this.carsaleAward = carsaleAward;
	}

	public String getCarsaleTotalMoney() {
		return carsaleTotalMoney;
	}


	public void setCarsaleTotalMoney(String carsaleTotalMoney) {
		this.carsaleTotalMoney = carsaleTotalMoney;
	}

	public String getCarsaleTrueMoney() {
		return carsaleTrueMoney;
	}

	public void setCarsaleTrueMoney(String carsaleTrueMoney) {
		this.carsaleTrueMoney = carsaleTrueMoney;
	}

	/**
	 * Returned as a float and saved through setCarsalebound as a float, not as a string like the
	 * money totals.
	 */
	public float getCarsalebound() {
		return carsalebound;
	}

	public void setCarsalebound(float carsalebound) {
		this.carsalebound = carsalebound;
	}

	public String getOrderAward() {
		return orderAward;
	}

	public void setOrderAward(String orderAward) {
		this.orderAward = orderAward;
	}
	
	/**
	 * Returns the live array, not a copy, so changes a caller makes to it are what
	 * saveVisitDataInfo writes out.
	 */
	public JSONArray getCarsaleReturnCommodity() {
		return carsaleReturnCommodity;
	}

	private JSONArray getCarsaleReturnCommodity(boolean isRestore) {
		if (isRestore) {
			try {
				carsaleReturnCommodity = new JSONArray(PrefsVisitInfo.getCarsaleReturnCommodity());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return carsaleReturnCommodity;
	}
	
	public void setCarsaleReturnCommodity(JSONArray carsaleReturnCommodity) {
		this.carsaleReturnCommodity = carsaleReturnCommodity;
	}

	public String getReturnTotalMoney() {
		return returnTotalMoney;
	}

	public void setReturnTotalMoney(String returnTotalMoney) {
		this.returnTotalMoney = returnTotalMoney;
	}

	public String getReturnTrueMoney() {
		return returnTrueMoney;
	}

	public void setReturnTrueMoney(String returnTrueMoney) {
		this.returnTrueMoney = returnTrueMoney;
	}
	
	public float getReturnbound() {
		return returnbound;
	}

	public void setReturnbound(float returnbound) {
		this.returnbound = returnbound;
	}

	/**
	 * cashierPhoto is reset by initVisitDataInfo, but saveVisitDataInfo does not write it and
	 * restoreVisitDataInfo does not read it.
	 */
	public String getCashierPhoto() {
		return cashierPhoto;
	}

	public void setCashierPhoto(String cashierPhoto) {
		this.cashierPhoto = cashierPhoto;
	}
	
	public String getShopPhoto() {
		return shopPhoto;
	}

	public void setShopPhoto(String shopPhoto) {
		this.shopPhoto = shopPhoto;
	}

	public String getInStorePhoto() {
		return inStorePhoto;
	}

	public void setInStorePhoto(String inStorePhoto) {
		this.inStorePhoto = inStorePhoto;
	}

	public JSONArray getInStoreArray() {
		return inStoreArray;
	}
	
	/**
	 * Public reload helper for inStoreArray, used by restore with true. On a parse failure it
	 * keeps the current array.
	 */
	public JSONArray getInStoreArray(boolean isRestore) {
		if (isRestore) {
			try {
				inStoreArray = new JSONArray(PrefsVisitInfo.getInStoreArray());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return inStoreArray;
	}

	public void setInStoreArray(JSONArray inStoreArray) {
		this.inStoreArray = inStoreArray;
	}

	public String getCommunicationThings() {
		return communicationThings;
	}

	public void setCommunicationThings(String communicationThings) {
		this.communicationThings = communicationThings;
	}

	public String getCommunicationResult() {
		return communicationResult;
	}

	public void setCommunicationResult(String communicationResult) {
		this.communicationResult = communicationResult;
	}

	public int getIsCommunication() {
		return isCommunication;
	}

	public void setIsCommunication(int isCommunication) {
		this.isCommunication = isCommunication;
	}

	public String getPromotionMoney() {
		return promotionMoney;
	}

	public void setPromotionMoney(String promotionMoney) {
		this.promotionMoney = promotionMoney;
	}

	public String getPromotionWorkerTrain() {
		return promotionWorkerTrain;
	}

	public void setPromotionWorkerTrain(String promotionWorkerTrain) {
		this.promotionWorkerTrain = promotionWorkerTrain;
	}

	public String getPromotionWorkerFeedback() {
		return promotionWorkerFeedback;
	}

	public void setPromotionWorkerFeedback(String promotionWorkerFeedback) {
		this.promotionWorkerFeedback = promotionWorkerFeedback;
	}

	public JSONArray getCompetitionWorkerData() { 
		return competitionWorkerData;
	}
	
	/**
	 * Public reload helper for competitionWorkerData, following the same parse-or-keep pattern.
	 */
	public JSONArray getCompetitionWorkerData(boolean isRestore) {
		if (isRestore) {
			try {
				competitionWorkerData = new JSONArray(PrefsVisitInfo.getCompetitionWorkerData());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return competitionWorkerData;
	}

	public void setCompetitionWorkerData(JSONArray competitionWorkerData) {
		this.competitionWorkerData = competitionWorkerData;
	}

	/**
	 * Named after the boolean field it returns; the value is saved with setIsConfirm and restored
	 * from getIsConfirm.
	 */
	public boolean isConfirm() {
		return isConfirm;
	}

	public void setConfirm(boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}	
	
	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(String orderDetail) {
		this.orderDetail = orderDetail;
	}
	
	/**
	 * Declared here, next to its accessors, but reset to 0 in initVisitDataInfo and saved and
	 * restored like the other fields.
	 */
	public int visitType;

	public int getVisitType() {
		return visitType;
	}

	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}

	public String getFreeOrder() {
		return freeOrder;
	}

	public void setFreeOrder(String freeOrder) {
		this.freeOrder = freeOrder;
	}

	/**
	 * Like visitType, declared beside its accessors and included in reset, save and restore.
	 */
	public int isTempVisit;

	public int getIsTempVisit() {
		return isTempVisit;
	}

	public void setIsTempVisit(int isTempVisit) {
		this.isTempVisit = isTempVisit;
	}

	public String getCodeStr() {
		return codeStr;
	}

	public void setCodeStr(String codeStr) {
		this.codeStr = codeStr;
	}
	
	public int getCodeCount() {
		return codeCount;
	}

	public void setCodeCount(int codeCount) {
		this.codeCount = codeCount;
	}

	public String getCodeExecute() {
		return codeExecute;
	}

	public void setCodeExecute(String codeExecute) {
		this.codeExecute = codeExecute;
	}

	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}

	
	public void setBulkCommodity(String bulkCommodity) {
		this.bulkCommodity = bulkCommodity;
	}

	public String getBulkCommodity() {
		return bulkCommodity;
	}
	
	public void setQfourBulkCommodity(String qfourBulkCommodity) {
		this.qfourBulkCommodity = qfourBulkCommodity;
	}

	public String getQfourBulkCommodity() {
		return qfourBulkCommodity;
	}
	 
	public JSONArray getFeeCheckArray() {
		return feeCheckArray;
	}
      
	/**
	 * Same pattern for feeCheckArray: it parses the saved text and falls back to the current array
	 * if JSONException is thrown.
	 */
	private JSONArray getFeeCheckArray(boolean isRestore) {
		if (isRestore) {
			try {
				feeCheckArray = new JSONArray(PrefsVisitInfo.getFeeCheckArray());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return feeCheckArray;
	}

	public void setFeeCheckArray(JSONArray feeCheckArray) {
		this.feeCheckArray = feeCheckArray;
	}

	public JSONArray getDisplayCheckArray() {
		return displayCheckArray;
	}

	/**
	 * Same pattern for displayCheckArray.
	 */
	private JSONArray getDisplayCheckArray(boolean isRestore) {
		if (isRestore) {
			try {
				displayCheckArray = new JSONArray(PrefsVisitInfo.getDisplayCheckArray());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return displayCheckArray;
	}
	
	public void setDisplayCheckArray(JSONArray displayCheckArray) {
		this.displayCheckArray = displayCheckArray;
	}

	public JSONArray getSaleCheckArray() {
		return saleCheckArray;
	}
	
	/**
	 * Same pattern for saleCheckArray.
	 */
	private JSONArray getSaleCheckArray(boolean isRestore) {
		if (isRestore) {
			try {
				saleCheckArray = new JSONArray(PrefsVisitInfo.getSaleCheckArray());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return saleCheckArray;
	}

	public void setSaleCheckArray(JSONArray saleCheckArray) {
		this.saleCheckArray = saleCheckArray;
	}
	
	/**
	 * The parameter name differs from the field, but the value is stored in qfourCheckArray, the
	 * array that save writes and getQfourCheckArray(true) reloads.
	 */
	public void setQfourCheckArray(JSONArray qfourSaleCheckArray) {
		this.qfourCheckArray = qfourSaleCheckArray;
	}

	public JSONArray getQfourCheckArray() {
		return qfourCheckArray;
	}
	
	/**
	 * Same parse-or-keep pattern for qfourCheckArray.
	 */
	private JSONArray getQfourCheckArray(boolean isRestore) {
		if (isRestore) {
			try {
				qfourCheckArray = new JSONArray(PrefsVisitInfo.getQfourCheckArray());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return qfourCheckArray;
	}
	
	/**
	 * Stores the caller's list reference in the transient mTab5. No getter reads it back in this
	 * class.
	 */
	public void setmTab5(ArrayList<ArrayList<ContentValues>> tab5) {
		this.mTab5 = tab5;
	}
	
	/**
	 * promotionAction is reset by initVisitDataInfo but is neither saved nor restored, so its
	 * contents live only in this instance.
	 */
	public void setPromotionAction(JSONArray promotionAction) {
		this.promotionAction = promotionAction;
	}

	public JSONArray getPromotionAction() {
		return promotionAction;
	}
	
	/**
	 * Returns the live array, so writing into it changes the scores that saveVisitDataInfo writes
	 * out.
	 */
	public int[] getScores() {
		return scores;
	}

	public void setScores(int[] scores) {
		this.scores = scores;
	}

	/**
	 * index must lie in 0 to scores.length - 1. With the ten-slot array of a new instance that
	 * range is 0 to 9; after initVisitDataInfo no index is valid.
	 */
	public int getOneScore(int index) {
		return scores[index];
	}
	
	/**
	 * Writes into the existing array rather than replacing it, so the same bounds as getOneScore
	 * apply and it throws when the index is out of range.
	 */
	public void setOneScore(int score, int index) {
		scores[index] = score;
	}
	
	public int getSkuNum() {
		return skuNum;
	}

	public void setSkuNum(int skuNum) {
		this.skuNum = skuNum;
	}

	public int getPosNum() {
		return posNum;
	}

	public void setPosNum(int posNum) {
		this.posNum = posNum;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int total) {
		this.totalScore = total;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getAdvice() {
		return advice;
	}
	
	/**
	 * Stored in advice, which save writes under the AdviceAndFeedback name.
	 */
	public void setAdvice(String adviceStr) {
		advice = adviceStr;
	}
	
	public String getAdventProduct() {
		return adventProduct;
	}
	
	public void setAdventProduct(String value) {
		adventProduct = value;
	}
	
	public String getPlanDeal() {
		return planDeal;
	}
	
	public void setPlanDeal(String value) {
		planDeal = value;
	}
	
	public void setPlanID(int planID) {
		this.planID = planID;
	}

	public int getPlanID() {
		return  planID;
	}
	
    /**
     * Private text fields declared after the accessors above. Each is cleared by initVisitDataInfo
     * and passed through save and restore under a setter or getter of the same name.
     */
    private String deliverSuggest = "";
    private String provideStr = "";
    private String goalStr = "";
    private String deliveryStr = "";
    private String marketStr = "";
    private String financeStr = "";
    
    private String preDueDispose = "";
    private String complaintDispose = "";
	
    public void setDeliverSuggest(String deliverSuggest) {
    	this.deliverSuggest = deliverSuggest;
    }
    
    public String getDeliverSuggest() {
    	return deliverSuggest;
    }
    
    public void setProvideStr(String provideStr) {
    	this.provideStr = provideStr;
    }
    
    public String getProvideStr() {
    	return provideStr;
    }
    
    public void setGoalStr(String goalStr) {
    	this.goalStr = goalStr;
    }
    
    public String getGoalStr() {
    	return goalStr;
    }
    
    public void setDeliveryStr(String deliveryStr) {
    	this.deliveryStr = deliveryStr;
    }
    
    public String getDeliveryStr() {
    	return deliveryStr;
    }
    
    public void setMarketStr(String marketStr) {
    	this.marketStr = marketStr;
    }
    
    public String getMarketStr() {
    	return marketStr;
    }
    
    public void setFinanceStr(String financeStr) {
    	this.financeStr = financeStr;
    }
    
    public String getFinanceStr() {
    	return financeStr;
    }
    
    public void setPreDueDispose(String preDueDispose) {
    	this.preDueDispose = preDueDispose;
    }
    
    public String getPreDueDispose() {
    	return preDueDispose;
    }
    
    public void setComplaintDispose(String complaintDispose) {
    	this.complaintDispose = complaintDispose;
    }
    
    public String getComplaintDispose() {
    	return complaintDispose;
    }
    
    
    public void setInterviewSuggest(String interviewSuggest) {
    	this.interviewSuggest = interviewSuggest;
    }
    
    public String getInterviewSuggest() {
    	return interviewSuggest;
    }
    
    public void setStockStr(String stockStr) {
    	this.stockStr = stockStr;
    }
    
    public String getStockStr() {
    	return stockStr;
    }
    
    public void setPreDueNum(String preDueNum) {
    	this.preDueNum = preDueNum;
    }
    
    public String getPreDueNum() {
    	return preDueNum;
    }
    
    public void setComplaintNum(String complaintNum) {
    	this.complaintNum = complaintNum;
    }
    
    public String getComplaintNum() {
    	return complaintNum;
    }
    
    /**
     * Differently capitalised alias of setStartpos; both assign the same startpos field.
     */
    public void setStartPos(JSONObject startpos) {
		this.startpos =startpos;
	}
	public JSONObject getStartPos() {
		return startpos;
	}
	/**
	 * Despite the set prefix, this reloads startpos from PrefsVisitInfo when isRestore is true,
	 * exactly as the private getStartpos(boolean) does, and returns the resulting object.
	 */
	public JSONObject setStartPos(boolean isRestore) {
		if(isRestore) {
			try {
				startpos = new JSONObject(PrefsVisitInfo.getStartpos());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return startpos;
	}
	/**
	 * Alias of setEndpos; both write the same endpos field.
	 */
	public void setEndPos(JSONObject endpos) {
		this.endpos =endpos;
	}
	public JSONObject getEndPos() {		
		return endpos;
	}
	
	/**
	 * Public counterpart of the private getEndpos(boolean). It parses the stored end position when
	 * isRestore is true and keeps the current object if parsing fails.
	 */
	public JSONObject getEndPos(boolean isRestore) {
		if (isRestore) {
			try {
				endpos = new JSONObject(PrefsVisitInfo.getEndpos());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return endpos;
	}
	
	/**
	 * Parses the text saved with setPosterMateriel into posterMaterielObj. On JSONException the
	 * stack trace is printed and the current array is kept.
	 */
	private JSONArray getPosterMateriel(boolean isRestore) {
		if (isRestore) {
			try {
				posterMaterielObj = new JSONArray(PrefsVisitInfo.getPosterMateriel());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return posterMaterielObj;
	}
	
	public JSONArray getPosterMateriel() {
		return posterMaterielObj;
	}

	public void setPosterMateriel(JSONArray posterMaterielObj) {
		this.posterMaterielObj = posterMaterielObj;
	}
	
	/**
	 * Same parse-or-keep pattern for adventManageObj, the last field read by restoreVisitDataInfo.
	 */
	private JSONArray getAdventManage(boolean isRestore) {
		if (isRestore) {
			try {
				adventManageObj = new JSONArray(PrefsVisitInfo.getAdventManage());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adventManageObj;
	}
	
	public JSONArray getAdventManage() {
		return adventManageObj;
	}

	/**
	 * Replaces the array reference; the new array is what the next saveVisitDataInfo converts with
	 * toString.
	 */
	public void setAdventManage(JSONArray adventManageObj) {
		this.adventManageObj = adventManageObj;
	}
	
	
	
}
