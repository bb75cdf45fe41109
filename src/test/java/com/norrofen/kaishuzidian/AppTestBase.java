package com.norrofen.kaishuzidian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrofen.kaishuzidian.database.MyDatabase;
import contentserver.ContentServer;
import com.norrofen.kaishuzidian.main.MainActivity;
import com.norrofen.kaishuzidian.sync.SyncService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the content server stand-in for each test class and MainActivity for each test, with
 * helpers to tap, wait for the app's background work, and read what is shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ContentServer server;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer(Paths.get("stubs/server"), ContentServer.PORT).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        // Singletons hold the database of the test before.
        for (Class<?> c : new Class<?>[]{MyDatabase.class, com.norrofen.kaishuzidian.database.DBUtilities.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** Runs what the main thread has due in the next 50 ms (layout, animations, callbacks). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the sync that the app starts, as the system would, until the catalog is filled. */
    protected void sync() throws InterruptedException {
        Robolectric.buildService(SyncService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> MyDatabase.getInstance(activity).queryBeitieByBid("2") != null);
    }

    /** Back to the home screen. */
    protected void home() {
        while (activity.getFragmentManager().getBackStackEntryCount() > 0) back();
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (condition.getAsBoolean()) return;
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The Back key: the last screen added goes. */
    protected void back() {
        activity.getFragmentManager().popBackStackImmediate();
        idle();
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static int indexOf(AdapterView<?> list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    protected static void tapRecycler(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Opens a row of Mine, from the home screen. */
    protected void mine(int row) {
        home();
        click(R.id.mine_button);
        tapItem(view(R.id.option_list), row);
    }

    protected static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    /** Searches the words from the home search box and waits for that many results, laid out. */
    protected RecyclerView searchFromHome(String words, final int results) throws InterruptedException {
        home();
        click(R.id.search_box);
        ((EditText) view(R.id.searchBox)).setText(words);
        click(R.id.search_button);
        final RecyclerView images = view(R.id.search_result);
        waitUntil(() -> images.getAdapter().getItemCount() == results
                && images.findViewHolderForAdapterPosition(results - 1) != null);
        return images;
    }

    protected Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends View> T view(int id) {
        return top().getView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String str(int id, Object... args) {
        return activity.getString(id, args);
    }
}
