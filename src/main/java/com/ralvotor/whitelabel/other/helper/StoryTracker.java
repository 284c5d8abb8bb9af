package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.ralvotor.whitelabel.entity.NewsStory;

import app.log.LogUtil;

/**
 * Tracks what is done with a story (read, view, share, link). The tree names no tracking service for these, so
 * each event goes to the log.
 */
public class StoryTracker {
    private static StoryTracker instance;

    public static synchronized StoryTracker getInstance(Context context) {
        if (instance == null) {
            instance = new StoryTracker();
        }
        return instance;
    }

    private void track(String event, NewsStory story, String detail) {
        LogUtil.debugTagged("StoryTracker", event + " " + story.postId + " " + detail);
    }

    public void trackRead(NewsStory story, String entities) {
        track("read", story, entities);
    }

    public void trackView(NewsStory story, String entities) {
        track("view", story, entities);
    }

    public void trackShare(NewsStory story, String channel) {
        track("share", story, channel);
    }

    public void trackLink(NewsStory story, String url) {
        track("link", story, url);
    }
}
