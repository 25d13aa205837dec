/*
 * Runs one shop visit as a single screen of steps: storefront photos, necessary-sell coverage,
 * shelf facing ratios, execution, cashier and promotion photos, new distribution, orders and store
 * plans. onCreate reads the launch extras and the shop record, starts or reloads the visit info
 * held by CrmApplication, loads configuration lists from SQLite and then builds views in a fixed
 * order, because each later step reads views and lists that an earlier step fills. Each section
 * opens a child screen that writes to the shared database, and onResume and onActivityResult
 * re-query those tables to refresh the counts shown. Ending a visit goes through isAcessEnd, which
 * checks the steps required for the visit type before displayDetail stores summary strings in the
 * visit info and opens the confirmation screen.
 */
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
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.Toast;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.MultiPhotoDialogActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.visit.VisittingShop;
import java.io.File;
import com.zenvotec.crm.R;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.visit.xlbf.GLJNecessarySellNewActivity;
import com.zenvotec.crm.visit.xlbf.GLJNewSellActivity;
import com.zenvotec.crm.visit.xlbf.WorkNewSellDB;
import com.zenvotec.crm.visit.xlbf.ordermanage.GLJNewOrderManagerActivity;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfig;
import com.zenvotec.crm.basicinfo.photoconfig.PhotoConfigForm;
import com.zenvotec.crm.common.Config.VisitType;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.crm.visit.xlbf.StorePlanDB;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.file.FileManager;
import org.json.JSONException;
import android.view.LayoutInflater;
import com.zenvotec.crm.visit.mdbf.bean.VisitInfoBean;
import com.zenvotec.crm.visit.xlbf.GLJAddDisplayActivity;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import android.view.KeyEvent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.crm.views.CommonGridView;
/**
 * Suppresses lint warnings for the Integer-keyed HashMaps, for inflating list items with a null
 * parent and for Toast creation checks; all visit state lives in the activity's own fields plus
 * the SQLiteDatabase taken from CrmApplication in onCreate.
 */
@SuppressLint({"UseSparseArrays", "InflateParams", "ShowToast"})
public class MdbfStepActivity extends Activity {

    private static final int IS_CLOSE = 1;
    private static int MENTOU_REQUEST = 1;
	// MUST_SELL shares the value 1 with MDBF_REQUEST and with the request code that displayDetail
	// uses, so onActivityResult cannot tell these results apart by request code and dispatches
	// them by resultCode instead.
	private static int MUST_SELL 			= 1;
		
	// Request code for GLJNewSellActivity; like every request code other than the scan and
	// storefront codes, its result falls through to the resultCode switch in onActivityResult.
	private static int NEW_SELL 			= 2;
	// Request code for the QR scanner started from showZXGJDialog; onActivityResult hands the
	// returned "scancode" extra to handleQRCodeData.
	private static int REQUEST_QRCODE_SCAN = 1000;

	// Request code for the editable storefront photo screen; when that screen returns with data,
	// onActivityResult recounts storefront photos into textMentouNum.
	private static int REQUEST_MENTOU_PHOTO = 1001;
			    //获取数据库
	private List<ContentValues> commdityInfo = new LinkedList<ContentValues>();
	// New-distribution commodities appended by queryNewCommdityInfo; getNewSellNum counts them per
	// sort, newSellListener filters them per sort, and isNewsell only checks stored rows when this
	// list is non-empty.
	private List<FormNewCommodity> mAllData  = new ArrayList<FormNewCommodity>();
    /**
     * 促销员适配adapter
     */
    private PromotionAdapter mAdapter = null;
  // 漱口水第三行第三列
    private String[] toothPasteArray = null;
  //存放从数据库中查到的牙膏数据
    private String[] toothBrushArray = null;
  //存放从数据库中查到的牙刷数据
    private String[] mouthWashArray = null;

    // Step number read from the stored visiting-shop record in initVisitingShopInfo before that
    // method resets the stored step to 0; onCreate replays ExecuteVisitStep only when a restarted
    // visit had a step above 0.
    private int curVisitingStep = 0;
	// Request code for adding a display through GLJAddDisplayActivity; a resultCode of 1 from that
	// screen makes onActivityResult reload the promotion list and open the newest promotion.
	private int MDBF_REQUEST = 1;

    // Number of valid shop displays returned by getValidShopDisplay, counted before store plans
    // are prepended to mFormList; it locates the last promotion in onActivityResult and seeds the
    // marketing-tools flag in initVisitStepData.
    private int promotionNum = 0;
	// Three background colours filled in onCreate from resources; list and grid items take the
	// colour at position % 3, so positions 0, 1, 2 and 3 get colours 0, 1, 2 and 0 again.
	private int[] colorArry = new int[3];
   //存放从数据库中查到的漱口水数据
    // When true, the screen only shows data that was already recorded. Photo screens open
    // read-only, and leaving does not reset the visiting-shop info.
    private boolean noEdit = false;
    private String titleText = "";
    // Day used in the folder paths of visited photos and passed to child screens; it comes from
    // the "date" extra, or from today's date via GpsUtils when that extra is absent.
    private String date = "";
    private String shopName = "";
    private String shortName = "";
    // Semicolon-separated records of the last necessary sell, each with at least four
    // comma-separated fields: commodity id, interface sort id, second sort id and second sort
    // name; parserLastNecessarySell turns the records into rows for this shop.
    private String mLastNecessarySell = "";
    // Code name of the shop's channel, left empty when no channel row is found; it decides which
    // sections are shown and which completion checks is5P runs.
    private String channelCodeName = "";
    // Start time of the current visit, copied from the visit info in initVisitData; per-visit rows
    // in the new-sell table are keyed on it, and the new-sell counts and photo checks filter on
    // it.
    private String mVisitTime = "";
	
	// Photo descriptor for storefront photos; isMentou, the storefront listener and the photo
	// count on return all read this one object, which is why the listener resets its picture type
	// and object id on every tap.
	private PicSumInfo picSum = new PicSumInfo();
    // Photo descriptor for new-distribution photos; its object id is overwritten with each
    // commodity id before a count or delete, so it always describes the commodity touched last.
    private PicSumInfo newSellPicSum = new PicSumInfo();
// 本次拜访时间
	private PicSumInfo picSum1 = new PicSumInfo();
	// Photo descriptor for execution photos; executeListener sets the object id to the ExecutionID
	// and the other id to the photo item, while loadMultiPhoto counts photos by ExecutionID alone.
	private PicSumInfo picSum2 = new PicSumInfo();
	// Photo descriptor for store plan photos, with other id fixed at 0 in initShopData and object
	// id set to the tapped plan's activity id.
	private PicSumInfo picSum3 = new PicSumInfo();
    // Photo descriptor for cashier photos; its picture type is the GLJ_CASHIER constant and its
    // object id stays 0, which is why onResume counts cashier photos with loadMultiPhoto(picSum4,
    // 0).
    private PicSumInfo picSum4 = new PicSumInfo();

	// 关联货架
	private ArrayList<String> goodsShelfName = new ArrayList<String>();
    // Shelf codes from the "ShelfOccupancy" auxiliary list, loaded in initData; indexes 0, 1 and 2
    // are read directly as the toothpaste, toothbrush and mouthwash shelves, so at least three
    // codes are expected.
    private ArrayList<Integer> goodsShelfId = new ArrayList<Integer>();
	// Parallel lists of "ShelfExecution" ids and names; getGoodsShelfInfo keeps only configuration
	// rows whose execution id appears here and takes the name found at the same index.
	private ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
	private ArrayList<String> executionNameArray = new ArrayList<String>();
	
	
	// Execution configuration per button, keyed 0, 1, 2, 3 in the order getGoodsShelfInfo accepted
	// rows; each value holds ExecutionID, ExecutionName and the DT and IDT photo item and channel
	// lists.
	private HashMap<Integer, ContentValues> secondNameMap = new HashMap<Integer, ContentValues>();
	// Execution ids in the same order as the keys of secondNameMap, so index i here and key i
	// there describe the same execution and the same button.
	private ArrayList<Integer> executionIdList = new ArrayList<Integer>();
	// Parallel lists of "PhotoItem" ids and names; executeListener finds a photo item's title at
	// the index where its id sits in the id list.
	private ArrayList<Integer> photoItemIdArray = new ArrayList<Integer>();
	private ArrayList<String> photoItemNameArray = new ArrayList<String>();

	// 促销信息
	private ArrayList<FormDisplayActivity> mFormList = new ArrayList<FormDisplayActivity>();
 // 陈列活动
	private Map<Integer, String> map = new HashMap<Integer, String>();
	
	//本店远期陈列
	private ArrayList<FormDisplayActivity> storeFormList = new ArrayList<FormDisplayActivity>();
	// Order totals per category, accumulated by getNumAndPrice and zeroed by cleanPriceAndNum
	// right after each display, so repeated refreshes do not add on top of each other.
	private double toothPasteTotalPrice = 0.0;
//牙膏下单总价
	private double toothBrushTotalPrice = 0.0;
//牙刷下单总价
	private double otherTotalPrice = 0.0;
//其他下单总价
	private int toothPasteTotalNum = 0;
//牙膏下单总数
	private int toothBrushTotalNum = 0;
//牙刷下单总数
	private int otherTotalNum = 0;
    // Whether the shelf-ratio table is open; each tap on the shelf section flips it and shows or
    // hides commonTableView to match.
    private boolean isShow = false;
	// DisplayType names and ids loaded at the end of initData; handleQRCodeData searches the id
	// list for the type read from a scan and passes the index it found to the add-display screen.
	private ArrayList<String> mTypeStrArray = new ArrayList<String>();
	private ArrayList<Integer> mTypeIdArray = new ArrayList<Integer>();
 // 月计划
	private ArrayList<VisitTipInfo> mVisitTipInfoList = new ArrayList<VisitTipInfo>();

    // Shop record from ShopManageUtil; when it is null, channelId, supplyMode and
    // necessaryConfigID keep their default of 0 and the channel lookup runs with id 0.
    private FormShopItem formShopItem;
    private boolean isFirst;
    private boolean isJump;
    private boolean isTemp;
    private int jumpIndex;
	
	// True unless the channel is one of the three codes that initVisitStepView treats as
	// non-retail; when false the cashier and 5P sections are hidden and isAcessEnd skips the 5P,
	// store plan and marketing checks.
	private boolean isShow5p = false;
    // Picture type stored for cashier photos through picSum4, used in place of a PhotoType
    // ordinal.
    public static final int GLJ_CASHIER = 200;

    private ProgressDialog mProgressDialog;
    private GLJNecessarySellQueryAsynTask mNecessarySellAsynTask;
    private GLJShelfGradeQueryAsynTask mShelfGradeAsynTask;
    private PromotionerByShopQueryAsynTask mPromotionerAsynTask;
    private SpinnerAdapter mSpinnerAdapter;
    private NecessarySellHandler mNecessarySellHandler;
    // Configuration id from the shop record that selects which necessary-sell configuration row
    // queryCommdityInfo parses.
    private int necessaryConfigID;
    private CrmApplication crmApplication;

	// 货架
	private int shopId;
    // Visit type copied from Global in initShopData; it picks the sections shown, the listeners
    // attached, the back behaviour and the end-of-visit rules.
    private Config.VisitType mVisitType;

    // Handles the answer of a necessary-sell query: it first closes the progress dialog, and only
    // for the CXZGBF visit type re-runs parserLastNecessarySell once the answer has ackType 1 and
    // a non-empty form list.
    private class NecessarySellHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog is closed before any other check, so it goes away whatever the message
            // carries.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF) {
                // what 0 is the only message acted on; any other value just closes the dialog.
                if (msg.what == 0) {
                    NecessarySellInfo necessarySellInfo = (NecessarySellInfo) msg.obj;
                    // A null object, an ackType other than 1 or an empty form list all leave the
                    // necessary-sell rows untouched.
                    if (necessarySellInfo != null && necessarySellInfo.getAckType() == 1) {
                        ArrayList<FormKAChannel> data = necessarySellInfo.getForms();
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
//其他下单总数
	
	private LinearLayout mentouLayout;
    private LinearLayout storeLayout;
    private LinearLayout orderLayout;
    private LinearLayout occupiesLayout;
    private LinearLayout mustLayout;

    // 牙膏主推和副推
    private EditText tableRowToothpaste1;
  // 牙膏第一行第一列
    private EditText tableRowToothpaste2;
  // 牙膏第一行第二列
    private TextView tableRowToothpaste3;
    // 牙刷主推和副推
    private EditText tableRowToothbrush1;
  // 牙刷第二行第一列
    private EditText tableRowToothbrush2;
  // 牙刷第二行第二列
    private TextView tableRowToothbrush3;
    // 漱口水主推和副推
    private EditText tableRowMouthwash1;
  // 漱口水第三行第一列
    private EditText tableRowMouthwash2;
  // 漱口水第三行第二列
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
  // 牙膏第一行第三列
    private TextView occupiesTextToothbrush;
  // 牙刷第二行第三列
    private TextView occupiesTextMouthwash;

	//陈列/促销标题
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
// 巡店准入访销一体化-拜访类型（标记巡店准入步骤)

	private HorizontalListView promotionListView;
    private View promotionListItem;

    private CommonGridView storeGriView;
    private CommonTableView commonTableView;
    private TextView leftButton;
    private TextView rightButton;

    private StoreGridViewAdapter storeAdapter;

    private View bottomLayout;
    private Button bottomBtn1;
    private Button bottomBtn2;

    private Button mBtn2;
	
		
	//陈列/促销-收银台陈列
	private Button mBtn4;
    private Button mBtn1;
// 促销工具和板报颜色数组
	private int restartVisit;
    private String orderNum;
									//门店ID
	private SQLiteDatabase sqLiteDatabase;

    private int channelId;
    private int supplyMode;

    private Map<Integer, String> sortMap;

    private LinearLayout layout_occupies_textview;
    private LinearLayout layout_order_textview;
    private LinearLayout layout_must_textview;

    // 牙膏主推和副推
    private TextWatcher toothpasteWatcher = new TextWatcher() {

        // Latest text of the own-facing field, captured in onTextChanged because afterTextChanged
        // uses it as the numerator.
        private CharSequence tmpActualNum = "";
        String rowNumTotal = "";

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            tmpActualNum = s;
        }

        // Takes the total field's text before each edit so afterTextChanged has a denominator,
        // since this watcher only receives its own field's text.
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // 获取进入 此方法时的总量
            rowNumTotal = tableRowToothpaste2.getText().toString();
        }

        // Sets the ratio as own facings over total facings times 100 with one decimal and a "%"
        // suffix: 3 of 12 gives "25.0%". When the total parses to 0 the ratio field keeps its old
        // text.
        public void afterTextChanged(Editable s) {
            String rowNum = tmpActualNum.toString();
            float ratio = 0;
            if (GpsUtils.strToInt(rowNumTotal) != 0) {
                ratio = GpsUtils.strToFloat(rowNum)
                        / GpsUtils.strToFloat(rowNumTotal) * 100;
                tableRowToothpaste3.setText(String.valueOf(String.format("%.1f",
                        ratio)) + "%");
            }

        }
    };
    // Mirror of the own-facing watcher for the total field: the total comes from the edit and the
    // own-facing count is read from the other field, so editing either field refreshes the same
    // ratio cell.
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

        // Same formula with the edited total as denominator; for example own 5 and total 20 gives
        // "25.0%", and a total of 0 leaves the ratio as it was.
        public void afterTextChanged(Editable s) {
            String rowNumTotal = tmpRemark.toString();
            float ratio = 0;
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

        // Same ratio rule for the toothbrush row, written to tableRowToothbrush3; for example 0 of
        // 8 gives "0.0%".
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
    // Mirror watcher for the toothbrush total field; it reads the own-facing count from
    // tableRowToothbrush1 before the edit and writes the ratio to tableRowToothbrush3.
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

        // Same ratio rule for the mouthwash row, written to tableRowMouthwash3; for example 2 of 8
        // gives "25.0%".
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
    // Mirror watcher for the mouthwash total field, computing the ratio from the count in
    // tableRowMouthwash1 and writing it to tableRowMouthwash3.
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
	
	// End-visit button; it runs the same checks as the back key and the left title button in
	// editable non-XLBF visits.
	private ZenvotecOnClickListener mBtn1Listener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			isAcessEnd();	
		}
		
	};

    // Opens the shop detail screen for the current visit's shop; unlike displayDetail it passes no
    // confirm-finish extras and starts without a request code, so nothing comes back to
    // onActivityResult.
    private ZenvotecOnClickListener mBtn4Listener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("ShopId", crmApplication.getVisitInfo().shopId);
            intent.putExtra("Title", titleText);
            intent.setClass(MdbfStepActivity.this, ShopVisitInfoActivityGroup.class);
            startActivity(intent);
        }

    };

    private ZenvotecOnClickListener occupiesListener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            isShow = !isShow;
            if (isShow) {
                commonTableView.setVisibility(View.VISIBLE);
            } else {
                commonTableView.setVisibility(View.GONE);
            }
        }
    };

    // Hides the shelf table without saving; the typed values stay in the fields and are written
    // only by the confirm button.
    private ZenvotecOnClickListener cancelButtonListener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View v) {
            commonTableView.setVisibility(View.GONE);
        }

    };
    
    /**
     * 确定按钮：校验排面数据并保存
     */
    private ZenvotecOnClickListener confirmButtonListener = new ZenvotecOnClickListener() {
    	// Checks the three rows in the order toothpaste, toothbrush, mouthwash, each for an empty
    	// own count, an empty total, a zero total and an own count above the total; the first
    	// failure shows one warning, and nothing is written until all twelve checks pass.
    	@Override
    	public void onNewClick(View v) {
    		
    		// 排面数据校验
    		String R1L1 = tableRowToothpaste1.getText().toString();
    		String R1L2 = tableRowToothpaste2.getText().toString();
    		// The ratio cell is filled by the watchers with a trailing "%", which substring(0,
    		// length - 1) strips before storage, so "25.0%" is stored as "25.0"; the cell is
    		// expected to hold that suffix by now.
    		String R1L3 = tableRowToothpaste3.getText().toString();
    		//The Colgate facing count in row1 must not be empty.
    		if (TextUtils.isEmpty(R1L1)) {
    			String exMsg = "牙膏-高露洁排面个数不能为空";
    			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    		} //The total facing count in row1 must not be empty.
    		else if (TextUtils.isEmpty(R1L2)) {
    			String exMsg = "牙膏-总排面个数不能为空";
    			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    		} //The total facing count in row1 must not be 0.
    		else if (GpsUtils.strToInt(R1L2) == 0) {
    			String exMsg = "牙膏-总排面个数不能为0";
    			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    		} //The Colgate facing count in row1 must not exceed the total facing count.
    		else if (GpsUtils.strToInt(R1L1) > GpsUtils.strToInt(R1L2)) {
    			String exMsg = "牙膏-高露洁排面个数不能大于总排面数";
    			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    		} else {

    			String R2L1 = tableRowToothbrush1.getText().toString();
    			String R2L2 = tableRowToothbrush2.getText().toString();
    			String R2L3 = tableRowToothbrush3.getText().toString();
    			//The Colgate facing count in row2 must not be empty.
    			if (TextUtils.isEmpty(R2L1)) {
    				String exMsg = "牙刷-高露洁排面个数不能为空";
    				new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    			} //The total facing count in row2 must not be empty.
    			else if (TextUtils.isEmpty(R2L2)) {
    				String exMsg = "牙刷-总排面个数不能为空";
    				new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    			} //The total facing count in row2 must not be 0.
    			else if (GpsUtils.strToInt(R2L2) == 0) {
    				String exMsg = "牙刷-总排面个数不能为0";
    				new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    			} //The Colgate facing count in row2 must not exceed the total facing count.
    			else if (GpsUtils.strToInt(R2L1) > GpsUtils.strToInt(R2L2)) {
    				String exMsg = "牙刷-高露洁排面个数不能大于总排面数";
    				new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    			} else {
    				
    				String R3L1 = tableRowMouthwash1.getText().toString();
    				String R3L2 = tableRowMouthwash2.getText().toString();
    				String R3L3 = tableRowMouthwash3.getText().toString();
    				//The Colgate facing count in row3 must not be empty.
    				if (TextUtils.isEmpty(R3L1)) {
    					String exMsg = "漱口水-高露洁排面个数不能为空";
    					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    				} //The total facing count in row3 must not be empty.
    				else if (TextUtils.isEmpty(R3L2)) {
    					String exMsg = "漱口水-总排面个数不能为空";
    					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    				} //The total facing count in row3 must not be 0.
    				else if (GpsUtils.strToInt(R3L2) == 0) {
    					String exMsg = "漱口水-总排面个数不能为0";
    					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    				} //The Colgate facing count in row3 must not exceed the total facing count.
    				else if (GpsUtils.strToInt(R3L1) > GpsUtils.strToInt(R3L2)) {
    					String exMsg = "漱口水-高露洁排面个数不能大于总排面数";
    					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    				} else{
    	    			// First write of the toothpaste shelf, goodsShelfId index 0, holding the
    	    			// own facing count.
    	    			ContentValues cv1 = new ContentValues();
    	    			Database db1 = new Database();
    					cv1.put("shopid", shopId);
    					cv1.put("rownum", R1L1);
    					cv1.put("ratio", R1L3.substring(0, R1L3.length() - 1));
    					cv1.put("goodsshelftid", goodsShelfId.get(0));
    					cv1.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					// Each shelf is written twice, first with rownum and then with rowtotal,
    					// as an upsert keyed on shopid, goodsshelftid and visittime. If the first write
    					// inserts the row, the second write finds it and updates it, so one row
    					// ends up holding both counts. Both writes set the same ratio and
    					// visittime.
    					if (sqLiteDatabase.update("glj_work_common_shelfratio", cv1, "shopid=? and goodsshelftid=? and visittime=?",
    							new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(0)), crmApplication.getVisitInfo().getStartTime()}) == 0) {
    						db1.AddData(sqLiteDatabase, cv1, "glj_work_common_shelfratio");
    					}

    	    			ContentValues cv2 = new ContentValues();
    	    			Database db2 = new Database();
    					cv2.put("shopid", shopId);
    					cv2.put("rowtotal", R1L2);
    					cv2.put("ratio", R1L3.substring(0, R1L3.length() - 1));
    					cv2.put("goodsshelftid", goodsShelfId.get(0));
    					cv2.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (sqLiteDatabase.update("glj_work_common_shelfratio", cv2, "shopid=? and goodsshelftid=? and visittime=?",
    							new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(0)), crmApplication.getVisitInfo().getStartTime()}) == 0) {
    						db2.AddData(sqLiteDatabase, cv2, "glj_work_common_shelfratio");
    					}
    					
    	    			// Toothbrush shelf, goodsShelfId index 1, stored with the same two-step
    	    			// write as toothpaste.
    	    			ContentValues cv3 = new ContentValues();
    	    			Database db3 = new Database();
    					cv3.put("shopid", shopId);
    					cv3.put("rownum", R2L1);
    					cv3.put("ratio", R2L3.substring(0, R2L3.length() - 1));
    					cv3.put("goodsshelftid", goodsShelfId.get(1));
    					cv3.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (sqLiteDatabase.update("glj_work_common_shelfratio", cv3, "shopid=? and goodsshelftid=? and visittime=?",
    							new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(1)), crmApplication.getVisitInfo().getStartTime()}) == 0) {
    						db3.AddData(sqLiteDatabase, cv3, "glj_work_common_shelfratio");
    					}

    	    			ContentValues cv4 = new ContentValues();
    	    			Database db4 = new Database();
    					cv4.put("shopid", shopId);
    					cv4.put("rowtotal", R2L2);
    					cv4.put("ratio", R2L3.substring(0, R2L3.length() - 1));
    					cv4.put("goodsshelftid", goodsShelfId.get(1));
    					cv4.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (sqLiteDatabase.update("glj_work_common_shelfratio", cv4, "shopid=? and goodsshelftid=? and visittime=?",
    							new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(1)), crmApplication.getVisitInfo().getStartTime()}) == 0) {
    						db4.AddData(sqLiteDatabase, cv4, "glj_work_common_shelfratio");
    					}
    					
    	    			// Mouthwash shelf, goodsShelfId index 2, stored the same way.
    	    			ContentValues cv5 = new ContentValues();
    	    			Database db5 = new Database();
    					cv5.put("shopid", shopId);
    					cv5.put("rownum", R3L1);
    					cv5.put("ratio", R3L3.substring(0, R3L3.length() - 1));
    					cv5.put("goodsshelftid", goodsShelfId.get(2));
    					cv5.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (sqLiteDatabase.update("glj_work_common_shelfratio", cv5, "shopid=? and goodsshelftid=? and visittime=?",
    							new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(2)), crmApplication.getVisitInfo().getStartTime()}) == 0) {
    						db5.AddData(sqLiteDatabase, cv5, "glj_work_common_shelfratio");
    					}

    	    			ContentValues cv6 = new ContentValues();
    	    			Database db6 = new Database();
    					cv6.put("shopid", shopId);
    					cv6.put("rowtotal", R3L2);
    					cv6.put("ratio", R3L3.substring(0, R3L3.length() - 1));
    					cv6.put("goodsshelftid", goodsShelfId.get(2));
    					cv6.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (sqLiteDatabase.update("glj_work_common_shelfratio", cv6, "shopid=? and goodsshelftid=? and visittime=?",
    							new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(2)), crmApplication.getVisitInfo().getStartTime()}) == 0) {
    						db6.AddData(sqLiteDatabase, cv6, "glj_work_common_shelfratio");
    					}
    					
    					// The table closes only after a save in which all three rows passed the
    					// checks.
    					commonTableView.setVisibility(View.GONE);
    					
    					// 更新本地占比数据
    					toothPasteArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(0), shopId, crmApplication.getVisitInfo().getStartTime());
    					// The arrays are re-read from the table rather than taken from the fields,
    					// so the summaries show exactly the stored values, for example 4 of 10 as
    					// "4/10=40.0%".
    					toothBrushArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(1), shopId, crmApplication.getVisitInfo().getStartTime());
    					mouthWashArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(2), shopId, crmApplication.getVisitInfo().getStartTime());
    					if (toothPasteArray != null && toothBrushArray != null && mouthWashArray != null) {
    						occupiesTextToothpaste.setText("牙膏\n" + toothPasteArray[0] + "/" + toothPasteArray[1] + "=" + toothPasteArray[2] + "%");
    						occupiesTextToothbrush.setText("牙刷\n" + toothBrushArray[0] + "/" + toothBrushArray[1] + "=" + toothBrushArray[2] + "%");
    						occupiesTextMouthwash.setText("漱口水\n" + mouthWashArray[0] + "/" + mouthWashArray[1] + "=" + mouthWashArray[2] + "%");
    					}
    				}
    			}
    		}
    	}
    };
   
	// Home button; it acts only when the visit type grants the go-main right, and in read-only
	// mode it leaves the visiting-shop state untouched.
	private View.OnClickListener rightListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			//有权限时返回主界面
			if (VisittingShop.isHasGoMainRight(mVisitType)) {
				if (!noEdit) {
					VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
				}
				Intent intent = new Intent();
				// FLAG_ACTIVITY_CLEAR_TOP with FLAG_ACTIVITY_SINGLE_TOP brings an existing
				// MainTabActivity to the front and finishes the activities above it instead of
				// creating another instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(MdbfStepActivity.this, MainTabActivity.class);
				startActivity(intent);
			}
		}
	};
	
	// Store plan grid tap; it opens the plan's photos with a title built from the first ten
	// characters of its start and end dates.
	private AdapterView.OnItemClickListener storeListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FormDisplayActivity form = storeFormList.get(position);
			String dataStr = "时间：" + form.getStartDate().substring(0, 10) + "~" + form.getEndDate().substring(0, 10);
			
			picSum3.setObjId(form.getActivityID());

			Intent intent = new Intent();
			intent.putExtra("Title", dataStr);
			intent.putExtra("picSum", picSum3);
			intent.putExtra("maxNum", 4);
			intent.putExtra("noEdit", noEdit);
			intent.putExtra("shopID", shopId);
			// Marks the store-plan step as visited before the photo screen opens; isAcessEnd reads
			// this flag for XLBF visits.
			PrefsSys.setIsStorePlan(true);
			intent.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
			startActivity(intent);
		}
	};
	
	// Left title button, with the same branches as the hardware back key in onKeyDown: XLBF visits
	// close at once, clearing the visiting state only when editable, while other types close in
	// read-only mode and must pass isAcessEnd when editable.
	private View.OnClickListener leftListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View v) {
		//返回
			if (mVisitType == Config.VisitType.GLJ_XLBF) {
	            if (!noEdit) {
		            VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
	            }
		        finish();
		    }else {
			    if (noEdit) {
			        finish();
			    } else {
					isAcessEnd();			    	
			    }
	        }
        }
    };
    
    /*
     * 门店门头拍照；不可编辑时查看已拍的门头照片
     */
    private View.OnClickListener mdbfMentouListener = new ZenvotecOnClickListener() {
    	@Override
        public void onNewClick(View v) {
    		Intent intent = new Intent();
    		// picSum is shared with isMentou and the storefront counts, so its picture type and
    		// object id are reset on every tap.
    		picSum.setPicType(PhotoType.JGBF_HWGG.ordinal());
    		picSum.setObjId(0);
    		// In editable mode the photo screen is started for a result with up to three photos,
    		// so the count refreshes on return; read-only mode checks the finished-visit folder
    		// first.
    		if(!noEdit){
    			intent.putExtra("Title", "门店门头拍照");
    			intent.putExtra("picSum", picSum);
    			intent.putExtra("isNeedGoMainBtn", true);
    			intent.putExtra("isNeedSaveIntoFile", true);
    			intent.putExtra("maxNum", 3);
    			intent.setClass(MdbfStepActivity.this, MultiPhotoActivity.class);
    			startActivityForResult(intent, REQUEST_MENTOU_PHOTO);
    		}
    		else{
    			List<String> items = new ArrayList<String>();
    			// Folder of the finished visit: FILE_VISITED_DIR, then the date, then the finished
    			// marker followed by shopId.
    			File file = new File(Constant.FILE_VISITED_DIR + date + "/" + "已完成" + shopId  + "/");
    			
    			File [] files= file.listFiles();
    			// listFiles returns null when the folder does not exist, and the tap then does
    			// nothing at all.
    			if (files == null) {
					return;
				}
                for (File f: files) {
                	// Only files whose name starts with the storefront title count; with none
                	// found a toast is shown instead of the photo screen.
                	if(f.getName().startsWith("门店门头拍照")){
                		items.add(f.getName());
                	}
                 }
    			if (items == null || items.size() <= 0 ) {
					Toast.makeText(MdbfStepActivity.this, "门店门头未拍照！", Toast.LENGTH_SHORT).show();
					return;
				}
    			intent.putExtra("Title", "门店门头拍照");
    			intent.putExtra("noEdit", true);
    			intent.putExtra("maxNum", 3);
    			intent.putExtra("picSum", picSum);
    			intent.putExtra("shopID", shopId);
    			intent.putExtra("date", date);
    			intent.setClass(MdbfStepActivity.this, MultiPhotoActivity.class);
    			startActivity(intent);
    		}
    	}
    };
	
	
	private View.OnClickListener mdbfNecessarySellListener = new View.OnClickListener() 
	{	
		// Opens the necessary-sell screen for the category picked by the tapped view's id, with
		// MUST_SELL as request code; a view not listed here sends no SellName extra.
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.putExtra("ShopId", shopId);
			if(v.getId()==R.id.text_toothpaste)
			{
				intent.putExtra("SellName", "牙膏");
			}
			else if(v.getId()==R.id.text_toothbrush)
			{
				intent.putExtra("SellName", "牙刷");
			}
			else if(v.getId()==R.id.text_mouthwash)
			{
				intent.putExtra("SellName", "其他");
			}	
			intent.setClass(MdbfStepActivity.this, GLJNecessarySellNewActivity.class);
			intent.putExtra("noEdit", noEdit);
			startActivityForResult(intent, MUST_SELL);
		}
	};
	
	private ZenvotecOnClickListener executeListener = new ZenvotecOnClickListener()
	{	
 
		// The four execution buttons map to keys 0 to 3 of secondNameMap; initVisitStepView hides
		// a button when executionIdList has no entry at that index, so a visible button has its
		// key.
		@Override
		public void onNewClick(View v)
		{
			Intent intent = new Intent();
			if(v.getId()==R.id.execute_text_toothpaste)
			{
				ContentValues contentValues = secondNameMap.get(0);
				int photoItem = 0;
				String[] str = null;
				// supplyMode 1 takes the DT photo item list and 2 the IDT one; initShopData turns
				// any other value into 2 when a shop record exists.
				if(supplyMode == 1)
				{
					str = contentValues.getAsString("DTPhotoItemID").split(";");
				}
				else if(supplyMode == 2)
				{
					str = contentValues.getAsString("IDTPhotoItemID").split(";");
				}
				// Only the first id of the semicolon list is used, so "12;15" selects photo item
				// 12.
				photoItem = GpsUtils.strToInt(str[0]);
				// The two lists are parallel; an id missing from photoItemIdArray gives an empty
				// title.
				int titleIndex = photoItemIdArray.indexOf(photoItem);
				String title = titleIndex >= 0 ? photoItemNameArray.get(titleIndex) : "";
				picSum2.setObjId(contentValues.getAsInteger("ExecutionID"));
				picSum2.setOtherId(photoItem);
				intent.putExtra("Title", title);
			}
			else if(v.getId()==R.id.execute_text_toothbrush)
			{
				ContentValues contentValues = secondNameMap.get(1);
				String[] str = null;
				if(supplyMode == 1)
				{
					str = contentValues.getAsString("DTPhotoItemID").split(";");
				}
				else if(supplyMode == 2)
				{
					str = contentValues.getAsString("IDTPhotoItemID").split(";");
				}
				int photoItem = GpsUtils.strToInt(str[0]);
				int titleIndex = photoItemIdArray.indexOf(photoItem);
				String title = titleIndex >= 0 ? photoItemNameArray.get(titleIndex) : "";
				picSum2.setObjId(contentValues.getAsInteger("ExecutionID"));
				picSum2.setOtherId(photoItem);
				intent.putExtra("Title", title);
			}
			else if(v.getId()==R.id.execute_text_mouthwash)
			{
				ContentValues contentValues = secondNameMap.get(2);
				String[] str = null;
				if(supplyMode == 1)
				{
					str = contentValues.getAsString("DTPhotoItemID").split(";");
				}
				else if(supplyMode == 2)
				{
					str = contentValues.getAsString("IDTPhotoItemID").split(";");
				}
				int photoItem = GpsUtils.strToInt(str[0]);
				int titleIndex = photoItemIdArray.indexOf(photoItem);
				String title = titleIndex >= 0 ? photoItemNameArray.get(titleIndex) : "";
				picSum2.setObjId(contentValues.getAsInteger("ExecutionID"));
				picSum2.setOtherId(photoItem);
				intent.putExtra("Title", title);
			}
			else if(v.getId()==R.id.execute_text_sanxiao)
			{
				ContentValues contentValues = secondNameMap.get(3);
				String[] str = null;
				if(supplyMode == 1)
				{
					str = contentValues.getAsString("DTPhotoItemID").split(";");
				}
				else if(supplyMode == 2)
				{
					str = contentValues.getAsString("IDTPhotoItemID").split(";");
				}
				int photoItem = GpsUtils.strToInt(str[0]);
				int titleIndex = photoItemIdArray.indexOf(photoItem);
				String title = titleIndex >= 0 ? photoItemNameArray.get(titleIndex) : "";
				picSum2.setObjId(contentValues.getAsInteger("ExecutionID"));
				picSum2.setOtherId(photoItem);
				intent.putExtra("Title", title);
			}
			
			// picSum2 is shared by all four buttons, so its object and other ids always hold the
			// button tapped last.
			intent.putExtra("picSum", picSum2);
			intent.putExtra("isCreateID", true);
			intent.putExtra("maxNum", 10);
			intent.putExtra("noEdit", noEdit);
			intent.putExtra("shopID", shopId);
			intent.putExtra("isFromExecution", true);
			intent.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
			startActivity(intent);
		}
	};
	
	private ZenvotecOnClickListener cashierListener = new ZenvotecOnClickListener()
	{	
 
		// Opens the cashier photos with up to ten pictures; picSum4 keeps object id 0 so onResume
		// can count them.
		@Override
		public void onNewClick(View v)
		{
			Intent intent = new Intent();
			
			intent.putExtra("picSum", picSum4);
			intent.putExtra("isCreateID", true);
			intent.putExtra("maxNum", 10);
			intent.putExtra("noEdit", noEdit);
			intent.putExtra("shopID", shopId);
			intent.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
			startActivity(intent);
		}
	};
	
	private ZenvotecOnClickListener newSellListener = new ZenvotecOnClickListener() 
	{	
		// Resolves the category name to a sort id by searching the values of sortMap; when the
		// name is missing, sortId stays 0 and no commodity is passed on.
		@Override
		public void onNewClick(View v) 
		{
			String sortName = "";
			ArrayList<FormNewCommodity> mSortData = new ArrayList<FormNewCommodity>();
			Intent intent = new Intent(MdbfStepActivity.this, GLJNewSellActivity.class);
			intent.putExtra("ShopId", shopId);
			int sortId = 0;
			if(v.getId()==R.id.new_toothpaste)
			{
				sortName = "牙膏";
			}
			else if(v.getId()==R.id.new_toothbrush)
			{
				sortName = "牙刷";
			}
			else if(v.getId()==R.id.new_other)
			{
				sortName = "其他";
			}	
			intent.putExtra("SortName", sortName);
			for(Map.Entry<Integer, String> ety : sortMap.entrySet())
			{
				if(ety.getValue().equals(sortName))
				{
					sortId = ety.getKey();
					break;
				}
			}
			intent.putExtra("SortId", sortId);
			// The items passed on are the same objects held in mAllData, so their price and photo
			// count are updated in place with this visit's saved price and picture count.
			for(FormNewCommodity newCommodity : mAllData)
			{
				if(newCommodity.getInterSortId() == sortId)
				{
					int commodityID = newCommodity.getCommodityId();
					String price = WorkNewSellDB.getBuyedNewSellData(sqLiteDatabase, mVisitTime, commodityID);
					newCommodity.setPrice(price);
					// newSellPicSum gets each commodity id in turn just before that commodity's
					// photos are counted.
					newSellPicSum.setObjId(commodityID);
					newCommodity.setPicNum(PhotoUtil.getPhotoNum(sqLiteDatabase, newSellPicSum));
					mSortData.add(newCommodity);
				}
			}
			intent.putParcelableArrayListExtra("AllData", mSortData);
			intent.putExtra("noEdit", noEdit);
			// Marks the new-product step as visited before the new-sell screen opens.
			PrefsSys.setIsNewProduct(true);
			startActivityForResult(intent, NEW_SELL);
		}
	};
	
	private View.OnClickListener orderListener = new View.OnClickListener() 
	{	
		// Opens order management for the category; the order flag is set here, before the screen
		// opens, and isAcessEnd requires it for XLBF visits.
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			if(v.getId()==R.id.order_text_toothpaste)
			{
				intent.putExtra("CommdityName", "牙膏");
			}
			else if(v.getId()==R.id.order_text_toothbrush)
			{
				intent.putExtra("CommdityName", "牙刷");
			}
			else if(v.getId()==R.id.order_text_mouthwash)
			{
				intent.putExtra("CommdityName", "其他");
			}	
			intent.putExtra("ShopId", shopId);
			intent.putExtra("isVisit", true);
			intent.putExtra("noEdit", noEdit);
			intent.putExtra("date", date);
			PrefsSys.setIsOrder(true);
			intent.setClass(MdbfStepActivity.this, GLJNewOrderManagerActivity.class);
			startActivity(intent);
		}
	};
	
	// Initialisation runs only when the application already holds visit info; otherwise the layout
	// is shown empty and onResume returns early.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mdbf_visit_step);
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();	
		if(crmApplication.getVisitInfo() != null)
		{	
			final String provider = LocationManager.GPS_PROVIDER;
			LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			// When GPS is off a prompt offers the location settings, but initialisation continues
			// either way.
			if(!locationManager.isProviderEnabled(provider))
			{
				openQueryOpenGPS();
			}
			colorArry[0] = getResources().getColor(R.color.visit_color1);
			colorArry[1] = getResources().getColor(R.color.visit_color2);
			colorArry[2] = getResources().getColor(R.color.visit_color3);
			// initShopData runs first because it sets shopId, mVisitType, supplyMode, the photo
			// descriptors and the auxiliary lists that every later step reads.
			initShopData();		
			// initVisitData writes the start or visited data and then replaces shopId with the one
			// stored in the visit info.
			initVisitData();
			// getGoodsShelfInfo needs executionIdArray from initShopData, and initVisitStepView
			// later needs the executionIdList it fills.
			getGoodsShelfInfo();
			queryCommdityInfo();
			if(VisittingShop.isHasGoMainRight(mVisitType)&&!noEdit){
				// A null savedInstanceState means a fresh creation rather than a recreation, which
				// is the only case in which a new order number can be allocated.
				initVisittingShopInfo(savedInstanceState == null);
			}
			// orderNum is read after initVisittingShopInfo because that method may replace the
			// visit's order number.
			orderNum = crmApplication.getVisitInfo().orderNo;
			// Views must exist before initVisitStepData, initData and setVisitListener, which set
			// visibility, text and listeners on them.
			initView();  
			initVisitStepData(mVisitType);
			initData();
			setVisitListener();
			if(restartVisit == 1 && savedInstanceState == null && curVisitingStep > 0)
				ExecuteVisitStep();
			
			// Runs on the first entry into a visit: editable, not yet marked as visiting in
			// PrefsSys, and not an LSDD visit.
			if (!PrefsSys.getIsVisitting() && !noEdit && mVisitType != VisitType.GLJ_LSDD) {
				// 新增拜访进度
				WorklogManage.saveWorklog(3, shopId, "开始拜访"+ Global.G.getVisitType(), 0);
				WorklogManage.saveWorklog(4, shopId, "进店后先上传一次拜访记录"+ Global.G.getVisitType(), 1);
				
				// Clears the end time and stamps the end position before
				// BaseInfoReferUtil.storeVisitData writes the visit out.
				crmApplication.getVisitInfo().endTime = "";
				crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
				BaseInfoReferUtil.storeVisitData(sqLiteDatabase, 2);
				//开启服务
				if (shopId > 0 && Global.G.getIsWebLogin()) {
					// The service starts, and the visiting flag is set, only for a shop id above 0
					// with a web login; otherwise the flag stays false and this entry block runs
					// again on the next creation.
					Intent serviceIntent = new Intent();
					serviceIntent.putExtra("ShopID", shopId);
                    // The service receives the shop id and the numeric visit type stored in the
                    // visit info.
                    serviceIntent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
					serviceIntent.setClass(this, VisitService.class);
					startService(serviceIntent);
					PrefsSys.setIsVisitting(true);
				}
				// When today has no time-management row of sign type 1, a sign broadcast is sent
				// carrying the visit start time.
				if (!isHasMorningSignData()) {
					Intent intent = new Intent("android.intent.action.SIGN_BROADCAST");
					intent.putExtra("signTime",crmApplication.getVisitInfo().getStartTime());
					sendBroadcast(intent);
				}
			}
			
			// Visit tips are loaded only for a fresh editable visit, not on a restart or in
			// read-only mode.
			if (!noEdit && restartVisit != 1) {
				takeVisitTipData();
			}
		}
	}
	
	// Loads reminders for the shop; every non-empty id in a reminder's semicolon-separated
	// DisplayIDs becomes an auto display through visitTipAddDisplay, so "3;5" adds two displays of
	// types 3 and 5.
	private void takeVisitTipData(){
		mVisitTipInfoList = VisitRemindInfoDB.queryVisitRemindInfo(sqLiteDatabase,
				shopId);
		if (mVisitTipInfoList != null && mVisitTipInfoList.size() > 0) {
			boolean isHaveAddDisplay = false;
			for (int i = 0; i < mVisitTipInfoList.size(); i++) {
				VisitTipInfo item = mVisitTipInfoList.get(i);
				// 活动
				if (!TextUtils.isEmpty(item.getDisplayIDs())) {
					String[] disPlayArray = GpsUtils.stringToArray(item.getDisplayIDs(), ";");
					if (disPlayArray != null && disPlayArray.length > 0) {
						for (int j = 0; j < disPlayArray.length; j++) {
							String typeIdStr = disPlayArray[j];
							if (!TextUtils.isEmpty(typeIdStr)) {
								isHaveAddDisplay = true;
								// Integer.parseInt expects each display id to be numeric.
								visitTipAddDisplay(Integer
										.parseInt(typeIdStr));
							}
						}
					}
				}
			}
			// The dialog is built whenever any reminder exists, even one without display ids.
			showVisitTipDialog();
			// mAdapter exists by now because initView ran earlier in onCreate; the reload puts the
			// newly added displays into mFormList before the list is redrawn.
			if (isHaveAddDisplay) {
				this.getPromotionData();
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	// Logs the shop id and builds the reminder dialog; setCancelable(false) keeps the back key and
	// outside taps from dismissing it.
	private void showVisitTipDialog() {	
		WorklogManage.saveWorklog(0, 0, "MdbfStepActivity showVisitTipDialog shopId="+shopId, 1);  		
		VisitTipDialog dialog = new VisitTipDialog(MdbfStepActivity.this,mVisitTipInfoList);
		dialog.setCancelable(false);		
	}
	
	// Loads the stored visiting-shop record, keeps its old step in curVisitingStep, marks it as
	// visiting with step 0 and this screen's shop, title, jump and type settings, then writes it
	// back.
	private void initVisittingShopInfo(boolean isNormalCreat)
	{
		VisittingShop.VisittingShopInfo visittingInfo;
		VisittingShop visittingShop = new VisittingShop();
		visittingShop.initVisittingShopInfo();
		visittingInfo = visittingShop.getVisitingShopPara(sqLiteDatabase);
		curVisitingStep = visittingInfo.getVisitingStep();
		visittingInfo.setVisiting(true);
		
		visittingInfo.setVisitingStep(0);
		visittingInfo.setTemp(isTemp);
		visittingInfo.setShopId(shopId);
		visittingInfo.setTitleText(titleText);
		visittingInfo.setJumpIndex(jumpIndex);
		visittingInfo.setJump(isJump);
		// setConfirm with its own current value keeps the stored confirm state unchanged.
		visittingInfo.setConfirm(visittingInfo.isConfirm());
		visittingInfo.setVisitType(Global.G.getVisitType().ordinal());
		if(mVisitType == VisitType.GLJ_XLBF)
		{
			// Only a normal creation of a non-restarted XLBF visit takes a new order number: it
			// takes the application's current number, stores it in the record and then advances
			// the application's counter.
			if(restartVisit == 0 && isNormalCreat)
			{
				crmApplication.getVisitInfo().orderNo = crmApplication.getOrderNum();
				visittingInfo.setOrderNum(crmApplication.getVisitInfo().orderNo);
				crmApplication.setOrderNum();
			}
			
			// Every XLBF visit then copies the stored order number and confirm state into the
			// visit info, so a restarted visit keeps the number it was first given.
			crmApplication.getVisitInfo().orderNo = visittingInfo.getOrderNum();
			crmApplication.getVisitInfo().isConfirm = visittingInfo.isConfirm();
		}
		visittingShop.setVisitingShopPara(sqLiteDatabase, visittingInfo);
	}
	
	// Confirming opens the location settings in a new task and shows a toast asking to turn GPS
	// on.
	private void openQueryOpenGPS() //提示开启GPS模块
	{
		final String mMsgHint = "当前GPS不可用，是否立即打开GPS？";
		
		DialogView mDialogView = new DialogView(this, new DialogView.ConfirmListener(){
			@Override
			public void onClick() {
				Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				Toast.makeText(MdbfStepActivity.this,"请开启GPS", Toast.LENGTH_LONG).show();		}
			}, mMsgHint);
		mDialogView.show();
	}
	
	// Only XLBF visits get the section click listeners; the other branches are empty, so in those
	// visit types the sections stay non-clickable.
	private void ExecuteVisitStep()
	{
		//根据不同的拜访类型，从断点执行拜访步骤
		if(mVisitType == VisitType.GLJ_XLBF)
		{
			gljXLBFExecuteVisitStep();
		}
		else if(mVisitType == VisitType.GLJ_CXZGBF)
		{
			
		}
		else if(mVisitType == VisitType.GLJ_NBFWYBF)
		{
			
		}
		else
		{
			
		}
	}

	// Reads the launch extras, then the shop and channel records, and prepares every photo
	// descriptor with shop id, visit type, picture type and visit id.
	private void initShopData() {
		shopId = getIntent().getIntExtra("ShopId", 0); 
		jumpIndex = getIntent().getIntExtra("JumpIndex", 0);
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		isJump = getIntent().getBooleanExtra("IsJump", false);
		titleText = getIntent().getStringExtra("Title");
		restartVisit = getIntent().getIntExtra("RestartVisit", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		mLastNecessarySell = getIntent().getStringExtra("LastNecessarySell");
		isFirst = this.getIntent().getBooleanExtra("IsFirst", false);
		date = this.getIntent().getStringExtra("date");
		if (date == null) {
			date = GpsUtils.getDate();
		}
		formShopItem=ShopManageUtil.getShopDetail(sqLiteDatabase, shopId);
		if(formShopItem!=null){
			channelId=formShopItem.getChannelID();
			shopName=formShopItem.getCustomerName();
			shortName=formShopItem.getShortName();
			if (TextUtils.isEmpty(shortName))
				shortName = shopName;
			supplyMode =formShopItem.getSupplyMode();
			// supplyMode is normalised to 1 or 2 when a shop record exists; for example 0 or 3
			// both become 2.
			if(supplyMode != 1){
				supplyMode = 2;
			}
			necessaryConfigID=formShopItem.getNecessaryConfigID();
		}
		ChannelForm channelForm = Channel.getChannelInfoByChannelId(sqLiteDatabase, channelId);
		if(channelForm!=null){
			channelCodeName=channelForm.getCodeName();	
		}
		mVisitType = Global.G.getVisitType();

		picSum.setVisitType(mVisitType.ordinal());
		picSum.setEventFlag(shopId);
		picSum.setPicType(PhotoType.JGBF_HWGG.ordinal());

		// Each descriptor's visit id is today's date, so the counts in loadMultiPhoto cover the
		// photos of the current day for this shop.
		picSum.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		picSum1.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		picSum2.setVisitType(mVisitType.ordinal());
		picSum2.setEventFlag(shopId);
		picSum2.setPicType(PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal());
		picSum2.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		picSum3.setVisitType(mVisitType.ordinal());
		picSum3.setEventFlag(shopId);
		picSum3.setOtherId(0);
		picSum3.setPicType(PhotoType.GLJ_STOREPLAN.ordinal());
		picSum3.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		picSum4.setVisitType(mVisitType.ordinal());
		picSum4.setEventFlag(shopId);
		picSum4.setObjId(0);
		picSum4.setPicType(GLJ_CASHIER);
		picSum4.setVisitId(GpsUtils.getDate());// 临时VisitId
		
		// Fills the parallel id and name lists for ShelfExecution and PhotoItem, then the
		// id-to-name map of interface sorts that newSellListener searches.
		Auxinfo.getUserCode(sqLiteDatabase, executionIdArray, executionNameArray,
				"ShelfExecution"); // 相关配置项对应名称信息表
		Auxinfo.getUserCode(sqLiteDatabase, photoItemIdArray, photoItemNameArray,
				"PhotoItem"); // 陈列照片类型对应名称信息表
		sortMap = Auxinfo.getUserCode(sqLiteDatabase, "InterfaceSort");
	}
	
	// isTempVisit is stored inverted: 0 for a temporary visit and 1 otherwise.
	private void initVisitData() {
		if (isTemp){
			crmApplication.getVisitInfo().isTempVisit = 0;
		}else{
			crmApplication.getVisitInfo().isTempVisit = 1;
		}
		crmApplication.getVisitInfo().visitType = mVisitType.ordinal();
		try {
			// Read-only mode loads the finished visit's data; editable mode starts a visit with
			// the distance (-1 when the extra is absent) and location description from the intent.
			if (noEdit) {
				BaseInfoReferUtil.getVisitedData(sqLiteDatabase, crmApplication,
						shopId, mVisitType.ordinal(), crmApplication.getVisitInfo());
			} else {
				Intent intent = getIntent();
				int distance = -1;
				String locDesc = "";
				if (intent != null) {
					distance = intent.getIntExtra("VisitDistance", -1);
					locDesc = intent.getStringExtra("VisitLocDesc");
				}
				BaseInfoReferUtil.setStartVisitData(sqLiteDatabase,
						crmApplication, shopId, mVisitType.ordinal(),
						crmApplication.getVisitInfo(), distance, locDesc);
			}
		} catch (JSONException e) {
			// A JSON error only prints its trace, and initialisation carries on with whatever
			// visit info exists.
			e.printStackTrace();
		}

		// From here on shopId and mVisitTime come from the visit info, and the other methods use
		// them as row keys.
		shopId = crmApplication.getVisitInfo().getShopId();
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		// 跳过拜访， 删除该被跳过拜访的拜访数据
		if (isJump) {
			// A skipped visit removes this shop's visitedshop_msg rows with hasorder=1 and deletes
			// the cancelled-visit folder.
			sqLiteDatabase.delete("visitedshop_msg", "shopid=" + shopId + " and hasorder=1", null);
			File file = new File(Constant.FILE_VISITED_DIR + date + "/" + "已取消" + shopId + "/");
			FileManager.deleteDir(file);
		}
		
		// Store plans are loaded before getPromotionData, which prepends them to mFormList.
		storeFormList = StorePlanDB.getStorePlanData(sqLiteDatabase, shopId);
		getPromotionData();
		// DisplayType id-to-name map that the adapter uses to turn a promotion's activity code
		// into a name.
		map = Auxinfo.getUserCode(sqLiteDatabase, "DisplayType");
	}
	
	// Rebuilds mFormList as store plans, then valid promotions, then one empty placeholder when
	// editable; with 2 plans and 3 promotions it holds 6 items: plans at 0 and 1, promotions at 2
	// to 4 and the add tile at 5.
	private void getPromotionData() {
		mFormList = BaseInfoReferUtil.getValidShopDisplay(sqLiteDatabase,shopId, mVisitTime);
		// promotionNum counts promotions only, taken before the store plans are inserted at the
		// front.
		promotionNum = mFormList.size();
		mFormList.addAll(0, storeFormList);
		// 不是查看该拜访记录
		if(!noEdit){
			FormDisplayActivity myForm = new FormDisplayActivity();
			mFormList.add(myForm);
		}
	}
	
	// 获取商品陈列
	private void getGoodsShelfInfo() {
		secondNameMap.clear();
		int j = 0;
		// Reads distinct rows of the photo configuration answer; a row is kept only when its
		// execution id is a known ShelfExecution code and PhotoConfig returns a form for it.
		Cursor cur = sqLiteDatabase.query(true, "table_dn_glj_queryphotoconfigack",null, null, null, null, null, null, null);
		if (cur != null&&cur.getCount()>0) {
			cur.moveToFirst();
			do {
				int executionID = cur.getInt(cur.getColumnIndex("executionid")); // 执行类型
				if(executionIdArray.indexOf(executionID) != -1){
					String executionName = executionNameArray.get(executionIdArray.indexOf(executionID));
					PhotoConfigForm form = PhotoConfig.getPhotoConfig(sqLiteDatabase, executionID);
					if(form!=null){
						ContentValues contentValues = new ContentValues();
						contentValues.put("ExecutionID", executionID);
						contentValues.put("ExecutionName", executionName);
						contentValues.put("DTPhotoItemID", form.getDTPhotoItemID());
						contentValues.put("DTChannelID", form.getDTChannelID());
						contentValues.put("IDTPhotoItemID", form.getIDTPhotoItemID());
						contentValues.put("IDTChannelID", form.getIDTChannelID());
						secondNameMap.put(j, contentValues);
						executionIdList.add(executionID);
						// j advances only for kept rows, so the keys stay 0, 1, 2 without gaps
						// even when rows are skipped.
						j++;
					}
				}
			} while (cur.moveToNext());
		}
		if(cur != null){
			cur.close();
		}
	}
	
	// IsShowDTMode is 1 for supply mode 1, or supply mode 2 in one of three channel codes; it is 2
	// for channel A15010 and 0 otherwise.
	private void initVisitStepData(VisitType type) {	
		int IsShowDTMode = 0;
		// && binds tighter than ||, so supplyMode 1 alone is enough and the channel list applies
		// only to supplyMode 2.
		if(supplyMode == 1
				|| supplyMode == 2
				&& (channelCodeName !=null && (channelCodeName
						.equals("A02020")||channelCodeName.equals("A01010")||channelCodeName.equals("A02010")))){
			IsShowDTMode = 1;
		}else if(channelCodeName != null && channelCodeName.equals("A15010")){
			IsShowDTMode = 2;
		}
		switch (type) {
	    // XLBF visits show the necessary-sell, shelf and order sections.
	    case GLJ_XLBF:
	    	mustTextview.setVisibility(View.VISIBLE);
	    	must_textview_score.setVisibility(View.VISIBLE);
	    	layout_must_textview.setVisibility(View.VISIBLE);
	    	mustLayout.setVisibility(View.VISIBLE);
	    	occupiesTextview.setVisibility(View.VISIBLE);
	    	layout_occupies_textview.setVisibility(View.VISIBLE);
	    	occupiesLayout.setVisibility(View.VISIBLE);
	    	orderTextview.setVisibility(View.VISIBLE);
	    	layout_order_textview.setVisibility(View.VISIBLE);
	    	orderLayout.setVisibility(View.VISIBLE);
	    	// On the first visit a step flag starts true when that step has nothing to do: no new
	    	// commodities, no promotions or no store plans; the order flag always starts false.
	    	if(isFirst)
	    	{
	    		if(mAllData.size() > 0)
		    		PrefsSys.setIsNewProduct(false);    
		    	else
		    		PrefsSys.setIsNewProduct(true);

		    	if(promotionNum > 0)
		    		PrefsSys.setIsMarketingTools(false); 
		    	else
		    		PrefsSys.setIsMarketingTools(true); 
		    	
		    	if(storeFormList.size() > 0)
		    		PrefsSys.setIsStorePlan(false); 
		    	else
		    		PrefsSys.setIsStorePlan(true); 
	    		
				PrefsSys.setIsOrder(false);
	    	}
			break;
	    // CXZGBF shows necessary-sell and shelf for mode 1, only necessary-sell for mode 2, and
	    // neither for mode 0.
	    case GLJ_CXZGBF:
	    	if (IsShowDTMode == 1) {
	    		mustTextview.setVisibility(View.VISIBLE);
	    		must_textview_score.setVisibility(View.VISIBLE);
	    		layout_must_textview.setVisibility(View.VISIBLE);
	    		mustLayout.setVisibility(View.VISIBLE);
	    		occupiesTextview.setVisibility(View.VISIBLE);
	    		layout_occupies_textview.setVisibility(View.VISIBLE);
	    		occupiesLayout.setVisibility(View.VISIBLE);
			} else if (IsShowDTMode == 2) {
				mustTextview.setVisibility(View.VISIBLE);
				must_textview_score.setVisibility(View.VISIBLE);
				layout_must_textview.setVisibility(View.VISIBLE);
				mustLayout.setVisibility(View.VISIBLE);
			}
			break;
	    // NBFWYBF always shows necessary-sell and shelf but not orders; any other visit type keeps
	    // the layout's own visibility.
	    case GLJ_NBFWYBF:
	    	mustTextview.setVisibility(View.VISIBLE);
	    	must_textview_score.setVisibility(View.VISIBLE);
	    	layout_must_textview.setVisibility(View.VISIBLE);
	    	mustLayout.setVisibility(View.VISIBLE);
	    	occupiesTextview.setVisibility(View.VISIBLE);
	    	layout_occupies_textview.setVisibility(View.VISIBLE);
	    	occupiesLayout.setVisibility(View.VISIBLE);
	    	break;
	    default:
	    	break;
		}
	}

	// Watchers are attached before initData sets the stored values, so the setText calls there
	// also run the ratio watchers.
	private void initTableView() {
		tableRowToothpaste1 = (EditText) findViewById(R.id.table_row_toothpaste1);
		tableRowToothpaste1.addTextChangedListener(toothpasteWatcher);
		tableRowToothpaste2 = (EditText) findViewById(R.id.table_row_toothpaste2);
		tableRowToothpaste2.addTextChangedListener(toothpasteTotalWatcher);
		tableRowToothpaste3 = (TextView) findViewById(R.id.table_row_toothpaste3);
		tableRowToothbrush1 = (EditText) findViewById(R.id.table_row_toothbrush1);
		tableRowToothbrush1.addTextChangedListener(toothBrushWatcher);
		tableRowToothbrush2 = (EditText) findViewById(R.id.table_row_toothbrush2);
		tableRowToothbrush2.addTextChangedListener(toothBrushTotalWatcher);
		tableRowToothbrush3 = (TextView) findViewById(R.id.table_row_toothbrush3);
		
		tableRowMouthwash1 = (EditText) findViewById(R.id.table_row_mouthwash1);
		tableRowMouthwash1.addTextChangedListener(mouthwashWatcher);
		tableRowMouthwash2 = (EditText) findViewById(R.id.table_row_mouthwash2);
		tableRowMouthwash2.addTextChangedListener(mouthwashTotalWatcher);
		tableRowMouthwash3 = (TextView) findViewById(R.id.table_row_mouthwash3);
		
		bottomBtn1 = (Button) findViewById(R.id.cancel_btn1);
		bottomBtn1.setOnClickListener(cancelButtonListener);
		bottomBtn2 = (Button) findViewById(R.id.confirm_btn2);
		bottomBtn2.setOnClickListener(confirmButtonListener);
		
	}

	

	// Loads the shelf codes, reads this visit's stored ratios for the three shelves, may overwrite
	// them from the saved visit info, then fills the table fields and the summary texts.
	private void initData() {
		// 货架配置
		Auxinfo.getUserCode(sqLiteDatabase, goodsShelfId, goodsShelfName,
				"ShelfOccupancy");
		toothPasteArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(0),shopId,crmApplication.getVisitInfo().getStartTime());// 牙膏
		toothBrushArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(1),shopId,crmApplication.getVisitInfo().getStartTime());// 牙刷
		mouthWashArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(2),shopId,crmApplication.getVisitInfo().getStartTime());// 漱口水

		// 货架
		int occupiesVisible = occupiesLayout.getVisibility();
		// initVisitStepData has already run, so the visibility read above tells whether the shelf
		// section is shown for this visit type.
		VisitInfoBean visitInfoBean = VisitInfoDB.queryVisitInfo(sqLiteDatabase, shopId);
		if(visitInfoBean != null){
			// The saved visit info prefills the shelves only for a fresh editable visit with the
			// shelf section visible.
			if (!noEdit && restartVisit != 1 && occupiesVisible == View.VISIBLE) {
				String totalSurface = visitInfoBean.getTotalSurface();
				String surface = visitInfoBean.getSurface();
				if(!TextUtils.isEmpty(totalSurface) && !TextUtils.isEmpty(surface)){
					// Both strings are semicolon lists in shelf order: surface "3;4;2" and total
					// "12;10;8" give 3/12=25.0, 4/10=40.0 and 2/8=25.0, each also written to
					// glj_work_common_shelfratio for this visit.
					String[] totalSurfaceSub = totalSurface.split(";");
					String[] surfaceSub = surface.split(";");
					if (null != totalSurfaceSub && null != surfaceSub) {
						if (totalSurfaceSub.length > 0 && surfaceSub.length > 0 ) {
							toothPasteArray[0] = surfaceSub[0];
							toothPasteArray[1] = totalSurfaceSub[0];
							ContentValues cv = new ContentValues();
							Database db = new Database();
							cv.put("shopid", shopId);
							cv.put("rowtotal", totalSurfaceSub[0]);
							cv.put("rownum", surfaceSub[0]);
							float ratio = 0;
							// A total of 0 leaves the ratio at 0, which is stored as "0.0".
							if(GpsUtils.strToFloat(totalSurfaceSub[0]) != 0){
								ratio = GpsUtils.strToFloat(surfaceSub[0])/GpsUtils.strToFloat(totalSurfaceSub[0])*100;
							}
							toothPasteArray[2] = String.format("%.1f", ratio);
							cv.put("ratio",String.format("%.1f", ratio));
							cv.put("goodsshelftid", goodsShelfId.get(0));
							cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
							// Rows are keyed on shop, shelf and visit time, so only this visit's
							// row is overwritten; rows of earlier visits are left untouched.
							if(sqLiteDatabase.update("glj_work_common_shelfratio", cv, "shopid=? and goodsshelftid=? and visittime=?",
									new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(0)), crmApplication.getVisitInfo().getStartTime()}) == 0){
								db.AddData(sqLiteDatabase, cv, "glj_work_common_shelfratio");
							}
						}
						// A shelf is prefilled only when both lists have an entry at its index, so
						// a two-entry list leaves the mouthwash shelf as read from the table.
						if (totalSurfaceSub.length > 1 && surfaceSub.length >1 ) {
							toothBrushArray[0] = surfaceSub[1];
							toothBrushArray[1] = totalSurfaceSub[1];
							ContentValues cv = new ContentValues();
							Database db = new Database();
							cv.put("shopid", shopId);
							cv.put("rowtotal", totalSurfaceSub[1]);
							cv.put("rownum", surfaceSub[1]);
							float ratio = 0;
							if(GpsUtils.strToFloat(totalSurfaceSub[1]) != 0){
								ratio = GpsUtils.strToFloat(surfaceSub[1])/GpsUtils.strToFloat(totalSurfaceSub[1])*100;
							}
							toothBrushArray[2] = String.format("%.1f", ratio);
							cv.put("ratio",String.format("%.1f", ratio));
							cv.put("goodsshelftid", goodsShelfId.get(1));
							cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
							if(sqLiteDatabase.update("glj_work_common_shelfratio", cv, "shopid=? and goodsshelftid=? and visittime=?",
									new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(1)), crmApplication.getVisitInfo().getStartTime()}) == 0){
								db.AddData(sqLiteDatabase, cv, "glj_work_common_shelfratio");
							}
						}
						if (totalSurfaceSub.length > 2 && surfaceSub.length > 2) {
							mouthWashArray[0] = surfaceSub[2];
							mouthWashArray[1] = totalSurfaceSub[2];
							ContentValues cv = new ContentValues();
							Database db = new Database();
							cv.put("shopid", shopId);
							cv.put("rowtotal", totalSurfaceSub[2]);
							cv.put("rownum", surfaceSub[2]);
							float ratio = 0;
							if(GpsUtils.strToFloat(totalSurfaceSub[2]) != 0){
								ratio = GpsUtils.strToFloat(surfaceSub[2])/GpsUtils.strToFloat(totalSurfaceSub[2])*100;
							}
							mouthWashArray[2] = String.format("%.1f", ratio);
							cv.put("ratio",String.format("%.1f", ratio));
							cv.put("goodsshelftid", goodsShelfId.get(2));
							cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
							if(sqLiteDatabase.update("glj_work_common_shelfratio", cv, "shopid=? and goodsshelftid=? and visittime=?",
									new String[] {String.valueOf(shopId), String.valueOf(goodsShelfId.get(2)), crmApplication.getVisitInfo().getStartTime()}) == 0){
								db.AddData(sqLiteDatabase, cv, "glj_work_common_shelfratio");
							}
						}
					}
				}
			}
			// Unless the visit is a restart, the last necessary sell from the saved visit info
			// replaces the intent extra and is written into the necessary-sell table.
			if (restartVisit != 1) {
				mLastNecessarySell = visitInfoBean.getLastNecessarySell();
				parserLastNecessarySell();
			}
		}
		// The ratio text set explicitly just below replaces whatever the watchers computed while
		// these fields were filled.
		tableRowToothpaste1.setText(toothPasteArray[0]);
		tableRowToothpaste2.setText(toothPasteArray[1]);
		// A non-empty stored ratio gets a "%" suffix; an empty one is shown as it is.
		if(toothPasteArray[2].toString().length()!= 0 && toothPasteArray[2] !=null){
			tableRowToothpaste3.setText(toothPasteArray[2].toString()+"%");
		}else{
			tableRowToothpaste3.setText(toothPasteArray[2].toString());
		}
		
		tableRowToothbrush1.setText(toothBrushArray[0]);
		tableRowToothbrush2.setText(toothBrushArray[1]);
		if(toothBrushArray[2].toString().length()!= 0 && toothBrushArray[2] !=null){
			tableRowToothbrush3.setText(toothBrushArray[2].toString()+"%");
		}else{
			tableRowToothbrush3.setText(toothBrushArray[2]);
		}
		
		tableRowMouthwash1.setText(mouthWashArray[0]);
		tableRowMouthwash2.setText(mouthWashArray[1]);
		if(mouthWashArray[2].toString().length()!= 0 && mouthWashArray[2] !=null){
			tableRowMouthwash3.setText(mouthWashArray[2].toString()+"%");
		}else{
			tableRowMouthwash3.setText(mouthWashArray[2]);
		}
		
		
		// The summaries are written only when all three shelves have a stored ratio; otherwise
		// they keep the layout's text.
		if (toothPasteArray != null && toothBrushArray != null && mouthWashArray != null && (!"".equals(toothPasteArray[2])) && (
				!"".equals(toothBrushArray[2])) && (!"".equals(mouthWashArray[2]))
				) {
			occupiesTextToothpaste.setText("牙膏\n" + toothPasteArray[0] + "/"
					+ toothPasteArray[1] + "=" + toothPasteArray[2] +"%");
			occupiesTextToothbrush.setText("牙刷\n" + toothBrushArray[0] + "/"
					+ toothBrushArray[1] + "=" + toothBrushArray[2] +"%");
			occupiesTextMouthwash.setText("漱口水\n" + mouthWashArray[0] + "/"
					+ mouthWashArray[1] + "=" + mouthWashArray[2] +"%");
		}

		// 促销
        Auxinfo.getUserCode(sqLiteDatabase, mTypeIdArray, mTypeStrArray,
				"DisplayType");
	}

	
	// Returns rownum, rowtotal and ratio of the first row matching one shop, shelf and visit time,
	// or three empty strings when none matches; the returned array is never null.
	public static String[] getDataByDB(SQLiteDatabase sqLiteDatabase,
			int goodsShelfId,int shopId,String visitTimeStr) {// 数据库的查询
		String[] tmpArray = { "", "", "" };
		Cursor cur = null;
		boolean flag = false;
		try {

			cur = sqLiteDatabase.query(true, "glj_work_common_shelfratio", null,
					"shopid="+ shopId + " and goodsshelftid=" + goodsShelfId +" and visittime=?", new String[]{visitTimeStr}, null,
					null, null, null);
		} catch (Exception e) {
			if (flag) {
				cur.close();
			}
		}
		// Only the first row is read; the shelf-ratio writes elsewhere update an existing row in
		// place, keeping one row per key.
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			tmpArray[0] = cur.getString(cur.getColumnIndex("rownum"));
			tmpArray[1] = cur.getString(cur.getColumnIndex("rowtotal"));
			tmpArray[2] = cur.getString(cur.getColumnIndex("ratio"));
		}
		if (cur != null) {
			cur.close();
		}
		return tmpArray;
	}

	// The right button shows the home label and width only when the visit type has the go-main
	// right.
	private void initTitleView() {
		titleView = (TextView) findViewById(R.id.commontitle_textview);
		titleView.setText(titleText);
		leftButton = (TextView) findViewById(R.id.common_btn_left);
		leftButton.setWidth(Global.G.getTwoWidth());
		rightButton = (TextView) findViewById(R.id.common_btn_right);
		if (VisittingShop.isHasGoMainRight(mVisitType)) {
			rightButton.setText("首页");
			rightButton.setWidth(Global.G.getTwoWidth());
		}
	}

	// Read-only mode hides the whole bottom bar; NBFWYBF visits also show the second button with
	// the cancel-visit label.
	private void initBottomBtnView() {
		bottomLayout = findViewById(R.id.bottom_btn);
		mBtn1 = (Button) findViewById(R.id.bottom_btn1);
		mBtn2 = (Button) findViewById(R.id.bottom_btn2);
		mBtn4 = (Button) findViewById(R.id.bottom_btn4);
		mBtn1.setText("结束拜访");
		mBtn4.setText("门店详情");
		
		if (noEdit)
			bottomLayout.setVisibility(View.GONE);
		if (mVisitType == Config.VisitType.GLJ_NBFWYBF) {
			mBtn2.setVisibility(View.VISIBLE);
			mBtn2.setText("取消拜访");
		}
	}

	// initListView creates mAdapter, which takeVisitTipData and onActivityResult use, and
	// initVisitStepView binds the section views that later steps read.
	private void initView() {
		initTitleView();
		initBottomBtnView();
		initTableView();
		commonTableView = (CommonTableView) findViewById(R.id.table_view);
		initListView();
		initVisitStepView();
	}

	// Builds one promotion tile by hand, inserts it into promotionItemLayout at index number and
	// recolours the child after it, so a child at number + 1 must already exist.
	@SuppressLint("InflateParams")
	private void initPromotionView(final String _Data, String typeName,
			int number) {
		mFormList = BaseInfoReferUtil.getValidShopDisplay(sqLiteDatabase, shopId, mVisitTime);
		promotionListItem = LayoutInflater.from(this).inflate(
				R.layout.promotion_list_item, null);
		promotionFramelayout = (FrameLayout) promotionListItem
				.findViewById(R.id.promotion_framelayout);
		promotionText = (TextView) promotionListItem
				.findViewById(R.id.promotion_text);
		promotionImg = (ImageView) promotionListItem
				.findViewById(R.id.promotion_image);
		promotionItemLayout.addView(promotionListItem, number);
		// Colours follow number % 3, so tile 4 gets colour 1 and the child after it colour 2.
		promotionFramelayout.setBackgroundColor(colorArry[number % 3]);
		FrameLayout layout = (FrameLayout) promotionItemLayout
				.getChildAt(number + 1);
		layout.setBackgroundColor(colorArry[(number + 1) % 3]);
		promotionText.setText(typeName);
		promotionImg.setVisibility(View.GONE);

		final FormDisplayActivity form = mFormList.get(number);  
		picSum1.setVisitType(mVisitType.ordinal());
		picSum1.setEventFlag(shopId);
		picSum1.setObjId(form.getActivityID());
		picSum1.setPicType(PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal());
		final String dataStr = "时间：" + form.getStartDate().substring(0, 10)
				+ "~" + form.getEndDate().substring(0, 10);
		promotionListItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picSum1.setObjId(form.getActivityID());
				if (!noEdit) {
					// A display with a negative activity id is accepted only when
					// isNewAddDisplayValid confirms it for this visit's start time; otherwise a
					// toast ends the tap.
					if ((picSum1.getObjId() < 0) && (!BaseInfoReferUtil.isNewAddDisplayValid(sqLiteDatabase, picSum1.getObjId(), shopId,crmApplication.getVisitInfo().getStartTime()))) {
						 Toast.makeText(MdbfStepActivity.this,"该新增的门店陈列不在执行期内，不能进行拍照!",Toast.LENGTH_SHORT).show();
						 return ;
					} 
				}
				Intent intent = new Intent(MdbfStepActivity.this,
						MultiPhotoDialogActivity.class);
				intent.putExtra("Title", dataStr);
				intent.putExtra("picSum", picSum1);
				intent.putExtra("isCreateID", true);
				intent.putExtra("maxNum", 10); // 添加最大值
				intent.putExtra("noEdit", noEdit);
				intent.putExtra("shopID", shopId);
				intent.putExtra("NeedQuestion", true);
				startActivity(intent);
				
			}

		});
		// A long press asks for confirmation, then deletes the display's photos and its
		// added-display record.
		promotionListItem.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				String mMsgHint = "确认要删除该促销工具吗？";
				DialogView dialogView = new DialogView(MdbfStepActivity.this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						PhotoUtil.deletePhoto(sqLiteDatabase, picSum1);
						deletePromotionData(_Data, form.getActivityID());
					}
				}, new DialogView.CancelListener() {
					@Override
					public void onClick() {
	
					}
				}, mMsgHint, false);
				dialogView.show();
				return true;
			}
		});
		// Counts each tile built this way on top of the promotions already counted.
		promotionNum++;
	}

	// Opens the photo screen for the promotion at the given position in mFormList, with up to ten
	// photos and a title built from its date range.
	private void toExecutePromotion(int position) {
		final FormDisplayActivity item = mFormList.get(position);
		picSum1.setVisitType(mVisitType.ordinal());
		picSum1.setEventFlag(shopId);
		picSum1.setObjId(item.getActivityID());
		picSum1.setPicType(PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal());
		final String dataStr = "时间：" + item.getStartDate().substring(0, 10)
				+ "~" + item.getEndDate().substring(0, 10);
		if(!noEdit){
			// In editable mode the marketing-tools step flag is set as soon as a promotion is
			// opened, before the period check below.
			PrefsSys.setIsMarketingTools(true);
			// Same validity rule as the tile click: a negative activity id must pass
			// isNewAddDisplayValid, or a toast ends the call.
			if ((picSum1.getObjId() < 0) && (!BaseInfoReferUtil.isNewAddDisplayValid(sqLiteDatabase, picSum1.getObjId(), shopId,crmApplication.getVisitInfo().getStartTime()))) {
				 Toast.makeText(MdbfStepActivity.this,"该新增的门店陈列不在执行期内，不能进行拍照!",Toast.LENGTH_SHORT).show();
				 return ;				
			}
		}
		Intent intent = new Intent(MdbfStepActivity.this,
				MultiPhotoDialogActivity.class);
		intent.putExtra("Title", dataStr);
		intent.putExtra("picSum", picSum1);
		intent.putExtra("isCreateID", true);
		intent.putExtra("maxNum", 10); // 添加最大值
		intent.putExtra("noEdit", noEdit);
		intent.putExtra("shopID", shopId);
		intent.putExtra("NeedQuestion", true);
		startActivity(intent);
		
	}

	
	
	// Binds the horizontal promotion list to PromotionAdapter and routes taps by position in
	// mFormList.
	@SuppressLint("InflateParams")
	private void initListView() {
		promotionListView = (HorizontalListView) findViewById(R.id.promotion_listview);
		mAdapter = new PromotionAdapter();
		promotionListView.setAdapter(mAdapter);
		
		promotionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if(!noEdit){
					// In editable mode the last position is the empty add tile and opens
					// GLJAddDisplayActivity with MDBF_REQUEST.
					if(position==mFormList.size()-1){
						if(!noEdit){
							Intent intent=new Intent();
							intent.putExtra("ShopId", shopId);
							intent.setClass(MdbfStepActivity.this, GLJAddDisplayActivity.class);						
							startActivityForResult(intent, MDBF_REQUEST);
						}
					}else{
						// With 2 store plans, positions 0 and 1 open store plan photos and higher
						// positions open promotions.
						if(position>storeFormList.size()-1){
							toExecutePromotion(position);
						}else{
							FormDisplayActivity item = storeFormList.get(position);
							String storeTime="时间："+item.getStartDate().substring(0, 10)+"~"+item.getEndDate().substring(0, 10);
							picSum3.setObjId(item.getActivityID());
							Intent intent1 =new Intent();
							intent1.putExtra("Title", storeTime);
							intent1.putExtra("picSum", picSum3);
							intent1.putExtra("maxNum", 4);//自定义每行显示几张缩略图
							intent1.putExtra("noEdit",noEdit);
							intent1.putExtra("shopID",shopId);
							PrefsSys.setIsStorePlan(true);
							intent1.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
							MdbfStepActivity.this.startActivity(intent1);						
						}
					
					}
				
				}else{
					// Read-only lists have no add tile, so the last position is a real item and
					// follows the same plan-or-promotion split.
					if(position>storeFormList.size()-1){
						toExecutePromotion(position);
					}else{
						FormDisplayActivity item = storeFormList.get(position);
						String storeTime="时间："+item.getStartDate().substring(0, 10)+"~"+item.getEndDate().substring(0, 10);
						picSum3.setObjId(item.getActivityID());
						Intent intent1 =new Intent();
						intent1.putExtra("Title", storeTime);
						intent1.putExtra("picSum", picSum3);
						intent1.putExtra("maxNum", 4);//自定义每行显示几张缩略图
						intent1.putExtra("noEdit",noEdit);
						intent1.putExtra("shopID",shopId);
						PrefsSys.setIsStorePlan(true);
						intent1.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
						MdbfStepActivity.this.startActivity(intent1);	
					}
				}

			}

		});
		promotionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Store plans and the last position are ignored; true is returned in every case,
				// so a long press is never also handled as a click.
				if (position<=storeFormList.size()-1||position>=mFormList.size()-1) {
					return true;
				}
				if (!noEdit) {
					final FormDisplayActivity item = mFormList.get(position);
					String code=item.getActivityCode();
					final String name=item.getActivityName();
					final String displayId=map.get(Integer.valueOf(code));
					String mMsgHint="确认要删除该促销工具吗？";
					DialogView mDialog = new DialogView(MdbfStepActivity.this, new DialogView.ConfirmListener() {
						@Override
						public void onClick() {	
							picSum1.setVisitType(mVisitType.ordinal());
							picSum1.setEventFlag(shopId);
							picSum1.setObjId(item.getActivityID());
							picSum1.setPicType(PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal());
							// Deletes the promotion's photos and its record, matched by name and
							// activity id, then rebuilds the list and redraws it.
							PhotoUtil.deletePhoto(sqLiteDatabase,picSum1);
							deletePromotionData(name, item.getActivityID());
							getPromotionData();		
							mAdapter.notifyDataSetChanged();		
						}
					}, new DialogView.CancelListener() {
						@Override
						public void onClick() {
							
						}
					}, mMsgHint, false);
					mDialog.show();
				}
				return true;
			}
		});
	}
	// Binds every section view and fills its first counts; onResume later refreshes most of them.
	private void initVisitStepView(){
		mentouLayout = (LinearLayout) findViewById(R.id.mentou_layout);
		textMentouNum= (TextView) findViewById(R.id.text_mentou_num);
		//设置门头显示的图片数量
		int tempCount = PhotoUtil.getPhotoNum2(sqLiteDatabase, picSum);
		// The storefront count is shown only when it is non-zero.
		if(tempCount!=0){
			textMentouNum.setText("("+tempCount+")");
		}
		
		mustTextview=(TextView) findViewById(R.id.must_textview);
		must_textview_score=(TextView) findViewById(R.id.must_textview_score);
		layout_must_textview=(LinearLayout) findViewById(R.id.layout_must_textview);
		occupiesTextview=(TextView) findViewById(R.id.occupies_textview);
		layout_occupies_textview=(LinearLayout) findViewById(R.id.layout_occupies_textview);
		orderTextview=(TextView) findViewById(R.id.order_textview);
		layout_order_textview=(LinearLayout) findViewById(R.id.layout_order_textview);
		
		mustLayout=(LinearLayout) findViewById(R.id.must_layout);
		occupiesLayout=(LinearLayout) findViewById(R.id.occupies_layout);
		orderLayout=(LinearLayout) findViewById(R.id.order_layout);
		
		textToothpaste=(TextView) findViewById(R.id.text_toothpaste);
		textToothbrush=(TextView) findViewById(R.id.text_toothbrush);
		textMouthwash=(TextView) findViewById(R.id.text_mouthwash);
		occupiesTextToothpaste=(TextView) findViewById(R.id.occupies_text_toothpaste);
		occupiesTextToothbrush=(TextView) findViewById(R.id.occupies_text_toothbrush);
		occupiesTextMouthwash=(TextView) findViewById(R.id.occupies_text_mouthwash);
		
		
		text_cashier=(TextView) findViewById(R.id.text_cashier);
		text_cashier.setOnClickListener(cashierListener);
		executeTextToothpaste = (TextView) findViewById(R.id.execute_text_toothpaste);
		executeTextToothbrush = (TextView) findViewById(R.id.execute_text_toothbrush);
		executeTextMouthwash = (TextView) findViewById(R.id.execute_text_mouthwash);
		executeTextSanxiao  = (TextView) findViewById(R.id.execute_text_sanxiao);
		int num =0;
		// Up to four execution buttons show photo counts; with two execution ids the mouthwash and
		// fourth buttons are hidden.
		if(executionIdList.size()>0){
			num = loadMultiPhoto(picSum2,executionIdList.get(0));
			executeTextToothpaste.setText("牙膏\n("+ num +")");
		}else{
			executeTextToothpaste.setVisibility(View.GONE);
		}
		
		if(executionIdList.size()>1){
			num = loadMultiPhoto(picSum2,executionIdList.get(1));
			executeTextToothbrush.setText("牙刷\n("+ num+")");
		}else{
			executeTextToothbrush.setVisibility(View.GONE);
		}
		
		if(executionIdList.size()>2){
			num = loadMultiPhoto(picSum2,executionIdList.get(2));
			executeTextMouthwash.setText("漱口水\n("+ num+")");
		}else{
			executeTextMouthwash.setVisibility(View.GONE);
		}
		if(executionIdList.size()>3){
			num = loadMultiPhoto(picSum2,executionIdList.get(3));
			executeTextSanxiao.setText("三笑\n("+ num+")");
		}else{
			executeTextSanxiao.setVisibility(View.GONE);
		}
		
		newToothpaste=(TextView) findViewById(R.id.new_toothpaste);
		newToothbrush=(TextView) findViewById(R.id.new_toothbrush);
		newOther=(TextView) findViewById(R.id.new_other);
		setNewDistributionView();
		
		storeNull=(TextView) findViewById(R.id.store_null);
		storeLayout=(LinearLayout) findViewById(R.id.store_layout);
		storeGriView=(CommonGridView) findViewById(R.id.store_gridview);
		//本店远期陈列
		if(storeFormList!=null&&storeFormList.size()>0) {
			// The store plan label and grid adapter are set up only when plans exist.
			storeNull.setVisibility(View.VISIBLE);
			storeAdapter = new StoreGridViewAdapter();
			storeGriView.setAdapter(storeAdapter);
			storeGriView.setOnItemClickListener(storeListener);
		} else {
			storeNull.setVisibility(View.GONE);
		}
		// The order totals are added up, shown and then zeroed, as onResume does.
		getNumAndPrice();
		orderTextToothpaste=(TextView) findViewById(R.id.order_text_toothpaste);
		orderTextToothpaste.setText("牙膏\n# "+String.valueOf(toothPasteTotalNum)+" ￥ "+String.format("%.2f", toothPasteTotalPrice));
		orderTextToothbrush=(TextView) findViewById(R.id.order_text_toothbrush);
		orderTextToothbrush.setText("牙刷\n# "+String.valueOf(toothBrushTotalNum)+" ￥ "+String.format("%.2f", toothBrushTotalPrice));
		orderTextMouthwash=(TextView) findViewById(R.id.order_text_mouthwash);
		orderTextMouthwash.setText("其他\n# "+String.valueOf(otherTotalNum)+" ￥ "+String.format("%.2f", otherTotalPrice));
		
		cleanPriceAndNum();
		//A14010/A14020/A16010为非零售,不需要显示收银台/5p陈列
		if(channelCodeName.equals("A14010")||channelCodeName.equals("A14020")||channelCodeName.equals("A16010")){
			// Channels A14010, A14020 and A16010 hide the cashier and 5P sections and turn off the
			// 5P checks through isShow5p.
			isShow5p=false;
			((LinearLayout) findViewById(R.id.layout_cashier)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.visit_5p)).setVisibility(View.GONE);		
		}else{
			isShow5p=true;
			((LinearLayout) findViewById(R.id.layout_cashier)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.visit_5p)).setVisibility(View.VISIBLE);
		}
	}
	// Deletes the added display only when a record with that DisplayID exists, logging the outcome
	// either way; the delete also requires the name to match.
	private void deletePromotionData(String displayName, int displayTypeId){
		if(BaseInfoReferUtil.isExistbyId(sqLiteDatabase, "glj_work_sr_adddisplay", "DisplayID", displayTypeId)) {
			WorklogManage.saveWorklog(0, 0, "删除促销工具成功 name="+displayName+" DisplayID="+displayTypeId+"  "+GpsUtils.getDateTime(), 2);
			sqLiteDatabase.delete("glj_work_sr_adddisplay", "Name=? and DisplayID=?",
					new String[] { displayName, String.valueOf(displayTypeId) });
		} else{
			WorklogManage.saveWorklog(0, 0, "删除促销工具失败  找不到 name="+displayName+" DisplayID="+displayTypeId+"  "+GpsUtils.getDateTime(), 2);
		}
	}
	// Shows, for each of sorts 1, 2 and 3, the commodities priced in this visit over the
	// configured new commodities, for example 2/5=40.0%; a sort with none configured shows 0/0=0%.
	private void setNewDistributionView(){
		int newToothpasteAllNum = getNewSellNum(1);
		int newToothpasteSelectNum = getSelectNewSell(1);
		
		if(newToothpasteAllNum!=0){
			float newToothpasteAllRate = GpsUtils.strToFloat(String.valueOf(newToothpasteSelectNum))/GpsUtils.strToFloat(String.valueOf(newToothpasteAllNum))*100;
			newToothpaste.setText("牙膏\n"+newToothpasteSelectNum+"/"+newToothpasteAllNum+"="+String.format("%.1f", newToothpasteAllRate)+"%");
		}else{
			newToothpaste.setText("牙膏\n0/0=0%");
		}
		
		
		int newToothbrushAllNum = getNewSellNum(2);
		int newToothbrushSelectNum = getSelectNewSell(2);
		if(newToothbrushAllNum!=0){
			float newToothbrushAllRate = GpsUtils.strToFloat(String.valueOf(newToothbrushSelectNum))/GpsUtils.strToFloat(String.valueOf(newToothbrushAllNum))*100;
			newToothbrush.setText("牙刷\n"+newToothbrushSelectNum+"/"+newToothbrushAllNum+"="+String.format("%.1f", newToothbrushAllRate)+"%");
		}else{
			newToothbrush.setText("牙刷\n0/0=0%");
		}

		int newOtherAllNum = getNewSellNum(3);
		int newOtherSelectNum = getSelectNewSell(3);
		if(newOtherAllNum!=0){
			float newOtherAllRate = GpsUtils.strToFloat(String.valueOf(newOtherSelectNum))/GpsUtils.strToFloat(String.valueOf(newOtherAllNum))*100;
			newOther.setText("其他\n"+newOtherSelectNum+"/"+newOtherAllNum+"="+String.format("%.1f", newOtherAllRate)+"%");	
		}else{
			newOther.setText("其他\n0/0=0%");
		}
	}
	// Wires the title and bottom buttons, then the section listeners through ExecuteVisitStep.
	private void setVisitListener() {
		leftButton.setOnClickListener(leftListener);
		rightButton.setOnClickListener(rightListener);
				
		mBtn1.setOnClickListener(mBtn1Listener);
		mBtn4.setOnClickListener(mBtn4Listener);
		
		ExecuteVisitStep();
	}
	

	
	// In the simulator the checks are skipped and the summary opens directly.
	private void isAcessEnd(){
		if(Config.mIsSimulator){
			displayDetail(); //模拟环境下使用
			return;
		}
		if(mVisitType== Config.VisitType.GLJ_XLBF){	
			// For XLBF each gate shows its own warning and stops: storefront photo, then 5P and
			// store plan photos, then the marketing and store plan flags, then the order flag.
			if(isMentou()){
				// When isShow5p is true, is5P runs first and isStorePlan only if it passes; each
				// shows its own warning on failure.
				if(!isShow5p||(isShow5p&&is5P()&&isStorePlan())){//非零售渠道不需要显示收银台/5p陈列
					if(!isShow5p||(PrefsSys.getIsMarketingTools()&&PrefsSys.getIsStorePlan())){//要完成促销和执行步骤才能结束拜访
						if(PrefsSys.getIsOrder()){
							displayDetail();
						}else{
							new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, "请先完成订单管理步骤，才能结束拜访", false);
						}
					}else{
						new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, "请先完成陈列/促销执行步骤，才能结束拜访", false);
					}
				}
				
			}
		} else if(mVisitType== Config.VisitType.GLJ_CXZGBF) {		//巡店准入
			// CXZGBF and NBFWYBF visits end without step checks; any other visit type does nothing
			// here.
			displayDetail();
		} else if(mVisitType== Config.VisitType.GLJ_NBFWYBF) {		//内部访问员
			displayDetail(); 
		}
	}
	
	// Writes the necessary-sell selection held in mLastNecessarySell into
	// glj_work_common_necessarysell, one row per listed commodity that belongs to the current
	// necessary list; an empty string or empty list does nothing.
	private void parserLastNecessarySell(){
		if(TextUtils.isEmpty(mLastNecessarySell)){
			return;
		}
		List<ContentValues> allNecessarySellList;
		//巡店准入访销需要增加判断
		if (Global.G.getVisitType()==Config.VisitType.GLJ_CXZGBF) {
			// CXZGBF visits check against the ZG necessary list; other types check against
			// commdityInfo.
			allNecessarySellList = VisitUtil.getZGNecessarySellCommodity(sqLiteDatabase,shopId, 0);
		} else {
			allNecessarySellList = commdityInfo;
		}

		if(allNecessarySellList==null||allNecessarySellList.size()==0){
			return;
		}
		// For "101,1,7,Paste;102,2,8,Brush", commodity 101 goes to sort 1 and 102 to sort 2, but
		// only when each id is in the list; records with fewer than four fields are skipped.
		String[] result = GpsUtils.yxStringSplit(mLastNecessarySell,';');
		if(result!=null&&result.length>0){
			int size = result.length;
			for(int i=0;i<size;i++){
				String[] value = GpsUtils.yxStringSplit(result[i], ',');
				if(value!=null&&value.length>=4){
					int commodityId = GpsUtils.strToInt(value[0]);
					int iSize = allNecessarySellList.size();
					boolean isContain = false;
					for(int j=0;j<iSize;j++){
						ContentValues cv = allNecessarySellList.get(j);
						int id = cv.getAsInteger("commodityid");
						if(commodityId == id){
							isContain = true;
							break;
						}
					}
					if(isContain){
						int interfaceSortId = GpsUtils.strToInt(value[1]);
						int secondSortId = GpsUtils.strToInt(value[2]);
						String secondSortName = value[3];
						//这个后续字段注意下
						ContentValues cv = new ContentValues();
						// The recent-new columns are copied only when commdityInfo marks the
						// commodity as recent new; otherwise the row leaves them out.
						for(int j=0;j<commdityInfo.size();j++){
							ContentValues cvItem = commdityInfo.get(j);
							int id = cvItem.getAsInteger("commodityid");
							int recentNew = cvItem.getAsInteger("isRecentNew");
							if(commodityId==id&&recentNew==1){
								cv.put("isRecentNew", recentNew);
								cv.put("isIncluNewToNessCal", cvItem.getAsInteger("isIncluNewToNessCal"));
								cv.put("distriStatisCode", cvItem.getAsInteger("distriStatisCode"));
								break;
							}
						}
						cv.put("visittime",mVisitTime);
						cv.put("shopid", shopId);
						cv.put("commodityid", commodityId);
						cv.put("interfacesortid", interfaceSortId);//这4个字段一定要加上
						cv.put("isupload", 0);
						cv.put("secondsortid", secondSortId);
						cv.put("secondsortname", secondSortName);
						// totalcount is the size of the whole necessary list, not the number of
						// records parsed.
						cv.put("totalcount", iSize);
						
						String whereClause ="shopid=? and commodityid=?";
						String[] whereArgs = new String[] {String.valueOf(shopId),String.valueOf(commodityId) };
						// The row key is shop and commodity only, without visit time, so a later
						// write replaces the earlier row for the same commodity.
						if(BaseInfoReferUtil.isExistby2Id(sqLiteDatabase,"glj_work_common_necessarysell","shopid",shopId,"commodityid",commodityId)){
							Database.update(sqLiteDatabase, "glj_work_common_necessarysell", 
									cv,whereClause,whereArgs);
						}else{
							Database.insert(sqLiteDatabase, "glj_work_common_necessarysell", cv);
						}
					}
				}
			}
		}
		
	}
	
	/*
	 * 显示具体数据
	 * **/
	private void displayDetail(){
		// Builds "sort,selected,total,percent" for sorts 1 to 3 joined by ";", for example
		// "1,2,5,40.0;2,0,0,0;3,1,4,25.0"; a total of 0 gives the percent "0".
		final StringBuilder newCalculateSb = new StringBuilder();
		for(int j=1; j < 4; j++){
			int selectNum = getSelectNewSell(j);
			int totalNum = getNewSellNum(j);
			String percent;
			if(totalNum != 0){
				float temp = GpsUtils.strToFloat(String.valueOf(selectNum)) / GpsUtils.strToFloat(String.valueOf(totalNum)) * 100;
				percent = String.format("%.1f", temp);
			}else{
				percent = "0";
			}
			newCalculateSb.append(j).append(",").append(selectNum).append(",").append(totalNum).append(",").append(percent);
			if(j != 3){
				newCalculateSb.append(";");
			}
		}
		crmApplication.getVisitInfo().setNewCalculate(newCalculateSb.toString());
		/*
		 * 具体数据
		 */
		StringBuilder codeCalculateSb = new StringBuilder();
		// Same format for necessary sell under the counting rule that adds included recent new
		// commodities, stored as the code calculation.
		for (int j = 1; j < 4; j++) {
			// 必备铺货
			int totalNum = getMustSellNum(j, false);
			int selectNum = getSelectMustSell(j, false);
			String percent;
			if (totalNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(selectNum)) / GpsUtils.strToFloat(String.valueOf(totalNum)) * 100;
				percent = String.format("%.1f", temp);
			} else {
				percent = "0";
			}
			codeCalculateSb.append(j).append(",")
					.append(selectNum).append(",")
					.append(totalNum).append(",")
					.append(percent);//加入百分比
			if(j != 3){
				codeCalculateSb.append(";");
			}
		}
		crmApplication.getVisitInfo().setCodeCalculate(codeCalculateSb.toString());
		
		// The same again counting only recent new commodities, stored as the new code calculation.
		codeCalculateSb = new StringBuilder();
		for (int j = 1; j < 4; j++) {
			// 必备铺货（新品）
			int totalNum = getMustSellNum(j, true);
			int selectNum = getSelectMustSell(j, true);
			String percent;
			if (totalNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(selectNum)) / GpsUtils.strToFloat(String.valueOf(totalNum)) * 100;
				percent = String.format("%.1f", temp);
			} else {
				percent = "0";
			}
			codeCalculateSb.append(j).append(",")
					.append(selectNum).append(",")
					.append(totalNum).append(",")
					.append(percent);//加入百分比
			if (j != 3) {
				codeCalculateSb.append(";");
			}
		}
		crmApplication.getVisitInfo().setCodeNewCalculate(codeCalculateSb.toString());
		// Opens the visit summary with the finish confirmation and end button, using request code
		// 1, whose result the resultCode switch in onActivityResult handles.
		Intent in = new Intent();
		in.putExtra("ShopId",crmApplication.getVisitInfo().shopId);
		in.putExtra("Title", titleText);
		in.putExtra("IsConfirmFinishVisit",true);
		in.putExtra("DisplayEndBtn", true);
		in.setClass(MdbfStepActivity.this, ShopVisitInfoActivityGroup.class);
		in.putExtra("signTime", crmApplication.getVisitInfo().getStartTime());
		startActivityForResult(in, 1); 
	}
	
	/**
	 * 拜访中显示界面初始化
	 */
	private void gljXLBFExecuteVisitStep() {
		// Attaches a listener to every section of an XLBF visit.
		mentouLayout.setOnClickListener(mdbfMentouListener);
		textToothpaste.setOnClickListener(mdbfNecessarySellListener);
		textToothbrush.setOnClickListener(mdbfNecessarySellListener);
		textMouthwash.setOnClickListener(mdbfNecessarySellListener);
		occupiesLayout.setOnClickListener(occupiesListener);
		executeTextToothpaste.setOnClickListener(executeListener);
		executeTextToothbrush.setOnClickListener(executeListener);
		executeTextMouthwash.setOnClickListener(executeListener);
		executeTextSanxiao.setOnClickListener(executeListener);
		newToothpaste.setOnClickListener(newSellListener);
		newToothbrush.setOnClickListener(newSellListener);
		newOther.setOnClickListener(newSellListener);
		orderTextToothpaste.setOnClickListener(orderListener);
		orderTextToothbrush.setOnClickListener(orderListener);
		orderTextMouthwash.setOnClickListener(orderListener);
	}
	
	//门店门头拍照
	private boolean isMentou() {
		// Returns true when at least one storefront photo is recorded for picSum; otherwise it
		// shows a warning and returns false.
		boolean mFlag = false;
		int getPhotoNum = PhotoUtil.getPhotoNum2(sqLiteDatabase, picSum);
		if (getPhotoNum == 0) {
			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this,
					"\u8bf7\u5148\u5b8c\u6210\u95e8\u5e97\u95e8\u5934\u62cd\u7167\u6b65\u9aa4\uff0c\u624d\u80fd\u7ed3\u675f\u62dc\u8bbf", false);
		} else {
			mFlag = true;
		}
		return mFlag;
	}
	
	/**
	 * 是否执行5P陈列
	 */
	private boolean is5P() {
		// Stores with supply mode 1, or supply mode 2 in three listed channels, must finish
		// necessary sell and shelf ratio; the supply-mode-2 channel case must also finish tool
		// display execution.
		if (supplyMode == 1 || 
				(supplyMode == 2 && channelCodeName != null && 
				(channelCodeName.equals("A02020") || channelCodeName.equals("A01010") || channelCodeName.equals("A02010")))) {
			// 必备铺货必填检验
			if (!VisitUtil.isNecessarySellFinish(MdbfStepActivity.this, sqLiteDatabase,crmApplication.getVisitInfo(), shopId)){
				return false;
			}
			if (!VisitUtil.isGoodsShelfRatioFinish(MdbfStepActivity.this, sqLiteDatabase, shopId, mVisitTime)) {
				return false;
			}
			if (supplyMode == 2 && channelCodeName != null && 
					(channelCodeName.equals("A02020") || channelCodeName.equals("A01010") || channelCodeName.equals("A02010"))) {
				if (!VisitUtil.isToolDisplayExecuteFinish(MdbfStepActivity.this, sqLiteDatabase, shopId, mVisitTime)) {
					return false;
				}
			}
		}

		// Supply mode 2 in channel A15010 must finish necessary sell.
		if (supplyMode == 2 && channelCodeName != null && channelCodeName.equals("A15010") && !VisitUtil.isNecessarySellFinish(MdbfStepActivity.this, sqLiteDatabase,crmApplication.getVisitInfo(), shopId)) {
			return false;
		}
		// Every store must then finish shelf execution and have input; each VisitUtil check
		// receives the activity as context, and the first false stops the end of the visit.
		if (!VisitUtil.isGoodsShelfExecuteFinish(MdbfStepActivity.this, sqLiteDatabase,formShopItem, supplyMode, mVisitTime, shopId)) {
			return false;
		}
		if(!VisitUtil.isHasInput(MdbfStepActivity.this,sqLiteDatabase,shopId, mVisitTime)){
			return false;
		}
		return true;
	}
	
	// For each of this visit's new-sell rows with a price, requires at least one photo and reports
	// the first commodity without one; rows without a price are deleted with their photos as the
	// loop goes.
	private boolean isNewsell(){
		if (mAllData != null && mAllData.size() > 0) {
			String whereClause = "visittime=?";
			String[] whereArgs = { mVisitTime };
			String groupBy = null;
			String having = null;
			String orderBy = null;
			String limit = null;
			Cursor cur = sqLiteDatabase.query(true, "table_work_newsell",
					null, whereClause, whereArgs, groupBy, having, orderBy,
					limit);
			// The loop returns false, after closing the cursor, at the first priced commodity that
			// has no photo.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					String itemPrice = cur.getString(cur.getColumnIndex("price"));
					if (!TextUtils.isEmpty(itemPrice)) {
						int commodityID = cur.getInt(cur
								.getColumnIndex("commodityid"));
						newSellPicSum.setObjId(commodityID);
						int itemNum = PhotoUtil.getPhotoNum(sqLiteDatabase, newSellPicSum);
						if (itemNum == 0) {
							String itemName = cur.getString(cur.getColumnIndex("commodityname"));
							new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, itemName + "还未执行拍照", false);
							cur.close();
							return false;
						}
					}else{
						int mNewcommodityID = cur.getInt(
								cur.getColumnIndex("commodityid"));
						delUnuseNewData(mNewcommodityID);
					}
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		}
		return true;
	}
	/**
	 * 删除不用的新品分销数据
	 * @param newcommodityID
	 */
	public void delUnuseNewData(int newcommodityID){
		// Deletes only this visit's row for the commodity, then the photos newSellPicSum describes
		// for that commodity id.
		Database.delete(sqLiteDatabase, "table_work_newsell", "commodityid=? and visittime=?",
				new String[] { String.valueOf(newcommodityID), mVisitTime });
		newSellPicSum.setObjId(newcommodityID);
		PhotoUtil.deletePhoto(sqLiteDatabase, newSellPicSum);
	}
	
	/**
	 * 门店费用核销拍照是否完成
	 */
	private boolean isStorePlan(){
		// Each store plan with isMustPhoto 1 needs a visit photo id above 0; the first missing one
		// shows a warning and the method returns false.
		boolean mFlag = false;
		for (int i = 0; i < storeFormList.size(); i++) {
			FormDisplayActivity itemInfo = storeFormList.get(i);
			if (itemInfo.getIsMustPhoto() == 1) {
				int visitPhotoId = PhotoUtil.getVisitPhotoId(sqLiteDatabase, PhotoType.GLJ_STOREPLAN.ordinal(), shopId, itemInfo.getActivityID());
				if (visitPhotoId<= 0) {
					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this,
							"\u8bf7\u5148\u5b8c\u6210\u95e8\u5e97\u8d39\u7528\u6838\u9500\u7167\u7247\u6b65\u9aa4\uff0c\u624d\u80fd\u7ed3\u675f\u62dc\u8bbf", false);
					return mFlag;
				}
			}
		}
		return true;
	}
	
	// Results without data are ignored; the scan and storefront codes are matched first, and all
	// other requests are handled by resultCode.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == REQUEST_QRCODE_SCAN) {//二维码扫码返回
				// The scanned text arrives in the "scancode" extra.
				String code = data.getStringExtra("scancode");
				handleQRCodeData(code);
			}else if(requestCode == REQUEST_MENTOU_PHOTO){//门头拍照返回
				int getPhotoNum = PhotoUtil.getPhotoNum2(sqLiteDatabase, picSum);
				textMentouNum.setText("(" + getPhotoNum + ")");
			} else {
				switch(resultCode) {
				// resultCode 1 reloads the promotion list and opens the last promotion.
				case 1:
					getPromotionData();
					mAdapter.notifyDataSetChanged();
					// This opens the last promotion, which follows the store plans, after the
					// list is reloaded.
					toExecutePromotion(storeFormList.size() + promotionNum - 1);
					break;
				// resultCode 2 resets the stored visiting-shop record and closes this screen when
				// CloseActivity is 1.
				case 2:
					VisittingShop.resetVisitingShopPara(sqLiteDatabase);
					int isClose = data.getIntExtra("CloseActivity", 0);
					if (isClose == 1) {
						finish();
					}
					break;
				}
			}
		}
	}
	
	// Counts distinct photo rows with the descriptor's picture type and event flag, the given
	// object id and the descriptor's visit id; for example execution id 7 with two photos on
	// today's visit id gives 2.
	private int loadMultiPhoto(PicSumInfo picSumInfo, int id) {
		int number = 0;
		String whereClause = "pictype="+picSumInfo.getPicType()+" and objid="+id+" and visitid=? and eventflag="+ picSumInfo.getEventFlag();//获取指定条件
		String[] whereArgs = { String.valueOf(picSumInfo.getVisitId()) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		String limit = null;
		Cursor cur = sqLiteDatabase.query(true, "table_photo_msg", null, whereClause, whereArgs, groupBy, having, orderBy, limit);
		if(cur != null && cur.getCount() > 0){
			number = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return number; 
	}
	
	// Back follows the same branches as the left title button and is always consumed; other keys
	// go to the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mVisitType == Config.VisitType.GLJ_XLBF){
				if(!noEdit){
					VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
				}
				finish();
			}else if(noEdit){
				finish();
			}else{
				isAcessEnd();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	
	// Refreshes every count each time the screen returns to the front, picking up changes made in
	// child screens.
	@Override
	protected void onResume() {
		super.onResume();
		// Views exist only when onCreate found visit info.
		if (text_cashier == null) {
			return;
		}

		// Cashier photos use object id 0, matching picSum4.
		int cashierNum = loadMultiPhoto(picSum4, 0);
		text_cashier.setText("收银台\n(" + cashierNum + ")");

		// Execution buttons are refreshed the same way as in initVisitStepView and hidden for
		// missing entries.
		if (executionIdList.size() > 0) {
			int executeToothpasteNum = loadMultiPhoto(picSum2, executionIdList.get(0));
			executeTextToothpaste.setText("牙膏\n(" + executeToothpasteNum + ")");//执牙膏完成数量
		} else {
			executeTextToothpaste.setVisibility(View.GONE);
		}
		if (executionIdList.size() > 1) {
			int executeToothbrushNum = loadMultiPhoto(picSum2, executionIdList.get(1));
			executeTextToothbrush.setText("牙刷\n(" + executeToothbrushNum + ")");//执牙刷完成数量
		} else {
			executeTextToothbrush.setVisibility(View.GONE);
		}
		if (executionIdList.size() > 2) {// 漱口水
			int executeMouthwashNum = loadMultiPhoto(picSum2, executionIdList.get(2));
			executeTextMouthwash.setText("漱口水\n(" + executeMouthwashNum + ")");// 执漱口水完成数量
		} else {
			executeTextMouthwash.setVisibility(View.GONE);
		}
		if (executionIdList.size() > 3) {// 三笑
			int executeSanxiaoNum = loadMultiPhoto(picSum2, executionIdList.get(3));
			executeTextSanxiao.setText("三笑\n(" + executeSanxiaoNum + ")");// 执三笑完成数量
		} else {
			executeTextSanxiao.setVisibility(View.GONE);
		}

		
		// 牙膏
		String toothpastastrB =""; 
		String toothpastanewstrB = "";
		{
			// Each category shows necessary and new-product coverage on two lines, for example
			// 3/4=75.0% above 1/2=50.0%; a total of 0 shows 0/0=0%.
			int mStoreSellNum = getMustSellNum(1, false);
			int mSelectNum = getSelectMustSell(1, false);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				toothpastastrB = "牙膏\n必备 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				toothpastastrB = "牙膏\n必备 0/0=0%";
			}
		}
		{
			int mStoreSellNum = getMustSellNum(1, true);
			int mSelectNum = getSelectMustSell(1, true);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				toothpastanewstrB = "新品 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				toothpastanewstrB = "新品 0/0=0%";
			}
		}
		textToothpaste.setText(toothpastastrB + "\n" + toothpastanewstrB);
		
		// 牙刷
		String toothbrushstrB = "";
		String toothbrushnewStrB = "";
		{
			int mStoreSellNum = getMustSellNum(2, false);
			int mSelectNum = getSelectMustSell(2, false);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				toothbrushstrB = "牙刷\n必备 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				toothbrushstrB = "牙刷\n必备 0/0=0%";
			}

		}

		{
			int mStoreSellNum = getMustSellNum(2, true);
			int mSelectNum = getSelectMustSell(2, true);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				toothbrushnewStrB = "新品 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				toothbrushnewStrB = "新品 0/0=0%";
			}

		}
		textToothbrush.setText(toothbrushstrB + "\n"
				+ toothbrushnewStrB);
		
		// 其他
		String mouthwashstrB = "";
		String mouthwashNewstrB = "";
		{
			int mStoreSellNum = getMustSellNum(3, false);
			int mSelectNum = getSelectMustSell(3, false);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				mouthwashstrB = "其他\n必备 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				mouthwashstrB = "其他\n必备 0/0=0%";
			}
		}
		

		{
			int mStoreSellNum = getMustSellNum(3, true);
			int mSelectNum = getSelectMustSell(3, true);
			if (mStoreSellNum != 0) {
				float temp = GpsUtils.strToFloat(String.valueOf(mSelectNum))
						/ GpsUtils.strToFloat(String.valueOf(mStoreSellNum))
						* 100;
				mouthwashNewstrB = "新品 " + mSelectNum + "/"
						+ mStoreSellNum + "=" + String.format("%.1f", temp) + "%";
			} else {
				mouthwashNewstrB = "新品 0/0=0%";
			}
		}
		textMouthwash.setText(mouthwashstrB + "\n"
				+ mouthwashNewstrB);
		// New distribution and the order totals are refreshed last, and the totals are zeroed
		// again after display.
		setNewDistributionView();
		getNumAndPrice();
		orderTextToothpaste.setText("牙膏\n# " + String.valueOf(toothPasteTotalNum) + " \uffe5 " + String.format("%.2f", toothPasteTotalPrice));
		orderTextToothbrush.setText("牙刷\n# " + String.valueOf(toothBrushTotalNum) + " \uffe5 " + String.format("%.2f", toothBrushTotalPrice));
		orderTextMouthwash.setText("其他\n# " + String.valueOf(otherTotalNum) + " \uffe5 " + String.format("%.2f", otherTotalPrice));
		cleanPriceAndNum();
	}
	
	// Only the date and the first three photo descriptors are restored; the other descriptors keep
	// the values onCreate set.
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		date = savedInstanceState.getString("date");
		picSum = (PicSumInfo) savedInstanceState.getSerializable("picSum");
		picSum1 = (PicSumInfo) savedInstanceState.getSerializable("picSum1");
		picSum2 = (PicSumInfo) savedInstanceState.getSerializable("picSum2");
	}

	// Saves the date and the first three photo descriptors, which onRestoreInstanceState reads
	// back.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("date", date);
		outState.putSerializable("picSum", picSum);
		outState.putSerializable("picSum1", picSum1);
		outState.putSerializable("picSum2", picSum2);
		// 保存到全局变量
		crmApplication.saveVisitInfoData();
	}

	// Cancels any query tasks still running, with interruption, closes the progress dialog and
	// drops the lists and photo descriptors.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		picSum = null;
		picSum1 = null;
		picSum2 = null;
		if (mPromotionerAsynTask != null) {
            mPromotionerAsynTask.cancel(true);
            mPromotionerAsynTask = null;
        }

        if (mShelfGradeAsynTask != null) {
            mShelfGradeAsynTask.cancel(true);
            mShelfGradeAsynTask = null;
        }

        if (mNecessarySellAsynTask != null) {
            mNecessarySellAsynTask.cancel(true);
            mNecessarySellAsynTask = null;
        }

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            mProgressDialog = null;
        }

        if (mNecessarySellHandler != null) {
            mNecessarySellHandler = null;
        }
        if (mTypeStrArray != null) {
            mTypeStrArray.clear();
            mTypeStrArray = null;
        }
        if (mTypeIdArray != null) {
            mTypeIdArray.clear();
            mTypeIdArray = null;
        }

        if (mVisitTipInfoList != null) {
            mVisitTipInfoList.clear();
            mVisitTipInfoList = null;
        }
	}

    //查询新分销信息
    private void queryNewCommdityInfo() {

        // Prepares newSellPicSum with the shop, the new-distribution picture type and the visit
        // type before any count uses it.
        newSellPicSum.setEventFlag(shopId);
        newSellPicSum.setPicType(PhotoType.GLJ_NEW_DISTRIBUTION.ordinal());
        newSellPicSum.setVisitType(Global.G.getVisitType().ordinal());

        String commodityDetail = null;
        // Reads the configuration row of type 2; its commoditydetail is a semicolon list whose
        // comma fields give id at 0, name at 1, barcode at 3 and sort id at 4, for example
        // "501,Name,x,690123,1".
        Cursor cur = sqLiteDatabase.query(false, "table_dn_glj_querynewconfigack", null,
                "type=?",
                new String[] { String.valueOf(2) }, null, null,
                null, null);
        if (cur != null && cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                commodityDetail = cur.getString(cur.getColumnIndex("commoditydetail"));
            }
        }
        if(!TextUtils.isEmpty(commodityDetail)){
            String[] commodityArr = GpsUtils.yxStringSplit(commodityDetail, ';');
            if ((commodityArr != null) && (commodityArr.length > 0)) {
                for (int i = 0; i < commodityArr.length;i++) {
                    String[] item = GpsUtils.yxStringSplit(commodityArr[i], ',');
                    FormNewCommodity formItem = new FormNewCommodity();
                    // Integer.parseInt expects the id and sort fields to be numeric.
                    formItem.setCommodityId(Integer.parseInt(item[0]));
                    formItem.setCommodityName(item[1]);
                    formItem.setInterSortId(Integer.parseInt(item[4]));
                    formItem.setBarCode(item[3]);
                    mAllData.add(formItem);
                }
            }
        }
    }
	//查询商品信息
	private void queryCommdityInfo() {
		// Reads the necessary configuration row for necessaryConfigID into commdityInfo; each
		// record needs at least eleven comma fields: id 0, name 1, barcode 3, sort 4, recent-new
		// flag 8, include-in-necessary flag 9 and distribution code 10.
		String commodityDetail = null;
		String selection = "configid=?";
		String[] selectionArgs = {String.valueOf(necessaryConfigID)};
		
		Cursor cur = Database.query(sqLiteDatabase, false, "table_dn_glj_querynecessaryconfigack", null,
				selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0)
		 {
			if (cur.moveToFirst()) 
			{
				commodityDetail = cur
						.getString(cur.getColumnIndex("commoditydetail"));
			}
		}
		if (cur != null) {
			cur.close();
		}
		String[] commodityStr = GpsUtils.yxStringSplit(commodityDetail, ';');
		
		if ((commodityStr != null) && (commodityStr.length > 0)) {
			for (int i = 0; i < commodityStr.length;i++) {
				String[] item = GpsUtils.yxStringSplit(commodityStr[i], ',');
				ContentValues contentValues = new ContentValues();
				contentValues.put("commodityid", item[0]);				//商品ID
				contentValues.put("commodityname", item[1]);			//商品名称
				contentValues.put("interfacesortid", item[4]);			//商品接口分类编码
				contentValues.put("barcode", item[3]);					//商品条码
				contentValues.put("isRecentNew", Integer.parseInt(item[8]));			//是否近期新品
				contentValues.put("isIncluNewToNessCal", Integer.parseInt(item[9]));	//是否新品计入必销
				contentValues.put("distriStatisCode", item[10]);		//分销统计编码
				commdityInfo.add(contentValues);
			}
			// The commodity count is also stored in the visit info.
			crmApplication.getVisitInfo().setCodeCount(commdityInfo.size());
		}
	}
	
	// Counts configured new commodities of the given interface sort; mAllData is held in memory,
	// so no query runs.
	private int getNewSellNum(int sortId)
	{
		int num = 0;
        for(int i = 0;i < mAllData.size();i++){
            int interfaceSortId = mAllData.get(i).getInterSortId();
            if(interfaceSortId == sortId){
                num++;
            }
        }
        return num;
	}

    // Counts this visit's new-sell rows of the sort whose price is non-empty; a row with an empty
    // price is not a selection.
    private int getSelectNewSell(int sortId){
        int num = 0;
        Cursor cur = sqLiteDatabase.query(true, "table_work_newsell", null, "visittime=? and interfacesortid=?",
                new String[]{mVisitTime,String.valueOf(sortId)}, null, null, null, null);
        if (cur != null &&cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    String price = cur.getString(cur.getColumnIndex("price"));
                    if (!TextUtils.isEmpty(price)) {
                        num++;
                    }
                } while (cur.moveToNext());
            }
        }
        if (cur != null) {
            cur.close();
        }
        return num;
    }


	// Counts necessary commodities of the sort: with isRecentNew only recent new ones, without it
	// the non-new ones plus recent new ones flagged for inclusion; entries sharing a non-empty
	// distriStatisCode count once.
	public int getMustSellNum(int sortId, boolean isRecentNew) {
		int number = 0;
        HashMap<String, Integer> codeMap = new HashMap<String,Integer>();
        for(int i = 0;i < commdityInfo.size();i++){
            ContentValues cvItem = commdityInfo.get(i);
            int interfaceSortId = cvItem.getAsInteger("interfacesortid");
            if(interfaceSortId == sortId){
                boolean isAdd = false;
                if(isRecentNew){    //近期新品
                    int recentNew = cvItem.getAsInteger("isRecentNew");
                    if(recentNew == 1){      //是近期新品
                        isAdd = true;
                    }
                }else{
                    int recentNew = cvItem.getAsInteger("isRecentNew");
                    if(recentNew ==1){      //是近期新品
                        int includeNew = cvItem.getAsInteger("isIncluNewToNessCal");
                        if(includeNew == 1){   //近期新品计入必销
                            isAdd = true;
                        }
                    }else{          //不是近期新品
                        isAdd = true;
                    }
                }
                if(isAdd){
                    // For example items with codes "", "X" and "X" count 2, since an empty code
                    // counts every time and "X" only once.
                    String dSCode = cvItem.getAsString("distriStatisCode");
                    if(TextUtils.isEmpty(dSCode)){
                        number++;
                    }else{
                        boolean isContain = codeMap.containsKey(dSCode);
                        if(!isContain){
                            codeMap.put(dSCode,1);
                            number++;
                        }
                    }
                }
            }
        }
		return number;
	}
	// Same counting rule as getMustSellNum, applied to the shop's stored necessary-sell rows of
	// the sort, so the two results form the selected/total pair.
	public int getSelectMustSell(int sort , boolean isRecentNew){
		int number = 0;
        HashMap<String,Integer> codeMap = new HashMap<String,Integer>();
        Cursor cursor = sqLiteDatabase.query(true, "glj_work_common_necessarysell", null,
                "shopid=? and interfacesortid=?",
                new String[] {String.valueOf(shopId),String.valueOf(sort)}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do{
                boolean isAdd = false;
                int recentNew = cursor.getInt(cursor.getColumnIndex("isRecentNew"));
                if(isRecentNew){    //近期新品
                    if(recentNew == 1){      //是近期新品
                        isAdd = true;
                    }
                }else{
                    if(recentNew ==1){      //是近期新品
                        int includeNew = cursor.getInt(cursor.getColumnIndex("isIncluNewToNessCal"));
                        if(includeNew == 1){   //近期新品计入必销
                            isAdd = true;
                        }
                    }else{          //不是近期新品
                        isAdd = true;
                    }
                }
                if(isAdd){
                    String dSCode = cursor.getString(cursor.getColumnIndex("distriStatisCode"));
                    if(TextUtils.isEmpty(dSCode)){
                        number++;
                    }else{
                        boolean isContain = codeMap.containsKey(dSCode);
                        if(!isContain){
                            codeMap.put(dSCode,1);
                            number++;
                        }
                    }
                }
            }while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
		return number;
	}

	// Adds every order line of orderNum to its category total by looking up the commodity's
	// interface sort 1, 2 or 3; lines of other sorts or unknown commodities are skipped.
	private void getNumAndPrice() {  // 从订单表里计算所有的数量和总价
		ArrayList<BasicCommodityForm> formList = Commodity
				.getAllCommodityInfo(sqLiteDatabase);
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, "order_manager_msg", null,
					"orderno = ?",
					new String[] { orderNum }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					int commodityId = cur.getInt(cur
							.getColumnIndex("commdityid"));     // 商品ID
					String total = cur.getString(cur
							.getColumnIndex("total"));          // 总价
					String nuber = cur.getString(cur
							.getColumnIndex("num"));            // 输入的数量

					// For example lines (2 items, total 21.00) and (1 item, total 4.00) in sort 1
					// give 3 items and 25.00; the caller runs cleanPriceAndNum after display, or
					// the next call adds on top.
					for (BasicCommodityForm item : formList) {
						if (item.getCommodityID() == commodityId) {
							if (item.getInterSortID() == 1) {            // 第一个分类牙膏
								toothPasteTotalPrice = toothPasteTotalPrice
										+ Double.valueOf(total);         // 价钱
								toothPasteTotalNum = toothPasteTotalNum
										+ Integer.valueOf(nuber);        // 数量
							} else if (item.getInterSortID() == 2) {     // 第二个分类牙刷
								toothBrushTotalPrice = toothBrushTotalPrice
										+ Double.valueOf(total);
								toothBrushTotalNum = toothBrushTotalNum
										+ Integer.valueOf(nuber);
							} else if (item.getInterSortID() == 3) {      // 第三个分类其他
								otherTotalPrice = otherTotalPrice
										+ Double.valueOf(total);
								otherTotalNum = otherTotalNum
										+ Integer.valueOf(nuber);
							}

						}
					}

				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
	}

	// Zeroes the order totals so the next getNumAndPrice starts from 0.
	private void cleanPriceAndNum() {    // 清空价钱和数量
		toothPasteTotalPrice = 0;
		toothBrushTotalPrice = 0;
		otherTotalPrice = 0;
		toothPasteTotalNum = 0;
		toothBrushTotalNum = 0;
		otherTotalNum = 0;
	}

	// Offers adding a display by form or by QR scan; both results come back to onActivityResult.
	private void showZXGJDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择新增方式");

		mSpinnerAdapter = new SpinnerAdapter();
		builder.setAdapter(mSpinnerAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent();
							intent.putExtra("ShopId", shopId);
							intent.setClass(MdbfStepActivity.this, GLJAddDisplayActivity.class);
							startActivityForResult(intent, MDBF_REQUEST);
						} else if (which == 1) {
							Intent intent = new Intent(MdbfStepActivity.this, CaptureActivity.class);
							intent.putExtra("Title", true);
							intent.putExtra("NoCheckGLJ", true);
							startActivityForResult(intent,REQUEST_QRCODE_SCAN);
						}
					}
				});
		builder.show();
	}

    // Fixed two-row adapter for that dialog: row 0 is the form option and row 1 the scan option,
    // matching the which values handled there.
    private class SpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.popuplistview_item, parent, false);
                holder.tv1 = (TextView) convertView
                        .findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == 0) {
                holder.tv1.setText("新增陈列");
            } else {
                holder.tv1.setText("扫描新增");
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView tv1;
        }
    }

	// A valid scan has exactly 14 characters, and its first three must be a known DisplayType id;
	// for "12300000000000" the type is 123.
	private void handleQRCodeData(String result) {
		if(TextUtils.isEmpty(result)){
            new ShowWarningDialog().openAlertWin(this,"扫描识别失败",false);
		}else{
			if(result.length() != 14){
                new ShowWarningDialog().openAlertWin(this,"扫描识别失败",false);
			}else{
				String type = result.substring(0,3);
				// Integer.parseInt expects the first three characters to be digits.
				int typeId = Integer.parseInt(type);
				boolean isContain = false;
                int index = 0;
				if (mTypeIdArray != null && mTypeIdArray.size() > 0) {
					for (int i = 0; i < mTypeIdArray.size();i++) {
						if (typeId == mTypeIdArray.get(i)) {
							isContain = true;
                            index = i;
							break;
						}
					}
				}
				if (!isContain){
                    new ShowWarningDialog().openAlertWin(this,"扫描识别失败",false);
				}else{
                    boolean isDuplicate = false;
                    // A code already recorded for this shop and visit start time is rejected as
                    // used.
                    ArrayList<String> tempList =  BaseInfoReferUtil.getShopVisitScanResult(sqLiteDatabase,shopId,crmApplication.getVisitInfo().getStartTime());
                    if(tempList.size() > 0){
                        for(int i = 0; i < tempList.size();i++){
                            String temp =  tempList.get(i);
                            if(result.equals(temp)){
                                isDuplicate = true;
                                break;
                            }
                        }
                    }
                    if(isDuplicate){
                        new ShowWarningDialog().openAlertWin(this,"该二维码已使用过",false);
                    }else{
                        // Passes the scan and the DisplayType index so the add screen fills itself
                        // in automatically.
                        Intent intent = new Intent();
                        intent.putExtra("ShopId", shopId);
                        intent.setClass(this, GLJAddDisplayActivity.class);
                        intent.putExtra("IsAuto",true);
                        intent.putExtra("Index",index);
                        intent.putExtra("ScanResult",result);
                        startActivityForResult(intent, MDBF_REQUEST);
                    }
                }
			}
		}
	}

    /** 自动生成陈列信息 */
    private void visitTipAddDisplay(int typeId){
        // Inserts an added display of the given type valid for today only, from 00:00:00 to
        // 23:59:59, with an empty name, the type's question and input type 0.
        ContentValues cv = new ContentValues();

        // The display id comes from a counter in PrefsSys that is decremented for the next call,
        // so successive calls get distinct ids.
        int displayId = PrefsSys.getNewShopId();
        PrefsSys.setNewShopId(displayId - 1);
        String question = Auxinfo.getUserDataItem(sqLiteDatabase,
                "DisplayType",typeId).getAsString("Question");

        cv.put("VisitTime",crmApplication.getVisitInfo().getStartTime());
        cv.put("DisplayID",displayId);
        cv.put("ShopID", shopId);
        cv.put("Name","");
        cv.put("DisplayType",typeId);
        cv.put("BeginTime", GpsUtils.getDate() + " 00:00:00");
        cv.put("EndTime",GpsUtils.getDate() + " 23:59:59");
        cv.put("question", question);
        cv.put("inputtype",0);
        sqLiteDatabase.insert("glj_work_sr_adddisplay",null,cv);
    }


	// True when today's time-management rows include a sign type of 1.
	private boolean isHasMorningSignData() {    // 是否有上岗签到
		boolean isHas = false;
		Cursor cur = sqLiteDatabase.query("table_time_manage", null,
				"date = ? ",
				new String[] { GpsUtils.getDate() }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					int signType = cur.getInt(cur
							.getColumnIndex("signtype"));
					if (signType == 1) {
						isHas = true;
						if (cur != null) {
							cur.close();
						}
						return isHas;
					}
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
		return isHas;
	}
	/**
     * The Mdbf list adpater.
     */
    private class PromotionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts mFormList, including the add tile in editable mode.
            return mFormList != null ? mFormList.size() : 0;
        }

        @Override
        public FormDisplayActivity getItem(int position) {
            return mFormList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FormDisplayActivity item = getItem(position);

            ViewHolder holder;
            // Rows are inflated once and then reuse their holder through the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MdbfStepActivity.this).inflate(R.layout.promotion_list_item, null);

                holder = new ViewHolder();
                holder.tv = (TextView) convertView
                        .findViewById(R.id.promotion_text);
                holder.iv = (ImageView)convertView.findViewById(R.id.promotion_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 三种背景颜色轮换
            if (position % 3 == 2) {
                convertView.setBackgroundColor(colorArry[2]);
            } else if (position % 3 == 1) {
                convertView.setBackgroundColor(colorArry[1]);
            } else if (position % 3 == 0) {
                convertView.setBackgroundColor(colorArry[0]);
            }
            if (!noEdit) {
                // In editable mode the last item is the add tile, shown with its icon and no text.
                if (position == (getCount() - 1)) {
                    holder.tv.setText("");
                    holder.iv.setVisibility(View.VISIBLE);
                } else {
                    String code = item.getActivityCode();
                    // Items after the store plans are promotions whose code is turned into a
                    // DisplayType name; store plans show code and name on two lines.
                    if (position > (storeFormList.size() - 1)) {
                        code = map.get(Integer.valueOf(code));
                        holder.tv.setText(code);
                        holder.iv.setVisibility(View.INVISIBLE);
                    } else {
                        String name = item.getActivityName();
                        holder.tv.setText(code + "\n" + name);
                    }
                }
            } else {
                String code = item.getActivityCode();
                if (position > (storeFormList.size() - 1)) {
                    code = map.get(Integer.valueOf(code));
                    holder.tv.setText(code);
                    holder.iv.setVisibility(View.INVISIBLE);
                } else {
                    String name = item.getActivityName();
                    holder.tv.setText(code + "\n" + name);
                }
            }
            return convertView;
        }

    }

    // Holder shared by PromotionAdapter rows: the label and the add icon.
    class ViewHolder {
        TextView tv;
        ImageView iv;
    }
	
	// Grid adapter over storeFormList showing each plan's code and name with the same three-colour
	// rotation.
	public class StoreGridViewAdapter extends BaseAdapter {

		private class ViewHolder {
			public TextView tv;
		}

		@Override
		public int getCount() {
			return storeFormList.size();
		}

		@Override
		public Object getItem(int position) {
			return storeFormList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MdbfStepActivity.this).inflate(R.layout.store_gridview_item, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.store_plan_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Plan code on the first line and activity name on the second.
			String name = storeFormList.get(position).getActivityCode();
			String money = storeFormList.get(position).getActivityName();
			holder.tv.setText(name + "\n" + money);
			// cycle through the three background colours by position
			if((position%3==0)) {
				holder.tv.setBackgroundColor(colorArry[0]);
			} else if ((position%3==1)) {
				holder.tv.setBackgroundColor(colorArry[1]);
			} else if(position%3==2) {
				holder.tv.setBackgroundColor(colorArry[2]);
			}
			return convertView;
		}
	}

}
