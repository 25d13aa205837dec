/*
 * Shows a fixed row of maxNum photo slots for one photo category, described by picSum, and can
 * also show a short questionnaire below the row. onCreate reads the intent in initData, which also
 * loads the questions and saves back any defaulted answers. It then builds the views and fills the
 * parallel slot arrays, either from table_photo_msg rows or, for read-only storefront photos, from
 * files on storage. Tapping an empty slot runs the camera (TAKE_PICTURE), inserts a row and opens
 * SinglePhotoActivity (SINGLE_PHOTO), whose result fills a slot. A long press deletes a photo and
 * shifts the later slots left. The shared field index carries the slot being worked on from the
 * listeners into onActivityResult.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.HorizontalListView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnItemClickListener;
import com.zenvotec.crm.visit.xlbf.VisitUtil;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog can be left by the back key or the complete button only once photoNum reaches minNum,
 * unless minNum is 0.
 */
public class MultiPhotoDialogActivity extends Activity {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell a camera
	 * capture apart from a return from SinglePhotoActivity.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int SINGLE_PHOTO = 1;
	private SQLiteDatabase mSqLiteDatabase;
	private HorizontalListView mHorizontalListView;
	private PhotoGridAdapter adapter;
	/**
	 * Photo id for each slot, where 0 marks an empty slot; the grid, click handlers and delete
	 * shifting all read this array.
	 */
	private int[] newIdArray;
	/**
	 * Ids as they were loaded from the table when the activity opened.
	 */
	private int[] oldIdArray;
	/**
	 * Remark text for each slot, kept parallel to newIdArray by index.
	 */
	private String[] describeData;
	/**
	 * File paths and description text for each slot; these two arrays are used only in read-only
	 * JGBF_HWGG mode.
	 */
	private String[] photoNameArray;
	private String[] describeArray;
	private String title;
	/**
	 * Slot being acted on; set by clicks, long clicks and the empty-slot search after a capture,
	 * and read again when SINGLE_PHOTO returns.
	 */
	private int index;
	private int maxNum;
	/**
	 * Count of filled slots, which is also the slot a new capture is appended to when isAdd is
	 * set.
	 */
	private int photoNum;
	/**
	 * Size of photo.dat just before the camera was launched; an unchanged size afterwards means no
	 * new picture was written.
	 */
	private int mPhotoSize;
	private int minNum;
	/**
	 * True while a capture started from an empty slot is in progress, so the SINGLE_PHOTO result
	 * is appended rather than overwriting index.
	 */
	private boolean isAdd;
	private boolean isNeedGoMainBtn;
	private boolean isNeedSaveIntoFile;
	private boolean noEdit = false;// 不能编辑标志，不启动Camera进行拍照
	private Button btnComplete;
	private boolean isCreateID = false;
	private String date = "";
	private Database db = new Database();
	private TextView tvTitle;
	private CrmApplication crmApplication;
	private ArrayList<String> picOtherItemArray;
	/**
	 * Key fields of the photo rows (pictype, objid, eventflag, visitid, otherid), used both to
	 * query and to insert them.
	 */
	private PicSumInfo picSum;
	private int shopId;

	private boolean isNeedQuestion = false;
	private LinearLayout layoutAcquisition = null;
	public ListView mQuestionLv;
	private QuestionAdapter mQuestionAdapter;
	/**
	 * picSum's objId when questions are needed; together with shopId and the visit start time it
	 * selects the glj_work_sr_adddisplay row that holds the question JSON.
	 */
	private int type = 0;
	/**
	 * Parsed question items, kept in the same order as QuestionJsonArr so a list position is also
	 * a JSON index.
	 */
	private ArrayList<QuestionItem> mQuestionList = new ArrayList<QuestionItem>();
	private JSONArray QuestionJsonArr = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multiphoto_dialog_activity);
		crmApplication = (CrmApplication) this.getApplication();
		mSqLiteDatabase = crmApplication.getSQLDatabase();
		initData();
		initView();
		initEvent();
		// picSum must be in the intent, since it is dereferenced here without a check; read-only
		// storefront photos come from files, all others from table rows.
		if (noEdit && picSum.getPicType() == PhotoType.JGBF_HWGG.ordinal()) {
			loadMultiPhotoFromSDcard();
		} else {
			loadMultiPhoto();
		}
	}

	/**
	 * The listener fields are initialized when the object is built, so they already exist when
	 * onCreate calls this.
	 */
	private void initEvent() {
		mHorizontalListView.setOnItemClickListener(picItemClickListener);
		mHorizontalListView.setOnItemLongClickListener(longClickListener);
		btnComplete.setOnClickListener(btnclickClickListener);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("拍照");
		}
		mHorizontalListView = (HorizontalListView) findViewById(R.id.horizon_listview);
		adapter = new PhotoGridAdapter();
		mHorizontalListView.setAdapter(adapter);
		btnComplete = (Button) findViewById(R.id.btn_complete); // 完成
		layoutAcquisition = (LinearLayout) this.findViewById(R.id.layout_data_acquisition);
		mQuestionLv = (ListView) this.findViewById(R.id.question_lv);
		mQuestionAdapter = new QuestionAdapter();
		mQuestionLv.setAdapter(mQuestionAdapter);
		// The adapter copies the list into its own list but shares the QuestionItem objects, so
		// edits made in the list change the same items.
		mQuestionAdapter.update(mQuestionList);
		// The question panel appears only when questions are enabled and at least one entry was
		// parsed in initData.
		if (isNeedQuestion && mQuestionList.size() > 0) {
			layoutAcquisition.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int height = dm.heightPixels;
			int width = dm.widthPixels;
			// Height tiers need both dimensions above each threshold. For example, 1080x1920 with
			// two questions gives 500, while 720x1280 fails the top tier (1280 is not above 1280)
			// and gives 400. Only the top tier uses a separate height for three questions.
			if (height > 800 && width > 480) {
				if (height > 960 && width > 540) {
					if (height > 1280 && width > 720) {
						if (mQuestionList.size() == 1)
							lParams.height = 280;
						else if (mQuestionList.size() == 2)
							lParams.height = 500;
						else if (mQuestionList.size() == 3) {
							lParams.height = 700;
						} else {
							lParams.height = 800;
						}
					} else {
						if (mQuestionList.size() == 1)
							lParams.height = 220;
						else if (mQuestionList.size() == 2)
							lParams.height = 400;
						else {
							lParams.height = 580;
						}
					}
				} else {
					if (mQuestionList.size() == 1)
						lParams.height = 180;
					else if (mQuestionList.size() == 2)
						lParams.height = 280;
					else {
						lParams.height = 380;
					}
				}
			} else {
				if (mQuestionList.size() == 1)
					lParams.height = 160;
				else if (mQuestionList.size() == 2)
					lParams.height = 260;
				else {
					lParams.height = 360;
				}
			}
			// A fixed height is set in place of wrap content, so the question list scrolls inside
			// the panel.
			layoutAcquisition.setLayoutParams(lParams);

		} else {
			layoutAcquisition.setVisibility(View.GONE);
		}

	}

	/**
	 * Must run before initView, which reads maxNum, title and mQuestionList.
	 */
	private void initData() {
		// Defaults are four slots and a minimum of 0, which means no minimum is enforced.
		maxNum = getIntent().getIntExtra("maxNum", 4);
		minNum = getIntent().getIntExtra("minNum", 0);
		shopId = getIntent().getIntExtra("shopID", 0);
		isNeedGoMainBtn = getIntent().getBooleanExtra("isNeedGoMainBtn", false);
		isNeedSaveIntoFile = getIntent().getBooleanExtra("isNeedSaveIntoFile", false);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		isCreateID = getIntent().getBooleanExtra("isCreateID", false);
		title = getIntent().getStringExtra("Title");
		date = getIntent().getStringExtra("date");
		picOtherItemArray = getIntent().getStringArrayListExtra("picOtherItemArray");
		picSum = (PicSumInfo) getIntent().getSerializableExtra("picSum");
		isNeedQuestion = getIntent().getBooleanExtra("NeedQuestion", false);
		boolean isFrom = getIntent().getBooleanExtra("isFromExecution", false);
		// setContentView has already run, so tv_notice can be looked up here.
		if (isFrom) {
			((TextView) findViewById(R.id.tv_notice)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.tv_notice)).setVisibility(View.GONE);
		}
		// The slot arrays are sized to maxNum; int arrays start at 0, so every slot begins empty.
		describeData = new String[maxNum];
		oldIdArray = new int[maxNum];
		newIdArray = new int[maxNum];
		if (isNeedQuestion && picSum != null) {
			type = picSum.getObjId();
			// An objId of 0 means there is no display row to look the questions up in.
			if (type != 0) {
				ContentValues questionData = VisitUtil.getQuestionData(mSqLiteDatabase,
						crmApplication.getVisitInfo().getStartTime(), type, shopId);
				String question = questionData.getAsString("Question");
				if (!TextUtils.isEmpty(question)) {
					boolean isModify = false;
					try {
						JSONArray jsonArray = new JSONArray(question);
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								int questionId = jsonObject.optInt("DataItemId");
								// optInt gives 0 for a missing key, so an entry without a positive
								// id or type stops the loop and later entries are not read.
								if (questionId < 1)
									break;
								int questionType = jsonObject.optInt("DataItemValueType");
								if (questionType < 1)
									break;
								String questionName = jsonObject.optString("DataItemName");
								String inputData = jsonObject.optString("InputData");
								QuestionItem questionItem = new QuestionItem();
								questionItem.questionId = questionId;
								questionItem.inputType = questionType;
								questionItem.question = questionName;
								if (inputData == null) {
									inputData = "";
								}
								// An unanswered single-choice question defaults to "0", the left
								// option; the JSON is patched and flagged so the stored row is
								// rewritten once below.
								if (questionItem.inputType == 4 && TextUtils.isEmpty(inputData)) {
									inputData = "0";
									jsonObject.put("InputData", inputData);
									isModify = true;
								}
								questionItem.inputContent = inputData;
								// The same JSONObject is kept, so QuestionJsonArr and
								// mQuestionList stay aligned by index.
								QuestionJsonArr.put(jsonObject);
								mQuestionList.add(questionItem);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The row is updated only when it already exists; no row is inserted here.
					if (isModify) {
						ContentValues cv = new ContentValues();
						cv.put("question", QuestionJsonArr.toString());
						if (BaseInfoReferUtil.isExistby3Id(mSqLiteDatabase, "glj_work_sr_adddisplay", "DisplayID",
								type, "ShopID", shopId, "VisitTime", crmApplication.getVisitInfo().getStartTime())) {
							db.UpData(mSqLiteDatabase, cv, "glj_work_sr_adddisplay", "DisplayID", type, "ShopID",
									shopId, "VisitTime", crmApplication.getVisitInfo().getStartTime());
						}
					}
				}
			}
		}
	}

	private void loadMultiPhoto() {
		// The where clause is built by concatenation, with visitid quoted as text and the other
		// keys compared as numbers.
		Cursor cur = mSqLiteDatabase.query(true, "table_photo_msg", null, "pictype=" + picSum.getPicType()
				+ " and objid=" + picSum.getObjId() + " and eventflag=" + picSum.getEventFlag() + " and visitid='"
				+ picSum.getVisitId() + "' and otherid=" + picSum.getOtherId(), null, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				do {
					int id = cur.getInt(cur.getColumnIndex("photoid"));
					String remark = cur.getString(cur.getColumnIndex("remark"));
					// Rows fill the slots from 0 in cursor order, so photoNum ends equal to the
					// number of rows read and the filled slots are contiguous.
					describeData[photoNum] = remark;
					oldIdArray[photoNum] = id;
					newIdArray[photoNum] = id;
					// Each loaded id is registered with PhotoUtil's lock list.
					PhotoUtil.addId2LockList(id);
					photoNum++;
				} while (cur.moveToNext());
			}
		}
		if (cur != null)
			cur.close();
	}

	/**
	 * Reads the finished-visit folder for this date and shop, sorting file names by prefix into
	 * photo files and description files. Photo i is paired with description i by position in each
	 * list, and that order follows listFiles.
	 */
	private void loadMultiPhotoFromSDcard() {
		ArrayList<String> photoList = new ArrayList<String>();
		ArrayList<String> describeList = new ArrayList<String>();
		ArrayList<String> temList = new ArrayList<String>();
		File file = new File(Constant.FILE_VISITED_DIR + date + "/" + "已完成" + shopId + "/");
		// listFiles returns null when the folder is missing; the slot arrays then stay all null
		// and every cell shows empty.
		File[] files = file.listFiles();
		photoNameArray = new String[maxNum];
		describeArray = new String[maxNum];
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				temList.add(files[i].getName());
			}
			for (int i = 0; i < temList.size(); i++) {
				// A description file name begins with its own longer prefix, so it does not match
				// the photo prefix; the two checks pick disjoint sets.
				if (temList.get(i).startsWith("门店门头拍照")) {
					photoList.add(temList.get(i));
				}
				if (temList.get(i).startsWith("描述信息门店门头拍照")) {
					describeList.add(temList.get(i));
				}
			}
			for (int i = 0; i < photoList.size(); i++) {
				photoNameArray[i] = Constant.FILE_VISITED_DIR + this.date + "/" + "已完成" + shopId + "/" + photoList.get(i);
			}

			for (int i = 0; i < describeList.size(); i++) {
				String content = "";
				String strFileName = Constant.FILE_VISITED_DIR + date + "/" + "已完成" + shopId + "/"
						+ describeList.get(i);
				File file1 = new File(strFileName);
				try {
					FileInputStream fis = new FileInputStream(file1);
					StringBuffer sb = new StringBuffer();
					BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
					// Reads the whole file as UTF-8 and joins the lines with no separator, for
					// example lines "a" and "b" become "ab".
					while (true) {
						content = br.readLine();
						if (content == null) {
							br.close();
							fis.close();
							content = sb.toString();
							break;
						}
						sb.append(content);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				describeArray[i] = content;
			}
		}
	}

	/**
	 * Removes every table_photo_msg row with this photoid.
	 */
	private void deletePicMsg(int id) {
		db.DeleteDataByCondition(mSqLiteDatabase, "table_photo_msg", "photoid", id);
	}

	/**
	 * Inserts the row for a new capture; NO is the 1-based slot position, so index 0 is stored as
	 * 1.
	 */
	private void savePhotoMsg(int id, int index) {
		ContentValues cv = new ContentValues();
		cv.put("visittype", picSum.getVisitType());
		cv.put("eventflag", picSum.getEventFlag());
		cv.put("objid", picSum.getObjId());
		cv.put("pictype", picSum.getPicType());
		cv.put("otherid", picSum.getOtherId());
		if (picOtherItemArray != null && picOtherItemArray.size() > 0) {
			// The list is stored in ArrayList.toString form, for example "[a, b]".
			cv.put("otheritem", picOtherItemArray.toString());
		}
		cv.put("lon", GpsWork.getInstance().getChangedLon());
		cv.put("lat", GpsWork.getInstance().getChangedLat());
		cv.put("name", id + "");
		cv.put("eventid", 0);
		cv.put("photoid", id);
		cv.put("remark", "");
		cv.put("time", GpsUtils.getTimeId());
		cv.put("NO", index + 1);
		// Photo types that belong to the visit take the visit start time; other types take the
		// current time.
		if (PhotoUtil.isPhotoOwntoVisitType(picSum.getPicType())) {
			cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		} else {
			cv.put("visittime", GpsUtils.getDateTime());
		}
		cv.put("visitid", picSum.getVisitId());
		// Builds uploadid from the user id in hex, left-padded with zeros to 8 characters,
		// followed by the time id. For example, user id 255 gives "ff" and then "000000ff" plus
		// the time id.
		if (isCreateID || picSum.getPicType() == PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal()
				|| picSum.getPicType() == PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal()
				|| picSum.getPicType() == PhotoType.GLJ_HJWCLZXQK.ordinal()
				|| picSum.getPicType() == PhotoType.GLJ_HJWCLZXQK.ordinal()) {
			int userid = PrefsSys.getUserId();
			String str = Integer.toHexString(userid);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 8 - str.length(); i++) {
				sb.append("0");
			}
			sb.append(str);
			sb.append(GpsUtils.getTimeId());
			cv.put("uploadid", sb.toString());
		}

		db.AddData(mSqLiteDatabase, cv, "table_photo_msg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The camera writes to the fixed file photo.dat; resultCode is not checked, and the
			// file size decides whether a new picture exists.
			String path = Constant.FILE_IMAGE_DIR + "photo.dat";
			// 如果不等正常拍照成功
			if (mPhotoSize != PhotoUtil.getFileSize(path)) {
				int degree = PhotoUtil.getPhotoDegree(path);
				Bitmap bitmap = PhotoUtil.getResizedBitmap(path);
				// The id is read from the stored counter, and the counter is advanced before the
				// bitmap is cached, so the next capture gets a different id.
				int photoId = PrefsSys.getPhotoNo();
				// The resized bitmap is rotated by the angle read from the file before it is
				// cached under the new id.
				Bitmap newBmp = PhotoUtil.getBitmap(bitmap, 100, degree);
				PrefsSys.setPhotoNo(PrefsSys.getChangeNum(PrefsSys.getBaseNum(photoId) + 1));
				PhotoUtil.putBitmaptoMap(photoId, newBmp);
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						try {
							// Deletes the content the camera returned at this Uri; a failure is
							// only logged, and the capture still goes on.
							getContentResolver().delete(uri, null, null);
						} catch (Exception e) {
							e.printStackTrace();
							Log.d("MultiPhotoActivity", e.toString());
						}
					}
				}
				// Picks the first empty slot; if every slot is filled, index keeps its previous
				// value.
				for (int i = 0; i < newIdArray.length; i++) {
					if (newIdArray[i] == 0) {
						index = i;
						break;
					}
				}
				// The row is inserted before SinglePhotoActivity opens, and that activity gets the
				// id and slot so it can return a description.
				savePhotoMsg(photoId, index);
				Intent intent = new Intent();
				intent.putExtra("isMulti", true);
				intent.putExtra("Id", photoId);
				intent.putExtra("Index", index);
				intent.putExtra("Title", title);
				intent.putExtra("picSum", picSum);
				intent.putExtra("isNeedGoMainBtn", isNeedGoMainBtn);
				intent.putExtra("isNeedSaveIntoFile", isNeedSaveIntoFile);
				intent.putExtra("picOtherItemArray", picOtherItemArray);
				intent.setClass(this, SinglePhotoActivity.class);
				startActivityForResult(intent, SINGLE_PHOTO);
			}
			break;
		case SINGLE_PHOTO:
			// Frees the cached bitmap under the slot's current id before the slot is updated.
			PhotoUtil.removeBitmaptoMap(newIdArray[index]);
			// data is dereferenced here, so SinglePhotoActivity is expected to return an intent.
			Bundle extras = data.getExtras();
			if (extras != null) {
				String str = extras.getString("DescribeData");
				int id = extras.getInt("Id");
				// Example: with two photos, tapping slot 2 starts a capture, then the result lands
				// in slot 2 and photoNum becomes 3. Appending at photoNum equals the first empty
				// slot as long as the filled slots stay contiguous, which the delete shifting
				// keeps true.
				if (isAdd) {
					describeData[photoNum] = str;
					newIdArray[photoNum] = id;
					photoNum++;
					isAdd = false;
				} else {
					describeData[index] = str;
					newIdArray[index] = id;
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed and a warning shown while fewer than minNum photos exist; any other
		// key, or a met minimum, falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && minNum > 0 && photoNum < minNum) {
			new ShowWarningDialog().openAlertWin(this, "请至少拍照" + minNum + "张！", false);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private ZenvotecOnClickListener btnclickClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Same minimum check as the back key, applied to the complete button.
			if (minNum > 0 && photoNum < minNum) {
				new ShowWarningDialog().openAlertWin(MultiPhotoDialogActivity.this, "请至少拍照" + minNum + "张！", false);
			} else {
				finish();
			}
		}
	};

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			index = position;
			// A confirmed visit blocks deletion; otherwise only a filled slot in editable mode
			// offers the delete dialog.
			if (crmApplication.getVisitInfo().isConfirm) {
				Toast.makeText(MultiPhotoDialogActivity.this, "已确认过的不能添加修改图片", Toast.LENGTH_SHORT).show();
			} else {
				if (newIdArray[index] != 0) {
					if (!noEdit) {
						String mMsgHint = "您确定要删除这张照片吗？";
						new DialogView(MultiPhotoDialogActivity.this, new DialogView.ConfirmListener() {
							@Override
							public void onClick() {
								// For the GAOLUJIE enterprise the photo is also removed through
								// deletePhotoGLJ, keyed by the title, before the common file and
								// row removal.
								if (Global.G.getEnID() == Config.EnID.GAOLUJIE) {
									PhotoUtil.deletePhotoGLJ(newIdArray[index], title);
									PhotoUtil.deletePhoto(newIdArray[index]);
									deletePicMsg(newIdArray[index]);
								} else {
									PhotoUtil.deletePhoto(newIdArray[index]);
									deletePicMsg(newIdArray[index]);
								}
								photoNum--;
								// 把后面的照片全部向前移动一个位置
								for (int i = index; i < maxNum - 1; i++) {
									describeData[i] = describeData[i + 1];
									newIdArray[i] = newIdArray[i + 1];
									ContentValues cv = new ContentValues();
									cv.put("NO", i + 1);
									db.UpData(mSqLiteDatabase, cv, "table_photo_msg", "photoid", newIdArray[i]);
								}
								// 补充空白数据
								describeData[maxNum - 1] = "";
								newIdArray[maxNum - 1] = 0;
								adapter.notifyDataSetChanged();
							}
						}, mMsgHint).show();
					}
				}
			}
			// Returning false reports the long press as not consumed.
			return false;
		}
	};

	private ZenvotecOnItemClickListener picItemClickListener = new ZenvotecOnItemClickListener() {

		@Override
		public void onNewItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			if (crmApplication.getVisitInfo().isConfirm) {
				Toast.makeText(MultiPhotoDialogActivity.this, "已确认过的不能添加修改图片", Toast.LENGTH_SHORT).show();
			} else {
				index = pos;
				// Read-only storefront mode only opens a viewer for a slot that has a file, and
				// expects no result.
				if (noEdit && picSum.getPicType() == PhotoType.JGBF_HWGG.ordinal()) {
					if (!TextUtils.isEmpty(photoNameArray[pos])) {
						Intent intent = new Intent();
						intent.putExtra("Title", title);
						intent.putExtra("photoName", photoNameArray[pos]);
						intent.putExtra("DescribeData", describeArray[pos]);
						intent.putExtra("noEdit", noEdit);
						intent.putExtra("picOtherItemArray", picOtherItemArray);
						intent.putExtra("isCreateID", isCreateID);
						intent.putExtra("picSum", picSum);
						intent.setClass(MultiPhotoDialogActivity.this, SinglePhotoActivity.class);
						startActivity(intent);
					}
				} else {
					// A filled slot opens SinglePhotoActivity to view or edit it; isAdd false
					// makes the result overwrite this slot.
					if (newIdArray[pos] != 0) {
						Intent intent = new Intent();
						intent.putExtra("DescribeData", describeData[pos]);
						intent.putExtra("isMulti", true);
						intent.putExtra("Index", index);
						intent.putExtra("Id", newIdArray[pos]);
						intent.putExtra("picSum", picSum);
						intent.putExtra("Title", title);
						intent.putExtra("picOtherItemArray", picOtherItemArray);
						intent.putExtra("noEdit", noEdit);
						intent.putExtra("isCreateID", isCreateID);
						intent.putExtra("isNeedGoMainBtn", isNeedGoMainBtn);
						intent.putExtra("isNeedSaveIntoFile", isNeedSaveIntoFile);

						intent.setClass(MultiPhotoDialogActivity.this, SinglePhotoActivity.class);
						startActivityForResult(intent, SINGLE_PHOTO);
						isAdd = false;
					} else {
						if (!noEdit) {
							// The size of photo.dat is recorded before the camera starts, so
							// onActivityResult can tell whether a new picture was written.
							mPhotoSize = PhotoUtil.getFileSize(Constant.FILE_IMAGE_DIR + "photo.dat");
							// 每个门店目前只允许拍摄200张图片
							int curNum = PhotoUtil.getCurShopPhotoNum(mSqLiteDatabase, picSum.getVisitType(),
									picSum.getEventFlag(), "");
							// The per-shop count comes from PhotoUtil for this visit type and
							// event flag; at 200 or more, no capture starts.
							if (curNum >= 200) {
								Toast.makeText(MultiPhotoDialogActivity.this, "一个门店最多拍摄200张图片", Toast.LENGTH_SHORT)
										.show();
							} else {
								// isAdd is set only when the camera is actually started.
								if (PhotoUtil.isCanOpenTakePhoto(MultiPhotoDialogActivity.this)) {
									Intent intent = PhotoUtil.getPhotoIntent();
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivityForResult(intent, TAKE_PICTURE);
									isAdd = true;
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Always shows maxNum cells, and cells without a bitmap show a transparent image with no text.
	 * getItem returns counts, not photos.
	 */
	private class PhotoGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return maxNum;
		}

		@Override
		public Object getItem(int position) {
			if (!noEdit) {
				return photoNum;
			} else {
				return maxNum;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MultiPhotoDialogActivity.this).inflate(
						R.layout.mdbf_multidialog_list_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.picEgdeBackground1 = (RelativeLayout) convertView.findViewById(R.id.pic_egde_background);
				holder.tv = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bitmap bm = null;
			String describe = "";
			// The source follows the same mode test as onCreate: file paths for read-only
			// storefront photos, otherwise the cached small bitmap by id.
			if (noEdit && picSum.getPicType() == PhotoType.JGBF_HWGG.ordinal()) {
				bm = PhotoUtil.getBitmapByPath(photoNameArray[position]);
				describe = describeArray[position];
			} else {
				bm = PhotoUtil.getSmallBitmap(newIdArray[position]);
				describe = describeData[position];
			}
			// A recycled bitmap is treated the same as a missing one.
			if (bm != null && !bm.isRecycled()) {
				holder.image.setImageBitmap(bm);
				holder.picEgdeBackground1.setBackgroundResource(R.drawable.mdbf_multi_pic_bg);
				holder.tv.setText(describe);
			} else {
				holder.image.setImageResource(R.color.transparent);
				holder.picEgdeBackground1.setBackgroundResource(R.drawable.mdbf_multi_pic_bg);
				holder.tv.setText("");
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		RelativeLayout picEgdeBackground1;
		TextView tv;
	}

	@Override
	protected void onDestroy() {
		// Clears the question list and sets it to null when the activity is destroyed.
		if (mQuestionList != null) {
			mQuestionList.clear();
			mQuestionList = null;
		}
		super.onDestroy();
	}

	/**
	 * 调查问卷数据
	 * 
	 */
	class QuestionItem {
		String question; // 问题内容
		int inputType; // 录入类型 1、数值 2、浮点 3、文字 4、单选
		/**
		 * Taken from DataItemId; items that were parsed always have a value of 1 or more.
		 */
		int questionId;
		String inputContent; // 录入内容
	}

	/**
	 * Shows one row per question, either as a text field for types 1 to 3 or as a two-option
	 * choice for type 4. Every change is stored in the item and the whole JSON array is written
	 * back to the display row.
	 */
	private class QuestionAdapter extends BaseAdapter {

		private ArrayList<QuestionItem> mDataList = new ArrayList<QuestionItem>();

		public QuestionAdapter() {

		}

		/**
		 * A null list is ignored and leaves the current rows unchanged.
		 */
		private void update(ArrayList<QuestionItem> dataList) {
			if (dataList != null) {
				this.mDataList.clear();
				this.mDataList.addAll(dataList);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The left option stores "0" and the right option stores "1"; the view's tag holds the row
		 * position, and nothing changes in noEdit mode.
		 */
		private View.OnClickListener leftOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!noEdit) {
					Object object = v.getTag();
					if (object instanceof Integer) {
						Integer pos = (Integer) object;
						if (pos < mDataList.size()) {
							QuestionItem item = mDataList.get(pos);
							item.inputContent = "0";
							QuestionAdapter.this.notifyDataSetChanged();
							saveSelectOrInput(pos, item.inputContent);
						}
					}
				}

			}
		};

		private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!noEdit) {
					Object object = v.getTag();
					if (object instanceof Integer) {
						Integer pos = (Integer) object;
						if (pos < mDataList.size()) {
							QuestionItem item = mDataList.get(pos);
							item.inputContent = "1";
							QuestionAdapter.this.notifyDataSetChanged();
							saveSelectOrInput(pos, item.inputContent);
						}
					}
				}
			}
		};

		/**
		 * The list position is used directly as a JSON index because both were built in the same
		 * order. The whole array is then rewritten to the display row, but only if that row
		 * exists.
		 */
		private void saveSelectOrInput(int pos, String inputContent) {
			if (pos < QuestionJsonArr.length()) {
				JSONObject jsonObject;
				try {
					jsonObject = QuestionJsonArr.getJSONObject(pos);
					jsonObject.put("InputData", inputContent);
					QuestionJsonArr.put(pos, jsonObject);
					ContentValues cv = new ContentValues();
					cv.put("question", QuestionJsonArr.toString());
					if (BaseInfoReferUtil.isExistby3Id(mSqLiteDatabase, "glj_work_sr_adddisplay", "DisplayID",
							type, "ShopID", shopId, "VisitTime", crmApplication.getVisitInfo().getStartTime())) {
						db.UpData(mSqLiteDatabase, cv, "glj_work_sr_adddisplay", "DisplayID", type, "ShopID",
								shopId, "VisitTime", crmApplication.getVisitInfo().getStartTime());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Rows are recycled, so every bind resets the tags, visibility and text for the current
		 * position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.visit_question_listitem, parent, false);
				holder.inputTypeLlyt = (LinearLayout) convertView.findViewById(R.id.input_type_llyt);
				holder.questionTv = (TextView) convertView.findViewById(R.id.question_tv);
				holder.questionEdt = (EditText) convertView.findViewById(R.id.input_data_edt);
				holder.questionEdt.addTextChangedListener(new InputTextWatcher(holder.questionEdt));
				holder.selectTypeLlyt = (LinearLayout) convertView.findViewById(R.id.select_type_llyt);
				holder.selectTitleTv = (TextView) convertView.findViewById(R.id.select_title_tv);
				holder.leftIv = (ImageView) convertView.findViewById(R.id.left_iv);
				holder.leftTv = (TextView) convertView.findViewById(R.id.left_tv);
				holder.leftIv.setOnClickListener(leftOnClickListener);
				holder.leftTv.setOnClickListener(leftOnClickListener);
				holder.rightIv = (ImageView) convertView.findViewById(R.id.right_iv);
				holder.rightTv = (TextView) convertView.findViewById(R.id.right_tv);
				holder.rightIv.setOnClickListener(rightOnClickListener);
				holder.rightTv.setOnClickListener(rightOnClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QuestionItem item = mDataList.get(position);
			holder.questionEdt.setBackgroundColor(MultiPhotoDialogActivity.this.getResources().getColor(
					R.color.baseinfo_table_title_bg));
			// In noEdit mode the text field is disabled, matching the option listeners, which also
			// do nothing in that mode.
			holder.questionEdt.setEnabled(noEdit ? false : true);

			// Tags are set before the setText calls below, because setText fires the watcher and
			// the watcher must find the row being bound.
			holder.questionEdt.setTag(position);
			holder.leftIv.setTag(position);
			holder.leftTv.setTag(position);
			holder.rightIv.setTag(position);
			holder.rightTv.setTag(position);

			if (item.inputType == 1 || item.inputType == 2 || item.inputType == 3) {
				holder.inputTypeLlyt.setVisibility(View.VISIBLE);
				holder.selectTypeLlyt.setVisibility(View.GONE);
				holder.questionTv.setText(item.question);
				// Binding puts back the stored text; the watcher sees it equals inputContent and
				// does not save again.
				holder.questionEdt.setText(item.inputContent);
				holder.selectTitleTv.setText("");
				holder.leftIv.setImageResource(R.drawable.single_unselect);
				holder.rightIv.setImageResource(R.drawable.single_unselect);
				if (item.inputType == 1) {// 1 数值
					holder.questionEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else if (item.inputType == 2) {// 2浮点
					holder.questionEdt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					holder.questionEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				}
			} else if (item.inputType == 4) {// 4单选
				holder.inputTypeLlyt.setVisibility(View.GONE);
				holder.selectTypeLlyt.setVisibility(View.VISIBLE);
				holder.questionTv.setText("");
				holder.questionEdt.setText("");
				holder.questionEdt.setInputType(InputType.TYPE_CLASS_TEXT);
				holder.selectTitleTv.setText(item.question);

				// A value above 0 selects the right option, and 0 or unparsable text selects the
				// left one; empty content leaves both icons as they were.
				if (!TextUtils.isEmpty(item.inputContent)) {
					int select = 0;
					try {
						select = Integer.parseInt(item.inputContent);
					} catch (Exception e) {

					}
					if (select > 0) {
						holder.leftIv.setImageResource(R.drawable.single_unselect);
						holder.rightIv.setImageResource(R.drawable.single_select);
					} else {
						holder.leftIv.setImageResource(R.drawable.single_select);
						holder.rightIv.setImageResource(R.drawable.single_unselect);
					}
				}
			} else {
				// Unknown input types hide both input areas and clear the row.
				holder.inputTypeLlyt.setVisibility(View.GONE);
				holder.selectTypeLlyt.setVisibility(View.GONE);
				holder.questionTv.setText("");
				holder.questionEdt.setText("");
				holder.questionEdt.setInputType(InputType.TYPE_CLASS_TEXT);
				holder.selectTitleTv.setText("");
				holder.leftIv.setImageResource(R.drawable.single_unselect);
				holder.rightIv.setImageResource(R.drawable.single_unselect);
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout inputTypeLlyt;
			TextView questionTv;
			EditText questionEdt;

			LinearLayout selectTypeLlyt;
			TextView selectTitleTv;
			ImageView leftIv;
			TextView leftTv;
			ImageView rightIv;
			TextView rightTv;
		}

		/**
		 * One watcher is attached to each EditText when it is created, and it reads the view's
		 * current tag at change time, so it follows recycling.
		 */
		private class InputTextWatcher implements TextWatcher {

			private EditText editText;
			private InputTextWatcher(EditText editText) {
				this.editText = editText;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString().trim();
				Object object = editText.getTag();
				if (object instanceof Integer) {
					Integer pos = (Integer) object;
					if (pos < mDataList.size()) {
						QuestionItem item = mDataList.get(pos);
						// Only text types 1 to 3 are saved; the trimmed input is compared first,
						// so unchanged text causes no database write.
						if (item.inputType > 0 && item.inputType < 4 && !input.equals(item.inputContent)) {
							item.inputContent = input;
							saveSelectOrInput(pos, item.inputContent);
						}
					}
				}
			}

		}
	}

}
