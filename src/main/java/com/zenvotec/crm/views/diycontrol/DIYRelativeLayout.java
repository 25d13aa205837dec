/*
 * Builds one form row as a RelativeLayout from a field description and keeps a list of the control
 * wrappers placed in it. createCtrl reads the field type and adds up to three views: an optional
 * title on the left, a right-hand helper view for some types, and the main input control between
 * them. Each view goes through addCtlItem, which both records the wrapper and attaches its view.
 * Views are linked by ids taken from DIYCompositeModuleCtrl: the title uses the other-control id,
 * the helper uses that id plus one, and the main control uses the item id.
 */
package com.zenvotec.crm.views.diycontrol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * @描述：封装relativelayout控件
*/
public class DIYRelativeLayout {
	
	/**
	 * Container for every view added through addCtlItem; it is created once in the constructor and
	 * never replaced.
	 */
	private RelativeLayout relativeLayout;
	private ArrayList<DIYCtrlData> ctlList = null;
	private Context context;
	/**
	 * The same object is set on the layout and returned by getLayoutParams, so edits to it change
	 * the row's own sizing.
	 */
	private RelativeLayout.LayoutParams lp;
	private int layoutID;
	
	public DIYRelativeLayout(Context ct){
		context = ct;
		
		ctlList = new ArrayList<DIYCtrlData>();
		relativeLayout = new RelativeLayout(context);
		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        		ViewGroup.LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(lp);
	}
	
	//获得layout结构体
	public RelativeLayout getDIYRelativeLayout(){
		return relativeLayout;
	}
	
	//布局参数结构
	public RelativeLayout.LayoutParams getLayoutParams(){
		return lp;
	}
	
	//添加控件item
	public void addCtlItem(DIYCtrlData item){
		// The wrapper is recorded before the switch, so it lands in ctlList even when its type has
		// no case below.
		ctlList.add(item);
		
		// Each case casts the wrapped object to the widget class for its type before adding it; a
		// CheckGroup is added as any ViewGroup.
		switch(item.getCtlType()){
		case CTL_TEXTVIEW_TYPE:
			relativeLayout.addView((TextView)item.getCtlObj());
			break;
		case CTL_BUTTON_TYPE:
			relativeLayout.addView((Button)item.getCtlObj());
			break;
		case CTL_RADIOBUTTON_TYPE:
			relativeLayout.addView((RadioButton)item.getCtlObj());
			break;
		case CTL_CHECKBOX_TYPE:
			relativeLayout.addView((CheckBox)item.getCtlObj());
			break;
		case CTL_EDITTEXT_TYPE:
			relativeLayout.addView((EditText)item.getCtlObj());
			break;
		case CTL_RADIOGROUP_TYPE:
			relativeLayout.addView((RadioGroup)item.getCtlObj());
			break;
		case CTL_SPINNER_TYPE:
			relativeLayout.addView((Spinner)item.getCtlObj());
			break;
		case CTL_CHECKGROUP_TYPE:
			relativeLayout.addView((ViewGroup)item.getCtlObj());
			break;
		case CTL_IMAGEVIEW_TYPE:
			relativeLayout.addView((ImageView)item.getCtlObj());
			break;
		// CTL_NULL_TYPE, CTL_TIMESELECT_TYPE, CTL_DATESELECT_TYPE and CTL_MAX_TYPE end here, so no
		// view is attached for them.
		default:
			break;
		}
	}
	
	public void setLayoutID(int id){
		layoutID = id;
		relativeLayout.setId(id);
	}
	
	public int getLayoutID(){
		return layoutID;
	}
	
	public ArrayList<DIYCtrlData> getCtlList(){
		return ctlList;
	}
	
	//设置背景色
	public void setBackground(int resID){
		relativeLayout.setBackgroundResource(resID);
	}
	
	//根据配置数据生成控件组合
	public DIYCtrlData createCtrl(DIYFieldInfo itemInfo, DIYCompositeModuleCtrl idInfo, String value)
	{
		String name    = null;
		// Every call resets the whole row's background to white.
		setBackground(R.color.white);
		// The content text size is read in pixels and turned into dip by GpsUtils before use,
		// while the margin stays in pixels.
		int text_size = GpsUtils.px2dip((int)context.getResources().getDimension(R.dimen.text_size_content));
		int text_color = context.getResources().getColor(R.color.text_color);
		int margin = (int)context.getResources().getDimension(R.dimen.margin_content);
		String  ctlType = itemInfo.getType();
		name    = itemInfo.getName();
		// A title is added only when the name has at least one non-space character.
		if (null != name && name.trim().length() > 0)
		{
			DIYCtrlData ctlTitle = new DIYCtrlData(context,DIYCtrlType.CTL_TEXTVIEW_TYPE,DIYCtrlParamsType.r_ww);
			ColorStateList orangeColors = ColorStateList.valueOf(0xffff0000);
            ctlTitle.setTextColor(text_color);
            // A leading '*' gets its own colour: a TextAppearanceSpan over index 0 to 1 applies
            // orangeColors to that one character, so "*Phone" colours just the star.
            if(name.length() > 0 && name.charAt(0) == '*')
            {
            	SpannableStringBuilder ss = new SpannableStringBuilder(itemInfo.getName());
                ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null), 0, 1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ctlTitle.setText(ss);
            }
            else
            {
            	ctlTitle.setText(name);
            }
            ctlTitle.setMinHeight(GpsUtils.dip2px(40));
            ctlTitle.setTextSize(text_size);
            ctlTitle.setMargins(margin, 0, 0, 0);//四个角的左上右下
            ctlTitle.setGravity(Gravity.CENTER_VERTICAL);
            ctlTitle.setParams();
            // -1 equals RelativeLayout.TRUE, the value used for rules that take no anchor view;
            // the same holds for each addRule(..., -1) below.
            ctlTitle.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            // The title takes the other-control id so the main control can sit RIGHT_OF it.
            ctlTitle.setCtlID(idInfo.getOtherCtrlID());
			addCtlItem(ctlTitle);
		}
		
        DIYCtrlData newCtl = null;
        // Type strings are matched exactly against ProtocolCtrlType constants. A type outside
        // these branches leaves newCtl null, so only the title, if any, is added and null is
        // returned.
        if (ctlType.equals(ProtocolCtrlType.PRO_SHOP_ADDRESS))
        {
        	DIYCtrlData ctl = new DIYCtrlData(context,DIYCtrlType.CTL_IMAGEVIEW_TYPE, DIYCtrlParamsType.r_ww);
        	ctl.setMargins(0, 0, margin, 0);
            ctl.setParams();
            ctl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            ctl.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            // The helper takes the other-control id plus one, e.g. 101 when the title is 100, so
            // the main control can sit LEFT_OF it.
            ctl.setCtlID(idInfo.getOtherCtrlID()+1);
            ctl.setBackgroundResource(R.drawable.imageview_pos);
            addCtlItem(ctl);
        	   
        	// newCtl is null on entry and a constructor result is never null, so this condition
        	// always passes; it assigns the edit field and runs its setup.
        	if ((null == newCtl) && (newCtl = new DIYCtrlData(context,DIYCtrlType.CTL_EDITTEXT_TYPE,DIYCtrlParamsType.r_fw)) != null)
            {
                // With title 100 and icon 101, the field lies right of 100 and left of 101,
                // filling the gap between them.
                newCtl.addRule(RelativeLayout.RIGHT_OF, idInfo.getOtherCtrlID());
                newCtl.addRule(RelativeLayout.LEFT_OF, idInfo.getOtherCtrlID()+1);
                newCtl.setCtlID(idInfo.getItemID());
                newCtl.setTextSize(text_size);
                newCtl.setTextColor(text_color);
                newCtl.setParams();
                JSONObject paramobj;
        		int maxlen = 0;
                // The args JSON is parsed only when non-empty. A parse failure or a missing maxLen
                // key leaves maxlen at 0, which is still passed to setMaxLength.
                if(itemInfo.getArgs()!=null && itemInfo.getArgs().length()>0)
                {
                	try {
                		paramobj = new JSONObject(itemInfo.getArgs());
    					maxlen = paramobj.optInt("maxLen");
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                    newCtl.setMaxLength(maxlen);
                }
                if (null != value && value.length() > 0)
                    newCtl.setText(value);
            }
        }
        else if (ctlType.equals(ProtocolCtrlType.PRO_SHOP_POSITION))
        {
        	// For the position type, the helper is a text view styled as a green button with a
        	// fixed relocate caption, aligned right at the other-control id plus one.
        	DIYCtrlData ctl = new DIYCtrlData(context,DIYCtrlType.CTL_TEXTVIEW_TYPE,DIYCtrlParamsType.r_ww);
        	ctl.setMargins(margin, 0, margin, 0);
            ctl.setParams();
            ctl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            ctl.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            ctl.setGravity(Gravity.CENTER);
            ctl.setCtlID(idInfo.getOtherCtrlID()+1);
            ctl.setBackgroundResource(R.drawable.button_green);
            ctl.setTextColor(context.getResources().getColor(R.color.white));
            ctl.setText(" 重新定位  ");
            addCtlItem(ctl);
        	   
        	// As in the address branch, this condition always passes. The main control here is a
        	// text view rather than an edit field; it fills both dimensions and is pushed down by
        	// a top margin.
        	if ((null == newCtl) && (newCtl = new DIYCtrlData(context,DIYCtrlType.CTL_TEXTVIEW_TYPE,DIYCtrlParamsType.r_ff)) != null)
            {
                newCtl.addRule(RelativeLayout.RIGHT_OF, idInfo.getOtherCtrlID());
                newCtl.addRule(RelativeLayout.LEFT_OF, idInfo.getOtherCtrlID()+1);
                newCtl.setMargins(0, margin, 0, 0);
                newCtl.setCtlID(idInfo.getItemID());
                newCtl.setTextSize(text_size);
                newCtl.setTextColor(text_color);
                newCtl.setParams();
                JSONObject paramobj;
        		int maxlen = 0;
                if(itemInfo.getArgs()!=null && itemInfo.getArgs().length()>0)
                {
                	try {
                		paramobj = new JSONObject(itemInfo.getArgs());
    					maxlen = paramobj.optInt("maxLen");
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                    newCtl.setMaxLength(maxlen);
                }
                if (null != value && value.length() > 0)
                    newCtl.setText(value);
            }
        }
        else if (ctlType.equals(ProtocolCtrlType.PRO_SPINNER_TYPE) || ctlType.equals(ProtocolCtrlType.PRO_CHANNEL_TYPE) || ctlType.equals(ProtocolCtrlType.PRO_UCCONTROL_TYPE) || ctlType.equals(ProtocolCtrlType.PRO_SPINNER_LOCAL_TYPE))
        {
        	// ComboBox, Channel, UCControl and ComboBoxLocal all share this layout: a down-arrow
        	// image on the right and a spinner between the title and the arrow.
        	DIYCtrlData ctl = new DIYCtrlData(context,DIYCtrlType.CTL_IMAGEVIEW_TYPE, DIYCtrlParamsType.r_ww);
        	ctl.setMargins(0, 0, margin, 0);
            ctl.setParams();
            ctl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            ctl.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            ctl.setCtlID(idInfo.getOtherCtrlID()+1);
            ctl.setBackgroundResource(R.drawable.imageview_down_arrow);
            addCtlItem(ctl);
        	   
        	if ((null == newCtl) && (newCtl = new DIYCtrlData(context,DIYCtrlType.CTL_SPINNER_TYPE,DIYCtrlParamsType.r_fw)) != null)
            {
                newCtl.addRule(RelativeLayout.RIGHT_OF, idInfo.getOtherCtrlID());
                newCtl.addRule(RelativeLayout.LEFT_OF, idInfo.getOtherCtrlID()+1);
                newCtl.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                newCtl.setCtlID(idInfo.getItemID());
                newCtl.setTextSize(text_size);
                newCtl.setMargins(0, 0, margin, 0);
                newCtl.setTextColor(text_color);
                newCtl.setParams();
                newCtl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dropdown_normal));
                JSONObject paramobj;
                int gravity = 0;
                JSONArray text = new JSONArray();
                // Here args must hold an "item" array. On a JSONException, text stays an empty
                // array and gravity stays 0, so the spinner gets no entries.
                try {
					paramobj = new JSONObject(itemInfo.getArgs());
					text = paramobj.getJSONArray("item");
					gravity = paramobj.optInt("gravity");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // Each "item" entry is copied by index, and an entry that getString rejects leaves
                // null in its slot. For example, a three-entry array with one bad entry yields
                // three slots, one of them null.
                String[] text_array =new String[text.length()];
                for(int i = 0; i < text.length(); i++)
                	try {
						text_array[i]=text.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                newCtl.setTextArray(text_array,gravity);
                if (null != value && value.length() > 0)
                	newCtl.setText(value);
            }
        }
        else if (ctlType.equals(ProtocolCtrlType.PRO_SHOP_PHOTO) || ctlType.equals(ProtocolCtrlType.PRO_PHOTO_TYPE))
        {
        	// Photo types get a single image with the r_fix parameter type and no title-relative
        	// rules; it is right-aligned on its own and takes the item id.
        	newCtl = new DIYCtrlData(context,DIYCtrlType.CTL_IMAGEVIEW_TYPE, DIYCtrlParamsType.r_fix);
        	newCtl.setMargins(margin, 0, margin, 0);
            newCtl.setParams();
            newCtl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            newCtl.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            newCtl.setCtlID(idInfo.getItemID());
            newCtl.setBackgroundResource(R.drawable.imageview_take_pic);
            ((ImageView)newCtl.getCtlObj()).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
       
        // This finishing step is shared by every branch that built a main control, which is added
        // last, after the title and the helper.
        if (null != newCtl)
        {
        	// Photo images keep their take-picture background; every other main control has a
        	// white background set after its branch's own.
        	if (!ctlType.equals(ProtocolCtrlType.PRO_SHOP_PHOTO)&&
        			!ctlType.equals(ProtocolCtrlType.PRO_PHOTO_TYPE))
        	{
        		newCtl.setBackgroundResource(R.color.white);
        	}
        	newCtl.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        	
        	addCtlItem(newCtl);
        	
        }
        
		// Returns the main control wrapper, or null when the type matched no branch.
		return newCtl;
	}

	
	public void setGravity(int gravity) {
		relativeLayout.setGravity(gravity);
	}
}
