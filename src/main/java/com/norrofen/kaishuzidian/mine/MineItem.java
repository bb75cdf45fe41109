package com.norrofen.kaishuzidian.mine;

/**
 * One row of the Mine list: an option with icon and name (type 1), or a separator (type 3).
 */
public class MineItem {
    private int type;
    private int icon;
    private String name;

    public MineItem(int icon, String name) {
        this.type = 1;
        this.icon = icon;
        this.name = name;
    }

    public MineItem() {
        this.type = 3;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
