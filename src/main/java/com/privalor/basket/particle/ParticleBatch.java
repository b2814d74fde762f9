/*
 * A transform with vertex and colour buffers and a count of the items they hold.
 */
package com.privalor.basket.particle;

import com.privalor.basket.math.Matrix;

import java.nio.ByteBuffer;

public final class ParticleBatch {
	public final Matrix matrix = new Matrix();
	public ByteBuffer vertices;
	public ByteBuffer colors;
	public int count;
}
