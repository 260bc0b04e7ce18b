/*
 * Supplies RSA helpers that work on keys passed as Base64 strings: key-pair generation and export,
 * MD5withRSA signing and verification, and block-wise encryption and decryption with either key.
 * Private keys are parsed as PKCS#8 and public keys as X.509, and Base64 conversion goes through
 * Base64FileUtil. The block sizes assume the 1024-bit keys that generateRsaKeyPairs makes.
 * signParams is separate from the RSA code: it builds an MD5 hex digest over sorted parameters
 * plus a secret.
 */
package com.ixneren.reader.util.encrypt;

import com.bytedance.bdtracker.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * RSA公钥/私钥/签名 非对称算法工具类
 */
public class RsaSignCrypto {

    public static final String RSA_ALGORITHM = "RSA";
    /**
     * Signatures are an MD5 digest signed with RSA. sign and verify must use the same algorithm
     * for verification to succeed.
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
    public static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    public static final String RSA_TRANSFORMATION = "RSA/None/PKCS1Padding";
    private static final String PUBLIC_KEY_ID = "RSAPublicKey";
    private static final String PRIVATE_KEY_ID = "RSAPrivateKey";
    /**
     * With PKCS#1 v1.5 padding a 1024-bit key can encrypt at most 128 - 11 = 117 bytes per block,
     * so plaintext is cut at this size.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * A 1024-bit key yields 128-byte cipher blocks, so ciphertext is cut at this size when
     * decrypting.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 私钥数据(BASE64编码)
     */
    public static final String[] PRIVATE_KEYS = new String[]{
                                                        "PRIVATE_KEY_PLACEHOLDER"
                                                        };
    public static final String[] PUBLIC_KEYS = new String[]{
                                                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCXSKZozdGWA7MZGRKowg91CJuIuyhzbsyLbze6ndsC0m2Z6Ep+tfaYh4INAuAsMEznZCmYCDmOJRpkYyfJ/UVnTmzW04Tqy4+bEy/bvLYiJknZj+kezidwVFCwa0YnIkPItja1ObVa8vHyoerTu1Ppe+TQrY//bplazlIzYqbQQIDAQAB",
                                                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCb1vQDPagIuNxG/B8YcMRdmyTbLGZFAhnV+xlLEQleNBNBHZHcUE8Q+L612U6c6HvOf6trBUwPil3X//CCaS5qiOYruh4towtSeJwAygF8OjUjTk/IqQ5hhAORjHqTjCn6UM5hJWIjraYz3g9W1VIIl4j6SW7WEIKOb0KgPUwE4QIDAQAB",
                                                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCK7Tdax/98Rm13OTh3EV5cFN0Czq75kG5eqEv9VAkBmWMm5bngH0Ftuym5S//feTq7AoFpHBhH8+lgBI9EgmmwH2Ng8DwqJMvp0p2vuL2rixuMwVc2bWmz4jg0RgRM+eHdB09SfRV7AcqEoYhFccBca266BY5nx1d2oL/IdZfsrQIDAQAB",
                                                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCilzX8igAYk+/TbW8ejFxYKaUUZjubk3lGoS3LVFdL++/mT4h01TIROELLPgJBCh/mJAjDYkeRkJ7IwMpfCKM5pYaVFlHaOC/qKICTZMhk4CBVgbRijCc0M2swQomM5pTB88BZKuT8givnkoritPiVIg/vw8hZWIlOg4LCoZocfwIDAQAB",
                                                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCcECET8TpXQc513zeGG52kIxPiO3NFYKCtncuN5lYUJfJJe5QUrkkfzsHY3huvg+m+X5xqmha6kpmlIKgdK/Nzv8Y+R3eQNm+ky0An3jHGGy/pQDwK+gDEz77frzyi+v/7sFMSQzZcB45EmL2ruVLof0oFmTl/r+ZinxwgfNGm8wIDAQAB",
                                                        };

    /**
     * 生成RSA密钥对
     */
    public static Map<String, Object> generateRsaKeyPairs() throws Exception {
        // 1024 bits matches the 117/128 block sizes used by the encrypt and decrypt methods. A
        // different size would need those constants changed.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
        keyPairGenerator.initialize(1024);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY_ID, publicKey);
        keyMap.put(PRIVATE_KEY_ID, privateKey);
        return keyMap;
    }

    /**
     * 私钥 进行签名
     *
     * @param data  待签名数据
     * @param privateKeyBase64 私钥
     * @return 签名
     */
    public static String sign(byte[] data, String privateKeyBase64) throws Exception {

        // The key is Base64 of a PKCS#8 encoding, as produced by encodePrivateKey. The signature
        // over data is returned as Base64, the form that verify expects.
        byte[] keyBytes = Base64FileUtil.decodeBase64(privateKeyBase64);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        return Base64FileUtil.encodeBase64(signature.sign());
    }

    /**
     * 公钥 校验数字签名
     *
     * @param data  已签名数据
     * @param publicKeyBase64 公钥
     * @param signBase64 BASE64编码的数字签名
     */
    public static boolean verify(byte[] data, String publicKeyBase64, String signBase64) throws Exception {
        // Takes a Base64 X.509 public key, as produced by encodePublicKey, and a Base64 signature.
        // Returns false on a mismatch; malformed keys throw instead.
        byte[] keyBytes = Base64FileUtil.decodeBase64(publicKeyBase64);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey);
        signature.update(data);
        return signature.verify(Base64FileUtil.decodeBase64(signBase64));
    }

    /**
     * 私钥解密
     *
     * @param encryptedData
     *            已加密数据
     * @param privateKey
     *            私钥
     */
    public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
        byte[] keyBytes = Base64FileUtil.decodeBase64(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        // Each 128-byte block is decrypted on its own and the plaintexts are appended, undoing the
        // block-wise encryption. For example, 384 bytes are handled as three blocks.
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet,  MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData,  offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the block count, so it stays a multiple of
            // MAX_DECRYPT_BLOCK.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 公钥解密
     *
     * @param encryptedData
     *            已加密数据
     * @param publicKey
     *            公钥
     */
    public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws Exception {
        byte[] keyBytes = Base64FileUtil.decodeBase64(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicK);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet,  MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData,  offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 公钥加密
     *
     * @param data 源数据
     * @param publicKey 公钥(BASE64编码)
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64FileUtil.decodeBase64(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        // Plaintext goes in 117-byte pieces, each becoming a 128-byte block. For example, 250
        // bytes become pieces of 117, 117 and 16, giving 384 bytes of output that the decrypt
        // methods split back at 128.
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 私钥加密
     *
     * @param data 源数据
     * @param privateKey 私钥(BASE64编码)
     */
    public static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        // Mirror of encryptByPublicKey using the PKCS#8 private key. The output is meant for
        // decryptByPublicKey.
        byte[] keyBytes = Base64FileUtil.decodeBase64(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateK);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 取得私钥
     */
    public static String encodePrivateKey(Map<String, Object> keyMap) throws Exception {
        // The map must come from generateRsaKeyPairs. A map without this entry gives null here,
        // and getEncoded then throws NullPointerException.
        Key key = (Key) keyMap.get(PRIVATE_KEY_ID);
        return Base64FileUtil.encodeBase64(key.getEncoded());
    }

    /**
     * 取得公钥
     */
    public static String encodePublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY_ID);
        return Base64FileUtil.encodeBase64(key.getEncoded());
    }

    /**
     * Returns the MD5 digest, as 32 lowercase hex characters, of all parameters in sorted key
     * order followed by appSecret.
     */
    public static String signParams(Map<String, String> params, String appSecret)
            throws IOException {
        // The TreeMap sorts keys by natural String order, so the digest does not depend on the
        // input map's iteration order. A null key throws NullPointerException here.
        Map<String, String> paramsTree = new TreeMap(params);

        StringBuilder paramNameValue = new StringBuilder();
        for (Map.Entry param : paramsTree.entrySet()) {
            // Pairs are joined with no separator between them, and a null value is appended as the
            // text "null". For example, {b=2, a=1} with secret S is hashed as "a=1b=2S".
            paramNameValue.append((String) param.getKey()).append("=")
                    .append((String) param.getValue());
        }

        paramNameValue.append(appSecret);
        byte[] byteDigest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byteDigest = md.digest(paramNameValue.toString()
                    .getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            // A missing MD5 implementation is rethrown as an IOException. An unsupported charset
            // is already an IOException and passes straight through.
            throw new IOException(e);
        }

        StringBuilder s = new StringBuilder();
        for (int i = 0; i < byteDigest.length; ++i) {
            // Masking with 0xFF turns a negative byte into 0 to 255. A single hex digit gets a
            // leading zero, so 0x0a is written as "0a" and the result is always two characters per
            // byte.
            int b = byteDigest[i] & 0xFF;
            String hex = Integer.toHexString(b);
            if (hex.length() == 1)
                s.append("0");
            s.append(hex);
        }
        return s.toString();
    }

    public static void printKeysForTest(String[] argv)
    {
        try {
            // Generates a fresh 1024-bit pair and passes both Base64 strings to LogUtil.d under
            // the tag "test". Any failure is printed rather than thrown.
            Map<String,Object> map =generateRsaKeyPairs();
            String publicKey = encodePublicKey(map);
            String privateKey = encodePrivateKey(map);
            LogUtil.d("test",publicKey);
            LogUtil.d("test",privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
