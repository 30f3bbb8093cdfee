/*
 * Runs a 0-to-1 ObjectAnimator on the phaseY property of this object over a given duration, linear
 * by default, and forwards each frame to an optional update listener. The scale fields are only
 * exposed through getters here.
 */
package ui.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.annotation.RequiresApi;

public class PhaseAnimation {
    public float fromScale = 1f;
    public float toScale = 1f;
    public ValueAnimator.AnimatorUpdateListener updateListener;

    public float getToScale() {
        return toScale;
    }

    public float getFromScale() {
        return fromScale;
    }

    @RequiresApi(11)
    public void animate(final int milliseconds) {
        startAnimation(milliseconds, Interpolators.LINEAR);
    }

    @RequiresApi(11)
    public void startAnimation(final int milliseconds,
                               final Interpolators.Interpolator2 interpolator) {
        ObjectAnimator animator = createAnimator(milliseconds, interpolator);
        // The listener is added before start so it receives the first frame.
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.start();
    }

    // Animates the "phaseY" property from 0 to 1
    @RequiresApi(11)
    public final ObjectAnimator createAnimator(int milliseconds, Interpolators.Interpolator2 interpolator) {
        // ObjectAnimator sets the property through a setPhaseY(float) method that it looks up on
        // the runtime class of this object.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animator.setInterpolator(interpolator);
        animator.setDuration(milliseconds);
        return animator;
    }

    public PhaseAnimation() {
    }

    @RequiresApi(11)
    public PhaseAnimation(ValueAnimator.AnimatorUpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
