/*
 * Android screen for the display-check step of a shop visit, showing a three-column table of check
 * items: the item name, a pass/fail spinner and a photo cell. onCreate reads the shop's signing
 * type from the entry with markId item1 in its defined JSON, loads the check items for that type,
 * and notes the type-3 items, which share one row as a pick-one-of-two choice. Each control's view
 * id encodes its row as CTRL_ID_BASE*row plus a column constant. onResume, takePhotoListener and
 * saveCheckResult all rebuild ids this way to find a row's controls. Saving by the title button or
 * the back key writes every shown row to DisplayCheckDB, and the screen closes only when required
 * rows are evaluated and photographed.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DisplayCheckItemDB;
import com.zenvotec.crm.basicinfo.FormDisplayCheckItem;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayCheckActivity extends UniversalUIActivity {
	private int mShopId;
	private int mStepId;
	private ArrayList<FormDisplayCheckItem> mCheckList;
	/**
	 * Row i, column c gets id 10*i+c; for example, row 2's photo cell is 23. Integer division by
	 * 10 gives the row back because the column constants are 1 to 3.
	 */
	private static final int CTRL_ID_BASE = 10; 
	private static final int  INDEX_ITEM_TEXT = 1;
	private static final int INDEX_EVALUATE = 2;
	private static final int INDEX_TAKE_PHOTO = 3;
	/**
	 * Indexes of the type-3 items; only the first of them gets a table row, and its text toggles
	 * between the first and second.
	 */
	private ArrayList<Integer> mRadioIndex = new ArrayList<Integer>();
	/**
	 * Index of the radio item currently chosen; stays -1 until initViews draws the radio row.
	 */
	private int mCurRadioIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		//获取门店签约类型
		int registerType = 0;
		String jsStr = ShopDB.getInstance().getShopDetailInfo(mShopId).getDefined();
		try{
			if (jsStr!=null && jsStr.length()>0){
				JSONArray ja = new JSONArray(jsStr);
				for(int i=0;i<ja.length();i++){
					JSONObject jo = ja.getJSONObject(i);
					// registerType stays 0 when no entry has markId item1; the warning is only
					// shown, and the item list is still loaded for type 0.
					if(jo.optString("markId").equals("item1")){
						registerType = GpsUtils.strToInt(jo.optString("value"));
						break;
					}
				}
			}
			if(registerType == 0){
				(new WarningView()).toast(this, "该门店未设置签约类型");	
			}
		}catch(Exception e){
			(new WarningView()).toast(this, "获取门店签约类型失败");
		}
		mCheckList = DisplayCheckItemDB.getInstance().getDisplayCheckList(registerType);
		for(int i=0;i<mCheckList.size();i++){
			if(mCheckList.get(i).getType() == 3){
				mRadioIndex.add(Integer.valueOf(i));
			}
		}
		initViews();

		initLayoutAndTitle(R.layout.common_listview_activity, getResources()
				.getString(R.string.display_check), "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				if (saveCheckResult()){
					finish();
				}
			}
		}, null);
	}
	
	// 获取指定索引检查项目的图片ID
	private int getPhotoIdByPic(int itemIndex){
		PicSumInfo picSum = new PicSumInfo();
		picSum.setPicType(PhotoType.DISPLAY_CHECK.ordinal());
		picSum.setObjId(itemIndex+1);
		picSum.setEventFlag(mShopId);
		picSum.setStepId(mStepId);
		picSum.setVisitId(PrefsSys.getVisitId());
		return PhotoMsgDB.getInstance().getPhotoId(picSum);
	}
	@Override
	protected void onResume() {
		super.onResume();
		for(int i=0;i<mCheckList.size();i++){
			// Rows that initViews skipped have no ImageView, so findViewById returns null and the
			// row is passed over.
			int id = CTRL_ID_BASE*i+INDEX_TAKE_PHOTO;
			ImageView image = (ImageView)findViewById(id);
			if(image != null){
				int photoId = getPhotoIdByPic(i);
				// 刷新显示的图片
				if(photoId > 0){
					Bitmap bitmap = PhotoUtil.getInstance().getBitmap(photoId);
					if(bitmap != null){
						image.setImageBitmap(bitmap);
					}
				}else{
					image.setImageResource(R.drawable.imageview_take_pic);
				}
			}			
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解除图片锁定
		for (int i = 0; i < mCheckList.size(); i++) {
			int photoId = getPhotoIdByPic(i);
			if (photoId > 0) {
				// Removes each row's photo id from PhotoUtil's lock list once the screen is gone.
				PhotoUtil.getInstance().removeId2LockList(photoId);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only ACTION_UP triggers a save; the back key is always consumed, so the screen
			// closes only when saveCheckResult returns true.
			boolean ret = event.getAction() == KeyEvent.ACTION_UP && saveCheckResult();
			if (ret){
				finish();
			}
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}
	
	private View.OnClickListener radioItemListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (v instanceof TextView) {
				// Toggles between the two radio items. With mRadioIndex [2,5], 2 becomes 5 and 5
				// becomes 2; with a single radio item the choice stays on it.
				if(mCurRadioIndex == mRadioIndex.get(0) && mRadioIndex.size() > 1){
					mCurRadioIndex = mRadioIndex.get(1);
				}else{
					mCurRadioIndex = mRadioIndex.get(0);
				}
				TextView tv = (TextView) v;
				tv.setText(mCheckList.get(mCurRadioIndex).getItem());
			}
		}
	};
	
	private View.OnClickListener takePhotoListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Recovers the row from the view id; for example, id 23 divided by 10 gives row 2.
			int startId = v.getId()/CTRL_ID_BASE;
			FormDisplayCheckItem item = mCheckList.get(startId);
			int num = item.getPhotoNum();
			
			// 未设置照片数量时默认最多4张
			if(num == 0){
				num = 4;
			}
			
			PicSumInfo picSum = new PicSumInfo();
			picSum.setPicType(PhotoType.DISPLAY_CHECK.ordinal());
			picSum.setObjId(startId+1);
			picSum.setEventFlag(mShopId);
			picSum.setStepId(mStepId);
			picSum.setVisitId(PrefsSys.getVisitId());
			Intent intent = new Intent();
			intent.putExtra("PicSum", picSum);
			intent.putExtra("MinNum", 1);
			if (num > 1){
				intent.putExtra("MaxNum", num);
				intent.setClass(DisplayCheckActivity.this, MultiPhotoActivity.class);
			}else{
				intent.setClass(DisplayCheckActivity.this, SinglePhotoActivity.class);
			}
			startActivity(intent);
		}
	};

	// 创建视图
	private void initViews() {
		String[] title = {"检查项目", "评价", "拍照"};
		
		// 计算各列宽度和高度
		int screenWidth = HardWare.getScreenWidth();
		// Integer division: a screen 720 px wide gives columns of 288, 280 and 144 px.
		int col0Width = screenWidth / 5 * 2;
		int col1Width = screenWidth / 5 * 2 - 8;
		int col2Width = screenWidth / 5;
		int height = GpsUtils.dip2px(48);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearlayout_content);
		// 标题行
		LinearLayout titleLayout = new LinearLayout(this);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.setMargins(4, 8, 4, 0);
		layout.addView(titleLayout, lps);
		for (int i = 0; i < title.length; i++) {
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
			tv.setTextColor(getResources().getColor(R.color.table_title_text));
			tv.setBackgroundResource(R.drawable.table_title_bg);
			tv.setText(title[i]);
			int width;
			if (i == 0) {
				width = col0Width;
			} else if (i == 1) {
				width = col1Width;
			} else {
				width = col2Width;
			}
			LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lps1.setMargins(0, 0, 0, 0);
			titleLayout.addView(tv, lps1);
		}

		boolean isRadioItemDisplayed = false;
		for (int i = 0; i < mCheckList.size(); i++) {
			FormDisplayCheckItem item = mCheckList.get(i);			
			// Only the first radio item gets a row, which stands for both items; mCurRadioIndex
			// starts on the first.
			if(mRadioIndex.contains(i)){
				if(isRadioItemDisplayed){
					continue;
				}else{
					mCurRadioIndex = mRadioIndex.get(0);
					isRadioItemDisplayed = true;
				}
			}
			
			// 按月检查的项目只在指定月份显示
			if(item.getType() == 4){
				String monthStr = item.getMonths();
				if(!isMonthValid(monthStr)){
					continue;
				}
			}
			LinearLayout lineLayout = new LinearLayout(this);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lps1.setMargins(4, 0, 4, 0);
			layout.addView(lineLayout, lps1);

			// 读取数据库中的值
			ContentValues cv = new ContentValues();
			// Loads the row's saved values by index; the saved item text tells which radio item
			// was chosen last time.
			DisplayCheckDB.getInstance().getDisplayCheckResult(i, cv);
			
			// 检查项目名
			TextView tv = new TextView(this);
			tv.setId(CTRL_ID_BASE*i+INDEX_ITEM_TEXT);
			tv.setBackgroundResource(R.drawable.table_cell_bg);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_content));
			tv.setSingleLine(false);
			tv.setPadding(4, 0, 0, 0);
			if(mRadioIndex.contains(i)){
				String itemStr = cv.getAsString("item");
				if (itemStr!=null && itemStr.length()>0){
					tv.setText(itemStr);
					// A saved text equal to the first item's text, or only one radio item, selects
					// the first; any other saved text selects the second.
					if(itemStr.equals(item.getItem()) || mRadioIndex.size() < 2){
						mCurRadioIndex = mRadioIndex.get(0);
					}else{
						mCurRadioIndex = mRadioIndex.get(1);
					}
				}else{
					tv.setText(item.getItem());
				}
				tv.setTextColor(getResources().getColor(R.color.orange));				
				tv.setOnClickListener(radioItemListener);
			}else{
				tv.setText(item.getItem());
				tv.setTextColor(getResources().getColor(R.color.table_title_text));
			}			
			LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(col0Width, height);
			lps2.setMargins(0, 0, 0, 0);
			lineLayout.addView(tv, lps2);

			// 检查结果
			LinearLayout column2 = new LinearLayout(this);
			column2.setOrientation(LinearLayout.HORIZONTAL);
			column2.setBackgroundResource(R.drawable.table_cell_bg);
			LinearLayout.LayoutParams lps3 = new LinearLayout.LayoutParams(col1Width, height);
			lps3.setMargins(0, 0, 0, 0);
			lineLayout.addView(column2, lps3);

			Spinner spinner = new Spinner(this);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.common_spinner,new String[]{"请选择","合格","不合格"});
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setPrompt(getResources().getString(R.string.please_select));
			spinner.setAdapter(adapter);
			spinner.setId(CTRL_ID_BASE*i+INDEX_EVALUATE);
			// A saved result of 1 selects 合格, 0 selects 不合格, and any other value leaves 请选择.
			int result = DisplayCheckDB.getInstance().getDisplayCheckResult(i);
			if (result == 1){
				spinner.setSelection(1);
			}else if(result == 0){
				spinner.setSelection(2);
			}
			LinearLayout.LayoutParams lps4 = new LinearLayout.LayoutParams(col1Width - 8, height);
			lps4.setMargins(4, 2, 4, 0);
			column2.addView(spinner, lps4);

			// 拍照
			ImageView image = new ImageView(this);
			image.setId(CTRL_ID_BASE*i+INDEX_TAKE_PHOTO);
			image.setBackgroundResource(R.drawable.table_cell_bg);
			PicSumInfo picSum = new PicSumInfo();
			picSum.setPicType(PhotoType.DISPLAY_CHECK.ordinal());
			picSum.setObjId(i+1);
			picSum.setEventFlag(mShopId);
			picSum.setStepId(mStepId);
			picSum.setVisitId(PrefsSys.getVisitId());
			int photoId = PhotoMsgDB.getInstance().getPhotoId(picSum);
			if(photoId > 0){
				Bitmap bitmap = PhotoUtil.getInstance().getBitmap(photoId);
				if(bitmap != null){
					image.setImageBitmap(bitmap);
				}
			}else{
				image.setImageResource(R.drawable.imageview_take_pic);
			}
			image.setPadding(4, 2, 4, 2);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setOnClickListener(takePhotoListener);
			LinearLayout.LayoutParams lps5 = new LinearLayout.LayoutParams(col2Width, height);
			lps5.setMargins(0, 0, 0, 0);
			lineLayout.addView(image, lps5);
		}
		
		// 添加提示信息
		if(mRadioIndex.size() > 0){
			TextView hintTv = new TextView(this);
			String text = "";
			for(int i=0;i<mRadioIndex.size();i++){
				text += mCheckList.get(mRadioIndex.get(i)).getItem();
				if (i == 0){
					text += "和";
				}
			}
			hintTv.setText(String.format("说明: 橙色项表示%s二选一, 请根据实际情况进行选择", text));
			hintTv.setTextColor(getResources().getColor(R.color.orange));
			hintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list_small));
			LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lps1.setMargins(8, 12, 8 , 0);
			layout.addView(hintTv, lps1);
		}
	}

	private boolean saveCheckResult() {
		// isFinished turns false at the first problem, and only that first problem shows a toast;
		// the loop still saves every shown row.
		boolean isFinished = true;
		boolean isRadioItemDisplayed = false;
		for (int i = 0; i < mCheckList.size(); i++) {
			if(mRadioIndex.contains(i)){
				if(isRadioItemDisplayed){
					continue;
				}else{
					isRadioItemDisplayed = true;
				}
			}
			boolean isMustCheck = false;
			int type = mCheckList.get(i).getType();
			// Types 1, 3 and 4 must be evaluated; rows of other types may stay unselected but are
			// still saved with result -1.
			if (type == 1 || type == 3 || type == 4){
				isMustCheck = true;
			}
			
			int id = CTRL_ID_BASE*i+INDEX_EVALUATE;
			Spinner spinner = (Spinner)findViewById(id);
			// A null spinner means the row was never drawn (the second radio item or an off-month
			// type-4 item), so nothing is saved for it.
			if(spinner != null){
				String selItem = (String)spinner.getSelectedItem();
				int result = -1;
				if(selItem.equals("合格")){
					result = 1;
				}else if(selItem.equals("不合格")){
					result = 0;
				}
				// 未选择评价指标，提示
				if(selItem.equals("请选择")){
					if (isMustCheck && isFinished){
						isFinished = false;
						(new WarningView()).toast(this, "请对检查项目进行评价");						
					}
				}
				// 如果已选择评价指标，但未拍照，提示
				PicSumInfo picSum = new PicSumInfo();
				picSum.setPicType(PhotoType.DISPLAY_CHECK.ordinal());
				picSum.setObjId(i+1);
				picSum.setEventFlag(mShopId);
				picSum.setStepId(mStepId);
				picSum.setVisitId(PrefsSys.getVisitId());
				String[] photoIds = PhotoMsgDB.getInstance().getMatchPhotoIds(picSum);
				String photoId="";
				if (photoIds!=null && photoIds.length>0){					
					photoId = photoIds[0];
				}
				// A photo is demanded only when a pass/fail value was chosen; an unevaluated row
				// without a photo passes this check.
				if((photoId==null || photoId.length()==0)&& result != -1){
					if(isFinished){
						isFinished = false;
						(new WarningView()).toast(this, "请对检查项目进行拍照");
					}
				}
				// 保存检查结果，照片ID以分号分隔
				photoId="";
				if(photoIds!=null && photoIds.length>0){
					for(int j=0;j<photoIds.length;j++){
						photoId +=photoIds[j];
						photoId +=";";
					}
					photoId = photoId.substring(0, photoId.length()-1);
				}
				int itemId;
				String itemTxt;
				
				// The radio row saves the chosen item's id and text under the first radio item's
				// index, which is the index initViews reads back.
				if(mRadioIndex.contains(i)){
					itemId = mCheckList.get(mCurRadioIndex).getId();
					itemTxt = mCheckList.get(mCurRadioIndex).getItem();
				}else{
					itemId = mCheckList.get(i).getId();
					itemTxt = mCheckList.get(i).getItem();
				}
				ContentValues cv = new ContentValues();
				cv.put("item_id",itemId);
				cv.put("item", itemTxt);
				cv.put("result", result);
				cv.put("photoId", photoId);
				cv.put("shopid", mShopId);
				cv.put("item_index", i);
				cv.put("visitid", PrefsSys.getVisitId());
				DisplayCheckDB.getInstance().saveDisplayCheckData(cv);
			}
		}
		return isFinished;
	}
	
	private boolean isMonthValid(String monthStr){
		boolean ret = false;
		// 获取当前月份
		int[] curDate = GpsUtils.getCurDateBytes();
		int curMonth = curDate[1];
		// 将月份字符串转化为数字数组
		int[] months = GpsUtils.stringToArray(monthStr, ';');
		if(months != null){
			for(int i=0;i<months.length;i++){			
				if(months[i] == curMonth){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
