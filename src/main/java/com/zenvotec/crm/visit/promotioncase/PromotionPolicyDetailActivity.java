/*
 * Shows the details of one promotion policy for a shop, and lets the user start or cancel its
 * calculation. onCreate runs three steps in a fixed order. initPara reads the intent extras, loads
 * the policy record and parses its ';'-separated rows of ','-separated fields into table rows.
 * initTitleAndBottom then picks the bottom button from the status. loadData fills mDatas with an
 * info section plus empty placeholder sections. viewForHeaderInSection draws each section's
 * content as its header from the parsed tables, so the tables must be built before the headers are
 * requested.
 */
package com.zenvotec.crm.visit.promotioncase;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.PromotionCaseDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class PromotionPolicyDetailActivity extends BaseActivity {
	/**
	 * Loaded once in initPara by mPolicyId; loadData and addTableView read its raw strings again
	 * rather than using the parsed tables.
	 */
	private FormPromotionCase promotionCaseForm;
	private int mPolicyId; 					//identify the policy
	private int mStatus; //the policy's status. if value is 0, means not execute, if value is 1, means execute. others means not applicable
	private int mShopId; // the shop the policy is applied to
	private int mPolicyMode; // the policy mode: 1 bundled gift, 2 buy-full gift, 3 tiered gift
	/**
	 * 1-based index of the selected grade row, default 1; picks the grade row for mGiftMode and is
	 * passed on to the calculate screen.
	 */
	private int mMultiple;
	/**
	 * Not interpreted here; it is only forwarded to the calculate screen and to the cancel call.
	 */
	private int mType;
	/**
	 * Usable table width: screen width minus margin_content on both sides; all column widths are
	 * fractions of it.
	 */
	int realScreenWidth;
	/**
	 * Passed through unchanged to the calculate screen; may be null if the caller sent no bundle.
	 */
	private Bundle mUsedOrder;
	/**
	 * Stays 0 unless the policy is tiered and mStatus is not 2; it decides which calculate screen
	 * the button opens.
	 */
	private int mGiftMode = 0;
	/**
	 * One row per commodity entry: category, name and spec, plus a quantity cell in bundled mode.
	 */
	private ArrayList<ArrayList<String>> tableDataCommodity = new ArrayList<ArrayList<String>>();
	/**
	 * Gift rows shared by both the bundled/buy-full gift section and every tier's fixed-gift
	 * table.
	 */
	private ArrayList<ArrayList<String>> tableDataGift = new ArrayList<ArrayList<String>>();
	/**
	 * Rows of [name or "XXX", quantity] from the tier's other-gift string.
	 */
	private ArrayList<ArrayList<String>> tableDataOtherGift = new ArrayList<ArrayList<String>>();
	/**
	 * Taken from field 1 of the first unfixed-gift row only; stays 0 when that string is empty.
	 */
	private int unfixedGiftMoney;
	/**
	 * Indexed by mode minus 1, so a mode outside 1..3 would go past the array in loadData.
	 */
	private String[] PROMOTIONCASEMODE = {"成套搭赠",	"买满赠送",	"坎级赠送"};
	/**
	 * Indexed by a grade row's gift-mode field minus 1 in addTableView.
	 */
	private String[] GIFTMODE = {"固定赠品",	"非固定赠品", "其它赠品"};	
	/**
	 * The next two fields are shared scratch state, overwritten on every table build, including
	 * inside the tier click listener.
	 */
	int[] columnwidth;
	String[] title = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initPara must run before the other two steps, because they read mStatus, mPolicyMode and
		// promotionCaseForm.
		super.onCreate(savedInstanceState);
		initPara();
		initTitleAndBottom();
		loadData();
		// Registered after loadData, so mDatas and the parsed tables already exist when section
		// headers are built.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void initTitleAndBottom()
	{
		initLayoutAndTitle(getResources().getString(R.string.visit_promotionpolicydetailactivity_policydetail),
				getResources().getString(R.string.back), 
				new OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();
					}}, null);
		// Status 0 gets a calculate button and status 1 gets a cancel button; any other status,
		// including the default 2, gets no bottom button.
		if(mStatus == 0)
		{
			initBottomButton(0,
	    			null, 0, null, 
	    			0, null,
					R.string.visit_promotionpolicycalculateactivity_calculate,
					new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("ShopId", mShopId);
							intent.putExtra("PolicyId", mPolicyId);
							intent.putExtra("Multiple", mMultiple);
							intent.putExtra("usedorder", mUsedOrder);
							intent.putExtra("type", mType);
							// A tiered policy whose selected grade uses unfixed gifts opens the
							// group screen; every other case opens the standard calculate screen.
							if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING
									&& mGiftMode == PromotionCalculateUtils.GIFTMODE_UNFIXEDGIFT)
							{
								intent.setClass(PromotionPolicyDetailActivity.this, PromotionCalculateUnfixedGroupActivity.class);
							}
							else
							{
								intent.setClass(PromotionPolicyDetailActivity.this, PromotionPolicyCalculateActivity.class);
							}
							startActivity(intent);
							// The detail screen closes once the calculate screen is launched.
							finish();
						}
				},0,null);
		}
		else if(mStatus == 1)
		{
			initBottomButton(0,
	    			null, 0, null, 
	    			0, null,
					R.string.visit_promotionpolicycalculateactivity_cancalcalculate,
					new OnClickListener(){
						@Override
						public void onClick(View v) {
							// After the executed record is cancelled, the locally stored policy
							// count is adjusted.
							PromotionCalculatedDB.getInstance().cancleExcutedPolicy(mPolicyId, mShopId, mType);
							int count = PrefsSys.getLocalPromotionCaseCount();
							// With more than one counted, the count is simply decremented;
							// otherwise it is recomputed from getFixedPolicyList's return value
							// for this shop, and the list filled by that call is dropped.
							if(count > 1)
							{
								PrefsSys.setLocalPromotionCaseCount(count - 1);
							}
							else
							{
								ArrayList<FormPromotionCase> policyList = new ArrayList<FormPromotionCase>();
								PrefsSys.setLocalPromotionCaseCount(PromotionCalculateUtils.getFixedPolicyList(policyList, mShopId));
							}
							finish();
						}
				},0,null);
		}		
	}
	
	
	private void initPara()
	{
		String commidityData = "";
		String giftData = "";
		String otherGiftData = "";
		String unfixedGiftData = "";
		// Example: screen width 1080 with margin_content 20 gives 1040.
		realScreenWidth = HardWare.getScreenWidth()
			- (int) getResources().getDimension(R.dimen.margin_content) * 2;
		mPolicyId = getIntent().getIntExtra("PolicyId", 0);
		// A missing Status extra defaults to 2, which means no button and no gift-mode lookup.
		mStatus = getIntent().getIntExtra("Status", 2);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mMultiple = getIntent().getIntExtra("Multiple", 1);
		mUsedOrder = getIntent().getBundleExtra("usedorder");
		// The mode is read from the stored policy, not from the intent, so every later branch
		// follows the database record.
		promotionCaseForm = PromotionCaseDB.getInstance().getPromotionCaseDetailById(mPolicyId);		
		mPolicyMode = promotionCaseForm.getMode();
		mType = getIntent().getIntExtra("type", 0);
		// Bundled and buy-full policies use the commodity and gift strings with their own suffix;
		// tiered policies have no commodity string and instead use grades, gifts, unfixed gifts
		// and other gifts.
		if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE)
		{
			commidityData = promotionCaseForm.getCommodity1();
			giftData = promotionCaseForm.getGift1();
		}
		else if(mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE)
		{
			commidityData = promotionCaseForm.getCommodity2();
			giftData = promotionCaseForm.getGift2();	
		}
		else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING)
		{
			String grade3 = promotionCaseForm.getGrades3();
			giftData = promotionCaseForm.getGift3();
			unfixedGiftData = promotionCaseForm.getUnfixedGift3();
			otherGiftData = promotionCaseForm.getOtherGift3();
			String[] gradeStrings = (grade3 == null) ? new String[0] : grade3.split(";");
			// With no grade rows, the method stops here, so the gift, other-gift and unfixed-gift
			// tables stay empty.
			if(gradeStrings == null || gradeStrings.length == 0)
			{
				return;
			}
			if(mStatus != 2)
			{
				// Gift mode is field 3 of the grade row chosen by mMultiple; for example,
				// mMultiple 2 reads the second row's fourth field.
				mGiftMode = GpsUtils.strToInt(GpsUtils.yxStringSplit(gradeStrings[mMultiple - 1], ',')[3]);			
			}
		}
		
		if(commidityData != null && commidityData.length() > 0)
		{
			String[] rowStrings = commidityData.split(";");
			int count = rowStrings.length;
			for(int i = 0; i < count; i++)
			{
				String[] columnStrings = GpsUtils.yxStringSplit(rowStrings[i], ',');
				ArrayList<String> itemData = new ArrayList<String>();
				// Fields 0, 2 and 3 identify the commodity. Only an exact single match uses the
				// database category and name; otherwise the row falls back to the raw fields 1 to
				// 3.
				int[] commodityId = CommodityDB.getInstance().getCommodityIds(
						GpsUtils.strToInt(columnStrings[0]), columnStrings[2] ,columnStrings[3]);
				if(commodityId != null && commodityId.length == 1)
				{
					String[] commodityInfo = CommodityDB.getInstance().getCommoditySum(commodityId[0],0);
					itemData.add(columnStrings[1]);
					itemData.add(commodityInfo[0]);
					itemData.add(commodityInfo[1]);
				}
				else
				{
					// Empty fields are shown as "XXX", so every row keeps three text cells and
					// stays aligned with the table columns.
					if(columnStrings[1] == null || columnStrings[1].length() == 0)
					{
						itemData.add("XXX");
					}
					else
					{
						itemData.add(columnStrings[1]);
					}
					if(columnStrings[2] == null || columnStrings[2].length() == 0)
					{
						itemData.add("XXX");
					}
					else
					{
						itemData.add(columnStrings[2]);
					}
					if(columnStrings[3] == null || columnStrings[3].length() == 0)
					{
						itemData.add("XXX");
					}
					else
					{
						itemData.add(columnStrings[3]);
					}
				}
				// Only bundled mode adds a quantity cell: fields 4 and 5 are formatted with units
				// 2 and 3 of the first matching commodity, or with empty units when nothing
				// matched.
				if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE)
				{
					String[] commodityInfo = (commodityId != null && commodityId.length > 0)
							? CommodityDB.getInstance().getCommoditySum(commodityId[0],0) : new String[] {"", "", "", ""};
					String numberString = PromotionCalculateUtils.frameUnitString(columnStrings[4], columnStrings[5],
							commodityInfo[2], 
							commodityInfo[3]);	
					itemData.add(numberString);
				}
				tableDataCommodity.add(itemData);
			}
			
		}
		
		if(giftData != null && giftData.length() > 0)
		{
			String[] rowStrings = giftData.split(";");
			int count = rowStrings.length;
			for(int i = 0; i < count; i++)
			{
				String[] columnStrings = GpsUtils.yxStringSplit(rowStrings[i], ',');
				ArrayList<String> itemData = new ArrayList<String>();
				// In modes 1 and 3 a gift row carries one leading extra field, so lookup uses
				// fields 1, 3 and 4 and the displayed text starts at field 2.
				if(1 == mPolicyMode
						|| 3 == mPolicyMode)
				{
					int[] commodityId = CommodityDB.getInstance().getCommodityIds(
							GpsUtils.strToInt(columnStrings[1]), columnStrings[3] ,columnStrings[4]);
					if(commodityId != null && commodityId.length == 1)
					{
						String[] commodityInfo = CommodityDB.getInstance().getCommoditySum(commodityId[0],0);
						itemData.add(columnStrings[2]);
						itemData.add(commodityInfo[0]);
						itemData.add(commodityInfo[1]);
					}
					else
					{
						if(columnStrings[2] == null || columnStrings[2].length() == 0)
						{
							itemData.add("XXX");
						}
						else
						{
							itemData.add(columnStrings[2]);
						}
						if(columnStrings[3] == null || columnStrings[3].length() == 0)
						{
							itemData.add("XXX");
						}
						else
						{
							itemData.add(columnStrings[3]);
						}
						if(columnStrings[4] == null || columnStrings[4].length() == 0)
						{
							itemData.add("XXX");
						}
						else
						{
							itemData.add(columnStrings[4]);
						}
					}
				}
				else if(2 == mPolicyMode)
				{
					int[] commodityId = CommodityDB.getInstance().getCommodityIds(
							GpsUtils.strToInt(columnStrings[0]), columnStrings[2] ,columnStrings[3]);
					if(commodityId != null && commodityId.length == 1)
					{
						String[] commodityInfo = CommodityDB.getInstance().getCommoditySum(commodityId[0],0);
						itemData.add(columnStrings[1]);
						itemData.add(commodityInfo[0]);
						itemData.add(commodityInfo[1]);
					}
					else
					{
						if(columnStrings[1] == null || columnStrings[1].length() == 0)
						{
							itemData.add("XXX");
						}
						else
						{
							itemData.add(columnStrings[1]);
						}
						if(columnStrings[2] == null || columnStrings[2].length() == 0)
						{
							itemData.add("XXX");
						}
						else
						{
							itemData.add(columnStrings[2]);
						}
						if(columnStrings[3] == null || columnStrings[3].length() == 0)
						{
							itemData.add("XXX");
						}
						else
						{
							itemData.add(columnStrings[3]);
						}
					}
				}
				// The commodity is looked up again to get the gift's units; quantities come from
				// fields 5 and 6. The cell is added for every row in these modes, even when the
				// lookup did not match exactly.
				if(1 == mPolicyMode
						|| 3 == mPolicyMode)
				{
					int[] commodityId = CommodityDB.getInstance().getCommodityIds(
							GpsUtils.strToInt(columnStrings[1]), columnStrings[3] ,columnStrings[4]);
					String[] commodityInfo = (commodityId != null && commodityId.length > 0)
							? CommodityDB.getInstance().getCommoditySum(commodityId[0],0) : new String[] {"", "", "", ""};
					String numberString = PromotionCalculateUtils.frameUnitString(columnStrings[5], columnStrings[6],
							commodityInfo[2], 
							commodityInfo[3]);
					itemData.add(numberString);
				}
				tableDataGift.add(itemData);
			}
		}
		
		if(otherGiftData != null && otherGiftData.length() > 0)
		{
			String[] rowStrings = otherGiftData.split(";");
			int count = rowStrings.length;
			for(int i = 0; i < count; i++)
			{
				String[] columnStrings = GpsUtils.yxStringSplit(rowStrings[i], ',');
				ArrayList<String> itemData = new ArrayList<String>();
				if(columnStrings[1] == null || columnStrings[1].length() == 0)
				{
					itemData.add("XXX");
				}
				else
				{
					itemData.add(columnStrings[1]);
				}
				// The quantity field is copied as-is, with no placeholder for empty values.
				itemData.add(columnStrings[2]);
				tableDataOtherGift.add(itemData);
			} 
		}
		
		if(unfixedGiftData != null && unfixedGiftData.length() > 0)
		{
			String[] rowStrings = unfixedGiftData.split(";");
			// Only the first unfixed-gift row is read; any further rows are ignored.
			String[] columnStrings = GpsUtils.yxStringSplit(rowStrings[0],',');
			unfixedGiftMoney = GpsUtils.strToInt(columnStrings[1]);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	private void loadData()
	{
		String commidityBigUnit = "";
		String commiditySmalUnit = "";
		String giftBigUnit = "";
		String giftSmallUnit = "";
		
		// Section 0 holds the plain text rows; the other sections are left empty and are drawn
		// through their headers.
		LinkedList<BaseData> unit1 = new LinkedList<BaseData>();// policy info 
		unit1.add(new BaseData(getResources()
				.getString(R.string.visit_promotionpolicydetailactivity_policytitle),promotionCaseForm.getTitle(), 
				0, R.layout.base_text_left_item));
		unit1.add(new BaseData(
				getResources().getString(R.string.visit_promotionpolicydetailactivity_policytime), 
				promotionCaseForm.getBeginDate() + "--" + promotionCaseForm.getEndDate(), 
				0, R.layout.base_text_left_item));
		unit1.add(new BaseData(getResources().getString(
				R.string.visit_promotionpolicydetailactivity_policydescr),
				promotionCaseForm.getContent(), 0,
				R.layout.base_text_left_item));
		unit1.add(new BaseData(getResources().getString(
				R.string.visit_promotionpolicydetailactivity_policytype),
				PROMOTIONCASEMODE[promotionCaseForm.getMode() - 1], 0,
				R.layout.base_text_left_item));
	
		// Only buy-full policies show sale and gift thresholds, using the units of the first
		// commodity row and the first gift row.
		if(mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE)
		{
			String commidityData = promotionCaseForm.getCommodity2();
			String giftData = promotionCaseForm.getGift2();
			String[] rowStrings;
			rowStrings = commidityData.split(";");
			if(rowStrings != null && rowStrings.length > 0)
			{
				String[] columnStrings = GpsUtils.yxStringSplit(rowStrings[0], ',');
				int[] commodityId = CommodityDB.getInstance().getCommodityIds(
						GpsUtils.strToInt(columnStrings[0]), columnStrings[2] ,columnStrings[3]);
				// More than one match is accepted here, and the first id supplies the units; with
				// no match the units stay empty strings.
				if(commodityId != null && commodityId.length > 0)
				{
					String[] commodityInfo = CommodityDB.getInstance().getCommoditySum(commodityId[0],0);
					commidityBigUnit = commodityInfo[2];
					commiditySmalUnit = commodityInfo[3];
				}
			}
			
			
			rowStrings = giftData.split(";");
			if(rowStrings != null && rowStrings.length > 0)
			{
				String[] columnStrings = GpsUtils.yxStringSplit(rowStrings[0], ',');
				int[] commodityId = CommodityDB.getInstance().getCommodityIds(
						GpsUtils.strToInt(columnStrings[0]), columnStrings[2] ,columnStrings[3]);
				if(commodityId != null && commodityId.length > 0)
				{
					String[] commodityInfo = CommodityDB.getInstance().getCommoditySum(commodityId[0],0);
					giftBigUnit = commodityInfo[2];
					giftSmallUnit = commodityInfo[3];
				}
			}
			
			String quantity = promotionCaseForm.getQuantity2();
			// The quantity string holds four fields: sale amount in big and small units, then gift
			// amount in big and small units.
			String[] columnStrings = GpsUtils.yxStringSplit(quantity,',');
			unit1.add(new BaseData(getResources().getString(
					R.string.visit_promotionpolicydetailactivity_salenum),
					columnStrings[0], 0, columnStrings[1],R.layout.base_text2_item, commidityBigUnit, commiditySmalUnit));
			unit1.add(new BaseData(getResources().getString(
					R.string.visit_promotionpolicydetailactivity_presentnum),
					columnStrings[2], 0, columnStrings[3],R.layout.base_text2_item, giftBigUnit, giftSmallUnit));
		}	
		
		
		mDatas.add(unit1);
		
		// Two empty sections follow: section 1 for commodities and section 2 for gifts, drawn in
		// viewForHeaderInSection.
		if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE
				|| mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE)
		{
			LinkedList<BaseData> unit2 = new LinkedList<BaseData>();
			LinkedList<BaseData> unit3 = new LinkedList<BaseData>();
			mDatas.add(unit2);
			mDatas.add(unit3);
		}
		else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING)
		{
			String grade3 = promotionCaseForm.getGrades3();
			if(grade3 == null || grade3.length() == 0)
			{
				return;
			}
			String[] rowStrings = grade3.split(";");
			// One empty section per grade row, so section n shows grade row n-1 in addTableView.
			for(int i =0; i < rowStrings.length; i++)
			{
				LinkedList<BaseData> itemData = new LinkedList<BaseData>();
				mDatas.add(itemData);
			}
		}
	}
	
	@Override
	public View viewForHeaderInSection(int section) {
		LinearLayout rootView = null;
		// Section 0 gets no header view; its rows come from unit1.
		if (section > 0) {
			rootView = new LinearLayout(this);
			rootView.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// The -5dp root margins are cancelled out by the +5dp margins on the title text, so
			// the tables reach the full width while the title stays inset.
			rootParams.setMargins(GpsUtils.dip2px(-5), 0, GpsUtils.dip2px(-5), 0);
			rootView.setLayoutParams(rootParams);
			if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE
					|| mPolicyMode == PromotionCalculateUtils.POLICYSUFFICE)
			{
				TextView textView = new TextView(this);
				textView.setPadding(
						(int) getResources().getDimension(R.dimen.margin_content),
						(int) getResources().getDimension(R.dimen.margin_content),
						(int) getResources().getDimension(R.dimen.margin_content),
						(int) getResources().getDimension(R.dimen.margin_content));
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				textParams.setMargins(GpsUtils.dip2px(5), 0, GpsUtils.dip2px(5), 0);
				textView.setLayoutParams(textParams);
				textView.setBackgroundResource(R.drawable.smalltitle_topround);
				textView.setTextColor(getResources().getColor(R.color.table_title_text));
				textView.setGravity(Gravity.LEFT);
				rootView.addView(textView);
				if(section == 1)
				{
					textView.setText("促销品项");
					addCommodityInfoView(rootView, 1);
				}
				else if(section == 2)
				{
					textView.setText("赠送品项");
					addCommodityInfoView(rootView, 2);
				}
			}
			else if(mPolicyMode == PromotionCalculateUtils.POLICYRANKING)
			{
				addTableView(rootView, section);
			}
		}
		return rootView;
	}
	
	/**
	 * Which table is shown depends on the argument: 1 gives the commodity table, any other value
	 * gives the gift table.
	 */
	private void addCommodityInfoView(LinearLayout rootView, int commodity)
	{
		TableView tableView = new TableView(this);
		LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The -10 top margin pulls the table up under the rounded title background.
		tableParams.setMargins(0, -10, 0, 0);
		tableView.setLayoutParams(tableParams);
		
		if(mPolicyMode == PromotionCalculateUtils.POLICYPACKAGE)
		{
			title = new String[] {"产品分类","产品名称","规格", "数量"};
			// Integer fractions 3/10, 3/10 and 2/10, with the last column taking the remainder so
			// the widths add up exactly; for 1040 this gives 312, 312, 208 and 208.
			columnwidth= new int[] {realScreenWidth*3/10,realScreenWidth*3/10,realScreenWidth*2/10, 
					realScreenWidth - realScreenWidth*2/10 - realScreenWidth*3/10 * 2};	
		}
		else
		{
			title = new String[] {"产品分类","产品名称","规格"};
			// Without a quantity column the widths are 3/8, 3/8 and the remainder; for 1040 this
			// gives 390, 390 and 260.
			columnwidth= new int[] {realScreenWidth*3/8,realScreenWidth*3/8,
					realScreenWidth - realScreenWidth*3/8 * 2};	
		}
		tableView.setColumeWidth(columnwidth);
		tableView.setTitle(title);
		
		if(commodity == 1)
		{
			tableView.setDatasArray(tableDataCommodity);
		}
		else
		{
			tableView.setDatasArray(tableDataGift);
		}
		
		tableView.buildListView();
		rootView.addView(tableView);
	}
	
	private void addTableView(LinearLayout rootView, int section)
	{
		String grade3 = promotionCaseForm.getGrades3();
		if(grade3 == null || grade3.length() == 0)
		{
			return;
		}
		String[] columnStrings;
		String[] rowStrings = grade3.split(";");
		if(rowStrings == null || rowStrings.length == 0)
		{
			return;
		}
		// Assumes the section number is at least 1 and no greater than the number of grade rows,
		// which holds because loadData created exactly one section per row.
		columnStrings = GpsUtils.yxStringSplit(rowStrings[section - 1], ',');
		StringBuffer sb = new StringBuffer("");
		// The header reads like "坎级: 100-500元" followed by the gift-mode label from fields 1, 2
		// and 3.
		sb.append("坎级: ");
		sb.append(columnStrings[1]);
		sb.append("-");
		sb.append(columnStrings[2]);
		sb.append("元");
		sb.append("   ");	

		int giftMode = GpsUtils.strToInt(columnStrings[3]);
		
		sb.append(GIFTMODE[giftMode - 1]);
		
		TextView textView = new TextView(this);
		textView.setPadding(
				(int) getResources().getDimension(R.dimen.margin_content),
				(int) getResources().getDimension(R.dimen.margin_content),
				(int) getResources().getDimension(R.dimen.margin_content),
				(int) getResources().getDimension(R.dimen.margin_content));
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		textParams.setMargins(GpsUtils.dip2px(5), 0, GpsUtils.dip2px(5), 0);
		textView.setLayoutParams(textParams);
		textView.setText(sb);
		textView.setCompoundDrawablesWithIntrinsicBounds( 
				R.drawable.imageview_expandlist_expand, 0, 0, 0);
		textView.setBackgroundResource(R.drawable.smalltitle_topround);
		textView.setTextColor(getResources().getColor(R.color.table_title_text));
		textView.setGravity(Gravity.CENTER);
		textView.setLines(1);
		// The gift mode is kept in the tag, so the listener can read it from the clicked view.
		textView.setTag(giftMode);
		
		rootView.addView(textView);
		// toggles the gift table below the grade title
		textView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				TextView textView = (TextView)v;
				LinearLayout rootView = (LinearLayout)textView.getParent();
				int giftMode = (Integer)textView.getTag();
				
				// Child 0 is always the title, so a second child means the table is open; removing
				// it collapses the tier and shows the expand icon again.
				if(rootView.getChildCount() > 1)
				{
					rootView.removeViewAt(1);
					textView.setCompoundDrawablesWithIntrinsicBounds( 
							R.drawable.imageview_expandlist_expand, 0, 0, 0);
				}
				else
				{
					textView.setCompoundDrawablesWithIntrinsicBounds( 
							R.drawable.imageview_expandlist_collpase, 0, 0, 0);
					TableView tableView = new TableView(PromotionPolicyDetailActivity.this);
					LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					tableParams.setMargins(0, -10, 0, 0);
					tableView.setLayoutParams(tableParams);
					
					// Fixed gifts reuse the shared tableDataGift, so every fixed-gift tier shows
					// the same rows.
					if(giftMode == PromotionCalculateUtils.GIFTMODE_GIFT)
					{
						title = new String[] {"产品分类","产品名称","规格", "数量"};
						columnwidth= new int[] {realScreenWidth*3/10,realScreenWidth*3/10,realScreenWidth*2/10, 
								realScreenWidth - realScreenWidth*2/10 - realScreenWidth*3/10 * 2};	
						tableView.setDatasArray(tableDataGift);	
					}
					else if(giftMode == PromotionCalculateUtils.GIFTMODE_UNFIXEDGIFT)
					{
						title = new String[] {"赠送品项金额"};
						columnwidth= new int[] {realScreenWidth};	
						ArrayList<ArrayList<String>>  tableData = new ArrayList<ArrayList<String>>();
						ArrayList<String> itemData = new ArrayList<String>();
						// The unfixed mode shows a one-cell table holding the money amount with
						// "元" appended, e.g. 200 becomes "200元".
						itemData.add((new StringBuilder(String.valueOf(unfixedGiftMoney))).append("元").toString());
						tableData.add(itemData);
						tableView.setDatasArray(tableData);
					}
					else if(giftMode == PromotionCalculateUtils.GIFTMODE_OTHERGIFT)
					{
						title = new String[] {"产品名称", "数量"};
						columnwidth= new int[] {realScreenWidth*3/5,realScreenWidth - realScreenWidth*3/5};	
						tableView.setDatasArray(tableDataOtherGift);
					}
					
					tableView.setColumeWidth(columnwidth);
					tableView.setTitle(title);
					tableView.buildListView();
					rootView.addView(tableView);
				}
			}
			
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved; onCreate rebuilds every field from the intent extras and the
		// database.
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
