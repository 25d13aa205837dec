/*
 * Builds one chunk of a photo upload request and parses the server's reply. startSendPhoto writes
 * a big-endian header: a 2-byte type, the photo id bytes, a 4-byte total length and a 4-byte
 * offset. Only the chunk at offset 0 also carries the time, GPS state, longitude, latitude and
 * remarks. Next comes a 4-byte chunk length with up to 40 KB of photo data starting at the offset,
 * sent as "UpPhoto" through doRequest. ResultParser accepts only a status of 1 followed by a
 * "DnPhoto" reply, fills the shared mPhotoUploadResult field with it and sets ack type 1, or sets
 * 2 on failure.
 */
package com.zenvotec.crm.photomanage;

import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class PhotoUploadProtocol extends HttpProtocol{
	/**
	 * Created lazily by getInstance and cleared by stopLoginCheck, so the next getInstance builds
	 * a new instance.
	 */
	private static PhotoUploadProtocol	mPhotoUploadProtocol = null;
	public PhotoUploadProtocol(){}
	private DnPhotoProtocol mPhotoUploadResult = null;
	private static final String UP = "UpPhoto";
	private static final String DN ="DnPhoto";
	private static final int	MONITOR_TIME	= 60;		// 监视时间
	/**
	 * The largest chunk is 40960 bytes of photo data.
	 */
	private final int PACKET_LENGTH = 40*1024;
	
	/**
	 * 返回协议实例
	 */
    public static PhotoUploadProtocol getInstance() {
    	if(mPhotoUploadProtocol == null){
    		mPhotoUploadProtocol = new PhotoUploadProtocol();
    	}
    	return mPhotoUploadProtocol;
    }
    
	/**
	 * 发起上传图片请求
	 * @param photoUpinfo 上传图片详细数据对象
	 */
	public boolean startSendPhoto(PhotoUploadInfo photoUpinfo, Informer informer) {
		ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
		try {

			// write(int) keeps only the low 8 bits, so these two calls emit the type's high byte
			// and then its low byte.
			byteOs.write(((photoUpinfo.mType & 0xff00)>>8));
			byteOs.write((photoUpinfo.mType & 0XFF));
			// The id is written with no length prefix, encoded in the platform default charset.
			byteOs.write(photoUpinfo.mPhotoId.getBytes());
			// Each masked shift leaves the wanted byte in the low 8 bits; for example, a total of
			// 100000 (0x000186A0) is written as 00 01 86 A0.
			byteOs.write(((photoUpinfo.mTotalLen & (0xff << 24)) >> 24));
			byteOs.write(((photoUpinfo.mTotalLen  & (0xff << 16)) >> 16));
			byteOs.write(((photoUpinfo.mTotalLen & (0xff << 8)) >> 8));
			byteOs.write(((photoUpinfo.mTotalLen)  & 0xff));
			byteOs.write(((photoUpinfo.mOffset  &(0xff << 24)) >> 24));
			byteOs.write(((photoUpinfo.mOffset  &(0xff << 16)) >> 16));
			byteOs.write(((photoUpinfo.mOffset  &(0xff << 8)) >> 8));
			byteOs.write((photoUpinfo.mOffset  & 0xff));
			if (photoUpinfo.mOffset == 0) {
				byteOs.write(photoUpinfo.mTime.getBytes());
				byteOs.write(photoUpinfo.mGpsState);
				byteOs.write(((photoUpinfo.mLon  &(0xff << 24)) >> 24));
				byteOs.write(((photoUpinfo.mLon  & (0xff << 16)) >> 16));
				byteOs.write(((photoUpinfo.mLon  & (0xff << 8)) >> 8));
				byteOs.write(photoUpinfo.mLon  & 0xff);
				byteOs.write(((photoUpinfo.mLat  & (0xff << 24)) >> 24));
				byteOs.write(((photoUpinfo.mLat  & (0xff << 16)) >> 16));
				byteOs.write(((photoUpinfo.mLat  & (0xff << 8)) >> 8));
				byteOs.write(photoUpinfo.mLat  & 0xff);
				byteOs.write(photoUpinfo.mRemarks);
			}
			// This is the number of bytes left. For a total of 100000: offset 0 leaves 100000,
			// above the limit, so 40960 are sent; offset 81920 leaves 18080, which is sent whole.
			int nCount = (photoUpinfo.mTotalLen - photoUpinfo.mOffset);
			byte[] photoData = null;
			// An offset past the total, or missing photo data, returns false without sending
			// anything.
			if (nCount < 0){
				return false;
			}
			if(photoUpinfo.mPhotodatas == null)
				return false;
			if (nCount <= PACKET_LENGTH) {
				byteOs.write((nCount & (0xff << 24)) >> 24);
				byteOs.write((nCount & (0xff << 16)) >> 16);
				byteOs.write((nCount & (0xff << 8)) >> 8);
				byteOs.write(nCount & 0xff);
				photoData = new byte[nCount];
				// mPhotodatas must hold at least mTotalLen bytes, otherwise arraycopy throws, and
				// that exception is not caught here.
				System.arraycopy(photoUpinfo.mPhotodatas, photoUpinfo.mOffset, photoData, 0, nCount);
			} else {
				nCount = PACKET_LENGTH;
				photoData = new byte[PACKET_LENGTH];
				byteOs.write((nCount & (0xff << 24)) >> 24);
				byteOs.write((nCount & (0xff << 16)) >> 16);
				byteOs.write((nCount & (0xff << 8)) >> 8);
				byteOs.write(nCount & 0xff);
				System.arraycopy(photoUpinfo.mPhotodatas, photoUpinfo.mOffset, photoData, 0, PACKET_LENGTH);
			}
			byteOs.write(photoData);
			byteOs.flush();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
			// the full request.
			byteOs.close();
			setMonitorTime(MONITOR_TIME);
			try {
				// Returns whatever doRequest reports; an IOException from it ends in false.
				return doRequest(UP,byteOs.toByteArray(),0x03,MONITOR_TIME,new ResultParser(), informer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 返回值解析类
	 */
	private class ResultParser extends ParserByte<DnPhotoProtocol>{
		@Override
		public DnPhotoProtocol parse(byte[] body) throws IOException {
			ByteArrayInputStream byteIs = new ByteArrayInputStream(body);
			// read() returns -1 on an empty body, so an empty reply also fails this status check.
			if (byteIs.read() != 1) {
				setAckType(2);
				byteIs.close();
				return null;
			}
			
			// 数据类型长度
			int type = byteIs.read();
			// A length of 0, or -1 at end of stream, means there is no type name to read.
			if (type <= 0) {
				setAckType(2);
				byteIs.close();
				return null;
			}
			// 数据类型
			byte[] byType = new byte[type];
			byteIs.read(byType);
			String strType = EncodingUtils.getString(byType, "GBK").trim();
			// Reset first, so any type name other than "DnPhoto" leaves the result null and sets
			// ack type 2.
			mPhotoUploadResult = null;
			if(strType.equals(DN)){
				// 数据总长度
				byte[] datalenbytes = new byte[4];
				// These 4 bytes are read to move the stream to the 24-byte photo id that follows.
				byteIs.read(datalenbytes);
	        	mPhotoUploadResult = new DnPhotoProtocol();
	        	byte[] photoidbytes = new byte[24];
	        	byteIs.read(photoidbytes);
	        	// The log shows the id after GpsUtils.getStringNozero, but the stored id is the
	        	// full 24-byte string decoded with the default charset.
	        	String photoidstr = new String(photoidbytes);
	        	YXLog.e("UploadPhotoService", GpsUtils.getStringNozero(photoidstr));
	        	mPhotoUploadResult.setPhotoId(photoidstr);
	        	
	        	byte[] totallenbytes = new byte[4];
	        	byteIs.read(totallenbytes);
	        	int totallen = GpsUtils.byteArrayToInt(totallenbytes);
	        	mPhotoUploadResult.setTotalLen(totallen);
	        	
	        	byte[] offsetbytes = new byte[4];
	        	byteIs.read(offsetbytes);
	        	int offset = GpsUtils.byteArrayToInt(offsetbytes);
	        	mPhotoUploadResult.setOffset(offset);
	        	
	        	byte[] datalenbytes1 = new byte[4];
	        	byteIs.read(datalenbytes1);
	        	int datalen = GpsUtils.byteArrayToInt(datalenbytes1);
	        	mPhotoUploadResult.setDatalen(datalen);

			}
			byteIs.close();
			if(mPhotoUploadResult != null){
				setAckType(1);
			}else{
				setAckType(2);
			}
			return mPhotoUploadResult;
		}
	}
	

	/**
	 * 停止上传图片请求，释放静态变量
	 */
	public boolean stopLoginCheck(){
		// Clears the singleton and the last parsed result before stopping any running request.
		mPhotoUploadProtocol = null;
		mPhotoUploadResult = null;
		stopRequest();
		return true;
	}
}
