/*
 * Calls each worker's doWork directly with hand-built WorkerParameters, bypassing WorkManager
 * scheduling. ServiceWorker is run with volume unlock off and then on. PurchaseReminder's
 * notification is found by its fixed id, and its tap intent is used to open MonetiseActivity,
 * which must remove the notification.
 */
package com.app.volumeunlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.volumeunlock.activity.MonetiseActivity;
import com.app.volumeunlock.helpers.AppSettings;
import com.app.volumeunlock.workers.PurchaseReminder;
import com.app.volumeunlock.workers.ServiceWorker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.UUID;

public class WorkersTest extends AppTest {

    @Test
    public void serviceWorker_startsPowerServiceOnlyWhenVolumeUnlockIsOn() {
        // With the setting at its default, the worker still succeeds but starts nothing.
        assertEquals(ListenableWorker.Result.success(), new ServiceWorker(app, parameters()).doWork());
        assertNull(shadowOf(app).getNextStartedService());

        new AppSettings(app).setVolumeUnlockEnabled(true);
        assertEquals(ListenableWorker.Result.success(), new ServiceWorker(app, parameters()).doWork());
        assertEquals(PowerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void purchaseReminder_postsTheNotificationThatMonetiseClears() {
        Worker worker = new PurchaseReminder(app, parameters());
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(78641561);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MonetiseActivity.class.getName(), intent.getComponent().getClassName());

        // Opening MonetiseActivity with the notification's own intent must remove the
        // notification.
        Robolectric.buildActivity(MonetiseActivity.class, intent).setup();
        assertNull(shadowOf(manager).getNotification(78641561));
    }

    /**
     * Runnable::run serves as the background executor, running tasks on the calling thread. The
     * remaining collaborators are null and are not used by these doWork calls.
     */
    private static WorkerParameters parameters() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
    }
}
