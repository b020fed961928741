package com.ixvara.crazybricks.texts;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * The letters of the on-screen keys and the words on the name entry's buttons.
 */
public class MainTextDrawer extends TextDrawer {

	/** Keys are redrawn on every frame, so each letter is rendered once. */
	private HashMap<Character, Bitmap> _symbols = new HashMap<Character, Bitmap>();

	public MainTextDrawer(Context context) {
		// The largest of the drawers. The context is not used.
		super(24, 0xFF101830);
	}

	public Bitmap getSymbolBitmap(Character symbol) {
		// A letter is rendered on its first request, and later calls return that same bitmap.
		if (!_symbols.containsKey(symbol)) {
			_symbols.put(symbol, getTextBitmap(String.valueOf(symbol)));
		}
		return _symbols.get(symbol);
	}
}
