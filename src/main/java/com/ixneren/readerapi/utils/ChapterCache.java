/*
 * Stores book chapters as local cache files, reads them back, and turns the chapter service's JSON
 * response into linked Chapter objects. Each cache file holds a four-byte header length, a UTF-8
 * JSON header, a four-byte content length and then the content bytes. The header carries the
 * chapter's ids, name, VIP flag, CDN flag, version and neighbour links. saveChapter and
 * saveChapterBytes write this layout through chapterToJson; loadChapterFromFile reads it back
 * through readChapterFromStream and jsonToChapter, and falls back to the app's bundled assets when
 * no local file exists. parseChapterContent builds the current, previous and next chapters from a
 * response and may save the current one.
 */
package com.ixneren.readerapi.utils;

import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.ChapterLoadTask;
import com.bytedance.bdtracker.XorCipher;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.content.TextCleaner;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.JsonParser2;
import com.ixneren.readerapi.network.SystemErrorMsgException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterCache {
    private static final String TAG = "d";
    /**
     * Appended to the chapter id both for local cache files and for the bundled asset path in
     * loadChapterFromFile.
     */
    public static final String FILE_EXTENSION = ".FBZ";
    /**
     * Header JSON keys: chapterToJson writes these names and jsonToChapter reads them, so renaming
     * one makes files already on disk lose that field, which optString then reads back as an empty
     * string.
     */
    private static final String KEY_BID = "bid";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "n";
    private static final String KEY_VIP = "vip";
    private static final String KEY_IS_CDN = "is_cdn";
    private static final String KEY_VERSION = "version";
    private static final String KEY_PID = "pid";
    private static final String KEY_PN = "pn";
    private static final String KEY_PVIP = "pvip";
    private static final String KEY_IS_P_CDN = "is_p_cdn";
    private static final String KEY_NID = "nid";
    private static final String KEY_NN = "nn";
    private static final String KEY_NVIP = "nvip";
    private static final String KEY_IS_N_CDN = "is_n_cdn";

    public ChapterCache() {
    }

    /**
     * Matches runs of two or more whitespace characters, which collapseSpaces replaces with a
     * single space.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s{2,}");
    private static String collapseSpaces(String content) {
        return WHITESPACE_PATTERN.matcher(content).replaceAll(" ");
    }

    /**
     * Splits on newline, collapses inner whitespace and trims each line. For example "  a   b \nc"
     * gives the char arrays "a b" and "c". String.split drops trailing empty strings, so "a\n\n"
     * yields one line. Null input returns null, and each String is nulled once its array is made.
     */
    public static char[][] toCharLines(String content) {
        if (content == null) {
            return null;
        }
        String[] lines = content.split("\n");
        char[][] chls = new char[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = collapseSpaces(lines[i]).trim();
            chls[i] = lines[i].toCharArray();
            lines[i] = null;
        }
        return chls;
    }

    /**
     * Cache file path is BOOKS_DIR/bookId/chapterId.FBZ; getChapterDir below builds the same path
     * without the extension.
     */
    public static String getChapterPath(String bookId, String chapterId) {
        return GlobalConstants.BOOKS_DIR + "/" + bookId + "/" + chapterId + FILE_EXTENSION;
    }

    public static String getChapterDir(String bookId, String chapterId) {
        return GlobalConstants.BOOKS_DIR + "/" + bookId + "/" + chapterId;
    }

    /**
     * BookShelfManager is started and asked about bundled assets only when no local file exists,
     * so true means the chapter is either cached or bundled.
     */
    public static boolean hasChapterFile(String bookId, String chapterId) {
        boolean hasFile = FileUtils.isFileExists(getChapterPath(bookId, chapterId));
        if (!hasFile) {
            BookShelfManager bookShelfManager = BookShelfManager.startThreadIfNeeded();
            hasFile = bookShelfManager.isBookInAssets(bookId, chapterId);
        }
        return hasFile;
    }

    public static boolean hasChapterDir(String bookId, String chapterId) {
        return FileUtils.isFileExists(getChapterDir(bookId, chapterId));
    }

    /**
     * Acts on the extensionless path from getChapterDir, and deletes it only when that path is a
     * regular file.
     */
    public static void deleteChapterFile(String bookId, String chapterId) {
        File chapterDirectory = new File(getChapterDir(bookId, chapterId));
        if (chapterDirectory.exists() && chapterDirectory.isFile()) {
            chapterDirectory.delete();
        }
    }

    /**
     * Same bookId/chapterId layout as getChapterDir, but rooted at LOCAL_BOOK_DIR instead of
     * BOOKS_DIR.
     */
    public static String getChapterTempDir(String bookId, String chapterId) {
        return GlobalConstants.LOCAL_BOOK_DIR + "/" + bookId + "/" + chapterId;
    }

    /**
     * putOpt skips null values, so missing fields are simply absent. Neighbour keys are written
     * only when that neighbour exists, which is how jsonToChapter decides whether to rebuild a
     * neighbour. Neighbours keep only id, name and VIP flag.
     */
    private static String chapterToJson(Chapter chapter) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt(KEY_BID, chapter.getBookId());
        jsonObject.putOpt(KEY_ID, chapter.getId());
        jsonObject.putOpt(KEY_NAME, chapter.getName());
        jsonObject.putOpt(KEY_VIP, chapter.getIsVip());
        jsonObject.putOpt(KEY_IS_CDN, chapter.isCdn());
        jsonObject.putOpt(KEY_VERSION, chapter.getVersion());
        if (chapter.getPreChapter() != null) {
            jsonObject.putOpt(KEY_PID, chapter.getPreChapter().getId());
            jsonObject.putOpt(KEY_PN, chapter.getPreChapter().getName());
            jsonObject.putOpt(KEY_PVIP, chapter.getPreChapter().getIsVip());
        }
        if (chapter.getNextChapter() != null) {
            jsonObject.putOpt(KEY_NID, chapter.getNextChapter().getId());
            jsonObject.putOpt(KEY_NN, chapter.getNextChapter().getName());
            jsonObject.putOpt(KEY_NVIP, chapter.getNextChapter().getIsVip());
        }
        return jsonObject.toString();
    }

    /**
     * 保存到本地
     */
    public synchronized static void saveChapter(Chapter chapter, boolean isSaveOldContent) {
        // Nothing is written unless the chapter, its content, book id and chapter id are all
        // present.
        if (chapter != null && !TextUtils.isEmpty(chapter.getContent()) && !TextUtils.isEmpty(chapter.getBookId()) && !TextUtils.isEmpty(chapter.getId())) {
            File chapterFile = new File(getChapterPath(chapter.getBookId(), chapter.getId()));
            // An existing file is replaced. With isSaveOldContent, its decoded content is read
            // before the delete and overrides the new text, so an already cached body wins over
            // fresh content.
            if (chapterFile.isFile() && chapterFile.exists()) {
                if (isSaveOldContent) {
                    Chapter chapterOld = loadChapter(chapter.getBookId(), chapter.getId());
                    if (chapterOld != null && !TextUtils.isEmpty(chapterOld.getContent())) {
                        chapter.setContent(chapterOld.getContent());
                    }
                }
                chapterFile.delete();
            }
            if (TextUtils.isEmpty(chapter.getContent())) {
                return;
            }

            // Creates the book directory on first save of any chapter in that book.
            File chapterDir = chapterFile.getParentFile();
            if (!chapterDir.isDirectory() || !chapterDir.exists()) {
                chapterDir.mkdirs();
            }
            FileOutputStream outputStream = null;
            DataOutputStream dataOutputStream = null;
            try {
                // The header is encoded before the file is opened, so a JSONException leaves no
                // file at all, because any old one was already deleted above.
                byte[] json = chapterToJson(chapter).getBytes("UTF-8");

                outputStream = new FileOutputStream(chapterFile);
                dataOutputStream = new DataOutputStream(outputStream);
                dataOutputStream.writeInt(json.length);
                dataOutputStream.write(json);

                byte[] bytes;
                // Raw contentByte, when present, is written as is instead of re-encoding the
                // content string to UTF-8.
                if (chapter.getContentByte() != null && chapter.getContentByte().length > 0) {
                    bytes = chapter.getContentByte();
                } else {
                    bytes = chapter.getContent().getBytes("UTF-8");
                }
                dataOutputStream.writeInt(bytes.length);
                dataOutputStream.write(bytes);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // A failed write deletes the partial file so a truncated body is not read later.
                // FileNotFoundException is caught earlier and skips this delete.
                e.printStackTrace();
                chapterFile.delete();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same layout as saveChapter, but the body is originalBytes verbatim and the chapter's content
     * string is ignored. The header's is_cdn flag decides how readChapterFromStream will decode
     * these bytes.
     */
    public synchronized static void saveChapterBytes(Chapter chapter, byte[] originalBytes) {
        if (chapter != null && originalBytes != null && originalBytes.length > 0 && !TextUtils.isEmpty(chapter.getBookId())
                && !TextUtils.isEmpty(chapter.getId())) {
            File chapterFile = new File(getChapterPath(chapter.getBookId(), chapter.getId()));
            if (chapterFile.isFile() && chapterFile.exists()) {
                chapterFile.delete();
            }
            File chapterDir = chapterFile.getParentFile();
            if (!chapterDir.isDirectory() || !chapterDir.exists()) {
                chapterDir.mkdirs();
            }
            FileOutputStream outputStream = null;
            DataOutputStream dataOutputStream = null;
            try {
                byte[] json = chapterToJson(chapter).getBytes("UTF-8");
                outputStream = new FileOutputStream(chapterFile);
                dataOutputStream = new DataOutputStream(outputStream);
                dataOutputStream.writeInt(json.length);
                dataOutputStream.write(json);
                dataOutputStream.writeInt(originalBytes.length);
                dataOutputStream.write(originalBytes);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                chapterFile.delete();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * A chapter of the batch download: its text arrives as plain UTF-8 bytes and is written to the
     * chapter file (as non-CDN content).
     */
    public static void decodeChapterContent(Chapter chapter, byte[] bytes) {
        // Clearing the CDN flag makes the saved header's is_cdn false, so readChapterFromStream
        // later reads this body as UTF-8 text rather than through XorCipher.
        chapter.setCdn(false);
        chapter.setContent(new String(bytes, java.nio.charset.Charset.forName("UTF-8")));
        saveChapter(chapter, false);
    }

    /**
     * Always parses with isSaveToLocal set, so a missing current chapter yields null instead of an
     * exception.
     */
    public static Chapter getChapter(String bookId, String responseJson, boolean isSaveOldContent) throws JSONException, ErrorMsgException, SystemErrorMsgException {
        return parseChapterContent(bookId, responseJson, isSaveOldContent, true);
    }

    /**
     * 内容解析。
     */
    public static Chapter parseChapterContent(String bookId, String responseJson, boolean isSaveOldContent, boolean isSaveToLocal) throws JSONException, ErrorMsgException, SystemErrorMsgException {
        LogUtil.d("contentService", "内容解析----->：");
        Chapter current = null, pre = null, next = null;
        // An empty or null response returns null without throwing.
        if (!TextUtils.isEmpty(responseJson)) {
            JSONObject jsonObject = new JSONObject(responseJson);
            // optString returns an empty string when the key is missing, so a missing error_code
            // falls into the non-"0" branch below.
            String errorCode = jsonObject.optString("error_code");
            String errorMsg = jsonObject.optString("error_msg");

            // A missing or empty chapterList throws SystemErrorMsgException carrying error_msg,
            // even when error_code is "0".
            JSONArray chapterList = jsonObject.optJSONArray("chapterList");
            if (chapterList != null && chapterList.length() > 0) {


                // Entries are sorted by flag into current, previous and next. Unknown flags are
                // dropped, and with duplicate flags the last entry wins. A missing version becomes
                // "0" through optInt.
                for (int i = 0; i < chapterList.length(); i++) {
                    JSONObject chapObj = chapterList.getJSONObject(i);
                    Chapter c = new Chapter();
                    c.setId(chapObj.optString("id"));
                    c.setName(chapObj.optString("name"));
                    c.setContent(chapObj.optString("content"));
                    c.setIsVip(chapObj.optString("isVip"));
                    c.setVersion(""+chapObj.optInt("version"));
                    c.setCdnUrl(""+chapObj.optString("cdnUrl"));
                    c.setContentStatus(chapObj.optInt("contentStatus"));
                    String flag = chapObj.optString("flag");
                    c.setS3Exist(chapObj.optInt("s3exist"));

                    if ("curr".equals(flag)) {
                        current = c;
                    } else if ("pre".equals(flag)) {
                        pre = c;
                    } else if ("next".equals(flag)) {
                        next = c;
                    }
                }
            } else {
                throw new SystemErrorMsgException(errorMsg);
            }

            // Without a "curr" entry the response is rejected only when not saving locally;
            // otherwise null is returned.
            if (current == null) {
                if (!isSaveToLocal) {
                    throw new ErrorMsgException("新接口不合法");
                }
            } else {
                // Neighbours receive the book id so their ids can later be resolved to cache
                // paths.
                if (pre != null) pre.setBookId(bookId);
                if (next != null) next.setBookId(bookId);
                current.setBookId(bookId);
                current.setPreChapter(pre);
                current.setNextChapter(next);
                if (errorCode.equals("0")) {
                    // Accepted when saving locally, when content came inline, or when s3exist is
                    // non-zero; anything else is rejected as an invalid response.
                    if (isSaveToLocal || !TextUtils.isEmpty(current.getContent()) || current.getS3Exist() != 0) {
                        // Only s3exist equal to 1 with no local save goes through ChapterLoadTask;
                        // every other accepted case forces contentStatus to 1, so it is saved
                        // below.
                        if (!isSaveToLocal && current.getS3Exist() == 1) {
                            ChapterLoadTask chapterLoadTask = new ChapterLoadTask(current);
                            chapterLoadTask.process(null);
                        } else {
                            current.setContentStatus(1);
                        }
                        // After saving, the text is dropped from memory, so callers get metadata
                        // only and must read the text with loadChapter.
                        if (current.getContentStatus() > 0) {
                            saveChapter(current, isSaveOldContent);
                            current.setContent(null);
                        }
                    } else {
                        throw new ErrorMsgException("新接口不合法");
                    }
                } else {
                    // For a non-zero error code, the error message takes the place of the content
                    // and nothing is saved.
                    current.setContent(errorMsg);
                }
            }
        }
        return current;
    }

    /**
     * Synchronized on the class like saveChapter. It saves with isSaveOldContent, so content
     * already cached for this chapter is kept over the newly loaded text.
     */
    public static synchronized void persistChapter(Chapter chapter) {
        ChapterLoadTask chapterLoadTask = new ChapterLoadTask(chapter);
        chapterLoadTask.process(null);
        if (chapter.getContentStatus() > 0) {
            saveChapter(chapter, true);
            chapter.setContent(null);
        }
    }

    /**
     * Missing fields read back as empty strings and is_cdn defaults to false. Neighbours get no
     * book id here; loadChapterFromFile fills it in.
     */
    private static Chapter jsonToChapter(String json) throws JSONException {
        if (json != null) {
            JSONObject jsonObject = new JSONObject(json);
            Chapter chapter = new Chapter();
            chapter.setBookId(jsonObject.optString(KEY_BID));
            chapter.setId(jsonObject.optString(KEY_ID));
            chapter.setName(jsonObject.optString(KEY_NAME));
            chapter.setIsVip(jsonObject.optString(KEY_VIP));
            chapter.setVersion(jsonObject.optString(KEY_VERSION));
            chapter.setCdn(jsonObject.optBoolean(KEY_IS_CDN, false));
            String temp = jsonObject.optString(KEY_PID);
            if (!TextUtils.isEmpty(temp)) {
                Chapter preChapter = new Chapter();
                preChapter.setId(temp);
                preChapter.setName(jsonObject.optString(KEY_PN));
                preChapter.setIsVip(jsonObject.optString(KEY_PVIP));
                chapter.setPreChapter(preChapter);
            }
            temp = jsonObject.optString(KEY_NID);
            if (!TextUtils.isEmpty(temp)) {
                Chapter nextChapter = new Chapter();
                nextChapter.setId(temp);
                nextChapter.setName(jsonObject.optString(KEY_NN));
                nextChapter.setIsVip(jsonObject.optString(KEY_NVIP));
                chapter.setNextChapter(nextChapter);
            }
            return chapter;
        } else {
            return null;
        }
    }

    /**
     * Reads only the length-prefixed header and closes the stream. A zero-length header leaves the
     * empty Chapter made before reading, while a null stream returns null.
     */
    private static Chapter readChapterHeader(InputStream inputStream) throws IOException, JSONException {
        DataInputStream dataInputStream = null;
        Chapter chapter = null;
        if (inputStream != null) {
            try {
                chapter = new Chapter();
                dataInputStream = new DataInputStream(inputStream);
                int headerLen = dataInputStream.readInt();
                byte[] header = new byte[headerLen];
                int hl = dataInputStream.read(header);
                if (hl > 0) {
                    String headerStr = new String(header, "UTF-8");
                    chapter = jsonToChapter(headerStr);
                }
            } finally {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
        }
        return chapter;
    }

    private static Chapter readChapterFromStream(InputStream inputStream, boolean contentIsNeedParse) throws IOException, JSONException {
        DataInputStream dataInputStream = null;
        Chapter chapter = null;
        if (inputStream != null) {
            try {
                dataInputStream = new DataInputStream(inputStream);
                int headerLen = dataInputStream.readInt();
                // A header length outside 0 to 1024 marks the file as corrupt and returns null,
                // which makes loadChapterFromFile delete a local file.
                if (headerLen < 0 || headerLen > 1024) {
                    // 文件头长度异常
                    return null;
                }

                byte[] header = new byte[headerLen];
                int hl = dataInputStream.read(header);
                // A zero-length header leaves chapter null, so the body is never read.
                if (hl > 0) {
                    String headerStr = new String(header, "UTF-8");
                    chapter = jsonToChapter(headerStr);
                }
                // Metadata-only loads stop here and leave the body unread.
                if (chapter != null && contentIsNeedParse) {
                    int ca = dataInputStream.readInt();
                    byte[] content = new byte[ca];
                    // readFully throws EOFException when the file holds fewer bytes than the
                    // stored length; loadChapterFromFile catches it and returns null without
                    // deleting the file.
                    dataInputStream.readFully(content);
                    int l = content.length;
                    // A zero-length body leaves the content unset.
                    if (l > 0) {
                        // The key is built from book id, chapter id and version plus a fixed
                        // suffix, so the header's version must match the one the body was encoded
                        // with. Both branches pass the text through TextCleaner.normalize.
                        if (chapter.getCdn()) {
                            // CDN 内容用书籍、章节与版本组成的密钥解密
                            String k = chapter.getBookId() + "-" + chapter.getId() + "-" + chapter.getVersion() + "-YOUR_CONTENT_KEY_SALT";
                            XorCipher cipher = new XorCipher(k);
                            String decodedString = TextCleaner.normalize(cipher.decode(content));
                            chapter.setContent(decodedString);
                        } else {
                            chapter.setContent(TextCleaner.normalize(new String(content, "UTF-8")));
                        }
                    }
                }
            } finally {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            }
        }
        return chapter;
    }

    /**
     * Full load including the body; loadChapterMeta below reads the header only.
     */
    public static Chapter loadChapter(String bookId, String chapterId) {
        return loadChapterFromFile(bookId, chapterId, true);
    }

    /**
     * 从本地文件获取Chapter
     *
     * @param contentIsNeedParse 是否解析内容 false, 只解析章节id等数据，不包含章节内容
     */
    private static Chapter loadChapterFromFile(String bookId, String chapterId, boolean contentIsNeedParse) {
        Chapter chapter = null;
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId)) {
            InputStream inputStream = null;
            boolean isAssets = false;
            try {
                // Same path that getChapterPath builds.
                String chapterFilePath = GlobalConstants.BOOKS_DIR + "/" + bookId + "/" + chapterId + FILE_EXTENSION;
                File chapterFile = new File(chapterFilePath);
                if (chapterFile.exists() && chapterFile.isFile()) {
                    inputStream = new FileInputStream(chapterFile);
                } else {
                    isAssets = true;
                    chapterFilePath = "book_data/" + bookId + "/" + chapterId;
                    inputStream = GlobalApp.getInstance().getAssets().open(chapterFilePath + FILE_EXTENSION);
                }
                chapter = readChapterFromStream(inputStream, contentIsNeedParse);
                // The book id passed in always overrides the header's. The chapter id is taken
                // from the argument only when the header lacks one, and neighbours without a book
                // id inherit it.
                if (chapter != null) {
                    chapter.setBookId(bookId);
                    if (TextUtils.isEmpty(chapter.getId())) {
                        chapter.setId(chapterId);
                    }
                    if (chapter.getPreChapter() != null
                            && TextUtils.isEmpty(chapter.getPreChapter().getBookId())) {
                        chapter.getPreChapter().setBookId(bookId);
                    }
                    if (chapter.getNextChapter() != null
                            && TextUtils.isEmpty(chapter.getNextChapter().getBookId())) {
                        chapter.getNextChapter().setBookId(bookId);
                    }
                } else if (!isAssets) {
                    FileUtils.deleteFile(chapterFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return chapter;
    }

    /**
     * The returned chapter carries ids, name, flags and neighbours but no content.
     */
    public static Chapter loadChapterMeta(String bookId, String chapterId) {
        return loadChapterFromFile(bookId, chapterId, false);
    }

    /**
     * 获取目录中第一章的ID
     * 1、先判断目录是否存在，若不存在且assets中有该书，则从assets拷贝目录到系统目录
     * 2、读取目录列表，遍历所有的卷，取第一个含章节的卷的首章Id返回
     */
    public static String getFirstChapterId(String bookId) {
        // The catalog file sits beside the chapter files in the book's directory under BOOKS_DIR.
        String catalogPath = GlobalConstants.BOOKS_DIR + "/" + bookId + "/" + GlobalConstants.SKI_FILE_NAME;
        String ret = null;
        boolean hasCatalog = FileUtils.isFileExists(catalogPath);
        if (!hasCatalog) {
            BookShelfManager bookShelfManager = BookShelfManager.startThreadIfNeeded();
            // The bundled catalog is copied only when the shelf manager reports assets for this
            // book.
            if (bookShelfManager.hasBookAssets(bookId)) {
                String from = "book_data/" + bookId;
                String to = GlobalConstants.BOOKS_DIR + "/" + bookId;
                FileUtils.copyAssetsFile(GlobalApp.getInstance(), from, to, GlobalConstants.SKI_FILE_NAME);
                // Checked again because the copy may not produce the file.
                hasCatalog = FileUtils.isFileExists(catalogPath);
            }
        }
        if (hasCatalog) {
            try {
                String content = FileUtils.readFileToString(catalogPath, "utf-8");
                // The first volume with a non-empty chapter list gives the answer. The result
                // stays null when there is no catalog, no such volume, or parsing throws.
                List<Volume> VolumeList = JsonParser2.parseVolumes(content);
                if (VolumeList.size() > 0) {
                    for (int i = 0; i < VolumeList.size(); i++) {
                        if (VolumeList.get(i).getChapters() != null && VolumeList.get(i).getChapters().size() > 0) {
                            ret = VolumeList.get(i).getChapters().get(0).getId();
                            break;
                        }
                    }
                }
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (com.ixneren.dbservice.Exception.ErrorMsgException e) {
                e.printStackTrace();
            }
        }
        LogUtil.i(TAG, "本地图书首章Id: " + ret);
        return ret;
    }
}
