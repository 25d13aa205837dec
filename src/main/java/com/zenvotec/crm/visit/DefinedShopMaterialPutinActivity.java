/*
 * Shows a form for placing a material case at a shop and saves what the user enters. Control
 * definitions come from the first field of the current scheme step and are parsed into
 * DefineControl entries. Each entry gets a matching DIYCompositeModuleCtrl at the same index,
 * holding its view ids and, once built, its control. onCreate fills both lists before any view
 * exists. Photo controls open a photo activity, and onResume redraws their thumbnails. The apply
 * button runs saveData, which writes to four database helpers only after every control passes its
 * checks.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DefinedMaterialCaseDB;
import com.zenvotec.crm.basicinfo.DefinedShopMaterialDB;
import com.zenvotec.crm.basicinfo.FormDefinedMaterialCase;
import com.zenvotec.crm.basicinfo.FormDefinedShopMaterial;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.diycontrol.DIYCtrlData;
import com.zenvotec.crm.views.diycontrol.DIYCtrlParamsType;
import com.zenvotec.crm.views.diycontrol.DIYCtrlType;
import com.zenvotec.crm.views.diycontrol.DIYFieldInfo;
import com.zenvotec.crm.views.diycontrol.DIYLinearLayout;
import com.zenvotec.crm.views.diycontrol.DIYRelativeLayout;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//自定义投放物料
public class DefinedShopMaterialPutinActivity extends UniversalUIActivity {

	/**
	 * Seeds every generated view id, so different tabs get ranges that do not overlap.
	 */
	private int mTabId;
	private int mShopId;
	private int mShemeId;
	private int mStepId;
	private int mCaseId;
	/**
	 * Index i here always matches index i of mDefinedControl; the click handler, saveData and
	 * refreshPhoto all rely on that pairing.
	 */
	ArrayList<DIYCompositeModuleCtrl> mCompositCtlList = new ArrayList<DIYCompositeModuleCtrl>();
	private List<DefineControl> mDefinedControl;

	private VisitStepInfo mVisitStepInfo;
	private ScrollView mSv;
	private FormDefinedMaterialCase mMaterialCase;
	private ArrayList<VisitFieldInfo> mFieldDefInfo;
	/**
	 * Shared photo request template; its other-item is overwritten with the tapped control's
	 * markId before each launch.
	 */
	private PicSumInfo mPicSum;
	
	/**
	 * Local photo ids whose bitmaps are on screen; ids missing from the list are released in
	 * refreshPhoto and in onDestroy.
	 */
	private ArrayList<Integer> mPhotoIdAry = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initParam must run first because the title needs mVisitStepInfo. IDs must exist before
		// createCtrols, which reads mCompositCtlList by index.
		initParam();
		initView();
		initCompositeCtlID();
		createCtrols();
		mPicSum = new PicSumInfo();
		mPicSum.setVisitId(PrefsSys.getVisitId());
		mPicSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
		mPicSum.setStepId(mStepId);
		mPicSum.setObjId(mCaseId);
	}

	private void initParam(){
		mShemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mTabId = getIntent().getIntExtra("TabId", 0);
		mCaseId = getIntent().getIntExtra("MaterialCaseId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		// May be null; getValue then returns null and saveData skips the endDate lookup.
		mMaterialCase = (FormDefinedMaterialCase) getIntent().getSerializableExtra("MaterialCase");
		mVisitStepInfo = VisitSchemeDB.getInstance().getStepData(mShemeId, mStepId);
		mFieldDefInfo = VisitSchemeDB.getInstance().getFieldArrayData(mShemeId, mStepId, mTabId);
		// Only the first field definition is read; its args hold a JSON array of control
		// definitions.
		String args = mFieldDefInfo.get(0).getArgs();
		mDefinedControl = JSON.parseArray(args, DefineControl.class);
	}

	private void initView() {
		initLayoutAndTitle(R.layout.common_selfdefineactivity, mVisitStepInfo.getName(), getResources().getString(R.string.query_projectreportlist_activity_apply), 
				new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}			
		}, new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				openSaveDialog();
			}			
		});

		mSv = (ScrollView) findViewById(R.id.sv_view);	
	}

	private void initCompositeCtlID() {
		// Layout and item ids take consecutive numbers, so layout ids advance by 2. For example,
		// with mTabId 2, control 0 gets layout 401, item 402 and other id 30000, and control 1
		// gets 403, 404 and 30002.
		int baseid = mTabId * 200 + 1 ;
		int otherCtlId = (mTabId + 1)*10000;
		for(int i = 0; i < mDefinedControl.size(); i++) {
			DefineControl modelTypeInfo = mDefinedControl.get(i);

			DIYCompositeModuleCtrl itemIDInfo = new DIYCompositeModuleCtrl();
			itemIDInfo.setType(modelTypeInfo.getType());

			itemIDInfo.setLayoutID(baseid++);
			itemIDInfo.setItemID(baseid++);
			itemIDInfo.setOtherCtrlID(otherCtlId);
			otherCtlId += 2;
			mCompositCtlList.add(itemIDInfo);
		}
	}

	private void createCtrols() {
		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		wholeLayout.setLayoutParams(wholeParams);

		LinearLayout whitecornerLayout = new LinearLayout(this);
		whitecornerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams whitecornerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		whitecornerParams.setMargins(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
		whitecornerLayout.setLayoutParams(whitecornerParams);
		whitecornerLayout.setBackgroundResource(R.drawable.corners_bg);
		whitecornerLayout.setPadding(GpsUtils.dip2px(2), GpsUtils.dip2px(5), GpsUtils.dip2px(2), GpsUtils.dip2px(5));
		wholeLayout.addView(whitecornerLayout);

		DIYRelativeLayout relativeLayout = null;
		for(int i = 0; i < mDefinedControl.size(); i++) {
			DIYLinearLayout diyLayout = new DIYLinearLayout(this, LinearLayout.HORIZONTAL) ;

			DefineControl definedFieldInfo = mDefinedControl.get(i);
			DIYCompositeModuleCtrl idInfo = mCompositCtlList.get(i);

			diyLayout.setGravity(Gravity.CENTER_VERTICAL);
			String type = definedFieldInfo.getType();

			DIYFieldInfo itemInfo = new DIYFieldInfo();
			itemInfo.setArgs(definedFieldInfo.getArgs());
			itemInfo.setMarkID(definedFieldInfo.getMarkId());
			itemInfo.setName(definedFieldInfo.getName());
			itemInfo.setType(type);
			itemInfo.setSchemeID(mShemeId);
			itemInfo.setStepID(mStepId);
			String markId = definedFieldInfo.getMarkId();
			DIYCtrlData diyCtrlData = null;
			// An empty type leaves that entry's stored control unset, so saveData and refreshPhoto
			// pass over it.
			if(type == null || type.length() == 0) {
				continue;
			}else {
				diyLayout.setLayoutID(idInfo.getLayoutID());
				// A TextBox is prefilled with the case's stored value for its markId and is
				// disabled when canEdit is 0.
				if(type.equals("TextBox")) {
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, getValue(markId, type));
					if(definedFieldInfo.getCanEdit() == 0) {
						EditText control = (EditText) diyCtrlData.getCtlObj();
						control.setEnabled(false);
					}
				} else if(type.equals("CheckBox")) {
					// A CheckBox gets its own vertical row; the case's stored value is parsed as a
					// JSON array and passed as {"item": [...]} in the args.
					diyLayout = new DIYLinearLayout(this, LinearLayout.VERTICAL) ;
					String value = getValue(markId, type); 
					JSONObject args = new JSONObject();
					try {
						JSONArray array = new JSONArray(value);
						args.put("item", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					itemInfo.setArgs(args.toString());
					diyCtrlData = diyLayout.createCtrl(itemInfo, idInfo, null);
				} else if (type.equals("Photo")) {
					String value = null;
					relativeLayout = new DIYRelativeLayout(this);
					relativeLayout.getDIYRelativeLayout().setOnClickListener(clickListener);
					relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
					diyCtrlData = relativeLayout.createCtrl(itemInfo, idInfo, value);
					relativeLayout.setLayoutID(idInfo.getLayoutID());
				}
				// A type other than TextBox, CheckBox or Photo produces no control and adds
				// nothing to the layout.
				if(diyCtrlData != null) {
					diyCtrlData.setHint(getResources().getString(R.string.please_input));
					// Storing the control on the composite entry is how saveData and refreshPhoto
					// reach it later.
					mCompositCtlList.get(i).setObj(diyCtrlData);
					if (type.equals("Photo")) {
						whitecornerLayout.addView(relativeLayout.getDIYRelativeLayout());
					} else {//添加控件到布局
						whitecornerLayout.addView(diyLayout.getDIYLinearLayout());
					}
					// A one-pixel divider row follows each added control unless it is the last
					// definition.
					if( i != mDefinedControl.size() - 1) {
						DIYLinearLayout diyLayout1 = new DIYLinearLayout(this, LinearLayout.HORIZONTAL) ;
						DIYCtrlData ctlLine = new DIYCtrlData(this,DIYCtrlType.CTL_TEXTVIEW_TYPE,DIYCtrlParamsType.l_fw);
						ctlLine.setHeight(1);
						ctlLine.setBackgroundResource(R.color.frame_color);
						ctlLine.setMargins(0, GpsUtils.dip2px(5), 0, GpsUtils.dip2px(5));
						ctlLine.setParams();
						diyLayout1.addCtlItem(ctlLine);
						whitecornerLayout.addView(diyLayout1.getDIYLinearLayout());				
					}
				}

			}
		}
		mSv.addView(wholeLayout);
	}
	
	/** 方案录入界面控件的点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			for (int i = 0; i < mCompositCtlList.size(); i++) {
				DIYCompositeModuleCtrl info = mCompositCtlList.get(i);
				// 拍照按钮事件
				if (info.getLayoutID() == id && info.getType().equals("Photo")) {
					typeShopPhotoClick(info);
				}
			}
		}
		
		/** 其他拍照处理 */
		private void typeShopPhotoClick(DIYCompositeModuleCtrl info) {
			int id = info.getLayoutID();
			// Recovers the definition index from the layout id by repeating the step of 2 from
			// initCompositeCtlID. For example, with mTabId 2, id 403 fails at 401 and matches at i
			// 1.
			int baseid = mTabId * 200 + 1;
			DefineControl modelTypeInfo = null; 
			for(int i = 0; i < mDefinedControl.size(); i++) {
				modelTypeInfo = mDefinedControl.get(i);
				if (id == baseid) {
					break;
				}
				baseid = baseid + 2;
			}
			String args = modelTypeInfo.getArgs();
			int count = 0;
			int leastcount = 0;
			// No args, or a count of 0, means the control needs no photo, and a toast says so.
			if (args == null || args.length() == 0){
				(new WarningView()).toast(DefinedShopMaterialPutinActivity.this,"无需拍照");
				return;
			}
			else {
				try {
					JSONObject obj = new JSONObject(args);
					// count is the maximum and least the minimum number of photos; a missing key
					// reads as 0.
					count = obj.optInt("count");
					leastcount = obj.optInt("least");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(count == 0) {
					(new WarningView()).toast(DefinedShopMaterialPutinActivity.this,"无需拍照");
					return;
				}
			}

			Intent intent = new Intent();
			// Tagging the request with the markId keeps each Photo control's pictures apart;
			// saveData and refreshPhoto query with the same tag.
			mPicSum.setOtherItem(modelTypeInfo.getMarkId()); 
			intent.putExtra("PicSum", mPicSum);
			intent.putExtra("MaxNum", count);
			intent.putExtra("MinNum", leastcount);
			// A single-photo control uses SinglePhotoActivity. When the step requires full
			// execution, its minimum is raised to 1.
			if (count == 1) {
				if (mVisitStepInfo.getExecClaim() == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
					intent.putExtra("MinNum", count);
				}
				intent.setClass(DefinedShopMaterialPutinActivity.this, SinglePhotoActivity.class);
			} else if(count > 1) {
				intent.setClass(DefinedShopMaterialPutinActivity.this, MultiPhotoActivity.class);
			} 
			startActivity(intent);
		}		
	};

	/**
	 * Looks up the case's stored value for markId in its "defined" JSON array of {markId, value}.
	 * It returns null when markId or the case is null, and "" when the array can't be parsed or
	 * has no match. For example, [{"markId":"days","value":"7"}] with "days" gives "7".
	 */
	private String getValue(String markId, String type) {
		String value = "";
		JSONArray mDefinedValues = null;
		if (markId == null ||mMaterialCase == null) {
			return null;
		} else {
			try {
				mDefinedValues = new JSONArray(mMaterialCase.getDefined());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}  
		}
		
		if (mDefinedValues != null) {
			int size = mDefinedValues.length();
			for(int i = 0; i < size; i++) {
				try {
					JSONObject item = mDefinedValues.getJSONObject(i);
					String itemMarkId = item.optString("markId");
					if (markId.equals(itemMarkId)) {
						value = item.optString("value");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			return "";
		}
		
		return value;
	}
	
	/**
	 * Builds a JSON array of {markId, value, type} from the controls, then saves it. It returns
	 * false with nothing written when a Photo control has fewer photos than its "least" value.
	 */
	private boolean saveData() throws JSONException {
		JSONArray controlValues = new JSONArray();
		FormDefinedShopMaterial formItem = new FormDefinedShopMaterial();
		int count = mDefinedControl.size();
		
		for (int i = 0; i < count; i++) {
			DefineControl info = mDefinedControl.get(i);
			DIYCtrlData et = mCompositCtlList.get(i).getObj();
			if (et == null) {
				continue;
			}

			// The name is taken before the Lable check, so any control marked "name" sets the
			// record's name.
			if (info.getMarkId().equals("name")) {
				formItem.setName(et.getText());
			}

			if (info.getType().equals("Lable")) {//不需要收集数据，直接跳过
				continue;
			}


			String markId = info.getMarkId();
			String value = "";
			String type = info.getType();

			// Empty checkbox selections are left out of the array.
			if (info.getType().equals("CheckBox")) {
				if ( et.getTextArray().length() == 0) {
					continue;
				} else {
					value = et.getTextArray().toString();
				}
			} else if (info.getType().equals("Time")){
				// A non-empty time gets ":00" appended for seconds.
				if (et.getText().length() > 0) {
					value = et.getText() + ":00";
				} else {
					value = et.getText();
				}
			} else if (info.getType().equals("TextBox")) {
				// beginDate ignores the text box and always uses today's date.
				if (info.getMarkId().equals("beginDate")) {
					value = GpsUtils.getDate();
					formItem.setBeginDate(value);
				} else if (info.getMarkId().equals("endDate") && mMaterialCase != null) {
					JSONArray definedValues = new JSONArray(mMaterialCase.getDefined());
					int size = definedValues.length();
					String days = null;
					for(int j = 0; j < size; j++) {
						JSONObject item = definedValues.getJSONObject(j);
						String itemMarkId = item.optString("markId");
						if (itemMarkId.equals("days")) {
							days = item.optString("value");
							break;
						}
					}

					// The end date is today plus the case's "days" value; for example, days "7"
					// gives the date seven days after today.
					value = GpsUtils.getNextDateString(GpsUtils.getDate(), GpsUtils.strToInt(days));
					formItem.setEndDate(value);
				} else {
					if (et.getText().toString().length() == 0) {
						continue;
					} else {
						value = et.getText();
					}		
				}
				// Non-editable text boxes are left out of the array, but a beginDate or endDate
				// set on the record above still stays.
				if (info.getCanEdit() == 0) {
					continue;
				}
			} 
			else if (info.getType().equals("Photo")) {
				PicSumInfo picSum = new PicSumInfo();
				picSum.setVisitId(PrefsSys.getVisitId());
				picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
				picSum.setStepId(mStepId);
				picSum.setOtherItem(info.getMarkId());
				picSum.setObjId(mCaseId);
				// Matches photos by visit, type, step, markId and case, the same fields used to
				// tag them when the photo activity was launched.
				String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				
				int leastcount = 0;
				
				try {
					String args = info.getArgs();
					JSONObject obj = new JSONObject(args);
					leastcount = obj.optInt("least");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Returning here, before the writes below, leaves the database unchanged for this
				// attempt.
				if (leastcount > photoids.length){
					(new WarningView()).toast(DefinedShopMaterialPutinActivity.this,"请完成拍照步骤");
					return false;
				} else {
					JSONObject obj = new JSONObject();
					// Stored as {"photoId": "a;b;..."} with upload ids joined by semicolons.
					obj.put("photoId", GpsUtils.arrayToString(photoids, ";"));
					value = obj.toString();
				}
			}
			
			
			JSONObject markIdValue = new JSONObject();
			markIdValue.put("markId", markId);
			markIdValue.put("value", value);
			markIdValue.put("type", type);
			controlValues.put(markIdValue);
		}
		
		// All writes happen only after every control has been read.
		formItem.setCaseId(mMaterialCase.getCaseId());
		formItem.setDefined(controlValues.toString());
        formItem.setFlag(1);
        formItem.setId(0);
        formItem.setShopId(mShopId);
        // Approve mode 1 stores state 1; any other mode stores 0.
        formItem.setState(mMaterialCase.getApproveMode() == 1 ? 1 : 0);
		DefinedShopMaterialDB.getInstance().saveShopMaterail(formItem);
		//已有该门店该方案的记录则更新，否则新增
		DefinedUseMaterialDB.getInstance().saveDefinedUseMaterial(mShopId, mCaseId, controlValues.toString());
		
		// Marks this step of the current visit with status 1.
		VisitSchemeDB.getInstance().updateVisitStatus(PrefsSys.getVisitId(), mStepId, 1);
		
		DefinedMaterialCaseDB.getInstance().setMaterialCaseLevelPoint(mCaseId);
		
		return true;
	}

    /**
     * Redraws each Photo control that allows photos: the first matching photo is shown, or the
     * take-picture image if none exist.
     */
    private void refreshPhoto() {
        ArrayList<Integer> oldIds = new ArrayList<Integer>(mPhotoIdAry);
        mPhotoIdAry.clear();
        for (int i = 0; i < mCompositCtlList.size(); i++) {
            DIYCtrlData et = mCompositCtlList.get(i).getObj();
            // The same index is used for mDefinedControl because the two lists are built in step.
            if ("Photo".equals(mDefinedControl.get(i).getType())) {
            	String args = mDefinedControl.get(i).getArgs();
            	int photocount;
            	if (args == null || args.length() <= 0) {
            		photocount = 0;
            	} else {
            		try {
						JSONObject obj = new JSONObject(args);
						photocount = obj.optInt("count");
					} catch (JSONException e) {
						e.printStackTrace();
						photocount = 0;
					}
            	}
            	if (photocount == 0) {
            		continue;
            	}
            	
            	PicSumInfo picSum = new PicSumInfo();
				picSum.setVisitId(PrefsSys.getVisitId());
				picSum.setPicType(PhotoType.VISIT_COMMON.ordinal());
				picSum.setStepId(mStepId);
				picSum.setOtherItem(mDefinedControl.get(i).getMarkId());
				picSum.setObjId(mCaseId);
				String[] photoids = PhotoMsgDB.getInstance().getMatchVisitSelfDefinePhotoIds(picSum);
				if(photoids.length > 0) {
        			// Converts the first upload id into a local photo id, which is used for the
        			// bitmap and its lock entry.
        			int id = PhotoMsgDB.getInstance().getPhotoIdByUploadId(photoids[0]);
	                mPhotoIdAry.add(id);
	                Bitmap bm = PhotoUtil.getInstance().getBitmap(id);
	                ((ImageView)et.getCtlObj()).setImageBitmap(bm);
        		} else {
        			((ImageView)et.getCtlObj()).setImageResource(R.drawable.imageview_take_pic);
        		}
            }
        }
        // Ids no longer shown are released here; a bitmap still shown stays locked.
        for (int i = 0; i < oldIds.size(); i++) {
            if (oldIds.get(i) > 0 && !mPhotoIdAry.contains(oldIds.get(i))) {
                PhotoUtil.getInstance().removeId2LockList(oldIds.get(i));
            }
        }
    }
    
	private void openSaveDialog() {
		String hint = "确认申请该活动方案?";
		(new DialogView(this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				try {
					// The form closes only on success. Any exception from saveData, including a
					// JSON error, shows a "save failed" toast and keeps the form open.
					if (saveData()) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					(new WarningView()).toast(DefinedShopMaterialPutinActivity.this,"保存失败");
				}
			}
		}, hint)).show();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again after a photo activity returns, so thumbnails show newly
        // taken pictures.
        refreshPhoto();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Releases the lock on every photo still shown when the screen is destroyed.
        int size = mPhotoIdAry.size();
        for (int i = 0; i < size; i++) {
            int photoId = mPhotoIdAry.get(i);
            if(photoId > 0) {
            	PhotoUtil.getInstance().removeId2LockList(photoId);
            }
        }
    }
}
