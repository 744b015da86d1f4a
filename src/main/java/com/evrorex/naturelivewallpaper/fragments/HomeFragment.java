/*
 * Shows two tappable blocks sized from the screen width: one opens the system preview for this
 * app's LiveWallPaper service, and the other opens SettingsActivity. onCreateView inflates the
 * layout, and onViewCreated then measures the display and stores the width in the static
 * screenWidth. It then sizes both blocks from that width and attaches their click handlers. The
 * wallpaper handler tries the direct preview first, then the generic live wallpaper chooser, and
 * finally shows a dialog.
 */
package com.evrorex.naturelivewallpaper.fragments;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;

import com.evrorex.naturelivewallpaper.Activity.SettingsActivity;
import com.evrorex.naturelivewallpaper.R;
import com.evrorex.naturelivewallpaper.Wallpaper.LiveWallPaper;

public class HomeFragment extends Fragment {


    public HomeFragment(){

    }

    RelativeLayout wallpaperBlock,settingsBlock;
    /**
     * Static, so it holds the width from the most recent onViewCreated of any HomeFragment and can
     * be read from other classes; it stays zero until then.
     */
    public static int screenWidth ;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_frames, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;



        wallpaperBlock = view.findViewById(R.id.wallpaper_block);
        // Each block is three quarters of the screen wide and a quarter tall: for a 1080-pixel
        // width that is 1080 - 270 = 810 by 270. Integer division rounds down, so 1081 gives 811
        // by 270.
        wallpaperBlock.getLayoutParams().width = screenWidth - (screenWidth/4);
        wallpaperBlock.getLayoutParams().height = screenWidth/4;

        wallpaperBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // This intent, carrying the component, asks the system to preview
                    // LiveWallPaper directly; if no activity handles it, startActivity throws
                    // ActivityNotFoundException and the chooser is tried instead.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(
                            getActivity(), LiveWallPaper.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    try {
                        Intent intent = new Intent();
                        // The generic chooser lists every installed live wallpaper, so the user
                        // has to pick this one from it.
                        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        startActivity(intent);

                    } catch (Exception exception) {
                        // Last resort when neither intent can start: a dialog asks the user to
                        // pick the wallpaper manually, and OK only dismisses it.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage("Sorry ! Choose Nature Live Wallpaper in Device Live Wallpaper Session... Thank You. ");
                        dialog.setPositiveButton("OK", null);
                        dialog.show();
                    }
                }

            }
        });

        settingsBlock = view.findViewById(R.id.settings_block);
        settingsBlock.getLayoutParams().width = screenWidth - (screenWidth/4);
        settingsBlock.getLayoutParams().height = screenWidth/4;
        settingsBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(),SettingsActivity.class);
                startActivity(intent);
            }
        });



    }
}
