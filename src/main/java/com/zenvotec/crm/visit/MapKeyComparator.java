package com.zenvotec.crm.visit;

import java.util.Comparator;

/**
 * Orders map keys (last visit times, "yyyy-MM-dd HH:mm:ss") as text, so the earliest visit comes
 * first.
 */
public class MapKeyComparator implements Comparator<String> {

	@Override
	public int compare(String str1, String str2) {
		return str1.compareTo(str2);
	}
}
