// Stand-in for esafirm ImagePicker (com.esafirm.imagepicker): the picked-image model (id, name,
// path); plain fields only so it serializes with Gson.
package com.esafirm.imagepicker.model;

public class Image {

    private long id;
    private String name;
    private String path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
