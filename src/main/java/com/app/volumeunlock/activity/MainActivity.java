/*
 * Main settings screen that keeps three switches in step with stored settings and drives the
 * background PowerService, device-admin screen locking and periodic WorkManager jobs from them.
 * onCreate copies AppSettings into the switches, starts or stops PowerService to match the power
 * setting, and schedules or cancels all work; the switch listeners then repeat those steps on each
 * change. In the free build it also registers a receiver for EVENT_SHOW that shows whichever of
 * two shared GoogleAds slots is ready, and opens CommercialStandby once slot 0 is ready while the
 * screen is in the foreground. phoneLocker is created during onCreate and later used by onResume,
 * the lock switch and the uninstall menu item.
 */
package com.app.volumeunlock.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.app.volumeunlock.AppOpen;
import com.app.volumeunlock.PowerService;
import com.app.volumeunlock.R;
import com.app.volumeunlock.helpers.AppSettings;
import com.app.volumeunlock.helpers.AppType;
import com.app.volumeunlock.helpers.CommercialStandby;
import com.app.volumeunlock.helpers.GoogleAds;
import com.app.volumeunlock.helpers.Helper;
import com.app.volumeunlock.helpers.PhoneLocker;
import com.app.volumeunlock.workers.PurchaseReminder;
import com.app.volumeunlock.workers.ServiceWorker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    /**
     * lockSwitch mirrors screen-off locking and device-admin state, bootSwitch the boot setting
     * and powerSwitch whether the service runs; their listeners also fire on programmatic
     * setChecked calls whenever the checked state actually changes.
     */
    SwitchCompat lockSwitch,bootSwitch, powerSwitch;
    TextView indicator;

    ImageView indicatorView;

    AppSettings appSettings;
    PhoneLocker phoneLocker;

    /**
     * Ad slots taken from the shared AppOpen.houseAds holder; only indices 0 and 1 are read, and
     * only in the free build, so the array stays null when purchased.
     */
    GoogleAds[] googleAds;

    /**
     * Broadcast action handled by AdsBroadcast; the receiver is registered only in the free build.
     */
    public static final String EVENT_SHOW = "com.app.volumeunlock.EVENT_SHOW";

    /**
     * Set true in onResume and false in onPause, so the polling runnable opens CommercialStandby
     * only while this screen is in the foreground.
     */
    boolean activityActive = false;

    public void setActivityActive(boolean activityActive) {
        this.activityActive = activityActive;
    }

    public boolean isActivityActive() {

        return activityActive;
    }

    AdsBroadcast adsBroadcast;

    /**
     * Bound to the main looper so the polling runnable and its startActivity calls run on the UI
     * thread.
     */
    Handler adShowHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onResume() {
        super.onResume();

        // Re-syncs the lock switch after returning from the admin request or system settings;
        // setChecked(true) fires the lock listener only if the switch was off, which then stores
        // screen-off as enabled.
        if(phoneLocker.isAdminEnabled())
            lockSwitch.setChecked(true);

        setActivityActive(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setActivityActive(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ad SDK initialization starts before the banner is loaded below; the completion callback
        // is empty.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        appSettings = new AppSettings(this);
        indicator = findViewById(R.id.indicator);

        bootSwitch = findViewById(R.id.bootSwitch);
        powerSwitch = findViewById(R.id.powerSwitch);
        lockSwitch = findViewById(R.id.lockSwitch);
        indicatorView = findViewById(R.id.indicatorView);

        // Must run after appSettings and every view above are assigned, since it reads settings
        // into them and attaches listeners.
        initializeInterface();
        initializeAdView();

        if(AppType.isPurchased()){
            ActionBar bar = Objects.requireNonNull(getSupportActionBar());
            bar.setTitle("Volume Unlock Pro");
        }else {
            ActionBar bar = Objects.requireNonNull(getSupportActionBar());
            bar.setTitle("Volume Unlock Free");
        }

    }

    private void initializeAdView(){
        if(!AppType.isPurchased()){
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    private void initializeInterface(){


        // Free build only: registers the ad receiver, fetches the shared ad slots and arranges for
        // CommercialStandby to open once slot 0 has an ad.
        if(!AppType.isPurchased()){
            adsBroadcast = new AdsBroadcast();
            IntentFilter intentFilter = new IntentFilter(EVENT_SHOW);
            registerReceiver(adsBroadcast, intentFilter);

            // Created lazily so later screens reuse the same holder and its ad slots.
            if(AppOpen.houseAds == null)
                AppOpen.houseAds = new AppOpen.HouseAds(this);
            googleAds = AppOpen.houseAds.getGoogleAds();

            // An ad already loaded opens the standby screen straight away, without the foreground
            // check the polling path uses.
            if(googleAds[0].isAdReady()){
                startActivity(new Intent(MainActivity.this, CommercialStandby.class));
            }else{
                // Poll until the first ad is ready and the activity is in the foreground
                adShowHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(googleAds[0].isAdReady()){
                            if(isActivityActive()){
                                startActivity(new Intent(MainActivity.this, CommercialStandby.class));
                            }else{
                                // Ad is ready but the screen is paused, so checking continues
                                // every 400 ms and the standby screen opens after the user
                                // returns.
                                adShowHandler.postDelayed(this, 400);
                            }
                        }else{
                            adShowHandler.postDelayed(this, 400);
                        }
                    }
                },400);
            }
        }

        phoneLocker = new PhoneLocker(this);

        // These initial setChecked calls happen before the listeners are attached below, so they
        // neither write settings back nor trigger admin prompts.
        bootSwitch.setChecked(appSettings.isBootEnabled());
        lockSwitch.setChecked(appSettings.isScreenOffEnabled());

        if(appSettings.isPowerEnabled()){
            powerSwitch.setChecked(true);
            indicator.setText(R.string.indicator_enabled);
            indicatorView.setImageResource(R.drawable.volume_unlock_big_icon);

            // Starts the service only when it is not already running, so recreating the activity
            // does not issue repeated start requests.
            if(!Helper.isMyServiceRunning(MainActivity.this, PowerService.class))
                switchOn();

            schedulePeriodicWorkers();

        }else {
            // Power disabled: stops the service and cancels every WorkManager job, both
            // ServiceWorker and PurchaseReminder.
            switchOff();
            WorkManager.getInstance(this).cancelAllWork();
            powerSwitch.setChecked(false);
            indicator.setText(R.string.indicator_disabled);
            indicatorView.setImageResource(R.drawable.volume_lock_icon);
        }

        bootSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                appSettings.setBootEnabled(bootSwitch.isChecked());
            }
        });

        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state first; switching on requests device admin only if it is not
                // already active, switching off removes admin and shows a dialog pointing to the
                // system device-admin settings.
                appSettings.setScreenOffEnabled(isChecked);
                if(lockSwitch.isChecked()){
                    if(!phoneLocker.isAdminEnabled())
                        phoneLocker.enableAdmin(MainActivity.this);
                }else {
                    phoneLocker.disableAdmin();
                    showDeviceAdminDialog();
                }
            }
        });


        powerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
               // On: saves the setting, updates the indicator, starts the service, in the free
               // build opens CommercialStandby if slot 1 is ready, and schedules workers; off
               // reverses every step except the ad.
               if(isChecked){
                   appSettings.setVolumeUnlockEnabled(true);
                   indicator.setText(R.string.indicator_enabled);
                   indicatorView.setImageResource(R.drawable.volume_unlock_big_icon);
                   switchOn();

                   if(!AppType.isPurchased())
                       if(googleAds[1].isAdReady())
                           startActivity(new Intent(MainActivity.this, CommercialStandby.class));

                   schedulePeriodicWorkers();
               }
               else {
                   indicator.setText(R.string.indicator_disabled);
                   indicatorView.setImageResource(R.drawable.volume_lock_icon);
                   appSettings.setVolumeUnlockEnabled(false);
                   switchOff();
                   WorkManager.getInstance(MainActivity.this).cancelAllWork();
               }
            }
        });

    }


    private void switchOn(){
        // From Android O a background-started service must be started with startForegroundService,
        // and the service then has to call startForeground within a few seconds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(new Intent(MainActivity.this, PowerService.class));
        }else {
            startService(new Intent(MainActivity.this, PowerService.class));
        }
    }

    private void switchOff(){
        stopService(new Intent(MainActivity.this, PowerService.class));
    }

    @Override
    protected void onDestroy() {
        // adsBroadcast is null in the purchased build because it was never registered, so
        // unregistering is skipped there.
        if(adsBroadcast != null)
            unregisterReceiver(adsBroadcast);

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Device admin is removed first because Android will not uninstall a package while it is
        // an active device admin; setChecked(false) also runs the lock listener if the switch was
        // on, calling disableAdmin again and showing the admin dialog.
        if(item.getItemId() == R.id.uninstall){
            phoneLocker.disableAdmin();
            lockSwitch.setChecked(false);

            // Opens the system uninstall prompt for the package name matching the running build.
            if(AppType.isPurchased()){
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:com.app.volumeunlockpro"));
                startActivity(intent);
            }else{
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:com.app.volumeunlock"));
                startActivity(intent);
            }

            Toast.makeText(this ,"Uninstall Options", Toast.LENGTH_LONG).show();
        }else if(item.getItemId() == R.id.donate){
            if(AppType.isPurchased()){
                sayThankYou();
            }else{
                startActivity(new Intent(this, MonetiseActivity.class));
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the admin enable request; a cancel unchecks the switch, which through the
        // listener stores screen-off as disabled, calls disableAdmin and shows the dialog.
        if(requestCode == PhoneLocker.RESULT_ENABLE){
            lockSwitch.setChecked(resultCode  == RESULT_OK);
        }
    }

    /**
     * KEEP leaves an already enqueued job of the same unique name untouched, so calling this on
     * every onCreate and every power-on does not restart the schedules; 15 minutes is the shortest
     * period WorkManager allows.
     */
    private void schedulePeriodicWorkers(){
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .setRequiresCharging(false)
                .build();

        PeriodicWorkRequest purchaseWorker = new PeriodicWorkRequest.Builder(PurchaseReminder.class, 1, TimeUnit.HOURS)
                .setConstraints(constraints)
                .addTag("PurchaseReminder")
                .build();

        PeriodicWorkRequest serviceWorker = new PeriodicWorkRequest.Builder(ServiceWorker.class, 15, TimeUnit.MINUTES)
                .addTag("ServiceWorker")
                .setConstraints(constraints)
                .build();

        List<PeriodicWorkRequest> requests = new ArrayList<>();
        if(!AppType.isPurchased())
            requests.add(purchaseWorker);

        requests.add(serviceWorker);

        // The unique name is chosen by reference identity: purchaseWorker gets "PurchaseReminder"
        // and any other request "ServiceWorker".
        for(PeriodicWorkRequest request : requests)
            WorkManager.getInstance(MainActivity.this).enqueueUniquePeriodicWork(request == purchaseWorker ? "PurchaseReminder" : "ServiceWorker",
                    ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Explains why admin permission is needed; Launch opens the system device-admin settings
     * screen through an explicit component.
     */
    private void showDeviceAdminDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                .setTitle("Permission Needed!")
                .setIcon(R.drawable.alert_icon)
                .setMessage(R.string.device_admin_message)
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Launch", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent()
                                .setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings")));
                    }
                });

        AlertDialog deviceAdminDialog = builder.create();
        if(!deviceAdminDialog.isShowing())
            deviceAdminDialog.show();
    }

    /**
     * On EVENT_SHOW shows slot 0 if ready, otherwise slot 1 if ready, otherwise nothing; the
     * purchased check returns early because googleAds is never fetched in that build.
     */
    class AdsBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(AppType.isPurchased())
                return;

            if(EVENT_SHOW.equals(intent.getAction())){

                if(googleAds[0].isAdReady()){
                    googleAds[0].show(MainActivity.this);
                    Log.d("GoogleAds#:", "Index:0");
                }else{
                    if(googleAds[1].isAdReady()){
                        googleAds[1].show(MainActivity.this);
                        Log.d("GoogleAds#:", "Index:1");
                    }
                }
            }
        }
    }

    /**
     * Shown from the donate menu item in the purchased build instead of opening MonetiseActivity.
     */
    private void sayThankYou(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View thankYouView = inflater.inflate(R.layout.thankyou, null, false);
        builder.setView(thankYouView);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
