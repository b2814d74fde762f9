/*
 * One-player rules with a three-minute limit, or none in practice, plus a reward choice based on
 * rack time.
 */
package com.norvero.pool.modes;

import com.norvero.pool.core.GameState;
import com.norvero.pool.core.Rules;

public final class SoloMode extends Rules {
	public static boolean practice;

	public int getPlayerCount() {
		return 1;
	}

	public long getTimeLimit() {
		return practice ? 0 : 180000;
	}

	// Faster racks earn a better reward ball.
	public static int pickReward(GameState s) {
		// A rack under 60 s gives 2 and under 120 s gives 1; anything else gives 0.
		return s.rackTime < 60000 ? 2 : s.rackTime < 120000 ? 1 : 0;
	}

	public void applyReward(GameState s, int index) {
		// Index 2 adds 1500 points and index 0 adds 500.
		s.scores[0] += (index + 1) * 500;
	}
}
