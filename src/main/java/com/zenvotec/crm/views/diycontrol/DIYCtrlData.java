/*
 * Wraps one Android widget built at runtime together with its layout params and gives every widget
 * kind the same setter and getter calls. The constructor picks the widget from DIYCtrlType and the
 * LinearLayout or RelativeLayout params from DIYCtrlParamsType. Each method then switches on the
 * stored type, casts mCtlObj and either acts or does nothing. Radio and check groups hold child
 * wrappers added through addView, and setText/getText turn a value string into child selection and
 * back. Margins, rules, weight and gravity change only the params object, which reaches the view
 * through setParams.
 */
package com.zenvotec.crm.views.diycontrol;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class DIYCtrlData {
	//控件类型定义
	private DIYCtrlType mCtlType;
	//控件参数类型
	private DIYCtrlParamsType mParamsType;
	private Context mContext;
	//控件ID及控件对象定义
	private int mCtlID;
	/**
	 * The widget itself. Every method casts it by mCtlType, so it must stay the exact class the
	 * constructor created for that type.
	 */
	private Object mCtlObj;
	/**
	 * True for the l_* params kinds. It decides whether mRlp is cast to LinearLayout.LayoutParams
	 * or RelativeLayout.LayoutParams, so it must match how mRlp was built.
	 */
	private boolean mIsLinearLayout;
	/**
	 * The layout params object. Margin, rule, weight and gravity calls change it, and setParams
	 * hands it to the view.
	 */
	private Object mRlp;
	
	/**
	 * Codes taken by setInputType. Any other value leaves the edit text unchanged.
	 */
	public static final int EDITTEXT_TEXT=0;          //普通类型
	public static final int EDITTEXT_NUMBER = 1;  	   //数字
	public static final int EDITTEXT_PHONE = 2;       //电话
	public static final int EDITTEXT_EMAIL = 3;  	   //电子邮件地址
	public static final int EDITTEXT_NUMBERDECIMAL=4; //小数

	/** 
	 * 控件构造函数 
	 * @param ct 上下文 
	 * @param ctlType 控件类型
	 * @param paramsType 属性参数类型 
	 */
	public DIYCtrlData(Context ct, DIYCtrlType ctlType, DIYCtrlParamsType paramsType) {
		mContext = ct;
		mCtlType = ctlType;
		mParamsType = paramsType;
		
		// The l_ and r_ prefixes choose the parent layout family, and the two letters give width
		// then height as fill or wrap. For example, r_fw gives full width and content height.
		switch(mParamsType) { //创建Layout参数
		  case l_ff:
			mIsLinearLayout = true;
			mRlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			break;
		  case l_fw:	
			mIsLinearLayout = true;
			mRlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		  case l_wf:
			mIsLinearLayout = true;
			mRlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			break;
		  case l_ww:
			mIsLinearLayout = true;
			mRlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		  case r_ff:
			mIsLinearLayout = false;
			mRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			break;
		  case r_fw:				
			mIsLinearLayout = false;
			mRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			break;
		  case r_wf:
			mIsLinearLayout = false;
			mRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
			break;
		  case r_ww:
			mIsLinearLayout = false;
			mRlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			break;
		  case r_fix:
			mIsLinearLayout = false;
			// A fixed square of 25dp, converted to pixels for the current screen density.
			mRlp = new RelativeLayout.LayoutParams(GpsUtils.dip2px(25.0F), GpsUtils.dip2px(25.0F));
			break;
		}
		
		// Exactly one widget is created per wrapper. The type can't change later, because every
		// other method keys on mCtlType.
		switch(ctlType) { // 创建相应的控件对象
		  case CTL_TEXTVIEW_TYPE:
			mCtlObj = new TextView(mContext);
			break;
		  case CTL_BUTTON_TYPE:
			mCtlObj = new Button(mContext);
			break;
		  case CTL_RADIOBUTTON_TYPE:
			mCtlObj = new RadioButton(mContext);
			break;
		  case CTL_CHECKBOX_TYPE:
			mCtlObj = new CheckBox(mContext);
			break;
		  case CTL_EDITTEXT_TYPE:
			mCtlObj = new EditText(mContext);
			break;
		  case CTL_RADIOGROUP_TYPE:
			mCtlObj = new RadioGroup(mContext);
			break;
		  case CTL_SPINNER_TYPE:
			mCtlObj = new Spinner(mContext);
			break;
		  case CTL_CHECKGROUP_TYPE:
				// A check group is a vertical LinearLayout whose children must be CheckBoxes, as
				// getText, setText and getCheckedCount cast each child.
				mCtlObj = new LinearLayout(mContext);
				((LinearLayout)mCtlObj).setOrientation(LinearLayout.VERTICAL);
				break;
		  case CTL_IMAGEVIEW_TYPE:
				mCtlObj = new ImageView(mContext);
				break;
		}
	}
	/**
	 * Returns the raw widget so a caller can add it to a parent layout. The caller has to cast it.
	 */
	public Object getCtlObj(){
		return mCtlObj;
	}
	
	/**
	 * This styled-text overload only acts on a text view. Every other type ignores it.
	 */
	public void setText(SpannableStringBuilder text) { //设置控件文本
		switch(mCtlType) {
		  case CTL_TEXTVIEW_TYPE:
			((TextView)mCtlObj).setText(text);
			break;
		}
	}
	/** 
	 * 设置控件文本 
	 * @param text 文本 
	 */
	public void setText(String text) {
		// For plain widgets the text is shown as is. For groups and spinners it is a value to
		// select, and the match is an exact, case-sensitive comparison with child labels or
		// adapter items.
		switch(mCtlType) {
		  case CTL_TEXTVIEW_TYPE:
			((TextView)mCtlObj).setText(text);
			break;
		  case CTL_BUTTON_TYPE:
			((Button)mCtlObj).setText(text);
			break;
		  case CTL_RADIOBUTTON_TYPE:
			((RadioButton)mCtlObj).setText(text);
			break;
		  case CTL_CHECKBOX_TYPE:
			((CheckBox)mCtlObj).setText(text);
			break;
		  case CTL_EDITTEXT_TYPE:
			((EditText)mCtlObj).setText(text);
			break;
			
		  case CTL_RADIOGROUP_TYPE:
			// TextUtils.isEmpty is true for both null and "", so either one clears the radio
			// selection.
			if(TextUtils.isEmpty(text))
			{
				((RadioGroup)mCtlObj).clearCheck();
				break;
			}
			// Every button whose label matches is checked in turn. Because a RadioGroup keeps one
			// checked id, the last matching button wins.
			for(int nIndex = 0; nIndex < getChildCount(); nIndex++) { //根据回显的数据设置对应的RadioButton选中状态
				RadioButton radiobutton = (RadioButton) getChildAt(nIndex);
				if(text.equals(radiobutton.getText().toString())) {
					((RadioGroup)mCtlObj).check(radiobutton.getId());					
				}
			}
			break;
		  case CTL_SPINNER_TYPE:
				// Reads the adapter set by setTextArray, so that call must come first. If no item
				// matches, or text is null, the current selection stays.
				SpinnerAdapter adapter= ((Spinner)mCtlObj).getAdapter();
			    for(int nIndex = 0; nIndex < adapter.getCount(); nIndex++) { //根据回显的数据设置Spinner的选中项
			       if(text != null && text.equals(adapter.getItem(nIndex))){
			    	   ((Spinner)mCtlObj).setSelection(nIndex);
			       }
			    }
			  break;
		  case CTL_CHECKGROUP_TYPE:
				// Expects a JSON array of labels. For example, ["A","C"] checks the boxes labelled
				// A and C. Boxes not listed are not unchecked, so they keep their previous state.
				if(text!=null&&text.length()!=0)
				{
					// A string that doesn't parse as a JSON array throws here, before any box is
					// touched. The exception is only printed.
					try {
						//text为JSON数组形式的选中项文本
						JSONArray valuearray=new JSONArray(text);
						int nCheckCount = getChildCount(); 
						if(valuearray!=null&&valuearray.length()>0)
						{
							String result = null;
							for(int i=0;i<valuearray.length();i++)
							{
								result=valuearray.getString(i);
								// Empty entries are skipped, so they match no box.
								if(result!=null && result.length()>0)
								{
									for(int nIndex = 0; nIndex < nCheckCount; nIndex++) {
										CheckBox checkbox = (CheckBox) getChildAt(nIndex);
										if(result.equals(checkbox.getText().toString())) {
											checkbox.setChecked(true);
										}
									}
								}
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
				break;
		}
	}
	/** 
	 * 动态添加控件数据源数据
	 * @param text 控件数据源 
	 * @param datakey 为0时使用common_spinner布局，否则使用common_left_spinner布局
	 */
	public void setTextArray(String[] text, int datakey) {
		// Only a spinner takes an item list. Each call builds a new adapter over the given array
		// and replaces any earlier one.
		switch(mCtlType) { //动态添加控件数据源数据
		  case CTL_SPINNER_TYPE:
			  ArrayAdapter<String> mAdapter;
			  if(datakey == 0) {
				    mAdapter = new ArrayAdapter<String>(mContext, R.layout.common_spinner, text);
			  }
			  else {
				    mAdapter = new ArrayAdapter<String>(mContext, R.layout.common_left_spinner, text);
			  }
			  // The closed spinner uses the layout picked by datakey, while the open list always
			  // uses the platform's standard dropdown row.
			  mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			  ((Spinner)mCtlObj).setAdapter(mAdapter);
			break;
		}
	}
	/** 
	 * 设置文本框类型（文本，数字，小数，邮箱，电话）
	 * @param inputType  EDITTEXT_TEXT=0;          //普通类型
	 *					EDITTEXT_NUMBER = 1;  	   //数字
	 *					EDITTEXT_PHONE = 2;       //电话
	 *					EDITTEXT_EMAIL = 3;  	   //电子邮件地址
	 *					EDITTEXT_NUMBERDECIMAL=4; //小数
	 */
	public void setInputType(int inputType) {
		// Only an edit text is affected. EDITTEXT_TEXT and any unknown code keep the widget's
		// current input type.
		switch(mCtlType) { //设置文本框输入类型
		  case CTL_EDITTEXT_TYPE:
			  if(inputType==EDITTEXT_TEXT){
				  //普通类型保持默认输入方式
			  }else if(inputType==EDITTEXT_NUMBER){
					((EditText)mCtlObj).setInputType(InputType.TYPE_CLASS_NUMBER);
			  }else if(inputType==EDITTEXT_NUMBERDECIMAL){
					((EditText)mCtlObj).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			  }else if(inputType==EDITTEXT_PHONE){
					((EditText)mCtlObj).setInputType(InputType.TYPE_CLASS_PHONE);
			  }else if(inputType==EDITTEXT_EMAIL){
					((EditText)mCtlObj).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			  }

			break;
		}
	}
	/** 
	 * 设置控件对齐方式 
	 * @param gravity 对齐方式
	 */
	public void setGravity(int gravity) {
		// Applies only to the five text-like types. Groups, spinner and image view ignore it.
		switch(mCtlType) {
		  case CTL_TEXTVIEW_TYPE:
			((TextView)mCtlObj).setGravity(gravity);
			break;
		  case CTL_BUTTON_TYPE:
			((Button)mCtlObj).setGravity(gravity);
			break;
		  case CTL_RADIOBUTTON_TYPE:
			((RadioButton)mCtlObj).setGravity(gravity);
			break;
		  case CTL_CHECKBOX_TYPE:
			((CheckBox)mCtlObj).setGravity(gravity);
			break;
		  case CTL_EDITTEXT_TYPE:
			((EditText)mCtlObj).setGravity(gravity);
			break;		
		}
	}
	
	/**
	 * For a spinner the hint becomes its prompt, which is the title shown when the dropdown opens
	 * as a dialog.
	 */
	public void setHint(String hint) { //设置控件的hint属性
		switch(mCtlType) {
		  case CTL_TEXTVIEW_TYPE:
			((TextView)mCtlObj).setHint(hint);
			break;
		  case CTL_BUTTON_TYPE:
			((Button)mCtlObj).setHint(hint);
			break;
		  case CTL_RADIOBUTTON_TYPE:
			((RadioButton)mCtlObj).setHint(hint);
			break;
		  case CTL_CHECKBOX_TYPE:
			((CheckBox)mCtlObj).setHint(hint);
			break;
		  case CTL_EDITTEXT_TYPE:
			((EditText)mCtlObj).setHint(hint);
			break;
		  case CTL_SPINNER_TYPE:
			((Spinner)mCtlObj).setPrompt(hint);
			break;
		}
	}
	
	public void setMaxLength(int nMaxLength) { //设置控件最大输入长度
		switch(mCtlType) {
		  case CTL_EDITTEXT_TYPE:
			// A value of zero or less leaves the current filters alone. A positive value replaces
			// any existing filters with a single length filter.
			if(nMaxLength>0)
				((EditText)mCtlObj).setFilters(new InputFilter[] { new InputFilter.LengthFilter(nMaxLength) });
			break;
		}
	}
	
	/**
	 * Always returns a non-null string, and "" for types with no case here, such as the image
	 * view. A radio group gives the label of its checked button. A check group gives its checked
	 * labels as a JSON array string.
	 */
	public String getText() { //获取控件文本属性
		String text = "";
		switch(mCtlType) {
		  case CTL_TEXTVIEW_TYPE:
			text = ((TextView)mCtlObj).getText().toString();
			break;
		  case CTL_BUTTON_TYPE:
			text = ((Button)mCtlObj).getText().toString();
			break;
		  case CTL_RADIOBUTTON_TYPE:
			text = ((RadioButton)mCtlObj).getText().toString();
			break;
		  case CTL_CHECKBOX_TYPE:
			text = ((CheckBox)mCtlObj).getText().toString();
			break;
		  case CTL_EDITTEXT_TYPE:
			text = ((EditText)mCtlObj).getText().toString();
			break;
		  case CTL_RADIOGROUP_TYPE:
			for(int nIndex = 0; nIndex < getChildCount(); nIndex++) { //获取RadioButton的选中状态
				RadioButton radiobutton = (RadioButton) getChildAt(nIndex);
				if(radiobutton.isChecked() == true) //获取选中的RadioButton对应的文本
					text = radiobutton.getText().toString();
			}
			break;
		  case CTL_SPINNER_TYPE:
			  // The cast requires the adapter items to be Strings, which setTextArray ensures. The
			  // placeholder entries "无" and "请选择" are read as no choice, so they return "".
			  text = (String)((Spinner)mCtlObj).getSelectedItem();
			  if(text != null && (text.equals("无") || text.equals("请选择")))
				  text = "";//获取Spinner的选中值
			  break;
		  case CTL_CHECKGROUP_TYPE: //获取多选按钮组
			  // getTextArray builds a new array on each call, so this branch walks the children
			  // twice when something is checked.
			  if(getTextArray().length() == 0) //没有选中项
				  text = "";			//返回空字符串
			  else { //存在选中项
				  text = getTextArray().toString(); //返回JSON数组的字符串形式
			  }
			  break;
		}
		// The spinner branch gives null when there is no adapter or no selection. This line turns
		// that into "".
		if(text == null) //空指针判断，防止返回字符串为NULL
			text = "";
		return text;
	}
	
	/**
	 * Gives 0 for every type but the spinner, which can't be told apart from the first item. A
	 * spinner with nothing selected reports AdapterView.INVALID_POSITION, which is -1.
	 */
	public int getSelectIndex() { //获取被选控件的索引
		int nIndex = 0;
		switch(mCtlType) {
		  case CTL_SPINNER_TYPE:
				nIndex=((Spinner)mCtlObj).getSelectedItemPosition();
				break;
		}
		return nIndex;
	}
	
	/**
	 * Collects the labels of checked boxes in child order. It gives an empty array for other types
	 * or when nothing is checked.
	 */
	public JSONArray getTextArray() { //获取多选按钮组中选中项的值
		JSONArray arrayresult = new JSONArray();
		switch(mCtlType) {
	  		case CTL_CHECKGROUP_TYPE:
			    for(int nIndex = 0; nIndex < getChildCount(); nIndex++) {
				    CheckBox checkbox = (CheckBox) getChildAt(nIndex);
				    if(checkbox.isChecked() == true) {
				    	String text = checkbox.getText().toString();
				    	arrayresult.put(text);
				    }
			    }
			    break;
		}
		return arrayresult;
	}
	
	/**
	 * Joins the checked labels with commas and then drops the trailing comma. For example, A and C
	 * checked builds "A,C," and returns "A,C". It returns "" when nothing is checked.
	 */
	public String getTextArrayString() {
		String strresult = "";
		switch(mCtlType) {
	  		case CTL_CHECKGROUP_TYPE:
			    for(int nIndex = 0; nIndex < getChildCount(); nIndex++) {
				    CheckBox checkbox = (CheckBox) getChildAt(nIndex);
				    if(checkbox.isChecked() == true) {
				    	String text = checkbox.getText().toString();
				    	strresult += text + ",";
				    }
			    }
			    break;
		}
		if(strresult.length() > 1)
			strresult = strresult.substring(0, strresult.length() - 1);
		return strresult;
	}
	
	/**
	 * Values are in pixels. They only affect layout once setParams has given mRlp to the view.
	 */
	public void setMargins(int left, int top, int right, int bottom) {
			if(mIsLinearLayout == true)
				((LinearLayout.LayoutParams)mRlp).setMargins(left, top, right, bottom);
			else
				((RelativeLayout.LayoutParams)mRlp).setMargins(left, top, right, bottom);
	}
	
	/**
	 * Weight exists only for LinearLayout params, so the call is ignored when the params are for
	 * RelativeLayout.
	 */
	public void setWeights(float fValue) {
		if(mIsLinearLayout == true)
			((LinearLayout.LayoutParams)mRlp).weight = fValue;
}
	/**
	 * Attaches mRlp to the widget. The parent must be the same layout family as mIsLinearLayout
	 * says, or the params won't fit the parent.
	 */
	public void setParams() {
		((View) mCtlObj).setLayoutParams((ViewGroup.LayoutParams) (mIsLinearLayout == true ? (LinearLayout.LayoutParams)mRlp : (RelativeLayout.LayoutParams)mRlp));
	}
	
	public void setTextColor(int v) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setTextColor(v);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setTextColor(v);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setTextColor(v);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setTextColor(v);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setTextColor(v);
			    break;
		}
	}
	
	/**
	 * The size is in dip units, so 14 gives 14 density-independent pixels. Unlike sp, this doesn't
	 * follow the user's font scale.
	 */
	public void setTextSize(int v) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setTextSize(TypedValue.COMPLEX_UNIT_DIP, v);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setTextSize(TypedValue.COMPLEX_UNIT_DIP, v);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setTextSize(TypedValue.COMPLEX_UNIT_DIP, v);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setTextSize(TypedValue.COMPLEX_UNIT_DIP, v);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setTextSize(TypedValue.COMPLEX_UNIT_DIP, v);
			    break;
		}
	}
	/**
	 * RelativeLayout positioning rules, such as centring in the parent. They are ignored for
	 * LinearLayout params.
	 */
	public void addRule(int verb) {
		if(mIsLinearLayout == false)
			((RelativeLayout.LayoutParams)mRlp).addRule(verb);
	}
	
	/**
	 * The anchor is a sibling view's id, such as one set through setCtlID on another wrapper.
	 */
	public void addRule(int verb, int anchor) {
		if(mIsLinearLayout == false)
			((RelativeLayout.LayoutParams)mRlp).addRule(verb, anchor);
	}
	
	/**
	 * Sets where the widget sits inside a LinearLayout parent. It is ignored for RelativeLayout
	 * params.
	 */
	public void addLinearLayoutGravity(int gravity) {
		if(mIsLinearLayout == true)
			((LinearLayout.LayoutParams)mRlp).gravity = gravity;
	}
	
	/**
	 * Text-like widgets get an exact width in pixels. An image view only gets a maximum width.
	 */
	public void setWidth(int width) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setWidth(width);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setWidth(width);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setWidth(width);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setWidth(width);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setWidth(width);
			    break;
	  		case CTL_IMAGEVIEW_TYPE:
	  			((ImageView)mCtlObj).setMaxWidth(width);
			    break;
		}
	}
	
	/**
	 * Text-like widgets get an exact height in pixels. An image view only gets a maximum height.
	 */
	public void setHeight(int height) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setHeight(height);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setHeight(height);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setHeight(height);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setHeight(height);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setHeight(height);
			    break;
	  		case CTL_IMAGEVIEW_TYPE:
	  			((ImageView)mCtlObj).setMaxHeight(height);
			    break;
		}
	}
	
	/**
	 * An image view uses View.setMinimumHeight, because it has no setMinHeight.
	 */
	public void setMinHeight(int height) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setMinHeight(height);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setMinHeight(height);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setMinHeight(height);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setMinHeight(height);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setMinHeight(height);
			    break;
	  		case CTL_IMAGEVIEW_TYPE:
	  			((ImageView)mCtlObj).setMinimumHeight(height);
			    break;
		}
	}
	
	/**
	 * A spinner and a check group are not handled here and keep their background.
	 */
	public void setBackgroundColor(int color) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setBackgroundColor(color);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setBackgroundColor(color);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setBackgroundColor(color);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setBackgroundColor(color);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setBackgroundColor(color);
			    break;
	  		case CTL_RADIOGROUP_TYPE:
	  			((RadioGroup)mCtlObj).setBackgroundColor(color);
			    break;
	  		case CTL_IMAGEVIEW_TYPE:
	  			((ImageView)mCtlObj).setBackgroundColor(color);
			    break;
		}
	}
	
	/**
	 * An image view and a check group are not handled here and keep their background.
	 */
	public void setBackgroundDrawable(Drawable d) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setBackgroundDrawable(d);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setBackgroundDrawable(d);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setBackgroundDrawable(d);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setBackgroundDrawable(d);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setBackgroundDrawable(d);
			    break;
	  		case CTL_RADIOGROUP_TYPE:
	  			((RadioGroup)mCtlObj).setBackgroundDrawable(d);
			    break;
	  		case CTL_SPINNER_TYPE:
	  			((Spinner)mCtlObj).setBackgroundDrawable(d);
			    break;
		}
	}
	
	/**
	 * For an image view the resource becomes the shown image, not the background.
	 */
	public void setBackgroundResource(int resid) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setBackgroundResource(resid);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setBackgroundResource(resid);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setBackgroundResource(resid);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setBackgroundResource(resid);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setBackgroundResource(resid);
			    break;
	  		case CTL_RADIOGROUP_TYPE:
	  			((RadioGroup)mCtlObj).setBackgroundResource(resid);
			    break;
	  		case CTL_SPINNER_TYPE:
	  			((Spinner)mCtlObj).setBackgroundResource(resid);
			    break;
	  		case CTL_IMAGEVIEW_TYPE:
	  			((ImageView)mCtlObj).setImageResource(resid);
			    break;
		}
	}
	
	/**
	 * A check group is not handled here and stays visible.
	 */
	public void setVisibility(int nvisibility) {
		switch(mCtlType) {
	  		case CTL_TEXTVIEW_TYPE:
	  			((TextView)mCtlObj).setVisibility(nvisibility);
			    break;
	  		case CTL_BUTTON_TYPE:
	  			((Button)mCtlObj).setVisibility(nvisibility);
			    break;
	  		case CTL_RADIOBUTTON_TYPE:
	  			((RadioButton)mCtlObj).setVisibility(nvisibility);
			    break;
	  		case CTL_CHECKBOX_TYPE:
	  			((CheckBox)mCtlObj).setVisibility(nvisibility);
			    break;
	  		case CTL_EDITTEXT_TYPE:
	  			((EditText)mCtlObj).setVisibility(nvisibility);
			    break;
	  		case CTL_RADIOGROUP_TYPE:
	  			((RadioGroup)mCtlObj).setVisibility(nvisibility);
			    break;
	  		case CTL_SPINNER_TYPE:
	  			((Spinner)mCtlObj).setVisibility(nvisibility);
			    break;
	  		case CTL_IMAGEVIEW_TYPE:
	  			((ImageView)mCtlObj).setVisibility(nvisibility);
			    break;
		}
	}
	
	/**
	 * 保存控件ID
	 */
	public void setCtlID(int nCtlID) {
		// The id is kept here and also set on the view. RadioGroup.check and addRule anchors look
		// views up by that view id.
		mCtlID = nCtlID;
		((View)mCtlObj).setId(nCtlID);
	}
	
	/**
	 * 获取控件ID
	 */
	public int getCtlID() {
		return mCtlID;
	}
	/** 
	 * 获取当前控件类型 
	 * @return 返回DIYCtrlType类型的控件类型 
	 */
	
	public DIYCtrlType getCtlType() {
		return mCtlType;
	}
	
	/** 
	 * 获取当前控件参数属性类型
	 * @return 返回DIYCtrlParamsType类型的控件参数属性类型 
	 */
	public DIYCtrlParamsType getParamsType() {
		return mParamsType;
	}
	/** 
	 * 判断当前控件是否容器 
	 * @return true 是容器控件，false 不是容器控件
	 */
	public boolean isContainer() {
		// Only the two group types hold children. Every child-related method returns 0 or null for
		// the rest.
		if(mCtlType == DIYCtrlType.CTL_RADIOGROUP_TYPE || mCtlType == DIYCtrlType.CTL_CHECKGROUP_TYPE)
			return true;
		else
			return false;
	}
	
	/** 
	 * 添加控件 
	 * @param obj 控件对象 
	 */
	public void addView(DIYCtrlData obj) {
		// The child's widget is cast to RadioButton or CheckBox, so only wrappers of that kind can
		// be added. A non-container type ignores the call.
		if(mCtlType == DIYCtrlType.CTL_RADIOGROUP_TYPE)
			((RadioGroup)mCtlObj).addView((RadioButton)obj.getCtlObj());
		else if(mCtlType == DIYCtrlType.CTL_CHECKGROUP_TYPE)
			((ViewGroup)mCtlObj).addView((CheckBox)obj.getCtlObj());
	}
	
	/** 
	 * 获取容器内包含的控件个数 
	 * @return 返回容器中控件的数目，如果不是容器则返回0
	 */
	public int getChildCount() {
		// Gives 0 for non-containers, so the child loops in other methods do nothing for them.
		if(mCtlType == DIYCtrlType.CTL_RADIOGROUP_TYPE)
			return ((RadioGroup)mCtlObj).getChildCount();
		else if(mCtlType == DIYCtrlType.CTL_CHECKGROUP_TYPE)
			return ((ViewGroup)mCtlObj).getChildCount();
		else
			return 0;
	}
	/** 
	 * 获取容器内指定索引的控件对象 
	 * @param index 索引
	 * @return 返回索引值指定的控件对象，如果索引无效或不是容器则返回NULL
	 */
	public View getChildAt(int index) {
		if(mCtlType == DIYCtrlType.CTL_RADIOGROUP_TYPE)
			return ((RadioGroup)mCtlObj).getChildAt(index);
		else if(mCtlType == DIYCtrlType.CTL_CHECKGROUP_TYPE) { 
			return ((ViewGroup)mCtlObj).getChildAt(index);
		}
		else 
			return null;
	}
	
	/** 
	 * 获取多选框内被选中控件的个数 
	 * @return 返回多选框中被选中控件的个数
	 */
	public int getCheckedCount() {
		// Counts checked boxes by walking every child. It gives 0 for any other type.
		if(mCtlType == DIYCtrlType.CTL_CHECKGROUP_TYPE) {
			int nResultCount = 0;	
			for(int nIndex = 0; nIndex < getChildCount(); nIndex++) {	
				if(((CheckBox)getChildAt(nIndex)).isChecked())
					nResultCount++;
			}	
			return nResultCount;
		}
		else
			return 0;
	}
	
	/** 
	 * 设置控件是否可编辑
	 */
	public void setEnabled(boolean isEnable) {
		// Sets clickable and enabled together. Radio buttons, checkboxes and image views on their
		// own are not handled here.
		switch(mCtlType) {
		  case CTL_TEXTVIEW_TYPE:
			((TextView)mCtlObj).setClickable(isEnable);
			((TextView)mCtlObj).setEnabled(isEnable);
			break;
		  case CTL_BUTTON_TYPE:
			((Button)mCtlObj).setClickable(isEnable);
			((Button)mCtlObj).setEnabled(isEnable);
			break;
		  case CTL_EDITTEXT_TYPE:
			((EditText)mCtlObj).setClickable(isEnable);
			((EditText)mCtlObj).setEnabled(isEnable);
			break;
		  // Disabling a ViewGroup doesn't disable its children, so each child is set as well.
		  // Children added after this call don't get the state.
		  case CTL_RADIOGROUP_TYPE:
			((RadioGroup)mCtlObj).setClickable(isEnable);
			((RadioGroup)mCtlObj).setEnabled(isEnable);
			for(int nIndex = 0; nIndex < getChildCount(); nIndex++) { //设置各RadioButton是否可用
				RadioButton radiobutton = (RadioButton) getChildAt(nIndex);
				radiobutton.setClickable(isEnable);
				radiobutton.setEnabled(isEnable);
			}
			break;
		  case CTL_SPINNER_TYPE:
			((Spinner)mCtlObj).setClickable(isEnable);
			((Spinner)mCtlObj).setEnabled(isEnable);
			break;
		  case CTL_CHECKGROUP_TYPE:
			((LinearLayout)mCtlObj).setClickable(isEnable);
			((LinearLayout)mCtlObj).setEnabled(isEnable);
			for(int nIndex = 0; nIndex < getChildCount(); nIndex++) { //设置各CheckBox是否可用
				CheckBox checkbox = (CheckBox) getChildAt(nIndex);
				checkbox.setClickable(isEnable);
				checkbox.setEnabled(isEnable);
			}
			break;
		}
	}
	
}
