/*
 * Places the cue ball in hand, acting only in phase 3. A release accepts the spot when the rules
 * allow it and returns the table to phase 1.
 */
package com.norvero.pool.game;

import com.norvero.pool.core.Ball;
import com.norvero.pool.core.TableView;
import com.privalor.basket.input.TouchListener;

/** Moves the ball in hand to the finger, or by its movement over pullStrength when not grabbed. */
public final class BallDragListener implements TouchListener {
	private final GameScreen screen;
	private float lastX;
	private float lastY;

	public BallDragListener(GameScreen screen) {
		this.screen = screen;
	}

	public void onPress(int pointer, float x, float y) {
		lastX = x;
		// Seeds the last position so the press itself moves nothing in relative mode.
		lastY = y;
		onDrag(pointer, x, y);
	}

	public void onDrag(int pointer, float x, float y) {
		TableView table = screen.table;
		Ball ball = screen.selectedBall;
		if (table.state.phase != 3)
			return;
		if (screen.cueHit) {
			ball.x = (x - table.offsetX) / table.scaleX;
			ball.y = (y - table.offsetY) / table.scaleY;
		} else {
			// Relative mode scales finger pixels down by pullStrength and into units. With
			// pullStrength 4 and scaleX 0.5, 20 pixels become 10 units.
			ball.x += (x - lastX) / screen.pullStrength / table.scaleX;
			ball.y += (y - lastY) / screen.pullStrength / table.scaleY;
		}
		lastX = x;
		lastY = y;
	}

	public void onRelease(int pointer, float x, float y) {
		onDrag(pointer, x, y);
		Ball ball = screen.selectedBall;
		// An invalid spot leaves the ball in hand for another try.
		if (screen.table.state.phase == 3 && screen.game.canPlace(screen.table.balls, 0, ball.x, ball.y))
			screen.table.state.phase = 1;
	}
}
