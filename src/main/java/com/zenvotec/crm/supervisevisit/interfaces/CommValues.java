/*
 * Constant keys shared by the supervise-visit code: intent extra names, request and result codes,
 * and the JSON field names read by SuperviseVisitParser. SHOP_ID also serves as the markId of the
 * shop search filter.
 */
package com.zenvotec.crm.supervisevisit.interfaces;

/**
 * 督察拜访接口参数
 */
public interface CommValues {
	// intent
	public static final String INTENT_SUPERVISE_VISIT      = "supervise_visit";
	public static final String INTENT_SUPERVISE_START_DATE = "supervise_start_date";
	public static final String INTENT_SUPERVISE_PERSON     = "supervise_person";
	
	/**
	 * CODE_REQUEST starts ShopDetailActivity and is matched in onActivityResult to trigger the
	 * reload.
	 */
	public static final int CODE_REQUEST  = 100;
	public static final int CODE_RESULT   = 200;

	// supervise visit
	public static final String PERSON_ID 				= "personId";
	public static final String SCHEME_ID 				= "schemeId";
	public static final String START_TIME 				= "startTime";
	public static final String END_TIME 				= "endTime";
	public static final String SHOP_ID 					= "shopId";
	public static final String VISIT_ID 				= "visitId";
	public static final String VISIT_STATUS 			= "visitStatus";
	public static final String SHOP_NAME 				= "shopName";
	public static final String RELATED_VISIT_ID			= "relatedVisitId";
}
