package com.vivo.vs.core.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animations of the match and settlement screens.
 */
public class AnimationUtil {

    /**
     * Slides view in from dy pixels away to its place.
     */
    public static void moveLine(View view, int duration, int dy) {
        ObjectAnimator.ofFloat(view, "translationY", dy, 0).setDuration(duration).start();
    }

    /**
     * The "VS" badge: pops up from nothing, overshoots and settles.
     */
    public static void PKAnim(View view, int duration) {
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1.3f, 1f)).setDuration(duration).start();
    }

    /**
     * Grows from scaleSmall to scaleLarge while shaking by degrees, and back, repeated until the
     * returned animator is cancelled.
     */
    public static ObjectAnimator startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge,
                                                          float degrees, long duration) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX",
                Keyframe.ofFloat(0f, scaleSmall), Keyframe.ofFloat(0.25f, scaleLarge),
                Keyframe.ofFloat(0.75f, scaleLarge), Keyframe.ofFloat(1f, scaleSmall));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY",
                Keyframe.ofFloat(0f, scaleSmall), Keyframe.ofFloat(0.25f, scaleLarge),
                Keyframe.ofFloat(0.75f, scaleLarge), Keyframe.ofFloat(1f, scaleSmall));
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe("rotation",
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.3f, -degrees), Keyframe.ofFloat(0.4f, degrees),
                Keyframe.ofFloat(0.5f, -degrees), Keyframe.ofFloat(0.6f, degrees), Keyframe.ofFloat(0.7f, 0f),
                Keyframe.ofFloat(1f, 0f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }
}
