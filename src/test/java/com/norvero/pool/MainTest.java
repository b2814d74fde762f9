package com.norvero.pool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;

import com.norvero.pool.core.Ball;
import com.norvero.pool.core.TableView;
import com.norvero.pool.game.GameScreen;
import com.norvero.pool.modes.ChallengeMode;
import com.privalor.basket.RenderNode;
import com.privalor.basket.audio.Sound;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private Device d;
	private GameScreen g;
	private TableView t;

	@Before
	public void setUp() {
		d = new Device();
		g = d.main.gameScreen;
		t = g.table;
	}

	/** Taps a menu button (0 solo, 1 practice, 2 versus), then the two taps that leave the pause. */
	private void play(int mode) {
		d.tap(0, -90 + mode * 90);
		d.tap(0, 0);
		d.tap(0, 0);
	}

	private boolean shown(String name) throws Exception {
		return ((RenderNode) Device.get(g, name)).isVisible();
	}

	private int value(String name) throws Exception {
		return ((NumberDisplay) Device.get(g, name)).getValue();
	}

	private float screenX(Ball b) {
		return t.offsetX + b.x * t.scaleX;
	}

	private float screenY(Ball b) {
		return t.offsetY + b.y * t.scaleY;
	}

	private int best() {
		return d.main.getSharedPreferences("scores", Context.MODE_PRIVATE).getInt("best", 0);
	}

	@Test
	public void start() throws Exception {
		assertTrue(d.main.menuScreen.isActive());
		System.out.println("Opened on the menu: Solo, Practice, Versus computer.");
		d.tap(0, -90);
		assertTrue(g.isActive() && shown("pauseSprite") && !shown("mainGroup"));
		long paused = t.state.timeLeft;
		d.frame(5000);
		assertEquals(paused, t.state.timeLeft);
		System.out.printf("Solo tapped: %d balls racked, clock %02d %02d, score %06d, paused.%n", t.balls.length,
				value("minutesDisplay"), value("secondsDisplay"), value("scoreDisplay"));
		d.tap(0, 0);
		d.tap(0, 0);
		d.frame(2000);
		assertTrue(shown("mainGroup") && t.state.timeLeft < paused);
		assertEquals(2, value("minutesDisplay"));
		System.out.printf("Two taps: playing, clock %02d %02d.%n", value("minutesDisplay"), value("secondsDisplay"));
	}

	@Test
	public void pauseMenuResumesAndExits() throws Exception {
		play(0);
		d.tap(-27, -212);
		assertTrue(g.isAiming() && shown("aimGroup"));
		d.tap(-32, 40);
		assertFalse(g.isAiming());
		d.tap(-27, -212);
		d.tap(-32, 92);
		d.frame(16);
		assertTrue(d.main.menuScreen.isActive());
	}

	@Test
	public void pauseButtonStopsTheClock() throws Exception {
		play(0);
		d.tap(332, -212);
		long left = t.state.timeLeft;
		d.frame(3000);
		assertTrue(shown("pauseSprite") && t.state.timeLeft == left);
		d.tap(0, 0);
		assertTrue(shown("resumeSprite"));
		d.tap(0, 0);
		d.frame(1000);
		assertTrue(shown("mainGroup") && t.state.timeLeft < left);
	}

	@Test
	public void ballInHandIsDraggedAndPlaced() throws Exception {
		play(0);
		t.state.phase = 3;
		Ball cue = t.balls[0], apex = t.balls[1];
		// far from the ball, the drag moves it a fifth of the finger's way
		d.drag(-300, 100, -250, 100);
		assertEquals(-500 + 10 / t.scaleX, cue.x, 0.01f);
		assertEquals(1, t.state.phase);
		t.state.phase = 3;
		d.touch(MotionEvent.ACTION_DOWN, screenX(cue), screenY(cue));
		d.touch(MotionEvent.ACTION_MOVE, screenX(apex), screenY(apex));
		d.frame(16);
		assertTrue(shown("ghostWarning"));
		d.touch(MotionEvent.ACTION_UP, screenX(apex), screenY(apex));
		d.frame(16);
		assertEquals(3, t.state.phase);
	}

	@Test
	public void dragAndStripAim() throws Exception {
		play(0);
		Ball cue = t.balls[0];
		d.drag(screenX(cue) + 100, screenY(cue) - 100, screenX(cue) + 100, screenY(cue) + 100);
		assertEquals(Math.PI / 4, g.angle, 0.001);
		RenderNode marker = (RenderNode) Device.get(g, "aimMarker");
		float o = t.aimDistance(g.angle);
		assertEquals(screenX(cue) + o * Math.cos(g.angle) * t.scaleX, marker.x, 0.01);
		d.tap(100, 220);
		assertEquals(Math.PI / 4 + 0.01, g.angle, 0.001);
		d.tap(-200, 220);
		assertEquals(Math.PI / 4, g.angle, 0.001);
	}

	@Test
	public void spinCursorSetsSpin() throws Exception {
		play(0);
		d.tap(-28, 214);
		assertTrue(shown("spinCursor"));
		d.tap(50, 30);
		assertFalse(shown("spinCursor"));
		assertEquals(0.5f, g.spinX, 0.001f);
		assertEquals(0.3f, g.spinY, 0.001f);
		assertEquals(-26.5f + 8, ((RenderNode) Device.get(g, "spinMarker")).x, 0.01f);
	}

	@Test
	public void cueHandleShoots() throws Exception {
		play(0);
		d.drag(335, 10, 335, 110);
		assertEquals(2, t.state.phase);
		d.frame(20000);
		assertNotEquals(2, t.state.phase);
		assertNotEquals(500, t.balls[1].x, 1);
	}

	@Test
	public void soloClockEndsWithRecord() throws Exception {
		play(0);
		t.state.scores[0] = 300;
		d.frame(181000);
		d.frame(16);
		assertTrue(shown("powerGroup") && shown("powerIdle") && shown("powerBall"));
		assertEquals(300, best());
		d.frame(400);
		assertTrue(shadowOf(Sound.pool).wasResourcePlayed(R.raw.record));
		d.frame(100);
		assertNotEquals(0, g.offsetX + g.offsetY, 0);
	}

	@Test
	public void clearedRackRewardsAndReracks() throws Exception {
		play(0);
		for (int i = 1; i < t.balls.length; i++)
			t.balls[i].pocketed = true;
		d.frame(16);
		assertTrue(shown("shotBall") && shadowOf(Sound.pool).wasResourcePlayed(R.raw.rack));
		d.frame(2100);
		assertEquals(1500, t.state.scores[0]);
		assertFalse(t.balls[1].pocketed);
	}

	@Test
	public void practiceHasNoClockNorHighScore() throws Exception {
		play(1);
		d.frame(200000);
		assertEquals("--", Device.get(Device.get(g, "minutesDisplay"), "text"));
		assertNotEquals(4, t.state.phase);
		t.state.scores[0] = 500;
		g.onCommand(11);
		assertEquals(0, best());
		assertTrue(d.main.menuScreen.isActive());
	}

	@Test
	public void versusComputerPlaysAndWins() throws Exception {
		play(2);
		assertTrue(ChallengeMode.active);
		g.angle = (float) Math.PI;
		g.power = 300;
		g.releaseShot();
		d.frame(20000);
		assertEquals(1, t.state.currentPlayer);
		for (int i = 0; i < 40 && t.state.phase != 2; i++)
			d.frame(100);
		assertEquals(2, t.state.phase);
		t.state.scores[1] = 100;
		t.state.timeLeft = 1;
		d.frame(20000);
		d.frame(16);
		assertTrue(shown("powerUpB") && !shown("powerUpA"));
	}

	@Test
	public void gameOverPanelRestartsOrLeaves() throws Exception {
		play(0);
		d.frame(181000);
		d.frame(16);
		d.tap(-32, 0);
		assertTrue(g.isActive() && !shown("powerGroup"));
		assertEquals(1, t.state.phase);
		d.frame(181000);
		d.frame(16);
		d.tap(-32, 52);
		assertTrue(d.main.menuScreen.isActive());
	}

	@Test
	public void scoreGoesToServicesAndHighScores() throws Exception {
		play(0);
		t.state.scores[0] = 700;
		g.onCommand(7);
		assertTrue(ShadowLog.getLogsForTag("Services").get(0).msg.contains("700"));
		g.onCommand(11);
		assertEquals(700, best());
		assertTrue(d.main.menuScreen.isActive());
	}

	@Test
	public void resizeLaysTheScreenOut() {
		play(0);
		d.main.engine.onSurfaceChanged(null, 1000, 600);
		assertEquals(1000, g.width, 0);
		assertEquals(600, g.height, 0);
		assertEquals(669 / 2200f, t.scaleX, 0.0001f);
	}
}
