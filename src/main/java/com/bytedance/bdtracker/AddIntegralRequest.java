/*
 * Sends an encrypted report of earned integral. The constructor fixes the target address and draws
 * one of five key indexes. getHeaders announces that index in the "ek" header. getBodyBytes
 * encrypts query-style parameters with the public key at the same index, then wraps the ciphertext
 * with PaddedStreamCodec. Both methods read the same keyIndex, so each instance names one key for
 * its whole life. A new instance may pick a different key.
 */
package com.bytedance.bdtracker;

import com.ixneren.reader.util.encrypt.PaddedStreamCodec;
import com.ixneren.reader.util.encrypt.RsaSignCrypto;
import com.ixneren.readerapi.network.BookNetwork;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.RawRequestSpec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.Random;

/**
 * 增加积分请求，请求体经加密后发送
 */
public class AddIntegralRequest extends RawRequestSpec {
    private static final String ADD_INTEGRAL_URL = UrlManager.getMainHttpsUrl() + "/cx/itf/addIntegral";
    private static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";

    private int keyIndex;
    private int earnId;
    private String earnApkName;
    private int etype;
    private int adType;

    public AddIntegralRequest(int earnId, String earnApkName, int etype, int adType) {
        super(UrlManager.Api.addIntegral().getDomainName() + UrlManager.Api.addIntegral().getRequestAddress());
        this.earnId = earnId;
        this.earnApkName = earnApkName;
        this.adType = adType;
        // nextInt(5) yields 0 to 4, which indexes BookNetwork.EARN_PUBLIC_KEYS in getBodyBytes and
        // is sent as the "ek" header. It is fixed here so header and body stay paired.
        keyIndex = new Random().nextInt(5);
        this.etype = etype;

    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = buildCommonParams();
        headers.put("Connection", "Keep-Alive");
        headers.put("Charset", "UTF-8");
        headers.put("Content-Type", CONTENT_TYPE_OCTET_STREAM);
        headers.put("ek", "" + keyIndex);
        return headers;
    }

    @Override
    public byte[] getBodyBytes() {
        StringBuilder sb = new StringBuilder();
        // The plaintext starts with "?" and values are appended raw, without URL encoding. For
        // example, earnId 7, earnApkName "a", etype 1 and adType 2 give
        // "?earnId=7&earnApkName=a&etype=1&adType=2". A null name appears as the text "null".
        sb.append("?").append("earnId=").append(earnId).append("&earnApkName=").append(earnApkName)
                .append("&etype=").append(etype).append("&adType=").append(adType);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            byte[] data = RsaSignCrypto.encryptByPublicKey(sb.toString().getBytes("utf-8"), BookNetwork.EARN_PUBLIC_KEYS[keyIndex]);
            // The ciphertext goes through dos into baos and is read back out. The buffer is then
            // reset so the same stream can collect the padded output.
            dos.write(data);
            byte[] rsaEncryptedBytes = baos.toByteArray();
            baos.reset();
            // Only the bytes written by PaddedStreamCodec remain in baos, so the returned array is
            // the padded form of the RSA ciphertext alone.
            PaddedStreamCodec.writePaddedDataWithSeed(rsaEncryptedBytes, dos);
            return baos.toByteArray();

        } catch (Exception e) {
            // Any failure in encoding, encryption or writing is only logged, and the method falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getBody() {
        return CONTENT_TYPE_OCTET_STREAM;
    }
}
