/*
 * Robolectric test that plays an audio book and follows it across screens. The floating play
 * button appears once playback starts and opens the detail page. A screen-off broadcast then
 * brings up the lock screen, whose controls move to the next chapter and pause, and back leaves
 * the lock screen on top. setUp launches the device through Speaker and tearDown closes the same
 * device.
 */
package com.cysanor.voicebook.player.activity.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.bdtracker.BoardUtils;
import com.example.voicebook.R;
import com.cysanor.voicebook.common.voice.PlayEntranceView;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.Speaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** While a book plays: the floating "now playing" button on the audio pages, and the player on the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LockScreenActivityTest {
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
    public void nowPlayingButtonOpensTheBookAndTheLockScreenControlsIt() throws Exception {
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("成语小故事") != null));
        PlayEntranceView button = find(device.top().getWindow().getDecorView());
        // The button must not be shown before any book plays.
        assertFalse(button.isShown());
        // play on 成语小故事 (22 chapters, so it still plays when the screen goes off)
        ((View) device.find("成语小故事").getParent().getParent()).findViewById(R.id.single_book_across_paly).performClick();
        assertTrue(Speaker.until(device, Speaker::playing));
        assertTrue(button.isShown());

        // the button opens the page of the book playing, with its play panel
        button.performClick();
        device.waitFor(300);
        assertTrue(device.top() instanceof VoiceDetailActivity);
        assertTrue(Speaker.until(device, () -> device.find("tv_play_panel_play_name") != null));
        assertEquals("成语小故事", ((TextView) device.find("detail_title")).getText().toString());

        // the screen goes off while it plays: the lock screen shows the book; next, pause; back does not close it
        device.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        device.waitFor(300);
        assertTrue(device.top() instanceof LockScreenActivity);
        assertEquals("成语小故事", ((TextView) device.find("voice_lock_screen_name")).getText().toString());
        // The last recorded source is the chapter now loaded. Its number is kept to check that
        // next moves exactly one chapter on.
        int chapter = chapter(Speaker.sources.get(Speaker.sources.size() - 1));
        device.tap("iv_play_panel_next");
        assertTrue(Speaker.until(device, () -> chapter(Speaker.sources.get(Speaker.sources.size() - 1)) == chapter + 1));
        assertTrue(Speaker.until(device, Speaker::playing));
        device.tap("voice_lock_screen_start_play");
        assertFalse(Speaker.playing());
        device.back();
        assertTrue(device.top() instanceof LockScreenActivity);
    }

    private static int chapter(String source) {
        // Keeps the digits after chapterId=: "...?chapterId=500102&t=1" gives 500102. With no
        // match, replaceAll returns the string unchanged and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(source.replaceAll(".*chapterId=(\\d+).*", "$1"));
    }

    /**
     * Depth-first search of the view tree that returns the first PlayEntranceView found, or null
     * when there is none.
     */
    private static PlayEntranceView find(View v) {
        if (v instanceof PlayEntranceView) {
            return (PlayEntranceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PlayEntranceView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
