/*
 * Float versions of Math.sin and Math.cos, with angles in radians.
 */
package com.privalor.basket.math;

public final class MathUtil {
	public static float sin(float angle) {
		return (float) Math.sin(angle);
	}

	public static float cos(float angle) {
		return (float) Math.cos(angle);
	}
}
