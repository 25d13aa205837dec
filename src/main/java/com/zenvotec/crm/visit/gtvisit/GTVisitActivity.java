/*
 * Shows a searchable, expandable list of shops with one group per shop. Expanding a shop reveals a
 * row with two buttons: one starts the visit step screen and the other opens the shop details. The
 * RightCode extra from the launching intent picks the title and the left button label, and it is
 * passed on to both screens. Shop data lives in a ShopDataHelp that is narrowed once at creation
 * and then filtered on every change to the search box. Because the adapter reads that helper's
 * current list by position, each filter is followed by notifyDataSetChanged.
 */
package com.zenvotec.crm.visit.gtvisit;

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
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.VisitStepActivity;

public class GTVisitActivity extends CommonActivity {
    private ExpandableListView listView;
    private ShopListAdapter adapter;
    private LayoutInflater mInflater;
    private String mRightCode;
    private ShopDataHelp dataHelp;
    private String expandLeftBtnText = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// RightCode must be present in the intent, because the equals calls below are made on it. Any
	// code other than the two handled here leaves the title and the button label empty.
	mRightCode = this.getIntent().getStringExtra("RightCode");
	String titleText = "";
	if (mRightCode.equals("M_D_DXTB")){
	    titleText = "动销提报";
	    expandLeftBtnText = "动销提报";
	} else if (mRightCode.equals("M_D_GTBF")){
	    titleText = "GT拜访";
	    expandLeftBtnText = "铺货";
	}
	this.setContentView(R.layout.common_expandablelistview_layout);
	this.setCustomTitle(titleText);

	mInflater = LayoutInflater.from(this);

	// Building the helper loads all shops and routes from the database through its field
	// initialisers.
	dataHelp = new ShopDataHelp();

	// 只保留自定义字段中item3为“是”的门店
	dataHelp.removeAllWithoutPinShop();

	// The view is built after the pin-shop narrowing, so the adapter's first group count already
	// sees the reduced list.
	setView();
    }

    private void setView() {
	listView = (ExpandableListView) this
		.findViewById(R.id.expandablelistview);

	adapter = new ShopListAdapter();
	listView.setAdapter(adapter);

	listView
		.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
		    public void onGroupExpand(int groupPosition) {
			// Keeps one group open at a time. For example, expanding group 3 while group 1 is open
			// collapses group 1.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
			    if (i != groupPosition) {
				if (listView.isGroupExpanded(i))
				    listView.collapseGroup(i);
			    }
			}
		    }
		});

	// The shared layout carries choose and high-level buttons that this screen hides.
	Button buttonChoose = (Button) findViewById(R.id.button_choose);
	buttonChoose.setVisibility(View.GONE);
	Button highlevelBtn = (Button) findViewById(R.id.button_highlevel);
	highlevelBtn.setVisibility(View.GONE);


	// The hint is the shop tag from the system codes followed by the keyword-search resource text.
	String hint = SystemCodeDB.getInstance().getShopTag()
		+ getResources().getString(
				R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
	final ImageView btnClear = (ImageView) findViewById(R.id.button_clearedit);
	final EditText edit = (EditText) findViewById(R.id.edit_key);
	edit.setHint(hint);

	edit.addTextChangedListener(new TextWatcher() {
	    // Holds the latest text from onTextChanged. afterTextChanged reads it, relying on
	    // onTextChanged having run first for the same edit.
	    private CharSequence temp;

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
		temp = s;
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		String key = temp.toString();

		// filterByKey may replace the current list object, but the adapter fetches getCurShopList
		// on every call, so it sees the new list.
		dataHelp.filterByKey(key);
		adapter.notifyDataSetChanged();

		// The clear icon is shown only while the box holds text.
		if (key.length() == 0)
		    btnClear.setVisibility(View.GONE);
		else
		    btnClear.setVisibility(View.VISIBLE);

	    }
	});
	
	btnClear.setOnClickListener(new YXOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
		    btnClear.setVisibility(View.GONE);
		    // Resets the list before clearing the text. setText("") then fires the watcher with an
		    // empty key, which resets it again and hides the icon.
		    dataHelp.filterByKey("");
		    adapter.notifyDataSetChanged();
		    edit.setText("");
		}
	    });
    }

    /**
     * Groups are the helper's current shops, and each group has exactly one child row of buttons.
     * getGroup and getChild return null, and the ids are constant 0 with hasStableIds false, so
     * the list relies on positions only.
     */
    private class ShopListAdapter extends BaseExpandableListAdapter {

	@Override
	public Object getChild(int groupPosition, int childPosition) {
	    return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
	    return 0;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
		boolean isLastChild, View convertView, ViewGroup parent) {
	    // A new child view is inflated on every call instead of reusing convertView, so each pair
	    // of listeners is bound to this groupPosition.
	    View view = mInflater.inflate(
		    R.layout.common_expandablelist_two_button, parent, false);
	    Button visitButton = (Button) view.findViewById(R.id.button_1);
	    Button shopDetailButton = (Button) view.findViewById(R.id.button_2);

	    visitButton.setText(expandLeftBtnText);
	    shopDetailButton.setText("门店详情");

	    visitButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // The shop is looked up when clicked, by position in whatever the current filtered
		    // list is at that moment.
		    FormShop shopForm = dataHelp.getCurShopList().get(
			    groupPosition);

		    // Only checks that a visit template exists for the module code M_D_JGBF. The template
		    // itself is not passed on; VisitStepActivity receives RightCode and ShopId.
		    VisitSchemeInfo visitSchemeForm = VisitSchemeDB
			    .getInstance().getSelfVisitModuleData(
				    "M_D_JGBF");
		    if (visitSchemeForm == null) {
			new WarningView().toast(GTVisitActivity.this,"未找到拜访模版！");
		    } else {
			
			Intent intent = new Intent();
			intent.putExtra("RightCode", mRightCode);
			intent.putExtra("ShopId", shopForm.getId());
			intent.setClass(GTVisitActivity.this,
				VisitStepActivity.class);
			startActivity(intent);
		    }
		}
	    });

	    shopDetailButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    FormShop shopForm = dataHelp.getCurShopList().get(
			    groupPosition);
		    Intent intent = new Intent();
		    intent.putExtra("ShopId", shopForm.getId());
		    // The detail screen is opened as a non-temporary visit.
		    intent.putExtra("IsTempVisit", false);
		    intent.putExtra("RightCode",mRightCode);
		    intent.setClass(GTVisitActivity.this,
			    ShopDetailActivity.class);
		    startActivity(intent);
		}
	    });

	    return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
	    return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
	    return null;
	}

	@Override
	public int getGroupCount() {
	    return dataHelp.getCurShopList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
	    return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
		View convertView, ViewGroup parent) {
	    ViewHolder holder;

	    // The holder caches the two TextViews in the view's tag, so recycled rows skip
	    // findViewById.
	    if (convertView == null) {
		convertView = mInflater.inflate(
			R.layout.common_2_line_listview_item, parent, false);
		holder = new ViewHolder();
		holder.tx1 = (TextView) convertView
			.findViewById(R.id.text_two_line_item_1);
		holder.tx2 = (TextView) convertView
			.findViewById(R.id.text_two_line_item_5);
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }

	    // The name and the address are set on every call because the row may be a recycled one
	    // showing another shop. The address line is forced visible and gray each time.
	    FormShop shopForm = dataHelp.getCurShopList().get(groupPosition);
	    holder.tx1.setText(shopForm.getCustomerName());

	    holder.tx2.setText(shopForm.getCustomerAddress());
	    holder.tx2.setVisibility(View.VISIBLE);
	    holder.tx2.setTextColor(getResources().getColor(
		    R.drawable.list_item_texview_gray_color));

	    return convertView;
	}

	@Override
	public boolean hasStableIds() {
	    return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	    // The child row is not selectable; its two buttons handle their own clicks.
	    return false;
	}

	public class ViewHolder {
	    public TextView tx1;
	    public TextView tx2;
	}
    }
}
