/*
 * Moves a value toward a target by a fraction that grows with the time summed over calls. Call
 * reset() before starting a new approach, because elapsed keeps accumulating until then.
 */
package com.belnonex.mobile_phone.nxmail.util;

public class DampedInterpolator {
	private float elapsed = 0.0F;
	private float speed = 1.5F;

	public float interpolate(float currentValue, float ratio, float deltaTime) {
		// Example: from 0 toward 10 with deltaTime 0.1, the first call gives elapsed 0.15 and
		// returns 1.5. Called again from 1.5, elapsed becomes 0.3 and it returns 4.05. A step
		// under 0.0001 or an overshoot returns the target.
		float distance = (this.elapsed = this.elapsed + deltaTime * this.speed) * (ratio - currentValue) + currentValue;
		if (currentValue != ratio
				&& !(Math.abs(distance - currentValue) < 0.0001F)
				&& distance != currentValue
				&& (!(currentValue > ratio) || !(distance < ratio))
				&& (!(currentValue < ratio) || !(distance > ratio)))
		  return distance;
		else 
		  return ratio;
	}

	public void reset() {
		this.elapsed = 0.0F;
	}
}
