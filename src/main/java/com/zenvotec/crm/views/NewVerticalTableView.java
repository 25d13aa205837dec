/*
 * Builds a scrollable table out of TextViews: a column of titles on the left and, beside it, a
 * horizontally scrolling block of data columns, all inside one vertical ScrollView. Data arrives
 * as a list of columns, each a list of ContentValues cells keyed by the TABLE_CELL_* constants;
 * index i picks the column and j the position within it. setTitle must run before addCellViews or
 * refreshCellViews, because row heights are measured from the first title column, which is found
 * by id. Each cell gets an id built from i and j and a tag "ixj", which the static getters and
 * getTextView use to map a view back to its place.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class NewVerticalTableView extends LinearLayout {
	public  static final String TABLE_CELL_INDEX = "index";
	public  static final String TABLE_CELL_TYPE = "type";
	public  static final String TABLE_CELL_VALUE = "value";
	public  static final String TABLE_CELL_COL_NUM = "colNum";
	public  static final String TABLE_CELL_ROW_NUM = "rowNum";
	public static final String TABLE_CELL_ISSELECTED = "isselected";
	public static final String TABLE_CELL_COLOR = "color";
	
	
	/**
	 * Title ids are i*1000+100+j and cell ids i*1000+1000+j, so cell (2,3) gets 3003. A title id
	 * and a cell id can only coincide at a position of 100 or more, so ids stay distinct while
	 * each column holds fewer than 100 cells.
	 */
	private static final int TITLE_CELL_MIN_ID = 100;
	private static final int CELL_MIN_ID = 1000;
	private static final int MAX_COL_NUM = 1000;
	public  static final int STRING = 0;
	public  static final int IMAGE = 1;
	
	private ScrollView mColScrollView;
	private LinearLayout mTotalLinearLayout;
	private LinearLayout mHorizontalLinearLayout;
	private HorizontalScrollView mHorizontalScrollView;
	
	/**
	 * One height per position j, taken from the title views; every data cell at position j gets
	 * the same height so the columns line up.
	 */
	private int[] mRowHeights;
	
	private int TITLE_TEXT_SIZE = 15;
	private int CELL_TEXT_SIZE = 15;
	
	private ZenvotecOnClickListener mOnClickListener;
	private OnLongClickListener mOnLongClickListener;
	
	/**
	 * In dp; converted with GpsUtils.dip2px when fixed height is on.
	 */
	private int TITLE_ROW_HEIGHT = 30;
	
	/**
	 * Width in pixels for title and data cells alike; image cells also derive their icon size from
	 * it. Zero until setTitleColumnWidth is called.
	 */
	private int mTitleColWidth;
	
	private boolean isFixedHeight = false;
	

	public NewVerticalTableView(Context context, AttributeSet attrs) {
		super (context, attrs);
		init(context);
	}
	 public NewVerticalTableView(Context context) {
		 super(context);
		 init(context);
	}
	 /**
	  * mTotalLinearLayout is the horizontal row that later holds the title column first and the
	  * cell scroller second; wrapping it in the ScrollView makes titles and cells scroll
	  * vertically together.
	  */
	 private void init(Context context) {
		 mColScrollView = new ScrollView(context);
		 mColScrollView.setVerticalScrollBarEnabled(false);
		
			mTotalLinearLayout = new LinearLayout(context);
			LayoutParams totalParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			mTotalLinearLayout.setLayoutParams(totalParams);
			mTotalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			mColScrollView.setLayoutParams(totalParams);
			
			mColScrollView.addView(mTotalLinearLayout, totalParams);
			this.addView(mColScrollView);
		 
	 }
	 
	 /**
	  * Only stored; it is attached to each data cell as the cells are built, so it must be set
	  * before addCellViews to take effect. The same holds for the long-click listener.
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
	 public void setFixedHeight(boolean fixed) {
		 isFixedHeight = fixed;
		}
	 
	 /**
	  * Reallocates mRowHeights to the size of the first column, which drops any heights set
	  * earlier. Each entry comes from the title view with id j+100, i.e. the first title column;
	  * with fixed height on, the measured value is ignored and every row gets TITLE_ROW_HEIGHT in
	  * pixels. A missing title view for some j makes findViewById return null and the measure call
	  * throws.
	  */
	 private void getHeight(Context context, ArrayList<ArrayList<ContentValues>> datas) {
		 if (datas != null && datas.size() > 0) {
			 int size = datas.get(0).size();
			 mRowHeights = new int[size];
			 int height = 0;
			 int j = 0;

			 for (j = 0; j < size; j++) {
				 if (mRowHeights[j] == 0) {
					 TextView txt = (TextView)findViewById(j+TITLE_CELL_MIN_ID);
					int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					txt.measure(w, h);
					height = txt.getMeasuredHeight();
					if(isFixedHeight){
						mRowHeights[j] = GpsUtils.dip2px(TITLE_ROW_HEIGHT);
					}else{
						mRowHeights[j] = height;
					}
				 }
			 }
		 }
	 }
	 public void setTitle(ArrayList<ArrayList<ContentValues>> title, boolean isTextCenter) {
		 addTitle(getContext(), title, isTextCenter);
	 }
	 public void addCellViews(ArrayList<ArrayList<ContentValues>> datas) {
		 addCell(getContext(), datas);
	 }

	 /**
	  * Same as addCellViews: addCell empties and rebuilds every cell view.
	  */
	 public void refreshCellViews(ArrayList<ArrayList<ContentValues>> datas) {
		 addCell(getContext(), datas);
	 }

	 /**
	  * Puts every title of every column into one vertical strip, so several title columns stack
	  * end to end rather than side by side. Null or empty input yields an empty strip. Clearing
	  * mTotalLinearLayout first also drops the cell scroller, so cells must be added again after
	  * this.
	  */
	 private void addTitle(Context context, ArrayList<ArrayList<ContentValues>> datas, boolean isTextCenter) {
		 LinearLayout verticalLinearLayout = new LinearLayout(context);
		 LayoutParams verticalParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 verticalLinearLayout.setLayoutParams(verticalParams);

		 verticalLinearLayout.setOrientation(LinearLayout.VERTICAL);
		 int col;
		 int row;
		 if (null == datas 
				 || datas.size() == 0
				 || datas.get(0) == null
				 || datas.get(0).size() == 0) {
			 col = 0;
			 row = 0;
		 } else {
			 col = datas.size();
			 row = datas.get(0).size();
		 }
		 mRowHeights = new int[row];
		 for (int i = 0; i < col; i++) {
			 for (int j = 0; j < row; j++) {
				 TextView tv = new TextView(context);
				 tv.setWidth(mTitleColWidth);
				 if(isTextCenter){
					 tv.setPadding(5, 8, 5, 8);
					 tv.setGravity(Gravity.CENTER);
				 }else{
					 // Read only when the text is not centred; the colNum key must be present,
					 // because unboxing a null throws. A colNum of 2 indents the text by 30 px.
					 if ((datas.get(i).get(j).getAsInteger(TABLE_CELL_COL_NUM) == 2)) {
							tv.setPadding(30, 8, 5, 8);
							
						} else {
							
							tv.setPadding(5, 8, 5, 8);
						}
					}
				
				 
				 tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));
				 tv.setTextColor(getResources().getColor(R.color.black));
				
				 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
				 // Example: i=0, j=4 gives 104, the id getHeight looks up for position 4.
				 tv.setId(i*MAX_COL_NUM+TITLE_CELL_MIN_ID+j);
				 
				 tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_title_bg));
				
				 verticalLinearLayout.addView(tv, verticalParams);
			 }
		 }
		 if(mTotalLinearLayout != null ){
			 mTotalLinearLayout.removeAllViews();
		 }
		 mTotalLinearLayout.addView(verticalLinearLayout);
	 }
	 /**
	  * Reuses the scroller and the inner row after emptying them, so repeated calls replace the
	  * cells instead of stacking them. The row count comes from the first column, so every column
	  * must have at least that many cells or get(j) throws.
	  */
	 private void addCell(Context context, ArrayList<ArrayList<ContentValues>> datas) {
			if(mHorizontalScrollView != null ){
				mHorizontalScrollView.removeAllViews();
			}else{
				mHorizontalScrollView = new HorizontalScrollView(context);
			}
				
			mHorizontalScrollView.setHorizontalScrollBarEnabled(true);
			mHorizontalScrollView.setScrollBarStyle(android.R.style.Widget_ProgressBar_Horizontal);
			if(mTotalLinearLayout != null ){
				// Detached here and re-added at the end, so the scroller always sits after the
				// title column.
				mTotalLinearLayout.removeView(mHorizontalScrollView);
			}else{
				mTotalLinearLayout = new LinearLayout(context);
			}
			if(mHorizontalLinearLayout != null ){
				mHorizontalLinearLayout.removeAllViews();
			}else{
				mHorizontalLinearLayout = new LinearLayout(context);
			}
			
			LayoutParams horizontalTotalParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mHorizontalLinearLayout.setLayoutParams(horizontalTotalParams);
			mHorizontalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			mHorizontalScrollView.addView(mHorizontalLinearLayout, horizontalTotalParams);
			int col;
			int row;
			if (null == datas || datas.size() == 0
					|| datas.get(0) == null
					|| datas.get(0).size() == 0) {
				col = 0;
				row = 0;
			} else {
				col = datas.size();
				row = datas.get(0).size();
			}
			
			getHeight(context, datas);
			for (int i = 0; i < col; i++) {
				LinearLayout verticalLinearLayout = new LinearLayout(context);
				LayoutParams verticalParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					
				verticalLinearLayout.setLayoutParams(verticalParams);
				verticalLinearLayout.setOrientation(LinearLayout.VERTICAL);

				for (int j = 0; j < row; j++) {
					if (mRowHeights[j] == 0) {
						 TextView txt = (TextView)findViewById(j+TITLE_CELL_MIN_ID);
						int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
						int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
						txt.measure(w, h);
						int height = txt.getMeasuredHeight();
						mRowHeights[j] = height;

					 }
					TextView tv = new TextView(context);
					tv.setPadding(5, 8, 5, 8);
					tv.setWidth(mTitleColWidth);
					tv.setHeight(mRowHeights[j]);
			
					Integer type = datas.get(i).get(j).getAsInteger(TABLE_CELL_TYPE);

					// Any non-null type other than STRING is an image cell: its value is turned
					// into an int with GpsUtils.strToInt and loaded as a drawable resource. The
					// icon side is a quarter of the column width and the padding centres it; for a
					// width of 200 the icon is 50 and each padding 75.
					if(type != null && type != STRING) {
						tv.setText("");
					
						int width = mTitleColWidth / 4;
						int padding = (mTitleColWidth - width) / 2;
						tv.setPadding(padding, padding, padding, padding);
						Drawable drawable =  getResources().getDrawable(GpsUtils.strToInt(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE)));
						drawable.setBounds(0, 0, width, width);
						tv.setCompoundDrawables(drawable, null, null, null);
						
					} else {
						tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));
						tv.setTextColor(getResources().getColor(R.color.black));
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
					}
					tv.setGravity(Gravity.CENTER);
					// The tag holds the column index, then the position, e.g. "2x5"; getCellPos
					// and the index getters split it on x.
					tv.setTag(String.format("%dx%d", i, j));
					tv.setId(i*MAX_COL_NUM+CELL_MIN_ID+j);
					// isselected must be present in every cell, because a null unboxes and throws.
					// A value of 1 picks the red background.
					int isSelected = datas.get(i).get(j).getAsInteger(TABLE_CELL_ISSELECTED);
					if(isSelected == 1){
				
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_cell_bg_red));
					}else{
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_cell_bg));
					}
					if (mOnClickListener != null) {
						
						tv.setOnClickListener(mOnClickListener);
					}
					if (mOnLongClickListener != null) {
						tv.setOnLongClickListener(mOnLongClickListener);
					}
					// The params carry RIGHT_OF and BELOW rules naming the ids of neighbouring
					// cells found by the two helpers; -1 means no such cell and no rule.
					RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					int lcId = getLeftCellId(i, j, datas, CELL_MIN_ID);
					int tcId = getTopCellId(i, j, datas, CELL_MIN_ID);
					if (lcId != -1) {
						rParams.addRule(RelativeLayout.RIGHT_OF, lcId);
					}
					if (tcId != -1) {
						rParams.addRule(RelativeLayout.BELOW, tcId);
					}
										
					verticalLinearLayout.addView(tv, rParams);
					
				}
				mHorizontalLinearLayout.addView(verticalLinearLayout, verticalParams);
			}
			// remove the last child view
			int childCount = getChildCount();
			if (childCount > 1) {
				removeViewAt(childCount - 1);
			}
			
			mTotalLinearLayout.addView(mHorizontalScrollView);
			
		}
		/**
		 * Must run after addCellViews, since it reads the inner layout. post defers both the
		 * offset and the scroll until queued layout work has run. An unmeasured layout gives
		 * width 0 and so no scroll.
		 */
		public void autoScrollToRight() {
			
			mHorizontalScrollView.post(new Runnable() {
				@Override
				public void run() {
					final int offSet = mHorizontalLinearLayout.getMeasuredWidth() - mHorizontalScrollView.getScrollX();
					if (offSet > 0) {
						mHorizontalScrollView.scrollBy(offSet, 0);
					}
				}
			});
		}
		/**
		 * Scans earlier columns from col-1 down to 0 and, within each, positions from row down to
		 * 0, returning the id of the first cell whose spans are both non-zero, whose j plus colNum
		 * passes row and whose i plus rowNum equals col. Example: for (1,0), with cell (0,0)
		 * having both spans 1, 0+1>0 and 0+1==1 hold, so it returns 1000. Both span keys must be
		 * set on every non-null cell it visits.
		 */
		private int getTopCellId(int col, int row, ArrayList<ArrayList<ContentValues>> data, int base) {
			for(int i = col - 1; i >= 0; i--) {
				for(int j = row; j >= 0; j--) {
					ContentValues map = data.get(i).get(j);
					if (null != map) {
						int rowSpan = map.getAsInteger(TABLE_CELL_ROW_NUM);
						int colSpan = map.getAsInteger(TABLE_CELL_COL_NUM);
						if ((rowSpan != 0 && colSpan != 0) && ((j + colSpan) > row) && ((i + rowSpan) == col)) {
							return i*MAX_COL_NUM+base+j;
						}
					}
				}
			}
			return -1;
		}
		/**
		 * Same scan with the roles swapped: positions from row-1 down, columns from col down,
		 * matching j plus colNum equal to row and i plus rowNum past col. For (0,1), with cell
		 * (0,0) spanning 1 and 1, it returns 1000; at position 0 the loop never runs and -1 comes
		 * back.
		 */
		private int getLeftCellId(int col, int row, ArrayList<ArrayList<ContentValues>> data, int base) {
			for (int j = row -1; j >= 0; j--) {
				for (int i = col; i >= 0; i--) {
					ContentValues map = data.get(i).get(j);
					if (null != map) {
						int rowSpan = map.getAsInteger(TABLE_CELL_ROW_NUM);
						int colSpan = map.getAsInteger(TABLE_CELL_COL_NUM);

						if ((rowSpan != 0 && colSpan != 0) && ((j + colSpan) == row) && ((i + rowSpan) > col)) {
							return i*MAX_COL_NUM+base+j;
						}
					}
				}
			}
			return -1;
		}
		/**
		 * Splits the "ixj" tag into {i, j}, so tag "2x5" yields {2, 5}; a view without a tag gives
		 * {-1, -1}.
		 */
		public static int[] getCellPos(View view) {
			int[] pos = {-1, -1};
			String tagString = String.valueOf(view.getTag() == null ? "" : view.getTag());

			if (tagString != null && tagString.length() > 0) {
				String[] posString = tagString.split("x");
				pos[0] = Integer.parseInt(posString[0]);
				pos[1] = Integer.parseInt(posString[1]);
			}
			return pos;
		}
		/**
		 * Returns the part after the x, so "2x5" gives 5; a view without a tag gives -1.
		 */
		public static int getColIndexByView(View view) {
			int colIndex = -1;
			String tagString = String.valueOf(view.getTag() == null ? "" : view.getTag());

			if (tagString != null && tagString.length() > 0) {
				String[] posString = tagString.split("x");
				colIndex = Integer.parseInt(posString[1]);
			}			
			return colIndex;
		}
		/**
		 * Returns the part before the x, so "2x5" gives 2.
		 */
		public static int getRowIndexByView(View view) {
			int rowIndex = -1;
			String tagString = String.valueOf(view.getTag() == null ? "" : view.getTag());

			if (tagString != null && tagString.length() > 0) {
				String[] posString = tagString.split("x");
				rowIndex = Integer.parseInt(posString[0]);
			}			
			return rowIndex;
		}
		
		public TextView getTextView(int col, int row) {
			return (TextView)findViewById(col * MAX_COL_NUM + CELL_MIN_ID + row);
		}
		
		/**
		 * Gives "" both when no view has that id and for an image cell, whose text is empty.
		 */
		public String getContent(int col, int row) {
			String content = "";
			TextView txt = getTextView(col, row);
			if (txt != null) {
				content = txt.getText().toString();
			}
			if (TextUtils.isEmpty(content)) {
				content = "";
			}
			return content;
		}
		/**
		 * The argument indexes mRowHeights, which is sized by the positions j within a column, so
		 * it must stay below that count.
		 */
		public int[] getTextViewSize(int col){
			return new int[]{mTitleColWidth,mRowHeights[col]};
		}
	
}
