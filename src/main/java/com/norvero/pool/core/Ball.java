/*
 * Position and per-millisecond velocity of one ball in table units; radius is half of TableView.D.
 */
package com.norvero.pool.core;

public final class Ball {
	public float x, y, vx, vy;
	public final float radius = 47.15f;
	public boolean pocketed;
}
