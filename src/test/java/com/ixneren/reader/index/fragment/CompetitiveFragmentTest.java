package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cysanor.voicebook.voicebook.home.VoiceHomeActivity;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;
import com.ixneren.reader.ui.BoardActivity;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.GuessULikeActivity;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompetitiveFragmentTest {

    @Test
    public void boutiqueTabShowsBoardsChangesBatchOpensMoreAndPages() throws Exception {
        String server = TestServer.start();
        Device d = new Device();
        d.launch();
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        d.tap("精选");
        d.waitFor(1500);
        assertNotNull("carousel banner", d.find("board_carousel_pager"));
        assertNotNull(d.find("编辑推荐"));
        assertNotNull(d.find("青云剑歌"));

        // 换一批: the exchange board's books are replaced by the next batch from the server
        RecyclerView list = (RecyclerView) d.find("tab_competitive_list_view");
        scrollTo(d, list, "换一批");
        // the board's books below its title come into view too
        list.scrollBy(0, 200);
        d.waitFor(100);
        assertEquals("[长安月下, 城南旧事录]", texts(list, R.id.item_title_tv).toString());
        d.tap("换一批");
        d.waitFor(500);
        // the new batch comes first; the slot left over keeps one of the old books
        List<String> exchanged = texts(list, R.id.item_title_tv);
        assertEquals(2, exchanged.size());
        assertEquals("青云剑歌", exchanged.get(0));

        // guess-you-like "更多" opens its page, which reports the books it shows
        int before = uploads(server, "/cx/itf/userAction");
        scrollTo(d, list, "为你推荐");
        ((View) d.find("为你推荐").getParent()).findViewById(R.id.item_board_title_action_view).performClick();
        d.waitFor(1500);
        assertTrue(d.top() instanceof GuessULikeActivity);
        assertTrue("exposures posted", uploads(server, "/cx/itf/userAction") > before);
        d.back();

        // the last board pages at the bottom of the list until the server has no more
        for (int i = 0; i < 3 && d.find("没有更多了") == null; i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            d.waitFor(1000);
        }
        assertNotNull(d.find("剑歌余音"));
        assertNotNull(d.find("没有更多了"));
        // 完本精选's "更多" opens the complete channel
        for (int i = 0; i < 40 && d.find("完本精选") == null; i++) {
            list.scrollBy(0, -100);
            d.waitFor(100);
        }
        ((View) d.find("完本精选").getParent()).findViewById(R.id.item_board_title_action_view).performClick();
        d.waitFor(1500);
        assertTrue(d.top() instanceof BoardActivity);
        assertNotNull(d.find("完本热读"));
        d.back();

        // a book board's "更多" follows its route to the channel page
        list.scrollToPosition(0);
        d.waitFor(300);
        d.tap("更多");
        d.waitFor(1500);
        assertTrue(d.top() instanceof BoardActivity);
        assertNotNull(d.find("男生热读"));
        d.back();

        // the audio-book tags lead to the audio home and to an audio book's detail
        d.tap("有声书城");
        d.waitFor(1000);
        assertTrue(d.top() instanceof VoiceHomeActivity);
        d.back();
        d.tap("山海小故事");
        d.waitFor(1000);
        assertTrue(d.top() instanceof VoiceDetailActivity);
    }

    private static void scrollTo(Device d, RecyclerView list, String text) {
        for (int i = 0; i < 40 && d.find(text) == null; i++) {
            list.scrollBy(0, 100);
            d.waitFor(100);
        }
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static int uploads(String server, String path) throws Exception {
        try (InputStream in = new URL(server + "/__test/uploads").openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").optInt(path);
        }
    }
}
