/*
 * Bean holding three strings, hanzi, pinyin and pinyinSzm. Each starts as an empty string, and
 * XmlParser fills one instance per item element.
 */
package com.zenvotec.framework.utils;

public class PinyinMap {
	private String hanzi = "";
	private String pinyinSzm = "";
	private String pinyin = "";
	public PinyinMap() {
	}
	
	public String getHanzi() {
		return hanzi;
	}
	public void setHanzi(String hanzi) {
		this.hanzi = hanzi;
	}
	public String getPinyinSzm() {
		return pinyinSzm;
	}
	public void setPinyinSzm(String pinyinSzm) {
		this.pinyinSzm = pinyinSzm;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
