/*
 * Shows a number-picking dialog as soon as it is constructed. The constructor stores the initial
 * value, the bounds and the listener, then Init inflates the layout, sets up a cyclic wheel from
 * minNum to maxNum and calls show(). Confirm reports the wheel's current item to the listener and
 * dismisses; cancel only dismisses.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.wheelview.NumericWheelAdapter;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.framework.utils.GpsUtils;

public class GradePopView extends Dialog {
	public interface NumListener{
		public void onNumChange(int num);
	}
	private int mNum;
	private int mMinNum;
	private int mMaxNum;
	private NumListener mNumListener;
	public GradePopView(Context context, int num,int minNum,int maxNum,NumListener numListener) {
		// Uses the default dialog theme, unlike the other dialogs in this package, which pass
		// R.style.dialog.
		super(context);
		mNum=num;
		mMinNum=minNum;
		mMaxNum=maxNum;
		mNumListener=numListener;
		Init(context);
	}
	private void Init(Context context){
	        
	        final LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	        View view = inflater.inflate( R.layout.common_grade_popview, null);
	        
			final WheelView wv_nums = (WheelView) view.findViewById(R.id.view_wheelview_hour);
			wv_nums.setAdapter(new NumericWheelAdapter(mMinNum,mMaxNum));
			wv_nums.setCyclic(true);
			wv_nums.setCurrentItem(mNum);
			wv_nums.setLabel(R.string.score);
		wv_nums.TEXT_SIZE = GpsUtils.dip2px(16.0f);
	        
	        Button btn_sure = (Button) view.findViewById( R.id.button_datetime_sure );
	        Button btn_cancel = (Button) view.findViewById( R.id.button_datetime_cancel );
	        
	        btn_sure.setOnClickListener(new YXOnClickListener() {			
				@Override
				public void onNewClick(View v) {
					if(mNumListener!=null){
						// Reads the wheel's current item at click time, so it reflects any
						// scrolling done since the dialog opened.
						mNumListener.onNumChange(wv_nums.getCurrentItem());
					}
					GradePopView.this.dismiss();
				}
			});
	        
	        btn_cancel.setOnClickListener(new YXOnClickListener() {			
				@Override
				public void onNewClick(View v) {
					GradePopView.this.dismiss();
				}
			});
	        TextView tv_title = (TextView) view.findViewById(R.id.text_title);
	        tv_title.setText(R.string.give_score);
	        
	        // Must precede setContentView. show() comes last so the dialog appears only once it is
	        // fully built.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView( view );
	        show();
	}
}
