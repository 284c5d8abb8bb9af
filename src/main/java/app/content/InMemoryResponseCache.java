/*
 * Caches HTTP responses in memory for java.net URL connections. put stores a CachedResponse whose
 * body is the same byte buffer the returned CacheWriter hands out, so bytes the connection writes
 * into the writer can later be read back from the cached entry. get looks up only the exact URI,
 * and abort removes the entry that put created for that writer.
 */
package app.content;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryResponseCache extends ResponseCache {
    /**
     * Keyed by the connection URL's URI, or by the URI passed to put if that conversion fails; a
     * later put for the same key replaces the earlier entry, and in the shown code entries are
     * removed only by CacheWriter.abort.
     */
    public Map<URI, CacheResponse> responses = new HashMap<URI, CacheResponse>();

    public static class CacheWriter extends CacheRequest {
        public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        Map<URI, CacheResponse> owner;
        URI key;
        CacheResponse entry;

        @Override public OutputStream getBody() throws IOException {
            return buffer;
        }

        @Override public void abort() {
            // The identity check means aborting an older writer leaves alone a newer entry stored
            // under the same URI; owner stays null if put never linked this writer to the map.
            if (owner != null && owner.get(key) == entry) {
                owner.remove(key);
            }
        }
    }

    public static class CachedResponse extends CacheResponse {
        public Map<String, List<String>> headers;
        public ByteArrayOutputStream body;

        public CachedResponse(Map<String, List<String>> headers, OutputStream body) {
            this.headers = headers;
            // The cast requires a ByteArrayOutputStream; put always passes the writer's buffer, so
            // the entry and the writer share one buffer.
            this.body = (ByteArrayOutputStream) body;
        }
        @Override public Map<String, List<String>> getHeaders() {
            return headers;
        }

        @Override public InputStream getBody() {
            // Each call wraps a fresh copy of the bytes written so far, so every reader starts at
            // byte 0 and later writes don't show up in an earlier stream.
            return new ByteArrayInputStream(body.toByteArray());
        }
    }

    @Override public CacheRequest put(URI uri, URLConnection conn) {
        CacheWriter result = new CacheWriter();
        try {
            CachedResponse response = new CachedResponse(conn.getHeaderFields(), result.getBody());
            try {
                // The key becomes the connection's actual URL, for example after a redirect; if
                // that URL isn't a valid URI, the caller's uri is kept.
                uri = conn.getURL().toURI();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            responses.put(uri, response);
            result.owner = responses;
            result.key = uri;
            result.entry = response;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override public CacheResponse get(URI uri, String requestMethod,
        Map<String, List<String>> requestHeaders) {
        // The request method and headers are ignored; returns null when nothing is cached for this
        // exact URI.
        return responses.get(uri);
    }


}
