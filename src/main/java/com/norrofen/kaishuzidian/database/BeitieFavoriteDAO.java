/*
 * Stores and lists saved pages in the bfavorite table of the same kaishuzidian.db file that
 * BeitieDAO opens. insertBeitieFavorite stamps each row with Utilities.getCurrentTimeString in
 * ctime, and queryAllBeitieFavorite returns the rows in descending ctime order, converting beitie
 * and imgdesc through DBUtilities.getStringByLocale. existsBeitieFavorite checks by bid alone, and
 * deleteAllBeitieFavorite empties the table.
 */
package com.norrofen.kaishuzidian.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norrofen.kaishuzidian.favorite.BeitieFavoriteItem;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class BeitieFavoriteDAO extends SQLiteAssetHelper implements IBeitieFavoriteDAO {
	private Context context;
	public BeitieFavoriteDAO(Context context) {
		super(context, "kaishuzidian.db", null, DBCons.DB_VERSION);
		this.context = context;
	}

	@Override
	public boolean beitieFavoriteTableEmpty() {
		
		// Delegates to the helper superclass's tableEmpty with the bfavorite table name.
		return super.tableEmpty("bfavorite");
	}

	@Override
	public List<BeitieFavoriteItem> queryAllBeitieFavorite() {
		
		// Sorting is on the stored ctime value, descending, so the order rests on how
		// getCurrentTimeString formats the time.
		String sql = String.format("SELECT * FROM %s order by ctime desc", "bfavorite");
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		List<BeitieFavoriteItem> beitieFavorites = new ArrayList<BeitieFavoriteItem>();
		if(cursor.moveToFirst()){
			do {
				String bid = cursor.getString(cursor.getColumnIndex("bid"));
				String _beitie = cursor.getString(cursor.getColumnIndex("beitie"));
				String beitie = DBUtilities.getInstance(context).getStringByLocale(_beitie);
				
				String pageIndex = cursor.getString(cursor.getColumnIndex("pageindex"));
				
				String _imgDesc = cursor.getString(cursor.getColumnIndex("imgdesc"));
				String imgDesc = DBUtilities.getInstance(context).getStringByLocale(_imgDesc);
				
				String pageUrl = cursor.getString(cursor.getColumnIndex("pageurl"));
				
				String ctime = cursor.getString(cursor.getColumnIndex("ctime"));
				BeitieFavoriteItem bf = new BeitieFavoriteItem(bid, 
						beitie, pageIndex, imgDesc, pageUrl);
				
				beitieFavorites.add(bf);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return beitieFavorites;
	}

	@Override
	public boolean insertBeitieFavorite(BeitieFavoriteItem favorite) {
		
		// The time is taken at insert, so ctime records when the favourite was saved, and that
		// value drives the list order.
		String ctime = Utilities.getCurrentTimeString();
		ContentValues values = new ContentValues();
		values.put("bid", favorite.getBid());
		values.put("beitie", favorite.getBeitieName());
		values.put("pageindex", favorite.getPageIndex());
		values.put("imgdesc", favorite.getImageDesc());
		values.put("pageurl", favorite.getPageUrl());
		values.put("ctime", ctime);
		long id = getWritableDatabase().insert("bfavorite", null, values);
		if(id != -1)
			return true;
		else return false;
	}

	@Override
	public boolean existsBeitieFavorite(String bid) {
		
		// Matches on bid alone, so any saved page of that beitie counts, whatever its page index.
		String sql = String.format("SELECT bid FROM %s WHERE bid=? LIMIT 0, 1", "bfavorite");
		String[] selectionArgs = new String[]{bid};
		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
		boolean flag = cursor.moveToFirst();
		cursor.close();
		return flag;
	}

	@Override
	public boolean deleteAllBeitieFavorite() {
		
		// A null where clause removes every row; delete returns the count removed, so an already
		// empty table still gives true.
		long id = getWritableDatabase().delete("bfavorite", null, null);
		if(id != -1)
			return true;
		else 
			return false;
	}
}
