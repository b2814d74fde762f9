/*
 * A 4x4 transform held as sixteen floats in android.opengl.Matrix's column-major layout; translate
 * and scale multiply it in place, and getValues exposes the live array.
 */
package com.privalor.basket.math;

public final class Matrix {
	public static final Matrix IDENTITY = new Matrix();
	private final float[] values = new float[16];

	public Matrix() {
		android.opengl.Matrix.setIdentityM(values, 0);
	}

	public float[] getValues() {
		return values;
	}

	public void translate(float x, float y) {
		android.opengl.Matrix.translateM(values, 0, x, y, 0);
	}

	public void scale(float x, float y) {
		android.opengl.Matrix.scaleM(values, 0, x, y, 1);
	}

	public void copyTo(Matrix matrix) {
		System.arraycopy(values, 0, matrix.values, 0, 16);
	}
}
