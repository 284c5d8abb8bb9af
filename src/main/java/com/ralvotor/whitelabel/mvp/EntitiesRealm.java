/*
 * Holds one named entity as a serializable record that Realm persists: a type, a display name, an
 * original name and a salience score, read and written through plain getters and setters.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

public class EntitiesRealm extends RealmObject implements Serializable {
    String type = "";
    String name = "";
    /**
     * Boxed Double, so a missing score stays null while the three strings start empty rather than
     * null.
     */
    Double salience;
    String original_name = "";

    public String getName() {
        return name;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public Double getSalience() {
        return salience;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public void setSalience(Double salience) {
        this.salience = salience;
    }

    public void setType(String type) {
        this.type = type;
    }

    public EntitiesRealm() {
    }

    /**
     * Stores the arguments as given, so a null argument replaces the empty-string default.
     */
    public EntitiesRealm(String type, String name, Double salience, String original_name) {
        this.type = type;
        this.name = name;
        this.salience = salience;
        this.original_name = original_name;
    }
}
