/*
 * Writes a contact into the phone's address book through the contacts provider. It first looks up
 * a raw contact by display name, then either adds the phone to that contact or builds a new raw
 * contact with name and phone in one batch.
 */
package com.zenvotec.crm.tools;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 把联系人同步到手机通讯录
 */
public class ContactUtil {

	/**
	 * 联系人：姓名和电话
	 */
	public static class LinkManBO {
		private String mName;
		private String mPhone;

		public String getName() {
			return mName;
		}
		public void setName(String name) {
			this.mName = name;
		}
		public String getPhone() {
			return mPhone;
		}
		public void setPhone(String phone) {
			this.mPhone = phone;
		}
	}

	/**
	 * 通讯录中已有同名联系人时给它加上该电话，否则新建联系人
	 * @return 1 成功；0 已有同名同电话的联系人；-1 信息有误或写入失败
	 */
	public static int updateOrInsertLinkMan(Context context, LinkManBO linkMan) {
		// A missing name or phone returns -1 before any provider query.
		if (linkMan == null || TextUtils.isEmpty(linkMan.getName()) || TextUtils.isEmpty(linkMan.getPhone())) {
			return -1;
		}
		ContentResolver resolver = context.getContentResolver();
		long rawContactId = -1;
		Cursor cur = null;
		try {
			// Only the first raw contact with this display name is used, so when two contacts
			// share the name the phone goes to whichever one the query returns first.
			cur = resolver.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID },
					Data.MIMETYPE + "=? AND " + StructuredName.DISPLAY_NAME + "=?",
					new String[] { StructuredName.CONTENT_ITEM_TYPE, linkMan.getName() }, null);
			if (cur != null && cur.moveToFirst()) {
				rawContactId = cur.getLong(0);
			}
			if (cur != null) {
				cur.close();
				// Clearing cur after closing it lets the finally block skip a second close and
				// lets the phone query reuse the variable.
				cur = null;
			}

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			if (rawContactId >= 0) {
				cur = resolver.query(Data.CONTENT_URI, new String[] { Data._ID },
						Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND " + Phone.NUMBER + "=?",
						new String[] { String.valueOf(rawContactId), Phone.CONTENT_ITEM_TYPE, linkMan.getPhone() }, null);
				if (cur != null && cur.getCount() > 0) {
					// Returning here still closes the phone cursor in the finally block.
					return 0;
				}
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValue(Data.RAW_CONTACT_ID, rawContactId)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, linkMan.getPhone())
						.withValue(Phone.TYPE, Phone.TYPE_WORK).build());
			} else {
				// A null account type and name create the contact on the device rather than under
				// a sync account.
				ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null).build());
				// The back reference takes the id of the raw contact created by operation 0 of
				// this batch, so that insert must stay first.
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, linkMan.getName()).build());
				ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, linkMan.getPhone())
						.withValue(Phone.TYPE, Phone.TYPE_WORK).build());
			}
			// applyBatch runs the built operations in order; any failure is caught below and
			// reported as -1.
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
}
