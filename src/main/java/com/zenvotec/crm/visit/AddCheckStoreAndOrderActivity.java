/*
 * Shows an expandable commodity list where stock counts (with batch code and production date),
 * order quantities, prices and gift quantities are entered for one shop. onCreate reads two system
 * codes that decide whether edits trigger promotion recalculation and whether gift fields appear,
 * then installs the row adapter. getThirdDetailInfo loads each entry's child rows into
 * mSecondNameMap, and the adapter binds every row to its ContentValues there by group and child
 * position. Each field edit writes into that ContentValues and at once saves or deletes a stock
 * record or an order record, so nothing waits for an explicit save. Price fields are edited
 * through a numeric popup whose result is written back into the field, which in turn fires the
 * same save path.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormChannelFranchiserCommodity;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.RouteLastVisitDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXNumInuptPopupWindow;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 订货：库存信息和订货信息在这录入
 *
 */
public class AddCheckStoreAndOrderActivity extends CommonThreeListChooseCommodityActivity{

	
	/**
	 * Created in onCreate; supplies the default year, month and day for the production-date picker
	 * when a row has no date yet.
	 */
	private Calendar mCalendar;
	/**
	 * At most one numeric popup is tracked: each price touch dismisses the previous one before
	 * building another, and the back key closes it.
	 */
	private YXNumInuptPopupWindow mYxPopupWindow;
	/**
	 * Rebuilt on every buildYXPopupWindow call, so it always belongs to the most recent popup and
	 * row.
	 */
	private YXNumInuptPopupWindow.NumberListener mNumListener;
	
	/**
	 * When true, every change to an order quantity or price cancels executed policy 0 and
	 * recomputes the fixed promotion count stored in PrefsSys.
	 */
	private boolean mNeedCalculate = false;
	/**
	 * When true, the gift section is shown, and price saves and deletes are repeated for commodity
	 * type 2 so gift records carry the same price.
	 */
	private boolean mNeedHandGift = false;
	
	/**
	 * Host activity, read while building rows to lock the order fields once the order is signed.
	 */
	private CheckStoreAndOrderGroupActivity mCheckStoreAndOrderGroupActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCalendar = Calendar.getInstance();
		super.onCreate(savedInstanceState);
		// 赠品方式：2、3 需计算促销，1、3 需手工录入赠品
		String strGiftPolicy =  SystemCodeDB.getInstance().getSystemCode("GiftStyle");
		// A missing system code leaves both flags false, so neither promotion recalculation nor
		// gift entry is enabled.
		if (strGiftPolicy != null && (strGiftPolicy.equals("2") || strGiftPolicy.equals("3"))) {
			mNeedCalculate = true;
		}
		if (strGiftPolicy != null && (strGiftPolicy.equals("1") || strGiftPolicy.equals("3"))) {
			mNeedHandGift = true;
		}
		
		String shopLoadCom = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
        int hascommodity = GpsUtils.strToInt(shopLoadCom);
        // Only a value that parses to exactly 1 selects filter type 11; any other value, including
        // a missing code, selects 9.
        if (hascommodity == 1) {
        	setFilterType(11);
        } else {
        	setFilterType(9);
        }
		// Uses the base-class fields mExpandList and mFirstID, so it runs after super.onCreate,
		// and it replaces the list's adapter with the row layout defined below.
		mExpandAdapter = new NewExpandListViewAdapter(this);
        mExpandList.setAdapter(mExpandAdapter);
        // Opens the first entry only when the list is non-empty, avoiding an index-0 call on an
        // empty list.
        if (mFirstID.size() > 0) {
            groupExpandAndCollapse(0);
        }
        // The cast requires this activity to be hosted by a CheckStoreAndOrderGroupActivity; any
        // other parent throws ClassCastException here.
        mCheckStoreAndOrderGroupActivity = (CheckStoreAndOrderGroupActivity) getParent();
	}

	

	@Override
	public List<ContentValues> readSelfCommodityInfoFromDB() {
		// Always returns null; this override hands the base class no list.
		return null;
	}



	@Override
	public void getSelfFirstSortName() {
		return;
	}



	@Override
	public void getThirdDetailInfo() {
	    // Cleared first so child lists keyed by old indexes do not survive after mFirstNameMap has
	    // been refiltered.
	    mSecondNameMap.clear();
		for(int i = 0; i < mFirstNameMap.size(); i++) {
			final ContentValues cv = mFirstNameMap.get(i);
			// getAsInteger is unboxed into an int, so an entry without sort_type or id throws a
			// NullPointerException.
			int sortType = cv.getAsInteger("sort_type");
			List<ContentValues> listArray = new ArrayList<ContentValues>();
			// Entries with sort_type 1 get an empty child list and no database lookup; every other
			// entry has its rows loaded by commodity id and shop into slot i.
			if (sortType == 1) {
				mSecondNameMap.put(i, listArray);
			   continue;
			}
			int commodityId = cv.getAsInteger("id");
			CheckStoreAndOrderDB.getInstance().getCheckStoreData(mSecondNameMap, i, commodityId, mShopId);
		}
	}
	
	/**
	 * inputType tells the store layer which field changed: callers pass 0 for stock counts, 1 for
	 * the batch code and 2 for the production date.
	 */
	public void saveCheckStoreData(int childPosition, int groupPosition, int inputType) {
		final ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		CheckStoreAndOrderDB.getInstance().saveCheckStoreData(cv, inputType);
	}
	
	/**
	 * commodityType is 0 from quantity and price fields and 2 from gift fields (or from prices
	 * mirrored to gifts); the last argument is always 0 here.
	 */
	public void saveOrderData (int childPosition, int groupPosition, int commodityType) {
		final ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
		AdviceOrderDB.getInstance().saveOrderData(cv, commodityType, 0);
	}


	
    
    /**
     * Handles return from the host in modify mode: opens the commodity named by the host's stock
     * values and selects its row. A pending scan only clears the scan flag and skips all of this.
     */
    protected void setModifyChild() {
    	if (mIsScanning) {
    		mIsScanning = false;
    	} else {
    		CheckStoreAndOrderGroupActivity activity = (CheckStoreAndOrderGroupActivity) getParent();
    		boolean flag = activity.getIsModity();
        	if (flag) {
        		ContentValues cv = activity.getStockContentValues();
        		// Without stock values the list is just refiltered and refreshed, and the host's
        		// modify flag stays set.
        		if (cv != null) {
        			int commodityID = cv.getAsInteger("commodityid");
        			String batch = cv.getAsString("productcode");
        			/**设置数据**/
        			mKeyword = "";
        	    	mFlag = 0;
        	    	mIsScanning = false;
        			filterData();
        			mExpandAdapter.notifyDataSetChanged();
        			// The parent id is matched against mFirstNameMap first to open the category,
        			// then mFirstNameMap is searched again for the commodity itself, because both
        			// kinds of entries live in the same list and k is the commodity's group
        			// position.
        			int parentID = getParentIDByCommodityID(commodityID);
               	    for (int j = 0; j < mFirstNameMap.size(); j++) {
               	    	ContentValues cv1 = mFirstNameMap.get(j);
               	    	int id1 = cv1.getAsInteger("id");
               	    	if (id1 == parentID) {
               	    		groupExpandAndCollapse(j);
               	    		for (int k = 0; k < mFirstNameMap.size(); k++) {
               	    			ContentValues cv2 = mFirstNameMap.get(k);
               	    			int id2 = cv2.getAsInteger("id");
               	    			if (id2 == commodityID) {
               	    				int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
               	    				// Commodities with hasTerm 1 have per-batch rows, so a child
               	    				// row is selected; others select the commodity's group line
               	    				// itself.
               	    				if (hasterm == 1) {
               	    					int count = mSecondNameMap.get(k).size(); //孙展开
               	    					// With no batch code the last row is selected: with 3
               	    					// batch rows, count is 3 and child 2 is chosen.
               	    					if (batch == null) {
               	    						groupExpandAndCollapse(k);
               	    						mExpandList.setSelectedChild(k, count - 1, true);
               	    						break;
               	    					}
                	    				// Picks the row whose productcode equals the requested
                	    				// batch; the inner break ends only this loop, and the
                	    				// break below ends the commodity search.
                	    				for (int m = 0; m < count; m++) {
                	    					ContentValues cv3 = mSecondNameMap.get(k).get(m);
                	    					String code = cv3.getAsString("productcode");
                	    					if (code.equals(batch)) {
                	    						groupExpandAndCollapse(k);
                		    					mExpandList.setSelectedChild(k, m , true);
                	    						break;
                	    					}
                	    				}
               	    				} else {
               	    					groupExpandAndCollapse(k);
               	    					mExpandList.setSelectedGroup(k);
               	    				}
               	    				break;
               	    			}
               	    		}
               	    		break;
               	    	}
               	    }
               	    // The modify flag is reset only on this path, after the target has been found
               	    // or searched for.
               	    activity.setIsModity(false);
               	    return;
        		}
        		filterData();
    			mExpandAdapter.notifyDataSetChanged();
        	}
    	}
    }
    
    //////////////////Adapter//////////////////////////
    private class NewExpandListViewAdapter extends SecondExpandListViewAdapter{
    	/**
    	 * Holds only the most recently built row; the listeners below use the per-call rowHolder
    	 * copy instead.
    	 */
    	private ChildContainer1 holder = null;
        
    	public NewExpandListViewAdapter(Context context) {
    		super(context);
    	}
    	

    	/**
    	 * convertView is ignored and a new view is inflated on every call, so each returned row
    	 * carries only the listeners attached in this call.
    	 */
    	@Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        	// Debug output written to standard out on every row build.
        	System.out.println("SecondExpandListViewAdapter子窗体" + groupPosition + "zi" + childPosition);
        	System.out.println("SecondExpandListViewAdapter  create");
            View view = mInflater.inflate(R.layout.visit_stock_order_record_layout, null);
            LinearLayout addLayout = (LinearLayout)view.findViewById(R.id.add_batch_layout);
            LinearLayout addBatchLayout = (LinearLayout)view.findViewById(R.id.linearlayout_add_batch);
            holder = new ChildContainer1();
            holder.addLayout = addLayout;
            holder.addBatchLayout = addBatchLayout;
            holder.bigNumEdit = (EditText)view.findViewById(R.id.edit_bignum);
            holder.smallNumEdit = (EditText)view.findViewById(R.id.edit_smallnum);
            holder.batchEdit = (EditText)view.findViewById(R.id.edit_batch);
            holder.bigNumText = (TextView)view.findViewById(R.id.text_unit_big);
            holder.smallNumText = (TextView)view.findViewById(R.id.text_unit_small);
            holder.smallPriceEdit = (EditText)view.findViewById(R.id.edit_botprice);
            holder.bigPriceEdit = (EditText)view.findViewById(R.id.edit_boxprice);
            holder.bigUnitPriceText = (TextView)view.findViewById(R.id.text_price_unit_big);
            holder.smallUnitPriceText = (TextView)view.findViewById(R.id.text_price_unit_small);
            holder.productDateEdit = (EditText)view.findViewById(R.id.edit_product_date);
            holder.productDateEdit.setRawInputType(InputType.TYPE_CLASS_DATETIME);        
            holder.hasTermLayout = view.findViewById(R.id.linearlayout_hasterm);
            holder.orderLayout = view.findViewById(R.id.linearlayout_order);
            holder.editStockBigNum = (EditText)view.findViewById(R.id.edit_stock_bignum);
            holder.editStockSmallNum = (EditText)view.findViewById(R.id.edit_stock_smallnum);
            holder.textStockBigUnit = (TextView)view.findViewById(R.id.text_stock_unit_big);
            holder.textStockSmallUnit = (TextView)view.findViewById(R.id.text_stock_unit_small);
            holder.textAdviceSale = (TextView)view.findViewById(R.id.text_advicesale);
            holder.textRealSale = (TextView)view.findViewById(R.id.text_realsale);
            holder.bigNumGiftEdit = (EditText)view.findViewById(R.id.edit_bignum_gift);
            holder.smallNumGiftEdit = (EditText)view.findViewById(R.id.edit_smallnum_gift);
            holder.bigNumGiftUnit = (TextView)view.findViewById(R.id.text_unit_big_gift);
            holder.smallNumGiftUnit = (TextView)view.findViewById(R.id.text_unit_small_gift);
            holder.giftLayout = view.findViewById(R.id.stockorder_gift_layout);
            view.setTag(holder);
            // 当前行的控件，供下面的监听器使用
            final ChildContainer1 rowHolder = holder;
        	
            // Row data is the ContentValues in mSecondNameMap; the listeners below write into that
            // same object, so the list and the database stay in step.
            ContentValues contentValues = (ContentValues) getChild(groupPosition, childPosition);
        	final int id = contentValues.getAsInteger("commodityid"); 
        	String bigPrice = contentValues.getAsString("bigprice");
			String smallPrice = contentValues.getAsString("smallprice");
        	int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(id).getHasTerm();
            // hasTerm 0 hides the batch code and production date section entirely.
            if (hasTerm == 0) {
            	holder.hasTermLayout.setVisibility(View.GONE);
            }
            // The add-batch control shows only on the last row of a hasTerm commodity: with two
            // batch rows, only the second shows it.
            if (isLastChild && hasTerm == 1) {
            	holder.addLayout.setVisibility(View.VISIBLE);
            } else {
            	holder.addLayout.setVisibility(View.GONE);
            }
		
            // Order fields and sales figures appear once per commodity, on its last row; result[0]
            // fills the real-sale text and result[1] the advice-sale text.
            if (isLastChild) {
            	holder.orderLayout.setVisibility(View.VISIBLE);
            	String[] result = CheckStoreAndOrderDB.getInstance().getRealSaleAndAdviceSale(id, mShopId);
            	holder.textAdviceSale.setText(result[1]);
            	holder.textRealSale.setText(result[0]);
            } else {
            	holder.orderLayout.setVisibility(View.GONE);
            }
            if (mNeedHandGift) {
            	holder.giftLayout.setVisibility(View.VISIBLE);
            } else {
            	holder.giftLayout.setVisibility(View.GONE);
            }
            String[] units = CommodityDB.getInstance().getUnitsByCommodityID(id);
            // A single unit hides every small-unit control; otherwise units[1] labels the small
            // fields and units[0] the big ones.
            if (units.length == 1) {
            	holder.smallNumEdit.setVisibility(View.GONE);
            	holder.smallNumText.setVisibility(View.GONE); 
            	holder.smallPriceEdit.setVisibility(View.GONE);
            	holder.smallUnitPriceText.setVisibility(View.GONE);
            	holder.editStockSmallNum.setVisibility(View.GONE);
            	holder.textStockSmallUnit.setVisibility(View.GONE);
            	holder.smallNumGiftEdit.setVisibility(View.GONE);
            	holder.smallNumGiftUnit.setVisibility(View.GONE);
            } else {
            	holder.smallNumEdit.setVisibility(View.VISIBLE);
            	holder.smallNumText.setVisibility(View.VISIBLE); 
            	holder.smallPriceEdit.setVisibility(View.VISIBLE);
            	holder.smallUnitPriceText.setVisibility(View.VISIBLE);
            	holder.editStockSmallNum.setVisibility(View.VISIBLE);
            	holder.textStockSmallUnit.setVisibility(View.VISIBLE);
            	holder.smallNumGiftEdit.setVisibility(View.VISIBLE);
            	holder.smallNumGiftUnit.setVisibility(View.VISIBLE);
            	holder.smallNumText.setText(units[1]);
            	holder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[1]);
            	holder.textStockSmallUnit.setText(units[1]);
            	holder.smallNumGiftUnit.setText(units[1]);
            }
            holder.bigNumText.setText(units[0]);
            holder.textStockBigUnit.setText(units[0]);
            holder.bigNumGiftUnit.setText(units[0]);         	
        	// Every value is set before any TextWatcher is attached below, so binding a row
        	// neither writes back into the map nor saves anything.
        	holder.batchEdit.setText(contentValues.getAsString("productcode"));
        	holder.productDateEdit.setText(contentValues.getAsString("productdate"));
        	holder.editStockBigNum.setText(contentValues.getAsString("stock_bignum"));
        	holder.editStockSmallNum.setText(contentValues.getAsString("stock_smallnum"));
        	holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + units[0]);
			holder.bigNumEdit.setText(contentValues.getAsString("bignum"));
			holder.smallNumEdit.setText(contentValues.getAsString("smallnum")); 
			holder.bigPriceEdit.setText(bigPrice);
			holder.smallPriceEdit.setText(smallPrice);
			holder.smallNumGiftEdit.setText(contentValues.getAsString("giftsmallnum"));
			holder.bigNumGiftEdit.setText(contentValues.getAsString("giftbignum"));
			
			FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(id, mShopId);
			// Price mode 0 overwrites the stored prices with the fixed prices from the commodity
			// form and disables both price fields.
			if (form != null && form.getPriceMode() == 0) {
				holder.bigPriceEdit.setText(form.getBigPrice());
				holder.smallPriceEdit.setText(form.getSmallPrice());
				holder.bigPriceEdit.setEnabled(false);
				holder.smallPriceEdit.setEnabled(false);
			}
			// Once the order is signed, prices, order quantities and gift quantities are locked;
			// stock counts, batch code and date stay editable.
			if (mCheckStoreAndOrderGroupActivity.mAlreadyOrderActivity.mHaSigned) {
				holder.smallPriceEdit.setEnabled(false);
				holder.bigPriceEdit.setEnabled(false);
				holder.bigNumEdit.setEnabled(false);
				holder.smallNumEdit.setEnabled(false);
				holder.bigNumGiftEdit.setEnabled(false);
				holder.smallNumGiftEdit.setEnabled(false);
			}

			// onTextChanged keeps the current text in temp and afterTextChanged reads it. A
			// non-empty batch code is saved with inputType 1, and clearing it deletes the row's
			// stock record.
			holder.batchEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("productcode", value);
					if (value != null && value.length() > 0) {
						saveCheckStoreData(childPosition, groupPosition, 1);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						CheckStoreDB.getInstance().deleteCheckStoreData(cv);	
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
            	
            });
        	
            // Opens a date picker on touch down and returns true for every touch, so the field's
            // own touch handling (focus, cursor, keyboard) never runs and the date can only be
            // chosen.
            holder.productDateEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						String mStrStartDate = mSecondNameMap.get(groupPosition).get(childPosition).getAsString("productdate");
						
						// An empty stored date falls back to today; otherwise the stored date is
						// parsed, and its month is lowered by one to match the zero-based
						// Calendar.MONTH used in the fallback.
						int year = (mStrStartDate.length() == 0)?mCalendar.get(Calendar.YEAR):GpsUtils.getDateBytes(mStrStartDate)[0];
						int month = (mStrStartDate.length() == 0)?mCalendar.get(Calendar.MONTH):GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
						int monthDay = (mStrStartDate.length() == 0)?mCalendar.get(Calendar.DATE):GpsUtils.getDateBytes(mStrStartDate)[2];
						new YXDateView(AddCheckStoreAndOrderActivity.this, new YXDateView.DateListener() {
							public void onDateChange(int year, int month, int day) {
								// The pattern "00" zero-pads month and day, so month 7 and day 5
								// become "07" and "05" in the stored string.
								String parent = "00";
								DecimalFormat decimal = new DecimalFormat(parent);
								StringBuffer sb = new StringBuffer();
								sb.append(year).append("-").append(decimal.format(month)).append("-").append(decimal.format(day));
								String str = sb.toString();
								// A date that fails the check against today is rejected with a
								// toast, and nothing is stored or saved.
								if (!GpsUtils.isStartDateBeforeEndDate(str, GpsUtils.getDate())) {
									new WarningView().toast( AddCheckStoreAndOrderActivity.this, "生产日期输入有误"); 
								} else {
									// Stores the date, saves it with inputType 2, then refreshes
									// the list so the row is rebuilt showing the new value.
									mSecondNameMap.get(groupPosition).get(childPosition).put("productdate", str);
									saveCheckStoreData(childPosition, groupPosition, 2);
									mExpandAdapter.notifyDataSetChanged();
								}
							}
						}, year, month, monthDay);
					}
					return true;
				}
			});  
            
            
        	
        	// Touch down replaces any open popup with one for this row's big price; consuming the
        	// touch keeps the field from being typed into directly.
        	holder.bigPriceEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mYxPopupWindow != null) { 
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}
						buildYXPopupWindow(rowHolder.bigPriceEdit, true, id, groupPosition, childPosition);
					}
					return true;
				}
			});  
        
        	holder.smallPriceEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mYxPopupWindow != null) {
							mYxPopupWindow.dismiss();
							mYxPopupWindow = null;
						}
						buildYXPopupWindow(rowHolder.smallPriceEdit, false, id, groupPosition, childPosition);
					}
					return true;
				}
			});  
        
        	// Saves the order record as type 0, and as type 2 when gifts are entered by hand. An
        	// empty big price deletes the records only when the small price is also empty;
        	// otherwise the row is saved again.
        	holder.bigPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("bigprice", value);
					if (value != null && value.length() > 0) {
						saveOrderData(childPosition, groupPosition, 0);
						if (mNeedHandGift) {
							saveOrderData(childPosition, groupPosition, 2);
						}
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String smallPrice = cv.getAsString("smallprice");
						if (smallPrice == null || smallPrice.length() == 0) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 0);
							if (mNeedHandGift) {
								AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 0);
							}
						} else {
							saveOrderData(childPosition, groupPosition, 0);
							if (mNeedHandGift) {
								saveOrderData(childPosition, groupPosition, 2);
							}
						}
					}
					// The filled promotionCaseList is discarded; only the returned count is kept
					// in PrefsSys.
					if (mNeedCalculate) {
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
					
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
            	
            });

        
        	// Same rules as the big price watcher, with the roles of the big and small prices
        	// swapped.
        	holder.smallPriceEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("smallprice", value);
					if (value != null && value.length() > 0) {
						saveOrderData(childPosition, groupPosition, 0);
						if (mNeedHandGift) {
							saveOrderData(childPosition, groupPosition, 2);
						}
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String bigPrice = cv.getAsString("bigprice");
						if (bigPrice == null || bigPrice.length() == 0) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 0);
							if (mNeedHandGift) {
								AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 0);
							}
						} else {
							saveOrderData(childPosition, groupPosition, 0);
							if (mNeedHandGift) {
								saveOrderData(childPosition, groupPosition, 2);
							}
						}
					}
					if (mNeedCalculate) {
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
					
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
            	
            });
        	
        	// Order quantities save only type 0 records. Clearing the big quantity deletes the
        	// type 0 record only when the small quantity is also empty.
        	holder.bigNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("bignum", value);
					if (value != null && value.length() > 0) {
						saveOrderData(childPosition, groupPosition, 0);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String smallBum = cv.getAsString("smallnum");
						if (smallBum == null || smallBum.length() == 0) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 0);
						} else {
							saveOrderData(childPosition, groupPosition, 0);
						}
					}
					if (mNeedCalculate) {
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
            	
            });
        	
        	// Mirror of the big quantity watcher: clearing the small quantity deletes only when
        	// the big quantity is also empty.
        	holder.smallNumEdit.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				@Override
				public void afterTextChanged(Editable s) {
					String value = temp.toString();
					mSecondNameMap.get(groupPosition).get(childPosition).put("smallnum", value);
					if (value != null && value.length() > 0) {
						saveOrderData(childPosition, groupPosition, 0);
					} else {
						ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
						String bigBum = cv.getAsString("bignum");
						if (bigBum == null || bigBum.length() == 0) {
							AdviceOrderDB.getInstance().deleteOrderData(cv, 0, 0);
						} else {
							saveOrderData(childPosition, groupPosition, 0);
						}
					}
					if (mNeedCalculate) {
						PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
						ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
						int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
						PrefsSys.setLocalPromotionCaseCount(count);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s;
				}
            	
            });
        	
        // Stock counts save with inputType 0. Clearing one count deletes the stock record only
        // when the other count is empty too; afterwards the real and advice sale figures are
        // reloaded into this row's texts.
        holder.editStockBigNum.addTextChangedListener(new TextWatcher() {
        	private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				mSecondNameMap.get(groupPosition).get(childPosition).put("stock_bignum", value);
				if (value != null && value.length() > 0) {
					saveCheckStoreData(childPosition, groupPosition, 0);		
				} else {
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					String smallBum = cv.getAsString("stock_smallnum");
					if (smallBum == null || smallBum.length() == 0) {
						CheckStoreDB.getInstance().deleteCheckStoreData(cv);
					} else {
						saveCheckStoreData(childPosition, groupPosition, 0);
					}	
				}
				String[] result = CheckStoreAndOrderDB.getInstance().getRealSaleAndAdviceSale(id, mShopId);
            	rowHolder.textAdviceSale.setText(result[1]);
            	rowHolder.textRealSale.setText(result[0]);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
        	
        });
        
        // Mirror of the big stock watcher, checking stock_bignum before deleting.
        holder.editStockSmallNum.addTextChangedListener(new TextWatcher() {
        	private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				mSecondNameMap.get(groupPosition).get(childPosition).put("stock_smallnum", value);
				if (value != null && value.length() > 0) {
					saveCheckStoreData(childPosition, groupPosition, 0);		
				} else {
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);	
					String bigBum = cv.getAsString("stock_bignum");
					if (bigBum == null || bigBum.length() == 0) {
						CheckStoreDB.getInstance().deleteCheckStoreData(cv);	
					} else {
						saveCheckStoreData(childPosition, groupPosition, 0);
					}	
				}
            	String[] result = CheckStoreAndOrderDB.getInstance().getRealSaleAndAdviceSale(id, mShopId);
            	rowHolder.textAdviceSale.setText(result[1]);
            	rowHolder.textRealSale.setText(result[0]);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
        	
        });
        
        // Appends a blank batch row for the same commodity and refreshes the list. Nothing is
        // saved until one of its fields is edited.
        holder.addBatchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentValues childValues = new ContentValues();
				// Re-reads the commodity id from the row at click time; it is the same value as
				// the outer id.
				int id = ((ContentValues)getChild(groupPosition, childPosition)).getAsInteger("commodityid"); //子窗体数据
				childValues.put("commodityid", id);
				childValues.put("shopid", mShopId);
				// Every field starts as an empty string rather than null, because the date and
				// price handlers call length() on these values.
				childValues.put("productcode", "");
				childValues.put("productdate", "");
				childValues.put("stock_bignum", "");
				childValues.put("stock_smallnum", "");
				childValues.put("bignum", "");
				childValues.put("smallnum", "");
				childValues.put("giftbignum", "");
				childValues.put("giftsmallnum", "");
				FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(id, mShopId);
				// Initial prices follow the price mode. Mode 0 uses the fixed prices, mode 1 the
				// limit prices, and mode 2 the shop's last order prices (index 0 big, index 1
				// small). Any other case, including no form, starts empty.
				if (form != null && form.getPriceMode() == 0) {
					childValues.put("bigprice", form.getBigPrice());
					childValues.put("smallprice", form.getSmallPrice());
				} else if (form != null && form.getPriceMode() == 1) {
					childValues.put("bigprice", form.getBigLimitPrice());
					childValues.put("smallprice", form.getSmallLimitPrice());
				} else if (form != null && form.getPriceMode() == 2) {
					String[] price =  RouteLastVisitDB.getInstance().getLastOrderPrice(mShopId, id);
					childValues.put("bigprice", price[0]);
					childValues.put("smallprice", price[1]);
				} else {
					childValues.put("bigprice", "");
					childValues.put("smallprice", "");
				}
		        mSecondNameMap.get(groupPosition).add(childValues);
		        mExpandAdapter.notifyDataSetChanged();
			}
        });
        
        // Gift quantities save or delete only type 2 records and do not trigger promotion
        // recalculation.
        holder.bigNumGiftEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				mSecondNameMap.get(groupPosition).get(childPosition).put("giftbignum", value);
				if (value != null && value.length() > 0) {
					saveOrderData(childPosition, groupPosition, 2);
				} else {
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					String smallBum = cv.getAsString("giftsmallnum");
					if (smallBum == null || smallBum.length() == 0) {
						AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 0);
					} else {
						saveOrderData(childPosition, groupPosition, 2);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
        	
        });
    	
        // Mirror of the big gift watcher, deleting only when giftbignum is also empty.
        holder.smallNumGiftEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				mSecondNameMap.get(groupPosition).get(childPosition).put("giftsmallnum", value);
				if (value != null && value.length() > 0) {
					saveOrderData(childPosition, groupPosition, 2);
				} else {
					ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
					String bigBum = cv.getAsString("giftbignum");
					if (bigBum == null || bigBum.length() == 0) {
						AdviceOrderDB.getInstance().deleteOrderData(cv, 2, 0);
					} else {
						saveOrderData(childPosition, groupPosition, 2);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
        	
        });
        	return view;
    }
        
    /**
     * Per-row control references, filled once in getChildView and read through rowHolder by that
     * row's listeners.
     */
    private class ChildContainer1{
    	private EditText bigNumEdit;
        private EditText smallNumEdit;
        private TextView bigNumText;
        private TextView smallNumText;
        private EditText smallPriceEdit;
        private EditText bigPriceEdit;
        private TextView smallUnitPriceText;
        private TextView bigUnitPriceText;
        private EditText productDateEdit;
        public EditText batchEdit;
        public LinearLayout addBatchLayout;
        public LinearLayout addLayout;
        private View hasTermLayout;
        private View orderLayout;
        private EditText editStockBigNum;
        private EditText editStockSmallNum;
        private TextView textStockBigUnit;
        private TextView textStockSmallUnit; 
        
        private TextView textAdviceSale;
        private TextView textRealSale;
        private EditText bigNumGiftEdit;
        private EditText smallNumGiftEdit;
        private TextView bigNumGiftUnit;
        private TextView smallNumGiftUnit;
        private View giftLayout;
    } 
    }
 
  
	/**
	 * Creates the numeric popup for one price field of one row and seeds it with the stored price.
	 * The chosen value is written into the field, whose TextWatcher then saves the order and
	 * reruns any promotion calculation.
	 */
	private void buildYXPopupWindow(final EditText edit, final boolean isBigPrice, final int id, final int groupPosition, final int childPosition) {
		
         mNumListener  = new YXNumInuptPopupWindow.NumberListener() {
			@Override
			public void onDataChanged(String result) {
		    	// The price mode is looked up when a value arrives; in mode 1 a value that fails
		    	// isFitCondition is dropped and the field stays unchanged.
		    	FormChannelFranchiserCommodity form = AdviceOrderDB.getInstance().getPriceMode(id, mShopId);
		        if (form != null && form.getPriceMode() == 1) {
			        if (!AdviceOrderDB.getInstance().isFitCondition(result, isBigPrice, form, AddCheckStoreAndOrderActivity.this)) {
						return;
					}
				}
                // An empty result is written as "0.00"; any other result goes through the long
                // price conversion so it is stored in the standard price format.
                if (result == null || result.length() == 0) {
                	edit.setText("0.00");
                } else {
                	long priceNum = GpsUtils.priceStrToLong(result);
        		    edit.setText(GpsUtils.longToPriceStr(priceNum));
                }
		        mExpandAdapter.notifyDataSetChanged();
			}
		};
		mYxPopupWindow = new YXNumInuptPopupWindow(this, mNumListener, HardWare.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		
		String price;
		if (isBigPrice) {
			price = mSecondNameMap.get(groupPosition).get(childPosition).getAsString("bigprice");
		} else {
			price = mSecondNameMap.get(groupPosition).get(childPosition).getAsString("smallprice");
		}
		// Requires a non-null stored price. An empty or non-positive price seeds the popup empty:
		// a stored "0" opens blank, while "12.5" is passed as is.
		if (price.length() == 0 || (GpsUtils.strToFloat(price.toString()) <= 0)) {
	    	mYxPopupWindow.setInitValue("");
	    } else {
	    	mYxPopupWindow.setInitValue(price);
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back first closes an open price popup and consumes the key; only when no popup is
		// showing does it reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mYxPopupWindow != null && mYxPopupWindow.isShowing()) {
			mYxPopupWindow.dismiss();
			mYxPopupWindow = null;
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
/**
 * 判断是否已经签名
 */

	public  boolean  mIsetStatus(){
		// Looks up the signature photo of the SIGN_ORDER type for the current visit; an id of 0
		// returns false and any other id returns true.
		int mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(PhotoType.SIGN_ORDER.ordinal(), PrefsSys.getVisitId());
	    if(mSignatureId==0){
	    	return false;
	    }else{
	    	return true;
	    }
	   
	}
	 @Override
		protected void onSaveInstanceState(Bundle outState) {
			// Adds nothing to the saved state beyond the superclass; row edits are already written
			// out by the watchers as they happen.
			super.onSaveInstanceState(outState);
		}
	 @Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			// Restores only what the superclass saved.
			super.onRestoreInstanceState(savedInstanceState);
		}

}
