/*
 * Exercises the search screen that opens from the home tab's search entry: hot words, suggestions
 * while typing, results, the empty view, history, tag results, hot books and a paged ranking.
 * openSearch starts the server and the app and taps the entry. submit types a keyword and fires
 * the keyboard's search action. One test calls SearchManager directly with an empty keyword,
 * listening through a dynamic proxy. The manager is released after every test.
 */
package com.ixneren.reader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.reader.ui.FrameActivity;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Each test is a new start of the app, as exitApp ends one: the search worker goes with the test, since a request
     * of it can still wait for an answer that the main looper's reset between tests drops.
     */
    @After
    public void tearDown() {
        SearchManager.getInstance().release();
    }

    @Test
    public void searchShowsHotWordsSuggestionsResultsAndHistory() throws Exception {
        Device d = openSearch();
        assertTrue(d.top() instanceof SearchActivity);
        assertNotNull("hot word", d.find("面馆"));

        EditText input = (EditText) d.find("EditText");
        // A single character is enough to show suggestions. The 1 s wait lets the request answer.
        input.setText("青");
        d.waitFor(1000);
        assertTrue(d.find("search_suggest_list").isShown());
        assertNotNull("suggestion", d.find("青云剑歌"));

        // onEditorAction with IME_ACTION_SEARCH runs the same handler as the keyboard's search
        // key, without any soft keyboard.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.waitFor(1000);
        assertTrue(d.find("search_result_list").isShown());
        assertEquals("青云剑歌", ((TextView) d.find("search_result_title_view")).getText().toString());

        // a keyword without books: the empty view says so
        input.setText("无此书名");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.waitFor(1000);
        assertNotNull(d.find("没有找到相关的书"));

        // back on the home view, both keywords are in the history, the newest first
        input.setText("");
        d.waitFor(300);
        List<String> history = new ArrayList<>();
        ViewGroup historyLayout = (ViewGroup) d.find("search_history_layout");
        // Each child of the history layout is read as a TextView, in child order.
        for (int i = 0; i < historyLayout.getChildCount(); i++) {
            history.add(((TextView) historyLayout.getChildAt(i)).getText().toString());
        }
        assertEquals("无此书名", history.get(0));
        assertEquals("青", history.get(1));
    }

    @Test
    public void anEmptyKeywordIsRefusedAndReportedAsAFailedSearch() throws Exception {
        TestServer.start();
        final List<Object[]> results = new ArrayList<>();
        // The proxy implements SearchListener without a class of its own. Only onSearchResult
        // calls are recorded, each as its raw argument array.
        SearchManager.SearchListener listener = (SearchManager.SearchListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {SearchManager.SearchListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSearchResult")) {
                        results.add(args);
                    }
                    // equals and hashCode answer by identity, as a plain object would, so the
                    // proxy behaves like one object when added and removed. Every other method
                    // returns null.
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null;
                });
        SearchManager.getInstance().addSearchListener(listener);
        SearchManager.getInstance().searchBooks(1, "");
        // This device is never launched. It only runs waitFor, giving the answer up to 20 × 100 ms
        // = 2 s.
        Device d = new Device();
        for (int i = 0; i < 20 && results.isEmpty(); i++) {
            d.waitFor(100);
        }
        SearchManager.getInstance().removeSearchListener(listener);
        assertEquals(1, results.size());
        // The first argument is the success flag. The sixth must be null for a refused keyword.
        assertFalse("successful", (Boolean) results.get(0)[0]);
        assertEquals(null, results.get(0)[5]);
    }

    @Test
    public void theSearchHomeShowsHotBooksAndTheRankingWithItsFurtherPage() throws Exception {
        Device d = openSearch();
        // await polls up to 2000 ms for the hot-books list to appear.
        RecyclerView hotBooks = (RecyclerView) d.await("search_hot_books_list", 2000);
        assertEquals(5, hotBooks.getAdapter().getItemCount());
        RecyclerView rank = (RecyclerView) d.find("search_rank_list");
        // the search board pages by 3: its 5 books need the second page, which scrolling to the end loads
        for (int i = 0; i < 20 && rank.getAdapter().getItemCount() < 3; i++) {
            d.waitFor(250);
        }
        d.waitFor(1000);
        assertEquals(3, rank.getAdapter().getItemCount());
        View home = d.find("search_home_view");
        // at gets the view's x and y on screen. Each swipe drags from 10 px above the bottom edge
        // to 10 px below the top. For example, with at = (0, 100) and height 500, it drags from
        // (10, 590) to (10, 110).
        int[] at = new int[2];
        home.getLocationOnScreen(at);
        for (int i = 0; i < 20 && rank.getAdapter().getItemCount() < 5; i++) {
            d.swipe(at[0] + 10, at[1] + home.getHeight() - 10, at[0] + 10, at[1] + 10);
        }
        assertEquals(5, rank.getAdapter().getItemCount());
    }

    @Test
    public void aTagOfAResultListsThatTagsBooks() throws Exception {
        Device d = openSearch();
        submit(d, "青云剑歌");
        assertTrue(d.find("search_tags_view").isShown());
        d.tap("剑修");
        d.waitFor(1000);
        // Choosing a tag replaces the results list, so that list must be gone. The tag's two books
        // show in search_book_list.
        assertFalse(d.find("search_result_list") != null);
        assertEquals(2, ((RecyclerView) d.find("search_book_list")).getAdapter().getItemCount());
        assertNotNull(d.find("剑歌余音"));
    }

    @Test
    public void aKeywordWithoutResultShowsTheOfferedBooks() throws Exception {
        Device d = openSearch();
        submit(d, "无此书名");
        assertNotNull(d.find("没有找到相关的书"));
        // A keyword without results still fills search_book_list with the 5 offered books.
        assertEquals(5, ((RecyclerView) d.find("search_book_list")).getAdapter().getItemCount());
    }

    @Test
    public void typingAfterASearchShowsSuggestionsInsteadOfTheResultsOrTheEmptyView() throws Exception {
        Device d = openSearch();
        // Both a keyword with results and one without must give way to suggestions once new text
        // is typed.
        for (String word : new String[] {"长安", "无此书名"}) {
            submit(d, word);
            ((EditText) d.find("EditText")).setText("青");
            d.waitFor(1000);
            assertTrue(word, d.find("search_suggest_list") != null);
            assertEquals(null, d.find("search_result_list"));
            assertEquals(null, d.find("search_empty_view"));
        }
    }

    private static Device openSearch() throws Exception {
        TestServer.start();
        Device d = new Device();
        d.launch();
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        d.tap("搜书");
        d.waitFor(1000);
        return d;
    }

    /**
     * Expects the search screen on top, as openSearch leaves it. The 1 s wait lets the answer
     * arrive.
     */
    private static void submit(Device d, String word) {
        EditText input = (EditText) d.find("EditText");
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.waitFor(1000);
    }
}
