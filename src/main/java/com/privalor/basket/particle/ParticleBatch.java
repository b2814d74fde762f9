package com.privalor.basket.particle;

import com.privalor.basket.math.Matrix;

import java.nio.ByteBuffer;

/** What one fill of a StaticImageParticle leaves for drawing. */
public final class ParticleBatch {
	public final Matrix matrix = new Matrix();
	public ByteBuffer vertices;
	public ByteBuffer colors;
	public int count;
}
