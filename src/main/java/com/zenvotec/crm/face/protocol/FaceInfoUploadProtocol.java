/*
 * Sends one chunk of face data to the server and decodes the reply's progress fields into a
 * DnFaceRegisterInfo. startUpload packs the preview size, file length, offset and chunk bytes
 * after a fixed header, then encrypts the plaintext through Security. It prefixes a 17-byte clear
 * header with a sequence number, the key and a checksum, and posts the result to the binary URL.
 * The class is a lazily created singleton that stop discards; its static sequence counter is
 * separate from the download one and survives stop.
 */
package com.zenvotec.crm.face.protocol;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FaceInfoUploadProtocol extends HttpProtocol {
	private static FaceInfoUploadProtocol mProtocol = null;
	
    /**
     * Incremented before each send and written as two bytes, high byte first; as a short it wraps
     * from 32767 to -32768.
     */
    private static short seqNo = 0;
	
	private FaceInfoUploadProtocol() {}
	
	public static FaceInfoUploadProtocol getInstance(){
		if(mProtocol == null)
			mProtocol = new FaceInfoUploadProtocol();
		
		return mProtocol;
	}
	
	/**
	 * faceData must be non-null: a null array throws NullPointerException at its length, which the
	 * IOException handler does not catch. Failures otherwise come back as null.
	 */
	public DnFaceRegisterInfo startUpload(int previewWidth, int previewHeight, int fileLen, int fileOffset, byte[] faceData) {
		//发送数据头
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			byte[] b = new byte[4];
			baos.write(b);
			
			byte[] ver = new byte[50];
			System.arraycopy("GLJ_SR_Android_V2.2.3.58".getBytes(), 0, ver, 0, "GLJ_SR_Android_V2.2.3.58".length());
			baos.write(ver);
			
			int userid = PrefsSys.getUserId();
			// write(int) keeps only the low 8 bits, so each masked and shifted value yields one
			// byte of the big-endian int.
			baos.write((userid&0xFF000000)>>24);
			baos.write((userid&0x00FF0000)>>16);
			baos.write((userid&0x0000FF00)>>8);
			baos.write(userid&0x000000FF);
			
			int id = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
			baos.write((id&0xFF000000)>>24);
			baos.write((id&0x00FF0000)>>16);
			baos.write((id&0x0000FF00)>>8);
			baos.write(id&0x000000FF);
			
			byte[] dataType = new byte[25];
			String dataTypeStr = "Up_GLJ_FaceRegisterInfo";
			System.arraycopy(dataTypeStr.getBytes(), 0, dataType, 0, dataTypeStr.length());
			baos.write(dataType);
			
			int count = 1;
			baos.write((count&0xFF000000)>>24);
			baos.write((count&0x00FF0000)>>16);
			baos.write((count&0x0000FF00)>>8);
			baos.write(count&0x000000FF);
			
			baos.write((previewWidth&0xFF000000)>>24);
			baos.write((previewWidth&0x00FF0000)>>16);
			baos.write((previewWidth&0x0000FF00)>>8);
			baos.write(previewWidth&0x000000FF);
			
			baos.write((previewHeight&0xFF000000)>>24);
			baos.write((previewHeight&0x00FF0000)>>16);
			baos.write((previewHeight&0x0000FF00)>>8);
			baos.write(previewHeight&0x000000FF);
			
			baos.write((fileLen&0xFF000000)>>24);
			baos.write((fileLen&0x00FF0000)>>16);
			baos.write((fileLen&0x0000FF00)>>8);
			baos.write(fileLen&0x000000FF);
			
			baos.write((fileOffset&0xFF000000)>>24);
			baos.write((fileOffset&0x00FF0000)>>16);
			baos.write((fileOffset&0x0000FF00)>>8);
			baos.write(fileOffset&0x000000FF);
			
			// The chunk length sent is the array's own length; fileLen is sent separately above.
			int dataLen=faceData.length;
			baos.write((dataLen&0xFF000000)>>24);
			baos.write((dataLen&0x00FF0000)>>16);
			baos.write((dataLen&0x0000FF00)>>8);
			baos.write(dataLen&0x000000FF);

			baos.write(faceData);
			
			byte[] databytes = baos.toByteArray();
			int length = databytes.length;
			
			// The plaintext is 111 bytes of fixed fields plus the chunk, so a 1000-byte chunk
			// gives 1111. The length goes in before encryption and the checksum, which both cover
			// it.
			databytes[0] = (byte) ((length&0xFF000000)>>24);
			databytes[1] = (byte) ((length&0x00FF0000)>>16);
			databytes[2] = (byte) ((length&0x0000FF00)>>8);
			databytes[3] = (byte) (length&0x000000FF);
				
			//加密
			int size = ((databytes.length + 7)/8)*8;
			
			// Rounded up to a multiple of 8: 1111 becomes 1112.
			byte[] encryptbyte = new byte[size];
			int key = Security.encrypt(databytes, encryptbyte);
			
			ByteArrayOutputStream encryptBaos = new ByteArrayOutputStream();
			//SEQ_NO
			seqNo++;
			encryptBaos.write((seqNo&0xFF00)>>8);
			encryptBaos.write(seqNo&0x00FF);
			
			byte[] verInfo=new byte[5];
			System.arraycopy("1.38".getBytes(), 0, verInfo, 0, "1.38".length());
			encryptBaos.write(verInfo);
			//MskGrp
			encryptBaos.write((key&0xFF00)>>8);
			encryptBaos.write(key&0x00FF);
			encryptBaos.write(0x00);
			// The checksum is taken over the unencrypted plaintext, not the ciphertext that
			// follows.
			encryptBaos.write(GpsUtils.getChkSum(databytes,databytes.length));
			encryptBaos.write(0x00);
			encryptBaos.write(0x00);
			encryptBaos.write(0x00);
			encryptBaos.write(0x00);
			encryptBaos.write(0x00);
			encryptBaos.write(0x00);
			encryptBaos.write(encryptbyte);
			
			byte[] finalbyte = encryptBaos.toByteArray();
				
			byte[] result = HttpRequest.sendBytesPostRequest(
					Global.G.getBinaryUrl(), finalbyte, 1, 120);
            // 53 bytes covers indexes 0 to 52, the last field read below.
            if (result == null || result.length < 13 + 12 + 28) {
                return null;
            }  
            
            int result_length=GpsUtils.byteArraytoInt(result[0], result[1], result[2], result[3]);
            
            int codeId = GpsUtils.byteArraytoInt(result[8], result[9], result[10], result[11]);
            // A reply whose bytes 8 to 11 differ from the web authorization check id is dropped as
            // null.
            if(codeId != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)) {
                return null;
            }
            
            //数据类型
            byte[] dataType2 = new byte[25];
            System.arraycopy(result, 12, dataType2, 0, 25);
            String dataTypeStr2 = new String(dataType2);

            int ret = GpsUtils.byteArraytoInt(result[37], result[38], result[39], result[40]);   
			
			// Reply fields start at index 41, four bytes each: total length, offset and the length
			// the server reports for this chunk.
			int total = GpsUtils.byteArraytoInt(result[41], result[42], result[43], result[44]);
			int offset =GpsUtils.byteArraytoInt(result[45], result[46], result[47], result[48]);
			int curLen =GpsUtils.byteArraytoInt(result[49], result[50], result[51], result[52]);
			
			DnFaceRegisterInfo info = new DnFaceRegisterInfo();
			info.setResult(ret);
			info.setTotalLen(total);
			info.setOffset(offset);
			info.setDataLen(curLen);
			return info;
			
		} catch (IOException e) {
			// The IOException is printed and the method falls through to return null.
			e.printStackTrace();
		}
        
        return null;
	}
	
    /**
     * Always returns true; the next getInstance call builds a new instance.
     */
    public boolean stop() {
        mProtocol = null;
        stopRequest();
        return true;
    }
}
