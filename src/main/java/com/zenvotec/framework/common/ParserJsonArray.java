package com.zenvotec.framework.common;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the JSONArray overload does work. The JSONObject and byte[] overloads always return null.
 */
public abstract class ParserJsonArray<T extends AppType> implements Parser<T> {
	@Override
	public abstract T parse(JSONArray bodyArray) throws JSONException;

	@Override
	public T parse(JSONObject bodyObj) throws JSONException {
		return null;
	}

	@Override
	public T parse(byte[] byteData) throws IOException {
		return null;
	}
}
