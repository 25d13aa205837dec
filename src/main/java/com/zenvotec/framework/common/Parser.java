/*
 * Contract for turning raw bytes or a JSON object into an AppType result.
 */
package com.zenvotec.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T extends AppType> {
	public T parse(byte[] data) throws IOException, JSONException;
	public T parse(JSONObject data) throws JSONException;
}
