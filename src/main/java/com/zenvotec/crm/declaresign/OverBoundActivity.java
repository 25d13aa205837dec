/*
 * Shows over-bound records in a five-column table: name, start, end, hours and a view link.
 * Records come first from the intent; the user can pick a date and query the server again for that
 * day. onCreate copies the extras into mOverBoundInfos, then initView builds the table from them.
 * The query callback replaces that list and refills the table. Clicking the fifth column parses
 * the row's track into coordinate arrays, and the handler passes them to BDMapDrawPointActivity.
 */
package com.zenvotec.crm.declaresign;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.baidu.BDMapDrawPointActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OverBoundActivity extends UniversalUIActivity{

	private TextView 				mDateTv;
	private TableView				mTableView;
	private ArrayList<ArrayList<String>>mTableData;
	private String 					mStrDate = "";
	private Dialog 					mProgressDialog;
	/**
	 * Longitudes and latitudes of the selected track, matched by index; the column click fills
	 * them and message 1001 reads them.
	 */
	private int[] 					mLonArray = null;
	private int[]					mLatArray = null;
	private String 					mTitleStr = "";
	private ArrayList<DnOverBoundQuery> mOverBoundInfos;
	
	/**
	 * Message 1001 opens the map with whatever mLonArray, mLatArray and mTitleStr hold when it is
	 * handled, so the click sets all three before sending it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				//回放
				Intent intent = new Intent();
				intent.putExtra("POILon", mLonArray);
				intent.putExtra("POILat", mLatArray);
				intent.putExtra("MapType", 1);
				intent.putExtra("Title", mTitleStr + "越界轨迹");
				intent.setClass(OverBoundActivity.this, BDMapDrawPointActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because initView fills the table from mOverBoundInfos.
		initData();
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initData(){
		mOverBoundInfos = new ArrayList<DnOverBoundQuery>();
		// Copies the extras list into a new list, so the clear in the query callback changes only
		// this activity's list.
		mOverBoundInfos.addAll((ArrayList<DnOverBoundQuery>) getIntent().getExtras().get("OverBoundInfos"));
	}
	
	private void initView() {
		initLayoutAndTitle(R.layout.over_bound_layout,"越界提醒","",new YXOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
		},null);
		
		mTableView = (TableView) findViewById(R.id.table_collect);
		// Created before initTableData, since addTableData clears this list.
		mTableData = new ArrayList<ArrayList<String>>();
		
		initTableData();
		
		getDateClick();
		
		searchBtnClick();
		
	}
	
	 /**
	 * 获取日期
	 */
	private void getDateClick() {
		mDateTv = (TextView) findViewById(R.id.date_tv);
		// The query sends whatever mStrDate holds when search is pressed, starting with the date
		// from GpsUtils.
		mStrDate = GpsUtils.getDate();
		// 显示当前日期
		mDateTv.setText(mStrDate);
		final Calendar mCalendar = Calendar.getInstance();
		
		mDateTv.setOnClickListener(new View.OnClickListener() {
			// 日期
			int year;
			int month;
			int day;
			
			@Override
			public void onClick(View v) {
				// 读取日期  如果mStrDate为空，则获取当前日期
				year = mStrDate.length() == 0 ? mCalendar
						.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrDate)[0];
				month = mStrDate.length() == 0 ? mCalendar
						.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrDate)[1] - 1;
				day = mStrDate.length() == 0 ? mCalendar
						.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrDate)[2];
				new YXDateView(OverBoundActivity.this,
						new YXDateView.DateListener() {
							@Override
							public void onDateChange(int Year, int month,
									int day) {
								// The pattern 00 pads month and day to two digits, so day 5
								// becomes 05 and the text reads year-MM-dd.
								String parent = "00";
								DecimalFormat decimal = new DecimalFormat(parent);
								StringBuffer sb = new StringBuffer();
								sb.append(Year);
								sb.append("-");
								sb.append(decimal.format(month));
								sb.append("-");
								sb.append(decimal.format(day));
								mStrDate = sb.toString();
								
								mDateTv.setText(mStrDate);
							}

						}, year, month, day);
			}
		});
	}
	
	/**
	 * 为按钮添加点击事件，查询
	 */
	private void searchBtnClick() {
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出对话框
				mProgressDialog = ProgressDialog.show(
						OverBoundActivity.this,
						getResources().getString(R.string.please_wait),
						getResources().getString(R.string.querying));
				// Cancelling the dialog also asks the protocol to stop the pending request.
				mProgressDialog.setCancelable(true);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// 取消协议请求
								UpOverBoundQueryProtocol.getInstance().stopRequst();
							}
						});
				// 发起查询请求
				UpOverBoundQueryProtocol.getInstance().overBoundQuery(mStrDate, new OverBoundInformer());
			}
		});
	}
	
	/**
	 * 回调
	 * 
	 *
	 */
	private class OverBoundInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The dialog is closed before the ack is checked, on success and failure alike.
			mProgressDialog.cancel();
			// Ack 1 is success; any other ack is handed to WarningView to pick the message.
			if (ack == 1) {
				DnOverBoundQueryList list = (DnOverBoundQueryList) obj;
				if (list != null) {
					
					// 清除数据
					mOverBoundInfos.clear();
					// The result replaces every old record. addTableData rebuilds the row strings
					// and refreshTableView redraws them.
					mOverBoundInfos.addAll(list.getmOverBoundQueryInfos());
					
					addTableData();
					mTableView.refreshTableView();
					
				}else{
					new WarningView().toast(OverBoundActivity.this, "越界记录查询失败!");
				}
			} else { // 请求失败							
				new WarningView().toast(OverBoundActivity.this, ack, null);
			}
		}

	}
	
	/**
	 * 表格初始化
	 */
	private void initTableData(){
		// 表格每列列宽
		int[] cloumnwidth = {
				HardWare.getScreenHorizWidth() / 5 - 12, 
				HardWare.getScreenHorizWidth() / 5 + 11, 
				HardWare.getScreenHorizWidth() / 5 + 11,				
				HardWare.getScreenHorizWidth() / 5 - 14, 
				HardWare.getScreenHorizWidth() / 5 - 15, 
				};
		// 表头内容
		String[] title = { "姓名", "开始时间", "结束时间",
				"时长(h)", "" };
		// Each column is a fifth of the screen width plus a small offset. The offsets add up to
		// -19, so the five columns span the screen width less 19.
		mTableView.setColumeWidth(cloumnwidth);
		mTableView.setTitle(title);
		
		// 填充表格数据
		addTableData();
		// Column 4, the last, holds the view link; clicking it maps that row's track.
		mTableView.setClickColume(4, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The row index also indexes mOverBoundInfos, because addTableData builds the rows
				// in the same order as that list.
				int row = mTableView.getPositionItem(v);
				String content = mOverBoundInfos.get(row).getTracks();
				String time = mOverBoundInfos.get(row).getOutHours();
				// A track is shown only when the track string is non-empty and the hours are not
				// exactly 0.00; otherwise a toast says there is no track.
				if (!TextUtils.isEmpty(content) && !time.equals("0.00")) {
					// 处理content获取得的经纬度
					String line[] = GpsUtils.yxStringSplit(content, ';');
					ArrayList<Integer> lonArray = new ArrayList<Integer>();
					ArrayList<Integer> latArray = new ArrayList<Integer>();
					for (int i = 0; i < line.length; i++) {
						String point[] = GpsUtils.yxStringSplit(line[i], ',');
						if ((point != null) && (point.length == 2)){
							lonArray.add(Integer.valueOf(point[0]));
							latArray.add(Integer.valueOf(point[1]));							
						}
					}
					// Copies into primitive int arrays for the intent extras.
					mLonArray = new int[lonArray.size()];
					mLatArray = new int[latArray.size()];
					for (int i = 0; i < lonArray.size(); i++) {
						mLonArray[i] = lonArray.get(i).intValue();
						mLatArray[i] = latArray.get(i).intValue();
					}
					mTitleStr = mOverBoundInfos.get(row).getPersonName();
					
					// The map opens through the handler once the arrays and title are set.
					handler.sendEmptyMessage(1001);
				}else{
					new WarningView().toast(OverBoundActivity.this,
							"暂没有您的越界轨迹!");
				}
				
			}});
		
		// Built only after widths, titles, data and the click column are set.
		mTableView.buildListView();
		
	}
	
	/**
	 * 表格填充内容
	 */
	private void addTableData(){
		// Rebuilt from scratch on each call, so repeated queries do not pile up rows.
		mTableData.clear();
		
		for(DnOverBoundQuery s : mOverBoundInfos){
			ArrayList<String> data = new ArrayList<String>();
			data.add(s.getPersonName());
			data.add(s.getStartTime());
			data.add(s.getEndTime());
			data.add(s.getOutHours());
			// Fixed link text for the clickable fifth column.
			data.add("查看");
			
			mTableData.add(data);
		}
		
		mTableView.setDatasArray(mTableData);
	}
	
	
	
	
}
