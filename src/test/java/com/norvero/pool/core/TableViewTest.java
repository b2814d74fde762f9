/*
 * Robolectric tests of TableView's rules and geometry with ChallengeMode: each test starts from a
 * reset table, places balls by hand and lets a shot run to rest in one long update.
 */
package com.norvero.pool.core;

import static org.junit.Assert.*;

import com.norvero.pool.Assets;
import com.norvero.pool.modes.ChallengeMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableViewTest {
	Rules rules = new ChallengeMode();
	TableView t;
	GameState s;

	@Before
	public void setUp() {
		Assets.init(RuntimeEnvironment.getApplication().getResources());
		t = new TableView(null);
		t.setGame(rules);
		t.reset();
		s = t.state;
	}

	// Empties the table but for the cue ball and the given balls.
	void rack(float... xy) {
		// Ball 0, the cue ball, is kept; xy pairs go to balls 0, 1, 2 in turn, so the first pair
		// moves the cue ball.
		for (int i = 1; i < 16; i++)
			t.balls[i].pocketed = true;
		for (int i = 0; i < xy.length; i += 2)
			TableView.place(t.balls[i / 2], xy[i], xy[i + 1]);
	}

	void shot(float spinY, double angle) {
		// Power 400 with no side spin, then 10 seconds in one update.
		t.shoot(400, 0, spinY, (float) angle);
		t.update(10000);
	}

	@Test
	public void foulGivesBallInHand() {
		// Follow spin carries the cue ball into the corner after ball 1.
		rack(-650, -150, -850, -350, 500, 300);
		shot(-1, -3 * Math.PI / 4);
		// The foul gives the other player ball in hand, phase 3, with the cue ball back at x -500.
		assertTrue(t.balls[1].pocketed && !t.balls[0].pocketed && t.balls[0].x == -500);
		assertTrue(s.phase == 3 && s.currentPlayer == 1);
		// touches no ball
		shot(0, Math.PI / 2);
		assertTrue(s.phase == 3 && s.currentPlayer == 0);
	}

	@Test
	public void turnStaysOnPotPassesOnMiss() {
		rack(650, 150, 850, 350, -500, 300);
		shot(0, Math.PI / 4);
		assertTrue(t.balls[1].pocketed && s.scores[0] == 100 && s.phase == 1 && s.currentPlayer == 0);
		rack(-500, 0, -500, 300);
		shot(0, Math.PI / 2);
		assertTrue(!t.balls[1].pocketed && s.scores[0] == 100 && s.phase == 1 && s.currentPlayer == 1);
	}

	@Test
	public void canPlace() {
		Ball[] b = t.balls;
		// Spots at the cushions or overlapping ball 1 are refused; pocketing ball 1 frees its
		// area.
		assertFalse(rules.canPlace(b, 0, 980, 0));
		assertFalse(rules.canPlace(b, 0, 0, -460));
		assertFalse(rules.canPlace(b, 0, 520, 10));
		assertTrue(rules.canPlace(b, 0, -500, 0));
		b[1].pocketed = true;
		assertTrue(rules.canPlace(b, 0, 500, 0));
	}

	@Test
	public void aimDistance() {
		assertEquals(1000 - 94.3, t.aimDistance(0), 0.1);
		assertEquals(452.85, t.aimDistance((float) Math.PI), 0.1);
		assertEquals(452.85, t.aimDistance((float) Math.PI / 2), 0.1);
	}
}
