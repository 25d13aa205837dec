package com.zenvotec.framework.timer;

/**
 * 定时器到时回调，在主线程调用；tag 为触发的 Timer。
 */
public interface TimerListener {
	void onPeriod(Object tag);
}
