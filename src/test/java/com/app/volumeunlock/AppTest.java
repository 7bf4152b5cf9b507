package com.app.volumeunlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.app.volumeunlock.activity.MainActivity;
import com.app.volumeunlock.activity.NativeAdSplashScreen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The host's part: Robolectric creates AppOpen from the manifest, but not its content providers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startProviders() throws Exception {
        // A new application each test; the statics cleared below would still point at the previous
        // one.
        app = RuntimeEnvironment.getApplication();
        // Start-up and WorkManager keep their instances in statics that outlive each test's application.
        for (Field field : new Field[] {AppInitializer.class.getDeclaredField("sInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                WorkManagerImpl.class.getDeclaredField("sDelegatedInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // WorkManager is created by this provider, so it must run after the statics are cleared to
        // bind to this test's application.
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** The launcher activity, its 10 seconds, then Launch: the main screen as the user reaches it. */
    protected MainActivity openMain() {
        NativeAdSplashScreen splash = Robolectric.buildActivity(NativeAdSplashScreen.class).setup().get();
        // The splash shows its Launch button only after 10 seconds.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        splash.findViewById(R.id.launchBtn).performClick();
        // MainActivity gets the very intent the splash started, extras included.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }
}
