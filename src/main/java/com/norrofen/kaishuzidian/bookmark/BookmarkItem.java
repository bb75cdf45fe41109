package com.norrofen.kaishuzidian.bookmark;

/**
 * One bookmarked page of a beitie. pageIndex is the page label, pageCount the beitie's last
 * label, createTime is "yyyy-MM-dd HH:mm:ss".
 */
public class BookmarkItem {
    private String bid;
    private String beitie;
    private String shujia;
    private String pageIndex;
    private String pageCount;
    private String createTime;

    public BookmarkItem(String bid, String beitie, String shujia, String pageIndex, String pageCount, String createTime) {
        this.bid = bid;
        this.beitie = beitie;
        this.shujia = shujia;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.createTime = createTime;
    }

    public String getBid() {
        return bid;
    }

    public String getBeitie() {
        return beitie;
    }

    public String getShujia() {
        return shujia;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public String getPageCount() {
        return pageCount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
