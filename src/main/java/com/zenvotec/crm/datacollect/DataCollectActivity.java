/*
 * Shows one expandable row per item and collects four answers for each (price and display text
 * plus one radio choice for code and one for add), then stores them against the current visit and
 * step. onCreate runs three steps in a fixed order: fill mItemList from AreaCommodityDB, build
 * mValueList with one four-slot answer list per item at the same index, then build the list views.
 * The child views write each edit straight into mValueList. Pressing back calls saveData, which
 * turns each item's answers into a JSON row or removes the row when every answer is blank.
 */
package com.zenvotec.crm.datacollect;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.AreaCommodityDB;
import com.zenvotec.crm.expandelist.ExpandRecordDB;
import com.zenvotec.crm.expandelist.FormExpandRecord;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

import org.json.JSONArray;

public class DataCollectActivity extends UniversalUIActivity{
	private ExpandableListView mExpandList;
	private NewExpandListViewAdapter mExpandAdapter;
	private LayoutInflater mInflater;
	/**
	 * Filled by AreaCommodityDB in initParam; each entry is read for its "id" and "name" keys, and
	 * its index matches the same index in mValueList.
	 */
	private ArrayList<ContentValues> mItemList = new ArrayList<ContentValues>();
	/**
	 * Slots are 0 price, 1 display, 2 code label, 3 add label; the child view reads index 3, so
	 * each inner list needs at least four entries.
	 */
	private ArrayList<ArrayList<String>> mValueList = new ArrayList<ArrayList<String>>();
	private String mTitle;
	private int mStepId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		loadBaseData();
		findView();
	}
	
	private void initParam() {
		// StepId falls back to 0 when the intent has no such extra; it is part of the key for
		// every record read or written here.
		mStepId = getIntent().getIntExtra("StepId", 0);
		mTitle = getIntent().getStringExtra("Title");
		// Must run before loadBaseData, which loops over mItemList and would build no answer slots
		// if it were still empty.
		AreaCommodityDB.getInstance().setExpandData(mItemList, true);
	}
	
	private void loadBaseData() {
		mValueList.clear();
		for (int i=0; i<mItemList.size(); i++) {
			// getAsInteger returns an Integer, so an item without an "id" key would fail on
			// unboxing here.
			int id = mItemList.get(i).getAsInteger("id");
			ArrayList<String> list = ExpandRecordDB.getInstance()
					.getExpandRecordData(PrefsSys.getVisitId(), mStepId,
							id, "", "");
			// A stored list is used as it is; only a missing or empty result gets the four blank
			// slots.
			if (null != list && list.size()>0) {
				mValueList.add(list);
			} else {
				// Four empty slots: price, display, code, add
				mValueList.add(new ArrayList<String>());
				mValueList.get(i).add("");
				mValueList.get(i).add("");
				mValueList.get(i).add("");
				mValueList.get(i).add("");
			}
		}
	}
	
	private void findView() {
		initLayoutAndTitle(R.layout.common_search_expandlistview, mTitle, "",
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						onBackPressed();
					}
				},
				null);
		
		mInflater = LayoutInflater.from(this);
		mExpandAdapter = new NewExpandListViewAdapter();
		mExpandList = (ExpandableListView)findViewById(R.id.expandlistview);
		mExpandList.setAdapter(mExpandAdapter);
		mExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, so at most one item's form is open at a time.
				int count = mItemList.size();
				for (int i=0; i<count; ++i) {
					if (i != groupPosition)
						mExpandList.collapseGroup(i);
				}
			}
		});
	}
	
	/**
	 * Returns true as soon as one slot is non-null and non-empty; for example ["", "3", "", ""]
	 * stops at j=1 with true, while four blanks give false.
	 */
	private boolean getIsSave(int index) {
		boolean isSave = false;
		for (int j = 0; j < mValueList.get(index).size(); j++) {
			if (isSave
					|| null == mValueList.get(index).get(j)
					|| mValueList.get(index).get(j).length() <= 0) {
				continue;
			} else {
				isSave = true;
				break;
			}
		}
		return isSave;
	}

	/**
	 * Each row is stored as a JSON array [id, name, slot0..slot3]. For example, id 7, name "A" and
	 * price "3.5" give [7,"A","3.5","","",""]. Rows whose slots are all blank are not written;
	 * a row stored for them earlier is deleted. This method always returns true.
	 */
	public boolean saveData() {
		for (int i = 0; i < mItemList.size(); i++) {
			FormExpandRecord form = new FormExpandRecord();
			String name = mItemList.get(i).getAsString("name");
			int id = mItemList.get(i).getAsInteger("id");
			form.setId(id);
			form.setStepId(mStepId);			
			form.setName(name);
			form.setVisitId(PrefsSys.getVisitId());
			form.setData("");
			form.setFilter("");
			// The check must come before any write, so an item the user cleared is removed from
			// the store instead of being saved as a row of blanks.
			if(getIsSave(i)) {
				JSONArray array = new JSONArray();
				if (null != mValueList.get(i) && mValueList.get(i).size() > 0) {
					array.put(id);
					array.put(name);
					for (int j = 0; j < mValueList.get(i).size(); j++) {
						array.put(mValueList.get(i).get(j));
					}
				}
				form.setValue(array.toString());
				ExpandRecordDB.getInstance().saveExpandRecordData(form);
			} else {
				ExpandRecordDB.getInstance().deleteExpandRecordData(form);
			}
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Saving here, before super, means answers are kept whenever the user leaves by back,
		// including through the title bar's back listener.
		saveData();
		super.onBackPressed();
	}
 
	private class NewExpandListViewAdapter extends BaseExpandableListAdapter {
		/**
		 * Overwritten on every getChildView call, so it only ever refers to the child view built
		 * most recently.
		 */
		ChildContainer1 holder = null;
		
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new view is inflated on every call instead of reusing convertView, so each view
			// carries only the listeners added below and no older group's watchers.
			convertView = mInflater.inflate(R.layout.visit_datacollect_item_layout, null);
			holder = new ChildContainer1();
			holder.editPrice = (EditText) convertView.findViewById(R.id.edit_price);
			holder.editDispaly = (EditText) convertView.findViewById(R.id.edit_display);
			holder.checkCode = (RadioGroup) convertView.findViewById(R.id.radiogroup_code);
			holder.checkAdd = (RadioGroup) convertView.findViewById(R.id.radiogroup_add);
			// The text is set before the watcher is attached, so loading the saved value does not
			// write back into the slot.
			holder.editPrice.setText(mValueList.get(groupPosition).get(0));
			holder.editPrice.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// temp holds the text last passed to onTextChanged, which for an edit is the
					// same text afterTextChanged receives.
					String value = temp.toString();
					mValueList.get(groupPosition).set(0, value);
				}
			});
			holder.editDispaly.setText(mValueList.get(groupPosition).get(1));
			holder.editDispaly.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mValueList.get(groupPosition).set(1, value);
				}
			});
			// The saved label is compared with each button's text; the button whose text matches
			// is checked, and this happens before the listener is attached, so restoring does not
			// fire a write.
			String code = mValueList.get(groupPosition).get(2);
			int count = holder.checkCode.getChildCount();
			for (int i=0; i<count; i++) {
				RadioButton radiobutton = (RadioButton)holder.checkCode.getChildAt(i);
				if (code.equals(radiobutton.getText().toString())) {
					radiobutton.setChecked(true);
				}
			}
			holder.checkCode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton btn = (RadioButton) group.findViewById(checkedId);
					// Slot 2 stores the visible label of the chosen button, which is also what the
					// restore loop matches against.
					mValueList.get(groupPosition).set(2, btn.getText().toString());
				}
			});
			String add = mValueList.get(groupPosition).get(3);
			count = holder.checkAdd.getChildCount();
			for (int i=0; i<count; i++) {
				RadioButton radiobutton = (RadioButton)holder.checkAdd.getChildAt(i);
				if (add.equals(radiobutton.getText().toString())) {
					radiobutton.setChecked(true);
				}
			}
			holder.checkAdd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton btn = (RadioButton) group.findViewById(checkedId);
					mValueList.get(groupPosition).set(3, btn.getText().toString());
				}
			});
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			// Every item has exactly one child, its form row.
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return mItemList.get(groupPosition);
		}

		public int getGroupCount() {
			return mItemList.size();
		}

		public long getGroupId(int groupPosition) {
			return 0;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer1 holder;

			// Group rows, unlike child rows, reuse convertView and keep their holder in the view's
			// tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, null);
				holder = new GroupContainer1();
				holder.tv = (TextView)convertView.findViewById(R.id.text_text);
				holder.image = (ImageView)convertView.findViewById(R.id.image_image);
				
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer1) convertView.getTag();
			}
			 
			ContentValues contentValues = (ContentValues) getGroup(groupPosition);
			holder.tv.setText(contentValues.getAsString("name"));
			// The arrow icon follows the list's current expanded state each time the row is bound.
			boolean isExpand = mExpandList.isGroupExpanded(groupPosition);
			if (isExpand) {
				holder.image.setImageResource(R.drawable.imageview_expandlist_collpase);
			} else {
				holder.image.setImageResource(R.drawable.imageview_expandlist_expand);
			}
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// The form's fields take input themselves, so the child row is not made selectable.
			return false;
		}
	}
	
	private class ChildContainer1 {
        private EditText editPrice,editDispaly;
        private RadioGroup checkCode,checkAdd;
	}
	
	private class GroupContainer1 {
		public TextView tv;
        public ImageView image;
	}
}
