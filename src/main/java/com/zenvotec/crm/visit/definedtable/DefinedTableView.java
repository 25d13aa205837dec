/*
 * Builds a product-style data table inside a scrolling form: a JSON header config defines the
 * columns, the row list comes from local databases chosen by the header types, and a JSON array
 * supplies the saved cell values. initView must run first. It parses the headers, fills the shared
 * Result (row ids, names, calculation columns, abnormal-price flags), loads the saved values into
 * the data grid, and attaches the row adapter. Each row is built by the adapter, and every
 * editable cell writes back into the grid through setCellValue. Toggle cells and the calculation
 * source column also report through cellChangeCallback. The caller reads the grid back with
 * getCellValue.
 */
package com.zenvotec.crm.visit.definedtable;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class DefinedTableView extends LinearLayout {
	private NotScrollListview rowContainer;//表格行容器
	private LinearLayout headerLayout;
	private TableAdapter adapter;
	/**
	 * Shared with the caller through callback.onResult; the adapter's row count and row labels
	 * come from its id and name lists.
	 */
	private Result result = new Result();
	private ArrayList<HeaderPO> headerList;
	/**
	 * Cell grid indexed as data[row][column], with one inner list per row and one string per
	 * header column; every edit listener writes here.
	 */
	private ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
	private CallBack<CellChangeResult> cellChangeCallback;
	private CallBack<Result> callback;
	/**
	 * Passed with each row's commodity id to look up a default unit price for abnormal-price
	 * cells.
	 */
	private int shopId;

	public DefinedTableView(Context context) {
		super(context);
		inflate(context, R.layout.commod_table_view, this);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(-1, -1);
		this.setLayoutParams(lps);
		setView();
	}

	private void setView() {
		headerLayout = (LinearLayout) findViewById(R.id.table_header);
		rowContainer = (NotScrollListview) findViewById(R.id.table_row_container);
	}

	/**
	 * Both callbacks are stored before anything else, and callback must be non-null because parse
	 * and adapter errors go to callback.onError. initHeader must run before initContent, because
	 * the rows come from the id and name lists that initHeader fills.
	 */
	public void initView(ScrollView scrollView, int shopId, String headerConfig, String data, CallBack<CellChangeResult> cellChangeCallBack,
						 CallBack<Result> callback) {
		this.callback = callback;
		this.cellChangeCallback = cellChangeCallBack;
		this.shopId = shopId;
		try {
			// A malformed config is reported, then handled like a missing one: the header list
			// becomes empty and the table shows no columns.
			headerList = (ArrayList<HeaderPO>) JSON.parseArray(headerConfig, HeaderPO.class);
		} catch (Exception e) {
			callback.onError(e);
		}
		if (null == headerList) {
			headerList = new ArrayList<HeaderPO>();
		}
		initHeader(headerList);
		initContent(data);
		// Hands the outer ScrollView to the list so the list can coordinate scrolling with it.
		rowContainer.setParentScrollView(scrollView);
	}

	/**
	 * 解析表头
	 *
	 * @param headerList
	 */
	private void initHeader(ArrayList<HeaderPO> headerList) {
		// Created zero-filled with one slot per header; the total-row check below reads only slot
		// 0.
		result.mHasTotal = new int[headerList.size()];
		boolean hasAbnormalPrice = false;
		for (int i = 0; i < headerList.size(); i++) {
			HeaderPO header = headerList.get(i);
			ColumnType headerType = ColumnType.getType(header.getType()); //获取表头类型
			switch (headerType) {
			case UCBOX:
				// The UCBOX, COMMODITY and BRAND lookups all append into the same id and name
				// lists, so these lists define the table rows.
				UserCodeDB.getInstance().getUserCode(header.getArgs().getUc(), result.mIdAry, result.mNameAry);
				break;
			case COMMODITY: //区域商品
				HeaderPO.ArgPO commondityArgs = header.getArgs();
				int areaType = 0;
				if (commondityArgs != null)
					areaType = commondityArgs.getType();
				AreaCommodityDB.getInstance().getAreaCommodityIdAndName(result.mIdAry, result.mNameAry);
				break;
			case RATEBOX:
				HeaderPO.ArgPO rateArgs = header.getArgs();
				// The rate, link and compute cases each overwrite mCalcType, mCalcResultCol and
				// mCalcCol, so when several appear the last such header wins. mCalcCol stays -1
				// when the header has no args.
				result.mCalcType = 1;
				result.mCalcResultCol = i;
				if (rateArgs != null)
					result.mCalcCol = header.getArgs().getCol();
				break;
			case LINKROW://联动
				HeaderPO.ArgPO linkArgs = header.getArgs();
				result.mCalcType = 3;
				result.mCalcResultCol = i;
				if (linkArgs != null)
					result.mCalcCol = header.getArgs().getCol();
				break;
			case COMPUTEROW://合计
				HeaderPO.ArgPO computerArgs = header.getArgs();
				result.mCalcType = 2;
				result.mCalcResultCol = i;
				if (computerArgs != null)
					result.mCalcCol = header.getArgs().getCol();
				break;
			case BRAND://品牌
				CompetitionDB.getInstance().getFirstBrand(result.mIdAry, result.mNameAry);
				break;
			case ABNORMALPRICE://单价异动
				hasAbnormalPrice = true;
				break;
			default:
				break;
			}

			// Once an abnormal-price header has been seen, each later header pass appends one
			// false flag per current row id to mSelectAry.
			if (hasAbnormalPrice) {
				for (int j = 0; j < result.mIdAry.size(); j++)
					result.mSelectAry.add(false);
			}
			// Adds a header cell to headerLayout and returns it, so header cells appear in config
			// order.
			TextView tv = DefinedTableType.getHeaderView(getContext(), headerType, headerLayout);
			tv.setText(header.getName());
		}
		// Appends an extra row with id -1 and the label 合计, which the adapter renders as the total
		// row.
		if (null != result.mHasTotal && 0 < result.mHasTotal.length && 1 == result.mHasTotal[0]) {
			result.mIdAry.add(-1); //标示最后一栏为合计数
			result.mNameAry.add("合计");
		}
	}

	/**
	 * 解析单元格内容
	 *
	 * @param data
	 */
	private void initContent(String data) {
		try {
			JSONArray tableValue = null;
			// With null data, tableValue stays null and every row falls to the all-empty branch.
			if (null != data) {
				tableValue = new JSONArray(data);
			}
			// One grid row per row name, not per JSON entry. Extra JSON rows are ignored, and
			// missing ones become rows of "".
			for (int m = 0; m < result.mNameAry.size(); m++) {
				ArrayList<String> dataItems = new ArrayList<String>();
				if (null != tableValue && m < tableValue.length()) { //处理数据不足的情况
					JSONArray columnValue = tableValue.getJSONArray(m);
					for (int n = 0; n < headerList.size(); n++) {
						// Saved entries are offset by one: column n reads element n+1, so element
						// 0 of each saved row is never placed in a cell.
						if (n + 1 < columnValue.length()) {
							ColumnType type = ColumnType.getType(headerList.get(n)
									.getType());
							if (type.equals(ColumnType.ABNORMALPRICE)) {
								// An abnormal-price value is stored as price(status). For example,
								// "12.50(异常)" splits into "12.50" and "异常)". The last character is
								// dropped to give "异常", which flags the row red, and only "12.50"
								// goes into the grid.
								String[] strArr = columnValue.getString(n + 1)
										.split("\\(");
								strArr[1] = strArr[1].substring(0, strArr[1]
										.length() - 1);
								if ("异常".equals(strArr[1])) {
									result.mSelectAry.set(m, true);
								}
								dataItems.add(strArr[0]);
							} else {
								dataItems.add(columnValue.getString(n + 1));
							}
						} else {
							dataItems.add("");
						}
					}
				} else { //没有数据时全部初始化为""
					for (int n = 0; n < headerList.size(); n++) {
						dataItems.add("");
					}
				}
				// Each row is added even when shorter than the header list would allow, so the
				// grid height matches the row count.
				this.data.add(dataItems);
			}
		} catch (Exception e) {
			callback.onError(e);
		}
		// The adapter is attached in its own try, so a data parse failure still leaves a table
		// showing the rows and empty cells.
		try {
			adapter = new TableAdapter();
			rowContainer.setAdapter(adapter);
		} catch (Exception e) {
			callback.onError(e);
		}
		// Sent even after onError, so the caller can receive both an error and a Result.
		callback.onResult(result);
	}

	/**
	 * 表格行适配器
	 */
	private class TableAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Row count follows mIdAry, so it includes the -1 total entry when one was added.
			return result.mIdAry != null ? result.mIdAry.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call and convertView is not reused, so each call
			// attaches fresh listeners that capture this position.
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER);
			LayoutParams lps = new LayoutParams(-1, LayoutParams.WRAP_CONTENT); //设置单元格属性
			lps.setMargins(5, 0, 5, 0);
			for (int i = 0; i < headerList.size(); i++) {
				// On the total row, each header column produces a text cell styled like column 0
				// and showing the total label.
				if (position == (getCount() - 1) && 1 == result.mHasTotal[0]) { //最后1条为合计行
					TextView tv = DefinedTableType.getColumnTextView(getContext(), ColumnType.getType(headerList.get(0).getType()), rowLayout);
					tv.setText(result.mNameAry.get(position));
				} else {
					final int col = i;
					ColumnType type = ColumnType.getType(headerList.get(i).getType());
					switch (type) {
					case COMMODITY: //商品
					case UCBOX:
					case BRAND:
						HeaderPO.ArgPO commondityArgs = headerList.get(i).getArgs();
						// Dimension resources are in pixels. They are converted to dip for the
						// cell, and args type 1 switches to the tiny size.
						int textSize = GpsUtils.px2dip((int) getContext().getResources().getDimension(R.dimen.text_size_content));
						if (null != commondityArgs && 1 == commondityArgs.getType()) {
							textSize = GpsUtils.px2dip((int) getContext().getResources().getDimension(R.dimen.text_size_tiny));
						}
						TextView tv = DefinedTableType.getColumnTextView(getContext(), type, rowLayout, textSize);
						tv.setText(result.mNameAry.get(position));
						break;
					case NUMBER: {
						EditText et = DefinedTableType.getColumnEditNumber(getContext(),
								type, rowLayout, headerList.get(i));

						// The guard keeps a row without grid data, such as an appended total row,
						// from reading past the grid.
						if (position < data.size()) {
							et.setText(data.get(position).get(i));
						}
						et.addTextChangedListener(new TextWatcher() {
							private CharSequence temp; // 变化后的文本

							// 监听文本框文字改变事件
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								temp = s;
							}

							// 监听文本框文字改变前事件
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							// 监听文本框文字改变后事件
							@Override
							public void afterTextChanged(Editable s) {
								// temp holds the text from onTextChanged, so the grid gets the
								// latest edit before any callback fires.
								setCellValue(position, col, temp);
								// Only the column named by mCalcCol reports. The report carries
								// type 2, the row index, the source column and the new text, so
								// the caller can recompute the result column.
								if (null != cellChangeCallback && result.mCalcCol == col) {
									CellChangeResult cellChangeResult = new CellChangeResult();
									cellChangeResult.index = position;
									cellChangeResult.hasTotalItem = result.mCalcCol;
									cellChangeResult.value = temp.toString();
									cellChangeResult.type = 2;
									cellChangeCallback.onResult(cellChangeResult);
								}
							}
						});
						break;
					}
					case RATEBOX:
					case LINKROW:
					case COMPUTEROW: {
						EditText et = DefinedTableType.getColumnEditText(getContext(), type, rowLayout, headerList.get(i));

						if (position < data.size()) {
							et.setText(data.get(position).get(i));
						}
						et.addTextChangedListener(new TextWatcher() {
							private CharSequence temp; // 变化后的文本

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								temp = s;
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								// Rate, link and compute cells only update the grid, and they send
								// no change report.
								setCellValue(position, col, temp);
							}
						});
						break;
					}
					case TEXTBOX: {
						EditText et = DefinedTableType.getColumnEditText(getContext(), type, rowLayout, headerList.get(i));

						if (position < data.size()) {
							et.setText(data.get(position).get(i));
						}
						et.addTextChangedListener(new TextWatcher() {
							private CharSequence temp; // 变化后的文本

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								temp = s;
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								setCellValue(position, col, temp);
								Log.e("Data", getCellValue(position, col));
							}
						});
						break;
					}
					case ABNORMALPRICE:
						final TextView atv = DefinedTableType.getColumnTextView(
								getContext(), type, rowLayout);
						if (position < data.size()) {
							String value = data.get(position).get(i);
							// An empty saved price is filled from the shop's price mode for this
							// row's id. It falls back to "0.00" when no record or no small price
							// exists, and the result is written to the grid so reading it back
							// gives what is shown.
							if ("".equals(value)) { // 初始化单价
								FormChannelFranchiserCommodity franchiserCommodity = AdviceOrderDB
										.getInstance().getPriceMode(
												result.mIdAry.get(position),
												shopId);
								if (null == franchiserCommodity) {
									value = "0.00";
								} else {
									value = franchiserCommodity.getSmallPrice();
									if (value == null || "".equals(value)) {
										value = "0.00";
									}
								}
								atv.setText((value == null || "".equals(value)) ? "0.00"
										: value);
								setCellValue(position, col, value);
							} else {
								setCellValue(position, col, value);
								atv.setText(value);
							}
						}
						// The background is restored from mSelectAry, so the red mark survives
						// when the row is rebuilt.
						if (result.mSelectAry.get(position)) { // 异常价改为标红
							rowLayout.setBackgroundColor(Color.RED);
						}
						atv.setClickable(true);
						atv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LinearLayout layout = (LinearLayout) v
										.getParent();
								// Each tap flips the row's flag in mSelectAry and swaps the parent
								// row between red and the normal cell background.
								if (!result.mSelectAry.get(position)) {
									layout.setBackgroundColor(Color.RED);
									result.mSelectAry.set(position, true);
								} else {
									layout
											.setBackgroundResource(R.drawable.table_cell_bg);
									result.mSelectAry.set(position, false);
								}
							}
						});
						break;
					case TOGGLEBUTTON:
						boolean flag;
						// Only the exact value 是 starts the toggle on. Empty or any other value
						// starts it off.
						if (position < data.size() && "是".equals(data.get(position).get(i))) {
							flag = true;
						} else {
							flag = false;
						}
						final int index = i;
						LinearLayout toggleButton = DefinedTableType.getColumnToggleButton(getContext(), type, rowLayout, headerList
								.get(i), flag);
						toggleButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Nothing toggles without a change callback. With one, the current
								// grid value decides the new state: 是 becomes 否, and anything else
								// becomes 是.
								if (null != cellChangeCallback) {
									ViewGroup viewGroup = (ViewGroup) v;
									ImageView image = (ImageView) viewGroup.getChildAt(0);
									Boolean value = true;
									if (null != image) {
										String str = getCellValue(position, index);
										if ("是".equals(str)) {
											image.setBackgroundResource(R.drawable.imageview_multi_unsel);
											str = "否";
											value = false;
										} else {
											image.setBackgroundResource(R.drawable.imageview_multi_sel);
											str = "是";
											value = true;
										}
										// The grid stores the text 是 or 否, while the report
										// carries a Boolean value, type 1 and the clicked view.
										setCellValue(position, col, str);
										CellChangeResult cellChangeResult = new CellChangeResult();
										// The report index is the column index, not the row
										// position.
										cellChangeResult.index = index;
										cellChangeResult.value = value;
										cellChangeResult.view = v;
										cellChangeResult.type = 1;
										cellChangeCallback.onResult(cellChangeResult);
									}
								}
							}
						});
						break;
					default:
						break;
					}
				}
			}
			return rowLayout;
		}
	}

	/**
	 * 获取指定某一行某一列的数据
	 *
	 * @return data
	 */
	public String getCellValue(int index, int column) {
		// Returns null for any row or column outside the grid rather than throwing.
		if (index < data.size()) {
			ArrayList<String> lineData = data.get(index);
			if (column < lineData.size()) {
				return lineData.get(column);
			}
		}
		return null;
	}

	/**
	 * 设置指定某一行某一列的数据
	 */
	public void setCellValue(int index, int column, Object value) {
		// Out-of-range writes are ignored. Values are stored through String.valueOf, so non-string
		// objects are kept as their string form.
		if (index < data.size()) {
			ArrayList<String> lineData = data.get(index);
			if (column < lineData.size()) {
				lineData.set(column, String.valueOf(value));
			}
		}
	}

	/**
	 * 返回值
	 */
	public static class Result {
		public int[] mHasTotal; //是否显示合计
		public int mCalcType = -1;//计算类型 -1:无 1：比率 2：合计 3：联动
		public int mCalcCol = -1;//关联的编辑框
		public int mCalcResultCol = -1;//输出的 列
		/**
		 * The id list and name list are both extended together by the header lookups. mIdAry sets
		 * the row count, and mNameAry supplies the row labels and the number of grid rows.
		 */
		public ArrayList<Integer> mIdAry = new ArrayList<Integer>();
		public ArrayList<String> mNameAry = new ArrayList<String>();
		/**
		 * Red abnormal-price flags by row; the adapter indexes it by row position.
		 */
		public ArrayList<Boolean> mSelectAry = new ArrayList<Boolean>();
	}

	/**
	 * CellChangeResult
	 */
	public static class CellChangeResult {
		/**
		 * 1 marks a toggle change and 2 marks an edit of the calculation source column.
		 */
		public int type = 1;
		public int index;
		public int hasTotalItem;
		public Object value;
		public View view;
	}

	/**
	 * fresh data
	 */
	public void fresh() {
		// Rebuilds the visible rows from the current grid and Result, and it needs initView to
		// have created the adapter.
		adapter.notifyDataSetChanged();
	}
}
