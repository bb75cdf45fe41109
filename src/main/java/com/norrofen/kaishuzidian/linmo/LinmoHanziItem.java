/*
 * Holds a character, its id and a uri as strings, all set by the constructor and replaceable
 * through setters, with no checks, so nulls are kept.
 */
package com.norrofen.kaishuzidian.linmo;

public class LinmoHanziItem {

    private String wid ;
    private String hanzi ;
    private String uri ;

    public LinmoHanziItem(String wid ,  String hanzi , String uri){
        this.wid = wid;
        this.hanzi = hanzi;
        this.uri = uri ;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }



    public String getHanzi() {
        return hanzi;
    }

    public void setHanzi(String hanzi) {
        this.hanzi = hanzi;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
