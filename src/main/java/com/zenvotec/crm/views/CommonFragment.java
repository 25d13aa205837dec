/*
 * Keeps view state for fragments across view destruction and activity recreation. It stores a
 * subclass-filled Bundle inside the fragment's own arguments, and it also inflates a bottom row of
 * up to four buttons from a ViewStub. When the view is destroyed or instance state is saved,
 * onSaveState fills a fresh Bundle, which is nested in the arguments under a fixed key. In
 * onActivityCreated that nested Bundle is handed to onRestoreInstanceState, or onFirstTimeLaunched
 * runs when there is none. Subclasses override these three hooks and call initInsideButton once
 * their view exists.
 */
package com.zenvotec.crm.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.framework.debug.YXLog;

public class CommonFragment extends Fragment{
	
	/**
	 * Starts as the Bundle installed as arguments by the constructor, and later holds the latest
	 * state Bundle, either produced by saveState or read back from the arguments.
	 */
	private Bundle savedState;
	protected View bottomContainer;
	
	/**
	 * Only usable between onCreateView and onDestroyView; outside that window getView() is null.
	 */
	public View findViewById(int id) {
		return getView().findViewById(id);
	}
	
	/**
	 * The ClassCastException from a different host activity is caught and logged, so callers get
	 * null then, and also when the fragment is not attached.
	 */
	public CommonTabFragmentActivity getTabActivity(){
		CommonTabFragmentActivity father = null;
		
		try {
			father = (CommonTabFragmentActivity) getActivity();
		} catch (Exception e) {
			Log.e(getTag(), "父类不是CommonTabFragmentActivity或者他的继承类！");
		}
		
		return father;
	}	
	
	/**
	 * savedState is still null here, so setArguments installs a new empty Bundle, which gives
	 * saveStateToArguments and restoreStateFromArguments a non-null arguments Bundle to work with.
	 */
	public CommonFragment() {
		setArguments(savedState);
	}
	
	@Override
	public void setArguments(Bundle args) {		
		// Merges args into the current savedState and passes that Bundle on, so the arguments are
		// the Bundle this field refers to; on the constructor's first call only an empty Bundle is
		// created.
		if (savedState != null) {
			savedState.putAll(args);
		}
		else {
			savedState = new Bundle();
		}
		super.setArguments(savedState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The nested Bundle exists only if saveStateToArguments ran earlier (view destroyed on the
		// back stack, or activity recreated), so its absence marks a first launch.
		if (!restoreStateFromArguments()) {
			onFirstTimeLaunched();
		}
	}
	
	/**
	 * 第一次加载Activity执行该方法
	 */
	protected void onFirstTimeLaunched() {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveStateToArguments();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saving here too covers the back-stack case, where the view goes away while the fragment
		// lives on and onSaveInstanceState may not run.
		saveStateToArguments();
	}

	private void saveStateToArguments() {
		// If the view is already gone, for example when onSaveInstanceState follows onDestroyView,
		// the Bundle captured earlier is written again instead of an empty one.
		if (getView() != null)
			savedState = saveState();
		if (savedState != null) {
			Bundle arguments = getArguments();
			// Fragment arguments are kept by the framework across recreation, which is how this
			// nested state survives.
			arguments.putBundle("internalSavedViewState8954201239547", savedState);
		}
	}
	
	private boolean restoreStateFromArguments() {
		// Replaces savedState with the nested Bundle, or null when nothing was saved.
		savedState = getArguments().getBundle("internalSavedViewState8954201239547");
		if (savedState != null) {
			restoreState();
			return true;
		}
		return false;
	}
	
	private void restoreState() {
		if (savedState != null) {
			onRestoreInstanceState(savedState);
		}
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}
	
	private Bundle saveState() {
		Bundle state = new Bundle();
		onSaveState(state);
		return state;
	}
	
	protected void onSaveState(Bundle outState) { 
	} 
	
	/**
	 * 2个button要显示的功能，不显示填NULL null时自自动隐藏,但多个按钮情况下一定要自行计算大小在修改layout
	 * @param btn1str
	 * @param btn1Listener
	 * @param btn2str
	 * @param btn2Listener
	 */
	public void initInsideButton(String btn1str, View.OnClickListener btn1Listener,
			String btn2str, View.OnClickListener btn2Listener){
		
		// A ViewStub inflates only once and then leaves the hierarchy, so a second call finds no
		// stub and throws here.
		ViewStub viewStub =  (ViewStub)getView().findViewById(R.id.button_inside); 
		if(viewStub == null){
			YXLog.e("CommonActivity", "layout中没有添加内部按钮组布局");
			throw new RuntimeException("layout中没有添加内部按钮组布局");
		}
		
		bottomContainer = viewStub.inflate();
		Button btn1 = (Button) bottomContainer.findViewById(R.id.button_inside_1);
		
		// Both null and "" hide the button, and its listener is then not attached.
		if(!TextUtils.isEmpty(btn1str)){
			btn1.setText(btn1str);
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(btn1Listener);
		}else{
			btn1.setVisibility(View.GONE);
		}
		
		Button btn2 = (Button) bottomContainer.findViewById(R.id.button_inside_2);
		
		if(!TextUtils.isEmpty(btn2str)){
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(btn2Listener);
			btn2.setText(btn2str);
		}else{
			btn2.setVisibility(View.GONE);
		}
	}
	
	public void initInsideButton(int btn1str, View.OnClickListener btn1Listener,
			int btn2str, View.OnClickListener btn2Listener) {
		// Resource id 0 becomes "", which hides that button; e.g. (R.string.x, l1, 0, null) shows
		// only the first button.
		initInsideButton(	
				(btn1str == 0) ? "" : getString(btn1str),btn1Listener,
				(btn2str == 0) ? "" : getString(btn2str),btn2Listener);
	}
	
	public void initInsideButton(int btn1str, View.OnClickListener btn1Listener,
			int btn2str, View.OnClickListener btn2Listener,
			int btn3str, View.OnClickListener btn3Listener,
			int btn4str, View.OnClickListener btn4Listener) {
		// Here an id of 0 only blanks the label, because the four-button overload hides a button
		// by its null listener, not by its text.
		initInsideButton(	
				(btn1str == 0) ? "" : getResources().getString(btn1str),btn1Listener,
				(btn2str == 0) ? "" : getResources().getString(btn2str),btn2Listener,
				(btn3str == 0) ? "" : getResources().getString(btn3str),btn3Listener,
				(btn4str == 0) ? "" : getResources().getString(btn4str),btn4Listener
			);
	}
	
	/**
	 * 最多4个button要显示的功能，不显示填NULL null时自自动隐藏
	 */
	public void initInsideButton(String btn1str, View.OnClickListener btn1Listener,
			String btn2str, View.OnClickListener btn2Listener,
			String btn3str, View.OnClickListener btn3Listener,
			String btn4str, View.OnClickListener btn4Listener){
		// Unlike the two-button overload, a missing or already inflated stub makes this a silent
		// no-op.
		ViewStub viewStub =  (ViewStub)findViewById(R.id.button_inside);
		
		if(viewStub==null){
			return;
		}
		bottomContainer = viewStub.inflate();
		Button btn1 = (Button) bottomContainer.findViewById(R.id.button_inside_1);
		Button btn2 = (Button) bottomContainer.findViewById(R.id.button_inside_2);
		Button btn3 = (Button) bottomContainer.findViewById(R.id.button_inside_3);
		Button btn4 = (Button) bottomContainer.findViewById(R.id.button_inside_4);
		
		// Visibility follows the listener, not the text: a listener with null text gives a visible
		// button with no label.
		if(btn1Listener!=null){
			btn1.setText(btn1str);
			btn1.setOnClickListener(btn1Listener);
		}else{
			btn1.setVisibility(View.GONE);
		}
		
		if(btn2Listener!=null){
			btn2.setOnClickListener(btn2Listener);
			btn2.setText(btn2str);
		}else{
			btn2.setVisibility(View.GONE);
		}
		
		// When a third button is present, the first one switches to the green rounded background.
		if(btn3Listener!=null){
			btn1.setBackgroundResource(R.drawable.selector_green_corner_btn);
			btn3.setOnClickListener(btn3Listener);
			btn3.setText(btn3str);
		}else if(btn4Listener != null){
			btn3.setVisibility(View.GONE);
		}else{
			// Neither third nor fourth: both are hidden, the second gets weight 2 at the standard
			// button height, and the method returns before the fourth-button step.
			btn3.setVisibility(View.GONE);
			btn4.setVisibility(View.GONE);
			/** 调整layout的尺寸 */
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					getResources().getDimensionPixelSize(R.dimen.button_size_height), 2);
			btn2.setLayoutParams(params);
			return;
		}
		
		if(btn4Listener!=null){
			btn4.setOnClickListener(btn4Listener);
			btn4.setText(btn4str);
		}else{
			btn4.setVisibility(View.GONE);
		}
	}
}
