/*
 * Static decrypt helper. Any failure, from a bad key or padding to invalid Base64, reaches the
 * caller as an exception.
 */
package com.chat.tongchengyaoai.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 聊天消息DES解密
 * 密文为Base64，算法DES/ECB/PKCS5Padding，密钥取key的UTF-8字节前8位，明文为UTF-8
 */
public class DESUtil {

	public static String decrypt(String data, String key) throws Exception {
		// 不是Base64密文（如明文）时抛出异常，调用方保留原文
		if (!data.matches("[A-Za-z0-9+/=\\s]+")) {
			throw new IllegalArgumentException("not base64");
		}
		// DESKeySpec needs at least 8 key bytes and throws for a shorter key.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}
