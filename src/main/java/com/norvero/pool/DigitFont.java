/*
 * Cuts one strip texture into equal-width glyphs, one per character of chars, with a particle pool
 * for each. draw places a pooled particle per character and then draws only the pools it used.
 */
package com.norvero.pool;

import android.graphics.Bitmap;

import com.privalor.basket.graphics.Texture;
import com.privalor.basket.particle.Particle;
import com.privalor.basket.particle.StaticImageParticle;
import com.privalor.basket.render.RenderContext;

public final class DigitFont {
	private final String chars;
	private final StaticImageParticle[] glyphs;
	final int glyphWidth;
	private final int glyphHeight;

	public DigitFont(Texture texture, String chars) {
		this.chars = chars;
		glyphs = new StaticImageParticle[chars.length()];
		// A 200-pixel strip for "0123456789" gives 20-pixel glyphs.
		glyphWidth = texture.getWidth() / chars.length();
		glyphHeight = texture.getHeight();
		for (int i = 0; i < glyphs.length; i++)
			glyphs[i] = new StaticImageParticle(16, new Texture(Bitmap.createBitmap(texture.getBitmap(),
					i * glyphWidth, 0, glyphWidth, glyphHeight)));
	}

	/** Draws text with its first glyph centred on (x, y). */
	void draw(RenderContext context, String text, float x, float y) {
		int used = 0;
		// Frees the particles taken by the previous call, since every draw places its text from
		// scratch.
		for (StaticImageParticle glyph : glyphs)
			glyph.reset();
		for (int i = 0; i < text.length(); i++) {
			int g = chars.indexOf(text.charAt(i));
			// A character missing from chars, or one whose pool's acquire gives null, is skipped
			// but still takes its slot in the row.
			Particle p = g < 0 ? null : glyphs[g].acquire();
			if (p != null) {
				// Holds one bit per glyph index, marking which pools have particles to draw.
				used |= 1 << g;
				p.x = x + i * glyphWidth;
				p.y = y;
				p.width = glyphWidth;
				p.height = glyphHeight;
				p.angle = 0;
				p.red = p.green = p.blue = p.alpha = 1;
			}
		}
		for (int g = 0; g < glyphs.length; g++)
			if ((used >> g & 1) != 0)
				glyphs[g].draw(context);
	}
}
