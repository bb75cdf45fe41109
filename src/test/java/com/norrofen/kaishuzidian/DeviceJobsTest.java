/*
 * Checks the app's on-device jobs end to end through MainActivity. These are drawing on the
 * practice canvas, saving, viewing, sharing and deleting images, favourites, bookmarks, the about
 * and buy screens, and how often an interstitial is asked for. Each test taps views through
 * AppTestBase helpers and checks what the app shows, starts, stores or logs. Drawing is judged by
 * counting the view's non-transparent pixels. Outside apps are made present by adding packages to
 * Robolectric's package manager.
 */
package com.norrofen.kaishuzidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.norrofen.kaishuzidian.bookmark.BookmarkItem;
import com.norrofen.kaishuzidian.buy.BuyFragment;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.linmo.FingerDrawView;
import com.norrofen.kaishuzidian.linmo.LinmoFragment;
import com.norrofen.kaishuzidian.linmo.LinmoImageViewPager;
import com.norrofen.kaishuzidian.main.MainActivity;
import com.norrofen.kaishuzidian.settings.UserOptions;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.norrofen.kaishuzidian.ziku.CustomerZikuViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Native graphics make Canvas drawing fill real pixels, which inkedPixels depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest extends AppTestBase {

    /**
     * Grants storage writing to the test application, so the app's permission check passes.
     */
    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Registers a package that holds only a name, which is enough for getPackageInfo lookups such
     * as Utilities.isAppInstalled to succeed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Samples every second column and row, a quarter of the pixels, and counts those with nonzero
     * alpha. >>> 24 moves the alpha byte down with zero fill, so full opacity reads 255 rather
     * than -1. A 200 by 200 view has at most 10,000 samples.
     */
    private static int inkedPixels(View view) {
        Bitmap bitmap = Utilities.getBitmapFromView(view);
        int inked = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                if (bitmap.getPixel(x, y) >>> 24 != 0) inked++;
            }
        }
        return inked;
    }

    /**
     * Twenty moves of 8 px right and 6 px down, 1 ms apart, go from (40,40) to (200,160), where
     * the up event lands: 40 + 8 x 20 = 200 and 40 + 6 x 20 = 160. idle() then lets the redraw
     * run.
     */
    private void draw() {
        FingerDrawView canvas = view(R.id.fingerdrawview);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (int i = 1; i <= 20; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 40 + 8 * i, 40 + 6 * i, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, 200, 160, 0));
        idle();
    }

    /** A stroke across the canvas with that many milliseconds between moves; the ink it leaves. */
    private static int stroke(FingerDrawView canvas, long pause) {
        // Clears first so the count covers this stroke only. Eight moves of 35 px along y = 100 go
        // from x 20 to 300, and only the event times differ. A pause of 1 means 35 px per ms, and
        // a pause of 25 means 1.4 px per ms. No up event is sent.
        canvas.clear();
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        for (int i = 1; i <= 8; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + pause * i, MotionEvent.ACTION_MOVE, 20 + 35 * i, 100, 0));
        }
        idle();
        return inkedPixels(canvas);
    }

    /**
     * Unwraps what a share starts. The outer intent must be a chooser, and the one inside
     * EXTRA_INTENT a send carrying a stream, the shape Utilities.shareImage builds. The inner
     * intent is returned so its text can be checked.
     */
    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void practiceCanvasToolsAndSettings() throws Exception {
        click(R.id.linmo_button);
        FingerDrawView canvas = view(R.id.fingerdrawview);
        // A fresh canvas has no inked pixels.
        assertEquals(0, inkedPixels(canvas));
        draw();
        assertTrue(canvas.isHasWrite());
        assertTrue(inkedPixels(canvas) > 20);
        int fast = stroke(canvas, 1);
        int slow = stroke(canvas, 25);
        // The slow stroke must leave more than one and a half times the ink of the fast one,
        // written without division. With fast at 100, slow needs 151: 2 x 151 = 302 > 300, while
        // 150 gives exactly 300 and fails. The message shows both counts.
        assertTrue(fast + " then " + slow, 2 * slow > 3 * fast);
        click(R.id.linmo_clear);
        // Runs a full second of main-thread work, longer than idle()'s 50 ms, before the canvas is
        // checked to be empty.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, inkedPixels(canvas));

        // Spinner positions are set from the UserOptions constants, so a selected position is the
        // option value itself; the checks after the restart rely on that.
        ImageView grid = view(R.id.mizige);
        ((Spinner) view(R.id.gridStyleSpinner)).setSelection(UserOptions.GRID_TIAN);
        idle();
        // getCreatedFromResId tells which drawable resource the grid image was made from.
        assertEquals(R.drawable.tianzige, shadowOf(grid.getDrawable()).getCreatedFromResId());
        ((Spinner) view(R.id.gridStyleSpinner)).setSelection(UserOptions.GRID_NO);
        idle();
        // With no grid chosen, the image view holds no drawable at all.
        assertNull(grid.getDrawable());
        ((Spinner) view(R.id.strokeStyleSpinner)).setSelection(UserOptions.STROKE_THICK);
        idle();

        ImageView toggle = view(R.id.show_background);
        // The background toggle's icon swaps between two drawables on each tap.
        assertEquals(R.drawable.background_visible, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        click(R.id.show_background);
        assertEquals(R.drawable.background_invisible, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // A new MainActivity has fresh views, so the spinners can show the earlier choices only if
        // those were stored and read back.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(R.id.linmo_button);
        assertEquals(UserOptions.GRID_NO, ((Spinner) view(R.id.gridStyleSpinner)).getSelectedItemPosition());
        assertEquals(UserOptions.STROKE_THICK, ((Spinner) view(R.id.strokeStyleSpinner)).getSelectedItemPosition());
    }

    @Test
    public void saveViewAndDeleteImages() throws Exception {
        click(R.id.linmo_button);
        click(R.id.linmo_save);
        // Answers the storage request as denied, as the system would, by calling the open
        // fragment's callback with request code 102.
        top().onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(str(R.string.save_failed_by_permission), toast());
        // Nothing was saved, so the button for viewing saved images stays invisible.
        assertEquals(View.INVISIBLE, view(R.id.view_image).getVisibility());

        grantStorage();
        draw();
        click(R.id.linmo_save);
        // This is the same folder that Utilities.saveImage writes to.
        File dir = new File(Utilities.getLinmoImageSaveDir(activity));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // Backdates the first file by a minute so the two saves differ clearly in modification
        // time. The pause keeps the second save out of the first one's millisecond, which matters
        // when names come from the clock, as in Utilities.saveImage.
        saved[0].setLastModified(System.currentTimeMillis() - 60000);
        Thread.sleep(5);
        click(R.id.linmo_save);
        assertEquals(2, dir.listFiles().length);
        assertEquals(View.VISIBLE, view(R.id.view_image).getVisibility());

        click(R.id.view_image);
        GridView images = view(R.id.linmo_image_grid);
        assertEquals(2, images.getAdapter().getCount());
        // Position 1 of two opens the pager on the second image; page info counts from 1, hence
        // "2/2".
        tapItem(images, 1);
        assertTrue(top() instanceof LinmoImageViewPager);
        assertEquals("2/2", text(R.id.page_info));
        back();
        click(R.id.delete_all);
        // Confirming the dialog removes both the files and the grid entries.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dir.listFiles().length);
        assertEquals(0, ((GridView) view(R.id.linmo_image_grid)).getAdapter().getCount());
    }

    @Test
    public void shareFromPracticeAndShareOrSaveFromTheHanziViewer() throws Exception {
        grantStorage();
        click(R.id.linmo_button);
        draw();
        click(R.id.linmo_share);
        // Practice sharing sends the canvas with a fixed text.
        assertEquals("来自楷书字典", shared(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

        // Opens the first of the two results of the hanzi search.
        tapRecycler(searchFromHome("明", 2), 0);
        click(R.id.danzi_menu_share);
        assertEquals("欧阳询—九成宫醴泉铭", shared(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.danzi_menu_save);
        assertEquals(str(R.string.save_success), toast());
        // Exactly one file is expected: the earlier shares added nothing to this folder, and the
        // save put one image here.
        assertEquals(1, new File(Utilities.getLinmoImageSaveDir(activity)).listFiles().length);
    }

    @Test
    public void favouritesListAndOpenThePager() throws Exception {
        // sync() fills the local catalog before anything is favourited.
        sync();
        RecyclerView images = searchFromHome("明", 2);
        tapRecycler(images, 0);
        click(R.id.danzi_menu_favorite);
        back();
        // Back after the first favourite returns to the result list, so the same RecyclerView
        // serves the second.
        tapRecycler(images, 1);
        click(R.id.danzi_menu_favorite);

        // Row 5 of Mine is the favourites list.
        mine(5);
        final RecyclerView favourites = view(R.id.favorite_list);
        assertEquals(2, favourites.getAdapter().getItemCount());
        // The second row may not be laid out yet, and tapRecycler needs its view holder, so the
        // test waits for it.
        waitUntil(() -> favourites.findViewHolderForAdapterPosition(1) != null);
        tapRecycler(favourites, 1);
        assertTrue(top() instanceof CustomerZikuViewPager);
        assertEquals("明", text(R.id.topbarTitle));
        // Opening the second favourite starts the pager on it.
        assertEquals("2/2", text(R.id.page_info));
        assertEquals("欧阳询", text(R.id.shujia));

        // From the pager, practice opens with the same hanzi.
        click(R.id.danzi_menu_linmo);
        assertTrue(top() instanceof LinmoFragment);
        assertEquals("明", text(R.id.current_hanzi));
        back();
        click(R.id.chaodai);
        final GridView tang = view(R.id.beitie_grid);
        // The grid fills later, so its count is waited for rather than read at once.
        waitUntil(() -> tang.getAdapter().getCount() == 4);
    }

    @Test
    public void deleteAllBookmarksAsksFirst() {
        // Puts a bookmark straight into the database, so the list has one row before any tap.
        MyDatabase.getInstance(activity).insertBookmark(new BookmarkItem("3", "多宝塔碑", "颜真卿", "2", "3", "2026-12-01 10:00:00"));
        mine(4);
        assertEquals(1, ((ListView) view(R.id.bookmark_list)).getAdapter().getCount());
        click(R.id.delete_image);
        // The negative answer keeps the bookmark. The positive one deletes it, after which the
        // delete icon is gone and the table is empty.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ((ListView) view(R.id.bookmark_list)).getAdapter().getCount());
        click(R.id.delete_image);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ((ListView) view(R.id.bookmark_list)).getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.delete_image).getVisibility());
        assertTrue(MyDatabase.getInstance(activity).bookmarkTableEmpty());
    }

    @Test
    public void aboutShowsTheVersionAndLinks() {
        mine(7);
        assertEquals("v 2.1", text(R.id.app_version));
        click(R.id.weichat_image);
        // With neither app installed, tapping the first icon starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        install("com.tencent.mm");
        install("com.sina.weibo");
        // Once both packages exist, the name and the icon each open that app's launcher class.
        click(R.id.weichat_name);
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.weibo_image);
        assertEquals("com.sina.weibo.MainTabActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Three taps on the app icon lead to the buy screen.
        click(R.id.app_icon);
        click(R.id.app_icon);
        click(R.id.app_icon);
        assertTrue(top() instanceof BuyFragment);
    }

    @Test
    public void buyNowOpensTheShop() {
        mine(0);
        click(R.id.buy_now);
        // Without the shop app, the web link opens with no target component, so any browser can
        // take it.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(str(R.string.taobaoWebLink)), web.getData());
        assertNull(web.getComponent());
        install("com.taobao.taobao");
        click(R.id.buy_now);
        Intent app = shadowOf(activity).getNextStartedActivity();
        // With the shop app present, the app link is sent to that package.
        assertEquals(Uri.parse(str(R.string.taobaoAppLink)), app.getData());
        assertEquals("com.taobao.taobao", app.getComponent().getPackageName());
    }

    @Test
    public void unregisteredAppAsksForAnAdEveryTenthTime() throws Exception {
        click(R.id.linmo_button);
        // The log count is i / 10 in integer division. Clears 1 to 9 log none, 10 to 19 log one,
        // and 20 logs two, so there is one request per ten clears.
        for (int i = 1; i <= 20; i++) {
            click(R.id.linmo_clear);
            assertEquals(i / 10, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
        home();
        click(R.id.bushou_button);
        click(R.id.bihua_4);
        GridView radicals = view(R.id.grid_view_1);
        // The radical is found by its text, not by a fixed position.
        tapItem(radicals, indexOf(radicals, "日"));
        final GridView hanzi = view(R.id.grid_view);
        waitUntil(() -> hanzi.getAdapter().getCount() == 2);
        for (int i = 1; i <= 10; i++) {
            tapItem(hanzi, 0);
            // The count stays at 2 through tap 9 and becomes 3 at tap 10, so ten hanzi opens ask
            // once more, just as ten clears do.
            assertEquals(2 + i / 10, ShadowLog.getLogsForTag("InterstitialAd").size());
            final RecyclerView images = view(R.id.search_result);
            // Waits for the images before going back, so each tap finishes opening its screen.
            waitUntil(() -> images.getAdapter().getItemCount() > 0);
            back();
        }
    }
}
