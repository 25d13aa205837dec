package com.zenvotec.framework.http;

import android.os.Build;

import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.phone.Phone;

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

public class HttpRequest {

    private static final String TAG = HttpRequest.class.getSimpleName();
    private static final String CMWAPURL = "10.0.0.172";
    private static final String CTWAPURL = "10.0.0.200";
    private static final int MAX_SEND = 10;
    private static final int DEF_SEND = 3;
    private static final int DEF_OVERTIME = 20; // Overtime 20 seconds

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
        if (con == null) {
            return;
        }

        try {
            con.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        String apn = NetWork.getAPN();
        if (!apn.equals("ctwap")) {
            con.setRequestProperty("User-Agent", "UNTRUSTED/1.0");
            con.setRequestProperty("Accept", "*/*");
        }

        if (Build.VERSION.SDK_INT > 7) {
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Proxy-Connection", "Keep-Alive");
        }
        con.setRequestProperty("Content-Type", "application/octet-stream");
        con.setRequestProperty("Content-Length", String.valueOf(dataLen));
    }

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
        if (apn.equals("unknown")) {
            apn = NetWork.getCurrentAPNFromSetting();
        }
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

        mRespondCode = 0;

        if (!url.startsWith("http://")) {
            url = "http://" + url;
        }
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
                mRespondCode = 400;
                e.printStackTrace();
            }

            int rspCode = connection.getResponseCode();
            YXLog.i(TAG, "doHttpConnection:" + sendTime + " HTTP Code: " + rspCode);
            Map<String, List<String>> header = connection.getHeaderFields();
            System.out.println(header);
            // Any status other than HTTP_OK is a failure: wait and retry
            if (rspCode != HttpURLConnection.HTTP_OK) {
                mRespondCode = rspCode;
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendTime++;
                continue;
            }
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

            int rspCode = connection.getResponseCode();
            if (rspCode == HttpURLConnection.HTTP_OK) {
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

}
