/*
 * Serves as both data source and delegate for a sectioned table view, building each row from a
 * two-level list of Data entries: the outer list holds sections and each inner list holds rows.
 * Each row view is inflated fresh from its entry's layout and filled through whichever optional
 * widgets that layout contains. Edits typed into its text fields are written back into the same
 * Data object, so the list always holds the current input. datas must be filled before the table
 * asks for counts, and onDestroy clears it.
 */
package com.zenvotec.crm;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.views.CommonView;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXTableViewDataSource;
import com.zenvotec.crm.views.YXTableViewDelegate;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends Activity implements YXTableViewDataSource, YXTableViewDelegate {
	/**
	 * Read directly by the count callbacks and by cellForRowAtIndexPath; the section and row
	 * indexes given to them must be in range or get() throws.
	 */
	public List<List<Data>> datas = new LinkedList<List<Data>>();
	public CommonView commonView;
	protected CrmApplication crmApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crmApplication = (CrmApplication) getApplication();
		commonView = new CommonView(this);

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
		if (datas != null) {
			// After this, any later table callback would throw a NullPointerException, so the
			// table must not query the activity once it is destroyed.
			datas = null;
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
		// Returns a blank view 10 pixels high (setHeight takes pixels, not dp) as a spacer under
		// every section.
		TextView tx = new TextView(this);
		tx.setHeight(10);
		return tx;
	}

	@Override
	public int numberOfSectionsInTableView() {
		return datas.size();
	}

	@Override
	public int numberOfRowInSection(int section) {
		return datas.get(section).size();
	}

	@Override
	public View cellForRowAtIndexPath(YXIndexPath indexPath) {
		// Builds a new holder and inflates a new view on every call, with no recycling, so each
		// call returns an independent row bound to its own Data entry.
		final ViewHolder holder = new ViewHolder();
		final Data data = datas.get(indexPath.getSection()).get(indexPath.getRow());

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(data.layoutid, null);

		// findViewById returns null for ids the row layout lacks, and each widget below is used
		// only after a null check, so one method serves every row layout.
		holder.tx1 = (TextView) view.findViewById(R.id.text1);
		holder.tx2 = (TextView) view.findViewById(R.id.text2);
		holder.image = (ImageView) view.findViewById(R.id.image);
		holder.tx3 = (TextView) view.findViewById(R.id.text3);
		holder.et = (EditText) view.findViewById(R.id.edittext);
		holder.spinner = (Spinner) view.findViewById(R.id.spinner);
		holder.num = (TextView) view.findViewById(R.id.num);
		holder.alternum = (TextView) view.findViewById(R.id.alterable_num);

		if (holder.tx1 != null) {
			holder.tx1.setText(data.title);
		}
		if (holder.tx2 != null) {
			// Non-empty content takes priority; otherwise the hint is shown as placeholder text in
			// gray.
			if (data.content != null && data.content.length() != 0) {
				holder.tx2.setText(data.content);
			} else if (data.hint != null && data.hint.length() > 0) {
				holder.tx2.setText(data.hint);
				holder.tx2.setTextColor(getResources().getColor(R.color.gray_background));
			}
			if (data.listener != null) {
				holder.tx2.setOnClickListener(data.listener);
			}
		}
		if (holder.tx3 != null) {
			holder.tx3.setText(data.content2);

		}
		if (holder.et != null) {
			holder.et.setText(data.content);
			// With a character counter present, maxnum sets both the height and the length limit:
			// maxnum 300 gives dip2px(400), and maxnum 50 gives dip2px(100). num is used without a
			// check, so any layout with alterable_num must also contain num.
			if (holder.alternum != null) {
				holder.alternum.setText((data.content == null ? 0 : data.content.length()) + "");
				if (data.maxnum >= 200) {
					holder.et.setHeight(GpsUtils.dip2px(100 + data.maxnum));
				} else {
					holder.et.setHeight(GpsUtils.dip2px(50 + data.maxnum));
				}
				holder.num.setText("/" + data.maxnum);
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(data.maxnum) });
			} else if (data.maxnum > 0) {
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(data.maxnum) });
			}

			holder.et.setHint(data.hint);
			// An inputType of 0 keeps the type declared in the layout.
			if (data.inputType > 0) {
				holder.et.setInputType(data.inputType);
			}
			// temp holds the text seen in onTextChanged, and afterTextChanged copies it into
			// data.content. This keeps the Data entry in step with the field and updates the live
			// counter.
			holder.et.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					int number = s.length();
					data.content = temp.toString();
					if (holder.alternum != null) {
						holder.alternum.setText(number + "");
					}
				}
			});
		}
		// An imageId of 0 means no image, and the ImageView is hidden.
		if (data.imageId != 0 && holder.image != null) {
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setImageResource(data.imageId);
		} else if (holder.image != null) {
			holder.image.setVisibility(View.GONE);
		}
		if (holder.spinner != null) {
			if (data.spinnerStr != null && data.spinnerStr.length > 0) {
				ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, data.spinnerStr);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				holder.spinner.setAdapter(mAdapter);
			}
			if (data.itemListener != null) {
				holder.spinner.setOnItemSelectedListener(data.itemListener);
			}
			if (data.hint != null && data.hint.length() > 0) {
				holder.spinner.setPrompt(data.hint);
			}
			// For spinner rows, maxnum is reused as the index of the initially selected item.
			holder.spinner.setSelection(data.maxnum);
		}

		// A second edit field marks a two-quantity row. This overrides the earlier setup of et
		// with a 6-character integer-only input, while et2 also accepts decimals, so such layouts
		// must contain edittext as well.
		holder.et2 = (EditText) view.findViewById(R.id.edittext2);
		if (holder.et2 != null) {
			holder.unit1 = (TextView) view.findViewById(R.id.unit1);
			holder.unit2 = (TextView) view.findViewById(R.id.unit2);
			holder.unit1.setText(data.unit1 == null ? "件" : data.unit1);
			holder.unit2.setText(data.unit2 == null ? "瓶" : data.unit2);
			holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			holder.et2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

			holder.et2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			holder.et.setInputType(InputType.TYPE_CLASS_NUMBER);
			holder.et2.setText(data.content2);
			holder.et2.setHint(data.hint2);
			holder.et2.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Writes the second field's text back into content2, the value that fills the
					// field when the row is rebuilt.
					data.content2 = temp.toString();
				}
			});
		}
		// Adds 10dp of vertical padding to every row, replacing any padding set in the layout.
		view.setPadding(0, GpsUtils.dip2px(10), 0, GpsUtils.dip2px(10));
		return view;
	}

	/**
	 * Groups the widgets found in one row; any field may be null when the row layout lacks that
	 * id.
	 */
	class ViewHolder {
		TextView tx1;
		TextView tx2;
		TextView tx3;
		ImageView image;
		EditText et;
		EditText et2;
		TextView unit1;
		TextView unit2;
		Spinner spinner;
		TextView num;
		TextView alternum;
	}

}
