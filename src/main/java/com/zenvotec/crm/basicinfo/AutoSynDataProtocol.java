/*
 * Downloads base data from the server in chunks and hands the finished file to a parser task. A
 * start call sends the timestamp, a resume offset and a chunk size; ResultParser reads each reply,
 * appends the chunk to a log file and sends the next request itself until the declared total
 * length is on disk. It then checks the byte count and checksum, unzips the data and starts
 * AutoSynDataParserTask, whose result reaches the caller's Informer through ParserHandler. The
 * shared instance, the DnSynDataProtocol object, the file path and the manual flag carry state
 * across all these calls.
 */
package com.zenvotec.crm.basicinfo;

import android.os.Handler;
import android.os.Message;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.preferences.PrefsSys;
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

public class AutoSynDataProtocol extends HttpProtocol{
	
	private static AutoSynDataProtocol mAutoSynDataProtocol = null;
	/**
	 * Parser task for a completed download; stopSynData cancels it and ParserHandler drops it when
	 * it reports.
	 */
	private AutoSynDataParserTask mTask;
	private Informer mInformer;
	private boolean mIsManual;  // 区分是手动查询或是自动查询 true为手动查询
	
	private static final String UP = "UpAutoSyncData";
	private static final String DN = "DnAutoSyncData";
	private static final String MANUAL_UP="UpManualSyncData";
	private static final String MANUAL_DN="DnManualSyncData";
	
	private static final String TAG = AutoSynDataProtocol.class.getSimpleName();
	
	private DnSynDataProtocol mDnSynDataProtocol = null;
	/**
	 * File the chunks are appended to, chosen by createBaseInfoFile from a timestamp.
	 */
	private String mPathName;
	/**
	 * 51200 bytes per requested chunk; on 2G the start methods lower it to 20480 and raise the
	 * timeout to 90, and nothing in this class sets them back.
	 */
	private int mPacketSize = 50*1024;
	private int mOverTime = 60;
	/**
	 * Checksum from the latest reply, compared with the checksum summed over the whole file.
	 */
	private int mTotalCheckSum = 0;
	private ProgressBarListener mProgressBarListener;
	
	/**
	 * 基础资料下载进度，每收到一包通知一次
	 */
	public interface ProgressBarListener
	{
		void onProgressBarChange();
	}
	
	public void setProgressBarListener(ProgressBarListener listener)
	{
		mProgressBarListener = listener;
	}
	
	/**
	 * Bytes received so far, the last offset plus the last chunk length; valid only after a start
	 * call, as mDnSynDataProtocol is null before that and after stopSynData.
	 */
	public int getCurDataLen()
	{
		return mDnSynDataProtocol.getOffset() + mDnSynDataProtocol.getDatalen();
	}
	
	public int getTotalDataLen()
	{
		return mDnSynDataProtocol.getTotalLen();
	}
	
	public static AutoSynDataProtocol getInstance()
	{
		if(mAutoSynDataProtocol == null)
		{
			mAutoSynDataProtocol = new AutoSynDataProtocol();
		}
		return mAutoSynDataProtocol;
	}
	
	/**
	 * Request: new timestamp bytes, one use-cache byte, a 4-byte offset, then a 4-byte chunk size.
	 * Returns false when building or sending the request throws.
	 */
	public boolean startSendQuery(DnSynDataProtocol dnSynDataProtocol, Informer informer)
	{
		YXLog.v(TAG, "new timestamp is " + PrefsSys.getNewTimeStamp());
		YXLog.v(TAG, "old timestamp is " + PrefsSys.getOldTimeStamp());
		if(Phone.is2G())
		{
			mPacketSize = 20*1024;
			mOverTime = 90;
		}
		
		// Both fields and mIsManual must be set before createBaseInfoFile, which reads the total
		// length, may change the offset and picks the file name by mode.
		mDnSynDataProtocol = dnSynDataProtocol;
		mInformer = informer;
		mIsManual = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// May set the offset to the length already saved on disk, so the offset written below is
		// where the download resumes.
		createBaseInfoFile();
		WorklogManage.saveWorklog(3, mDnSynDataProtocol.getOffset(), "开始更新基础信息", 0);
		try
		{
			baos.write(PrefsSys.getNewTimeStamp().getBytes());
			baos.write(PrefsSys.getUseCache() & 0xff);
				byte[] offsetBytes = GpsUtils.intToByteArray(mDnSynDataProtocol.getOffset());
				baos.write(offsetBytes);
				
				byte[] packetLengthBytes = GpsUtils.intToByteArray(mPacketSize);
				baos.write(packetLengthBytes);
			baos.flush();
			baos.close();
			
			setMonitorTime(mOverTime);
			try
			{
				return  doRequest(UP, baos.toByteArray(), 3, 60, new ResultParser(), informer);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Names the file after the old timestamp in manual mode and the new one otherwise, with spaces
	 * and colons turned into '-', e.g. "12 34:56" gives "12-34-56.log" in FILE_BASEINFO_DIR.
	 */
	private void createBaseInfoFile()
	{
		String name;
		if(mIsManual)
		{
			name = PrefsSys.getOldTimeStamp().replace(" ", "-");
		}else
		{
			name = PrefsSys.getNewTimeStamp().replace(" ", "-");
		}
		name = name.replace(":", "-");
		mPathName = Constant.FILE_BASEINFO_DIR + name.trim() +".log";
		
		File baseDir = new File(Constant.FILE_BASEINFO_DIR);
		if(!baseDir.exists())
		{
			baseDir.mkdirs();
		}else
		{
			// Deletes every other file in the directory, and the matching file too when it is
			// already longer than the known total length.
			File[] fileList = baseDir.listFiles();
			File file;
			for (int i = 0; i < fileList.length; i++)
			{
				file = fileList[i];
				String filename = file.getAbsolutePath();
				if (!filename.equals(mPathName)) 
				{
					file.delete();
				}
				else
				{
					if(file.length() > mDnSynDataProtocol.getTotalLen())
					{
						file.delete();
					}
				}
			}
		}
		
		File file = new File(mPathName);
		if(!file.exists())
		{
			try
			{
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}else
		{
			try 
			{
				FileInputStream fis = new FileInputStream(mPathName);
			    int byteCount = 0;
			    if (fis != null) 
			    {
			    	int numOfBytes = fis.available();
			    	int length;
			    	byte[] buffer = new byte[1024 * 128];
			    	while(byteCount < numOfBytes)
			    	{
			    		length = fis.read(buffer);
			    		byteCount += length;
			    	}
			    	fis.close();
			    }
			    
			    // When the existing file reads back to its full length, that length becomes the
			    // next request's offset, which is how each chunk after the first is requested;
			    // otherwise the file is deleted.
			    if(byteCount == file.length())
			    {
			    	mDnSynDataProtocol.setOffset(byteCount);
			    }else
			    {
			    	file.delete();
			    }
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Manual variant: the request holds the old timestamp and the work date string, then the
	 * offset and chunk size; the 2G sizes are set after createBaseInfoFile, which does not read
	 * them.
	 */
	public boolean startSendManualQuery(DnSynDataProtocol dnSynDataProtocol, Informer informer)
	{
		mDnSynDataProtocol = dnSynDataProtocol;
		mInformer = informer;
		mIsManual = true;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		createBaseInfoFile();
		if(Phone.is2G())
		{
			mPacketSize = 20*1024;
			mOverTime = 90;
		}
		WorklogManage.saveWorklog(3, mDnSynDataProtocol.getOffset(), "开始手动更新基础信息", 0);
		try
		{
			YXLog.v(TAG, "manual new timestamp is " + PrefsSys.getNewTimeStamp());
			YXLog.v(TAG, "manual old timestamp is " + PrefsSys.getOldTimeStamp());
			baos.write(PrefsSys.getOldTimeStamp().getBytes());
			baos.write(GpsUtils.getWorkDate().getBytes());
			
			byte[] offset = GpsUtils.intToByteArray(mDnSynDataProtocol.getOffset());
			baos.write(offset);
			byte[] packetLengthByte = GpsUtils.intToByteArray(mPacketSize);
			baos.write(packetLengthByte);
			
			baos.flush();
			baos.close();
			
			setMonitorTime(mOverTime);
			try
			{
				return  doRequest(MANUAL_UP, baos.toByteArray(), 3, 60, new ResultParser(), informer);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	private class ResultParser extends ParserByte<DnSynDataProtocol>
	{
		@Override
		public DnSynDataProtocol parse(byte[] byteData) 
				throws IOException, JSONException {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// A reply starts with a protocol byte that must be 1, a type-length byte and a GBK
			// type string; replies of other types return the current object unchanged.
			int protoNum = bais.read();
			if(protoNum != 1)
			{
				setAckType(2);
				bais.close();
				return null;
			}
			int typelength = bais.read();
			if(typelength < 0)
			{
				setAckType(2);
				bais.close();
				return null;
			}
			byte[] dataType = new byte[typelength];
			bais.read(dataType);
			String dataTypeStr = EncodingUtils.getString(dataType, "GBK");
			dataTypeStr = GpsUtils.getStringNozero(dataTypeStr.trim());
			
			if(!dataTypeStr.equals(DN) && !dataTypeStr.equals(MANUAL_DN))
			{
				bais.close();
				return mDnSynDataProtocol;
			}
			
			// The next four bytes are read past; the byte after them is the server's result code,
			// also stored on mDnSynDataProtocol.
			byte[] dataLenBytes = new byte[4];
			bais.read(dataLenBytes);
			
			int resultack = bais.read();
			WorklogManage.saveWorklog(3, resultack, "从中心接收数据", 1);
			YXLog.v(TAG, new StringBuilder().append("resultack is").append(resultack).toString());
			mDnSynDataProtocol.setAckType(resultack);
			
			if(resultack == 0)		// 数据没有更新
			{
				setAckType(2);
				bais.close();
				return null;
			}
			else if(resultack ==2)  // 数据没有做好
			{
				YXLog.v(TAG, "data is not ready, send auto syn query again");
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// After a five second sleep on the parsing thread the same kind of request is sent
				// again, and null is returned for this reply.
				if(mIsManual)
				{
					startSendManualQuery(mDnSynDataProtocol, mInformer);
				}else
				{
					startSendQuery(mDnSynDataProtocol, mInformer);
				}
				return null;
			}else if(resultack ==3)  //判断基础信息是否有不完整
			{
				// Deletes the partial file, resets the offset to 0 and always restarts with a
				// manual query, whatever mIsManual holds.
				File file = new File(mPathName);
				file.delete();
				mDnSynDataProtocol.setOffset(0);
				startSendManualQuery(mDnSynDataProtocol, mInformer);
				return null;
			}
			
			byte[] timeStampBytes = new byte[19];
			bais.read(timeStampBytes);
			// In auto mode this timestamp also names the file on the next request, so a changed
			// value makes createBaseInfoFile delete the older partial file.
			PrefsSys.setNewTimeStamp(new String(timeStampBytes));
			
			byte[] totallenbytes = new byte[4];
			bais.read(totallenbytes);
			int totallen = GpsUtils.byteArrayToInt(totallenbytes);
			mDnSynDataProtocol.setTotalLen(totallen);
			
			byte[] offsetbytes = new byte[4];
			bais.read(offsetbytes);
			int offset = GpsUtils.byteArrayToInt(offsetbytes);
			mDnSynDataProtocol.setOffset(offset);
			
			byte[] datalenbytes = new byte[4];
			bais.read(datalenbytes);
			int datalen = GpsUtils.byteArrayToInt(datalenbytes);
			// 当收包长度为零时，直接返回
			if(datalen == 0)
			{
				setAckType(2);
				bais.close();
				return null;
			}
			// A negative length, or one larger than the bytes left in the reply, sets ack 2 before
			// anything is written.
			if(datalen < 0 || datalen > bais.available())
			{
				setAckType(2);
				bais.close();
				return null;
			}
			mDnSynDataProtocol.setDatalen(datalen);
			
			byte[] buffer = new byte[datalen];
			bais.read(buffer);
			
			mDnSynDataProtocol.setData(buffer);
			
			byte[] totalchecksum = new byte[4];
			bais.read(totalchecksum);
			mTotalCheckSum = GpsUtils.byteArrayToInt(totalchecksum);
			try
			{
				// Appends the chunk; if writing fails the whole file is deleted, so the next
				// attempt starts from offset 0.
				FileOutputStream fos = new FileOutputStream(mPathName,true);
				if(fos != null)
				{
					try
					{
						fos.write(mDnSynDataProtocol.getData());
					}
					finally
					{
						fos.close();
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				File file = new File(mPathName);
				if(file.exists())
				{
					file.delete();
				}
				setAckType(2);
				bais.close();
				return null;
			}
			if(mProgressBarListener != null)
			{
				mProgressBarListener.onProgressBarChange();
			}
			// E.g. total 120000, offset 0, chunk 51200: 51200 < 120000 gives ack 4 and a new
			// request, where createBaseInfoFile finds 51200 bytes on disk and sends offset 51200;
			// the third chunk, 17600 bytes at 102400, reaches 120000 and falls through.
			int curDataLen = mDnSynDataProtocol.getOffset() + mDnSynDataProtocol.getDatalen();
			if(curDataLen < mDnSynDataProtocol.getTotalLen())
			{
				setAckType(4);
				
				if(mIsManual)
				{
					startSendManualQuery(mDnSynDataProtocol, mInformer);
				}else
				{
					startSendQuery(mDnSynDataProtocol, mInformer);
				}
				return null;
			}
			
			// Rereads the whole file in 128 KB blocks, summing the bytes read and
			// GpsUtils.CalCheckSum of each block; the int sum wraps on overflow, as the server's
			// four-byte value does.
			int byteCount = 0;
			int ckSum = 0;
			try
			{
				FileInputStream fis = new FileInputStream(mPathName);
				if(fis != null)
				{
					int numOfBytes = fis.available();
					byte[]  bufferend = new byte[1024*128];
					while(byteCount < numOfBytes)
					{
						int length = fis.read(bufferend);
						byteCount += length;
						ckSum += GpsUtils.CalCheckSum(bufferend, length);
					}
					fis.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			FileInputStream fis = new FileInputStream(mPathName);
			try
			{
				mDnSynDataProtocol.setData(StreamUtil.inputStreamToByteArray(fis));
				fis.close();
			}
			catch (Exception e)
			{
				fis.close();
				e.printStackTrace();
			}
			
			// A size mismatch sets ack 103 and a checksum mismatch 101, both before unzipping, and
			// the file stays on disk.
			if(byteCount != mDnSynDataProtocol.getTotalLen())
			{
				setAckType(103);
				bais.close();
				return null;
			}
			
			// 校验和判断
			if(mTotalCheckSum != ckSum )
			{
			    setAckType(101);
			    bais.close();
			    return null;
			}
			
			// Ack 4 is set here and then replaced by ParserHandler with the task's result code.
			byte[] unziped = Zip.unZip(mDnSynDataProtocol.getData());
			mDnSynDataProtocol.setData(unziped);
			
			byte[] result = mDnSynDataProtocol.getData();
			WorklogManage.saveWorklog(3, 1, "parser baseinfo start", 0);
			setAckType(4);
			mTask = new AutoSynDataParserTask(new ParserHandler(), null);
			mTask.execute(new Object[]{result});
			
			bais.close();
			return mDnSynDataProtocol;
		}
	}
	
	/**
	 * Created inside parse, so it runs on that thread's Looper; it copies msg.what into the ack
	 * type, drops the task and reports to the Informer from the last start call.
	 */
	private class ParserHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			setAckType(msg.what);
			try
			{	
				mTask = null;
				if(mInformer != null)
				{
					mInformer.informer(getAckType(), null);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Cancels the task, calling onCancelled directly as well, drops the shared instance so
	 * getInstance builds a new one, clears the download state and stops the HTTP request; always
	 * returns true.
	 */
	public boolean stopSynData()
	{
		if(mTask != null)
		{
			mTask.cancel(true);
			mTask.onCancelled();
			mTask = null;
		}
		mAutoSynDataProtocol = null;
		mDnSynDataProtocol = null;
		stopRequest();
		return true;
	}
}
