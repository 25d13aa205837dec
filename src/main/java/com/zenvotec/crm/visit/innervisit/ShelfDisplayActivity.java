/*
 * Records a shelf-execution check for the shop being visited: a displayed flag, a tidiness choice,
 * row and column counts, two more counts, picks for plhjcs and cgz, a center-location choice, a
 * set of decoration codes, and photos. onCreate binds the views and builds the decoration choices
 * from Auxinfo. It then reads any saved row for the shop and visit start time from ShelfDisplayDb
 * into fields and widgets. Each later user change updates one field and calls saveDataValue at
 * once, which writes the whole state, so there is no separate save step. Leaving is refused with a
 * toast unless noEdit is set or isAllComplete passes, and that check also needs at least one
 * stored photo.
 */
package com.zenvotec.crm.visit.innervisit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.ShowPhotoViewActivity;
import com.zenvotec.crm.shopInfoManager.db.ShelfDisplayDb;
import com.zenvotec.crm.views.CommonGridView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新货架陈列及货架装潢
 */
@SuppressLint({"NewApi"})
public class ShelfDisplayActivity extends Activity {
    // Image URLs shown in mGvDisplay. They are added once in initData and read by ImageAdapter,
    // which counts and indexes this list directly.
    private List<String> mImageList = new ArrayList<String>();
    private CommonGridView mGvDisplay;

    private AlertDialog alertDialog;
    private Button mBtnFinish;

    private SQLiteDatabase mSqLiteDatabase;

    private ProgressDialog mProgressDialog;

    private ImageView mImgDisplay;
    private TextView mTvDisplayTidy;
    private TextView mTvShelfDecorate;

    private EditText mEtRow;
    private EditText mEtColumn;
    private EditText mEtHjtcsColumn;
    private EditText mEtTpcsColumn;

    private ImageAdapter mImageAdapter;
    private Button mPicBtn;

    private TextView tvCgz, tvHjcs;

    private RadioGroup mCenterlocRG;
    private RadioButton centerlocYesRB;
    private RadioButton centerlocNoRb;
    private RadioGroup mDisplayRG;
    private RadioButton displayYesRB;
    private RadioButton displayNoRb;

    private int mShopId;
    private String mVisitTime;

    // Labels for the tidiness picker. mDislplyTidy stores the picked index plus one, so 1 maps
    // back to "1" and 2 to "2", while 0 or -1 means nothing is chosen.
    private String[] mDisplayItems = {"1", "2"};
    // These labels pair with mHjcsItemIds in reverse order, so a stored id maps back to index
    // length minus id. Picking ">=7层" stores 3, and initData then shows mHjcsItems[3 - 3].
    private String[] mHjcsItems = {">=7层", "6层", "<=5层"};
    private int[] mHjcsItemIds = {3, 2, 1};
    // These labels pair with mCgzItemIds the same way. Id 4 maps back to index 0, and id 1 maps
    // back to index 3 ("0层").
    private String[] mCgzItems = {">=3层", "2层", "1层", "0层"};
    private int[] mCgzItemIds = {4, 3, 2, 1};

    // -1 marks "no value" for the numeric fields below. The text watchers reset a field to -1 when
    // its box is empty or not an integer, and initData fills a box only when the value is above
    // -1.
    private int mDislplyTidy = -1;
    private String mShelfDecorate = "";
    private int mRow = -1;
    private int mColumn = -1;
    private int mHjtcsColumn = -1;
    private int mTpcsColumn = -1;
    // -1 means unset, 0 means no and 1 means yes. It is written by both the mImgDisplay toggle and
    // mDisplayRG, and it decides whether the tidiness picker is enabled and whether isAllComplete
    // needs a column count.
    private int mIsSelect = -1;

    // Read from the launching intent in initData. When true it disables the inputs, blocks the
    // plhjcs and cgz pickers, skips the completeness check on exit, and is passed on to the photo
    // and decoration screens.
    private boolean noEdit = false;

    private int hjzjwz;// 货架中间位置 1：是，2：否
    // 0 means not chosen; isAllComplete needs plhjcs, cgz and hjzjwz to be non-zero. Chosen values
    // come from mHjcsItemIds or mCgzItemIds.
    private int plhjcs;// 排列货架层数
    private int cgz;
    // 装潢数据
    private ArrayList<Integer> goodsShelfId = new ArrayList<Integer>();
    private ArrayList<String> goodsShelfName = new ArrayList<String>();
    private DecorateDialog dialog;
    private ArrayList<DecorateData> decorateDataList = new ArrayList<DecorateData>();
    // Decoration codes parsed from the saved mShelfDecorate string. They are used only to
    // pre-select entries and to count them for the label.
    private ArrayList<Integer> decNum = new ArrayList<Integer>();

    private int isAllNull = 2; // 装潢字段，1 时显示为 (0)
    // initData tags this with the shop id, photo type and visit type before it is passed to
    // MultiPhotoActivity.
    private PicSumInfo mPicSum = new PicSumInfo();
    private CrmApplication crmApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initData needs the views and the filled decorateDataList, and
        // initListener runs last so that restoring saved text and radio states does not fire the
        // listeners and re-save.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelf_display);

        crmApplication = (CrmApplication) getApplication();
        mSqLiteDatabase = crmApplication.getSQLDatabase();

        initTitleBar();
        initView();
        initGoodsShelfItemList();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {

        // Refreshes the photo count each time the user comes back, for example from
        // MultiPhotoActivity.
        super.onResume();
        showPhotoNum();
    }

    //---------------------------------------------以下是有关点击事件---------------------
    @SuppressLint({"NewApi"})
    private void initListener() {
        // The tidiness picker only opens when the view is enabled, which initData and the toggle
        // below allow only while mIsSelect is 1.
        mTvDisplayTidy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDisplayDialog();
            }
        });

        mTvShelfDecorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showShelfDialog();
            }
        });

        mImgDisplay.setOnClickListener(new View.OnClickListener() {

            @TargetApi(16)
            @Override
            public void onClick(View arg0) {
                // Any value other than 1, including the unset -1, takes the else branch and
                // becomes 1. Each branch restyles the tidiness view and saves at once.
                if (mIsSelect == 1) {
                    mIsSelect = 0;

                    mImgDisplay.setImageResource(R.drawable.imageview_multi_unsel);
                    mTvDisplayTidy.setEnabled(false);
                    mTvDisplayTidy.setBackground(getResources().getDrawable(R.drawable.corners_bg2));
                    mTvDisplayTidy.setTextColor(getResources().getColor(R.color.hint_text_color));
                    saveDataValue();
                } else {
                    mIsSelect = 1;
                    mImgDisplay.setImageResource(R.drawable.imageview_multi_sel);
                    mTvDisplayTidy.setEnabled(true);
                    mTvDisplayTidy.setBackground(getResources().getDrawable(R.drawable.corners_bg));
                    mTvDisplayTidy.setTextColor(getResources().getColor(R.color.text_color));
                    saveDataValue();
                }

            }
        });

        // 输入监听事件
        mEtRow.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke writes to the database. For example "12"
                // gives 12, while an empty box, non-digits or a value too large for int
                // (NumberFormatException) give -1.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        mRow = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        mRow = -1;
                    }
                } else {
                    mRow = -1;
                }

                saveDataValue();
            }
        });

        // 输入监听事件
        mEtColumn.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same parsing as the row box: empty or unparsable text stores -1, and the change
                // is saved right away.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        mColumn = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        mColumn = -1;
                    }
                } else {
                    mColumn = -1;
                }

                saveDataValue();
            }
        });

        mEtHjtcsColumn.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same parsing for the hjtcs count. -1 is saved when the box is empty or not an
                // integer.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        mHjtcsColumn = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        mHjtcsColumn = -1;
                    }
                } else {
                    mHjtcsColumn = -1;
                }

                saveDataValue();
            }
        });

        mEtTpcsColumn.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same parsing for the tpcs count. -1 is saved when the box is empty or not an
                // integer.
                if (!TextUtils.isEmpty(s)) {
                    try {
                        mTpcsColumn = Integer.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        mTpcsColumn = -1;
                    }
                } else {
                    mTpcsColumn = -1;
                }

                saveDataValue();
            }
        });

        mPicBtn.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // Opens MultiPhotoActivity with the photo tags in mPicSum, the shop id, noEdit,
                // and limits of 1 and 3. The count on this button is refreshed in onResume after
                // returning.
                Intent intent = new Intent();
                intent.putExtra("Title", "货架执行情况-拍照");
                intent.putExtra("picSum", mPicSum);
                intent.putExtra("isCreateID", true);
                intent.putExtra("minNum", 1);
                intent.putExtra("maxNum", 3);
                intent.putExtra("noEdit", noEdit);
                intent.putExtra("shopID", mShopId);
                intent.setClass(ShelfDisplayActivity.this, MultiPhotoActivity.class);
                ShelfDisplayActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.hjcs_layout).setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // The layout itself stays clickable in noEdit mode, so this return is what keeps
                // plhjcs read-only.
                if (noEdit) return;

                showHjcsDialog();

            }

        });

        findViewById(R.id.cgz_layout).setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {
                if (noEdit) return;

                showCgzDialog();
            }
        });

        mCenterlocRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two buttons, such as -1 after the check is cleared, leave
                // hjzjwz and the database unchanged.
                switch (checkedId) {
                    case R.id.centerloc_no_rb:
                        hjzjwz = 2;
                        saveDataValue();
                        break;
                    case R.id.centerloc_yes_rb:
                        hjzjwz = 1;
                        saveDataValue();
                        break;
                }

            }
        });
        mDisplayRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Updates mIsSelect but not the mImgDisplay image or the tidiness enabling, which
                // only the toggle click and initData restyle.
                switch (checkedId) {
                    case R.id.display_no_rb:
                        mIsSelect = 0;
                        saveDataValue();
                        break;
                    case R.id.display_yes_rb:
                        mIsSelect = 1;
                        saveDataValue();
                        break;
                }

            }
        });
    }

    //---------------------------------------------以下是有关初始化数据---------------------
    @SuppressLint({"NewApi"})
    @TargetApi(16)
    private void initData() {
        // The shop id and visit start time together key every ShelfDisplayDb read and write in
        // this activity.
        mShopId = crmApplication.getVisitInfo().getShopId();
        mVisitTime = crmApplication.getVisitInfo().getStartTime();

        noEdit = getIntent().getBooleanExtra("noEdit", false);
        if (noEdit) {
            mImgDisplay.setEnabled(false);
            mTvDisplayTidy.setEnabled(false);
            mEtRow.setEnabled(false);
            mEtColumn.setEnabled(false);

            mEtHjtcsColumn.setEnabled(false);
            mEtTpcsColumn.setEnabled(false);
            // The radio buttons are made unclickable instead of disabled, so they still show their
            // restored checked state normally.
            displayYesRB.setClickable(false);
            displayNoRb.setClickable(false);
            centerlocYesRB.setClickable(false);
            centerlocNoRb.setClickable(false);
        }

        // Null when nothing has been saved for this shop and visit; the fields then keep their
        // defaults (-1, 0, "" and isAllNull 2).
        ContentValues contentValues = ShelfDisplayDb.getShelfDisplay(mSqLiteDatabase, mShopId, mVisitTime);
        if (contentValues != null) {
            // getAsInteger returns an Integer that is unboxed into int here. Each of these keys
            // must hold a non-null number, because unboxing null throws NullPointerException.
            mIsSelect = contentValues.getAsInteger("displayIsSelect");
            mDislplyTidy = contentValues.getAsInteger("displayTidy");
            mRow = contentValues.getAsInteger("displayRow");
            mColumn = contentValues.getAsInteger("displayColumn");
            mHjtcsColumn = contentValues.getAsInteger("hjtcs");
            mTpcsColumn = contentValues.getAsInteger("tpcs");
            mShelfDecorate = contentValues.getAsString("decorate");
            isAllNull = contentValues.getAsInteger("isallnull");

            hjzjwz = contentValues.getAsInteger("hjzjwz");
            plhjcs = contentValues.getAsInteger("plhjcs");
            cgz = contentValues.getAsInteger("cgz");

            // A saved string such as "3;7" becomes [3, 7]. An empty string means no decoration was
            // chosen.
            if (!mShelfDecorate.equals("")) {
                decNum = getStringToIntArray(mShelfDecorate);
            } else {
                decNum = new ArrayList<Integer>();
            }

            String decorate = "";
            // Marks each decoration entry whose code was saved as selected, so DecorateDialog
            // opens with those entries ticked. Codes with no matching entry are skipped.
            for (int i = 0; i < decNum.size(); i++) {
                for (int j = 0; j < decorateDataList.size(); j++) {
                    if (decorateDataList.get(j).getDecorationNum() == decNum.get(i)) {
                        decorateDataList.get(j).setSelect(true);
                        decorate += decorateDataList.get(j).getDecorate() + " ";
                    }
                }
            }

            // Rebuilds the decoration label. isAllNull 1 shows "(0)", two saved codes show "(2)",
            // and no codes leave the text empty, which makes isAllComplete fail.
            if (isAllNull == 1) {
                mTvShelfDecorate.setText("(0)");
            } else {
                if (decNum.size() == 0) {
                    mTvShelfDecorate.setText("");
                } else {
                    mTvShelfDecorate.setText(
                            "(" + decNum.size() + ")"
                    );
                }

            }

            // 每一个对应的文本赋值
            if (mColumn > -1) {
                mEtColumn.setText(mColumn + "");
            } else {
                mEtColumn.setText("");
            }

            if (mHjtcsColumn > -1) {
                mEtHjtcsColumn.setText(mHjtcsColumn + "");
            } else {
                mEtHjtcsColumn.setText("");
            }

            if (mTpcsColumn > -1) {
                mEtTpcsColumn.setText(mTpcsColumn + "");
            } else {
                mEtTpcsColumn.setText("");
            }

            if (mRow > -1) {
                mEtRow.setText(mRow + "");
            } else {
                mEtRow.setText("");
            }

            // A saved 2 shows mDisplayItems[1]. Values of 0 or less clear the text.
            if (mDislplyTidy > 0) {
                mTvDisplayTidy.setText(mDisplayItems[mDislplyTidy - 1]);
            } else {
                mTvDisplayTidy.setText("");
            }

            // Same styling as the toggle click. The tidiness picker is enabled and drawn active
            // only when mIsSelect is 1, and both unset and 0 grey it out.
            if (mIsSelect > -1) {
                if (mIsSelect == 1) {
                    mImgDisplay.setImageResource(R.drawable.imageview_multi_sel);
                    mTvDisplayTidy.setEnabled(true);
                    mTvDisplayTidy.setBackground(getResources().getDrawable(R.drawable.corners_bg));
                    mTvDisplayTidy.setTextColor(getResources().getColor(R.color.text_color));
                } else {
                    mImgDisplay.setImageResource(R.drawable.imageview_multi_unsel);
                    mTvDisplayTidy.setEnabled(false);
                    mTvDisplayTidy.setBackground(getResources().getDrawable(R.drawable.corners_bg2));
                    mTvDisplayTidy.setTextColor(getResources().getColor(R.color.hint_text_color));
                }
            } else {
                mImgDisplay.setImageResource(R.drawable.imageview_multi_unsel);
                mTvDisplayTidy.setEnabled(false);
                mTvDisplayTidy.setBackground(getResources().getDrawable(R.drawable.corners_bg2));
                mTvDisplayTidy.setTextColor(getResources().getColor(R.color.hint_text_color));
            }

        }

        // Takes only the database, with no shop or visit key. The URLs are added before the first
        // layout, so the grid adapter set in initView sees them without a notify call.
        List<ContentValues> imageUrlList = ShelfDisplayDb.getDisplayImageList(mSqLiteDatabase);
        if (imageUrlList != null && imageUrlList.size() > 0) {
            for (ContentValues imageUrlContentValues : imageUrlList) {
                String imageUrlString = imageUrlContentValues.getAsString("url");
                mImageList.add(imageUrlString);
            }
        }

        // Tags the photos with this shop, the inner shelf photo type and the current visit type,
        // for MultiPhotoActivity to use.
        mPicSum.setEventFlag(mShopId);
        mPicSum.setPicType(PhotoType.GLJ_INNER_ZHJPZ.ordinal());
        mPicSum.setVisitType(Global.G.getVisitType().ordinal());

        /*回显陈列、中间位置选择 */
        if (mIsSelect == 0) {
            displayYesRB.setChecked(false);
            displayNoRb.setChecked(true);
        } else if (mIsSelect == 1) {
            displayYesRB.setChecked(true);
            displayNoRb.setChecked(false);
        } else {
            displayYesRB.setChecked(false);
            displayNoRb.setChecked(false);
        }

        // Restores hjzjwz the same way. 0, meaning never saved, leaves both center-location
        // buttons unchecked.
        if (hjzjwz == 1) {
            centerlocYesRB.setChecked(true);
            centerlocNoRb.setChecked(false);
        } else if (hjzjwz == 2) {
            centerlocYesRB.setChecked(false);
            centerlocNoRb.setChecked(true);
        } else {
            centerlocYesRB.setChecked(false);
            centerlocNoRb.setChecked(false);
        }

        // Maps the stored id back to its label. plhjcs 3 gives index 0 and 1 gives index 2, so
        // only ids 1 to 3 fit the array.
        if (plhjcs > 0) {
            tvHjcs.setText(mHjcsItems[mHjcsItems.length - plhjcs]);
        }

        // Only cgz ids 1 to 4 fit. For example 4 gives index 0 (">=3层") and 1 gives index 3.
        if (cgz > 0) {
            tvCgz.setText(mCgzItems[mCgzItems.length - cgz]);
        }
    }

    // 对装潢的数据列表进行初始化
    public void initGoodsShelfItemList() {
        // Fills the two parallel lists with the "InnerDecorateType" codes and names. Each entry
        // then becomes a DecorateData that starts unselected and takes its code from the same
        // index.
        Auxinfo.getUserCode(mSqLiteDatabase, goodsShelfId, goodsShelfName, "InnerDecorateType");
        decorateDataList.clear();
        for (int i = 0; i < goodsShelfName.size(); i++) {
            DecorateData itemData = new DecorateData();
            itemData.setDecorate(goodsShelfName.get(i));
            itemData.setDecorationNum(goodsShelfId.get(i));
            itemData.setSelect(false);
            decorateDataList.add(itemData);
        }
    }

    //---------------------------------------------以下是有关布局加载---------------------
    private void initView() {
        mImgDisplay = (ImageView) findViewById(R.id.img_display);
        mTvDisplayTidy = (TextView) findViewById(R.id.tv_display_tidy);
        mTvShelfDecorate = (TextView) findViewById(R.id.tv_shelf_decorate);

        mEtRow = (EditText) findViewById(R.id.et_row);
        mEtColumn = (EditText) findViewById(R.id.et_column);
        mEtHjtcsColumn = (EditText) findViewById(R.id.et_hjtcs_column);
        mEtTpcsColumn = (EditText) findViewById(R.id.et_tpcs_column);

        // The adapter is set once here and reads mImageList directly, so later additions to that
        // list show up whenever the grid redraws.
        mGvDisplay = (CommonGridView) findViewById(R.id.gv_display);
        mImageAdapter = new ImageAdapter();
        mGvDisplay.setAdapter(mImageAdapter);

        mPicBtn = (Button) findViewById(R.id.pic_btn);

        tvHjcs = (TextView) findViewById(R.id.tv_hjcs);
        tvCgz = (TextView) findViewById(R.id.tv_cgz);

        mCenterlocRG = (RadioGroup) findViewById(R.id.centerloc_radiogroup);
        centerlocYesRB = (RadioButton) findViewById(R.id.centerloc_yes_rb);
        centerlocNoRb = (RadioButton) findViewById(R.id.centerloc_no_rb);

        mDisplayRG = (RadioGroup) findViewById(R.id.display_radiogroup);
        displayYesRB = (RadioButton) findViewById(R.id.display_yes_rb);
        displayNoRb = (RadioButton) findViewById(R.id.display_no_rb);
    }

    //---------------------------------------------以下是有关标题栏---------------------
    private void initTitleBar() {
        TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
        titleTextView.setText("货架执行情况");

        mBtnFinish = (Button) findViewById(R.id.common_btn_right);
        // The right title button is hidden, so leaving is the only exit. The back button here
        // applies the same completeness rule as the hardware back key.
        mBtnFinish.setVisibility(View.GONE);

        Button backBtn = (Button) findViewById(R.id.common_btn_left);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setWidth(Global.G.getTwoWidth());
        backBtn.setOnClickListener(new ZenvotecOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // noEdit screens always close. Otherwise finish runs only when every field and at
                // least one photo are present, and a toast is shown instead.
                if (noEdit || isAllComplete()) {
                    finish();
                } else {
                    Toast.makeText(ShelfDisplayActivity.this, "请确保数据全部填写", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //---------------------------------------------以下是有关生命周期---------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //取消对话框
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    //---------------------------------------------以下是有关图片下载---------------------
    private void queryImageUrl(String str) {
        showProgressDialog();
    }

    /**
     * 加载网络图片
     *
     * @param url
     * @param imageView
     */
    private void loadImage(String url, ImageView imageView) {
        // showProgressDialog creates the dialog only when none exists, while a new download task
        // starts on every call.
        showProgressDialog();
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask();
        imageDownloadTask.execute(url, imageView);
    }

    // params[0] must be the URL String and params[1] the target ImageView. The download runs off
    // the main thread, and onPostExecute applies the bitmap on it.
    private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
        private ImageView imageView = null;

        private String url = "";

        @Override
        protected Bitmap doInBackground(Object... params) {
            url = (String) params[0];
            imageView = (ImageView) params[1];
            return getHttpBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            cancelProgreeDialog();
            // A failed download returns null and leaves the ImageView unchanged, but the progress
            // dialog is still dismissed.
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }
    }

    // Plain GET with 6-second connect and read timeouts. A non-200 response or any exception
    // returns null, and the stack trace is printed. It blocks, so callers run it on a background
    // thread such as ImageDownloadTask.
    public Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void showProgressDialog() {
        // Creates the dialog only while the field is null. cancelProgreeDialog dismisses it
        // without clearing the field, so later calls here find it set and create nothing.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(ShelfDisplayActivity.this, "请等待", "正在获取...");
            // The back key can close the wait dialog; the download task keeps running either way.
            mProgressDialog.setCancelable(true);//可返回关闭
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mProgressDialog != null) {

                    }
                }
            });
        }
    }

    private void cancelProgreeDialog() {
        // Dismisses only and keeps the reference, unlike onDestroy, which also clears it.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    //---------------------------------------------以下是有关请求---------------------
    private void queryFreezeShopReason() {
    }

    //---------------------------------------------以下是有关接口---------------------
    private class QueryFreezeInformer implements Informer {
        @Override
        public void informer(int flag, AppType appType) throws IOException {
        }

    }

    private class GetPhotoUrlInformer implements Informer {

        @Override
        public void informer(int flag, AppType appType) throws IOException {
            // A flag other than 1, or a null appType, opens a warning dialog. Any other result
            // does nothing.
            if (flag != 1 || appType == null) {
                new ShowWarningDialog().openAlertWin(ShelfDisplayActivity.this, "中心未响应查询URL协议", false);
            }
        }
    }

    //---------------------------------------------以下是有关适配器---------------------
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and wires the click listener only for new views. Recycled views reuse the
            // ViewHolder stored in their tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(ShelfDisplayActivity.this).inflate(R.layout.shop_display_list_item2, parent, false);
                holder = new ViewHolder();
                holder.ivDisplay = (ImageView) convertView.findViewById(R.id.iv_display);
                holder.ivDisplay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.setClass(ShelfDisplayActivity.this, ShowPhotoViewActivity.class);
                        intent.putExtra("url", (String) getItem(position));
                        startActivity(intent);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String imageUrlStr = (String) getItem(position);
            loadImage(imageUrlStr, holder.ivDisplay);

            return convertView;
        }

        private class ViewHolder {
            ImageView ivDisplay;
        }
    }

    //---------------------------------------------以下是有关对话框---------------------
    // 显示陈列整齐度选择对话框
    private void showDisplayDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("请选择");
        builder.setAdapter(new SpinnerAdapter(mDisplayItems), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based row, so tapping the second row stores mDislplyTidy 2 and
                // saves.
                dialog.dismiss();
                mTvDisplayTidy.setText(mDisplayItems[which]);
                mDislplyTidy = which + 1;
                saveDataValue();
            }
        });
        builder.create().show();

    }

    private void showHjcsDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("请选择");
        builder.setAdapter(new SpinnerAdapter(mHjcsItems), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                tvHjcs.setText(mHjcsItems[which]);
                // Stores the id, not the row. Row 0 (">=7层") stores 3, and initData reverses that
                // mapping on reload.
                plhjcs = mHjcsItemIds[which];
                saveDataValue();
            }
        });

        builder.create().show();
    }

    private void showCgzDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("请选择");
        builder.setAdapter(new SpinnerAdapter(mCgzItems), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                tvCgz.setText(mCgzItems[which]);
                // Row 0 (">=3层") stores cgz 4 and row 3 stores 1. The new value is saved at once.
                cgz = mCgzItemIds[which];
                saveDataValue();
            }
        });

        builder.create().show();
    }

    // Single-text row adapter for the picker dialogs. A null or empty array keeps the empty
    // default, giving zero rows. getItem returns null, so click handlers index their own arrays
    // with which.
    private class SpinnerAdapter extends BaseAdapter {

        private String[] mNameArray = new String[0];

        SpinnerAdapter(String[] strings) {
            if (strings == null || strings.length < 1) {
                return;
            }

            mNameArray = strings;
        }

        @Override
        public int getCount() {
            return mNameArray.length;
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
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShelfDisplayActivity.this).inflate(R.layout.mysimple_spinner_dropdown_item, parent, false);
                holder.tv1 = (TextView) convertView.findViewById(R.id.text_1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows past the array end show empty text instead of throwing.
            if (position < mNameArray.length) {
                holder.tv1.setText(mNameArray[position]);
            } else {
                holder.tv1.setText("");
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView tv1;
        }
    }

    // 将分号分隔的装潢编号字符串转换为整数列表
    private ArrayList<Integer> getStringToIntArray(String goodsShelfDecorateStringNum) {
        List<String> strings = new ArrayList<>();
        ArrayList<Integer> integers = new ArrayList<>();
        if (goodsShelfDecorateStringNum.indexOf(";") >= 0) {
            strings = Arrays.asList(goodsShelfDecorateStringNum.split(";"));
        } else {
            strings.add(goodsShelfDecorateStringNum);
        }

        for (int i = 0; i < strings.size(); i++) {
            integers.add(GpsUtils.strToInt(strings.get(i)));
        }
        return integers;
    }

    // 对货架装潢对话框进行初始化
    private void showShelfDialog() {
        // Builds an anonymous click listener and calls it at once with mTvShelfDecorate. Each call
        // creates a new DecorateDialog over the shared decorateDataList, with isAllNull and noEdit
        // passed in.
        new View.OnClickListener() {
            public void onClick(View v) {
                dialog = new DecorateDialog(ShelfDisplayActivity.this, decorateDataList, isAllNull,
                        noEdit, new DecorateDialog.SaveDataLister() {
                    @Override
                    public void saveData(ArrayList<DecorateData> decorateDateList, int isAllNull1) {
                        // The callback rebuilds mShelfDecorate from the selected entries in list
                        // order. Selected codes 3 and 7 give "3;7" and the label "(2)", and
                        // isAllNull 1 overrides the label with "(0)".
                        isAllNull = isAllNull1;
                        String decoreteNameString = "";
                        mShelfDecorate = "";
                        int num = 0;
                        for (int i = 0; i < decorateDateList.size(); i++) {
                            if (decorateDateList.get(i).getSelect()) {
                                decoreteNameString += decorateDateList.get(i).getDecorate() + " ";
                                if (num == 0) {
                                    mShelfDecorate = decorateDateList.get(i).getDecorationNum() + "";
                                } else {
                                    mShelfDecorate += ";" + decorateDateList.get(i).getDecorationNum();
                                }
                                num++;
                            }
                        }

                        if (isAllNull == 1) {
                            mTvShelfDecorate.setText("(0)");
                        } else {
                            if (num == 0) {
                                mTvShelfDecorate.setText("");
                            } else {
                                mTvShelfDecorate.setText(
                                        "(" + num + ")");
                            }
                        }

                        // Saves the new decoration codes and isAllNull together with every other
                        // field.
                        saveDataValue();
                    }
                });
                dialog.show();
                // Sizes the dialog to 65% of screen height and 80% of width. A 1080x1920 screen
                // gives 1248 by 864 pixels, applied after show.
                Display display = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                int h = (int) (display.getHeight() * 0.65);
                int w = (int) (display.getWidth() * 0.8);
                lp.height = h;
                lp.width = w;
                dialog.getWindow().setAttributes(lp);
            }
        }.onClick(mTvShelfDecorate);

    }

    //---------------------------------------------以下是有关返回键的重写---------------------
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the key-up event. Returning true consumes it, so the default back handling
        // never runs and the activity stays open until the data is complete.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (noEdit || isAllComplete()) {
                return super.dispatchKeyEvent(event);
            } else {
                Toast.makeText(ShelfDisplayActivity.this, "请确保数据全部填写", Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    //---------------------------------------------以下是有关数据---------------------
    private boolean isAllComplete() {
        // The tidiness and decoration texts are read from the views, so a decoration label of
        // "(0)" counts as filled and only an empty label fails.
        String displayString = mTvDisplayTidy.getText().toString();
        String columnString = mEtColumn.getText().toString();
        String rowString = mEtRow.getText().toString();
        String shelfDecorateString = mTvShelfDecorate.getText().toString();
        String hjtcsString = mEtHjtcsColumn.getText().toString();
        String tpcsString = mEtTpcsColumn.getText().toString();


        boolean isComplete;
        // The column count is required only when mIsSelect is 1. Otherwise, including when a
        // column is given, the row, decoration, hjtcs, tpcs, hjzjwz, plhjcs and cgz must all be
        // set.
        if (mIsSelect == 1 && TextUtils.isEmpty(columnString)) {
            isComplete = false;
        } else {
            isComplete = !TextUtils.isEmpty(rowString)
                    && !TextUtils.isEmpty(shelfDecorateString)
                    && !TextUtils.isEmpty(hjtcsString)
                    && !TextUtils.isEmpty(tpcsString)
                    && hjzjwz != 0 && plhjcs != 0 && cgz != 0;
        }

        // Without at least one stored photo for this shop and visit, the check fails whatever the
        // fields hold.
        int zzpzphoto = ShelfDisplayDb.getZHJCLPhotoNum(mSqLiteDatabase, mShopId, mVisitTime);
        if (zzpzphoto == 0) return false;

        return isComplete;
    }

    private void showPhotoNum() {
        // Shows the stored photo count on the button, for example "拍照(2)" for two photos, and
        // plain "拍照" when there are none.
        int zzj = ShelfDisplayDb.getZHJCLPhotoNum(mSqLiteDatabase, mShopId, mVisitTime);
        String text = zzj > 0 ? ("拍照(" + zzj + ")") : "拍照";
        mPicBtn.setText(text);
    }

    // 保存货架陈列数据
    private void saveDataValue() {
        // Writes the full current state every time, with -1 and 0 standing for unset values. It is
        // called after every single change, so the stored row follows the screen as it is edited.
        ShelfDisplayDb.saveShelfDisplayData(
                mSqLiteDatabase, mShopId, mVisitTime, mIsSelect, mDislplyTidy, mRow, mColumn,
                mHjtcsColumn, mTpcsColumn, mShelfDecorate, isAllNull,
                hjzjwz, plhjcs, cgz);

    }
}
