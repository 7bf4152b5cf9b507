/*
 * Loads and shows one interstitial at a time. The caller sets the unit id and listener, calls
 * makeAdRequest, then loadAd. A successful load keeps the ad in mInterstitialAd and attaches
 * full-screen callbacks, each forwarding to AdListener with the tag. show() displays the ad only
 * if one is held, and the reference is cleared when the ad appears, so isAdReady stays false until
 * the next successful load.
 */
package com.app.volumeunlock.helpers;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class GoogleAds {

    Activity activity;
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest;
    /**
     * Default unit, used unless setAdUnitId replaces it.
     */
    String adUnit = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Passed back with every listener callback; stays null unless setTag is called.
     */
    private String tag = null;
    /**
     * Must be set before loadAd, because the load and show callbacks call it directly.
     */
    AdListener adListener;

    public GoogleAds(Activity activity) {
        this.activity = activity;
    }

    public void setAdUnitId(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public interface AdListener {
        void onAdLoaded(String tag);

        void onAdFailedToLoad(String tag);

        void onAdShowed(String tag);

        void onAdDismissed(String tag);

        void onAdFailedToShow(String tag, AdError adError);
    }

    public void makeAdRequest() {
        adRequest = new AdRequest.Builder().build();
    }

    /**
     * Needs makeAdRequest to have run first, since it sends adRequest. Each call starts a new load
     * whose result overwrites mInterstitialAd, or clears it on failure.
     */
    public void loadAd() {
        InterstitialAd.load(activity, adUnit, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        adListener.onAdLoaded(tag);
                        // Runs after the field is assigned, because addFullScreenContentCallbacks
                        // reads mInterstitialAd.
                        addFullScreenContentCallbacks();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        adListener.onAdFailedToLoad(tag);
                    }
                });
    }


    /**
     * The callback is attached to the ad object itself, so dismissal still reaches the listener
     * after the field is cleared when the ad shows.
     */
    private void addFullScreenContentCallbacks() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                adListener.onAdDismissed(tag);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                adListener.onAdFailedToShow(tag, adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                adListener.onAdShowed(tag);
            }
        });
    }

    /**
     * Does nothing, and fires no callback, when no ad is held; AdvertisePlay checks isAdReady
     * before calling this.
     */
    public void show(Activity activity) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        }
    }

    /**
     * True only between a successful load and the moment that ad is shown.
     */
    public boolean isAdReady() {
        return mInterstitialAd != null;
    }
}
