/*
 * Exercises the shelf's local database through BookShelfManager and DBManager: adding books,
 * moving them into groups and out again, deleting them, and the checks AddShelfGroupDialog applies
 * to a new group name. BookShelfManager does its work on its own looper, so after each call the
 * tests run settle, which drains that looper and then the main one, before reading DBManager or
 * getShelfItems. Groups are written straight to the database with newGroup. getShelfItems is
 * searched to tell whether a book is shown inside a group or on its own. Ids and names that could
 * clash across tests include System.nanoTime.
 */
package com.ixneren.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.dialog.AddShelfGroupDialog;
import com.ixneren.reader.ui.dialog.DialogCallback;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The shelf's local database: books and groups through BookShelfManager (the shelf screens' worker) and DBManager,
 * as the screens and dialogs call them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfDbTest {
    /**
     * Worker obtained in setUp through startThreadIfNeeded; settle drains this same instance's
     * looper, so both must refer to one worker.
     */
    private BookShelfManager shelf;
    private DBManager db;

    /**
     * TestServer is started before the worker and the DBManager are fetched, so both come up with
     * the server running.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        shelf = BookShelfManager.startThreadIfNeeded();
        db = GlobalApp.getDbManager();
    }

    /** Lets the shelf's worker finish what it was sent, then the main thread its notifications. */
    private void settle() {
        // The worker looper is drained first so that any notifications it posts to the main thread
        // are already queued when the main looper is idled.
        shadowOf(shelf.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills only what the tests read: id, name, the Type_IxneRen book type, and a last-read time
     * of now.
     */
    private static ShelfBook book(String id, String name) {
        ShelfBook book = new ShelfBook();
        book.setBookId(id);
        book.setBookName(name);
        book.setCustomBookType(IBook.BookType.Type_IxneRen);
        book.setLastReadTime(System.currentTimeMillis());
        return book;
    }

    /** A new group, saved as AddShelfGroupDialog saves it. */
    private String newGroup(String name) throws Exception {
        // The group id is a random UUID, so only the name can collide; the dialog test relies on
        // this to make a name count as taken.
        String groupId = UUID.randomUUID().toString();
        db.saveShelfGroup(JsonUtils.toJson(new ShelfBookGroup(groupId, name, System.currentTimeMillis())));
        return groupId;
    }

    /**
     * Returns the shelf item that is a group with this id, or null; only the top-level items of
     * getShelfItems are searched.
     */
    private ShelfBookGroup shownGroup(String groupId) {
        for (IBook item : shelf.getShelfItems()) {
            if (item instanceof ShelfBookGroup && groupId.equals(((ShelfBookGroup) item).getGroupId())) {
                return (ShelfBookGroup) item;
            }
        }
        return null;
    }

    /**
     * True only when the book is a top-level shelf item; a book held inside a group is not found,
     * which is how the tests tell grouped books from ungrouped ones.
     */
    private boolean shownAlone(String bookId) {
        for (IBook item : shelf.getShelfItems()) {
            if (item instanceof ShelfBook && bookId.equals(((ShelfBook) item).getBookId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the list's order, so comparing with assertEquals also checks the order of the books.
     */
    private static List<String> ids(List<ShelfBook> books) {
        List<String> ids = new ArrayList<>();
        for (ShelfBook b : books) {
            ids.add(b.getBookId());
        }
        return ids;
    }

    @Test
    public void bookAndGroupSavedListedMovedIntoTheGroupAndDeleted() throws Exception {
        shelf.addBook(book("1003", "长安月下"));
        settle();
        assertTrue(db.hasShelfBook("1003"));

        String groupId = newGroup("古言-" + System.nanoTime());
        // as BookShelfFragment.onAction moves the selected books into the group the dialog made
        shelf.moveBooks(Arrays.asList(shelf.getShelfBook("1003")), groupId, "古言");
        settle();
        ShelfBookGroup group = shownGroup(groupId);
        assertNotNull(group);
        assertEquals(Arrays.asList("1003"), ids(group.getBooks()));
        assertFalse(shownAlone("1003"));

        // Deleting every book of the group also removes the group, both from the database and from
        // the shelf items.
        shelf.deleteBooks(new ArrayList<>(group.getBooks()), false);
        settle();
        assertFalse(db.hasShelfBook("1003"));
        assertNull(db.queryShelfGroup(groupId));
        assertNull(shownGroup(groupId));
    }

    @Test
    public void aBookIsStoredOnceAndAGroupLivesAsLongAsItHoldsBooks() throws Exception {
        String first = String.valueOf(System.nanoTime());
        // Appending "2" to the first id keeps the second id unique to this run and distinct from
        // the first.
        String second = first + "2";
        shelf.addBook(book(first, "青云剑歌"));
        settle();
        // Adding the same id again with a new name must neither add a row nor rename the book: the
        // loop below expects exactly one row that still has the first name.
        shelf.addBook(book(first, "改过的名字"));
        settle();
        int rows = 0;
        for (ShelfBook b : shelf.getAllShelfBooks()) {
            if (b.getBookId().equals(first)) {
                rows++;
                assertEquals("青云剑歌", b.getBookName());
            }
        }
        assertEquals(1, rows);

        shelf.addBook(book(second, "城南旧事录"));
        settle();
        String groupId = newGroup("收藏-" + first);
        // Both books go into the same group, so deleting one of them below leaves a group with a
        // single book.
        shelf.moveBooks(Arrays.asList(shelf.getShelfBook(first), shelf.getShelfBook(second)), groupId, "收藏");
        settle();
        // one of two books deleted: the group keeps the other
        shelf.deleteBooks(new ArrayList<>(Arrays.asList(shelf.getShelfBook(first))), false);
        settle();
        assertEquals(Arrays.asList(second), ids(shownGroup(groupId).getBooks()));
        // the last book taken out of the group (as the reader's "add to shelf" does): the group goes, the book stays
        shelf.moveBooks(Arrays.asList(shelf.getShelfBook(second)), "", "");
        settle();
        assertNull(shownGroup(groupId));
        assertNull(db.queryShelfGroup(groupId));
        assertTrue(shownAlone(second));
    }

    @Test
    public void aGroupNameMustBeGivenAndNew() throws Exception {
        Device device = new Device();
        // The app is launched and FrameActivity awaited because the dialog needs a host activity
        // to be shown on.
        device.launch();
        for (int i = 0; i < 40 && !(device.top() instanceof FrameActivity); i++) {
            device.waitFor(250);
        }
        String taken = "已有-" + System.nanoTime();
        // The group saved here makes this name count as existing when it is typed into the dialog.
        newGroup(taken);
        final List<String> made = new ArrayList<>();
        // onAction records the name only when the dialog accepts it, so an empty list proves that
        // the two rejected names never reached the caller.
        DialogCallback callback = new DialogCallback() {
            public void onToggle(boolean is) {
            }

            public void onCancel() {
            }

            public void onAction(String groupId, String groupName) {
                made.add(groupName);
            }
        };
        AddShelfGroupDialog.newInstance(callback).show(device.top());
        device.waitFor(200);
        // Two spaces count as no name: the dialog shows the blank-name toast and does not call
        // onAction.
        device.type("ygz_common_bottom_edit", "  ");
        device.tap("ygz_common_bottom_sure");
        assertEquals("分组名称不能为空", toast());
        device.type("ygz_common_bottom_edit", taken);
        device.tap("ygz_common_bottom_sure");
        assertEquals("分组名称已存在", toast());
        assertTrue(made.isEmpty());

        String fresh = "新组-" + System.nanoTime();
        device.type("ygz_common_bottom_edit", fresh);
        device.tap("ygz_common_bottom_sure");
        assertEquals(Arrays.asList(fresh), made);
        // The dialog saves the new group itself, and after that its confirm button can no longer
        // be found, so the dialog has closed.
        assertTrue(db.isShelfBookGroupExist(fresh));
        assertNull(device.find("ygz_common_bottom_sure"));
    }

    private static String toast() {
        // Returns the text of the latest toast, reading its view as a TextView; returns null when
        // no toast has been shown.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
