package stubserver;

/**
 * One stand-in server for the whole test JVM. The tests' runner leaves this package to the JVM's own
 * class loader, so every Robolectric sandbox sees the same server, and learn.server is set once,
 * before AppConfig reads it.
 */
public final class Shared {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("learn.server", server.baseUrl());
        }
        return server;
    }
}
