/*
 * Shows the rows collected during one shop visit as a list for one record kind, and runs the
 * bottom-bar actions for them: print, remark, promotion calculation, signature and order commit.
 * The hosting NewCollectActivity supplies mParams, and its mType picks both the DB helper that
 * fills the shared mStockInfo list and total in resetAdapter, and the row layout that
 * StockCollectAdapter builds. Long presses delete a row from its table and reload the list. Item
 * clicks, deletes and commits report back to the activity through numbered verticalChildCall
 * codes. The static helpers at the end build plain-text receipt sections with fixed-width columns.
 */
package com.zenvotec.crm.visit.checkstore;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.BackCommodityDB;
import com.zenvotec.crm.visit.CheckStoreDB;
import com.zenvotec.crm.visit.CompetitionRecordDB;
import com.zenvotec.crm.visit.OrderRemarkActivity;
import com.zenvotec.crm.visit.ShopEntryDB;
import com.zenvotec.crm.visit.VisitOtherDB;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by NewCollectActivity: initPara, the item click, the delete and commit paths and
 * the modify callback all cast getActivity() to it, to read mParams or to call verticalChildCall.
 */
public class CollectVerticalFragment extends CommonFragment {
	private CornerListView mListView;
	private Button mBottomButton;
	private int mTotalNum = 0;
	/**
	 * Total shown in mTxtTotal. For types 0, 4, 5 and 6 it is the helper's returned count as text;
	 * for types 1, 2 and 3 the helper returns the string itself. getPrintStr also passes it to the
	 * bill as the account value.
	 */
	private String mTotalStr = "";
	/**
	 * One list shared by the adapter, the item click, the long-press delete and getPrintStr.
	 * ListView positions index straight into it, so it must only be refilled through resetAdapter
	 * followed by notifyDataSetChanged.
	 */
	private List<ContentValues> mStockInfo = new ArrayList<ContentValues>();
	private StockCollectAdapter mAdapter;
	private TextView mTxtHint1;
	private TextView mTxtHint2;
	/**
	 * Copy count, read once when the fragment object is built. getPrintStr repeats the whole bill
	 * this many times and treats 0 as a single copy.
	 */
	private int mPrintNum = PrefsSys.getPrintingNum();
	/**
	 * Same object the activity holds, so the flag changes in initPara, the mIsFinish guard and the
	 * swapped mShopId made here are seen by the activity as well.
	 */
	private NewCollectActivity.Params mParams;

	private ProgressDialog mProgressDialog;
	private ImageView mImageView;
	private TextView mTextView;
	private TextView mTxtTotal;
	private Bitmap mBitmap;
	private DnOrderQueryProtocol mOrderList;
	/**
	 * Photo id of the stored signature for this visit, 0 when there is none. A positive value
	 * makes printing attach FILE_IMAGE_DIR + id + ".jpg", and a nonzero one lets setStatus lock
	 * the list for types 1 and 2.
	 */
	private int mSignatureId;
	private boolean mIsStockOrder;

	/**
	 * Set to true by setStatus when a signature photo is found for type 1 or 2. No code in this
	 * class sets it back to false.
	 */
	public boolean mHaSigned = false;
	/**
	 * Decided in orderCommitListener right before openQueryCommitOrder, which reads it only to
	 * choose between the two commit-order message strings.
	 */
	private boolean hasCalculate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visit_collect_vetical_activity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initPara must come first, because it rewrites the need-flags that initBottomButtonView
		// and initControlView read. refreshList comes last, since it uses mAdapter and mTxtTotal,
		// which initControlView creates.
		initPara();
		initBottomButtonView();
		initControlView();
		refreshList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first. A signature saved in SignatureActivity,
		// started by signClickListener, is then shown and locks the list when the user comes back.
		setStatus();
	}

	/**
	 * Normalizes the activity's flags in a fixed order. The modify-order check is last, so it
	 * overrides the remark flag forced on for types 1 and 3. For example, type 3 with
	 * mIsModifyOrder true ends with print, sign, remark and calculate all 0.
	 */
	private void initPara() {
		mParams = ((NewCollectActivity)getActivity()).mParams;
		// Only the count of fixed policies for this shop is kept, and it goes into prefs for the
		// calculate button label in refreshList. The filled list is dropped. This runs before the
		// modify check, so the count is stored even when that check later clears mNeedCalculate.
		if (mParams.mNeedCalculate == 1) {
			ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
			int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mParams.mShopId);
			PrefsSys.setLocalPromotionCaseCount(count);
		}
		if (mParams.mType == 0) {
			mParams.mNeedPrint = 0;
			mParams.mNeedSign = 0;
		}
		if (mParams.mType == 1 || mParams.mType == 3) {
			mParams.mNeedRemark = 1;
		}
		if (mParams.mIsModifyOrder) {
			mParams.mNeedPrint = 0;
			mParams.mNeedSign = 0;
			mParams.mNeedRemark = 0;
			mParams.mNeedCalculate = 0;
		}
	}

	/**
	 * Passes four text and listener pairs to initInsideButton, with 0 and null for each action
	 * whose flag is off. Type 3 shows print unless the order is being modified, and always puts
	 * commit order in the fourth pair where the other types put signing.
	 */
	private void initBottomButtonView() {
		if (mParams.mType != 3) {
			initInsideButton(mParams.mNeedPrint == 1 ? R.string.visit_print :0,
					mParams.mNeedPrint == 1 ? printClickListener1 : null,
					mParams.mNeedRemark == 1 ? R.string.visit_remark :0,
					mParams.mNeedRemark == 1 ? remarkClickListener : null,
					mParams.mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate :0,
					mParams.mNeedCalculate == 1 ? calculateClickListener : null,
					mParams.mNeedSign == 1 ? R.string.visit_sign_confirm:0,
					mParams.mNeedSign == 1 ? signClickListener : null);
		} else {
			initInsideButton(mParams.mIsModifyOrder ? 0 : R.string.visit_print,
					mParams.mIsModifyOrder ? null : printClickListener2, 
					mParams.mNeedRemark == 1 ? R.string.visit_remark: 0,
					mParams.mNeedRemark == 1 ? remarkClickListener : null,
					mParams.mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate : 0,
					mParams.mNeedCalculate == 1 ? calculateClickListener : null,
					R.string.visit_commit_order,orderCommitListener);
		}
		
	}

	/**
	 * Print handler for every type except 3. Types 1 and 2 refuse to print when there are no order
	 * or return rows; other types skip the check. The bill text from getPrintStr is sent over
	 * Bluetooth, then saveVisitData(1) is called.
	 */
	private YXOnClickListener printClickListener1 = new YXOnClickListener() {
		public void onNewClick(View v) {
			if (mParams.mType == 1) {
				int num = AdviceOrderDB.getInstance().getOrderNum(mParams.mShopId, PrefsSys.getVisitId(), 0);
				if (num == 0) {
					new WarningView().toast(getActivity(),
							R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
					return;
				}
			}
			if (mParams.mType == 2) {
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if (num == 0) {
					new WarningView().toast(getActivity(),
							R.string.ordermanage_collectverticalactivity_noback_cannot_print);
					return;
				}
			}
			String printerStr = getPrintStr();
			String imagePath = "";
			int flag = 0;
			// Flag 1 with a path asks StartBluetooth to include the signature image, which is
			// built from the same FILE_IMAGE_DIR + id + ".jpg" pattern that getPrintStr puts in
			// the bill.
			if (mSignatureId > 0) {
				flag = 1;
				imagePath = Constant.FILE_IMAGE_DIR + mSignatureId + ".jpg";
			}
			PrintBillUtilDB.getInstance().StartBluetooth(printerStr, getActivity(), flag, imagePath);
			VisitedShopDB.getInstance().saveVisitData(1);
		}
	};

	/**
	 * Print handler wired only for type 3. It uses the same flow as printClickListener1, but the
	 * order-count check is unconditional because it has no per-type branching.
	 */
	private YXOnClickListener printClickListener2 = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			int num = AdviceOrderDB.getInstance().getOrderNum(mParams.mShopId, PrefsSys.getVisitId(), 0);
			if (num == 0) {
				new WarningView().toast(getActivity(), R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
			} else {
				String printerStr = getPrintStr();
				String imagePath = "";
				int flag = 0;
				if (mSignatureId > 0) {
					flag = 1;
					imagePath = Constant.FILE_IMAGE_DIR + mSignatureId + ".jpg";
				}
				PrintBillUtilDB.getInstance().StartBluetooth(printerStr, getActivity(), flag, imagePath);
				VisitedShopDB.getInstance().saveVisitData(1);
			}
		}
	};

	/**
	 * Needs at least one order row (type 1) or return row (type 2) before a signature can be
	 * taken. PicType is SIGN_ORDER only for type 1 and SIGN_BACKCOMMODITY otherwise, matching the
	 * lookup in initControlView and setStatus so the saved signature is found again on resume.
	 */
	private YXOnClickListener signClickListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			if (mParams.mType == 1) {
				int num = AdviceOrderDB.getInstance().getOrderNum(mParams.mShopId, PrefsSys.getVisitId(), 0);
				if (num == 0) {
					new WarningView().toast(getActivity(),
							R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
					return;
				}
			}
			if (mParams.mType == 2) {
				int num = BackCommodityDB.getInstance().getBackCommodityNum();
				if (num == 0) {
					new WarningView().toast(getActivity(),
							R.string.ordermanage_collectverticalactivity_noback_cannot_sign);
					return;
				}
			}
			Intent intent = new Intent();
			intent.putExtra("PicType", (mParams.mType == 1) ? PhotoType.SIGN_ORDER.ordinal()
					: PhotoType.SIGN_BACKCOMMODITY.ordinal());
			intent.putExtra("shopId", mParams.mShopId);
			intent.setClass(getActivity(), SignatureActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Opens the promotion policy list for the current shop. Note that the extra key here is
	 * "ShopId", while the signature intent uses "shopId".
	 */
	private YXOnClickListener calculateClickListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ShopId", mParams.mShopId);
			intent.setClass(getActivity(), PromotionPolicyListActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Opens the remark screen for the current step; mStepId is also the step used for the
	 * delivery-date lookup in orderCommitListener.
	 */
	private YXOnClickListener remarkClickListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("StepId", mParams.mStepId);
			intent.setClass(getActivity(), OrderRemarkActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Commit needs at least one order row for this shop and visit. Under one enterprise setting a
	 * delivery date must also be stored for this step in VisitOtherDB first. The handler then sets
	 * hasCalculate and opens the confirmation dialog.
	 */
	private YXOnClickListener orderCommitListener = new YXOnClickListener() {
		public void onNewClick(View v) {
			int num = AdviceOrderDB.getInstance().getOrderNum(mParams.mShopId, PrefsSys.getVisitId(), 0);
			if (num == 0) {
				new WarningView().toast(getActivity(), R.string.ordermanage_collectverticalactivity_noorder);
			} else {
				if (Config.getEnID() == Config.EnID.GUANGMING) {
					String date = VisitOtherDB.getInstance().getVisitOtherContent(PrefsSys.getVisitId(),
							VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), mParams.mStepId);
					if (TextUtils.isEmpty(date)) {
						new WarningView().toast(getActivity(), "请先输入到货日期");
						return;
					}
				}
				// With calculation on, a shop with no fixed policies counts as calculated, and
				// otherwise PromotionCalculatedDB.getGiftData decides. With calculation off, the
				// order always counts as calculated. Example: mNeedCalculate 1 with 3 fixed
				// policies gives hasCalculate = getGiftData().
				if(mParams.mNeedCalculate==1){
					ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
					int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mParams.mShopId);
					if (count == 0){
						hasCalculate = true;
					} else {
						hasCalculate = PromotionCalculatedDB.getInstance().getGiftData();
					}
				} else {
					hasCalculate = true;
				}
				openQueryCommitOrder();
			}
		}
	};

	/**
	 * Only the dialog's confirm button does any work. In modify mode the order goes to the server
	 * through ModifyOrder; otherwise the visit is closed locally, the upload service may start,
	 * and the activity receives code 6.
	 */
	protected void openQueryCommitOrder() {
		DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
			public void onClick() {
				// mIsFinish is set before any work, so a second confirm on the same screen cannot
				// commit or modify the order twice. A failed or cancelled modify request clears it
				// again so the modification can be retried.
				if (!mParams.mIsFinish) {
					mParams.mIsFinish = true;
					if (mParams.mIsModifyOrder) {
						ModifyOrder();
					} else {
						// Builds the visit-leave record: the out time and position are taken now,
						// the record is not marked as passed and has no pass reason, and has-order
						// is set to 3.
						VisitedShopInfo mUpDefinedVisitProtocol = new VisitedShopInfo();
						mUpDefinedVisitProtocol.setOutTime(GpsUtils.getDateTime());
						mUpDefinedVisitProtocol.setOutPos(Position.getPosJSONObject().toString());
						mUpDefinedVisitProtocol.setVisitId(PrefsSys.getVisitId());
						mUpDefinedVisitProtocol.setVisitType(PrefsSys.getVisitType());
						mUpDefinedVisitProtocol.setIsPass(0);
						mUpDefinedVisitProtocol.setPassReason("");
						mUpDefinedVisitProtocol.setHasOrder(3);
						mUpDefinedVisitProtocol.setInTime(PrefsSys.getVisitId());
						mUpDefinedVisitProtocol.setInPos(Position.getPosJSONObject().toString());
						mUpDefinedVisitProtocol.setShopId(mParams.mShopId);
						// A negative shop id marks a shop created locally. It is swapped for the
						// id from ShopDB before saving, and the visit record receives that id. The
						// service at the check below starts only when it is positive.
						if (mParams.mShopId < 0) {
							mParams.mShopId = ShopDB.getInstance().getNewShopIdByTempId(mParams.mShopId);
						}
						mUpDefinedVisitProtocol.setShopId(mParams.mShopId);
						VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);

						if (mUpDefinedVisitProtocol.getShopId() > 0) {
							Intent serviceIntent = new Intent();
							serviceIntent.putExtra("VisitId", mUpDefinedVisitProtocol.getVisitId());
							serviceIntent.setClass(getActivity(), VisitService.class);
							getActivity().startService(serviceIntent);
						}
						// Cleared only after saveVisitData and the service intent have both read
						// the visit id.
						PrefsSys.setVisitId("");
						((NewCollectActivity)getActivity()).verticalChildCall(6, null);
					}
				}
			}
		}, hasCalculate? getResources().getString(R.string.ordermanage_collectverticalactivity_commit_order) :
			getResources().getString(R.string.ordermanage_collectverticalactivity_commit_order_nocalculate));
		dv.show();
	}

	/**
	 * Shows a progress dialog that the user may cancel, then starts the server request;
	 * ModifyOrderInformer receives the result.
	 */
	private void ModifyOrder() {
		mProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.please_wait),
				getResources().getString(R.string.submitting));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				OrderModifyProtocol.getInstance().stopOrderModify();
				// The informer and onDestroy set mProgressDialog to null right after calling
				// cancel(). Dialog delivers onCancel afterwards through a posted message, so their
				// cancels fail this identity check and only a user cancel clears mIsFinish.
				if (arg0 == mProgressDialog) {
					mParams.mIsFinish = false;
				}
			}
		});
		// The order to send is read from AdviceOrderDB for this shop and visit and kept in
		// mOrderList while the request runs.
		mOrderList = AdviceOrderDB.getInstance().getModifyOrder(mParams.mShopId, PrefsSys.getVisitId());
		OrderModifyProtocol.getInstance().startOrderModify(mOrderList, new ModifyOrderInformer());
	}

	/**
	 * Refills mStockInfo and the total text for the current type by handing the list to the
	 * matching DB helper. Types 1 and 3 also pass the same list to
	 * PromotionCalculatedDB.fillGiftOrderData. A type outside 0 to 6 leaves both untouched.
	 */
	private void resetAdapter() {
		if (mParams.mType == 0) {
			mTotalNum = CheckStoreDB.getInstance().fillCheckStoreDate(mStockInfo, 0);
			mTotalStr = Integer.toString(mTotalNum);
		} else if (mParams.mType == 1 || mParams.mType == 3) {
			if (mParams.mIsModifyOrder) {
				mTotalStr = AdviceOrderDB.getInstance().fillCheckStoreDate(mStockInfo, 0);
			} else {
				mTotalStr = AdviceOrderDB.getInstance().fillCheckStoreDate(mStockInfo, 0);
			}
			PromotionCalculatedDB.getInstance().fillGiftOrderData(mStockInfo, 0);
		} else if (mParams.mType == 2) {
			mTotalStr = BackCommodityDB.getInstance().fillCheckStoreDate(mStockInfo);
		} else if (mParams.mType == 4) {
			mTotalNum = ShopEntryDB.getInstance().fillCheckStoreDate(mStockInfo);
			mTotalStr = Integer.toString(mTotalNum);
		} else if (mParams.mType == 5) {
			mTotalNum = CompetitionRecordDB.getInstance().fillCheckStoreDate(mStockInfo);
			mTotalStr = Integer.toString(mTotalNum);
		} else if (mParams.mType == 6) {
			mTotalNum = CheckStoreDB.getInstance().fillCheckStoreDate(mStockInfo, mParams.mBrandId);
			mTotalStr = Integer.toString(mTotalNum);
		}
	}

	private void initControlView() {
		mTxtTotal = (TextView) findViewById(R.id.text_total_num);
		mListView = (CornerListView) findViewById(R.id.listview);
		mImageView = (ImageView) findViewById(R.id.imageview_signature);
		mTextView = (TextView) findViewById(R.id.textview_signature);
		mBottomButton = (Button) findViewById(R.id.button_inside_3);

		// The lookup runs for every type, and any type other than 1 asks for a return-commodity
		// signature, but the image row is only shown or hidden for types 1 and 2.
		mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(
				(mParams.mType == 1) ? PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal(),
				PrefsSys.getVisitId());
		if (mParams.mType == 1 || mParams.mType == 2) {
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
		// Only types 1, 2 and 3 replace the hint texts; the other types keep whatever the layout
		// defines.
		mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
		mTxtHint2 = (TextView) findViewById(R.id.text_hint2);

		if (mParams.mType == 1 || mParams.mType == 3) {
			mTxtHint1.setText(R.string.visit_ordercollectactivity_hint);
			mTxtHint2.setText(R.string.visit_priceunit);
		} else if (mParams.mType == 2) {
			mTxtHint1.setText(R.string.visit_backcommoditycollectactivity_hint);
			mTxtHint2.setText(R.string.visit_priceunit);
		}

		mAdapter = new StockCollectAdapter();
		mListView.setAdapter(mAdapter);

		// On the first call mTotalStr is still empty here, because resetAdapter has not run yet;
		// refreshList writes the real total right after.
		mTxtTotal.setText(mTotalStr);

		mListView.setOnItemLongClickListener(delectDataListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// index is the position in mStockInfo, because getItemId returns the position. Type 6
			// reports the tapped row with code 2 and every other type with code 3.
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				ContentValues cv = mStockInfo.get(index);
				if (mParams.mType == 6) {
					((NewCollectActivity)getActivity()).verticalChildCall(2, cv);
				} else {
					((NewCollectActivity)getActivity()).verticalChildCall(3, cv);
				}
			}
		});
	}

	/**
	 * Closes a progress dialog still on screen and clears the field, so a late ModifyOrderInformer
	 * callback skips its own cancel.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	/**
	 * Success needs two checks: the informer's ack must be 1, and the returned DnAck must also
	 * report 1. On success the local advice-order rows for this visit and shop are deleted, the
	 * modify flag is set in prefs, the activity gets code 1, and mIsFinish stays true so the order
	 * cannot be sent again.
	 */
	private class ModifyOrderInformer implements Informer {
		public void informer(int ack, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			if (ack == 1) {
				DnAck result = (DnAck) obj;
				if (result != null && result.getAck() == 1) {
					new WarningView().toast(getActivity(), "订单修改成功!");
					DBUtils.getInstance().delete("table_work_adviceorder", "visitid = ? and shopid = ?",
							new String[] { PrefsSys.getVisitId(), Integer.toString(mParams.mShopId) });
					PrefsSys.setIsModifyOrder(true);
					((NewCollectActivity)getActivity()).verticalChildCall(1, null);
				} else {
					mParams.mIsFinish = false;
					new WarningView().toast(getActivity(), "订单修改操作提交失败,请联系客服");
				}
			} else {
				mParams.mIsFinish = false;
				// Any other ack is handed to WarningView to report, and mIsFinish is cleared so
				// that confirming again retries the request.
				new WarningView().toast(getActivity(), ack, null);
			}
		}
	}

	/**
	 * Builds one row layout per type over mStockInfo. getItemId returns the position, so ids and
	 * indexes coincide in the click listeners.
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
		 * mType is not changed anywhere in this class, so every recycled convertView came from the
		 * same handler, with the same layout and ViewHolder shape.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mParams.mType == 0) {
				if (mIsStockOrder) {
					convertView = HandlerStockLayout1(position, convertView);
				} else {
					convertView = HandlerStockLayout(position, convertView);
				}
			} else if (mParams.mType == 1 || mParams.mType == 3) {
				convertView = HandlerOrderLayout(position, convertView);
			} else if (mParams.mType == 2) {
				convertView = HandlerBackLayout(position, convertView);
			} else if (mParams.mType == 4) {
				convertView = HandlerShopEntryLayout(position, convertView);
			} else if (mParams.mType == 5) {
				convertView = HandlerCompetitionLayout(position, convertView);
			} else if (mParams.mType == 6) {
				convertView = HandlerStockLayout(position, convertView);
			}
			return convertView;
		}

		/**
		 * Reuses convertView through its ViewHolder tag. The image and fields 4, 5, 9 and 10 are
		 * made visible again first, because a recycled view may come from a gift row that hid
		 * them.
		 */
		private View HandlerOrderLayout(int position, View convertView) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_3_line_round_listview_item,
						null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
				holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
				holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
				holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_three_line_item_4);
				holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_three_line_item_5);
				holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_three_line_item_6);
				holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_three_line_item_7);
				holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_three_line_item_8);
				holder.mTextView9 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
				holder.mTextView10 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
				holder.mImageView = (ImageView) convertView.findViewById(R.id.image_three_line_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mImageView.setVisibility(View.INVISIBLE);
			holder.mTextView4.setVisibility(View.VISIBLE);
			holder.mTextView5.setVisibility(View.VISIBLE);
			holder.mTextView9.setVisibility(View.VISIBLE);
			holder.mTextView10.setVisibility(View.VISIBLE);
			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			// A commodity id of 0 marks a free-text row. Its name comes from the "commdityname"
			// key, spelled as stored, and only that name and bignum are shown.
			if (0 == commodityID) {
				String commodityName = cv.getAsString("commdityname");
				String commodityNum = cv.getAsString("bignum");
				holder.mTextView1.setText(commodityName);
				holder.mTextView2.setText(getResources().getString(R.string.number));
				holder.mTextView3.setText(commodityNum);
			} else {
				String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
				holder.mTextView1.setText(str[0] + str[1]);
				holder.mTextView2.setText(getResources().getString(R.string.number));
				String units[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
				String bigNum = cv.getAsString("bignum");
				String smallNum = cv.getAsString("smallnum");
				String bigPrice = cv.getAsString("bigprice");
				String smallPrice = cv.getAsString("smallprice");
				// With a single unit, quantity and unit price are written only when bignum and
				// bigprice are both non-empty.
				if (units.length == 1) {
					if (bigNum != null && bigNum.length() != 0) {
						if (bigPrice != null && bigPrice.length() != 0) {
							holder.mTextView3.setText(bigNum + units[0]);
							holder.mTextView10.setText(bigPrice + getResources().getString(R.string.visit_singleprice)
									+ units[0]);
						}
					}
				} else {
					String result;
					String yuan0 = getResources().getString(R.string.visit_singleprice);
					String big = bigPrice + yuan0 + units[0];
					String small = smallPrice + yuan0 + units[1];

					// Under one enterprise setting only the small-unit quantity and price are
					// shown, even when a big quantity exists.
					if(Config.getEnID() == Config.EnID.GUANGMING){
						result = small;
						holder.mTextView3.setText(smallNum + units[1]);
					} else {
						// Picks the parts to show. Example: bignum "2", smallnum "0" and both
						// prices present: strToInt gives 0, so only "2" + units[0] and the big
						// price are shown. With smallnum "3" both parts are joined with ", ".
						if (bigNum == null || bigPrice == null) {
							result = small;
							holder.mTextView3.setText(smallNum + units[1]);
						} else if (GpsUtils.strToInt(smallNum) == 0 || smallPrice == null) {
							result = big;
							holder.mTextView3.setText(bigNum + units[0]);
						} else {
							result = big + ", " + small;
							holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
						}
					}

					holder.mTextView10.setText(result);
					holder.mTextView4.setText(getResources().getString(R.string.visit_small_sum));
					// The subtotal comes from AdviceOrderDB.getTotalPrice using the raw strings,
					// followed by the price-unit label.
					holder.mTextView5.setText(AdviceOrderDB.getInstance()
							.getTotalPrice(bigNum, smallNum, bigPrice, smallPrice)
							+ getResources().getString(R.string.visit_priceunit));
					holder.mTextView9.setText(R.string.visit_singleprice_hint);
				}
			}
			String commodityType = cv.getAsString("commoditytype");
			// commodity types "1" and "2" are gift rows
			if (commodityType != null && (commodityType.equals("1") || commodityType.equals("2"))) {
				// For a gift with a real commodity id the quantity text is written again. An empty
				// or "0" bignum falls back to the small quantity when there are two units; for
				// example bignum "0" and smallnum "6" show "6" + units[1]. With one unit and no
				// big quantity the earlier text stays.
				if (commodityID != 0) {
					String bigNum = cv.getAsString("bignum");
					String smallNum = cv.getAsString("smallnum");
					String bigPrice = cv.getAsString("bigprice");
					String smallPrice = cv.getAsString("smallprice");
					String units[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
					if (units.length == 1) {
						if (bigNum == null || bigNum.length() == 0 || bigNum.equals("0")) {
						} else {
							holder.mTextView3.setText(bigNum + units[0]);
						}
					} else {
						if (bigNum == null || bigNum.length() == 0 || bigNum.equals("0")) {
							holder.mTextView3.setText(smallNum + units[1]);
						} else {
							if (GpsUtils.strToInt(smallNum) == 0) {
								holder.mTextView3.setText(bigNum + units[0]);
							} else {
								holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
							}
						}
					}
				}
				holder.mImageView.setVisibility(View.VISIBLE);
				holder.mImageView.setBackgroundResource(R.drawable.image_gift);
				// Subtotal fields 4 and 5 collapse completely, while price fields 9 and 10 become
				// INVISIBLE and keep their space, so gift rows keep the same height as priced
				// rows.
				holder.mTextView4.setVisibility(View.GONE);
				holder.mTextView5.setVisibility(View.GONE);
				holder.mTextView9.setVisibility(View.INVISIBLE);
				holder.mTextView10.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		/**
		 * Row for types 0 and 6 in the four-line layout. Holder fields 4 to 7 are mapped onto item
		 * ids 9 to 12 here. Both hasTerm branches format the price the same way and differ only in
		 * whether the batch row (fields 6 and 7) is shown.
		 */
		private View HandlerStockLayout(int position, View convertView) {
			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_4_line_round_listview_item,
						null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_four_line_item_1);
				holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_four_line_item_2);
				holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_four_line_item_3);
				holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_four_line_item_9);
				holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_four_line_item_10);
				holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_four_line_item_11);
				holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_four_line_item_12);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
			holder.mTextView1.setText(str[0] + str[1]);
			String units[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
			String bigPrice = cv.getAsString("stock_bigprice");
			String smallPrice = cv.getAsString("stock_smallprice");
			holder.mTextView5.setVisibility(View.VISIBLE);
			holder.mTextView4.setVisibility(View.VISIBLE);
			// When the commodity record has hasTerm 1, the row also shows its batch, read from
			// "productcode".
			if (hasTerm == 1) {
				String batchStr = cv.getAsString("productcode");
				holder.mTextView6.setVisibility(View.VISIBLE);
				holder.mTextView7.setVisibility(View.VISIBLE);
				holder.mTextView6.setText(R.string.visit_batch);
				holder.mTextView7.setText(batchStr);
				holder.mTextView4.setText(R.string.visit_saleprice);
				if (units.length == 1) {
					holder.mTextView5.setVisibility(View.VISIBLE);
					if (bigPrice == null || bigPrice.length() == 0) {
						holder.mTextView5.setVisibility(View.GONE);
					} else {
						holder.mTextView5.setText(bigPrice + getResources().getString(R.string.visit_singleprice)
								+ units[0]);
					}
				} else {
					holder.mTextView5.setVisibility(View.VISIBLE);
					holder.mTextView4.setVisibility(View.VISIBLE);
					// Four cases: only the small price gives small + units[1], only the big price
					// gives big + units[0], and the third test is reached with both empty or both
					// set, so it means both set and shows the two joined. When neither price is
					// set, the label and value are hidden.
					if ((bigPrice == null || bigPrice.length() == 0) && (smallPrice != null && smallPrice.length() > 0)) {
						holder.mTextView5.setText(smallPrice + getResources().getString(R.string.visit_singleprice)
								+ units[1]);
					} else if ((smallPrice == null || smallPrice.length() == 0)
							&& (bigPrice != null && bigPrice.length() > 0)) {
						holder.mTextView5.setText(bigPrice + getResources().getString(R.string.visit_singleprice)
								+ units[0]);
					} else if ((smallPrice != null && smallPrice.length() > 0)
							|| (bigPrice != null && bigPrice.length() > 0)) {
						holder.mTextView5.setText(bigPrice + getResources().getString(R.string.visit_singleprice)
								+ units[0] + smallPrice + getResources().getString(R.string.visit_singleprice)
								+ units[1]);
					} else {
						holder.mTextView5.setVisibility(View.GONE);
						holder.mTextView4.setVisibility(View.GONE);
					}
				}
			} else {
				holder.mTextView6.setVisibility(View.GONE);
				holder.mTextView7.setVisibility(View.GONE);
				holder.mTextView4.setText(R.string.visit_saleprice);
				if (units.length == 1) {
					holder.mTextView5.setVisibility(View.VISIBLE);
					if (bigPrice == null || bigPrice.length() == 0) {
						holder.mTextView5.setVisibility(View.GONE);
					} else {
						holder.mTextView5.setText(bigPrice + getResources().getString(R.string.visit_singleprice)
								+ units[0]);
					}
				} else {
					holder.mTextView5.setVisibility(View.VISIBLE);
					holder.mTextView4.setVisibility(View.VISIBLE);
					if ((bigPrice == null || bigPrice.length() == 0) && (smallPrice != null && smallPrice.length() > 0)) {
						holder.mTextView5.setText(smallPrice + getResources().getString(R.string.visit_singleprice)
								+ units[1]);
					} else if ((smallPrice == null || smallPrice.length() == 0)
							&& (bigPrice != null && bigPrice.length() > 0)) {
						holder.mTextView5.setText(bigPrice + getResources().getString(R.string.visit_singleprice)
								+ units[0]);
					} else if ((smallPrice != null && smallPrice.length() > 0)
							|| (bigPrice != null && bigPrice.length() > 0)) {
						holder.mTextView5.setText(bigPrice + getResources().getString(R.string.visit_singleprice)
								+ units[0] + smallPrice + getResources().getString(R.string.visit_singleprice)
								+ units[1]);
					} else {
						holder.mTextView5.setVisibility(View.GONE);
						holder.mTextView4.setVisibility(View.GONE);
					}
				}
			}
			String bigNum = cv.getAsString("stock_bignum");
			String smallNum = cv.getAsString("stock_smallnum");
			holder.mTextView2.setText(R.string.number);
			// Quantity for two units: an empty small part blanks smallNum and units[1], and an
			// empty big part blanks bigNum and units[0]. Example: stock_bignum "3" with empty
			// stock_smallnum shows "3" + units[0]; empty bignum with smallnum "5" shows "5" +
			// units[1].
			if (units.length == 1) {
				holder.mTextView3.setText(bigNum + units[0]);
			} else {
				if (bigNum != null && bigNum.length() != 0) {
					if (smallNum == null || smallNum.length() == 0) {
						smallNum = "";
						units[1] = "";
					}
				} else {
					bigNum = "";
					units[0] = "";
				}
				holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
			}
			return convertView;
		}

		/**
		 * Stock row in the three-line layout, with the batch in holder fields 4 and 5, mapped onto
		 * item ids 9 and 10. Quantity shows only the big part, only the small part, or both,
		 * depending on which strings are non-empty; when both are empty the previous text is left.
		 */
		private View HandlerStockLayout1(int position, View convertView) {
			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_3_line_round_listview_item,
						null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
				holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
				holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
				holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
				holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
			holder.mTextView1.setText(str[0] + str[1]);
			String units[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
			String bigNum = cv.getAsString("stock_bignum");
			String smallNum = cv.getAsString("stock_smallnum");
			if (hasTerm == 1) {
				String batchStr = cv.getAsString("productcode");
				holder.mTextView4.setVisibility(View.VISIBLE);
				holder.mTextView5.setVisibility(View.VISIBLE);
				holder.mTextView4.setText(R.string.visit_batch);
				holder.mTextView5.setText(batchStr);
				holder.mTextView2.setVisibility(View.VISIBLE);
				holder.mTextView2.setText(R.string.number);
				holder.mTextView3.setVisibility(View.VISIBLE);
				if (units.length == 1) {
					holder.mTextView3.setText(bigNum + units[0]);
				} else {
					if (bigNum.length() > 0 && smallNum.length() <= 0) {
						holder.mTextView3.setText(bigNum + units[0]);
					} else if (smallNum.length() > 0 && bigNum.length() <= 0) {
						holder.mTextView3.setText(smallNum + units[1]);
					} else if (smallNum.length() > 0 && bigNum.length() > 0) {
						holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
					}
				}
			} else {
				holder.mTextView4.setVisibility(View.GONE);
				holder.mTextView5.setVisibility(View.GONE);
				holder.mTextView2.setText(R.string.number);
				if (units.length == 1) {
					holder.mTextView6.setText(bigNum + units[0]);
				} else {
					if (bigNum.length() > 0 && smallNum.length() <= 0) {
						holder.mTextView3.setText(bigNum + units[0]);
					} else if (smallNum.length() > 0 && bigNum.length() <= 0) {
						holder.mTextView3.setText(smallNum + units[1]);
					} else if (smallNum.length() > 0 && bigNum.length() > 0) {
						holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
					}
				}
			}
			return convertView;
		}

		/**
		 * Return row. convertView is ignored and a fresh view is inflated every time, so the many
		 * visibility changes below never carry over from another row.
		 */
		private View HandlerBackLayout(int position, View convertView) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_4_line_round_listview_item, null);
			ViewHolder holder = new ViewHolder();
			holder.mTextView1 = (TextView) view.findViewById(R.id.text_four_line_item_1);
			holder.mTextView2 = (TextView) view.findViewById(R.id.text_four_line_item_2);
			holder.mTextView3 = (TextView) view.findViewById(R.id.text_four_line_item_3);
			holder.mTextView4 = (TextView) view.findViewById(R.id.text_four_line_item_4);
			holder.mTextView5 = (TextView) view.findViewById(R.id.text_four_line_item_5);
			holder.mTextView6 = (TextView) view.findViewById(R.id.text_four_line_item_6);
			holder.mTextView7 = (TextView) view.findViewById(R.id.text_four_line_item_7);
			holder.mTextView8 = (TextView) view.findViewById(R.id.text_four_line_item_8);
			holder.mTextView9 = (TextView) view.findViewById(R.id.text_four_line_item_9);
			holder.mTextView10 = (TextView) view.findViewById(R.id.text_four_line_item_10);
			holder.mTextView11 = (TextView) view.findViewById(R.id.text_four_line_item_11);
			holder.mTextView12 = (TextView) view.findViewById(R.id.text_four_line_item_12);
			holder.mLayoutFourLine = view.findViewById(R.id.linearlayout_four_line);
			view.setTag(holder);

			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
			holder.mTextView1.setText(str[0] + str[1]);
			String units[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
			// Batch rows put "batch productcode/productdate" in field 9 and the return reason in
			// fields 11 and 12. Without a reason, field 11 and the whole fourth-line layout are
			// hidden.
			if (hasTerm == 1) {
				String batchStr = cv.getAsString("productcode");
				String date = cv.getAsString("productdate");
				holder.mTextView9.setText(getResources().getString(R.string.visit_batch) + " " + batchStr + "/" + date);
				// The unit price in field 2 follows which quantities exist: big only, small only,
				// or both joined. When both are empty it is left unset.
				if (units.length == 1) {
					holder.mTextView2.setText(cv.getAsString("bigprice")
							+ getResources().getString(R.string.visit_singleprice) + units[0]);
				} else {
					if (cv.getAsString("bignum").length() > 0
							&& cv.getAsString("smallnum").length() <= 0) {
						holder.mTextView2.setText(cv.getAsString("bigprice")
								+ getResources().getString(R.string.visit_singleprice) + units[0]);
					} else if (cv.getAsString("bignum").length() <= 0
							&& cv.getAsString("smallnum").length() > 0) {
						holder.mTextView2.setText(cv.getAsString("smallprice")
								+ getResources().getString(R.string.visit_singleprice) + units[1]);
					} else if (cv.getAsString("bignum").length() > 0
							&& cv.getAsString("smallnum").length() > 0) {
						holder.mTextView2.setText(cv.getAsString("bigprice")
								+ getResources().getString(R.string.visit_singleprice) + units[0]
								+ cv.getAsString("smallprice")
								+ getResources().getString(R.string.visit_singleprice) + units[1]);
					}
				}
				if (cv.getAsString("backreason").length() > 0) {
					holder.mTextView11.setVisibility(View.VISIBLE);
					holder.mTextView11.setText(R.string.visit_addbackcommodity_backreason);
					holder.mTextView12.setText(cv.getAsString("backreason"));
				} else {
					holder.mTextView11.setVisibility(View.GONE);
					holder.mLayoutFourLine.setVisibility(View.GONE);
				}
			} else {
				// Rows without a batch keep the fourth line's space as INVISIBLE and show the
				// return reason in fields 9 and 10 instead.
				holder.mLayoutFourLine.setVisibility(View.INVISIBLE);
				holder.mTextView11.setVisibility(View.GONE);
				holder.mTextView12.setVisibility(View.GONE);
				holder.mTextView2.setVisibility(View.VISIBLE);
				holder.mTextView3.setVisibility(View.GONE);
				if (units.length == 1) {
					holder.mTextView2.setText(cv.getAsString("bigprice")
							+ getResources().getString(R.string.visit_singleprice) + units[0]);
				} else {
					if (cv.getAsString("bignum").length() > 0
							&& cv.getAsString("smallnum").length() <= 0) {
						holder.mTextView2.setText(cv.getAsString("bigprice")
								+ getResources().getString(R.string.visit_singleprice) + units[0]);
					} else if (cv.getAsString("bignum").length() <= 0
							&& cv.getAsString("smallnum").length() > 0) {
						holder.mTextView2.setText(cv.getAsString("smallprice")
								+ getResources().getString(R.string.visit_singleprice) + units[1]);
					} else if (cv.getAsString("bignum").length() > 0
							&& cv.getAsString("smallnum").length() > 0) {
						holder.mTextView2.setText(cv.getAsString("bigprice")
								+ getResources().getString(R.string.visit_singleprice) + units[0]
								+ cv.getAsString("smallprice")
								+ getResources().getString(R.string.visit_singleprice) + units[1]);
					}
				}
				if (cv.getAsString("backreason").length() > 0) {
					holder.mTextView9.setVisibility(View.VISIBLE);
					holder.mTextView10.setVisibility(View.VISIBLE);
					holder.mTextView9.setText(R.string.visit_addbackcommodity_backreason);
					holder.mTextView10.setText(cv.getAsString("backreason"));
				} else {
					holder.mTextView9.setVisibility(View.GONE);
					holder.mTextView10.setVisibility(View.GONE);
				}
			}
			String bigNum = cv.getAsString("bignum");
			// Quantity fields 5 to 8 start hidden. Fields 5 and 6 show bignum and units[0], and
			// fields 7 and 8 show smallnum and units[1], each only when its string is non-empty. A
			// single-unit commodity never shows the small pair.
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
		 * Shop-entry row in the two-line layout. It shows only the name and the price, picked by
		 * the same big-only, small-only or both rule used for stock rows.
		 */
		private View HandlerShopEntryLayout(int position, View convertView) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_2_line_round_listview_item,
						null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
				holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
				holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
				holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
				holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");

			String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
			holder.mTextView1.setText(str[0] + str[1]);
			String units[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
			holder.mTextView5.setText(getResources().getString(R.string.visit_saleprice));

			String bigPrice = cv.getAsString("stock_bigprice");
			String smallPrice = cv.getAsString("stock_smallprice");

			if (units.length == 1) {
				holder.mTextView6.setText(bigPrice + getResources().getString(R.string.visit_singleprice) + units[0]);
			} else {
				if (bigPrice.length() > 0 && smallPrice.length() <= 0) {
					holder.mTextView6.setText(bigPrice + getResources().getString(R.string.visit_singleprice)
							+ units[0]);
				} else if (smallPrice.length() > 0 && bigPrice.length() <= 0) {
					holder.mTextView6.setText(smallPrice + getResources().getString(R.string.visit_singleprice)
							+ units[1]);
				} else if (smallPrice.length() > 0 && bigPrice.length() > 0) {
					holder.mTextView6.setText(bigPrice + getResources().getString(R.string.visit_singleprice) + units[0]
							+ smallPrice + getResources().getString(R.string.visit_singleprice) + units[1]);
				}
			}
			return convertView;
		}

		/**
		 * Competitor row. The name is the competitor brand name followed by the competitor
		 * commodity name, each looked up in CompetitionDB by its own id. Price, promotion type and
		 * memo come straight from the row.
		 */
		private View HandlerCompetitionLayout(int position, View convertView) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_3_line_round_listview_item,
						null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
				holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
				holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
				holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_three_line_item_4);
				holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_three_line_item_5);
				holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_three_line_item_6);
				holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_three_line_item_7);
				holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_three_line_item_8);
				holder.mTextView9 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
				holder.mTextView10 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContentValues cv = (ContentValues) getItem(position);
			int commodityID = cv.getAsInteger("commodityid");
			int brandID = cv.getAsInteger("brandid");

			holder.mTextView1.setText(CompetitionDB.getInstance().getCompetitionBrandNameById(brandID)
					+ CompetitionDB.getInstance().getCompetitionCommodityNameById(commodityID));
			holder.mTextView2.setText(R.string.visit_saleprice);
			holder.mTextView3.setText(cv.getAsString("price"));
			holder.mTextView4.setText(cv.getAsString("promotiontype"));

			holder.mTextView9.setText(R.string.visit_addcompetitionrecordactivity_other_memo);
			holder.mTextView10.setText(cv.getAsString("memo"));
			return convertView;
		}

		/**
		 * Shared by all handlers. Each layout fills a different subset of the fields, so a field
		 * unset by one layout stays null in that holder.
		 */
		class ViewHolder {
			TextView mTextView1;
			TextView mTextView2;
			TextView mTextView3;
			TextView mTextView4;
			TextView mTextView5;
			TextView mTextView6;
			TextView mTextView7;
			TextView mTextView8;
			TextView mTextView9;
			TextView mTextView10;
			TextView mTextView11;
			TextView mTextView12;
			ImageView mImageView;
			View mLayoutFourLine;
			@SuppressWarnings("unused")
			View mLayoutThirdLine;
		}
	}

	/**
	 * Reloads mStockInfo and the total, then redraws the list. With calculation on, mBottomButton
	 * (button_inside_3) is relabelled with the stored policy count in parentheses; for example, a
	 * count of 3 gives the label followed by "(3)".
	 */
	public void refreshList() {
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		mTxtTotal.setText(mTotalStr);
		if (mParams.mNeedCalculate == 1) {
			String calculateCount = getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate2) + "("
					+ PrefsSys.getLocalPromotionCaseCount() + ")";
			mBottomButton.setText(calculateCount);
		}
	}

	/**
	 * Repeats the signature lookup from initControlView because a signature can be saved while the
	 * fragment is paused. For types 1 and 2 with a signature it shows the image, sets mHaSigned
	 * and disables the list. No code in this class enables the list again.
	 */
	public void setStatus() {
		mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(
				(mParams.mType == 1) ? PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal(),
				PrefsSys.getVisitId());
		if (mParams.mType == 1 || mParams.mType == 2) {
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
				// once signed, the list is locked and the sign button is hidden
				Button btn = (Button) bottomContainer.findViewById(R.id.button_inside_4);
				btn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks for confirmation, then deletes the row from the table for the current type, keyed by
	 * commodity id and visit id, plus the batch for stock and return rows. The row is read from
	 * mStockInfo at confirm time using the captured index. Returning true consumes the long press.
	 */
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {

			String mMsgHint = getResources().getString(R.string.visit_delrecord);
			DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
				public void onClick() {
					ContentValues cv = mStockInfo.get(index);
					if (mParams.mType == 0 || mParams.mType == 6) {
						int commodityID = cv.getAsInteger("commodityid");
						String batch = cv.getAsString("productcode");
						DBUtils.getInstance().DeleteDataByCondition("table_work_checkstore",
								"commodityid", commodityID, "productcode", batch,
								"visitid", PrefsSys.getVisitId());
					} else if (mParams.mType == 1 || mParams.mType == 3) {
						int commodityID = cv.getAsInteger("commodityid");
						String commodityType = cv.getAsString("commoditytype");
						// While an order is being modified the row is not deleted. Its bignum and
						// smallnum are set to empty strings in table_work_adviceorder, matched by
						// visit, shop, commodity and commodity type.
						if (mParams.mIsModifyOrder) {
							String condition = "visitid=? and shopid=? and commodityid=? and commoditytype=?";
							String[] args = new String[] { PrefsSys.getVisitId(), String.valueOf(mParams.mShopId),
									String.valueOf(commodityID), commodityType };
							ContentValues cv1 = new ContentValues();
							cv1.put("bignum", "");
							cv1.put("smallnum", "");
							DBUtils.getInstance().updateTable("table_work_adviceorder", cv1, condition, args);
						} else {
							// Gift rows of type "1" are never deleted from table_work_adviceorder here.
							// The long press only recalculates around them, and every other
							// commodity type is removed for this visit with type 0.
							if (commodityType == null || !commodityType.equals("1")) {
								DBUtils.getInstance().delete(
										"table_work_adviceorder",
										"commodityid = ? and commoditytype = ? and visitid = ? and type = ?",
										new String[] { Integer.toString(commodityID), commodityType,
												PrefsSys.getVisitId(), Integer.toString(0) });
							}
							// Removing any row except a type "2" row cancels the executed policies
							// for this type and recounts the fixed policies, then relabels the
							// calculate button the same way refreshList does, for example "(2)"
							// after the recount.
							if (mParams.mNeedCalculate == 1 && !(commodityType != null && commodityType.equals("2"))) {
								PromotionCalculatedDB.getInstance().cancleExcutedPolicy(mParams.mType);
								ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
								int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mParams.mShopId);
								PrefsSys.setLocalPromotionCaseCount(count);
								String calculateCount = getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate2)
										+ "("+PrefsSys.getLocalPromotionCaseCount() + ")";
								mBottomButton.setText(calculateCount);
							}
						}
					} else if (mParams.mType == 2) {
						int commodityID = cv.getAsInteger("commodityid");
						String batch = cv.getAsString("productcode");
						DBUtils.getInstance().DeleteDataByCondition("table_work_backcommodity",
								"commodityid", commodityID, "productcode", batch,
								"visitid", PrefsSys.getVisitId());
					} else if (mParams.mType == 4) {
						int commodityID = cv.getAsInteger("commodityid");
						DBUtils.getInstance().DeleteDataByCondition("table_work_shopentry",
								"commodityid", commodityID, "visitid", PrefsSys.getVisitId());
					} else if (mParams.mType == 5) {
						int commodityID = cv.getAsInteger("commodityid");
						DBUtils.getInstance().DeleteDataByCondition("table_work_competitionrecord",
								"commodityid", commodityID,
								"visitid", PrefsSys.getVisitId());
					}
					// The list is rebuilt from the tables rather than by removing one element, so
					// gift rows recalculated elsewhere also appear.
					resetAdapter();
					mAdapter.notifyDataSetChanged();
					mTxtTotal.setText(mTotalStr);
					// Reports the deletion: type 6 sends code 4 with the deleted row, type 5 sends
					// code 3 with the row, and the remaining paths send code 4 with the row or
					// code 5 without one.
					if (mParams.mType == 6) {
						((NewCollectActivity)getActivity()).verticalChildCall(4, cv);
					} else if (mParams.mType == 5) {
						((NewCollectActivity)getActivity()).verticalChildCall(3, cv);
					} else if (mIsStockOrder) {
						((NewCollectActivity)getActivity()).verticalChildCall(4, cv);
					} else {
						((NewCollectActivity)getActivity()).verticalChildCall(5, null);
					}
				}
			}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			return true;
		}
	};

	/**
	 * Builds the bill text: a common head (bill type 9, CARCOMMONHEAD) with the shop info, a line
	 * of asterisks, then the body built from mStockInfo.
	 */
	public String getPrintStr() {
		StringBuffer printStr = new StringBuffer();
		BillItem headBillInfo = new BillItem();
		headBillInfo.setBillType(9);
		PrintBillUtilDB.getShopInfoForPrint(mParams.mShopId, headBillInfo);
		String tmpPrintStr = PrintBillUtilDB.getInstance().printBill(headBillInfo,
				BillEnum.BillType.CARCOMMONHEAD, getActivity());
		printStr.append(tmpPrintStr);
		printStr.append("******************************\n");

		BillEnum.BillType mBillType = null;
		BillItem billInfo = new BillItem();

		// Types 1 and 3 both use body bill type 10 and differ only in layout (SALEORDER vs
		// TELORDER). Type 2 uses 11 with SALERETURN. Any other type leaves it null.
		if (mParams.mType == 1)
		{
			billInfo.setBillType(10);
			mBillType = BillEnum.BillType.SALEORDER;
		}
		if (mParams.mType == 2)
		{
			billInfo.setBillType(11);
			mBillType = BillEnum.BillType.SALERETURN;
		}
		if (mParams.mType == 3)
		{
			billInfo.setBillType(10);
			mBillType = BillEnum.BillType.TELORDER;
		}
		if (mSignatureId > 0) {
			billInfo.setSignature(Constant.FILE_IMAGE_DIR + mSignatureId + ".jpg");
		}
		// Type 2 fills the body with return lines from BackCommodityDB; all other types use
		// AdviceOrderDB order lines, both from the rows currently on screen.
		billInfo.setAccount(mTotalStr);

		if (mParams.mType == 2) {
			BackCommodityDB.getInstance().PrintReturnCommodityInfo(mStockInfo, billInfo);
		} else {
			AdviceOrderDB.getInstance().PrintOrderCommodityInfo(mStockInfo, billInfo);
		}
		tmpPrintStr = PrintBillUtilDB.getInstance().printBill(billInfo, mBillType, getActivity());
		printStr.append(tmpPrintStr);

		String finalPrinterStr = "";
		// Repeats the complete head and body per copy. Example: mPrintNum 2 returns
		// head+body+head+body, and 0 or 1 gives a single copy.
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
	 * Plain-text header: two blank lines, a title whose bill name depends on type (1, 2 or 3; any
	 * other type leaves the name empty), the user name, the shop name, the current time, a
	 * separator, and the quantity, unit-price and subtotal column titles.
	 */
	public static String getPrintStrHead(int shopId, int type) {
		StringBuffer sb = new StringBuffer("");
		String shopName = ShopDB.getInstance().getShopName(shopId);
		String billTypeName = "";
		if (type == 1) {
			billTypeName = "订单";
		} else if (type == 2) {
			billTypeName = "退货订单";
		} else if (type == 3) {
			billTypeName = "电话订单";
		}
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

		String headStr = sb.toString();

		return headStr;
	}

	/**
	 * Footer: a separator, then the summary label (the return-amount label for type 2, the
	 * order-amount label otherwise), moneyStr as given, and the currency unit.
	 */
	public static String getPrintStrBottom(String moneyStr, int type) {
		StringBuffer sb = new StringBuffer("");
		String billTypeName;
		if (type == 2) {
			billTypeName = "退货金额";
		} else {
			billTypeName = "订单金额";
		}
		sb.append("******************************\n");
		sb.append("汇总： " + billTypeName);
		sb.append(moneyStr);
		sb.append(" 元");
		sb.append("\n");

		String bottomStr = sb.toString();

		return bottomStr;
	}

	/**
	 * Returns "" for a null or empty list. Type 2 rows use the batch-aware overload with
	 * isHasTerm; every other type uses the one-argument overload, which also handles gift rows,
	 * and ignores isHasTerm.
	 */
	public static String getPrintStrMiddle(List<ContentValues> salesInfo, boolean isHasTerm, int type) {
		StringBuffer sb = new StringBuffer("");
		String commodityStr;

		if (salesInfo == null || salesInfo.size() == 0) {
			return "";
		}
		int size = salesInfo.size();
		for (int i = 0; i < size; i++) {
			ContentValues cv = salesInfo.get(i);
			if (type == 2) {
				commodityStr = getCommodityStr(cv, isHasTerm);
			} else {
				commodityStr = getCommodityStr(cv);
			}
			sb.append(commodityStr);
		}
		return sb.toString();
	}

	/**
	 * One return line: the name, an optional batch and date line, a big-unit line, a small-unit
	 * line and the total. A quantity line appears only when both its count and its price parse to
	 * nonzero. Counts are left-justified to 7 characters and prices to 9, so "2" + unit fills 7
	 * columns.
	 */
	public static String getCommodityStr(ContentValues cv, boolean isHasTerm) {
		StringBuffer sb = new StringBuffer("");

		if (cv == null || cv.size() == 0) {
			return "";
		}
		int commodityId = cv.getAsInteger("commodityid");
		String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
		String commodityNameStr = commodityName[0] + commodityName[1];
		sb.append(commodityNameStr);
		sb.append("\n");
		if (isHasTerm) {
			String batch = cv.getAsString("productcode");
			String produceDate = cv.getAsString("productdate");
			// The batch and date line is added only when productcode is non-empty, even if
			// isHasTerm is true.
			if (batch.length() > 0) {
				sb.append(batch + "    ");
				sb.append(produceDate);
				sb.append("\n");
			}
		}

		int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
		String[] ss = new String[unitNum];

		String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
		String bigNum = cv.getAsString("bignum");
		String bigPrice = cv.getAsString("bigprice");
		if (GpsUtils.strToInt(bigNum) != 0 && GpsUtils.strToFloat(bigPrice) != 0) {
			String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
			sb.append(bigNumStr);
			sb.append(" ");
			if (bigPrice == null || bigPrice.length() == 0) {
				bigPrice = "";
			}
			String bigPriceStr = String.format("%-9s", bigPrice + "元/" + commodityUnit[0]);
			sb.append(bigPriceStr);
			sb.append(" ");
		}

		String smallNum = cv.getAsString("smallnum");
		String smallPrice = cv.getAsString("smallprice");
		String s;
		// The small line uses the second unit when one exists. Otherwise it labels itself with the
		// first unit, so a single-unit commodity never indexes a second unit here.
		if (unitNum > 1) {
			s = commodityUnit[1];
		} else {
			s = commodityUnit[0];
		}
		if (GpsUtils.strToInt(smallNum) != 0 && GpsUtils.strToFloat(smallPrice) != 0) {
			sb.append("\n");
			String smallNumStr = String.format("%-7s", smallNum + s);
			sb.append(smallNumStr);
			sb.append(" ");
			if (smallPrice == null || smallPrice.length() == 0) {
				smallPrice = "";
			}
			String smallPriceStr = String.format("%-9s", smallPrice + "元/" + s);
			sb.append(smallPriceStr);
			sb.append(" ");
		}

		// Multiplying a long price by an int count promotes it to long. The total line is printed
		// even when both quantity lines were skipped, and in that case it shows the formatted
		// zero.
		long total = GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum)
				+ GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum);

		String totalSumStr = String.format("%-8s", GpsUtils.longToPriceStr(total) + "元");
		sb.append(totalSumStr);
		sb.append("\n");
		String s2 = sb.toString();

		return s2;
	}

	/**
	 * One order line. Gift types "1" and "2" go to getGiftStr. For other rows a quantity line
	 * depends only on a nonzero count, not on its price, so an empty price prints just the
	 * currency-per-unit suffix; for example smallnum "4" with no price prints "4" + unit followed
	 * by "元/" + unit.
	 */
	public static String getCommodityStr(ContentValues cv) {
		StringBuffer sb = new StringBuffer("");
		if (cv == null || cv.size() == 0) {
			return "";
		}
		String commodityType = cv.getAsString("commoditytype");
		if (commodityType != null && (commodityType.equals("1") || commodityType.equals("2"))) {
			getGiftStr(cv, sb);
		} else {
			int commodityId = cv.getAsInteger("commodityid");
			String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
			String commodityNameStr = commodityName[0] + commodityName[1];
			sb.append(commodityNameStr);
			sb.append("\n");

			int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
			String[] ss = new String[unitNum];

			String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			String bigNum = cv.getAsString("bignum");
			String bigPrice = cv.getAsString("bigprice");
			if (GpsUtils.strToInt(bigNum) != 0) {
				String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
				sb.append(bigNumStr);
				sb.append(" ");
				if (bigPrice == null || bigPrice.length() == 0) {
					bigPrice = "";
				}
				String bigPriceStr = String.format("%-9s", bigPrice + "元/" + commodityUnit[0]);
				sb.append(bigPriceStr);
				sb.append(" ");
			}

			String smallNum = cv.getAsString("smallnum");
			String smallPrice = cv.getAsString("smallprice");
			String s;
			// A single-unit commodity labels the small line with units[0], so units[1] is read
			// only when a second unit exists.
			if (GpsUtils.strToInt(smallNum) != 0) {
				sb.append("\n");
				if (unitNum == 1) {
					s = commodityUnit[0];
				} else {
					s = commodityUnit[1];
				}

				String smallNumStr = String.format("%-7s", smallNum + s);
				sb.append(smallNumStr);
				sb.append(" ");
				if (smallPrice == null || smallPrice.length() == 0) {
					smallPrice = "";
				}
				String smallPriceStr = String.format("%-9s", smallPrice + "元/" + s);
				sb.append(smallPriceStr);
				sb.append(" ");
			}

			long total = GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum)
					+ GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum);

			String totalSumStr = String.format("%-8s", GpsUtils.longToPriceStr(total) + "元");
			sb.append(totalSumStr);
			sb.append("\n");
		}

		return sb.toString();
	}

	/**
	 * Appends to the caller's buffer instead of returning. A commodity id of 0 prints the
	 * free-text "commdityname" and the raw bignum padded to 8 characters. Otherwise the rows look
	 * like order lines, but each shows a fixed gift label in place of the price.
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
			String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
			String commodityNameStr = commodityName[0] + commodityName[1];
			sb.append(commodityNameStr);
			sb.append("\n");

			int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;
			String[] ss = new String[unitNum];

			String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
			String bigNum = cv.getAsString("bignum");
			String smallNum = cv.getAsString("smallnum");
			if (GpsUtils.strToInt(bigNum) != 0) {
				String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
				sb.append(bigNumStr);
				sb.append(" ");
				bigNumStr = String.format("%-9s", "赠品");
				sb.append(bigNumStr);
				sb.append(" ");
			}

			if (GpsUtils.strToInt(smallNum) != 0) {
				sb.append("\n");
				String smallNumStr = String.format("%-7s", smallNum + (unitNum == 1 ? commodityUnit[0] : commodityUnit[1]));
				sb.append(smallNumStr);
				sb.append(" ");
				smallNumStr = String.format("%-9s", "赠品");
				sb.append(smallNumStr);
				sb.append(" ");
			}
		}
		// Every gift entry closes with a fixed "0.00" total and a newline, whatever its quantities
		// are.
		sb.append("0.00");
		sb.append("\n");
	}
}
