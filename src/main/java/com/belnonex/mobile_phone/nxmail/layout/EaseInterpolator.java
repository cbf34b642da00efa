package com.belnonex.mobile_phone.nxmail.layout;

import android.view.animation.Interpolator;

/**
 * Bounce easing: OUT is the bounce curve, IN is its mirror, and INOUT runs IN over the first half
 * and OUT over the second, each scaled into half the output. Any other type, including null, gives
 * 0.
 */
public class EaseInterpolator implements Interpolator {
    private EaseType type;

    public EaseInterpolator(EaseType type) {
        super();
        this.type = type;
    }

    @Override
    public float getInterpolation(float input) {
        if(this.type == EaseType.IN) {
            return 1f - this.bounce(1f - input);
        }

        if(this.type == EaseType.OUT) {
            return this.bounce(input);
        }

        if(this.type == EaseType.INOUT) {
            return input < 0.5f ? (1f - this.bounce(1f - input * 2f)) * 0.5f : this.bounce(input * 2f - 1f) * 0.5f + 0.5f;
        }

        return 0f;
    }

    /**
     * Four parabolas split at 4/11, 8/11 and 10/11, each rising back to 1 at its right end.
     * Example: at input 1, (1/22)² * 7.5625 + 0.984375 = 1.
     */
    private float bounce(float input) {
        double value = (double)input;
        if(value < 0.36363636363636365) {
            return 7.5625f * input * input;
        }

        if(value < 0.7272727272727273) {
            input = ((float)(value - 0.5454545454545454));
            return 7.5625f * input * input + 0.75f;
        }

        if(value < 0.9090909090909091) {
            input = ((float)(value - 0.8181818181818182));
            return 7.5625f * input * input + 0.9375f;
        }

        input = ((float)(value - 0.9545454545454546));
        return 7.5625f * input * input + 0.984375f;
    }
}
