/*
 * Routes pointer events by id. Positions go to a shared point table, and a new touch that no
 * listener holds goes to the screen. A captured pointer's drags and release go to its listener
 * with the capture origin taken off. Pointer ids must be below 16.
 */
package com.privalor.basket;

import com.privalor.basket.input.TouchListener;

public final class Touch {
	private static final TouchPoint[] points = new TouchPoint[16];
	private static final TouchListener[] listeners = new TouchListener[16];
	/**
	 * Holds the capture origin of each pointer, x at 2·pointer and y at 2·pointer + 1.
	 */
	private static final float[] origins = new float[32];

	static {
		for (int i = 0; i < points.length; i++)
			points[i] = new TouchPoint();
	}

	public static TouchPoint get(int pointer) {
		return points[pointer];
	}

	public static void capture(int pointer, TouchListener listener) {
		capture(pointer, listener, 0, 0);
	}

	/** Hands the pointer to the listener until it is released, and presses it there at once. */
	public static void capture(int pointer, TouchListener listener, float originX, float originY) {
		listeners[pointer] = listener;
		origins[pointer * 2] = originX;
		origins[pointer * 2 + 1] = originY;
		listener.onPress(pointer, points[pointer].x - originX, points[pointer].y - originY);
	}

	/** action: 0 down, 1 up, 2 move, as MotionEvent's masked actions. */
	static void handle(Screen screen, int action, int pointer, float x, float y) {
		// The raw position is stored before anything else, so Touch.get inside onTouch sees this
		// event's point.
		points[pointer].x = x;
		points[pointer].y = y;
		TouchListener listener = listeners[pointer];
		x -= origins[pointer * 2];
		y -= origins[pointer * 2 + 1];
		// A down on an already captured pointer is ignored.
		if (action == 0) {
			if (listener == null)
				screen.onTouch(pointer);
		} else if (listener == null) {
			return;
		} else if (action == 2) {
			listener.onDrag(pointer, x, y);
		} else {
			// The slot is cleared before onRelease runs, so a capture made inside onRelease is
			// kept.
			listeners[pointer] = null;
			listener.onRelease(pointer, x, y);
		}
	}
}
