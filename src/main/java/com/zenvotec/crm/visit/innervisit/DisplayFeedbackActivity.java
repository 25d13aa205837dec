/*
 * Builds a feedback form for one display type within the current visit. It reads the item
 * definitions as JSON from Auxinfo, keeps only items whose QuestionCategory is 2, fills in answers
 * already stored in DisplayFeedbackDb, and adds one view per item according to its value type: 1–3
 * give a text field, 4 a yes/no radio pair, 5 a single-choice list dialog and 6 the
 * DisplayFeedbackMultiSel dialog. Every edit writes its item straight to DisplayFeedbackDb, so
 * there is no separate save step. When the form is editable, leaving through either back control
 * needs DisplayFeedbackDb.isComplete to pass and then returns the stored feedback string as
 * "FeedbackResult" with RESULT_OK; otherwise a toast is shown and the activity stays open.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.utils.EditTextDoubleNumWatchUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayFeedbackActivity extends Activity {
    /**
     * Looked up only to be hidden; the title bar shows no right button.
     */
    private Button mBtnFinish;

    private ArrayList<FormDisplayFeedback> mDataItemList;
    private LinearLayout mContainerLayout;
    /**
     * Taken from the application and used for every read and write in this activity.
     */
    private SQLiteDatabase mSqLiteDatabase;
    private int mShopId = 0;//客户编号
    private String mVisitTime = "";//拜访时间
    private int mSort = 0;// 现场编号
    private int mDisplayTypeId = 0;// 陈列形象类别
    private String mDisplayTypeName = "";// 陈列形象类别 的名称
    /**
     * Read from the "noEdit" extra. When true, text fields and radio buttons are disabled,
     * selection listeners are not attached, and leaving skips the completeness check and sets no
     * result.
     */
    private boolean noEdit = false;// 是否可编辑，默认为可编辑状态
    
    private CrmApplication crmApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_feedback);
        crmApplication = (CrmApplication) getApplication();
        // The database must be set before initData, because getDataList queries it.
        mSqLiteDatabase = crmApplication.getSQLDatabase();
        initTitleBar();
        // initData fills mDataItemList, which initView then turns into views, so this order must
        // hold.
        initData();
        initView();
        initListener();
    }
    
    /**
     * 头部.
     */
    private void initTitleBar() {
        /*主标题(内容)*/
        TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
        titleTextView.setText("陈列情况反馈");
        /*右边按钮*/
        mBtnFinish = (Button)findViewById(R.id.common_btn_right);
        mBtnFinish.setVisibility(View.GONE);
        /*左边按钮*/
        Button mBtnBack = (Button)findViewById(R.id.common_btn_left);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setWidth(Global.G.getTwoWidth());
        mBtnBack.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // In read-only mode the activity closes without checking or returning a result.
                if (!noEdit) {
                    if (isAllComplete()) {
                        Intent rlt = new Intent();
                        // The result is read back from the database rather than from
                        // mDataItemList, so it holds whatever the edit listeners have saved.
                        rlt.putExtra("FeedbackResult", DisplayFeedbackDb.getVisitDisplayFeedbackStr(mSqLiteDatabase, mVisitTime, mShopId, mSort, mDisplayTypeId));
                        setResult(RESULT_OK, rlt);
                    } else {
                        Toast.makeText(DisplayFeedbackActivity.this, "请确保数据全部填写", Toast.LENGTH_SHORT).show();
                        // Returning here skips finish(), keeping the form open so the missing
                        // entries can be filled.
                        return;
                    }
                }
                finish();
            }
        });
        
    }
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Same rule as the title back button: when editable, the form closes only once it is
       // complete.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           if (!noEdit) {
               if (isAllComplete()) {
                   Intent rlt = new Intent();
                   rlt.putExtra("FeedbackResult", DisplayFeedbackDb.getVisitDisplayFeedbackStr(mSqLiteDatabase, mVisitTime, mShopId, mSort, mDisplayTypeId));
                   setResult(RESULT_OK, rlt);
               } else {
                   Toast.makeText(DisplayFeedbackActivity.this, "请确保数据全部填写", Toast.LENGTH_SHORT).show();
                   // Leaves without finishing, returning false instead of passing the key to
                   // super.
                   return false;
               }
           }
           finish();
           return true;
       }
       // Keys other than back get the default handling.
       return super.onKeyDown(keyCode, event);
    }  
    
    private void initView() {
        mContainerLayout = (LinearLayout) findViewById(R.id.layout_container);
        // With no items the container stays empty.
        if (mDataItemList == null || mDataItemList.size() == 0) {
            return;
        } 
        for (int i = 0; i < mDataItemList.size(); i++) {
            FormDisplayFeedback formDisplayFeedback = mDataItemList.get(i);
            // Value types 1–3 share the text field, with the input rules set by type in
            // addInputView; types outside 1–6 produce no view.
            if (formDisplayFeedback.getDataItemValueType() == 1 || formDisplayFeedback.getDataItemValueType() == 2 
                    || formDisplayFeedback.getDataItemValueType() == 3) {
                View inputView = addInputView(formDisplayFeedback);
                mContainerLayout.addView(inputView);
            } else if (formDisplayFeedback.getDataItemValueType() == 4) {
                View yesOrNoView = addViewSingleYesOrNo(formDisplayFeedback);
                mContainerLayout.addView(yesOrNoView);
            } else  if (formDisplayFeedback.getDataItemValueType() == 5) {
                View selectLayout = addSelectLayout(formDisplayFeedback);
                mContainerLayout.addView(selectLayout);
            } else  if (formDisplayFeedback.getDataItemValueType() == 6) {
                View multySelectLayout = addMultiySelectLayout(formDisplayFeedback);
                mContainerLayout.addView(multySelectLayout);
            }
        }
    }
    
    private void initData() {
        mShopId = crmApplication.getVisitInfo().getShopId();
        mVisitTime = crmApplication.getVisitInfo().getStartTime();
        // Missing extras default to editable, sort 0 and type 0; a missing "TypeName" leaves the
        // name null.
        noEdit = getIntent().getBooleanExtra("noEdit", false);
        mSort  = getIntent().getIntExtra("Sort", 0);
        mDisplayTypeId = getIntent().getIntExtra("TypeId", 0);
        mDisplayTypeName = getIntent().getStringExtra("TypeName");
        
        // A new list each time, which getDataList clears and fills.
        mDataItemList = new ArrayList<FormDisplayFeedback>();
        getDataList();
    }

    private View addInputView(final FormDisplayFeedback formDisplayFeedback) {
        View  view = null;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller adds it to mContainerLayout.
        view = inflater.inflate(R.layout.view_add_input_layout, null);
        
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        final EditText etInput = (EditText) view.findViewById(R.id.et_input);
        
        tvName.setText(formDisplayFeedback.getDataItemName());
        etInput.setTag(formDisplayFeedback.getDataItemId());
        // The stored answer is set before the watcher is attached, so filling the field does not
        // trigger a save.
        etInput.setText(formDisplayFeedback.getInputData());
        if (noEdit) {
            etInput.setEnabled(false);
        }
        // Type 1 accepts only digits, type 2 digits and a dot with the extra decimal watcher, and
        // type 3 free text.
        if (formDisplayFeedback.getDataItemValueType() == 1) {
            etInput.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (formDisplayFeedback.getDataItemValueType() == 2) {
            etInput.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
            etInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
            EditTextDoubleNumWatchUtil.watchEditView(etInput);
        } else if (formDisplayFeedback.getDataItemValueType() == 3) {
            etInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        
        etInput.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can store it; every keystroke writes
                // the item to the database.
                temp = s;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String inputData = temp.toString();
                formDisplayFeedback.setInputData(inputData);
                DisplayFeedbackDb.saveVisitDisplayFeedback(mSqLiteDatabase, formDisplayFeedback);
            }
        });
        return view;
    }
    
    private View addViewSingleYesOrNo(final FormDisplayFeedback formDisplayFeedback) {
        View  view = null;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_add_single_radio, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(formDisplayFeedback.getDataItemName());
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        RadioButton yesButton = (RadioButton) view.findViewById(R.id.yes_rb);
        RadioButton noButton = (RadioButton) view.findViewById(R.id.no_rb);
        radioGroup.setTag(formDisplayFeedback.getDataItemId());
        // Restores a stored answer: "是" checks yes, any other non-empty value checks no, and an
        // empty answer leaves both unchecked.
        if (!TextUtils.isEmpty(formDisplayFeedback.getInputData())) {
            if (formDisplayFeedback.getInputData().equals("是")) {
                yesButton.setChecked(true);
                noButton.setChecked(false);
            } else {
                yesButton.setChecked(false);
                noButton.setChecked(true);
            }
        }
        // Both the group and its buttons are disabled, so neither answer can be picked.
        if (noEdit) {
            radioGroup.setEnabled(false);
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
        }
        if (!noEdit) {
            // Attached after the stored answer is restored, so restoring does not cause a save.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    String sex = "";
                    switch (checkedId) {
                    case R.id.no_rb:
                        // Stores "否" or "是", the same strings the restore step compares against.
                        sex = "否";
                        formDisplayFeedback.setInputData(sex);
                        DisplayFeedbackDb.saveVisitDisplayFeedback(mSqLiteDatabase, formDisplayFeedback);
                        break;
                    case R.id.yes_rb:
                        sex = "是";
                        formDisplayFeedback.setInputData(sex);
                        DisplayFeedbackDb.saveVisitDisplayFeedback(mSqLiteDatabase, formDisplayFeedback);
                        break;
                    // Any other id, such as -1 when the check is cleared, saves nothing.
                    default:
                        break;
                    }
                }
            });
        }
        
        return view;
    }
    
    private View addSelectLayout(final FormDisplayFeedback formDisplayFeedback) {
        View  view = null;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_add_select_layout, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        final TextView tvSelect = (TextView) view.findViewById(R.id.tv_select);
        tvName.setText(formDisplayFeedback.getDataItemName());
        final RelativeLayout layout_select = (RelativeLayout) view.findViewById(R.id.layout_select);
        
        layout_select.setTag(formDisplayFeedback.getDataItemId());
        // Splits the item's option string with GpsUtils.stringToArray using "/" as the separator;
        // the resulting array is both what the dialog lists and what a pick is read from.
        final String[] dataOptionArray = GpsUtils.stringToArray(formDisplayFeedback.getDataItemOption(), "/");
        // With no stored answer, the layout's default text stays.
        if (!TextUtils.isEmpty(formDisplayFeedback.getInputData())) {
            tvSelect.setText(formDisplayFeedback.getInputData());
        }
        if (!noEdit) {
            layout_select.setOnClickListener(new ZenvotecOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DisplayFeedbackActivity.this);
                    builder.setTitle("请选择");
                    builder.setAdapter(new SpinnerAdapter(dataOptionArray), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes dataOptionArray directly, because SpinnerAdapter lists
                            // that same array in order.
                            tvSelect.setText(dataOptionArray[which]);
                            formDisplayFeedback.setInputData(dataOptionArray[which]);
                            DisplayFeedbackDb.saveVisitDisplayFeedback(mSqLiteDatabase, formDisplayFeedback);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }
        
        return view;
    }
    
    private View addMultiySelectLayout(final FormDisplayFeedback formDisplayFeedback) {
        View  view = null;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_add_mulselect_layout, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        final TextView tvSelect = (TextView) view.findViewById(R.id.tv_select);
        tvName.setText(formDisplayFeedback.getDataItemName());
        RelativeLayout layout_select = (RelativeLayout) view.findViewById(R.id.layout_select);
        layout_select.setTag(formDisplayFeedback.getDataItemId());
        if (!TextUtils.isEmpty(formDisplayFeedback.getInputData())) {
            tvSelect.setText(formDisplayFeedback.getInputData());
        }
        if (!noEdit) {
            layout_select.setOnClickListener(new ZenvotecOnClickListener() {
                @Override
                public void onNewClick(View v) {
                    // Opens the multi-select dialog; the string it confirms is shown, stored on
                    // the item and saved.
                    new DisplayFeedbackMultiSel(DisplayFeedbackActivity.this, formDisplayFeedback, crmApplication, mSqLiteDatabase, mShopId, mVisitTime, noEdit,new DisplayFeedbackMultiSel.ListListener() {
                        @Override
                        public boolean onConfirm(String str) {
                            tvSelect.setText(str);
                            formDisplayFeedback.setInputData(str);
                            DisplayFeedbackDb.saveVisitDisplayFeedback(mSqLiteDatabase, formDisplayFeedback);
                            return false;
                        }
                    }).show();
                }
            });
        }
        
        return view;
    }

    private class SpinnerAdapter extends BaseAdapter {
        /**
         * Starts empty so that a null or empty option array gives zero rows instead of failing in
         * getCount.
         */
        private String[] mNameArray = new String[0];

        SpinnerAdapter(String[] nameArray) {
            if (nameArray == null || nameArray.length < 1) {
                return;
            }
            mNameArray = nameArray;
        }

        public int getCount() {

            return mNameArray.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            // Reuses a recycled row and its holder when one is given, inflating only when
            // convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();

                view = LayoutInflater.from(DisplayFeedbackActivity.this).inflate(R.layout.mysimple_spinner_dropdown_item, parent,
                        false);
                holder.tv1 = (TextView) view.findViewById(R.id.text_1);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // Any position past the array shows empty text.
            if (position < mNameArray.length) {
                holder.tv1.setText(mNameArray[position]);
            } else {
                holder.tv1.setText("");
            }

            return view;
        }

        private class ViewHolder {
            public TextView tv1;
        }
    }
    
    private void getDataList() {
        // Cleared first, so calling this again rebuilds the list instead of appending to it.
        mDataItemList.clear();
        
        String dataItemLvalue = "SalesPromotionDisplayType";
        // Fetches the JSON array of item definitions for this display type, keyed by
        // "SalesPromotionDisplayType".
        String dataItemStr = Auxinfo.getUserCodeDataItemName(mSqLiteDatabase, mDisplayTypeId, dataItemLvalue);
        
        try {
            // A JSONException is caught and printed, leaving whatever items were added before it.
            JSONArray array = new JSONArray(dataItemStr);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    FormDisplayFeedback displayFeedback = new FormDisplayFeedback();
                    JSONObject obj = array.getJSONObject(i);
                    // optInt yields 0 when a key is missing, so an entry without QuestionCategory
                    // is skipped by the check below.
                    int questionCategory = obj.optInt("QuestionCategory");
                    int dataItemId = obj.optInt("DataItemId");
                    int dataItemValueType = obj.optInt("DataItemValueType");
                    String dataItemName = obj.optString("DataItemName");
                    String dataItemOption = obj.optString("DataItemOption");
                    // Only question category 2 belongs on this form.
                    if (questionCategory != 2) {
                        continue;
                    }
                    displayFeedback.setShopId(mShopId);
                    displayFeedback.setVisitId(mVisitTime);
                    displayFeedback.setSort(mSort);
                    displayFeedback.setDisplayTypeId(mDisplayTypeId);
                    displayFeedback.setDisplayTypeName(mDisplayTypeName);
                    displayFeedback.setQuestionCategory(questionCategory);
                    displayFeedback.setDataItemId(dataItemId);
                    displayFeedback.setDataItemValueType(dataItemValueType);
                    displayFeedback.setDataItemName(dataItemName);
                    // Looks up the answer already stored for this sort, type, visit and item; when
                    // none is found the answer stays empty.
                    FormDisplayFeedback formVisitDisplayFeedback = DisplayFeedbackDb.getVisitDisplayFeedback(mSqLiteDatabase, mSort, mDisplayTypeId, mVisitTime, dataItemId);
                    String iputData = "";
                    if (formVisitDisplayFeedback != null) {
                        iputData = formVisitDisplayFeedback.getInputData();
                    }
                    displayFeedback.setInputData(iputData);
                    displayFeedback.setDataItemOption(dataItemOption);
                    mDataItemList.add(displayFeedback);
                    // An item with no non-empty stored answer is written now with an empty answer.
                    if (TextUtils.isEmpty(iputData)) {
                        DisplayFeedbackDb.saveVisitDisplayFeedback(mSqLiteDatabase, displayFeedback);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private boolean isAllComplete() {
        // Completeness is judged by DisplayFeedbackDb from the stored rows for this visit, shop,
        // sort and display type, not from the on-screen views.
        return DisplayFeedbackDb.isComplete(mSqLiteDatabase, mVisitTime, mShopId, mSort, mDisplayTypeId);
    }
    
    private void initListener() {
    }
}
