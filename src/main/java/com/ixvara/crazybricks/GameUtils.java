/*
 * Helpers for the game: bounding-box measurements of JBox2D bodies, turning a body transform into
 * an Android Matrix, darkening a packed RGB colour, drawing stacked text, cutting a sprite strip
 * into frames, and routing a queued touch to a listener. The box helpers share one static scratch
 * AABB and the matrix helper one static value array, so each result is read before the next call.
 */
package com.ixvara.crazybricks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Shape;
import org.jbox2d.common.XForm;
import org.jbox2d.dynamics.Body;

public class GameUtils {

	/**
	 * Scratch box overwritten by every shape's computeAABB, so measuring allocates nothing.
	 */
	private static final AABB aabb = new AABB();
	
	/**
	 * Returns the smallest upper-bound y over the body's shapes in world coordinates; a body with
	 * no shapes yields Float.MAX_VALUE.
	 */
	public static float getBodyMinY(Body b) {
		float min_y = Float.MAX_VALUE;
		for(Shape s = b.getShapeList(); s != null; s = s.getNext()) {
			s.computeAABB(aabb, b.m_xf);
			if( min_y > aabb.upperBound.y )
				min_y = aabb.upperBound.y;
		}
		return min_y;
	}


    /**
     * Width of the widest single shape's box, not of the whole body; zero when the body has no
     * shapes.
     */
    public static float getBodyWidth(Body b) {
		float width = 0;
		for(Shape s = b.getShapeList(); s != null; s = s.getNext()) {
			s.computeAABB(aabb, b.m_xf);
			float bw = aabb.upperBound.x - aabb.lowerBound.x;
			if( width < bw)
				width = bw;
		}
		return width;
	}

	

	/**
	 * Row-major 3x3 values for Matrix.setValues; the bottom row is fixed once to (0, 0, 1), since
	 * xFormToMatrix writes only indices 0 to 5.
	 */
	static float[] matrixValues = new float[9];
	static {
		matrixValues[6] = 0.0f;
		matrixValues[7] = 0.0f;
		matrixValues[8] = 1.0f;
	}
	/**
	 * Rows become [col1.x col2.x pos.x] and [col1.y col2.y pos.y], so the matrix rotates by R and
	 * then moves to the body position.
	 */
	public static void xFormToMatrix(XForm xf, Matrix m) {
		matrixValues[0] = xf.R.col1.x;		matrixValues[1] = xf.R.col2.x;		matrixValues[2] = xf.position.x;
		matrixValues[3] = xf.R.col1.y;		matrixValues[4] = xf.R.col2.y;		matrixValues[5] = xf.position.y;
		m.setValues(matrixValues);
	}



	/**
	 * Subtracts delta from red, green and blue and clamps each to 0..255; a negative delta
	 * lightens. Example: 0x102030 with delta 0x20 gives channels 0, 0, 0x10, so 0x000010, held in
	 * the low 24 bits.
	 */
	static int colorDarked(int color, int delta){
		int rcolor = (color >> 16) & 0xFF;
		int gcolor = (color >> 8) & 0xFF;
		int bcolor = color & 0xFF;

		rcolor -= delta;
		gcolor -= delta;
		bcolor -= delta;

		if( rcolor < 0 ) rcolor = 0;
		if( gcolor < 0 ) gcolor = 0;
		if( bcolor < 0 ) bcolor = 0;

		if( rcolor > 255 ) rcolor = 255;
		if( gcolor > 255 ) gcolor = 255;
		if( bcolor > 255 ) bcolor = 255;


		return  (((rcolor << 16) & 0x00FF0000)  | ((gcolor << 8) & 0x0000FF00) | (bcolor & 0x000000FF) );
	}	


	public static void drawTextLine(Canvas canvas, int x, int y, int interval, String [] lines, Paint paint){
		for(String s : lines){			
			canvas.drawText(s, x, y, paint);
			y += interval;	
		}
	}



	/**
	 * Frame i is the column starting at i * frameWidth, at the source's full height; frameCount *
	 * frameWidth must fit in the source width or createBitmap throws. A 96-wide strip, width 32,
	 * count 3 gives frames at x 0, 32 and 64.
	 */
	public static Bitmap [] bitmapToFrames(Bitmap source, int frameWidth, int frameCount){
		Bitmap [] result = new Bitmap[frameCount];
		for(int i = 0; i < frameCount;i++){			
			result[i] = Bitmap.createBitmap(source, i * frameWidth, 0, frameWidth, source.getHeight());
		}
		return result;
	}

	
	public static void processTouch(GameView.TouchEvent te, ITouchListener listener) {
		int action = te.action;
		
		// Coordinates are truncated toward zero; actions other than down, up and move are ignored.
		final int tx = (int) te.x;
		final int ty = (int) te.y;

		if (action == MotionEvent.ACTION_DOWN) {
			listener.onTouchScreen(tx, ty);
		} else if (action == MotionEvent.ACTION_UP) {
			listener.onUntouchScreen(tx, ty);
		} else if (action == MotionEvent.ACTION_MOVE) {
			listener.onMoveTouchScreen(tx, ty);			
		}		
	}
	
}
