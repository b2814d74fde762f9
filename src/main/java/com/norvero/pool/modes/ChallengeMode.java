/*
 * Versus-computer rules: two players with player 1 as the computer, and 180000 ms, which is three
 * minutes, per game.
 */
package com.norvero.pool.modes;

import com.norvero.pool.core.Rules;

public final class ChallengeMode extends Rules {
	/**
	 * Set by Main.startGame whenever a game starts.
	 */
	public static boolean active;

	public int getPlayerCount() {
		return 2;
	}

	// Player 1 is the computer.
	public int getPlayerType(int p) {
		return p;
	}

	public long getTimeLimit() {
		return 180000;
	}
}
