/*
 * Holds a bitmap together with an x and y offset, a width and height, and an integer index.
 * Setters store values as given and getters return them, with no checks or derived values.
 */
package com.evrorex.naturelivewallpaper.model;

import android.graphics.Bitmap;

public class Sprite {

    private float offsetX;

    private float offsetY;

    private float width;

    private float height;

    private int index;

    /**
     * Stored as the reference passed in to setImage.
     */
    private Bitmap image;

    public int getIndex() {
        return index;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getWidth() {
        return width;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Returns the index it just stored, so a caller can assign it and use the value in one
     * expression.
     */
    public int setIndex(int index) {
        this.index = index;
        return index;
    }



    public void setSpeed(float speed) {
    }

    public Bitmap getImage() {
        return image;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
