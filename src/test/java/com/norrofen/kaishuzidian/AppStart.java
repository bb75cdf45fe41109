/*
 * Draws the home screen of the MainActivity that AppTestBase starts into a PNG at target/home.png,
 * then prints the visible text of its view tree. Native graphics mode makes the drawing produce
 * real pixels.
 */
package com.norrofen.kaishuzidian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): MainActivity with its stand-ins, the home screen saved as
 * target/home.png and what it shows printed. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, so the activity must already be set up, as
        // AppTestBase does before each test.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen (" + top().getClass().getSimpleName() + "), saved as target/home.png:");
        print(root);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is checked first because it is itself a TextView, and its hint is printed in
        // place of its text. Hidden views return before any of their children are visited.
        if (view instanceof EditText) {
            System.out.println("  [search box: " + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
