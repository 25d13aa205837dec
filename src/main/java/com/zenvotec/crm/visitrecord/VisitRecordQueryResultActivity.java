/*
 * Shows the shop visits in the date range from the StartDate and EndDate extras as a two-column
 * table of visit date and shop name. onCreate reads the extras, builds an empty table, then starts
 * the query through UpVisitRecordQueryProtocol behind a cancellable progress dialog. QueryInformer
 * takes the answer, closes the dialog and stops the query. It then fills the table, shows the
 * empty-result layout instead, or shows a toast for a failed ack.
 */
package com.zenvotec.crm.visitrecord;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 门店拜访记录查询结果
 */
public class VisitRecordQueryResultActivity extends CommonActivity {
	
	
	private ProgressDialog mProgressDialog;
	private TableView mTableView;
	private String mStartDate = "";
	private String mEndDate   = "";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		queryVisitRouteList();
	}

	private void initData() {
		mStartDate = getIntent().getStringExtra("StartDate");
		mEndDate = getIntent().getStringExtra("EndDate");
	}
	
	private void initView() {
		setContentView(R.layout.visit_shoprecord_query_result);
		setCustomTitle("门店拜访记录查询结果");
		mTableView = (TableView) findViewById(R.id.table_collect);
		// Each column is half the screen width less 4 dp in pixels. For example, a 720 px screen
		// where dip2px(4) gives 8 yields 352 px per column.
		int width = HardWare.getScreenHorizWidth() / 2 - GpsUtils.dip2px(4);
		int columeWidth[] = {width, width};
		String title[] = {"拜访日期","门店名称"};
		mTableView.setTitle(title);
		mTableView.setColumeWidth(columeWidth);
		// An empty row list is set before buildListView so the table starts with only its titles.
		mTableView.setDatasArray(new ArrayList<ArrayList<String>>());
		mTableView.buildListView();
	}

	private void refreshView(ArrayList<FormShopVisitRecord> mList){
    	ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
    	// Each record becomes one row in title order: visit date, then shop name.
    	for (int i = 0; i < mList.size(); ++i) {
    		ArrayList<String> data = new ArrayList<String>();
    		data.add(mList.get(i).getVisitDate());
    		data.add(mList.get(i).getShopName());
    		datasArray.add(data);
		}
    	mTableView.setDatasArray(datasArray);
    	mTableView.refreshTableView();
    }

	
	private void queryVisitRouteList() {
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		// Cancelling the dialog stops the running query through the same protocol instance.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UpVisitRecordQueryProtocol.getInstance().stopQuery();
			}
		});
		UpVisitRecordQueryProtocol.getInstance().startQuery(mStartDate, mEndDate, new QueryInformer());
	}
	
	private class QueryInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is cleared and the query stopped on every answer, whether it succeeded or
			// not.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			UpVisitRecordQueryProtocol.getInstance().stopQuery();
			if (ack == 1) {
				UpVisitRecordQueryProtocol.ShopVisitRecordList  result = (UpVisitRecordQueryProtocol.ShopVisitRecordList) obj;
				// A null result leaves the screen as it was.
				if (result != null) {
					final ArrayList<FormShopVisitRecord> mList = (ArrayList<FormShopVisitRecord>) result.getFormList();
					// An empty list shows the linearlayout_smile layout and hides the table, and a
					// non-empty list does the reverse.
					if (mList.size() > 0) {
						refreshView(mList);
						findViewById(R.id.linearlayout_smile).setVisibility(View.GONE);
						mTableView.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.linearlayout_smile).setVisibility(View.VISIBLE);
						mTableView.setVisibility(View.GONE);
					}
				}
			} else {
				// Any ack other than 1 is passed to WarningView to show as a toast.
				new WarningView().toast(VisitRecordQueryResultActivity.this, ack, null);
			}
		}
	}
}
