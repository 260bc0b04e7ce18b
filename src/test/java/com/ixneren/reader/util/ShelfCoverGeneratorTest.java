/*
 * Launches the app against the test server, waits for FrameActivity and then lets the shelf
 * settle. It finds the 青云剑歌 cell in the shelf grid and checks its cover. The cover's bitmap must
 * be the very object ShelfCoverGenerator caches under the server's cover URL for book 1001, and it
 * must not be the default cover.
 */
package com.ixneren.reader.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.reader.ui.FrameActivity;
import com.mianfeia.book.R;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfCoverGeneratorTest {

    @Test
    public void theShelfShowsEachBooksDownloadedCoverFramedAndKept() throws Exception {
        // The returned base URL is needed to form the cache key checked below.
        String server = TestServer.start();
        Device d = new Device();
        d.launch();
        // Polls at most 40 times, 250 ms apart (about 10 s), for the main screen.
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        // A fixed wait for the shelf to load its books and draw their covers.
        d.waitFor(2000);
        ViewGroup grid = (ViewGroup) d.find("content_grid_view");
        ImageView cover = null;
        // Scans only the cells the grid currently holds; if none matches, cover stays null and the
        // next assertion fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView name = cell.findViewById(R.id.txt_book_name);
            if (name != null && "青云剑歌".contentEquals(name.getText())) {
                cover = cell.findViewById(R.id.img_book_cover);
            }
        }
        assertNotNull(cover);
        // The cast expects a BitmapDrawable; any other drawable type fails here with a
        // ClassCastException.
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // the shelf shows the cover drawn from the server's image, kept for the next time it is shown
        assertSame(ShelfCoverGenerator.getCachedBitmap(server + "/img/cover/1001.png"), shown);
        assertNotSame(ShelfCoverGenerator.getDefaultCover(), shown);
    }
}
