/*
 * Settings screen for the live wallpaper that stores the user's choices in a private
 * SharedPreferences file. onCreate sizes the header rows and may add an adaptive banner. It then
 * checks the speed and density radio buttons that match the stored codes and attaches listeners
 * that write new codes. Finally it fills three horizontal thumbnail lists. Each list's inner
 * adapter saves the tapped position under its own key and highlights it. The adapters read the
 * activity's prefs and editor fields when they are constructed, so those fields must be assigned
 * first.
 */
package com.evrorex.naturelivewallpaper.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.naturelivewallpaper.App_Application;
import com.evrorex.naturelivewallpaper.R;
import com.evrorex.naturelivewallpaper.utils.AdUtils;
import com.evrorex.naturelivewallpaper.model.WallpaperItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    RecyclerView bgRecycler,leafRecycler,flowerRecycler;
    /**
     * One editor is shared by both radio listeners and all three adapters, and every write is
     * followed by commit(), so each change is saved to disk at once.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    List<WallpaperItem> backgroundItems,leafItems,flowerItems;
    /**
     * Screen size in pixels, read once in onCreate; the header rows and the thumbnails are sized
     * from the width.
     */
    int screenWidth, screenHeight;
    RelativeLayout bgLayout,leafLayout,flowerLayout,speedLayout,quantityLayout;
    TextView bgTitle,leafTitle,flowerTitle,speedTitle,quantityTitle;
    RadioGroup speedGroup,quantityGroup;
    RadioButton slowButton,mediumButton,fastButton,randomButton;
    RadioButton lessButton,normalButton,highButton;
    /**
     * Stored speed and density codes, read only while onCreate restores the radio buttons.
     */
    int speedSetting,densitySetting;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Converts the display width from pixels to dp by dividing by density, truncating the result.
     * For example, 1080 px at density 2.75 gives 392 dp. It then asks for an anchored adaptive
     * banner of that width in the current orientation.
     */
    private AdSize createAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * List order defines the positions saved under "Background": bg7 comes first, so the default
     * position 0 means bg7. Reordering these lines changes which image an already saved position
     * selects. Every item uses view type 0, the only type the adapters size and load.
     */
    private List<WallpaperItem> loadBackgrounds() {
        List<WallpaperItem> backgrounds = new ArrayList<>();
        backgrounds.add(new WallpaperItem(R.drawable.bg7, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg1, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg2, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg3, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg4, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg5, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg6, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg8, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg9, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg10, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg11, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg12, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg13, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg14, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg15, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg16, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg17, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg18, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg19, 0));
        backgrounds.add(new WallpaperItem(R.drawable.bg20, 0));
        return backgrounds;
    }
    /**
     * Six leaves, so saved "changeobject" positions run from 0 to 5; lf3 sits at position 0, the
     * default.
     */
    private List<WallpaperItem> loadLeaves(){
        List<WallpaperItem> leaves = new ArrayList<>();
        leaves.add(new WallpaperItem(R.drawable.lf3, 0));
        leaves.add(new WallpaperItem(R.drawable.lf1, 0));
        leaves.add(new WallpaperItem(R.drawable.lf2, 0));
        leaves.add(new WallpaperItem(R.drawable.lf4, 0));
        leaves.add(new WallpaperItem(R.drawable.lf5, 0));
        leaves.add(new WallpaperItem(R.drawable.lf6, 0));
        return leaves;
    }
    /**
     * Ten flowers, so saved "Flower" positions run from 0 to 9; flw4 sits at position 0, the
     * default.
     */
    private List<WallpaperItem> loadFlowers(){
        List<WallpaperItem> flowers = new ArrayList<>();
        flowers.add(new WallpaperItem(R.drawable.flw4, 0));
        flowers.add(new WallpaperItem(R.drawable.flw1, 0));
        flowers.add(new WallpaperItem(R.drawable.flw2, 0));
        flowers.add(new WallpaperItem(R.drawable.flw3, 0));
        flowers.add(new WallpaperItem(R.drawable.flw5, 0));
        flowers.add(new WallpaperItem(R.drawable.flw6, 0));
        flowers.add(new WallpaperItem(R.drawable.flw7, 0));
        flowers.add(new WallpaperItem(R.drawable.flw8, 0));
        flowers.add(new WallpaperItem(R.drawable.flw9, 0));
        flowers.add(new WallpaperItem(R.drawable.flw10, 0));

        return flowers;
    }
    /**
     * The ad size must be set on the AdView before loadAd. It is called only from the branch in
     * onCreate that has just created adView and set its unit id.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // These calls need the activity's theme to supply an action bar, since getSupportActionBar
        // returns null without one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Wallpaper Settings");
        getSupportActionBar().setElevation(0.0F);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // All keys used here live in this file: "density", "speedobject", "Background",
        // "changeobject" and "Flower". The assignment must come before the adapters are built
        // below, because their field initializers read prefs.
        prefs = getSharedPreferences("evrorex.naturelivewallpaper", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // The banner is built only when AdUtils.canShowAds allows it. Otherwise adView stays null,
        // and onDestroy checks for that.
        if (AdUtils.canShowAds(this)) {
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            // The unit id comes from a string resource and has to be set before the view is added
            // and loadAd runs.
            adView.setAdUnitId(getString(R.string.Admob_bannerID));
            adContainer.addView(adView);
            loadAd();
        }
        // Each header row spans the full width and is one twelfth of it tall, using integer
        // division. For example, 1080 px wide gives rows 90 px tall.
        bgLayout = findViewById(R.id.bg_lay);
        bgLayout.getLayoutParams().width = screenWidth;
        bgLayout.getLayoutParams().height = screenWidth/12;
        leafLayout = findViewById(R.id.leaf_lay);
        leafLayout.getLayoutParams().width = screenWidth;
        leafLayout.getLayoutParams().height = screenWidth/12;
        flowerLayout = findViewById(R.id.flower_lay);
        flowerLayout.getLayoutParams().width = screenWidth;
        flowerLayout.getLayoutParams().height = screenWidth/12;
        speedLayout = findViewById(R.id.speed_lay);
        speedLayout.getLayoutParams().width = screenWidth;
        speedLayout.getLayoutParams().height = screenWidth/12;
        quantityLayout = findViewById(R.id.quantity_lay);
        quantityLayout.getLayoutParams().width = screenWidth;
        quantityLayout.getLayoutParams().height = screenWidth/12;
        bgTitle = findViewById(R.id.bg_title);
        leafTitle = findViewById(R.id.leaf_title);
        flowerTitle = findViewById(R.id.flower_title);
        speedTitle = findViewById(R.id.speed_title);
        quantityTitle = findViewById(R.id.quantity_title);
        quantityGroup = findViewById(R.id.quantityRadioGroup);
        speedGroup = findViewById(R.id.seedRadioGroup);
        slowButton = findViewById(R.id.slow);
        mediumButton = findViewById(R.id.medium);
        fastButton = findViewById(R.id.fast);
        randomButton = findViewById(R.id.random);
        lessButton = findViewById(R.id.less);
        normalButton = findViewById(R.id.normal);
        highButton = findViewById(R.id.high);

        // The defaults 8 and 12 select "less" and "random", so a fresh install shows those two
        // buttons checked.
        densitySetting = prefs.getInt("density", 8);
        speedSetting = prefs.getInt("speedobject", 12);
        // Speed codes: 2 is slow, 6 is medium and 9 is fast. Any other value, including the 12 that
        // random writes, checks the random button.
        if (speedSetting == 2) {
            slowButton.setChecked(true);
        } else if (speedSetting == 6) {
            mediumButton.setChecked(true);
        } else if (speedSetting == 9) {
            fastButton.setChecked(true);
        } else {
            randomButton.setChecked(true);
        }
        // Density codes: 8 checks less and 13 checks normal. Any other value, including the 17
        // that high writes, checks high.
        if (densitySetting == 8) {
            lessButton.setChecked(true);
        } else if (densitySetting == 13) {
            normalButton.setChecked(true);
        } else {
            highButton.setChecked(true);
        }
        // Both listeners are attached after the initial setChecked calls, so restoring the stored
        // state does not trigger a write back to prefs.
        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch stores its code and commits immediately, so the choice survives even
                // if the screen is left without further action.
                if (checkedId == R.id.slow) {
                    editor.putInt("speedobject",2);
                    editor.commit();
                } else if (checkedId == R.id.medium) {
                    editor.putInt("speedobject",6);
                    editor.commit();
                } else if (checkedId == R.id.fast) {
                    editor.putInt("speedobject",9);
                    editor.commit();
                } else {
                    // Random is saved as 12, the default, which the wallpaper engine reads as
                    // random speeds.
                    editor.putInt("speedobject",12);
                    editor.commit();
                }
            }
        });
        quantityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes 8, 13 or 17, the same codes the restore block above maps back to less,
                // normal and high.
                if (checkedId == R.id.less) {
                    editor.putInt("density",8);
                    editor.commit();
                } else if (checkedId == R.id.normal) {
                    editor.putInt("density",13);
                    editor.commit();
                } else {
                    editor.putInt("density",17);
                    editor.commit();
                }
            }
        });
        // Background RecyclerView
        bgRecycler = findViewById(R.id.bgrecycler_view);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout of itself.
        bgRecycler.setHasFixedSize(true);
        // Horizontal with reverseLayout set to true lays items out from the end edge. Position 0
        // therefore shows at the right in a left-to-right layout.
        LinearLayoutManager bgPhotoManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        bgPhotoManager.setStackFromEnd(false);
        bgRecycler.setLayoutManager(bgPhotoManager);

        //leaf RecyclerView
        leafRecycler = findViewById(R.id.leafrecycler_view);
        leafRecycler.setHasFixedSize(true);
        // Same reversed horizontal layout as the background row, so the leaves also start from the
        // end edge.
        LinearLayoutManager leafPhotoManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        leafPhotoManager.setStackFromEnd(false);
        leafRecycler.setLayoutManager(leafPhotoManager);

        //Flower RecyclerView
        flowerRecycler = findViewById(R.id.flowerrecycler_view);
        flowerRecycler.setHasFixedSize(true);
        // Same reversed horizontal layout for flowers.
        LinearLayoutManager flowerManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        flowerManager.setStackFromEnd(false);
        flowerRecycler.setLayoutManager(flowerManager);

        //Background Recycler View
        if (backgroundItems == null) {
            backgroundItems = loadBackgrounds();
            BackgroundAdapter mAdapter = new BackgroundAdapter(this, backgroundItems, screenWidth, screenHeight);
            bgRecycler.setAdapter(mAdapter);
        }

        //leaf Recycler View
        if (leafItems == null) {
            leafItems = loadLeaves();
            LeafAdapter mAdapter = new LeafAdapter(this, leafItems, screenWidth, screenHeight);
            leafRecycler.setAdapter(mAdapter);
        }

        //flower Recycler View
        if (flowerItems == null) {
            flowerItems = loadFlowers();
            FlowerAdapter mAdapter = new FlowerAdapter(this, flowerItems, screenWidth, screenHeight);
            flowerRecycler.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        // the banner holds this activity, so it is released with it
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Nothing is inflated into the menu; returning true only lets the action bar appear with its
     * Up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate. It is routed to onBackPressed, so
        // Up behaves exactly like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    //background Adapter class
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

        /**
         * Holds the screen width, not a thumbnail size; onBindViewHolder derives thumbnail
         * dimensions from it.
         */
        private int itemSize;
        private List<WallpaperItem> items;
        /**
         * Read when the adapter is constructed, which is why prefs must already be set. With no
         * stored value the first item (position 0) is highlighted.
         */
        int selectedPosition = prefs.getInt("Background", 0);

        @Override
        public BackgroundAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only view type 0 exists. The default label falls through to case 0, so any type
            // inflates the same item layout.
            switch (viewType) {
                default:
                case 0: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragmentitem_view, parent, false);
                    return new ViewHolder(v);
                }
            }
        }

        /**
         * The type comes from each WallpaperItem, and every loader in this activity creates items
         * with type 0.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        /**
         * Keeps the given list by reference and the screen width; the other parameters are not
         * stored.
         */
        public BackgroundAdapter(Context context, List<WallpaperItem> items, int screenWidth, int screenHeight) {
            this.items = items;
            this.itemSize = screenWidth;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            if (holder.getItemViewType() == 0) {
                Log.e("tester", "jghj" + String.valueOf(items.get(position)));
                holder.itemLayout.getLayoutParams().width = itemSize/4;
                holder.itemLayout.getLayoutParams().height = itemSize/4+itemSize/16;
                App_Application.imageLoader.displayImage(("drawable://" + items.get(position).getImageResId()), holder.photo);
            }
            // The listener captures the position at bind time, which holds because the list never
            // changes. A tap saves that position and commits it. notifyDataSetChanged then rebinds
            // every visible row, so the old highlight turns white and the new one turns accent.
            holder.itemLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    editor.putInt("Background",position);
                    editor.commit();
                    notifyDataSetChanged();
                }
            });
            // Both branches are needed because holders are recycled and would otherwise keep the
            // colour from a previous position.
            if(selectedPosition == position){
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
            else{
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up card_view, which is sized, coloured and clicked, and country_photo, which
         * receives the image, inside fragmentitem_view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView photo;
            public RelativeLayout itemLayout;

            public ViewHolder(View v) {
                super(v);
                itemLayout = v.findViewById(R.id.card_view);
                photo = v.findViewById(R.id.country_photo);
            }
        }
    }
    //Leaf Adapter class
    public class LeafAdapter extends RecyclerView.Adapter<LeafAdapter.ViewHolder> {

        private int itemSize;
        private List<WallpaperItem> items;
        /**
         * Stored under "changeobject"; position 0 is highlighted when nothing has been saved yet.
         */
        int selectedPosition = prefs.getInt("changeobject", 0);

        @Override
        public LeafAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                default:
                case 0: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragmentitem_view, parent, false);
                    return new ViewHolder(v);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        public LeafAdapter(Context context, List<WallpaperItem> items, int screenWidth, int screenHeight) {
            this.items = items;
            this.itemSize = screenWidth;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Same thumbnail sizing and drawable URI loading as the background adapter.
            if (holder.getItemViewType() == 0) {
                holder.itemLayout.getLayoutParams().width = itemSize/4;
                holder.itemLayout.getLayoutParams().height = itemSize/4+itemSize/16;
                App_Application.imageLoader.displayImage(("drawable://" + items.get(position).getImageResId()),holder.photo );
            }
            // Saves the tapped leaf position under "changeobject", then rebinds every row so only
            // one row stays highlighted.
            holder.itemLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    editor.putInt("changeobject",position);
                    editor.commit();
                    notifyDataSetChanged();
                }
            });
            // Resets the colour on every bind so recycled holders do not show a stale highlight.
            if(selectedPosition == position){
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
            else{
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView photo;
            public RelativeLayout itemLayout;

            public ViewHolder(View v) {
                super(v);
                itemLayout = v.findViewById(R.id.card_view);
                photo = v.findViewById(R.id.country_photo);
            }
        }
    }
    //Flower Adapter class
    public class FlowerAdapter extends RecyclerView.Adapter<FlowerAdapter.ViewHolder> {

        private int itemSize;
        private List<WallpaperItem> items;
        /**
         * Stored under "Flower" and read when the adapter is constructed; defaults to position 0.
         */
        int selectedPosition = prefs.getInt("Flower", 0);

        @Override
        public FlowerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                default:
                case 0: {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragmentitem_view, parent, false);
                    return new ViewHolder(v);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        public FlowerAdapter(Context context, List<WallpaperItem> items, int screenWidth, int screenHeight) {
            this.items = items;
            this.itemSize = screenWidth;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // A quarter of the screen width wide and a quarter plus a sixteenth tall, as in the
            // other two lists.
            if (holder.getItemViewType() == 0) {
                Log.e("tester", "jghj" + String.valueOf(items.get(position)));
                holder.itemLayout.getLayoutParams().width = itemSize/4;
                holder.itemLayout.getLayoutParams().height = itemSize/4+itemSize/16;
                App_Application.imageLoader.displayImage(("drawable://" + items.get(position).getImageResId()),holder.photo );
            }
            // Saves the tapped flower position under "Flower", commits it, and refreshes all rows
            // to move the highlight.
            holder.itemLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    editor.putInt("Flower",position);
                    editor.commit();
                    notifyDataSetChanged();
                }
            });
            // The accent colour marks the stored position and every other row is reset to white,
            // since holders are reused.
            if(selectedPosition == position){
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
            else{
                holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Resolves the same two views from the shared item layout as the other adapters' holders.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView photo;
            public RelativeLayout itemLayout;

            public ViewHolder(View v) {
                super(v);
                itemLayout = v.findViewById(R.id.card_view);
                photo = v.findViewById(R.id.country_photo);
            }
        }
    }
}
