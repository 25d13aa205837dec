/*
 * Builds a table whose first column stays fixed while the remaining columns scroll sideways, from
 * nested lists of ContentValues cells (outer list = rows, inner list = columns). setTitle rebuilds
 * the header: a blank fixed corner cell plus a horizontal scroll strip of title cells.
 * addCellViews or refreshCellViews then rebuilds the body below it inside a vertical scroll view:
 * a fixed column of row labels beside a horizontal scroll grid. In that grid each cell is placed
 * by looking up merged neighbours from its rowNum and colNum spans. setColumnsWidth, the text
 * sizes, the height mode and the listeners are all read at build time, so they must be set before
 * the build calls, and setTitle must come first because it clears everything.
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

public class NewFitHorizontalTableView extends LinearLayout {
	/**
	 * Keys read from each cell's ContentValues; value, colNum, rowNum and type drive layout here.
	 */
	public static final String TABLE_CELL_TAG = "cellTag";
	public static final String TABLE_CELL_VALUE = "value";
	public static final String TABLE_CELL_COL_NUM = "colNum";
	public static final String TABLE_CELL_ROW_NUM = "rowNum";
	public static final String TABLE_CELL_COLOR = "color";
	public static final String TABLE_CELL_ISSELECTED = "isselected";
	public static final String TABLE_CELL_INDEX = "index";
	public static final String TABLE_CELL_TYPE = "type";
	public static final int STRING = 0;
	public static final int IMAGE = 1;
	/**
	 * Row stride in view ids: id = base + row * 1000 + column, so column indices must stay below
	 * 1000 or ids from adjacent rows overlap.
	 */
	private static final int MAX_COL_NUM = 1000;
	private static final int TITLE_CELL_MIN_ID = 100;
	private static final int CELL_MIN_ID = 1000;
	/**
	 * Sizes are in sp and the row height in pixels; they only affect tables built after they are
	 * changed.
	 */
	private int TITLE_TEXT_SIZE = 15;
	private int CELL_TEXT_SIZE = 15;
	private int CELL_ROW_HEIGHT = 30;
	private boolean isFixedCellHeight = false;

	/**
	 * One width per column, column 0 being the fixed column; every build indexes it by column, so
	 * it needs at least as many entries as the widest row.
	 */
	private int[] mColWidths;

	private LinearLayout mTotalLL;
	private LinearLayout mUpLL;
	private MyHorizontalScrollView mHorizontalTitleHSV;
	private MyScrollView mSV;
	private LinearLayout mDownLL;
	private MyHorizontalScrollView mHorizontalCellHSV;

	private ZenvotecOnClickListener mOnClickListener;
	private OnLongClickListener mOnLongClickListener;

	public NewFitHorizontalTableView(Context context) {
		super(context);
		init(context);
	}

	public NewFitHorizontalTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTotalLL = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mTotalLL.setLayoutParams(params);
		mTotalLL.setOrientation(LinearLayout.VERTICAL);
		this.addView(mTotalLL);
	}
	
	/**
	 * Overload, not an override: the listener is stored and attached to each body cell on the next
	 * addCellViews or refreshCellViews.
	 */
	public void setOnClickListener(ZenvotecOnClickListener listener) {
		this.mOnClickListener = listener;
	}

	/**
	 * Stored instead of being set on this view, so long clicks are handled by the body cells only.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		this.mOnLongClickListener = listener;
	}
	
	public void setTitleTextSize(int size) {
		TITLE_TEXT_SIZE = size;
	}

	public void setCellTextSize(int size) {
		CELL_TEXT_SIZE = size;
	}

	public void setCellHeight(int height) {
		CELL_ROW_HEIGHT = height;
	}

	public void setFixedCellHeight(boolean isFixed) {
		isFixedCellHeight = isFixed;
	}
	
	public void setColumnsWidth(int[] colWidths) {
		mColWidths = colWidths;
	}

	public void setTitle(ArrayList<ArrayList<ContentValues>> title,
			boolean isTextCenter) {
		addTitle(getContext(), title, isTextCenter);
	}

	public void addCellViews(ArrayList<ArrayList<ContentValues>> datas) {
		addCell(getContext(), datas);
	}

	/**
	 * Rebuilds the entire body exactly like addCellViews; the cleared containers are reused, so
	 * repeated calls do not stack rows.
	 */
	public void refreshCellViews(ArrayList<ArrayList<ContentValues>> datas) {
		addCell(getContext(), datas);
	}

	private void addTitle(final Context context,
			ArrayList<ArrayList<ContentValues>> datas, boolean isTextCenter) {
		// Clearing the root also drops any existing body, so cells must be added again after a new
		// title.
		if (mTotalLL != null) {
			mTotalLL.removeAllViews();
		}
		int row;
		int col;
		if (datas == null || datas.size() == 0 || datas.get(0) == null
				|| datas.get(0).size() == 0) {
			row = 0;
			col = 0;
		} else {
			row = datas.size();
			col = datas.get(0).size();
		}

		if (mUpLL != null) {
			mUpLL.removeAllViews();
		} else {
			mUpLL = new LinearLayout(context);
		}
		LayoutParams upLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		mUpLL.setLayoutParams(upLP);
		mUpLL.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout firstLL = new LinearLayout(context);
		LayoutParams firstLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		firstLL.setLayoutParams(firstLP);
		firstLL.setOrientation(LinearLayout.HORIZONTAL);

		if (firstLL != null) {
			firstLL.removeAllViews();
		}
		TextView firstTV = new TextView(context);
		firstTV.setWidth(mColWidths[0]);
        // When text is not centred and a cell's colNum is 2, it gets a 30 px left indent; this
        // path reads colNum from the first cell, so that cell must exist and carry it.
        if (isTextCenter) {
            firstTV.setPadding(5, 8, 5, 8);
            firstTV.setGravity(Gravity.CENTER);
        } else {
            int isEmptyOne = datas.get(0).get(0).getAsInteger(TABLE_CELL_COL_NUM);
            if (isEmptyOne == 2) {
                firstTV.setPadding(30, 8, 5, 8);
            } else {
                firstTV.setPadding(5, 8, 5, 8);
            }
        }
		firstTV.setText("   ");
		firstTV.setTextColor(getResources().getColor(R.color.black));
		firstTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
		// Title ids use base 100: row 0, column 3 gives 103, which is what getTextView(0, 3)
		// finds.
		firstTV.setId(TITLE_CELL_MIN_ID);
		firstTV.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.table_title_bg));
		firstLL.addView(firstTV);

		if (mHorizontalTitleHSV != null) {
			mHorizontalTitleHSV.removeAllViews();
		} else {
			mHorizontalTitleHSV = new MyHorizontalScrollView(context);
		}
		LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mHorizontalTitleHSV.setLayoutParams(titleLP);
		LinearLayout HorizontalTitleLL = new LinearLayout(context);
		LayoutParams HorizontalTitleLP = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		HorizontalTitleLL.setLayoutParams(HorizontalTitleLP);
		HorizontalTitleLL.setOrientation(LinearLayout.HORIZONTAL);

		if (HorizontalTitleLL != null) {
			HorizontalTitleLL.removeAllViews();
		}

		// Column 0 is skipped because the corner cell already fills that slot; the cells of every
		// title row are appended to the same horizontal strip.
		for (int i = 0; i < row; i++) {
			for (int j = 1; j < col; j++) {
				TextView tv = new TextView(context);
				tv.setWidth(mColWidths[j]);
                if (isTextCenter) {
                    tv.setPadding(5, 8, 5, 8);
                    tv.setGravity(Gravity.CENTER);
                } else {
                    int isEmptyOne = datas.get(i).get(j).getAsInteger(TABLE_CELL_COL_NUM);
                    if (isEmptyOne == 2) {
                        tv.setPadding(30, 8, 5, 8);
                    } else {
                        tv.setPadding(5, 8, 5, 8);
                    }
                }
				tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
				tv.setId(TITLE_CELL_MIN_ID + i * MAX_COL_NUM + j);
				tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.table_title_bg));
				HorizontalTitleLL.addView(tv);
			}
		}

		mUpLL.addView(firstLL);
		mHorizontalTitleHSV.addView(HorizontalTitleLL);
		mUpLL.addView(mHorizontalTitleHSV);
		mTotalLL.addView(mUpLL);
	}

	/**
	 * Returns the pixel height for one row: the fixed height, or the tallest measured text among
	 * the row's cells, row label included, so all cells in the row line up.
	 */
	public int getCellHeight(Context context, ArrayList<ContentValues> data) {
		int cellHeight = 0;
		// In measured mode, a row whose values are all empty never raises cellHeight, so 0 is
		// returned.
		if (isFixedCellHeight) {
			cellHeight = CELL_ROW_HEIGHT;
		} else {
			if (data != null && data.size() > 0) {
				// 获取最大欄單元格長度，使得所有不同長度文字的欄高度一致
				for (int i = 0; i < data.size(); i++) {
					String content = data.get(i).getAsString(TABLE_CELL_VALUE);
					if (!TextUtils.isEmpty(content)) {
						TextView text = new TextView(context);
						text.setText(content);
						text.setGravity(Gravity.CENTER);
						text.setTextSize(CELL_TEXT_SIZE);
						// Each text is measured at its own column width with unspecified specs, so
						// long text wraps and the wrapped height is what counts.
						text.setWidth(mColWidths[i]);
						int w = MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED);
						int h = MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED);
						text.measure(w, h);
						int height = text.getMeasuredHeight();
						if(height > cellHeight){
							cellHeight = height;
						}
					}
				}
			}else {
				cellHeight = CELL_ROW_HEIGHT;
			}
		}
		return cellHeight;
	}

	/**
	 * Rebuilds the body: clears or creates the scroll view, row container and horizontal scroller,
	 * fills them from datas, then appends the scroll view under the title.
	 */
	private void addCell(final Context context,
			ArrayList<ArrayList<ContentValues>> datas) {
		if (mSV != null) {
			mSV.removeAllViews();
		} else {
			mSV = new MyScrollView(context);
		}

		// The old scroll view is removed from the root before re-adding it at the end, so only one
		// body ever sits below the title.
		if (mTotalLL != null) {
			mTotalLL.removeView(mSV);
		} else {
			mTotalLL = new LinearLayout(context);
		}

		if (mDownLL != null) {
			mDownLL.removeAllViews();
		} else {
			mDownLL = new LinearLayout(context);
		}

		if (mHorizontalCellHSV != null) {
			mHorizontalCellHSV.removeAllViews();
		} else {
			mHorizontalCellHSV = new MyHorizontalScrollView(context);
		}

		LayoutParams downLP = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mDownLL.setLayoutParams(downLP);
		mDownLL.setOrientation(LinearLayout.HORIZONTAL);
		mSV.setLayoutParams(downLP);
		LinearLayout verticalTitleLL = new LinearLayout(context);
		LayoutParams verticalTitleLP = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		verticalTitleLL.setLayoutParams(verticalTitleLP);
		verticalTitleLL.setOrientation(LinearLayout.VERTICAL);

		if (verticalTitleLL != null) {
			verticalTitleLL.removeAllViews();
		}

		int row;
		int col;
		if (datas == null || datas.size() == 0 || datas.get(0) == null
				|| datas.get(0).size() == 0) {
			row = 0;
			col = 0;
		} else {
			row = datas.size();
			col = datas.get(0).size();
		}

		// 遍歷得出左邊表單欄
		for (int i = 0; i < row; i++) {
			// Row labels come from column 0, use the title text size and get the same height as
			// their row's cells.
			TextView tv = new TextView(context);
			tv.setWidth(mColWidths[0]);
			tv.setHeight(getCellHeight(context, datas.get(i)));
			tv.setPadding(5, 8, 5, 8);
			tv.setGravity(Gravity.CENTER);
			tv.setText(datas.get(i).get(0).getAsString(TABLE_CELL_VALUE));
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
			tv.setId(CELL_MIN_ID + i * MAX_COL_NUM + 0);
			tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.table_title_bg));
			verticalTitleLL.addView(tv);
		}
		mDownLL.addView(verticalTitleLL);

		LinearLayout cellLL = new LinearLayout(context);
		LayoutParams cellLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		cellLL.setLayoutParams(cellLP);
		cellLL.setOrientation(LinearLayout.VERTICAL);

		if (cellLL != null) {
			cellLL.removeAllViews();
		}

		mHorizontalCellHSV.setLayoutParams(cellLP);

		// 遍歷出除單元格
		for (int i = 0; i < row; i++) {
			RelativeLayout rowCellRL = new RelativeLayout(context);
			RelativeLayout.LayoutParams rowCellRP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rowCellRL.setLayoutParams(rowCellRP);
			// 獲取最大單元格高度，使得同一行單元格高度一致
			int height = getCellHeight(context, datas.get(i));
			// Each row is its own RelativeLayout; cells from column 1 on are positioned in it by
			// the merge-aware rules below.
			for (int j = 1; j < col; j++) {
				// 單元格中都是 TextView 控件
				TextView tv = new TextView(context);
				tv.setPadding(5, 8, 5, 8);
				tv.setWidth(mColWidths[j]);
				tv.setHeight(height);
				// A non-null type other than STRING makes this an image cell: its value string is
				// turned into an int by GpsUtils.strToInt and loaded as a drawable resource id.
				Integer type = datas.get(i).get(j).getAsInteger(TABLE_CELL_TYPE);
				if (type != null && type != STRING) {
					tv.setText("");
					// With a column width of 200 the drawable is 50 px square and the padding is
					// 75 on each side, so 75 + 50 + 75 centres it in the column.
					int drawableWidth = mColWidths[j] / 4;
					int paddingValue = (mColWidths[j] - drawableWidth) / 2;
					tv.setPadding(paddingValue, paddingValue, paddingValue,
							paddingValue);
					Drawable drawable = getResources().getDrawable(
							GpsUtils.strToInt(datas.get(i).get(j)
									.getAsString(TABLE_CELL_VALUE)));
					drawable.setBounds(0, 0, drawableWidth, drawableWidth);
					tv.setCompoundDrawables(drawable, null, null, null);
				} else {
					tv.setText(datas.get(i).get(j).getAsString(TABLE_CELL_VALUE));
					tv.setTextColor(getResources().getColor(R.color.black));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
				}
				tv.setGravity(Gravity.CENTER);
				// 設置標識，點擊單元格時要用
				tv.setTag(String.format("%dx%d", i, j));
				// The tag holds the zero-based row and column in the data, for example "2x3"; the
				// id uses base 1000, so row 1, column 2 gives 2002.
				tv.setId(CELL_MIN_ID + i * MAX_COL_NUM + j);
				tv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.table_cell_bg));
				if (mOnClickListener != null)
					tv.setOnClickListener(mOnClickListener);
				if (mOnLongClickListener != null)
					tv.setOnLongClickListener(mOnLongClickListener);
				// Both lookups return -1 when no anchor is found; the rule is then skipped and the
				// cell falls to the RelativeLayout's top-left.
				int leftCellId = getLeftCellId(i, j, datas, CELL_MIN_ID);
				int topCellId = getTopCellId(i, j, datas, CELL_MIN_ID);

				RelativeLayout.LayoutParams cellRP = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (leftCellId != -1) {
					cellRP.addRule(RelativeLayout.RIGHT_OF, leftCellId);
				}

				if (topCellId != -1) {
					cellRP.addRule(RelativeLayout.BELOW, topCellId);
				}
				rowCellRL.addView(tv, cellRP);
			}
			cellLL.addView(rowCellRL);
		}

		mHorizontalCellHSV.addView(cellLL);

		mDownLL.addView(mHorizontalCellHSV);
		mSV.addView(mDownLL);
		// Counts direct children of this view, not of the root; if there is more than one, the
		// last one is removed before the body is attached.
		int childCount = getChildCount();
		if (childCount > 1) {
			removeViewAt(childCount - 1);
		}
		mTotalLL.addView(mSV);
	}

	// 查找覆蓋當前單元格上方的（合併）單元格 id，找不到返回 -1
	private int getTopCellId(int row, int col,
			ArrayList<ArrayList<ContentValues>> datas, int minId) {
		// Scans rows upward and, within each, columns from this one leftward for a spanning cell
		// that ends exactly at this row and covers this column.
		for (int i = row - 1; i >= 0; i--) {
			for (int j = col; j >= 0; j--) {
				ContentValues cv = datas.get(i).get(j);
				if (cv != null) {
					int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
					int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
					// Cells with rowNum or colNum of 0 are skipped as anchors. Example: a cell at
					// (0,1) with rowNum 1 and colNum 2 covers column 2, and 0 + 1 == 1, so cell
					// (1,2) is placed below id 1001.
					if (rowNum != 0 && colNum != 0 && j + colNum > col
							&& i + rowNum == row) {
						return minId + i * MAX_COL_NUM + j;
					}
				}
			}
		}
		return -1;
	}

	// 查找緊靠當前單元格左邊的（合併）單元格 id，找不到返回 -1
	private int getLeftCellId(int row, int col,
			ArrayList<ArrayList<ContentValues>> datas, int minId) {
		// Scans columns leftward and, within each, rows upward from the current one for a spanning
		// cell that ends exactly at this column and still covers this row.
		for (int j = col - 1; j >= 0; j--) {
			for (int i = row; i >= 0; i--) {
				ContentValues cv = datas.get(i).get(j);
				if (cv != null) {
					int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
					int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
					// Example: cell (0,1) with rowNum 2 and colNum 2 satisfies 1 + 2 == 3 and 0 +
					// 2 > 1, so cell (1,3) is placed right of id 1001.
					if (rowNum != 0 && colNum != 0 && j + colNum == col
							&& i + rowNum > row) {
						return minId + i * MAX_COL_NUM + j;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * 根據片段中的tag標識獲取點擊的表格在二維表格中的位置
	 */
	public static int[] getCellPos(View view) {
		// Parses the "rowxcol" tag set on body cells, so "2x3" yields {2, 3}; untagged views such
		// as title and row-label cells yield {-1, -1}.
		int[] pos = new int[] { -1, -1 };
		Object obj = view.getTag();
		String tag = (obj == null) ? "" : String.valueOf(obj);
		if (tag != null && tag.length() > 0) {
			String[] cellPos = tag.split("x");
			pos[0] = Integer.parseInt(cellPos[0]);
			pos[1] = Integer.parseInt(cellPos[1]);
		}
		return pos;
	}

	/**
	 * Column part of the body-cell tag, or -1 when the view has no tag.
	 */
	public static int getColIndexByView(View view) {
		int col = -1;
		Object obj = view.getTag();
		String tag = (obj == null) ? "" : String.valueOf(obj);
		if (tag != null && tag.length() > 0) {
			col = Integer.parseInt(tag.split("x")[1]);
		}
		return col;
	}

	/**
	 * Row part of the body-cell tag, or -1 when the view has no tag.
	 */
	public static int getRowIndexByView(View view) {
		int row = -1;
		Object obj = view.getTag();
		String tag = (obj == null) ? "" : String.valueOf(obj);
		if (tag != null && tag.length() > 0) {
			row = Integer.parseInt(tag.split("x")[0]);
		}
		return row;
	}

	/**
	 * Looks the view up with the title id formula (100 + row * 1000 + column), searching this
	 * view's whole subtree.
	 */
	public TextView getTextView(int row, int column) {
		return (TextView) findViewById(row * MAX_COL_NUM + TITLE_CELL_MIN_ID
				+ column);
	}

	/**
	 * Returns the text of that view, or an empty string when no view has that id or its text is
	 * empty.
	 */
	public String getContent(int row, int column) {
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
