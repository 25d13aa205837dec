/*
 * Fragment base that inflates either a layout set with setLayoutId or a default universal layout.
 * Subclasses can inflate extra content into its content container and build a bottom row of up to
 * four buttons from a view stub. Only buttons given a listener are shown, and the two- and
 * three-button forms pass null for the rest. setLayoutId must run before onCreateView for it to
 * take effect.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;

/**
* @ClassName: UniversalUIFragment
* @Description: 可在通用界面中显示的Fragment，需要继承该类
 */
public class UniversalUIFragment extends CommonFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// 0 is the field's default and means no layout was chosen. Inflating with a null parent
		// means the root's layout parameters are not resolved against the container.
		if(0 != layoutID) {
			view = inflater.inflate(layoutID, null);
		} else {
			view = inflater.inflate(R.layout.common_universal_ui_fragment, null);
		}
		return view;
	}
	
	private int layoutID;
	protected void setLayoutId(int layoutID){
		this.layoutID = layoutID;
	}
	
	protected void initLayout(int layout) {
		// Inflating with a parent attaches the new views as children of the content container.
		ViewGroup contentLayout = (ViewGroup)findViewById(R.id.linearlayout_content);
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService
		(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(layout, contentLayout);
	}
	
	protected View bottomContainer;
	
	@Override
	public void initInsideButton(String btn1str, View.OnClickListener btn1Listener, String btn2str, View.OnClickListener btn2Listener,
			String btn3str ,View.OnClickListener btn3Listener ,String btn4str ,View.OnClickListener btn4Listener) {
		// The stub is found only before its first inflate, because inflating replaces it in the
		// hierarchy, so later calls do nothing.
		ViewStub viewStub = (ViewStub)findViewById(R.id.button_inside);
		if (null != viewStub) {
			View bottomContainer = viewStub.inflate();
			Button btn1 = (Button)bottomContainer.findViewById(R.id.button_inside_1);
			Button btn2 = (Button)bottomContainer.findViewById(R.id.button_inside_2);
			// Buttons 3 and 4 are looked up in the whole fragment view, while 1 and 2 are looked
			// up in the inflated container.
			Button btn3 = (Button)findViewById(R.id.button_inside_3);
			Button btn4 = (Button)findViewById(R.id.button_bottom_4);
			if (null != btn1Listener) {
				btn1.setText(btn1str);
				btn1.setOnClickListener(btn1Listener);
			} else {
				btn1.setVisibility(View.GONE);
			}
			if (null != btn2Listener) {
				btn2.setOnClickListener(btn2Listener);
				btn2.setText(btn2str);
			} else {
				btn2.setVisibility(View.GONE);
			}
			// A third listener gives button 1 the green corner background, and button 4 shows only
			// with its own listener. Without a third listener, buttons 3 and 4 are hidden and
			// button 2 gets weight 2, wrap-content width and the standard button height.
			if (null != btn3Listener) {
				btn1.setBackgroundResource(R.drawable.selector_green_corner_btn);
				btn3.setOnClickListener(btn3Listener);
				btn3.setText(btn3str);
				if (null != btn4Listener) {
					btn4.setOnClickListener(btn4Listener);
					btn4.setText(btn4str);
				} else {
					btn4.setVisibility(View.GONE);
				}
			} else {
				btn3.setVisibility(View.GONE);
				btn4.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.button_size_height), 2);
		        btn2.setLayoutParams(params);
			}
		}
	}
	
	//初始化底部两个按钮
	@Override
	public void initInsideButton(String btn1str, View.OnClickListener btn1Listener, String btn2str, View.OnClickListener btn2Listener) {
		initInsideButton(btn1str, btn1Listener, btn2str, btn2Listener, null, null, null, null);
	}
	
	//初始化底部三个按钮
	public void initInsideButton(String btn1str, View.OnClickListener btn1Listener, String btn2str, 
			View.OnClickListener btn2Listener, String btn3str, View.OnClickListener btn3Listener) {
		initInsideButton(btn1str, btn1Listener, btn2str, btn2Listener, btn3str, btn3Listener, null, null);
	}
}
