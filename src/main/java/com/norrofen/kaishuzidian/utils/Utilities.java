/*
 * Gathers static helpers that the app's screens call directly; none keeps state of its own.
 * Settings go through prefs(), so each getter and setter pair reads and writes one key in the
 * default shared preferences, and each read supplies its own default. Images take one path:
 * getBitmapFromView draws a view into a bitmap. saveImage then writes it as a JPEG into the folder
 * from getLinmoImageSaveDir, or shareImage inserts it into the media store and sends it through a
 * chooser. Save results reach the user through SingleToast, so a quick second save replaces the
 * first message.
 */
package com.norrofen.kaishuzidian.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.norrofen.kaishuzidian.BuildConfig;
import com.norrofen.kaishuzidian.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: app and device facts, settings kept in the default shared preferences, and
 * saving and sharing images.
 */
public class Utilities {
    /** Interstitials are shown from this day on (yyyy-MM-dd, compared as text). */
    private static final String AD_START_DATE = "2017-01-01";

    /**
     * Copies in 4096-byte blocks until read returns -1, then decodes all the bytes at once as
     * UTF-8. A multi-byte character split across two blocks therefore still comes out whole. The
     * stream is closed here, so callers must not reuse it.
     */
    public static String convertStreamToString(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        is.close();
        return out.toString("UTF-8");
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Ignores the context and returns the version name compiled into BuildConfig.
     */
    public static String getAppVersion(Context context) {
        return BuildConfig.VERSION_NAME;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getFlavor() {
        return BuildConfig.FLAVOR;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and that is reported as false;
     * RulesTest clears the active network this way to reach the no-network message.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Presence is judged by whether the package manager can look the package up; a missing package
     * throws NameNotFoundException, which becomes false. Flags 0 asks for no extra details, and
     * DeviceJobsTest makes packages present by installing a bare PackageInfo.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The setters use apply(), which updates the in-memory copy at once and writes to disk later,
     * so a getter called right after a setter already sees the new value.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** 0 means not registered. */
    public static int getRegisterLevel(Context context) {
        return prefs(context).getInt("register_level", 0);
    }

    public static void setRegisterLevel(Context context, int level) {
        prefs(context).edit().putInt("register_level", level).apply();
    }

    public static boolean getInstallFlag(Context context) {
        return prefs(context).getBoolean("install_flag", false);
    }

    public static void setInstallFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean("install_flag", flag).apply();
    }

    /** "0" until the first sync has stored a bid. */
    public static String getLastUpdateBid(Context context) {
        return prefs(context).getString("last_update_bid", "0");
    }

    public static void setLastUpdateBid(Context context, String bid) {
        prefs(context).edit().putString("last_update_bid", bid).apply();
    }

    public static boolean getHasLinmoImage(Context context) {
        return prefs(context).getBoolean("has_linmo_image", false);
    }

    public static void setHasLinmoImage(Context context, boolean has) {
        prefs(context).edit().putBoolean("has_linmo_image", has).apply();
    }

    /**
     * The folder is named after the app inside the shared Pictures directory; it is not created
     * here, because saveImage makes it when it is first needed.
     */
    public static String getLinmoImageSaveDir(Context context) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, getAppName(context)).getAbsolutePath();
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device language is.
     */
    public static String getCurrentTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Thresholds are powers of 1024, with one decimal. Example: 1023 gives "1023 B", 1536 gives
     * 1536 / 1024 = 1.5, so "1.5 KB", and 3,145,728 gives "3.0 MB". Locale.US keeps the decimal
     * point a dot, and negative input falls into the bytes branch.
     */
    public static String getSizeString(int bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    /** The icon.jpg inside a downloaded beitie's folder, or "" when there is none. */
    public static String getBeitieLocalIconUri(String localPath) {
        // A null or empty path returns "" before any File is built, so the result is never null.
        if (localPath == null || localPath.isEmpty()) {
            return "";
        }
        File icon = new File(localPath + "/icon.jpg");
        return icon.exists() ? "file://" + icon.getAbsolutePath() : "";
    }

    /**
     * The view must already be laid out, since createBitmap rejects a zero width or height.
     * ARGB_8888 keeps alpha, so areas the view leaves undrawn stay fully transparent;
     * DeviceJobsTest counts ink by that alpha.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the image as a JPEG into the save folder and tells the user. */
    public static void saveImage(Context context, Bitmap bitmap) {
        // The file name is the current time in milliseconds, so each save made in a new
        // millisecond makes a new file.
        File dir = new File(getLinmoImageSaveDir(context));
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            // mkdirs returns false when the folder already exists, and its result is not checked;
            // a real failure shows up when the stream opens and lands in the catch.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 gives the least JPEG loss. JPEG stores no alpha, so transparent areas of
            // the bitmap do not stay transparent in the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Scanning registers the new file with the media store so galleries list it; it runs
            // after close so the whole file is indexed.
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
            SingleToast.show(context, context.getString(R.string.save_success), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            SingleToast.show(context, context.getString(R.string.save_failed), Toast.LENGTH_SHORT);
        }
    }

    /** Puts the image in the media store and offers it, with the text, to the apps that share. */
    public static void shareImage(Context context, Bitmap bitmap, String text) {
        // insertImage stores the bitmap with the app name as title and the text as description,
        // and returns its content URI as a string. EXTRA_STREAM then points at that media store
        // entry rather than at a file.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, getAppName(context), text);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The send intent is wrapped in a chooser so the user picks the target each time;
        // DeviceJobsTest unwraps it again through EXTRA_INTENT.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    /** Shows the view and fades it in. */
    public static void fadeIn(View view) {
        // The view is made visible first so that it is drawn while the fade runs; fadeOut leaves
        // visibility to AnimationUtils.
        view.setVisibility(View.VISIBLE);
        AnimationUtils.fadeIn(view, 500);
    }

    /**
     * Uses the same 500 ms as fadeIn.
     */
    public static void fadeOut(View view) {
        fadeOut(view, 500);
    }

    public static void fadeOut(View view, int duration) {
        AnimationUtils.fadeOut(view, duration);
    }

    /** Whether today is on or after the day interstitials start. */
    public static boolean dateReady() {
        // Text order equals date order only because the pattern pads every field to a fixed width.
        // Month "09" sorts before "10", where an unpadded "9" would sort after it. The start day
        // itself counts as ready because the test is >= 0.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return today.compareTo(AD_START_DATE) >= 0;
    }
}
