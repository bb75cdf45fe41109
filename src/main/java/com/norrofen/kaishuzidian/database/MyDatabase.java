/*
 * Wraps one lazily made BeitieDAO and runs each query on the database that its getWritableDatabase
 * returns. It forwards catalog calls and reads and writes five more tables directly. Search
 * history and linmo rows are refreshed through touch, which restamps ctime. Each list reader sorts
 * by ctime and then rowid, both descending, so the newest entry comes first. The helpers join
 * table and column names from this class into SQL, and values go as bound arguments.
 */
package com.norrofen.kaishuzidian.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.bookmark.BookmarkItem;
import com.norrofen.kaishuzidian.favorite.HanziFavoriteItem;
import com.norrofen.kaishuzidian.linmo.LinmoBeitieItem;
import com.norrofen.kaishuzidian.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one entry to the asset database. Beitie catalog calls go to BeitieDAO; search
 * history, bookmarks, hanzi favourites and the linmo history use the same open database.
 */
public class MyDatabase {
    /**
     * Single shared instance; getInstance is synchronized so two threads cannot each build one.
     */
    private static MyDatabase instance;
    private final BeitieDAO beitieDAO;

    private MyDatabase(Context context) {
        // The application context keeps this long-lived singleton from holding on to the activity
        // that passed itself in.
        beitieDAO = new BeitieDAO(context.getApplicationContext());
    }

    public static synchronized MyDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MyDatabase(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        // Every table method goes through here rather than keeping the database in a field.
        return beitieDAO.getWritableDatabase();
    }

    private boolean tableEmpty(String table) {
        // Reads at most one row, so the cost does not grow with the table. An empty table gives a
        // cursor with no first row.
        Cursor cursor = db().rawQuery("SELECT 1 FROM " + table + " LIMIT 1", null);
        boolean empty = !cursor.moveToFirst();
        cursor.close();
        return empty;
    }

    private boolean exists(String table, String column, String value) {
        // Table and column are pasted into the SQL text, so only the fixed names used in this
        // class belong there. The value is bound through the ? placeholder.
        Cursor cursor = db().rawQuery("SELECT 1 FROM " + table + " WHERE " + column + " = ? LIMIT 1", new String[]{value});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public boolean insertBeitie(BeitieItem beitieItem) {
        return beitieDAO.insertBeitie(beitieItem);
    }

    public List<BeitieItem> queryBeitie(String shujia, String beitie) {
        return beitieDAO.queryBeitie(shujia, beitie);
    }

    public BeitieItem queryBeitieByBid(String bid) {
        return beitieDAO.queryBeitieByBid(bid);
    }

    public List<BeitieItem> queryBeitieByCondition(String chaodai, String shujia) {
        return beitieDAO.queryBeitieByCondition(chaodai, shujia);
    }

    public boolean beitieSearchHistoryTableEmpty() {
        return tableEmpty("bsearch_history");
    }

    public boolean existsBeitieSearchHistory(String keyword) {
        return exists("bsearch_history", "keyword", keyword);
    }

    /**
     * Adds a new row stamped with the current time. For a keyword already stored,
     * existsBeitieSearchHistory and updateBeitieSearchHistory move it to the top instead.
     */
    public void insertBeitieSearchHistory(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("ctime", Utilities.getCurrentTimeString());
        db().insert("bsearch_history", null, values);
    }

    public void updateBeitieSearchHistory(String keyword) {
        touch("bsearch_history", "keyword", keyword);
    }

    /** Newest first. */
    public List<String> queryAllBeitieSearchHistory() {
        return queryKeywords("bsearch_history");
    }

    public boolean existsHanziSearchHistory(String keyword) {
        return exists("hsearch_history", "keyword", keyword);
    }

    /** The flag is "1" for the words typed, "0" for the key sent to the server. */
    public void insertHanziSearchHistory(String keyword, String flag) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("flag", flag);
        values.put("ctime", Utilities.getCurrentTimeString());
        db().insert("hsearch_history", null, values);
    }

    public void updateHanziSearchHistory(String keyword) {
        touch("hsearch_history", "keyword", keyword);
    }

    /** Newest first. */
    public List<String> queryAllHanziSearchHistory() {
        return queryKeywords("hsearch_history");
    }

    /**
     * Restamps ctime on each row matching value, which moves those rows to the top of the
     * newest-first lists. A value with no match updates nothing and raises no error.
     */
    private void touch(String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put("ctime", Utilities.getCurrentTimeString());
        db().update(table, values, column + " = ?", new String[]{value});
    }

    private List<String> queryKeywords(String table) {
        List<String> keywords = new ArrayList<>();
        // Sorting ctime as text gives time order while all stamps share one fixed-width layout.
        // rowid DESC puts the later insert first when two stamps fall in the same second.
        Cursor cursor = db().rawQuery("SELECT keyword FROM " + table + " ORDER BY ctime DESC, rowid DESC", null);
        if (cursor.moveToFirst()) {
            do {
                keywords.add(cursor.getString(cursor.getColumnIndex("keyword")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return keywords;
    }

    public boolean bookmarkTableEmpty() {
        return tableEmpty("bookmark");
    }

    /** A page already bookmarked is stored again with the new time. */
    public boolean insertBookmark(BookmarkItem item) {
        ContentValues values = new ContentValues();
        values.put("bid", item.getBid());
        values.put("beitie", item.getBeitie());
        values.put("shujia", item.getShujia());
        values.put("pageindex", item.getPageIndex());
        values.put("pagecount", item.getPageCount());
        values.put("ctime", item.getCreateTime());
        // CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts
        // this one, so the stored page gets a new rowid and rises to the top. insertWithOnConflict
        // returns -1 on error, which becomes false here.
        return db().insertWithOnConflict("bookmark", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public List<BookmarkItem> queryAllBookmark() {
        List<BookmarkItem> items = new ArrayList<>();
        // Newest bookmark first, by the same ctime-then-rowid rule as the keyword lists.
        Cursor cursor = db().rawQuery("SELECT bid, beitie, shujia, pageindex, pagecount, ctime FROM bookmark ORDER BY ctime DESC, rowid DESC", null);
        if (cursor.moveToFirst()) {
            do {
                String bid = cursor.getString(cursor.getColumnIndex("bid"));
                String beitie = cursor.getString(cursor.getColumnIndex("beitie"));
                String shujia = cursor.getString(cursor.getColumnIndex("shujia"));
                String pageIndex = cursor.getString(cursor.getColumnIndex("pageindex"));
                String pageCount = cursor.getString(cursor.getColumnIndex("pagecount"));
                String cTime = cursor.getString(cursor.getColumnIndex("ctime"));
                items.add(new BookmarkItem(bid, beitie, shujia, pageIndex, pageCount, cTime));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    public void deleteAllBookmark() {
        // A null where clause deletes every row.
        db().delete("bookmark", null, null);
    }

    public boolean existsHanziFavorite(String wid) {
        return exists("hfavorite", "wid", wid);
    }

    public boolean insertHanziFavorite(HanziFavoriteItem item) {
        ContentValues values = new ContentValues();
        values.put("wid", item.getWid());
        values.put("hanzi", item.getHanzi());
        values.put("shujia", item.getShujia());
        values.put("chaodai", item.getChaodai());
        values.put("beitie", item.getBeitie());
        values.put("imgurl", item.getImgUrl());
        values.put("ctime", Utilities.getCurrentTimeString());
        // A plain insert, unlike bookmarks. Whether a second favourite with the same wid is
        // refused depends on the table's constraints, which existsHanziFavorite lets callers
        // avoid. -1 from insert becomes false.
        return db().insert("hfavorite", null, values) != -1;
    }

    /** Newest first. */
    public List<HanziFavoriteItem> queryAllHanziFavorite() {
        List<HanziFavoriteItem> items = new ArrayList<>();
        // The columns are handed to HanziFavoriteItem in its own parameter order, which it then
        // rearranges into HanziItem's order.
        Cursor cursor = db().rawQuery("SELECT beitie, chaodai, hanzi, imgurl, shujia, wid FROM hfavorite ORDER BY ctime DESC, rowid DESC", null);
        if (cursor.moveToFirst()) {
            do {
                String beitie = cursor.getString(cursor.getColumnIndex("beitie"));
                String chaodai = cursor.getString(cursor.getColumnIndex("chaodai"));
                String hanzi = cursor.getString(cursor.getColumnIndex("hanzi"));
                String imgUrl = cursor.getString(cursor.getColumnIndex("imgurl"));
                String shujia = cursor.getString(cursor.getColumnIndex("shujia"));
                String wid = cursor.getString(cursor.getColumnIndex("wid"));
                items.add(new HanziFavoriteItem(beitie, chaodai, hanzi, imgUrl, shujia, wid));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /** Records the beitie chosen for practice; one already there keeps its progress and times. */
    public void insertBeitieLinmoHistory(LinmoBeitieItem item) {
        ContentValues values = new ContentValues();
        values.put("bid", item.getBid());
        values.put("iconuri", item.getIconUri());
        values.put("beitie", item.getBeitie());
        values.put("shujia", item.getShujia());
        values.put("wordcount", item.getWordCount());
        values.put("linmocount", item.getLinmoCount());
        values.put("times", item.getTimes());
        values.put("ctime", Utilities.getCurrentTimeString());
        // With CONFLICT_IGNORE a clashing row is kept and this one is dropped. touch then restamps
        // ctime whether or not the insert happened, so the chosen beitie moves to the top either
        // way.
        db().insertWithOnConflict("linmo_history", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        touch("linmo_history", "bid", item.getBid());
    }

    /** Newest first. */
    public List<LinmoBeitieItem> queryAllBeitieHasBeenLinmoed() {
        List<LinmoBeitieItem> items = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT bid, iconuri, beitie, shujia, wordcount, linmocount, ctime, times FROM linmo_history ORDER BY ctime DESC, rowid DESC", null);
        if (cursor.moveToFirst()) {
            do {
                String bid = cursor.getString(cursor.getColumnIndex("bid"));
                String iconUri = cursor.getString(cursor.getColumnIndex("iconuri"));
                String beitie = cursor.getString(cursor.getColumnIndex("beitie"));
                String shujia = cursor.getString(cursor.getColumnIndex("shujia"));
                String wordCount = cursor.getString(cursor.getColumnIndex("wordcount"));
                String linmoCount = cursor.getString(cursor.getColumnIndex("linmocount"));
                String cTime = cursor.getString(cursor.getColumnIndex("ctime"));
                // times is read as an int while the counts come back as strings. SQLite converts
                // the stored value to the type asked for.
                int times = cursor.getInt(cursor.getColumnIndex("times"));
                items.add(new LinmoBeitieItem(bid, iconUri, beitie, shujia, wordCount, linmoCount, cTime, times));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    public boolean updateBeitieLinmoHistory(String bid, String linmoCount) {
        ContentValues values = new ContentValues();
        values.put("linmocount", linmoCount);
        values.put("ctime", Utilities.getCurrentTimeString());
        // Returns false when no row has this bid, since update then reports 0 rows.
        return db().update("linmo_history", values, "bid = ?", new String[]{bid}) > 0;
    }

    public void increaseBeitieLinmoTimes(String bid) {
        // The increment is done in SQL, reading and writing the current value in one statement.
        // With no row for the bid, nothing changes.
        db().execSQL("UPDATE linmo_history SET times = times + 1 WHERE bid = ?", new Object[]{bid});
    }

    public void deleteBeitieLinmoHistory(String bid) {
        db().delete("linmo_history", "bid = ?", new String[]{bid});
    }

    public void deleteAllBeitieLinmoHistory() {
        db().delete("linmo_history", null, null);
    }
}
