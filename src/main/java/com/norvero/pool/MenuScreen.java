/*
 * Three stacked buttons start a game, and the screen itself is each button's listener. A press
 * that no listener holds is handed to whichever button it hits.
 */
package com.norvero.pool;

import com.norvero.pool.modes.ChallengeMode;
import com.norvero.pool.modes.SoloMode;
import com.privalor.basket.Touch;
import com.privalor.basket.TouchPoint;
import com.privalor.basket.scene.Sprite;

/** One button per mode: solo (0), practice (1), versus the computer (2). */
public final class MenuScreen extends com.privalor.basket.Screen implements CommandListener {
	private final Main activity;
	private final Button[] buttons = new Button[3];

	public MenuScreen(Main main) {
		super(4);
		activity = main;
		add(new Sprite(Assets.getTexture(R.drawable.background)));
		int[] art = { R.drawable.menu_solo, R.drawable.menu_practice, R.drawable.menu_versus };
		for (int i = 0; i < 3; i++) {
			buttons[i] = new Button(Assets.getTexture(art[i]));
			// The buttons sit 90 pixels apart around the screen centre, at y = -90, 0 and 90.
			buttons[i].setPosition(0, -90 + i * 90);
			buttons[i].command = i;
			buttons[i].listener = this;
			buttons[i].pressedScale = 1.1f;
			add(buttons[i]);
		}
	}

	@Override
	public void onTouch(int pointer) {
		// Touch points are raw view coordinates, so half the screen size is taken off before the
		// hit test against the centred buttons. The same amount goes in as the capture origin, so
		// the button's press, drag and release also get centred coordinates.
		TouchPoint t = Touch.get(pointer);
		for (Button button : buttons)
			if (button.contains(t.x - width / 2, t.y - height / 2))
				Touch.capture(pointer, button, width / 2, height / 2);
	}

	@Override
	public void onCommand(int command) {
		// Set before the game starts, since SoloMode.getTimeLimit reads this static flag.
		SoloMode.practice = command == 1;
		activity.startGame(command == 2 ? new ChallengeMode() : new SoloMode());
	}
}
