/*
 * Runs a repeating server health check: on each timer tick it runs a link request with a fixed
 * position record, a login check with the stored credentials, and a test photo upload, but only
 * the checks that the stored settings enable. Each protocol reports back through its own Informer,
 * which zeroes that check's error counter on success and increments it on failure. The counters
 * live in static fields so the package-level getters can read them. After starting the checks, the
 * tick raises an alarm (alarm ringtone, SMS and phone call) once any counter exceeds the
 * configured trigger count. onStartCommand loads the settings before the timer starts; onDestroy
 * stops the timer and the four protocols and zeroes the counters.
 */
package com.zenvotec.crm.servercheck;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.UserSettingDB;
import com.zenvotec.crm.link.DnLAProtocol;
import com.zenvotec.crm.link.LinkProtocol;
import com.zenvotec.crm.login.DnLoginCheckAckProtocol;
import com.zenvotec.crm.login.LoginCheckProtocol;
import com.zenvotec.crm.login.LoginProtocol;
import com.zenvotec.crm.photomanage.DnPhotoProtocol;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUploadInfo;
import com.zenvotec.crm.photomanage.PhotoUploadProtocol;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckServerService extends Service
{
    private static final String TAG = "CheckServerService";
    /**
     * Prevents a second timer from being created when the service receives further start commands.
     */
    private boolean                 mIsRunning = false;    
    /**
     * Starts with the form defaults and is overwritten by loadSetting; onDestroy sets it to null.
     */
    private CheckSettingForm        mSetting = new CheckSettingForm();
    /**
     * Counts the ticks that started checks. Like the error counters it is static, so the static
     * getters below can expose it without a service instance, and onDestroy zeroes it.
     */
    private static int              mTotalCount;
    /**
     * Counts consecutive failures of one check: its informer resets it to 0 on success, and
     * alarmAction compares it against the trigger count.
     */
    private static int              mLinkErrorCount;
    private static int              mLoginErrorCount;
    private static int              mPhotoErrorCount;
    /**
     * Built by getPhotoInfo from a random file; UploadPhotoInformer advances its offset to send
     * further chunks.
     */
    private PhotoUploadInfo         mPhotoInfo;
    /**
     * Interval the timer is re-armed with on each tick; the first tick is started with 2 instead.
     */
    private static final int        TIMEOUT_PERIOD = 180000;
    private Timer                   mTimer;
    public final static String      POSTFIX = ".jpg";
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Settings are reread on every start command, even while the timer already runs, so a
        // later start picks up changed settings without creating a second timer.
        loadSetting();
        if (!mIsRunning) {
            mIsRunning = true;
            // If the stored run flag is off, no timer starts but mIsRunning is still set, so later
            // start commands will not start one either until the service is destroyed.
            if (PrefsSys.isCheckRun()) {
                if (mSetting.isCheckPhoto()) {
                    // Prepares a photo once before the first tick; startCheckServer rebuilds it on
                    // every tick as well.
                    getPhotoInfo();
                }
                mTimer = new Timer(timerListener);
                mTimer.start(2);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mIsRunning = false;
        mTotalCount = 0;
        mLinkErrorCount = 0;
        mLoginErrorCount = 0;
        mPhotoErrorCount = 0;
        mSetting = null;
        mPhotoInfo = null;
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
        // Stops every protocol session that the checks may have started.
        LinkProtocol.getInstance().stopLink();
        LoginProtocol.getInstance().stopLogin();
        LoginCheckProtocol.getInstance().stopLoginCheck();
        PhotoUploadProtocol.getInstance().stopLoginCheck();
    }
    
    private TimerListener timerListener = new TimerListener() {
        @Override
        public void onPeriod(Object obj)
        {
            if (mTimer != null) {
                // The timer is re-armed before the checks run, so the next tick is already
                // scheduled even if a check throws.
                mTimer.start(TIMEOUT_PERIOD);
            }
            
            startCheckServer();
            // alarmAction reads the counters as they stand at this moment; results reported after
            // this call only count on a later tick.
            alarmAction();
        }
    };
    
    private void startCheckServer()
    {
        Log.v(TAG, "Start Check Server");
        mTotalCount++;
        if (mSetting.isCheckLink()) {
            // Fixed single-entry position array sent as the link payload; it is the same on every
            // tick.
            String posStr = "[{\"ID\":0,\"GT\":4,\"GPS\":{\"T\":\"2014-05-14 15:31:17\",\"S\":0,\"Y\":88134600,\"X\":425474048}}]";
            JSONArray  dataArray;
            try {
                dataArray = new JSONArray(posStr);
                LinkProtocol.getInstance().startLink(dataArray, new LinkInformer());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        if (mSetting.isCheckLogin()) {
            LoginCheckProtocol.getInstance().startLoginCheck(true, PrefsSys.getUserName(), PrefsSys.getPassword(), new LoginCheckInformer());
        }
        if (mSetting.isCheckPhoto()) {
            // A fresh random file and ID are chosen on each tick; if no file is found, the
            // mPhotoInfo from an earlier tick is kept and sent again.
            getPhotoInfo();
            sendTestPhoto();
        }
    }
    
    private void getPhotoInfo()
    {
        // Returns early without touching mPhotoInfo when the check directory yields no file.
        File file = getRandomPhotoFile();
        if ( (file == null) || !file.exists()) {
            return;
        }
        mPhotoInfo = new PhotoUploadInfo();
        mPhotoInfo.mOffset = 0; 
        
        // The ID is the user ID in lowercase hex, left-padded with zeros to eight characters,
        // followed by the current millisecond time. For example, user ID 255 gives "000000ff"
        // followed by the time; a hex string that is already eight characters long gets no
        // padding.
        int userid = GpsUtils.strToInt(UserSettingDB.getInstance().getSetting("UserID"));
        String userId = Integer.toHexString(userid);
        
        StringBuffer sb = new StringBuffer();
        for (int i = userId.length(); i < 8; i++) {
            sb.append("0");
        }
        sb.append(userId);
        sb.append(GpsUtils.getMilliTime());
        
        mPhotoInfo.mPhotoId = sb.toString();
        mPhotoInfo.mType = PhotoType.USER_ICON.ordinal();
        
        // getPhotoData returns null when the read fails, and in that case the two lengths below
        // keep their defaults.
        byte [] value = getPhotoData(file);
        mPhotoInfo.mPhotodatas = value;
        mPhotoInfo.mTime = GpsUtils.getDateTime();
        if (mPhotoInfo.mPhotodatas != null) {
            mPhotoInfo.mDatalen = mPhotoInfo.mPhotodatas.length;
            mPhotoInfo.mTotalLen = mPhotoInfo.mPhotodatas.length;
        }
        // The remark is encoded as GBK and copied to the start of the mRemarks buffer; any
        // exception from the encoding or the copy is logged and leaves the buffer as it was.
        String remark = "巡检测试图片";;
        try {
            System.arraycopy(remark.getBytes("GBK"), 0, mPhotoInfo.mRemarks,
                    0, remark.getBytes("GBK").length);
        } catch (Exception e) {
            e.printStackTrace();                
        }
        try {
            // The test photo carries no position: the GPS state and both coordinates are zero.
            mPhotoInfo.mGpsState = 0;
            mPhotoInfo.mLon = 0;
            mPhotoInfo.mLat = 0;                                
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void sendTestPhoto()
    {
        // Skips the upload when no photo has been prepared.
        if ((mPhotoInfo != null) && !TextUtils.isEmpty(mPhotoInfo.mPhotoId)) {
            PhotoUploadProtocol.getInstance().startSendPhoto(mPhotoInfo, 
                    new UploadPhotoInformer());
        }
    }

    private void alarmAction()
    {
        boolean isAlarm = false;
        
        // The alarm fires when any counter is strictly greater than the trigger count, so with a
        // trigger count of 3 the fourth consecutive failure of one check sets it off. The counters
        // are not reset here, so the alarm repeats on each tick until a success clears the
        // counter.
        int count = mSetting.getTriggerCount();
        if (mLoginErrorCount > count) {
            isAlarm = true;
        } else if (mLinkErrorCount > count) {
            isAlarm = true;
        } else if (mPhotoErrorCount > count) {
            isAlarm = true;
        }
        
        if (isAlarm) {
            // The player releases itself when playback completes, and it is released directly if
            // setting the source, preparing or starting throws.
            MediaPlayer mp = new MediaPlayer();
            mp.reset();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player)
                {
                    player.release();
                }
            });
            try {
                mp.setDataSource(CrmApplication.getAppContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                mp.prepare();
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mp.release();
            } catch (SecurityException e) {
                e.printStackTrace();
                mp.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mp.release();
            } catch (IOException e) {
                e.printStackTrace();
                mp.release();
            }  
            
            String smsTel = mSetting.getSms();
            String smsContent = mSetting.getSmsContent();
            // getSms and getSmsContent never return null, so these length checks suffice.
            // divideMessage splits long content into parts, and each part is sent as a separate
            // message to the same number.
            if ((smsTel.length() > 0) && (smsContent.length() > 0)) {
                SmsManager sms = SmsManager.getDefault();
                ArrayList<String> texts = sms.divideMessage(smsContent);
                for (String text : texts) {
                    sms.sendTextMessage(smsTel, null, text, null, null);
                }
            }
            
            String tel = mSetting.getTel();
            if ((tel != null) && (tel.length() > 0)) {
                // Places the call directly; FLAG_ACTIVITY_NEW_TASK is required to start an
                // activity from a service context.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"+tel));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
    
    private void loadSetting()
    {
        // Reads the same JSON keys that CheckSettingActivity writes. Missing keys fall back to
        // false, 0 or an empty string, and a parse error leaves the previous values in place; an
        // absent or empty string keeps the form as it is.
        String settingStr = PrefsSys.getCheckSetting();
        if ((settingStr != null) && (settingStr.length() > 0)) {
            try {
                JSONObject obj = new JSONObject(settingStr);
                mSetting.setCheckLogin(obj.optBoolean("CheckLogin"));
                mSetting.setCheckLink(obj.optBoolean("CheckLink"));
                mSetting.setCheckPhoto(obj.optBoolean("CheckPhoto"));
                mSetting.setCheckPeriod(obj.optInt("CheckPeriod"));
                mSetting.setTriggerCount(obj.optInt("TriggerCount"));
                mSetting.setSms(obj.optString("Sms"));
                mSetting.setTel(obj.optString("Tel"));
                mSetting.setSmsContent(obj.optString("SmsContent"));
            } catch (JSONException e) {
                e.printStackTrace();
            }            
        }
    }
    
    /**
     * These getters are static and package-visible, so other classes in this package can read the
     * counters without binding to the service, which returns no binder.
     */
    static int getTotalCount()
    {
        return mTotalCount;
    }
    
    static int getLoginErrorCount()
    {
        return mLoginErrorCount;
    }

    static int getLinkErrorCount()
    {
        return mLinkErrorCount;
    }
    
    static int getPhotoErrorCount()
    {
        return mPhotoErrorCount;
    }

    /**
     * Result 1 with a non-null reply counts as success: the counter is zeroed and the link session
     * is stopped. Any other result code, or a null reply, counts as one failure.
     */
    private class LinkInformer implements Informer
    {
        @Override
        public void informer(int result, AppType obj) throws IOException
        {
            if (result == 1) {
                DnLAProtocol linkResult = (DnLAProtocol) obj;
                if (linkResult == null) {
                    mLinkErrorCount++;
                } else {
                    mLinkErrorCount = 0;
                    LinkProtocol.getInstance().stopLink();
                }
            } else {
                mLinkErrorCount++;
            }
        }
    }
    
    /**
     * Counts success and failure with the same rule as LinkInformer and stops the login check
     * session on success.
     */
    private class LoginCheckInformer implements Informer
    {
        @Override
        public void informer(int result, AppType obj) throws IOException
        {
            if (result == 1) {
                DnLoginCheckAckProtocol loginCheckAckResult = 
                        (DnLoginCheckAckProtocol) obj;
                if (loginCheckAckResult == null) {
                    mLoginErrorCount++;
                } else {
                    mLoginErrorCount = 0;
                    LoginCheckProtocol.getInstance().stopLoginCheck();
                }
            } else {
                mLoginErrorCount++;
            }
        }
    }
    
    /**
     * Besides counting failures, this drives a chunked upload. The next offset is the server's
     * reported offset plus the length it reports, and another chunk is sent while that offset is
     * below both the server's total and the local total. For example, with a total of 10000, a
     * reply with offset 0 and length 4096 gives offset 4096, so another send follows; a reply with
     * offset 8192 and length 1808 reaches 10000 and stops. A reply with a length of zero or less
     * counts as a failure.
     */
    private class UploadPhotoInformer implements Informer
    {
        @Override
        public void informer(int result, AppType obj) throws IOException
        {
            if (result == 1) {
                DnPhotoProtocol mPhotoUploadResultInfo = (DnPhotoProtocol) obj;
                if ((mPhotoUploadResultInfo == null)
                        || (mPhotoUploadResultInfo.getDatalen() <= 0)) {
                    mPhotoErrorCount++;
                } else {
                    mPhotoErrorCount = 0;
                    PhotoUploadProtocol.getInstance().stopLoginCheck();
                    mPhotoInfo.mOffset =
                            mPhotoUploadResultInfo.getOffset()
                                    + mPhotoUploadResultInfo.getDatalen();
                    if ((mPhotoInfo.mOffset < mPhotoUploadResultInfo.getTotalLen())
                            && (mPhotoInfo.mOffset < mPhotoInfo.mTotalLen)) {
                        PhotoUploadProtocol.getInstance().startSendPhoto(
                                mPhotoInfo, new UploadPhotoInformer());
                    }
                }
            } else {
                mPhotoErrorCount++;
            }
        }
    }
    
    /**
     * Returns null when the directory is missing, cannot be listed or is empty; otherwise returns
     * a uniformly random entry, since nextInt(length) yields an index from 0 to length - 1.
     */
    private File getRandomPhotoFile()
    {
        File result = null;
        File file = new File(Constant.CHECK_IMAGE_DIR);
        if (file.exists()) {
            File[] list = file.listFiles();
            if ((list == null) || (list.length == 0)) {
                return result;
            } else if (list.length == 1) {
                result = list[0];
            } else {
                Random random = new Random();
                int value = random.nextInt(list.length);
                result = list[value];
            }
        }
        return result;
    }
    
    /**
     * Reads the whole file into memory; any failure is logged and yields null. The stream is
     * closed in the finally block even if reading throws.
     */
    public byte[] getPhotoData(File file) 
    {
        byte[] bs = null;
        try {
            String fileName = file.toString();
            FileInputStream fis = new FileInputStream(fileName);
            try {
                bs = StreamUtil.inputStreamToByteArray(fis);
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }    
}
