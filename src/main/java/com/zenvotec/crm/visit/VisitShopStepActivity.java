/*
 * Shows the ordered list of steps for one shop visit, records the visit start, and decides when
 * the visit may be ended. onCreate reads the shop from the intent and writes a start worklog entry
 * and start data through BaseInfoReferUtil. It then picks a label set by the current visit type
 * and binds it to the list. The title-bar finish button and the back key both run
 * IsVisitStepFinish and then openQueryEndVisit, which asks for confirmation and, on confirm,
 * writes end data, photo counts and status before clearing the visit info. The shared state is
 * crmApplication.getVisitInfo(), which every step reads and the final confirm resets.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.mdbf.MemoRecordActivityGroup;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Step flags, photo info and shop names are kept as fields so the finish checks and the
 * end-of-visit save can reach them from listener callbacks.
 */
public class VisitShopStepActivity extends Activity {	
	private CrmApplication crmApplication;

	/**
	 * SimpleAdapter pairs these keys with mViewIds by position, so the two arrays must keep the
	 * same length and order.
	 */
	private String[] mColumnNames = {"index", "name"};

	/**
	 * resetAdapter appends to this list without clearing it.
	 */
	private List<Map<String, String>> mItems = null;

	private final int[] mViewIds = { 
			R.id.index, 
			R.id.name
			};

	private SQLiteDatabase mSQLiteDatabase = null;
	private Button btnDetail,btnMemo;
	private CornerListView listView;
	private View btnLayout;
	/**
	 * Starts as the intent's "ShopID" extra (0 if absent), then onCreate replaces it with the shop
	 * id held by the visit info.
	 */
	private int shopId;
	private String shopName;
	private String shortName;
	/**
	 * Chooses the record kind passed to saveVisitRecord: 0 when true, 2 otherwise.
	 */
	private boolean isTemp;
	
	/**
	 * These four flags are the non-photo gates in IsVisitStepFinish, and they survive recreation
	 * through the saved instance state.
	 */
	private boolean isSayHello;
	private boolean isCheckStore;
	private boolean isSales;
	private boolean isSayBye;
	private int photoSize;
	private boolean isInstore;
	private String photoTitle;

	/**
	 * Each label becomes one list row. KAXC and KAXC2 visits replace these with nine other labels,
	 * while JGBF and TX_FXBF set the same seven.
	 */
	private String[] visitStr = {
			"检查户外广告",
			"向客户打招呼",
			"检查户内广告",
			"生动化陈列",
			"检查库存",
			"建议销售",
			"道谢并告知下次拜访时间"
	};
	/**
	 * When true, onCreate deletes this shop's visitedshop_msg rows that have isjump=1.
	 */
	private boolean isJump;
	
	
	/**
	 * Tagged in onCreate with the visit type ordinal and shop id, and stored whole in the saved
	 * instance state.
	 */
	private PicSumInfo picSum = new PicSumInfo();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_shop);
		
		shopId = getIntent().getIntExtra("ShopID", 0);
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		isJump = getIntent().getBooleanExtra("IsJump", false); 
		crmApplication = (CrmApplication) getApplication();

		mSQLiteDatabase = crmApplication.getSQLDatabase();

		// Without visit info onCreate stops here, so the views, title bar and listeners are never
		// set up.
		if( crmApplication.getVisitInfo() == null )
			return;


		//保存工作日志
		WorklogManage.saveWorklog(3, shopId, "开始拜访" + Global.G.getVisitType(), 0);
		
		// Stored before setStartVisitData, which receives both this value and the visit info
		// object.
		crmApplication.getVisitInfo().visitType = Global.G.getVisitType().ordinal();
		// A JSON failure while building start data is only printed, and the screen still loads.
		try {
			BaseInfoReferUtil.setStartVisitData(mSQLiteDatabase, crmApplication, 
					shopId, crmApplication.getVisitInfo().visitType, crmApplication.getVisitInfo(), -1, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// From here on shopId follows the visit info. The intent value reached only the start
		// worklog entry and setStartVisitData.
		shopId = crmApplication.getVisitInfo().getShopId();
		if (isJump) {
			mSQLiteDatabase.delete("visitedshop_msg", "shopid=" + crmApplication.getVisitInfo().shopId + " and isjump=1", null);
		}
		
		picSum.setVisitType(Global.G.getVisitType().ordinal());
		picSum.setEventFlag(crmApplication.getVisitInfo().getShopId());

		initTitleBar();
		listView = (CornerListView) findViewById(R.id.visit_listview);
		btnDetail = (Button) findViewById(R.id.detail);
		btnMemo = (Button) findViewById(R.id.memo);
		btnLayout = findViewById(R.id.btn_layout);
		btnLayout.setVisibility(View.VISIBLE);
		// Each button takes half the window width so the two share one row.
		btnDetail.setWidth(Global.G.getWinWidth()/2);
		btnMemo.setWidth(Global.G.getWinWidth()/2);
		
		mItems = new ArrayList<Map<String, String>>();
		
		// Loads shopName and shortName now, because the end-of-visit save passes shortName to
		// saveVisitRecord.
		getCurShopInfo();
		if(Global.G.getVisitType() == Config.VisitType.KAXC || Global.G.getVisitType() == Config.VisitType.KAXC2){
			visitStr = new String[]{
					"售点店头拍照",
					"生动化检查",
					"执行生动化",
					"主力品管理",
					"促销员管理",
					"主竞品动态",
					"异常库存",
					"计划订单报备",
					"门店沟通"
			};
		}
		else if (Global.G.getVisitType() == Config.VisitType.JGBF || Global.G.getVisitType() == Config.VisitType.TX_FXBF) {
			visitStr = new String[]{
					"检查户外广告",
					"向客户打招呼",
					"检查户内广告",
					"生动化陈列",
					"检查库存",
					"建议销售",
					"道谢并告知下次拜访时间"
			};
		}
		// Must run after the label set is chosen, because it builds rows from the current
		// visitStr.
		resetAdapter();
		// Height is computed from the adapter's rows, so the adapter has to be set first.
		ListViewUtil.setHeightByDatas(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

		});
		
		btnDetail.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				// IsCurShop false is passed, together with the visit info's shop id.
				intent.putExtra("ShopId", crmApplication.getVisitInfo().shopId);
				intent.putExtra("IsCurShop", false);
				intent.setClass(VisitShopStepActivity.this, ShopDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		
		btnMemo.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				// Uses the field, which by now equals the visit info's shop id.
				intent.putExtra("ShopId", shopId);
				intent.setClass(VisitShopStepActivity.this, MemoRecordActivityGroup.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
	}

	/**
	 * Builds one map per label and numbers rows from 1: i=0 gives index "1" with visitStr[0], and
	 * i=6 gives "7" with the last default label.
	 */
	private void resetAdapter() {
		
		Map<String, String> item;
		for( int i=0; i<visitStr.length; i++ ) {
			item = new HashMap<String, String>();
			item.put(mColumnNames[0], Integer.toString(i + 1));
			item.put(mColumnNames[1], visitStr[i]);
			mItems.add(item);
		}

		SimpleAdapter poiadapter = new SimpleAdapter(this, mItems, R.layout.visit_listview_item,
				mColumnNames, mViewIds);

		listView.setAdapter(poiadapter);
	}
	
	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setText("完成");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The simulator flag skips the step checks, so the confirm dialog opens directly.
				if (Config.mIsSimulator || IsVisitStepFinish()) {
					openQueryEndVisit();
				}
			}
		});
		
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);

		Config.VisitType visitType = Global.G.getVisitType();
		if (visitType == Config.VisitType.KAXC || visitType == Config.VisitType.KAXC2) {
			textViewTitle.setText("KA巡场");
		} else if (visitType == Config.VisitType.JGBF || visitType == Config.VisitType.TX_FXBF) {
			textViewTitle.setText("精耕拜访");
		}
		
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The left button only shows a warning and never leaves the screen.
				new ShowWarningDialog().openAlertWin(VisitShopStepActivity.this, "您还没有拜访完毕", false);		
			}
		});
	}
	
	/**
	 * Only JGBF visits are checked, and every other type returns true at once. Checks run in visit
	 * order, and the first one that fails shows its warning and returns false. A photo id of 0
	 * from PhotoUtil.getPhotoId counts as no photo for that type and shop.
	 */
	private boolean IsVisitStepFinish() {
		Config.VisitType visitType = Global.G.getVisitType();
		if (visitType == Config.VisitType.JGBF) {
			if (PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_HWGG.ordinal(), crmApplication.getVisitInfo().shopId, 0) == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先检查户外广告", false );
				return false;
			}
			
			if (!isSayHello) {
				new ShowWarningDialog().openAlertWin(VisitShopStepActivity.this, "请先向客户打招呼", false);
				return false;
			}
			
			if (PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_HNGG.ordinal(), crmApplication.getVisitInfo().shopId, 0) == 0) {
				new ShowWarningDialog().openAlertWin(this, "请先检查户内广告", false);
				return false;
			}
			
			// For the YINLU enterprise id the normal display photo is not required.
			if (Global.G.getEnID() != Config.EnID.YINLU) {
				if (PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_CLPZ.ordinal(), crmApplication.getVisitInfo().shopId, 0) == 0) {
					new ShowWarningDialog().openAlertWin(VisitShopStepActivity.this, "请先执行正常陈列拍照", false);
					return false;
				}
			}
			
			// Each registered policy needs its own JGBF_FYPZ photo, looked up by policy id. With a
			// null or empty array this check is skipped.
			Integer[] policyidArray = BaseInfoReferUtil.getRegisterPolicyIdArray(mSQLiteDatabase, crmApplication.getVisitInfo().shopId);
			if (policyidArray != null && policyidArray.length > 0) {
				for (int i = 0; i < policyidArray.length; i++) {
					if( PhotoUtil.getPhotoId(mSQLiteDatabase, PhotoType.JGBF_FYPZ.ordinal(), 
							crmApplication.getVisitInfo().shopId, policyidArray[i].intValue()) == 0 ) {
						new ShowWarningDialog().openAlertWin(VisitShopStepActivity.this, "请先执行费用陈列拍照", false);
						return false;
					}
				}
			}

			// For YINLU the stock check is skipped as well.
			if (Global.G.getEnID() != Config.EnID.YINLU) {
				if (!isCheckStore) {
					new ShowWarningDialog().openAlertWin(this, "请先检查库存", false);
					return false;
				}
			}
			
			if (!isSales) {
				new ShowWarningDialog().openAlertWin(this, "请先执行销售订单操作", false);
				return false;
			}
			
			if (!isSayBye) {
				new ShowWarningDialog().openAlertWin(VisitShopStepActivity.this, "请先向客户道谢", false);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The short name falls back to the full customer name when it is null or empty. When no shop
	 * record exists, both names become empty strings.
	 */
	public void getCurShopInfo() {
		FormShopItem formshopItem = BaseInfoReferUtil.getShopDetailInfo(mSQLiteDatabase, crmApplication.getVisitInfo().shopId);

		if(formshopItem == null) {
			shopName = "";
			shortName = "";
		} else {
			shopName = formshopItem.getCustomerName();
			shortName = formshopItem.getShortName();
			if (shortName == null || shortName.length() == 0) {
				shortName = shopName;
			}
		}
		
	}
	
	/**
	 * 打开信息
	 */
	private void openQueryEndVisit() {
		// The current time string must start with the stored login date. Otherwise a warning is
		// shown and no confirm dialog opens.
		String curTime = GpsUtils.getDateTime();
		if(!curTime.startsWith(PrefsSys.getLoginDate())) {
			new ShowWarningDialog().openAlertWin(VisitShopStepActivity.this, "您的系统日期设置有误，请重新设置！", false);
			return;
		}
		String mMsgHint = "确定该门店已经拜访完毕了吗？";
		

		DialogView infoDialog = new DialogView(this, 
				new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				// After the first confirm sets isFinish, later confirms return here, so the end
				// data is not saved twice.
				if (isFinish) {
					return ;
				}
				
				isFinish = true;
				//保存工作日志
				WorklogManage.saveWorklog(4, shopId, "拜访完成" + Global.G.getVisitType(), 1);
				// End time, isJump value 2 and end position are set before setVisitData so that
				// call stores them.
				crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
				crmApplication.getVisitInfo().isJump = 2;
				crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
				BaseInfoReferUtil.setVisitData(mSQLiteDatabase, shopId, crmApplication.getVisitInfo());
				// Status 3 is stored when an order was taken during this visit, and 2 otherwise.
				BaseInfoReferUtil.storeVisitData(mSQLiteDatabase, (isShopHasOrder() ? 3 : 2));
				BaseInfoReferUtil.saveVisitRecord(mSQLiteDatabase, shortName, isTemp?0:2);
				// VisitService starts only for visit info with a positive newShopId while web
				// login is on.
				if (crmApplication.getVisitInfo().newShopId > 0 && Global.G.getIsWebLogin()) {
					Intent intent = new Intent();
					intent.putExtra("ShopID", crmApplication.getVisitInfo().shopId);
					intent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
					intent.setClass(VisitShopStepActivity.this, VisitService.class);
					startService(intent);
				}
				
				// Finds this shop's distinct photo rows except pictype 1. Their count is stored,
				// their status is set, and each photoid's bitmap is removed from the in-memory
				// map.
				Cursor cur = mSQLiteDatabase.query(true, "table_photo_msg", null,
						"eventflag=" + crmApplication.getVisitInfo().shopId + " and pictype<>1", null, null, null, null, null
				);
				if (cur != null && cur.getCount() > 0) {
					BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, cur.getCount());
					BaseInfoReferUtil.setPhotoStatus(mSQLiteDatabase, crmApplication.getVisitInfo().shopId, 1, 2);
					
					//从内存中释放图片
					int id = 0;
					cur.moveToFirst();
					do {
						id = cur.getInt(cur.getColumnIndex("photoid"));
						PhotoUtil.removeBitmaptoMap(id);
					} while (cur.moveToNext());
				}
				cur.close();
				// Runs after all the writes above, because each of them reads the visit info this
				// call resets.
				crmApplication.initVisitInfoData();
				
				finish();
			}
		}, mMsgHint
		);    

	
		infoDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the finish checks pass. Otherwise it returns false without
		// calling super.onKeyDown.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (Config.mIsSimulator || IsVisitStepFinish()) {
				openQueryEndVisit();
				result = true;
			}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * The table depends on the visit type: sales orders for JGBF/TX_FXBF, vendition records for
	 * WBCX, order plans otherwise. A row counts only if its shop id and visittime match this
	 * visit's start time.
	 */
	protected boolean isShopHasOrder() {
		
		
		Cursor cur;
		Config.VisitType visitType = Global.G.getVisitType();
		if (visitType == Config.VisitType.JGBF || visitType == Config.VisitType.TX_FXBF) {
			cur = mSQLiteDatabase.query(true, 
					"sales_order_msg", null, 
					"shopid=" + crmApplication.getVisitInfo().shopId + " and visittime=?", 
					new String[] {crmApplication.getVisitInfo().getStartTime()}, 
					null, null, null, null);
		} else if (visitType == Config.VisitType.WBCX) {
			cur = mSQLiteDatabase.query(true, 
					"add_vendition_msg", null, 
					"shopid=" + crmApplication.getVisitInfo().shopId + " and visittime=?", 
					new String[] {crmApplication.getVisitInfo().getStartTime()}, 
					null, null, null, null);
			
		} else {
			cur = mSQLiteDatabase.query(true, 
					"orderplan_msg", null, 
					"shopid=" + crmApplication.getVisitInfo().shopId + " and visittime=?", 
					new String[] {crmApplication.getVisitInfo().getStartTime()}, 
					null, null, null, null);
		}
		
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			cur.close();
			
			return true;
		}
		
		if (cur != null) {
			cur.close();
		}
		return false;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		isSayHello = savedInstanceState.getBoolean("isSayHello");
		isCheckStore = savedInstanceState.getBoolean("isCheckStore");
		isSales = savedInstanceState.getBoolean("isSales");
		isSayBye = savedInstanceState.getBoolean("isSayBye");
		photoSize = savedInstanceState.getInt("photoSize");
		isInstore = savedInstanceState.getBoolean("isInstore");
		photoTitle = savedInstanceState.getString("photoTitle");
		// The PicSumInfo built in onCreate is replaced by the saved copy.
		picSum = (PicSumInfo) savedInstanceState.getSerializable("picSum");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("isSayHello", isSayHello);
		outState.putBoolean("isCheckStore", isCheckStore);
		outState.putBoolean("isSales", isSales);
		outState.putBoolean("isSayBye", isSayBye);
		outState.putInt("photoSize", photoSize);
		outState.putBoolean("isInstore", isInstore);
		outState.putString("photoTitle", photoTitle);
		outState.putSerializable("picSum", picSum);
		
		// The visit info is persisted alongside the bundle, so the visit can be restored if the
		// process is recreated.
		crmApplication.saveVisitInfoData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mItems = null;	
		visitStr = null;
		picSum = null;
	}

	/**
	 * Set only by the first end-of-visit confirm and never cleared within this activity instance.
	 */
	private boolean isFinish = false;

}
