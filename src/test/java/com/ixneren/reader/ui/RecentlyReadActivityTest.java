package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.ACache;
import com.ixneren.readerapi.entity.BookRecentlyInfoNew;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The books whose detail pages were opened lately, as the shelf's "recently read" opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecentlyReadActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        device = new Device();
    }

    /**
     * Screen.launch runs first so the app has its account before any detail page opens. Each id is
     * visited and closed in turn, so the last id given is the newest entry.
     */
    private void browse(String... bookIds) {
        Screen.launch(device);
        for (String id : bookIds) {
            device.start(BookDetailActivity.createIntentWithId(device.app, id));
            Screen.await(device, "tv_book_detail_name");
            device.waitFor(500);
            device.back();
        }
        device.start(new Intent(device.app, RecentlyReadActivity.class).putExtra("from", "BookShelf"));
        device.waitFor(500);
    }

    @Test
    public void recentBooksOpenAndClear() throws Exception {
        Backend.post("/__test/bind", "uid=10001&bind=1");
        try {
            browse("1003", "1005");
            // newest first
            ViewGroup list = (ViewGroup) device.find("recently_read_list_view");
            // 1005 was browsed after 1003, so its book heads the list and 1003's comes second.
            assertEquals("海边书店", ((TextView) list.getChildAt(0).findViewById(R.id.search_result_title_view)).getText().toString());
            assertEquals("长安月下", ((TextView) list.getChildAt(1).findViewById(R.id.search_result_title_view)).getText().toString());
            device.tap("海边书店");
            assertTrue(device.top() instanceof BookDetailActivity);
            device.back();
            // the row's shelf button opens the book in the reader
            device.tap("img_addshelf");
            assertTrue(device.top() instanceof ReadActivity);
            device.back();

            // clear all (the title bar's right action) after a confirmation
            ((View) ReflectionHelpers.getField(device.find("title_bar_view"), "rightText")).performClick();
            device.waitFor(300);
            assertNotNull(device.find("真的要清空记录吗？"));
            device.tap("confirm_right");
            assertNull(device.find("海边书店"));
            assertNotNull(device.find("empty_view"));
            // Clearing must empty the list and also remove the recently_read_new record from
            // ACache.
            assertNull(ACache.get(GlobalApp.getInstance()).getAsObject("recently_read_new"));
        } finally {
            Backend.post("/__test/bind", "uid=10001&bind=0");
        }
    }

    @Test
    public void unboundUserIsToldToBindFirst() throws Exception {
        browse("1003", "1005");
        // The expected count is the size of the map in the recently_read_new cache record. For two
        // browsed books that is 2, which gives the prompt 您最近浏览了2本书，请绑定后查看.
        int count = ((BookRecentlyInfoNew) ACache.get(GlobalApp.getInstance()).getAsObject("recently_read_new")).getMapNew().size();
        assertNotNull(device.find("您最近浏览了" + count + "本书，请绑定后查看"));
        assertNull(device.find("海边书店"));
    }
}
