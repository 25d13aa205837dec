/*
 * Runs grid loads on one background thread with its own Looper. getThread starts the singleton
 * thread and waits until run has created myHandler, so getHandler is ready for the caller. Each
 * request is loaded grid by grid. Its answer is a Respond carrying the same obj, sent to the
 * handler set through setServerHandler.
 */
package com.zenvotec.engine.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 *@brief 加载地图线程
 */

class LocalLoaderThread extends Thread
{
	private static LocalLoaderThread th = null;

	private Object lockSerHandler = new Object();
	private Handler serHandler = null;

	static class Request
	{
		Object obj;
		byte ratio;
		MapGridId[] gridId;
	}

	static class Respond
	{
		Object obj;
		MapGrid[] grids;
	}

	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.obj == null || serHandler == null)
			{
				return;
			}

			Request req = (Request)msg.obj;
			// grids keeps the request order, and a grid that fails to load leaves null at its
			// index.
			MapGrid[] grids = new MapGrid[req.gridId.length];
			int i = 0;
			for (MapGridId id : req.gridId)
			{
				grids[i] = LocalLoader.loadSingleGrid(req.ratio, id);
				++i;
			}

			// The handler is checked again under the lock, so once setServerHandler(null) returns,
			// no new result is sent.
			synchronized (lockSerHandler)
			{
				if (serHandler != null)
				{
					Respond rsp = new Respond();
					rsp.obj = req.obj;
					rsp.grids = grids;

					Message toMsg = Message.obtain();
					toMsg.obj = rsp;
					serHandler.sendMessage(toMsg);
				}
			}
		}
	}

	private MyHandler myHandler = null;

	private LocalLoaderThread()
	{
	}

	static LocalLoaderThread getThread()
	{
		if (th == null)
		{
			th = new LocalLoaderThread();
			th.start();
		}

		synchronized (th)
		{
			while (th.myHandler == null)
			{
				try
				{
					th.wait();
				}
				catch (InterruptedException e)
				{
					// 忽略中断，继续等待
				}
			}

			return th;
		}
	}

	void setServerHandler(Handler serHandler)
	{
		synchronized (lockSerHandler)
		{
			this.serHandler = serHandler;
		}
	}

	@Override
	public void run()
	{
		setName("local map loader thread");

		Looper.prepare();
		synchronized (th)
		{
			myHandler = new MyHandler();
			th.notifyAll();
		}
		Looper.loop();

		// quit() already cleared th; clear it here only if it still points at this thread.
		if (th == this)
		{
			th = null;
		}
		myHandler = null;
	}

	Handler getHandler()
	{
		return myHandler;
	}

	/**
	 * Clearing th makes the next getThread start a new thread; quitting the Looper lets run
	 * return.
	 */
	void quit()
	{
		if (th == this)
		{
			th = null;
		}
		if (myHandler != null)
		{
			myHandler.getLooper().quit();
		}	
	}
}
