/*
 * Builds a story from one post object: the constructor copies each scalar key into its field,
 * turns the tags value into a single string, then fills the category, gallery, entity and author
 * lists, each through list so that an absent array adds nothing. The Context constructor leaves
 * the scalar fields at their Java defaults (null, 0, false). The list fields are created at
 * declaration, so they are empty rather than null right after either constructor. Because adView
 * is transient, a story read back from serialization has none.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news story as the news API serves it (one post object; the JSON keys are read in the constructor). Missing
 * text keys read as "" (the news source id as null: a story without a source), missing lists as empty lists;
 * tags come as a list and are kept joined with ",".
 */
public class NewsStory implements Serializable {
    public String postId;
    public String guid;
    public String title;
    public String excerpt;
    public String body;
    public String fullImage;
    public String thumbImage;
    public String shareUrl;
    public String youTubeUrl;
    public String postType;
    public String categoryId;
    public String categoryName;
    public String categoryType;
    public ArrayList<PostCategoryModel> categoryArray = new ArrayList<>();
    public String tags;
    public String readTime;
    public int wordCount;
    public String dateString;
    public String byLine;
    public String audioLink;
    public String newsSourceId;
    public boolean isWebPage;
    public ArrayList<Gallery> galleries = new ArrayList<>();
    public ArrayList<EntitiesModel> entitiesArrayList = new ArrayList<>();
    public ArrayList<PostAuthorModel> postAuthorList = new ArrayList<>();
    private String videoType;
    private String fullImageCaption;
    private boolean liveStory;
    private transient View adView;

    /** An empty story, for a screen to fill in. */
    public NewsStory(Context context) {
    }

    public NewsStory(JSONObject obj) {
        postId = obj.optString("post_id");
        guid = obj.optString("guid");
        title = obj.optString("title");
        excerpt = obj.optString("excerpt");
        body = obj.optString("body");
        fullImage = obj.optString("full_image");
        thumbImage = obj.optString("thumb_image");
        shareUrl = obj.optString("share_url");
        youTubeUrl = obj.optString("youtube_url");
        videoType = obj.optString("video_type");
        postType = obj.optString("post_type");
        categoryId = obj.optString("category_id");
        categoryName = obj.optString("category_name");
        categoryType = obj.optString("category_type");
        readTime = obj.optString("read_time");
        // optInt and optBoolean give 0 and false when a key is absent or cannot be read as that
        // type.
        wordCount = obj.optInt("word_count");
        dateString = obj.optString("date");
        byLine = obj.optString("byline");
        audioLink = obj.optString("audio_link");
        newsSourceId = obj.optString("news_source_id", null);
        isWebPage = obj.optBoolean("is_web_page");
        liveStory = obj.optBoolean("is_live");
        fullImageCaption = obj.optString("full_image_caption");
        // A tags array is joined; any other value is read as text. For ["a","b","c"] tags becomes
        // "a,b,c", and an empty array gives "".
        JSONArray tagArray = obj.optJSONArray("tags");
        if (tagArray == null) {
            tags = obj.optString("tags");
        } else {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < tagArray.length(); i++) {
                // The comma goes before every element but the first, so no separator leads or
                // trails.
                joined.append(i == 0 ? "" : ",").append(tagArray.optString(i));
            }
            tags = joined.toString();
        }
        JSONArray array = list(obj, "categories");
        for (int i = 0; i < array.length(); i++) {
            // Each array element is taken to be an object holding category_id and name.
            JSONObject item = array.optJSONObject(i);
            categoryArray.add(new PostCategoryModel(item.optString("category_id"), item.optString("name")));
        }
        array = list(obj, "gallery");
        for (int i = 0; i < array.length(); i++) {
            // A new Gallery per element keeps the images in the array's order, which is the order
            // PhotoGalleryActivity shows them in.
            Gallery gallery = new Gallery();
            gallery.setImage_url(array.optJSONObject(i).optString("image_url"));
            gallery.setCaption(array.optJSONObject(i).optString("caption"));
            galleries.add(gallery);
        }
        array = list(obj, "entities");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // original_name reads as "" when absent, which is how an entity without one is stored.
            entitiesArrayList.add(new EntitiesModel(item.optString("type"), item.optString("name"), item.optString("original_name")));
        }
        array = list(obj, "post_author");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Authors keep the array's order; image_path is stored as given.
            postAuthorList.add(new PostAuthorModel(item.optString("name"), item.optString("description"), item.optString("image_path")));
        }
    }

    /**
     * Returns the array under key, or a new empty one when the key is absent or not an array, so
     * the loops above run zero times instead of failing on null.
     */
    private static JSONArray list(JSONObject obj, String key) {
        JSONArray array = obj.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public String getTitle() {
        return title;
    }

    public String getPostId() {
        return postId;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Returns the comma-joined form built in the constructor, not the original list.
     */
    public String getTags() {
        return tags;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getFullImageCaption() {
        return fullImageCaption;
    }

    /**
     * True only when is_live was read as true.
     */
    public boolean isLiveStory() {
        return liveStory;
    }

    public boolean isWebPage() {
        return isWebPage;
    }

    public ArrayList<EntitiesModel> getEntitiesArrayList() {
        return entitiesArrayList;
    }

    public ArrayList<PostAuthorModel> getPostAuthorList() {
        return postAuthorList;
    }

    /** The banner shown in this story's place in a list; not kept when the story is serialized. */
    public void setAdView(View adView) {
        this.adView = adView;
    }
}
