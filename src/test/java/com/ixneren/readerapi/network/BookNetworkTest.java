/*
 * Checks chapter and catalogue fetching against the test server's files under
 * stubs/server/data/books. Chapters come through the API or a CDN copy, are cached, and read back
 * as the same non-blank lines the server holds. Catalogues are parsed into volumes and can be read
 * again offline. A missing CDN copy falls back to the API, and offline chapter lookups use a
 * cached chapter list. Server refusals reach the caller with nothing cached. Blocking calls go
 * through Background.call, so Volley can deliver on the running main looper.
 */
package com.ixneren.readerapi.network;

import static com.ixneren.readerapi.Background.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.bytedance.bdtracker.VolumeRepository;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.Background;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.utils.ChapterCache;
import com.ixneren.readerapi.utils.ChapterStorage;
import com.mianfeia.book.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookNetworkTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test.
        TestServer.start();
    }

    /** The chapter's text lines as the server keeps them. */
    private static List<String> serverLines(String bookId, String chapterId) throws Exception {
        // Lines are trimmed and blank ones dropped, so the comparison ignores indentation and
        // paragraph spacing.
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/books", bookId, chapterId + ".txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private static List<String> cachedLines(String bookId, String chapterId) {
        List<String> lines = new ArrayList<>();
        // Each char array from the cache's line split becomes a String, so the two lists compare
        // with equals.
        for (char[] line : ChapterCache.toCharLines(ChapterCache.loadChapter(bookId, chapterId).getContent())) {
            lines.add(new String(line));
        }
        return lines;
    }

    @Test
    public void chapterIsFetchedCachedAndReadBackAsLinesFromTheApiAndFromItsCdnCopy() throws Exception {
        // The returned chapter carries its neighbours but no text. The text goes only to the
        // cache, which the line comparison reads.
        Chapter chapter = call(() -> BookNetwork.getChapter("1002", "100202"));
        assertNull(chapter.getContent());
        assertEquals("100201", chapter.getPreChapter().getId());
        assertEquals(serverLines("1002", "100202"), cachedLines("1002", "100202"));
        // The next chapter's id is checked on the cached copy, not on the returned object.
        assertEquals("100203", ChapterCache.loadChapter("1002", "100202").getNextChapter().getId());

        // book 1003 keeps its text on the CDN: the encoded copy is fetched, stored as it came and decoded on reading
        call(() -> BookNetwork.getChapter("1003", "100302"));
        assertEquals(serverLines("1003", "100302"), cachedLines("1003", "100302"));
    }

    /**
     * Each entry is "id name isVip", so one string comparison covers order, names and VIP flags.
     */
    private static List<String> chapterIds(List<Volume> volumes) {
        List<String> ids = new ArrayList<>();
        for (Volume volume : volumes) {
            for (Chapter chapter : volume.getChapters()) {
                ids.add(chapter.getId() + " " + chapter.getName() + " " + chapter.getIsVip());
            }
        }
        return ids;
    }

    @Test
    public void catalogueIsRequestedParsedAndCachedThenReadOfflineFromItsFile() throws Exception {
        // Index 1 is the book's second volume.
        List<Volume> json = call(() -> VolumeRepository.getVolumeList("1001"));
        assertEquals("卷二 风起青云", json.get(1).getName());
        assertEquals("[100101 第一章 山门初开 0, 100102 第二章 竹林夜雨 0, 100103 第三章 剑心初成 0, 100104 第四章 云海试剑 1, "
                + "100105 第五章 故人来信 1]", chapterIds(json).toString());

        // book 1003 has its catalogue on the CDN: decoded, then kept in the book's catalogue file
        List<Volume> cdn = call(() -> VolumeRepository.getVolumeList("1003"));
        assertEquals("[100301 第一章 上元灯会 0, 100302 第二章 墨香书肆 0, 100303 第三章 月下重逢 0]", chapterIds(cdn).toString());
        // After this the call is made directly, without Background.call and with no network, so
        // the equal list must come from the book's catalogue file.
        Background.offline();
        assertEquals(chapterIds(cdn), chapterIds(VolumeRepository.getVolumeList("1003")));
        assertEquals("100301", ChapterCache.getFirstChapterId("1003"));
    }

    @Test
    public void chapterFallsBackFromAMissingCdnCopyToTheApiAndOfflineToTheCachedChapterList() throws Exception {
        List<Chapter> chapters = call(() -> VolumeRepository.getVolumeList("1003")).get(0).getChapters();
        Chapter third = chapters.get(2);
        // The book id and a CDN path the server does not hold are set on the third chapter before
        // it is saved.
        third.setBookId("1003");
        third.setCdnUrl("cdn/1003/gone.dat");
        // The cached file is removed first, so the check below passes only if the save writes it
        // again, through the API.
        new File(ChapterCache.getChapterPath("1003", "100303")).delete();
        call(() -> {
            new ChapterStorage().save(third);
            return null;
        });
        assertEquals(serverLines("1003", "100303"), cachedLines("1003", "100303"));

        // Storing the chapter list under "Chapters" lets the offline lookup below take the name
        // and neighbours from it.
        ACache.get(GlobalApp.getInstance()).putList(chapters, "Chapters");
        Background.offline();
        Chapter cached = BookNetwork.getChapter("1003", "100302");
        assertEquals("第二章 墨香书肆", cached.getName());
        assertEquals("100301", cached.getPreChapter().getId());
        assertEquals("100303", cached.getNextChapter().getId());
    }

    @Test
    public void serverRefusalsReachTheCallerAndNothingIsCached() throws Exception {
        try {
            // Unknown book 9999. Future.get wraps the worker's exception in an ExecutionException,
            // whose cause carries the server's message.
            call(() -> BookNetwork.getVolumes("9999"));
            fail("unknown book");
        } catch (java.util.concurrent.ExecutionException e) {
            assertEquals("书籍不存在", e.getCause().getMessage());
        }
        // A VIP chapter comes back with the server's message as its content, and no chapter file
        // is written.
        Chapter vip = call(() -> BookNetwork.getChapter("1001", "100104"));
        assertEquals("本章为VIP章节，开通VIP后即可阅读", vip.getContent());
        assertFalse(new File(ChapterCache.getChapterPath("1001", "100104")).exists());
    }
}
