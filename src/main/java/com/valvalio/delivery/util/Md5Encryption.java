/*
 * Hashes the text's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, two per digest
 * byte. If the digest setup throws, the result is an empty string.
 */
package com.valvalio.delivery.util;

import java.security.MessageDigest;

/**
 * 비밀번호를 서버와 같은 MD5 16진수 문자열로 변환함.
 */
public class Md5Encryption {

	public String getMd5(String text) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
