package com.norrofen.kaishuzidian.main;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Depth transition. The page on the left slides as usual, while the page on the right stays in
 * place, fading and shrinking. position 0 is centred and ±1 is one page away.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int viewWidth = page.getWidth();
        if (position < -1) {// [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);
        } else if (position <= 0) {// [-1,0]
            // Use the default slide transition when moving to the left page
            page.setAlpha(1);
            // Reset here because the same page comes through the (0,1] branch with offset, alpha
            // and scale still set.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {// (0,1]
            // Fade the page out.
            page.setAlpha(1 - position);
            // Counteract the default slide transition
            page.setTranslationX(viewWidth * -position);
            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE
                + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // For example, position 0.5 gives 0.75 and position 1 gives MIN_SCALE, 0.5.
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }
}
