/*
 * An activity that loads assets and sounds, builds the engine and both screens, and switches the
 * engine between the menu and a game.
 */
package com.norvero.pool;

import android.app.Activity;
import android.os.Bundle;

import com.norvero.pool.core.Rules;
import com.norvero.pool.game.GameScreen;
import com.norvero.pool.modes.ChallengeMode;
import com.privalor.basket.Engine;
import com.privalor.basket.audio.Sound;

public final class Main extends Activity {
	public HighScores highScores;
	public Engine engine;
	GameScreen gameScreen;
	MenuScreen menuScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before the screens are built, because MenuScreen's constructor fetches
		// its textures through Assets.
		Assets.init(getResources());
		// Fills slots 4 and 5 of Sound's eight-slot table.
		Sound.load(this, 4, R.raw.rack);
		Sound.load(this, 5, R.raw.record);
		highScores = new HighScores(this);
		engine = new Engine(this);
		gameScreen = new GameScreen(this);
		menuScreen = new MenuScreen(this);
		setContentView(engine.view);
		showMenu();
	}

	public void startGame(Rules game) {
		// Records in a static flag whether the chosen rules are the versus-computer mode.
		ChallengeMode.active = game instanceof ChallengeMode;
		gameScreen.resetTable();
		gameScreen.setGame(game);
		engine.setScreen(gameScreen);
	}

	public void showMenu() {
		engine.setScreen(menuScreen);
	}
}
