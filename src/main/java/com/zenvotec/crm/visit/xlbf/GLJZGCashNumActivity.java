/*
 * Shows one editable cash-register count for the current shop visit, plus a button that opens a
 * multi-photo screen for the same item. onCreate reads the shop id and a read-only flag from the
 * launching Intent. It loads any stored value from the application database, keyed by visit start
 * time, Constant.typeName[10] and shop id, and writes the trimmed text back after every edit. The
 * PicSumInfo built in onCreate carries the shop id, photo type and visit type to the photo screen.
 * initTitleBar must run after setContentView because it looks up views in the inflated layout.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

/**
 * 收银台数量
 *
 */
public class GLJZGCashNumActivity extends Activity {
    private CrmApplication crmApplication;
    private SQLiteDatabase mSQLiteDatabase;
    private EditText mEdtCashNum;//编辑框
    private int mShopId;
    private String mVisitTime;
    /**
     * Holds only the value loaded at creation or restored from saved state; edits go straight to
     * the database and never update this field.
     */
    private String cashNum  = "";
    /**
     * Filled once in onCreate and passed unchanged to the photo screen, with the shop id as event
     * flag and 0 as object id.
     */
    private PicSumInfo picSum =  new PicSumInfo();
    private boolean noEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glj_cxzgbf_cashnum);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        noEdit = getIntent().getBooleanExtra("noEdit", false);
        // Falls back to 0 when the extra is missing, and that value is then used as the shop key
        // for every read and write.
        mShopId = getIntent().getIntExtra("ShopId", 0);
        mVisitTime = crmApplication.getVisitInfo().getStartTime();
        cashNum = BaseInfoReferUtil.getOtherSingleContent(mSQLiteDatabase, mVisitTime, Constant.typeName[10], String.valueOf(mShopId));
        picSum.setEventFlag(mShopId);
        picSum.setObjId(0);
        picSum.setPicType(PhotoType.GLJ_SYTSL.ordinal());
        picSum.setVisitType(Global.G.getVisitType().ordinal());
        initTitleBar();
        mEdtCashNum = (EditText) findViewById(R.id.edt_cashnum);
        // A null or empty stored value leaves the box blank instead of showing text.
        if (!TextUtils.isEmpty(cashNum)) {
            // The text is set before the watcher is attached below, so loading the stored value
            // does not immediately write it back.
            mEdtCashNum.setText(cashNum);
        }
        if (noEdit) {
            // The watcher is still attached, but the user cannot type, so no save happens in
            // read-only mode.
            mEdtCashNum.setEnabled(false);
        }
        mEdtCashNum.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Keeps the latest text so afterTextChanged, which runs after this callback for
                // each change, can read it.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing " 3 " stores "3", and clearing the box stores an empty
                // string.
                String value = temp.toString().trim();
                // Saves on every keystroke, so the database always holds what the box currently
                // shows.
                BaseInfoReferUtil.setOtherSingleContent(mSQLiteDatabase,
                        mVisitTime,Constant.typeName[10], value, 0, String.valueOf(mShopId));

            }

        });
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        Button btnSearch = (Button) findViewById(R.id.common_btn_left);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setWidth(Global.G.getTwoWidth());
        btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.commontitle_textview)).setText("收银台数量");
        Button btnFinish = (Button) findViewById(R.id.common_btn_right);
        btnFinish.setVisibility(View.GONE);
        Button btnFunction = (Button)findViewById(R.id.bottom_btn1);
        btnFunction.setVisibility(View.GONE);       
        Button btnPicture = (Button)findViewById(R.id.bottom_btn4); 
        btnPicture.setText("拍照");
        btnPicture.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Title", "收银台数量");
                // Limits the photo screen to four pictures and passes the same read-only flag on
                // to it.
                intent.putExtra("maxNum", 4);
                intent.putExtra("picSum", picSum);
                intent.putExtra("noEdit", noEdit);
                intent.setClass(GLJZGCashNumActivity.this, MultiPhotoActivity.class);
                startActivity(intent); 
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //如果内存被杀掉，保存现有状态
        outState.putString("cashNum", cashNum);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //实例异常，被回收，重新获取
        cashNum = savedInstanceState.getString("cashNum");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
