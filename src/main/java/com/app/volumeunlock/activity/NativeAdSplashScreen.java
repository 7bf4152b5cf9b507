/*
 * Shows a splash screen whose progress bar fills over about nine seconds and then flips to a
 * launch button. In the free build it also loads a native ad into the screen and prepares an
 * interstitial. onCreate starts the timer and builds an AdvertisePlay whose action opens
 * MainActivity and finishes. It also requests a native ad, whose loaded callback fills
 * native_ad_layout through mapNativeAdToLayout and flips adFlipper to show it. Tapping the launch
 * button opens MainActivity directly in the paid build; otherwise AdvertisePlay shows its
 * interstitial, and MainActivity opens after the ad is dismissed, or at once if no ad is ready.
 */
package com.app.volumeunlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.app.volumeunlock.AppOpen;
import com.app.volumeunlock.R;
import com.app.volumeunlock.helpers.AdvertisePlay;
import com.app.volumeunlock.helpers.AppType;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdSplashScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Moved to child 1 only after a native ad view has been placed in id_native_ad.
     */
    ViewFlipper adFlipper;
    Button launchBtn;
    /**
     * Switched to child 1 when the progress count reaches 100.
     */
    ViewFlipper viewFlipper;
    RoundCornerProgressBar roundCornerProgressBar;
    /**
     * Progress value: starts at 0 and rises by 10 on each tick.
     */
    int count;
    /**
     * Created only in the free build, and onClick uses it only in that branch.
     */
    AdvertisePlay advertisePlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The completion callback is empty, so the ad loads below do not wait for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adFlipper = findViewById(R.id.adFlipper);
        launchBtn = findViewById(R.id.launchBtn);

        launchBtn.setOnClickListener(this);

        viewFlipper = findViewById(R.id.viewFlipper);
        roundCornerProgressBar = findViewById(R.id.roundCornerProgressbar);
        // With a maximum of 100 and steps of 10, ten ticks fill the bar.
        roundCornerProgressBar.setMax(100);

        // Built on the UI thread in onCreate, so the runnable runs there and may touch views.
        final Handler handler = new Handler();
        // The first run happens at once and each run reposts itself a second later: run 1 sets 10,
        // and run 10, at about nine seconds, sets 100, flips the view and stops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                count += 10;
                roundCornerProgressBar.setProgress(count);
                // The repost happens before the check, so on the final tick removeCallbacks is
                // what cancels the run that was just queued.
                handler.postDelayed(this, 1000);

                if (count >= 100) {
                    viewFlipper.setDisplayedChild(1);
                    handler.removeCallbacks(this);
                }
            }
        }, 0);

        // The paid build skips all ad setup, which leaves advertisePlay null.
        if (!AppType.isPurchased()) {
            AppOpen.houseAds = new AppOpen.HouseAds(this);

            advertisePlay = new AdvertisePlay();
            // Must come before create(), which reads the static activity stored here.
            AdvertisePlay.attachActivity(this);
            advertisePlay.create();
            // Runs after the interstitial is dismissed, or immediately on click when no ad is
            // loaded.
            advertisePlay.setAction(new AdvertisePlay.Action() {
                @Override
                public void onDoAction() {
                    startActivity(new Intent(NativeAdSplashScreen.this, MainActivity.class));
                    finish();
                }
            });

            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ads_native));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                // OnLoadedListener implementation.
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Inflated with no parent; it is attached to the id_native_ad container below.
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.native_ad_layout, null, false);
                    mapNativeAdToLayout(nativeAd, adView);

                    FrameLayout frameLayout = findViewById(R.id.id_native_ad);
                    // Clearing first means a later load replaces the previous ad view instead of
                    // stacking a second one.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);

                    adFlipper.setDisplayedChild(1);

                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Registers each asset view with the NativeAdView and always fills the headline. Each optional
     * asset is filled, or its view is set to GONE when the ad returns null; for example, an ad
     * with no price hides ad_price. setNativeAd comes last so the ad is bound to views that are
     * already registered and filled.
     */
    private void mapNativeAdToLayout(NativeAd ad, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_rating));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        // Optional assets are hidden when the ad doesn't provide them.
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    ad.getIcon().getDrawable());
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
        }

        // The rating arrives as a Double and is converted to float for the RatingBar.
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getStoreView()).setText(ad.getStore());
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
        }

        // Called after every asset view has been registered.
        adView.setNativeAd(ad);

    }

    @Override
    public void onClick(View v) {
        // The paid build goes straight to MainActivity; the free build routes through the
        // interstitial, whose action opens MainActivity.
        if (AppType.isPurchased()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            advertisePlay.showLoadedAds();
        }
    }
}
