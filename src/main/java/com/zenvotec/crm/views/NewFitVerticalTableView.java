/*
 * Builds a table whose left part is a fixed title column and whose right part is a horizontally
 * scrollable grid, with each column given as a list of ContentValues where entry 0 is its header
 * and later entries are rows. setTitle measures the row heights from the first title column into
 * mRowHeights and then rebuilds the left part. Because it first empties mTotalLL, addCellViews
 * must follow every setTitle call; it rebuilds the grid using those heights and the column widths,
 * so title row j and grid row j share one height. Every view gets a computed id (positive for grid
 * text, negative for titles), and each grid cell container is tagged "column x row". The static
 * helpers and getTextView/getContent use these ids and tags to map clicks and positions back to
 * data indexes. The two vertical scroll views are each handed the other once the grid is built.
 */
package com.zenvotec.crm.views;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class NewFitVerticalTableView  extends LinearLayout {
    /**
     * Text sizes are applied in sp and only affect views built after they change.
     */
    private int TITLE_TEXT_SIZE = 15;
    private int CELL_TEXT_SIZE = 15;
    private int CELL_TEXT_SMALL_SIZE = 12;
    /**
     * Multiplier used by the neighbor searches; it equals CELL_MIN_ID, so the ids they return
     * follow the same scheme as the cell ids.
     */
    private final static int MAX_COL_NUM = 1000;
    /**
     * Grid text ids are column * 1000 + 1000 + row, so column 0's header is 1000 and column 2, row
     * 5 is 3005; rows must stay below 1000 or a column's ids run into the next column's.
     */
    private final static int CELL_MIN_ID = 1000;
    /**
     * Title ids are the negative of column * 1000 + 100 + row, so column 0, row 3 gives -103,
     * which keeps them apart from the positive cell ids.
     */
    private final static int TITLE_CELL_MIN_ID = 100;
    /**
     * Values of the "type" key; in the grid, 0 and 2 show text, 3 shows small text with a camera
     * drawable, and any other non-null value treats "value" as a drawable resource id.
     */
    public static final int STRING = 0;
    public static final int IMAGE = 1;
    public static final int STRING_GRAY = 2;
    public static final int PHOTO_WITH_NUM = 3;
    /**
     * Of these keys, this class reads value, type, rowNum and colNum; rowNum multiplies a row's
     * height and, with colNum, drives the neighbor searches, and a title cell with colNum 2 gets a
     * wider left padding.
     */
    public static final String TABLE_CELL_VALUE = "value";
    public static final String TABLE_CELL_TYPE = "type";
    public static final String TABLE_CELL_ISSELECTED = "isselected";
    public static final String TABLE_CELL_TAG = "cellTag";
    public static final String TABLE_CELL_INDEX = "index";
    public static final String TABLE_CELL_ROW_NUM = "rowNum";
    public static final String TABLE_CELL_COL_NUM = "colNum";
    public static final String TABLE_CELL_COLOR = "color";
    /**
     * In dp, converted with GpsUtils.dip2px; used for empty title rows and for every row when
     * isFixedHeight is set.
     */
    private int TITLE_ROW_HEIGHT = 30;
 
    /**
     * mTotalLL holds mLeftLL (corner cell over the title scroll view) and, after addCell, mHSV
     * (header row over the cell scroll view), in that order.
     */
    private LinearLayout mLeftLL;
    private LinearLayout mRightLL;
    private LinearLayout mTotalLL;
    private HorizontalScrollView mHSV;
    private MyScrollView mVerticalTitleSV;
    private MyScrollView mVerticalCellSV;

    /**
     * Width in pixels of the title column and of any data column without its own entry in
     * mTitleColWidths.
     */
    private int mTitleColWidth;
    /**
     * Index 0 is the title column and index i + 1 is data column i; addCell fills it with col + 1
     * copies of mTitleColWidth when it is still null.
     */
    private int[] mTitleColWidths;  //前几列固定宽，以防各列都一样宽

    /**
     * One height per row of the first title column, index 0 being the header row; written by
     * setTitle and read by addCell and getTextViewSize, so those fail with a null array until
     * setTitle has run.
     */
    private int[] mRowHeights;

    private ZenvotecOnClickListener mOnClickListener;
    private OnLongClickListener mOnLongClickListener;
    /**
     * Must be set before setTitle, because it only changes how the heights are computed there.
     */
    private boolean isFixedHeight = false;
    
    public NewFitVerticalTableView(Context context) {
        super(context);
        init(context);
    }

    public NewFitVerticalTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * mTotalLL is the only child added here; everything else is built by setTitle and
     * addCellViews.
     */
    private void init(Context context) {
        mTotalLL = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        mTotalLL.setLayoutParams(params);
        mTotalLL.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(mTotalLL);
    }

    /**
     * Only cells built after this call get the listener; existing cells keep what they had.
     */
    public void setOnClickListener(ZenvotecOnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public void setTitleTextSize(int size) {
        TITLE_TEXT_SIZE = size;
    }

    public void setCellTextSize(int size) {
        CELL_TEXT_SIZE = size;
    }

    public void setTitleColumnWidth(int colWidth) {
        mTitleColWidth = colWidth;
    }
    
    //设置标题栏，第一列的宽度。
    public void setTitleColumnWidthAry(int colWidthAry[]) {
    	// The array is kept by reference, so later edits to the caller's array change the widths
    	// used by the next addCell.
    	if(colWidthAry != null && colWidthAry.length != 0) {
    		mTitleColWidths = colWidthAry;
    		mTitleColWidth = colWidthAry[0];
    	}
    }
    
    public void setFixedHeight(boolean isFixedHeight) {
		this.isFixedHeight = isFixedHeight;
	}
    
    /**
     * Fills mRowHeights from the first title column: each row's text is measured in a TextView
     * wrapped at mTitleColWidth, and the height is multiplied by that row's rowNum.
     */
    private void getTitleHeightNew(Context context, ArrayList<ArrayList<ContentValues>> datas, ArrayList<String> mFirstData){
        ContentValues cv;
        String content;
        int rowMultiple;
        int titleHeight = 0;
        
        if (datas != null && datas.size() > 0) {

            // titleHeight starts at 30 dp but is overwritten by each measured row, so an empty row
            // takes the last measured height, or 30 dp if no row has been measured yet; for
            // example, if row 0 measures 40 px, an empty row 1 with rowNum 2 gets 80 px.
            titleHeight = GpsUtils.dip2px(TITLE_ROW_HEIGHT);
            int size = datas.get(0).size();
            mRowHeights = new int[size];
            for (int j = 0; j < size; j++) {
            	cv = datas.get(0).get(j);
            	content = cv.getAsString(TABLE_CELL_VALUE);
            	// rowNum is unboxed, so every title cell must carry it.
            	rowMultiple = cv.getAsInteger(TABLE_CELL_ROW_NUM);
            	
            	// 第一行取最长的内容来计算高度
            	if (j == 0) {
            		// The header row is sized for the longest string by character count: with
            		// "Name" and mFirstData ["Total", "Qty"], "Total" is measured because it has 5
            		// characters against 4.
            		if (mFirstData != null) {
            			for (int i=0; i<mFirstData.size(); i++) {
            				String fitstItemData = mFirstData.get(i);
            				if (fitstItemData != null) {
            					if (content != null) {
            						if (content.length() < fitstItemData.length()) {
            							content = fitstItemData;
            						}
            					} else {
            						content = fitstItemData;
            					}
            				}
						}
					}
				}
            	
            	// An empty row skips the fixed-height check and always uses titleHeight times
            	// rowNum.
            	if(TextUtils.isEmpty(content)){
            		mRowHeights[j] = titleHeight * rowMultiple;
                }else{
                    
	                TextView text = new TextView(context);
	                text.setText(content);
	                text.setGravity(Gravity.CENTER);
	                text.setTextSize(TITLE_TEXT_SIZE);
	                text.setWidth(mTitleColWidth);
                    text.setPadding(0, 8, 0, 8);
                    // With unspecified specs, the fixed width from setWidth makes the text wrap,
                    // so the measured height grows with the number of lines.
                    int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	                int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	                text.measure(w, h);
	                titleHeight = text.getMeasuredHeight();
	                // Fixed height replaces the measured text with 30 dp times rowNum, though
	                // titleHeight still keeps the measured value for the empty rows that follow.
	                if (isFixedHeight) {
	                	mRowHeights[j] = GpsUtils.dip2px(TITLE_ROW_HEIGHT) * rowMultiple;
	                } else {
	                	mRowHeights[j] = titleHeight * rowMultiple;
	                }
	                
                }
            }
        }
    }
    /**
     * 行高匹配文字，所有行取最大高度
     * @param context
     * @param datas
     */
    private void getTitleHeight(Context context, ArrayList<ArrayList<ContentValues>> datas) {
        
        // Rows from index 1 are measured, and the largest height (or 30 dp when fixed) is written
        // to every row, row 0 included; if all those rows are empty, every height stays 0.
        if (datas != null && datas.size() > 0) {

            int titleHeight = 0;
            int size = datas.get(0).size();
            mRowHeights = new int[size];
            for (int j = 1; j < size; j++) {
            	String content = datas.get(0).get(j).getAsString(TABLE_CELL_VALUE);
            	if(TextUtils.isEmpty(content))
            		continue;
                
                TextView text = new TextView(context);
                text.setText(content);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TITLE_TEXT_SIZE);
                text.setWidth(mTitleColWidth);
                text.setPadding(0, 8, 0, 8);
                int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                text.measure(w, h);
                int height = text.getMeasuredHeight();
                if (isFixedHeight) {
                	titleHeight = GpsUtils.dip2px(TITLE_ROW_HEIGHT);
                } else if(height > titleHeight){
                	titleHeight = height;
                }
            }
            for(int i=0; i<mRowHeights.length; i++){
            	mRowHeights[i] = titleHeight;
            }
        }
    }
    
    /**
     * mRowHeights is reallocated, so every entry is 0 and every row is measured. It reads the
     * title views by id -(row + 100), so the title must already be built.
     */
    private void getHeight(Context context, ArrayList<ArrayList<ContentValues>> datas) {
        
        if (datas != null && datas.size() > 0) {

            int size = datas.get(0).size();
			mRowHeights = new int[size];
			for (int j = 0; j < size; j++) {
                if (mRowHeights[j] == 0) {
                    TextView txt = (TextView) findViewById(-(j + TITLE_CELL_MIN_ID));
                    int w=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    int h=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    txt.measure(w, h);
                    int height = txt.getMeasuredHeight();
                    if (isFixedHeight) {
                        mRowHeights[j] = GpsUtils.dip2px(TITLE_ROW_HEIGHT);
                    } else {
                        mRowHeights[j] = height;
                    }
                }
            }
        }
    }
    
    /**
     * Empties mTotalLL, which also removes the grid, so addCellViews has to be called again
     * afterwards.
     */
    public void setTitle(ArrayList<ArrayList<ContentValues>> title, boolean isTextCenter, ArrayList<String> mFirstData) {
    	addTitle(getContext(), title, isTextCenter, mFirstData);
    }
    
    public void addCellViews(ArrayList<ArrayList<ContentValues>> datas) {
        addCell(getContext(), datas);
    }
    
    /**
     * Same rebuild as addCellViews; the whole grid is recreated from datas.
     */
    public void refreshCellViews(ArrayList<ArrayList<ContentValues>> datas) {
        addCell(getContext(), datas);
    }
    
    /**
     * 添加标题栏， 
     * isTextCenter,如果为真表示所有字符居中显示。
     * @param context
     * @param datas
     */
    private void addTitle(Context context, ArrayList<ArrayList<ContentValues>> datas, boolean isTextCenter, ArrayList<String> mFirstData) {
    	
    	int col = 0;
    	int row = 0;
        // Clearing mTotalLL here is why the grid disappears until addCell runs again.
        if(mTotalLL!=null)mTotalLL.removeAllViews();
        
        // Even when col and row stay 0, the corner cell below still reads datas.get(0).get(0) and
        // mRowHeights[0], so the title data needs at least one column with one row.
        if (datas != null && datas.size() != 0 && datas.get(0) != null && datas.get(0).size() != 0) {
        	col = datas.size();
        	row = datas.get(0).size();
        } else {
        	row = 0;
        	col = 0;
        }
        
        // Clearing mLeftLL also detaches mVerticalTitleSV, which is why it can be added again
        // below without an existing parent.
        if(mLeftLL!=null){
        	mLeftLL.removeAllViews();
        }else{
        	mLeftLL = new LinearLayout(context);
        }
    	LayoutParams leftLP = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.FILL_PARENT); 
		mLeftLL.setLayoutParams(leftLP);
		mLeftLL.setOrientation(LinearLayout.VERTICAL);

		//计算行高。
		getTitleHeightNew(context, datas, mFirstData);

		LinearLayout firstLL = new LinearLayout(context); 
		LayoutParams firstLP = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT); 
		firstLL.setLayoutParams(firstLP);
		firstLL.setOrientation(LinearLayout.HORIZONTAL);
		if(firstLL!=null)firstLL.removeAllViews();
		
		TextView firstTV = new TextView(context);
		firstTV.setWidth(mTitleColWidth);
		// The corner cell takes the header row height, the same value addCell gives the header
		// row, so the two line up.
		firstTV.setHeight(mRowHeights[0]);
		if (isTextCenter) {
			firstTV.setPadding(5, 8, 5, 8);
			firstTV.setGravity(Gravity.CENTER);
		} else {
			// colNum is unboxed here, so with isTextCenter false each title cell must carry it.
			Integer isEmptyOne = datas.get(0).get(0).getAsInteger(TABLE_CELL_COL_NUM);
			if (isEmptyOne == 2) {
				firstTV.setPadding(30, 8, 5, 8);
			}else 
				firstTV.setPadding(5, 8, 5, 8);
			firstTV.setGravity(Gravity.CENTER);
		}
		if(TextUtils.isEmpty(datas.get(0).get(0).getAsString(TABLE_CELL_VALUE))){
			firstTV.setText("   ");
		}else{
			firstTV.setText(datas.get(0).get(0).getAsString(TABLE_CELL_VALUE));
		}
		firstTV.setWidth(mTitleColWidth);
		firstTV.setTextColor(getResources().getColor(R.color.black));
		firstTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);	
		// -100 is the negative of TITLE_CELL_MIN_ID plus row 0, in line with the title cell ids below.
		firstTV.setId(-100);
		firstTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_title_bg));
		firstLL.addView(firstTV);

        // add title
		if(mVerticalTitleSV!=null){
			mVerticalTitleSV.removeAllViews();
		}else{
			mVerticalTitleSV = new MyScrollView(context);
		}
        LayoutParams titleSVLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        mVerticalTitleSV.setLayoutParams(titleSVLP);

        LinearLayout verticalTitleLL = new LinearLayout(context);
        LayoutParams verticalTitleLP = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT); 
        verticalTitleLL.setLayoutParams(verticalTitleLP);
        verticalTitleLL.setOrientation(LinearLayout.VERTICAL);
        if(verticalTitleLL!=null)verticalTitleLL.removeAllViews();

        // Rows of every title column go into one vertical list, so a second title column stacks
        // below the first; all of them take heights from mRowHeights, which comes from column 0
        // only.
        for (int i=0;i<col;i++){
        	for (int j=1;j<row;j++){
	            TextView tv = new TextView(context);                    
	            tv.setWidth(mTitleColWidth);
	            tv.setHeight(mRowHeights[j]);
	                                       
				if (isTextCenter) {
					tv.setPadding(5, 8, 5, 8);
					tv.setGravity(Gravity.CENTER);
				} else {
					Integer isEmptyOne = datas.get(i).get(j).getAsInteger(TABLE_CELL_COL_NUM);
					if (isEmptyOne == 2) {
						tv.setPadding(30, 8, 5, 8);
					}else 
						tv.setPadding(5, 8, 5, 8);
				}
				tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));
				// Gray titles keep the default text size; others use CELL_TEXT_SIZE, not
				// TITLE_TEXT_SIZE.
				int type = datas.get(i).get(j).getAsInteger(TABLE_CELL_TYPE);
	            if(type==STRING_GRAY){
	            	tv.setTextColor(getResources().getColor(R.color.total_font_color));
	            }else{
	            	tv.setTextColor(getResources().getColor(R.color.black));
	            	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
	            }
	            // Column 0, row 4 gets -104, which getHeight reads back as -(4 + 100).
	            tv.setId(-(i * CELL_MIN_ID + TITLE_CELL_MIN_ID + j));
	            
	            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_title_bg));
	            verticalTitleLL.addView(tv);
        	}

        }
        
        // The corner cell goes above the scrolling titles, so only the body rows scroll
        // vertically.
        mLeftLL.addView(firstLL);
        mVerticalTitleSV.addView(verticalTitleLL);
        mLeftLL.addView(mVerticalTitleSV);
        mTotalLL.addView(mLeftLL);
    }

    /**
     * 添加表格cell
     * 
     * @param context
     * @param datas
     */
    private void addCell(Context context, ArrayList<ArrayList<ContentValues>> datas) {
        
    	// mHSV is reused between builds and emptied so the single child it may hold can be
    	// mRightLL again.
    	if(mHSV != null) {
    		mHSV.removeAllViews();
    	} else {
    		mHSV = new HorizontalScrollView(context);
    	}
        mHSV.setHorizontalScrollBarEnabled(false);
        
        // Removing and re-adding mHSV at the end keeps it to the right of mLeftLL after setTitle
        // has rebuilt the left part.
        if(mTotalLL!=null){
        	mTotalLL.removeView(mHSV);
        }else{
        	mTotalLL = new LinearLayout(context);
        }
        // Emptying mRightLL also detaches mVerticalCellSV so it can be added again below.
        if(mRightLL!=null){
        	mRightLL.removeAllViews();
        }else{
        	mRightLL = new LinearLayout(context);
        }
        LayoutParams rightLP = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);                		
        mRightLL.setLayoutParams(rightLP);
        mRightLL.setOrientation(LinearLayout.VERTICAL);
        mHSV.addView(mRightLL);

        // add column titles
        LinearLayout horizontalTitleLL = new LinearLayout(context);
        LayoutParams horizontalTitleLP = new LayoutParams(
        		LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The header row uses mRowHeights[0], matching the corner cell in the title column.
        horizontalTitleLP.height = mRowHeights[0];
        horizontalTitleLL.setLayoutParams(horizontalTitleLP);
        horizontalTitleLL.setOrientation(LinearLayout.HORIZONTAL);
        mRightLL.addView(horizontalTitleLL);
        
        int col = 0;
    	int row = 0;
        if (datas != null && datas.size() != 0 && datas.get(0) != null && datas.get(0).size() != 0) {
        	col = datas.size();
        	row = datas.get(0).size();
        }
        
		// Once filled, the array is kept for later builds; columns beyond its length fall back to
		// mTitleColWidth.
		if (mTitleColWidths == null) {
            mTitleColWidths = new int[col + 1];
            for (int i=0; i<mTitleColWidths.length; i++) {
                mTitleColWidths[i] = mTitleColWidth;
            }
        }
		int witdth;
		for (int i=0;i<col;i++){
			witdth = mTitleColWidth;
	        // Data column i reads entry i + 1 because entry 0 belongs to the title column: with
	        // widths [120, 80, 90], column 0 is 80 wide, column 1 is 90, and column 2 falls back
	        // to mTitleColWidth.
	        if (i < (mTitleColWidths.length - 1)) {
	            witdth = mTitleColWidths[i + 1];
	        } 
	        TextView tv = new TextView(context);                    
	        LayoutParams lp = new LayoutParams(witdth,
	                LayoutParams.FILL_PARENT);

	        tv.setPadding(0, 8, 0, 8);
	        tv.setGravity(Gravity.CENTER);
	        
	        tv.setText(datas.get(i).get(0).getAsString(TABLE_CELL_VALUE));
	        tv.setTextColor(getResources().getColor(R.color.black));
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
	        // Row 0 of the id scheme, so header text for column 1 has id 2000.
	        tv.setId(i * CELL_MIN_ID + CELL_MIN_ID +0);
	        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_title_bg));
	        horizontalTitleLL.addView(tv, lp);
			
		}
        
        if(mVerticalCellSV!=null){
        	mVerticalCellSV.removeAllViews();
        }else{
        	mVerticalCellSV = new MyScrollView(context);
        }
        mRightLL.addView(mVerticalCellSV);
        
        LinearLayout cellLL = new LinearLayout(context);
        LayoutParams cellLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        cellLL.setLayoutParams(cellLP);
        cellLL.setOrientation(LinearLayout.HORIZONTAL);
        mVerticalCellSV.addView(cellLL);
        
        for (int i=0;i<col;i++){
        	witdth = mTitleColWidth;
	        if (i < (mTitleColWidths.length - 1)) {
	            witdth = mTitleColWidths[i + 1];
	        } 
        	LinearLayout columnCellRL = new LinearLayout(context);
        	// These params are shared by every cell in the column, so each row's neighbor rules
        	// are added to the same object.
        	RelativeLayout.LayoutParams rowCellRP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        	columnCellRL.setLayoutParams(rowCellRP);
        	columnCellRL.setOrientation(LinearLayout.VERTICAL);
            // Row 0 is the header built above, so the body starts at row 1 and each cell uses
            // mRowHeights[j] to line up with title row j.
            for (int j=1;j<row;j++){
            	
            	LinearLayout itemLattice = new LinearLayout(context);
				LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				param.width = witdth;
				param.height = mRowHeights[j];
				
				itemLattice.setGravity(Gravity.CENTER);
				itemLattice.setLayoutParams(param);
				
				
				TextView tv = new TextView(context);
				tv.setPadding(5, 8, 5, 8);
				// type is unboxed in the later comparisons, so every grid cell must carry it.
				Integer type = datas.get(i).get(j).getAsInteger(TABLE_CELL_TYPE); //类型:STRING:0;IMAGE:1;STRING_GRAY:2;PHOTO_WITH_NUM:3

				if (type != null && (type == STRING || type == STRING_GRAY)) {

					tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));

					if (type == STRING_GRAY) {
						tv.setTextColor(getResources().getColor(R.color.total_font_color));
					} else {
						tv.setTextColor(getResources().getColor(R.color.black));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
					}
				}else if(type==PHOTO_WITH_NUM){
					tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));
					tv.setTextColor(getResources().getColor(R.color.black));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SMALL_SIZE);
					// The drawable is a square a quarter of the column width, so a 200 px column
					// gets a 50 px picture.
					int drawableWidth = witdth / 4; 
					Drawable drawable = getResources().getDrawable(R.drawable.take_pic);
					drawable.setBounds(0, 0, drawableWidth, drawableWidth);
					tv.setCompoundDrawables(drawable, null, null, null);
				} else {
					tv.setText("");
					int drawableWidth = witdth / 4; 
					// Centers the drawable with equal padding on all sides: width 200 gives a 50
					// px drawable and 75 px padding.
					int paddingValue = (witdth - drawableWidth)/ 2;
					tv.setPadding(paddingValue,paddingValue,paddingValue,paddingValue);
					// value holds a drawable resource id as a string, converted with
					// GpsUtils.strToInt.
					Drawable drawable = getResources().getDrawable(GpsUtils.strToInt(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE)));
					drawable.setBounds(0, 0, drawableWidth, drawableWidth);
					tv.setCompoundDrawables(drawable, null, null, null);
				}
				// The tag is "column x row", so column 2, row 5 gives "2x5"; getCellPos and the
				// index helpers parse it back.
				itemLattice.setTag(String.format("%dx%d", i, j));
				tv.setId(i * CELL_MIN_ID + CELL_MIN_ID + j);
				
				if(type==STRING_GRAY){
					itemLattice.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_title_bg));
				}else{
					itemLattice.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_cell_bg));
				}
				if (mOnClickListener != null) {
					itemLattice.setOnClickListener(mOnClickListener);
				}
				if (mOnLongClickListener != null) {
					itemLattice.setOnLongClickListener(mOnLongClickListener);
				}

				// Called with (column, row) in that order; the ids found are stored as RIGHT_OF
				// and BELOW rules on the column's params.
				int leftCellId = getLeftCellId(i, j, datas, CELL_MIN_ID);
				int topCellId = getTopCellId(i, j, datas, CELL_MIN_ID);
				if (leftCellId != -1) {
					rowCellRP.addRule(RelativeLayout.RIGHT_OF, leftCellId);
				}
				if (topCellId != -1) {
					rowCellRP.addRule(RelativeLayout.BELOW, topCellId);
				}
				itemLattice.addView(tv);
				columnCellRL.addView(itemLattice, param);
	            
            }
            cellLL.addView(columnCellRL);
        }

        // When this view has more than one direct child, its last child is removed.
        int count = this.getChildCount();
		if (count > 1) {
			this.removeViewAt(count - 1);
		}
		
		// Re-added after mLeftLL, so the grid sits right of the title column.
		mTotalLL.addView(mHSV);

        // Each vertical scroll view is given the other once both exist.
        if (mVerticalTitleSV != null && mVerticalCellSV != null) {
            mVerticalTitleSV.setScrollView(mVerticalCellSV);
            mVerticalCellSV.setScrollView(mVerticalTitleSV);
        }
    }

    /**
     * Get the vertical scrollview which placed the titles.
     * 
     * @return
     */
    public MyScrollView getVerticalTitleSV() {
        return mVerticalTitleSV;
    }

    /**
     * Get the vertical scrollview which placed the cells.
     * 
     * @return
     */
    public MyScrollView getHorizontalTitleSV() {
        return mVerticalCellSV;
    }

    public void autoScrollToRight() {
        // The offset is taken when this is called, not when the post runs; before the first layout
        // both values are 0, so nothing scrolls.
        final int offSet = mRightLL.getMeasuredWidth() - mHSV.getScrollX();
        mHSV.post(new Runnable() {
            @Override
            public void run() {
                if (offSet > 0) {
                    mHSV.scrollBy(offSet, 0);
                }
            }
        });
    }

    /**
     * 获取该单元格的顶部单元格ID
     * 
     * @param row
     * @param col
     * @param datas
     * @param minId
     * @return
     */
    private int getTopCellId(int row, int col,
            ArrayList<ArrayList<ContentValues>> datas, int minId) {

        // Searches earlier outer indexes for an entry whose rowNum ends exactly at the given outer
        // index and whose colNum covers the inner one; for (2, 3), an entry at [1][3] with rowNum
        // 1 and colNum 1 matches because 1 + 1 == 2 and 3 + 1 > 3, giving 2003. Returns -1 if none
        // matches.
        for (int i = row - 1; i >= 0; i--) {
            for (int j = col; j >= 0; j--) {
                ContentValues cv = datas.get(i).get(j);
                if (cv != null) {
                    int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
                    int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
                    if (rowNum != 0 && colNum != 0 && j + colNum > col
                            && i + rowNum == row) {
                        return i * MAX_COL_NUM + minId + j;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 获取该单元格的左边单元格ID
     * 
     * @param row
     * @param col
     * @param datas
     * @param minId
     * @return
     */
    private int getLeftCellId(int row, int col,
            ArrayList<ArrayList<ContentValues>> datas, int minId) {

        // Mirror of getTopCellId with the indexes swapped: for (2, 3), an entry at [2][2] with
        // rowNum 1 and colNum 1 matches because 2 + 1 == 3 and 2 + 1 > 2, giving 3002. Returns -1
        // if none matches.
        for (int j = col - 1; j >= 0; j--) {
            for (int i = row; i >= 0; i--) {
                ContentValues cv = datas.get(i).get(j);
                if (cv != null) {
                    int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
                    int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
                    if (rowNum != 0 && colNum != 0 && j + colNum == col
                            && i + rowNum > row) {
                        return i * MAX_COL_NUM + minId + j;
                    }
                }
            }
        }
        return -1;
    }

    public static int[] getCellPos(View view) {
        // Returns [column, row] from a tag such as "2x5", or [-1, -1] when the view has no tag;
        // any other non-empty tag must have two numbers around an x or parsing throws.
        int result[] = new int[] { -1, -1 };
        Object obj = view.getTag();
        String tag;
        if (obj == null)
            tag = "";
        else
            tag = String.valueOf(obj);

        if (tag != null && tag.length() > 0) {
            String cellPos[] = tag.split("x");
            result[0] = Integer.parseInt(cellPos[0]);
            result[1] = Integer.parseInt(cellPos[1]);
        }

        return result;
    }

    /**
     * 根据点击的View获取表格的列坐标
     * 
     * @return
     */
    public static int getColIndexByView(View view) {
        int colIndex = -1;
        Object obj = view.getTag();
        String tag;
        if (obj == null)
            tag = "";
        else
            tag = String.valueOf(obj);

        if (tag != null && tag.length() > 0) {
            String cellPos[] = tag.split("x");
            // Takes the number after the x, which addCell writes as the row index j.
            colIndex = Integer.parseInt(cellPos[1]);
        }
        return colIndex;
    }

    /**
     * 根据点击的View获取表格的行坐标
     * 
     * @return
     */
    public static int getRowIndexByView(View view) {
        int rowIndex = -1;
        Object obj = view.getTag();
        String tag;
        if (obj == null)
            tag = "";
        else
            tag = String.valueOf(obj);

        if (tag != null && tag.length() > 0) {
            String cellPos[] = tag.split("x");
            // Takes the number before the x, which addCell writes as the outer-list (column) index
            // i.
            rowIndex = Integer.parseInt(cellPos[0]);
        }
        return rowIndex;
    }
    /**
     * 根据坐标获得TextView
     * @param column 列
     * @param row 行
     * @return
     */
    public TextView getTextView(int column,int row){
        // Uses the grid id scheme, so (1, 4) looks up 2004 and row 0 returns the column's header;
        // returns null if no such view exists.
        TextView txt = (TextView) findViewById(column * CELL_MIN_ID + CELL_MIN_ID + row);
        
        return txt;
    }
    /**
     * 根据指定位置获得内容
     * @param column 列
     * @param row 行
     * @return
     */
    public String getContent(int column,int row){
    	// Returns "" both when the view is missing and when its text is empty.
    	String content = "";
        TextView txt = (TextView) findViewById(column * CELL_MIN_ID + CELL_MIN_ID + row);
        if(txt!=null){
        	content = txt.getText().toString();
        }
        if(TextUtils.isEmpty(content)){
        	content="";
        }
        return content;
    }
    /**
     * 
     * @param row 行
     * @return size[0]:宽、size[1]:高
     */
    public int[] getTextViewSize(int row){
    	int[] size = new int[2];
        // Width is always mTitleColWidth, not a per-column width; the row must be within the
        // heights computed by setTitle.
        size[0] = mTitleColWidth;
        size[1] = mRowHeights[row];
        
        return size;
    }
    
}
