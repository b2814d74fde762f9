package com.norvero.pool.game;

import com.privalor.basket.graphics.Texture;
import com.privalor.basket.input.TouchListener;
import com.privalor.basket.scene.Sprite;

/** Pulled down from its anchor it sets the power; released, it shoots and springs back. */
public final class CueHandle extends Sprite implements TouchListener {
	private final GameScreen screen;
	private float anchorX;
	private float anchorY;

	public CueHandle(Texture texture, GameScreen screen) {
		super(texture);
		this.screen = screen;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		anchorX = x;
		anchorY = y;
	}

	public float getAnchorX() {
		return anchorX;
	}

	public float getAnchorY() {
		return anchorY;
	}

	public void onPress(int pointer, float x, float y) {
	}

	/** y is the pull below the anchor: 200 pixels give the full power of 1000. */
	public void onDrag(int pointer, float x, float y) {
		float pull = Math.max(0, Math.min(200, y));
		setY(anchorY + pull);
		screen.power = pull * 5;
	}

	public void onRelease(int pointer, float x, float y) {
		setY(anchorY);
		screen.releaseShot();
	}
}
