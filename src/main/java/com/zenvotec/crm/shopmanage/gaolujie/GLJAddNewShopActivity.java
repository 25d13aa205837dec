/*
 * Collects a new shop's details on one form, checks them, and saves the shop locally with its
 * position and photo. onCreate loads channel grades and franchisers from the local database into
 * spinners, and typing a cash-register count narrows the grade spinner through setShopGrade. The
 * location and photo views open other screens: a map result comes back through onActivityResult
 * into lon, lat and gpsStatus, and the photo is looked up again on each onResume. Submitting
 * checks the text fields and selections, writes one row to the shop table and one to the new-shop
 * message table, may start the upload service, and then closes. onDestroy deletes a photo that the
 * lookup still finds when the screen is finishing.
 */
package com.zenvotec.crm.shopmanage.gaolujie;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.OperShopService;
import com.zenvotec.crm.tools.SatelliteStatus;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.utils.MapUtil;
import com.zenvotec.map.views.MapActivity;

import java.util.ArrayList;

/**
 * A single screen whose state lives in its fields, filled by onCreate, by the map result and by
 * the watcher on the cash field, and read once by the submit handler.
 */
public class GLJAddNewShopActivity extends Activity {
    
    /**
     * Request code for the map screen, and the only code that onActivityResult acts on.
     */
    private static final int SUBACTIVITY_POS = 2;
    
    private SQLiteDatabase mSQLiteDatabase = null;
    private CrmApplication crmApplication;
    
    private Spinner shopgradeSpinner;
    private Spinner franchiserSpinner;
    private Spinner supplyModeSpinner;
    private ImageView photoView;
    private EditText editName;
    private EditText editJurPer;
    private EditText editTel;
    private EditText editAddress;
    private EditText editCash;
    private View posView;
    private Button commitbtn;
    
    private ArrayAdapter<String> mAdapter;
    private ArrayAdapter<String> mSupplyModeAdapter;

    /**
     * Last count parsed by setShopGrade, kept across state saves.
     */
    private int cashNum = 0;
    /**
     * These three arrays come from getGradeNameData and share one index, so a grade's name, id and
     * code sit at the same position.
     */
    private String[] gradeNameArray;
    private String[] gradeCodeArray;
    private int[] gradeIdArray;
    
    /**
     * Spinner position 0 is saved as supply mode 2 and position 1 as supply mode 1.
     */
    private String[] mSupplyMode = {"IDT", "DT"};

    /**
     * Holds ids at the same positions as the names in mFranshier. Both stay null when the query
     * fails or returns no rows.
     */
    private int[]  franshierIdArray;
    private String[] mFranshier;
    private int franshiId;

    /**
     * Backing list of the grade spinner's Adapter. It is cleared and refilled in place and then
     * announced with notifyDataSetChanged, so the adapter never has to be replaced.
     */
    private ArrayList<String> shopgrade_str = new ArrayList<String>();
    /**
     * Up to three grade names that are offered when the cash count is zero, filled in by
     * getGradeStat.
     */
    private String[] statArray;
    /**
     * Grade names for the cash ranges 1 to 3, 4 to 19 and 20 to 100. Each stays empty when its
     * code is not among the channels.
     */
    private String smallmarket = "";
    private String supermarket = "";
    private String market = "";
    private int shopgradeId;
    /**
     * A value of 0 means no position has been chosen yet. A map result sets lon and lat, and
     * submit fills them from GPS if they are still 0.
     */
    private int lon;
    private int lat;
    /**
     * Becomes 1 only after a point comes back from the map. Otherwise it keeps the default 0 and
     * is written as the shop's "s" value.
     */
    private int gpsStatus;
    private int nextShopId;
    private int preShopId;
    private int photoSize;
    private int photoId;

    /**
     * Key that identifies the shop photo (shop type, event flag 0, object 0). The photo screen,
     * showShopPhoto, submit and onDestroy all look the photo up by this same key.
     */
    private PicSumInfo picSum = new PicSumInfo();
    
    /**
     * Set just before saving, so a second tap on submit cannot insert the shop twice.
     */
    private boolean isCommit = false;

    
    private ArrayAdapter<String> Adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.glj_add_new_shop);

        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        // These four settings form the photo key. They must match what the photo screen stores, or
        // getAddshopPhotoId will not find the picture.
        picSum.setPicType(PhotoType.SHOP.ordinal());
        picSum.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
        picSum.setEventFlag(0);
        picSum.setObjId(0);

        initTitleBar();
        photoView = (ImageView) findViewById(R.id.takephoto);
        editName = (EditText) findViewById(R.id.name);
        editJurPer = (EditText) findViewById(R.id.principal);
        editTel = (EditText) findViewById(R.id.tel);
        editAddress = (EditText) findViewById(R.id.address);
        editCash = (EditText) findViewById(R.id.cashnum);
        // Rebuilds the grade choices after every edit of the cash count.
        editCash.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // A trimmed non-empty value goes to setShopGrade. A blank value puts the list back
                // to the single entry that submit rejects. setShopGrade also clears the field on
                // counts over 100, and that clearing comes back through this branch.
                if(!editCash.getText().toString().trim().equals("")){
                    setShopGrade();
                }else{
                    shopgrade_str.clear();
                    shopgrade_str.add(0,"\u8bf7\u9009\u62e9");
                    Adapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        shopgradeSpinner = (Spinner) findViewById(R.id.customer_grade);
        
        // The first entry is the string that submit compares against, so a grade has to be picked
        // or derived before a save is possible.
        shopgrade_str.clear();
        shopgrade_str.add(0,"\u8bf7\u9009\u62e9");
        
        // getGradeNameData has to run first, because getGradeStat reads the name and code arrays
        // it fills.
        getGradeNameData();
        getGradeStat();
        Adapter = new ArrayAdapter<String>(this, R.layout.myspinner, shopgrade_str);
        Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shopgradeSpinner.setAdapter(Adapter);
        shopgradeSpinner.setPrompt("\u8bf7\u9009\u62e9\u5ba2\u6237\u7c7b\u522b");

        franchiserSpinner = (Spinner) findViewById(R.id.franchiser);
        getFranchiserName();
        // With no franchisers the spinner gets no adapter, and submit stops at the empty-array
        // check.
        if(null != mFranshier && mFranshier.length > 0){
            mAdapter = new ArrayAdapter<String>(this,R.layout.myspinner,mFranshier);
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            franchiserSpinner.setAdapter(mAdapter);
            franchiserSpinner.setPrompt("\u8bf7\u9009\u62e9\u7ecf\u9500\u5546");
        }

        supplyModeSpinner = (Spinner) findViewById(R.id.supplymode);
        if(null != mSupplyMode && mSupplyMode.length > 0){
            mSupplyModeAdapter = new ArrayAdapter<String>(this,R.layout.myspinner,mSupplyMode);
            mSupplyModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            supplyModeSpinner.setAdapter(mSupplyModeAdapter);
            supplyModeSpinner.setPrompt("\u8bf7\u9009\u4f9b\u8d27\u6a21\u5f0f");
        }
        
        posView = findViewById(R.id.pos);
        posView.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                // Map data on the storage card is needed before any location can be picked.
                if(!MapUtil.isZenvotecMapExist()){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u5f53\u524dSD\u5361\u4e0a\u6ca1\u6709\u5730\u56fe\u6570\u636e\uff0c\u65e0\u6cd5\u91c7\u96c6", false);
                    return;
                }

                Intent intent = new Intent();
                // When nothing has been picked yet, the map opens only if GPS has a valid fix.
                // Otherwise a warning is shown.
                if (lon == 0) {
                    if (GpsWork.getInstance().isGpsValid()) {
                        intent.putExtra("MapType", 1);
                        intent.setClass(GLJAddNewShopActivity.this, MapActivity.class);
                        startActivityForResult(intent, SUBACTIVITY_POS);
                    } else {
                        new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u5f53\u524dGPS\u672a\u5b9a\u4f4d\uff0c\u65e0\u6cd5\u91c7\u96c6\u4f4d\u7f6e", false);
                    }
                } else {
                    // When a position already exists, the map opens with that point marked as a
                    // POI. Without a valid fix, the satellite status screen opens instead, and it
                    // returns no result.
                    if (GpsWork.getInstance().isGpsValid()) {
                        int[] lonarray = { lon };
                        int[] latarray = { lat };
                        String[] namearray = { "\u95e8\u5e97\u4f4d\u7f6e" };
                        intent.putExtra("POILon", lonarray);
                        intent.putExtra("POILat", latarray);
                        intent.putExtra("POIName", namearray);
                        intent.putExtra("MapType", 1);
                        intent.setClass(GLJAddNewShopActivity.this, MapActivity.class);
                        startActivityForResult(intent, SUBACTIVITY_POS);
                    } else {
                        intent.setClass(GLJAddNewShopActivity.this, SatelliteStatus.class);
                        startActivity(intent);
                    }
                }
            }
        });        
        
        photoView.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Title","\u95e8\u5e97\u62cd\u7167");
                // The photo screen receives the same picSum key, so the picture it saves is the
                // one that showShopPhoto and submit look up.
                intent.putExtra("picSum", picSum);
                intent.setClass(GLJAddNewShopActivity.this, SinglePhotoActivity.class);
                startActivity(intent);
            }
        });
            
        ((Button) findViewById(R.id.bottom_btn1)).setVisibility(View.GONE);
        commitbtn = (Button) findViewById(R.id.bottom_btn4);
        commitbtn.setText("\u63d0\u4ea4");
        commitbtn.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                // Ignores taps once a commit has started. The activity is finishing by then
                // anyway.
                if(isCommit){
                    return;
                }
                // The current date-time must begin with the stored login date. A device clock set
                // to another day blocks the save.
                if(!GpsUtils.getDateTime().startsWith(PrefsSys.getLoginDate())){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u60a8\u7684\u7cfb\u7edf\u65e5\u671f\u8bbe\u7f6e\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8bbe\u7f6e\uff01", false);
                    return;
                }
                // The length checks use the raw text without trimming. The limits are: name 1 to
                // 15, contact 1 to 10, phone 1 to 20, address 1 to 25, and cash count 1 to 3
                // characters.
                if(editName.getText().toString().length()== 0){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u540d\u79f0\u5fc5\u987b\u586b\u5199", false);
                    return;
                }
                if(editName.getText().toString().length()> 15){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u540d\u79f0\u4e0d\u80fd\u5927\u4e8e15\u4e2a\u5b57\u7b26", false);
                    return;
                }
                if(editJurPer.getText().toString().length() == 0){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u8054\u7cfb\u4eba\u5fc5\u987b\u586b\u5199", false);
                    return;
                }
                if(editJurPer.getText().toString().length()> 10){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u8054\u7cfb\u4eba\u4e0d\u80fd\u5927\u4e8e10\u4e2a\u5b57\u7b26", false);
                    return;
                }            
                if(editTel.getText().toString().length() == 0){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u7535\u8bdd\u5fc5\u987b\u586b\u5199", false);
                    return;
                }
                if(editTel.getText().toString().length()> 20){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u7535\u8bdd\u4e0d\u80fd\u5927\u4e8e20\u4e2a\u5b57\u7b26", false);
                    return;
                }
                if(editAddress.getText().toString().length() == 0){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u5730\u5740\u5fc5\u987b\u586b\u5199", false);
                    return;
                }
                if(editAddress.getText().toString().length()> 25){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u5730\u5740\u4e0d\u80fd\u5927\u4e8e25\u4e2a\u5b57\u7b26", false);
                    return;
                }
                if(editCash.getText().toString().length() == 0){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u6536\u94f6\u53f0\u6570\u91cf\u5fc5\u987b\u586b\u5199", false);
                    return;
                }
                if(editCash.getText().toString().length()> 3){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u6536\u94f6\u53f0\u6570\u91cf\u4e0d\u80fd\u5927\u4e8e3\u4e2a\u5b57\u7b26", false);
                    return;
                }
                // Rejects the entry that onCreate and the watcher put in place while no grade is
                // available.
                if(shopgradeSpinner.getSelectedItem().equals("\u8bf7\u9009\u62e9")){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u8bf7\u9009\u62e9\u5ba2\u6237\u7c7b\u522b", false);
                    return;
                }
                
                // Maps the chosen grade name back to its channel id. The first matching name wins,
                // and if no name matches, shopgradeId keeps its earlier value, which starts at 0.
                if(gradeIdArray != null && gradeIdArray.length > 0){
                    for(int i=0; i<gradeIdArray.length; i++){
                        if(gradeNameArray[i].equals(shopgradeSpinner.getSelectedItem().toString())){
                            shopgradeId = gradeIdArray[i];
                            break;
                        }
                    }
                }
                
                if(franshierIdArray == null || franshierIdArray.length <= 0){
                    new ShowWarningDialog().openAlertWin(GLJAddNewShopActivity.this, "\u8bf7\u9009\u62e9\u7ecf\u9500\u5546", false);
                    return;
                }
                
                // Spinner positions line up with franshierIdArray, because both were filled in the
                // same cursor pass.
                franshiId = franshierIdArray[franchiserSpinner.getSelectedItemPosition()];
                
                // Example: choosing "DT" at position 1 saves 1, and choosing "IDT" at position 0
                // saves 2.
                int supplyMode = 2;
                if(supplyModeSpinner.getSelectedItemPosition() == 1){
                    supplyMode = 1;
                }

                // The toast is shown before the rows are written, and isCommit locks the button
                // from this point.
                Toast.makeText(GLJAddNewShopActivity.this, "\u65b0\u589e\u95e8\u5e97\u6210\u529f", Toast.LENGTH_SHORT).show();
                isCommit = true;
                // Each commit takes the stored id and stores that id minus one for the next shop.
                // For example, if 7 is stored, this shop gets 7 and the next one gets 6.
                int shopId = PrefsSys.getNewShopId();
                PrefsSys.setNewShopId(shopId - 1);

                Database db = new Database();
                ContentValues cv = new ContentValues();
                cv.put("customername", editName.getText().toString());
                cv.put("shortname", editName.getText().toString());
                cv.put("shopid", shopId);
                cv.put("tempshopid", shopId);
                cv.put("responsableman", editJurPer.getText().toString());
                cv.put("linkmobile", editTel.getText().toString());
                cv.put("cashnum", editCash.getText().toString());
                cv.put("customeraddress", editAddress.getText().toString());
                cv.put("channelid", shopgradeId);
                cv.put("strfranchiserid", franshiId);
                cv.put("s", gpsStatus);
                // A position not picked on the map is taken from the current GPS fix, but only
                // while the fix is valid. Otherwise 0 is saved in x and y.
                if(lon == 0 && GpsWork.getInstance().isGpsValid()){
                    lon = GpsWork.getInstance().getChangedLon();
                }
                if(lat == 0 && GpsWork.getInstance().isGpsValid()){
                    lat = GpsWork.getInstance().getChangedLat();
                }
                cv.put("x", lon);
                cv.put("y", lat);
                cv.put("supplymode", supplyMode);
                db.AddData(mSQLiteDatabase, cv, "table_dn_queryshopitemack");
                
                // If a photo exists under the key, the photo count is stored and the photo status
                // is set against the new shop id.
                int id = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase,picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId());
                if (id>0){
                    photoId = id;
                    BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, 1);
                    BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, shopId, 1, 0);
                }

                cv = new ContentValues();
                cv.put("next_shopid", nextShopId);
                cv.put("opertype", 0);
                // Unlike the shop row, this fallback reads GPS without checking the fix. So the
                // message row's position can differ from x and y when the fix was invalid.
                if (lon == 0) {
                    lon = GpsWork.getInstance().getChangedLon();
                }
                if (lat == 0) {
                    lat = GpsWork.getInstance().getChangedLat();
                }

                // The message row stores the position as JSON built from gpsStatus, lon and lat,
                // together with the neighbour ids, which stay 0 unless they come from saved state.
                cv.put("pos", Position.getPosJSONObject(gpsStatus, lon, lat).toString());
                cv.put("prev_shopid", preShopId);
                cv.put("shopid", shopId);
                cv.put("isjoinroute", 2);
                cv.put("time", GpsUtils.getDateTime());

                db.AddData(mSQLiteDatabase, cv, "addnewshop_msg");

                // Upload starts right away only for a web login. The service gets the new id in a
                // one-element array.
                if(Global.G.getIsWebLogin()){
                    Intent serviceIntent = new Intent();
                    int[] idarray = {shopId};
                    serviceIntent.putExtra("UploadId",idarray);
                    serviceIntent.setClass(GLJAddNewShopActivity.this, OperShopService.class);
                    startService(serviceIntent);
                }
                GLJAddNewShopActivity.this.finish();
            }
        });
    }

    /**
     * Hides the right title button and turns the left one into a back button that closes the
     * screen without saving.
     */
    private void initTitleBar(){
        ((Button)findViewById(R.id.common_btn_right)).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.commontitle_textview)).setText("\u65b0\u589e\u95e8\u5e97");
        Button btnSearch =  (Button) findViewById(R.id.common_btn_left);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setWidth(Global.G.getTwoWidth());
        btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                GLJAddNewShopActivity.this.finish();
            }
        });
    }
    
    /**
     * Fills the three grade arrays from every channel record, in the order the channel list
     * returns them. An empty list gives zero-length arrays.
     */
    private void getGradeNameData() {
        ArrayList<ChannelForm> formList = Channel.getAllChannelInfo(mSQLiteDatabase);
        int size = formList.size();
        gradeNameArray = new String[size];
        gradeIdArray = new int[size];
        gradeCodeArray = new String[size];
        for (int i = 0; i < size; i++) {
            ChannelForm form = formList.get(i);
            gradeNameArray[i] = form.getChannelDefine();
            gradeIdArray[i] = form.getChannelID();
            gradeCodeArray[i] = form.getCodeName();
        }
    }


    /**
     * Sorts the channels by code: three codes go into statArray for the zero-count case, and three
     * others become the names for the cash ranges.
     */
    private void getGradeStat() {
       statArray = new String[3];
       int index = 0;//数组statArray的下标
       if(gradeCodeArray != null && gradeCodeArray.length > 0){
           for(int i = 0 ; i < gradeCodeArray.length ; i++){
               // Each match takes the next free slot, so statArray holds its names from slot 0
               // onward in channel order, and slots left unused stay null.
               if(gradeCodeArray[i].equals("A03010") || gradeCodeArray[i].equals("A14010") || gradeCodeArray[i].equals("A14020")){
                  statArray[index++] = gradeNameArray[i];
               }else if(gradeCodeArray[i].equals("A15010")){
                   smallmarket = gradeNameArray[i];
               }else if(gradeCodeArray[i].equals("A02010")){
                   supermarket = gradeNameArray[i];
               }else if(gradeCodeArray[i].equals("A01010")){
                   market = gradeNameArray[i];
               }
           }
       }
    }
    
    /**
     * Narrows the grade spinner to the grades allowed for the entered cash count, then tells the
     * adapter. For example, "12" parses to 12, falls in 4 to 19, and leaves only the supermarket
     * name to choose.
     */
    protected void setShopGrade() {
        cashNum = GpsUtils.strToInt(editCash.getText().toString().trim());//收银台数量
        if(cashNum == 0){                               //等于0：可选statArray中的各类别
            shopgrade_str.clear();
            for(int i = 0;i<statArray.length;i++){
                if(statArray[i] != null){
                  shopgrade_str.add(i,statArray[i]); 
                }
            }
            if(shopgrade_str.isEmpty()){                //无可选类别：留"请选择"，提交时提示选择
                shopgrade_str.add("\u8bf7\u9009\u62e9");
            }
          }else if((cashNum >= 1) && (cashNum <= 3)){   //收银台1-3
            shopgrade_str.clear();
            shopgrade_str.add(smallmarket);
        }else if((cashNum >= 4) && (cashNum <= 19)){  //收银台4-19
            shopgrade_str.clear();
            shopgrade_str.add(supermarket);
        }else if((cashNum <= 100)) {                  //收银台不超过100
            shopgrade_str.clear();
            shopgrade_str.add(market);
        }else{
            new ShowWarningDialog().openAlertWin(this, "\u6536\u94f6\u53f0\u6570\u91cf\u6700\u591a\u8f93\u5165100", false);
            // Clearing the field fires the watcher again, which resets the list before the notify
            // below.
            editCash.setText("");
        }
        Adapter.notifyDataSetChanged();
    }
    

    /**
     * Reads every franchiser row into the name and id arrays. A failed query leaves the cursor
     * null, so both arrays stay null.
     */
    private void getFranchiserName(){
        Cursor cur = null;
        try{
            cur = mSQLiteDatabase.query("table_dn_queryfranchiserack", null, null,
                    null, null, null, null); 
        }catch (Exception e) {
            if(cur != null){
                cur.close();
            }
        }
        // moveToFirst comes before the do-while so that the first row is read. A count above zero
        // guarantees at least one pass.
        if(null != cur && cur.getCount() > 0){
            int index = 0;
            cur.moveToFirst();
            franshierIdArray = new int[cur.getCount()];
            mFranshier = new String[cur.getCount()];
            do{
                mFranshier[index] = cur.getString(cur.getColumnIndex("franchisername"));
                franshierIdArray[index] = cur.getInt(cur.getColumnIndex("FranchiserID"));
                index++;
            }while(cur.moveToNext());
        }
        if(cur != null){
            cur.close();
        }
    }

    /**
     * Only a successful map result that carries extras changes the position. Cancelling keeps the
     * earlier lon, lat and gpsStatus.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case SUBACTIVITY_POS:
            if (data != null) {
                Bundle extras = data.getExtras();
                if (resultCode == RESULT_OK && extras != null) {
                    lon = extras.getInt("lon");
                    lat = extras.getInt("lat");
                    // Marks the position as picked on the map, which is saved in the shop's "s"
                    // value and in the message JSON.
                    gpsStatus = 1;
                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Looks the photo up by the picSum key and shows it only when both the id and the bitmap
     * exist. Otherwise the view keeps its current image.
     */
    private void showShopPhoto() {
        int photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId());
        if(photoId > 0){
            Bitmap b = PhotoUtil.getBitmap(photoId);
            if(b != null){
                photoView.setImageBitmap(b);
            }
        }
    }
    
    /**
     * Saves the position, counts and range names so that a recreated screen keeps the picked
     * location and derived values.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("cashNum",cashNum);
        outState.putString("smallmarket",smallmarket);
        outState.putString("supermarket",supermarket);
        outState.putString("market",market);
        outState.putInt("lon", lon);
        outState.putInt("lat", lat);
        outState.putInt("preShopId", preShopId);
        outState.putInt("nextShopId", nextShopId);
        outState.putInt("photoSize", photoSize);
        outState.putInt("photoId", photoId);
        outState.putInt("gpsStatus",gpsStatus);

    }
    
    /**
     * Runs after onCreate, so the restored names replace the ones getGradeStat just computed.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cashNum = savedInstanceState.getInt("cashNum");
        smallmarket = savedInstanceState.getString("smallmarket");
        supermarket = savedInstanceState.getString("supermarket");
        market = savedInstanceState.getString("market");
        lon = savedInstanceState.getInt("lon");
        lat = savedInstanceState.getInt("lat");
        preShopId = savedInstanceState.getInt("preShopId");
        nextShopId = savedInstanceState.getInt("nextShopId");
        photoSize = savedInstanceState.getInt("photoSize");
        photoId = savedInstanceState.getInt("photoId");
        gpsStatus = savedInstanceState.getInt("gpsStatus");
    }

    /**
     * Reloads the photo every time the screen returns, which is how a picture taken on the photo
     * screen shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showShopPhoto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a photo still unfinished is removed, when the screen is left: a committed shop's
        // photo is finished under its shop id and stays for the upload.
        int photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(), picSum.getObjId());
        // picSum is cleared only after the lookup above, which is the last place it is needed.
        picSum = null;
        // Deletion happens only when the activity is really finishing, not on a configuration
        // change, and it removes both the image and its photo table row.
        if(photoId > 0 && isFinishing()){
            PhotoUtil.deletePhoto(photoId);
            Database db = new Database();
            db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", Integer.valueOf(photoId));
        }
    }

}
