/*
 * An abstract screen for typing free text, set up from the Label, PrevContent and Title extras.
 * When Title is missing or empty it falls back to a generic "please input" string. Both title-bar
 * callbacks call saveData, which each subclass implements, usually by reading mContentEdt.
 */
package com.zenvotec.crm.views;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;

public abstract class CommonContentInputActivity extends UniversalUIActivity {
    public EditText mContentEdt;
    private String mTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String strLabel = this.getIntent().getStringExtra("Label");
        String strContent = this.getIntent().getStringExtra("PrevContent");
        mTitle = this.getIntent().getStringExtra("Title");
        // A null Title and an empty Title are treated the same way.
        if((null == mTitle) || (0 == mTitle.length())){
            mTitle = this.getResources().getString(R.string.please_input);
        }
        
        // Both click handlers passed here run saveData, so either title-bar action saves.
        initLayoutAndTitle(R.layout.common_content_input_activity,
                mTitle,
                this.getResources().getString(R.string.confirm),
                new YXOnClickListener(){

                    @Override
                    public void onNewClick(View arg0) {
                        saveData();
                    }            
                },
                new YXOnClickListener(){
                    @Override
                    public void onNewClick(View arg0) {
                        saveData();
                    }
                });
        TextView textLabel = (TextView)findViewById(R.id.text_content_hint_label);
        textLabel.setText(strLabel);
        mContentEdt = (EditText)findViewById(R.id.edit_content_edt);
        // Sets a fixed height of 100 pixels on the input field.
        mContentEdt.setHeight(100);
        // A null PrevContent leaves the field empty, ready for new input.
        if(null != strContent){
            mContentEdt.setText(strContent);
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();        
    }
    
    public abstract void saveData();
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
