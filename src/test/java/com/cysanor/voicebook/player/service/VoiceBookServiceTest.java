package com.cysanor.voicebook.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;

import com.bytedance.bdtracker.BoardUtils;
import com.cysanor.voicebook.IVoiceBookService;
import com.cysanor.voicebook.voicebook.home.VoiceHomeActivity;
import com.cysanor.voicebook.voicebook.voicedetail.activity.VoiceDetailActivity;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.ShadowPlaybackParams;
import com.mianfeia.book.host.Speaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The playback service behind the audio-book pages: chapters from the stand-in one after another, resume, speed, pay chapters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp", shadows = ShadowPlaybackParams.class)
public class VoiceBookServiceTest {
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
    public void playsChaptersInTurnResumesKeepsTheSpeedAndStopsAtAPayChapter() throws Exception {
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("single_book_paly") != null));
        IVoiceBookService service = ((VoiceHomeActivity) device.top()).iVoiceBookService;

        // 唐诗小讲 starts at its first chapter; pausing keeps the place, playing the book again goes on from there
        device.tap("single_book_paly");
        assertTrue(Speaker.until(device, Speaker::playing));
        assertTrue(Speaker.sources.get(0), Speaker.sources.get(0).contains("/media/v5002/500201.mp3?"));
        device.waitFor(700);
        device.tap("single_book_paly");
        assertFalse(Speaker.playing());
        int position = service.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 700);
        device.tap("single_book_paly");
        assertTrue(Speaker.until(device, Speaker::playing));
        assertTrue(Speaker.sources.get(1).contains("/media/v5002/500201.mp3?"));
        assertTrue(service.getCurrentPosition() + " " + position, service.getCurrentPosition() >= position);

        // the detail of the book playing opens its play panel: a faster speed stays on for the next chapter
        BoardUtils.handleRoute(device.top(), "VoiceBook:5002");
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("iv_play_panel_times_speed") != null));
        device.tap("iv_play_panel_times_speed");
        assertEquals(1.25f, Speaker.speed(), 0);
        assertTrue(Speaker.until(device, () -> Speaker.sources.size() == 3 && Speaker.playing()));
        assertTrue(Speaker.sources.get(2).contains("/media/v5002/500202.mp3?"));
        assertEquals(1.25f, Speaker.speed(), 0);

        // chapter 3 is for pay: a prompt plays instead, and the page offers VIP
        assertTrue(Speaker.until(device, () -> device.find("该功能为VIP专享") != null));
        assertTrue(device.top() instanceof VoiceDetailActivity);
        assertEquals(4, Speaker.sources.size());
        assertTrue(Speaker.sources.get(3).startsWith("java.io.FileDescriptor"));
    }

    @Test
    public void anotherAppTakingTheSoundPausesTheBookPlayedAfterTheAppWasLeftAndOpenedAgain() throws Exception {
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("single_book_paly") != null));
        device.tap("single_book_paly");
        assertTrue(Speaker.until(device, Speaker::playing));

        // the user leaves the app (its main frame stops the service) and opens it again, its process still alive
        Speaker.close(device);
        assertFalse(Speaker.playing());
        device.launch();
        device.waitFor(4000);
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("single_book_paly") != null));
        device.tap("single_book_paly");
        assertTrue(Speaker.until(device, Speaker::playing));

        // a call takes the sound for a while: the book pauses
        shadowOf(device.app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        device.waitFor(100);
        assertFalse(Speaker.playing());
    }
}
