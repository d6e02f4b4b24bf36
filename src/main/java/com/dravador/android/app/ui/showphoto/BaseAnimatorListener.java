package com.dravador.android.app.ui.showphoto;

import com.nineoldandroids.animation.Animator;

/**
 * An animator listener whose callbacks do nothing, so a caller overrides only the one it needs
 * (and may call super).
 */
public class BaseAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
