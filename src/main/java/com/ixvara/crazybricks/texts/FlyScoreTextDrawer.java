package com.ixvara.crazybricks.texts;

import android.content.Context;

/**
 * The points that rise from a contact, the bonus labels and the final score.
 */
public class FlyScoreTextDrawer extends TextDrawer {

	public FlyScoreTextDrawer(Context context) {
		// Same size as the arrow text, in an opaque colour of its own. The context is not used.
		super(14, 0xFF880E4F);
	}
}
