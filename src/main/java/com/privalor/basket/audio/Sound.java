/*
 * A shared SoundPool with at most four simultaneous streams and eight numbered slots. load stores
 * a resource's sound id in a slot, and play starts it once at full volume and normal rate.
 */
package com.privalor.basket.audio;

import android.content.Context;
import android.media.SoundPool;

public final class Sound {
	public static final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
	private static final int[] sounds = new int[8];

	public static void load(Context context, int index, int resId) {
		sounds[index] = pool.load(context, resId, 1);
	}

	public static void play(int index) {
		pool.play(sounds[index], 1, 1, 0, 0, 1);
	}
}
