/*
 * Shows the devices allocated to one shop as an expandable list in which each device can be
 * ticked, expanded and edited (maintenance flag, reason or remark, photos), and each edit is
 * written at once to DeviceMaintainDB. onCreate reads the intent extras, builds the layout and the
 * reason spinner adapter, and attaches the list adapter. The list is only filled in onResume,
 * which reloads the devices from the databases and reapplies the current search key. A positive
 * StepId runs the screen as a visit step; otherwise it runs standalone, with a submit button that
 * uploads the stored records. mAllDeviceArray holds every loaded device and mCurDeviceArray the
 * filtered subset, which the adapter, scan matching and every row listener index by group
 * position.
 */
package com.zenvotec.crm.gm.devicemaintain;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DeviceDB;
import com.zenvotec.crm.basicinfo.FormDevice;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.camera.CaptureActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class GMDeviceMaintainActivity extends UniversalUIActivity{
	private int mShopId;
	/**
	 * Values above zero select visit mode; zero or below, including the default when the extra is
	 * missing, select standalone maintenance.
	 */
	private int mStepId;	
	private LayoutInflater inflater;
	private ExpandableListView mListView;
	private EditText mEditFilter;
	private Button mBtnClear;
	private Button mBtnScan;
	private DeviceCheckExpandableListAdapter mAdapter;
	private Dialog mProgressDialog;
	private UpDeviceMaintainProtocol mUploadData;
	private String mVisitId;
	private String mTitle;
	private String mShopName;
	
	private final static int REQUEST_SCANCODE = 2;
	/**
	 * Index 0 is the unselected image and index 1 the selected one, for both the tick box and the
	 * yes/no pair.
	 */
	private final Integer[] imageChoose = new Integer[] {R.drawable.imageview_multi_unsel, R.drawable.imageview_multi_sel};
	/**
	 * getGroupView draws index 0 for expanded groups and index 1 for collapsed ones.
	 */
	private final Integer[] imageArrow ={R.drawable.imageview_expandlist_collpase, R.drawable.imageview_expandlist_expand};
	/**
	 * Kept as a field so onResume can reapply the same filter after it reloads the data.
	 */
	private String mStrKey = "";	
	private String mScanBarCode = "" ;

	private ArrayList<FormDevice> mAllDeviceArray = new ArrayList<FormDevice>();
	/**
	 * Filtered view of mAllDeviceArray that holds the same FormDevice objects, so edits made
	 * through it also reach the full list.
	 */
	private ArrayList<FormDevice> mCurDeviceArray = new ArrayList<FormDevice>();
	
	/**
	 * Parallel lists filled together by initReason, so the spinner position i matches the name at
	 * index i.
	 */
	private ArrayList<Integer> mReasonIdList = new ArrayList<Integer>();
	private ArrayList<String> mReasonNameList = new ArrayList<String>();
	private String mReason;
	private ArrayAdapter<String> mSpinnerAdapter;				//异常项
	
	/**
	 * One shared instance; its object id is overwritten with the tapped device's id before each
	 * photo screen is launched.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initCtrl must run before setAdapter and setListener because it looks up mListView, the
		// filter box and the buttons.
		initPara();
		initCtrl();
		initReason();
		mAdapter = new DeviceCheckExpandableListAdapter();
		mListView.setAdapter(mAdapter);		
		setListener();
		
	}
	
	private void initPara() {
		// Missing ShopId or StepId extras default to 0, which selects standalone mode.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mTitle = getIntent().getStringExtra("Title");
		mShopName = getIntent().getStringExtra("ShopName");
		inflater = LayoutInflater.from(this);
		
		mPicSum.setPicType(PhotoType.LIKENESS.ordinal());	//照片类型
		mPicSum.setEventFlag(mShopId);
		// In visit mode the photo info carries the step and visit ids. In standalone mode mVisitId
		// stays null, and that null is passed to every DeviceMaintainDB call.
		if (mStepId > 0) {	//拜访设备维护
			mVisitId = PrefsSys.getVisitId();
			mPicSum.setStepId(mStepId);//步骤id
			mPicSum.setVisitId(mVisitId);				//拜访记录id
		} else {	//独立设备维护
			mVisitId = null;
		}
	}
	
	private void initCtrl() {
		if (mStepId > 0) {
			// Visit mode gets only a back action. The upload button exists only in the standalone
			// branch below.
			initLayoutAndTitle(R.layout.common_expandablelistview_layout, mTitle, null, new YXOnClickListener() {
				public void onNewClick(View v){
					finish();
				}
			}, null);
		} else {
			initLayoutAndTitle(R.layout.common_expandablelistview_layout, mShopName, getResources().getString(R.string.visit_commit_order), new YXOnClickListener() {
				public void onNewClick(View v){
					finish();
				}
			}, new YXOnClickListener() {
				public void onNewClick(View v) {
					if (isSelectDevice()) { //至少选中一个设备才上传
						uploadData();
					}
				}					
			});
		}
		
		// These views come from R.layout.common_expandablelistview_layout, which
		// initLayoutAndTitle has just set, so the lookups must follow it.
		mListView = (ExpandableListView)findViewById(R.id.expandablelistview);
		mEditFilter = (EditText) findViewById(R.id.edit_key);
		String hint="输入设备编码快速检索";
		mEditFilter.setHint(hint);
		mBtnClear = (Button) findViewById(R.id.button_clearedit);
		mBtnScan = (Button) findViewById(R.id.button_highlevel);
		mBtnScan.setText("扫描");
	}
	
	/**
	 * Replaces mAllDeviceArray with a fresh list, then lets DeviceMaintainDB fill the stored
	 * maintenance state into those objects. mCurDeviceArray still holds the old objects until
	 * refreshList runs, which is why onResume calls both.
	 */
	private void getDeviceInfo() {
		//获取所有设备信息
		mAllDeviceArray = DeviceDB.getInstance().getAllocationDetail(mShopId);
		DeviceMaintainDB.getInstance().getDeviceMaintainInfo(mAllDeviceArray, mVisitId, mStepId);//获取设备维护信息
	}

	/**
	 * Returns true as soon as one device has getIsChoose equal to 1. It only checks the filtered
	 * list, so devices hidden by the search key are not counted; an empty list and a list with
	 * nothing ticked each show their own toast.
	 */
	private boolean isSelectDevice() {
		if((mCurDeviceArray == null) || (mCurDeviceArray.size() == 0)){
			new WarningView().toast(this, "该门店无设备");
			return false;
		}
		boolean isSelect = false;
		for(int i = 0; i < mCurDeviceArray.size(); i++){
			if(mCurDeviceArray.get(i).getIsChoose() == 1){
				return true;
			}
		}
		if(!isSelect){
			new WarningView().toast(this, "请先选择设备");
			return false;
		}
	
		return true;
	}
	
	private void uploadData() {
		// With no network connection the method returns without a dialog or any message.
		if(NetWork.isNetWorkConnected(this)){
			mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
							  getResources().getString(R.string.submitting_request));
			// Cancelling the progress dialog stops the upload through the protocol singleton.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// 取消上传
					DeviceMaintainUploadProtocol.getInstance().stopUpload();
				}
			});
			mUploadData = new UpDeviceMaintainProtocol();
			mUploadData.setShopId(mShopId);
			// The payload is read back from the database by shop, step and visit, not from the
			// in-memory list, so it holds what the row listeners have saved.
			mUploadData.setDeviceInfo(DeviceMaintainDB.getInstance().getDeviceMaintainUploadData(mShopId, mStepId, mVisitId));
			DeviceMaintainUploadProtocol.getInstance().startUpload(mUploadData, 
			new DeviceMaintainUploadInformer());
		}												
	}
	
	// 上传成功后关闭界面
	private class DeviceMaintainUploadInformer implements Informer{
		/**
		 * The dialog is dismissed in both branches. A result of 1 closes the screen, and any other
		 * value is handed to the WarningView toast.
		 */
		public void informer(int result, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (result == 1) {
				finish();
			} else {
				new WarningView().toast(GMDeviceMaintainActivity.this, result, null);
			}					
		}
	}
	
	private void initReason() {
		mReasonIdList.clear();
		mReasonNameList.clear();
		//查询异常项
		UserCodeDB.getInstance().getUserCode("ExceptionItem", mReasonIdList, mReasonNameList);
		
		mSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.common_spinner, mReasonNameList);
		mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
	
	}
	
	private void setListener()
	{
		// Works as an accordion: expanding one group collapses all the others, then scrolls to the
		// expanded group.
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			public void onGroupExpand(int groupPosition) {
				for(int i = 0; i < mCurDeviceArray.size(); i++){
					if(i != groupPosition){
						mListView.collapseGroup(i);
					}
				}
				mListView.setSelectedGroup(groupPosition);
			}
			
		});	
		mEditFilter.addTextChangedListener(new TextWatcher(){
			private CharSequence temp;		
			// Keeps the latest text so afterTextChanged can refilter the list with it on every
			// edit.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
	
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s){
				// 检索设备
				mStrKey = temp.toString();
				refreshList(mStrKey);
				
				if(0 == mStrKey.length()) {
					mBtnClear.setVisibility(View.GONE);
				} else {
					mBtnClear.setVisibility(View.VISIBLE);
				}
			}
		});
		// refreshList runs before setText(""), and setText then fires afterTextChanged, which
		// filters again with the empty key and hides the button once more.
		mBtnClear.setOnClickListener(new YXOnClickListener(){
			public void onNewClick(View v) {
				//	清除EditText内容				
				mBtnClear.setVisibility(View.GONE);
				mStrKey = "";
				refreshList(mStrKey);
				mEditFilter.setText("");
			}
		});
		mBtnScan.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(GMDeviceMaintainActivity.this, CaptureActivity.class);
				// The scanned code comes back through onActivityResult under REQUEST_SCANCODE.
				startActivityForResult(intent, REQUEST_SCANCODE);
			}
		});
	}
	
	/**
	 * Rebuilds mCurDeviceArray from mAllDeviceArray for the given key and refreshes the adapter.
	 * An empty key gives a shallow clone of the full list.
	 */
	protected void refreshList(String key)
	{
		// 对不同检索事件对集合初始化
		mCurDeviceArray.clear();
	
		if(key.length() == 0){
			mCurDeviceArray = (ArrayList<FormDevice>) mAllDeviceArray.clone();
			
		}else{
			// Checks whether the first byte of the key is an ASCII letter (a–z or A–Z). If so,
			// name and code go through GpsUtils.isContainSZM; otherwise a plain substring match is
			// used. Example: key "12" keeps a device whose code is "A123", while key "ab" goes
			// through isContainSZM.
			boolean isSZM = false;
			if(((key.getBytes()[0] >= 97)&&(key.getBytes()[0] <= 122)) || ((key.getBytes()[0] >= 65)&&(key.getBytes()[0] <= 90))){
				isSZM = true;		// 字母
			}
			
			for(int i = 0; i < mAllDeviceArray.size(); i++){
				String deviceName = mAllDeviceArray.get(i).getName();
				String code = mAllDeviceArray.get(i).getCode();
			
				if(!isSZM){
					
					// This branch skips null names and codes. The letter branch passes them
					// unchanged to isContainSZM.
					if((deviceName != null && deviceName.contains(key)) || (code != null && code.contains(key))){
						mCurDeviceArray.add(mAllDeviceArray.get(i));
					}
				}else{
					boolean isShopNameContain = GpsUtils.isContainSZM(key, deviceName);
					boolean isCodeContain = GpsUtils.isContainSZM(key, code);
					if(isShopNameContain || isCodeContain){
						mCurDeviceArray.add(mAllDeviceArray.get(i));
					}
				}
			}
		}
	
		// The adapter reads mCurDeviceArray directly, so this notify is what makes the list show
		// the new group count.
		mAdapter.notifyDataSetChanged();	// 刷新设备列表
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_SCANCODE:
			// When the scanner returns no Intent, a scan-failure toast is shown. A missing or
			// empty code is then ignored without any message.
			if(data == null){				// 扫描失败
				new WarningView().toast(this, R.string.scan_fail);
				return;
			}
			
			boolean mIsmatch = false;		// 判断扫描的设备是否在设备列表中
			mScanBarCode = data.getStringExtra("scancode");
			
			if(null == mScanBarCode || 0 >= mScanBarCode.length()){
				return;
			}
			
			// Needs an exact match with getCode, and only among the devices that pass the current
			// filter. The first match is expanded, and the group-expand listener collapses all the
			// others.
			for(int i = 0; i < mCurDeviceArray.size(); i++){
				if(mScanBarCode.equals(mCurDeviceArray.get(i).getCode())){
					// 设备信息界面上显示编辑项
					mListView.expandGroup(i);	//expandGroup(i)此方法会自动展开i
					mAdapter.notifyDataSetChanged();
					mIsmatch = true;
					break;
				}
			}
			
			if(!mIsmatch){
				new WarningView().toast(this, "未找到和扫描条码匹配的设备");
			}
			
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including from MultiPhotoActivity, so the list
		// reflects the database each time.
		getDeviceInfo();
		refreshList(mStrKey);	//从数据库重新读取并刷新列表
	}
	
	/**
	 * Each device is one group with exactly one child, and that child holds the device's detail
	 * and edit form.
	 */
	public class DeviceCheckExpandableListAdapter extends BaseExpandableListAdapter {
		
		private GroupContainer holder = null;
		
		/**
		 * Returns null, so child rows must read mCurDeviceArray by group position rather than use
		 * this method.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}
	
		
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
	
	
		// 对应二级目录
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.gm_device_maintain_child_item, null);
			TextView txtPropertyCode = (TextView) view.findViewById(R.id.txt_property_number);
			TextView txtDeviceModel = (TextView) view.findViewById(R.id.txt_equipment_number);
			TextView txtShopName = (TextView) view.findViewById(R.id.txt_customer_name);
			TextView txtBeginDate = (TextView) view.findViewById(R.id.txt_start_date);
			TextView txtEndDate = (TextView) view.findViewById(R.id.txt_end_date);
			TextView txtFactoryCode = (TextView) view.findViewById(R.id.txt_factory_code);
			TextView txtFactoryDate = (TextView) view.findViewById(R.id.txt_factory_date);
			final ImageView imageYes = (ImageView) view.findViewById(R.id.image_yes);
			final ImageView imageNo = (ImageView) view.findViewById(R.id.image_no);
			ImageView imagePhoto = (ImageView) view.findViewById(R.id.image_photo);
			TextView hint = (TextView) view.findViewById(R.id.hint6);
			Spinner spnReason = (Spinner) view.findViewById(R.id.spn_reason);//异常项
			EditText edtRemark = (EditText) view.findViewById(R.id.edt_remark);
			if (mStepId > 0) {
				hint.setText("是否异常: ");
				view.findViewById(R.id.layout_reason).setVisibility(View.GONE);
				view.findViewById(R.id.layout_remark).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.line_remark)).setVisibility(View.VISIBLE);
				imagePhoto.setVisibility(View.VISIBLE);				
			} else {
				hint.setText("是否维修: ");
				view.findViewById(R.id.layout_reason).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layout_remark).setVisibility(View.GONE);
				((TextView)view.findViewById(R.id.line_remark)).setVisibility(View.GONE);
				imagePhoto.setVisibility(View.GONE);	
			}
			
			//异常项
			spnReason.setAdapter(mSpinnerAdapter);
			
			// A reason that is not in the list, or is null, selects position 0.
			String reason = mCurDeviceArray.get(groupPosition).getReason();
			int index = mReasonNameList.indexOf(reason);
			if (index >= 0) {
				spnReason.setSelection(index);
			}else{
				spnReason.setSelection(0);
			}
			spnReason.setPrompt("请选择故障原因");
			spnReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position,
						long id) {
					// Every spinner selection writes the chosen name to the device and to the
					// database straight away.
					mReason = mReasonNameList.get(position);
					mCurDeviceArray.get(groupPosition).setReason(mReason);
					DeviceMaintainDB.getInstance().updateDataToDB(mCurDeviceArray.get(groupPosition), mVisitId, mStepId);
				}
				
				public void onNothingSelected(AdapterView<?> adapterView) {}
			});
			
			txtPropertyCode.setText(mCurDeviceArray.get(groupPosition).getCode());
			txtDeviceModel.setText(mCurDeviceArray.get(groupPosition).getModel());
			txtShopName.setText(mCurDeviceArray.get(groupPosition).getShopName());
			txtBeginDate.setText(mCurDeviceArray.get(groupPosition).getBeginDate());
			txtEndDate.setText(mCurDeviceArray.get(groupPosition).getEndDate());
			txtFactoryCode.setText(mCurDeviceArray.get(groupPosition).getProductCode());
			txtFactoryDate.setText(mCurDeviceArray.get(groupPosition).getProductDate());
			// The remark watcher is attached after this setText, so showing the stored reason does
			// not write it back.
			edtRemark.setText(reason);
			
			// An IsMaintain of 0 highlights the "no" image; any other value highlights "yes".
			if (mCurDeviceArray.get(groupPosition).getIsMaintain()==0) {
				imageYes.setImageResource(imageChoose[0]);
				imageNo.setImageResource(imageChoose[1]);
			}else {
				imageYes.setImageResource(imageChoose[1]);
				imageNo.setImageResource(imageChoose[0]);
			}
			
			imageYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A device must be ticked before it can be edited. Choosing yes sets
					// IsMaintain to 1, and in standalone mode an empty reason is replaced by the
					// first list name before the record is saved.
					if (mCurDeviceArray.get(groupPosition).getIsChoose() == 0) {//未勾选
						new WarningView().toast(GMDeviceMaintainActivity.this, "请先勾选该设备后再进行编辑");
					}else{					
							mCurDeviceArray.get(groupPosition).setIsMaintain(1);
							String reason = mCurDeviceArray.get(groupPosition).getReason();
							if (mStepId <= 0) {//故障原因必选
								if (null == reason || reason.length() == 0 ) {
									mCurDeviceArray.get(groupPosition).setReason(mReasonNameList.get(0));//原因为空设置为第一个
								}
							}
							
							imageYes.setImageResource(imageChoose[1]);
							imageNo.setImageResource(imageChoose[0]);
							DeviceMaintainDB.getInstance().updateDataToDB(mCurDeviceArray.get(groupPosition), mVisitId, mStepId);//需要保存到数据库
						
						mAdapter.notifyDataSetChanged();
					}
				}
			});
			
			imageNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//没有被勾选
					if (mCurDeviceArray.get(groupPosition).getIsChoose() == 0) {
						new WarningView().toast(GMDeviceMaintainActivity.this, "请先勾选该设备后再进行编辑");
					}else {	
							mCurDeviceArray.get(groupPosition).setIsMaintain(0);
							imageYes.setImageResource(imageChoose[0]);
							imageNo.setImageResource(imageChoose[1]);
							DeviceMaintainDB.getInstance().updateDataToDB(mCurDeviceArray.get(groupPosition), mVisitId, mStepId);
						mAdapter.notifyDataSetChanged();
					}
				}
			});
			
			//拍照
			imagePhoto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();		
					intent.putExtra("Title", mCurDeviceArray.get(groupPosition).getName()
							+ getResources().getString(R.string.take_photo));
					// Sets the shared mPicSum to this device's id just before it is sent as the
					// "PicSum" extra.
					mPicSum.setObjId(mCurDeviceArray.get(groupPosition).getId());
					intent.putExtra("PicSum", mPicSum);
					intent.setClass(GMDeviceMaintainActivity.this, MultiPhotoActivity.class);
					startActivity(intent);
				}
			});
			
			// Each change to the remark is written to the device's reason field and to the
			// database.
			edtRemark.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;		
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
		
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				public void afterTextChanged(Editable s){
					String value = temp.toString();
					//编辑内容保存到mCurDeviceArray和数据库中
					mCurDeviceArray.get(groupPosition).setReason(value);
					DeviceMaintainDB.getInstance().updateDataToDB(mCurDeviceArray.get(groupPosition), mVisitId, mStepId);
				}
			});
			return view;
		}
		
	
		// 目录项
		public int getChildrenCount(int groupPosition) {
			// Every device has exactly one child row.
			return 1;
		}
	
	
		// 对应一级目录
		public Object getGroup(int groupPosition) {
			return mCurDeviceArray.get(groupPosition);
		}
	
	
		public int getGroupCount() {
			return mCurDeviceArray.size();
		}
	
	
		/**
		 * Ids are simply list positions, even though hasStableIds reports true.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
	
	
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// Reuses the row's GroupContainer held in its tag, and updates the position tags each
			// time the row is bound.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.common_first_select_listview_item, null);
				TextView txtName = (TextView) convertView.findViewById(R.id.text_text);
				ImageView imageSelect = (ImageView) convertView.findViewById(R.id.image_is_select);
				ImageView imageArrow = (ImageView) convertView.findViewById(R.id.image_image);
				holder = new GroupContainer();
				holder.txtDeviceName = txtName;
				holder.imgSelect = imageSelect;
				holder.imgArrow = imageArrow;
				holder.imgSelect.setTag(groupPosition);
				holder.imgArrow.setTag(groupPosition);
				convertView.setTag(holder);
			}else{
				holder = (GroupContainer) convertView.getTag();
				holder.imgSelect.setTag(groupPosition);
				holder.imgArrow.setTag(groupPosition);
			}
			
			String deviceName = mCurDeviceArray.get(groupPosition).getName();
			String propertyCode = mCurDeviceArray.get(groupPosition).getCode();
			holder.txtDeviceName.setText(deviceName + "  " + propertyCode);
			
			// This image is always replaced by the isExpanded branch below.
			holder.imgArrow.setImageResource(imageArrow[0]);
			
			if(mCurDeviceArray.get(groupPosition).getIsChoose() == 0) {
				holder.imgSelect.setImageResource(imageChoose[0]);
			}else{
				holder.imgSelect.setImageResource(imageChoose[1]);
			}
			if(isExpanded){
				holder.imgArrow.setImageResource(imageArrow[0]);
			}else{
				holder.imgArrow.setImageResource(imageArrow[1]);
			}
			// The listener is rebuilt on every bind so that it captures the current groupPosition.
			// Ticking saves the device through updateDataToDB; unticking calls
			// deleteDeviceMaintain for it.
			holder.imgSelect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(mCurDeviceArray.get(groupPosition).getIsChoose() == 0){
						mCurDeviceArray.get(groupPosition).setIsChoose(1);
						holder.imgSelect.setImageResource(imageChoose[1]);
						
						//更新数据
						DeviceMaintainDB.getInstance().updateDataToDB(mCurDeviceArray.get(groupPosition), mVisitId, mStepId);
					}
					else {
						mCurDeviceArray.get(groupPosition).setIsChoose(0);
						holder.imgSelect.setImageResource(imageChoose[0]);
						
						DeviceMaintainDB.getInstance().deleteDeviceMaintain(mCurDeviceArray.get(groupPosition), mVisitId, mStepId);
					}
					mAdapter.notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
	
	
		public boolean hasStableIds() {
			return true;
		}
		
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Caches the three views of a group row in the row's tag.
		 */
		private class GroupContainer {
			public TextView txtDeviceName;
			public ImageView imgSelect;
			public ImageView imgArrow;
		}
	}

}
