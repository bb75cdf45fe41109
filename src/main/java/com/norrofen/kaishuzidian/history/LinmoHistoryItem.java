/*
 * Holds seven text fields, from an id and image url to a date and a time, all set by the
 * constructor and replaceable one by one through setters. It has no behavior of its own, and the
 * date and time stay as separate strings that are never parsed.
 */
package com.norrofen.kaishuzidian.history;

public class LinmoHistoryItem {

    private String wid;
    private String imgurl ;
    private String hanzi ;
    private String shujia ;
    private String beitie ;
    private String date ;
    private String time ;

    /**
     * Arguments are stored in the given order without any checks, so null or empty strings are
     * kept exactly as passed.
     */
    public LinmoHistoryItem(String wid , String imgurl ,String hanzi , String shujia , String beitie , String date , String time){
        this.wid = wid;
        this.imgurl = imgurl;
        this.hanzi = hanzi;
        this.shujia = shujia;
        this.beitie = beitie;
        this.date = date;
        this.time = time;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getHanzi() {
        return hanzi;
    }

    public void setHanzi(String hanzi) {
        this.hanzi = hanzi;
    }

    public String getShujia() {
        return shujia;
    }

    public void setShujia(String shujia) {
        this.shujia = shujia;
    }

    public String getBeitie() {
        return beitie;
    }

    public void setBeitie(String beitie) {
        this.beitie = beitie;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
