/*
 * Shows and edits, for one shop visit, a grid of shelf execution data where each SKU is one column
 * and each of 16 rows is a field: the SKU name, a typed display count, and 14 shelf levels marked
 * or unmarked. onResume reads the execute id from the parent activity, loads the SKU ids and names
 * for that id, rebuilds the title and cell lists, and hands them to the table view. Each cell edit
 * is written straight to the glj_work_inner_shelfexectue table, keyed by shop, execute id, SKU and
 * visit start time, and the same key is used to read rows back. A photo button opens the
 * multi-photo screen for this execute id and shows the stored photo count.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.zenvotec.crm.views.ComModifyTextView;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.MyScrollView;
import com.zenvotec.crm.views.NewFitVerticalTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class GLJInnerTPShelfExecuteActivity extends Activity {
    /**
     * Drawable resource ids turned into strings; index 0 is the value held by a marked shelf-level
     * cell, and the click handler compares cell content against it to toggle.
     */
    private final String[] mImageItems = new String[]{
            Integer.toString(R.drawable.aready_pic),
            Integer.toString(R.drawable.already_cancel_pic)
    };
    private Button mBtnPhoto;
    private NewFitVerticalTableView mVerticalTableView;                            					//表格视图
    /**
     * Position of the last clicked cell: the column index picks the SKU list in mDatas and the row
     * index picks the field within it; the dialog's confirm callback reads these fields when it
     * fires.
     */
    private int mCurColumnIndex;                         
    private int mCurRowIndex;                                
    private int mLastRow = -1;                           
    private int mLastColumn = -1;   
    private int mColWidth;              
	/**
	 * Taken from the intent; when true, cell clicks do nothing, and the flag is also passed on to
	 * the photo screen.
	 */
	private boolean   noEdit = false;
	private int         mShopId;
	/**
	 * Read from the parent activity on each resume; it picks which SKU list is loaded and is part
	 * of the database key and the photo object id.
	 */
	private int         mExecuteId;
	private String      mVisitTime = "";                                 //拜访时间
	private CrmApplication crmApplication;
    private SQLiteDatabase mSQLiteDatabase;
    private ArrayList<String> mSKUNameList = new ArrayList<String>();           //sku 名字
    /**
     * Parallel to mSKUNameList: index i in both is the SKU of table column i and of mDatas.get(i).
     */
    private ArrayList<Integer> mSKUIdList = new ArrayList<Integer>();
    /**
     * One list per SKU, each holding 16 cells in the title's row order; each cell is a
     * ContentValues with value and type keys, where type 1 means the value is the marker image.
     */
    private ArrayList<ArrayList<ContentValues>> mDatas = new ArrayList<ArrayList<ContentValues>>();        
    /**
     * Holds a single list of 16 header cells, one per row.
     */
    private ArrayList<ArrayList<ContentValues>> mTitle = new ArrayList<ArrayList<ContentValues>>();        
    /**
     * Cast from getParent in initData, so the cast fails if this screen is hosted by any other
     * parent type.
     */
    private GLJInnerShelfExecuteActivity mActivityGroup;
    /**
     * Visit type, event flag (the shop id) and photo type are fixed in initData; object id and
     * other id are set to the execute id and 1 before each photo count or capture.
     */
    private PicSumInfo mPicSum = new PicSumInfo();

    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.glj_inner_shelfexecute_tp_activity);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        initData();
        initTitleBar();
    }
    
    private void initData(){
        mShopId = getIntent().getIntExtra("ShopId", 0);
        noEdit = getIntent().getBooleanExtra("noEdit", false);
        mVisitTime = crmApplication.getVisitInfo().getStartTime();
        
        mPicSum.setVisitType(Global.G.getVisitType().ordinal());
        mPicSum.setEventFlag(mShopId);
        mPicSum.setPicType(PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal());
        
        mVerticalTableView = (NewFitVerticalTableView) findViewById(R.id.tableview);
        
        mActivityGroup = (GLJInnerShelfExecuteActivity)getParent();
    }
    
    private void initTitleBar(){
    	CommonTitleView titleView = (CommonTitleView)findViewById(R.id.title);
        titleView.setVisibility(View.GONE);
        CommonBottomBtnView mBtmBtnView = (CommonBottomBtnView)findViewById(R.id.bottom_btn);
        mBtmBtnView.setVisibility(View.VISIBLE);
    	Button btnBack = (Button)findViewById(R.id.bottom_btn1);
        btnBack.setVisibility(View.GONE);
    	
        mBtnPhoto = (Button)findViewById(R.id.bottom_btn4);
        mBtnPhoto.setVisibility(View.VISIBLE);
        mBtnPhoto.setText("拍照");
        mBtnPhoto.setOnClickListener(new ZenvotecOnClickListener(){
            @Override
            public void onNewClick(View v){
            	//进入拍照页面
                mPicSum.setObjId(mExecuteId);
                mPicSum.setOtherId(1);
                Intent cameraIntent = new Intent();
                cameraIntent.putExtra("Title", "货架执行情况拍照");
                cameraIntent.putExtra("picSum", mPicSum);
                cameraIntent.putExtra("isCreateID", true);
                cameraIntent.putExtra("maxNum", 10);
                cameraIntent.putExtra("noEdit", noEdit);
                cameraIntent.putExtra("shopID", mShopId);
                cameraIntent.setClass(GLJInnerTPShelfExecuteActivity.this, MultiPhotoActivity.class);
                startActivity(cameraIntent);
            }
        });
    }

    private void fillTableData(){
    	initTableTitle();
    	initTableData();
        // Title column width is a tenth of the window height, e.g. 80 pixels for a height of 800.
        mColWidth = Global.G.getWinHeight() / 10;
        mVerticalTableView.setTitleColumnWidth(mColWidth);
        mVerticalTableView.setOnClickListener(itemListener);
        mVerticalTableView.setTitle(mTitle, true, null);
        mVerticalTableView.addCellViews(mDatas);
    }
    
    /**
     * Every caller passes 1 for both row and column numbers and 0 for color, so only the value and
     * type differ between cells.
     */
    private ContentValues setCellData(int rowNum, int columnNum, int color, String content, int type){
    	ContentValues cv = new ContentValues();
    	cv.put("rowNum", rowNum);
        cv.put("colNum", columnNum);
        cv.put("color", color);
        cv.put("value", content);
        cv.put("type", type);
        return cv;
    }

    private void initTableTitle(){
    	ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
    	// Cleared first because fillTableData runs on every resume and would otherwise add a
    	// second header list.
    	mTitle.clear();
    	rowDatas.add(setCellData(1, 1, 0, "  ", 0));
    	rowDatas.add(setCellData(1, 1, 0, "陈列面数", 0));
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
    
    private void initTableData(){
    	mDatas.clear();
        // With no SKUs the table gets only the header and no data columns.
        if((mSKUIdList == null) || (mSKUIdList.size() == 0)){
            return ;
        }	
        for(int i = 0; i < mSKUIdList.size(); i++){
        	int skuId = mSKUIdList.get(i);
        	// One stored form per SKU, looked up by the same shop, execute id, SKU and visit time
        	// that saveData writes under.
        	FormInnerShelfExecute form = InnerVisitUtil.getInnerShelfExecuteData(mSQLiteDatabase, mShopId, 
            		mExecuteId, skuId, mVisitTime);
        	ArrayList<ContentValues> rowDatas = new ArrayList<ContentValues>();
        	rowDatas.add(setCellData(1, 1, 0, mSKUNameList.get(i), 0));
        	rowDatas.add(setCellData(1, 1, 0, form.getDisplayNum(), 0));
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
    
    /**
     * Status 1 becomes the marker image cell of type 1; any other value, such as 0, becomes an
     * empty text cell of type 0.
     */
    private ContentValues getCVByStatus(int status){
    	ContentValues cv = new ContentValues();
    	if (status == 1)
    		cv = setCellData(1, 1, 0, mImageItems[0], 1);
    	else
    		cv = setCellData(1, 1, 0, "", 0);
    	return cv;
    }
    
    private void setBackground(){
        TextView curTxt = mVerticalTableView.getTextView(mCurColumnIndex, mCurRowIndex);
        if(null != curTxt){
            if((mCurColumnIndex == mLastColumn) && (mCurRowIndex == mLastRow) && (mCurRowIndex == 1)){
                int isSelectId = mDatas.get(mCurColumnIndex).get(mCurRowIndex).getAsInteger("isselected");
            	if( 0 == isSelectId){
                    // 标记当前文本为选中
                    mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("isselected", 1);
                    curTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_cell_bg_red));
                }
                else{
                    // 标记当前文本为未选中
                    mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("isselected", 0);
                    curTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_cell_bg));
                }
            }
            else{
                if((mLastColumn > -1) && (mLastRow == 1)){
                    mDatas.get(mLastColumn).get(mLastRow).put("isselected", 0);
                    TextView lastTxt = mVerticalTableView.getTextView(mLastColumn, mLastRow);
                    if(null != lastTxt){
                    	lastTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_cell_bg));
                    }
                }
                if(mCurRowIndex == 1){
                    mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("isselected", 1);
                    curTxt.setBackgroundDrawable(getResources().getDrawable(R.color.red));
                }
                mLastColumn = mCurColumnIndex;
                mLastRow = mCurRowIndex;
            }
        }
    }
    
    // 表格单元格点击事件
    private ZenvotecOnClickListener itemListener = new ZenvotecOnClickListener(){
        @Override
        public void onNewClick(View v){
        	// Read-only mode ignores every click.
        	if (!noEdit) {
                int[] pos = NewFitVerticalTableView.getCellPos(v);
        		mCurColumnIndex = pos[0];
                mCurRowIndex = pos[1];
                // mDatas is indexed by column first, so this is the clicked SKU's cell list.
                ArrayList<ContentValues> contentCV = mDatas.get(mCurColumnIndex);
                String content = contentCV.get(mCurRowIndex).getAsString("value");
                String title = mTitle.get(0).get(mCurRowIndex).getAsString("value");
                // Row 0 holds the SKU name and is not editable.
                if (mCurRowIndex == 0) {
                	return;
                } else if (mCurRowIndex == 1) {
                	// 输入陈列面数
                	ComModifyTextView modifyView = new ComModifyTextView(
        					GLJInnerTPShelfExecuteActivity.this,
        					new ComModifyTextView.ConfirmListener() {
        						@Override
        						public boolean onConfirm(String text) {
        							// The cell and TextView change even for empty text, but
        							// saveData skips empty text, so clearing the count changes
        							// only the screen and not the database.
        							mDatas.get(mCurColumnIndex).get(mCurRowIndex).put("value", text);
	                				saveData(mCurColumnIndex, mCurRowIndex, text);
	                				TextView txt = mVerticalTableView.getTextView(mCurColumnIndex, mCurRowIndex);
	                		        if (null != txt) {
	                		            txt.setText(text == null ? "" : text);
	                		        }
        							return true;
        						}
        					}, null, title, content,
        					6, InputType.TYPE_CLASS_NUMBER);
					modifyView.show();
                } else {
                	// Empty becomes the marker and stores 1; the marker becomes empty and stores
                	// 0; other content leaves both unchanged. Example: clicking an empty cell in
                	// row 5 of column 2 writes first=1 for the third SKU.
                	if (content.equals("")) {
                		mDatas.get(mCurColumnIndex).set(mCurRowIndex, 
                				setCellData(1, 1, 0, mImageItems[0], 1));
                		saveData(mCurColumnIndex, mCurRowIndex, String.valueOf(1));
                	} else if (content.equals(mImageItems[0])) {
                		mDatas.get(mCurColumnIndex).set(mCurRowIndex, 
                				setCellData(1, 1, 0, "", 0));
                		saveData(mCurColumnIndex, mCurRowIndex, String.valueOf(0));
                	}
            		// The whole grid is redrawn from mDatas because the cell object was replaced,
            		// not edited in place.
            		mVerticalTableView.refreshCellViews(mDatas);
                }
        	}
        }
    };

    
    /**
     * Writes one field for one SKU: column picks the SKU id and name, and rows 1 to 15 pick the
     * database column in the title's order; empty data writes nothing.
     */
    private void saveData(int column, int row, String data){
    	if (!TextUtils.isEmpty(data)) {
    		int skuId = mSKUIdList.get(column);
        	String selection = "shopid=? and executeid=? and skuid=? and visittime=?";
            String[] selectionArg = new String[] {
            		String.valueOf(mShopId),
            		String.valueOf(mExecuteId),
            		String.valueOf(skuId),
            		mVisitTime
            };
            ContentValues cv = new ContentValues();
            if (TextUtils.isEmpty(data)) {
            	data = "";
            }
            if (row == 1) {
    	        cv.put("displaynum", data);
            } else if (row == 2) {
            	cv.put("upthird", data);
            } else if (row == 3) {
            	cv.put("upsecond", data);
            } else if (row == 4) {
            	cv.put("upfirst", data);
            } else if (row == 5) {
            	cv.put("first", data);
            } else if (row == 6) {
            	cv.put("second", data);
            } else if (row == 7) {
            	cv.put("third", data);
            } else if (row == 8) {
            	cv.put("downfirst", data);
            } else if (row == 9) {
            	cv.put("downsecond", data);
            } else if (row == 10) {
            	cv.put("downthird", data);
            } else if (row == 11) {
            	cv.put("downfourth", data);
            } else if (row == 12) {
            	cv.put("downfifth", data);
            } else if (row == 13) {
            	cv.put("downsixth", data);
            } else if (row == 14) {
            	cv.put("downseventh", data);
            } else if (row == 15) {
            	cv.put("downeigth", data);
            }
            
            // An existing row for this shop, execute id, SKU and visit time is updated with only
            // the changed field; otherwise a new row is inserted carrying those key values and the
            // SKU name, so a SKU's first edit creates its row.
            if (BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase, "glj_work_inner_shelfexectue", selection, 
            		selectionArg))
            {
            	Database.update(mSQLiteDatabase, "glj_work_inner_shelfexectue", cv, selection, selectionArg);
            }else {
            	cv.put("skuname", mSKUNameList.get(column));
            	cv.put("shopid", mShopId);
            	cv.put("executeid", mExecuteId);
            	cv.put("skuid", skuId);
            	cv.put("visittime", mVisitTime);
            	Database.insert(mSQLiteDatabase, "glj_work_inner_shelfexectue", cv);
            }
		} 
    }
    
    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }  
  
    @Override
    protected void onSaveInstanceState(Bundle outState){  
        super.onSaveInstanceState(outState);  
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Read on every resume so the table follows the parent's current execute id; id 1 loads
        // the ShelfExecuteTPItem SKU list and any other id the ShelfExecuteTBItem list.
        mExecuteId = mActivityGroup.getExecuteId();
        if(mExecuteId == 1){
            Auxinfo.getUserCode(mSQLiteDatabase, mSKUIdList, mSKUNameList, "ShelfExecuteTPItem");
        } else {
            Auxinfo.getUserCode(mSQLiteDatabase, mSKUIdList, mSKUNameList, "ShelfExecuteTBItem");
        }
        // Runs after the SKU lists are loaded because initTableData iterates them.
        fillTableData();
        MyScrollView verticalTitleSV = mVerticalTableView.getVerticalTitleSV();
        MyScrollView horizontalTitelSV = mVerticalTableView.getHorizontalTitleSV();
        verticalTitleSV.setScrollView(horizontalTitelSV);
        horizontalTitelSV.setScrollView(verticalTitleSV);
        mPicSum.setObjId(mExecuteId);
        mPicSum.setOtherId(1);
        // Recounted on resume so returning from the photo screen shows the new total, e.g. 拍照（3）
        // for three photos.
        int photoNum = PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSum);
        if (photoNum > 0) {
        	mBtnPhoto.setText("拍照（" + photoNum + "）");
        } else {
        	mBtnPhoto.setText("拍照");
        }
    }
}
