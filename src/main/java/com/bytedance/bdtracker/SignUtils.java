/*
 * Signs a request by appending the key to the content and hashing the UTF-8 bytes with Md5Utils; a
 * null key counts as empty.
 */
package com.bytedance.bdtracker;

import java.nio.charset.Charset;

/**
 * 请求签名：内容与密钥拼接后取 MD5（小写十六进制）
 */
public class SignUtils {

    public static String sign(String content, String key) {
        String source = content + (key == null ? "" : key);
        return Md5Utils.md5(source.getBytes(Charset.forName("UTF-8")), false);
    }
}
