/*
 * Stores and reads two integer display preferences, stroke style and grid style, in the default
 * SharedPreferences under "stroke_style" and "grid_style". The getters fall back to STROKE_MEDIAN
 * and GRID_MI when nothing has been saved, and the setters write with apply.
 */
package com.norrofen.kaishuzidian.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserOptions {

    /**
     * Stroke codes run from 0 to 2; setStrokeStyle stores whatever int it is given without
     * checking this range.
     */
    public static int STROKE_THIN = 0;
    public static int STROKE_MEDIAN = 1;
    public static int STROKE_THICK = 2;

    /**
     * Grid codes run from 0 to 4, and setGridStyle likewise leaves them unchecked.
     */
    public static int GRID_NO = 0;
    public static int GRID_KOU = 1;
    public static int GRID_TIAN = 2;
    public static int GRID_MI = 3;
    public static int GRID_JING = 4;

    private static int defaultStrokeStyle = STROKE_MEDIAN;
    private static int defaultGridStyle = GRID_MI;

    public static int getStrokeStyle(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("stroke_style", defaultStrokeStyle);
    }

    public static void setStrokeStyle(Context context, int strokeStyle) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("stroke_style", strokeStyle);
        // apply writes to disk in the background, but the getter sees the new value in memory at
        // once.
        editor.apply();
    }

    public static int getGridStyle(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("grid_style", defaultGridStyle);
    }

    public static void setGridStyle(Context context, int gridStyle) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("grid_style", gridStyle);
        editor.apply();
    }

}
