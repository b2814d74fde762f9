/*
 * Renders a number zero-padded to a fixed digit count, or any text, through a DigitFont, placed
 * left, centred or right of x.
 */
package com.norvero.pool;

import com.privalor.basket.RenderNode;
import com.privalor.basket.render.RenderContext;

import java.util.Locale;

public final class NumberDisplay extends RenderNode {
	/** 0 left, 1 centre, 2 right of x. */
	public int align;
	private final DigitFont font;
	private final int digits;
	private int value;
	private String text;

	public NumberDisplay(String text, DigitFont font, int digits) {
		this.text = text;
		this.font = font;
		this.digits = digits;
	}

	public void reset() {
		setValue(0);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		// Pads with zeros to digits characters, so digits 5 and value 42 give "00042".
		text = String.format(Locale.US, "%0" + digits + "d", value);
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void draw(RenderContext context) {
		float w = text.length() * font.glyphWidth;
		// Shifts left by none, half or all of the text width for align 0, 1 or 2, then right by
		// half a glyph because the font centres its first glyph. Three 20-pixel glyphs centred
		// land at x-20, x and x+20.
		font.draw(context, text, x - w * align / 2 + font.glyphWidth / 2f, y);
	}
}
