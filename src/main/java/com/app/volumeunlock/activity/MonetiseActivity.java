/*
 * Upgrade offer screen with a continue button that closes it, a buy button that opens the pro
 * app's store listing, and a native ad that is loaded later and displayed in a ViewFlipper. The ad
 * request is posted 10 seconds after onCreate; when an ad arrives, mapNativeAdToLayout binds its
 * assets into a freshly inflated NativeAdView, which replaces the content of the ad frame before
 * the flipper switches to child 1. Opening the screen also cancels the purchase notification by
 * its fixed id.
 */
package com.app.volumeunlock.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.app.volumeunlock.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class MonetiseActivity extends AppCompatActivity implements View.OnClickListener {
Button continueBtn, buyBtn;
ViewFlipper adFlipper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monetise);
        continueBtn = findViewById(R.id.continueBtn);
        buyBtn = findViewById(R.id.buyBtn);
        adFlipper = findViewById(R.id.adFlipper);

        // The native ad unit id is read from string resources; the listener below handles each
        // loaded ad.
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.ads_native))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_layout, null, false);
                        mapNativeAdToLayout(nativeAd, adView);

                        FrameLayout frameLayout = findViewById(R.id.id_native_ad);
                        // Clearing the frame first means a later ad replaces the previous one
                        // instead of stacking beside it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                        // The flipper moves to child index 1 only after the ad view is filled and
                        // attached.
                        adFlipper.setDisplayedChild(1);
                    }
                })
                .build();

        // Delays the ad request by 10000 ms, so the offer is shown for 10 seconds before any ad
        // can appear.
        Handler h = new Handler(getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }, 10000);

        continueBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        cancelPurchaseNotification();
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.continueBtn){
            finish();
        }else if(view.getId() == R.id.buyBtn){
            // Both launch attempts always run, each in its own try, and the flags record which one
            // returned without throwing; startActivity throws ActivityNotFoundException when no
            // installed app matches the intent.
            boolean launchProFromPlayStore = false;
            boolean launchProFromMarket = false;

            try {
                launchProFromMarket();
                launchProFromMarket = true;
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                launchProFromPlayStore();
                launchProFromPlayStore = true;
            }catch (Exception e){
                e.printStackTrace();
            }

            // The custom toast appears only when both attempts threw, e.g. on a device with
            // neither store package installed.
            if(!launchProFromMarket){
                if(!launchProFromPlayStore){
                    Toast toast = new Toast(this);
                    View alertView = LayoutInflater.from(MonetiseActivity.this).inflate(R.layout.playstore_alert_layout, null, false);
                    toast.setView(alertView);
                    toast.show();
                }
            }
        }

    }

    /**
     * Same listing URI as launchProFromMarket but restricted to the com.android.vending package,
     * so it throws if that package is not installed.
     */
    private void launchProFromPlayStore(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.app.volumeunlockpro"));
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }

    /**
     * Restricted to the com.google.market package; a missing package makes startActivity throw,
     * which onClick catches.
     */
    private void launchProFromMarket(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.app.volumeunlockpro"));
        intent.setPackage("com.google.market");
        startActivity(intent);
    }

    /**
     * Registers every asset view with adView, fills them, and calls setNativeAd last so the SDK
     * binds the ad only after all asset views are set.
     */
    private void mapNativeAdToLayout(NativeAd nativeAd, NativeAdView adView){
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_rating));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Each optional asset follows the same rule: null hides its view with GONE, otherwise the
        // view is filled; e.g. an ad without price or rating shows neither.
        if(nativeAd.getBody() == null)
            adView.getBodyView().setVisibility(View.GONE);
        else
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());

        if(nativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.GONE);
        else
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if(nativeAd.getIcon() == null)
            adView.getIconView().setVisibility(View.GONE);
        else
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

        if(nativeAd.getPrice() == null)
            adView.getPriceView().setVisibility(View.GONE);
        else
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());

        if(nativeAd.getStarRating() == null)
            adView.getStarRatingView().setVisibility(View.GONE);
        else
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());

        if(nativeAd.getStore() == null)
            adView.getStoreView().setVisibility(View.GONE);
        else
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());

        if (nativeAd.getAdvertiser() == null)
            adView.getAdvertiserView().setVisibility(View.GONE);
        else
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        adView.setNativeAd(nativeAd);
    }

    /**
     * Removes the notification posted under this id; NotificationManager.cancel does nothing if no
     * such notification is showing.
     */
    private void cancelPurchaseNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(78641561);
    }
}
