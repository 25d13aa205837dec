package com.zenvotec.framework.common;

import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses parse a JSONArray. A framed reply reaches parse(byte[]), which reads its single
 * record (count 1, type name, 4-byte length, GBK text of the array) and hands the array on; a
 * reply of another shape gives null. The JSONObject overload always returns null.
 */
public abstract class ParserJsonArray<T extends AppType> implements Parser<T> {
	public abstract T parse(JSONArray bodyArray) throws JSONException;

	@Override
	public T parse(JSONObject bodyObj) throws JSONException {
		return null;
	}

	@Override
	public T parse(byte[] byteData) throws IOException, JSONException {
		ByteArrayInputStream streamBuf = new ByteArrayInputStream(byteData);
		int typeLen;
		if (streamBuf.read() != 1 || (typeLen = streamBuf.read()) <= 0 || streamBuf.skip(typeLen) != typeLen
				|| streamBuf.available() < 4) {
			return null;
		}
		byte[] bufLen = new byte[4];
		streamBuf.read(bufLen);
		int dataLen = GpsUtils.byteArrayToInt(bufLen);
		if (dataLen < 0 || dataLen > streamBuf.available()) {
			return null;
		}
		byte[] dataBuf = new byte[dataLen];
		streamBuf.read(dataBuf, 0, dataLen);
		return parse(new JSONArray(EncodingUtils.getString(dataBuf, "GBK").trim()));
	}
}
