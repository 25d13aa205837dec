/*
 * Maps an Android menu item id to a constant: the platform home id gives HOME, an id equal to a
 * constant's ordinal gives that constant, and anything else gives NULL.
 */
package com.zenvotec.crm;

public enum ActionMenuItemId {
	NULL,
	ID1,
	ID2,
	ID3,
	ID4,
	HOME;
	
	public static ActionMenuItemId getEnum(int id)
	{
		int oldID = id;
		if (id == android.R.id.home)
		{
			return HOME;
		}
		
		for (ActionMenuItemId t : ActionMenuItemId.values()) {
			if (t.ordinal() == oldID) {
				return t;
			}
		}
		return NULL;
	}
}
