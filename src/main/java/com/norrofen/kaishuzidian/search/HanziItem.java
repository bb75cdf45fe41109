/*
 * Holds one dictionary entry: its record id, the character, calligrapher, dynasty, rubbing title
 * and image URL, all as mutable strings. It is Serializable so a whole entry can be put into a
 * fragment Bundle, as the full-image page does.
 */
package com.norrofen.kaishuzidian.search;

import java.io.Serializable;

//汉字字典的条目
public class HanziItem implements Serializable {
  //对应数据库中一条记录的id
  private String wid;
  //汉字
  private String hanzi;
  //书家
  private String shujia;
  //朝代
  private String chaodai;
  //碑帖
  private String beitie;
  //图片的连接
  private String imgUrl;
  /**
   * Argument order is wid, hanzi, shujia, chaodai, beitie, imgUrl, which differs from the
   * HanziFavoriteItem constructor used by the pager.
   */
  public HanziItem(String wid, String hanzi, String shujia, String chaodai, String beitie, String imgUrl) {
    this.wid = wid;
    this.hanzi = hanzi;
    this.shujia = shujia;
    this.chaodai = chaodai;
    this.beitie = beitie;
    this.imgUrl = imgUrl;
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
  public String getBeitie() {
    return beitie;
  }
  public void setBeitie(String beitie) {
    this.beitie = beitie;
  }
  public String getImgUrl() {
    return imgUrl;
  }
  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }
}
