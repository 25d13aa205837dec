/*
 * Shows a vertical grid of shelf-execution checks for one shop visit, one column per SKU and one
 * row per shelf level. The user toggles a tick in each cell, and a button opens a multi-photo
 * screen for the same execute item. Each onResume reads the current execute id from the hosting
 * parent activity, reloads SKU ids and names from the list that id selects, rebuilds the header
 * and cells from the database, and refreshes the photo count on the button. A cell click flips the
 * in-memory cell, then saveData updates or inserts the row for shop, execute id, SKU and visit
 * time.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.NewFitVerticalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class GLJInnerTBShelfExecuteActivity extends Activity {
    private int mShopId;//商店id
    private int mColWidth;//每列的宽度

    private int mCurColumnIndex;//当前选中的列号
    private int mCurRowIndex;//当前选中的行号
    private SQLiteDatabase mSQLiteDatabase;
    private NewFitVerticalTableView mVerticalTableView;

    /**
     * Drawable ids stored as strings so they can sit in a cell's "value" field; a ticked cell
     * holds the first entry, and clicks compare against it to tell ticked from empty.
     */
    private final String[] mImageItems = {Integer.toString(R.drawable.aready_pic),
            Integer.toString(R.drawable.already_cancel_pic)};

    /**
     * When true, cell clicks do nothing, and the flag is also forwarded to the photo screen.
     */
    private boolean noEdit = false;

    /**
     * Visit start time, used as part of the key of every row read or written, so each visit keeps
     * its own results.
     */
    private String mVisitTime = "";

    /**
     * Set in onResume from the parent activity, not from the intent, so it is current each time
     * this screen returns to the foreground.
     */
    private int mExecuteId; //执行项Id
    /**
     * Kept index-aligned with mSKUIdList: entry i names the SKU whose id is at i, and both index
     * mDatas by column.
     */
    private ArrayList<String> mSKUNameList = new ArrayList<String>(); //sku名称集合
    private ArrayList<Integer> mSKUIdList = new ArrayList<Integer>(); //sku id集合
    /**
     * One inner list per SKU, in mSKUIdList order: entry 0 is the SKU name cell, entries 1 to 14
     * are the shelf-level cells, in the same order as the header in mTitle.
     */
    private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();
    /**
     * Holds a single list of 15 header cells: a blank corner cell, then the 14 shelf-level labels.
     */
    private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();
    private CrmApplication crmApplication;
    private GLJInnerShelfExecuteActivity mActivityGroup;
    private Button mBtnPhoto;
    /**
     * Photo query key shared by the photo button and the photo count: shop id, visit type and
     * fixed picture type are set once, while execute id and display mode are set again before each
     * use.
     */
    private PicSumInfo mPicSum = new PicSumInfo();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Database and views must be ready before onResume builds the table.
        setContentView(R.layout.glj_inner_shelfexecute_tp_activity);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        initData();
        initTitleBar();
    }

    private void initData() {
        mShopId = getIntent().getIntExtra("ShopId", 0);
        noEdit = getIntent().getBooleanExtra("noEdit", false);
        mVisitTime = crmApplication.getVisitInfo().getStartTime();
        mPicSum.setVisitType(Global.G.getVisitType().ordinal()); //拜访类型
        mPicSum.setEventFlag(mShopId); //商店id
        mPicSum.setPicType(PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal()); //图片类型
        mVerticalTableView = (NewFitVerticalTableView) findViewById(R.id.tableview);
        // getParent must be the hosting GLJInnerShelfExecuteActivity; onResume reads the execute
        // id from it.
        mActivityGroup = (GLJInnerShelfExecuteActivity) getParent();
    }

    private void initTitleBar() {
        CommonTitleView mCtvTitle = (CommonTitleView) findViewById(R.id.title);
        mCtvTitle.setVisibility(View.GONE);
        CommonBottomBtnView mCbb = (CommonBottomBtnView) findViewById(R.id.bottom_btn);
        mCbb.setVisibility(View.VISIBLE);
        Button mBtnNext = (Button) findViewById(R.id.bottom_btn1);
        mBtnNext.setVisibility(View.GONE);

        // 拍照按钮
        mBtnPhoto = (Button) findViewById(R.id.bottom_btn4);
        mBtnPhoto.setVisibility(View.VISIBLE);
        mBtnPhoto.setText("拍照");
        mBtnPhoto.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // Set again here so the photo screen gets the execute id that is current at click
                // time.
                mPicSum.setObjId(mExecuteId); //执行项id
                mPicSum.setOtherId(1); //陈列方式
                Intent intent = new Intent();
                intent.putExtra("Title", "货架执行情况拍照");
                intent.putExtra("picSum", mPicSum);
                // Opens with up to 10 photos, using the same picture key that onResume counts.
                intent.putExtra("isCreateID", true);
                intent.putExtra("maxNum", 10);
                intent.putExtra("noEdit", noEdit);
                intent.putExtra("shopID", mShopId);
                intent.setClass(GLJInnerTBShelfExecuteActivity.this, MultiPhotoActivity.class);
                startActivity(intent);
            }
        });
    }

    private void fillTableData() {
        initTableTitle();
        initTableData();
        // Column width is a sixth of the window height, e.g. 1920 px gives 320 px.
        mColWidth = Global.G.getWinHeight() / 6;
        mVerticalTableView.setTitleColumnWidth(mColWidth);
        // Header and cells must be rebuilt before they are handed to the table view.
        mVerticalTableView.setOnClickListener(itemListener);
        mVerticalTableView.setTitle(mTitle, true, null);
        mVerticalTableView.addCellViews(mDatas);
    }

    /**
     * 填充数据表单元格的内容
     *
     * @return 单元格的内容
     */
    private ContentValues setCellData(int rowNum, int columnNum, int color,
                                      String content, int type) {
        ContentValues cv = new ContentValues();
        cv.put("rowNum", rowNum);
        cv.put("colNum", columnNum);
        cv.put("color", color);
        cv.put("value", content);
        cv.put("type", type);
        return cv;
    }

    /**
     * 设置表头titile
     */
    private void initTableTitle() {
        ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();

        // Cleared first because fillTableData runs on every onResume; without it headers would
        // pile up.
        mTitle.clear();
        // Blank corner cell above the SKU name row, so header index k lines up with cell index k
        // in each mDatas entry.
        rowDatas.add(setCellData(1, 1, 0, "  ", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平上第三层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平上第二层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平上第一层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平线1", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平线2", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平线3", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平下第一层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平下第二层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平下第三层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平下第四层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平下第五层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平下第六层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平下第七层", 0));
        rowDatas.add(setCellData(1, 1, 0, "视平下第八层", 0));
        mTitle.add(rowDatas);
    }

    /**
     * 填充数据表内容
     */
    private void initTableData() {
        // Cleared for the same reason as mTitle; with no SKU ids the table gets no data columns.
        mDatas.clear();
        if ((mSKUIdList == null) || (mSKUIdList.size() == 0)) {
            return;
        } else {
            for (int i = 0; i < mSKUIdList.size(); i++) {
                int skuId = mSKUIdList.get(i);
                // Reads the saved levels for this shop, execute item, SKU and visit; its fourteen
                // getters are added in the same top-to-bottom order as the header labels.
                FormInnerShelfExecute form = InnerVisitUtil.getInnerShelfExecuteData(mSQLiteDatabase, mShopId, mExecuteId,
                        skuId, mVisitTime);
                ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
                rowDatas.add(setCellData(1, 1, 0, mSKUNameList.get(i), 0));
                rowDatas.add(getCVByStatus(form.getUpThird()));
                rowDatas.add(getCVByStatus(form.getUpSecond()));
                rowDatas.add(getCVByStatus(form.getUpFirst()));
                rowDatas.add(getCVByStatus(form.getFirst()));
                rowDatas.add(getCVByStatus(form.getSecond()));
                rowDatas.add(getCVByStatus(form.getThird()));
                rowDatas.add(getCVByStatus(form.getDownFirst()));
                rowDatas.add(getCVByStatus(form.getDownSecond()));
                rowDatas.add(getCVByStatus(form.getDownThird()));
                rowDatas.add(getCVByStatus(form.getDownFourth()));
                rowDatas.add(getCVByStatus(form.getDownFifth()));
                rowDatas.add(getCVByStatus(form.getDownSixth()));
                rowDatas.add(getCVByStatus(form.getDownSeventh()));
                rowDatas.add(getCVByStatus(form.getDownEighth()));
                mDatas.add(rowDatas);
            }
        }
    }

    /**
     * Only status 1 gives a ticked image cell; any other value, such as 0, shows as an empty text
     * cell.
     */
    private ContentValues getCVByStatus(int status) {
        ContentValues cv = new ContentValues();
        if (status == 1) {
            cv = setCellData(1, 1, 0, mImageItems[0], 1);
        } else {
            cv = setCellData(1, 1, 0, "", 0);
        }
        return cv;
    }

    private ZenvotecOnClickListener itemListener = new ZenvotecOnClickListener() {

        @Override
        public void onNewClick(View view) {
            // pos[0] selects the SKU column in mDatas and pos[1] the level row within it.
            if (!noEdit) {
                int pos[] = NewFitVerticalTableView.getCellPos(view);
                mCurColumnIndex = pos[0];
                mCurRowIndex = pos[1];
                ArrayList<ContentValues> contentCV = mDatas.get(mCurColumnIndex);
                String content = contentCV.get(mCurRowIndex).getAsString("value");

                // Row 0 is the SKU name cell and cannot be toggled.
                if (mCurRowIndex != 0) {
                    // Empty becomes ticked and saves "1"; ticked becomes empty and saves "0"; any
                    // other content is left alone.
                    if (content.equals("")) {
                        mDatas.get(mCurColumnIndex).set(mCurRowIndex,
                                setCellData(1, 1, 0, mImageItems[0], 1));
                        saveData(mCurColumnIndex, mCurRowIndex, String.valueOf(1));
                    } else if (content.equals(mImageItems[0])) {
                        mDatas.get(mCurColumnIndex).set(mCurRowIndex,
                                setCellData(1, 1, 0, "", 0));
                        saveData(mCurColumnIndex, mCurRowIndex, String.valueOf(0));
                    }
                    // Redraws from mDatas, which already holds the toggled cell, so the screen
                    // matches what was saved.
                    mVerticalTableView.refreshCellViews(mDatas);
                }
            }
        }
    };

    /**
     * 保存执行项填写的结果
     */
    private void saveData(int column, int row, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        int skuId = mSKUIdList.get(column);
        // The four key values identify one row per shop, execute item, SKU and visit.
        String selection = "shopid=? and executeid=? and skuid=? and visittime=?";
        String[] selectionArg = {String.valueOf(mShopId),
                String.valueOf(mExecuteId), String.valueOf(skuId), mVisitTime};
        ContentValues cv = new ContentValues();

        if (TextUtils.isEmpty(data)) {
            data = "";
        }

        // Each call writes a single level column, so the other levels of an existing row keep
        // their values.
        if (row == 1) {
            cv.put("upthird", data);
        } else if (row == 2) {
            cv.put("upsecond", data);
        } else if (row == 3) {
            cv.put("upfirst", data);
        } else if (row == 4) {
            cv.put("first", data);
        } else if (row == 5) {
            cv.put("second", data);
        } else if (row == 6) {
            cv.put("third", data);
        } else if (row == 7) {
            cv.put("downfirst", data);
        } else if (row == 8) {
            cv.put("downsecond", data);
        } else if (row == 9) {
            cv.put("downthird", data);
        } else if (row == 10) {
            cv.put("downfourth", data);
        } else if (row == 11) {
            cv.put("downfifth", data);
        } else if (row == 12) {
            cv.put("downsixth", data);
        } else if (row == 13) {
            cv.put("downseventh", data);
        } else if (row == 14) {
            cv.put("downeigth", data);
        }

        // Upsert: an existing row gets only the changed level column.
        if ((BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase,
                "glj_work_inner_shelfexectue", selection, selectionArg))) {
            Database.update(mSQLiteDatabase,
                    "glj_work_inner_shelfexectue", cv, selection, selectionArg);
        } else {
            // A new row also needs its key columns and the SKU name, or the next lookup by shop,
            // execute id, SKU and visit time would not find it.
            cv.put("skuname", mSKUNameList.get(column));
            cv.put("shopid", mShopId);
            cv.put("executeid", mExecuteId);
            cv.put("skuid", skuId);
            cv.put("visittime", mVisitTime);
            Database.insert(mSQLiteDatabase, "glj_work_inner_shelfexectue", cv);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The execute id must be read before the SKU list, table data and photo count below, since
        // each depends on it.
        mExecuteId = mActivityGroup.getExecuteId();
        // 根据执行项id获取不同的商品名称
        if (mExecuteId == 1) {
            Auxinfo.getUserCode(mSQLiteDatabase, mSKUIdList, mSKUNameList, "ShelfExecuteTPItem");
        } else {
            Auxinfo.getUserCode(mSQLiteDatabase, mSKUIdList, mSKUNameList, "ShelfExecuteTBItem");
        }
        fillTableData();

        mPicSum.setObjId(mExecuteId); //执行项id
        mPicSum.setOtherId(1); //陈列方式
        // Counts photos under the same key the photo button sends, so returning from the photo
        // screen shows the new total, e.g. "拍照（3）".
        int num = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSum);
        if (num > 0) {
            mBtnPhoto.setText("拍照（" + num + "）");
        } else {
            mBtnPhoto.setText("拍照");
        }
    }
}
