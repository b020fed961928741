package com.ixvara.crazybricks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part of a SurfaceView, which Robolectric leaves out: a 320x480 surface whose
 * canvas draws on a bitmap.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {

	public static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		public final Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			// Every lock draws on the same bitmap, so the last frame drawn stays readable in
			// frame.
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	/**
	 * There is one holder for each view, so every getHolder call on a view returns the same frame.
	 */
	private final BitmapHolder holder = new BitmapHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
