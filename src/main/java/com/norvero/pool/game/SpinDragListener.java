/*
 * Sets the shot spin from drags on the spin cursor, moves its handle to match, and hides both when
 * the finger lifts.
 */
package com.norvero.pool.game;

import com.privalor.basket.input.TouchListener;

/** Drags on the open spin cursor set the spin, 100 pixels from its centre being 1; release closes it. */
public final class SpinDragListener implements TouchListener {
	private final GameScreen screen;

	public SpinDragListener(GameScreen screen) {
		this.screen = screen;
	}

	public void onPress(int pointer, float x, float y) {
		onDrag(pointer, x, y);
	}

	public void onDrag(int pointer, float x, float y) {
		screen.spinPointer = pointer;
		float sx = (x - screen.width / 2) / 100, sy = (y - screen.height / 2) / 100;
		// Dividing by the larger of 1 and the length clamps spin to the unit circle. An offset of
		// (300, 400) pixels gives (3, 4) of length 5, so the spin is (0.6, 0.8), while points
		// inside the circle are kept.
		float length = Math.max(1, (float) Math.hypot(sx, sy));
		screen.spinX = sx / length;
		screen.spinY = sy / length;
		screen.spinHandle.setPosition(screen.spinX * 100, screen.spinY * 100);
	}

	public void onRelease(int pointer, float x, float y) {
		// -1 marks that no pointer holds the spin control.
		screen.spinPointer = -1;
		screen.spinCursor.setVisible(false);
		screen.spinHandle.setVisible(false);
	}
}
