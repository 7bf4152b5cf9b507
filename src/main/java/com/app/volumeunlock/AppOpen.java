/*
 * Sets up process-wide state: onCreate initialises AppType once before any activity, service or
 * receiver of the process is created, so later AppType.isPurchased() checks have what they need.
 * HouseAds builds two GoogleAds slots from an activity, tagged "0" and "1", and requests both at
 * once. Load, failure and show callbacks come back tagged to this listener. A failure schedules
 * one delayed reload of slot 0, and a later load or show of slot 0 cancels that pending reload.
 */
package com.app.volumeunlock;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.app.volumeunlock.helpers.AppType;
import com.app.volumeunlock.helpers.GoogleAds;
import com.google.android.gms.ads.AdError;

import java.lang.ref.WeakReference;

public class AppOpen extends MultiDexApplication {

    public static HouseAds houseAds;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any other component of the process starts, so PowerService and StartReceiver
        // can read AppType.isPurchased().
        AppType.init(this);
    }

    public static class HouseAds implements GoogleAds.AdListener {
        /**
         * Held weakly so this object does not keep the activity alive; every use goes through
         * actRef.get().
         */
        WeakReference<Activity> actRef;
        Handler handler;
        /**
         * Static, so each new HouseAds replaces the array for every instance, and getGoogleAds
         * returns whichever was built last.
         */
        static GoogleAds[] googleAds;
        /**
         * Index i holds the ad unit for slot i, and the slot's tag is the same index as text.
         */
        String[] adUnits = new String[2];
        /**
         * Counts every successful load, reloads included, and is shown in the toast.
         */
        int count = 0;

        public HouseAds(Activity mAct) {
            actRef = new WeakReference<>(mAct);
            initFullAds();
        }

        private void initFullAds() {
            googleAds = new GoogleAds[2];
            adUnits[0] = actRef.get().getString(R.string.ads_launchFullAd_0);
            adUnits[1] = actRef.get().getString(R.string.ads_switchFullAd_1);

            // Bound to the main looper so the retry runnable and marker message 876 run on the UI
            // thread.
            handler = new Handler(Looper.getMainLooper());
            for (int i = 0; i <= 1; i++) {
                googleAds[i] = new GoogleAds(actRef.get());
                googleAds[i].setAdUnitId(adUnits[i]);
                // The tag is the slot index, so the callbacks can tell slot "0" from slot "1" by
                // string comparison.
                googleAds[i].setTag(String.valueOf(i));
                googleAds[i].setAdListener(this);
                googleAds[i].makeAdRequest();
                googleAds[i].loadAd();
            }
        }

        @Override
        public void onAdLoaded(String tagName) {
            // A load of slot 0 clears every pending runnable and message, including the 5 s retry
            // and the 876 marker, so a later failure can schedule a fresh retry.
            if (tagName.equals("0"))
                handler.removeCallbacksAndMessages(null);

            count++;
            Toast.makeText(actRef.get(),"Commercial Prepared#:" + count, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdFailedToLoad(String tagName) {
            Log.d("GoogleAds.FailedToLoad", "onAdFailedToLoad");
            // Message 876 marks a retry as scheduled; while it is still queued, further failures
            // return early instead of posting a second runnable.
            if (handler.hasMessages(876))
                return;

            // The marker stays queued only until the main looper dispatches it, so it suppresses
            // only failures reported before then.
            handler.sendEmptyMessage(876);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A failure of either tag posts this runnable, but only a slot 0 failure
                    // reloads, and only when slot 0 is still not ready after 5000 ms.
                    if (tagName.equals("0") && !googleAds[0].isAdReady()) {
                        googleAds[0].loadAd();
                        Log.d("loopHand#:", "Passed.");
                    }
                }
            }, 5000);
        }

        @Override
        public void onAdShowed(String tagName) {
            // Once slot 0 is shown, any pending retry for it is dropped.
            if (tagName.equals("0"))
                handler.removeCallbacksAndMessages(null);

            Log.d("GoogleAds.onAdShow", "onAdShow");
        }

        @Override
        public void onAdDismissed(String tagName) {
            Log.d("GoogleAds.Dismissed", "onAdDismissed");
        }

        @Override
        public void onAdFailedToShow(String tagName, @NonNull AdError adError) {

        }

        public GoogleAds[] getGoogleAds() {
            return googleAds;
        }
    }
}
