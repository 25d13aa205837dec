/*
 * Lets the user pick a commodity and one of its scales from a two-level list, then returns the
 * choice to the caller as an activity result. Commodity names for the SerialId extra are loaded
 * once from CommodityDB into commondityList. mItems holds the groups currently shown, and mChild
 * holds the scale names for each group at the same index. Typing in the keyword box filters
 * commondityList into mItems, rebuilds mChild and refreshes the adapter. Tapping a child packs the
 * name, scale and id data into the result and finishes.
 */
package com.zenvotec.crm.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ExpandableSelectCommodityActivity extends
		UniversalUIActivity {

	private EditText mKeyword;
	private ExpandableListView expandableListView;
	private OrderExpandableListAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Each group map has a NAME entry and an IMAGE entry. IMAGE holds a drawable id stored as a
	 * string so it can be compared and toggled.
	 */
	private ArrayList<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	/**
	 * mChild.get(i) lists the scale maps of mItems.get(i). The adapter reads both lists by the
	 * same index, so they must be rebuilt together.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> mChild = new ArrayList<ArrayList<HashMap<String, String>>>();
	private LinkedList<CommodityItem> commondityList = null;

	private int serialId;
	private Boolean flag = false;
	/**
	 * The last text typed into the keyword box. initScaleList reads it, and it is saved and
	 * restored with the instance state.
	 */
	private CharSequence editChar = "";
	private int[] commodityIdArray;

	private final Integer[] images = { R.drawable.imageview_arrow,
			R.drawable.imageview_down_arrow };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the caller sends no SerialId extra.
		serialId = getIntent().getIntExtra("SerialId", 0);
		inflater = LayoutInflater.from(this);
		// Order matters here. initViews creates the adapter that updateListView notifies, and
		// initScaleList walks mItems, which initCommodityList fills.
		initViews();
		initCommodityList();
		initScaleList();
		setListener();
	}

	private void initViews() {
		initLayoutAndTitle(
				R.layout.common_expandablelistview_layout,
				"\u9009\u62e9\u4ea7\u54c1\u540d\u79f0", "",
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		mKeyword = (EditText) findViewById(R.id.edit_key);
		Button btnLeft = (Button) findViewById(R.id.button_highlevel);
		btnLeft.setVisibility(View.GONE);
		expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		adapter = new OrderExpandableListAdapter();
		expandableListView.setAdapter(adapter);
	}

	private void setListener() {
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						// Passes the group's name and the child position. setResultData uses that
						// position as an index into the name's scale and id arrays.
						setResultData(mItems.get(groupPosition).get("NAME"),
								childPosition);
						finish();
						return false;
					}
				});
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Flips the stored arrow drawable between the two images. Returning false
						// lets the list still expand or collapse the group as usual.
						if (mItems.get(groupPosition).get("IMAGE")
								.equals(images[0].toString())) {
							mItems.get(groupPosition)
									.put("IMAGE", images[1].toString());
						} else {
							mItems.get(groupPosition)
									.put("IMAGE", images[0].toString());
						}
						adapter.notifyDataSetChanged();
						return false;
					}
				});

		mKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit filters again from the full commondityList, so deleting text widens
				// the results again.
				editChar = s;
				updateListView(s);
			}
		});
	}

	private void initScaleList() {
		mChild.clear();
		ArrayList<HashMap<String, String>> childItmes;
		ArrayList<HashMap<String, String>> childItmescode;
		// Runs once per group, so mChild ends with exactly mItems.size() entries. A group whose
		// name has no scales gets an empty list.
		for (int i = 0; i < mItems.size(); i++) {
			String[] scaleName = CommodityDB.getInstance()
					.getScaleNameByName(mItems.get(i).get("NAME"));
			childItmes = new ArrayList<HashMap<String, String>>();
			childItmescode = new ArrayList<HashMap<String, String>>();
			if (scaleName != null && scaleName.length > 0) {
				childItmes = new ArrayList<HashMap<String, String>>();
				childItmescode = new ArrayList<HashMap<String, String>>();
				for (int j = 0; j < scaleName.length; j++) {
					HashMap<String, String> childItme = new HashMap<String, String>();
					// Both branches store the same maps. The keyword only decides which list
					// collects them and sets flag, which picks the list added below. For a group
					// without scales, flag keeps the previous group's value, and both lists are
					// then empty.
					if (!editChar.toString().trim().equals("")) {
						flag = false;
						childItme.put("NAME", scaleName[j]);
						childItmescode.add(childItme);
					} else {
						flag = true;
						childItme.put("NAME", scaleName[j]);
						childItmes.add(childItme);
					}
				}
			}
			if(flag){
				mChild.add(childItmes);
			} else {
				mChild.add(childItmescode);
			}
		}
	}

	/**
	 * Reads both arrays from CommodityDB again by name and takes element i of each. This relies on
	 * them being in the same order as the scale names shown as children. For example, tapping the
	 * second child gives scaleIndex 1, commodityIdUnit ids[1] and ScaleUnit scales[1].
	 */
	protected void setResultData(String name, int i) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putString("name", name);
		bundle.putStringArray("ScaleName", CommodityDB.getInstance()
				.getScaleNameByName(name));
		bundle.putIntArray("commodityId", CommodityDB.getInstance()
				.getCommodityIdByName(name));
		bundle.putInt("scaleIndex", i);
		bundle.putInt("commodityIdUnit", CommodityDB.getInstance()
				.getCommodityIdByName(name)[i]);
		bundle.putString("ScaleUnit", CommodityDB.getInstance()
				.getScaleNameByName(name)[i]);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void initCommodityList() {
		// Queries CommodityDB only while the list is null. If nameArray is null, the list stays
		// null, no groups are added and later filtering returns early.
		if (commondityList == null) {
			CommodityDB.ScaleNamecommodityCodeObj scaleNamecommodityCodeObj = CommodityDB
					.getInstance().getCommodityNameAndCommodityIdbySortId(
							serialId);
			if (null != scaleNamecommodityCodeObj.nameArray) {
				commondityList = new LinkedList<CommodityItem>();
				for (int i = 0, len = scaleNamecommodityCodeObj.nameArray.length; i < len; i++) {
					CommodityItem commodityItem = new CommodityItem();
					commodityItem.name = scaleNamecommodityCodeObj.nameArray[i];
					commondityList.add(commodityItem);
				}
			}
		}
		if (commondityList != null) {
			for (int i = 0; i < commondityList.size(); i++) {
				addItem(i, commondityList.get(i).name);
			}
		}
	}

	private class CommodityItem {
		private String name;

	}

	/**
	 * Skips names already present, so duplicate names in the database give one group each. For
	 * example, A, B, A gives two groups.
	 */
	private void addItem(int i, String str) {
		int k = 0;
		for (k = 0; k < mItems.size(); k++) {
			if (mItems.get(k).get("NAME").equals(str)) {
				return;
			}
		}
		Map<String, String> itme = new HashMap<String, String>();
		itme.put("NAME", str);
		itme.put("IMAGE", images[0].toString());
		mItems.add(itme);
	}

	protected void updateListView(CharSequence s) {
		// Nothing was loaded, so there is nothing to filter and the shown list stays as it is.
		if (commondityList == null) {
			return;
		}
		mItems.clear();
		// Only the emptiness test trims the text; matching uses the raw text. A query of only
		// spaces therefore shows every group, while "ab " also needs the trailing space to match.
		if (!s.toString().trim().equals("")) {
			for (int j = 0; j < commondityList.size(); j++) {

				String name_str = GpsUtils
						.GB2PinyinSzmStr(commondityList.get(j).name);
				// A commodity matches when its name, or the string GpsUtils.GB2PinyinSzmStr
				// returns for it (as is or lower-cased), contains the typed text.
				if (commondityList.get(j).name.contains(s) || name_str.contains(s)
						|| name_str.toLowerCase().contains(s))
					addItem(j, commondityList.get(j).name);
			}
		} else {
			for (int i = 0; i < commondityList.size(); i++) {
				addItem(i, commondityList.get(i).name);
			}
		}
		// mChild must be rebuilt from the new mItems before notifyDataSetChanged, so the adapter
		// never reads lists of different sizes.
		initScaleList();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds no data of its own. It reads mItems for groups and mChild for children, both by group
	 * position.
	 */
	public class OrderExpandableListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChild.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ArrayList<HashMap<String, String>> child = mChild.get(groupPosition);
			ChildContainer container = null;
			// Reuses a recycled row when one is given, keeping its TextView in a ChildContainer
			// tag so findViewById is not repeated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.child_view, null);

				TextView tv = (TextView) convertView
						.findViewById(R.id.TXT_CHILD_ITEM);
				container = new ChildContainer();
				container.tv = tv;
				convertView.setTag(container);
			} else {
				container = (ChildContainer) convertView.getTag();
			}
			container.tv.setText(child.get(childPosition).get("NAME"));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChild.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mItems.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mItems.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupContainer container = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.common_expandlistview_first_item, null);

				TextView textView = (TextView) convertView
						.findViewById(R.id.text_text);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.image_image);
				container = new GroupContainer();
				container.tv = textView;
				container.image = image;
				convertView.setTag(container);
			} else {
				container = (GroupContainer) convertView.getTag();
			}
			container.tv.setText(mItems.get(groupPosition).get("NAME"));
			// IMAGE holds the resource id as a string, so it goes through GpsUtils.strToInt before
			// setImageResource.
			container.image.setImageResource(GpsUtils
					.strToInt(mItems.get(groupPosition).get("IMAGE")));
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class GroupContainer {
			public TextView tv;
			public ImageView image;
		}

		private class ChildContainer {
			public TextView tv;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mItems) {
			mItems = null;
		}
		if (null != mChild) {
			mChild = null;
		}
		if (null != adapter) {
			adapter = null;
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate, so the restored editChar and flag only affect lists
		// rebuilt by later filtering, not the list built at creation.
		super.onRestoreInstanceState(savedInstanceState);
		flag = savedInstanceState.getBoolean("flag");
		editChar = savedInstanceState.getCharSequence("editChar");
		commodityIdArray = savedInstanceState.getIntArray("commmodityIdArray");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("flag", flag);
		outState.putCharSequence("editChar", editChar);
		// This key must be spelled the same as the one read in onRestoreInstanceState.
		outState.putIntArray("commmodityIdArray", commodityIdArray);
	}
}
