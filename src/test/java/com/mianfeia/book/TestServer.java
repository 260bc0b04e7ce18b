package com.mianfeia.book;

/**
 * Starts the backend stand-in (stubs/server) once per test JVM, outside Robolectric's sandboxes, on the port that the
 * build reserved and that the app's base-address setting ("api.base.url") already names.
 */
public final class TestServer {
    private TestServer() {
    }

    public static synchronized String start() throws Exception {
        if (System.getProperty("test.server.started") == null) {
            Class<?> server = ClassLoader.getSystemClassLoader().loadClass("BackendServer");
            server.getMethod("start", int.class, String.class).invoke(null, Integer.getInteger("test.server.port"), "stubs/server/data");
            System.setProperty("test.server.started", "true");
        }
        return System.getProperty("api.base.url");
    }
}
