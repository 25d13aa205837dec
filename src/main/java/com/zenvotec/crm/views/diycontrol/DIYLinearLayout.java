/*
 * Builds one form row inside a single LinearLayout from a field description, then keeps the row's
 * controls for later lookup. createCtrl reads the field's type string and a JSON args string,
 * creates DIYCtrlData wrappers, styles them and attaches each through addCtlItem. addCtlItem
 * records the wrapper in ctlList and adds its view to the layout according to its control type. A
 * non-blank field name first becomes a leading TextView label, so a row normally holds the label
 * followed by its input controls. Control IDs come from the id-info object, and some branches also
 * change the row's orientation.
 */
package com.zenvotec.crm.views.diycontrol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 自定义控件线性布局 */
public class DIYLinearLayout {

	/**
	 * The container every addCtlItem call attaches to; the CheckBox and RadioBox branches of
	 * createCtrl may switch it to vertical.
	 */
	private LinearLayout linearLayout;
	private Context context;
	private int layoutID; // 布局ID
	/**
	 * Fill-parent in both directions; the same object is set on the layout and returned by
	 * getLayoutParams.
	 */
	private LinearLayout.LayoutParams lp;
	/**
	 * Every wrapper passed to addCtlItem, in insertion order, including field labels and the extra
	 * unit controls.
	 */
	private ArrayList<DIYCtrlData> ctlList = null; // 控件列表

	/**
	 * 构造
	 */
	public DIYLinearLayout(Context ct, int orientation) {

		context = ct;
		ctlList = new ArrayList<DIYCtrlData>();
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(orientation);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearLayout.setLayoutParams(lp); // 设置布局
		// Centers children vertically, so a horizontal row keeps its label and input on one visual
		// line.
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * 得到对应布局管理器
	 */
	public LinearLayout getDIYLinearLayout() {
		return linearLayout;
	}

	/**
	 * 获取布局参数
	 */
	public LinearLayout.LayoutParams getLayoutParams() {

		return lp;
	}

	/**
	 * 添加控件项
	 */
	public void addCtlItem(DIYCtrlData item) {

		// The item is recorded before the switch, so a control type with no case still lands in
		// ctlList but gets no view in the layout. Each case casts getCtlObj to that type's view
		// class, so a mismatched object throws ClassCastException. The check-group object is cast
		// to ViewGroup because createCtrl treats it as a LinearLayout container of checkboxes.
		ctlList.add(item);
		switch (item.getCtlType()) {
		case CTL_TEXTVIEW_TYPE:
			linearLayout.addView((TextView) item.getCtlObj());
			break;
		case CTL_BUTTON_TYPE:
			linearLayout.addView((Button) item.getCtlObj());
			break;
		case CTL_RADIOBUTTON_TYPE:
			linearLayout.addView((RadioButton) item.getCtlObj());
			break;
		case CTL_CHECKBOX_TYPE:
			linearLayout.addView((CheckBox) item.getCtlObj());
			break;
		case CTL_EDITTEXT_TYPE:
			linearLayout.addView((EditText) item.getCtlObj());
			break;
		case CTL_RADIOGROUP_TYPE:
			linearLayout.addView((RadioGroup) item.getCtlObj());
			break;
		case CTL_SPINNER_TYPE:
			linearLayout.addView((Spinner) item.getCtlObj());
			break;
		case CTL_CHECKGROUP_TYPE:
			linearLayout.addView((ViewGroup) item.getCtlObj());
			break;
		case CTL_IMAGEVIEW_TYPE:
			linearLayout.addView((ImageView) item.getCtlObj());
			break;
		default:
			break;
		}
	}

	/**
	 * 设置布局ID
	 */
	public void setLayoutID(int id) {
		layoutID = id;
		// The ID is kept both in the field and on the view, so getLayoutID does not read it back
		// from the view.
		linearLayout.setId(id);
	}

	/**
	 * 获取布局ID
	 */
	public int getLayoutID() {

		return layoutID;
	}

	/**
	 * 设置背景
	 */
	public void setBackground(int resId) {
		linearLayout.setBackgroundResource(resId);
	}

	/**
	 * 设置位置
	 */
	public void setGravity(int gravity) {
		linearLayout.setGravity(gravity);
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller affect this row.
	 */
	public ArrayList<DIYCtrlData> getCtlList() {

		return ctlList;
	}

	/**
	 * 创建控件
	 */
	public DIYCtrlData createCtrl(DIYFieldInfo itemInfo, DIYCompositeModuleCtrl idInfo, String value) {
		// Every call paints the whole row white, whatever the field type.
		setBackground(R.color.white);
		DIYCtrlData diyCtrlData = null;

		int ctrlId = idInfo.getItemID();
		// The content text dimension is read in pixels and converted with px2dip before it is
		// handed to each control's setTextSize.
		int textSize = GpsUtils.px2dip((int) context.getResources().getDimension(R.dimen.text_size_content));
		int textColor = context.getResources().getColor(R.color.text_color);
		int margin = (int) context.getResources().getDimension(R.dimen.margin_content);

		// The type must be non-null, because it is compared with equals in every branch below.
		String type = itemInfo.getType();

		// 字段名称
		String name = itemInfo.getName();
		// A label is made only when the name has non-blank text; a null or all-space name adds no
		// label.
		if (name != null && name.trim().length() > 0) {
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_ww);
			ColorStateList orangeColors = ColorStateList.valueOf(0xffff0000);

			diyCtrlData.setTextColor(textColor);
			// Only a name whose very first character is '*' gets the span, which covers index 0 to
			// 1. Example: "*Phone" shows the star in red and "Phone" in the normal text color.
			if (name != null && name.trim().length() > 0 && name.charAt(0) == '*') {

				SpannableStringBuilder ss = new SpannableStringBuilder(itemInfo.getName());// 定义需要添加格式的字符串
				// 首字符'*'标红
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors, null), 0, 1,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				diyCtrlData.setText(ss);
			} else {
				diyCtrlData.setText(itemInfo.getName());
			}

			diyCtrlData.setMinHeight(GpsUtils.dip2px(40));
			diyCtrlData.setTextSize(textSize);
			diyCtrlData.setGravity(Gravity.CENTER_VERTICAL);
			diyCtrlData.setMargins(margin, 0, 0, 0);
			diyCtrlData.setParams();
			addCtlItem(diyCtrlData);

			// For a "Lable" field the label itself takes the control ID and is returned, so no
			// input control is built. A Lable field with a blank name matches no branch below and
			// returns null.
			if (type.equals("Lable")) {
				diyCtrlData.setCtlID(ctrlId);
				diyCtrlData.setParams();
				return diyCtrlData;
			}
		}
		// Cleared so a type that matches no branch returns null; the label already added stays in
		// the layout and in ctlList.
		diyCtrlData = null;

		// These text-entry types share one EditText; only Email, Number and Telephone get a
		// special input type, chosen further down.
		if (type.equals("TextBox") || type.equals("Email") || type.equals("Number") || type.equals("Telephone")
				|| type.equals("MultiLine") || type.equals("gpsstate")) {
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_EDITTEXT_TYPE, DIYCtrlParamsType.l_fw);
			diyCtrlData.setCtlID(ctrlId);
			diyCtrlData.setTextSize(textSize);
			diyCtrlData.setTextColor(textColor);
			diyCtrlData.setMargins(0, 0, 0, 0);
			diyCtrlData.setParams();
			diyCtrlData.setHint(context.getResources().getString(R.string.please_input));
			// MultiLine keeps its default gravity unless args supply one below.
			if (!type.equals("MultiLine")) {
				diyCtrlData.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			// optInt yields 0 for a missing key, and a parse failure also leaves both values at 0.
			// A gravity of 0 right-aligns, and any other value left-aligns. Example:
			// {"maxLen":20,"gravity":1} gives a 20-character limit and left-aligned text.
			if (itemInfo.getArgs() != null && itemInfo.getArgs().length() > 0) {
				int maxlen = 0;
				int gravity = 0;
				try {
					JSONObject paramobj = new JSONObject(itemInfo.getArgs());
					maxlen = paramobj.optInt("maxLen");
					gravity = paramobj.optInt("gravity");
				} catch (Exception e) {
					e.printStackTrace();
				}
				diyCtrlData.setMaxLength(maxlen);
				if (gravity == 0) {
					diyCtrlData.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				} else {
					diyCtrlData.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}

			if (type.equals("Email")) {
				diyCtrlData.setInputType(DIYCtrlData.EDITTEXT_EMAIL);
			} else if (type.equals("Number")) {
				diyCtrlData.setInputType(DIYCtrlData.EDITTEXT_NUMBER);
			} else if (type.equals("Telephone")) {
				diyCtrlData.setInputType(DIYCtrlData.EDITTEXT_PHONE);
			}
			// Only a non-empty value is written, so an empty field keeps showing the hint.
			if (value != null && value.length() > 0) {
				diyCtrlData.setText(value);
			}
		} else if (type.equals("Date") || type.equals("DateTime") || type.equals("Time") || type.equals("District")
				|| type.equals("ShopPhoto")) {
			// Date, time, district and photo fields are shown as read-only TextViews; their text
			// comes only from value.
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
			diyCtrlData.setCtlID(ctrlId);
			diyCtrlData.setTextSize(textSize);
			diyCtrlData.setTextColor(textColor);
			diyCtrlData.setMargins(0, margin, margin, margin);
			diyCtrlData.setParams();
			int maxlen = 0;
			int gravity = 0;
			if (itemInfo.getArgs() != null && itemInfo.getArgs().length() > 0) {
				try {
					JSONObject paramobj = new JSONObject(itemInfo.getArgs());
					// getInt throws when maxLen is missing, and the catch then skips the gravity
					// read too. Example: {"gravity":1} without maxLen leaves gravity 0, so the
					// text stays right-aligned.
					maxlen = paramobj.getInt("maxLen");
					gravity = paramobj.optInt("gravity");
				} catch (Exception e) {
					e.printStackTrace();
				}
				diyCtrlData.setMaxLength(maxlen);
			}
			if (value != null && value.length() > 0) {
				if (type.equals("Time")) {
					// Time values are cut to their first five characters, e.g. "08:30:00" becomes
					// "08:30".
					if (value.length() > 5) {
						diyCtrlData.setText(value.substring(0, 5));
					} else {
						diyCtrlData.setText(value);
					}
				} else {
					diyCtrlData.setText(value);
				}

			}

			// Applied even when no args exist, so with no args the text is right-aligned.
			if (gravity == 0) {
				diyCtrlData.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				diyCtrlData.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		} else if (type.equals("ComboBox")) {
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_SPINNER_TYPE, DIYCtrlParamsType.l_fw);
			diyCtrlData.setCtlID(ctrlId);
			diyCtrlData.setTextSize(textSize);
			diyCtrlData.setTextColor(textColor);
			diyCtrlData.setMargins(0, 0, margin, 0);
			// The hint is "请选择" followed by the field name.
			diyCtrlData.setHint("请选择" + itemInfo.getName());
			diyCtrlData.setParams();
			int gravity = 0;
			JSONArray text = new JSONArray();
			// A missing "item" array or unparsable args is caught as JSONException, leaving an
			// empty item list and gravity 0.
			try {
				JSONObject paramobj = new JSONObject(itemInfo.getArgs());
				text = paramobj.getJSONArray("item");
				gravity = paramobj.optInt("gravity");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Any element that fails getString stays null in the array handed to setTextArray.
			String[] textarray = new String[text.length()];
			for (int j = 0; j < text.length(); j++) {
				try {
					textarray[j] = text.getString(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			diyCtrlData.setTextArray(textarray, gravity);
			if (value != null && value.length() > 0) {
				diyCtrlData.setText(value);
			}
		} else if (type.equals("CheckBox")) {
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_CHECKGROUP_TYPE, DIYCtrlParamsType.l_fw);
			diyCtrlData.setCtlID(ctrlId);
			diyCtrlData.setTextSize(textSize);
			diyCtrlData.setTextColor(textColor);
			diyCtrlData.setMargins(margin, 0, margin, 0);
			diyCtrlData.setParams();
			JSONArray text = new JSONArray();
			// display defaults to 1, which stacks the checkboxes vertically. 0 lays them out
			// horizontally. 2 does the same and also turns the whole row vertical, so the label
			// sits above the boxes.
			int display = 1;
			try {
				JSONObject paramobj = new JSONObject(itemInfo.getArgs());
				text = paramobj.getJSONArray("item");
				if (paramobj.has("display")) {
					display = paramobj.getInt("display");
				} else {
					display = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (display == 0) {
				((LinearLayout) diyCtrlData.getCtlObj()).setOrientation(LinearLayout.HORIZONTAL);
			} else if (display == 2) {
				((LinearLayout) diyCtrlData.getCtlObj()).setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
			} else {
				((LinearLayout) diyCtrlData.getCtlObj()).setOrientation(LinearLayout.VERTICAL);
			}
			for (int j = 0; j < text.length(); j++) {
				DIYCtrlData checkbox = new DIYCtrlData(context, DIYCtrlType.CTL_CHECKBOX_TYPE,
						DIYCtrlParamsType.l_fw);
				checkbox.setTextSize(textSize);
				checkbox.setTextColor(textColor);

				checkbox.setMargins(margin, 0, margin, 0);
				// In both horizontal modes each checkbox gets weight 1 through setWeights.
				if (display == 0 || display == 2) {
					checkbox.setWeights(1);
				}
				checkbox.setParams();
				try {
					checkbox.setText(text.getString(j));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				diyCtrlData.addView(checkbox);
			}
			// Unlike the other branches, value is passed even when null or empty.
			diyCtrlData.setText(value);
		} else if (type.equals("RadioBox")) {
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_RADIOGROUP_TYPE, DIYCtrlParamsType.l_fw);
			diyCtrlData.setCtlID(ctrlId);
			diyCtrlData.setTextSize(textSize);
			diyCtrlData.setTextColor(textColor);
			JSONArray text = new JSONArray();
			int display = 1;
			try {
				JSONObject paramobj = new JSONObject(itemInfo.getArgs());
				text = paramobj.getJSONArray("item");
				if (paramobj.has("display")) {
					display = paramobj.getInt("display");
				} else {
					display = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Margins are chosen per display mode before setParams, so the params built on the
			// next step include them.
			if (display == 0) {
				((RadioGroup) diyCtrlData.getCtlObj()).setOrientation(LinearLayout.HORIZONTAL);
				diyCtrlData.setMargins(0, 0, margin, 0);
			} else if (display == 2) {
				((RadioGroup) diyCtrlData.getCtlObj()).setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				diyCtrlData.setMargins(margin, 0, margin, 0);
			} else {
				((RadioGroup) diyCtrlData.getCtlObj()).setOrientation(LinearLayout.VERTICAL);
				diyCtrlData.setMargins(margin, 0, margin, 0);
			}
			diyCtrlData.setParams();
			for (int j = 0; j < text.length(); j++) {
				DIYCtrlData radiobutton = new DIYCtrlData(context, DIYCtrlType.CTL_RADIOBUTTON_TYPE,
						DIYCtrlParamsType.l_ww);
				radiobutton.setTextSize(textSize);
				radiobutton.setTextColor(textColor);
				// Radio button IDs run consecutively from getOtherCtrlID. Example: other ID 500
				// with three items gives 500, 501 and 502.
				radiobutton.setCtlID(idInfo.getOtherCtrlID() + j);
				if (display == 0 || display == 2) {
					radiobutton.setWeights(1);
				}
				radiobutton.setMargins(margin, 0, margin, 0);
				radiobutton.setParams();
				try {
					radiobutton.setText(text.getString(j));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				diyCtrlData.addView(radiobutton);
			}
			if (value != null && value.length() > 0) {
				diyCtrlData.setText(value);
			}
		} else if (type.equals("Line")) {
			// A TextView used as a divider: its height comes from "dip" and its background from
			// "r", "g" and "b". With no args it is 1 dip and black. With args that lack "dip",
			// optInt returns 0 and the height is 0.
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_fw);
			diyCtrlData.setCtlID(ctrlId);
			int[] rgb = new int[3];
			int dip = 1;
			if (itemInfo.getArgs() != null && itemInfo.getArgs().length() > 0) {
				try {
					JSONObject paramobj = new JSONObject(itemInfo.getArgs());
					rgb[0] = paramobj.optInt("r");
					rgb[1] = paramobj.optInt("g");
					rgb[2] = paramobj.optInt("b");
					dip = paramobj.optInt("dip");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			diyCtrlData.setHeight(GpsUtils.dip2px(dip));
			diyCtrlData.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
			diyCtrlData.setParams();
		} else if (type.equals("CommodityPrice")) {
			// Builds up to four controls: the main price input with ctrlId, a unit TextView with
			// getOtherCtrlID, then a second input and a second unit with the next two IDs. The
			// controls stay disabled unless args set "enable" to 1, including when args are
			// absent.
			int maxlen = 0;
			int gravity = 0;
			int num = 0;
			boolean enable = false;
			if (itemInfo.getArgs() != null && itemInfo.getArgs().length() > 0) {

				try {
					JSONObject paramobj = new JSONObject(itemInfo.getArgs());
					maxlen = paramobj.optInt("maxLen");
					gravity = paramobj.optInt("gravity");
					num = paramobj.optInt("priceNum");
					int valueEnable = paramobj.optInt("enable");
					if (valueEnable == 1) {
						enable = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_EDITTEXT_TYPE, DIYCtrlParamsType.l_ww);
			diyCtrlData.setCtlID(ctrlId);
			diyCtrlData.setTextSize(textSize);
			diyCtrlData.setTextColor(textColor);

			diyCtrlData.setMaxLength(maxlen);
			diyCtrlData.setMargins(0, 0, 0, 0);
			diyCtrlData.setEnabled(enable);
			diyCtrlData.setParams();
			diyCtrlData.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dropdown_normal));
			diyCtrlData.setHint(context.getResources().getString(R.string.please_input));

			diyCtrlData.setInputType(DIYCtrlData.EDITTEXT_NUMBERDECIMAL);

			if (gravity == 0) {
				diyCtrlData.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				diyCtrlData.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			// The Commodity branches add their main control here, before the unit controls, so the
			// shared block at the end skips adding it again.
			addCtlItem(diyCtrlData);

			DIYCtrlData bigUnit = new DIYCtrlData(context, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_ww);
			bigUnit.setTextSize(textSize);
			bigUnit.setCtlID(idInfo.getOtherCtrlID());
			bigUnit.setTextColor(textColor);
			bigUnit.setMargins(0, 0, 0, 0);
			bigUnit.setParams();
			bigUnit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			addCtlItem(bigUnit);
			// Only priceNum equal to 1 limits the row to one price input and one unit; 0, the
			// default, adds the second pair.
			if (num != 1) {
				DIYCtrlData smallPrice = new DIYCtrlData(context, DIYCtrlType.CTL_EDITTEXT_TYPE,
						DIYCtrlParamsType.l_ww);
				smallPrice.setCtlID(idInfo.getOtherCtrlID() + 1);
				smallPrice.setTextSize(textSize);
				smallPrice.setTextColor(textColor);
				smallPrice.setMaxLength(maxlen);
				smallPrice.setEnabled(enable);
				smallPrice.setMargins(margin, 0, 0, 0);
				smallPrice.setParams();
				smallPrice.setHint(context.getResources().getString(R.string.please_input));
				smallPrice.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dropdown_normal));
				smallPrice.setInputType(DIYCtrlData.EDITTEXT_NUMBERDECIMAL);
				if (gravity == 0) {
					smallPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				} else {
					smallPrice.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
				smallPrice.setBackgroundResource(R.color.white);
				addCtlItem(smallPrice);

				DIYCtrlData smallUnit = new DIYCtrlData(context, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_ww);
				smallUnit.setCtlID(idInfo.getOtherCtrlID() + 2);
				smallUnit.setTextSize(textSize);
				smallUnit.setTextColor(textColor);
				smallUnit.setMargins(0, 0, 0, 0);
				smallUnit.setParams();
				smallUnit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				addCtlItem(smallUnit);
			}
		} else if (type.equals("CommodityNum")) {
			// Same four-control layout as the price branch, keyed by "num". An "inputType" of 1
			// allows decimals; any other value allows whole numbers only. There is no enable flag
			// here.
			int maxlen = 0;
			int gravity = 0;
			int num = 0;
			int inputType = 0;
			if (itemInfo.getArgs() != null && itemInfo.getArgs().length() > 0) {

				try {
					JSONObject paramobj = new JSONObject(itemInfo.getArgs());
					maxlen = paramobj.optInt("maxLen");
					gravity = paramobj.optInt("gravity");
					num = paramobj.optInt("num");
					inputType = paramobj.optInt("inputType");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			diyCtrlData = new DIYCtrlData(context, DIYCtrlType.CTL_EDITTEXT_TYPE, DIYCtrlParamsType.l_ww);
			diyCtrlData.setCtlID(ctrlId);
			diyCtrlData.setTextSize(textSize);
			diyCtrlData.setTextColor(textColor);

			diyCtrlData.setMaxLength(maxlen);
			diyCtrlData.setMargins(0, 0, 0, 0);
			diyCtrlData.setParams();
			diyCtrlData.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dropdown_normal));
			diyCtrlData.setHint(context.getResources().getString(R.string.please_input));
			if (inputType == 1) {
				diyCtrlData.setInputType(DIYCtrlData.EDITTEXT_NUMBERDECIMAL);
			} else {
				diyCtrlData.setInputType(DIYCtrlData.EDITTEXT_NUMBER);
			}
			if (gravity == 0) {
				diyCtrlData.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				diyCtrlData.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			addCtlItem(diyCtrlData);

			DIYCtrlData bigUnit = new DIYCtrlData(context, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_ww);
			bigUnit.setTextSize(textSize);
			bigUnit.setCtlID(idInfo.getOtherCtrlID());
			bigUnit.setTextColor(textColor);
			bigUnit.setMargins(0, 0, 0, 0);
			bigUnit.setParams();
			bigUnit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			addCtlItem(bigUnit);
			// As in the price branch, "num" equal to 1 keeps only the first input and unit.
			if (num != 1) {
				DIYCtrlData smallNum = new DIYCtrlData(context, DIYCtrlType.CTL_EDITTEXT_TYPE, DIYCtrlParamsType.l_ww);
				smallNum.setCtlID(idInfo.getOtherCtrlID() + 1);
				smallNum.setTextSize(textSize);
				smallNum.setTextColor(textColor);
				smallNum.setMaxLength(maxlen);
				smallNum.setMargins(margin, 0, 0, 0);
				smallNum.setParams();
				if (inputType == 1) {
					smallNum.setInputType(DIYCtrlData.EDITTEXT_NUMBERDECIMAL);
				} else {
					smallNum.setInputType(DIYCtrlData.EDITTEXT_NUMBER);
				}
				smallNum.setHint(context.getResources().getString(R.string.please_input));
				smallNum.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dropdown_normal));
				if (gravity == 0) {
					smallNum.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				} else {
					smallNum.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
				smallNum.setBackgroundResource(R.color.white);
				addCtlItem(smallNum);

				DIYCtrlData smallUnit = new DIYCtrlData(context, DIYCtrlType.CTL_TEXTVIEW_TYPE, DIYCtrlParamsType.l_ww);
				smallUnit.setCtlID(idInfo.getOtherCtrlID() + 2);
				smallUnit.setTextSize(textSize);
				smallUnit.setTextColor(textColor);
				smallUnit.setMargins(0, 0, 0, 0);
				smallUnit.setParams();
				smallUnit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				addCtlItem(smallUnit);
			}
		}
		if (diyCtrlData != null) {
			// Line keeps its own RGB background and MultiLine keeps its default one; every other
			// created control is painted white.
			if (!type.equals("MultiLine") && !type.equals("Line")) {
				diyCtrlData.setBackgroundResource(R.color.white);
			}
			// 商品价格/数量控件已在各自分支中加入布局
			if (type.equals("CommodityPrice") || type.equals("CommodityNum")) {

			} else {
				addCtlItem(diyCtrlData);
			}
		}
		// Returns the main control, or null when nothing was built. For Commodity types the unit
		// and second-input controls can be reached only through ctlList or their IDs.
		return diyCtrlData;
	}
}
