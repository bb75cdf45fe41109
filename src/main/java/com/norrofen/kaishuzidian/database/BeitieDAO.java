/*
 * Reads and writes rows of the beitie table in kaishuzidian.db, which SQLiteAssetHelper opens at
 * version DBCons.DB_VERSION. Filter inputs go through DBUtilities.fanTojianString before they are
 * bound into SQL. Text columns read back mostly go through DBUtilities.getStringByLocale before
 * they land in BeitieItem, DownloadItem or the returned string lists. The download columns d_flag
 * and local_path are written by updateBeitieDownloadFlag, updateBeitieLocalPath and
 * deleteDownloadItem, and queryDownloadItem lists the rows whose d_flag is "1". Each query closes
 * its cursor before returning, and a query with no matching rows yields an empty list, or null
 * from queryBeitieByBid.
 */
package com.norrofen.kaishuzidian.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.download.DownloadItem;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class BeitieDAO extends SQLiteAssetHelper implements IBeitieDAO {
	/**
	 * Kept for the DBUtilities singleton lookups and for reading the default_chaodai and
	 * default_shujia string resources.
	 */
	private Context context;
	public BeitieDAO(Context context) {
		// BeitieFavoriteDAO opens the same file name with the same version constant, so both DAOs
		// work on one database file.
		super(context, "kaishuzidian.db", null, DBCons.DB_VERSION);
		this.context = context;
	}

	@Override
	public boolean deleteDownloadItem(String id) {
		ContentValues values = new ContentValues();
		values.put("d_flag", "0");
		values.put("local_path", "");
		String whereClause = "bid = ?";
		String[] whereArgs = new String[]{id};
		
		// update returns the number of changed rows, so an id with no row gives 0 and the method
		// still returns true.
		int rows = getWritableDatabase().update("beitie", values, whereClause, whereArgs);
		if(rows != -1) return true;
		else return false;
	}

	@Override
	public List<String> queryAllChaodai() {

		// Each distinct chaodai value appears once, ordered by c_id; the raw column value is
		// converted for the locale only after it is read.
		String sql = String.format("SELECT DISTINCT chaodai FROM %s order by c_id", "beitie");
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);

		List<String> chaodais  = new ArrayList<String>();

		// moveToFirst is false when no rows come back, which leaves the list empty rather than
		// reading from an empty cursor.
		if(cursor.moveToFirst()){
			do{		
				String _chaodai = cursor.getString(cursor.getColumnIndex("chaodai"));

				chaodais.add(DBUtilities.getInstance(context).getStringByLocale(_chaodai));

			}while(cursor.moveToNext());
		}

		cursor.close();
		return chaodais;
	}

	@Override
	public List<String> queryAllShujia() {

		// Same pattern as queryAllChaodai, but ordered by c_id and then s_id, so calligraphers
		// follow their chaodai grouping.
		String sql = String.format("SELECT DISTINCT shujia FROM %s order by c_id, s_id", "beitie");

		Cursor cursor = getReadableDatabase().rawQuery(sql, null);

		List<String> shujias = new ArrayList<String>();

		if(cursor.moveToFirst()){
			do {
				String _shujia = cursor.getString(cursor.getColumnIndex("shujia"));
				//按照语言转化
				shujias.add(DBUtilities.getInstance(context).getStringByLocale(_shujia));

			} while (cursor.moveToNext());
		}
		cursor.close();
		return shujias;	
	}

	@Override
	public List<String> queryShujia(String chaodai) {
		
		// The incoming label may be in another script form, so it is converted before it is
		// compared with the default label and bound as the filter value.
		String _chaodai = DBUtilities.getInstance(context).fanTojianString(chaodai);
		// The default_chaodai label, converted the same way, means no filter, so every
		// calligrapher is returned.
		if(_chaodai.equals(DBUtilities.getInstance(context).
				fanTojianString(context.getString(R.string.default_chaodai))))
			return queryAllShujia();

		// The chaodai is bound as a parameter, and rows are ordered by s_id alone because the
		// WHERE clause already fixes the chaodai.
		String sql = "SELECT DISTINCT shujia FROM beitie WHERE chaodai = ? order by s_id";
		String[] selectionArgs = new String[]{_chaodai};
		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
		List<String> shujias = new ArrayList<String>();
		if(cursor.moveToFirst()){
			do{		
				String _shujia = cursor.getString(cursor.getColumnIndex("shujia"));
				shujias.add(DBUtilities.getInstance(context).getStringByLocale(_shujia));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return shujias;
	}

	@Override
	public List<BeitieItem> queryBeitie(String shujia, String beitie) {

		String _shujia = DBUtilities.getInstance(context).fanTojianString(shujia);
		String _beitie = DBUtilities.getInstance(context).fanTojianString(beitie);
		// Only rows with active_fl = 1 match; insertBeitie always writes 1 there, so newly
		// inserted rows are found.
		String sql = String.format("SELECT * FROM %s WHERE active_fl = 1 AND shujia = ? AND name = ? order by c_id, s_id, b_id", 
				"beitie");

		String[] selectionArgs = new String[]{_shujia, _beitie};
		List<BeitieItem> beities = new ArrayList<BeitieItem>();

		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
		if(cursor.moveToFirst()){
			do {
				String bid = cursor.getString(cursor.getColumnIndex("bid"));
				String _chaodai = cursor.getString(cursor.getColumnIndex("chaodai"));

				String chaodai = DBUtilities.getInstance(context).getStringByLocale(_chaodai);
				String shuti = cursor.getString(cursor.getColumnIndex("shuti"));

				String _banben = cursor.getString(cursor.getColumnIndex("banben"));

				String banben = DBUtilities.getInstance(context).getStringByLocale(_banben);

				Integer startIndex = cursor.getInt(cursor.getColumnIndex("start_index"));
				Integer endIndex = cursor.getInt(cursor.getColumnIndex("end_index"));
				String iconUrl = cursor.getString(cursor.getColumnIndex("img_url"));
				String localPath = cursor.getString(cursor.getColumnIndex("local_path"));

				String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
				String dFlag = cursor.getString(cursor.getColumnIndex("d_flag"));
				Integer size = cursor.getInt(cursor.getColumnIndex("size"));

				String shiwen = cursor.getString(cursor.getColumnIndex("shiwen"));

				// A null or empty shiwen is kept as read and is not handed to getStringByLocale.
				if(shiwen != null && !shiwen.equals(""))
					shiwen = DBUtilities.getInstance(context).getStringByLocale(shiwen);

				// The item takes the converted inputs _beitie and _shujia, which equal the stored
				// values because the WHERE clause matched them exactly, while chaodai and banben
				// come from the row through getStringByLocale.
				BeitieItem beitieItem = new BeitieItem(bid, _beitie, _shujia, chaodai, 
						shuti, banben, startIndex, endIndex, shiwen, iconUrl, downloadUrl, dFlag, size, localPath);
				beities.add(beitieItem);

			}while(cursor.moveToNext());
		}

		cursor.close();
		return beities;
	}

	@Override
	public BeitieItem queryBeitieByBid(String bid) {
		// Only the first matching row is read; with no match the method returns null, so callers
		// must check before using the result.
		String sql = String.format("SELECT * FROM %s WHERE bid = ?", "beitie");

		String[] selectionArgs = {bid};

		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);

		BeitieItem beitieItem = null;

		if(cursor.moveToFirst()){
			String _beitie = cursor.getString(cursor.getColumnIndex("name"));
			String beitie = DBUtilities.getInstance(context).getStringByLocale(_beitie);

			String _shujia = cursor.getString(cursor.getColumnIndex("shujia"));

			String shujia = DBUtilities.getInstance(context).getStringByLocale(_shujia);

			String _chaodai = cursor.getString(cursor.getColumnIndex("chaodai"));

			String chaodai = DBUtilities.getInstance(context).getStringByLocale(_chaodai);

			String shuti = cursor.getString(cursor.getColumnIndex("shuti"));

			String _banben = cursor.getString(cursor.getColumnIndex("banben"));

			String banben = DBUtilities.getInstance(context).getStringByLocale(_banben);

			Integer startIndex = cursor.getInt(cursor.getColumnIndex("start_index"));
			Integer endIndex = cursor.getInt(cursor.getColumnIndex("end_index"));
			String iconUrl = cursor.getString(cursor.getColumnIndex("img_url"));

			String _shiwen = cursor.getString(cursor.getColumnIndex("shiwen"));

			String shiwen = DBUtilities.getInstance(context).getStringByLocale(_shiwen);

			String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
			String dFlag = cursor.getString(cursor.getColumnIndex("d_flag"));
			Integer size = cursor.getInt(cursor.getColumnIndex("size"));
			String localPath = cursor.getString(cursor.getColumnIndex("local_path"));

			beitieItem = new BeitieItem(bid, beitie, shujia, 
					chaodai, shuti, banben,
					startIndex, endIndex, shiwen, 
					iconUrl, downloadUrl, dFlag, size, localPath);
		}
		cursor.close();
		return beitieItem;
	}

	@Override
	public List<BeitieItem> queryBeitieByText(String text) {
		// Substring match on name or shujia. Here the text is not passed through fanTojianString
		// and active_fl is not tested.
		String sql = String.format("SELECT * FROM %s WHERE name like ? or shujia like ?", "beitie");
		// For text "lan" the pattern is "%lan%", which matches any name or shujia containing lan;
		// a % or _ inside text also acts as a LIKE wildcard.
		String pattern = "%" + text + "%";
		String[] selectionArgs = new String[]{pattern, pattern};
		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);

		List<BeitieItem> beities = new ArrayList<BeitieItem>();

		if(cursor.moveToFirst()){
			do {
				String bid = cursor.getString(cursor.getColumnIndex("bid"));
				String _beitie = cursor.getString(cursor.getColumnIndex("name"));

				String beitie = DBUtilities.getInstance(context).getStringByLocale(_beitie);

				String _shujia = cursor.getString(cursor.getColumnIndex("shujia"));
				String shujia = DBUtilities.getInstance(context).getStringByLocale(_shujia);

				String _chaodai = cursor.getString(cursor.getColumnIndex("chaodai"));
				String chaodai = DBUtilities.getInstance(context).getStringByLocale(_chaodai);

				String _banben = cursor.getString(cursor.getColumnIndex("banben"));
				String banben = DBUtilities.getInstance(context).getStringByLocale(_banben);

				String shuti = cursor.getString(cursor.getColumnIndex("shuti"));
				Integer startIndex = cursor.getInt(cursor.getColumnIndex("start_index"));
				Integer endIndex = cursor.getInt(cursor.getColumnIndex("end_index"));
				String iconUrl = cursor.getString(cursor.getColumnIndex("img_url"));

				String _shiwen = cursor.getString(cursor.getColumnIndex("shiwen"));

				String shiwen = DBUtilities.getInstance(context).getStringByLocale(_shiwen);

				String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
				String dFlag = cursor.getString(cursor.getColumnIndex("d_flag"));
				Integer size = cursor.getInt(cursor.getColumnIndex("size"));
				String localPath = cursor.getString(cursor.getColumnIndex("local_path"));

				BeitieItem beitieItem = new BeitieItem(bid, beitie, shujia, 
						chaodai, banben, shuti, startIndex, endIndex, shiwen, 
						iconUrl, downloadUrl, dFlag, size, localPath);

				beities.add(beitieItem);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return beities;
	}

	@Override
	public List<BeitieItem> queryBeitieByCondition(String chaodai,
			String shujia) {

		String _chaodai = DBUtilities.getInstance(context).fanTojianString(chaodai);
		String _shujia = DBUtilities.getInstance(context).fanTojianString(shujia);

		// WHERE 1 = 1 lets each optional filter be appended as " AND ..." without tracking whether
		// an earlier condition exists.
		String sql = String.format("SELECT * FROM %s WHERE 1 = 1", "beitie");
		List<String> selects = new ArrayList<String>();

		// Picking the default_chaodai label, after the same fanTojianString conversion, drops the
		// chaodai filter; default_shujia does the same for shujia below.
		String _defaultChaodai = context.getString(R.string.default_chaodai);

		if(!_chaodai.equals(DBUtilities.getInstance(context).fanTojianString(_defaultChaodai))){ 
			sql += " AND chaodai = ?";
			selects.add(_chaodai);
		}
		String _defaultShujia = context.getString(R.string.default_shujia);

		if(!_shujia.equals(DBUtilities.getInstance(context).
				fanTojianString(_defaultShujia))){
			sql += " AND shujia = ?";
			selects.add(_shujia);
		}

		// With both defaults the query is "SELECT * FROM beitie WHERE 1 = 1 order by c_id, s_id,
		// b_id" with no arguments; with a chosen chaodai and the default shujia it gains " AND
		// chaodai = ?" and one argument.
		sql += " order by c_id, s_id, b_id";

		List<BeitieItem> beities = new ArrayList<BeitieItem>();
		// selects grows in step with the appended placeholders, so the argument order always
		// matches the ? order: chaodai first, then shujia.
		String[] selectionArgs = selects.toArray(new String[selects.size()]);

		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);

		if(cursor.moveToFirst()){
			do {

				String bid = cursor.getString(cursor.getColumnIndex("bid"));
				String _beitie = cursor.getString(cursor.getColumnIndex("name"));

				String beitie = DBUtilities.getInstance(context).getStringByLocale(_beitie);

				String _shuti = cursor.getString(cursor.getColumnIndex("shuti"));

				String shuti = DBUtilities.getInstance(context).getStringByLocale(_shuti);

				String _shujia2 = cursor.getString(cursor.getColumnIndex("shujia"));

				String shujia_ = DBUtilities.getInstance(context).getStringByLocale(_shujia2);

				String _banben = cursor.getString(cursor.getColumnIndex("banben"));

				String banben = DBUtilities.getInstance(context).getStringByLocale(_banben);

				String _chaodai2 = cursor.getString(cursor.getColumnIndex("chaodai"));

				String chaodai_ = DBUtilities.getInstance(context).getStringByLocale(_chaodai2);

				Integer startIndex = cursor.getInt(cursor.getColumnIndex("start_index"));
				Integer endIndex = cursor.getInt(cursor.getColumnIndex("end_index"));
				String iconUrl = cursor.getString(cursor.getColumnIndex("img_url"));

				String downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
				String shiwen = cursor.getString(cursor.getColumnIndex("shiwen"));
				String dFlag = cursor.getString(cursor.getColumnIndex("d_flag"));
				Integer size = cursor.getInt(cursor.getColumnIndex("size"));
				String localPath = cursor.getString(cursor.getColumnIndex("local_path"));

				BeitieItem beitieItem = new BeitieItem(bid, beitie, shujia_, 
						chaodai_, banben, shuti, startIndex, endIndex,
						shiwen, iconUrl, downloadUrl, dFlag, size, localPath); 

				beities.add(beitieItem);

			} while (cursor.moveToNext());
		}

		cursor.close();

		return beities;
	}

	@Override
	public boolean existsBeitie(String bid) {
		// LIMIT 0, 1 stops at the first match; only whether a row exists matters, and moveToFirst
		// reports that.
		String sql = String.format("SELECT bid FROM %s WHERE bid = ? LIMIT 0, 1", "beitie");
		String[] selectionArgs = new String[]{bid};
		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);
		boolean flag = cursor.moveToFirst();
		cursor.close();
		return flag;
	}

	@Override
	public boolean insertBeitie(BeitieItem beitieItem) {

		// d_flag, local_path, download_url and size are not put here, so the new row gets the
		// table's defaults for them until the download updates set them.
		ContentValues values = new ContentValues();

		values.put("bid", beitieItem.getBid());
		values.put("name", beitieItem.getBeitie());
		values.put("shujia", beitieItem.getShujia());
		values.put("chaodai", beitieItem.getChaodai());
		values.put("banben", beitieItem.getBanben());
		values.put("shuti", beitieItem.getShuti());

		values.put("c_id", beitieItem.getcId());
		values.put("s_id", beitieItem.getsId());
		values.put("b_id", beitieItem.getbId());

		values.put("start_index", beitieItem.getStartIndex());
		values.put("end_index", beitieItem.getEndIndex());
		values.put("img_url", beitieItem.getIconUrl());
		values.put("shiwen", beitieItem.getShiwen());

		values.put("active_fl", 1);
		// insert returns -1 when the row cannot be written, and that is mapped to false.
		long id = getWritableDatabase().insert("beitie", null, values);
		if(id != -1)
			return true;
		else return false;
	}

	@Override
	public boolean updateBeitieDownloadFlag(String bid, String flag) {
		ContentValues values = new ContentValues();
		// The flag is stored exactly as given; queryDownloadItem matches the string "1" and
		// deleteDownloadItem resets it to "0".
		values.put("d_flag", flag);
		String whereClause = "bid = ?";

		String[] whereArgs = new String[]{bid};
		// Like deleteDownloadItem, an unknown bid changes 0 rows and still returns true.
		long id = getWritableDatabase().update("beitie", values, whereClause, whereArgs);
		if(id != -1)
			return true;
		else 
			return false;
	}

	@Override
	public boolean updateBeitieLocalPath(String bid, String localPath) {
		ContentValues values = new ContentValues();
		// The stored path is later turned into the icon URI by Utilities.getBeitieLocalIconUri in
		// queryDownloadItem.
		values.put("local_path", localPath);
		String whereClause = "bid = ?";

		String[] whereArgs = new String[]{bid};
		long id = getWritableDatabase().update("beitie", values, whereClause, whereArgs);
		if(id != -1)
			return true;
		else 
			return false;
	}

	@Override
	public List<DownloadItem> queryDownloadItem() {

		// Only the five columns the download list needs are selected, and a row qualifies when
		// d_flag holds the string "1".
		String sql = String.format("SELECT bid, name, shujia, size, local_path FROM %s WHERE d_flag = ?", "beitie");

		String[] selectionArgs =  new String[]{"1"};

		Cursor cursor = getReadableDatabase().rawQuery(sql, selectionArgs);

		List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();

		if(cursor.moveToFirst()){
			do {
				String bid = cursor.getString(cursor.getColumnIndex("bid"));
				String _beitie = cursor.getString(cursor.getColumnIndex("name"));

				String beitie = DBUtilities.getInstance(context).getStringByLocale(_beitie);

				String _shujia = cursor.getString(cursor.getColumnIndex("shujia"));

				String shujia = DBUtilities.getInstance(context).getStringByLocale(_shujia);

				// The card title joins the two converted names with an em dash, so shujia "A" and
				// beitie "B" give "A—B".
				String cardTitle = shujia + "—" + beitie;
				Integer _size = cursor.getInt(cursor.getColumnIndex("size"));
				// The stored integer size is turned into display text by Utilities.getSizeString
				// before it reaches the item.
				String size = Utilities.getSizeString(_size);
				String localPath = cursor.getString(cursor.getColumnIndex("local_path"));
				String uriPath = Utilities.getBeitieLocalIconUri(localPath);

				DownloadItem downItem = new DownloadItem(bid, "0", uriPath, cardTitle, size, localPath);

				downloadItems.add(downItem);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return downloadItems;
	}
}
