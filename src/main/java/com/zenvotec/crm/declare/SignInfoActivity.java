/*
 * An attendance screen that records up to six daily sign events (morning, afternoon and evening
 * sign-in and sign-out) and shows the ones already recorded for today. A tap opens a confirmation
 * dialog through openQuerySign, which first calls isSigned to refuse repeats. For two enterprise
 * IDs, the sign waits for a photo taken in SinglePhotoActivity; otherwise it happens at once.
 * signSuccess stores the row in table_time_manage, updates the screen and, when a network is
 * available, uploads the sign through SignAsyncTask. TimeManageHandler then marks that row as
 * uploaded, using the shared date field, which signSuccess sets.
 */
package com.zenvotec.crm.declare;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class SignInfoActivity extends Activity {
	private CrmApplication crmApplication;
	/**
	 * Sign-type codes are used as the signtype column value, as the startActivityForResult request
	 * code and as the photo otherId; the digit of each code is also what onCreate looks for in the
	 * time-card setting.
	 */
	public static final int MORNING_IN = 1;
	public static final int MORNING_OUT = 2;
	public static final int MIDDAY_IN = 3;
	public static final int MIDDAY_OUT = 4;
	public static final int NIGHT_IN = 5;
	public static final int NIGHT_OUT = 6;
	/**
	 * Declare types passed in the DeclareType extra; they choose which extra entries the title-bar
	 * popup menu holds.
	 */
	public static final int DECLARE_COMMON = 0;
	public static final int DECLARE_TYPE1 = 1;
	public static final int DECLARE_TYPE2 = 2;
	/**
	 * Set to null whenever the menu is dismissed by touch or in onPause, so getPopupWindow
	 * rebuilds it on the next menu tap.
	 */
	private PopupWindow popupWindow;
	/**
	 * The M, A and E prefixes map to the morning, afternoon and evening rows; each shows the time
	 * of day of that sign.
	 */
	private TextView MsignTime;
	private TextView AsignTime;
	private TextView EsignTime;
	private TextView MunsignTime;
	private TextView AunsignTime;
	private TextView EunsignTime;
	/**
	 * Separator views; each is hidden together with the row above it when the row is hidden.
	 */
	private TextView line1;
	private TextView line2;
	private TextView line3;
	private TextView line4;
	private TextView line5;
	/**
	 * Arrow indicators for rows not yet signed today; an arrow is hidden once its sign exists.
	 */
	private View arrow1;
	private View arrow2;
	private View arrow3;
	private View arrow4;
	private View arrow5;
	private View arrow6;
	private ImageView photo1;
	private ImageView photo2;
	private ImageView photo3;
	private ImageView photo4;
	private ImageView photo5;
	private ImageView photo6;
	private int mDeclareType;
	
	/**
	 * Photo ids found by showShopPhoto, kept so onDestroy can drop the matching cached bitmaps.
	 */
	private int mPhotoId1;
	private int mPhotoId2;
	private int mPhotoId3;
	private int mPhotoId4;
	private int mPhotoId5;
	private int mPhotoId6;
	/**
	 * Photo query template shared by takePhotos and showShopPhoto; only otherId changes per sign
	 * type.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();

    private SQLiteDatabase mSQLiteDatabase;
    private SignInfo signInfo;
    /**
     * Set to the current date each time signSuccess runs; every row written by signSuccess and
     * every upload mark uses this value, while the lookups in onCreate and isSigned use the
     * current date.
     */
    private String date = GpsUtils.getDate();

	/**
	 * Binds the views, hides the rows not enabled by the time-card setting and fills in today's
	 * recorded sign times from the database.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signinfo_activity);
		crmApplication = (CrmApplication)getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Without the extra, the common declare type is used, which gives the popup three entries.
		mDeclareType = getIntent().getIntExtra("DeclareType", DECLARE_COMMON);
		initTitleBar();
		MsignTime = (TextView)findViewById(R.id.morning_sign_in_time);
		AsignTime = (TextView)findViewById(R.id.afternoon_sign_in_time);
		EsignTime = (TextView)findViewById(R.id.evening_sign_in_time);
		MunsignTime = (TextView)findViewById(R.id.morning_sign_out_time);
		AunsignTime = (TextView)findViewById(R.id.afternoon_sign_out_time);
		EunsignTime = (TextView)findViewById(R.id.evening_sign_out_time);
		line1 = (TextView)findViewById(R.id.lin1);
		line2 = (TextView)findViewById(R.id.lin2);
		line3 = (TextView)findViewById(R.id.lin3);
		line4 = (TextView)findViewById(R.id.lin4);
		line5 = (TextView)findViewById(R.id.lin5);
		photo1 = (ImageView)findViewById(R.id.photo1);
		photo2 = (ImageView)findViewById(R.id.photo2);
		photo3 = (ImageView)findViewById(R.id.photo3);
		photo4 = (ImageView)findViewById(R.id.photo4);
		photo5 = (ImageView)findViewById(R.id.photo5);
		photo6 = (ImageView)findViewById(R.id.photo6);
		View msignin = findViewById(R.id.morning_sign_in);
		msignin.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQuerySign(MORNING_IN);
			}
		});
		View msignout = findViewById(R.id.morning_sign_out);
		msignout.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQuerySign(MORNING_OUT);
			} 
		});
		View asignin = findViewById(R.id.afternoon_sign_in);
		asignin.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQuerySign(MIDDAY_IN);
			}
		});
		View asignout = findViewById(R.id.afternoon_sign_out);
		asignout.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQuerySign(MIDDAY_OUT);
			}
		});
		View esignin = findViewById(R.id.evening_sign_in);
		esignin.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQuerySign(NIGHT_IN);
			}
		});
		View esignout = findViewById(R.id.evening_sign_out);
		esignout.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				openQuerySign(NIGHT_OUT);
			} 
		});
		// Each row is shown only when the time-card string contains its sign-type digit, for
		// example a value containing just 1 and 2 leaves only the morning rows.
		if(!Global.G.getTimeCard().contains("1")) {
			msignin.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("2")) {
			msignout.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("3")) {
			asignin.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("4")) {
			asignout.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
		}
		if(!Global.G.getTimeCard().contains("5")) {
			esignin.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
		}
		// The evening sign-out row has no separator below it, so only the row itself is hidden.
		if(!Global.G.getTimeCard().contains("6")) {
			esignout.setVisibility(View.GONE);
		}
		arrow1 = findViewById(R.id.arrow1);
		arrow2 = findViewById(R.id.arrow2);
		arrow3 = findViewById(R.id.arrow3);
		arrow4 = findViewById(R.id.arrow4);
		arrow5 = findViewById(R.id.arrow5);
		arrow6 = findViewById(R.id.arrow6);
		// Sets up the photo lookup used for the sign photos; otherId is filled in per sign type
		// later.
		mPicSum.setPicType(PhotoType.GWY_SIGNPHOTO.ordinal());
		mPicSum.setVisitType(Config.VisitType.VISITTYPE_MAX.ordinal());
		mPicSum.setEventFlag(1);
		mPicSum.setObjId(1);
		// Reads every row stored for today's date; each sign type has at most one row per date
		// because signSuccess updates an existing row.
		Cursor cur = mSQLiteDatabase.query(true, "table_time_manage", null, "date" + " = ?", new String[]{GpsUtils.getDate()}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do {
				int signType = cur.getInt(cur.getColumnIndex("signtype"));
				String signTime = cur.getString(cur.getColumnIndex("signtime"));
				// Rows whose signtime is not exactly 19 characters are skipped; for accepted rows
				// the last eight characters are shown, and a row with a signtype outside 1 to 6
				// makes onCreate return at that point.
				if(signTime != null && signTime.length() == 19)
					if(signType == MORNING_IN) {
						MsignTime.setText(signTime.substring(11, 19));
						arrow1.setVisibility(View.GONE);
					}else if(signType == MORNING_OUT) {
						MunsignTime.setText(signTime.substring(11, 19));
						arrow2.setVisibility(View.GONE);
					}else if(signType == MIDDAY_IN) {
						AsignTime.setText(signTime.substring(11, 19));
						arrow3.setVisibility(View.GONE);
					}else if(signType == MIDDAY_OUT) {
						AunsignTime.setText(signTime.substring(11, 19));
						arrow4.setVisibility(View.GONE);
					}else if(signType == NIGHT_IN){
						EsignTime.setText(signTime.substring(11, 19));
						arrow5.setVisibility(View.GONE);
					}else if(signType == NIGHT_OUT){
						EunsignTime.setText(signTime.substring(11, 19));
						arrow6.setVisibility(View.GONE);
					}else{
						return;
					}
			} while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
	}

	/**
	 * Receives the upload result; it is created anew in signSuccess before each upload.
	 */
	private Handler handler;
	/**
	 * Builds the title-bar menu; its height is the entry count times one 40dip row plus one pixel,
	 * so five entries give five such rows.
	 */
	private void initPopuptWindow(){
		ArrayList<String> datas = new ArrayList<String>();
		datas.add("请假申请");
		datas.add("最近假单");
		View popupWindowView = getLayoutInflater().inflate(R.layout.popupwindowlist, null,false);
		// The menu takes a third of the window width.
		int popupWindowWidth = Global.G.getWinWidth()/3;
		int popupWindowHeight;
		// This enterprise ID keeps only the two leave entries, whatever the declare type.
		if(Global.G.getEnID() == Config.EnID.GAOLUJIE)
			popupWindowHeight = (GpsUtils.dip2px(40.0f)+1) * 2;
		else if(mDeclareType == DECLARE_TYPE2) {
			datas.add("活动报备");
			datas.add("最近报备");
			datas.add("离职申报");
			popupWindowHeight = (GpsUtils.dip2px(40.0f)+1) * 5;
		} else if(mDeclareType == DECLARE_COMMON) {
			datas.add("离职申报");
			popupWindowHeight = (GpsUtils.dip2px(40.0f)+1) * 3;
		} else
			popupWindowHeight = (GpsUtils.dip2px(40.0f)+1) * 2;
		
		popupWindow = new PopupWindow(popupWindowView,popupWindowWidth, popupWindowHeight,true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.corners_bg));   
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Any touch on the menu's own view closes it and clears the field; returning false lets
		// the list still receive the touch.
		popupWindowView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}});
		ListView listView = (ListView)popupWindowView.findViewById(R.id.popupwindowlist);
		ArrayAdapter<String> mAdapter =  new ArrayAdapter<String>(this,R.layout.popuplistview_item,datas);
		listView.setAdapter(mAdapter);
		// Positions follow the list order built above: 0 and 1 are the leave entries for every
		// type, while 2 to 4 depend on the declare type and only exist for the longer lists.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent();
				switch(pos){
					case 0:
						intent = new Intent(SignInfoActivity.this,LeaveActivity.class);
						startActivity(intent);
						break;
					case 1:
						intent = new Intent(SignInfoActivity.this,RecentlyLeaveActivity.class);
						startActivity(intent);
						break;
					// For the common type the third entry is the resignation screen; for
					// DECLARE_TYPE2 it is the activity report screen, with resignation moved to
					// position 4.
					case 2:
						if(mDeclareType == DECLARE_TYPE2)
							intent =new Intent(SignInfoActivity.this, ActionApplyActivity.class);
						else
							intent =new Intent(SignInfoActivity.this, GoAwayActivity.class);
						startActivity(intent);
						break;
					case 3:
						if(mDeclareType == DECLARE_TYPE2) {
							intent = new Intent(SignInfoActivity.this,RecentlyAction.class);
							startActivity(intent);
						}
						break;
						
					case 4:
						if(mDeclareType == DECLARE_TYPE2) {
							intent = new Intent(SignInfoActivity.this,GoAwayActivity.class);
							startActivity(intent);
						}
						break;
				}
			}});
	}
	
	/**
	 * A tap while the menu exists dismisses it; otherwise it builds a new one, and the caller then
	 * shows it.
	 */
	private void getPopupWindow() {
		if(popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * For one enterprise ID the right title button just closes the screen; for the rest it opens
	 * the popup menu.
	 */
	private void initTitleBar(){
		if(Global.G.getEnID() == Config.EnID.HUIJI){
			Button rightButton = (Button) this.findViewById(R.id.common_btn_right);
			rightButton.setText("首页");
			rightButton.setWidth(Global.G.getTwoWidth());
			rightButton.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					finish();
				}
			});
		} else {
			Button btnMenu  = (Button) this.findViewById(R.id.common_btn_right);
			btnMenu.setVisibility(View.VISIBLE);
			btnMenu.setWidth(Global.G.getTwoWidth());
			btnMenu.setText(R.string.menu);
			btnMenu.setOnClickListener(new ZenvotecOnClickListener() {
				@Override
				public void onNewClick(View v) {
					// getPopupWindow must run first so popupWindow is not null when shown.
					getPopupWindow();
					popupWindow.showAsDropDown(v);
				}
			});
		}
		((TextView) this.findViewById(R.id.commontitle_textview)).setText("考勤管理");
		Button btnReturn = (Button)findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Asks for confirmation of one sign type; an already recorded sign or an unknown type ends
	 * here without a dialog.
	 */
	private void openQuerySign(final int type)  {
		if(isSigned(type))
				return;
		String mMsgHint = null;
		if(type ==  MORNING_IN)
			mMsgHint = "您确认要进行上午签到吗？";
		else if(type ==  MORNING_OUT)
			mMsgHint = "您确认要进行上午签退吗？";
		else if(type ==  MIDDAY_IN)
			mMsgHint = "您确认要进行下午签到吗？";
		else if(type ==  MIDDAY_OUT)
			mMsgHint = "您确认要进行下午签退吗？";
		else if(type ==  NIGHT_IN)
			mMsgHint = "您确认要进行晚上签到吗？";
		else if(type ==  NIGHT_OUT)
			mMsgHint =  "您确认要进行晚上签退吗？";
		else
			return;
		new DialogView(SignInfoActivity.this, new DialogView.ConfirmListener() {
			@Override
			public void onClick() {
				// For these two enterprise IDs the sign is only saved after a photo is returned
				// with RESULT_OK in onActivityResult.
				if(Global.G.getEnID() == Config.EnID.GUANGWEIYUAN || Global.G.getEnID() == Config.EnID.DEZHUANG)
					takePhotos(type);
				else
					signSuccess(type);
			}
		}, mMsgHint).show();
	}
	/**
	 * Opens the single-photo screen for one sign type, passing today's date as an extra item, and
	 * uses the sign type as request code so the result can be matched.
	 */
	private void takePhotos(int type) {
		ArrayList<String> picOtherItemArray = new ArrayList<String>();
        String dateStr = GpsUtils.getFormatTime(new Date(), "yyyy-MM-dd");
        mPicSum.setOtherId(type);
        picOtherItemArray.add(dateStr);
        Intent intent = new Intent();
        intent.putExtra("Title", "打卡拍照");
        intent.putExtra("picSum", mPicSum);
        intent.putExtra("picOtherItemArray", picOtherItemArray);
        intent.setClass(this, SinglePhotoActivity.class);
        startActivityForResult(intent, type);
	}
	
	/**
	 * The request code is the sign type given to startActivityForResult; any result other than
	 * RESULT_OK records nothing.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK ) {
			if(requestCode == MORNING_IN)
				signSuccess(MORNING_IN);
			else if(requestCode == MORNING_OUT)
				signSuccess(MORNING_OUT);
			else if(requestCode == MIDDAY_IN)
				signSuccess(MIDDAY_IN);
			else if(requestCode == MIDDAY_OUT)
				signSuccess(MIDDAY_OUT);
			else if(requestCode == NIGHT_IN)
				signSuccess(NIGHT_IN);
			else if(requestCode == NIGHT_OUT)
				signSuccess(NIGHT_OUT);
		}
	}

	/**
	 * Saves one sign for today, shows its time, logs it and starts the upload when connected; a
	 * failed database write stops before any screen change.
	 */
	private void signSuccess(int type) {
		boolean isSuccess = true;
		String mMsgHint = null;
		TextView textView;
		View view;
		if(type == MORNING_IN) {
			 mMsgHint = "上午签到成功";
			 textView = MsignTime;
			 view = arrow1;
		}else if(type == MORNING_OUT) {
			 mMsgHint = "上午签退成功";
			 textView = MunsignTime;
			 view = arrow2;
		}else if(type == MIDDAY_IN) {
			 mMsgHint = "下午签到成功";
			 textView = AsignTime;
			 view = arrow3;
		}else if(type == MIDDAY_OUT) {
			 mMsgHint = "下午签退成功";
			 textView = AunsignTime;
			 view = arrow4;
		}else if(type == NIGHT_IN){
			 mMsgHint = "晚上签到成功";
			 textView = EsignTime;
			 view = arrow5;
		}else if(type == NIGHT_OUT){
			 mMsgHint = "晚上签退成功";
			 textView = EunsignTime;
			 view = arrow6;
		}else {
			Toast.makeText(this, "数据出错，请退出再重新登录掌务通", 0).show();
			return;
		}
		
		// The same timestamp is stored, shown and uploaded, so all three agree.
		String curTime = GpsUtils.getDateTime();
		// Refreshes the shared date so the stored row and the later upload mark use the same date.
		date = GpsUtils.getDate();
		JSONObject curPosObj = Position.getPosJSONObject(0);
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("signtype", type);
		cv.put("signtime", curTime);
		// The position JSON is stored as bytes in the singpos column.
		cv.put("singpos", curPosObj.toString().getBytes());
		cv.put("photoid", "");
		cv.put("shopid", 0);
		Database db = new Database();
		// Inserts when no row exists yet for this date and type, else updates it; AddData
		// returning -1 or UpData touching zero rows counts as failure.
		if(!isHasRecord(date, type))
			isSuccess = db.AddData(mSQLiteDatabase, cv, "table_time_manage") != -1;
		else {
			int result = db.UpData(mSQLiteDatabase, cv, "table_time_manage", "signtype", type, 
					"date", date);
			if(result == 0)
				isSuccess = false;
		}
		if(!isSuccess) {
			Toast.makeText(this, "保存打卡数据失败，请重试", 0).show();
			return;
		}
		// Characters 11 to 18 of the timestamp are shown, the same slice onCreate uses.
		textView.setText(curTime.substring(11, 19));
		view.setVisibility(View.GONE);
		Toast.makeText(this, mMsgHint, 0).show();
		
		WorklogManage.saveWorklog(4, type, "打卡:"+curTime, 1);
		// Without a connection the row stays stored locally and no upload mark is written.
		if(NetWork.isConnected(this) || NetWork.isWifi(this)){
			handler = new TimeManageHandler();
			FormSignItem item = new FormSignItem();
			item.setPosStr(curPosObj);
			item.setTime(curTime);
			item.setType(type);
			// The upload result arrives in TimeManageHandler, which marks the row by its type.
			new SignAsyncTask(this, handler).execute(Global.G.getJsonUrl(), "Up_Sign", item);
		}
	}
	
	/**
	 * Only for the two photo-taking enterprise IDs: for each sign type it looks up the stored
	 * photo and shows it when an id above zero and a bitmap are found.
	 */
	private void showShopPhoto(){
		if(Global.G.getEnID() == Config.EnID.GUANGWEIYUAN || Global.G.getEnID() == Config.EnID.DEZHUANG) {
			// Reuses the shared mPicSum by changing otherId before each lookup, so the six lookups
			// must run one after another.
			mPicSum.setOtherId(MORNING_IN);
			int id = 	PhotoUtil.getPhotoIdByPicSumInfo(mSQLiteDatabase, mPicSum);
			mPhotoId1 = id;
			if(mPhotoId1 > 0) {
				Bitmap b = PhotoUtil.getBitmap(id);
				if(b != null) {
					photo1.setVisibility(View.VISIBLE);
					photo1.setImageBitmap(b);
				}
			}
			
			mPicSum.setOtherId(MORNING_OUT);
			id = 	PhotoUtil.getPhotoIdByPicSumInfo(mSQLiteDatabase, mPicSum);
			mPhotoId2 = id;
			if(mPhotoId2 > 0) {
				Bitmap b = PhotoUtil.getBitmap(id);
				if(b != null) {
					photo2.setVisibility(View.VISIBLE);
					photo2.setImageBitmap(b);
				}
			}
			
			mPicSum.setOtherId(MIDDAY_IN);
			id = 	PhotoUtil.getPhotoIdByPicSumInfo(mSQLiteDatabase, mPicSum);
			mPhotoId3 = id;
			if(mPhotoId3 > 0) {
				Bitmap b = PhotoUtil.getBitmap(id);
				if(b != null) {
					photo3.setVisibility(View.VISIBLE);
					photo3.setImageBitmap(b);
				}
			}
			
			mPicSum.setOtherId(MIDDAY_OUT);
			id = 	PhotoUtil.getPhotoIdByPicSumInfo(mSQLiteDatabase, mPicSum);
			mPhotoId4 = id;
			if(mPhotoId4 > 0) {
				Bitmap b = PhotoUtil.getBitmap(id);
				if(b != null) {
					photo4.setVisibility(View.VISIBLE);
					photo4.setImageBitmap(b);
				}
			}
			
			mPicSum.setOtherId(NIGHT_IN);
			id = 	PhotoUtil.getPhotoIdByPicSumInfo(mSQLiteDatabase, mPicSum);
			mPhotoId5 = id;
			if(mPhotoId5 > 0) {
				Bitmap b = PhotoUtil.getBitmap(id);
				if(b != null) {
					photo5.setVisibility(View.VISIBLE);
					photo5.setImageBitmap(b);
				}
			}
			
			mPicSum.setOtherId(NIGHT_OUT);
			id = 	PhotoUtil.getPhotoIdByPicSumInfo(mSQLiteDatabase, mPicSum);
			mPhotoId6 = id;
			if(mPhotoId6 > 0) {
				Bitmap b = PhotoUtil.getBitmap(id);
				if(b != null) {
					photo6.setVisibility(View.VISIBLE);
					photo6.setImageBitmap(b);
				}
			}
		}
	}
	
	/**
	 * Returns true and shows a notice when today already has a row for this type with a non-empty
	 * signtime; an unknown type returns false.
	 */
	private boolean isSigned(int type){
		boolean result = false;
		String mMsgHint = null;
		if(type == MORNING_IN)
			mMsgHint = "您已经进行过上午签到";
		else if(type == MORNING_OUT)
			mMsgHint = "您已经进行过上午签退";
		else if(type == MIDDAY_IN)
			mMsgHint = "您已经进行过下午签到";
		else if(type == MIDDAY_OUT)
			mMsgHint = "您已经进行过下午签退";
		else if(type == NIGHT_IN){
			mMsgHint = "您已经进行过晚上签到";
		}else if(type == NIGHT_OUT){
			mMsgHint = "您已经进行过晚上签退";
		}else {
			return result;
		}
		// Scans all of today's rows and stops at the first match.
		Cursor cur = mSQLiteDatabase.query(true, "table_time_manage", null, "date" + " = ?", new String[]{GpsUtils.getDate()}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			do {
				int signType = cur.getInt(cur.getColumnIndex("signtype"));
				String signTime = cur.getString(cur.getColumnIndex("signtime"));
				if(type == signType && signTime != null && signTime.length() > 0){
						Toast.makeText(this, mMsgHint, 0).show();
						result = true;
						break;
				}
			} while(cur.moveToNext());
		}
		if(cur != null)
			cur.close();
		return result;
	}

	/**
	 * True when at least one row matches both the given date and sign type; signSuccess uses this
	 * to choose between insert and update.
	 */
	private boolean isHasRecord(String Date, int signType){
		boolean hasRecord = true;
		Cursor cur = mSQLiteDatabase.query(true, "table_time_manage", null, "date" + " = ?"
				+ " and " + "signtype" + " = ?" , new String[]{Date, String.valueOf(signType)}, null, null, null, null);
		if(cur != null && cur.getCount() > 0){
			cur.moveToFirst();
			cur.close();
		} else {
			hasRecord = false;
			if(cur != null)
				cur.close();
		}
		return hasRecord;
	}

	/**
	 * Runs the photo lookup on every resume, so a photo taken in SinglePhotoActivity shows when
	 * this screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showShopPhoto();
	}
	
	/**
	 * Closes an open menu so it does not stay attached while the screen is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the sign date across recreation, so upload marks keep the date of the last sign.
		outState.putString("date", date);
	}
	/**
	 * Puts back the date saved in onSaveInstanceState.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		date = savedInstanceState.getString("date");
	}

	/**
	 * Drops the cached bitmaps for any photo ids found by showShopPhoto.
	 */
	@Override
    protected void onDestroy() {
		if(handler != null)
			handler = null;
		mPicSum =  null;
		if(mPhotoId1 > 0)
			PhotoUtil.removeBitmaptoMap(mPhotoId1);
		if(mPhotoId2 > 0)
			PhotoUtil.removeBitmaptoMap(mPhotoId2);
		if(mPhotoId3 > 0)
			PhotoUtil.removeBitmaptoMap(mPhotoId3);
		if(mPhotoId4 > 0)
			PhotoUtil.removeBitmaptoMap(mPhotoId4);
		if(mPhotoId5 > 0)
			PhotoUtil.removeBitmaptoMap(mPhotoId5);
		if(mPhotoId6 > 0)
			PhotoUtil.removeBitmaptoMap(mPhotoId6);
		super.onDestroy();
	}
	
	/**
	 * Handles the upload reply; only a reply with ack type 1 and a form marks the local row as
	 * uploaded.
	 */
	private class TimeManageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			signInfo = (SignInfo) msg.obj;
			if(signInfo != null  && signInfo.getAckType() == 1 && signInfo.getForm() != null){
				ContentValues cv = new ContentValues();
				final int repeat = signInfo.getForm().getRepeat();
				final int type = signInfo.getForm().getType();
				// mark today's record of this sign type as uploaded
				cv.put("isupload", 1);
				Database db = new Database();
				// The row is chosen by the type carried in the reply and by the date field, not by
				// today's date.
				db.UpData(mSQLiteDatabase, cv, "table_time_manage", "signtype", type, "date", date);
			}
		}
	}
}
