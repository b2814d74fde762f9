package com.norvero.pool.game;

/** Leaves the game for the menu: command 11 runs on the screen's next update. */
public final class ExitTask implements Runnable {
	private final GameScreen screen;

	public ExitTask(GameScreen screen) {
		this.screen = screen;
	}

	public void run() {
		screen.pendingCommand = 11;
		screen.activity.engine.view.requestRender();
	}
}
