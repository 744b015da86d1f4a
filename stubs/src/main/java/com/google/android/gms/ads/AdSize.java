// Stand-in for Google Mobile Ads' AdSize (the ad SDK is not served here): a banner size that no ad is fetched for.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** A size for a banner as wide as asked; the stand-in keeps no dimensions, as no ad is laid out. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
