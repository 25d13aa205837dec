/*
 * Lists, edits and submits the rows gathered for one shop during a visit, with the "Type" extra
 * choosing which kind of row it handles: stock counts, orders, returns, phone orders, shop
 * entries, competitor records or one brand's daily stock. onCreate reads the intent flags and
 * builds the views and bottom buttons. Each onResume then calls refreshList, which has
 * resetAdapter fill the shared mStockInfo list and the total text from the matching DB helper, and
 * StockCollectAdapter draws each row by type. A long-press deletes the backing database row and
 * refills the list. The bottom buttons print a Bluetooth bill built by getPrintStr, open the
 * signature, remark or promotion screens, or submit the order, which either closes the visit or
 * sends an order change and waits for ModifyOrderInformer; the static helpers format plain-text
 * bill parts.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.printbill.BillEnum;
import com.zenvotec.crm.basicinfo.printbill.BillItem;
import com.zenvotec.crm.basicinfo.printbill.PrintBillUtilDB;
import com.zenvotec.crm.common.Config;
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
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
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
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectVerticalActivity extends UniversalUIActivity {
	private int mShopId;
	/**
	 * Screen mode from the "Type" extra, tested all through the class: 0 stock check via
	 * CheckStoreDB, 1 and 3 orders via AdviceOrderDB (3 prints as TELORDER and commits instead of
	 * signing), 2 returns via BackCommodityDB, 4 ShopEntryDB, 5 CompetitionRecordDB, 6
	 * CheckStoreDB filtered by mBrandId.
	 */
	private int mType;
	/**
	 * Row count for types 0, 4, 5 and 6; the order and return types leave it alone and write a
	 * money string straight into mTotalStr.
	 */
	private int mTotalNum = 0;
	/**
	 * Text shown in mTxtTotal and put on the printed bill as the account; it stays empty until the
	 * first resetAdapter call.
	 */
	private String mTotalStr = "";
	/**
	 * Rows behind the adapter, passed to the DB helpers' fill methods, so a click index from the
	 * list is used directly as an index into this list.
	 */
	private List<ContentValues> mStockInfo = new ArrayList<ContentValues>();

	private StockCollectAdapter mAdapter;
	private CornerListView mListView;
	private TextView mTxtTotal;
	/**
	 * Set when a commit is confirmed, so a second confirm does nothing; reset when an order change
	 * fails or its progress dialog is cancelled, and kept across instance-state saves.
	 */
	private boolean mIsFinish = false;
	/**
	 * For type 0, chooses the three-line count-only row (HandlerStockLayout1) over the four-line
	 * row with prices.
	 */
	private boolean mIsStockOrder;

	private Bitmap mBitmap;
	private ImageView mImageView;
	private TextView mTextView;
	/**
	 * Number of copies per print job, read once when the activity object is built; getPrintStr
	 * treats 0 as one copy.
	 */
	private int mPrintNum = PrefsSys.getPrintingNum();
	/**
	 * Set by setStatus once a signature photo exists, and saved and restored with instance state.
	 */
	public boolean mHaSigned = false;
	/**
	 * Chooses which confirm text openQueryCommitOrder shows; orderCommitListener sets it just
	 * before opening the dialog.
	 */
	private boolean hasCalculate = false;
	private Button mBottomButton;
	private TextView mTxtHint1;
	private TextView mTxtHint2;

	private ProgressDialog mProgressDialog;
	private int mNeedPrint;
	private int mNeedRemark;
	private int mNeedSign;
	private int mNeedCalculate;
	private int mStepId;
	private int mBrandId;
	/**
	 * Photo id of this visit's saved signature, 0 when there is none; a positive id gives the
	 * image path FILE_IMAGE_DIR + id + ".jpg", which printing uses.
	 */
	private int mSignatureId;
	/**
	 * Order built from the local rows for an order change and held while the request is in flight.
	 */
	private DnOrderQueryProtocol mOrderList;
	/**
	 * Order-change mode: taken from the intent, it turns off print, sign, remark and calculate,
	 * blanks quantities instead of deleting rows, and submits through OrderModifyProtocol instead
	 * of closing the visit.
	 */
	private boolean mIsModifyOrder;

	protected void onCreate(Bundle savedInstanceState) {
		setTitleBarGone();
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.visit_collect_vetical_activity,
				R.string.visit_brandmanagelistactivity_productmanage, 0, null,
				null);

		// initPara must run before initControlView and initBottomButtonView, because both branch
		// on mType and on the need flags it sets.
		initPara();

		initControlView();

		initBottomButtonView();
	}

	private void initPara() {
		// Every extra falls back to 0 or false when absent, so a bare intent opens a type-0 stock
		// check with every optional button off.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mType = getIntent().getIntExtra("Type", 0);
		mNeedPrint = getIntent().getIntExtra("NeedPrint", 0);
		mNeedSign = getIntent().getIntExtra("NeedSign", 0);
		mNeedCalculate = getIntent().getIntExtra("NeedCalculate", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mBrandId = getIntent().getIntExtra("BrandId", 0);
		mIsModifyOrder = getIntent().getBooleanExtra("IsModifyOrder", false);

		// Print is switched on for orders and returns (types 1 to 3) whatever the intent carries,
		// and off for the other types, which have no bill. The modify-order rule below turns it
		// back off.
		mNeedPrint = (mType >= 1 && mType <= 3) ? 1 : 0;
		// 初始化赠送政策计算结果
		if (mNeedCalculate == 1) {
			// Counts the shop's fixed promotion policies and stores the count so refreshList can
			// show it on the calculate button; the filled list itself is not kept.
			ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
			int count = PromotionCalculateUtils.getFixedPolicyList(
					promotionCaseList, mShopId);
			PrefsSys.setLocalPromotionCaseCount(count);
		}
		mIsStockOrder = getIntent().getBooleanExtra("IsStockOrder", false);

		// Type 0 never prints or signs, whatever the intent asked for.
		if (mType == 0) { // 库存盘点，无打印，签名
			mNeedPrint = 0;
			mNeedSign = 0;
		}

		// Only the two order types get the remark entry; every other type keeps the default 0.
		if (mType == 1 || mType == 3) {
			mNeedRemark = 1; // 订单才有填写备注入口
		}

		// Applied last, so order-change mode overrides every flag set above, including a calculate
		// request from the intent.
		if (mIsModifyOrder) {
			mNeedPrint = 0;
			mNeedSign = 0;
			mNeedRemark = 0;
			mNeedCalculate = 0;
		}
	}

	/**
	 * Passes four label and listener pairs plus an unused fifth; a 0 label with a null listener
	 * stands for a slot this screen does not offer. Example: type 1 with calculate on and sign off
	 * passes print, remark, calculate, then 0 and null.
	 */
	private void initBottomButtonView() {
		if (mType != 3) {
			initBottomButton(
					(mNeedPrint != 1) ? (0) : R.string.visit_print,
					(mNeedPrint == 1) ? printClickListener1 : null,
					(mNeedRemark != 1) ? (0) : R.string.visit_remark,
					(mNeedRemark == 1) ? remarkClickListener : null,
					(mNeedCalculate == 1) ? R.string.visit_promotionpolicycalculateactivity_calculate2
							: 0,
					(mNeedCalculate == 1) ? calculateClickListener : null,
					(mNeedSign == 1) ? R.string.visit_sign_confirm : 0,
					(mNeedSign == 1) ? signClickListener : null, 0, null);
		} else {
			// Type 3 ignores mNeedPrint and offers print unless an order is being changed, and its
			// fourth slot is always order commit rather than sign.
			initBottomButton(
					mIsModifyOrder ? (0) : R.string.visit_print,
					mIsModifyOrder ? null : printClickListener2,
					(mNeedRemark != 1) ? (0) : R.string.visit_remark,
					(mNeedRemark == 1) ? remarkClickListener : null,
					(mNeedCalculate == 1) ? R.string.visit_promotionpolicycalculateactivity_calculate2
							: 0,
					(mNeedCalculate == 1) ? calculateClickListener : null,
					R.string.visit_commit_order, orderCommitListener, 0, null);
		}
	}

	/**
	 * Print handler for every type except 3; it refuses to print an empty order or an empty return
	 * list before building any bill text.
	 */
	private YXOnClickListener printClickListener1 = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (mType == 1) // 订单 ，是否有需要打印单品
			{
				int num = AdviceOrderDB.getInstance().getOrderNum(mShopId,
						PrefsSys.getVisitId(), 0);
				if (num == 0) {
					new WarningView()
							.toast(
									CollectVerticalActivity.this,
									R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
					return;
				}

			}
			if (mType == 2) // 退货，是否有需要打印单品
			{
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if (num == 0) {
					new WarningView()
							.toast(
									CollectVerticalActivity.this,
									R.string.ordermanage_collectverticalactivity_noback_cannot_print);
					return;
				}
			}

			// The bill text is built first; flag 1 together with the image path is passed only
			// when a signature photo exists, otherwise flag 0 and an empty path.
			String printerStr = getPrintStr();
			String imagePath = "";
			int flag = 0;
			if (mSignatureId > 0) {
				flag = 1;
				imagePath = Constant.FILE_IMAGE_DIR + mSignatureId + ".jpg";
			}
			PrintBillUtilDB.getInstance().StartBluetooth(printerStr,
					CollectVerticalActivity.this, flag, imagePath);
			VisitedShopDB.getInstance().saveVisitData(1);
		}
	};

	/**
	 * Print handler for type 3, which only has order rows, so only the order count is checked.
	 */
	private YXOnClickListener printClickListener2 = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {

			int num = AdviceOrderDB.getInstance().getOrderNum(mShopId,
					PrefsSys.getVisitId(), 0);
			if (num == 0) {
				new WarningView()
						.toast(
								CollectVerticalActivity.this,
								R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
				return;
			}
			String printerStr = getPrintStr();
			String imagePath = "";
			int flag = 0;
			if (mSignatureId > 0) {
				flag = 1;
				imagePath = Constant.FILE_IMAGE_DIR + mSignatureId + ".jpg";
			}
			PrintBillUtilDB.getInstance().StartBluetooth(printerStr,
					CollectVerticalActivity.this, flag, imagePath);
			VisitedShopDB.getInstance().saveVisitData(1);
		}
	};

	/**
	 * Opens signature capture only when there is something to sign; the photo type is the order
	 * signature for type 1 and the return signature otherwise, and the shop id goes along with it.
	 */
	private YXOnClickListener signClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// 是否签名单品
			if (mType == 1) // 订单 ，是否有需要签名单品
			{
				int num = AdviceOrderDB.getInstance().getOrderNum(mShopId,
						PrefsSys.getVisitId(), 0);
				if (num == 0) {
					new WarningView()
							.toast(
									CollectVerticalActivity.this,
									R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
					return;
				}

			}
			if (mType == 2) // 退货，是否有需要签名单品
			{
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if (num == 0) {
					new WarningView()
							.toast(
									CollectVerticalActivity.this,
									R.string.ordermanage_collectverticalactivity_noback_cannot_sign);
					return;
				}
			}

			Intent intent = new Intent();
			intent
					.putExtra(
							"PicType",
							(mType == 1) ? PhotoType.SIGN_ORDER.ordinal()
									: PhotoType.SIGN_BACKCOMMODITY.ordinal());
			intent.putExtra("shopId", mShopId);
			intent.setClass(CollectVerticalActivity.this,
					SignatureActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Opens the promotion policy list for this shop; the new count shows on the button when
	 * onResume refreshes.
	 */
	private YXOnClickListener calculateClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", mShopId);
			intent.setClass(CollectVerticalActivity.this,
					PromotionPolicyListActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Opens the order remark screen for the current visit step.
	 */
	private YXOnClickListener remarkClickListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("StepId", mStepId);
			intent.setClass(CollectVerticalActivity.this,
					OrderRemarkActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Commit first rejects an empty order, then works out whether promotions count as calculated,
	 * and only then asks for confirmation.
	 */
	private YXOnClickListener orderCommitListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// 判断订单中是否有商品
			int num = AdviceOrderDB.getInstance().getOrderNum(mShopId,
					PrefsSys.getVisitId(), 0);
			if (num == 0) {
				new WarningView()
						.toast(
								CollectVerticalActivity.this,
								R.string.ordermanage_collectverticalactivity_noorder);
				return;
			}
			if (mNeedCalculate == 1) {
				// 判断赠送政策是否已经计算
				ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
				int count = PromotionCalculateUtils.getFixedPolicyList(
						promotionCaseList, mShopId);
				// With no fixed policy there is nothing to calculate, so the order counts as
				// calculated; otherwise PromotionCalculatedDB.getGiftData decides.
				if (count == 0)
					hasCalculate = true;
				else
					// 如果需要计算赠送政策，判断是否有政策自动执行，如果是则已计算
					hasCalculate = PromotionCalculatedDB.getInstance()
							.getGiftData();
			} else
				hasCalculate = true;

			// 是否确认提交订单
			openQueryCommitOrder();
		}
	};

	// 检查是否需要提交订单
	protected void openQueryCommitOrder() {
		// The confirm text warns when promotions are not calculated, but the user may still
		// submit; nothing is saved or sent unless the dialog is confirmed.
		new DialogView(
				CollectVerticalActivity.this,
				new CommonDialog.ConfirmListener() {
					public void onClick() {
						// Guards against a second confirm while a submit is running or after the
						// screen has already finished.
						if (!mIsFinish) {
							mIsFinish = true;
							if (mIsModifyOrder) {
								ModifyOrder();
							} else {
								// Builds the visit record that closes the visit: out time from
								// GpsUtils, the current position for both in and out, not passed,
								// and has-order 3.
								VisitedShopInfo mUpDefinedVisitProtocol = new VisitedShopInfo();

								mUpDefinedVisitProtocol.setOutTime(GpsUtils
										.getDateTime());
								mUpDefinedVisitProtocol
										.setOutPos(Position.getPosJSONObject()
												.toString());

								mUpDefinedVisitProtocol.setVisitId(PrefsSys
										.getVisitId());
								mUpDefinedVisitProtocol.setVisitType(PrefsSys
										.getVisitType());
								mUpDefinedVisitProtocol.setIsPass(0);
								mUpDefinedVisitProtocol.setPassReason("");
								mUpDefinedVisitProtocol.setHasOrder(3);
								mUpDefinedVisitProtocol.setInTime(PrefsSys
										.getVisitId());
								mUpDefinedVisitProtocol
										.setInPos(Position.getPosJSONObject()
												.toString());
								// A temporary (negative) shop id is mapped to the new one before
								// it goes onto the record, so the check below sees the new id.
								if (mShopId < 0)
									mShopId = ShopDB.getInstance()
											.getNewShopIdByTempId(mShopId);
								mUpDefinedVisitProtocol.setShopId(mShopId);
								// 保存进店离店信息
								VisitedShopDB.getInstance().saveVisitData(
										mUpDefinedVisitProtocol);
								// 启动服务
								if (mUpDefinedVisitProtocol.getShopId() > 0) {
									// The upload service starts only for a positive shop id, so a
									// shop id that is still zero or negative after the temp-id
									// mapping is saved locally without starting it.
									Intent serviceIntent = new Intent();
									serviceIntent.putExtra("VisitId",
											mUpDefinedVisitProtocol
													.getVisitId());
									serviceIntent.setClass(
											CollectVerticalActivity.this,
											VisitService.class);
									startService(serviceIntent);
								}
								// Clears the current visit id only after the record is saved and
								// the service intent has taken its own copy of the id.
								PrefsSys.setVisitId("");
								finish();
							}
						}
					}
				},
				hasCalculate ? getResources().getString(
						R.string.ordermanage_collectverticalactivity_commit_order)
						: getResources()
								.getString(
										R.string.ordermanage_collectverticalactivity_commit_order_nocalculate)
										).show();
	}

	/**
	 * Shows a cancellable progress dialog; cancelling it stops the order change and re-opens
	 * commit by clearing mIsFinish.
	 */
	private void ModifyOrder() {
		mProgressDialog = ProgressDialog
				.show(
						CollectVerticalActivity.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(R.string.submitting));
		mProgressDialog.setCancelable(true);
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						OrderModifyProtocol.getInstance().stopOrderModify();
						mIsFinish = false;
					}
				});
		// The changed order is read from local rows for this shop and visit and sent; the reply
		// arrives in ModifyOrderInformer.
		mOrderList = AdviceOrderDB.getInstance().getModifyOrder(mShopId,
				PrefsSys.getVisitId());
		OrderModifyProtocol.getInstance().startOrderModify(mOrderList,
				new ModifyOrderInformer());
	}

	/**
	 * Handles the order-change reply: closes the progress dialog, then either finishes with
	 * RESULT_OK or lets the user try again.
	 */
	private class ModifyOrderInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The field is set to null so onDestroy does not try to cancel the same dialog again.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			// An ack of 1 means a reply arrived; the DnAck inside must also carry 1 for the change
			// to count as accepted.
			if (ack == 1) {
				// 根据应答包中的信息判定提交是否成功
				DnAck result = (DnAck) obj;
				if (result != null && result.getAck() == 1) {
					new WarningView()
							.toast(CollectVerticalActivity.this, "订单修改成功!");
					// Local order rows for this visit and shop are removed only after the server
					// has accepted the change, and the modify flag in PrefsSys is set before
					// returning RESULT_OK to the caller.
					DBUtils.getInstance().delete("WorkAdviceOrder",
							"visitid = ? and shopid = ?",
							new String[] { PrefsSys.getVisitId(),
									Integer.toString(mShopId) });
					PrefsSys.setIsModifyOrder(true);
					Intent dataIntent = new Intent();
					setResult(Activity.RESULT_OK, dataIntent);
					finish();
				} else {
					new WarningView().toast(CollectVerticalActivity.this,
							"订单修改操作提交失败,请联系客服");
					mIsFinish = false;
				}
			} else {
				// Any other ack code goes to WarningView as is, and mIsFinish is cleared so commit
				// can be pressed again.
				new WarningView().toast(CollectVerticalActivity.this, ack, null);
				mIsFinish = false;
			}
		}
	}

	// 重新获取商品信息
	private void resetAdapter() {
		// Refills mStockInfo and the total for the current type: types 0 and 6 share CheckStoreDB,
		// with brand 0 for type 0 and mBrandId for type 6.
		if (mType == 0) {
			mTotalNum = CheckStoreDB.getInstance().fillCheckStoreDate(
					mStockInfo, 0);
			mTotalStr = Integer.toString(mTotalNum);
		} else if (mType == 1 || mType == 3) {
			// While changing an order, the filled total is kept as is; otherwise the order
			// discount is subtracted and the result is formatted to two decimals. Example: a
			// filled total of "120.5" and a discount of 20 give 100.5, shown as "100.50".
			if (mIsModifyOrder) {
				mTotalStr = AdviceOrderDB.getInstance().fillCheckStoreDate(
						mStockInfo, 0);
			} else {
				mTotalStr = AdviceOrderDB.getInstance().fillCheckStoreDate(
						mStockInfo, 0);
				float realTotal = GpsUtils.strToFloat(mTotalStr)
						- AdviceOrderDB.getInstance().getDiscount(0, false);
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				mTotalStr = decimalFormat.format(realTotal);
			}
			// Gift rows from calculated promotions are added to the same list after the order
			// rows, in both modes.
			PromotionCalculatedDB.getInstance()
					.fillGiftOrderData(mStockInfo, 0);
		} else if (mType == 2) {
			mTotalStr = BackCommodityDB.getInstance().fillCheckStoreDate(
					mStockInfo);
		} else if (mType == 4) {
			mTotalNum = ShopEntryDB.getInstance().fillCheckStoreDate(mStockInfo);
			mTotalStr = Integer.toString(mTotalNum);
		} else if (mType == 5) {
			mTotalNum = CompetitionRecordDB.getInstance().fillCheckStoreDate(
					mStockInfo);
			mTotalStr = Integer.toString(mTotalNum);
		} else if (mType == 6) {
			mTotalNum = CheckStoreDB.getInstance().fillCheckStoreDate(
					mStockInfo, mBrandId);
			mTotalStr = Integer.toString(mTotalNum);
		}
	}

	// 初始化控件
	private void initControlView() {
		// Looks up views, loads the signature state and attaches the adapter and the tap handlers.
		mTxtTotal = (TextView) findViewById(R.id.text_total_num);

		mListView = (CornerListView) findViewById(R.id.listview);

		mImageView = (ImageView) findViewById(R.id.imageview_signature);
		mTextView = (TextView) findViewById(R.id.textview_signature);
		mBottomButton = (Button) findViewById(R.id.button_bottom_3);

		// The signature id is looked up for every type; type 1 asks for the order signature and
		// every other type for the return signature, though only types 1 and 2 display it.
		mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(
				(mType == 1) ? PhotoType.SIGN_ORDER.ordinal()
						: PhotoType.SIGN_BACKCOMMODITY.ordinal(),
				PrefsSys.getVisitId());

		// The signature text and image show only for orders and returns, and only when a signature
		// photo exists.
		if (mType == 1 || mType == 2) {// 在订单提交页面，是否可以签名
			if (mSignatureId == 0) {
				mTextView.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
			} else {
				mTextView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
				mImageView.setImageBitmap(mBitmap);
			}
		}

		// 提示语句
		mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
		mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
		if (mType == 1 || mType == 3) { // 订单
			mTxtHint1.setText(R.string.visit_ordercollectactivity_hint);
			mTxtHint2.setText(R.string.visit_priceunit);
		} else if (mType == 2) { // 退货品
			mTxtHint1.setText(R.string.visit_backcommoditycollectactivity_hint);
			mTxtHint2.setText(R.string.visit_priceunit);
		}

		// mTotalStr is still empty here; the list and the total are first filled by refreshList
		// from onResume.
		mAdapter = new StockCollectAdapter();
		mListView.setAdapter(mAdapter);

		mTxtTotal.setText(mTotalStr);

		mListView.setOnItemLongClickListener(delectDataListener);

		// Only type 6 reacts to a tap: the tapped row goes back to the caller under "Content" with
		// "IsModified" true, and the screen closes.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				ContentValues cv = mStockInfo.get(index);
				if (mType == 6) {
					Intent intent = new Intent();
					intent.putExtra("IsModified", true);
					intent.putExtra("Content", cv);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * A long-press asks for confirmation, then deletes the database row behind the pressed index,
	 * refills the list and updates the total; returning true consumes the press.
	 */
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				final int index, long arg3) {
			String mMsgHint = getResources()
					.getString(R.string.visit_delrecord);
			DialogView dv = new DialogView(CollectVerticalActivity.this,
					new CommonDialog.ConfirmListener() {

						@Override
						public void onClick() {
							ContentValues cv = mStockInfo.get(index);
							// Stock rows are deleted by commodity id, batch code and visit id.
							if (mType == 0 || mType == 6) { // 库存修改
								int commodityID = cv.getAsInteger("commodityid");
								String batch = cv.getAsString("productcode");
								DBUtils.getInstance().DeleteDataByCondition(
										"WorkCheckStore", "commodityid",
										commodityID, "productcode", batch,
										"visitid", PrefsSys.getVisitId());
							} else if (mType == 1 || mType == 3) { // 订单提交
								int commodityID = cv.getAsInteger("commodityid");
								String commodityType = cv
										.getAsString("commoditytype");
								// While changing an order, the row stays in the table with its big
								// and small counts blanked instead of being deleted.
								if (mIsModifyOrder) {
									String condition = "visitid=? and shopid=? and commodityid=? and commoditytype=?";
									String[] args = new String[] {
											PrefsSys.getVisitId(),
											String.valueOf(mShopId),
											String.valueOf(commodityID),
											commodityType };
									ContentValues cv1 = new ContentValues();
									cv1.put("bignum", "");
									cv1.put("smallnum", "");
									DBUtils.getInstance().updateTable(
											"WorkAdviceOrder", cv1, condition,
											args);
								} else {
									// Rows of commodity type "1" are not deleted here; any other
									// row is removed for this commodity, type and visit with type
									// 0.
									if (commodityType == null
											|| !commodityType.equals("1"))
										DBUtils
												.getInstance()
												.delete(
														"WorkAdviceOrder",
														"commodityid = ? and commoditytype = ? and visitid = ? and type = ?",
														new String[] {
																Integer
																		.toString(commodityID),
																commodityType,
																PrefsSys
																		.getVisitId(),
																Integer
																		.toString(0) });

									// 删除对应的赠品
									if (mNeedCalculate == 1
											&& (commodityType == null || !commodityType
													.equals("2"))) {
										// 删除对应赠送政策
										if (mType == 1) {
											// Type 1 cancels executed policies of kind 0 and calls
											// executePolicy(0) again; type 3 only cancels kind 3.
											// Rows of commodity type "2" skip this whole promotion
											// step.
											PromotionCalculatedDB
													.getInstance()
													.cancleExcutedPolicy(
															mType - 1);

											ContentValues values = new ContentValues();
											values.put("commodityid",
													commodityID);
											values.put("shopid", mShopId);
											AdviceOrderDB.getInstance()
													.executePolicy(mType - 1);
										} else // 提交页面的删除
											PromotionCalculatedDB.getInstance()
													.cancleExcutedPolicy(mType);
										// 有删除操作后，重新计算赠送政策
										ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
										// The policy count is recomputed after the change and
										// shown on mBottomButton, with the count appended in
										// brackets except for one enterprise id from Config.
										int count = PromotionCalculateUtils
												.getFixedPolicyList(
														promotionCaseList,
														mShopId);
										PrefsSys
												.setLocalPromotionCaseCount(count);
										String calculateCount;
										if (Config.getEnID() == Config.EnID.JUDUOSHANGMAO)
											calculateCount = getResources()
													.getString(
															R.string.visit_promotionpolicycalculateactivity_calculate2);
										else
											calculateCount = getResources()
													.getString(
															R.string.visit_promotionpolicycalculateactivity_calculate2)
													+ "("
													+ PrefsSys
															.getLocalPromotionCaseCount()
													+ ")";
										mBottomButton.setText(calculateCount);
									}
								}
							} else if (mType == 2) { // 退货品
								// Return rows are deleted by commodity, batch and visit;
								// shop-entry and competitor rows below are deleted by commodity
								// and visit only.
								int commodityID = cv.getAsInteger("commodityid");
								String batch = cv.getAsString("productcode");
								DBUtils.getInstance().DeleteDataByCondition(
										"BackCommodity", "commodityid",
										commodityID, "productcode", batch,
										"visitid", PrefsSys.getVisitId());
							} else if (mType == 4) { // 商超入驻
								int commodityID = cv.getAsInteger("commodityid");

								DBUtils.getInstance().DeleteDataByCondition(
										"WorkShopEntry", "commodityid",
										commodityID, "visitid",
										PrefsSys.getVisitId());
							} else if (mType == 5) { // 竞品信息
								int commodityID = cv.getAsInteger("commodityid");

								DBUtils
										.getInstance()
										.DeleteDataByCondition(
												"WorkCompetitionRecord",
												"commodityid", commodityID,
												"visitid",
												PrefsSys.getVisitId());
							}
							// The refill comes before notifyDataSetChanged and before the total is
							// set, so both read the new rows.
							resetAdapter();

							mAdapter.notifyDataSetChanged();

							mTxtTotal.setText(mTotalStr);
						}
					}, mMsgHint);
			// The confirm button text is changed after show() is called.
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			return true;
		}
	};

	/**
	 * The progress dialog is cancelled only if it is still showing, so it is not left attached to
	 * a destroyed activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
		}
	}

	// 刷新界面信息
	public void refreshList() {
		// Called from onResume; it refills the rows and total and, when calculation is on,
		// refreshes the calculate button label with the stored policy count, leaving the count off
		// for one enterprise id.
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		mTxtTotal.setText(mTotalStr);
		if (mNeedCalculate == 1) {
			String calculateCount;
			if (Config.getEnID() == Config.EnID.JUDUOSHANGMAO) // 不显示赠送政策条数
				calculateCount = getResources()
						.getString(
								R.string.visit_promotionpolicycalculateactivity_calculate2);
			else
				calculateCount = getResources()
						.getString(
								R.string.visit_promotionpolicycalculateactivity_calculate2)
						+ "(" + PrefsSys.getLocalPromotionCaseCount() + ")";
			mBottomButton.setText(calculateCount);
		}
	}

	/**
	 * Repeats the signature lookup from initControlView; once a signature exists it also sets
	 * mHaSigned, disables the list and hides bottom button 4. None of these are undone when the
	 * signature is missing.
	 */
	public void setStatus() {
		mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(
				(mType == 1) ? PhotoType.SIGN_ORDER.ordinal()
						: PhotoType.SIGN_BACKCOMMODITY.ordinal(),
				PrefsSys.getVisitId());

		if (mType == 1 || mType == 2) {// 在订单提交页面，是否可以签名
			if (mSignatureId == 0) {
				mTextView.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
			} else {
				mTextView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
				mImageView.setImageBitmap(mBitmap);
				mHaSigned = true;
				mListView.setEnabled(false);
				Button btn = (Button) findViewById(R.id.button_bottom_4);
				btn.setVisibility(View.GONE);
			}
		}
	}

	// 生成打印内容
	public String getPrintStr() {
		// The print buttons are offered only for types 1 to 3, which are the types that set
		// mBillType below. The text is a shop header (bill type 9), a separator, then the body for
		// the current type.
		StringBuffer printStr = new StringBuffer();
		BillItem headBillInfo = new BillItem();
		headBillInfo.setBillType(9);
		PrintBillUtilDB.getShopInfoForPrint(mShopId, headBillInfo);
		String tmpPrintStr = PrintBillUtilDB.getInstance().printBill(
				headBillInfo, BillEnum.BillType.CARCOMMONHEAD, this);
		printStr.append(tmpPrintStr);
		printStr.append("******************************\n");

		BillEnum.BillType mBillType = null;
		BillItem billInfo = new BillItem();
		if (mType == 1) {
			billInfo.setBillType(10);
			mBillType = BillEnum.BillType.SALEORDER;
		} else if (mType == 2) {
			billInfo.setBillType(11);
			mBillType = BillEnum.BillType.SALERETURN;
		} else if (mType == 3) {
			billInfo.setBillType(10);
			mBillType = BillEnum.BillType.TELORDER;
		}
		if (mSignatureId > 0)
			billInfo.setSignature(Constant.FILE_IMAGE_DIR + mSignatureId
					+ ".jpg");
		// The account is the mTotalStr from the latest resetAdapter, so the bill prints the total
		// as last refreshed.
		billInfo.setAccount(mTotalStr);
		// Returns are formatted by BackCommodityDB and both order types by AdviceOrderDB, each
		// writing the rows into billInfo.
		if (mType == 2)
			BackCommodityDB.getInstance().PrintReturnCommodityInfo(mStockInfo,
					billInfo);
		else
			AdviceOrderDB.getInstance().PrintOrderCommodityInfo(mStockInfo,
					billInfo);
		tmpPrintStr = PrintBillUtilDB.getInstance().printBill(billInfo,
				mBillType, this);
		printStr.append(tmpPrintStr);

		// 按打印份数重复内容
		String finalPrinterStr = "";
		// A copy count of 0 still prints one copy; otherwise the whole text is repeated. Example:
		// mPrintNum 2 gives header and body twice, back to back.
		if (mPrintNum == 0) {
			finalPrinterStr = printStr.toString();
		} else {
			for (int i = 0; i < mPrintNum; i++) {
				finalPrinterStr = finalPrinterStr + printStr.toString();
			}
		}
		return finalPrinterStr;
	}

	/**
	 * Adapter over mStockInfo; the item id is just the position.
	 */
	public class StockCollectAdapter extends BaseAdapter {

		public int getCount() {
			return mStockInfo.size();
		}

		public Object getItem(int position) {
			return mStockInfo.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Picks the row builder by mType; any other value returns convertView unchanged.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (mType == 0) { // 库存盘点
				if (mIsStockOrder) {
					view = HandlerStockLayout1(position, convertView);
				} else {
					view = HandlerStockLayout(position, convertView);
				}
			} else if (mType == 1 || mType == 3) {
				view = HandlerOrderLayout(position, convertView);
			} else if (mType == 2) {// 退货订单
				view = HandlerBackLayout(position, convertView);
			} else if (mType == 4) {// 商超入驻
				view = HandlerShopEntryLayout(position, convertView);
			} else if (mType == 5) {// 竞品信息
				view = HandlerCompetitionLayout(position, convertView);
			} else if (mType == 6) {// 每日进销存盘点信息
				view = HandlerStockLayout(position, convertView);
			}
			return view;
		}

		/**
		 * Shared holder for every row layout; each builder binds only the fields its layout has,
		 * and the same field can point at different view ids in different builders.
		 */
		class ViewHolder {
			// 商品名称
			TextView mTextView1;
			// 订货单位
			TextView mTextView2;
			// 订货数量
			TextView mTextView3;
			// 订货合计小计
			TextView mTextView4;
			// 订货合计金额
			TextView mTextView5;
			TextView mTextView6;
			TextView mTextView7;
			TextView mTextView8;
			TextView mTextView9;
			TextView mTextView10;
			// 商品类型(赠品)
			ImageView mImageView;
			// 折扣额
			TextView mTextView13;

			// 退货原因
			TextView mTextView11;
			TextView mTextView12;

			View mLayoutThirdLine;
			View mLayoutFourLine;
		}

		/**
		 * Order row (types 1 and 3): name, quantity with units, unit prices and subtotal, with
		 * gift rows shown in a different style.
		 */
		private View HandlerOrderLayout(int position, View convertView) {
			View view = convertView;
			ViewHolder holder;

			if (convertView == null) {

				view = LayoutInflater.from(CollectVerticalActivity.this)
						.inflate(
								R.layout.common_3_line_round_listview_item,
								null);

				holder = new ViewHolder();
				holder.mTextView1 = (TextView) view
						.findViewById(R.id.text_three_line_item_1); // 商品名称
				holder.mTextView2 = (TextView) view
						.findViewById(R.id.text_three_line_item_2); // 订货单位件数
				holder.mTextView3 = (TextView) view
						.findViewById(R.id.text_three_line_item_3); // 订货数量
				holder.mTextView4 = (TextView) view
						.findViewById(R.id.text_three_line_item_4); // 小计
				holder.mTextView5 = (TextView) view
						.findViewById(R.id.text_three_line_item_5); // 订货合计金额
				holder.mTextView6 = (TextView) view
						.findViewById(R.id.text_three_line_item_6);
				holder.mTextView7 = (TextView) view
						.findViewById(R.id.text_three_line_item_7);
				holder.mTextView8 = (TextView) view
						.findViewById(R.id.text_three_line_item_8);
				holder.mTextView9 = (TextView) view
						.findViewById(R.id.text_three_line_item_9);
				holder.mTextView10 = (TextView) view
						.findViewById(R.id.text_three_line_item_10); // 单价说明
				holder.mTextView13 = (TextView) view
						.findViewById(R.id.text_four_line_item_13);
				holder.mImageView = (ImageView) view
						.findViewById(R.id.image_three_line_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Visibility is reset first because a recycled row may come from a gift row that hid
			// these views.
			holder.mImageView.setVisibility(View.INVISIBLE);
			holder.mTextView13.setVisibility(View.GONE);
			holder.mTextView4.setVisibility(View.VISIBLE);
			holder.mTextView5.setVisibility(View.VISIBLE);
			holder.mTextView9.setVisibility(View.VISIBLE);
			holder.mTextView10.setVisibility(View.VISIBLE);

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");

			String bigNum;
			String smallNum;
			String bigPrice;
			String smallPrice;
			String commodityName;
			String[] str;
			String commodityNum;
			// Commodity id 0 marks a free-text row: its name comes from "commdityname" and its
			// count from "bignum", with no units or price.
			if (commodityID == 0) {
				commodityName = cv.getAsString("commdityname");
				commodityNum = cv.getAsString("bignum");

				holder.mTextView1.setText(commodityName);
				holder.mTextView2.setText(getResources().getString(
						R.string.number)); // 购买数量
				holder.mTextView3.setText(commodityNum);
			} else {
				// --------设置第一行数据信息----------//
				str = CommodityDB.getInstance().getCommodityNameScale(
						commodityID);
				holder.mTextView1.setText(str[0] + str[1]);
				holder.mTextView2.setText(getResources().getString(
						R.string.number));

				String[] units = CommodityDB.getInstance()
						.getUnitsByCommodityID(commodityID);

				bigNum = cv.getAsString("bignum");
				smallNum = cv.getAsString("smallnum");
				bigPrice = cv.getAsString("bigprice");
				smallPrice = cv.getAsString("smallprice");
				// A single-unit commodity gets its count and price text only when both bigNum and
				// bigPrice are non-empty.
				if (units.length == 1) {
					// 订单信息
					if (bigNum != null && bigNum.length() != 0) {
						if (bigPrice != null && bigPrice.length() != 0) {
							holder.mTextView3.setText(bigNum + units[0]);
							holder.mTextView10.setText(bigPrice
									+ getResources().getString(
											R.string.visit_singleprice)
									+ units[0]);
						}
					}
				} else {
					// Two units: both sides show only when all four values are present; a missing
					// small count or price drops the small side, and a missing big count or price
					// shows the small side alone. Example with units {"box","bottle"}: bigNum "2",
					// bigPrice "30", smallNum "" shows "2box".
					String price;
					String text = getResources().getString(
							R.string.visit_singleprice); // 单价
					String bigPriceText = bigPrice + text + units[0];
					String smallPriceText = smallPrice + text + units[1];

					if (bigNum != null && bigNum.length() != 0) {
						// 判断单位大箱的单价是否填写
						if (bigPrice != null && bigPrice.length() != 0) {
							if (smallNum != null && smallNum.length() != 0) {
								// 判断单位小箱的单价是否填写
								if (smallPrice != null
										&& smallPrice.length() != 0) {
									price = bigPriceText + smallPriceText;
									holder.mTextView3.setText(bigNum + units[0]
											+ smallNum + units[1]);
								} else {
									price = bigPriceText;
									holder.mTextView3
											.setText(bigNum + units[0]);
								}
							} else {
								price = bigPriceText;
								holder.mTextView3.setText(bigNum + units[0]);
							}
						} else {
							price = smallPriceText;
							holder.mTextView3.setText(smallNum + units[1]);
						}
					} else {
						price = smallPriceText;
						holder.mTextView3.setText(smallNum + units[1]);
					}

					holder.mTextView10.setText(price);
					holder.mTextView4.setText(getResources().getString(
							R.string.visit_small_sum)); // 小计
					// The subtotal text comes from AdviceOrderDB.getTotalPrice over the four raw
					// strings, followed by the currency unit.
					holder.mTextView5.setText(AdviceOrderDB.getInstance()
							.getTotalPrice(bigNum, smallNum, bigPrice,
									smallPrice)
							+ getResources().getString(R.string.visit_priceunit));
					// 计算折扣额数据
					if (Config.getEnID() == Config.EnID.JUDUOSHANGMAO) {
						// For one enterprise id from Config, a positive integer discount is
						// subtracted from the subtotal and shown on its own line. Example: a
						// subtotal of "100" with discount 15 shows "85.00".
						if (cv.containsKey("discount")
								&& cv.getAsInteger("discount").intValue() > 0) {
							holder.mTextView13.setText("折扣额:"
									+ cv.getAsInteger("discount"));
							float value = GpsUtils.strToFloat(AdviceOrderDB
									.getInstance().getTotalPrice(bigNum,
											smallNum, bigPrice, smallPrice));
							DecimalFormat decimalFormat = new DecimalFormat(
									"0.00");
							holder.mTextView5.setText(decimalFormat
									.format((value - cv.getAsInteger(
											"discount").intValue()))
									+ getResources().getString(
											R.string.visit_priceunit));
							holder.mTextView13.setVisibility(View.VISIBLE);
						}
					}

					holder.mTextView9
							.setText(R.string.visit_singleprice_hint);

				}
			}

			// Rows of commodity type "1" or "2" work out their quantity again, dropping zero
			// sides, then switch to the gift style below.
			String commodityType = cv.getAsString("commoditytype");

			if (commodityType != null) {
				if (commodityType.equals("1") || commodityType.equals("2")) { // 赠品或败坏
					if (commodityID != 0) {
						bigNum = cv.getAsString("bignum");
						smallNum = cv.getAsString("smallnum");
						bigPrice = cv.getAsString("bigprice");
						smallPrice = cv.getAsString("smallprice");
						String[] units = CommodityDB.getInstance()
								.getUnitsByCommodityID(commodityID);
						if (units.length == 1) {
							if (bigNum != null && bigNum.length() != 0) {
								if (!bigNum.equals("0"))
									holder.mTextView3.setText(bigNum + units[0]
											);
							}
						} else {
							if (bigNum != null && bigNum.length() != 0
									&& !bigNum.equals("0")) {
								if (smallNum != null
										&& smallNum.length() != 0
										&& !smallNum.equals("0"))
									holder.mTextView3.setText(bigNum
											+ units[0] + smallNum
											+ units[1]
											);
								else
									holder.mTextView3.setText(bigNum
											+ units[0]);
							} else
								holder.mTextView3
										.setText(smallNum + units[1]);

							// For one enterprise id from Config this overrides the text just set:
							// a side whose count ends in "-1" is left out. Example: bigNum "2" and
							// smallNum "-1" show only "2" with the first unit.
							if (Config.getEnID() == Config.EnID.JUDUOSHANGMAO) {
								// 如果大小数前有-1，则去掉该侧信息
								if (bigNum != null && bigNum.length() != 0) {
									if (smallNum != null
											&& smallNum.length() != 0) {
										// 结尾有-1表示单位大箱为0
										if (smallNum.endsWith("-1"))
											holder.mTextView3.setText(bigNum
													+ units[0]);
										else if (bigNum.endsWith("-1"))
											holder.mTextView3.setText(smallNum
													+ units[1]);
										else
											holder.mTextView3.setText(bigNum
													+ units[0] + smallNum
													+ units[1]);
									} else
										holder.mTextView3.setText(bigNum
												+ units[0]);
								} else
									holder.mTextView3.setText(smallNum
											+ units[1]);
							}
						}
					}
					// Gift rows show the gift icon and hide the subtotal and discount; price hint
					// and price become INVISIBLE, so they still take up space.
					holder.mImageView.setVisibility(View.VISIBLE);
					holder.mImageView.setBackgroundResource(R.drawable.image_gift);
					holder.mTextView13.setVisibility(View.GONE);
					holder.mTextView4.setVisibility(View.GONE);
					holder.mTextView5.setVisibility(View.GONE);
					holder.mTextView9.setVisibility(View.INVISIBLE);
					holder.mTextView10.setVisibility(View.INVISIBLE);
				}
			}

			return view;
		}

		/**
		 * Four-line stock row used for type 0 (when not in stock-order mode) and for type 6,
		 * reading the stock price and count keys.
		 */
		private View HandlerStockLayout(int position, View convertView) {
			View view;
			ViewHolder holder;

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");

			if (convertView == null) {
				view = LayoutInflater.from(CollectVerticalActivity.this)
						.inflate(
								R.layout.common_4_line_round_listview_item,
								null);

				holder = new ViewHolder();
				holder.mTextView1 = (TextView) view
						.findViewById(R.id.text_four_line_item_1); // 商品名称

				holder.mTextView2 = (TextView) view
						.findViewById(R.id.text_four_line_item_2);
				holder.mTextView3 = (TextView) view
						.findViewById(R.id.text_four_line_item_3); // 数量
				holder.mTextView4 = (TextView) view
						.findViewById(R.id.text_four_line_item_9);
				holder.mTextView5 = (TextView) view
						.findViewById(R.id.text_four_line_item_10);
				holder.mTextView6 = (TextView) view
						.findViewById(R.id.text_four_line_item_11);
				holder.mTextView7 = (TextView) view
						.findViewById(R.id.text_four_line_item_12);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// 设置第一行数据信息
			String[] str = CommodityDB.getInstance().getCommodityNameScale(
					commodityID);
			holder.mTextView1.setText(str[0] + str[1]);

			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
					commodityID);

			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(
					commodityID).getHasTerm();

			String bigPrice;
			String smallPrice;

			bigPrice = cv.getAsString("stockbigprice");
			smallPrice = cv.getAsString("stocksmallprice");
			holder.mTextView5.setVisibility(View.VISIBLE);
			holder.mTextView4.setVisibility(View.VISIBLE);

			// The batch label and code show only for commodities whose detail has hasTerm 1; other
			// commodities hide that pair.
			if (hasTerm == 1) {// 第二行商品批号
				String batchStr;
				batchStr = cv.getAsString("productcode");
				holder.mTextView6.setVisibility(View.VISIBLE);
				holder.mTextView7.setVisibility(View.VISIBLE);
				holder.mTextView6.setText(R.string.visit_batch);
				holder.mTextView7.setText(batchStr);

				// 进销存提供标准售价
				holder.mTextView4.setText(R.string.visit_saleprice);
				if (units.length == 1) {
					holder.mTextView5.setVisibility(View.VISIBLE);
					if (bigPrice != null && bigPrice.length() != 0) {
						holder.mTextView5.setText(bigPrice
								+ getResources().getString(
										R.string.visit_singleprice) + units[0]);
					} else {
						holder.mTextView5.setVisibility(View.GONE);
					}
				} else {
					String price = ""; // 单价
					holder.mTextView5.setVisibility(View.VISIBLE);
					holder.mTextView4.setVisibility(View.VISIBLE);
					// Of the nested tests, the both-prices text is reached only when both prices
					// are non-empty, the big-only text only when just the big price is set, and
					// the small-only text only when just the small price is set; both empty hides
					// price and label. Example: stockbigprice "", stocksmallprice "2.5" shows only
					// "2.5" with the second unit.
					if ((bigPrice != null && bigPrice.length() != 0 ||

					smallPrice == null || smallPrice.length() == 0)) {
						if ((smallPrice != null && smallPrice.length() != 0 ||

						bigPrice == null || bigPrice.length() == 0)) {
							if ((smallPrice != null && smallPrice.length() != 0 ||

							bigPrice != null && bigPrice.length() != 0)) {
								price = bigPrice
										+ getResources().getString(
												R.string.visit_singleprice)
										+ units[0]
										+ smallPrice
										+ getResources().getString(
												R.string.visit_singleprice)
										+ units[1];
								holder.mTextView5.setText(price);
							} else {
								holder.mTextView5.setVisibility(View.GONE);
								holder.mTextView4.setVisibility(View.GONE);
							}
						} else {
							price = bigPrice
									+ getResources().getString(
											R.string.visit_singleprice)
									+ units[0];
							holder.mTextView5.setText(price);
						}
					} else {
						price = smallPrice
								+ getResources().getString(
										R.string.visit_singleprice) + units[1];
						holder.mTextView5.setText(price);
					}
				}
			} else {
				holder.mTextView6.setVisibility(View.GONE);
				holder.mTextView7.setVisibility(View.GONE);

				// 进销存提供标准售价
				holder.mTextView4.setText(R.string.visit_saleprice);

				if (units.length == 1) {

					holder.mTextView5.setVisibility(View.VISIBLE);
					if (bigPrice != null && bigPrice.length() != 0) {
						holder.mTextView5.setText(bigPrice
								+ getResources().getString(
										R.string.visit_singleprice) + units[0]);
					} else {
						holder.mTextView5.setVisibility(View.GONE);
					}
				} else {
					holder.mTextView5.setVisibility(View.VISIBLE);
					holder.mTextView4.setVisibility(View.VISIBLE);
					String price = ""; // 单价
					// The same price choice as in the batch branch above, for commodities without
					// a batch.
					if ((bigPrice != null && bigPrice.length() != 0 ||

					smallPrice == null || smallPrice.length() == 0)) {
						if ((smallPrice != null && smallPrice.length() != 0 ||

						bigPrice == null || bigPrice.length() == 0)) {
							if ((smallPrice != null && smallPrice.length() != 0 ||

							bigPrice != null && bigPrice.length() != 0)) {
								price = bigPrice
										+ getResources().getString(
												R.string.visit_singleprice)
										+ units[0]
										+ smallPrice
										+ getResources().getString(
												R.string.visit_singleprice)
										+ units[1];
								holder.mTextView5.setText(price);
							} else {
								holder.mTextView5.setVisibility(View.GONE);
								holder.mTextView4.setVisibility(View.GONE);
							}
						} else {
							price = bigPrice
									+ getResources().getString(
											R.string.visit_singleprice)
									+ units[0];
							holder.mTextView5.setText(price);
						}
					} else {
						price = smallPrice
								+ getResources().getString(
										R.string.visit_singleprice) + units[1];
						holder.mTextView5.setText(price);
					}
				}
			}

			// With two units, a missing side and its unit become empty strings before joining.
			// Example: stockbignum "3" and stocksmallnum "" show "3" with the first unit only.
			String bigNum;
			String smallNum;
			bigNum = cv.getAsString("stockbignum");
			smallNum = cv.getAsString("stocksmallnum");
			holder.mTextView2.setText(R.string.number);
			if (units.length == 1) {
				holder.mTextView3.setText(bigNum + units[0]);
			} else {
				if (bigNum != null && bigNum.length() != 0) {
					if (smallNum == null || smallNum.length() == 0) {
						smallNum = "";
						units[1] = ""; // 单位
					}
				} else {
					bigNum = "";
					units[0] = ""; // 单位
				}
				holder.mTextView3.setText(bigNum + units[0] + smallNum
						+ units[1]);
			}
			return view;
		}

		/**
		 * Three-line stock row for type 0 in stock-order mode: name, batch when hasTerm is 1, and
		 * counts without any price.
		 */
		private View HandlerStockLayout1(int position, View convertView) {
			View view;
			ViewHolder holder;

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");

			if (convertView == null) {
				view = LayoutInflater.from(CollectVerticalActivity.this)
						.inflate(
								R.layout.common_3_line_round_listview_item,
								null);

				holder = new ViewHolder();
				holder.mTextView1 = (TextView) view
						.findViewById(R.id.text_three_line_item_1); // 商品名称

				holder.mTextView2 = (TextView) view
						.findViewById(R.id.text_three_line_item_2);
				holder.mTextView3 = (TextView) view
						.findViewById(R.id.text_three_line_item_3); // 数量
				holder.mTextView4 = (TextView) view
						.findViewById(R.id.text_three_line_item_9);
				holder.mTextView5 = (TextView) view
						.findViewById(R.id.text_three_line_item_10);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// 设置第一行数据信息
			String[] str = CommodityDB.getInstance().getCommodityNameScale(
					commodityID);
			holder.mTextView1.setText(str[0] + str[1]);

			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
					commodityID);

			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(
					commodityID).getHasTerm();

			String bigNum;
			String smallNum;
			bigNum = cv.getAsString("stockbignum");
			smallNum = cv.getAsString("stocksmallnum");

			if (hasTerm == 1) {// 第二行商品批号
				String batchStr;

				batchStr = cv.getAsString("productcode");
				holder.mTextView4.setVisibility(View.VISIBLE);
				holder.mTextView5.setVisibility(View.VISIBLE);
				holder.mTextView4.setText(R.string.visit_batch);
				holder.mTextView5.setText(batchStr);

				holder.mTextView2.setVisibility(View.VISIBLE);
				holder.mTextView2.setText(R.string.number);
				holder.mTextView3.setVisibility(View.VISIBLE);

				// The count text depends on which counts are non-empty; when both are empty,
				// mTextView3 is left as it was.
				if (units.length == 1) {
					holder.mTextView3.setText(bigNum + units[0]);
				} else if (bigNum.length() > 0 && smallNum.length() <= 0) {
					holder.mTextView3.setText(bigNum + units[0]);
				} else if (smallNum.length() > 0 && bigNum.length() <= 0) {
					holder.mTextView3.setText(smallNum + units[1]);
				} else if (smallNum.length() > 0 && bigNum.length() > 0) {
					holder.mTextView3.setText(bigNum + units[0] + smallNum
							+ units[1]);
				}
			} else {
				holder.mTextView4.setVisibility(View.GONE);
				holder.mTextView5.setVisibility(View.GONE);

				holder.mTextView2.setText(R.string.number);
				if (units.length == 1) {

					holder.mTextView3.setText(bigNum + units[0]);
				} else if (bigNum.length() > 0 && smallNum.length() <= 0) {
					holder.mTextView3.setText(bigNum + units[0]);
				} else if (smallNum.length() > 0 && bigNum.length() <= 0) {
					holder.mTextView3.setText(smallNum + units[1]);
				} else if (smallNum.length() > 0 && bigNum.length() > 0) {
					holder.mTextView3.setText(bigNum + units[0] + smallNum
							+ units[1]);
				}
			}

			return view;
		}

		/**
		 * A fresh row is inflated on every call and convertView is ignored, so the visibility
		 * changes below never carry over from another row.
		 */
		private View HandlerBackLayout(int position, View convertView) {
			View view;
			ViewHolder holder;

			view = LayoutInflater.from(CollectVerticalActivity.this).inflate(
					R.layout.common_4_line_round_listview_item, null);
			holder = new ViewHolder();

			holder.mTextView1 = (TextView) view
					.findViewById(R.id.text_four_line_item_1); // 商品名称
			holder.mTextView2 = (TextView) view
					.findViewById(R.id.text_four_line_item_2); // 单价
			holder.mTextView3 = (TextView) view
					.findViewById(R.id.text_four_line_item_3);
			holder.mTextView4 = (TextView) view
					.findViewById(R.id.text_four_line_item_4);
			holder.mTextView5 = (TextView) view
					.findViewById(R.id.text_four_line_item_5); // 大单位数量
			holder.mTextView6 = (TextView) view
					.findViewById(R.id.text_four_line_item_6); // 大单位
			holder.mTextView7 = (TextView) view
					.findViewById(R.id.text_four_line_item_7); // 小单位数量
			holder.mTextView8 = (TextView) view
					.findViewById(R.id.text_four_line_item_8); // 小单位
			holder.mTextView9 = (TextView) view
					.findViewById(R.id.text_four_line_item_9);
			holder.mTextView10 = (TextView) view
					.findViewById(R.id.text_four_line_item_10);
			holder.mTextView11 = (TextView) view
					.findViewById(R.id.text_four_line_item_11);
			holder.mTextView12 = (TextView) view
					.findViewById(R.id.text_four_line_item_12);
			holder.mLayoutFourLine = view
					.findViewById(R.id.linearlayout_four_line);

			view.setTag(holder);

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			String[] str = CommodityDB.getInstance().getCommodityNameScale(
					commodityID);
			holder.mTextView1.setText(str[0] + str[1]);

			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
					commodityID);

			// For batch-tracked commodities, line three shows batch and production date, line two
			// the unit price for whichever counts are non-empty, and line four the return reason,
			// which is hidden entirely when empty.
			if (CommodityDB.getInstance().getCommodityDatailInfo(commodityID)
					.getHasTerm() == 1) {// 进销存提供批号标记
				String batchStr = cv.getAsString("productcode");
				String date = cv.getAsString("productdate");

				holder.mTextView9.setText(getResources().getString(
						R.string.visit_batch)
						+ " " + batchStr + "/" + date);

				if (units.length == 1) {
					holder.mTextView2.setText(cv.getAsString("bigprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[0]);
				} else if (cv.getAsString("bignum").length() > 0
						&& cv.getAsString("smallnum").length() <= 0) {
					holder.mTextView2.setText(cv.getAsString("bigprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[0]);
				} else if (cv.getAsString("bignum").length() <= 0
						&& cv.getAsString("smallnum").length() > 0) {
					holder.mTextView2.setText(cv.getAsString("smallprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[1]);
				} else if (cv.getAsString("bignum").length() > 0
						&& cv.getAsString("smallnum").length() > 0) {
					holder.mTextView2.setText(cv.getAsString("bigprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[0]
							+ cv.getAsString("smallprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[1]);

				}

				if (cv.getAsString("backreason").length() > 0) {
					holder.mTextView11.setVisibility(View.VISIBLE);
					holder.mTextView11
							.setText(R.string.visit_addbackcommodity_backreason);
					holder.mTextView12.setText(cv.getAsString("backreason"));
				} else {
					holder.mTextView11.setVisibility(View.GONE);
					holder.mLayoutFourLine.setVisibility(View.GONE);
				}

			} else {
				// Without a batch, line four is INVISIBLE and keeps its space, and the return
				// reason moves into the mTextView9 and mTextView10 pair.
				holder.mLayoutFourLine.setVisibility(View.INVISIBLE);

				holder.mTextView11.setVisibility(View.GONE);
				holder.mTextView12.setVisibility(View.GONE);

				holder.mTextView2.setVisibility(View.VISIBLE);

				holder.mTextView3.setVisibility(View.GONE);

				if (units.length == 1) {
					holder.mTextView2.setText(cv.getAsString("bigprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[0]);
				} else if (cv.getAsString("bignum").length() > 0
						&& cv.getAsString("smallnum").length() <= 0) {
					holder.mTextView2.setText(cv.getAsString("bigprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[0]);
				} else if (cv.getAsString("bignum").length() <= 0
						&& cv.getAsString("smallnum").length() > 0) {
					holder.mTextView2.setText(cv.getAsString("smallprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[1]);
				} else if (cv.getAsString("bignum").length() > 0
						&& cv.getAsString("smallnum").length() > 0) {
					holder.mTextView2.setText(cv.getAsString("bigprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[0]
							+ cv.getAsString("smallprice")
							+ getResources().getString(
									R.string.visit_singleprice) + units[1]);
				}
				if (cv.getAsString("backreason").length() > 0) {
					holder.mTextView9.setVisibility(View.VISIBLE);
					holder.mTextView10.setVisibility(View.VISIBLE);
					holder.mTextView9
							.setText(R.string.visit_addbackcommodity_backreason);
					holder.mTextView10.setText(cv.getAsString("backreason"));
				} else {
					holder.mTextView9.setVisibility(View.GONE);
					holder.mTextView10.setVisibility(View.GONE);

				}
			}

			// All four quantity fields are hidden first and then shown per non-empty count; a
			// single-unit commodity shows only the big count.
			String bigNum = cv.getAsString("bignum");
			holder.mTextView5.setVisibility(View.GONE);
			holder.mTextView6.setVisibility(View.GONE);
			holder.mTextView7.setVisibility(View.GONE);
			holder.mTextView8.setVisibility(View.GONE);

			if (units.length == 1) {
				if (cv.getAsString("bignum").length() > 0) {
					holder.mTextView5.setVisibility(View.VISIBLE);
					holder.mTextView6.setVisibility(View.VISIBLE);
					holder.mTextView5.setText(bigNum);
					holder.mTextView6.setText(units[0]);
				}
			} else {
				if (cv.getAsString("smallnum").length() > 0) {
					holder.mTextView7.setVisibility(View.VISIBLE);
					holder.mTextView8.setVisibility(View.VISIBLE);
					holder.mTextView7.setText(cv.getAsString("smallnum"));
					holder.mTextView8.setText(units[1]);
				}
				if (cv.getAsString("bignum").length() > 0) {
					holder.mTextView5.setVisibility(View.VISIBLE);
					holder.mTextView6.setVisibility(View.VISIBLE);
					holder.mTextView5.setText(cv.getAsString("bignum"));
					holder.mTextView6.setText(units[0]);
				}
			}

			return view;
		}

		/**
		 * Two-line shop-entry row: the commodity name and its sale price.
		 */
		private View HandlerShopEntryLayout(int position, View convertView) {
			View view;
			ViewHolder holder;

			if (convertView == null) {

				view = LayoutInflater.from(CollectVerticalActivity.this)
						.inflate(
								R.layout.common_2_line_round_listview_item,
								null);

				holder = new ViewHolder();
				holder.mTextView1 = (TextView) view
						.findViewById(R.id.text_two_line_item_1); // 商品名称
				holder.mTextView2 = (TextView) view
						.findViewById(R.id.text_two_line_item_2);
				holder.mTextView3 = (TextView) view
						.findViewById(R.id.text_two_line_item_3);
				holder.mTextView4 = (TextView) view
						.findViewById(R.id.text_two_line_item_4);
				holder.mTextView5 = (TextView) view
						.findViewById(R.id.text_two_line_item_5); // 售价
				holder.mTextView6 = (TextView) view
						.findViewById(R.id.text_two_line_item_6); // 售价的值
				holder.mTextView7 = (TextView) view
						.findViewById(R.id.text_two_line_item_7);
				holder.mTextView8 = (TextView) view
						.findViewById(R.id.text_two_line_item_8);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			String[] str = CommodityDB.getInstance().getCommodityNameScale(
					commodityID);
			holder.mTextView1.setText(str[0] + str[1]);

			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
					commodityID);
			holder.mTextView5.setText(getResources().getString(
					R.string.visit_saleprice));

			String bigPrice = cv.getAsString("stockbigprice");
			String smallPrice = cv.getAsString("stocksmallprice");

			// The sale price text follows whichever prices are non-empty; if both are empty the
			// previous text stays.
			if (units.length == 1) {
				holder.mTextView6.setText(bigPrice
						+ getResources().getString(R.string.visit_singleprice)
						+ units[0]);
			} else if (bigPrice.length() > 0 && smallPrice.length() <= 0) {
				holder.mTextView6.setText(bigPrice
						+ getResources().getString(R.string.visit_singleprice)
						+ units[0]);
			} else if (smallPrice.length() > 0 && bigPrice.length() <= 0) {
				holder.mTextView6.setText(smallPrice
						+ getResources().getString(R.string.visit_singleprice)
						+ units[1]);

			} else if (smallPrice.length() > 0 && bigPrice.length() > 0) {
				holder.mTextView6.setText(bigPrice
						+ getResources().getString(R.string.visit_singleprice)
						+ units[0] + smallPrice
						+ getResources().getString(R.string.visit_singleprice)
						+ units[1]);
			}

			return view;
		}

		/**
		 * Competitor row: brand and product names looked up in CompetitionDB by id, plus price,
		 * promotion type and memo as stored.
		 */
		private View HandlerCompetitionLayout(int position, View convertView) {
			View view;
			ViewHolder holder;

			if (convertView == null) {
				view = LayoutInflater.from(CollectVerticalActivity.this)
						.inflate(
								R.layout.common_3_line_round_listview_item,
								null);
				holder = new ViewHolder();

				holder.mTextView1 = (TextView) view
						.findViewById(R.id.text_three_line_item_1); // 名称
				holder.mTextView2 = (TextView) view
						.findViewById(R.id.text_three_line_item_2);
				holder.mTextView3 = (TextView) view
						.findViewById(R.id.text_three_line_item_3); // 价格
				holder.mTextView4 = (TextView) view
						.findViewById(R.id.text_three_line_item_4); // 促销形式
				holder.mTextView5 = (TextView) view
						.findViewById(R.id.text_three_line_item_5);
				holder.mTextView6 = (TextView) view
						.findViewById(R.id.text_three_line_item_6);
				holder.mTextView7 = (TextView) view
						.findViewById(R.id.text_three_line_item_7);
				holder.mTextView8 = (TextView) view
						.findViewById(R.id.text_three_line_item_8);
				holder.mTextView9 = (TextView) view
						.findViewById(R.id.text_three_line_item_9); // 备注
				holder.mTextView10 = (TextView) view
						.findViewById(R.id.text_three_line_item_10);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			int brandID = cv.getAsInteger("brandid");
			// The title joins the competitor brand name and product name with no separator.
			holder.mTextView1.setText(CompetitionDB.getInstance()
					.getCompetitionBrandNameById(brandID)
					+ CompetitionDB.getInstance().getCompetitionCommodityNameById(
							commodityID));
			holder.mTextView2.setText(R.string.visit_saleprice);
			holder.mTextView3.setText(cv.getAsString("price"));
			holder.mTextView4.setText(cv.getAsString("promotiontype"));

			holder.mTextView9
					.setText(R.string.visit_addcompetitionrecordactivity_other_memo);
			holder.mTextView10.setText(cv.getAsString("memo"));

			return view;
		}
	}

	/**
	 * Text bill header: title chosen by type 1, 2 or 3 (empty for any other), the user name from
	 * PrefsSys, the shop name, the current time from GpsUtils, a separator and column headings.
	 */
	public static String getPrintStrHead(int shopId, int type) {
		StringBuffer sb = new StringBuffer("");
		String shopName = ShopDB.getInstance().getShopName(shopId);
		String billTypeName = "";
		if (type == 1)
			billTypeName = "订单";
		else if (type == 2)
			billTypeName = "退货订单";
		else if (type == 3)
			billTypeName = "电话订单";

		sb.append("\n");
		sb.append("\n");

		sb.append("          " + billTypeName + "单据\n");
		sb.append("业务员：" + PrefsSys.getUserName() + "\n");
		sb.append("门店名称：" + shopName + "\n");
		sb.append("时间：" + GpsUtils.getDateTime() + "\n");
		sb.append("******************************\n");

		sb.append("数量     ");
		sb.append("单价        ");
		sb.append("小计");
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Joins one block per row; a null or empty list gives "". Type 2 uses the batch-aware return
	 * format and any other type the order format.
	 */
	public static String getPrintStrMiddle(List<ContentValues> salesInfo,
			boolean isHasTerm, int type) {
		StringBuffer sb = new StringBuffer("");

		if (salesInfo == null || salesInfo.size() == 0)
			return "";

		int size = salesInfo.size();

		for (int i = 0; i < size; i++) {
			ContentValues cv = salesInfo.get(i);
			String commodityStr;

			if (type == 2)
				commodityStr = getCommodityStr(cv, isHasTerm);
			else
				// 订单，电话订单
				commodityStr = getCommodityStr(cv);

			sb.append(commodityStr);
		}

		return sb.toString();
	}

	/**
	 * Footer line with the total: the return label for type 2 and the order label for every other
	 * type.
	 */
	public static String getPrintStrBottom(String moneyStr, int type) {
		StringBuffer sb = new StringBuffer("");
		String billTypeName;
		if (type == 2)
			billTypeName = "退货金额";
		else
			// 订单，电话订单
			billTypeName = "订单金额";

		sb.append("******************************\n");
		sb.append("汇总： " + billTypeName);
		sb.append(moneyStr);
		sb.append(" 元");
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Text for a returned-goods row. The big line prints only when both the big count and the big
	 * price are nonzero. The small line then uses the second unit, or the first unit when no big
	 * line was printed or the commodity has only one. The batch line prints only when the batch
	 * is non-empty.
	 */
	public static String getCommodityStr(ContentValues cv, boolean isHasTerm) {

		StringBuffer sb = new StringBuffer("");
		if (cv == null || cv.size() == 0)
			return "";

		int commodityId = cv.getAsInteger("commodityid");
		String[] commodityName = CommodityDB.getInstance()
				.getCommodityNameScale(commodityId);
		String commodityNameStr = commodityName[0] + commodityName[1];
		sb.append(commodityNameStr);
		sb.append("\n");

		if (isHasTerm) {
			String batch = cv.getAsString("productcode");
			String produceDate = cv.getAsString("productdate");
			if (batch.length() > 0) {
				sb.append(batch + "    "); // 批号
				sb.append(produceDate);
				sb.append("\n");
			}
		}

		int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(
				commodityId).length;
		String[] ss = new String[unitNum];
		String[] commodityUnit = CommodityDB.getInstance()
				.getUnitsByCommodityID(commodityId);
		String bigNum = cv.getAsString("bignum");
		String bigPrice = cv.getAsString("bigprice");
		// 大箱信息
		if (GpsUtils.strToInt(bigNum) != 0
				&& GpsUtils.strToFloat(bigPrice) != 0) {
			// %-7s pads to at least seven characters on the right; longer values are not cut, so
			// they push the rest of the line along.
			String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
			sb.append(bigNumStr);
			sb.append(" ");

			if (bigPrice == null || bigPrice.length() == 0)
				bigPrice = "";
			String bigPriceStr = String.format("%-9s", bigPrice + "元/"
					+ commodityUnit[0]);
			sb.append(bigPriceStr);
			sb.append(" ");
		}
		// 小箱信息
		String smallNum = cv.getAsString("smallnum");
		String smallPrice = cv.getAsString("smallprice");

		String unit2;
		if (unitNum > 1) // 单品显示
			unit2 = commodityUnit[1];
		else
			unit2 = commodityUnit[0];

		if (GpsUtils.strToInt(smallNum) != 0
				&& GpsUtils.strToFloat(smallPrice) != 0) {
			sb.append("\n");
			String smallNumStr = String.format("%-7s", smallNum + unit2);
			sb.append(smallNumStr);
			sb.append(" ");

			if (smallPrice == null || smallPrice.length() == 0)
				smallPrice = "";
			String smallPriceStr = String.format("%-9s", smallPrice + "元/"
					+ unit2);
			sb.append(smallPriceStr);
			sb.append(" ");
		}

		// 货品的合计小计部分
		long total = GpsUtils.priceStrToLong(bigPrice)
				* GpsUtils.strToInt(bigNum) + GpsUtils.priceStrToLong(smallPrice)
				* GpsUtils.strToInt(smallNum);
		// The subtotal is each price read by GpsUtils.priceStrToLong times its count read by
		// strToInt, added together and turned back into text by longToPriceStr.
		String totalSumStr = String.format("%-8s", GpsUtils
				.longToPriceStr(total)
				+ "元");
		sb.append(totalSumStr);
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Order-row text. Commodity types "1" and "2" go to getGiftStr. Unlike the return format, a
	 * side prints whenever its count is nonzero, even with an empty price. Example: bigNum "2",
	 * bigPrice "" prints "2" with the first unit, then "元/" with that unit.
	 */
	public static String getCommodityStr(ContentValues cv) {

		StringBuffer sb = new StringBuffer("");
		if (cv == null || cv.size() == 0)
			return "";

		String type = cv.getAsString("commoditytype");
		if (type != null) {
			if (type.equals("1") || type.equals("2")) {// 处理赠品信息
				getGiftStr(cv, sb);
				String s = sb.toString();

				return s;
			}
		}

		int commodityId = cv.getAsInteger("commodityid");
		String[] commodityName = CommodityDB.getInstance()
				.getCommodityNameScale(commodityId);
		String commodityNameStr = commodityName[0] + commodityName[1];
		sb.append(commodityNameStr);
		sb.append("\n");

		int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(
				commodityId).length;
		String[] ss = new String[unitNum];
		String[] commodityUnit = CommodityDB.getInstance()
				.getUnitsByCommodityID(commodityId);
		String bigNum = cv.getAsString("bignum");
		String bigPrice = cv.getAsString("bigprice");
		// 大箱信息

		if (GpsUtils.strToInt(bigNum) != 0) // 大箱为0不显示信息
		{
			String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
			sb.append(bigNumStr);
			sb.append(" ");

			if (bigPrice == null || bigPrice.length() == 0)
				bigPrice = "";
			String bigPriceStr = String.format("%-9s", bigPrice + "元/"
					+ commodityUnit[0]);
			sb.append(bigPriceStr);
			sb.append(" ");
		}

		// 小箱信息
		String smallNum = cv.getAsString("smallnum");
		String smallPrice = cv.getAsString("smallprice");

		// The small side starts on a new line and uses the first unit when the commodity has only
		// one.
		if (GpsUtils.strToInt(smallNum) != 0) {
			sb.append("\n");
			String unit2;
			if (unitNum == 1)
				unit2 = commodityUnit[0];
			else
				unit2 = commodityUnit[1];
			String smallNumStr = String.format("%-7s", smallNum + unit2);
			sb.append(smallNumStr);
			sb.append(" ");

			if (smallPrice == null || smallPrice.length() == 0)
				smallPrice = "";
			String smallPriceStr = String.format("%-9s", smallPrice + "元/"
					+ unit2);
			sb.append(smallPriceStr);
			sb.append(" ");

		}

		// 货品的合计小计部分
		long total = GpsUtils.priceStrToLong(bigPrice)
				* GpsUtils.strToInt(bigNum) + GpsUtils.priceStrToLong(smallPrice)
				* GpsUtils.strToInt(smallNum);
		// Same subtotal rule as the return format, so a side with an empty or zero price adds
		// nothing.
		String totalSumStr = String.format("%-8s", GpsUtils
				.longToPriceStr(total)
				+ "元");
		sb.append(totalSumStr);
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Gift text with no money: a row with commodity id 0 prints its free-text name and a count
	 * padded to eight characters; otherwise each nonzero side prints with its unit and the gift
	 * label.
	 */
	private static void getGiftStr(ContentValues cv, StringBuffer sb) {

		int commodityId = cv.getAsInteger("commodityid");

		if (commodityId == 0) {
			String commodityNameStr = cv.getAsString("commdityname");
			sb.append(commodityNameStr);
			sb.append("\n");

			String bigNum = cv.getAsString("bignum");
			String bigNumStr = String.format("%-8s", bigNum);
			sb.append(bigNumStr);
			sb.append(" ");

			bigNumStr = String.format("%-9s", "赠品");
			sb.append(bigNumStr);
			sb.append(" ");
		} else {
			String[] commodityName = CommodityDB.getInstance()
					.getCommodityNameScale(commodityId);
			String commodityNameStr = commodityName[0] + commodityName[1];
			sb.append(commodityNameStr);
			sb.append("\n");

			int unitNum = CommodityDB.getInstance()
					.getUnitsByCommodityID(commodityId).length;
			String[] ss = new String[unitNum];
			String[] commodityUnit = CommodityDB.getInstance()
					.getUnitsByCommodityID(commodityId);
			String bigNum = cv.getAsString("bignum");
			String smallNum = cv.getAsString("smallnum");

			// 大箱信息

			if (GpsUtils.strToInt(bigNum) != 0) // 大箱为0不显示信息
			{
				String bigNumStr = String.format("%-7s", bigNum
						+ commodityUnit[0]);
				sb.append(bigNumStr);
				sb.append(" ");

				bigNumStr = String.format("%-9s", "赠品");
				sb.append(bigNumStr);
				sb.append(" ");
			}

			if (GpsUtils.strToInt(smallNum) != 0) {
				sb.append("\n");

				String unit2;
				if (unitNum == 1)
					unit2 = commodityUnit[0];
				else
					unit2 = commodityUnit[1];

				String smallNumStr = String.format("%-7s", smallNum + unit2);
				sb.append(smallNumStr);
				sb.append(" ");

				smallNumStr = String.format("%-9s", "赠品");
				sb.append(smallNumStr);
				sb.append(" ");
			}
		}

		// Every gift block ends with a fixed 0.00 subtotal.
		sb.append("0.00");
		sb.append("\n");
	}

	/**
	 * Only the commit guard, the signed flag and the brand id are saved; the other settings come
	 * from the intent again in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("mIsFinish", mIsFinish);
		outState.putBoolean("mHaSigned", mHaSigned);
		outState.putInt("BrandId", mBrandId);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mIsFinish = savedInstanceState.getBoolean("mIsFinish");
		mHaSigned = savedInstanceState.getBoolean("mHaSigned");
		mBrandId = savedInstanceState.getInt("BrandId");
	}

	/**
	 * Refreshes the list, the total and the calculate label each time the screen comes back, so
	 * changes made in screens started from here show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}
}
