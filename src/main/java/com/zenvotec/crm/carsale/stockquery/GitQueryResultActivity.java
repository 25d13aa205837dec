/*
 * Shows the gift availability list passed in the GiftAvailableQuery extra as a two-column table of
 * gift name and available quantity. onCreate reads the list and finds the table view. It then sets
 * the column widths and titles before it fills the rows and builds the list view.
 */
package com.zenvotec.crm.carsale.stockquery;

import android.os.Bundle;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.framework.hardware.HardWare;

import java.util.ArrayList;

public class GitQueryResultActivity extends CommonActivity
{
	private TableView mTableView;
	private ArrayList<ArrayList<String>> mTableData = null;	
	private ArrayList<FormGiftAvailable> mGiftAvailableList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_marketbarcodecllect_activity);
		setCustomTitle(R.string.carallocation_carallocationlistactivity_giftqeury);
		initData();
		initControlView();
		initTableData();
	}
	
	private void initData()
	{
		mGiftAvailableList = (ArrayList<FormGiftAvailable>) getIntent().getExtras()
			.getSerializable("GiftAvailableQuery");		
	}
	
	
	private void initControlView()
	{
		mTableView = (TableView)findViewById(R.id.table_marketbarcode);
		mTableData = new ArrayList<ArrayList<String>>();
	}
	
	private void initTableData()
	{
		int[] columnwidth = new int[2];
		// Integer math splits the screen 3:2, so a width of 1080 gives 648 and 432 pixels.
		columnwidth[0] = HardWare.getScreenWidth()*3/5;//赠品名称
		columnwidth[1] = HardWare.getScreenWidth()*2/5;//赠品可用量
		
		String[] title = new String[2];
		title[0] = "赠品名称";
		title[1] = "赠品可用量";
		
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		addTableData();
		mTableView.buildListView();
	}
	
	private void addTableData()
	{
		mTableData.clear();
		for(int i=0;i<mGiftAvailableList.size();i++)
		{
			FormGiftAvailable giftAvailable = mGiftAvailableList.get(i);
			ArrayList<String> dataArray = new ArrayList<String>();
			dataArray.add(giftAvailable.getGiftName());
			String bigUnit = giftAvailable.getBigUnit();
			String smallUnit = giftAvailable.getSmallUnit();
			int bigNum = giftAvailable.getBigNum();
			int smallNum = giftAvailable.getSmallNum();
			// Gifts whose counts are both zero get no row. The quantity text joins each positive
			// count with its unit, so 2 with 箱 and 5 with 瓶 give 2箱5瓶, and a count with no unit is
			// followed by a line break instead. A nonzero negative count still adds a row, but its
			// quantity text is empty.
			if(bigNum != 0 || smallNum != 0)
			{
				StringBuffer sb = new StringBuffer();
				if(bigNum > 0)
				{
					sb.append(bigNum);
					if( bigUnit != null && bigUnit.length() > 0)
					{
						sb.append(bigUnit);
					}
					else
					{
						sb.append("\n");
					}
				}

				if(smallNum > 0)
				{
					sb.append(smallNum);
					if( smallUnit != null && smallUnit.length() > 0)
					{
						sb.append(smallUnit);
					}
					else
					{
						sb.append("\n");
					}
				}
				
				dataArray.add(sb.toString());
				mTableData.add(dataArray);
			}
		}
		mTableView.setDatasArray(mTableData);
	}

}
