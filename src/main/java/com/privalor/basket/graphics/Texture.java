/*
 * Wraps a bitmap as a GL texture, uploaded lazily in bind to whichever context GlContextHolder
 * holds, and uploaded again whenever that context changes.
 */
package com.privalor.basket.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import com.privalor.basket.opengl.GlContext;
import com.privalor.basket.util.GlContextHolder;

/** A bitmap, uploaded to the current context on its first bind there, padded to powers of two. */
public final class Texture {
	private final Bitmap bitmap;
	private final int[] id = new int[1];
	private GlContext uploaded;

	public Texture(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void bind() {
		GlContext gl = GlContextHolder.glContext;
		if (uploaded == gl) {
			gl.glBindTexture(3553, id[0]);
			return;
		}
		uploaded = gl;
		gl.glGenTextures(1, id, 0);
		gl.glBindTexture(3553, id[0]);
		// linear filtering
		gl.glTexParameterf(3553, 10241, 9729);
		gl.glTexParameterf(3553, 10240, 9729);
		// The bitmap sits in the top-left corner, and the rest of the padded area stays
		// transparent.
		Bitmap padded = Bitmap.createBitmap(pot(getWidth()), pot(getHeight()), Bitmap.Config.ARGB_8888);
		new Canvas(padded).drawBitmap(bitmap, 0, 0, null);
		GLUtils.texImage2D(3553, 0, padded, 0);
		padded.recycle();
	}

	/**
	 * Smallest power of two not below n: pot(20) is 32, pot(10) is 16, and n of 1 or less gives 1.
	 */
	private static int pot(int n) {
		int p = 1;
		while (p < n)
			p <<= 1;
		return p;
	}
}
