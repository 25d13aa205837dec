package com.zenvotec.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Framed transport: a request framed by HttpProtocol/HttpTask (header, checksum, DES,
 * session id, record) comes back from a local echo server and is read by the same client code as
 * a reply; a damaged reply gives the code the client checks for.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpProtocolTest {
	/** 0: echo as is, 1: change the checksum byte, 2: change the sequence id */
	private static volatile int sDamage = 0;
	private static volatile byte[] sLastRequest;
	private HttpServer mServer;

	@Before
	public void setUp() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] data = StreamUtil.inputStreamToByteArray(exchange.getRequestBody());
				sLastRequest = data.clone();
				if (sDamage == 1) {
					data[7] ^= 0x5A;
				} else if (sDamage == 2) {
					data[1] ^= 0x01;
					data[7] ^= 0x01;	// checksum still right, sequence wrong
				}
				exchange.sendResponseHeaders(200, data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			}
		});
		mServer.start();
		PrefsSys.setJsonUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + "/json");
		PrefsSys.setSessionId("SESSION-42");
		PrefsSys.setIsEncrypt(1);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	/** Sends "UpEcho" {"shopId":7,"name":"门店"} and waits for the informer. */
	private Object[] request() throws Exception {
		final Object[] result = new Object[2];
		EchoProtocol protocol = new EchoProtocol();
		JSONObject body = new JSONObject();
		body.put("shopId", 7);
		body.put("name", "门店");
		protocol.send(body, new Informer() {
			public void informer(int ackType, AppType obj) {
				result[0] = ackType;
				result[1] = obj;
			}
		});
		for (int i = 0; i < 200 && result[0] == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	@Test
	public void framedRequestIsReadBackAsReply() throws Exception {
		sDamage = 0;
		Object[] result = request();
		assertEquals(1, result[0]);
		EchoRecord record = (EchoRecord) result[1];
		assertEquals("UpEcho", record.type);
		assertEquals(7, record.body.getInt("shopId"));
		assertEquals("门店", record.body.getString("name"));

		// On the wire: version "8.01", a DES key id (not FFFF), padded payload, checksum over all.
		byte[] sent = sLastRequest;
		assertEquals("8.01", new String(sent, 2, 4, "GBK"));
		short keyId = (short) GpsUtils.byteArrayToInt(new byte[] { sent[8], sent[9] });
		assertEquals(true, keyId != -1);
		assertEquals(0, (sent.length - 15) % 8);
		byte check = sent[7];
		sent[7] = 0;
		assertEquals(check, GpsUtils.getChkSum(sent));
		// The session id is not in clear text.
		assertEquals(-1, new String(sent, "ISO-8859-1").indexOf("SESSION-42"));
	}

	@Test
	public void damagedReplyGivesChecksumOrSequenceCode() throws Exception {
		sDamage = 1;
		Object[] result = request();
		assertEquals(101, result[0]);
		assertNull(result[1]);

		sDamage = 2;
		result = request();
		assertEquals(102, result[0]);
		assertNull(result[1]);

		// A reply carrying another session id is refused as a parse error.
		sDamage = 0;
		PrefsSys.setSessionId("SESSION-42");
		EchoProtocol.sOtherSession = true;
		try {
			result = request();
		} finally {
			EchoProtocol.sOtherSession = false;
		}
		assertEquals(2, result[0]);
		assertNull(result[1]);
	}

	static class EchoRecord implements AppType {
		String type;
		JSONObject body;
	}

	/** A framed protocol like the app's: JSON body, reply parsed from the record. */
	static class EchoProtocol extends HttpProtocol {
		static boolean sOtherSession = false;

		void send(JSONObject body, Informer informer) throws JSONException {
			setMonitorTime(30);
			assertEquals(true, doRequest("UpEcho", body, 1, 10, new ParserByte<EchoRecord>() {
				public EchoRecord parse(byte[] data) throws IOException, JSONException {
					ByteArrayInputStream in = new ByteArrayInputStream(data);
					if (in.read() != 1) {
						return null;
					}
					byte[] type = new byte[in.read()];
					in.read(type);
					EchoRecord record = new EchoRecord();
					record.type = new String(type, "GBK");
					String text = getDataStr(in);
					assertNotNull(text);
					record.body = new JSONObject(text);
					return record;
				}
			}, informer));
			if (sOtherSession) {
				// Changed after framing, so the echoed id no longer matches the stored one.
				PrefsSys.setSessionId("SESSION-43");
			}
		}
	}
}
