package com.ixneren.readerapi.network;

import static org.junit.Assert.*;

import com.ixneren.readerapi.entity.Volume;
import com.mianfeia.book.TestServer;

import java.util.List;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeApiTest {
    @Test
    public void volumes() throws Exception {
        ShadowLog.stream = System.out;
        TestServer.start();
        Future<List<Volume>> f = Executors.newSingleThreadExecutor().submit(() -> BookNetwork.getVolumes("1001"));
        while (!f.isDone()) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        System.out.println("VOLUMES " + f.get());
    }
}
