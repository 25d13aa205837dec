/*
 * Hosts the two tabs of the daily contribution screen by embedding DailyContributionActivity and
 * DailyContributionTotalActivity as child activities, and owns the record list both share. Tab
 * changes either refresh the summary or let the entry tab reposition itself. The summary hands a
 * chosen commodity back through mStockInfo and the modify flag. The bottom button encodes the
 * records and uploads them with UpDayDevoteProtocol, whose reply arrives in
 * DailyContributionInformer.
 */
package com.zenvotec.crm.memomanage;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class DailyContributionGroupActivity extends CommonTabActivity implements
		CommonTabActivity.PageChangeListener {

	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private LocalActivityManager mLocalActivityManager;
	private DailyContributionActivity mDailyActivity;
	private DailyContributionTotalActivity mTotalActivity;
	private Dialog				mProgressDialog;
	private int 				mFranchiserId;
	private ContentValues mStockInfo = null;
	
	/**
	 * Public so each child can take this same list in its onCreate; it is filled by the entry tab
	 * and trimmed by the summary tab.
	 */
	public ArrayList<ContributionInfo> mRecordInfos = new ArrayList<ContributionInfo>();

	private boolean mIsModity = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSubView();
	}
		private void initSubView() {
			// Defaults to 0 when the intent carries no id, which save treats as missing and
			// refuses to upload.
			mFranchiserId = getIntent().getIntExtra("FranchiserId", 0);
			String title ="每日贡献量";
			initLayoutAndTitle(R.layout.common_tab_page2, title, "",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					}, null);

			ArrayList<String> titleArray = new ArrayList<String>();
			titleArray.add("登记");
			titleArray.add("汇总");

			this.setTitleArray(titleArray);
			initView();

			addActivityView();
			setPageChangedListener(this);

			initBottomButton("", null, "记录贡献量", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					save();
				}
			}, "", null, "", null, "", null);
		}

	@Override
	public void pageChanged(int page) {
		// Page 1 recounts and redraws the summary; page 0 lets the entry tab jump to a commodity
		// picked on the summary.
		if (page == 1) {
			this.mTotalActivity.refresh();
		}
		if (page == 0) {
			this.mDailyActivity.setModifyChild();
		}
	}

	@Override
	public void addActivityView() {
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(this, DailyContributionActivity.class);
		Window subActivity1;

			// Each child is started under a fixed id and its decor view placed into one layout;
			// the same ids fetch the activity instances below.
			subActivity1 = getLocalActivityManager().startActivity("page1", intent1);
			mOtherlayout1.addView(subActivity1.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	

		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);

		Intent intent2 = new Intent(this, DailyContributionTotalActivity.class);
		Window subActivity2 = getLocalActivityManager().startActivity("page2",intent2);
		mOtherlayout2.addView(subActivity2.getDecorView(),LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		mLocalActivityManager = getLocalActivityManager();
		mDailyActivity = (DailyContributionActivity) mLocalActivityManager.getActivity("page1");
		mTotalActivity = (DailyContributionTotalActivity) mLocalActivityManager.getActivity("page2");
		// Opens on the entry tab only after both child references are set.
		comeToPage0();
	}
	
	private void save() {
		// Refuses the upload when no franchiser id was passed in or no record exists.
		if (mFranchiserId == 0) {
			new WarningView().toast(DailyContributionGroupActivity.this, "经销商Id不能为空！");
		} else if(mRecordInfos.size() == 0) {
			new WarningView().toast(DailyContributionGroupActivity.this, "贡献量记录不能为空！");
		} else {
			String detail = "";
			final	String		dividTag	= ",";
			final	String		endTag 		= ";";
			
			// Encodes each record as goods id, comma, quantity, semicolon, in list order; records
			// 12 with "5" and 30 with "8" give "12,5;30,8;". Both branches append the same text.
			for (ContributionInfo item : mRecordInfos) {
				if(TextUtils.isEmpty(detail)){
					detail = item.getGoodsId() + dividTag + item.getGoodsNum() + endTag;
				}
				else{
					detail += item.getGoodsId() + dividTag + item.getGoodsNum() + endTag;
				}
			}
			mProgressDialog = ProgressDialog.show(DailyContributionGroupActivity.this,
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.submitting));
			// Cancelling the dialog stops the pending protocol query.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					UpDayDevoteProtocol.getInstance().stopQuery();
				}
			});  
			UpDayDevoteProtocol.getInstance().upDayDevote(mFranchiserId, detail,GpsUtils.getDate(), new DailyContributionInformer());
		} 
	}
	/**
	 * Handoff from the summary tab: the stored values carry the commodityid that setModifyChild
	 * moves to.
	 */
	public void setStockContentValues(ContentValues cv){
		mStockInfo = cv;
	}

	public ContentValues getStockContentValues(){
		return mStockInfo;
	}
	
	public void setIsModity(boolean flag){
		mIsModity = flag;
	}
	
	public boolean getIsModity(){
		return mIsModity;
	}
	
	private class DailyContributionInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is dismissed before any result is shown. A transport ack of 1 with a
			// server ack of 1 returns RESULT_OK and closes the screen. Any other server ack shows
			// its error message, and any other transport ack is passed to WarningView as a code.
			if(mProgressDialog!=null){
				mProgressDialog.cancel();
			}
			if(ack == 1){
				DnAckErrMsg resultInfo = (DnAckErrMsg) obj;
				if (resultInfo.getAck() == 1) {
					DailyContributionGroupActivity.this.setResult(RESULT_OK);
					new WarningView().toast(DailyContributionGroupActivity.this, "数据提交成功！");
					DailyContributionGroupActivity.this.finish();
				} else {
					new WarningView().toast(DailyContributionGroupActivity.this, resultInfo.getErrMsg());
				}
			}else{
				new WarningView().toast(DailyContributionGroupActivity.this, ack ,null);
			}
		}
	}
}
