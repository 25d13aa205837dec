/*
 * Shows a read-only summary table of one kind of collected visit form, chosen by the integer extra
 * "mType": 1 loads promotion rows, 2 stockout rows and 3 exchange or return rows, while any other
 * value loads nothing and leaves the table without columns. onCreate calls initPara to fill cvList
 * from the matching form database. It then calls initTableData, which sizes the columns and titles
 * for that type and calls addTableData to turn each ContentValues into a row of display strings
 * before the TableView builds its list. A menu button toggles the requested orientation, tracked
 * in mIsPortrait and kept across recreation through the saved-instance bundle.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormExchangeDB;
import com.zenvotec.crm.basicinfo.FormPromotionInfoDB;
import com.zenvotec.crm.basicinfo.FormStockoutInfoDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.framework.hardware.HardWare;

import java.util.ArrayList;
import java.util.List;

public class PromotionAndStockoutAndExchangeInfoCollectActyivity extends CommonActivity {
	
	private TableView mTableView;
	private ArrayList<ArrayList<String>> mTableData;
	/**
	 * Holds the orientation this screen last requested; it starts true and is read back from the
	 * "IsPortrait" key in onCreate and onRestoreInstanceState.
	 */
	private boolean mIsPortrait = true;
	/**
	 * Holds the raw form records loaded by initPara, one ContentValues per stored entry;
	 * addTableData reads different keys from each record depending on mType.
	 */
	private List<ContentValues> cvList;
	private int mType = -1;// 1:表示促销 2:表示缺货 3:表示换退货
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a first launch the bundle is null, so the portrait default stays.
		if (savedInstanceState != null) {
			mIsPortrait = savedInstanceState.getBoolean("IsPortrait");
		}
		setContentView(R.layout.visit_marketbarcodecllect_activity);
		mTableView = (TableView) findViewById(R.id.table_marketbarcode);
		setCustomTitle("汇总");
		// initPara must run before initTableData, because initTableData reads the mType and cvList
		// that initPara sets.
		initPara();
		initTableData();
	}
	/**
	 * 
	*  描述：设置table表中的数据
	 */
	public void initTableData() {
		// These empty arrays are kept when mType is not 1 to 3, so the table gets no columns.
		int[] columnwidth = new int[0];
		String[] title = new String[0];

		switch (mType){
			case 1:
				// The width is split into 13 units laid out as 4+4+2+3, with 2 pixels taken off
				// each unit. For example, a width of 1300 gives a unit of 98 and columns of 392,
				// 392, 196 and 294, totalling 1274.
				int width = HardWare.getScreenHorizWidth() / 13 - 2;
				columnwidth = new int[] { width * 4, width * 4, width * 2, width * 3 };
				title = new String[] { "产品名称", "促销形式", "原价", "活动价" };
				break;
			case 2:
				// The width is split into five units laid out as 2+1+2; a 1000-pixel width gives a
				// unit of 198 and columns of 396, 198 and 396.
				width = HardWare.getScreenHorizWidth() / 5 - 2;
				columnwidth = new int[] { width * 2, width, width * 2 };
				title = new String[] { "产品名称", "是否缺品", "原因" };
				break;
			case 3:
				// The width is split into six units laid out as 2+1+1+2.
				width = HardWare.getScreenHorizWidth() / 6 - 2;
				columnwidth = new int[] { width * 2, width, width, width * 2  };
				title = new String[] { "产品名称", "类型", "数量", "原因" };
			default: break;
		}
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		// Rows must be handed to the table before buildListView creates the list.
		addTableData();
		mTableView.buildListView();
	}

	/**
	 * 
	 *	描述：将数据添加到表中
	 */
	public void addTableData() {
		// Clearing first keeps repeated calls from duplicating rows.
		mTableData.clear();
		for (int i = 0; i < cvList.size(); i++) {
			ArrayList<String> dataArray = new ArrayList<String>();
			switch (mType){
				case 1:
					int commodityId = cvList.get(i).getAsInteger("id");
					// The display name is the first two returned elements joined with no
					// separator.
					String[] names = CommodityDB.getInstance().getCommodityNameScale(commodityId);
					String promotiontype = cvList.get(i).getAsString("promotiontype");
					String oriprice = cvList.get(i).getAsString("oriprice");
					String newprice = cvList.get(i).getAsString("newprice");
					// Only records with a non-empty promotion form become rows, and both prices
					// get the "元" suffix.
					if(promotiontype != null && promotiontype.length() > 0){
						dataArray.add(names[0] + names[1]);
						dataArray.add(promotiontype);
						dataArray.add(oriprice + "元");
						dataArray.add(newprice + "元");
						mTableData.add(dataArray);
					}
					break;
				case 2:
					commodityId = cvList.get(i).getAsInteger("id");
					names = CommodityDB.getInstance().getCommodityNameScale(commodityId);
					int isoos = cvList.get(i).getAsInteger("isoos");
					String reason = cvList.get(i).getAsString("reason");
					// Records with a negative isoos are skipped; 1 shows "是", 0 shows "否", and any
					// other non-negative value leaves the cell blank.
					if(isoos >= 0){
						dataArray.add(names[0] + names[1]);
						dataArray.add(isoos == 1 ? "是" : (isoos == 0 ? "否" : ""));
						dataArray.add(reason);
						mTableData.add(dataArray);
					}
					break;
				case 3:
					commodityId = cvList.get(i).getAsInteger("id");
					names = CommodityDB.getInstance().getCommodityNameScale(commodityId);
					int type = cvList.get(i).getAsInteger("type");
					int amount = cvList.get(i).getAsInteger("amount");
					reason = cvList.get(i).getAsString("reason");
					// A row is kept only when type is non-negative and amount is positive; type 1
					// shows "退货", type 2 shows "换货", any other type is blank, and the amount gets
					// the "件" suffix.
					if(type >= 0 && amount > 0){
						dataArray.add(names[0] + names[1]);
						dataArray.add(type == 1 ? "退货" : (type == 2 ? "换货" : ""));
						dataArray.add(Integer.toString(amount) + "件");
						dataArray.add(reason);
						mTableData.add(dataArray);
					}
					break;
				default: break;
			}
		}
		mTableView.setDatasArray(mTableData);
	}
	
	/**
	 * 
	 *	描述：初始化参数
	 */
	public void initPara() {
		// A missing extra yields 0, which matches no case below, so cvList stays empty.
		mType = getIntent().getIntExtra("mType", 0);
		mTableData = new ArrayList<ArrayList<String>>();
		cvList = new ArrayList<ContentValues>();
		switch (mType){
			case 1:
				FormPromotionInfoDB.getInstance().getALLFormPromotionInfo(cvList);//取促销品信息
				break;
			case 2:
				FormStockoutInfoDB.getInstance().getaLLFormStockoutInfo(cvList);//取缺货信息 
				break;
			case 3:
				FormExchangeDB.getInstance().getAllExchange(cvList);//取换退货信息 
				break;
			default: break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The label names the orientation the button switches to, not the current one.
		String horizontalStrng = "";
		if (mIsPortrait) {
			horizontalStrng = "横屏";
		} else {
			horizontalStrng = "竖屏";
		}
		menu.add(0, ActionMenuItemId.ID1.ordinal(), 0, horizontalStrng).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (ActionMenuItemId.getEnum(item.getItemId())) {
		case ID1:
			// The flag is flipped together with the request, so the saved bundle and the rebuilt
			// menu label follow the newly requested orientation.
			if (mIsPortrait) {
				mIsPortrait = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				mIsPortrait = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		// HOME is the action-bar home button and simply closes the screen.
		case HOME:
				finish();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("IsPortrait", mIsPortrait);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsPortrait = savedInstanceState.getBoolean("IsPortrait");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilding the menu makes onCreateOptionsMenu relabel the button after a rotation that
		// the activity handles in place.
		invalidateOptionsMenu();
	}
}
