/*
 * Computes an MD5 digest of a byte array and formats bytes as hex text, lowercase or uppercase,
 * with a chosen separator after each byte.
 */
package com.bytedance.bdtracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(byte[] data, boolean upperCase) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5"); // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            md.reset();
            md.update(data);
            byte[] encryption = md.digest();
            return toHexString(encryption, "", upperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

    }

	/*
     * @param connector 每个字节后追加的分隔符，如空格" ", 逗号",",冒号":"等
	 * @param upperCase  大小写 true 表示  大写 
	 */
	
	public static String toHexString(byte[] bytes, String connector, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte to 0–255, so byte -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b & 0xFF);
            if (upperCase) {
                hex = hex.toUpperCase();
            }
            // Values below 16 give one digit, for example 0x0A gives "a", padded to "0a", so each
            // byte takes two characters and a 16-byte digest gives 32.
            if (hex.length() == 1) {
                sb.append("0");
            }
            // The connector follows every byte, the last included, so ":" turns bytes 0x0A, 0xFF
            // into "0a:ff:".
            sb.append(hex).append(connector);
        }
        return sb.toString();
    }
}
