/*
 * Opens the help screen from the main menu and walks its pages with Next and Back. Each page is
 * recognised by the colour of the pixel at (100, 150) in a freshly drawn frame, which page() maps
 * to its index in PAGES.
 */
package com.ixvara.crazybricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ixvara.crazybricks.menu.MainMenuView;
import com.ixvara.crazybricks.menu.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The help screen's five pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpActivityTest {
	/** How to play, touch game, game modes, gravity and bonuses. */
	private static final int[] PAGES = { 0xFFE3F2FD, 0xFFF3E5F5, 0xFFFFF3E0, 0xFFFFFDE7, 0xFFFCE4EC };
	private static final int BACK_X = 105, NEXT_X = 215, BUTTONS_Y = 387;

	/**
	 * Returns -1 when the colour matches no page.
	 */
	private int page(View help) throws Exception {
		int colour = Screen.save(help, "help").getPixel(100, 150);
		for (int i = 0; i < PAGES.length; i++) {
			if (PAGES[i] == colour) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void nextWalksTheFivePagesAndBackOnTheFirstCloses() throws Exception {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		Screen.touchItem((MainMenuView) menu.findViewById(R.id.menu_view), MainMenuView.HELP);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		View view = Screen.content(help);

		assertEquals(0, page(view));
		for (int i = 1; i < PAGES.length; i++) {
			Screen.touch(view, NEXT_X, BUTTONS_Y);
			assertEquals(i, page(view));
		}
		// the last page has no Next
		assertTrue(Screen.save(view, "help").getPixel(NEXT_X - 35, BUTTONS_Y - 7) != 0xFF2E7D32);
		// Next on the last page leaves it in place.
		Screen.touch(view, NEXT_X, BUTTONS_Y);
		assertEquals(PAGES.length - 1, page(view));

		Screen.touch(view, BACK_X, BUTTONS_Y);
		assertEquals(PAGES.length - 2, page(view));
		// From page 3 this loop taps Back three more times, for i = 2, 1 and 0, to reach the first
		// page.
		for (int i = PAGES.length - 3; i >= 0; i--) {
			Screen.touch(view, BACK_X, BUTTONS_Y);
		}
		assertEquals(0, page(view));
		assertFalse(help.isFinishing());
		// Back on the first page closes the help screen.
		Screen.touch(view, BACK_X, BUTTONS_Y);
		assertTrue(help.isFinishing());
	}
}
