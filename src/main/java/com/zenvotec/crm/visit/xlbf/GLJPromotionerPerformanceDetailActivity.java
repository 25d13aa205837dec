/*
 * Records how one promoter performed during the current shop visit: attendance, keeping to the
 * roster, selling actively, knowing the products and the reward scheme, shift type, monthly goal
 * and right/false counts, plus a photo. onCreate reads the shop and promoter from the Intent and
 * takes the visit start time from the application. It then fills the form from any row already in
 * promotioner_manage_msg for that shop, promoter and visit time. The tri-state answer fields are
 * shared by the click listeners, the loader, the save handler and the instance-state callbacks.
 * Saving validates the answers, then updates the matching row or inserts a new one.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.promotioner.Promotioner;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class GLJPromotionerPerformanceDetailActivity extends Activity {
	private SQLiteDatabase mSQLiteDatabase = null;
	private CrmApplication crmApplication;

	/** 控件实例 */
	private EditText edtName;
	private EditText edtGoal;
	private Spinner spnType;
	private Spinner spnDuty;
	private EditText editRight;
	private EditText editFalse;

	private View viewWork;
	private View viewDuty;
	private View viewPositive;
	private View viewProduct;
	private View viewScheme;

	private TextView txtDuty;
	private TextView txtState;
	private TextView txtPositive;
	private TextView txtProduct;
	private TextView txtScheme;
	private TextView txtGoal;
	private TextView txtRight;
	private TextView txtFalse;

	private ImageView imgIsWork;
	private ImageView imgIsOnDuty;
	private ImageView imgIsPositive;
	private ImageView imgIsKnowProduct;
	private ImageView imgIsKnowScheme;
	private ImageView imgPhoto;

	private Button btnSave;

	private ArrayAdapter<String> mAdapter;

	/**
	 * Image for each answer state: index 0 is shown for an unanswered flag (-1), index 1 for yes
	 * (1) and index 2 for no (0).
	 */
	private final int[] mChooseImg = { R.drawable.multi_unselect, R.drawable.aready_pic,
			R.drawable.already_cancel_pic };

	/** 变量 */
	private int mPromotionerType;
	private int mPromotionerId;
	private int mShopId;
	/**
	 * Answer flags: -1 means not yet answered, 1 yes and 0 no. Clicks only move between 1 and 0
	 * once a flag is set; only the attendance "no" path and the loader put a flag back to -1.
	 */
	private int mOnTurn = -1, mOnduty = -1, mPositive = -1, mKnowProduct = -1, mKnowScheme = -1;
	/**
	 * One-based shift type taken from the stored row or the duty spinner; setDutyType selects
	 * position mDutyType - 1, so a value of 2 selects the second shift name.
	 */
	private int mDutyType = 1;
	private ArrayList<String> mTypeNameArray = new ArrayList<String>();
	private ArrayList<Integer> mTypeIdArray = new ArrayList<Integer>();
	private ArrayList<String> mDutyNameArray = new ArrayList<String>();
	private ArrayList<Integer> mDutyIdArray = new ArrayList<Integer>();

	private String mName;
	private String mGoal;
	private String mVisitTime;
	/**
	 * Describes the photo for this record: visit type, shop id as event flag, the
	 * promoter-performance picture type and the promoter id as object id. The same fields are used
	 * to look up the photo id on save and on resume.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();

	/** 按键事件 */
	private ZenvotecOnClickListener workListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Cycle is -1 → 1 → 0 → 1. Only the 1 → 0 and 0 → 1 steps toggle the dependent inputs;
			// the first answer (-1 → 1) leaves them as the layout set them.
			if (mOnTurn == -1) {
				mOnTurn = 1;
				imgIsWork.setImageResource(mChooseImg[1]);
			} else if (mOnTurn == 1) {
				mOnTurn = 0;
				imgIsWork.setImageResource(mChooseImg[2]);
				// Attendance "no" greys out and clears the dependent questions and also forces
				// mOnduty to -1. Resetting the other three flags here keeps save from writing
				// stale yes/no answers for an absent promoter.
				GLJPromotionerPerformanceDetailActivity.this.setOtherViewEnable(false);
				mKnowScheme = -1;
				mKnowProduct = -1;
				mPositive = -1;
			} else if (mOnTurn == 0) {
				mOnTurn = 1;
				imgIsWork.setImageResource(mChooseImg[1]);
				// Going back to "yes" re-enables the inputs, but setOtherViewEnable(true) does not
				// restore hints, so they are set here. The reset flags stay -1, so save will ask
				// for each of them again.
				GLJPromotionerPerformanceDetailActivity.this.setOtherViewEnable(true);
				edtGoal.setHint("请输入");
				editFalse.setHint("请输入");
				editRight.setHint("请输入");
			}
		}
	};

	private ZenvotecOnClickListener dutyListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			if (mOnduty == -1) {
				mOnduty = 1;
				imgIsOnDuty.setImageResource(mChooseImg[1]);
			} else if (mOnduty == 1) {
				mOnduty = 0;
				imgIsOnDuty.setImageResource(mChooseImg[2]);
			} else if (mOnduty == 0) {
				mOnduty = 1;
				imgIsOnDuty.setImageResource(mChooseImg[1]);
			}
			// Rebuilds the duty spinner after every change: the first answer moves mOnduty off -1,
			// which swaps the placeholder list for the real shift names and enables the spinner.
			GLJPromotionerPerformanceDetailActivity.this.setDutyType();
		}
	};

	private ZenvotecOnClickListener positiveListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Same -1 → 1 → 0 → 1 cycle as the other yes/no questions; the other two answer
			// listeners below work the same way.
			if (mPositive == -1) {
				mPositive = 1;
				imgIsPositive.setImageResource(mChooseImg[1]);
			} else if (mPositive == 1) {
				mPositive = 0;
				imgIsPositive.setImageResource(mChooseImg[2]);
			} else if (mPositive == 0) {
				mPositive = 1;
				imgIsPositive.setImageResource(mChooseImg[1]);
			}
		}
	};

	private ZenvotecOnClickListener knowProductListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			if (mKnowProduct == -1) {
				mKnowProduct = 1;
				imgIsKnowProduct.setImageResource(mChooseImg[1]);
			} else if (mKnowProduct == 1) {
				mKnowProduct = 0;
				imgIsKnowProduct.setImageResource(mChooseImg[2]);
			} else if (mKnowProduct == 0) {
				mKnowProduct = 1;
				imgIsKnowProduct.setImageResource(mChooseImg[1]);
			}
		}
	};

	private ZenvotecOnClickListener knowSchemeListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			if (mKnowScheme == -1) {
				mKnowScheme = 1;
				imgIsKnowScheme.setImageResource(mChooseImg[1]);
			} else if (mKnowScheme == 1) {
				mKnowScheme = 0;
				imgIsKnowScheme.setImageResource(mChooseImg[2]);
			} else if (mKnowScheme == 0) {
				mKnowScheme = 1;
				imgIsKnowScheme.setImageResource(mChooseImg[1]);
			}
		}
	};

	private ZenvotecOnClickListener photoListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Hands the photo description to the single-photo screen; that screen stores the
			// picture, and onResume then shows it here.
			Intent intent = new Intent();
			intent.putExtra("Title", "促销员表现");
			intent.putExtra("picSum", mPicSum);
			intent.putExtra("isCreateID", true);
			intent.setClass(GLJPromotionerPerformanceDetailActivity.this, SinglePhotoActivity.class);
			GLJPromotionerPerformanceDetailActivity.this.startActivity(intent);
		}
	};

	private ZenvotecOnClickListener saveListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// mGoal is only updated here, so it holds the goal text from the last save attempt;
			// the right/false texts are read fresh each time.
			mGoal = edtGoal.getText().toString();
			String wrong = editFalse.getText().toString();
			String right = editRight.getText().toString();

			// Validation runs only when the promoter attended. With attendance "no", none of the
			// checks run, and the row is saved with the dependent flags at -1 and empty text
			// fields.
			if (mOnTurn == -1) {
				Toast.makeText(GLJPromotionerPerformanceDetailActivity.this, "请选择是否出勤", Toast.LENGTH_SHORT).show();
				return;
			} else if (mOnTurn == 1) {
				if (mOnduty == -1) {
					Toast.makeText(GLJPromotionerPerformanceDetailActivity.this, "请选择是否按排班表在岗", Toast.LENGTH_SHORT).show();
					return;
				} else if (mPositive == -1) {
					Toast.makeText(GLJPromotionerPerformanceDetailActivity.this, "请选择是否积极主动卖货", Toast.LENGTH_SHORT).show();
					return;
				} else if (mKnowProduct == -1) {
					Toast.makeText(GLJPromotionerPerformanceDetailActivity.this, "请选择是否熟悉产品信息", Toast.LENGTH_SHORT).show();
					return;
				} else if (mKnowScheme == -1) {
					Toast.makeText(GLJPromotionerPerformanceDetailActivity.this, "请选择是否清楚奖励方案和目标", Toast.LENGTH_SHORT).show();
					return;
				} else if (mGoal == null || mGoal.length() == 0) {
					Toast.makeText(GLJPromotionerPerformanceDetailActivity.this, "请输入当月目标", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// An id of 0 counts as no photo, so an attending promoter cannot be saved
					// until a photo exists for this picture type, shop and promoter.
					int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, mPicSum.getPicType(), mShopId, mPromotionerId);
					if (photoId == 0) {
						Toast.makeText(GLJPromotionerPerformanceDetailActivity.this, "请执行拍照", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			ContentValues cv = new ContentValues();

			cv.put("visittime", mVisitTime);
			cv.put("shopid", mShopId);
			cv.put("id", mPromotionerId);
			cv.put("name", mName);
			// Both spinners are stored one-based. For example, the second promoter type (position
			// 1) is saved as 2, which setPromotionerType turns back into position 1.
			cv.put("type", spnType.getSelectedItemPosition() + 1);
			// When duty is unanswered, the spinner holds only the empty placeholder at position 0,
			// so the stored shift type is 1.
			cv.put("dutytpye", spnDuty.getSelectedItemPosition() + 1);
			cv.put("isontrun", mOnTurn);
			cv.put("isonduty", mOnduty);
			cv.put("ispositive", mPositive);
			cv.put("isknowproduct", mKnowProduct);
			cv.put("isknowscheme", mKnowScheme);
			cv.put("monthgoal", mGoal);
			cv.put("right", right);
			cv.put("false", wrong);

			// Upsert keyed on shop, promoter id and visit start time, the same three values
			// loadDataFromDB filters on, so reopening the screen in one visit edits the same row.
			if (Promotioner.hasPromotionerInVisitTable(mSQLiteDatabase, mShopId, mPromotionerId, mVisitTime)) {
				String whereClause = "shopid=? and id=? and visittime=?";
				String[] whereArgs = new String[] { String.valueOf(mShopId), String.valueOf(mPromotionerId), mVisitTime };
				Database.update(mSQLiteDatabase, "promotioner_manage_msg", cv, whereClause, whereArgs);
			} else {
				Database.insert(mSQLiteDatabase, "promotioner_manage_msg", cv);
			}

			// Closes the screen only after a successful write; each validation failure above
			// returns early and keeps the form open.
			GLJPromotionerPerformanceDetailActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_promotioner_performance_detail);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		// Missing extras give 0 for the ids and type; the promoter type is later used as a
		// one-based spinner position.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mPromotionerType = getIntent().getIntExtra("PromotionerType", 0);
		mName = getIntent().getStringExtra("PromotionerName");
		mPromotionerId = getIntent().getIntExtra("PromotionerId", 0);

		// The visit start time is part of the record key for both loading and saving.
		mVisitTime = crmApplication.getVisitInfo().getStartTime();

		mPicSum.setVisitType(Global.G.getVisitType().ordinal());
		mPicSum.setEventFlag(mShopId);
		mPicSum.setPicType(PhotoType.GLJ_CXYPZ.ordinal());
		mPicSum.setObjId(mPromotionerId);

		// Views must be bound before the loader writes into them. The loader must run before
		// setDutyType so mOnduty and mDutyType decide whether the duty spinner is enabled and what
		// it selects. Listeners are attached last.
		findView();
		initTitleBar();
		setPromotionerType();
		loadDataFromDB();
		setDutyType();
		setView();
	}

	private void findView() {
		spnType = (Spinner) findViewById(R.id.spn_type);
		spnDuty = (Spinner) findViewById(R.id.spn_state);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtName.setText(mName);
		edtGoal = (EditText) findViewById(R.id.edt_goal);
		editRight = (EditText) findViewById(R.id.edt_right);
		editFalse = (EditText) findViewById(R.id.edt_false);

		// Name and promoter type come from the Intent and are shown read-only; the type spinner's
		// arrow image is hidden to match.
		edtName.setEnabled(false);
		spnType.setEnabled(false);
		((ImageView) findViewById(R.id.image_type)).setVisibility(View.GONE);

		viewWork = findViewById(R.id.view_work);
		viewDuty = findViewById(R.id.view_duty);
		viewPositive = findViewById(R.id.view_positive);
		viewProduct = findViewById(R.id.view_product);
		viewScheme = findViewById(R.id.view_scheme);

		imgIsWork = (ImageView) findViewById(R.id.image_iswork);
		imgIsOnDuty = (ImageView) findViewById(R.id.image_isonduty);
		imgIsPositive = (ImageView) findViewById(R.id.image_ispositive);
		imgIsKnowProduct = (ImageView) findViewById(R.id.image_isknowproduct);
		imgIsKnowScheme = (ImageView) findViewById(R.id.image_isknowscheme);
		imgPhoto = (ImageView) findViewById(R.id.img_photo);

		txtDuty = (TextView) findViewById(R.id.hint_isonduty);
		txtState = (TextView) findViewById(R.id.hint_state);
		txtPositive = (TextView) findViewById(R.id.hint_ispositive);
		txtProduct = (TextView) findViewById(R.id.hint_isknowproduct);
		txtScheme = (TextView) findViewById(R.id.hint_isknowscheme);
		txtGoal = (TextView) findViewById(R.id.hint_goal);
		txtRight = (TextView) findViewById(R.id.hint_right);
		txtFalse = (TextView) findViewById(R.id.hint_false);

		((Button) findViewById(R.id.bottom_btn1)).setVisibility(View.GONE);
		btnSave = (Button) findViewById(R.id.bottom_btn4);
		btnSave.setText("保存");
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.commontitle_textview)).setText("促销员表现");

		Button btnReturn = (Button) findViewById(R.id.common_btn_left);
		btnReturn.setVisibility(View.VISIBLE);
		btnReturn.setWidth(Global.G.getTwoWidth());
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GLJPromotionerPerformanceDetailActivity.this.finish();
			}
		});

		((Button) findViewById(R.id.common_btn_right)).setVisibility(View.GONE);
	}

	/**
	 * Fills the read-only type spinner from the "PromotionerType" code list and selects the type
	 * passed in the Intent.
	 */
	private void setPromotionerType() {
		/* 获取促销员类型 */
		Auxinfo.getUserCode(mSQLiteDatabase, mTypeIdArray, mTypeNameArray, "PromotionerType");
		// With no type codes loaded, the spinner gets no adapter, and save then reads position -1,
		// storing type 0.
		if (mTypeNameArray != null && mTypeNameArray.size() > 0) {
			mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mTypeNameArray);

			mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnType.setAdapter(mAdapter);

			spnType.setPrompt("请选择促销员类型");
			spnType.setSelection(mPromotionerType - 1);
		}
	}

	/**
	 * Builds the shift spinner. With duty unanswered, it shows one empty entry and is disabled;
	 * otherwise it shows the "WorkType" code names, is enabled and selects mDutyType - 1.
	 */
	private void setDutyType() {
		/* 获取班次类型 */
		Auxinfo.getUserCode(mSQLiteDatabase, mDutyIdArray, mDutyNameArray, "WorkType");

		// Replaces the loaded names with a single blank entry so an unanswered duty shows no
		// shift.
		if (mOnduty == -1) {
			mDutyNameArray.clear();
			mDutyNameArray.add("");
		}

		// A new adapter replaces the field shared with setPromotionerType; the type spinner keeps
		// its own adapter reference.
		mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, mDutyNameArray);

		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnDuty.setAdapter(mAdapter);

		spnDuty.setPrompt("请选择班次");
		if (mOnduty == -1) {
			spnDuty.setEnabled(false);
			spnDuty.setSelection(0);
		} else {
			spnDuty.setEnabled(true);
			spnDuty.setSelection(mDutyType - 1);
		}

	}

	private void loadDataFromDB() {
		// Looks up this promoter's row for the current visit using the same key save writes with.
		// With no row, the fields keep their defaults (-1 flags, shift type 1).
		Cursor cur = mSQLiteDatabase.query(true, "promotioner_manage_msg", null, "id=? and shopid=? and visittime=?",
				new String[] { Integer.toString(mPromotionerId), Integer.toString(mShopId),
						crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			int isWork, isOnDuty, isPositive, isKnowProduct, isKnowScheme;
			String goal, right, wrong;

			// Only the first matching row is read.
			cur.moveToFirst();
			isWork = cur.getInt(cur.getColumnIndex("isontrun"));
			isOnDuty = cur.getInt(cur.getColumnIndex("isonduty"));
			mDutyType = cur.getInt(cur.getColumnIndex("dutytpye"));
			isPositive = cur.getInt(cur.getColumnIndex("ispositive"));
			isKnowProduct = cur.getInt(cur.getColumnIndex("isknowproduct"));
			isKnowScheme = cur.getInt(cur.getColumnIndex("isknowscheme"));
			goal = cur.getString(cur.getColumnIndex("monthgoal"));
			right = cur.getString(cur.getColumnIndex("right"));
			wrong = cur.getString(cur.getColumnIndex("false"));

			edtGoal.setText(goal);
			editFalse.setText(wrong);
			editRight.setText(right);
			// Any stored value other than 0 or 1 is treated as unanswered and shown with the
			// unselected image.
			if (isWork == 1) {
				mOnTurn = 1;
				imgIsWork.setImageResource(mChooseImg[1]);
			} else if (isWork == 0) {
				mOnTurn = 0;
				imgIsWork.setImageResource(mChooseImg[2]);
			} else {
				mOnTurn = -1;
				imgIsWork.setImageResource(mChooseImg[0]);
			}

			// For a stored "did not attend", the stored dependent answers are ignored.
			// setOtherViewEnable(false) also blanks the goal, right and false texts filled just
			// above.
			if (isWork == 0) {
				setOtherViewEnable(false);
				mKnowScheme = -1;
				mKnowProduct = -1;
				mPositive = -1;
				mOnduty = -1;
			} else {
				if (isOnDuty == 1) {
					mOnduty = 1;
					imgIsOnDuty.setImageResource(mChooseImg[1]);
				} else if (isOnDuty == 0) {
					mOnduty = 0;
					imgIsOnDuty.setImageResource(mChooseImg[2]);
				} else {
					mOnduty = -1;
					imgIsOnDuty.setImageResource(mChooseImg[0]);
				}

				if (isPositive == 1) {
					mPositive = 1;
					imgIsPositive.setImageResource(mChooseImg[1]);
				} else if (isPositive == 0) {
					mPositive = 0;
					imgIsPositive.setImageResource(mChooseImg[2]);
				} else {
					mPositive = -1;
					imgIsPositive.setImageResource(mChooseImg[0]);
				}

				if (isKnowProduct == 1) {
					mKnowProduct = 1;
					imgIsKnowProduct.setImageResource(mChooseImg[1]);
				} else if (isKnowProduct == 0) {
					mKnowProduct = 0;
					imgIsKnowProduct.setImageResource(mChooseImg[2]);
				} else {
					mKnowProduct = -1;
					imgIsKnowProduct.setImageResource(mChooseImg[0]);
				}

				if (isKnowScheme == 1) {
					mKnowScheme = 1;
					imgIsKnowScheme.setImageResource(mChooseImg[1]);
				} else if (isKnowScheme == 0) {
					mKnowScheme = 0;
					imgIsKnowScheme.setImageResource(mChooseImg[2]);
				} else {
					mKnowScheme = -1;
					imgIsKnowScheme.setImageResource(mChooseImg[0]);
				}
			}
		}

		if (cur != null) {
			cur.close();
		}
	}

	/**
	 * With false, it greys the dependent labels, disables their inputs, clears their texts, hints
	 * and images, and resets duty to unanswered. With true, it only restores colours and enables
	 * the inputs, leaving flags, images and hints to the caller.
	 */
	private void setOtherViewEnable(boolean params) {
		if (params == false) {
			txtDuty.setTextColor(getResources().getColor(R.color.gray));
			txtState.setTextColor(getResources().getColor(R.color.gray));
			txtPositive.setTextColor(getResources().getColor(R.color.gray));
			txtProduct.setTextColor(getResources().getColor(R.color.gray));
			txtScheme.setTextColor(getResources().getColor(R.color.gray));
			txtGoal.setTextColor(getResources().getColor(R.color.gray));
			txtRight.setTextColor(getResources().getColor(R.color.gray));
			txtFalse.setTextColor(getResources().getColor(R.color.gray));

			viewDuty.setEnabled(false);
			viewPositive.setEnabled(false);
			viewProduct.setEnabled(false);
			viewScheme.setEnabled(false);
			edtGoal.setEnabled(false);
			spnDuty.setEnabled(false);
			editFalse.setEnabled(false);
			editRight.setEnabled(false);

			// Resetting mOnduty before setDutyType makes the duty spinner fall back to the
			// disabled blank entry.
			mOnduty = -1;
			setDutyType();

			edtGoal.setText("");
			edtGoal.setHint("");
			editFalse.setText("");
			editFalse.setHint("");
			editRight.setText("");
			editRight.setHint("");
			imgIsOnDuty.setImageResource(mChooseImg[0]);
			imgIsPositive.setImageResource(mChooseImg[0]);
			imgIsKnowProduct.setImageResource(mChooseImg[0]);
			imgIsKnowScheme.setImageResource(mChooseImg[0]);
		} else {
			// The duty spinner is not enabled here; setDutyType enables it once mOnduty is
			// answered.
			txtDuty.setTextColor(getResources().getColor(R.color.text_color));
			txtState.setTextColor(getResources().getColor(R.color.text_color));
			txtPositive.setTextColor(getResources().getColor(R.color.text_color));
			txtProduct.setTextColor(getResources().getColor(R.color.text_color));
			txtScheme.setTextColor(getResources().getColor(R.color.text_color));
			txtGoal.setTextColor(getResources().getColor(R.color.text_color));
			txtRight.setTextColor(getResources().getColor(R.color.text_color));
			txtFalse.setTextColor(getResources().getColor(R.color.text_color));

			viewDuty.setEnabled(true);
			viewPositive.setEnabled(true);
			viewProduct.setEnabled(true);
			viewScheme.setEnabled(true);
			edtGoal.setEnabled(true);
			editFalse.setEnabled(true);
			editRight.setEnabled(true);
		}
	}

	/**
	 * Attached after loading so that restoring saved answers does not go through the click
	 * handlers.
	 */
	private void setView() {
		viewWork.setOnClickListener(workListener);
		viewDuty.setOnClickListener(dutyListener);
		viewPositive.setOnClickListener(positiveListener);
		viewProduct.setOnClickListener(knowProductListener);
		viewScheme.setOnClickListener(knowSchemeListener);
		imgPhoto.setOnClickListener(photoListener);
		btnSave.setOnClickListener(saveListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after returning from the photo screen as well as on first show, so a newly taken
		// photo replaces the placeholder image.
		int photoId = PhotoUtil.getPhotoId(mSQLiteDatabase, mPicSum.getPicType(), mShopId, mPromotionerId);
		if (photoId > 0) {
			Bitmap b = PhotoUtil.getBitmap(photoId);
			if (b != null) {
				imgPhoto.setImageBitmap(b);
			}
		}
	}

	/* 恢复保存的界面状态 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so these saved values override what loadDataFromDB read from the
		// database. The views are then redrawn to match the restored flags.
		super.onRestoreInstanceState(savedInstanceState);
		mShopId = savedInstanceState.getInt("ShopId");
		mPromotionerId = savedInstanceState.getInt("PromotionerId");
		mPicSum = (PicSumInfo) savedInstanceState.getSerializable("PicSum");
		mName = savedInstanceState.getString("Name");
		mGoal = savedInstanceState.getString("Goal");
		mOnTurn = savedInstanceState.getInt("mOnTurn");
		mOnduty = savedInstanceState.getInt("mOnduty");
		mPositive = savedInstanceState.getInt("mPositive");
		mKnowProduct = savedInstanceState.getInt("mKnowProduct");
		mKnowScheme = savedInstanceState.getInt("mKnowScheme");
		mDutyType = savedInstanceState.getInt("mDutyType");

		// Same view updates as the attendance listener: "yes" re-enables the inputs and sets
		// hints, "no" greys them and forces mOnduty to -1 before the duty image is chosen below.
		if (mOnTurn == -1) {
			imgIsWork.setImageResource(mChooseImg[0]);
		} else if (mOnTurn == 1) {
			GLJPromotionerPerformanceDetailActivity.this.setOtherViewEnable(true);
			edtGoal.setHint("请输入");
			editFalse.setHint("请输入");
			editRight.setHint("请输入");
			imgIsWork.setImageResource(mChooseImg[1]);
		} else if (mOnTurn == 0) {
			GLJPromotionerPerformanceDetailActivity.this.setOtherViewEnable(false);
			imgIsWork.setImageResource(mChooseImg[2]);
		}

		if (mOnduty == -1) {
			imgIsOnDuty.setImageResource(mChooseImg[0]);
		} else if (mOnduty == 1) {
			imgIsOnDuty.setImageResource(mChooseImg[1]);
		} else if (mOnduty == 0) {
			imgIsOnDuty.setImageResource(mChooseImg[2]);
		}
		// Rebuilds the shift spinner from the restored mOnduty and mDutyType, so a restored shift
		// choice is selected again.
		setDutyType();

		if (mPositive == -1) {
			imgIsPositive.setImageResource(mChooseImg[0]);
		} else if (mPositive == 1) {
			imgIsPositive.setImageResource(mChooseImg[1]);
		} else if (mPositive == 0) {
			imgIsPositive.setImageResource(mChooseImg[2]);
		}

		if (mKnowProduct == -1) {
			imgIsKnowProduct.setImageResource(mChooseImg[0]);
		} else if (mKnowProduct == 1) {
			imgIsKnowProduct.setImageResource(mChooseImg[1]);
		} else if (mKnowProduct == 0) {
			imgIsKnowProduct.setImageResource(mChooseImg[2]);
		}

		if (mKnowScheme == -1) {
			imgIsKnowScheme.setImageResource(mChooseImg[0]);
		} else if (mKnowScheme == 1) {
			imgIsKnowScheme.setImageResource(mChooseImg[1]);
		} else if (mKnowScheme == 0) {
			imgIsKnowScheme.setImageResource(mChooseImg[2]);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("ShopId", mShopId);
		outState.putInt("PromotionerId", mPromotionerId);
		outState.putSerializable("PicSum", mPicSum);
		outState.putString("Name", mName);
		outState.putString("Goal", mGoal);
		outState.putInt("mOnTurn", mOnTurn);
		outState.putInt("mOnduty", mOnduty);
		outState.putInt("mPositive", mPositive);
		outState.putInt("mKnowProduct", mKnowProduct);
		outState.putInt("mKnowScheme", mKnowScheme);
		// Takes the current spinner position so the shift choice survives recreation even if save
		// was never pressed; position 0 becomes 1.
		mDutyType = spnDuty.getSelectedItemPosition() + 1;
		outState.putInt("mDutyType", mDutyType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the references to the photo description and the adapter when the screen is
		// destroyed.
		if (mPicSum != null) {
			mPicSum = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
	}
}
