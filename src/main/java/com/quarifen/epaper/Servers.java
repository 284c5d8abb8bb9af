package com.quarifen.epaper;

/**
 * The servers the app talks to. Every base URL or host written in the code goes through {@link #url}, so each
 * is a setting that defaults to the code's own value. The setting {@code epaper.server} (a system property of
 * the host; scripts/start and the tests set it) points all of them at one server, such as the stub server on
 * this machine: {@code https://host/path} becomes {@code <server>/host/path}.
 */
public final class Servers {

    public static final String SETTING = "epaper.server";

    private Servers() {
    }

    public static String url(String url) {
        String server = System.getProperty(SETTING);
        if (server == null || server.isEmpty() || url == null || url.startsWith(server)) {
            return url;
        }
        int scheme = url.indexOf("://");
        return scheme < 0 ? url : server.replaceAll("/+$", "") + "/" + url.substring(scheme + 3);
    }
}
