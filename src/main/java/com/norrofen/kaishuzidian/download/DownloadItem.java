/*
 * Holds six strings describing one downloaded beitie, all set once in the constructor.
 * IBeitieDAO.queryDownloadItem returns a list of these.
 */
package com.norrofen.kaishuzidian.download;

/**
 * One downloaded beitie as the download list shows it.
 */
public class DownloadItem {
    private String bid;
    private String progress;
    private String iconUri;
    private String title;
    private String size;
    private String localPath;

    public DownloadItem(String bid, String progress, String iconUri, String title, String size, String localPath) {
        this.bid = bid;
        this.progress = progress;
        this.iconUri = iconUri;
        this.title = title;
        this.size = size;
        this.localPath = localPath;
    }
}
