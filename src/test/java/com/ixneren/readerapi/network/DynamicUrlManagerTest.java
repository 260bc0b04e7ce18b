/*
 * Checks DynamicUrlManager's endpoint table. With the saved file deleted and the last-fetch time
 * zeroed, a fetch writes the table and the app records the time. The table maps keys to a domain
 * and a path, from which UrlManager builds request URLs. A second fetch on the same day writes
 * nothing. A table file with an extra key is picked up by loadLocalInterfaceList.
 */
package com.ixneren.readerapi.network;

import static com.ixneren.readerapi.Background.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.reader.ui.util.AppPrefs;
import com.mianfeia.book.TestServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DynamicUrlManagerTest {

    @Test
    public void endpointTableIsRefreshedOnceADaySavedLoadedAgainAndBuildsRequestUrls() throws Exception {
        String base = TestServer.start();
        DynamicUrlManager urls = DynamicUrlManager.getInstance();
        // The file path is read from the class's private static field, so the test works on the
        // same file the manager uses.
        File file = new File(ReflectionHelpers.<String>getStaticField(DynamicUrlManager.class, "CONFIG_FILE_PATH"));
        file.delete();
        // A zero last-fetch time makes the next fetch go to the server.
        AppPrefs.getInstance().setInterfaceListTime(0);

        urls.fetchInterfaceList();
        // saved, then message 4100: the app loads the table again and notes the day
        until(() -> AppPrefs.getInstance().getInterfaceListTime() > 0);
        JSONObject saved = new JSONObject(FileUtils.readFileToString(file.getPath(), "UTF-8"));
        // Key "71" maps to the volume path on the test server's base.
        assertEquals(base, saved.getJSONObject("71").getString("domainName"));
        assertEquals("/cx/itf/getvolume", saved.getJSONObject("71").getString("requestAddress"));
        assertEquals(base + "/cx/itf/checkVersion", UrlManager.getVersionInfoUrl());

        // the same day nothing is asked again
        file.delete();
        urls.fetchInterfaceList();
        // Waits at most 1.5 s for the file. If it never appears, no fetch was made.
        until(file::exists, 1500);
        assertFalse(file.exists());

        // a table file holding an endpoint beyond the built-in ones is what the next start uses
        assertNull(urls.getInterfaceAddress("129"));
        saved.put("129", new JSONObject().put("domainName", base).put("requestAddress", "/cx/itf/chapterNum"));
        FileUtils.writeFile(file.getPath(), saved.toString(), 0);
        // Reads the edited file without any fetch, so key 129 now resolves to the test server's
        // path.
        urls.loadLocalInterfaceList();
        assertEquals(base + "/cx/itf/chapterNum",
                urls.getInterfaceAddress("129").getDomainName() + urls.getInterfaceAddress("129").getRequestAddress());
    }
}
