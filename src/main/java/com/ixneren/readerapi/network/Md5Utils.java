/*
 * Computes MD5 digests of strings and renders bytes as lowercase hexadecimal, two characters per
 * byte.
 */
package com.ixneren.readerapi.network;

import java.security.MessageDigest;

public class Md5Utils {

    public static final String kSalt = "YOUR_SALT";

    // 用来将字节转换成 16 进制表示的字符
    private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    //把一个 byte 数组转换成 16 进制字符串
    public static String bytesToHex(byte[] b) {

        // 用字符串缓冲区,因为要不断的进行字符串的累加操作
        StringBuffer buf = new StringBuffer();

        // 遍历每一个字节
        for (int i = 0; i < b.length; i++) {

            // 把字节转换成 16 进制字符串
            buf.append(byteToHex(b[i]));

        }

        return buf.toString();

    }

    // 把一个 byte 字节转换成 16 进制字符串
    private static String byteToHex(byte b) {

        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. This keeps n within
        // 0..255 and both digit indexes within 0..15. For example, byte -1 becomes 255, giving d1
        // 15 and d2 15, which prints ff.
        int n = b;
        if (n < 0) {

            n = 256 + n;
        }

        int d1 = n / 16;

        int d2 = n % 16;

        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * Hashes the UTF-8 bytes of src and returns 32 lowercase hex characters. Exceptions are
     * swallowed: a null src makes the String constructor throw, and null is returned.
     */
    public static String md5(String src) {
        String md5Result = null;
        try {
            md5Result = new String(src);

            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] hashBytes = md.digest(md5Result.getBytes("UTF-8"));

            md5Result = bytesToHex(hashBytes);

        } catch (Exception e) {
        }

        return md5Result;
    }
}
