/*
 * Item-click counterpart of ZenvotecOnClickListener: a click reaches onNewItemClick only if more
 * than 500 ms have passed since the last accepted one. Unlike that class, onItemClick is not
 * final.
 */
package com.zenvotec.crm.views;

import android.view.View;
import android.widget.AdapterView;

public abstract class ZenvotecOnItemClickListener implements AdapterView.OnItemClickListener {

	private long lastClock = 0;

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long newClock = System.currentTimeMillis();
		if (newClock - lastClock > 500) {

			onNewItemClick(parent, view, position, id);

			lastClock = newClock;
		}

	}

	public abstract void onNewItemClick(AdapterView<?> parent, View view, int position, long id);
}
