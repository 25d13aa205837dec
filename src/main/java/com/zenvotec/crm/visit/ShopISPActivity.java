/*
 * Shows a two-column table of shelf-display items grouped by category and saves each typed value
 * for the current visit as it is entered. initParam loads the FormShopISP list and collects its
 * distinct categories in first-seen order. findViews then draws a header and one block per
 * category, and appendSubItemLayout adds one row per item with an EditText prefilled from
 * ShopProfitISPDB. Each EditText's watcher checks the text against the item's type and writes it
 * to table_work_shopisp, updating an existing record or inserting a new one. initParam must run
 * before findViews, because the layout is built only from the lists initParam fills.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopISP;
import com.zenvotec.crm.basicinfo.ShopISPDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *@description : 终端商品货架陈列
 *@filename : ShopISPActivity.java
 */
public class ShopISPActivity extends UniversalUIActivity{
    private String mTitle = "";
    /**
     * Step id from the "StepId" extra, 0 when absent; it is a lookup key for the prefilled values
     * and is stored in the visitstepid column.
     */
    private int mStepId;
    /**
     * Distinct category names in the order each first appears in mFormShopISPAry; findViews draws
     * one table block per entry.
     */
    private ArrayList<String> mCategoryStrAry= new ArrayList<String>();
    /**
     * Multiplier for the layout weights and the step between EditText ids; for example, 10 * 0.4f
     * gives a weight of 4.
     */
    private static final int CTRL_BASEID = 10;
    private static final int TEXT_CONTENT_SIZE = 16;
    /**
     * Row height in pixels, computed once at class load by GpsUtils.dip2px from 40f; every item
     * row and header cell uses it.
     */
    private static final int ITEM_HEIGHT = GpsUtils.dip2px(40f);
    /**
     * initParam replaces this with the database result, which may be null, so the initial empty
     * list is discarded.
     */
    private List<FormShopISP> mFormShopISPAry = new ArrayList<FormShopISP>();//本地商品货架陈列信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("Title");
        mStepId = getIntent().getIntExtra("StepId", 0);
        // The title listener only closes the screen; values are already written while typing, so
        // nothing is saved here.
        initLayoutAndTitle(R.layout.common_selfdefineactivity, mTitle, "", new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
        initParam();
        findViews();
    }
    
    /**
     * 初始化变量
     */
	private void initParam() {
		// When the result is null or empty, the category list stays empty, so findViews draws no
		// blocks and never reaches the unchecked size() calls in getItemCount and
		// appendSubItemLayout.
		mFormShopISPAry = ShopISPDB.getInstance().getShopISPInfo();
		if (null != mFormShopISPAry && mFormShopISPAry.size() > 0) {
			for(int i = 0; i < mFormShopISPAry.size();i++) {
			    String category = mFormShopISPAry.get(i).getCategory();
			    // A linear search: j ends equal to the list size only when no match was found, and
			    // that is the signal to add the category. Categories A, B, A give [A, B].
			    int j;
			    for(j = 0; j < mCategoryStrAry.size();j++) {
			        if(mCategoryStrAry.get(j).equals(category)) {
			            break;
			        }
			    }
			    if(j >= mCategoryStrAry.size()) {
			        mCategoryStrAry.add(category);
			    }
		    }
		}
	}
	
	/**
	 * @description 获得某品类的项目个数
	 * @param category
	 * @return 某品类的项目个数
	 */
	private int getItemCount(String category) {
        // Counts the items whose category equals the argument; findViews multiplies this count by
        // ITEM_HEIGHT to size the category label.
        int sum = 0;
	    for(int j=0;j<mFormShopISPAry.size();j++) {
	        if(category.equals(mFormShopISPAry.get(j).getCategory())) {
	            sum++;
	        }
	    }
	    return sum;
	} 
    
    /**
     * 初始化界面上的控件
     */
    private void findViews() {
        LinearLayout itemTitle = (LinearLayout)findViewById(R.id.title);
        itemTitle.setVisibility(View.VISIBLE);
        appendItemTitleLayout(itemTitle);

        ScrollView sv = (ScrollView)findViewById(R.id.sv_view);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 2, 0, 2);
        layout.setBackgroundResource(R.drawable.table_cell_bg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        sv.addView(layout,layoutParams);
        
        // One horizontal block per category: a label on the left with weight 4 and a vertical
        // stack of item rows on the right with weight 5.
        for(int i = 0;i<mCategoryStrAry.size();i++) {
            //布局
            LinearLayout itemLayout = new LinearLayout(this);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setBackgroundResource(R.drawable.table_cell_bg);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(itemLayout, itemLayoutParams);
            
            //品类名称
            TextView txtItem = new TextView(this);
            txtItem.setText(mCategoryStrAry.get(i));
            txtItem.setGravity(Gravity.CENTER);
            txtItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
            txtItem.setBackgroundResource(R.drawable.table_cell_bg);
            txtItem.setTextColor(getResources().getColor(R.color.text_color));
            
            int itemHeight = ITEM_HEIGHT;
            // Makes the label as tall as its stacked item rows: a category with 3 items gets 3 *
            // ITEM_HEIGHT pixels, matching the three ITEM_HEIGHT rows beside it.
            int itemLayoutHeight = getItemCount(mCategoryStrAry.get(i)) * itemHeight;
            LinearLayout.LayoutParams txtItemParams = new LinearLayout.LayoutParams(0,itemLayoutHeight, CTRL_BASEID*0.4f);
            txtItemParams.gravity = Gravity.CENTER;
            itemLayout.addView(txtItem, txtItemParams);
            //子项模块
            LinearLayout itemTotal = new LinearLayout(this);
            itemTotal.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams itemTotalParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, CTRL_BASEID*0.5f);
            itemLayout.addView(itemTotal, itemTotalParams);
            appendSubItemLayout(itemTotal,mCategoryStrAry.get(i));
        }
    }
    
    /**
     * Adds the header row with two cells weighted 13 and 5, that is, CTRL_BASEID times 1.3 and
     * 0.5.
     */
    private void appendItemTitleLayout(LinearLayout parent) {
        //新增一个布局，主要用来显示两个信息：货架规格以及数值
        LinearLayout itemLayout = new LinearLayout(this);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lpsItem = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, ITEM_HEIGHT);
        parent.addView(itemLayout, lpsItem);
        
        //货架规格(长度*层数)的标题
        TextView txtShelfScale = new TextView(this);
        txtShelfScale.setText("货架规格(长度*层数)");
        txtShelfScale.setGravity(Gravity.CENTER);
        txtShelfScale.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
        txtShelfScale.setBackgroundResource(R.drawable.table_title_bg);
        txtShelfScale.setTextColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams lpsTxt = new LinearLayout.LayoutParams(0,
                ITEM_HEIGHT,CTRL_BASEID*1.3f);
        itemLayout.addView(txtShelfScale, lpsTxt);
        
        //数值的标题
        TextView txtGrade = new TextView(this);
        txtGrade.setText("数值");
        txtGrade.setGravity(Gravity.CENTER);
        txtGrade.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
        txtGrade.setBackgroundResource(R.drawable.table_title_bg);
        txtGrade.setTextColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams lpsTxtEvaluate = new LinearLayout.LayoutParams(0,
                ITEM_HEIGHT,CTRL_BASEID*0.5f);
        itemLayout.addView(txtGrade, lpsTxtEvaluate);
    }
                                        
    private void appendSubItemLayout(LinearLayout itemTotal,String category) {
        // The visit id is read once here and captured by every watcher created below, so all rows
        // of this category save under the same visit.
        String visitId = PrefsSys.getVisitId();
        // Walks the full item list and keeps only entries of the given category, so i is an index
        // into mFormShopISPAry, not a position within the category.
        for(int i=0;i<mFormShopISPAry.size();i++) {
            final FormShopISP formShopISP = mFormShopISPAry.get(i);
            if(formShopISP.getCategory().equals(category)) {
                //新增布局
                LinearLayout itemLayout = new LinearLayout(this);
                itemLayout.setGravity(Gravity.CENTER_VERTICAL);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lpsItem = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                itemTotal.addView(itemLayout, lpsItem);
                
                //子项名称
                TextView txtSubItem = new TextView(this);
                txtSubItem.setText(formShopISP.getSubCategory());
                txtSubItem.setGravity(Gravity.CENTER);
                txtSubItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
                txtSubItem.setBackgroundResource(R.drawable.table_cell_bg);
                txtSubItem.setTextColor(getResources().getColor(R.color.text_color));
                txtSubItem.setPadding(5, 0, 0, 0);
                txtSubItem.setFocusable(true);
        		txtSubItem.setFocusableInTouchMode(true);
        		txtSubItem.setTag(i);
                // The name and value cells each get weight 1, so they split the row width equally.
                LinearLayout.LayoutParams lpsItem1 = new LinearLayout.LayoutParams(0,
                        ITEM_HEIGHT,1);
                itemLayout.addView(txtSubItem, lpsItem1);
                
                if(i == 0)
                {
                	txtSubItem.setFocusable(true);
        			txtSubItem.setFocusableInTouchMode(true);
                }
                
                //传入动态文本：个数
                EditText txtValue = new EditText(this);
                // Prefills the field with the value stored for this visit, step, id and subid.
                String valueStr = ShopProfitISPDB.getInstance().getISPValue(visitId, mStepId, 
                        formShopISP.getId(), formShopISP.getSubId());
                txtValue.setText(valueStr);
                
                //规则：序号 * 10 作为ID
                txtValue.setId(i*CTRL_BASEID);
                
                txtValue.setGravity(Gravity.CENTER);
                // Input is capped at 10 characters, and the key listener allows only digits, '.'
                // and '*'; the type checks below decide which of these are accepted.
                txtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
                txtValue.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                String digits = "1234567890.*";
                txtValue.setKeyListener(DigitsKeyListener.getInstance(digits));
                txtValue.setBackgroundResource(R.drawable.table_cell_bg);
                txtValue.setTextColor(getResources().getColor(R.color.text_color));
                txtValue.addTextChangedListener(new TextWatcher(){
					// Holds the latest text from onTextChanged; afterTextChanged validates and
					// saves this value rather than its own Editable argument.
					private CharSequence temp;
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						temp = s;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						String str, value = temp.toString();
						int type, num;
						type = formShopISP.getType();
						// Type 1 accepts integers only, so any '.' or '*' is rejected. Types other
						// than 1 and 2 skip every check and are saved as typed.
						if(type == 1) {
							if(value.contains(".")||value.contains("*")) {
								str = "数据输入有误,只能填写整数！";
								// Clearing the field re-enters this watcher with empty text; for
								// type 1 that text passes the check, so an empty value is then
								// saved.
								txtValue.setText("");
								new WarningView().toast(ShopISPActivity.this, str);
								return;
							}
						} else if(type == 2) {
							// Type 2 accepts decimals: the text is rejected when it contains '*',
							// is just ".", or when num, returned by GpsUtils.findCharNum over its
							// bytes for '.', exceeds 1.
							num = GpsUtils.findCharNum(value.getBytes(), '.');
							if(value.contains("*")||(value.equals("."))||num>1) {
								str = "数据输入有误,请重新填写！";
								txtValue.setText("");
								new WarningView().toast(ShopISPActivity.this, str);
								return;
							} else {
								// The fraction is what follows the dot. "12.345" splits into "12"
								// and "345", and 3 digits exceed 2, so it is rejected. "12.34"
								// passes, and "12." splits into one part and also passes.
								String[] tmp = value.split("\\.");
								if(null != tmp && tmp.length >= 2) {
									if(null != tmp[1] && tmp[1].length() > 2) {
										str = "小数部分最多只能输入两位数字";
										txtValue.setText("");
										new WarningView().toast(ShopISPActivity.this, str);
										return;
									}
								}
							}
						}
						
						//按有无记录进行插入/修改操作
						ContentValues cv = new ContentValues();
						cv.put("visitid", visitId);
						cv.put("visitstepid", mStepId);
						cv.put("value", value);
						cv.put("id", formShopISP.getId());
						cv.put("subid", formShopISP.getSubId());
						cv.put("category", formShopISP.getCategory());
						cv.put("subcategory", formShopISP.getSubCategory());
						if(DBUtils.getInstance().isExistby2IdAndStr("table_work_shopisp", 
			            		"id", formShopISP.getId(), "subid", formShopISP.getSubId(), "visitid", visitId)) {
			            	//有记录进行更新
		            		DBUtils.getInstance().updateTable("table_work_shopisp", cv, 
		            				"visitid",visitId, "id", formShopISP.getId(), "subid", formShopISP.getSubId());
		            	
						} else {
							//之前没有记录，进行插入数据库
							DBUtils.getInstance().AddData(cv, "table_work_shopisp");
						}
					}
                });
                LinearLayout.LayoutParams lpsItem2 = new LinearLayout.LayoutParams(0,
                        ITEM_HEIGHT,1);
                itemLayout.addView(txtValue, lpsItem2);
            }
            
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

}
