/*
 * Supplies shared time interpolators: an identity mapping, plus a bounce ease-out built from four
 * parabolic arcs and its mirrored ease-in.
 */
package ui.animation;

import android.animation.TimeInterpolator;

import androidx.annotation.RequiresApi;

@RequiresApi(11)
public class Interpolators {

    public static final Interpolator2 LINEAR = new Interpolator2() {

        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };
    public static final Interpolator2 BOUNCE_IN = new Interpolator2() {

        @Override
        public float getInterpolation(float input) {
            // Mirrors BOUNCE_OUT in both time and value; BOUNCE_OUT is read at call time, after
            // class initialization, so referencing the later field works.
            return 1f - BOUNCE_OUT.getInterpolation(1f - input);
        }
    };
    public static final Interpolator2 BOUNCE_OUT = new Interpolator2() {
        @Override
        public float getInterpolation(float value) {
            // Each branch shifts value to its arc's center and adds that arc's floor. For example,
            // 0.5 falls in the second band: 0.5 - 0.5455 = -0.0455, squared times 7.5625 is
            // 0.0156, plus 0.75 gives 0.7656; input 1 gives exactly 1.
            if (value < (1 / 2.75f)) {
                return 7.5625f * value * value;
            } else if (value < (2 / 2.75f)) {
                value -= (1.5f / 2.75f);
                return (7.5625f * value * value) + .75f;
            } else if (value < (2.5 / 2.75)) {
                value -= (2.25f / 2.75f);
                return (7.5625f * value * value) + .9375f;
            } else {
                value -= (2.625f / 2.75f);
                return (7.5625f * value * value) + .984375f;
            }
        }
    };

    public interface Interpolator2 extends TimeInterpolator {
        @Override
        float getInterpolation(float paramFloat);
    }
}
