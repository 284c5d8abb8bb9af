package com.ralvotor.whitelabel.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category of the news menu: its name, id, type, icon, sub-categories and the design its screen or card uses.
 */
public class Category implements Serializable {
    public String Name;
    public String categoryId;
    public String type;
    public String icon;
    public ArrayList<Category> subCategory;
    public String designType;

    public Category() {
    }

    public Category(String categoryId, String name, String type, String icon, ArrayList<Category> subCategory, String designType) {
        this.categoryId = categoryId;
        this.Name = name;
        this.type = type;
        this.icon = icon;
        this.subCategory = subCategory;
        this.designType = designType;
    }
}
