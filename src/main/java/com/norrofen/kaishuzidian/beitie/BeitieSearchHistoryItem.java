/*
 * Pairs a search keyword with its cTime string. The getters and setters store and return the
 * values as given, with no checks, so either field may be null.
 */
package com.norrofen.kaishuzidian.beitie;

public class BeitieSearchHistoryItem {
    private String keyWord;
    private String cTime;
    public BeitieSearchHistoryItem(String keyWord, String cTime) {
        this.keyWord = keyWord;
        this.cTime = cTime;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }
}
