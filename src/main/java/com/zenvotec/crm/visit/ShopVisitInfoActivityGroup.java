/*
 * Hosts the shop-detail screen of a store visit as a tab group of child activities. Launch extras
 * decide which bottom buttons show: start visit or temporary order, cancel visit, view a recorded
 * visit, confirm the end of a visit, and two share buttons. onCreate reads the extras and the shop
 * row, loads last-visit data, builds the tabs and wires the buttons; last-visit results enter
 * through isLastVisitDataExist and refreshLastVisitData, which set the flags and fields that tab
 * labels and share checks read. Starting a visit runs a confirm dialog, checkShopCollectionInfo
 * and confirmVisit, which gate on GPS, location permission and face recognition before opening the
 * next activity. Ending a visit writes visit, order, photo and sales records through the shared
 * SQLite database and the application's visit info, then returns result 2.
 */
package com.zenvotec.crm.visit;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config.VisitType;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.face.activity.FaceRecognizeActivity;
import com.zenvotec.crm.face.activity.FaceRegisterActivity;
import com.zenvotec.crm.face.faceserver.FaceServer;
import com.zenvotec.crm.face.widget.FaceDownloadDialog;
import com.zenvotec.crm.orderquery.FormShare;
import com.zenvotec.crm.orderquery.GLJShareProtocol;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.SharePhotoActivity;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.CancelListener;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisittingShop.VisittingShopInfo;
import com.zenvotec.crm.visit.mdbf.GLJCancelVisitActivity;
import com.zenvotec.crm.visit.mdbf.GLJShopVisitDetailActivity;
import com.zenvotec.crm.visit.mdbf.MdbfStepActivity;
import com.zenvotec.crm.visit.mdbf.ShopInfoCollectionActivity;
import com.zenvotec.crm.visit.mdbf.VisitBDMapActivity;
import com.zenvotec.crm.visit.shopCollection.bean.ShopCollectionAck;
import com.zenvotec.crm.visit.shopCollection.bean.ShopCollectionBean;
import com.zenvotec.crm.visit.shopCollection.db.ShopCollectionInfoDateDb;
import com.zenvotec.crm.visit.shopCollection.protocol.ShopCollectInfoUploadProtocol;
import com.zenvotec.crm.visit.xlbf.GLJOrderManagerActivity;
import com.zenvotec.crm.visit.xlbf.ordermanage.GLJNewOrderManagerActivity;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The suppression covers the deprecated ActivityGroup and LocalActivityManager APIs, which this
 * class uses to run each tab as a whole child activity and to look those children up by tab tag.
 */
@SuppressWarnings("deprecation")
public class ShopVisitInfoActivityGroup extends ActivityGroup
{	
	// 是否有上次拜访記錄
	private boolean isLastVisitExist = false;
	// 是否有上次订单
	private boolean isLastOrder = false;
	// 是否有上次备忘事项
	private boolean isLastMemo = false;
	// 是否有上次拜访记录
	private boolean isLastVisited = false;
	// 是否已点结束拜访	
	private boolean isFinish = false;
	// 底部按钮 
	private View btnLayout;
	// 取消拜访
	private Button cancelBtn;
	// 开始拜访/临时订单
	private Button startBtn;
	// 查看已拜访情况
	private Button lookVisitBtn;
	// 确认结束拜访
	private Button endVisitBtn;
	// 跳点
	private boolean isJump;
	// 临时订单
	private boolean isTemp;
	// 跳点Index
	private int jumpIndex;
	// 类型: 1为下临时单类型 
	private int type;
	// 标题 
	private String titleText = "";
	// 门店名称
	private String shopName = "";
	// 门店等级
	private String shopGrade = "";
	// 当前拜访门店id
	private int shopId;
	// 销售品主销产品
	private String mLastNecessarySell = "";
	// tabHost
	private TabHost tabHost;
	// 上次订单
	private String mLastOrder = "";
	// 上次拜访时间
	private String visitTime;
	// 上次拜访id
	private int visitId = 0;
	// 启动拜访前是否需要弹出门店信息上报页面
	private int mIsNeedCollectShopInfo;
	// 采集门店信息对话框
	private CommonDialog mShopCollectionDialog;
	/**
	 * Views of the shop-information collection dialog; they stay null until
	 * showShopCollectionInfoDialog inflates its layout, and getCurPosInfo writes to
	 * mTv_position_des, so it may only run after that.
	 */
	TextView mTv_dialog_customer;
	TextView mTv_dialog_server;
	EditText mEt_dialog_nums;
	Button mBtn_get_position;
	Button mBtn_shop_position;
	TextView mTv_get_GPS;
	TextView mTv_position_des;
	
	/**
	 * Labels for the customer-type picker; the chosen index, not the text, is kept in
	 * mCustomerType and sent on upload, where -1 means nothing picked and blocks the upload.
	 */
	private final String[] SHOP_UPDATE_CUSTOMER_TYPE = {"零售客户", "二分商", "批发客户"};
	private int mCustomerType = -1;
	/**
	 * Same scheme for service mode: mServerMode holds the index into this array and stays -1 until
	 * the user picks one.
	 */
	private final String[] SHOP_UPDATE_SERVER_MODE = {"直供", "经销商直接服务", "二分商服务"};
	private int mServerMode = -1;
	/**
	 * mShopGPS2 holds the latest position fetched by getCurPosInfo; it is copied into mShopGPS
	 * only when the user confirms the shop position, and uploadShopUpdateInfo requires mShopGPS.
	 */
	private JSONObject mShopGPS = null;
	private JSONObject mShopGPS2 = null;
	/**
	 * Filled by the cashier-count text watcher; it is -1 until something is typed and 0 for an
	 * emptied field, and uploadShopUpdateInfo rejects both because it needs a value above zero.
	 */
	private int mCashierNums = -1;
	/**
	 * Code read from the shop row in initData; when it is empty, startVisit appends a warning to
	 * its confirmation text.
	 */
	private String mCpCode = "";
	

	/**
	 * Application-wide visit info and database shared with the other visit screens; most reads and
	 * writes below go through these two.
	 */
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	// tabhost类型
	private TextView shopinfoView, memoinfoView, orderinfoView, lastVisitedView;
	/**
	 * Child activities of the tabs, looked up by tab tag in initTabActivityInstance; each may be
	 * null if its tab activity does not exist at lookup time, so every use checks for null first.
	 */
	private LastVisitTimeActivity lastVisitTimeActivity;
	private LastVisitMemoActivity lastVisitMemoActivity;
	private LastVisitOrderActivity lastVisitOrderActivity;
	private GLJShopVisitDetailActivity gljShopVisitDetailActivity;
	// 设置日期格式
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	// 订单内容串
	private String orderStr = "";
	
	/**
	 * Manager of the tab child activities; createTab hands this same manager to the TabHost.
	 */
	private LocalActivityManager localActivityManager;
	
	/**
	 * The GLJ query runs from lastVisitDataExist and the other from queryLastVisitData; only the
	 * second is cancelled in onDestroy.
	 */
	private GLJQueryLastVisitData mGLJQueryLastVisitData;
	private QueryLastVisitData mQueryLastVisitDara;
	
	/**
	 * Shown while a share request is pending; cancelling it stops GLJShareProtocol, and
	 * GLJShareInformer closes it when a reply arrives.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * 2 for a visit share, 3 for an order share; GLJShareInformer reads it to title the shared
	 * page, so it must be set before the request starts.
	 */
	private int shareId;
	private FaceDownloadDialog mFaceDialog;

	

	/**
	 * The call order matters: initData must run first because the queries and tabs use shopId,
	 * initTitleBar uses titleText, createTab must add the tabs before initTabActivityInstance
	 * looks up the child activities, and findViews must bind the buttons before setListeners
	 * attaches handlers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_tabhost_view1);
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		localActivityManager = getLocalActivityManager();		
		initData();
		lastVisitDataExist();
		initTitleBar();
		createTab();
		initTabActivityInstance();
		findViews();
		setListeners();
		// Screens opened only to look at a visit or to confirm its end skip the second last-visit
		// query and the GPS refresh; a normal visit screen runs both.
		if (!mIsDisplayLookBtn && !mIsConfirmFinishVisit) {
			queryLastVisitData();
			// 获取GPS
			GpsBaidu.getInstance().requestLocation();
			// GPS时间与当前时间相差超过90分钟，重启GPS
			long gpsDiffer = GpsUtils.getDateTimeDiffer(GpsWork.getInstance().getGpsTime(), GpsUtils.getDateTime());
			// 90*60 is 5400, so a gap of 5401 or more in the same unit as the differ value stops
			// and restarts the GPS work, while a smaller gap leaves it running.
			if (gpsDiffer > 90*60) {
				Context context = CrmApplication.getApp().getApplicationContext();
				// The restart needs the application context; without one the stale GPS is left as
				// it is.
				if (context != null) {
					GpsWork.getInstance().stopGps(context);
					GpsWork.getInstance().startGps(context);
				}
			}
		
		}
	}
	
	/**
	 * Set from the IsConfirmFinishVisit extra; it suppresses the extra query and GPS refresh in
	 * onCreate and is forwarded to the GLJ shop-detail tab.
	 */
	private boolean mIsConfirmFinishVisit;
	//初始化参数
	private void initData()
	{
		// Missing boolean extras default to false and missing ints to 0, so a shopId of 0 makes
		// queryLastVisitData skip its query; calendarID keeps its field default of 0 when absent,
		// and Title, shopName and date come back null when absent.
		isJump = getIntent().getBooleanExtra("IsJump", false);
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		mIsDisplayCancelBtn = getIntent().getBooleanExtra("DisplayCancelBtn", false);
		mIsDisplayEndBtn = getIntent().getBooleanExtra("DisplayEndBtn", false);
		mIsDisplayLookBtn = getIntent().getBooleanExtra("DisplayLookBtn", false);
		mIsDisplayVisitBtn = getIntent().getBooleanExtra("DisplayVisitBtn", false);
		mIsConfirmFinishVisit = getIntent().getBooleanExtra("IsConfirmFinishVisit", false);
		shopId = getIntent().getIntExtra("ShopId", 0);
		jumpIndex = getIntent().getIntExtra("JumpIndex", 0);
		type = getIntent().getIntExtra("Type", 0);
		calendarID = getIntent().getIntExtra("CalendarID", calendarID);
		titleText = getIntent().getStringExtra("Title");
		shopName = getIntent().getStringExtra("shopName");
		date = getIntent().getStringExtra("date");
		// When no shop row is found, mIsNeedCollectShopInfo and mS keep 0 and mCpCode keeps its
		// empty default, so checkShopCollectionInfo goes straight to confirmVisit(false), which
		// routes to the map screen, and startVisit adds the missing-code warning.
		FormShopItem shopItem = BaseInfoReferUtil.getShopDetailInfo(sqLiteDatabase, shopId);
		if (shopItem != null)
		{
			WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup shopItem != null shopId=" + shopId, 1);
			mIsNeedCollectShopInfo = shopItem.getIsNeedCollectShopInfo();
			mS = shopItem.getS();
			mCpCode = shopItem.getCPCode();
		}
		else
		{
			WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup shopItem == null shopId=" + shopId, 1);
		}
	}
	
	/**
	 * getActivity returns a child only for a tab whose activity has already been started under
	 * that tag, otherwise null; these tags must match the ones given to newTabSpec in the tab
	 * helpers.
	 */
	private void initTabActivityInstance()
	{
		if (localActivityManager != null)
		{		
			lastVisitTimeActivity = (LastVisitTimeActivity)localActivityManager.getActivity("lastVisited");
			lastVisitMemoActivity = (LastVisitMemoActivity)localActivityManager.getActivity("memo");
			lastVisitOrderActivity = (LastVisitOrderActivity)localActivityManager.getActivity("order");
			// Only the four GLJ visit types use the GLJ detail activity under the detail tag, so
			// only they get a reference here; for other types the field stays null and refresh
			// calls on it are skipped.
			if(Global.G.getVisitType() == VisitType.GLJ_XLBF||Global.G.getVisitType() == VisitType.GLJ_LSDD
					||Global.G.getVisitType() == VisitType.GLJ_CXZGBF||Global.G.getVisitType() == VisitType.GLJ_NBFWYBF)
			{
				gljShopVisitDetailActivity = (GLJShopVisitDetailActivity)localActivityManager.getActivity("detail");
			}
		}		
	}

	//查询上次拜访数据
	private void lastVisitDataExist(){
		// Hands this activity, the database and shopId to a GLJQueryLastVisitData; results
		// arriving through isLastVisitDataExist set the flags that setTabView reads when createTab
		// runs later in onCreate.
		mGLJQueryLastVisitData = new GLJQueryLastVisitData();
		mGLJQueryLastVisitData.startQueryLastVisitData(this, sqLiteDatabase, shopId);		
	}
	/**
	 * A null form clears all four flags; otherwise isLastVisitExist is set and each other flag is
	 * true only for a non-null, non-empty value, e.g. an empty last-order string gives isLastOrder
	 * false and later makes the order share refuse with its no-order warning. Tab labels are not
	 * changed here.
	 */
	public void isLastVisitDataExist(LastVisitForm lastVisitData){
		if(lastVisitData == null){
			isLastVisited = false;
			isLastOrder = false;
			isLastMemo = false; 
			isLastVisitExist = false;
		}else{
			isLastVisitExist = true;
			//主销产品
			mLastNecessarySell = lastVisitData.getLastNecessarySell();
			
			// visitId stays 0 until a form arrives, and both share buttons treat 0 as still
			// loading.
			visitId = lastVisitData.getVisitID();
			//上次订单
			mLastOrder = lastVisitData.getLastOrder();
			// Also keys the photo query in isUpload and names the shared image in
			// GLJShareInformer.
			visitTime = lastVisitData.getLastVisitTime();
			//上次拜访
			if ((null != lastVisitData.getLastVisitTime()) && (lastVisitData.getLastVisitTime().length() > 0)){
				isLastVisited = true;	
			}else
				isLastVisited = false;		
			//上次订单
			if ((null != lastVisitData.getLastOrder()) && (lastVisitData.getLastOrder()).length() > 0)
				isLastOrder = true;
			else 
				isLastOrder = false;
			//备忘录
			if ((null != lastVisitData.getLastMemo()) && (lastVisitData.getLastMemo()).length() > 0)
				isLastMemo = true;
			else
				isLastMemo = false;
			// The detail tab is refreshed only after createTab has bound shopinfoView and only for
			// GLJ visit types, the only ones where the detail activity reference is set.
			if (null != shopinfoView && gljShopVisitDetailActivity != null)
				gljShopVisitDetailActivity.refreshView(lastVisitData);
		}
	}
	
	/**
	 * Skips the query for shopId 0 or when the GLJ query already produced data; in those cases no
	 * query object exists for onDestroy to cancel.
	 */
	private void queryLastVisitData()
	{
		if ((shopId > 0) && (!isLastVisitExist))
		{
			mQueryLastVisitDara = new QueryLastVisitData();
			mQueryLastVisitDara.startQueryLastVisitData(this, sqLiteDatabase, shopId);
		}
	}
	
	private void createTab()
	{
		// Indicator text views come from their own layout so setTabView can label and size them
		// before any tab exists.
		LinearLayout l = (LinearLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_tabwidget_view1, null);
		shopinfoView = (TextView)l.findViewById(R.id.tab1);
		memoinfoView = (TextView)l.findViewById(R.id.tab2);
		orderinfoView = (TextView)l.findViewById(R.id.tab3);
		lastVisitedView = (TextView)l.findViewById(R.id.tab4);		
		setTabView();		
		// Tabs whose content is an Intent need the TabHost set up with a LocalActivityManager;
		// without it addTab would reject them.
		tabHost = (TabHost)findViewById(R.id.tabhost_top);
		// 获得本tabActivity的tabHost
		tabHost.setup(this.getLocalActivityManager());
		// Detaches the indicators from the temporary layout, because a view that already has a
		// parent cannot be attached to a tab; this must precede the addTab calls below.
		l.removeAllViews();
		
		// Tabs are added in this order, so the shop detail tab comes first and is the one shown
		// when the screen opens.
		setShopInfoChildTab();
		setMemoInfoChildTab();
		setOrderInfoChildTab();
		setLastVisitChildTab();
	}
	
	// 上次拜访界面
	private void setLastVisitChildTab()
	{
	}

	// 订单信息界面
	private void setOrderInfoChildTab()
	{
		// Tagged order to match the lookup in initTabActivityInstance; the shop id travels under
		// the key ShopID, not the ShopId key this class itself reads.
		Intent orderIntent = new Intent();
		orderIntent.putExtra("ShopID", shopId);
		orderIntent.setClass(this, LastVisitOrderActivity.class);
		tabHost.addTab(tabHost.newTabSpec("order").setIndicator(orderinfoView).setContent(orderIntent));
	}

	// 备忘信息界面
	private void setMemoInfoChildTab()
	{
		// Tagged memo to match the lookup; the child also receives the shop id under ShopID.
		Intent memoIntent = new Intent();
		memoIntent.putExtra("ShopID", shopId);
		memoIntent.setClass(this, LastVisitMemoActivity.class);
		tabHost.addTab(tabHost.newTabSpec("memo").setIndicator(memoinfoView).setContent(memoIntent));
	}

	// 门店详情界面
	private void setShopInfoChildTab()
	{
		// Despite its variable name this intent opens a shop detail activity under the detail tag:
		// the GLJ detail activity carrying the confirm-finish flag for the four GLJ visit types,
		// and the shop-management detail activity for all other types.
		Intent lastVisitTimeIntent = new Intent();
		lastVisitTimeIntent.putExtra("ShopID", shopId);
		if(Global.G.getVisitType() == VisitType.GLJ_XLBF||Global.G.getVisitType() == VisitType.GLJ_LSDD
				||Global.G.getVisitType() == VisitType.GLJ_CXZGBF||Global.G.getVisitType() == VisitType.GLJ_NBFWYBF)
		{
			lastVisitTimeIntent.putExtra("IsConfirmFinishVisit", mIsConfirmFinishVisit);
			lastVisitTimeIntent.setClass(this, GLJShopVisitDetailActivity.class);
		}else
			lastVisitTimeIntent.setClass(this, com.zenvotec.crm.shopmanage.ShopDetailActivity.class);
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator(shopinfoView).setContent(lastVisitTimeIntent));
	}

	/**
	 * Suffixes (有) or (无) appear only once last-visit data exists, with no suffix before, e.g.
	 * data with an empty memo gives 备忘事项(无). The last-visit tab is hidden and the other three take
	 * a third of the window width each, 360 pixels on a 1080-wide window; the GLJ types also hide
	 * memo and order, leaving the detail tab alone.
	 */
	private void setTabView(){
		shopinfoView.setText("门店详情" );
		if (isLastVisitExist){
			if (isLastMemo)
				memoinfoView.setText("备忘事项(有)");
			else
				memoinfoView.setText("备忘事项(无)");
		}else
			memoinfoView.setText("备忘事项");
		if (isLastVisitExist){
			if (isLastOrder)
				orderinfoView.setText("上次订单(有)");
			else
				orderinfoView.setText("上次订单(无)");
		}else
			orderinfoView.setText("上次订单");
		if (isLastVisitExist){
			if (isLastVisited)
				lastVisitedView.setText("上次拜访(有)");
			else
				lastVisitedView.setText("上次拜访(无)");
		}else
			lastVisitedView.setText("上次拜访");	
		lastVisitedView.setVisibility(View.GONE);		
		shopinfoView.setWidth(Global.G.getWinWidth() / 3);
		memoinfoView.setWidth(Global.G.getWinWidth() / 3);
		orderinfoView.setWidth(Global.G.getWinWidth() / 3);
		if (Global.G.getVisitType() == VisitType.GLJ_XLBF||Global.G.getVisitType() == VisitType.GLJ_LSDD||Global.G.getVisitType() == VisitType.GLJ_CXZGBF||Global.G.getVisitType() == VisitType.GLJ_NBFWYBF)
		{
			orderinfoView.setVisibility(View.GONE);
			memoinfoView.setVisibility(View.GONE);
		}
	}

	// title bar
	private void initTitleBar() {
		// The right title button is hidden and the left one closes this screen; an empty or
		// missing Title extra falls back to the shop-detail title.
		Button btnSearch;
		btnSearch = (Button) findViewById(R.id.common_btn_right);
		btnSearch.setVisibility(View.INVISIBLE);
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		if (null != titleText && titleText.length() > 0){
			textViewTitle.setText(titleText);
		}
		else{
			textViewTitle.setText("门店详情");
		}
		btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {	
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	//底部按钮显示标志
	private boolean mIsDisplayCancelBtn;
	/**
	 * These flags and the cancel flag above are read by findViews in priority order end, look,
	 * visit; onCreate also skips its query and GPS refresh when the look flag is set.
	 */
	private boolean mIsDisplayEndBtn;
	private boolean mIsDisplayLookBtn;
	private boolean mIsDisplayVisitBtn;
	
	/**
	 * Visit day passed in by the caller; lookVisitListener builds the records folder path from it,
	 * while the end-visit flow uses its own local date.
	 */
	private String date = "";
	/**
	 * Read from the CalendarID extra in initData and left at 0 when that extra is absent.
	 */
	private int calendarID=0;
	/**
	 * Only one branch applies, in priority end, look, visit with cancel, visit alone; e.g. end and
	 * look both true shows only the end button at single-button width. A launch with only the
	 * cancel flag matches no branch, so the whole bar stays hidden. The share buttons are made
	 * visible only in the look branch.
	 */
	private void findViews()
	{
		btnLayout = findViewById(R.id.bottom_btn);
		cancelBtn = (Button) findViewById(R.id.bottom_btn1);
		endVisitBtn = (Button) findViewById(R.id.bottom_btn2);
		lookVisitBtn = (Button) findViewById(R.id.bottom_btn3); 
		startBtn = (Button) findViewById(R.id.bottom_btn4);
		shareBfBtn = (Button) findViewById(R.id.bottom_share_bf);
		shareOrderBtn = (Button) findViewById(R.id.bottom_share_order);
		cancelBtn.setText("取消拜访");
		lookVisitBtn.setText("查看拜访情况");
		endVisitBtn.setText("确认结束拜访");
		// The same type 1 check in startListener sends this button down the temporary-order path
		// instead of the visit start.
		if (type == 1){
			startBtn.setText("临时订单");
		}else{
			startBtn.setText("开始拜访");
		}
		shareBfBtn.setText("分享拜访");
		shareOrderBtn.setText("分享订单");
		btnLayout.setVisibility(View.GONE);
		if(mIsDisplayEndBtn || mIsDisplayLookBtn || mIsDisplayVisitBtn || mIsDisplayCancelBtn)
		{
			if(mIsDisplayEndBtn)
			{
				btnLayout.setVisibility(View.VISIBLE);
				endVisitBtn.setVisibility(View.VISIBLE);
				endVisitBtn.setWidth(Global.G.getOneBtnWidth());
				cancelBtn.setVisibility(View.GONE);
				lookVisitBtn.setVisibility(View.GONE);
				startBtn.setVisibility(View.GONE);
			}else if(mIsDisplayLookBtn)
			{
				btnLayout.setVisibility(View.VISIBLE);
				lookVisitBtn.setVisibility(View.VISIBLE);
				cancelBtn.setVisibility(View.GONE);
				startBtn.setVisibility(View.GONE);
				endVisitBtn.setVisibility(View.GONE);
				shareBfBtn.setVisibility(View.VISIBLE);
				shareOrderBtn.setVisibility(View.VISIBLE);
			}else if(mIsDisplayVisitBtn && mIsDisplayCancelBtn)
			{
				btnLayout.setVisibility(View.VISIBLE);
				cancelBtn.setVisibility(View.VISIBLE);	
				startBtn.setVisibility(View.VISIBLE);
				lookVisitBtn.setVisibility(View.GONE);
				endVisitBtn.setVisibility(View.GONE);
			}else if(mIsDisplayVisitBtn && !mIsDisplayCancelBtn)
			{
				btnLayout.setVisibility(View.VISIBLE);
				startBtn.setVisibility(View.VISIBLE);
				cancelBtn.setVisibility(View.GONE);
				lookVisitBtn.setVisibility(View.GONE);
				endVisitBtn.setVisibility(View.GONE);
				startBtn.setWidth(Global.G.getOneBtnWidth());
			}
		}	
	}

	/**
	 * The listeners are instance fields, created with the object before onCreate runs, so they
	 * already exist here.
	 */
	private void setListeners()
	{		
		cancelBtn.setOnClickListener(cancelListener);
		startBtn.setOnClickListener(startListener);
		lookVisitBtn.setOnClickListener(lookVisitListener);
		endVisitBtn.setOnClickListener(endVisitListener);
		shareBfBtn.setOnClickListener(shareBfListener);
		shareOrderBtn.setOnClickListener(shareOrderListener);
	}
	
	/**
	 * Visit share checks in order: visitId 0 means the last-visit form has not arrived yet, then
	 * isUpload must find every photo of that visit uploaded; only then does it show a cancellable
	 * wait dialog and send the request with shareId 2.
	 */
	private OnClickListener shareBfListener = new ZenvotecOnClickListener()
	{		
		@Override
		public void onNewClick(View v)
		{
			if (visitId == 0)
			{
				new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "正在获取拜访数据中,请稍后再试", false);
			}
			else
			{	
				if (!isUpload())
				{
					new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "拜访数据上传中，请稍后再分享", false);
					return;
				}
				
				mProgressDialog = ProgressDialog.show(ShopVisitInfoActivityGroup.this, "请等待", "正在查询数据信息...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnCancelListener(new OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						GLJShareProtocol.getInstance().stop();
					}
				});
				// Set before start because GLJShareInformer reads it to title the result.
				shareId = 2;
				
				GLJShareProtocol.getInstance().start(shareId, String.valueOf(visitId), new GLJShareInformer());
			}			
		}
	};
	
	/**
	 * Order share checks upload state first, then visitId, then requires the non-empty last order
	 * string stored by isLastVisitDataExist before sending with shareId 3.
	 */
	private OnClickListener shareOrderListener = new ZenvotecOnClickListener()
	{		
		@Override
		public void onNewClick(View v)
		{
			if (!isUpload())
			{
				new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "拜访数据上传中，请稍后再分享", false);
				return;
			}
			
			if (visitId == 0)
			{
				new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "正在获取拜访数据中,请稍后再试", false);
			}
			else
			{	
				if (TextUtils.isEmpty(mLastOrder))
				{
					new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "此拜访无订单！", false);
				}
				else
				{
					mProgressDialog = ProgressDialog.show(ShopVisitInfoActivityGroup.this, "请等待", "正在查询数据信息...");
					mProgressDialog.setCancelable(true);
					mProgressDialog.setOnCancelListener(new OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							GLJShareProtocol.getInstance().stop();
						}
					});
					shareId = 3;
					GLJShareProtocol.getInstance().start(shareId, String.valueOf(visitId), new GLJShareInformer());
				}
			}			
		}
	};
	
	private OnClickListener endVisitListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			openQueryEndVisit();
		}
	};
	/**
	 * For type 1 the screen finishes first yet the rest of this handler still runs, since finish
	 * only schedules the close; it then prepares a temporary order and opens the new order
	 * manager. If the app holds no visit info, the screen closes with nothing opened. Other types
	 * go through openQueryStartVisit.
	 */
	private OnClickListener startListener = new ZenvotecOnClickListener() {
		@Override
				public void onNewClick(View v) {
					if (type == 1){
						finish();
						
						//产生临时的updatetime
						if (crmApplication.getVisitInfo() != null)
						{
							// The visit info is reset field by field for the temporary order:
							// start time, both shop ids, a fresh order number and the
							// temporary-order visit type, before dealer and deliverer ids are
							// filled from it.
							crmApplication.getVisitInfo().setStartTime(GpsUtils.getDateTime());
							/*每次生成临时订单的时候, 都判断删除上一次临时的订单号*/
							crmApplication.getVisitInfo().shopId = shopId;
							crmApplication.getVisitInfo().newShopId = shopId;
							crmApplication.getVisitInfo().orderNo = crmApplication.getOrderNum();
							BaseInfoReferUtil.clearUnusefullOrderNo(sqLiteDatabase, crmApplication.getVisitInfo().orderNo);
							crmApplication.getVisitInfo().visitType = VisitType.GLJ_LSDD.ordinal();
							//设置经销商id 和 配送商id
							BaseInfoReferUtil.setFransierIdAndDeliverId(sqLiteDatabase, crmApplication.getVisitInfo());
							GLJOrderManagerActivity.defaultFirstTempOrder();  //临时订单默认初始化
							GLJNewOrderManagerActivity.defaultFirstTempOrder();  //临时订单默认初始化
						  //转到临时订单界面
							Intent intent = new Intent();
							intent.putExtra("ShopId", shopId);
							// Order type 2 with isVisit false opens the order manager outside a
							// visit.
							intent.putExtra("OrderType", 2);
							intent.putExtra("isVisit", false);
							intent.setClass(ShopVisitInfoActivityGroup.this,  GLJNewOrderManagerActivity.class);
							startActivity(intent);
						}
						
					}else {
						openQueryStartVisit();				
					}
				}
	};
	/**
	 * Looks in the visited-records folder for the given day and keeps entries named exactly 已完成 or
	 * 已取消 followed by the shop id, so shop 15 matches 已完成15 but not 已完成150. A jump visit then
	 * needs a cancelled entry and opens the cancel-visit screen; any other visit needs a completed
	 * entry and opens the step screen.
	 */
	private OnClickListener lookVisitListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {					
			List<String> filelist = new ArrayList<String>();
			List<String> currentfilelist = new ArrayList<String>();
			File file = new File(Constant.FILE_VISITED_DIR + date+"/");//文件日期目錄  
			File[] files = file.listFiles();    
			int i;
			// listFiles returns null when the folder is missing or is not a directory, which leads
			// to the same no-data toast as finding no matching entry.
			if (files != null)
			{
				for(i=files.length-1;i>=0;i--)
				{
					if(files[i].getName().equals("已完成"+shopId) || files[i].getName().equals("已取消"+shopId))
					{
						filelist.add(files[i].getName());
					}
				}
				if (isJump)
				{
					for(i=0;i<filelist.size();i++)
					{
						if(filelist.get(i).startsWith("已取消"))
						{
							currentfilelist.add(filelist.get(i));				
						}
					}
				}
				else
				{
					for(i=0;i<filelist.size();i++)
					{
						if(filelist.get(i).startsWith("已完成"))
						{
							currentfilelist.add(filelist.get(i));				
						}
					}
				}			
				if (currentfilelist.size() == 0)
				{
					Toast.makeText(ShopVisitInfoActivityGroup.this, "无本地拜访数据！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				// noEdit true opens the target screen without editing; the empty bundle adds no
				// extras.
				intent.putExtra("noEdit", true);
				intent.putExtra("ShopId", shopId);
				intent.putExtra("Title", titleText);
				intent.putExtra("date", date);
				intent.putExtra("shopName", shopName);
				Bundle b = new Bundle();
				intent.putExtras(b);
				if (isJump)
					intent.setClass(ShopVisitInfoActivityGroup.this, GLJCancelVisitActivity.class);
				else 
					intent.setClass(ShopVisitInfoActivityGroup.this, MdbfStepActivity.class);
				startActivity(intent);
			}
			else
			{
				Toast.makeText(ShopVisitInfoActivityGroup.this, "无本地拜访数据！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	};
	/**
	 * Cancelling is refused while any shop, this one included, is in visiting state; otherwise a
	 * confirmation opens the cancel-visit screen with the temporary flag and closes this screen.
	 */
	private OnClickListener cancelListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			String mMsgHint = "确定要取消拜访吗？";
			VisittingShopInfo visittingInfo = VisittingShop.getVisittingShopInfo(sqLiteDatabase);
			if(visittingInfo.isVisiting())
			{
				Toast.makeText(ShopVisitInfoActivityGroup.this, "\n当前有拜访中的门店，不能再进行取消拜访\n",  Toast.LENGTH_SHORT).show();
			}else
			{				
				new DialogView(ShopVisitInfoActivityGroup.this, new ConfirmListener()
				{
					@Override
					public void onClick() { 
						Intent intent = new Intent();
		                intent.putExtra("ShopId", shopId);
		                intent.putExtra("shopName", shopName);
		                intent.putExtra("IsTemp", isTemp);
						intent.setClass(ShopVisitInfoActivityGroup.this, GLJCancelVisitActivity.class);
						startActivity(intent);
						finish();
					}
				}, mMsgHint).show();
			}	
		}
	};
	
	/**
	 * The value is only stored here, returned by getShopGrade and kept across state saves.
	 */
	public void setShopGrade(String grade)
	{
		shopGrade = grade;
	}
	
	public String getShopGrade()
	{
		return shopGrade;
	}
	
	/**
	 * Clears the three content flags first, so any ack other than type 1 with a form leaves all
	 * labels at (无). Unlike isLastVisitDataExist it leaves isLastVisitExist, visitId, mLastOrder
	 * and visitTime unchanged, and it refreshes a child activity only when that tab's flag is
	 * true.
	 */
	public void refreshLastVisitData(QueryLastVisitInfoAck form)
	{
		isLastVisited = false;
		isLastOrder = false;
		isLastMemo = false;
		LastVisitForm lastVisitData = null;
		if (null != form && form.getAckType() == 1)
		{
			lastVisitData = form.getForm();
			if (null != lastVisitData)
			{
				mLastNecessarySell = form.getForm().getLastNecessarySell();
				// 上次拜访
				String lastVisiteTime = lastVisitData.getLastVisitTime();
				if (null != lastVisiteTime && lastVisiteTime.length() > 0){
					isLastVisited = true;	
				}
				// 备忘录
				String lastMemo = lastVisitData.getLastMemo();
				if (null != lastMemo && lastMemo.length() > 0)
					isLastMemo = true;
				// 上次订单
				String lastOrder = lastVisitData.getLastOrder();
				if (null != lastOrder && lastOrder.length() > 0)
					isLastOrder = true;
			}
		}
		// The memo label is left alone for the LF_MDJH and MDJH visit types.
		if (Global.G.getVisitType() != VisitType.LF_MDJH && Global.G.getVisitType() != VisitType.MDJH)
		{
			if (memoinfoView != null)
			{
				if (isLastMemo){
					memoinfoView.setText("备忘事项(有)");
					if (null != lastVisitMemoActivity)
					{
						lastVisitMemoActivity.refreshView(lastVisitData);
					}
				}else{
					memoinfoView.setText("备忘事项(无)");
				}
			}
		}
		
		
		if (orderinfoView != null)
		{		
			if (isLastOrder){
				orderinfoView.setText("上次订单(有)");	
				if (null != lastVisitOrderActivity)
				{
					lastVisitOrderActivity.refreshView(lastVisitData);
				}
			}else{
				orderinfoView.setText("上次订单(无)");
			}
		}
		if (lastVisitedView != null)
		{		
			if (isLastVisited){
				lastVisitedView.setText("上次拜访(有)");	
				if (null != lastVisitTimeActivity)
				{
					lastVisitTimeActivity.refreshView(lastVisitData);
				}
			}else{
				lastVisitedView.setText("上次拜访(无)");
			}
		}
		
		// The GLJ detail tab is refreshed in every case, with null when no form arrived.
		if (null != shopinfoView && gljShopVisitDetailActivity != null)
			gljShopVisitDetailActivity.refreshView(lastVisitData);
	}
	
	/**
	 * Refuses to end when the current date-time string does not begin with the stored login date,
	 * that is when the device day differs from the login day. For GLJ_XLBF the hint then follows
	 * the issure value of the first order row for the current order number: 0 warns that the
	 * unconfirmed order will be dropped, 1 says it will be uploaded, and no row or any other value
	 * keeps the plain question.
	 */
	private void openQueryEndVisit() {
		if (!GpsUtils.getDateTime().startsWith(PrefsSys.getLoginDate())) {
			new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "您的系统日期设置有误，请重新设置！", false);
			return;
		}
		
		String mMsgHint = "确定该门店已经拜访完毕了吗？";
		//判断订单是否确认
		if (Global.G.getVisitType() == VisitType.GLJ_XLBF) 
		{					
			Cursor cur = null;
			try{
				cur = sqLiteDatabase.query(true, "order_manager_msg", null, 
						"orderno = ?", new String[]{crmApplication.getVisitInfo().orderNo}, null, null, null, null);
			}catch (Exception e){
				if(cur!=null){
					cur.close();
				}
			}
			// If the query threw, cur is still null, so this check is skipped and the plain hint
			// is used.
			if (cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				int isSure =  cur.getInt(cur.getColumnIndex("issure")); 
				if (isSure == 0){
					mMsgHint = "存在未确认订单，确定放弃订单结束拜访吗？";
				}else if (isSure == 1)
					mMsgHint = "确定结束拜访并上传订单吗？";
			}		
			if(cur != null)
				cur.close();
		}
		
		// isFinish is set on the first confirmation and not cleared, so a second tap on the dialog
		// does nothing.
		new DialogView(ShopVisitInfoActivityGroup.this, new ConfirmListener() {
			@Override
			public void onClick() {
				if (!isFinish){
					isFinish = true;						
					WorklogManage.saveWorklog(4, shopId,  "拜访完成"+Global.G.getVisitType(), 1);
					// 拜访结束之后设置拜访参数为初始值
					VisittingShop.resetVisitingShopPara(sqLiteDatabase);
					//查询当前拜访的订单，如果有未确认订单则删除
					if(Global.G.getVisitType() == VisitType.GLJ_XLBF)
					{
						// Only the first row's issure decides; when it is 0, every row of this
						// order number with isvisit 1 is deleted by _id, e.g. rows with issure 0
						// and 1 are both removed.
						Cursor cur = sqLiteDatabase.query(true, "order_manager_msg", null, "isvisit=1"+" and orderno = ?", new String[]{crmApplication.getVisitInfo().orderNo}, null, null, null, null);
						if (cur != null && cur.getCount() > 0){
							cur.moveToFirst();
							int isSure =  cur.getInt(cur.getColumnIndex("issure")); 
							if (isSure == 0){
								do
								{
									int index = cur.getInt(cur.getColumnIndex("_id"));
									Database db = new Database();
									db.DeleteData(sqLiteDatabase, "order_manager_msg", index);
								}while (cur.moveToNext());
							}
						}		
						if(cur != null)
							cur.close();
					}
					// Photo ids collected during the visit are saved for these three GLJ visit
					// types: one pass per configured execution id, then displays, then promoter
					// management.
					if(Global.G.getVisitType() == VisitType.GLJ_XLBF
							||Global.G.getVisitType() == VisitType.GLJ_CXZGBF
							||Global.G.getVisitType() == VisitType.GLJ_NBFWYBF)
					{
						ArrayList<Integer> executionIdArray = getExecutionIdArray();
						if(executionIdArray != null && executionIdArray.size()>0)
						{
							int size = executionIdArray.size();
							for(int i=0;i<size;i++)
							{
								saveGoodsShelfExecutePhotoIds(executionIdArray.get(i));
							}
						}
						saveDisplayExecutePhotoIds();
						savePromotionerManagmentPhotoIds();
					}		
					// End time, jump state 2 and end position must be set before saveVisitRecord
					// and setVisitData read the visit info.
					crmApplication.getVisitInfo().endTime = GpsUtils.getDateTime();
					crmApplication.getVisitInfo().isJump = 2;
					crmApplication.getVisitInfo().endpos = Position.getPosJSONObject(crmApplication.getVisitInfo().newShopId);
					// Temporary visits are recorded with 0, other visits with 2.
					BaseInfoReferUtil.saveVisitRecord(sqLiteDatabase, titleText, (isTemp ? 0 : 2));
					// For GLJ_XLBF this call also marks pending orders as uploaded, so it runs
					// once and before storeVisitData, which receives 3 for a visit with an order
					// and 2 without.
					int hasOrder = isShopHasOrder(Global.G.getVisitType());
					// 拜访数据记录
					BaseInfoReferUtil.setVisitData(sqLiteDatabase, shopId, crmApplication.getVisitInfo());
					BaseInfoReferUtil.storeVisitData(sqLiteDatabase, hasOrder);
					// The order file is written only when the visit has an order number.
					if (crmApplication.getVisitInfo().orderNo != null && crmApplication.getVisitInfo().orderNo.length() != 0)
					{
						 write(crmApplication.getVisitInfo());	
					}
					GLJOrderManagerActivity.defaultFirstVisitOrder();
					GLJNewOrderManagerActivity.defaultFirstTempOrder();
					
					// VisitService is started and the visiting preference cleared only for a visit
					// with a positive new shop id under web login.
					if(crmApplication.getVisitInfo().newShopId > 0 && Global.G.getIsWebLogin())
					{
						// 保存拜访记录
						Intent intent = new Intent();
						intent.putExtra("ShopID", crmApplication.getVisitInfo().shopId);
						intent.putExtra("VisitType", crmApplication.getVisitInfo().visitType);
						intent.setClass(ShopVisitInfoActivityGroup.this, VisitService.class);
						startService(intent);
						PrefsSys.setIsVisitting(false);
					}
					//结束拜访时，记录本次拜访的照片数并更新照片状态，释放缓存的图片
					Cursor cur=sqLiteDatabase.query(true,"table_photo_msg",null,"eventflag="+crmApplication.getVisitInfo().shopId+" and pictype<>1",null, null, null, null, null);
					if(null!=cur&&cur.getCount()>0){
						 BaseInfoReferUtil.storePhotoNum(sqLiteDatabase,crmApplication,cur.getCount());
						 BaseInfoReferUtil.setPhotoStatus(sqLiteDatabase,crmApplication.getVisitInfo().shopId, 1, 2);
						cur.moveToFirst();
						do{
							int id=cur.getInt(cur.getColumnIndex("photoid"));
							PhotoUtil.removeBitmaptoMap(id);
						}while(cur.moveToNext());
					}
					if(cur!=null)
					  cur.close();
			
					// 把VISITED_DIR+[+date]文件夹建好
					String date = GpsUtils.getDate();
					File file = new File(Constant.FILE_VISITED_DIR + date+"/"+"已完成"+shopId+"/");
		            if (!file.exists()) 
		            {
		            	file.mkdirs();
		            }
		            // 更新个人销量
		            if (Global.G.getVisitType() == VisitType.GLJ_XLBF)
		            {
		            	// Sales totals change only for GLJ_XLBF, and they read the visit start
		            	// time, so this must run before initVisitInfoData resets the visit info.
		            	updatePersonalSalesData();
		            }
		            // The reset comes last because every step above reads the visit info.
		            crmApplication.initVisitInfoData();   //初始化拜访信息
		        	//设置结束拜访，把其Result的标志位置成2
		            Intent intent = new Intent();
		            // The caller sees result code 2 together with CloseActivity 1.
		            intent.putExtra("CloseActivity", 1);           //传递数字1，标志要关闭Activity了
		            setResult(2, intent);  
		            finish();
				}
			}
		}, mMsgHint).show();
	}
	
	/**
	 * Sums the total column of this shop's visit orders stamped with the visit start time, adds
	 * that sum to the cached unfinished amount and rewrites the single cached sales row. Example:
	 * finished 100, unfinished 50, goals 1000 and a 30 order give unfinished 80, total 180 and
	 * rate 18.00%. A zero sum changes nothing; with goals 0 the float division gives an infinite
	 * rate, which is what gets formatted.
	 */
	private void updatePersonalSalesData()//处理个人销量
	{
		Float orderTotal = 0.0f;
		Float finishedorder = 0.0f;
		Float unfinishorder = 0.0f;
		Float totalorder = 0.0f;
		Float goals = 0.0f;
		//查询当前拜访门店创建订单的总金额
		Cursor cur1 = sqLiteDatabase.query(true, "order_manager_msg", null, "shopid=? and isvisit=? and visittime=?", 
				new String[]{String.valueOf(shopId),"1",crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		if (cur1 != null && cur1.getCount() > 0){
			cur1.moveToFirst();
				do{
					orderTotal = orderTotal + GpsUtils.strToFloat(cur1.getString(cur1.getColumnIndex("total")));
				}while (cur1.moveToNext());
		}		
		if(cur1 != null)
			cur1.close();
		if(orderTotal != 0.0f)
		{
			Cursor cur2 = sqLiteDatabase.query(true, "table_dn_glj_querypersonalsalesack", null, null, null, null, null, null, null);
			// Without a cached row all four values stay 0, so the new total equals this visit's
			// sum.
			if (cur2 != null && cur2.getCount() > 0){
				cur2.moveToFirst();
				finishedorder = GpsUtils.strToFloat(cur2.getString(cur2.getColumnIndex("finishedorder")));
				unfinishorder = GpsUtils.strToFloat(cur2.getString(cur2.getColumnIndex("unfinishorder")));
				totalorder = GpsUtils.strToFloat(cur2.getString(cur2.getColumnIndex("totalorder")));
				goals = GpsUtils.strToFloat(cur2.getString(cur2.getColumnIndex("goals")));
			}		
			if(cur2 != null)
				cur2.close();
			unfinishorder = unfinishorder+orderTotal;
			totalorder = finishedorder+unfinishorder;
			String finishedrate = String.format("%.2f", (totalorder*100)/goals)+"%";
			ContentValues cv = new ContentValues();
			Database db = new Database();
			cv.put("finishedorder", String.format("%.2f", finishedorder));
			cv.put("unfinishorder", String.format("%.2f", unfinishorder));
			cv.put("totalorder", String.format("%.2f", totalorder));
			cv.put("goals", String.format("%.2f", goals));
			cv.put("finishedrate", finishedrate);
			// The table is cleared before the insert so it holds just this one row.
			db.clearTable(sqLiteDatabase, "table_dn_glj_querypersonalsalesack");
			Database.insert(sqLiteDatabase, "table_dn_glj_querypersonalsalesack", cv);
		}
	}
	

	//把订单数据写入本地已完成目录
	private void write(VisitDataInfo visitDataInfo) {
	 // Works under the visited-records folder for today's yyyy-MM-dd date: files left in this
	 // shop's temporary completed folder are moved into its completed folder and the temporary
	 // folder is deleted, then the order text plus ## and the order amount is saved as a .dat file
	 // named after the order number. Any exception is caught and ignored, so the end-visit flow
	 // continues even when nothing was written.
	 try {
	            String date = formatter.format(new Date());
	            File file1 = new File(Constant.FILE_VISITED_DIR + date+"/"+"临时已完成"+visitDataInfo.shopId+"/");
	        	if(file1.exists()) 
				{
	        		File file = new File(Constant.FILE_VISITED_DIR + date+"/"+"已完成"+visitDataInfo.shopId+"/");
		            if (!file.exists()) 
		            {
		            	file.mkdirs();
		            }
					File[] files = file1.listFiles();    
		           for(int i=0;i<files.length;i++)
		           {
			            FileManager.createNewFile(Constant.FILE_VISITED_DIR + date+"/"+"已完成"+visitDataInfo.shopId+"/"+files[i].getName());
			            FileManager.moveSDFile(Constant.FILE_VISITED_DIR + date+"/"+"临时已完成"+visitDataInfo.shopId+"/"+files[i].getName(), Constant.FILE_VISITED_DIR + date+"/"+"已完成"+visitDataInfo.shopId+"/"+files[i].getName());
		           }
		           // 清除临时文件夹
		           FileManager.deleteDir(file1);
				}
	        	File file = new File(Constant.FILE_VISITED_DIR + date+"/"+"已完成"+visitDataInfo.shopId+"/");
	            if (!file.exists()) 
	            {
	                file.mkdirs();
	            }
                // Example content for two rows: A(必),c1,box,2,5,0,10;B,c2,box,1,3,2,3##13.
                FileOutputStream fout = new FileOutputStream(Constant.FILE_VISITED_DIR + date+"/"+"已完成"+visitDataInfo.shopId+"/"+"订单号"+visitDataInfo.orderNo+".dat");
                try {
                    orderStr = formOrderStr();
                    StringBuffer visitStr = new StringBuffer();
                    visitStr.append(orderStr);
                    visitStr.append("##" + visitDataInfo.orderMoney);
                    fout.write(visitStr.toString().getBytes());
                } finally {
                    fout.close();
                }
            } 
         catch (Exception e) 
	    {
        }
	}
	
	// 订单内容拼串（查询订单的内容）
	private String formOrderStr()
	{
		// Each row of the current order becomes name plus marker, code, unit, num, price, type and
		// total, comma separated, with rows joined by ; and the trailing ; removed. The marker
		// follows type: 0 gives (必), 1 gives (促), 3 gives (必)(促), anything else none; the name is
		// the first element from getCommodityNameScale. Rows are appended to the orderStr field,
		// so any text already in it stays in front.
		Cursor cur = null;
		try{
			cur = sqLiteDatabase.query(true, "order_manager_msg", null, 
					"orderno = ?", new String[]{crmApplication.getVisitInfo().orderNo}, null, null, null, null);
		}catch (Exception e){
			if(cur!=null){
				cur.close();
			}
		}
		// A query that threw leaves cur null, and the field is then returned as it was.
		if (cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do{
				int commdityID = cur.getInt(cur.getColumnIndex("commdityid"));
				String[] result = Commodity.getCommodityNameScale(sqLiteDatabase, commdityID);
				String tempStr = "";
				int type = cur.getInt(cur.getColumnIndex("type"));
				if (type == 0){
					tempStr = result[0] +"(必)"+ ",";
				}else if (type == 1){
					tempStr = result[0] +"(促)"+ ",";
				}else if (type == 3){
					tempStr = result[0] +"(必)(促)"+ ",";
				}else{
					tempStr = result[0] +","; 
				}
				tempStr += cur.getString(cur.getColumnIndex("code"))+  ","+
					     cur.getString(cur.getColumnIndex("unit"))+  ","+
					     cur.getString(cur.getColumnIndex("num"))+  ","+
					     cur.getString(cur.getColumnIndex("price"))+  ","+
								     cur.getString(cur.getColumnIndex("type"))+",";
				tempStr +=  cur.getString(cur.getColumnIndex("total"))+ ";";
				orderStr += tempStr;

			}
			while (cur.moveToNext());
			//去除最后的“；”
			if (orderStr.length() > 0)
			{
				orderStr = orderStr.substring(0, orderStr.length()-1);
			}
		}
		if(cur != null)
		{
			cur.close();
		}
		return orderStr;
	}
	
	//判断本次拜访是否产生了订单
	protected int isShopHasOrder(VisitType visitType)
	{
		// Returns 3 when the visit produced an order and 2 otherwise; GLJ_XLBF checks its order
		// table, while other types look for a sales order stamped with the visit start time.
		int hasOrder;
		if (visitType == VisitType.GLJ_XLBF){
			if (GLJisShopHasOrder())
				hasOrder = 3;
			else
				hasOrder = 2;
		}else{																				
			if (BaseInfoReferUtil.isExistbyStr(sqLiteDatabase, "sales_order_msg", 
					"visittime", crmApplication.getVisitInfo().getStartTime()))
				hasOrder = 3;
			else
				hasOrder = 2;		
		}	
		return hasOrder;
	}
	
	/**
	 * Answers by side effect: it marks every not-yet-uploaded visit order of this shop as uploaded
	 * and reports whether the update touched any row, so a second call right after returns false.
	 */
	private boolean GLJisShopHasOrder() {	
		ContentValues content = new ContentValues();
    	content.put("isupload", 1);
    	String table = "order_manager_msg";
		String where = "shopid=" + crmApplication.getVisitInfo().shopId + " and " + "isupload= 0"
			+" and isvisit= 1";
		int num = sqLiteDatabase.update(table, content, where, null);
		if( (num > 0))
			return true;
		else
			return false;
	}
	
	//保存促销员管理的照片
	private void savePromotionerManagmentPhotoIds()
	{
		// Collects the ids of promoter-management rows for this shop and visit start time, then
		// for each asks for its promoter photo ids and saves them only when the string is
		// non-empty.
		ArrayList<Integer> promotionIdArray = new ArrayList<Integer>();
		Cursor cur = sqLiteDatabase.query(true, "promotioner_manage_msg", null, 
				"shopid = " + shopId + " and visittime =? ", new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do
			{
				int promotionId = cur.getInt(cur.getColumnIndex("id"));
				promotionIdArray.add(promotionId);
			}while(cur.moveToNext());
		}
        if(cur != null)
        	cur.close();
		String photoIdStr;
		for(int i=0;i< promotionIdArray.size();i++)
		{
			int objId = promotionIdArray.get(i);
		    photoIdStr = BaseInfoReferUtil.getNewProcotolPhotoId(sqLiteDatabase, crmApplication.getVisitInfo().shopId, 
					PhotoType.GLJ_CXYPZ.ordinal(), objId, crmApplication.getVisitInfo().getStartTime());
		    if(null != photoIdStr && photoIdStr.length() > 0)
		    {
		    	BaseInfoReferUtil.savePhotoIds(sqLiteDatabase, shopId, PhotoType.GLJ_CXYPZ.ordinal(), Global.G.getVisitType().ordinal(), photoIdStr, objId, crmApplication.getVisitInfo().getStartTime());
		    }
		}
	}

	// 判断是否有拜访中的门店，决定继续拜访还是开始新拜访
	private void openQueryStartVisit()
	{
		// Resumes the running visit when it belongs to this shop and its step is 0 or more,
		// reopening the step screen with RestartVisit 1 and the stored flags, then closes this
		// screen. A running visit of another shop only gets a toast, a running visit of this shop
		// with a negative step does nothing, and with no running visit a new one starts.
		VisittingShopInfo visittingInfo = VisittingShop.getVisittingShopInfo(sqLiteDatabase);
		if (visittingInfo.isVisiting())
		{
			if (shopId == visittingInfo.getShopId())
			{
				// 继续当前门店的拜访
				if (visittingInfo.getVisitingStep() >= 0)
				{
					Intent intent = new Intent();
					intent.putExtra("IsTemp", visittingInfo.isTemp());
					intent.putExtra("ShopId", visittingInfo.getShopId());
					intent.putExtra("Title", visittingInfo.getTitleText());
					intent.putExtra("JumpIndex", visittingInfo.getJumpIndex());
					intent.putExtra("IsJump", visittingInfo.isJump());
					intent.putExtra("RestartVisit", 1);
					intent.setClass(ShopVisitInfoActivityGroup.this, MdbfStepActivity.class);
					startActivity(intent);
					finish();
				}
			}
			else
			{
				Toast.makeText(ShopVisitInfoActivityGroup.this, "\n当前有拜访中的门店，不能再拜访其他门店\n", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			startVisit();
		}
	}

	private void startVisit()
	{
		// Only the confirm button continues, into checkShopCollectionInfo; declining leaves this
		// screen as it was.
		String mMsgHint = "是否确定开始拜访  " + shopName + "？";
		if (TextUtils.isEmpty(mCpCode))
		{
			mMsgHint +="\n" + "ITT门店号码为空，请提醒客户经理更新到手机拜访系统内，否则该客户的实际拜访记录和产生的销量都无法计算到您本月的业绩考核内";
		}
		
		DialogView dv = new DialogView(ShopVisitInfoActivityGroup.this,new ConfirmListener() {
			@Override
			public void onClick() {
					//检查是否需要采集门店信息后开始拜访
					checkShopCollectionInfo();				
			}
		}, new CancelListener(){
			@Override
			public void onClick() {
				if(VisitDataUtil.isCurrentHasStock(sqLiteDatabase))
				{
				}
			}
		}, mMsgHint);
		dv.show();
		
	}
	
	


	/**
	 * 提示开启GPS
	 */
	private void openQueryOpenGPS()
	{
		// Confirming opens the system location settings as a new task; the visit is not resumed
		// from here, so the user has to tap start again afterwards.
		String mMsgHint = "请开启GPS，并移动到卖场室外便于获取GPS定位";
		new DialogView(this, new ConfirmListener()
		{
			@Override
			public void onClick()
			{
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Toast.makeText(ShopVisitInfoActivityGroup.this, "请开启GPS", Toast.LENGTH_LONG).show();
			}
		}, mMsgHint).show();
	}
	
	/**
	 * Confirming opens the system list of all applications, where location permission can be
	 * granted; like the GPS prompt it does not resume the visit.
	 */
	private void openLocationPermisTip(){
		String mMsgHint = "请开启定位权限，并移动到卖场室外便于获取GPS定位";
		new DialogView(this, new ConfirmListener()
		{
			@Override
			public void onClick()
			{
				Intent mIntent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
				Toast.makeText(ShopVisitInfoActivityGroup.this, "请开启掌务通定位权限", Toast.LENGTH_LONG).show();
			}
		}, mMsgHint).show();
	}
	
	/**
	 * The current index is preselected, and -1 leaves no item checked; a tap stores the index,
	 * shows its label and closes the picker.
	 */
	private void showCustomerTypeDialog()
	{
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(ShopVisitInfoActivityGroup.this);
		singleChoiceDialog.setCancelable(true);
		singleChoiceDialog.setTitle("请选客户类型");
		singleChoiceDialog.setSingleChoiceItems(SHOP_UPDATE_CUSTOMER_TYPE, mCustomerType, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mCustomerType = which;
				mTv_dialog_customer.setText(SHOP_UPDATE_CUSTOMER_TYPE[which]);
				dialog.dismiss();
			}
		});
		singleChoiceDialog.create().show();
	}
	
	/**
	 * Same picker scheme for service mode, writing mServerMode and its label.
	 */
	private void showServerModeDialog()
	{
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(ShopVisitInfoActivityGroup.this);
		singleChoiceDialog.setCancelable(true);
		singleChoiceDialog.setTitle("请选择服务模式");
		singleChoiceDialog.setSingleChoiceItems(SHOP_UPDATE_SERVER_MODE, mServerMode, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mServerMode = which;
				mTv_dialog_server.setText(SHOP_UPDATE_SERVER_MODE[which]);
				dialog.dismiss();
			}
		});
		singleChoiceDialog.create().show();
	}
	
	/**
	 * Checks run in this order and the first failure only shows its toast: confirmed position,
	 * customer type, a cashier count above 0, service mode. E.g. position and type set with an
	 * empty count field gives the cashier toast. On success the upload reports back to
	 * ShopCollectionInformer.
	 */
	private void uploadShopUpdateInfo()
	{		
		if (mShopGPS == null)
		{
			Toast.makeText(this, "请确认当前位置为门店所在", Toast.LENGTH_SHORT).show();
		}
		else if (mCustomerType == -1)
		{
			Toast.makeText(this, "请选择客户类型", Toast.LENGTH_SHORT).show();
		}
		else if (mCashierNums <= 0)
		{
			Toast.makeText(this, "请输入收银台数量", Toast.LENGTH_SHORT).show();
		}
		else if (mServerMode == -1)
		{
			Toast.makeText(this, "请选择服务模式", Toast.LENGTH_SHORT).show();
		}
		else
		{
			ShopCollectInfoUploadProtocol.getInstance().start(mShopGPS, shopId, mCustomerType, mCashierNums, mServerMode, "", false,
			new ShopCollectionInformer());
		}
	}
	
	/**
	 * 判断GPS是否开启
	 */
	private boolean isGpsOpened()
	{
		// Only the GPS provider counts; network-based location being on does not satisfy this
		// check.
		LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String provider = LocationManager.GPS_PROVIDER;
		return mLocationManager.isProviderEnabled(provider);
	}
	
	/**
	 * Returns null while the location service status is 0; otherwise returns the shop position
	 * object and, as a side effect, requests a new location and shows the address in the dialog,
	 * which must already be inflated.
	 */
	private JSONObject getCurPosInfo()
	{
		JSONObject ret = null;
		int status = GpsBaidu.getInstance().getBaiduGpsStatus();
		if (status != 0)
		{
			ret = Position.getPosJSONObject(shopId);
			GpsBaidu.getInstance().requestLocation();
			mTv_position_des.setText("当前位置:" + GpsBaidu.getInstance().getPositionAddress());
		}
		return ret;
	}
	
	/**
	 * The dialog and its listeners are built once and reused, so later calls show it with the
	 * previous selections, position and count still in place. The initial fetch fills mShopGPS2
	 * but leaves mShopGPS unset until the shop-position button is pressed.
	 */
	private void showShopCollectionInfoDialog()
	{
		if(mShopCollectionDialog == null)
		{
			View view = getLayoutInflater().inflate(R.layout.common_shop_collection, null);
			mBtn_shop_position = (Button) view.findViewById(R.id.btn_shop_position);
			mBtn_get_position = (Button) view.findViewById(R.id.btn_get_position);
			mTv_dialog_customer = (TextView) view.findViewById(R.id.tv_dialog_customer);
			mTv_dialog_server = (TextView) view.findViewById(R.id.tv_dialog_server);
			mTv_position_des = (TextView) view.findViewById(R.id.tv_position_des);
			mEt_dialog_nums = (EditText) view.findViewById(R.id.et_dialog_nums);
			mTv_get_GPS = (TextView) view.findViewById(R.id.tv_get_GPS);
			mShopGPS2 = getCurPosInfo();
			
			mBtn_get_position.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Refreshing drops any confirmed position and hides its mark before fetching
					// again, so the user must confirm the new position.
					mShopGPS = null;
					mTv_get_GPS.setVisibility(View.INVISIBLE);
					if(!isGpsOpened()) //判断GPS是否打开
					{
						openQueryOpenGPS();
					}
					else 
					{
						mShopGPS2 = getCurPosInfo();
						if(mShopGPS2 != null){
							Toast.makeText(ShopVisitInfoActivityGroup.this, "获取成功" , Toast.LENGTH_SHORT).show();
						}else
						{
							// GPS is checked again since it may have been switched off after the
							// first check; only then is the retry hint shown.
							if(isGpsOpened())
							{
								Toast.makeText(ShopVisitInfoActivityGroup.this, "无法获取当前位置，请点击刷新按钮", Toast.LENGTH_SHORT).show();
							}
						}						
					}
				}
			});
			
			mBtn_shop_position.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Confirming copies the last fetched position; without one the mark stays
					// hidden and a retry hint appears.
					if(mShopGPS2 != null)
					{
						mShopGPS = mShopGPS2;
						mTv_get_GPS.setVisibility(View.VISIBLE);	
					}
					else
					{
						mTv_get_GPS.setVisibility(View.INVISIBLE);
						Toast.makeText(ShopVisitInfoActivityGroup.this, "无法获取当前位置，请点击刷新按钮", Toast.LENGTH_SHORT).show();
					}
				}
			});
					
			mTv_dialog_customer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showCustomerTypeDialog();
				}
			});
			mTv_dialog_server.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showServerModeDialog();
				}
			});
			
			mEt_dialog_nums.addTextChangedListener(new TextWatcher()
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
					// The watcher trims input by editing the field, which calls it again with the
					// new text: 3.5 becomes 3 and is then parsed as 3, and 123 loses its last
					// digit to become 12, parsed as 12. An empty field counts as 0, which the
					// upload rejects.
					String tmp = s.toString();
					if (tmp.contains("."))
					{
						mEt_dialog_nums.setText(tmp.substring(0, tmp.indexOf(".")));
						Toast.makeText(ShopVisitInfoActivityGroup.this, "请输入整数", Toast.LENGTH_SHORT).show();
					}
					else if (tmp.length() > 2)
					{
						mEt_dialog_nums.setText(tmp.substring(0, tmp.length() - 1));
						Toast.makeText(ShopVisitInfoActivityGroup.this, "请输入小于等于两位整数", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (tmp.isEmpty())
						{
							tmp = "0";
						}
						mCashierNums = Integer.parseInt(tmp);
					}
				}
			});
			
			// The confirm button only logs and uploads; the dialog is dismissed by
			// ShopCollectionInformer after a successful report, and cancel does nothing extra.
			mShopCollectionDialog = new CommonDialog(this, view, getString(R.string.shop_collection_info), getString(R.string.shop_collection_confirm),
			getString(R.string.shop_collection_cancel), new CommonDialog.ConfirmListener()
			{
				@Override
				public void onClick()
				{
					WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup 点击确定上报采集信息  uploadShopUpdateInfo shopId=" + shopId,1);
					uploadShopUpdateInfo();
				}
			}, new CommonDialog.CancelListener()
			{
				@Override
				public void onClick()
				{
				}
			});
		}		
		mShopCollectionDialog.show();
	}
	
	/**
	 * Stops the upload protocol, then treats only reply type 1 with ack type 1 and form result 1
	 * as success; every other case shows a retry or server-error warning and leaves the dialog
	 * open.
	 */
	private class ShopCollectionInformer implements Informer
	{
		@Override
		public void informer(int type, AppType data) throws IOException
		{
			ShopCollectInfoUploadProtocol.getInstance().stop();
			if (type == 1)
			{
				@SuppressWarnings("unchecked")
				DnFormProtocol<ShopCollectionAck> ackData = (DnFormProtocol<ShopCollectionAck>) data;
				if (ackData != null)
				{
					if (ackData.getAckType() == 1)
					{
						ShopCollectionAck form = ackData.getForm();
						if (form != null && form.getResult() == 1)
						{
							Toast.makeText(ShopVisitInfoActivityGroup.this, "上报成功", Toast.LENGTH_SHORT).show();
							//修改本地数据表中数据
							ContentValues cv = new ContentValues();
							// On success the local shop row takes the returned values plus
							// IsNeedCollectShopInfo 0, so a later checkShopCollectionInfo for this
							// shop skips collection; the visit then continues with
							// confirmVisit(true).
							String table = "table_dn_queryshopitemack";
							String whereClause = "shopid=?";
							String whereArgs[] = {String.valueOf(form.getShopID())};
							cv.put("channelid", form.getChannelID());
							cv.put("areaid", form.getAreaID());
							cv.put("cashnum", form.getCashierNum());
							cv.put("supplymode", form.getSupplyMode());
							cv.put("iska", form.getIsKA());
							cv.put("linkage", form.getKAID());
							cv.put("sale", form.getSale());
							cv.put("necessaryconfigid", form.getNecessaryConfigID());
							cv.put("IsNeedCollectShopInfo", 0);
							Database.update(sqLiteDatabase, table, cv, whereClause, whereArgs);
							if (mShopCollectionDialog != null)
							{
								mShopCollectionDialog.dismiss();
							}
							WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup ShopCollectionInformer 信息采集上报成功 shopId=" + shopId +" form.getShopID()=" + form.getShopID(),1);
							confirmVisit(true);
						}
						else
						{
							new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "上报失败,请重试", false);
						}
					}
					else
					{
						new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "上报失败,请重试", false);
					}
				}
				else
				{
					new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "上报失败,请重试", false);
				}
			}
			else
			{
				new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "服务器异常", false);
			}
		}
	}

	/**
	 * Read from the shop row; -1 sends confirmVisit to address-only collection instead of the map,
	 * and the value is passed to the face-recognition screen and kept across state saves.
	 */
	private int mS;
	
	/**
	 * Builds the common visit extras, then picks the target: the collection screen when
	 * toCollection, otherwise, once GPS is on and fine location is granted, the address-only
	 * collection screen for mS -1 or else the map screen. A missing network only logs and warns.
	 * The face-recognition gate below may replace that target, so the chosen class is used only
	 * when no recognition is needed.
	 */
	private void confirmVisit(boolean toCollection)
	{
		Intent intent = new Intent();
		intent.putExtra("IsTemp", isTemp);
		intent.putExtra("ShopId", shopId);
		intent.putExtra("Title", titleText);
		intent.putExtra("JumpIndex", jumpIndex);
		intent.putExtra("IsJump", isJump);
		intent.putExtra("LastNecessarySell", mLastNecessarySell);
		intent.putExtra("IsFirst", true);
		
		if (toCollection)
		{
			intent.setClass(ShopVisitInfoActivityGroup.this, ShopInfoCollectionActivity.class);
		}
		else
		{
			// 此处需要开启GPS
			if (!isGpsOpened())
			{
				WorklogManage.saveWorklog(0, 0, "confirmVisit GPS no open shopId=" + shopId,1);
				openQueryOpenGPS();
				return;
			}


		    // From Android 6.0 fine location must be granted at run time; without it the prompt
		    // opens and the visit does not start.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				//动态授权
				int checkPermission = PermissionChecker.checkSelfPermission(crmApplication.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
				if(checkPermission != PackageManager.PERMISSION_GRANTED){
					WorklogManage.saveWorklog(0, 0, "confirmVisit 没有定位权限 shopId="+shopId,1);
					openLocationPermisTip();
					return;
				}
			}

			boolean isNetConnect = NetWork.isNetWorkConnected();
			if(!isNetConnect){
				Toast.makeText(ShopVisitInfoActivityGroup.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				WorklogManage.saveWorklog(0, 0, "confirmVisit 当前网络不可用 shopId=" + shopId,1);
			}

			if (mS == -1)
			{
				intent.putExtra("OnlyCollectAddr", true);
				intent.setClass(ShopVisitInfoActivityGroup.this, ShopInfoCollectionActivity.class);
			}
			else
			{
				intent.putExtra("ShopName", shopName);
				intent.setClass(ShopVisitInfoActivityGroup.this, VisitBDMapActivity.class);
			}
		}
		// Face recognition applies only when the preference is 1 and the device runs Android 5.0
		// or later, and it is skipped once the stored recognition date equals today's date.
		if(PrefsSys.getVisitFaceRecongnize() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			//今天是否做过人脸识别
			boolean todayIsHaveRecognized = false;
			String recognizeDate = PrefsSys.getLastFaceRecognizeDate();
			if(!TextUtils.isEmpty(recognizeDate) && recognizeDate.equals(GpsUtils.getDate()))
			{
				todayIsHaveRecognized = true ;
			}
			
			if(!todayIsHaveRecognized)
			{
				// An inactive face engine stops the start with a toast asking the user to log in
				// again, after enabling the network when it is off.
				if(!PrefsSys.getIsHaveInitFaceEngine())
				{
					boolean isNetConnect = NetWork.isNetWorkConnected();
					if(isNetConnect){
						Toast.makeText(ShopVisitInfoActivityGroup.this,
								"当前人脸识别引擎未激活成功，请关闭程序，重新登录", Toast.LENGTH_SHORT).show();
						return;
					}else
					{
						Toast.makeText(ShopVisitInfoActivityGroup.this,
								"当前人脸识别引擎未激活成功，请先开启网络，并重新登录", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// 检查相机权限
				boolean allGranted = false;
				int i = PermissionChecker.checkSelfPermission(ShopVisitInfoActivityGroup.this, Manifest.permission.CAMERA);

				if (i == PackageManager.PERMISSION_GRANTED) {
					allGranted = true;
				} 
				
				if(!allGranted)
				{
					Toast.makeText(ShopVisitInfoActivityGroup.this,
							"请先开启掌务通相机权限", Toast.LENGTH_SHORT).show();
					return;
				}
				//人脸注册
				if(PrefsSys.getFaceRegister() == 1)
				{
					//要进行人脸注册
					boolean isNetConnect = NetWork.isNetWorkConnected();
					// With registration pending, the registration screen opens when the network is
					// up and this screen stays open; without network only a toast appears.
					if (!isNetConnect)
					{
						Toast.makeText(ShopVisitInfoActivityGroup.this, "请先开启网络", Toast.LENGTH_SHORT).show();
						return;
					}else
					{
						WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup 需要进行人脸注册 ", 2);
						startActivity(new Intent(ShopVisitInfoActivityGroup.this, FaceRegisterActivity.class));
						return;
					}
				}else
				{
					//判断当前数据库中是否有人脸数据
					int num = FaceServer.getInstance().getFaceNumber(ShopVisitInfoActivityGroup.this);
					// With no stored face data a download dialog is created and the start stops
					// here.
					if(num < 1)
					{
				    	mFaceDialog = new FaceDownloadDialog(ShopVisitInfoActivityGroup.this);
						mFaceDialog.setCancelable(false);
						mFaceDialog.setTitleText("人脸识别数据缺失，数据下载中");
						return;
					}else
					{
						// 进入人脸识别
						intent.putExtra("isHaveCollectInfo",  toCollection);
						// The recognition screen gets the visit extras plus toCollection and mS,
						// replacing the destination chosen above.
						intent.putExtra("mS", mS);
						intent.setClass(ShopVisitInfoActivityGroup.this, FaceRecognizeActivity.class);
					}
				}
			}
		}
		// Every path that reaches this line opens the chosen target and closes this screen.
		startActivity(intent);
		finish();
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Visit types ordered before RCGL in the enum clear the temporary visit type on each
		// resume, so this depends on the enum's declaration order.
		if (Global.G.getVisitType().ordinal() < VisitType.RCGL.ordinal())
		{
			Global.G.setTempVisitType(false, null);
		}
	}
	
	private Button shareBfBtn;
	private Button shareOrderBtn;
	/**
	 * Closes the wait dialog and stops the protocol on every reply, then warns on a failed or
	 * empty reply and on an ack type other than 1, while a null form ends silently. Result 1 with
	 * form type 1 opens the shared image when its URL is present; -1 reports the record missing, 2
	 * reports data still preparing, and other results or form types show nothing.
	 */
	private class GLJShareInformer implements Informer
	{
		@Override
		public void informer(int type, AppType data) throws IOException
		{
			if (mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.cancel();
			}
			GLJShareProtocol.getInstance().stop();
			
			if (type != 1 || data == null)
			{
				new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "请求异常，请稍后再试！", false);
				return;
			}
			@SuppressWarnings("unchecked")
			DnFormProtocol<FormShare> p = (DnFormProtocol<FormShare>) data;
			if (p.getAckType() != 1)
			{
				new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "请求异常，请稍后再试！", false);
				return;
			}
			FormShare form = p.getForm();
			if (form == null)
			{
				return;
			}
			if (form.getResult() == 1)	// 成功
			{
				if (form.getType() == 1)
				{
					String url = form.getContentUrl();
					if (TextUtils.isEmpty(url))
					{
						new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "分享数据正在准备中，请稍后重试", false);
					}
					else
					{
						Intent intent = new Intent();
						intent.setClass(ShopVisitInfoActivityGroup.this, SharePhotoActivity.class);
						intent.putExtra("IsShare", true);
						intent.putExtra("ImageUrl", url);
						// The image name joins a fixed prefix with the last visit time, and the
						// title follows shareId: 2 for the visit, 3 for the order.
						intent.putExtra("PhotoName", "拜访记录" + visitTime);
						if (shareId == 2)
						{
							intent.putExtra("Title", "拜访记录的分享");
						}
						else if (shareId == 3)
						{
							intent.putExtra("Title", "拜访记录的订单分享");
						}
						startActivity(intent);
					}
				}
			}
			else if (form.getResult() == -1)	// 未找到数据记录
			{
				new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "中心未找到该数据记录", false);
			}
			else if (form.getResult() == 2)	// 数据准备中
			{
				new ShowWarningDialog().openAlertWin(ShopVisitInfoActivityGroup.this, "数据准备中，过几秒钟后再查询", false);
			}
		}
	}
	
	/**
	 * Returns true when no photo exists for the last visit time or all have isupload 1, and false
	 * at the first row with any other value; if the query throws, cur stays null and the result is
	 * true.
	 */
	private boolean isUpload()
	{
		boolean ret = true;
		String selection = "visittime=?";
		Cursor cur = null;
		try{
			cur = sqLiteDatabase.query(true, "table_photo_msg", null, selection, new String[]{visitTime}, null, null, null, null);
		}catch (Exception e){
			if(cur!=null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do
			{
				int isupload = cur.getInt(cur.getColumnIndex("isupload"));
				if (isupload != 1)
				{
					ret = false;
					break;
				}
			} while (cur.moveToNext());
		}
		if (null != cur)
		{
			cur.close();
		}
		
		return ret;
	}
	
	/**
	 * Reads every execution id from the photo configuration table; an empty table gives an empty
	 * list, and then no shelf photos are saved.
	 */
	private ArrayList<Integer> getExecutionIdArray()
	{
		ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
		Cursor cur = sqLiteDatabase.query(true, "table_dn_glj_queryphotoconfigack", 
				null, null, null, null, null, null, null);
		if(cur != null && cur.getCount() > 0)
		{
			cur.moveToFirst();
			do
			{
				int photoTypeId = cur.getInt(cur.getColumnIndex("executionid"));				
				executionIdArray.add(photoTypeId);
			}while(cur.moveToNext());
		}
        if(cur != null)
        	cur.close();
		
		return executionIdArray;
	}

	/**
	 * Looks up the shelf-execution photo ids of one execution id for this visit and saves them
	 * only when the string is non-empty.
	 */
	private void saveGoodsShelfExecutePhotoIds(int objId)
	{
		
		String tmpIdStr = BaseInfoReferUtil.getNewProcotolPhotoId(sqLiteDatabase, crmApplication.getVisitInfo().shopId, 
				PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal(), objId, crmApplication.getVisitInfo().getStartTime());
		if(null != tmpIdStr && tmpIdStr.length() > 0)
		{
			BaseInfoReferUtil.savePhotoIds(sqLiteDatabase, shopId, PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal(), 
					Global.G.getVisitType().ordinal(), tmpIdStr, objId, crmApplication.getVisitInfo().getStartTime());
		}
	}

	//保存陈列执行的照片IDs
	private void saveDisplayExecutePhotoIds()
	{
		// For each display that getValidShopDisplay reports for this shop and visit, saves its
		// execution photo ids when the display id is above 0 and the string is non-empty, and also
		// copies that non-empty string into the PhotoIDs column of the display's row for this
		// visit time.
		ArrayList<String> dispalyNameArray = new ArrayList<String>();
		ArrayList<Integer> displayIdArray = new ArrayList<Integer>();
		BaseInfoReferUtil.getValidShopDisplay(sqLiteDatabase, dispalyNameArray, displayIdArray, shopId, crmApplication.getVisitInfo().getStartTime());
		for(int i=0;i< displayIdArray.size();i++)
		{
			//陈列执行的照片存在 glj_work_sr_adddisplay.PhotoIDs中
			int objId = displayIdArray.get(i);
			String tmpIdStr = BaseInfoReferUtil.getNewProcotolPhotoId(sqLiteDatabase, crmApplication.getVisitInfo().shopId, 
					PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal(), objId, crmApplication.getVisitInfo().getStartTime());
			if(displayIdArray.get(i) > 0 && !TextUtils.isEmpty(tmpIdStr))
			{
				BaseInfoReferUtil.savePhotoIds(sqLiteDatabase, shopId, PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal(), Global.G.getVisitType().ordinal(),
						tmpIdStr, objId, crmApplication.getVisitInfo().getStartTime());
			}
			// Turns a null id string into an empty one, so the check below needs no separate null
			// case.
			StringBuffer sb = new StringBuffer();
			sb.append(tmpIdStr == null ? "" : tmpIdStr);
			tmpIdStr = sb.toString();
			if(null != tmpIdStr && tmpIdStr.length() > 0){
				ContentValues cv = new ContentValues();
				cv.put("PhotoIDs", tmpIdStr);
				// The visit time goes into the where clause inside quotes rather than as a bound
				// argument.
				String selection = "DisplayID="+objId+" and VisitTime= '" + crmApplication.getVisitInfo().getStartTime() +"'";
				sqLiteDatabase.update("glj_work_sr_adddisplay", cv, selection, null);
			}
		}
	}
	/**
	 * Saves the visit flags and mS and has the application save its visit info too; shopId,
	 * visitId and the visit time are not saved here, and onCreate reads the shop id from the
	 * intent again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("shopGrade", shopGrade);
		outState.putBoolean("isLastOrder", isLastOrder);
		outState.putBoolean("isLastMemo", isLastMemo);
		outState.putBoolean("isLastVisitExist", isLastVisitExist);
		outState.putBoolean("isLastVisited", isLastVisited);
		outState.putBoolean("isJump", isJump);
		outState.putBoolean("isTemp", isTemp);
		outState.putInt("jumpIndex", jumpIndex);
		outState.putInt("type", type);
		outState.putInt("mS", mS);
		crmApplication.saveVisitInfoData();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the restored flags replace those set during creation without the
		// tab labels being redrawn.
		super.onRestoreInstanceState(savedInstanceState);
		shopGrade = savedInstanceState.getString("shopGrade");
		isLastOrder = savedInstanceState.getBoolean("isLastOrder");
		isLastMemo = savedInstanceState.getBoolean("isLastMemo");
		isLastVisitExist = savedInstanceState.getBoolean("isLastVisitExist");
		isLastVisited = savedInstanceState.getBoolean("isLastVisited");
		isJump = savedInstanceState.getBoolean("isJump");
		isTemp = savedInstanceState.getBoolean("isTemp");
		jumpIndex = savedInstanceState.getInt("jumpIndex");
		type = savedInstanceState.getInt("type");
		mS = savedInstanceState.getInt("mS");
	}

	@Override
	protected void onDestroy() {
		// Only the second last-visit query is cancelled here.
		super.onDestroy();
		if (mQueryLastVisitDara != null) {
			mQueryLastVisitDara.cancleQuery();
			mQueryLastVisitDara = null;
		}
	}
	
	/**
	 * 启动拜访前检测门店是否需要采集门店信息
	 */
	private void checkShopCollectionInfo()
	{
		// Collection is required only when the shop flag is 1, a collection period record exists
		// and today lies within the first record's begin and end dates; then GPS must be on and
		// fine location granted before confirmVisit(true). Every other case goes to
		// confirmVisit(false). With GPS off only the settings prompt appears and the visit does
		// not start.
		if (mIsNeedCollectShopInfo == 1)	// 接口字段IsNeedCollectShopInfo
		{
			List<ShopCollectionBean> list = ShopCollectionInfoDateDb.getShopCollectionInfoDateRecord(sqLiteDatabase);
			if (list != null && list.size() > 0)
			{
				String beginDate = list.get(0).getBeginDate();
				String endDate = list.get(0).getEndDate();
				String curDate = GpsUtils.getDate();
				if (GpsUtils.isBetweenStartDateAndEndDate(beginDate, endDate, curDate))
				{
					//进入门店信息采集界面 
					if (!isGpsOpened()) //判断GPS是否打开
					{
						WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup gps not open shopId="+shopId,1);
						openQueryOpenGPS();
					}
					else 
					{
						//需要判断定位权限是否打开
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
							//动态授权
							int checkPermission = PermissionChecker.checkSelfPermission(crmApplication.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION");
							if(checkPermission != PackageManager.PERMISSION_GRANTED){
								WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup 没有开始定位权限 shopId="+shopId,1);
								openLocationPermisTip();
								return;
							}
						}

						// A missing network only warns and logs; the collection screen still
						// opens.
						boolean isNetConnect = NetWork.isNetWorkConnected();
						if(!isNetConnect){
							Toast.makeText(ShopVisitInfoActivityGroup.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
							WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup 当前网络不可用 shopId="+shopId,1);
						}
							
						confirmVisit(true);
					}
				}
				else
				{
					WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup not in date range shopId="+shopId + " beginDate=" + beginDate + 
							" endDate=" + endDate + " curDate=" + curDate,1);
					confirmVisit(false);
				}
			}
			else
			{
				WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup list==null || list.size() < 1  shopId="+shopId,1);
				confirmVisit(false);
			}
		}
		else
		{
			WorklogManage.saveWorklog(0, 0, "ShopVisitInfoActivityGroup mIsNeedCollectShopInfo != 1  shopId="+shopId,1);
			confirmVisit(false);
		}
	}
	
	
}
