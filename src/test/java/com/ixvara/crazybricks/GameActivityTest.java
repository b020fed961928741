/*
 * Plays whole games through GameRun on a rendered surface and checks the scene's mode, its bodies
 * and the save after each action. Most tests start a new game of a given type, press Go and wait
 * for GAME. Some then change the save and continue from it through continueWith, to reach states
 * such as one brick left, a full gravity scale or a clock near its end. Bodies are moved only
 * inside between, and scores are read through saved(), which writes the graphics thread's state
 * first. The After method ends each graphics thread so it cannot hold up the next test's game.
 */
package com.ixvara.crazybricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ixvara.crazybricks.factories.BonusFactory;
import com.ixvara.crazybricks.gameobjects.Block;
import com.ixvara.crazybricks.gameobjects.Bonus;
import com.ixvara.crazybricks.gameobjects.Electro;
import com.ixvara.crazybricks.gameobjects.GameObjectBase;
import com.ixvara.crazybricks.gameobjects.GameObjectTypes;
import com.ixvara.crazybricks.gameobjects.Hedgehog;
import com.ixvara.crazybricks.gameobjects.PlayerBall;
import com.ixvara.crazybricks.gameobjects.PlayerBoard;
import com.ixvara.crazybricks.menu.Screen;
import com.ixvara.crazybricks.save.GameSaver;

import org.jbox2d.common.Vec2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Playing a game, its rules on contact, and the ends of its modes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class GameActivityTest {

	/**
	 * The current run, kept here so the After method can end its graphics thread even when an
	 * assertion fails midway.
	 */
	private GameRun game;

	@After
	public void stopGame() {
		// Tests that build their own controller leave this null and end their thread themselves.
		if (game != null) {
			game.stop();
		}
	}

	@Test
	public void goStartsTheGameWhereBricksFall() throws Exception {
		game = GameRun.newGame(2);
		assertEquals(GameMode.GAME_START, game.scene()._gameMode);
		// Waiting on each mode in turn checks that the get-ready pause is entered before the game
		// itself.
		game.tap(GameRun.GO_X, GameRun.DIALOG_BUTTONS_Y);
		game.waitForMode(GameMode.GET_READY);
		game.waitForMode(GameMode.GAME);
		assertNotNull(game.scene().getPlayerBoard());
		assertEquals(1, game.balls().size());

		// The brick passes if it falls more than 20 units below where it was first seen, or if its
		// body is removed first, within the 15 s wait.
		final Block block = game.waitForBrick();
		final float y = block._body.m_xf.position.y;
		game.waitFor(() -> block._body == null || block._body.m_xf.position.y > y + 20);
	}

	@Test
	public void aBallHittingABrickScoresAndBreaksItAfterItsHits() throws Exception {
		game = GameRun.newGame(2).play();
		final Block block = game.waitForBrick();
		int hits = 0;
		int score = 0;
		// Each pass lands one hit; the loop ends when the block's body is removed, which happens
		// when it breaks.
		while (block._body != null) {
			// The count before the hit, so the wait below ends only on a new contact.
			final int contacts = block._contactCounter;
			// A ball may be missing between hits until a new one is in play.
			game.waitFor(() -> game.balls().size() > 0);
			game.between(() -> {
				// from below, with a gap the ball crosses in two steps
				Vec2 brick = block._body.getPosition();
				PlayerBall ball = game.balls().get(0);
				// The ball is put 14.5 units right of the brick's position and 32.5 below it.
				ball._body.setXForm(new Vec2(brick.x + 14.5f, brick.y + 13 + 7.5f + 12), 0);
				// The speed is taken relative to the falling brick, so the closing speed is always
				// 100: with the brick at 30 the ball moves at -70.
				ball._body.setLinearVelocity(new Vec2(0, block._body.getLinearVelocity().y - 100));
			});
			game.waitFor(() -> block._contactCounter > contacts);
			hits++;
			// a star for each hit
			assertNotSame(block._originalBitmap, block._bitmap);
			int now = game.saved().getInt("totalScore", 0);
			assertTrue(now > score);
			score = now;
		}
		// The block takes _maxContactCount hits and breaks on the next one, so the loop counts one
		// more than that.
		assertEquals(block._maxContactCount + 1, hits);
	}

	@Test
	public void aBrickInAWallGapTakesItsColourOffTheGravityScale() throws Exception {
		// The continued game starts with eight blocks on the gravity scale, indices 0 to 7.
		game = GameRun.newGame(2).play().continueWith(save -> {
			save.putInt("countGravityBlocks", 8);
			for (int i = 0; i < 8; i++) {
				save.putInt("gravityBlockIndex" + i, i);
			}
		});
		final Block block = game.waitForBrick();
		game.waitFor(() -> block._body.getPosition().y > 30);
		game.savePicture("game");
		// pushIntoLeftWall puts the brick in this wall's gap, so this wall's score is the one
		// checked.
		final Electro wall = game.scene()._electro[0];
		// the last brick electrocuted here was of the same colour
		game.between(() -> wall.prevBlockType = block._blockType);
		game.pushIntoLeftWall(block);
		game.waitFor(() -> block._body == null);
		// The electrocuted brick's colour comes off the scale: 8 becomes 7.
		assertEquals(7, game.saved().getInt("countGravityBlocks", 0));
		// A matching colour passes the wall's current score in as its bonus, so the score doubles
		// from its base.
		assertEquals(Electro.BASE_ELECTRO_SCORE * 2, wall.getScore());
		assertTrue(game.saved().getInt("totalScore", 0) >= Electro.BASE_ELECTRO_SCORE * 2);

		// a brick of another colour ends the streak
		final Block next = game.waitForBrick();
		// Adding 1 modulo 8 always gives another of the eight types, with 7 wrapping to 0.
		game.between(() -> wall.prevBlockType = (next._blockType + 1) % 8);
		game.pushIntoLeftWall(next);
		game.waitFor(() -> next._body == null);
		// A bonus of 0 brings the wall's score back to its base.
		assertEquals(Electro.BASE_ELECTRO_SCORE, wall.getScore());
	}

	@Test
	public void aBallHittingTheHedgehogScoresAndSendsItDown() throws Exception {
		game = GameRun.newGame(2).play();
		final Hedgehog[] hedgehog = new Hedgehog[1];
		game.between(() -> {
			hedgehog[0] = game.scene().createHedgehog();
			// The hedgehog is set 30 units below the ball, in the ball's path.
			hedgehog[0]._body.setXForm(new Vec2(70, 300), 0);
			PlayerBall ball = game.balls().get(0);
			ball._body.setXForm(new Vec2(70, 270), 0);
			ball._body.setLinearVelocity(new Vec2(0, 100));
		});
		game.waitFor(() -> hedgehog[0]._downCounter == 5);
		// The total equals the hedgehog's score exactly, so nothing else scored in the meantime.
		assertEquals(Hedgehog.SCORE, game.saved().getInt("totalScore", 0));
	}

	@Test
	public void aBonusCaughtByTheBoardTakesEffectAndOneOnTheFloorIsLost() throws Exception {
		game = GameRun.newGame(2).play();
		final Bonus[] bonuses = new Bonus[2];
		game.between(() -> {
			PlayerBoard board = game.scene().getPlayerBoard();
			bonuses[0] = game.scene().createBonus();
			bonuses[0]._type = BonusFactory.BonusTypes.EXTRA_LIFE;
			// The first bonus starts 40 units right of the board's position and 20 above it, so it
			// falls onto the board.
			bonuses[0]._body.setXForm(new Vec2(board._body.getPosition().x + 40, board._body.getPosition().y - 20), 0);
			bonuses[1] = game.scene().createBonus();
			bonuses[1]._type = BonusFactory.BonusTypes.EXTRA_LIFE;
			// The second is put where loseBall puts the ball, on the floor beside the board.
			bonuses[1]._body.setXForm(new Vec2(60, 365), 0);
		});
		game.waitFor(() -> bonuses[0]._body == null && bonuses[1]._body == null);
		// Only the caught extra life adds a ball; the one on the floor is removed without effect.
		assertEquals(4, game.saved().getInt("playerBalls", 0));
	}

	@Test
	public void aLostBallCostsALifeAndTheLastEndsTheGameWithItsResult() throws Exception {
		// One life is left in the save.
		game = GameRun.newGame(2).play().continueWith(save -> save.putInt("playerBalls", 1));
		game.loseBall();
		game.waitForMode(GameMode.GET_READY);
		// The first lost ball spends the last life and returns to the get-ready pause.
		assertEquals(0, game.saved().getInt("playerBalls", -1));
		game.waitForMode(GameMode.GAME);
		// With no lives left, the next lost ball ends the game.
		game.loseBall();
		game.waitForMode(GameMode.GAME_OVER);

		// a touch ends the game only 3 s after it is over
		game.tap(160, 200);
		// Runs anything posted to the UI thread, so a finish from the first tap would already
		// show.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.activity.isFinishing());
		// Sleeps past the 3 s after which a touch can end the game.
		Thread.sleep(3100);
		game.tap(160, 200);
		game.waitFor(() -> game.activity.isFinishing());
		// The result code is GAME_FINISHED_CODE.
		assertEquals(2, shadowOf(game.activity).getResultCode());
		Intent result = shadowOf(game.activity).getResultIntent();
		assertEquals(2, result.getIntExtra("gameType", 0));
		assertEquals(game.saved().getInt("totalScore", -1), result.getIntExtra("score", -1));
	}

	@Test
	public void aLostBallBanksTheTimePlayedOnce() throws Exception {
		// Type 3 is the speed game, whose played time is saved as processGameTime.
		game = GameRun.newGame(3).play();
		long started = System.currentTimeMillis();
		Thread.sleep(1500);
		game.loseBall();
		game.waitForMode(GameMode.GET_READY);
		// saved during the get-ready pause
		long played = game.saved().getLong("processGameTime", 0);
		// Banking the 1.5 s twice would come to about 3 s, well beyond this bound.
		assertTrue(played < System.currentTimeMillis() - started + 500);
	}

	@Test
	public void aContinuedGameShowsEachBrickAsItsSavedType() throws Exception {
		// A short creation period brings two bricks in soon.
		game = GameRun.newGame(2).play().continueWith(save -> save.putInt("blockCreatePeriod", 5));
		game.waitFor(() -> game.scene().getCountBrick() >= 2);
		game.between(() -> {
			List<? extends GameObjectBase> blocks = game.scene().listActiveObject(GameObjectTypes.BLOCK);
			for (int i = 0; i < blocks.size(); i++) {
				((Block) blocks.get(i))._blockType = i % 2;
			}
		});
		// continueWith saves the changed types first; the long period keeps new bricks out of the
		// check.
		game = game.continueWith(save -> save.putInt("blockCreatePeriod", 1000));
		Bitmap sheet = BitmapFactory.decodeResource(game.activity.getResources(), R.drawable.brick);
		Block[] byType = new Block[8];
		game.between(() -> {
			for (GameObjectBase object : game.scene().listActiveObject(GameObjectTypes.BLOCK)) {
				Block block = (Block) object;
				// Each type's image is a 29-pixel cell of the sheet, so column 14 of a brick of
				// type 1 is compared with sheet column 43.
				assertEquals(sheet.getPixel(block._blockType * 29 + 14, 6), block._originalBitmap.getPixel(14, 6));
				byType[block._blockType] = block;
			}
		});
		// Bricks of different types get different star bitmaps.
		assertNotSame(byType[0]._starsBitmap, byType[1]._starsBitmap);
	}

	@Test
	public void aGameLeftBeforeItsFirstFrameSavesNothing() {
		// No surface is created here, so no frame is drawn before the pause.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, GameRun.newGameIntent(2)).setup();
		controller.pause();
		assertFalse(new GameSaver(controller.get()).hasGameSave());
		((GameView) Screen.content(controller.get())).getThread().requestExitAndWait();
	}

	@Test
	public void aDestroyedSceneIsNoLongerSteppedAndTheGraphicsThreadGoesOn() throws Exception {
		game = GameRun.newGame(2).play();
		// The thread must still be alive 300 ms after its scene is destroyed.
		game.view.destroyGameScene();
		Thread.sleep(300);
		assertTrue(game.view.getThread().isAlive());
	}

	@Test
	public void theLimitGameIsCompletedWhenItsBricksAreGone() throws Exception {
		// With one brick left and a period of 1, the last brick arrives soon.
		game = GameRun.newGame(1).play().continueWith(save -> {
			save.putInt("brickLeft", 1);
			save.putInt("blockCreatePeriod", 1);
		});
		Block last = game.waitForBrick();
		// The game goes on while the last brick is still in play.
		assertEquals(GameMode.GAME, game.scene()._gameMode);
		game.pushIntoLeftWall(last);
		game.waitForMode(GameMode.GAME_COMPLETED);
	}

	@Test
	public void theSpeedGameIsCompletedWhenItsTimeIsOut() throws Exception {
		// The save puts 119 s on the clock, so the end comes within the wait.
		game = GameRun.newGame(3).play().continueWith(save -> save.putLong("processGameTime", 119000));
		game.waitForMode(GameMode.GAME_COMPLETED);
	}

	@Test
	public void theTouchGameFiresTheBallWhereTappedAndTheBoardFollowsIt() throws Exception {
		// Type 4 is the touch game.
		game = GameRun.newGame(4).play();
		final PlayerBall ball = game.balls().get(0);
		// A tap up and to the left of the ball sends it left and upward.
		game.tap(100, 100);
		game.waitFor(() -> ball._body.getLinearVelocity().x < -20 && ball._body.getLinearVelocity().y < -100);
		// one shot a ball
		game.tap(300, 100);
		// The board's centre must come within 1 unit of the ball's x.
		game.waitFor(() -> {
			PlayerBoard board = game.scene().getPlayerBoard();
			return ball._body.getLinearVelocity().x < 0
					&& Math.abs(board._body.getPosition().x + board._width / 2 - ball._body.getPosition().x) <= 1;
		});
		// no lives: a new ball waits on the board
		game.loseBall();
		// The lost ball is replaced by a new one that is not yet fired, and the game goes on.
		game.waitFor(() -> game.balls().size() == 1 && game.balls().get(0) != ball && !game.scene()._runningBall);
		assertEquals(GameMode.GAME, game.scene()._gameMode);
	}

	@Test
	public void theTouchGameIsOverWhenTheGravityScaleOverflows() throws Exception {
		game = GameRun.newGame(4).play().continueWith(save -> {
			// The scale starts one step over its limit, and a period of 1 brings a brick in at
			// once.
			save.putInt("countGravityBlocks", MainGameScene.GRAVITY_NUM_STEP + 1);
			save.putInt("blockCreatePeriod", 1);
		});
		game.waitForMode(GameMode.GAME_OVER);
	}

	@Test
	public void theJoystickMovesTheBoardAndTheJumpZonesAndDpadMakeItJump() throws Exception {
		game = GameRun.newGame(2).play();
		final PlayerBoard board = game.scene().getPlayerBoard();
		game.touch(MotionEvent.ACTION_DOWN, 250, 420);
		// The board's position is its left edge, so its centre lands on the touched x of 250.
		game.waitFor(() -> board._body.getPosition().x == 250 - board._width / 2);
		game.waitFor(() -> game.pixel(250, 420) == 0xFFFF9800);
		game.touch(MotionEvent.ACTION_MOVE, 100, 420);
		game.touch(MotionEvent.ACTION_UP, 100, 420);
		game.waitFor(() -> board._body.getPosition().x == 100 - board._width / 2 && game.pixel(100, 420) == 0xFF455A64);

		final float floorY = board._body.getPosition().y;
		// A tap at the left edge, x 10, is in a jump zone.
		game.tap(10, 420);
		game.waitFor(() -> board._body.getPosition().y < floorY - 5);
		// The board must be back on the floor before it can jump again from the d-pad.
		game.waitFor(() -> board._contactFloorFlag);
		game.view.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		game.waitFor(() -> board._body.getPosition().y < floorY - 5);
	}

	@Test
	public void helpInTheStartDialogShowsTheHelpPagesAndBackReturns() throws Exception {
		game = GameRun.newGame(2);
		// Help in the start dialog opens the first help page inside the game view.
		game.tap(GameRun.HELP_X, GameRun.DIALOG_BUTTONS_Y);
		// the first page, how to play
		game.waitFor(() -> game.pixel(100, 150) == 0xFFE3F2FD);
		game.savePicture("in_game_help");
		game.tap(GameRun.HELP_X, GameRun.DIALOG_BUTTONS_Y);
		// the start dialog's title
		game.waitFor(() -> game.pixel(100, 150) == 0xFF00695C);
		// Go still starts the game after returning from help.
		game.play();
	}
}
