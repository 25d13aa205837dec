/*
 * Shows one horizontal table of the items recorded during a store visit, with the record kind
 * chosen by mParams.mType, and lets the user remove rows, print a bill, sign, open remarks or
 * promotion calculation, and commit the order. onActivityCreated builds the buttons, views and
 * table in a fixed order; onResume and each deletion reload the rows from the database helpers
 * into two parallel lists, mContentValues and mTableData. Committing either saves the visit and
 * hands it to VisitService, or sends a modified order through OrderModifyProtocol and reacts in
 * ModifyOrderInformer. The static helpers format the header, item lines and footer of the printed
 * bill.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.printbill.BillEnum;
import com.zenvotec.crm.basicinfo.printbill.BillItem;
import com.zenvotec.crm.basicinfo.printbill.PrintBillUtilDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.ordermanager.DnOrderQueryProtocol;
import com.zenvotec.crm.ordermanager.OrderModifyProtocol;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.BackCommodityDB;
import com.zenvotec.crm.visit.CheckStoreDB;
import com.zenvotec.crm.visit.CompetitionRecordDB;
import com.zenvotec.crm.visit.OrderRemarkActivity;
import com.zenvotec.crm.visit.ShopEntryDB;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.VisitedShopInfo;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.crm.visit.promotioncase.PromotionPolicyListActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
* @Description: 核实数量（横屏）
 */
public class CollectHorizontalFragment extends CommonFragment {

	/**
	 * Signature image loaded from PhotoUtil; set only when a signature photo exists for types 1
	 * and 2.
	 */
	private Bitmap mBitmap;
	private Button mBottomButton;
	private TableView mTableView;
	private TextView mTxtTotal;
	private TextView mTextView;
	private ImageView mImageView;
    private ProgressDialog mProgressDialog;

	/**
	 * Shared with NewCollectActivity; every branch in this fragment reads mType and the mNeed*
	 * flags from it, and writes mIsDelete, mIsFinish and mShopId back to it.
	 */
	private NewCollectActivity.Params mParams;
	/**
	 * Modified order loaded by ModifyOrder and passed to OrderModifyProtocol.
	 */
	private DnOrderQueryProtocol mOrderList;
	private TextView mTxtHint1;
	private TextView mTxtHint2;
	/**总数量*/
	private int mTotalNum = 0;
	/**
	 * Total shown under the table and written to the printed bill as the account value; the order
	 * and return helpers return it as text, and the others return an int that is converted.
	 */
	private String mTotalNumStr = "";
	/**
	 * Number of print copies, read from preferences once when the fragment is created, so a change
	 * made while it is open is not seen.
	 */
	private int mPrintNum = PrefsSys.getPrintingNum();
	/**
	 * Becomes true in onResume once a signature photo is found for types 1 or 2.
	 */
	protected boolean mHaSigned = false;
	/**
	 * Chooses which confirmation text openQueryCommitOrder shows; set just before that dialog
	 * opens.
	 */
	private boolean hasCalculate = false;
	
	/**
	 * Row i of this table and element i of mContentValues describe the same item, because both are
	 * filled together by the same helper call; the long-press index relies on this.
	 */
	private ArrayList<ArrayList<String>> mTableData;	//表格数据
	private List<ContentValues> mContentValues = new ArrayList<ContentValues>();
	/**
	 * Whether the batch-number columns are shown; read from CheckStoreDB for types 0 and 6 and
	 * from BackCommodityDB for type 2, and left false for the others.
	 */
	private boolean mIsHasTerm;
	/**
	 * Id of the signature photo for this visit; 0 means none, and any value above 0 adds the
	 * signature image to the printout.
	 */
	private int mSignatureId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout parameters are not applied
		// from the container.
		return inflater.inflate(R.layout.visit_collect_horizontal_activity, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mParams must be set first, because every later step branches on it; initControlView must
		// then run before initTableData, because it finds mTableView and creates mTableData, which
		// the table setup fills.
		initPara();
		initBottomButtonView();			//初始化底层按钮控件
		initControlView();
		initTableData();
	}
	
	private void initPara(){
		//=================获取初始参数=====================
		mParams = ((NewCollectActivity) getActivity()).mParams;
	}
	/**
	 * Picks column widths and titles for the record kind, then loads rows and builds the list. The
	 * last width is always the screen width minus the others, so integer-division remainders go to
	 * the final column: with a width of 1000 and the four-column layout, 1000/3 = 333 and 1000*2/9
	 * = 222, so the last column is 1000 - 333 - 444 = 223.
	 */
	private void initTableData(){
		int[] columnwidth = new int[0];
		String[] title = new String[0];
		
		// Types 0 and 6 are stock records; a batch column is added when CheckStoreDB reports
		// batch-tracked items, and a retail-price column only when mIsStockOrder is false.
		if(mParams.mType == 0 || mParams.mType == 6){
			mIsHasTerm = CheckStoreDB.getInstance().isHasTerm();
			if(!mParams.mIsStockOrder){
				if(mIsHasTerm){
					// W*2/9*2 is evaluated left to right as (W*2/9)*2, i.e. the two middle columns
					// each get W*2/9.
					columnwidth = new int[]{HardWare.getScreenHorizWidth()/3, HardWare.getScreenHorizWidth()*2/9
							, HardWare.getScreenHorizWidth()*2/9, HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/3-HardWare.getScreenHorizWidth()*2/9*2};
					title = new String[]{"产品名称","批次号","数量","零售价"};
				}else{
					columnwidth = new int[]{HardWare.getScreenHorizWidth()/3, HardWare.getScreenHorizWidth()*1/3
							, HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/3*2};
					title = new String[]{"产品名称","数量","零售价"};
				}
			}else{
				if(mIsHasTerm){
					columnwidth = new int[]{HardWare.getScreenHorizWidth()/3, HardWare.getScreenHorizWidth()*1/3
							, HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/3*2};
					title = new String[]{"产品名称","批次号","数量"};
				}else{
					columnwidth = new int[]{HardWare.getScreenHorizWidth()/2,
							HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/2};
					title = new String[]{"产品名称", "数量"};
				}
			}
		}
		else if(mParams.mType == 1
				|| mParams.mType == 3){
			// Types 1 and 3 show quantity, unit price and subtotal with the same width split as
			// the stock layout with batch.
			columnwidth = new int[]{HardWare.getScreenHorizWidth()/3, HardWare.getScreenHorizWidth()*2/9
					, HardWare.getScreenHorizWidth()*2/9, HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/3-HardWare.getScreenHorizWidth()*2/9*2};
			title = new String[]{"产品名称","数量","单价","小计"};
		}
		else if(mParams.mType == 2){
			// Return records: with batch tracking six columns are used; for a width of 1200 they
			// are 300, 200, 200, 100, 200 and 1200 - 300 - 100 - 600 = 200.
			mIsHasTerm = BackCommodityDB.getInstance().isHasTerm();
			if(mIsHasTerm){
				columnwidth = new int[]{HardWare.getScreenHorizWidth()/4, HardWare.getScreenHorizWidth()*1/6,
						HardWare.getScreenHorizWidth()*1/6, HardWare.getScreenHorizWidth()*1/12, HardWare.getScreenHorizWidth()*1/6,
						HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/4-HardWare.getScreenHorizWidth()*1/12-HardWare.getScreenHorizWidth()*1/6*3};
				title = new String[]{"产品名称","批次号", "生产日期","数量","零售价","退货原因"};
			}else{
				columnwidth = new int[]{HardWare.getScreenHorizWidth()/4, HardWare.getScreenHorizWidth()*1/4
						, HardWare.getScreenHorizWidth()*1/4, HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/4*3};
				title = new String[]{"产品名称", "数量","零售价","退货原因"};
			}
		}else if(mParams.mType == 4){
			columnwidth = new int[]{HardWare.getScreenHorizWidth()/2
					, HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/2};
			title = new String[]{"产品名称","零售价"};
		}else if(mParams.mType == 5){
			columnwidth = new int[]{HardWare.getScreenHorizWidth()/3, HardWare.getScreenHorizWidth()*2/9
				, HardWare.getScreenHorizWidth()*2/9, HardWare.getScreenHorizWidth()-HardWare.getScreenHorizWidth()/3-HardWare.getScreenHorizWidth()*2/9*2};
			title = new String[]{"产品名称","零售价","促销形式","其他备注"};
		}
		
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		addStockTableData();			//获取进销存的表格数据
		mTableView.buildListView();
	}

	/**
	 * Reloads both parallel lists from the database for the current mType and passes the rows to
	 * the table; it does not refresh the view, so callers call refreshTableView or buildListView
	 * after it.
	 */
	private void addStockTableData(){
		// Both lists are cleared together so that indexes stay aligned after a reload.
		mTableData.clear();
		mContentValues.clear();
		
		if(mParams.mType == 0 || mParams.mType == 6){
			mTotalNum = CheckStoreDB.getInstance().fillCheckStoreData(mContentValues, mTableData, mIsHasTerm, mParams.mIsStockOrder, mParams.mBrandId);
			mTotalNumStr = Integer.toString(mTotalNum);
		}else if(mParams.mType == 1
				|| mParams.mType == 3){
			
			// Both branches load the order rows with the same call and argument 0.
			if(mParams.mIsModifyOrder){
				mTotalNumStr = AdviceOrderDB.getInstance().fillCheckStoreData(mContentValues, mTableData, 0);
			}
			else{
				mTotalNumStr = AdviceOrderDB.getInstance().fillCheckStoreData(mContentValues, mTableData, 0);
			}
			// Gift rows from promotion calculation are appended after the order rows into the same
			// two lists, so they can be deleted and printed like the others.
			PromotionCalculatedDB.getInstance().fillGiftOrderData(mContentValues, mTableData, 0);
		}else if(mParams.mType == 2){
			mTotalNumStr = BackCommodityDB.getInstance().fillCheckStoreData(mContentValues, mTableData, mIsHasTerm);
		}else if(mParams.mType == 4){
			mTotalNum = ShopEntryDB.getInstance().fillCheckStoreData(mContentValues, mTableData);
			mTotalNumStr = Integer.toString(mTotalNum);
		}else if(mParams.mType == 5){
			mTotalNum = CompetitionRecordDB.getInstance().fillCheckStoreData(mContentValues, mTableData);
			mTotalNumStr = Integer.toString(mTotalNum);
		}
		// For types 4 and 5 only the int total is set; for types 1, 2 and 3 mTotalNum is not
		// updated here.
		mTableView.setDatasArray(mTableData);
	}
	
	/**
	 * Looks up the views, shows or hides the signature for types 1 and 2, sets the unit hints for
	 * order and return types, and creates the empty table data list.
	 */
	private void initControlView(){
		mTableView = (TableView) findViewById(R.id.table_collect); 
		mTxtTotal = (TextView) findViewById(R.id.text_total_num);
		mImageView = (ImageView) findViewById(R.id.imageview_signature_horizental);
		mTextView = (TextView) findViewById(R.id.textview_signature_horizental);
		mBottomButton = (Button) findViewById(R.id.button_inside_3);
		
		// Type 1 looks for an order signature; every other type, including types that never show
		// it, looks for a return signature.
		mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(mParams.mType==1?PhotoType.SIGN_ORDER.ordinal():PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId());
		if(mParams.mType == 1 
				|| mParams.mType == 2){
			if(mSignatureId == 0){		//没有进行签字
				mTextView.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
			}else{					//已进行签字操作
				mTextView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				
				mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
				mImageView.setImageBitmap(mBitmap);
			}
		}
		mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
		mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
		if(mParams.mType == 1
				|| mParams.mType == 3){
			mTxtHint1.setText(R.string.visit_ordercollectactivity_hint);
			mTxtHint2.setText(R.string.visit_priceunit);
		}else if(mParams.mType == 2){
			mTxtHint1.setText(R.string.visit_backcommoditycollectactivity_hint);
			mTxtHint2.setText(R.string.visit_priceunit);
		}
		
		// Created here rather than in initTableData, because addStockTableData clears it and would
		// fail on null.
		mTableData = new ArrayList<ArrayList<String>>();
		
		mTableView.setItemLongClickListener(delectDataListener); //长按删除数据
	}
	
	/**
	 * Must be called after addStockTableData so the shown total matches the reloaded rows.
	 */
	private void setTotalTextView(){
		mTxtTotal.setText(mTotalNumStr + "");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both lists are dropped here; any later call to addStockTableData would fail on them.
		mTableData = null;
		mContentValues = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeats the signature lookup from initControlView because a signature may have been
		// captured in SignatureActivity since.
		mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(mParams.mType==1?PhotoType.SIGN_ORDER.ordinal():PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId());
		if(mParams.mType == 1 
				|| mParams.mType == 2){
			if(mSignatureId == 0){		//没有进行签字
				mTextView.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
			}else{					//已进行签字操作
				mTextView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				
				mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
				mImageView.setImageBitmap(mBitmap);
				// Once signed, item clicks are turned off and the fourth bottom button is hidden;
				// nothing in this fragment turns them back on.
				mHaSigned = true;
				mTableView.setListViewOnItemClickListen(null);
				Button btn = (Button) findViewById(R.id.button_inside_4);
				btn.setVisibility(View.GONE);
			}
		}
		addStockTableData();		//更新数据
		mTableView.refreshTableView(true);
		setTotalTextView();
		//-------------刷新促销政策计算按钮---------------------------
		if(mParams.mNeedCalculate == 1){
			// The label shows the fixed-policy count stored in preferences, e.g. three pending
			// policies give the calculate label followed by "(3)".
			String upString = this.getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate) + "(" + PrefsSys.getLocalPromotionCaseCount() + ")";
			mBottomButton.setText(upString);
		}
	}
	
	/**
	 *长按删除产品***/
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int index, long arg3) {

			String mMsgHint = getResources().getString(
					R.string.visit_delrecord);
			DialogView dv = new DialogView(getActivity(),
					new CommonDialog.ConfirmListener() {
						@Override
						public void onClick() {
							
							// commodityid must be present in the row, since getAsInteger returns
							// an Integer that is unboxed to int.
							ContentValues cv = mContentValues.get(index);
							int commodityID =cv.getAsInteger("commodityid");
							
							// Tells the hosting activity that stored data changed in this session.
							mParams.mIsDelete = true;			//进销存删除了数据
							if(mParams.mType == 0
									|| mParams.mType == 6){
								// Batch-tracked items (hasterm 1) are deleted only for the row's
								// batch, so other batches of the same product remain; others
								// delete every row of that product for the visit.
								int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
								
								if(hasterm == 1){
									String batch = cv.getAsString("productcode");
									DBUtils.getInstance().DeleteDataByCondition("table_work_checkstore", "commodityid", commodityID, "productcode", batch, "visitid", PrefsSys.getVisitId());
								}else{
									DBUtils.getInstance().DeleteDataByCondition("table_work_checkstore", "commodityid", commodityID, "visitid", PrefsSys.getVisitId());
								}
								
							}else if(mParams.mType == 1
									|| mParams.mType == 3){
								String commodityType = cv.getAsString("commoditytype");
								// When modifying an existing order the row is kept and only its
								// quantities are blanked, matched by visit, shop, product and
								// commodity type.
								if(mParams.mIsModifyOrder){
									String condition = "visitid=? and shopid=? and commodityid=? and commoditytype=?";
									String[] args = {PrefsSys.getVisitId(), String.valueOf(mParams.mShopId), String.valueOf(commodityID), commodityType};
									ContentValues cv1 = new ContentValues();
									cv1.put("bignum", "");
									cv1.put("smallnum", "");
									DBUtils.getInstance().updateTable("table_work_adviceorder", cv1, condition, args);
								}else{
									// Rows whose type is "1" are not deleted here; all other
									// types, including a null type, are deleted for type 0 of this
									// visit.
									if(commodityType == null || !commodityType.equals("1")){
										DBUtils.getInstance().delete("table_work_adviceorder", "commodityid = ? and commoditytype = ? and visitid = ? and type = ?", new String[]{Integer.toString(commodityID), commodityType, PrefsSys.getVisitId(),Integer.toString(0)});
									}
									if(mParams.mNeedCalculate == 1){
										// Deleting anything other than a type "2" row undoes the
										// executed promotion policies for mType and recounts the
										// fixed policies, so the calculate button shows the new
										// count.
										if(commodityType == null || !commodityType.equals("2")){
											PromotionCalculatedDB.getInstance().cancleExcutedPolicy(mParams.mType);
											ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
											int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mParams.mShopId);
											PrefsSys.setLocalPromotionCaseCount(count);
											String upString = getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate) + "(" + PrefsSys.getLocalPromotionCaseCount() + ")";
											mBottomButton.setText(upString);
										}
									}
								}
							}else if(mParams.mType == 2){
								int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
								
								if(hasterm == 1){
									String batch = cv.getAsString("productcode");
									DBUtils.getInstance().DeleteDataByCondition("table_work_backcommodity", "commodityid", commodityID, "productcode", batch, "visitid", PrefsSys.getVisitId());
								}else{
									DBUtils.getInstance().DeleteDataByCondition("table_work_backcommodity", "commodityid", commodityID, "visitid", PrefsSys.getVisitId());
								}
								
							}else if(mParams.mType == 4){
								DBUtils.getInstance().DeleteDataByCondition("table_work_shopentry", "commodityid", commodityID, "visitid", PrefsSys.getVisitId());
							}else if(mParams.mType == 5){
								DBUtils.getInstance().DeleteDataByCondition("table_work_competitionrecord", "commodityid", commodityID, "visitid", PrefsSys.getVisitId());
							}
							
							// Reload after the delete so the table, the parallel list and the
							// total match the database.
							addStockTableData();		//重新装载数据
							mTableView.refreshTableView();
							setTotalTextView();
						}
					}, mMsgHint);
			// The confirm text is changed after show, presumably once the dialog's views exist.
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			// Returns false, so the long press is reported as not consumed.
			return false;
		}
	};

	/**
	 * Each optional button gets a label id and listener only when its flag in mParams is 1,
	 * otherwise id 0 and a null listener. Type 3 gets no sign button; its fourth slot is always
	 * the commit button, and its print button exists only when the order is not being modified,
	 * using the order-only print listener.
	 */
	private void initBottomButtonView() {
		int printResId = R.string.visit_print;
		int remarkResId = R.string.visit_remark;
		int promotionResId = R.string.visit_promotionpolicycalculateactivity_calculate;
		int signResId = R.string.visit_sign_confirm;
		int commitResId = R.string.visit_commit_order;
		
		YXOnClickListener printClickListener = null;
		YXOnClickListener remarkClickListener = null;
		YXOnClickListener promotionClickListener = null;
		YXOnClickListener signClickListener = null;
		YXOnClickListener commitClickListener = null;
		if(mParams.mType != 3){
			printClickListener = (mParams.mNeedPrint == 1) ? printClickListener1 : null;
			printResId = (mParams.mNeedPrint == 1) ? printResId : 0;
			remarkClickListener = (mParams.mNeedRemark == 1) ? this.remarkClickListener : null;
			remarkResId = (mParams.mNeedRemark == 1) ? remarkResId : 0;
			promotionClickListener = (mParams.mNeedCalculate == 1) ? calculateClickListener : null;
			promotionResId = (mParams.mNeedCalculate == 1) ? promotionResId : 0;
			signClickListener = (mParams.mNeedSign == 1) ? this.signClickListener : null;
			signResId = (mParams.mNeedSign == 1) ? signResId : 0;
			
			initInsideButton(
					printResId, printClickListener,
					remarkResId, remarkClickListener,
					promotionResId, promotionClickListener,
					signResId, signClickListener);
		}else{
			printClickListener = (mParams.mIsModifyOrder) ? null : printClickListener2;
			printResId = (mParams.mIsModifyOrder) ? 0 :printResId;
			remarkClickListener = (mParams.mNeedRemark == 1) ? this.remarkClickListener : null;
			remarkResId = (mParams.mNeedRemark == 1) ? remarkResId : 0;
			promotionClickListener = (mParams.mNeedCalculate == 1) ? calculateClickListener : null;
			promotionResId = (mParams.mNeedCalculate == 1) ? promotionResId : 0;
			commitClickListener = orderCommitListener;
			commitResId = R.string.visit_commit_order;
			
			initInsideButton(
					printResId, printClickListener,
					remarkResId, remarkClickListener,
					promotionResId, promotionClickListener,
					commitResId, commitClickListener);
		}
	}
	
	/**
	 * 提交订单**/	
	private YXOnClickListener orderCommitListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			int num = AdviceOrderDB.getInstance().getOrderNum(mParams.mShopId, PrefsSys.getVisitId(), 0);
			if(num == 0) {
				new WarningView().toast(getActivity(), R.string.ordermanage_collectverticalactivity_noorder);
				return;
			}else{
				if(mParams.mNeedCalculate == 1){
					ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
					// With promotion calculation on, the promotion counts as done when there are
					// no fixed policies, and otherwise only as far as getGiftData reports gift
					// data.
					int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mParams.mShopId);
					if(count == 0){
						hasCalculate = true;
					}
					else{
						hasCalculate = PromotionCalculatedDB.getInstance().getGiftData();
					}
				}else{
					hasCalculate = true;
				}
				
				openQueryCommitOrder();
			}
		}
	};

	/**
	 * On confirm, mIsFinish guards against a second submit; it stays true after a new-order commit
	 * because the activity is finished, and the modify path clears it again on cancel or failure
	 * so the user can retry.
	 */
	protected void openQueryCommitOrder(){
		new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
			@Override
			public void onClick() {
				if(mParams.mIsFinish){
					return;
				}
				mParams.mIsFinish = true;
				if(mParams.mIsModifyOrder)
					ModifyOrder();
				else{
					 //更改拜访门店信息
					VisitedShopInfo mUpDefinedVisitProtocol = new VisitedShopInfo();
					mUpDefinedVisitProtocol.setOutTime(GpsUtils.getDateTime());		 //离店时间
					mUpDefinedVisitProtocol.setOutPos(Position.getPosJSONObject().toString()); //离店位置
					mUpDefinedVisitProtocol.setVisitId(PrefsSys.getVisitId());		 //拜访ID
					mUpDefinedVisitProtocol.setVisitType(PrefsSys.getVisitType());	 //拜访类型
					mUpDefinedVisitProtocol.setIsPass(0);							 //是否过店
					mUpDefinedVisitProtocol.setPassReason("");						 //未过的原因 
					mUpDefinedVisitProtocol.setHasOrder(3);							 //完成订单
					mUpDefinedVisitProtocol.setInTime(PrefsSys.getVisitId());		 //进店时间
					mUpDefinedVisitProtocol.setInPos(Position.getPosJSONObject().toString());		 //进店位置
					// A negative shop id is resolved to a new shop id through ShopDB before it is
					// stored with the visit.
					if(mParams.mShopId < 0)
						mParams.mShopId = ShopDB.getInstance().getNewShopIdByTempId(mParams.mShopId);
					mUpDefinedVisitProtocol.setShopId(mParams.mShopId);					//店ID
					VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);
					// VisitService is started only when the resolved shop id is positive, with the
					// visit id taken from the saved info object.
					if(mUpDefinedVisitProtocol.getShopId() > 0){
						Intent serviceIntent = new Intent();	
						serviceIntent.putExtra("VisitId", mUpDefinedVisitProtocol.getVisitId());
						serviceIntent.setClass(getActivity(), VisitService.class);
						getActivity().startService(serviceIntent);
					}
					
					// The stored visit id is cleared only after the info object and service intent
					// have read it, and then the activity closes.
					PrefsSys.setVisitId("");
					getActivity().finish();
				}
			}
		}, hasCalculate?getResources().getString(R.string.ordermanage_collectverticalactivity_commit_order):
			getResources().getString(R.string.ordermanage_collectverticalactivity_commit_order_nocalculate)).show();
	}
	
	/**
	 * Shows a cancelable progress dialog, loads the modified order for this shop and visit, and
	 * starts the modify request; the result arrives in ModifyOrderInformer.
	 */
	private void ModifyOrder()
	{
		mProgressDialog = ProgressDialog.show(getActivity(), 
				getResources().getString(R.string.please_wait),
				getResources().getString(R.string.submitting));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling stops the request and clears mIsFinish so the order can be submitted
				// again.
				OrderModifyProtocol.getInstance().stopOrderModify();
				mParams.mIsFinish = false;
			}
		});
		mOrderList = AdviceOrderDB.getInstance().getModifyOrder(mParams.mShopId, PrefsSys.getVisitId());
		OrderModifyProtocol.getInstance().startOrderModify(mOrderList, 
				new ModifyOrderInformer());
	}
	
	/**
	 * Callback for the modify request: ack 1 means a response arrived, and the DnAck inside it
	 * must itself carry ack 1 for success.
	 */
	private class ModifyOrderInformer implements Informer{
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The progress dialog is closed first in every outcome and the field is cleared so it
			// is not cancelled twice.
			if(mProgressDialog != null){
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			if(ack == 1){		//收到回应参数
				DnAck result = (DnAck) obj;
				if(result != null && result.getAck() == 1){
					new WarningView().toast(getActivity(), "订单修改成功!");
					// On success, the local table_work_adviceorder rows for this visit and shop are
					// removed.
					DBUtils.getInstance().delete("table_work_adviceorder", "visitid = ? and shopid = ?", new String[]{PrefsSys.getVisitId(),Integer.toString(mParams.mShopId)});
					// Marks in preferences that an order modification completed, then asks
					// NewCollectActivity to act on code 1.
					PrefsSys.setIsModifyOrder(true);
					((NewCollectActivity)getActivity()).horizontalChildCall(1);
				}
				else{
					new WarningView().toast(getActivity(), "订单修改操作提交失败, 请联系客服");
					mParams.mIsFinish = false;
				}
			}else{
				//通信出错 
				new WarningView().toast(getActivity(), ack, null);
				mParams.mIsFinish = false;
			}
		}		
	}
	
	/**
	 * Print for non-type-3 screens: type 1 needs order rows and type 2 needs return rows before
	 * anything is printed; other types print without a check.
	 */
	private YXOnClickListener printClickListener1 = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) 
		{
			if(mParams.mType == 1){
				int num = AdviceOrderDB.getInstance().getOrderNum(mParams.mShopId, PrefsSys.getVisitId(), 0);
				if(num == 0) {
					new WarningView().toast(getActivity(), R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
					return;
				}
			}
			if(mParams.mType == 2){
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if(num == 0) {
					new WarningView().toast(getActivity(), R.string.ordermanage_collectverticalactivity_noback_cannot_print);
					return;
				}
			}
			String printerStr = getPrintStr();
			String imagePath = "";
			int flag = 0;
			// With a signature, flag 1 and the image path are passed so the printer can add the
			// signature image; otherwise flag 0 and an empty path.
			if(mSignatureId > 0){
				flag = 1;
				imagePath = Constant.FILE_IMAGE_DIR + mSignatureId + ".jpg";
			}
			PrintBillUtilDB.getInstance().StartBluetooth(printerStr,getActivity(),flag,imagePath);
			// After starting the print the visit record is saved with the value 1.
			VisitedShopDB.getInstance().saveVisitData(1);
		}
	};
	
	/**
	 * Print for type 3: requires type-0 order rows for this shop and visit, then prints like the
	 * other print listener.
	 */
	private YXOnClickListener printClickListener2 = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) 
		{
			int num = AdviceOrderDB.getInstance().getOrderNum(mParams.mShopId, PrefsSys.getVisitId(), 0);
			if(num == 0) {
				new WarningView().toast(getActivity(), R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
				return;
			}else{
				String printerStr = getPrintStr();
				String imagePath = "";
				int flag = 0;
				if(mSignatureId > 0){
					flag = 1;
					imagePath = Constant.FILE_IMAGE_DIR + mSignatureId + ".jpg";
				}
				PrintBillUtilDB.getInstance().StartBluetooth(printerStr,getActivity(),flag,imagePath);
				VisitedShopDB.getInstance().saveVisitData(1);
			}
		}
	};
	
	//========================= 签字确认 ===========================================================
	private YXOnClickListener signClickListener = new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			if(mParams.mType == 1){
				int num = AdviceOrderDB.getInstance().getOrderNum(mParams.mShopId, PrefsSys.getVisitId(), 0);
				if(num == 0) {
					new WarningView().toast(getActivity(), R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
					return;
				}
			}
			if(mParams.mType == 2){
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if(num == 0) {
					new WarningView().toast(getActivity(), R.string.ordermanage_collectverticalactivity_noback_cannot_sign);
					return;
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("PicType", 
					mParams.mType == 1 ? PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal());
			intent.putExtra("shopId", mParams.mShopId);
			intent.setClass(getActivity(), SignatureActivity.class);
			startActivity(intent);
		}
	};
	/**
    * 计算促销政策
    */
   private YXOnClickListener calculateClickListener = new YXOnClickListener()
   {
		@Override
		public void onNewClick(View v) 
		{
			Intent intent = new Intent();
			intent.putExtra("ShopId", mParams.mShopId);
			intent.setClass(getActivity(), PromotionPolicyListActivity.class);
			startActivity(intent);
		}
   }; 
   /**
    * Opens the remark screen for the current step id.
    */
   private YXOnClickListener remarkClickListener = new YXOnClickListener()
   {

		@Override
		public void onNewClick(View v) 
		{
			Intent intent = new Intent();
			intent.putExtra("StepId", mParams.mStepId);
			intent.setClass(getActivity(), OrderRemarkActivity.class);
			startActivity(intent);	
		}
   }; 
   /**获取打印串*/
   public String getPrintStr() 
   {
		StringBuffer printStr = new StringBuffer();
		
		BillItem headBillInfo = new BillItem();
		headBillInfo.setBillType(9);
		PrintBillUtilDB.getShopInfoForPrint(mParams.mShopId, headBillInfo);
		String tmpPrintStr = PrintBillUtilDB.getInstance().printBill(headBillInfo,BillEnum.BillType.CARCOMMONHEAD,getActivity());
		printStr.append(tmpPrintStr);
		printStr.append("******************************\n");
		
		// Stays null for any mType other than 1, 2 or 3.
		BillEnum.BillType mBillType = null;
		BillItem billInfo = new BillItem();
		if(mParams.mType == 1){
			billInfo.setBillType(10);
			mBillType = BillEnum.BillType.SALEORDER;
		}else if(mParams.mType == 2){
			billInfo.setBillType(11);
			mBillType = BillEnum.BillType.SALERETURN;
			
		}else if(mParams.mType == 3){
			billInfo.setBillType(10);
			mBillType = BillEnum.BillType.TELORDER;
		}
		if(mSignatureId > 0){
			billInfo.setSignature(Constant.FILE_IMAGE_DIR+mSignatureId+".jpg");
		}
		
		billInfo.setAccount(mTotalNumStr);
		// Return screens fill the body from BackCommodityDB; every other type uses AdviceOrderDB.
		if(mParams.mType == 2){
			BackCommodityDB.getInstance().PrintReturnCommodityInfo(mContentValues, billInfo);
		}else{
			AdviceOrderDB.getInstance().PrintOrderCommodityInfo(mContentValues,billInfo);
		}
		tmpPrintStr = PrintBillUtilDB.getInstance().printBill(billInfo,mBillType,getActivity());
		printStr.append(tmpPrintStr);
		printStr.append("\n");
		
		String finalPrinterStr = "";
		 
		 // A print count of 0 still prints one copy; a count of n repeats header and body n times,
		 // e.g. 2 gives the whole text twice in a row.
		 if(mPrintNum == 0){
			 finalPrinterStr = printStr.toString();
		 }else{
			 for(int i=0;i<mPrintNum;i++){
				 finalPrinterStr += printStr.toString();
			 }
		 }
		 
		return finalPrinterStr;
	}
   
	/**获取打印参数的头部*/
	public static String getPrintStrHead(int shopId,int type){
		StringBuffer sb = new StringBuffer("");
		
		String shopName = ShopDB.getInstance().getShopName(shopId);
		String billTypeName = "";
		if(type == 1)
			billTypeName = "订单";
		else if(type == 2)
			billTypeName = "退货订单";
		else if(type == 3)
			billTypeName = "电话订单";
				
		sb.append("\n");
		sb.append("\n");
		sb.append("          "+billTypeName+"单据"+"\n");
		
		sb.append("业务员：" + PrefsSys.getUserName() + "\n");
		sb.append("门店名称："+ shopName +"\n");
		sb.append("时间："+ GpsUtils.getDateTime() +"\n");
				
		sb.append("******************************\n");
		
		sb.append("数量     ");
		sb.append("单价        ");
		sb.append("小计");
		sb.append("\n");
		return sb.toString();
	}
	
	/**获取打印参数的底部总计信息*/
	public static String getPrintStrBottom(String moneyStr,int type){
		StringBuffer sb = new StringBuffer("");
		String billTypeName = "";
		if(type == 2)
			billTypeName = "退货金额";
		else 
			billTypeName = "订单金额";
		sb.append("******************************\n");
		sb.append("汇总： " + billTypeName);
		sb.append(moneyStr);
		sb.append(" 元");
		sb.append("\n");
		return sb.toString();
	}
	
	/**获取打印的　中间商品信息*/
	public static String getPrintStrMiddle(List<ContentValues> salesInfo,boolean isHasTerm,int type){
		StringBuffer sb = new StringBuffer("");
		if(salesInfo == null || salesInfo.size() == 0)
			return "";
		
		int size = salesInfo.size();
		for(int i=0;i<size;i++)
		{
			ContentValues cv = salesInfo.get(i);
			String commodityStr = "";
			if(type == 2)
				commodityStr = getCommodityStr(cv,isHasTerm);
			else
				commodityStr = getCommodityStr(cv);
			sb.append(commodityStr);
		}
		return sb.toString();
	}
	/**获取退货商品串*/
	public static String getCommodityStr(ContentValues cv,boolean isHasTerm){
		StringBuffer sb = new StringBuffer("");
		// A null or empty row yields an empty string rather than a partial line.
		if(cv == null || cv.size()==0) { return "";}
			
		int commodityId = cv.getAsInteger("commodityid");					//商品id

		String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
		String commodityNameStr = commodityName[0] + commodityName[1];
		sb.append(commodityNameStr);//商品名称
		sb.append("\n");
		
		//------------------判断是否有批次号---------------------
		if(isHasTerm){
			String batch = cv.getAsString("productcode");
			String produceDate = cv.getAsString("productdate");
			// The batch line appears only when batch tracking is on and the row has a non-empty
			// batch; productcode must then be non-null.
			if(batch.length() > 0){
				sb.append(batch + "    ");
				sb.append(produceDate);
				sb.append("\n");
			}
		}
		
		String[] ss = new String[CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length];
		String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
		
		String bigNum = cv.getAsString("bignum");					//箱数
		String bigPrice = cv.getAsString("bigprice");				//箱单价

		// Quantity is left-justified to 7 characters and price to 9, so the columns line up on the
		// bill; e.g. 5 with unit "箱" becomes "5箱" followed by five spaces.
		if(GpsUtils.strToInt(bigNum) != 0 && GpsUtils.strToFloat(bigPrice) != 0){
			//数量			
			String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
			sb.append(bigNumStr);
			sb.append(" ");
			
			if(bigPrice == null || bigPrice.length() == 0)	bigPrice = "";
			String bigPriceStr = String.format("%-9s", bigPrice + "元/" + commodityUnit[0]);
			sb.append(bigPriceStr);
			sb.append(" ");
		}
		
		String smallNum = cv.getAsString("smallnum");				//散瓶数
		String smallPrice = cv.getAsString("smallprice");			//散瓶价
		
		//-------------判断单位---------------------
		String signString = null;
		// The loose quantity uses the second unit when one exists, and the first unit otherwise.
		if(commodityUnit.length > 1){
			signString = commodityUnit[1];
		}
		else{
			signString = commodityUnit[0];
		}
		
		if(GpsUtils.strToInt(smallNum) != 0 && GpsUtils.strToFloat(smallPrice) != 0){
			sb.append("\n");
			
			String smallNumStr = String.format("%-7s", smallNum + signString);
			sb.append(smallNumStr);
			sb.append(" ");
			
			if(smallPrice == null || smallPrice.length() == 0)	smallPrice = "";
			String smallPriceStr = String.format("%-9s", smallPrice + "元/" + signString);
			sb.append(smallPriceStr);
			sb.append(" ");
		}
		
		// The subtotal uses every quantity and price even when a line was hidden, which adds
		// nothing since one factor is zero there; e.g. 2 boxes and 3 loose give
		// priceStrToLong(bigPrice)*2 + priceStrToLong(smallPrice)*3, turned back into price text
		// by longToPriceStr.
		long total = GpsUtils.priceStrToLong(bigPrice)*GpsUtils.strToInt(bigNum) + GpsUtils.priceStrToLong(smallPrice)
				*GpsUtils.strToInt(smallNum);
		
		//小计	
		String totalSumStr = String.format("%-8s", GpsUtils.longToPriceStr(total) + "元");
		sb.append(totalSumStr);
		sb.append("\n");
		return sb.toString();
	}

	
	/**
	 * Formats one order row; rows of commodity type "1" or "2" are printed as gifts, the rest as
	 * name, box and loose lines and a subtotal.
	 */
	public static String getCommodityStr(ContentValues cv){
		StringBuffer sb = new StringBuffer("");
		if(cv == null || cv.size()==0) { return "";}
			
		String commodityType=cv.getAsString("commoditytype");
		if((commodityType != null && (commodityType.equals("1") || commodityType.equals("2")))){
			getGiftStr(cv,sb);
			return sb.toString();
		}
		else{
			int commodityId = cv.getAsInteger("commodityid");					//商品id

			String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
			String commodityNameStr = commodityName[0] + commodityName[1];
			sb.append(commodityNameStr);//商品名称
			sb.append("\n");
			
			String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			
			String bigNum = cv.getAsString("bignum");					//箱数
			String bigPrice = cv.getAsString("bigprice");				//箱单价

			// Unlike the return format, a line is shown whenever its quantity is non-zero, even
			// with a zero price.
			if(GpsUtils.strToInt(bigNum) != 0){
				//数量			
				String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
				sb.append(bigNumStr);
				sb.append(" ");
				
				if(bigPrice == null || bigPrice.length() == 0)	bigPrice = "";
				String bigPriceStr = String.format("%-9s", bigPrice + "元/" + commodityUnit[0]);
				sb.append(bigPriceStr);
				sb.append(" ");
			}
			
			String smallNum = cv.getAsString("smallnum");				//散瓶数
			String smallPrice = cv.getAsString("smallprice");			//散瓶价
			
			if(GpsUtils.strToInt(smallNum) != 0){
				sb.append("\n");
				
				//-------------判断单位---------------------
				String signString = null;
				// A product with a single unit shows its loose quantity in that unit, otherwise in
				// the second unit.
				if(commodityUnit.length == 1){
					signString = commodityUnit[0];
				}
				else{
					signString = commodityUnit[1];
				}
				String smallNumStr = String.format("%-7s", smallNum + signString);
				sb.append(smallNumStr);
				sb.append(" ");
				
				if(smallPrice == null || smallPrice.length() == 0)	smallPrice = "";
				String smallPriceStr = String.format("%-9s", smallPrice + "元/" + signString);
				sb.append(smallPriceStr);
				sb.append(" ");
			}
			
			long total = GpsUtils.priceStrToLong(bigPrice)*GpsUtils.strToInt(bigNum) + GpsUtils.priceStrToLong(smallPrice)
					*GpsUtils.strToInt(smallNum);
			
			//小计	
			String totalSumStr = String.format("%-8s", GpsUtils.longToPriceStr(total) + "元");
			sb.append(totalSumStr);
			sb.append("\n");
			return sb.toString();
		}
	}
	/**
	 * Appends a gift block to sb: a row with commodity id 0 takes its name from the commdityname
	 * field and prints bignum as-is, any other id is named from CommodityDB with box and loose
	 * lines for non-zero quantities, and every gift block ends with a 0.00 subtotal.
	 */
	private static void getGiftStr(ContentValues cv, StringBuffer sb) {
		int commodityId = cv.getAsInteger("commodityid");
		if(commodityId == 0){
			String commodityNameStr = cv.getAsString("commdityname");
			sb.append(commodityNameStr);//商品名称
			sb.append("\n");
			
			String bigNum = cv.getAsString("bignum");
			// Padded to 8 characters, one more than product lines, because no unit text is
			// appended here.
			String bigNumStr = String.format("%-8s", bigNum);
			sb.append(bigNumStr);
			sb.append(" ");
			
			bigNumStr = String.format("%-9s", "赠品");
			sb.append(bigNumStr);
			sb.append(" ");
		}else{
			String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
			String commodityNameStr = commodityName[0] + commodityName[1];
			sb.append(commodityNameStr);//商品名称
			sb.append("\n");
			
			String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			String bigNum = cv.getAsString("bignum");					//箱数
			String smallNum = cv.getAsString("smallnum");				//散瓶数
			if(GpsUtils.strToInt(bigNum) != 0){
				//数量			
				String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
				sb.append(bigNumStr);
				sb.append(" ");
				
				bigNumStr = String.format("%-9s", "赠品");
				sb.append(bigNumStr);
				sb.append(" ");
			}
			if(GpsUtils.strToInt(smallNum) != 0){
				sb.append("\n");
				//数量			
				String smallNumStr = String.format("%-7s", smallNum + (commodityUnit.length == 1? commodityUnit[0] : commodityUnit[1]));
				sb.append(smallNumStr);
				sb.append(" ");
				
				smallNumStr = String.format("%-9s", "赠品");
				sb.append(smallNumStr);
				sb.append(" ");
			}
		}
		sb.append("0.00");
		sb.append("\n");
	}	
}
