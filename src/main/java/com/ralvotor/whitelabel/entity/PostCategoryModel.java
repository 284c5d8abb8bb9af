/*
 * Holds a story category as two final strings set once by the constructor; being Serializable, it
 * can be written whole into a Bundle or an object stream.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/**
 * A category a story is filed under: id and name.
 */
public class PostCategoryModel implements Serializable {
    private final String categoryId;
    private final String categoryName;

    /**
     * Neither argument is checked, so a null id or name is stored and later returned as given.
     */
    public PostCategoryModel(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
