package com.norvero.pool.game;

import android.os.Handler;

import com.norvero.pool.Assets;
import com.norvero.pool.Button;
import com.norvero.pool.CommandListener;
import com.norvero.pool.DigitFont;
import com.norvero.pool.Main;
import com.norvero.pool.NumberDisplay;
import com.norvero.pool.Services;
import com.norvero.pool.core.Ball;
import com.norvero.pool.core.Rules;
import com.norvero.pool.core.TableView;
import com.norvero.pool.modes.ChallengeMode;
import com.norvero.pool.modes.SoloMode;
import com.privalor.basket.Engine;
import com.privalor.basket.Group;
import com.privalor.basket.Screen;
import com.privalor.basket.Touch;
import com.privalor.basket.TouchPoint;
import com.privalor.basket.audio.Sound;
import com.privalor.basket.graphics.Texture;
import com.privalor.basket.input.TouchListener;
import com.privalor.basket.math.MathUtil;
import com.privalor.basket.scene.Sprite;

public final class GameScreen extends Screen implements CommandListener {
	public float angle;
	public float power;
	public float spinX;
	public float spinY;
	private float velocityX;
	private float velocityY;
	public float pullStrength;
	public Ball selectedBall;
	int pendingCommand;
	Main activity;
	Rules game;
	public TableView table;
	private Group mainGroup;
	private CueHandle cueHandle;
	private Cue cueShadow;
	private Cue cueSprite;
	private AimLine spinButton;
	private Sprite aimMarker;
	private Sprite spinMarker;
	public Sprite spinCursor;
	public Sprite spinHandle;
	private Sprite ghostBall;
	private Sprite ghostWarning;
	private Group aimGroup;
	private Button[] aimButtons;
	private Button rewindButton;
	private Group powerGroup;
	private Sprite powerIdle;
	private Sprite powerUpA;
	private Sprite powerUpB;
	private Sprite powerBall;
	private Texture[] ballImages;
	private Sprite shotBall;
	private int shotIndex;
	private long elapsedTime;
	private Button[] powerButtons;
	public int selectedIndex;
	private float wobblePhase;
	private float wobbleAmplitude;
	public float sideSpin;
	private Sprite pauseSprite;
	private Sprite resumeSprite;
	private NumberDisplay minutesDisplay;
	private NumberDisplay secondsDisplay;
	private NumberDisplay scoreDisplay;
	private Button menuButton;
	public boolean introDone;
	private boolean aiming;
	private TouchListener aimListener;
	private TouchListener sideSpinListener;
	public boolean cueHit;
	private TouchListener cueListener;
	private Handler handler;

	public GameScreen(Main main) {
		super(20);
		// Created on the constructing thread, so posted tasks run on that thread's looper.
		handler = new Handler();
		aiming = false;
		wobblePhase = 0;
		wobbleAmplitude = 5;
		spinX = 0;
		spinY = 0;
		power = 0;
		velocityX = 0;
		velocityY = 0;
		// onTouch routes spin drags only while this is -1.
		selectedIndex = -1;

		aimListener = new SpinDragListener(this);
		sideSpin = 0;
		sideSpinListener = new SideSpinListener(this);
		cueHit = false;
		cueListener = new BallDragListener(this);

		// -1 means no command is waiting; onUpdate runs any other value once.
		pendingCommand = -1;
		introDone = false;

		activity = main;

		add(new Sprite(Assets.getTexture(2130837522)));

		DigitFont digitDrawInfo = new DigitFont(Assets.getTexture(2130837591),
				"0123456789-");

		minutesDisplay = new NumberDisplay("", digitDrawInfo, 2);
		minutesDisplay.x = -190;
		minutesDisplay.y = -226;
		add(minutesDisplay);
		secondsDisplay = new NumberDisplay("", digitDrawInfo, 2);
		secondsDisplay.x = -138;
		secondsDisplay.y = -226;
		add(secondsDisplay);

		scoreDisplay = new NumberDisplay("", digitDrawInfo, 6);
		scoreDisplay.reset();
		scoreDisplay.align = 2;
		scoreDisplay.x = 174;
		scoreDisplay.y = -226;
		add(scoreDisplay);

		menuButton = new Button(Assets.getTexture(2130837598));
		menuButton.setPosition(-27, -212);
		menuButton.command = 1;
		menuButton.listener = this;
		add(menuButton);

		mainGroup = new Group(20);
		add(mainGroup);

		table = new TableView(this);
		table.offsetX = -27 + 0;
		table.offsetY = 1 + 0;
		table.width = 669;
		table.height = 369;
		mainGroup.add(table);

		cueHandle = new CueHandle(Assets.getTexture(2130837600),
				this);
		cueHandle.setPosition(335.5f, 10.5f);
		mainGroup.add(cueHandle);

		cueShadow = new Cue(Assets.getTexture(2130837606),
				this);
		mainGroup.add(cueShadow);

		cueSprite = new Cue(Assets.getTexture(2130837611),
				this);
		mainGroup.add(cueSprite);

		spinButton = new AimLine(Assets.getTexture(2130837524));
		spinButton.setVisible(false);
		mainGroup.add(spinButton);

		aimMarker = new Sprite(Assets.getTexture(2130837525));
		aimMarker.setVisible(false);
		mainGroup.add(aimMarker);

		ghostBall = new Sprite(Assets.getTexture(2130837581));
		ghostBall.setVisible(false);
		mainGroup.add(ghostBall);

		ghostWarning = new Sprite(Assets.getTexture(2130837580));
		ghostWarning.setVisible(false);
		mainGroup.add(ghostWarning);

		spinMarker = new Sprite(Assets.getTexture(2130837529));
		spinMarker.setVisible(true);
		mainGroup.add(spinMarker);

		spinCursor = new Sprite(Assets.getTexture(2130837618));
		spinCursor.setVisible(false);
		mainGroup.add(spinCursor);

		spinHandle = new Sprite(Assets.getTexture(2130837528));
		spinHandle.setVisible(false);
		mainGroup.add(spinHandle);

		ballImages = new Texture[3];
		ballImages[0] = Assets.getTexture(2130837582);
		ballImages[1] = Assets.getTexture(2130837607);
		ballImages[2] = Assets.getTexture(2130837531);
		shotBall = new Sprite(ballImages[0]);
		shotBall.setVisible(false);
		add(shotBall);

		aimGroup = new Group(10);
		aimGroup.setVisible(false);
		add(aimGroup);
		Sprite aimBox = new Sprite(Assets.getTexture(2130837597));
		aimBox.setPosition(-26, -52);
		aimGroup.add(aimBox);

		aimButtons = new Button[2];

		aimButtons[0] = new Button(Assets.getTexture(2130837530));
		aimButtons[0].command = 2;
		aimButtons[0].setPosition(-32, 40);
		aimButtons[1] = new Button(Assets.getTexture(2130837505));
		aimButtons[1].command = 3;
		aimButtons[1].setPosition(-32, 92);
		for (int aimIndex = 0; aimIndex < 2; aimIndex++) {
			aimButtons[aimIndex].listener = this;
			aimButtons[aimIndex].pressedScale = 1.2f;
			aimButtons[aimIndex].touchScale = 1.5f;
			aimGroup.add(aimButtons[aimIndex]);
		}

		// Panel shown when the game is over
		powerGroup = new Group(10);
		powerGroup.setVisible(false);
		add(powerGroup);
		powerIdle = new Sprite(Assets.getTexture(2130837614));
		powerIdle.setPosition(-32, -75);
		powerGroup.add(powerIdle);
		powerUpA = new Sprite(Assets.getTexture(2130837620));
		powerUpA.setPosition(-32, -80);
		powerGroup.add(powerUpA);
		powerUpA.setVisible(false);
		powerUpB = new Sprite(Assets.getTexture(2130837619));
		powerUpB.setPosition(-32, -80);
		powerGroup.add(powerUpB);
		powerUpB.setVisible(false);
		powerBall = new Sprite(Assets.getTexture(2130837596));
		powerBall.setPosition(198, -90);
		powerGroup.add(powerBall);
		powerButtons = new Button[2];
		powerButtons[0] = new Button(Assets.getTexture(2130837601));
		powerButtons[0].command = 4;
		powerButtons[1] = new Button(Assets.getTexture(2130837505));
		powerButtons[1].command = 5;
		powerButtons[0].setPosition(-32, 0);
		powerButtons[1].setPosition(-32, 52);
		for (int powerIndex = 0; powerIndex < 2; ++powerIndex) {
			powerButtons[powerIndex].listener = this;
			powerButtons[powerIndex].pressedScale = 1.2f;
			powerButtons[powerIndex].touchScale = 1.5f;
			powerGroup.add(powerButtons[powerIndex]);
		}

		pauseSprite = new Sprite(Assets.getTexture(2130837584));
		pauseSprite.setVisible(false);
		add(pauseSprite);
		resumeSprite = new Sprite(Assets.getTexture(2130837585));
		resumeSprite.setVisible(false);
		add(resumeSprite);
		rewindButton = new Button(Assets.getTexture(2130837583));
		rewindButton.command = 6;
		rewindButton.listener = this;
		rewindButton.pressedScale = 0.6f;
		rewindButton.touchScale = 1.3f;
		rewindButton.setPosition(332, -212);
		add(rewindButton);
	}

	private void exitAimMode() {
		if (aiming) {
			aiming = false;
			mainGroup.setVisible(true);
			aimGroup.setVisible(false);
		}
	}

	@Override
	public final void onResize(float width, float height) {
		this.width = width;
		this.height = height;
		table.layout();
	}

	@Override
	public final void onCommand(int command) {
		switch (command) {
		case 1:
			enterAimMode();
			break;
		case 2:
			exitAimMode();
			break;
		case 3:
			// Posted so the exit runs after this button dispatch returns, on the thread that built
			// the screen.
			handler.post(new ExitTask(this));
			break;
		case 4:
			// Starts a new game with the same rules.
			activity.startGame(game);
			Services.onLeave();
			break;
		case 5:
			Services.onLeave();
			activity.showMenu();
			break;
		case 6:
			mainGroup.setVisible(false);
			pauseSprite.setVisible(true);
			break;
		case 7:
			int s = table.state.scores[0];
			Services.submitScore(s);
			break;
		case 11:
			// Practice scores are not recorded as high scores.
			if (!SoloMode.practice) {
				activity.highScores.submit(table.state.scores[0]);
			}
			activity.showMenu();
			break;
		}
	}

	@Override
	public final void onUpdate(long delta) {
		if (!isActive())
			return;
		Ball cueBall;

		// Nothing moves for the first 1000 ms. From 1000 to 2000 ms the ball slides from the table
		// origin to just under the score and shrinks from 1.2 to 0.2 of its size. At 1500 ms, m is
		// 500, so it is halfway along at scale 0.7.
		if (shotBall.isVisible()) {
			elapsedTime += delta;

			if (elapsedTime < 2000) {
				long d = elapsedTime - 1000;
				if (d < 0)
					d = 0;
				long m = d;
				d = 1200 - d;
				float mx = 0.001f * (m);
				float nm = 1.0f - mx;

				float x = nm * table.offsetX + mx * scoreDisplay.x;
				float y = nm * table.offsetY + mx * (scoreDisplay.y + 17.0f);
				float s = 0.001f * d;
				shotBall.setX(x);
				shotBall.setY(y);
				shotBall.setWidth(s * ballImages[0].getWidth());
				shotBall.setHeight(s * ballImages[0].getHeight());
			} else {
				// Runs once per animation, because shotIndex is set to -1 right after the reward
				// is applied.
				if (shotIndex >= 0) {
					((SoloMode) game).applyReward(table.state,
							shotIndex);
					shotIndex = -1;
					table.nextRound();
					angle = 0;
					spinY = 0;
					spinX = 0;
					updateCueAlignment();
				}
				// Fades from full alpha at 2000 ms to none at 3000 ms, then hides the ball, which
				// ends the animation.
				float m = 3000 - elapsedTime;
				m *= 0.001f;
				if (m <= 0)
					shotBall.setVisible(false);
				else
					shotBall.setAlpha(m);
			}

			// count the displayed score towards the real one
			long d = table.state.scores[0];
			// While more than 200 behind, the display gains delta + 7 per frame; closer in, it
			// gains delta / 20 + 1, so it always gains at least 1 and reaches the score. With
			// delta 16 that is 23 per frame, then 1.
			if (scoreDisplay.getValue() + 200 < d)
				scoreDisplay.setValue(scoreDisplay.getValue() + (int) delta + 7);
			else if (scoreDisplay.getValue() < d)
				scoreDisplay.setValue(scoreDisplay.getValue() + (int) delta / 20 + 1);
			else if (scoreDisplay.getValue() > d)
				scoreDisplay.setValue((int) d);

			// While the reward ball is shown, the rest of the frame is skipped, including table
			// updates, pending commands and the intro pause.
			return;
		}

		// phase 4: game over
		if (table.state.phase == 4) {
			// Runs once per game over, since the panel is made visible at the end of this block.
			if (powerGroup.isVisible() == false) {
				Services.onGameOver();
				if (game.getPlayerCount() == 2) {
					powerIdle.setVisible(false);
					// The winner's player type picks which of the two result sprites appears.
					int p = game.getPlayerType(table.state.winner);

					powerUpA.setVisible(p == 0);
					powerUpB.setVisible(p == 1);

					powerBall.setVisible(false);
				} else {
					powerUpA.setVisible(false);
					powerUpB.setVisible(false);
					powerIdle.setVisible(true);

					if (!ChallengeMode.active) {
						int r = table.state.scores[0];
						if (scoreDisplay.getValue() + 200 < r)
							scoreDisplay.setValue(scoreDisplay.getValue() + (int) delta + 7);
						else if (scoreDisplay.getValue() < r)
							scoreDisplay.setValue(scoreDisplay.getValue() + (int) delta / 20 + 1);
						else if (scoreDisplay.getValue() > r)
							scoreDisplay.setValue(r);

						// A true result from submit shows powerBall, starting at four times its
						// size and a quarter alpha.
						boolean lifeLost = activity.highScores.submit(r);

						powerBall.setVisible(lifeLost);
						if (lifeLost) {
							Texture img = powerBall.getTexture();
							powerBall.setWidth(img.getWidth() * 4);
							powerBall.setHeight(img.getHeight() * 4);
							powerBall.setAlpha(0.25f);
						}
					}
				}

				mainGroup.setVisible(false);
				powerGroup.setVisible(true);
			} else if (powerBall.isVisible()) {
				float s = powerBall.getAlpha();
				if (s < 1.0f) {
					// Alpha climbs 0.002 per ms and the size is the texture size divided by alpha,
					// so it shrinks from 4x to 1x. Going from 0.25 to 0.95 takes 350 ms. The snap
					// to 1.0 plays sound 5 only once, because this branch is not entered again
					// after alpha reaches 1.
					s += delta * 0.002f;
					if (s >= 0.95f) {
						Sound.play(5);
						s = 1.0f;
					}
					powerBall.setAlpha(s);
					Texture img = powerBall.getTexture();

					powerBall.setWidth(img.getWidth() / s);
					powerBall.setHeight(img.getHeight() / s);

					wobblePhase = 0.0f;
					wobbleAmplitude = 20;
				} else if (wobbleAmplitude > 0) {
					// shake the screen while the amplitude decays
					wobblePhase += delta * 2.5f;

					// The x wave runs at pi/2 times the rate of the y wave. The amplitude starts
					// at 20 and loses 0.02 per ms, so the shake lasts 1000 ms.
					offsetX = MathUtil.sin(wobblePhase * 1.5707964f) * wobbleAmplitude;
					offsetY = MathUtil.sin(wobblePhase) * wobbleAmplitude;

					wobbleAmplitude -= delta * 0.02f;
					// resetTable clears this flag along with the shake offsets.
					Engine.animating = true;
				} else {
					offsetY = 0.0f;
					offsetX = 0.0f;
				}
			}
		} else if (!pauseSprite.isVisible() && !resumeSprite.isVisible() && !aiming) {
			mainGroup.update(delta);

			int phase = table.state.phase;
			// phase 3: placing the cue ball
			if (phase == 3) {
				if (game.getPlayerType(table.state.currentPlayer) == 1) {
					// Until the AI has a plan, its angle follows the current aim.
					if (!table.aiPlanned)
						table.aiAngle = angle;
					table.updateAi(delta);
				}
				cueBall = table.balls[0];

				float ghostBallX = table.offsetX + cueBall.x * table.scaleX;
				float ghostBallY = table.offsetY + cueBall.y * table.scaleY;
				float ghostBallRadius = cueBall.radius * table.scaleX;

				ghostBall.setVisible(true);
				ghostBall.setPosition(ghostBallX, ghostBallY);
				// Drawn 5 radii wide; onTouch grabs within 2.5 radii to match.
				ghostBall.setSize(5 * ghostBallRadius, 5 * ghostBallRadius);
				ghostWarning.setVisible(game.canPlace(table.balls, 0,
						cueBall.x, cueBall.y) == false);
				ghostWarning.setPosition(ghostBallX, ghostBallY);
			} else if (phase == 1) {
				// phase 1: aiming the cue
				ghostBall.setVisible(false);
				ghostWarning.setVisible(false);

				if (game.getPlayerCount() == 1) {
					int i = 1;
					// Looks for the first ball after the cue ball that is still on the table. If
					// there is none, the rack is cleared and the reward animation starts.
					while ((i < table.balls.length) && table.balls[i].pocketed)
						++i;
					if ((i == table.balls.length) && (shotBall.isVisible() == false)) {
						shotBall.setTexture(ballImages[shotIndex = SoloMode
								.pickReward(table.state)]);

						shotBall.setX(table.offsetX);
						shotBall.setY(table.offsetY);
						shotBall.setVisible(true);
						shotBall.setAlpha(1.0f);
						elapsedTime = 0;
						Sound.play(4);
					}
				}

				// updateCueAlignment shows aimMarker, and any phase other than 1 hides it, so the
				// alignment is recomputed each time phase 1 begins.
				if (aimMarker.isVisible() == false)
					updateCueAlignment();

				cueSprite.setVisible(true);
				// The cue sits 47.15 table units back from the ball plus a tenth of the power, so
				// more power draws it further back.
				cueSprite.offset = (47.15f + power * 0.1f) * table.scaleX;
				cueShadow.offset = cueSprite.offset;

				if (game.getPlayerType(table.state.currentPlayer) == 1) {
					if (!table.aiPlanned)
						table.aiAngle = angle;
					table.updateAi(delta);

					if (angle != table.aiAngle) {
						angle = table.aiAngle;
						updateCueAlignment();
					}

					power = table.aiPower;
					spinY = 0;
					spinX = 0;
					// If updateAi has just taken the shot, power and spin are cleared so the next
					// shot starts from zero.
					if (table.state.phase == 2) {
						power = 0;
						spinX = 0;
						spinY = 0;
					}
				}
			}
			// Uses the phase read at the top of the frame, so after a shot taken by the AI in this
			// frame the cue stays visible until the next update.
			if (phase != 1) {
				cueSprite.setVisible(false);
				cueShadow.setVisible(false);
				spinButton.setVisible(false);
				aimMarker.setVisible(false);
			}

			// Each unit of spin moves the marker 16 pixels from (-26.5, 214.5).
			spinMarker.setPosition(-26.5f + 16 * spinX, 214.5f + 16 * spinY);

			// timeLeft is in milliseconds; 125000 shows as 2 and 5.
			long t = table.state.timeLeft / 1000;
			if (SoloMode.practice) {
				minutesDisplay.setText("--");
				secondsDisplay.setText("--");
			} else {
				minutesDisplay.setValue((int) (t / 60));
				secondsDisplay.setValue((int) (t % 60));
			}

			long d = table.state.scores[0];
			if (scoreDisplay.getValue() + 200 < d)
				scoreDisplay.setValue((int) (scoreDisplay.getValue() + delta + 7));
			else if (scoreDisplay.getValue() < d)
				scoreDisplay.setValue((int) (scoreDisplay.getValue() + delta / 20 + 1));
			else if (scoreDisplay.getValue() > d)
				scoreDisplay.setValue((int) d);
		}

		// A stored command runs here once, on the next update.
		if (pendingCommand >= 0) {
			onCommand(pendingCommand);
			pendingCommand = -1;
		}

		// The first update after construction hides the table behind the pause sprite, so play
		// starts paused.
		if (introDone == false) {
			mainGroup.setVisible(false);
			pauseSprite.setVisible(true);
			introDone = true;
		}
	}

	public final void setGame(Rules game) {
		this.game = game;

		table.setGame(game);
		table.reset();

		angle = 0;
		spinY = 0;
		spinX = 0;
	}

	public final void onTouch(int pointer) {
		TouchPoint t = Touch.get(pointer);

		// Coordinates are made relative to the screen centre, which the contains checks below use.
		float x = t.x - width / 2.0f;
		float y = t.y - height / 2.0f;

		// No input is taken while the reward animation plays.
		if (shotBall.isVisible())
			return;

		// Leaving the pause takes two taps: the first swaps pause for resume, the second shows the
		// table again.
		if (pauseSprite.isVisible()) {
			pauseSprite.setVisible(false);
			resumeSprite.setVisible(true);
			return;
		}

		if (resumeSprite.isVisible()) {
			resumeSprite.setVisible(false);
			mainGroup.setVisible(true);
			return;
		}

		if (powerGroup.isVisible()) {
			for (int i = 0; i < powerButtons.length; ++i)
				if (powerButtons[i].contains(x, y))
					Touch.capture(pointer, powerButtons[i],
							width / 2.0f, height / 2.0f);
			return;
		}

		if (aiming) {
			for (int i = 0; i < aimButtons.length; ++i)
				if (aimButtons[i].contains(x, y))
					Touch.capture(pointer, aimButtons[i],
							width / 2.0f, height / 2.0f);
			return;
		}

		if (menuButton.contains(x, y))
			Touch.capture(pointer, menuButton, width / 2.0f,
					height / 2.0f);
		else {
			Ball cueBall;

			if (table.state.phase == 3) {

				// Only player type 0 can drag the cue ball. 6.25 is 2.5 squared, so cueHit means
				// the touch landed within 2.5 ball radii of the ball centre.
				if (game.getPlayerType(table.state.currentPlayer) == 0) {
					cueBall = table.balls[0];
					selectedBall = cueBall;
					float ghostBallX = table.offsetX + cueBall.x * table.scaleX;
					float ghostBallY = table.offsetY + cueBall.y * table.scaleY;
					float ghostBallRadius = cueBall.radius * table.scaleX;
					float dx = x - ghostBallX;
					float dy = y - ghostBallY;

					if ((dx * dx + dy * dy) < (ghostBallRadius * ghostBallRadius * 6.25f))
						cueHit = true;
					else
						cueHit = false;
					pullStrength = 5.0f;
					Touch.capture(pointer, cueListener, width / 2.0f,
							height / 2.0f);
				}
			}

			if ((table.state.phase == 1)) {
				if (game.getPlayerType(table.state.currentPlayer) == 0) {
					if (spinCursor.isVisible()) {
						// While the spin cursor is open, drags go to the spin listener only while
						// selectedIndex is -1.
						if (selectedIndex == -1)
							Touch.capture(pointer, aimListener);

					} else if (rewindButton.contains(x, y)) {
						Touch.capture(pointer, rewindButton,
								width * 0.5f, height * 0.5f);
					} else if (Math.abs(x + 28) < 32 && Math.abs(y - 214) < 32) {
						spinCursor.setVisible(true);
						spinHandle.setVisible(true);
						spinHandle.setPosition(spinX * 100.0f, spinY * 100.0f);
					} else {
						boolean handled = false;
						float sideSpinValue;
						float spinAreaX = x + 28;
						// A strip below y 190, between 64 and 204 pixels to either side of x -28,
						// sets side spin to +0.01 on the right and -0.01 on the left.
						if (y > 190
								&& (sideSpinValue = Math.abs(spinAreaX)) > 64
								&& sideSpinValue < 204) {
							handled = true;
							if (spinAreaX > 0)
								sideSpin = .01f;
							else
								sideSpin = -0.01f;
						}

						if (handled) {
							Touch.capture(pointer, sideSpinListener);
						} else if (cueHandle.contains(x, y)) {
							Touch.capture(pointer, cueHandle,
									cueHandle.getAnchorX() + width / 2.0f,
									cueHandle.getAnchorY() + height / 2.0f);
						} else if ((x < table.width + table.margin)
								&& (cueSprite.pointerId == -1)) {
							cueBall = table.balls[0];
							Touch.capture(pointer, cueSprite,
									cueBall.x * table.scaleX + table.offsetX + width / 2.0f,
									cueBall.y * table.scaleY + table.offsetY + height / 2.0f);
						}
					}
				}
			}
		}
	}

	/**
	 * Ignored while already aiming, after game over, or while paused.
	 */
	public final void enterAimMode() {
		if (aiming)
			return;
		if (table.state.phase == 4)
			return;
		if (pauseSprite.isVisible() || resumeSprite.isVisible())
			return;

		aiming = true;
		mainGroup.setVisible(false);
		aimGroup.setVisible(true);
	}

	public final void updateCueAlignment() {
		// The marker is placed at the point aimDistance gives along the angle.
		float o = table.aimDistance(angle), s;
		velocityX = MathUtil.cos(angle) * o;
		velocityY = o * MathUtil.sin(angle);

		Ball cueBall = table.balls[0];
		float x = table.offsetX + cueBall.x * table.scaleX;
		float y = cueBall.y * table.scaleY + table.offsetY;
		float cueWidth = 47.15f * table.scaleX;
		cueSprite.setPosition(x, y);
		cueSprite.setRotation(angle);
		cueShadow.setVisible(true);
		cueShadow.setPosition(5 + x, 7 + y);
		cueShadow.setRotation(angle);
		aimMarker.setVisible(true);
		aimMarker.setSize(cueWidth * 2, cueWidth * 2);
		aimMarker.setPosition(velocityX * table.scaleX + x, velocityY
				* table.scaleY + y);

		// Each end of the aim line is trimmed by 1.2 cue widths. The sign test hides the line
		// when, along x, the marker is closer than two such lengths, where the trimmed ends would
		// cross.
		s = 1.2f;
		float dx = MathUtil.cos(angle) * cueWidth * s;
		float dy = cueWidth * MathUtil.sin(angle) * s;
		if ((aimMarker.getX() - x - dx * 2.0f) * dx < 0)
			spinButton.setVisible(false);
		else {
			spinButton.setVisible(true);
			spinButton.setEndpoints(
					x + dx,
					y + dy,
					aimMarker.getX() - dx,
					aimMarker.getY() - dy);
		}
	}

	public final void releaseShot() {
		if (aiming)
			return;

		// Power and spin are cleared after each shot so the next aim starts from zero.
		table.shoot(power, spinX, spinY, angle);
		power = 0;
		spinX = 0;
		spinY = 0;
	}

	public final void resetTable() {
		exitAimMode();
		powerGroup.setVisible(false);
		powerBall.setVisible(false);
		mainGroup.setVisible(true);
		aimMarker.setVisible(false);
		// Clears the game-over shake and the animating flag it set.
		offsetY = offsetX = 0;
		Engine.animating = false;
	}

	public final boolean isAiming() {
		return aiming;
	}
}
