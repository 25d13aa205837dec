/*
 * Shows one promoter from the launching intent, lists the evaluation items read from a local
 * table, and lets the user mark each item, attach a promoter photo and a display photo, add a
 * summary and upload it all. onCreate runs initData before initView because the views read
 * promotersData and listData, and runs initEvent last because the listeners are set on views that
 * initView looks up. The complete button sends the data through EvaluationUploadProtocol, and
 * EvaluationInformer handles the reply. On success, the photo rows are marked finished and
 * UploadPhotoService is started. Leaving by the title's left button or the back key deletes any
 * photos taken here, along with their rows.
 */
package com.zenvotec.crm.promotionevaluation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnItemClickListener;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MarkDetailActivity extends Activity {
	/**
	 * Request codes for SinglePhotoActivity; onActivityResult uses them to decide which photo slot
	 * receives the returned photo id.
	 */
	private static final int PROMOTION_DISPLAY = 101;
	private static final int ON_DISPLAY = 102;
	/**
	 * Popup rows and state labels share this order: index 0 means qualified -1 (unset), index 1
	 * means 1, and index 2 means 0.
	 */
	final String[] TYPES = { "请选择", "是", "否" };
	/**
	 * These titles are passed to SinglePhotoActivity and again to PhotoUtil.deletePhotoGLJ when
	 * the photos are discarded.
	 */
	public final static String PROMOTION_DISPLAY_TITLE = "促销员评价-促销员拍照";
	public final static String ON_DISPLAY_TITLE = "促销员评价-陈列拍照";
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication = null;
	private Database db = new Database();
	private FormPromotersList promotersData = null;
	private ArrayList<FormEvaluateItem> listData = null;
	private PopupWindow mPopupWindow;
	/**
	 * Row index of the state label tapped last; the popup's item click writes the chosen value
	 * into listData.get(selection).
	 */
	private int selection;
	private TextView tvName = null;
	private TextView tvTypeAndPhone = null;
	private TextView tvWorkTime = null;
	private TextView tvIsState = null;
	private LinearLayout promotionDisplay = null;
	private ImageView ivPromotionDisplay = null;
	private LinearLayout onDisplay = null;
	private ImageView ivOnDisplay = null;
	private EditText edtSummary = null;
	private Button btnComplete = null;
	private ListViewForScrollView listview = null;
	private EvaluateAdapter mAdapter = null;
	private Dialog progressDialog;
	/**
	 * Photo ids returned by SinglePhotoActivity; every check treats a value above zero as "a photo
	 * was taken".
	 */
	private int promotionPhotoId;
	private int displayPhotoId;
	/**
	 * Mirrors the tvIsState toggle and is sent as 1 or 0 on upload; while it is false, the row
	 * state labels are disabled and not clickable.
	 */
	private boolean isState = false;
	/**
	 * Blocks a second upload while one is pending; it is cleared by cancelling the progress dialog
	 * or when the reply arrives.
	 */
	private boolean mRunning = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_detail);
		
		crmApplication = (CrmApplication) getApplication();
		// The database must be obtained before initData, because getAssessmentData queries it.
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		tvIsState.setOnClickListener(stateClickListener);
		promotionDisplay.setOnClickListener(promotionDisplayListener);
		onDisplay.setOnClickListener(onDisplayListener);
		btnComplete.setOnClickListener(completeClickListener);
	}

	private void initView() {
		initTitleBar();
		
		tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(promotersData.getName());

		tvTypeAndPhone = (TextView) findViewById(R.id.tv_type_and_phone);
		tvTypeAndPhone.setText(getTypeAndPhone());

		tvWorkTime = (TextView) findViewById(R.id.tv_workTime);
		tvWorkTime.setText("工作时间：" + promotersData.getWorkTime());

		tvIsState = (TextView) findViewById(R.id.tv_isstate);
		
		promotionDisplay = (LinearLayout) findViewById(R.id.layout_promotion_display);
		ivPromotionDisplay = (ImageView) findViewById(R.id.iv_promotion_display);

		onDisplay = (LinearLayout) findViewById(R.id.layout_on_display);
		ivOnDisplay = (ImageView) findViewById(R.id.iv_on_display);

		edtSummary = (EditText) findViewById(R.id.edt_summary);

		listview = (ListViewForScrollView) findViewById(R.id.lv_mark);
		mAdapter = new EvaluateAdapter();
		listview.setAdapter(mAdapter);
		
		initBottomBtn();
	}

	private void initData() {
		// The intent must carry "Promoter"; initView and the photo listeners dereference
		// promotersData without a null check.
		promotersData = (FormPromotersList) getIntent().getSerializableExtra("Promoter");
		getAssessmentData();
	}
	
	/**
	 * Reuses the shared bottom bar: bottom_btn4 is hidden and bottom_btn1 becomes the complete
	 * button.
	 */
	private void initBottomBtn() {
		Button button = (Button) findViewById(R.id.bottom_btn4);
		button.setVisibility(View.GONE);
		
		btnComplete = (Button) findViewById(R.id.bottom_btn1);
		btnComplete.setText("完成");
	}

	private void initTitleBar() {
		Button leftButton = (Button)findViewById(R.id.common_btn_left);
		leftButton.setWidth(Global.G.getTwoWidth());
		leftButton.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Photos taken on this screen are only kept after a successful upload, so leaving
				// here discards them first.
				deleteUnUsepic();
				finish();
			}
		});
		
		Button rightButton = (Button) findViewById(R.id.common_btn_right);
		rightButton.setVisibility(View.GONE);
		
		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("促销员评分");
	}
	
	/**
	 * An existing popup is dismissed but kept, so the caller can show it again at the new anchor;
	 * a popup is only built when none exists.
	 */
	private void getPopupWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();

		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		View popupWindowView = getLayoutInflater().inflate(R.layout.popupwindowlist, null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));
		int popupWindowWidth = HardWare.getScreenWidth(this) / 3;
		// The height fits every row; with the three TYPES entries it is 3 * (dip2px(40) + 1)
		// pixels, and the width is a third of the screen.
		int popupWindowHeight = TYPES.length * (GpsUtils.dip2px(40) + 1);
		mPopupWindow = new PopupWindow(popupWindowView, popupWindowWidth, popupWindowHeight, true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		// A touch on the popup's content dismisses it and drops the reference so that the next tap
		// rebuilds it; returning false leaves the event unconsumed.
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});
		
		ListView popupListView = (ListView) popupWindowView.findViewById(R.id.popupwindowlist);
		popupListView.setVerticalScrollBarEnabled(false);
		ArrayAdapter<String> popupAdapter = new ArrayAdapter<String>(this, R.layout.popuplistview_item, TYPES);
		popupListView.setAdapter(popupAdapter);
		popupListView.setOnItemClickListener(new ZenvotecOnItemClickListener() {
			@Override
			public void onNewItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				FormEvaluateItem formEvaluateItem = listData.get(selection);
				WorklogManage.saveWorklog(
						6, 350681, selection+ "这个是popup中的", 0);
				// Maps the tapped row to a qualified value matching the TYPES order in getView:
				// row 0 gives -1, row 1 gives 1 and row 2 gives 0.
				switch (pos) {
				case 0:
					formEvaluateItem.setQualified(-1);
					break;
				case 1:
					formEvaluateItem.setQualified(1);
					break;
				case 2:
					formEvaluateItem.setQualified(0);
					break;
				}

				mAdapter.notifyDataSetChanged();

				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					// Nulling the field makes the next getPopupWindow call build a fresh popup.
					mPopupWindow = null;
				}
			}
		});
	}

	/**
	 * Holds a row's two text views in the convertView tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tvDetail;
		TextView tvState;
	}

	private class EvaluateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as empty; the other methods read listData directly.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormEvaluateItem item = (FormEvaluateItem) getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MarkDetailActivity.this).inflate(R.layout.evaluate_detail_list_item,
						parent, false);
				holder = new ViewHolder();
				holder.tvDetail = (TextView) convertView.findViewById(R.id.text1);
				holder.tvState = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Score strings already carry the unit suffix from getAssessmentData, so detail "A"
			// with score "5分" shows as "A (5分)".
			StringBuffer sb = new StringBuffer("");
			sb.append(item.getDetail());
			sb.append(" (");
			sb.append(item.getScore());
			sb.append(")");
			holder.tvDetail.setText(sb.toString());

			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setEnabled(isState);
			holder.tvState.setClickable(isState);
			switch (item.getQualified()) {
			case -1:
				holder.tvState.setText(TYPES[0]);
				break;
			case 0:
				holder.tvState.setText(TYPES[2]);
				break;
			case 1:
				holder.tvState.setText(TYPES[1]);
				break;
			}
            
			Drawable d = getResources().getDrawable(R.drawable.arrow_down);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			holder.tvState.setCompoundDrawables(null, null, d, null);
			holder.tvState.setCompoundDrawablePadding(GpsUtils.dip2px(4));
			// The row position is stored on the label so that the shared click handler knows which
			// item it belongs to.
			holder.tvState.setTag(Integer.valueOf(position));
			holder.tvState.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// selection must be set before the popup is shown, because the popup's item
					// handler reads it.
					selection = (Integer) v.getTag();
					getPopupWindow();
					mPopupWindow.showAsDropDown(v);
					notifyDataSetChanged();
				}

			});

			return convertView;
		}
	}

	private View.OnClickListener completeClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			String sysDate = GpsUtils.getDateTime();
			// The upload only proceeds when the current date-time string begins with the login
			// date; otherwise a warning is shown and nothing is sent.
			if (!sysDate.startsWith(PrefsSys.getLoginDate())) {
				ShowWarningDialog warningDialog = new ShowWarningDialog();
				warningDialog.openAlertWin(MarkDetailActivity.this, "您的系统日期设置有误，请重新设置！",
						false);
			} else if (promotersData != null && !mRunning) {
				mRunning = true;
				progressDialog = ProgressDialog.show(MarkDetailActivity.this, "请等待", "正在查询...");
				// Cancelling the dialog stops the protocol and clears mRunning, so the user can
				// press complete again.
				progressDialog.setCancelable(true);
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mRunning = false;
						EvaluationUploadProtocol.getInstance().stop();
					}
				};
				progressDialog.setOnCancelListener(cancelListener);
				// Arguments: shop id, promotion id, toggle as 1/0, the item string, upload ids of
				// both photos (an empty string when no photo row is found, for example when the id
				// is 0), current time and summary text.
				EvaluationUploadProtocol.getInstance().start(promotersData.getShopID(), promotersData.getPromotionId(),
						isState ? 1 : 0, getEvaluationDetail(), getUploadIdByPhotoId(promotionPhotoId),
						getUploadIdByPhotoId(displayPhotoId), GpsUtils.getDateTime(), edtSummary.getText().toString(),
						new EvaluationInformer());
			}
		}
	};
	
	/**
	 * For each taken photo, marks as finished the unfinished rows matching the same object id,
	 * event flag and picture type that the photo listeners set. It then records the photo count
	 * and marks rows finished by photo id. The upload service is only started when at least one
	 * photo exists.
	 */
	protected void upLoadPhoto(){
		ArrayList<Integer> photoList = new ArrayList<Integer>();
		
		if(promotionPhotoId > 0) {
			String strWhere = "objid=? and eventflag=? and pictype=? and isfinish=?";
			String[] args = {String.valueOf(promotersData.getPromotionId()), String.valueOf(promotersData.getShopID()),
					String.valueOf(PhotoType.GLJ_EVALUATION_PROMOTION.ordinal()),"0"};
			ContentValues values = new ContentValues();
			values.put("isfinish", 1);
			Database.update(mSQLiteDatabase, "table_photo_msg", values, strWhere, args);
			photoList.add(promotionPhotoId);
		}
		if(displayPhotoId > 0) {
			String strWhere = "objid=? and eventflag=? and pictype=? and isfinish=?";
			String[] args = {String.valueOf(promotersData.getPromotionId()), String.valueOf(promotersData.getShopID()),
					String.valueOf(PhotoType.GLJ_EVALUATION_DISPLAY.ordinal()),"0"};
			ContentValues values = new ContentValues();
			values.put("isfinish", 1);
			Database.update(mSQLiteDatabase, "table_photo_msg", values, strWhere, args);
			photoList.add(displayPhotoId);
		}
		
		BaseInfoReferUtil.storePhotoNum(mSQLiteDatabase, crmApplication, photoList.size());
		setPhotoState(photoList);
		if (photoList.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("UploadId", GpsUtils.getIntegerArraybyArraylist(photoList));
			intent.setClass(this, UploadPhotoService.class);
			startService(intent);
		}
	}
	
	private void setPhotoState(ArrayList<Integer> photoList) {
		if (photoList != null && photoList.size() > 0) {
			ContentValues values = new ContentValues();
			values.put("isfinish", 1);// 0表示未完成，1为已完成
			for (Integer mPhotoId : photoList) {
				if (BaseInfoReferUtil.isExistbyId(mSQLiteDatabase, "table_photo_msg", "photoid", mPhotoId)) {
					db.UpData(mSQLiteDatabase, values, "table_photo_msg", "photoid", mPhotoId);
				}
			}
		}
	}
	
	/**
	 * Returns the uploadid column of the row with this photo id; when several rows match, the last
	 * one read wins, and when none match, "" is returned.
	 */
	private String getUploadIdByPhotoId(int PhotoId) {
		String uploadId = "";
		Cursor cur = mSQLiteDatabase.query(true, "table_photo_msg", null, "photoid=?",
				new String[] { String.valueOf(PhotoId) }, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				uploadId = cur.getString(cur.getColumnIndex("uploadid"));
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return uploadId;
	}
	
	private View.OnClickListener onDisplayListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			// The promotion id as object id, the shop id as event flag and the type ordinal are
			// the same triple that upLoadPhoto later uses to find this photo's rows.
			PicSumInfo picInfo = new PicSumInfo();
			picInfo.setPicType(PhotoType.GLJ_EVALUATION_DISPLAY.ordinal());
			picInfo.setObjId(promotersData.getPromotionId());
			picInfo.setEventFlag(promotersData.getShopID());
			Intent intent = new Intent();
			intent.putExtra("Title", ON_DISPLAY_TITLE);
			intent.putExtra("picSum", picInfo);
			intent.setClass(MarkDetailActivity.this, SinglePhotoActivity.class);
			startActivityForResult(intent, ON_DISPLAY);
		}
	};

	private View.OnClickListener promotionDisplayListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			PicSumInfo picInfo = new PicSumInfo();
			picInfo.setPicType(PhotoType.GLJ_EVALUATION_PROMOTION.ordinal());
			picInfo.setObjId(promotersData.getPromotionId());
			picInfo.setEventFlag(promotersData.getShopID());
			Intent intent = new Intent();
			intent.putExtra("Title", PROMOTION_DISPLAY_TITLE);
			intent.putExtra("picSum", picInfo);
			intent.setClass(MarkDetailActivity.this, SinglePhotoActivity.class);
			startActivityForResult(intent, PROMOTION_DISPLAY);
		}
	};
	
	/**
	 * Toggling resets every item: turning on sets each item to -1 so that it must be chosen, and
	 * turning off sets each item to 0; the icon is swapped to match.
	 */
	private View.OnClickListener stateClickListener = new ZenvotecOnClickListener(){
		@Override
		public void onNewClick(View v) {
			isState = !isState;
			if (isState) {
				for (int i = 0; i < listData.size(); i++) {
					listData.get(i).setQualified(-1);
				}
				Drawable d = getResources().getDrawable(R.drawable.imageview_multi_sel);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				tvIsState.setCompoundDrawables(d, null, null, null);
				tvIsState.setCompoundDrawablePadding(GpsUtils.dip2px(4));
			} else{
				for (int i = 0; i < listData.size(); i++) {
					listData.get(i).setQualified(0);
				}
				Drawable d = getResources().getDrawable(R.drawable.imageview_multi_unsel);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				tvIsState.setCompoundDrawables(d, null, null, null);
				tvIsState.setCompoundDrawablePadding(GpsUtils.dip2px(4));
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Builds listData from every distinct row of the item table and appends the score unit; an
	 * empty or missing result leaves an empty list.
	 */
	private void getAssessmentData() {
		listData = new ArrayList<FormEvaluateItem>();
		FormEvaluateItem item = null;
		Cursor cur = mSQLiteDatabase.query(true, "table_dn_glj_queryevaluateitemack", null, null, null, null, null,
				null, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				item = new FormEvaluateItem();
				item.setItemId(cur.getInt(cur.getColumnIndex("itemId")));
				item.setDetail(cur.getString(cur.getColumnIndex("detail")));
				item.setScore(cur.getString(cur.getColumnIndex("score")) + "分");
				listData.add(item);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	private String getTypeAndPhone() {
		StringBuffer sb = new StringBuffer("");
		//persontype	人员类型(1：长促 2：长临促 3：经销促 4：临促)
		switch (promotersData.getType()) {
		case 1:
			sb.append("长促");
			break;
		case 2:
			sb.append("长临促");
			break;
		case 3:
			sb.append("经销促");
			break;
		case 4:
			sb.append("临促");
			break;
		default:
			break;
		}
		sb.append("(");
		sb.append(CXYShopListActivity.trimInnerSpaceStr(promotersData.getTelphone()));
		sb.append(") ");
		return sb.toString();
	}

	/**
	 * Encodes items as "itemId&qualified" joined by "|"; for example, items 3 (qualified 1) and 7
	 * (qualified -1) give "3&1|7&-1", and an empty list gives "".
	 */
	protected String getEvaluationDetail() {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < listData.size(); i++) {
			if (i > 0) {
				sb.append("|");
			}
			sb.append(listData.get(i).getItemId());
			sb.append("&");
			sb.append(listData.get(i).getQualified());
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any returned data with an "Id" extra replaces the slot's
		// photo id and shows its thumbnail.
		if (data != null) {
			Bundle b = data.getExtras();
			int photoId = b.getInt("Id");
			Bitmap bm = PhotoUtil.getSmallBitmap(photoId);
			
			switch (requestCode) {
			case PROMOTION_DISPLAY:
				promotionPhotoId = photoId;
				ivPromotionDisplay.setVisibility(View.VISIBLE);
				ivPromotionDisplay.setBackgroundDrawable(new BitmapDrawable(bm));
				break;
			case ON_DISPLAY:
				displayPhotoId = photoId;
				ivOnDisplay.setBackgroundDrawable(new BitmapDrawable(bm));
				ivOnDisplay.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Handles the upload reply; the busy flag, the dialog and the protocol are reset first on
	 * every path, so a failure leaves the screen ready for retry.
	 */
	private class EvaluationInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			mRunning = false;
			progressDialog.dismiss();
			EvaluationUploadProtocol.getInstance().stop();
			if (ack == 1) {
				DnFormProtocol<?> ackData = (DnFormProtocol<?>) obj;
				if (ackData.getAckType() == 1){
					FormEvaluationUpload form = (FormEvaluationUpload) ackData.getForm();
					// Success needs ack 1, ack type 1 and a form result of 1; only then are the
					// photos kept and sent, and the screen closed without calling deleteUnUsepic.
					if (form != null && form.getResult() == 1) {
						Toast.makeText(MarkDetailActivity.this, "上报成功", Toast.LENGTH_SHORT).show();
						upLoadPhoto();
						finish(); // 任务完成关闭这个窗口
					} else {
						ShowWarningDialog warningDialog = new ShowWarningDialog();
						warningDialog.openAlertWin(MarkDetailActivity.this, "上报失败,请重试",
								false);
					}
				}else{
					ShowWarningDialog warningDialog = new ShowWarningDialog();
					warningDialog.openAlertWin(MarkDetailActivity.this, "上报评价失败,请重试",
							false);
				}
			}else{
				ShowWarningDialog warningDialog = new ShowWarningDialog();
				warningDialog.openAlertWin(MarkDetailActivity.this, "服务器异常",
						false);
			}
		}
	}

	/**
	 * For each taken photo, removes it through both PhotoUtil calls and deletes its
	 * table_photo_msg row by photo id.
	 */
	private void deleteUnUsepic() {
		if (promotionPhotoId > 0) {
			PhotoUtil.deletePhotoGLJ(promotionPhotoId, PROMOTION_DISPLAY_TITLE);
			PhotoUtil.deletePhoto(promotionPhotoId);
			deletePicMsg(promotionPhotoId);
		}
		if (displayPhotoId > 0) {
			PhotoUtil.deletePhotoGLJ(displayPhotoId, ON_DISPLAY_TITLE);
			PhotoUtil.deletePhoto(displayPhotoId);
			deletePicMsg(displayPhotoId);
		}
	}
	private void deletePicMsg(int id) {
		db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", Integer.valueOf(id));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) discards the photos and finishes; every other
		// key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			deleteUnUsepic();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
