/*
 * Builds a binary upgrade request, posts it over HTTP on a background thread, and parses the reply
 * into a new UpdateInfo. The reply is handed to the Handler as message 0. The caller passes the
 * URL, the UpdateInfo being tracked and a verification string, in that order. A type 1 request
 * asks for file metadata (name, total length, checksum). Any other type asks for the next chunk
 * starting at the caller's received-byte offset. Chunk payloads and the advanced offset are
 * written back into the caller's UpdateInfo, not into the returned object.
 */
package com.zenvotec.crm.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 实现异步更新请求类
 */
public class UpdateAsyncTask extends AsyncTask<Object, Void, UpdateInfo>{
	private String TAG = "UpdateAsyncTask";
	private Context context;
	private Handler handler;
	/**
	 * Shared by every instance and guarded by the class lock, so concurrent tasks get distinct
	 * sequence numbers.
	 */
	private static int seqNo = 0;
	/**
	 * Chunk size requested from the server, 102400 bytes, sent as a 4-byte big-endian field.
	 */
	private final int PACKET_LENGTH = 100*1024;
	public UpdateAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected UpdateInfo doInBackground(Object... params) {
		// Expects params as {String url, UpdateInfo info, String prover}; another order or type
		// throws ClassCastException here.
		String url = (String) params[0];
		UpdateInfo mUpdateInfo = (UpdateInfo) params[1];
		String prover = (String) params[2];
		//上行信息数据包
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int curSeq = 0;
    	try {
    		bytes.write(0x00);//协议类型
    		bytes.write(0x03);//协议版本号

    		synchronized (UpdateAsyncTask.class) {
    			// Masked to 16 bits so the value fits the two-byte field; e.g. seqNo 65535 becomes
    			// 65536 and curSeq wraps to 0.
    			curSeq = ++seqNo & 0xFFFF;
    		}
    		// Big-endian: curSeq 0x1234 is written as 0x12 then 0x34.
    		bytes.write((curSeq&0xFF00)>>8);//流水号                 
        	bytes.write(curSeq&0x00FF);     //流水号
    		
        	// Length prefixes are single bytes; write(int) keeps only the low 8 bits.
        	bytes.write(Global.G.getIMEI().length());//设备编号
        	bytes.write(Global.G.getIMEI().getBytes());
        	int type = mUpdateInfo.getType();
        	bytes.write(type);      //升级类型

        	bytes.write(prover.getBytes("GBK").length);//认证码
        	bytes.write(prover.getBytes("GBK"));
        	
        	// A metadata request (type 1) ends after the verification string; chunk requests add
        	// the filename, the offset and the chunk size.
        	if(type != 1){
	        	bytes.write(mUpdateInfo.getFilename().getBytes("GBK").length);//文件名
	        	bytes.write(mUpdateInfo.getFilename().getBytes("GBK"));
	        	
	        	// Offset of bytes already received, as 4 big-endian bytes, so the server resumes
	        	// from there.
	        	bytes.write((mUpdateInfo.getRecvbytes()&0xFF000000)>>24);
	        	bytes.write((mUpdateInfo.getRecvbytes()&0x00FF0000)>>16);
	        	bytes.write((mUpdateInfo.getRecvbytes()&0x0000FF00)>>8);
	        	bytes.write((mUpdateInfo.getRecvbytes()&0x000000FF));     
	        	
	        	//包长度
	        	bytes.write((PACKET_LENGTH&0xFF000000)>>24);
	        	bytes.write((PACKET_LENGTH&0x00FF0000)>>16);
	        	bytes.write((PACKET_LENGTH&0x0000FF00)>>8);
	        	bytes.write(PACKET_LENGTH&0x000000FF);       
        	}
    	} catch (IOException e1) {
			e1.printStackTrace();
		}
    	
        byte[] databytes = bytes.toByteArray();

        UpdateInfo mDownFileInfo = null;
        try {
        	mDownFileInfo = new UpdateInfo();
        	Log.i(TAG, "seq :"+seqNo);
        	byte[] bResult = HttpRequest.sendUpdateBytesPostRequest(url, databytes, 3, 120);
        	
        	// Ack 2 marks failure; at least 6 bytes are needed for the header (serial at 2–3, type
        	// at 4, ack at 5).
        	if(bResult == null || bResult.length < 6){
        		mDownFileInfo.setAck(2);
        	}
        	else
        	{
	        	//判断流水号
	        	int serial = GpsUtils.byteArraytoInt(bResult[2], bResult[3]);
	        	// A reply whose serial differs from this request's is treated as a failure rather
	        	// than parsed.
	        	if((serial & 0xFFFF) != curSeq){
	        		mDownFileInfo.setAck(2);
	        	}
	        	else{
		        	//判断升级类型
		        	int currtype = bResult[4];
		        	mDownFileInfo.setType(currtype);
		        	if(currtype == mUpdateInfo.getType()){
		        		//判断Ack字段
		        		int ackcode = bResult[5];
		        		mDownFileInfo.setAck(ackcode);
		        		
		        		// Only ack 1 carries a body; other ack codes are returned as-is with no
		        		// data.
		        		if(ackcode == 0x01){
		        			// Metadata layout: reserved byte 6, name length at 7, name from 8,
		        			// then total length and checksum as 4 bytes each; e.g. nameLen 5 puts
		        			// total length at 13–16 and checksum at 17–20. A reply shorter than
		        			// this throws, and the result becomes null.
		        			if(currtype == 1){
		        				//保留字段
			    				byte reserved = bResult[6];
			    				
			    	        	//协商文件名
			    				int nameLen = bResult[7] & 0xFF;
			    				byte[] name = new byte[nameLen];
			    				System.arraycopy(bResult, 8, name, 0, nameLen);
			    				mDownFileInfo.setFilename(new String(name,"GBK"));
			    				
			    				//文件长度
			    				int TotalLen = GpsUtils.byteArraytoInt(bResult[8+nameLen], bResult[9+nameLen], bResult[10+nameLen], bResult[11+nameLen]);                                                       	        	
			    				mDownFileInfo.setTotallen(TotalLen);
		
			    				//校验和
			    				int checksum = GpsUtils.byteArraytoInt(bResult[12+nameLen], bResult[13+nameLen], bResult[14+nameLen], bResult[15+nameLen]);                                                       	        	
			    				mDownFileInfo.setChecksum(checksum);
		        			}
		        			else{
		        				// Everything after the 6-byte header is file data; e.g. recvbytes
		        				// 204800 with a 102406-byte reply stores 102400 bytes and advances
		        				// recvbytes to 307200.
		        				byte[] data = new byte[bResult.length - 6];
	
		        				//数据字段
		        				System.arraycopy(bResult, 6, data, 0, bResult.length - 6);
		        				mUpdateInfo.setData(data);
		        				
		        				//设置已接收到的字节数
		        				int nowRecvbytes = mUpdateInfo.getRecvbytes() + bResult.length - 6;
		        				mUpdateInfo.setRecvbytes(nowRecvbytes);
		        			}
		        		}
		        	}
		        	else{
		        		mDownFileInfo.setAck(2);
		        	}
	        	}
        	}
        } catch (Exception e) {
            // Any failure, including a malformed reply, is reported as a null result.
            Log.e(TAG, e.toString());
            mDownFileInfo = null;
        }
      
        return mDownFileInfo;
	}

	@Override
	protected void onPostExecute(UpdateInfo result) {
		super.onPostExecute(result);
		
		if (null != handler) {
			// Runs on the UI thread; msg.obj may be null when the request failed.
			Message msg = handler.obtainMessage();

			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// Drops the Context and Handler references once the task is cancelled.
		if (context != null) {
			context = null;
		}
		if (handler != null) {
			handler = null;
		}
	}
}
