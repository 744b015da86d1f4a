/*
 * Runs the More Apps loading chain against a local HTTP server that serves the files under
 * stubs/feeds and counts the feed requests. Each test resets the static feed urls and the AdUtils
 * lists, optionally installs packages so MainActivity excludes them, and then waits for the
 * loading spinner to disappear. The tests check the order in which feeds fill the lists, the grid,
 * the store intent, the rule that keeps the featured feed whole, and that a failed or offline load
 * stops early.
 */
package com.evrorex.naturelivewallpaper.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.naturelivewallpaper.Activity.MainActivity;
import com.evrorex.naturelivewallpaper.R;
import com.evrorex.naturelivewallpaper.model.AppItem;
import com.evrorex.naturelivewallpaper.utils.AdUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves stubs/feeds on 127.0.0.1 in place of the feed host, whose name the served files give.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsFragmentTest {

    private HttpServer server;
    /**
     * Only .xml feed requests are counted, so image fetches never change the count.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void serveFeeds() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // The request path is resolved against stubs/feeds, relative to the working directory
            // the tests run in.
            byte[] body = Files.readAllBytes(Paths.get("stubs/feeds", exchange.getRequestURI().getPath()));
            if (exchange.getRequestURI().getPath().endsWith(".xml")) {
                requests.incrementAndGet();
                // Rewriting the feed host inside each feed points every link on that host back at
                // this server.
                body = new String(body, StandardCharsets.UTF_8).replace("https://feeds.example", base)
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // These static urls are replaced before any activity starts, so its first requests already
        // reach the local server.
        MoreAppsFragment.featuredUrl = base + "/pf2.xml";
        MoreAppsFragment.updateUrl = base + "/update2.xml";
        MoreAppsFragment.moreAppsUrl = base + "/moreapps2.xml";
        // The statics can outlive one test in the same JVM, so they are emptied to keep earlier
        // runs from leaking in.
        AdUtils.excludedUrls.clear();
        AdUtils.featuredList.clear();
        AdUtils.updateList.clear();
        AdUtils.moreAppsList.clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // An installed package appears in getInstalledApplications, so MainActivity adds its name
        // to excludedUrls.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private MainActivity startAndLoad() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View spinner = activity.findViewById(R.id.progress_loading);
        long deadline = System.currentTimeMillis() + 10000;
        // The feeds load off the main thread, so the test alternates idling the looper with short
        // sleeps until the spinner is GONE, which marks the end of the chain; after 10 s the
        // assertion below fails instead of hanging.
        while (spinner.getVisibility() != View.GONE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, spinner.getVisibility());
        return activity;
    }

    private static List<String> names(List<AppItem> apps) {
        List<String> names = new ArrayList<>();
        for (AppItem app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    @Test
    public void gridShowsTheFeedsLessInstalledAppsAndOpensATappedApp() throws Exception {
        install("com.example.forestmaze");
        install("com.example.skyclock");
        MainActivity activity = startAndLoad();

        assertEquals(3, requests.get());
        // Forest Maze and Sky Clock are missing because their packages were installed.
        assertEquals(List.of("River Notes", "Stone Puzzle", "Cloud Timer", "Sea Radio"), names(AdUtils.featuredList));
        // the second response (moreapps2) fills updateList, the third (update2) moreAppsList
        assertEquals(List.of("Rain Sounds", "Moon Phases"), names(AdUtils.updateList));
        assertEquals(List.of("Snow Globe", "Leaf Counter", "Wind Compass"), names(AdUtils.moreAppsList));

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid shows updateList, here two apps.
        assertEquals(2, grid.getChildCount());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        assertEquals(names(AdUtils.updateList), labels);

        // Position 1 is Moon Phases, and a tap opens its store page as an ACTION_VIEW intent.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.moonphases",
                opened.getDataString());
    }

    @Test
    public void featuredFeedStaysWholeWhenFewerThanFourAppsAreLeft() throws Exception {
        install("com.example.skyclock");
        install("com.example.rivernotes");
        startAndLoad();

        // Removing the two installed apps here would leave too few, so all five entries stay.
        assertEquals(5, AdUtils.featuredList.size());
    }

    @Test
    public void aFailedFeedStopsTheChainAndHidesTheSpinner() throws Exception {
        // HttpServer routes to the longest matching context, so this handler overrides "/" for the
        // second feed alone.
        server.createContext("/moreapps2.xml", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        MainActivity activity = startAndLoad();

        // The first feed and the failed second one are requested, and the third never is.
        assertEquals(2, requests.get());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void offlineMakesNoRequestAndHidesTheSpinner() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network AdUtils.isOnline is false, so loading ends before any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The pause gives any stray background load time to reach the server before the count is
        // checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, requests.get());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }
}
