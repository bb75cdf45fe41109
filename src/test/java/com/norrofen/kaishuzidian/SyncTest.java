/*
 * Checks the beitie sync. A direct run must fill the catalogue that the screens read and set the
 * last-update bid. The service the activity starts must fetch only beitie newer than the stored
 * bid.
 */
package com.norrofen.kaishuzidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.sync.SyncBeitie;
import com.norrofen.kaishuzidian.sync.SyncService;
import com.norrofen.kaishuzidian.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SyncTest extends AppTestBase {

    @Test
    public void syncFillsTheCatalogThatTheScreensRead() {
        new SyncBeitie(activity).run();
        MyDatabase db = MyDatabase.getInstance(activity);
        // The server's kaishu beitie, newest first: the last bid is the first one's.
        assertEquals("7", Utilities.getLastUpdateBid(activity));
        // The names are passed in traditional characters; exactly one entry, bid 3, must match.
        List<BeitieItem> found = db.queryBeitie("顏真卿", "多寶塔碑");
        assertEquals(1, found.size());
        assertEquals("3", found.get(0).getBid());
        BeitieItem item = db.queryBeitieByBid("5");
        assertEquals("颜勤礼碑", item.getBeitie());
        // Bid 5 keeps page labels 3 to 7, the range the beitie screen tests rely on.
        assertEquals(3, item.getStartIndex());
        assertEquals(7, item.getEndIndex());
        // Bid 1 must not be stored at all.
        assertNull(db.queryBeitieByBid("1"));
    }

    @Test
    public void syncServiceAddsOnlyNewerBeitie() throws Exception {
        // With the stored bid at 4, bid 5 must appear, bid 4 must stay absent, and the stored bid
        // must rise to 7.
        Utilities.setLastUpdateBid(activity, "4");
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(SyncService.SYNC_BEITIE, intent.getAction());
        // The service is built with the started intent and given flags 0 and start id 1; its work
        // may finish later, hence the wait that follows.
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        final MyDatabase db = MyDatabase.getInstance(activity);
        waitUntil(() -> db.queryBeitieByBid("5") != null);
        assertEquals("7", Utilities.getLastUpdateBid(activity));
        assertNull(db.queryBeitieByBid("4"));
    }
}
