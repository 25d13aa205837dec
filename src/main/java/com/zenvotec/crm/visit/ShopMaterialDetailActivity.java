/*
 * Shows the details of one display material for the current visit, lets the user change its state,
 * rate and back money, and opens the photo screen for it. onCreate takes the shown values from
 * Intent extras. When table_work_material already holds a record for this material and visit,
 * state, rate and back money come from that record instead, and these values become the baseline
 * for spotting edits. loadData builds two sections in mDatas: seven info rows, then one photo row,
 * which onResume rebuilds so a newly taken photo appears. Leaving through the title button or Back
 * is blocked while the rate is empty or above 100. With no change it simply closes; otherwise a
 * dialog offers to save.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopMaterial;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.LinkedList;

/**
 *@description : 物料陈列详情页面
 */
public class ShopMaterialDetailActivity extends BaseActivity{
	private int mState;
	private String mItem;
	private String mBackMoney = "";
	/**
	 * Baseline rate; on leaving, the text in row 4 is compared against it.
	 */
	private int mRate;
	private String mScale = "";		//不可以为null
	private String mStartDate = "";
	private String mEndDate = "";
	private String mMoney = "";
	private String mQuantity;
	private PicSumInfo mPicSum = new PicSumInfo();		//图片管理类
	private int mMaxNum;							//最多可以拍摄的照片数量
	private Bitmap mBitmap;
	/**
	 * Material state names in display order; the chosen spinner position is stored as mState.
	 */
	private String[] mStateStrs = new String[]{};	//物料状态
	private int mExecType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mItem = getIntent().getStringExtra("item");
		mState = getIntent().getIntExtra("state", 0);
		mBackMoney = getIntent().getStringExtra("backmoney");
		mScale = getIntent().getStringExtra("scale") == null ? "" : getIntent().getStringExtra("scale");
		mQuantity = getIntent().getStringExtra("quantity");
		mRate = getIntent().getIntExtra("rate", 0);
		mStateStrs = UserCodeDB.getInstance().getUserCodeNameByOrder("MaterialState");
		mStartDate = getIntent().getStringExtra("beginDate") == null ? "" : getIntent().getStringExtra("beginDate");
		mEndDate = getIntent().getStringExtra("endDate") == null ? "" : getIntent().getStringExtra("endDate");
		mMoney = getIntent().getStringExtra("money");
		// Defaults to 4 photos when the extra is absent.
		mMaxNum = getIntent().getIntExtra("MaxNum", 4);
		// The PicSum extra is required: it is cast as given and then dereferenced through getObjId
		// on the following lines.
		mPicSum = (PicSumInfo)getIntent().getSerializableExtra("PicSum");
		mExecType = getIntent().getIntExtra("execType", 0);
		
		//本次拜访已有该物料的记录时，取出已保存的数据
    	if(DBUtils.getInstance().isExistbyIdAndStr("table_work_material", "id", mPicSum.getObjId(), "visitid", PrefsSys.getVisitId())) {
    		FormShopMaterial formShopMaterial = ShopMaterialRecordDB.getInstance().getInfo(mPicSum.getObjId());
    		mState=formShopMaterial.getState();
    		mRate=formShopMaterial.getRate();
    		mBackMoney=formShopMaterial.getBackMoney();
    	}
		
		initLayoutAndTitle(R.string.visit_shopmaterialdetailactivity_materialdetail, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows in section 0 are 0 item, 1 scale, 2 period, 3 state, 4 rate, 5 money, 6
				// back money. A rate above 100 or an empty rate blocks leaving; a non-numeric
				// rate makes parseInt throw.
				if(TextUtils.isEmpty(mDatas.get(0).get(4).mContent)||Integer.parseInt(mDatas.get(0).get(4).mContent)>100){
					new WarningView().toast(ShopMaterialDetailActivity.this, getResources().getString(R.string.visit_shopmaterialdetailactivity_rate_restriction));
				}else if(Integer.parseInt(mDatas.get(0).get(4).mContent)==mRate&&mDatas.get(0).get(3).mMaxnum==mState&&mDatas.get(0).get(6).mContent.equals(mBackMoney)){			
					finish();
				}else{
					String hint = getResources().getString(R.string.visit_shopmaterialdetailactivity_material_modify);
					new DialogView(ShopMaterialDetailActivity.this,
							new DialogView.ConfirmListener() {
								@Override
								public void onClick() {
									//数据提交
									ShopMaterialRecordDB.getInstance().saveMaterialData(mPicSum.getObjId(), mState, 
											Integer.parseInt(mDatas.get(0).get(4).mContent), mDatas.get(0).get(6).mContent,PrefsSys.getVisitId());
									finish();
								}
							},
							new DialogView.CancelListener() {
								// Cancel also closes the screen, so the edits are dropped.
								@Override
								public void onClick() {
									finish();
								}
							}, hint).show();
				}
			}
		}, null);
		
		// Assigned before loadData because loadData passes this field's current value into the
		// state row; if it were assigned afterwards, that row would get null.
		mOrderStateSelect = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position is kept directly as the state value, so state values follow
				// the order of mStateStrs.
				mState = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private AdapterView.OnItemSelectedListener  mOrderStateSelect;
	private void loadData() {
		LinkedList<BaseData> baseInfoRows = new LinkedList<BaseData>();
    	baseInfoRows.add(new BaseData(getResources().getString(R.string.visit_shopmaterialdetailactivity_item),mItem,0,0, R.layout.base_text_left_item));
    	// Packs scale and quantity into one row: the label holds the scale and the content holds
    	// the quantity after padding spaces.
    	baseInfoRows.add(new BaseData(getResources().getString(R.string.visit_shopmaterialdetailactivity_scale) + mScale,"        " + 
    			getResources().getString(R.string.visit_shopmaterialdetailactivity_number)+mQuantity,0,0, R.layout.base_text_left_item));
    	baseInfoRows.add(new BaseData(getResources().getString(R.string.visit_shopfeelistactivity_excute_time),mStartDate + "-" + mEndDate,0,0, R.layout.base_text_left_item));
    	baseInfoRows.add(new BaseData(getResources().getString(R.string.visit_shopmaterialdetailactivity_state), getResources().getString(R.string.please_select),
                R.drawable.imageview_arrow, R.layout.base_spinner_item, mOrderStateSelect, mStateStrs, mState));
    	baseInfoRows.add(new BaseData(getResources().getString(R.string.visit_shopmaterialdetailactivity_rate), mRate+"", "", 0, R.layout.base_edittext_item_left, 
        		2, 3));
    	baseInfoRows.add(new BaseData(getResources().getString(R.string.visit_shopmaterialdetailactivity_money),mMoney,0,R.color.orange, R.layout.base_text_left_item));
    	baseInfoRows.add(new BaseData(getResources().getString(R.string.visit_shopmaterialdetailactivity_backmoney), mBackMoney, "", 0, R.layout.base_edittext_item_left, 
        		0, 6,R.color.orange));
    	
    	
    	LinkedList<BaseData> photoRows = new LinkedList<BaseData>();
    	
		//获得当前拍摄过的照片对应id的照片列表
		int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		if (photoId > 0) {
			mBitmap = PhotoUtil.getInstance().getBitmap(photoId);
			photoRows.add(new BaseData(getResources().getString(R.string.take_photo),mBitmap, R.layout.base_self_photo_item));
		} else {
			photoRows.add(new BaseData(getResources().getString(R.string.take_photo),"", R.drawable.imageview_take_pic, R.layout.base_text_image_item));
		}
		// Section order matters: didSelectRowAtIndexPath treats section 1 as the photo row, and
		// onResume replaces index 1.
		mDatas.add(baseInfoRows);
		mDatas.add(photoRows);
    }

    @Override
    public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
        super.didSelectRowAtIndexPath(indexPath);
        // Only a tap in the photo section reacts. A MaxNum of 1 opens the single-photo screen, a
        // value above 1 opens the multi-photo screen, and 0 or less opens nothing.
        if (indexPath.getSection() == 1){
        	Intent intent = new Intent();
        	intent.putExtra("PicSum", mPicSum);
        	intent.putExtra("MaxNum", mMaxNum);
        	intent.putExtra("Title", mItem + getResources().getString(R.string.visit_shopmateriallistactivity_photo));
        	//如果只允许拍摄一张照片
        	if (mMaxNum == 1) {
        		// MinNum is 0 for MUST_EXEC and equals MaxNum for MUST_ALLEXEC, both matched by
        		// ordinal; other exec types send no MinNum.
        		if (mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal()) {
        			intent.putExtra("MinNum", 0);
        		} else if (mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
        			intent.putExtra("MinNum", mMaxNum);
        		}
        		intent.setClass(this, SinglePhotoActivity.class);
				startActivity(intent);
        	} 
        	//允许拍摄多张照片
        	else if (mMaxNum > 1) {
        		if (mExecType == CommonVisitConfig.ExecClaimType.MUST_EXEC.ordinal()) {
	    			intent.putExtra("MinNum", 0);
	    		} else if (mExecType == CommonVisitConfig.ExecClaimType.MUST_ALLEXEC.ordinal()) {
	    			intent.putExtra("MinNum", mMaxNum);
	    		}
        		intent.setClass(this, MultiPhotoActivity.class);
        		startActivity(intent);
        	}
        	
        }
    }
    
	@Override
	public void onBackPressed() {
		// Applies the same rules as the title button. super.onBackPressed is never called, so Back
		// closes only through these finish calls and does nothing while the rate is empty or above
		// 100.
		if(TextUtils.isEmpty(mDatas.get(0).get(4).mContent)||Integer.parseInt(mDatas.get(0).get(4).mContent)>100){
			new WarningView().toast(ShopMaterialDetailActivity.this, getResources().getString(R.string.visit_shopmaterialdetailactivity_rate_restriction));
		}else if(Integer.parseInt(mDatas.get(0).get(4).mContent)==mRate&&mDatas.get(0).get(3).mMaxnum==mState&&mDatas.get(0).get(6).mContent.equals(mBackMoney)){			
			finish();
		}else{
			String hint = getResources().getString(R.string.visit_shopmaterialdetailactivity_material_modify);
			new DialogView(ShopMaterialDetailActivity.this,
					new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							//数据提交
							ShopMaterialRecordDB.getInstance().saveMaterialData(mPicSum.getObjId(), mState, 
									Integer.parseInt(mDatas.get(0).get(4).mContent), mDatas.get(0).get(6).mContent,PrefsSys.getVisitId());
							finish();
						}
					},
					new DialogView.CancelListener() {
						@Override
						public void onClick() {
							finish();
						}
					}, hint).show();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Looks up the photo id again, because a photo may have been taken since loadData, and
        // passes it to removeId2LockList only when it is positive.
        int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
    	if (photoId > 0) {
    		 PhotoUtil.getInstance().removeId2LockList(photoId);
    	}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        //数据更新
        LinkedList<BaseData> photoRows = new LinkedList<BaseData>();
    	
		//获得当前拍摄过的照片对应id的照片列表
		int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		if (photoId > 0) {
			mBitmap = PhotoUtil.getInstance().getBitmap(photoId);
			photoRows.add(new BaseData(getResources().getString(R.string.take_photo),mBitmap, R.layout.base_self_photo_item));
		} else {
			photoRows.add(new BaseData(getResources().getString(R.string.take_photo),"", R.drawable.imageview_take_pic, R.layout.base_text_image_item));
		}
		mDatas.set(1, photoRows);
        mScrollView.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
