package com.dallavan.hospital.nhfe;

import stubserver.StubServer;

/** The tests' one shared helper: a fresh stub server on 127.0.0.1, with HttpApi pointed at it. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        System.setProperty("hospital.api.url", server.baseUrl());
        return server;
    }
}
