/*
 * Shows a dialog listing DecorateData entries under a header row and lets the user flip each
 * entry's selection and flip an int flag between 1 and 2 through imageSel. Every row tap, every
 * flag flip and the confirm button call SaveDataLister.saveData with the caller's list and the
 * current flag, so the caller sees each change as it happens. onCreate must find the views in
 * initView before refreshView and initEvent use them. show() runs refreshView again, which resets
 * the overlays and builds a fresh adapter from the current fields. Two overlay layouts swallow all
 * touches while visible: rlytBelow when the flag is 1, and rlytBelow2 when noEdit is true.
 */
package com.zenvotec.crm.visit.innervisit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

public class DecorateDialog extends Dialog{
    /**
     * The caller's own list, stored by reference; row taps change its entries in place, and the
     * whole list is passed back in each saveData call.
     */
    private ArrayList<DecorateData> decorateDataList;
    private SaveDataLister saveDataLister;
    private TextView title;
    private Button confirm;
    private RelativeLayout rlytBelow;
    private RelativeLayout rlytBelow2;
    private int isAllNull;
    private ImageView imageSel;
    private ListView listView;
    private DecAdapter decAdapter;
    /**
     * When true, rlytBelow2 is made visible and consumes touches over its area.
     */
    private Boolean noEdit;
  //isAllNull：判断是否有数据为空，是1，否2
    
    protected DecorateDialog(Context context, ArrayList<DecorateData> decorateDataList , int isAllNull
            , Boolean noEdit, SaveDataLister saveDataLister)  {
        super(context);
        // All four arguments are kept as given and read later by refreshView and the listeners.
        this.decorateDataList = decorateDataList;
        this.isAllNull = isAllNull;
        this.noEdit = noEdit;
        this.saveDataLister = saveDataLister;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_layout);
        // A tap outside the window does not dismiss it.
        setCanceledOnTouchOutside(false); 
        // initView must run first, because refreshView and initEvent dereference the views it
        // finds.
        initView();
        refreshView();
        initEvent();
    }
    
    private void initEvent() {
       confirm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the final list and flag, then closes the dialog.
            saveDataLister.saveData(decorateDataList, isAllNull);
            DecorateDialog.this.dismiss();
        }
    }); 
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void refreshView() {
        // A flag of 1 shows the touch-blocking overlay and the selected image; any other value
        // hides the overlay and shows the unselected image.
        if (isAllNull == 1) {
            rlytBelow.setVisibility(View.VISIBLE);
            imageSel.setImageResource(R.drawable.imageview_multi_sel);
        } else {
            rlytBelow.setVisibility(View.GONE);
            imageSel.setImageResource(R.drawable.imageview_multi_unsel);
        }
        // Shows the second overlay for read-only use.
        if (noEdit) {
            rlytBelow2.setVisibility(View.VISIBLE);
        } else {
            rlytBelow2.setVisibility(View.GONE);
        }
        // Re-set on every refreshView, replacing the listener from the previous call.
        imageSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips 1 to 2 and back. decAdapter keeps the value it was built with, but row
                // taps read the dialog's current value.
                if (isAllNull == 1) {
                    rlytBelow.setVisibility(View.GONE);
                    imageSel.setImageResource(R.drawable.imageview_multi_unsel);
                    isAllNull = 2;
                } else {
                    rlytBelow.setVisibility(View.VISIBLE);
                    imageSel.setImageResource(R.drawable.imageview_multi_sel);
                    isAllNull = 1;
                }
                 // The flag change is reported at once, without waiting for confirm.
                 decAdapter.notifyDataSetChanged();
                saveDataLister.saveData(decorateDataList, isAllNull);
            }
        });
        // A fresh adapter on each refresh, so rows are rebuilt from the list's current selection
        // values.
        decAdapter = new DecAdapter(decorateDataList, isAllNull);
        listView.setAdapter(decAdapter);
    }
   
    public void show() {
        super.show();
        refreshView();
    }
    
    private void initView() {
        imageSel = (ImageView) findViewById(R.id.image_sel);
        listView = (ListView) findViewById(R.id.listview);
        title = (TextView) findViewById(R.id.title);
        confirm = (Button) findViewById(R.id.confirm);
        rlytBelow = (RelativeLayout) findViewById(R.id.rlyt_above);
        rlytBelow2 = (RelativeLayout) findViewById(R.id.rlyt_above2);
        // Returning true consumes every touch this overlay receives, so while it is visible the
        // views behind it get none of them.
        rlytBelow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rlytBelow2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
       
    }
    
    /**
     * Row 0 is a fixed header, and row n shows list entry n - 1, so a list of 3 entries gives 4
     * rows.
     */
    private class DecAdapter extends BaseAdapter {
        private ArrayList<DecorateData> decorateDataList;
        private int isAllNull;
        private RelativeLayout rltyImage;
        public DecAdapter(ArrayList<DecorateData> decorateDataList, int isAllNull) {
            this.isAllNull = isAllNull;
            this.decorateDataList = decorateDataList;
        }
        
        @Override
        public int getCount() {
             // Plus one for the header; an empty list still shows the header row.
             return decorateDataList.size() + 1;
        }
    
        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a DecorateData, and no shown code reads it.
            return position;
        }
    
        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so each row gets new
            // listeners bound to its own position.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dec, parent, false);
            TextView tvtext = (TextView) view.findViewById(R.id.text);
            rltyImage = (RelativeLayout) view.findViewById(R.id.rlty_image);
            final RelativeLayout rowImage = rltyImage;
            final ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView tvExist = (TextView) view.findViewById(R.id.exist);
            LinearLayout llytLine = (LinearLayout) view.findViewById(R.id.llyt_line);
            TextView tvline = (TextView) view.findViewById(R.id.tv_line);
            // The header row gets fixed text, a table background, the divider and the extra
            // column, and has no click listener.
            if (position == 0) {
                tvline.setVisibility(View.VISIBLE);
                tvtext.setText("货架元素");
                tvtext.setBackgroundColor(getContext().getResources().getColor(R.color.table_content_bg));
                tvExist.setBackgroundColor(getContext().getResources().getColor(R.color.table_content_bg));
                tvExist.setVisibility(View.VISIBLE);
                llytLine.setClickable(false);
            } else {
                tvtext.setText(decorateDataList.get(position - 1).getDecorate());
                llytLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the entry behind this row; tapping row 3 toggles list index 2.
                        if (decorateDataList.get(position - 1).getSelect()) {
                            decorateDataList.get(position - 1).setSelect(false);
                        } else {
                            decorateDataList.get(position - 1).setSelect(true);
                        }
                        // Redraws the rows so each check image follows the new selection.
                        notifyDataSetChanged();
                        // rowImage is the layout of the row tapped.
                        if (DecorateDialog.this.isAllNull == 1) {
                            rowImage.setEnabled(false);
                        } else {
                            rowImage.setEnabled(true);
                        }
                        // Each toggle is saved at once, using the dialog's live flag.
                        saveDataLister.saveData(decorateDataList, DecorateDialog.this.isAllNull);
                    }
                });
                // The check image is shown only for selected entries.
                if (decorateDataList.get(position - 1).getSelect()) {
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
            
            return view;
        }
    
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    
    /**
     * 接口，对数据的操作.
     */
   interface  SaveDataLister {
       /**
        * Called on confirm, on each flag flip and on each row toggle, always with the same list
        * instance the dialog was built with.
        */
       void saveData(ArrayList<DecorateData> decorateDataList , int isAllNull);  
    }
       
   interface  DialogListner {
       void setPaintColor(int isAllNull);  
    }
    
    
}
