/*
 * Base for byte-only parsers: subclasses implement the byte form, while the JSON overload returns
 * null.
 */
package com.zenvotec.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserByte<T extends AppType> implements Parser<T> {
	public abstract T parse(byte[] data) throws IOException, JSONException;
	public T parse(JSONObject data) throws JSONException {
		return null;
	}
}
