/*
 * Base for JSON-only parsers: subclasses implement the JSONObject form, and both byte overloads
 * return null without reading input.
 */
package com.zenvotec.framework.common;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserJson<T extends AppType> implements Parser<T> {
	public abstract T parse(JSONObject data) throws JSONException;
	public T parse(byte data) throws IOException {
		return null;
	}

	public T parse(byte[] data) throws IOException {
		return null;
	}
}
