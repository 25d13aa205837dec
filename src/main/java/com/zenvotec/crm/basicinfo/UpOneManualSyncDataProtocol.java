/*
 * Downloads one basic-data table from the server in chunks, appends each chunk to a cache file for
 * that table, and checks the finished file before passing its unzipped bytes to a background
 * parser. startSendQuery prepares the cache file and asks for the next chunk. ResultParser reads
 * the reply, writes the chunk, and calls startSendQuery again until offset plus chunk length
 * reaches the total. The shared DnSynDataProtocol carries the data type, offset, lengths and data
 * between these steps, and ParserHandler reports the final ack type to the Informer.
 */
package com.zenvotec.crm.basicinfo;

import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;
import com.zenvotec.framework.utils.Zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

/**
 * 手动单表同步
 * @ClassName: UpOneManualSyncDataProtocol
 */
public class UpOneManualSyncDataProtocol extends HttpProtocol {

	private static final String TAG = UpOneManualSyncDataProtocol.class.getSimpleName();
	
	private static final String UP = "UpOneManualSyncData";
	private static final String DN = "DnOneManualSyncData";
	
	/**
	 * Chunk size asked of the server in each request; once lowered to 20 KB on 2G it stays at that
	 * size for later calls on this instance.
	 */
	private int mPacketSize = 50 * 1024; // 上行 数据包长度
	/**
	 * Passed to setMonitorTime before each request; 60 by default, 90 on 2G.
	 */
	private int mOverTime = 60; // 超时判定
	
	private Informer mInformer;
	private DnSynDataProtocol mDnSynDataProtocol = null;
	private AutoSynDataParserTask mTask;
	/**
	 * Checksum read from the latest chunk reply; only the value from the final chunk is compared
	 * with the sum over the whole cache file.
	 */
	private int mTotalCheckSum = 0;
	
	/**
	 * Cache file path, set by createBaseInfoFile from the data type.
	 */
	private String mPathName; // 文件名

	/**
	 * 开始发送下行数据请求
	 * @param dataType 下行数据表类型
	 */
	public boolean startSendQuery(String dataType, DnSynDataProtocol synDataProtocol, Informer informer) {
		if (Phone.is2G()) {
			mPacketSize = 20 * 1024;
			mOverTime = 90; // 90s
		}
		// The data type must be set before createBaseInfoFile, which builds the file name from it
		// and may move the offset to the size of an existing cache file.
		mDnSynDataProtocol = synDataProtocol;
		mDnSynDataProtocol.setDataType(dataType);
		mInformer = informer;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();	
		createBaseInfoFile();
		try {
			// The type name is copied into a fixed 50-byte field, and unused bytes stay zero.
			byte[] dataTypeBytes = new byte[50]; // 前 50个byte为类型
			System.arraycopy(dataType.getBytes(), 0, dataTypeBytes, 0, dataType.length());
			baos.write(dataTypeBytes); // 表名处50个占位

            // The offset is read after createBaseInfoFile, so a resumed download asks for the
            // bytes after what the cache file already holds.
            byte[] offset = GpsUtils.intToByteArray(mDnSynDataProtocol.getOffset());
    		baos.write(offset); // 偏移
    		
    		byte[] packetLengthByte = GpsUtils.intToByteArray(mPacketSize);
    		baos.write(packetLengthByte); // 数据包长度
    		
    		baos.flush();
    		baos.close();
    		
    		setMonitorTime(mOverTime);
    		try {
    			return doRequest(UP, baos.toByteArray(), 3, 60,
    					new ResultParser(), informer);
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private class ResultParser extends ParserByte<DnSynDataProtocol> {

		/**
		 * @param byteData byte数组
		 * @return 返回DnSynDataProtoco对象
		 */
		@Override
		public DnSynDataProtocol parse(byte[] byteData) throws IOException, JSONException {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// Reply layout: protocol byte (must be 1), type-length byte, type name in GBK, then
			// for DN a 4-byte message length, an ack byte, total length, offset, chunk length,
			// chunk bytes and a 4-byte checksum.
			int protoNum = bais.read();
			if (protoNum != 1 ) {
				setAckType(2);
				bais.close();
				return mDnSynDataProtocol; // 规定返回的类型
			}
			int typelength = bais.read();
			byte[] dataType = new byte[typelength];
			bais.read(dataType);
			String dataTypeStr = GpsUtils.getStringNozero(EncodingUtils.getString(dataType, "GBK").trim());

			if (dataTypeStr.equals(DN)) {
				byte[] dataLenBytes = new byte[4];
				// The message length is read only to step past it.
				bais.read(dataLenBytes); // 下行报文长度
				
				int resultack = bais.read(); // ack 0:没数据需要同步
				YXLog.v(TAG, mDnSynDataProtocol.getDataType() + " ack is " + resultack);	
				mDnSynDataProtocol.setAckType(resultack);
				// Ack 0 means the server has nothing to sync for this table.
				if (resultack == 0) {
					setAckType(2);
					bais.close();
					return mDnSynDataProtocol;
				}
				
				byte[] totallenbytes = new byte[4];
				bais.read(totallenbytes);
				int totallen = GpsUtils.byteArrayToInt(totallenbytes); // 总长
				mDnSynDataProtocol.setTotalLen(totallen);
				
				byte[] offsetbytes = new byte[4];
				bais.read(offsetbytes);
				int offset = GpsUtils.byteArrayToInt(offsetbytes); // 偏移
				mDnSynDataProtocol.setOffset(offset);
				
				byte[] datalenbytes = new byte[4];
				bais.read(datalenbytes);
				int datalen = GpsUtils.byteArrayToInt(datalenbytes); // 本次下行数据长度
				// The chunk length must be positive and fit in the remaining bytes; for example, a
				// declared 51200 with only 40000 bytes left ends with ack 2.
				if (datalen <= 0 || datalen > bais.available()) {
					setAckType(2);
					bais.close();
					return mDnSynDataProtocol; // 规定返回的类型
				}
				mDnSynDataProtocol.setDatalen(datalen);
				
				byte[] buffer = new byte[datalen];
				bais.read(buffer);
				mDnSynDataProtocol.setData(buffer);

				byte[] totalchecksum = new byte[4];
				bais.read(totalchecksum);
				mTotalCheckSum = GpsUtils.byteArrayToInt(totalchecksum); // 校验值
				
				try {
					// Opened in append mode so each chunk lands after the ones already cached.
					FileOutputStream fos = new FileOutputStream(mPathName, true);
					if (fos != null) {
						try {
							fos.write(mDnSynDataProtocol.getData());
						} finally {
							fos.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failed write leaves the cache unusable, so it is deleted and ack 2 is
					// returned.
					File file = new File(mPathName);
					if (file.exists()) {
						file.delete();
					}
					setAckType(2);
					bais.close();
					return mDnSynDataProtocol;
				}
				// Example: offset 51200 plus chunk 51200 gives 102400, which is below a total of
				// 120000, so another request is sent and null is returned for this reply.
				int curDataLen = mDnSynDataProtocol.getOffset() + mDnSynDataProtocol.getDatalen();
				if (curDataLen < mDnSynDataProtocol.getTotalLen()) {
					setAckType(4);
					startSendQuery(mDnSynDataProtocol.getDataType(), mDnSynDataProtocol, mInformer);
					return null;
				}
				
				// The whole file is read back in 128 KB blocks, counting bytes and adding
				// CalCheckSum for each block.
				int byteCount = 0;
				int ckSum = 0;
				try {
					FileInputStream fis = new FileInputStream(mPathName); 
					if (fis != null) {
						int numOfBytes = fis.available();
						byte[] bufferend = new byte[1024 * 128];
						int length = 0;
						while (byteCount < numOfBytes) {
							length = fis.read(bufferend);
							byteCount += length;
							ckSum += GpsUtils.CalCheckSum(bufferend, length);
						}
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The file is loaded again in full as the data to unzip.
				FileInputStream fis = new FileInputStream(mPathName);
				try {
					mDnSynDataProtocol.setData(StreamUtil.inputStreamToByteArray(fis));
					fis.close();
				} catch (Exception e) {
					fis.close();
					e.printStackTrace();
				}
								
				// A byte count that differs from the total gives ack 103 and no result.
				if (byteCount != mDnSynDataProtocol.getTotalLen()) {
					setAckType(103);
					bais.close();
					return null; // 断网数据不完整的包不处理
				}
				
				// A checksum mismatch gives ack 101.
				if (mTotalCheckSum != ckSum) {
					setAckType(101);
					bais.close();
					return mDnSynDataProtocol;
				}
				mDnSynDataProtocol.setData(Zip.unZip(mDnSynDataProtocol.getData()));
				byte[] result = mDnSynDataProtocol.getData();
				setAckType(4);
				// Parsing runs in AutoSynDataParserTask, and its result comes back through
				// ParserHandler.
				mTask = new AutoSynDataParserTask(new ParserHandler(), mDnSynDataProtocol);
				mTask.execute(result);
			}
			// A reply with any other type name is returned without reading further.
			bais.close();
			return mDnSynDataProtocol;
		}
	}
	
	/**
	 * 停止同步
	 * @return true 成功停止 false 停止失败
	 */
	public boolean stopSynData() {
		// Cancels the parser task, drops the shared protocol and informer, then stops the HTTP
		// request; always returns true.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		mDnSynDataProtocol = null;
		mInformer = null;
		stopRequest(); // 停止HTTP请求
		return true;
	}
	
	/**
	 * 创建基础资料缓存文件
	 */
	private void createBaseInfoFile()
	{
		// The file name is the sync directory plus the data type plus ".log".
		mPathName = Constant.FILE_ONEMANUALSYNCDATA_DIR + mDnSynDataProtocol.getDataType() + ".log";
		//创建文件夹
		File pathFile = new File(Constant.FILE_ONEMANUALSYNCDATA_DIR);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}else {
			// An offset of 0 means a fresh download, so an existing cache file is removed.
			if((mDnSynDataProtocol.getOffset() == 0)){
				File file = new File(mPathName);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		
		// An existing cache file is read through to count its bytes. If the count equals its
		// length, the offset resumes there; for example, a 40960-byte file sets the offset to
		// 40960. Otherwise the file is deleted.
		int datalen = 0;		//offset 实际是缓存中文件已存在的大小
		File file = new File(mPathName);
		if (!file.exists()) {								//创建文件
			try{
				file.createNewFile();
			}catch(IOException e){
				e.printStackTrace();
			}
		}else{			//若已存在，判断大小是否和偏移一致
			try {
				FileInputStream fis = new FileInputStream(mPathName);
				if (fis != null)
				{
					int numOfBytes = fis.available();
					byte[] buffer = new byte[1024 * 128];
					int length = 0;
					while (datalen < numOfBytes) {
									length = fis.read(buffer);
                    				datalen += length;
					}
					fis.close();
				}
				
				if(datalen != file.length()){
					file.delete();
				}
				else{
					mDnSynDataProtocol.setOffset(datalen);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class ParserHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			DnSynDataProtocol dnSynDataProtocol = (DnSynDataProtocol)msg.obj;
			// msg.what carries the ack type and msg.obj the protocol object from the parser task;
			// mTask is cleared before the informer is told.
			setAckType(msg.what);
			try {
				mTask = null;
				mInformer.informer(getAckType(), dnSynDataProtocol);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
