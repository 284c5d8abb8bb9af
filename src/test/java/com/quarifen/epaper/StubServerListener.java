package com.quarifen.epaper;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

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
}
