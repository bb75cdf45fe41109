package com.norrofen.kaishuzidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.database.BeitieDAO;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.sync.SyncBeitie;
import com.norrofen.kaishuzidian.sync.SyncService;
import com.norrofen.kaishuzidian.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SyncTest extends AppTestBase {

    private static List<String> bids(List<BeitieItem> items) {
        List<String> bids = new ArrayList<>();
        for (BeitieItem item : items) bids.add(item.getBid());
        return bids;
    }

    @Test
    public void syncFillsTheCatalogThatTheScreensRead() {
        new SyncBeitie(activity).run();
        MyDatabase db = MyDatabase.getInstance(activity);
        // The server's kaishu beitie, newest first: the last bid is the first one's.
        assertEquals("6", Utilities.getLastUpdateBid(activity));
        assertEquals(List.of("3"), bids(db.queryBeitie("颜真卿", "多宝塔碑")));
        assertEquals(List.of("3"), bids(db.queryBeitie("顏真卿", "多寶塔碑")));
        assertEquals(List.of(), bids(db.queryBeitie("颜真卿", "兰亭序")));
        BeitieItem item = db.queryBeitieByBid("5");
        assertEquals("颜勤礼碑", item.getBeitie());
        assertEquals(1, item.getStartIndex());
        assertEquals(5, item.getEndIndex());
        assertNull(db.queryBeitieByBid("1"));
        String all = activity.getString(R.string.default_chaodai), anyone = activity.getString(R.string.default_shujia);
        assertEquals(List.of("2", "3", "5", "4", "6"), bids(db.queryBeitieByCondition(all, anyone)));
        assertEquals(List.of("3", "5"), bids(db.queryBeitieByCondition("唐", "颜真卿")));
        assertEquals(List.of("6"), bids(db.queryBeitieByCondition("元", anyone)));
        assertEquals(List.of("3", "5"), bids(db.queryBeitieByCondition(all, "顏真卿")));
        assertEquals(List.of("唐", "元"), new BeitieDAO(activity).queryAllChaodai());
    }

    @Test
    public void syncServiceAddsOnlyNewerBeitie() throws Exception {
        Utilities.setLastUpdateBid(activity, "4");
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(SyncService.SYNC_BEITIE, intent.getAction());
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        final MyDatabase db = MyDatabase.getInstance(activity);
        waitUntil(() -> db.queryBeitieByBid("5") != null);
        assertEquals("6", Utilities.getLastUpdateBid(activity));
        assertNull(db.queryBeitieByBid("4"));

        new SyncBeitie(activity).run();
        String all = activity.getString(R.string.default_chaodai), anyone = activity.getString(R.string.default_shujia);
        assertEquals(List.of("5", "6"), bids(db.queryBeitieByCondition(all, anyone)));
    }
}
