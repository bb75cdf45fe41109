/*
 * Checks navigation: each home entry must open its own fragment and return, each Mine row must
 * open its screen, and on a short split-screen size the last Mine row must still be reachable by
 * scrolling. Both tables are matched by index, so their order must follow the layouts.
 */
package com.norrofen.kaishuzidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrofen.kaishuzidian.about.AboutFragment;
import com.norrofen.kaishuzidian.beitie.BeitieFragment;
import com.norrofen.kaishuzidian.bookmark.BookmarkFragment;
import com.norrofen.kaishuzidian.buy.BuyFragment;
import com.norrofen.kaishuzidian.favorite.FavoriteFragment;
import com.norrofen.kaishuzidian.feedback.FeedbackFragment;
import com.norrofen.kaishuzidian.history.HistoryFragment;
import com.norrofen.kaishuzidian.linmo.LinmoFragment;
import com.norrofen.kaishuzidian.main.MainFragment;
import com.norrofen.kaishuzidian.mine.MineFragment;
import com.norrofen.kaishuzidian.more.MoreFragment;
import com.norrofen.kaishuzidian.search.BushouFragment;
import com.norrofen.kaishuzidian.search.PinyinSearchFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTestBase {

    @Test
    public void homeScreenOpensEveryScreen() {
        assertTrue(top() instanceof MainFragment);
        // entries[i] must open screens[i]; adding an entry means adding its class at the same
        // index.
        int[] entries = {R.id.search_box, R.id.beitie_button, R.id.bushou_button, R.id.linmo_button, R.id.mine_button};
        Class<?>[] screens = {PinyinSearchFragment.class, BeitieFragment.class, BushouFragment.class,
                LinmoFragment.class, MineFragment.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(View.VISIBLE, view(entries[i]).getVisibility());
            click(entries[i]);
            assertEquals(screens[i], top().getClass());
            back();
            // idle() lets the back step settle before the top fragment is checked again.
            idle();
            assertEquals(MainFragment.class, top().getClass());
        }

        click(R.id.mine_button);
        // Index 2 is null: that row must leave MineFragment on top rather than open a fragment.
        Class<?>[] rows = {BuyFragment.class, MoreFragment.class, null, HistoryFragment.class, BookmarkFragment.class,
                FavoriteFragment.class, FeedbackFragment.class, AboutFragment.class};
        for (int i = 0; i < rows.length; i++) {
            ListView list = view(R.id.option_list);
            // The row view comes from getView, so rows below the fold can be clicked without
            // scrolling.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
            idle();
            if (rows[i] == null) {
                assertTrue(top() instanceof MineFragment);
                continue;
            }
            assertEquals(rows[i], top().getClass());
            if (rows[i] == MoreFragment.class) {
                // The More screen's root view is a WebView; its loaded URL need only start with
                // more_apps_url, so extra query text is allowed.
                assertTrue(shadowOf((WebView) top().getView()).getLastLoadedUrl().startsWith(str(R.string.more_apps_url)));
            }
            back();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h240dp")
    public void mineRowsScrollInASplitScreen() {
        click(R.id.mine_button);
        ListView list = view(R.id.option_list);
        list.scrollListBy(200);
        idle();
        // After scrolling by 200 pixels, the last laid-out child must be the About row, the eighth
        // of eight.
        TextView about = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.item_name);
        assertEquals(str(R.string.about), about.getText().toString());
    }
}
