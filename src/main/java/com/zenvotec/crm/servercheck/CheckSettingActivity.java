package com.zenvotec.crm.servercheck;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for the server checks. Values are stored as one JSON string in PrefsSys, under
 * the same keys the service reads.
 */
public class CheckSettingActivity extends CommonActivity
{
    private CheckSettingForm mSetting = new CheckSettingForm();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_server_setting_activity);
        setCustomTitle("巡检设置");
        // Settings load when the screen is created and are saved on every pause, so edits persist
        // whenever the screen leaves the foreground.
        loadSetting();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        saveSetting();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private void loadSetting()
    {
        String settingStr = PrefsSys.getCheckSetting();
        if ((settingStr != null) && (settingStr.length() > 0)) {
            try {
                // Same parsing as in the service: missing keys read as false, 0 or "", and
                // malformed JSON keeps the form defaults.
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
        
        // Checkboxes are only ever set to checked here. The unchecked state relies on the layout's
        // initial value.
        if (mSetting.isCheckLogin()) {
            CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_login);
            checkbox.setChecked(true);
        }
        if (mSetting.isCheckLink()) {
            CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_link);
            checkbox.setChecked(true);
        }
        if (mSetting.isCheckPhoto()) {
            CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_photo);
            checkbox.setChecked(true);
        }
        
        EditText et = (EditText) findViewById(R.id.edit_period);
        et.setText(String.valueOf(mSetting.getCheckPeriod()));
        
        EditText et1 = (EditText) findViewById(R.id.edit_trigger);
        et1.setText(String.valueOf(mSetting.getTriggerCount()));
        
        EditText et2 = (EditText) findViewById(R.id.edit_sms_phone);
        et2.setText(mSetting.getSms());
        
        EditText et3 = (EditText) findViewById(R.id.edit_mobile_phone);
        et3.setText(mSetting.getTel());
        
        EditText et4 = (EditText) findViewById(R.id.edit_sms_content);
        et4.setText(mSetting.getSmsContent());
    }
    
    private void saveSetting()
    {
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_login);
        mSetting.setCheckLogin(checkbox.isChecked());
        
        CheckBox checkbox1 = (CheckBox) findViewById(R.id.checkbox_link);
        mSetting.setCheckLink(checkbox1.isChecked());
        
        CheckBox checkbox2 = (CheckBox) findViewById(R.id.checkbox_photo);
        mSetting.setCheckPhoto(checkbox2.isChecked());
        
        EditText et = (EditText) findViewById(R.id.edit_period);
        int period = GpsUtils.strToInt(et.getEditableText().toString());
        // Periods below 2, including 0, are stored as 3. For example, 1 becomes 3 and 2 stays 2.
        mSetting.setCheckPeriod( (period < 2) ? 3 : period);
        
        EditText et1 = (EditText) findViewById(R.id.edit_trigger);
        int count = GpsUtils.strToInt(et1.getEditableText().toString());
        // Only exactly 0 is replaced by 3. A negative count is stored as entered.
        mSetting.setTriggerCount( count == 0 ? 3 : count);
        
        EditText et2 = (EditText) findViewById(R.id.edit_sms_phone);
        mSetting.setSms(et2.getEditableText().toString());
        
        EditText et3 = (EditText) findViewById(R.id.edit_mobile_phone);
        mSetting.setTel(et3.getEditableText().toString());
        
        EditText et4 = (EditText) findViewById(R.id.edit_sms_content);
        mSetting.setSmsContent(et4.getEditableText().toString());
        
        try {
            // These key names must match the ones read by both loadSetting methods.
            JSONObject obj = new JSONObject();
            obj.put("CheckLogin", mSetting.isCheckLogin());
            obj.put("CheckLink", mSetting.isCheckLink());
            obj.put("CheckPhoto", mSetting.isCheckPhoto());
            obj.put("CheckPeriod", mSetting.getCheckPeriod());
            obj.put("TriggerCount", mSetting.getTriggerCount());
            obj.put("Sms", mSetting.getSms());
            obj.put("Tel", mSetting.getTel());
            obj.put("SmsContent", mSetting.getSmsContent());
            PrefsSys.setCheckSetting(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
