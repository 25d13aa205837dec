package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormKAChannel;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.visit.FormNewCommodity;
import com.zenvotec.crm.visit.mdbf.qrcode.activity.CaptureActivity;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.crm.visit.xlbf.GLJAddDisplayActivity;
import com.zenvotec.crm.visit.xlbf.GLJNecessarySellQueryAsynTask;
import com.zenvotec.crm.visit.xlbf.GLJShelfGradeQueryAsynTask;
import com.zenvotec.crm.visit.xlbf.NecessarySellInfo;
import com.zenvotec.framework.utils.GpsUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "UseSparseArrays", "InflateParams", "ShowToast" })
public class MdbfStepActivity extends Activity {

	private int shopId;									//门店ID
	private SQLiteDatabase sqLiteDatabase;			    //获取数据库
	private List<ContentValues> commdityInfo = new LinkedList<ContentValues>();
	private List<FormNewCommodity> mAllData = new ArrayList<FormNewCommodity>();

	private String orderNum;
	private int MDBF_REQUEST = 1;
	private int necessaryConfigID;

	private int[] colorArry = new int[3];
	private boolean noEdit = false;
    private String mVisitTime = "";

	private PicSumInfo picSum = new PicSumInfo();
	private PicSumInfo newSellPicSum = new PicSumInfo();
	private PicSumInfo picSum1 = new PicSumInfo();
	private PicSumInfo picSum2 = new PicSumInfo();

	private ArrayList<FormDisplayActivity> mFormList = new ArrayList<FormDisplayActivity>();
	private Map<Integer, String> map = new HashMap<Integer, String>();
	private ArrayList<FormDisplayActivity> storeFormList = new ArrayList<FormDisplayActivity>();

    private PromotionerByShopQueryAsynTask mPromotionerAsynTask;
    private GLJNecessarySellQueryAsynTask mNecessarySellAsynTask;
    private GLJShelfGradeQueryAsynTask mShelfGradeAsynTask;
    private ProgressDialog mProgressDialog;
    private NecessarySellHandler mNecessarySellHandler;
    private static  int REQUEST_QRCODE_SCAN = 1000;

	private double toothPasteTotalPrice = 0;
	private double toothBrushTotalPrice = 0;
	private double otherTotalPrice = 0;
	private int toothPasteTotalNum = 0;
	private int toothBrushTotalNum = 0;
	private int otherTotalNum = 0;
    private ArrayList<String> mTypeStrArray = new ArrayList<String>();
    private ArrayList<Integer> mTypeIdArray = new ArrayList<Integer>();
    private ArrayList<VisitTipInfo> mVisitTipInfoList = new ArrayList<VisitTipInfo>();
    private CrmApplication crmApplication;
	
	private SpinnerAdapter mSpinnerAdapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		picSum = null;
		picSum1 = null;
		picSum2 = null;
		// Cancel the running queries so none of them reports back to this destroyed screen.
		if (mPromotionerAsynTask != null) {
            mPromotionerAsynTask.cancel(true);
            mPromotionerAsynTask = null;
        }

        if (mShelfGradeAsynTask != null) {
            mShelfGradeAsynTask.cancel(true);
            mShelfGradeAsynTask = null;
        }

        if (mNecessarySellAsynTask != null) {
            mNecessarySellAsynTask.cancel(true);
            mNecessarySellAsynTask = null;
        }

        // Dismiss the dialog while the window still exists. A dialog left showing after destroy
        // leaks its window.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            mProgressDialog = null;
        }

        if (mNecessarySellHandler != null) {
            mNecessarySellHandler = null;
        }
        if (mTypeStrArray != null) {
            mTypeStrArray.clear();
            mTypeStrArray = null;
        }
        if (mTypeIdArray != null) {
            mTypeIdArray.clear();
            mTypeIdArray = null;
        }

        if (mVisitTipInfoList != null) {
            mVisitTipInfoList.clear();
            mVisitTipInfoList = null;
        }
	}

    //查询新分销信息
    private void queryNewCommdityInfo() {

        // Set the photo tags for new-distribution pictures before the list is built, so the
        // pictures are filed under this shop and visit type.
        newSellPicSum.setEventFlag(shopId);
        newSellPicSum.setPicType(PhotoType.GLJ_NEW_DISTRIBUTION.ordinal());
        newSellPicSum.setVisitType(Global.G.getVisitType().ordinal());

        String commodityDetail = null;
        Cursor cur = sqLiteDatabase.query(false, "table_dn_glj_querynewconfigack", null,
                "type=?",
                new String[] { String.valueOf(2) }, null, null,
                null, null);
        if (cur != null && cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                commodityDetail = cur.getString(cur.getColumnIndex("commoditydetail"));
            }
        }
        if(!TextUtils.isEmpty(commodityDetail)){
            // Only the first type=2 row is read. Each entry needs at least five comma-separated
            // fields, and fields 0 and 4 must be integers.
            String[] commodityArr = GpsUtils.yxStringSplit(commodityDetail, ';');
            if ((commodityArr != null) && (commodityArr.length > 0)) {
                for (int i = 0; i < commodityArr.length;i++) {
                    String[] item = GpsUtils.yxStringSplit(commodityArr[i], ',');
                    FormNewCommodity formItem = new FormNewCommodity();
                    formItem.setCommodityId(Integer.parseInt(item[0]));
                    formItem.setCommodityName(item[1]);
                    formItem.setInterSortId(Integer.parseInt(item[4]));
                    formItem.setBarCode(item[3]);
                    mAllData.add(formItem);
                }
            }
        }
    }
	//查询商品信息
	private void queryCommdityInfo() {
		String commodityDetail = null;
		String selection = "configid=?";
		String[] selectionArgs = {String.valueOf(necessaryConfigID)};
		
		Cursor cur = Database.query(sqLiteDatabase, false, "table_dn_glj_querynecessaryconfigack", null,
				selection, selectionArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0)
		 {
			if (cur.moveToFirst()) 
			{
				commodityDetail = cur
						.getString(cur.getColumnIndex("commoditydetail"));
			}
		}
		if (cur != null) {
			cur.close();
		}
		// Each entry is split on ';' and its fields on ','. Fields 0, 1, 3, 4, 8, 9 and 10 are
		// read, so every entry needs at least 11 fields, and fields 8 and 9 must be integers or
		// parseInt throws.
		String[] commodityStr = GpsUtils.yxStringSplit(commodityDetail, ';');
		
		if ((commodityStr != null) && (commodityStr.length > 0)) {
			for (int i = 0; i < commodityStr.length;i++) {
				String[] item = GpsUtils.yxStringSplit(commodityStr[i], ',');
				ContentValues contentValues = new ContentValues();
				contentValues.put("commodityid", item[0]);				//商品ID
				contentValues.put("commodityname", item[1]);			//商品名称
				contentValues.put("interfacesortid", item[4]);			//商品接口分类编码
				contentValues.put("barcode", item[3]);					//商品条码
				contentValues.put("isRecentNew", Integer.parseInt(item[8]));			//是否近期新品
				contentValues.put("isIncluNewToNessCal", Integer.parseInt(item[9]));	//是否新品计入必销
				contentValues.put("distriStatisCode", item[10]);		//分销统计编码
				commdityInfo.add(contentValues);
			}
			// The code count is the raw number of config entries, before any de-duplication by
			// distriStatisCode.
			crmApplication.getVisitInfo().setCodeCount(commdityInfo.size());
		}
	}
	
	// Number of loaded new-distribution commodities whose interface sort matches sortId; zero when
	// nothing was loaded.
	private int getNewSellNum(int sortId)
	{
		int num = 0;
        for(int i = 0;i < mAllData.size();i++){
            int interfaceSortId = mAllData.get(i).getInterSortId();
            if(interfaceSortId == sortId){
                num++;
            }
        }
        return num;
	}

    // Counts only the rows of this visit whose price was filled in. Rows with an empty price do
    // not count as selected.
    private int getSelectNewSell(int sortId){
        int num = 0;
        Cursor cur = sqLiteDatabase.query(true, "table_work_newsell", null, "visittime=? and interfacesortid=?",
                new String[]{mVisitTime,String.valueOf(sortId)}, null, null, null, null);
        if (cur != null &&cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                do {
                    String price = cur.getString(cur.getColumnIndex("price"));
                    if (!TextUtils.isEmpty(price)) {
                        num++;
                    }
                } while (cur.moveToNext());
            }
        }
        if (cur != null) {
            cur.close();
        }
        return num;
    }


	// Counts the required-sale items of one sort from the loaded config. With isRecentNew true
	// only recent-new items count; otherwise non-new items count, plus recent-new ones only when
	// isIncluNewToNessCal is 1. Items sharing a non-empty distriStatisCode count once, and each
	// item with an empty code counts on its own. Example: codes "A", "A", "" in the same sort give
	// 2.
	public int getMustSellNum(int sortId, boolean isRecentNew) {
		int number = 0;
        HashMap<String, Integer> codeMap = new HashMap<String,Integer>();
        for(int i = 0;i < commdityInfo.size();i++){
            ContentValues cvItem = commdityInfo.get(i);
            int interfaceSortId = cvItem.getAsInteger("interfacesortid");
            if(interfaceSortId == sortId){
                boolean isAdd = false;
                if(isRecentNew){    //近期新品
                    int recentNew = cvItem.getAsInteger("isRecentNew");
                    if(recentNew == 1){      //是近期新品
                        isAdd = true;
                    }
                }else{
                    int recentNew = cvItem.getAsInteger("isRecentNew");
                    if(recentNew ==1){      //是近期新品
                        int includeNew = cvItem.getAsInteger("isIncluNewToNessCal");
                        if(includeNew == 1){   //近期新品计入必销
                            isAdd = true;
                        }
                    }else{          //不是近期新品
                        isAdd = true;
                    }
                }
                if(isAdd){
                    String dSCode = cvItem.getAsString("distriStatisCode");
                    if(TextUtils.isEmpty(dSCode)){
                        number++;
                    }else{
                        boolean isContain = codeMap.containsKey(dSCode);
                        if(!isContain){
                            codeMap.put(dSCode,1);
                            number++;
                        }
                    }
                }
            }
        }
		return number;
	}
	// Applies the same filter and code rules as getMustSellNum, but to the rows saved for this
	// shop. Keep both methods in step, or the selected count can no longer be compared with the
	// required count.
	public int getSelectMustSell(int sort , boolean isRecentNew){
		int number = 0;
        HashMap<String,Integer> codeMap = new HashMap<String,Integer>();
        Cursor cursor = sqLiteDatabase.query(true, "glj_work_common_necessarysell", null,
                "shopid=? and interfacesortid=?",
                new String[] {String.valueOf(shopId),String.valueOf(sort)}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do{
                boolean isAdd = false;
                int recentNew = cursor.getInt(cursor.getColumnIndex("isRecentNew"));
                if(isRecentNew){    //近期新品
                    if(recentNew == 1){      //是近期新品
                        isAdd = true;
                    }
                }else{
                    if(recentNew ==1){      //是近期新品
                        int includeNew = cursor.getInt(cursor.getColumnIndex("isIncluNewToNessCal"));
                        if(includeNew == 1){   //近期新品计入必销
                            isAdd = true;
                        }
                    }else{          //不是近期新品
                        isAdd = true;
                    }
                }
                if(isAdd){
                    String dSCode = cursor.getString(cursor.getColumnIndex("distriStatisCode"));
                    if(TextUtils.isEmpty(dSCode)){
                        number++;
                    }else{
                        boolean isContain = codeMap.containsKey(dSCode);
                        if(!isContain){
                            codeMap.put(dSCode,1);
                            number++;
                        }
                    }
                }
            }while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
		return number;
	}

	// Totals are added onto the fields rather than assigned. Call cleanPriceAndNum first, or a
	// second pass adds the same order lines again.
	private void getNumAndPrice() {  // 从订单表里计算所有的数量和总价
		ArrayList<BasicCommodityForm> formList = Commodity
				.getAllCommodityInfo(sqLiteDatabase);
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, "order_manager_msg", null,
					"orderno = ?",
					new String[] { orderNum }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					int commodityId = cur.getInt(cur
							.getColumnIndex("commdityid"));     // 商品ID
					String total = cur.getString(cur
							.getColumnIndex("total"));          // 总价
					String nuber = cur.getString(cur
							.getColumnIndex("num"));            // 输入的数量

					// Each order line is matched against the full commodity list. Only interface
					// sorts 1, 2 and 3 are summed, and lines of any other sort are left out of
					// every total.
					for (BasicCommodityForm item : formList) {
						if (item.getCommodityID() == commodityId) {
							if (item.getInterSortID() == 1) {            // 第一个分类牙膏
								// A null or non-numeric total or num in a matching row makes
								// valueOf throw.
								toothPasteTotalPrice = toothPasteTotalPrice
										+ Double.valueOf(total);         // 价钱
								toothPasteTotalNum = toothPasteTotalNum
										+ Integer.valueOf(nuber);        // 数量
							} else if (item.getInterSortID() == 2) {     // 第二个分类牙刷
								toothBrushTotalPrice = toothBrushTotalPrice
										+ Double.valueOf(total);
								toothBrushTotalNum = toothBrushTotalNum
										+ Integer.valueOf(nuber);
							} else if (item.getInterSortID() == 3) {      // 第三个分类其他
								otherTotalPrice = otherTotalPrice
										+ Double.valueOf(total);
								otherTotalNum = otherTotalNum
										+ Integer.valueOf(nuber);
							}

						}
					}

				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void cleanPriceAndNum() {    // 清空价钱和数量
		toothPasteTotalPrice = 0;
		toothBrushTotalPrice = 0;
		otherTotalPrice = 0;
		toothPasteTotalNum = 0;
		toothBrushTotalNum = 0;
		otherTotalNum = 0;
	}

	private void showZXGJDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择新增方式");

		mSpinnerAdapter = new SpinnerAdapter();
		builder.setAdapter(mSpinnerAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// These indices must match the row order in SpinnerAdapter: 0 adds a
						// display by hand, 1 opens the scanner.
						if (which == 0) {
							Intent intent = new Intent();
							intent.putExtra("ShopId", shopId);
							intent.setClass(MdbfStepActivity.this, GLJAddDisplayActivity.class);
							// MDBF_REQUEST (1) and REQUEST_QRCODE_SCAN (1000) must stay different
							// so each result can be told apart.
							startActivityForResult(intent, MDBF_REQUEST);
						} else if (which == 1) {
							Intent intent = new Intent(MdbfStepActivity.this, CaptureActivity.class);
							intent.putExtra("Title", true);
							intent.putExtra("NoCheckGLJ", true);
							startActivityForResult(intent,REQUEST_QRCODE_SCAN);
						}
					}
				});
		builder.show();
	}

    private class SpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at two rows to match the two branches of the dialog listener.
            return 2;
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.popuplistview_item, parent, false);
                holder.tv1 = (TextView) convertView
                        .findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == 0) {
                holder.tv1.setText("新增陈列");
            } else {
                holder.tv1.setText("扫描新增");
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView tv1;
        }
    }

	private void handleQRCodeData(String result) {
		if(TextUtils.isEmpty(result)){
            new ShowWarningDialog().openAlertWin(this,"扫描识别失败",false);
		}else{
			// A valid code is exactly 14 characters. Its first three characters are parsed as the
			// display type id, and a non-digit there makes parseInt throw.
			if(result.length() != 14){
                new ShowWarningDialog().openAlertWin(this,"扫描识别失败",false);
			}else{
				String type = result.substring(0,3);
				int typeId = Integer.parseInt(type);
				boolean isContain = false;
                int index = 0;
				if (mTypeIdArray != null && mTypeIdArray.size() > 0) {
					for (int i = 0; i < mTypeIdArray.size();i++) {
						if (typeId == mTypeIdArray.get(i)) {
							isContain = true;
                            // The position in mTypeIdArray is passed on as "Index", so
                            // mTypeIdArray must keep the same order the receiving screen expects.
                            index = i;
							break;
						}
					}
				}
				if (!isContain){
                    new ShowWarningDialog().openAlertWin(this,"扫描识别失败",false);
				}else{
                    boolean isDuplicate = false;
                    // A code already scanned for this shop since the visit start time is rejected,
                    // so one code cannot add two displays.
                    ArrayList<String> tempList =  BaseInfoReferUtil.getShopVisitScanResult(sqLiteDatabase,shopId,crmApplication.getVisitInfo().getStartTime());
                    if(tempList.size() > 0){
                        for(int i = 0; i < tempList.size();i++){
                            String temp =  tempList.get(i);
                            if(result.equals(temp)){
                                isDuplicate = true;
                                break;
                            }
                        }
                    }
                    if(isDuplicate){
                        new ShowWarningDialog().openAlertWin(this,"该二维码已使用过",false);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("ShopId", shopId);
                        intent.setClass(this, GLJAddDisplayActivity.class);
                        intent.putExtra("IsAuto",true);
                        intent.putExtra("Index",index);
                        intent.putExtra("ScanResult",result);
                        startActivityForResult(intent, MDBF_REQUEST);
                    }
                }
			}
		}
	}

    /** 自动生成陈列信息 */
    private void visitTipAddDisplay(int typeId){
        ContentValues cv = new ContentValues();

        // Display ids are handed out downward from the stored value, and each call uses one up.
        // Read and decrement together so no two displays get the same id.
        int displayId = PrefsSys.getNewShopId();
        PrefsSys.setNewShopId(displayId - 1);
        String question = Auxinfo.getUserDataItem(sqLiteDatabase,
                "DisplayType",typeId).getAsString("Question");

        cv.put("VisitTime",crmApplication.getVisitInfo().getStartTime());
        cv.put("DisplayID",displayId);
        cv.put("ShopID", shopId);
        cv.put("Name","");
        cv.put("DisplayType",typeId);
        // The generated display is valid for today only, from midnight to the last second of the
        // day.
        cv.put("BeginTime", GpsUtils.getDate() + " 00:00:00");
        cv.put("EndTime",GpsUtils.getDate() + " 23:59:59");
        cv.put("question", question);
        cv.put("inputtype",0);
        sqLiteDatabase.insert("glj_work_sr_adddisplay",null,cv);
    }


	private boolean isHasMorningSignData() {    // 是否有上岗签到
		boolean isHas = false;
		Cursor cur = sqLiteDatabase.query("table_time_manage", null,
				"date = ? ",
				new String[] { GpsUtils.getDate() }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					int signType = cur.getInt(cur
							.getColumnIndex("signtype"));
					// Only sign type 1 counts as a morning sign-in. The method returns at the
					// first such row of today, and the cursor is closed on both exits.
					if (signType == 1) {
						isHas = true;
						if (cur != null) {
							cur.close();
						}
						return isHas;
					}
				} while (cur.moveToNext());
			}
		}
		if (cur != null) {
			cur.close();
		}
		return isHas;
	}
	/**
     * The Mdbf list adpater.
     */
    private class PromotionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFormList != null ? mFormList.size() : 0;
        }

        @Override
        public FormDisplayActivity getItem(int position) {
            return mFormList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            FormDisplayActivity item = getItem(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MdbfStepActivity.this).inflate(R.layout.promotion_list_item, null);

                holder = new ViewHolder();
                holder.tv = (TextView) convertView
                        .findViewById(R.id.promotion_text);
                holder.iv = (ImageView)convertView.findViewById(R.id.promotion_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 三种背景颜色轮换
            if (position % 3 == 2) {
                convertView.setBackgroundColor(colorArry[2]);
            } else if (position % 3 == 1) {
                convertView.setBackgroundColor(colorArry[1]);
            } else if (position % 3 == 0) {
                convertView.setBackgroundColor(colorArry[0]);
            }
            if (!noEdit) {
                // In edit mode the last row is the add entry: no text and the icon shown.
                if (position == (getCount() - 1)) {
                    holder.tv.setText("");
                    holder.iv.setVisibility(View.VISIBLE);
                } else {
                    String code = item.getActivityCode();
                    // Rows past the shop's own forms are looked up in map by their activity code
                    // read as an integer, so that code must be numeric.
                    if (position > (storeFormList.size() - 1)) {
                        code = map.get(Integer.valueOf(code));
                        holder.tv.setText(code);
                        holder.iv.setVisibility(View.INVISIBLE);
                    } else {
                        String name = item.getActivityName();
                        holder.tv.setText(code + "\n" + name);
                    }
                }
            } else {
                // Read-only mode has no add row, so every position is a real form.
                String code = item.getActivityCode();
                if (position > (storeFormList.size() - 1)) {
                    code = map.get(Integer.valueOf(code));
                    holder.tv.setText(code);
                    holder.iv.setVisibility(View.INVISIBLE);
                } else {
                    String name = item.getActivityName();
                    holder.tv.setText(code + "\n" + name);
                }
            }
            return convertView;
        }

    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
    }
    /**
     * The type Necessary sell handler.
     */
    private class NecessarySellHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The progress dialog is closed for every message, including failures and other visit
            // types, so it never stays on screen.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // The last necessary-sell data is parsed only for this visit type, on message 0, with
            // ack type 1 and a non-empty form list.
            if (Global.G.getVisitType() == Config.VisitType.GLJ_CXZGBF) {
                if (msg.what == 0) {
                    NecessarySellInfo necessarySellInfo = (NecessarySellInfo) msg.obj;
                    if ((necessarySellInfo != null)
                            && (necessarySellInfo.getAckType() == 1)) {
                        ArrayList<FormKAChannel> data = necessarySellInfo.getForms();
                        if (data != null && data.size() > 0) {
                            parserLastNecessarySell();
                        }
                    }
                }
            }
        }
    }
}
