/*
 * Turns the shared aim angle by screen.aimStep on every press and on every drag event, so a moving
 * finger keeps stepping, and realigns the cue each time.
 */
package com.norvero.pool.game;

import com.privalor.basket.input.TouchListener;

public final class AimStepListener implements TouchListener {
	private final GameScreen screen;

	public AimStepListener(GameScreen screen) {
		this.screen = screen;
	}

	public void onPress(int pointer, float x, float y) {
		screen.angle += screen.aimStep;
		screen.updateCueAlignment();
	}

	public void onDrag(int pointer, float x, float y) {
		onPress(pointer, x, y);
	}

	public void onRelease(int pointer, float x, float y) {
	}
}
