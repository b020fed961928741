/*
 * A white bold "Z" that, once init() places it, moves upward along the right half of a 20 px
 * circle starting at the given point. It grows and then shrinks while fading, and it deactivates
 * itself after 200 draw calls as the angle steps from pi/2 to -pi/2.
 */
package com.ixvara.crazybricks.gameobjects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class SleepSymbol {
	
	public static final double ANGLE_STEP = Math.PI/200;
	public static final int PATH_RADIUS = 20;
	
	public boolean active = false;
	public int alphaCounter;
	public int size;
	public double angle;
	public Paint p = new Paint();
	
	public float centerx;
	public float centery;
	public void draw (Canvas c){ 
	    float x = (float) (centerx + Math.cos(angle) * PATH_RADIUS);
	    float y = (float) (centery + Math.sin(angle) * PATH_RADIUS);
	    // The size is 16 at angle 0 and about 10 at either end (16 - 6).
	    int textSize = 16 - (int)(Math.abs(angle*4));
	    p.setTextSize(textSize);
	    p.setAlpha(alphaCounter);
	    c.drawText("Z", x, y, p);
	    angle -= ANGLE_STEP;  
	    if (alphaCounter > 0)
	       alphaCounter--;
	    if (angle <= -Math.PI / 2){
	    	active = false;
	    }        	  
	}
	public void  init (float x, float y){
	    p.setColor(Color.WHITE);
	    p.setTypeface(Typeface.DEFAULT_BOLD);
	    p.setAntiAlias(true);
	    p.setTextSize(16);        	        	        
	    centerx = x;
	    // The centre is one radius above the point, so at angle pi/2 the symbol starts exactly at
	    // (x, y).
	    centery = y - PATH_RADIUS;
	    angle = Math.PI / 2;
	    active = true;
	    // Alpha starts at 204 and drops by 1 per frame, ending near 4 after the 200-frame path.
	    alphaCounter = 255*4/5; 
	}
}
