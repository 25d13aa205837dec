/*
 * Table built in code from column widths, optional titles and rows of strings: buildListView adds
 * a title row and a ListView whose TableAdapter makes one horizontal row of cells per data row.
 * Per-cell type and colour codes come from parallel nested lists read by row and column, with 0
 * used wherever a list or entry is absent. The setters only store values, so widths, titles and
 * data must be set before buildListView, and data changed later shows only after a refresh. Cells
 * carry their row number as a tag so column click listeners can find the row through
 * getPositionItem.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

/**
 * 表格控件：标题行加ListView，每行一条数据，每列宽度由setColumeWidth指定。
 * 单元格类型：0 文字，1 图片(内容为drawable资源id的字符串)。
 * 文字颜色类型：0 默认，1 红色。
 */
public class TableView extends LinearLayout {
	/** 单元格类型：图片 */
	private static final int TYPE_IMAGE = 1;

	/**
	 * One width per column in pixels; its length sets how many cells each row gets, and the title
	 * row needs at least as many widths as titles.
	 */
	private int[] mColumeWidth;
	private String[] mTitle;
	/**
	 * Each inner list is one row, read by column index.
	 */
	private ArrayList<ArrayList<String>> mDatasArray = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<Integer>> mDataTypesArray;
	private ArrayList<ArrayList<Integer>> mTextColorTypesArrays;
	/** 各列的点击监听，列号为key */
	private SparseArray<View.OnClickListener> mClickColumes = new SparseArray<View.OnClickListener>();
	private AdapterView.OnItemClickListener mItemClickListener;
	private AdapterView.OnItemLongClickListener mItemLongClickListener;

	private ListView mListView;
	private TableAdapter mAdapter;

	public TableView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setColumeWidth(int[] columeWidth) {
		mColumeWidth = columeWidth;
	}

	public void setTitle(String[] title) {
		mTitle = title;
	}

	public void setDatasArray(ArrayList<ArrayList<String>> datasArray) {
		mDatasArray = datasArray;
	}

	public void setDataTypesArray(ArrayList<ArrayList<Integer>> dataTypesArray) {
		mDataTypesArray = dataTypesArray;
	}

	public void setTextColorTypesArrays(ArrayList<ArrayList<Integer>> textColorTypesArrays) {
		mTextColorTypesArrays = textColorTypesArrays;
	}

	public void setItemClickEvent(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
		// Before buildListView the listener is only stored, and is applied when the ListView is
		// created.
		if (mListView != null) {
			mListView.setOnItemClickListener(listener);
		}
	}

	/**
	 * 设置行点击监听，为空时行不可点击
	 */
	public void setListViewOnItemClickListen(AdapterView.OnItemClickListener listener) {
		setItemClickEvent(listener);
	}

	public void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mItemLongClickListener = listener;
		if (mListView != null) {
			mListView.setOnItemLongClickListener(listener);
		}
	}

	/**
	 * 设置某列单元格的点击监听，为空时该列不可点击
	 */
	public void setClickColume(int colume, View.OnClickListener listener) {
		// A null listener is stored too, leaving that column without a click handler;
		// notifyDataSetChanged rebuilds the visible rows so the change shows at once.
		mClickColumes.put(colume, listener);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取得被点击单元格所在的行号
	 */
	public int getPositionItem(View view) {
		// The view must be a cell made by this table, since only those carry the Integer row tag.
		return (Integer) view.getTag();
	}

	/**
	 * 根据列宽、标题和数据生成表格
	 */
	public void buildListView() {
		// Removing all views first means a second call rebuilds the table from scratch with the
		// current settings.
		removeAllViews();
		if (mTitle != null) {
			LinearLayout titleLayout = new LinearLayout(getContext());
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setBackgroundResource(R.color.gray_background);
			for (int i = 0; i < mTitle.length; i++) {
				TextView tv = new TextView(getContext());
				tv.setText(mTitle[i]);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(2, 10, 2, 10);
				// Title cells use the same widths as data cells so the columns line up.
				titleLayout.addView(tv, new LinearLayout.LayoutParams(mColumeWidth[i],
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			addView(titleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Listeners stored earlier are applied to the new list here.
		mListView = new ListView(getContext());
		mAdapter = new TableAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
		mListView.setOnItemLongClickListener(mItemLongClickListener);
		addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 数据重新设置后刷新表格，列表回到第一行
	 */
	public void refreshTableView() {
		if (mListView != null) {
			// A new adapter makes the list start again from the first row.
			mAdapter = new TableAdapter();
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 刷新表格
	 * @param keepPosition 为true时保持列表当前位置
	 */
	public void refreshTableView(boolean keepPosition) {
		// With keepPosition true the rows redraw in place; with no adapter yet it falls back to
		// the other refresh, which does nothing before buildListView.
		if (keepPosition && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			refreshTableView();
		}
	}

	private int getType(ArrayList<ArrayList<Integer>> types, int row, int col) {
		// Missing lists, rows or columns count as type 0, plain text in the default colour; e.g. a
		// types list of two rows gives 0 for row 5.
		if (types == null || row >= types.size() || col >= types.get(row).size()) {
			return 0;
		}
		return types.get(row).get(col);
	}

	private class TableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatasArray == null ? 0 : mDatasArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatasArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call builds a new row and new cells; convertView is not reused.
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			ArrayList<String> rowData = mDatasArray.get(position);
			for (int i = 0; i < mColumeWidth.length; i++) {
				// Rows shorter than the column count are padded with empty text, and values past
				// the last width are not shown.
				String value = i < rowData.size() ? rowData.get(i) : "";
				View cell;
				if (getType(mDataTypesArray, position, i) == TYPE_IMAGE) {
					ImageView iv = new ImageView(getContext());
					if (value != null && value.length() > 0) {
						// The value must be the decimal form of a drawable resource id; a
						// non-numeric value makes parseInt throw NumberFormatException.
						iv.setImageResource(Integer.parseInt(value));
					}
					cell = iv;
				} else {
					TextView tv = new TextView(getContext());
					tv.setText(value);
					tv.setGravity(Gravity.CENTER);
					if (getType(mTextColorTypesArrays, position, i) == 1) {
						tv.setTextColor(Color.RED);
					}
					cell = tv;
				}
				cell.setPadding(2, 10, 2, 10);
				// This row tag is what getPositionItem reads back inside column click handlers.
				cell.setTag(position);
				if (mClickColumes.get(i) != null) {
					cell.setOnClickListener(mClickColumes.get(i));
				}
				rowLayout.addView(cell, new LinearLayout.LayoutParams(mColumeWidth[i],
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			return rowLayout;
		}
	}
}
