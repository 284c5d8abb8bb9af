package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/**
 * A news story, with the members that analytics and the story lists read.
 */
public class NewsStory implements Serializable {
    public String postId;
    public String guid;
    public String title;
    public String categoryId;
    public String categoryName;
    public String tags;
    public String readTime;

    public String getTitle() {
        return title;
    }
}
