/*
 * Supplies the section count, rows per section and each index path's cell view.
 */
package com.zenvotec.crm.views;

import android.view.View;

public interface YXTableViewDataSource {
	int numberOfSectionsInTableView();

	int numberOfRowInSection(int section);

	View cellForRowAtIndexPath(YXIndexPath indexPath);
}
