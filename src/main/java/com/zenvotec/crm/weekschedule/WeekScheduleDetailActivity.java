/*
 * Screen for creating, viewing or editing one weekly plan or weekly summary. onCreate reads the
 * operation type, the query type and an optional existing FormWeekSchedule from the intent.
 * findView binds the widgets; for a record that has an owner, loadData fills them and locks the
 * form when it belongs to someone else or its edit window has passed. The date and shop pickers
 * report back through onActivityResult into mFormWeekSchedule and mShopIdList. submitData
 * validates and sends the form through UpWeekScheduleProtocol, and WeekScheduleInformer saves the
 * acknowledged record in WeekScheduleDB and returns it to the caller.
 */
package com.zenvotec.crm.weekschedule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class WeekScheduleDetailActivity extends UniversalUIActivity {
	
	/**
	 * Request codes that onActivityResult uses to tell the shop picker's reply from the
	 * calendar's.
	 */
	private static final int SELECT_SHOP = 1;
	private static final int SELECT_CALENDAR = 2;
	
	private TextView mTxtDate;
	private EditText mEditRoute;
	private TextView mTxtShop;
	private EditText mEditContent;
	private EditText mEditEffect;
	private EditText mEditProblem;
	private EditText mEditDeal;
	private Button   mBtnSubmit;
	
	private int mQueryType = 0;						// 查询类型
	private int mOperType  = 0;						// 操作类型：1周计划，2周总结
	/**
	 * Holds the record being edited; onCreate replaces it with the intent's copy or with a new
	 * empty form.
	 */
	private FormWeekSchedule mFormWeekSchedule = new FormWeekSchedule();
	/**
	 * Selected shop ids, filled by loadData from the stored ";" string or replaced by the shop
	 * picker, and joined back with ";" on submit.
	 */
	private ArrayList<Integer> mShopIdList = new ArrayList<Integer>();
	
	/**
	 * Shown while a submission runs and cancelled by the informer when the reply arrives.
	 */
	private Dialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mOperType = getIntent().getIntExtra("OperType", 0);
		mQueryType = getIntent().getIntExtra("QueryType", 0);
		mFormWeekSchedule = (FormWeekSchedule) getIntent().getSerializableExtra("FormWeekSchedule");
		// A missing extra means a new record, so an empty form is used and its id and personId
		// keep their defaults.
		if (mFormWeekSchedule == null) {
			mFormWeekSchedule = new FormWeekSchedule();
		}

		initLayout();
		findView();
	}

	/**
	 * 初始化标题ui
	 */
	private void initLayout() {
		int title =  R.string.weekschedule_detail_activity_plan;
		if (mOperType == 2) {
			title = R.string.weekschedule_detail_activity_summary;
		}
		
		int rightBtnStr = 0;
		// Only a record with a server id gets the comment button label; new records pass 0
		// instead.
		if (mFormWeekSchedule.getId() != 0) {
			rightBtnStr = R.string.weekschedule_detail_activity_appraise;
		}
		
		initLayoutAndTitle(R.layout.weekschedule_detail_activity,title,rightBtnStr,
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				}, 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 点评回复
						Intent intent = new Intent();
						// The comment list receives the id and type, the same pair that identifies
						// the record in WeekScheduleDB.
						intent.putExtra("ID", mFormWeekSchedule.getId());
						intent.putExtra("Type", mFormWeekSchedule.getType());
						intent.setClass(WeekScheduleDetailActivity.this, CommentListActivity.class);
						startActivity(intent);
					}
				});
	}

	// 绑定控件
	private void findView() {
		// Summaries reuse the plan layout: the hint texts are swapped here and the extra summary
		// section is shown below.
		if (mOperType == 2) {
			TextView txtPlanHint = (TextView) findViewById(R.id.text_planweek_hint);
			txtPlanHint.setText(getResources().getString(R.string.weekschedule_detail_activity_summaryweek));
			TextView txtShopHint = (TextView) findViewById(R.id.text_shop_hint);
			txtShopHint.setText(getResources().getString(R.string.weekschedule_detail_activity_shop));
			TextView txtContentnHint = (TextView) findViewById(R.id.text_content_hint);
			txtContentnHint.setText(getResources().getString(R.string.weekschedule_detail_activity_content));
		}
		
		mTxtDate = (TextView) findViewById(R.id.text_date);
		mEditRoute = (EditText) findViewById(R.id.edit_route);
		mTxtShop = (TextView) findViewById(R.id.text_shop);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mEditEffect = (EditText) findViewById(R.id.edit_effect);
		mEditProblem = (EditText) findViewById(R.id.edit_problem);
		mEditDeal = (EditText) findViewById(R.id.edit_deal);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		
		if (mOperType == 2) {
			LinearLayout layoutSummary = (LinearLayout) findViewById(R.id.linearlayout_summary);
			layoutSummary.setVisibility(View.VISIBLE);
		}

		// 日期选择
		mTxtDate.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				// The calendar receives the current begin time; its reply is handled under
				// SELECT_CALENDAR.
				intent.putExtra("Date", mFormWeekSchedule.getBeginTime());
				intent.setClass(WeekScheduleDetailActivity.this,CalendarActivity.class);
				startActivityForResult(intent, SELECT_CALENDAR);
			}
		});
		
		// 门店选择
		mTxtShop.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				// Query type 2 adds Range 1 to the request, and the current ids are always passed
				// along as ShopIdList.
				if (mQueryType == 2) {
					intent.putExtra("Range", 1);
				}
				intent.putExtra("ShopIdList", mShopIdList);
				intent.setClass(WeekScheduleDetailActivity.this, ChooseShopActivity.class);
				startActivityForResult(intent, SELECT_SHOP);
			}
		});
		
		mBtnSubmit.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				submitData();
			}
		});
				
		// A positive personId marks a saved record; new forms skip loading and stay editable.
		if (mFormWeekSchedule.getPersonId() > 0) {
			loadData();
		}
	}

	// 加载数据
	private void loadData() {
		// Decides editability: another user's records are read-only, and the user's own records
		// lock once today passes a cutoff.
		boolean isEnable = true;
		String beginDate = mFormWeekSchedule.getBeginTime();
		String endDate = mFormWeekSchedule.getEndTime();
		String date = GpsUtils.getDate();
		int personId = mFormWeekSchedule.getPersonId();
		
		if (personId!=0 && personId != PrefsSys.getUserId()) {
			isEnable = false;
		}
		
		if (beginDate != null && beginDate.length() > 0) {
			if (isEnable) {
				if (mOperType == 1) {
					// String.compareTo compares character by character, so this check holds only
					// while both strings share one fixed-width format. A plan locks once today
					// sorts after its begin date.
					if (date.compareTo(beginDate) > 0) {
						isEnable = false;
						new WarningView().toast(this,
								getResources().getString(
										R.string.weekschedule_detail_activity_cannot_modifyplan));
					}
				} else if (mOperType == 2) {
					// A summary locks once today sorts after the date derived from endDate with an
					// offset of 1.
					if (date.compareTo(GpsUtils.getNextDateString(endDate, 1)) > 0) {
						isEnable = false;
						new WarningView().toast(this,
								getResources().getString(
										R.string.weekschedule_detail_activity_cannot_modifysummary));
					}
				}
			}
			
			// Dashes become slashes only in the displayed text; the form keeps its original
			// strings.
			StringBuffer sb = new StringBuffer();
			sb.append(beginDate.replace("-", "/"));
			sb.append(" - ");
			sb.append(endDate.replace("-", "/"));
			mTxtDate.setText(sb.toString());
		}

		String customerNameStr = mFormWeekSchedule.getCustomerStrName();
		// Stored names are ";"-separated and shown one per line. For example, "A;B" becomes
		// "A;\nB", and submitData strips the newline to get "A;B" back.
		String[] strShopArray = GpsUtils.stringToArray(customerNameStr, ";");
		if (strShopArray != null && strShopArray.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < strShopArray.length; i++) {
				sb.append(strShopArray[i]);
				if (i != strShopArray.length - 1) {
					sb.append(";\n");
				}
			}
			mTxtShop.setText(sb.toString());
		}
		
		String customerStr = mFormWeekSchedule.getCustomerStr();
		// Ids are appended to mShopIdList, which is still empty at this point, so the picker and
		// submit start from the stored selection.
		int[] IntShopArray = GpsUtils.stringToArray(customerStr, ';');
		if (IntShopArray != null && IntShopArray.length > 0) {
			for (int i = 0; i < IntShopArray.length; i++) {
				mShopIdList.add(IntShopArray[i]);
			}
		}

		mEditRoute.setText(mFormWeekSchedule.getRouteName());
		mEditContent.setText(mFormWeekSchedule.getContent());
		mEditEffect.setText(mFormWeekSchedule.getEffect());
		mEditProblem.setText(mFormWeekSchedule.getProblem());
		mEditDeal.setText(mFormWeekSchedule.getDeal());
		
		// A locked form disables every input, clears its hint and hides the submit button, so no
		// request can be started.
		if (!isEnable) {
			mTxtDate.setEnabled(false);
			mTxtDate.setHint("");
			mTxtShop.setEnabled(false);
			mTxtShop.setHint("");
			mEditRoute.setEnabled(false);
			mEditRoute.setHint("");
			mEditContent.setEnabled(false);
			mEditContent.setHint("");
			mEditEffect.setEnabled(false);
			mEditEffect.setHint("");
			mEditProblem.setEnabled(false);
			mEditProblem.setHint("");
			mEditDeal.setEnabled(false);
			mEditDeal.setHint("");
			mBtnSubmit.setVisibility(View.GONE);
		}
	}

	// 提交数据
	private void submitData() {
		// Requires a begin time of at least 10 characters, set either by the stored record or by
		// the calendar reply; the warning text depends on the operation type.
		if (mFormWeekSchedule.getBeginTime()==null || mFormWeekSchedule.getBeginTime().length() < 10) {
			String warnString = getResources()
					.getString(
							R.string.weekschedule_detail_activity_select_plan);
			if (mOperType == 2) {
				warnString = getResources()
						.getString(
								R.string.weekschedule_detail_activity_select_summary);
			}
			new WarningView().toast(this, warnString);
		} else {
			String route = mEditRoute.getText().toString();
			if (route == null || route.length() == 0) {
				new WarningView().toast(this, getResources()
						.getString(R.string.weekschedule_detail_activity_inputroute));
			} else if (mShopIdList == null || mShopIdList.size() == 0) {
				new WarningView().toast(this, getResources()
						.getString(R.string.weekschedule_detail_activity_select_shop));

			} else {
				// Joins the ids with ";" and no trailing separator; for example, [3, 7, 12]
				// becomes "3;7;12".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mShopIdList.size(); i++) {
					sb.append(mShopIdList.get(i));
					if (i != mShopIdList.size() - 1) {
						sb.append(";");
					}
				}

				// The record is always saved under the current user, with its type taken from the
				// operation type, so the upload message and the DB key match this screen.
				mFormWeekSchedule.setPersonId(PrefsSys.getUserId());
				mFormWeekSchedule.setPersonName(GroupPersonDB.getInstance().
						getPersonById(PrefsSys.getUserId()).getName());
				mFormWeekSchedule.setType(mOperType);
				mFormWeekSchedule.setRouteName(route);
				mFormWeekSchedule.setCustomerStr(sb.toString());
				// Removing the display newlines turns the shop text back into the ";"-separated
				// form kept in the customer names column.
				mFormWeekSchedule.setCustomerStrName(mTxtShop.getText().toString().replace("\n", ""));
				mFormWeekSchedule.setContent(mEditContent.getText().toString());
				mFormWeekSchedule.setEffect(mEditEffect.getText().toString());
				mFormWeekSchedule.setProblem(mEditProblem.getText().toString());
				mFormWeekSchedule.setDeal(mEditDeal.getText().toString());

				mProgressDialog = ProgressDialog.show(this, getResources()
						.getString(R.string.please_wait), getResources()
						.getString(R.string.submitting_request));
				// Cancelling the dialog stops the request and drops the shared protocol instance,
				// so a later submit gets a new one.
				mProgressDialog.setCancelable(true);
				mProgressDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								UpWeekScheduleProtocol.getInstance().stopWeekScheduleProtocol();
							}
						});

				UpWeekScheduleProtocol.getInstance().startWeekSchedule(
						mFormWeekSchedule, new WeekScheduleInformer());
			}
		}
	}

	// 网络数据返回
	private class WeekScheduleInformer implements Informer {
		
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The dialog is dismissed first, so it closes on every outcome.
			mProgressDialog.cancel();
			if (result == 1) {
				DnAckWithId mResult = (DnAckWithId) obj;

				// On ack 1, the server id is stored on the form before saving, so the DB row is
				// keyed by the server's (id, type) pair.
				if (mResult.getAck() == 1) {
					new WarningView().toast(WeekScheduleDetailActivity.this,
							getResources().getString(R.string.submit_success));
					// 存储
					mFormWeekSchedule.setId(mResult.getId());
					WeekScheduleDB.getInstance().saveSchedule(mFormWeekSchedule);
					
					Bundle bundle = new Bundle();
					Intent backIntent = new Intent();
					// The caller receives the updated form under the same FormWeekSchedule key
					// this screen reads in onCreate.
					bundle.putSerializable("FormWeekSchedule", mFormWeekSchedule);
					backIntent.putExtras(bundle);
					setResult(RESULT_OK, backIntent);
					finish();
				} else {
					// Any other ack value is reported as the plan or summary already existing.
					StringBuffer sb = new StringBuffer();
					sb.append("提交失败, ");
					if(mOperType == 1) {
						sb.append("该周计划已存在");
					} else {
						sb.append("该周总结已存在");
					}
					new WarningView().toast(WeekScheduleDetailActivity.this, sb.toString());
				}
			} else {
				// A result other than 1 is passed to WarningView together with its code.
				new WarningView().toast(WeekScheduleDetailActivity.this, result,
						null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the presence of data is checked, so a reply that carries data is applied whatever
		// resultCode is.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (requestCode == SELECT_SHOP) {
				// The picker's lists replace the current selection instead of adding to it, and
				// the names are shown one per line.
				mShopIdList = bundle.getIntegerArrayList("ShopIdList");
				ArrayList<String> shopName = bundle.getStringArrayList("ShopNameList");
				StringBuffer sb = new StringBuffer();
				for(int i = 0; i < shopName.size(); ++i) {
					sb.append(shopName.get(i));
					if (i != shopName.size() - 1) {
						sb.append(";\n");
					}
				}
				mTxtShop.setText(sb.toString());
			} else if (requestCode == SELECT_CALENDAR) {
				String beginDate = bundle.getString("Date");
				// The end date comes from the picked start with an offset of 6. Both dates are
				// written to the form so submitData's check and the upload use them.
				String endDate = GpsUtils.getNextDateString(beginDate, 6);
				
				mFormWeekSchedule.setBeginTime(beginDate);
				mFormWeekSchedule.setEndTime(endDate);
				
				StringBuffer sb = new StringBuffer();
				sb.append(beginDate.replace("-", "/"));
				sb.append(" - ");
				sb.append(endDate.replace("-", "/"));
				mTxtDate.setText(sb.toString());
			}
		}
	}
	
	/**
	 * These lifecycle overrides only call the superclass and add no behavior.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
