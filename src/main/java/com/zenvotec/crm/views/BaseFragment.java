/*
 * Builds a sectioned form screen: it inflates a shared layout, creates a YXTableView once the
 * activity exists, adds it to the content area, and acts as both data source and delegate for that
 * table. Rows come from mDatas, a list of sections that each hold BaseData rows. The section and
 * row counts read its sizes, and cellForRowAtIndexPath inflates a fresh view per row from the
 * row's layout id, filling only the known child views that layout contains. Text edits and spinner
 * choices are written back into the same BaseData objects, so callers read user input from mDatas.
 * onDestroy sets mDatas to null, so the data-source methods must not run after it.
 */
package com.zenvotec.crm.views;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 基本View类，适配器继承并实现YXTableView的Delegate协议
 */
public class BaseFragment extends CommonFragment implements
		YXTableViewDataSource, YXTableViewDelegate {

	/**
	 * Stays null until onActivityCreated, because it needs the host activity as its context.
	 */
	protected YXTableView mScrollView;
	/**
	 * The outer list holds sections and each inner list holds that section's rows; a YXIndexPath's
	 * section and row index into it directly.
	 */
	protected List<List<BaseData>> mDatas = new LinkedList<List<BaseData>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent. The layout must contain linearlayout_content for
		// initContentView, and may contain the button_inside stub.
		return inflater.inflate(R.layout.common_universal_ui_activity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mScrollView = new YXTableView(getActivity());
		// Must follow the line above, since initContentView adds mScrollView to the layout.
		initContentView();
	}

	/**
	 * A ViewStub replaces itself when inflated, so after the first call the stub lookup returns
	 * null and later calls do nothing. The first button is shown only when its listener is
	 * non-null. The layout's second button takes the third text and listener.
	 */
	public void initInsideButton(String btn1str, final OnClickListener btn1Listener, String btn2str,
			final OnClickListener btn2Listener, String btn3str, final OnClickListener btn3Listener) {
		ViewStub viewStub = (ViewStub) findViewById(R.id.button_inside);
		if (viewStub != null) {
			bottomContainer = viewStub.inflate();
			Button btn1 = (Button) bottomContainer
					.findViewById(R.id.button_inside_1);
			if (btn1Listener != null) {
				btn1.setText(btn1str);
				btn1.setVisibility(View.VISIBLE);
				btn1.setOnClickListener(btn1Listener);
			}else {
				btn1.setVisibility(View.GONE);
			}
			Button btn2 = (Button) bottomContainer
					.findViewById(R.id.button_inside_2);
			if (btn3Listener == null) {
				btn2.setVisibility(View.GONE);
			}else {
				btn2.setVisibility(View.VISIBLE);
				btn2.setOnClickListener(btn3Listener);
				btn2.setText(btn3str);
			}
		}
	}
	public void initInsideButton(int btn1str, final OnClickListener btn1Listener, int btn2str,
			final OnClickListener btn2Listener, int btn3str, final OnClickListener btn3Listener) {
		// A resource id of 0 means no text and becomes an empty string, avoiding getString(0),
		// which throws Resources.NotFoundException.
		String str1 = btn1str == 0?"":getString(btn1str);
		String str2 = btn2str == 0?"":getString(btn2str);
		String str3 = btn3str == 0?"":getString(btn3str);
		initInsideButton(str1, btn1Listener, str2, btn2Listener, str3, btn3Listener);
	}

	/** 设置ScrollView */
	protected void initContentView() {
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.linearlayout_content);
		// The table fills the width and wraps its content height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(mScrollView, params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mDatas != null){
			mDatas = null;
		}
	}

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
	}

	@Override
	public View viewForHeaderInSection(int section) {
		return null;
	}

	@Override
	public View viewForFooterInSection(int section) {
		// An empty 5.3dp-tall TextView is used as a spacer under every section.
		TextView textView = new TextView(getActivity());
		textView.setHeight(GpsUtils.dip2px(5.3F));
		return textView;
	}

	@Override
	public int numberOfSectionsInTableView() {
		return mDatas.size();
	}

	@Override
	public int numberOfRowInSection(int section) {
		// section must be below numberOfSectionsInTableView(), or get() throws
		// IndexOutOfBoundsException.
		return mDatas.get(section).size();
	}

	@Override
	public View cellForRowAtIndexPath(YXIndexPath indexPath) {
		// Every call inflates a new view with no recycling; the holder only groups the lookups for
		// this one call.
		ViewHolder holder = new ViewHolder();
		final BaseData data = mDatas.get(indexPath.getSection()).get(
				indexPath.getRow());
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(data.mLayoutid, null);
		// An mMaxnum of 200 or more marks a long text row, which gets 6dp vertical padding instead
		// of 12dp; for example, 500 gives 6dp and 50 gives 12dp.
		if (data.mMaxnum >= 200) {
			view.setPadding(0, GpsUtils.dip2px(6), 0, GpsUtils.dip2px(6));
		} else {
			view.setPadding(0, GpsUtils.dip2px(12), 0, GpsUtils.dip2px(12));
		}
		// Any of these ids may be absent from a given row layout, so each holder field is
		// null-checked before use.
		holder.tx1 = (TextView) view.findViewById(R.id.text_1);
		holder.tx2 = (TextView) view.findViewById(R.id.text_2);
		holder.tx3 = (TextView) view.findViewById(R.id.text_3);
		holder.tx4 = (TextView) view.findViewById(R.id.text_4);
		holder.et = (EditText) view.findViewById(R.id.edit_text);
		holder.et2 = (EditText) view.findViewById(R.id.edit_text_2);
		holder.num = (TextView) view.findViewById(R.id.text_num);
		holder.alternum = (TextView) view.findViewById(R.id.text_alterable_num);
		holder.image = (ImageView) view.findViewById(R.id.image_image);
		holder.spinner = (Spinner) view.findViewById(R.id.spinner_spin);

		if (holder.tx1 != null) {
			String name = data.mTitle;
			// A leading '*' marks a required field: only the first character is tinted red by a
			// span over [0,1). For example, "*Name" shows a red star and a plain "Name".
			if (name.length() > 0 && name.charAt(0) == '*') {
				final ColorStateList orangeColors = ColorStateList.valueOf(Color.RED);
				
				SpannableStringBuilder ss = new SpannableStringBuilder(name);
		        ss.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, orangeColors, null), 0, 1, 
		        		Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		        holder.tx1.setText(ss);
			}else{
			holder.tx1.setText(name);
			}
		}
		if (holder.tx2 != null) {
			// Non-empty content is shown, tinted with mColorId when that id is positive. Otherwise
			// a non-empty hint is shown in gray. When both are empty, the layout's own text stays.
			if (data.mContent != null && data.mContent.length() != 0) {
				if (data.mColorId > 0) {
					holder.tx2.setTextColor(getResources().getColor(data.mColorId));
				}
				holder.tx2.setText(data.mContent);
				
			} else if (data.mHint != null && data.mHint.length() > 0){
				holder.tx2.setText(data.mHint);
				holder.tx2.setTextColor(getResources().getColor(R.color.gray_background));
			}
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
		// The image is hidden unless a resource id is given. A bitmap, when present, overrides the
		// resource and makes the image visible again.
		if (data.mImageId != 0 && holder.image != null) {
			holder.image.setImageResource(data.mImageId);
		} else if (holder.image != null) {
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
			// mContent must be non-null for any row whose layout has edit_text.
			if (data.mContent.length() > 0) {
				if (data.mColorId > 0) {
					holder.et.setTextColor(getResources()
							.getColor(data.mColorId));
				}
				holder.et.setText(data.mContent);
			}
			holder.et.setHint(data.mHint);
			// A row with a live counter shows the current length and "/max", and caps input with a
			// LengthFilter. It is 230dp tall at 200 or more and 80dp otherwise; for example,
			// mMaxnum 300 shows "/300" at 230dp. The text_num view is expected whenever
			// text_alterable_num exists.
			if (holder.alternum != null) {
				holder.alternum.setText(""+data.mContent.length());
				if (data.mMaxnum >= 200) {
					holder.et.setHeight(GpsUtils.dip2px(230));
				} else {
					holder.et.setHeight(GpsUtils.dip2px(80));
				}
				holder.num.setText("/" + data.mMaxnum);
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						data.mMaxnum) });
			} else if (data.mMaxnum > 0) {
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						data.mMaxnum) });
				if(data.mMaxnum>=40){
					holder.et.setHeight(GpsUtils.dip2px(80));
				}else if(data.mMaxnum >= 25){
					holder.et.setHeight(GpsUtils.dip2px(60));
				}
			}
			// onTextChanged keeps the latest text in temp, and afterTextChanged copies it into
			// data.mContent and refreshes the counter. This makes mDatas the place where entered
			// text is read back.
			holder.et.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					int number = s.length();
					data.mContent = temp.toString();
					if (holder.alternum != null) {
						holder.alternum.setText("" + number);
					}
				}
			});

		}
		if (holder.et2 != null) {
			// Rows with a second edit field are two-quantity rows. They also override the first
			// field's filter and input type set above, and they expect edit_text, text_unit_1 and
			// text_unit_2 in the same layout.
			holder.unit1 = (TextView) view.findViewById(R.id.text_unit_1);
			holder.unit2 = (TextView) view.findViewById(R.id.text_unit_2);
			holder.unit1
					.setText(data.mUnit1 == null ? "件" : data.mUnit1);
			holder.unit2
					.setText(data.mUnit2 == null ? "瓶" : data.mUnit2);
			// Both fields are capped at 6 characters. The first accepts whole numbers and the
			// second accepts decimals.
			holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
			holder.et2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
			holder.et2.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			holder.et.setInputType(InputType.TYPE_CLASS_NUMBER);
			holder.et2.setText(data.mContent2);
			holder.et2.setHint(data.mHint2);
			// Copies the second field's text into data.mContent2 in the same way as the first
			// watcher.
			holder.et2.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					data.mContent2 = temp.toString();
				}
			});
		}
		if (holder.spinner != null) {
			String str[] = data.mSpinnerStrs;
			// The adapter is set only when there are strings to show.
			if (str != null && str.length > 0) {
				final ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
						getActivity(), R.layout.common_spinner, str);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				holder.spinner.setAdapter(mAdapter);
			}
			if (data.mItemListener != null) {
				holder.spinner.setOnItemSelectedListener(data.mItemListener);
			} else {
				// Without a caller-supplied listener, the chosen position is stored in mMaxnum,
				// which here serves as the selected index; picking the third item stores 2.
				holder.spinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								data.mMaxnum = position;
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
			}
			if (data.mHint != null && data.mHint.length() > 0) {
				holder.spinner.setPrompt(data.mHint);
			}
			// mMaxnum must be a valid position for the adapter, and the call restores the last
			// stored choice whenever the row is rebuilt.
			holder.spinner.setSelection(data.mMaxnum);
		}
		return view;
	}

	/**
	 * Holds one row's view lookups. It is created per call and not kept as a tag.
	 */
	class ViewHolder {
		TextView tx1, tx2, tx3, tx4, num, alternum, unit1, unit2;
		EditText et, et2;
		ImageView image;
		Spinner spinner;
	}
}
