/*
 * Shows one photo slot for a visit step or a standalone shot. It launches the camera, stores the
 * captured picture with its description, position and upload id, and lets the user retake or
 * delete it before returning. mPhotoId holds the photo state: 0 means none taken, -1 means
 * deleted, and a positive value is the stored photo's id; almost every handler branches on it. A
 * capture is recognised in onActivityResult by comparing the size of the shared camera output file
 * with the size noted just before the camera started, so that size is saved across recreation
 * together with the id. The title button and the back key run the same exit checks (unknown
 * position, minimum count, standalone visit end) before returning PicSum and PhotoPoi to the
 * caller, and on destroy the typed description is written back to the photo's record.
 */
package com.zenvotec.crm.photomanage;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.DialogView.CancelListener;
import com.zenvotec.crm.views.DialogView.ConfirmListener;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

public class SinglePhotoActivity extends UniversalUIActivity {
	/**
	 * Request code for the camera launch. onActivityResult never tests it, so it only tags the
	 * request.
	 */
	private static final int TAKE_PICTURE = 1;
	/**
	 * Result code passed to setResult on the exits that return data; -1 has the same value as
	 * Activity.RESULT_OK.
	 */
	private static final int RETAKE_PICTURE = -1;
	/**
	 * Maximum description length, enforced by the input filter, so the counter in mTxtNum never
	 * shows more than 20.
	 */
	private static final int DESCRIBE_MAXLEN = 20;
	private Button mButtonBg;
	private RelativeLayout mPicLyt;
	private ImageView mImageView;
	private ImageView mImageViewNoPic;
	private RelativeLayout mPackagePicLyt;
	private TextView mTxtNum;
	private Button mButtonEditpic;
	private EditText mEditDescribe;
    /**
     * 0 means no photo yet, -1 means the photo was deleted on this screen, and a positive value is
     * the stored photo's id. The click, long-click, close and result handlers all branch on these
     * three states.
     */
    private int mPhotoId;
    private String mStrDescribeData;
	private PicSumInfo mPicSum;
	private PopupWindow mPopupWindow;
	private View mPopupWindowView;
	private Bitmap mBitmap;
	/**
	 * Size of the camera output file, recorded just before each camera launch. A different size on
	 * return means a new picture was written.
	 */
	private int mPhotoSize;
    private int mWidthV, mWidthH, mHeightV, mHeightH;/*照片根据横竖自适应大小*/
    private boolean mIsSingleStep/*是否单独拍照(不受拜访控制)*/,mNeedCheckPos;/*是否需要校验照片位置*/
    private String mPhotoPoi;/*照片坐标*/
    private TextView mTextPos;
    private int mMinNum;//最少拍照张数
    private boolean mIsDirect,mIsEnable;//是否拜访流程进入
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    int screenW = HardWare.getScreenWidth();
        int screenH = HardWare.getScreenHeight();
        int imageBottomSpace = 20;
        // Portrait frame height is the screen height minus 183dp, minus a bottom gap scaled to the
        // screen. For example, screenH 800 gives 20*800/480 = 33 after integer division, so the
        // gap is dip2px(33). The width is 3/4 of that height.
        mHeightV = screenH - GpsUtils.dip2px(183f) - GpsUtils.dip2px(imageBottomSpace * screenH/480) ;
        mWidthV = mHeightV * 3/4;
        // Landscape frame spans the screen width less a margin scaled the same way (10*800/480 =
        // 16 on an 800-pixel screen), with height at 3/4 of the width. The portrait frame is 3:4
        // and the landscape frame is 4:3.
        mWidthH = screenW - GpsUtils.dip2px(10 * screenH/480);
        mHeightH = mWidthH * 3/4;
		String title = "拍照";
		// Falls back to the default title when the extra is missing or empty.
		if(getIntent().getStringExtra("Title") != null && getIntent().getStringExtra("Title").length() > 0) {
		    title = getIntent().getStringExtra("Title");
		}
		mMinNum = getIntent().getIntExtra("MinNum", 0);
		mIsDirect = getIntent().getBooleanExtra("IsDirect", false);
		mIsEnable = getIntent().getBooleanExtra("IsEnable", true);
		mNeedCheckPos = getIntent().getBooleanExtra("NeedCheckPos", false);
		initLayoutAndTitle(R.layout.photomanage_single_photo_activity, title, "", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title-bar exit mirrors the back-key path. A stored photo without a resolved
                // position first asks for confirmation, then the minimum-count check runs, and
                // then standalone shots ask to end the visit instead of returning a result.
                if (mPhotoId > 0 && mNeedCheckPos && TextUtils.isEmpty(mPhotoPoi)) {
                    openCheckPhotoPosDialog();
                } else if(isCanClose()){
                    if(mIsSingleStep) {
                	openQueryEndVisitDialog();
                    }else{
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("PhotoPoi", mPhotoPoi);
                    resultIntent.putExtra("PicSum", mPicSum);
                    setResult(RETAKE_PICTURE, resultIntent);
                    finish();
		    }
                }
            }
        }, null);
       	// Must be read before initCtrol, which looks up the stored photo from PicSum and replaces
       	// a null PicSum with an empty PicSumInfo.
       	mPicSum = (PicSumInfo) getIntent().getSerializableExtra("PicSum");
       	mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
        initCtrol();
        // The camera opens automatically only on a fresh start with no stored photo; on recreation
        // it is not relaunched. If the camera cannot be opened, the screen closes at once.
        if(savedInstanceState == null && mPhotoId == 0) {
        mButtonEditpic.setVisibility(View.GONE);
        mImageView.setVisibility(View.INVISIBLE);
        if(!startTakePhoto()) {
        	Toast.makeText(this, "拍照模块启动失败", Toast.LENGTH_SHORT).show();
            finish();
        }
        }
        if(mPhotoId > 0) {
        	mButtonEditpic.setVisibility(View.VISIBLE);
        }
	}
	
	private void initCtrol() {
        if(mPicSum != null) {
            // A stored photo for this PicSum makes the screen open showing that photo; otherwise
            // mPhotoId stays 0.
            mPhotoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
        }else{
        mPicSum = new PicSumInfo(); 
        }
        mPackagePicLyt = (RelativeLayout)findViewById(R.id.relativelayout_pack_showing);
        // The outer area is fixed at the full screen width and the screen height less 183dp, the
        // same deduction used for mHeightV.
        LayoutParams params = new RelativeLayout.LayoutParams(
        		HardWare.getScreenWidth(), HardWare.getScreenHeight() - GpsUtils.dip2px(183f));
        mPackagePicLyt.setLayoutParams(params);
        mPicLyt = (RelativeLayout)findViewById(R.id.relativelayout_showimg);
        LayoutParams param = new RelativeLayout.LayoutParams(mWidthV,mHeightV);
        mPicLyt.setLayoutParams(param);
        mEditDescribe = (EditText)findViewById(R.id.edit_describe);
        mButtonEditpic = (Button)findViewById(R.id.button_editpic);
        mImageView = (ImageView)findViewById(R.id.image_image);
        mImageViewNoPic = (ImageView)findViewById(R.id.image_no_pic);
        mButtonBg = (Button)findViewById(R.id.button_image_bg);
        mTxtNum = (TextView)findViewById(R.id.text_alterable_num);
        if( mPhotoId > 0) {
        	mStrDescribeData = PhotoMsgDB.getInstance().getDescribeStr(mPhotoId);
            mImageViewNoPic.setVisibility(View.GONE);
            if (mStrDescribeData != null && mStrDescribeData.length() > 0) {
                mEditDescribe.setText(mStrDescribeData);
                mTxtNum.setText(String.valueOf(mStrDescribeData.length()));
            }
        }
        // The watcher is attached after the setText above, which is why the counter was set by
        // hand there. From now on, every edit refreshes the count.
        mEditDescribe.setFilters(new InputFilter[] { new InputFilter.LengthFilter(DESCRIBE_MAXLEN) });
        mEditDescribe.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                mTxtNum.setText("" + number);
            }
            
        });
        // A missing or recycled bitmap keeps the portrait frame and the placeholder. Otherwise a
        // taller-than-wide bitmap gets the portrait frame, and any other bitmap, including a
        // square one, gets the landscape frame.
        mBitmap = PhotoUtil.getInstance().getBitmap(mPhotoId);
        if(mBitmap == null || mBitmap.isRecycled()){
        	LayoutParams paramV = new RelativeLayout.LayoutParams(mWidthV,mHeightV);
            mPicLyt.setLayoutParams(paramV);
        	mButtonBg.setHeight(mHeightV);
        	mButtonBg.setWidth(mWidthV);
        	mImageViewNoPic.setVisibility(View.VISIBLE);
        	mButtonEditpic.setVisibility(View.GONE);
        } else {
            // 计算图片位置
            if (mBitmap.getHeight() > mBitmap.getWidth()) {
                LayoutParams paramV = new RelativeLayout.LayoutParams(mWidthV,
                        mHeightV);
                mPicLyt.setLayoutParams(paramV);
                mButtonBg.setHeight(mHeightV);
                mButtonBg.setWidth(mWidthV);
            } else {
                LayoutParams paramH = new RelativeLayout.LayoutParams(mWidthH,
                        mHeightH);
                mPicLyt.setLayoutParams(paramH);
                mButtonBg.setHeight(mHeightH);
                mButtonBg.setWidth(mWidthH);
            }
            mImageView.setImageBitmap(mBitmap);
        }
        initPopuptWindow();
        mButtonEditpic.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // initPopupButton runs on every show, so the three buttons' listeners are set
                // again each time the popup opens.
                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                initPopupButton();
            }
        });
        mButtonBg.setOnClickListener(new YXOnClickListener(){
            @Override
            public void onNewClick(View v) {
                // The empty frame acts as a shutter only while no photo is held (0 or -1). With a
                // photo, retaking goes through the popup instead.
                if(mPhotoId == 0 || mPhotoId == -1) {
                    startTakePhoto();
                }
            }
        });
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if( mPhotoId > 0) {
                openDelDialog();
                }
                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
        // With IsEnable false the photo area and description become read-only; the title button
        // and back key are not touched, so leaving still works.
        if(!mIsEnable) {
        	setEnable();
        }
        mTextPos = (TextView) findViewById(R.id.text_photo_pos);
        // A stored photo shows the position saved with it; otherwise the live GPS address is
        // shown. mPhotoPoi stays null when the record is missing, and the exit checks treat that
        // as an unknown position.
        if(mPhotoId > 0) {
            PhotoMsgDBInfo photoInfo = PhotoMsgDB.getInstance().getPhotoUploadInfo(mPhotoId);
            if(photoInfo != null) {
                mPhotoPoi = Position.getPoiFromPos(photoInfo.getPos());
                mTextPos.setText("照片位置: " + mPhotoPoi);
            }
        } else {
            mTextPos.setText("当前位置: " + GpsBaidu.getInstance().getPositionAddress());
        }
    }	
	
	/**
	 * Disables every view of the photo area so the photo and description cannot be changed.
	 * Nothing in this screen enables them again.
	 */
	private void setEnable() {
		mPackagePicLyt.setEnabled(false);
	    mPicLyt.setEnabled(false);
		mEditDescribe.setEnabled(false);
		mButtonEditpic.setEnabled(false);
		mImageView.setEnabled(false);
		mImageViewNoPic.setEnabled(false);
		mButtonBg.setEnabled(false);
		mTxtNum.setEnabled(false);
	}
	@Override
    protected void onResume() {
        super.onResume();
        // In the deleted state, the placeholder is shown again whenever the screen returns to the
        // foreground, for example after the camera was left without a new picture.
        if(mPhotoId == -1) {
        mImageViewNoPic.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.INVISIBLE);
        
        }
    }
	protected void openDelDialog() {
		DialogView dv = new DialogView(this, new ConfirmListener(){

            @Override
            public void onClick() {
            // Deleting removes both the file and its record, then resets to the deleted state (-1)
            // with no position. If a minimum count is set, closing is blocked again.
            if(mPhotoId > 0) {
            	PhotoUtil.getInstance().deletePhoto(mPhotoId);
                PhotoMsgDB.getInstance().deletePicMsg(mPhotoId);
                mPhotoId = -1;
                mPhotoPoi = null;
                LayoutParams paramV = new RelativeLayout.LayoutParams(mWidthV,
                        mHeightV);
                mPicLyt.setLayoutParams(paramV);
                mImageViewNoPic.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.INVISIBLE);
                mButtonEditpic.setVisibility(View.GONE);
                mTextPos.setText("当前位置: " + GpsBaidu.getInstance().getPositionAddress());
                }
            }
            
        }, "确定删除该照片");
		dv.show();
	}
	private boolean startTakePhoto() {
	   boolean bRet = false;
	   if( PhotoUtil.getInstance().isCanOpenTakePhoto(this)) {
           // Recorded before launch so onActivityResult can tell whether the camera wrote a new
           // photo.jpg. The target width and height for the picture type go to the camera as
           // extras.
           mPhotoSize = PhotoUtil.getInstance().getFileSize(Constant.FILE_IMAGE_DIR + "photo.jpg");
	       int[] size = PhotoUtil.getInstance().getBitMapWidthHeight(mPicSum.getPicType());
           Intent intent = PhotoUtil.getInstance().getPhotoIntent();
           intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
           intent.putExtra("mWidth", size[0]);
           intent.putExtra("mHeight", size[1]);
           startActivityForResult(intent, TAKE_PICTURE);
           bRet = true;
	   }
	   return bRet;
	}

    protected void savePicMsgtoDB() {
        // Only updates when a record exists for mPhotoId; otherwise nothing is written. Only the
        // remark column is changed.
        if( PhotoMsgDB.getInstance().isPicMsgExit(mPhotoId) ) {
           ContentValues cv = new ContentValues();
           cv.put("remark", mEditDescribe.getText().toString());
           DBUtils.getInstance().updateTable("table_work_photomsg", cv, 
                   "photoid" , mPhotoId);
        }
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Neither the result code nor the request code is checked. A changed file size is the only
		// sign of a new capture, so a camera closed without a picture falls to the else branch.
		if( mPhotoSize != PhotoUtil.getInstance().getFileSize(Constant.FILE_IMAGE_DIR + "photo.jpg")) {
			// A retake replaces the earlier photo: its file and record are removed before a new id
			// is taken from PrefsSys.
			if(mPhotoId > 0) {
				PhotoUtil.getInstance().deletePhoto(mPhotoId);
				PhotoMsgDB.getInstance().deletePicMsg(mPhotoId);
			}
			mButtonEditpic.setVisibility(View.VISIBLE);
	        mPhotoId = PrefsSys.getPhotoNo();
	        if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					try {
						// The item at the URI the camera returned is removed, since the picture is
						// read from photo.jpg. Failures are only logged.
						getContentResolver().delete(uri, null, null);
					} catch (Exception e) {
					    e.printStackTrace();
					    YXLog.d("singlephotoactivity", e.toString());
					}
				}
			}
			PhotoMsgDBInfo photoMsgDBInfo = new PhotoMsgDBInfo();
			photoMsgDBInfo.setEventFlag(mPicSum.getEventFlag());
			photoMsgDBInfo.setObjId(mPicSum.getObjId());
			photoMsgDBInfo.setStepId(mPicSum.getStepId());
			photoMsgDBInfo.setVisitId(mPicSum.getVisitId());
			photoMsgDBInfo.setPicType(mPicSum.getPicType());
			// The position stored with the photo is the current location at save time, not the
			// location when the camera opened.
			photoMsgDBInfo.setPos(Position.getPosJSONObject().toString());
			photoMsgDBInfo.setPhotoName(mPhotoId + "");
			photoMsgDBInfo.setPhotoId(mPhotoId);
			photoMsgDBInfo.setRemark(mEditDescribe.getText().toString());
			photoMsgDBInfo.setTime(GpsUtils.getDateTime());
			photoMsgDBInfo.setIndex(1);
			photoMsgDBInfo.setOtherItem(mPicSum.getOtherItem());
	        WorklogManage.saveWorklog(3, mPhotoId, 
	        		mPicSum.toString(), 1);
			int userid = PrefsSys.getUserId();
			// Upload id is the user id in hex, left-padded with zeros to 8 characters, followed by
			// the millisecond time. For example, user 255 gives "ff", padded to "000000ff". A hex
			// id of 8 or more characters gets no padding and is kept whole.
			String userId = Integer.toHexString(userid);
			StringBuffer sb = new StringBuffer();
	        for (int i = userId.length(); i < 8; ++i) { //用户id限8位
	        	sb.append("0");
	        }
	        sb.append(userId);
	        sb.append(GpsUtils.getMilliTime());
			photoMsgDBInfo.setUploadId(sb.toString());
			PhotoMsgDB.getInstance().savePicMsgtoDB(photoMsgDBInfo);
            int[] size = PhotoUtil.getInstance().getBitMapWidthHeight(mPicSum.getPicType());
            Bitmap bitmap = PhotoUtil.getInstance().getResizedBitmap(Constant.FILE_IMAGE_DIR + "photo.jpg"
                    , size[0], size[1]);
            // When the file cannot be decoded, the record is still saved, but the preview,
            // placeholder and position text are left unchanged.
            if(bitmap != null) {
                mBitmap = PhotoUtil.getInstance().getBitmap(bitmap, 100, mPicSum.getPicType());
                // 计算图片位置
                if (mBitmap.getHeight() > mBitmap.getWidth()) {
                    LayoutParams paramV = new RelativeLayout.LayoutParams(mWidthV,
                            mHeightV);
                    mPicLyt.setLayoutParams(paramV);
                    mButtonBg.setHeight(mHeightV);
                    mButtonBg.setWidth(mWidthV);
                } else {
                    LayoutParams paramH = new RelativeLayout.LayoutParams(mWidthH,
                            mHeightH);
                    mPicLyt.setLayoutParams(paramH);
                    mButtonBg.setHeight(mHeightH);
                    mButtonBg.setWidth(mWidthH);
                }
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mImageView.setImageBitmap(mBitmap);
                }
		        mImageViewNoPic.setVisibility(View.GONE);
		        mImageView.setVisibility(View.VISIBLE);
		        mPhotoPoi = Position.getPoiFromPos(photoMsgDBInfo.getPos());
		        mTextPos.setText("照片位置: " + mPhotoPoi);
            }
		}else{
        // Without a new picture, only a screen that never had a photo (0) resets to the empty
        // portrait frame. A held photo keeps its view, and the deleted state (-1) is handled by
        // onResume.
        if(mPhotoId == 0) {
            LayoutParams paramV = new RelativeLayout.LayoutParams(mWidthV,
                    mHeightV);
            mPicLyt.setLayoutParams(paramV);
        	mButtonBg.setHeight(mHeightV);
        	mButtonBg.setWidth(mWidthV);
        	mImageViewNoPic.setVisibility(View.VISIBLE);
        	mButtonEditpic.setVisibility(View.GONE);
        	mImageView.setVisibility(View.INVISIBLE);}
		}
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
        // Restores the id and the pre-launch file size so a camera result delivered after
        // recreation is still compared against the right size.
        mPhotoId = savedInstanceState.getInt("photoId");
        mPhotoSize = savedInstanceState.getInt("photoSize");
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
        outState.putInt("photoId", mPhotoId);
        outState.putInt("photoSize", mPhotoSize);
	}

	
	@Override
	protected void onDestroy() {
		// The remark is saved here, so description edits to an existing record are only written
		// when the screen is destroyed.
		savePicMsgtoDB();
		super.onDestroy();
		System.gc();
		// In the visit flow, this visit step gets status 1 on close, whether or not a photo
		// remains.
		if(mPicSum.getVisitId().length() > 0 && mIsDirect) {
            VisitSchemeDB.getInstance().updateVisitStatus(
                    mPicSum.getVisitId(), mPicSum.getStepId(), 
                    1);
		}
		// mPicSum is cleared here, so no callback may use it after destroy.
		mPicSum = null;
		// Releases the id from the PhotoUtil lock list. It is also called with 0 or -1 when no
		// photo is held.
		PhotoUtil.getInstance().removeId2LockList(mPhotoId);
	}
    protected void initPopuptWindow() {
        mPopupWindowView = 
            getLayoutInflater().inflate(R.layout.photomanage_popupwindow,  null, false);
        int popupWindowWidth = HardWare.getScreenWidth();
        int popupWindowHeight = HardWare.getScreenHeight();
        // The popup is full screen and focusable. Touching anywhere on its root view dismisses it,
        // and onTouch returns false so the touch is not consumed.
        mPopupWindow = new PopupWindow(mPopupWindowView, popupWindowWidth,
                popupWindowHeight, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((mPopupWindow != null) && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                return false;
            }        });
    }

	
    protected void initPopupButton() {
        Button btn1 = (Button)mPopupWindowView.findViewById(R.id.button_photo_popupwindow_1);
        btn1.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // Retake starts the camera and closes the popup. The old photo is only replaced
                // once a new file is detected in onActivityResult.
                startTakePhoto();
                mPopupWindow.dismiss();
            }
        });
        Button btn2 = (Button)mPopupWindowView.findViewById(R.id.button_photo_popupwindow_2);
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes without a confirmation dialog, using the same state reset as
                // openDelDialog plus resizing the background button to the portrait frame.
                if(mPhotoId > 0) {
                    PhotoUtil.getInstance().deletePhoto(mPhotoId);
                    mButtonEditpic.setVisibility(View.GONE);
                    PhotoMsgDB.getInstance().deletePicMsg(mPhotoId);
                    mPhotoId = -1;
                    mPhotoPoi = null;
                    LayoutParams paramV = new RelativeLayout.LayoutParams(mWidthV,
                                mHeightV);
                    mPicLyt.setLayoutParams(paramV);
                       mButtonBg.setHeight(mHeightV);
                    mButtonBg.setWidth(mWidthV);
                       mImageViewNoPic.setVisibility(View.VISIBLE);
                       mImageView.setVisibility(View.INVISIBLE);
                       mTextPos.setText("当前位置: " + GpsBaidu.getInstance().getPositionAddress());
                }
                mPopupWindow.dismiss();
            }
        });
        Button btn3 = (Button)mPopupWindowView.findViewById(R.id.button_photo_popupwindow_3);
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    private boolean isCanClose() {
		boolean bCanClose = true;
		// With a minimum count set, closing is blocked while no photo is held: none taken yet (0)
		// or the photo deleted (-1).
		if(mPhotoId <= 0 && mMinNum > 0) {
			new WarningView().toast(this, "请至少拍照" + mMinNum + "张！");
			bCanClose = false;
		}
		return bCanClose;
	}
    //返回键退出界面, 保存图片信息
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses an open popup. Only the final branch calls super, which runs the
        // default back handling; the other branches return without it, so the screen stays open
        // until a dialog finishes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            boolean bRet = true;
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                bRet = false;
            } else if (mPhotoId > 0 && mNeedCheckPos && TextUtils.isEmpty(mPhotoPoi)) {
                openCheckPhotoPosDialog();
            } else if(isCanClose()){
                if(mIsSingleStep) {
                    openQueryEndVisitDialog();
                }else{
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("PhotoPoi", mPhotoPoi);
                    resultIntent.putExtra("PicSum", mPicSum);
                    setResult(RETAKE_PICTURE, resultIntent);
                    bRet = super.onKeyDown(keyCode, event);
                }
            }
            return bRet;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void openCheckPhotoPosDialog() {
        // Confirm submits despite the unknown position, going through the same count and
        // standalone checks. Cancel retakes the photo, which replaces the current one only when a
        // new file is detected.
        String hint = "当前照片定位状态为未知地址, 请确认是否提交？";
        DialogView dialog = new DialogView(this, new ConfirmListener() {
            
            @Override
            public void onClick() {
                if(isCanClose()){
                    if(mIsSingleStep) {
                        openQueryEndVisitDialog();
                    } else {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("PicSum", mPicSum);
                        resultIntent.putExtra("PhotoPoi", mPhotoPoi);
                        setResult(RETAKE_PICTURE, resultIntent);
                        finish();
                    }
                }
            }
        }, new CancelListener() {
            
            @Override
            public void onClick() {
                startTakePhoto();
            }
        }, hint);
        dialog.show();
        // The labels are changed after show(): confirm becomes submit and cancel becomes retake.
        dialog.setConfirmBtnText("提交");
        dialog.setCancelBtnText("重拍");
    }

	private void openQueryEndVisitDialog() {
        // The prompt is a string resource followed by the visit tag from SystemCodeDB. Confirming
        // finishes without setResult, so on this path the caller receives neither PicSum nor
        // PhotoPoi.
        String hint = getResources().getString(R.string.visit_query_endvisit);
        hint += SystemCodeDB.getInstance().getVisitTag();
        DialogView dv = new DialogView(this, new ConfirmListener() {
            
            @Override
            public void onClick() {
                finish();
            }
        }, hint );
        dv.show(); 
    }
}
