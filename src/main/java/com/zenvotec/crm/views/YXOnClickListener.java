/*
 * Base click listener that forwards a click to onNewClick only when more than 500 ms have passed
 * since the last forwarded click, dropping quicker repeats.
 */
package com.zenvotec.crm.views;

import android.view.View;

public abstract class YXOnClickListener implements View.OnClickListener
{	
	// 控制重复点击和大范围双击
	private long m_lLastClock = 0;

	@Override
	public final void onClick(View v) 
	{
		long lNewClock = System.currentTimeMillis();		
		if ((lNewClock - m_lLastClock) > 500)
		{
			onNewClick( v);
			m_lLastClock = lNewClock;
		}		
	}
	/**
	 * 取代onClick的方法
	 */
	public abstract void onNewClick(View v);
}
