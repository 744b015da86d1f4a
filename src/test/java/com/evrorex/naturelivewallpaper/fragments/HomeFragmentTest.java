/*
 * Clicks the Home tiles on a started MainActivity and reads the intents Robolectric records. The
 * set-wallpaper tile first asks for this app's live wallpaper directly. When nothing handles that,
 * it falls back to the live wallpaper chooser, and when nothing handles either, it shows a dialog.
 * The settings tile opens SettingsActivity.
 */
package com.evrorex.naturelivewallpaper.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.evrorex.naturelivewallpaper.Activity.MainActivity;
import com.evrorex.naturelivewallpaper.Activity.SettingsActivity;
import com.evrorex.naturelivewallpaper.R;
import com.evrorex.naturelivewallpaper.Wallpaper.LiveWallPaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void setWallpaperTileAsksForThisLiveWallpaper() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.wallpaper_block).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // ACTION_CHANGE_LIVE_WALLPAPER opens the system preview for the one component named in
        // EXTRA_LIVE_WALLPAPER_COMPONENT.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        ComponentName component = started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallPaper.class.getName(), component.getClassName());
    }

    @Test
    public void setWallpaperFallsBackToChooserThenToDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device, so the fallback paths run instead of every
        // intent being recorded.
        shadowOf(app).checkActivities(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // nothing handles either intent: the dialog tells the user what to do
        activity.findViewById(R.id.wallpaper_block).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Sorry ! Choose Nature Live Wallpaper"));

        // only the chooser is there: it is started
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
        activity.findViewById(R.id.wallpaper_block).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsTileOpensSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The settings tile starts SettingsActivity by explicit class name.
        activity.findViewById(R.id.settings_block).performClick();

        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
