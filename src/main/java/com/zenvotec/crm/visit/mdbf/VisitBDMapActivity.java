/*
 * Shows a map comparing the user's current location with a stored shop location, and allows a
 * visit to start only within a set distance. On creation it reads the visit parameters from the
 * launching intent, converts the shop's stored coordinates to degrees, and closes at once if they
 * are missing or out of range. Otherwise it draws both markers, the location source and the
 * distance, and may show a monthly target confirmation dialog. That dialog is submitted through
 * CheckTargetProtocol, and the answer arrives in CheckTargetInformer. The refresh button redraws
 * at once and starts a three-second countdown on mHandler that redraws again when it ends. The
 * visit button forwards the intent parameters, plus the distance and address, to MdbfStepActivity.
 */
package com.zenvotec.crm.visit.mdbf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.CheckShopInfoUploadProtocol;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the click listener itself, so both the refresh and start-visit buttons go through
 * onClick.
 */
public class VisitBDMapActivity extends Activity implements View.OnClickListener{

    // 定位相关声明
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    /**
     * Person and shop coordinates in decimal degrees after conversion; they stay 0 until
     * getPersonCurLoc and onCreate fill them, and showLocChange reads all four.
     */
    private double mMyLat = 0;
    private double mMyLon = 0;
    private double mShopLat = 0;
    private double mShopLon = 0;

    /**
     * Label of the source picked by getPersonCurLoc; it is shown by showLocType and written into
     * the invalid-position worklog.
     */
    String mLocTypeStr = "";
    private TextView mLocTypeTv;
    private TextView mLocDescTv;
    private TextView mDistanceTv;
    private TextView mShopNameTv;
    private TextView mCpCodeTv;
    private TextView mTipTv;
    private Button  mRefreshBtn;
    private Button  mStartVisitBtn;
    private BitmapDescriptor mShopMarkBitmap;
    private BitmapDescriptor mManMarkBitmap;

    /**
     * Seconds left in the refresh countdown; 0 or below means no countdown is running, and only
     * then does a refresh click re-read the location.
     */
    private int PERIOD_TIME = 0;

    /**
     * The visit parameters from here to isFirst are copied from the launching intent and passed
     * unchanged to MdbfStepActivity; they are also saved and restored across recreation.
     */
    private boolean isTemp;
    private int shopId;
    private String titleText = "";
    private int jumpIndex;
    private boolean isJump;
    private String mLastNecessarySell = "";
    private boolean isFirst;
    /**
     * Record id from the first row of the check-target table, sent with the confirmation request.
     */
    private int mCheckRecordID;
    /**
     * First creation time in epoch seconds, kept across recreation, used for the 5-minute face
     * recognition window.
     */
    private long mStartTime;
    /**
     * Created only when the shop position is valid; it runs TimerRunnable and receives the 1001
     * message that triggers the second location refresh.
     */
    private Handler mHandler;
    private CheckTargetAck mCheckTargetAck;
    /**
     * Kept in a field so the informer can dismiss it once the server answers.
     */
    private CommonDialog mCheckTargetDialog;
    /**
     * Whole-metre distance from the last showDistance call; it sets the visit button state and
     * goes to the next screen as VisitDistance.
     */
    private int mDistance;
    /**
     * True when this screen follows face recognition, which turns on the 300-second limit in
     * onClick.
     */
    private boolean IsFromFaceRecognize;

    /**
     * Shown while the confirmation request runs; cancelling it stops the protocol.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Reads the intent, wires up the views and takes a first person location, then converts and
     * checks the shop location. Only a valid shop position leads on to drawing the map, creating
     * mHandler and checking whether the monthly target dialog is due.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_bd_map_activity);
        initTitleBar();

        Intent intent = getIntent();
        String temp = "";
        // Without an intent, every parameter keeps its field default, and the shop-name label
        // shows only its prefix because temp stays empty.
        if (intent != null){
            isTemp = intent.getBooleanExtra("IsTemp", false);
            shopId = intent.getIntExtra("ShopId", 0);
            titleText = intent.getStringExtra("Title");
            jumpIndex = intent.getIntExtra("JumpIndex", 0);
            isJump = intent.getBooleanExtra("IsJump", false);
            mLastNecessarySell = intent.getStringExtra("LastNecessarySell");
            isFirst = intent.getBooleanExtra("IsFirst", true);
            temp = intent.getStringExtra("ShopName");
            IsFromFaceRecognize = intent.getBooleanExtra("IsFromFaceRecognize", false);
        }

        // Epoch seconds are used so the 300-second comparison in onClick works in the same unit.
        mStartTime = savedInstanceState != null
                ? savedInstanceState.getLong("startTime", System.currentTimeMillis()/1000)
                : System.currentTimeMillis()/1000;

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(true);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Marker icons are loaded once here; showMapMark reloads one only if its field is null,
        // and onDestroy recycles both.
        mShopMarkBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.iconmark);
        mManMarkBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_man);

        mLocTypeTv = (TextView) findViewById(R.id.type_tv);
        mLocDescTv = (TextView) findViewById(R.id.desc_tv);
        mDistanceTv = (TextView) findViewById(R.id.distance_tv);
        mShopNameTv = (TextView) findViewById(R.id.shop_tv);
        mShopNameTv.setText("门店名称："+temp);
        mCpCodeTv = (TextView) findViewById(R.id.code_tv);
        mTipTv = (TextView) findViewById(R.id.tip_tv);
        mTipTv.setText("重要提示：为准确获取定位信息，请移动到卖场室外环境再执行\"开始拜访\"操作");
        mRefreshBtn = (Button) findViewById(R.id.refresh_btn);
        mRefreshBtn.setOnClickListener(this);

        mStartVisitBtn = (Button) findViewById(R.id.visit_btn);
        mStartVisitBtn.setOnClickListener(this);

        // Fills mMyLat/mMyLon before the shop position is known; the distance is computed later,
        // in showLocChange.
        getPersonCurLoc();

        boolean isShopPosCorrect = false;

        // If the database or the shop row is missing, isShopPosCorrect stays false and the
        // activity finishes below.
        SQLiteDatabase sqLiteDatabase = CrmApplication.getApp().getSQLDatabase();
        if (sqLiteDatabase != null) {
            FormShopItem shopDetail = ShopManageUtil.getShopDetail(sqLiteDatabase, shopId);
            if (shopDetail != null) {
                String cpCode = shopDetail.getCPCode();
                mCpCodeTv.setText("CP客户编码：" + cpCode);

            // X is used as longitude and Y as latitude; the raw values are scaled to degrees by
            // the S field, and any S other than 0, 1 or 2 leaves the position marked incorrect.
            mShopLon = shopDetail.getX();
            mShopLat = shopDetail.getY();

            if (shopDetail.getS() == 0) {
                // Example: a raw X of 419,040,000 gives 419,040,000 / 3,600,000 = 116.4.
                mShopLon = mShopLon / (1000 * 3600);
                mShopLat = mShopLat / (1000 * 3600);
                isShopPosCorrect = true;
            } else if (shopDetail.getS() == 1) {
                // Dividing by 0.9765625 and then by 3,686,400 is the same as dividing by
                // 3,600,000, because 0.9765625 × 1024 = 1000; a raw 419,040,000 again gives 116.4.
                mShopLon = (mShopLon / 0.9765625) / (3600 * 1024);
                mShopLat = (mShopLat / 0.9765625) / (3600 * 1024);
                isShopPosCorrect = true;
            } else if (shopDetail.getS() == 2) {
                mShopLon = mShopLon / (1000 * 3600);
                mShopLat = mShopLat / (1000 * 3600);
                isShopPosCorrect = true;
            }

            // A recognised S value can still produce a coordinate out of range, so the converted
            // pair is range-checked as well.
            if (isShopPosCorrect && (!GpsUtils.isLatitudeValid(mShopLat) || !GpsUtils.isLongitudeValid(mShopLon))) {
                isShopPosCorrect = false;
            }

            // Logged at level 2 with the S code and the converted values; shopDetail is non-null
            // here because this block sits inside that check.
            if (!isShopPosCorrect) {
                WorklogManage.saveWorklog(0, 0,
                        "门店位置异常 mShopId=" + shopId
                                + " S=" + shopDetail.getS()
                                + " Lat=" + mShopLat + " Lon=" + mShopLon, 2);
            }
        }
        }

        // finish() does not end onCreate, so the rest of the setup stays in the else branch; with
        // a bad shop position, no handler is made and nothing is drawn.
        if (!isShopPosCorrect) {
            Toast.makeText(this, "门店位置异常", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            // The first draw combines the person location read earlier with the converted shop
            // position.
            showLocChange();
            // Message 1001 comes from TimerRunnable when a refresh countdown ends; it re-reads and
            // redraws the location once more.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && msg.what == 1001) {
                        getPersonCurLoc();
                        showLocChange();
                    }
                }
            };

        // The target dialog is due when no confirmation date is stored, or the stored date falls
        // in another month or year; within this activity, the date is stored only after a
        // successful confirmation in CheckTargetInformer.
        String lastChecktargetDate = PrefsSys.getLastCheckTargetDate();
        boolean isShow = false;
        if (!TextUtils.isEmpty(lastChecktargetDate)) {
            // Characters 5–7 are read as the month, so both strings must follow a yyyy-MM-dd
            // layout; a shorter or non-numeric value throws. The year is compared too, so the same
            // month in another year is not counted as confirmed.
            int lastCheckTargetMonth = Integer.parseInt(lastChecktargetDate.substring(5, 7));
            int curMonth = Integer.parseInt(GpsUtils.getDate().substring(5, 7));
            if (lastCheckTargetMonth != curMonth
                    || !lastChecktargetDate.substring(0, 4).equals(GpsUtils.getDate().substring(0, 4))) {
                isShow = true;
            }
        } else {
            isShow = true;
        }

        if (isShow) {
            showCheckTargetDialog();
        }
    }
    }


    /**
     * Reads the first row of the check-target table. If its month is non-zero, it builds and shows
     * a confirmation dialog whose confirm button sends mCheckRecordID to the server.
     */
    private void showCheckTargetDialog() {
        SQLiteDatabase sqLiteDatabase =CrmApplication.getApp().getSQLDatabase();
        if (sqLiteDatabase != null) {
            int CheckMonth = 0;
            String CheckRule = "无";
            String CheckTarget = "无";
            // Distinct query over all columns with no filter; only the first row is used, and an
            // empty table leaves CheckMonth at 0, so no dialog appears.
            Cursor cur = sqLiteDatabase.query(true, "table_glj_queryCheckTargetdetail", null,
                    null, null, null, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    mCheckRecordID = cur.getInt(cur.getColumnIndex("CheckRecordID"));
                    CheckRule = cur.getString(cur.getColumnIndex("CheckRule"));
                    CheckTarget = cur.getString(cur.getColumnIndex("CheckTarget"));
                    CheckMonth = cur.getInt(cur.getColumnIndex("CheckMonth"));
                }
            }
            // Closed before any UI work, whether or not a row was read.
            if (cur != null) {
                cur.close();
            }
            if (CheckMonth != 0) {
                LayoutInflater inflater = LayoutInflater.from(VisitBDMapActivity.this);
                View dialogView = inflater.inflate(R.layout.checktarget, null);
                TextView CheckRuleTips = (TextView) dialogView.findViewById(R.id.CheckRule);
                CheckRuleTips.setText("您的" + CheckMonth + "月考核机制为:");
                TextView CheckRuleContent = (TextView) dialogView.findViewById(R.id.CheckRuleContent);
                CheckRuleContent.setText(CheckRule);
                TextView Checktips1 = (TextView) dialogView.findViewById(R.id.Checktips1);
                Checktips1.setText("您的" + CheckMonth + "月考核目标为:");
                TextView Checktips1Content = (TextView) dialogView.findViewById(R.id.Checktips1Content);
                Checktips1Content.setText(CheckTarget);
                TextView Checktips2 = (TextView) dialogView.findViewById(R.id.Checktips2);
                Checktips2.setText("如您对" + CheckMonth + "月的考核机制和考核目标设定有疑问，请咨询您的上级经理。");

                mCheckTargetDialog = new CommonDialog(VisitBDMapActivity.this, dialogView, "目标确认", "确认", "取消",
                        new CommonDialog.ConfirmListener() {
                            @Override
                            public void onClick() {
                                // Cancelable so the user can abandon a slow request; the cancel
                                // listener stops the protocol instead of waiting for the informer.
                                mProgressDialog = ProgressDialog.show(VisitBDMapActivity.this, "请等待",
                                        "正在提交数据信息...");
                                mProgressDialog.setCancelable(true);
                                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        CheckTargetProtocol.getInstance().stop();
                                    }
                                });
                                // The answer comes to CheckTargetInformer, which closes this
                                // progress dialog and stops the protocol itself.
                                CheckTargetProtocol.getInstance().start(mCheckRecordID, 1, new CheckTargetInformer());
                            }
                        }, new CommonDialog.CancelListener() {
                    // Cancelling takes no action, so no date is stored and the dialog is offered
                    // again the next time this screen opens this month.
                    @Override
                    public void onClick() {

                    }
                });
                mCheckTargetDialog.show();
                mCheckTargetDialog.setTitleBgColor(getResources().getColor(R.color.common_title));//标题背景色
                mCheckTargetDialog.setTitleTxtColor(getResources().getColor(R.color.white));//标题字体色
                // Keeps the dialog content at least 80% of the screen width and at most 60% of its
                // height. Example on a 1080×1920 screen: the targets are 864 and 1152. A 700×900
                // view is too narrow, and because its height is under the cap, that dimension
                // becomes WRAP_CONTENT, giving 864 × WRAP_CONTENT. On the next layout the width is
                // 864, no longer below the target, so nothing changes again.
                dialogView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        int heightNow = v.getHeight();
                        int widthNow = v.getWidth();
                        int needWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
                        int needHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.6);
                        if (widthNow < needWidth || heightNow > needHeight) {//尺寸才需要调整
                            if (widthNow > needWidth) {
                                needWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
                            }
                            if (heightNow < needHeight) {
                                needHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                            }
                            dialogView.setLayoutParams(new LinearLayout.LayoutParams(needWidth, needHeight));
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks the newer of the two location sources by comparing their time strings, converts its
     * raw coordinates to degrees in mMyLat/mMyLon, and logs an out-of-range result; it does not
     * request a new fix.
     */
    private void getPersonCurLoc() {
        long diffTime = 0;

        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date begin_time = dfs.parse(GpsWork.getInstance().getGpsTime());
            Date end_time = dfs.parse(GpsBaidu.getInstance().getBaiduGpsTime());
            // Positive when the Baidu fix is newer: a GPS time of 10:00:00 and a Baidu time of
            // 10:00:05 give 5.
            diffTime = (end_time.getTime() - begin_time.getTime()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 取较新的定位结果：GPS 或 百度基站定位
        if (diffTime <= 0) {
            // GPS raw values are divided by 3,686,400 (3600 × 1024): 429,096,960 gives 116.4.
            mMyLon  = GpsWork.getInstance().getLon() / 3.6864E06F;
            mMyLat  = GpsWork.getInstance().getLat() / 3.6864E06F;
            mLocTypeStr = "GPS定位";
        } else {
            // Baidu raw values use 3,600,000 instead: 419,040,000 gives 116.4.
            mMyLon  = GpsBaidu.getInstance().getBaiduLon() / 3.6E06F;
            mMyLat  = GpsBaidu.getInstance().getBaiduLat() / 3.6E06F;
            mLocTypeStr = "基站定位";
        }

        // An invalid position is only logged, not rejected, so the map and distance are still
        // drawn from it.
        if (!GpsUtils.isLatitudeValid(mMyLat) || !GpsUtils.isLongitudeValid(mMyLon)) {

            WorklogManage.saveWorklog(0, 0,
                    "人员位置异常 mShopId=" + shopId
                            + " " + mLocTypeStr
                            + " Lat=" + mMyLat + " Lon=" + mMyLon, 2);
        }
    }

    /**
     * Redraws the map from scratch. It clears old overlays so refreshes don't stack markers,
     * centres on the person at zoom 14, and adds a person marker and a shop marker.
     */
    private void showMapMark(double myLat, double myLon, double shopLat, double shopLon){
        if (mBaiduMap != null){
            mBaiduMap.clear();
        }

        if (mShopMarkBitmap == null){
            mShopMarkBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.iconmark);
        }

        if (mManMarkBitmap == null){
            mManMarkBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_man);
        }

        List<OverlayOptions> options = new ArrayList<OverlayOptions>();

        LatLng myPoint = new LatLng(myLat, myLon);
        // Only the person's point sets the camera, so a distant shop marker may lie outside the
        // visible area.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(myPoint)
                .zoom(14)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        OverlayOptions myOption = new MarkerOptions()
                .position(myPoint)
                .icon(mManMarkBitmap);
        options.add(myOption);

        LatLng shopPoint = new LatLng(shopLat, shopLon);

        OverlayOptions shopOption = new MarkerOptions()
                .position(shopPoint)
                .icon(mShopMarkBitmap);
        options.add(shopOption);
        mBaiduMap.addOverlays(options);
    }


    /**
     * Hides the right title button and makes the left one a back button that closes the screen.
     */
    private void initTitleBar() {
        Button backbutton= (Button)findViewById(R.id.common_btn_right);
        backbutton.setVisibility(View.INVISIBLE);

        TextView tv = (TextView) findViewById(R.id.commontitle_textview);
        tv.setText("位置获取情况");

        Button btnSearch = (Button)findViewById(R.id.common_btn_left);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setWidth(Global.G.getTwoWidth());
        btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
    }


    private void showLocType(){
        mLocTypeTv.setText("定位方式："+mLocTypeStr);
    }

    private void showLocDesc(){
        mLocDescTv.setText("定位地址描述：\n"+GpsBaidu.getInstance().getPositionAddress());
    }

    /**
     * Arguments go in longitude-then-latitude order; the int cast drops the fraction (152.9
     * becomes 152), and the result is logged, shown and passed to showVisitBtn.
     */
    private void showDistance(){
        mDistance = (int) GpsUtils.calculateTwoPosDistance(mMyLon,
                mMyLat, mShopLon, mShopLat);
        WorklogManage.saveWorklog(0, 0,
                "VisitBDMapActivity 人员与门店的距离= " + mDistance, 1);
        mDistanceTv.setText("与门店之前定位差异距离："+mDistance+"米");
        showVisitBtn(mDistance);
    }

    /**
     * Redraws the labels, distance, button state and map from the current fields; it does not
     * refresh the location, so callers run getPersonCurLoc first.
     */
    private void showLocChange(){
        showLocType();
        showLocDesc();
        showDistance();
        showMapMark(mMyLat, mMyLon, mShopLat, mShopLon);
    }



    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.visit_btn:
                // After face recognition, the visit must start within 300 seconds of mStartTime.
                // Example: started at 1000 s and clicked at 1301 s gives 301 > 300, so the screen
                // closes without starting. Inside the window, today's date is stored as the last
                // recognition date.
                if (IsFromFaceRecognize) {
                    if (System.currentTimeMillis() / 1000 - mStartTime > 300) {
                        Toast.makeText(this, "首家门店人脸识别已超过5分钟,需要重新识别", Toast.LENGTH_LONG).show();
                        WorklogManage.saveWorklog(0, 0, "ShopInfoCollectionActivity 首家门店人脸识别已超过5分钟,需要重新识别", 2);
                        finish();
                        return;
                    } else {
                        PrefsSys.setLastFaceRecognizeDate(GpsUtils.getDate());
                    }
                }
                // Forwards every intent parameter unchanged, plus the measured distance and the
                // current address, then closes this screen so going back skips the map.
                Intent intent = new Intent();
                intent.putExtra("IsTemp", isTemp);
                intent.putExtra("ShopId", shopId);
                intent.putExtra("Title", titleText);
                intent.putExtra("JumpIndex", jumpIndex);
                intent.putExtra("IsJump", isJump);
                intent.putExtra("LastNecessarySell", mLastNecessarySell);
                intent.putExtra("IsFirst", isFirst);
                intent.putExtra("VisitDistance",mDistance);
                intent.putExtra("VisitLocDesc",GpsBaidu.getInstance().getPositionAddress());
                intent.setClass(this, MdbfStepActivity.class);
                startActivity(intent);

                finish();

                break;
            case R.id.refresh_btn:
                // Only an idle countdown triggers a refresh: redraw now, request a new Baidu fix,
                // then start the three-second countdown whose end redraws again. Clicks during the
                // countdown skip this but still run the checks below.
                if (PERIOD_TIME <= 0){
                    getPersonCurLoc();
                    showLocChange();
                    PERIOD_TIME = 3;
                    GpsBaidu.getInstance().requestLocation();
                    mHandler.postDelayed(TimerRunnable, 1000);
                }

                // The checks run on every refresh click; a disabled GPS provider stops at the
                // settings prompt before permission or network are checked.
                if (!isGpsOpened()){
                    WorklogManage.saveWorklog(0, 0, "VisitBDMapActivity GPS no open", 1);
                    openQueryOpenGPS();
                    break;
                }
                // The runtime permission is checked only on Android 6.0 and later; without fine
                // location, it shows the settings prompt and leaves onClick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionRet = PermissionChecker.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionRet != PackageManager.PERMISSION_GRANTED) {
                        WorklogManage.saveWorklog(0, 0, "VisitBDMapActivity 没有定位权限", 1);
                        openLocationPermisTip();
                        return;
                    }
                }
                // The network state only chooses the toast; any refresh started above goes ahead
                // either way.
                boolean netState = NetWork.isNetWorkConnected();
                if (!netState) {
                    Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                    WorklogManage.saveWorklog(0, 0, "VisitBDMapActivity 当前网络不可用", 1);
                } else {
                    Toast.makeText(this, "已刷新", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Enables the visit button when the distance is within the stored range, or within 2000 when
     * none is stored. Example: a distance of 1500 with no stored range gives 1500 <= 2000,
     * enabled; 2500 would grey the button out. A stored range that is not numeric throws
     * NumberFormatException.
     */
    private void showVisitBtn(int distance){
        String visitRangeStr = PrefsSys.getVisitRange();
        if (TextUtils.isEmpty(visitRangeStr)) {
            visitRangeStr = "2000";
        }
        if (distance <= Integer.parseInt(visitRangeStr)){
            mStartVisitBtn.setBackgroundResource(R.drawable.selector_orange_corner_btn);
            mStartVisitBtn.setEnabled(true);
        }else {
            mStartVisitBtn.setBackgroundResource(R.drawable.gray_corner_bg_6);
            mStartVisitBtn.setEnabled(false);
        }
    }

    // 每秒倒计时，结束后通知刷新定位
    Runnable TimerRunnable = new Runnable()
    {
        // With PERIOD_TIME set to 3, the runs go 3→2 and 2→1 with a repost each time, then 1→0
        // sends message 1001, so the second refresh comes about three seconds after the click.
        public void run()
        {
            PERIOD_TIME--;
            if (PERIOD_TIME > 0)
            {
                mHandler.postDelayed(TimerRunnable, 1000);
            }
            else
            {
                mHandler.sendEmptyMessage(1001);
            }
        }
    };

    /**
     * Checks only the GPS provider, so network-based location being on does not count.
     */
    private boolean isGpsOpened(){
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        //GPS是否打开
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled){
            return true;
        }
        return false;
    }

    /**
     * Prompt whose confirm button opens the system location settings; the new-task flag starts
     * them in their own task.
     */
    private void openQueryOpenGPS(){
        final String mMsgHint= "请开启GPS，并移动到卖场室外便于获取GPS定位";
        DialogView dlg = new DialogView(this, new DialogView.ConfirmListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(VisitBDMapActivity.this, "请开启GPS", Toast.LENGTH_LONG).show();
            }
        }, mMsgHint);
        dlg.show();
    }

    /**
     * Confirm opens the system list of all applications rather than a page for this app alone.
     */
    private void openLocationPermisTip() {
        final String mMsgHint = "请开启定位权限，并移动到卖场室外便于获取GPS定位";
        DialogView dlg = new DialogView(this, new DialogView.ConfirmListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(VisitBDMapActivity.this, "请开启掌务通定位权限", Toast.LENGTH_LONG).show();
            }
        }, mMsgHint);
        dlg.show();
    }

    /**
     * The map view is driven through the activity lifecycle by these calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending countdown runs and 1001 messages are removed first, so none can fire against a
        // destroyed map; mHandler is null when the shop position was invalid.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
        if (mBaiduMap != null){
            mBaiduMap.clear();
        }
        if (mMapView != null){
            mMapView.onDestroy();
        }

        // The icons are recycled after the map that used them is cleared and destroyed, then
        // nulled so they are not reused.
        if (mShopMarkBitmap != null){
            mShopMarkBitmap.recycle();
            mShopMarkBitmap = null;
        }

        if (mManMarkBitmap != null){
            mManMarkBitmap.recycle();
            mManMarkBitmap = null;
        }
    }

    /**
     * Saves the visit parameters, coordinates, distance and mStartTime; startTime is read back in
     * onCreate, the rest in onRestoreInstanceState. It also asks the application to save its visit
     * data.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("shopId", shopId);
        outState.putDouble("myLat", mMyLat);
        outState.putDouble("myLon", mMyLon);
        outState.putDouble("shopLat", mShopLat);
        outState.putDouble("shopLon", mShopLon);
        outState.putBoolean("isTemp", isTemp);
        outState.putString("titleText", titleText);
        outState.putInt("jumpIndex", jumpIndex);
        outState.putBoolean("isJump", isJump);
        outState.putString("lastNecessarySell", mLastNecessarySell);
        outState.putBoolean("isFirst", isFirst);
        outState.putInt("distance",mDistance);
        outState.putLong("startTime", mStartTime);

        CrmApplication.getApp().saveVisitInfoData();
    }

    /**
     * Runs after onCreate, so these values replace what onCreate read from the intent and computed
     * for the shop; the labels, map and button drawn in onCreate are not redrawn.
     * IsFromFaceRecognize is not saved here and is read from the intent again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        shopId = savedInstanceState.getInt("shopId");
        mMyLat = savedInstanceState.getDouble("myLat");
        mMyLon = savedInstanceState.getDouble("myLon");
        mShopLat = savedInstanceState.getDouble("shopLat");
        mShopLon = savedInstanceState.getDouble("shopLon");
        isTemp = savedInstanceState.getBoolean("isTemp");
        titleText = savedInstanceState.getString("titleText");
        jumpIndex = savedInstanceState.getInt("jumpIndex");
        isJump = savedInstanceState.getBoolean("isJump");
        mLastNecessarySell = savedInstanceState.getString("lastNecessarySell");
        isFirst = savedInstanceState.getBoolean("isFirst");
        mDistance = savedInstanceState.getInt("distance");
    }

    /**
     * Handles the confirmation answer. It always closes the progress dialog and stops the protocol
     * first, then acts only on code 1 with a non-null ack of ack type 1, and shows a general
     * warning otherwise.
     */
    private class CheckTargetInformer implements Informer {

        @Override
        public void informer(int code, AppType ackObj) throws IOException {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            CheckTargetProtocol.getInstance().stop();
            if (code == 1) {
                if (ackObj != null) {
                    // The ack is cast to a form protocol carrying CheckTargetAck; an object of
                    // another type would throw ClassCastException here.
                    DnFormProtocol<CheckTargetAck> formData = (DnFormProtocol<CheckTargetAck>) ackObj;
                    int ackType = formData.getAckType();
                    if (ackType == 1) {
                        mCheckTargetAck = formData.getForm();
                        if (mCheckTargetAck != null) {
                            // Only result 1 stores today's date, which keeps the dialog from
                            // returning this month; any non-null form closes the dialog either
                            // way, so an unconfirmed target is offered again next time.
                            if (mCheckTargetAck.getResult() == 1) {
                                PrefsSys.setLastCheckTargetDate(GpsUtils.getDate());
                            }
                            if (mCheckTargetDialog != null) {
                                mCheckTargetDialog.dismiss();
                            }
                        }
                    } else {
                        new ShowWarningDialog().openAlertWin(VisitBDMapActivity.this,
                                "请求异常，请稍后再试！", false);
                    }
                } else {
                    new ShowWarningDialog().openAlertWin(VisitBDMapActivity.this,
                            "请求异常，请稍后再试！", false);
                }
            } else {
                new ShowWarningDialog().openAlertWin(VisitBDMapActivity.this,
                        "请求异常，请稍后再试！", false);
            }
        }
    }
}
