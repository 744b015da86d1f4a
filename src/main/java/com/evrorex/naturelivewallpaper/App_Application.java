/*
 * Sets up the Universal Image Loader singleton with its default configuration once per process and
 * keeps it in a static field; imageLoader is null until Application.onCreate has run.
 */
package com.evrorex.naturelivewallpaper;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the shared image loader that the settings lists show their tiles with.
 */
public class App_Application extends Application {
    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
}
