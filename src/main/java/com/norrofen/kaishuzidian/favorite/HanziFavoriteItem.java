package com.norrofen.kaishuzidian.favorite;

import com.norrofen.kaishuzidian.search.HanziItem;

/**
 * One favourite hanzi image, keyed by its wid: a HanziItem, built with its fields in name order.
 */
public class HanziFavoriteItem extends HanziItem {

    public HanziFavoriteItem(String beitie, String chaodai, String hanzi, String imgUrl, String shujia, String wid) {
        super(wid, hanzi, shujia, chaodai, beitie, imgUrl);
    }
}
