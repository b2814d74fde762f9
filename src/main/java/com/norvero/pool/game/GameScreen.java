/*
 * Runs one pool game screen. The constructor builds the HUD, the table, the cue sprites and the
 * overlay panels. Each onUpdate advances the table group, copies table.state (phase, scores,
 * timeLeft) into the displays and cue sprites, and drives the reward and game-over animations.
 * onTouch checks overlays in a fixed order (reward, pause, resume, result, menu) before handing
 * the pointer to a button or drag listener through Touch.capture. Button presses come back through
 * onCommand by number. The constructor leaves game null, so any path that reads it relies on
 * setGame having run first.
 */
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
	/**
	 * Cue direction in radians, fed to MathUtil.cos/sin and table.shoot. It is zeroed by setGame
	 * and after a reward is applied.
	 */
	public float angle;
	/**
	 * Shot strength. It also pulls the cue back: cueSprite.offset is (47.15 + power * 0.1) *
	 * scaleX, so power 100 adds 10 units before scaling. releaseShot zeroes it.
	 */
	public float power;
	/**
	 * Spin offsets are drawn at 16 pixels per unit on spinMarker and at 100 pixels per unit on
	 * spinHandle.
	 */
	public float spinX;
	public float spinY;
	/**
	 * Table-space offset from the cue ball to the aim point, recomputed in updateCueAlignment.
	 */
	private float aimX;
	private float aimY;
	public float pullStrength;
	public Ball selectedBall;
	/**
	 * -1 means none. Any other value is run through onCommand at the end of a later onUpdate and
	 * then cleared, unless the reward animation returns early.
	 */
	int pendingCommand;
	Main activity;
	Rules game;
	public TableView table;
	private Group mainGroup;
	private CueHandle cueHandle;
	private Cue cueShadow;
	private Cue cueSprite;
	private AimLine aimLine;
	private Sprite aimMarker;
	private Sprite spinMarker;
	public Sprite spinCursor;
	public Sprite spinHandle;
	private Sprite placeRing;
	private Sprite placeWarning;
	private Group menuGroup;
	private Button[] menuButtons;
	private Button pauseButton;
	private Group resultGroup;
	private Sprite resultPanel;
	private Sprite winSprite;
	private Sprite loseSprite;
	private Sprite recordSprite;
	private Texture[] rewardImages;
	private Sprite rewardBall;
	/**
	 * Index into rewardImages chosen by SoloMode.pickReward. Once the reward is applied it is set
	 * to -1, so it is applied once per animation.
	 */
	private int rewardIndex;
	/**
	 * Milliseconds since the reward ball appeared; it drives both the fly-in and the fade.
	 */
	private long elapsedTime;
	private Button[] resultButtons;
	/**
	 * onTouch routes a drag to spinListener only while this is -1.
	 */
	public int spinPointer;
	/**
	 * Screen-shake state for the record animation. Amplitude is reset to 20 on every frame the
	 * record sprite is still growing.
	 */
	private float wobblePhase;
	private float wobbleAmplitude;
	/**
	 * Angle change used by AimStepListener; onTouch sets it to +0.01 or -0.01.
	 */
	public float aimStep;
	private Sprite pauseSprite;
	private Sprite resumeSprite;
	private NumberDisplay minutesDisplay;
	private NumberDisplay secondsDisplay;
	private NumberDisplay scoreDisplay;
	private Button menuButton;
	/**
	 * False until the first onUpdate, which hides mainGroup and shows pauseSprite, so every game
	 * starts paused.
	 */
	public boolean introDone;
	private boolean inMenu;
	private TouchListener spinListener;
	private TouchListener aimStepListener;
	/**
	 * True when the placement touch landed within 2.5 ball radii of the cue ball (6.25 is 2.5
	 * squared).
	 */
	public boolean cueHit;
	private TouchListener ballListener;
	private Handler handler;

	public GameScreen(Main main) {
		super(20);
		// ExitTask from command 3 is posted to this Handler instead of running inside onCommand.
		handler = new Handler();
		inMenu = false;
		wobblePhase = 0;
		wobbleAmplitude = 5;
		spinX = 0;
		spinY = 0;
		power = 0;
		aimX = 0;
		aimY = 0;
		spinPointer = -1;

		spinListener = new SpinDragListener(this);
		aimStep = 0;
		aimStepListener = new AimStepListener(this);
		cueHit = false;
		ballListener = new BallDragListener(this);

		pendingCommand = -1;
		introDone = false;

		activity = main;

		add(new Sprite(Assets.getTexture(2130837522)));

		DigitFont digits = new DigitFont(Assets.getTexture(2130837591),
				"0123456789-");

		minutesDisplay = new NumberDisplay("", digits, 2);
		minutesDisplay.x = -190;
		minutesDisplay.y = -226;
		add(minutesDisplay);
		secondsDisplay = new NumberDisplay("", digits, 2);
		secondsDisplay.x = -138;
		secondsDisplay.y = -226;
		add(secondsDisplay);

		scoreDisplay = new NumberDisplay("", digits, 6);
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
		table.offsetX = -27;
		table.offsetY = 1;
		table.width = 669;
		table.height = 369;
		mainGroup.add(table);

		cueHandle = new CueHandle(Assets.getTexture(2130837600),
				this);
		cueHandle.setPosition(335.5f, 10.5f);
		mainGroup.add(cueHandle);

		// The shadow shares cueSprite.offset and is drawn 5 and 7 pixels off the cue in
		// updateCueAlignment.
		cueShadow = new Cue(Assets.getTexture(2130837606),
				this);
		mainGroup.add(cueShadow);

		cueSprite = new Cue(Assets.getTexture(2130837611),
				this);
		mainGroup.add(cueSprite);

		aimLine = new AimLine(Assets.getTexture(2130837524));
		aimLine.setVisible(false);
		mainGroup.add(aimLine);

		aimMarker = new Sprite(Assets.getTexture(2130837525));
		aimMarker.setVisible(false);
		mainGroup.add(aimMarker);

		placeRing = new Sprite(Assets.getTexture(2130837581));
		placeRing.setVisible(false);
		mainGroup.add(placeRing);

		placeWarning = new Sprite(Assets.getTexture(2130837580));
		placeWarning.setVisible(false);
		mainGroup.add(placeWarning);

		spinMarker = new Sprite(Assets.getTexture(2130837529));
		spinMarker.setVisible(true);
		mainGroup.add(spinMarker);

		spinCursor = new Sprite(Assets.getTexture(2130837618));
		spinCursor.setVisible(false);
		mainGroup.add(spinCursor);

		spinHandle = new Sprite(Assets.getTexture(2130837528));
		spinHandle.setVisible(false);
		mainGroup.add(spinHandle);

		rewardImages = new Texture[3];
		rewardImages[0] = Assets.getTexture(2130837582);
		rewardImages[1] = Assets.getTexture(2130837607);
		rewardImages[2] = Assets.getTexture(2130837531);
		rewardBall = new Sprite(rewardImages[0]);
		rewardBall.setVisible(false);
		add(rewardBall);

		menuGroup = new Group(10);
		menuGroup.setVisible(false);
		add(menuGroup);
		Sprite panel = new Sprite(Assets.getTexture(2130837597));
		panel.setPosition(-26, -52);
		menuGroup.add(panel);

		// Command 2 closes the menu and command 3 posts ExitTask.
		menuButtons = new Button[2];

		menuButtons[0] = new Button(Assets.getTexture(2130837530));
		menuButtons[0].command = 2;
		menuButtons[0].setPosition(-32, 40);
		menuButtons[1] = new Button(Assets.getTexture(2130837505));
		menuButtons[1].command = 3;
		menuButtons[1].setPosition(-32, 92);
		for (int i = 0; i < 2; i++) {
			menuButtons[i].listener = this;
			menuButtons[i].pressedScale = 1.2f;
			menuButtons[i].touchScale = 1.5f;
			menuGroup.add(menuButtons[i]);
		}

		// Panel shown when the game is over
		resultGroup = new Group(10);
		resultGroup.setVisible(false);
		add(resultGroup);
		resultPanel = new Sprite(Assets.getTexture(2130837614));
		resultPanel.setPosition(-32, -75);
		resultGroup.add(resultPanel);
		winSprite = new Sprite(Assets.getTexture(2130837620));
		winSprite.setPosition(-32, -80);
		resultGroup.add(winSprite);
		winSprite.setVisible(false);
		loseSprite = new Sprite(Assets.getTexture(2130837619));
		loseSprite.setPosition(-32, -80);
		resultGroup.add(loseSprite);
		loseSprite.setVisible(false);
		recordSprite = new Sprite(Assets.getTexture(2130837596));
		recordSprite.setPosition(198, -90);
		resultGroup.add(recordSprite);
		// Command 4 restarts with the same rules; command 5 returns to the menu.
		resultButtons = new Button[2];
		resultButtons[0] = new Button(Assets.getTexture(2130837601));
		resultButtons[0].command = 4;
		resultButtons[1] = new Button(Assets.getTexture(2130837505));
		resultButtons[1].command = 5;
		resultButtons[0].setPosition(-32, 0);
		resultButtons[1].setPosition(-32, 52);
		for (int i = 0; i < 2; ++i) {
			resultButtons[i].listener = this;
			resultButtons[i].pressedScale = 1.2f;
			resultButtons[i].touchScale = 1.5f;
			resultGroup.add(resultButtons[i]);
		}

		pauseSprite = new Sprite(Assets.getTexture(2130837584));
		pauseSprite.setVisible(false);
		add(pauseSprite);
		resumeSprite = new Sprite(Assets.getTexture(2130837585));
		resumeSprite.setVisible(false);
		add(resumeSprite);
		// Command 6 hides the table and shows the pause overlay.
		pauseButton = new Button(Assets.getTexture(2130837583));
		pauseButton.command = 6;
		pauseButton.listener = this;
		pauseButton.pressedScale = 0.6f;
		pauseButton.touchScale = 1.3f;
		pauseButton.setPosition(332, -212);
		add(pauseButton);
	}

	/**
	 * Does nothing unless the menu is open, so it is safe to call from resetTable.
	 */
	private void closeMenu() {
		if (inMenu) {
			inMenu = false;
			mainGroup.setVisible(true);
			menuGroup.setVisible(false);
		}
	}

	@Override
	public final void onResize(float width, float height) {
		this.width = width;
		this.height = height;
		table.layout();
	}

	/**
	 * No button built here sends 7 or 11. Those can still arrive through pendingCommand or direct
	 * calls. Case 11 records the score unless in practice, then shows the menu.
	 */
	@Override
	public final void onCommand(int command) {
		switch (command) {
		case 1:
			openMenu();
			break;
		case 2:
			closeMenu();
			break;
		case 3:
			handler.post(new ExitTask(this));
			break;
		case 4:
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
			Services.submitScore(table.state.scores[0]);
			break;
		case 11:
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

		// While the reward ball shows, only its animation and the score counter run. The early
		// return skips play, pendingCommand and the intro pause.
		if (rewardBall.isVisible()) {
			elapsedTime += delta;

			if (elapsedTime < 2000) {
				// Worked timing: for the first second m is 0, so the ball sits at the table offset
				// at scale 1.2. At 1500 ms, m = 500, so it is halfway toward the score display (17
				// below its y) at scale 0.7. Just before 2000 ms it reaches the display at about
				// scale 0.2.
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
				rewardBall.setX(x);
				rewardBall.setY(y);
				rewardBall.setWidth(s * rewardImages[0].getWidth());
				rewardBall.setHeight(s * rewardImages[0].getHeight());
			} else {
				// Runs once per animation, because rewardIndex is set to -1 right after the reward
				// is applied.
				if (rewardIndex >= 0) {
					((SoloMode) game).applyReward(table.state,
							rewardIndex);
					rewardIndex = -1;
					table.nextRound();
					angle = 0;
					spinY = 0;
					spinX = 0;
					updateCueAlignment();
				}
				// From 2000 to 3000 ms the alpha is (3000 - elapsed) / 1000, fading from 1 to 0.
				// At 3000 ms the ball hides.
				float m = 3000 - elapsedTime;
				m *= 0.001f;
				if (m <= 0)
					rewardBall.setVisible(false);
				else
					rewardBall.setAlpha(m);
			}

			// count the displayed score towards the real one
			long d = table.state.scores[0];
			// Fast catch-up of delta + 7 per frame while more than 200 behind, then delta / 20 +
			// 1. With delta 16 that is +23 per frame, then +1. A display above the score snaps
			// down.
			if (scoreDisplay.getValue() + 200 < d)
				scoreDisplay.setValue(scoreDisplay.getValue() + (int) delta + 7);
			else if (scoreDisplay.getValue() < d)
				scoreDisplay.setValue(scoreDisplay.getValue() + (int) delta / 20 + 1);
			else if (scoreDisplay.getValue() > d)
				scoreDisplay.setValue((int) d);

			return;
		}

		// phase 4: game over
		if (table.state.phase == 4) {
			// The panel is built only on the first game-over frame. Later frames only animate the
			// record sprite.
			if (resultGroup.isVisible() == false) {
				Services.onGameOver();
				// Type 0 is the touch-controlled side (onTouch accepts input only for it). Type 1
				// is driven by table.updateAi, so the winner's type picks the win or lose sprite.
				if (game.getPlayerCount() == 2) {
					resultPanel.setVisible(false);
					int p = game.getPlayerType(table.state.winner);

					winSprite.setVisible(p == 0);
					loseSprite.setVisible(p == 1);

					recordSprite.setVisible(false);
				} else {
					winSprite.setVisible(false);
					loseSprite.setVisible(false);
					resultPanel.setVisible(true);

					if (!ChallengeMode.active) {
						int r = table.state.scores[0];
						// The display is stepped only once here, because this block runs once per
						// game over.
						if (scoreDisplay.getValue() + 200 < r)
							scoreDisplay.setValue(scoreDisplay.getValue() + (int) delta + 7);
						else if (scoreDisplay.getValue() < r)
							scoreDisplay.setValue(scoreDisplay.getValue() + (int) delta / 20 + 1);
						else if (scoreDisplay.getValue() > r)
							scoreDisplay.setValue(r);

						// A true result from submit shows recordSprite, starting at four times its
						// size and a quarter alpha.
						boolean newRecord = activity.highScores.submit(r);

						recordSprite.setVisible(newRecord);
						if (newRecord) {
							Texture img = recordSprite.getTexture();
							recordSprite.setWidth(img.getWidth() * 4);
							recordSprite.setHeight(img.getHeight() * 4);
							recordSprite.setAlpha(0.25f);
						}
					}
				}

				mainGroup.setVisible(false);
				resultGroup.setVisible(true);
			} else if (recordSprite.isVisible()) {
				// Alpha grows by 0.002 per ms from 0.25, and the size is texture / alpha, so it
				// shrinks from 4x to 1x in about 350 ms. At 0.95 it snaps to 1 and plays sound 5
				// once.
				float s = recordSprite.getAlpha();
				if (s < 1.0f) {
					s += delta * 0.002f;
					if (s >= 0.95f) {
						Sound.play(5);
						s = 1.0f;
					}
					recordSprite.setAlpha(s);
					Texture img = recordSprite.getTexture();

					recordSprite.setWidth(img.getWidth() / s);
					recordSprite.setHeight(img.getHeight() / s);

					wobblePhase = 0.0f;
					wobbleAmplitude = 20;
				} else if (wobbleAmplitude > 0) {
					// shake the screen while the amplitude decays
					wobblePhase += delta * 2.5f;

					// The horizontal wobble runs at a quarter-turn ratio of the vertical one.
					// Amplitude drops 0.02 per ms, so the shake lasts about a second from 20; then
					// the offsets return to 0.
					offsetX = MathUtil.sin(wobblePhase * 1.5707964f) * wobbleAmplitude;
					offsetY = MathUtil.sin(wobblePhase) * wobbleAmplitude;

					wobbleAmplitude -= delta * 0.02f;
					Engine.animating = true;
				} else {
					offsetY = 0.0f;
					offsetX = 0.0f;
				}
			}
		} else if (!pauseSprite.isVisible() && !resumeSprite.isVisible() && !inMenu) {
			// The table group advances only when no pause overlay or menu is showing.
			mainGroup.update(delta);

			int phase = table.state.phase;
			// phase 3: placing the cue ball
			if (phase == 3) {
				// Until the AI has planned, its angle is seeded from the current cue angle.
				if (game.getPlayerType(table.state.currentPlayer) == 1) {
					if (!table.aiPlanned)
						table.aiAngle = angle;
					table.updateAi(delta);
				}
				cueBall = table.balls[0];

				// Table coordinates map to screen as offset + coordinate * scale. The ring is 5
				// radii wide, and the warning shows where canPlace rejects the cue ball's spot.
				float ballX = table.offsetX + cueBall.x * table.scaleX;
				float ballY = table.offsetY + cueBall.y * table.scaleY;
				float ballRadius = cueBall.radius * table.scaleX;

				placeRing.setVisible(true);
				placeRing.setPosition(ballX, ballY);
				placeRing.setSize(5 * ballRadius, 5 * ballRadius);
				placeWarning.setVisible(game.canPlace(table.balls, 0,
						cueBall.x, cueBall.y) == false);
				placeWarning.setPosition(ballX, ballY);
			} else if (phase == 1) {
				// phase 1: aiming the cue
				placeRing.setVisible(false);
				placeWarning.setVisible(false);

				if (game.getPlayerCount() == 1) {
					// In a one-player game, balls from index 1 up are scanned. When all are
					// pocketed and no reward is showing, the reward animation starts. Index 0 is
					// the cue ball.
					int i = 1;
					while ((i < table.balls.length) && table.balls[i].pocketed)
						++i;
					if ((i == table.balls.length) && (rewardBall.isVisible() == false)) {
						rewardBall.setTexture(rewardImages[rewardIndex = SoloMode
								.pickReward(table.state)]);

						rewardBall.setX(table.offsetX);
						rewardBall.setY(table.offsetY);
						rewardBall.setVisible(true);
						rewardBall.setAlpha(1.0f);
						elapsedTime = 0;
						Sound.play(4);
					}
				}

				// aimMarker visibility marks the alignment as current. updateCueAlignment shows
				// it, and non-aim phases and resetTable hide it, so the first aiming frame
				// recomputes.
				if (aimMarker.isVisible() == false)
					updateCueAlignment();

				cueSprite.setVisible(true);
				cueSprite.offset = (47.15f + power * 0.1f) * table.scaleX;
				cueShadow.offset = cueSprite.offset;

				// For the AI player, angle and power are copied from the table and spin is forced
				// to 0. If updateAi has moved the phase to 2, power is zeroed too.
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
					if (table.state.phase == 2) {
						power = 0;
						spinX = 0;
						spinY = 0;
					}
				}
			}
			// This uses phase read before updateAi ran, so a shot the AI takes this frame leaves
			// the cue visible until the next frame.
			if (phase != 1) {
				cueSprite.setVisible(false);
				cueShadow.setVisible(false);
				aimLine.setVisible(false);
				aimMarker.setVisible(false);
			}

			spinMarker.setPosition(-26.5f + 16 * spinX, 214.5f + 16 * spinY);

			// timeLeft is in milliseconds: 125000 gives 125 s, shown as 2 and 5.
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

		// This runs after the frame's update, including during game over.
		if (pendingCommand >= 0) {
			onCommand(pendingCommand);
			pendingCommand = -1;
		}

		if (introDone == false) {
			mainGroup.setVisible(false);
			pauseSprite.setVisible(true);
			introDone = true;
		}
	}

	/**
	 * The table is handed the rules and reset before the cue state is zeroed.
	 */
	public final void setGame(Rules game) {
		this.game = game;

		table.setGame(game);
		table.reset();

		angle = 0;
		spinY = 0;
		spinX = 0;
	}

	/**
	 * Screen coordinates are re-centred so (0,0) is the middle of the screen. Each overlay check
	 * returns early, so one tap affects only the topmost layer.
	 */
	public final void onTouch(int pointer) {
		TouchPoint t = Touch.get(pointer);

		float x = t.x - width / 2.0f;
		float y = t.y - height / 2.0f;

		if (rewardBall.isVisible())
			return;

		// Resuming takes two taps: the first swaps the pause overlay for the resume overlay, the
		// second shows the table.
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

		if (resultGroup.isVisible()) {
			for (int i = 0; i < resultButtons.length; ++i)
				if (resultButtons[i].contains(x, y))
					Touch.capture(pointer, resultButtons[i],
							width / 2.0f, height / 2.0f);
			return;
		}

		if (inMenu) {
			for (int i = 0; i < menuButtons.length; ++i)
				if (menuButtons[i].contains(x, y))
					Touch.capture(pointer, menuButtons[i],
							width / 2.0f, height / 2.0f);
			return;
		}

		if (menuButton.contains(x, y))
			Touch.capture(pointer, menuButton, width / 2.0f,
					height / 2.0f);
		else {
			Ball cueBall;

			// During cue-ball placement the human's pointer is always captured by ballListener,
			// whether or not it hit the ball. cueHit records which case applied.
			if (table.state.phase == 3) {

				if (game.getPlayerType(table.state.currentPlayer) == 0) {
					cueBall = table.balls[0];
					selectedBall = cueBall;
					float ballX = table.offsetX + cueBall.x * table.scaleX;
					float ballY = table.offsetY + cueBall.y * table.scaleY;
					float ballRadius = cueBall.radius * table.scaleX;
					float dx = x - ballX;
					float dy = y - ballY;

					if ((dx * dx + dy * dy) < (ballRadius * ballRadius * 6.25f))
						cueHit = true;
					else
						cueHit = false;
					pullStrength = 5.0f;
					Touch.capture(pointer, ballListener, width / 2.0f,
							height / 2.0f);
				}
			}

			if ((table.state.phase == 1)) {
				if (game.getPlayerType(table.state.currentPlayer) == 0) {
					if (spinCursor.isVisible()) {
						// While the spin cursor is open, drags go to the spin listener only while
						// spinPointer is -1.
						if (spinPointer == -1)
							Touch.capture(pointer, spinListener);

					} else if (pauseButton.contains(x, y)) {
						Touch.capture(pointer, pauseButton,
								width * 0.5f, height * 0.5f);
					} else if (Math.abs(x + 28) < 32 && Math.abs(y - 214) < 32) {
						spinCursor.setVisible(true);
						spinHandle.setVisible(true);
						spinHandle.setPosition(spinX * 100.0f, spinY * 100.0f);
					} else {
						boolean handled = false;
						float distance;
						float stripX = x + 28;
						// A strip below y 190, between 64 and 204 pixels to either side of x -28,
						// turns the aim by +0.01 on the right and -0.01 on the left.
						if (y > 190
								&& (distance = Math.abs(stripX)) > 64
								&& distance < 204) {
							handled = true;
							if (stripX > 0)
								aimStep = .01f;
							else
								aimStep = -0.01f;
						}

						if (handled) {
							Touch.capture(pointer, aimStepListener);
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
	 * Ignored while the menu is already open, after game over, or while paused.
	 */
	public final void openMenu() {
		// These checks keep the menu from stacking over the result panel or the pause overlays.
		if (inMenu)
			return;
		if (table.state.phase == 4)
			return;
		if (pauseSprite.isVisible() || resumeSprite.isVisible())
			return;

		inMenu = true;
		mainGroup.setVisible(false);
		menuGroup.setVisible(true);
	}

	/**
	 * aimDistance gives how far along angle the aim point lies in table units; the marker goes
	 * there. dx and dy are 1.2 cue widths along the angle. The line runs from one step past the
	 * ball to one step short of the marker. It is hidden when the marker is nearer than two steps
	 * along x, which the sign of the product detects.
	 */
	public final void updateCueAlignment() {
		float o = table.aimDistance(angle);
		aimX = MathUtil.cos(angle) * o;
		aimY = o * MathUtil.sin(angle);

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
		aimMarker.setPosition(aimX * table.scaleX + x, aimY
				* table.scaleY + y);

		float dx = MathUtil.cos(angle) * cueWidth * 1.2f;
		float dy = cueWidth * MathUtil.sin(angle) * 1.2f;
		if ((aimMarker.getX() - x - dx * 2.0f) * dx < 0)
			aimLine.setVisible(false);
		else {
			aimLine.setVisible(true);
			aimLine.setEndpoints(
					x + dx,
					y + dy,
					aimMarker.getX() - dx,
					aimMarker.getY() - dy);
		}
	}

	/**
	 * Ignored while the menu is open. Otherwise the shot values go to table.shoot and are then
	 * zeroed for the next aim.
	 */
	public final void releaseShot() {
		if (inMenu)
			return;

		table.shoot(power, spinX, spinY, angle);
		power = 0;
		spinX = 0;
		spinY = 0;
	}

	/**
	 * Clears every overlay and the shake offsets. Hiding aimMarker forces the next aiming frame to
	 * realign the cue.
	 */
	public final void resetTable() {
		closeMenu();
		resultGroup.setVisible(false);
		recordSprite.setVisible(false);
		mainGroup.setVisible(true);
		aimMarker.setVisible(false);
		offsetY = offsetX = 0;
		Engine.animating = false;
	}

	public final boolean isInMenu() {
		return inMenu;
	}
}
