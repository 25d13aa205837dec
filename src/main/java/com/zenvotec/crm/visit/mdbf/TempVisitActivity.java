/*
 * Shows a list of shops from the local SQLite database and sends a tap on a shop to the next
 * screen according to an integer mode. onCreate reads the intent extras and lets the rightStr
 * extra override the mode, then calls addData, findViews and setListeners in that order, because
 * the listeners need both the loaded lists and the bound views. tempVisitList holds the current
 * base set, searchResultList holds matches for the typed text, and resultList is what the adapter
 * draws; resetAdapter and the two popup handlers rebuild it. The popups re-query the shop table
 * with a sale-code filter and a sort column. In modes 5 and 7 a tap starts a background promoter
 * or sales query, guarded by mRunning, and its Handler opens the follow-on screen or shows a
 * warning.
 */
package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.promotioner.Promotioner;
import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.promotionermaintain.PromotionerMaintainActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopVisitInfoActivityGroup;
import com.zenvotec.crm.visit.VisitDataUtil;
import com.zenvotec.crm.visit.xlbf.GLJPromotionerSaleActivity;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：临时拜访所有门店列表
 *
 */
public class TempVisitActivity extends Activity {
	
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	private LinearLayout mChooseSelecter;
	private LinearLayout mEnvironment,mIntelligent;
	private TextView tv_Environment,tv_Intelligent;
	private EditText editText;
	/**
	 * Channel code names, read in the same row order as mSaleEnvironment; because mSaleEnvironment
	 * starts with an extra "all" label, popup position p pairs with code p - 1.
	 */
	private List<String> mSaleCodeItems;
	private List<String> mSaleEnvironment;
	/**
	 * Popup labels; sortScreen maps positions 0, 1 and 2 to the cpcode, namesort and sale columns.
	 */
	private String[] mOrderingBy = {"门店编码","门店名称","子零售环境"};
	/**
	 * True while the search box is non-empty; resetAdapter then shows searchResultList instead of
	 * tempVisitList.
	 */
	private boolean isUpdate = false;
	private  boolean isHelping=false;
	/**
	 * One map per listed shop, keyed by mColumnNames[0], rebuilt whenever the shown list changes.
	 */
	private List<Map<String, String>> mItems;
	private String[] mColumnNames = {"name"};
	/**
	 * -1 means nothing has been picked in that popup yet; onResume then shows an empty label, and
	 * sortScreen neither filters nor sorts.
	 */
	private int environmentIndex = -1;
	private int intelligentIndex = -1;
	private ListView mListView;
	private TempVisitAdapter mAdapter;
	/**
	 * The list the adapter draws; the tap handler indexes it by the tapped position, so it must
	 * match the rows on screen.
	 */
	private ArrayList<TempVisitRecCls> resultList;
	/**
	 * The current base set: every shop, the shops for the given ids, or the result of the last
	 * popup screening; searches run against it.
	 */
	private ArrayList<TempVisitRecCls> tempVisitList;
	private ArrayList<TempVisitRecCls> searchResultList = new ArrayList<TempVisitRecCls>();
	private String searchWord;
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleView;
	private RelativeLayout bg3;
	private int cusID;
	private String cusName;
	private boolean isCurDay;
	private ArrayList<String> todayShopIdArray;
	/**
	 * Screen mode, 0 to 7; it picks the title, which controls are visible and what a tap on a shop
	 * does.
	 */
	private int type;
	private String mRightStr;
	private ArrayList<Integer> arrayId;
	private ImageView ctlImageView;
	private PopupWindow popEnvironment;
	private PopupWindow popIntelligent;
	private PromotionerByShopQueryAsynTask asynTask;//查询某门店在职促销员
	private QueryPromotionerHanlder mHandler;
	private Dialog progressDialog;
	/**
	 * Set while a promoter or sales query is in flight, so further taps start no second query
	 * until a Handler or a dialog cancel clears it.
	 */
	private boolean mRunning = false;
	private PromotionerSalesQueryAsyncTask mSalesAsyncTask;
	private QueryPromotionerSalesHanlder mSalesHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ht_mdbf_tempvisit_new);
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		isCurDay = getIntent().getBooleanExtra("IsCurDay", false);
		type = getIntent().getIntExtra("Type", 0);
		arrayId = getIntent().getIntegerArrayListExtra("Id");
		todayShopIdArray = getIntent().getStringArrayListExtra("GLJShopIdList");
		mRightStr = getIntent().getStringExtra("rightStr");
		// A missing extra becomes "" so that the equals checks below cannot throw.
		if (mRightStr == null) {
			mRightStr = "";
		}
		// These extras override the Type extra; the three strings differ, so at most one branch
		// applies.
		if (mRightStr.equals("M_GLJ_LSDD")) {
			type = 3;
		}
		if (mRightStr.equals("M_GLJ_CXYWH")) {
			type = 5;
		}
		if (mRightStr.equals("M_GLJ_CXYXLBX")) {
			// The visit type is set before addData and findViews run, because both read it.
			Global.G.setVisitType(Config.VisitType.GLJ_CXZGBF);
			type = 7;
		}
		// Data must be loaded before setListeners, which attaches an adapter that reads
		// resultList.
		addData();
		findViews();
		setListeners();
	}
	
	private void initData(){
		// Index 0 holds the "all" label, and each channel row appends one label here and one code
		// below. With two rows, the popup shows three entries and position 2 maps to code index 1.
		mSaleEnvironment = new ArrayList<String>();
		mSaleEnvironment.add("全部");
		mSaleCodeItems = new ArrayList<String>();
		Cursor cur = sqLiteDatabase.query(true, "table_dn_querychannelack", null, null, null, null, null, null,null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				int index = cur.getColumnIndex("channeldefine");
				mSaleEnvironment.add(cur.getString(index));
				index = cur.getColumnIndex("codename");
				mSaleCodeItems.add(cur.getString(index));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// Empty lists that getDataList or getCusDataList fill later.
		tempVisitList = new ArrayList<TempVisitRecCls>();
		resultList = new ArrayList<TempVisitRecCls>();
		mItems = new ArrayList<Map<String,String>>();
	}
	/**
	 * 
	 * @Description: 根据传入的门店id获取门店信息列表
	 */
	private void getDataList(){
		String name = "";
		String shortName = "";
		String address = "";
		String codeName = "";
		String cpCode = "";
		// Each id in arrayId is looked up in turn; ids with no details or an empty name are
		// dropped, so the list can be shorter than arrayId.
		tempVisitList.clear();
		for (int i = 0; i < arrayId.size(); i++) {
			TempVisitRecCls rec = new TempVisitRecCls();
			FormShopItem formShopItem = BaseInfoReferUtil.getShopDetailInfo(sqLiteDatabase, arrayId.get(i));
			if (formShopItem != null) {
				name = formShopItem.getCustomerName();
				shortName = formShopItem.getShortName();
				address = formShopItem.getCustomerAddress();
				codeName = formShopItem.getCustomerCode();
				cpCode = formShopItem.getCPCode();
			} else {
				// Resetting the name stops a missing shop from being added under the previous
				// shop's name.
				name = "";
			}
            if (!TextUtils.isEmpty(name)) {
            	rec.setCusName(name);
            	rec.setShortName(shortName);
            	rec.setAddress(address);
            	rec.setCodeName(codeName);
            	rec.setCPCode(cpCode);
            	rec.setCusID(arrayId.get(i));
            	tempVisitList.add(rec);
    		}
            
		}
	}
	
	/**
	 * 
	 * @Description: 获取所有门店列表
	 */
	private void getCusDataList(){
		String name = "";
		String shortName = "";
		String address = "";
		String codeName = "";
		String cpCode = "";
		int shopId = 0;
		int supplyMode = 0;
		int isNeedCollectShopInfo = 0;
		Cursor cur = null;
		// Both lists are cleared so that a reload does not add duplicates.
		resultList.clear();
		tempVisitList.clear();
		try {
			cur = sqLiteDatabase.query(true, "table_dn_queryshopitemack", null, null, null, null, null, null,null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				TempVisitRecCls rec = new TempVisitRecCls();
				Map<String,String> item = new HashMap<String,String>();
				name = cur.getString(cur.getColumnIndex("customername"));
				shortName = cur.getString(cur.getColumnIndex("shortname"));
				address = cur.getString(cur.getColumnIndex("customeraddress"));
				shopId = cur.getInt(cur.getColumnIndex("shopid"));
				supplyMode = cur.getInt(cur.getColumnIndex("supplymode"));
				codeName = cur.getString(cur.getColumnIndex("sale"));
				cpCode= cur.getString(cur.getColumnIndex("cpcode"));
				isNeedCollectShopInfo = cur.getInt(cur.getColumnIndex("IsNeedCollectShopInfo"));
                // Rows with an empty customer name are left out of the list and the name maps.
                if (!TextUtils.isEmpty(name)) {
                	rec.setCusName(name);
                	rec.setShortName(shortName);
                	rec.setAddress(address);
                	rec.setCusID(shopId);
                	rec.setSupplyMode(supplyMode);
                	rec.setCodeName(codeName);
                	rec.setCPCode(cpCode);
                	rec.setIsNeedCollectShopInfo(isNeedCollectShopInfo);
                	item.put(mColumnNames[0], name);
        			mItems.add(item);
                	tempVisitList.add(rec);
        		}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		// resultList receives its own copy of the references, so a later resultList.clear() in
		// resetAdapter does not empty tempVisitList.
		resultList.addAll(tempVisitList);
	}
	
	/**
	 * Maps a sale code to a short label by exact match. An empty or unknown code gives "", so that
	 * row's prefix reads "() " or "(DT ) ".
	 */
	private String getEglishName(String codeName){
		String eglishName = "";
		if (TextUtils.isEmpty(codeName)) {
			eglishName =  "";
		}else if(codeName.equals("A01010")){
			eglishName =  "Hyper";
		}else if(codeName.equals("A02010")){
			eglishName =  "Super";
		}else if(codeName.equals("A02020")){
			eglishName =  "Big Super";
		}else if(codeName.equals("A03010")){
			eglishName =  "G/K";
		}else if(codeName.equals("A15010")){
			eglishName =  "Mini";
		}else if(codeName.equals("A14010")){
			eglishName =  "WS";
		}else if(codeName.equals("A14020")){
			eglishName =  "FWS";
		}else if(codeName.equals("A16010")){
			eglishName =  "Sub Dist";
		}
		
		return eglishName;
	}
	
	private void findViews() {
		mChooseSelecter = (LinearLayout)findViewById(R.id.choose_selecter);
		editText = (EditText)findViewById(R.id.edit);
		ctlImageView = (ImageView)findViewById(R.id.img2);
		// The clear-search icon stays hidden until text is typed.
		ctlImageView.setVisibility(View.INVISIBLE);
		mEnvironment = (LinearLayout)findViewById(R.id.sub_retail_environment);
		mIntelligent = (LinearLayout)findViewById(R.id.intelligent_ordering);
		tv_Environment = (TextView)findViewById(R.id.tv_sub_retail_environment);
		tv_Intelligent = (TextView)findViewById(R.id.tv_intelligent_ordering);
		mListView = (ListView)findViewById(R.id.listview);
		leftButton = (TextView) findViewById(R.id.common_btn_left);
		leftButton.setWidth(Global.G.getTwoWidth());
		rightButton = (TextView) findViewById(R.id.common_btn_right);
		// Only these two visit types get the help button; it toggles the bg3 overlay through
		// rightListener.
		if (Global.G.getVisitType() == Config.VisitType.GLJ_LSDD || Global.G.getVisitType() == Config.VisitType.GLJ_XLBF) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setWidth(Global.G.getTwoWidth());
			rightButton.setText("帮助");
		}else {
			rightButton.setVisibility(View.GONE);
		}
		titleView = (TextView) findViewById(R.id.commontitle_textview);
		if (type == 0) {
			titleView.setText("订单录入");
		}else if (type == 3) {
			titleView.setText("临时订单");
		}else {
			titleView.setText("临时拜访");
		}
		// This block runs after the title and right-button settings above, so for modes 5, 6 and 7
		// it overrides both.
		if (type == 5 || type == 6 || type == 7) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			titleView.setText("门店列表");
		}
		bg3=(RelativeLayout) findViewById(R.id.bg3);
		bg3.setVisibility(View.GONE);
		// Mode 4 shows a fixed set of shops, so sorting, screening and help are hidden.
		if (type == 4) {
			mChooseSelecter.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
	}
	private void setListeners() {
		// The adapter holds no list of its own; getCount and getView read resultList through the
		// outer class.
		mAdapter = new TempVisitAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listviewListener);
		leftButton.setOnClickListener(leftListener);
		editText.addTextChangedListener(watcherListener);
		ctlImageView.setOnClickListener(imgListener);
		rightButton.setOnClickListener(rightListener);
		mEnvironment.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				// getPopEnvironment builds the popup when the field is null. It is null on the
				// first click and after the touch listener drops it, so showAsDropDown always gets
				// a popup.
				getPopEnvironment();
				popEnvironment.showAsDropDown(v);
			}
		});
		mIntelligent.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				getPopIntelligent();
				popIntelligent.showAsDropDown(v);
			}
		});
	}
	private  ZenvotecOnClickListener rightListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			if (Global.G.getVisitType() == Config.VisitType.GLJ_LSDD || Global.G.getVisitType() == Config.VisitType.GLJ_XLBF) {
				// The toggled flag is saved and restored with the instance state, so the overlay
				// survives recreation.
				if (isHelping) {
					isHelping=false;
					bg3.setVisibility(View.GONE);
				}else {
					isHelping=true;
					bg3.setVisibility(View.VISIBLE);
				}
			}
		
		}
	};
	private ZenvotecOnClickListener leftListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			TempVisitActivity.this.finish();
		}
	};
	
	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent();
			// arg2 is the tapped row in resultList. cusID and cusName go into fields because the
			// dialog callback and the query Handlers read them later.
			cusID = resultList.get(arg2).getCusID();
			cusName = resultList.get(arg2).getCusName();
			// The visit state for this shop under the current visit type; only modes 2 and 6 use
			// it below.
			int visitState = VisitDataUtil.getVisitType(sqLiteDatabase, cusID, Global.G.getVisitType().ordinal());
			if (type==0) {
				intent.putExtra("DisplayVisitBtn", true);//显示拜访
			}else if (type==1 || type==2) {
				// In mode 1 on the current day, a shop already on today's route opens only after a
				// confirm dialog, and the return skips the normal launch.
				if (isCurDay && type==1) {//当天临时拜访只能进到一次
					// The route list holds ids as text, so shop 1024 is looked up as "1024".
					if (todayShopIdArray.contains(new String(Integer.toString(cusID)))) {
						String mMsgHint = "此门店已在今天拜访路线中，若要查看详情点击确定";
						new DialogView(TempVisitActivity.this, new DialogView.ConfirmListener() {
							
							@Override
							public void onClick() {
								Intent intent = new Intent();
								intent.putExtra("DisplayVisitBtn", true);
								intent.putExtra("ShopId", cusID);
								intent.putExtra("shopName", cusName);
								intent.putExtra("Title", cusName);
								intent.setClass(TempVisitActivity.this, ShopVisitInfoActivityGroup.class);
								startActivity(intent);
							}
						}, mMsgHint).show();
						return;
					}
					
				}
				if (type==2) {
					// IsTemp is added only for shops not found in the route. A visit state of 0
					// adds the visit button; 1 also adds IsJump; any other state adds neither.
					if (!VisitUtil.isExistInRoute(sqLiteDatabase, cusID)) {
						intent.putExtra("IsTemp", true);
					}
					if (visitState == 0) {
						intent.putExtra("DisplayVisitBtn", true);//显示拜访
					} else if (visitState == 1) {
						intent.putExtra("IsJump", true);
						intent.putExtra("DisplayVisitBtn", true);
					}
					// The visit type is switched before the next screen starts, so that screen
					// sees the new type.
					Global.G.setVisitType(Config.VisitType.GLJ_XLBF);
				}else {
					intent.putExtra("DisplayVisitBtn", true);//显示拜访
				}
				
			}else if (type == 3) {//临时订单
				intent.putExtra("Type", 1);
				intent.putExtra("DisplayVisitBtn", true);//显示下单
			}else if (type == 5) {//促销员维护
				// No detail screen opens here; QueryPromotionerHanlder decides what follows when
				// the result arrives.
				queryPromotioner(cusID);
				return;
			}else if (type == 6) {
				if (visitState == 0) {
					intent.putExtra("DisplayVisitBtn", true);//显示拜访或取消
					intent.putExtra("DisplayCancelBtn", true);
				} else if (visitState == 1) {
					intent.putExtra("IsJump", true);
					intent.putExtra("DisplayVisitBtn", true);
				}
			}else if (type == 7) {//促销员销量
				// A shop found in the basic promoter table goes straight to the sales query; any
				// other shop first checks its promoters, and QueryPromotionerHanlder chains the
				// sales query when an active promoter is found.
				if (Promotioner.isExistInBasicTable(sqLiteDatabase, cusID)) {
					queryPromotionerSales(cusID);
					return;
				}
				queryPromotioner(cusID);
				return;
			}
			// Modes 0 to 4 and 6 end here; mode 4 reaches this point with no extra flags.
			intent.putExtra("ShopId", cusID);
			intent.putExtra("shopName", cusName);
			intent.putExtra("Title", cusName);
			intent.setClass(TempVisitActivity.this, ShopVisitInfoActivityGroup.class);
			startActivity(intent);
		}
	};
	
	private TextWatcher watcherListener = new TextWatcher() {
		
		@SuppressLint("DefaultLocale")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The word is kept so that onResume and the saved instance state can put it back.
			searchWord = s.toString();
			if (!TextUtils.isEmpty(s)) {
				ctlImageView.setVisibility(View.VISIBLE);			
				searchResultList.clear();
				isUpdate = true;
				// Searches tempVisitList, so after a popup screening only the screened shops are
				// searched. The else-if chain adds each shop at most once.
				for (int i = 0; i < tempVisitList.size(); i++) {
					String strName = GpsUtils.GB2PinyinSzmStr(tempVisitList.get(i).getCusName());
					String shortName = GpsUtils.GB2PinyinSzmStr(tempVisitList.get(i).getShortName());
					String cpCode = tempVisitList.get(i).getCPCode();
					// Matches the raw name, the string from GB2PinyinSzmStr, or that string
					// lowercased. Only the converted string is lowercased, so typing "ab" matches
					// a converted "ABC" but typing "AB" does not match a converted "abc".
					if (tempVisitList.get(i).getCusName().contains(s) || strName.contains(s) || strName.toLowerCase().contains(s)) {
						searchResultList.add(tempVisitList.get(i));
					}else if (tempVisitList.get(i).getShortName().contains(s) || shortName.contains(s) || shortName.toLowerCase().contains(s)) {
						searchResultList.add(tempVisitList.get(i));
					}else if (cpCode.contains(s) || cpCode.toLowerCase().contains(s)) {
						searchResultList.add(tempVisitList.get(i));
					}
				}
			}else {
				// With an empty box, resetAdapter falls back to the whole tempVisitList.
				ctlImageView.setVisibility(View.INVISIBLE);
				isUpdate = false;
			}
			// Runs on every change, including the setText("") calls in the popup handlers and the
			// clear icon.
			resetAdapter();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int after,
				int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private View.OnClickListener imgListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			ctlImageView.setVisibility(View.INVISIBLE);
			// Clearing the text fires watcherListener, which rebuilds the list from tempVisitList.
			editText.setText("");
			isUpdate = false;
		}
	};
	
	/**
	 * Re-reads the whole shop table. Sort positions 0, 1 and 2 order by cpcode, namesort and sale;
	 * -1 passes a null order, so no sort. An environment index above 0 keeps only rows whose sale
	 * code equals mSaleCodeItems at index - 1; for example, index 3 uses element 2. Index 0 or -1
	 * keeps every row. Rows with an empty name are kept here.
	 */
	protected ArrayList<TempVisitRecCls> sortScreen(int mEnvironmentIndex, int mIntelligentIndex){
		mItems.clear();
		ArrayList<TempVisitRecCls> sortScreenResult = new ArrayList<TempVisitRecCls>();
		String sortCriteria = null;
		String screenCriteria;
		if (mEnvironmentIndex > 0) {
			screenCriteria = mSaleCodeItems.get(mEnvironmentIndex - 1);
		}else {
			screenCriteria = "";
		}
		switch (mIntelligentIndex) {
		case 0:
			sortCriteria = "cpcode asc";
			break;
		case 1:
			sortCriteria = "namesort asc";
			break;
		case 2:
			sortCriteria = "sale asc";
			break;
		default:
			break;
		}
		Cursor cur = sqLiteDatabase.query(true, "table_dn_queryshopitemack", null, null, null, null, null, sortCriteria,null);
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				TempVisitRecCls tempVisitRecCls = new TempVisitRecCls();
				int index = cur.getColumnIndex("customername");
				tempVisitRecCls.setCusName(cur.getString(index));
				index = cur.getColumnIndex("shopid");
				tempVisitRecCls.setCusID(cur.getInt(index));
				index = cur.getColumnIndex("shortname");
				tempVisitRecCls.setShortName(cur.getString(index));
				index = cur.getColumnIndex("customeraddress");
				tempVisitRecCls.setAddress(cur.getString(index));
				index = cur.getColumnIndex("cpcode");
				tempVisitRecCls.setCPCode(cur.getString(index));
				index = cur.getColumnIndex("supplymode");
		    	tempVisitRecCls.setSupplyMode(cur.getInt(index));
		    	index = cur.getColumnIndex("sale");
		    	tempVisitRecCls.setCodeName(cur.getString(index));
		    	index = cur.getColumnIndex("IsNeedCollectShopInfo");
		    	tempVisitRecCls.setIsNeedCollectShopInfo(cur.getInt(index));
	    		if (TextUtils.isEmpty(screenCriteria)) {
	    			sortScreenResult.add(tempVisitRecCls);
				}else if(!TextUtils.isEmpty(tempVisitRecCls.getmCodeName()) && tempVisitRecCls.getmCodeName().equals(screenCriteria)){
					sortScreenResult.add(tempVisitRecCls);
				}
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		for (int i = 0; i < sortScreenResult.size(); i++) {
			Map<String,String> item = new HashMap<String,String>();
			item.put(mColumnNames[0], sortScreenResult.get(i).getCusName());
			mItems.add(item);
		}
		// The screened set becomes the new base, so later searches and resetAdapter work on it.
		tempVisitList.clear();
		tempVisitList.addAll(sortScreenResult);
		return sortScreenResult;
	}
	
	private void resetAdapter(){
		// A new adapter is attached on each rebuild; because it reads resultList, refilling
		// resultList below is what changes the rows.
		mAdapter = new TempVisitAdapter();
		mItems.clear();
		if (isUpdate) {
			for (int i = 0; i < searchResultList.size(); i++) {
				Map<String,String> item = new HashMap<String,String>();
				item.put(mColumnNames[0], searchResultList.get(i).getCusName());
				mItems.add(item);
			}
			resultList.clear();
			resultList.addAll(searchResultList);
		}else {
			for (int i = 0; i < tempVisitList.size(); i++) {
				Map<String,String> item = new HashMap<String,String>();
				item.put(mColumnNames[0], tempVisitList.get(i).getCusName());
				mItems.add(item);
			}
			resultList.clear();
			resultList.addAll(tempVisitList);
		}
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The indexes survive recreation, so the popup labels are restored from them.
		if (environmentIndex >= 0) {//从其他activity回来还滞留在上个界面
			tv_Environment.setText(mSaleEnvironment.get(environmentIndex));
		} else {
			tv_Environment.setText("");
		}
		if (intelligentIndex >= 0) {
			tv_Intelligent.setText(mOrderingBy[intelligentIndex]);
		}else {
			tv_Intelligent.setText("");
		}
		// Putting back the saved word fires watcherListener, which re-runs the search and rebuilds
		// resultList.
		editText.setText(searchWord);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Description:准备需要展示的数据
	 */
	private void addData(){
		initData();
		// For visit types ordered before RCGL, the temp-visit setting is reset before any data is
		// loaded.
		if (Global.G.getVisitType().ordinal() < Config.VisitType.RCGL.ordinal()) {
			Global.G.setTempVisitType(false, null);
		}
		// Type 4 lists only the shop ids passed in the intent; findViews hides its screening controls.
		if (type == 4) {//临时拜访
			getDataList();
		}else {
			getCusDataList();
		}
		
	}
	
	private class TempVisitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// resultList is set to null in onDestroy, so a null list counts as zero rows.
			return (resultList != null) ? resultList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView){
				convertView = LayoutInflater.from(TempVisitActivity.this).inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();
				holder.text = (TextView)convertView.findViewById(R.id.text);
				holder.image = (ImageView)convertView.findViewById(R.id.image);
				holder.image1 = (ImageView)convertView.findViewById(R.id.image1);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder)convertView.getTag();
			}
			// This local type is the shop's visit state, not the screen mode in the field of the
			// same name.
			int type;
			boolean isExist = false;
			// Under these two visit types the state is always read under the GLJ_XLBF ordinal, and
			// the shop is also checked for a temp order.
			if (Global.G.getVisitType() == Config.VisitType.GLJ_LSDD || Global.G.getVisitType() == Config.VisitType.GLJ_XLBF) {
				type = VisitDataUtil.getVisitType(sqLiteDatabase,resultList.get(position).getCusID(),Config.VisitType.GLJ_XLBF.ordinal());
				isExist = BaseInfoReferUtil.isExistTempOrder(sqLiteDatabase,resultList.get(position).getCusID());
				
			}else {
				type = VisitDataUtil.getVisitType(sqLiteDatabase,resultList.get(position).getCusID(),Global.G.getVisitType().ordinal());
			}
			if (type == 1) {
				holder.image.setImageResource(R.drawable.visit_jump_bg);
				holder.image.setVisibility(View.VISIBLE);
			} else if(type == 2){
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.visit_noorder_bg);
			} else if(type == 3){
				holder.image.setImageResource(R.drawable.visit_hasorder_bg);
				holder.image.setVisibility(View.VISIBLE);
			}else{
				// Under the two types above, the block below sets the icons, so it is not hidden
				// here.
				if (Global.G.getVisitType() == Config.VisitType.GLJ_LSDD || Global.G.getVisitType() == Config.VisitType.GLJ_XLBF) {
					
				}else {
					holder.image.setVisibility(View.INVISIBLE);
				}
				
			}
			if (Global.G.getVisitType() == Config.VisitType.GLJ_LSDD || Global.G.getVisitType() == Config.VisitType.GLJ_XLBF) {
				// With a visit state of 1 to 3 the temp-order mark goes in the second icon;
				// otherwise it takes the first slot and the second is hidden.
				if (type==1|| type==2 || type==3) {
					if (isExist) {
						holder.image1.setImageResource(R.drawable.temp_hasorder_bg);
						holder.image1.setVisibility(View.VISIBLE);
					} else {
						holder.image1.setVisibility(View.GONE);
					}
				}else {
					if (isExist) {
						holder.image1.setVisibility(View.INVISIBLE);
						holder.image.setImageResource(R.drawable.temp_hasorder_bg);
						holder.image.setVisibility(View.VISIBLE);
					} else {
						holder.image.setVisibility(View.INVISIBLE);
						holder.image1.setVisibility(View.INVISIBLE);
					}
				}
			}
			// The label is the supply mode, the sale-code label and the name; supply mode 1 with
			// code A02010 gives "(DT Super) " followed by the name.
			StringBuffer sb = new StringBuffer("");
			sb.append("(");
			if (resultList.get(position).getSupplyMode() == 1) {//DT
				sb.append("DT ");
			}else if (resultList.get(position).getSupplyMode() == 2) {//IDT
				sb.append("IDT ");
			}
			sb.append(getEglishName(resultList.get(position).getmCodeName()));
			sb.append(") ");
			sb.append(resultList.get(position).getCusName());
			holder.text.setText(sb.toString());
			return convertView;
		}
		class ViewHolder {
			TextView text;
			ImageView image, image1;
		}
	}
	
	
	/**
	 * 查询该门店下的促销员
	 */
	private void queryPromotioner(int shopId){
		// While a query is in flight, later taps are ignored; mRunning is cleared by the Handler
		// or by cancelling the dialog.
		if (!mRunning) {
			mRunning = true;
			mHandler = new QueryPromotionerHanlder();
			showProgressDialog("查询该门店促销员中...         ");
			asynTask = new PromotionerByShopQueryAsynTask(TempVisitActivity.this, mHandler,sqLiteDatabase);
			asynTask.execute(Global.G.getJsonUrl(), "Up_QueryPromotionerByShop",
					1,1000,cusID,1);
		}
	}
	
	
	/**
	 * 查询该门店促销员销量
	 * @param shopId
	 */
	private void queryPromotionerSales(int shopId) {
		// Passes the date from GpsUtils.getDate() and the shop id; the result is delivered to
		// QueryPromotionerSalesHanlder.
		if (!mRunning) {
			mRunning = true;
			mSalesHandler = new QueryPromotionerSalesHanlder();
			showProgressDialog("查询该门店促销员销量中...         ");
			mSalesAsyncTask = new PromotionerSalesQueryAsyncTask(TempVisitActivity.this,mSalesHandler);
			mSalesAsyncTask.execute(GpsUtils.getDate(),1,1000,shopId);
		}
	}
	
	/**
	 * 判断返回的促销员的工作状况是否有为1的，即在职
	 * @return
	 */
	private boolean hasWorkPromotioner(ArrayList<PromotionerForm> forms){
		// Returns true as soon as any form has work state 1; a null or empty list gives false.
		if (forms == null || forms.size() == 0) {
			return false;
		}else {
			for (int i = 0; i < forms.size(); i++) {
				if (forms.get(i).getWorkState() == 1) {
					return true;
				}
			} 
		}
		return false;
	}
	
	private void showProgressDialog(String str) {
		progressDialog = ProgressDialog.show(TempVisitActivity.this,"请等待",str);
		// Cancelling the dialog clears mRunning and cancels whichever tasks exist, so that a new
		// query can start.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mRunning = false;
				if (progressDialog != null) {
					if (asynTask != null) {
						asynTask.cancel(true);
					}
					if (mSalesAsyncTask != null) {
						mSalesAsyncTask.cancel(true);
					}
				}
			}
		});
	}
	
	public void cancelProgreeDialog(){
		// Dismisses only a dialog that is showing, so a second call does nothing.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();	
		}
	}
	
	
	private void getPopIntelligent() {
		// An existing popup is dismissed and kept, and the click handler then shows it again; it
		// is rebuilt only after the touch listener has set the field to null.
		if(popIntelligent != null){
			popIntelligent.dismiss();
		} else {
			initPopIntelligent();
		}
	}

	@SuppressLint("InflateParams")
	private void initPopIntelligent() {
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.popupwindowlist, null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// Width is a third of the screen; height is one row of dip2px(40) plus 1 px per label, so
		// three labels at 80 px per row give 243 px.
		int popupWindowWidth = HardWare.getScreenWidth(this)/3;
		int popupWindowHeight =  mOrderingBy.length * (GpsUtils.dip2px(40)+1);
		popIntelligent = new PopupWindow(popupWindowView, popupWindowWidth,
				popupWindowHeight, true);
		popIntelligent.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
		popIntelligent.setFocusable(true);
		popIntelligent.setTouchable(true);
		popIntelligent.setOutsideTouchable(true);
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popIntelligent != null && popIntelligent.isShowing()) {
					// Dropping the reference makes the next click build a fresh popup; returning
					// false leaves the touch to the list items.
					popIntelligent.dismiss();
					popIntelligent = null;
				}
				return false;
			}
		});
		ListView mPoplistView2 = (ListView) popupWindowView.findViewById(R.id.popupwindowlist);
		mPoplistView2.setVerticalScrollBarEnabled(false);
		ArrayAdapter<String> mPopAdapter2 = new ArrayAdapter<String>(this,R.layout.popuplistview_item,mOrderingBy);
		mPoplistView2.setAdapter(mPopAdapter2);
		mPoplistView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intelligentIndex = position;
				tv_Intelligent.setText(mOrderingBy[position]);
				resultList.clear();
				// Both current indexes are applied, so picking a sort keeps the chosen environment
				// filter.
				resultList.addAll(sortScreen(environmentIndex,intelligentIndex));
				mAdapter.notifyDataSetChanged();
				// Clearing the search text fires watcherListener, which rebuilds resultList from
				// the newly screened tempVisitList.
				editText.setText("");
				if (popIntelligent != null) {
					popIntelligent.dismiss();
				}
				
			}
		});
	}
	
	private void getPopEnvironment() {
		// Follows the same reuse-or-build rule as getPopIntelligent.
		if(popEnvironment != null){
			popEnvironment.dismiss();
		} else {
			initPopEnvironment();
		}
	}

	@SuppressLint("InflateParams")
	private void initPopEnvironment() {
		View popupWindowView = getLayoutInflater().inflate(
				R.layout.popupwindowlist, null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		int popupWindowWidth = HardWare.getScreenWidth(this)/3;
		// The height grows with the number of channel rows plus the "all" entry.
		int popupWindowHeight =  mSaleEnvironment.size() * (GpsUtils.dip2px(40)+1);
		popEnvironment = new PopupWindow(popupWindowView, popupWindowWidth,
				popupWindowHeight, true);
		popEnvironment.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
		popEnvironment.setFocusable(true);
		popEnvironment.setTouchable(true);
		popEnvironment.setOutsideTouchable(true);
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popEnvironment != null && popEnvironment.isShowing()) {
					popEnvironment.dismiss();
					popEnvironment = null;
				}
				return false;
			}
		});
		ListView mPoplistView1 = (ListView) popupWindowView.findViewById(R.id.popupwindowlist);
		mPoplistView1.setVerticalScrollBarEnabled(false);
		ArrayAdapter<String> mPopAdapter1 = new ArrayAdapter<String>(this,R.layout.popuplistview_item,mSaleEnvironment);
		mPoplistView1.setAdapter(mPopAdapter1);
		mPoplistView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				environmentIndex = position;
				tv_Environment.setText(mSaleEnvironment.get(position));
				resultList.clear();
				// Both current indexes are applied, so picking an environment keeps the chosen
				// sort.
				resultList.addAll(sortScreen(environmentIndex,intelligentIndex));
				mAdapter.notifyDataSetChanged();
				editText.setText("");
				if (popEnvironment != null) {
					popEnvironment.dismiss();
				}
			}
		});
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has reloaded the lists from the database, so the saved lists
		// and mode replace them. The adapter reads the resultList field, so it draws the restored
		// list.
		resultList = (ArrayList<TempVisitRecCls>) savedInstanceState.getSerializable("resultList");
		tempVisitList = (ArrayList<TempVisitRecCls>) savedInstanceState.getSerializable("tempVisitList");
		environmentIndex = savedInstanceState.getInt("environmentIndex");
		intelligentIndex = savedInstanceState.getInt("intelligentIndex");
		searchWord = savedInstanceState.getString("searchWord");
		isUpdate = savedInstanceState.getBoolean("isUpdate");
		cusID = savedInstanceState.getInt("cusID");
		cusName = savedInstanceState.getString("cusName");
		isCurDay = savedInstanceState.getBoolean("isCurDay");
		type = savedInstanceState.getInt("type");
		isHelping = savedInstanceState.getBoolean("isHelping");
		// bg3 is already bound by findViews in onCreate, so the help overlay can be restored here.
		if (Global.G.getVisitType() == Config.VisitType.GLJ_LSDD || Global.G.getVisitType() == Config.VisitType.GLJ_XLBF) {
			if (isHelping) {
				bg3.setVisibility(View.VISIBLE);
			}else {
				bg3.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys must match those read in onRestoreInstanceState.
		outState.putSerializable("resultList", resultList);
		outState.putSerializable("tempVisitList", tempVisitList);
		outState.putInt("environmentIndex", environmentIndex);
		outState.putInt("intelligentIndex", intelligentIndex);
		outState.putString("searchWord", searchWord);
		outState.putBoolean("isUpdate", isUpdate);
		outState.putInt("cusID", cusID);
		outState.putString("cusName", cusName);
		outState.putBoolean("isCurDay", isCurDay);
		outState.putInt("type", type);
		outState.putBoolean("isHelping", isHelping);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lists are dropped and any running query task is cancelled; getCount treats the null
		// resultList as empty.
		tempVisitList.clear();
		searchResultList.clear();
		if (null != resultList) {
			resultList.clear();
			resultList = null;
		}
		tempVisitList = null;
		searchResultList = null;
		mAdapter = null;
		todayShopIdArray = null;
		mItems = null;
		if (asynTask != null) {
			asynTask.cancel(true);
		}
		if (mSalesAsyncTask != null) {
			mSalesAsyncTask.cancel(true);
		}
	}
	@SuppressLint("HandlerLeak")
	private class QueryPromotionerHanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The flag and dialog are cleared first on every message, so a new query can start
			// whatever the outcome; messages other than 0 do nothing more.
			super.handleMessage(msg);
			mRunning = false;
			cancelProgreeDialog();
			if (msg.what == 0) {
				PromotionerByShopInfo info = (PromotionerByShopInfo)msg.obj;
				if (info == null) {
					new ShowWarningDialog().openAlertWin(TempVisitActivity.this,
							"查询促销员超时，请检查网络", false);
				} else {
					if (info.getAckType() == 1) {
						// In mode 5 the maintenance screen opens whether or not promoters were
						// found; in mode 7 the sales query starts only if at least one promoter
						// has work state 1.
						if (info.getExternData().getTotal() > 0) {
							if (type == 5) {
								Intent intent = new Intent();
								intent.putExtra("ShopId", cusID);
								intent.setClass(TempVisitActivity.this, PromotionerMaintainActivity.class);
								startActivity(intent);
							}else {
								if (!hasWorkPromotioner(info.getForms())) {//判断没有工作状态为在职的促销员
									new ShowWarningDialog().openAlertWin(TempVisitActivity.this,
											"对不起，没有查询到该门店的在职促销员", false);
								}else {
									// mRunning was cleared at the top of this method, so this
									// chained query is not blocked.
									queryPromotionerSales(cusID);
								}
							}
						}else {
							//没有查询到促销员
							if (type == 5) {
								Intent intent = new Intent();
								intent.putExtra("ShopId", cusID);
								intent.setClass(TempVisitActivity.this, PromotionerMaintainActivity.class);
								startActivity(intent);
							}else {
								new ShowWarningDialog().openAlertWin(TempVisitActivity.this,
										"对不起，没有查询到该门店的在职促销员", false);
							}
						}
					}else {
						new ShowWarningDialog().openAlertWin(TempVisitActivity.this,
								"查询促销员失败，请重新查询", false);
					}
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class QueryPromotionerSalesHanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRunning = false;
			cancelProgreeDialog();
			if (msg.what == 0) {
				PromotionerSalesQueryAckInfo mInfo = (PromotionerSalesQueryAckInfo)msg.obj;
				if (mInfo == null) {
					new ShowWarningDialog().openAlertWin(TempVisitActivity.this, "查询促销员销量超时，请检查网络", false);
				}else {
					// On ack type 1, the forms go to the sales screen in a Bundle, together with
					// the shop id and name.
					if (mInfo.getAckType() == 1) {
						ArrayList<PromotionerSalesForm>	forms = mInfo.getForms();
						Intent intent = new Intent();
						intent.putExtra("ShopId", cusID);
						intent.putExtra("Title", cusName);
						Bundle bundle = new Bundle();
						bundle.putSerializable("SalesForm", forms);
						intent.putExtras(bundle);
						intent.setClass(TempVisitActivity.this, GLJPromotionerSaleActivity.class);
						startActivity(intent);
					}else {
						new ShowWarningDialog().openAlertWin(TempVisitActivity.this, "查询促销员销量失败，请重新查询", false);
					}
				}
			}
		}
	}
}
