/*
 * A table widget builds a header and a scrollable body out of TextViews placed in RelativeLayouts.
 * Each cell is described by a ContentValues holding its value, its row and column spans, its
 * colour and its type. Each cell is placed with RIGHT_OF and BELOW rules against neighbours found
 * from those spans. Every cell gets an id of base + row * MAX_COL_NUM + col and a tag "row x col",
 * so the static helpers can map a clicked view back to its position. setColumnsWidth, the
 * listeners and the combine settings must be set before setTitle or addCellViews, because they are
 * only read while the views are built.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class NewHorizontalTableView extends LinearLayout {
	/**
	 * Id bases for header and body cells, for example body row 2 column 3 gets 1000 + 2 * 100 + 3
	 * = 1203.
	 */
	private static final int TITLE_CELL_MIN_ID = 100;
	private static final int CELL_MIN_ID = 1000;
	public static final int STRING = 0;
	public static final int IMAGE = 1;
	public static final String TABLE_CELL_VALUE = "value";
	public static final String TABLE_CELL_ROW_NUM = "rowNum";
	public static final String TABLE_CELL_COL_NUM = "colNum";
	public static final String TABLE_CELL_COLOR = "color";
	public static final String TABLE_CELL_TYPE = "type";
	public static final String TABLE_CELL_TAG = "cellTag";
	public static final String TABLE_CELL_INDEX = "index";
	private static final int MAX_COL_NUM = 100;  //最大列数
	/**
	 * Stays null until the first addCellViews or refreshCellViews call, so getScrollView returns
	 * null before that.
	 */
	private MyScrollView mScrollView; // 一般控件是没有这个属性的，需要自己添加这个属性
	private RelativeLayout mTitleRL;
	private LinearLayout mCellLL;
	private LinearLayout mTotalLL;
	/**
	 * Indexed by column in every build step, so it needs at least as many entries as the widest
	 * data row.
	 */
	private int[] mColWidths;
	private int TITLE_TEXT_SIZE = 15;
	private int CELL_TEXT_SIZE = 15;
	private int TITLE_ROW_HEIGHT = 30;
	private int CELL_ROW_HEIGHT = 30;
	/**
	 * Per column, the first row index not yet covered by a taller cell that starts above it.
	 */
	private ArrayList<Integer> mIndexList;
	/**
	 * The default -1 matches no row, so no cells are merged until setCombineIndex is called.
	 */
	private int mCombineRow = -1; 
	private int mCombineColumnLeft = -1;
	private int mCombineColumnRight = -1;
	private boolean isFixedTitleHeight = false;
	private boolean isFixedCellHeight = false;
	private ZenvotecOnClickListener mOnClickListener;
	private OnLongClickListener mOnLongClickListener;

	public NewHorizontalTableView(Context context) {
		super(context);
		init(context);
	}

	public NewHorizontalTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * mTotalLL is the only direct child added here; the header and the scroll view are stacked
	 * vertically inside it.
	 */
	private void init(Context context) {
		mTotalLL = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mTotalLL.setLayoutParams(params);
		mTotalLL.setOrientation(LinearLayout.VERTICAL);
		this.addView(mTotalLL);
	}

	public MyScrollView getScrollView() {
		return this.mScrollView;
	}
	
	/**
	 * Only cells built by a later addCellViews or refreshCellViews call get this listener, because
	 * addCell attaches it while it builds each cell.
	 */
	public void setOnClickListener(ZenvotecOnClickListener listener){
		this.mOnClickListener = listener;
	}
	
	public void setOnLongClickListener(OnLongClickListener listener){
		this.mOnLongClickListener = listener;
	}
	
	/**
	 * In the given body row, the left column is widened by the right column's width and the right
	 * column collapses to width 0.
	 */
	public void setCombineIndex(int row, int columnLeft, int columnRight){
		this.mCombineRow = row;
		this.mCombineColumnLeft = columnLeft;
		this.mCombineColumnRight = columnRight;
	}

	/**
	 * 设置表头字体大小
	 */
	public void setTitleTextSize(int size) {
		this.TITLE_TEXT_SIZE = size;
	}

	public void setCellTextSize(int size) {
		this.CELL_TEXT_SIZE = size;
	}

	/**
	 * 设置表头行的高度单位像素
	 */
	public void setTitleHeight(int height) {
		TITLE_ROW_HEIGHT = height;
	}

	public void setCellHeight(int height) {
		CELL_ROW_HEIGHT = height;
	}
	
	public void setFixedTitleHeight(boolean param){
		isFixedTitleHeight = param;
	}
	
	public void setFixedCellHeight(boolean param){
		isFixedCellHeight = param;
	}

	public void setColumnsWidth(int[] colWidths) {
		this.mColWidths = colWidths;
	}

	public void setTitle(ArrayList<ArrayList<ContentValues>> title) {
		addTitle(getContext(), title);
	}

	public void addCellViews(ArrayList<ArrayList<ContentValues>> datas) {
		addCell(getContext(), datas);
	}
	
	/**
	 * Rebuilds the whole body the same way as addCellViews; addCell clears the old cells first.
	 */
	public void refreshCellViews(ArrayList<ArrayList<ContentValues>> datas) {
		addCell(getContext(), datas);
	}

	/**
	 * 添加表头
	 */
	private void addTitle(final Context context,
			ArrayList<ArrayList<ContentValues>> datas) {
		if (mTitleRL != null) {
			mTitleRL.removeAllViews();
		} else {
			mTitleRL = new RelativeLayout(context);
		}

		// Rows and columns stay 0 for null or empty data, so an empty header is still attached.
		int rowCount = 0, colCount = 0;
		if (datas != null && datas.size() != 0 && datas.get(0) != null
				&& datas.get(0).size() != 0) {
			rowCount = datas.size();
			colCount = datas.get(0).size();
		}

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < colCount; j++) {
				TextView tv = new TextView(context);
				tv.setWidth(mColWidths[j]);
				tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));
				tv.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				tv.setPadding(0, 8, 0, 8);
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);

				// Header cell ids start at 100, for example row 0 column 5 gets 105.
				tv.setId(TITLE_CELL_MIN_ID + i * MAX_COL_NUM + j);
				tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.table_title_bg));

				RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Header cells follow the same span-based placement as the body, but spans do not
				// change their size here.
				int leftCellId = getLeftCellId(i, j, datas, TITLE_CELL_MIN_ID);
				int topCellId = getTopCellId(i, j, datas, TITLE_CELL_MIN_ID);
				if (leftCellId != -1) {
					rParams.addRule(RelativeLayout.RIGHT_OF, leftCellId);
				}
				
				if (topCellId != -1) {
					rParams.addRule(RelativeLayout.BELOW, topCellId);
				}
				mTitleRL.addView(tv, rParams);
				
			}
		}
		// A title laid out before is still in place above the body; only a new one is added.
		if (mTitleRL.getParent() == null) {
			mTotalLL.addView(mTitleRL);
		}
	}

	// 获取表头行高
	private int getTitleHeight(Context context,
			ArrayList<ArrayList<ContentValues>> datas) {
		// When heights are not fixed, this measures each header cell of row 0 with no size limit.
		// titleHeight ends as the last column's measured height. It reads views by id, so addTitle
		// must have run first.
		int titleHeight = 0;
		if(datas != null && datas.size() > 0){
			if(!isFixedTitleHeight){
				int length = datas.get(0).size();
				for(int j = 0; j < length; j++){
					TextView txt = (TextView)findViewById(j+TITLE_CELL_MIN_ID);
					int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
				    int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
				    txt.measure(w, h);  
				    int height = txt.getMeasuredHeight();
				    if(isFixedTitleHeight){
				    	titleHeight = GpsUtils.dip2px(TITLE_ROW_HEIGHT);
				    }else{
				    	titleHeight = height;
				    }
				}
			}else{
				titleHeight = TITLE_ROW_HEIGHT;
			}
		}else{
			titleHeight = TITLE_ROW_HEIGHT;
		}
		
		return titleHeight;
	}
	
	/**
	 * Returns the fixed height when set. Otherwise it takes the tallest unconstrained measure of
	 * the row's non-empty values at their column widths. For example, cells measuring 40, 58 and
	 * one empty cell give 58; a row whose values are all empty gives 0.
	 */
	public int getCellHeight(Context context, ArrayList <ContentValues> data){
		int cellHeight = 0;
		if(isFixedCellHeight){
			cellHeight = CELL_ROW_HEIGHT;
		}else{
		    if(data != null && data.size() > 0){
			   for(int i = 0; i < data.size(); i++){
				  String content = data.get(i).getAsString(TABLE_CELL_VALUE);
				  if(!TextUtils.isEmpty(content)){
				      TextView text = new TextView(context);
				      text.setText(content);
				      text.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL);
				      text.setTextSize(CELL_TEXT_SIZE);
				      text.setWidth(mColWidths[i]);
				      text.setPadding(0, 8, 0, 8);
				      int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
				      int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
				      text.measure(w, h);  
					  int height = text.getMeasuredHeight();  
					  if(height > cellHeight){
						 cellHeight = height;
					  }
				  }
			   }
		    }else{
			   cellHeight = CELL_ROW_HEIGHT;
		    }
		}
	    return cellHeight;
	}
	
	private void addCell(Context context,
			ArrayList<ArrayList<ContentValues>> datas){
		// Sized from the first row, so datas must be non-null and hold a first row, even though
		// later checks allow empty data.
		mIndexList = new ArrayList<Integer>();
		for(int i = 0; i < datas.get(0).size(); i++){
			mIndexList.add(0);
		}
		if (mScrollView != null) {
			mScrollView.removeAllViews();
		} else {
			mScrollView = new MyScrollView(context);
		}
		
		// The reused scroll view is detached here and re-added last, so the body always stays
		// below the header inside mTotalLL.
		if (mTotalLL != null) {
			mTotalLL.removeView(mScrollView);
		} else {
			mTotalLL = new LinearLayout(context);
		}
		
		if (mCellLL != null) {
			mCellLL.removeAllViews();
		} else {
			mCellLL = new LinearLayout(context);
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mCellLL.setLayoutParams(params);
		mCellLL.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout differentTableRL = new RelativeLayout(context);

		int rowCount = 0, colCount = 0;
		if (datas != null && datas.size() != 0 && datas.get(0) != null
				&& datas.get(0).size() != 0) {
			rowCount = datas.size();
			colCount = datas.get(0).size();
		}

		for (int i = 0; i < rowCount; i++) {
			// One height per row, and every column in the row uses it; a cell spanning rows is a
			// multiple of its starting row's height.
			int cellHeigt = getCellHeight(context, datas.get(i));
			for (int j = 0; j < colCount; j++) {
				TextView tv = new TextView(context);
				if(i == mCombineRow){
					if(j == mCombineColumnLeft){
						// For example, widths 80 and 120 give the left cell 200 and the right cell
						// 0.
						int width = mColWidths[mCombineColumnLeft] + 
								mColWidths[mCombineColumnRight];
						tv.setWidth(width);
					}else if(j == mCombineColumnRight){
						tv.setWidth(0);
					}else{
						tv.setWidth(mColWidths[j]);
					}
				}else{
				    tv.setWidth(mColWidths[j]);
				}
				
				// rowNum and color are unboxed into int, so every cell must carry both keys, or
				// the null unboxes and fails.
				int rowNum = datas.get(i).get(j).getAsInteger(TABLE_CELL_ROW_NUM);
				// Rows covered by a taller cell above get height 0. For example, a cell at row 2
				// with rowNum 3 sets the index to 5, so rows 3 and 4 in that column collapse.
				if(i < mIndexList.get(j)){
					tv.setHeight(0);
				}else if(rowNum == 1){
					tv.setHeight(cellHeigt);
				}else{
					tv.setHeight(cellHeigt * rowNum);
					int index = i + rowNum;
					mIndexList.set(j, index);
				}
				
				Integer type = datas.get(i).get(j).getAsInteger(TABLE_CELL_TYPE);
				// A missing type or STRING shows text; any other type shows a drawable. The value,
				// converted by GpsUtils.strToInt, is the drawable's resource id.
				if(type != null && type != STRING){
				    tv.setText("");
				    // The drawable is a square a quarter of the column width, centred by equal
				    // padding. For example, width 200 gives a 50-pixel drawable and 75 padding on
				    // each side.
				    int drawableWidth = mColWidths[j] / 4;
				    int paddingValue = (mColWidths[j] - drawableWidth) / 2;
				    tv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
				    Drawable drawable = getResources().getDrawable(GpsUtils.strToInt(datas.get(i).get(j).
							getAsString(TABLE_CELL_VALUE)));
				    drawable.setBounds(0, 0, drawableWidth, drawableWidth);
					tv.setCompoundDrawables(drawable, null, null, null);
				}else{
					tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));
					tv.setTextColor(getResources().getColor(R.color.black));
				    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
				}
				tv.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				// Tags look like "2x3", and getCellPos, getRowIndexByView and getColIndexByView
				// parse this format.
				tv.setTag(String.format("%dx%d", i, j));
				tv.setId(CELL_MIN_ID + i * MAX_COL_NUM + j);
				int color = datas.get(i).get(j).getAsInteger(TABLE_CELL_COLOR);
				// 0 keeps the black text set above; any other value is used as a colour resource
				// id.
				if(color != 0){
					tv.setTextColor(getResources().getColor(color));
				}
				tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.table_cell_bg));
				
				if (mOnClickListener != null) {
					tv.setOnClickListener(mOnClickListener);
				}

				if (mOnLongClickListener != null) {
					tv.setOnLongClickListener(mOnLongClickListener);
				}

				RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				int leftCellId = getLeftCellId(i, j, datas, CELL_MIN_ID);
				int topCellId = getTopCellId(i, j, datas, CELL_MIN_ID);
						
				if (leftCellId != -1) {
					rParams.addRule(RelativeLayout.RIGHT_OF, leftCellId);
				}
				
				if (topCellId != -1) {
					rParams.addRule(RelativeLayout.BELOW, topCellId);
				}
				
				differentTableRL.addView(tv, rParams);
			}
			
			
		}
		
		mCellLL.addView(differentTableRL);		
		mScrollView.addView(mCellLL);
	    int childCount = this.getChildCount();
	    if (childCount > 1) {
	    	this.removeViewAt(childCount - 1);
	    }
		mTotalLL.addView(mScrollView);
	}
	
	
	/**
	 * 往上查找
	 */
	private int getTopCellId(int row, int col,
			ArrayList<ArrayList<ContentValues>> datas, int minId) {
		// Scans the rows above from nearest upward, and each row from col leftward. It skips null
		// cells and cells with a zero span, which are covered by a span. It returns the first cell
		// whose column span reaches col and whose row span ends exactly at row. For example, for
		// row 3 col 2, a cell at (1,1) with rowNum 2 and colNum 2 matches. -1 means no rule, so
		// the cell sits at the top edge.
		for (int i = row - 1; i >= 0; i--) {
			for (int j = col; j >= 0; j--) {
				ContentValues cv = datas.get(i).get(j);
				if(cv == null){
					continue;
				}
				
				int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
				int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
				if(rowNum == 0 || colNum == 0){
					continue;
				}
				
				if (j+colNum > col && i+rowNum == row) {
					return i * MAX_COL_NUM + minId + j;
				}
			}
		}
		
		return -1;
	}

	/**
	 * 往左查找
	 */
	private int getLeftCellId(int row, int col,
			ArrayList<ArrayList<ContentValues>> datas, int minId) {

		// The mirror of getTopCellId: the matching cell's column span must end exactly at col, and
		// its row span must reach row. -1 leaves the cell at the left edge.
		for (int j = col - 1; j >= 0; j--) {
			for (int i = row; i >= 0; i--) {
				ContentValues cv = datas.get(i).get(j);
				if(cv == null){
					continue;
				}
				
				int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
				int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
				if(rowNum == 0 || colNum == 0){
					continue;
				}
				
				if (j+colNum == col && i+rowNum > row) {
					return i * MAX_COL_NUM + minId + j;
				}
			}
		}

		return -1;
	}

	public static int[] getCellPos(View view) {
		// A view with no tag gives {-1, -1}; tag "2x3" gives {2, 3}.
		int[] pos = { -1, -1 };
		Object obj = view.getTag();
		String tag = obj == null ? "" : String.valueOf(obj);

		if (tag != null && tag.length() > 0) {
			String[] cellPos = tag.split("x");
			pos[0] = Integer.parseInt(cellPos[0]);
			pos[1] = Integer.parseInt(cellPos[1]);
		}

		return pos;
	}

	public static int getColIndexByView(View view) {
		int col = -1;
		Object obj = view.getTag();
		String tag = obj == null ? "" : String.valueOf(obj);

		if (tag != null && tag.length() > 0) {
			String[] cellPos = tag.split("x");
			col = Integer.parseInt(cellPos[1]);
		}

		return col;
	}
	
	public static int getRowIndexByView(View view) {
		int row = -1;
		Object obj = view.getTag();
		String tag = obj == null ? "" : String.valueOf(obj);

		if (tag != null && tag.length() > 0) {
			String[] cellPos = tag.split("x");
			row = Integer.parseInt(cellPos[0]);
		}

		return row;
	}

	/**
	 * Uses the header id base, so this finds header cells, for example (0, 2) maps to id 102, not
	 * body cells.
	 */
	public TextView getTextView(int row, int column) {
		return (TextView) findViewById(row * MAX_COL_NUM
				+ TITLE_CELL_MIN_ID + column);
	}

	public String getContent(int row, int column) {
		// Returns "" both when no view has that id and when its text is empty.
		String content = "";

		TextView txt = getTextView(row, column);
		if (txt != null) {
			content = txt.getText().toString();
		}

		if (TextUtils.isEmpty(content)) {
			content = "";
		}

		return content;
	}
}
