/*
 * Symmetric string cipher. The constructor hashes the key text with MD5 into a 16-byte AES key.
 * Both encrypt and decrypt create a fresh AES/ECB/PKCS5Padding Cipher for each call, convert text
 * as UTF-8, and carry the ciphertext as single-line Base64.
 */
package com.bytedance.bdtracker;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串加解密：encrypt() 加密为 Base64 文本，decrypt() 解密；失败时返回 null
 */
public class AesCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final SecretKeySpec key;

    public AesCipher(String key) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
        } catch (Exception e) {
            // Any failure while hashing, including a null key string, surfaces as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
        this.key = new SecretKeySpec(digest, "AES");
    }

    public String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // trim removes surrounding whitespace and newlines before decoding. Bad Base64, a
            // wrong key, a padding error or a null input all end in the catch and return null.
            return new String(cipher.doFinal(Base64.decode(encrypted.trim(), Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
