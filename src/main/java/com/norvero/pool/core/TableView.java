/*
 * Simulates the table in units centred on the cloth (x within ±1000, y within ±500) and draws it
 * by mapping units to pixels through offset and scale. A game moves through phases: 1 waiting for
 * a shot, 2 rolling, 3 cue ball in hand, 4 over, and 0 before any game. shoot starts rolling, and
 * update then steps the physics once per elapsed millisecond. When nothing moves, resolve scores
 * the shot, passes the turn and may end the game. updateAi drives a computer player, and setGame
 * must precede reset.
 */
package com.norvero.pool.core;

import com.norvero.pool.Assets;
import com.norvero.pool.R;
import com.norvero.pool.game.GameScreen;
import com.privalor.basket.Engine;
import com.privalor.basket.Group;
import com.privalor.basket.render.RenderContext;
import com.privalor.basket.scene.Sprite;

public final class TableView extends Group {
	public static final float HALF_WIDTH = 1000, HALF_HEIGHT = 500;
	static final float D = 94.3f, FRICTION = 0.0015f;
	public final GameState state = new GameState();
	public final Ball[] balls = new Ball[16];
	/**
	 * offsetX and offsetY are the pixel position of the table centre. The scales turn units into
	 * pixels, and margin is the 100-unit border in pixels. width and height must be set before
	 * layout.
	 */
	public float offsetX, offsetY, width, height, margin, scaleX, scaleY;
	public boolean aiPlanned;
	public float aiAngle, aiPower;
	// 0 cloth, 1..6 pockets, 7..22 balls
	private final Sprite[] sprites = new Sprite[23];
	private Rules rules;
	private float spinX, spinY, dirX, dirY;
	/**
	 * hit records whether the cue ball has touched another ball this shot. potted counts the
	 * object balls sunk during it.
	 */
	private boolean hit;
	private int potted;
	private long aiWait;

	public TableView(GameScreen screen) {
		super(23);
		for (int i = 0; i < 23; i++)
			add(sprites[i] = new Sprite(Assets.getTexture(i == 0 ? R.drawable.table
					: i < 7 ? R.drawable.pocket : i == 7 ? R.drawable.cue_ball : R.drawable.ball)));
		for (int i = 0; i < 16; i++)
			balls[i] = new Ball();
	}

	// Pockets: the corners and the middles of the long sides.
	static float px(int k) {
		// k % 3 picks x = -1000, 0 or 1000, and k / 3 picks y = -500 or 500, so k = 4 is (0, 500).
		return (k % 3 - 1) * HALF_WIDTH;
	}

	static float py(int k) {
		return (k / 3 * 2 - 1) * HALF_HEIGHT;
	}

	static float len(float x, float y) {
		return (float) Math.sqrt(x * x + y * y);
	}

	public void layout() {
		// The view spans 2200 by 1200 units: the 2000 by 1000 cloth plus 100 units of border on
		// each side.
		scaleX = width / 2200;
		scaleY = height / 1200;
		margin = 100 * scaleX;
		for (int i = 0; i < 23; i++) {
			float s = i == 0 ? 2000 : i < 7 ? 170 : D;
			sprites[i].setSize(s * scaleX, (i == 0 ? 1000 : s) * scaleY);
		}
	}

	@Override
	public void draw(RenderContext c) {
		for (int i = 1; i < 23; i++) {
			// Sprites 1 to 6 are pockets k = i - 1. For sprites 7 to 22 the position is replaced
			// by that of ball i - 7, which is hidden once pocketed.
			float x = px(i - 1), y = py(i - 1);
			if (i > 6) {
				Ball b = balls[i - 7];
				x = b.x;
				y = b.y;
				sprites[i].setVisible(!b.pocketed);
			}
			sprites[i].setPosition(offsetX + x * scaleX, offsetY + y * scaleY);
		}
		sprites[0].setPosition(offsetX, offsetY);
		super.draw(c);
	}

	public void setGame(Rules rules) {
		this.rules = rules;
	}

	public void reset() {
		GameState s = state;
		s.scores[0] = s.scores[1] = s.currentPlayer = 0;
		// A positive limit starts the countdown and switches the engine to continuous rendering.
		if ((s.timeLeft = rules.getTimeLimit()) > 0)
			Engine.animating = true;
		nextRound();
	}

	public void nextRound() {
		// Triangle with its apex at (500, 0), rows going +x, a hair apart.
		int i = 0;
		for (int row = 0; row < 5; row++)
			for (int j = 0; j <= row; j++)
				place(balls[++i], 500 + row * 82.3f, (2 * j - row) * 47.5f);
		place(balls[0], -500, 0);
		state.phase = 1;
		state.rackTime = 0;
		aiPlanned = false;
	}

	static void place(Ball b, float x, float y) {
		b.x = x;
		b.y = y;
		b.vx = b.vy = 0;
		b.pocketed = false;
	}

	public void shoot(float power, float spinX, float spinY, float angle) {
		if (power <= 0)
			return;
		dirX = (float) Math.cos(angle);
		dirY = (float) Math.sin(angle);
		// Speed is power × 0.004 units per millisecond, so power 1000 moves 4 units each
		// millisecond.
		balls[0].vx = dirX * power * 0.004f;
		balls[0].vy = dirY * power * 0.004f;
		this.spinX = spinX;
		this.spinY = spinY;
		hit = false;
		potted = 0;
		state.phase = 2;
		Engine.animating = true;
	}

	@Override
	public void update(long delta) {
		super.update(delta);
		GameState s = state;
		// 0: no game yet, 4: over
		if (s.phase % 4 == 0)
			return;
		if (rules.getTimeLimit() > 0 && (s.timeLeft -= delta) <= 0) {
			s.timeLeft = 0;
			end();
			return;
		}
		s.rackTime += delta;
		// The loop stops as soon as resolve moves the phase off 2.
		for (long t = 0; t < delta && s.phase == 2; t++)
			step();
	}

	void end() {
		state.phase = 4;
		// A tie goes to player 0.
		state.winner = state.scores[1] > state.scores[0] ? 1 : 0;
	}

	// One millisecond of rolling.
	void step() {
		boolean moving = false;
		for (Ball b : balls) {
			float v = len(b.vx, b.vy);
			if (v == 0)
				continue;
			moving = true;
			// Friction takes 0.0015 off the speed each millisecond without changing direction, and
			// a speed at or below that stops dead. A speed of 4 becomes 3.9985.
			v = v > FRICTION ? (v - FRICTION) / v : 0;
			b.x += b.vx *= v;
			b.y += b.vy *= v;
		}
		for (int i = 0; i < 16; i++)
			for (int j = i + 1; j < 16; j++) {
				Ball a = balls[i], b = balls[j];
				float nx = b.x - a.x, ny = b.y - a.y, d = len(nx, ny);
				// Skips pocketed balls, pairs that don't overlap, and coincident centres, which
				// would divide by zero.
				if (a.pocketed || b.pocketed || d >= D || d == 0)
					continue;
				nx /= d;
				ny /= d;
				// Each ball is pushed back half the overlap along the centre line, and p is their
				// closing speed along it.
				float o = (D - d) / 2, p = (a.vx - b.vx) * nx + (a.vy - b.vy) * ny;
				a.x -= nx * o;
				a.y -= ny * o;
				b.x += nx * o;
				b.y += ny * o;
				if (p <= 0)
					continue;
				// With equal masses the normal components of velocity are swapped while the
				// tangential parts stay.
				a.vx -= p * nx;
				a.vy -= p * ny;
				b.vx += p * nx;
				b.vy += p * ny;
				// Only the cue ball's first contact of the shot gets the spin kick, and it also
				// marks the shot as having hit something.
				if (i == 0 && !hit) {
					// draw (spinY > 0) or follow along the shot line
					a.vx -= spinY * p * 0.7f * dirX;
					a.vy -= spinY * p * 0.7f * dirY;
					hit = true;
				}
			}
		for (int i = 0; i < 16; i++) {
			Ball b = balls[i];
			if (b.pocketed)
				continue;
			for (int k = 0; k < 6; k++)
				if (len(b.x - px(k), b.y - py(k)) < 90) {
					place(b, b.x, b.y);
					b.pocketed = true;
					if (i > 0)
						potted++;
				}
			float lx = HALF_WIDTH - b.radius, ly = HALF_HEIGHT - b.radius;
			if (Math.abs(b.x) > lx) {
				// The crossing component reverses with 80% of its speed, and the ball is put back
				// on the limit line.
				b.vx = -Math.signum(b.x) * Math.abs(b.vx) * 0.8f;
				b.x = Math.signum(b.x) * lx;
				if (i == 0)
					side(b);
			}
			if (Math.abs(b.y) > ly) {
				b.vy = -Math.signum(b.y) * Math.abs(b.vy) * 0.8f;
				b.y = Math.signum(b.y) * ly;
				if (i == 0)
					side(b);
			}
		}
		// resolve runs only after a step in which every ball started at rest.
		if (!moving)
			resolve();
	}

	// Side spin turns the cue ball a little off each cushion.
	void side(Ball b) {
		// Turns the velocity by roughly spinX × 0.15 radians as a first-order rotation, so speed
		// also grows by √(1 + a²). spinX = 1 gives about 8.6°.
		float a = spinX * 0.15f, vx = b.vx;
		b.vx -= a * b.vy;
		b.vy += a * vx;
	}

	void resolve() {
		GameState s = state;
		Ball c = balls[0];
		boolean foul = c.pocketed || !hit, two = rules.getPlayerCount() == 2;
		int left = 0;
		for (int i = 1; i < 16; i++)
			if (!balls[i].pocketed)
				left++;
		// Points go to the shooter before any turn change, 100 per ball, even on a foul.
		s.scores[s.currentPlayer] += 100 * potted;
		s.phase = 1;
		// With two players the turn passes on a foul or an empty shot, while a lone player keeps
		// it.
		if (two && (foul || potted == 0))
			s.currentPlayer ^= 1;
		if (foul) {
			place(c, -500, 0);
			s.phase = 3;
		}
		// Only two-player games end when the rack is cleared.
		if (two && left == 0)
			end();
	}

	/**
	 * Gives how far the cue ball can travel along angle before it reaches a cushion limit or
	 * touches an unpocketed object ball.
	 */
	public float aimDistance(float angle) {
		Ball c = balls[0];
		float dx = (float) Math.cos(angle), dy = (float) Math.sin(angle);
		float best = Math.min(wall(c.x, dx, HALF_WIDTH - c.radius), wall(c.y, dy, HALF_HEIGHT - c.radius));
		for (int i = 1; i < 16; i++) {
			Ball b = balls[i];
			float ox = b.x - c.x, oy = b.y - c.y, t = ox * dx + oy * dy;
			// t is where the ball's centre projects on the ray, and q is D² minus its squared
			// distance off the ray, so contact comes at t - √q. A ball 300 straight ahead gives
			// 300 - 94.3 = 205.7.
			float q = D * D - ox * ox - oy * oy + t * t;
			if (!b.pocketed && t > 0 && q > 0)
				best = Math.min(best, t - (float) Math.sqrt(q));
		}
		return best;
	}

	static float wall(float p, float d, float lim) {
		// Gives the distance along d to the limit line on the side d points to. A zero component
		// never reaches a wall, hence 1e9.
		return d == 0 ? 1e9f : (Math.signum(d) * lim - p) / d;
	}

	public void updateAi(long delta) {
		Ball c = balls[0];
		if (state.phase == 3) {
			float x = -500, y = 0;
			// Tries (-500, 0) first, then a grid 50 units apart, 37 columns from x = -900, row by
			// row from y = -400, until canPlace accepts a spot.
			for (int k = 0; !rules.canPlace(balls, 0, x, y); k++) {
				x = k % 37 * 50 - 900;
				y = k / 37 * 50 - 400;
			}
			c.x = x;
			c.y = y;
			state.phase = 1;
		} else if (!aiPlanned) {
			// Smallest cut with a clear path to the ghost ball; else the nearest ball.
			float best = 9, near = 1e9f;
			for (int i = 1; i < 16; i++) {
				Ball b = balls[i];
				if (b.pocketed)
					continue;
				float ex = b.x - c.x, ey = b.y - c.y, d = len(ex, ey);
				if (best == 9 && d < near) {
					near = d;
					aim(ex, ey, d + 300);
				}
				for (int k = 0; k < 6; k++) {
					float qx = px(k) - b.x, qy = py(k) - b.y, pd = len(qx, qy);
					// The ghost spot lies D behind the object ball on its line to the pocket,
					// where the cue ball must be at contact, and h runs from the cue ball to it.
					float hx = b.x - qx / pd * D - c.x, hy = b.y - qy / pd * D - c.y, hd = len(hx, hy);
					float cos = (hx * qx + hy * qy) / (hd * pd), cut = (float) Math.acos(cos);
					// cut is the angle between the cue ball's travel and the object ball's path to
					// the pocket. The path is clear when nothing stops the cue ball short of the
					// ghost spot, with 1 unit of slack.
					if (cut < best && aimDistance((float) Math.atan2(hy, hx)) > hd - 1) {
						best = cut;
						// The object ball gets about cos times the cue speed, so its roll pd is
						// divided by cos² in the distance to cover.
						aim(hx, hy, hd + pd / (cos * cos));
					}
				}
			}
			aiPlanned = true;
			aiWait = 0;
		} else if ((aiWait += delta) >= 1000) {
			aiPlanned = false;
			shoot(aiPower, 0, 0, aiAngle);
		}
	}

	// Power to roll about d units (speed^2 = 2 * friction * d, with a margin).
	void aim(float x, float y, float d) {
		aiAngle = (float) Math.atan2(y, x);
		// Rolling d needs a speed of √(2·FRICTION·d), and 325 × 0.004 makes the actual speed 1.3
		// times that. d = 1000 gives power about 563.
		aiPower = Math.min(1000, 325 * (float) Math.sqrt(2 * FRICTION * d));
	}
}
