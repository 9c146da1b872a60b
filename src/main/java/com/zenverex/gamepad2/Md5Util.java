/*
 * Hashes text, as UTF-8 bytes, with MD5.
 */
package com.zenverex.gamepad2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	// 返回32位小写十六进制的MD5摘要
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff stops a negative byte from sign-extending, so -1 prints as ff. %02x pads
				// 10 to 0a, giving 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these exceptions are wrapped
			// unchecked rather than declared.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
