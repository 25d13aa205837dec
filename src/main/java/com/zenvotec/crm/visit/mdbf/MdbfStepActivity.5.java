package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoDialogActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonTableView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.visit.VisittingShop;
import com.zenvotec.crm.visit.mdbf.bean.VisitInfoBean;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.framework.utils.GpsUtils;
import java.util.ArrayList;

@SuppressLint({ "UseSparseArrays", "InflateParams", "ShowToast" })
public class MdbfStepActivity extends Activity {

	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;

	// 货架
	private int shopId;
	private LinearLayout occupiesLayout;
	private TextView occupiesTextToothpaste, occupiesTextToothbrush,
			occupiesTextMouthwash;
	private String[] toothPasteArray = null, toothBrushArray = null,
			mouthWashArray = null;
	
	private EditText tableRowToothpaste1, tableRowToothpaste2;
	private TextView tableRowToothpaste3;
	private EditText tableRowToothbrush1, tableRowToothbrush2;
	private TextView tableRowToothbrush3;
	private EditText tableRowMouthwash1, tableRowMouthwash2;
	private TextView tableRowMouthwash3;
	
	private int promotionNum = 0;
	private int[] colorArry = new int[3];// 促销工具和板报颜色数组
	private int restartVisit;
	private boolean noEdit = false;

	private String titleText = "";

	private String mLastNecessarySell = "";
	private String mVisitTime = "";// 本次拜访时间
	private PicSumInfo picSum1 = new PicSumInfo();

	private Config.VisitType mVisitType;

	// 关联货架
	private ArrayList<String> goodsShelfName = new ArrayList<String>();
	private ArrayList<Integer> goodsShelfId = new ArrayList<Integer>();

	// 促销信息
	private ArrayList<FormDisplayActivity> mFormList = new ArrayList<FormDisplayActivity>();
	private ArrayList<String> mTypeStrArray = new ArrayList<String>();
	private ArrayList<Integer> mTypeIdArray = new ArrayList<Integer>();

	

	private void initData() {
		// 货架配置
		Auxinfo.getUserCode(sqLiteDatabase, goodsShelfId, goodsShelfName,
				"ShelfOccupancy");
		// Needs at least three "ShelfOccupancy" ids, or get() throws. Index 0, 1 and 2 are read as
		// toothpaste, toothbrush and mouthwash throughout this class.
		toothPasteArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(0),shopId,crmApplication.getVisitInfo().getStartTime());// 牙膏
		toothBrushArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(1),shopId,crmApplication.getVisitInfo().getStartTime());// 牙刷
		mouthWashArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(2),shopId,crmApplication.getVisitInfo().getStartTime());// 漱口水

		// 货架
		int occupiesVisible = occupiesLayout.getVisibility();
		VisitInfoBean visitInfoBean = VisitInfoDB.queryVisitInfo(sqLiteDatabase, shopId);
		if(visitInfoBean != null){
			// Values from the saved visit record are copied into the shelf table only when editing
			// is allowed, the visit is not a restart (restartVisit != 1) and the occupancy layout
			// is visible. Otherwise the rows read above are shown unchanged.
			if (!noEdit && restartVisit != 1 && occupiesVisible == View.VISIBLE) {
				String totalSurface = visitInfoBean.getTotalSurface();
				String surface = visitInfoBean.getSurface();
				if(!TextUtils.isEmpty(totalSurface) && !TextUtils.isEmpty(surface)){
					// Both strings hold one value per category, separated by ";", in the same
					// order as goodsShelfId. A category whose position is missing in either string
					// keeps its stored row.
					String[] totalSurfaceSub = totalSurface.split(";");
					String[] surfaceSub = surface.split(";");
					if (null != totalSurfaceSub && null != surfaceSub) {
						if (totalSurfaceSub.length > 0 && surfaceSub.length > 0 ) {
							toothPasteArray[0] = surfaceSub[0];
							toothPasteArray[1] = totalSurfaceSub[0];
							ContentValues cv = new ContentValues();
							Database db = new Database();
							cv.put("shopid", shopId);
							cv.put("rowtotal", totalSurfaceSub[0]);
							cv.put("rownum", surfaceSub[0]);
							// A total of zero leaves the ratio at 0 instead of dividing by zero.
							// For example, "3" of "12" gives 25.0, stored and shown as "25.0".
							float ratio = 0;
							if(GpsUtils.strToFloat(totalSurfaceSub[0]) != 0){
								ratio = GpsUtils.strToFloat(surfaceSub[0])/GpsUtils.strToFloat(totalSurfaceSub[0])*100;
							}
							toothPasteArray[2] = String.format("%.1f", ratio);
							cv.put("ratio",String.format("%.1f", ratio));
							cv.put("goodsshelftid", goodsShelfId.get(0));
							cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
							// Rows are keyed on shop and shelf only, so an existing row is
							// overwritten. The update also rewrites visittime, which lets
							// getDataByDB (which filters on visittime as well) find this row for
							// the current visit.
							if(BaseInfoReferUtil.isExistby2Id(sqLiteDatabase, "glj_work_common_shelfratio", "shopid", shopId, 
									"goodsshelftid", goodsShelfId.get(0))){
								db.UpData(sqLiteDatabase, cv, "glj_work_common_shelfratio", "shopid", shopId,"goodsshelftid",goodsShelfId.get(0));
							}else{
								db.AddData(sqLiteDatabase, cv, "glj_work_common_shelfratio");
							}
						}
						if (totalSurfaceSub.length > 1 && surfaceSub.length >1 ) {
							toothBrushArray[0] = surfaceSub[1];
							toothBrushArray[1] = totalSurfaceSub[1];
							ContentValues cv = new ContentValues();
							Database db = new Database();
							cv.put("shopid", shopId);
							cv.put("rowtotal", totalSurfaceSub[1]);
							cv.put("rownum", surfaceSub[1]);
							float ratio = 0;
							if(GpsUtils.strToFloat(totalSurfaceSub[1]) != 0){
								ratio = GpsUtils.strToFloat(surfaceSub[1])/GpsUtils.strToFloat(totalSurfaceSub[1])*100;
							}
							toothBrushArray[2] = String.format("%.1f", ratio);
							cv.put("ratio",String.format("%.1f", ratio));
							cv.put("goodsshelftid", goodsShelfId.get(1));
							cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
							if(BaseInfoReferUtil.isExistby2Id(sqLiteDatabase, "glj_work_common_shelfratio", "shopid", shopId, 
									"goodsshelftid", goodsShelfId.get(1))){
								db.UpData(sqLiteDatabase, cv, "glj_work_common_shelfratio", "shopid", shopId,"goodsshelftid",goodsShelfId.get(1));
							}else{
								db.AddData(sqLiteDatabase, cv, "glj_work_common_shelfratio");
							}
						}
						if (totalSurfaceSub.length > 2 && surfaceSub.length > 2) {
							mouthWashArray[0] = surfaceSub[2];
							mouthWashArray[1] = totalSurfaceSub[2];
							ContentValues cv = new ContentValues();
							Database db = new Database();
							cv.put("shopid", shopId);
							cv.put("rowtotal", totalSurfaceSub[2]);
							cv.put("rownum", surfaceSub[2]);
							float ratio = 0;
							if(GpsUtils.strToFloat(totalSurfaceSub[2]) != 0){
								ratio = GpsUtils.strToFloat(surfaceSub[2])/GpsUtils.strToFloat(totalSurfaceSub[2])*100;
							}
							mouthWashArray[2] = String.format("%.1f", ratio);
							cv.put("ratio",String.format("%.1f", ratio));
							cv.put("goodsshelftid", goodsShelfId.get(2));
							cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
							if(BaseInfoReferUtil.isExistby2Id(sqLiteDatabase, "glj_work_common_shelfratio", "shopid", shopId, 
									"goodsshelftid", goodsShelfId.get(2))){
								db.UpData(sqLiteDatabase, cv, "glj_work_common_shelfratio", "shopid", shopId,"goodsshelftid",goodsShelfId.get(2));
							}else{
								db.AddData(sqLiteDatabase, cv, "glj_work_common_shelfratio");
							}
						}
					}
				}
			}
			// The previous must-sell data is loaded and parsed from the visit record unless this
			// is a restarted visit.
			if (restartVisit != 1) {
				mLastNecessarySell = visitInfoBean.getLastNecessarySell();
				parserLastNecessarySell();
			}
		}
		tableRowToothpaste1.setText(toothPasteArray[0]);
		tableRowToothpaste2.setText(toothPasteArray[1]);
		// A "%" suffix is added only when a ratio is present.
		if(toothPasteArray[2].toString().length()!= 0 && toothPasteArray[2] !=null){
			tableRowToothpaste3.setText(toothPasteArray[2].toString()+"%");
		}else{
			tableRowToothpaste3.setText(toothPasteArray[2].toString());
		}
		
		tableRowToothbrush1.setText(toothBrushArray[0]);
		tableRowToothbrush2.setText(toothBrushArray[1]);
		if(toothBrushArray[2].toString().length()!= 0 && toothBrushArray[2] !=null){
			tableRowToothbrush3.setText(toothBrushArray[2].toString()+"%");
		}else{
			tableRowToothbrush3.setText(toothBrushArray[2]);
		}
		
		tableRowMouthwash1.setText(mouthWashArray[0]);
		tableRowMouthwash2.setText(mouthWashArray[1]);
		if(mouthWashArray[2].toString().length()!= 0 && mouthWashArray[2] !=null){
			tableRowMouthwash3.setText(mouthWashArray[2].toString()+"%");
		}else{
			tableRowMouthwash3.setText(mouthWashArray[2]);
		}
		
		
		// The summary text is set only when all three ratios are non-empty. Otherwise the labels
		// keep their previous text.
		if (toothPasteArray != null && toothBrushArray != null && mouthWashArray != null && (!"".equals(toothPasteArray[2])) && (
				!"".equals(toothBrushArray[2])) && (!"".equals(mouthWashArray[2]))
				) {
			occupiesTextToothpaste.setText("牙膏\n" + toothPasteArray[0] + "/"
					+ toothPasteArray[1] + "=" + toothPasteArray[2] +"%");
			occupiesTextToothbrush.setText("牙刷\n" + toothBrushArray[0] + "/"
					+ toothBrushArray[1] + "=" + toothBrushArray[2] +"%");
			occupiesTextMouthwash.setText("漱口水\n" + mouthWashArray[0] + "/"
					+ mouthWashArray[1] + "=" + mouthWashArray[2] +"%");
		}

		// 促销
        Auxinfo.getUserCode(sqLiteDatabase, mTypeIdArray, mTypeStrArray,
				"DisplayType");
	}

	
	// Returns rownum, rowtotal and ratio, in that order, from the first matching row. It returns
	// three empty strings when no row matches or the query throws.
	public static String[] getDataByDB(SQLiteDatabase sqLiteDatabase,
			int goodsShelfId,int shopId,String visitTimeStr) {// 数据库的查询
		String[] tmpArray = { "", "", "" };
		Cursor cur = null;
		boolean flag = false;
		try {

			// Shop and shelf ids are integers joined into the selection, and the visit time is
			// bound as an argument.
			cur = sqLiteDatabase.query(true, "glj_work_common_shelfratio", null,
					"shopid="+ shopId + " and goodsshelftid=" + goodsShelfId +" and visittime=?", new String[]{visitTimeStr}, null,
					null, null, null);
		} catch (Exception e) {
			if (flag) {
				cur.close();
			}
		}
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			tmpArray[0] = cur.getString(cur.getColumnIndex("rownum"));
			tmpArray[1] = cur.getString(cur.getColumnIndex("rowtotal"));
			tmpArray[2] = cur.getString(cur.getColumnIndex("ratio"));
		}
		if (cur != null) {
			cur.close();
		}
		return tmpArray;
	}

	
	private TextView titleView, leftButton, rightButton;

	private void initTitleView() {
		titleView = (TextView) findViewById(R.id.commontitle_textview);
		titleView.setText(titleText);
		leftButton = (TextView) findViewById(R.id.common_btn_left);
		leftButton.setWidth(Global.G.getTwoWidth());
		rightButton = (TextView) findViewById(R.id.common_btn_right);
		// The right button is labelled as the home button only for visit types that allow
		// returning to the main screen.
		if (VisittingShop.isHasGoMainRight(mVisitType)) {
			rightButton.setText("首页");
			rightButton.setWidth(Global.G.getTwoWidth());
		}
	}

	private View bottomLayout;
	private Button mBtn1, mBtn2, mBtn4;

	private void initBottomBtnView() {
		bottomLayout = findViewById(R.id.bottom_btn);
		mBtn1 = (Button) findViewById(R.id.bottom_btn1);
		mBtn2 = (Button) findViewById(R.id.bottom_btn2);
		mBtn4 = (Button) findViewById(R.id.bottom_btn4);
		mBtn1.setText("结束拜访");
		mBtn4.setText("门店详情");
		
		// Read-only mode hides the whole bottom bar.
		if (noEdit)
			bottomLayout.setVisibility(View.GONE);
		// The cancel-visit button is shown only for this visit type.
		if (mVisitType == Config.VisitType.GLJ_NBFWYBF) {
			mBtn2.setVisibility(View.VISIBLE);
			mBtn2.setText("取消拜访");
		}
	}

	private CommonTableView commonTableView;

	private void initView() {
		initTitleView();
		initBottomBtnView();
		initTableView();
		commonTableView = (CommonTableView) findViewById(R.id.table_view);
		initListView();
		initVisitStepView();
	}

	private View promotionListItem;
	private FrameLayout promotionFramelayout;
	private TextView promotionText;
	private ImageView promotionImg;
	private LinearLayout promotionItemLayout;

	@SuppressLint("InflateParams")
	private void initPromotionView(final String _Data, String typeName,
			int number) {
		mFormList = BaseInfoReferUtil.getValidShopDisplay(sqLiteDatabase, shopId, mVisitTime);
		promotionListItem = LayoutInflater.from(this).inflate(
				R.layout.promotion_list_item, null);
		promotionFramelayout = (FrameLayout) promotionListItem
				.findViewById(R.id.promotion_framelayout);
		promotionText = (TextView) promotionListItem
				.findViewById(R.id.promotion_text);
		promotionImg = (ImageView) promotionListItem
				.findViewById(R.id.promotion_image);
		promotionItemLayout.addView(promotionListItem, number);
		promotionFramelayout.setBackgroundColor(colorArry[number % 3]);
		// The item is inserted at number, and the child after it is then cast to FrameLayout and
		// recoloured. This requires a FrameLayout to already follow the insertion point. Colours
		// cycle by index mod 3: number 4 gets colArry[1] and its follower gets colArry[2].
		FrameLayout layout = (FrameLayout) promotionItemLayout
				.getChildAt(number + 1);
		layout.setBackgroundColor(colorArry[(number + 1) % 3]);
		promotionText.setText(typeName);
		promotionImg.setVisibility(View.GONE);

		// mFormList is reloaded just above and indexed by the same number as the view, so it must
		// have more than number entries.
		final FormDisplayActivity form = mFormList.get(number);  
		picSum1.setVisitType(mVisitType.ordinal());
		picSum1.setEventFlag(shopId);
		picSum1.setObjId(form.getActivityID());
		picSum1.setPicType(PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal());
		// substring(0, 10) needs start and end dates of at least ten characters, or it throws.
		final String dataStr = "时间：" + form.getStartDate().substring(0, 10)
				+ "~" + form.getEndDate().substring(0, 10);
		promotionListItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// picSum1 is one shared object that every later item and toExecutePromotion
				// overwrite, so the id is set again at click time.
				picSum1.setObjId(form.getActivityID());
				if (!noEdit) {
					// Only negative activity ids are checked against the visit start time. When
					// the check fails, the photo screen is not opened.
					if ((picSum1.getObjId() < 0) && (!BaseInfoReferUtil.isNewAddDisplayValid(sqLiteDatabase, picSum1.getObjId(), shopId,crmApplication.getVisitInfo().getStartTime()))) {
						 Toast.makeText(MdbfStepActivity.this,"该新增的门店陈列不在执行期内，不能进行拍照!",0).show();
						 return ;
					} 
				}
				Intent intent = new Intent(MdbfStepActivity.this,
						MultiPhotoDialogActivity.class);
				intent.putExtra("Title", dataStr);
				intent.putExtra("picSum", picSum1);
				intent.putExtra("isCreateID", true);
				intent.putExtra("maxNum", 10); // 添加最大值
				intent.putExtra("noEdit", noEdit);
				intent.putExtra("shopID", shopId);
				intent.putExtra("NeedQuestion", true);
				startActivity(intent);
				
			}

		});
		promotionListItem.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				String mMsgHint = "确认要删除该促销工具吗？";
				DialogView dialogView = new DialogView(MdbfStepActivity.this,new DialogView.ConfirmListener() {
					@Override
					public void onClick() {
						// On confirm, photos are removed first and then the promotion record.
						PhotoUtil.deletePhoto(sqLiteDatabase, picSum1);
						deletePromotionData(_Data, form.getActivityID());
					}
				}, new DialogView.CancelListener() {
					@Override
					public void onClick() {
	
					}
				}, mMsgHint, false);
				dialogView.show();
				return true;
			}
		});
		// Counts the items added by this method.
		promotionNum++;
	}

	private void toExecutePromotion(int position) {
		final FormDisplayActivity item = mFormList.get(position);
		picSum1.setVisitType(mVisitType.ordinal());
		picSum1.setEventFlag(shopId);
		picSum1.setObjId(item.getActivityID());
		picSum1.setPicType(PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal());
		final String dataStr = "时间：" + item.getStartDate().substring(0, 10)
				+ "~" + item.getEndDate().substring(0, 10);
		// The marketing-tools flag is set only in edit mode, before the validity check.
		if(!noEdit){
			PrefsSys.setIsMarketingTools(true);
			if ((picSum1.getObjId() < 0) && (!BaseInfoReferUtil.isNewAddDisplayValid(sqLiteDatabase, picSum1.getObjId(), shopId,crmApplication.getVisitInfo().getStartTime()))) {
				 Toast.makeText(MdbfStepActivity.this,"该新增的门店陈列不在执行期内，不能进行拍照!",0).show();
				 return ;				
			}
		}
		Intent intent = new Intent(MdbfStepActivity.this,
				MultiPhotoDialogActivity.class);
		intent.putExtra("Title", dataStr);
		intent.putExtra("picSum", picSum1);
		intent.putExtra("isCreateID", true);
		intent.putExtra("maxNum", 10); // 添加最大值
		intent.putExtra("noEdit", noEdit);
		intent.putExtra("shopID", shopId);
		intent.putExtra("NeedQuestion", true);
		startActivity(intent);
		
	}
}
