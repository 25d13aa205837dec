/*
 * Lets the user edit the check settings. On creation it reads the stored JSON into a
 * CheckSettingForm and fills the checkboxes and text fields. On every pause it reads the widgets
 * back, applies defaults to the period and trigger count, and writes the JSON to the same
 * preference that CheckServerService reads. Because saving happens in onPause, leaving the screen
 * in any way stores the current widget values, and the service only rereads them on its next start
 * command.
 */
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

public class CheckSettingActivity extends CommonActivity
{
    /**
     * Holds the values between loading and saving; it starts with the form defaults, which are
     * what the fields show when nothing has been stored yet.
     */
    private CheckSettingForm mSetting = new CheckSettingForm();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_server_setting_activity);
        setCustomTitle("巡检设置");
        // Must come after setContentView, because loadSetting looks up the widgets of this layout.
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
        // Settings are stored on every pause; the screen has no separate confirm step.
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
        // Parses the same keys as the service. Missing keys become false, 0 or an empty string, so
        // a stored setting without a numeric key shows 0 in that field.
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
        
        // Each checkbox is only changed when its setting is true; a false setting leaves the
        // checkbox in the state the layout gives it.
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
        
        EditText periodEdit = (EditText) findViewById(R.id.edit_period);
        periodEdit.setText(String.valueOf(mSetting.getCheckPeriod()));
        
        EditText triggerEdit = (EditText) findViewById(R.id.edit_trigger);
        triggerEdit.setText(String.valueOf(mSetting.getTriggerCount()));
        
        EditText smsPhoneEdit = (EditText) findViewById(R.id.edit_sms_phone);
        smsPhoneEdit.setText(mSetting.getSms());
        
        EditText mobilePhoneEdit = (EditText) findViewById(R.id.edit_mobile_phone);
        mobilePhoneEdit.setText(mSetting.getTel());
        
        EditText smsContentEdit = (EditText) findViewById(R.id.edit_sms_content);
        smsContentEdit.setText(mSetting.getSmsContent());
    }
    
    private void saveSetting()
    {
        CheckBox loginCheckbox = (CheckBox) findViewById(R.id.checkbox_login);
        mSetting.setCheckLogin(loginCheckbox.isChecked());
        
        CheckBox linkCheckbox = (CheckBox) findViewById(R.id.checkbox_link);
        mSetting.setCheckLink(linkCheckbox.isChecked());
        
        CheckBox photoCheckbox = (CheckBox) findViewById(R.id.checkbox_photo);
        mSetting.setCheckPhoto(photoCheckbox.isChecked());
        
        EditText periodEdit = (EditText) findViewById(R.id.edit_period);
        // A period below 2 is replaced by 3: entering 1 or 0 saves 3, while 2 is kept as entered.
        int period = GpsUtils.strToInt(periodEdit.getEditableText().toString());
        mSetting.setCheckPeriod( (period < 2) ? 3 : period);
        
        EditText triggerEdit = (EditText) findViewById(R.id.edit_trigger);
        int count = GpsUtils.strToInt(triggerEdit.getEditableText().toString());
        // Only an exact 0 is replaced by 3; a negative count is saved as entered.
        mSetting.setTriggerCount( count == 0 ? 3 : count);
        
        EditText smsPhoneEdit = (EditText) findViewById(R.id.edit_sms_phone);
        mSetting.setSms(smsPhoneEdit.getEditableText().toString());
        
        EditText mobilePhoneEdit = (EditText) findViewById(R.id.edit_mobile_phone);
        mSetting.setTel(mobilePhoneEdit.getEditableText().toString());
        
        EditText smsContentEdit = (EditText) findViewById(R.id.edit_sms_content);
        mSetting.setSmsContent(smsContentEdit.getEditableText().toString());
        
        try {
            JSONObject obj = new JSONObject();
            obj.put("CheckLogin", mSetting.isCheckLogin());
            obj.put("CheckLink", mSetting.isCheckLink());
            obj.put("CheckPhoto", mSetting.isCheckPhoto());
            obj.put("CheckPeriod", mSetting.getCheckPeriod());
            obj.put("TriggerCount", mSetting.getTriggerCount());
            obj.put("Sms", mSetting.getSms());
            obj.put("Tel", mSetting.getTel());
            obj.put("SmsContent", mSetting.getSmsContent());
            // Stored as one JSON string in the check-setting preference; a JSON error skips the
            // write and keeps the previously stored value.
            PrefsSys.setCheckSetting(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
