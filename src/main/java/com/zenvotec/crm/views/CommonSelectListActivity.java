/*
 * A multi-select list screen built from the IdList, NameList, optional ExtraNameList and optional
 * SelIdList extras. initParam builds mSelectFlag with one flag per id and marks the ones in
 * SelIdList as selected. The adapter draws each row, flips its flag when the name or icon is
 * tapped, and writes edits in the extra-text field back into mExtraNameList. Save returns the
 * selected ids and the edited extra list with RESULT_OK. The other title action and the back key
 * close the screen without setting a result.
 */
package com.zenvotec.crm.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

public class CommonSelectListActivity extends UniversalUIActivity {
    private ListView mListView;
    /**
     * Matches mIdList by index. After initParam both lists have the same length.
     */
    private ArrayList<Boolean> mSelectFlag = new ArrayList<Boolean>();
    private PickRouteShopAdapter mAdapter;

    /**
     * This empty list and the two below are replaced by the intent extras in initParam. IdList and
     * NameList have to be supplied.
     */
    private ArrayList<Integer> mIdList = new ArrayList<Integer>();
    private ArrayList<String> mNameList = new ArrayList<String>();
    private ArrayList<String> mExtraNameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String strTitle = this.getIntent().getStringExtra("Title");
        if((null == strTitle) || (0 == strTitle.length())){
            strTitle = this.getResources().getString(R.string.please_select);
        }
        initLayoutAndTitle(R.layout.common_listview_activity,
                strTitle,
                this.getResources().getString(R.string.save),
                new YXOnClickListener(){

                    @Override
                    public void onNewClick(View arg0) {
                        // Closes without calling setResult, so the caller receives Android's
                        // default RESULT_CANCELED.
                        CommonSelectListActivity.this.finish();
                    }
                },
                new YXOnClickListener(){

                    @Override
                    public void onNewClick(View arg0) {
                        getSelectedResult();
                        CommonSelectListActivity.this.finish();
                    }
                });
        initParam();
        initBottomButton(0,
                null,
                0,
                null,
                0,
                null,
                0,
                null,
                0,
                null);
        initControlView();

    }

    private void initParam() {
        // A missing or empty SelIdList leaves every row unselected.
        ArrayList<Integer> intList = this.getIntent().getIntegerArrayListExtra("SelIdList");
        mIdList = this.getIntent().getIntegerArrayListExtra("IdList");
        mNameList = this.getIntent().getStringArrayListExtra("NameList");
        mExtraNameList = this.getIntent().getStringArrayListExtra("ExtraNameList");
        for(int i = 0; i < mIdList.size(); i++){
            mSelectFlag.add(false);
        }
        if((null != intList) && (intList.size() > 0)){
            for(int i = 0; i < mIdList.size(); i++){
                for(int j = 0; j < intList.size(); j++){
                    Integer id = mIdList.get(i);
                    // The comparison also handles null: a null id matches a null entry. For
                    // example, IdList [5,7,9] with SelIdList [9,5] gives the flags
                    // [true,false,true].
                    if((null != id) ? id.equals(intList.get(j)) : (null == intList.get(j))){
                        mSelectFlag.set(i, true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Ids are collected in list order, not in the order they were tapped. Flags [true,false,true]
     * over [5,7,9] return [5,9].
     */
    private void getSelectedResult(){
        ArrayList<Integer> offIdList = new ArrayList<Integer>();
        for(int i = 0; i < mSelectFlag.size(); i++){
            if(mSelectFlag.get(i)){
                offIdList.add(mIdList.get(i));
            }
        }
        
        /*返回选择结果*/
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putIntegerArrayList("SelIdList", offIdList);
        // The whole extra list is returned, including the text of unselected rows and null
        // entries. It is null if the caller never sent one.
        bundle.putStringArrayList("ExtraNameList", mExtraNameList);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }
    
    private void initControlView() {
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new PickRouteShopAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without a result, and the event is still passed to the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // ArrayList is Serializable, so the selection survives the activity being recreated. On
        // restore it replaces the list initParam just built.
        outState.putSerializable("mSelectFlag", mSelectFlag);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSelectFlag = (ArrayList<Boolean>) savedInstanceState.getSerializable("mSelectFlag");
        // onRestoreInstanceState runs after onCreate, so mAdapter already exists and the restored
        // flags appear at once.
        mAdapter.notifyDataSetChanged();
    }

    private class PickRouteShopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes from mIdList. getItem returns null, so callers rely on the
            // position instead.
            return mIdList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through a ViewHolder stored in the view's tag, so the steps below
            // must reset every piece of per-row state.
            if (convertView == null) {
                convertView = LayoutInflater.from(CommonSelectListActivity.this).inflate(R.layout.common_second_select_listview_item,
                        null);
                holder = new ViewHolder();
                holder.tx1 = (TextView) convertView.findViewById(R.id.text_commodityname);
                holder.image = (ImageView)convertView.findViewById(R.id.image_is_select);
                holder.edit = (EditText)convertView.findViewById(R.id.edit_extra);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // New listeners are attached every time a row is drawn, so they capture the current
            // position rather than the row's earlier one.
            holder.tx1.setOnClickListener(new YXOnClickListener(){
                @Override
                public void onNewClick(View v) {
                    if(!mSelectFlag.get(position)){
                        mSelectFlag.set(position, true);
                    } else {
                        mSelectFlag.set(position, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
            holder.image.setOnClickListener(new YXOnClickListener(){
                @Override
                public void onNewClick(View v) {
                    if(!mSelectFlag.get(position)){
                        mSelectFlag.set(position, true);
                    } else {
                        mSelectFlag.set(position, false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });

            // The extra-text field can only be edited on selected rows.
            if(mSelectFlag.get(position)){
                holder.image.setImageResource(R.drawable.imageview_multi_sel);                
                holder.edit.setEnabled(true);
            } else{
                holder.image.setImageResource(R.drawable.imageview_multi_unsel);
                holder.edit.setEnabled(false);
            }
            
            // The old watcher must be removed before setText. Otherwise filling a recycled row
            // would fire it and write this row's text into the row it used to show.
            if(null != holder.watcher){
                holder.edit.removeTextChangedListener(holder.watcher);
                holder.watcher = null;
            }
            // The extra field is shown only when the list exists and has a non-null entry for this
            // row.
            if((null != mExtraNameList) && (null != mExtraNameList.get(position))){
                holder.edit.setVisibility(View.VISIBLE);
                holder.edit.setText(mExtraNameList.get(position));
                // onTextChanged keeps the latest text, and afterTextChanged stores it in
                // mExtraNameList at this row's position.
                holder.watcher = new TextWatcher(){
                    private CharSequence temp;
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                        temp = s;
                    }
        
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    }
        
                    @Override
                    public void afterTextChanged(Editable s) {
                        String strName = temp.toString();
                        mExtraNameList.set(position, strName);
                    }
                };
                // The watcher is attached only after setText, so filling the row does not write
                // the same text back.
                holder.edit.addTextChangedListener(holder.watcher);
            } else{
                holder.edit.setVisibility(View.GONE);
            }
            

            holder.tx1.setText(mNameList.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tx1;
            ImageView image;
            EditText edit;
            TextWatcher watcher;
        }
    }
}
