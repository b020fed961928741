package com.ixvara.crazybricks.texts;

import android.content.Context;

/**
 * The electro bonus beside a wall's arrow, and the bricks or time left.
 */
public class ArrowBonusTextDrawer extends TextDrawer {

	public ArrowBonusTextDrawer(Context context) {
		// The context is not used. Alpha 0xFF makes the text opaque.
		super(14, 0xFF101830);
	}
}
