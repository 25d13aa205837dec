/*
 * Records one commodity exchange: a source item and a target item, each with a commodity picked
 * through its own three-level choose view, a production date, big-unit and small-unit quantities,
 * and big-unit and small-unit prices. Tapping a choose view opens
 * ExpandableSelectCommodityActivity with request code 1 or 2, and onActivityResult sends the pick
 * back to the matching view; that view then calls refreshUnit1 or refreshUnit2 to label the unit
 * fields and show or hide the small-unit fields. mDateType is shared state: the date click handler
 * sets it, and the date dialog callback reads it to decide which date field to fill. saveInfo
 * checks the inputs in a fixed order, builds one ContentValues row, and either updates the row
 * named by mIndex (set through refreshViewByInfo) or inserts a new one.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.views.CommonThreeLevelCommodityChooseView;
import com.zenvotec.crm.views.ExpandableSelectCommodityActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

public class AddGMChangeCommodityActivity extends UniversalUIActivity {
    /**
     * Request codes that let onActivityResult tell the source chooser (1) from the target chooser
     * (2); any other code is ignored there.
     */
    private static final int CHOOSE_COMMODITY1 = 1;
    private static final int CHOOSE_COMMODITY2 = 2;
    private EditText mEdtBigPrice1, mEdtBigPrice2;
    private EditText mEdtSmallPrice1, mEdtSmallPrice2;
    private TextView mTxtBigPriceUnit1, mTxtBigUnit1, mTxtBigPriceUnit2, mTxtBigUnit2;
    private TextView mTxtSmallPriceUnit1, mTxtSmallUnit1, mTxtSmallPriceUnit2,
            mTxtSmallUnit2;
    private TextView mTxtProductDate1, mTxtProductDate2;
    private CommonThreeLevelCommodityChooseView mCommodityChooseView1;// 货物页面选择商品和规格的自定义控件
    private CommonThreeLevelCommodityChooseView mCommodityChooseView2;// 货物页面选择商品和规格的自定义控件

    /**
     * Written by the click listener just before selDate, and read again inside the dialog
     * callback, so it must still name the right field when the user confirms a date.
     */
    private int mDateType; // 0：表示是mTxtProductDate1日期，1：表示是mTxtProductDate2日期
    private EditText mEdtBigNum1, mEdtBigNum2;// 大单位
	private EditText mEdtSmallNum1, mEdtSmallNum2;// 小单位
    /**
     * Shop and step ids come from intent extras and default to 0 when the extra is absent; they
     * are written into every saved row.
     */
    private int mShopId;
    private int mStepId;
    private boolean mIsVisitStep;
    /**
     * Holds a value only when the screen was opened as a visit step, otherwise null, and that null
     * is what goes into the "visitid" column.
     */
    private String mVisitId;
    /**
     * A value above 0 makes the next save an update of that row instead of an insert; saveInfo
     * sets it back to 0 after the update, so later saves insert again.
     */
    private int mIndex = 0;// orderid，修改时使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShopId = getIntent().getIntExtra("ShopId", 0);
        mStepId = getIntent().getIntExtra("StepId", 0);
        mIsVisitStep = getIntent().getBooleanExtra("IsVisitStep", false);
        if (mIsVisitStep) {
            mVisitId = PrefsSys.getVisitId();
        } else {
            mVisitId = null;
        }
        // The layout is set up before findViews runs, so the findViewById calls there find this
        // layout's views.
        initLayoutAndTitle(R.layout.gm_change_commodity_add_activity, null,
                null, null, null);
        // saveInfo reports every outcome through its own toast, so its boolean result is not
        // needed here.
        initBottomButton("保存", new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                saveInfo();
            }
        }, null, null, null, null, null, null, null, null);

        findViews();
        setListeners();
    }

    private void findViews() {
		mTxtProductDate1 = (TextView) findViewById(R.id.product_date1);
        mTxtProductDate2 = (TextView) findViewById(R.id.product_date2);

		mEdtBigNum1 = (EditText) findViewById(R.id.big_num1);
        mTxtBigUnit1 = (TextView) findViewById(R.id.big_unit1);
		mEdtSmallNum1 = (EditText) findViewById(R.id.small_num1);
        mTxtSmallUnit1 = (TextView) findViewById(R.id.small_unit1);
		mEdtBigNum2 = (EditText) findViewById(R.id.big_num2);
        mTxtBigUnit2 = (TextView) findViewById(R.id.big_unit2);
		mEdtSmallNum2 = (EditText) findViewById(R.id.small_num2);
        mTxtSmallUnit2 = (TextView) findViewById(R.id.small_unit2);

        mEdtBigPrice1 = (EditText) findViewById(R.id.big_price1);
        mTxtBigPriceUnit1 = (TextView) findViewById(R.id.big_price_unit1);
        mEdtSmallPrice1 = (EditText) findViewById(R.id.small_price1);
        mTxtSmallPriceUnit1 = (TextView) findViewById(R.id.small_price_unit1);

        mEdtBigPrice2 = (EditText) findViewById(R.id.big_price2);
        mTxtBigPriceUnit2 = (TextView) findViewById(R.id.big_price_unit2);
        mEdtSmallPrice2 = (EditText) findViewById(R.id.small_price2);
        mTxtSmallPriceUnit2 = (TextView) findViewById(R.id.small_price_unit2);

        mCommodityChooseView1 = (CommonThreeLevelCommodityChooseView) findViewById(R.id.commodity_choose_view1);
        // Each choose view gets its own listener, so its callbacks use its own request code and
        // refresh only its own unit fields.
        mCommodityChooseView1.init(this, 0, mCommodityhooseViewListener1);

        mCommodityChooseView2 = (CommonThreeLevelCommodityChooseView) findViewById(R.id.commodity_choose_view2);
        mCommodityChooseView2.init(this, 0, mCommodityhooseViewListener2);
    }

    private void setListeners() {
        mTxtProductDate1.setOnClickListener(onClickListener);
        mTxtProductDate2.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves both date fields and tells them apart by view id; mDateType must be set
     * before selDate because selDate reads it to choose which field's text seeds the dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.product_date1:// 生产日期
                    mDateType = 0;// 0：表示是mTxtProductDate1日期，1：表示是mTxtProductDate2日期
                    selDate();
                    break;

                case R.id.product_date2:// 生产日期
                    mDateType = 1;// 0：表示是mTxtProductDate1日期，1：表示是mTxtProductDate2日期
                    selDate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Listener for the source chooser: it opens the commodity picker with the view's current sort
     * id as "SerialId", and when the chosen commodity changes it relabels the source unit fields.
     */
    private CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners mCommodityhooseViewListener1 = new CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners() {

        @Override
        public void selCommodityName() {
            Intent i = new Intent();
            i.putExtra("SerialId", mCommodityChooseView1.getSortId());
            i.setClass(AddGMChangeCommodityActivity.this,// 打开选择物品
                    ExpandableSelectCommodityActivity.class);
            startActivityForResult(i, CHOOSE_COMMODITY1);

        }

        @Override
        public void NotifyCommodityHasChanged() {
            refreshUnit1(mCommodityChooseView1.getCommodityId());
        }
    };

    /**
     * Listener for the target chooser; it mirrors the source listener but uses request code 2 and
     * refreshUnit2.
     */
    private CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners mCommodityhooseViewListener2 = new CommonThreeLevelCommodityChooseView.CommonThreeLevelCommodityChooseViewListeners() {

        @Override
        public void selCommodityName() {
            Intent i = new Intent();
            i.putExtra("SerialId", mCommodityChooseView2.getSortId());
            i.setClass(AddGMChangeCommodityActivity.this,// 打开选择物品
                    ExpandableSelectCommodityActivity.class);
            startActivityForResult(i, CHOOSE_COMMODITY2);
        }

        @Override
        public void NotifyCommodityHasChanged() {
            refreshUnit2(mCommodityChooseView2.getCommodityId());
        }
    };

    // 选择日期
    private void selDate() {
        // 当前界面上方显示的日期
        String curDateShow = "";
        if (mDateType == 0) {
            curDateShow = mTxtProductDate1.getText().toString();
        } else {
            curDateShow = mTxtProductDate2.getText().toString();
        }

        final String date = curDateShow;// 防止后面修改控件内容时从回调中无法判断是否有修改
        int[] curDate = null;
        // An empty field starts the dialog at today; otherwise the dialog starts at the date
        // parsed from the field's text.
        if (curDateShow != null && curDateShow.length() != 0) {
            curDate = GpsUtils.getCurDateBytes(curDateShow);
        } else {
            curDate = GpsUtils.getCurDateBytes();
        }

        YXDateView mDateView = new YXDateView(this, new YXDateView.DateListener() {
            @Override
            public void onDateChange(int year, int month, int day) {
                // A date after today is refused with a toast, and the field keeps its old text.
                if (!isDateValid(year, month, day)) {
                    new WarningView().toast(AddGMChangeCommodityActivity.this,
                            "生产日期不能超过今天");
                } else {
                    String curDateShow = GpsUtils.getDateStr(0, year,
                            month, day);
                    // Picking the same date the field already showed leaves the field untouched.
                    if (date != null && date.equals(curDateShow)) {
                        // 没有修改，不作处理
                    } else if (mDateType == 0) {
                        mTxtProductDate1.setText(curDateShow);
                    } else {
                        mTxtProductDate2.setText(curDateShow);
                    }
                }
            }
        }, curDate[0], curDate[1] - 1, curDate[2], 0);// 这个是按日期显示。

        mDateView.show();
    }

    /**
     * Compares year, then month, then day against today and rejects a date only when it is later.
     * With today as year Y, month M, day D, the date (Y, M, D+1) fails the third test, (Y, M, D)
     * passes all three, and (Y, M-1, D+5) passes because its month is earlier.
     */
    private boolean isDateValid(int year, int month, int day) {
        int[] curTime = GpsUtils.getCurDateBytes();
        if (year > curTime[0]) {
            return false;
        }
        if (year == curTime[0] && month > curTime[1]) {
            return false;
        }
        if (year == curTime[0] && month == curTime[1] && day > curTime[2]) {
            return false;
        }
        return true;
    }

    // 保存数据
    private boolean saveInfo() {
        // Checks run in a fixed order: source commodity, source date, source quantity, source
        // price, then the same four for the target. The first failure shows its toast and returns
        // false, and nothing is written.
        int id1 = mCommodityChooseView1.getCommodityId();
        if (id1 == 0) {
            new WarningView().toast(this, "请选择待换商品品项");
            return false;
        }
        String productdate1 = "";
        if (mTxtProductDate1 != null) {
			productdate1 = mTxtProductDate1.getText().toString().trim();
			if (productdate1 == null || productdate1.length() == 0) {
                new WarningView().toast(this, "请选择待换品项的生产日期");
                return false;
            }
        }
		String strBigNum1 = mEdtBigNum1.getText().toString().trim();
		String strSmallNum1 = mEdtSmallNum1.getText().toString().trim();
		// The quantity fails only when both counts parse to 0; one nonzero count is enough. For
		// example, big "0" and small "3" passes.
		if (GpsUtils.strToInt(strBigNum1) == 0 && GpsUtils.strToInt(strSmallNum1) == 0) {
            new WarningView().toast(this, "请输入待换品项的数量");
            return false;
        }
        String bigprice1 = mEdtBigPrice1.getText().toString().trim();
        String smallprice1 = mEdtSmallPrice1.getText().toString().trim();
        // At least one of the two prices must be non-empty. Prices are kept as the typed text and
        // are never parsed.
        if ((bigprice1 == null || bigprice1.length() == 0)
                && (smallprice1 == null || smallprice1.length() == 0)) {
            new WarningView().toast(this, "请输入待换品项的价格");
            return false;
        }

        bigprice1 = bigprice1 != null ? bigprice1 : "";
        smallprice1 = smallprice1 != null ? smallprice1 : "";
        int id2 = mCommodityChooseView2.getCommodityId();
        if (id2 == 0) {
            new WarningView().toast(this, "请选择目标商品品项");
            return false;
        }

        String productdate2 = "";
        if (mTxtProductDate2 != null) {
			productdate2 = mTxtProductDate2.getText().toString().trim();
			if (productdate2 == null || productdate2.length() == 0) {
                new WarningView().toast(this, "请选择目标品项的生产日期");
                return false;
            }
        }
		String strBigNum2 = mEdtBigNum2.getText().toString().trim();
		String strSmallNum2 = mEdtSmallNum2.getText().toString().trim();
		if (GpsUtils.strToInt(strBigNum2) == 0 && GpsUtils.strToInt(strSmallNum2) == 0) {
            new WarningView().toast(this, "请输入目标品项的数量");
            return false;
        }

        String bigprice2 = mEdtBigPrice2.getText().toString().trim();
        String smallprice2 = mEdtSmallPrice2.getText().toString().trim();
        if ((bigprice2 == null || bigprice2.length() == 0)
                && (smallprice2 == null || smallprice2.length() == 0)) {
            new WarningView().toast(this, "请输入目标品项的价格");
            return false;
        }
        bigprice2 = bigprice2 != null ? bigprice2 : "";
        smallprice2 = smallprice2 != null ? smallprice2 : "";
        // Source fields use plain keys and target fields use keys prefixed with "target";
        // refreshViewByInfo, refreshView1 and refreshView2 read these same keys back when a row is
        // edited.
        ContentValues cv = new ContentValues();
        cv.put("visitid", mVisitId);
        cv.put("visitstepid", mStepId);
        cv.put("shopid", mShopId);
        cv.put("id", id1);
		cv.put("bignum", GpsUtils.strToInt(strBigNum1));
		cv.put("smallnum", GpsUtils.strToInt(strSmallNum1));
        cv.put("bigprice", bigprice1);
        cv.put("smallprice", smallprice1);
        cv.put("productdate", productdate1);
        cv.put("targetid", id2);
		cv.put("targetbignum", GpsUtils.strToInt(strBigNum2));
		cv.put("targetsmallnum", GpsUtils.strToInt(strSmallNum2));
        cv.put("targetbigprice", bigprice2);
        cv.put("targetsmallprice", smallprice2);
        cv.put("targetproductdate", productdate2);
        cv.put("changedate", GpsUtils.getDate());
        // Every row this screen writes gets the type value 2.
        cv.put("type", 2);
        // An edit loaded through refreshViewByInfo updates its row by order id; otherwise the row
        // is saved under this shop, step and visit.
        if (mIndex > 0) {
            BackChangeCommodityDB.getInstance()
                    .updateBackCommodityByIndex(mIndex, cv);
            mIndex = 0;
        } else {
            BackChangeCommodityDB.getInstance().saveChangeData(mShopId, mStepId, mVisitId, cv);
        }
        // Only the typed fields are cleared; both commodity selections and their unit labels stay
        // as they were, ready for the next entry.
        clearData();
        new WarningView().toast(this, "保存成功");
        return true;
    }

    /**
     * Empties the dates, quantities and prices on both sides. It does not reset mIndex; saveInfo
     * handles that itself.
     */
    private void clearData() {
        mTxtProductDate1.setText("");
        mTxtProductDate2.setText("");
		mEdtBigNum1.setText("");
		mEdtBigNum2.setText("");
		mEdtSmallNum1.setText("");
		mEdtSmallNum2.setText("");
        mEdtBigPrice1.setText("");
        mEdtBigPrice2.setText("");
        mEdtSmallPrice1.setText("");
        mEdtSmallPrice2.setText("");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data or extras is ignored; resultCode is not checked.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String name = bundle.getString("name");
                String[] units = bundle.getStringArray("ScaleName");
                int[] scaleIds = bundle.getIntArray("commodityId");
                int scaleIndex = bundle.getInt("scaleIndex");
                if (requestCode == CHOOSE_COMMODITY1) {
                    // "commodityId" holds one id per scale, in the same order as "ScaleName", so
                    // scaleIndex picks the id of the chosen scale. For example, index 1 takes the
                    // second id, and a missing "scaleIndex" reads as 0, which takes the first.
                    int commodityId = scaleIds[scaleIndex];
                    mCommodityChooseView1.refreshNameAndScaleView(commodityId,
                            name, scaleIndex, units, scaleIds);
                } else if (requestCode == CHOOSE_COMMODITY2) {
                    int commodityId = scaleIds[scaleIndex];
                    mCommodityChooseView2.refreshNameAndScaleView(commodityId,
                            name, scaleIndex, units, scaleIds);
                }
            }
        }
    }

    /**
     * A null record is turned into four empty strings, so the source quantity and price fields are
     * cleared.
     */
    private void refreshView1(ContentValues info) {
        if (info == null) {
            info = new ContentValues();
            info.put("bignum", "");
            info.put("smallnum", "");
            info.put("bigprice", "");
            info.put("smallprice", "");
        }
		mEdtSmallNum1.setText(info.getAsString("smallnum"));
        mEdtSmallPrice1.setText(info.getAsString("smallprice"));
		mEdtBigNum1.setText(info.getAsString("bignum"));
        mEdtBigPrice1.setText(info.getAsString("bigprice"));
    }

    /**
     * With one unit, the small-unit quantity and price fields are hidden and only the big-unit
     * labels are set. With two units, units[0] labels the big unit and units[1] the small unit.
     * Any other count leaves the views as they were. Each price label is the visit_singleprice
     * string followed by the unit name.
     */
    private void refreshUnit1(int commodityId) {
        String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
                commodityId);
        if (units.length == 1) {
			mEdtSmallNum1.setVisibility(View.GONE);
            mTxtSmallUnit1.setVisibility(View.GONE);
            mEdtSmallPrice1.setVisibility(View.GONE);
            mTxtSmallPriceUnit1.setVisibility(View.GONE);
            mTxtBigUnit1.setText(units[0]);
            mTxtBigPriceUnit1.setText(getResources().getString(
                    R.string.visit_singleprice)
                    + units[0]);
        } else if (units.length == 2) {
			mEdtSmallNum1.setVisibility(View.VISIBLE);
            mTxtSmallUnit1.setVisibility(View.VISIBLE);
            mEdtSmallPrice1.setVisibility(View.VISIBLE);
            mTxtSmallPriceUnit1.setVisibility(View.VISIBLE);
            mTxtSmallUnit1.setText(units[1]);
            mTxtSmallPriceUnit1.setText(getResources().getString(
                    R.string.visit_singleprice)
                    + units[1]);
            mTxtBigUnit1.setText(units[0]);
            mTxtBigPriceUnit1.setText(getResources().getString(
                    R.string.visit_singleprice)
                    + units[0]);
        }
    }

    /**
     * Same as refreshView1 but for the target side, reading the keys with the "target" prefix.
     */
    private void refreshView2(ContentValues info) {
        if (info == null) {
            info = new ContentValues();
            info.put("targetbignum", "");
            info.put("targetsmallnum", "");
            info.put("targetbigprice", "");
            info.put("targetsmallprice", "");
        }
		mEdtSmallNum2.setText(info.getAsString("targetsmallnum"));
        mEdtSmallPrice2.setText(info.getAsString("targetsmallprice"));
		mEdtBigNum2.setText(info.getAsString("targetbignum"));
        mEdtBigPrice2.setText(info.getAsString("targetbigprice"));
    }

    /**
     * Same rules as refreshUnit1, applied to the target side's fields.
     */
    private void refreshUnit2(int commodityId) {
        String[] units = CommodityDB.getInstance().getUnitsByCommodityID(
                commodityId);
        if (units.length == 1) {
			mEdtSmallNum2.setVisibility(View.GONE);
            mTxtSmallUnit2.setVisibility(View.GONE);
            mEdtSmallPrice2.setVisibility(View.GONE);
            mTxtSmallPriceUnit2.setVisibility(View.GONE);
            mTxtBigUnit2.setText(units[0]);
            mTxtBigPriceUnit2.setText(getResources().getString(
                    R.string.visit_singleprice)
                    + units[0]);
        } else if (units.length == 2) {
			mEdtSmallNum2.setVisibility(View.VISIBLE);
            mTxtSmallUnit2.setVisibility(View.VISIBLE);
            mEdtSmallPrice2.setVisibility(View.VISIBLE);
            mTxtSmallPriceUnit2.setVisibility(View.VISIBLE);
            mTxtSmallUnit2.setText(units[1]);
            mTxtSmallPriceUnit2.setText(getResources().getString(
                    R.string.visit_singleprice)
                    + units[1]);
            mTxtBigUnit2.setText(units[0]);
            mTxtBigPriceUnit2.setText(getResources().getString(
                    R.string.visit_singleprice)
                    + units[0]);
        }
    }
    
    /**
     * Loads a saved row for editing; "orderid", "id" and "targetid" must all hold integers.
     * Setting mIndex here is what turns the next save into an update of that row.
     */
    public void refreshViewByInfo(ContentValues info) {
        if (info != null) {
            mIndex = info.getAsInteger("orderid");
            int id1 = info.getAsInteger("id");
            int id2 = info.getAsInteger("targetid");
            String productdate1 = info.getAsString("productdate");
            String productdate2 = info.getAsString("targetproductdate");
            mTxtProductDate1.setText(productdate1);
            mTxtProductDate2.setText(productdate2);
            mCommodityChooseView1.refreshView(id1);
            mCommodityChooseView2.refreshView(id2);
            refreshView1(info);
            refreshView2(info);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 保存activity临时数据
     * 
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The date target, the edit index and the visit id are kept across recreation, so a
        // rebuilt screen still fills the right date field and updates the same row; shop and step
        // ids are read again from the intent in onCreate.
        outState.putInt("DateType", mDateType);
        outState.putInt("Index", mIndex);
        outState.putString("VisitId", mVisitId);
    }

    /**
     * 读取保存的activity临时数据
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the values saved in onSaveInstanceState, overwriting the visit id that onCreate
        // derived from the intent.
        mDateType = savedInstanceState.getInt("DateType");
        mIndex = savedInstanceState.getInt("Index");
        mVisitId = savedInstanceState.getString("VisitId");
    }
}
