package com.cysanor.voicebook.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.bdtracker.BoardUtils;
import com.ixneren.dbservice.DBManager;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;
import com.mianfeia.book.host.Speaker;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The audio pages' events: kept in the database, then handed ten at a time to the host app, which uploads them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class StaticsLogServiceTest {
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
    public void eventsAreStoredThenUploadedInTensThroughTheHost() throws Exception {
        int uploads = uploads();
        BoardUtils.handleRoute(device.top(), "VoiceBook:");
        device.waitFor(100);
        assertTrue(Speaker.until(device, () -> device.find("single_book_across_paly") != null));
        // the home's opening event waits in the database, with the user's id
        assertTrue(Speaker.until(device, () -> stored().contains("\"pft\":\"12001\"")));
        assertTrue(stored().contains("10001"));

        // each play and pause is one more event: by the tenth the batch has gone to the server
        for (int i = 0; i < 12 && uploads() == uploads; i++) {
            device.tap("single_book_across_paly");
            device.waitFor(500);
        }
        assertTrue(Speaker.until(device, () -> !stored().contains("\"pft\":\"12001\"")));
        assertTrue(uploads() > uploads);
    }

    private static String stored() {
        try {
            return String.valueOf(DBManager.peekInstance().getVoiceLogItems(100));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int uploads() {
        try (InputStream in = new URL(TestServer.start() + "/__test/uploads").openStream()) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
            return data.optInt("/cx/event");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
