package com.ixvara.crazybricks.texts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Renders text for the game's screens. The bitmap-font art the drawers were made for is missing,
 * so the text is drawn with a Paint of the drawer's size and colour.
 */
public class TextDrawer {

	protected Paint _paint = new Paint();

	public TextDrawer(float textSize, int color) {
		_paint.setTextSize(textSize);
		_paint.setColor(color);
		_paint.setTypeface(Typeface.DEFAULT_BOLD);
		_paint.setAntiAlias(true);
	}

	public int getFontHeight() {
		Paint.FontMetricsInt fm = _paint.getFontMetricsInt();
		// ascent is negative, so this is the full line height: ascent -20 and descent 5 give 25.
		return fm.descent - fm.ascent;
	}

	public Bitmap getTextBitmap(String text) {
		return getTextBitmap(text, 0);
	}

	/**
	 * interval is the number of extra pixels between letters.
	 */
	public Bitmap getTextBitmap(String text, int interval) {
		// interval is added after every letter, including the last. "AB" at 20.3 px with interval
		// 2 gives 21 + 4 = 25.
		int width = (int) Math.ceil(_paint.measureText(text)) + interval * text.length();
		// Empty text would give width 0, which createBitmap rejects, so the width is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), getFontHeight(), Bitmap.Config.ARGB_8888);
		drawString(new Canvas(bitmap), text, 0, 0, interval);
		return bitmap;
	}

	/**
	 * Draws the text with its top-left corner at x, y.
	 */
	public void drawString(Canvas canvas, String text, int x, int y, int interval) {
		float tx = x;
		// ascent is negative, so the baseline lies that far below y.
		int baseline = y - _paint.getFontMetricsInt().ascent;
		for (int i = 0; i < text.length(); i++) {
			// Letters are drawn one at a time so that interval can follow each one.
			String letter = text.substring(i, i + 1);
			canvas.drawText(letter, tx, baseline, _paint);
			tx += _paint.measureText(letter) + interval;
		}
	}
}
