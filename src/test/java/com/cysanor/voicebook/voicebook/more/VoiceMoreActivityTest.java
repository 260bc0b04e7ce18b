/*
 * Opens the audio-book home through the board route "VoiceBook:", taps its "更多", and checks that
 * the list shows the section's books down to the end-of-list footer. It then checks that tapping a
 * book opens its detail page with the book id in the intent. Each test gets a fresh Device from
 * Speaker.launch() and hands it back to Speaker.close() afterwards.
 */
package com.cysanor.voicebook.voicebook.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.bdtracker.BoardUtils;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.Speaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A home section's "更多": the section's books page by page, a book opening its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VoiceMoreActivityTest {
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
    public void moreListsTheSectionToTheLastPageAndOpensABook() throws Exception {
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(100);
        // Speaker.until returns whether the condition came true in time; asserting it makes a
        // timeout fail the test.
        assertTrue(Speaker.until(device, () -> device.find("更多") != null));
        device.tap("更多");
        assertTrue(device.top() instanceof VoiceMoreActivity);
        // The list fills after the activity is already on top, so wait for one book before
        // checking the others.
        assertTrue(Speaker.until(device, () -> device.find("唐诗小讲") != null));
        assertNotNull(device.find("精选好声音"));
        assertNotNull(device.find("山海小故事"));
        // Seeing the footer together with the books means the whole section came in its first
        // page.
        assertNotNull(device.find("已经到底了，去别的频道逛逛吧"));

        device.tap("山海小故事");
        assertTrue(device.top() instanceof VoiceDetailActivity);
        // The detail page gets the book id as a string extra under this key.
        assertEquals("5001", device.top().getIntent().getStringExtra("action_to_voice_detail_book_id"));
    }
}
