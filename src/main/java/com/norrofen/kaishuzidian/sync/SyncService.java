/*
 * Runs sync jobs off the main thread, choosing the job by the action of the start intent. onCreate
 * makes a cached thread pool, onStartCommand maps the action to a job and submits it, and
 * onDestroy interrupts running jobs with shutdownNow. Only SYNC_BEITIE maps to a job.
 */
package com.norrofen.kaishuzidian.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncService extends Service {

    public final static String SYNC_FEEDBACK = "SYNC_FEEDBACK";
    public final static String SYNC_REMINDER = "SYNC_REMINDER";
    public final static String SYNC_BEITIE = "SYNC_BEITIE";

    ExecutorService threadPool;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        threadPool = Executors.newCachedThreadPool();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        threadPool.shutdownNow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SyncBaseClass syncBaseClass = null;

        if (intent.getAction().equals(SYNC_BEITIE)) {
            syncBaseClass = new SyncBeitie(this);
        }

        if (syncBaseClass != null) {
            threadPool.execute(syncBaseClass);
        }

        // If the process is killed, the service is not restarted and the intent is not
        // redelivered.
        return START_NOT_STICKY;
    }
}
