/*
 * Collects the details of a new shop, checks them, and submits them through
 * GLJAddNewShopAsyncTask; if the server accepts the shop, it is also stored locally. onCreate must
 * fill the item arrays before the adapters are built and must find the views before any method
 * that touches them. The submit button checks the fields in a fixed order, copying each value into
 * a field as it goes. It then shows a notice dialog, and that dialog's button starts the task with
 * an AddShopHandler. The handler runs saveToDB with those field values, moves the pending shop
 * photo onto the returned check record id, starts the upload, and closes the screen. isCommit
 * stops a second submit while one request is still pending.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.shopmanage.gaolujie.GLJAddNewShopAsyncTask;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.utils.ZenvotecAreaData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecAreaView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新增门店
 * 
 */
public class AddNewShopActivity extends Activity 
{
	/**
	 * Created by showProgressDialog and dismissed by cancelProgreeDialog, both from the handler
	 * and from onDestroy.
	 */
	private Dialog progressDialog;// 加载进度条
	private ImageView photoView;
	private TextView txtArea; // 包含省份信息
	private EditText edtName, edtPerson, edtTel, edtAddress, edtCPCode,
			edtFranchiserCode, edtCash;
	private Spinner spnSale,spnFranchiser;
	private View posView;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private AddShopHandler mHandler;
	private GLJAddNewShopAsyncTask asyncTask;
	private String customerName, responsableMan, linkmobile, customerAddress,
			cpCode, franchiserCode, sale;
	/**
	 * areaStrArray分别是以下形式,省，地级市，县区
	 * 
	 */
	private String[] areaStrArray = new String[3];
	/**
	 * 0 means no area has been chosen, and submit rejects 0. A positive value is what the area
	 * picker receives and what is saved as "areaid".
	 */
	private int areaId;
	private int cashNum, franshiId;
	/**
	 * gpsStatus is 1 when GpsWork coordinates were used, 2 when GpsBaidu coordinates were used,
	 * and 0 when neither was available. In the 0 case lon and lat keep their earlier values, which
	 * start at 0.
	 */
	private int lon, lat, gpsStatus;
	private String GpsAddress = "";
	/**
	 * Passed to ZenvotecAreaView as its flag for preset rules. It is true when Global.G has forms
	 * and the area was preselected from the first one.
	 */
	private boolean isRelate = false;//是否有规则覆盖
	/**
	 * Set only just before the task starts. It is cleared by the handler on any message, or when
	 * the progress dialog is cancelled.
	 */
	private boolean isCommit = false;//是否已点击确定
	/**
	 * Identifies the shop photo by type SHOP, event flag 0 and object id 0. The same instance goes
	 * to SinglePhotoActivity and to every PhotoUtil lookup, so all of them look for the same
	 * photo.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	private Bitmap mBitmap;
	
	private String mRule = "";// 只允许字母和数字
	private Pattern mPattern;
	
	/**
	 * mSaleNameItems and mSaleCodeItems are parallel arrays: the spinner shows name i and submit
	 * sends code i. Both are always replaced together so the spinner position stays a valid index
	 * into the code array.
	 */
	private String[] mSaleNameItems, mFranshierItems, mSaleCodeItems;
	/**
	 * Parallel to mFranshierItems, row by row, from the same cursor pass. It stays null when the
	 * franchiser table is empty.
	 */
	private int[] franshierIdArray;
	private String[] mCustTypeNameItems;
	private String[] mServerModeItems;
	private ArrayAdapter<String> mFranchiserAdapter;
	private ArrayAdapter<String> mSaleAdapter;
	
	private TextView customerTypeTv;
	private TextView serverModeTv;
	
	/**
	 * -1 means not chosen yet; submit requires 0 or more. Otherwise it holds the position picked
	 * in the dialog (0 to 2), which is sent and saved as it is.
	 */
	private int mCustomerType = -1;
	private int mServerMode = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_shop);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		findViews();
		initTitleBar();
		setFranchiserAdapter();
		setSaleAdapter();
		initPosition();
		initArea();
		setListener();
	}

	private void initData(){
		// Each character of the ITT code is matched on its own at submit, so this pattern works as
		// a rule that every character must be an ASCII letter or digit.
		mRule = "[A-Za-z0-9]+";
		mPattern = Pattern.compile(mRule);
		mSaleNameItems = new String[] {"杂货店", "普通批发", "二分商"};
		mSaleCodeItems = new String[] {"A03010", "A14010", "A14020"};
		mCustTypeNameItems = new String[] {"零售客户", "二批商", "批发客户"};
		mServerModeItems = new String[] {"直供", "经销商直接服务", "二分商服务"};
		// An event flag and object id of 0 mark the photo as not yet tied to a check record. The
		// handler later moves matching rows onto the real record id.
		picSum.setPicType(PhotoType.SHOP.ordinal());
		picSum.setEventFlag(0);
		picSum.setObjId(0);
	}
	
	private void initPosition(){
		// Also runs again each time posView is tapped. Each run offers the current address again
		// and re-reads the coordinates, overwriting lon, lat and gpsStatus.
		GpsAddress = GpsBaidu.getInstance().getPositionAddress();
		//如果是已经有定位的话，需要提示
		if(!GpsAddress.equals("未定位") && !GpsAddress.equals("")){
			String mMsgHint = "当前有定位，是否替换为该定位地址？";
			DialogView dv = new DialogView(this, new DialogView.ConfirmListener() {
				@Override
				public void onClick() {
					// The address is copied into the field only when the user confirms, so typed
					// text is kept if they cancel.
					edtAddress.setText(GpsAddress);
				}
			}, new DialogView.CancelListener() {	
				@Override
				public void onClick() {
					
				}
			}, mMsgHint);
			dv.show();
		}
		else{
			new ShowWarningDialog().openAlertWin(this, "当前未定位，请手动输入地址",false);
		}
		// GpsWork coordinates take priority. GpsBaidu is asked only when GpsWork reports no valid
		// fix; a GpsBaidu status of 0 leaves lon and lat untouched.
		if (GpsWork.getInstance().isGpsValid()) {
			// 优先使用GPS
			lon = GpsWork.getInstance().getChangedLon();
			lat = GpsWork.getInstance().getChangedLat();
			gpsStatus = 1;
		}
		else {
			int status = GpsBaidu.getInstance().getBaiduGpsStatus();
			if (status == 0) {
				gpsStatus = 0;
			}
			else {
				gpsStatus = 2;
				lon = GpsBaidu.getInstance().getBaiduLon();
				lat = GpsBaidu.getInstance().getBaiduLat();
			}
		}
	}
	
	private void initArea() {
		// The picker receives empty strings rather than nulls when no rule preselects an area.
		areaStrArray[0] = "";
		areaStrArray[1] = "";
		areaStrArray[2] = "";
		// ZenvotecAreaView.areaId is static. It is reset here so the picker callback does not read
		// back a selection left from an earlier screen.
		ZenvotecAreaView.areaId = 0;
		// When rules exist, areaId is taken from the first form's district, and areaStrArray is
		// filled from that id. txtArea is not filled here, so submit still needs the label to be
		// non-empty.
		if (Global.G.getForms().size() != 0) { // 有规则了
			isRelate = true;
			int relateIdArray[] = new int[Global.G.getForms().size()];
			for (int i = 0; i < Global.G.getForms().size(); i++)
			{
				relateIdArray[i] = Global.G.getForms().get(i)
						.getRelateDistrictID();
			}
			areaId = relateIdArray[0];
			areaStrArray = ZenvotecAreaData.getAreaInfoByID(areaId);
		}
		else { // 无规则
			isRelate = false;
			areaId = 0;// 第一次值
		}
		txtArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ZenvotecAreaView(AddNewShopActivity.this, new ZenvotecAreaView.AreaListener() {	
					@Override
					public void onDateChange(String province, String city,
							String county) {
						txtArea.setText(new StringBuilder()
						.append(province).append(city).append(county));
						// The picker reports its result through the static ZenvotecAreaView.areaId
						// rather than through callback arguments, which is why that field was
						// reset above.
						areaId = ZenvotecAreaView.areaId;
						areaStrArray = ZenvotecAreaData.getAreaInfoByID(areaId);
						Log.v("ddd", "区域ID为"+ areaId);
					}
				}, areaStrArray, areaId, isRelate, true);
			}
		});
	}
	
	private void setListener(){		
		// Rebuilds the sale items each time the cash count changes. When no customer type is
		// chosen, or type 0 is chosen, the count picks one item: for example, typing "5" gives
		// value 5, which falls in 4..9, so only "超市" with code A02010 is offered. Values below 1
		// restore the three default items. For types 1 and 2, one fixed item is used whatever the
		// count is.
		edtCash.addTextChangedListener(new TextWatcher() {
			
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
					if (mCustomerType <= 0) {
					int value = GpsUtils.strToInt(s.toString().trim());
					if (value >= 1 && value <= 3) {
						mSaleNameItems = new String[] {"小店"};
						mSaleCodeItems = new String[] {"A15010"};
					}
					else if(value >= 4 && value <= 9) {
						mSaleNameItems = new String[] {"超市"};
						mSaleCodeItems = new String[] {"A02010"};
					}
					else if(value >= 10 && value <= 19) {
						mSaleNameItems = new String[] {"大型超市"};
						mSaleCodeItems = new String[] {"A02020"};
					}
					else if(value >= 20) {
						mSaleNameItems = new String[] {"大卖场"};
						mSaleCodeItems = new String[] {"A01010"};
					}
					else {
						mSaleNameItems = new String[] {"杂货店", "普通批发", "二分商"};
						mSaleCodeItems = new String[] {"A03010", "A14010", "A14020"};
					}
				}
				else {
					if (mCustomerType == 1) {
						mSaleNameItems = new String[] {"二分商"};
						mSaleCodeItems = new String[] {"A14020"};
					}
					else if (mCustomerType == 2) {
						mSaleNameItems = new String[] {"普通批发"};
						mSaleCodeItems = new String[] {"A14010"};
					}
				} 
				// Setting a fresh adapter makes the spinner show only the current arrays. This
				// keeps the position read at submit inside mSaleCodeItems.
				setSaleAdapter();
			}
		});
				
		photoView.setOnClickListener(new ZenvotecOnClickListener() {
			
			// One Intent is reused across taps. Its extras are overwritten with the same keys each
			// time.
			private Intent intent = new Intent();
			
			@Override
			public void onNewClick(View v) {
				intent.putExtra("Title", "门店拍照");
				// SinglePhotoActivity gets picSum so it stores the photo under the keys that
				// onResume, submit and onDestroy later look up.
				intent.putExtra("picSum", picSum);
				intent.setClass(AddNewShopActivity.this, SinglePhotoActivity.class);
				startActivity(intent);
			}
		});
		
		posView.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				initPosition();
			}
		});
	}
	
	private void findViews(){
		TextView franCode = (TextView)findViewById(R.id.hint_franchiser_code);
		franCode.setText("经销商门店编码:");
		edtName = (EditText) findViewById(R.id.name);
		edtPerson = (EditText) findViewById(R.id.juridical_person);
		edtTel = (EditText) findViewById(R.id.tel);
		txtArea = (TextView) findViewById(R.id.txt_area);
		edtAddress = (EditText) findViewById(R.id.address);
		posView = findViewById(R.id.pos);
		photoView = (ImageView) findViewById(R.id.takepic);
		edtCPCode = (EditText) findViewById(R.id.edt_cpcode);
		edtFranchiserCode = (EditText) findViewById(R.id.edt_franchiser_code);
		edtCash = (EditText) findViewById(R.id.edt_cashnum);
		spnSale = (Spinner) findViewById(R.id.spn_sale);
		spnFranchiser = (Spinner) findViewById(R.id.franchiser);
		
		TextView customeTypeLine = (TextView)findViewById(R.id.customer_type_line);
		customeTypeLine.setVisibility(View.VISIBLE);
		RelativeLayout customerTypeRlyt = (RelativeLayout)findViewById(R.id.customer_type_rlyt);
		customerTypeRlyt.setVisibility(View.VISIBLE);
		
		customerTypeTv = (TextView)findViewById(R.id.customer_type_tv);
		customerTypeTv.setText("请选择");
		customerTypeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCustomerTypeDialog();
			}
		});
		
		TextView serverModeLine = (TextView)findViewById(R.id.server_mode_line);
		serverModeLine.setVisibility(View.VISIBLE);
		RelativeLayout serverModeRlyt = (RelativeLayout)findViewById(R.id.server_mode_rlyt);
		serverModeRlyt.setVisibility(View.VISIBLE);
		
		serverModeTv = (TextView)findViewById(R.id.server_mode_tv);
		serverModeTv.setText("请选择");
		serverModeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showServerModeDialog();
			}
		});
	}
	
	private void initTitleBar(){
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setText("提交");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The checks run in this order, and the first one that fails shows its warning and
				// stops the submit.
				if (!isCommit) {
					// A photo must exist for picSum before any text field is checked.
					int photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum);
					if (photoId <= 0) {
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "新增门店必须拍照", false);
						return;
					}
					customerName = edtName.getText().toString();
					if (TextUtils.isEmpty(customerName)){
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "名称必须填写", false);
						return;
					}else if(customerName.length() > 15) {
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "名称不能大于15个字符", false);
						return;
					}
					responsableMan = edtPerson.getText().toString();
					if (TextUtils.isEmpty(responsableMan)){
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "负责人必须填写", false);
						return;
					}else if(responsableMan.length() > 10) {
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "负责人不能大于10个字符", false);
						return;
					}
					linkmobile = edtTel.getText().toString();
					if (TextUtils.isEmpty(linkmobile)){
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "电话必须填写", false);
						return;
					}else if (linkmobile.length() > 20) {
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "电话不能大于20个字符", false);
						return;
					}
					String strArea = txtArea.getText().toString();
					// Both checks are needed: a preset areaId still fails if the label was never
					// filled, and a label fails while areaId is 0.
					if(areaId == 0 || TextUtils.isEmpty(strArea))
					{
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "省市县必须选择", false);
						return;
					}
					customerAddress = edtAddress.getText().toString();
					if (TextUtils.isEmpty(customerAddress)){
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "地址必须填写", false);
						return;
					}else if (customerAddress.length() > 25) {
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "地址不能大于25个字符", false);
						return;
					}			
					cpCode = edtCPCode.getText().toString();
					// Checks each one-character substring against mPattern. For example, "AB-1"
					// fails at "-". An empty code skips the loop, so the ITT code is optional.
					for(int i = 0; i < cpCode.length(); i++){
						String str = cpCode.substring(i, i+1);
						Matcher m = mPattern.matcher(str);
						if (!m.find()) {
							new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "ITT门店号码只能包含字母和数字", false);
							return;
						}
					}
					franchiserCode = edtFranchiserCode.getText().toString().trim();
					if (TextUtils.isEmpty(franchiserCode)) {
						franchiserCode = "";
					}
					// The count is converted before the emptiness check, but cashNum is used only
					// after that check passes. Only the upper limit of 100 is checked here.
					String strCashNum = edtCash.getText().toString().trim();
					cashNum = GpsUtils.strToInt(strCashNum);
					if (TextUtils.isEmpty(strCashNum)){
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "收银台数量必须填写", false);
						return;
					}
					if (cashNum > 100) {
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "收银台数量最多为100", false);
						return;
					}
					// The spinner position indexes franshierIdArray because both follow the
					// cursor's row order. Without franchisers, franshiId keeps its earlier value,
					// which starts at 0.
					if (franshierIdArray != null && franshierIdArray.length > 0) {
						franshiId = franshierIdArray[spnFranchiser.getSelectedItemPosition()];
					}
					
					if (mSaleNameItems != null &&  mSaleNameItems.length > 0) {
						// Reads the code at the shown name's position, relying on the two arrays
						// being parallel.
						sale = mSaleCodeItems[spnSale.getSelectedItemPosition()];
					}
					
					
					if(mCustomerType < 0)
					{
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "请选择客户类型", false);
						return;
					}
					
					if (mServerMode < 0) {
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "请选择服务模式", false);
						return;
					}
					
					String mMsgHint = "请在本月内让您的客户经理提供该客户的ITT门店号码，并更新到手机拜访系统内，否则该客户的实际拜访记录和产生的销量都无法计算到您本月的业绩考核内";
	            	// Only a cancel listener is given, and its button is relabelled "知道了" after
	            	// show. Pressing that button is what submits. When Global.G.getIsWebLogin() is
	            	// false the press does nothing, and isCommit stays false.
	            	DialogView dV = new DialogView(AddNewShopActivity.this,new DialogView.CancelListener(){
	            		@Override
						public void onClick() {
	            			
	            			if (Global.G.getIsWebLogin()){
	            				isCommit = true;
	            				showProgressDialog();
	            				mHandler = new AddShopHandler();
		            			asyncTask = new GLJAddNewShopAsyncTask(AddNewShopActivity.this,mHandler);
		            			// The task receives these as positional varargs, so moving, adding
		            			// or removing one shifts every value after it.
		            			// Position.getPosJSONObject(0) and GpsUtils.getDateTime() are read
		            			// at the moment of the press.
		            			asyncTask.execute(Global.G.getJsonUrl(),"Up_GLJ_ShopInfo2","Add",1, 0, customerName, responsableMan, linkmobile, customerAddress, cashNum, 0, Integer.toString(franshiId),
								2, GpsUtils.getDateTime(), Position.getPosJSONObject(0),cpCode, franchiserCode, areaId,	sale, mCustomerType, mServerMode);
	            			}
	            		}
	            	}, mMsgHint);
	            	dV.show();
	            	dV.setCancelBtnText("知道了");
				}
			}
		});
		
		TextView titleText = (TextView) findViewById(R.id.commontitle_textview);
		titleText.setText("新增门店");
		
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	private void showProgressDialog() {
		// The dialog can be cancelled: that clears isCommit and cancels the task so the user can
		// submit again. The handler then never runs for that request unless the task still
		// delivers a message.
		progressDialog = ProgressDialog.show(this, "请等待", "正在提交数据...");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isCommit = false;
				if (progressDialog != null && asyncTask != null) {
					asyncTask.cancel(true);
				}
			}
		});
	}
	
	private void cancelProgreeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Called only from the handler after a successful reply, so the fields still hold the values
	 * checked at submit. The server's shop id is stored as both shopid and tempshopid, and
	 * customercode is left empty.
	 */
	private void saveToDB(int shopId){
		BaseInfoReferUtil.addNewShopToRoute(mSQLiteDatabase, shopId, true);
		
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("customercode", "");
		cv.put("customername", customerName);
		cv.put("shortname", customerName);
		cv.put("vt", 10);
		cv.put("shopid", shopId);
		cv.put("tempshopid", shopId);
		cv.put("responsableman", responsableMan);
		cv.put("linkmobile", linkmobile);
		cv.put("areaid", areaId);
		cv.put("customeraddress", customerAddress);
		cv.put("cpcode", cpCode);
		cv.put("franchisershopcode", franchiserCode);
		cv.put("cashnum", cashNum);
		cv.put("sale", sale);
		cv.put("strfranchiserid", Integer.toString(franshiId));
		cv.put("franchisername", "");
		cv.put("strcommodityid", "");
		cv.put("state", 0);
		// The location is stored as "s" (source status: 0, 1 or 2), "x" (lon) and "y" (lat), as
		// set by initPosition.
		cv.put("s", gpsStatus);
		cv.put("supplymode", 2);
		cv.put("x", lon);
		cv.put("y", lat);
		cv.put("IsTakePhoto", 1);		
		cv.put("customertype", mCustomerType);
		cv.put("servermode", mServerMode);
		db.AddData(mSQLiteDatabase, cv, "table_dn_queryshopitemack");

		ContentValues cv1 = new ContentValues();
		// The message row points prev_shopid and next_shopid at the new shop itself, with
		// isjoinroute 1. This matches the addNewShopToRoute call made at the start of this method.
		cv1.put("prev_shopid", shopId);
		cv1.put("next_shopid", shopId);
		cv1.put("opertype", 0);
		cv1.put("pos", Position.getPosJSONObject(0).toString());
		cv1.put("shopid", shopId);
		cv1.put("isjoinroute", 1);
		cv1.put("time", GpsUtils.getDateTime());
		db.AddData(mSQLiteDatabase, cv1, "addnewshop_msg");
	}
	
	private void getFranchiserName(){
		// Reads every row of table_dn_queryfranchiserack into the two parallel arrays. index is
		// raised after the name is stored, so index - 1 puts the id in the same slot as its name.
		// An empty table leaves both arrays null.
		Cursor cur = null;
		int i = 0;
		try{
			cur = mSQLiteDatabase.query("table_dn_queryfranchiserack", null, null, null, null, null, null);
		}catch(Exception e){
			if( i != 0){
				cur.close();
			}
		}
		int index = 0;
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			franshierIdArray = new int[cur.getCount()];
			mFranshierItems = new String[cur.getCount()];
			do {
				mFranshierItems[index++] = cur.getString(cur.getColumnIndex("franchisername"));
				franshierIdArray[index -1] = cur.getInt(cur.getColumnIndex("FranchiserID"));
			}while (cur.moveToNext());
		}
		if (null != cur){
			cur.close();
		}
	}
	
	/**
	 * Without franchiser rows, no adapter is set, and submit then skips reading a franchiser id.
	 */
	private void setFranchiserAdapter(){
		getFranchiserName();
		if (mFranshierItems == null || mFranshierItems.length <= 0) {
			return;
		}
		mFranchiserAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mFranshierItems);
		mFranchiserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnFranchiser.setAdapter(mFranchiserAdapter);
		spnFranchiser.setPrompt("请选择经销商");
	}
	
	private void setSaleAdapter() {
		if (mSaleNameItems == null || mSaleNameItems.length <= 0) {
			return;
		}
		mSaleAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mSaleNameItems);
		mSaleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnSale.setAdapter(mSaleAdapter);
		spnSale.setPrompt("请选择子零售环境");
	}
	
	/**
	 * Types 1 and 2 set the cash count to "0" and lock both the count and the sale spinner. That
	 * setText fires the cash watcher, which at once narrows the sale list to that type's single
	 * item. "0" also passes the cash-count check at submit.
	 */
	private void showCustomerTypeDialog() {
		if (mCustTypeNameItems == null || mCustTypeNameItems.length <= 0) {
			new ShowWarningDialog().openAlertWin(this, "客户类型数据为空", false);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择客户类型");
		SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(mCustTypeNameItems);
		builder.setAdapter(mSpinnerAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				mCustomerType = position;
				customerTypeTv.setText(mCustTypeNameItems[position]);
				
				if (mCustomerType == 1 || mCustomerType == 2) {
					edtCash.setText("0");
					edtCash.setEnabled(false);
					spnSale.setEnabled(false);
				}
				else {
					// Setting the same text again fires the watcher once more. Because
					// mCustomerType is now 0, the sale list is rebuilt from the cash count instead
					// of from the type.
					String cashNum = edtCash.getText().toString().trim();
					edtCash.setText(cashNum);
					edtCash.setEnabled(true);
					spnSale.setEnabled(true);
				}
			}
		});
		builder.show();
	}

	/**
	 * The chosen position (0 to 2) becomes mServerMode. Submit needs a choice here, but the value
	 * does not affect any other field.
	 */
	private void showServerModeDialog() {
		if (mServerModeItems == null || mServerModeItems.length <= 0) {
			new ShowWarningDialog().openAlertWin(this, "服务模式数据为空", false);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择服务模式");
		SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(mServerModeItems);
		builder.setAdapter(mSpinnerAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				mServerMode = position;
				serverModeTv.setText(mServerModeItems[position]);
			}
		});
		builder.show();
	}
	
	/**
	 * Backs the two choice dialogs. A null or empty array gives zero rows. The builder's click
	 * listener uses only the position, so getItem returning null is never read on that path.
	 */
	private class SpinnerAdapter extends BaseAdapter {
		private String[] mNameArray = new String[0];

		SpinnerAdapter(String[] nameArray) {
			if (nameArray != null && nameArray.length >= 1) {
				mNameArray = nameArray;
			}
		}

		@Override
		public int getCount() {
			return mNameArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are inflated once and then reused through the tag holder, so each bind only
			// sets the text.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AddNewShopActivity.this).inflate(R.layout.mysimple_spinner_dropdown_item,
						parent, false);
				holder.tv1 = (TextView) convertView.findViewById(R.id.text_1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions past the array end get an empty label instead of an out-of-range read.
			if (position < mNameArray.length) {
				holder.tv1.setText(mNameArray[position]);
			} else {
				holder.tv1.setText("");
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView tv1;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		int photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum);
		if (photoId > 0) {			
			mBitmap = PhotoUtil.getBitmap(photoId);
			if (mBitmap != null && !mBitmap.isRecycled()) {
				photoView.setImageBitmap(mBitmap);
			}
		}
	}
	
	@Override  
    protected void onSaveInstanceState(Bundle outState) {  
        // Only the location and the area id are saved here; the other fields are not written to
        // this bundle.
        super.onSaveInstanceState(outState); 
        outState.putInt("lon", lon);
        outState.putInt("lat", lat);
        outState.putInt("gpsStatus", gpsStatus);
        outState.putInt("areaId", areaId);
    }
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {  
        super.onRestoreInstanceState(savedInstanceState); 
        lon = savedInstanceState.getInt("lon");
        lat = savedInstanceState.getInt("lat");
        gpsStatus = savedInstanceState.getInt("gpsStatus");
        areaId = savedInstanceState.getInt("areaId");
        // Rebuilds the area label from the restored id, because areaStrArray and the label are not
        // saved themselves. An id of 0 clears the label.
        if(areaId > 0)
        {
        	areaStrArray = ZenvotecAreaData.getAreaInfoByID(areaId);
        	txtArea.setText(new StringBuilder().append(areaStrArray[0]).append(areaStrArray[1]).append(areaStrArray[2]));
        }
        else
        {
        	txtArea.setText("");
        }
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		int photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum);
		if (photoId > 0) {
			PhotoUtil.deletePhoto(photoId);
			Database db = new Database();
			db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", photoId);
		}
		if (mHandler != null)
			mHandler= null;
		if (asyncTask != null) {
			asyncTask.cancel(true);
			asyncTask =null;
		}
		if (picSum != null) {
			picSum = null;
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		cancelProgreeDialog();
	}
	
	/**
	 * Created on the main thread when submit is pressed, so messages are handled there. Every
	 * message first clears isCommit and the progress dialog. Only what == 0 goes further; a null
	 * ack, an ack type other than 1, or a missing form each show the retry warning.
	 */
	private class AddShopHandler extends Handler{	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isCommit = false;
			cancelProgreeDialog();
			if (msg.what == 0) 	{
				AddNewShopAckInfo addNewShopAckInfo = (AddNewShopAckInfo) msg.obj;
				if (addNewShopAckInfo == null) {
					new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "新增门店失败，请重试", false);
				} else {
					if (addNewShopAckInfo.getAckType() == 1 && addNewShopAckInfo.getForm() != null) {
						int newShopId = addNewShopAckInfo.getForm().getShopID();
						int CheckRecordID = addNewShopAckInfo.getForm().getCheckRecordID();
						// -1, -2 and -3 each map to their own warning. Any other id, including
						// other negative values, is taken as the new shop's id.
						if (newShopId == -1) {
							new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "新增门店失败，请重试", false);
						}
						else if (newShopId == -2) {
							new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "ITT门店号码重复，请重新填写", false);
						}
						else if (newShopId == -3) {
							new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "经销商门店编码重复，请重新填写", false);
						}
						else {
							saveToDB(newShopId);
							BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication,1);
							// 将未完成的门店照片关联到新的checkrecordid
							String condition = "eventflag=? and pictype=? and isfinish=?";
							String[] args = {"0", "1", "0"};
							ContentValues cv = new ContentValues();
							cv.put("eventflag", CheckRecordID);
							cv.put("objid", CheckRecordID);
							cv.put("isfinish", 1);
							Database.update(mSQLiteDatabase, "table_photo_msg", cv, condition, args);
							picSum.setObjId(CheckRecordID);
							picSum.setEventFlag(CheckRecordID);
							int photoId = PhotoUtil.getAddshopFinishPhotoId(mSQLiteDatabase, 1, CheckRecordID, CheckRecordID);
							// The upload service is started only when the finished photo is found.
							// The screen closes in either case.
							if (photoId > 0) {
								ArrayList<Integer> photoList = new ArrayList<Integer>();
								photoList.add(photoId);
								Log.v("ShopInfoActivity", "start send photo");
								Intent serviceIntent = new Intent();
								serviceIntent.putExtra("UploadId", GpsUtils.getIntegerArraybyArraylist(photoList));
								serviceIntent.setClass(AddNewShopActivity.this, UploadPhotoService.class);
								AddNewShopActivity.this.startService(serviceIntent);
							}
							AddNewShopActivity.this.finish();
						}
					} else {
						new ShowWarningDialog().openAlertWin(AddNewShopActivity.this, "新增门店失败，请重试", false);
					}
				}
			}
		}	
	}
}
