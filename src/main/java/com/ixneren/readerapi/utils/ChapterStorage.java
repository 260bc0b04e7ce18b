/*
 * Stores and loads reader chapters as .FBZ files under a per-book directory, falling back to
 * bundled assets when no local file exists. save hands the chapter to a loader, then persists it
 * through writeFile. writeFile and readChapterStream share one binary layout: a 4-byte length, a
 * UTF-8 JSON metadata block, another 4-byte length, then the content bytes. On read, content
 * flagged as CDN is XOR-decoded with a key built from book id, chapter id and version, and all
 * content passes through TextCleaner.normalize.
 */
package com.ixneren.readerapi.utils;

import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.ChapterListLoader;
import com.bytedance.bdtracker.ChapterLoadTask;
import com.bytedance.bdtracker.XorCipher;
import com.bytedance.bdtracker.ChapterTaskImpl;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.content.TextCleaner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterStorage {

	public static final String EXTENSION = ".FBZ";

	private static final String KEY_BOOK_ID = "bid";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "n";
	private static final String KEY_VIP = "vip";
	private static final String KEY_IS_CDN = "is_cdn";
	private static final String KEY_VERSION = "version";

	private static final String KEY_PRE_ID = "pid";
	private static final String KEY_PRE_NAME = "pn";
	private static final String KEY_PRE_VIP = "pvip";
	private static final String KEY_PRE_CDN = "is_p_cdn";
	private static final String KEY_NEXT_ID = "nid";
	private static final String KEY_NEXT_NAME = "nn";
	private static final String KEY_NEXT_VIP = "nvip";

	public void save(Chapter c){
		// A chapter with an S3 flag of exactly 1 and a non-empty CDN URL goes to ChapterLoadTask;
		// every other chapter goes to ChapterListLoader wrapped in a ChapterTaskImpl.
		if (c.getS3Exist() == 1 && !TextUtils.isEmpty(c.getCdnUrl())) {
			new ChapterLoadTask(c).process(null);
		} else {
			new ChapterListLoader().process(new ChapterTaskImpl(null, c, c.getBookId()));
		}
		// Only a positive content status is written to disk, and the in-memory content is then
		// dropped. Otherwise the chapter is only logged as not saved.
		if (c.getContentStatus() > 0) {
			writeFile(c, true);
			c.setContent(null);
		} else {
			LogUtil.e("Sam===", "不保存章节信息————————————————" + c.getName());
		}
	}

	/**
	 * Without content, book id or chapter id nothing is written. With merge set, existing
	 * non-empty cached content replaces the incoming content before the file is rewritten.
	 */
	public void writeFile(Chapter chapter, boolean merge) {
		if (chapter == null || TextUtils.isEmpty(chapter.getContent())
				|| TextUtils.isEmpty(chapter.getBookId()) || TextUtils.isEmpty(chapter.getId())) {
			return;
		}
		File file = new File(getChapterPath(chapter.getBookId(), chapter.getId()));
		if (file.isFile() && file.exists()) {
			if (merge) {
				Chapter chapterCache = loadChapter(chapter.getBookId(), chapter.getId());
				if (chapterCache != null && !TextUtils.isEmpty(chapterCache.getContent())) {
					chapter.setContent(chapterCache.getContent());
				}
			}
			// The old file is deleted even when merge is false, so the write below always starts
			// from an empty file.
			file.delete();
		}
		if (TextUtils.isEmpty(chapter.getContent())) {
			return;
		}

		FileOutputStream fos = null;
		DataOutputStream dos = null;
		File fileDir = file.getParentFile();
		// Creates the BOOKS_DIR/bookId directory on first write for a book.
		if (!fileDir.isDirectory() || !fileDir.exists()) {
			fileDir.mkdirs();
		}
		try {
			// The metadata is built before the stream opens, so a JSONException leaves no file
			// behind.
			String chapterJsonStr = buildMetaJson(chapter);
			byte[] metaData = chapterJsonStr.getBytes("UTF-8");
			fos = new FileOutputStream(file);
			dos = new DataOutputStream(fos);
			dos.writeInt(metaData.length);
			dos.write(metaData);

			byte[] content;
			// Raw content bytes take precedence over the content string. These bytes are written
			// unchanged, so they must already be in the form readChapterStream expects for the
			// chapter's CDN flag.
			if (chapter.getContentByte() != null
					&& chapter.getContentByte().length > 0) {
				content = chapter.getContentByte();
			} else {
				content = chapter.getContent().getBytes("UTF-8");
			}
			dos.writeInt(content.length);
			dos.write(content);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A partly written file is removed so that a later read never sees a truncated record.
			file.delete();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * putOpt skips null values, so absent fields are simply missing from the JSON. Neighbour
	 * chapters keep only their id, name and VIP flag, and readChapter restores their book id on
	 * load.
	 */
	private String buildMetaJson(Chapter c) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.putOpt(KEY_BOOK_ID, c.getBookId());
		jo.putOpt(KEY_ID, c.getId());
		jo.putOpt(KEY_NAME, c.getName());
		jo.putOpt(KEY_VIP, c.getIsVip());
		jo.putOpt(KEY_IS_CDN, c.isCdn());
		jo.putOpt(KEY_VERSION, c.getVersion());

		if (c.getPreChapter() != null) {
			jo.putOpt(KEY_PRE_ID, c.getPreChapter().getId());
			jo.putOpt(KEY_PRE_NAME, c.getPreChapter().getName());
			jo.putOpt(KEY_PRE_VIP, c.getPreChapter().getIsVip());
		}
		if (c.getNextChapter() != null) {
			jo.putOpt(KEY_NEXT_ID, c.getNextChapter().getId());
			jo.putOpt(KEY_NEXT_NAME, c.getNextChapter().getName());
			jo.putOpt(KEY_NEXT_VIP, c.getNextChapter().getIsVip());
		}
		return jo.toString();
	}

	/**
	 * Builds a path such as bookId "12" and chapterId "345" giving BOOKS_DIR + "/12/345.FBZ".
	 */
	public String getChapterPath(String bookId, String chapterId) {
		StringBuffer sb = new StringBuffer();
		sb.append(GlobalConstants.BOOKS_DIR);
		sb.append("/");
		sb.append(bookId);
		sb.append("/");
		sb.append(chapterId);
		sb.append(EXTENSION);
		return sb.toString();
	}

	public Chapter loadChapter(String bookId, String chapterId) {
		return readChapter(bookId, chapterId, true);
	}

	/**
	 * Returns null for empty ids, for a missing asset, or for any exception during reading, since
	 * all exceptions are caught here.
	 */
	private Chapter readChapter(String bookId, String chapterId, boolean isRead) {
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
			return null;
		}
		InputStream fis = null;
		boolean isAssertData = false;
		String destPath = bookId + "/" + chapterId;
		String path = null;
		File file = null;
		Chapter chapter = null;
		try {
			path = getChapterPath(bookId, chapterId);
			file = new File(path);

			// With no local file, the same relative path under "book_data/" in the app assets is
			// tried. Opening an asset that does not exist throws and ends in a null result.
			if (!file.exists() || !file.isFile()) {
				destPath = "book_data/" + bookId + "/" + chapterId;
				fis = GlobalApp.getInstance().getAssets().open(destPath + EXTENSION);
				isAssertData = true;
			} else {
				fis = new FileInputStream(file);
			}
			chapter = readChapterStream(fis, isRead);
			// The book id from the call always overrides the stored one. The chapter id is only
			// filled in when the metadata lacks it.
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
			} else if (!isAssertData) {
				// unreadable local file
				FileUtils.deleteFile(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return chapter;
	}

	/**
	 * Metadata lengths outside 0..1024 are rejected as corrupt, and a zero length also yields
	 * null. A negative content length throws NegativeArraySizeException, which readChapter
	 * catches.
	 */
	private Chapter readChapterStream(InputStream is, boolean isRead)
			throws IOException, JSONException {
		Chapter chapter = null;
		if (is != null) {
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(is);
				int dataSize = dis.readInt();
				if (dataSize < 0 || dataSize > 1024) {
					return null;
				} else {
					byte[] data = new byte[dataSize];
					dis.readFully(data);
					int len = data.length;
					if (len > 0) {
						String chapterJson = new String(data, "UTF-8");
						chapter = parseMetaJson(chapterJson);
					} else {
						return chapter;
					}
					// Content is read only when isRead is set, and readChapter is only reached
					// with true through loadChapter.
					if (chapter != null && isRead) {
						int contentSize = dis.readInt();
						byte[] conentData = new byte[contentSize];
						dis.readFully(conentData);
						len = conentData.length;
						if (len > 0) {
							if (chapter.getCdn()) {
								// cdn数据解密
								String decodeKey = chapter.getBookId() + "-"
										+ chapter.getId() + "-"
										+ chapter.getVersion() + "-"
										+ "YOUR_CDN_CONTENT_KEY";
								String content = new XorCipher(decodeKey)
										.decode(conentData);
								chapter.setContent(TextCleaner.normalize(content));
							} else {
								String content = new String(conentData,
										"UTF-8");
								chapter.setContent(TextCleaner.normalize(content));
							}

						}
					}
				}
			} finally {
				if (dis != null) {
					dis.close();
				}
			}
		}
		return chapter;
	}

	/**
	 * Keys missing from the JSON become empty strings through optString, and the CDN flag defaults
	 * to false. A neighbour chapter is attached only when its id is non-empty.
	 */
	private Chapter parseMetaJson(String chapterJson) throws JSONException {
		Chapter chapter = null;
		if (chapterJson != null) {
			JSONObject jo = new JSONObject(chapterJson);
			chapter = new Chapter();
			chapter.setBookId(jo.optString(KEY_BOOK_ID));
			chapter.setId(jo.optString(KEY_ID));
			chapter.setName(jo.optString(KEY_NAME));
			chapter.setIsVip(jo.optString(KEY_VIP));
			chapter.setVersion(jo.optString(KEY_VERSION));
			chapter.setCdn(jo.optBoolean(KEY_IS_CDN, false));
			Chapter preChapter, nextChapter;
			String preId, nextId;
			// prechapter
			preId = jo.optString(KEY_PRE_ID);
			if (!TextUtils.isEmpty(preId)) {
				preChapter = new Chapter();
				preChapter.setId(preId);
				preChapter.setName(jo.optString(KEY_PRE_NAME));
				preChapter.setIsVip(jo.optString(KEY_PRE_VIP));
				chapter.setPreChapter(preChapter);
			}
			// next
			nextId = jo.optString(KEY_NEXT_ID);
			if (!TextUtils.isEmpty(nextId)) {
				nextChapter = new Chapter();
				nextChapter.setId(nextId);
				nextChapter.setName(jo.optString(KEY_NEXT_NAME));
				nextChapter.setIsVip(jo.optString(KEY_NEXT_VIP));
				chapter.setNextChapter(nextChapter);
			}
		}
		return chapter;
	}

}
