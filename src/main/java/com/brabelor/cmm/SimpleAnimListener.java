/*
 * Animation listener with empty start and repeat callbacks, so subclasses need implement only
 * onAnimationEnd.
 */
package com.brabelor.cmm;

import android.view.animation.Animation;

public abstract class SimpleAnimListener implements Animation.AnimationListener {

    public void onAnimationStart(Animation animation) {

    }

    public void onAnimationRepeat(Animation animation) {

    }
}
