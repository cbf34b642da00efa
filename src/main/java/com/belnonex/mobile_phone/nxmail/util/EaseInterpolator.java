/*
 * Eases a value from source toward destination along a quarter sine wave, advancing an internal
 * clock by 1.5 × transitionSpan on each call; reset() restarts the clock for the next transition.
 */
package com.belnonex.mobile_phone.nxmail.util;

public class EaseInterpolator {

    private float speed = 1.5f;
    private float elapsed = 0;

    public float interpolate(float source, float destination, float transitionSpan) {
        elapsed += transitionSpan * speed;
        float value = source;
        if (source != destination) {
            float sourcePos = elapsed * 90f;
            if (sourcePos > 90f) {
                sourcePos = 90f;
            }
            // phase spans 0 to π/2, so sin rises from 0 to 1; e.g. elapsed 0.75 gives 67.5°, sin ≈
            // 0.924, so easing 0 toward 100 yields about 92.4.
            double phase = sourcePos / 180f * Math.PI;
            double sin = Math.sin(phase);
            float target = (float) (source + (destination - source) * sin);
            // snap to the destination when no progress was made or it overshot
            if (Math.abs(target - source) < 0.0001f || target == source
                    || (source > destination && target < destination)
                    || (source < destination && target > destination)) {
                target = destination;
            }
            value = target;
        }
        return value;
    }

    public void reset() {
        elapsed = 0;
    }
}
