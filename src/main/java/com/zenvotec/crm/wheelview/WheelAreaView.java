/*
 * WheelView that keeps a second listener list of OnWheelAreaChangedListener. Those listeners hear
 * about each current-item change after the base class has told its own listeners.
 */
package com.zenvotec.crm.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区、商品等滚轮选择控件，与WheelView相同，变化时通知OnWheelAreaChangedListener
 */
public class WheelAreaView extends WheelView {
	private List<OnWheelAreaChangedListener> mAreaChangingListeners = new ArrayList<OnWheelAreaChangedListener>();

	public WheelAreaView(Context context) {
		super(context);
	}

	public WheelAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(OnWheelAreaChangedListener listener) {
		mAreaChangingListeners.add(listener);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		// The base listeners run first, then the area listeners in the order they were added.
		super.notifyChangingListeners(oldValue, newValue);
		for (OnWheelAreaChangedListener listener : mAreaChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
