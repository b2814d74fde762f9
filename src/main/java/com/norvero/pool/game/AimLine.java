/*
 * A sprite stretched between two points: centred at their midpoint, as wide as their distance and
 * turned to their angle. (0,0) to (30,40) gives centre (15,20) and width 50.
 */
package com.norvero.pool.game;

import com.privalor.basket.graphics.Texture;
import com.privalor.basket.scene.Sprite;

public final class AimLine extends Sprite {
	public AimLine(Texture texture) {
		super(texture);
	}

	public void setEndpoints(float x1, float y1, float x2, float y2) {
		setPosition((x1 + x2) / 2, (y1 + y2) / 2);
		setWidth((float) Math.hypot(x2 - x1, y2 - y1));
		setRotation((float) Math.atan2(y2 - y1, x2 - x1));
	}
}
