package com.cysanor.voicebook.voicebook.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.bdtracker.BoardUtils;
import com.cysanor.voicebook.voicebook.more.VoiceMoreActivity;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.Speaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The audio-book home, opened from a board link of the running app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VoiceHomeActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Speaker.launch();
    }

    @After
    public void tearDown() {
        Speaker.close(device);
    }

    @Test
    public void homeShowsSectionsSwapsABatchPlaysAndOpensMore() throws Exception {
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("精选好声音") != null));
        assertNotNull(device.find("山海小故事"));

        // "换一换" asks for the section's next batch: its books come turned by one, the first one moves to second place
        assertEquals("single_book_across_name", idName(device.find("成语小故事")));
        device.tap("换一换");
        assertTrue(Speaker.until(device, () -> "single_book_name".equals(idName(device.find("成语小故事")))));

        // play on a book starts its first chapter from the stand-in, for the user and signed; a second tap pauses it
        device.tap("single_book_across_paly");
        assertTrue(Speaker.until(device, Speaker::playing));
        assertTrue(Speaker.sources.get(0), Speaker.sources.get(0).matches(".*/media/v5001/500101\\.mp3\\?uid=10001&.*&idSign=\\w+"));
        device.tap("single_book_across_paly");
        assertFalse(Speaker.playing());

        device.tap("更多");
        assertTrue(device.top() instanceof VoiceMoreActivity);
    }

    private static String idName(View v) {
        return v.getResources().getResourceEntryName(v.getId());
    }
}
