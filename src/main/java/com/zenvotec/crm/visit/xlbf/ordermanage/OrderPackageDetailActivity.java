/*
 * Shows one combo's items in a four-column table, built from the "ComboName" and "ComboDetail"
 * extras. initData parses the detail string into comboDetailList; initView sets the title and
 * hides the prompt when a detail exists; initTableData then sizes the columns, fills the rows and
 * builds the table. The rows come from the parsed list, so that order is required.
 */
package com.zenvotec.crm.visit.xlbf.ordermanage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.visit.xlbf.ComboDetailInfo;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class OrderPackageDetailActivity extends Activity {
	private TableView tableView;
	private TextView tvTitle = null;
	private String comboName = "";
	private String comboDetail = "";
	private ArrayList<ComboDetailInfo> comboDetailList = new ArrayList<ComboDetailInfo>();
	private ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.package_detail_dialog_activity);
		initData();
		initView();
		initTableData();
	}
	
	/**
	 * 初始化表格
	 */
	private void initTableData(){
		int screenWidth = HardWare.getScreenWidth(this);
		int difference = GpsUtils.dip2px(5);
		// The name column gets 5/8 of the screen and each other column 1/8, all minus 5dp in
		// pixels; an 800px screen with a 10px difference gives 490, 90, 90 and 90.
		int[] columnWidth = {screenWidth*5/8-difference, screenWidth*1/8-difference, screenWidth*1/8-difference,screenWidth*1/8-difference};
		// The titles follow the row order in addTableData: name, unit, price, quantity.
		String[] title = {"产品名称","单位","单价","数量"};	
		
		tableView.setColumeWidth(columnWidth);
		tableView.setTitle(title);
		addTableData();
		tableView.buildListView();	
	}
	
	private void addTableData(){
		int size = comboDetailList.size();
		// With no items, tableData stays empty but is still passed to the table.
		if (size > 0){
			tableData.clear();
		    for (int i=0; i<size; i++){
		    	ComboDetailInfo info = comboDetailList.get(i);
		        ArrayList<String> dataArray = new ArrayList<String>();
		        dataArray.add(info.getCommdityName());
		        dataArray.add(info.getCommdityUnit());
		        dataArray.add(info.getCommdityPrice());
		        dataArray.add(info.getCommdityNum());
		        tableData.add(dataArray);
		    }
		}
		tableView.setDatasArray(tableData);
	}
	
	private void initView(){
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tableView = (TableView)findViewById(R.id.tableview);
		tvTitle.setText(comboName);
		// The prompt layout stays visible only when no detail string was passed.
		if(!TextUtils.isEmpty(comboDetail)){
			findViewById(R.id.promptlayout).setVisibility(View.GONE);
		}
		
	}
	
	private void initData(){
		comboName = getIntent().getStringExtra("ComboName");
		comboDetail = getIntent().getStringExtra("ComboDetail");
		if (!TextUtils.isEmpty(comboDetail)) {
			// Same format as the list screen: entries split on ';', fields on ','; only entries
			// with exactly five fields are kept.
			String[] comboStr = GpsUtils.yxStringSplit(comboDetail, ';');
			if (comboStr != null && comboStr.length > 0) {
				for (int i=0;i<comboStr.length;++i) {
					String[] item = GpsUtils.yxStringSplit(comboStr[i], ',');
					if (item != null && item.length == 5) {
						ComboDetailInfo comboInfo = new ComboDetailInfo();
						comboInfo.setCommdityId(item[0]);
						comboInfo.setCommdityName(item[1]);
						comboInfo.setCommdityUnit(item[2]);
						// Field 3 is the quantity and field 4 the price, while the table shows
						// price before quantity.
						comboInfo.setCommdityNum(item[3]);
						comboInfo.setCommdityPrice(item[4]);
						comboDetailList.add(comboInfo);
					}
				}
			}
		} 
	}

}
