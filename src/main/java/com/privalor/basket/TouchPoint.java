/*
 * Last raw view position of one pointer, written by Touch before any handler runs.
 */
package com.privalor.basket;

public final class TouchPoint {
	public float x;
	public float y;
}
