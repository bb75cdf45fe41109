/*
 * Static helpers for view animations. deleteLinmoImage shrinks, spins and fades a FingerDrawView
 * all at once and clears its drawing when the animation ends. fadeIn and fadeOut change opacity
 * and keep the end state.
 */
package com.norrofen.kaishuzidian.utils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.norrofen.kaishuzidian.linmo.FingerDrawView;

public class AnimationUtils {

    public static void deleteLinmoImage(final FingerDrawView view, int duration) {
        // Passing true makes the three child animations share this set's interpolator, so all of
        // them ease in and out together over duration.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // Scales from full size to zero around the view's centre, at 0.5 of its own width and
        // height; the rotation uses the same pivot for one full turn.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The drawing is cleared only after the animation, so the strokes stay visible
                // while they shrink. With no fillAfter, the view returns to full size and opacity,
                // now showing the empty canvas.
                view.clear();
                view.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animationSet);
    }

    public static void fadeIn(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // fillAfter keeps the final alpha after the animation ends. The view's visibility is not
        // changed, so a faded-out view still takes up space and receives touches.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void fadeOut(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
