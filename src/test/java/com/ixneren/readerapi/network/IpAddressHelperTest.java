/*
 * Checks that the client IP, once looked up from the test backend, is served from a cache by both
 * the blocking and the callback getter even after offline(), until clearing the cache leaves
 * nothing to return.
 */
package com.ixneren.readerapi.network;

import static com.ixneren.readerapi.Background.call;
import static org.junit.Assert.assertEquals;

import com.ixneren.readerapi.Background;
import com.mianfeia.book.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpAddressHelperTest {

    @Test
    public void clientIpIsLookedUpOnceAndServedFromItsCacheUntilCleared() throws Exception {
        TestServer.start();
        // The cache is cleared first so that the next call does a real lookup instead of reusing
        // an earlier test's value.
        IpAddressHelper.clearCachedIpAddress();
        assertEquals("127.0.0.1", call(IpAddressHelper::getIpAddress));

        Background.offline();
        assertEquals("127.0.0.1", IpAddressHelper.getIpAddress());
        List<String> async = new ArrayList<>();
        IpAddressHelper.getIpAddressAsync(async::add);
        assertEquals("[127.0.0.1]", async.toString());

        IpAddressHelper.clearCachedIpAddress();
        // After offline(), a cleared cache gives an empty result.
        assertEquals("", IpAddressHelper.getIpAddress());
    }
}
