package com.quarifen.epaper;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Starts the stub server (stubs/stubserver) once in this process and points every server of the app at it
 * through the epaper.server setting (see Servers). Use it as a @ClassRule, or call start() directly.
 */
public class StubServerRule extends ExternalResource {

    /** Starts the server on a free port unless it runs already, sets epaper.server and returns the base URL. */
    public static String start() {
        try {
            String base = StubServer.start(0, System.getProperty("stubserver.data", StubServer.DEFAULT_DATA));
            System.setProperty(Servers.SETTING, base);
            return base;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("the stub server did not start", e);
        }
    }

    @Override
    protected void before() {
        start();
    }
}
