/*
 * Holds one practice-history row: an id, an icon uri, names, counts and a time kept as strings,
 * plus an Integer count. It implements Serializable so a whole item can go into a Bundle as a
 * fragment argument, as LinmoHistoryFragment does under "selectBeitie". Every field is a String or
 * an Integer, both of which serialize. Setters change the object in place, so every holder of the
 * same reference sees the change.
 */
package com.norrofen.kaishuzidian.linmo;

import java.io.Serializable;

public class LinmoBeitieItem implements Serializable {

    private String bid ;
    private String iconUri ;
    private String beitie ;
    private String shujia ;
    private String wordCount ;
    private String linmoCount ;
    private Integer times ;
    private String cTime ;

    /**
     * The argument order puts cTime before times, unlike the field order above; all values are
     * stored unchecked, nulls included.
     */
    public LinmoBeitieItem(String bid , String iconUri , String beitie , String shujia , String wordCount , String linmoCount , String cTime,Integer times){
        this.bid = bid;
        this.iconUri = iconUri ;
        this.beitie = beitie;
        this.shujia = shujia ;
        this.wordCount = wordCount ;
        this.linmoCount = linmoCount ;
        this.cTime = cTime ;
        this.times = times ;
    }

    /**
     * bid is the key LinmoHistoryFragment passes to the database when it deletes this row.
     */
    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getBeitie() {
        return beitie;
    }

    public void setBeitie(String beitie) {
        this.beitie = beitie;
    }

    public String getShujia() {
        return shujia;
    }

    public void setShujia(String shujia) {
        this.shujia = shujia;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getLinmoCount() {
        return linmoCount;
    }

    public void setLinmoCount(String linmoCount) {
        this.linmoCount = linmoCount;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }
}
