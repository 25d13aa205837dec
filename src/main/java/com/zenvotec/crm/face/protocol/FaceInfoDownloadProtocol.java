/*
 * Fetches one chunk of a face file from the server and decodes the reply into a DnFaceInfo.
 * startDownload packs a big-endian plaintext request and encrypts it through Security. It then
 * prefixes a clear header with a sequence number, the key and a checksum, and posts the result to
 * the binary URL. The class is a lazily created singleton that stop discards, while the static
 * sequence counter keeps counting. A short reply, a check-id mismatch, a bad data length or an
 * IOException all yield null.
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

public class FaceInfoDownloadProtocol extends HttpProtocol {
	private static FaceInfoDownloadProtocol mProtocol = null;
	
    /**
     * Incremented before each send; as a short it wraps from 32767 to -32768, and its two bytes
     * are written high byte first.
     */
    private static short seqNo = 0;
	
	private FaceInfoDownloadProtocol() {}
	
	public static FaceInfoDownloadProtocol getInstance(){
		if(mProtocol == null)
			mProtocol = new FaceInfoDownloadProtocol();
		
		return mProtocol;
	}
	
	/**
	 * The reply's offset and data length are stored as received, so the caller decides how far to
	 * advance.
	 */
	public DnFaceInfo startDownload(int fileOffset, int readLen) {
		//发送数据头
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			byte[] b = new byte[4];
			baos.write(b);
			byte[] ver = new byte[50];
			System.arraycopy("GLJ_SR_Android_V2.2.3.58".getBytes(), 0, ver, 0, "GLJ_SR_Android_V2.2.3.58".length());
			baos.write(ver);
			
			int userid = PrefsSys.getUserId();
			// write(int) keeps only the low 8 bits, so the sign-extending shift still emits the
			// right byte.
			baos.write((userid&0xFF000000)>>24);
			baos.write((userid&0x00FF0000)>>16);
			baos.write((userid&0x0000FF00)>>8);
			baos.write(userid&0x000000FF);
			
			int id = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
			baos.write((id&0xFF000000)>>24);
			baos.write((id&0x00FF0000)>>16);
			baos.write((id&0x0000FF00)>>8);
			baos.write(id&0x000000FF);
			
			//数据类型
			byte[] dataType = new byte[25];
			String dataTypeStr = "Up_GLJ_DownloadFaceInfo";
			System.arraycopy(dataTypeStr.getBytes(), 0, dataType, 0, dataTypeStr.length());
			baos.write(dataType);
			
			int count = 1;
			baos.write((count&0xFF000000)>>24);
			baos.write((count&0x00FF0000)>>16);
			baos.write((count&0x0000FF00)>>8);
			baos.write(count&0x000000FF);
			
			baos.write((fileOffset&0xFF000000)>>24);
			baos.write((fileOffset&0x00FF0000)>>16);
			baos.write((fileOffset&0x0000FF00)>>8);
			baos.write(fileOffset&0x000000FF);
			
			baos.write((readLen&0xFF000000)>>24);
			baos.write((readLen&0x00FF0000)>>16);
			baos.write((readLen&0x0000FF00)>>8);
			baos.write(readLen&0x000000FF);
			
			byte[] databytes = baos.toByteArray();
			int length = databytes.length;
			
			// All fields are fixed, so the plaintext is always 4+50+4+4+25+4+4+4 = 99 bytes. The
			// length is patched in before encryption and the checksum, which both cover it.
			databytes[0] = (byte) ((length&0xFF000000)>>24);
			databytes[1] = (byte) ((length&0x00FF0000)>>16);
			databytes[2] = (byte) ((length&0x0000FF00)>>8);
			databytes[3] = (byte) (length&0x000000FF);
				
			//加密
			int size = ((databytes.length + 7)/8)*8;
			
			// Rounded up to a multiple of 8: 99 becomes (99+7)/8*8 = 104.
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
			// After the two key bytes come a zero, the checksum of the plaintext, then six zeros,
			// giving a 17-byte clear header before the ciphertext.
			encryptBaos.write(0x00);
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
            // 65 bytes covers indexes 0 to 64, the last fixed field read below.
            if (result == null || result.length < 13 + 12 + 40) {
                return null;
            }  
            
            int result_length=GpsUtils.byteArraytoInt(result[0], result[1], result[2], result[3]);
            
            // A reply whose bytes 8 to 11 differ from the web authorization check id is dropped.
            int codeId = GpsUtils.byteArraytoInt(result[8], result[9], result[10], result[11]);
            if(codeId != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)) {
                return null;
            }
            
            byte[] dataType2 = new byte[25];
            System.arraycopy(result, 12, dataType2, 0, 25);
            String dataTypeStr2 = new String(dataType2);

            int ret = GpsUtils.byteArraytoInt(result[37], result[38], result[39], result[40]);   
			
			int mbType = GpsUtils.byteArraytoInt(result[41], result[42], result[43], result[44]);
			int pWidth = GpsUtils.byteArraytoInt(result[45], result[46], result[47], result[48]);
			int pHeight = GpsUtils.byteArraytoInt(result[49], result[50], result[51], result[52]);
			int totalLen = GpsUtils.byteArraytoInt(result[53], result[54], result[55], result[56]);
			int offset =GpsUtils.byteArraytoInt(result[57], result[58], result[59], result[60]);
			int dataLen =GpsUtils.byteArraytoInt(result[61], result[62], result[63], result[64]);
			// Rejects a negative length or one past the bytes after index 64; a 1065-byte reply
			// allows at most 1000.
			if (dataLen < 0 || dataLen > result.length - 65) {
				return null;
			}
			
			byte[] faceData = new byte[dataLen];
			
			System.arraycopy(result, 65, faceData, 0, dataLen);
			DnFaceInfo info = new DnFaceInfo();
			info.setResult(ret);
			info.setMoblie(mbType);
			info.setpWidth(pWidth);
			info.setpHeight(pHeight);
			info.setTotalLen(totalLen);
			info.setOffset(offset);
			info.setDataLen(dataLen);
			info.setFaceData(faceData);
			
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
