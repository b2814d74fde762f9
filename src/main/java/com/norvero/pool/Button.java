/*
 * A sprite that reports its command to listener when a captured pointer lets go over it.
 * touchScale is handed to the hit test.
 */
package com.norvero.pool;

import com.privalor.basket.graphics.Texture;
import com.privalor.basket.input.TouchListener;
import com.privalor.basket.scene.Sprite;

/** Fires its command when a press is released inside it; drawn at pressedScale while held. */
public final class Button extends Sprite implements TouchListener {
	public int command;
	public CommandListener listener;
	public float pressedScale = 1;
	public float touchScale = 1;

	public Button(Texture texture) {
		super(texture);
	}

	@Override
	public boolean contains(float x, float y) {
		return within(x, y, touchScale);
	}

	public void onPress(int pointer, float x, float y) {
		// The pressed look stays while the finger drags, because onDrag leaves scale alone.
		scale = pressedScale;
	}

	public void onDrag(int pointer, float x, float y) {
	}

	public void onRelease(int pointer, float x, float y) {
		scale = 1;
		// Only a release point inside the button fires, so lifting elsewhere cancels the press.
		// listener must be set by then.
		if (contains(x, y))
			listener.onCommand(command);
	}
}
