package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/**
 * A named entity found in a story (a person, place, ...): its type, name and, when it has one, its original name.
 */
public class EntitiesModel implements Serializable {
    private final String type;
    private final String name;
    private final String original_name;

    public EntitiesModel(String type, String name, String original_name) {
        this.type = type;
        this.name = name;
        this.original_name = original_name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getOriginal_name() {
        return original_name;
    }
}
