/*
 * Shows a table-style form screen in which each section of mDatas is a list of BaseData rows, and
 * cellForRowAtIndexPath inflates each row's own layout and binds whichever known child views that
 * layout contains. The YXTableView is created in onCreate, and the initLayout methods place it in
 * the content area, so they work only after that. Edit fields and the default spinner listener
 * write user input back into the same BaseData objects, so reading mDatas later gives current
 * values. Each section gets a small empty footer and no header, and row selection does nothing
 * unless overridden.
 */
package com.zenvotec.crm.views;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends UniversalUIActivity implements YXTableViewDataSource, YXTableViewDelegate {
	protected YXTableView mScrollView;

	/**
	 * The outer list index is the section and the inner list index is the row; the table callbacks
	 * index it directly, and onDestroy drops the reference to null.
	 */
	protected List<List<BaseData>> mDatas = new LinkedList<List<BaseData>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here, before any initLayout method can use it, so subclasses must let
		// super.onCreate return before building their layout.
		mScrollView = new YXTableView(this);
	}

	public void initLayoutAndTitle(String headStr, String btnStr, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		initLayoutAndTitle(mScrollView, headStr, btnStr, leftListener, rightListener);
	}

	public void initLayoutAndTitle(int headResId, int btnResId, View.OnClickListener leftListener, View.OnClickListener rightListener) {
		initLayoutAndTitle(mScrollView, headResId, btnResId, leftListener, rightListener);
	}

	public void initLayoutNoTitle() {
		initLayoutNoTitle(mScrollView);
	}

	/**
	 * 标题显示在ActionBar中，界面中不显示标题栏
	 */
	public void initLayoutTitle(String headStr) {
		// Inflates the shared shell layout and fills its linearlayout_content with the table at
		// full width and height.
		setContentView(R.layout.common_universal_ui_activity);
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.linearlayout_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(mScrollView, params);
		setCustomTitle(headStr);
	}

	public void initLayoutTitle(int headResId) {
		initLayoutTitle(getResources().getString(headResId));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mDatas != null) {
			mDatas = null;
		}
	}

	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
	}

	public View viewForHeaderInSection(int section) {
		return null;
	}

	public View viewForFooterInSection(int section) {
		// An empty TextView acts as a fixed 5.3dp gap after each section, converted to pixels by
		// dip2px.
		TextView footer = new TextView(this);
		footer.setHeight(GpsUtils.dip2px(5.3f));
		return footer;
	}

	public int numberOfSectionsInTableView() {
		return mDatas.size();
	}

	public int numberOfRowInSection(int section) {
		// Returns 0 instead of failing when mDatas has been cleared or the section index is past
		// its end.
		return mDatas != null && section < mDatas.size() ? mDatas.get(section).size() : 0;
	}

	public View cellForRowAtIndexPath(YXIndexPath indexPath) {
		// Builds a fresh view on every call with no recycling; any child lookup below may return
		// null, and each block binds only the views the row's layout actually has.
		final ViewHolder holder = new ViewHolder();
		final BaseData data = mDatas.get(indexPath.getSection()).get(indexPath.getRow());;
		LayoutInflater mInf = LayoutInflater.from(this);
		View v = mInf.inflate(data.mLayoutid, null);
		// mMaxnum doubles as a size hint here: a limit of 500 gives 6dp top and bottom padding,
		// while 50 gives 12dp.
		if (data.mMaxnum >= 200) {
			v.setPadding(0, GpsUtils.dip2px(6.0f), 0, GpsUtils.dip2px(6.0f));
		}
		else {
			v.setPadding(0, GpsUtils.dip2px(12.0f), 0, GpsUtils.dip2px(12.0f));
		}
		holder.tx1 = (TextView) v.findViewById(R.id.text_1);
		holder.tx2 = (TextView) v.findViewById(R.id.text_2);
		holder.tx3 = (TextView) v.findViewById(R.id.text_3);
		holder.tx4 = (TextView) v.findViewById(R.id.text_4);
		holder.et = (EditText) v.findViewById(R.id.edit_text);
		holder.et2 = (EditText) v.findViewById(R.id.edit_text_2);
		holder.num = (TextView) v.findViewById(R.id.text_num);
		holder.alternum = (TextView) v.findViewById(R.id.text_alterable_num);
		holder.image = (ImageView) v.findViewById(R.id.image_image);
		holder.spinner = (Spinner) v.findViewById(R.id.spinner_spin);
		if (holder.tx1 != null) {
			String title = data.mTitle;
			// A leading asterisk marks a required field, and only that first character turns red,
			// so "*Name" shows a red star before plain text; mTitle must be non-null whenever the
			// layout has text_1.
			if (title.length() > 0 && title.charAt(0) == '*') {
				ColorStateList redColors = ColorStateList.valueOf(Color.RED);  
				SpannableStringBuilder ss = new SpannableStringBuilder(title);  
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.tx1.setText(ss);
			}
			else {
				holder.tx1.setText(title);
			}
		}
		if (holder.tx2 != null) {
			// Content wins and may use a custom color resource; otherwise the hint is shown as
			// gray text, and with neither the view keeps the layout's own text.
			if (data.mContent != null && data.mContent.length() != 0) {
				if (data.mColorId > 0) {
					holder.tx2.setTextColor(getResources().getColor(data.mColorId));
				}
				holder.tx2.setText(data.mContent);
			}
			else if (data.mHint != null && data.mHint.length() > 0) {
				holder.tx2.setText(data.mHint);
				holder.tx2.setTextColor(getResources().getColor(R.color.gray_background));
			}
			// The tag and click listener let callers tell which row's value field was tapped.
			holder.tx2.setTag(data.mTag2);
			if (data.mListener != null) {
				holder.tx2.setOnClickListener(data.mListener);
			}
		}
		if (holder.tx3 != null) {
			holder.tx3.setText(data.mContent2);
		}
		if (holder.tx4 != null) {
			holder.tx4.setText(data.mContent3);
		}
		// A resource image is shown when set, otherwise the view is hidden; a bitmap then
		// overrides either case and makes the view visible again.
		if (data.mImageId != 0 && holder.image != null) {
			holder.image.setImageResource(data.mImageId);
		}
		else if (holder.image != null) {
			holder.image.setVisibility(View.GONE);
		}
		if (data.mBitmap != null && holder.image != null) {
			holder.image.setImageBitmap(data.mBitmap);
			holder.image.setVisibility(View.VISIBLE);
		}
		if (holder.et != null) {
			holder.et.setEnabled(data.isEditEnable);
			if (data.mInputType > 0) {
				holder.et.setInputType(data.mInputType);
			}
			// mContent must be non-null for any row whose layout has edit_text, since its length
			// is read here and again for the counter.
			if (data.mContent.length() > 0) {
				if (data.mColorId > 0) {
					holder.et.setTextColor(getResources().getColor(data.mColorId));
				}
				holder.et.setText(data.mContent);
			}
			holder.et.setHint(data.mHint);
			// Layouts with a live counter also need text_num; for example, mMaxnum 500 gives a
			// 230dp box, 100 gives 80dp, and the pair reads like "12" and "/500" while input is
			// capped at mMaxnum characters.
			if (holder.alternum != null) {
				holder.alternum.setText(""+data.mContent.length());
				if (data.mMaxnum >= 200) {
					holder.et.setHeight(GpsUtils.dip2px(230.0f));
				}
				else {
					holder.et.setHeight(GpsUtils.dip2px(80.0f));
				}
				holder.num.setText("/"+data.mMaxnum);
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(data.mMaxnum)});
			}
			else if (data.mMaxnum > 0) {
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(data.mMaxnum) });
				if (data.mMaxnum >= 40) {
					holder.et.setHeight(GpsUtils.dip2px(80.0f));
				}
				else if (data.mMaxnum >= 25) {
					holder.et.setHeight(GpsUtils.dip2px(60.0f));
				}
			}
			// Copies every change back into data.mContent: onTextChanged keeps the sequence,
			// afterTextChanged stores it, and the counter follows the new length.
			holder.et.addTextChangedListener(new TextWatcher() {  
				private CharSequence temp;  
				public void onTextChanged(CharSequence s, int start, int before, int count) {  
					temp = s;
				}  
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}  
				public void afterTextChanged(Editable s) {  
					int number = s.length();
					data.mContent = temp.toString();
					if (holder.alternum != null) {
						holder.alternum.setText(""+number);
					}
				}
			});
		}
		// In two-field quantity rows both fields are capped at 6 characters, the first becomes
		// integer-only and the second accepts decimals, overriding any filter or input type set
		// above; such layouts need edit_text and both unit labels, and fixed default unit strings
		// are used when none are given.
		if (holder.et2 != null) {
			holder.unit1 = (TextView) v.findViewById(R.id.text_unit_1);
			holder.unit2 = (TextView) v.findViewById(R.id.text_unit_2);
			holder.unit1.setText(data.mUnit1 == null ? "件" : data.mUnit1);
			holder.unit2.setText(data.mUnit2 == null ? "瓶" : data.mUnit2);
			holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
			holder.et2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
			holder.et2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			holder.et.setInputType(InputType.TYPE_CLASS_NUMBER);
			holder.et2.setText(data.mContent2);
			holder.et2.setHint(data.mHint2);
			// Writes edits of the second field back into data.mContent2.
			holder.et2.addTextChangedListener(new TextWatcher() {  
				private CharSequence temp;  
				public void onTextChanged(CharSequence s, int start, int before, int count) {  
					temp = s;
				}  
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}  
				public void afterTextChanged(Editable s) {  
					data.mContent2 = temp.toString();
				}
			});
		}
		if (holder.spinner != null) {
			String[] str = data.mSpinnerStrs;
			// The adapter is replaced only when options exist, so a null or empty array leaves the
			// spinner as the layout defined it.
			if (str != null && str.length > 0) {
				ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.common_spinner, str);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				holder.spinner.setAdapter(mAdapter);
			}
			// A caller's listener takes over completely; otherwise the chosen position is stored
			// in mMaxnum, which for spinner rows holds the selected index rather than a length.
			if (data.mItemListener != null) {
				holder.spinner.setOnItemSelectedListener(data.mItemListener);
			}
			else {
				holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						data.mMaxnum = position;
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
			}
			if (data.mHint != null && data.mHint.length() > 0) {
				holder.spinner.setPrompt(data.mHint);
			}
			// Restores the stored position each time the cell is rebuilt; for example, a row built
			// with pos 2 opens on its third option.
			holder.spinner.setSelection(data.mMaxnum);
		}
		return v;
	}

	/**
	 * Holds one cell's child views, created per call and captured by the listeners so they can
	 * update the counter.
	 */
	class ViewHolder {
		TextView tx1;
		TextView tx2;
		TextView tx3;
		TextView tx4;
		EditText et;
		EditText et2;
		TextView num;
		TextView alternum;
		Spinner spinner;
		ImageView image;
		TextView unit1;
		TextView unit2;
	}
}
