package com.norvero.pool.game;

import com.privalor.basket.graphics.Texture;
import com.privalor.basket.input.TouchListener;
import com.privalor.basket.math.MathUtil;
import com.privalor.basket.render.RenderContext;
import com.privalor.basket.scene.Sprite;

/** The cue, tip at the texture's right end, drawn offset pixels behind the cue ball along its angle. */
public final class Cue extends Sprite implements TouchListener {
	public float offset;
	/** The pointer that holds the cue, -1 when free. */
	public int pointerId = -1;
	private final GameScreen screen;

	public Cue(Texture texture, GameScreen screen) {
		super(texture);
		this.screen = screen;
	}

	@Override
	public void draw(RenderContext context) {
		float d = offset + getWidth() / 2;
		drawAt(context, x - d * MathUtil.cos(screen.angle), y - d * MathUtil.sin(screen.angle));
	}

	public void onPress(int pointer, float x, float y) {
		pointerId = pointer;
		onDrag(pointer, x, y);
	}

	public void onDrag(int pointer, float x, float y) {
		screen.angle = (float) Math.atan2(y, x);
		screen.updateCueAlignment();
	}

	public void onRelease(int pointer, float x, float y) {
		pointerId = -1;
	}
}
