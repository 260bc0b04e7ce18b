/*
 * Drives the audio-book player from end to end. Speaker.launch starts the app before each test and
 * Speaker.close ends it afterwards. Speaker.sources holds, in order, the media sources the player
 * was given, and Speaker.playing reports whether playback is running. listen opens a book's detail
 * page, enters the player, waits for the first chapter title and presses play. Most tests start
 * from listen and then act through the UI, notification broadcasts, the audio-focus listener,
 * PlayerService, or the shadow telephony call state. Waits go through Speaker.until and
 * device.await, so chapter loading and playback changes are polled rather than assumed.
 */
package com.ixneren.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.bytedance.bdtracker.AudioFocusManager;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.player.notification.PlayerNotification;
import com.ixneren.player.service.PlayerService;
import com.ixneren.player.service.PlayerServiceManager;
import com.ixneren.reader.ui.BookDetailActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.ShadowPlaybackParams;
import com.mianfeia.book.host.Speaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** The reader's audio-book player: from a book's detail "listen", chapter recordings from the stand-in, its notification and mini player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp", shadows = ShadowPlaybackParams.class)
public class PlayerActivityTest {
    /**
     * Created by Speaker.launch in setUp and handed back to Speaker.close in tearDown, so each
     * test gets a freshly launched app.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = Speaker.launch();
    }

    @After
    public void tearDown() {
        Speaker.close(device);
    }

    /**
     * Returns only once playback is running, so callers can begin asserting on sources and
     * controls straight away.
     */
    private void listen(String bookId, String firstChapter) {
        IntentLauncher.openBookDetail(device.top(), bookId);
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("iv_book_detail_enter_player") != null));
        device.waitFor(500);
        device.tap("iv_book_detail_enter_player");
        assertTrue(device.top() instanceof PlayerActivity);
        assertTrue(Speaker.until(device, () -> device.find(firstChapter) != null));
        device.tap("btn_player_controller");
        assertTrue(Speaker.until(device, Speaker::playing));
    }

    @Test
    public void listenPlaysTheChaptersWithNotificationAndMiniPlayerControls() throws Exception {
        listen("1002", "第一章 巷口的面馆");
        // The failure message is the actual first source, so a wrong URL is printed when the
        // assertion fails.
        assertTrue(Speaker.sources.get(0), Speaker.sources.get(0).endsWith("/media/1002/100201.mp3"));
        assertEquals("暂停", ((TextView) device.find("btn_player_controller")).getText().toString());
        // When chapter one ends the player moves on by itself: a second source appears, and it is
        // chapter two's file.
        assertTrue(Speaker.until(device, () -> Speaker.sources.size() == 2));
        assertTrue(Speaker.sources.get(1).endsWith("/media/1002/100202.mp3"));

        // the notification's buttons: pause, play, next
        NotificationManager notifications = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
        // The same control action sent twice toggles playback: the first broadcast pauses it and
        // the second resumes it.
        device.app.sendBroadcast(new Intent(PlayerNotification.ACTION_CONTROL_PLAYER));
        device.waitFor(100);
        assertFalse(Speaker.playing());
        device.app.sendBroadcast(new Intent(PlayerNotification.ACTION_CONTROL_PLAYER));
        device.waitFor(100);
        assertTrue(Speaker.playing());
        device.app.sendBroadcast(new Intent(PlayerNotification.ACTION_NEXT));
        // Next from chapter two must make chapter three's file the latest source.
        assertTrue(Speaker.until(device, () -> Speaker.sources.get(Speaker.sources.size() - 1).endsWith("/media/1002/100203.mp3")));

        // back on the book's page the mini player pauses it, and its cover opens the player again
        device.back();
        assertTrue(device.top() instanceof BookDetailActivity);
        assertNotNull(device.find("rl_suspend_controller"));
        // Tapping the mini player's container pauses playback, while tapping its cover opens
        // PlayerActivity again.
        device.tap("rl_suspend_controller");
        assertFalse(Speaker.playing());
        device.tap("rl_suspend_controller_cover");
        assertTrue(device.top() instanceof PlayerActivity);
    }

    @Test
    public void aNonVipUserIsStoppedAtTheFirstVipChapter() throws Exception {
        listen("1001", "第一章 山门初开");
        // Two next taps move from chapter one to chapter three, which must play, giving exactly
        // three sources.
        device.tap("iv_player_next");
        device.tap("iv_player_next");
        assertTrue(Speaker.until(device, () -> Speaker.sources.size() == 3 && Speaker.playing()));
        // The next step after chapter three shows the membership prompt instead, stops playback
        // and adds no fourth source.
        device.tap("iv_player_next");
        assertNotNull(device.find("收听本书需要开通会员"));
        assertFalse(Speaker.playing());
        assertEquals(3, Speaker.sources.size());
    }

    @Test
    public void onABookThatIsNotPlayingNextReachesTheLastChapterAndPreviousTheFirst() throws Exception {
        // 1002, then 1001, is heard from its second chapter (picked in the catalogue) and paused there
        String[][] books = {{"1002", "第二章 雨天的来客", "/media/1002/100202.mp3"}, {"1001", "第二章 竹林夜雨", "/media/1001/100102.mp3"}};
        for (String[] book : books) {
            IntentLauncher.openBookDetail(device.top(), book[0]);
            assertNotNull(device.await("iv_book_detail_enter_player", 5000));
            device.waitFor(500);
            device.tap("iv_book_detail_enter_player");
            // Waits until the player's title is filled before tapping tv_player_volume, which
            // opens the catalogue where the chapter is picked.
            assertTrue(Speaker.until(device, () -> ((TextView) device.find("tv_player_name")).length() > 0));
            device.tap("tv_player_volume");
            assertNotNull(device.await(book[1], 5000));
            device.tap(book[1]);
            // Joining all the sources makes endsWith test the latest one, and playing must also be
            // true before the pause below.
            assertTrue(Speaker.until(device, () -> String.join(" ", Speaker.sources).endsWith(book[2]) && Speaker.playing()));
            device.tap("btn_player_controller");
        }

        // with 1001 the book playing, 1002's player opens on its second chapter and next goes to its last;
        // then, with 1002 playing, 1001's opens on its second and previous goes to its first
        String[][] steps = {{"1002", "第二章 雨天的来客", "iv_player_next", "第三章 灯火阑珊"}, {"1001", "第二章 竹林夜雨", "iv_player_previous", "第一章 山门初开"}};
        for (String[] step : steps) {
            IntentLauncher.openBookDetail(device.top(), step[0]);
            assertNotNull(device.await("iv_book_detail_enter_player", 5000));
            device.waitFor(500);
            device.tap("iv_book_detail_enter_player");
            // The long wait allows for the player loading a book other than the one currently
            // playing.
            assertNotNull(device.await(step[1], 20000));
            device.tap(step[2]);
            // The title is read straight after the tap with no polling, so the chapter switch must
            // show at once.
            assertEquals(step[3], ((TextView) device.find("tv_player_name")).getText().toString());
            assertTrue(Speaker.until(device, Speaker::playing));
        }
    }

    @Test
    public void aShortSoundOfAnotherAppPausesTheBookUntilItEnds() throws Exception {
        listen("1002", "第一章 巷口的面馆");
        // The app's AudioFocusManager singleton and its AudioManager are reached by reflection, so
        // focus changes can be fed in directly and checked on the shadow.
        AudioFocusManager focus = ReflectionHelpers.getStaticField(AudioFocusManager.class, "instance");
        ShadowAudioManager audio = shadowOf((AudioManager) ReflectionHelpers.getField(focus, "audioManager"));
        // Clearing the shadow's record lets the assertNull below show that the transient loss
        // itself abandoned no focus request.
        ReflectionHelpers.setField(audio, "lastAbandonedAudioFocusRequest", null);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(Speaker.playing());
        // the system gives the focus back only to a request that is still held
        assertNull(audio.getLastAbandonedAudioFocusRequest());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(Speaker.until(device, Speaker::playing));
    }

    @Test
    public void aBookAskedForWhileAnotherLoadsPlaysOnlyItsOwnChapters() throws Exception {
        listen("1002", "第一章 巷口的面馆");
        PlayerService service = PlayerServiceManager.getInstance().getService();
        // 1001 is asked for and, before its chapters have come, 1002 again
        service.play("1001", "青云剑歌", "", "", 10, 0);
        service.play("1002", "城南旧事录", "", "", 10, 0);
        // After two seconds the list must hold 1002's three chapters only; a late answer for 1001
        // must not replace them.
        device.waitFor(2000);
        assertEquals(3, service.getChapters().size());
        for (Chapter chapter : service.getChapters()) {
            assertTrue(chapter.getId(), chapter.getId().startsWith("1002"));
        }
    }

    @Test
    public void aCallWhilePausedDoesNotStartPlaybackAfterHangingUp() throws Exception {
        // a call while playing pauses it and hanging up resumes it; a call answered while paused leaves it paused
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE));
        listen("1002", "第一章 巷口的面馆");
        // Ringing pauses playback and going back to idle resumes it without a tap.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertFalse(Speaker.playing());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Speaker.until(device, Speaker::playing));
        // After the user's pause, a full ringing, off-hook and idle sequence follows; the fixed
        // one-second wait gives any resume time to happen before playback is checked to still be
        // off.
        device.tap("btn_player_controller");
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        device.waitFor(1000);
        assertFalse(Speaker.playing());
    }
}
