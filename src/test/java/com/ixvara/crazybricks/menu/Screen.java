package com.ixvara.crazybricks.menu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a person does with a screen: looks at it and touches it.
 */
public class Screen {

	/** A canvas on a bitmap that also keeps the strings drawn on it, and their colours. */
	public static class TextCanvas extends Canvas {
		public final List<String> texts = new ArrayList<String>();
		public final List<Integer> colours = new ArrayList<Integer>();

		public TextCanvas(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// The text is recorded before it is drawn. colourOf gives the colour of the first
			// drawing of a text, and a text never drawn makes get(-1) throw.
			texts.add(text);
			colours.add(paint.getColor());
			super.drawText(text, x, y, paint);
		}

		public int colourOf(String text) {
			return colours.get(texts.indexOf(text));
		}
	}

	/** The view an activity shows. */
	public static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static TextCanvas draw(View view) {
		// The view must be laid out first, because a zero width or height makes createBitmap
		// throw.
		TextCanvas canvas = new TextCanvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return canvas;
	}

	/** Saves the picture under target/ for a person to look at. */
	public static Bitmap save(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// target/ must already exist, and a file of the same name is overwritten.
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return bitmap;
	}

	public static void touch(View view, float x, float y) {
		// Down and up land at the same point with no move in between, which is a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	public static MenuViewBase.MainMenuItem item(MenuViewBase view, int id) {
		for (MenuViewBase.MainMenuItem item : view._menuItems) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** Touches the middle of a menu item; the view lays its items out when it is first drawn. */
	public static void touchItem(MenuViewBase view, int id) {
		// The item rectangles are set only by the first draw, so an undrawn view has none to
		// touch.
		if (!view.init) {
			draw(view);
		}
		// An id that is not in the menu gives null, and the next line then throws
		// NullPointerException.
		MenuViewBase.MainMenuItem item = item(view, id);
		touch(view, item._rect.exactCenterX(), item._rect.exactCenterY());
	}
}
