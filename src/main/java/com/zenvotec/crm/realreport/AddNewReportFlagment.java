/*
 * Builds the form for adding a real-time report: the user picks start and end times in a time
 * dialog, chooses a type from codes loaded from UserCodeDB, types up to 200 characters and can
 * attach photos through MultiPhotoActivity. The shared mPicSum ties photos to the current report
 * index from RealReportDB, and onResume redraws the thumbnail for that index when the photo screen
 * returns. Either commit button runs commit, which checks the inputs, saves the report through
 * RealReportDB, queues a JSON upload record, starts SignService and then clears the form. Only the
 * plain commit button also switches the tab activity to page 1.
 */
package com.zenvotec.crm.realreport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.declaresign.ModelType;
import com.zenvotec.crm.declaresign.SignService;
import com.zenvotec.crm.declaresign.UploadInstanceDataDB;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.CommonTabFragmentActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXTimeView;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/* 实时上报：添加上报数据 */
public class AddNewReportFlagment extends CommonFragment {

    private View mContentView;
    private EditText mReportContent;
    /**
     * Upper bound on report length, used both for the "/200" label and for the LengthFilter on the
     * content box, so the counter and the limit stay in step.
     */
    private int mMaxNum = 200;
    //输入文字个数提示
    private TextView mTextNumTex, mInputTextNumTex;
    //提交和提交并新增两个按钮
    private Button mCommitBtn, mCommitAndAddBtn;
    //上报类型
    private Spinner mSpinnerType;
    //上报类型ID数组
    private int[] mTypeIds;
    //结束时间、开始时间、添加照片布局
    private RelativeLayout mEndTimeLayout, mStartTimeLayout, mTakePicLayout;
    //结束时间、开始时间控件
    private TextView mEndTimeTex, mStartTimeTex;
    //添加照片
    private ImageView mTakePicImg;
    //提交事件监听
    private YXOnClickListener mCommitListener, mCommitAndAddListener;
    //界面跳转标志位
    private boolean mIsChangePage;
    //开始时间点击事件监听
    private OnClickListener mStartTimeListener;
    //结束时间监听
    private OnClickListener mEndTimeListener;
    //开始时间
    private String mStrStartTime = "";
    //结束时间
    private String mStrEndTime = "";
    // 日志表记录，开始时间
    private String mStrStartTimeTxt = "";
    // 日志表记录，结束时间
    private String mStrEndTimeTxt = "";
    //添加照片监听
    private OnClickListener mTakePicListener;
    //上报内容监听事件
    private TextWatcher mTextWatcher;
    //记录图片ID字符串，用于显示在上报记录列表中
    private String mPhotoIds = "";
    //用于图片详细信息，照片类型，数量等对象
    private PicSumInfo mPicSum = new PicSumInfo();
    // 照片ID列表
    private ArrayList<Integer> mPhotoIdArray = new ArrayList<Integer>();
    // 保存日报类型
    private ArrayList<FormUserCode> mFormUserCode;
    // 类型列表
    private String[] mTypeStrs = new String[0];
    //实时日报类
    private FormRealReport mReport = new FormRealReport();

    /**
     * Thumbnail for the current report's photos, fetched again on every resume.
     */
    private Bitmap mBitmap;

    /**
     * Captured once when the activity is created. Until a time has been chosen, the time dialogs
     * open at this hour and minute, which is the creation time rather than the current clock.
     */
    private Calendar mCalendar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.realreport_activity, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContentView = getView();
        mCalendar = Calendar.getInstance();
        mPicSum.setPicType(PhotoType.REALREPORT.ordinal());
        // The current report index links photos taken now to this report; onResume, commit and the
        // upload record all look up the same index.
        mPicSum.setEventFlag(RealReportDB.getInstance().getRealReportIndex());
        mPicSum.setObjId(0);
        // findViews must run before setListener, because setListener attaches listeners to the
        // views that findViews looks up.
        findViews();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on return from MultiPhotoActivity, so the image reflects photos just taken;
        // with no bitmap for this index, the default add-photo picture is shown.
        mBitmap = RealReportDB.getInstance().getBitmap(mPicSum.getEventFlag());
        if (null == mBitmap) {
            mTakePicImg.setImageResource(R.drawable.imageview_take_pic);
        } else {
            mTakePicImg.setImageBitmap(mBitmap);
        }
    }

    private void findViews() {
        //开始时间布局
        mStartTimeLayout = (RelativeLayout) mContentView.findViewById(R.id.relativelayout_starttime);
        //结束时间布局
        mEndTimeLayout = (RelativeLayout) mContentView.findViewById(R.id.relativelayout_endtime);
        //添加照片布局
        mTakePicLayout = (RelativeLayout) mContentView.findViewById(R.id.relativelayout_take_pic);
        //开始时间
        mStartTimeTex = (TextView) mContentView.findViewById(R.id.text_starttime_set);
        //结束时间
        mEndTimeTex = (TextView) mContentView.findViewById(R.id.text_endtime_set);
        //输入文字个数
        mInputTextNumTex = (TextView) mContentView.findViewById(R.id.text_alterable_num);
        //总文字个数
        mTextNumTex = (TextView) mContentView.findViewById(R.id.text_num);
        //显示最大文字个数
        mTextNumTex.setText("/" + mMaxNum);
        //上报内容
        mReportContent = (EditText) mContentView.findViewById(R.id.edit_realreport_content);
        mCommitAndAddBtn = (Button) mContentView.findViewById(R.id.button_inside_1);
        mCommitBtn = (Button) mContentView.findViewById(R.id.button_inside_2);
        //添加照片
        mTakePicImg = (ImageView) mContentView.findViewById(R.id.image_take_pic_image);
        //上报类型
        View v = mContentView.findViewById(R.id.relativelayout_type);
        mSpinnerType = (Spinner) mContentView.findViewById(R.id.spinner_type);
        //获取type枚举类型
        mFormUserCode = UserCodeDB.getInstance().getUserCode("RealReportType");
        UserCodeDB.getInstance().clearInstance();
        if (mFormUserCode.size() > 0) {
            // Names and ids are kept in parallel arrays, so one spinner position indexes both.
            mTypeStrs = new String[mFormUserCode.size()];
            mTypeIds = new int[mFormUserCode.size()];
            for (int i = 0; i < mFormUserCode.size(); i++) {
                mTypeStrs[i] = mFormUserCode.get(i).getName();
                mTypeIds[i] = mFormUserCode.get(i).getId();
            }
            v.setVisibility(View.VISIBLE);
            mSpinnerType.setSelection(0);
        } else {
            v.setVisibility(View.GONE);
        }
        // With no codes, mTypeStrs stays the zero-length array, so the spinner gets an empty
        // adapter rather than null.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.common_spinner, mTypeStrs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerType.setAdapter(adapter);
        mSpinnerType.setPromptId(R.string.please_select);
    }

    private void setListener() {
        //开始时间
        mStartTimeListener = new OnClickListener() {
            int hour;
            int minute;

            @Override
            public void onClick(View v) {
                // The dialog opens at the last chosen time, parsed by GpsUtils.getTimeBytes into
                // the hour at index 0 and the minute at index 1, or at mCalendar's time when none
                // has been picked yet.
                hour = (mStrStartTime.length() == 0) ? mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrStartTime)[0];
                minute = (mStrStartTime.length() == 0) ? mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrStartTime)[1];

                new YXTimeView(getActivity(), new YXTimeView.TimeListener() {
                    public void onTimeChange(int hour, int minute) {
                        // Example: 9 and 5 become "09:05" for display and comparisons, and
                        // "09:05:00" for the upload's time stamps.
                        DecimalFormat df = new DecimalFormat("00");
                        StringBuffer sb = new StringBuffer();
                        sb.append(df.format(hour)).append(":").append(df.format(minute));
                        mStrStartTime = sb.toString();
                        sb.append(":").append("00");
                        mStrStartTimeTxt = sb.toString();
                        mStartTimeTex.setText(mStrStartTime);
                    }
                }, hour, minute);
            }
        };

        //结束时间
        mEndTimeListener = new OnClickListener() {
            int hour;
            int minute;

            @Override
            public void onClick(View v) {
                hour = (mStrEndTime.length() == 0) ? mCalendar.get(Calendar.HOUR_OF_DAY) : GpsUtils.getTimeBytes(mStrEndTime)[0];
                minute = (mStrEndTime.length() == 0) ? mCalendar.get(Calendar.MINUTE) : GpsUtils.getTimeBytes(mStrEndTime)[1];

                new YXTimeView(getActivity(), new YXTimeView.TimeListener() {
                    public void onTimeChange(int hour, int minute) {
                        DecimalFormat df = new DecimalFormat("00");
                        StringBuffer sb = new StringBuffer();
                        sb.append(df.format(hour)).append(":").append(df.format(minute));
                        // Both end strings are stored before any check. Only the label waits for a
                        // start time that precedes this end, and commit tests the label, not the
                        // string.
                        mStrEndTime = sb.toString();
                        sb.append(":").append("00");
                        mStrEndTimeTxt = sb.toString();
                        // Without a start time the end label is never set, so the user has to pick
                        // the start first.
                        if (mStrStartTime.length() <= 0) {
                            new WarningView().toast(getActivity(), getResources().getString(R.string.declare_please_input_start_time_interval));
                        }
                        if (mStrStartTime.length() > 0 && mStrEndTime.length() > 0) {
                            if (!GpsUtils.isStartTimeBeforeEndTime(mStrStartTime, mStrEndTime)) {
                                new WarningView().toast(getActivity(), getResources().getString(R.string.declare_please_input_time_err_interval));
                            } else {
                                mEndTimeTex.setText(mStrEndTime);
                            }
                        }
                    }
                }, hour, minute);
            }
        };

        //提交监听
        mCommitListener = new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // True sends the user to page 1 after a successful save; commit resets it to false
                // afterwards.
                mIsChangePage = true;
                commit();
            }
        };

        mCommitAndAddListener = new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // False keeps the form open for another entry after the save.
                mIsChangePage = false;
                commit();
            }
        };

        //输入字数提醒
        mTextWatcher = new TextWatcher() {
            //文字改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length next to the "/200" total; the LengthFilter keeps this
                // count at most mMaxNum.
                if (mReportContent.getText().toString().length() != 0)
                    mInputTextNumTex.setText("" + mReportContent.getText().toString().length());
                else
                    mInputTextNumTex.setText("0");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        //跳转添加图片
        mTakePicListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // MultiPhotoActivity receives this PicSumInfo, which carries this report's photo
                // type and index, the same index that onResume and commit look up.
                bundle.putSerializable("PicSum", mPicSum);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), MultiPhotoActivity.class);
                startActivity(intent);

            }
        };

        mStartTimeLayout.setOnClickListener(mStartTimeListener);
        mEndTimeLayout.setOnClickListener(mEndTimeListener);
        mTakePicLayout.setOnClickListener(mTakePicListener);
        mCommitBtn.setOnClickListener(mCommitListener);
        mCommitAndAddBtn.setOnClickListener(mCommitAndAddListener);
        mReportContent.addTextChangedListener(mTextWatcher);
        mReportContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxNum)});
    }

    //提交
    private void commit() {
        // Stays 0 when there are no type codes or no spinner selection.
        int type = 0;
        // The labels, not the time strings, decide whether both times are set; the end label only
        // ever shows an end that was accepted as later than the start.
        if ((mStartTimeTex.getText().length() == 0)
                || (mEndTimeTex.getText().length() == 0)) {
            new WarningView().toast(getActivity(), getResources().getString(R.string.declare_please_input_time_interval));
        } else {
            // The arguments are passed end first, so this rejects an end that lies before the
            // start.
            if (GpsUtils.isStartTimeBeforeEndTime(mStrEndTime, mStrStartTime)) {
                new WarningView().toast(getActivity(), getResources().getString(R.string.declare_please_modify_time_interval));
            } else {
                if (mReportContent.getText().toString().length() == 0) {
                    new WarningView().toast(getActivity(), getResources().getString(R.string.please_input_report_content));
                } else {
                    if (mTypeIds != null) {
                        int index = mSpinnerType.getSelectedItemPosition();
                        // Checking INVALID_POSITION keeps an empty spinner from indexing the
                        // array.
                        if (index != AdapterView.INVALID_POSITION) {
                            type = mTypeIds[index];
                        }
                    }
                    mReport.setContent(mReportContent.getText().toString());
                    mReport.setEndTime(mStrEndTime);
                    mReport.setBeginTime(mStrStartTime);
                    mReport.setType(type);
                    // mPhotoIdArray is passed here and read again by startUploadData to build the
                    // photo id list for the upload record.
                    mPhotoIds = RealReportDB.getInstance().getMultimPhotoIds(mPicSum, mPhotoIdArray);
                    //修改照片状态
                    PhotoMsgDB.getInstance().setPhotoStatus(RealReportDB.getInstance().getRealReportIndex(), 1, 4, null);
                    // The local save happens before the upload is queued, and both use the same
                    // times, content, photo ids and type.
                    RealReportDB.getInstance().saveData(mStrStartTime, mStrEndTime, mReport.getContent(), mPhotoIds, type);
                    startUploadData();
                    mReportContent.setText("");
                    CommonTabFragmentActivity baseActivty = (CommonTabFragmentActivity) getActivity();
                    baseActivty.callChildActivity(1, null);
                    if (mIsChangePage) {
                        getTabActivity().comeToPage(1);
                        mIsChangePage = false;
                    }
                    // Only the labels are cleared. The time strings keep their values, so the next
                    // dialog opens at the last times, while commit still requires both to be
                    // picked again.
                    mStartTimeTex.setText("");
                    mEndTimeTex.setText("");
                    mReportContent.setText("");
                    mInputTextNumTex.setText("0");
                    mTakePicImg.setImageResource(R.drawable.imageview_take_pic);
                }
            }
        }
    }

    //上传信息
    protected void startUploadData() {
        // Builds a semicolon-terminated list: for example, ids 3 and 7 give "3;7;", and an empty
        // list gives an empty string.
        String photoIds = "";
        for (int i = 0; i < mPhotoIdArray.size(); i++) {
            photoIds += mPhotoIdArray.get(i).toString() + ";";
        }

        // The time fields join the work date with the "HH:mm:ss" strings, and "type" is added only
        // when positive, so type 0 leaves it out.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("date", GpsUtils.getWorkDate());
            jsonObj.put("beginTime", GpsUtils.getWorkDate() + " " + mStrStartTimeTxt);
            jsonObj.put("endTime", GpsUtils.getWorkDate() + " " + mStrEndTimeTxt);
            jsonObj.put("upTime", GpsUtils.getDateTime());
            jsonObj.put("content", mReport.getContent());
            jsonObj.put("photoId", mPhotoIds);
            jsonObj.put("pos", Position.getPosJSONObject());
            if (mReport.getType() > 0) {
                jsonObj.put("type", mReport.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id returned for the queued record is the only extra handed to SignService, under
        // "UploadId".
        String upLoadId = UploadInstanceDataDB.getInstance().saveUpLoadData(jsonObj.toString(), photoIds,
                ModelType.INSTANCEREPORT.ordinal(), RealReportDB.getInstance().getRealReportIndex());
        Intent serviceIntent = new Intent();
        serviceIntent.putExtra("UploadId", upLoadId);
        serviceIntent.setClass(getActivity(), SignService.class);
        getActivity().startService(serviceIntent);
    }

    /**
     * Saves the time strings, photo ids and page flag under keys named after their fields;
     * onRestoreInstanceState reads the same keys.
     */
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putString("mStrStartTime", mStrStartTime);
        outState.putString("mStrEndTime", mStrEndTime);
        outState.putString("mStrStartTimeTxt", mStrStartTimeTxt);
        outState.putString("mStrEndTimeTxt", mStrEndTimeTxt);
        outState.putString("mPhotoIds", mPhotoIds);
        outState.putBoolean("mIsChangePage", mIsChangePage);
        outState.putIntegerArrayList("mPhotoIdArray", mPhotoIdArray);
    }

    /**
     * Restores only the fields; the time labels, content and thumbnail are not rewritten here.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mStrStartTime = savedInstanceState.getString("mStrStartTime");
        mStrEndTime = savedInstanceState.getString("mStrEndTime");
        mStrStartTimeTxt = savedInstanceState.getString("mStrStartTimeTxt");
        mStrEndTimeTxt = savedInstanceState.getString("mStrEndTimeTxt");
        mPhotoIds = savedInstanceState.getString("mPhotoIds");
        mIsChangePage = savedInstanceState.getBoolean("mIsChangePage");
        mPhotoIdArray = savedInstanceState.getIntegerArrayList("mPhotoIdArray");
    }
}
