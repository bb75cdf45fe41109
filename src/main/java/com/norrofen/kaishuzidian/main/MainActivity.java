/*
 * Initialises the shared image loader once per process and shows the main layout. It adds
 * MainFragment only on a fresh start, then asks SyncService to sync the beitie and records the
 * installation.
 */
package com.norrofen.kaishuzidian.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.sync.SyncService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The start: hosts every screen in R.id.container, beginning with MainFragment, syncs the beitie
 * catalog and reports the installation.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked so that recreating the activity does not configure the process-wide loader a
        // second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the existing fragments, so adding here
        // again would stack a second MainFragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commit();
        }
        // Runs on every onCreate, including recreation, so the sync request and the install record
        // are issued each time.
        startService(new Intent(this, SyncService.class).setAction(SyncService.SYNC_BEITIE));
        new InstallationCount(this).insertInstallRecord();
    }
}
