/*
 * Builds a grid of TextViews from rows of ContentValues, where each cell carries its text, a row
 * span and a column span, and a span of zero marks a position covered by a merged neighbour.
 * setTitle appends a header block, while addCellViews and refreshCellViews put the body in a
 * reused ScrollView that replaces any earlier body. Both paths first fill mRowHeights from text
 * widths and mColWidths, then size each cell from its spanned widths and heights. Each cell is
 * anchored in a RelativeLayout to its left and upper neighbours. setColumnsWidth must be called
 * before either path, since every width lookup indexes mColWidths.
 */
package com.zenvotec.crm.views;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

public class NewTableView extends LinearLayout {
	private int[] mRowHeights;
	/**
	 * Pixel width per column index; a cell spanning n columns is as wide as the sum of n
	 * consecutive entries, so the array needs an entry for every column any span reaches.
	 */
	private int[] mColWidths;
	/**
	 * Base row height, and also the height added per wrapped text line when getRowHeight grows a
	 * row.
	 */
	private static final int ROW_HEIGHT = 30;
	public static final String TABLE_CELL_VALUE = "value";
	public static final String TABLE_CELL_ROW_NUM = "rowNum";
	public static final String TABLE_CELL_COL_NUM = "colNum";
	public static final String TABLE_CELL_TAG = "cellTag";
	private static final int TITLE_CELL_MIN_ID = 100;
	private static final int CELL_MIN_ID = 1000;
	private static final int TITLE_ROW_HEIGHT = 20;
	/**
	 * View ids are base + row * MAX_COL_NUM + column, e.g. body cell (2, 3) gets 1000 + 200 + 3 =
	 * 1203 and title cell (0, 5) gets 105; ids within one grid stay distinct only while columns
	 * stay below 100.
	 */
	private static final int MAX_COL_NUM = 100;

	private ScrollView mScrollView;
	private YXOnClickListener mOnClickListener;
	private OnLongClickListener mOnLongClickListener;

	public NewTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewTableView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Children stack in the order added, so a title block from setTitle sits above the body only
	 * when setTitle runs first.
	 */
	private void init(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setOnClickListener(YXOnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setOnLongClickListener(OnLongClickListener listener) {
		mOnLongClickListener = listener;
	}

	public void setColumnsWidth(int[] colWidths) {
		mColWidths = colWidths;
	}

	public void setTitle(ArrayList<ArrayList<ContentValues>> title) {
		 addTitle(getContext(), title);
	}

	public void addCellViews(ArrayList<ArrayList<ContentValues>> datas) {
		addCell(getContext(), datas);
	}

	/**
	 * Same path as addCellViews, because addCell always discards the previous body before adding
	 * the new one.
	 */
	public void refreshCellViews(ArrayList<ArrayList<ContentValues>> datas) {
		
		addCell(getContext(), datas);
	}

	private void addTitle(Context context,
			ArrayList<ArrayList<ContentValues>> datas) {

		RelativeLayout relativeLayout = new RelativeLayout(context);

		int rowNum = 0;
		int colNum = 0;


		// Missing data or an empty first row yields a 0x0 grid; the column count for every row is
		// taken from row 0.
		if (datas == null || datas.size() == 0 || datas.get(0) == null
				|| datas.get(0).size() == 0) {
			rowNum = 0;
			colNum = 0;
		} else {
			rowNum = datas.size();
			colNum = datas.get(0).size();
		}

		mRowHeights = new int[rowNum];

		// All row heights must be final before any cell is sized, because a cell spanning rows
		// sums the heights of rows below it, and earlier rows' spanning cells can still raise
		// later rows.
		for (int i = 0; i < rowNum; i++) {
			getRowHeight(i, datas);
		}

		for (int i = 0; i < rowNum; i++) {
			for (int j = 0; j < colNum; j++) {
				int[] cellSize = getCellSize(i, j, datas,
						TITLE_ROW_HEIGHT);
				TextView textView = new TextView(context);
				textView.setWidth(cellSize[0]);
				textView.setHeight(cellSize[1]);
				textView.setText(datas.get(i).get(j).getAsString(
						TABLE_CELL_VALUE));
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.black));
				textView.setId(TITLE_CELL_MIN_ID + i * MAX_COL_NUM + j);
				textView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.table_title_bg));

				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// With no left or top anchor, the cell sits at the RelativeLayout's left or top
				// edge on that axis, which is where column 0 and row 0 belong.
				int leftId = getLeftCellId(i, j, datas, TITLE_CELL_MIN_ID);
				int topId = getTopCellId(i, j, datas, TITLE_CELL_MIN_ID);
				if (leftId != -1) {
					params2.addRule(RelativeLayout.RIGHT_OF, leftId);
				}
				if (topId != -1) {
					params2.addRule(RelativeLayout.BELOW, topId);
				}
				relativeLayout.addView(textView, params2);
			}
		}
		addView(relativeLayout);
	}

	private void addCell(Context context,
			ArrayList<ArrayList<ContentValues>> datas) {
		if (mScrollView != null) {
			mScrollView.removeAllViews();
		} else {
			mScrollView = new ScrollView(context);
		}
		

		RelativeLayout relativeLayout = new RelativeLayout(context);
		LinearLayout mainLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mainLinearLayout.setLayoutParams(params1);
		mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		int rowNum = 0;
		int colNum = 0;

		if (datas == null || datas.size() == 0 || datas.get(0) == null
				|| datas.get(0).size() == 0) {
			rowNum = 0;
			colNum = 0;
		} else {
			rowNum = datas.size();
			colNum = datas.get(0).size();
		}

		mRowHeights = new int[rowNum];

		for (int i = 0; i < rowNum; i++) {
			getRowHeight(i, datas);
		}

		for (int i = 0; i < rowNum; i++) {
			for (int j = 0; j < colNum; j++) {
				int[] cellSize = getCellSize(i, j, datas, ROW_HEIGHT);
				TextView textView = new TextView(context);
				textView.setWidth(cellSize[0]);
				textView.setHeight(cellSize[1]);
				textView.setText(datas.get(i).get(j).getAsString(
						TABLE_CELL_VALUE));
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.black));

				// The tag "row x col", e.g. "3x5", is what getCellPos and the index helpers parse
				// back in click handlers; title cells get no tag.
				String tag = String.format("%dx%d", i, j);
				textView.setTag(tag);
				textView.setId(CELL_MIN_ID + i * MAX_COL_NUM + j);
				textView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.table_cell_bg));
				// Listeners are attached only at build time; one set later takes effect on the
				// next addCellViews or refreshCellViews.
				if (mOnClickListener != null) {
					textView.setOnClickListener(mOnClickListener);
				}
				if(mOnLongClickListener != null){
					textView.setOnLongClickListener(mOnLongClickListener);
				}
				RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				int leftId = getLeftCellId(i, j, datas, CELL_MIN_ID);
				int topId = getTopCellId(i, j, datas, CELL_MIN_ID);
				if (leftId != -1) {
					cellParams.addRule(RelativeLayout.RIGHT_OF, leftId);
				}
				if (topId != -1) {
					cellParams.addRule(RelativeLayout.BELOW, topId);
				}
				relativeLayout.addView(textView, cellParams);
			}
		}
		mainLinearLayout.addView(relativeLayout);
		mScrollView.addView(mainLinearLayout);
		// addView rejects a child that already has a parent, so the reused ScrollView is detached
		// first. With a title, the first build sees one child and no parent, and later builds
		// remove the last of two children. Without a title, later builds remove index 0, the
		// ScrollView itself.
		int count = getChildCount();
		if (count > 1 || mScrollView.getParent() != null) {
			removeViewAt(count - 1);
		}

		addView(mScrollView);

	}

	/**
	 * Width sums the spanned column widths and height the spanned row heights: a cell at (1, 0)
	 * with rowNum 2 and colNum 3 is colW[0]+colW[1]+colW[2] wide and rowH[1]+rowH[2] tall. A zero
	 * span gives 0x0, so covered positions take no space; spans must stay inside the grid.
	 */
	private int[] getCellSize(int i, int j,
			ArrayList<ArrayList<ContentValues>> datas, int type) {
		int cellHeight;
		int cellWidth;
		ContentValues cellCV = datas.get(i).get(j);
		if (cellCV == null) {
			cellHeight = 0;
			cellWidth = 0;
		} else {

			int rowNum = cellCV.getAsInteger(TABLE_CELL_ROW_NUM);
			int colNum = cellCV.getAsInteger(TABLE_CELL_COL_NUM);
			if (rowNum == 0 || colNum == 0) {
				cellHeight = 0;
				cellWidth = 0;
			} else {
				cellWidth = getCellWidth(j, j + colNum);
				cellHeight = getCellHeight(i, i + rowNum);

			}
		}
		return new int[] { cellWidth, cellHeight };
	}

	/**
	 * Measures each cell's text with a default Paint and raises mRowHeights for each row the cell
	 * spans, never lowering an entry. Text narrower than the cell, or needing fewer lines than
	 * spanned rows, gets ROW_HEIGHT; otherwise lines are spread over the rows. Example: text 250
	 * px, cell 100 px, rowNum 2 gives 3 lines, ceil(3 * 30 / 2) = 45, so rows i and i+1 become at
	 * least 45.
	 */
	private void getRowHeight(int i,
			ArrayList<ArrayList<ContentValues>> datas) {

		int row_height = 0;
		ArrayList<ContentValues> rowDatas = datas.get(i);
		for (int j = 0; j < rowDatas.size(); j++) {
			Paint pFont = new Paint();
			ContentValues cv = rowDatas.get(j);
			int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
			int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
			String value = cv.getAsString(TABLE_CELL_VALUE);
			int strWid = (int) pFont.measureText(value);
			int rowHeight = 0;
			int cellWidth = getCellWidth(j, j + colNum);

			if (colNum == 0 || rowNum == 0) {
				continue;
			}
			int heightPerRow = (int) Math.ceil(Math
			.ceil((double) strWid / cellWidth) * ROW_HEIGHT / rowNum);
			int lineCount = (int) Math.ceil((double) strWid / cellWidth);

			if (strWid < cellWidth) {
				rowHeight = ROW_HEIGHT;
			} else {
				if (lineCount < rowNum) {
					rowHeight = ROW_HEIGHT;
				} else {
					rowHeight = heightPerRow;
				}
			}

			// This cell's own height is pushed into every row this cell spans.
			if (rowHeight > row_height) {
				row_height = rowHeight;
			}
			for (int k = i; k < i + rowNum; k++) {
				if (rowHeight > mRowHeights[k]) {
					mRowHeights[k] = rowHeight;
				}
			}
		}
	}

	private int getCellWidth(int startCol, int endCol) {
		int cellWidth = 0;
		for (int i = startCol; i < endCol; i++) {
			cellWidth += mColWidths[i];
		}
		return cellWidth;
	}

	private int getCellHeight(int startRow, int endRow) {
		int cellHeight = 0;
		for (int i = startRow; i < endRow; i++) {
			cellHeight += mRowHeights[i];
		}
		return cellHeight;
	}

	/**
	 * Scans rows upward from i-1 and, in each, columns leftward from j, returning the first
	 * non-zero-span cell whose columns cover j and whose rows end exactly at row i. Example: a 2x2
	 * cell at (0, 0) is returned for (2, 1), since 0 + 2 > 1 and 0 + 2 == 2. -1 means no cell ends
	 * at row i, as for row 0.
	 */
	private int getTopCellId(int i, int j,
			ArrayList<ArrayList<ContentValues>> datas, int idPrefix) {
		for (int upRow = i - 1; upRow >= 0; upRow--) {
			for (int left = j; left >= 0; left--) {
				ContentValues cv = datas.get(upRow).get(left);
				if (cv == null) {
					continue;
				}
				int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
				int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
				if (rowNum == 0 || colNum == 0) {
					continue;
				}
				if (left + colNum > j && upRow + rowNum == i) {
					return idPrefix + upRow * MAX_COL_NUM + left;
				}
			}
		}
		return -1;
	}

	/**
	 * Scans columns leftward from j-1 and rows upward from i, returning the first cell whose
	 * columns end exactly at j and whose rows reach past row i, so a tall merged cell on the left
	 * still anchors lower rows; -1 for column 0.
	 */
	private int getLeftCellId(int i, int j,
			ArrayList<ArrayList<ContentValues>> datas, int idPrefix) {
		for (int left = j - 1; left >= 0; left--) {
			for (int upRow = i; upRow >= 0; upRow--) {
				ContentValues cv = datas.get(upRow).get(left);
				if (cv == null) {
					continue;
				}
				int rowNum = cv.getAsInteger(TABLE_CELL_ROW_NUM);
				int colNum = cv.getAsInteger(TABLE_CELL_COL_NUM);
				if (rowNum == 0 || colNum == 0) {
					continue;
				}
				if (left + colNum == j && upRow + rowNum > i) {
					return idPrefix + upRow * MAX_COL_NUM + left;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns {row, column} from a tag set by addCell, or {-1, -1} for an untagged view such as a
	 * title cell; a non-empty tag not in "NxM" form makes the parsing throw.
	 */
	public static int[] getCellPos(View view) {
		int[] pos = { -1, -1 };
		Object objTag = view.getTag();
		String tag = (objTag == null) ? "" : String.valueOf(objTag);
		if (tag != null && tag.length() > 0) {
			String[] tagArr = tag.split("x");
			pos[0] = Integer.parseInt(tagArr[0]);
			pos[1] = Integer.parseInt(tagArr[1]);
		}
		return pos;
	}

	/**
	 * Column part of the tag, or -1 when the view has no tag.
	 */
	public static int getColIndexByView(View view) {
		int col = -1;
		Object objTag = view.getTag();
		String tag = (objTag == null) ? "" : String.valueOf(objTag);
		if (tag != null && tag.length() > 0) {
			String[] tagArr = tag.split("x");
			col = Integer.parseInt(tagArr[1]);
		}

		return col;
	}

	/**
	 * Row part of the tag, or -1 when the view has no tag.
	 */
	public static int getRowIndexByView(View view) {
		int row = -1;
		Object objTag = view.getTag();
		String tag = (objTag == null) ? "" : String.valueOf(objTag);
		if (tag != null && tag.length() > 0) {
			String[] tagArr = tag.split("x");
			row = Integer.parseInt(tagArr[0]);
		}

		return row;
	}

}
