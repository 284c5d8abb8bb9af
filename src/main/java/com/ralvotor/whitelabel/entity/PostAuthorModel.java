package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/**
 * An author of a story: name, description (such as the designation) and picture URL.
 */
public class PostAuthorModel implements Serializable {
    private final String name;
    private final String description;
    private final String imagePath;

    public PostAuthorModel(String name, String description, String imagePath) {
        this.name = name;
        this.description = description;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }
}
