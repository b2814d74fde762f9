package com.norvero.pool;

import android.util.Log;

/**
 * A plain stand-in for the online game services (leaderboard and ads), which can't be had here: it
 * only logs what it is given.
 */
public final class Services {
	public static void onLeave() {
		Log.i("Services", "leave");
	}

	public static void onGameOver() {
		Log.i("Services", "game over");
	}

	public static void submitScore(int score) {
		Log.i("Services", "score " + score);
	}
}
