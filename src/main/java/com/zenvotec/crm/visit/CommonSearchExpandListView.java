/*
 * A search bar above an expandable list, made of a keyword field, a popup image, a sort spinner
 * and a scan button, plus an optional bottom bar. User input goes to one SearchBarListener: text
 * changes as keywords, spinner picks as indexes, image clicks to open the popup and scan-button
 * clicks to scan. The host picks the visible controls with setFilterType, using a bit mask of the
 * four constants, and fills the spinner through setChooseItemInfo. Each report is skipped while no
 * listener is set.
 */
package com.zenvotec.crm.visit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

public class CommonSearchExpandListView extends LinearLayout {

	/**
	 * Each constant is a distinct bit so they can be combined, e.g. EDITTEXT | SCANBUTTON = 9.
	 */
	public static final int EDITTEXT = 1;
	public static final int POPWINDOW = 1 << 1;
	public static final int SPINNER = 1 << 2;
	public static final int SCANBUTTON = 1 << 3;

	private EditText mEditText;
	private ImageView mImage;
	private Button mBtnScan;
	private ExpandableListView mListView;
	private Spinner mSpinner;

	private LinearLayout mLayout1;
	private LinearLayout mLayoutBottom;
	private TextView mTextTotal;
	private Button mBtnFirst;
	private InputMethodManager mInputMethodManager;

	/**
	 * YES_BACKGROUNP_TYPE gives the list a background; NO_BACKGROUNP_TYPE leaves it as it is.
	 */
	public enum ExpandListBGType {
		NO_BACKGROUNP_TYPE,
		YES_BACKGROUNP_TYPE
	}
	private SearchBarListener mListener;

	public void setSearchBarListener(SearchBarListener listener) {
		mListener = listener;
	}

	public CommonSearchExpandListView(Context context) {
		super(context);
		init();
	}

	/**
	 * Both constructors call this; it inflates the layout into this view and binds the controls
	 * and listeners.
	 */
	private void init() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View view = layoutInflater.inflate(R.layout.common_search_expandlistview, this);
		mEditText = (EditText) view.findViewById(R.id.edit_key);
		mImage = (ImageView) view.findViewById(R.id.image_choose);
		mBtnScan = (Button) view.findViewById(R.id.button_scan);
		mListView = (ExpandableListView) view.findViewById(R.id.expandlistview);
		mSpinner = (Spinner) view.findViewById(R.id.spinner_choose_sort);
		mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mLayout1 = (LinearLayout) findViewById(R.id.layout1);
		mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		mTextTotal = (TextView) findViewById(R.id.text_total);
		mBtnFirst = (Button) findViewById(R.id.button_first);
		mEditText.setSingleLine();
		mEditText.addTextChangedListener(watcher);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int actionID, KeyEvent arg2) {
				// Action id 5 is reported as handled. Action id 6 hides the keyboard and then
				// returns false, so the default handling still runs.
				if (actionID == 5) {
					return true;
				} else if (actionID == 6) {
					mInputMethodManager.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		mEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes Enter on key-down, so the single-line field does not act on it.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					return true;
				}
				return false;
			}
		});
		mImage.setOnClickListener(btnListener);
		mBtnScan.setOnClickListener(btnListener);
	}

	public CommonSearchExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandableListView getExpandableListView() {
		return this.mListView;
	}

	public Spinner getSpinner() {
		return this.mSpinner;
	}

	/**
	 * Only shows controls and never hides them, so calling it again cannot remove one. Width:
	 * without the spinner the field is 170dp, and with neither the popup nor the spinner the later
	 * line sets 230dp. For example, type EDITTEXT alone ends at 230dp.
	 */
	public void setFilterType(int type) {
		ViewGroup.LayoutParams lp = mLayout1.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mLayout1.setLayoutParams(lp);
		if ((type & EDITTEXT) == EDITTEXT) {
			mEditText.setVisibility(View.VISIBLE);
		}
		if ((type & POPWINDOW) == POPWINDOW) {
			mImage.setVisibility(View.VISIBLE);
		}
		if ((type & SPINNER) == SPINNER) {
			mSpinner.setVisibility(View.VISIBLE);
		}
		if ((type & SCANBUTTON) == SCANBUTTON) {
			mBtnScan.setVisibility(View.VISIBLE);
		}
		if (mSpinner != null && (type & SPINNER) != SPINNER) {
			mEditText.setWidth(GpsUtils.dip2px(170));
		}
		if ((type & POPWINDOW) != POPWINDOW && (type & SPINNER) != SPINNER) {
			mEditText.setWidth(GpsUtils.dip2px(230));
		}
	}

	public void setExpandListBGType(ExpandListBGType type) {
		if (type == ExpandListBGType.YES_BACKGROUNP_TYPE) {
			mListView.setBackgroundResource(R.color.white);
		}
	}

	public void setFirstBtnText(String text) {
		mBtnFirst.setText(text);
	}

	/**
	 * The bottom bar (total text and first button) shows for any type other than 0.
	 */
	public void setFilterBottomType(int type) {
		// Any non-zero type shows the bar, and 0 removes it from layout.
		mLayoutBottom.setVisibility(type != 0 ? View.VISIBLE : View.GONE);
	}

	public void setTotalText(String text) {
		mTextTotal.setText(text);
	}

	public void setChooseItemInfo(String chooseNames[], String prompt) {

		// Null or empty names leave the spinner with no adapter and no listener, so no spinner
		// index is ever reported.
		if (chooseNames != null && chooseNames.length > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
					chooseNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(adapter);
			mSpinner.setPrompt(prompt);
			mSpinner.setSelection(0);

			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (mListener != null) {
						// The position is reported as is; the activity uses it as its index into
						// the sort ids.
						mListener.updateBySpinnerIndex(position);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
		}

	}

	/**
	 * Tells the buttons apart by the identity of the clicked view.
	 */
	private YXOnClickListener btnListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			if (mListener != null) {
				if (v == mBtnScan) {
					mListener.scan();
				} else if (v == mImage) {
					mListener.updateByPopwindow(v);
				}
			}
		}

	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every edit reports the whole current text, so each keystroke triggers a new filter.
			if (mListener != null && s != null) {
				mListener.updateByKeyWord(s.toString());
			}
		}
	};

	/**
	 * Callbacks that the host implements to react to each control of the bar.
	 */
	public interface SearchBarListener {
		public void updateByKeyWord(String keyword);

		public void updateBySpinnerIndex(int index);

		public void updateByPopwindow(View v);

		public void scan();
	}
}
