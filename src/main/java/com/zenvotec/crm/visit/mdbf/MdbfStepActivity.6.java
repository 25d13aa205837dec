package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoDialogActivity;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.HorizontalListView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.crm.visit.xlbf.GLJAddDisplayActivity;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.utils.GpsUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "UseSparseArrays", "InflateParams", "ShowToast" })
public class MdbfStepActivity extends Activity {
	private Config.VisitType mVisitType;// 巡店准入访销一体化-拜访类型（标记巡店准入步骤)

	private HorizontalListView promotionListView;// 促销工具
	
	private LinearLayout mentouLayout;
	
	private TextView textMentouNum;
	
	private LinearLayout mustLayout,occupiesLayout,orderLayout,storeLayout,layout_must_textview,layout_occupies_textview,layout_order_textview;
	
	private TextView mustTextview,must_textview_score,occupiesTextview,orderTextview;
	
	private TextView textToothpaste,textToothbrush,textMouthwash;
	
	private TextView occupiesTextToothpaste,occupiesTextToothbrush,occupiesTextMouthwash;
	
	private TextView newToothpaste,newToothbrush,newOther;
	
	private TextView orderTextToothpaste,orderTextToothbrush,orderTextMouthwash;
	
	private TextView executeTextToothpaste,executeTextToothbrush,executeTextMouthwash,executeTextSanxiao;
	
	private TextView storeNull;
	
	private MyGridView storeGriView;

	private List<ContentValues> commdityInfo = new LinkedList<ContentValues>();

	private PromotionAdapter mAdapter = null;

	private SQLiteDatabase sqLiteDatabase;
	private int shopId;
	// Request code for the add-promotion screen.
	private int MDBF_REQUEST = 1;
	// When true, the add tile and long-press delete do nothing.
	private boolean noEdit = false;

	//陈列/促销标题
	private TextView text_cashier;	
		
	//陈列/促销-收银台陈列
	private Button mBtn4;
	
	private String mLastNecessarySell = "";
	private String channelCodeName = "";
	private String mVisitTime = "";
	
	// Door-photo set, counted for the door label.
	private PicSumInfo picSum = new PicSumInfo();
	private PicSumInfo picSum1 = new PicSumInfo();
	// Shared by all execution tiles; each call loads a different execution id into it.
	private PicSumInfo picSum2 = new PicSumInfo();
	// Reused for every store plan; its object id is overwritten on each click.
	private PicSumInfo picSum3 = new PicSumInfo();

	private ArrayList<Integer> executionIdList = new ArrayList<Integer>();

	//促销工具
	private ArrayList<FormDisplayActivity> mFormList = new ArrayList<FormDisplayActivity>();
	private Map<Integer, String> map = new HashMap<Integer, String>();
	
	//本店远期陈列
	private ArrayList<FormDisplayActivity> storeFormList = new ArrayList<FormDisplayActivity>();
	private StoreGridViewAdapter storeAdapter;
	// Filled by getNumAndPrice and read for the order labels.
	private double toothPasteTotalPrice = 0.0;
	private double	toothBrushTotalPrice = 0.0;
	private double	otherTotalPrice = 0.0;
	private int toothPasteTotalNum = 0;
	private int toothBrushTotalNum = 0;
	private int  otherTotalNum = 0;
	
	private TextView rightButton,leftButton;
	
	private Button mBtn1;
	
	// Only true for retail channels; set in initVisitStepView.
	private boolean isShow5p = false;
	
	// The end-visit button runs the step checks before showing the detail.
	private ZenvotecOnClickListener mBtn1Listener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			isAcessEnd();	
		}
		
	};

	
	
	@SuppressLint("InflateParams")
	private void initListView() {
		promotionListView = (HorizontalListView) findViewById(R.id.promotion_listview);
		mAdapter = new PromotionAdapter();
		promotionListView.setAdapter(mAdapter);
		
		promotionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if(!noEdit){
					// The last position is always the add tile; the result comes back under
					// MDBF_REQUEST.
					if(position==mFormList.size()-1){
						if(!noEdit){
							Intent intent=new Intent();
							intent.putExtra("ShopId", shopId);
							intent.setClass(MdbfStepActivity.this, GLJAddDisplayActivity.class);						
							startActivityForResult(intent, MDBF_REQUEST);
						}
					}else{
						// Positions after the store plans are promotion tools, indexed the same
						// way in mFormList.
						if(position>storeFormList.size()-1){
							toExecutePromotion(position);
						}else{
							FormDisplayActivity item = storeFormList.get(position);
							// Keeps the first 10 characters of each date, so both dates must be at
							// least that long.
							String storeTime="时间："+item.getStartDate().substring(0, 10)+"~"+item.getEndDate().substring(0, 10);
							picSum3.setObjId(item.getActivityID());
							Intent intent1 =new Intent();
							intent1.putExtra("Title", storeTime);
							intent1.putExtra("picSum", picSum3);
							intent1.putExtra("maxNum", 4);//自定义每行显示几张缩略图
							intent1.putExtra("noEdit",noEdit);
							intent1.putExtra("shopID",shopId);
							// Marks the store-plan step as visited; the end-visit check reads this
							// flag.
							PrefsSys.setIsStorePlan(true);
							intent1.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
							MdbfStepActivity.this.startActivity(intent1);						
						}
					
					}
				
				}else{
					if(position>storeFormList.size()-1){
						toExecutePromotion(position);
					}else{
						FormDisplayActivity item = storeFormList.get(position);
						String storeTime="时间："+item.getStartDate().substring(0, 10)+"~"+item.getEndDate().substring(0, 10);
						picSum3.setObjId(item.getActivityID());
						Intent intent1 =new Intent();
						intent1.putExtra("Title", storeTime);
						intent1.putExtra("picSum", picSum3);
						intent1.putExtra("maxNum", 4);//自定义每行显示几张缩略图
						intent1.putExtra("noEdit",noEdit);
						intent1.putExtra("shopID",shopId);
						PrefsSys.setIsStorePlan(true);
						intent1.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
						MdbfStepActivity.this.startActivity(intent1);	
					}
				}

			}

		});
		promotionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Store-plan items occupy positions 0..storeFormList.size()-1 and the last
				// position is the add tile, so neither can be deleted. With 2 store plans and 5
				// entries in mFormList, only positions 2 and 3 respond.
				if (position<=storeFormList.size()-1||position>=mFormList.size()-1) {
					return true;
				}
				if (!noEdit) {
					final FormDisplayActivity item = mFormList.get(position);
					String code=item.getActivityCode();
					final String name=item.getActivityName();
					// The activity code must be a decimal integer string, or Integer.valueOf
					// throws.
					final String displayId=map.get(Integer.valueOf(code));
					String mMsgHint="确认要删除该促销工具吗？";
					DialogView mDialog = new DialogView(MdbfStepActivity.this, new DialogView.ConfirmListener() {
						@Override
						public void onClick() {	
							// Photos go first, then the row; the list is then rebuilt before the
							// adapter is notified.
							PhotoUtil.deletePhoto(sqLiteDatabase,picSum1);
							deletePromotionData(name, item.getActivityID());
							getPromotionData();		
							mAdapter.notifyDataSetChanged();		
						}
					}, new DialogView.CancelListener() {
						@Override
						public void onClick() {
							
						}
					}, mMsgHint, false);
					mDialog.show();
				}
				return true;
			}
		});
	}
	private void initVisitStepView(){
		mentouLayout = (LinearLayout) findViewById(R.id.mentou_layout);
		textMentouNum= (TextView) findViewById(R.id.text_mentou_num);
		//设置门头显示的图片数量
		int tempCount = PhotoUtil.getPhotoNum2(sqLiteDatabase, picSum);
		// A zero count leaves the label unchanged.
		if(tempCount!=0){
			textMentouNum.setText("("+tempCount+")");
		}
		
		mustTextview=(TextView) findViewById(R.id.must_textview);
		must_textview_score=(TextView) findViewById(R.id.must_textview_score);
		layout_must_textview=(LinearLayout) findViewById(R.id.layout_must_textview);
		occupiesTextview=(TextView) findViewById(R.id.occupies_textview);
		layout_occupies_textview=(LinearLayout) findViewById(R.id.layout_occupies_textview);
		orderTextview=(TextView) findViewById(R.id.order_textview);
		layout_order_textview=(LinearLayout) findViewById(R.id.layout_order_textview);
		
		mustLayout=(LinearLayout) findViewById(R.id.must_layout);
		occupiesLayout=(LinearLayout) findViewById(R.id.occupies_layout);
		orderLayout=(LinearLayout) findViewById(R.id.order_layout);
		
		textToothpaste=(TextView) findViewById(R.id.text_toothpaste);
		textToothbrush=(TextView) findViewById(R.id.text_toothbrush);
		textMouthwash=(TextView) findViewById(R.id.text_mouthwash);
		occupiesTextToothpaste=(TextView) findViewById(R.id.occupies_text_toothpaste);
		occupiesTextToothbrush=(TextView) findViewById(R.id.occupies_text_toothbrush);
		occupiesTextMouthwash=(TextView) findViewById(R.id.occupies_text_mouthwash);
		
		
		text_cashier=(TextView) findViewById(R.id.text_cashier);
		text_cashier.setOnClickListener(cashierListener);
		executeTextToothpaste = (TextView) findViewById(R.id.execute_text_toothpaste);
		executeTextToothbrush = (TextView) findViewById(R.id.execute_text_toothbrush);
		executeTextMouthwash = (TextView) findViewById(R.id.execute_text_mouthwash);
		executeTextSanxiao  = (TextView) findViewById(R.id.execute_text_sanxiao);
		int num =0;
		// Indices 0..3 of executionIdList map to fixed tiles in this order; a missing index hides
		// its tile.
		if(executionIdList.size()>0){
			num = loadMultiPhoto(picSum2,executionIdList.get(0));
			executeTextToothpaste.setText("牙膏\n("+ num +")");
		}else{
			executeTextToothpaste.setVisibility(View.GONE);
		}
		
		if(executionIdList.size()>1){
			num = loadMultiPhoto(picSum2,executionIdList.get(1));
			executeTextToothbrush.setText("牙刷\n("+ num+")");
		}else{
			executeTextToothbrush.setVisibility(View.GONE);
		}
		
		if(executionIdList.size()>2){
			num = loadMultiPhoto(picSum2,executionIdList.get(2));
			executeTextMouthwash.setText("漱口水\n("+ num+")");
		}else{
			executeTextMouthwash.setVisibility(View.GONE);
		}
		if(executionIdList.size()>3){
			num = loadMultiPhoto(picSum2,executionIdList.get(3));
			executeTextSanxiao.setText("三笑\n("+ num+")");
		}else{
			executeTextSanxiao.setVisibility(View.GONE);
		}
		
		newToothpaste=(TextView) findViewById(R.id.new_toothpaste);
		newToothbrush=(TextView) findViewById(R.id.new_toothbrush);
		newOther=(TextView) findViewById(R.id.new_other);
		setNewDistributionView();
		
		storeNull=(TextView) findViewById(R.id.store_null);
		storeLayout=(LinearLayout) findViewById(R.id.store_layout);
		storeGriView=(MyGridView) findViewById(R.id.store_gridview);
		//本店远期陈列
		if(storeFormList!=null&&storeFormList.size()>0) {
			storeNull.setVisibility(View.VISIBLE);
			storeAdapter = new StoreGridViewAdapter();
			storeGriView.setAdapter(storeAdapter);
			storeGriView.setOnItemClickListener(storeListener);
		} else {
			storeNull.setVisibility(View.GONE);
		}
		// The order labels read the totals between getNumAndPrice and cleanPriceAndNum, so they
		// must stay between these two calls.
		getNumAndPrice();
		orderTextToothpaste=(TextView) findViewById(R.id.order_text_toothpaste);
		orderTextToothpaste.setText("牙膏\n# "+String.valueOf(toothPasteTotalNum)+" ￥ "+String.format("%.2f", toothPasteTotalPrice));
		orderTextToothbrush=(TextView) findViewById(R.id.order_text_toothbrush);
		orderTextToothbrush.setText("牙刷\n# "+String.valueOf(toothBrushTotalNum)+" ￥ "+String.format("%.2f", toothBrushTotalPrice));
		orderTextMouthwash=(TextView) findViewById(R.id.order_text_mouthwash);
		orderTextMouthwash.setText("其他\n# "+String.valueOf(otherTotalNum)+" ￥ "+String.format("%.2f", otherTotalPrice));
		
		cleanPriceAndNum();
		//A14010/A14020/A16010为非零售,不需要显示收银台/5p陈列
		if(channelCodeName.equals("A14010")||channelCodeName.equals("A14020")||channelCodeName.equals("A16010")){
			isShow5p=false;
			((LinearLayout) findViewById(R.id.layout_cashier)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.visit_5p)).setVisibility(View.GONE);		
		}else{
			// isShow5p is set only here and decides which steps isAcessEnd requires, so this must
			// run before the end button is used.
			isShow5p=true;
			((LinearLayout) findViewById(R.id.layout_cashier)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.visit_5p)).setVisibility(View.VISIBLE);
		}
	}
	// The log entry is written before the delete. The existence check uses DisplayID only, while
	// the delete also matches Name.
	private void deletePromotionData(String displayName, int displayTypeId){
		if(BaseInfoReferUtil.isExistbyId(sqLiteDatabase, "glj_work_sr_adddisplay", "DisplayID", displayTypeId)) {
			WorklogManage.saveWorklog(0, 0, "删除促销工具成功 name="+displayName+" DisplayID="+displayTypeId+"  "+GpsUtils.getDateTime(), 2);
			sqLiteDatabase.delete("glj_work_sr_adddisplay", "Name=? and DisplayID=?",
					new String[] { displayName, String.valueOf(displayTypeId) });
		} else{
			WorklogManage.saveWorklog(0, 0, "删除促销工具失败  找不到 name="+displayName+" DisplayID="+displayTypeId+"  "+GpsUtils.getDateTime(), 2);
		}
	}
	// Categories 1, 2 and 3 are toothpaste, toothbrush and other. The rate is selected/all*100 to
	// one decimal, e.g. 3/8 = 37.5%. A zero total shows a fixed "0/0=0%" instead of dividing.
	private void setNewDistributionView(){
		int newToothpasteAllNum = getNewSellNum(1);
		int newToothpasteSelectNum = getSelectNewSell(1);
		
		if(newToothpasteAllNum!=0){
			float newToothpasteAllRate = GpsUtils.strToFloat(String.valueOf(newToothpasteSelectNum))/GpsUtils.strToFloat(String.valueOf(newToothpasteAllNum))*100;
			newToothpaste.setText("牙膏\n"+newToothpasteSelectNum+"/"+newToothpasteAllNum+"="+String.format("%.1f", newToothpasteAllRate)+"%");
		}else{
			newToothpaste.setText("牙膏\n0/0=0%");
		}
		
		
		int newToothbrushAllNum = getNewSellNum(2);
		int newToothbrushSelectNum = getSelectNewSell(2);
		if(newToothbrushAllNum!=0){
			float newToothbrushAllRate = GpsUtils.strToFloat(String.valueOf(newToothbrushSelectNum))/GpsUtils.strToFloat(String.valueOf(newToothbrushAllNum))*100;
			newToothbrush.setText("牙刷\n"+newToothbrushSelectNum+"/"+newToothbrushAllNum+"="+String.format("%.1f", newToothbrushAllRate)+"%");
		}else{
			newToothbrush.setText("牙刷\n0/0=0%");
		}

		int newOtherAllNum = getNewSellNum(3);
		int newOtherSelectNum = getSelectNewSell(3);
		if(newOtherAllNum!=0){
			float newOtherAllRate = GpsUtils.strToFloat(String.valueOf(newOtherSelectNum))/GpsUtils.strToFloat(String.valueOf(newOtherAllNum))*100;
			newOther.setText("其他\n"+newOtherSelectNum+"/"+newOtherAllNum+"="+String.format("%.1f", newOtherAllRate)+"%");	
		}else{
			newOther.setText("其他\n0/0=0%");
		}
	}
	private void setVisitListener() {
		leftButton.setOnClickListener(leftListener);
		rightButton.setOnClickListener(rightListener);
				
		mBtn1.setOnClickListener(mBtn1Listener);
		mBtn4.setOnClickListener(mBtn4Listener);
		
		// Runs only after all click listeners are attached.
		ExecuteVisitStep();
	}	

	
	// Gate for ending the visit. GLJ_XLBF needs the door photo step, then (for retail channels
	// only) the 5P, store-plan and marketing-tool steps, and always the order step. The other two
	// visit types end with no checks.
	private void isAcessEnd(){
		if(Config.mSimulator){
			displayDetail(); //模拟环境下使用
		}
		if(mVisitType== Config.VisitType.GLJ_XLBF){	
			if(isMentou()){
				// When isShow5p is false, both the 5P and store-plan checks are skipped.
				if(!isShow5p||(isShow5p&&is5P()&&isStorePlan())){//非零售渠道不需要显示收银台/5p陈列
					if(!isShow5p||(PrefsSys.getIsMarketingTools()&&PrefsSys.getIsStorePlan())){//要完成促销和执行步骤才能结束拜访
						if(PrefsSys.getIsOrder()){
							displayDetail();
						}else{
							new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, "请先完成订单管理步骤，才能结束拜访", false);
						}
					}else{
						new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, "请先完成陈列/促销执行步骤，才能结束拜访", false);
					}
				}
				
			}
		} else if(mVisitType== Config.VisitType.GLJ_CXZGBF) {		//巡店准入
			displayDetail();
		} else if(mVisitType== Config.VisitType.GLJ_NBFWYBF) {		//内部访问员
			displayDetail(); 
		}
	}
	
	// mLastNecessarySell holds records split by ';' with fields split by ','. A record such as
	// "101,2,30,X" gives commodityId 101, interfaceSortId 2, secondSortId 30 and secondSortName
	// "X". Records with fewer than 4 fields are skipped and extra fields are ignored.
	private void parserLastNecessarySell(){
		if(TextUtils.isEmpty(mLastNecessarySell)){
			return;
		}
		List<ContentValues> allNecessarySellList;
		//巡店准入访销需要增加判断
		if (Global.G.getVisitType()==Config.VisitType.GLJ_CXZGBF) {
			allNecessarySellList = VisitUtil.getZGNecessarySellCommodity(sqLiteDatabase,shopId, 0);
		} else {
			allNecessarySellList = commdityInfo;
		}

		// With no candidates nothing can match, so nothing is written.
		if(allNecessarySellList==null||allNecessarySellList.size()==0){
			return;
		}
		String[] result = GpsUtils.yxStringSplit(mLastNecessarySell,';');
		if(result!=null&&result.length>0){
			int size = result.length;
			for(int i=0;i<size;i++){
				String[] value = GpsUtils.yxStringSplit(result[i], ',');
				if(value!=null&&value.length>=4){
					int commodityId = GpsUtils.strToInt(value[0]);
					int iSize = allNecessarySellList.size();
					boolean isContain = false;
					for(int j=0;j<iSize;j++){
						ContentValues cv = allNecessarySellList.get(j);
						// Unboxing needs every entry to carry "commodityid"; a missing key throws
						// NullPointerException.
						int id = cv.getAsInteger("commodityid");
						if(commodityId == id){
							isContain = true;
							break;
						}
					}
					if(isContain){
						int interfaceSortId = GpsUtils.strToInt(value[1]);
						int secondSortId = GpsUtils.strToInt(value[2]);
						String secondSortName = value[3];
						//这个后续字段注意下
						ContentValues cv = new ContentValues();
						// New-product fields are copied only for commodities flagged isRecentNew
						// == 1. Otherwise those columns are left out of cv, so an update keeps
						// their stored values.
						for(int j=0;j<commdityInfo.size();j++){
							ContentValues cvItem = commdityInfo.get(j);
							int id = cvItem.getAsInteger("commodityid");
							int recentNew = cvItem.getAsInteger("isRecentNew");
							if(commodityId==id&&recentNew==1){
								cv.put("isRecentNew", recentNew);
								cv.put("isIncluNewToNessCal", cvItem.getAsInteger("isIncluNewToNessCal"));
								cv.put("distriStatisCode", cvItem.getAsInteger("distriStatisCode"));
								break;
							}
						}
						cv.put("visittime",mVisitTime);
						cv.put("shopid", shopId);
						cv.put("commodityid", commodityId);
						cv.put("interfacesortid", interfaceSortId);//这4个字段一定要加上
						cv.put("isupload", 0);
						cv.put("secondsortid", secondSortId);
						cv.put("secondsortname", secondSortName);
						// The same total, the size of the candidate list, is written on every row.
						cv.put("totalcount", iSize);
						
						String whereClause ="shopid=? and commodityid=?";
						String[] whereArgs = new String[] {String.valueOf(shopId),String.valueOf(commodityId) };
						// Upsert keyed by shopid + commodityid. If an id appears twice in the
						// string, the later record overwrites the earlier one.
						if(BaseInfoReferUtil.isExistby2Id(sqLiteDatabase,"glj_work_common_necessarysell","shopid",shopId,"commodityid",commodityId)){
							Database.update(sqLiteDatabase, "glj_work_common_necessarysell", 
									cv,whereClause,whereArgs);
						}else{
							Database.insert(sqLiteDatabase, "glj_work_common_necessarysell", cv);
						}
					}
				}
			}
		}
		
	}
	
	
}
