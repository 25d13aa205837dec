/*
 * Shows a landscape summary table of what was recorded during the current shop visit: stock
 * checks, orders, returns, phone orders, shop barcodes, competitor records or brand stock, chosen
 * by the "Type" intent extra. onCreate reads the extras, builds the title bar and bottom buttons,
 * binds the views and builds the table; onResume refills the rows and total from the per-type DB
 * helper whenever the screen comes back to the front. The shared lists mContentValues and
 * mTableData are filled together, so a long-pressed row index points at the record to delete or
 * print. The bottom buttons lead to Bluetooth printing, signing, remarks, promotion calculation
 * and, for phone orders, committing the visit, while the static helpers format bill text.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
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
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.crm.visit.promotioncase.PromotionPolicyListActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**************************************************************
 * 拜访汇总主界面（横屏）
 **************************************************************/
public class CollectHorizontalActivity extends UniversalUIActivity {
	/**
	 * The type also selects which preference the portrait toggle writes and which DB helper fills
	 * the table. Values outside 0 to 6 leave the table with empty column and title arrays.
	 */
	private int mType = 0; // 类型:0：查询库存，1：订单，2：退货单，3：电话订单，4：门店条码，5：竞品，6：品牌库存
	private int mShopId;	//客户ID
	private int mNeedPrint;	//是否需要打印,1需要，0不需要
	private int mNeedSign;	//是否需要签名,1需要，0不需要
	private int mNeedCalculate;	//是否需要试算,1需要，0不需要
	/**
	 * Set to 1 only for order and phone order types in initPara rather than read from the intent.
	 * When it is 1, the second bottom slot becomes the remark button.
	 */
	private int mNeedRemark;
	
	private int mBrandId; //品牌ID
	private int mStepId;
	
	private TableView mTableView;
	/**
	 * mTotalNum is the integer count for the stock, barcode and competitor types. mTotalNumStr is
	 * what is displayed and printed, and for order and return types it comes straight from the DB
	 * helper as a string.
	 */
	private int mTotalNum = 0;
	private String mTotalNumStr = "";
	/**
	 * Row records kept parallel to mTableData: the fill methods append to both, so index i of this
	 * list matches displayed row i. Both delete and print read from this list.
	 */
	private List<ContentValues> mContentValues = new ArrayList<ContentValues>();
	/**
	 * Created in initControlView. It must exist before initTableData calls addStockTableData,
	 * which clears it.
	 */
	private ArrayList<ArrayList<String>> mTableData;
	
	private Button mBottomButton;	//底部第三个按钮
	private TextView mTxtTotal;
	private TextView mTxtHint1;
	private TextView mTxtHint2;
	private ImageView mImageView;
	private TextView mTextView;
	
	/**
	 * Set on the first confirm of the commit dialog so that a repeated confirm does not save the
	 * visit twice. It is kept across recreation through the saved instance state.
	 */
	private boolean mIsFinish = false;		// 标志:是否点击"订单提交"
	/**
	 * Becomes true after any row is deleted and is returned to the caller as IsDelete.
	 */
	private boolean mIsDelete;
	private boolean mIsStockOrder;	//是否是铺货订单
	/**
	 * Assigned only for the stock, brand stock and return types. It decides whether a batch column
	 * is shown and is passed to the fill methods.
	 */
	private boolean mIsHasTerm;	//是否有批次
	
	/**
	 * Number of copies per print job, read once from preferences when the activity is constructed.
	 * A value of 0 is treated as one copy in getPrintStr.
	 */
	private int mPrintNum = PrefsSys.getPrintingNum(); 
	/**
	 * Photo id of the visit's signature, or 0 when there is none. It is looked up again in
	 * onResume so that a signature taken in SignatureActivity appears on return.
	 */
	private int mSignatureId;
	private Bitmap mBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initPara();
		
		// The first listener (back) returns portrait 0 to the caller. The second records a
		// portrait preference for this type and returns portrait 1.
		initLayoutAndTitle(R.layout.visit_collect_horizontal_activity, getResources().getString(R.string.visit_sum),
				getResources().getString(R.string.screen_portrait), 
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						setResultData(0);
						finish();
					}
				},
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						//记住竖屏显示
						if(mType == 0 || mType == 6) {
							PrefsSys.setScreenCheckStore(Config.ScreenType.SCREEN_PORTRAIT.ordinal());
						}
						else if(mType == 1 || mType == 3) {
							PrefsSys.setScreenOrder(Config.ScreenType.SCREEN_PORTRAIT.ordinal());
						}
						else if(mType == 2) {
							PrefsSys.setScreenBackCommodity(Config.ScreenType.SCREEN_PORTRAIT.ordinal());
						}
						else if(mType == 4) {
							PrefsSys.setScreenCodeManage(Config.ScreenType.SCREEN_PORTRAIT.ordinal());
						}
						else if(mType == 5) {
							PrefsSys.setScreenCompetition(Config.ScreenType.SCREEN_PORTRAIT.ordinal());
						}
						setResultData(1);
						finish();
					}
				});
		
		// Order matters here: initControlView finds mTableView and creates mTableData, and
		// initTableData uses both.
		initBottomButtonView();
		initControlView();
		initTableData();
	}
	
	/**
	 * Every extra defaults to 0 or false when absent, so a missing Type shows the stock table.
	 */
	private void initPara() {
		mType = getIntent().getIntExtra("Type", 0);	
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mNeedPrint = getIntent().getIntExtra("NeedPrint", 0);
		mNeedSign = getIntent().getIntExtra("NeedSign", 0);
		mNeedCalculate = getIntent().getIntExtra("NeedCalculate", 0);
		mIsStockOrder = getIntent().getBooleanExtra("IsStockOrder", false);
		mBrandId = getIntent().getIntExtra("BrandId", 0);	
		if(mType == 1 || mType == 3) {
			mNeedRemark = 1;
		}
		mStepId = getIntent().getIntExtra("StepId", 0);
	}
	
	/**
	 * Chooses column widths and titles from the type and the batch settings. It then loads the
	 * rows and builds the list.
	 */
	private void initTableData() {
		int[] columnwidth = {};
		String[] title = {};
		// The table width is the landscape width minus a small margin. For example, a tableWidth
		// of 900 gives big columns of 300 and small ones of 200, so one big column plus three
		// small ones fills exactly 900.
		int tableWidth = HardWare.getScreenHorizWidth() - GpsUtils.dip2px(8);
		int columnWidthBig = tableWidth / 3;
		int columnWidthSmall = tableWidth * 2/9;
		
		if(mType == 0	//查询库存
				|| mType == 6) {	//品牌库存
			mIsHasTerm = CheckStoreDB.getInstance().isHasTerm();
			// Stock orders drop the retail price column. With batches, the three remaining columns
			// each take a third.
			if(!mIsStockOrder) {
				if(mIsHasTerm) {
					columnwidth = new int[] {columnWidthBig, columnWidthSmall, 
							columnWidthSmall, columnWidthSmall};
					title = new String[] {"产品名称", "批次号", "数量", "零售价"};
				}
				else{
					columnwidth = new int[] {columnWidthBig, columnWidthBig, columnWidthBig};
					title = new String[] {"产品名称", "数量", "零售价"};
				}
			}
			else{
				if(mIsHasTerm) {
					columnwidth = new int[] {columnWidthBig, columnWidthBig, columnWidthBig};
					title = new String[] {"产品名称", "批次号", "数量"};
				}
				else{
					columnwidth = new int[] {tableWidth/2, tableWidth/2};
					title = new String[] {"产品名称", "数量"};
				}
			}
		}
		else if(mType == 1	//订单
				||mType == 3) {	// 电话订单
			columnwidth = new int[] {columnWidthBig, columnWidthSmall, columnWidthSmall, columnWidthSmall };
			title = new String[] {"产品名称",  "数量", "单价", "小计" };
		}
		else if(mType == 2) {	//退货单
			// Return bills size their columns from the full screen width rather than tableWidth.
			// The last column takes whatever is left, so integer rounding leaves no gap. For
			// example, a width of 1200 gives 300, 200, 200, 100, 200 and a remainder of 200.
			mIsHasTerm = BackCommodityDB.getInstance().isHasTerm();
			if(mIsHasTerm) {
				columnwidth = new int[] {HardWare.getScreenHorizWidth() / 4,
						HardWare.getScreenHorizWidth() * 1 / 6, 
						HardWare.getScreenHorizWidth() * 1 / 6, 
						HardWare.getScreenHorizWidth() * 1 / 12, 
						HardWare.getScreenHorizWidth() * 1 / 6, 
						HardWare.getScreenHorizWidth() - 
							HardWare.getScreenHorizWidth() / 4 - 
							HardWare.getScreenHorizWidth() * 1 / 12 - 
							HardWare.getScreenHorizWidth() * 1 / 6 * 3};
				title = new String[] {"产品名称", "批次号", "生产日期", "数量", "零售价", "退货原因"};
			}
			else{
				// For example, a width of 1000 gives three columns of 250 and a last column of
				// 1000 - 750 = 250.
				columnwidth = new int[] {HardWare.getScreenHorizWidth() / 4,
						HardWare.getScreenHorizWidth() * 1 / 4, 
						HardWare.getScreenHorizWidth() * 1 / 4, 
						HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 4 *3};
				title = new String[] {"产品名称", "数量", "零售价", "退货原因"};
			}
		}
		else if(mType == 4) {	//门店条码
			columnwidth = new int[] { HardWare.getScreenHorizWidth() / 2,
					HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 2 };
			title = new String[] { "产品名称", "零售价"};
		}
		else if(mType == 5) {	//竞品
			// For example, a width of 900 gives 300, 200 and 200, leaving 200 for the remarks
			// column.
			columnwidth = new int[] {HardWare.getScreenHorizWidth() / 3,
					HardWare.getScreenHorizWidth() * 2 / 9, 
					HardWare.getScreenHorizWidth() * 2 / 9, 
					HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 3 -
					HardWare.getScreenHorizWidth() * 2 / 9 * 2};
			title = new String[] { "产品名称", "零售价", "促销形式", "其他备注"};
		}
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		// Columns and titles are set first, then the rows, then the list is built. onResume later
		// reloads the rows again.
		addStockTableData();
		
		mTableView.buildListView();
	}
		
	/**
	 * Rebuilds both parallel lists from the database for the current type and updates the total
	 * string. It is called on create, on every resume and after every delete.
	 */
	private void addStockTableData(){
		mTableData.clear();
		mContentValues.clear();
		if(mType == 0	//查询库存
				|| mType == 6) {	//品牌库存
			mTotalNum = CheckStoreDB.getInstance().fillCheckStoreData(mContentValues, mTableData, 
					mIsHasTerm, mIsStockOrder, mBrandId);
			mTotalNumStr = Integer.toString(mTotalNum);
		}
		else if(mType == 1		//订单
				||mType == 3) {	// 电话订单
			// Order types get their total as a ready-made string. Gift rows from calculated
			// promotions are appended after the ordered items, to both lists.
			mTotalNumStr = AdviceOrderDB.getInstance().fillCheckStoreData(mContentValues, mTableData, 0);
			PromotionCalculatedDB.getInstance().fillGiftOrderData(mContentValues, mTableData, 0);
		}
		else if(mType == 2) {	//退货单
			mTotalNumStr = BackCommodityDB.getInstance().fillCheckStoreData(mContentValues, mTableData, mIsHasTerm);
		}
		else if(mType == 4) {	//门店条码
			mTotalNum = ShopEntryDB.getInstance().fillCheckStoreData(mContentValues, mTableData);
			mTotalNumStr = Integer.toString(mTotalNum);
		}
		else if(mType == 5) {	//竞品
			mTotalNum = CompetitionRecordDB.getInstance().fillCheckStoreData(mContentValues, mTableData);
			mTotalNumStr = Integer.toString(mTotalNum);
		}
		
		mTableView.setDatasArray(mTableData);
	}
	
	/**
	 * Binds the views and reads the signature id. For order (type 1) and return (type 2), the
	 * signature thumbnail and its label are shown only when a signature photo exists.
	 */
	private void initControlView() {
		mTableView = (TableView)findViewById(R.id.table_collect);
		mTxtTotal = (TextView)findViewById(R.id.text_total_num);
		
		mImageView = (ImageView)findViewById(R.id.imageview_signature_horizental);
		mTextView = (TextView)findViewById(R.id.textview_signature_horizental);
		mBottomButton = (Button)findViewById(R.id.button_bottom_3);
		// Types other than 1 query the return signature type. Only types 1 and 2 use the result
		// for display, but the print code also reads mSignatureId.
		mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(
				mType == 1 ? PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal(),
						PrefsSys.getVisitId());
		if(mType == 1 || mType == 2) {
			if(mSignatureId == 0) {
				mTextView.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
			}
			else {
				mTextView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
				mImageView.setImageBitmap(mBitmap);
			}
		}
		
		mTxtHint1 = (TextView)findViewById(R.id.text_hint1);
		mTxtHint2 = (TextView)findViewById(R.id.text_hint2);
		if(mType == 1 || mType == 3) {
			mTxtHint1.setText(R.string.visit_ordercollectactivity_hint);
			mTxtHint2.setText(R.string.visit_priceunit);
		}
		else if(mType == 2) {
			mTxtHint1.setText(R.string.visit_backcommoditycollectactivity_hint);
			mTxtHint2.setText(R.string.visit_priceunit);
		}
		
		mTableData = new ArrayList<ArrayList<String>>();
		// A long press on a row opens the delete confirmation.
		mTableView.setItemLongClickListener(delectDataListener);
	}
	
	private void setTotalTextView() {
		mTxtTotal.setText(mTotalNumStr + "");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTableData = null;
		mContentValues = null;
		if(mSignatureId != 0) {
			PhotoUtil.getInstance().removeId2LockList(mSignatureId);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the signature lookup because the user may have just signed in SignatureActivity.
		// Once an order or return has a signature, mHaSigned is set, the table's item-click
		// listener is cleared and the fourth bottom button, which holds sign for these types, is
		// hidden.
		mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(
				mType == 1 ? PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal(),
						PrefsSys.getVisitId());
		if(mType == 1 || mType == 2) {
			if(mSignatureId == 0) {
				mTextView.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
			}
			else {
				mTextView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
				mImageView.setImageBitmap(mBitmap);
				mHaSigned = true;
				mTableView.setListViewOnItemClickListen(null);
				Button btn = (Button)findViewById(R.id.button_bottom_4);
				btn.setVisibility(View.GONE);
			}
		}
		// Rows and the total are reloaded on every resume so that changes written by screens
		// opened from here show up.
		addStockTableData();
		mTableView.refreshTableView(true);
		setTotalTextView();
		
		// The calculate button shows the stored count of applicable promotion policies; for
		// example, a stored count of 3 gives its label followed by "(3)".
		if(mNeedCalculate == 1) {
			String calculateCount = new StringBuilder()
			.append(getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate))
			.append("(")
			.append(PrefsSys.getLocalPromotionCaseCount())
			.append(")").toString();
			mBottomButton.setText(calculateCount);
		}
	}
	
	//带有返回值
	protected void setResultData(int isportrait) {
		// Called before every finish path except order commit. Portrait 1 tells the caller the
		// user switched to portrait, and IsDelete reports whether any row was removed.
		Bundle resultBundle = new Bundle();
		Intent resultIntent = new Intent();
		resultBundle.putInt("portrait", isportrait);//横竖屏切换
		resultBundle.putBoolean("IsDelete", mIsDelete);
		resultIntent.putExtras(resultBundle);
		setResult(RESULT_OK, resultIntent);
	}
	
	/** 返回键响应事件 **/
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, otherwise the
		// caller receives no data.
		setResultData(0);
		super.onBackPressed();
	}
	
	/**
	 * Each bottom slot takes a label resource and a listener; 0 and null are passed for features
	 * turned off by the intent flags. Phone orders always offer print and put order commit in the
	 * fourth slot, while other types put the sign button there.
	 */
	private void initBottomButtonView() {
		if(mType == 3) {
			initBottomButton(R.string.visit_print, printClickListener2,
							mNeedRemark == 1 ? R.string.visit_remark : 0,
							mNeedRemark == 1 ? remarkClickListener : null,
							mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate : 0,
							mNeedCalculate == 1 ? calculateClickListener : null,
					R.string.visit_commit_order, orderCommitListener, 0, null);
		}
		else {
			initBottomButton(mNeedPrint == 1 ? R.string.visit_print : 0,
					mNeedPrint == 1 ? printClickListener1 : null,
							mNeedRemark == 1 ? R.string.visit_remark : 0,
							mNeedRemark == 1 ? remarkClickListener : null,
							mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate : 0,
							mNeedCalculate == 1 ? calculateClickListener : null,
							mNeedSign == 1 ? R.string.visit_sign_confirm : 0,
									mNeedSign == 1 ? signClickListener : null, 0, null);
		}
	}
	
	/**
	 * Set in onResume once a signature exists for an order or a return.
	 */
	protected boolean mHaSigned = false;
	/**
	 * Picks the wording of the commit dialog. It is true when no calculation is required, when no
	 * fixed policy applies, or when getGiftData reports true.
	 */
	private boolean hasCalculate = false;
	
	/**
	 * A confirmed delete removes the record behind the pressed row from that type's work table for
	 * the current visit, then reloads everything. Returning false leaves the long press
	 * unconsumed.
	 */
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int index, long arg3){
			String mMsgHint = getResources().getString(
					R.string.visit_delrecord);
			DialogView dv = new DialogView(CollectHorizontalActivity.this, new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							// Relies on mContentValues being in the same order as the displayed
							// rows.
							ContentValues cv = mContentValues.get(index);
							int commodityID = cv.getAsInteger("commodityid");
							mIsDelete = true;
							
							if(mType == 0 //查询库存
									|| mType == 6) {
								// Batch-tracked commodities (hasTerm 1) can have one row per
								// batch, so productcode narrows the delete to the pressed batch.
								// For other commodities, every row of that commodity in this visit
								// is deleted.
								int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
								if(hasterm == 1){
									String batch = cv.getAsString("productcode");
									DBUtils.getInstance().DeleteDataByCondition("table_work_checkstore", 
											"commodityid", commodityID, 
											"productcode", batch, 
											"visitid", PrefsSys.getVisitId());
								}else{
									DBUtils.getInstance().DeleteDataByCondition("table_work_checkstore", 
											"commodityid", commodityID, 
											"visitid", PrefsSys.getVisitId());
								}
							}
							else if(mType == 1 //订单
									|| mType == 3) {
								String commodityType = cv.getAsString("commoditytype");
								// Rows typed "1" are skipped here and stay in the order table. Any
								// other type, including null, is deleted by commodity, type, visit
								// and a type column of 0.
								if(commodityType == null || !commodityType.equals("1")) {
									DBUtils.getInstance().delete("table_work_adviceorder", 
											"commodityid = ? and commoditytype = ? and visitid = ? and type = ?", 
											new String[] { Integer.toString(commodityID), commodityType, PrefsSys.getVisitId(), Integer.toString(0)});
								} 
								if(mNeedCalculate == 1) {
									// Removing a row not typed "2" cancels the executed type-0
									// policies. The applicable policy count is then recomputed,
									// stored and shown on the calculate button.
									if(commodityType == null || !commodityType.equals("2")) {
										PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
										ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
										int count = 
												PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
										PrefsSys.setLocalPromotionCaseCount(count);
										String calculateCount = new StringBuilder()
										.append(getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate))
										.append("(")
										.append(PrefsSys.getLocalPromotionCaseCount())
										.append(")").toString();
										mBottomButton.setText(calculateCount);
									}
								}
							}
							else if(mType == 2) {
								int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
								if(hasterm == 1){
									String batch = cv.getAsString("productcode");
									DBUtils.getInstance().DeleteDataByCondition("table_work_backcommodity", 
											"commodityid",commodityID, 
											"productcode", batch, 
											"visitid", PrefsSys.getVisitId());
								}else{
									DBUtils.getInstance().DeleteDataByCondition("table_work_backcommodity", 
											"commodityid",commodityID, 
											"visitid", PrefsSys.getVisitId());
								}
							}
							else if(mType == 4) {
								DBUtils.getInstance().DeleteDataByCondition("table_work_shopentry", 
										"commodityid",commodityID, 
										"visitid", PrefsSys.getVisitId());
							}
							else if(mType == 5) {
								DBUtils.getInstance().DeleteDataByCondition("table_work_competitionrecord", 
										"commodityid",commodityID, 
										"visitid", PrefsSys.getVisitId());
							}
							
							// Reloads after the delete so that both parallel lists and the total
							// match the database again.
							addStockTableData();
							mTableView.refreshTableView();
							setTotalTextView();
							}
					}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			return false;
		}
	};
	
	
	private YXOnClickListener printClickListener1 = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Orders and returns cannot print when nothing is recorded; other types go straight to
			// building the print text.
			if(mType == 1) {
				int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
				if(num == 0) {
					new WarningView().toast(CollectHorizontalActivity.this, R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
					return;
				}
			}
			if(mType == 2) {
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if(num == 0) {
					new WarningView().toast(CollectHorizontalActivity.this, R.string.ordermanage_collectverticalactivity_noback_cannot_print);
					return;
				}
			}
			String printerStr = getPrintStr();
			String imagePath = "";
			int flag = 0;
			// With a saved signature, flag 1 and the image path FILE_IMAGE_DIR + id + ".dat" are
			// passed along with the text. For example, id 57 gives a file named 57.dat.
			if(mSignatureId > 0) {
				flag = 1;
				imagePath = new StringBuilder().append(Constant.FILE_IMAGE_DIR)
						.append(mSignatureId).append(".dat").toString();
			}
			PrintBillUtilDB.getInstance().StartBluetooth(printerStr, CollectHorizontalActivity.this, flag, imagePath);
		}
		
	};
	
	/**
	 * Used only for phone orders, where print is offered regardless of NeedPrint. It follows the
	 * same steps as printClickListener1 but checks only the order count.
	 */
	private YXOnClickListener printClickListener2 = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
			if(num == 0) {
				new WarningView().toast(CollectHorizontalActivity.this, R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
			}
			else {
				String printerStr = getPrintStr();
				String imagePath = "";
				int flag = 0;
				if(mSignatureId > 0) {
					flag = 1;
					imagePath = new StringBuilder().append(Constant.FILE_IMAGE_DIR)
							.append(mSignatureId).append(".dat").toString();
				}
				PrintBillUtilDB.getInstance().StartBluetooth(printerStr, CollectHorizontalActivity.this, flag, imagePath);
			}
		}
		
	};
	
	/**
	 * Orders and returns need at least one record before signing. SignatureActivity gets the order
	 * photo type for type 1 and the return photo type otherwise, and onResume picks up the new
	 * signature.
	 */
	private YXOnClickListener signClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if(mType == 1) {
				int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
				if(num == 0) {
					new WarningView().toast(CollectHorizontalActivity.this, R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
					return;
				}
			}
			if(mType == 2) {
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if(num == 0) {
					new WarningView().toast(CollectHorizontalActivity.this, R.string.ordermanage_collectverticalactivity_noback_cannot_sign);
					return;
				}
			}
			Intent intent = new Intent(); 	
			intent.putExtra("PicType", mType == 1 ? 
					PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal());
			intent.putExtra("shopId", mShopId);
			intent.setClass(CollectHorizontalActivity.this, SignatureActivity.class);         	
			startActivity(intent);
		}
		
	};
	
	private YXOnClickListener calculateClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Opens the promotion policy list for this shop; the count on the calculate button is
			// refreshed in onResume when the user comes back.
			Intent intent = new Intent(); 	
			intent.putExtra("ShopId", mShopId);
			intent.setClass(CollectHorizontalActivity.this, PromotionPolicyListActivity.class);         	
			startActivity(intent);
		}
	};
	
	private YXOnClickListener remarkClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent(); 	
			intent.putExtra("StepId", mStepId);
			intent.setClass(CollectHorizontalActivity.this, OrderRemarkActivity.class);         	
			startActivity(intent);
		}
	};
	
	/**
	 * Refuses to commit an empty order. Otherwise it works out hasCalculate to pick the dialog
	 * wording and opens the confirmation.
	 */
	private YXOnClickListener orderCommitListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
			if(num == 0) {
				new WarningView().toast(CollectHorizontalActivity.this, R.string.ordermanage_collectverticalactivity_noorder);
			} else {
				if(mNeedCalculate == 1) {
					ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
				 	int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
				 	// With no fixed policy there is nothing to calculate, so a count of 0 sets
				 	// hasCalculate to true.
				 	if(count == 0) {
				 		hasCalculate = true;
				 	}
				 	else {
				 		hasCalculate = PromotionCalculatedDB.getInstance().getGiftData();
				 	}
				}
				else {
					hasCalculate = true;
				}
				openQueryCommitOrder();
			}				
		}
	};
	
	/** 订单提交询问框*/
	protected void openQueryCommitOrder(){
		// On confirm, records the leave time and position, saves the visit, starts VisitService
		// for it, clears the current visit id and closes the screen. The message differs when
		// hasCalculate is false.
		new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				// Guards against a second confirm saving the visit twice.
				if(!mIsFinish) {
					mIsFinish = true;
					VisitedShopInfo mUpDefinedVisitProtocol = new VisitedShopInfo();
					mUpDefinedVisitProtocol.setOutTime(GpsUtils.getDateTime());//添加离店时间,以系统当前时间为准
					mUpDefinedVisitProtocol.setOutPos(Position.getPosJSONObject().toString());
					mUpDefinedVisitProtocol.setVisitId(PrefsSys.getVisitId());
					mUpDefinedVisitProtocol.setVisitType(PrefsSys.getVisitType());
					mUpDefinedVisitProtocol.setIsPass(0);
					mUpDefinedVisitProtocol.setPassReason("");
					mUpDefinedVisitProtocol.setHasOrder(3);
					mUpDefinedVisitProtocol.setInTime(PrefsSys.getVisitId());
					mUpDefinedVisitProtocol.setInPos(Position.getPosJSONObject().toString());
					// Negative shop ids are temporary ones that ShopDB maps to a new shop id
					// before the visit is saved.
					if(mShopId < 0) {
						mShopId = ShopDB.getInstance().getNewShopIdByTempId(mShopId);
					}
					mUpDefinedVisitProtocol.setShopId(mShopId);
					VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);
					//如果拜访流水生成成功，则启动出店服务
					if (mUpDefinedVisitProtocol.getShopId() > 0) {
						Intent serviceIntent = new Intent();
						serviceIntent.putExtra("VisitId", mUpDefinedVisitProtocol.getVisitId());
						serviceIntent.setClass(CollectHorizontalActivity.this, VisitService.class);
						startService(serviceIntent);
					}
					// Clears the stored visit id after it has been saved and handed to the
					// service.
					PrefsSys.setVisitId("");
					CollectHorizontalActivity.this.finish();
				}
			}	
		},
		hasCalculate ? getResources().getString(R.string.ordermanage_collectverticalactivity_commit_order) :
			getResources().getString(R.string.ordermanage_collectverticalactivity_commit_order_nocalculate)).show();
	}
	
	/**
	 * Builds the text sent to the printer: a shop header, a separator and the item body for order,
	 * return or phone order, then repeats the whole block mPrintNum times. Items come from
	 * mContentValues, so the text reflects the rows last loaded by addStockTableData.
	 */
	public String getPrintStr() {
		StringBuffer printStr = new StringBuffer();
		String tmpPrintStr;
		//打印头
		BillItem headBillInfo = new BillItem();
		headBillInfo.setBillType(9);
		PrintBillUtilDB.getShopInfoForPrint(mShopId, headBillInfo);
		tmpPrintStr = PrintBillUtilDB.getInstance().printBill(headBillInfo, 
				BillEnum.BillType.CARCOMMONHEAD, this);
		
		printStr.append(tmpPrintStr);
		printStr.append("******************************\n");
		
		//打印列表
		BillEnum.BillType mBillType = null;
		BillItem billInfo = new BillItem();
		if(mType == 1) {
			billInfo.setBillType(10);
			mBillType = BillEnum.BillType.SALEORDER;
		}
		else if(mType == 2) {
			billInfo.setBillType(11);
			mBillType = BillEnum.BillType.SALERETURN;
		}
		else if(mType == 3) {	
			billInfo.setBillType(10);
			mBillType = BillEnum.BillType.TELORDER;
		}
		
		if(mSignatureId > 0) {
			billInfo.setSignature(new StringBuilder().append(Constant.FILE_IMAGE_DIR)
					.append(mSignatureId).append(".dat").toString());
		}
		// The displayed total string is printed as the bill amount.
		billInfo.setAccount(mTotalNumStr);
		if(mType == 2) {
			BackCommodityDB.getInstance().PrintReturnCommodityInfo(mContentValues, billInfo);
		}
		else {
			AdviceOrderDB.getInstance().PrintOrderCommodityInfo(mContentValues, billInfo);
		}
		tmpPrintStr =PrintBillUtilDB.getInstance().printBill(billInfo, mBillType, this);
		printStr.append(tmpPrintStr);
		printStr.append("\n");
		//按打印份数重复
		String finalPrinterStr = "";
		// For example, an mPrintNum of 2 gives the block twice back to back, while 0 yields a
		// single copy.
		if(mPrintNum == 0) {
			finalPrinterStr = printStr.toString();
		}
		else{
			for(int i=0;i<mPrintNum;i++){
				finalPrinterStr = new StringBuilder().append(finalPrinterStr).append(printStr.toString()).toString();
			}
		}
		return finalPrinterStr;
	} 
	
	/**
	 * Builds a static plain-text header for a bill of the given type: two blank lines, the type
	 * name, the salesperson, the shop name, the current time, a separator and the column titles.
	 * Types other than 1, 2 and 3 leave the name empty.
	 */
	public static String getPrintStrHead(int shopId, int type) {
		StringBuffer sb = new StringBuffer("");
		
		String shopName = ShopDB.getInstance().getShopName(shopId);
		String billTypeName = "";
		if(type == 1) {
			billTypeName = "订单";
		}
		else if(type == 2) {
			billTypeName = "退货订单";
		}
		else if(type == 3) {
			billTypeName = "电话订单";
		}
		
		sb.append("\n");
		sb.append("\n");
		sb.append("          " + billTypeName + "单据" + "\n");
		sb.append("业务员：" + PrefsSys.getUserName() + "\n");
		sb.append("门店名称：" + shopName + "\n");
		sb.append("时间：" + GpsUtils.getDateTime() + "\n");
		sb.append("******************************" + "\n");
		sb.append("数量     ");
		sb.append("单价        ");
		sb.append("小计");
		sb.append("\n");
		
		return sb.toString();
	}
	
	/**
	 * Type 2 labels the sum as a return amount and every other type as an order amount. moneyStr
	 * is printed as given, followed by the yuan unit.
	 */
	public static String getPrintStrBottom(String moneyStr, int type) {
		StringBuffer sb = new StringBuffer("");
		String billTypeName;
		
		if(type != 2) {
			billTypeName = "订单金额";
		}
		else {
			billTypeName = "退货金额";
		}
		
		sb.append("******************************" + "\n");
		
		sb.append("汇总： " + billTypeName);
		sb.append(moneyStr);
		sb.append(" 元");
		sb.append("\n");
		
		return sb.toString();
	}
	
	/**
	 * Concatenates one formatted block per record; null or empty input gives an empty string. Type
	 * 2 uses the batch-aware formatter, and other types use the order formatter, which also
	 * handles gifts.
	 */
	public static String getPrintStrMiddle(List<ContentValues> salesInfo, boolean isHasTerm, int type) {
		StringBuffer sb = new StringBuffer("");
	
		if(salesInfo == null || salesInfo.size() == 0) 
			return "";
		
		int size = salesInfo.size();
		
		for(int i = 0; i < size; i++) {
			ContentValues cv = salesInfo.get(i);
			String commodityStr;
			if(type == 2) {
				commodityStr = getCommodityStr(cv, isHasTerm);
			}
			else {
				commodityStr = getCommodityStr(cv);
			}
			sb.append(commodityStr);
		}
		
		return sb.toString();
	}
	
	/**
	 * Formats one return record: the name with its scale, an optional batch and production date
	 * line, a big-unit line, a small-unit line and the line total. Columns are left-aligned and
	 * space-padded by String.format; for example, %-7s pads a 5-character count and unit with two
	 * spaces, and longer text is not cut.
	 */
	public static String getCommodityStr(ContentValues cv, boolean isHasTerm) {
		StringBuffer sb = new StringBuffer("");
		
		if(cv == null || cv.size() == 0) 
			return "";
		
		int commodityId = cv.getAsInteger("commodityid");
		String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
		String commodityNameStr = new StringBuilder().append(commodityName[0]).append(commodityName[1]).toString();
		sb.append(commodityNameStr);
		sb.append("\n");
		
		//批次
		if(isHasTerm) {
			String batch = cv.getAsString("productcode");
			String produceDate = cv.getAsString("productdate");
			if(batch.length() > 0) {
				sb.append(batch + "    ");
				sb.append(produceDate);
				sb.append("\n");
			}
		}
		
		// The big-unit line uses unit index 0, and the small-unit line uses index 1 when the
		// commodity has a second unit.
		int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
		String[] ss = new String[unitNum];
		String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
		String bigNum = cv.getAsString("bignum");
		String bigPrice = cv.getAsString("bigprice");
		
		// A big-unit line appears only when both its count and its price are nonzero, so a counted
		// line with a zero price is not printed.
		if(GpsUtils.strToInt(bigNum) != 0
				&& GpsUtils.strToFloat(bigPrice) != 0) {
			String bigNumStr = String.format("%-7s", bigNum+commodityUnit[0]);
			sb.append(bigNumStr);
			sb.append(" ");	
			
			if(bigPrice == null || bigPrice.length() == 0) {
				bigPrice = "";
			}
			String bigPriceStr = String.format("%-9s", bigPrice+"元/"+commodityUnit[0]);
			sb.append(bigPriceStr);
			sb.append(" ");
		}			
		
		String smallNum = cv.getAsString("smallnum");
		String smallPrice = cv.getAsString("smallprice");
		// The small line uses the second unit when the commodity has one, otherwise the first
		// unit.
		String s;
		if(unitNum > 1) {
			s = commodityUnit[1];
		}
		else{
			s = commodityUnit[0];
		}
		if(GpsUtils.strToInt(smallNum) != 0
				&& GpsUtils.strToFloat(smallPrice) != 0) {
			
			sb.append("\n");
			String smallNumStr = String.format("%-7s", smallNum+s);
			sb.append(smallNumStr);
			sb.append(" ");
			
			if(smallPrice == null || smallPrice.length() == 0) {
				smallPrice = "";
			}
			String smallPriceStr = String.format("%-9s", smallPrice+"元/"+s);
			sb.append(smallPriceStr);
			sb.append(" ");
		}
		
		// Adds each unit's price, converted by priceStrToLong, times its integer count, then turns
		// the sum back into a price string. For example, with smallNum 0 only the big-unit price
		// contributes.
		long total = GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum)
				+ GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum);
		
		String totalSumStr = String.format("%-8s", GpsUtils.longToPriceStr(total)+"元");
		sb.append(totalSumStr);
		sb.append("\n");
		
		return sb.toString();
	}
	
	/**
	 * Formats one order record. Gift rows (commoditytype "1" or "2") go to getGiftStr. Other rows
	 * print each unit line whenever its count is nonzero, even if the price is zero, unlike the
	 * return formatter.
	 */
	public static String getCommodityStr(ContentValues cv) {
		StringBuffer sb = new StringBuffer("");
		
		if(cv == null || cv.size() == 0) 
			return "";
		
		String commodityType = cv.getAsString("commoditytype");
		if(commodityType != null && (commodityType.equals("1") || commodityType.equals("2"))) {	//赠品
			getGiftStr(cv, sb);
			return sb.toString();
		}
		
		int commodityId = cv.getAsInteger("commodityid");
		String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
		String commodityNameStr = new StringBuilder().append(commodityName[0]).append(commodityName[1]).toString();
		sb.append(commodityNameStr);
		sb.append("\n");
		
		int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
		String[] ss = new String[unitNum];
		String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
		String bigNum = cv.getAsString("bignum");
		String bigPrice = cv.getAsString("bigprice");
		
		if(GpsUtils.strToInt(bigNum) != 0) {
			String bigNumStr = String.format("%-7s", bigNum+commodityUnit[0]);
			sb.append(bigNumStr);
			sb.append(" ");	
			
			if(bigPrice == null || bigPrice.length() == 0) {
				bigPrice = "";
			}
			String bigPriceStr = String.format("%-9s", bigPrice+"元/"+commodityUnit[0]);
			sb.append(bigPriceStr);
			sb.append(" ");
		}			
		
		String smallNum = cv.getAsString("smallnum");
		String smallPrice = cv.getAsString("smallprice");
		// The small-unit line starts on a new line, and a single-unit commodity reuses its only
		// unit name.
		if(GpsUtils.strToInt(smallNum) != 0) {
			sb.append("\n");
			String s;
			if(unitNum == 1)
				s = commodityUnit[0];
			else
				s = commodityUnit[1];
			String smallNumStr = String.format("%-7s", smallNum+s);
			sb.append(smallNumStr);
			sb.append(" ");
			
			if(smallPrice == null || smallPrice.length() == 0) {
				smallPrice = "";
			}
			String smallPriceStr = String.format("%-9s", smallPrice+"元/"+s);
			sb.append(smallPriceStr);
			sb.append(" ");
		}
		
		long total = GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum)
				+ GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum);
		
		String totalSumStr = String.format("%-8s", GpsUtils.longToPriceStr(total)+"元");
		sb.append(totalSumStr);
		sb.append("\n");
		
		return sb.toString();
	}
	
	/**
	 * Appends a gift block that ends with a fixed 0.00 total. For commodity id 0, the name comes
	 * from the record's commdityname field and the count is printed bare with width 8. Other gifts
	 * get their name, scale and unit labels from CommodityDB, with the gift label in the price
	 * column.
	 */
	private static void getGiftStr(ContentValues cv, StringBuffer sb) {
		int commodityId = cv.getAsInteger("commodityid");
		if(commodityId == 0) {
			String commodityNameStr = cv.getAsString("commdityname");
			sb.append(commodityNameStr);
			sb.append("\n");
			
			String bigNum = cv.getAsString("bignum");
			String bigNumStr = String.format("%-8s", bigNum);
			sb.append(bigNumStr);
			sb.append(" ");	
			
			String bigPriceStr = String.format("%-9s", "赠品");
			sb.append(bigPriceStr);
			sb.append(" ");	
		}
		else {
			String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
			String commodityNameStr = new StringBuilder().append(commodityName[0]).append(commodityName[1]).toString();
			sb.append(commodityNameStr);
			sb.append("\n");
			
			int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
			String[] ss = new String[unitNum];
			String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			String bigNum = cv.getAsString("bignum");
			String smallNum = cv.getAsString("smallnum");
			
			if(GpsUtils.strToInt(bigNum) != 0) {
				String bigNumStr = String.format("%-7s", bigNum+commodityUnit[0]);
				sb.append(bigNumStr);
				sb.append(" ");	
				
				String bigPriceStr = String.format("%-9s", "赠品");
				sb.append(bigPriceStr);
				sb.append(" ");	
			}			
	 	
			if(GpsUtils.strToInt(smallNum) != 0) {
				sb.append("\n");
				String s;
				if(unitNum == 1)
					s = commodityUnit[0];
				else
					s = commodityUnit[1];
				String smallNumStr = String.format("%-7s", smallNum+s);
				sb.append(smallNumStr);
				sb.append(" ");
				
				String smallNumStr3 = String.format("%-9s", "赠品");
				sb.append(smallNumStr3);
				sb.append(" ");
			}
		}
		
		sb.append("0.00");
		sb.append("\n");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mIsFinish", mIsFinish);
		outState.putBoolean("mIsDelete", mIsDelete);
		outState.putInt("BrandId", mBrandId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsFinish = savedInstanceState.getBoolean("mIsFinish");
		mIsDelete = savedInstanceState.getBoolean("mIsDelete");	
		mBrandId = savedInstanceState.getInt("BrandId");//品牌ID
	}
	
}
