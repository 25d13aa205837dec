/*
 * Shows one stored real-time report, read from intent extras, as a single list section. Its first
 * photo is loaded from the database by the report's sequence number. Tapping the photo row opens
 * the full photo set read-only. On destroy it looks up photos filed under the next sequence number
 * and passes the first one's id to removeId2LockList.
 */
package com.zenvotec.crm.realreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXIndexPath;

import java.util.ArrayList;
import java.util.LinkedList;

public class ReportDetailActivity extends BaseActivity {
	private int mIndex;
	private String mContent = "";
	private Bitmap mBitmap;
	private String mStartTime = "";
	private String mEndTime = "";
	private int mType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle("实时汇报详情", "返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportDetailActivity.this.finish();
			}
		}, null);	
		
		// mIndex is the report sequence number, used as the photo event flag; a missing extra
		// gives 0.
		mIndex = getIntent().getIntExtra("mIndex", 0);
		mContent = getIntent().getStringExtra("mContent");
		mStartTime = getIntent().getStringExtra("startTime");
		mEndTime = getIntent().getStringExtra("endTime");
		mType = getIntent().getIntExtra("Type", 0);		
		
		// Bitmap is null when no photo is stored for this report, which makes loadData show a
		// placeholder text row instead.
		mBitmap = RealReportDB.getInstance().getBitmap(mIndex);
		loadData();
		
		RealReportDB.getInstance().clearInstance();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
		
	}

	private void loadData() {
		LinkedList<BaseData> dataList = new LinkedList<BaseData>();
		// Type row appears only for a positive type code, named by lookup under RealReportType;
		// when shown it moves every later row down by one.
		if(mType > 0) {
			String type = UserCodeDB.getInstance().getUserCodeNameById("RealReportType", mType);
			dataList.add(new BaseData(getResources().getString(R.string.type), type, 0, R.layout.base_text_left_item));
		}
		
		dataList.add(new BaseData(getResources().getString(R.string.start_time), mStartTime, 0, R.layout.base_text_left_item));
		dataList.add(new BaseData(getResources().getString(R.string.end_time), mEndTime, 0, R.layout.base_text_left_item));
		dataList.add(new BaseData(getResources().getString(R.string.realreport_addnewreportactivity_report_content), mContent, 0, R.layout.base_text_left_item));
		if(null == mBitmap) {
			dataList.add(new BaseData(getResources().getString(R.string.take_photo), "无", 0, R.layout.base_text_item));
		}
		else {
			dataList.add(new BaseData(getResources().getString(R.string.take_photo), mBitmap, R.layout.base_self_photo_item));
		}
		mDatas.add(dataList);
	}
	
	

	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		if(indexPath.getSection() != 0) {
			return;
		}
		
		int position = indexPath.getRow();
		// Start, end and content fill rows 0 to 2, so the photo is row 3, or row 4 when the type
		// row comes first.
		int i = 3;
		
		if(mType > 0) {
			 i = 4;
		}

		// 查看照片
		if(null != mBitmap && position == i) {
			PicSumInfo picSum = new PicSumInfo();
			picSum.setPicType(PhotoType.REALREPORT.ordinal());
			picSum.setEventFlag(mIndex);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("PicSum", picSum);
			intent.putExtra("CanModity", false);
			intent.putExtras(bundle);
			intent.setClass(ReportDetailActivity.this, MultiPhotoActivity.class);
			startActivity(intent);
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
		
		// 对下一个汇报序号下的第一张照片调用removeId2LockList
		PicSumInfo picSum = new PicSumInfo();
		ArrayList<Integer> photoIdArray = new ArrayList<Integer>();
		picSum.setPicType(PhotoType.REALREPORT.ordinal());
		// Uses the next sequence number, the flag for new-report photos, not this report's mIndex.
		picSum.setEventFlag(RealReportDB.getInstance().getRealReportIndex());
		picSum.setObjId(0);
		RealReportDB.getInstance().getMultimPhotoIds(picSum, photoIdArray);
		
		int size = photoIdArray.size();
		// Only the first id is passed on; with no photos nothing is done.
		if (size > 0) {
			int id = photoIdArray.get(0);
			PhotoUtil.getInstance().removeId2LockList(id);
		}
	}
}
