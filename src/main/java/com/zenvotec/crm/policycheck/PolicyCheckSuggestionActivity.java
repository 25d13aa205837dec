/*
 * Collects an inspection verdict for one shop registration and submits it through a named database
 * procedure call. The verdict is pass or fail from a spinner, plus issue types picked on a
 * separate list screen, a free-text suggestion and up to four photos. The ShopId and RegisterId
 * intent extras seed mPicSum, the key that both the photo screen and the local photo table use to
 * find this form's photos. Submission is asynchronous: submitData starts the protocol and shows a
 * cancellable dialog, and CheckSuggestionInform later closes it and reads the JSON reply. On
 * success it marks the photos, starts the upload service and finishes the screen.
 */
package com.zenvotec.crm.policycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.dbio.BaseDbIoInformer;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.CommonSelectListActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description 巡查意见提交， 如照片不为0，则插入PhotoMsgdb，启动上传照片服务 
 */
public class PolicyCheckSuggestionActivity extends UniversalUIActivity {

	private static final String TAG = "PolicyCheckSuggestionActivity";
	/**
	 * Spinner positions map to evaluation types by adding one, so index 0 gives type 1 (pass) and
	 * index 1 gives type 2 (fail).
	 */
	private static final String[] mEvaluateAry = {"合格", "不合格"};
	
	/**
	 * Request code for the issue-type picker, matched in onActivityResult.
	 */
	private static final int SELCT_TYPE = 0;
	
	private Spinner mSpnEvaluation;
	private TextView mTxtIssue; 
	private ImageView mImgPhoto;
	private EditText mEdtSuggestion;
	private TextView mTxtSuggestionLimit;
	
	private int mShopId;
	private int mRegisterId;
	
	/**
	 * Always 1 or 2. It starts at 1 to match the spinner's first item before any selection
	 * callback arrives.
	 */
	private int mEvaluationType = 1;
	/**
	 * Semicolon-joined display names of the picked issues, sent unchanged as the issue field on
	 * submit. Empty means no issue is chosen.
	 */
	private String mIssueTypes = "";

	/**
	 * mIssueIdList and mIssueNameList are parallel lists filled from the same user-code lookup, so
	 * an id and its name share one index.
	 */
	private ArrayList<Integer> mIssueIdList = new ArrayList<Integer>();
	private ArrayList<String> mIssueNameList = new ArrayList<String>();
	/**
	 * Ids picked in the list screen, sent back to it as SelIdList on the next open.
	 */
	private ArrayList<Integer> mSelIdList = new ArrayList<Integer>();
	
	//巡查意见照片对象
	String[] mPhotoIds;
	/**
	 * Photo key: type CHECK_SUGGESTION, object id RegisterId, and ShopId as the event flag.
	 */
	private PicSumInfo mPicSum = new PicSumInfo();
	
	private BaseDbIoProtocol mBaseDbIoProtocol;
	private ProgressDialog mProgressDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initParam();
		initTitle();
		initBottom();

		// findView runs after initTitle, which receives the layout resource that holds the views
		// looked up here.
		findView();
		evaluateSpiner();
		
		setListener();
	}

	private void initParam() {
		// Without an intent, both ids stay 0 and the issue lists stay empty.
		if (getIntent() != null) {
			mShopId = getIntent().getIntExtra("ShopId", 0);
			mRegisterId = getIntent().getIntExtra("RegisterId", 0);
			
			mPicSum.setPicType(PhotoType.CHECK_SUGGESTION.ordinal());
			mPicSum.setObjId(mRegisterId);
			mPicSum.setEventFlag(mShopId);
			
			//问题类型选项
			UserCodeDB.getInstance().getUserCode("InspectIssueType", mIssueIdList, mIssueNameList);
		}
	}
	
	private void initTitle() {
		initLayoutAndTitle(R.layout.check_suggestion_layout,
		        "巡查意见", "巡查历史",
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				},
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("RegisterId", mRegisterId);	
						intent.setClass(PolicyCheckSuggestionActivity.this, CheckHistoryActivity.class);
						startActivity(intent);
					}
				}); 
	}
	
	private void initBottom() {
		initBottomButton(getResources().getString(R.string.cancel),
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				},
				getResources().getString(R.string.submit),
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
                        submitData();
					}
				},
				null, null, null, null, null, null);
	} 
	 
	
	private void findView() {
		mSpnEvaluation = (Spinner)findViewById(R.id.evaluate_spinner);
		mTxtIssue = (TextView)findViewById(R.id.problem_tv);
		mImgPhoto = (ImageView)findViewById(R.id.img_photo);
		mEdtSuggestion = (EditText)findViewById(R.id.verify_edit_text);
		mTxtSuggestionLimit = (TextView)findViewById(R.id.verify_suggestion_num_tv);
		// The counter shows zero until the first edit.
		mTxtSuggestionLimit.setText(getString(R.string.check_edit_limit,0));
	}
	
	private void setListener() {
		mTxtIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A pass verdict blocks the picker, because a pass needs no issues.
            	if(1 == mEvaluationType) {
            		new WarningView().toast(PolicyCheckSuggestionActivity.this, "评价合格，问题类型不必选！");
            	} else {
	        		Intent intent = new Intent();
					intent.putExtra("Title", "问题类型选择");
					intent.putExtra("IdList", mIssueIdList);
					intent.putExtra("SelIdList", mSelIdList);
					intent.putExtra("NameList", mIssueNameList);
					intent.setClass(PolicyCheckSuggestionActivity.this, CommonSelectListActivity.class);
					startActivityForResult(intent, SELCT_TYPE);
            	}
            }
        });
		
		mImgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {				
				Intent intent = new Intent();
				intent.putExtra("PicSum", mPicSum);
				intent.putExtra("Title", "巡查意见");
				// The photo screen is allowed at most four photos for this key.
				intent.putExtra("MaxNum", 4);
				intent.setClass(PolicyCheckSuggestionActivity.this, MultiPhotoActivity.class);
				startActivity(intent);
			}
		});
		
		mEdtSuggestion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Counts the whole current text, not just the changed span.
				int num = mEdtSuggestion.getText().length();
				mTxtSuggestionLimit.setText(getString(R.string.check_edit_limit,num));
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any returned intent replaces the selection.
		if(SELCT_TYPE == requestCode && null != data) {
			mSelIdList = data.getExtras().getIntegerArrayList("SelIdList");
			
			StringBuffer sb = new StringBuffer();
			int m;
			int index;
			for (m = 0; m < mSelIdList.size(); m++) {
				// Maps each picked id back to its name through its index in the id list. For
				// example, picking ids 3 and 7 appends their two names, each followed by ';'.
				index = mIssueIdList.indexOf(mSelIdList.get(m));
				sb.append(mIssueNameList.get(index));
				sb.append(';');
			}
			if(null != sb && sb.length() > 0) {
				// Drops the trailing separator, so "A;B;" becomes "A;B".
				mIssueTypes = sb.substring(0, sb.length()-1);
			} else {
				mIssueTypes = "";
			}
			
			mTxtIssue.setText(mIssueTypes);
		}
    }
	
	private void evaluateSpiner() {
		ArrayAdapter<String> evaluateAdapter = new ArrayAdapter<String>(this,
				R.layout.common_spinner, mEvaluateAry);
		mSpnEvaluation.setAdapter(evaluateAdapter);
		evaluateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		mSpnEvaluation.setPromptId(R.string.please_select);
		
		mSpnEvaluation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Index 1 gives type 2 (fail), which unlocks the issue picker.
				mEvaluationType = position+1;
				//选择合格，清空问题类型，锁定问题类型
				if(1 == mEvaluationType) {
					mSelIdList.clear();
					mIssueTypes = "";
					mTxtIssue.setText(mIssueTypes);
					mTxtIssue.setHint(getString(R.string.please_select));
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	@Override
    protected void onResume() {
	    super.onResume();
	    
		// Reloads the thumbnail on every resume, so photos taken in MultiPhotoActivity show up on
		// return. An id of 0 or less means no photo is stored for this key.
		int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		if (photoId > 0) {
			Bitmap bm = PhotoUtil.getInstance().getBitmap(photoId);
			mImgPhoto.setImageBitmap(bm);
		} else {
			mImgPhoto.setImageResource(R.drawable.imageview_take_pic);
		}
    }	
	
	@Override
    protected void onDestroy() {
	    super.onDestroy();
	    
	    int photoId = PhotoMsgDB.getInstance().getPhotoId(mPicSum);
		if (photoId > 0) {
			// Removes the displayed photo's id from PhotoUtil's lock list when the screen goes
			// away.
			PhotoUtil.getInstance().removeId2LockList(photoId);
		}
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Keeps the typed suggestion and the issue names across recreation. onRestoreInstanceState
	    // puts them back into the views.
	    outState.putString("Suggestion", mEdtSuggestion.getText().toString());
	    outState.putString("IssueTypes", mIssueTypes);
    }
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // Runs after onCreate, so the views normally exist already. The null checks guard the
	    // setText calls.
	    mIssueTypes = savedInstanceState.getString("IssueTypes");
	    String suggestion = savedInstanceState.getString("Suggestion");
	    
	    if (mTxtIssue != null) {
            mTxtIssue.setText(TextUtils.isEmpty(mIssueTypes) ? "" : mIssueTypes);
        }
	    
	    if (mEdtSuggestion != null) {
            mEdtSuggestion.setText(TextUtils.isEmpty(suggestion) ? "" : suggestion);
        }
    }
	
	private void submitData() {
		// A fail verdict needs at least one issue before anything is sent.
		if (mEvaluationType == 2 && TextUtils.isEmpty(mIssueTypes)) {
			new WarningView().toast(PolicyCheckSuggestionActivity.this, "请先选择问题类型！");
		} else {
			int i;
			String suggestion = mEdtSuggestion.getText().toString();
			if (TextUtils.isEmpty(suggestion)) {
				suggestion = "";
			}

			String photoIds = "";
			// Joins this form's photo ids with semicolons: ids "5" and "9" give "5;9", and no
			// photos give an empty string.
			mPhotoIds = PhotoMsgDB.getInstance().getMatchPhotoIds(mPicSum);
			if (mPhotoIds != null && mPhotoIds.length > 0) {
				StringBuffer sb = new StringBuffer();

				for (i = 0; i < mPhotoIds.length; i++) {
					sb.append(mPhotoIds[i]);
					sb.append(';');
				}
				
				if(null != sb && sb.length() > 0) {
					photoIds = sb.substring(0, sb.length()-1);
				}
			} 
			
			// Parameter order: shop id, register id, current time from GpsUtils, evaluation type,
			// issue names, suggestion, photo ids. The reply arrives in CheckSuggestionInform.
			mBaseDbIoProtocol = new BaseDbIoProtocol("P_ShopCheckPolicy_Submit_M",CheckSuggestionInform);
			mBaseDbIoProtocol.startDbBaseProcess(mShopId, mRegisterId,GpsUtils.getDateTime(), mEvaluationType, mIssueTypes, suggestion, photoIds);
			// The dialog is shown after the call starts, and the informer closes it.
			showProgressView();
		}
	}
	
	private BaseDbIoInformer CheckSuggestionInform = new BaseDbIoInformer() {
        @Override
        public void onInformer(int ack, String obj) throws IOException {
        	// Closes the dialog first, whatever the outcome.
        	cancelLoadProgresView();
        	// An ack other than 1 is a call-level failure, shown as a toast built from the code.
        	if (ack != 1) {
        		new WarningView().toast(PolicyCheckSuggestionActivity.this, ack, null);
        		YXLog.i(TAG, "result is " + ack);
        	} else {
        		try {
					// The reply is an array whose first element is itself a JSON array string. An
					// empty outer array returns with no message.
					JSONArray ary = new JSONArray(obj);
					if(null == ary || ary.length() < 1) {
						return;
					}
					JSONArray set1Ary = new JSONArray(ary.getString(0));
					if(null == set1Ary || set1Ary.length() <=0) {
						new WarningView().toast(PolicyCheckSuggestionActivity.this, ack, null);
						return;
					}
					// optInt yields 0 when the ack field is absent, which counts as failure.
					int ackType = set1Ary.getJSONObject(0).optInt("ack");
					if (1 == ackType) {
						// Success toasts use the application context, because the activity
						// finishes a few lines below.
						new WarningView().toast(CrmApplication.getAppContext(), "巡查意见提交成功");
						//插入图片状态
						PhotoMsgDB.getInstance().setPhotoStatus(mPicSum.getEventFlag(), 
								1, 5, null);
						// 调照片上传接口
						startSendPhoto();
						// Finishes only after the upload service has been started with the pending
						// photo ids.
						PolicyCheckSuggestionActivity.this.finish();
					} else {
						new WarningView().toast(CrmApplication.getAppContext(), "巡查意见提交失败, 请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new WarningView().toast(CrmApplication.getAppContext(), "巡查意见提交失败, 请稍后再试");
				}	
        	}
		}
	};
	
	// 启动上传未完成照片的服务
	private void startSendPhoto() {
		ArrayList<Integer> photoArray = new ArrayList<Integer>();
		// Collects photos for this form's type, shop and register that have not finished
		// uploading.
		photoArray = PhotoMsgDB.getInstance().getUnFinishPhotoId(
				mPicSum.getPicType(), mPicSum.getEventFlag(),
				mPicSum.getObjId());

		if (photoArray.size() > 0) {
			Intent intent = new Intent();
			int[] photoIds = GpsUtils.getIntegerArraybyArraylist(photoArray);
			intent.putExtra("PhotoIds", photoIds);
			intent.setClass(this, UploadPhotoService.class);
			// The pending count is stored, and each photo is set to status 1, before the service
			// starts.
			PrefsSys.setStorePhotoNum(photoArray.size());
			for (int i = 0; i < photoArray.size(); i++) {
				PhotoMsgDB.getInstance().setPhotoStatus(photoArray.get(i),
						1);
			}

			startService(intent);
		}
	}
	
	private void showProgressView() {
		mProgressDialog = ProgressDialog.show(
				this, 
				getResources().getString(R.string.please_wait), 
				getResources().getString(R.string.submitting));
		// Cancelling the dialog stops the running database call.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mBaseDbIoProtocol.stopDbProcess();
			}
		});
	}
    
    private void cancelLoadProgresView() {
    	if (mProgressDialog != null) {
    		// cancel() also fires the OnCancelListener set in showProgressView, so stopDbProcess
    		// runs here as well, even after a reply.
    		mProgressDialog.cancel();
    		// Clearing the field makes a second call do nothing.
    		mProgressDialog = null;
    	}
    }
	
}
