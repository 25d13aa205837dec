/*
 * Shows a form for creating or viewing one freezer repair order for a shop, and submits it to the
 * server. onCreate reads the intent into mRepairInfo and bAdd, then initView fills the form. In
 * add mode, typing a repair code runs checkFreezerInfo to fill in year and model, and grid taps
 * toggle fault reasons in mSelectMap. The photo button opens MultiPhotoActivity with the shared
 * mPicSum. The submit action runs upRepairInfo, which checks the form, copies it into mRepairInfo,
 * sends it through UpFreezerRepairProtocol and starts the photo upload; RepairInformer closes the
 * screen on success.
 */
package com.zenvotec.crm.freezerrepair;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.HashMap;

public class FreezerRepairDetailActivity extends CommonActivity {
	
	private TextView mModelTv;
	private TextView mYearTv;
	/**
	 * Maps each fault reason position to whether it is selected. initRepairReason fills it for
	 * every index of mRepairReasonArr, and both the adapter and getRepairReason read it.
	 */
	private HashMap<Integer, Boolean> mSelectMap;
	private String[] mRepairReasonArr = {"不制冷", "漏水", "门关不紧", "噪声大",
			                               "挡板掉", "灯箱不亮"};
	/**
	 * Status labels looked up by the order's 1-based state, so state 1 shows the first label and
	 * state 3 the third.
	 */
	private String[] mStateArray={"待确认", "已提交厂家", "驳回", "已报价", "确认维修",
			                        "不维修", "维修完毕"};
	private GridView mRepairReasonGv;
	private FreezerRepairInfo mRepairInfo;
	private EditText mEditRepairCode;
	private EditText mOtherReasonEdit;
	private EditText mRemarkEdit;
	/**
	 * Shop the order belongs to: taken from the intent in add mode and from the order in view
	 * mode. It is also the object id of mPicSum.
	 */
	private int mShopId;
	
	private RepairReasonAdapter mReasonAdapter;
	private Dialog mProgressDialog;
	/**
	 * True when creating a new order, which is the default when the intent has no "Add" extra;
	 * false when viewing an existing one.
	 */
	private boolean bAdd;
	
	/**
	 * Model id that checkFreezerInfo found for the typed code; 0 when no model matched.
	 */
	private int mModelId;
	
	/**
	 * Ids of the photos attached in add mode, joined with ';'. It stays empty in view mode, so
	 * startSendPhoto uploads nothing.
	 */
	private String mPhotoStr = "";
	private PicSumInfo mPicSum = new PicSumInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.freezer_repaier_detail_layout);
		// getData must run first, because every init step reads bAdd and mRepairInfo.
		getData();
		initView();
	}
	
	private void getData() {
		bAdd = getIntent().getBooleanExtra("Add", true);
		String title = null;
		if(bAdd) {
			mRepairInfo = new FreezerRepairInfo();
			title = getIntent().getStringExtra("ShopName");
			mShopId = getIntent().getIntExtra("ShopId", 0);
		} else {
			mRepairInfo = (FreezerRepairInfo) getIntent().getSerializableExtra("RepairInfo");
			title = ShopDB.getInstance().getShopName(mRepairInfo.getShopId());
			mShopId = mRepairInfo.getShopId();
		}
		setCustomTitle(title);
	}
	
	private void initView() {
		mSelectMap = new HashMap<Integer, Boolean>();
		
		mPicSum.setObjId(mShopId);
		mPicSum.setPicType(PhotoType.FREEZER_REPAIR.ordinal());
		// The same mPicSum goes to MultiPhotoActivity and to the photo query in upRepairInfo, so
		// the visit id set here ties the two together.
		mPicSum.setVisitId(GpsUtils.getDateTime());
		
		mEditRepairCode = (EditText) findViewById(R.id.repair_id_tv);
		mModelTv = (TextView) findViewById(R.id.text_model);
		mYearTv = (TextView) findViewById(R.id.text_year);
		mOtherReasonEdit = (EditText) findViewById(R.id.edit_other_reason);
		mRemarkEdit = (EditText) findViewById(R.id.edit_remark);
		
		// setValue fills in the repair code before the text watcher below is attached, so viewing
		// a saved order does not trigger checkFreezerInfo. Year and model come from the saved
		// order instead.
		setValue();
		
		initModelSpinner();
		initYear();
		mEditRepairCode.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void afterTextChanged(Editable s) {
				if(s != null) {
					checkFreezerInfo(s.toString());
				}
			}
		});
		mRepairReasonGv = (GridView) findViewById(R.id.failure_cause_gv);
		// The selection map must be filled before the adapter is set, because getView reads
		// mSelectMap.get(position) for every row.
		initRepairReason();
		mReasonAdapter = new RepairReasonAdapter();
		mRepairReasonGv.setAdapter(mReasonAdapter);
		mRepairReasonGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selections can only be changed in add mode; in view mode the grid just shows the
				// saved reasons.
				if(bAdd) {
					boolean result = mSelectMap.get(position);
					if(result) {
						mSelectMap.put(position, false);
					} else {
						mSelectMap.put(position, true);
					}
					mReasonAdapter.notifyDataSetChanged();
				}
			}
		});
		findViewById(R.id.picture_tv).setOnClickListener(takePictureListener);
	}
	
	private void setValue() {
		if(!bAdd) {
			String code = mRepairInfo.getRepairOrder();
			// Splits the stored order at its first '-', which reverses how upRepairInfo builds it:
			// "1905A03-0001" gives code "1905A03" and serial "0001".
			int index = GpsUtils.findCharPos(code,'-', 0, code.length());
			String code1 = code.substring(0,index);
			String serialNo = code.substring(index+1, code.length());
			mEditRepairCode.setText(code1);
			mEditRepairCode.setEnabled(false);
			EditText serialEdit=(EditText)findViewById(R.id.edit_serialno);
			serialEdit.setText(serialNo);
			serialEdit.setEnabled(false);
			findViewById(R.id.status_divid).setVisibility(View.VISIBLE);
			findViewById(R.id.status_layout).setVisibility(View.VISIBLE);
			TextView statusTv=(TextView)findViewById(R.id.status_tv);
			String statusStr = mStateArray[mRepairInfo.getState()-1];
			statusTv.setText(statusStr);
			mOtherReasonEdit.setText(mRepairInfo.getOtherCause());
			mOtherReasonEdit.setEnabled(false);
			mRemarkEdit.setText(mRepairInfo.getRemark());
			findViewById(R.id.picture_tv).setVisibility(View.GONE);
			findViewById(R.id.picture_divid).setVisibility(View.GONE);
		}
	}
	
	private void upRepairInfo() {
		
		String failureCause = "";
		String otherCause = "";
		String yearStr = "";
		String serialNo ="";
		// Checking and gathering form values happen only in add mode. In view mode the loaded
		// order is sent again, changed only in its remark.
		if(bAdd) {
			if(TextUtils.isEmpty(mModelTv.getText().toString())) {
				new WarningView().toast(this, "请输入正确的型号信息!");
				return;
			}
			
			yearStr = mYearTv.getText().toString();
			if(TextUtils.isEmpty(yearStr)) {
				new WarningView().toast(this, "请输入正确的年份!");
				return;
			}
			
			String repairCode = mEditRepairCode.getText().toString();
			
			// The last two characters of the repair code are the month: a code ending in "03"
			// passes, while one ending in "00" or "13" is rejected.
			int month = GpsUtils.strToInt(repairCode.substring(repairCode.length()-2, repairCode.length()));
			if(month == 0 || month>12)
			{
				new WarningView().toast(this, "请输入正确的月份!");
				return;
			}
			
			serialNo=((EditText)findViewById(R.id.edit_serialno)).getText().toString();
			if(serialNo==null || (serialNo.length()!=4))
			{
				new WarningView().toast(this, "请输入4位流水号!");
				return;
			}
			
			failureCause = getRepairReason();
			if(TextUtils.isEmpty(failureCause)) {
				new WarningView().toast(this, "请选择故障原因");
				return;
			}
			
			otherCause = mOtherReasonEdit.getText().toString();
			
			// Joins with ';' the ids of the photos that match mPicSum; startSendPhoto later splits
			// them on the same separator.
			mPhotoStr = GpsUtils.arrayToString(
					PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(mPicSum),
					";");
		}
		
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting));
		mProgressDialog.setCancelable(true);
		// Cancelling the progress dialog stops the pending request in UpFreezerRepairProtocol.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				UpFreezerRepairProtocol.getInstance().stopQuery();
			}
		});
		if(bAdd) {
		
			// Builds the order as code, '-', then the four-digit serial; setValue splits it again
			// when the order is viewed.
			String repairOrder=mEditRepairCode.getText()+"-"+serialNo;
			
			mRepairInfo.setRepairId("0");
			mRepairInfo.setRepairOrder(repairOrder);
			mRepairInfo.setShopId(mShopId);
			// The model is stored as the numeric id from checkFreezerInfo, not the displayed name;
			// initModelSpinner turns it back into a name.
			mRepairInfo.setModel(String.valueOf(mModelId));
			mRepairInfo.setFreezerYear(yearStr);
			mRepairInfo.setFailureCause(failureCause);
			mRepairInfo.setOtherCause(otherCause);
			mRepairInfo.setPhotoIds(mPhotoStr);
		}
		
		String remark = mRemarkEdit.getText().toString();
		mRepairInfo.setRemark(remark);
		UpFreezerRepairProtocol.getInstance().upFreezerRepair(mRepairInfo, new RepairInformer());
		// Photo upload starts right after the order is handed to UpFreezerRepairProtocol, not from
		// RepairInformer, so it does not depend on the submit result.
		startSendPhoto();
	}
	
	private void initModelSpinner() {
		mModelTv.setHint("由维修编号生成");
		if(!bAdd) {
			// In view mode, the stored model id is turned back into its name from the
			// "FridgeModel" user codes.
			int id = GpsUtils.strToInt(mRepairInfo.getModel());
			String itemName = UserCodeDB.getInstance().getUserCodeNameById("FridgeModel", id);
			mModelTv.setText(itemName);
		}
	}
	
	private void initYear() {
		mYearTv.setHint("由维修编号生成");
		if(!bAdd) {
			mYearTv.setText(mRepairInfo.getFreezerYear());
		}
	}
	
	private void initRepairReason() {
		for(int i=0; i<mRepairReasonArr.length; i++) {
			mSelectMap.put(i, false);
		}
		if(!bAdd) {
			// In view mode, each stored comma-separated reason position, as written by
			// getRepairReason, is marked as selected.
			String[] caseArray = GpsUtils.stringToArray(mRepairInfo.getFailureCause(), ",");
			for(String reason : caseArray) {
				int positon = Integer.valueOf(reason);
				mSelectMap.put(positon, true);
			}
		}
	}
	
	/**
	 * Walks positions from 0 up to the map size and appends each selected one followed by a comma.
	 * For example, positions 0 and 2 selected give "0,2,". With nothing selected it returns "",
	 * which upRepairInfo rejects.
	 */
	private String getRepairReason() {
		String reason = "";
		String dividTag = ",";
		for(int i=0; i<mSelectMap.size(); i++) {
			boolean bResult = mSelectMap.get(i);
			if(bResult) {
				reason = reason + i + dividTag;
			}
		}
		return reason;
	}
	
	private class RepairReasonAdapter extends BaseAdapter {

		public int getCount() {
			return mRepairReasonArr.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses row views through their ViewHolder tag and sets the check background from
		 * mSelectMap, so the notifyDataSetChanged call after a tap redraws the toggled state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FreezerRepairDetailActivity.this).inflate(
						R.layout.freezer_repair_reason_layout, parent, false);
				holder.checkTv = (TextView) convertView.findViewById(R.id.check_tv);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTv.setText(mRepairReasonArr[position]);
			boolean result = mSelectMap.get(position);
			if(result) {
				holder.checkTv.setBackgroundResource(R.drawable.imageview_multi_sel);
			} else {
				holder.checkTv.setBackgroundResource(R.drawable.imageview_multi_unsel);
			}
			return convertView;
		}
		private class ViewHolder {
			private TextView checkTv;
			private TextView nameTv;
		}
	}
	
	private class RepairInformer implements Informer {

		/**
		 * The progress dialog is closed first in every case. An outer ack of 1 means a reply
		 * arrived, and a DnAck ack of 1 means the server accepted the order. Any other outer ack
		 * is passed to WarningView.
		 */
		public void informer(int ack, AppType obj) throws IOException {
			if(mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if(ack == 1) {
				DnAck resultInfo = (DnAck) obj;
				if(resultInfo.getAck() == 1) {
					new WarningView().toast(FreezerRepairDetailActivity.this, "数据提交成功！");
					// In view mode, the caller gets back the repair id and the new remark with
					// RESULT_OK.
					if(!bAdd) {
						Intent intent = new Intent();
						intent.putExtra("RepairId", mRepairInfo.getRepairId());
						intent.putExtra("Remark", mRepairInfo.getRemark());
						setResult(RESULT_OK, intent);
					}
					finish();
				} else {
					new WarningView().toast(FreezerRepairDetailActivity.this, "提交失败!");
				}
			} else {
				new WarningView().toast(FreezerRepairDetailActivity.this, ack, null);
			}
		}
		
	}
	
	private void startSendPhoto() {
		if(mPhotoStr.length()>0) {
			PhotoMsgDB.getInstance().setPhotoStatus(0, 1, 2, mPicSum.getVisitId());
			// Turns each id in mPhotoStr into a local photo id with getPhotoIdByUploadId, then
			// hands the whole array to UploadPhotoService as "PhotoIds".
			String[] photoArray = GpsUtils.stringToArray(mPhotoStr, ";");
			int idAry[]=new int[photoArray.length];
			for(int i=0;i<photoArray.length;i++){
				idAry[i]=PhotoMsgDB.getInstance().getPhotoIdByUploadId(photoArray[i]);
			}
			Intent intent = new Intent();
			intent.putExtra("PhotoIds", idAry);
			intent.setClass(this, UploadPhotoService.class);
			startService(intent);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the single always-visible submit action, which onOptionsItemSelected routes to
		// upRepairInfo.
		menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, "提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
			upRepairInfo();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	// Derives the freezer year and model from the repair code
	private void checkFreezerInfo(String text) {
        // The model id is cleared first, so it stays set only while the current text matches a
        // known model.
        mModelId = 0;
        int len = text.length();
        // Codes of six or more characters are split into a two-digit year, a model code and a
        // two-character month at the end. For example, "19ABC03" gives year "19" and code "ABC".
        if(len > 5) {
            String yearStr=text.substring(0,2);
            String code=text.substring(2,len-2);
            int year=GpsUtils.strToInt(yearStr);
            int curYear=GpsUtils.getCurDateBytes()[0]%100;
            // The year is kept only within the ten values ending at curYear. With curYear 24,
            // years 15 through 24 pass, while 14 clears the field, which upRepairInfo then
            // rejects.
            if(year>curYear-10 && year<=curYear)
            	mYearTv.setText(yearStr);
            else
            	mYearTv.setText("");
            // The model code is looked up in the "FridgeModel" user codes; with no match, the
            // model text is cleared and upRepairInfo rejects the form.
            FormUserCode item=UserCodeDB.getInstance().getItemByCode("FridgeModel", code);
            if(item!=null)
            {
            	mModelTv.setText(item.getName());
            	mModelId = item.getId();
            }
            else
            	mModelTv.setText("");
        }
        else
        {
        	// Codes shorter than six characters clear both derived fields.
        	mYearTv.setText("");
        	mModelTv.setText("");
        }

    }
	
 	/**
 	 * Passes mPicSum, which holds this form's shop id, photo type and visit id, to
 	 * MultiPhotoActivity.
 	 */
 	private YXOnClickListener takePictureListener =  new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("PicSum", mPicSum);
			intent.putExtras(bundle);
			intent.setClass(FreezerRepairDetailActivity.this, MultiPhotoActivity.class);
			startActivity(intent);
		}
	};
}
