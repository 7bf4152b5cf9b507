/*
 * Deactivates the app's device admin if it is active, then opens the system uninstall prompt for
 * com.app.volumeunlock and finishes.
 */
package com.app.volumeunlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.app.volumeunlock.helpers.PhoneLocker;

public class UninstallActivity extends Activity {

    PhoneLocker phoneLocker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneLocker = new PhoneLocker(UninstallActivity.this);
        // Android will not uninstall an app that is an active device admin, so the admin is
        // removed first.
        if (phoneLocker.isAdminEnabled()) {
            phoneLocker.disableAdmin();
        }
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:com.app.volumeunlock"));
        startActivity(intent);
        finish();
    }
}
