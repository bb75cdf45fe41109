/*
 * Declares the catalog operations on the beitie table and the download list. These list chaodai
 * and shujia values, find beitie by bid, text or condition, insert them, and update their download
 * flag and local path. MyDatabase forwards four of these calls to its BeitieDAO.
 */
package com.norrofen.kaishuzidian.database;

import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.download.DownloadItem;

import java.util.List;

/**
 * Catalog access to the beitie table.
 */
public interface IBeitieDAO {
    boolean deleteDownloadItem(String id);

    List<String> queryAllChaodai();

    List<String> queryAllShujia();

    List<String> queryShujia(String chaodai);

    List<BeitieItem> queryBeitie(String shujia, String beitie);

    BeitieItem queryBeitieByBid(String bid);

    List<BeitieItem> queryBeitieByText(String text);

    List<BeitieItem> queryBeitieByCondition(String chaodai, String shujia);

    boolean existsBeitie(String bid);

    boolean insertBeitie(BeitieItem beitieItem);

    boolean updateBeitieDownloadFlag(String bid, String flag);

    boolean updateBeitieLocalPath(String bid, String localPath);

    List<DownloadItem> queryDownloadItem();
}
