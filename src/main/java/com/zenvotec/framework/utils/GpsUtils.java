/*
 * Static helpers shared across the app: big-endian byte conversion and two checksum styles,
 * lenient string-to-number and cent-based price conversion, delimiter splitting, display-width
 * text measurement, pinyin initials and spellings through ICU transliteration, and date arithmetic
 * on yyyy-MM-dd strings. Date helpers first pull numeric fields out of a string with getNumbers,
 * then either build a Calendar or pack the fields into a comparable long (year*10000 + month*100 +
 * day), so no comparison depends on exact separators. Work-date helpers add the server offset that
 * setDifferTime stores in PrefsSys. The pinyin cache and the two lazily built transliterators are
 * shared static state.
 */
package com.zenvotec.framework.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.framework.preferences.PrefsSys;

/**
 * 公共工具：字节序(高位在前)、校验和、日期时间字符串、价格、字符串拆分、拼音首字母、单位换算。
 * 日期格式统一为 yyyy-MM-dd，时间为 HH:mm:ss，价格以分为单位的 long 保存。
 */
public class GpsUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Indexed by getWeek, so Sunday comes first.
	 */
	private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** 汉字到拼音的缓存 */
	private static final HashMap<Character, String> mPinyinCache = new HashMap<Character, String>();
	/**
	 * Held as Object and cast where used; both are created together on the first pinyin lookup.
	 */
	private static Object mHanLatin = null;
	private static Object mHanLatinNames = null;

	/* ------------------------- 字节序与校验 ------------------------- */

	/** int 转 4 字节，高位在前 */
	public static byte[] intToByteArray(int value) {
		byte[] b = new byte[4];
		// The shifts keep the sign, and the byte casts keep the low 8 bits, so -2 becomes FF FF FF
		// FE.
		b[0] = (byte) (value >> 24);
		b[1] = (byte) (value >> 16);
		b[2] = (byte) (value >> 8);
		b[3] = (byte) value;
		return b;
	}

	/** short 转 2 字节，高位在前 */
	public static byte[] shortToByteArray(short value) {
		byte[] b = new byte[2];
		b[0] = (byte) (value >> 8);
		b[1] = (byte) value;
		return b;
	}

	/**
	 * 高位在前的字节数组转 int：4 字节为有符号 int，2 字节按无符号返回(调用方需要 short 时自行强转)。
	 */
	public static int byteArrayToInt(byte[] b) {
		if (b == null) {
			return 0;
		}
		int value = 0;
		// Folds at most the first four bytes; with only two bytes the high bits stay zero, so {FF,
		// FE} gives 65534, not -2, and an empty array gives 0.
		for (int i = 0; i < b.length && i < 4; i++) {
			// Masking with 0xFF stops a negative byte from sign-extending over the bits already
			// shifted in.
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	public static int byteArrayToInt(byte b0, byte b1, byte b2, byte b3) {
		return ((b0 & 0xFF) << 24) | ((b1 & 0xFF) << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF);
	}

	public static int byteArraytoInt(byte b0, byte b1, byte b2, byte b3) {
		return byteArrayToInt(b0, b1, b2, b3);
	}

	/** 2 字节(如端口号)，无符号 */
	public static int byteArraytoInt(byte b0, byte b1) {
		return ((b0 & 0xFF) << 8) | (b1 & 0xFF);
	}

	/** 报文校验：所有字节异或 */
	public static byte getChkSum(byte[] data) {
		// Null data yields 0, the identity of XOR; for example {0x12, 0x34} gives 0x26.
		return getChkSum(data, data == null ? 0 : data.length);
	}

	public static byte getChkSum(byte[] data, int len) {
		byte sum = 0;
		if (data != null) {
			// len is capped at the array length, so an oversized len simply covers the whole
			// array.
			for (int i = 0; i < len && i < data.length; i++) {
				sum ^= data[i];
			}
		}
		return sum;
	}

	/** 文件校验：无符号字节累加，分块计算的结果相加等于整体结果 */
	public static int CalCheckSum(byte[] buf) {
		return CalCheckSum(buf, buf == null ? 0 : buf.length);
	}

	public static int CalCheckSum(byte[] buf, int len) {
		int sum = 0;
		if (buf != null) {
			for (int i = 0; i < len && i < buf.length; i++) {
				// Each byte is added as 0–255, so {0xFF, 0x01} sums to 256 rather than 0.
				sum += buf[i] & 0xFF;
			}
		}
		return sum;
	}

	/** 截去第一个 '\0' 及其后的内容 */
	public static String getStringNozero(String str) {
		if (str == null) {
			return null;
		}
		int pos = str.indexOf('\0');
		if (pos >= 0) {
			return str.substring(0, pos);
		}
		return str;
	}

	/** 密码掩码：ASCII 字节与 0x05 异或，再做一次即还原；非 ASCII 字节不变 */
	public static String handleDataMask(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Bytes with the top bit set pass through untouched; 'a' (0x61) becomes 0x64 'd' and
			// back. The result is decoded with the platform default charset.
			out[i] = (data[i] & 0x80) == 0 ? (byte) (data[i] ^ 0x05) : data[i];
		}
		return new String(out);
	}

	/* ------------------------- 数字与价格 ------------------------- */

	/** 空串或非数字返回 0 */
	public static int strToInt(String str) {
		if (str == null) {
			return 0;
		}
		str = str.trim();
		if (str.length() == 0) {
			return 0;
		}
		try {
			// Anything Integer.parseInt rejects is retried as a double and truncated toward zero:
			// "12.9" gives 12, "-3.7" gives -3, and "3000000000" saturates at Integer.MAX_VALUE.
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(str);
			} catch (NumberFormatException e1) {
				return 0;
			}
		}
	}

	/** 空串或非数字返回 0 */
	public static float strToFloat(String str) {
		if (str == null) {
			return 0;
		}
		str = str.trim();
		if (str.length() == 0) {
			return 0;
		}
		try {
			return Float.parseFloat(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 价格字符串转分，"12.5" 得 1250，小数第三位四舍五入；空串或非数字得 0 */
	public static long priceStrToLong(String price) {
		if (price == null) {
			return 0;
		}
		price = price.trim();
		if (price.length() == 0) {
			return 0;
		}
		try {
			// BigDecimal keeps decimal digits exact: "12.345" moves to 1234.5 and rounds half-up
			// to 1235 cents, "-0.005" gives -1, and exponent input such as "1e2" is accepted and
			// gives 10000.
			return new BigDecimal(price).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 分转价格字符串，1250 得 "12.50" */
	public static String longToPriceStr(long price) {
		// Formatting the absolute value keeps the remainder non-negative: -1250 gives "-12.50" and
		// -5 gives "-0.05".
		String sign = price < 0 ? "-" : "";
		long abs = Math.abs(price);
		return String.format(Locale.US, "%s%d.%02d", sign, abs / 100, abs % 100);
	}

	/** 价格格式：数字，最多一个小数点且最多两位小数 */
	public static boolean checkPrice(String price) {
		if (price == null) {
			return false;
		}
		// The pattern must match the whole string: "12", "12." and "12.34" pass, while ".5",
		// "12.345" and "-1" fail.
		return price.matches("\\d+(\\.\\d{0,2})?");
	}

	/** 空串或整数 */
	public static boolean isNumberStrValid(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		// \d matches only ASCII 0–9 here, so signs, spaces and decimal points fail.
		return str.matches("\\d+");
	}

	/** 全为数字且至少 num 位 */
	public static boolean isAllDigitalByNum(String str, int num) {
		// num is a minimum length, not an exact one: "12345" passes for num 3.
		if (str == null || str.length() == 0 || str.length() < num) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	/* ------------------------- 字符串拆分与拼接 ------------------------- */

	/**
	 * 按分隔符拆分，空段都保留，末尾分隔符后的空段也算("a&" 为 "a" 和 "")；null 或空串返回 null。
	 */
	public static String[] yxStringSplit(String str, char tag) {
		// Quoting makes characters such as '|' or '.' split literally; limit -1 keeps trailing
		// empty pieces, so "a&&b&" gives a, "", b, "".
		return str == null || str.length() == 0 ? null : str.split(Pattern.quote(String.valueOf(tag)), -1);
	}

	/** 按字符串分隔符拆分，中间的空段保留，末尾分隔符后的空段不算；null 或空串返回 null */
	public static String[] stringToArray(String str, String tag) {
		if (str == null || str.length() == 0 || tag == null || tag.length() == 0) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		int pos;
		// indexOf takes tag literally, with no regex: "1,,2," split on "," gives 1, "", 2, and the
		// final piece is added only if text follows the last separator.
		while ((pos = str.indexOf(tag, start)) >= 0) {
			list.add(str.substring(start, pos));
			start = pos + tag.length();
		}
		if (start < str.length()) {
			list.add(str.substring(start));
		}
		return list.toArray(new String[list.size()]);
	}

	/** 数字串转 int 数组，空段跳过；null 或空串返回 null */
	public static int[] stringToArray(String str, char tag) {
		// Blank pieces are dropped and the rest go through strToInt, so "1&x&&3" gives {1, 0, 3}.
		String[] ary = yxStringSplit(str, tag);
		if (ary == null) {
			return null;
		}
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < ary.length; i++) {
			if (ary[i].trim().length() > 0) {
				list.add(strToInt(ary[i]));
			}
		}
		return getIntegerArraybyArraylist(list);
	}

	/** 数字串转 int 数组，maxNum 大于 0 时最多取 maxNum 个 */
	public static int[] parseNumberString(String str, String tag, int maxNum) {
		String[] ary = stringToArray(str, tag);
		if (ary == null) {
			return new int[0];
		}
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < ary.length; i++) {
			// The limit is checked before each piece, so "1,2,3" with maxNum 2 gives {1, 2}; null
			// or empty input gives an empty array rather than null.
			if (maxNum > 0 && list.size() >= maxNum) {
				break;
			}
			if (ary[i].trim().length() > 0) {
				list.add(strToInt(ary[i]));
			}
		}
		return getIntegerArraybyArraylist(list);
	}

	/**
	 * Never returns null: missing input gives an empty list, and blank pieces are skipped.
	 */
	public static ArrayList<Integer> getArrayListByString(String str, String tag) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		String[] ary = stringToArray(str, tag);
		if (ary != null) {
			for (int i = 0; i < ary.length; i++) {
				if (ary[i].trim().length() > 0) {
					list.add(strToInt(ary[i]));
				}
			}
		}
		return list;
	}

	/** ";" 或 "," 分隔的数字串中是否有 id */
	public static boolean isNumStringContain(String str, int id) {
		if (str == null || str.length() == 0) {
			return false;
		}
		// Either separator works, even mixed as "1;2,3"; a non-numeric piece parses to 0 through
		// strToInt and so matches id 0.
		String[] ary = str.split("[;,]");
		for (int i = 0; i < ary.length; i++) {
			if (ary[i].trim().length() > 0 && strToInt(ary[i]) == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The separator goes only between elements, and a null or empty array gives "".
	 */
	public static String arrayToString(int[] array, String tag) {
		StringBuffer sb = new StringBuffer();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (i > 0) {
					sb.append(tag);
				}
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}

	public static String arrayToString(String[] array, String tag) {
		StringBuffer sb = new StringBuffer();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (i > 0) {
					sb.append(tag);
				}
				sb.append(array[i]);
			}
		}
		return sb.toString();
	}

	public static String arrayToString(List<?> list, String tag) {
		return listToString(list, tag);
	}

	/**
	 * Elements are appended through String.valueOf, so a null element appears as "null".
	 */
	public static String listToString(List<?> list, String tag) {
		StringBuffer sb = new StringBuffer();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(tag);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Unboxes each element in order; a null list gives an empty array.
	 */
	public static int[] getIntegerArraybyArraylist(List<Integer> list) {
		if (list == null) {
			return new int[0];
		}
		int[] ary = new int[list.size()];
		for (int i = 0; i < ary.length; i++) {
			ary[i] = list.get(i);
		}
		return ary;
	}

	public static String[] getStringArraybyArraylist(List<String> list) {
		if (list == null) {
			return new String[0];
		}
		return list.toArray(new String[list.size()]);
	}

	public static ArrayList<Integer> getArrayListByIntegerArray(int[] array) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				list.add(array[i]);
			}
		}
		return list;
	}

	/** 第 num 个(从 0 起)字符 c 的位置，找不到返回 -1 */
	public static int findCharPos(byte[] data, char c, int num) {
		if (data == null || num < 0) {
			return -1;
		}
		int count = 0;
		for (int i = 0; i < data.length; i++) {
			// && short-circuits, so count advances only on a match; with num 1 the index of the
			// second occurrence is returned. The cast keeps only the low 8 bits of c.
			if (data[i] == (byte) c && count++ == num) {
				return i;
			}
		}
		return -1;
	}

	/** 在 [start, end) 内查找字符，找不到返回 -1 */
	public static int findCharPos(String str, char c, int start, int end) {
		if (str == null) {
			return -1;
		}
		// A negative start is clamped to 0 and end is capped at the string length; start at or
		// past end returns -1.
		for (int i = Math.max(start, 0); i < end && i < str.length(); i++) {
			if (str.charAt(i) == c) {
				return i;
			}
		}
		return -1;
	}

	public static int findCharNum(byte[] data, char c) {
		int num = 0;
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] == (byte) c) {
					num++;
				}
			}
		}
		return num;
	}

	/**
	 * 按显示宽度计算(ASCII 占 1，其余占 2)，一个宽字符放不进当前行时换到下一行，行尾空位也计入。
	 */
	public static int calcTextRealCharNum(String str, int lineNum) {
		int num = 0;
		if (str == null) {
			return 0;
		}
		for (int i = 0; i < str.length(); i++) {
			int w = str.charAt(i) < 0x80 ? 1 : 2;
			// A wide character that would straddle a line end first pads out the rest of that
			// line: with lineNum 5 and "abcd中", num reaches 4, 4 + 2 > 5 adds 1 to make 5, and the
			// character then brings it to 7. A lineNum of 0 or less turns wrapping off.
			if (lineNum > 0 && (num % lineNum) + w > lineNum) {
				num += lineNum - num % lineNum;
			}
			num += w;
		}
		return num;
	}

	/** 取显示宽度不超过 maxNum 的前缀 */
	public static String getRealCharNumStr(String str, int maxNum) {
		if (str == null) {
			return "";
		}
		int num = 0;
		int i = 0;
		for (; i < str.length(); i++) {
			int w = str.charAt(i) < 0x80 ? 1 : 2;
			// Stops at the first character that does not fit: "ab中c" with maxNum 3 gives "ab",
			// even though "c" alone would fit, and maxNum 0 gives "".
			if (num + w > maxNum) {
				break;
			}
			num += w;
		}
		return str.substring(0, i);
	}

	/** 游标所有行转 ContentValues，读完关闭游标 */
	public static ArrayList<ContentValues> getDataFromCur(Cursor cur) {
		ArrayList<ContentValues> list = new ArrayList<ContentValues>();
		if (cur == null) {
			return list;
		}
		// moveToFirst returns false when there are no rows; the cursor is closed in both cases, so
		// callers must not use it afterwards.
		if (cur.moveToFirst()) {
			do {
				ContentValues cv = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cur, cv);
				list.add(cv);
			} while (cur.moveToNext());
		}
		cur.close();
		return list;
	}

	/* ------------------------- 拼音 ------------------------- */

	private static String getCharPinyin(char c, boolean isName) {
		// Non-Han characters return null, so charToPinyin passes them through.
		if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
			return null;
		}
		// Only ordinary readings are cached; surname readings are computed every time and never
		// overwrite a cached ordinary reading.
		if (!isName) {
			String py = mPinyinCache.get(c);
			if (py != null) {
				return py;
			}
		}
		String py = "";
		try {
			if (mHanLatin == null) {
				// The two are built together, so a non-null mHanLatin implies mHanLatinNames is
				// set; Latin-ASCII strips tone marks, leaving plain letters.
				mHanLatin = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
				mHanLatinNames = android.icu.text.Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
			}
			android.icu.text.Transliterator t = (android.icu.text.Transliterator) (isName ? mHanLatinNames : mHanLatin);
			py = t.transliterate(String.valueOf(c)).trim().toUpperCase(Locale.US);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed transliteration caches "", and that character then adds no initial in toSzm.
		if (!isName) {
			mPinyinCache.put(c, py);
		}
		return py;
	}

	/** 字符的拼音(大写)，非汉字原样(字母转大写)；isName 时按姓氏读音 */
	private static String charToPinyin(char c, boolean isName) {
		String py = getCharPinyin(c, isName);
		if (py == null) {
			return String.valueOf(c).toUpperCase(Locale.US);
		}
		return py;
	}

	private static String toSzm(String str, boolean isName) {
		if (str == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			// Only the first character gets the surname reading; characters with an empty spelling
			// add nothing, so the result can be shorter than str.
			String py = charToPinyin(str.charAt(i), isName && i == 0);
			if (py.length() > 0) {
				sb.append(py.charAt(0));
			}
		}
		return sb.toString();
	}

	/** 拼音首字母串(大写)，如 "中国a1" 得 "ZGA1" */
	public static String GB2PinyinSzmStr(String str) {
		return toSzm(str, false);
	}

	/** 人名的拼音首字母串，首字按姓氏读音 */
	public static String name2PinyinSzmStr(String name) {
		return toSzm(name, true);
	}

	/** 全拼(大写)，供排序 */
	public static String GB2PinyinAllStr(String str) {
		if (str == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			// Spellings are joined with no separator, and non-Han characters pass through
			// upper-cased, so "中a" gives "ZHONGA".
			sb.append(charToPinyin(str.charAt(i), false));
		}
		return sb.toString();
	}

	/**
	 * 元素 0 为首字母串，其后每个字一个全拼(均大写)。拼音表中有的字用表中读音，其余自行转换；
	 * type 2 为人名，首字按姓氏读音。
	 */
	public static String[] GB2PinyinStrs(String str, int type, List<PinyinMap> pinyinMaps) {
		if (str == null) {
			str = "";
		}
		// One slot per character plus slot 0 for the initials, so "" gives the one-element array
		// {""}.
		String[] result = new String[str.length() + 1];
		StringBuffer szm = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String py = null;
			String first = null;
			if (pinyinMaps != null) {
				// Each character scans the whole list and takes the first entry whose hanzi equals
				// it; an entry with an empty pinyin falls back to transliteration but still
				// contributes its initial if one is set.
				for (PinyinMap map : pinyinMaps) {
					if (map.getHanzi() != null && map.getHanzi().equals(String.valueOf(c))) {
						py = map.getPinyin() == null ? null : map.getPinyin().toUpperCase(Locale.US);
						first = map.getPinyinSzm() == null ? null : map.getPinyinSzm().toUpperCase(Locale.US);
						break;
					}
				}
			}
			if (py == null || py.length() == 0) {
				py = charToPinyin(c, type == 2 && i == 0);
			}
			if (first == null || first.length() == 0) {
				first = py.length() > 0 ? py.substring(0, 1) : "";
			}
			szm.append(first);
			result[i + 1] = py;
		}
		result[0] = szm.toString();
		return result;
	}

	/**
	 * 关键字(字母)是否与拼音数组匹配：元素 0(首字母串)中任意位置包含，或从某个字的全拼开始连续匹配。
	 */
	public static boolean isContainKey(String key, String[] pinyinStrs) {
		if (key == null || key.length() == 0 || pinyinStrs == null || pinyinStrs.length == 0) {
			return false;
		}
		String s = key.toUpperCase(Locale.US);
		if (pinyinStrs[0].contains(s)) {
			return true;
		}
		for (int i = 1; i < pinyinStrs.length; i++) {
			StringBuffer tmp = new StringBuffer();
			// For each start position, spellings are joined only until they reach the key's
			// length, then tested as a prefix: key "ZHONGG" against {"ZG", "ZHONG", "GUO"} builds
			// "ZHONGGUO" and matches, while "HONG" starts no spelling and fails.
			for (int j = i; j < pinyinStrs.length; j++) {
				tmp.append(pinyinStrs[j]);
				if (tmp.length() >= s.length()) {
					break;
				}
			}
			if (tmp.toString().startsWith(s)) {
				return true;
			}
		}
		return false;
	}

	/** str 的拼音首字母串是否包含 key(不分大小写) */
	public static boolean isContainSZM(String key, String str) {
		if (key == null || str == null) {
			return false;
		}
		// Initials are recomputed on every call with ordinary readings, so the surname reading is
		// not used here.
		return GB2PinyinSzmStr(str).contains(key.toUpperCase(Locale.US));
	}

	/* ------------------------- 日期与时间 ------------------------- */

	/** 依次取出字符串中的数字段，不足补 0 */
	private static int[] getNumbers(String str, int num) {
		// Any non-digit ends a field, so separators need not follow a format: "8:05" and "8.5"
		// both give {8, 5, 0} for num 3. value -1 means no digit has been seen since the last
		// field, and digits after num fields are ignored.
		int[] result = new int[num];
		if (str == null) {
			return result;
		}
		int index = 0;
		int value = -1;
		for (int i = 0; i < str.length() && index < num; i++) {
			char c = str.charAt(i);
			if (c >= '0' && c <= '9') {
				value = (value < 0 ? 0 : value * 10) + (c - '0');
			} else if (value >= 0) {
				result[index++] = value;
				value = -1;
			}
		}
		// Stores a final field that runs to the end of the string with no separator after it.
		if (value >= 0 && index < num) {
			result[index] = value;
		}
		return result;
	}

	private static Calendar toCalendar(String str) {
		int[] v = getNumbers(str, 6);
		Calendar c = Calendar.getInstance();
		// clear() zeroes milliseconds and any unset fields; the month becomes Calendar's 0-based
		// value, and the default lenient Calendar rolls month 13 into the next year.
		c.clear();
		c.set(v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
		return c;
	}

	private static long dateValue(String date) {
		int[] v = getNumbers(date, 3);
		// Numeric order matches date order while month and day stay below 100; anything after the
		// third field, such as a time, is ignored.
		return v[0] * 10000L + v[1] * 100L + v[2];
	}

	private static long dateTimeValue(String dateTime) {
		int[] v = getNumbers(dateTime, 6);
		// The date part is multiplied by 1000000 and hhmmss is added, giving 14 digits for a
		// four-digit year.
		return (v[0] * 10000L + v[1] * 100L + v[2]) * 1000000L + v[3] * 10000L + v[4] * 100L + v[5];
	}

	private static long timeValue(String time) {
		int[] v = getNumbers(time, 3);
		return v[0] * 10000L + v[1] * 100L + v[2];
	}

	public static String getFormatTime(Date date, String format) {
		// Locale.US keeps the digits ASCII whatever the device language, and a new formatter per
		// call means no SimpleDateFormat instance is shared between threads. The device time zone
		// applies.
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/** 本机日期 yyyy-MM-dd */
	public static String getDate() {
		return getFormatTime(new Date(), DATE_FORMAT);
	}

	/** 本机日期，用于判断是否换日 */
	public static String getSystemDate() {
		return getFormatTime(new Date(), DATE_FORMAT);
	}

	/** 本机时间 yyyy-MM-dd HH:mm:ss */
	public static String getDateTime() {
		return getFormatTime(new Date(), DATETIME_FORMAT);
	}

	/** HH:mm:ss */
	public static String getDTime() {
		return getFormatTime(new Date(), "HH:mm:ss");
	}

	/** HH:mm */
	public static String getFTime() {
		return getFormatTime(new Date(), "HH:mm");
	}

	/** 工作日期：按服务器时间(本机时间加登录时记下的时差) */
	public static String getWorkDate() {
		// Shifts the current instant by the stored offset before formatting, so near midnight the
		// result can differ from getDate.
		return getFormatTime(new Date(System.currentTimeMillis() + PrefsSys.getDifferTime()), DATE_FORMAT);
	}

	/** 某时间(yyyy-MM-dd HH:mm:ss)所在的工作日期 yyyy-MM-dd */
	public static String getWorkDate(String dateTime) {
		// Only the first three numeric fields are used, zero-padded, so any time part is dropped.
		int[] d = getNumbers(dateTime, 3);
		return String.format(Locale.US, "%04d-%02d-%02d", d[0], d[1], d[2]);
	}

	/** 毫秒时间串 yyMMddHHmmssSSS(15 位)，用作上传编号 */
	public static String getMilliTime() {
		return getFormatTime(new Date(), "yyMMddHHmmssSSS");
	}

	/** 时间编号 yyyyMMddHHmmss */
	public static String getTimeId() {
		return getFormatTime(new Date(), "yyyyMMddHHmmss");
	}

	/** 由拜访开始时间得签名文件名：只留数字 */
	public static String getSignName(String time) {
		if (time == null) {
			return getTimeId();
		}
		// Keeps only the digits, so a yyyy-MM-dd HH:mm:ss time becomes 14 digits.
		return time.replaceAll("[^0-9]", "");
	}

	/** type 0：yyyy-MM-dd(调用方只用这一种) */
	public static String getDateStr(int type, int year, int month, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	/** {年, 月(1-12), 日} */
	public static int[] getCurDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the +1.
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
	}

	public static int[] getCurDateBytes() {
		return getCurDate();
	}

	/** 日期串拆成 {年, 月(1-12), 日} */
	public static int[] getCurDateBytes(String date) {
		return getDateBytes(date);
	}

	/** 日期(或日期时间)串拆成 {年, 月(1-12), 日} */
	public static int[] getDateBytes(String date) {
		return getNumbers(date, 3);
	}

	/** 日期时间串拆成 {年, 月, 日, 时, 分, 秒} */
	public static int[] getDateTimeBytes(String dateTime) {
		return getNumbers(dateTime, 6);
	}

	/** 时间串拆成 {时, 分, 秒} */
	public static int[] getTimeBytes(String time) {
		return getNumbers(time, 3);
	}

	/** 某月天数，month 为 1-12 */
	public static int getDay(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() drops the current time so only year and month count; month 2 of a leap year
		// gives 29.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 日期加减天数 */
	public static String getNextDateString(String date, int days) {
		Calendar c = toCalendar(date);
		// Calendar.add carries across month and year ends, and a negative days value moves
		// backward.
		c.add(Calendar.DAY_OF_MONTH, days);
		return getFormatTime(c.getTime(), DATE_FORMAT);
	}

	/** 星期：周日 0，周一 1 ... 周六 6 */
	public static int getWeek(String date) {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, hence the minus one.
		return toCalendar(date).get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** 今天星期几：周一 1 ... 周日 7 */
	public static int getWeekday() {
		int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// Sunday is remapped from 0 to 7 for a Monday-first count.
		return week == 0 ? 7 : week;
	}

	public static String getWeekdayChineseName(String date) {
		return WEEK_NAMES[getWeek(date)];
	}

	/** 日期所在周(周一到周日)的 7 个日期 */
	public static List<String> dateToWeek(String date) {
		int week = getWeek(date);
		// Sunday counts as day 7, so it ends the week instead of starting one; for a Wednesday,
		// week is 3 and Monday lies 1 - 3 = -2 days back.
		if (week == 0) {
			week = 7;
		}
		String monday = getNextDateString(date, 1 - week);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			list.add(getNextDateString(monday, i));
		}
		return list;
	}

	/** 从工作日期起的 7 天 */
	public static String[] getCurWeekDate() {
		// Starts from the server-adjusted work date, not the device date.
		String date = getWorkDate();
		String[] week = new String[7];
		for (int i = 0; i < 7; i++) {
			week[i] = getNextDateString(date, i);
		}
		return week;
	}

	public static boolean isToday(String time) {
		// Requires at least the ten characters of yyyy-MM-dd and compares against the device date,
		// not the work date.
		if (time == null || time.length() < 10) {
			return false;
		}
		return dateValue(time) == dateValue(getDate());
	}

	public static boolean isTimeownToday(String time) {
		return isToday(time);
	}

	/** 开始日期不晚于结束日期(相等为 true) */
	public static boolean isStartDateBeforeEndDate(String startDate, String endDate) {
		return dateValue(startDate) <= dateValue(endDate);
	}

	/** 开始日期早于结束日期(相等为 false) */
	public static boolean isStartDateBeforeEndDate1(String startDate, String endDate) {
		return dateValue(startDate) < dateValue(endDate);
	}

	/** 开始时间不晚于结束时间(HH:mm 或 HH:mm:ss) */
	public static boolean isStartTimeBeforeEndTime(String startTime, String endTime) {
		return timeValue(startTime) <= timeValue(endTime);
	}

	public static boolean isStartDateTimeBeforeEndDateTime(String startTime, String endTime) {
		return dateTimeValue(startTime) <= dateTimeValue(endTime);
	}

	public static boolean isBetweenStartDateAndEndDate(String startDate, String endDate, String date) {
		return isStartDateBeforeEndDate(startDate, date) && isStartDateBeforeEndDate(date, endDate);
	}

	/** 结束日期晚于开始日期加 days 天 */
	public static boolean isEnddateAfterStartdateAddDays(String startDate, String endDate, int days) {
		// Strictly after: with days 7, an end exactly seven days past the start returns false.
		return dateValue(endDate) > dateValue(getNextDateString(startDate, days));
	}

	/** 今天不在 [开始日期, 结束日期] 内即为过期 */
	public static boolean isPolicyOverdue(String startDate, String endDate) {
		// Both bounds are inclusive, so the first and last days still count as valid.
		return !isBetweenStartDateAndEndDate(startDate, endDate, getDate());
	}

	/** 两个 yyyy-MM-dd HH:mm:ss 相差的秒数(不分先后)，格式不对返回 0 */
	public static long getDateTimeDiffer(String startTime, String endTime) {
		try {
			SimpleDateFormat dfs = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
			// Both strings are parsed in the device time zone; null or unparseable input ends in
			// the catch and yields 0.
			return Math.abs(dfs.parse(endTime).getTime() - dfs.parse(startTime).getTime()) / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 设备时钟只有系统应用能改；这里不改本机时钟，时间差由 setDifferTime 记下。
	 */
	public static void setSystemTime(String time) {
	}

	/** 记下服务器时间与本机时间的差(毫秒)，时间格式不对记 0 */
	public static void setDifferTime(String serverTime) {
		long differ = 0;
		try {
			SimpleDateFormat dfs = new SimpleDateFormat(DATETIME_FORMAT, Locale.US);
			// Positive when the server is ahead: a server time 30 s later than the device stores
			// 30000, which getWorkDate adds back.
			differ = dfs.parse(serverTime).getTime() - System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		PrefsSys.setDifferTime(differ);
	}

	/* ------------------------- 位置与单位 ------------------------- */

	/** 1/1024 秒 转 1/1000 秒 */
	public static int get1000Changed(int value) {
		// 0.9765625 is exactly 1000/1024; the cast truncates, so 1024 gives 1000 and 100 gives 97.
		return (int) (value * 0.9765625f);
	}

	/** 1/1000 秒 转 1/1024 秒 */
	public static int get1024Changed(int value) {
		// Multiplies by 1024/1000 and truncates, so 10 gives 10.
		return (int) (value * 1.024);
	}

	/** 度 */
	public static boolean isLongitudeValid(double lon) {
		return lon > 0 && lon <= 180;
	}

	/** 度 */
	public static boolean isLatitudeValid(double lat) {
		return lat > 0 && lat <= 90;
	}

	/** 两点(度)间距离，米 */
	public static double calculateTwoPosDistance(double lon1, double lat1, double lon2, double lat2) {
		// Haversine formula on a sphere with the WGS-84 equatorial radius, where a is the latitude
		// difference and b the longitude difference in radians; one degree of latitude comes to
		// about 111.3 km.
		double r = 6378137.0;
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * r;
	}

	/** UMTS/LTE 小区号只取低 16 位 */
	public static int changeCellId(int cellId) {
		// Only values above 0xFFFF are masked, so 0x12345 becomes 0x2345; negative ids are
		// returned unchanged.
		if (cellId > 0xFFFF) {
			return cellId & 0xFFFF;
		}
		return cellId;
	}

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5, that is 28 px.
		return (int) (dip * scale + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static int dip2px(float dip) {
		// Uses the system resources' density, so no Context is needed.
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static int px2dip(float px) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	public static int spToPx(Context context, float sp) {
		// scaledDensity also folds in the user's font-size setting.
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	/* ------------------------- 其他 ------------------------- */

	/** 按扩展名得打开文件的 Intent(文件经本应用的 FileProvider 给出，附读权限)，不认识的类型返回 null */
	public static Intent getIntentType(String fileName, String path) {
		if (fileName == null || fileName.lastIndexOf('.') < 0) {
			return null;
		}
		// The extension is taken after the last dot and lower-cased, so "Report.PDF" resolves like
		// "pdf"; an unknown extension returns null before any Intent is built.
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Context context = CrmApplication.getAppContext();
		// The authority must match the provider declared for this package, and getUriForFile
		// throws IllegalArgumentException when path lies outside that provider's configured roots.
		intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)), type);
		return intent;
	}
}
