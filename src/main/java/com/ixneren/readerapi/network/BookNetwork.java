/*
 * Builds the reader's requests to the server for reporting logs, fetching chapter text and volume
 * lists, and stores book data in local files. Operation and voice logs are packed into one
 * Clientlog message and posted as bytes. Earn-task logs are turned into JSON, RSA-encrypted with
 * one of five public keys chosen at random, padded, and posted with the chosen key's index. Crash
 * logs are posted as URL-encoded JSON. loadChapter falls back from the normal endpoint to the
 * secure one and then to the cached chapter list. loadChapterContents downloads many chapters in
 * one binary stream.
 */
package com.ixneren.readerapi.network;

import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.VoiceLogItem;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.ClientLog;
import com.ixneren.reader.index.entity.EarnTaskLog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.encrypt.PaddedStreamCodec;
import com.ixneren.reader.util.encrypt.RsaSignCrypto;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.entity.VolumeListBean;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.utils.ChapterCache;
import com.ixneren.readerapi.utils.ACache;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * Holds only static members, and the private constructor blocks instances.
 */
public class BookNetwork {
    private static final String TAG = "b";

    private BookNetwork() {
    }

    static{
        // These five keys are collected into EARN_PUBLIC_KEYS in this order. The order matters
        // because uploadEarnTaskLog sends the array position along with the ciphertext.
        String earnPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClpfcCIqPIvhE06jcihrMPrOBUFeQrnyrIC1uVk8w3VGfzLGQNbWFWtGb/WvD1Xec6JzywD8gUeIQYw4lEcf9Qhpn+SjPq0aYQf9sx30xIqIwRxbAkg9ZuCWAkIBxHcFzsA9kjs7wpvZVE8IzGXIPwyXy1IDtKi8IOjcfUbQ/ouQIDAQAB";
        String earnPublicKey2 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCt8uG49LqnnJOUjHr+iv/m0EnjRbBtQvj0loZzzlBf4y04Vh4KQAd+LSw+VGMcPwOSo8sNAUs05Cse0wXrmJN1oaJa3WdK+ISDL8qLXCNKWNhiPkq6Np9nPNDnxV0JARo5NlkIAqPR4JBZI/r95Hs1PYHgf3gAU8SUHAOgivzH/QIDAQAB";
        String earnPublicKey3 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf6+HwVSA6dnZzILz6D52ibTyY1HAdappFOwz17DvUJr3gy2RtZdYFTMCiaW//pTSzUZazMXnqbd/4NAHpTFJhzj8J0BskS7HfBKwbeKk9/eYg+z4t3QwdecRRBypCvVtwy724csyFlx1dijsLZZmMykkQ6x0NQO8wPuhAk/xy9wIDAQAB";
        String earnPublicKey4 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYynZ0nPqd7TFMoXzmczblYpSyVGfo27xqaHa5lqWzeg9gSWHTz306axRier2Bh+z/5oMDDk4VzuXDeCZ80lXhel26S3ukVXVu03CzWlNk/cp+DSrNTSkq0WGr9UPVnSJ5pxilhuVGhR8VJy73v1/sqKCffxL6fMsJDWeXx3mA+QIDAQAB";
        String earnPublicKey5 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0XJMVbuvMFKN3A4TBYHF9wWbZ8lKWSNMNaVx6TFdJlEfqf9n5mK72byuLzgovg3jZtzGNp8qBCNh6ciMZyMNaZyOnqQRBRnPB0S02REGa/R5TxkMnkngF7wNWZQvmrbfilWYYXeAoSyW+Gc61Of4xbmF/OBF13jKQQPDkjHyiKwIDAQAB";


        // The static block runs during class initialization, so this field is set before any
        // static method such as encryptData reads it, even though its declaration comes later.
        EARN_PUBLIC_KEYS = new String[]{earnPublicKey,earnPublicKey2,earnPublicKey3,earnPublicKey4,earnPublicKey5};

    }

    /**
     * encryptData uses these keys only when encryptType is not "earn". Like EARN_PUBLIC_KEYS, the
     * array holds five entries, so valid indices are 0 to 4.
     */
    public static final String[] PUBLIC_KEYS = new String[]
            {
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCM44DcChTzIuqJik2a9Ep+4syIHXYTh/9ySeCGDFLePPiXD/b3+QBmUeQoRMXS5OujqA6/Aqt9W9RP73rHEE300wI7u+rRG9MsBBi2lcY6O+f7dqhBFGG1KVdpzbYNS/JXYnyfv9gOSsVe345T7T9IMPweIsL+2UI3FMpmqekERwIDAQAB",
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJLJ8UakatVi+xapfywMd7Jkptpnmd8OSWgbUkQ9WW6gDGQBdwfTYAURjASDD8ZvoFqx2Ti1pTpxERcv0KsCdMm0LpzZjHOPR7va13mxCJ23kRGoBoKHjN7xhsyfVZJJCIdDEggtofOG+4khVUIBFQ4JRoudYDdTyozMdmhD3gPwIDAQAB",
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCx01+nlWCVrsoA4yUmtanbCqPtmWrizTcSnL9y245b/zB+35cfjBY7Qc9ltrOqItoW4ABFQmZbGOWGDwlO5uL/NJQG268J8UIGIFuLWYhrSzwvauJi3F83QIxSfavyBOALqUkL3he4Ku6+aKTYEdh4etPNlgdP/XJlhV0U0xgmwwIDAQAB",
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPzyNmdREbttZy14rvx9bdo3/tNWzuDbDOEbOBPgmPmgdPNcga4pmByidpiOEbWFHkWnwdaU/upEue87pnIpzrTm2e549MZnCNHf1Fko9gnb+OOyDfVgG8OzQAKKbjX8OOz/8j1UOaCl/52A+sa4AFSZXTxUw+YD6Nkvko7y0+bQIDAQAB",
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHeWnYHz8efyh9mfmmgWmJPen9yXgR/IsnAAJlsp5tCGjwT/mJfY+FnMoulckmOcGIBVbtHLRPC02gZfE32fx/39unzhAtBRrEawPP94iUREmgxGibqjbXf0cDpEvyPd9JSKMC1t1vbxTJZLKuidoP4u1SF1Bop4gr3Wsf6c/tKwIDAQAB"
            };

    /**
     * The field is public and not final, and encryptData indexes it with values 0 to 4, so any
     * replacement array needs at least five entries.
     */
    public static String[] EARN_PUBLIC_KEYS ;

    /**
     * Each LogItem becomes one OperLog through initParse, and all of them go into a single
     * Clientlog message. The method returns true only when postData gives back a non-null result.
     * If serialization yields no bytes, no request is made and the result is false.
     */
    public static boolean sendLogs(List<LogItem> logItems) throws ErrorMsgException {
        ClientLog.Clientlog.Builder logBuilder = ClientLog.Clientlog.newBuilder();
        for (LogItem item : logItems) {
            ClientLog.Clientlog.OperLog.Builder operLogBuilder = ClientLog.Clientlog.OperLog.newBuilder();
            operLogBuilder.initParse(item);
            logBuilder.addOperLog(operLogBuilder);
        }
        // The length check stops a request with an empty body.
        byte[] bytes = logBuilder.build().toByteArray();
        if (bytes != null && bytes.length > 0) {
            String url = UrlManager.getReportDatasUrl();
            LogUtil.d(TAG, "sendLogs: + url:" + url);
            return HttpRequester.postData(url, bytes) != null;
        }
        return false;
    }

    /**
     * Works like sendLogs but converts items with initParseVoice and posts through postVoiceData,
     * which also receives paramInfo. The debug message keeps the "sendLogs" text.
     */
    public static boolean sendVoiceLogs(List<VoiceLogItem> logItems, String paramInfo) throws ErrorMsgException {
        ClientLog.Clientlog.Builder logBuilder = ClientLog.Clientlog.newBuilder();
        for (VoiceLogItem item : logItems) {
            ClientLog.Clientlog.OperLog.Builder operLogBuilder = ClientLog.Clientlog.OperLog.newBuilder();
            operLogBuilder.initParseVoice(item);
            logBuilder.addOperLog(operLogBuilder);
        }
        byte[] bytes = logBuilder.build().toByteArray();
        if (bytes != null && bytes.length > 0) {
            String url = UrlManager.getReportDatasUrl();
            LogUtil.d(TAG, "sendLogs: + url:" + url);
            return HttpRequester.postVoiceData(url, bytes,paramInfo) != null;
        }
        return false;
    }

    /**
     * Returns the server's reply from postEncryptedData, or null without any request when
     * encryptData returns null or an empty array. Gson failures and exceptions from HttpRequester
     * are not caught here.
     */
    public static String uploadEarnTaskLog(EarnTaskLog earnTaskLog) throws ErrorMsgException {
        Gson gson = new Gson();
        String json = gson.toJson(earnTaskLog);
        LogUtil.d(TAG,"sendLogs:"+json);

        // the server is told which of the keys was used through the index
        Random random = new Random();
        // nextInt(5) yields 0 to 4, which matches the five keys. A key added to the array would
        // never be picked. With fewer keys, the lookup in encryptData would throw
        // ArrayIndexOutOfBoundsException, because it sits outside that method's try block.
        int randomIndex = random.nextInt(5);
        byte[] bytes = encryptData(json,randomIndex,"earn");
        // A null result is logged as length 0.
        LogUtil.d(TAG,"this encrypt bytes length = "+(bytes == null?0:bytes.length));
        if (bytes != null && bytes.length > 0) {
            String url = UrlManager.getReportAdsUrl();
            LogUtil.d(TAG, "sendLogs: + url:" + url);
            return HttpRequester.postEncryptedData(url, bytes,randomIndex);
        }
        return null;
    }



    /**
     * Picks a key by type and index, RSA-encrypts the UTF-8 bytes with RsaSignCrypto, then passes
     * the ciphertext through PaddedStreamCodec. Any exception inside the try is printed and turns
     * into a null return, so callers see failure only as null.
     */
    private static byte[] encryptData(String data,int randomIndex,String encryptType){

        String publicKey = encryptType.equals("earn")?EARN_PUBLIC_KEYS[randomIndex]:PUBLIC_KEYS[randomIndex];

        byte[] bytes = null;
        try {
            bytes = data.getBytes("utf-8");
            byte[] encryptBytes = RsaSignCrypto.encryptByPublicKey(bytes, publicKey);

            LogUtil.d(TAG,"json encrypt data = "+encryptBytes.length);

            // DataOutputStream has no buffer of its own, so write passes straight into the byte
            // array stream. toByteArray therefore returns the whole ciphertext, and reset empties
            // the buffer for the padded output.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteArrayOutputStream);
            out.write(encryptBytes);
            encryptBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.reset();

            // The codec writes into the now-empty buffer, so the returned array holds only what
            // writePaddedDataWithSeed wrote.
            PaddedStreamCodec.writePaddedDataWithSeed(encryptBytes, out);
            return byteArrayOutputStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The whole CrashLog list is sent as one JSON array, URL-encoded as UTF-8 and posted as text.
     * The method returns true when postText gives a non-null result. Every Java platform must
     * support UTF-8, so the false branch is reached only if the encoder rejects the name.
     */
    public static boolean sendErrorLogs(List<CrashLog> crashLogs) throws ErrorMsgException {
        LogUtil.d(TAG, "sendErrorLogs");
        try {

            Gson gson = new Gson();
            String json = gson.toJson(crashLogs);
            LogUtil.d(TAG, "sendLogs:" + json);
            String url = UrlManager.getReportErrorUrl();
            LogUtil.d(TAG, "sendLogs: + url:" + url);
            return HttpRequester.postText(url, URLEncoder.encode(json, "utf-8")) != null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes isOld false, so the normal endpoint is tried first and the secure one serves as the
     * fallback.
     */
    public static Chapter getChapter(String bookId, String cid) throws JSONException, ErrorMsgException, IOException {
        return loadChapter(bookId, cid, false);
    }

    /**
     * An empty cid becomes "0". The recursion goes at most one level deep, because the retry
     * passes isOld true and that branch never recurses. For example, an empty reply from
     * postString leads to one postStringSecure call, and an empty reply there falls back to
     * getChapterFromCache. A JSONException gives null. Network exceptions from NetworkApi reach
     * the caller.
     */
    public static Chapter loadChapter(String bookId, String cid, boolean isOld) throws ErrorMsgException, IOException, JSONException {
        if (TextUtils.isEmpty(cid))
            cid = "0";
        LogUtil.d("contentService", "chapterId----->：" + cid + "isOld------>" + isOld);
        String chapterData;
        if (isOld) {
            chapterData = NetworkApi.postStringSecure(bookId, cid);
        } else {
            chapterData = NetworkApi.postString(bookId, cid);
        }
        LogUtil.d("contentService", "chapterData----->：" + chapterData + "isOld------>" + isOld);
        Chapter chapter = null;
        // An empty reply on the normal path goes straight to the secure endpoint, with no parsing
        // attempt.
        if (TextUtils.isEmpty(chapterData) && !isOld) {
            chapter = loadChapter(bookId, cid, !isOld);
        } else {
            // A non-empty reply is parsed. An empty reply here can only come from the secure path,
            // and it is answered from the local chapter list.
            if (!TextUtils.isEmpty(chapterData)) {
                try {
                    chapter = ChapterCache.parseChapterContent(bookId, chapterData, false,isOld);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ErrorMsgException e) {
                    // A parse error on the normal path earns one retry through the secure
                    // endpoint. On the secure path it is only printed, and null is returned.
                    if (!isOld) {
                        chapter = loadChapter(bookId, cid, !isOld);
                    } else {
                        e.printStackTrace();
                    }
                } catch (SystemErrorMsgException e) {
                    // On a system error, the cached chapter with the same id is returned, with the
                    // exception's message put in place of its content. If there is no cached
                    // match, the result is null.
                    chapter = getChapterFromCache(cid);
                    if (chapter != null) {
                        chapter.setContent(e.getMessage());
                    }
                }
            } else
                chapter = getChapterFromCache(cid);
        }
        return chapter;
    }

    /**
     * Finds the chapter whose getI() equals cid in the list cached under "Chapters" and links its
     * neighbours. For example, with the list [a, b, c] and cid matching b, preIndex is 0, so the
     * previous chapter is a; then index becomes 2, which is below 3, so the next chapter is c. The
     * result is null when there is no list, no match, or one of the caught exceptions occurs,
     * including a null getI() value.
     */
    private static Chapter getChapterFromCache(String cid) {
        ACache objectCache = ACache.get(GlobalApp.getInstance());
        Chapter chapter = null;
        try {
            List<Chapter> chapterList = (List<Chapter>) objectCache.getList("Chapters");
            // A for-each loop gives no position, so index is kept by hand. It is incremented at
            // the bottom for non-matches and in the size test for the match.
            int index = 0;
            if (chapterList != null) {
                for (Chapter item : chapterList) {
                    if (item.getI().equals(cid)) {
                        int preIndex = index - 1;
                        chapter = item;
                        if (preIndex >= 0)
                            chapter.setPreChapter(chapterList.get(preIndex));
                        if (++index < chapterList.size())
                            chapter.setNextChapter(chapterList.get(index));
                        break;
                    }
                    ++index;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return chapter;
    }

    /**
     * Uses postStringNoCache and ChapterCache.getChapter with true, and has no secure-endpoint or
     * cache fallback. Network exceptions reach the caller.
     */
    public static Chapter getLatestChapter(String bookId, String cid) throws ErrorMsgException, IOException, JSONException {

        // An empty cid falls back to the first chapter id of the cached catalogue, then to "0". Parse failures
        // return null.
        if (TextUtils.isEmpty(cid))
            cid = ChapterCache.getFirstChapterId(bookId);
        String chapterData = NetworkApi.postStringNoCache(bookId, TextUtils.isEmpty(cid) ? "0" : cid);
        Chapter chapter = null;
        // An empty reply returns null without parsing. Only JSONException and
        // SystemErrorMsgException are absorbed, and other exceptions from getChapter reach the
        // caller.
        if (!TextUtils.isEmpty(chapterData)) {
            try {
                chapter = ChapterCache.getChapter(bookId, chapterData, true);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (SystemErrorMsgException e) {
                e.printStackTrace();
            }
        }
        return chapter;
    }

    /**
     * Expects the stream to start with an int status. With status 0, each entry's content is
     * decoded into the caller's own Chapter object, and that object is added to the result. The
     * result is null when the stream is missing, the status is neither 0 nor -1, the count is 0 or
     * less, or an IOException occurs, which is printed.
     */
    public static List<Chapter> loadChapterContents(String bookId, List<Chapter> chapterList) throws ErrorMsgException {
        if (TextUtils.isEmpty(bookId) || chapterList == null || chapterList.isEmpty()) {
            throw new ErrorMsgException("无效的参数");
        }
        // The URL is the chapter-content config's domain name followed by its request address.
        String url = UrlManager.UrlConfig.getChapterContentConfig().getDomainName() + UrlManager.UrlConfig.getChapterContentConfig().getRequestAddress();
        DataInputStream dis = null;
        InputStream is = null;
        List<Chapter> chapters = null;
        try {
            is = openChapterStream(url, bookId, chapterList);
            if (is != null) {
                dis = new DataInputStream(is);
                // status 0: chapter count followed by (id, length, content) entries; -1: error message
                switch (dis.readInt()) {
                    case 0:
                        int count = dis.readInt();
                        LogUtil.d(TAG, "get chapter content count:" + count);
                        if (count > 0) {
                            chapters = new ArrayList<Chapter>();
                            for (int i = 0; i < count; ++i) {
                                // Ids arrive as longs and are turned into strings to match the
                                // string ids held by Chapter.
                                String id = String.valueOf(dis.readLong());
                                LogUtil.d(TAG, "get chapter content id:" + id);
                                long len = dis.readLong();
                                LogUtil.d(TAG, "get chapter content len:" + len);
                                // Entries with a length of 0 or less have no bytes to read, so
                                // skipping them keeps the stream aligned with the next id. Those
                                // chapters are left out of the result.
                                if (len > 0) {
                                    Chapter chapter = new Chapter();
                                    chapter.setBookId(bookId);
                                    chapter.setId(id);
                                    // The probe carries only the book id and the id, so finding
                                    // the caller's chapter depends on Chapter.equals and indexOf
                                    // matching on those fields.
                                    chapter = chapterList.get(chapterList.indexOf(chapter));
                                    byte[] bytes = readBytes(dis, len);
                                    ChapterCache.decodeChapterContent(chapter, bytes);
                                    // Content is cleared after decoding, so the returned chapters
                                    // carry a null content string.
                                    chapter.setContent(null);
                                    chapters.add(chapter);
                                }
                            }
                        }
                        break;
                    case -1:
                        // An error body is a long length followed by UTF-8 bytes, which readBytes
                        // checks and reads in full before the exception is thrown.
                        byte[] bytes = readBytes(dis, dis.readLong());
                        String message = new String(bytes, "UTF-8");
                        throw new ErrorMsgException(TextUtils.isEmpty(message) ? "未知错误" : message);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even after an error or the -1 throw. Close failures are only
            // printed.
            try {
                if (dis != null) dis.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return chapters;
    }

    /**
     * Rejects negative lengths and lengths above Integer.MAX_VALUE, since a byte array cannot hold
     * more. A read may return fewer bytes than asked, so the loop repeats until the length is met.
     * For example, 20000 bytes can arrive as reads of 8192, 8192 and 3616. The starting capacity
     * is capped at 8192, so a large claimed length does not allocate memory up front.
     */
    private static byte[] readBytes(DataInputStream dis, long len) throws IOException {
        if (len < 0 || len > Integer.MAX_VALUE) {
            throw new IOException("invalid length: " + len);
        }
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(len, buffer.length));
        long remaining = len;
        while (remaining > 0) {
            int n = dis.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Every chapter id goes into the comma-joined chapterId header. Only non-empty isVip values go
     * into isVs, so isVs can be shorter than the id list. For example, ids 11 and 12 with isVip
     * "1" and "" give chapterId "11,12" and isVs "1". Missing book ids on the caller's chapters
     * are filled in. The method returns a stream only for a 200 status with an entity, and null
     * otherwise.
     */
    private static InputStream openChapterStream(String url, String bookId, List<Chapter> chapterList) throws ErrorMsgException {
        try {
            InputStream is = null;
            DefaultHttpClient httpClient = (url != null && url.startsWith("https://")) ? HttpRequester.createHttpsClient() : HttpRequester.createHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.addHeader("bookId", bookId);

            StringBuilder builderIsv = new StringBuilder();
            StringBuilder builderID = new StringBuilder();

            if (null != chapterList && !chapterList.isEmpty()) {
                for (Chapter c : chapterList) {
                    if (TextUtils.isEmpty(c.getBookId())) {
                        c.setBookId(bookId);
                    }

                    if (!TextUtils.isEmpty(c.getIsVip())) {
                        builderIsv.append(c.getIsVip());
                        builderIsv.append(",");
                    }

                    builderID.append(c.getId());
                    builderID.append(",");
                }

                // The length is checked before charAt, so an empty builder is never indexed. Only
                // the single trailing comma added by the loop is removed.
                if (builderIsv.toString().length() > 0) {
                    char lastCharacter = builderIsv.charAt(builderIsv.length() - 1);
                    if (lastCharacter == ',') {
                        builderIsv.deleteCharAt(builderIsv.length() - 1);
                    }
                }

                if (builderID.toString().length() > 0) {
                    char lastCharacter = builderID.charAt(builderID.length() - 1);
                    if (lastCharacter == ',') {
                        builderID.deleteCharAt(builderID.length() - 1);
                    }
                }
            }

            httpPost.addHeader("chapterId", builderID.toString());
            httpPost.addHeader("isVs", builderIsv.toString());
            httpPost.addHeader("version", GlobalApp.getInstance().getVersionName());
            httpPost.addHeader("uid", "" + GlobalApp.getInstance().getMyUserId());
            httpPost.addHeader("cnid", GlobalApp.getInstance().getCnid());
            HttpResponse response=httpClient.execute(httpPost);
            if (response != null && response.getStatusLine() != null
                    && response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    Header contentEncoding = response.getFirstHeader("Content-Encoding");
                    // DefaultHttpClient does not unzip on its own, so a gzip body is wrapped here
                    // only when the response's Content-Encoding says gzip.
                    if (contentEncoding != null
                            && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                        LogUtil.d(TAG, "it is gzip mode = " + contentEncoding.getValue());
                        is = new GZIPInputStream(entity.getContent());
                    } else {
                        is = entity.getContent();
                    }
                }
            }
            return is;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Protocol errors raise NetErrorException. Every other failure, including
            // IllegalArgumentException from a malformed URL, becomes an ErrorMsgException.
            throw new NetErrorException("网络错误");
        } catch (IOException e) {
            e.printStackTrace();
            throw new ErrorMsgException("网络错误");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new ErrorMsgException("网络错误");
        } catch (Exception e) {
            e.printStackTrace();
            throw new ErrorMsgException("网络错误");
        }
    }

    /**
     * Reads the whole file into memory in 1 KB steps until read returns -1. A missing or
     * unreadable file returns null after printing the error, and the stream is always closed in
     * finally.
     */
    public static byte[] readFileBytes(File file) {
        InputStream is = null;
        try {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream(buffer.length);
            is = new FileInputStream(file);
            int n = -1;
            while ((n = is.read(buffer, 0, buffer.length)) >= 0)
                baos.write(buffer, 0, n);
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * Builds the same path as getBookCachePath, so the two methods must change together. Only an
     * encoding error is caught, and it just prints, so nothing is written.
     */
    public static void saveBookData(String bookId, String json) {
        try {
            String filePath = GlobalConstants.BOOKS_DIR + "/" + bookId + "/" + GlobalConstants.SKI_FILE_NAME;
            String tempPath = filePath + ".tmp";
            // write to a temporary file first, then move it over the target
            FileUtils.writeFile(tempPath, json.getBytes("utf-8"));
            FileUtils.renameFile(tempPath, filePath);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is the books directory, then the book id as a subfolder, then the fixed file name.
     */
    public static String getBookCachePath(String bookId) {
        return GlobalConstants.BOOKS_DIR + "/" + bookId + "/" + GlobalConstants.SKI_FILE_NAME;
    }

    /**
     * Returns null for an empty reply or a null parsed bean. When error_code is not "0", the
     * bean's error message is thrown as an ErrorMsgException. For example, error_code "1" throws
     * instead of returning a list.
     */
    public static List<Volume> getVolumes(String bookId) throws Exception {
        List<Volume> volumes;
        String result = NetworkApi.requestVolumes(bookId);
        if (!TextUtils.isEmpty(result)) {
            VolumeListBean volumeListBean = new VolumeListBean();
            // parseJson's result replaces the starting instance, so the null check applies to the
            // parsed object.
            volumeListBean = volumeListBean.parseJson(result);
            if (volumeListBean != null && volumeListBean.getError_code().equals("0")) {
                volumes = volumeListBean.getList();
            } else {
                if (volumeListBean != null) {
                    String errorMessage = volumeListBean.getErrorMsg();
                    throw new ErrorMsgException(errorMessage);
                }
                return null;
            }
        } else {
            return null;
        }
        return volumes;
    }
}
