// Stand-in for Google Mobile Ads' AdView (the ad SDK is not served here): a plain view that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * An empty body drops the id, whereas the SDK's AdView keeps it for loading ads.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** Asks no ad server for anything. */
    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
