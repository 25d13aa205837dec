/*
 * Drives four caller-supplied spinners as a cascading commodity picker, going from top sort to
 * second sort to commodity name to scale, and reports the chosen commodity id through
 * MNCommodityListener. The sort rows and commodity rows come from the application's SQLite
 * database and are kept in parallel id and name lists, one pair per level. Each level's selection
 * listener refills the next level's lists and sets its adapter, and that new adapter's selection
 * then drives the level after it. With a nonzero preId, each list holds only that commodity's
 * single chain and is never reloaded by the listeners. refreshView rebuilds all four levels at
 * once and selects the entries for a given commodity.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormCommoditySort;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;

import java.util.ArrayList;

/**
 * Extends Spinner, yet all the work is done on the four spinners passed to the constructor.
 */
public class MNCommdityChooseView extends Spinner {

	private Spinner mSpinner1, mSpinner2, mSpinner3, mSpinner4;
	private String mGoodsName = "";
	private String mParentSortName = "";
	private String mSecondSortName = "";
	private String mScaleName = "";
	
	/**
	 * Each idListN and nameListN pair backs spinner N, and an entry's position in the list is its
	 * spinner position.
	 */
	private ArrayList<Integer> idList1 = new ArrayList<Integer>();
	private ArrayList<String> nameList1 = new ArrayList<String>();
	private ArrayList<Integer> idList2 = new ArrayList<Integer>();
	private ArrayList<String> nameList2 = new ArrayList<String>();
	private ArrayList<Integer> idList3 = new ArrayList<Integer>();
	private ArrayList<String> nameList3 = new ArrayList<String>();
	private ArrayList<Integer> idList4 = new ArrayList<Integer>();
	private ArrayList<String> nameList4 = new ArrayList<String>();
	private ArrayAdapter<String>  mAdapter1, mAdapter2, mAdapter3, mAdapter4;
	
	/**
	 * bSortId is the top-level sort and sSortId is the second-level sort that the later levels are
	 * built for; the listeners compare against them to decide whether to reload.
	 */
	private int bSortId,sSortId;
	/**
	 * Positions that refreshView looks up and then selects, each left at 0 when no match is found.
	 */
	private int mIndex1,mIndex2,mIndex3,mIndex4;
	/**
	 * When nonzero, the spinners show only this commodity's chain; 0 means free choice.
	 */
	private int mPreId;
	
	private SQLiteDatabase mSqlite ;
	private MNCommodityListener mListener;
	
	private Context context;
	
	/*id为0时定义为未识别。*/
	public interface MNCommodityListener {
		/**
		 * Called from spinner 4's listener with the id at the selected position, so choosing a
		 * placeholder entry reports 0.
		 */
		public void onCommodityChange(int id);
	};
	
	/**
	 * preId selects the mode: nonzero fixes the chain to that commodity, and 0 loads the top sorts
	 * for free choice.
	 */
	public MNCommdityChooseView(Context aContext, Spinner mySpinner1, Spinner mySpinner2, 
			Spinner mySpinner3, Spinner mySpinner4, MNCommodityListener listener, int preId) {
		super(aContext);
		mSpinner1 = mySpinner1;
		mSpinner2 = mySpinner2;
		mSpinner3 = mySpinner3;
		mSpinner4 = mySpinner4;
		mSqlite = CrmApplication.getApp().getSQLDatabase();
		mListener = listener;
		context = aContext;
		mPreId = preId;
		
		if(mPreId != 0){
			
			idList1.clear();
			nameList1.clear();
			
			idList2.clear();
			nameList2.clear();
			
			idList3.clear();
			nameList3.clear();
			
			idList4.clear();
			nameList4.clear();

			// Fills bSortId, sSortId and the four names that the one-entry lists below are built
			// from.
			findParentId(mPreId);
			
			idList1.add(bSortId);
			nameList1.add(mParentSortName);
			
			// Only spinner 1 gets an adapter here; the other adapters are still null, so each
			// listener sets the next level's adapter the first time it fires.
			setAdapter1();
			mSpinner1.setOnItemSelectedListener(spinnerSelectListener1);
			
			// Level 2 to 4 lists are filled now, before spinner 1 reports a selection and the
			// listeners turn them into adapters.
			idList2.add(sSortId);
			nameList2.add(mSecondSortName);
			idList3.add(mPreId);
			nameList3.add(mGoodsName);
			idList4.add(mPreId);
			nameList4.add(mScaleName);
			
		}else{
			//load basicinfo to spinner1,then spinner1 will triggle spinner2
			loadData();
			// loadData has already filled list 1 with the sorts whose parent id is 0.
			setAdapter1();
			mSpinner1.setOnItemSelectedListener(spinnerSelectListener1);
		}

	}
	
	
	/**
	 * Walks up from a commodity: its sort gives sSortId, that sort's row gives the parent bSortId,
	 * and the parent's row gives its name. For example, commodity 57 in sort 12, whose row has
	 * psortid 3, gives sSortId 12 and bSortId 3. If no commodity is found, sSortId and the names
	 * keep their earlier values.
	 */
	private void findParentId(int preId) {
		BasicCommodityForm mInfo = Commodity.getCommodity(mSqlite, preId);
		if(mInfo != null){
			sSortId = mInfo.getSortID();
			mGoodsName = mInfo.getCommodityName();
			mScaleName = mInfo.getScaleName();
		}
		
		
		
		// A missing sort row leaves bSortId and the second-level name unchanged.
		Cursor cur = mSqlite.query(true, "table_dn_querycommoditysortack", null, "sortid="+sSortId, null, null, null, null, null);
		if(cur!= null && cur.getCount() > 0){
			cur.moveToFirst();
			bSortId = cur.getInt(cur.getColumnIndex("psortid"));
			mSecondSortName = cur.getString(cur.getColumnIndex("sortname"));
		}
		if(cur != null){
			cur.close();
		}
		
		cur = mSqlite.query(true, "table_dn_querycommoditysortack", null, "sortid="+bSortId, null, null, null, null, null);
		if(cur!= null && cur.getCount() > 0){
			cur.moveToFirst();
			mParentSortName = cur.getString(cur.getColumnIndex("sortname"));
		}
		if(cur != null){
			cur.close();
		}
	}


	/**
	 * Passing parent id 0 picks the sorts that have no parent, which are the top level.
	 */
	private void loadData() {
		getCommodityList(0, 0, "", idList1, nameList1);		
	}
	
	/**
	 * i is the level: 0 or 1 lists the sorts whose parent is psortid, 2 lists the commodity names
	 * in sort psortid, and 3 lists the scales of goodsName in sort psortid. Both target lists are
	 * cleared first, so a query that finds nothing leaves them empty.
	 */
	private void getCommodityList(int i, int psortid, String goodsName, ArrayList<Integer> mIdList, ArrayList<String> mNameList){
		
		mIdList.clear();
		mNameList.clear();
		int levelId = i;
		ArrayList<FormCommoditySort> basicInfo = new ArrayList<FormCommoditySort>();
		
		if(levelId == 0 || levelId == 1){
			Cursor cur = null;
			try {
				// A failed query leaves cur null, which yields an empty level.
				cur = mSqlite.query(true, "table_dn_querycommoditysortack", null, null, null, null, null, null, null);
			} catch (Exception e) {
			}
			if(cur != null && cur.getCount() > 0){
				
				cur.moveToFirst();
				do{
					FormCommoditySort mBasic = new FormCommoditySort();
					mBasic.setPSortID(cur.getInt(cur.getColumnIndex("psortid")));//父分类Id
					mBasic.setSortID(cur.getInt(cur.getColumnIndex("sortid")));//分类Id
					mBasic.setSortName(cur.getString(cur.getColumnIndex("sortname")));//分类名称
					basicInfo.add(mBasic);
					
				}while(cur.moveToNext());

			}
			if(cur != null){
				cur.close();
			}
			
			// Level 0 and level 1 differ only in psortid; for example, psortid 3 keeps the rows
			// whose parent is sort 3.
			for(int j =0;j<basicInfo.size();j++){
				int id = basicInfo.get(j).getSortID();
				if(basicInfo.get(j).getPSortID() == psortid){
					mIdList.add(id);
					mNameList.add(basicInfo.get(j).getSortName());
				}
	
			}

		}else{	
			// Levels 2 and 3 scan every commodity row and filter in memory.
			ArrayList<BasicCommodityForm> mbasicInfo = Commodity.getAllCommodityInfo(mSqlite);
			int size = mbasicInfo.size();
			for(int j =0;j<size;j++){
				
				if(levelId == 2){
					/*商品分类Id与父分类Id相等则加入*/
					if(mbasicInfo.get(j).getSortID() == psortid){
						// A name is added only when a linear scan does not find it already, so a
						// name shared by several commodities in the sort shows once.
						if(mNameList.size() != 0){
							int k;
							for(k = 0;k < mNameList.size();k++){
								if(mbasicInfo.get(j).getCommodityName().equals(mNameList.get(k))){
									break;
								}
							}
							
							if(mNameList.size() == k)
								mNameList.add(mbasicInfo.get(j).getCommodityName());

						}else{
							mNameList.add(mbasicInfo.get(j).getCommodityName());
						}
						mIdList.add(mbasicInfo.get(j).getCommodityID());
						
					}
					
				}else if(levelId == 3){
					/*商品名称相同且商品分类Id与父分类Id相等则加入*/
					if(mbasicInfo.get(j).getCommodityName().equals(goodsName) && (mbasicInfo.get(j).getSortID() == psortid)){
						// Ids and scale names are added in pairs; for example, two scales of one
						// name in sort 12 give two positions, and the listener then appends the
						// placeholder as the third.
						mIdList.add(mbasicInfo.get(j).getCommodityID());
						mNameList.add(mbasicInfo.get(j).getScaleName());
					}
					
				}
			}
		}
	}


	//First spinner will trigger the second one action
	private OnItemSelectedListener spinnerSelectListener1 = new  OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int pos,
				long arg3) {
			// Reloads only in free-choice mode. The selected top sort decides the second-level
			// list. The sort the second level is already set for (as refreshView leaves it) keeps
			// that level and its selection.
			boolean reload = mAdapter2 == null || bSortId != idList1.get(pos);
			if(mPreId == 0 && reload){
				bSortId = idList1.get(pos);
				getCommodityList(1, bSortId, "", idList2 , nameList2);
			}
			// Attaching the next listener before the adapter lets spinner 2 report the selection
			// from its new adapter.
			mSpinner2.setOnItemSelectedListener(spinnerSelectListener2);
			if(reload){
				setAdapter2();
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}};

	private OnItemSelectedListener spinnerSelectListener2 = new  OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				// As spinner 1: the sort the third level is already set for keeps it.
				boolean reload = mAdapter3 == null || sSortId != idList2.get(pos);
				if(mPreId == 0 && reload){
					sSortId = idList2.get(pos);
					getCommodityList(2, sSortId, "", idList3 , nameList3);
					// The placeholder goes last with id 0, so it is what clearGoodsAndScale
					// selects.
					idList3.add(0);
					nameList3.add("请选择");
					// No name of the new sort has its scales loaded yet.
					mGoodsName = "";
				}
				mSpinner3.setOnItemSelectedListener(spinnerSelectListener3);
				if(reload){
					setAdapter3();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}};
		
		
	private OnItemSelectedListener spinnerSelectListener3 = new  OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int pos,
				long arg3) {
			// As spinner 1: the name whose scales are already loaded keeps them.
			boolean reload = mAdapter4 == null || !TextUtils.equals(nameList3.get(pos), mGoodsName);
			if(mPreId == 0 && reload){
				
				mGoodsName = nameList3.get(pos);
				getCommodityList(3, sSortId, mGoodsName, idList4 , nameList4);
				idList4.add(0);
				nameList4.add("请选择");
				
			}

			mSpinner4.setOnItemSelectedListener(spinnerSelectListener4);

			if(reload){
				setAdapter4();
			}
		}


		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}};
		
	private OnItemSelectedListener spinnerSelectListener4 = new  OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int pos,
				long arg3) {
			// The id comes from the scale level, so each commodity id reported is one of a
			// concrete scale or the 0 placeholder.
			mListener.onCommodityChange(idList4.get(pos));
		}
	
	
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	/**
	 * An empty nameList1 gives a zero-length array and so an empty spinner; the same applies in
	 * setAdapter2 to setAdapter4.
	 */
	private void setAdapter1() {
		String[] str = new String[nameList1.size()];
		if(nameList1.size() > 0){
			str = new String[nameList1.size()];
			nameList1.toArray(str);
		}
		mAdapter1 = new ArrayAdapter<String>(context, R.layout.myspinner, str);
		mAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner1.setAdapter(mAdapter1);

		// The prompt is shown as the title when the spinner opens in dialog mode.
		mSpinner1.setPrompt("请选择产品大类");
	}
	
	private void setAdapter2() {
		String[] str = new String[nameList2.size()];
		if(nameList2.size() > 0){
			str = new String[nameList2.size()];
			nameList2.toArray(str);
		}
		mAdapter2 = new ArrayAdapter<String>(context, R.layout.myspinner, str);
		mAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner2.setAdapter(mAdapter2);

		mSpinner2.setPrompt("请选择品项大类");		
	}
	
	private void setAdapter3() {
		String[] str = new String[nameList3.size()];
		if(nameList3.size() > 0){
			str = new String[nameList3.size()];
			nameList3.toArray(str);
		}
		mAdapter3 = new ArrayAdapter<String>(context, R.layout.myspinner, str);
		mAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner3.setAdapter(mAdapter3);

		mSpinner3.setPrompt("请选择商品品项");		
	}
	
	
	private void setAdapter4() {
		String[] str = new String[nameList4.size()];
		if(nameList4.size() > 0){
			str = new String[nameList4.size()];
			nameList4.toArray(str);
		}
		mAdapter4 = new ArrayAdapter<String>(context, R.layout.myspinner, str);
		mAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner4.setAdapter(mAdapter4);

		mSpinner4.setPrompt("请选择商品规格");		
	}
	
	/**
	 * Rebuilds every level from the database for recId in either mode, then selects recId's
	 * entries. Because bSortId, sSortId and mGoodsName already match those selections, the
	 * listeners that fire afterward keep the lists instead of reloading them.
	 */
	public void refreshView(int recId){

		mIndex1 = 0;mIndex2 = 0;mIndex3 = 0;mIndex4 = 0;
		findParentId(recId);
	
		// The levels are built top-down because each call uses a sort id or name that findParentId
		// set.
		getCommodityList(0, 0, "", idList1, nameList1);
		getCommodityList(1, bSortId, "", idList2, nameList2);
		getCommodityList(2, sSortId, "",  idList3, nameList3);
		// Level 3 lists the scales of the commodity's own name in sSortId.
		getCommodityList(3, sSortId, mGoodsName,  idList4, nameList4);
		// In free-choice mode the name and scale lists end in the placeholder, as the listeners
		// build them, since they are kept when the listeners fire.
		if(mPreId == 0){
			idList3.add(0);
			nameList3.add("请选择");
			idList4.add(0);
			nameList4.add("请选择");
		}
		
		// All four adapters are replaced here, not through the listener cascade.
		setAdapter1();
		setAdapter2();
		setAdapter3();
		setAdapter4();
		
		
		// Positions are matched by id for the sort levels and the scale level, and by name for
		// level 3.
		for(int l = 0;l < idList1.size();l++){
			if(bSortId == idList1.get(l)){
				mIndex1 = l;
				break;
			}
		}
		
		for(int l = 0;l < idList2.size();l++){
			if(sSortId == idList2.get(l)){
				mIndex2 = l;
				break;
			}
		}		
		
		for(int l = 0;l < nameList3.size();l++){
			if(mGoodsName.equals(nameList3.get(l))){
				mIndex3 = l;
				break;
			}
		}		
		
		for(int l = 0;l < idList4.size();l++){
			if(recId == idList4.get(l)){
				mIndex4 = l;
				break;
			}
		}		
	
		// Set in level order; any entry that was not found stays at position 0.
		mSpinner1.setSelection(mIndex1, true);
		mSpinner2.setSelection(mIndex2, true);
		mSpinner3.setSelection(mIndex3, true);
		mSpinner4.setSelection(mIndex4, true);
		
	}


	
	/**
	 * Selects the last entry, which is the placeholder in free-choice mode.
	 */
	public void clearGoodsAndScale(){
		// In free-choice mode, selecting the placeholder name in spinner 3 makes its listener look
		// up scales for that name. Unless a commodity bears that name, the scale list then holds
		// only the placeholder, which reports 0.
		mSpinner3.setSelection(nameList3.size()-1, true);
		mSpinner4.setSelection(nameList4.size()-1, true);
	}
	
}
