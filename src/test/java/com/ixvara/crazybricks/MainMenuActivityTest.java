/*
 * Drives the main menu the way a player would, under Robolectric, with a fresh menu activity set
 * up before each test. Each test draws the menu onto a bitmap, touches a menu item at its centre,
 * and reads the intent the menu starts next. Where the started screen must answer, the test builds
 * that activity from the same intent and passes its result code back with receiveResult, because
 * the menu only goes on once it has that result. The checks cover the game save and sound setting
 * kept by GameSaver, and the game count kept by RegistrationHelper.
 */
package com.ixvara.crazybricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

import com.ixvara.crazybricks.gameobjects.GameObjectTypes;
import com.ixvara.crazybricks.menu.MainMenuView;
import com.ixvara.crazybricks.menu.NewGameView;
import com.ixvara.crazybricks.menu.Screen;
import com.ixvara.crazybricks.save.GameSaver;
import com.ixvara.crazybricks.sound.MenuSounds;
import com.ixvara.gfw.registration.RegistrationActivity;
import com.ixvara.gfw.registration.RegistrationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main menu and what it starts: a new game, a continued game, sound, the free games,
 * registration and exit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class MainMenuActivityTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own, newly built menu.
	 */
	private ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class);

	@Before
	public void startMenu() {
		// setup() takes the activity through create, start and resume, so the menu view is
		// attached and can be drawn.
		controller.setup();
	}

	private MainMenuActivity menu() {
		return controller.get();
	}

	private MainMenuView view() {
		return (MainMenuView) menu().findViewById(R.id.menu_view);
	}

	private Intent nextStarted() {
		// Robolectric removes each started intent from its queue as it returns it and gives null
		// when none is left, so a test can call this again after each touch.
		return shadowOf(menu()).getNextStartedActivity();
	}

	@Test
	public void startShowsTheMenuAndStartOpensTheGameTypes() throws Exception {
		Screen.TextCanvas canvas = Screen.draw(view());
		Screen.save(view(), "main_menu");
		// No game has been counted yet, so all 25 of RegistrationHelper.FREE_GAMES remain, and
		// with no save the Continue item is not laid out.
		assertTrue(canvas.texts.contains("25 free demo games remaining"));
		assertNull(Screen.item(view(), MainMenuView.CONTINUE_GAME));

		Screen.touchItem(view(), MainMenuView.START_GAME);
		assertEquals(NewGameActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void exitClosesTheMenu() {
		Screen.touchItem(view(), MainMenuView.EXIT);
		assertTrue(menu().isFinishing());
	}

	@Test
	public void aChosenGameTypeStartsTheGameAndCountsIt() {
		Screen.touchItem(view(), MainMenuView.START_GAME);
		Intent newGame = nextStarted();
		// The game-type screen is built from the intent the menu sent, so its result can later be
		// matched to that request.
		NewGameActivity types = Robolectric.buildActivity(NewGameActivity.class, newGame).setup().get();
		Screen.touchItem((NewGameView) Screen.content(types), NewGameView.LIMIT_GAME);
		assertTrue(types.isFinishing());
		assertEquals(NewGameView.LIMIT_GAME, shadowOf(types).getResultCode());

		// The result code the type screen left is handed back as that screen's answer; the menu
		// then starts the game with that type and adds one to the game count.
		shadowOf(menu()).receiveResult(newGame, shadowOf(types).getResultCode(), null);
		Intent game = nextStarted();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(NewGameView.LIMIT_GAME, game.getIntExtra("gameType", 0));
		assertTrue(game.getBooleanExtra("startNewGame", false));
		assertEquals(1, RegistrationHelper.getGameCounter(menu()));

		// Back chooses nothing
		Screen.touchItem(view(), MainMenuView.START_GAME);
		newGame = nextStarted();
		types = Robolectric.buildActivity(NewGameActivity.class, newGame).setup().get();
		// Back leaves a result code that is not a game type, so the menu starts nothing and the
		// count stays at 1.
		types.onBackPressed();
		shadowOf(menu()).receiveResult(newGame, shadowOf(types).getResultCode(), null);
		assertNull(nextStarted());
		assertEquals(1, RegistrationHelper.getGameCounter(menu()));
	}

	@Test
	public void aLeftGameIsSavedAndContinuedFromTheMenu() throws Exception {
		Screen.draw(view());
		GameRun game = GameRun.newGame(2).play();
		game.waitForBrick();
		// left as the back key leaves it: paused, which saves, and finished
		game.between(() -> game.controller.pause());
		game.stop();
		game.activity.finish();
		game.controller.stop().destroy();
		assertTrue(new GameSaver(menu()).hasGameSave());
		// Each value is read with a default of -1, so a key that was never saved fails against the
		// continued game's value.
		String[] keys = { "totalScore", "playerBalls", "countGravityBlocks", "gameType" };
		int[] saved = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			saved[i] = new GameSaver(menu()).getPref().getInt(keys[i], -1);
		}
		int bricks = game.scene().getCountBrick();
		float boardX = game.scene().getPlayerBoard()._body.getPosition().x;

		// The menu is paused and resumed, as when the player returns from the game, before
		// Continue is touched.
		controller.pause().resume();
		Screen.touchItem(view(), MainMenuView.CONTINUE_GAME);
		Intent intent = nextStarted();
		assertFalse(intent.getBooleanExtra("startNewGame", true));
		GameRun continued = new GameRun(intent);
		try {
			assertEquals(GameMode.GAME, continued.scene()._gameMode);
			assertEquals(1, continued.balls().size());
			assertEquals(bricks, continued.scene().listActiveObject(GameObjectTypes.BLOCK).size());
			// The board may drift up to 20 units while the continued game starts, so its position
			// is compared within that margin.
			assertEquals(boardX, continued.scene().getPlayerBoard()._body.getPosition().x, 20);
			for (int i = 0; i < keys.length; i++) {
				assertEquals(keys[i], saved[i], continued.saved().getInt(keys[i], -1));
			}
		} finally {
			continued.stop();
		}
	}

	@Test
	public void theMenuDropsTheSaveOfAnEndedGame() {
		// Only a game mode of GAME_OVER is written; drawing the menu must then hide Continue and
		// drop the save.
		GameSaver saver = new GameSaver(menu().getApplicationContext());
		saver.startEdit();
		saver.getEdit().putString("gameMode", GameMode.GAME_OVER.name());
		saver.save();
		Screen.draw(view());
		assertNull(Screen.item(view(), MainMenuView.CONTINUE_GAME));
		assertFalse(saver.hasGameSave());
	}

	@Test
	public void theSoundIconTurnsSoundOffAndOnAndIsRemembered() throws Exception {
		Context context = menu().getApplicationContext();
		MenuSounds.getInstance(context).release();
		SoundPool pool = ReflectionHelpers.getField(MenuSounds.getInstance(context), "soundPool");
		// The sound icon is sampled at (21, 466), 14 pixels above the bottom of the 480-pixel
		// surface.
		int iconX = 21;
		int iconY = 480 - 14;
		int onColour = Screen.save(view(), "sound_on").getPixel(iconX, iconY);

		Screen.touchItem(view(), MainMenuView.SOUND);
		// kept when the menu clears the save of a finished game
		new GameSaver(context).clear();
		assertFalse(new GameSaver(context).hasSound());
		shadowOf(pool).clearPlayed();
		Screen.touchItem(view(), MainMenuView.HELP);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.button));

		// A second menu activity shows whether the sound-off setting outlives the activity that
		// set it.
		MainMenuActivity next = Robolectric.setupActivity(MainMenuActivity.class);
		MainMenuView nextView = (MainMenuView) next.findViewById(R.id.menu_view);
		assertTrue(onColour != Screen.save(nextView, "sound_off").getPixel(iconX, iconY));
		Screen.touchItem(nextView, MainMenuView.SOUND);
		assertTrue(new GameSaver(context).hasSound());
		Screen.touchItem(nextView, MainMenuView.HELP);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button));
		assertEquals(onColour, Screen.save(nextView, "sound_on").getPixel(iconX, iconY));

		MenuSounds.getInstance(context).playLoop(R.raw.electro2);
		// In SoundPool a loop count of -1 means the sound repeats until it is stopped.
		assertEquals(-1, shadowOf(pool).getResourcePlaybacks(R.raw.electro2).get(0).loop);
	}

	@Test
	public void theTrialCountsDownAndThenStartOpensRegistrationWhichStartsNoGame() {
		// Three counted games leave 25 - 3 = 22 free games.
		for (int i = 0; i < 3; i++) {
			RegistrationHelper.incGameCounter(menu());
		}
		controller.pause().resume();
		assertTrue(Screen.draw(view()).texts.contains("22 free demo games remaining"));
		Screen.touchItem(view(), MainMenuView.REGISTER);
		assertEquals(RegistrationActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The count is raised to FREE_GAMES, so the free games are used up and Start leads to
		// registration.
		for (int i = 3; i < RegistrationHelper.FREE_GAMES; i++) {
			RegistrationHelper.incGameCounter(menu());
		}
		controller.pause().resume();
		Screen.touchItem(view(), MainMenuView.START_GAME);
		Intent registration = nextStarted();
		assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
		Activity refused = Robolectric.buildActivity(RegistrationActivity.class, registration).setup().get();
		assertNotNull(Screen.content(refused));
		refused.finish();
		// The registration screen sets RESULT_CANCELED, so once it finishes the menu starts no
		// game.
		shadowOf(menu()).receiveResult(registration, shadowOf(refused).getResultCode(), null);
		assertNull(nextStarted());
	}
}
