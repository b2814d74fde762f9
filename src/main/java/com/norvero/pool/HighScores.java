/*
 * Keeps the single best score in private shared preferences and tells whether a submitted score
 * beats it.
 */
package com.norvero.pool;

import android.content.Context;
import android.content.SharedPreferences;

public final class HighScores {
	private final SharedPreferences preferences;

	public HighScores(Context context) {
		preferences = context.getSharedPreferences("scores", Context.MODE_PRIVATE);
	}

	/** Returns true for a new best. */
	public boolean submit(int score) {
		// With nothing stored the best counts as 0, and a score equal to the best is not a new
		// best.
		if (score <= preferences.getInt("best", 0))
			return false;
		preferences.edit().putInt("best", score).apply();
		return true;
	}
}
