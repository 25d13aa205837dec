/*
 * Fetches a file from the server in pieces and appends each piece to a local file in the notice
 * directory. startUploadFile builds a binary request from the service id, a path field, the
 * offset, the byte count already held and the piece size, then sends it through doRequest.
 * ResultParser reads each reply, saves its piece and sets the ack type. The shared
 * mUploadFileResult carries the received length and the running checksum from one request to the
 * next, so a later request can report what is already on disk.
 */
package com.zenvotec.crm.notices;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class UpLoadFileProtocol extends HttpProtocol{
	private static final String TAG		= UpLoadFileProtocol.class.getSimpleName();//调试用
	private static final String UP		= "UpLoadFile";
	private static final String DN		= "DnLoadFile";
	
	/**
	 * One shared instance, created lazily by getInstance; stopUploadFile clears it, so the next
	 * getInstance builds a fresh instance with new state.
	 */
	private static UpLoadFileProtocol mUploadFileProtocol = null;	
    /**
     * Holds the received length, running checksum and latest piece between requests; the lengths
     * and checksum are reset to zero whenever the local file is deleted.
     */
    private DnUploadFileProtocol mUploadFileResult = new DnUploadFileProtocol(); 
    private String uploadFileName;
    /**
     * Reply timeout in seconds and bytes asked for per piece; on 2G startUploadFile changes them
     * to 90 and 30 KB, and they keep those values for later calls on the same instance.
     */
    private int mOverTime = 60;
    private int mPacketSize = 1024*50;
    public static UpLoadFileProtocol getInstance() {
		if (mUploadFileProtocol == null) {
			mUploadFileProtocol = new UpLoadFileProtocol();
		}
		return mUploadFileProtocol;
	}
    
    /**
     * 检查更新文件目录
     * @return
     */
    private boolean uploadDirCheck()
	{	
		// Creates the notice directory when it is absent; the returned value comes only from the
		// storage check with argument 20.
		File updateDir = new File(Constant.UPDATE_NOTICEFILE);
		if(!updateDir.exists())
		{								
			updateDir.mkdirs();
		}	
		return HardWare.isStorageEnough(20);
	}
    
    /**如果文件存在， 得重新获取校验和，长度*/
    private void updateFileIsExist(String noticeFileName)
    {
    	// Rebuilds the resume state from disk: a missing file is created empty so later appends
    	// have a target, while an existing file is read in 128 KB chunks and the checksum of each
    	// chunk is added to a total.
    	String pathName = Constant.UPDATE_NOTICEFILE + noticeFileName;
		File file = new File(pathName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		else {			 //如果文件存在， 得重新获取校验和，长度
			int numOfBytes = 0, length;
			int readLen = 0;
			int checkSum = 0;
			try {
				FileInputStream fis = new FileInputStream(pathName);
				if (fis != null) {
					numOfBytes = fis.available();
					byte[] buffer = new byte[128 * 1024];
					while (readLen < numOfBytes) {
						length = fis.read(buffer);
						readLen += length;
						int calCheckSum = GpsUtils.CalCheckSum(buffer, length);
						checkSum += calCheckSum;
					}
					fis.close();
				}
				// 如果文件大小不符合
				if (readLen != file.length()) {
					file.delete();
				} else {
					mUploadFileResult.setRecedLen(readLen);
					mUploadFileResult.setCheckSum(checkSum);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * 保存更新文件 * 返回false，提示文件保存失败，重新下载
	 * 
	 * @param uploadFileData
	 * @return
	 */
	private boolean updateFileSave(String uploadFileName, byte[] uploadFileData) {
		boolean bRet = false;
		if (uploadFileName != null) {
			String pathName = Constant.UPDATE_NOTICEFILE + uploadFileName;
			// When the append fails, the partial file is deleted and the length and checksum are
			// zeroed, so the next request starts the file again from byte 0.
			if (!FileManager.appendWriteFile(pathName, uploadFileData)) {
				FileManager.deleteFile(pathName);
				mUploadFileResult.setRecedLen(0);
				mUploadFileResult.setCheckSum(0);
			} else {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * 文件校验 * true--表示文件校验正确 false--表示文件校验错误
	 * 
	 * @param checkSum
	 * @return
	 */
	private boolean isUpdateFileCheckSumRight(String uploadFileName, int checkSum) {
		boolean bRet = false;
		if (uploadFileName != null) {
			String pathName = Constant.UPDATE_NOTICEFILE + uploadFileName;
			// Compares the server's checksum with the sum built piece by piece; a mismatch deletes
			// the file, and the caller then resets the counters through updateFileDelete.
			int calcheckSum = checkSum; // 服务器下发的校验和
			 if (calcheckSum != mUploadFileResult.getCheckSum()) {// 校验和 不正确
			 	FileManager.deleteFile(pathName);
			 } else {
			 	bRet = true;
			 }
		}
		return bRet;
	}
	
	private boolean updateFileDelete(String uploadFileName){
		boolean bRet = false;
		if(uploadFileName != null){
			String pathName = Constant.UPDATE_NOTICEFILE + uploadFileName;
			FileManager.deleteFile(pathName);
			mUploadFileResult.setRecedLen(0);
			mUploadFileResult.setCheckSum(0);
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Clears the singleton and the held result before stopRequest cancels the transfer.
	 */
	public boolean stopUploadFile(){
		mUploadFileProtocol = null;	
		mUploadFileResult = null;
		stopRequest();
		return true;
	}
	
	public boolean startUploadFile(int serviceId, String path, int offset, String filename, Informer informer){
		boolean bRet = true;
		uploadFileName = filename;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// On 2G a smaller piece and a longer timeout are used.
		if(Phone.is2G()){
			mPacketSize = 1024*30;
			mOverTime = 90;
		}
		uploadDirCheck();
		try {
			byte[] id = GpsUtils.intToByteArray(serviceId);
			baos.write(id);
			// The path goes into a fixed 100-byte field, holding its bytes in the platform charset
			// and zeros after them.
			byte[] pathbytes = new byte[100];
			for(int i = 0; i < path.getBytes().length; i++){
				pathbytes[i] = path.getBytes()[i];
			}
			baos.write(pathbytes);
			byte[] off = GpsUtils.intToByteArray(offset);
			baos.write(off);
			// The local file is scanned only when nothing is held yet; otherwise the length
			// counted from earlier replies is sent.
			if(mUploadFileResult.getRecedLen() == 0){
				updateFileIsExist(filename);
			}
			// Body order: service id, path field, offset, received length and piece size, each int
			// converted by GpsUtils.intToByteArray.
			int recvLen = mUploadFileResult.getRecedLen();
			byte[] recvLenByte = GpsUtils.intToByteArray(recvLen);
			baos.write(recvLenByte);
			byte[] packetLengthByte = GpsUtils.intToByteArray(mPacketSize);
			baos.write(packetLengthByte);
			baos.flush();
			baos.close();
			// setMonitorTime gets the network-dependent timeout, while doRequest is passed 3 and
			// 60 as they stand.
			setMonitorTime(mOverTime);
			try{
				bRet = doRequest(UP, baos.toByteArray(), 3, 60, new ResultParser(), informer);
			}
			catch (IOException e) {
				e.printStackTrace();
				bRet = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Reply layout: version byte 1, a length byte and a GBK type name, then for DnLoadFile four
	 * bytes each of data length, file type, total length, server-received length and piece length,
	 * then the piece and a four-byte checksum.
	 */
	private class ResultParser extends ParserByte<DnUploadFileProtocol> {

		@Override
		public DnUploadFileProtocol parse(byte[] byteData) throws IOException {
			DnUploadFileProtocol result = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
	        int protoNum = bais.read();
	        if(protoNum != 1)
			{
	    	   setAckType(2); /* 协议解析错误 */
	    	   bais.close();
			   return result;
			}

			int datatypelength = bais.read();
			if(datatypelength < 0)
			{
				setAckType(2); /* 协议解析错误 */
				bais.close();
				return result;
			}
			byte[] dataType = new byte[datatypelength];					
			bais.read(dataType);
			String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
			YXLog.v(TAG, dataTypeStr);
			if(dataTypeStr.equals(DN)){		
				byte[] dataLenBytes = new byte[4];
				bais.read(dataLenBytes);
				byte[] fileType = new byte[4];
				bais.read(fileType);
				String fileTypeStr = EncodingUtils.getString(fileType, "GBK").trim();
				YXLog.v(TAG, fileTypeStr);
				mUploadFileResult.setFileType(fileTypeStr);
				byte[] totallenbytes = new byte[4];
				bais.read(totallenbytes);
				int totallen = GpsUtils.byteArrayToInt(totallenbytes);
				mUploadFileResult.setTotalLen(totallen);
				byte[] receivedlenbytes = new byte[4];
				bais.read(receivedlenbytes);
				int reclen = GpsUtils.byteArrayToInt(receivedlenbytes);
				byte[] curlenbytes = new byte[4];
				bais.read(curlenbytes);
				int curlen = GpsUtils.byteArrayToInt(curlenbytes);
				// Rejects a piece length that is negative or longer than the bytes left, for
				// example 60000 with only 51200 remaining, before the buffer is allocated.
				if (curlen < 0 || curlen > bais.available()) {
					setAckType(2); /* 协议解析错误 */
					bais.close();
					return result;
				}
				mUploadFileResult.setCurLen(curlen);
				// The received length is the server's count plus this piece, for example 51200 +
				// 51200 = 102400, not the local counter.
				mUploadFileResult.setRecedLen(reclen+curlen);
				byte[] curdatabytes = new byte[curlen];
				bais.read(curdatabytes);  //此处暂时不考虑解析数据丢包
				mUploadFileResult.setCurData(curdatabytes); 
				// The piece is appended before the checksum is read, and a failed save ends with
				// ack 204 and the file removed.
				if(!(updateFileSave(uploadFileName, mUploadFileResult.getCurData())))
				{
					setAckType(204); /* 文件保存失败 */
					bais.close();
					return result;
				}
				byte[] checkSumbytes = new byte[4];
				bais.read(checkSumbytes);
				int recCheckSum = GpsUtils.byteArrayToInt(checkSumbytes);
				int checkSum = mUploadFileResult.getCheckSum();
				// Adds this piece's checksum to the sum of the earlier pieces or of the file
				// scanned at the start.
				checkSum += GpsUtils.CalCheckSum(mUploadFileResult.getCurData());
				mUploadFileResult.setCheckSum(checkSum);
				YXLog.i(TAG, mUploadFileResult.toString());
				// Outcome by length: a total of 0 gives 103 and deletes the file, fewer bytes than
				// the total give 4 so more is asked for, an equal count checks the checksum for 1
				// or 201, and more than the total gives 203 and deletes the file.
				if(mUploadFileResult.getTotalLen() == 0){ //总长度为0，上传错误， 删除存在的相应文件
					setAckType(103);
					updateFileDelete(uploadFileName);
				}
				else if(mUploadFileResult.getRecedLen() < mUploadFileResult.getTotalLen())
				{  //接收到的数据小于总的数据
					   setAckType(4);
				}
				else if(mUploadFileResult.getRecedLen() == mUploadFileResult.getTotalLen()){
					if(isUpdateFileCheckSumRight(uploadFileName, recCheckSum)){ //校验和正确
						setAckType(1);
					}					
					else{
						setAckType(201);
						updateFileDelete(uploadFileName);
						bais.close();
						return result;
					}
				}
				else{ //总的数据小于接收到的数据
					setAckType(203);
					updateFileDelete(uploadFileName);
				}			
			}
			bais.close();
			// The shared result is also returned for types other than DnLoadFile, with no ack set
			// here.
			result = mUploadFileResult;
			return result;
	    }
	}
}
