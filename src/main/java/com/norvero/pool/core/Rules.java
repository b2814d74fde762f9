/*
 * Base for game modes: player count, who controls each player, a millisecond time limit, and where
 * a ball may be placed.
 */
package com.norvero.pool.core;

public abstract class Rules {
	public abstract int getPlayerCount();

	public int getPlayerType(int player) {
		return 0;
	}

	public abstract long getTimeLimit();

	public boolean canPlace(Ball[] balls, int index, float x, float y) {
		float r = balls[index].radius;
		// The centre must stay one radius inside the cushion limits.
		if (Math.abs(x) > TableView.HALF_WIDTH - r || Math.abs(y) > TableView.HALF_HEIGHT - r)
			return false;
		for (int i = 0; i < balls.length; i++) {
			Ball b = balls[i];
			float dx = b.x - x, dy = b.y - y;
			// It must also be at least 2r from every unpocketed other ball, with squared distances
			// compared against 4r².
			if (i != index && !b.pocketed && dx * dx + dy * dy < 4 * r * r)
				return false;
		}
		return true;
	}
}
