package com.ixvara.crazybricks.texts;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The total score at the top of the playfield.
 */
public class ScoreTextDrawer extends TextDrawer {

	public ScoreTextDrawer(Context context) {
		super(18, 0xFF101830);
	}

	public Bitmap getScoreBitmap(int score) {
		// Each call renders a new bitmap; nothing is cached here.
		return getTextBitmap(String.valueOf(score));
	}
}
