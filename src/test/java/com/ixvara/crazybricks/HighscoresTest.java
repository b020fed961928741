/*
 * Drives the menu's result handling with results posted through Robolectric's shadows instead of
 * playing real games. startGame answers the first activity the menu starts with code 1 and takes
 * the game intent that follows. A finished game's result then opens the name entry when its score
 * beats the table's last row. Entered names are kept per game type, and the last name is offered
 * again after the next game.
 */
package com.ixvara.crazybricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.ixvara.crazybricks.menu.HighscoresView;
import com.ixvara.crazybricks.menu.MainMenuView;
import com.ixvara.crazybricks.menu.MenuViewBase;
import com.ixvara.crazybricks.menu.Screen;
import com.ixvara.crazybricks.save.GameSaver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Entering a high score after a game, and the table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighscoresTest {
	/**
	 * The on-screen letters in their order on the keyboard.
	 */
	private static final String KEYS = "qwertyuiopasdfghjklzxcvbnm";
	/**
	 * Item indexes of the name entry's OK and Delete buttons.
	 */
	private static final int OK = 1, DEL = 2;

	private MainMenuActivity menu;

	@Before
	public void startMenu() {
		menu = Robolectric.setupActivity(MainMenuActivity.class);
	}

	private MainMenuView menuView() {
		return (MainMenuView) menu.findViewById(R.id.menu_view);
	}

	/** The keys lie six to a row from (15, 130), 50 apart and 55 down, with cells 4 and 5 empty. */
	private void type(View entry, char key) {
		// Cells 4 and 5 are skipped, so 'a' at index 10 takes cell 12, row 2 and column 0, and is
		// touched at (35, 262).
		int cell = KEYS.indexOf(key);
		if (cell >= 4) {
			cell += 2;
		}
		Screen.touch(entry, 15 + (cell % 6) * 50 + 20, 130 + (cell / 6) * 55 + 22);
	}

	private Intent startGame() {
		Screen.touchItem(menuView(), MainMenuView.START_GAME);
		// Answers the first activity started with code 1, after which the menu starts the game.
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), 1, null);
		return shadowOf(menu).getNextStartedActivity();
	}

	private Intent gameResult(int score) {
		return new Intent().putExtra("score", score).putExtra("gameType", 1);
	}

	@Test
	public void aHighScoreIsEnteredStoredAndShownMarked() throws Exception {
		Intent game = startGame();
		GameSaver saver = new GameSaver(menu.getApplicationContext());
		// A save is made so that the check below shows the finished game clearing it.
		saver.startEdit();
		saver.save();
		shadowOf(menu).receiveResult(game, 2, gameResult(5000));
		assertFalse(saver.hasGameSave());

		Intent entry = shadowOf(menu).getNextStartedActivity();
		assertEquals(SaveHighscoresActivity.class.getName(), entry.getComponent().getClassName());
		SaveHighscoresActivity entryActivity = Robolectric.buildActivity(SaveHighscoresActivity.class, entry).setup().get();
		MenuViewBase entryView = (MenuViewBase) Screen.content(entryActivity);
		Screen.draw(entryView);
		type(entryView, 'a');
		type(entryView, 'b');
		Screen.touchItem(entryView, DEL);
		type(entryView, 'c');
		// The name is shown in capitals: A and B, then Delete removes B, then C.
		assertTrue(Screen.draw(entryView).texts.contains("AC"));
		Screen.save(entryView, "name_entry");
		Screen.touchItem(entryView, OK);

		assertTrue(entryActivity.isFinishing());
		List<HighscoresView.ScoreItem> scores = HighscoresView.getListHighscores(menu, 1);
		// The table keeps nine rows, with the new score on top.
		assertEquals(9, scores.size());
		assertEquals("ac", scores.get(0)._name);
		assertEquals(5000, scores.get(0)._score);
		// 200 is the lowest score still in the table, used below.
		assertEquals(200, scores.get(8)._score);
		// The entered name is stored as the default for the next entry.
		assertEquals("ac", new GameSaver(menu).getDefaultPlayerName());

		shadowOf(menu).receiveResult(entry, shadowOf(entryActivity).getResultCode(), shadowOf(entryActivity).getResultIntent());
		Intent table = shadowOf(menu).getNextStartedActivity();
		HighscoreActivity tableActivity = Robolectric.buildActivity(HighscoreActivity.class, table).setup().get();
		Screen.TextCanvas drawn = Screen.draw(tableActivity.findViewById(R.id.highscores_view));
		// The row just entered is drawn in red, the others in white.
		assertEquals(Color.RED, drawn.colourOf("1. ac"));
		assertEquals(Color.WHITE, drawn.colourOf("2. ANDROID"));

		// a score not above the last one opens nothing
		shadowOf(menu).receiveResult(game, 2, gameResult(200));
		// A score equal to the last row's, 200, opens no entry.
		assertNull(shadowOf(menu).getNextStartedActivity());

		// the name is offered again after the next game
		shadowOf(menu).receiveResult(game, 2, gameResult(300));
		entry = shadowOf(menu).getNextStartedActivity();
		entryActivity = Robolectric.buildActivity(SaveHighscoresActivity.class, entry).setup().get();
		assertTrue(Screen.draw(Screen.content(entryActivity)).texts.contains("AC"));
	}

	@Test
	public void theTableShowsNineRowsOfEachGameTypeAndATapAboveCloses() throws Exception {
		ArrayList<HighscoresView.ScoreItem> unlimited = new ArrayList<HighscoresView.ScoreItem>();
		for (int i = 0; i < 9; i++) {
			// Type 2 gets scores from 0 to 800, saved in rising order.
			unlimited.add(new HighscoresView.ScoreItem("player" + i, 100 * i));
		}
		HighscoresView.saveListHighscores(menu, 2, unlimited);

		Screen.touchItem(menuView(), MainMenuView.SCORES);
		HighscoreActivity table = Robolectric.buildActivity(HighscoreActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		HighscoresView view = (HighscoresView) table.findViewById(R.id.highscores_view);
		Screen.TextCanvas drawn = Screen.draw(view);
		assertTrue(drawn.texts.contains("1. ANDROID"));
		assertTrue(drawn.texts.contains("9. ANDROID"));
		assertFalse(drawn.texts.contains("10. ANDROID"));
		// Each score is drawn right after its row's name; type 1's top default row shows 1600.
		assertEquals("1600", drawn.texts.get(drawn.texts.indexOf("1. ANDROID") + 1));

		// Item 2 switches the table to game type 2.
		Screen.touchItem(view, 2);
		drawn = Screen.draw(view);
		Screen.save(view, "highscores");
		// The top row is player8 with 800, the highest score, although it was saved last.
		assertEquals("800", drawn.texts.get(drawn.texts.indexOf("1. player8") + 1));
		assertFalse(table.isFinishing());

		// A tap at y 100, above the table, closes the screen.
		Screen.touch(view, 160, 100);
		assertTrue(table.isFinishing());
	}
}
