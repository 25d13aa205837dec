/*
 * Receives row taps and supplies header and footer views; refresh skips any null view.
 */
package com.zenvotec.crm.views;

import android.view.View;

// 委托方法，当然目前只有3个，够用就是了
public interface YXTableViewDelegate {
	void didSelectRowAtIndexPath(YXIndexPath indexPath);

	View viewForHeaderInSection(int section);

	View viewForFooterInSection(int section);
}
