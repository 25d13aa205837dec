/*
 * Starts an asynchronous query for a shop's previous visit and hands the result to the screen that
 * asked for it. startQueryLastVisitData maps the global visit type to a data type, then to a
 * request protocol name, and runs QueryLastVisitAsyncTask with a handler. The handler unpacks the
 * ack and passes the form, or null, to refreshShopDetail, which casts the stored context to
 * ShopVisitInfoActivityGroup. The context given to start must therefore be that activity group.
 * cancleQuery stops the task and drops the handler.
 */
package com.zenvotec.crm.visit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;

/**
 * 查询上次拜访数据
 */
public class GLJQueryLastVisitData {

    //异步任务
  	private QueryLastVisitAsyncTask asyncTask;
  	private GLJLastVistHandler mHandler;
  	private Context mContext;      //上下文，用于回调更新数据
  	private int mShopId;

    /**
     * Ordinals of this enum travel as plain ints to the task and to getLastVisitProtocolType, so
     * reordering the constants changes which protocol is sent; TYPE_MAX maps to no protocol.
     */
    public enum LastVisitDataType{
        JGBF,           //价格拜访
  		KAXC,
  		GLJ_XLBF,
  		JSH_JXSBF,		//经销商拜访
  		TYPE_MAX
    }

    private class GLJLastVistHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			QueryLastVisitInfoAck ack = (QueryLastVisitInfoAck)msg.obj;
			LastVisitForm lastVisitForm = null;
			if(ack!=null){
				// Any AckType other than 1, or a null ack, still reaches the screen as a null
				// form, so the screen is told about every completed query.
				if(ack.getAckType() == 1){   //有上次拜访数据
					lastVisitForm = ack.getForm();
			    }
		    }
			refreshShopDetail(lastVisitForm);
		}
    }

    public void startQueryLastVisitData(Context context, SQLiteDatabase db, int shopId){
    	LastVisitDataType dataType = getLastVisitType();
        String protocol = getLastVisitProtocolType(dataType.ordinal());
        // An empty protocol ends the call before context, shop or task are stored, so nothing is
        // queried or reported.
        if( protocol ==null || protocol.length()==0  ) return;
        mContext= context;
        mShopId = shopId;
        // A Handler made with no Looper argument binds to the calling thread's Looper, so this
        // method must run on a thread that has one, such as the UI thread.
        mHandler= new GLJLastVistHandler();
        asyncTask = new QueryLastVisitAsyncTask(mHandler, db, dataType.ordinal());
        asyncTask.execute(Global.G.getJsonUrl(), protocol, 1, mShopId);
    }

    //取消查询上次拜访数据
    public void cancleQuery(){
        if(asyncTask != null){
            asyncTask.cancel(true);
            asyncTask = null;
        }
        mHandler = null;
    }

    /**
     * 通知界面上次拜访数据查询结果
     */
    private void refreshShopDetail(LastVisitForm lastVisitForm){
    	if(mContext != null){
			if((ShopVisitInfoActivityGroup)mContext != null){
				((ShopVisitInfoActivityGroup)mContext).isLastVisitDataExist(lastVisitForm);
			}
		}
    }

    public static String getLastVisitProtocolType(int type){
        String protocol = "";
        if(type == LastVisitDataType.JGBF.ordinal()){
            protocol = "Up_QueryLastVisit";
        }else if(type == LastVisitDataType.KAXC.ordinal()){
            protocol = "Up_QueryLastKAVisit";
        }else if(type == LastVisitDataType.GLJ_XLBF.ordinal()){
            protocol = "Up_GLJ_QueryLastVisit";
        }else if(type == LastVisitDataType.JSH_JXSBF.ordinal()){
            protocol = "Up_QueryFranchiserLastVisit";
        }
        return protocol;
    }

    /**
     * Every case, including default, gives GLJ_XLBF, so the request protocol is always
     * "Up_GLJ_QueryLastVisit" whatever the visit type.
     */
    public static LastVisitDataType getLastVisitType(){
        LastVisitDataType dataType;
    	switch(Global.G.getVisitType()){
            case KAXC:
    		case GLJ_XLBF:
    		case GLJ_LSDD:
    		case KAXC2:
			case GLJ_CXZGBF:
                dataType = LastVisitDataType.GLJ_XLBF;
                break;
            default:
                dataType = LastVisitDataType.GLJ_XLBF;
                break;
        }
        return dataType;
    }
}
