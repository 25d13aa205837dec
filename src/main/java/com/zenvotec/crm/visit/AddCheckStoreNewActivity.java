/*
 * Records a shop's stock for each commodity, listed in expandable groups, through a paged input
 * dialog. Tapping a child opens the dialog directly. When the hosting CheckStoreGroupActivity has
 * its modify flag set, setModifyChild expands and selects that commodity's row and then opens the
 * dialog. The dialog loads the stored record from CheckStoreDB into its fields, and on save it
 * either deletes the record or writes it, depending on whether both quantities are empty.
 * setLinearlayout creates the shared mHolder, so it must run before refreshLinearlayout, saveData
 * or setViewDataInfo touch the fields.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.CommonDefineLoadDialog;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查库存
 **/
public class AddCheckStoreNewActivity extends CommonCommodityExpandableListActivity
{
	/**
	 * Views of the dialog page most recently inflated; each setLinearlayout call replaces it, so
	 * later reads and saves always act on the last page built.
	 */
	private ChildContainer1 mHolder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The code is parsed with strToInt: a value of 1 selects filter type 11, any other result
		// selects 9.
		String commodity = SystemCodeDB.getInstance()
				.getSystemCode("ShopLoad_Com");
		// 判断是否显示停售品
		if (GpsUtils.strToInt(commodity) == 1)
		{
			setFilterType(11);
		}
		else
		{
			setFilterType(9);
		}
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id)
			{
				// The adapter's child id is the commodity id, which is located in
				// mFiltedCommodityIds to give the dialog its starting position; returning true
				// consumes the click even when no match is found.
				int commodityId = (int)(mExpandAdapter.getChildId(groupPosition, childPosition));
				// commodityId is boxed here, so indexOf searches by value instead of treating the
				// number as a position.
				int selectIndex = mFiltedCommodityIds.indexOf(commodityId);
				if (selectIndex == -1)
				{
					YXLog.e("AddOrderNewActivity", "Cannot find child item!");
				}
				else
				{
					CheckStoreInputDialog dialog = new CheckStoreInputDialog(AddCheckStoreNewActivity.this, selectIndex, mFiltedCommodityIds);
					dialog.show();
				}
				return true;
			}
		});
	}
	
	public List<FormCommodity> readSelfCommodityInfoFromDB()
	{
		return null;
	}

	public void getSelfFirstSortName()
	{

	}
	
	/**选择店面获得焦点修改时的响应**/
	protected void setModifyChild()
	{
		// The cast requires this activity to be hosted inside a CheckStoreGroupActivity.
		CheckStoreGroupActivity parent = (CheckStoreGroupActivity)getParent();
		boolean flag = parent.getIsModity();
		if (flag == true)
		{
			// Clearing the flag first means later calls return early until the parent sets it
			// again.
			parent.setIsModity(false);
			mExpandAdapter.notifyDataSetChanged();//刷新界面
		}else 
		{
			return ;
		}
		ContentValues cv = parent.getStockContentValues();
		if (cv != null)
		{
			// getAsInteger yields an Integer, so unboxing throws if the "commodityid" key is
			// absent.
			int commodityID = cv.getAsInteger("commodityid");
			int sortID = CommodityDB.getInstance().getTopSortIdByCommodityId(commodityID,
					mIsDefinedSort);
			// The commodity's top-level sort id must match a displayed group; otherwise nothing is
			// selected and no dialog opens.
			int groupIndex = mFirstID.indexOf(sortID);
			if (groupIndex == -1)
			{
				return ;
			}
			mListView.expandGroup(groupIndex);
			// If no list exists for the sort id, the search is skipped and the dialog still opens.
			// For a list of 3 with the commodity at position 1, child 1 is selected and the loop
			// breaks with i = 1; with no match, i ends at 3 and the method returns.
			ArrayList<FormCommodity> list = mFiltedCommodityAry.get(sortID);
			int size = 0;
			if (list != null)
			{
				size = list.size();
				int i;
				for(i = 0;i<size;i++)
				{
					FormCommodity form = list.get(i);
					if (form.getId() == commodityID)
					{
						mListView.setSelectedGroup(groupIndex);
						mListView.setSelectedChild(groupIndex, i, true);
						break;
					}
				}
				if (i == size)//没有找到
				{
					return ;
				}
			}
			int selectIndex = mFiltedCommodityIds.indexOf(commodityID);
			if (selectIndex == -1)
			{
				YXLog.e("AddOrderNewActivity", "Cannot find child item!");
			}
			else
			{
				CheckStoreInputDialog dialog = new CheckStoreInputDialog(
						AddCheckStoreNewActivity.this, selectIndex,
						mFiltedCommodityIds);
				dialog.show();
			}
		}
	}

	private class CheckStoreInputDialog extends CommonDefineLoadDialog
	{
		public CheckStoreInputDialog(Context context, int selectIndex,
				ArrayList<Integer> idList)
		{
			super(context, selectIndex, idList);
		}

		public void setLinearlayout(int currentIndex, LinearLayout layout)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The view is inflated with attachToRoot false and added to the layout only after its
			// fields are filled.
			View convertView = inflater.inflate(
					R.layout.visit_stock_record_layout, layout, false);

			mHolder = new ChildContainer1();
			// 赋值
			mHolder.addBatchLayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_add_batch);
			mHolder.bigNumEdit = (EditText) convertView
					.findViewById(R.id.edit_bignum);
			mHolder.smallNumEdit = (EditText) convertView
					.findViewById(R.id.edit_smallnum);
			mHolder.batchEdit = (EditText) convertView
					.findViewById(R.id.edit_batch);
			mHolder.bigNumText = (TextView) convertView
					.findViewById(R.id.text_unit_big);
			mHolder.smallNumText = (TextView) convertView
					.findViewById(R.id.text_unit_small);
			mHolder.smallPriceEdit = (EditText) convertView
					.findViewById(R.id.edit_botprice);
			mHolder.bigPriceEdit = (EditText) convertView
					.findViewById(R.id.edit_boxprice);
			mHolder.bigUnitPriceText = (TextView) convertView
					.findViewById(R.id.text_price_unit_big);
			mHolder.smallUnitPriceText = (TextView) convertView
					.findViewById(R.id.text_price_unit_small);
			mHolder.productDateEdit = (EditText) convertView
					.findViewById(R.id.edit_product_date);
			mHolder.productDateEdit.setRawInputType(InputType.TYPE_CLASS_DATETIME);
			
			mHolder.hasTermLayout = convertView
					.findViewById(R.id.linearlayout_hasterm);
			mHolder.priceLine = (TextView) convertView
					.findViewById(R.id.textview_price_line);
			mHolder.priceLayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_price);
			// 是否有保质期区间的显示
			int id = mFiltedCommodityIds.get(currentIndex);
			int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(id)
					.getHasTerm();
			// Only a hasTerm of 0 hides the shelf-life row; any other value leaves it as inflated.
			if (hasTerm == 0)
			{
				mHolder.hasTermLayout.setVisibility(View.GONE);
			}
			// 是否有价格区间的显示
			mHolder.addBatchLayout.setVisibility(View.GONE);
			mHolder.priceLayout.setVisibility(View.VISIBLE);
			mHolder.priceLine.setVisibility(View.VISIBLE);
			setViewDataInfo(currentIndex);
			layout.addView(convertView);
		}

		public void refreshLinearlayout(int currentIndex)
		{
			setViewDataInfo(currentIndex);
		}

		public boolean saveData(int id)
		{
			ContentValues cv = new ContentValues();
			// Every field is read as text, including fields hidden for single-unit commodities;
			// those keep whatever setViewDataInfo loaded.
			String code = mHolder.batchEdit.getText().toString();
			String date = mHolder.productDateEdit.getText().toString();
			String bigNum = mHolder.bigNumEdit.getText().toString();
			String smallNum = mHolder.smallNumEdit.getText().toString();
			String bigprice = mHolder.bigPriceEdit.getText().toString();
			String smallprice = mHolder.smallPriceEdit.getText().toString();
			cv.put("commodityid", id);
			cv.put("productcode", code);
			cv.put("productdate", date);
			cv.put("stock_bignum", bigNum);
			cv.put("stock_smallnum", smallNum);
			cv.put("stock_bigprice", bigprice);
			cv.put("stock_smallprice", smallprice);
			cv.put("shopid", mShopId);
			if (cv != null)
			{
				// Both quantity boxes empty removes the commodity's record for this shop, for
				// example big "" and small "". Any quantity present saves it, for example big "2"
				// and small "".
				if ((bigNum == null || bigNum.length() == 0)
						&& (smallNum == null || smallNum.length() == 0))
				{
					CheckStoreDB.getInstance().deleteCheckStoreData(cv);

				} else
				{
					CheckStoreDB.getInstance().saveCheckStoreData(cv, 0, 0);
				}
			}
			// Refreshing the list lets isCommodityItemFinished reflect the change; the method
			// always reports success.
			mExpandAdapter.notifyDataSetChanged();
			return true;
		}

		private void setViewDataInfo(int currentIndex)
		{
			int id = mFiltedCommodityIds.get(currentIndex);
			List<ContentValues> cvList = CheckStoreDB.getInstance()
					.getCheckStoreInfo(id, mShopId);
			// Expects getCheckStoreInfo to return at least one entry; an empty list throws here.
			ContentValues contentValues = cvList.get(0);
			String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
			// units[0] is the large unit and units[1] the small one. With a single unit, every
			// small-unit field is hidden; with units {"box", "bottle"}, the labels read "box" and
			// "bottle", and each price label gets the singleprice prefix.
			if (units.length == 1)
			{
				mHolder.smallNumEdit.setVisibility(View.GONE);
				mHolder.smallNumText.setVisibility(View.GONE);
				mHolder.smallPriceEdit.setVisibility(View.GONE);
				mHolder.smallUnitPriceText.setVisibility(View.GONE);
			}
			else
			{
				mHolder.smallNumEdit.setVisibility(View.VISIBLE);
				mHolder.smallNumText.setVisibility(View.VISIBLE);
				mHolder.smallPriceEdit.setVisibility(View.VISIBLE);
				mHolder.smallUnitPriceText.setVisibility(View.VISIBLE);
				mHolder.smallNumEdit.setText(contentValues
						.getAsString("stock_smallnum"));
				mHolder.smallNumText.setText(units[1]);
				mHolder.smallUnitPriceText
						.setText(getResources().getString(R.string.visit_singleprice)
								+ units[1]);
			}
			mHolder.bigNumText.setText(units[0]);
			mHolder.bigUnitPriceText
					.setText(getResources().getString(R.string.visit_singleprice)
							+ units[0]);

			mHolder.batchEdit.setText(contentValues
					.getAsString("productcode"));
			mHolder.bigNumEdit.setText(contentValues
					.getAsString("stock_bignum"));
			// Set even when hidden, so a stored small quantity survives unchanged into saveData.
			mHolder.smallNumEdit.setText(contentValues
					.getAsString("stock_smallnum"));
			mHolder.productDateEdit.setText(contentValues
					.getAsString("productdate"));
			mHolder.bigPriceEdit.setText(contentValues
					.getAsString("stock_bigprice"));
			mHolder.smallPriceEdit.setText(contentValues
					.getAsString("stock_smallprice"));
		}

	}

	private class ChildContainer1
	{
		private EditText bigNumEdit;
		private TextView bigNumText;
		private EditText smallNumEdit;
		private TextView smallNumText;
		private EditText bigPriceEdit;
		public EditText batchEdit;
		private EditText productDateEdit;
		public LinearLayout addBatchLayout;
		private View hasTermLayout;
		private TextView priceLine;
		private LinearLayout priceLayout;
		private EditText smallPriceEdit;
		private TextView bigUnitPriceText;
		private TextView smallUnitPriceText;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the references to the dialog views once the activity is gone.
		mHolder = null;
	}

	/**
	 * 判断本项是否有完成
	 */
	public boolean isCommodityItemFinished(int groupPosition, int childPosition)
	{
		// Completion is looked up by commodity id alone through CheckStoreDB.
		int commodityId = (int)(mExpandAdapter.getChildId(groupPosition, childPosition));
		return CheckStoreDB.getInstance().isCommodityHasStore(commodityId);
	}
}
