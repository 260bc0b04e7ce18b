/*
 * Opens the book-stacks tab and checks the categories, the sub-categories of the chosen category
 * and each sub-category's books, including the end-of-list footer. It also holds texts, a
 * recursive collector of shown TextView texts by id, which the other tests in this package reuse.
 */
package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.ui.FrameActivity;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {

    @Test
    public void bookStacksTabListsCategoriesAndEachSubCategorysBooks() throws Exception {
        TestServer.start();
        Device d = new Device();
        d.launch();
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        d.tap("书库");
        d.waitFor(1500);
        assertNotNull(d.find("男生"));
        assertNotNull(d.find("女生"));
        // the first sub-category of the first category is chosen; its books come paged, the last page ends the list
        assertEquals("[玄幻, 都市]", texts(d.find("book_store_child_list"), R.id.tv_board_title_child).toString());
        assertEquals("[青云剑歌, 剑歌余音]", texts(d.find("book_store_book_list"), R.id.search_result_title_view).toString());
        // Scrolling 500 px down reaches the end of the list. Once the last page is in, the footer
        // shows the no-more text.
        d.find("book_store_book_list").scrollBy(0, 500);
        d.waitFor(500);
        assertNotNull(d.find("没有更多了"));

        d.tap("都市");
        d.waitFor(1000);
        assertEquals("[城南旧事录, 海边书店]", texts(d.find("book_store_book_list"), R.id.search_result_title_view).toString());

        d.tap("女生");
        d.waitFor(1000);
        assertEquals("[古言]", texts(d.find("book_store_child_list"), R.id.tv_board_title_child).toString());
        assertEquals("[长安月下]", texts(d.find("book_store_book_list"), R.id.search_result_title_view).toString());
    }

    /**
     * Walks the tree under root depth-first, parent before children, so the titles come in layout
     * order, which is the on-screen order of the rows. Returns an empty list when nothing matches.
     */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // isShown skips hidden views and views whose parents are hidden. The cast requires every
        // shown view carrying the id to be a TextView, otherwise it throws ClassCastException.
        if (v.getId() == id && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }
}
