/*
 * Wraps one GoogleAds interstitial for an activity. attachActivity stores the activity statically;
 * create() initializes the SDK, sets the unit from ads_firstInterstitial and starts the first
 * load. showLoadedAds shows the ready ad, or runs the Action at once if none is loaded. After the
 * ad is dismissed, it starts loading the next ad and then runs the Action.
 */
package com.app.volumeunlock.helpers;

import androidx.appcompat.app.AppCompatActivity;

import com.app.volumeunlock.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdvertisePlay implements Advertise {
    /**
     * Static and shared by every instance; attachActivity must set it before create().
     */
    static AppCompatActivity activity;
    /**
     * Static, so each create() call replaces the instance used by every AdvertisePlay.
     */
    static GoogleAds googleAds;
    Action action;

    public void setAction(Action action) {
        this.action = action;
    }

    public interface Action {
        void onDoAction();
    }

    public static void attachActivity(AppCompatActivity ac) {
        activity = ac;
    }

    @Override
    public void create() {

        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        googleAds = new GoogleAds(activity);
        googleAds.setAdUnitId(activity.getString(R.string.ads_firstInterstitial));
        // The request must be built before loadAd, which sends it; the listener is set before
        // loadAd so the load callbacks have a target.
        googleAds.makeAdRequest();
        googleAds.setAdListener(new GoogleAds.AdListener() {
            @Override
            public void onAdDismissed(String tag) {
                // Starts the next load before running the action, so a fresh ad can be ready for a
                // later show.
                googleAds.loadAd();
                if (action != null) {
                    action.onDoAction();
                }
            }

            @Override
            public void onAdLoaded(String tag) {

            }

            @Override
            public void onAdFailedToLoad(String tag) {

            }

            @Override
            public void onAdShowed(String tag) {

            }

            @Override
            public void onAdFailedToShow(String tag, AdError adError) {

            }
        });

        googleAds.loadAd();
    }

    /**
     * Requires create() to have run, since it reads googleAds.
     */
    public void showLoadedAds() {
        if (googleAds.isAdReady()) {
            googleAds.show(activity);
        } else {
            if (action != null) {
                action.onDoAction();
            }
        }
    }
}
