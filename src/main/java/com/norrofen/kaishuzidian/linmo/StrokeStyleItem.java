package com.norrofen.kaishuzidian.linmo;

/**
 * One stroke width in the stroke spinner: its name and whether it is the chosen one.
 */
public class StrokeStyleItem {
    private String name;
    private boolean isSelected;

    public StrokeStyleItem(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
