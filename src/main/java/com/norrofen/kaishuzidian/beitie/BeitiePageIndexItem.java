/*
 * Holds one page label as a string, the text that each BeitiePageIndexAdapter row shows.
 */
package com.norrofen.kaishuzidian.beitie;

public class BeitiePageIndexItem {
    String pageIndex;
    public BeitiePageIndexItem(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageIndex() {
        return pageIndex;
    }
}
