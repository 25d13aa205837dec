/*
 * Lets a visit step record, for each commodity listed for the shop's KA, whether it is normal or
 * has an abnormal reason, with an optional memo and a photo. initParam reads the step, the
 * commodity id list and any records already stored for the current visit into mTempDataList.
 * CommodityAdapter builds one row per commodity and restores its spinner and memo from that list.
 * The spinner and memo listeners edit mTempDataList, except that choosing reason 0 deletes the
 * stored record at once; saveData writes the remaining entries through CheckCommodityDB. Row
 * controls get computed view IDs so the shared listeners can map a clicked view back to its
 * commodity.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.KACommodityDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCommodityActivity extends CommonActivity {
	
	/**
	 * Each row owns a block of ten view IDs starting at position * CONTROL_ID_BASE, and the
	 * indices below are offsets inside that block: row 4 uses 41 for the photo, 42 for the spinner
	 * and 43 for the memo.
	 */
	private final static int CONTROL_ID_BASE = 10;
	private final static int TAKE_PHOTO_INDEX = 1;
	private final static int SPINNER_EXCEPTION_INDEX = 2;
	private final static int MEMO_INDEX = 3;
	
	private CommodityAdapter mAdapter;
	private ListView mListView;
	
	/**
	 * Labels shown by every row spinner. A stored reason is matched back to its index by string
	 * equality; index 0 means normal, and index 3 requires a memo before saveData will store the
	 * entry.
	 */
	private String[] mReasonAry;	// spinner数据引用数组(实际数据源无须更改)
	/**
	 * Commodity ids in row order. It stays null when the shop or its KA commodity string is
	 * missing, which gives an empty list.
	 */
	private int[] mCommodityIdAry;
	private int shopId;
	protected VisitStepInfo mStepInfo;
	protected boolean mIsSingleStep;
	protected int mStepId;
	protected int mMaxNum;
	/**
	 * In-memory edits keyed by commodity id. The save helpers update an existing entry before
	 * adding one, so each id has at most one entry.
	 */
	private ArrayList<FormCheckCommodity> mTempDataList;	// 临时数据源(进入该界面时备份一份)
	/**
	 * Shared photo query key. Its object id is overwritten with the current row's commodity just
	 * before each lookup or photo launch, so it must be set again before any other use.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	
	/**
	 * Photo record ids whose bitmaps this screen displayed; onDestroy releases them from
	 * PhotoUtil.
	 */
	private ArrayList<Integer> mCachedPhotoIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParam();
		setContentView(R.layout.common_listview2_activity);
		setCustomTitle(mStepInfo.getName());
		initViews();
	}
	
	private void initViews() {
		mListView = (ListView)findViewById(R.id.listview);
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) mListView.getLayoutParams();
		lps.setMargins(GpsUtils.dip2px(4), 0, GpsUtils.dip2px(4), 0);
		mListView.setLayoutParams(lps);
		
		mAdapter = new CommodityAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Must run before setContentView and initViews, because the title and the adapter depend on
	 * the fields it fills.
	 */
	private void initParam() {
		mReasonAry = UserCodeDB.getInstance().getUserCodeName("ComCheckAbnormal");
		shopId = getIntent().getIntExtra("ShopId", 0);
		int schemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mStepInfo = VisitSchemeDB.getInstance().getStepData(schemeId, mStepId);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		ArrayList<VisitFieldInfo> fieldList;
		fieldList = VisitSchemeDB.getInstance().getFieldArrayData(schemeId, mStepId, 0);
		VisitFieldInfo fieldInfo;
		fieldInfo = fieldList.get(0);
		// Only the first field of the step is read. If its args are not valid JSON or lack
		// "count", the exception is printed and mMaxNum keeps 0.
		String args = fieldInfo.getArgs();
		try {
			JSONObject obj = new JSONObject(args);
			mMaxNum = obj.getInt("count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FormShop shopDetail = ShopDB.getInstance().getShopDetailInfo(shopId);
		if (shopDetail != null) {
			int kaId = shopDetail.getKaId();
			String commodityIdArray = KACommodityDB.getInstance().getMarketCommodity(kaId);
			// A null or empty id string from the KA leaves mCommodityIdAry null, so no rows are
			// shown.
			if (commodityIdArray != null && commodityIdArray.length() > 0) {
				mCommodityIdAry = GpsUtils.stringToArray(commodityIdArray, ';');
			}
		}
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mPicSum.setEventFlag(shopId);
		mPicSum.setStepId(mStepId);
		mPicSum.setPicType(PhotoType.CHECKCOMMODITY.ordinal());
		
		// This is reloaded on every onCreate, so edits that were never saved are lost when the
		// activity is recreated. Only records already written for the current visit come back.
		mTempDataList = CheckCommodityDB.getInstance().getCheckCommodity();
	}
	
	/**
	 * Updates the reason on the commodity's entry, or appends a new entry with only the reason
	 * set. saveMemoToTemp does the same for the memo, so an entry can carry a reason or a memo
	 * alone.
	 */
	private void saveReasonToTemp(int commodityId, String reason) {
		for (int i = 0; i < mTempDataList.size(); i ++) {
			if (mTempDataList.get(i).getCommodityId() == commodityId) {
				mTempDataList.get(i).setReason(reason);
				return;
			}
		}
		FormCheckCommodity form = new FormCheckCommodity();
		form.setCommodityId(commodityId);
		form.setReason(reason);
		mTempDataList.add(form);
	}
	
	private void saveMemoToTemp(int commodityId, String memo) {
		for (int i = 0; i < mTempDataList.size(); i ++) {
			if (mTempDataList.get(i).getCommodityId() == commodityId) {
				mTempDataList.get(i).setMemo(memo);
				return;
			}
		}
		FormCheckCommodity form = new FormCheckCommodity();
		form.setCommodityId(commodityId);
		form.setMemo(memo);
		mTempDataList.add(form);
	}
	
	/**
	 * Writes every temp entry with the current shop and visit ids, and returns false if any entry
	 * was skipped. An entry is skipped when its reason equals mReasonAry[3] and its memo is empty;
	 * the loop continues, so the other entries are still saved.
	 */
	private boolean saveData() {
		boolean ret = true;
		int size = mTempDataList.size();
		FormCheckCommodity form = new FormCheckCommodity();
		for (int i = 0; i < size; i ++) {
			form = mTempDataList.get(i);
			if (form.getReason().equals(mReasonAry[3]) && form.getMemo().length() == 0) {
				ret = false;
				continue;
			}
			form.setShopId(shopId);
			form.setVisitid(PrefsSys.getVisitId());
			CheckCommodityDB.getInstance().saveCheckCommodity(form);
		}
		return ret;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, "保存")
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * In a single-step visit, the home button and the save item both ask to end the visit.
	 * Otherwise home leaves without saving, while save writes the data, warns if an entry was
	 * skipped, and finishes either way.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (mIsSingleStep) {
				openQueryEndVisitDialog();
			} else {
				finish();
			}
		} else if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
			if (mIsSingleStep) {
				openQueryEndVisitDialog();
			} else {
				if (!saveData()) {
					new WarningView().toast(this, "异常原因为其他时必须填写备注信息");
				}
				finish();
			}
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		if (mIsSingleStep) {
			openQueryEndVisitDialog();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * The temp list is not kept in the bundle; onCreate rereads it from the database.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopId = savedInstanceState.getInt("ShopId");
		mCommodityIdAry = savedInstanceState.getIntArray("CommodityId");
		mCachedPhotoIds = savedInstanceState.getIntegerArrayList("CachedPhotoIds");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("ShopId", shopId);
		outState.putIntArray("CommodityId", mCommodityIdAry);
		outState.putIntegerArrayList("CachedPhotoIds", mCachedPhotoIds);
	}
	
	/**
	 * Releases the bitmaps this screen loaded, then marks this step of the current visit with
	 * status 1, whether or not anything was saved.
	 */
	@Override
	protected void onDestroy() {
		for (int i = 0; i < mCachedPhotoIds.size(); i ++) {
			PhotoUtil.getInstance().removeBitmaptoMap(mCachedPhotoIds.get(i));
		}
		mCachedPhotoIds = null;
		mTempDataList = null;
		mAdapter = null;
		super.onDestroy();
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(),mStepId,1);
	}
	
	/**
	 * Shows the end-visit confirmation with the visit tag appended. On confirm, the screen
	 * finishes only when saveData stored every entry; otherwise it stays open with a warning.
	 */
	private void openQueryEndVisitDialog()
	{
		String tip = getResources().getString(R.string.visit_query_endvisit);
		tip = tip + SystemCodeDB.getInstance().getVisitTag();
		new DialogView(this, new CommonDialog.ConfirmListener() {
			
			@Override
			public void onClick() {
				if (saveData()) {
					finish();
				} else {
					new WarningView().toast(CheckCommodityActivity.this, "异常原因为其他时必须填写备注信息");
				}
			}
		},tip).show();
	}
	
	/**
	 * Builds rows from mCommodityIdAry. getItem and getItemId carry no data, because rows are
	 * identified by position and commodity id instead.
	 */
	private class CommodityAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			if (mCommodityIdAry != null) {
				return mCommodityIdAry.length;
			}
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Each call inflates a fresh row rather than reusing convertView. It then assigns the
		 * row's ID block, fills the spinner, restores saved values, loads the photo and attaches
		 * listeners.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int ctrlSetId = position * CONTROL_ID_BASE;
			final int commodityId = mCommodityIdAry[position];
			View itemView = null;
			final ViewHolder holder = new ViewHolder();
			
			itemView = LayoutInflater.from(CheckCommodityActivity.this).inflate(R.layout.check_commodity_listitem, null);
			holder.skuName = (TextView)itemView.findViewById(R.id.text_commodityname);
			holder.imagePhoto = (ImageView)itemView.findViewById(R.id.image_takepic);
			holder.spinner = (Spinner)itemView.findViewById(R.id.spinner_reason);
			holder.editMemo = (EditText)itemView.findViewById(R.id.edit_memo);
			
			// The shared listeners decode these IDs. At position 2 the spinner gets 22, and 22 /
			// CONTROL_ID_BASE gives back row 2.
			holder.imagePhoto.setId(ctrlSetId + TAKE_PHOTO_INDEX);
			holder.spinner.setId(ctrlSetId + SPINNER_EXCEPTION_INDEX);
			holder.editMemo.setId(ctrlSetId + MEMO_INDEX);
			
			ArrayAdapter<String> optionAdapter 
				= new ArrayAdapter<String>(CheckCommodityActivity.this, R.layout.myspinner, mReasonAry);
			optionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.spinner.setBackgroundResource(R.color.transparent);
			holder.spinner.setPrompt(getResources().getString(R.string.please_select));
			holder.spinner.setAdapter(optionAdapter);
			itemView.setTag(holder);
			// 设置标题
			String[] arrayString = CommodityDB.getInstance().getCommodityNameScale(commodityId);
			// The title is set only when both the name and its scale are found. It is numbered
			// from 1, so position 2 shows "3. " before the name.
			if(arrayString != null && arrayString.length > 1){
				String title = String.format("%d. %s (%s)", position+1, arrayString[0], arrayString[1]);
				holder.skuName.setText(title);
			}
			// 根据临时数据源情况情况恢复控件
			FormCheckCommodity form = null;
			for (int i = 0; i < mTempDataList.size(); i ++) {
				if (mTempDataList.get(i).getCommodityId() == commodityId) {
					form = mTempDataList.get(i);
					break;
				}
			}
			// setText runs before the TextWatcher is added, so restoring the memo does not call
			// saveMemoToTemp. A stored reason that matches no label leaves the spinner at its
			// default.
			if (form != null) {
				holder.editMemo.setText(form.getMemo());
				for (int i = 0; i < mReasonAry.length; i ++) {
					if (form.getReason().equals(mReasonAry[i])) {
						holder.spinner.setSelection(i);
						break;
					}
				}
			}
			//添加图片
			mPicSum.setObjId(commodityId);
			//查询数据库是否存有图片ID
			int recId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);  
			// Looks up the photo record for this row's commodity. When a live bitmap exists, its
			// id is cached once for release in onDestroy; otherwise the take-photo placeholder is
			// shown.
			Bitmap bitmap = PhotoUtil.getInstance().getBitmap(recId);
			if (bitmap != null && !bitmap.isRecycled()){
				if(!mCachedPhotoIds.contains(recId)){
					mCachedPhotoIds.add(recId);
				}
			    holder.imagePhoto.setImageBitmap(bitmap);
			}
			else{
			    //显示默认图片
				holder.imagePhoto.setImageResource(R.drawable.imageview_take_pic);
			}
			//为控件添加事件
			holder.imagePhoto.setOnClickListener(takePhotoListener);
			holder.spinner.setOnItemSelectedListener(reasonItemSelectedListener);
			// Every text change stores the whole memo for this row's commodity, creating an entry
			// if none exists.
			holder.editMemo.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if (s != null) {
						saveMemoToTemp(commodityId, s.toString());
					}
				}
			});
			return itemView;
		}
		
		private class ViewHolder {
			private TextView skuName;
			private ImageView imagePhoto;
			private Spinner spinner;
			private EditText editMemo;
		}
	};

	/**
	 * Maps a clicked photo view back to its row by integer division, so ID 41 gives row 4. It then
	 * opens the single-photo screen for that commodity with request code 1 and a minimum of one
	 * photo.
	 */
	private View.OnClickListener takePhotoListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if(v.getId() != View.NO_ID){
				int index = v.getId() / CONTROL_ID_BASE;
				if (index < mCommodityIdAry.length) {	// 没有数据的行不响应拍照操作
					mPicSum.setObjId(mCommodityIdAry[index]);
					Intent intent = new Intent();
					intent.putExtra("Title", "进店单品拍照");
					intent.putExtra("PicSum", mPicSum);
					intent.putExtra("MinNum", 1);
					intent.setClass(CheckCommodityActivity.this, SinglePhotoActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		}
	};
	
	/**
	 * Decodes the row from the spinner ID and finds the row's memo by swapping the spinner offset
	 * for the memo offset: 42 - 2 + 3 = 43.
	 */
	private AdapterView.OnItemSelectedListener reasonItemSelectedListener
		= new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position != AdapterView.INVALID_POSITION && position < mReasonAry.length) {
				int ctrlSetId = parent.getId();
				int index = ctrlSetId / CONTROL_ID_BASE;
				if (index < mCommodityIdAry.length) {
					// 修改备注状态
					View memoView = findViewById(ctrlSetId + MEMO_INDEX - SPINNER_EXCEPTION_INDEX);
					if (memoView != null && memoView instanceof EditText) {
						EditText editMemo = (EditText)memoView;
						// Reason 0 clears and disables the memo, and any other reason enables it.
						// Reason 3 also warns when the memo is still empty, because saveData would
						// skip that entry.
						if (position == 0) {
							editMemo.setText("");
							editMemo.setEnabled(false);
						} else {
							editMemo.setEnabled(true);
						}
						if (position == 3) {
							String memo = editMemo.getText().toString();
							if (memo == null || memo.length() == 0) {
								new WarningView().toast(CheckCommodityActivity.this, "请输入备注信息, 否则将不会保存当前数据");
							}
						}
					}
					// 保存数据(与editMemo的文本监听不同,只要选择改变就要更新临时数据)
					int commodityId = mCommodityIdAry[index];
					// Unlike the other reasons, reason 0 takes effect in the database immediately
					// instead of waiting for saveData. It also drops the temp entry, so nothing is
					// rewritten later.
					if (position == 0) {	// 表示该商品正常, 删除数据库中的记录以及临时变量中的记录
						CheckCommodityDB.getInstance().delCheckCommodity(commodityId);
						for (int i = 0; i < mTempDataList.size(); i ++) {
							if (mTempDataList.get(i).getCommodityId() == commodityId) {
								mTempDataList.remove(i);
								break;
							}
						}
					} else {	// 先保存到临时变量中
						saveReasonToTemp(mCommodityIdAry[index], mReasonAry[position]);
					}
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * After a photo is taken, redrawing the list makes getView look up the new photo record.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
