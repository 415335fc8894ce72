/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters, or an empty string if hashing fails.
 */
package com.chat.tongchengyaoai.util;

import java.security.MessageDigest;

/**
 * MD5加密，返回32位小写
 */
public class MD5 {

	public static String getMd5Value(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff makes a negative byte unsigned so it prints as exactly two digits; for
				// example, -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
