package com.norrofen.kaishuzidian.linmo;

/**
 * One stroke width in the stroke spinner: its name and whether it is the chosen one.
 */
public class StrokeStyleItem {
    String name;
    boolean isSelected;

    public StrokeStyleItem(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }
}
