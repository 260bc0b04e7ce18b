package com.mianfeia.book.host;

import android.text.TextUtils;

import com.cysanor.voicebook.common.CommonApp;
import com.mianfeia.book.TestServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's audio output, for the start script and the tests that run as it does (which start the app from the
 * launcher against the backend stand-in with {@link #launch}). Each source given to a MediaPlayer is read as a player
 * would (an address is fetched, so a wrong one fails) and plays as long as its bytes last at the stand-in's 8 kbit/s; a
 * prompt opened from the assets by file descriptor plays one second.
 */
public final class Speaker {
    /** The sources given to players, in order. */
    public static final List<String> sources = new ArrayList<>();
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private Speaker() {
    }

    /** With the backend stand-in running, starts the app from the launcher and lets it run until the main frame shows and the user's account has come. */
    public static Device launch() throws Exception {
        TestServer.start();
        install();
        Device device = new Device();
        device.launch();
        device.waitFor(4000);
        until(device, () -> !TextUtils.isEmpty(CommonApp.getInstance().getUserId()));
        return device;
    }

    /** The user leaves the app: its pages close (their listeners go with them, as the app's process would end). */
    public static void close(Device device) {
        for (int i = 0; i < 20 && device.top() != null; i++) {
            device.top().finish();
            device.waitFor(100);
        }
    }

    /** Whether a player is sounding. */
    public static boolean playing() {
        completeDroppedSeeks();
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** The speed of the player sounding (with {@link ShadowPlaybackParams}), or 0. */
    public static float speed() {
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED && player instanceof ShadowPlaybackParams) {
                return ((ShadowPlaybackParams) player).speed();
            }
        }
        return 0;
    }

    /** Lets the device run until the condition holds (the app's requests take real time), at most five seconds of its clock. */
    public static boolean until(Device device, BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            device.waitFor(100);
        }
        return condition.getAsBoolean();
    }

    /** The shadow player drops a seek still under way when it is paused (the app pauses and restarts it to set the speed); a player goes on from the place sought. */
    private static void completeDroppedSeeks() {
        Object seekDone = ReflectionHelpers.getStaticField(ShadowMediaPlayer.class, "seekCompleteCallback");
        for (ShadowMediaPlayer player : players) {
            if (player.getPendingSeek() >= 0 && player.getState() != ShadowMediaPlayer.State.END
                    && !player.getHandler().hasMessages(ShadowMediaPlayer.MEDIA_EVENT, seekDone)) {
                player.invokeSeekCompleteListener();
            }
        }
    }

    static void install() {
        // frames come as the device's clock moves, as on a device; else an endless animation (the turning cover of
        // the "now playing" button) would move the clock on its own, and whole chapters would pass in one step
        ShadowChoreographer.setPaused(true);
        sources.clear();
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String source = ReflectionHelpers.getField(dataSource, "dataSource");
            sources.add(source);
            long bytes = 1000;
            try {
                if (source.startsWith("http")) {
                    HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
                    if (c.getResponseCode() != 200) {
                        return null;
                    }
                    try (InputStream in = c.getInputStream()) {
                        bytes = in.readAllBytes().length;
                    }
                } else if (source.startsWith("/")) {
                    bytes = new File(source).length();
                }
            } catch (Exception e) {
                return null;
            }
            return new ShadowMediaPlayer.MediaInfo((int) bytes, 0);
        });
    }
}
