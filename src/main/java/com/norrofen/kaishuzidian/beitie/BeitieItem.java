/*
 * Serializable value object for one beitie entry: text fields (bid, beitie, shujia, chaodai,
 * banben, shuti, shiwen), a start and end index, an icon URL, and download data (URL, flag, size,
 * local path). Three constructors fill growing subsets of these fields, and whatever a constructor
 * omits stays at its default: null for references and 0 for ints. Because it is Serializable, a
 * whole item can travel in a Bundle, as the search screen does when it opens the description
 * fragment. Every field also has a plain getter and setter with no checks.
 */
package com.norrofen.kaishuzidian.beitie;

import java.io.Serializable;

/**
 * All fields are Serializable types (String, int, Integer); a field of a non-serializable type
 * would make putting the item in a Bundle fail at runtime.
 */
public class BeitieItem implements Serializable{
    private String bid;
    private String beitie;
    private String shujia;
    private String chaodai;
    private String banben;
    private String shuti;
    private String iconUrl;
    private String downloadUrl;
    /**
     * These ints are separate from the String bid above. Only the seventeen-argument constructor
     * sets them, so items built by the other two report 0 for all three.
     */
    private int cId, sId, bId;
    private int startIndex, endIndex;
    private String shiwen;
    /**
     * Integer rather than int, so it can be null. The first two constructors can leave it null,
     * and unboxing it into an int would then throw.
     */
    private Integer size;
    private String downloadFlag;
    private String localPath;

    /**
     * This form is used for server search results: downloadUrl, downloadFlag, size and localPath
     * stay null, and cId, sId and bId stay 0. The argument order differs from the field order,
     * with startIndex, endIndex and shiwen placed before iconUrl.
     */
    public BeitieItem(String bid, String beitie, String shujia, String chaodai, String banben, String shuti,
                     int startIndex, int endIndex, String shiwen, String iconUrl) {
        this.bid = bid;
        this.beitie = beitie;
        this.shujia = shujia;
        this.chaodai = chaodai;
        this.banben = banben;
        this.shuti = shuti;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.shiwen = shiwen;
        this.iconUrl = iconUrl;
    }

    /**
     * Adds the download fields to the first form but still leaves cId, sId and bId at 0.
     */
    public BeitieItem(String bid, String beitie, String shujia, String chaodai, String banben, String shuti,
                      int startIndex, int endIndex, String shiwen, String iconUrl, String downloadUrl,
                      String downloadFlag, Integer size, String localPath) {
        this.bid = bid;
        this.beitie = beitie;
        this.shujia = shujia;
        this.chaodai = chaodai;
        this.banben = banben;
        this.shuti = shuti;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.shiwen = shiwen;
        this.iconUrl = iconUrl;
        this.downloadUrl = downloadUrl;
        this.downloadFlag = downloadFlag;
        this.size = size;
        this.localPath = localPath;
    }
    /**
     * Full form that sets every field. cId, sId and bId sit between shuti and startIndex, so an
     * int argument placed one slot off still compiles and lands in the wrong field.
     */
    public BeitieItem(String bid, String beitie, String shujia, String chaodai, String banben, String shuti,
                      int cId, int sId, int bId, int startIndex, int endIndex, String shiwen,
                      String iconUrl, String downloadUrl, String downloadFlag, Integer size, String localPath) {
        this.bid = bid;
        this.beitie = beitie;
        this.shujia = shujia;
        this.chaodai = chaodai;
        this.banben = banben;
        this.shuti = shuti;
        this.cId = cId;
        this.sId = sId;
        this.bId = bId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.shiwen = shiwen;
        this.iconUrl = iconUrl;
        this.downloadUrl = downloadUrl;
        this.downloadFlag = downloadFlag;
        this.size = size;
        this.localPath = localPath;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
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

    public String getChaodai() {
        return chaodai;
    }

    public void setChaodai(String chaodai) {
        this.chaodai = chaodai;
    }

    public String getBanben() {
        return banben;
    }

    public void setBanben(String banben) {
        this.banben = banben;
    }

    public String getShuti() {
        return shuti;
    }

    public void setShuti(String shuti) {
        this.shuti = shuti;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    public int getbId() {
        return bId;
    }

    public void setbId(int bId) {
        this.bId = bId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getShiwen() {
        return shiwen;
    }

    public void setShiwen(String shiwen) {
        this.shiwen = shiwen;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(String downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
