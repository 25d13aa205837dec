/*
 * Lets a user enter a quantity, pick a unit and see the quantity multiplied by the shop's stored
 * area, then stores that result for the current visit step. onCreate reads the intent extras,
 * loads the area from the shop's "defined" JSON and any saved entry, fills the views from both,
 * and only then attaches listeners. Edits to the input field recompute the total through the text
 * watcher, and the unit comes from a popup list whose chosen index is kept in selection. When
 * bDisabled is set, the input, unit picker and save action are turned off and leaving skips the
 * confirm dialog.
 */
package com.zenvotec.crm.visit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LYCalculatorActivity extends CommonActivity {
    private TextView tvUnitChoose;
    private PopupWindow mPopupWindow; 
    private EditText edtInput, edtArea, edtTotal;
    private final int ACTIONBAR_SAVE = 1;
    private String[] mUnittype;

    /**
     * Formats the total with exactly two decimals, so 37.5 is shown as "37.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00"); 
    private int mStepId, mShopId;
    private boolean mIsSingleStep;
    private double area = 0;
    private double input = 0;
    private WorkLyCalculator calculatorItem;
    /**
     * Index into mUnittype of the chosen unit; -1 means none is chosen, and saving is refused
     * until one is.
     */
    private int selection = -1;
    private boolean bDisabled = false;
    /**
     * 1 means the saved entry is loaded under lastVisitID instead of the current visit id; the
     * intent default is 0.
     */
    private int mIsLastVisit = -1;
	private String lastVisitID = "";

    /**
     * The order matters: initParam supplies the shop, step and visit ids that initData needs, and
     * initData sets area and calculatorItem before initView shows them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_calculator_activity);
        initParam();
        initData();
        initView();
        initEvent();
    }
    
    private void initEvent() {
    	tvUnitChoose.setOnClickListener(unitChooseListener);
        edtInput.addTextChangedListener(inputWatcher);
    }
    private void initView() {
    	edtArea = (EditText)findViewById(R.id.edt_area);
    	edtArea.setText(String.valueOf(area));
    	edtInput = (EditText)findViewById(R.id.edt_input);
    	edtInput.setEnabled(!bDisabled);
    	edtTotal = (EditText)findViewById(R.id.edt_total);
		tvUnitChoose = (TextView) findViewById(R.id.tv_unit_choose);
		tvUnitChoose.setEnabled(!bDisabled);
		// The input text is set here before initEvent attaches the watcher, so the saved total is
		// shown as stored and not recomputed.
		if(calculatorItem !=null) {
			edtInput.setText(calculatorItem.getInput());
			input = Double.valueOf(calculatorItem.getInput());
			edtTotal.setText(calculatorItem.getValue());
			String unit = calculatorItem.getItem();
			// The loop does not stop at a match, so the last matching unit wins; a saved unit
			// missing from mUnittype leaves selection at -1.
			for(int i = 0;i < mUnittype.length; i++) {
				if(unit.equals(mUnittype[i])) {
					selection = i;
				}
			}
			tvUnitChoose.setText(unit);
		}
    }
    private void initData() {
    	// Finds the entry whose markId is "item9" and takes its value as the area; if none is
    	// found or the value does not parse, area stays 0 and every total comes out as 0.
    	String define = ShopDB.getInstance().getShopStrSection(mShopId, "defined");
    	if(!TextUtils.isEmpty(define)) {
    		try {
				JSONArray arr = new JSONArray(define);
				for(int i = 0; i < arr.length(); i++) {
					JSONObject obj = (JSONObject) arr.get(i);
					if(obj.optString("markId").equals("item9")) {
						String areaStr = obj.optString("value");
						if(!TextUtils.isEmpty(areaStr)) {
							try {
								area = Double.parseDouble(areaStr);
							} catch (NumberFormatException e) {
								new WarningView().toast(LYCalculatorActivity.this, "面积数据有误");
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	// Any extra value other than 1, including the default 0, reads the entry saved under the
    	// current visit id.
    	if(mIsLastVisit == 1) {
    		calculatorItem = LyCalculatorDB.getInstance().getCalculatorItem(lastVisitID , mStepId);
    		}
		else {
			calculatorItem = LyCalculatorDB.getInstance().getCalculatorItem(PrefsSys.getVisitId(), mStepId);
    		}
    }
    private void initParam() {
    	mUnittype = getIntent().getStringArrayExtra("Unittype");
    	int mSchemeId = getIntent().getIntExtra("SchemeId", 0);
    	mStepId = getIntent().getIntExtra("StepId", 0);
    	mShopId = getIntent().getIntExtra("ShopId", 0);
    	mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
    	bDisabled = getIntent().getBooleanExtra("bDisabled", false);
		// lastVisitID is null when the caller passes no such extra, and it is only read when
		// mIsLastVisit is 1.
		mIsLastVisit = getIntent().getIntExtra("mIsLastVisit", 0);
		lastVisitID = getIntent().getStringExtra("lastVisitID");
    	VisitStepInfo mStepInfo =  VisitSchemeDB.getInstance().getStepData(mSchemeId, mStepId);
        setCustomTitle(mStepInfo.getName());
    }
    
    private YXOnClickListener unitChooseListener = new YXOnClickListener() {
        @Override
        public void onNewClick(View v) {
        	// An empty unit list shows no popup, so selection can only be set by a saved entry.
        	if(mUnittype.length > 0){
        		getPopupWindow();
                mPopupWindow.showAsDropDown(v);
        	}
        }
    };
 
    /**
     * A window that already exists is only dismissed here, and the caller then shows that same
     * instance again; a new one is built only after the list handlers have set the field to null.
     */
    private void getPopupWindow() {
        if(null != mPopupWindow) {
            mPopupWindow.dismiss();
        }else {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow() {
        LayoutInflater layoutInflater = getLayoutInflater();  
        View popupWindow = layoutInflater.inflate(R.layout.popupwindowlist, null, false); 
        popupWindow.setBackgroundColor(getResources().getColor(R.color.transparent));
        int width = HardWare.getScreenWidth()/3;
        // Sizes the popup to fit every unit: each row is 40dp plus one pixel, so three units give
        // 3 × (dip2px(40) + 1) pixels.
        int height = mUnittype.length * (GpsUtils.dip2px(40)+1);
        mPopupWindow= new PopupWindow(popupWindow, width, height, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
        
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Touching the popup's root view dismisses it and drops the reference, so the next click
        // builds a fresh window.
        popupWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow =null;
                }     
                return false;
            }
        });
        ListView popupListView = (ListView)popupWindow.findViewById(R.id.popupwindowlist );
        popupListView.setVerticalScrollBarEnabled(false); 
        ArrayAdapter<String> popupAdapter = new ArrayAdapter<String>(this,R.layout.popuplistview_item, mUnittype);
        popupListView.setAdapter(popupAdapter);
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Only the index is kept; the unit text is looked up again from mUnittype when
                // saving.
                selection = position;
                tvUnitChoose.setText(mUnittype[position]);
                if(null != mPopupWindow) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
            }
        });
    }
    
   

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
        		int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        	// An empty field resets input to 0 and clears the total, so saving then asks for a
        	// quantity.
        	String inputStr = s.toString();
        	if(!TextUtils.isEmpty(inputStr)) {
        		try {
        			input = Double.valueOf(inputStr);
        			// rounded to two decimals in float precision
        			double total = Math.round(area * input * 100) / 100f;
        			edtTotal.setText(decimalFormat.format(total));
				} catch (NumberFormatException e) {
					new WarningView().toast(LYCalculatorActivity.this, "输入有误");
					// Clearing the field calls this watcher again with empty text, which resets
					// input and the total.
					edtInput.setText("");
				}
        	} else {
        		input = 0;
        		edtTotal.setText("");
        	}
        	
        }
    };
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		if(!bDisabled) {
        	menu.add(1, ACTIONBAR_SAVE, 0, R.string.save).setShowAsAction(
        			MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	if(!bDisabled) {
				openEndDialog();
			} else {
				finish();
			}
            break;
            
        case ACTIONBAR_SAVE:
        	if(saveCalculatorData()) {
        		finish();
        	}
            break;
            
        default : 
        	break;
        }
        return true;
    }
    
    /**
     * Returns true only when a unit is chosen and both the input and the total are non-empty; the
     * caller closes the screen only on true.
     */
    private boolean saveCalculatorData() {
    	boolean result = false;
    	if(selection == -1) {
            new WarningView().toast(LYCalculatorActivity.this, "请选择单位");
    	} else {
    		String total = edtTotal.getText().toString();
    		if(TextUtils.isEmpty(total) || TextUtils.isEmpty(edtInput.getText().toString())) {
    			new WarningView().toast(LYCalculatorActivity.this, "请输入计量");
    		} else {
    			WorkLyCalculator item = new WorkLyCalculator();
                // The record is always keyed by the current visit id from PrefsSys, even when the
                // screen was filled from lastVisitID.
                item.setVisitid(PrefsSys.getVisitId());
                item.setShopid(mShopId);
                item.setStepid(mStepId);
				item.setInput(String.valueOf(input));
				item.setItem(mUnittype[selection]);
				item.setValue(total);
                LyCalculatorDB.getInstance().saveCalculatorItem(item);
                result = true;
    		}
    	}
    	
		return result;
    }
    
	/**
	 * 退出填写界面
	 */
	private void openEndDialog() {
		new DialogView(this, new CommonDialog.ConfirmListener() {
			@Override
			public void onClick() {
				finish();
			}
		}, getResources().getString(R.string.visit_query_close_window)).show();
	}
	
	/**
	 * The back key behaves like the home button: editable screens ask for confirmation and
	 * read-only screens close at once.
	 */
	@Override
	public void onBackPressed() {
		if(!bDisabled) {
			openEndDialog();
		}else {
			finish();
		}
	}



}
