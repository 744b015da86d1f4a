/*
 * Holds one More Apps entry as three mutable strings with plain accessors; nothing is checked, so
 * each field stays null until set.
 */
package com.evrorex.naturelivewallpaper.model;

/**
 * One app of a More Apps feed: its name, its store url and its image url.
 */
public class AppItem {

    private String name;

    private String url;

    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
