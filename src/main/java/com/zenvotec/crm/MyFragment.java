/*
 * Shows the signed-in user's own page: name, post and group, head icon, an unread-notice dot, a
 * network warning line and three summary tables filled from a today-work query. onCreate starts
 * the query and registers a connectivity receiver. onCreateView inflates the layout once and
 * reuses it. QueryInformer stores the result and redraws the tables only while mIsViewShowed is
 * true, and onResume redraws from the stored result. Changing the head icon runs pick or capture,
 * then crop, then a chunked upload that UploadPhotoInformer resends until the offset reaches the
 * total length, after which the icon is saved to disk, the cache and the person record.
 */
package com.zenvotec.crm;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.declareaffair.DnArrayAck;
import com.zenvotec.crm.notices.NoticeActivity;
import com.zenvotec.crm.notices.NoticeDB;
import com.zenvotec.crm.photomanage.DnPhotoProtocol;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUploadInfo;
import com.zenvotec.crm.photomanage.PhotoUploadProtocol;
import com.zenvotec.crm.tools.ToolsActivity;
import com.zenvotec.crm.tools.WebImageCache;
import com.zenvotec.crm.views.PictureShowActivity;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXPopupWindowWhite;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MyFragment extends Fragment {

    /* 相机、相册返回操作 */
    // 照片选择
    private static final int PICTURE_SELECT = 1;
    // 拍照
    private static final int TAKE_PHOTO = 2;
    // 裁剪
    private static final int CUT_PHOTO = 3;

    /**
     * Fixed file the camera writes its picture into, through EXTRA_OUTPUT in showPopMenu.
     * onActivityResult then passes it to the crop step as a file Uri, and each capture overwrites
     * it.
     */
    private static final String PHOTO_HEAD = Constant.CRM_DIR + "/head.jpg";
    /**
     * Inflated once and kept across onCreateView calls, so the listeners and tables set up by
     * initView survive when the fragment's view is recreated.
     */
    private View mContentView;
    private TextView mTvNetworkStatus;
    /**
     * Cropped bitmap held from setPicToView until the upload finishes, when it is displayed,
     * written to disk and put in the image cache.
     */
    private Bitmap tempPhoto;
    /**
     * Latest successful today-work result. It stays null until QueryInformer gets ack 1 with a
     * non-null object, and the show methods do nothing while it is null.
     */
    private DnTodayWorkQueryProtocol mResult = null;
    private TextView mTextTime;
    /**
     * Set true in onCreateView. The receiver and QueryInformer touch widgets only when it is true,
     * because before that mTvNetworkStatus and mTextTime are unassigned.
     */
    private boolean mIsViewShowed = false;
    /**
     * Time string taken when the last good result arrived, later compared with the current time to
     * show how old the data is.
     */
    private String mDataTime;
    /**
     * Upload request shared between uploadIcon and every UploadPhotoInformer; its mOffset moves
     * forward with each acknowledged chunk.
     */
    private PhotoUploadInfo mPhotoUploadInfo;
    private ImageView mImagePhoto;
    private FormGroupPerson person;
    /**
     * Popup labels in index order: 0 picks from the gallery, 1 takes a photo. A third "view large
     * image" label is added once the person has a photo id, which makes case 2 in showPopMenu
     * reachable.
     */
    private String[] mListText = { "从相册选择", "拍一张" };
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsViewShowed = false;
        mDataTime = null;
        // The query starts before any view exists. If the answer arrives first, QueryInformer only
        // stores it, and onResume draws it later.
        queryTodayWork();
        // Person record for the logged-in user id. It may be null, and every use of it checks for
        // null or is reached only after such a check.
        person = GroupPersonDB.getInstance().getPersonById(PrefsSys.getUserId());
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered on the host activity, so it must be unregistered there in
        // onDestroy.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册network receiver
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if ( null == mContentView ) {
            mContentView = inflater.inflate(R.layout.my_page_activity2, container, false);
            initView();
        }

        // A reused view may still be attached to its earlier container. Removing it first avoids
        // the exception Android throws when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if ( null != parent ) {
            parent.removeView(mContentView);
        }

        mIsViewShowed = true;

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copies the unread count from NoticeDB into preferences, where initView and onResume read
        // it for the red dot.
        PrefsSys.setUnreadNoticeNum(NoticeDB.getInstance().getUnreadNoticeCount());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the query begun in queryTodayWork. The receiver is then unregistered from the
        // activity and nulled, so the null check skips it on any later pass.
        UpTodayWorkQueryProtocol.getInstance().stopQuery();
        if(mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    /**
     * 相机、相册返回操作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes chain the steps: PICTURE_SELECT and TAKE_PHOTO both lead to the crop
        // request, and CUT_PHOTO leads to the upload. For example, choosing "拍一张" returns
        // TAKE_PHOTO, then CUT_PHOTO.
        switch (requestCode) {
            case PICTURE_SELECT: {
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            }
            case TAKE_PHOTO:
                // 0 is Activity.RESULT_CANCELED, so any other result is treated as a finished
                // capture and the file at PHOTO_HEAD is cropped. The other two branches test data
                // instead of resultCode.
                if (resultCode != 0) {
                    File temp = new File(PHOTO_HEAD);
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case CUT_PHOTO: {
                if (data != null) {
                    setPicToView(data);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, since the count can change while NoticeActivity is open.
        View v = mContentView.findViewById(R.id.image_msg_point);
        int unread = PrefsSys.getUnreadNoticeNum();
        if (unread > 0) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
        // Skipped until the first successful query. A result two hours old, for example, shows
        // "2小时前".
        if(null != mDataTime) {
            String interval =  calcTimesInterval(mDataTime, GpsUtils.getDateTime());
            mTextTime.setText(String.format("点击此处更新数据, 上次更新时间: %s", interval));
        }

        if(null != mResult) {
            // Redraws the tables from the stored result, which covers answers that arrived while
            // no view existed.
            refreshData();
        }
    }

    /**
     * Reads the person again from GroupPersonDB and shows "post(group)", for example
     * "Sales(East)", when a person with a non-empty post exists; otherwise it shows a placeholder.
     * A photo id also loads the icon and enables the third menu entry.
     */
    public void refreshPersonInfo() {

        TextView textPost = (TextView)mContentView.findViewById(R.id.text_personpost);
        person = GroupPersonDB.getInstance().getPersonById(PrefsSys.getUserId());
        if ( null != person && person.getPostName().length() > 0) {
            String postName = person.getPostName() + '(' +person.getGroupName() +')';
            textPost.setText(postName);
            if (!TextUtils.isEmpty(person.getPhotoId())) {
                setHeadIcon();
                mListText = new String[] { "从相册选择", "拍一张", "查看大图" };
            }
        } else {
            textPost.setText("数据更新中");
        }
    }

    private void queryTodayWork() {
        // stopQuery is called before start, so each refresh begins from a stopped query and
        // reports back through a new QueryInformer.
        UpTodayWorkQueryProtocol.getInstance().stopQuery();
        UpTodayWorkQueryProtocol.getInstance().start(new QueryInformer());
    }

    private void refreshData() {
        // Each show method returns without change while mResult is null.
        showShopSummary();
        showTodaySummary();
        showCoreSkuSummary();
    }

    /**
     * Runs once per inflated view. It wires the click listeners, sets the first icon and the
     * notice dot, and builds the three tables with titles only.
     */
    private void initView() {

        View v = mContentView.findViewById(R.id.image_phonebook);
        v.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The contact list opens only after the base-info parse flag is set; until then a
                // toast asks the user to wait.
                if(!PrefsSys.getIsBaseInfoParserFinish()){
                    new WarningView().toast(getActivity(), "基础信息更新中,请稍后查看");
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ContactListActivity.class);
                    startActivity(intent);
                }
            }
        });

        v = mContentView.findViewById(R.id.image_msg);
        v.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NoticeActivity.class);
                startActivity(intent);
            }
        });

        // Same dot rule as onResume: visible only for an unread count above zero.
        v = mContentView.findViewById(R.id.image_msg_point);
        int unread = PrefsSys.getUnreadNoticeNum();
        if (unread > 0) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }

        v = mContentView.findViewById(R.id.image_more);
        v.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(getActivity(), ToolsActivity.class);
                startActivity(intent);
            }
        });

        // Must be assigned before setHeadIcon or refreshPersonInfo run, because both draw into it.
        mImagePhoto = (ImageView)mContentView.findViewById(R.id.image_photo);

        // A photo id means a real icon is tried and the "view large image" entry is offered;
        // without one, the default drawable is shown.
        if(person!=null&&!TextUtils.isEmpty(person.getPhotoId())) {
            setHeadIcon();
            mListText = new String[]{"从相册选择","拍一张","查看大图"};
        } else {
	        Drawable drawable = getResources().getDrawable(R.drawable.imageview_personphoto);
	        mImagePhoto.setImageDrawable(drawable);
        }

        mImagePhoto.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                showPopMenu(v);
            }
        });

        // 如果网络连接不可用, 显示警告, 点击进入网络设置
        mTvNetworkStatus = (TextView) mContentView.findViewById(R.id.text_network);
        mTvNetworkStatus.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = null;
                // 先判断当前系统版本
                if(Build.VERSION.SDK_INT > 10 ){
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                }else{
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }

                startActivity(intent);
            }
        });
        
        TextView textName = (TextView) mContentView.findViewById(R.id.text_personname);
        textName.setText(PrefsSys.getPersonName());
        // Called after mImagePhoto is set, because refreshPersonInfo may call setHeadIcon.
        refreshPersonInfo();

        mTextTime = (TextView)mContentView.findViewById(R.id.text_achievement_refresh);
        mTextTime.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // This placeholder stays until QueryInformer replaces it with the data's age or a
                // failure text.
                mTextTime.setText("统计数据更新中 ……");
                queryTodayWork();
            }
        });

        // Each column gets a quarter of the screen width minus 2. On a 1080-pixel screen that is
        // 268, and the core SKU table gives its first column two widths (536), so its three
        // columns span the same row.
        int width = HardWare.getScreenHorizWidth()/4 - 2;

        String[] title = { "终端总数", "有效定位", "本月拜访", "活跃数量" };
        int[] columeWidth = { width, width, width, width };
        TableView tableView = (TableView)mContentView.findViewById(R.id.table_shop_summary);
        tableView.setTitle(title);
        tableView.setColumeWidth(columeWidth);
        // An empty data list lets each table build with just its titles until a result arrives.
        tableView.setDatasArray(new ArrayList<ArrayList<String>>());
        tableView.buildListView();

        String[] title1 = { "今日计划拜访", "已拜访", "订单数量", "订单金额" };
        int[] columeWidth1 = { width, width, width, width };
        TableView tableView1 = (TableView)mContentView.findViewById(R.id.table_today_summary);
        tableView1.setTitle(title1);
        tableView1.setColumeWidth(columeWidth1);
        tableView1.setDatasArray(new ArrayList<ArrayList<String>>());
        tableView1.buildListView();

        String[] title2 = { "核心产品SKU", "终端覆盖数", "覆盖率" };
        int[] columeWidth2 = { width+width, width, width };
        TableView tableView2 = (TableView)mContentView.findViewById(R.id.table_commodity_summary);
        tableView2.setTitle(title2);
        tableView2.setColumeWidth(columeWidth2);
        tableView2.setDatasArray(new ArrayList<ArrayList<String>>());
        tableView2.buildListView();
    }

    private void showShopSummary() {
        if(null != mResult) {
            ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
            ArrayList<String> data = new ArrayList<String>();
            // One row whose four values follow the title order above.
            data.add(String.valueOf(mResult.getChargeShopNum()));
            data.add(String.valueOf(mResult.getShopLocatedNum()));
            data.add(String.valueOf(mResult.getMonthVisited()));
            data.add(String.valueOf(mResult.getActiveShopNum()));
            datasArray.add(data);
            TableView tableView = (TableView)mContentView.findViewById(R.id.table_shop_summary);
            tableView.setDatasArray(datasArray);
            tableView.refreshTableView();
        }
    }

    private void showTodaySummary() {
        if(null != mResult) {
            ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
            ArrayList<String> data = new ArrayList<String>();
            data.add(String.valueOf(mResult.getTodayPlan()));
            data.add(String.valueOf(mResult.getVisitedShopNum()));
            // Order count and amount already come as strings and are added as they are.
            data.add(mResult.getOrderAccount());
            data.add(mResult.getOrderMoney());
            datasArray.add(data);
            TableView tableView = (TableView)mContentView.findViewById(R.id.table_today_summary);
            tableView.setDatasArray(datasArray);
            tableView.refreshTableView();
        }
    }

    private void showCoreSkuSummary() {
        if(null != mResult) {
            ArrayList<ArrayList<String>> datasArray = new ArrayList<ArrayList<String>>();
            // Records are split on '|' and fields on '&'. For example, "A&12&30%|B&5&10%" gives
            // two rows; any record without exactly three fields is skipped.
            String[] skuAry = GpsUtils.yxStringSplit(mResult.getCoreSkuCover(), '|');
            if(null != skuAry) {
                for(int i=0; i<skuAry.length; i++) {
                    String[] skuItem = GpsUtils.yxStringSplit(skuAry[i], '&');
                    if(null != skuItem && skuItem.length == 3) {
                        ArrayList<String> data = new ArrayList<String>();
                        data.add(skuItem[0]);
                        data.add(skuItem[1]);
                        data.add(skuItem[2]);
                        datasArray.add(data);
                    }
                }
            }
            // The table is refreshed even with no parsed rows, which clears rows from an earlier
            // result.
            TableView tableView = (TableView)mContentView.findViewById(R.id.table_commodity_summary);
            tableView.setDatasArray(datasArray);
            tableView.refreshTableView();
        }
    }

    private void showPopMenu(View v)
    {
        // The index follows mListText order, so index 2 arrives only when the third label is
        // present.
        new YXPopupWindowWhite(getActivity(), new YXPopupWindowWhite.ResultListener(){
            @Override
            public void onResultChanged(int index) {
                switch(index) {
                    case 0: {
                        // 打开手机相册
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, PICTURE_SELECT);
                        break;
                    }
                    case 1: {
                        // 从摄像头拍摄照片
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // The camera writes the full image to PHOTO_HEAD instead of returning it
                        // in the intent, so onActivityResult reads the file.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_HEAD)));
                        startActivityForResult(intent, TAKE_PHOTO);
                        break;
                    }
                    case 2: {
                        // The image is opened from the head-icon folder by photo id, the same path
                        // setHeadIcon reads and the upload writes.
                        if(person!=null&&!TextUtils.isEmpty(person.getPhotoId())) {
                            Intent intent = new Intent();
                            intent.putExtra("Path", Constant.FILE_IMAGE_HEADICON_DIR + person.getPhotoId());
                            intent.setClass(getActivity(), PictureShowActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }, v, mListText);
    }

    /**
     * Asks a crop activity for a 1:1 image scaled to 250x250 and returned inside the result
     * ("return-data"). setPicToView reads it from the "data" extra when CUT_PHOTO comes back.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PHOTO);
    }

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // Kept in tempPhoto because the final upload reply needs the same bitmap to display
            // and save.
            tempPhoto = extras.getParcelable("data");
            if (tempPhoto != null) {
                uploadIcon(tempPhoto);
            }
        }
    }

    /**
    * 此函数计算两个时间之间时间差
    * 一天前，N小时前，N分钟前，刚刚
    *
    */
    private String calcTimesInterval(String startTime, String endTime){

        // Seconds between the two times, bucketed at 86400, 3600 and 60 with integer division. For
        // example, 7500 s gives 7500/3600 = 2, so "2小时前"; 59 s gives "刚刚".
        long seconds = GpsUtils.getDateTimeDiffer(startTime, endTime);
        String result = null;

        if ( seconds >= 86400 ){
            // 返回一天前
            result = "一天前";
        } else if ( seconds >= 3600 ){
            int hour = (int)(seconds / 3600);
            result = String.valueOf(hour) + "小时前";
        } else if ( seconds >= 60 ){
            int minute = (int)(seconds / 60);
            result = String.valueOf(minute) + "分钟前";
        } else {
            result = "刚刚";
        }

        return result;
    }

    /**
     * Builds the first and only preset request: offset 0, with the whole PNG as both the chunk and
     * the total length.
     */
    private void uploadIcon(Bitmap photo) {
        mPhotoUploadInfo = new PhotoUploadInfo();
        mPhotoUploadInfo.mOffset = 0;
        int userid = PrefsSys.getUserId();
        // Photo id is the user id in hex, left-padded with zeros to 8 characters, followed by the
        // millisecond time. For example, id 255 becomes "ff", then "000000ff" plus the time; ids
        // of 8 or more hex digits get no padding.
        String userId = Integer.toHexString(userid);
        StringBuffer sb = new StringBuffer();
        for(int i= userId.length();i<8;i++)
            sb.append("0");
        sb.append(userId);
        sb.append(GpsUtils.getMilliTime());
        mPhotoUploadInfo.mPhotoId = sb.toString();
        mPhotoUploadInfo.mType = PhotoType.USER_ICON.ordinal();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by Bitmap.compress.
        photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
        mPhotoUploadInfo.mPhotodatas = baos.toByteArray();
        // Both length fields equal the whole array, so the server's replies decide how the data is
        // split into chunks.
        if (null != mPhotoUploadInfo.mPhotodatas) {
            mPhotoUploadInfo.mDatalen = mPhotoUploadInfo.mPhotodatas.length;
            mPhotoUploadInfo.mTotalLen = mPhotoUploadInfo.mPhotodatas.length;
        }

        String remark = "头像";
        try {
            // Copies the GBK bytes of the remark into the existing mRemarks array. Any exception
            // is printed and the upload goes on without the remark.
            System.arraycopy(remark.getBytes("GBK"), 0,
                mPhotoUploadInfo.mRemarks, 0, remark.getBytes("GBK").length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPhotoUploadInfo.mTime = GpsUtils.getDateTime();
        try {
            // GPS state and coordinates are zeroed, so the upload carries no location.
            mPhotoUploadInfo.mGpsState = 0;
            mPhotoUploadInfo.mLon = 0;
            mPhotoUploadInfo.mLat = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        PhotoUploadProtocol.getInstance().startSendPhoto(mPhotoUploadInfo, new UploadPhotoInformer());
        // The dialog is non-cancelable and is closed by UploadPhotoInformer when a reply arrives.
        mProgressDialog = ProgressDialog.show(getActivity(),
            getResources().getString(R.string.please_wait),
            getResources().getString(R.string.submitting));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Tries three sources in order: the local file named by photo id, then the memory cache or the
     * stored URL, then a server query for the URL. Callers make sure person is non-null with a
     * photo id.
     */
    private void setHeadIcon(){
        String imgPath = Constant.FILE_IMAGE_HEADICON_DIR +person.getPhotoId();
        if(FileManager.fileIsExist(imgPath)) {
            Bitmap bmp = BitmapFactory.decodeFile(imgPath);
            if (bmp != null) {
                Drawable drawable = new BitmapDrawable(getResources(), bmp);
                mImagePhoto.setImageDrawable(drawable);
                return;
            }
        }
        // A cache miss with no stored URL leads to the server query; otherwise the URL is loaded,
        // with any cached bitmap passed along.
        Bitmap bmp = WebImageCache.getInstance().get(person.getPhotoId());
        if(bmp==null&&TextUtils.isEmpty(person.getPhotoUrl())) {
	        // The isOnStart flag stops a second URL query from starting, and the callback clears
	        // it when the reply arrives.
	        if(!UpGeneralPhotoUrlQueryProtocol.getInstance().isOnStart()){
	        	UpGeneralPhotoUrlQueryProtocol.getInstance().start(person.getPhotoId(), new Informer(){
	            @Override
	            public void informer(int ack, AppType obj) throws IOException {
	                UpGeneralPhotoUrlQueryProtocol.getInstance().setOnStart(false);
	                if (ack == 1) {
	                    @SuppressWarnings("unchecked")
	                    DnArrayAck<DnGeneralPhotoUrlQueryProtocol> result = (DnArrayAck<DnGeneralPhotoUrlQueryProtocol>) obj;
	                    ArrayList<DnGeneralPhotoUrlQueryProtocol> photoList = result.getData();
	                    // The first returned URL is saved on the person and in GroupPersonDB, so
	                    // later calls can skip the query.
	                    if (photoList != null && photoList.size() != 0&&!TextUtils.isEmpty(photoList.get(0).getPhotoUrl())) {
	                    	person.setPhotoUrl(photoList.get(0).getPhotoUrl());
	                    	GroupPersonDB.getInstance().updatePersonIcon(person);
	                        WebImageCache.getInstance().loadBitmap(mImagePhoto,person.getPhotoId(),
	                        		photoList.get(0).getPhotoUrl(), null);
	                    }
	                }            
	            }
	        });
        }
        } else {
            WebImageCache.getInstance().loadBitmap(mImagePhoto,person.getPhotoId(),
            		person.getPhotoUrl(), bmp);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Three states: network disabled, enabled but not connected, and connected, which
			// hides the line.
			if (mIsViewShowed) {
				if (!NetWork.isNetWorkEnabled(CrmApplication.getAppContext())) {
					// Calls Phone.setAirplaneMode with false, then makes the line clickable so the
					// listener from initView opens the settings.
					Phone.setAirplaneMode(CrmApplication.getAppContext(), false);
					mTvNetworkStatus.setClickable(true);
					mTvNetworkStatus.setText("网络连接不可用, 点击检查网络设置>>>");
					mTvNetworkStatus.setVisibility(View.VISIBLE);
				} else if(!NetWork.isNetWorkConnected()){
					mTvNetworkStatus.setText("网络连接失败, 请切换网络或是重启手机!");
					mTvNetworkStatus.setVisibility(View.VISIBLE);
				} else {
					mTvNetworkStatus.setVisibility(View.GONE);
				}
			}
        }
    };

    // 今日工作业绩查询CallBack
    private class QueryInformer implements Informer {
        /**
         * Called with the today-work reply. Ack 1 with a result stores it; any failure shows a
         * toast and a retry text.
         */
        @Override
        public void informer(int ack, AppType obj) throws IOException {
            if (ack == 1) {
                mResult = (DnTodayWorkQueryProtocol) obj;
                if(null != mResult) {
                    // The age text shown right after this is always under a minute, so it reads
                    // "刚刚".
                    mDataTime = GpsUtils.getDateTime();
                    // When no view is showing, only mResult and mDataTime change; onResume draws
                    // them later.
                    if(mIsViewShowed) {
                        if(null != mDataTime) {
                            String interval = calcTimesInterval(mDataTime, GpsUtils.getDateTime());
                            mTextTime.setText(String.format("点击更新统计数据, 上次更新时间: %s", interval));
                        }
                        refreshData();
                    }
                } else {
                    new WarningView().toast(getActivity(), "查询工作业绩失败，请联系客服");
                    // mTextTime is unset if the view was never created, hence the null checks in
                    // both failure branches.
                    if (null != mTextTime) {
                        mTextTime.setText("统计数据查询失败, 点击将重新查询");
                    }
                }
            } else {
                // Any ack other than 1 is passed to WarningView, which picks the message.
                new WarningView().toast(getActivity(), ack, null);
                if (null != mTextTime) {
                    mTextTime.setText("统计数据查询失败, 点击将重新查询");
                }
            }
        }
    }

    // 头像上传CallBack
    private class UploadPhotoInformer implements Informer {

        /**
         * Runs on each chunk reply: it closes any progress dialog, then either sends the next
         * chunk or finishes the icon change.
         */
        @Override
        public void informer(int ack, AppType obj) throws IOException {
            if(mProgressDialog != null){
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
            if (ack != 1) {
                new WarningView().toast(getActivity(), "头像上传失败！");
            }else{
                DnPhotoProtocol mPhotoUploadResultInfo = (DnPhotoProtocol) obj;
                if (mPhotoUploadResultInfo != null
                        && mPhotoUploadResultInfo.getDatalen() > 0){
                    // Next offset is the reply's offset plus its chunk length. For example, offset
                    // 0 plus 4096 gives 4096; with a total of 10000 another chunk is sent.
                    mPhotoUploadInfo.mOffset = mPhotoUploadResultInfo.getOffset()
                            + mPhotoUploadResultInfo.getDatalen();

                    // Sending continues only while the offset is below both the server's total and
                    // the local total; otherwise the upload is done.
                    if (mPhotoUploadInfo.mOffset < mPhotoUploadResultInfo.getTotalLen()
                            && mPhotoUploadInfo.mOffset < mPhotoUploadInfo.mTotalLen){
                        PhotoUploadProtocol.getInstance().startSendPhoto(mPhotoUploadInfo,
                                new UploadPhotoInformer());
                    }else{
                        // On completion the large-image entry is enabled and the cropped bitmap is
                        // shown at once.
                        mListText = new String[]{"从相册选择","拍一张","查看大图"};
                        Drawable drawable = new BitmapDrawable(getResources(), tempPhoto);
                        mImagePhoto.setImageDrawable(drawable);
                        FileOutputStream foutput = null;
                        try {
                            String sDir = Constant.FILE_IMAGE_HEADICON_DIR;
                            File dir = new File(sDir);
                            // Creates the head-icon folder if needed; its return value is not
                            // checked.
                            dir.mkdirs();
                            // Saved as JPEG quality 90 under the server's photo id, the name
                            // setHeadIcon and "view large image" look up.
                            foutput = new FileOutputStream(Constant.FILE_IMAGE_HEADICON_DIR +
                                    mPhotoUploadResultInfo.getPhotoId());
                            tempPhoto.compress(Bitmap.CompressFormat.JPEG, 90, foutput);
                            foutput.flush();
                            WebImageCache.getInstance().put(mPhotoUploadResultInfo.getPhotoId(), tempPhoto);
                            if (null != person) {
                                person.setPhotoId(mPhotoUploadResultInfo.getPhotoId());
                                // Clearing the URL makes setHeadIcon rely on the local file or the
                                // cache entry for this new id.
                                person.setPhotoUrl("");
                                GroupPersonDB.getInstance().updatePersonIcon(person);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (foutput != null) {
                                try {
                                    foutput.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
