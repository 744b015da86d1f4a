/*
 * Before the layout is inflated, records the package name of every installed app in the static
 * AdUtils.excludedUrls set, which the More Apps feeds later consult when they drop apps.
 */
package com.evrorex.naturelivewallpaper.Activity;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evrorex.naturelivewallpaper.R;
import com.evrorex.naturelivewallpaper.utils.AdUtils;

/**
 * The launcher: the Home tiles above the More Apps grid.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed apps are left out of the More Apps feeds.
        for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
            // The set is static and is never cleared here, so a repeated launch only re-adds
            // names, which a HashSet ignores.
            AdUtils.excludedUrls.add(app.packageName);
        }
        setContentView(R.layout.activity_main);
    }
}
