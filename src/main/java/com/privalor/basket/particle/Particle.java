/*
 * One quad's centre, size, angle and RGBA colour, with its slot index in a batch.
 */
package com.privalor.basket.particle;

public final class Particle {
	public int index;
	public float x, y, width, height, angle;
	public float red, green, blue, alpha;
}
