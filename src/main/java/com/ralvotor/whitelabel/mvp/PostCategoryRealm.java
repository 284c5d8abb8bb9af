/*
 * Stores a post category's name and id as a serializable Realm record, and both start null because
 * only the implicit no-argument constructor exists.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

public class PostCategoryRealm extends RealmObject implements Serializable {

    private String name, category_id;

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
