package com.norrofen.kaishuzidian.favorite;

/**
 * One favourite hanzi image, keyed by its wid.
 */
public class HanziFavoriteItem {
    private String beitie;
    private String chaodai;
    private String hanzi;
    private String imgUrl;
    private String shujia;
    private String wid;

    public HanziFavoriteItem(String beitie, String chaodai, String hanzi, String imgUrl, String shujia, String wid) {
        this.beitie = beitie;
        this.chaodai = chaodai;
        this.hanzi = hanzi;
        this.imgUrl = imgUrl;
        this.shujia = shujia;
        this.wid = wid;
    }

    public String getBeitie() {
        return beitie;
    }

    public String getChaodai() {
        return chaodai;
    }

    public String getHanzi() {
        return hanzi;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShujia() {
        return shujia;
    }

    public String getWid() {
        return wid;
    }
}
