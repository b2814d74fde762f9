/*
 * Robolectric tests that play the pool game end to end: the constructor reports a GL ES 2.0
 * device, starts Main and calls the renderer's surface callbacks by hand. Each step injects
 * touches in screen-centre coordinates and advances the main looper before drawing a frame.
 * Assertions read GameScreen's private fields by reflection.
 */
package com.norvero.pool;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.norvero.pool.core.Ball;
import com.norvero.pool.core.TableView;
import com.norvero.pool.game.GameScreen;
import com.norvero.pool.modes.ChallengeMode;
import com.privalor.basket.RenderNode;
import com.privalor.basket.audio.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final Main main;
	private final GameScreen g;
	private final TableView t;

	public MainTest() {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService("activity"))
				.setDeviceConfigurationInfo(info);
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Called directly, with null GL objects, to give the game an 800x480 surface.
		main.engine.onSurfaceCreated(null, null);
		main.engine.onSurfaceChanged(null, 800, 480);
		frame(16);
		g = main.gameScreen;
		t = g.table;
	}

	/** Lets ms pass, running what was posted, then draws a frame. */
	private void frame(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		main.engine.onDrawFrame(null);
	}

	/** A touch at (x, y) from the screen centre. */
	private void touch(int action, float x, float y) {
		// Down time, event time and meta state are 0; adding 400 and 240 turns centre-origin
		// coordinates into pixels of the 800x480 view.
		main.engine.view.dispatchTouchEvent(obtain(0, 0, action, x + 400, y + 240, 0));
	}

	private void tap(float x, float y) {
		drag(x, y, x, y);
	}

	/**
	 * The frame after the press lets the game take it before the release; the move is sent only
	 * when the point changes, so a tap is just press and release.
	 */
	private void drag(float x, float y, float toX, float toY) {
		touch(0, x, y);
		frame(16);
		if (toX != x || toY != y)
			touch(2, toX, toY);
		touch(1, toX, toY);
		frame(16);
	}

	/**
	 * getDeclaredField sees only o's own class, so a field inherited from a superclass throws
	 * NoSuchFieldException.
	 */
	private static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Taps a mode on the menu (0 solo, 1 practice, 2 versus), then twice to leave the pause. */
	private void play(int mode) {
		// Items lie 90 pixels apart starting from y -90, so mode 2 taps y 90.
		tap(0, -90 + mode * 90);
		tap(0, 0);
		tap(0, 0);
	}

	private boolean shown(String name) throws Exception {
		return ((RenderNode) get(g, name)).isVisible();
	}

	private int value(String name) throws Exception {
		return ((NumberDisplay) get(g, name)).getValue();
	}

	private void touch(int action, Ball b) {
		// Maps a ball's table position to screen-centre coordinates with the table's offset and
		// scale.
		touch(action, t.offsetX + b.x * t.scaleX, t.offsetY + b.y * t.scaleY);
	}

	private int best() {
		return main.getSharedPreferences("scores", 0).getInt("best", 0);
	}

	@Test
	public void start() throws Exception {
		assertTrue(main.menuScreen.isActive());
		tap(0, -90);
		long left = t.state.timeLeft;
		// Five seconds while paused leave timeLeft unchanged.
		frame(5000);
		assertTrue(g.isActive() && shown("pauseSprite") && t.state.timeLeft == left);
		tap(0, 0);
		tap(0, 0);
		frame(2000);
		assertTrue(shown("mainGroup") && value("minutesDisplay") == 2 && value("scoreDisplay") == 0);
		System.out.printf("Opened on the menu; Solo tapped: %d balls racked, paused; two taps: clock %02d %02d%n",
				t.balls.length, value("minutesDisplay"), value("secondsDisplay"));
	}

	@Test
	public void pauseMenuResumesAndExits() throws Exception {
		play(0);
		// (-27, -212) opens the menu; (-32, 40) resumes and (-32, 92) returns to the main menu.
		tap(-27, -212);
		assertTrue(g.isInMenu() && shown("menuGroup"));
		tap(-32, 40);
		assertTrue(!g.isInMenu() && shown("mainGroup"));
		tap(-27, -212);
		tap(-32, 92);
		frame(16);
		assertTrue(main.menuScreen.isActive());
	}

	@Test
	public void pauseButtonPauses() throws Exception {
		play(0);
		tap(332, -212);
		assertTrue(shown("pauseSprite") && !shown("mainGroup"));
		tap(0, 0);
		tap(0, 0);
		assertTrue(shown("mainGroup"));
	}

	@Test
	public void ballInHandIsDraggedAndPlaced() throws Exception {
		play(0);
		t.state.phase = 3;
		// far from the ball, the drag moves it a fifth of the finger's way
		drag(-300, 100, -250, 100);
		// A 50-pixel finger move shifts the ball 10 pixels, which is 10 / scaleX table units from
		// x -500, and ends phase 3.
		assertTrue(Math.abs(-500 + 10 / t.scaleX - t.balls[0].x) < 0.01f && t.state.phase == 1);
		t.state.phase = 3;
		// Dropping the cue ball onto ball 1 shows placeWarning and leaves the game in phase 3.
		touch(ACTION_DOWN, t.balls[0]);
		touch(ACTION_MOVE, t.balls[1]);
		frame(16);
		assertTrue(shown("placeWarning"));
		touch(ACTION_UP, t.balls[1]);
		frame(16);
		assertEquals(3, t.state.phase);
	}

	@Test
	public void dragAndStripAim() throws Exception {
		play(0);
		drag(-100, -100, -79, 101);
		assertEquals(Math.PI / 4, g.angle, 0.001);
		float o = t.aimDistance(g.angle) * t.scaleX;
		assertEquals(-179 + o * Math.cos(g.angle), ((RenderNode) get(g, "aimMarker")).x, 0.5);
		// Strip taps right of centre add 0.01 radians; taps left of centre subtract it.
		tap(100, 220);
		assertEquals(Math.PI / 4 + 0.01, g.angle, 0.001);
		tap(-200, 220);
		assertEquals(Math.PI / 4, g.angle, 0.001);
	}

	@Test
	public void spinCursorSetsSpin() throws Exception {
		play(0);
		tap(-28, 214);
		assertTrue(shown("spinCursor"));
		// A tap at (50, 30) gives spin 0.5 and 0.3, a hundredth of each coordinate.
		tap(50, 30);
		frame(16);
		assertTrue(!shown("spinCursor") && g.spinX == 0.5f && g.spinY == 0.3f);
		assertEquals(-26.5f + 8, ((RenderNode) get(g, "spinMarker")).x, 0.01f);
	}

	@Test
	public void cueHandleShoots() {
		play(0);
		// Pulling the handle 100 pixels down shoots (phase 2); 20 seconds on, the shot has ended
		// and ball 1 has moved.
		drag(335, 10, 335, 110);
		assertEquals(2, t.state.phase);
		frame(20000);
		assertTrue(t.state.phase != 2 && Math.abs(t.balls[1].x - 500) > 1);
	}

	@Test
	public void soloClockEndsWithRecordThenPanelRestartsOrLeaves() throws Exception {
		play(0);
		t.state.scores[0] = 300;
		// The clock ends within 181 seconds; the next frame shows the panel, with the forced score
		// saved as best.
		frame(181000);
		frame(16);
		assertTrue(shown("resultPanel") && shown("recordSprite") && best() == 300);
		frame(400);
		assertTrue(shadowOf(Sound.pool).wasResourcePlayed(R.raw.record));
		frame(100);
		assertNotEquals(0, g.offsetX + g.offsetY, 0);
		tap(-32, 0);
		assertTrue(g.isActive() && !shown("resultGroup") && t.state.phase == 1);
		frame(181000);
		frame(16);
		tap(-32, 52);
		assertTrue(main.menuScreen.isActive());
	}

	@Test
	public void clearedRackRewardsAndReracks() throws Exception {
		play(0);
		// Pocketing all but the cue ball clears the rack; after 2.1 seconds the 1500 points are
		// scored and the balls are racked again.
		for (int i = 1; i < t.balls.length; i++)
			t.balls[i].pocketed = true;
		frame(16);
		assertTrue(shown("rewardBall") && shadowOf(Sound.pool).wasResourcePlayed(R.raw.rack));
		frame(2100);
		assertTrue(t.state.scores[0] == 1500 && !t.balls[1].pocketed);
	}

	@Test
	public void practiceHasNoClockNorHighScore() throws Exception {
		play(1);
		frame(200000);
		assertTrue(get(get(g, "minutesDisplay"), "text").equals("--") && t.state.phase != 4);
		t.state.scores[0] = 500;
		// Command 11, which saves the best in the solo test below, saves nothing in practice.
		g.onCommand(11);
		assertEquals(0, best());
	}

	@Test
	public void versusComputerPlaysAndWins() throws Exception {
		play(2);
		assertTrue(ChallengeMode.active);
		g.angle = (float) Math.PI;
		g.power = 300;
		g.releaseShot();
		frame(20000);
		// After the player's shot the turn passes to player 1, the computer, which shoots on its
		// own within 4 seconds.
		assertEquals(1, t.state.currentPlayer);
		for (int i = 0; i < 40 && t.state.phase != 2; i++)
			frame(100);
		assertEquals(2, t.state.phase);
		t.state.scores[1] = 100;
		t.state.timeLeft = 1;
		frame(20000);
		frame(16);
		assertTrue(shown("loseSprite") && !shown("winSprite"));
	}

	@Test
	public void scoreGoesToServicesAndHighScores() {
		play(0);
		t.state.scores[0] = 700;
		// Command 7 submits the score, and the Services stub logs it under its tag.
		g.onCommand(7);
		assertTrue(ShadowLog.getLogsForTag("Services").get(0).msg.contains("700"));
		g.onCommand(11);
		assertTrue(best() == 700 && main.menuScreen.isActive());
	}

	@Test
	public void resizeLaysTheScreenOut() {
		play(0);
		main.engine.onSurfaceChanged(null, 1000, 600);
		// 669 pixels per 2200 table units after the resize.
		assertTrue(g.width == 1000 && g.height == 600 && t.scaleX == 669 / 2200f);
	}
}
