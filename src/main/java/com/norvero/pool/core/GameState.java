/*
 * Mutable state of a game shared through TableView: phase, turn, winner, both scores and
 * millisecond timers.
 */
package com.norvero.pool.core;

public final class GameState {
	public int phase, currentPlayer, winner;
	public final int[] scores = new int[2];
	public long timeLeft, rackTime;
}
