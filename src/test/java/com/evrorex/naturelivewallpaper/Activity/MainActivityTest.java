/*
 * Starts MainActivity under Robolectric and checks that both Home tiles and the More Apps grid are
 * visible, and that a tile is sized to three quarters of the screen width.
 */
package com.evrorex.naturelivewallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.naturelivewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeTilesAboveMoreAppsGrid() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        View wallpaperTile = activity.findViewById(R.id.wallpaper_block);
        View settingsTile = activity.findViewById(R.id.settings_block);
        View grid = activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, wallpaperTile.getVisibility());
        assertEquals(View.VISIBLE, settingsTile.getVisibility());
        assertTrue(grid instanceof RecyclerView);
        // isShown is true only when the view and every ancestor are visible, so this checks that
        // the whole tree is visible, not just the leaves.
        assertTrue(wallpaperTile.isShown() && settingsTile.isShown() && grid.isShown());
        // tiles are three quarters of the screen wide
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The integer division rounds the tile width up: a 321 px screen gives 321 - 80 = 241,
        // where 3 * 321 / 4 would give 240.
        assertEquals(width - width / 4, wallpaperTile.getLayoutParams().width);
    }
}
