/*
 * Caches one Texture per drawable id and decodes the resource only on its first request. init must
 * supply Resources before any getTexture call, and it drops every cached texture.
 */
package com.norvero.pool;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.privalor.basket.graphics.Texture;

public final class Assets {
	private static Resources resources;
	private static final SparseArray<Texture> textures = new SparseArray<>();

	public static void init(Resources resources) {
		Assets.resources = resources;
		textures.clear();
	}

	public static Texture getTexture(int drawableId) {
		Texture texture = textures.get(drawableId);
		if (texture == null) {
			// Each id is decoded once, and later calls get the same Texture until the next init.
			texture = new Texture(BitmapFactory.decodeResource(resources, drawableId));
			textures.put(drawableId, texture);
		}
		return texture;
	}
}
