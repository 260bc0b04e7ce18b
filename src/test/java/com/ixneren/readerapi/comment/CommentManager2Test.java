/*
 * Runs CommentManager2 against the test server for one chapter topic. Each listener callback is
 * recorded as a short string in events, so the test checks both the order of callbacks and their
 * outcome. It posts a comment, lists it, likes it twice and unlikes it, then asks for a page past
 * the end. After the listing and each like change, it reads the cached comment record back from
 * the database to confirm the cache follows the server. next waits on the event count, which keeps
 * growing through the whole test.
 */
package com.ixneren.readerapi.comment;

import static com.ixneren.readerapi.Background.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.CommentConstants;
import com.mianfeia.book.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentManager2Test {
    /**
     * The topic for book 1002, chapter 100201: the same pair that cached() reads and that the
     * posted event reports.
     */
    private static final String TOPIC = "chapter_1002_100201";
    private static final String USER = "10001";

    /** What the comment screens are told, in order. */
    private final List<String> events = new ArrayList<>();
    /**
     * The last list delivered, replaced on each doGotComments.
     */
    private List<CommentBean> shown;

    /**
     * Each callback appends one line; a null comment list is recorded with size -1.
     */
    private final CommentManager2.CommentListener listener = new CommentManager2.CommentListener() {
        @Override
        public void doGotComments(boolean isRefresh, int count, List<CommentBean> commentBeans) {
            shown = commentBeans;
            events.add("got " + isRefresh + " " + (commentBeans == null ? -1 : commentBeans.size()));
        }

        @Override
        public void doWriteComment(boolean success, int errorCode, String message) {
            events.add("write " + success + " " + message);
        }

        @Override
        public void doPosted(boolean success, String bookId, String chapterId, String content, String topicId) {
            events.add("posted " + bookId + " " + chapterId);
        }

        @Override
        public void doThumbupOrNoComment(boolean success, int errorCode, String message) {
            events.add("thumb " + success + " " + message);
        }
    };

    /**
     * Runs the main looper through Background.until, for up to 20 s, until at least count events
     * exist, then returns the count-th one (1-based). If the wait times out it returns
     * "(nothing)", so the assertion's failure message shows that instead of an index error. For
     * example, after the two posting events, next(3) waits for the list reply.
     */
    private String next(int count) throws InterruptedException {
        until(() -> events.size() >= count);
        return events.size() >= count ? events.get(count - 1) : "(nothing)";
    }

    /**
     * Parses the database record for book 1002, chapter 100201, then the comment list inside its
     * data. Returns the bean with the given id, or null if that id is not in the list.
     */
    private static CommentBean cached(long commentId) throws Exception {
        CommentBeanForDB record = JsonUtils.fromJson(GlobalApp.getDbManager().getCommentData("1002", "100201"), CommentBeanForDB.class);
        for (CommentBean bean : CommentJsonParser.fromJson(record.getData())) {
            if (bean.getCommentId() == commentId) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void chapterCommentIsPostedListedCachedLikedAndUnliked() throws Exception {
        TestServer.start();
        CommentManager2 comments = CommentManager2.startThreadIfNeeded();
        comments.addListener(listener);
        // The nanoTime suffix makes the text unique per run, so the check on the first listed
        // comment can only match the one posted now.
        String text = "灯会这一段写得真好 " + System.nanoTime();
        int time = CommentConstants.FUN_TYPE.TIME_TYPE.value;

        // One post yields two events, the posted notice first and the write result second.
        comments.postComment(time, 2, TOPIC, USER, "0", text);
        assertEquals("posted 1002 100201", next(1));
        assertEquals("write true 评论成功", next(2));

        // A refresh request, reported as "got true"; its list is kept in shown.
        comments.requestComments(time, TOPIC, USER, 0, 10, 2, 1);
        assertTrue(next(3).startsWith("got true"));
        CommentBean mine = shown.get(0);
        assertEquals(text, mine.getContent());
        assertNotNull(cached(mine.getCommentId()));

        // The first like succeeds, and the cached copy then holds a count of 1 and the THUMBUP
        // status.
        comments.thumbupComment(true, String.valueOf(mine.getCommentId()), USER, TOPIC);
        assertEquals("thumb true 点赞成功", next(4));
        assertEquals(1, cached(mine.getCommentId()).getThumbupCount());
        assertEquals(CommentConstants.THUMBUP_STATUS.THUMBUP.value, cached(mine.getCommentId()).getThumbupStatus());
        // A second like of the same comment is refused, with 点赞失败.
        comments.thumbupComment(true, String.valueOf(mine.getCommentId()), USER, TOPIC);
        assertEquals("thumb false 点赞失败", next(5));
        // false undoes the like, and the cached count returns to 0.
        comments.thumbupComment(false, String.valueOf(mine.getCommentId()), USER, TOPIC);
        assertEquals("thumb true 取消点赞成功", next(6));
        assertEquals(0, cached(mine.getCommentId()).getThumbupCount());

        // the page after the last adds nothing to the cached list
        int all = shown.size();
        // Starts at 1000, past the last comment: the reply is not a refresh and carries the same
        // number of comments as before.
        comments.requestComments(time, TOPIC, USER, 1000, 10, 2, 1);
        assertEquals("got false " + all, next(7));
        // Removed at the end so the manager stops calling into this test's event list.
        comments.removeListener(listener);
    }
}
