package com.dravador.android.app.ui.guangchang;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The like ("love") tap: the heart pops, and the listener runs the like at once.
 */
public class AnimationUtli {

    public static void startLove(View view, AnimationRunListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.4f, 1f));
        set.setDuration(300);
        set.start();
        if (listener != null) {
            listener.onRun();
        }
    }
}
