/*
 * Shows one person's monthly targets in three tables. onCreate reads the person id, month and name
 * extras and writes a header. It then shows a cancelable wait dialog, starts the query through the
 * PersonTargetProtocol singleton, and builds the tables empty. When QueryInformer is called back,
 * the dialog closes. On success the FormPersonTarget is split across the usage, visit and target
 * tables; any other ack is shown as a warning toast.
 */
package com.zenvotec.crm.work;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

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

public class PersonTargetDetailActivity extends CommonActivity {
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_target_detail_layout);
		setCustomTitle("个人目标查询");
		
		int personId = getIntent().getIntExtra("Person", 0);
		String date = getIntent().getStringExtra("Date");
		String personName = getIntent().getStringExtra("Name");
		if ((date == null) || (personName == null)) {
			finish();
		}
		
		TextView tv = (TextView)findViewById(R.id.text_person_info);
		if (tv != null) {
			// getDateBytes splits the "Date" extra, and elements 0 and 1 are printed as year and
			// month.
			int dates[] = GpsUtils.getDateBytes( date );
			tv.setText( String.format("查询 %s,%d年%d月 个人目标", personName, dates[0], dates[1]));
		}
		/*等待对话框*/
		mProgressDialog = ProgressDialog.show(this,
				this.getResources().getString(R.string.please_wait),
				this.getResources().getString(R.string.querying));
		// Cancelling, by back or by cancel() anywhere in this class, runs the listener below,
		// which stops the pending request.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PersonTargetProtocol.getInstance().stopTargetQuery();
			}
		});
		
		PersonTargetProtocol.getInstance().startTargetQuery(personId, date, new QueryInformer());
		
		// The first two tables split the screen width into three equal columns less 4dp. For
		// example, a 720px screen with 4dp = 8px gives 240 - 8 = 232px per column.
		int width = HardWare.getScreenHorizWidth() / 3 - GpsUtils.dip2px(4);
		String[] title = {"应使用天数", "实际使用天数", "实际使用率"};
		int[] columeWidth = new int[title.length];
		for (int i = 0; i < columeWidth.length; i++) {
			columeWidth[i] = width;
		}
		
		TableView tableView = (TableView)findViewById(R.id.table_use_rate);
		tableView.setTitle(title);
		tableView.setColumeWidth(columeWidth);
		// The table stays empty until displayTargetInfo supplies rows.
		tableView.setDatasArray(new ArrayList<ArrayList<String>>());
		tableView.buildListView();
		
		String[] title1 = {"计划拜访客户数", "实访客户数", "实访率"};
		
		TableView tableView1 = (TableView)findViewById(R.id.table_visitshop);
		tableView1.setTitle(title1);
		tableView1.setColumeWidth(columeWidth);
		tableView1.setDatasArray(new ArrayList<ArrayList<String>>());
		tableView1.buildListView();
		
		// The target table has four columns, so each column is a quarter of the screen less 4dp,
		// for example 180 - 8 = 172px on the same screen.
		width = HardWare.getScreenHorizWidth() / 4 - GpsUtils.dip2px(4);
		int[] columeWidth1 = {width, width, width, width};
		String[] title2 = {"目标名称", "目标数", "完成数", "完成率"};
		
		TableView tableView2 = (TableView)findViewById(R.id.table_target);
		tableView2.setTitle(title2);
		tableView2.setColumeWidth(columeWidth1);
		tableView2.setDatasArray(new ArrayList<ArrayList<String>>());
		tableView2.buildListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			// cancel() also invokes the OnCancelListener, so leaving the screen while waiting
			// stops the query.
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private class QueryInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// cancel() fires the cancel listener here too, so stopTargetQuery also runs after
			// every reply. Nulling the field keeps onDestroy from cancelling the dialog again.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
				mProgressDialog = null;
			}
			
			// Ack 1 means the parser produced a FormPersonTarget, and a null result then shows
			// nothing. Other values, such as the 2 the parser sets on failure, are handed to
			// WarningView for a toast.
			if (ack == 1) {
				FormPersonTarget result = (FormPersonTarget) obj;
				if (result != null) {
					displayTargetInfo(result);
				}
			} else {
				//查询个人目标出错
				new WarningView().toast(PersonTargetDetailActivity.this,
						ack, null);
			}
		}
	}
	
	private void displayTargetInfo(FormPersonTarget info) {
		showUseRate(info);
		showVisitInfo(info);
		showTargetInfo(info);
	}
	
	/**
	 * Each show method replaces its table's data with freshly built rows and refreshes the table;
	 * the usage and visit tables always get exactly one row.
	 */
	private void showUseRate(FormPersonTarget info) {
		ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
		ArrayList<String> data = new ArrayList<String>();
		data.add(String.valueOf(info.getUsePlan()));
		data.add(String.valueOf(info.getUseActually()));
		data.add(info.getUseRate());
		datasArray.add(data);
			
		TableView tableView = (TableView)findViewById(R.id.table_use_rate);
		tableView.setDatasArray(datasArray);
		tableView.refreshTableView();
	}
	
	private void showVisitInfo(FormPersonTarget info) {
		ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
	
		ArrayList<String> data = new ArrayList<String>();
		data.add(String.valueOf(info.getVisitPlan()));
		data.add(String.valueOf(info.getVisitActually()));
		data.add(info.getVisitRate());
		datasArray.add(data);
			
		TableView tableView = (TableView)findViewById(R.id.table_visitshop);
		tableView.setDatasArray(datasArray);
		tableView.refreshTableView();
	}
	
	private void showTargetInfo(FormPersonTarget info) {
		ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
		// Records with at least four '&' fields give a row of name, target, done and rate; extra
		// fields are ignored and shorter records are dropped. For example, "A&10&5&50%|B&3" yields
		// the single row A, 10, 5, 50%. A null split leaves the table empty.
		String[] ary = GpsUtils.yxStringSplit(info.getShopTarget(), '|');
		if (ary != null) {
			for (int i = 0; i < ary.length; i++) {
				String[] item = GpsUtils.yxStringSplit(ary[i], '&');
				if ((item != null) && (item.length > 3)) {
					ArrayList<String> data = new ArrayList<String>();
					data.add(item[0]);
					data.add(item[1]);
					data.add(item[2]);
					data.add(item[3]);
					datasArray.add(data);
				}
			}
		}
			
		TableView tableView = (TableView)findViewById(R.id.table_target);
		tableView.setDatasArray(datasArray);
		tableView.refreshTableView();
	}
}
