package com.ixneren.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.util.BookShelfManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfDbTest {

    @Test
    public void bookAndGroupSavedListedMovedAndDeleted() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestServer.start();
        Device device = new Device();
        BookShelfManager shelf = BookShelfManager.startThreadIfNeeded();
        DBManager db = GlobalApp.getDbManager();

        ShelfBook book = new ShelfBook();
        book.setBookId("1003");
        book.setBookName("长安月下");
        book.setLastReadTime(System.currentTimeMillis());
        book.setCustomBookType(IBook.BookType.Type_IxneRen);
        shelf.addBook(book);
        device.waitFor(500);
        assertTrue(shelf.isBookInShelf("1003"));
        System.out.println("list: " + db.getShelfBookList());

        ShelfBookGroup group = new ShelfBookGroup("g-test", "收藏", System.currentTimeMillis());
        shelf.saveGroup(group);
        System.out.println("groups: " + db.getAllShelfBookGroups());
        shelf.moveBooks(Collections.singletonList(shelf.getShelfBook("1003")), "g-test", "收藏");
        device.waitFor(500);
        System.out.println("items: " + shelf.getShelfItems());
        System.out.println("group books: " + db.queryShelfGroup("g-test"));

        shelf.deleteBooks(new ArrayList<>(Collections.singletonList(shelf.getShelfBook("1003"))), false);
        device.waitFor(500);
        System.out.println("after delete: " + db.getShelfBookList() + " group " + db.queryShelfGroup("g-test") + " items " + shelf.getShelfItems());
    }
}
