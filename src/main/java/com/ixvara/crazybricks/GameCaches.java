package com.ixvara.crazybricks;

import android.graphics.Bitmap;

import com.ixvara.crazybricks.texts.FlyScoreTextDrawer;

import java.util.HashMap;

/**
 * Keeps the bitmaps of the usual fly scores, multiples of 10 up to MAX_CACHED_SCORE, so they are
 * drawn once rather than on every contact.
 */
public class GameCaches {
	private static final int MAX_CACHED_SCORE = 250;
	/**
	 * One cache for the whole process.
	 */
	private static final GameCaches INSTANCE = new GameCaches();

	private final HashMap<Integer, Bitmap> _scoreBitmaps = new HashMap<Integer, Bitmap>();

	public static GameCaches getInstance() {
		return INSTANCE;
	}

	public void initScoreCache(FlyScoreTextDrawer drawer) {
		// This makes 25 bitmaps: 10, 20, ... 250. Any other score returns null below.
		for (int score = 10; score <= MAX_CACHED_SCORE; score += 10) {
			// Calling this again renders each entry anew and replaces it.
			_scoreBitmaps.put(score, drawer.getTextBitmap(String.valueOf(score)));
		}
	}

	/**
	 * Null for a score that is not cached.
	 */
	public Bitmap getScoreBitmap(int score) {
		return _scoreBitmaps.get(score);
	}
}
