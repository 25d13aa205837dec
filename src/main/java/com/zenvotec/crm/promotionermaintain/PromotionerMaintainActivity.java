/*
 * Lets the user maintain the promotioners of one shop: rows are read from a local table, each
 * becomes a collapsible card built in code, and the user can add, rename, retype, toggle work
 * state or delete entries before submitting. The list mForms is the model, and mIsFirst and
 * mIsFirstType are parallel lists that must keep the same length and order. Each generated view's
 * ID encodes its row index, so setView must rebuild the screen after every add or delete.
 * Submitting sends one delimited string through PromotionerMaintainAsyncTask, and
 * PromotionerMaintainHandler receives the reply. On success the changes are mirrored into the
 * local table.
 */
package com.zenvotec.crm.promotionermaintain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.promotioner.Promotioner;
import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 促销员维护Activity
 */
public class PromotionerMaintainActivity extends Activity {

	/**
	 * Offsets added to BASE_ID * rowIndex to give each generated view its own ID. Every offset
	 * stays below BASE_ID, so id / BASE_ID recovers the row; for example, row 3's delete button
	 * gets 3 * 100 + 7 = 307, and 307 / 100 = 3.
	 */
	private static final int BUTTONEDIT_ID     = 2;

	private static final int TEXTTITLE_ID = 1;
	private static final int LAYOUTDETAIL_ID = 3;
	private static final int BASE_ID = 100;
	private static final int LAYOUTTITLE_ID = 0;
	private static final int BUTTONDELETE_ID = 7;
	private static final int EDITNAME_ID = 4;
	private static final int SPINNERTYPE_ID = 5;
	private static final int IMAGESTATE_ID = 6;
	private static final int LINE_ID = 9;
	/**
	 * 字体大小
	 */
	private static final int TEXT_CONTENT_SIZE = 16; 
	
	/**
	 * 数据库
	 */
	private SQLiteDatabase sqLiteDatabase;
	
	/**
	 * 选择图标
	 */
	private final int[] mChooseImg = {R.drawable.aready_pic, R.drawable.already_cancel_pic};
	
	/**
	 * 提交Button、新增Button
	 */
	private Button btnSubmit, btnAdd;
	
	/**
	 * 加载进度条
	 */
	private ProgressDialog progressDialog;
	/***滚动视图*/
	private ScrollView mScrollView;
	/**线性布局*/
	private LinearLayout mLinearLayout;
	/**类型下拉框适配器*/
	private ArrayAdapter<String> mAdapter;
	/**促销员终端Id*/
	private int shopId;
	/**促销员类型Id*/
	private ArrayList<Integer> mTypeIdArray = new ArrayList<Integer>();
	/**促销员类型*/
	private ArrayList<String> mTypeNameArray = new ArrayList<String>();
	/**是否展开详细信息*/
	private ArrayList<Integer> mIsFirst = new ArrayList<Integer>();
	/**是否第一次选择类型*/
	private ArrayList<Boolean> mIsFirstType = new ArrayList<Boolean>();
	/**促销员维护表*/
	private String mTableName;
	/**促销员实体对象*/
	private ArrayList<PromotionerForm> mForms = new ArrayList<PromotionerForm>();
	/**新增或已删除的促销员实体对象*/
	private ArrayList<PromotionerForm> mDeletedForms = new ArrayList<PromotionerForm>();
	/**异步任务*/
	private PromotionerMaintainAsyncTask mAsyncTask;
	/**
	 * Created fresh for each submission; it ends the running state and handles the server reply on
	 * the UI thread.
	 */
	private PromotionerMaintainHandler mHandler;
	/**
	 * True from the moment a submission starts until the handler gets a reply or the progress
	 * dialog is cancelled; it stops a second task from being started.
	 */
	private boolean mRunning = false;
	
	/**
	 * 上传促销员信息字符串
	 */
	private String mContent;
	
	private CrmApplication crmApplication;

	
	/**
	 * Order matters: the type lists and the rows must both be loaded before setView, because
	 * titles and spinners read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_promotioner_maintain_activity);
		
		crmApplication = (CrmApplication)getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		
		// Without the extra, shopId is 0, and the query and all later writes use shopid 0.
		shopId = getIntent().getIntExtra("ShopId", 0);
		mTableName = "table_dn_querypromotionerack"; 
		// Fills mTypeIdArray and mTypeNameArray as parallel lists. setView and editListener fall
		// back to element 0 of the names, so this list must be non-empty before any row is shown.
		Auxinfo.getUserCode(sqLiteDatabase, mTypeIdArray, mTypeNameArray, "PromotionerType");
		
		findViews();
		initTitleBar();
		getPromotionerData();
		setView();
	}
	
	/**
	 * findViews
	 */
	private void findViews(){
		// The bottom submit button is hidden; submission goes through the title bar's right button
		// instead.
		btnSubmit = (Button) findViewById(R.id.bottom_btn1);
		btnSubmit.setVisibility(View.GONE);
		
		btnAdd = (Button) findViewById(R.id.bottom_btn4);
		btnAdd.setText("新增促销员");
		btnAdd.setOnClickListener(addListener);
		
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		// The row container is created in code and added as the ScrollView's only child; setView
		// fills it.
		mLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lps.setMargins(0, 0, 0, 0);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(mLinearLayout, lps);
	}
	/**
	 * initTitleBar
	 */
	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setText("提交");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(submitListener);
		
		TextView txtTitle = (TextView) findViewById(R.id.commontitle_textview);;
		txtTitle.setText("促销员维护");

		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		// The left title button closes the screen without uploading or writing anything.
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Loads this shop's rows into mForms, and for each row adds a collapsed flag and a
	 * skip-first-spinner-event flag to the parallel lists.
	 */
	private void getPromotionerData(){
		Cursor cur = null;
		try{
			String whereCause = "shopid=?";
			String[] conditionValue = {String.valueOf(shopId)};
			
			// A distinct query on shopid; all columns are returned and then read by name below.
			cur = sqLiteDatabase.query(true, mTableName, null, whereCause, conditionValue, null, null, null, null);
		}catch(Exception e){
			if(cur != null){
				cur.close();
			}
		}
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			mForms.clear();
			do{
				PromotionerForm form = new PromotionerForm();
				int id, type, state, hasHistoryData;
				String name;
				
				id = cur.getInt(cur.getColumnIndex("id"));
				type = cur.getInt(cur.getColumnIndex("type"));
				name = cur.getString(cur.getColumnIndex("name"));
				hasHistoryData = cur.getInt(cur.getColumnIndex("hashistorydata"));
				state = cur.getInt(cur.getColumnIndex("workstate"));
				
				form.setID(id);
				form.setShopID(shopId);
				form.setType(type);
				form.setName(name);
				form.setHasHistoryData(hasHistoryData);
				form.setWorkState(state);
				// isNewPromotioner marks a record's state for upload: 2 means already on the
				// server, 1 means added here, and 3 means queued for deletion.
				form.setIsNewPromotioner(2);
				
				mForms.add(form);
				// 0 means collapsed. The true value makes typeListener ignore the spinner's first
				// selection event for this row.
				mIsFirst.add(0);
				mIsFirstType.add(true);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * setView
	 */
	private void setView(){
		// The whole list is rebuilt from mForms, so each view ID is re-encoded from the row's
		// current index after additions and deletions.
		mLinearLayout.removeAllViews();
		if(mForms != null && mForms.size() > 0){
			int size = mForms.size();
			// The counter advances for every new row (ID < 0), named or not. For example, new rows
			// named "", "Li" and "" get the titles 新增促销员1, Li and 新增促销员3.
			int newPromotionerIndex = 1;
			for (int i = 0; i < size; ++i) {
				LinearLayout layoutTotal = new LinearLayout(this);
				layoutTotal.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				mLinearLayout.addView(layoutTotal, lps);
				
				RelativeLayout layoutTitle = new RelativeLayout(this);
				// The title bar is the click target for expanding or collapsing; its ID carries
				// the row index for titleListener.
				layoutTitle.setId(BASE_ID * i + LAYOUTTITLE_ID);
				layoutTitle.setOnClickListener(titleListener);
				
				RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutTotal.addView(layoutTitle, rps);

				TextView txtTitle = new TextView(this);
				txtTitle.setId(BASE_ID * i + TEXTTITLE_ID);
				StringBuffer sb = new StringBuffer();
				if (mForms.get(i).getID() < 0) {
					if (mForms.get(i).getName().length() > 0) {// 原来输入的名称
						sb.append(mForms.get(i).getName());
					} else {// 未输入名称
						sb.append("新增促销员").append(newPromotionerIndex);
					}
					newPromotionerIndex++;
				} else {// 有ID，有名称
					sb.append(mForms.get(i).getName());
				}
				sb.append("(");
				// The stored type ID is looked up in the ID list to find its display name; an
				// unknown type shows the first name.
				int index = mTypeIdArray.indexOf(mForms.get(i).getType());
				if (index >= 0 && index < mTypeNameArray.size()) {
					sb.append(mTypeNameArray.get(index));
				} else {
					sb.append(mTypeNameArray.get(0));
				}
				sb.append(")");
				txtTitle.setText(sb.toString());
				txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				txtTitle.setTextColor(getResources().getColor(R.color.text_color));
				
				RelativeLayout.LayoutParams rps1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rps1.addRule(RelativeLayout.CENTER_VERTICAL); 
				rps1.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutTitle.addView(txtTitle, rps1);
				
				Button btnEdit = new Button(this);
				btnEdit.setId(BASE_ID * i + BUTTONEDIT_ID);
				btnEdit.setText("保存");
				btnEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				btnEdit.setTextColor(getResources().getColor(R.color.text_color));
				// The save button is shown only while the row is expanded; titleListener and
				// editListener keep it in step with layoutDetail.
				if(mIsFirst.get(i) == 0){
					btnEdit.setVisibility(View.INVISIBLE);
				}else{
					btnEdit.setVisibility(View.VISIBLE);
				}
				btnEdit.setOnClickListener(editListener);
				
				RelativeLayout.LayoutParams rps2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rps2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rps2.addRule(RelativeLayout.CENTER_VERTICAL);
				rps2.rightMargin = 10;
				layoutTitle.addView(btnEdit, rps2);
				
				LinearLayout layoutDetail = new LinearLayout(this);
				layoutDetail.setId(BASE_ID * i + LAYOUTDETAIL_ID);
				layoutDetail.setOrientation(LinearLayout.VERTICAL);
				if(mIsFirst.get(i) == 0){
					layoutDetail.setVisibility(View.GONE);
				}else{
					layoutDetail.setVisibility(View.VISIBLE);
				}
						
				LinearLayout.LayoutParams lps1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lps1.setMargins(10, 0, 10, 0);
				layoutTotal.addView(layoutDetail, lps1);
				
				//新建一个线性布局，用于姓名	
				LinearLayout row1 = new LinearLayout(this);
				row1.setOrientation(LinearLayout.HORIZONTAL); 
				
				LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lps2.setMargins(0, 0, 0, 0);
				layoutDetail.addView(row1,lps2);
				
				TextView hint1 = new TextView(this);
				hint1.setText("姓名：");
				hint1.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				hint1.setTextColor(getResources().getColor(R.color.text_color));

				LinearLayout.LayoutParams lps3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lps3.setMargins(10, 0, 0, 0);
				row1.addView(hint1, lps3);
				
				EditText edtName = new EditText(this);
				edtName.setId(BASE_ID * i + EDITNAME_ID);
				edtName.setBackgroundResource(R.color.transparent);
				// A new row with no name gets an empty field, not the placeholder title text.
				if(mForms.get(i).getID() < 0 && mForms.get(i).getName().length() == 0){
					edtName.setText("");
				}else{
					edtName.setText(mForms.get(i).getName());
				}
				edtName.setInputType(InputType.TYPE_CLASS_TEXT);
				edtName.setSingleLine(false);
				
				InputFilter[] inputFilter = new InputFilter[1];
				// Input is limited to 10 characters.
				inputFilter[0] = new InputFilter.LengthFilter(10);
				edtName.setFilters(inputFilter);
				edtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				edtName.setTextColor(getResources().getColor(R.color.text_color));
				// Copies each change into the model. The EditText's own ID gives the row, and
				// since setView re-encodes IDs on each rebuild, the index stays current.
				edtName.addTextChangedListener(new TextWatcher() {
					private CharSequence temp;
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						temp = s;
					}
				
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
				
					@Override
					public void afterTextChanged(Editable s) {
						// Commas and semicolons (ASCII and full-width) are removed because
						// setUploadData and updateDataToDB use them as field and record
						// separators. Only the model gets the stripped text; the field still shows
						// what was typed.
						String str = temp.toString().trim();
						if(str.contains(",") || str.contains(";") || str.contains("，") || str.contains("；")){
							str = str.replace(",", "").replace(";", "").replace("，", "").replace("；", "");
						}
						int index = edtName.getId() / BASE_ID;
						// The warning does not block the change; the duplicate name is still
						// stored, and submitListener rejects it later.
						if (isNameExist(index, str)) {
							new ShowWarningDialog().openAlertWin(
									PromotionerMaintainActivity.this, "该姓名已存在，请重新填写", false);
						}
						mForms.get(index).setName(str);
					}
				});
				
				LinearLayout.LayoutParams lps4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				row1.addView(edtName, lps4);
				
				RelativeLayout row2 = new RelativeLayout(this);
				
				RelativeLayout.LayoutParams rps3 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutDetail.addView(row2, rps3);
				
				TextView hint2 = new TextView(this);
				// Negative IDs -3, -4 and -2 repeat in every row. RelativeLayout rules look only
				// among siblings, so each row's spinner and state image line up against the label
				// and arrow in that same row.
				hint2.setId(-3);
				hint2.setText("类型：");
				hint2.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				hint2.setTextColor(getResources().getColor(R.color.text_color));
				RelativeLayout.LayoutParams rps4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rps4.addRule(RelativeLayout.CENTER_VERTICAL); 
				rps4.leftMargin = 10;
				row2.addView(hint2, rps4);
				
				ImageView imgArrow = new ImageView(this);
				imgArrow.setId(-4);
				imgArrow.setBackgroundResource(R.drawable.down_arrow);
				RelativeLayout.LayoutParams rps5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
				rps5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rps5.addRule(RelativeLayout.CENTER_VERTICAL); 
				rps5.rightMargin = 10;
				row2.addView(imgArrow, rps5);
				
				Spinner spnType = new Spinner(this);
				spnType.setId(BASE_ID * i + SPINNERTYPE_ID);
				spnType.setBackgroundResource(R.color.transparent);
				// mAdapter is replaced for every row, and all the adapters share mTypeNameArray.
				mAdapter = new ArrayAdapter<String>(PromotionerMaintainActivity.this, R.layout.myspinner, mTypeNameArray);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnType.setAdapter(mAdapter);
				spnType.setPrompt("请选择促销员类型");
				// Spinner positions map to type = position + 1, which matches the way typeListener
				// writes the type back. The type IDs are therefore taken to start at 1 in list
				// order.
				spnType.setSelection(mForms.get(i).getType() - 1);		
				spnType.setOnItemSelectedListener(typeListener);
				
				RelativeLayout.LayoutParams rps6 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
				rps6.addRule(RelativeLayout.RIGHT_OF,-3); 
				rps6.addRule(RelativeLayout.LEFT_OF,-4); 
				rps6.addRule(RelativeLayout.CENTER_VERTICAL); 
				rps6.rightMargin = 10;
				row2.addView(spnType, rps6);
				
				RelativeLayout row3 = new RelativeLayout(this);
				RelativeLayout.LayoutParams rps7 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layoutDetail.addView(row3, rps7);
				
				TextView hint3 = new TextView(this);
				hint3.setId(-2);
				hint3.setText("是否在职");
				hint3.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				hint3.setTextColor(getResources().getColor(R.color.text_color));
				
				RelativeLayout.LayoutParams rps8 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
				rps8.addRule(RelativeLayout.CENTER_VERTICAL); 
				rps8.leftMargin = 10;
				row3.addView(hint3, rps8);
				
				ImageView imgState = new ImageView(this);
				imgState.setId(BASE_ID * i + IMAGESTATE_ID);
				// A work state of 0 shows mChooseImg[1]; any other value shows mChooseImg[0].
				if(mForms.get(i).getWorkState() == 0){
					imgState.setBackgroundResource(mChooseImg[1]);
				}else{
					imgState.setBackgroundResource(mChooseImg[0]);
				}
				
				imgState.setOnClickListener(stateListener);
				RelativeLayout.LayoutParams rps9 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
				rps9.addRule(RelativeLayout.RIGHT_OF,-2); 
				rps9.addRule(RelativeLayout.CENTER_VERTICAL); 
				rps9.leftMargin = 10;
				row3.addView(imgState, rps9);

				Button btnDelete = new Button(this);
				btnDelete.setId(BASE_ID * i + BUTTONDELETE_ID);
				btnDelete.setText("删除");
				btnDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_CONTENT_SIZE);
				btnDelete.setTextColor(getResources().getColor(R.color.text_color));
				btnDelete.setOnClickListener(deleteListener);
				
				RelativeLayout.LayoutParams rps10 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rps10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); 
				rps10.addRule(RelativeLayout.CENTER_VERTICAL);
				rps10.rightMargin = 10;
				row3.addView(btnDelete, rps10);
				
				TextView txtLine = new TextView(this);
				txtLine.setId(BASE_ID * i + LINE_ID);
				txtLine.setBackgroundResource(R.color.gray);
				// A divider 1 px high, with 5 px above and below.
				LinearLayout.LayoutParams lps5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
				lps5.setMargins(0, 5, 0, 5);
				layoutTotal.addView(txtLine, lps5);
			}
		}
	}

	//点击标题展开或缩回详细信息
	private OnClickListener titleListener = new OnClickListener() {
		// Toggles the row between collapsed (0) and expanded (1), changing the save button and the
		// detail panel together. The size check ignores indices beyond the current list.
		@Override
		public void onClick(View v) {
			int index = v.getId() / BASE_ID;
			if (index < mIsFirst.size()) {
				if(mIsFirst.get(index) == 0){
					mIsFirst.set(index, 1);
					((Button) findViewById(BASE_ID * index + BUTTONEDIT_ID)).setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(BASE_ID * index + LAYOUTDETAIL_ID)).setVisibility(View.VISIBLE);
					
				}else{
					mIsFirst.set(index, 0);
					((Button) findViewById(BASE_ID * index + BUTTONEDIT_ID)).setVisibility(View.INVISIBLE);
					((LinearLayout) findViewById(BASE_ID * index + LAYOUTDETAIL_ID)).setVisibility(View.GONE);
				}
			}
		}
	};
	
	//点击确定编辑修改的促销员信息
	private OnClickListener editListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = v.getId() / BASE_ID;
			
			if (index < mForms.size()) {
				EditText edtName = (EditText) findViewById(BASE_ID * index + EDITNAME_ID);
				// The check uses the trimmed text in the field, not the model, so the name is
				// validated as typed before separators are stripped.
				String str = edtName.getText().toString().trim();
				if (str != null && str.length()!=0) {
					if (isNameExist(index, str)) {
						new ShowWarningDialog().openAlertWin(
								PromotionerMaintainActivity.this, "该姓名已存在，请重新填写", false);
					} else {
						// Only new rows need registering in mDeletedForms; existing rows are
						// always uploaded from mForms. A new row that is never confirmed here is
						// not included in setUploadData.
						if (mForms.get(index).getID() < 0) {
							saveNewData(index);
						}
						
						// The title is rebuilt from the model name, which the TextWatcher has
						// already cleaned of separators.
						TextView txtTitle = (TextView) findViewById(BASE_ID * index + TEXTTITLE_ID);
						StringBuffer sb = new StringBuffer();
						sb.append(mForms.get(index).getName());
						sb.append("(");
						int i = mTypeIdArray.indexOf(mForms.get(index).getType());
						if(i >= 0 && i < mTypeNameArray.size()){
							sb.append(mTypeNameArray.get(i));
						}else{
							sb.append(mTypeNameArray.get(0));
						}
						sb.append(")");
						txtTitle.setText(sb.toString());
						
						mIsFirst.set(index, 0);
						((Button) findViewById(BASE_ID * index + BUTTONEDIT_ID)).setVisibility(View.INVISIBLE);
						((LinearLayout) findViewById(BASE_ID * index + LAYOUTDETAIL_ID)).setVisibility(View.GONE);
					}
				} else {
					new ShowWarningDialog().openAlertWin(
							PromotionerMaintainActivity.this, "促销员姓名不能为空", false);
				}
			}
		}
	};
	
	//促销员类型选择事件
	private OnItemSelectedListener typeListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The spinner's ID gives the row index.
			int index = arg0.getId() / BASE_ID;
			if(index < mIsFirstType.size()){
				// Setting an adapter and a selection fires one onItemSelected call, and this flag
				// swallows it. Spinners recreated by a later setView are not skipped, but they
				// were set to type - 1, so writing position + 1 stores the same type again.
				if(mIsFirstType.get(index)){
					mIsFirstType.set(index, false);
				}else{
					mForms.get(index).setType(arg2 + 1);
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	};
	
	//删除促销员
	private OnClickListener deleteListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = v.getId() / BASE_ID;
			if (index < mForms.size()) {
				// A row can be removed if it was added here or has no history data. Rows with
				// hashistorydata == 1 from the table are kept.
				if (mForms.get(index).getIsNewPromotioner() == 1
						|| mForms.get(index).getHasHistoryData() != 1) {
					saveDeletedData(index);// 保存该促销员信息，即将提交删除
					// All three parallel lists are trimmed at the same index, and setView then
					// reassigns every view ID so the indices match again.
					mForms.remove(index);
					mIsFirst.remove(index);
					mIsFirstType.remove(index);
					setView();
				} else {
					new ShowWarningDialog().openAlertWin(
							PromotionerMaintainActivity.this, "该促销员有历史记录，不能删除",
							false);
				}
			}
		}
	};
	
	//改变状态
	private OnClickListener stateListener = new OnClickListener(){
		
		// Toggles between 0 and 1 and refreshes the row's image. Any other state value is left
		// unchanged.
		@Override
		public void onClick(View v) {
			int index = v.getId() / BASE_ID;
			if (index < mForms.size()) {
				int flag = mForms.get(index).getWorkState();
				if (flag == 0) {
					mForms.get(index).setWorkState(1);
				} else if (flag == 1) {
					mForms.get(index).setWorkState(0);
				}
				ImageView imageState = (ImageView) findViewById(BASE_ID * index + IMAGESTATE_ID);
				if(mForms.get(index).getWorkState() == 0){
					imageState.setBackgroundResource(mChooseImg[1]);
				}else{
					imageState.setBackgroundResource(mChooseImg[0]);
				}
			}
		}
	};
	
	// 提交
	private OnClickListener submitListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 提交前检查每个促销员姓名是否为空\是否存在
			if (mForms != null && mForms.size() > 0) {
				int size = mForms.size();
				for (int i = 0; i < size; i++) {
					// Each row's model name must be non-empty and unique; the first failure shows
					// a warning and stops the submission.
					if (mForms.get(i).getName().length() == 0) {
						new ShowWarningDialog().openAlertWin(
								PromotionerMaintainActivity.this, "促销员姓名不能为空",
								false);
						return;
					}
					if (isNameExist(i, mForms.get(i).getName())) {
						new ShowWarningDialog()
								.openAlertWin(PromotionerMaintainActivity.this,
										mForms.get(i).getName() + "已存在，请重新填写",
										false);
						return;
					}
				}
			}

			// While a task is running, further taps do nothing.
			if (!mRunning) {
				mRunning = true;
				mHandler = new PromotionerMaintainHandler();
				showProgressDialog("提交数据中...         ");
				mAsyncTask = new PromotionerMaintainAsyncTask(PromotionerMaintainActivity.this, mHandler);
				// The task gets the server URL, the current date-time, the shop ID and the
				// delimited payload built by setUploadData.
				mAsyncTask.execute(Global.G.getJsonUrl(),GpsUtils.getDateTime(),shopId,setUploadData());
			}
		}
	};
	
	//新增促销员
	private OnClickListener addListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The stored counter is decremented and saved before use, so consecutive additions get
			// different temporary IDs. Throughout this class, an ID below 0 marks a record not yet
			// on the server.
			int id = PrefsSys.getPromotionId();
			id--;
			PrefsSys.setPromotionId(id);
			
			PromotionerForm form = new PromotionerForm();
			form.setID(id);// 从保存的临时Id开始
			form.setShopID(shopId);
			form.setName("");
			form.setType(1);
			form.setWorkState(1);
			form.setHasHistoryData(0);
			form.setIsNewPromotioner(1);

			mForms.add(form);
			// A new row starts expanded with type 1, in-service state and no history, so it can be
			// filled in at once.
			mIsFirst.add(1);
			mIsFirstType.add(true);
			setView();
		}
	};
	
	private class PromotionerMaintainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply ends the running state and closes the dialog, so submit can be used again.
			mRunning = false;
			cancelProgreeDialog();
			// Only what == 0 is handled; a null payload there is reported as a timeout.
			if (msg.what == 0) {
				PromotionerMaintainInfo mInfo = (PromotionerMaintainInfo)msg.obj;
				if(mInfo == null){
					new ShowWarningDialog().openAlertWin(
							PromotionerMaintainActivity.this, "提交数据超时，请检查网络", false);
				}else{
					if (mInfo.getAckType() == 1) {// 成功
						Toast.makeText(PromotionerMaintainActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						// The reply's ID string is applied to the local table before the screen
						// closes.
						updateDataToDB(mInfo.getForm().getPromotionerID());
						finish();
					} else {
						new ShowWarningDialog().openAlertWin(PromotionerMaintainActivity.this, "提交数据失败，请重新提交", false);
					}
				}
			}
		}
	}
	
	/**
	 * 保存新增促销员信息
	 */
	private void saveNewData(int index) {
		// Adds the row's form to mDeletedForms unless a form with the same ID is already there.
		// The list holds a reference, so later changes to the name, type or state before
		// submission are still uploaded.
		if (mForms == null && mForms.get(index) == null) {
			return;
		}
		
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for (int i = 0; i < mDeletedForms.size(); i++) {
			idList.add(mDeletedForms.get(i).getID());
		}
		if (!idList.contains(mForms.get(index).getID())) {
			mDeletedForms.add(mForms.get(index));
		}
	}

	/**
	 * 保存要删除的促销员信息
	 */
	private void saveDeletedData(int index) {
		if (mForms == null && mForms.get(index) == null) {
			return;
		}
		// IDs already queued are collected so that no form is queued twice.
		PromotionerForm form = mForms.get(index);
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for (int i = 0; i < mDeletedForms.size(); i++) {
			idList.add(mDeletedForms.get(i).getID());
		}
		
		// 未存到服务器上
		if (form.getID() < 0) {
			if (idList.contains(mForms.get(index).getID())) {
				mDeletedForms.remove(idList.indexOf(form.getID()));
			}
			return;
		}
		// 有ID，保存要删除的对象
		if (!idList.contains(mForms.get(index).getID())) {
			// An existing row is marked 3 and queued, so both setUploadData and updateDataToDB
			// treat it as a delete.
			mForms.get(index).setIsNewPromotioner(3);
			mDeletedForms.add(mForms.get(index));
		}
	}
	
	/**
	 * 更新新增促销员的ID
	 * @param id
	 * @param str
	 */
	private void updateNewPromotionerId(int id,String str){
		// Gives the server-assigned ID to the first pending new form with the given name.
		// Submission requires unique names, so the name identifies the row.
		if(mDeletedForms != null && mDeletedForms.size() > 0){
			for(int i = 0; i < mDeletedForms.size(); i++){
				if(mDeletedForms.get(i).getIsNewPromotioner() == 1 && mDeletedForms.get(i).getName().equals(str)){
					mDeletedForms.get(i).setID(id);
					return;
				}
			}
		}
	}
	
	/**
	 * 成功返回后，对数据库中的数据进行增删改操作
	 */
	private void updateDataToDB(String str){
		// 获取新增促销员的ID，并更改mDeletedForm中对应的ID
		if(str != null && str.length() > 0){
			// Expected reply format: "id,name" pairs separated by ';', for example
			// "501,Li;502,Wang". This gives Li the ID 501 and Wang the ID 502.
			String[] temp = str.split(";");
			if(temp != null && temp.length > 0){
				for(int i = 0; i < temp.length; i++){
					String[] strIdName = temp[i].split(",");// 格式：促销员ID，名称；促销员ID，名称；...
					if(strIdName != null && strIdName.length > 0){
						updateNewPromotionerId(GpsUtils.strToInt(strIdName[0]), strIdName[1]);
					}
				}
			}
		}
		
		// The same shopid-and-id condition is used by both loops below.
		String whereCause = "shopid=? and id=?";
		if(mForms != null && mForms.size() > 0){
			int size = mForms.size();
			for(int i = 0; i < size; i++){
				int id = mForms.get(i).getID();
				// New rows are written in the mDeletedForms loop below, using the IDs just
				// assigned.
				if(id < 0){// 新增的促销员(id为负数)在mDeletedForms中处理
					continue;
				}
				String[] conditionValues = {String.valueOf(shopId),String.valueOf(id)};
				
				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("shopid", mForms.get(i).getShopID());
				cv.put("name", mForms.get(i).getName());
				cv.put("type", mForms.get(i).getType());
				cv.put("workstate", mForms.get(i).getWorkState());
				
				// Update if the row already exists for this shop and ID, otherwise insert.
				boolean isExist = Promotioner.hasPromotionerInBasicTable(sqLiteDatabase, shopId, id);
				if (isExist) {
					Database.update(sqLiteDatabase, mTableName, cv, whereCause,
							conditionValues);
				} else {
					Database.insert(sqLiteDatabase, mTableName, cv);
				}
			}
		}
		
		if (mDeletedForms != null && mDeletedForms.size() > 0) {
			int size = mDeletedForms.size();
			for (int i = 0; i < size; ++i) {
				PromotionerForm form = mDeletedForms.get(i);

				int id = form.getID();
				String[] conditionValues = { String.valueOf(shopId),
						String.valueOf(id) };
				// Added rows are upserted the same way, checked against mTableName itself.
				if (form.getIsNewPromotioner() == 1) {// 新增
					ContentValues cv = new ContentValues();
					cv.put("id", id);
					cv.put("shopid", form.getShopID());
					cv.put("name", form.getName());
					cv.put("type", form.getType());
					cv.put("workstate", form.getWorkState());

					boolean isExist = BaseInfoReferUtil.isExistByCondition(
							sqLiteDatabase, mTableName, whereCause,
							conditionValues);
					if (isExist) {
						Database.update(sqLiteDatabase, mTableName, cv,
								whereCause, conditionValues);
					} else {
						Database.insert(sqLiteDatabase, mTableName, cv);
					}
				} else if (form.getIsNewPromotioner() == 3) {// 删除
					// Rows marked 3 are removed from the local table.
					Database.delete(sqLiteDatabase, mTableName, whereCause,
							conditionValues);
				}
			}
		}
	}
	
	/**
	 * 创建加载进度条
	 * @param content
	 */
	private void showProgressDialog(String content) {
		// The dialog can be cancelled; cancelling clears mRunning and cancels the task, which
		// allows a new submission.
		progressDialog = ProgressDialog.show(PromotionerMaintainActivity.this, "请等待", content);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mRunning = false;
				if (progressDialog != null && mAsyncTask != null) {
					mAsyncTask.cancel(true);
				}
			}
		});
	}

	/**
	 * 关闭加载进度条
	 */
	public void cancelProgreeDialog() {
		// Safe to call when no dialog has been shown or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 判断其它行中是否有已输入名称相同的行
	 *
	 */
	private boolean isNameExist(int index, String str) {
		// Compares the name with every other row's model name using an exact, case-sensitive
		// equals; the row at index is skipped.
		if (mForms != null && mForms.size() > 0) {
			int size = mForms.size();
			for (int i = 0; i < size; ++i) {
				if (i != index) {
					if (mForms.get(i).getName().equals(str)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 设置发送的数据
	 */
	private String setUploadData() {
		// Each record is "id,op,name,type,workstate", with records joined by ';'. Op 2 means
		// update, 1 means add and 3 means delete.
		mContent = "";
		if (mForms != null && mForms.size() > 0) {
			int size = mForms.size();
			for (int i = 0; i < size; i++) {
				int id = mForms.get(i).getID();
				// New rows are skipped here and sent only from mDeletedForms.
				if(id < 0){
					continue;
				}
				mContent = mContent + mForms.get(i).getID() + ",";
				mContent = mContent + "2" + ",";
				mContent = mContent + mForms.get(i).getName() + ",";
				mContent = mContent + mForms.get(i).getType() + ",";
				mContent = mContent + mForms.get(i).getWorkState() + ";";
			}
		}
		if (mDeletedForms != null && mDeletedForms.size() > 0) {
			int size = mDeletedForms.size();
			for (int i = 0; i < size; i++) {
				if(mDeletedForms.get(i).getIsNewPromotioner() == 1){// 新增
					// A new record is sent with ID 0 and op 1; the server's real IDs come back in
					// the reply.
					mContent = mContent + "0" + ",";
					mContent = mContent + "1" + ",";
				
				}else if(mDeletedForms.get(i).getIsNewPromotioner() == 3){// 删除
					mContent = mContent + mDeletedForms.get(i).getID() + ",";
					mContent = mContent + "3" + ",";
				}else{					// 修改
					mContent = mContent + mDeletedForms.get(i).getID() + ",";
					mContent = mContent + "2" + ",";
				}
				mContent = mContent + mDeletedForms.get(i).getName() + ",";
				mContent = mContent + mDeletedForms.get(i).getType() + ",";
				mContent = mContent + mDeletedForms.get(i).getWorkState() + ";";
			}
		}
		if (mContent != null && mContent.length() > 0) {
			// Drops the trailing ';'. For example, "12,2,Li,1,1;0,1,Wang,2,1;" becomes
			// "12,2,Li,1,1;0,1,Wang,2,1". With nothing to send, the result is an empty string.
			mContent = mContent.substring(0, mContent.length() - 1);
		}

		return mContent;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mForms != null) {
			mForms = null;
		}
		if (progressDialog != null) {
			// Closes a dialog that may still be open when the activity goes away.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// No form state is stored in the bundle. A re-created activity runs onCreate again and
		// rebuilds from the local table, so unsubmitted edits are lost.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
