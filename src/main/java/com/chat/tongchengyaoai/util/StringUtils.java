/*
 * Small string helpers: emptiness checks for strings and input fields, a length that counts
 * non-ASCII characters twice, and a word count derived from that length.
 */
package com.chat.tongchengyaoai.util;

import android.widget.EditText;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 由服务器返回的mhash生成请求用的hash（取字符串的hashCode）
	 */
	public static String HashCodeNum(String mhash) {
		// String.hashCode is a signed int, so the result can be a negative number in text; a null
		// mhash throws.
		return String.valueOf(mhash.hashCode());
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 输入框是否为空
	 */
	public static boolean isNull(EditText et) {
		// Text of only whitespace counts as empty because of trim.
		return et.getText().toString().trim().length() == 0;
	}

	/**
	 * 字符长度：中文等非ASCII字符算2，其余算1
	 */
	public static int length(String str) {
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// Any char above 127 counts 2, so "ab中" gives 1 + 1 + 2 = 4.
			len += str.charAt(i) > 127 ? 2 : 1;
		}
		return len;
	}

	/**
	 * 字数：中文算1个字，英文数字算半个字
	 */
	public static long calculateLength(String str) {
		// Rounds half words up: "ab中" has length 4, giving (4 + 1) / 2 = 2, and "a" gives (1 + 1)
		// / 2 = 1.
		return (length(str) + 1) / 2;
	}
}
