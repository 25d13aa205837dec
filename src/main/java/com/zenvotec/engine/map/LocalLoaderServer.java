/*
 * Hands grid-load requests to the loader thread and routes each result to the notifier registered
 * for it. reqLoad stores the notifier under a task id and posts a request carrying that id. The
 * thread's response arrives on mHandler, which removes the notifier and calls it with the grids.
 * mHandler is bound to the Looper of the thread that first calls getServer, so results are
 * delivered on that thread.
 */
package com.zenvotec.engine.map;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *@brief 加载地图的服务端管理
 */
class LocalLoaderServer
{
	private LocalLoaderThread th = null;

	private static LocalLoaderServer mServer = null;
	private static int curId = 0;
	private Map<Integer, ILocalLoaderNotifier> taskList = new LinkedHashMap<Integer, ILocalLoaderNotifier>();
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null)
			{
				LocalLoaderThread.Respond rsp = (LocalLoaderThread.Respond)msg.obj;
				Integer id = (Integer)rsp.obj;
				// Removing before notifying calls each task at most once; a cancelled task's late
				// result finds no notifier and is dropped.
				ILocalLoaderNotifier notifier = taskList.remove(id);
				if (notifier != null)
				{
					notifier.resultNotify(rsp.grids);
				}
			}
		}
	};

	private LocalLoaderServer()
	{
		th = LocalLoaderThread.getThread();
		th.setServerHandler(mHandler);
	}

	static LocalLoaderServer getServer()
	{
		if (mServer == null)
		{
			mServer = new LocalLoaderServer();
		}
		return mServer;
	}

	/**
	 *@brief 请求加载地图格子的服务
	 *@param ratio 比例
	 *@param gridId 要加载的格子
	 *@param notifier 结果返回接口
	 *@return 任务ID，失败返回-1
	 */
    int reqLoad(byte ratio, MapGridId[] gridId, ILocalLoaderNotifier notifier)
    {
        if (gridId == null || notifier == null)
        {
            return -1;
        }

        // Ids run from 0 to 32767 and then wrap to 0; a wrapped id that is still pending makes the
        // request return -1.
        if (curId >= 32768)
        {
            curId = 0;
        }

        if (taskList.get(curId) != null)
        {
            return -1;
        }

        taskList.put(curId, notifier);

        LocalLoaderThread.Request req = new LocalLoaderThread.Request();
        req.obj = Integer.valueOf(curId);
        req.ratio = ratio;
        req.gridId = gridId;

        Message toMsg = Message.obtain();
		toMsg.obj = req;
		th.getHandler().sendMessage(toMsg);

        return curId++;
    }

    /**
     *@brief 取消加载地图格子
     *@param taskId 任务ID
     */
    boolean cancelLoad(int taskId)
    {
        return taskList.remove(Integer.valueOf(taskId)) != null;
    }

    /**
     * The thread handler is detached first, so no further results are sent; clearing mServer lets
     * the next getServer build a new server and thread.
     */
    void stopServer()
    {
    	th.setServerHandler(null);
    	th.quit();
    	th = null;

    	taskList.clear();
    	mHandler = null;
        mServer = null;
    }

    interface  ILocalLoaderNotifier
    {
        void resultNotify(MapGrid[] data);
    }
}
