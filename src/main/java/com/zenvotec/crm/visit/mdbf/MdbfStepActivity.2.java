package com.zenvotec.crm.visit.mdbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.MultiPhotoDialogActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.CommonTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisittingShop;
import com.zenvotec.crm.visit.xlbf.FormDisplayActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "UseSparseArrays", "InflateParams", "ShowToast" })
public class MdbfStepActivity extends Activity {

	// Request code for the storefront photo screen; a result coming back is matched on this value.
	private static int REQUEST_MENTOU_PHOTO = 1001;
	
	private CommonTableView commonTableView;
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;

	private int shopId;
	private Config.VisitType mVisitType;
	
    private TextView occupiesTextToothpaste;
    private EditText tableRowToothpaste1;  // 牙膏第一行第一列
    private EditText tableRowToothpaste2;  // 牙膏第一行第二列
    private TextView tableRowToothpaste3;  // 牙膏第一行第三列
    private TextView occupiesTextToothbrush;
    private EditText tableRowToothbrush1;  // 牙刷第二行第一列
    private EditText tableRowToothbrush2;  // 牙刷第二行第二列
    private TextView tableRowToothbrush3;  // 牙刷第二行第三列
    private TextView occupiesTextMouthwash;
    private EditText tableRowMouthwash1;  // 漱口水第三行第一列
    private EditText tableRowMouthwash2;  // 漱口水第三行第二列
    private TextView tableRowMouthwash3;  // 漱口水第三行第三列
    private String[] toothPasteArray = null;  //存放从数据库中查到的牙膏数据
    private String[] toothBrushArray = null;  //存放从数据库中查到的牙刷数据
    private String[] mouthWashArray = null;   //存放从数据库中查到的漱口水数据
    // When true, the screen only shows data that was already recorded. Photo screens open
    // read-only, and leaving does not reset the visiting-shop info.
    private boolean noEdit = false;
    // Used as a folder name segment when looking for saved photos in read-only mode.
    private String date = "";
    private PicSumInfo picSum = new PicSumInfo();
    // One shared instance whose objId is overwritten on every item click.
    private PicSumInfo picSum3 = new PicSumInfo();
    // Shelf ids by table row: 0 is toothpaste, 1 is toothbrush, 2 is mouthwash.
    private ArrayList<Integer> goodsShelfId = new ArrayList<Integer>();
    private ArrayList<FormDisplayActivity> storeFormList = new ArrayList<FormDisplayActivity>();
    
    /**
     * 确定按钮：校验排面数据并保存
     */
    private ZenvotecOnClickListener confirmButtonListener = new ZenvotecOnClickListener() {
    	@Override
    	public void onNewClick(View v) {
    		
    		// 排面数据校验
    		String R1L1 = tableRowToothpaste1.getText().toString();
    		String R1L2 = tableRowToothpaste2.getText().toString();
    		String R1L3 = tableRowToothpaste3.getText().toString();
    		//The Colgate facing count in row1 must not be empty.
    		if (TextUtils.isEmpty(R1L1)) {
    			String exMsg = "牙膏-高露洁排面个数不能为空";
    			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    		} //The total facing count in row1 must not be empty.
    		else if (TextUtils.isEmpty(R1L2)) {
    			String exMsg = "牙膏-总排面个数不能为空";
    			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    		} //The total facing count in row1 must not be 0.
    		else if (GpsUtils.strToInt(R1L2) == 0) {
    			String exMsg = "牙膏-总排面个数不能为0";
    			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    		} //The Colgate facing count in row1 must not exceed the total facing count.
    		else if (GpsUtils.strToInt(R1L1) > GpsUtils.strToInt(R1L2)) {
    			String exMsg = "牙膏-高露洁排面个数不能大于总排面数";
    			new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    		} else {

    			String R2L1 = tableRowToothbrush1.getText().toString();
    			String R2L2 = tableRowToothbrush2.getText().toString();
    			String R2L3 = tableRowToothbrush3.getText().toString();
    			//The Colgate facing count in row2 must not be empty.
    			if (TextUtils.isEmpty(R2L1)) {
    				String exMsg = "牙刷-高露洁排面个数不能为空";
    				new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    			} //The total facing count in row2 must not be empty.
    			else if (TextUtils.isEmpty(R2L2)) {
    				String exMsg = "牙刷-总排面个数不能为空";
    				new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    			} //The total facing count in row2 must not be 0.
    			else if (GpsUtils.strToInt(R2L2) == 0) {
    				String exMsg = "牙刷-总排面个数不能为0";
    				new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    			} //The Colgate facing count in row2 must not exceed the total facing count.
    			else if (GpsUtils.strToInt(R2L1) > GpsUtils.strToInt(R2L2)) {
    				String exMsg = "牙刷-高露洁排面个数不能大于总排面数";
    				new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    			} else {
    				
    				String R3L1 = tableRowMouthwash1.getText().toString();
    				String R3L2 = tableRowMouthwash2.getText().toString();
    				String R3L3 = tableRowMouthwash3.getText().toString();
    				//The Colgate facing count in row3 must not be empty.
    				if (TextUtils.isEmpty(R3L1)) {
    					String exMsg = "漱口水-高露洁排面个数不能为空";
    					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    				} //The total facing count in row3 must not be empty.
    				else if (TextUtils.isEmpty(R3L2)) {
    					String exMsg = "漱口水-总排面个数不能为空";
    					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    				} //The total facing count in row3 must not be 0.
    				else if (GpsUtils.strToInt(R3L2) == 0) {
    					String exMsg = "漱口水-总排面个数不能为0";
    					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    				} //The Colgate facing count in row3 must not exceed the total facing count.
    				else if (GpsUtils.strToInt(R3L1) > GpsUtils.strToInt(R3L2)) {
    					String exMsg = "漱口水-高露洁排面个数不能大于总排面数";
    					new ShowWarningDialog().openAlertWin(MdbfStepActivity.this, exMsg, false);
    				} else{
    	    			ContentValues cv1 = new ContentValues();
    	    			Database db1 = new Database();
    					cv1.put("shopid", shopId);
    					cv1.put("rownum", R1L1);
    					// Stores the third-column text without its last character, so a text of
    					// length n keeps its first n-1 characters. An empty third column makes
    					// substring(0, -1) throw StringIndexOutOfBoundsException.
    					cv1.put("ratio", R1L3.substring(0, R1L3.length() - 1));
    					// goodsShelfId must hold at least three ids, in the order toothpaste,
    					// toothbrush, mouthwash. Indexes 0 to 2 are read here and below, and fewer
    					// ids throw IndexOutOfBoundsException.
    					cv1.put("goodsshelftid", goodsShelfId.get(0));
    					cv1.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					// Each shelf is written twice, first with rownum and then with rowtotal,
    					// as an upsert keyed on shopid plus goodsshelftid. If the first write
    					// inserts the row, the second write finds it and updates it, so one row
    					// ends up holding both counts. Both writes set the same ratio and
    					// visittime.
    					if (BaseInfoReferUtil.isExistby2Id(sqLiteDatabase,"glj_work_common_shelfratio","shopid",shopId,"goodsshelftid",goodsShelfId.get(0))) {
    						db1.UpData(sqLiteDatabase, cv1, "glj_work_common_shelfratio", "shopid",shopId,"goodsshelftid", 
    								goodsShelfId.get(0));
    					} else {
    						db1.AddData(sqLiteDatabase, cv1, "glj_work_common_shelfratio");
    					}

    	    			ContentValues cv2 = new ContentValues();
    	    			Database db2 = new Database();
    					cv2.put("shopid", shopId);
    					cv2.put("rowtotal", R1L2);
    					cv2.put("ratio", R1L3.substring(0, R1L3.length() - 1));
    					cv2.put("goodsshelftid", goodsShelfId.get(0));
    					cv2.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (BaseInfoReferUtil.isExistby2Id(sqLiteDatabase,"glj_work_common_shelfratio","shopid",shopId,"goodsshelftid",goodsShelfId.get(0))) {
    						db2.UpData(sqLiteDatabase, cv2, "glj_work_common_shelfratio", "shopid",shopId,"goodsshelftid", 
    								goodsShelfId.get(0));
    					} else {
    						db2.AddData(sqLiteDatabase, cv2, "glj_work_common_shelfratio");
    					}
    					
    	    			ContentValues cv3 = new ContentValues();
    	    			Database db3 = new Database();
    					cv3.put("shopid", shopId);
    					cv3.put("rownum", R2L1);
    					cv3.put("ratio", R2L3.substring(0, R2L3.length() - 1));
    					cv3.put("goodsshelftid", goodsShelfId.get(1));
    					cv3.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (BaseInfoReferUtil.isExistby2Id(sqLiteDatabase,"glj_work_common_shelfratio","shopid",shopId,"goodsshelftid",goodsShelfId.get(1))) {
    						db3.UpData(sqLiteDatabase, cv3, "glj_work_common_shelfratio", "shopid",shopId,"goodsshelftid",
    								goodsShelfId.get(1));
    					} else {
    						db3.AddData(sqLiteDatabase, cv3, "glj_work_common_shelfratio");
    					}

    	    			ContentValues cv4 = new ContentValues();
    	    			Database db4 = new Database();
    					cv4.put("shopid", shopId);
    					cv4.put("rowtotal", R2L2);
    					cv4.put("ratio", R2L3.substring(0, R2L3.length() - 1));
    					cv4.put("goodsshelftid", goodsShelfId.get(1));
    					cv4.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (BaseInfoReferUtil.isExistby2Id(sqLiteDatabase,"glj_work_common_shelfratio","shopid",shopId,"goodsshelftid",goodsShelfId.get(1))) {
    						db4.UpData(sqLiteDatabase, cv4, "glj_work_common_shelfratio", "shopid",shopId,"goodsshelftid",
    								goodsShelfId.get(1));
    					} else {
    						db4.AddData(sqLiteDatabase, cv4, "glj_work_common_shelfratio");
    					}
    					
    	    			ContentValues cv5 = new ContentValues();
    	    			Database db5 = new Database();
    					cv5.put("shopid", shopId);
    					cv5.put("rownum", R3L1);
    					cv5.put("ratio", R3L3.substring(0, R3L3.length() - 1));
    					cv5.put("goodsshelftid", goodsShelfId.get(2));
    					cv5.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (BaseInfoReferUtil.isExistby2Id(sqLiteDatabase,"glj_work_common_shelfratio","shopid",shopId,"goodsshelftid",goodsShelfId.get(2))) {
    						db5.UpData(sqLiteDatabase, cv5, "glj_work_common_shelfratio", "shopid",shopId,"goodsshelftid",
    								goodsShelfId.get(2));
    					} else {
    						db5.AddData(sqLiteDatabase, cv5, "glj_work_common_shelfratio");
    					}

    	    			ContentValues cv6 = new ContentValues();
    	    			Database db6 = new Database();
    					cv6.put("shopid", shopId);
    					cv6.put("rowtotal", R3L2);
    					cv6.put("ratio", R3L3.substring(0, R3L3.length() - 1));
    					cv6.put("goodsshelftid", goodsShelfId.get(2));
    					cv6.put("visittime",crmApplication.getVisitInfo().getStartTime());
    					
    					if (BaseInfoReferUtil.isExistby2Id(sqLiteDatabase,"glj_work_common_shelfratio","shopid",shopId,"goodsshelftid",goodsShelfId.get(2))) {
    						db6.UpData(sqLiteDatabase, cv6, "glj_work_common_shelfratio", "shopid",shopId,"goodsshelftid",
    								goodsShelfId.get(2));
    					} else {
    						db6.AddData(sqLiteDatabase, cv6, "glj_work_common_shelfratio");
    					}
    					
    					// The table is hidden only after all six writes have been made.
    					commonTableView.setVisibility(View.GONE);
    					
    					// 更新本地占比数据
    					toothPasteArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(0), shopId, crmApplication.getVisitInfo().getStartTime());
    					toothBrushArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(1), shopId, crmApplication.getVisitInfo().getStartTime());
    					mouthWashArray = getDataByDB(sqLiteDatabase, goodsShelfId.get(2), shopId, crmApplication.getVisitInfo().getStartTime());
    					if (toothPasteArray != null && toothBrushArray != null && mouthWashArray != null) {
    						occupiesTextToothpaste.setText("牙膏\n" + toothPasteArray[0] + "/" + toothPasteArray[1] + "=" + toothPasteArray[2] + "%");
    						occupiesTextToothbrush.setText("牙刷\n" + toothBrushArray[0] + "/" + toothBrushArray[1] + "=" + toothBrushArray[2] + "%");
    						occupiesTextMouthwash.setText("漱口水\n" + mouthWashArray[0] + "/" + mouthWashArray[1] + "=" + mouthWashArray[2] + "%");
    					}
    				}
    			}
    		}
    	}
    };
   
	private View.OnClickListener rightListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			//有权限时返回主界面
			if (VisittingShop.isHasGoMainRight(mVisitType)) {
				// The visiting-shop info is reset to 0 only while the data is still editable.
				if (!noEdit) {
					VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
				}
				Intent intent = new Intent();
				// CLEAR_TOP together with SINGLE_TOP brings the existing MainTabActivity to the
				// front and closes the screens above it, instead of stacking a new instance.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(MdbfStepActivity.this, MainTabActivity.class);
				startActivity(intent);
			}
		}
	};
	
	private AdapterView.OnItemClickListener storeListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes storeFormList directly, so the list must stay in the same order as
			// the adapter rows.
			FormDisplayActivity form = storeFormList.get(position);
			// Takes the first 10 characters of each date, so both dates must be at least that
			// long.
			String dataStr = "时间：" + form.getStartDate().substring(0, 10) + "~" + form.getEndDate().substring(0, 10);
			
			picSum3.setObjId(form.getActivityID());

			Intent intent = new Intent();
			intent.putExtra("Title", dataStr);
			intent.putExtra("picSum", picSum3);
			intent.putExtra("maxNum", 4);
			intent.putExtra("noEdit", noEdit);
			intent.putExtra("shopID", shopId);
			// The flag is set before the dialog activity starts, so that activity sees it on
			// launch.
			PrefsSys.setIsStorePlan(true);
			intent.setClass(MdbfStepActivity.this, MultiPhotoDialogActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener leftListener = new ZenvotecOnClickListener() {
        @Override
        public void onNewClick(View v) {
		//返回
			if (mVisitType == Config.VisitType.GLJ_XLBF) {
	            if (!noEdit) {
		            VisittingShop.setVisittingShopInfo(0, sqLiteDatabase);
	            }
		        finish();
		    }else {
			    if (noEdit) {
			        finish();
			    } else {
					isAcessEnd();			    	
			    }
	        }
        }
    };
    
    /*
     * 门店门头拍照；不可编辑时查看已拍的门头照片
     */
    private View.OnClickListener mdbfMentouListener = new ZenvotecOnClickListener() {
    	@Override
        public void onNewClick(View v) {
    		Intent intent = new Intent();
    		// Type and objId are reset on every click, because picSum is a field that is reused.
    		picSum.setPicType(PhotoType.JGBF_HWGG.ordinal());
    		picSum.setObjId(0);
    		if(!noEdit){
    			intent.putExtra("Title", "门店门头拍照");
    			intent.putExtra("picSum", picSum);
    			intent.putExtra("isNeedGoMainBtn", true);
    			intent.putExtra("isNeedSaveIntoFile", true);
    			intent.putExtra("maxNum", 3);
    			intent.setClass(MdbfStepActivity.this, MultiPhotoActivity.class);
    			// Only the editable path waits for a result.
    			startActivityForResult(intent, REQUEST_MENTOU_PHOTO);
    		}
    		else{
    			List<String> items = new ArrayList<String>();
    			// Looks up the folder of the finished visit for this date and shop.
    			File file = new File(Constant.FILE_VISITED_DIR + date + "/" + "已完成" + shopId  + "/");
    			
    			File [] files= file.listFiles();
    			// listFiles() returns null when the folder does not exist or cannot be read. In
    			// that case the method returns without a toast.
    			if (files == null) {
					return;
				}
                for (File f: files) {
                	// Only files whose names begin with the same text as the photo title count as
                	// storefront photos.
                	if(f.getName().startsWith("门店门头拍照")){
                		items.add(f.getName());
                	}
                 }
    			// items is never null at this point, so only the empty case has an effect: no
    			// matching file shows a toast and nothing opens.
    			if (items == null || items.size() <= 0 ) {
					Toast.makeText(MdbfStepActivity.this, "门店门头未拍照！", Toast.LENGTH_SHORT).show();
					return;
				}
    			intent.putExtra("Title", "门店门头拍照");
    			intent.putExtra("noEdit", true);
    			intent.putExtra("maxNum", 3);
    			intent.putExtra("picSum", picSum);
    			intent.putExtra("shopID", shopId);
    			intent.putExtra("date", date);
    			intent.setClass(MdbfStepActivity.this, MultiPhotoActivity.class);
    			startActivity(intent);
    		}
    	}
    };
}
