package com.norrofen.kaishuzidian.linmo;

/**
 * One grid style in the grid spinner: its image and whether it is the chosen one.
 */
public class GridStyleItem {
    private int imageId;
    public boolean isSelected;

    public GridStyleItem(int imageId, boolean isSelected) {
        this.imageId = imageId;
        this.isSelected = isSelected;
    }

    public int getImageId() {
        return imageId;
    }
}
