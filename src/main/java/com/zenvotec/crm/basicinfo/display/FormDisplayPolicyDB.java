/*
 * Reads display-policy rows from the FormDisplayPolicy table through DBUtils. It can fetch one
 * policy by id, read a policy's remark, list every policy, or decide whether a policy applies to a
 * shop. The readers share setForm, which copies the current cursor row into a FormDisplayPolicy.
 * The applicability check combines the policy's franchiser string with the shop's franchiser list,
 * which it gets from ShopDB.
 */
package com.zenvotec.crm.basicinfo.display;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.framework.db.DBUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FormDisplayPolicyDB {
	
	public static final String TABLE_BASIC_DISPLAYPOLICY = "FormDisplayPolicy";
	private static FormDisplayPolicyDB mInstance;
	
	private FormDisplayPolicyDB(){}
	
	public static FormDisplayPolicyDB getInstance() {
		if (null == mInstance) {
			mInstance = new FormDisplayPolicyDB();
		}
		
		return mInstance;
	}

	public void clearInstance() {
		if (null != mInstance) {
			mInstance = null;
		}
	}
	
	/**
	 * Returns the first row whose policyid matches, or null when none does.
	 */
	public FormDisplayPolicy getDisplayPolicyInfoByID(int displayID)
	{
		FormDisplayPolicy form = null;
		
        String selection = DisplayPolicyColumns.TABLE_POLICYID + " = ?";
        String[] selectionArgs = { String.valueOf(displayID) };
		
		Cursor cur = DBUtils.getInstance().query(true, TABLE_BASIC_DISPLAYPOLICY, null, selection, selectionArgs, null, null, null, null);
		
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			
			form = new FormDisplayPolicy();
			setForm(cur, form);
		}
		
		if (null != cur) {
			cur.close();
		}
		
		return form;
	}
	
	/**
	 * Returns "" when no policy matches. If the stored remark is NULL, the result is null.
	 */
	public String getDisplayPolicyRemark(int displayID)
	{
		String remark = "";
		FormDisplayPolicy form = getDisplayPolicyInfoByID(displayID);
		if( null != form)
		{
			remark = form.getRemark();
		}
		return remark;

	}
	
	/**
	 * Returns an empty list, not null, when the table has no rows. The do-while runs only after
	 * moveToFirst has confirmed that a row exists.
	 */
	public ArrayList<FormDisplayPolicy> getAllDisplayPolicyInfo() {
		ArrayList<FormDisplayPolicy> formList = new ArrayList<FormDisplayPolicy>();
		Cursor cur = DBUtils.getInstance().query(true, TABLE_BASIC_DISPLAYPOLICY, null, null, null, null, null, null, null);
		
		if(cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				FormDisplayPolicy form = new FormDisplayPolicy();
				setForm(cur, form);
				formList.add(form);
			} while(cur.moveToNext());
		}
		
		if (null != cur) {
			cur.close();
		}
		
		return formList;
	}
	
	/**
	 * The cursor must already sit on a row, and every listed column must exist in the table.
	 * Integer fields are read with getInt and the rest with getString.
	 */
	private void setForm(Cursor cur, FormDisplayPolicy form)
	{
        if (null != cur && null != form) {
            form.setBegin(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_BEGIN)));
            form.setChannel(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_CHANNEL)));
            form.setCommodity(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_COMMODITY)));
            form.setDemand(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_DEMAND)));
            form.setDisplayDays(cur.getInt(cur.getColumnIndex(DisplayPolicyColumns.TABLE_DISPLAYDAYS)));
            form.setDisplayType(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_DISPLAYTYPE)));
            form.setEnd(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_END)));
            form.setFlag(cur.getInt(cur.getColumnIndex(DisplayPolicyColumns.TABLE_FLAG)));
            form.setFranchiser(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_FRANCHISER)));
            form.setGiftType(cur.getInt(cur.getColumnIndex(DisplayPolicyColumns.TABLE_GIFTTYPE)));
            form.setMoney(cur.getInt(cur.getColumnIndex(DisplayPolicyColumns.TABLE_MONEY)));
            form.setPayType(cur.getInt(cur.getColumnIndex(DisplayPolicyColumns.TABLE_PAYTYPE)));
            form.setPolicyId(cur.getInt(cur.getColumnIndex(DisplayPolicyColumns.TABLE_POLICYID)));
            form.setPosition(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_POSITION)));
            form.setPutShop(cur.getInt(cur.getColumnIndex(DisplayPolicyColumns.TABLE_PUTSHOP)));
            form.setRemark(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_REMARK)));
            form.setStrAward(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_STRAWARD)));
            form.setTitle(cur.getString(cur.getColumnIndex(DisplayPolicyColumns.TABLE_TITLE)));
            form.setTotalShop(cur.getInt(cur.getColumnIndex(DisplayPolicyColumns.TABLE_TOTALSHOP)));
        }
	}
	
	
	/**
	 * Returns true only when the shop exists and either the policy franchiser is empty or one of
	 * its ';'-separated ids equals one of the shop's ids. For example, "12;30" against the shop
	 * list [7,30] gives true, and "12" against [7,30] gives false.
	 */
	public boolean isDisplayPolicyValid(int shopID, String franchiser)
	{
		boolean result = false;
		FormShop shopInfo = ShopDB.getInstance().getShopDetailInfo(shopID);
		
		if( null != shopInfo)
		{
			String strfranchiser = shopInfo.getFranchiser();
			ArrayList<Integer> franchiserarray = new ArrayList<Integer>();
			try {

				// The shop's franchiser is parsed as a JSON array of integers. On a parse error
				// the stack trace is printed, and any ids added before the error are kept.
				JSONArray array = new JSONArray(strfranchiser);
				for (int k = 0; k < array.length(); k++) {
					franchiserarray.add(array.getInt(k));
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			 
			boolean isfranshier = false;
			// An empty policy franchiser matches any shop, even a shop with no franchisers.
			if( null == franchiser || franchiser.length()<=0)
			{
				isfranshier = true;
			}
			else if( null == franchiserarray || franchiserarray.size()==0)
			{
				// A policy that names franchisers cannot match a shop that has none, so the method
				// returns false here.
				return result;
			}
			else
			{
				// The ids are compared as strings, so an entry with spaces, such as " 30", does
				// not match 30. The break leaves only the inner loop, which does not change the
				// result.
				String[] policyFranchisers = franchiser.split(";");
				for(int i=0; i < policyFranchisers.length; ++i)
				{
					for(int j=0; j < franchiserarray.size(); ++j)
					{
						if(policyFranchisers[i].equals(String.valueOf(franchiserarray.get(j))))
						{
							isfranshier = true;
							break;
						}
					}
				}
			}
			
			if(isfranshier)
			{
				result = true;
			}

		}
		
		return result;
	}

	/**
	 * These column names are public, so other classes can build queries against this table.
	 */
	public interface DisplayPolicyColumns extends BaseColumns {
		String TABLE_BEGIN = "begin";
		String TABLE_CHANNEL = "channel";
		String TABLE_COMMODITY = "commodity";
		String TABLE_DEMAND = "demand";
		String TABLE_DISPLAYDAYS = "displaydays";
		String TABLE_DISPLAYTYPE = "displaytype";
		String TABLE_END = "end";
		String TABLE_FLAG = "flag";
		String TABLE_FRANCHISER = "franchiser";
		String TABLE_GIFTTYPE = "gifttype";
		String TABLE_MONEY = "money";
		String TABLE_PAYTYPE = "paytype";
		String TABLE_POLICYID = "policyid";
		String TABLE_POSITION = "position";
		String TABLE_PUTSHOP = "putshop";
		String TABLE_REMARK = "remark";
		String TABLE_STRAWARD = "straward";
		String TABLE_TITLE = "title";
		String TABLE_TOTALSHOP = "totalshop";
	}
}
