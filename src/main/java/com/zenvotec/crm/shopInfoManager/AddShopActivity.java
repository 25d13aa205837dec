/*
 * Collects the details of a new store in a form, saves them into two local SQLite tables under a
 * locally issued id, and uploads them through ShopInfoManagerAsyncTask. Location, area, district,
 * retail environment and the SAP, second-batch, chain and central-store choices come from pickers:
 * the map and list screens return through onActivityResult, and the dialogs set fields in their
 * callbacks. submit reads the free-text fields and, after the user confirms, saveData writes the
 * rows and sendOperShop starts the upload. OperShopHandler receives the reply, swaps the local id
 * for the server's shop id in the stored rows and opens the visit screen, which ends this
 * activity.
 */
package com.zenvotec.crm.shopInfoManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopInfoManager.async.ShopInfoManagerAsyncTask;
import com.zenvotec.crm.shopInfoManager.bean.SelectItemBean;
import com.zenvotec.crm.shopInfoManager.bean.ShonInfoManagerAckInfo;
import com.zenvotec.crm.shopInfoManager.db.ShopInfoManagerDb;
import com.zenvotec.crm.utils.ZenvotecAreaData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecAreaView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.mdbf.MdbfVisitStepActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

/**
 * 新建门店
 *
 */

public class AddShopActivity extends Activity {

    /**
     * Database handle taken from the application in onCreate and shared by every local read and
     * write in this activity.
     */
    private SQLiteDatabase mSQLiteDatabase;
    private TextView tvLoaction;
    private EditText etShopName;
    private EditText etShopCode;
    private TextView tvDistrict;
    private EditText etTown;
    private EditText etAddress;
    private EditText etFee;
    private TextView tvSale;
    private TextView tvSAP;
    private TextView tvSecond;
    private EditText etLink;
    private EditText etPhone;
    private TextView tvChain;
    private TextView tvAll;
    private EditText etAMS;
    private TextView txtArea;

    /**
     * Locally issued id from PrefsSys, set in saveData; it is the key the reply handler uses to
     * find the rows to rewrite with the server id.
     */
    private int mShopId;
    private String mShopName;
    private String mShopCode;
    /**
     * Coordinates returned by the map screen; they stay 0 until a location is confirmed, and
     * submit refuses to continue while either is 0 or less.
     */
    private int mLon;
    private int mLat;
    private String mDistrict;
    private String mTown;
    private String mAddress;
    /**
     * Cash-counter count, parsed from etFee in submit; the fee watcher parses the same text on its
     * own to build the retail-environment list.
     */
    private int mFeeNums;
    /**
     * Holds the selected retail-environment code rather than its display name; mSaleId is the
     * channel id looked up from that code.
     */
    private String mSale;
    private int mSaleId;
    private String mSAP;
    private int mSAPId;
    private String mSecond;
    private int mSecondId;
    private String mLink;
    private String mPhone;
    private String mChain;
    private int mChainId;
    private String mAll;
    private int mAllId;
    private String mAMS;

    private ProgressDialog mProgressDialog;
    private CrmApplication crmApplication;
    /**
     * Static, so the count carries on across instances of this activity within the process; it is
     * pre-incremented on each upload.
     */
    private static int serialNum = 0;// 流水号

    /**
     * Only one upload task is kept; a running one is cancelled before a new one starts.
     */
    private ShopInfoManagerAsyncTask mTask;
    /**
     * Province, city and county strings handed back to the area picker so it can show the current
     * selection; initArea resets them to empty strings.
     */
    private String[] areaStrArray = new String[3];
    private int mAreaId;
    private int mProvinceId;

    /**
     * Operation type 0 is both stored in table_shop_info_manager and sent with the upload request.
     */
    private final int mOperType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();

        // The title bar is wired first because it only needs the inflated layout. The views must
        // be looked up before initArea and setListener, because both attach listeners to them.
        initTitleBar();
        // Loads the district names from the database before any view is touched;
        // showDistrictDialog relies on this array.
        initData();
        initView();
        initArea();
        setListener();
    }

    private void initView(){
        tvLoaction = (TextView) findViewById(R.id.tv_loaction);
        etShopName = (EditText) findViewById(R.id.et_shop_name);
        etShopCode = (EditText) findViewById(R.id.et_shop_code);
        tvDistrict = (TextView) findViewById(R.id.spn_district);
        etTown = (EditText) findViewById(R.id.et_town);
        etAddress = (EditText) findViewById(R.id.et_address);
        etFee = (EditText) findViewById(R.id.et_fee);
        tvSale = (TextView) findViewById(R.id.spn_sale);
        tvSAP = (TextView) findViewById(R.id.tv_SAP);
        tvSecond = (TextView) findViewById(R.id.tv_second);

        etLink = (EditText) findViewById(R.id.et_link);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvChain = (TextView) findViewById(R.id.tv_chain);
        tvAll = (TextView) findViewById(R.id.tv_all);
        etAMS = (EditText) findViewById(R.id.et_AMS);
        txtArea = (TextView) findViewById(R.id.txt_area);
    }

    /**
     * Right button submits and left button asks before leaving. ZenvotecOnClickListener is used
     * for both, so clicks go through its onNewClick rather than onClick.
     */
    private void initTitleBar() {
        final Button submit = (Button)findViewById(R.id.common_btn_right);
        submit.setText("提交");
        submit.setWidth(Global.G.getTwoWidth());
        submit.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                AddShopActivity.this.submit();
            }
        });

        TextView title = (TextView) findViewById(R.id.commontitle_textview);

        title.setText("新增门店");

        final Button cancel = (Button)findViewById(R.id.common_btn_left);
        cancel.setVisibility(View.VISIBLE);
        cancel.setWidth(Global.G.getTwoWidth());
        cancel.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Leaving discards the form; finish runs only if the user confirms the dialog.
                new DialogView(AddShopActivity.this, new DialogView.ConfirmListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }, "数据未提交，确定返回？").show();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on the key release and returning true consumes it, so the default back
        // handling never runs and the activity closes only through the confirmation dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 返回键被点击时响应的方法    
            new DialogView(AddShopActivity.this, new DialogView.ConfirmListener() {
                @Override
                public void onClick() {
                    finish();
                }
            }, "数据未提交，确定返回？").show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void initData(){

        mDistrictNameItems = ShopInfoManagerDb.getDistrictList(mSQLiteDatabase);
    }

    private void initArea(){

        areaStrArray[0] = "";
        areaStrArray[1] = "";
        areaStrArray[2] = "";

        // The picker keeps its result in static fields, so they are zeroed here to keep a
        // selection from an earlier screen out of this form.
        ZenvotecAreaView.areaId = 0;
        ZenvotecAreaView.provinceId = 0;

        mAreaId = 0;
        mProvinceId = 0;

        txtArea.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The current strings and mAreaId are passed in so the picker opens on the
                // previous choice.
                new ZenvotecAreaView(AddShopActivity.this, new ZenvotecAreaView.AreaListener(){
                    @Override
                    public void onDateChange(String province,String city, String county){

                        // The text labels are rebuilt from the picked area id, so the next opening
                        // of the picker starts from this selection.
                        areaStrArray = ZenvotecAreaData.getAreaInfoByID(ZenvotecAreaView.areaId);

                        txtArea.setText(province+city+county);

                        // The picked ids are read back from ZenvotecAreaView's static fields once the
                        // listener has been called.
                        mAreaId = ZenvotecAreaView.areaId;
                        mProvinceId = ZenvotecAreaView.provinceId;

                    }
                }, areaStrArray, mAreaId, false, true);
            }
        });
    }

    private void setListener(){
        tvLoaction.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AddShopActivity.this, NearShopMapActivity.class);
                // The map screen returns Lon, Lat and Address, which are handled under
                // INTENT_MAP_CODE in onActivityResult.
                startActivityForResult(intent, INTENT_MAP_CODE);
            }
        });

        etFee.addTextChangedListener(new TextWatcher() {// 当文本框内容发生变化时响应的事件
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {// 当文本框内容被改变后执行的事件

                // The counter count decides the first entry of the retail-environment list, so the
                // list is rebuilt on every edit of the fee field.
                int feeNum = GpsUtils.strToInt(s.toString().trim());

                // One slot longer than the defaults: slot 0 is reserved for the entry derived from
                // the count, and the defaults are copied into slots 1 onward by the
                // pre-incremented index.
                mSaleNameItems = new String[mDefaultSaleNameItems.length+1];
                mSaleCodeItems = new String[mDefaultSaleNameItems.length+1];

                int index = 0;

                for ( int i = 0; i < mDefaultSaleNameItems.length; i++ ){
                    mSaleNameItems[++index] = mDefaultSaleNameItems[i];
                    mSaleCodeItems[index] = mDefaultSaleCodeItems[i];
                }

                // Bands by count: 1–3, 4–9, 10–19 and 20 or more each put a fixed name and code
                // pair in slot 0. For example, a count of 5 gives a six-entry list that starts
                // with "超市" and is followed by the five defaults.
                if ( feeNum >= 1 && feeNum <= 3 ){
                    mSaleNameItems[0] = "小店";
                    mSaleCodeItems[0] = "A15010";
                } else if ( feeNum >= 4 && feeNum <= 9 ){

                    mSaleNameItems[0] = "超市";
                    mSaleCodeItems[0] = "A02010";
                } else if ( feeNum >= 10 && feeNum <= 19 ){

                    mSaleNameItems[0] = "大型超市";
                    mSaleCodeItems[0] = "A02020";
                } else if ( feeNum >= 20 ){

                    mSaleNameItems[0] = "大卖场";
                    mSaleCodeItems[0] = "A01010";
                }

                // A change of count can change the list, so any earlier retail-environment choice
                // and its channel id are cleared and the user must pick again.
                mSale = "";
                mSaleId = 0;
                tvSale.setText("");
                tvSale.setHint("请选择");
            }
        });

        tvDistrict.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                showDistrictDialog();
            }
        });

        tvSale.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The retail-environment list is only built once the fee field has been edited, so
                // the picker stays blocked until a counter count is entered.
                if ( TextUtils.isEmpty(etFee.getText().toString())){
                    ShowWarningDialog showWarningDialog = new ShowWarningDialog();
                    showWarningDialog.openAlertWin(AddShopActivity.this, "请先输入收银台数量", false);
                    return;
                }
                showSaleDialog();
            }
        });

        tvSecond.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                // The Type extra (1 second batch, 2 chain, 3 central store, 4 SAP) tells the
                // shared list screen what to list; the returned SelectItemBean carries the same
                // type back to the switch in onActivityResult.
                intent.putExtra("Type", 1);
                intent.setClass(AddShopActivity.this, QueryAddShopItemListActivity.class);
                startActivityForResult(intent, INTENT_SELECT_ITEM_CODE);
            }
        });

        tvChain.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Type", 2);
                intent.setClass(AddShopActivity.this, QueryAddShopItemListActivity.class);
                startActivityForResult(intent, INTENT_SELECT_ITEM_CODE);
            }
        });

        tvAll.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Type", 3);
                intent.setClass(AddShopActivity.this, QueryAddShopItemListActivity.class);
                startActivityForResult(intent, INTENT_SELECT_ITEM_CODE);
            }
        });

        tvSAP.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Type", 4);
                intent.setClass(AddShopActivity.this, QueryAddShopItemListActivity.class);
                startActivityForResult(intent, INTENT_SELECT_ITEM_CODE);
            }
        });

        etAMS.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Limits the text to two decimal places. For example, "12.345" has 3 characters
                // after the dot at index 2, so it is cut to index 2 + 3, giving "12.34", and the
                // cursor moves to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        etAMS.setText(s);
                        etAMS.setSelection(s.length());
                    }
                }
                // A lone "." is turned into "0." and the cursor is placed after the dot, at
                // position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etAMS.setText(s);
                    etAMS.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so input such as "05" is cut back
                // to "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        // setText fires this watcher again; the second pass finds nothing left to
                        // change.
                        etAMS.setText(s.subSequence(0, 1));
                        etAMS.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showProgressDialog() {
        mProgressDialog = ProgressDialog.show(AddShopActivity.this, "请等待", "正在提交数据...");
        // Cancelling only closes the dialog; the empty listener leaves the upload task running,
        // and its reply is still handled.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Checks for null and for a showing dialog, so it can be called when no dialog was ever shown.
     */
    private void cancelProgreeDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    private void saveData(){
        // The stored counter is moved down by one after each use, so the next new store gets the
        // next lower local id. For example, if 5 is read now, 4 is stored for the next store.
        mShopId = PrefsSys.getNewShopId();
        int shopId = mShopId-1;
        PrefsSys.setNewShopId(shopId);

        Database database = new Database();
        // Row for the store list table: the local id fills both shopid and tempshopid, and the
        // store name doubles as the short name. Several columns get fixed values because they are
        // not asked for on this form.
        ContentValues tempShopItem = new ContentValues();
        tempShopItem.put("customercode", "");
        tempShopItem.put("customername", mShopName);
        tempShopItem.put("shortname", mShopName);
        tempShopItem.put("vt", 10);
        tempShopItem.put("shopid", mShopId);
        tempShopItem.put("tempshopid", mShopId);
        tempShopItem.put("responsableman", mLink);
        tempShopItem.put("linkmobile", mPhone);
        tempShopItem.put("areaid", mAreaId);
        tempShopItem.put("customeraddress", mAddress);

        tempShopItem.put("cpcode", "");
        tempShopItem.put("franchisershopcode", "");
        tempShopItem.put("cashnum", mFeeNums);
        tempShopItem.put("sale", mSale);
        tempShopItem.put("channelid", mSaleId);
        tempShopItem.put("strfranchiserid", 0);
        tempShopItem.put("franchisername", "");
        tempShopItem.put("strcommodityid", "");
        tempShopItem.put("state", 0);
        tempShopItem.put("s", 2);
        tempShopItem.put("supplymode", 2);

        tempShopItem.put("x", mLon);
        tempShopItem.put("y", mLat);
        tempShopItem.put("IsTakePhoto", 1);
        // Text choices and their ids are stored side by side here, while the manager table below
        // keeps only the ids for SAP, second batch, chain and central store.
        tempShopItem.put("ShopDistrict", mDistrict);
        tempShopItem.put("RetailerCode", mShopCode);
        tempShopItem.put("Town", mTown);
        tempShopItem.put("Sap", mSAP);
        tempShopItem.put("SapID", mSAPId);
        tempShopItem.put("SecSale", mSecond);
        tempShopItem.put("SecSaleID", mSecondId);
        tempShopItem.put("Chain", mChain);
        tempShopItem.put("ChainID", mChainId);
        tempShopItem.put("CenterHouse", mAll);
        tempShopItem.put("CenterHouseID", mAllId);
        tempShopItem.put("Ams", mAMS);

        database.AddData(mSQLiteDatabase, tempShopItem, "table_dn_query_shopitem");

        // Second row, in the table the reply handler updates by local id once the server id is
        // known.
        ContentValues shopInfo = new ContentValues();
        shopInfo.put("shopId", mShopId);
        shopInfo.put("shopName", mShopName);
        shopInfo.put("shopCode", mShopCode);
        shopInfo.put("lon", mLon);
        shopInfo.put("lat", mLat);
        shopInfo.put("shopDistrict", mDistrict);
        shopInfo.put("areaId", mAreaId);
        shopInfo.put("town", mTown);
        shopInfo.put("address", mAddress);
        shopInfo.put("feeNums", mFeeNums);
        shopInfo.put("sale", mSale);
        shopInfo.put("SAP", mSAPId);
        shopInfo.put("second", mSecondId);
        shopInfo.put("link", mLink);
        shopInfo.put("phone", mPhone);
        shopInfo.put("chain", mChainId);
        shopInfo.put("allStore", mAllId);
        shopInfo.put("AMS", mAMS);
        shopInfo.put("operType", mOperType);

        database.AddData(mSQLiteDatabase, shopInfo, "table_shop_info_manager");

        // Both rows are written before the network check, so a store entered while offline stays
        // saved locally and only the upload is skipped.
        sendOperShop();
    }

    private void sendOperShop(){

        // With no connection the user is only told so; no progress dialog is shown and no task
        // starts.
        if (!NetWork.isConnected(AddShopActivity.this)) {
            Toast.makeText(AddShopActivity.this, "网络未连接，请重新连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog();

        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
        mTask = new ShopInfoManagerAsyncTask(AddShopActivity.this, new OperShopHandler());
        // Arguments in order: service URL, method name, a fresh serial number, the local shop id
        // and the operation type. The task reports back through OperShopHandler.
        mTask.execute(Global.G.getJsonUrl(), "Up_GLJ_ManagerShopInfo", ++serialNum, mShopId, mOperType);
    }

    /**
     * Opens the visit flow for the new store as a temporary shop under the server-issued id, logs
     * the entry, then finishes this activity so back navigation does not return to the submitted
     * form.
     */
    private void startVisit(int shopid) {
        // The visit type is set globally before launch, so the visit screens read it from Global
        // rather than from the intent.
        Global.G.setVisitType("M_GLJ_NBFWYBF");
        Intent intent = new Intent();
        intent.putExtra("IsTemp", true);
        intent.putExtra("ShopId", shopid);
        intent.putExtra("Title", mShopName);
        intent.putExtra("IsJump", false);
        intent.putExtra("RestartVisit", 1);
        intent.putExtra("DisplayVisitBtn", true);
        intent.putExtra("DisplayCancelBtn", true);

        WorklogManage.saveWorklog(3, shopid, "AddShopActivity 新增门店进入 " + shopid + " 门店拜访", 1);
        intent.setClass(AddShopActivity.this, MdbfVisitStepActivity.class);
        startActivity(intent);
        finish();
    }

    private void showSaleDialog() {

        // The array is null until the fee watcher has run, so this guard also covers a picker
        // opened before any counter count was entered.
        if ( null == mSaleNameItems || mSaleNameItems.length <= 0 ){
            ShowWarningDialog showWarningDialog = new ShowWarningDialog();
            showWarningDialog.openAlertWin(this, "零售环境数据为空", false);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择零售环境");

        builder.setAdapter(new SpinnerAdapter(mSaleNameItems),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The code, not the display name, is kept in mSale; the name is only shown
                        // in tvSale.
                        mSale= mSaleCodeItems[which];

                        ChannelForm temChannelForm = Channel.getChannelInfoByChannelCode(mSQLiteDatabase, mSale);
                        // When no channel matches the code, mSaleId keeps its previous value,
                        // which the fee watcher resets to 0.
                        if (temChannelForm != null) {
                            mSaleId = temChannelForm.getChannelID();
                        }
                        tvSale.setText(mSaleNameItems[which]);
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sale arrays are rebuilt by the fee watcher and share indexes, so the index picked in the
     * dialog selects the matching code. The two default arrays are parallel too.
     */
    private String[] mDistrictNameItems;
    private String[] mSaleNameItems;
    private String[] mSaleCodeItems;
    private final String[] mDefaultSaleNameItems = {"现购自运", "个人护理店", "普通批发", "连锁便利店", "药店"};
    private final String[] mDefaultSaleCodeItems = {"A14030", "A03011", "A14010", "A03012", "A03013"};
    private void showDistrictDialog() {

        if ( null == mDistrictNameItems || mDistrictNameItems.length <= 0 ){
            ShowWarningDialog showWarningDialog = new ShowWarningDialog();
            showWarningDialog.openAlertWin(this, "门店区域数据为空", false);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择门店区域");

        builder.setAdapter(new SpinnerAdapter(mDistrictNameItems),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the district name is kept; no id is stored for it.
                        mDistrict = mDistrictNameItems[which];
                        tvDistrict.setText(mDistrictNameItems[which]);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void submit() {
        // Location is the one field checked before saving; the other inputs are saved as entered,
        // empty or not.
        if ( mLon <= 0 || mLat <= 0 ){
            ShowWarningDialog showWarningDialog = new ShowWarningDialog();
            showWarningDialog.openAlertWin(this, "请确认位置", false);
            return;
        }

        mShopName = etShopName.getText().toString();
        mShopCode = etShopCode.getText().toString();
        mTown = etTown.getText().toString();
        // Parsed with GpsUtils.strToInt, the same parser the fee watcher uses, so the stored count
        // matches the band used for the retail-environment list.
        mFeeNums = GpsUtils.strToInt(etFee.getText().toString().trim());
        mLink = etLink.getText().toString();
        mPhone = etPhone.getText().toString();
        mAMS = etAMS.getText().toString();

        // Nothing is written until the user confirms; saveData then stores the rows and starts the
        // upload.
        new DialogView(this, new DialogView.ConfirmListener() {
            @Override
            public void onClick() {
                saveData();
            }
        }, "数据已填写完毕，确定提交？").show();

        return;
    }

    /**
     * Request codes that tell the two kinds of result apart in onActivityResult.
     */
    private static final int INTENT_SELECT_ITEM_CODE = 1001;
    private static final int INTENT_MAP_CODE = 1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK leave every field as it was.
        if (resultCode == Activity.RESULT_OK) {
            if ( requestCode == INTENT_SELECT_ITEM_CODE ){
                if (data != null) {
                    // The list screen returns a SelectItemBean whose type matches the Type extra
                    // sent when it was opened.
                    SelectItemBean item = (SelectItemBean) data.getSerializableExtra("SelectItemBean");
                    if (item != null) {
                        switch (item.getType()) {
                            case 1:
                                mSecond = item.getName();
                                mSecondId = item.getNameID();
                                tvSecond.setText(item.getName());
                                break;
                            case 2:
                                mChain = item.getName();
                                mChainId = item.getNameID();
                                tvChain.setText(item.getName());
                                break;
                            case 3:
                                mAll = item.getName();
                                mAllId = item.getNameID();
                                tvAll.setText(item.getName());
                                break;
                            case 4:
                                mSAP = item.getName();
                                mSAPId = item.getNameID();
                                tvSAP.setText(item.getName());
                                // 二批只在供货方式为2时可选
                                if (item.getSupplyMode() == 2) {
                                    tvSecond.setEnabled(true);
                                    break;
                                }
                                // Otherwise the picker is disabled and its shown text and stored choice are cleared.
                                tvSecond.setEnabled(false);
                                tvSecond.setText("");
                                mSecond = null;
                                mSecondId = 0;
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if ( requestCode == INTENT_MAP_CODE ){
                // Missing extras give 0, which keeps submit blocked on its location check.
                mLon = data.getIntExtra("Lon", 0);
                mLat = data.getIntExtra("Lat", 0);
                mAddress = data.getStringExtra("Address");

                etAddress.setText(mAddress);
                // Marks the location as confirmed; the coordinates themselves are not shown.
                tvLoaction.setText("已确认");
            }

        }
    }

    /**
     * Runs on the main thread with the task's result in msg.obj. Success needs an ack type of 1,
     * an operation type contained in "Add" and a server shop id greater than 0.
     */
    private class OperShopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ShonInfoManagerAckInfo info = (ShonInfoManagerAckInfo) msg.obj;
            if (info != null && info.getAckType() == 1){

                if ( "Add".contains(info.getOperType()) ){

                    if ( null != info.getForm() && info.getForm().getShopID() > 0 ){

                        // Both local rows are rewritten from the temporary id to the server id
                        // before the visit starts, so the visit screens find the store under its
                        // new id.
                        ShopInfoManagerDb.updateAddShopInfo(mSQLiteDatabase, mShopId, info.getForm().getShopID());
                        ShopInfoManagerDb.updateBasicShopInfo(mSQLiteDatabase, mShopId, info.getForm().getShopID(),info.getForm().getFranchiserId());
                        Toast.makeText(AddShopActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        // The progress dialog is not dismissed here; startVisit finishes the
                        // activity, and onDestroy closes the dialog.
                        startVisit(info.getForm().getShopID());
                    } else {
                        // A failed reply leaves the locally saved rows in place; pressing submit
                        // again saves new rows under a new local id.
                        cancelProgreeDialog();
                        Toast.makeText(AddShopActivity.this, "新增失败，请重新提交", Toast.LENGTH_SHORT).show();
                    }

                }

            }else {
                cancelProgreeDialog();
                Toast.makeText(AddShopActivity.this, "新增失败，请重新提交", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adapter for the picker dialogs; it shows the given strings one per row and never returns
     * items.
     */
    private class SpinnerAdapter extends BaseAdapter {

        private String[] mNameArray;


        SpinnerAdapter(String[] names) {
            // A null or empty array becomes an empty one, so getCount returns 0 instead of
            // failing.
            if ( null == names || names.length < 1) {
                mNameArray = new String[0];
                return;
            }
            mNameArray = names;
        }

        @Override
        public int getCount() {
            return mNameArray.length;
        }

        @Override
        public Object getItem(int position) {
            // The dialogs read the choice by index from their own arrays, so no item object is
            // needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: the inflated view keeps its holder in its tag, so findViewById
            // runs only once per row view.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(AddShopActivity.this).inflate(
                        R.layout.mysimple_spinner_dropdown_item, parent, false);

                viewHolder.tv1 = (TextView) convertView.findViewById(R.id.text_1);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A position past the end of the array shows an empty row.
            if (position < mNameArray.length) {
                viewHolder.tv1.setText(mNameArray[position]);
            } else {
                viewHolder.tv1.setText("");
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView tv1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen when the activity goes away, as happens when startVisit
        // finishes it during an upload, so the dialog window does not outlive the activity.
        if ( mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
