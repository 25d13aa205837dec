/*
 * Shows one shop's details for editing, checks the form, and sends a change request in the
 * background. When the request succeeds it finalises the shop photo and hands it to an upload
 * service. onCreate binds the views, then loads the shop: from intent extras when type is 2, or
 * from the local database when type is 1. It then fills the franchiser spinner, sets up the area
 * picker and listeners, and shows the photo. The submit button runs a chain of checks, and any
 * failing check shows a warning and stops. When every check passes, it sets isCommit, shows a
 * progress dialog and runs GLJAddNewShopAsyncTask, whose result comes back to ModifyShopHandler.
 * picSum names this shop's local photo rows, which onResume, the submit path, the handler and
 * onDestroy all look up.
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
import android.graphics.drawable.Drawable;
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
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.gaolujie.GLJAddNewShopAsyncTask;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.utils.ZenvotecAreaData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecAreaView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.AsyncImageLoader;
import com.zenvotec.crm.visit.ReadSinglePhotoActivity;
import com.zenvotec.crm.visit.VisitUtil;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ShopInfoActivity extends Activity
{	
	/**
	 * Adapter for the customer-type and server-mode choice dialogs. getItem returns null, so the
	 * dialog listener works only from the clicked position, which is the index into the name
	 * array.
	 */
	private class SpinnerAdapter extends BaseAdapter
	{
		private class ViewHolder
		{
			public TextView tv1;
		}

		/**
		 * Starts empty so getCount returns zero when the constructor is given null or an empty
		 * array.
		 */
		private String[] mNameArray = new String[0];

		/**
		 * Keeps the given array only if it has at least one entry; otherwise the empty default
		 * stays.
		 */
		SpinnerAdapter(String[] nameArray)
		{
			if (nameArray != null && nameArray.length >= 1)
			{
				this.mNameArray = nameArray;
			}
		}

		@Override
		public int getCount()
		{
			return mNameArray.length;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses a recycled row through the ViewHolder tag, so findViewById runs only once per
		 * inflated row. A position past the end of the array shows empty text instead of throwing.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ShopInfoActivity.this).inflate(R.layout.mysimple_spinner_dropdown_item,
						parent, false);
				holder.tv1 = (TextView) convertView.findViewById(R.id.text_1);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if (position < mNameArray.length)
			{
				holder.tv1.setText(mNameArray[position]);
			}
			else
			{
				holder.tv1.setText("");
			}

			return convertView;
		}
	}

	private ImageView photoView;
	private EditText edtName;
	private EditText edtPerson;
	private EditText edtTel;
	private EditText edtAddress;
	private String linkmobile;
	private String responsableMan;
	/**
	 * Coordinates as integers. They come from intent extras, from the stored record, or from
	 * whichever GPS source was valid when the position view was last tapped.
	 */
	private int lon;
	private int lat;
	/**
	 * Set to 1 when GpsWork had a valid fix, 2 when GpsBaidu supplied the position, and 0 when
	 * neither had a fix. For type 1, it is first loaded from the record's s value.
	 */
	private int gpsStatus = 0;

	private int shopId;
	private int curIndex;
	private int ismodify;
	/**
	 * Parallel to mFranshierItems, so a spinner position indexes both arrays. Filled by
	 * getFranchiserName.
	 */
	private int[] franshierIdArray;
	private String customerName;
	private String customerAddress;
	private String franchisername;
	private int franshiId;

	/**
	 * Read from the stored record and sent back unchanged on submit.
	 */
	private int supplyMode;

	private Spinner spnFranchiser;

	private ArrayAdapter<String> mFranchiserAdapter;
	private String[] mFranshierItems;

	/**
	 * Matches a run of ASCII letters or digits. Submit applies it to each single character of the
	 * CP code.
	 */
	private Pattern mPattern;

	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private GLJAddNewShopAsyncTask asyncTask;
	private ModifyShopHandler mHandler;

	private TextView customerTypeTv;
	private TextView serverModeTv;

	private String[] mCustTypeNameItems;
	private String[] mServerModeItems;

	private TextView txtArea;
	private Boolean isRelate = false;
	/**
	 * Blocks a second submit while one is in flight. It is cleared when ModifyShopHandler gets any
	 * message or when the progress dialog is cancelled.
	 */
	private boolean isCommit = false;
	private VisitUtil mDownloadPhotoInstance;

	/**
	 * Zero means no area is chosen, and submit rejects that.
	 */
	private int areaId;
	private String cpCode;
	private String franchiserCode;
	private EditText edtCPCode;
	private EditText edtFranchiserCode;
	private EditText edtCash;
	private int cashNum;

	private Spinner spnSale;
	private String sale;

	private ArrayAdapter<String> mSaleAdapter;
	private String[] mSaleNameItems;
	/**
	 * Province, city and county names for areaId. The area picker opens at these.
	 */
	private String[] areaStrArray = new String[3];

	private Bitmap mBitmap;
	private String GpsAddress = "";

	private int mShopSource;

	/**
	 * The shop's photo id as a string. When it parses to a number above zero, a photo already
	 * exists on the server side.
	 */
	private String mPhotoIds = "";

	private View posView;

	/**
	 * Kept parallel to mSaleNameItems, so the sale spinner position picks the code that is
	 * submitted.
	 */
	private ArrayList<String> mSaleCodeList = new ArrayList<String>();

	/**
	 * Identifies this shop's local photo rows: type SHOP, visit type VISITTYPE_MAX, event flag set
	 * to shopId, and object id 0 until the server returns a check record id.
	 */
	private PicSumInfo picSum = new PicSumInfo();

	private String mRule = "";

	private Dialog progressDialog;

	/**
	 * -1 means not chosen yet. Otherwise each is an index into mCustTypeNameItems or
	 * mServerModeItems.
	 */
	private int mCustomerType = -1;
	private int mServerMode = -1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_shop);

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		// findView must run first, because initData writes into the edit texts and spinners it
		// looks up.
		findView();

		initData();

		initTitleBar();

		// Runs after initData so the franchiser name loaded there can preselect the spinner.
		setFranchiserAdapter();

		initArea();

		setListener();

		// Runs last because it depends on picSum and mPhotoIds, which initData sets.
		downloadPhoto();
	}

	/**
	 * Picks the first photo source that works. A local photo linked to picSum wins; otherwise
	 * server photos are downloaded asynchronously if VisitUtil says they are not all present;
	 * otherwise the cached bitmap for mPhotoIds is shown.
	 */
	private void downloadPhoto()
	{
		int photoId = PhotoUtil.getPhotoIdByPicSumInfo(mSQLiteDatabase, picSum);
		if (photoId > 0)
		{
			mBitmap = PhotoUtil.getBitmap(photoId);
			if (mBitmap != null && !mBitmap.isRecycled())
			{
				photoView.setImageBitmap(mBitmap);
				// Returns early so a local photo is not replaced by the server copy.
				return;
			}
		}

		if (!VisitUtil.isDownloadAllPhoto(mPhotoIds))
		{
			mDownloadPhotoInstance = new VisitUtil(this, mSQLiteDatabase, new VisitUtil.ConfirmListener()
			{
				@Override
				public void onConfirm(Drawable imageDrawable)
				{
					// A null drawable leaves whatever the view already shows.
					if (imageDrawable != null)
					{
						photoView.setImageDrawable(imageDrawable);
					}
				}
			});
			mDownloadPhotoInstance.loadPhoto(mPhotoIds);
		}
		else
		{
			// Treats mPhotoIds as a single numeric id for the cached lookup.
			mBitmap = VisitUtil.getBitmap(GpsUtils.strToInt(mPhotoIds));
			if (mBitmap != null && !mBitmap.isRecycled())
			{
				photoView.setImageBitmap(mBitmap);
			}
		}
	}

	/**
	 * Fills the address from the GpsBaidu address, unless it is empty or the "not located" text.
	 * It then picks coordinates: GpsWork first if its fix is valid, otherwise GpsBaidu, whose
	 * status 0 means no position at all.
	 */
	private void initPosition()
	{
		GpsAddress = GpsBaidu.getInstance().getPositionAddress();
		if (!GpsAddress.equals("未定位") && !GpsAddress.equals(""))
		{
			edtAddress.setText(GpsAddress);
		}

		// GPS定位
		if (GpsWork.getInstance().isGpsValid())
		{
			lon = GpsWork.getInstance().getChangedLon();
			lat = GpsWork.getInstance().getChangedLat();
			gpsStatus = 1;
		}
		else
		{
			int status = GpsBaidu.getInstance().getBaiduGpsStatus();
			if (status == 0)
			{
				gpsStatus = 0;
			}
			else
			{
				// The coordinates change only in this branch; with status 0, the previous lon and
				// lat remain.
				gpsStatus = 2;
				lon = GpsBaidu.getInstance().getBaiduLon();
				lat = GpsBaidu.getInstance().getBaiduLat();
			}
		}
	}

	/**
	 * The picker opens at the current areaStrArray and areaId. The chosen id is read back from
	 * ZenvotecAreaView's static areaId inside the callback.
	 */
	private void initArea()
	{
		txtArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new ZenvotecAreaView(ShopInfoActivity.this, new ZenvotecAreaView.AreaListener()
				{
					@Override
					public void onDateChange(String province, String city, String county)
					{
						txtArea.setText(province + city + county);
						areaId = ZenvotecAreaView.areaId;
						// Refreshes the names as well, so the next opening of the picker starts at
						// the area just chosen.
						areaStrArray = ZenvotecAreaData.getAreaInfoByID(areaId);
						Log.v("ddd", "区域ID为" + areaId);
					}
				}, areaStrArray, areaId, isRelate, true);
			}
		});
	}

	/**
	 * Rebuilds the sale adapter from mSaleNameItems and resets the selection to 0. Callers that
	 * want the stored sale code must select it again afterwards. A null or empty array leaves the
	 * previous adapter in place.
	 */
	private void setSaleAdapter()
	{
		if ((mSaleNameItems != null) && (mSaleNameItems.length > 0))
		{
			mSaleAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mSaleNameItems);
			mSaleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnSale.setAdapter(mSaleAdapter);
			spnSale.setPrompt("请选择子零售环境");
			spnSale.setSelection(0);
		}
	}

	private void initData()
	{
		mRule = "[A-Za-z0-9]+";
		mPattern = Pattern.compile(mRule);

		// Type 2 takes the fields from intent extras only. Type 1 reloads the shop from the local
		// database. Any other value leaves the defaults.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 2)
		{
			shopId = getIntent().getIntExtra("shopId", 0);
			customerName = getIntent().getStringExtra("customerName");
			responsableMan = getIntent().getStringExtra("responsableMan");
			linkmobile = getIntent().getStringExtra("linkmobile");
			customerAddress = getIntent().getStringExtra("customerAddress");
			franchisername = getIntent().getStringExtra("franchisername");
			lon = getIntent().getIntExtra("lon", 0);
			lat = getIntent().getIntExtra("lat", 0);
		}
		else if (type == 1) // 进来再次获取当前门店详细信息，而不是显示点了哪条门店。
		{
			shopId = getIntent().getIntExtra("shopId", 0);
			FormShopItem formshopItem = BaseInfoReferUtil.getShopDetailInfo(mSQLiteDatabase, shopId);
			if (formshopItem == null)
			{
				// With no stored record, this returns before picSum is set up and before the
				// customer-type and server-mode labels are refreshed.
				return;
			}
			customerName = formshopItem.getCustomerName();
			responsableMan = formshopItem.getResponsableMan();
			linkmobile = formshopItem.getLinkMobile();
			areaId = formshopItem.getAreaId();
			customerAddress = formshopItem.getCustomerAddress();
			cpCode = formshopItem.getCPCode();
			franchiserCode = formshopItem.getFranchiserShopCode();
			cashNum = formshopItem.getCashNum();
			sale = formshopItem.getSale();

			lon = formshopItem.getX();
			lat = formshopItem.getY();
			gpsStatus = formshopItem.getS();

			supplyMode = formshopItem.getSupplyMode();

			mPhotoIds = formshopItem.getPhotoIds();
			mCustomerType = formshopItem.getCustomerType();
			mServerMode = formshopItem.getServerMode();

			// 初始化UI界面
			edtName.setText(customerName);
			edtPerson.setText(responsableMan);
			edtTel.setText(linkmobile);
			edtAddress.setText(customerAddress);
			edtCPCode.setText(cpCode);
			edtFranchiserCode.setText(franchiserCode);
			edtCash.setText(String.valueOf(cashNum));

			mShopSource = formshopItem.getShopSource();
			// crm 门店
			edtCPCode.setEnabled(false);
			if (mShopSource == 1)
			{
				edtName.setEnabled(false);
				edtPerson.setEnabled(false);
				edtTel.setEnabled(false);
				edtAddress.setEnabled(false);
				edtFranchiserCode.setEnabled(false);
				spnSale.setEnabled(false);
				spnFranchiser.setEnabled(false);
			}

			// Only a positive id is resolved to province, city and county names; otherwise the
			// area text is cleared.
			if (areaId > 0)
			{
				areaStrArray = ZenvotecAreaData.getAreaInfoByID(areaId);
				txtArea.setText(areaStrArray[0] + areaStrArray[1] + areaStrArray[2]);
			}
			else
			{
				txtArea.setText("");
			}

			mSaleCodeList.clear();
			// Maps the register count to sale categories: 1–3, 4–9, 10–19 and 20 or more each give
			// one entry. Any other count, such as 0 or a negative number, gives three entries. For
			// example, cashNum 12 gives one name with code A02020.
			if (cashNum >= 1 && cashNum <= 3)
			{
				mSaleNameItems = new String[] { "小店" };
				mSaleCodeList.add("A15010");
			}
			else if (cashNum >= 4 && cashNum <= 9)
			{
				mSaleNameItems = new String[] { "超市" };
				mSaleCodeList.add("A02010");
			}
			else if (cashNum >= 10 && cashNum <= 19)
			{
				mSaleNameItems = new String[] { "大型超市" };
				mSaleCodeList.add("A02020");
			}
			else if (cashNum >= 20)
			{
				mSaleNameItems = new String[] { "大卖场" };
				mSaleCodeList.add("A01010");
			}
			else
			{
				mSaleNameItems = new String[] { "杂货店", "普通批发", "二分商" };
				mSaleCodeList.add("A03010");
				mSaleCodeList.add("A14010");
				mSaleCodeList.add("A14020");
			}
			setSaleAdapter();

			// Selects the stored sale code when it appears in the rebuilt list; otherwise the
			// selection stays at position 0.
			if (mSaleCodeList.indexOf(sale) > -1)
			{
				spnSale.setSelection(mSaleCodeList.indexOf(sale));
			}

			// The stored franchiser id may hold several ids separated by semicolons; only the
			// first is used. For example, "12;34" looks up franchiser 12.
			String franchiserId = formshopItem.getStrFranchiserID();
			if (franchiserId.length() != 0)
			{
				int franshierid = 0;
				String[] array = franchiserId.split(";");
				if (array != null && array.length > 0)
				{
					franshierid = GpsUtils.strToInt(array[0]);
				}

				Cursor curFranchiser = mSQLiteDatabase.query(true, "table_dn_queryfranchiserack", null,
						"FranchiserID=" + franshierid, null, null, null, null, null);
				if (curFranchiser != null && curFranchiser.getCount() > 0)
				{
					curFranchiser.moveToFirst();
					int indexSecond = curFranchiser.getColumnIndex("franchisername");
					// If several rows match, the name from the last row is kept.
					do
					{
						franchisername = curFranchiser.getString(indexSecond);
					}
					while (curFranchiser.moveToNext());
				}
				curFranchiser.close();
			}
		}

		// These four values are the key every photo lookup in this activity uses, so they must be
		// set before onResume and downloadPhoto run.
		picSum.setPicType(PhotoType.SHOP.ordinal());
		picSum.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
		picSum.setEventFlag(shopId);
		picSum.setObjId(0);

		mCustTypeNameItems = new String[] { "零售客户", "二批商", "批发客户" };
		mServerModeItems = new String[] { "直供", "经销商直接服务", "二分商服务" };

		// Runs after the sale list is built, because showCustomeType also enables or locks the
		// cash and sale controls and reselects the sale code.
		showCustomeType(mCustomerType);
		showServerMode(mServerMode);
	}

	private void findView()
	{
		edtName = (EditText) findViewById(R.id.name);
		edtPerson = (EditText) findViewById(R.id.juridical_person);
		edtTel = (EditText) findViewById(R.id.tel);
		txtArea = (TextView) findViewById(R.id.txt_area);
		edtAddress = (EditText) findViewById(R.id.address);

		edtCPCode = (EditText) findViewById(R.id.edt_cpcode);
		edtFranchiserCode = (EditText) findViewById(R.id.edt_franchiser_code);
		edtFranchiserCode.setText(franchiserCode);

		edtCash = (EditText) findViewById(R.id.edt_cashnum);
		// Every edit of the register count rebuilds the sale list. Customer types 1 and 2 get one
		// fixed category whatever the count. Type 0 or an unset type uses the same count bands as
		// initData. This also fires when showCustomeType rewrites the field, so changing the
		// customer type refreshes the list.
		edtCash.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				cashNum = GpsUtils.strToInt(s.toString().trim());
				mSaleCodeList.clear();
				if (mCustomerType == 1)
				{
					ShopInfoActivity.this.mSaleNameItems = new String[] { "二分商" };
					mSaleCodeList.add("A14020");
				}
				else if (mCustomerType == 2)
				{
					ShopInfoActivity.this.mSaleNameItems = new String[] { "普通批发" };
					mSaleCodeList.add("A14010");
				}
				else
				{
					if (cashNum >= 1 && cashNum <= 3)
					{
						ShopInfoActivity.this.mSaleNameItems = new String[] { "小店" };
						mSaleCodeList.add("A15010");
					}
					else if (cashNum >= 4 && cashNum <= 9)
					{
						ShopInfoActivity.this.mSaleNameItems = new String[] { "超市" };
						mSaleCodeList.add("A02010");
					}
					else if (cashNum >= 10 && cashNum <= 19)
					{
						ShopInfoActivity.this.mSaleNameItems = new String[] { "大型超市" };
						mSaleCodeList.add("A02020");
					}
					else if (cashNum >= 20)
					{
						ShopInfoActivity.this.mSaleNameItems = new String[] { "大卖场" };
						mSaleCodeList.add("A01010");
					}
					else
					{
						ShopInfoActivity.this.mSaleNameItems = new String[] { "杂货店", "普通批发", "二分商" };
						mSaleCodeList.add("A03010");
						mSaleCodeList.add("A14010");
						mSaleCodeList.add("A14020");
					}
				}
				// Resets the sale selection to position 0 each time the text changes.
				setSaleAdapter();
			}
		});

		spnSale = (Spinner) findViewById(R.id.spn_sale);

		spnFranchiser = (Spinner) findViewById(R.id.franchiser);

		photoView = (ImageView) findViewById(R.id.takepic);
		posView = findViewById(R.id.pos);

		TextView customeTypeLine = (TextView) findViewById(R.id.customer_type_line);
		customeTypeLine.setVisibility(View.VISIBLE);
		RelativeLayout customerTypeRlyt = (RelativeLayout) findViewById(R.id.customer_type_rlyt);
		customerTypeRlyt.setVisibility(View.VISIBLE);
		customerTypeTv = (TextView) findViewById(R.id.customer_type_tv);
		// Placeholder text until showCustomeType writes a chosen name.
		customerTypeTv.setText("请选择");
		customerTypeTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showCustomerTypeDialog();
			}
		});

		TextView serverModeLine = (TextView) findViewById(R.id.server_mode_line);
		serverModeLine.setVisibility(View.VISIBLE);
		RelativeLayout serverModeRlyt = (RelativeLayout) findViewById(R.id.server_mode_rlyt);
		serverModeRlyt.setVisibility(View.VISIBLE);
		serverModeTv = (TextView) findViewById(R.id.server_mode_tv);
		serverModeTv.setText("请选择");
		serverModeTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showServerModeDialog();
			}
		});

		TextView tipTv = (TextView) findViewById(R.id.tip_tv);
		tipTv.setVisibility(View.VISIBLE);
		tipTv.setText("门店资料修改提交后，需要客户经理审批后才会更新。");
	}

	private void initTitleBar()
	{
		// The right title button submits the form. The checks below run in order, and the first
		// one that fails shows a warning and stops.
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setText("提交");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				if (isCommit)
				{
					return;
				}
				// Rejects the submit unless the current date-time string starts with the stored
				// login date, as a check on the device clock.
				if (!GpsUtils.getDateTime().startsWith(PrefsSys.getLoginDate()))
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "您的系统日期设置有误，请重新设置！", false);
					return;
				}

				int photoId = PhotoUtil.getPhotoIdByPicSumInfo(mSQLiteDatabase, picSum);
				// A photo is required: either a local one linked to picSum or a server photo id
				// above zero.
				if (GpsUtils.strToInt(mPhotoIds) <= 0 && photoId <= 0)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "客户详情必须拍照", false);
					return;
				}

				customerName = edtName.getText().toString();
				if (TextUtils.isEmpty(customerName))
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "名称必须填写", false);
					return;
				}
				else if (customerName.length() > 15)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "名称不能大于15个字符", false);
					return;
				}

				responsableMan = edtPerson.getText().toString();
				if (TextUtils.isEmpty(responsableMan))
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "负责人必须填写", false);
					return;
				}
				else if (responsableMan.length() > 10)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "负责人不能大于10个字符", false);
					return;
				}

				linkmobile = edtTel.getText().toString();
				if (TextUtils.isEmpty(linkmobile))
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "电话必须填写", false);
					return;
				}
				else if (linkmobile.length() > 20)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "电话不能大于20个字符", false);
					return;
				}

				String strArea = txtArea.getText().toString();
				if ((areaId == 0) || (TextUtils.isEmpty(strArea)))
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "省市县必须选择", false);
					return;
				}

				customerAddress = edtAddress.getText().toString();
				if (TextUtils.isEmpty(customerAddress))
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "地址必须填写", false);
					return;
				}
				else if (customerAddress.length() > 25)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "地址不能大于25个字符", false);
					return;
				}

				// CP客户代码
				cpCode = edtCPCode.getText().toString();
				String str;
				// Checks one character at a time, so any character outside A–Z, a–z and 0–9 fails.
				// For example, "AB-1" fails at "-". An empty code passes.
				for (int i = 0; i < cpCode.length(); i++)
				{
					str = cpCode.substring(0 + i, 1 + i);
					Matcher m = mPattern.matcher(str);
					if (!m.find())
					{
						(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "CP客户代码只能包含字母和数字", false);
						return;
					}
				}

				// 经销商门店编码
				franchiserCode = edtFranchiserCode.getText().toString();
				if (TextUtils.isEmpty(franchiserCode))
				{
					franchiserCode = "";
				}

				// 收银台数量
				String strCashNum = edtCash.getText().toString().trim();
				// Parsed before the emptiness check, but only a non-empty value of at most 100
				// gets through.
				cashNum = GpsUtils.strToInt(strCashNum);
				if (TextUtils.isEmpty(strCashNum))
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "收银台数量必须填写", false);
					return;
				}
				else if (cashNum > 100)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "收银台数量最多为100", false);
					return;
				}

				// Uses the spinner position as the index into the parallel id array. With no
				// franchisers loaded, franshiId keeps its earlier value, 0 by default.
				if (franshierIdArray != null && franshierIdArray.length > 0)
				{
					franshiId = franshierIdArray[spnFranchiser.getSelectedItemPosition()];
				}

				if ((mSaleNameItems != null) && (mSaleNameItems.length > 0))
				{
					// Reads the code at the same position in mSaleCodeList, which is kept parallel
					// to the spinner's names.
					sale = mSaleCodeList.get(spnSale.getSelectedItemPosition());
				}

				if (mCustomerType < 0)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "请选择客户类型", false);
					return;
				}
				if (mServerMode < 0)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "请选择服务模式", false);
					return;
				}

				JSONObject pos = Position.getPosJSONObject(shopId);
				// The request is sent only when Global reports a web login; otherwise the tap ends
				// here and isCommit stays false.
				if (Global.G.getIsWebLogin())
				{
					// Set before the task starts so repeated taps return at the top of this
					// handler until the result arrives.
					isCommit = true;
					showProgressDialog();
					mHandler = new ModifyShopHandler();
					// The handler is passed to the task so its result is delivered to
					// ModifyShopHandler on the main thread.
					asyncTask = new GLJAddNewShopAsyncTask(ShopInfoActivity.this, mHandler);
					asyncTask.execute(Global.G.getJsonUrl(), "Up_GLJ_ShopInfo2", "Modify", 1, shopId, customerName,
							responsableMan, linkmobile, customerAddress, cashNum, 0, Integer.toString(franshiId),
							supplyMode, GpsUtils.getDateTime(), pos, cpCode, franchiserCode, areaId, sale, mCustomerType,
							mServerMode);
				}
			}
		});

		TextView middleTitle = (TextView) findViewById(R.id.commontitle_textview);
		middleTitle.setText("客户详情");

		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				ShopInfoActivity.this.finish();
			}
		});
	}

	private void setListener()
	{
		// Without a server photo id, opens SinglePhotoActivity to take a photo under picSum.
		// Otherwise, opens ReadSinglePhotoActivity to view that photo.
		photoView.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				if (GpsUtils.strToInt(mPhotoIds) <= 0)
				{
					Intent intent = new Intent();
					intent.putExtra("Title", "门店拍照");
					intent.putExtra("picSum", picSum);
					intent.setClass(ShopInfoActivity.this, SinglePhotoActivity.class);
					ShopInfoActivity.this.startActivity(intent);
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("Title", "门店照片");
					intent.putExtra("PicSum", picSum);
					intent.putExtra("PhotoId", GpsUtils.strToInt(mPhotoIds));
					intent.setClass(ShopInfoActivity.this, ReadSinglePhotoActivity.class);
					ShopInfoActivity.this.startActivity(intent);
				}
			}
		});

		posView.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				// Offers to replace the typed address with the current located address; the
				// address changes only if the dialog is confirmed.
				GpsAddress = GpsBaidu.getInstance().getPositionAddress();
				if (!GpsAddress.equals("未定位") && !GpsAddress.equals(""))
				{
					String mMsgHint = "当前有定位，是否替换为该定位地址？";
					DialogView dv = new DialogView(ShopInfoActivity.this, new DialogView.ConfirmListener()
					{
						@Override
						public void onClick()
						{
							edtAddress.setText(GpsAddress);
						}
					}, new DialogView.CancelListener()
					{
						@Override
						public void onClick()
						{

						}
					}, mMsgHint);
					dv.show();
				}
				else
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "当前未定位，请手动输入地址", false);
				}

				// GPS定位
				if (GpsWork.getInstance().isGpsValid())
				{
					lon = GpsWork.getInstance().getChangedLon();
					lat = GpsWork.getInstance().getChangedLat();
					gpsStatus = 1;
				}
				else
				{
					int status = GpsBaidu.getInstance().getBaiduGpsStatus();
					if (status == 0)
					{
						gpsStatus = 0;
					}
					else
					{
						gpsStatus = 2;
						lon = GpsBaidu.getInstance().getBaiduLon();
						lat = GpsBaidu.getInstance().getBaiduLat();
					}
				}
			}
		});
	}

	private void showCustomerTypeDialog()
	{
		if (mCustTypeNameItems != null && mCustTypeNameItems.length > 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择客户类型");
			final SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(mCustTypeNameItems);
			builder.setAdapter(mSpinnerAdapter, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int position)
				{
					// The clicked position becomes the customer type code directly, so the order
					// of mCustTypeNameItems defines the codes.
					showCustomeType(position);
				}
			});
			builder.show();
		}
		else
		{
			new ShowWarningDialog().openAlertWin(this, "客户类型数据为空", false);
		}
	}

	/**
	 * Records the type and adjusts the dependent controls. Type 0 keeps the register count
	 * editable; types 1 and 2 force it to 0 and lock it with the sale spinner. -1 only resets the
	 * label.
	 */
	private void showCustomeType(int customerType)
	{
		mCustomerType = customerType;
		if (mCustomerType == 0)
		{
			String cashNum = this.edtCash.getText().toString().trim();
			// Writing back the same trimmed text fires the cash watcher, which rebuilds the sale
			// list for type 0 before the stored sale code is reselected.
			this.edtCash.setText(cashNum);
			if (mSaleCodeList.indexOf(sale) > -1)
			{
				this.spnSale.setSelection(mSaleCodeList.indexOf(sale));
			}
			this.edtCash.setEnabled(true);
			if (mShopSource == 1)// crm 门店不允许编辑经销商，子零售，台数等
			{
				// Shops with source 1 keep the sale spinner locked even for type 0.
				this.spnSale.setEnabled(false);
			}
			else
			{
				this.spnSale.setEnabled(true);
			}
		}
		else if (mCustomerType == 1 || mCustomerType == 2)
		{
			// Setting "0" fires the cash watcher, which, with mCustomerType already updated,
			// builds the single-entry list for this type.
			this.edtCash.setText("0");
			this.edtCash.setEnabled(false);
			this.spnSale.setEnabled(false);
		}

		if (customerType >= 0)
		{
			// Assumes the type is a valid index into mCustTypeNameItems.
			customerTypeTv.setText(mCustTypeNameItems[customerType]);
		}
		else
		{
			customerTypeTv.setText("请选择");
		}
	}

	private void showServerModeDialog()
	{
		if (mServerModeItems != null && mServerModeItems.length > 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择服务模式");
			final SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(mServerModeItems);
			builder.setAdapter(mSpinnerAdapter, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int position)
				{
					// The clicked position becomes the server mode code, following the order of
					// mServerModeItems.
					showServerMode(position);
				}
			});
			builder.show();
		}
		else
		{
			new ShowWarningDialog().openAlertWin(this, "服务模式数据为空", false);
		}
	}

	private void showServerMode(int serverMode)
	{
		mServerMode = serverMode;
		if (serverMode >= 0)
		{
			serverModeTv.setText(mServerModeItems[serverMode]);
		}
		else
		{
			serverModeTv.setText("请选择");
		}
	}

	private void showProgressDialog()
	{
		// The dialog can be cancelled; cancelling clears isCommit so the submit button responds
		// again.
		progressDialog = ProgressDialog.show(this, "请等待", "正在提交数据...");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				isCommit = false;
				cancelProgreeDialog();
			}
		});
	}

	/**
	 * Does nothing when no dialog was ever shown or it is already closed, so onDestroy and the
	 * handler can both call it.
	 */
	private void cancelProgreeDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	/*
	 * 修改本地数据库
	 */
	private void updateDB()
	{
		// Copies the current form values, position and photo flag into the local shop row whose
		// shopid equals shopId.
		Database db = new Database();
		ContentValues cv = new ContentValues();
		cv.put("customername", customerName);
		cv.put("shortname", customerName);
		cv.put("responsableman", responsableMan);
		cv.put("cpcode", cpCode);
		cv.put("linkmobile", linkmobile);
		cv.put("areaid", areaId);
		cv.put("customeraddress", customerAddress);
		cv.put("cpcode", cpCode);
		cv.put("franchisershopcode", franchiserCode);
		cv.put("cashnum", cashNum);
		cv.put("sale", sale);
		cv.put("customertype", mCustomerType);
		cv.put("servermode", mServerMode);
		cv.put("strfranchiserid", Integer.toString(franshiId));

		cv.put("x", lon);
		cv.put("y", lat);
		cv.put("s", gpsStatus);
		cv.put("IsTakePhoto", 1);
		db.UpData(mSQLiteDatabase, cv, "table_dn_queryshopitemack", "shopid", shopId);
	}

	/**
	 * Receives the modify task's result on the main thread. It always clears isCommit and closes
	 * the progress dialog first, and acts further only when what is 0.
	 */
	private class ModifyShopHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			/* 处理数据 */
			isCommit = false;
			cancelProgreeDialog();
			if (msg.what == 0)
			{
				AddNewShopAckInfo addNewShopAckInfo = (AddNewShopAckInfo) msg.obj;
				// A null result and a result without type 1 or without a form both show a failure
				// warning and keep the activity open.
				if (addNewShopAckInfo == null)
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "修改门店资料失败，请重试", false);
				}
				else if (addNewShopAckInfo.getAckType() == 1 && addNewShopAckInfo.getForm() != null)
				{
					int newShopId = addNewShopAckInfo.getForm().getShopID();
					int CheckRecordID = addNewShopAckInfo.getForm().getCheckRecordID();
					// A shop id of -2 or -3 in the reply reports a duplicate ITT shop number or a
					// duplicate franchiser shop code, as the warnings state; the form stays open
					// for correction.
					if (newShopId == -2)
					{
						(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "ITT门店号码重复，请重新填写", false);
					}
					else if (newShopId == -3)
					{
						(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "经销商门店编码重复，请重新填写", false);
					}
					else
					{
						// A pending photo taken in this edit means a new photo is counted. Any
						// earlier finished photo for picSum and its table_photo_msg row are
						// deleted, and so is the cached file for the server photo id.
						int photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum);
						if (photoId > 0)// 表示第一次就拍照了。并且提交成功了
						{
							BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, 1);
							int tempPhotoId = PhotoUtil.getAddshopFinishPhotoId(mSQLiteDatabase, picSum);
							if (tempPhotoId > 0) // 存在则删除原来的图片
							{
								PhotoUtil.deletePhoto(tempPhotoId);
								new Database().DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid",
										tempPhotoId);
							}

							if ((GpsUtils.strToInt(mPhotoIds) > 0))
							{
								String mstrFilePath = Constant.FILE_LOAD_IMAGE_DIR + mPhotoIds + ".dat";
								FileManager.deleteFile(mstrFilePath);
							}
						}

						// Marks this shop's unfinished photo rows with pictype 1 as finished and
						// tags them with the returned check record id.
						String condition = "eventflag=? and pictype=? and isfinish=?";
						String[] args = { String.valueOf(shopId), "1", "0" };
						ContentValues cv = new ContentValues();
						cv.put("objid", CheckRecordID);
						cv.put("isfinish", 1);
						Database.update(mSQLiteDatabase, "table_photo_msg", cv, condition, args);

						// After this, picSum carries the check record id, so the lookup finds the
						// photo just finalised; its id is sent to UploadPhotoService.
						picSum.setObjId(CheckRecordID);
						photoId = PhotoUtil.getAddshopFinishPhotoId(mSQLiteDatabase, picSum);
						if (photoId > 0)
						{
							ArrayList<Integer> photoList = new ArrayList<Integer>();
							photoList.add(photoId);
							Log.v("ShopInfoActivity", "start send photo");
							Intent serviceIntent = new Intent();
							serviceIntent.putExtra("UploadId", GpsUtils.getIntegerArraybyArraylist(photoList));
							serviceIntent.setClass(ShopInfoActivity.this, UploadPhotoService.class);
							startService(serviceIntent);
						}

						// The activity closes only on this success path.
						ShopInfoActivity.this.finish();
					}
				}
				else
				{
					(new ShowWarningDialog()).openAlertWin(ShopInfoActivity.this, "修改门店信息失败，请重试", false);
				}
			}
		}
	};

	/**
	 * Fills the franchiser spinner from the local table and selects the entry whose name equals
	 * franchisername. If several match, the last one stays selected; if none match, the selection
	 * is left as the spinner sets it.
	 */
	private void setFranchiserAdapter()
	{
		getFranchiserName();
		if ((mFranshierItems == null) || (mFranshierItems.length <= 0))
		{
			return;
		}
		mFranchiserAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mFranshierItems);

		mFranchiserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnFranchiser.setAdapter(mFranchiserAdapter);
		spnFranchiser.setPrompt("请选择经销商");

		for (int i = 0; i < mFranshierItems.length; i++)
		{
			if (mFranshierItems[i].equals(franchisername))
			{
				spnFranchiser.setSelection(i);
			}
		}
	}

	/**
	 * Reads every row of table_dn_queryfranchiserack into two parallel arrays: names for display
	 * and ids for submit. If the query throws or returns no rows, both arrays stay null and
	 * setFranchiserAdapter stops early.
	 */
	private void getFranchiserName()
	{
		Cursor cur = null;
		try
		{
			cur = mSQLiteDatabase.query("table_dn_queryfranchiserack", null, null, null, null, null, null);
		}
		catch (Exception e)
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			franshierIdArray = new int[cur.getCount()];
			mFranshierItems = new String[cur.getCount()];

			int index = 0;
			do
			{
				mFranshierItems[index] = cur.getString(cur.getColumnIndex("franchisername"));
				franshierIdArray[index] = cur.getInt(cur.getColumnIndex("FranchiserID"));
				index++;
			}
			while (cur.moveToNext());
		}

		if (cur != null)
		{
			cur.close();
		}
	}

	/**
	 * Also runs on return from the photo screen, so a newly taken photo is shown. Sources are
	 * tried in order: the pending compressed photo, then the finished photo for picSum, then the
	 * cached server photo.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// 编辑提交时候压缩的图片
		int photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum);
		if (photoId > 0)
		{
			mBitmap = PhotoUtil.getBitmap(photoId);
			if (mBitmap != null && !mBitmap.isRecycled())
			{
				photoView.setImageBitmap(mBitmap);
				return;
			}
		}

		// 保存提交时候的原图
		photoId = PhotoUtil.getAddshopFinishPhotoId(mSQLiteDatabase, picSum);
		if (photoId > 0)
		{
			mBitmap = PhotoUtil.getBitmap(photoId);
			if (mBitmap != null && !mBitmap.isRecycled())
			{
				photoView.setImageBitmap(mBitmap);
				return;
			}
		}

		// 从服务器下载的图片
		mBitmap = VisitUtil.getBitmap(GpsUtils.strToInt(mPhotoIds));
		if (mBitmap != null && !mBitmap.isRecycled())
		{
			photoView.setImageBitmap(mBitmap);
		}
	}

	/**
	 * Saves only the identity, contact, position, photo id and area fields; the other form state
	 * is rebuilt from the views or the database.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("customerName", customerName);
		outState.putString("responsableMan", responsableMan);
		outState.putString("linkmobile", linkmobile);
		outState.putString("customerAddress", customerAddress);

		outState.putString("franchisername", franchisername);

		outState.putInt("lon", lon);
		outState.putInt("lat", lat);
		outState.putInt("shopId", shopId);

		outState.putInt("curIndex", curIndex);
		outState.putInt("ismodify", ismodify);
		outState.putString("PhotoIds", mPhotoIds);
		outState.putInt("areaId", areaId);

	}

	/**
	 * Runs after onCreate, so these values replace what initData loaded, and the area text is
	 * derived again from the restored areaId.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		customerName = savedInstanceState.getString("customerName");
		responsableMan = savedInstanceState.getString("responsableMan");
		linkmobile = savedInstanceState.getString("linkmobile");
		customerAddress = savedInstanceState.getString("customerAddress");

		franchisername = savedInstanceState.getString("franchisername");

		lon = savedInstanceState.getInt("lon");
		lat = savedInstanceState.getInt("lat");

		shopId = savedInstanceState.getInt("shopId");

		curIndex = savedInstanceState.getInt("curIndex");
		ismodify = savedInstanceState.getInt("ismodify");

		mPhotoIds = savedInstanceState.getString("PhotoIds");
		areaId = savedInstanceState.getInt("areaId");
		if (areaId > 0)
		{
			areaStrArray = ZenvotecAreaData.getAreaInfoByID(areaId);
			txtArea.setText(areaStrArray[0] + areaStrArray[1] + areaStrArray[2]);
		}
		else
		{
			txtArea.setText("");
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Deletes the pending photo still found for picSum, together with its table_photo_msg row,
		// when the screen closes.
		int photoId = PhotoUtil.getAddshopPhotoId(mSQLiteDatabase, picSum.getPicType(), picSum.getEventFlag(),
				picSum.getObjId());
		if (photoId > 0)
		{
			PhotoUtil.deletePhoto(photoId);
			new Database().DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", photoId);
		}

		if (mHandler != null)
		{
			mHandler = null;
		}

		// Cancels the running request so its result is not delivered after the activity is gone.
		if (asyncTask != null)
		{
			asyncTask.cancel(true);
			asyncTask = null;
		}

		if (mDownloadPhotoInstance != null)
		{
			mDownloadPhotoInstance.stopQuery();
		}

		if (picSum != null)
		{
			picSum = null;
		}

		// Recycles the displayed bitmap only if it is not already recycled, then drops the
		// reference.
		if (mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
			mBitmap = null;
		}

		cancelProgreeDialog();

		// 清空AsyncImageLoader的图片缓存
		AsyncImageLoader.setImageCache();
	}
}
