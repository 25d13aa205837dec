/*
 * Shows the collection summary for one shop visit on a horizontal screen: a table of the ordered,
 * sold or returned goods with gift rows, the money fields, and the captured signature. The screen
 * has four kinds, 0 to 3, which the print headers label order, sale, return order and pre-order.
 * onCreate reads the intent extras, builds the views and bottom buttons, then fills the table from
 * AdviceOrderDB or BackCommodityDB. The same table content and amounts feed the print text and the
 * delete flow. Edits to the money boxes are checked and saved at once into VisitOtherDB as one
 * semicolon-joined string. onResume reloads the signature, the rows and that saved string, so
 * changes made in the signature, promotion or remark screens appear on return. After a signature
 * exists, the confirm flag is set to 1; every watcher and the long-press delete then stop changing
 * data.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.printbill.PrintBillUtilDB;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.crm.visit.BackCommodityDB;
import com.zenvotec.crm.visit.OrderRemarkActivity;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.crm.visit.promotioncase.PromotionPolicyListActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CarCollectHorizontalActivity extends UniversalUIActivity {

    private TableView mTableView;
    private ImageView mImageView;
    private TextView mTextView;
    private Bitmap mBitmap;
    /**
     * Screen kind from the "Type" extra: 0 order, 1 sale, 2 return, 3 pre-order, going by the bill
     * names in getPrintStrHead; nearly every branch in this class switches on it.
     */
    private int mType = 0;
    private int mNeedPrint;
    private int mNeedSign;
    private int mNeedCalculate; // 是否需要计算
    private int mNeedRemark; // 是否需要添加备注
    private boolean mIsFinish = false;
    protected boolean mHaSigned = false;
    private boolean mIsHasTerm; // 是否需要显示生产日期
    private int mShopId;
    /**
     * Amount due, parsed from mTotalNumStr each time the table is refilled; the money watchers
     * compare what the user types against it.
     */
    private long mTotalMoney = 0;
    private String mTotalNumStr = "";
    private int mSignatureId;
    /**
     * Display rows for the TableView. It is created at the end of initControlView, so it is null
     * until then and is nulled again in onDestroy.
     */
    private ArrayList<ArrayList<String>> mTableData;
    /**
     * Source records behind the table rows, filled in the same order as mTableData, so a row index
     * from the long-press listener picks the matching ContentValues here.
     */
    private List<ContentValues> mContentValues = new ArrayList<ContentValues>();
    /**
     * VisitOtherDB record kind that holds this screen's money string and confirm flag; initPara
     * chooses it from mType.
     */
    private int mVisitOtherType;
    private Button mBottomButton;
    /**
     * Key of the signature photo for this shop, visit, step and screen kind; PhotoMsgDB looks the
     * photo id up with it.
     */
    private PicSumInfo mPicSumInfo = new PicSumInfo();
    private EditText mNeedEdit, mRealEdit, mDiscountEdit, mPayEdit, mPreEdit,
            mKillEdit;
    private TextView mNeedText, mRealText, mDiscountText, mPayText, mPreText,
            mKillText;
    private int mStepId;
    /**
     * Confirm flag read from VisitOtherDB; 1 means the bill is locked, so the watchers stop
     * saving, the money checks are skipped and rows can't be deleted.
     */
    private int mIsConfirm;
    private Button mDateButton;
    /**
     * Set once a row is deleted and sent back to the caller in the "IsDelete" result extra.
     */
    private boolean mIsDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initPara must run first because the layout, the button set and the table columns all
        // depend on mType and the flags it reads.
        initPara(); // 初始化参数
        initLayoutAndTitle(R.layout.visit_collect_carsale_horizontal_activity,
                getResources().getString(R.string.visit_sum), getResources()
                        .getString(R.string.screen_portrait),
                new YXOnClickListener() {

                    @Override
                    public void onNewClick(View v) {
                        // Left title button closes with portrait = 0, so the caller keeps this
                        // horizontal layout.
                        setResultData(0);
                        finish();
                    }
                }, new YXOnClickListener() {

                    @Override
                    public void onNewClick(View v) {
                        // Right title button stores portrait as the preferred screen: the order
                        // setting for kinds 0, 1 and 3, the back-commodity setting for kind 2;
                        // then it returns portrait = 1.
                        if (mType == 0
                                || mType == 1
                                || mType == 3)
                            PrefsSys.setScreenOrder(Config.ScreenType.SCREEN_PORTRAIT
                                    .ordinal());
                        else if (mType == 2) {
                            PrefsSys.setScreenBackCommodity(Config.ScreenType.SCREEN_PORTRAIT
                                    .ordinal());
                        }
                        setResultData(1);
                        finish();
                    }
                });
        // Order matters: initControlView creates mTableView and mTableData, which initTableData
        // then fills, and initBottomButtonView assigns mBottomButton, which onResume later
        // relabels.
        initControlView(); // 初始化界面控件
        initBottomButtonView();
        initTableData();
    }

    // 初始化参数
    private void initPara() {
        // Every extra falls back to 0 when absent, so a missing "Type" opens an order screen with
        // no print, sign, calculate or remark buttons.
        mType = getIntent().getIntExtra("Type", 0);
        mShopId = getIntent().getIntExtra("ShopId", 0);
        mNeedPrint = getIntent().getIntExtra("NeedPrint", 0);
        mNeedSign = getIntent().getIntExtra("NeedSign", 0);
        mNeedCalculate = getIntent().getIntExtra("NeedCalculate", 0);
        mStepId = getIntent().getIntExtra("StepId", 0);

        // When promotion calculation is on, the count of fixed policies for this shop is stored so
        // the calculate button can show it as "(n)".
        if (mNeedCalculate == 1) {
            ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
            int count = PromotionCalculateUtils.getFixedPolicyList(
                    promotionCaseList, mShopId);
            PrefsSys.setLocalPromotionCaseCount(count);
        }

        // These fields make the signature key; SignatureActivity gets the same shop, picture type,
        // objId and step id, so the photo it saves is found here later.
        mPicSumInfo.setEventFlag(mShopId);
        mPicSumInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
        mPicSumInfo.setVisitId(PrefsSys.getVisitId());
        mPicSumInfo.setStepId(mStepId);
        mPicSumInfo.setOtherItem("");
        // Only kinds 0 and 3 get the remark button; an mType outside 0..3 leaves objId and
        // mVisitOtherType unset.
        if (mType == 0) {
            mNeedRemark = 1;
            mPicSumInfo.setObjId(VisitOtherDB.VisitOtherType.ORDERMONEYSTR
                    .ordinal());
            mVisitOtherType = VisitOtherDB.VisitOtherType.ORDERMONEYSTR
                    .ordinal();
        } else if (mType == 1) {
            mPicSumInfo.setObjId(VisitOtherDB.VisitOtherType.SALEMONEYSTR
                    .ordinal());
            mVisitOtherType = VisitOtherDB.VisitOtherType.SALEMONEYSTR
                    .ordinal();
        } else if (mType == 2) {
            mPicSumInfo
                    .setObjId(VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal());
            mVisitOtherType = VisitOtherDB.VisitOtherType.RETURNMONEYSTR.ordinal();
        } else if (mType == 3) {
            mNeedRemark = 1;
            mPicSumInfo.setObjId(VisitOtherDB.VisitOtherType.ADVANCEORDERSTR
                    .ordinal());
            mVisitOtherType = VisitOtherDB.VisitOtherType.ADVANCEORDERSTR
                    .ordinal();
        }
    }

    // 初始化数据
    private void initTableData() {
        // 表格数据
        int[] columnwidth = new int[0];
        String[] title = new String[0];
        if (mType == 0
                || mType == 3) {
            // Four columns at 3/9, 2/9 and 2/9 of the width, with the last taking what is left so
            // integer rounding never leaves a gap: width 1000 gives 333, 222, 222 and 1000-333-444
            // = 223.
            columnwidth = new int[] {HardWare.getScreenHorizWidth() / 3,
                    HardWare.getScreenHorizWidth() * 2 / 9,
                    HardWare.getScreenHorizWidth() * 2 / 9,
                    HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 3
                            - HardWare.getScreenHorizWidth() * 2 / 9 * 2}; // 表头的宽度
            title = new String[] {"产品名称", "数量", "单价", "小计"};
        } else if (mType == 1) {
            mIsHasTerm = AdviceOrderDB.getInstance().isHasTerm();
            if (mIsHasTerm) {
                // Six columns when batch numbers and dates are tracked: 1/4, 1/6, 1/6, 1/12, 1/6
                // and the remainder. Width 900 gives 225, 150, 150, 75, 150 and 900-225-75-450 =
                // 150.
                columnwidth = new int[] {HardWare.getScreenHorizWidth() / 4,
                        HardWare.getScreenHorizWidth() * 1 / 6,
                        HardWare.getScreenHorizWidth() * 1 / 6,
                        HardWare.getScreenHorizWidth() * 1 / 12,
                        HardWare.getScreenHorizWidth() * 1 / 6,
                        HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 4
                                - HardWare.getScreenHorizWidth() * 1 / 12
                                - HardWare.getScreenHorizWidth() * 1 / 6 * 3}; // 表头的宽度
                title = new String[] {"产品名称", "批次号", "生产日期", "数量", "单价",
                        "总金额"};
            } else {
                columnwidth = new int[] {HardWare.getScreenHorizWidth() / 3,
                        HardWare.getScreenHorizWidth() * 2 / 9,
                        HardWare.getScreenHorizWidth() * 2 / 9,
                        HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 3
                                - HardWare.getScreenHorizWidth() * 2 / 9 * 2}; // 表头的宽度
                title = new String[] {"产品名称", "数量", "单价", "总金额"};
            }

        } else if (mType == 2) {
            mIsHasTerm = BackCommodityDB.getInstance().isHasTerm();
            if (mIsHasTerm) {
                columnwidth = new int[] {HardWare.getScreenHorizWidth() / 4,
                        HardWare.getScreenHorizWidth() * 1 / 6,
                        HardWare.getScreenHorizWidth() * 1 / 6,
                        HardWare.getScreenHorizWidth() * 1 / 12,
                        HardWare.getScreenHorizWidth() * 1 / 6,
                        HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 4
                                - HardWare.getScreenHorizWidth() * 1 / 12
                                - HardWare.getScreenHorizWidth() * 1 / 6 * 3}; // 表头的宽度
                title = new String[] {"产品名称", "批次号", "生产日期", "数量", "零售价",
                        "退货原因"};
            } else {
                // Return rows without terms use four quarter columns, the last again taking the
                // remainder: width 1001 gives 250, 250, 250 and 1001-750 = 251.
                columnwidth = new int[] {HardWare.getScreenHorizWidth() / 4,
                        HardWare.getScreenHorizWidth() * 1 / 4,
                        HardWare.getScreenHorizWidth() * 1 / 4,
                        HardWare.getScreenHorizWidth() - HardWare.getScreenHorizWidth() / 4 * 3}; // 表头的宽度
                title = new String[] {"产品名称", "数量", "零售价", "退货原因"};
            }
        }
        // Widths and titles are set before the rows are added and the list is built; kind 3 shares
        // the order layout of kind 0.
        mTableView.setColumeWidth(columnwidth);
        mTableView.setTitle(title);
        addStockTableData();

        // 建立表格
        mTableView.buildListView();
    }

    /** 预订单 (screen type 3) keeps its rows, cases and money under type 2. */
    private int storedType() {
        return mType == 3 ? 2 : mType;
    }

    // 根据类型，填充表格数据
    private void addStockTableData() {
        // Both lists are cleared and refilled together, so they stay in step row for row; this
        // runs on create, on resume and after each delete.
        mTableData.clear();
        mContentValues.clear();
        if (mType == 0
                || mType == 1) {
            // The fill call returns the total as a price string, which becomes mTotalNumStr and,
            // parsed, mTotalMoney; gift rows are added after the goods rows.
            mTotalNumStr = AdviceOrderDB.getInstance().fillCheckStoreData(
                    mContentValues, mTableData, mType);
            Log.v("应收：", mTotalNumStr);
            mTotalMoney = GpsUtils.priceStrToLong(mTotalNumStr);
            AdviceOrderDB.getInstance().carSalesMoneyCount(mType);
            // 填充赠品订单
            PromotionCalculatedDB.getInstance().fillGiftOrderData(
                    mContentValues, mTableData, mType);
        } else if (mType == 2) {
            // Returns read from the back-commodity table, passing the term flag so batch and date
            // columns match the headers chosen in initTableData.
            mTotalNumStr = BackCommodityDB.getInstance().fillCheckStoreData(
                    mContentValues, mTableData, mIsHasTerm);
            Log.v("应退：", mTotalNumStr);
            mTotalMoney = GpsUtils.priceStrToLong(mTotalNumStr);
            BackCommodityDB.getInstance().refreshTotalMoney();
            // 填充赠品订单
            PromotionCalculatedDB.getInstance().fillGiftOrderData(
                    mContentValues, mTableData, mType);
        } else if (mType == 3) {
            // Pre-order rows, money count and gifts are all read under stored kind 2, the same
            // mapping storedType gives.
            mTotalNumStr = AdviceOrderDB.getInstance().fillCheckStoreData(
                    mContentValues, mTableData, 2);
            Log.v("应收：", mTotalNumStr);
            mTotalMoney = GpsUtils.priceStrToLong(mTotalNumStr);
            AdviceOrderDB.getInstance().carSalesMoneyCount(2);
            // 填充赠品订单
            PromotionCalculatedDB.getInstance().fillGiftOrderData(
                    mContentValues, mTableData, 2);
        }
        // The refilled list goes to the table here; callers redraw it themselves with
        // refreshTableView.
        mTableView.setDatasArray(mTableData);
    }

    // 初始化界面控件
    private void initControlView() {
        mTableView = (TableView) findViewById(R.id.table_collect);

        mImageView = (ImageView) findViewById(R.id.imageview_signature_horizental);
        mTextView = (TextView) findViewById(R.id.textview_signature_horizental);
        // A photo id of 0 means no signature yet, so the signature label and image stay hidden.
        mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
        if (mSignatureId == 0) {
            mTextView.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
            mImageView.setImageBitmap(mBitmap);
        }
        View layoutZero = findViewById(R.id.layout_zero);
        View layoutThis = findViewById(R.id.layout_this);
        View layoutPre = findViewById(R.id.layout_prestore);
        View layoutKill = findViewById(R.id.layout_kill);
        mNeedEdit = (EditText) findViewById(R.id.edit_need_money);
        mRealEdit = (EditText) findViewById(R.id.edit_real_money);
        mDiscountEdit = (EditText) findViewById(R.id.edit_discount_money);
        mPayEdit = (EditText) findViewById(R.id.edit_this_money);
        mPreEdit = (EditText) findViewById(R.id.edit_pre_money);
        mKillEdit = (EditText) findViewById(R.id.edit_kill_money);
        mNeedText = (TextView) findViewById(R.id.text_need);
        mRealText = (TextView) findViewById(R.id.text_real);
        mDiscountText = (TextView) findViewById(R.id.text_zero);
        mPayText = (TextView) findViewById(R.id.text_this);
        mPreText = (TextView) findViewById(R.id.prestore_zero);
        mKillText = (TextView) findViewById(R.id.text_prestore);
        // The confirm state is read before the per-kind setup so a bill already confirmed opens
        // read-only.
        mIsConfirm = VisitOtherDB.getInstance().getOtherSingleStatus(
                PrefsSys.getVisitId(), mVisitOtherType, null);
        // Orders and pre-orders show only the due amount and one collected field; the discount,
        // payment, balance and offset rows are hidden.
        if (mType == 0
                || mType == 3) {
            mNeedText.setText("应收:");
            mRealText.setText("本次收款:");
            layoutZero.setVisibility(View.GONE);
            layoutThis.setVisibility(View.GONE);
            layoutPre.setVisibility(View.GONE);
            layoutKill.setVisibility(View.GONE);

            if (mIsConfirm == 1) {
                mRealEdit.setEnabled(false);
                mTableView.setEnabled(false);
            }
        } else if (mType == 1) {
            layoutZero.setVisibility(View.VISIBLE);
            layoutThis.setVisibility(View.VISIBLE);
            layoutPre.setVisibility(View.VISIBLE);
            layoutKill.setVisibility(View.VISIBLE);
            mNeedText.setText("应收:");
            mRealText.setText("实收:");
            if (mIsConfirm == 1) {
                mRealEdit.setEnabled(false);
                mPayEdit.setEnabled(false);
                mKillEdit.setEnabled(false);
                mTableView.setEnabled(false);
            }
        } else if (mType == 2) {
            layoutZero.setVisibility(View.VISIBLE);
            layoutThis.setVisibility(View.VISIBLE);
            layoutPre.setVisibility(View.VISIBLE);
            layoutKill.setVisibility(View.VISIBLE);
            mNeedText.setText("应退:");
            mRealText.setText("实退:");
            mDiscountText.setText("抹零:");
            mPayText.setText("本次退款:");
            mPreText.setTag("预收余额:");
            mKillText.setText("转预收:");
            if (mIsConfirm == 1) {
                mRealEdit.setEnabled(false);
                mPayEdit.setEnabled(false);
                mKillEdit.setEnabled(false);
                mTableView.setEnabled(false);
            }
        }

        // Created only now, after the views exist; initTableData, which clears this list, must
        // come after this method.
        mTableData = new ArrayList<ArrayList<String>>();

        // Long press on a row opens the delete prompt; text watchers are attached last, after the
        // labels are set.
        mTableView.setItemLongClickListener(delectDataListener);
        setEditListener();
    }

    private void setEditListener() {
        mRealEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Validates the real-amount box and saves the money string on every change, including
        // changes made by setText in setTotalTextView.
        mRealEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // onTextChanged keeps the text so afterTextChanged can read it.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = temp.toString();
                long realMoney = GpsUtils.priceStrToLong(value);
                // Discount is due minus collected: due 100.00 and collected 95.00 puts 5.00 in the
                // discount box.
                long discount = mTotalMoney - realMoney;
                // For orders, pre-orders and returns, an amount above the due total is cleared;
                // for sales the box is reset to the due amount instead. Each setText runs this
                // watcher again with the new text.
                if (mIsConfirm != 1 && (mType == 0 || mType == 3)
                        && realMoney > mTotalMoney) {
                    mRealEdit.setText("");
                    new WarningView().toast(
                            CarCollectHorizontalActivity.this, "本次收款金额不能大于应收金额, 请重新输入");
                } else if (mIsConfirm != 1 && mType == 1 && discount < 0) {
                    mRealEdit.setText(mNeedEdit.getText().toString());
                    new WarningView().toast(
                            CarCollectHorizontalActivity.this, "实际金额不能大于应收金额, 请重新输入");
                } else if (mIsConfirm != 1 && mType == 2
                        && realMoney > mTotalMoney) {
                    mRealEdit.setText("");
                    new WarningView().toast(
                            CarCollectHorizontalActivity.this, "实退金额不能大于应退金额, 请重新输入");
                } else {
                    // This branch is also reached when the bill is confirmed, so the discount box
                    // keeps following the displayed amounts.
                    mDiscountEdit
                            .setText(GpsUtils.longToPriceStr(discount));
                    if (mIsConfirm != 1) {
                        // The saved string is "due;real" for kinds 0 and 3 and "due;real;pay;kill"
                        // otherwise; setTotalTextView splits it back by position.
                        StringBuilder sb = new StringBuilder(
                                GpsUtils.longToPriceStr(mTotalMoney));
                        sb.append(";");
                        sb.append(value);
                        if (mType != 0 && mType != 3) {
                            sb.append(";");
                            sb.append(mPayEdit.getText().toString());
                            sb.append(";");
                            sb.append(mKillEdit.getText().toString());
                        }
                        VisitOtherDB.getInstance().setOtherSingleContent(
                                PrefsSys.getVisitId(), mVisitOtherType,
                                sb.toString(), mIsConfirm, null);
                    }
                }
            }
        });

        // Payment must not exceed the real amount, and the offset already entered must fit in real
        // minus payment; failing either clears the box.
        mPayEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = temp.toString();
                if (mIsConfirm != 1) {
                    String moneyStr = GpsUtils.longToPriceStr(mTotalMoney);
                    long payMoney = GpsUtils.priceStrToLong(value);
                    long realMoney = GpsUtils.priceStrToLong(mRealEdit
                            .getText().toString());
                    // Example: real 80.00 and payment 90.00 fails. With payment 50.00 and offset
                    // 40.00 the second check fails, since 40.00 > 80.00-50.00.
                    if (payMoney > realMoney) {
                        mPayEdit.setText("");
                        if (mType == 1) {
                            new WarningView().toast(
                                    CarCollectHorizontalActivity.this,
                                    "本次收款金额不能大于实收金额, 请重新输入");
                            return;
                        } else if (mType == 2) {
                            new WarningView().toast(
                                    CarCollectHorizontalActivity.this,
                                    "本次退款金额不能大于实退金额, 请重新输入");
                            return;
                        }
                    }

                    long killMoney = GpsUtils.priceStrToLong(mKillEdit
                            .getText().toString());
                    if (killMoney > (realMoney - payMoney)) {
                        mPayEdit.setText("");
                        if (mType == 1) {
                            new WarningView().toast(
                                    CarCollectHorizontalActivity.this,
                                    "预收冲抵不能大于实收减去本次收款, 请重新输入");
                            return;
                        } else if (mType == 2) {
                            new WarningView().toast(
                                    CarCollectHorizontalActivity.this,
                                    "转预收不能大于实退金额减去本次退款, 请重新输入");
                            return;
                        }
                    }

                    // Saves all four fields in the same order the real-amount watcher uses, so
                    // later reads find payment at position 2 and offset at position 3.
                    moneyStr += ";"
                            + mRealEdit.getText().toString();
                    moneyStr += ";" + value;
                    moneyStr += ";"
                            + mKillEdit.getText().toString();
                    VisitOtherDB.getInstance().setOtherSingleContent(
                            PrefsSys.getVisitId(), mVisitOtherType, moneyStr,
                            mIsConfirm, null);
                }
            }
        });

        // Checks the offset box against the prepaid balance for sales and against real minus
        // payment for both kinds, saves the string, then shows the new balance.
        mKillEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = temp.toString();
                if (mIsConfirm != 1) {
                    String moneyStr = GpsUtils.longToPriceStr(mTotalMoney);
                    long killMoney = GpsUtils.priceStrToLong(value);
                    long payMoney = GpsUtils.priceStrToLong(mPayEdit.getText()
                            .toString());
                    long realMoney = GpsUtils.priceStrToLong(mRealEdit
                            .getText().toString());
                    // Balance for this visit and shop as a price string, parsed for the limit
                    // check.
                    String balance = VisitOtherDB.getInstance()
                            .getVisitedBalanceMoney(PrefsSys.getVisitId(),
                                    mShopId);
                    long balanceMoney = GpsUtils.priceStrToLong(balance);
                    // The offset already saved in the fourth field is added to the limit: a
                    // balance of 50.00 with 20.00 already saved allows up to 70.00.
                    ArrayList<String> strList = VisitOtherDB.getInstance()
                            .getMoneyInfo(PrefsSys.getVisitId(),
                                    mVisitOtherType, null);
                    if(strList != null && strList.size() > 3)
                        balanceMoney += GpsUtils.priceStrToLong(strList.get(3));
                    // Only sales are capped by the prepaid balance; returns skip straight to the
                    // real-minus-payment check.
                    if (mType == 1
                            && killMoney > balanceMoney) {
                        mKillEdit.setText("");
                        new WarningView().toast(
                                CarCollectHorizontalActivity.this,
                                "预收冲抵不能大于预收余额, 请重新输入");
                        return;
                    }

                    if (killMoney > (realMoney - payMoney)) {
                        mKillEdit.setText("");

                        if (mType == 1) {
                            new WarningView().toast(
                                    CarCollectHorizontalActivity.this,
                                    "预收冲抵不能大于实收减去本次收款, 请重新输入");
                            return;
                        } else if (mType == 2) {
                            new WarningView().toast(
                                    CarCollectHorizontalActivity.this,
                                    "转预收不能大于实退金额减去本次退款, 请重新输入");
                            return;
                        }
                    }

                    // The offset is written in the fourth place, after real and payment, keeping
                    // the shared field order.
                    moneyStr += ";"
                            + mRealEdit.getText().toString();
                    moneyStr += ";" + mPayEdit.getText().toString();
                    moneyStr += ";" + value;
                    VisitOtherDB.getInstance().setOtherSingleContent(
                            PrefsSys.getVisitId(), mVisitOtherType, moneyStr,
                            mIsConfirm, null);

                    // 重新更新预收余额
                    balance = VisitOtherDB.getInstance()
                            .getVisitedBalanceMoney(PrefsSys.getVisitId(),
                                    mShopId);
                    mPreEdit.setText(balance);
                }
            }
        });
    }

    /**
     * Fills the money boxes from the saved string; each setText fires the watchers above, which
     * save again unless the bill is confirmed.
     */
    private void setTotalTextView() {
        ArrayList<String> moneyStr = VisitOtherDB.getInstance().getMoneyInfo(
                PrefsSys.getVisitId(), mVisitOtherType, null);
        String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(
                PrefsSys.getVisitId(), mShopId);
        mPreEdit.setText(balance);

        // Nothing saved yet: due, real and discount show 0.00 and payment and offset stay empty.
        if (moneyStr.size() <= 0) {
            mNeedEdit.setText("0.00");
            mRealEdit.setText("0.00");
            mDiscountEdit.setText("0.00");
            mPayEdit.setText("");
            mKillEdit.setText("");
        } else if (moneyStr.size() == 1) {
            mNeedEdit.setText(moneyStr.get(0));
            if (mType == 0 || mType == 3) {
                mRealEdit.setText("");
            } else {
                mRealEdit.setText(moneyStr.get(0));
            }
            mDiscountEdit.setText("0.00");
            mPayEdit.setText("");
            mKillEdit.setText("");
        } else {
            mNeedEdit.setText(moneyStr.get(0));
            mRealEdit.setText(moneyStr.get(1));
            long discount = GpsUtils.priceStrToLong(moneyStr.get(0))
                    - GpsUtils.priceStrToLong(moneyStr.get(1));
            if (discount < 0)
                mDiscountEdit.setText("0.00");
            else
                mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));
            // The third and fourth fields fill payment and offset only when present; a string of
            // more than four fields leaves both boxes as they were.
            if (moneyStr.size() == 2) {
                mPayEdit.setText("");
                mKillEdit.setText("");
            } else if (moneyStr.size() == 3) {
                mPayEdit.setText(moneyStr.get(2));
                mKillEdit.setText("");
            } else if (moneyStr.size() == 4) {
                mPayEdit.setText(moneyStr.get(2));
                mKillEdit.setText(moneyStr.get(3));
            }
        }
    }

    /**
     * Long press asks for confirmation, deletes the record behind that row from the work table,
     * recalculates, then reloads the whole screen.
     */
    private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(
                android.widget.AdapterView<?> parent, View view,
                final int index, long id) {
            // A confirmed bill ignores long presses; returning false leaves the press unconsumed.
            if (mIsConfirm != 1) {
                String mMsgHint = getResources().getString(
                        R.string.visit_delrecord);
                DialogView dv = new DialogView(CarCollectHorizontalActivity.this,
                        new DialogView.ConfirmListener() {
                            @Override
                            public void onClick() {
                                // The row index works here because mContentValues is filled in the
                                // same order as the table rows.
                                ContentValues cv = mContentValues.get(index);
                                int commodityID = cv.getAsInteger("commodityid");
                                int hasTerm = CommodityDB
                                        .getInstance().getCommodityDatailInfo(
                                                commodityID).getHasTerm();

                                String commodityType = cv.getAsString("commoditytype");
                                mIsDelete = true;
                                // Kinds 0, 1 and 3 delete from the advice-order table; gift rows
                                // with type "1" are left in place and only drive the promotion
                                // reset below.
                                if(mType == 0 
                                        || mType == 1 
                                        || mType == 3) {
                                    if((commodityType == null || !commodityType.equals("1"))) {
                                        // Orders, pre-orders and commodities without terms match
                                        // on id, type, visit and stored kind. The productcode
                                        // branch is reached only for sales of term-tracked goods,
                                        // so mType there is 1.
                                        if (mType == 0 || mType == 3 || hasTerm == 0) {
                                            DBUtils.getInstance()
                                                    .delete("table_work_adviceorder",
                                                            "commodityid = ? and commoditytype = ? and visitid = ? and type = ?",
                                                            new String[] {
                                                                    Integer
                                                                            .toString(commodityID),
                                                                    commodityType,
                                                                    PrefsSys
                                                                            .getVisitId(),
                                                                    Integer
                                                                            .toString(storedType())});
                                        } else {
                                        String proCode = cv.getAsString("productcode");
                                        DBUtils
                                                .getInstance()
                                                .delete(
                                                        "table_work_adviceorder",
                                                        "commodityid = ? and commoditytype = ? and visitid = ? and productcode = ? and type = ?",
                                                        new String[] {
                                                                Integer
                                                                        .toString(commodityID),
                                                                commodityType,
                                                                PrefsSys
                                                                        .getVisitId(),
                                                                proCode,
                                                                Integer
                                                                        .toString(mType) });
                                    }
                                    }

                                    // Any change to goods other than type "2" resets the
                                    // promotions already applied for the stored kind and recounts
                                    // the available ones, updating the calculate button.
                                    if(mNeedCalculate == 1 && (commodityType == null || !commodityType.equals("2"))) {
                                        PromotionCalculatedDB.getInstance().cancleExcutedPolicy(storedType());
                                        ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
                                        int count = PromotionCalculateUtils.getFixedPolicyList(
                                                promotionCaseList, mShopId);
                                        PrefsSys.setLocalPromotionCaseCount(count);
                                        String calculateCount = getResources()
                                                .getString(
                                                        R.string.visit_promotionpolicycalculateactivity_calculate2)
                                                + "("
                                                + PrefsSys
                                                .getLocalPromotionCaseCount() + ")";
                                        mBottomButton.setText(calculateCount);
                                    }
                                } else if(mType == 2) {
                                    // Returns delete by commodity, batch code and visit from the
                                    // back-commodity table.
                                    String proCode = cv.getAsString("productcode");
                                    DBUtils.getInstance().DeleteDataByCondition("table_work_backcommodity", "commodityid", commodityID, "productcode", proCode, "visitid", PrefsSys.getVisitId());
                                }
                                // Rows are refilled first so the money count and totals below use
                                // the data after the delete.
                                addStockTableData();
                                // After deleting a type "0" row the car-sale money is counted
                                // again under the stored kind, which maps kind 3 to 2.
                                if(commodityType != null && commodityType.equals("0") && mType != 2)
                                    AdviceOrderDB.getInstance().carSalesMoneyCount(storedType());
                                mTableView.refreshTableView();
                                setTotalTextView();
                            }
                        }, mMsgHint);
                dv.show();
                dv.setConfirmBtnText(R.string.delete);
            }
            return false;
        }
    };
    
    /**
     * Opens the date picker for the delivery date and saves the chosen date as the visit's
     * DELIVERDATE record for this step.
     */
    private YXOnClickListener deliverDateListener = new YXOnClickListener() {

        @Override
        public void onNewClick(View v) {
            // Orders need at least one order line before a delivery date can be set.
            if(mType == 0) {
                int num = AdviceOrderDB.getInstance().getOrderNum( mShopId,PrefsSys.getVisitId(), 0);
                if(num == 0) {
                    new WarningView().toast(
                            CarCollectHorizontalActivity.this,
                            "当前无订单，无需送货日期");
                    return;
                } 
            }
            Calendar mCalendar = Calendar.getInstance();
            String mStrStartDate = VisitOtherDB
            .getInstance().getVisitOtherContent(PrefsSys.getVisitId(),
            VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), mStepId);
    		
            // With no saved date the picker starts at today's year and month; a saved date is
            // split by getDateBytes into year, month and day.
            int year = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
            // Saved months count from 1, Calendar months from 0, so 1 is taken off here.
            int month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1]-1;
            // With no saved date the default day is one past today's day of the month.
            int dayOfMonth = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) + 1
                    : GpsUtils.getDateBytes(mStrStartDate)[2];
    		
            final YXDateView dv = new YXDateView(CarCollectHorizontalActivity.this, new YXDateView.DateListener() {

                @Override
                public void onDateChange(int year, int month, int day) {
                    // Date is written as year-MM-dd, month and day padded to two digits by the
                    // "00" pattern.
                    String parent = "00";
                    DecimalFormat decimal = new DecimalFormat(parent);
                    StringBuffer sb = new StringBuffer();
                    sb.append(year);
                    sb.append("-");
                    sb.append(decimal.format(month));
                    sb.append("-");
                    sb.append(decimal.format(day));
                    String str = sb.toString();
                    // The button drops the first two characters, so a four-digit year shows only
                    // its last two digits.
                    mDateButton.setText(str.subSequence(2, str.length()).toString());
                    ContentValues cv = new ContentValues();
                    cv.put("content", str);
                    cv.put("stepid", mStepId);
                    cv.put("visitid", PrefsSys.getVisitId());
                    cv.put("type", VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal());
                    // The existing delivery-date row for this step and visit is replaced;
                    // otherwise a new row is added.
                    if(VisitOtherDB.getInstance().getVisitOtherContent(PrefsSys.getVisitId(),
                            VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), mStepId).length() > 0) {
                        DBUtils.getInstance().delete("table_work_visitother",
                                "stepid = ? and visitid = ? and type = ?",
                                new String[] {Integer.toString(mStepId), PrefsSys.getVisitId(),
                                        Integer.toString(VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal())});
                        DBUtils.getInstance().AddData(cv, "table_work_visitother");
                    } else {
                        DBUtils.getInstance().AddData(cv, "table_work_visitother");
                    }
                }
            }, year, month, dayOfMonth);
            // The date dialog is sized to two thirds of the display width.
            WindowManager.LayoutParams lp = dv.getWindow().getAttributes();
            WindowManager windowManager = getWindowManager(); 
            Display display = windowManager.getDefaultDisplay(); 
            lp.width = display.getWidth() * 2 / 3; //设置宽度  
            dv.getWindow().setAttributes(lp);
        }
    };

    /**
     * Prints the current rows over Bluetooth; with no rows it shows a "nothing to print" toast for
     * the return or order case.
     */
    private YXOnClickListener printClickListener1 = new YXOnClickListener() {

        @Override
        public void onNewClick(View v) {
            if (mContentValues.size() == 0) {
                new WarningView().toast(CarCollectHorizontalActivity.this, mType == 2
                        ? R.string.ordermanage_collectverticalactivity_noback_cannot_print
                        : R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
                return;
            }
            String printerStr = getPrintStr(mShopId, mContentValues, mTotalNumStr, mType);
            String imagePath = "";
            int flag = 0;
            // When a signature exists, flag 1 and the .dat path under the image folder add its
            // image to the print.
            if (mSignatureId > 0) {
                flag = 1;
                imagePath = Constant.FILE_IMAGE_DIR + mSignatureId + ".dat";
            }
            PrintBillUtilDB.getInstance().StartBluetooth(printerStr, CarCollectHorizontalActivity.this, flag, imagePath);
        }
    };

    private YXOnClickListener signClickListener = new YXOnClickListener() {

        @Override
        public void onNewClick(View v) {
            // Signing needs goods on the bill: sales and orders count orders under their own kind,
            // returns count back records, pre-orders count orders under kind 2.
            if (mType == 0
                    || mType == 1) {
                int num = AdviceOrderDB.getInstance().getOrderNum(mShopId,
                        PrefsSys.getVisitId(), mType);
                if (num == 0) {
                    new WarningView().toast(
                            CarCollectHorizontalActivity.this,
                            R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
                    return;
                }
            }
            if (mType == 2) {
                int num = BackCommodityDB.getInstance().getBackCommodityNum();
                if (num == 0) {
                    new WarningView()
                            .toast(
                                    CarCollectHorizontalActivity.this,
                                    R.string.ordermanage_collectverticalactivity_noback_cannot_sign);
                    return;
                }
            }
            if (mType == 3) {
                int num = AdviceOrderDB.getInstance().getOrderNum(mShopId,
                        PrefsSys.getVisitId(), 2);
                if (num == 0) {
                    new WarningView().toast(
                            CarCollectHorizontalActivity.this,
                            R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
                    return;
                }
            }

            // The extras match the fields of mPicSumInfo, so the signature saved there is what
            // setStatus finds on return.
            Intent intent = new Intent();
            intent.putExtra("PicType",
                    PhotoType.SIGN_ORDER.ordinal());
            intent.putExtra("shopId", mShopId);
            intent.putExtra("objId", mVisitOtherType);
            intent.putExtra("stepId", mStepId);
            intent.setClass(CarCollectHorizontalActivity.this,
                    SignatureActivity.class);
            startActivity(intent);
        }
    };

    private YXOnClickListener calculateClickListener = new YXOnClickListener() {

        @Override
        public void onNewClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("ShopId", mShopId);
            // The policy list gets the stored kind, so pre-orders are calculated under kind 2.
            intent.putExtra("type", storedType());
            intent.setClass(CarCollectHorizontalActivity.this,
                    PromotionPolicyListActivity.class);
            startActivity(intent);
        }
    };
    private YXOnClickListener remarkClickListener = new YXOnClickListener() {

        @Override
        public void onNewClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("StepId", mStepId);
            intent.setClass(CarCollectHorizontalActivity.this,
                    OrderRemarkActivity.class);
            startActivity(intent);
        }
    };

    // 回退按钮回调结果
    protected void setResultData(int isportrait) {
        Bundle resultBundle = new Bundle();
        Intent resultIntent = new Intent();
        resultBundle.putInt("portrait", isportrait);
        resultBundle.putBoolean("IsDelete", mIsDelete);
        resultIntent.putExtras(resultBundle);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void onBackPressed() {
        // The back key returns the same result as the left title button.
        setResultData(0);
        super.onBackPressed();
    }

    // 通过传入的数据设置按钮的内容和监听器
    private void setBottomButton(int btn1str,
            android.view.View.OnClickListener btn1Listener, int btn2str,
            android.view.View.OnClickListener btn2Listener, int btn3str,
            android.view.View.OnClickListener btn3Listener, int btn4str,
            android.view.View.OnClickListener btn4Listener, String btn5str,
            android.view.View.OnClickListener btn5Listener) {
        findViewById(R.id.button_bottom_child).setVisibility(View.VISIBLE);
        Button btn1 = (Button) findViewById(R.id.button_bottom_child_1);
        if (btn1Listener != null) {
            btn1.setText(btn1str);
            btn1.setVisibility(View.VISIBLE);
            btn1.setOnClickListener(btn1Listener);
        }
        Button btn2 = (Button) findViewById(R.id.button_bottom_child_2);
        if (btn2Listener != null) {
            btn2.setText(btn2str);
            btn2.setVisibility(View.VISIBLE);
            btn2.setOnClickListener(btn2Listener);
        }
        // mBottomButton and mDateButton are assigned even when their listener is null, so onResume
        // can relabel the calculate button without a null view.
        mBottomButton = (Button) findViewById(R.id.button_bottom_child_3);
        if (btn3Listener != null) {
            mBottomButton.setText(btn3str);
            mBottomButton.setVisibility(View.VISIBLE);
            mBottomButton.setOnClickListener(btn3Listener);
        }
        Button btn4 = (Button) findViewById(R.id.button_bottom_child_4);
        if (btn4Listener != null) {
            btn4.setText(btn4str);
            btn4.setVisibility(View.VISIBLE);
            btn4.setOnClickListener(btn4Listener);
        }
        mDateButton = (Button) findViewById(R.id.button_bottom_child_5);
        if (btn5Listener != null) {
            mDateButton.setText(btn5str);
            mDateButton.setVisibility(View.VISIBLE);
            mDateButton.setOnClickListener(btn5Listener);
        }
    }

    /**
     * Picks the bottom buttons per kind: print, remark, calculate, sign confirm and, for orders
     * only, the delivery date.
     */
    private void initBottomButtonView() {
        int printStrRes = R.string.visit_print;
        int signConfirmStrRes = R.string.visit_sign_confirm;
        // Saved delivery date, shown on the button without its first two characters; with none the
        // button shows the default label.
        String date = VisitOtherDB.getInstance().getOtherSingleContent(PrefsSys.getVisitId(),
                VisitOtherDB.VisitOtherType.DELIVERDATE.ordinal(), null);
        if (mType == 0) {
            setBottomButton(mNeedPrint == 1 ? printStrRes : 0,
                    mNeedPrint == 1 ? printClickListener1 : null,
                    mNeedRemark == 1 ? R.string.visit_remark : 0,
                    mNeedRemark == 1 ? remarkClickListener : null,
                    mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate2
                            : 0,
                    mNeedCalculate == 1 ? calculateClickListener : null,
                    mNeedSign == 1 ? signConfirmStrRes : 0,
                    mNeedSign == 1 ? signClickListener : null,
                    (date != null && date.length() > 0) ? 
                            date.subSequence(2, date.length()).toString()
                            : getResources().getString(R.string.visit_deliver_date),
                            deliverDateListener);
        }else if (mType == 1
                || mType == 2) {
            // Sales and returns get no remark and no date button.
            setBottomButton(mNeedPrint == 1 ? printStrRes : 0,
                    mNeedPrint == 1 ? printClickListener1 : null,
                    0,
                    null,
                    mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate2
                            : 0,
                    mNeedCalculate == 1 ? calculateClickListener : null,
                    mNeedSign == 1 ? signConfirmStrRes : 0,
                    mNeedSign == 1 ? signClickListener : null, "", null);
        } else if(mType == 3){
            setBottomButton(mNeedPrint == 1 ? printStrRes : 0,
                    mNeedPrint == 1 ? printClickListener1 : null,
                            mNeedRemark == 1 ? R.string.visit_remark : 0,
                                    mNeedRemark == 1 ? remarkClickListener : null,
                    mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate2
                            : 0,
                    mNeedCalculate == 1 ? calculateClickListener : null,
                    mNeedSign == 1 ? signConfirmStrRes : 0,
                    mNeedSign == 1 ? signClickListener : null,
                    "", null);
        }
    }

    /**
     * Builds the ticket as header, one block per row, then the total line, with a final newline.
     */
    public static String getPrintStr(int shopId, List<ContentValues> salesInfo,
            String moneyStr, int type) {
        StringBuffer sb = new StringBuffer("");
        String headStr = getPrintStrHead(shopId, type);
        // The term flag always comes from the back-commodity data; getPrintStrMiddle uses it only
        // for returns.
        boolean isHasTerm = BackCommodityDB.getInstance().isHasTerm();
        String middleStr = getPrintStrMiddle(salesInfo, isHasTerm, type);
        String bottomStr = getPrintStrBottom(moneyStr, type);
        sb.append(headStr);
        sb.append(middleStr);
        sb.append(bottomStr);
        sb.append('\n');
        return sb.toString();
    }

    /**
     * Header with bill name, user, shop, current time and the column captions for quantity, unit
     * price and subtotal.
     */
    public static String getPrintStrHead(int shopId, int type) {
        StringBuffer sb = new StringBuffer("");
        String shopName = ShopDB.getInstance().getShopName(shopId);
        String billTypeName = "";
        // Any type other than 0, 1, 2 and 3 leaves the bill name empty.
        if (type == 0)
            billTypeName = "订单";
        else if (type == 1)
            billTypeName = "销售";
        else if (type == 2)
            billTypeName = "退货订单";
        else if (type == 3)
            billTypeName = "预订单";
        String headStr;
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
        headStr = sb.toString();
        return headStr;
    }

    /**
     * Total line: return amount for kind 2, order amount for kinds 0 and 3, sale amount otherwise,
     * followed by the given price string and 元.
     */
    public static String getPrintStrBottom(String moneyStr, int type) {
        StringBuffer sb = new StringBuffer("");
        String billTypeName;
        // Any type other than 0, 2 and 3 is labelled as a sale.
        if (type == 2)
            billTypeName = "退货金额";
        else if (type == 0 || type == 3)
            billTypeName = "订单金额";
        else
            billTypeName = "销售金额";
        String bottomStr;
        sb.append("******************************\n");
        sb.append("汇总： " + billTypeName);
        sb.append(moneyStr);
        sb.append(" 元");
        sb.append("\n");
        bottomStr = sb.toString();
        return bottomStr;
    }

    /**
     * Null or empty rows give an empty middle; returns use the version with batch lines, other
     * kinds the gift-aware version.
     */
    public static String getPrintStrMiddle(List<ContentValues> salesInfo,
            boolean isHasTerm, int type) {
        StringBuffer sb = new StringBuffer("");
        if (salesInfo == null || salesInfo.size() == 0)
            return "";
        String commodityStr;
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
     * Return block: name and spec, an optional batch and date line, then big- and small-unit lines
     * and the subtotal.
     */
    public static String getCommodityStr(ContentValues cv, boolean isHasTerm) {
        StringBuffer sb = new StringBuffer("");
        if (cv == null || cv.size() == 0)
            return "";
        int commodityID = cv.getAsInteger("commodityid");
        String[] commdityNameScale = CommodityDB.getInstance()
                .getCommodityNameScale(commodityID);
        String commdityNameStr = new StringBuilder(String.valueOf(commdityNameScale[0]))
                .append(commdityNameScale[1]).toString();
        sb.append(commdityNameStr);
        sb.append("\n");
        if (isHasTerm) {
            String productCode = cv.getAsString("productcode");
            String productDate = cv.getAsString("productdate");
            // The batch line is added only when the product code is non-empty.
            if (productCode.length() > 0) {
                sb.append(productCode + "    ");
                sb.append(productDate);
                sb.append("\n");
            }
        }

        // Unit names: index 0 is the big unit, index 1 the small unit when there is one.
        String[] stringArrayData = CommodityDB.getInstance()
                .getUnitsByCommodityID(commodityID);
        String[] commodityUnitStrArr = new String[stringArrayData.length];

        stringArrayData = CommodityDB.getInstance().getUnitsByCommodityID(
                commodityID);
        commodityUnitStrArr = stringArrayData;

        String bigN = cv.getAsString("bignum");
        String bigP = cv.getAsString("bigprice");
        // A big-unit line needs both a non-zero count and a non-zero price; each cell is
        // left-aligned and padded, 7 wide for quantity and 9 for price.
        if (GpsUtils.strToInt(bigN) != 0 && GpsUtils.strToFloat(bigP) != 0) {
            String bigNStr = String.format("%-7s", bigN + commodityUnitStrArr[0]);
            sb.append(bigNStr);
            sb.append(" ");
            if (bigP == null || bigP.length() == 0)
                bigP = "";
            bigNStr = String.format("%-9s", bigP + "元/" + commodityUnitStrArr[0]);
            sb.append(bigNStr);
            sb.append(" ");
        }
        String smallN = cv.getAsString("smallnum");
        String smallP = cv.getAsString("smallprice");
        String unitTypeStr;
        // The small line uses the second unit; commodities with a single unit use the first unit.
        if (commodityUnitStrArr.length > 1)
            unitTypeStr = commodityUnitStrArr[1];
        else
            unitTypeStr = commodityUnitStrArr[0];
        // The small line starts on a new line and, like the big one, is skipped when its count or
        // price is zero.
        if (GpsUtils.strToInt(smallN) != 0 && GpsUtils.strToFloat(smallP) != 0) {
            sb.append("\n");
            String smallNStr = String.format("%-7s", smallN + unitTypeStr);
            sb.append(smallNStr);
            sb.append(" ");
            if (smallP == null || smallP.length() == 0)
                smallP = "";
            smallNStr = String.format("%-9s", smallP + "元/" + unitTypeStr);
            sb.append(smallNStr);
            sb.append(" ");
        }
        // Subtotal = big price × big count + small price × small count: 2 at 10.00 plus 3 at 1.50
        // gives 24.50 元, padded to 8 characters.
        long subTotal = GpsUtils.priceStrToLong(bigP)
                * GpsUtils.strToInt(bigN)
                + GpsUtils.priceStrToLong(smallP) * GpsUtils.strToInt(smallN);
        String subTotalStr = String.format("%-8s",
                GpsUtils.longToPriceStr(subTotal) + "元");
        sb.append(subTotalStr);
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Order and sale block; gift types "1" and "2" are printed by getGiftStr, other rows as name,
     * unit lines and subtotal.
     */
    public static String getCommodityStr(ContentValues cv) {
        StringBuffer sb = new StringBuffer("");
        if (cv == null || cv.size() == 0)
            return "";
        String commodityType = cv.getAsString("commoditytype");
        if (commodityType != null && (commodityType.equals("1") || commodityType.equals("2"))) {
            getGiftStr(cv, sb);
        } else {
        int commodityID = cv.getAsInteger("commodityid");
        String[] commdityNameScale = CommodityDB.getInstance()
                .getCommodityNameScale(commodityID);
        String commdityNameStr = new StringBuilder(String.valueOf(commdityNameScale[0]))
                .append(commdityNameScale[1]).toString();
        sb.append(commdityNameStr);
        sb.append("\n");

        String[] stringArrayData = CommodityDB.getInstance()
                .getUnitsByCommodityID(commodityID);
        String[] commodityUnitStrArr = new String[stringArrayData.length];

        stringArrayData = CommodityDB.getInstance().getUnitsByCommodityID(
                commodityID);
        commodityUnitStrArr = stringArrayData;

        String bigN = cv.getAsString("bignum");
        String bigP = cv.getAsString("bigprice");
        // Unlike the return version, a line is printed whenever the count is non-zero, even if the
        // price is zero.
        if (GpsUtils.strToInt(bigN) != 0) {
            String bigNStr = String.format("%-7s", bigN + commodityUnitStrArr[0]);
            sb.append(bigNStr);
            sb.append(" ");
            if (bigP == null || bigP.length() == 0)
                bigP = "";
            bigNStr = String.format("%-9s", bigP + "元/" + commodityUnitStrArr[0]);
            sb.append(bigNStr);
            sb.append(" ");
        }
        String smallN = cv.getAsString("smallnum");
        String smallP = cv.getAsString("smallprice");
        String unitTypeStr;
        if (GpsUtils.strToInt(smallN) != 0) {
            sb.append("\n");
            // A single-unit commodity prints its small quantity in the big unit's name.
            if (commodityUnitStrArr.length == 1)
                unitTypeStr = commodityUnitStrArr[0];
            else
                unitTypeStr = commodityUnitStrArr[1];
            String smallNStr = String.format("%-7s", smallN + unitTypeStr);
            sb.append(smallNStr);
            sb.append(" ");
            if (smallP == null || smallP.length() == 0)
                smallP = "";
            smallNStr = String.format("%-9s", smallP + "元/" + unitTypeStr);
            sb.append(smallNStr);
            sb.append(" ");
        }
        long subTotal = GpsUtils.priceStrToLong(bigP)
                * GpsUtils.strToInt(bigN)
                + GpsUtils.priceStrToLong(smallP) * GpsUtils.strToInt(smallN);
        String subTotalStr = String.format("%-8s",
                GpsUtils.longToPriceStr(subTotal) + "元");
        sb.append(subTotalStr);
        sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Gift block: every quantity is labelled 赠品 in the price column and the subtotal is always
     * 0.00.
     */
    private static void getGiftStr(ContentValues cv, StringBuffer sb) {
        int commodityID = cv.getAsInteger("commodityid");
        // Commodity id 0 marks a gift with no catalogue entry, so its name is taken from the row
        // and the count is printed without a unit.
        if (commodityID == 0) {
            String commdityNameStr = cv.getAsString("commdityname");
            sb.append(commdityNameStr);
            sb.append("\n");

            String bigN = cv.getAsString("bignum");
            String bigNStr = String.format("%-8s", bigN);
            sb.append(bigNStr);
            sb.append(" ");
            bigNStr = String.format("%-9s", "赠品");
            sb.append(bigNStr);
            sb.append(" ");
        } else {
            String[] commdityNameScale = CommodityDB.getInstance()
                    .getCommodityNameScale(commodityID);
            String commdityNameStr = new StringBuilder(String.valueOf(commdityNameScale[0]))
                    .append(commdityNameScale[1]).toString();
            sb.append(commdityNameStr);
            sb.append("\n");

            String[] stringArrayData = CommodityDB.getInstance()
                    .getUnitsByCommodityID(commodityID);
            String[] commodityUnitStrArr = new String[stringArrayData.length];

            stringArrayData = CommodityDB.getInstance().getUnitsByCommodityID(
                    commodityID);
            commodityUnitStrArr = stringArrayData;

            String bigN = cv.getAsString("bignum");
            String smallN = cv.getAsString("smallnum");
            // Catalogue gifts print big and small counts with unit names, each only when non-zero.
            if (GpsUtils.strToInt(bigN) != 0) {
                String bigNStr = String.format("%-7s", bigN + commodityUnitStrArr[0]);
                sb.append(bigNStr);
                sb.append(" ");
                bigNStr = String.format("%-9s", "赠品");
                sb.append(bigNStr);
                sb.append(" ");
            }
            if (GpsUtils.strToInt(smallN) != 0) {
                sb.append("\n");
                String smallNStr = String.format("%-7s",
                        smallN + (commodityUnitStrArr.length == 1 ? commodityUnitStrArr[0] : commodityUnitStrArr[1]));
                sb.append(smallNStr);
                sb.append(" ");
                smallNStr = String.format("%-9s", "赠品");
                sb.append(smallNStr);
                sb.append(" ");
            }
        }
        sb.append("0.00");
        sb.append("\n");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Flags kept across recreation; onRestoreInstanceState reads them back under the same
        // keys.
        outState.putBoolean("mIsFinish", mIsFinish);
        outState.putBoolean("mIsDelete", mIsDelete);
        outState.putBoolean("mHaSigned", mHaSigned);
    }

    /**
     * Looks the signature up again; when one exists it shows it, locks the table, hides the sign
     * button and marks the bill confirmed.
     */
    public void setStatus() {
        mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
        if (mSignatureId == 0) {
            mTextView.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);

            mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
            mImageView.setImageBitmap(mBitmap);
            mHaSigned = true;
            mTableView.setEnabled(false);
            // button_bottom_child_4 is the sign-confirm slot set in setBottomButton.
            Button btn = (Button) findViewById(R.id.button_bottom_child_4);
            btn.setVisibility(View.GONE);
            setEditEnabled(false);
        }
    }

    /**
     * Enables or disables the three money boxes and saves the same money string again with confirm
     * flag 0 or 1.
     */
    private void setEditEnabled(boolean isEnabled) {
        mKillEdit.setEnabled(isEnabled);
        mRealEdit.setEnabled(isEnabled);
        mPayEdit.setEnabled(isEnabled);
        // Content is read first and written back unchanged, so only the confirm flag changes.
        String str = VisitOtherDB.getInstance().getOtherSingleContent(PrefsSys.getVisitId(), mVisitOtherType, null);
        if (isEnabled) {
            mIsConfirm = 0;
            VisitOtherDB.getInstance().setOtherSingleContent(PrefsSys.getVisitId(), mVisitOtherType, str ,mIsConfirm, null);
        } else {
            mIsConfirm = 1;
            VisitOtherDB.getInstance().setOtherSingleContent(PrefsSys.getVisitId(), mVisitOtherType, str, mIsConfirm, null);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIsFinish = savedInstanceState
                .getBoolean("mIsFinish");
        mIsDelete = savedInstanceState.getBoolean("mIsDelete");
        mHaSigned = savedInstanceState.getBoolean("mHaSigned");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTableData = null;
        mContentValues = null;
        // Releases the signature photo id held by PhotoUtil.
        if (mSignatureId != 0) {
            PhotoUtil.getInstance().removeId2LockList(mSignatureId);
        }
    }

    /**
     * Runs on first start and on return from signing, promotion or remark screens. setStatus goes
     * first so mIsConfirm is set before setTotalTextView fires the watchers, which then don't save
     * a confirmed bill.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setStatus();
        // Rows are reloaded because promotion calculation or other screens may have changed gifts
        // and totals.
        addStockTableData();
        mTableView.refreshTableView(true);
        setTotalTextView();
        // The calculate button shows the stored policy count, such as the label followed by "(3)".
        if (mNeedCalculate == 1) {
            String calculateCount = getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate2)
                    + "(" + PrefsSys.getLocalPromotionCaseCount() + ")";
            mBottomButton.setText(calculateCount);
        }
    }
}
