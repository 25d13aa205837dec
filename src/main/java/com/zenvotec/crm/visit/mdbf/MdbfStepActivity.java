package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.FormKAChannel;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonTableView;
import com.zenvotec.crm.views.HorizontalListView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.FormNewCommodity;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.crm.visit.xlbf.GLJNecessarySellQueryAsynTask;
import com.zenvotec.crm.visit.xlbf.GLJShelfGradeQueryAsynTask;
import com.zenvotec.crm.visit.xlbf.NecessarySellInfo;
import com.zenvotec.framework.utils.GpsUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen state for one mdbf visit step. Toothpaste, toothbrush and mouthwash each have two number
 * inputs and a label that shows the first input as a percentage of the second.
 */
@SuppressLint({"UseSparseArrays", "InflateParams", "ShowToast"})
public class MdbfStepActivity extends Activity {

    private static final int IS_CLOSE = 1;
    private static int MENTOU_REQUEST = 1;
    private static int MUST_SELL = 1;
    private static int NEW_SELL = 2;
    private static int REQUEST_QRCODE_SCAN = 1000;
    private static int REQUEST_MENTOU_PHOTO = 1001;
    private List<ContentValues> commdityInfo = new LinkedList<>();
    private List<FormNewCommodity> mAllData = new ArrayList<>();
    /**
     * 促销员适配adapter
     */
    private PromotionAdapter mAdapter = null;
    private String[] toothPasteArray = null;
    private String[] toothBrushArray = null;
    private String[] mouthWashArray = null;

    private int curVisitingStep = 0;

    private int MDBF_REQUEST = 1;

    private int promotionNum = 0;
    private int[] colorArry = new int[3];
    private boolean noEdit = false;
    private String titleText = "";
    private String date = "";
    private String shopName = "";
    private String shortName = "";
    private String mLastNecessarySell = "";
    private String channelCodeName = "";
    private String mVisitTime = "";
    private PicSumInfo picSum = new PicSumInfo();
    private PicSumInfo newSellPicSum = new PicSumInfo();

    private PicSumInfo picSum1 = new PicSumInfo();
    private PicSumInfo picSum2 = new PicSumInfo();
    private PicSumInfo picSum3 = new PicSumInfo();
    private PicSumInfo picSum4 = new PicSumInfo();


    private ArrayList<String> goodsShelfName = new ArrayList<>();
    private ArrayList<Integer> goodsShelfId = new ArrayList<>();
    private ArrayList<Integer> executionIdArray = new ArrayList<>();
    private ArrayList<String> executionNameArray = new ArrayList<>();
    private HashMap<Integer, ContentValues> secondNameMap = new HashMap<>();
    private ArrayList<Integer> executionIdList = new ArrayList<>();
    private ArrayList<Integer> photoItemIdArray = new ArrayList<>();
    private ArrayList<String> photoItemNameArray = new ArrayList<>();
    private ArrayList<FormDisplayActivity> mFormList = new ArrayList<>();
    private Map<Integer, String> map = new HashMap<>();

    private ArrayList<FormDisplayActivity> storeFormList = new ArrayList<>();

    private double toothPasteTotalPrice = 0;
    private double toothBrushTotalPrice = 0;
    private double otherTotalPrice = 0;
    private int toothPasteTotalNum = 0;
    private int toothBrushTotalNum = 0;
    private int otherTotalNum = 0;
    private boolean isShow = false;

    private ArrayList<String> mTypeStrArray = new ArrayList<>();
    private ArrayList<Integer> mTypeIdArray = new ArrayList<>();
    private ArrayList<VisitTipInfo> mVisitTipInfoList = new ArrayList<>();

    private FormShopItem formShopItem;
    private boolean isFirst;
    private boolean isJump;
    private boolean isTemp;
    private int jumpIndex;

    private boolean isShow5p = false;
    public static final int GLJ_CASHIER = 200;

    private ProgressDialog mProgressDialog;
    private GLJNecessarySellQueryAsynTask mNecessarySellAsynTask;
    private GLJShelfGradeQueryAsynTask mShelfGradeAsynTask;
    private PromotionerByShopQueryAsynTask mPromotionerAsynTask;
    private SpinnerAdapter mSpinnerAdapter;
    private NecessarySellHandler mNecessarySellHandler;
    private int necessaryConfigID;
    private CrmApplication crmApplication;
    private int shopId;
    private Config.VisitType mVisitType;

    // Receives the necessary-sell query result on the UI thread. It always closes the progress
    // dialog, and only acts further for the GLJ_CXZGBF visit type.
    private class NecessarySellHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog is closed before any check, so it never stays open on an error, a wrong
            // visit type or an empty reply.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // The visit type is read from Global.G at delivery time, not from mVisitType, so every
            // other type only closes the dialog.
            if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF) {
                if (msg.what == 0) {
                    NecessarySellInfo necessarySellInfo = (NecessarySellInfo) msg.obj;
                    // what == 0 and an ack type of 1 are both needed. A null obj or any other ack
                    // type is ignored without a message.
                    if (necessarySellInfo != null && necessarySellInfo.getAckType() == 1) {
                        ArrayList<FormKAChannel> data = necessarySellInfo.getForms();
                        // The forms list is only checked for being non-empty here and is not
                        // passed on. An empty or null list leaves the screen unchanged.
                        if (data != null && data.size() > 0) {
                            parserLastNecessarySell();
                        }
                    }
                }
            }
        }
    }

    /**
     * 布局控件定义
     */
    private TextView titleView;
    private LinearLayout mentouLayout;
    private LinearLayout storeLayout;
    private LinearLayout orderLayout;
    private LinearLayout occupiesLayout;
    private LinearLayout mustLayout;

    // 牙膏主推和副推
    private EditText tableRowToothpaste1;
    private EditText tableRowToothpaste2;
    private TextView tableRowToothpaste3;
    // 牙刷主推和副推
    private EditText tableRowToothbrush1;
    private EditText tableRowToothbrush2;
    private TextView tableRowToothbrush3;
    // 漱口水主推和副推
    private EditText tableRowMouthwash1;
    private EditText tableRowMouthwash2;
    private TextView tableRowMouthwash3;

    private TextView textToothpaste;
    private TextView textToothbrush;
    private TextView textMouthwash;
    private TextView newToothpaste;
    private TextView newToothbrush;
    private TextView newOther;
    private TextView textMentouNum;
    private TextView storeNull;
    private TextView occupiesTextToothpaste;
    private TextView occupiesTextToothbrush;
    private TextView occupiesTextMouthwash;
    private TextView text_cashier;
    private TextView executeTextCashier;
    private TextView executeTextSanxiao;

    private TextView must_textview_score;

    private TextView mustTextview;
    private TextView orderTextview;
    private TextView storeTextview;
    private TextView occupiesTextview;
    private TextView promotionText;

    private TextView orderTextToothpaste;
    private TextView orderTextToothbrush;
    private TextView orderTextMouthwash;
    private TextView executeTextToothpaste;
    private TextView executeTextToothbrush;
    private TextView executeTextMouthwash;
    private ImageView promotionImg;
    private FrameLayout promotionFramelayout;
    private LinearLayout promotionItemLayout;

    private HorizontalListView promotionListView;
    private View promotionListItem;

    private MyGridView storeGriView;
    private CommonTableView commonTableView;
    private TextView leftButton;
    private TextView rightButton;

    private StoreGridViewAdapter storeAdapter;

    private View bottomLayout;
    private Button bottomBtn1;
    private Button bottomBtn2;

    private Button mBtn2;
    private Button mBtn4;
    private Button mBtn1;

    private int restartVisit;
    private String orderNum;
    private SQLiteDatabase sqLiteDatabase;

    private int channelId;
    private int supplyMode;

    private Map<Integer, String> sortMap;

    private LinearLayout layout_occupies_textview;
    private LinearLayout layout_order_textview;
    private LinearLayout layout_must_textview;

    // 牙膏主推和副推
    private TextWatcher toothpasteWatcher = new TextWatcher() {

        // Holds the live text of the watched field after each change. afterTextChanged reads it
        // instead of its own Editable.
        private CharSequence tmpActualNum = "";
        String rowNumTotal = "";

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs before afterTextChanged, so the numerator is the text after the edit.
            tmpActualNum = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 获取进入 此方法时的总量
            rowNumTotal = tableRowToothpaste2.getText().toString();
        }

        // Percentage = this field / tableRowToothpaste2 * 100, with one decimal. For example, 3
        // and 8 give 37.5%.
        public void afterTextChanged(Editable s) {
            String rowNum = tmpActualNum.toString();
            float ratio = 0;
            // The total is read in beforeTextChanged, and its edit does not change during this
            // field's edit. A total that parses to 0 as an integer skips the update, so there is
            // no division by zero, and the label keeps its last text.
            if (GpsUtils.strToInt(rowNumTotal) != 0) {
                ratio = GpsUtils.strToFloat(rowNum)
                        / GpsUtils.strToFloat(rowNumTotal) * 100;
                // String.format uses the default locale, so the decimal separator can be a comma.
                tableRowToothpaste3.setText(String.valueOf(String.format("%.1f",
                        ratio)) + "%");
            }

        }
    };
    // Mirror of toothpasteWatcher for the total field. Here the edited text is the denominator and
    // tableRowToothpaste1 gives the numerator.
    private TextWatcher toothpasteTotalWatcher = new TextWatcher() {

        private CharSequence tmpRemark = "";
        String rowNum = "";

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            tmpRemark = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 获取进入 此方法时的数量
            rowNum = tableRowToothpaste1.getText().toString();
        }

        // For example, a count of 2 and a new total of 5 give 40.0%.
        public void afterTextChanged(Editable s) {
            String rowNumTotal = tmpRemark.toString();
            float ratio = 0;
            // Clearing the total or setting it to 0 leaves the previous percentage on screen
            // instead of resetting it.
            if (GpsUtils.strToInt(rowNumTotal) != 0) {
                ratio = GpsUtils.strToFloat(rowNum)
                        / GpsUtils.strToFloat(rowNumTotal) * 100;
                tableRowToothpaste3.setText(String.valueOf(String.format("%.1f",
                        ratio)) + "%");
            }

        }
    };

    // 牙刷主推和副推
    private TextWatcher toothBrushWatcher = new TextWatcher() {

        private CharSequence tmpActualNum = "";
        String rowNumTotal = "";

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            tmpActualNum = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 获取进入 此方法时的总量
            rowNumTotal = tableRowToothbrush2.getText().toString();
        }

        // Same rule as the toothpaste pair: this field divided by tableRowToothbrush2, times 100,
        // shown with one decimal.
        public void afterTextChanged(Editable s) {
            String rowNum = tmpActualNum.toString();
            float ratio = 0;
            if (GpsUtils.strToInt(rowNumTotal) != 0) {
                ratio = GpsUtils.strToFloat(rowNum)
                        / GpsUtils.strToFloat(rowNumTotal) * 100;
                tableRowToothbrush3.setText(String.valueOf(String.format("%.1f",
                        ratio)) + "%");
            }
        }
    };
    // Total side of the toothbrush pair. The numerator comes from tableRowToothbrush1 as it was
    // before the edit.
    private TextWatcher toothBrushTotalWatcher = new TextWatcher() {

        private CharSequence tmpRemark = "";
        String rowNum = "";

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            tmpRemark = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 获取进入 此方法时的数量
            rowNum = tableRowToothbrush1.getText().toString();
        }

        public void afterTextChanged(Editable s) {
            String rowNumTotal = tmpRemark.toString();
            float ratio = 0;
            if (GpsUtils.strToInt(rowNumTotal) != 0) {
                ratio = GpsUtils.strToFloat(rowNum)
                        / GpsUtils.strToFloat(rowNumTotal) * 100;
                tableRowToothbrush3.setText(String.valueOf(String.format("%.1f",
                        ratio)) + "%");
            }

        }
    };


    // 漱口水主推和副推
    private TextWatcher mouthwashWatcher = new TextWatcher() {

        private CharSequence tmpActualNum = "";
        String rowNumTotal = "";

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            tmpActualNum = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 获取进入 此方法时的总量
            rowNumTotal = tableRowMouthwash2.getText().toString();
        }

        // Same rule for mouthwash: this field divided by tableRowMouthwash2 as percent. A zero
        // total leaves tableRowMouthwash3 untouched.
        public void afterTextChanged(Editable s) {
            String rowNum = tmpActualNum.toString();
            float ratio = 0;
            if (GpsUtils.strToInt(rowNumTotal) != 0) {
                ratio = GpsUtils.strToFloat(rowNum)
                        / GpsUtils.strToFloat(rowNumTotal) * 100;
                tableRowMouthwash3.setText(String.valueOf(String.format("%.1f",
                        ratio)) + "%");
            }

        }
    };
    // Total side of the mouthwash pair. The numerator is tableRowMouthwash1, captured before the
    // edit.
    private TextWatcher mouthwashTotalWatcher = new TextWatcher() {

        private CharSequence tmpRemark = "";
        String rowNum = "";

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            tmpRemark = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 获取进入 此方法时的数量
            rowNum = tableRowMouthwash1.getText().toString();
        }

        public void afterTextChanged(Editable s) {
            String rowNumTotal = tmpRemark.toString();
            float ratio = 0;
            if (GpsUtils.strToInt(rowNumTotal) != 0) {
                ratio = GpsUtils.strToFloat(rowNum)
                        / GpsUtils.strToFloat(rowNumTotal) * 100;
                tableRowMouthwash3.setText(String.valueOf(String.format("%.1f",
                        ratio)) + "%");
            }

        }
    };

    private ZenvotecOnClickListener mBtn1Listener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            //每个签到步骤是否可以结束拜访
            isAcessEnd();
        }

    };

    private ZenvotecOnClickListener mBtn4Listener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            Intent intent = new Intent();
            // The shop id comes from the application's current visit info, not from the shopId
            // field of this activity.
            intent.putExtra("ShopId", crmApplication.getVisitInfo().shopId);
            intent.putExtra("Title", titleText);
            intent.setClass(MdbfStepActivity.this, ShopVisitInfoActivityGroup.class);
            startActivity(intent);
        }

    };

    private ZenvotecOnClickListener occupiesListener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            // isShow tracks whether commonTableView is visible. Each click flips it and sets the
            // visibility to match.
            isShow = !isShow;
            if (isShow) {
                commonTableView.setVisibility(View.VISIBLE);
            } else {
                commonTableView.setVisibility(View.GONE);
            }
        }
    };

    private ZenvotecOnClickListener cancelButtonListener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            // Only the visibility is changed here. isShow keeps its value.
            commonTableView.setVisibility(View.GONE);
        }

    };

}
