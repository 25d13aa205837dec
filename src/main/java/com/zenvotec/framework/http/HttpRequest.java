/*
 * Posts a byte body to a URL through HttpURLConnection with retries, and builds byte,
 * header-parsed, JSON and framed-binary exchanges on top of that. Every public call goes through
 * doHttpConnection, which checks call and network state, picks a proxy from the APN and retries
 * non-200 replies. The public wrappers then read the body through HttpParser and disconnect in
 * finally. The static mRespondCode is shared by all calls and keeps the outcome of the latest one,
 * so any request in between overwrites the code that getRespondCode reports.
 */
package com.zenvotec.framework.http;

import android.os.Build;

import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.phone.Phone;
import com.zenvotec.framework.utils.Des;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpRequest {

    private static final String TAG = HttpRequest.class.getSimpleName();
    /**
     * Recorded for cmwap and uniwap, but doHttpConnection only builds a Proxy when isNetViaProxy
     * is true, and those APNs leave it false.
     */
    private static final String CMWAPURL = "10.0.0.172";
    private static final String CTWAPURL = "10.0.0.200";
    /**
     * maxSend is clamped to MAX_SEND, and DEF_SEND replaces a value of 0.
     */
    private static final int MAX_SEND = 10;
    private static final int DEF_SEND = 3;
    private static final int DEF_OVERTIME = 20; // Overtime 20 seconds

    /**
     * Holds 0 after the prechecks pass, an HTTP status for a non-200 reply, or one of the codes
     * 400, 410, 420, 430, 440 and 600 set in this class.
     */
    private static int mRespondCode = 0; // http模块错误代码

    private HttpRequest() {
    }

    /**
     * set Http head
     *
     * @param con     connection to configure
     * @param dataLen length of the request body
     */
    private static void setHttpHead(HttpURLConnection con, int dataLen) {
        // Called before getOutputStream, because headers can only be set before the request is
        // opened.
        if (con == null) {
            return;
        }

        try {
            con.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        String apn = NetWork.getAPN();
        // On the ctwap APN the User-Agent and Accept headers are left at the connection's
        // defaults.
        if (!apn.equals("ctwap")) {
            con.setRequestProperty("User-Agent", "UNTRUSTED/1.0");
            con.setRequestProperty("Accept", "*/*");
        }

        // Keep-Alive headers are only added above API level 7.
        if (Build.VERSION.SDK_INT > 7) {
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Proxy-Connection", "Keep-Alive");
        }
        con.setRequestProperty("Content-Type", "application/octet-stream");
        // dataLen comes from sendData.length, the same array that is later written to the stream.
        con.setRequestProperty("Content-Length", String.valueOf(dataLen));
    }

    /**
     * Returns null if opening fails; the exception is only printed, so the caller must test the
     * result.
     */
    private static HttpURLConnection getURLConnection(URL url, Proxy proxy) {
        HttpURLConnection connection = null;
        try {
            if (proxy != null) {
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * do http connection
     *
     * @param sendData request body
     * @param url      URL address
     * @param maxSend  sending attempts
     * @param overTime read timeout in seconds
     * @return the connection, or null if no request could be made
     * @throws IOException
     */
    private static HttpURLConnection doHttpConnection(byte[] sendData, String url, int maxSend, int overTime)
            throws IOException {
        HttpURLConnection connection = null;

        Boolean isNetViaProxy = false; // Whether to connect via the HTTP proxy
        String httpProxy = null;
        int sendTime = 0;

        // Each early exit returns null without opening a connection and sets its reason: 440 for a
        // null URL, 430 during a call, 420 without a network.
        if (url == null) {
            mRespondCode = 440;
            return null;
        }

        // If dialing, return
        if (Phone.isCalling()) {
            mRespondCode = 430;
            return null;
        }

        // If the network is not connected, return
        if (!NetWork.isNetWorkConnected()) {
            mRespondCode = 420;
            return null;
        }

        // If maximum number of attempts is 0, then set the default number of attempts
        if (maxSend == 0) {
            maxSend = DEF_SEND;
        }
        if (maxSend > MAX_SEND) {
            maxSend = MAX_SEND;
        }

        // If timeout is 0, then set the default timeout
        if (overTime == 0) {
            overTime = DEF_OVERTIME;
        }

        String apn = NetWork.getAPN();
        // When the APN can't be read, the value from settings is used to choose the proxy.
        if (apn.equals("unknown")) {
            apn = NetWork.getCurrentAPNFromSetting();
        }
        // Only ctwap sets isNetViaProxy, so only ctwap goes through an HTTP proxy on port 80.
        if (apn.equals("ctwap")) {
            isNetViaProxy = true;
            httpProxy = CTWAPURL;
        } else if (apn.equals("cmwap") || apn.equals("uniwap")) {
            isNetViaProxy = false;
            httpProxy = CMWAPURL;
        } else {
            isNetViaProxy = false;
            httpProxy = null;
        }

        // Cleared only after the prechecks pass, so a failed precheck keeps its own code.
        mRespondCode = 0;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // Each pass drops the previous connection and opens a new one. The loop ends on a 200
        // reply or after maxSend non-200 replies, and in the second case the last non-200
        // connection is returned for the caller to check.
        while (sendTime < maxSend) {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            URL httpurl = new URL(url);
            if (isNetViaProxy && httpProxy != null) {
                connection = getURLConnection(httpurl, new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpProxy, 80)));
            } else {
                connection = getURLConnection(httpurl, null);
            }
            // Catches the null from getURLConnection; this aborts all remaining attempts with an
            // IOException instead of retrying.
            if (!(connection instanceof HttpURLConnection)) {
                throw new IOException();
            }
            // Set connection timeout time
            connection.setConnectTimeout(15000);

            // Set the read timeout
            connection.setReadTimeout(overTime * 1000);

            // Whether to send
            connection.setDoOutput(true);
            // Whether to read
            connection.setDoInput(true);
            // Indicates whether the use of user caching
            connection.setUseCaches(false);
            // Whether or not to follow redirects
            connection.setInstanceFollowRedirects(true);
            // Set request headers
            setHttpHead(connection, sendData.length);

            int rspCode;
            try {
                // getOutputStream opens the request, so every setter above must run first. An
                // IOException here or from getResponseCode disconnects and propagates without
                // further attempts.
                OutputStream ops = connection.getOutputStream();
                if (ops != null) {
                    ops.write(sendData);
                    ops.flush();
                    ops.close();
                }
                // Connected
                try {
                    connection.connect();
                } catch (Exception e) {
                    // This only records 400; getResponseCode below still decides how the attempt
                    // ends.
                    mRespondCode = 400;
                    e.printStackTrace();
                }

                rspCode = connection.getResponseCode();
            } catch (IOException e) {
                connection.disconnect();
                throw e;
            }
            YXLog.i(TAG, "doHttpConnection:" + sendTime + " HTTP Code: " + rspCode);
            Map<String, List<String>> header = connection.getHeaderFields();
            System.out.println(header);
            // Any status other than HTTP_OK is a failure: wait and retry
            if (rspCode != HttpURLConnection.HTTP_OK) {
                mRespondCode = rspCode;
                try {
                    // Sleeps even after the last attempt, so 3 failed attempts cost at least 9
                    // seconds plus network time.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendTime++;
                continue;
            }
            // A 200 reply that declares fewer than 15 bytes, or no length (-1), sets 600 but still
            // returns the connection.
            if (connection.getContentLength() < 15) {
                mRespondCode = 600;
            }
            break;
        }

        return connection;
    }

    public static int getRespondCode() {
        return mRespondCode;
    }

    /**
     * Returns the body from HttpParser.parseByte only for a 200 reply. A timeout sets 410 and
     * other exceptions are only logged. The finally block disconnects after the body has been
     * read.
     */
    public static byte[] doHttpRequestByByte(byte[] sendData, String url, int maxSend, int overTime) {
        HttpURLConnection connection = null;
        try {
            connection = HttpRequest.doHttpConnection(sendData, url, maxSend, overTime);
            if (connection == null) {
                return null;
            }
            int rspCode = connection.getResponseCode();
            if (rspCode == HttpURLConnection.HTTP_OK) {
                InputStream ips = connection.getInputStream();
                return HttpParser.parseByte(ips);
            }
        } catch (SocketTimeoutException e) {
            YXLog.e(TAG, e.toString());
            mRespondCode = 410;
        } catch (Exception e) {
            YXLog.e(TAG, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
        return null;
    }

    /**
     * Same flow as doHttpRequestByByte, but the body goes through the given parser into an
     * AppType. Every exception, timeouts included, leaves mRespondCode as doHttpConnection set it.
     */
    public static AppType doHttpRequestByJson(byte[] sendData, String url, int maxSend, int overTime, Parser<? extends AppType> parser) {
        HttpURLConnection connection = null;

        try {
            connection = HttpRequest.doHttpConnection(sendData, url, maxSend, overTime);
            if (connection == null) {
                return null;
            }
            int rspCode = connection.getResponseCode();
            if (rspCode == HttpURLConnection.HTTP_OK) {
                InputStream ips = connection.getInputStream();
                return HttpParser.parseJson(parser, ips);
            }
        } catch (Exception e) {
            YXLog.e(TAG, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
        return null;
    }

    /**
     * Http Request connection
     *
     * @param sendData input data
     * @param url      URL address
     * @param maxSend  Sending attempts
     * @param overTime Timeout
     * @return the data of the HTTP response on success, otherwise null; the reason is given by getRespondCode()
     */
    public static byte[] doHttpRequest(byte[] sendData, String url, int maxSend, int overTime) {
        HttpURLConnection connection = null;

        try {
            connection = HttpRequest.doHttpConnection(sendData, url, maxSend, overTime);
            if (connection == null) {
                return null;
            }

            // doHttpConnection also returns the last connection after it runs out of attempts, so
            // the status is checked again here. A non-200 status falls through to null, with that
            // status already in mRespondCode.
            int rspCode = connection.getResponseCode();
            if (rspCode == HttpURLConnection.HTTP_OK) {
                // Unlike the other wrappers, this one hands the connection itself to
                // HttpParser.parseHead.
                return HttpParser.parseHead(connection);
            }
        } catch (SocketTimeoutException e) {
            // If the link server timeout exception
            YXLog.e(TAG, e.toString());
            mRespondCode = 410;
        } catch (ConnectException e) {
            mRespondCode = 400;
            YXLog.e(TAG, e.toString());
        } catch (Exception e) {
            YXLog.e(TAG, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
        return null;
    }

    /**
     * JSON 报文：请求体为 [{"T":类型,"B":内容}] 的 GBK 文本，不加密，应答体为 GBK 的 JSON 文本。
     * 连不上或没有应答时抛出 IOException。
     */
    private static Object postJson(String url, String json) throws IOException, JSONException {
        // Uses 3 attempts and a 60 second read timeout (20 × 3).
        byte[] recvData = doHttpRequestByByte(json.getBytes("GBK"), url, DEF_SEND, DEF_OVERTIME * 3);
        if (recvData == null) {
            // The message carries the code of this request, e.g. 420 without a network.
            throw new IOException("no reply, code " + mRespondCode);
        }
        // nextValue picks a JSONObject or JSONArray from the first character of the trimmed text.
        return new JSONTokener(new String(recvData, "GBK").trim()).nextValue();
    }

    /** 发一条 {"T":type,"B":body}，返回应答 {"T":...,"B":...}(应答为数组时取第一条) */
    public static JSONObject sendPostRequest(String url, String type, JSONObject body) throws IOException, JSONException {
        Object reply = postJson(url, getRequest(type, body).toString());
        // An array reply is reduced to its first element, and an empty array makes getJSONObject
        // throw JSONException.
        if (reply instanceof JSONArray) {
            return ((JSONArray) reply).getJSONObject(0);
        }
        return (JSONObject) reply;
    }

    /** 同 sendPostRequest，应答按数组返回(可含多条，如 Dn_LAA 与 Dn_QueryLog) */
    public static JSONArray sendPostRequest2(String url, String type, JSONObject body) throws IOException, JSONException {
        return toArray(postJson(url, getRequest(type, body).toString()));
    }

    /** 请求已是 [{"T","B"},...] 数组，应答按数组返回 */
    public static JSONArray sendBaseInfoPostRequest(String url, JSONArray request) throws IOException, JSONException {
        return toArray(postJson(url, request.toString()));
    }

    /**
     * Wraps one item in a one-element array, so type X with a null body gives [{"T":"X","B":{}}].
     */
    private static JSONArray getRequest(String type, JSONObject body) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("T", type);
        item.put("B", body == null ? new JSONObject() : body);
        JSONArray request = new JSONArray();
        request.put(item);
        return request;
    }

    /**
     * Callers always get an array: an object reply becomes a one-element array.
     */
    private static JSONArray toArray(Object reply) {
        if (reply instanceof JSONArray) {
            return (JSONArray) reply;
        }
        JSONArray array = new JSONArray();
        array.put(reply);
        return array;
    }

    /**
     * 旧版("1.38")二进制报文：请求由调用方组好。应答前 17 字节为明文头(2 流水号, 5 版本, 2 密钥号,
     * 1 保留, 1 明文校验和, 6 保留)，其后为密文(密钥号 -1 为明文)。返回解密后的数据，
     * 没有应答、太短或校验和不对返回 null。
     */
    public static byte[] sendBytesPostRequest(String url, byte[] data, int maxSend, int overTime) {
        byte[] recvData = doHttpRequestByByte(data, url, maxSend, overTime);
        // A reply of 17 bytes or less has no body after the fixed header, so it is rejected.
        if (recvData == null || recvData.length <= 17) {
            return null;
        }
        // The key number is read from header bytes 7 and 8.
        short key = (short) GpsUtils.byteArraytoInt(recvData[7], recvData[8]);
        // The body is everything after the header: a 41-byte reply gives a 24-byte body.
        byte[] body = new byte[recvData.length - 17];
        System.arraycopy(recvData, 17, body, 0, body.length);
        byte[] plain = body;
        if (key != -1) {
            // Decrypts into a buffer the size of the body, and a non-positive length from
            // Des.decrypt rejects the reply.
            plain = new byte[body.length];
            int len = Des.decrypt(body, plain, key);
            if (len <= 0) {
                return null;
            }
        }
        // The checksum of the plain data must equal header byte 10.
        if (GpsUtils.getChkSum(plain) != recvData[10]) {
            return null;
        }
        return plain;
    }

    /** 升级报文：原样发送，原样返回应答 */
    public static byte[] sendUpdateBytesPostRequest(String url, byte[] data, int maxSend, int overTime) {
        return doHttpRequestByByte(data, url, maxSend, overTime);
    }

}
