/*
 * Shows the cancel-visit screen for one shop, either to record a cancellation or, when the noEdit
 * extra is set, to display an earlier one read back from disk. onCreate reads the intent extras
 * and stamps the shared visit record, locates the views, fills the reason-type spinner from the
 * LeapReason lookup and then attaches listeners. findViews must run before loadTypeDroplistData
 * because the latter uses contentArray and typeSpinner. Submitting stores a visit record row and
 * the visit data, writes the reason to a dated 已取消 folder and may start VisitService before the
 * shared visit record is reset.
 */
package com.zenvotec.crm.visit.mdbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitService;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GLJCancelVisitActivity extends Activity {
	private Spinner typeSpinner;
	private EditText reasonEditText;
	private TextView cancelReasonNoedit;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	/**
	 * Mapped inversely onto the visit record: true sets isTempVisit to 0, false sets it to 1.
	 */
	private boolean isTemp;
	private int shopId;
	private String shopName;
	private TextView titleView;
	private Button btnReturn;
	private Button btnSave;
	private Button btnCancelSubmit;
	/**
	 * Reason types from the lookup, with the 请选择 placeholder at index 0 whenever the lookup
	 * returned any entries.
	 */
	private ArrayList<String> mType = new ArrayList<String>();
	private ArrayAdapter<String> typeAdapter = null;
	/**
	 * Text stored as jumpExcuse: the selected type alone, or the type and the free text joined by
	 * a comma.
	 */
	private String reason = "";
	private String type = "";
	private String info = "";
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	private boolean noEdit = false;
	/**
	 * Pieces of a saved reason split on commas; index 0 is the type and index 1 the free text. It
	 * stays null if the file could not be read.
	 */
	private String[] contentArray = null;
	/**
	 * Folder date taken from the intent, used only to locate a saved reason when noEdit is true.
	 */
	private String date = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_cancelvisit);

		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		findViews();
		loadTypeDroplistData();

		setListeners();
	}

	private void initData() {
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		shopId = getIntent().getIntExtra("ShopId", 0);
		shopName = getIntent().getStringExtra("shopName");
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		date = getIntent().getStringExtra("date");
		// Starts the visit here by recording the start time and position and setting both shopId
		// and newShopId to the shop from the intent; skipped when no visit record exists.
		if (crmApplication.getVisitInfo() != null) {
			if (isTemp) {
				crmApplication.getVisitInfo().isTempVisit = 0;
			} else {
				crmApplication.getVisitInfo().isTempVisit = 1;
			}
			crmApplication.getVisitInfo().startTime = GpsUtils.getDateTime();
			crmApplication.getVisitInfo().startpos = Position
					.getPosJSONObject(shopId);
			crmApplication.getVisitInfo().shopId = shopId;
			crmApplication.getVisitInfo().newShopId = shopId;
		}
	}

	private void findViews() {
		typeSpinner = (Spinner) findViewById(R.id.jump_type);
		reasonEditText = (EditText) findViewById(R.id.cancel_reason);
		cancelReasonNoedit = (TextView) findViewById(R.id.cancel_reason_noedit);
		// Read-only mode: the saved reason is shown in a TextView instead of the editable field,
		// and the submit bar is hidden further down.
		if (noEdit) {
			FileInputStream fis;
			try {
				File file = new File(Constant.FILE_VISITED_DIR + date + "/"
						+ "已取消" + shopId + "/" + "取消原因.dat");
				fis = new FileInputStream(file);
				StringBuffer sBuffer = new StringBuffer();
				String content = null;
				BufferedReader dataIO = new BufferedReader(
						new InputStreamReader(fis, "UTF-8"));
				// Lines are appended with no separator, so a multi-line file becomes one string
				// before splitting.
				while ((content = dataIO.readLine()) != null) {
					sBuffer.append(content);
				}
				dataIO.close();
				fis.close();
				contentArray = sBuffer.toString().split(",");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			cancelReasonNoedit.setVisibility(View.VISIBLE);
			reasonEditText.setVisibility(View.INVISIBLE);
			// For example 'Closed,owner away' splits into two pieces and shows 'owner away', while
			// a type-only file such as 'Closed' gives one piece and a blank text. Any text after a
			// second comma is not shown.
			if (contentArray == null || contentArray.length == 1) {
				cancelReasonNoedit.setText(" ");
			} else {
				cancelReasonNoedit.setText(contentArray[1]);
			}
		}
		btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnSave = (Button) findViewById(R.id.common_btn_right);
		btnSave.setText("保存");
		btnSave.setWidth(Global.G.getTwoWidth());
		btnSave.setVisibility(View.INVISIBLE);
		View bottomBtn = findViewById(R.id.bottom_btn);
		Button btn1 = (Button) findViewById(R.id.bottom_btn1);
		btn1.setVisibility(View.GONE);
		btnCancelSubmit = (Button) findViewById(R.id.bottom_btn4);
		btnCancelSubmit.setText("提交");
		if (noEdit) {
			bottomBtn.setVisibility(View.GONE);
		}

		titleView = (TextView) findViewById(R.id.commontitle_textview);
		titleView.setText(shopName);
	}

	private void loadTypeDroplistData() {
		if (noEdit) {
			getCancelType();
			int j = 0;
			// Picks the index of the type saved in contentArray[0]; if none matches, index 0 (the
			// placeholder) stays selected. With duplicate names the last match wins.
			for (int i = 0; i < mType.size(); i++) {

				if (contentArray != null && mType.get(i).equals(contentArray[0])) {
					j = i;
				}
			}
			typeAdapter = new ArrayAdapter<String>(this,
					R.layout.myspinner, mType);
			typeSpinner.setAdapter(typeAdapter);

			typeSpinner.setSelection(j);
			typeSpinner.setEnabled(false);
		} else {
			getCancelType();
			// With an empty lookup no adapter is set, so the listener gets no selection and type
			// keeps its empty value.
			if (mType != null && mType.size() > 0) {
				typeAdapter = new ArrayAdapter<String>(this,
						R.layout.myspinner, mType);
				typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(typeAdapter);
				typeSpinner.setPrompt("取消原因类型选择");
			}
		}
	}

	private void setListeners() {
		typeSpinner.setOnItemSelectedListener(typeListener);
		btnReturn.setOnClickListener(btnReturnListener);
		btnCancelSubmit.setOnClickListener(btnSaveListener);
	}

	private void write(VisitDataInfo visitDataInfo) {
		try {
			// Folders are named by today's date, not by the date extra used when reading back.
			String time = formatter.format(new Date());
			String fileName = "取消原因.dat"; // 每次向文件写数据，都把之前存的数据清空

			// 在写已取消前，检查有没有存在临时已完成，如果有，则需要删除临时已完成文件
			File dirori = new File(Constant.FILE_VISITED_DIR + time + "/"
					+ "临时已完成"
					+ crmApplication.getVisitInfo().getShopId() + "/");
			// A cancelled visit replaces any temporary-completed folder for the same shop and day.
			if (dirori.exists()) {
				FileManager.deleteDir(Constant.FILE_VISITED_DIR + time + "/"
						+ "临时已完成"
						+ crmApplication.getVisitInfo().getShopId() + "/");
			}

			File dir = new File(Constant.FILE_VISITED_DIR + time + "/" + "已取消"
					+ crmApplication.getVisitInfo().getShopId() + "/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(Constant.FILE_VISITED_DIR
					+ time + "/" + "已取消"
					+ crmApplication.getVisitInfo().getShopId() + "/" + fileName);
			fos.write(visitDataInfo.jumpExcuse.getBytes());
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(GLJCancelVisitActivity.this, "取消原因文件保存失败",
					Toast.LENGTH_LONG).show();
		}
	}

	private AdapterView.OnItemSelectedListener typeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The placeholder at index 0 sets type to 请选择, which the submit handler rejects.
			type = mType.get(position);
			typeSpinner.setPrompt(mType.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	private View.OnClickListener btnReturnListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// 判断是否有填写取消原因
			if (!noEdit) {
				// Only a non-empty trimmed reason changes the warning text; either way leaving
				// needs confirmation here, while read-only mode leaves at once.
				info = reasonEditText.getText().toString().trim();
				String mMsgHint = "您确定要取消取消拜访吗？";
				if (info.length() > 0) {
					mMsgHint = "您已填写取消拜访原因，确定要取消取消拜访吗？";
				}
				DialogView dialog = new DialogView(GLJCancelVisitActivity.this,
						new DialogView.ConfirmListener() {

							@Override
							public void onClick() {
								finish();
							}
						}, mMsgHint);
				dialog.show();
			} else {
				finish();
			}
		}
	};

	private View.OnClickListener btnSaveListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Submission is blocked while the placeholder is selected.
			if (type.equals("请选择")) {
				new ShowWarningDialog().openAlertWin(
						GLJCancelVisitActivity.this, "必须选择原因", false);

			} else {
				String mMsgHint = "确定取消拜访？";
				info = reasonEditText.getText().toString().trim();
				// If type is empty, neither branch runs and reason keeps its earlier value.
				if (type.length() > 0 && info.length() == 0) {
					reason = type;
				} else if (type.length() > 0 && info.length() > 0) {
					reason = type + "," + info;
				}
				if (info.length() == 0) {
					mMsgHint = "输入的取消原因为空，确定直接取消拜访？";
				}
				DialogView dialog = new DialogView(GLJCancelVisitActivity.this,
						new DialogView.ConfirmListener() {

							@Override
							public void onClick() {
								// 写已取消文件开始
								Database dbOpr = new Database();
								// Steps run in order inside the confirm callback: log the
								// cancellation row, complete the shared visit record, store it
								// with flag 1, write the reason file, optionally notify
								// VisitService, then reset the visit record.
								ContentValues contentValues = new ContentValues();
								contentValues.put("date", GpsUtils.getDate());
								contentValues.put("shotname", shopName);// 店名
								contentValues.put("time", GpsUtils.getDTime());
								contentValues.put("visittype", "取消拜访");
								dbOpr.AddData(mSQLiteDatabase, contentValues,
										"table_visitrecord");

								BaseInfoReferUtil.setFransierIdAndDeliverId(
										mSQLiteDatabase,
										crmApplication.getVisitInfo());// 设置进店分销商和配送商
								crmApplication.getVisitInfo().endTime = GpsUtils
										.getDateTime();
								crmApplication.getVisitInfo().isJump = 1; // 标识是否取消拜访，0：完成拜访；1：取消拜访
								crmApplication.getVisitInfo().visitType = Global.G.getVisitType().ordinal();
								crmApplication.getVisitInfo().endpos = Position
										.getPosJSONObject(shopId);
								crmApplication.getVisitInfo().jumpExcuse = reason;
								// 写已取消文件
								BaseInfoReferUtil.storeVisitData(
										mSQLiteDatabase, 1);
								// write builds its folder from the shop ID in the shared visit
								// record, and the service extras below read that record too, so
								// both must stay ahead of the reset that ends this callback.
								write(crmApplication.getVisitInfo());
								// 发送取消原因
								if (crmApplication.getVisitInfo().newShopId > 0
										&& Global.G.getIsWebLogin()) {
									Intent serviceIntent = new Intent();
									serviceIntent.putExtra("ShopID",
											crmApplication.getVisitInfo().shopId);
									serviceIntent.putExtra("VisitType",
											crmApplication.getVisitInfo().visitType);
									serviceIntent.setClass(
											GLJCancelVisitActivity.this,
											VisitService.class);
									GLJCancelVisitActivity.this
											.startService(serviceIntent);
								}

								// 初始化进出店标志
								crmApplication.initVisitInfoData();
								finish();
							}
						}, mMsgHint);
				dialog.show();
			}
		}
	};

	private void getCancelType() {
		// 读取取消原因，并将读取结果添加到mType
		ArrayList<Integer> idArr = new ArrayList<Integer>();
		Auxinfo.getUserCode(mSQLiteDatabase, idArr, mType, "LeapReason");
		// The placeholder is added only when the lookup returned entries, so an empty lookup
		// leaves mType empty.
		if (mType.size() > 0) {
			mType.add(0, "请选择");
		}
	}

	// 横竖屏切换时需保存的信息
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only reason, type and info come back from the bundle; info is read again from the edit
		// field on each click anyway.
		reason = savedInstanceState.getString("reason");
		type = savedInstanceState.getString("type");
		info = savedInstanceState.getString("info");
	}

	// 横竖屏切换时需保存的信息
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("reason", reason);
		outState.putString("type", type);
		outState.putString("info", info);
		// Also persists the shared visit record, since it lives in the application rather than in
		// this bundle.
		crmApplication.saveVisitInfoData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears view and list references once the activity is gone.
		typeSpinner = null;
		reasonEditText = null;
		titleView = null;
		btnReturn = null;
		btnSave = null;
		btnCancelSubmit = null;
		mType = null;
		typeAdapter = null;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
}
