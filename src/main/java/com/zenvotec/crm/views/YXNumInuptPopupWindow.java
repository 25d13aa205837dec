/*
 * Numeric keypad in a popup window that shows itself at half the screen height as soon as it is
 * built. Each digit and dot key appends its label to a shared buffer, which the edit field mirrors
 * with the caret kept at the end, and delete removes the last character. The exit key hands the
 * buffer's text to whichever listener the constructor received, passing the stored view along for
 * the two-argument listener, and then dismisses the window. The back key also dismisses it,
 * without reporting any value.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zenvotec.crm.R;
import com.zenvotec.framework.hardware.HardWare;

public class YXNumInuptPopupWindow extends PopupWindow {
    private Context mContext;
    /**
     * Only set by the NumberListener1 constructor and passed back unchanged with the value on
     * exit; it stays null with the other constructor.
     */
    private View mView;
    private LayoutInflater mInflater;
    private Button mOne;
    private Button mTwo;
    private Button mThree;
    private Button mFour;
    private Button mFive;
    private Button mSix;
    private Button mSeven;
    private Button mEight;
    private Button mNine;
    private Button mZero;
    private Button mDot;
    private Button mExit;
    private ImageButton mDelete;
    private EditText mEdit;
    /**
     * Text entered so far; key presses keep it to at most six characters, dot included, and it is
     * the only source of the value reported on exit.
     */
    private StringBuffer mStringBuf=new StringBuffer();
    /**
     * Each constructor sets just one of these two listeners, leaving the other null.
     */
    private NumberListener mListener;
    private NumberListener1 mListener1;
        
    public interface NumberListener{
        void onDataChanged(String value);
    }
    
    public interface NumberListener1{
        void onDataChanged(String value,View view);
    }
    
    /**
     * Appends to whatever the buffer already holds rather than replacing it, and does not apply
     * the six-character check the keys apply; it relies on mEdit, which init looks up during
     * construction.
     */
    public void setInitValue(String str){
    	mStringBuf.append(str);
		mEdit.setText(mStringBuf.toString());
		mEdit.setSelection(mStringBuf.length());
    }
    
    public YXNumInuptPopupWindow(Context context,NumberListener1 listener,int w, int h, View v){
        super(context);    
        mContext = context;
        mListener1 = listener;
        mView = v;
        mInflater = LayoutInflater.from(mContext);
        // A non-null background lets the PopupWindow react to touches outside it and to the back
        // key on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setWidth(w);
        this.setHeight(h);
        init();
    }
    
    /**
     * Same setup as the other constructor, but with the single-argument listener and no view to
     * pass back.
     */
    public YXNumInuptPopupWindow(Context context,NumberListener listener,int w, int h){
	        super(context);    
	        mContext = context;
	        mListener = listener;
	        mInflater = LayoutInflater.from(mContext);
	        this.setBackgroundDrawable(new BitmapDrawable());
	        this.setTouchable(true);
	        this.setWidth(w);
	        this.setHeight(h);
	        init();
    }
    
    /**
     * Inflates the keypad, wires every key and shows the window; each constructor calls it last,
     * after width, height and the listener are set.
     */
    private void init(){
         View mPopView = mInflater.inflate(R.layout.common_numberinput_popwindow, null);
           this.setContentView(mPopView);
           // Returning false leaves the back key event unconsumed after dismissing, so other
           // handlers may still receive it.
           mPopView.setOnKeyListener(new View.OnKeyListener() {
   			
   			@Override
   			public boolean onKey(View v, int keyCode, KeyEvent event) {
   				if(keyCode == KeyEvent.KEYCODE_BACK){
           			dismiss();
           		}
   				return false;
   			}
   		});
           mOne=(Button)mPopView.findViewById(R.id.button_one);
           mTwo=(Button)mPopView.findViewById(R.id.button_two);
           mThree=(Button)mPopView.findViewById(R.id.button_three);
           mFour=(Button)mPopView.findViewById(R.id.button_four);
           mFive=(Button)mPopView.findViewById(R.id.button_five);
           mSix=(Button)mPopView.findViewById(R.id.button_six);
           mSeven=(Button)mPopView.findViewById(R.id.button_seven);
           mEight=(Button)mPopView.findViewById(R.id.button_eight);
           mNine=(Button)mPopView.findViewById(R.id.button_nine);
           mZero=(Button)mPopView.findViewById(R.id.button_zero);
           mDot=(Button)mPopView.findViewById(R.id.button_dot);
           mExit=(Button)mPopView.findViewById(R.id.button_exit);
           mDelete=(ImageButton)mPopView.findViewById(R.id.imagebutton_delete);
           mEdit=(EditText)mPopView.findViewById(R.id.edit_edit);
           // Each digit key checks the limit first: with six characters in the buffer it only
           // shows a warning toast, otherwise it appends its own label, e.g. "12" followed by a
           // key labelled 3 gives "123". The other nine digit keys below repeat this logic with
           // their own labels.
           mOne.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mOne.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       // Moving the caret to the buffer's length keeps it after the last character
                       // once the text is replaced.
                       mEdit.setSelection(mStringBuf.length());
            	   }
                   
               }
           });
           mTwo.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mTwo.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           mThree.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mThree.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           mFour.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mFour.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           mFive.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mFive.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           mSix.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mSix.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           mSeven.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mSeven.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           mEight.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mEight.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           mNine.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mNine.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           mZero.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   if(mStringBuf.length()==6){
            		   new WarningView().toast(mContext, R.string.atmost_6_digit);
            	   }else{
            		   mStringBuf.append(mZero.getText().toString());
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
            	   }
               }
           });
           // The dot is refused on an empty buffer and when one is already present, then falls
           // under the same six-character limit; e.g. "12" becomes "12.", "12.5" gets the input
           // error toast, and "12345." accepts no further keys.
           mDot.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
                   if(mStringBuf.length() == 0){
                	   new WarningView().toast(mContext, R.string.please_input_num_first);
                   }else if(mStringBuf.toString().contains(".")){
                	   new WarningView().toast(mContext, R.string.input_error);
                   }else {
                	   if(mStringBuf.length()==6){
                		   new WarningView().toast(mContext, R.string.atmost_6_digit);
                	   }else{
                		   mStringBuf.append(mDot.getText().toString());
                           mEdit.setText(mStringBuf.toString());
                           mEdit.setSelection(mStringBuf.length());
                	   }
                   
                   }
                    
               }
           });
           mExit.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
            	   
                   // mListener takes precedence, though only one is ever set; if the listener
                   // given was null nothing is reported, but the window is still dismissed.
                   if(mListener != null){
                	   mListener.onDataChanged(mStringBuf.toString());
                   }else if(mListener1 != null){
                	   mListener1.onDataChanged(mStringBuf.toString(),mView);
                   }
                 
                   YXNumInuptPopupWindow.this.dismiss();
               }
           });
           mDelete.setOnClickListener(new OnClickListener() {
               
               @Override
               public void onClick(View v) {
                   // Does nothing on an empty buffer; otherwise drops the last character, which
                   // may be the dot, after which a dot can be typed again.
                   if(mStringBuf.length()>=1){
                       mStringBuf.deleteCharAt(mStringBuf.length()-1);
                       mEdit.setText(mStringBuf.toString());
                       mEdit.setSelection(mStringBuf.length());
                   }
               }
           });
           YXNumInuptPopupWindow.this.
           showAtLocation(mPopView, Gravity.NO_GRAVITY, 0,
                   HardWare.getScreenHeight()/2);
    }
}
