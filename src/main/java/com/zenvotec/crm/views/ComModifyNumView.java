/*
 * A pop-up dialog for editing one or two number fields, each with a unit label beside it, that
 * hands the trimmed text to a confirm callback. The constructor you pick sets the mode and stores
 * the starting values. onCreate then calls Init, which inflates the layout, fills the fields,
 * wires both buttons, sets up the window and brings up the soft keyboard after a short delay.
 * Confirm closes the dialog only when ConfirmListener returns true. Cancel closes it first and
 * then calls CancelListener.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.Timer;
import java.util.TimerTask;

public class ComModifyNumView extends Dialog {
	private LinearLayout mNum2Layout;  

    private EditText mNum1Edt;
    private EditText mNum2Edt;
    private TextView mUnit1Tv;
    private TextView mUnit2Tv;
    private String mNum1;
    private String mNum2;
    private String mUnit1;
    private String mUnit2;
    private String mTitle;

    private View mView;
    private Context mContext; 
    private ConfirmListener mConfirmListener;
    private CancelListener mCancelListener;
    public Button mSureBtn;
    private Button mCancelBtn;
    /**
     * 1 hides the second number row. Any other value, including 2 and the 0 left by the
     * one-argument constructor, keeps it visible, because Init only checks for 1.
     */
    private int mType;
    private InputMethodManager mIM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init is called here and not in the constructors because it needs the fields those
        // constructors set. It also has to call requestWindowFeature before setContentView, and
        // both calls happen inside Init.
        Init(mContext);
    }
   
   public ComModifyNumView(Context context) {
       super(context);
       mContext = context;
   }
      
   /**
    * 只显示件数
    * @param context
    */
   public ComModifyNumView(Context context,
           ConfirmListener confirmListener,
           CancelListener cancelListener,
           String title,
           String num1,
           String unit1) {
       super(context);
       mType = 1;
       mContext = context;
       mConfirmListener = confirmListener;
       mCancelListener = cancelListener;
       mTitle = title;
       mNum1 = num1;
       mUnit1 = unit1;
   }
   
   /**
    * 显示件数和其他
    * @param context
    */
   public ComModifyNumView(Context context,
           ConfirmListener confirmListener,
           CancelListener cancelListener,
           String title,
           String num1,
           String unit1,
           String num2,
           String unit2) {
       super(context);
       mType = 2;
       mContext = context;
       mConfirmListener = confirmListener;
       mCancelListener = cancelListener;   
       mTitle = title;
       mNum1 = num1;
       mUnit1 = unit1;
       mNum2 = num2;
       mUnit2 = unit2;
   }

   private void Init(Context context){
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.common_modify_num_view, null);
               
        //找到我们指定的root
        mNum2Layout = (LinearLayout)mView.findViewById(R.id.linearlayout_num_2);
        
        TextView tvTitle = (TextView)mView.findViewById(R.id.text_title); 
        mSureBtn = (Button)mView.findViewById(R.id.button_sure); 
        mCancelBtn = (Button)mView.findViewById(R.id.button_cancel); 
        
        mNum1Edt = (EditText)mView.findViewById(R.id.edit_num_1);
        mNum2Edt = (EditText)mView.findViewById(R.id.edit_num_2);
        
        mUnit1Tv = (TextView)mView.findViewById(R.id.text_num1_unit);
        mUnit2Tv = (TextView)mView.findViewById(R.id.text_num2_unit);
        tvTitle.setText(mTitle);
        mNum1Edt.setText(mNum1);
        mNum2Edt.setText(mNum2);
        mUnit1Tv.setText(mUnit1);
        mUnit2Tv.setText(mUnit2);
        
        // Only the row is hidden. mNum2Edt still exists, so confirm always reads it and passes its
        // text along, whether that is the original mNum2 or an empty string.
        if(mType == 1){
            mNum2Layout.setVisibility(View.GONE);
        }

        
        mSureBtn.setOnClickListener(new YXOnClickListener(){
            @Override
            public void onNewClick(View arg0) {
                // The typed text replaces the stored starting values and is trimmed, so " 12 "
                // reaches the listener as "12". In single-number mode num2 is still passed.
                mNum1 = mNum1Edt.getText().toString().trim();
                mNum2 = mNum2Edt.getText().toString().trim();
                
                if(mConfirmListener != null){
                    // A listener that returns false keeps the dialog open, for example to reject
                    // bad input. When no listener is set, the confirm button does nothing.
                    if(mConfirmListener.onConfirm(mNum1, mNum2)){
                        dismiss();
                    }                
                }
    
            }        
        });    
        
        mCancelBtn.setOnClickListener(new YXOnClickListener(){
            @Override
            public void onNewClick(View arg0) {
                dismiss();
                if(mCancelListener != null){
                    mCancelListener.onCancel();
                }
            }        
        });      
        
         
        // Android only allows window features to be requested before content is added. Moving this
        // below setContentView would throw at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(mView);
        
        //延时弹出软键盘
        mIM = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus goes to the first field, and the keyboard is requested 100 ms later from a
        // one-shot Timer thread rather than straight away.
        mNum1Edt.requestFocus();
        final Timer timer = new Timer();  
        timer.schedule(new TimerTask(){
             @Override    
             public void run(){
                 // Cancelling inside run() ends the Timer's background thread after this single
                 // run.
                 timer.cancel();
                 mIM.showSoftInput(mNum1Edt, 0);
             }    
        }, 100);    
     }

   /**
    * Returning true closes the dialog. Returning false leaves it open with the user's input
    * intact.
    */
   public interface ConfirmListener {
        public boolean onConfirm(String num1, String num2);
   }
  
   /** 同ConfirmListener */
   public interface ModifyNumListener extends ConfirmListener {
   }

   public interface CancelListener {
        public void onCancel();
   }
   
   public interface JudgeListener {
        public boolean isNumValid(String num1, String num2);
   }
}
