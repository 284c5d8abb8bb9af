package com.ralvotor.whitelabel.entity;

import java.io.Serializable;

/**
 * A category of the news menu: its name, id, type and the design its screen or card uses.
 */
public class Category implements Serializable {
    public String Name;
    public String categoryId;
    public String type;
    public String designType;
}
