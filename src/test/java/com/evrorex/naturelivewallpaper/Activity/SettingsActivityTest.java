/*
 * Drives SettingsActivity under Robolectric through the same private preferences file it writes.
 * The tests check tile lists that save the tapped position and move the accent highlight, radio
 * groups that save fixed codes, the loading of saved values, the up button and the
 * connectivity-gated banner. Robolectric gives each test a fresh application, so preferences start
 * empty unless a test writes them first.
 */
package com.evrorex.naturelivewallpaper.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.naturelivewallpaper.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Reading this file directly lets each test see exactly what the activity stored, with -1
     * standing for nothing saved.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("evrorex.naturelivewallpaper", Context.MODE_PRIVATE);

    private int tileColor(RecyclerView list, int position) {
        // Idling the main looper applies pending layout and adapter updates first; the position
        // must be laid out, or findViewHolderForAdapterPosition returns null and the next line
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        View tile = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view);
        return ((ColorDrawable) tile.getBackground()).getColor();
    }

    /**
     * Requires that tile 0 starts highlighted, which holds when nothing is saved. After the tap,
     * the key holds the position, that tile turns accent and tile 0 turns white, so exactly one
     * tile is highlighted.
     */
    private void tapTile(SettingsActivity activity, int listId, String key, int position) {
        RecyclerView list = activity.findViewById(listId);
        int accent = activity.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, tileColor(list, 0));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
        assertEquals(position, prefs.getInt(key, -1));
        assertEquals(accent, tileColor(list, position));
        assertEquals(activity.getResources().getColor(R.color.white), tileColor(list, 0));
    }

    @Test
    public void tilesSaveTheirIndexAndMoveTheHighlight() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The three lists hold 20 backgrounds, 6 leaves and 10 flowers.
        assertEquals(20, ((RecyclerView) activity.findViewById(R.id.bgrecycler_view)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.leafrecycler_view)).getAdapter().getItemCount());
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.flowerrecycler_view)).getAdapter().getItemCount());

        // Each list writes its own key: Background, changeobject and Flower.
        tapTile(activity, R.id.bgrecycler_view, "Background", 2);
        tapTile(activity, R.id.leafrecycler_view, "changeobject", 3);
        tapTile(activity, R.id.flowerrecycler_view, "Flower", 1);
    }

    @Test
    public void savedTileIsHighlightedWhenTheScreenOpens() {
        // commit writes synchronously, so the activity created next reads 2.
        prefs.edit().putInt("Flower", 2).commit();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        assertEquals(activity.getResources().getColor(R.color.colorAccent),
                tileColor(activity.findViewById(R.id.flowerrecycler_view), 2));
    }

    @Test
    public void radiosSaveTheirCodes() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Speed radios map slow, medium, fast and random to 2, 6, 9 and 12 under speedobject.
        int[][] speed = {{R.id.slow, 2}, {R.id.medium, 6}, {R.id.fast, 9}, {R.id.random, 12}};
        for (int[] radio : speed) {
            activity.findViewById(radio[0]).performClick();
            assertEquals(radio[1], prefs.getInt("speedobject", -1));
        }
        // Density radios map normal, high and less to 13, 17 and 8 under density.
        int[][] density = {{R.id.normal, 13}, {R.id.high, 17}, {R.id.less, 8}};
        for (int[] radio : density) {
            activity.findViewById(radio[0]).performClick();
            assertEquals(radio[1], prefs.getInt("density", -1));
        }
    }

    @Test
    public void savedCodesCheckTheirRadiosWithoutWritingBack() {
        prefs.edit().putInt("speedobject", 6).putInt("density", 13).commit();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertTrue(((RadioButton) activity.findViewById(R.id.medium)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.normal)).isChecked());

        // Codes no radio owns fall back: speed 5 checks random and density 99 checks high, yet the
        // stored 5 and 99 stay, so checking a radio on load writes nothing.
        prefs.edit().putInt("speedobject", 5).putInt("density", 99).commit();
        activity = Robolectric.setupActivity(SettingsActivity.class);
        assertTrue(((RadioButton) activity.findViewById(R.id.random)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.high)).isChecked());
        assertEquals(5, prefs.getInt("speedobject", -1));
        assertEquals(99, prefs.getInt("density", -1));
    }

    @Test
    public void upClosesTheScreenAndTheBannerShowsOnlyOnline() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Wallpaper Settings", activity.getSupportActionBar().getTitle());
        FrameLayout banner = activity.findViewById(R.id.ad_view_container);
        // While the default Robolectric network is connected, the banner holder gets exactly one
        // AdView.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // android.R.id.home is the up button; handling it finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network AdUtils.isOnline is false, so a fresh activity adds no banner
        // view.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }
}
