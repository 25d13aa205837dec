/*
 * Lists the combos offered to the shop's franchiser, lets the user type a quantity for each, and
 * saves every quantity to table_glj_combo_data under the current visit, shop and order number.
 * initData runs before initView. It loads the combos, parses each combo's detail string into
 * comboDetailArr at the same index, and reads rows saved earlier so the adapter can prefill the
 * fields. Each row's text watcher writes on every non-empty edit: it updates the matching row, or
 * inserts one when none matched. It also records the text in typedNums so recycled rows show it
 * again. A row button opens OrderPackageDetailActivity, and back presses go to the parent
 * activity.
 */
package com.zenvotec.crm.visit.xlbf.ordermanage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.promotionevaluation.ListViewForScrollView;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.xlbf.ComboDetailInfo;
import com.zenvotec.crm.visit.xlbf.FormQueryCombo;
import com.zenvotec.crm.visit.xlbf.ordermanage.bean.FormComboData;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 *@discription 新增订单套餐界面
 */
@SuppressWarnings("deprecation")
public class GLJNewPackageActivity extends Activity{
	/**
	 * Taken from getParent and cast in initData, so this screen must run inside a
	 * GLJNewOrderManagerActivity.
	 */
	private GLJNewOrderManagerActivity activity;
	private QueryComboAdapter mAdapter;
	private ListViewForScrollView mListView;
	private TextView tvLine;
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Read from the "ShopId" extra, defaulting to 0, and used in both the lookup query and every
	 * saved row.
	 */
	private int shopId;	//外部传入
	private String orderNum = "";	///订单号
	private String visitStartTime = "";
	private ArrayList<FormQueryCombo> queryComboList = new ArrayList<FormQueryCombo>();
	/**
	 * Holds one list per entry of queryComboList at the same index; the adapter reads both with
	 * one position.
	 */
	private ArrayList<ArrayList<ComboDetailInfo>> comboDetailArr = new ArrayList<ArrayList<ComboDetailInfo>>();	///套餐详情
	private ArrayList<FormComboData> comboDataList = new ArrayList<FormComboData>();	///数据库查询数据
	/**
	 * Quantities typed in this session, keyed by combo id as a string; when a row is rebound they
	 * override values loaded from the database.
	 */
	private HashMap<String, String> typedNums = new HashMap<String, String>();
	/**
	 * Gives the summed price two decimals, so 12.5 becomes "12.50"; because the integer part is
	 * optional, 0.5 becomes ".50".
	 */
	private DecimalFormat df=new DecimalFormat("#.00");
	private Database db = new Database();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdbf_query_combo_layout);
		
		// Must run before initView, since the adapter count and the bottom line's visibility
		// depend on queryComboList.
		initData();
		initView();
	}

	private void initData(){
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		activity = (GLJNewOrderManagerActivity)getParent();
		shopId = getIntent().getIntExtra("ShopId", 0);
		orderNum = getIntent().getStringExtra("orderNum");
		visitStartTime = crmApplication.getVisitInfo().getStartTime();
		FormShopItem ShopInfo = BaseInfoReferUtil.getShopDetailInfo(sqLiteDatabase, shopId);
		BaseInfoReferUtil.getQueryComboInfo(sqLiteDatabase, ShopInfo.getFranchiserId(), queryComboList);
		// Parsing must follow the load so comboDetailArr lines up with queryComboList.
		getComboDetail();
		getComboDataList();
	}
	
	private void initView(){
		mListView = (ListViewForScrollView)findViewById(R.id.combo_listView);
		tvLine = (TextView)findViewById(R.id.bottom_line);
		mAdapter = new QueryComboAdapter();
		mListView.setAdapter(mAdapter);
		// The bottom line is shown only when at least one combo exists.
		if(queryComboList.size() > 0){
			tvLine.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 从字符串(combosdetail)分离套餐详情
	 */
	private void getComboDetail(){
		// An entry is added for every combo, left empty when the detail is blank or no part
		// parses, so the indices stay aligned.
		for(int i=0;i<queryComboList.size();++i){
			FormQueryCombo comboInfo = queryComboList.get(i);
			
			ArrayList<ComboDetailInfo> comboDetailList = new ArrayList<ComboDetailInfo>();
			String detail = comboInfo.getComboDetail();
			if (!TextUtils.isEmpty(detail)) {
				// For example, "101,Cola,box,2,3.5;102,Chips,bag,1,2" splits into two parts of
				// five fields each: id, name, unit, num and price. Parts with any other field
				// count are dropped.
				String[] comboStr = GpsUtils.yxStringSplit(detail, ';');
				if (comboStr != null && comboStr.length > 0) {
					for (int j=0;j<comboStr.length;++j) {
						String[] item = GpsUtils.yxStringSplit(comboStr[j], ',');
						if (item != null && item.length == 5) {
							ComboDetailInfo detailInfo = new ComboDetailInfo();
							detailInfo.setCommdityId(item[0]);
							detailInfo.setCommdityName(item[1]);
							detailInfo.setCommdityUnit(item[2]);
							detailInfo.setCommdityNum(item[3]);
							detailInfo.setCommdityPrice(item[4]);
							comboDetailList.add(detailInfo);
						}
					}
				}
			} 
			comboDetailArr.add(comboDetailList);
		}
	}
	
	/**
	 * 获取该拜访事件已点过的套餐信息
	 */
	private void getComboDataList(){
		// Cleared first so a repeated call does not duplicate rows.
		comboDataList.clear();
		// Filters on visit start time, shop and order number; the watcher writes rows under the
		// same three values plus the combo id.
		Cursor cur=sqLiteDatabase.query(true, "table_glj_combo_data", null,
				"visittime=? and shopid=? and orderno=?",
				new String[]{visitStartTime,String.valueOf(shopId),orderNum}, null, null, null, null);
		while(cur!=null&&cur.moveToNext()){
			FormComboData info=new FormComboData();
			info.setVisitTime(cur.getString(cur.getColumnIndex("visittime")));
			info.setShopId(cur.getInt(cur.getColumnIndex("shopid")));
			info.setOrderNo(cur.getString(cur.getColumnIndex("orderno")));
			info.setComboId(cur.getInt(cur.getColumnIndex("comboid")));
			info.setNum(cur.getInt(cur.getColumnIndex("num")));
			info.setPrice(cur.getString(cur.getColumnIndex("price")));
			info.setDetail(cur.getString(cur.getColumnIndex("detail")));
			comboDataList.add(info);
		}
		if(cur!=null){
			cur.close();
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so this activity does not finish itself here; the parent decides
		// what back does.
		activity.showImportantItemsInfo();
	}
	/**
	 * 套餐列表适配器
	 */
	public class QueryComboAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return queryComboList.size();
		}

		@Override
		public FormQueryCombo getItem(int position) {
			return queryComboList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FormQueryCombo item = getItem(position);
			// The same position indexes the combo and its parsed items.
			final ArrayList<ComboDetailInfo> detailListInfo = comboDetailArr.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(GLJNewPackageActivity.this).inflate(R.layout.mdbf_query_combo_groupitem, null);
				holder = new ViewHolder();
				holder.bt = (Button) convertView.findViewById(R.id.combo_group_button);
				holder.edt = (EditText) convertView.findViewById(R.id.combo_group_et);
				holder.tv = (TextView) convertView.findViewById(R.id.combo_group_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The old watcher must be removed before setText. Otherwise resetting a recycled
			// view's text would fire the previous row's watcher and write this text into that
			// combo's record.
			if (holder.watcher != null) {
				holder.edt.removeTextChangedListener(holder.watcher);
			}
			
			// Precedence: empty first, then the saved quantity for this combo, then a value typed
			// in this session.
			holder.edt.setText("");
			for(int i=0;i<comboDataList.size();++i){
				FormComboData dataInfo = comboDataList.get(i);
				// If several saved rows match, the last one wins.
				if(item.getComboID() == dataInfo.getComboId()){
					holder.edt.setText(String.valueOf(dataInfo.getNum()));
				}
			}
			String typed = typedNums.get(String.valueOf(item.getComboID()));
			if (typed != null) {
				holder.edt.setText(typed);
			}
			holder.tv.setText(item.getComboName());
			// A new listener on each bind captures the current item, so a recycled button opens
			// the right combo.
			holder.bt.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					if(item != null){
						Intent intent = new Intent(GLJNewPackageActivity.this, OrderPackageDetailActivity.class);
						intent.putExtra("ComboName", item.getComboName());
						intent.putExtra("ComboDetail", item.getComboDetail());
						startActivity(intent);
					}
				}
			});
			
			// A new watcher bound to this position's item and detail list; it is attached only
			// after the text is set, so prefilling writes nothing.
			holder.watcher = new TextWatcher(){
				ContentValues cv = null;
				String input = "";

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Keeps the full text for afterTextChanged, which reads this field instead of
					// its Editable.
					input = s.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {	
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty input writes nothing, so clearing the field leaves any saved row and
					// typedNums entry as they were.
					if (!TextUtils.isEmpty(input)) {
						cv = new ContentValues();
						float price = 0;
						float itemPrice = 0;
						// Price is the sum of each item's price field. For example, items priced
						// 3.5 and 2 give 5.5, stored as "5.50". A blank price counts as 0.
						for(int i=0;i<detailListInfo.size();++i){
							String itemPriceStr = detailListInfo.get(i).getCommdityPrice();
							itemPrice = 0;
							if(!TextUtils.isEmpty(itemPriceStr)){
								itemPrice = Float.valueOf(itemPriceStr);
							}
							price += itemPrice;
						}
						cv.put("visittime",visitStartTime);
						cv.put("shopid",shopId);
						cv.put("orderno",orderNum);
						cv.put("comboid", item.getComboID());
						// The quantity is stored exactly as typed.
						cv.put("num", input);
						typedNums.put(String.valueOf(item.getComboID()), input);
						cv.put("price", df.format(price));
						cv.put("detail", item.getComboDetail());
						// Insert-or-update is keyed on shop, combo, visit time and order number.
						if (sqLiteDatabase.update("table_glj_combo_data", cv,
								"shopid=? and comboid=? and visittime=? and orderno=?",
								new String[]{String.valueOf(shopId), String.valueOf(item.getComboID()),
										visitStartTime, orderNum}) == 0) {
							// Inserts only when the update matched no row, so each key holds at
							// most one row written here.
							Database.insert(sqLiteDatabase, "table_glj_combo_data", cv);
						}
					}
				}
			};
			// Attached last so the setText calls above fire no writes.
			holder.edt.addTextChangedListener(holder.watcher);

			return convertView;
		}
		
		/**
		 * Caches the row's views and the watcher currently attached, so the next bind can detach
		 * it.
		 */
		public class ViewHolder{
			private Button bt;
			private EditText edt;
			private TextView tv;
			private TextWatcher watcher;
		}
		
	}

	
}
