// Stand-in for the Google Mobile Ads SDK: only what the app calls, no network.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Keeps only a headline; other getters return null, whereas the SDK returns the ad's assets.
 */
public class NativeAd {
    final String headline;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
