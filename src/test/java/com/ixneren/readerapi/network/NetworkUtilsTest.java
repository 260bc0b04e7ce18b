/*
 * Asks the test backend for version info through NetworkUtils.submitFormRequest. It then parses
 * the answer that the handler received with JsonParser2 and checks the update flag and the release
 * notes.
 */
package com.ixneren.readerapi.network;

import static com.ixneren.readerapi.Background.until;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.readerapi.entity.VersionInfo;
import com.mianfeia.book.TestServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void versionCheckIsAnsweredWithThePublishedRelease() throws Exception {
        TestServer.start();
        List<Message> answers = new CopyOnWriteArrayList<>();
        // Message.obtain copies the message, because the looper recycles the one it delivers once
        // the callback returns.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> answers.add(Message.obtain(msg)));

        // as FrameActivity asks
        NetworkUtils.submitFormRequest(RuntimeEnvironment.getApplication(), handler, UrlManager.getVersionInfoUrl(), null, null, true);
        until(() -> !answers.isEmpty());
        Message answer = answers.get(0);
        // The answer's what must be 200 and its obj the URL that was asked for; the body is then
        // read from the same message.
        assertEquals(200, answer.what);
        assertEquals(UrlManager.getVersionInfoUrl(), answer.obj);
        VersionInfo info = JsonParser2.parseVersionInfo(NetworkUtils.getWebContent(answer));
        // the data's release (stubs/server/data/release.json) is newer than the manifest's versionCode
        assertEquals(1, info.getIsUpdate());
        // The release notes come back with their line break kept.
        assertEquals("1. 听书支持批量下载\n2. 修复了已知问题", info.getVersionInfo());
    }
}
