/*
 * Runs one framed binary exchange off the main thread. doInBackground wraps the data in a 15-byte
 * header, with optional encryption through Des, posts it through HttpRequest.doHttpRequest, and
 * unpacks and checks the reply. The outcome code kept in mErrorAckType is delivered to the Handler
 * together with the decoded bytes in onPostExecute. execute takes four parameters in this order:
 * the byte[] body, the String URL, the Integer attempt count and the Integer timeout in seconds.
 * The reply must carry the sequence id stored by encryptData, so each instance serves one request.
 */
package com.zenvotec.framework.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.Des;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.Zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpTask extends AsyncTask<Object, Void, byte[]> {

    private static final String TAG = HttpTask.class.getSimpleName();
    /**
     * Size of the header as decryptData reads it: 2 sequence, 5 version, 1 checksum, 2 key, 1 zip
     * flag and 4 length bytes.
     */
    private static final int MIN_SIZE = 15;
    private short mSeqId = 0; // Sequence id
    /**
     * Shared by all tasks; each encryptData call takes the next value, which wraps from 32767 to
     * -32768 as a short.
     */
    private static short mSequenceCount = 0; // Sequence counter
    private Handler mHandler = null;
    /**
     * Sent as Message.what: 1 on success, otherwise an error code, and 2 if nothing else sets it.
     */
    private int mErrorAckType = 2;

    public HttpTask(Handler handler) {
        mHandler = handler;
    }

    /**
     * Encrypts when asked to or when the preference flag is 1, padding to a multiple of 8 bytes:
     * 13 bytes become 16 and 16 stay 16. The length field still records the original 13, and
     * unencrypted data carries key -1.
     */
    private byte[] encryptData(byte[] body, boolean isNeedEncrypt) {
        int len = body.length;
        byte[] buf = body;
        int encryptKey = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //encrypt data
        int isEncrypt = PrefsSys.getIsEncrypt();
        if (isNeedEncrypt || isEncrypt == 1) {
            buf = new byte[((len + 7) / 8) * 8];
            encryptKey = Des.encrypt(body, buf);
        }

        try {
            //header
            mSeqId = mSequenceCount++;
            byte[] byteSeq = GpsUtils.shortToByteArray(mSeqId);
            baos.write(byteSeq); // Sequence id
            byte[] byteProtocolVer = new byte[5];
            // The 4-byte version text sits in a 5-byte field whose last byte stays zero.
            System.arraycopy("8.01".getBytes(), 0, byteProtocolVer, 0, "8.01".length());
            baos.write(byteProtocolVer); // Protocol version
            // Placeholder at offset 7; doInBackground fills it with the checksum after the whole
            // packet is built.
            baos.write((byte) 0); // Check checksum
            byte[] byteEncrypt = GpsUtils.shortToByteArray((short) encryptKey);
            baos.write(byteEncrypt); // Encryption id
            baos.write((byte) 0); // Zip sign: 0x0 no compression; 0x1 compression

            byte[] byteLen = GpsUtils.intToByteArray(len);
            baos.write(byteLen); // Length of the original data length

            //data
            baos.write(buf);

            //flush
            baos.flush();
            baos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Data decoding
     *
     * @param data received packet
     * @return the decoded body, or null on error
     */
    private byte[] decryptData(byte[] data) {
        byte[] result = null;
        // A missing or short reply takes its code from HttpRequest: a code above 400 is copied
        // (e.g. 404 or 600), -1 becomes 490, and anything else becomes 400.
        if (data == null || data.length < MIN_SIZE) {
            if (HttpRequest.getRespondCode() > 400) {
                mErrorAckType = HttpRequest.getRespondCode();
            } else if (HttpRequest.getRespondCode() == -1) {
                mErrorAckType = 490;
            } else {
                mErrorAckType = 400;
            }
            return result;
        }
        // The checksum is computed with its own byte zeroed, which matches how doInBackground
        // computed it before storing it.
        int chksum = data[7];
        data[7] = 0;
        int checksum = GpsUtils.getChkSum(data);
        if (chksum != checksum) {
            mErrorAckType = 101;
            return result;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
            byte[] bSeq = new byte[2];
            bais.read(bSeq);
            short seq = (short) GpsUtils.byteArrayToInt(bSeq);
            // A reply with a different sequence id belongs to another request and is rejected with
            // 102.
            if (seq != mSeqId) {
                mErrorAckType = 102;
                return result;
            }

            byte[] bVer = new byte[5];
            bais.read(bVer); // Protocol version
            int cs = bais.read(); // Check checksum (1byte)
            if (cs != 0) {
                mErrorAckType = 101;
                return result;
            }

            byte[] bId = new byte[2];
            bais.read(bId); // Encryption id (2byte)
            short encryptKey = (short) GpsUtils.byteArrayToInt(bId);

            int afterZip = bais.read(); // after zip

            byte[] bOrigLen = new byte[4];
            bais.read(bOrigLen); // Length of the original data length
            int origLen = GpsUtils.byteArrayToInt(bOrigLen);

            int encryptlen = bais.available();
            byte[] encrypted = new byte[encryptlen];

            bais.read(encrypted, 0, encryptlen);
            bais.close();

            byte[] decrypted = null;
            int desLen = 0;
            // Key -1 means the body was sent unencrypted.
            if (encryptKey != -1) {
                decrypted = new byte[encrypted.length];
                desLen = Des.decrypt(encrypted, decrypted, encryptKey);
            } else {
                decrypted = encrypted;
            }

            byte[] unzipped;
            if (afterZip == 1) {
                unzipped = Zip.unZip(decrypted);
            } else {
                unzipped = decrypted;
            }
            // Accepted when the length equals either the original length from the header or the
            // count returned by Des.decrypt; desLen stays 0 for unencrypted data.
            if (unzipped.length != origLen && unzipped.length != desLen) {
                mErrorAckType = 103;
                return result;
            }
            result = unzipped;
        } catch (IOException e) {
            mErrorAckType = 100;
            e.printStackTrace();
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected byte[] doInBackground(Object... params) {
        byte[] result = null;
        byte[] data = (byte[]) params[0]; // Data
        String url = (String) params[1]; // URL address
        int sendTimes = (Integer) params[2]; // Transmission attempts
        int timeout = (Integer) params[3]; // Timeout

        boolean isNeedEncrypt = false;
        try {
            // Data crypto
            if (url.equals(PrefsSys.getLoginUrl())) {
                isNeedEncrypt = true;
            }
            byte[] sendData = encryptData(data, isNeedEncrypt);
            if (sendData.length < MIN_SIZE) {
                return result;
            }
            // Check checksum
            byte ckSum = GpsUtils.getChkSum(sendData);
            // The sum is taken while byte 7 is still zero, then stored there.
            sendData[7] = ckSum; // Query checksum

            // HTTP request
            byte[] recvData = HttpRequest.doHttpRequest(sendData, url, sendTimes, timeout);

            // data decoding
            result = decryptData(recvData);
            // A decoded reply of 15 bytes or less is still returned, but keeps the previous code
            // instead of 1.
            if (result != null && result.length > MIN_SIZE) {
                // Return result greater than MIN_SIZE, success
                YXLog.v(TAG, "receive data ok");
                mErrorAckType = 1;
            }
        } catch (Exception e) {
            mErrorAckType = 100;
            YXLog.e(TAG, e.getMessage());
            result = null;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(byte[] result) {
        super.onPostExecute(result);
        // The handler is cleared after one message, so a task reports at most once.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = mErrorAckType;
            msg.obj = result;
            mHandler.sendMessage(msg);
            mHandler = null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onProgressUpdate(Progress[])
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Clearing the handler stops a cancelled task from sending any message.
        if (mHandler != null) {
            mHandler = null;
        }
    }
}
