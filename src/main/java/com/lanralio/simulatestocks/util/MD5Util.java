/*
 * Produces lowercase hexadecimal MD5 digests and random alphanumeric strings, and combines them
 * into a request signature. getSignKey hashes the current millisecond timestamp, API_SIGN_KEY and
 * a 6-character random string separately. It joins the three 32-character digests and hashes the
 * result again, so each call yields a new 32-character value.
 */
package com.lanralio.simulatestocks.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Pattern;

public class MD5Util {

	public static final String API_SIGN_KEY = "YOUR_API_SIGN_KEY";


	/**
	 * 判断字符串是否为纯数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {

		// The * quantifier also accepts zero digits, so an empty string returns true; a null str
		// makes matcher throw.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static String getSignKey() {
		String stamp = System.currentTimeMillis() + "";//获取当前时间戳
		String strRandom = getRandomStr(6);//生成随机字符串

		return strToMD5L32(strToMD5L32(stamp)
				+ strToMD5L32(MD5Util.API_SIGN_KEY)
				+ strToMD5L32(strRandom));
	}

	/**
	 * 字符串转换成32位的小写的MD5字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String strToMD5L32(String str) {
		// Besides null and "", the literal text "null" is also treated as absent and gives null.
		String reStr = null;
		// 空指针及空字符串直接返回null
		if (str == null || "".equals(str) || "null".equals(str))
			return reStr;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that encoding.
			md.update(str.getBytes());
			byte[] bytes = md.digest();
			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : bytes) {
				// --取两位16进制值,需要先将byte转换成无符号整形
				// --Integer.toHexString返回int的十六进制值
				int bt = b & 0xff;
				// Pads values below 16 to two digits. Byte 0x0A gives bt = 10, so "0" then "a" are
				// appended. Byte -5 becomes 251 after the mask and is written "fb". The 16 bytes
				// always give 32 characters.
				if (bt < 16) {
					stringBuffer.append(0);
				}
				stringBuffer.append(Integer.toHexString(bt));
			}
			reStr = stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return reStr;
	}

	/**
	 * 由数字和字母组成的随机字符串
	 * 
	 * @param length
	 * @return
	 */
	public static String getRandomStr(int length) {

		// 62 symbols; each position is drawn uniformly with SecureRandom, and a length of 0 or
		// less gives "".
		StringBuffer base = new StringBuffer(
				"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

		StringBuffer sb = new StringBuffer();
		SecureRandom random = new SecureRandom();
		int range = base.length();
		for (int i = 0; i < length; i++) {
			sb.append(base.charAt(random.nextInt(range)));
		}

		return sb.toString();
	}

	public static String getSignMD5Str(String str) {
		return strToMD5L32(str);
	}

	public static void main(String[] args) {
		String stamp = "" + System.currentTimeMillis();
		String strRandom = getRandomStr(6);
		System.out.println("测试============" + "您好像一个傻逼".substring(2));
		System.out.println("当前时间戳：" + stamp + ", 加密后：" + strToMD5L32(stamp));
		System.out.println("六位随机数：" + strRandom + ", 加密后：" + strToMD5L32(strRandom));
		System.out.println("加密串sign：" + strToMD5L32(strToMD5L32(stamp)
				+ strToMD5L32(MD5Util.API_SIGN_KEY)
				+ strToMD5L32(strRandom)));
	}

}
