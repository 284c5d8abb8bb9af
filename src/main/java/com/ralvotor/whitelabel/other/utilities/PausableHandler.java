/*
 * Records each pending runnable's due time, in uptime milliseconds, in due. That lets pause clear
 * the handler and lets resume shift every due time by the paused span and post it again. pausedAt
 * holds the moment of the pause, or -1 while running.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts runnables on the main thread; pause() holds the pending ones, resume() posts them again with the time
 * they had left.
 */
public class PausableHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Runnable, Long> due = new LinkedHashMap<>();
    private long pausedAt = -1;

    public void postDelayed(Runnable runnable, long delayMillis) {
        // While paused, the delay counts from the moment of the pause, not from now.
        long at = (pausedAt >= 0 ? pausedAt : SystemClock.uptimeMillis()) + delayMillis;
        due.put(runnable, at);
        if (pausedAt < 0) {
            post(runnable, at);
        }
    }

    private void post(Runnable runnable, long at) {
        handler.postAtTime(() -> {
            // The entry is removed before run, so a runnable that posts itself again keeps its new
            // entry.
            due.remove(runnable);
            runnable.run();
        }, runnable, at);
    }

    public void removeCallbacks(Runnable runnable) {
        due.remove(runnable);
        handler.removeCallbacksAndMessages(runnable);
    }

    public void pause() {
        if (pausedAt < 0) {
            pausedAt = SystemClock.uptimeMillis();
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void resume() {
        if (pausedAt < 0) {
            return;
        }
        long shift = SystemClock.uptimeMillis() - pausedAt;
        pausedAt = -1;
        // Due at 1500, paused at 1200 and resumed at 2000: the shift of 800 makes it 2300, so it
        // still has the 300 ms it had left.
        due.replaceAll((runnable, at) -> at + shift);
        due.forEach(this::post);
    }
}
