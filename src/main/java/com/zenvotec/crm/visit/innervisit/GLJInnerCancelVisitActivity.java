/*
 * Lets the user cancel a shop visit by choosing a reason type from a database-loaded list and
 * optionally typing extra text. On confirmation it clears the shop's in-progress visit data,
 * records a cancelled visit, stores the reason in a dated file and starts VisitService. When the
 * noEdit extra is true it instead reads the reason file saved for the given date and shows it with
 * the controls locked. onCreate runs initData, findViews, loadTypeDroplistData and setListeners in
 * that order, because the list lookup needs the file contents read in findViews, and listeners are
 * set once the spinner has its adapter. The listeners share the type, info and reason fields and
 * the application's current visit info object.
 */
package com.zenvotec.crm.visit.innervisit;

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
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.preferences.PrefsSys;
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

public class GLJInnerCancelVisitActivity extends Activity {

	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private Button btnSave; // 保存按钮
	private Button btnCancelSubmit; // 提交按钮
	private Button btnReturn; // 返回按钮
	private Spinner typeSpinner; // 取消拜访原因类型关键词下拉列表
	private ArrayList<String> mType = new ArrayList<String>(); // 获取取消拜访类型
	private ArrayAdapter<String> typeAdapter = null; // 取消拜访原因类型适配器
	private TextView titleView;
	private EditText reasonEditText;// 其他原因输入框
	private TextView cancelReasonNoedit; // 取消拜访信息查看；
	private String reason = ""; // 原因
	private String type = ""; // 取消原因的类型，从数据库中加载
	private String info = ""; // 用户自定义填写的内容
	/**
	 * Defaults to 0 when the ShopId extra is absent.
	 */
	private int shopId; // 商店ID号
	private String shopName = ""; // 商店名字
	/**
	 * Start time of the current visit; it stays empty when the application holds no visit info,
	 * and it is the visittime key used by deleteVisitData.
	 */
	private String mVisitTime = "";
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");// 日期处理
	private boolean isTemp;// 是否为临时拜访
	private boolean noEdit = false;// 不可编辑
	/**
	 * In read-only mode, the saved reason split on commas: index 0 is the type and index 1 the
	 * text written after the first comma.
	 */
	private String[] contentArray = null; // 拜访内容数组
	/**
	 * Date folder name from the intent, used only in read-only mode to find the saved reason file.
	 */
	private String date = ""; // 日期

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
		// Missing boolean extras default to false, so the screen is editable and treated as
		// non-temporary unless told otherwise.
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		shopId = getIntent().getIntExtra("ShopId", 0);
		shopName = getIntent().getStringExtra("shopName");
		isTemp = getIntent().getBooleanExtra("IsTemp", false);
		date = getIntent().getStringExtra("date");
		// The visit info may be null, in which case mVisitTime and the visit flags are left
		// untouched.
		if (crmApplication.getVisitInfo() != null) {
			mVisitTime = crmApplication.getVisitInfo().getStartTime();
			if (isTemp) {
				crmApplication.getVisitInfo().isTempVisit = 0;
			} else {
				crmApplication.getVisitInfo().isTempVisit = 1;
			}
		}
	}

	private void findViews() {
		typeSpinner = (Spinner) findViewById(R.id.jump_type);
		reasonEditText = (EditText) findViewById(R.id.cancel_reason);
		cancelReasonNoedit = (TextView) findViewById(R.id.cancel_reason_noedit);
		if (noEdit) {
			try {
				// Reads the file that write() produced, under the date passed in the intent rather
				// than today's date.
				File file = new File(Constant.FILE_VISITED_DIR + date + "/"
						+ "已取消" + shopId + "/" + "取消原因.dat");
				FileInputStream fis = new FileInputStream(file);
				StringBuffer sBuffer = new StringBuffer();
				String content;
				BufferedReader dataIO = new BufferedReader(
						new InputStreamReader(fis, "UTF-8"));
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
			// A missing or unreadable file leaves contentArray null; the one-empty-element
			// fallback lets the length check below and the type lookup in loadTypeDroplistData run
			// without a null check.
			if (contentArray == null) {
				contentArray = new String[] { "" };
			}
			cancelReasonNoedit.setVisibility(View.VISIBLE);
			reasonEditText.setVisibility(View.INVISIBLE);
			// A single element means only a type was saved (no comma), so the text box shows a
			// blank.
			if (contentArray.length == 1) {
				cancelReasonNoedit.setText(" ");

			} else {
				cancelReasonNoedit.setText(contentArray[1]);
			}

		}
		btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setWidth(Global.G.getTwoWidth());// 设置按钮宽度
		btnSave = (Button) findViewById(R.id.common_btn_right);
		btnSave.setText("保存");
		btnSave.setWidth(Global.G.getTwoWidth());
		btnSave.setVisibility(View.INVISIBLE);
		View bottomBtn = findViewById(R.id.bottom_btn);
		Button btn1 = (Button) findViewById(R.id.bottom_btn1);
		btn1.setVisibility(View.GONE);
		btnCancelSubmit = (Button) findViewById(R.id.bottom_btn4);
		btnCancelSubmit.setText("提交");
		// In read-only mode the bottom bar holding the submit button is hidden, so only the return
		// button remains.
		if (noEdit) {
			bottomBtn.setVisibility(View.GONE);
		}
		titleView = (TextView) findViewById(R.id.commontitle_textview);
		titleView.setText(shopName);
	}

	private void loadTypeDroplistData() {
		if (noEdit) {
			getCancelType();
			// j stays 0, the placeholder entry, when the saved type matches no entry; if several
			// match, the last one wins.
			int j = 0;
			for (int i = 0; i < mType.size(); i++) {
				if (mType.get(i).equals(contentArray[0])) {
					j = i;
				}
			}
			typeAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
					mType);
			typeSpinner.setAdapter(typeAdapter);
			typeSpinner.setSelection(j);
			typeSpinner.setEnabled(false);

		} else {
			getCancelType();
			// When no reason types exist, no adapter is set, and type stays empty.
			if (mType != null && mType.size() > 0) {
				typeAdapter = new ArrayAdapter<String>(this,
						R.layout.myspinner, mType);
				typeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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

	private AdapterView.OnItemSelectedListener typeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The spinner also reports its initial selection, so type normally starts as the
			// placeholder and submit is refused until a real reason is picked.
			type = mType.get(position);
			typeSpinner.setPrompt(mType.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 功能描述：返回响应事件
	 */
	private View.OnClickListener btnReturnListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(final View v) {
			// In edit mode, leaving asks for confirmation, with a stronger message when text has
			// been typed; in read-only mode it closes at once.
			if (!noEdit) {
				String mMsgHint = "";
				info = reasonEditText.getText().toString().trim();
				mMsgHint = "您确定要取消取消拜访吗？";
				if (info.length() > 0) {
					mMsgHint = "您已填写取消拜访原因，确定要取消取消拜访吗？";
				}
				DialogView dialogVeiw = new DialogView(
						GLJInnerCancelVisitActivity.this,
						new DialogView.ConfirmListener() {
							@Override
							public void onClick() {
								finish();
							}
						}, mMsgHint);
				dialogVeiw.show();
			} else {
				finish();
			}
		}
	};

	/**
	 * 功能描述：提交响应事件
	 * 
	 */
	private View.OnClickListener btnSaveListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(final View v) {
			// Compares against the placeholder that getCancelType prepends.
			if (type.equals("请选择")) {
				new ShowWarningDialog().openAlertWin(
						GLJInnerCancelVisitActivity.this, "必须选择原因", false);
			} else {
				String mMsgHint = "确定取消拜访？";
				info = reasonEditText.getText().toString().trim();
				// For example, type "A" with empty text gives reason "A"; with text "b" it gives
				// "A,b". If type is empty, reason keeps its previous value.
				if (type.length() > 0 && info.length() == 0) {
					reason = type;
				} else if (type.length() > 0 && info.length() > 0) {
					reason = type + "," + info;
				}
				if (info.length() == 0) {
					mMsgHint = "输入的取消原因为空，确定直接取消拜访？";
				}
				DialogView dialogVeiw = new DialogView(
						GLJInnerCancelVisitActivity.this,
						new DialogView.ConfirmListener() {
							@Override
							public void onClick() {
								// Visit data is cleared before the visit info is filled in and
								// stored, so the cancelled visit is saved without the discarded
								// work.
								deleteVisitData();
								new Database();
								Database gljBillDB = new Database();
								ContentValues cv = new ContentValues();
								// Adds a row to the visit record table for this shop, with the
								// current date, time and a cancelled-visit label.
								cv.put("date", GpsUtils.getDate());
								cv.put("shotname", shopName);
								cv.put("time", GpsUtils.getDTime());
								cv.put("visittype", "取消拜访");
								gljBillDB.AddData(mSQLiteDatabase, cv,
										"table_visitrecord");
								BaseInfoReferUtil
										.setFransierIdAndDeliverId(
												mSQLiteDatabase,
												crmApplication.getVisitInfo());
								// The end time, skip flag, visit type, end position and reason are
								// set on the shared visit info before storeVisitData persists it.
								crmApplication.getVisitInfo().endTime = GpsUtils
										.getDateTime();// 设置拜访结束时间
								crmApplication.getVisitInfo().isJump = 1;// 设置为拜访跳过
								crmApplication.getVisitInfo().visitType = Global.G
										.getVisitType().ordinal();
								crmApplication.getVisitInfo().endpos = Position
										.getPosJSONObject(shopId);
								crmApplication.getVisitInfo().jumpExcuse = reason;// 跳拜原因
								BaseInfoReferUtil.storeVisitData(
										mSQLiteDatabase, 1);
								// 将取消原因写入以日期命名的文件目录中
								write(crmApplication.getVisitInfo());
								Intent serviceIntent = new Intent();
								// The shop id and visit type are copied into the intent before the
								// visit info is reset further down.
								serviceIntent.putExtra("ShopID",
										crmApplication.getVisitInfo().shopId);
								serviceIntent
										.putExtra(
												"VisitType",
												crmApplication.getVisitInfo().visitType);
								serviceIntent.setClass(
										GLJInnerCancelVisitActivity.this,
										VisitService.class);
								startService(serviceIntent);
								// 清空拜访内容
								PrefsSys.setIsVisitting(false);
								crmApplication.initVisitInfoData();
								// The same intent is returned to the caller as the result, so it
								// also receives the shop id and visit type.
								setResult(RESULT_OK, serviceIntent);
								finish();
							}
						}, mMsgHint);
				dialogVeiw.show();
			}
		}
	};

	private void deleteVisitData() {
		String condition = "";
		String[] conditionr = null;
		// Only in-progress parameter rows for this shop and the current visit type are removed.
		condition = "shopid=? and isvisiting=? and visittype=?";
		String[] conditionArg = { String.valueOf(shopId), String.valueOf(1),
				String.valueOf(Global.G.getVisitType().ordinal()) };
		Database.delete(mSQLiteDatabase, "visiting_shop_para_msg", condition,
				conditionArg);

		conditionr = null;
		condition = null;
		// These two temporary tables are passed a null condition and null arguments, so the delete
		// is not limited to this shop.
		Database.delete(mSQLiteDatabase, "glj_temp_shelfgrade", condition,
				conditionr);

		conditionr = null;
		condition = null;
		Database.delete(mSQLiteDatabase, "glj_temp_necessarysell", condition,
				conditionr);

		// The remaining work tables are keyed by shop id and the visit start time; the differing
		// case of the shop column name is harmless because SQLite column names are
		// case-insensitive.
		condition = "shopid=? and visittime=?";
		String[] conditionArg1 = { String.valueOf(shopId), mVisitTime };
		Database.delete(mSQLiteDatabase, "glj_work_common_necessarysell",
				condition, conditionArg1);

		condition = "shopid=? and visittime=?";
		Database.delete(mSQLiteDatabase, "glj_work_common_shelfratio",
				condition, conditionArg1);

		condition = "shopid=? and visittime=?";
		Database.delete(mSQLiteDatabase, "glj_work_inner_shelfexectue",
				condition, conditionArg1);

		condition = "shopId=? and visittime=?";
		Database.delete(mSQLiteDatabase, "glj_work_zgin_shelfgrade", condition,
				conditionArg1);

		condition = "ShopID=? and visittime=?";
		Database.delete(mSQLiteDatabase, "glj_work_zgin_shelfout", condition,
				conditionArg1);

		condition = "ShopID=? and visittime=?";
		Database.delete(mSQLiteDatabase, "glj_work_inner_shelfout", condition,
				conditionArg1);

		// 清空该项拜访内容
		BaseInfoReferUtil.setOtherSingleContent(mSQLiteDatabase, mVisitTime,
				Constant.typeName[10], "", 0,
				String.valueOf(shopId));
		// delete rest photos
		BaseInfoReferUtil.delPhotos(mSQLiteDatabase, shopId,
				PhotoType.JGBF_HWGG.ordinal(), mVisitTime);
		// Photos of each listed type taken for this shop during this visit are removed as well.
		BaseInfoReferUtil.delPhotos(mSQLiteDatabase, shopId,
				PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal(), mVisitTime);
		BaseInfoReferUtil.delPhotos(mSQLiteDatabase, shopId,
				PhotoType.GLJ_HJWCLZXQK.ordinal(), mVisitTime);
		BaseInfoReferUtil.delPhotos(mSQLiteDatabase, shopId,
				PhotoType.GLJ_SYTSL.ordinal(), mVisitTime);

	}

	/**
	 * Saves the cancel reason under today's date, in a per-shop cancelled folder, replacing any
	 * earlier file. It first deletes the shop's temporary-completed folder for the same date, so
	 * the shop is left with only the cancelled entry. Any failure only shows a toast; the confirm
	 * flow in btnSaveListener continues regardless.
	 */
	private void write(VisitDataInfo visitDataInfo) {
		try {
			// The folder date comes from the device clock, not from the date extra, so a visit
			// cancelled just after midnight lands in the next day's folder.
			String time = formatter.format(new Date()); // 当前系统日期
			File dirori = new File(Constant.FILE_VISITED_DIR
					+ time
					+ "/"
					+ "临时已完成"
					+ crmApplication.getVisitInfo().getShopId()
					+ "/");
			if (dirori.exists()) {
				FileManager.deleteDir(Constant.FILE_VISITED_DIR + time + "/"
						+ "临时已完成" + crmApplication.getVisitInfo().getShopId()
						+ "/");
			}

			String fileName = "取消原因.dat";
			File dir = new File(Constant.FILE_VISITED_DIR + time + "/"
					+ "已取消" + crmApplication.getVisitInfo().getShopId() + "/");
			if (!dir.exists()) {
				// mkdirs creates the date folder too when it does not exist yet.
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(
					Constant.FILE_VISITED_DIR + time + "/" + "已取消"
							+ crmApplication.getVisitInfo().getShopId() + "/"
							+ fileName);
			// The file holds either the type alone or type and text joined by a comma, which is
			// the format findViews splits.
			fos.write(visitDataInfo.jumpExcuse.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GLJInnerCancelVisitActivity.this, "取消原因文件保存失败",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 功能描述：获取取消拜访类型
	 * 
	 * 返回类型：void
	 */
	private void getCancelType() {
		// The ids are not used further; only the type names collected in mType matter here.
		ArrayList<Integer> idArr = new ArrayList<Integer>();
		Auxinfo.getUserCode(mSQLiteDatabase, idArr, mType, "LeapReason");
		// The placeholder is added only when at least one reason exists, so an empty list stays
		// empty and the spinner gets no adapter in edit mode.
		if (mType.size() > 0) {
			mType.add(0, "请选择");
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the fields saved in onSaveInstanceState; the spinner listener may overwrite
		// type again once the spinner redraws.
		reason = savedInstanceState.getString("reason");
		type = savedInstanceState.getString("type");
		info = savedInstanceState.getString("info");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("reason", reason);
		outState.putString("type", type);
		outState.putString("info", info);
		// Also persists the shared visit info, so an in-progress visit survives the process being
		// killed.
		crmApplication.saveVisitInfoData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops view, list and adapter references once the activity is gone.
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
