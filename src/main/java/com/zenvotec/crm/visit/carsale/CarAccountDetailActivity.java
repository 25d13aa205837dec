/*
 * Shows one bill from a visit, with its amounts and its commodity lines, and lets the user enter
 * this visit's receipt, discount and prepayment offset and then confirm them. onCreate reads the
 * bill kind, ids and number from the intent and builds the amount panel; setFontColor fills that
 * panel from the strings stored in VisitOtherDB and sets mIsConfirm. It then offers a confirm
 * button only for unconfirmed bills, loads commodity rows into mCommodityInfo from the table that
 * matches the bill kind, and binds them to ReceiptDetailAdapter. mType picks the branch in most
 * methods, and mIsConfirm gates the TextWatcher checks, which clear the offending field and toast
 * when one amount exceeds what the others allow. Confirming calls saveData(1) and then closes the
 * screen.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXNumInuptPopupWindow;
import com.zenvotec.crm.views.YXNumInuptPopupWindow.NumberListener;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.VisitOtherDB.VisitOtherType;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class CarAccountDetailActivity extends UniversalUIActivity {
	/**
	 * totalMoneyTxt shows the row-one total. What favourableTxt holds depends on mType: the
	 * discount (total minus actual) for sales, returns and deliveries, the receivable for both
	 * order kinds, and the amount already paid for debt bills.
	 */
	private TextView orderTypeTxt, orderNoTxt, orderDateTxt, totalMoneyTxt,
			favourableTxt;
	private ReceiptDetailAdapter mAdapter;
	private ListView mListview;
	private RelativeLayout listview_layout;
	private LinearLayout mEditLayout, layout;
	private RelativeLayout mLayoutMoney;
	private ImageView detailImage, mMoneyImage;
	private View orderDetailView;
	/**
	 * advanceReceivedTxt holds this visit's receipt or refund. actualReceivedTxt holds the actual
	 * amount, but it holds the owed amount for debt bills and the prepayment for type 7. mKillEdit
	 * holds the amount offset against the prepayment balance, which mPreEdit displays.
	 */
	private EditText advanceReceivedTxt, mKillEdit, actualReceivedTxt;
	/**
	 * favourEdit is looked up only in the debt branch of setFontColor, so it stays null for every
	 * other mType; saveData reads it only in that same branch. mThisFavourEdit is this visit's
	 * discount, and only debt bills add it into their limits.
	 */
	private EditText favourEdit, mPreEdit, mThisFavourEdit;

	private int mShopId, mOrderId, mOwnType;
	private int mType; // mType 0：预收款订单,1：销售；2：订货订单 3配送开单, 4退货开单，5、6：欠款，7：预收款
	/**
	 * setFontColor overwrites this from the stored status of the bill. Any non-zero value makes
	 * every TextWatcher below skip its checks, and initSetBottonButton then leaves the confirm
	 * slot empty. Debt bills also lock their fields on status 2.
	 */
	private int mIsConfirm = 0; // 1：确认收款
	private String mOrderNo, mDate, mVisitId;
	/**
	 * Created only when a prepayment bill (type 7) is touched. onDestroy and onKeyDown dismiss it
	 * and null the reference.
	 */
	private YXNumInuptPopupWindow mYxPopupWindow;
	/**
	 * Each ContentValues is one display row for ReceiptDetailAdapter. The keys must match what
	 * getView reads, including the spellings "commdityid", "statu" and "unitFalg".
	 */
	private List<ContentValues> mCommodityInfo = new ArrayList<ContentValues>();
	/**
	 * Holds the parsed debt-detail entries from readDataByOweDB. getView reads the grouped rows in
	 * mCommodityInfo, not this list.
	 */
	private ArrayList<CarDeliverDetailInfo> receiptTempList = new ArrayList<CarDeliverDetailInfo>();
	/**
	 * Both toggles start true because both sections start expanded; shopDetailListener flips them.
	 */
	private boolean mIsSelection = true;
	private boolean mIsExpandEdit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order of these calls matters. initPara must run first because every later step
		// branches on mType. initControlView calls setFontColor, which sets mIsConfirm, and that
		// has to happen before initSetBottonButton decides whether to offer the confirm button.
		// getCommodityInfo fills mCommodityInfo before resetAdapter binds it.
		initPara();
		initLayoutAndTitle(R.layout.visit_caraccount_detail_layout,
				R.string.visit_caraccount_billdetail, 0, new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}, null);
		initControlView();
		initSetBottonButton();
		getCommodityInfo();
		resetAdapter();
	}

	private void initSetBottonButton() {
		// Fills only the fourth of the five label/listener pairs. An already confirmed bill gets
		// an empty label and no listener there, so confirmation cannot be triggered twice from
		// this screen.
		initBottomButton(
				"",
				null,
				"",
				null,
				"",
				null,
				mIsConfirm == 0 ? "确认收款" : "",
				mIsConfirm == 0 ? surePayListener : null, "", null);
	}

	private void initPara() {
		// A missing extra falls back to 0 for the ints and null for the strings. mVisitId comes
		// from preferences, not from the intent.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mType = getIntent().getIntExtra("accountType", 0);
		mOrderNo = getIntent().getStringExtra("orderNo");
		mDate = getIntent().getStringExtra("date");
		mVisitId = PrefsSys.getVisitId();
		mOrderId = getIntent().getIntExtra("orderId", 0);
		mOwnType = getIntent().getIntExtra("ownType", 0);
	}

	private void initControlView() {
		orderTypeTxt = (TextView) findViewById(R.id.ordertype);
		orderNoTxt = (TextView) findViewById(R.id.orderno);
		orderNoTxt.setText("单据编号：" + mOrderNo);
		TextView dateTxt = (TextView) findViewById(R.id.textorderdate);
		dateTxt.setText("单据日期：");
		orderDateTxt = (TextView) findViewById(R.id.orderdate);
		orderDateTxt.setText(mDate);

		// An mType outside 0 to 7 matches no branch, so the type label keeps whatever text the
		// layout gives it.
		if (mType == 7) {
			orderTypeTxt.setText("预收款");
		} else if (mType == 0) {
			orderTypeTxt.setText("预收款订单");
		} else if (mType == 1) {
			orderTypeTxt.setText("销售");
		} else if (mType == 2) {
			orderTypeTxt.setText("订单");
		} else if (mType == 3) {
			orderTypeTxt.setText("配送");
		} else if (mType == 4) {
			orderTypeTxt.setText("退货");
		} else if (mType == 5 || mType == 6) {
			orderTypeTxt.setText("欠款");
		}

		mLayoutMoney = (RelativeLayout) findViewById(R.id.orderoney_layout);
		TextView moneyTxt = (TextView) findViewById(R.id.order_money);
		moneyTxt.setText("订单款项");
		mEditLayout = (LinearLayout) findViewById(R.id.edit);

		mMoneyImage = (ImageView) findViewById(R.id.img);
		// The collapse icon marks an open section. shopDetailListener switches to the expand icon
		// when it hides a section and back again when it reopens it.
		mMoneyImage.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.imageview_expandlist_collpase));

		// The money header and the order-detail header share one listener, which tells them apart
		// by comparing the clicked view with mLayoutMoney and orderDetailView.
		mLayoutMoney.setOnClickListener(shopDetailListener);

		orderDetailView = findViewById(R.id.order_detail);

		detailImage = (ImageView) findViewById(R.id.detailimg);
		detailImage.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.imageview_expandlist_collpase));
		layout = (LinearLayout) findViewById(R.id.layout2);
		layout.setBackgroundDrawable(getResources().getDrawable(
				R.color.background));
		listview_layout = (RelativeLayout) findViewById(R.id.listview_layout);
		listview_layout.setVisibility(View.VISIBLE);
		mListview = (ListView) findViewById(R.id.listview);
		orderDetailView.setOnClickListener(shopDetailListener);

		setFontColor();
		// getCommodityInfo loads no rows for prepayment bills, so their detail area (layout2) is
		// hidden entirely.
		if (mType == 7) {
			layout.setVisibility(View.GONE);
		}
	}

	private void setFontColor() {
		// These defaults are shown whenever no stored amount string exists. advanceMoney and
		// thisReceiveMoney start empty rather than "0.00".
		String totalMoney = "0.00";
		String actualMoney = "0.00";
		String favourMoney = "0.00";
		String advanceMoney = "";
		String thisReceiveMoney = "";
		// Until the debt branch recomputes it, debetMoney holds the shop's prepayment balance for
		// this visit, which is what mPreEdit displays.
		String debetMoney = VisitOtherDB.getInstance().getVisitedBalanceMoney(
				mVisitId, mShopId);

		TextView totalNeed = (TextView) findViewById(R.id.line1_text);
		totalNeed.setText("应收");
		totalMoneyTxt = (TextView) findViewById(R.id.line1_textnum);
		totalMoneyTxt.setText(totalMoney);

		advanceReceivedTxt = (EditText) findViewById(R.id.line2_textnum1);
		advanceReceivedTxt.setText(advanceMoney);
		actualReceivedTxt = (EditText) findViewById(R.id.line1_textnum1);
		actualReceivedTxt.setText(actualMoney);

		favourableTxt = (TextView) findViewById(R.id.line2_textnum);
		favourableTxt.setText(favourMoney);
		mPreEdit = (EditText) findViewById(R.id.line5_textnum);
		mPreEdit.setText(debetMoney);
		mKillEdit = (EditText) findViewById(R.id.line5_textnum1);
		mThisFavourEdit = (EditText) findViewById(R.id.line3_textnum1);
		// The watchers are attached before the stored amounts are written below. Each setText in
		// the branches therefore runs the validation watchers already, whenever mIsConfirm has
		// been read as 0 by that point.
		actualReceivedTxt.setOnTouchListener(actualTouchListener);
		actualReceivedTxt.addTextChangedListener(actualReceivedListener);
		advanceReceivedTxt.setOnTouchListener(printTouchListener);
		advanceReceivedTxt.addTextChangedListener(advanceReceivedListener);

		mThisFavourEdit.setOnTouchListener(printTouchListener);
		mThisFavourEdit.addTextChangedListener(thisFavourListener);
		mKillEdit.setOnTouchListener(printTouchListener);
		mKillEdit.addTextChangedListener(killListener);
		ArrayList<String> moneyStr = new ArrayList<String>();
		// For a prepayment bill only the first row stays visible, relabelled as the prepayment.
		// Its value is the single stored PREMONEY content, and it is edited through the number
		// popup of actualTouchListener.
		if (mType == 7) {
			TextView actualreceived = (TextView) findViewById(R.id.line1_text1);
			actualreceived.setText("预收款");
			totalMoneyTxt.setVisibility(View.GONE);
			TextView textview_unit = (TextView) findViewById(R.id.line1_textunit);
			textview_unit.setVisibility(View.GONE);
			totalNeed.setVisibility(View.GONE);
			View row2 = findViewById(R.id.rowtarget2);
			View row5 = findViewById(R.id.rowtarget5);
			row2.setVisibility(View.GONE);
			row5.setVisibility(View.GONE);
			TextView linevisit5 = (TextView) findViewById(R.id.linevisit5);
			linevisit5.setVisibility(View.GONE);

			String preStr = VisitOtherDB.getInstance().getOtherSingleContent(
					mVisitId, VisitOtherType.PREMONEY.ordinal(), null);
			actualReceivedTxt.setText(preStr);

			// The setText just above ran actualReceivedListener while mIsConfirm was still 0, but
			// that watcher changes nothing for mType 7.
			mIsConfirm = VisitOtherDB.getInstance().getOtherSingleStatus(
					mVisitId, VisitOtherType.PREMONEY.ordinal(), null);
			if (mIsConfirm == 1) {
				actualReceivedTxt.setEnabled(false);
			}
		} else if (mType == 2 || mType == 0) {
			View row1 = findViewById(R.id.rowtarget1);
			View row5 = findViewById(R.id.rowtarget5);
			row1.setVisibility(View.GONE);
			row5.setVisibility(View.GONE);
			TextView linevisit1 = (TextView) findViewById(R.id.linevisit1);
			linevisit1.setVisibility(View.GONE);
			TextView linevisit5 = (TextView) findViewById(R.id.linevisit5);
			linevisit5.setVisibility(View.GONE);
			TextView advancereceived = (TextView) findViewById(R.id.line2_text);
			advancereceived.setText("应收");

			// Type 0 reads its own ADVANCEORDERSTR entry and is always treated as confirmed. Its
			// receipt field is therefore disabled and the confirm button is not offered.
			if (mType == 0) {
				moneyStr = VisitOtherDB.getInstance().getMoneyInfo(
						mVisitId, VisitOtherType.ADVANCEORDERSTR.ordinal(), null);
				mIsConfirm = 1;
			} else {
				moneyStr = VisitOtherDB.getInstance().getMoneyInfo(
						mVisitId, VisitOtherType.ORDERMONEYSTR.ordinal(), null);
				mIsConfirm = VisitOtherDB.getInstance().getOtherSingleStatus(
						mVisitId, VisitOtherType.ORDERMONEYSTR.ordinal(), null);
			}
			if(mIsConfirm == 1) {
				advanceReceivedTxt.setEnabled(false);
			}
			// With no stored amount string there is nothing to base a receipt on, so the receipt
			// field is locked even for an unconfirmed bill.
			if (moneyStr == null || moneyStr.size() == 0) {
				advanceReceivedTxt.setEnabled(false);
			} else {
				if (moneyStr.size() > 0) {
					totalMoney = moneyStr.get(0).toString();
				}
				if (moneyStr.size() > 1) {
					thisReceiveMoney = moneyStr.get(1).toString();
				}
				// For orders favourableTxt carries the receivable. advanceReceivedListener and
				// saveData read the receivable for type 2 from this same view.
				favourableTxt.setText(totalMoney);
				advanceReceivedTxt.setText(thisReceiveMoney);
			}
		} else if (mType == 3) {
			mPreEdit.setEnabled(false);
			moneyStr = VisitOtherDB.getInstance().getMoneyInfo(mVisitId,
					VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(),
					String.valueOf(mOrderId));
			mIsConfirm = VisitOtherDB.getInstance().getOtherSingleStatus(
					mVisitId, VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(),
					String.valueOf(mOrderId));
			if (mIsConfirm == 1) {
				advanceReceivedTxt.setEnabled(false);
				actualReceivedTxt.setEnabled(false);
				mPreEdit.setEnabled(false);
				mKillEdit.setEnabled(false);
			}
			if (moneyStr == null || moneyStr.size() == 0) {
				actualReceivedTxt.setEnabled(false);
				mPreEdit.setEnabled(false);
			} else {
				if (moneyStr.size() > 2) {
					totalMoney = moneyStr.get(2).toString();
				}
				if (moneyStr.size() > 3) {
					actualMoney = moneyStr.get(3).toString();
				}
				if (moneyStr.size() > 4) {
					thisReceiveMoney = moneyStr.get(4).toString();
				}
				if (moneyStr.size() > 5) {
					advanceMoney = moneyStr.get(5).toString();
				}
				// The discount shown is total minus actual, worked in the long units of
				// GpsUtils.priceStrToLong. For example "120.00" and "115.00" give "5.00".
				long tmpFavourMoney = GpsUtils.priceStrToLong(totalMoney)
						- GpsUtils.priceStrToLong(actualMoney);
				favourMoney = GpsUtils.longToPriceStr(tmpFavourMoney);
				totalMoneyTxt.setText(totalMoney);
				actualReceivedTxt.setText(String.valueOf(actualMoney));
				favourableTxt.setText(favourMoney);
				mKillEdit.setText(advanceMoney);
				advanceReceivedTxt.setText(thisReceiveMoney);
			}
		} else if (mType == 1 || mType == 4) {
			mPreEdit.setEnabled(false);
			int otherType;
			String killMoney = "";
			if (mType == 4) {
				TextView linevisit1 = (TextView) findViewById(R.id.line1_text);
				linevisit1.setText("应退");
				TextView actualreceived = (TextView) findViewById(R.id.line1_text1);
				actualreceived.setText("实退");
				TextView advancereceived = (TextView) findViewById(R.id.line2_text1);
				advancereceived.setText("本次退款");
				TextView killText = (TextView) findViewById(R.id.line5_text1);
				killText.setText("转预收");
				otherType = VisitOtherType.RETURNMONEYSTR.ordinal();
			} else {
				TextView advancereceived = (TextView) findViewById(R.id.line2_text1);
				advancereceived.setText("本次收款");
				otherType = VisitOtherType.SALEMONEYSTR.ordinal();
			}
			moneyStr = VisitOtherDB.getInstance()
					.getMoneyInfo(mVisitId, otherType, null);
			mIsConfirm = VisitOtherDB.getInstance().getOtherSingleStatus(
					mVisitId, otherType, null);
			if (mIsConfirm == 1) {
				actualReceivedTxt.setEnabled(false);
				advanceReceivedTxt.setEnabled(false);
				mKillEdit.setEnabled(false);
			}
			if (moneyStr == null || moneyStr.size() == 0) {
				actualReceivedTxt.setEnabled(false);
				advanceReceivedTxt.setEnabled(false);
			} else {
				if (moneyStr.size() > 0) {
					totalMoney = moneyStr.get(0).toString();
				}
				if (moneyStr.size() > 1) {
					actualMoney = moneyStr.get(1).toString();
				}
				if (moneyStr.size() > 2) {
					thisReceiveMoney = moneyStr.get(2).toString();
				}
				if (moneyStr.size() > 3) {
					killMoney = moneyStr.get(3).toString();
				}
				long tmpFavourMoney = GpsUtils.priceStrToLong(totalMoney)
						- GpsUtils.priceStrToLong(actualMoney);
				favourMoney = GpsUtils.longToPriceStr(tmpFavourMoney);
				totalMoneyTxt.setText(totalMoney);
				favourableTxt.setText(favourMoney);
				if (mType == 1) {
					actualReceivedTxt.setText(actualMoney);
					advanceReceivedTxt.setText(thisReceiveMoney);
				} else {
					actualReceivedTxt.setText(actualMoney);
					advanceReceivedTxt.setText(thisReceiveMoney);
				}
				mKillEdit.setText(killMoney);
			}
		} else if (mType == 5 || mType == 6) {
			String killMoney = "";
			String thisFavour = "";
			TextView actualreceived = (TextView) findViewById(R.id.line1_text1);
			actualreceived.setText("欠款");
			TextView advancereceived = (TextView) findViewById(R.id.line2_text);
			if (mType == 5) {
				TextView linevisit1 = (TextView) findViewById(R.id.line1_text);
				linevisit1.setText("应退");
				advancereceived.setText("已退");
				TextView thisreceived = (TextView) findViewById(R.id.line2_text1);
				thisreceived.setText("本次退款");
				TextView favourText = (TextView) findViewById(R.id.line3_text);
				favourText.setText("已抹零");
				TextView thisFavourText = (TextView) findViewById(R.id.line3_text1);
				thisFavourText.setText("本次抹零");
				TextView killText = (TextView) findViewById(R.id.line5_text1);
				killText.setText("转预收");
			} else {
				advancereceived.setText("已收");
			}
			TextView line = (TextView) findViewById(R.id.linevisit3);
			line.setVisibility(View.VISIBLE);
			TableRow table = (TableRow) findViewById(R.id.rowtarget3);
			table.setVisibility(View.VISIBLE);
			favourEdit = (EditText) findViewById(R.id.line3_textnum);
			favourEdit.setEnabled(false);
			mPreEdit.setEnabled(false);
			moneyStr = VisitOtherDB.getInstance().getMoneyInfo(
					mVisitId, VisitOtherType.DEBTMONEYSTR.ordinal(),
					String.valueOf(mOrderId));
			mIsConfirm = VisitOtherDB.getInstance().getOtherSingleStatus(
					mVisitId, VisitOtherType.DEBTMONEYSTR.ordinal(),
					String.valueOf(mOrderId));
			// A debt status of either 1 or 2 locks every amount field. mIsConfirm keeps that
			// value, so a status of 2 also makes all the watchers skip their checks.
			if (mIsConfirm == 1 || mIsConfirm == 2) {
				mThisFavourEdit.setEnabled(false);
				actualReceivedTxt.setEnabled(false);
				mKillEdit.setEnabled(false);
				mPreEdit.setEnabled(false);
				advanceReceivedTxt.setEnabled(false);
			}
			if (moneyStr == null || moneyStr.size() == 0) {
				mKillEdit.setEnabled(false);
				mPreEdit.setEnabled(false);
			} else {
				// The stored debt fields run: order id, order number, own type, total, actual,
				// already paid, this receipt, earlier discount, this discount, offset. This is the
				// same order saveData writes for types 5 and 6.
				if (moneyStr.size() > 3) {
					totalMoney = moneyStr.get(3).toString();
				}
				if (moneyStr.size() > 4) {
					actualMoney = moneyStr.get(4).toString();
				}
				if (moneyStr.size() > 5) {
					advanceMoney = moneyStr.get(5).toString();
				}
				if (moneyStr.size() > 6) {
					thisReceiveMoney = moneyStr.get(6).toString();
				}
				if (moneyStr.size() > 7) {
					favourMoney = moneyStr.get(7).toString();
				}
				if (moneyStr.size() > 8) {
					thisFavour = moneyStr.get(8).toString();
				}
				if (moneyStr.size() > 9) {
					killMoney = moneyStr.get(9).toString();
				}
				// The owed amount is total minus already paid minus earlier discount. For example
				// 200.00 − 50.00 − 10.00 gives 140.00, which is shown in the actual field and
				// locked there.
				long debt = 0;
				Log.e("HttpRequest", "favourMoney = " + favourMoney);
				debt = GpsUtils.priceStrToLong(totalMoney)
						- GpsUtils.priceStrToLong(advanceMoney)
						- GpsUtils.priceStrToLong(favourMoney);
				debetMoney = GpsUtils.longToPriceStr(debt);
				totalMoneyTxt.setText(totalMoney);
				actualReceivedTxt.setText(debetMoney);
				actualReceivedTxt.setEnabled(false);
				// This is set after the owed amount. When unconfirmed, the actualReceivedListener
				// pass triggered by the setText above wrote total minus owed here, and the stored
				// paid amount now replaces it.
				favourableTxt.setText(advanceMoney);
				favourEdit.setText(favourMoney);
				// Without a stored receipt for this visit, the receipt field defaults to the whole
				// owed amount.
				if (thisReceiveMoney.length() == 0) {
					advanceReceivedTxt.setText(debetMoney);
				} else {
					advanceReceivedTxt.setText(thisReceiveMoney);
				}

				mThisFavourEdit.setText(thisFavour);
				mKillEdit.setText(killMoney);
			}
		}
	}

	/**
	 * A new adapter is bound over the rows getCommodityInfo has already placed in mCommodityInfo;
	 * the adapter reads that list directly on each getView.
	 */
	private void resetAdapter() {
		mAdapter = new ReceiptDetailAdapter();
		mListview.setAdapter(mAdapter);
	}

	/**
	 * Prepayment bills (type 7) and any other mType match no branch, so the list stays empty and
	 * the adapter shows no rows.
	 */
	private void getCommodityInfo() {
		mCommodityInfo.clear();
		if (mType == 0 || mType == 1 || mType == 2) {
			readDataBySaleOrderDB();
		} else if (mType == 3) {
			readDataByOrderDeliveryDB();
		} else if (mType == 4) {
			readDataByReturnDB();
		} else if (mType == 5 || mType == 6) {
			readDataByOweDB();
		}
	}

	/**
	 * Reads the order lines and then the gift lines for this visit into one list, so gifts follow
	 * the ordinary lines. The table's own type column is matched as 2 for mType 0, 1 for mType 1
	 * and 0 for mType 2.
	 */
	private void readDataBySaleOrderDB() {
		Cursor cur;
		String selection = "visitid=? and type=?";
		String[] selectionArgs = null;
		if (mType == 0) {
			selectionArgs = new String[] { mVisitId, Integer.toString(2) };
		} else if (mType == 1) {
			selectionArgs = new String[] { mVisitId, Integer.toString(1) };
		} else if (mType == 2) {
			selectionArgs = new String[] { mVisitId, Integer.toString(0) };
		}
		cur = DBUtils.getInstance().getCursorDataTable(true,
				"table_work_adviceorder", selection, selectionArgs);
		// The do/while after moveToFirst relies on the getCount check, so an empty cursor skips
		// the loop instead of reading a row that does not exist.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues cv = null;
				cv = new ContentValues();
				int id = cur.getInt(cur.getColumnIndex("commodityid"));
				int type = cur.getInt(cur.getColumnIndex("commoditytype"));
				String batch = cur.getString(cur.getColumnIndex("productcode"));
				String date = cur.getString(cur.getColumnIndex("productdate"));
				String bigNum = cur.getString(cur.getColumnIndex("bignum"));
				String smallNum = cur.getString(cur.getColumnIndex("smallnum"));
				String bigPrice = cur.getString(cur.getColumnIndex("bigprice"));
				String smallPrice = cur.getString(cur
						.getColumnIndex("smallprice"));
				cv.put("commdityid", id);
				cv.put("batch", batch);
				cv.put("date", date);
				cv.put("bignum", bigNum);
				cv.put("smallnum", smallNum);
				cv.put("bigprice", bigPrice);
				cv.put("smallprice", smallPrice);
				cv.put("type", type);
				mCommodityInfo.add(cv);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		selection = "visitid=? and type=?";
		if (mType == 0) {
			selectionArgs = new String[] { mVisitId, Integer.toString(2) };
		} else if (mType == 1) {
			selectionArgs = new String[] { mVisitId, Integer.toString(1) };
		} else if (mType == 2) {
			selectionArgs = new String[] { mVisitId, Integer.toString(0) };
		}
		// The gift query reuses the same selection and arguments, so it covers the same visit and
		// order kind as the order-line query above.
		cur = DBUtils.getInstance().getCursorDataTable(true,
				"table_work_giftsorder", selection, selectionArgs);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues cv = null;
				cv = new ContentValues();

				int id = cur.getInt(cur.getColumnIndex("commodityid"));
				// Gift rows are marked type 1 with prices of "0.00", so getView shows the gift
				// icon and a small sum of 0.00 for them.
				int type = 1;
				String batch = cur.getString(cur.getColumnIndex("batch"));
				String date = cur.getString(cur.getColumnIndex("date"));
				String bigNum = cur.getString(cur.getColumnIndex("bignum"));
				String smallNum = cur.getString(cur.getColumnIndex("smallNum"));
				cv.put("commdityid", id);
				cv.put("batch", batch);
				cv.put("date", date);
				cv.put("bignum", bigNum);
				cv.put("smallnum", smallNum);
				cv.put("bigprice", "0.00");
				cv.put("smallprice", "0.00");
				cv.put("type", type);
				cv.put("num", 1);
				mCommodityInfo.add(cv);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void readDataByOrderDeliveryDB() {
		String selection = "visitid=? and shopid=?";
		String[] selectionArgs = new String[] { mVisitId,
				String.valueOf(mShopId) };
		Cursor cur = DBUtils.getInstance().getCursorDataTable(true,
				"table_work_cardelivery_content", selection, selectionArgs);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues cv = null;
				cv = new ContentValues();
				int orderId = cur.getInt(cur.getColumnIndex("orderid"));
				int commodityId = cur.getInt(cur.getColumnIndex("commdityid"));
				// Inside a do/while, continue jumps to the moveToNext condition, so rows of other
				// orders and rows with commodity id 0 are skipped without ending the loop.
				if (orderId != mOrderId || commodityId == 0) {
					continue;
				}
				String unitBoxPrice = cur.getString(cur
						.getColumnIndex("boxprice"));
				String unitBotPrice = cur.getString(cur
						.getColumnIndex("botprice"));
				String boxDeliveryNum = cur.getString(cur
						.getColumnIndex("boxdeliverynum"));
				String botDeliveryNum = cur.getString(cur
						.getColumnIndex("botdeliverynum"));
				// Lines where both the box and the bottle delivery quantity parse to zero are left
				// out of the list.
				if (GpsUtils.strToInt(boxDeliveryNum) == 0
						&& GpsUtils.strToInt(botDeliveryNum) == 0) {
					continue;
				}
				int type = cur.getInt(cur.getColumnIndex("type"));
				String batch = cur.getString(cur.getColumnIndex("batch"));
				String date = cur.getString(cur.getColumnIndex("productdate"));
				String[] units = CommodityDB.getInstance()
						.getUnitsByCommodityID(commodityId);
				cv.put("num", 0);
				cv.put("commdityid", commodityId);
				cv.put("batch", batch);
				cv.put("date", date);
				cv.put("bignum", boxDeliveryNum);
				cv.put("smallnum", botDeliveryNum);
				cv.put("bigprice", unitBoxPrice);
				cv.put("smallprice", unitBotPrice);
				cv.put("bigUnit", units[0]);
				// A commodity with one unit gets an empty small unit instead of an out-of-range
				// read of units[1].
				cv.put("smallUnit", units.length > 1 ? units[1] : "");
				cv.put("type", type);
				// The subtotal is kept in priceStrToLong units. For example 2 boxes at 10.00 and 3
				// bottles at 1.50 give 2 × 10.00 + 3 × 1.50 = 24.50.
				cv.put("littleTotal",
						GpsUtils.strToInt(boxDeliveryNum)
								* GpsUtils.priceStrToLong(unitBoxPrice)
								+ GpsUtils.strToInt(botDeliveryNum)
								* GpsUtils.priceStrToLong(unitBotPrice));
				mCommodityInfo.add(cv);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void readDataByReturnDB() {
		String selection = "visitid=? and shopid=?";
		String[] selectionArgs = new String[] { mVisitId,
				String.valueOf(mShopId) };
		Cursor cur = DBUtils.getInstance().getCursorDataTable(true,
				"table_work_backcommodity", selection, selectionArgs);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				ContentValues cv = null;
				cv = new ContentValues();
				int id = cur.getInt(cur.getColumnIndex("commodityid"));
				String batch = cur.getString(cur.getColumnIndex("productcode"));
				String date = cur.getString(cur.getColumnIndex("productdate"));
				String bigNum = cur.getString(cur.getColumnIndex("bignum"));
				String smallNum = cur.getString(cur.getColumnIndex("smallnum"));
				String bigPrice = cur.getString(cur.getColumnIndex("bigprice"));
				String smallPrice = cur.getString(cur
						.getColumnIndex("smallprice"));
				cv.put("commdityid", id);
				cv.put("batch", batch);
				cv.put("date", date);
				cv.put("bignum", bigNum);
				cv.put("smallnum", smallNum);
				cv.put("bigprice", bigPrice);
				cv.put("smallprice", smallPrice);
				// Return rows carry no "type" key, which works because getView reads "type" only
				// when mType is not 4.
				cv.put("num", 0);
				mCommodityInfo.add(cv);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void readDataByOweDB() {
		// 读取数据表数据
		String recepitDetail = "";
		// The detail string is read for mOrderId with 1 as the second argument. The code below
		// parses it as ';'-separated entries.
		recepitDetail = CarDeliverDB.getInstance().orderDeliverDetail(mOrderId,
				1);
		if (recepitDetail != null && recepitDetail.length() > 0) { // 解析单据明细字符串
			// Each entry is "detailId,commodityId,num,unit,unitPrice,unitFlag" plus an optional
			// seventh status field. An entry with fewer than six comma fields makes the order[]
			// reads throw ArrayIndexOutOfBoundsException.
			String[] orders = recepitDetail.split(";");
			if (orders.length > 0) {
				for (int i = 0; i < orders.length; i++) {
					CarDeliverDetailInfo orderInfo = new CarDeliverDetailInfo();
					String[] order = orders[i].split(",");
					int detailId = GpsUtils.strToInt(order[0]);
					int commodityId = GpsUtils.strToInt(order[1]);
					int num = GpsUtils.strToInt(order[2]);
					String unit = order[3].toString();
					String unitPrice = order[4].toString();
					int unitFlag = GpsUtils.strToInt(order[5]);
					int status = 0;
					// A missing status field leaves the entry's type at 0, which getView shows as
					// an ordinary priced row rather than a gift.
					if (order.length > 6) {
						status = GpsUtils.strToInt(order[6]);
					}
					orderInfo.setUnitFlag(unitFlag);
					orderInfo.setCommodityId(commodityId);
					orderInfo.setBoxNum(num);
					orderInfo.setOrderBoxDetailId(detailId);
					orderInfo.setBoxPrice(unitPrice);
					orderInfo.setUnitBox(unit);
					orderInfo.setType(status);
					receiptTempList.add(orderInfo);
				}
			}
			// Groups the parsed entries by commodity. isExistCommodityId checks the rows already
			// added, so a commodity that appears in two entries (for example one big-unit and one
			// small-unit entry) yields a single row.
			mCommodityInfo.clear();
			if (receiptTempList != null && receiptTempList.size() > 0) {
				for (int i = 0; i < receiptTempList.size(); i++) {
					int commodityId = receiptTempList.get(i).getCommodityId();
					int statu = receiptTempList.get(i).getType();
					boolean isExist = CarDeliveryContentDB.getInstance()
							.isExistCommodityId(commodityId, mCommodityInfo);
					if (!isExist) {
						// indexArray holds the positions in receiptTempList that belong to this
						// commodity. Only the one-entry and two-entry cases fill quantities; any
						// other count keeps the zero quantities and empty prices set just below.
						int[] indexArray = CarDeliveryContentDB.getInstance()
								.getCommodityUnitCount(commodityId,
										receiptTempList);
						ContentValues cv = new ContentValues();
						cv.put("commdityid", commodityId);
						cv.put("bignum", 0);
						cv.put("smallnum", 0);
						cv.put("bigprice", "");
						cv.put("smallprice", "");
						cv.put("bigUnit", "");
						cv.put("smallUnit", "");
						cv.put("unitFalg", 1);
						cv.put("statu", statu);
						// With a single entry, a unitFlag of 1 puts its quantity, price and unit
						// into the big-unit fields, and any other flag puts them into the
						// small-unit fields.
						if(indexArray.length == 1) {
							int unitFlag = receiptTempList.get(
									indexArray[0]).getUnitFlag();
							if(unitFlag == 1) {
								cv.put("bignum", receiptTempList.get(
										indexArray[0]).getBoxNum());
								cv.put("bigprice", receiptTempList.get(
										indexArray[0]).getBoxPrice());
								cv.put("bigUnit", receiptTempList.get(
										indexArray[0]).getUnitBox());
							}else {
								cv.put("smallnum", receiptTempList.get(
										indexArray[0]).getBoxNum());
								cv.put("smallprice", receiptTempList.get(
										indexArray[0]).getBoxPrice());
								cv.put("smallUnit", receiptTempList.get(
										indexArray[0]).getUnitBox());
							}
							cv.put("unitFalg", unitFlag);
						}else if(indexArray.length == 2){
							int unitFlag = receiptTempList.get(indexArray[0]).getUnitFlag();
							if(unitFlag == 1) {
								cv.put("bignum", receiptTempList.get(indexArray[0]).getBoxNum());
								cv.put("bigprice", receiptTempList.get(indexArray[0]).getBoxPrice());
								cv.put("bigUnit", receiptTempList.get(indexArray[0]).getUnitBox());
								cv.put("smallnum", receiptTempList.get(indexArray[1]).getBoxNum());
								cv.put("smallprice", receiptTempList.get(indexArray[1]).getBoxPrice());
								cv.put("smallUnit", receiptTempList.get(indexArray[1]).getUnitBox());
							}else {
								cv.put("bignum", receiptTempList.get(indexArray[1]).getBoxNum());
								cv.put("bigprice", receiptTempList.get(indexArray[1]).getBoxPrice());
								cv.put("bigUnit", receiptTempList.get(indexArray[1]).getUnitBox());
								cv.put("smallnum", receiptTempList.get(indexArray[0]).getBoxNum());
								cv.put("smallprice", receiptTempList.get(indexArray[0]).getBoxPrice());
								cv.put("smallUnit", receiptTempList.get(indexArray[0]).getUnitBox());
							}
							cv.put("unitFalg", unitFlag);
						}
						mCommodityInfo.add(cv);
					}
				}
			}
		}
	}

	/**
	 * Writes the amounts as one delimited string per bill type. The field order here must match
	 * the indexes setFontColor and killListener read back. Empty fields are stored as
	 * "0.00", and isConfirm is stored as the bill's status. The method always returns true.
	 */
	private boolean saveData(int isConfirm) {
		// A prepayment bill stores only the text of the actual field under PREMONEY. None of the
		// branches below match mType 7.
		if (mType == 7) {
			VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,
					VisitOtherType.PREMONEY.ordinal(),
					actualReceivedTxt.getText().toString(), isConfirm, null);
		}
		int OtherType;
		if (mType == 1 || mType == 2 || mType == 4) {
			if (mType == 1) {
				OtherType = VisitOtherType.SALEMONEYSTR.ordinal();
			} else  if(mType == 2){
				OtherType = VisitOtherType.ORDERMONEYSTR.ordinal();
			} else {
				OtherType = VisitOtherType.RETURNMONEYSTR.ordinal();
			}
			String moneyStr = "";
			String tmpStr;
			String totalMoney;
			// For orders the total is taken from favourableTxt, which setFontColor filled with the
			// receivable, and only two fields are written. For example "80.00;20.00" gives index 0
			// total and index 1 receipt.
			if (mType == 2) {
				String tmpStr1 = favourableTxt.getText().toString();
				totalMoney = tmpStr1;
				if (totalMoney == null || totalMoney.length() == 0) {
					totalMoney = "0.00";
				}
			} else {
				tmpStr = totalMoneyTxt.getText().toString();
				totalMoney = tmpStr;
				if (totalMoney == null || totalMoney.length() == 0) {
					totalMoney = "0.00";
				}
			}
			// Sale and return bills write four fields, for example "100.00;95.00;50.00;0.00":
			// total, actual, this receipt or refund, offset. setFontColor and killListener read
			// back indexes 0 to 3 of this layout.
			moneyStr += totalMoney + ";";
			if (mType != 2) {
				tmpStr = actualReceivedTxt.getText().toString();
				String actualMoney = tmpStr;
				if (actualMoney == null || actualMoney.length() == 0) {
					actualMoney = "0.00";
				}
				moneyStr += actualMoney + ";";
			}
			tmpStr = advanceReceivedTxt.getText().toString();
			String thisReceiveMoney = tmpStr;
			if (thisReceiveMoney == null || thisReceiveMoney.length() == 0) {
				thisReceiveMoney = "0.00";
			}
			if (mType != 2) {
				moneyStr += thisReceiveMoney + ";";
			} else {
				moneyStr += thisReceiveMoney;
			}
			if (mType != 2) {
				tmpStr = mKillEdit.getText().toString();
				String killMoney = tmpStr;
				if (killMoney == null || killMoney.length() == 0) {
					killMoney = "0.00";
				}
				moneyStr += killMoney;
			}
			VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,
					OtherType, moneyStr, isConfirm, null);
		} else if (mType == 3) {
			// The delivery string begins with the order id and order number, for example
			// "12,NO1,100.00,95.00,50.00,0.00;", which puts the offset at index 5, where
			// killListener reads it.
			String moneyStr = "";
			moneyStr += mOrderId + ",";
			moneyStr += mOrderNo + ",";
			String tmpStr = totalMoneyTxt.getText().toString();
			String totalMoney = tmpStr;
			if (totalMoney == null || totalMoney.length() == 0) {
				totalMoney = "0.00";
			}
			moneyStr += totalMoney + ",";

			tmpStr = actualReceivedTxt.getText().toString();
			String actualMoney = tmpStr;
			if (actualMoney == null || actualMoney.length() == 0) {
				actualMoney = "0.00";
			}
			moneyStr += actualMoney + ",";

			tmpStr = advanceReceivedTxt.getText().toString();
			String thisReceiveMoney = tmpStr;
			if (thisReceiveMoney == null || thisReceiveMoney.length() == 0) {
				thisReceiveMoney = "0.00";
			}
			moneyStr += thisReceiveMoney + ",";

			tmpStr = mKillEdit.getText().toString();
			String advanceMoney = tmpStr;
			if (advanceMoney == null || advanceMoney.length() == 0) {
				advanceMoney = "0.00";
			}
			moneyStr += advanceMoney + ";";
			VisitOtherDB.getInstance().setOtherSingleContent(
					mVisitId,
					VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(),
					moneyStr,
					isConfirm,
					String.valueOf(mOrderId));
			// After the amount string is written, the delivery content for this order, shop and
			// visit is passed to saveConfirmStatus.
			CarDeliveryContentDB.getInstance().saveConfirmStatus(mOrderId, mShopId, mVisitId);
		} else if (mType == 5 || mType == 6) {

			String moneyStr = "";
			// Debt bills write ten fields: id, order number, own type, total, actual, already
			// paid, this receipt, earlier discount, this discount, offset. The indexes 3 to 9 read
			// in setFontColor follow this order.
			moneyStr += mOrderId + ",";
			moneyStr += mOrderNo + ",";
			moneyStr += mOwnType + ",";

			String tmpStr = totalMoneyTxt.getText().toString();
			String totalMoney = tmpStr;
			if (totalMoney == null || totalMoney.length() == 0) {
				totalMoney = "0.00";
			}
			moneyStr += totalMoney + ",";

			tmpStr = favourEdit.getText().toString();
			String favourableMoney = tmpStr;
			if (favourableMoney == null || favourableMoney.length() == 0) {
				favourableMoney = "0.00";
			}

			// Actual is recomputed as total − discount in priceStrToLong units. For example,
			// "100.00" − "4.50" is stored as "95.50".
			String actualMoney = GpsUtils.longToPriceStr(GpsUtils
					.priceStrToLong(totalMoney)
					- GpsUtils.priceStrToLong(favourableMoney));
			if (actualMoney == null || actualMoney.length() == 0) {
				actualMoney = "0.00";
			}
			moneyStr += actualMoney + ",";

			tmpStr = favourableTxt.getText().toString();
			String advanceMoney = tmpStr;
			if (advanceMoney == null || advanceMoney.length() == 0) {
				advanceMoney = "0.00";
			}
			moneyStr += advanceMoney + ",";

			tmpStr = advanceReceivedTxt.getText().toString();
			String thisReceiveMoney = tmpStr;
			if (thisReceiveMoney == null || thisReceiveMoney.length() == 0) {
				thisReceiveMoney = "0.00";
			}
			moneyStr += thisReceiveMoney + ",";

			// The earlier discount taken from favourEdit is written a second time at index 7,
			// after having fed the actual amount computed above.
			moneyStr += favourableMoney + ",";

			tmpStr = mThisFavourEdit.getText().toString();
			String thisFavourMoney = tmpStr;
			if (thisFavourMoney == null || thisFavourMoney.length() == 0) {
				thisFavourMoney = "0.00";
			}
			moneyStr += thisFavourMoney + ",";

			tmpStr = mKillEdit.getText().toString();
			String killMoney = tmpStr;
			if (killMoney == null || killMoney.length() == 0) {
				killMoney = "0.00";
			}
			moneyStr += killMoney + ";";
			VisitOtherDB.getInstance().setOtherSingleContent(
					mVisitId,
					VisitOtherType.DEBTMONEYSTR.ordinal(),
					moneyStr, isConfirm,
					String.valueOf(mOrderId));
		}
		return true;
	}

	/**
	 * Confirms the amounts after a dialog. Debt bills are checked first, and a failed check
	 * returns without showing the dialog.
	 */
	private YXOnClickListener surePayListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			String mMsgHint = "金额确认后不允许修改?";
			if (mType == 5 || mType == 6) {
				String thisReceiveMoney = advanceReceivedTxt.getText().toString().trim();
				String oweMoney = actualReceivedTxt.getText().toString().trim();
				String thisFavourMoney = mThisFavourEdit.getText().toString().trim();
				String killMoney = mKillEdit.getText().toString().trim();
				// The receipt may not exceed the owed amount. For example 150.00 against an owed
				// 140.00 clears the receipt field and stops.
				if (GpsUtils.priceStrToLong(thisReceiveMoney) > GpsUtils.priceStrToLong(oweMoney)) {
					new WarningView().toast(CarAccountDetailActivity.this,
							"本次金额不允许超过欠款金额");
					advanceReceivedTxt.setText("");
					return;
				}
				// The checks here use trimmed text. A debt bill must have at least one of receipt,
				// this discount or offset filled in before it can be confirmed.
				if(thisReceiveMoney.length() ==0 && thisFavourMoney.length() == 0 && killMoney.length() == 0) {
					new WarningView().toast(CarAccountDetailActivity.this,
							"确认失败,本次收款、本次优惠和预收冲抵不能同时为空！");
					return;
				}
			}
			// Only the dialog's confirm callback saves. saveData(1) marks the bill confirmed, then
			// a toast is shown and the activity finishes; cancelling leaves everything unsaved.
			DialogView dv = new DialogView(CarAccountDetailActivity.this,
					new ConfirmListener() {
						public void onClick() {
							if (saveData(1)) {
								Toast.makeText(CarAccountDetailActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText("确定");
		}
	};

	/**
	 * Each header toggles its own section and icon through its own flag. Collapsing the detail
	 * list also resets layout2's background colour.
	 */
	private OnClickListener shopDetailListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {

			if (v == mLayoutMoney) {
				if (mIsExpandEdit) {
					mMoneyImage.setBackgroundResource(R.drawable.imageview_expandlist_expand);
					mEditLayout.setVisibility(View.GONE);
					mIsExpandEdit = false;
				} else {
					mMoneyImage.setBackgroundResource(R.drawable.imageview_expandlist_collpase);
					mEditLayout.setVisibility(View.VISIBLE);
					mIsExpandEdit = true;
				}
			} else if (v == orderDetailView) {
				if (!mIsSelection) {
					detailImage.setBackgroundResource(R.drawable.imageview_expandlist_collpase);
					listview_layout.setVisibility(View.VISIBLE);
					mIsSelection = true;
				} else if (mIsSelection) {
					detailImage.setBackgroundResource(R.drawable.imageview_expandlist_expand);
					layout.setBackgroundResource(R.color.background);
					listview_layout.setVisibility(View.GONE);
					mIsSelection = false;
				}
			}
		}
	};

	/**
	 * Only prepayment bills intercept touches on the actual field. A touch-down closes any earlier
	 * popup and creates a number popup seeded with the current text; returning true consumes the
	 * touch so the field's own editing does not start.
	 */
	private OnTouchListener actualTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mYxPopupWindow != null) {
					mYxPopupWindow.dismiss();
					mYxPopupWindow = null;
				}

				if (mType == 7) {
					NumberListener listener = new NumberListener() {
						public void onDataChanged(String value) {
							// The new prepayment is accepted only if the balance minus the saved
							// prepayment plus the new value stays at or above zero. For example a
							// balance of 30.00, a saved 50.00 and a new 10.00 give −10.00, which
							// is rejected with a toast.
							String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(
									mVisitId,
									mShopId);
							long balanceMoney = GpsUtils.priceStrToLong(balance);
							String preStr = VisitOtherDB.getInstance().getOtherSingleContent(
									mVisitId,
									VisitOtherType.PREMONEY.ordinal(),
									null);
							long preMoney = GpsUtils.priceStrToLong(preStr);
							long valueMoney = GpsUtils.priceStrToLong(value);
							if ((balanceMoney - preMoney + valueMoney) < 0) {
								new WarningView().toast(CarAccountDetailActivity.this,
										"预收款已经被用来预收冲抵了，输入的数量小于预收冲抵，请重新输入");
							} else {
								actualReceivedTxt.setText(value);
							}
						}
					};
					String initData = actualReceivedTxt.getText().toString();
					mYxPopupWindow = new YXNumInuptPopupWindow(
							CarAccountDetailActivity.this, listener,
							HardWare.getScreenWidth(),
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mYxPopupWindow.setInitValue(initData);
					ret = true;
				}
			}
			// For any other bill kind this returns false and the touch reaches the EditText
			// normally.
			return ret;
		}
	};
	/**
	 * Returns false so touches reach the EditText unchanged; it intercepts nothing.
	 */
	private OnTouchListener printTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
	
	/**
	 * Binds mCommodityInfo rows. The first branch serves orders, sales and returns, the second
	 * serves deliveries and debts. Both show name with specification, quantity, unit price and a
	 * computed small sum.
	 */
	private class ReceiptDetailAdapter extends BaseAdapter {

		public int getCount() {
			return mCommodityInfo.size();
		}

		public Object getItem(int position) {
			return mCommodityInfo.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The usual holder pattern: a new row is inflated once and its child views are cached
			// in the tag, and recycled rows reuse that cache.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(CarAccountDetailActivity.this);
				convertView = inflater.inflate(
						R.layout.common_4_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_1);
				holder.mGiftImageView = (ImageView) convertView
						.findViewById(R.id.image_four_line_item);
				holder.mTextView2 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_2);
				holder.mTextView3 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_3);
				holder.mTextView4 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_4);
				holder.mTextView5 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_5);
				holder.mTextView9 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_9);
				holder.mTextView10 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_10);
				holder.mTextView11 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_11);
				holder.mTextView12 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_12);
				holder.mLayoutFourLine = convertView
						.findViewById(R.id.linearlayout_four_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContentValues cv = (ContentValues) getItem(position);
			// The gift icon is hidden first because a recycled row may still show it from an
			// earlier position.
			holder.mGiftImageView.setVisibility(View.GONE);
			int commodityID = cv.getAsInteger("commdityid");
			String[] nameScale = CommodityDB.getInstance()
					.getCommodityNameScale(commodityID);
			String bigNum = cv.getAsString("bignum");
			String bigPrice = cv.getAsString("bigprice");
			String smallNum = cv.getAsString("smallnum");
			String smallPrice = cv.getAsString("smallprice");
			String batchStr = cv.getAsString("batch");
			String dateStr = cv.getAsString("date");
			int statu = 0;
			if (mType == 5 || mType == 6) {
				// Only debt rows carry "statu"; getAsInteger on any other row would return null
				// and fail to unbox into the int.
				statu = cv.getAsInteger("statu");
			}
			if (mType == 0 || mType == 1 || mType == 2 || mType == 4) {
				if (mType != 4) {
					int type = cv.getAsInteger("type");
					holder.mTextView1.setText(nameScale[0] + nameScale[1]);
					if (type == 1 || type == 2) {
						holder.mGiftImageView.setVisibility(View.VISIBLE);
						holder.mGiftImageView
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.imageview_gift_order));
					}

				} else {
					holder.mTextView1.setText(nameScale[0] + nameScale[1]);
				}

				int hasterm = CommodityDB.getInstance()
						.getCommodityDatailInfo(commodityID).getHasTerm();
				// Orders never show the batch and production-date line. Sales and returns show it
				// only for commodities whose hasTerm is non-zero.
				if (mType == 0 || mType == 2 || hasterm == 0) {
					holder.mLayoutFourLine.setVisibility(View.GONE);
				} else {
					holder.mLayoutFourLine.setVisibility(View.VISIBLE);
					holder.mTextView11.setText("批次号/生产日期:");
					holder.mTextView12.setText(batchStr + "/" + dateStr);
				}
				holder.mTextView2.setText(getResources().getString(
						R.string.number));
				holder.mTextView9.setText(getResources().getString(
						R.string.visit_singleprice_hint));
				String[] units = CommodityDB.getInstance()
						.getUnitsByCommodityID(commodityID);
				// A null price becomes "" so that the length checks below and the price label
				// work.
				if (bigPrice == null) {
					bigPrice = "";
				}
				long priceNumBig = GpsUtils.priceStrToLong(bigPrice);
				String totalPrice = "0.00";
				// With one unit only the big quantity and price are used. Otherwise an empty big
				// quantity shows the small unit alone, an empty small quantity the big unit alone,
				// and both present combine. For example 2 at 10.00 and 3 at 1.50 gives 24.50.
				if (units.length == 1) {
					holder.mTextView3.setText(bigNum + units[0]);
					holder.mTextView10.setText(bigPrice + "元/" + units[0]);
					long total = priceNumBig * GpsUtils.strToInt(bigNum);
					totalPrice = GpsUtils.longToPriceStr(total);
				} else {
					if (smallPrice == null) {
						smallPrice = "";
					}
					long priceNumSmall = GpsUtils.priceStrToLong(smallPrice);
					if (bigNum == null || bigNum.length() == 0) {
						holder.mTextView3.setText(smallNum + units[1]);
						long total = priceNumSmall
								* GpsUtils.strToInt(smallNum);
						totalPrice = GpsUtils.longToPriceStr(total);
					} else if (smallNum == null || smallNum.length() == 0) {
						holder.mTextView3.setText(bigNum + units[0]);
						long total = priceNumBig * GpsUtils.strToInt(bigNum);
						totalPrice = GpsUtils.longToPriceStr(total);
					} else {
						if (bigNum != null && smallNum != null) {
							holder.mTextView3.setText(bigNum + units[0]
									+ smallNum + units[1]);
							long total = GpsUtils.strToInt(bigNum)
									* priceNumBig
									+ GpsUtils.strToInt(smallNum)
									* priceNumSmall;
							totalPrice = GpsUtils.longToPriceStr(total);
						}
					}

					// The price label shows only the unit prices that are present. When both are
					// empty it still shows both unit suffixes with blank prices.
					if (bigPrice.length() == 0 && smallPrice.length() != 0) {
						holder.mTextView10.setText(smallPrice + "元/" + units[1]);
					} else if (smallPrice.length() == 0
							&& bigPrice.length() != 0) {
						holder.mTextView10.setText(bigPrice + "元/" + units[0]);
					} else {
						holder.mTextView10.setText(bigPrice + "元/" + units[0]
								+ smallPrice + "元/" + units[1]);
					}
				}

				holder.mTextView4.setText(getResources().getString(
						R.string.visit_small_sum));
				// Order and sale rows of type 1 or 2 are gifts and show 0.00; return rows always
				// show the computed sum.
				if (mType != 4) {
					int type = cv.getAsInteger("type");
					if (type == 1 || type == 2) {
						holder.mTextView5.setText("0.00" + "元");
					} else {
						holder.mTextView5.setText(totalPrice + "元");
					}
				} else {
					holder.mTextView5.setText(totalPrice + "元");
				}
			} else if (mType == 3 || mType == 5 || mType == 6) {
				holder.mTextView1.setText(nameScale[0] + nameScale[1]);
				holder.mTextView4.setText(getResources().getString(
						R.string.visit_small_sum));
				holder.mTextView2.setText(getResources().getString(
						R.string.number));
				holder.mTextView9.setText(getResources().getString(
						R.string.visit_singleprice_hint));
				int hasterm = CommodityDB.getInstance()
						.getCommodityDatailInfo(commodityID).getHasTerm();
				if (mType == 3) {
					// Delivery rows of type 1 are gifts and get the icon; their small sum is
					// forced to 0.00 further down.
					int type = cv.getAsInteger("type");
					if (type == 1) {
						holder.mTextView1.setText(nameScale[0] + nameScale[1]);
						holder.mGiftImageView.setVisibility(View.VISIBLE);
						holder.mGiftImageView
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.imageview_gift_order));
					}
					if (hasterm == 0) {
						holder.mLayoutFourLine.setVisibility(View.GONE);
					} else {
						holder.mLayoutFourLine.setVisibility(View.VISIBLE);
						holder.mTextView11.setText("批次号/生产日期:");
						holder.mTextView12.setText(batchStr + "/" + dateStr);
					}
					// This rewrites the batch text set just above, so a missing batch or date
					// shows an empty value. Whether the line is visible still follows hasTerm.
					if (batchStr != null && dateStr != null) {
						holder.mTextView11.setText("批次号/生产日期:");
						holder.mTextView12.setText(batchStr + "/" + dateStr);
					} else {
						holder.mTextView11.setText("批次号/生产日期:");
						holder.mTextView12.setText("");
					}
				} else {
					// Debt rows with statu 1 get the gift icon and a sum of 0.00, and debt rows
					// never show the batch line.
					if (statu == 1) {
						holder.mTextView1.setText(nameScale[0] + nameScale[1]);
						holder.mGiftImageView.setVisibility(View.VISIBLE);
						holder.mGiftImageView
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.imageview_gift_order));
					}
					holder.mLayoutFourLine.setVisibility(View.GONE);
				}

				String[] units = CommodityDB.getInstance()
						.getUnitsByCommodityID(commodityID);
				if (bigPrice == null) {
					bigPrice = "";
				}

				long priceNumBig = GpsUtils.priceStrToLong(bigPrice);

				String totalPrice = "0.00";
				if (units.length == 1) {
					holder.mTextView3.setText(bigNum + units[0]);
					holder.mTextView10.setText(bigPrice + "元/" + units[0]);
					long total = priceNumBig * GpsUtils.strToInt(bigNum);
					totalPrice = GpsUtils.longToPriceStr(total);
				} else {
					if (smallPrice == null) {
						smallPrice = "";
					}
					long priceNumSmall = GpsUtils.priceStrToLong(smallPrice);
					if (bigNum == null || bigNum.length() == 0) {
						holder.mTextView3.setText(smallNum + units[1]);
						long total = priceNumSmall
								* GpsUtils.strToInt(smallNum);
						totalPrice = GpsUtils.longToPriceStr(total);
					} else if (smallNum == null || smallNum.length() == 0) {
						holder.mTextView3.setText(bigNum + units[0]);
						long total = priceNumBig * GpsUtils.strToInt(bigNum);
						totalPrice = GpsUtils.longToPriceStr(total);
					} else {
						if (bigNum != null && smallNum != null) {
							holder.mTextView3.setText(bigNum + units[0]
									+ smallNum + units[1]);
							long total = GpsUtils.strToInt(bigNum)
									* priceNumBig
									+ GpsUtils.strToInt(smallNum)
									* priceNumSmall;
							totalPrice = GpsUtils.longToPriceStr(total);
						}
					}

					if (bigPrice.length() == 0 && smallPrice.length() != 0) {
						holder.mTextView10.setText(smallPrice + "元/" + units[1]);
					} else if (smallPrice.length() == 0
							&& bigPrice.length() != 0) {
						holder.mTextView10.setText(bigPrice + "元/" + units[0]);
					} else {
						holder.mTextView10.setText(bigPrice + "元/" + units[0]
								+ smallPrice + "元/" + units[1]);
					}
				}
				// The sum is forced to 0.00 for delivery gifts and debt rows with statu 1; every
				// other row shows the computed total.
				if (mType == 3 && cv.getAsInteger("type") == 1) {
					holder.mTextView5.setText("0.00" + "元");
				} else {
					if ((mType == 5 || mType == 6) && statu == 1) {
						holder.mTextView5.setText("0.00" + "元");
					} else {
						holder.mTextView5.setText(totalPrice + "元");
					}
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView mTextView1;
			ImageView mGiftImageView;
			TextView mTextView2;
			TextView mTextView3;
			TextView mTextView4;
			TextView mTextView5;
			TextView mTextView9;
			TextView mTextView10;
			TextView mTextView11;
			TextView mTextView12;
			View mLayoutFourLine;
		}
	}

	/**
	 * Checks that the offset still fits after this visit's discount changes. The text is captured
	 * in onTextChanged, which the platform calls before afterTextChanged.
	 */
	private TextWatcher thisFavourListener = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String value = temp.toString();
			if (mIsConfirm == 0) {
				long thisFavourMoney = GpsUtils.priceStrToLong(value);
				long killMoney = GpsUtils.priceStrToLong(mKillEdit.getText().toString());
				long payMoney = GpsUtils.priceStrToLong(advanceReceivedTxt.getText().toString());
				long realMoney = GpsUtils.priceStrToLong(actualReceivedTxt.getText().toString());
				// The offset must not exceed owed − receipt − this discount. For example owed
				// 140.00, receipt 100.00 and a discount of 30.00 leave 10.00, so an offset of
				// 20.00 clears the discount field. The rule is applied for every bill kind.
				if (killMoney > (realMoney - payMoney - thisFavourMoney)) {
					mThisFavourEdit.setText("");
					String proStr = "预收冲抵不能大于欠款金额减去本次收款和本次优惠金额, 请重新输入";
					new WarningView().toast(CarAccountDetailActivity.this,
							proStr);
				}
			}
		}
	};

	/**
	 * Validates the offset against two caps and then refreshes the balance display. Each
	 * setText("") here runs this watcher again with the emptied text.
	 */
	private TextWatcher killListener = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String value = temp.toString();
			if (mIsConfirm == 0) {
				long killMoney = GpsUtils.priceStrToLong(value);
				long payMoney = GpsUtils.priceStrToLong(advanceReceivedTxt.getText()
						.toString());
				long realMoney = GpsUtils.priceStrToLong(actualReceivedTxt.getText()
						.toString());
				long thisfavourMoney = GpsUtils.priceStrToLong(mThisFavourEdit.getText()
						.toString());
				String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(
						mVisitId,
						mShopId);
				long balanceMoney = GpsUtils.priceStrToLong(balance);
				// The balance cap adds back the offset this same bill already saved. For example a
				// balance of 20.00 and a saved offset of 5.00 allow up to 25.00.
				if (mType == 1) {
					ArrayList<String> strList = VisitOtherDB.getInstance().getMoneyInfo(
							mVisitId,
							VisitOtherType.SALEMONEYSTR.ordinal(),
							null);
					if (strList != null && strList.size() > 3) {
						balanceMoney += GpsUtils.priceStrToLong(strList.get(3));
					}
				} else if (mType == 3) {
					ArrayList<String> strList = VisitOtherDB.getInstance().getMoneyInfo(
							mVisitId,
							VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal(),
							String.valueOf(mOrderId));
					if (strList != null && strList.size() > 5) {
						balanceMoney += GpsUtils.priceStrToLong(strList.get(5));
					}
				} else if (mType == 4) {
					ArrayList<String> strList = VisitOtherDB.getInstance().getMoneyInfo(
							mVisitId,
							VisitOtherType.RETURNMONEYSTR.ordinal(),
							null);
					if (strList != null && strList.size() > 3) {
						balanceMoney += GpsUtils.priceStrToLong(strList.get(3));
					}
				} else if (mType == 5 || mType == 6) {
					ArrayList<String> strList = VisitOtherDB.getInstance().getMoneyInfo(
							mVisitId,
							VisitOtherType.DEBTMONEYSTR.ordinal(),
							String.valueOf(mOrderId));
					if (strList != null && strList.size() > 9) {
						balanceMoney += GpsUtils.priceStrToLong(strList.get(9));
					}
				}
				// Return bills skip the balance cap, since for them the field is the amount moved
				// into the prepayment.
				if (mIsConfirm != 1 && mType != 4
						&& killMoney > balanceMoney) {
					mKillEdit.setText("");
					String proStr = "预收冲抵不能大预收余额, 请重新输入";
					new WarningView().toast(CarAccountDetailActivity.this,
							proStr);
					return;
				}

				// Debt bills limit the offset to owed − receipt − this discount. The other kinds
				// limit it to actual − receipt, for example 100.00 − 70.00 allows at most 30.00.
				if (mType == 5 || mType == 6) {
					if (killMoney > (realMoney - payMoney - thisfavourMoney)) {
						mKillEdit.setText("");
						String proStr = "预收冲抵不能大于欠款金额减去本次收款和本次优惠金额, 请重新输入";
						new WarningView().toast(CarAccountDetailActivity.this,
								proStr);
						return;
					}
				} else {
					if (killMoney > (realMoney - payMoney)) {
						mKillEdit.setText("");
						String proStr = "预收冲抵不能大于实收减去本次收款, 请重新输入";
						if (mType == 4) {
							proStr = "转预收不能大于实退减去本次退款, 请重新输入";
						}
						new WarningView().toast(CarAccountDetailActivity.this,
								proStr);
						return;
					}
				}

				// Once the offset passes both caps, the balance is read again and shown in
				// mPreEdit.
				balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(
						mVisitId,
						mShopId);
				mPreEdit.setText(balance);
			}
		}
	};

	/**
	 * Checks this visit's receipt against the amount it may not exceed, then rechecks the offset
	 * that depends on it.
	 */
	private TextWatcher advanceReceivedListener = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mIsConfirm == 0) {
				String thisreceived_Money =temp.toString();
				String actualreceived_Money;
				// Orders keep their receivable in favourableTxt, not in the actual field, so that
				// is the limit for type 2.
				if (mType == 2) {
					actualreceived_Money = favourableTxt.getText().toString();
				} else {
					actualreceived_Money = actualReceivedTxt.getText().toString();
				}
				long actualReceivedMoney = GpsUtils.priceStrToLong(actualreceived_Money);
				long thisReceivedMoney;
				// Text containing '-' drops its first character and negates the rest. For example
				// "-5.00" becomes the negative of priceStrToLong("5.00"), and "-" alone becomes 0
				// minus priceStrToLong("").
				if (thisreceived_Money.contains("-")) {
					String tmpThisReceive = "";
					if (thisreceived_Money.toString().length() > 1) {
						tmpThisReceive = thisreceived_Money.substring(1);
					}
					thisReceivedMoney = 0 - GpsUtils.priceStrToLong(tmpThisReceive);
				} else {
					thisReceivedMoney = GpsUtils.priceStrToLong(thisreceived_Money);
				}
				String proStr = "本次收款金额不能大于实收金额, 请重新输入";
				// A receipt above the limit is cleared, and the toast wording is chosen for
				// refunds, for debts, or for the default receipt case.
				if (thisReceivedMoney > actualReceivedMoney) {
					advanceReceivedTxt.setText("");
					if (mType == 4) {
						proStr = "本次退款金额不能大于实退金额, 请重新输入";
					} else if (mType == 5 || mType == 6) {
						proStr = "本次收款金额不能大于欠款金额, 请重新输入";
					}
					new WarningView().toast(CarAccountDetailActivity.this,
							proStr);
				} else {
					long killMoney = GpsUtils.priceStrToLong(mKillEdit.getText().toString());
					long thisfavourMoney = GpsUtils.priceStrToLong(mThisFavourEdit.getText()
							.toString());
					if (mType == 5 || mType == 6) {
						// For debt bills a receipt that leaves too little room clears both this
						// discount and the offset, not the receipt itself.
						if (killMoney > (actualReceivedMoney - thisReceivedMoney - thisfavourMoney)) {
							mThisFavourEdit.setText("");
							mKillEdit.setText("");
							proStr = "预收冲抵不能大于欠款金额减去本次收款和本次优惠金额, 请重新输入";

							new WarningView().toast(
									CarAccountDetailActivity.this, proStr);
						}
					} else {
						if (killMoney > (actualReceivedMoney - thisReceivedMoney)) {
							mKillEdit.setText("");
							if (mType == 4) {
								proStr = "预收冲抵不能大于实退减去本次退款, 请重新输入";
							} else {
								proStr = "预收冲抵不能大于实收减去本次收款, 请重新输入";
							}
							new WarningView().toast(
									CarAccountDetailActivity.this, proStr);
						}
					}
				}
			}
		}
	};

	/**
	 * Keeps the actual amount within the total and keeps the discount display equal to total minus
	 * actual. Prepayment bills are left alone.
	 */
	private TextWatcher actualReceivedListener = new TextWatcher() {
		private CharSequence temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mIsConfirm != 0)
				return;
			String value = temp.toString();
			String totalMoney = totalMoneyTxt.getText().toString();
			if (mType != 7) {
				String thisReceivedMoney = advanceReceivedTxt.getText().toString();
				long favourable = GpsUtils.priceStrToLong(totalMoney)
						- GpsUtils.priceStrToLong(value);
				String favourableMoney = GpsUtils.longToPriceStr(favourable);
				// An actual amount above the total is reset to the total. That setText runs this
				// watcher again, which then gives a discount of 0.00.
				if (favourable < 0) {
					actualReceivedTxt.setText(totalMoney);
					new WarningView().toast(CarAccountDetailActivity.this,
							"实际金额不能大于合计金额, 请重新输入");
				} else {
					// A receipt above the total is cleared only for sales and deliveries, but the
					// toast is shown for any bill kind. In that case the discount display is not
					// updated.
					if (GpsUtils.priceStrToLong(thisReceivedMoney) > GpsUtils
							.priceStrToLong(totalMoney)) {
						if (mType == 1) {
							advanceReceivedTxt.setText("");
						} else if (mType == 3) {
							advanceReceivedTxt.setText("");
						}
						new WarningView().toast(CarAccountDetailActivity.this,
								"本次收款金额不能大于合计金额, 请重新输入");
					} else {
						// Orders use favourableTxt for the receivable, so the discount is not
						// written there.
						if (mType != 2) {
							favourableTxt.setText(favourableMoney);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a number popup that is still showing before the activity goes away, then drops
		// the reference.
		if (mYxPopupWindow != null && mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
		}
		mYxPopupWindow = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first closes an open number popup and consumes the key. Only when no popup is
		// showing does it go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mYxPopupWindow != null
				&& mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
			mYxPopupWindow = null;
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate and onStart, so the views were already built from the
		// intent. These values only reach later calls such as saveData and the watchers. mOwnType
		// is not among the saved keys.
		super.onRestoreInstanceState(savedInstanceState);
		mShopId = savedInstanceState.getInt("mShopId");
		mVisitId = savedInstanceState.getString("mVisitId");
		mOrderNo = savedInstanceState.getString("mOrderNo");
		mDate = savedInstanceState.getString("mDate");
		mType = savedInstanceState.getInt("mReceiptType");
		mOrderId = savedInstanceState.getInt("mOrderId");
		mIsConfirm = savedInstanceState.getInt("mIsConfirm");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys must match the ones onRestoreInstanceState reads; mType is stored under
		// "mReceiptType".
		super.onSaveInstanceState(outState);
		outState.putInt("mShopId", mShopId);
		outState.putInt("mReceiptType", mType);
		outState.putInt("mOrderId", mOrderId);
		outState.putInt("mIsConfirm", mIsConfirm);
		outState.putString("mVisitId", mVisitId);
		outState.putString("mOrderNo", mOrderNo);
		outState.putString("mDate", mDate);
	}

}
