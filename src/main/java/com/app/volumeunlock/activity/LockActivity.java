/*
 * Opened by tapping the service notification. When screen-off is enabled and the device admin is
 * active, it locks the phone; otherwise it brings MainActivity forward. It always finishes at
 * once, so it shows no screen of its own.
 */
package com.app.volumeunlock.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.volumeunlock.helpers.AppSettings;
import com.app.volumeunlock.helpers.PhoneLocker;

public class LockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings settings = new AppSettings(this);
        if (settings.isScreenOffEnabled()) {
            PhoneLocker phoneLocker = new PhoneLocker(this);
            // Without an active admin, nothing happens and the activity just closes.
            if (phoneLocker.isAdminEnabled()) {
                phoneLocker.lockPhone();
            }
        } else {
            // Reuses an existing MainActivity by bringing it forward instead of stacking a new
            // one.
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
        finish();
    }

}
