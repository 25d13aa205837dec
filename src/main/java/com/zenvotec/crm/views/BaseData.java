/*
 * Holds the values for one row of a form table, as read by BaseActivity.cellForRowAtIndexPath,
 * which binds each field to a matching child of the layout named by mLayoutid. Each constructor
 * fills only the fields that one kind of row needs and leaves the rest at Java defaults: null
 * strings and arrays, zero ids and limits, and isEditEnable true. The fields are public and
 * mutable because the row's views write edits and spinner choices back into them.
 */
package com.zenvotec.crm.views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

public class BaseData {
	public BaseData() {
	}
	public BaseData(String text, int id, int max, String hint) {
		mContent = text;
		mHint = hint;
		mLayoutid = id;
		mMaxnum = max;
	}
	public BaseData(String text, int id, int max, String hint, boolean isEnable) {
		mContent = text;
		mHint = hint;
		mLayoutid = id;
		mMaxnum = max;
		isEditEnable = isEnable;
	}
	public BaseData(String title, Bitmap bitmap, int id){
		mTitle = title;
		mBitmap = bitmap;
		mLayoutid = id;
	}
	public BaseData(String title, String content, int resId, int id) {
		mTitle = title;
		mContent = content;
		mImageId = resId;
		mLayoutid = id;
	}
	public BaseData(String title, String content, int resId, int colorId, int id) {
		mTitle = title;
		mContent = content;
		mImageId = resId;
		mLayoutid = id;
		mColorId = colorId;
	}
	/**
	 * Spinner row: pos is kept in mMaxnum, which here means the selected index, and hint becomes
	 * the spinner prompt.
	 */
	public BaseData(String title, String hint, int resId, int id, AdapterView.OnItemSelectedListener listener, String[] strs, int pos) {
		mTitle = title;
		mHint = hint;
		mImageId = resId;
		mLayoutid = id;
		mItemListener = listener;
		mSpinnerStrs = strs;
		mMaxnum = pos;
	}
	/**
	 * text2 goes to mContent2 and image to mImageId; null units fall back to default labels when
	 * the layout has a second edit field.
	 */
	public BaseData(String title, String content, int image,String text2, int layout, String mUnit1, String mUnit2) {
		mTitle = title;
		mContent = content;
		mImageId = image;
		mLayoutid = layout;
		mContent2 = text2;
		this.mUnit1 = mUnit1;
		this.mUnit2 = mUnit2;
	}
	public BaseData(String title, String content, Bitmap bitmap, int layout) {
		mTitle = title;
		mContent = content;
		mBitmap = bitmap;
		mLayoutid = layout;
	}
	/**
	 * tag2 and listener are attached to the text_2 view, so a tap handler can tell which row's
	 * value was pressed.
	 */
	public BaseData(String title, String content, View.OnClickListener listener, Object tag2, String text2, int layout) {
		mTitle = title;
		mContent = content;
		mListener = listener;
		mTag2 = tag2;
		mContent2 = text2;
		mLayoutid = layout;
	}
	/**
	 * text3 is stored in mContent2, so it appears in text_3 rather than text_4.
	 */
	public BaseData(String title, String content, String text3, int id) {
		mTitle = title;
		mContent = content;
		mContent2 = text3;
		mLayoutid = id;
	}
	/**
	 * Here text3 goes to mContent3, which is shown in text_4.
	 */
	public BaseData(String title, String content, String text3, int resId, int id) {
		mTitle = title;
		mContent = content;
		mContent3 = text3;
		mImageId = resId;
		mLayoutid = id;
	}
	/**
	 * type is applied as the input type only when positive, and max both caps input length and
	 * picks the edit box height.
	 */
	public BaseData(String label, String text, String hint, int resId, int id, int type, int max) {
		mTitle = label;
		mContent = text;
		mImageId = resId;
		mHint = hint;
		mLayoutid = id;
		mInputType = type;
		mMaxnum = max;
	}
	public BaseData(String label, String text, String hint, int resId, int id, int type, int max, int colorId) {
		mTitle = label;
		mContent = text;
		mImageId = resId;
		mHint = hint;
		mLayoutid = id;
		mInputType = type;
		mMaxnum = max;
		mColorId = colorId;
	}
	/**
	 * Same as the seven-argument form, then sets whether the edit field accepts input.
	 */
	public BaseData(String label, String text, String hint, int resId, int id, int type, int max, boolean isEnable) {
		this(label, text, hint, resId, id, type, max);
		isEditEnable = isEnable;
	}
	public BaseData(String label, String text, String hint, int resId, int id, View.OnClickListener listener) {
		mTitle = label;
		mContent = text;
		mImageId = resId;
		mLayoutid = id;
		mListener = listener;
		mHint = hint;
	}
	public BaseData(String label, String text, String text3, Bitmap bitmap, int id) {
		mTitle = label;
		mContent = text;
		mContent3 = text3;
		mBitmap = bitmap;
		mLayoutid = id;
	}
	public BaseData(String label, String text, String hint, String text2, String hint2, String mUnit1, String mUnit2, int resId, int id) {
		mTitle = label;
		mContent = text;
		mImageId = resId;
		mHint = hint;
		mLayoutid = id;
		mContent2 = text2;
		mHint2 = hint2;
		this.mUnit1 = mUnit1;
		this.mUnit2 = mUnit2;
	}
	
	/**
	 * Layout resource inflated for the row; every constructor except the no-argument one sets it.
	 */
	public int mLayoutid;
	public int mImageId;
	public String mTitle;
	public String mContent;
	public String mContent2;
	public String mContent3;
	public String mHint;
	public String mHint2;
	public String mUnit1;
	public String mUnit2;
	/**
	 * Means a character limit for edit rows, a padding size hint, or the selected index for
	 * spinner rows, depending on the layout.
	 */
	public int mMaxnum;
	public int mInputType;
	public String[] mSpinnerStrs;
	public AdapterView.OnItemSelectedListener mItemListener;
	public View.OnClickListener mListener;
	public Object mTag2;
	/**
	 * Color resource for the content text, applied only when positive.
	 */
	public int mColorId;
	public boolean isEditEnable = true;
	public Bitmap mBitmap;
}
