/*
 * An immutable pair of a drawable resource id and an adapter view type, both fixed at construction
 * with no range check.
 */
package com.evrorex.naturelivewallpaper.model;

/**
 * One tile of a settings list: the drawable it shows and its adapter view type.
 */
public class WallpaperItem {

    private int imageResId;

    private int viewType;

    public WallpaperItem(int imageResId, int viewType) {
        this.imageResId = imageResId;
        this.viewType = viewType;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getViewType() {
        return viewType;
    }
}
