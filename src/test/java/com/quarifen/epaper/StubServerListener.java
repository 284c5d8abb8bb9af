package com.quarifen.epaper;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * Starts the stub server (stubs/stubserver) before the first test of the run, outside Robolectric's sandbox, and
 * points every server of the app at it through the epaper.server setting (see Servers), unless that setting is
 * given already. Surefire registers it (pom.xml), for the tests and for scripts/start.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty(Servers.SETTING, "").isEmpty()) {
            System.setProperty(Servers.SETTING,
                    StubServer.start(0, System.getProperty("stubserver.data", StubServer.DEFAULT_DATA)));
        }
    }

    /** What the stub server answers at an address of the app's servers (see Servers), e.g. https://any/_stub/exchanges. */
    public static String get(String url) {
        try (InputStream in = new URL(Servers.url(url)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
