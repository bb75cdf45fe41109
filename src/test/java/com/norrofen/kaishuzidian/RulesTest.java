/*
 * Checks the app's rules at their edges. Practice paging stops at both ends and keeps progress per
 * beitie, radical buttons show one grid at a time, and a single tap hides a beitie page's menus.
 * Failures without the server or a network are reported, answers that arrive after the user has
 * left still count, and a traditional locale shows traditional script. Failures are made by
 * stopping the server, by clearing the active network, or by letting a silent socket take the
 * server's port, so requests hang until it closes.
 */
package com.norrofen.kaishuzidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.beitie.BeitieViewPagerFragment;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.linmo.LinmoBeitieItem;
import com.norrofen.kaishuzidian.main.TouchImageView;
import com.norrofen.kaishuzidian.search.BushouSearchFragment;
import com.norrofen.kaishuzidian.search.HanziItem;
import contentserver.ContentServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

public class RulesTest extends AppTestBase {

    /**
     * Waits for all six rows before tapping. In these tests, row 0 is a beitie with no hanzi, row
     * 1 has six pages and row 2 has eight.
     */
    private void selectBeitie(int row) throws InterruptedException {
        click(R.id.select_beitie);
        final ListView choices = view(R.id.beitie_list);
        waitUntil(() -> choices.getAdapter().getCount() == 6);
        tapItem(choices, row);
    }

    @Test
    public void practiceStopsAtBothEndsCountsPassesAndResumesAFinishedBeitie() throws Exception {
        click(R.id.linmo_button);
        selectBeitie(1);
        // On the first page, Previous gives a toast and leaves the page at 1/6.
        waitUntil(() -> "1/6".equals(text(R.id.page_info)));
        click(R.id.previous_arrow);
        assertEquals(str(R.string.already_first_one), toast());
        assertEquals("1/6", text(R.id.page_info));
        long t = SystemClock.uptimeMillis();
        // Writes on the canvas before paging.
        view(R.id.fingerdrawview).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 30, 0));
        view(R.id.fingerdrawview).dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, 90, 90, 0));
        // Five taps reach 6/6, and the sixth hits the end and gives a toast.
        for (int i = 0; i < 6; i++) click(R.id.next_arrow);
        assertEquals(str(R.string.already_last_one), toast());
        assertEquals("6/6", text(R.id.page_info));
        assertEquals("明", text(R.id.current_hanzi));
        // another beitie after a finished one keeps its own progress
        selectBeitie(2);
        waitUntil(() -> "1/8".equals(text(R.id.page_info)));
        back();

        // The database lists both beities: one left at "0", and the finished one with "6" and one
        // completed pass.
        List<LinmoBeitieItem> history = MyDatabase.getInstance(activity).queryAllBeitieHasBeenLinmoed();
        assertEquals("0", history.get(0).getLinmoCount());
        assertEquals("6", history.get(1).getLinmoCount());
        assertEquals(Integer.valueOf(1), history.get(1).getTimes());
        click(R.id.linmo_button);
        selectBeitie(1);
        // Selecting the finished beitie again resumes on its last page rather than restarting.
        waitUntil(() -> "6/6".equals(text(R.id.page_info)));
        click(R.id.previous_arrow);
        assertEquals("5/6", text(R.id.page_info));

        // a beitie with no hanzi leaves nothing to page through
        selectBeitie(0);
        waitUntil(() -> str(R.string.no_image_found).equals(toast()));
        assertEquals(View.INVISIBLE, view(R.id.next_arrow).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.previous_arrow).getVisibility());
    }

    @Test
    public void radicalButtonsShowOneGridAtATime() throws Exception {
        click(R.id.bushou_button);
        // A second tap on the same stroke count hides its grid, leaving none of the three shown.
        click(R.id.bihua_10);
        click(R.id.bihua_10);
        for (int id : new int[]{R.id.grid_view_1, R.id.grid_view_2, R.id.grid_view_3}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
        click(R.id.bihua_1);
        GridView one = view(R.id.grid_view_1);
        // The radical is picked by its escaped character. It has no hanzi, so it gives the no-word
        // toast and an empty hanzi grid.
        tapItem(one, indexOf(one, "\u4e28"));
        waitUntil(() -> str(R.string.no_word_found).equals(toast()));
        assertEquals(0, ((GridView) view(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void aTapOnABeitiePageTogglesTheMenus() throws Exception {
        sync();
        click(R.id.beitie_button);
        final GridView grid = view(R.id.beitie_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 6);
        tapItem(grid, 1);
        click(R.id.beitie_thumnail);
        assertTrue(top() instanceof BeitieViewPagerFragment);
        assertEquals("1/2", text(R.id.page_info));
        TouchImageView page = top().getView().findViewById(R.id.full_image_view);
        long t = SystemClock.uptimeMillis();
        // A single tap is a down and an up at the same point, 20 ms apart. Then 500 ms of
        // main-thread time, rather than idle()'s 50, runs before the menus are checked.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, view(R.id.top_menu).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.bottom_menu).getVisibility());
    }

    @Test
    public void withoutTheServerOrANetworkTheScreensSaySo() throws Exception {
        // The server is shared by the whole class, so the finally block starts it again for later
        // tests.
        server.stop();
        try {
            click(R.id.beitie_button);
            waitUntil(() -> "Request failed!".equals(toast()));
            back();
            // With no active network, Utilities.isNetworkAvailable returns false, and registering
            // is expected to stop at the no-network message.
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            mine(0);
            ((EditText) view(R.id.register_code)).setText("991-23456");
            click(R.id.active_button);
            assertEquals(str(R.string.no_network_connection), toast());
        } finally {
            startServer();
        }
    }

    @Test
    public void answersThatComeAfterTheUserLeftAreStillTakenIn() throws Exception {
        click(R.id.bushou_button);
        GridView one = view(R.id.grid_view_1);
        // open() runs the screen without idling, so Back leaves before the answer; the no-word
        // toast still arrives.
        open(one, indexOf(one, "\u4e28"));
        back();
        waitUntil(() -> str(R.string.no_word_found).equals(toast()));

        // one hanzi left before its images came, then another: only the other's are listed
        click(R.id.bihua_4);
        GridView four = view(R.id.grid_view_1);
        tapItem(four, indexOf(four, "日"));
        GridView hanzi = view(R.id.grid_view);
        waitUntil(() -> hanzi.getAdapter().getCount() == 2);
        open(hanzi, indexOf(hanzi, "明"));
        // Pops the first hanzi's screen before its images come, then opens the other hanzi.
        activity.getFragmentManager().popBackStackImmediate();
        open(hanzi, indexOf(hanzi, "日"));
        final RecyclerView images = view(R.id.search_result);
        waitUntil(() -> images.getAdapter().getItemCount() == 2);
        // The static list is read directly, so every item left in it must belong to the second
        // hanzi.
        for (HanziItem item : BushouSearchFragment.hanziItemList) assertEquals("日", item.getHanzi());

        // requests that fail only after the user has left their screen
        home();
        leaveThenFail(() -> click(R.id.beitie_button), "Request failed!");
        click(R.id.beitie_button);
        final GridView grid = view(R.id.beitie_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 6);
        click(R.id.beitie_search_button);
        ((EditText) view(R.id.searchBox)).setText("颜真卿");
        leaveThenFail(() -> click(R.id.beitie_search_OK), "Request failed!");

        home();
        click(R.id.linmo_button);
        leaveThenFail(() -> click(R.id.select_beitie), str(R.string.no_network_connection));
        click(R.id.select_beitie);
        final ListView choices = view(R.id.beitie_list);
        waitUntil(() -> choices.getAdapter().getCount() == 6);
        leaveThenFail(() -> tapItem(choices, 1), "Request failed!");

        mine(6);
        ((EditText) view(R.id.feedback_text)).setText("字帖很清楚");
        leaveThenFail(() -> click(R.id.send_button), str(R.string.feedback_failed));
    }

    /** Taps a row and runs the screen it opens at once, before any answer can come. */
    private void open(GridView grid, int position) {
        // Unlike tapItem, no idle() follows, so queued main-thread callbacks, answers included,
        // have not run when this returns.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Sends a request to a server that takes it and answers nothing, presses Back, then lets it fail. */
    private void leaveThenFail(Runnable send, final String message) throws Exception {
        // Resetting first stops an older toast from satisfying the wait. A plain ServerSocket on
        // the server's port, with a backlog of 50, lets connections queue but never reads them, so
        // the request hangs while Back is pressed. Closing the socket at the end of the try drops
        // the connection, and the request fails. The real server is started again afterwards.
        ShadowToast.reset();
        server.stop();
        try (ServerSocket silent = new ServerSocket(ContentServer.PORT, 50, InetAddress.getLoopbackAddress())) {
            send.run();
            back();
        }
        waitUntil(() -> message.equals(toast()));
        startServer();
    }

    /**
     * The zh-rTW qualifier runs the app in Taiwan Traditional Chinese. The synced catalog values,
     * the practice label joined with "-", and the practice history row are all checked in that
     * script.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalLocaleShowsTraditionalScript() throws Exception {
        sync();
        BeitieItem item = MyDatabase.getInstance(activity).queryBeitieByBid("5");
        assertEquals("顏勤禮碑", item.getBeitie());
        assertEquals("顏真卿", item.getShujia());

        click(R.id.linmo_button);
        selectBeitie(2);
        waitUntil(() -> "1/8".equals(text(R.id.page_info)));
        assertEquals("顏真卿-顏勤禮碑", text(R.id.current_beitie));
        mine(3);
        View row = ((ListView) view(R.id.linmo_list)).getChildAt(0);
        assertEquals("顏勤禮碑", ((TextView) row.findViewById(R.id.beitie)).getText().toString());
        assertEquals("顏真卿", ((TextView) row.findViewById(R.id.shujia)).getText().toString());
    }
}
