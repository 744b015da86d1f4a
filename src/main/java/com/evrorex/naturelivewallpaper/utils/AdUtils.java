/*
 * Holds process-wide static state: three feed lists that the More Apps code fills and reads, and a
 * set of names that MainActivity fills with installed package names. It also answers whether ads
 * may show, which depends only on connectivity.
 */
package com.evrorex.naturelivewallpaper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrorex.naturelivewallpaper.model.AppItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared state of the ads and the More Apps feeds: the three feed lists and the package names of
 * the installed apps, which the feeds leave out.
 */
public class AdUtils {
    public static ArrayList<AppItem> featuredList = new ArrayList<>();
    public static ArrayList<AppItem> updateList = new ArrayList<>();
    public static ArrayList<AppItem> moreAppsList = new ArrayList<>();
    /**
     * Despite the field's name, MainActivity puts package names in this set, not urls.
     */
    public static Set<String> excludedUrls = new HashSet<>();

    /**
     * Ads are shown only while the device is online.
     */
    public static boolean canShowAds(Context context) {
        return isOnline(context);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives false, and so does a network that exists but is not yet
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
