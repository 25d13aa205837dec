/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * it replaced. On a crash it first writes the stack trace through YXFile.saveException, then
 * passes the exception on to the earlier handler so that the usual crash handling still follows.
 */
package com.zenvotec.framework.debug;

import android.content.Context;

/**
 * 未捕获异常：先记入崩溃日志(YXFile)，再交给系统原来的处理。
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static CrashExceptionHandler mInstance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler = null;
	private Context mContext = null;

	private CrashExceptionHandler() {
	}

	public static CrashExceptionHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashExceptionHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would store this instance as its own predecessor, and
		// uncaughtException would then call itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		YXFile.saveException(ex);
		// When there was no earlier handler, the exception is only written to the crash file.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
