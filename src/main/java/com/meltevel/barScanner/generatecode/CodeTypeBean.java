package com.meltevel.barScanner.generatecode;

/**
 * One row of the pickers: a title and description to show, an int (a drawable, a colour or a
 * size, depending on the picker) and an id handed back to the caller.
 */
public class CodeTypeBean {
    private String title, description, id;
    private int resourceId;

    public CodeTypeBean(String title, String description, int resourceId, String id) {
        this.title = title;
        this.description = description;
        this.resourceId = resourceId;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getId() {
        return id;
    }
}
