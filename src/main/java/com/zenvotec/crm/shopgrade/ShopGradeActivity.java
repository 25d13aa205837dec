/*
 * Shows a shop grading table for one visit step, reads what the user types into it, and saves the
 * result. onCreate reads the intent extras. It parses the item list from JSON, fills each item's
 * previous deduction from the shop's last visit record, and may then replace the items with rows
 * already saved for this visit and step. findViews builds the table from that state and sums the
 * current deductions. The number-keyboard callback and saveData both find each row's views by an
 * ID taken from the row's index, so the table must be built before either runs. mSum, mLastMinus
 * and mCurMinus are shared totals that drive the summary labels.
 */
package com.zenvotec.crm.shopgrade;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormMarkValue;
import com.zenvotec.crm.basicinfo.FormRouteLastVisit;
import com.zenvotec.crm.basicinfo.FormShopGrade;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.views.NewNumKeyboardPopupWindow;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端评比标准
 */
public class ShopGradeActivity extends UniversalUIActivity
{
	/**
	 * Multiplier for view IDs: item index i gets i*10 for its current-deduction cell and i*10+1
	 * for its remark field, so item 3 uses IDs 30 and 31.
	 */
	private static final int CTRL_BASEID = 10;	
	private static final int TEXT_CONTENT_SIZE = 16;
	/**
	 * Row height in pixels; also multiplied by a category's item count to size that category's
	 * left cell.
	 */
	private static final int ITEM_HEIGHT = GpsUtils.dip2px(40);

	/**
	 * Title shown in the header bar, taken from the intent.
	 */
	private String mTitle = "";// 标题
	/**
	 * JSON array from the "Field" extra that defines the graded items, parsed in initParam.
	 */
	private String mVisitFieldStr = "";// 字段列表
	/**
	 * Sum of every item's maximum score. It is computed only from the parsed field list, even if
	 * loadGradeData later replaces the items.
	 */
	private int mSum = 0;// 总分
	/**
	 * Sum of previous deductions for matched items, built up in loadLastControl.
	 */
	private int mLastMinus = 0;// 上次扣分
	/**
	 * Running total of this visit's deductions. It is first summed while rows are built and later
	 * recomputed from the on-screen cells whenever the keyboard reports a value.
	 */
	private int mCurMinus = 0;// 本次扣分
	private int mStepId;// 操作编号
	/**
	 * True when saved rows for this visit and step were found; only then are stored deductions and
	 * remarks shown in the cells.
	 */
	private boolean mIsLoad = false;// 是否从数据库加载

	/**
	 * Popup that shows an item's standard text when its subcategory cell is tapped.
	 */
	private PopupWindow mPopupWindow;
	private TextView mTxtLastMinus; // 上次扣分
	private TextView mTxtCurMinus; // 本次扣分
	private TextView mTxtLastScore; // 上次得分
	private TextView mTxtCurScore; // 本次得分
	/**
	 * Number keyboard for the current cell; at most one is kept and it is cleared by
	 * closePopupWindow.
	 */
	private NewNumKeyboardPopupWindow mNumPopupWindow;

	/**
	 * Distinct categories in first-seen order, so the table groups items in the order they first
	 * appear.
	 */
	private ArrayList<String> mCategoryStrAry = new ArrayList<String>();
	private List<FormShopGrade> mFormGradeAry = new ArrayList<FormShopGrade>();
	/**
	 * Header labels for the score, previous-deduction and current-deduction columns, in that
	 * order.
	 */
	private String[] mStrGradeAry = { "分值", "上次\n扣分", "本次\n扣分" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		int shopId = getIntent().getIntExtra("ShopId", 0);
		String markId = getIntent().getStringExtra("MarkId");
		mVisitFieldStr = getIntent().getStringExtra("Field");
		mTitle = getIntent().getStringExtra("Title");
		mStepId = getIntent().getIntExtra("StepId", 0);

		// The left button closes the keyboard and leaves without saving. The right button (the
		// save string) closes it too, but leaves only if saveData accepts every row.
		initLayoutAndTitle(R.layout.common_selfdefineactivity, mTitle, getResources().getString(R.string.save), new YXOnClickListener()
		{
			@Override
			public void onNewClick(View view)
			{
				closePopupWindow();
				finish();
			}
		}, new YXOnClickListener()
		{
			@Override
			public void onNewClick(View view)
			{
				closePopupWindow();
				if (saveData())
				{
					finish();
				}
			}
		});

		// Order matters here: items must be parsed before last-visit values are attached, and all
		// data must be in place before findViews builds rows and sums mCurMinus.
		initParam();

		loadLastControl(shopId, markId);
		loadGradeData();
		findViews();
	}

	/** 初始化参数 */
	private void initParam()
	{
		// With no field list, mFormGradeAry stays empty, mSum stays 0 and no categories exist, so
		// the table shows only its header and summary rows.
		if (mVisitFieldStr == null || mVisitFieldStr.length() == 0)
			return;
		// 解析属性值列表
		mFormGradeAry = JSON.parseArray(mVisitFieldStr, FormShopGrade.class);

		// A single pass adds up the maximum scores and collects unique categories with a linear
		// search. For example, categories A, B, A give mCategoryStrAry = [A, B].
		for (int i = 0; i < mFormGradeAry.size(); i++)
		{
			mSum += mFormGradeAry.get(i).getScore();

			String category = mFormGradeAry.get(i).getCategory();
			int j = 0;
			for (; j < mCategoryStrAry.size(); j++)
			{
				if (mCategoryStrAry.get(j).equals(category))
					break;
			}
			if (j >= mCategoryStrAry.size())
			{
				mCategoryStrAry.add(category);
			}
		}

	}

	// 获取category下的项目数
	private int getItemCount(String category)
	{
		// Counts items whose category equals the argument; findViews uses the count to make the
		// category cell span that many rows.
		int sum = 0;
		for (int j = 0; j < mFormGradeAry.size(); j++)
		{
			if (category.equals(mFormGradeAry.get(j).getCategory()))
			{
				sum++;
			}
		}
		return sum;
	}

	/** 加载数据库中的扣分数据 */
	private void loadGradeData()
	{
		List<FormShopGrade> formlist = ShopGradeDB.getInstance()
				.getShopGradeData(PrefsSys.getVisitId(), mStepId);
		// An empty or null result keeps the list parsed from the intent and leaves mIsLoad false.
		if (formlist != null && formlist.size() > 0)
		{
			mIsLoad = true;
			mFormGradeAry = formlist;
		}
	}

	/**
	 * 加载上次扣分数值
	 * 
	 * @param markId
	 */
	private void loadLastControl(int shopId, String markId)
	{
		FormRouteLastVisit lastVisitInfo = RouteLastVisitDB.getInstance()
				.getRouteLastVisitByShopId(shopId);
		// The last-visit record holds a JSON array of mark values; only entries whose markId
		// matches this screen's markId are used.
		String control = lastVisitInfo.getLastControl();
		if (control == null || control.length() == 0)
			return;
		List<FormMarkValue> markValueList = JSON.parseArray(control,
				FormMarkValue.class);
		// 查找相同的MarkID
		for (int i = 0; i < markValueList.size(); i++)
		{
			if (markValueList.get(i).getMarkId().equals(markId))
			{
				// Each matching value is a ';'-separated list of "id,deduction" pairs. For
				// example, "5,2;7,0" sets lastMinus 2 on the item with id 5 and 0 on id 7, and
				// adds 2 to mLastMinus. Items with no matching id keep their existing lastMinus.
				for (int j = 0; j < mFormGradeAry.size(); j++)
				{
					String[] value = GpsUtils.yxStringSplit(markValueList.get(i).getValue(), ';');
					for (int k = 0; k < value.length; k++)
					{
						String[] grade = GpsUtils.yxStringSplit(value[k], ',');
						if (GpsUtils.strToInt(grade[0]) == mFormGradeAry.get(j)
								.getId())
						{
							int lastMinus = GpsUtils.strToInt(grade[1]);
							mFormGradeAry.get(j).setLastMinus(lastMinus);
							mLastMinus += lastMinus;
							// Stops at the first pair whose id matches, so only the first
							// deduction listed for an item is used.
							break;
						}
					}
				}
			}
		}
	}

	/** 初始化PopupWindow */
	private void initPopuptWindow(String standard)
	{
		// A new popup is inflated on every tap, replacing the reference held in mPopupWindow.
		View mPopupWindowView = getLayoutInflater().inflate(
				R.layout.common_popuptextview, null, false);

		TextView txtItem = (TextView) mPopupWindowView
				.findViewById(R.id.text_name);
		txtItem.setText(standard);

		// 设置为屏幕高度的一半
		int popupWindowWidth = HardWare.getScreenHeight() / 2;
		mPopupWindow = new PopupWindow(mPopupWindowView, popupWindowWidth,
				LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);

		// Any touch on the popup's content dismisses it. Returning false leaves the event
		// unconsumed.
		mPopupWindowView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mPopupWindow != null && mPopupWindow.isShowing())
				{
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/** 关闭popuwindows */
	private void closePopupWindow()
	{
		// Only the number keyboard is closed here; the standard-text popup is left to its
		// outside-touch and content-touch dismissal.
		if (mNumPopupWindow != null)
		{
			if (mNumPopupWindow.isShowing())
			{
				mNumPopupWindow.dismiss();
			}
			mNumPopupWindow = null;
		}
	}

	/** 寻找控件 */
	private void findViews()
	{
		LayoutParams txtLp;
		// Everything is added at runtime into the ScrollView from the shared layout: one vertical
		// column holding the header, one row per category, and then two summary rows.
		ScrollView sv = (ScrollView) findViewById(R.id.sv_view);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0, 2, 0, 2);
		layout.setBackgroundResource(R.drawable.table_cell_bg);

		LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		sv.addView(layout, lps);

		// 添加标题
		LinearLayout itemTitle = new LinearLayout(this);
		itemTitle.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lps1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(itemTitle, lps1);
		appendItemTitleLayout(itemTitle);

		for (int i = 0; i < mCategoryStrAry.size(); i++)
		{
			// 创建整条
			LinearLayout itemLayout = new LinearLayout(this);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemLayout.setBackgroundResource(R.drawable.table_cell_bg);
			LayoutParams lps2 = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			layout.addView(itemLayout, lps2);

			// 项目
			TextView txtItem = new TextView(this);
			txtItem.setText(mCategoryStrAry.get(i));
			txtItem.setGravity(Gravity.CENTER);
			txtItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
			txtItem.setBackgroundResource(R.drawable.table_cell_bg);
			txtItem.setTextColor(getResources().getColor(R.color.text_color));
			// A category with 3 items gets a left cell 3 * ITEM_HEIGHT tall, matching its 3
			// stacked item rows on the right.
			int height = ITEM_HEIGHT * getItemCount(mCategoryStrAry.get(i));
			// Weight 1 for the category cell against weight 8 for the item column set their
			// horizontal split.
			txtLp = new LayoutParams(0, height, 1);
			txtLp.gravity = Gravity.CENTER;
			itemLayout.addView(txtItem, txtLp);

			// 项目描述
			LinearLayout itemTotal = new LinearLayout(this);
			itemTotal.setOrientation(LinearLayout.VERTICAL);
			txtLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8);
			itemLayout.addView(itemTotal, txtLp);

			// 项目描述子类
			appendSubItemLayout(itemTotal, mCategoryStrAry.get(i));

		}

		// 添加上次扣分,上次得分
		LinearLayout lastLayout = new LinearLayout(this);
		lastLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lps2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lps2.setMargins(5, 10, 5, 0);
		layout.addView(lastLayout, lps2);

		mTxtLastMinus = new TextView(this);
		// Summary values are computed once here. Only the current-deduction labels are refreshed
		// later, by the keyboard callback.
		mTxtLastMinus.setText("上次扣分:" + mLastMinus);
		mTxtLastMinus.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		mTxtLastMinus
				.setTextColor(getResources().getColor(R.color.text_color));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
		lastLayout.addView(mTxtLastMinus, txtLp);

		mTxtLastScore = new TextView(this);
		mTxtLastScore.setText("上次得分:" + (mSum - mLastMinus));
		mTxtLastScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		mTxtLastScore
				.setTextColor(getResources().getColor(R.color.text_color));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
		lastLayout.addView(mTxtLastScore, txtLp);

		// 添加本次扣分,本次得分
		LinearLayout curLayout = new LinearLayout(this);
		curLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lps3 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lps3.setMargins(5, 0, 5, 0);
		layout.addView(curLayout, lps3);

		mTxtCurMinus = new TextView(this);
		mTxtCurMinus.setText("本次扣分:" + mCurMinus);
		mTxtCurMinus.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		mTxtCurMinus.setTextColor(getResources().getColor(R.color.text_color));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
		curLayout.addView(mTxtCurMinus, txtLp);

		mTxtCurScore = new TextView(this);
		mTxtCurScore.setText("本次得分:" + (mSum - mCurMinus));
		mTxtCurScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		mTxtCurScore.setTextColor(getResources().getColor(R.color.text_color));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
		curLayout.addView(mTxtCurScore, txtLp);

	}

	/** 创建项目描述标题 */
	private void appendItemTitleLayout(LinearLayout parent)
	{
		// Builds the header row with weights 3, 1, 1, 1, 4 for project, score, previous deduction,
		// current deduction and actual situation.
		LayoutParams txtLp;
		LayoutParams lpsItem;

		// 整条
		LinearLayout itemLayout = new LinearLayout(this);
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemLayout.setGravity(Gravity.CENTER);
		lpsItem = new LayoutParams(LayoutParams.FILL_PARENT, ITEM_HEIGHT);
		parent.addView(itemLayout, lpsItem);

		// 项目
		TextView txtProject = new TextView(this);
		txtProject.setText("项目");
		txtProject.setGravity(Gravity.CENTER);
		txtProject.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		txtProject.setBackgroundResource(R.drawable.table_title_bg);
		txtProject.setTextColor(getResources().getColor(R.color.white));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 3);
		itemLayout.addView(txtProject, txtLp);

		// 分值
		TextView txtGrade = new TextView(this);
		txtGrade.setText(mStrGradeAry[0]);
		txtGrade.setGravity(Gravity.CENTER);
		txtGrade.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		txtGrade.setBackgroundResource(R.drawable.table_title_bg);
		txtGrade.setTextColor(getResources().getColor(R.color.white));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
		itemLayout.addView(txtGrade, txtLp);

		// 上次扣分
		TextView txtMinus = new TextView(this);
		txtMinus.setText(mStrGradeAry[1]);
		txtMinus.setGravity(Gravity.CENTER);
		txtMinus.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		txtMinus.setBackgroundResource(R.drawable.table_title_bg);
		txtMinus.setTextColor(getResources().getColor(R.color.white));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
		itemLayout.addView(txtMinus, txtLp);

		// 本次扣分
		TextView txtLastMinus = new TextView(this);
		txtLastMinus.setText(mStrGradeAry[2]);
		txtLastMinus.setGravity(Gravity.CENTER);
		txtLastMinus.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		txtLastMinus.setBackgroundResource(R.drawable.table_title_bg);
		txtLastMinus.setTextColor(getResources().getColor(R.color.white));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
		itemLayout.addView(txtLastMinus, txtLp);

		// 实际情况
		TextView txtRemark = new TextView(this);
		txtRemark.setText("实际情况");
		txtRemark.setGravity(Gravity.CENTER);
		txtRemark.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
		txtRemark.setBackgroundResource(R.drawable.table_title_bg);
		txtRemark.setTextColor(getResources().getColor(R.color.white));
		txtLp = new LayoutParams(0, ITEM_HEIGHT, 4);
		itemLayout.addView(txtRemark, txtLp);
	}

	/** 创建项目描述子类 */
	private void appendSubItemLayout(LinearLayout itemTotal, String category)
	{
		// Scans the full list for each category, so index i is the item's position in
		// mFormGradeAry. That index is what the view IDs and tags are built from.
		for (int i = 0; i < mFormGradeAry.size(); i++)
		{
			FormShopGrade formGrade = mFormGradeAry.get(i);
			if (formGrade.getCategory().equals(category))
			{
				mCurMinus += formGrade.getMinus();

				LinearLayout itemLayout = new LinearLayout(this);
				itemLayout.setGravity(Gravity.CENTER_VERTICAL);
				itemLayout.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams lpsItem = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				itemTotal.addView(itemLayout, lpsItem);

				final TextView txtSubItem = new TextView(this);
				txtSubItem.setText(formGrade.getSubcategory());
				txtSubItem.setGravity(Gravity.CENTER_VERTICAL);
				txtSubItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				txtSubItem.setBackgroundResource(R.drawable.table_cell_bg);
				txtSubItem.setTextColor(getResources().getColor(R.color.text_color));
				txtSubItem.setPadding(5, 0, 0, 0);
				// The tag stores the list index so the click handler can look up this item's
				// standard text.
				txtSubItem.setTag(i);
				txtSubItem.setOnClickListener(new YXOnClickListener()
				{
					@Override
					public void onNewClick(View v)
					{
						initPopuptWindow(mFormGradeAry.get((Integer) v.getTag()).getStandard());
						// Shown below the tapped cell, shifted right by one row height and up by
						// half a row.
						mPopupWindow.showAsDropDown(v, ITEM_HEIGHT, -ITEM_HEIGHT / 2);
					}
				});
				LayoutParams txtLp = new LayoutParams(0, ITEM_HEIGHT, 2);
				itemLayout.addView(txtSubItem, txtLp);

				// 分值
				TextView txtGrade = new TextView(this);
				txtGrade.setText(Integer.toString(formGrade.getScore()));
				txtGrade.setGravity(Gravity.CENTER);
				txtGrade.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				txtGrade.setInputType(InputType.TYPE_CLASS_NUMBER);
				txtGrade.setBackgroundResource(R.drawable.table_cell_bg);
				txtGrade.setTextColor(getResources().getColor(R.color.text_color));
				txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
				itemLayout.addView(txtGrade, txtLp);

				// 上次扣分
				TextView lastGrade = new TextView(this);
				lastGrade.setText(Integer.toString(formGrade.getLastMinus()));
				lastGrade.setGravity(Gravity.CENTER);
				lastGrade.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				lastGrade.setInputType(InputType.TYPE_CLASS_NUMBER);
				lastGrade.setBackgroundResource(R.drawable.table_cell_bg);
				lastGrade.setTextColor(getResources().getColor(R.color.text_color));
				txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
				itemLayout.addView(lastGrade, txtLp);

				// 本次扣分
				final TextView txtCurGrade = new TextView(this);
				// When nothing was loaded, or the stored deduction is 0, the current cell starts
				// empty rather than showing 0.
				if (mIsLoad)
				{// 从数据库加载
					if (formGrade.getMinus() > 0)
					{
						txtCurGrade.setText(Integer.toString(formGrade.getMinus()));
					}
				}
				txtCurGrade.setId(i * CTRL_BASEID);
				txtCurGrade.setGravity(Gravity.CENTER);
				// The two-character limit caps what the cell displays at two digits.
				txtCurGrade.setFilters(new InputFilter[]
				{ new LengthFilter(2) });
				txtCurGrade.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				txtCurGrade.setInputType(InputType.TYPE_CLASS_NUMBER);
				txtCurGrade.setBackgroundResource(R.drawable.table_cell_bg);
				txtCurGrade.setTextColor(getResources().getColor(R.color.text_color));
				// Captured once when the row is built, so the keyboard is always seeded with the
				// deduction the item had at that time, not with later edits.
				final String minus = Integer.toString(formGrade.getMinus());
				txtCurGrade.setOnClickListener(new YXOnClickListener()
				{
					NewNumKeyboardPopupWindow.NumChangedNotifier listener = new NewNumKeyboardPopupWindow.NumChangedNotifier()
					{
						@Override
						public void change(String result)
						{
							// Writes the parsed number back to this cell, then rebuilds mCurMinus
							// from every item's cell by ID. Edits to other rows therefore stay in
							// the total, e.g. cells 2, 0, 3 give 5 and a score of mSum - 5.
							int num = GpsUtils.strToInt(result);
							txtCurGrade.setText(Integer.toString(num));
							mCurMinus = 0;
							for (int i = 0; i < mFormGradeAry.size(); i++)
							{
								TextView editGrade  = (TextView) findViewById(i * CTRL_BASEID);
								int curMinus = GpsUtils.strToInt(editGrade.getText().toString());
								mCurMinus += curMinus;
							}
							mTxtCurMinus.setText("本次扣分: " + mCurMinus);
							mTxtCurScore.setText("本次得分: " + (mSum - mCurMinus));
						}
					};

					@Override
					public void onNewClick(View v)
					{
						// 弹出数字键盘
						closePopupWindow();
						mNumPopupWindow = new NewNumKeyboardPopupWindow(ShopGradeActivity.this, listener, 
								HardWare.getScreenWidth(), LayoutParams.WRAP_CONTENT, 0, 1, 2, minus);
						mNumPopupWindow.setFocusable(true);
						mNumPopupWindow.setTouchable(true);
						mNumPopupWindow.setOutsideTouchable(true);

						// Resets the background on every current cell, then highlights the tapped
						// one, so only one row appears selected.
						for (int j = 0; j < mFormGradeAry.size(); j++)
						{
							TextView editGrade  = (TextView) findViewById(j * CTRL_BASEID);
							editGrade.setBackgroundResource(R.drawable.table_cell_bg);
						}
						txtCurGrade.setBackgroundColor(getResources().getColor(R.color.table_title_bg));
					}
				});

				txtLp = new LayoutParams(0, ITEM_HEIGHT, 1);
				itemLayout.addView(txtCurGrade, txtLp);

				// 实际情况
				EditText editRemark = new EditText(this);
				if (mIsLoad)
				{// 从数据库加载
					editRemark.setText(formGrade.getRemark());
				}
				// The remark ID is the current cell's ID plus 1, so saveData can find both views
				// of a row from its index.
				editRemark.setId(i * CTRL_BASEID + 1);
				editRemark.setGravity(Gravity.LEFT);
				editRemark.setFilters(new InputFilter[]
				{ new LengthFilter(20) });
				editRemark.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				editRemark.setInputType(InputType.TYPE_CLASS_TEXT);
				editRemark.setBackgroundResource(R.drawable.table_cell_bg);
				editRemark.setTextColor(getResources().getColor(R.color.text_color));
				txtLp = new LayoutParams(0, ITEM_HEIGHT, 4);
				itemLayout.addView(editRemark, txtLp);
			}
		}

	}

	/** 保存数据 */
	private boolean saveData()
	{
		// Reads each row's values back from the views by ID, so every item in mFormGradeAry must
		// have been rendered.
		for (int i = 0; i < mFormGradeAry.size(); i++)
		{
			TextView editGrade = (TextView) findViewById(i * CTRL_BASEID);
			int curMinus = GpsUtils.strToInt(editGrade.getText().toString());
			EditText editRemark = (EditText) findViewById(i * CTRL_BASEID + 1);
			String remark = editRemark.getText().toString();
			if (remark == null)
			{
				remark = "";
			}

			// A deduction larger than the item's score is rejected. A warning naming the
			// subcategory is shown, and nothing is written to the database. Rows checked before
			// the failing one have already had their fields updated in memory.
			if (mFormGradeAry.get(i).getScore() < curMinus)
			{
				new WarningView().toast(this, mFormGradeAry.get(i)
						.getSubcategory()
						+ ": "
						+ getResources().getString(
								R.string.visit_shopgradeactivity_prompt));
				return false;
			}

			// Each item is stamped with the current visit ID and step, which match the keys that
			// loadGradeData uses to read rows back.
			mFormGradeAry.get(i).setVisitId(PrefsSys.getVisitId());
			mFormGradeAry.get(i).setVisitStepId(mStepId);
			mFormGradeAry.get(i).setMinus(curMinus);
			mFormGradeAry.get(i).setRemark(remark);
		}

		// Writes the whole list in one call, only after every row has passed the score check.
		ShopGradeDB.getInstance().saveShopGradeData(mFormGradeAry);
		return true;
	}

	@Override
	public void onBackPressed()
	{
		// The first back press closes an open keyboard; only when none is showing does back leave
		// the screen without saving.
		if (mNumPopupWindow != null && mNumPopupWindow.isShowing()) {
			mNumPopupWindow.dismiss();
			mNumPopupWindow = null;
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * These lifecycle overrides only call the superclass, so totals and the built table are not
	 * saved here; they are rebuilt in onCreate from the intent and the database.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
}
