/*
 * Lets the user pick one commodity and one of its scales from an expandable list, then returns the
 * choice to the calling activity. onCreate reads the serial, shop and visit type from the intent,
 * and initCommodityList builds commondityList from the local database. For one enterprise ID, that
 * list is first limited to the shop's deliver commodities and then reordered by the shop's last
 * sale record. initScaleList turns each group name into scale children through getScaleName, which
 * also overwrites the shared id and code arrays. Typing in the keyword box rebuilds both lists,
 * and tapping a child calls setResultData and finishes.
 */
package com.zenvotec.crm.carsale;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopmanage.ShopManageUtil;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ExpandableSelectCommodityActivity extends Activity {
    private SQLiteDatabase mSQLiteDatabase = null;
    private int serialId;
    private int shopId;
    private int visitType;
    private CrmApplication crmApplication;
    /**
     * One map per group, holding the commodity name under NAME and the arrow drawable ID, as a
     * string, under IMAGE.
     */
    private ArrayList<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
    /**
     * Child lists kept parallel to mItems, so the same position in both lists refers to the same
     * group.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> mChild = new ArrayList<ArrayList<HashMap<String, String>>>();
    private LinkedList<CommondityItem> commondityList = null;
    private ExpandableListView expandableListView;
    private LayoutInflater inflater;
    private OrderExpandableListAdapter adapter;
    private EditText mKeyword;
    private Boolean flag = false;
    /**
     * Set only when the deliver query found at least one commodity; it makes getScaleName keep
     * only scale rows whose id is in commondityList.
     */
    private Boolean hasDeliverCommondity = false;
    /**
     * The current keyword, which initScaleList uses to decide which scales of a group are shown.
     */
    private CharSequence editChar = "";
    /**
     * The two arrow drawables whose IDs are stored as strings in each group's IMAGE entry; index 0
     * is the state every new group starts in.
     */
    private final Integer[] images = {R.drawable.expandable_normal, R.drawable.expandable_pressed};
    /**
     * These two arrays run parallel to the scale names returned by the latest getScaleName call,
     * and every call replaces them.
     */
    private String[] commodityCodeArray;
    private int[] commodityIdArray;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expandable_select_commodity);
        
        // A missing extra defaults to 0; visitType 0 makes reorderCommondityList read LastStock
        // instead of LastMajorGoods.
        serialId = getIntent().getIntExtra("SerialId", 0);
        shopId = getIntent().getIntExtra("ShopId", 0);
        visitType = getIntent().getIntExtra("visitType", 0);
        editChar = "";
        initTitleBar();
        crmApplication = (CrmApplication) this.getApplication();
        // The database must be set before initCommodityList and initScaleList run, because both
        // query it.
        mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();
        expandableListView = (ExpandableListView) findViewById(R.id.commodity_listview);
        inflater = LayoutInflater.from(this);
        
        // mItems must be filled before initScaleList, which builds one child list per group;
        // editChar is still empty here, so each group gets all its scales.
        initCommodityList();
        initScaleList();
        adapter = new OrderExpandableListAdapter();
        expandableListView.setAdapter(adapter);
        
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// The group name picks the commodity, and the child's stored INDEX indexes the
				// scale arrays built for that name.
				setResultData(mItems.get(groupPosition).get("NAME"),
						Integer.parseInt(mChild.get(groupPosition).get(childPosition).get("INDEX")));
				finish();
				return false;
			}
        });
        
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// Switches the group's IMAGE between the two drawable IDs, and the adapter redraws
				// the arrow from it.
				if(mItems.get(groupPosition).get("IMAGE").equals(images[0].toString())){
					mItems.get(groupPosition).put("IMAGE", images[1].toString());
				}else{
					mItems.get(groupPosition).put("IMAGE", images[0].toString());
				}
				adapter.notifyDataSetChanged();
				
				// Returning false lets the list carry out its own expand or collapse after the
				// icon is switched.
				return false;
			}
        	
        });
        
        mKeyword = (EditText) findViewById(R.id.keyword);
        mKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The keyword is stored before the rebuild because initScaleList reads editChar,
				// not the argument.
				editChar = s;
				updateListView(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { 
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}      	
        });
    }

    
    private void initScaleList() {
    	 
        mChild.clear();
    	for (int i = 0; i < mItems.size(); i++) {
    		
    		// This call also resets commodityCodeArray to this name's scales, so the index j below
    		// reads codes of the same group.
    		String[] scaleName = getScaleName(mItems.get(i).get("NAME"));
    		ArrayList<HashMap<String, String>> childItmes = null;
    		ArrayList<HashMap<String, String>> childItmescode = null;
    		if(scaleName != null && scaleName.length > 0){
    			childItmes = new ArrayList<HashMap<String, String>>();
    			childItmescode = new ArrayList<HashMap<String, String>>();
    			for (int j = 0; j < scaleName.length; j++) {
    				HashMap<String, String> item = new HashMap<String, String>();
    				// INDEX keeps the scale's position in the full arrays even when the shown list
    				// is filtered, so a click still maps to the right id and unit.
    				item.put("INDEX", String.valueOf(j));
    				// Example: with keyword "12" and codes ["A12","B34"], only "A12" goes to
    				// childItmescode, so the group shows just that scale, still with INDEX 0.
    				if(!editChar.toString().trim().equals("") && commodityCodeArray[j].contains(editChar)){
    					flag = false;
    					item.put("NAME", scaleName[j]);
    					childItmescode.add(item);
    				}else{
    					flag = true;
    					item.put("NAME", scaleName[j]);
    					childItmes.add(item);
    				}
    			}
    		}
    		// A group with any matching scale shows only the matching scales, otherwise it shows
    		// all of its scales.
    		if(childItmescode == null || childItmescode.isEmpty()){
    			mChild.add(childItmes);
    		}else{
    			mChild.add(childItmescode);
    		}
    		
    	}
    }
    
    protected void setResultData(String name, int index) {
        
        Bundle resultBundle = new Bundle();      
        Intent resultIntent = new Intent();
        
        resultBundle.putString("name", name);
        // getScaleName runs before commodityIdArray is read, so the arrays are rebuilt for this
        // name and the index lines up with them.
        resultBundle.putStringArray("ScaleName", getScaleName(name));
        resultBundle.putIntArray("commodityId", commodityIdArray);
        resultBundle.putInt("scaleIndex", index);
        resultBundle.putInt("commodityIdUnit", commodityIdArray[index]);
        resultBundle.putString("ScaleUnit", getScaleName(name)[index]);
        
        resultIntent.putExtras(resultBundle);
        this.setResult(RESULT_OK, resultIntent);
        // The child click listener also calls finish, so the activity is asked to finish twice for
        // one tap.
        finish();
    }
    

    
    /**
     * Each row of the commodity table with this name is one scale. The row's commodityid,
     * commoditycode and scalename go into the same slot of commodityIdArray, commodityCodeArray
     * and the returned array. The method returns null and leaves both arrays unchanged when no row
     * matches.
     */
    String[] getScaleName(String name){
        //通过商品名称选出商品单位的所有若策级别，放入一个字符串数组中
        String[] result = null;
        ArrayList<String> scaleArray;
        ArrayList<String> codeArray;
        ArrayList<Integer> idArray;
        scaleArray = new ArrayList<String>();
        codeArray = new ArrayList<String>();
        idArray = new ArrayList<Integer>();
        Cursor cur = mSQLiteDatabase.query("table_dn_querybasiccommodityack", null, "commodityname=?",
                new String[] {String.valueOf(name)}, null, null, null);
        if (cur != null && cur.getCount() > 0) {
        	// In deliver mode, a row is kept only if its id equals the comondityId of some item in
        	// commondityList. Example: three rows, two of them in the list, give arrays of length
        	// 2.
        	if(hasDeliverCommondity){
        		if (cur.moveToFirst()) {
        			do {
        				int index = cur.getInt(cur.getColumnIndex("commodityid"));
        				int i = 0;
        				for (; i < commondityList.size(); i++) {
        					if(index == commondityList.get(i).comondityId)
        						break;
        				}
        				if(i<commondityList.size()){
        					String scaleCode = cur.getString(cur.getColumnIndex("commoditycode"));
        					String scale = cur.getString(cur.getColumnIndex("scalename"));
        					idArray.add(index);
        					codeArray.add(scaleCode);
        					scaleArray.add(scale);
        				}
        				
        			} while (cur.moveToNext());
        			commodityIdArray = new int[idArray.size()];
        			commodityCodeArray = new String[idArray.size()];
        			result = new String[idArray.size()];
        			for(int i=0;i< idArray.size();i++){
        				commodityIdArray[i] = idArray.get(i);
        				commodityCodeArray[i] = codeArray.get(i);
        				result[i] = scaleArray.get(i);
        			}
        		}
        	}else{
        		// Outside deliver mode, every row is kept, so all three arrays are sized straight
        		// from the row count.
        		result = new String[cur.getCount()];
        		commodityIdArray = new int[cur.getCount()];
        		commodityCodeArray = new String[cur.getCount()];
        		int index = 0;
        		if (cur.moveToFirst()) {
        			do {
        				String scale = cur.getString(cur.getColumnIndex("scalename"));
        				result[index] = scale;
        				int id = cur.getInt( cur.getColumnIndex("commodityid"));
        				commodityIdArray[index] = id;
        				String scaleCode = cur.getString(cur.getColumnIndex("commoditycode"));
        				commodityCodeArray[index] = scaleCode;
        				index ++;
        			} while (cur.moveToNext());
        		}
        	}
        }
        if (cur != null) {
            cur.close();
        }
                        
        return result;
    }
    
    private void initTitleBar() {
        Button btnFinish = (Button) findViewById(R.id.common_btn_left);
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setWidth(Global.G.getTwoWidth());
        btnFinish.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
        });
        TextView commonTitle = (TextView) findViewById(R.id.commontitle_textview);
        // The title text is set directly here instead of from a string resource.
        commonTitle.setText("选择产品名称");
        Button btnStartGps = (Button) findViewById(R.id.common_btn_right);
        btnStartGps.setVisibility(View.INVISIBLE);
    }
    
	public void initCommodityList(){
		// For this enterprise, the deliver commodities are loaded first; a non-null result stops
		// the serial-based load below.
		if(Config.EnID.YINLU == Global.G.getEnID()){
			getDeliverCommonditys();
		}

        BaseInfoReferUtil.ScaleNamecommodityCodeObj obj;
        // This branch runs when no deliver list was built, either for another enterprise or
        // because the deliver query found no rows.
        if(commondityList == null){
        	 obj = BaseInfoReferUtil.getCommodityNameandcommodityCodebySortId(
        			 mSQLiteDatabase, serialId);
        	 if(obj.nameArray != null){
        		 
        		 commondityList = new LinkedList<CommondityItem>();
        		 int length = obj.nameArray.length;
        		 for(int i = 0; i < length ; i++){
        			 CommondityItem item = new CommondityItem();
        			 item.name = obj.nameArray[i];
        			 item.commondityCode = obj.barcodeArray[i];
        			 item.comondityId = obj.commidityIdArray[i];
        			 commondityList.add(item);
        		 }
        	 }
        }
        
		if(Config.EnID.YINLU == Global.G.getEnID()){
			reorderCommondityList(commondityList);
		}
        
        if(commondityList != null){
        	for (int i = 0; i < commondityList.size(); i++) {
        		// addItem skips names already present, so several commodity rows that share a name
        		// become one group whose scales getScaleName lists.
        		addItem(i, commondityList.get(i).name);
        	}
        }
	}
	
	private void reorderCommondityList(LinkedList<CommondityItem> list){
		//这里获取上次交易记录，然后设置到list前面
		String strCommodityIds = "";
		
		// Reads the shop's sale record for this visit type; only the first row is used.
		Cursor cur = mSQLiteDatabase.query("table_dn_queryshopsaleack", null,
				"ShopID=? and type=?",
				new String[] {String.valueOf(shopId),String.valueOf(visitType)}, null, null, null, null);
		
		if((cur != null) && (cur.getCount() > 0)){
			cur.moveToFirst();
			
			String lastStock = cur.getString(cur.getColumnIndex("LastStock"));
			String lastMajorGoods = cur.getString(cur.getColumnIndex("LastMajorGoods"));
			cur.close();
			String[] tempStr;
			String[] subStr;
			
			if (visitType == 0){
				// Visit type 0 reads LastStock and any other type reads LastMajorGoods. Each entry
				// is split on ';' and the first ','-separated field of each entry is taken as a
				// commodity id.
				tempStr = GpsUtils.yxStringSplit(lastStock, ';');
			}else{
				tempStr = GpsUtils.yxStringSplit(lastMajorGoods, ';');
			}
			
			if(tempStr != null){
				for(int i = 0;i < tempStr.length;i++){
					subStr = GpsUtils.yxStringSplit(tempStr[i], ',');
					strCommodityIds = strCommodityIds + subStr[0] + ";";
				}
				//做一个整理，把“[ ]”这些字符去掉
				String condition = Arrays.toString(strCommodityIds.split(";"));
				condition = condition.substring(1, condition.length()-1);
				
		    	Cursor cur1 = mSQLiteDatabase.query(true,"table_dn_querybasiccommodityack", 
		    			null,"commodityid in (" + condition + ")",
						null, null, null, null, null);
				if ((cur1 != null) && (cur1.moveToFirst())) {
					do {
						CommondityItem commondityitem = new CommondityItem();
						int commondityId = cur1.getInt(cur1.getColumnIndex("commodityid"));
				    	String name = cur1.getString(cur1.getColumnIndex("commodityname"));
				    	String barcode = cur1.getString(cur1.getColumnIndex("commoditycode"));
				    	commondityitem.comondityId = commondityId;
				    	commondityitem.name = name;
				    	commondityitem.commondityCode = barcode;
				    	// equals compares ids only, so the freshly built item removes the matching
				    	// entry. It is put back at the head only if it was already in the list, so
				    	// commodities outside the list are never added. Each item moved here ends
				    	// up ahead of those moved earlier.
				    	if(list.remove(commondityitem)){
				    		list.add(0, commondityitem);
				    	}
					} while (cur1.moveToNext());
				} 
				if (cur1 != null) {
					cur1.close();
				}
			}
		}else{
			if (cur != null) {
				cur.close();
			}
		}
	}
	
    private void addItem(int index, String name) {
		
		for(int i = 0;i < mItems.size();i++){
			if(mItems.get(i).get("NAME").equals(name))
				return;
		}
		Map<String, String> item = new HashMap<String, String>();
		item.put("NAME", name);
		item.put("IMAGE", images[0].toString());
		mItems.add(item);
	}
    
    private void getDeliverCommonditys(){
    	String strCommodityIds = "";
    	// The shop comes from the application's current visit info, not from the ShopId extra.
    	FormShopItem formshopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, crmApplication.getVisitInfo().shopId);
    	String deliverIds = formshopItem.getStrDeliverID();
		// The ';'-separated deliver IDs become a comma list in the same way as the commodity ids;
		// primary delivers match type 1 rows and second delivers match type 2 rows.
		deliverIds = Arrays.toString(deliverIds.split(";"));
		deliverIds = deliverIds.substring(1, deliverIds.length()-1);
		
		String secondDeliverIds = formshopItem.getStrSecondDeliverID();
		secondDeliverIds = Arrays.toString(secondDeliverIds.split(";"));
		secondDeliverIds = secondDeliverIds.substring(1, secondDeliverIds.length()-1);
		Cursor cur = mSQLiteDatabase.query(true,"table_dn_querydeliverack", 
				null,
				"(deliverid in (" + deliverIds + ") and type = 1" +
				") or (deliverid in (" + secondDeliverIds + ") and type = 2" + ")" ,
				null, null, null, null, null);
		if ((cur != null) && (cur.getCount() > 0))
		{
			cur.moveToFirst();
			do {
				// Each matching deliver row's commodityids text is appended with a trailing ';'.
				// The later split on ';' therefore turns the combined text into one flat list of
				// ids.
				strCommodityIds = strCommodityIds 
			    		+ cur.getString(cur.getColumnIndex("commodityids")) + ";";
			} while (cur.moveToNext());
		} 
		//做一个整理，把“[ ]”这些字符去掉
		String condition = Arrays.toString(strCommodityIds.split(";"));
		condition = condition.substring(1, condition.length()-1);
		if (cur != null) {
			cur.close();
		}
		
		Cursor cur1 = mSQLiteDatabase.query(true,"table_dn_querybasiccommodityack", 
    			null,"commodityid in (" + condition + ")",
				null, null, null, null, null);
		if ((cur1 != null) && (cur1.moveToFirst())) {
			// A new list and the deliver flag are set only when at least one commodity row comes
			// back; otherwise commondityList is left as it was.
			commondityList = new LinkedList<CommondityItem>();
			hasDeliverCommondity = true;
			do {
				CommondityItem commondityitem = new CommondityItem();
				int commondityId = cur1.getInt(cur1.getColumnIndex("commodityid"));
		    	String name = cur1.getString(cur1.getColumnIndex("commodityname"));
		    	String barcode = cur1.getString(cur1.getColumnIndex("commoditycode"));
		    	commondityitem.comondityId = commondityId;
		    	commondityitem.name = name;
		    	commondityitem.commondityCode = barcode;
		    	commondityList.add(commondityitem);
			} while (cur1.moveToNext());
		} 
		if (cur1 != null) {
			cur1.close();
		}
	}
    
    //字符串匹配，用来模糊查询
    protected void updateListView(CharSequence s) {
    	
    	// Groups are rebuilt from commondityList on every keystroke, and the loop keeps the list's
    	// order, including any reordering.
    	mItems.clear();
    	if(commondityList == null){
    		return;
    	}
    	// A blank or whitespace-only keyword shows every commodity.
    	if(!s.toString().trim().equals("")){
	        for (int i = 0; i < commondityList.size(); i++) {
	        	String name_str = GpsUtils.GB2PinyinSzmStr(commondityList.get(i).name);
	        	String code_str = GpsUtils.GB2PinyinSzmStr(commondityList.get(i).commondityCode);
	        	// The check is case-sensitive for the raw name. The GB2PinyinSzmStr forms of name
	        	// and code are tested both as returned and lowercased, so lowercase typing can
	        	// still match them.
	        	if(commondityList.get(i).name.contains(s) || name_str.contains(s) ||
	        	name_str.toLowerCase().contains(s) || code_str.contains(s) ||
	        	code_str.toLowerCase().contains(s)){
	        		addItem(i, commondityList.get(i).name);
	        	}
	        }
    	}else{
    		for (int i = 0; i < commondityList.size(); i++) {
    			addItem(i, commondityList.get(i).name);
    		}
    	}
    	
    	// The child lists must be rebuilt after mItems so that mChild stays parallel to the new
    	// groups.
    	initScaleList();
        adapter.notifyDataSetChanged();
    }
    
	@Override
    protected void onDestroy() {
    	super.onDestroy();

    	if(mItems != null){
    		mItems = null;
    	}
    	if(mChild != null){
    		mChild = null;
    	}
    	if(adapter != null){
    		adapter = null;
    	}
    }
    
    private class CommondityItem{
    	private int comondityId;
    	private String name;
    	private String commondityCode;

    	@Override
    	public boolean equals(Object o) {
    		// Identity is the commodity id alone, which is what lets list.remove in
    		// reorderCommondityList find an item built from a separate query.
    		return o instanceof CommondityItem && ((CommondityItem) o).comondityId == comondityId;
    	}

    	@Override
    	public int hashCode() {
    		return comondityId;
    	}
    }
    
    public class OrderExpandableListAdapter extends BaseExpandableListAdapter {
        
    	@Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the group's whole child list rather than one child; getChildView reads the
            // entry itself from mChild.
            return mChild.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
        	return groupPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View tView, ViewGroup parent) {
        	
        	ArrayList<HashMap<String, String>> child = mChild.get(groupPosition);
			
            ChildContainer holder;
			// A recycled row keeps its holder in the tag, so findViewById runs only when a row is
			// first inflated.
			if (tView == null) {
				tView = inflater.inflate(R.layout.child_view, null);
				TextView tv = (TextView) tView.findViewById(R.id.TXT_CHILD_ITEM);
				holder = new ChildContainer();
				holder.tv = tv;
				tView.setTag(holder);
			} else {
				holder = (ChildContainer) tView.getTag();
			}

			holder.tv.setText(child.get(childPosition).get("NAME"));
			return tView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mChild.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int index) {
            return mItems.get(index);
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
        public View getGroupView(int groupPosition, boolean flag, View tView,
                ViewGroup parent) {
        	
            GroupContainer holder;
			if (tView == null) {
				tView = inflater.inflate(R.layout.group_view, null);
				TextView tv = (TextView) tView.findViewById(R.id.TXT_GROUP_ITEM);
				ImageView image = (ImageView) tView.findViewById(R.id.IMAGE);
				
				holder = new GroupContainer();
				holder.tv = tv;
				holder.image = image;
				
				tView.setTag(holder);
			} else {
				holder = (GroupContainer) tView.getTag();
			}
			
			holder.tv.setText(mItems.get(groupPosition).get("NAME"));
			// IMAGE holds a drawable ID as a string and is turned back into an int here.
			holder.image.setImageResource(GpsUtils.strToInt(mItems.get(groupPosition).get("IMAGE")));
			return tView;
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate has already rebuilt the lists, so the restored arrays replace the
		// ones built there. The key "commmodityIdArray" has to stay spelled the same as in
		// onSaveInstanceState.
		flag = savedInstanceState.getBoolean("flag");
		editChar = savedInstanceState.getCharSequence("editChar");
		commodityIdArray = savedInstanceState.getIntArray("commmodityIdArray");
		commodityCodeArray = savedInstanceState.getStringArray("commodityCodeArray");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("flag", flag);
		// The keyword and the last scale arrays are saved so that onRestoreInstanceState can put
		// them back after the activity is recreated.
		outState.putCharSequence("editChar", editChar);
		outState.putIntArray("commmodityIdArray", commodityIdArray);
		outState.putStringArray("commodityCodeArray", commodityCodeArray);
	}

}
