/*
 * Reads an XML asset into a list of PinyinMap entries, using a pull parser over UTF-8 input. Each
 * item element opens a new entry. Its hanzi, pinyin and szm child elements fill that entry, and
 * the closing item tag adds it to the list. The asset stream is closed in every case.
 */
package com.zenvotec.framework.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {
	private static final String PINYIN_ITEM_TAG = "item";
	private static final String HANZI_TAG 		= "hanzi";
	private static final String PINYIN_TAG 	= "pinyin";
	private static final String SZM_TAG 	= "szm";
	
	/**
	 * Returns null if opening the asset or building the parser throws before START_DOCUMENT is
	 * reached. A later parse error is printed and ends the loop, and the items finished so far are
	 * still returned.
	 */
	public static List<PinyinMap> ParserAssetXml(Context context, String fileName) {
		List<PinyinMap> pinyinList = null;
		PinyinMap item = null;
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open(fileName);
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullFactory.newPullParser();
			parser.setInput(inStream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					pinyinList = new ArrayList<PinyinMap>();
					break;

				case XmlPullParser.START_TAG:{
					String name = parser.getName();
					if (PINYIN_ITEM_TAG.equals(name)) {
						item = new PinyinMap();
					}
					// Child tags count only while an item is open, so hanzi, pinyin or szm outside
					// an item are ignored. nextText leaves the parser on the child's end tag,
					// which the following parser.next() skips, so that END_TAG never reaches the
					// switch.
					if(null != item){
						if (HANZI_TAG.equals(name)) {
							item.setHanzi(parser.nextText());
						}
						if (PINYIN_TAG.equals(name)) {
							item.setPinyin(parser.nextText());
						}
						if (SZM_TAG.equals(name)) {
							item.setPinyinSzm(parser.nextText());
						}
					}
					break;
				}
				case XmlPullParser.END_TAG:
					if (PINYIN_ITEM_TAG.equals(parser.getName())) {
						// An item that lacks a child keeps that field's empty-string default.
						pinyinList.add(item);
						item = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pinyinList;
	}
}
