/*
 * Walks the app's screens end to end as a user would: beitie browsing and bookmarking, beitie
 * search with its history, radical and character lookup with favourites and practice links, the
 * home search box, practice history, and the install count, registration and feedback requests.
 * Each test starts from the state AppTestBase sets up and moves by taps, checking the top fragment
 * and on-screen text after each step. Where a result may arrive later, the test polls with
 * waitUntil instead of asserting at once. The database, settings and the server's records are read
 * directly to confirm what the screens stored or sent.
 */
package com.norrofen.kaishuzidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrofen.kaishuzidian.beitie.BeitieDescFragment;
import com.norrofen.kaishuzidian.beitie.BeitieViewPagerFragment;
import com.norrofen.kaishuzidian.beitie.FlowLayout;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.linmo.LinmoFragment;
import com.norrofen.kaishuzidian.main.MainActivity;
import com.norrofen.kaishuzidian.search.HanziViewPager;
import com.norrofen.kaishuzidian.search.SingleBushouFragment;
import com.norrofen.kaishuzidian.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ServerJobsTest extends AppTestBase {

    /**
     * Opens the third of the six beitie, goes from its description to page 5 and bookmarks it,
     * then reopens that page from the bookmark list. The bookmark must therefore keep both the
     * beitie and the page.
     */
    @Test
    public void beitieGridDescriptionViewerAndBookmark() throws Exception {
        sync();
        click(R.id.beitie_button);
        final GridView grid = view(R.id.beitie_grid);
        // The count is polled rather than asserted because the grid is filled after the screen
        // opens.
        waitUntil(() -> grid.getAdapter().getCount() == 6);
        tapItem(grid, 2);
        assertTrue(top() instanceof BeitieDescFragment);
        assertEquals("颜勤礼碑", text(R.id.topbarTitle));
        // its pages are labelled 3 to 7
        RecyclerView pages = view(R.id.page_id);
        // Position 2 is the third page, so with labels starting at 3 it reads 5. The view holder
        // is non-null only if that row has been laid out.
        assertEquals("5", ((TextView) pages.findViewHolderForAdapterPosition(2).itemView).getText().toString());
        tapRecycler(pages, 2);
        assertTrue(top() instanceof BeitieViewPagerFragment);
        // The range 3 to 7 holds five pages, yet the text reads 5/7, so the viewer shows the page
        // label over the last label, not a position over a count.
        assertEquals("5/7", text(R.id.page_info));
        click(R.id.bookmark_button);
        assertEquals(str(R.string.bookmark_added), toast());

        // mine(4) is expected to reach the bookmark screen; in StartTest's row table, index 4 is
        // BookmarkFragment.
        mine(4);
        ListView bookmarks = view(R.id.bookmark_list);
        assertEquals(1, bookmarks.getAdapter().getCount());
        // The row is built straight from the adapter, so the check does not depend on the list
        // having been laid out.
        View row = bookmarks.getAdapter().getView(0, null, bookmarks);
        assertEquals("颜勤礼碑", ((TextView) row.findViewById(R.id.beitie)).getText().toString());
        assertEquals("5/7", ((TextView) row.findViewById(R.id.page_info)).getText().toString());
        // Tapping the bookmark must open the viewer at the saved page 5/7, not at the first page.
        tapItem(bookmarks, 0);
        assertTrue(top() instanceof BeitieViewPagerFragment);
        assertEquals("5/7", text(R.id.page_info));
    }

    /**
     * An empty term must only raise a toast. A term that finds results hides the history panel and
     * is stored. Tapping the stored tag later must run the same search again.
     */
    @Test
    public void beitieSearchKeepsTheTermAndRefusesAnEmptyOne() throws Exception {
        click(R.id.beitie_button);
        click(R.id.beitie_search_button);
        click(R.id.beitie_search_OK);
        assertEquals(str(R.string.input_word_to_search), toast());
        ((EditText) view(R.id.searchBox)).setText("颜真卿");
        click(R.id.beitie_search_OK);
        final GridView grid = view(R.id.grid_view);
        // This name is expected to give two results.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.GONE, view(R.id.beitie_search_history).getVisibility());

        // After going back and reopening search, the history panel must be visible, with the term
        // just searched as its first tag.
        back();
        click(R.id.beitie_search_button);
        FlowLayout tags = view(R.id.history_flow);
        assertEquals(View.VISIBLE, view(R.id.beitie_search_history).getVisibility());
        assertEquals("颜真卿", ((TextView) tags.getChildAt(0)).getText().toString());
        // The tag is clicked directly, not OK, so the tag alone must fill in the term and run the
        // search.
        tags.getChildAt(0).performClick();
        final GridView again = view(R.id.grid_view);
        waitUntil(() -> again.getAdapter().getCount() == 2);
    }

    /**
     * Steps through the radical picker by stroke count and opens a character's images and viewer.
     * It then checks that favouriting refuses a duplicate, jumps to practice, and follows the
     * dynasty, calligrapher and beitie links under the image.
     */
    @Test
    public void radicalsHanziImagesViewerFavouriteAndLinks() throws Exception {
        sync();
        click(R.id.bushou_button);
        assertEquals(View.VISIBLE, view(R.id.grid_view_1).getVisibility());
        // Choosing five strokes swaps the visible grid: the four-stroke grid goes GONE while the
        // five-stroke grid shows, so only one stroke grid is visible at a time.
        click(R.id.bihua_5);
        GridView five = view(R.id.grid_view_2);
        assertEquals(View.VISIBLE, five.getVisibility());
        assertEquals(View.GONE, view(R.id.grid_view_1).getVisibility());
        // The adapter item compares equal to a one-character String, so radicals are held as plain
        // strings.
        assertEquals("\u767d", five.getAdapter().getItem(0));

        click(R.id.bihua_4);
        GridView four = view(R.id.grid_view_1);
        // The radical is located by its text rather than a fixed position, so the test survives a
        // change in grid order.
        tapItem(four, indexOf(four, "日"));
        assertTrue(top() instanceof SingleBushouFragment);
        final GridView hanzi = view(R.id.grid_view);
        waitUntil(() -> hanzi.getAdapter().getCount() == 2);
        tapItem(hanzi, indexOf(hanzi, "明"));
        final RecyclerView images = view(R.id.search_result);
        // Both conditions are polled because the count can be right before row 0 has a view holder
        // to tap.
        waitUntil(() -> images.getAdapter().getItemCount() == 2 && images.findViewHolderForAdapterPosition(0) != null);
        tapRecycler(images, 0);
        assertTrue(top() instanceof HanziViewPager);
        assertEquals("明", text(R.id.topbarTitle));
        // Row 0 of two images opens as 1/2; the home-box test opens row 1 and gets 2/2.
        assertEquals("1/2", text(R.id.page_info));

        click(R.id.danzi_menu_favorite);
        assertEquals(str(R.string.add_to_favorite), toast());
        // A second tap on the same character must not add it again; the toast must say it is
        // already a favourite.
        click(R.id.danzi_menu_favorite);
        assertEquals(str(R.string.favorite_alreay_contain), toast());
        click(R.id.danzi_menu_linmo);
        assertTrue(top() instanceof LinmoFragment);
        assertEquals("明", text(R.id.current_hanzi));
        // INVISIBLE rather than GONE: the forward arrow keeps its place in the layout while it
        // cannot be used.
        assertEquals(View.INVISIBLE, view(R.id.next_arrow).getVisibility());
        back();

        // Back on the viewer, the calligrapher, dynasty and beitie fields each lead on: the first
        // two to a filtered grid, the last to the beitie itself.
        assertEquals("欧阳询", text(R.id.shujia));
        click(R.id.chaodai);
        final GridView dynasty = view(R.id.beitie_grid);
        // The dynasty list is expected to hold four beitie and the calligrapher list one, so the
        // dynasty is the wider filter.
        waitUntil(() -> dynasty.getAdapter().getCount() == 4);
        back();
        click(R.id.shujia);
        final GridView calligrapher = view(R.id.beitie_grid);
        waitUntil(() -> calligrapher.getAdapter().getCount() == 1);
        back();
        click(R.id.beitie);
        assertTrue(top() instanceof BeitieViewPagerFragment);
        assertEquals("九成宫醴泉铭", text(R.id.topbarTitle));
        // The beitie link opens that beitie's own viewer at 1/4.
        assertEquals("1/4", text(R.id.page_info));
    }

    /**
     * Searches from the home box and opens the second image. It then checks the search history, a
     * character with no result, and that a search started just before leaving the screen is still
     * recorded.
     */
    @Test
    public void characterSearchFromTheHomeBox() throws Exception {
        // searchFromHome is given the expected count, 2; row 1 is the second image.
        tapRecycler(searchFromHome("明", 2), 1);
        assertTrue(top() instanceof HanziViewPager);
        assertEquals("明", text(R.id.topbarTitle));
        assertEquals("2/2", text(R.id.page_info));
        assertEquals("赵孟頫", text(R.id.shujia));

        home();
        click(R.id.search_box);
        FlowLayout tags = view(R.id.history_flow);
        assertEquals("明", ((TextView) tags.getChildAt(0)).getText().toString());
        ((EditText) view(R.id.searchBox)).setText("鑫");
        click(R.id.search_button);
        // A character with no entry gives only a toast, so the wait is on the toast text.
        waitUntil(() -> str(R.string.no_word_found).equals(toast()));

        // Back before the answer comes: it is still taken in
        ((EditText) view(R.id.searchBox)).setText("日");
        // performClick is called on the view and back() follows at once, with no wait in between.
        view(R.id.search_button).performClick();
        back();
        // The history is read from the database because the screen that would list it has been
        // left.
        waitUntil(() -> MyDatabase.getInstance(activity).queryAllHanziSearchHistory().contains("日"));
        // The late answer must not finish the activity.
        assertFalse(activity.isFinishing());
    }

    /**
     * Practises one beitie for a few steps, reopens it from the history at the same character,
     * then adds a second beitie. It removes one entry through the context menu and the rest
     * through delete-all, checking both the screen and the database each time.
     */
    @Test
    public void practiceKeepsItsProgressInTheHistory() throws Exception {
        click(R.id.linmo_button);
        click(R.id.select_beitie);
        final ListView choices = view(R.id.beitie_list);
        waitUntil(() -> choices.getAdapter().getCount() == 6);
        tapItem(choices, 5);
        assertTrue(top() instanceof LinmoFragment);
        // The page text is polled, not asserted, so the beitie's characters can load first.
        waitUntil(() -> "1/9".equals(text(R.id.page_info)));
        assertEquals("九", text(R.id.current_hanzi));
        click(R.id.next_arrow);
        click(R.id.next_arrow);
        click(R.id.previous_arrow);
        click(R.id.next_arrow);
        // Next, next, previous, next moves 1 → 2 → 3 → 2 → 3, so the text reads 3/9.
        assertEquals("3/9", text(R.id.page_info));
        assertEquals("宫", text(R.id.current_hanzi));

        // Index 3 of the Mine list is the history screen, as StartTest's row table shows.
        mine(3);
        assertEquals(1, historyRows());
        tapItem(view(R.id.linmo_list), 0);
        assertTrue(top() instanceof LinmoFragment);
        // Reopening from history must restore position 3, not restart at 1.
        waitUntil(() -> "3/9".equals(text(R.id.page_info)));
        assertEquals("宫", text(R.id.current_hanzi));

        // a second beitie, back to the history, then delete one and delete all
        click(R.id.select_beitie);
        final ListView again = view(R.id.beitie_list);
        waitUntil(() -> again.getAdapter().getCount() == 6);
        tapItem(again, 1);
        waitUntil(() -> "1/6".equals(text(R.id.page_info)));
        // Merely opening the second beitie at 1/6 and leaving still adds a history row, giving
        // two.
        back();
        assertEquals(2, historyRows());
        ListView list = view(R.id.linmo_list);
        // The menu is raised in code for the first row; choosing its first item must remove that
        // row from both the screen and the database.
        list.showContextMenuForChild(list.getChildAt(0));
        tapItem(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        assertEquals(1, historyRows());
        assertEquals(1, MyDatabase.getInstance(activity).queryAllBeitieHasBeenLinmoed().size());
        // Delete-all asks first; only the positive button clears the rows and the stored practice
        // records.
        click(R.id.delete_all);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, historyRows());
        // With no rows left, the empty view is shown in their place.
        assertEquals(View.VISIBLE, view(R.id.empty_view).getVisibility());
        assertTrue(MyDatabase.getInstance(activity).queryAllBeitieHasBeenLinmoed().isEmpty());
    }

    /** The rows the history screen shows, in every list that it holds. */
    private int historyRows() {
        ViewGroup lists = view(R.id.history_container);
        int rows = 0;
        // Each child of the container holds its own linmo_list, so their counts are summed. A
        // child without one would make this throw a NullPointerException.
        for (int i = 0; i < lists.getChildCount(); i++) {
            rows += ((ListView) lists.getChildAt(i).findViewById(R.id.linmo_list)).getAdapter().getCount();
        }
        return rows;
    }

    /**
     * The install must be reported once. Registration must refuse an empty or unknown code without
     * raising the level. Feedback must refuse empty text and deliver what was typed.
     */
    @Test
    public void installCountRegistrationAndFeedback() throws Exception {
        waitUntil(() -> Utilities.getInstallFlag(activity));
        // A second MainActivity is launched after the install flag is set; the server must still
        // count one install for the package, so the report is not sent again.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The sleep gives any report from the second launch time to arrive before the count is
        // read.
        Thread.sleep(300);
        idle();
        assertEquals(Integer.valueOf(1), server.installs.get(activity.getPackageName()));

        mine(0);
        click(R.id.active_button);
        assertEquals(str(R.string.please_input_register_code), toast());
        ((EditText) view(R.id.register_code)).setText("991-23456");
        click(R.id.active_button);
        waitUntil(() -> str(R.string.register_code_not_exists).equals(toast()));
        // An unknown code must leave the register level at 0.
        assertEquals(0, Utilities.getRegisterLevel(activity));

        mine(6);
        click(R.id.send_button);
        assertEquals(str(R.string.feedback_empty), toast());
        ((EditText) view(R.id.feedback_text)).setText("字帖很清楚");
        click(R.id.send_button);
        waitUntil(() -> str(R.string.feedback_sent).equals(toast()));
        // The typed text must reach the server unchanged, as its first feedback entry.
        assertEquals("字帖很清楚", server.feedback.get(0));
        assertFalse(activity.isFinishing());
    }
}
